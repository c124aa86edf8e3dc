/*
 * Binds each MailEntity to a home_item_mail row. The row shows the sender name, the send time as
 * year-month-day hour:minute, the subject, and a read badge whose label and background shape
 * follow M_READ.
 */
package cn.ixririo.bpm.home.mail.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.MailEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;

public class MailListAdapter extends BaseQuickAdapter<MailEntity, BaseViewHolder>{

    public MailListAdapter(){
        // Passing null as the initial data leaves the adapter empty until data is set through
        // BaseQuickAdapter.
        super(R.layout.home_item_mail, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MailEntity item) {
        helper.setText(R.id.tv_fjr,item.S_USER_NAME);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_fjsj,sdf.format(item.S_DATE));
        helper.setText(R.id.tv_bt_mail,item.M_SUBJECT);
        if(item.M_READ){
            helper.setText(R.id.tv_isread_mail,"已读");
            helper.setBackgroundRes(R.id.tv_isread_mail, R.drawable.home_shape_rectangle_solid_readed);
        }else {
            helper.setText(R.id.tv_isread_mail,"未读");
            helper.setBackgroundRes(R.id.tv_isread_mail, R.drawable.home_shape_rectangle_solid_unread);
        }
    }

}
