/*
 * Lets the user request a verification code and then check it, for binding a phone, a gesture
 * password or a payment password, returning RESULT_OK to the caller once the server accepts the
 * code. onCreate reads the mode from the launching intent, binds the views and loads the account
 * so the bound phone number can be shown. Tapping the code link starts a 60 second countdown and
 * calls the send endpoint for the mode. Tapping the next button calls the matching validate
 * endpoint. The sendCodeType field is the only thing that picks which endpoint either handler
 * calls.
 */
package cn.ixririo.bpm.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseBarActivity;
import cn.ixririo.bpm.lib.ui.base.IBaseXPresenter;
import cn.ixririo.bpm.lib.utils.downtime.DownTimer;
import cn.ixririo.bpm.lib.utils.downtime.DownTimerListener;
import cn.ixririo.bpm.lib.widgets.ClearWriteEditText;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.bean.AccountEntity;

/**
 * 发送验证码界面
 * 1、绑定手机
 * 2、手势密码
 * 3、支付密码
 */
public class SendCodeActivity extends BaseBarActivity implements DownTimerListener, View.OnClickListener {

    /**
     * Intent extra key that carries one of the type constants below. LOGIN_PWD matches no branch
     * in either click handler, so in that mode neither handler makes a network call.
     */
    public static final String SEND_CODE_TYPE = "SEND_CODE_TYPE";
    public static final int BIND_PHONE = 101;
    public static final int LOGIN_PWD = 102;
    public static final int PAY_PWD = 103;
    public static final int GESTURE_PWD = 104;

    /**
     * Set from the intent in onCreate and falls back to 0 when the extra is absent. Since 0
     * matches no constant, the countdown still runs but no send or validate call is made.
     */
    private int sendCodeType = 0;
    /**
     * Only onTick reads this flag, and when it is true the countdown text is left alone. onFinish
     * clears it.
     */
    private boolean getCodeOverFrequnetly;

