/*
 * Lets a user reset their login password with an SMS verification code. On start it looks up the
 * account for the user id passed in the intent and fills the phone field with the bound number.
 * Tapping the code link stores the entered number in account, starts a 60-second DownTimer and
 * asks UserTask to send a code. The action button then submits account, the new password and the
 * code through UserTask. Text watchers decide which controls are enabled and resetToast shows
 * inline status. The timer callbacks count down on the code link and re-enable it unless the reset
 * has already succeeded.
 */
package cn.ixririo.bpm.user.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseBarActivity;
import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;
import cn.ixririo.bpm.lib.utils.downtime.DownTimer;
import cn.ixririo.bpm.lib.utils.downtime.DownTimerListener;
import cn.ixririo.bpm.lib.widgets.ClearWriteEditText;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.bean.AccountEntity;

import java.util.regex.Pattern;

public class LoginPwdSendCodeActivity extends BaseBarActivity implements DownTimerListener, View.OnClickListener{

    /**
     * Intent extra key for the user id; SecuritySettingActivity fills it from the cached user id.
     */
    public static final String USER_ID = "USER_ID";
    private ClearWriteEditText accountClearWriteEditText;
    private ClearWriteEditText passwordClearWriteEditText;
    private ClearWriteEditText passwordConfirmClearWriteEditText;
    private ClearWriteEditText verifyCodeClearWriteEditText;

    private TextView verifyCodeTextView;
    /**
     * Phone number captured when a code is requested and reused as the account on submit, so it
     * stays null until the code link has been tapped.
     */
    private String account;
    private Button actionButton;

    private TextView resetToast;
    /**
     * Set once the password update succeeds, after which onFinish leaves the code link disabled.
     */
    private boolean resultSuccess;
    /**
     * Checked by onTick to skip the countdown text, and cleared in onFinish.
     */
    private boolean getCodeOverFrequnetly;

    private String mUserId;

    private View underline;
    private View underlineFocus;

