/*
 * Fills one person row from a PersonEntity, copying its name, sex, phone and department into four
 * text views with no formatting.
 */
package cn.ixririo.bpm.user.capital.adapter;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.PersonEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 员工流水的行显示
 * 1.名字
 * 2.性别
 * 3.电话
 * 4.部门
 *
 */
public class EmployeeListAdapter extends BaseQuickAdapter<PersonEntity,BaseViewHolder> {
    /**
     * Starts with no rows, and the hosting screen supplies the data later.
     */
    public EmployeeListAdapter() {super(R.layout.user_item_person,null);}

    @Override
    protected void convert(BaseViewHolder helper, PersonEntity item) {

        helper.setText(R.id.tv_person_name, item.USER_NAME);
        helper.setText(R.id.tv_person_sex,item.USER_SEX);
        helper.setText(R.id.tv_person_phone,item.USER_PHONE);
        helper.setText(R.id.tv_person_dptname,item.DPT_NAME);
    }
}
