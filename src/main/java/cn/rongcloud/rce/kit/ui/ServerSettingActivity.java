/*
 * Lets the user enter a server host and port, checks them, and either downloads and saves that
 * company's app configuration or restarts the app so the new server takes effect. Each change to
 * the host, the port or the policy checkbox re-runs isInputValid, which enables or disables the
 * confirm button and shows or hides the error prompts. Confirm calls onExchangeServer, which
 * branches on the persisted COMPANY_SETTING_HAS_SET flag. A first-time setup fetches the
 * configuration, saves a CompanySetting as JSON and opens LoginActivity. A later change saves the
 * new address, then exitApp clears caches and login state and schedules a relaunch.
 */
package cn.rongcloud.rce.kit.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.bean.CompanySetting;
import cn.rongcloud.rce.base.task.ServerSettingTask;
import cn.rongcloud.rce.base.ui.ActivityLifecycleManager;
import cn.rongcloud.rce.base.ui.BaseBarActivity;
import cn.rongcloud.rce.base.ui.BaseWebActivity;
import cn.rongcloud.rce.base.ui.base.IBaseXPresenter;
import cn.rongcloud.rce.base.ui.widget.LoadingDialog;
import cn.rongcloud.rce.base.ui.widget.UserAgreementDialog;
import cn.rongcloud.rce.clouddisk.assist.db.CloudDiskDbManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.AppInfo;
import cn.rongcloud.rce.lib.log.RceLog;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * 公司设置页面
 */
public class ServerSettingActivity extends BaseBarActivity {

    /**
     * Passed to setResult by exitApp just before this activity finishes for the restart.
     */
    public static final int REQUEST_SETTING_CODE = 2019;
    public static final int SETTING_REQUEST_CODE = 9999;
    private static final String TAG = ServerSettingActivity.class.getSimpleName();
    private TextView mHostPromptTextView;
    private TextView mPortPromptTextView;
    private EditText mAppHostEdit;
    private EditText mAppPortEdit;
    private Button   mConfirmButton;
    /**
     * Shown while the configuration is fetched and during the exit sequence. It is dismissed in
     * the fetch callbacks, in the delayed exit runnable and in onBackPressed.
     */
    LoadingDialog        mLoadingDialog;
    private TextView     mPolicyTextView;
    private CheckBox     mPolicyCheckBox;
    /**
     * Asks for policy agreement once. The answer is kept in its own SPUtils store named by
     * USER_POLICY_AGREE.
     */
    private UserAgreementDialog mUserAgreementDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resizes the window when the keyboard opens, so the host and port fields and the confirm
        // button are not hidden by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.rce_activity_server_setting);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .init();
        mPolicyCheckBox = findViewById(R.id.policy_checkbox);
        mPolicyTextView = findViewById(R.id.policy_text);
        mPolicyTextView.getPaint()
                       .setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mPolicyTextView.getPaint()
                       .setAntiAlias(true); //抗锯齿

        mAppHostEdit = findViewById(R.id.app_server_url);
        mHostPromptTextView = findViewById(R.id.app_prompt_message);
        mConfirmButton = findViewById(R.id.confirm_action_button);
        mAppPortEdit = findViewById(R.id.app_port);
        mPortPromptTextView = findViewById(R.id.app_port_prompt_message);
        mLoadingDialog = LoadingDialog.create(this)
                                      .setDetailLabel(getString(R.string.rce_logging));
        // Fills the fields with the host and port that ServerSettingTask already holds, so a user
        // changing servers starts from the current values.
        mAppHostEdit.setText(ServerSettingTask.getInstance()
                                              .getHost());
        mAppPortEdit.setText(ServerSettingTask.getInstance()
                                              .getPort());
        // Validation runs on every keystroke, so the button state and the prompts always match the
        // current text.
        mAppHostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAppPortEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mConfirmButton.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPolicyTextView.setOnClickListener(v -> {
            Intent intent = new Intent(this, BaseWebActivity.class);
            // Opens the policy page bundled in the app's assets instead of fetching it over the
            // network.
            intent.putExtra(Constants.WEB_URL, "file:////android_asset/policy_easi.html");
            intent.putExtra(Constants.WEB_TITLE, getString(cn.rongcloud.rce.base.R.string.base_setting_policy));
            startActivity(intent);
        });
        // Builds apiServer with the same format string that isInputValid parses, so the address
        // that passed validation is the one sent to the server.
        mConfirmButton.setOnClickListener(view -> {
            String host = mAppHostEdit.getText().toString();
            String post = mAppPortEdit.getText()
                                      .toString();
            String apiServer = String.format(getString(R.string.rce_host_port_format), host, post);
            onExchangeServer(host, post, apiServer);
        });
        // Sets the starting button state from the prefilled values and the unchecked or restored
        // checkbox, before any edit happens.
        mConfirmButton.setEnabled(isInputValid());

