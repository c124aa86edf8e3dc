/*
 * Message content registered under the tag ECIM:SaveFileNtfy and flagged to be persisted and
 * counted. It carries a status code, a text message, an operate time and a docid. encode writes
 * these four fields as UTF-8 JSON, and the byte constructor reads them back. writeToParcel and the
 * Parcel constructor move the same fields in a fixed order, and CREATOR is what Android calls to
 * rebuild the object.
 */
package cn.rongcloud.rce.clouddisk.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "ECIM:SaveFileNtfy" ,flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RCCSaveFileMessage extends MessageContent {
    private static final String TAG = RCCSendFileMessage.class.getSimpleName();
    private int status;
    private String message;
    private long operateTime;
    private String docid;

    /**
     * Keys missing from the JSON become 0 or an empty string through the opt getters. If decoding
     * throws, the error is logged and any field not yet set keeps its Java default.
     */
    public RCCSaveFileMessage(byte[] bytes) {
        String jsonStr;
        try {
            jsonStr = new String(bytes, "UTF-8");
            JSONObject obj = new JSONObject(jsonStr);

            setStatus(obj.optInt("status"));
            setMessage(obj.optString("message"));
            setOperateTime(obj.optLong("operateTime"));
            setDocid(obj.optString("docid"));
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException" + e.getMessage());
        }
    }



    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("message", message);
            jsonObject.put("operateTime", operateTime);
            // org.json removes a key whose value is null, so a null message or docid is left out
            // and decodes back as an empty string.
            jsonObject.put("docid", docid);

        } catch (JSONException e) {
            RceLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when UTF-8 encoding throws.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, status);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, operateTime);
        ParcelUtils.writeToParcel(dest, docid);
    }

    /**
     * Reads must follow writeToParcel's order and types, int, String, long, String. Reordering
     * either side misaligns every later field.
     */
    public RCCSaveFileMessage(Parcel in) {
        setStatus(in.readInt());
        setMessage(in.readString());
        setOperateTime(in.readLong());
        setDocid(in.readString());
    }

    public static final Parcelable.Creator<RCCSaveFileMessage> CREATOR = new Parcelable.Creator<RCCSaveFileMessage>() {
        @Override
        public RCCSaveFileMessage createFromParcel(Parcel source) {
            return new RCCSaveFileMessage(source);
        }

        @Override
        public RCCSaveFileMessage[] newArray(int size) {
            return new RCCSaveFileMessage[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
