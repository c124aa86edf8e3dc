/*
 * Lists the account security entries and routes each tap to its flow. The login password entry
 * goes straight to LoginPwdSendCodeActivity with the cached user id. Binding a phone, the payment
 * password and the gesture password first go through SendCodeActivity for a result. Only a
 * RESULT_OK reply opens the matching editor in onActivityResult, and request codes 101, 103 and
 * 104 tie each launch to its follow-up screen.
 */
package cn.ixririo.bpm.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.ui.BaseBarActivity;
import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;
import cn.ixririo.bpm.lib.widgets.ListItemTextView;
import cn.ixririo.bpm.lib.widgets.SimpleDialog;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.SendCodeActivity;

public class SecuritySettingActivity extends BaseBarActivity implements View.OnClickListener {

    private ListItemTextView mBindPhone;
    private ListItemTextView mLoginPwd;
    private ListItemTextView mPayPwd;
    private ListItemTextView mGesturePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_security_setting);
        initView();
    }

    private void initView(){
        mBindPhone = findViewById(R.id.liv_bind_phone);
        mLoginPwd = findViewById(R.id.liv_login_pwd);
        mPayPwd = findViewById(R.id.liv_pay_pwd);
        mGesturePwd = findViewById(R.id.liv_gesture_pwd);

        mBindPhone.setOnClickListener(this);
        mLoginPwd.setOnClickListener(this);
        mPayPwd.setOnClickListener(this);
        mGesturePwd.setOnClickListener(this);
    }

    /**
     * Builds a non-cancelable dialog; its positive button opens the system settings screen and
     * then dismisses the dialog, and its negative button has no listener.
     */
    private SimpleDialog createDialogForTouchIDSetting(){
        return new SimpleDialog.Builder(this)
                .setIcon(R.drawable.lib_icon_touch)
                .setMessage("这里是提示内容")
                .setNegativeButton("取消", null)
                .setNegativeTextColor(R.color.base_blue)
                .setPositiveButton("设置", new SimpleDialog.OnClickListener(){
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setPositiveTextColor(R.color.base_blue)
                .setCancelable(false)
                .build();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        // Each SendCodeActivity launch passes the flow type under SEND_CODE_TYPE, plus a request
        // code that onActivityResult uses to pick the next screen.
        if(v.getId() == R.id.liv_bind_phone){
            Intent i = new Intent(SecuritySettingActivity.this,SendCodeActivity.class);
            i.putExtra(SendCodeActivity.SEND_CODE_TYPE,SendCodeActivity.BIND_PHONE);
            startActivityForResult(i,101);

        }else if(v.getId() == R.id.liv_login_pwd){
            // The login password screen sends and checks its own code, so it is started directly
            // rather than for a result.
            Intent i = new Intent(SecuritySettingActivity.this,LoginPwdSendCodeActivity.class);
            i.putExtra(LoginPwdSendCodeActivity.USER_ID, CacheTask.getInstance().getUserId());
            startActivity(i);
        }else if(v.getId() == R.id.liv_pay_pwd){
            Intent i = new Intent(SecuritySettingActivity.this,SendCodeActivity.class);
            i.putExtra(SendCodeActivity.SEND_CODE_TYPE,SendCodeActivity.PAY_PWD);
            startActivityForResult(i,103);
        }else if(v.getId() == R.id.liv_gesture_pwd){
            Intent i = new Intent(SecuritySettingActivity.this,SendCodeActivity.class);
            i.putExtra(SendCodeActivity.SEND_CODE_TYPE,SendCodeActivity.GESTURE_PWD);
            startActivityForResult(i,104);
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle("账号安全");
        actionBar.setOptionVisible(View.GONE);
        super.onCreateActionBar(actionBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only RESULT_OK continues a flow; a cancelled verification or an unlisted request code opens
     * nothing. For example, request 103 with RESULT_OK opens NewPaymentPasswordActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 101:
                    Intent intent =new Intent(SecuritySettingActivity.this,BindPhoneActivity.class);
                    startActivity(intent);
                    break;
                case 103:
                    Intent intent3 =new Intent(SecuritySettingActivity.this,NewPaymentPasswordActivity.class);
                    startActivity(intent3);
                    break;
                case 104:
                    Intent intent4 =new Intent(SecuritySettingActivity.this,GestureEditActivity.class);
                    startActivity(intent4);
                    break;
            }
        }
    }

    /**
     * Returns no presenter.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }
}
