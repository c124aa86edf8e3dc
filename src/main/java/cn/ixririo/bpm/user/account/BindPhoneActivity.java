/*
 * Binds a new phone number with an SMS code. The send button starts its 60-second countdown and
 * requests a code for the typed number. Confirm sends the number and code together and closes the
 * screen when the server answers true. Both requests report through Answer, which moves the result
 * onto the UI thread and writes any failure message into resetToast. onDestroy cancels the
 * countdown so that its timer stops updating the button.
 */
package cn.ixririo.bpm.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.widgets.verifyview.CountDownButton;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.task.UserTask;

/**
 * Binds a new phone, after the code to the phone bound so far: the new number gets its own code,
 * and the number is changed with it.
 */
public class BindPhoneActivity extends BaseToolbarReActivity {
    EditText et_phone;
    EditText et_verify;
    CountDownButton btn_send_verify;
    Button btn_confirm;
    TextView resetToast;

    @Override
    protected int getConentView() {
        return R.layout.user_activity_bind_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("绑定手机");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verify = (EditText) findViewById(R.id.et_verify);
        resetToast = (TextView) findViewById(R.id.resetToast);
        btn_send_verify = (CountDownButton) findViewById(R.id.btn_send_verify);
        // CountDownButton fills the one %d with the whole seconds left.
        btn_send_verify.setHintText("%d秒后重新获取");
        btn_send_verify.setCountdownTime(60);
        btn_send_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty number is refused here; any other text goes to the server as
                // typed.
                if (TextUtils.isEmpty(et_phone.getText())) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request answers and is not stopped when sending
                // fails, so the button stays off for the full 60 seconds while resetToast shows
                // the failure.
                btn_send_verify.onStart();
                UserTask.getInstance().sendVerifyCodeBindingNewPhone(CacheTask.getInstance().getUserId(), et_phone.getText().toString(), new Answer() {
                    @Override
                    void done(boolean sent) {
                        resetToast.setText(sent ? "验证码已发送请注意查收" : "验证码发送失败");
                    }
                });
            }
        });
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before the request is sent; their content is not
                // checked here.
                if (TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_verify.getText())) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserTask.getInstance().updateBindingPhoneByVerifyCode(CacheTask.getInstance().getUserId(), et_phone.getText().toString(), et_verify.getText().toString(), new Answer() {
                    @Override
                    void done(boolean bound) {
                        // A false answer keeps the screen open with "验证失败"; only true shows the
                        // toast and finishes.
                        if (bound) {
                            Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            resetToast.setText("验证失败");
                        }
                    }
                });
            }
        });
    }

    /** A request's answer on the UI thread; a refusal shows the server's reason. */
    private abstract class Answer extends SimpleResultCallback<Boolean> {
        /**
         * Runs on the UI thread with the server's result, so implementations may touch views
         * directly.
         */
        abstract void done(boolean result);

        @Override
        public void onSuccessOnUiThread(final Boolean result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    done(result);
                }
            });
        }

        @Override
        public void onFailOnUiThread(final BpmErrorCode errorCode) {
            // The base class handling runs first, and the server's message is then shown in
            // resetToast instead of a toast.
            super.onFailOnUiThread(errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetToast.setText(errorCode.getMsg());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCancel acts only while a countdown is still running, so this is harmless after the
        // countdown has already finished.
        btn_send_verify.onCancel();
    }
}
