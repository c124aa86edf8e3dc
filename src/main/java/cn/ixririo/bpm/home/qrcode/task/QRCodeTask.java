/*
 * Sends check-in submissions through a BpmNetClient owned by a lazily created single instance.
 * init must be called first to build the client. addCheckIn then posts userId, signInType and
 * signInCode as a parameter map and forwards the result or error to the caller's callback.
 */
package cn.ixririo.bpm.home.qrcode.task;

import android.content.Context;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import java.util.HashMap;
import java.util.Map;

public class QRCodeTask {
    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private static QRCodeTask mInstance = null;

    public static QRCodeTask getInstance() {
        if (mInstance == null) {
            mInstance = new QRCodeTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    private QRCodeTask() {

    }

    public void addCheckIn(String userId, int signInType, String signInCode, final SimpleResultCallback<String> callback) {
        String restUrl = "/bpm/api/CheckIn/AddCheckIn";

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The integer type is sent as decimal text, so 3 becomes "3".
        params.put("signInType", String.valueOf(signInType));
        params.put("signInCode", signInCode);
        BpmNetClient.Callback<String> callbackunite=new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        };
        // Posts the map with the false flag. On success the raw response string passes through
        // unchanged, and QRCodeActivity treats any non-empty value as success.
        mBpmNetClient.post(restUrl, params, false,callbackunite);
    }
}
