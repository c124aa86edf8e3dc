/*
 * Second step of setting a payment password: it receives the first entry from the intent and asks
 * the user to type it again in a code-entry view. When the view reports complete input, a match
 * sends the new password with the cached user id through UserTask. The activity closes on success,
 * while a mismatch or a failure only shows a toast.
 */
package cn.ixririo.bpm.user.account;

import android.os.Bundle;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.widgets.verifyview.VerifyCodeView;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.task.UserTask;

public class ModifyPaymentPasswordActivity extends BaseToolbarReActivity {
    VerifyCodeView vcv_modify_payment_password;
    /**
     * First entry, passed in under NEW_PAYMENT_PASSWORD_DATA by NewPaymentPasswordActivity.
     */
    String newPaymentPassword;
    public static final String NEW_PAYMENT_PASSWORD_DATA = "NEW_PAYMENT_PASSWORD_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; inputComplete later compares the second entry against this
        // value.
        newPaymentPassword = getIntent().getStringExtra(NEW_PAYMENT_PASSWORD_DATA);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_modify_payment_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置支付密码");
        vcv_modify_payment_password=findViewById(R.id.vcv_modify_payment_password);
        vcv_modify_payment_password.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Requires an exact match with the first entry; any difference shows a mismatch
                // toast and sends nothing.
                if(newPaymentPassword.equals(vcv_modify_payment_password.getEditContent())){
                    // The catch covers only exceptions thrown while starting the request; failures
                    // reported later arrive in onFailOnUiThread.
                    try{
                        UserTask.getInstance().updatePaymentPasswordByVerifyCode(CacheTask.getInstance().getUserId(), newPaymentPassword, new SimpleResultCallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(Boolean aBoolean) {
                                if(isFinishing()){
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ModifyPaymentPasswordActivity.this,"修改成功！",Toast.LENGTH_SHORT).show();
                                        // Finishing here skips past the first-entry screen, which
                                        // already finished itself when it launched this one.
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailOnUiThread(BpmErrorCode code) {
                                super.onFailOnUiThread(code);
                                if(isFinishing()){
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows a generic failure toast; the message carried by
                                        // the error code is not displayed.
                                        Toast.makeText(ModifyPaymentPasswordActivity.this,"发生异常，修改失败！",Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        });
                    }catch(Exception e){
                        Toast.makeText(ModifyPaymentPasswordActivity.this,"支付密码修改发生异常",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ModifyPaymentPasswordActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void invalidContent() {

            }
        });
    }


}
