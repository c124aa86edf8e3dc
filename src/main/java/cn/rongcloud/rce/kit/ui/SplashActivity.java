/*
 * Decides where the app goes at launch. After the user agrees to the policy, it shows
 * SplashFragment and, after one second, either sends an unconfigured company to
 * ServerSettingActivity or fetches the app configuration from the saved server. A successful fetch
 * saves the CompanySetting, initialises the shared managers and checks the login cache, which
 * leads to MainActivity or LoginActivity. A failed fetch is reported to the fragment, which can
 * request a retry through onReSyncAct.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.bean.CompanySetting;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.ui.widget.UserAgreementDialog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.AppInfo;
import cn.rongcloud.rce.lib.log.RceLog;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

public class SplashActivity extends AppCompatActivity implements SplashFragment.OnFragmentInteractionListener {
    private static final String TAG      = SplashActivity.class.getSimpleName();
    /**
     * When onActivityResult receives this request code, it runs the login routing.
     */
    private static final int    REQUEST_CODE = 100;
    private SplashFragment splashFragment;
    private UserAgreementDialog mUserAgreementDialog;
    /**
     * Keeps a reference to the delayed step so onDestroy can cancel it.
     */
    private Runnable mSplashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher brings an existing task to the front, this new splash instance
        // finishes at once, so the running screens stay as they were.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.rce_activity_splash);

        mUserAgreementDialog = new UserAgreementDialog(this);
        // Agreeing stores the choice and then continues the startup. Without an agreement, startup
        // stays on this dialog.
        mUserAgreementDialog.setAgreementListener(() -> {
            SPUtils.getInstance(Constants.USER_POLICY_AGREE)
                   .put(Constants.USER_POLICY_AGREE, true);
            mUserAgreementDialog.dismiss();
            handleStepLogic();
        });
        boolean policyAgreed = SPUtils.getInstance(Constants.USER_POLICY_AGREE)
                                      .getBoolean(Constants.USER_POLICY_AGREE, false);
        if (!policyAgreed) {
            mUserAgreementDialog.show();
        } else {
            handleStepLogic();
        }
    }

    /**
     * Fetches the configuration from the server address stored in ServerSettingTask. Success and
     * failure callbacks both run on the UI thread.
     */
    public void fetchConfigInfo () {

        String appServer = ServerSettingTask.getInstance()
                                            .getAppServer();
        RceApp.getInstance()
              .appConfig(appServer,
                      new SimpleResultCallback<Boolean>() {
                          @Override
                          public void onSuccessOnUiThread(Boolean aBoolean) {

                              AppInfo appInfo = FeatureConfigManager.getInstance()
                                                                    .getAppInfo();
                              CompanySetting company = new CompanySetting();
                              // Host, port and API URL are read back from ServerSettingTask, not
                              // from the fetch result, so the stored address stays the same as the
                              // one the request used.
                              company.setApi_url(ServerSettingTask.getInstance()
                                                                  .getAppServer());
                              company.setCompany_abbr(appInfo.getTitle_name());
                              company.setCompany_icon(appInfo.getLogo());
                              company.setCompany_name(appInfo.getBottle_name());
                              company.setSplash_image(appInfo.getLaunch_logo_3x());
                              company.setHost(ServerSettingTask.getInstance()
                                                               .getHost());
                              company.setPort(ServerSettingTask.getInstance()
                                                               .getPort());
                              company.setWebSide(appInfo.getWebsite());
                              Gson gson = new Gson();
                              SPUtils.getInstance()
                                     .put(
                                             Constants.COMPANY_SETTING_HAS_SET,
                                             true);
                              SPUtils.getInstance()
                                     .put(
                                             Constants.COMPANY_SETTING_APP_DATA, gson.toJson(company));
                              // These managers are initialised before doLoginProcess, so they are
                              // ready when MainActivity or LoginActivity opens.
                              ProviderConfig.init(getApplicationContext());
                              ActivityLifecycleManager.getInstance()
                                                      .init(SplashActivity.this.getApplicationContext());
                              LockManager.getInstance()
                                         .init(getApplicationContext());
                              doLoginProcess();
                          }

                          @Override
                          public void onFailOnUiThread(RceErrorCode rceErrorCode) {

                              RceLog.e(TAG, "Retrieving feature configurations fails.");
                              // The fragment shows the sync failure. A retry comes back through
                              // onReSyncAct.
                              splashFragment.onSyncFailed();
                          }
                      });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The fragment is added only once. The delayed step runs 1000 ms later, so the splash is
     * visible before the app moves on.
     */
    private void handleStepLogic() {

        if (splashFragment == null) {
            splashFragment = SplashFragment.newInstance();
            getFragmentManager().beginTransaction()
                                .add(R.id.rce_content, splashFragment)
                                .commit();
        }

        getWindow().getDecorView()
                   .postDelayed(mSplashRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        splashFragment.onlyShowProgressBar();
                                        // With company setup enabled and no successful setup
                                        // saved, the user is sent to enter a server. Otherwise the
                                        // stored server is used directly.
                                        if (Constants.COMPANY_SETTING_ENABLE) {
                                            boolean hasSet = SPUtils.getInstance()
                                                                    .getBoolean(Constants.COMPANY_SETTING_HAS_SET, false);
                                            if (!hasSet) {
                                                Intent intent = new Intent(SplashActivity.this, ServerSettingActivity.class);
                                                SplashActivity.this.startActivity(intent);
                                                SplashActivity.this.finish();
                                            } else {
                                                fetchConfigInfo();
                                            }
                                        } else {
                                            fetchConfigInfo();
                                        }


                                    }
                                }
                           ,
                           1000);
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        // Cancels the delayed step, so it cannot start another activity or touch the fragment
        // after this activity is destroyed.
        if (mSplashRunnable != null) {
            getWindow().getDecorView()
                       .removeCallbacks(mSplashRunnable);
        }
        super.onDestroy();
    }

    /**
     * 登录流程
     */
    private void doLoginProcess() {

        // Initialises the app before the cache check, so that loginWithCache and the next screen
        // work on an initialised app.
        RceApp.getInstance()
              .initApp();

        CacheTask.getInstance().isCacheValid(
                new SimpleResultCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean aBoolean) {
                        boolean isValidCache = aBoolean;
                        int cachePasswordSecurityLevel = CacheTask.getInstance()
                                                                  .getPwdSecurity();
                        int passwordSecurityLevel = FeatureConfigManager.getInstance()
                                                                        .getPasswordSecurityLevel();
                        RceLog.d(TAG, "onCreate : validCache = " + isValidCache);
                        Log.d(TAG, "onCreate : validCache = " + isValidCache);
                        Intent intent;
                        // && binds tighter than ||. Login is required when the cache is invalid,
                        // or when both security levels are 0. For example, a valid cache with
                        // cache level 0 and server level 2 gives false, so the user goes to
                        // MainActivity.
                        boolean needLogin = !isValidCache || cachePasswordSecurityLevel == 0
                                && passwordSecurityLevel == 0;

                        if (!needLogin) {
                            AuthTask.getInstance()
                                    .loginWithCache();
                            // Reuses the launch intent and only changes its target, so any extras
                            // and data from the launch reach MainActivity.
                            intent = getIntent();
                            intent.setClass(SplashActivity.this, MainActivity.class);
                        } else {
                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);
                        // Applies a fade in place of the default transition, then finishes the
                        // splash so Back does not return to it.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        finish();
                    }
                });
    }


    private void goLoginProcess() {

        // Follows the same steps as doLoginProcess: initialise, check the cache and open
        // MainActivity or LoginActivity.
        RceApp.getInstance()
              .initApp();

        CacheTask.getInstance().isCacheValid(
                new SimpleResultCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean aBoolean) {
                        boolean isValidCache = aBoolean;
                        int cachePasswordSecurityLevel = CacheTask.getInstance()
                                                                  .getPwdSecurity();
                        int passwordSecurityLevel = FeatureConfigManager.getInstance()
                                                                        .getPasswordSecurityLevel();
                        RceLog.d(TAG, "onCreate : validCache = " + isValidCache);
                        Log.d(TAG, "onCreate : validCache = " + isValidCache);
                        Intent intent;
                        boolean needLogin = !isValidCache || cachePasswordSecurityLevel == 0
                                && passwordSecurityLevel == 0;

                        if (!needLogin) {
                            AuthTask.getInstance()
                                    .loginWithCache();
                            intent = getIntent();
                            intent.setClass(SplashActivity.this, MainActivity.class);
                        } else {
                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RceLog.d(TAG, "onActivityResult");
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE continues into the login routing. Other results are passed to the base
        // class and nothing else happens.
        if (requestCode == REQUEST_CODE) {
            doLoginProcess();
        }
    }

    @Override
    public void onReSyncAct() {
        // Called by SplashFragment to retry the configuration fetch after a failure.
        fetchConfigInfo();
    }
}
