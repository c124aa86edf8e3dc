/*
 * Groups the vehicle-use network calls behind one shared instance. Each method builds its
 * parameters, sends a GET or POST through BpmNetClient, and forwards the outcome to the caller's
 * SimpleResultCallback through onSuccessOnUiThread or onFailOnUiThread. init must run before any
 * request, because the client is created only there and is null until then.
 */
package cn.ixririo.bpm.home.vehicleuse.task;

import android.content.Context;

import cn.ixririo.bpm.home.bean.VehicleuseInputEntity;
import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleuseTask {

    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static VehicleuseTask mInstance;
    private BpmNetClient mBpmNetClient;
    private BpmInterceptor mBpmInterceptor;
    /**
     * Context passed to init, also used to build the network client.
     */
    private Context context;

    private VehicleuseTask() {

    }

    public static VehicleuseTask getInstance() {
        if (mInstance == null) {

            mInstance = new VehicleuseTask();
        }

        return mInstance;
    }

    /**
     * Calling init again replaces both the interceptor and the client, so later requests use the
     * new ones.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }


    /**
     * 使用登记分页记录
     */
    public void getCarUseRecordPage(String userId, final int pageIndex, final int pageSize, final SimpleResultCallback<PageResult<List<VehicleuseInputEntity>>> callback){
        // The page number is sent as given. The list screen counts pages from 1.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", String.valueOf(pageIndex));
        map.put("size", String.valueOf(pageSize));
        // GET request with the map sent as parameters. Both outcomes are forwarded unchanged to
        // the caller's callback.
        mBpmNetClient.get("/bpm/api/CarUseRecord/GetCarUseRecordPage", map, new BpmNetClient.Callback<PageResult<List<VehicleuseInputEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<VehicleuseInputEntity>> result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * 通过车牌号获取一条出车使用登记记录
     */
    public void getCarUseRecordLast(String plateNumber, final SimpleResultCallback<VehicleuseInputEntity> callback){
        Map<String, String> map = new HashMap<>();
        // The plate number is the only parameter. The result is a single record, not a page.
        map.put("plateNumber", plateNumber);
        mBpmNetClient.get("/bpm/api/CarUseRecord/GetCarUseRecordLast", map, new BpmNetClient.Callback<VehicleuseInputEntity>() {
            @Override
            public void onSuccess(VehicleuseInputEntity result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * 添加使用登记
     */
    public void addCarUseRecordOut(VehicleuseInputEntity entity, final SimpleResultCallback<String> callback){
        // The whole entity is serialized to a JSON string with fastjson and posted as the request
        // body.
        mBpmNetClient.post("/bpm/api/CarUseRecord/AddCarUseRecordOut", JSON.toJSONString(entity), false, new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * 归还登记
     */
    public void addCarUseRecordBack(String cid, String MileageBack, String Destination, String ETCCost, String Subsidy, final SimpleResultCallback<Boolean> callback){
        // Every field is passed as a string and posted as a parameter map, so the caller formats
        // any numbers before calling.
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("MileageBack", MileageBack);
        map.put("Destination", Destination);
        map.put("ETCCost", ETCCost);
        map.put("Subsidy", Subsidy);
        mBpmNetClient.post("/bpm/api/CarUseRecord/AddCarUseRecordBack", map, false, new BpmNetClient.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

}
