package cn.ixririo.bpm.home.workinglog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.WorkingLogEntity;
import cn.ixririo.bpm.home.workinglog.task.WorkingLogTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Writes a working log: its date, its kind (plan, works, worked) and its text. Sets result 2 once
 * the log is stored.
 */
public class WorkingLogCreateActivity extends BaseAppActivity {
    private static final String[] MAIN_BOXES = {"plan", "works", "worked"};
    EditText et_date;
    Spinner sp_mainbox;
    EditText et_content;
    int mYear;
    int mMonth;
    int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_create_workinglog);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_workinglog_create);
        ((TextView) findViewById(R.id.tv_title_workinglog_create)).setText("新增日志");
        toolbar.setNavigationIcon(R.drawable.home_ic_arrow_back_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_date = (EditText) findViewById(R.id.et_date);
        sp_mainbox = (Spinner) findViewById(R.id.sp_mainbox);
        et_content = (EditText) findViewById(R.id.et_content);
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(WorkingLogCreateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        setDate(year, month, dayOfMonth);
                    }
                }, mYear, mMonth, mDay).show();
            }
        });
    }

    private void setDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        et_date.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu_complete_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mi_complete) {
            addWorkingLog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addWorkingLog() {
        if (TextUtils.isEmpty(et_content.getText())) {
            ToastUtils.s(this, "请输入内容");
            return;
        }
        WorkingLogEntity entity = new WorkingLogEntity(et_date.getText().toString(),
                MAIN_BOXES[sp_mainbox.getSelectedItemPosition()], CacheTask.getInstance().getAccount(),
                CacheTask.getInstance().getUserName(), et_content.getText().toString().replace("\n", "</br>"));
        WorkingLogTask.getInstance().addWorkingLog(entity, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(final String id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(id)) {
                            setResult(2);
                            finish();
                        } else {
                            ToastUtils.s(WorkingLogCreateActivity.this, "保存失败");
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                ToastUtils.s(WorkingLogCreateActivity.this, errorCode.getMsg());
            }
        });
    }
}
