/*
 * Holder for an access token and its expiry time in milliseconds.
 */
package cn.ixririo.bpm.home.bean;

public class ys7TokenEntity {
    public String accessToken;//获取到的accessToken
    public long expireTime;//过期时间，13位时间戳，单位：ms
}
