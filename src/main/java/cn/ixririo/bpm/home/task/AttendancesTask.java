/*
 * Wraps the attendance endpoints for recent clock-in records, submitting a clock-in, and fetching
 * the configured areas for a user. It is a lazily created single instance whose BpmNetClient
 * exists only after init. Each method wraps the caller's SimpleResultCallback in a
 * BpmNetClient.Callback that forwards success and failure unchanged. Two calls are GETs with a
 * parameter map. The clock-in is a POST whose body is the whole location entity serialized to
 * JSON.
 */
package cn.ixririo.bpm.home.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.AreaEntity;
import cn.ixririo.bpm.home.bean.ClockInResultEntity;
import cn.ixririo.bpm.home.bean.NewGetUseTimeEntity;
import cn.ixririo.bpm.home.bean.NewLocationEntity;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendancesTask {
    protected final String TAG = getClass().getSimpleName();

    private Context context;
    private BpmInterceptor mBpmInterceptor;
    private BpmNetClient mBpmNetClient;

    private static AttendancesTask mInstance = null;

    public static AttendancesTask getInstance() {
        if (mInstance == null) {
            mInstance = new AttendancesTask();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    private AttendancesTask() {
    }

    //获取最近上下班打卡记录
    public void getLatest3ClockIn(String userId, final SimpleResultCallback<List<NewGetUseTimeEntity>> callback) {
        // Only userId is sent, and the response is deserialized as a list of NewGetUseTimeEntity
        // records.
        String restUrl = "/sa/api/ClockIn/GetLatest3ClockIn";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        BpmNetClient.Callback<List<NewGetUseTimeEntity>> callbackunite = new BpmNetClient.Callback<List<NewGetUseTimeEntity>>() {
            @Override
            public void onSuccess(List<NewGetUseTimeEntity> responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        };
        mBpmNetClient.get(restUrl, params, callbackunite);
    }

    /**
     * 签到
     *
     * @param newLocationEntity
     * @param callback
     */
    public void signaddAttendance(NewLocationEntity newLocationEntity, final SimpleResultCallback<ClockInResultEntity> callback) {
        String restUrl = "/sa/api/ClockIn/AddClockIn";
        BpmNetClient.Callback<ClockInResultEntity> callbackunite = new BpmNetClient.Callback<ClockInResultEntity>() {
            @Override
            public void onSuccess(ClockInResultEntity responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        };
        // Here the entity is turned into a JSON string with fastjson instead of a map. That string
        // goes to post with the same false flag QRCodeTask uses, so every serialized field of
        // NewLocationEntity is sent.
        mBpmNetClient.post(restUrl, JSON.toJSONString(newLocationEntity), false, callbackunite);
    }

    /**
     * 获取配置的区域信息
     *
     * @param userId
     * @param callback
     */
    public void getArea(String userId, final SimpleResultCallback<List<AreaEntity>> callback) {
        String restUrl = "/sa/api/AttendGroup/GetAreaInfoByUserId";

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // CoordinatesType is always sent as the fixed value "1" alongside the user id.
        params.put("CoordinatesType", "1");
        BpmNetClient.Callback<List<AreaEntity>> callbackunite = new BpmNetClient.Callback<List<AreaEntity>>() {
            @Override
            public void onSuccess(List<AreaEntity> responeBody) {
                callback.onSuccessOnUiThread(responeBody);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        };
        // Area results reach the caller as a List<AreaEntity> with no filtering in this method.
        mBpmNetClient.get(restUrl, params, callbackunite);
    }

}