    /**
     * Accepts an 11-digit number whose first digits fall in the listed prefixes: "13812345678"
     * matches, while "12012345678" does not.
     */
    public static final String MOBILE_PHONE_PATTERN = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[7])|(17[0|3|6|7|8]))\\d{8}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login_pwd_send_code);

        // May be null when the extra is absent, in which case getUserAccount skips the lookup.
        mUserId = getIntent().getStringExtra(USER_ID);

        // Views must be bound before the listeners below are attached and before getUserAccount
        // can write into them.
        initView();
        verifyCodeTextView.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        getUserAccount();

    }

    private void initView() {
        accountClearWriteEditText = findViewById(R.id.cwet_phone);
        passwordClearWriteEditText = findViewById(R.id.newPassword);
        passwordConfirmClearWriteEditText = findViewById(R.id.confirmPassword);
        verifyCodeClearWriteEditText = findViewById(R.id.verifyCode);

        verifyCodeTextView = findViewById(R.id.tv_verifyCode);
        actionButton = findViewById(R.id.actionButton);

        resetToast = findViewById(R.id.resetToast);

        underline = findViewById(R.id.underline);
        underlineFocus = findViewById(R.id.underline_focus);

        initEditTextListener();
        initPasswordEditTextListener();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_verifyCode) {
            handleVerifyCodeClicked();

        } else if(view.getId() == R.id.actionButton) {
            handleActionButtonClicked();
        }
    }

    private void getUserAccount() {
        if(!TextUtils.isEmpty(mUserId)) {
            // The result arrives asynchronously; a null entity or a finishing activity ends it
            // without touching the views.
            UserTask.getInstance().getUserById(mUserId, new SimpleResultCallback<AccountEntity>() {
                @Override
                public void onSuccessOnUiThread(AccountEntity accountEntity) {
                    if (accountEntity == null || isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An account without a bound phone leaves the field empty and puts a
                            // message in resetToast asking the user to contact the IT department.
                            if (!TextUtils.isEmpty(accountEntity.PhoneNumber)) {
                                accountClearWriteEditText.setText(accountEntity.PhoneNumber);
                            } else {
                                resetToast.setText("获取绑定手机号失败，请联系信息化部！");
                            }
                        }
                    });
                }
            });
        }
    }

    private void initEditTextListener() {
        accountClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on each edit of the phone field. It enables the code link only at exactly 11
            // characters, so "1381234567" (10 digits) keeps it off and one more digit turns it on.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果发送验证码手机号错误
                if(!TextUtils.isEmpty(account) && !account.equals(s.toString())){
                    resetToast.setText(null);
                }

                setVerifyCodeEnable(s.length() == 11);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Enables submit whenever the code field is non-empty. The password watchers also set
            // this button, so its state follows whichever field was edited last.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    actionButton.setEnabled(true);
                }else{
                    actionButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the highlighted underline instead of the plain one while the code field has focus.
        verifyCodeClearWriteEditText.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                underline.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                underlineFocus.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Both password fields share one handler, so every edit rechecks the pair together.
     */
    private void initPasswordEditTextListener() {
        passwordClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handlePasswordTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordConfirmClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handlePasswordTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Enables submit only when both passwords have at least 6 characters; the 16-character limit
     * and the match check are left to handleActionButtonClicked. It also clears a visible inline
     * message so a stale error disappears while typing.
     */
    private void handlePasswordTextChanged() {
        String newPassword = passwordClearWriteEditText.getText();
        String confirmPwd = passwordConfirmClearWriteEditText.getText();

        if(newPassword.length() >= 6 && confirmPwd.length() >= 6) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }
        if(resetToast.getVisibility()==View.VISIBLE){
            resetToast.setText(null);
        }
    }

    /**
     * Reads the current phone field into account and then requests a code; an empty field only
     * shows a short toast and starts nothing.
     */
    private void handleVerifyCodeClicked() {
        account = accountClearWriteEditText.getText();

        if(TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The countdown starts before the request returns, so the link stays locked for 60 seconds
        // even when sending fails. This activity receives the ticks and the finish through its
        // listener methods.
        DownTimer downTimer = new DownTimer();
        downTimer.setListener(this);
        downTimer.startDown(60*1000);

        // Sends mUserId with the entered number. A true result confirms the send in the primary
        // color and disables the phone field so the number cannot change after the code went out.
        // A false result or an error shows a message both inline and as a toast.
        UserTask.getInstance().sendVerifyCodeLoginPassword(mUserId, account, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean aBoolean) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aBoolean) {
                            resetToast.setText("验证码已发送请注意查收");
                            resetToast.setTextColor(getResources().getColor(R.color.color_primary));
                            accountClearWriteEditText.setEnabled(false);
                        } else {
                            resetToast.setText("验证码发送失败");
                            Toast.makeText(LoginPwdSendCodeActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetToast.setText(errorCode.getMsg());
                        Toast.makeText(LoginPwdSendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * Validates before submitting: both passwords must be 6 to 16 characters and equal, otherwise
     * the reason goes to resetToast and no request is made. For example, "abc123" and "abc124"
     * pass the length check but stop at the equality check.
     */
    private void handleActionButtonClicked() {
        String verifyCode = verifyCodeClearWriteEditText.getText();
        String newPassword = passwordClearWriteEditText.getText();
        String confirmPassword = passwordConfirmClearWriteEditText.getText();

        if(isPasswordLengthValid(newPassword) && isPasswordLengthValid(confirmPassword)) {
            if(!newPassword.equals(confirmPassword)) {
                resetToast.setText("新密码与确认密码不一致");
                return;
            }

            // Submits the account saved at the last code request, not the current text of the
            // phone field.
            UserTask.getInstance().updateLoginPasswordByVerifyCode(mUserId, account, newPassword, verifyCode, new SimpleResultCallback<Boolean>() {
                @Override
                public void onSuccessOnUiThread(Boolean aBoolean) {
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the button becomes a disabled success label and the code
                            // link is disabled. resultSuccess keeps onFinish from re-enabling the
                            // link.
                            if(aBoolean){
                                resultSuccess=true;
                                actionButton.setText("修改成功");
                                actionButton.setEnabled(false);
                                setVerifyCodeEnable(false);
                            }else{
                                Toast.makeText(LoginPwdSendCodeActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onFailOnUiThread(final BpmErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetToast.setText(errorCode.getMsg());
                            Toast.makeText(LoginPwdSendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            });
        } else {
            resetToast.setText("密码长度6-16位");
        }

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setTitle("修改登录密码");
        actionBar.setOptionVisible(View.INVISIBLE);
    }

    /**
     * Called by the DownTimer as it counts down. With 59,400 ms left, integer division by 1000
     * gives 59, shown after the re-request label as "59s". The link is kept disabled on every
     * tick.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if(getCodeOverFrequnetly){
            return;
        }
        String secondsLeft = millisUntilFinished / 1000 + "s";
        verifyCodeTextView.setText("重获验证码" + secondsLeft);
        setVerifyCodeEnable(false);
    }

    /**
     * Restores the plain re-request label when the countdown ends, and re-enables the link unless
     * the password was already changed.
     */
    @Override
    public void onFinish() {
        verifyCodeTextView.setText("重获验证码");
        if(!resultSuccess){
            setVerifyCodeEnable(true);
            getCodeOverFrequnetly=false;
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    /**
     * Toggles only clickability and color; the click listener itself stays attached.
     */
    private void setVerifyCodeEnable(boolean enable) {
        verifyCodeTextView.setClickable(enable);
        verifyCodeTextView.setTextColor(enable ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    /**
     * Null or empty input is invalid; otherwise 6 to 16 characters inclusive pass, so lengths 5
     * and 17 fail while 6 and 16 pass.
     */
    private boolean isPasswordLengthValid(String password) {
        if(TextUtils.isEmpty(password)) {
            return false;
        }

        return password.length() >= 6 && password.length() <= 16;
    }

    /**
     * Compiles MOBILE_PHONE_PATTERN on every call and requires the whole input to match.
     */
    public static boolean isMobileNumber(String input) {
        return Pattern.compile(MOBILE_PHONE_PATTERN).matcher(input).matches();
    }

    /**
     * Returns no presenter.
     */
    @Override
    public IBaseXPresenter onBindPresenter() {
        return null;
    }
}
