package cn.rongcloud.rce.lib;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

/**
 * What every task is handed at init: the app server's HTTP client (rebuilt whenever the server
 * setting changes) and the way back to all tasks when the feature config changes.
 */
public class TaskDispatcher {
    private final TaskManager taskManager;
    private volatile HttpClientHelper httpClientHelper;

    TaskDispatcher(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public HttpClientHelper getHttpClientHelper() {
        return httpClientHelper;
    }

    public void setHttpClientHelper(HttpClientHelper httpClientHelper) {
        this.httpClientHelper = httpClientHelper;
    }

    /**
     * Hands a new feature config to every registered task.
     */
    public void refreshFeatureConfig(ConfigInfo configInfo) {
        taskManager.onRefreshFeatureConfig(configInfo);
    }
}
