/*
 * Shows the details of one fixed deposit, named by the "fixeddepositid" intent extra, and lets the
 * user settle it. init reads the id and calls getFixedDepositInfo, whose success callback stores
 * the result in mFixedDepositStatement and fills the rows. The toolbar text only acts once that
 * field is set: it opens payment-password verification, and onActivityResult, on result code 2,
 * asks for confirmation and then submits the settlement. A successful settlement reloads the
 * details, which hides the toolbar text, and posts a FixedDepositListRefreshEvent on the default
 * EventBus.
 */
package cn.ixririo.bpm.user.capital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.event.FixedDepositListRefreshEvent;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseToolbarActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.VerifyPaymentPasswordActivity;
import cn.ixririo.bpm.user.bean.FixedDepositStatement;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.allen.library.SuperTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import org.greenrobot.eventbus.EventBus;

public class FixedDepositInfoActivity extends BaseToolbarActivity {

    /**
     * Passed to startActivityForResult and matched again in onActivityResult to recognise the
     * verification result.
     */
    private static final int REQUEST_CODE_PAYPASSWORD_FIXEDDEPOSIT_SETTLE = 106;

    SuperTextView tv_deposit_id;
    SuperTextView tv_user_idcard;
    SuperTextView tv_deposit_type;
    SuperTextView tv_deposit_term;
    SuperTextView tv_interest_rate;
    SuperTextView tv_amount;
    SuperTextView tv_create_time;
    SuperTextView tv_expire_time;
    SuperTextView tv_has_expire;
    SuperTextView tv_is_statement;
    TextView ll_statement_info;
    LinearLayout ll_statement_accrual_info;
    SuperTextView tv_statement_time;
    SuperTextView tv_statement_accrual;

    TextView tbTextView;