    /**
     * Status line under the phone number. It shows a lookup error when the account has no phone
     * and a confirmation after a successful send.
     */
    private TextView resetToast;
    //下划线
    private View underline, underlineFocus;
    //电话号码
    private TextView bindPhone;
    //验证码
    private ClearWriteEditText verifyCodeClearWriteEditText;
    //获取验证码按钮
    private TextView verifyCodeTextView;
    //下一步按钮
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_send_code);

        // Read once here and never changed afterwards, so the mode stays fixed for the life of the
        // screen.
        sendCodeType = getIntent().getIntExtra(SEND_CODE_TYPE, 0);

        // The views are bound first because the listeners and the account callback below write to
        // these fields.
        initView();
        verifyCodeTextView.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // The request goes out only after the views are bound, since its callback writes into
        // bindPhone or resetToast.
        getUserAccount();
    }

    /**
     * Looks up every widget and then attaches the input listeners. It must run before any callback
     * that touches these fields.
     */
    private void initView() {
        bindPhone = (TextView) findViewById(R.id.tv_binding_phone);
        verifyCodeClearWriteEditText = (ClearWriteEditText) findViewById(R.id.verifyCode);
        verifyCodeTextView = (TextView) findViewById(R.id.tv_verifyCode);
        actionButton = (Button) findViewById(R.id.actionButton);
        resetToast = (TextView) findViewById(R.id.resetToast);
        underline = findViewById(R.id.underline);
        underlineFocus = findViewById(R.id.underline_focus);
        // The watcher installed here enables actionButton, so that button must already be
        // assigned, as it is a few lines above.
        initEditTextListener();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, because this one listener serves both the send link and the next
        // button.
        if (v.getId() == R.id.tv_verifyCode) {  //发送验证码
            handleVerifyCodeClicked();
        } else if (v.getId() == R.id.actionButton) { //下一步
            handleActionButtonClicked();
        }
    }

    /**
     * get user account from server
     */
    private void getUserAccount() {
        // Fetches the account for the cached user id. Only the success path is overridden, so a
        // failed lookup leaves the phone field unchanged.
        UserTask.getInstance().getUserById(CacheTask.getInstance().getUserId(),
                new SimpleResultCallback<AccountEntity>() {
                    @Override
                    public void onSuccessOnUiThread(final AccountEntity accountEntity) {
                        // Skips a null account and a finishing activity so that views are not
                        // updated after the screen is closing.
                        if (accountEntity != null && !SendCodeActivity.this.isFinishing()) {
                            // runOnUiThread runs the block at once when the call is already on the
                            // main thread, otherwise it posts it there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty or null number counts as missing and shows the
                                    // error text instead.
                                    if (!TextUtils.isEmpty(accountEntity.PhoneNumber)) {
                                        bindPhone.setText(accountEntity.PhoneNumber);
                                    } else {
                                        resetToast.setText("获取绑定手机号失败，请联系信息化部！");
                                    }
                                }
                            });

                        }
                    }
                });
    }

    /**
     * 验证码的编辑框的事件监听
     */
    private void initEditTextListener() {
        // Keeps the next button enabled only while the code field holds text. Typing one digit
        // enables it, and clearing the field disables it again.
        verifyCodeClearWriteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    actionButton.setEnabled(true);
                } else {
                    actionButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Swaps the two underline views on focus so that exactly one of them is visible at a time.
        verifyCodeClearWriteEditText.addOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                underline.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                underlineFocus.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 点击获取验证码的时候，需要开启定时器
     */
    private void handleVerifyCodeClicked() {
        // A new timer is made on each tap. A repeat tap is blocked only once onTick has run
        // setVerifyCodeEnable(false), which makes the link unclickable.
        DownTimer timer = new DownTimer();
        timer.setListener(this);
        // 60 * 1000 = 60000 ms, which onTick shows as a count from about 59s down.
        timer.startDown(60 * 1000);

        //1、绑定手机
        if (sendCodeType == BIND_PHONE) { //绑定手机时，需要调用的网络接口
            // Send request for the bind phone mode. The gesture and payment branches below use the
            // same callback shape and differ only in the endpoint.
            UserTask.getInstance().sendVerifyCodeBindingPhone(CacheTask.getInstance().getUserId(),
                    new SimpleResultCallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(final Boolean aBoolean) {
                            if (!SendCodeActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A true result means the server accepted the send, so the
                                        // confirmation is shown in the primary color. A false
                                        // result shows a short failure toast.
                                        if (aBoolean) {
                                            resetToast.setText("验证码已发送请注意查收");
                                            resetToast.setTextColor(getResources().getColor(R.color.color_primary));
                                        } else {
                                            Toast.makeText(SendCodeActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailOnUiThread(final BpmErrorCode errorCode) {
                            // The base class handles the error first, then the server message is
                            // shown if the screen is still open.
                            super.onFailOnUiThread(errorCode);
                            if (!SendCodeActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
        }
        //3、手势密码
        else if (sendCodeType == GESTURE_PWD) { //手势密码时，需要调用的网络接口
            // Send request for the gesture password mode, with handling identical to the bind
            // phone branch.
            UserTask.getInstance().sendVerifyCodeGesturePassword(CacheTask.getInstance().getUserId(),
                    new SimpleResultCallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(final Boolean aBoolean) {
                            if (!SendCodeActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (aBoolean) {
                                            resetToast.setText("验证码已发送请注意查收");
                                            resetToast.setTextColor(getResources().getColor(R.color.color_primary));
                                        } else {
                                            Toast.makeText(SendCodeActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailOnUiThread(final BpmErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (!SendCodeActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
        }
        //4、支付密码
        else if (sendCodeType == PAY_PWD) { //支付密码时，需要调用的网络接口
            // Send request for the payment password mode, with handling identical to the other two
            // branches.
            UserTask.getInstance().sendVerifyCodePaymentPassword(CacheTask.getInstance().getUserId(),
                    new SimpleResultCallback<Boolean>() {
                        @Override
                        public void onSuccessOnUiThread(final Boolean aBoolean) {
                            if (!SendCodeActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (aBoolean) {
                                            resetToast.setText("验证码已发送请注意查收");
                                            resetToast.setTextColor(getResources().getColor(R.color.color_primary));
                                        } else {
                                            Toast.makeText(SendCodeActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailOnUiThread(final BpmErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (!SendCodeActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 点击下一步的时候，验证输入的验证码是否正确
     */
    private void handleActionButtonClicked() {
        // Read fresh on each tap, so whatever the user last typed is sent.
        String vCode = verifyCodeClearWriteEditText.getText();
        // An empty code makes no call. The watcher normally keeps the button disabled in that
        // state anyway.
        if (!TextUtils.isEmpty(vCode)) {
            //验证绑定手机的验证码
            if (sendCodeType == BIND_PHONE) { //验证绑定手机时，需要调用的网络接口
                // Validates the typed code for the bind phone mode against the cached user id.
                UserTask.getInstance().validateVerifyCodeBindingPhone(CacheTask.getInstance().getUserId(), vCode,
                        new SimpleResultCallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(final Boolean aBoolean) {
                                if (!SendCodeActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (aBoolean) {
                                                // The result intent carries no extras, so callers
                                                // learn the outcome only from RESULT_OK.
                                                Intent result = new Intent();
                                                setResult(RESULT_OK, result);
                                                // The screen closes only on a true result. A false
                                                // result leaves the user here to try again.
                                                finish();
                                            } else {
                                                Toast.makeText(SendCodeActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                                super.onFailOnUiThread(errorCode);
                                if (!SendCodeActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
            }
            //验证手势密码的验证码
            else if (sendCodeType == GESTURE_PWD) { //验证手势密码时，需要调用的网络接口
                // Validation for the gesture password mode, with the same success and failure
                // handling as above.
                UserTask.getInstance().validateVerifyCodeGesturePassword(CacheTask.getInstance().getUserId(), vCode,
                        new SimpleResultCallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(final Boolean aBoolean) {
                                if (!SendCodeActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (aBoolean) {
                                                Intent result = new Intent();
                                                setResult(RESULT_OK, result);
                                                finish();
                                            } else {
                                                Toast.makeText(SendCodeActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                                super.onFailOnUiThread(errorCode);
                                if (!SendCodeActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
            }
            //验证支付密码的验证码
            else if (sendCodeType == PAY_PWD) { //验证支付密码时，需要调用的网络接口
                // Validation for the payment password mode, with the same success and failure
                // handling as above.
                UserTask.getInstance().validateVerifyCodePaymentPassword(CacheTask.getInstance().getUserId(), vCode,
                        new SimpleResultCallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(final Boolean aBoolean) {
                                if (!SendCodeActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (aBoolean) {
                                                Intent result = new Intent();
                                                setResult(RESULT_OK, result);
                                                finish();
                                            } else {
                                                Toast.makeText(SendCodeActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailOnUiThread(final BpmErrorCode errorCode) {
                                super.onFailOnUiThread(errorCode);
                                if (!SendCodeActivity.this.isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SendCodeActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sets the bar title and hides its option control, because this screen has no extra action.
     */
    @Override
    public void onCreateActionBar(ActionBar bar) {
        bar.setTitle("发送验证码");
        bar.setOptionVisible(View.INVISIBLE);
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // No presenter is bound. All network work goes directly through UserTask.
        return null;
    }

    /**
     * Called by the DownTimer started in handleVerifyCodeClicked, with the time remaining.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (getCodeOverFrequnetly) {
            return;
        }
        // 动态修改按钮上面的剩余秒数
        String countDown = millisUntilFinished / 1000 + "s";
        verifyCodeTextView.setText("重获验证码" + countDown);
        // Re-applied on every tick so that the link stays unclickable and grey for the whole
        // countdown.
        setVerifyCodeEnable(false);
    }

    @Override
    public void onFinish() {
        // Drops the seconds suffix and makes the link usable again once the countdown ends.
        verifyCodeTextView.setText("重获验证码");
        setVerifyCodeEnable(true);
        // Resets the flag so the next countdown updates its text again.
        getCodeOverFrequnetly = false;
    }

    @Override
    public void onBackClick() {
        // Only defers to the base back handling, with no extra cleanup.
        super.onBackClick();
    }

    /**
     * Clickable state and color change together, so a grey link is never clickable and a primary
     * colored link always is.
     */
    private void setVerifyCodeEnable(boolean enable) {
        verifyCodeTextView.setClickable(enable);
        verifyCodeTextView.setTextColor(enable ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.color_gray_text));
    }

    /**
     * Empty override, so pointer capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
