package cn.ixririo.bpm.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * The token endpoint's OAuth2 answer.
 */
public class TokenResult {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
