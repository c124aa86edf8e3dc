/*
 * Shows the current user's monthly attendance summary and lets the user pick the month it covers.
 * init binds the summary rows and the two buttons, fills the month field with the current year and
 * month, and requests the summary at once. The query button requests it again for whatever text
 * the month field holds. Tapping that field opens a date picker with its day column hidden, and
 * the chosen date updates both the stored year/month/day fields and the field text. The other
 * button opens the per-day list screen.
 */
package cn.ixririo.bpm.user.monthlyStatistics;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.UserMonthEntity;
import cn.ixririo.bpm.user.monthlyStatistics.task.MonthCountTask;

import com.allen.library.SuperTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserMonthCountActivity extends BaseToolbarReActivity{

    private static final int REQUEST_CODE_CHOOSE_PERSON = 104;

    SuperTextView tv_fromer_yingchu;
    SuperTextView tv_fromer_chuqin;

    SuperTextView tv_former_chuchai;
    SuperTextView tv_former_jiaban;
    SuperTextView tv_former_chi;
    SuperTextView tv_former_chif;
    SuperTextView tv_former_zao;
    SuperTextView tv_former_zaof;
    SuperTextView tv_former_xiaoshijia;
    SuperTextView tv_former_qingjia;
    SuperTextView tv_former_zhiban;
    SuperTextView tv_former_wanda;
    private TextView tv_bt_capital_detail_query;
    private TextView tv_bt_capital_detail_meiri;
    EditText et_begindate_capital;
    /**
     * Initial selection for the next date picker, seeded from today and overwritten by each pick,
     * so the picker reopens on the last chosen date.
     */
    int mbegindateYear;
    int mbegindateMonth;
    int mbegindateDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_month_count;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("月度统计");
        tv_fromer_yingchu= (SuperTextView) findViewById(R.id.tv_fromer_yingchu);
        tv_fromer_chuqin= (SuperTextView) findViewById(R.id.tv_fromer_chuqin);
        tv_former_chuchai= (SuperTextView) findViewById(R.id.tv_former_chuchai);
        tv_former_jiaban= (SuperTextView) findViewById(R.id.tv_former_jiaban);
        tv_former_chi= (SuperTextView) findViewById(R.id.tv_former_chi);
        tv_former_chif= (SuperTextView) findViewById(R.id.tv_former_chif);
        tv_former_zao= (SuperTextView) findViewById(R.id.tv_former_zao);
        tv_former_zaof= (SuperTextView) findViewById(R.id.tv_former_zaof);
        tv_former_zhiban= (SuperTextView) findViewById(R.id.tv_former_zhiban);
        tv_former_qingjia= (SuperTextView) findViewById(R.id.tv_former_qingjia);
        // The query button reloads the summary using the month text currently in the field.
        tv_bt_capital_detail_query = (TextView) findViewById(R.id.tv_bt_capital_detail_query);
        tv_bt_capital_detail_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMonth();
            }
        });
        tv_bt_capital_detail_meiri= (TextView) findViewById(R.id.tv_bt_capital_detail_meiri);
        tv_bt_capital_detail_meiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(UserMonthCountActivity.this, UserDaysListActivity.class);
                startActivity(intent);
            }
        });

        et_begindate_capital=(EditText)findViewById(R.id.et_begindate_capital);

        Calendar ca = Calendar.getInstance();
        // "yyyy-MM" keeps only a four-digit year and a two-digit month, and this exact text is
        // what initMonth sends as the month to query.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM");

        mbegindateYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the same convention
        // DatePickerDialog expects, so no adjustment is needed.
        mbegindateMonth = ca.get(Calendar.MONTH);
        mbegindateDay = ca.get(Calendar.DAY_OF_MONTH);

        Date currentTime = new Date(System.currentTimeMillis());
        et_begindate_capital.setText(ft.format(currentTime));

        et_begindate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when allowPressed() returns true. Making the field
                // non-focusable keeps it from being edited by typing, so its text changes only
                // through the picker.
                if (allowPressed()) {
                    et_begindate_capital.setFocusable(false);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(UserMonthCountActivity.this,
                            AlertDialog.THEME_HOLO_LIGHT, mOnBeginDateSetListener, mbegindateYear, mbegindateMonth, mbegindateDay);
                    // The second argument is not read by hide, so passing false has no effect.
                    hide(datePickerDialog.getDatePicker(),false);
                    datePickerDialog.show();
                }
            }
        });

        // Loads the current month as soon as the screen is built, without waiting for a tap on the
        // query button.
        initMonth();
    }

    /**
     * Sends the cached user id and the raw month text to MonthCountTask. On success, each summary
     * row's right-hand text is set from one field of the returned entity.
     */
    private void initMonth() {
        MonthCountTask.getInstance().getMonthlySummary(CacheTask.getInstance().getUserId()
                ,et_begindate_capital.getText().toString(),new SimpleResultCallback<UserMonthEntity>() {
            @Override
            public void onSuccessOnUiThread(final UserMonthEntity beanResult) {
                // Drops the result if the activity is already closing, so views are not updated on
                // a screen that is going away.
                if(UserMonthCountActivity.this.isFinishing()) return;
                // runOnUiThread runs the block immediately when already on the UI thread and posts
                // it otherwise, so the rows are updated on the UI thread in either case.
                UserMonthCountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_fromer_yingchu.setRightString(String.valueOf(beanResult.getMustAttend()));
                        tv_fromer_chuqin.setRightString(String.valueOf(beanResult.getActualAttend()));
                        tv_former_chuchai.setRightString(String.valueOf(beanResult.getBusinessTrip()));
                        tv_former_jiaban.setRightString(String.valueOf(beanResult.getWorkOvertime()));
                        tv_former_chi.setRightString(String.valueOf(beanResult.getBeLateNumber()));
                        tv_former_chif.setRightString(String.valueOf(beanResult.getBeLateTime()));
                        tv_former_zao.setRightString(String.valueOf(beanResult.getLeaveEarlyNumber()));
                        tv_former_zaof.setRightString(String.valueOf(beanResult.getLeaveEarlyTime()));
                        tv_former_zhiban.setRightString(String.valueOf(beanResult.getBeOnDutyHour()));
                        tv_former_qingjia.setRightString(String.valueOf(beanResult.getTotal()));
                    }
                });
            }


            // A failure only goes to the superclass handling. No row is changed, so the values
            // from the previous successful load stay on screen.
            @Override
            public void onFailOnUiThread(BpmErrorCode code) {
                super.onFailOnUiThread(code);
            }
        });
    }

    /**
     * Single listener reused by every picker this screen opens. It stores the chosen date as the
     * next initial selection and rewrites the month field.
     */
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mbegindateYear = year;
            mbegindateMonth = monthOfYear;
            mbegindateDay = dayOfMonth;

            SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM");
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
            // the picked day is rebuilt here. Formatting then drops the day, so month index 4
            // becomes "05".
            String date = ft.format(new Date(year - 1900, monthOfYear, dayOfMonth));
            et_begindate_capital.setText(date);

        }
    };

    // Hides the day column of the picker so only year and month can be chosen.
    private void hide(DatePicker mDatePicker,boolean change){
        try {
            // On Lollipop and later, the framework's "day" view id is looked up in the system
            // resources and that child is hidden. Older versions instead search DatePicker's
            // declared fields for one named mDaySpinner or mDayPicker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int id= Resources.getSystem().getIdentifier("day", "id", "android");
                Resources.getSystem().getIdentifier("month", "id", "android");
                // getIdentifier returns 0 when no such resource exists. In that case, or when the
                // picker has no child with that id, the picker is left unchanged.
                if(id!=0){
                    View view=mDatePicker.findViewById(id);
                    if(view!=null){
                        view.setVisibility(View.GONE);
                    }
                }
            }else{
                Field[] mDatePickerfFields = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerField : mDatePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName())
                            ||"mDayPicker".equals(datePickerField.getName())) {
                        // Makes the field readable by reflection even if it is not public.
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
            // Any failure, such as a matched field that does not hold a View, is only printed. The
            // picker then still shows its day column.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
