/*
 * Shows one user's salary breakdown for a chosen month and lets the user pick another month and
 * query again. init looks up every row view, sets the month fields to the previous calendar month,
 * wires the date field to a month-only DatePickerDialog and the query button to initMonth, then
 * runs a first query. The three mbegindate fields are the state shared by that default, the picker
 * callback, the dialog's starting position and the request, which sends the zero-based month plus
 * one. The first entity of the reply fills the rows, most numeric rows are hidden when zero, and
 * an empty reply swaps the detail container for a no-data message.
 */
package cn.ixririo.bpm.user.capital;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.SalaryDetailEntity;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.allen.library.SuperTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One screen, one query at a time: each query result overwrites the same set of row views, so
 * every row's text and visibility must be set on each successful reply rather than only when it
 * changes.
 */
public class SalaryDetailActivity extends BaseToolbarReActivity {


    //薪资详情容器
    private LinearLayout ll_user_salary_detail;
    /***查询按钮***/
    private TextView tv_bt_capital_detail_query;
    /***修改日期控件**/
    EditText et_begindate_capital;
    /**************可编辑时间**********************/
    int mbegindateYear;
    /**
     * Month is zero-based, as Calendar and DatePicker report it (January is 0), and stays that way
     * while stored; only the request in initMonth adds one. The day is kept only so the picker
     * dialog reopens on the same date, since the text field and the query use year and month
     * alone.
     */
    int mbegindateMonth;
    int mbegindateDay;
    /*****薪资具体详情*******/
    private TextView tv_user_salary_none;//暂无数据
    /**
     * Each SuperTextView below is one labelled row whose value goes into its right-hand text
     * through setRightString in initMonth; they are fetched once in init and reused for every
     * later query.
     */
    SuperTextView tv_fromer_username;//用户名
    SuperTextView tv_fromer_factory;//厂区
    SuperTextView tv_fromer_userdpt;//部门
    SuperTextView tv_fromer_userpost;//岗位
    SuperTextView tv_fromer_salarytype;//工资类型
    SuperTextView tv_fromer_userattend;//出勤
    /**
     * Rows from here down to tv_fromer_issuedsalary are the conditional ones: initMonth shows each
     * with its value when the entity's number is non-zero and hides it when the number is zero.
     */
    SuperTextView tv_fromer_userrealattend;
    SuperTextView tv_fromer_outattend;
    SuperTextView tv_fromer_backfactoryday;
    SuperTextView tv_fromer_backfamilyday;
    SuperTextView tv_fromer_askday;//请假天数
    SuperTextView tv_fromer_ondutyday;//值班天数
    SuperTextView tv_fromer_addday;//加班天数
    SuperTextView tv_fromer_nigtyday;//夜班天数
    SuperTextView tv_fromer_worksalary;
    SuperTextView tv_fromer_postsalary;
    SuperTextView tv_fromer_postionsalary;
    SuperTextView tv_fromer_yearsalary;
    SuperTextView tv_fromer_backfamilysalary;
    SuperTextView tv_fromer_qualitysalary;//质量加
    SuperTextView tv_fromer_oddsalary;
    SuperTextView tv_fromer_ondutycaresalary;
    SuperTextView tv_fromer_caredaysalary;
    SuperTextView tv_fromer_caresalary;//护理加
    SuperTextView tv_fromer_dayattend;//日工出勤
    SuperTextView tv_fromer_daysalary;
    SuperTextView tv_fromer_piecesalary;//计件
    SuperTextView tv_fromer_leavesalary;
    SuperTextView tv_fromer_eatedaysalary;
    SuperTextView tv_fromer_certsalary;//证件加
    SuperTextView tv_fromer_perfsalary;//绩效
    SuperTextView tv_fromer_onworksalary;
    SuperTextView tv_fromer_addworksalary;//加班
    SuperTextView tv_fromer_nigtysalary;//夜班
    SuperTextView tv_fromer_specialsalary;
    SuperTextView tv_fromer_eatesalary;
    SuperTextView tv_fromer_realoutsidesalary;
    SuperTextView tv_fromer_busmoney;
    SuperTextView tv_fromer_housesalary;//房补
    SuperTextView tv_fromer_othermoney;//其他
    SuperTextView tv_fromer_powersalary;
    SuperTextView tv_fromer_shouldsalary;
    SuperTextView tv_fromer_sellsalary;
    SuperTextView tv_fromer_safemoney;
    SuperTextView tv_fromer_accumusalary;
    SuperTextView tv_fromer_personbasicsalary;
    SuperTextView tv_fromer_othersalary;//其他
    SuperTextView tv_fromer_persontaxsalary;//个人所得税
    SuperTextView tv_fromer_lovemoney;
    SuperTextView tv_fromer_issuedsalary;//实发金额
    /**
     * Unlike the conditional rows above, this row is filled on every non-empty reply, even when
     * its value is zero.
     */
    SuperTextView tv_fromer_usermoney;


