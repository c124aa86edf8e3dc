/*
 * Holds the string under password_public_key_rsa as the server sent it; it is null when the config
 * omits it.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Security {
    @SerializedName("password_public_key_rsa")
    private String passwordPublicKeyRsa;

    public String getPasswordPublicKeyRsa() {
        return passwordPublicKeyRsa;
    }
}
