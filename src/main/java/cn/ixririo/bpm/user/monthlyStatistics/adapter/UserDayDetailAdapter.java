/*
 * Binds each UserDayDetailEntity to one row of the day-detail item layout. Date, time, clock-in
 * time, result and explanation are copied straight into text views, and longitude and latitude are
 * joined with a hyphen. Two numeric codes are mapped to fixed labels.
 */
package cn.ixririo.bpm.user.monthlyStatistics.adapter;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.UserDayDetailEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UserDayDetailAdapter extends BaseQuickAdapter<UserDayDetailEntity,BaseViewHolder>{

    public UserDayDetailAdapter() {
        // Passing null as the data means the adapter starts with no items until data is supplied.
        super(R.layout.user_item_days_datail,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDayDetailEntity item) {
        // BaseQuickAdapter calls this for each row it binds, so every view must be set here to
        // avoid showing values from a recycled row.
        helper.setText(R.id.tv_fromer_riqi, item.AttendDate);
        helper.setText(R.id.tv_fromer_xingqi, item.AttendTime2);
        helper.setText(R.id.tv_fromer_kaoqinzu, item.ClockInTime);
        helper.setText(R.id.tv_fromer_banci, item.ClockInResult);
        helper.setText(R.id.tv_fromer_miaoshu, item.ClockInResultExplain);

        // For example, longitude 120.5 and latitude 30.25 are shown as "120.5-30.25".
        helper.setText(R.id.tv_former_chuqin, item.Longitude+"-"+item.Latitude);

        // Only codes 1 and 2 set text. Any other value clears the text.
        if(item.InRange==1){
            helper.setText(R.id.tv_former_chuchai, "区域内");
        }else if(item.InRange==2){
            helper.setText(R.id.tv_former_chuchai, "区域外");
        }else{
            helper.setText(R.id.tv_former_chuchai, "");
        }

        // Only record types 0 to 2 set text. Any other value clears the text.
        if(item.RecordType==0){
            helper.setText(R.id.tv_former_chi, "手机打卡");
        }else if(item.RecordType==1){
            helper.setText(R.id.tv_former_chi, "非正常流程补卡");
        }else if(item.RecordType==2){
            helper.setText(R.id.tv_former_chi, "小时假流程补卡");
        }else{
            helper.setText(R.id.tv_former_chi, "");
        }
    }
}
