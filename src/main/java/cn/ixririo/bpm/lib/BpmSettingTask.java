package cn.ixririo.bpm.lib;

import cn.rongcloud.rce.base.task.ServerSettingTask;

import okhttp3.HttpUrl;

public class BpmSettingTask {

    /**
     * Base address of the BPM web pages: the root of the server the app is set to. It ends with
     * a slash.
     */
    public static String getBpmWebUrl() {
        return HttpUrl.parse(ServerSettingTask.getInstance().getAppServer()).resolve("/").toString();
    }
}
