/*
 * Base screen for the moment kit that swaps each incoming context for RongMomentKit's
 * configuration context and sets up an immersive status bar with dark icons.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;

import io.rongcloud.moment.kit.RongMomentKit;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RongMomentKit.getInstance().createConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so subclasses that call super first have the bar set before
        // their layouts.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
               .init(); //所有子类都将继承这些相同的属性
        super.onCreate(savedInstanceState);
    }
}
