/*
 * Holds one feature configuration (ConfigInfo) for the process and answers feature-switch and
 * address queries from it. The constructor loads it from the default SharedPreferences as JSON;
 * syncConfigFromServer replaces it when a fetch of "/configuration/all" returns a body. init must
 * run before getInstance. Most single-value accessors fall back to "", 0 or a new object when a
 * sub-object is missing, but getFeature and the plain getters read sub-objects without such
 * checks. A successful sync swaps the in-memory config, notifies the TaskDispatcher and the
 * caller, then persists the JSON and a whiteboard URL string.
 */
package cn.rongcloud.rce.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.config.model.AppInfo;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.ScreenProjection;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;

import io.rong.common.RLog;

/**
 * 描述: 配置信息功能管理<br/>
 * 功能: <br/>
 * 1. 从sp获取配置信息<br/>
 * 2. 从服务器同步配置信息<br/>
 */
public class FeatureConfigManager {
    public static final String TAG = FeatureConfigManager.class.getSimpleName();
    /**
     * Names a separate private preferences file that holds only the whiteboard URL entry; the full
     * server config is kept in the default preferences instead.
     */
    private static final String RCE_SP = "RceSp";//存储config信息，不加encrypt
    private static final String CONFIG_SERVER_URL = "/configuration/all";
    public static final String CONFIG_NET_TYPE = "";
    /**
     * Key under the default preferences for the serialized ConfigInfo JSON: written by a
     * successful sync, read by loadConfig, and removed by clearConfig.
     */
    private static final String CONFIG_SERVER_SP = "SERVER_CONFIG" + CONFIG_NET_TYPE;//存储config信息，不加encrypt
    private static final String CONFIG_SERVER_WHITE_BOARD_SP = "SERVER_CONFIG_WHITE_BOARD";//存储config信息，不加encrypt
    /**
     * Set by init; each call to init replaces it with a fresh instance that reloads the cache from
     * preferences.
     */
    private static FeatureConfigManager mInstance;
    /**
     * True when mConfig came from a cache that passed the check in loadConfig, or from a
     * successful sync; false when mConfig is a blank default.
     */
    private boolean isExistCache = false;
    /**
     * Read by every accessor; assigned in loadConfig and replaced wholesale on each successful
     * sync.
     */
    private ConfigInfo mConfig;
    private HttpClientHelper mHttpClient; // 获取服务器地址全局config
    private SharedPreferences mSharedPre;
    private Gson mGson;
    private TaskDispatcher dispatcher;
    private SharedPreferences preferences;

    private FeatureConfigManager(Context context, HttpClientHelper client, TaskDispatcher dispatcher) {
        mHttpClient = client;
        mSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        mGson = new Gson();
        this.dispatcher = dispatcher;
        preferences = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
        // Runs last because loadConfig needs mSharedPre and mGson, which are assigned above.
        loadConfig();
    }