        mPolicyCheckBox.setOnCheckedChangeListener(
                (compoundButton, b) -> {
                    mConfirmButton.setEnabled(isInputValid());
                });

        mUserAgreementDialog = new UserAgreementDialog(this);
        // Shows the agreement dialog only when no earlier agreement is stored. Agreeing stores
        // true and dismisses the dialog. Nothing else on this screen waits for it.
        boolean policyAgreed = SPUtils.getInstance(Constants.USER_POLICY_AGREE)
                                      .getBoolean(Constants.USER_POLICY_AGREE, false);
        if (!policyAgreed) {
            mUserAgreementDialog.show();
        }
        mUserAgreementDialog.setAgreementListener(() -> {
            SPUtils.getInstance(Constants.USER_POLICY_AGREE)
                   .put(Constants.USER_POLICY_AGREE, true);
            mUserAgreementDialog.dismiss();

        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Hides the base class's action bar, because this screen draws its own layout under the
        // immersion bar.
        actionBar.setActionBarVisibility(View.GONE);

    }

    /**
     * 交换服务
     */
    public void onExchangeServer(String host, String post, String apiServer) {
        // COMPANY_SETTING_HAS_SET is true only after a configuration fetch has succeeded. A new
        // server is then applied through a confirmed restart, not by loading it into the running
        // app.
        boolean hasSet = SPUtils.getInstance()
                                .getBoolean(Constants.COMPANY_SETTING_HAS_SET, false);
        if (hasSet) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setMessage(R.string.rce_exit_app_prompt)
                    .setPositiveButton(R.string.rce_confirm_text, (dialog, which) -> {
                                // Only the API URL, host and port are written here. The flag is
                                // set to false, so the next start treats the company as not yet
                                // configured.
                                CompanySetting company = new CompanySetting();
                                company.setApi_url(apiServer);
                                company.setHost(host);
                                company.setPort(post);
                                Gson gson = new Gson();
                                SPUtils.getInstance()
                                       .put(
                                               Constants.COMPANY_SETTING_HAS_SET,
                                               false);
                                SPUtils.getInstance()
                                       .put(
                                               Constants.COMPANY_SETTING_APP_DATA, gson.toJson(company));
                                exitApp();

                            }
                    )
                    .setNegativeButton(R.string.rce_cancel, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .create()
                    .show();


        } else {
            // First-time path: no company is configured yet, so the configuration is fetched
            // directly and the loading dialog blocks input until a callback runs.
            mLoadingDialog.show();
            RceApp.getInstance()
                  .appConfig(apiServer, new SimpleResultCallback<Boolean>() {
                      @Override
                      public void onSuccessOnUiThread(Boolean aBoolean) {
                          AppInfo appInfo = FeatureConfigManager.getInstance()
                                                                .getAppInfo();
                          CompanySetting company = new CompanySetting();
                          company.setApi_url(apiServer);
                          // Copies the display fields from the freshly loaded AppInfo into the
                          // CompanySetting, which is stored as JSON under COMPANY_SETTING_APP_DATA
                          // together with a true flag.
                          company.setCompany_abbr(appInfo.getTitle_name());
                          company.setCompany_icon(appInfo.getLogo());
                          company.setCompany_name(appInfo.getBottle_name());
                          company.setSplash_image(appInfo.getLaunch_logo_3x());
                          company.setHost(host);
                          company.setPort(post);
                          company.setWebSide(appInfo.getWebsite());
                          Gson gson = new Gson();
                          SPUtils.getInstance()
                                 .put(
                                         Constants.COMPANY_SETTING_HAS_SET,
                                         true);
                          SPUtils.getInstance()
                                 .put(
                                         Constants.COMPANY_SETTING_APP_DATA, gson.toJson(company));
                          // Download and upload records for the cloud disk are cleared only when
                          // that feature is enabled in the new configuration.
                          if (FeatureConfigManager.getInstance()
                                                  .getFeature(FeatureConfigManager.ConfigType.CONFIG_CLOUD_DISK)) {
                              //删除或清除数据
                              CloudDiskDbManager.Companion.get()
                                                          .deleteAllDownloadFileInfo();
                              CloudDiskDbManager.Companion.get()
                                                          .deleteAllUploadFileInfo();
                          }
                          // These managers are initialised with the application context after the
                          // configuration has loaded, so they outlive this activity.
                          ProviderConfig.init(getApplicationContext());
                          ActivityLifecycleManager.getInstance()
                                                  .init(ServerSettingActivity.this.getApplicationContext());
                          LockManager.getInstance()
                                     .init(getApplicationContext());

                          mLoadingDialog.dismiss();
                          // This screen finishes after starting LoginActivity, so Back from login
                          // does not return to server setup.
                          Intent intent = new Intent(ServerSettingActivity.this, LoginActivity.class);
                          startActivity(intent);
                          ServerSettingActivity.this.finish();
                      }

                      @Override
                      public void onFailOnUiThread(RceErrorCode rceErrorCode) {

                          RceLog.e(TAG, "Retrieving feature configurations fails.");

                          if (apiServer.startsWith("https")) {
                              String replace = apiServer.replace("https", "http");
                              mLoadingDialog.dismiss();
                              new AlertDialog.Builder(ServerSettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert)
                                      .setMessage(getString(R.string.rce_server_exchange_fail) + "\n" + replace)
                                      .setPositiveButton(R.string.rce_confirm_text, (dialog, which) -> onExchangeServer(host, post, replace))
                                      .setNegativeButton(R.string.rce_cancel, (dialog, which) -> dialog.dismiss())
                                      .setCancelable(false)
                                      .create()
                                      .show();
                          } else {
                              // Failures on an address that does not start with https only show a
                              // toast, and the user can edit the fields and try again.
                              mLoadingDialog.dismiss();
                              Toast.makeText(ServerSettingActivity.this, getString(R.string.rce_server_exchange_fail), Toast.LENGTH_LONG)
                                   .show();

                          }
                      }
                  });
        }


    }

    /**
     * The whole sequence runs on the main thread because it shows dialogs and posts to the
     * window's decor view.
     */
    private void exitApp() {

        runOnMainThread(() -> {
            mLoadingDialog.show();

            SPUtils.getInstance()
                   .put(
                           Constants.COMPANY_SETTING_HAS_SET, false);
            //清除缓存
            String webviewDir = getFilesDir().getParent() + "/app_webview";
            String cacheDir = getFilesDir().getParent() + "/cache";


            trimCache(webviewDir);
            trimCache(cacheDir);

            IMTask.getInstance()
                  .onLogout();

            // Unregisters the extension module registered under that simple class name, if there
            // is one, before the configuration is cleared and the app restarts.
            removeExtensionModule("RceExtensionModule");
            FeatureConfigManager.getInstance()
                                .clearConfig();
            // Waits 1500 ms so the loading dialog stays visible while the clean-up settles. Then
            // it dismisses the dialog and schedules the restart.
            getWindow().getDecorView()
                       .postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               mLoadingDialog.dismiss();
                               Intent intent = new Intent(RceApp.getInstance(), ServerSettingActivity.class);
                               // FLAG_ONE_SHOT lets the PendingIntent be used once. The RTC alarm
                               // at the current time fires at once and reopens this screen after
                               // the current activity finishes.
                               PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                               AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                               mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);

                               setResult(REQUEST_SETTING_CODE);
                               ServerSettingActivity.this.finish();


                           }
                       }, 1500);

        });

    }

    /**
     * Deletes a directory tree only when the path exists and is a directory. Exceptions are
     * printed and swallowed, so a failed clean-up does not stop exitApp.
     */
    private void trimCache(String path) {
        try {
            File dir = new File(path);
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: every child is removed before its parent directory. The first child
     * that cannot be deleted makes the whole call return false, and the remaining siblings are
     * left in place.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }

        // Plain files reach this line directly. Directories reach it only after all their children
        // have been deleted, because File.delete fails on a directory that is not empty.
        return dir != null && dir.delete();
    }

    @Override
    public void onBackPressed() {
        // Dismisses the loading dialog before the activity closes, so it does not outlive its
        // window.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public IBaseXPresenter onBindPresenter() {
        // This screen calls no presenter, so none is bound.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in a fixed order: host not empty, port not empty, port digits only, port within 1
     * to 65535, host and port form a parseable URL, policy checked. The prompts are hidden only
     * when every check passes.
     */
    private boolean isInputValid() {
        String host = mAppHostEdit.getText()
                                  .toString();
        String port = mAppPortEdit.getText()
                                  .toString();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (TextUtils.isEmpty(port)) {
            return false;
        } else {
            // A port such as "8a" fails here and shows the format prompt instead of the range
            // prompt.
            if (!isNumberText(port)) {
                setPortPromptText(getString(R.string.rce_port_error_prompt));
                return false;
            } else {
                // digit strings too long for an int are out of range as well
                int portNumber;
                try {
                    portNumber = Integer.parseInt(port);
                } catch (NumberFormatException e) {
                    portNumber = -1;
                }
                // For example, "70000" parses but is above 65535, and "0" is below 1, so both show
                // the range prompt. "99999999999" overflows int, becomes -1 and shows the same
                // prompt.
                if (portNumber < 1 || portNumber > 65535) {
                    setPortPromptText(getString(R.string.rce_port_range_prompt));
                    return false;
                }
            }
        }

        // OkHttp's HttpUrl.parse returns null for strings it cannot read as an http or https URL.
        // That null marks the host as invalid.
        String appServer = String.format(getString(R.string.rce_host_port_format), host, port);
        HttpUrl httpUrl = HttpUrl.parse(appServer);
        if (httpUrl == null) {
            setHostPromptText(getString(R.string.rce_host_error_prompt));
            return false;
        }

        // The checkbox is checked last, so an unchecked policy disables the button without showing
        // any host or port prompt.
        if (!mPolicyCheckBox.isChecked()) {
            return false;
        }
        mHostPromptTextView.setVisibility(View.GONE);
        mPortPromptTextView.setVisibility(View.GONE);
        return true;
    }

    private void setHostPromptText(String promptText) {
        mHostPromptTextView.setVisibility(View.VISIBLE);
        mHostPromptTextView.setText(promptText);
    }

    private void setPortPromptText(String promptText) {
        mPortPromptTextView.setVisibility(View.VISIBLE);
        mPortPromptTextView.setText(promptText);
    }

    /**
     * "[0-9]*" also matches an empty string. isInputValid rejects empty ports before this call,
     * while signs, spaces and other non-digits make it return false.
     */
    public boolean isNumberText(String inputText) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(inputText);
        return isNum.matches();
    }

    /**
     * Matches modules by exact simple class name and unregisters only the first match. An empty
     * name, or no match, leaves the module list unchanged.
     */
    private static void removeExtensionModule(String classSimpleName){

        IExtensionModule defaultModule = null;

        if (!TextUtils.isEmpty(classSimpleName)) {
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            for (IExtensionModule module : moduleList) {
                if (module.getClass().getSimpleName().equals(classSimpleName)) {
                    defaultModule = module;
                    break;
                }
            }
        }

        if (defaultModule != null) {
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
        }

    }
}
