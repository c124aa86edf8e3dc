/*
 * Lets the user open a fixed deposit by choosing a term and entering an amount. init wires the
 * views and requests the term options, whose success fills four parallel arrays in the same order.
 * Picking a term from the popup list stores its index in arryposition and shows its rate. The
 * confirm button checks the index and the amount, then submits with the chosen term's id. Success
 * locks the inputs and posts a FixedDepositListRefreshEvent; failure re-enables the button.
 */
package cn.ixririo.bpm.user.capital;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.event.FixedDepositListRefreshEvent;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseToolbarActivity;
import cn.ixririo.bpm.lib.utils.DecimalInputTextWatcher;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.bean.FixedDepositTermOption;
import cn.ixririo.bpm.user.capital.task.CapitalAndSaleTask;

import com.allen.library.SuperTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FixedDepositIntoActivity extends BaseToolbarActivity {

    String sSessionID;
    String mPhone;

    SuperTextView tv_deposit_type;
    SuperTextView tv_deposit_term;
    SuperTextView tv_interest_rate;
    EditText et_deposit_amount;
    Button btn_confirm;

    /**
     * Parallel arrays built from the same option list, so one index refers to the same term in
     * each; all stay null until the options load.
     */
    String[] termNames;
    String[] termIds;
    double[] interestRates;
    double[] spans;

    /**
     * -1 means no term has been chosen; confirm refuses to submit until onSelect sets a real
     * index.
     */
    int arryposition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_fixed_deposit_into;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("转入");
        tv_deposit_type = findViewById(R.id.tv_deposit_type);
        tv_deposit_term = findViewById(R.id.tv_deposit_term);
        tv_deposit_term.setOnSuperTextViewClickListener(new SuperTextView.OnSuperTextViewClickListener() {
            @Override
            public void onClickListener(SuperTextView superTextView) {
                // The picker only opens after the options have loaded; before that, taps do
                // nothing.
                if (termNames!=null&&termIds!=null&&interestRates!=null){
                    new XPopup.Builder(FixedDepositIntoActivity.this)
                            .asCenterList("期限", termNames,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // The list position indexes the arrays directly
                                            // because termNames was filled in the same order as
                                            // termIds and interestRates.
                                            arryposition = position;
                                            tv_deposit_term.setRightString(text);
                                            // The rate is shown as the raw double with no percent
                                            // sign, e.g. 3.5 shows as "3.5".
                                            tv_interest_rate.setRightString(String.valueOf(interestRates[arryposition]));
                                        }
                                    })
                            .show();
                }
            }
        });
        tv_interest_rate = findViewById(R.id.tv_interest_rate);
        et_deposit_amount = findViewById(R.id.et_deposit_amount);
        et_deposit_amount.addTextChangedListener(new DecimalInputTextWatcher(et_deposit_amount, DecimalInputTextWatcher.Type.decimal,2));
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, so it closes whether validation passes or not.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_deposit_amount.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                // Checks run in order: term first, then amount; each failure shows a toast and
                // returns.
                if (arryposition<0){
                    Toast.makeText(FixedDepositIntoActivity.this, "请选择期限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only emptiness is checked here; the text is parsed with Double.parseDouble in
                // the submission call.
                if (TextUtils.isEmpty(et_deposit_amount.getText())){
                    Toast.makeText(FixedDepositIntoActivity.this, "请输入存入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled for the duration of the request so it cannot be submitted twice; only
                // the failure path enables it again.
                btn_confirm.setEnabled(false);
                XPopup.Builder builder = new XPopup.Builder(FixedDepositIntoActivity.this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false);
                LoadingPopupView loadingPopup = builder.asLoading("提交中");
                loadingPopup.show();
                // Sends the cached user id, the parsed amount and the selected term's id.
                CapitalAndSaleTask.getInstance().addFixedDeposit(CacheTask.getInstance().getUserId(), Double.parseDouble(et_deposit_amount.getText().toString()), String.valueOf(termIds[arryposition]), new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String s) {
                        if (!isFinishing()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the button stays disabled and the inputs are
                                    // locked, so this screen submits at most one deposit.
                                    et_deposit_amount.setEnabled(false);
                                    tv_deposit_term.setOnClickListener(null);
                                    tv_deposit_term.setEnabled(false);
                                    btn_confirm.setText("转  入 成  功");
                                    loadingPopup.dismiss();
                                    // Notifies subscribers to FixedDepositListRefreshEvent that a
                                    // deposit was added.
                                    EventBus.getDefault().post(FixedDepositListRefreshEvent.getInstance(true));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailOnUiThread(BpmErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (!isFinishing()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingPopup.dismiss();
                                    // Re-enabled so the user can retry after seeing the error
                                    // message.
                                    btn_confirm.setEnabled(true);
                                    Toast.makeText(FixedDepositIntoActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });

        // Term options are fetched once, during init; until they arrive the term picker stays
        // inactive.
        CapitalAndSaleTask.getInstance().getFixedDepositTermOptions(new SimpleResultCallback<List<FixedDepositTermOption>>() {
            @Override
            public void onSuccessOnUiThread(List<FixedDepositTermOption> fixedDepositTermOptions) {
                if (!isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty list leaves the arrays null, which keeps the picker
                            // inactive and confirm blocked at the term check.
                            if (fixedDepositTermOptions!=null&&fixedDepositTermOptions.size()>0){
                                termNames = new String[fixedDepositTermOptions.size()];
                                termIds = new String[fixedDepositTermOptions.size()];
                                interestRates = new double[fixedDepositTermOptions.size()];
                                spans = new double[fixedDepositTermOptions.size()];
                                for (int i=0;i<fixedDepositTermOptions.size();i++){
                                    termNames[i] = fixedDepositTermOptions.get(i).getName();
                                    termIds[i] = fixedDepositTermOptions.get(i).getCid();
                                    interestRates[i] = fixedDepositTermOptions.get(i).getInterestRate();
                                    spans[i] = fixedDepositTermOptions.get(i).getSpan();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailOnUiThread(BpmErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                if (!isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the server's message is shown; the arrays stay null
                            // and no retry is made.
                            Toast.makeText(FixedDepositIntoActivity.this, errorCode.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
