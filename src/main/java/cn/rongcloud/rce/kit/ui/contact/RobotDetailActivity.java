/*
 * Shows a robot's portrait and name in the colleague-detail layout. The robot is fetched by the
 * extra's id through UserTask, and the portrait is loaded with UserDetailActivity's shared helper
 * so that both screens use the same placeholder.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.UserBasicInfo;

/**
 * A robot's detail (e.g. the file-transfer assistant): portrait and name. Extra: Const.USER_ID.
 */
public class RobotDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_user_detail);
        // Only name and portrait are filled, so the layout's alias row is hidden.
        findViewById(R.id.rce_user_alias).setVisibility(View.GONE);
        // Until the answer arrives, the name stays empty and the portrait stays blank.
        UserTask.getInstance().getRobotUserInfo(getIntent().getStringExtra(Const.USER_ID), new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo robot) {
                ((TextView) findViewById(R.id.rce_user_name)).setText(robot.getName());
                UserDetailActivity.showPortrait((ImageView) findViewById(R.id.rce_user_portrait), robot.getPortraitUrl());
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_robot_detail);
        // The bar's option button is hidden because this screen has no actions.
        actionBar.setOptionVisible(View.GONE);
    }
}
