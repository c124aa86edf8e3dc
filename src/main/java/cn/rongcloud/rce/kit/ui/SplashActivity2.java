/*
 * Launch screen that does one of two jobs. If a MainActivity is already alive, it hands an
 * incoming share or view intent to the cloud-disk save screen and closes. Otherwise it shows
 * SplashFragment and, one second after the first resume, either opens server setup or fetches the
 * app configuration. A successful fetch saves the company settings, initialises providers,
 * lifecycle tracking and the lock manager, and then doLoginProcess routes to MainActivity or
 * LoginActivity. A failed fetch switches the fragment to its retry button, which calls onReSyncAct
 * to fetch again.
 */
package cn.rongcloud.rce.kit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.bean.CompanySetting;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.utils.FileUtils;
import cn.rongcloud.rce.clouddisk.ui.activity.ShareFileSaveActivity;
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

public class SplashActivity2 extends AppCompatActivity implements SplashFragment.OnFragmentInteractionListener {

    /**
     * onActivityResult compares against this code, and a matching result reruns the login routing.
     */
    private static final int REQUEST_CODE = 100;
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Created by the first handleStepLogic call. onResume uses it as the "steps already started"
     * flag, and fetch failures are reported to it.
     */
    private SplashFragment splashFragment;
    /**
     * Kept so onDestroy can cancel the delayed start if the activity is destroyed during the
     * one-second wait.
     */
    private Runnable mSplashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A live MainActivity means the app is already running, so this instance only forwards the
        // incoming intent and finishes without any splash UI.
        if (ActivityLifecycleManager.getInstance().getActivity(MainActivity.class) != null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type   = intent.getType();

                // For ACTION_SEND the file comes as the EXTRA_STREAM uri. It is resolved to a path
                // and forwarded together with the intent's MIME type.
                if (Intent.ACTION_SEND.equals(action)) {
                    Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    String filePath = FileUtils.getFilePath(this, sharedUri);
                    Intent sintent = new Intent();
                    sintent.setClass(this, ShareFileSaveActivity.class);
                    sintent.putExtra("type", type);
                    sintent.putExtra("filePath", filePath);
                    startActivity(sintent);
                } else if (Intent.ACTION_VIEW.equals(action)) {
                    try {
                        Uri uri = intent.getData();
                        String filePath = FileUtils.getFilePath(this, uri);
                        Intent sintent = new Intent();
                        sintent.setClass(this, ShareFileSaveActivity.class);
                        sintent.setAction(Intent.ACTION_VIEW);
                        sintent.putExtra("type", type);
                        sintent.putExtra("filePath", filePath);
                        startActivity(sintent);
                    } catch (Exception e) {
                    }
                }

            // Runs for every action, including ones that match neither branch; in that case
            // nothing is opened at all.
            finish();
        } else {
            // Only the layout is set here; the startup steps wait until onResume.
            ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();

            setContentView(R.layout.rce_activity_splash);
        }
    }

    /**
     * 获取相关配置信息。
     */
    public void fetchConfigInfo() {
        // The same server address is used for the config request and is stored as the api url
        // after success.
        String appServer = ServerSettingTask.getInstance().getAppServer();
        RceApp.getInstance().appConfig(appServer, new SimpleResultCallback<Boolean>(){
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                // Read only inside the success callback, after appConfig has loaded the feature
                // configuration.
                AppInfo appInfo = FeatureConfigManager.getInstance().getAppInfo();

                // Builds a snapshot of the server and branding values and saves it as JSON with
                // the has-set flag. Later launches then skip server setup in handleStepLogic.
                CompanySetting companySetting = new CompanySetting();

                companySetting.setApi_url(ServerSettingTask.getInstance().getAppServer());
                companySetting.setCompany_abbr(appInfo.getTitle_name());
                companySetting.setCompany_icon(appInfo.getLogo());
                companySetting.setCompany_name(appInfo.getBottle_name());
                companySetting.setSplash_image(appInfo.getLaunch_logo_3x());
                companySetting.setHost(ServerSettingTask.getInstance().getHost());
                companySetting.setPort(ServerSettingTask.getInstance().getPort());
                companySetting.setWebSide(appInfo.getWebsite());
                Gson gson = new Gson();
                SPUtils.getInstance().put(Constants.COMPANY_SETTING_HAS_SET, true);
                SPUtils.getInstance().put(Constants.COMPANY_SETTING_APP_DATA, gson.toJson(companySetting));

                // These initialisations run only after a successful fetch, just before the login
                // routing.
                ProviderConfig.init(getApplicationContext());

                ActivityLifecycleManager.getInstance().init(getApplicationContext());

                LockManager.getInstance().init(SplashActivity2.this.getApplicationContext());

                doLoginProcess();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Nothing is persisted on failure. The fragment shows its retry button, and a
                // click re-enters fetchConfigInfo through onReSyncAct.
                RceLog.e(TAG, "Retrieving feature configurations fails.");
                splashFragment.onSyncFailed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts the steps; a later one would route a second time.
        if (splashFragment == null) {
            handleStepLogic();
        }
    }

    /**
     * Posts the routing decision on the decor view with a 1000 ms delay, so the splash image stays
     * on screen for at least that long.
     */
    private void handleStepLogic() {
        if (splashFragment == null) {
            splashFragment = SplashFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.rce_content, splashFragment).commit();
        }

        getWindow().getDecorView().postDelayed(mSplashRunnable = new Runnable() {
            @Override
            public void run() {
                // Replaces the splash image area with the loading spinner before any network work
                // starts.
                splashFragment.onlyShowProgressBar();
                // With company settings enabled, a device that has never saved them goes to
                // ServerSettingActivity and this screen finishes. Otherwise the configuration is
                // fetched from the stored server.
                if (Constants.COMPANY_SETTING_ENABLE) {

                    if (SPUtils.getInstance().getBoolean(Constants.COMPANY_SETTING_HAS_SET, false)) {
                        fetchConfigInfo();
                    } else {
                        Intent intent = new Intent(SplashActivity2.this, ServerSettingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    fetchConfigInfo();
                }
            }
        }, 1000);
    }

    @Override
    public void onReSyncAct() {
        fetchConfigInfo();
    }

    @Override
    protected void onDestroy() {
        RceLog.d(TAG, "onDestroy");
        // Null when handleStepLogic never ran, for example when onCreate finished early to forward
        // an intent.
        if (mSplashRunnable != null) {
            getWindow().getDecorView().removeCallbacks(mSplashRunnable);
        }
        super.onDestroy();
    }

    private void doLoginProcess() {
        RceApp.getInstance().initApp();
        CacheTask.getInstance().isCacheValid(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                // Cache login needs a valid cache and the two security values not both zero.
                // Example: valid cache, pwdSecurity 0, level 2 logs in from the cache. A valid
                // cache with both values 0, or any invalid cache, opens LoginActivity instead.
                boolean validCache = result;
                int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                int pwdSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();

                RceLog.d(TAG, "onCreate : validCache = " + validCache);
                Log.d(TAG, "onCreate : validCache = " + validCache);

                Intent intent = null;
                if (validCache && !(pwdSecurity == 0 && pwdSecurityLevel == 0)) {
                    AuthTask.getInstance().loginWithCache();
                    // The launching intent is reused, so its action, type and extras reach
                    // MainActivity together with the cloud-disk flag.
                    intent = getIntent();
                    intent.putExtra(Constants.SHARE_TO_CLOUD_DISK_ACTIVITY, true);
                    intent.setClass(SplashActivity2.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity2.this, LoginActivity.class);
                }
                startActivity(intent);
                // A fade replaces the default transition, and finish removes the splash from the
                // back stack.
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
        // Only results carrying REQUEST_CODE rerun the routing; other results are ignored.
        if (requestCode == REQUEST_CODE) {
            doLoginProcess();
        }
    }


}
