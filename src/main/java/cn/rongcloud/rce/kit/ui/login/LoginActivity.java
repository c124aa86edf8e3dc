/*
 * Wires the login form: onCreate prepares the app, fills in the last cached account and sets the
 * two buttons. login() checks the input, shows a loading dialog and hands the credentials to
 * AuthTask, whose callbacks come back on the UI thread to close the dialog. The server setting is
 * opened for a result, and only its REQUEST_SETTING_CODE result closes this screen.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.ServerSettingActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.LoginInfo;

/**
 * Login by account and password (AuthTask). On success the main screen opens; on failure the
 * server's message shows under the button and the screen stays. The server setting is reached
 * from here once a server has been chosen.
 */
public class LoginActivity extends BaseActivity {

    private EditText mAccountEdit;
    private EditText mPasswordEdit;
    private TextView mErrorText;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_login);
        // The server setting comes here straight after the config, without the splash's initApp.
        RceApp.getInstance().initApp();
        mAccountEdit = findViewById(R.id.rce_login_account);
        mPasswordEdit = findViewById(R.id.rce_login_password);
        mErrorText = findViewById(R.id.rce_login_error);
        // Built once and reused by every login attempt; each callback dismisses it.
        mLoadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_logging));
        mAccountEdit.setText(CacheTask.getInstance().getAccount());
        // The lambdas capture this activity, so the server setting opens from it and its result
        // returns to onActivityResult.
        findViewById(R.id.rce_login_button).setOnClickListener(v -> login());
        findViewById(R.id.rce_login_server_setting).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ServerSettingActivity.class), ServerSettingActivity.SETTING_REQUEST_CODE));
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The back button is hidden so the action bar offers no way out of the login screen.
        actionBar.getBackView().setVisibility(View.GONE);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(R.string.rce_login_title);
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String account = mAccountEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString();
        // Example: an account of only spaces trims to "" and shows the empty-input error without
        // calling the server.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.rce_login_input_empty));
            return;
        }
        // An earlier error is hidden before the new attempt.
        mErrorText.setVisibility(View.GONE);
        mLoadingDialog.show();
        AuthTask.getInstance().login(account, password, new SimpleResultCallback<LoginInfo>() {
            @Override
            public void onSuccessOnUiThread(LoginInfo loginInfo) {
                mLoadingDialog.dismiss();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so back from the main screen doesn't return
                // here.
                finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                mLoadingDialog.dismiss();
                // A null code or a blank message falls back to the generic login failure text.
                String msg = errorCode == null ? null : errorCode.getMsg();
                showError(TextUtils.isEmpty(msg) ? getString(R.string.rce_login_fail) : msg);
            }
        });
    }

    private void showError(String text) {
        mErrorText.setText(text);
        mErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A change of server restarts the app at the server setting.
        if (requestCode == ServerSettingActivity.SETTING_REQUEST_CODE
                && resultCode == ServerSettingActivity.REQUEST_SETTING_CODE) {
            finish();
        }
    }
}
