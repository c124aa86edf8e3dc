/*
 * Fills the detail layout twice: first from the intent's extras, so a card's name and portrait
 * appear at once, then from the staff record fetched through UserTask, which replaces them. Both
 * passes go through show, which also decides whether the alias row is visible. showPortrait is
 * package-visible so that RobotDetailActivity loads portraits the same way.
 */
package cn.rongcloud.rce.kit.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A colleague's detail: portrait, name and alias. Extras: Const.USER_ID, and optionally the name
 * (Const.USER_NAME) and portrait (Const.PORTRAIT) a card carried, shown until the staff record
 * has come. Also answers the implicit action cn.rongcloud.action.UserDetail.
 */
public class UserDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_user_detail);
        String userId = getIntent().getStringExtra(Const.USER_ID);
        // The extras carry no alias, so the alias row starts hidden.
        show(getIntent().getStringExtra(Const.USER_NAME), null, getIntent().getStringExtra(Const.PORTRAIT));
        UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // A record without a portrait URL gets a generated default avatar instead of the
                // placeholder.
                show(staffInfo.getName(), staffInfo.getAlias(), TextUtils.isEmpty(staffInfo.getPortraitUrl())
                        ? DefaultPortraitGenerate.generateDefaultAvatar(staffInfo) : staffInfo.getPortraitUrl());
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_user_detail);
        actionBar.setOptionVisible(View.GONE);
    }

    /**
     * May run twice on one screen, so every view is set each time and nothing is carried over from
     * the first pass.
     */
    private void show(String name, String alias, String portrait) {
        ((TextView) findViewById(R.id.rce_user_name)).setText(name);
        TextView aliasView = findViewById(R.id.rce_user_alias);
        // Both null and an empty alias hide the row.
        aliasView.setVisibility(TextUtils.isEmpty(alias) ? View.GONE : View.VISIBLE);
        aliasView.setText(alias);
        showPortrait((ImageView) findViewById(R.id.rce_user_portrait), portrait);
    }

    /**
     * The request is tied to the view's context; the default portrait shows while loading and
     * again if the load fails.
     */
    static void showPortrait(ImageView view, String portrait) {
        Glide.with(view.getContext()).load(portrait)
                .apply(RequestOptions.placeholderOf(R.drawable.rc_default_portrait).error(R.drawable.rc_default_portrait)).into(view);
    }
}
