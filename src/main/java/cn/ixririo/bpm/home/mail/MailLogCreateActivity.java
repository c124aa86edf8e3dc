/*
 * Composes a reply to a mail. The intent carries the reply target's code, cid and name, the
 * toolbar's back arrow closes the screen, and the completion menu item triggers addAttendance.
 * That method builds the field map, with the current user from CacheTask as R_USER and the
 * intent's target as S_USER, then sends it through MailTask.sendMail. A true result shows a
 * success toast, sets result code 2 and finishes; a false result or a failed request only shows a
 * toast.
 */
package cn.ixririo.bpm.home.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.WorkingLogEntity;
import cn.ixririo.bpm.home.mail.task.MailTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;
import cn.ixririo.bpm.lib.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

//邮件回复
public class MailLogCreateActivity extends BaseAppActivity {
    /**
     * Intent extra keys under which MailDetailActivity puts the original mail's R_USER code, cid
     * and name; a missing extra yields a null value in the sent map.
     */
    public static final String S_USER_CODE = "S_USER_CODE";
    public static final String S_USER_CID = "S_USER_CID";
    public static final String S_USER_NAME = "S_USER_NAME";
    private Toolbar mToolbar;
    private TextView mToolTitle;
    WorkingLogEntity mWorkingLogEntity;
    EditText et_date;
    EditText et_mainbox;
    EditText et_content;
    int mYear;
    int mMonth;
    int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_create_mail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_workinglog_create);
        mToolTitle = (TextView) findViewById(R.id.tv_title_workinglog_create);
        mToolTitle.setText("邮件回复");
        mToolbar.setNavigationIcon(R.drawable.home_ic_arrow_back_left);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because mToolTitle shows the screen title inside the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_mainbox = (EditText) findViewById(R.id.et_mainbox);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu_complete_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only mi_complete is handled here; other items fall through to the base class.
        if (item.getItemId() == R.id.mi_complete) {
            addAttendance();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addAttendance() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("R_USER_CID", CacheTask.getInstance().getUserId());
        fields.put("R_USER_NAME", CacheTask.getInstance().getUserName());
        fields.put("R_USER_CODE", CacheTask.getInstance().getAccount());
        fields.put("S_USER_CID", getIntent().getStringExtra(S_USER_CID));
        fields.put("S_USER_CODE", getIntent().getStringExtra(S_USER_CODE));
        fields.put("S_USER_NAME", getIntent().getStringExtra(S_USER_NAME));
        // Newlines in subject and body become </br> tags, so "a\nb" is sent as "a</br>b".
        fields.put("M_SUBJECT", et_mainbox.getText().toString().replace("\n", "</br>"));
        fields.put("M_BODYTEXT", et_content.getText().toString().replace("\n", "</br>"));
        MailTask.getInstance().sendMail(fields, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(final Boolean aBoolean) {
                // Skips the result handling when the activity is already closing, so no toast or
                // finish runs on a screen that is going away.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a true result counts as sent; false keeps the screen open with
                            // the entered text for another try.
                            if (aBoolean) {
                                Toast.makeText(MailLogCreateActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent();
                                MailLogCreateActivity.this.setResult(2, i);
                                finish();
                            }
                            else {
                                Toast.makeText(MailLogCreateActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                // A failed request also keeps the screen open, showing a send-failure toast after
                // the base callback's handling.
                ToastUtils.s(MailLogCreateActivity.this, "异常：发送失败！");
            }
        });
    }
}
