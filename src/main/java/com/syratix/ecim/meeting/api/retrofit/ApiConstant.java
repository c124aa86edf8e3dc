package com.syratix.ecim.meeting.api.retrofit;

/**
 * The timeouts are in seconds. The preference keys below share one private file that the
 * RetrofitClient interceptors read and write.
 */
public class ApiConstant {

    //超时配置，单位：秒
    public final static int CONNECT_TIME_OUT = 10;
    public final static int READ_TIME_OUT = 10;
    public final static int WRITE_TIME_OUT = 10;

    //net 对应的 sp 名称
    public final static String SP_NAME_NET = "net";
    //存储客户端的 cookie 到 sp
    public final static String SP_KEY_NET_COOKIE_SET = "cookie_set";
    //存储 Authorization 头到 sp
    public final static String SP_KEY_NET_HEADER_AUTH = "header_auth";
}
