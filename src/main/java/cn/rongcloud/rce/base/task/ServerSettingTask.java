/*
 * Exposes server and company settings read from a JSON string saved in shared preferences under
 * Constants.COMPANY_SETTING_APP_DATA. Every getter calls getData, which reads and parses the
 * string again, so each call reflects whatever was saved most recently. When nothing is stored,
 * each getter returns its own fallback. The server URL and web address fall back to the DEFAULT
 * constants, and the rest fall back to an empty string.
 */
package cn.rongcloud.rce.base.task;

import android.text.TextUtils;

import cn.rongcloud.rce.base.Constants;
import cn.rongcloud.rce.base.bean.CompanySetting;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

public class ServerSettingTask {

    public static final String DEFAULT_SERVER = "https://im.company.example:2443/api";

    public static final String DEFAULT_HOST = "";

    public static final String DEFAULT_PORT = "";

    public static final String DEFAULT_WEB_SIDE = "https://www.company.example";

    private static ServerSettingTask mInstance = new ServerSettingTask();


    private ServerSettingTask() {
    }

    public static ServerSettingTask getInstance() {
        return mInstance;
    }

    /**
     * A missing or empty stored value gives null, which the getters turn into their fallbacks; no
     * parsed result is cached between calls.
     */
    private CompanySetting getData() {
        String companySettingAppData = SPUtils.getInstance().getString(Constants.COMPANY_SETTING_APP_DATA, "");
        if (TextUtils.isEmpty(companySettingAppData)) {
            return null;
        }
        return new Gson().fromJson(companySettingAppData, CompanySetting.class);
    }

    public String getAppServer() {
        CompanySetting companySetting = getData();
        // The default is used only when no settings are stored; stored JSON without api_url yields
        // null here, not DEFAULT_SERVER.
        return companySetting == null ? DEFAULT_SERVER : companySetting.getApi_url();
    }

    public String getCompanyLogo() {
        CompanySetting companySetting = getData();
        // Like the getters after it, returns "" only when nothing is stored, and otherwise returns
        // the stored field, which may be null.
        return companySetting == null ? "" : companySetting.getCompany_icon();
    }

    public String getCompanyAbbr() {
        CompanySetting companySetting = getData();
        return companySetting == null ? "" : companySetting.getCompany_abbr();
    }

    public String getCompanyName() {
        CompanySetting companySetting = getData();
        return companySetting == null ? "" : companySetting.getCompany_name();
    }

    public String getSplashHolder() {
        CompanySetting companySetting = getData();
        return companySetting == null ? "" : companySetting.getSplash_image();
    }

    public String getHost() {
        CompanySetting companySetting = getData();
        return companySetting == null ? "" : companySetting.getHost();
    }
    public String getPort() {
        CompanySetting companySetting = getData();
        return companySetting == null ? "" : companySetting.getPort();
    }

    public String getWebSide() {
        CompanySetting companySetting = getData();
        // Falls back to DEFAULT_WEB_SIDE only when no settings are stored at all.
        return companySetting == null ? DEFAULT_WEB_SIDE : companySetting.getWebSide();
    }
}
