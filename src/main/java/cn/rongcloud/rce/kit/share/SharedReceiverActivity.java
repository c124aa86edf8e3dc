/*
 * Hosts the share screen. Whenever the user backs out, or a forward started with
 * ShareListFragment's request code returns, it launches MainActivity in a new task before the
 * default back handling runs.
 */
package cn.rongcloud.rce.kit.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

public class SharedReceiverActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_share);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(R.string.rce_share_title);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // MainActivity is addressed by class name string inside this package, not by class
        // reference.
        intent.setClassName(getPackageName(), "cn.rongcloud.rce.kit.ui.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancel, returns to the main screen.
		if(requestCode == ShareListFragment.INTENT_REQUEST_SELECTED_FRIEND){
            onBackPressed();
		}
    }
}
