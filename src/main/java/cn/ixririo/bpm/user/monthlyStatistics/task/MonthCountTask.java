/*
 * Wraps three attendance queries (a monthly summary, daily statistics over a date range, and the
 * clock-in times for one date) as GET requests on one shared network client. Callers get the
 * single instance through getInstance, call init once with a Context, and then call any query.
 * Each query builds a parameter map, sends it to its endpoint, and relays the typed result or the
 * error code to the UI-thread methods of the caller's SimpleResultCallback.
 */
package cn.ixririo.bpm.user.monthlyStatistics.task;

import android.content.Context;
import android.widget.EditText;

import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.bean.UserDayDetailEntity;
import cn.ixririo.bpm.user.bean.UserDayEntity;
import cn.ixririo.bpm.user.bean.UserMonthEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthCountTask {
     protected final String TAG = this.getClass().getSimpleName();
     private Context context;
     private static MonthCountTask mInstance;
     EditText et_begindate_capital;
     private BpmNetClient mBpmNetClient;
    private BpmInterceptor mBpmInterceptor;
    private MonthCountTask(){

     }
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards. The
     * instance has no network client until init runs.
     */
    public static MonthCountTask getInstance(){

         if(mInstance ==null){
             mInstance = new MonthCountTask();
         }
         return mInstance;
    }

    /**
     * Must run before any query method, because mBpmNetClient stays null until here and every
     * query dereferences it. Calling it again replaces both the client and the interceptor with
     * new ones bound to the new Context.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor=new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor );
    }

    /**
     * The map keys are the query-string parameter names that the endpoint reads, and the values
     * are sent exactly as the caller passes them.
     */
    public void getMonthlySummary(String userId, String queryDate, SimpleResultCallback<UserMonthEntity> callback) {
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("queryDate",queryDate);
        mBpmNetClient.get("/sa/api/ClockIn/GetMonthlySummary_Mobile", params, new BpmNetClient.Callback<UserMonthEntity>() {
            @Override
            public void onSuccess(UserMonthEntity data) {
                callback.onSuccessOnUiThread(data);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });

    }
    /**
     * Sends the two range bounds as separate parameters and hands the returned list of
     * UserDayEntity to the callback unchanged.
     */
    public void getDailyStatistics(String userId, String startDateTime, String endDateTime, SimpleResultCallback<List<UserDayEntity>> callback) {
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("startDateTime",startDateTime);
        params.put("endDateTime",endDateTime);
        mBpmNetClient.get("/sa/api/ClockIn/GetDailyStatistics_Mobile", params, new BpmNetClient.Callback<List<UserDayEntity>>() {
            @Override
            public void onSuccess(List<UserDayEntity> data) {
                callback.onSuccessOnUiThread(data);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }
    /**
     * Takes the same userId and queryDate pair as getMonthlySummary but delivers a list of
     * UserDayDetailEntity records for the date.
     */
    public void getClockInTime( String userId,String queryDate,SimpleResultCallback<List<UserDayDetailEntity>> callback) {
        Map<String,String> params=new HashMap<>();
        params.put("userId",userId);
        params.put("queryDate",queryDate);
        mBpmNetClient.get("/sa/api/ClockIn/GetClockInTime_Mobile", params, new BpmNetClient.Callback<List<UserDayDetailEntity>>() {
            @Override
            public void onSuccess(List<UserDayDetailEntity> data) {
                callback.onSuccessOnUiThread(data);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }
}
