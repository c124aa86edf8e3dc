/*
 * Binds each UserDayEntity to one row of the per-day list layout. It shows the attendance group,
 * shift, date and weekday next to that day's counts: attendance days, business trip, late and
 * early-leave counts and durations, overtime, on-duty hours and leave.
 */
package cn.ixririo.bpm.user.monthlyStatistics.adapter;

import android.text.TextUtils;

import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.UserDayEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UserDayListAdapter extends BaseQuickAdapter<UserDayEntity,BaseViewHolder>{

    public UserDayListAdapter() {
        // Passing null as the data means the adapter starts with no items until data is supplied.
        super(R.layout.user_item_days,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDayEntity item) {
        // String.valueOf turns a null object into the text "null", so missing names appear
        // literally as "null".
        helper.setText(R.id.tv_fromer_kaoqinzu, String.valueOf(item.getAttendGroupName()));
        helper.setText(R.id.tv_fromer_banci, String.valueOf(item.getShiftGroupName()));
        // Unlike the other fields, the description is checked with TextUtils.isEmpty, so both null
        // and empty show as blank text.
        helper.setText(R.id.tv_fromer_miaoshu, TextUtils.isEmpty(item.getAttendanceTimeDescribe())?"":item.getAttendanceTimeDescribe());
        helper.setText(R.id.tv_fromer_riqi, String.valueOf(item.getDateStr()));
        helper.setText(R.id.tv_fromer_xingqi, String.valueOf(item.getWeekName()));
        // Each count is shown as its plain String.valueOf form, with no units or rounding added.
        helper.setText(R.id.tv_former_chuqin, String.valueOf(item.getAttendDays()));
        helper.setText(R.id.tv_former_chuchai, String.valueOf(item.getBusinessTrip()));
        helper.setText(R.id.tv_former_chi, String.valueOf(item.getBeLateNumber()));
        helper.setText(R.id.tv_former_chif, String.valueOf(item.getBeLateTime()));

        helper.setText(R.id.tv_former_zao, String.valueOf(item.getLeaveEarlyNumber()));
        helper.setText(R.id.tv_former_zaof, String.valueOf(item.getLeaveEarlyTime()));
        helper.setText(R.id.tv_former_jiaban, String.valueOf(item.getWorkOvertime()));
        helper.setText(R.id.tv_former_zhiban, String.valueOf(item.getBeOnDutyHour()));
        helper.setText(R.id.tv_former_xiaoshijia, String.valueOf(item.getLeave()));
    }
}
