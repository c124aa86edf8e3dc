/*
 * Base screen that places a shared title bar above each subclass's own content. onCreate applies
 * the status bar setup, installs the bar layout through the superclass, caches its views and
 * routes the back and option taps to overridable hooks. The overridden setContentView methods then
 * put subclass layouts inside the content area instead of replacing the window. An inner ActionBar
 * object, handed to onCreateActionBar, is the handle subclasses use to change the bar's title,
 * icons and visibility. Permission results and the APK-install result are filtered here before
 * subclasses see them.
 */
package cn.rongcloud.rce.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.base.R;
import cn.rongcloud.rce.base.ui.base.IBasePresenter;
import cn.rongcloud.rce.base.ui.base.IBaseView;
import cn.rongcloud.rce.base.ui.base.activity.BaseActivity;
import cn.rongcloud.rce.base.utils.AppUtils;

import com.gyf.immersionbar.ImmersionBar;

import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utilities.PermissionCheckUtil;

public abstract class BaseBarActivity<P extends IBasePresenter> extends BaseActivity<P> implements IBaseView {
    public final String TAG = getClass().getSimpleName();
    protected ActionBar actionBar;

    private ViewGroup actionBarContainer;
    private ViewGroup titleLinearLayout;
    private ViewGroup contentLinearLayout;

    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView tvMidTitle;

    private ImageButton backImgBtn;
    private ImageButton optionImgBtn;
    private TextView optionTextView;

    @Override
    protected void attachBaseContext(Context base) {
        // Every screen built on this class runs on the context RongConfigurationManager returns
        // for the base context, not on the raw one.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar set up before the superclass onCreate: fitsSystemWindows keeps the layout
        // clear of the status bar, and dark status bar text is requested.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's own setContentView inflates
        // into contentLinearLayout, which is not found until the next lines.
        super.setContentView(R.layout.base_activity_bar);
        actionBarContainer = (ViewGroup) findViewById(R.id.rl_actionbar);
        backImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_back);
        optionImgBtn = (ImageButton) findViewById(R.id.imgbtn_nav_option);
        titleTextView = (TextView) findViewById(R.id.tv_nav_title);
        subTitleTextView = (TextView) findViewById(R.id.tv_nav_sub_title);
        titleLinearLayout = (LinearLayout) findViewById(R.id.ll_nav_title);
        contentLinearLayout = (LinearLayout) findViewById(R.id.ll_content);
        tvMidTitle = (TextView) findViewById(R.id.tv_nav_mid_title);
        optionTextView = (TextView) findViewById(R.id.tv_nav_option);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Runs last, after every bar view is found, so ActionBar calls made from an override
        // already have their views; an override that skips super leaves the actionBar field null.
        onCreateActionBar(new ActionBar());
    }

    @Override
    public void setContentView(int layoutResId) {
        // Subclasses must call this after super.onCreate, since contentLinearLayout is only set
        // there; the layout becomes a child of the content area, below the bar.
        LayoutInflater.from(this).inflate(layoutResId, contentLinearLayout);
    }

    @Override
    public void setContentView(View view) {
        contentLinearLayout.addView(view);
    }

    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Default back tap finishes the screen; subclasses override it to intercept.
     */
    public void onBackClick() {
        finish();
    }

    /**
     * Empty hooks for the option icon and option text taps; subclasses override them to react.
     */
    public void onOptionClick() {
    }

    public void onOptionTextClick() {

    }

    public class ActionBar {
        public ImageButton getBackView() {
            return backImgBtn;
        }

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

        public void setOptionVisible(int visible) {
            optionImgBtn.setVisibility(visible);
        }

        public void setTitle(String title) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        public void setTitle(int resId) {
            setTitle(getString(resId));
        }

        public void setSubTitle(String subTitle) {
            // Null or empty text hides the subtitle instead of showing a blank line; non-empty
            // text is shown and recoloured to white_54 on each call.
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

        public void setMiddleTitle(String text) {
            if (!TextUtils.isEmpty(text)) {
                tvMidTitle.setVisibility(View.VISIBLE);
                tvMidTitle.setText(text);
            } else {
                tvMidTitle.setVisibility(View.GONE);
            }
        }

        public ImageView getOptionImage() {
            return optionImgBtn;
        }

        public TextView getOptionText() {
            return optionTextView;
        }

        /**
         * 使用自定义标题栏，隐藏原有标题栏
         *
         * @param layoutResId 自定义标题栏布局
         * @return 自定义标题栏 View
         */
        public View setActionBar(int layoutResId) {
            backImgBtn.setVisibility(View.GONE);
            optionImgBtn.setVisibility(View.GONE);
            titleLinearLayout.setVisibility(View.GONE);
            // Inflated with attachToRoot false so the returned view is the custom layout itself,
            // sized by the container's layout params, and then added explicitly; the option text
            // view is left as it was.
            View view = LayoutInflater.from(BaseBarActivity.this).inflate(layoutResId, actionBarContainer, false);
            actionBarContainer.addView(view);
            return view;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the superclass when the request code is one of the listed fixed codes or
        // when PermissionCheckUtil.checkPermissions reports the permissions granted; otherwise it
        // shows the failure alert and the superclass never sees the result.
        if (requestCode == 255 || PermissionCheckUtil.checkPermissions(this, permissions) ||
                requestCode == 2222 || requestCode == 3333 || requestCode == 10086) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionCheckUtil.showRequestPermissionFailedAlter(this,
                    PermissionCheckUtil.getNotGrantedPermissionMsg(this, permissions, grantResults));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "onActivityResult, TAG = " + TAG + ", requestCode = " + requestCode +
                ", resultCode = " + resultCode + ", data = " + data);
        // When request REQUEST_INSTALL_PERMISSION returns OK, installs the APK whose path is
        // stored in AppUtils.mInstallApkPath.
        if (resultCode == RESULT_OK) {
            // The install reads the static AppUtils.mInstallApkPath, so that path must still hold
            // the APK chosen before the permission screen was opened.
            switch (requestCode) {
                case AppUtils.REQUEST_INSTALL_PERMISSION:
                    AppUtils.installApk(mBaseActivity, AppUtils.mInstallApkPath);
                    break;
            }
        }
    }
}
