package cn.rongcloud.rce.kit;

import cn.ixririo.bpm.lib.BpmAppInitService;
import cn.rongcloud.rce.ContactCardTask;
import cn.rongcloud.rce.MomentTask;
import cn.rongcloud.rce.base.BaseApp;
import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.clouddisk.CloudDiskTask;
import cn.rongcloud.rce.clouddisk.message.RCCSaveFileMessage;
import cn.rongcloud.rce.clouddisk.message.RCCSendFileMessage;
import cn.rongcloud.rce.clouddisk.provider.RCCSaveFileProvider;
import cn.rongcloud.rce.clouddisk.provider.RCCSendFileProvider;
import cn.rongcloud.rce.job.AppManagerTask;
import cn.rongcloud.rce.kit.tasks.SecretChatTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.RceInterceptor;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.UrlHelper;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.syratix.ecim.attendance.ApprovalTask;
import com.syratix.ecim.attendance.AttendanceTask;
import com.syratix.ecim.attendance.message.RCJClockApprovalMessage;
import com.syratix.ecim.attendance.message.RCJLeaveApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOutWorkApprovalMessage;
import com.syratix.ecim.attendance.message.RCJOverTimeApprovalMessage;
import com.syratix.ecim.attendance.provider.RCJClockApprovalProvider;
import com.syratix.ecim.attendance.provider.RCJLeaveApprovalProvider;
import com.syratix.ecim.attendance.provider.RCJOutWorkApprovalProvider;
import com.syratix.ecim.attendance.provider.RCJOverTimeApprovalProvider;
import com.syratix.ecim.meeting.api.MeetingTask;
import com.syratix.ecim.screenprojection.ScreenProjectionTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The Application. appConfig points the task layer at an app server and loads its feature
 * config; initApp then sets up the IM client for the config's IM server and registers and
 * initialises the tasks of every part.
 */
public class RceApp extends BaseApp {

    private static RceApp mInstance;
    /** The tasks made here, one each, so that a second initApp registers them no more. */
    private static final MomentTask MOMENT_TASK = new MomentTask();
    private static final ContactCardTask CONTACT_CARD_TASK = new ContactCardTask();

    /**
     * Null until onCreate has run.
     */
    public static RceApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The server (company) setting is offered until a server has been chosen.
        Constants.COMPANY_SETTING_ENABLE = true;
    }

    /**
     * Builds the HTTP client of the app server at appServer (a base URL ending in its API path)
     * and loads the feature config from it. The callback hears true once the config has come,
     * else the failure.
     */
    public void appConfig(String appServer, final SimpleResultCallback<Boolean> callback) {
        TaskDispatcher dispatcher = TaskManager.getInstance().getTaskDispatcher();
        HttpClientHelper httpClientHelper = new HttpClientHelper(this, appServer, new RceInterceptor(this));
        dispatcher.setHttpClientHelper(httpClientHelper);
        FeatureConfigManager.init(this, httpClientHelper, dispatcher);
        FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo configInfo) {
                callback.onSuccess(true);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Sets up the IM client and registers and initialises every task; needs the feature config
     * (appConfig) and must run before a login. Calling it again registers nothing twice.
     */
    public void initApp() {
        RongIMInfo imInfo = FeatureConfigManager.getInstance().getRongIMInfo();
        RongIMClient.setServerInfo(UrlHelper.getConfigUrl(imInfo.getNaviUrls()), null);
        RongIM.init(this, imInfo.getAppKey());

        TaskManager taskManager = TaskManager.getInstance();
        // The task layer's own tasks (the session, auth, IM, users, groups, devices...).
        taskManager.init(this);
        // The kit's tasks.
        taskManager.registerTask(SecretChatTask.getInstance());
        taskManager.registerTask(MOMENT_TASK);
        taskManager.registerTask(CONTACT_CARD_TASK);
        // The parts' tasks.
        taskManager.registerTask(CloudDiskTask.getInstance());
        // The cloud disk's chat cards: a file or folder sent from the disk, a chat file saved in it.
        RongIM.registerMessageType(RCCSendFileMessage.class);
        RongIM.registerMessageType(RCCSaveFileMessage.class);
        RongIM.registerMessageTemplate(new RCCSendFileProvider());
        RongIM.registerMessageTemplate(new RCCSaveFileProvider());
        taskManager.registerTask(AttendanceTask.getInstance());
        // Attendance approvals: the task and the attendance robot's four approval cards.
        taskManager.registerTask(ApprovalTask.getInstance());
        RongIM.registerMessageType(RCJClockApprovalMessage.class);
        RongIM.registerMessageType(RCJLeaveApprovalMessage.class);
        RongIM.registerMessageType(RCJOutWorkApprovalMessage.class);
        RongIM.registerMessageType(RCJOverTimeApprovalMessage.class);
        RongIM.registerMessageTemplate(new RCJClockApprovalProvider());
        RongIM.registerMessageTemplate(new RCJLeaveApprovalProvider());
        RongIM.registerMessageTemplate(new RCJOutWorkApprovalProvider());
        RongIM.registerMessageTemplate(new RCJOverTimeApprovalProvider());
        taskManager.registerTask(ScreenProjectionTask.getInstance());
        taskManager.registerTask(MeetingTask.getInstance());
        // The work tab's subscribed apps.
        taskManager.registerTask(AppManagerTask.getInstance());
        // The business portal: its login cache, token refresh, tasks and chat cards.
        BpmAppInitService.start(this);
    }
}
