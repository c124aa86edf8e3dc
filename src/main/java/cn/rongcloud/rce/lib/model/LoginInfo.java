/*
 * Holds a login result as Gson reads it: tokens, an unlock expiry time, a retry count, the staff
 * record, a user type, a password-security value and a list of status entries. Most getters return
 * fields unchanged. getUserType converts the stored integer through UserType.valueOf on every
 * call, and getMobileAccess reads from the staff record. Fields use their snake_case names as JSON
 * keys, except staffInfo, which maps from staff.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginInfo {
    /**
     * login_status : [{"title":"家庭WiFi网络","value":"猜猜看","updateDt":1564634812606}]
     * grad_token : string
     * grad_refresh_token : string
     * unlock_expired_time : 0
     * retry_count : 0
     * token : string
     */

    private List<LoginStatusEntity> login_status;
    private String                  grad_token;
    private String                  grad_refresh_token;
    private long                    unlock_expired_time;
    private long                    retry_count;
    private String                  token;
    @SerializedName("staff")
    private StaffInfo staffInfo;
    private int                     user_type;
    /**
     * Defaults to -1 when the response omits the key, because the implicit no-argument constructor
     * runs this initializer before the fields are filled; getPwdSecurity returns it as is.
     */
    private int                     password_security = -1;


    public List<LoginStatusEntity> getLoginStatus() {
        return login_status;
    }

    public String getGradToken() {
        return grad_token;
    }

    public String getGradRefreshToken() {
        return grad_refresh_token;
    }

    public long getUnlockExpiredTime() {
        return unlock_expired_time;
    }

    public long getRetryCount() {
        return retry_count;
    }

    public String getToken() {
        return token;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    public int getPwdSecurity() {
        return password_security;
    }

    public boolean getMobileAccess() {
        // Throws NullPointerException when no staff record was parsed; otherwise true only when
        // the mobile-access value is exactly 1, so 0 or 2 both give false.
        return staffInfo.getMobileAccess() == 1;

    }

    public static class LoginStatusEntity {
        /**
         * title : 家庭WiFi网络
         * value : 猜猜看
         * updateDt : 1564634812606
         */

        private int    type;
        private String targetId;
        private String title;
        private String value;
        private long   updateDt;

        /**
         * The constructor stores type and targetId, but this class offers no getters for them.
         */
        public LoginStatusEntity(int type, String targetId, String title, String value, long updateDt) {
            this.type = type;
            this.targetId = targetId;
            this.title = title;
            this.value = value;
            this.updateDt = updateDt;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public long getUpdateDt() {
            return updateDt;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setUpdateDt(long updateDt) {
            this.updateDt = updateDt;
        }
    }
}
