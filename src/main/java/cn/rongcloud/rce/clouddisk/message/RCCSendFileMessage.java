/*
 * Message content under the tag ECIM:SendFileNtfy, persisted and counted, describing a document by
 * docid, name, size, doctype and an optional content string. It can be built from fields, from the
 * UTF-8 JSON that encode produces, or from a Parcel written by writeToParcel. encode also adds a
 * user entry from the user info inherited from MessageContent when that is present, and the byte
 * constructor here does not read it back.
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

@MessageTag(value = "ECIM:SendFileNtfy" ,flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RCCSendFileMessage extends MessageContent {
    private static final String TAG = RCCSendFileMessage.class.getSimpleName();
    private String docid;
    private String name;
    private long size;
    private int doctype;
    private String content;

    public RCCSendFileMessage() {
        super();
    }


    /**
     * Parameter order puts doctype before size, unlike the field and JSON order. An int passed for
     * size still compiles, so check the argument order at call sites.
     */
    public RCCSendFileMessage(String docid, String name,int doctype, long size, String content) {
        super();
        this.docid = docid;
        this.name = name;
        this.doctype = doctype;
        this.size = size;
        this.content = content;
    }



    /**
     * Missing keys default to an empty string or 0 through the opt getters, and content stays null
     * when its key is absent. A decoding exception is logged and leaves the later fields unset.
     */
    public RCCSendFileMessage(byte[] bytes) {

        String jsonStr;
        try {
            jsonStr = new String(bytes, "UTF-8");
            JSONObject obj = new JSONObject(jsonStr);

            setDocid(obj.optString("docid"));
            setName(obj.optString("name"));
            setSize(obj.optLong("size"));
            setDoctype(obj.optInt("doctype"));

            // content is stored as its string form, whether it came as a string (as encode writes
            // it) or as a nested JSON object.
            if (obj.has("content"))
                setContent(obj.optString("content"));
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
            // Unlike content, a null docid or name is not guarded; put drops the key, and it
            // decodes as an empty string.
            jsonObject.put("docid", getDocid());
            jsonObject.put("name", getName());
            jsonObject.put("size", getSize());
            jsonObject.put("doctype", getDoctype());

            // content is written only when it is set, and putOpt skips a null user value, so both
            // keys can be absent from the JSON.
            if (getContent() != null) {
                jsonObject.put("content", getContent());
            }

            if(getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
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
        ParcelUtils.writeToParcel(dest, docid);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, size);
        ParcelUtils.writeToParcel(dest, doctype);
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * Reads mirror writeToParcel's order, String, String, long, int, String, so the two sides must
     * change together.
     */
    public RCCSendFileMessage(Parcel in) {
        setDocid(in.readString());
        setName(in.readString());
        setSize(in.readLong());
        setDoctype(in.readInt());
        setContent(in.readString());
    }

    public static final Parcelable.Creator<RCCSendFileMessage> CREATOR = new Parcelable.Creator<RCCSendFileMessage>() {
        @Override
        public RCCSendFileMessage createFromParcel(Parcel source) {
            return new RCCSendFileMessage(source);
        }

        @Override
        public RCCSendFileMessage[] newArray(int size) {
            return new RCCSendFileMessage[size];
        }
    };

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDoctype() {
        return doctype;
    }

    public void setDoctype(int doctype) {
        this.doctype = doctype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