    /**
     * Read from the launching intent in init; when it is null no details are ever requested.
     */
    String mFixedDepositId;
    /**
     * Null until the first successful load; the toolbar tap and the settlement submission both
     * read it.
     */
    FixedDepositStatement mFixedDepositStatement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with attachToRoot false so it gets the toolbar's layout params without being
        // attached; it is added explicitly after the click listener is set.
        tbTextView = (TextView) getLayoutInflater().inflate(R.layout.user_toolbar_textview,base_tb,false);
        tbTextView.setText("结算");
        tbTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until details have loaded, and also while allowPressed() from
                // the base class returns false.
                if (mFixedDepositStatement!=null&&allowPressed()){
                    Intent verifyIntent = new Intent(FixedDepositInfoActivity.this, VerifyPaymentPasswordActivity.class);
                    // The verification result comes back through onActivityResult with this
                    // request code.
                    startActivityForResult(verifyIntent, REQUEST_CODE_PAYPASSWORD_FIXEDDEPOSIT_SETTLE);
                }
            }
        });
        base_tb.addView(tbTextView);
    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_fixed_deposit_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("单据详情");
        // The caller must put the id under exactly this key.
        mFixedDepositId = getIntent().getStringExtra("fixeddepositid");
        tv_deposit_id = findViewById(R.id.tv_deposit_id);
        tv_user_idcard = findViewById(R.id.tv_user_idcard);
        tv_deposit_type = findViewById(R.id.tv_deposit_type);
        tv_deposit_term = findViewById(R.id.tv_deposit_term);
        tv_interest_rate = findViewById(R.id.tv_interest_rate);
        tv_amount = findViewById(R.id.tv_amount);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_expire_time = findViewById(R.id.tv_expire_time);
        tv_has_expire = findViewById(R.id.tv_has_expire);
        tv_is_statement = findViewById(R.id.tv_is_statement);
        ll_statement_info = findViewById(R.id.ll_statement_info);
        ll_statement_accrual_info = findViewById(R.id.ll_statement_accrual_info);
        tv_statement_time = findViewById(R.id.tv_statement_time);
        tv_statement_accrual = findViewById(R.id.tv_statement_accrual);
        // Without an id the rows stay empty, and because mFixedDepositStatement stays null the
        // toolbar tap does nothing.
        if (mFixedDepositId !=null){
            getFixedDepositInfo(mFixedDepositId);
        }
    }

    private void getFixedDepositInfo(String fixedDepositId){
        // Asynchronous request; it is called again after a successful settlement to refresh the
        // same screen.
        CapitalAndSaleTask.getInstance().getFixedDepositDetailViewModelById(fixedDepositId, new SimpleResultCallback<FixedDepositStatement>() {
            @Override
            public void onSuccessOnUiThread(FixedDepositStatement fixedDepositStatement) {
                // Skips updating views when the activity is already finishing.
                if (!isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before the rows are filled so a later settlement uses the
                            // latest loaded data.
                            mFixedDepositStatement = fixedDepositStatement;
                            tv_deposit_id.setRightString(mFixedDepositStatement.getFixedDepositNo());
                            tv_user_idcard.setRightString(mFixedDepositStatement.getIDCard());
                            // Only deposit type 1 has a label; any other value shows an empty
                            // string.
                            String depositType ="";
                            if (mFixedDepositStatement.getDepositType() == 1){
                                depositType = "活期转定期";
                            }
                            tv_deposit_type.setRightString(depositType);
                            tv_deposit_term.setRightString(mFixedDepositStatement.getFixedDepositTermName());
                            // The rate gets a percent sign appended, e.g. 3.5 shows as "3.5%", and
                            // the amount below gets a ¥ prefix.
                            tv_interest_rate.setRightString(mFixedDepositStatement.getFixedInterestRate()+"%");
                            tv_amount.setRightString("¥"+mFixedDepositStatement.getAmount());
                            // Strings longer than 10 characters are cut to their first 10, e.g. a
                            // 19-character timestamp keeps only its first 10 characters; strings
                            // of 10 or fewer are shown unchanged. The expiry and settlement times
                            // use the same rule.
                            tv_create_time.setRightString(10<mFixedDepositStatement.getCreateTime().length()?mFixedDepositStatement.getCreateTime().substring(0,10):mFixedDepositStatement.getCreateTime());
                            tv_expire_time.setRightString(10<mFixedDepositStatement.getExpireTime().length()?mFixedDepositStatement.getExpireTime().substring(0,10):mFixedDepositStatement.getExpireTime());
                            if (mFixedDepositStatement.isExpire()){
                                tv_has_expire.setRightString("是");
                            }else {
                                tv_has_expire.setRightString("否");
                            }
                            // Unsettled deposits keep the toolbar text visible; settled ones hide
                            // it and reveal the settlement rows.
                            if (!mFixedDepositStatement.isSettlement()){
                                tv_is_statement.setRightString("存款中");
                            }else {
                                tv_is_statement.setRightString("已结算");
                                tbTextView.setVisibility(View.GONE);
                                ll_statement_info.setVisibility(View.VISIBLE);
                                ll_statement_accrual_info.setVisibility(View.VISIBLE);
                                if (mFixedDepositStatement.isSettlement()){
                                    tv_statement_time.setRightString(10<mFixedDepositStatement.getSettlementTime().length()?mFixedDepositStatement.getSettlementTime().substring(0,10):mFixedDepositStatement.getSettlementTime());
                                    // The shown accrual is the sum of the fixed and overstep
                                    // accruals, e.g. 12.0 + 3.0 is shown as "15.0".
                                    tv_statement_accrual.setRightString(String.valueOf(mFixedDepositStatement.getFixedAccrual()+mFixedDepositStatement.getOverstepAccrual()));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a toast appears; any previously shown values stay on
                        // screen.
                        Toast.makeText(FixedDepositInfoActivity.this, "定期存款详情获取异常！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the verification screen continues; any other result code is
        // ignored.
        if (resultCode == 2){
            switch (requestCode){
                case REQUEST_CODE_PAYPASSWORD_FIXEDDEPOSIT_SETTLE:
                    StringBuilder sb = new StringBuilder();
                    // The confirmation text depends on expiry: an unexpired deposit gets a warning
                    // about settling early, an expired one a plain confirmation.
                    if (!mFixedDepositStatement.isExpire()){
                        sb.append("存款未到期，将以当前活期利率按天结息，请确定？");
                    }else {
                        sb.append("定期转活期结算，请确定？");
                    }
                    new XPopup.Builder(this)
                            .asConfirm("提示", sb.toString(),"取消","确定", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The loading popup cannot be dismissed by back or by touching
                                    // outside, so only the submission callbacks close it.
                                    LoadingPopupView loadingPopup = new XPopup.Builder(FixedDepositInfoActivity.this)
                                            .dismissOnBackPressed(false)
                                            .dismissOnTouchOutside(false)
                                            .asLoading("提交中");
                                    loadingPopup.show();
                                    // Submits the deposit's CID as a string, the cached user id
                                    // and 0d as the amount.
                                    CapitalAndSaleTask.getInstance().addFixedDepositStatement(String.valueOf(mFixedDepositStatement.getCID()), CacheTask.getInstance().getUserId(), 0d, new SimpleResultCallback<String>() {
                                        @Override
                                        public void onSuccessOnUiThread(String s) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Reloading shows the settled state, which hides the
                                                    // toolbar text so the deposit cannot be submitted
                                                    // again from this screen.
                                                    getFixedDepositInfo(mFixedDepositId);
                                                    loadingPopup.dismiss();
                                                    // Posted after a successful settlement so
                                                    // subscribers to FixedDepositListRefreshEvent are
                                                    // notified.
                                                    EventBus.getDefault().post(FixedDepositListRefreshEvent.getInstance(true));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailOnUiThread(BpmErrorCode errorCode) {
                                            super.onFailOnUiThread(errorCode);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingPopup.dismiss();
                                                    // The server's error message from errorCode is
                                                    // shown; the details are not reloaded.
                                                    Toast.makeText(FixedDepositInfoActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                }
                            }, null, false)
                            .show();
                    break;
            }
        }
    }

}
