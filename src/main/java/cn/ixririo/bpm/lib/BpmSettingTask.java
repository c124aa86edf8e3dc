package cn.ixririo.bpm.lib;

public class BpmSettingTask {
    private static final String BPM_WEB_URL = "http://www.bpm-portal.example/";

    /**
     * Base address of the BPM web pages. It ends with a slash.
     */
    public static String getBpmWebUrl() {
        return BPM_WEB_URL;
    }
}