        /**选择日期起始日期***/
    DatePickerDialog.OnDateSetListener mOnBeginDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Runs when the user confirms the picker; it only records the chosen date and refreshes
        // the text field, and does not query, so new data appears only after the query button is
        // pressed. Storing the values also makes the next dialog open on this choice.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mbegindateYear = year;
            mbegindateMonth = monthOfYear;
            mbegindateDay = dayOfMonth;
            // The pattern keeps year and month only, matching the default text set in init, so the
            // hidden day never shows.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
            Date dateTmp;
            // The deprecated Date constructor takes years since 1900 and a zero-based month, which
            // is why 1900 is subtracted and monthOfYear is passed unchanged; for example
            // monthOfYear 4 with year Y builds Date(Y - 1900, 4, d), formatted as Y-05.
            dateTmp = new Date(year - 1900, monthOfYear, dayOfMonth);
            et_begindate_capital.setText(sf.format(dateTmp));
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // Adds nothing beyond the superclass; view lookup, listeners and the first query are all
         // done in init.
         super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        // Layout resource that must contain every id looked up in init; a missing id leaves its
        // field null and the first setRightString or setVisibility on it throws.
        return R.layout.user_activity_salary_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The lookups below must finish before initMonth runs at the end of this method, because
        // the reply handler writes to every one of these fields.
        setTitle("薪资信息");
        tv_user_salary_none = this.findViewById(R.id.tv_user_salary_none);
        ll_user_salary_detail = this.findViewById(R.id.ll_user_salary_detail);
        tv_fromer_username = this.findViewById(R.id.tv_fromer_username);
        tv_fromer_factory = this.findViewById(R.id.tv_fromer_factory);
        tv_fromer_userdpt = this.findViewById(R.id.tv_fromer_userdpt);
        tv_fromer_userpost = this.findViewById(R.id.tv_fromer_userpost);
        tv_fromer_salarytype = this.findViewById(R.id.tv_fromer_salarytype);
        tv_fromer_userattend = this.findViewById(R.id.tv_fromer_userattend);
        tv_fromer_userrealattend = this.findViewById(R.id.tv_fromer_userrealattend);
        tv_fromer_outattend = this.findViewById(R.id.tv_fromer_outattend);
        tv_fromer_backfactoryday = this.findViewById(R.id.tv_fromer_backfactoryday);
        tv_fromer_backfamilyday = this.findViewById(R.id.tv_fromer_backfamilyday);
        tv_fromer_askday = this.findViewById(R.id.tv_fromer_askday);
        tv_fromer_ondutyday = this.findViewById(R.id.tv_fromer_ondutyday);
        tv_fromer_addday = this.findViewById(R.id.tv_fromer_addday);
        tv_fromer_nigtyday = this.findViewById(R.id.tv_fromer_nigtyday);
        tv_fromer_worksalary = this.findViewById(R.id.tv_fromer_worksalary);
        tv_fromer_postsalary = this.findViewById(R.id.tv_fromer_postsalary);
        tv_fromer_postionsalary = this.findViewById(R.id.tv_fromer_postionsalary);
        tv_fromer_yearsalary = this.findViewById(R.id.tv_fromer_yearsalary);
        tv_fromer_backfamilysalary = this.findViewById(R.id.tv_fromer_backfamilysalary);
        tv_fromer_qualitysalary = this.findViewById(R.id.tv_fromer_qualitysalary);
        tv_fromer_oddsalary = this.findViewById(R.id.tv_fromer_oddsalary);
        tv_fromer_ondutycaresalary = this.findViewById(R.id.tv_fromer_ondutycaresalary);
        tv_fromer_caredaysalary = this.findViewById(R.id.tv_fromer_caredaysalary);
        tv_fromer_caresalary = this.findViewById(R.id.tv_fromer_caresalary);
        tv_fromer_dayattend = this.findViewById(R.id.tv_fromer_dayattend);
        tv_fromer_daysalary = this.findViewById(R.id.tv_fromer_daysalary);
        tv_fromer_piecesalary = this.findViewById(R.id.tv_fromer_piecesalary);
        tv_fromer_leavesalary = this.findViewById(R.id.tv_fromer_leavesalary);
        tv_fromer_eatedaysalary = this.findViewById(R.id.tv_fromer_eatedaysalary);
        tv_fromer_certsalary = this.findViewById(R.id.tv_fromer_certsalary);
        tv_fromer_perfsalary = this.findViewById(R.id.tv_fromer_perfsalary);
        tv_fromer_onworksalary = this.findViewById(R.id.tv_fromer_onworksalary);
        tv_fromer_addworksalary = this.findViewById(R.id.tv_fromer_addworksalary);
        tv_fromer_nigtysalary = this.findViewById(R.id.tv_fromer_nigtysalary);
        tv_fromer_specialsalary = this.findViewById(R.id.tv_fromer_specialsalary);
        tv_fromer_eatesalary = this.findViewById(R.id.tv_fromer_eatesalary);
        tv_fromer_realoutsidesalary = this.findViewById(R.id.tv_fromer_realoutsidesalary);
        tv_fromer_busmoney = this.findViewById(R.id.tv_fromer_busmoney);
        tv_fromer_housesalary = this.findViewById(R.id.tv_fromer_housesalary);
        tv_fromer_othermoney = this.findViewById(R.id.tv_fromer_othermoney);
        tv_fromer_powersalary = this.findViewById(R.id.tv_fromer_powersalary);
        tv_fromer_shouldsalary = this.findViewById(R.id.tv_fromer_shouldsalary);
        tv_fromer_sellsalary = this.findViewById(R.id.tv_fromer_sellsalary);
        tv_fromer_safemoney = this.findViewById(R.id.tv_fromer_safemoney);
        tv_fromer_accumusalary = this.findViewById(R.id.tv_fromer_accumusalary);
        tv_fromer_personbasicsalary = this.findViewById(R.id.tv_fromer_personbasicsalary);
        tv_fromer_othersalary = this.findViewById(R.id.tv_fromer_othersalary);
        tv_fromer_persontaxsalary = this.findViewById(R.id.tv_fromer_persontaxsalary);
        tv_fromer_lovemoney = this.findViewById(R.id.tv_fromer_lovemoney);
        tv_fromer_issuedsalary = this.findViewById(R.id.tv_fromer_issuedsalary);
        tv_fromer_usermoney = this.findViewById(R.id.tv_fromer_usermoney);







