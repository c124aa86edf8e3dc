/*
 * Renders each vehicle-use record as one list row. The row shows the creation time as month-day,
 * the mileage driven, plate number, subsidy, destination, hours of use and ETC cost.
 * parseServerTime converts the server's timestamp strings for display.
 */
package cn.ixririo.bpm.home.vehicleuse.adapter;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.VehicleuseInputEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VehicleuseInputListAdapter extends BaseQuickAdapter<VehicleuseInputEntity, BaseViewHolder> {

    public VehicleuseInputListAdapter() {
        super(R.layout.home_item_vehicle_input, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, VehicleuseInputEntity item) {
        // The creation time is shown only as month-day. It is empty if the server string does not
        // parse.
        helper.setText(R.id.tv_user_name, "时间:" + parseServerTime(item.CreateOn, "MM-dd"));
        // The mileage text is set only once a return mileage is recorded. For example, out 1200
        // and back 1350 shows "150.0", because the difference is a double.
        if (item.MileageBack > 0) {
            double diffMileage = item.MileageBack - item.MileageOut;
            helper.setText(R.id.tv_out_time, "里程:" + diffMileage);

        }
        helper.setText(R.id.tv_in_temperature, "车牌号:" + item.PlateNumber);
        helper.setText(R.id.tv_out_temperature, "出差补助:" + item.Subsidy);

        if (item.Destination != null) {
            helper.setText(R.id.tv_address, "去往地点:" + item.Destination);
        }

        // Hours of use are shown only when there is no positive subsidy. Otherwise the row shows 0
        // hours.
        if (item.Subsidy <= 0) {
            helper.setText(R.id.tv_user_time, "用车小时:" + item.TimeCalculation);
        }else {
            helper.setText(R.id.tv_user_time, "用车小时:" + "0");
        }

        helper.setText(R.id.tv_go_time, "ETC费用:" + item.ETCCost);
    }

    /**
     * Parses serverTime as "yyyy-MM-dd HH:mm:ss" in GMT+8 and reformats it with timeFormat in the
     * device's default zone and locale, so the shown day can differ from the GMT+8 day. Any parse
     * failure, including null input, returns an empty string.
     */
    public static String parseServerTime(String serverTime, String timeFormat) {
        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        currentFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date date = null;
        try {
            date = currentFormat.parse(serverTime);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
        SimpleDateFormat targetFormat = new SimpleDateFormat(timeFormat);
        return targetFormat.format(date);
    }
}
