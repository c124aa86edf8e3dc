/*
 * Launch screen matching the cloud-disk variant, except that incoming shares go to
 * SharedReceiverActivity and MainActivity receives the share-to-friend flag. With a MainActivity
 * already running, it forwards SEND or VIEW intents and finishes. Otherwise, after the first
 * resume and a one-second delay, it either opens server setup or fetches configuration. On success
 * it stores company settings, initialises providers, lifecycle tracking and the lock manager, and
 * routes by cache validity. Fetch failures show SplashFragment's retry button, which calls
 * onReSyncAct to refetch.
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
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.share.SharedReceiverActivity;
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

import io.rong.notification.shortcutbadger.RLog;

public class SplashActivity3 extends AppCompatActivity implements SplashFragment.OnFragmentInteractionListener {

    /**
     * A result with this request code reruns doLoginProcess in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set by the first handleStepLogic call. It is the flag onResume checks and the target of
     * fetch-failure updates.
     */
    private SplashFragment splashFragment;
    /**
     * Stored so onDestroy can remove the pending one-second start.
     */
    private Runnable mSplashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing MainActivity means startup already happened, so only the share or view
        // hand-off runs and this screen closes.
        if (ActivityLifecycleManager.getInstance().getActivity(MainActivity.class) != null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type   = intent.getType();

            if (Intent.ACTION_SEND.equals(action)) {
                // 直接将原始 intent 转交给分享接收页
                intent.setClass(this, SharedReceiverActivity.class);
                // Because the same intent object is retargeted, its extras and MIME type arrive
                // unchanged, unlike the VIEW branch, which builds a new intent.
                startActivity(intent);
            } else if (Intent.ACTION_VIEW.equals(action)) {
                try {
                    // The data uri is resolved to a file path, and the VIEW forward carries only
                    // that path and the type. Exceptions are swallowed so the finish below still
                    // runs.
                    Uri uri = intent.getData();
                    RLog.d(TAG, "uri -->" + uri);
                    String filePath = FileUtils.getFilePath(this, uri);
                    RLog.d(TAG, "filePath -->" + filePath);
                    Intent sintent = new Intent();
                    sintent.setClass(this, SharedReceiverActivity.class);
                    sintent.setAction(Intent.ACTION_VIEW);
                    // The VIEW forward is started with FLAG_ACTIVITY_NEW_TASK; the SEND forward
                    // keeps the launching intent's own flags.
                    sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sintent.putExtra("type", type);
                    sintent.putExtra("filePath", filePath);
                    startActivity(sintent);
                } catch (Exception e) {
                }
            }

            // Runs for every action, so an intent matching neither branch just closes the screen.
            finish();
        } else {
            ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();

            // Only the layout is set; the fragment and the delayed start come from onResume.
            setContentView(R.layout.rce_activity_splash);
        }
    }

    /**
     * 获取相关配置信息。
     */
    public void fetchConfigInfo() {
        // This address feeds the config request and is saved as the api url on success.
        String appServer = ServerSettingTask.getInstance().getAppServer();
        RceApp.getInstance().appConfig(appServer, new SimpleResultCallback<Boolean>(){
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                // Safe to read here because appConfig reported success before this callback.
                AppInfo appInfo = FeatureConfigManager.getInstance().getAppInfo();

                // The snapshot is saved as JSON with the has-set flag, so the next launch's
                // handleStepLogic fetches directly instead of opening server setup.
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

                // Initialisation happens only after a successful fetch and before routing.
                ProviderConfig.init(getApplicationContext());

                ActivityLifecycleManager.getInstance().init(getApplicationContext());

                LockManager.getInstance().init(SplashActivity3.this.getApplicationContext());

                doLoginProcess();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Failure persists nothing and switches the fragment to the retry state.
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
     * The routing decision is posted with a 1000 ms delay, which keeps the splash image visible
     * that long.
     */
    private void handleStepLogic() {
        if (splashFragment == null) {
            splashFragment = SplashFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.rce_content, splashFragment).commit();
        }

        getWindow().getDecorView().postDelayed(mSplashRunnable = new Runnable() {
            @Override
            public void run() {
                // The splash image area is replaced by the spinner before any request is made.
                splashFragment.onlyShowProgressBar();
                // If company settings are enabled but have never been saved, the user is sent to
                // ServerSettingActivity. In every other case the configuration is fetched.
                if (Constants.COMPANY_SETTING_ENABLE) {

                    if (SPUtils.getInstance().getBoolean(Constants.COMPANY_SETTING_HAS_SET, false)) {
                        fetchConfigInfo();
                    } else {
                        Intent intent = new Intent(SplashActivity3.this, ServerSettingActivity.class);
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
        // Null when onCreate ended early and no start was ever posted.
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
                boolean validCache = result;
                int pwdSecurity = CacheTask.getInstance().getPwdSecurity();
                int pwdSecurityLevel = FeatureConfigManager.getInstance().getPasswordSecurityLevel();

                RceLog.d(TAG, "onCreate : validCache = " + validCache);
                Log.d(TAG, "onCreate : validCache = " + validCache);

                Intent intent = null;
                // Example: a valid cache with pwdSecurity 1 and level 0 logs in from the cache. A
                // valid cache with both values 0, or an invalid cache, opens LoginActivity.
                if (validCache && !(pwdSecurity == 0 && pwdSecurityLevel == 0)) {
                    AuthTask.getInstance().loginWithCache();
                    // Reusing the launching intent carries its action and extras to MainActivity
                    // along with the share-to-friend flag.
                    intent = getIntent();
                    intent.putExtra(Constants.SHARE_TO_FRIEND_ACTIVITY, true);
                    intent.setClass(SplashActivity3.this, MainActivity.class);
                } else {
                    intent = new Intent(SplashActivity3.this, LoginActivity.class);
                }
                startActivity(intent);
                // Fades replace the default transition, and finish drops the splash from the back
                // stack.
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
        // Other request codes are ignored.
        if (requestCode == REQUEST_CODE) {
            doLoginProcess();
        }
    }




}
