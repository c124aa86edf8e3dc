/*
 * Base activity that places each subclass screen in a shared portrait layout under a toolbar whose
 * back arrow finishes the activity; onCreate inflates the subclass layout from getConentView into
 * the content frame and then calls init.
 */
package cn.ixririo.bpm.lib.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixririo.bpm.lib.R;

public abstract class BaseToolbarActivity extends BaseAppActivity {

    protected Toolbar base_tb;
    private TextView base_tv_title;

    private FrameLayout base_fl_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_toolbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        base_tb = (Toolbar) findViewById(R.id.base_tb);
        base_tb.setNavigationIcon(R.drawable.base_ic_arrow_back_left);
        setSupportActionBar(base_tb);
        // The default action bar title is hidden so that only base_tv_title shows a title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        base_tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        base_fl_content = (FrameLayout) findViewById(R.id.base_fl_content);
        // The subclass layout is inflated into base_fl_content before init runs, so init can look
        // up its own views.
        LayoutInflater.from(this).inflate(getConentView(),base_fl_content);
        init(savedInstanceState);
    }

    protected abstract int getConentView();
    protected abstract void init(Bundle savedInstanceState);
    /**
     * A null or empty title is ignored and any earlier text stays; a String argument picks this
     * overload over Activity.setTitle(CharSequence).
     */
    protected void setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            base_tv_title = (TextView) findViewById(R.id.base_tv_title);
            base_tv_title.setText(title);
        }
    }

}
