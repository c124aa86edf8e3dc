/*
 * Transfers an amount from the signed-in user to another employee, after a verification code has
 * been requested and entered. The payee is chosen by starting EmployeeListActivity for a result,
 * and onActivityResult stores the payee id and fills the four detail rows. The send-code button
 * asks the server for a code and starts the 60-second countdown only when the server answers true.
 * The confirm button checks the payee, amount and code, then disables itself while the request
 * runs. On success it locks every input and the confirm button stays disabled; a refused or failed
 * transfer enables the confirm button again.
 */
package cn.ixririo.bpm.user.capital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.utils.DecimalInputTextWatcher;
import cn.ixririo.bpm.lib.widgets.verifyview.CountDownButton;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.allen.library.SuperTextView;

public class CapitalTransferAccountActivity extends BaseToolbarReActivity {

    SuperTextView et_recevicer_name;
    SuperTextView tv_recevicer_sex;
    SuperTextView tv_recevicer_phone;
    SuperTextView tv_recevicer_dpt;

    CountDownButton btn_send_verify;
    EditText et_verify;
    EditText et_recevicer_amount;
    EditText et_remark;

    Button btn_confirm;

    /**
     * mToUserId is set only from the picker's result, and while it is empty the confirm button
     * stops with a toast.
     */
    String mToUserId;
    String mToUserName;
    String mToUserPhone;
    /**
     * onActivityResult checks this value to recognise replies from EmployeeListActivity.
     */
    private static final int REQUEST_CODE_CHOOSE_PERSON = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_capital_transfer_account;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setTitle("转账");

        et_recevicer_name = (SuperTextView) findViewById(R.id.et_recevicer_name);
        et_recevicer_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowPressed()) return;
                Intent intent = new Intent(CapitalTransferAccountActivity.this, EmployeeListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PERSON);
            }
        });

        tv_recevicer_sex = (SuperTextView) findViewById(R.id.tv_recevicer_sex);
        tv_recevicer_phone = (SuperTextView) findViewById(R.id.tv_recevicer_phone);
        tv_recevicer_dpt = (SuperTextView) findViewById(R.id.tv_recevicer_dpt);

        btn_send_verify = (CountDownButton) findViewById(R.id.btn_send_verify);
        btn_send_verify.setHintText("%d秒后重新获取");
        btn_send_verify.setCountdownTime(60);
        btn_send_verify.setText("获取验证码");
        btn_send_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowPressed()) return;
                CapitalAndSaleTask.getInstance().sendVerifyCodeTransferAccount(CacheTask.getInstance().getUserId(), new SimpleResultCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(final Boolean success) {
                        if (!CapitalTransferAccountActivity.this.isFinishing()) {
                            CapitalTransferAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The countdown starts and the code field gets focus only when
                                    // the server answers true. A false answer does nothing, so the
                                    // button stays ready for another tap.
                                    if (success) {
                                        btn_send_verify.onStart();
                                        et_verify.requestFocus();
                                        et_verify.selectAll();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(BpmErrorCode errorCode) {
                        // A failure is passed to the base callback only, so no countdown starts
                        // and the button can be tapped again.
                        super.onFailOnUiThread(errorCode);
                    }
                });

            }
        });

        et_recevicer_amount = (EditText) findViewById(R.id.et_recevicer_amount);
        // The watcher is set to decimal input with 2 decimal places, and this field's text is
        // parsed into the transfer amount below.
        et_recevicer_amount.addTextChangedListener(new DecimalInputTextWatcher(et_recevicer_amount, DecimalInputTextWatcher.Type.decimal, 2));

        et_verify = (EditText) findViewById(R.id.et_verify);
        et_remark = (EditText) findViewById(R.id.et_remark);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in the order payee, amount, code, and the first one that is
                // missing shows its toast and stops. The remark is optional and is sent as typed,
                // even when empty.
                if (TextUtils.isEmpty(mToUserId)) {
                    Toast.makeText(CapitalTransferAccountActivity.this, "请选择收款人", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_recevicer_amount.getText())) {
                    Toast.makeText(CapitalTransferAccountActivity.this, "请输入转账金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_verify.getText())) {
                    Toast.makeText(CapitalTransferAccountActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The button is disabled before the request to block a second submit. Each outcome
                // except success enables it again, so after a successful transfer the form stays
                // locked.
                btn_confirm.setEnabled(false);
                CapitalAndSaleTask.getInstance().addTransferAccount(CacheTask.getInstance().getUserId(), mToUserId, Float.parseFloat(et_recevicer_amount.getText().toString()), et_verify.getText().toString(), et_remark.getText().toString(), new SimpleResultCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(final Boolean success) {
                        if (!CapitalTransferAccountActivity.this.isFinishing()) {
                            CapitalTransferAccountActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A false answer shows a general failure toast. A failure
                                    // delivered through onFailOnUiThread shows the server's
                                    // message from errorCode instead.
                                    if (success) {
                                        Toast.makeText(CapitalTransferAccountActivity.this, "转账成功", Toast.LENGTH_SHORT).show();
                                        btn_confirm.setText("转账成功");
                                        btn_confirm.setBackgroundColor(CapitalTransferAccountActivity.this.getResources().getColor(R.color.user_orange));

                                        // 转账成功后锁定选择人员和输入数据
                                        et_recevicer_amount.setEnabled(false);
                                        et_verify.setEnabled(false);
                                        et_remark.setEnabled(false);

                                        // 锁定并取消倒计时后禁用发送验证码按钮
                                        btn_send_verify.onCancel();
                                        btn_send_verify.setEnabled(false);
                                        btn_send_verify.setBackgroundColor(CapitalTransferAccountActivity.this.getResources().getColor(R.color.user_gray));
                                        btn_send_verify.setOnClickListener(null);

                                        // 禁用最外层对象点击 无点击效果
                                        et_recevicer_name.setOnClickListener(null);

                                    } else {
                                        Toast.makeText(CapitalTransferAccountActivity.this, "转账失败", Toast.LENGTH_SHORT).show();
                                        btn_confirm.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(final BpmErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);

                        CapitalTransferAccountActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_confirm.setEnabled(true);
                                Toast.makeText(CapitalTransferAccountActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped here as well as after a successful transfer.
        super.onDestroy();
        btn_send_verify.onCancel();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x02 is the result code EmployeeListActivity sets when a row is tapped. Leaving the list
        // by going back gives a different code, so the current payee is kept.
        if (resultCode == 0x02 && requestCode == REQUEST_CODE_CHOOSE_PERSON) {
            // These keys must match the extras written by EmployeeListActivity. Its DptCid extra
            // is not read here.
            String UserId = data.getStringExtra("UserId");
            String Name = data.getStringExtra("Name");
            String Sex = data.getStringExtra("Sex");
            String Phone = data.getStringExtra("Phone");
            String DptName = data.getStringExtra("DptName");

            mToUserName = Name;
            mToUserId = UserId;
            mToUserPhone = Phone;

            // Choosing a payee again overwrites all four rows and the stored id.
            et_recevicer_name.setRightString(Name);
            tv_recevicer_sex.setRightString(Sex);
            tv_recevicer_phone.setRightString(Phone);
            tv_recevicer_dpt.setRightString(DptName);
        }
    }

}
