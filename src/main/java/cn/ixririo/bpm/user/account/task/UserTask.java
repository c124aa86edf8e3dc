/*
 * Puts the user and bank card web endpoints behind one shared instance. init builds a BpmNetClient
 * with a new BpmInterceptor and must run before any request, because every request method uses
 * that client. Each request method fills a parameter map or JSON body and sends it by GET, POST,
 * PUT or DELETE to a fixed path. It then hands the client's onSuccess and onFail straight to the
 * caller's onSuccessOnUiThread and onFailOnUiThread, with nothing cached or altered. The phone,
 * gesture password and payment password groups each have send-code, check-code and update calls,
 * while the login password group has only send-code and update.
 */
package cn.ixririo.bpm.user.account.task;

import android.content.Context;

import cn.ixririo.bpm.lib.model.internal.PageResult;
import cn.ixririo.bpm.lib.net.BpmErrorCode;
import cn.ixririo.bpm.lib.net.BpmInterceptor;
import cn.ixririo.bpm.lib.net.BpmNetClient;
import cn.ixririo.bpm.lib.net.callback.SimpleResultCallback;
import cn.ixririo.bpm.user.bean.AccountEntity;
import cn.ixririo.bpm.user.bean.BankCardEntity;
import cn.ixririo.bpm.user.bean.BankDataEntity;
import cn.ixririo.bpm.user.bean.PersonEntity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserTask {

    /**
     * Created on the first getInstance call; the same object is reused afterwards.
     */
    private static UserTask mInstance = null;
    private Context context;
    protected final String TAG = getClass().getSimpleName();
    /**
     * Created by init and handed to the client; nothing else in this class reads it.
     */
    private BpmInterceptor mBpmInterceptor;
    /**
     * Null until init runs, and every request method dereferences it.
     */
    private BpmNetClient mBpmNetClient;

    private UserTask() {
    }

    public static UserTask getInstance() {
        if (mInstance == null) {
            mInstance = new UserTask();
        }
        return mInstance;
    }

    /**
     * Calling init again replaces both the interceptor and the client with fresh instances for
     * later requests.
     */
    public void init(Context context) {
        this.context = context;
        mBpmInterceptor = new BpmInterceptor();
        mBpmNetClient = new BpmNetClient(context, mBpmInterceptor);
    }


    /**
     * Pages through employees matching key. pageIndex and pageSize are sent as decimal text, e.g.
     * page 2 with size 20 gives page=2 and size=20.
     */
    public void getEmployeePage(String key, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<PersonEntity>>> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key", key);
        paramMap.put("page", String.valueOf(pageIndex));
        paramMap.put("size", String.valueOf(pageSize));
        mBpmNetClient.get("/bpm/api/User/GetEmployeePage", paramMap, new BpmNetClient.Callback<PageResult<List<PersonEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<PersonEntity>> result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Uses the same paging parameters, scoped by the owning user's id; BankCardListAdapter can
     * display the returned entities.
     */
    public void getUserBankCardPage(String userId, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<BankCardEntity>>> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("page", String.valueOf(pageIndex));
        paramMap.put("size", String.valueOf(pageSize));
        mBpmNetClient.get("/bpm/api/User/GetUserBankCardPage", paramMap, new BpmNetClient.Callback<PageResult<List<BankCardEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<BankCardEntity>> result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * fastjson serializes the whole entity as the PUT body, so every field goes to the server, not
     * just an id.
     */
    public void updateUserBankCardDefault(BankCardEntity entity, final SimpleResultCallback<Boolean> callback) {
        mBpmNetClient.put("/bpm/api/User/UpdateUserBankCardDefault", JSON.toJSONString(entity), new BpmNetClient.Callback<Boolean>() {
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

    public void deleteUserBankCard(String id, final SimpleResultCallback<Boolean> callback) {
        // The id is appended to the query string as given instead of being sent in a body.
        mBpmNetClient.delete("/bpm/api/User/DeleteUserBankCard?id=" + id, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Searches the bank reference list by key, with the same page and size parameters as the other
     * page queries.
     */
    public void getBankDataPage(String key, int pageIndex, int pageSize, final SimpleResultCallback<PageResult<List<BankDataEntity>>> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("key", key);
        paramMap.put("page", String.valueOf(pageIndex));
        paramMap.put("size", String.valueOf(pageSize));
        mBpmNetClient.get("/bpm/api/User/GetBankDataPage", paramMap, new BpmNetClient.Callback<PageResult<List<BankDataEntity>>>() {
            @Override
            public void onSuccess(PageResult<List<BankDataEntity>> result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    public void insertBankCard(Map<String, Object> paraMap, final SimpleResultCallback<String> callback) {
        // Each map entry becomes a member of a JSON object whose text is posted as the body; the
        // callback gets the reply as a String, unlike the Boolean replies elsewhere.
        JSONObject t = new JSONObject(paraMap);
        mBpmNetClient.post("/bpm/api/User/AddUserBankCard", t.toString(), false, new BpmNetClient.Callback<String>() {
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
     * Sends only the user id; unlike sendVerifyCodeBindingNewPhone, no phone number goes with it.
     */
    public void sendVerifyCodeBindingPhone(String userId, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        mBpmNetClient.post("/uc/api/User/SendVerifyCodeBindingPhone", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Posts the typed code with the user id, and the callback receives the server's Boolean reply.
     */
    public void validateVerifyCodeBindingPhone(String userId, String code, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("code", code);
        mBpmNetClient.post("/uc/api/User/ValidateVerifyCodeBindingPhone", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Sends the new number under the key "phone" alongside the user id.
     */
    public void sendVerifyCodeBindingNewPhone(String userId, String newPhone, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", newPhone);
        mBpmNetClient.post("/uc/api/User/SendVerifyCodeBindingNewPhone", params, false, new BpmNetClient.Callback<Boolean>() {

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

    /**
     * Last phone step: a PUT carrying user id, new phone and code, so the caller must pass back
     * the code the user received.
     */
    public void updateBindingPhoneByVerifyCode(String userId, String newPhone, String code, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", newPhone);
        params.put("code", code);
        mBpmNetClient.put("/uc/api/User/UpdateBindingPhoneByVerifyCode", params, new BpmNetClient.Callback<Boolean>() {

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

    /**
     * The id value comes from String.valueOf(userId), so a null userId is sent as the text "null"
     * rather than left out.
     */
    public void getUserById(String userId, final SimpleResultCallback<AccountEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(userId));
        mBpmNetClient.get("/uc/api/User/GetUserById", params, new BpmNetClient.Callback<AccountEntity>() {

            @Override
            public void onSuccess(AccountEntity result) {
                callback.onSuccessOnUiThread(result);
            }

            @Override
            public void onFail(BpmErrorCode errorCode) {
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * Unlike the phone and payment send calls, this one also takes the phone number from the
     * caller.
     */
    public void sendVerifyCodeLoginPassword(String userId, String phone, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone);
        mBpmNetClient.post("/uc/api/User/SendVerifyCodeLoginPassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * This group has no separate code-check call here, so the code goes straight into this PUT
     * together with phone and new password.
     */
    public void updateLoginPasswordByVerifyCode(String userId, String phone, String password, String code, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        mBpmNetClient.put("/uc/api/User/UpdateLoginPasswordByVerifyCode", params, new BpmNetClient.Callback<Boolean>() {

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


    /**
     * Posts the user id and the entered gesture password, and relays the Boolean reply.
     */
    public void validateGesturePassword(String userId, String gesturePassword, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("gesturePassword", gesturePassword);
        mBpmNetClient.post("/bpm/api/User/ValidateGesturePassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Starts the gesture reset by requesting a code, keyed by user id only.
     */
    public void sendVerifyCodeGesturePassword(String userId, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        mBpmNetClient.post("/bpm/api/User/SendVerifyCodeGesturePassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Has the same shape as the phone and payment code checks, posted to the gesture endpoint.
     */
    public void validateVerifyCodeGesturePassword(String userId, String code, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("code", code);
        mBpmNetClient.post("/bpm/api/User/ValidateVerifyCodeGesturePassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * PUTs to UpdateGesturePasswordByVerifyCode with only user id and the new gesture password,
     * with no code parameter.
     */
    public void modifyUserGesturePassword(String userId, String gesturePassword, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("gesturePassword", gesturePassword);
        mBpmNetClient.put("/bpm/api/User/UpdateGesturePasswordByVerifyCode", params, new BpmNetClient.Callback<Boolean>() {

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


    /**
     * Called by VerifyPaymentPasswordActivity once its code view is full; the entered text goes as
     * paymentPassword, and the Boolean reply decides whether that screen closes.
     */
    public void validatePaymentPassword(String userId, String paymentPassword, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("paymentPassword", paymentPassword);
        mBpmNetClient.post("/bpm/api/User/ValidatePaymentPassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Starts the payment password reset; only the user id is sent.
     */
    public void sendVerifyCodePaymentPassword(String userId, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        mBpmNetClient.post("/bpm/api/User/SendVerifyCodePaymentPassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * Posts user id and code to the payment-password code check.
     */
    public void validateVerifyCodePaymentPassword(String userId, String code, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("code", code);
        mBpmNetClient.post("/bpm/api/User/ValidateVerifyCodePaymentPassword", params, false, new BpmNetClient.Callback<Boolean>() {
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

    /**
     * PUTs the user id and new payment password with no code parameter; the Boolean reply is
     * passed on unchanged.
     */
    public void updatePaymentPasswordByVerifyCode(String userId, String paymentPassword, final SimpleResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("paymentPassword", paymentPassword);
        mBpmNetClient.put("/bpm/api/User/UpdatePaymentPasswordByVerifyCode", params, new BpmNetClient.Callback<Boolean>() {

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
