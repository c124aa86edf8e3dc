/*
 * Form for adding a bank card. On init it requests the first page of up to 100 banks and fills the
 * spinner with their names. In parallel it looks up the text fields and wires the confirm button.
 * On confirm it checks the inputs in order and builds a parameter map from the cached user id and
 * the fields. It then calls insertBankCard, where a non-null result returns result code 2 and
 * finishes, and a null result shows a toast. Request failures go only to the base callback
 * handling.
 */
package cn.ixririo.bpm.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.BaseToolbarReActivity;
import cn.ixririo.bpm.user.R;
import cn.ixririo.bpm.user.account.task.UserTask;
import cn.ixririo.bpm.user.bean.BankDataEntity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * 新增银行卡功能
 */
public class IncreaseBankCardActivity extends BaseToolbarReActivity {
    // UI组件 start
    NiceSpinner niceSpinner;
    /**
     * Optional field; sent as an empty string when left blank.
     */
    EditText et_bank_full_name;          //开户行全称（一般指支行）
    EditText et_bank_user_name;         //开户名
    EditText et_bank_card_no;        //银行卡号
    Button btn_confirm;
    // 分页参数
    int pageIndex = 1;
    int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_increase_bank_card;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("新增银行卡");

        // Looked up before the bank request is started so the async callback has a spinner to
        // fill.
        niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner_bank_name);

        UserTask.getInstance().getBankDataPage("", pageIndex, pageSize, new SimpleResultCallback<PageResult<List<BankDataEntity>>>() {
            @Override
            public void onSuccessOnUiThread(final PageResult<List<BankDataEntity>> listPageResult) {
                // An empty page leaves the spinner without data, so its text stays whatever it was
                // and the confirm check handles it.
                if (listPageResult.getData().size() > 0) {
                    if (!isFinishing()) {
                        IncreaseBankCardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only BankName is kept, in the order the page returns the
                                // entries.
                                List<String> bankNameList = new LinkedList<>(); //暂存银行名称字符串
                                for (BankDataEntity b: listPageResult.getData()) {
                                    bankNameList.add(b.BankName);
                                }
                                niceSpinner.attachDataSource(bankNameList);
                            }
                        });
                    }
                }

            }
            @Override
            public void onFailOnUiThread(BpmErrorCode error) {
                // No extra handling: on failure the spinner is simply not filled.
                super.onFailOnUiThread(error);
            }
        });

        et_bank_full_name = (EditText) findViewById(R.id.et_bank_full_name);
        et_bank_user_name = (EditText) findViewById(R.id.et_bank_user_name);
        et_bank_card_no = (EditText) findViewById(R.id.et_bank_card_no);
        et_bank_full_name = (EditText) findViewById(R.id.et_bank_full_name);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // The listener is a field initialised with the object, so it already exists when init
        // runs.
        btn_confirm.setOnClickListener(confirmBtnOnClickListener);

    }

    View.OnClickListener confirmBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run top to bottom and the first failure shows a toast and stops the submit.
            if (TextUtils.isEmpty(niceSpinner.getText())) {
                Toast.makeText(IncreaseBankCardActivity.this, "开户银行不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(et_bank_user_name.getText())) {
                Toast.makeText(IncreaseBankCardActivity.this, "开户名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(et_bank_card_no.getText())) {
                Toast.makeText(IncreaseBankCardActivity.this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only a minimum length is enforced: "123" is rejected, "1234" passes, and no other
            // format check is made.
            if (et_bank_card_no.getText().length()<4) {
                Toast.makeText(IncreaseBankCardActivity.this, "请检查银行卡号长度", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // Keys go to insertBankCard exactly as written, mixed case included, so their spelling
            // is part of the request.
            params.put("useR_CID", CacheTask.getInstance().getUserId());
            params.put("banK_NAME", TextUtils.isEmpty(niceSpinner.getText())? "" : niceSpinner.getText().toString());
            params.put("banK_USER_NAME", et_bank_user_name.getText().toString());
            params.put("banK_CARD_NO", et_bank_card_no.getText().toString());

            // The full branch name is optional, so a blank field is sent as "" instead of being
            // left out.
            params.put("banK_FULL_NAME", TextUtils.isEmpty(et_bank_full_name.getText())? "" : et_bank_full_name.getText().toString());

            UserTask.getInstance().insertBankCard(params, new SimpleResultCallback<String>() {
                @Override
                public void onSuccessOnUiThread(final String result) {
                    if (!isFinishing()) {
                        IncreaseBankCardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result counts as failure; any non-null string counts as
                                // success whatever its content.
                                if(result!=null){
                                    Intent intent=new Intent();
                                    // Result code 2 with an empty intent tells the caller a card
                                    // was added.
                                    IncreaseBankCardActivity.this.setResult(2, intent);
                                    IncreaseBankCardActivity.this.finish();
                                }else{
                                    Toast.makeText(IncreaseBankCardActivity.this, "添加银行卡失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
                @Override
                public void onFailOnUiThread(BpmErrorCode error) {
                    // Failure is left to the base callback; the form stays filled in, so the user
                    // can press confirm again.
                    super.onFailOnUiThread(error);
                }
            });
        }
    };


}
