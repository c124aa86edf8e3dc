/*
 * Base activity that wraps every subclass screen in a shared layout made of a custom action bar
 * and a content area. onCreate sets up the immersive status bar and inflates rcj_activity_base
 * through the superclass setContentView. It then looks up the bar's views, wires back and option
 * clicks to overridable hooks, and hands a new ActionBar to onCreateActionBar. The overridden
 * setContentView methods place subclass layouts inside ll_content instead of replacing the whole
 * window, so they only work after this onCreate has run. ActionBar is an inner class that edits
 * the outer activity's bar views.
 */
package com.syratix.ecim.attendance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity;
import cn.rongcloud.rce.lib.log.RceLog;

import com.gyf.immersionbar.ImmersionBar;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utilities.PermissionCheckUtil;

/**
 * @Description: 公共父Activity
 */
public abstract class BaseRcjActivity<P extends IBasePresenter> extends BaseActivity<P> implements IBaseView {
    protected final String TAG = getClass().getSimpleName();
    private ViewGroup actionBarContainer;
    private ViewGroup titleLinearLayout;
    private ViewGroup contentLinearLayout;
    protected BaseRcjActivity<P>.ActionBar actionBar;
    private TextView titleTextView;
    private TextView subTitleTextView;
    private ImageButton optionImgBtn;
    private ImageButton backImgBtn;
    private TextView tvMidTitle;
    private TextView optionTextView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every subclass gets its base context from RongConfigurationManager rather than the raw
        // context passed in.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RceLog.i(TAG, "onCreate, savedInstanceState = " + savedInstanceState);
        // The status bar is configured before super.onCreate and before any content is set.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
        super.onCreate(savedInstanceState);

        // super.setContentView is required here: the overridden version would inflate into
        // contentLinearLayout, which is still null at this point.
        super.setContentView(R.layout.rcj_activity_base);
        actionBarContainer = (ViewGroup) findViewById(R.id.rl_actionbar);
        backImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_back);
        optionImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_option);
        titleTextView = (TextView) findViewById(R.id.tv_nav_title);
        subTitleTextView = (TextView) findViewById(R.id.tv_nav_sub_title);
        titleLinearLayout = (LinearLayout) findViewById(R.id.ll_nav_title);
        contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
        tvMidTitle = findViewById(R.id.tv_nav_mid_title);
        optionTextView = findViewById(R.id.tv_nav_option);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
        optionImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick();
            }
        });
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionTextClick();
            }
        });
        // Runs last because ActionBar's methods touch the views found above; a subclass that
        // overrides onCreateActionBar without calling super leaves actionBar, and so
        // getCustomActionBar, null.
        this.onCreateActionBar(new ActionBar());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with contentLinearLayout as the parent, so the layout is attached below the
        // action bar rather than replacing it.
        LayoutInflater.from(this).inflate(layoutResID, contentLinearLayout);
    }

    @Override
    public void setContentView(View view) {
        contentLinearLayout.addView(view);
    }

    public void onCreateActionBar(BaseRcjActivity<P>.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * The default back action closes the screen; subclasses override it to intercept.
     */
    public void onBackClick() {
        this.finish();
    }

    /**
     * Empty hooks for the option icon and the option text; clicks on them do nothing unless a
     * subclass overrides these.
     */
    public void onOptionClick() {

    }

    public void onOptionTextClick() {

    }

    public BaseRcjActivity<P>.ActionBar getCustomActionBar() {
        return this.actionBar;
    }

    public class ActionBar {
        public ActionBar() {
        }

        public void setBackDrawable(Drawable drawable) {
            backImgBtn.setVisibility(View.VISIBLE);
            backImgBtn.setImageDrawable(drawable);
        }

        public void setOptionDrawable(Drawable drawable) {
            optionImgBtn.setVisibility(View.VISIBLE);
            optionImgBtn.setImageDrawable(drawable);
        }

        /**
         * Affects only the image button; the option text view keeps its own visibility.
         */
        public void setOptionVisible(int visibility) {
            optionImgBtn.setVisibility(visibility);
        }

        public void setTitle(String title) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        public void setTitle(int rid) {
            this.setTitle(getString(rid));
        }

        /**
         * Null or empty text hides the subtitle; otherwise it is shown in the white_54 color.
         */
        public void setSubTitle(String subTitle) {
            if (!TextUtils.isEmpty(subTitle)) {
                subTitleTextView.setVisibility(View.VISIBLE);
                subTitleTextView.setText(subTitle);
                subTitleTextView.setTextColor(getResources().getColor(R.color.white_54));
            } else {
                subTitleTextView.setVisibility(View.GONE);
            }
        }

        public void setActionBarVisibility(int visibility) {
            actionBarContainer.setVisibility(visibility);
        }

        public void setMiddleTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(title);
            } else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        public ImageView getOptionImage() {
            return optionImgBtn;
        }

        public TextView getOptionText(){
            return optionTextView;
        }

        /**
         * Replaces the standard bar content: back, option image and title block are hidden, while
         * the option text and middle title are left as they are. Because a parent is given, the
         * layout is attached and the returned view is actionBarContainer itself, not the inflated
         * root.
         */
        public View setActionBar(int layoutId) {
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.GONE);
            return LayoutInflater.from(BaseRcjActivity.this).inflate(layoutId, actionBarContainer);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 255 is always passed on without checking. For any other code the result
        // reaches the superclass only when PermissionCheckUtil reports the permissions as held;
        // otherwise an alert naming the missing ones is shown instead.
        if (requestCode == 255 || PermissionCheckUtil.checkPermissions(this, permissions)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this, PermissionCheckUtil.getNotGrantedPermissionMsg(this, permissions, grantResults));
        }
    }
}