        // The query button reruns initMonth with whatever year and month are stored at the moment
        // of the click.
        tv_bt_capital_detail_query = (TextView) findViewById(R.id.tv_bt_capital_detail_query);
        tv_bt_capital_detail_query.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Uses the stored date fields, so a month chosen in the picker takes effect only
                // here.
                initMonth();
            }
        });

        /***选择查询起始时间，默认上个月**/
        et_begindate_capital = (EditText)findViewById(R.id.et_begindate_capital);
        // Default query month: the current date moved back one month.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat tt = new SimpleDateFormat("yyyy-MM");
        // Calendar.add rolls the year as needed, so in January this yields December of the
        // previous year; when the current day does not exist in the previous month, Calendar
        // clamps it to that month's last day.
        c.add(Calendar.MONTH, -1);
        // These values must be set before initMonth at the end of init; left at their int default
        // of 0, the first request would ask for year 0, month 1.
        mbegindateYear = c.get(Calendar.YEAR);
        mbegindateMonth = c.get(Calendar.MONTH);
        mbegindateDay = c.get(Calendar.DAY_OF_MONTH);
        // The displayed text comes from the same Calendar as the stored fields, so the field and
        // the first query agree on the month.
        Date dateTmp = c.getTime();
        et_begindate_capital.setText(tt.format(dateTmp));

        // The date field acts as a button: taps open a picker instead of letting the user type.
        et_begindate_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allowPressed gates the tap; when it returns false no dialog opens and the stored
                // date stays as it was.
                if (allowPressed()){
                    // Turning focus off keeps the EditText from taking keyboard input, so its text
                    // changes only through mOnBeginDateSetListener.
                    et_begindate_capital.setFocusable(false);
                    // The dialog starts on the stored year, month and day and reports the user's
                    // choice to mOnBeginDateSetListener.
                    DatePickerDialog dialog = new DatePickerDialog(SalaryDetailActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, mOnBeginDateSetListener, mbegindateYear, mbegindateMonth, mbegindateDay);
                    // Hides the day column before show, so the user picks only a year and month.
                    hide(dialog.getDatePicker(),false);
                    dialog.show();
                }
            }
        });

        initMonth();
    }

    /**
     * 隐藏DatePicker的日（day）选择
     *
     * @param datePicker
     * @param needYearOrMonth 未使用
     */
    private void hide(DatePicker datePicker, boolean needYearOrMonth) {
        try {
            //5.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 when no such resource exists, which the check below
                // treats as nothing to hide.
                int id0 = Resources.getSystem().getIdentifier("day", "id", "android");
                int id1 = Resources.getSystem().getIdentifier("month", "id", "android");
                if (id0 != 0) {
                    // findViewById returns null when the current picker mode has no view with that
                    // id, for example a calendar-style picker, hence the null check.
                    View dayPickerView = datePicker.findViewById(id0);
                    if (dayPickerView != null) {
                        dayPickerView.setVisibility(View.GONE);
                    }
                }
            } else {//5.0-
                // getDeclaredFields lists only the fields declared by the picker's runtime class
                // itself, so the day field is found by name among them.
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    // Either field name is accepted; whichever the running platform declares is
                    // the one hidden.
                    if ("mDaySpinner".equals(datePickerField.getName())
                            || ("mDayPicker".equals(datePickerField.getName()))
                            ) {
                        // The field is private, so access must be opened before get can read it.
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Catches anything the lookups or the reflection throw, so opening the dialog never
            // crashes because of the hide step.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass; no listeners or requests are cancelled here.
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result straight to the superclass; this screen starts no activity for a
        // result itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Requests salary details for the cached user and the stored month, then updates the views
     * from the reply; called once at the end of init and again on every query button press.
     */
    private void initMonth() {

        // The month goes out one-based: stored month 0 (January) is sent as 1, and the December
        // default after rolling back from January is sent as 12.
        CapitalAndSaleTask.getInstance().getUserSalaryDetail(CacheTask.getInstance().getUserId(), mbegindateYear, mbegindateMonth + 1, new SimpleResultCallback<List<SalaryDetailEntity>>() {
            @Override
            public void onSuccessOnUiThread(final List<SalaryDetailEntity> salaryDetailEntities) {
                // Skips all view updates when the activity is already finishing, so a late reply
                // does not write to a screen that is going away.
                if (!isFinishing()) {
                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it otherwise, so the view writes below always happen on the main
                    // thread.
                    runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            // An empty list means no record for that month: the message is shown
                            // and the whole detail container hidden, leaving any rows from an
                            // earlier month out of sight.
                            if (salaryDetailEntities.size() < 1){
                                tv_user_salary_none.setText("没有查询到数据！");
                                tv_user_salary_none.setVisibility(View.VISIBLE);
                                ll_user_salary_detail.setVisibility(View.GONE);
                            }else{

                                // Both views are switched here too, because a previous empty reply
                                // may have hidden the container.
                                tv_user_salary_none.setVisibility(View.GONE);
                                ll_user_salary_detail.setVisibility(View.VISIBLE);
                                // Only the first entity is displayed; any further entries in the
                                // list are ignored.
                                SalaryDetailEntity salaryDetailEntity = salaryDetailEntities.get(0);
                                // These identity and attendance rows are always filled, whatever
                                // their values, and never have their visibility changed here.
                                tv_fromer_username.setRightString(String.valueOf(salaryDetailEntity.getUserName()));
                                tv_fromer_factory.setRightString(String.valueOf(salaryDetailEntity.getFactory()));
                                tv_fromer_userdpt.setRightString(String.valueOf(salaryDetailEntity.getUserDpt()));
                                tv_fromer_userpost.setRightString(String.valueOf(salaryDetailEntity.getUserPost()));
                                tv_fromer_salarytype.setRightString(String.valueOf(salaryDetailEntity.getSalaryType()));
                                tv_fromer_userattend.setRightString(String.valueOf(salaryDetailEntity.getUserAttend()));
                                tv_fromer_userrealattend.setRightString(String.valueOf(salaryDetailEntity.getUserRealAttend()));

                                // Each block below repeats one rule: a non-zero value is written
                                // and its row shown, a zero value hides the row. Both branches set
                                // visibility because the same view served the previous query; a
                                // row shown for last month with a value must be hidden again when
                                // this month's value is zero.
                                if ( salaryDetailEntity.getOutAttend() != 0 ) {
                                    tv_fromer_outattend.setRightString(String.valueOf(salaryDetailEntity.getOutAttend()));
                                    tv_fromer_outattend.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_outattend.setVisibility(View.GONE);}
                                // Same rule as above: a non-zero value is written and the row
                                // shown, zero hides it.
                                if ( salaryDetailEntity.getBackFactoryDay() != 0 ) {
                                    tv_fromer_backfactoryday.setRightString(String.valueOf(salaryDetailEntity.getBackFactoryDay()));
                                    tv_fromer_backfactoryday.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_backfactoryday.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getBackFamilyDay() != 0 ) {
                                    tv_fromer_backfamilyday.setRightString(String.valueOf(salaryDetailEntity.getBackFamilyDay()));
                                    tv_fromer_backfamilyday.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_backfamilyday.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getAskDay() != 0 ) {
                                    tv_fromer_askday.setRightString(String.valueOf(salaryDetailEntity.getAskDay()));
                                    tv_fromer_askday.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_askday.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getOndutyDay() != 0 ) {
                                    tv_fromer_ondutyday.setRightString(String.valueOf(salaryDetailEntity.getOndutyDay()));
                                    tv_fromer_ondutyday.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_ondutyday.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getAddDay() != 0 ) {
                                    tv_fromer_addday.setRightString(String.valueOf(salaryDetailEntity.getAddDay()));
                                    tv_fromer_addday.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_addday.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getNigtyDay() != 0 ) {
                                    tv_fromer_nigtyday.setRightString(String.valueOf(salaryDetailEntity.getNigtyDay()));
                                    tv_fromer_nigtyday.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_nigtyday.setVisibility(View.GONE);}
                                // The rule continues unchanged through the money rows: a non-zero
                                // value shows its row, zero hides it, and a hidden row keeps its
                                // old text until a later non-zero value overwrites it.
                                if ( salaryDetailEntity.getWorkSalary() != 0 ) {
                                    tv_fromer_worksalary.setRightString(String.valueOf(salaryDetailEntity.getWorkSalary()));
                                    tv_fromer_worksalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_worksalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPostSalary() != 0 ) {
                                    tv_fromer_postsalary.setRightString(String.valueOf(salaryDetailEntity.getPostSalary()));
                                    tv_fromer_postsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_postsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPostionSalary() != 0 ) {
                                    tv_fromer_postionsalary.setRightString(String.valueOf(salaryDetailEntity.getPostionSalary()));
                                    tv_fromer_postionsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_postionsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getYearSalary() != 0 ) {
                                    tv_fromer_yearsalary.setRightString(String.valueOf(salaryDetailEntity.getYearSalary()));
                                    tv_fromer_yearsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_yearsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getBackFamilySalary() != 0 ) {
                                    tv_fromer_backfamilysalary.setRightString(String.valueOf(salaryDetailEntity.getBackFamilySalary()));
                                    tv_fromer_backfamilysalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_backfamilysalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getQualitySalary() != 0 ) {
                                    tv_fromer_qualitysalary.setRightString(String.valueOf(salaryDetailEntity.getQualitySalary()));
                                    tv_fromer_qualitysalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_qualitysalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getOddSalary() != 0 ) {
                                    tv_fromer_oddsalary.setRightString(String.valueOf(salaryDetailEntity.getOddSalary()));
                                    tv_fromer_oddsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_oddsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getOndutyCareSalary() != 0 ) {
                                    tv_fromer_ondutycaresalary.setRightString(String.valueOf(salaryDetailEntity.getOndutyCareSalary()));
                                    tv_fromer_ondutycaresalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_ondutycaresalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getCareDaySalary() != 0 ) {
                                    tv_fromer_caredaysalary.setRightString(String.valueOf(salaryDetailEntity.getCareDaySalary()));
                                    tv_fromer_caredaysalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_caredaysalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getCareSalary() != 0 ) {
                                    tv_fromer_caresalary.setRightString(String.valueOf(salaryDetailEntity.getCareSalary()));
                                    tv_fromer_caresalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_caresalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getDayAttend() != 0 ) {
                                    tv_fromer_dayattend.setRightString(String.valueOf(salaryDetailEntity.getDayAttend()));
                                    tv_fromer_dayattend.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_dayattend.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getDaySalary() != 0 ) {
                                    tv_fromer_daysalary.setRightString(String.valueOf(salaryDetailEntity.getDaySalary()));
                                    tv_fromer_daysalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_daysalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPieceSalary() != 0 ) {
                                    tv_fromer_piecesalary.setRightString(String.valueOf(salaryDetailEntity.getPieceSalary()));
                                    tv_fromer_piecesalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_piecesalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getLeaveSalary() != 0 ) {
                                    tv_fromer_leavesalary.setRightString(String.valueOf(salaryDetailEntity.getLeaveSalary()));
                                    tv_fromer_leavesalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_leavesalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getEateDaySalary() != 0 ) {
                                    tv_fromer_eatedaysalary.setRightString(String.valueOf(salaryDetailEntity.getEateDaySalary()));
                                    tv_fromer_eatedaysalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_eatedaysalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getCertSalary() != 0 ) {
                                    tv_fromer_certsalary.setRightString(String.valueOf(salaryDetailEntity.getCertSalary()));
                                    tv_fromer_certsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_certsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPerfSalary() != 0 ) {
                                    tv_fromer_perfsalary.setRightString(String.valueOf(salaryDetailEntity.getPerfSalary()));
                                    tv_fromer_perfsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_perfsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getOnWorkSalary() != 0 ) {
                                    tv_fromer_onworksalary.setRightString(String.valueOf(salaryDetailEntity.getOnWorkSalary()));
                                    tv_fromer_onworksalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_onworksalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getAddWorkSalary() != 0 ) {
                                    tv_fromer_addworksalary.setRightString(String.valueOf(salaryDetailEntity.getAddWorkSalary()));
                                    tv_fromer_addworksalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_addworksalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getNigtySalary() != 0 ) {
                                    tv_fromer_nigtysalary.setRightString(String.valueOf(salaryDetailEntity.getNigtySalary()));
                                    tv_fromer_nigtysalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_nigtysalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getSpecialSalary() != 0 ) {
                                    tv_fromer_specialsalary.setRightString(String.valueOf(salaryDetailEntity.getSpecialSalary()));
                                    tv_fromer_specialsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_specialsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getEateSalary() != 0 ) {
                                    tv_fromer_eatesalary.setRightString(String.valueOf(salaryDetailEntity.getEateSalary()));
                                    tv_fromer_eatesalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_eatesalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getRealOutsideSalary() != 0 ) {
                                    tv_fromer_realoutsidesalary.setRightString(String.valueOf(salaryDetailEntity.getRealOutsideSalary()));
                                    tv_fromer_realoutsidesalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_realoutsidesalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getBusMoney() != 0 ) {
                                    tv_fromer_busmoney.setRightString(String.valueOf(salaryDetailEntity.getBusMoney()));
                                    tv_fromer_busmoney.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_busmoney.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getHouseSalary() != 0 ) {
                                    tv_fromer_housesalary.setRightString(String.valueOf(salaryDetailEntity.getHouseSalary()));
                                    tv_fromer_housesalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_housesalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getOtherMoney() != 0 ) {
                                    tv_fromer_othermoney.setRightString(String.valueOf(salaryDetailEntity.getOtherMoney()));
                                    tv_fromer_othermoney.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_othermoney.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPowerSalary() != 0 ) {
                                    tv_fromer_powersalary.setRightString(String.valueOf(salaryDetailEntity.getPowerSalary()));
                                    tv_fromer_powersalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_powersalary.setVisibility(View.GONE);}
                                // Same rule as the rows above; a zero value hides this row like
                                // any other.
                                if ( salaryDetailEntity.getShouldSalary() != 0 ) {
                                    tv_fromer_shouldsalary.setRightString(String.valueOf(salaryDetailEntity.getShouldSalary()));
                                    tv_fromer_shouldsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_shouldsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getSellSalary() != 0 ) {
                                    tv_fromer_sellsalary.setRightString(String.valueOf(salaryDetailEntity.getSellSalary()));
                                    tv_fromer_sellsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_sellsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getSafeMoney() != 0 ) {
                                    tv_fromer_safemoney.setRightString(String.valueOf(salaryDetailEntity.getSafeMoney()));
                                    tv_fromer_safemoney.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_safemoney.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getAccumuSalary() != 0 ) {
                                    tv_fromer_accumusalary.setRightString(String.valueOf(salaryDetailEntity.getAccumuSalary()));
                                    tv_fromer_accumusalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_accumusalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPersonBasicSalary() != 0 ) {
                                    tv_fromer_personbasicsalary.setRightString(String.valueOf(salaryDetailEntity.getPersonBasicSalary()));
                                    tv_fromer_personbasicsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_personbasicsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getOtherSalary() != 0 ) {
                                    tv_fromer_othersalary.setRightString(String.valueOf(salaryDetailEntity.getOtherSalary()));
                                    tv_fromer_othersalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_othersalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getPersonTaxSalary() != 0 ) {
                                    tv_fromer_persontaxsalary.setRightString(String.valueOf(salaryDetailEntity.getPersonTaxSalary()));
                                    tv_fromer_persontaxsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_persontaxsalary.setVisibility(View.GONE);}
                                if ( salaryDetailEntity.getLoveMoney() != 0 ) {
                                    tv_fromer_lovemoney.setRightString(String.valueOf(salaryDetailEntity.getLoveMoney()));
                                    tv_fromer_lovemoney.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_lovemoney.setVisibility(View.GONE);}
                                // Same rule as the rows above: a zero value hides this row, so a
                                // month with nothing paid out shows no row here at all.
                                if ( salaryDetailEntity.getIssuedSalary() != 0 ) {
                                    tv_fromer_issuedsalary.setRightString(String.valueOf(salaryDetailEntity.getIssuedSalary()));
                                    tv_fromer_issuedsalary.setVisibility(View.VISIBLE);
                                }else{
                                    tv_fromer_issuedsalary.setVisibility(View.GONE);}
                                // Written on every non-empty reply, even when the value is zero,
                                // and its visibility is never changed here.
                                tv_fromer_usermoney.setRightString(String.valueOf(salaryDetailEntity.getUserMoney()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                // Only delegates to SimpleResultCallback; nothing here touches the salary views,
                // so a failed query leaves the rows and messages as the last successful query set
                // them.
                super.onFailOnUiThread(errorCode);
            }
        });

    }

}
