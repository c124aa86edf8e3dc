/*
 * Keeps multi-device state for the signed-in user and wraps the server endpoints for it. onInit
 * registers a message router with IMTask that handles four incoming message types: multi-client
 * requests are posted on the EventBus and may raise a local notification, presence messages set
 * the static webIsOnline flag, device-monitor messages can wipe this device's local data, and
 * user-type changes clear caches. The router's return value is true only when webIsOnline and
 * isNotification are both set. The other public methods send HTTP calls through the dispatcher's
 * HttpClientHelper and pass results to an optional callback. onConnectSuccess applies a default
 * push setting once per distinct connect string, remembered in SharedPreferences.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.UserTypeChangedMessage;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.LangUtils;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DevicesManagerTask extends ITask {
    public static final String SCOPE = "multiclient";
    /**
     * 手机端解锁电脑端 key
     */
    public static final String PC_LOCK_SCREEN = "pc_lock_screen";
    /**
     * 手机端是否可以给电脑端发通知key
     */
    public static final String MOBILE_NOTIFY = "mobile_notify";
    /**
     * 获取多端管理状态
     */
    private static final String MULTI_CLIENT = "/usetting/multiclient/";
    /**
     * 电脑端锁屏
     */
    private static final String LOCK = "/user/multi_client/lock_screen";
    /**
     * 电脑端解锁
     */
    private static final String UNLOCK = "/user/multi_client/unlock_screen";
    /**
     * 修改项目配置
     */
    private static final String PUT_MOBILE_NOTIFY = "/usetting/multiclient" + "/mobile_notify";

    /**
     * PC web 通知key 缓存
     */
    public static final String RCE_PUSH_SETTING_SP = "RcePushSettingSp";


    /**
     * 电脑端是否在线
     */
    public static boolean webIsOnline = false;
    /**
     * 是否可以手机端给电脑端发通知
     */
    public static boolean isNotification = false;
    /**
     * 切换用户类型时间
     */
    public static long receiveUserTypeTime;

    private DevicesManagerTask() {
    }

    /**
     * Holder idiom: sIns is created the first time getInstance touches this class, and JVM class
     * initialization guarantees it is built only once.
     */
    private static class SingleTonHolder {
        private static DevicesManagerTask sIns = new DevicesManagerTask();
    }

    public static DevicesManagerTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        IMTask.getInstance().addReceiveMessageRouter("DevicesManagerTask", new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int i) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof RCEMultiClientMessage) {
                    RCEMultiClientMessage rceMultiClientMessage = (RCEMultiClientMessage) messageContent;
                    // Only messages sent after the cached refresh time are acted on, so with a
                    // refresh time of 2000 a message with sentTime 1000 is dropped; of those, only
                    // the REQUEST action type goes further.
                    if (CacheTask.getInstance().getRefreshTime() < message.getSentTime()) {
                        if (rceMultiClientMessage.getActionType().getValue() == RCEMultiClientMessage.ActionType.REQUEST.getValue()) {
                            EventBus.getDefault().post(rceMultiClientMessage);
                            // The local notification is raised only while the app is in the
                            // background; in the foreground only the EventBus post happens.
                            if (SystemUtils.isInBackground(context)) {
                                sendNotification(context, message);
                            }
                        }
                    }
                } else if (messageContent instanceof PresenceNotificationMessage) {
                    PresenceNotificationMessage presenceNotificationMessage = (PresenceNotificationMessage) messageContent;
                    // 处理电脑端是否可以被手机端推送
                     if (!"Login_Status_Mobile".equals(presenceNotificationMessage.getTitle())) {
                         if (CacheTask.getInstance().getUserId().equals(presenceNotificationMessage.getTargetId())) {
                             if ("offline".equals(presenceNotificationMessage.getValue())) {
                                 DevicesManagerTask.webIsOnline = false;
                             }else {
                                 DevicesManagerTask.webIsOnline = true;
                             }
                         }
                    }
                } else if (messageContent instanceof RCEDeviceMonitorMessage) {
                    RCEDeviceMonitorMessage rceDeviceMonitorMessage = (RCEDeviceMonitorMessage) messageContent;
                    // As in the user-type branch, the message must be newer than the last login
                    // time, and it must carry this device's id, derived from the app key, before
                    // anything happens.
                    if (CacheTask.getInstance().getLoginLastTime() < message.getSentTime()) {
                        String deviceId = DeviceUtils.getDeviceId(context, FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                        if (rceDeviceMonitorMessage.getDeviceId().equals(deviceId)) {
                            // For CLEAR, cleanAppCache reads the app key and user id from
                            // CacheTask to build its paths, and it runs before the three CacheTask
                            // clear calls.
                            if (rceDeviceMonitorMessage.getActionType().getValue() == RCEDeviceMonitorMessage.ActionType.CLEAR.getValue()) {
                                //清除当前 APP 的缓存及登录信息
                                cleanAppCache();
                                CacheTask.getInstance().clearAccountCache();
                                CacheTask.getInstance().clearAllCache();
                                CacheTask.getInstance().cleanCurrentLoginRecord();
                            }
                            // The event is posted for every action type once the device id
                            // matches, not only for CLEAR.
                            EventBus.getDefault().post(rceDeviceMonitorMessage);
                        }
                    }
                } else if (messageContent instanceof UserTypeChangedMessage) {
                    UserTypeChangedMessage userTypeChangedMessage = (UserTypeChangedMessage) messageContent;
                    if (CacheTask.getInstance().getLoginLastTime() < message.getSentTime()) {
                        // Records the local time of reception, not the message's sent time.
                        DevicesManagerTask.receiveUserTypeTime = System.currentTimeMillis();
                        CacheTask.getInstance().clearAllCache();
                        CacheTask.getInstance().cleanCurrentLoginRecord();
                        EventBus.getDefault().post(userTypeChangedMessage);
                    }
                }
                // Computed the same way for every message type: true only if both static flags are
                // set, and a presence message handled above can already flip the result within
                // this same call.
                return DevicesManagerTask.webIsOnline && DevicesManagerTask.isNotification;
            }
        });
    }

    /**
     * 获取登录设备状态
     */
    public void getDevicesManagerStatus(final SimpleResultCallback<DevicesManagerStatusInfo> callback) {
        // GET on the multi-client path; the helper's parsed DevicesManagerStatusInfo is passed
        // through unchanged, and with a null callback the result is discarded.
        taskDispatcher.getHttpClientHelper().get(MULTI_CLIENT, new HttpClientHelper.Callback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccess(DevicesManagerStatusInfo devicesManagerStatusInfo) {
                if (callback != null) {
                    callback.onSuccess(devicesManagerStatusInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * 手机端是否给电脑端发通知
     */
    public void setNotificationStatus(boolean isNotify, final BooleanResultCallback callback) {
        // The PUT body is {"value": isNotify}; on success the callback always gets true whatever
        // the response holds, and the static isNotification flag is not touched here.
        Map<String, Object> param = new HashMap<>();
        param.put("value", isNotify);
        taskDispatcher.getHttpClientHelper().put(PUT_MOBILE_NOTIFY, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 给电脑端发送锁屏命令
     */
    public void setComputerLock(final BooleanResultCallback callback) {
        // The body names the PC platform; locking and unlocking differ only in the request path.
        Map<String, Object> param = new HashMap<>();
        param.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());
        taskDispatcher.getHttpClientHelper().post(LOCK, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 给电脑端发解锁命令
     */
    public void setComputerUnLock(final BooleanResultCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("platform", RCEMultiClientMessage.PlatformType.PC.getValue());
        taskDispatcher.getHttpClientHelper().post(UNLOCK, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void cleanAppCache() {
        // With app key k and user u this becomes <filesDir>/k/u/storage, and the database removed
        // below is named u_rce_db.
        String cachePath = context.getFilesDir().getPath() + "/" + CacheTask.getInstance().getCacheAppkey() + "/" + CacheTask.getInstance().getUserId() + "/storage";
        File storageFile = new File(cachePath);
        if (storageFile.exists()) {
            storageFile.delete();
        }
        String dbPath = CacheTask.getInstance().getUserId() + "_rce_db";
        context.deleteDatabase(dbPath);
    }

    /**
     * 发送本地通知
     */
    public void sendNotification(Context context, Message message) {
        // Builds a SYSTEM conversation push from the incoming message's object name, target id and
        // received time; the text is Chinese only when the current language equals LOCALE_CHINA,
        // and every other language gets English.
        PushNotificationMessage pushMessage = new PushNotificationMessage();
        pushMessage.setObjectName(message.getObjectName());
        pushMessage.setTargetId(message.getTargetId());
        pushMessage.setReceivedTime(message.getReceivedTime());
        pushMessage.setConversationType(RongPushClient.ConversationType.SYSTEM);
        pushMessage.setPushTitle("RCE");
        if (LangUtils.getCurrentLanguage(context).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value())) {
            pushMessage.setPushContent("解锁你的电脑端 RCE");
        } else {
            pushMessage.setPushContent("Unlock RCE on your PC");
        }
        RongPushClient.sendNotification(context, pushMessage);
    }


    public void setDefaultPushSetting() {
        // Reads the current push receive status and does nothing on success; on any error other
        // than RC_PUSHSETTING_CONFIG_NOT_OPEN it switches push receiving on, ignoring the outcome
        // of that call.
        RongIMClient.getInstance().getPushReceiveStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (e != RongIMClient.ErrorCode.RC_PUSHSETTING_CONFIG_NOT_OPEN) {
                    RongIMClient.getInstance().setPushReceiveStatus(true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onConnectSuccess(String s) {
        super.onConnectSuccess(s);
        // The flag is keyed per connect string, so for s "abc" the key is isSettingPush_abc (both
        // spellings of the key below give the same string). It is stored as soon as
        // setDefaultPushSetting starts, without waiting for its callbacks, so a failed attempt is
        // not retried for that s.
        SharedPreferences sharedPreferences = context.getSharedPreferences(RCE_PUSH_SETTING_SP, Context.MODE_PRIVATE);
        boolean isSettingPush = sharedPreferences.getBoolean("isSettingPush" + "_" + s, false);
        if (!isSettingPush) {
            setDefaultPushSetting();
            sharedPreferences.edit().putBoolean("isSettingPush_" + s, true).apply();
        }
    }
}
