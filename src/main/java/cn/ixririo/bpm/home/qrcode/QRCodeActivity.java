/*
 * Handles a scanned code by reading a JSON string from the launching intent and parsing it into a
 * sign-in description. It then submits a check-in for the cached user and writes the outcome into
 * a single text view. A parsing failure shows a failure label with the raw text. A non-empty
 * server result shows the success label, and a network error shows its message. The toolbar's back
 * arrow finishes the activity.
 */
package cn.ixririo.bpm.home.qrcode;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ixririo.bpm.home.R;
import cn.ixririo.bpm.home.bean.SignInTypeEntity;
import cn.ixririo.bpm.home.qrcode.task.QRCodeTask;
import cn.ixririo.bpm.lib.CacheTask;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.lib.ui.BaseAppActivity;

import com.alibaba.fastjson.JSON;

public class QRCodeActivity extends BaseAppActivity {

    private Toolbar toolbar;
    String signinTitle;
    String strJson;
    /**
     * Intent extra key under which callers must put the JSON string before starting this activity.
     */
    public static final String QRCODE_DATA = "QRCODE_DATA";
    TextView tv_signin_result;
    SignInTypeEntity signInTypeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_qrcode);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.home_ic_arrow_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The result view is looked up before addSignInInfo runs, because the parse-failure branch
        // writes to it immediately.
        tv_signin_result = (TextView) findViewById(R.id.tv_signin_result);
        strJson= getIntent().getStringExtra(QRCODE_DATA);
        addSignInInfo(strJson);
    }

    private void addSignInInfo(final String jsonStr) {
        boolean isSuccess = true;
        // Any exception from parsing or from reading the title, including a null parsed entity,
        // lands in the catch and skips the request.
        try {
            signInTypeEntity= JSON.parseObject(jsonStr, SignInTypeEntity.class);
            signinTitle=signInTypeEntity.signintitle;
        } catch (Exception e) {
            tv_signin_result.setText("解析失败:\n" + jsonStr);
            isSuccess = false;
        }

        if (isSuccess) {
            if(signInTypeEntity!=null) {
                // Sends the user id from CacheTask plus the type and code taken from the parsed
                // JSON.
                QRCodeTask.getInstance().addCheckIn(CacheTask.getInstance().getUserId(), signInTypeEntity.signintype, signInTypeEntity.signincode, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(final String result) {
                        // The callback may arrive after the user has left, so the update is
                        // skipped while the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any non-empty response string counts as success. An empty or
                                // null body shows the failure label.
                                if (!TextUtils.isEmpty(result)) {
                                    tv_signin_result.setText("签到成功");
                                } else {
                                    tv_signin_result.setText("签到失败");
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
                                tv_signin_result.setText(errorCode.getMsg());
                            }
                        });
                    }
                });
            }
        }
    }
}
