/*
 * Shows a help screen built from layout user_activity_deposit_help. init sets the title and looks
 * up tv_help_content but writes nothing to it, so the text shown is whatever that layout provides.
 */
package cn.ixririo.bpm.user.capital;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixririo.bpm.lib.ui.BaseToolbarActivity;
import cn.ixririo.bpm.user.R;

public class FixedDepositHelpActivity extends BaseToolbarActivity {

    TextView tv_help_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getConentView() {
        return R.layout.user_activity_deposit_help;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("帮助");

        tv_help_content = (TextView) findViewById(R.id.tv_help_content);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
