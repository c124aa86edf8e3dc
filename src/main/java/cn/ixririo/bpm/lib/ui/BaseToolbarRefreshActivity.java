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

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * As BaseToolbarActivity, with the content in a pull-to-refresh, load-more layout.
 */
public abstract class BaseToolbarRefreshActivity extends BaseAppActivity {

    protected Toolbar base_tb_refresh;
    protected RefreshLayout base_srl_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_toolbar_refresh);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        base_tb_refresh = (Toolbar) findViewById(R.id.base_tb_refresh);
        base_tb_refresh.setNavigationIcon(R.drawable.base_ic_arrow_back_left);
        setSupportActionBar(base_tb_refresh);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        base_tb_refresh.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        base_srl_refresh = (RefreshLayout) findViewById(R.id.base_srl_refresh);
        LayoutInflater.from(this).inflate(getConentView(), (FrameLayout) findViewById(R.id.base_fl_content_refresh));
        init(savedInstanceState);
    }

    protected abstract int getConentView();

    protected abstract void init(Bundle savedInstanceState);

    protected void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.base_tv_title_refresh)).setText(title);
        }
    }
}
