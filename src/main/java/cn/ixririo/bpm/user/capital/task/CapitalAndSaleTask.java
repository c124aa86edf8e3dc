/*
 * A lazily created singleton that wraps one BpmNetClient and turns each salary, capital,
 * fixed-deposit and workflow query into an HTTP request against a fixed server path. init must run
 * before any request method, because the client field stays null until then. Each request method
 * copies its arguments into a string map, or into a JSON body in one case. It then calls the
 * client's get or post and relays the typed result or BpmErrorCode to the caller's
 * SimpleResultCallback through onSuccessOnUiThread or onFailOnUiThread. Apart from what init
 * stores, calls share no state, so they can be issued in any order.
 */
package cn.ixririo.bpm.user.capital.task;

import android.content.Context;

import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.bean.AccountBalanceDetailEntity;
import cn.ixririo.bpm.user.bean.AccrualDetailEntity;
import cn.ixririo.bpm.user.bean.FixedDepositStatement;
import cn.ixririo.bpm.user.bean.FixedDepositTermOption;
import cn.ixririo.bpm.user.bean.FixedDepositVoucher;
import cn.ixririo.bpm.user.bean.SalaryDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CapitalAndSaleTask {

    /**
     * Holds the runtime class's simple name, so a subclass would report its own name rather than
     * this one.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Stored by init and handed to the BpmNetClient. The static instance keeps it for as long as
     * that instance lives.
     */
    private Context context;

    /**
     * Both are created together in init. Every request method goes through mBpmNetClient, which is
     * built with this interceptor.
     */
    private BpmNetClient mBpmNetClient;
    private BpmInterceptor mBpmInterceptor;


    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static CapitalAndSaleTask mInstance;

    private CapitalAndSaleTask() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards. The returned
     * object cannot send requests until init has been called on it.
     */
    public static CapitalAndSaleTask getInstance() {
        if (mInstance == null) {
            mInstance = new CapitalAndSaleTask();
        }
        return mInstance;
    }

    /**
     * Replaces both the interceptor and the client on each call, so a second init leaves later
     * requests on the new client.
     */
    public void init(Context context) {
        this.context = context;

        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }

    /**
     * Asks for one month's salary lines of a user. The year and month ints are sent as their
     * decimal text unchanged; for example, regMonth 3 becomes "3". The reply list is passed
     * through as is.
     */
    public void getUserSalaryDetail(String userId,int regYear,int regMonth ,final SimpleResultCallback<List<SalaryDetailEntity>> callback) {
        Map<String,String> map = new HashMap<>();
        map.put("UserId",userId);
        map.put("RegYear",String.valueOf(regYear));
        map.put("RegMonth", String.valueOf(regMonth));
        mBpmNetClient.get("/hr/api/SalaryReport/GetUserMonthSalary", map, new BpmNetClient.Callback<List<SalaryDetailEntity>>() {
            @Override
            public void onSuccess(List<SalaryDetailEntity> res) {
                callback.onSuccessOnUiThread(res);
            }

            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }
    /**
     * Pages through an account's transaction records between begin and end, which are sent as
     * given. The account id travels under the key "id". Page 2 with size 10 is sent as "2" and
     * "10".
     */
    public void getCapitalTransactionDetailByPage(String cid,int page,int size, String begin, String end ,final SimpleResultCallback<List<AccountBalanceDetailEntity>> callback) {
        Map<String,String> map = new HashMap<>();
        map.put("id",cid);
        map.put("begin",begin);
        map.put("end",end);
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));
        mBpmNetClient.get("/bpm/api/Capital/GetTransactionDetailList", map, new BpmNetClient.Callback<List<AccountBalanceDetailEntity>>() {
            @Override
            public void onSuccess(List<AccountBalanceDetailEntity> res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    /**
     * Requests one page of a user's fixed-deposit vouchers. The reply is a PageResult wrapping the
     * list, not a bare list.
     */
    public void getFixedDepositVoucherPage(String userId, int page, int size, final SimpleResultCallback<PageResult<List<FixedDepositVoucher>>> callback) {
        Map<String,String> map = new HashMap<>();
        map.put("userId",userId);
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));
        mBpmNetClient.get("/bpm/api/FixedDeposit/GetFixedDepositVoucherPage", map, new BpmNetClient.Callback<PageResult<List<FixedDepositVoucher>>>() {
            @Override
            public void onSuccess(PageResult<List<FixedDepositVoucher>> res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    public void getAccrualDetailPage(String cid,  String begin, String end, int page,  int size, final SimpleResultCallback<PageResult<List<AccrualDetailEntity>>> callback) {
        Map<String,String> map = new HashMap<>();
        map.put("id",cid);
        // String.valueOf on a String returns it unchanged. A null begin or end is sent as the text
        // "null" rather than left out.
        map.put("begin", String.valueOf(begin));
        map.put("end", String.valueOf(end));
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));
        mBpmNetClient.get("/bpm/api/Capital/GetAccrualDetailPage", map, new BpmNetClient.Callback<PageResult<List<AccrualDetailEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<AccrualDetailEntity>>  res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    //获取当前账户余额
    public void getCurrentAccountBalance(final String cid, final SimpleResultCallback<Double> callback){
        // Returns the account's value as a Double, handed to the callback without rounding or a
        // null check.
        Map<String,String> map = new HashMap<>();
        map.put("id",cid);
        mBpmNetClient.get("/bpm/api/Capital/GetAccountBalance", map, new BpmNetClient.Callback<Double>() {
            @Override
            public void onSuccess(Double res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }
    //获取当前账户提现中金额
    public void getCurrentAccountWithdrawing(final  String cid, final SimpleResultCallback<Double> callback){
        // Same request shape as the balance call, sent against the withdrawing-amount path.
        Map<String,String> map = new HashMap<>();
        map.put("id",cid);
        mBpmNetClient.get("/bpm/api/Capital/GetWithdrawingAmount", map, new BpmNetClient.Callback<Double>() {
            @Override
            public void onSuccess(Double res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    //获取工作流任务
    public void getProcessTaskId(String key,final SimpleResultCallback<String> callback ){
        // Sends the caller's key under "processName" and passes the server's reply text straight
        // to the callback.
        Map<String,String> map = new HashMap<>();
        map.put("processName",key);
        mBpmNetClient.get("/bpm/api/Workflow/GetProcessTask", map, new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    //获取应计利息利率
    public void getAccrualRate(final SimpleResultCallback<Double> callback) {
        // Takes no arguments, so null is passed in place of a parameter map.
        mBpmNetClient.get("/bpm/api/Capital/GetAccrualRate", null, new BpmNetClient.Callback<Double>() {
            @Override
            public void onSuccess(Double res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    //获取总的利息收益
    public void getAccrualTotal(final String cid, final SimpleResultCallback<Double> callback){
        // Keyed by "id", like the other account queries in this class.
        Map<String,String> map = new HashMap<>();
        map.put("id",cid);
        mBpmNetClient.get("/bpm/api/Capital/GetAccrualTotal", map, new BpmNetClient.Callback<Double>() {
            @Override
            public void onSuccess(Double res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    //转账验证码
    public void sendVerifyCodeTransferAccount(String fromUserId,final SimpleResultCallback<Boolean> callback){
        Map<String,String> map = new HashMap<>();
        map.put("fromUserId",fromUserId);
        // Sends a post instead of a get. The third argument false is passed the same way by every
        // post in this class.
        mBpmNetClient.post("/bpm/api/Capital/SendVerifyCodeTransferAccount", map, false,new BpmNetClient.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

    //转账
    public void addTransferAccount(  String fromUserId,   String toUserId,   Float amount,   String verificationCode,  String remark,final SimpleResultCallback<Boolean> callback){
        Map<String,String> map = new HashMap<>();
        map.put("fromUserId",fromUserId);
        map.put("toUserId",toUserId);
        // String.valueOf on the Float gives its decimal text; for example, 12.5f becomes "12.5". A
        // null amount becomes "null". The verification code goes under the key "code".
        map.put("amount",String.valueOf(amount));
        map.put("code",verificationCode);
        map.put("remark",remark);
        mBpmNetClient.post("/bpm/api/Capital/AddTransferAccount", map,false,new BpmNetClient.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }



    // 定期存款期限选项
    public void getFixedDepositTermOptions(final SimpleResultCallback<List<FixedDepositTermOption>> callback){

        // Fetches all term options, passing null for the parameter map.
        mBpmNetClient.get("/bpm/api/FixedDeposit/GetFixedDepositTermOptionAll", null, new BpmNetClient.Callback<List<FixedDepositTermOption>>() {
            @Override
            public void onSuccess(List<FixedDepositTermOption> res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }



    public void getFixedDepositDetailViewModelById(final String id, final SimpleResultCallback<FixedDepositStatement> callback ){
        Map<String,String> map = new HashMap<>();
        // The id is already a String, so String.valueOf here only turns null into "null".
        map.put("id",String.valueOf(id));
        mBpmNetClient.get("/bpm/api/FixedDeposit/GetFixedDepositDetailViewModelById", map,new BpmNetClient.Callback<FixedDepositStatement>() {
            @Override
            public void onSuccess(FixedDepositStatement res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }
    public void addFixedDepositStatement(String cid, String userId, Double amount, final SimpleResultCallback<String> callback){

        // The only method here that posts a JSON text body instead of a parameter map. The fields
        // are serialized with toString just before the post.
        JSONObject json = new JSONObject();
        try {
            json.put("cid",cid);
            json.put("userId",userId);
            json.put("amount",amount);
            // The term field is always sent empty here, while addFixedDeposit takes it from the
            // caller.
            json.put("fixedDepositTermCID","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mBpmNetClient.post("/bpm/api/FixedDeposit/AddFixedDepositStatement", json.toString(),false,new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }
    public void addFixedDeposit(String userId, Double amount, String fixedDepositTermCID, final SimpleResultCallback<String> callback){

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // String.valueOf on the Double gives text such as "100.0" for 100, not "100". A null
        // amount becomes "null".
        map.put("amount", String.valueOf(amount));
        map.put("fixedDepositTermCID", fixedDepositTermCID);
        mBpmNetClient.post("/bpm/api/FixedDeposit/AddFixedDeposit", map, false, new BpmNetClient.Callback<String>() {
            @Override
            public void onSuccess(String res) {
                callback.onSuccessOnUiThread(res);
            }
            @Override
            public void onFail(BpmErrorCode e) {
                callback.onFailOnUiThread(e);
            }
        });
    }

}