    public static FeatureConfigManager getInstance() {
        if (null == mInstance) {
            // Callers that reach this before init get an exception rather than a null manager.
            throw new IllegalArgumentException("Feature config manager not initial yet!");
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public static void init(Context context, HttpClientHelper httpClient, TaskDispatcher dispatcher) {
        mInstance = new FeatureConfigManager(context, httpClient, dispatcher);
    }

    /**
     * 获取功能开关状态
     *
     * @param type 具体功能类型
     * @return 是否开启 true on, false off
     */
    public boolean getFeature(ConfigType type) {
        // Every ConfigType constant has a case, so the default branch is reached by none of them;
        // a null type makes the switch throw NullPointerException.
        switch (type) {
            case CONFIG_REDPACKET://RedPacket开关状态
                return mConfig.getFeatures().getRedPacket().getEnable();
            case CONFIG_VOIP://电话开关状态
                return mConfig.getFeatures().getVoip().getEnable();
            case CONFIG_PIN://匿名聊天开关状态
                return mConfig.getFeatures().getPin().getEnable();
            case CONFIG_MOMENT://朋友圈开关状态
                return mConfig.getFeatures().getMoment().isEnable();
            case CONFIG_FRIEND://好友认证开关状态
                return mConfig.getFeatures().getFriend().getEnable();
            case CONFIG_ORG_STRUCTURE://多级组织架构
                return mConfig.getFeatures().getOrganization().getEnable();
            case CONFIG_REGISTRATION://注册开关状态
                return mConfig.getFeatures().getRegistration().getEnable();
            case CONFIG_VOICE_INPUT://语音文本开关状态
                return mConfig.getFeatures().getVoiceInput().getEnable();
            case CONFIG_LOCATION://位置开关状态
                return mConfig.getFeatures().getLocation().getEnable();
            case CONFIG_WORK://工作应用开关状态
                return mConfig.getFeatures().getWork().getEnable();
            case CONFIG_EMOTICON://表情开关状态
                return mConfig.getFeatures().getEmoticon().getEnable();
            case CONFIG_CONF_CALL://员工呼叫工作号
                // CONFIG_CONF_CALL and CONFIG_CONF_CALL_VISITOR_ENABLE read two different flags on
                // the same call sub-object.
                return mConfig.getFeatures().getCall().getStaffEnable();
            case CONFIG_CONF_CALL_VISITOR_ENABLE://游客呼叫工作号
                return mConfig.getFeatures().getCall().getVisitorEnable();
            case CONFIG_SMS_ENABLE:
                return mConfig.getFeatures().getSms().getEnable();
            case CONFIG_PRIVACY:
                // This case returns whether the mobile number is displayed, not an enable switch.
                return mConfig.getFeatures().getPrivacy().isDisplayMobile();
            case CONFIG_WATER_MARK_ENABLE:
                return mConfig.getFeatures().getWaterMark().getEnable();
            case CONFIG_PUSH:
                return mConfig.getFeatures().getPush().isEnable();
            case CONFIG_QR_CODE:
                return mConfig.getFeatures().getQrCode().isLoginEnable();
            case CONFIG_REMOTE_CONTROL:
                return mConfig.getFeatures().getRemoteControl().getEnable();
            case CONFIG_AUDIO:
                // CONFIG_AUDIO and CONFIG_VIDEO read their own flags on the voip sub-object, so
                // this method does not combine them with the CONFIG_VOIP enable flag.
                return mConfig.getFeatures().getVoip().isAudioEnable();
            case CONFIG_VIDEO:
                return mConfig.getFeatures().getVoip().isVideoEnable();
            case CONFIG_LOCK_ACCOUNT:
                return mConfig.getFeatures().getLockAccount().isEnable();
            case CONFIG_SECRET_CHAT:
                return mConfig.getFeatures().getSecretChat().isEnable();
            case CONFIG_MEETING:
                return mConfig.getFeatures().getRtcInfo().isEnable();
            case CONFIG_CLOUD_DISK:
                return mConfig.getFeatures().getCloudDiskInfo().isEnable();
            case CONFIG_SCREEN_PROJECTION:
                return mConfig.getFeatures().getScreenProjection().isEnable();
            default:
                return false;
        }
    }

    /**
     * 获取rongIMInfo
     */
    public RongIMInfo getRongIMInfo() {
        return mConfig.getFeatures().getRongIMInfo();
    }

    /**
     * 获取媒体服务器地址
     */
    public MediaServer getMediaServerInfo() {
        return mConfig.getFeatures().getMediaServer();
    }

    /**
     * 获取WorkUrl
     */
    public String getWorkUrl() {
        // The URL is returned only while the work switch is on; with the switch off the result is
        // "" even if a URL is configured.
        if (mConfig.getFeatures().getWork().getEnable()) {
            return mConfig.getFeatures().getWork().getUrl();
        }
        return "";
    }

    /**
     * 获取朋友圈服务器地址
     */
    public String getMomentUrl() {
        // Same gating as getWorkUrl: the moment server address is returned only when the moment
        // feature is enabled.
        if (mConfig.getFeatures().getMoment().isEnable()) {
            return mConfig.getFeatures().getMoment().getServerAddress();
        }
        return "";
    }

    /**
     * 获取二维码分享地址
     */
    public String getQRCodeUrl() {
        // Each of these getters checks only that the sub-object exists; a present sub-object may
        // still yield null from its own getter.
        return mConfig.getFeatures().getQrCode() != null ? mConfig.getFeatures().getQrCode().getShareUrl() : "";
    }

    /**
     * 获取群通知robotId
     */
    public String getApprovalRobotId() {
        return mConfig.getFeatures().getGroup() != null ? mConfig.getFeatures().getGroup().getApprovalRobotId() : "";
    }

    public String getFileTransferRobotId() {
        return mConfig.getFeatures().getFileTransferHelper() != null ? mConfig.getFeatures().getFileTransferHelper().getRobotId() : "";
    }

    /**
     * 体验工作数据--审批
     */
    public String getApprovalInfoRobotId() {
        return mConfig.getFeatures().getApproval() != null ? mConfig.getFeatures().getApproval().getApprovalRobotId() : "";
    }

    /**
     * 体验工作数据--考勤
     */
    public String getAttendanceRobotId() {
        return mConfig.getFeatures().getAttendance() != null ? mConfig.getFeatures().getAttendance().getAttendanceRobotId() : "";
    }

    /*
     * 电视会议 RTC 功能的 robotId
     *
     * */
    public String getRTCRobotId() {
        return mConfig.getFeatures().getRtcInfo() != null ? mConfig.getFeatures().getRtcInfo().getRtcRobotId() : "";
    }

    public String getRTCHelpUrl() {
        return mConfig.getFeatures().getRtcInfo() != null ? mConfig.getFeatures().getRtcInfo().getHelpUrl() : "";
    }

    /*
     * 云盘 robotId
     * */
    public String getCloudDiskRobotId() {
        return mConfig.getFeatures().getCloudDiskInfo() != null ? mConfig.getFeatures().getCloudDiskInfo().getCloudDiskRobotId() : "";
    }

    public String getCloudDiskPreviewUrl() {
        return mConfig.getFeatures().getCloudDiskInfo() != null ? mConfig.getFeatures().getCloudDiskInfo().getPreviewUrl() : "";
    }

    public AppInfo getAppInfo() {
        // Starts with a new AppInfo so callers get a non-null object when the config has no app
        // info.
        AppInfo info = new AppInfo();
        if (mConfig.getFeatures().getAppInfo() != null) {
            info = mConfig.getFeatures().getAppInfo();
        }
        return info;
    }

    public ScreenProjection getScreenProjection() {
        ScreenProjection screenProjection = new ScreenProjection();
        if (mConfig.getFeatures().getScreenProjection() != null) {
            screenProjection = mConfig.getFeatures().getScreenProjection();
        }
        return screenProjection;
    }

    /**
     * 员工是否开启会议
     */
    public boolean conferenceCallEnableAsStaff() {
        return getFeature(ConfigType.CONFIG_CONF_CALL);
    }

    /* * 游客是否开启会议
     */
    public boolean conferenceCallEnableAsVisitor() {
        return getFeature(ConfigType.CONFIG_CONF_CALL_VISITOR_ENABLE);
    }

    /**
     * 获取匿名聊天最大消息接收人数
     */
    public int getPinMaxReceiverCount() {
        if (mConfig.getFeatures().getPin() != null) {
            return mConfig.getFeatures().getPin().getMaxReceiverCount();
        }
        // Without a pin sub-object the limit reads as 0.
        return 0;
    }

    /**
     * 获取 客户端密码安全级别
     */
    public int getPasswordSecurityLevel() {
        Password password = mConfig.getFeatures().getPassword();
        return password != null ? password.getDefaultPasswordSecurityLevel() : 0;
    }

    /**
     * 获取 公钥
     */
    public String getPublicKey() {
        Security security = mConfig.getFeatures().getSecurity();
        return security != null ? security.getPasswordPublicKeyRsa() : "";
    }

    /**
     * The int values run 0 through 25 in declaration order; getFeature switches on the constant
     * itself and never uses them.
     */
    public enum ConfigType {
        CONFIG_REDPACKET(0),
        CONFIG_VOIP(1),
        CONFIG_CONF_CALL(2),
        CONFIG_PIN(3),
        CONFIG_FRIEND(4),
        CONFIG_ORG_STRUCTURE(5),
        CONFIG_REGISTRATION(6),
        CONFIG_VOICE_INPUT(7),
        CONFIG_LOCATION(8),
        CONFIG_WORK(9),
        CONFIG_EMOTICON(10),
        CONFIG_CONF_CALL_VISITOR_ENABLE(11),
        CONFIG_SMS_ENABLE(12),
        CONFIG_PRIVACY(13),
        CONFIG_WATER_MARK_ENABLE(14),
        CONFIG_MOMENT(15),
        CONFIG_PUSH(16),
        CONFIG_QR_CODE(17),
        CONFIG_REMOTE_CONTROL(18),
        CONFIG_AUDIO(19),
        CONFIG_VIDEO(20),
        CONFIG_LOCK_ACCOUNT(21),
        CONFIG_SECRET_CHAT(22),
        CONFIG_MEETING(23),
        CONFIG_CLOUD_DISK(24),
        CONFIG_SCREEN_PROJECTION(25);

        int value;

        ConfigType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 获取是否有缓存
     */
    public boolean isExistCache() {
        return isExistCache;
    }

    /**
     * 从服务器获取配置信息
     */
    public void syncConfigFromServer(final Callback<ConfigInfo> callback) {
        RceLog.i(TAG, "Configuration features do the sync.");
        Log.d(TAG, "CONFIG_SERVER_URL=" + CONFIG_SERVER_URL);
        // On success the response is the body already converted to ConfigInfo; onFail receives the
        // error code.
        mHttpClient.get(CONFIG_SERVER_URL, new HttpClientHelper.Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo response) {
                // Order matters: mConfig and the dispatcher are updated before the callback runs,
                // so the callback already sees the new values; the copy in preferences is written
                // only after the callback returns.
                if (null != response) {
                    isExistCache = true;
                    mConfig = response;
                    dispatcher.refreshFeatureConfig(response);
                    if (null != callback) {
                        callback.onSuccess(response);
                    }
                    String configStr = mGson.toJson(response);
                    RLog.d("CONFIG_SERVER_URL: ConfigInfo", configStr);
                    // apply() stores asynchronously, so a process that dies at once may lose this
                    // cache even though mConfig was already replaced.
                    mSharedPre.edit().putString(CONFIG_SERVER_SP, configStr).apply();
                    /* 存储whiteboard的baseUrl到SERVER_CONFIG_WHITE_BOARD=SERVER_CONFIG_WHITE_BOARD */
                    WhiteBoard whiteBoard = response.getFeatures().getWhiteBoard();
                    if (whiteBoard != null) {
                        // The whiteboard server URLs are reduced to one config string by UrlHelper
                        // and stored in the RceSp file, not the default preferences.
                        String baseUrlConfig = UrlHelper.getConfigUrl(whiteBoard.getServerUrls());
                        RLog.d("whiteboard baseUrl config", baseUrlConfig);
                        preferences.edit().putString(CONFIG_SERVER_WHITE_BOARD_SP, baseUrlConfig).apply();
                    }
                } else {
                    // A null body leaves mConfig and isExistCache unchanged, so the previous or
                    // default config stays in use.
                    RceLog.e(TAG, "sync feature error, use default.");
                    Log.e(TAG, "sync feature error, use default.");
                    if (null != callback) {
                        callback.onFail(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (null != callback) {
                    // The error code is not handed to the callback, and it is logged only when a
                    // callback was supplied.
                    callback.onFail(null);
                    Log.e(TAG, "sync feature failed with errorCode:" + errorCode);
                }
            }
        });
    }

    /**
     * 从SharedPreference获取配置信息
     */
    private void loadConfig() {
        String configCache = mSharedPre.getString(CONFIG_SERVER_SP, "");
        // A cached string counts only if it is non-empty and contains "navi_urls"; a saved JSON
        // without that text is ignored and a blank ConfigInfo is used, with isExistCache false.
        if (!TextUtils.isEmpty(configCache) && configCache.contains("navi_urls")) {
            isExistCache = true;
            mConfig = mGson.fromJson(configCache, ConfigInfo.class);
        } else {
            isExistCache = false;
            mConfig = new ConfigInfo();
        }
    }


    /**
     * 清除新config缓存
     */
    public void clearConfig(){
        // clear() removes every key in the default preferences, not just the config entry, and
        // commit() writes synchronously; mConfig and isExistCache in memory keep their values
        // until the next init reloads them.
        mSharedPre.edit().clear().commit();
    }
}
