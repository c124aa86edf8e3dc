package cn.ixririo.bpm.user.bean;

/**
 * The sample update value is a JSON object, but the field is typed String, so its inner fields
 * need separate parsing.
 */
public class CheckUpdateInfoEntity {

    /**
     * update : {"appUrl":"file/app.apk","isConstraints":false,"updateTime":"2017/10/25 14:33:28","versionName":"1.1","versionCode":2,"updateLog":"this as the test"}
     */

    public String update;
}
