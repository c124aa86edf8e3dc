/*
 * Message content under the tag GRAD:SalesJournal that carries a string id and a JSON content
 * string. A UTF-8 JSON payload is decoded in the byte-array constructor and rebuilt by encode.
 * writeToParcel, the Parcel constructor and CREATOR carry the same two fields through a Parcel.
 * Content is kept as compact JSON text and encoded as a string value, which decoding accepts
 * again.
 */
package cn.ixririo.bpm.flow.message;

import android.os.Parcel;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "GRAD:SalesJournal", flag = 3)
public class RCGSalesJournalMessage extends MessageContent {

	private static final String TAG = RCGSalesJournalMessage.class.getSimpleName();

	private String id;// 当前回复消息的id

	private String content;// 流程消息详细信息


	public RCGSalesJournalMessage(String id, String content) {
		this.id = id;
		this.content = content;
	}


	/**
	 * 初始化消息，将数据解析到其中
	 */
	public RCGSalesJournalMessage(byte[] data) {
		try {
			// Any decoding failure is logged and swallowed, leaving the fields as set so far.
			String jsonStr = new String(data, "UTF-8");
			JSONObject jsonObj = new JSONObject(jsonStr);
			// An absent id becomes an empty string through optString, and encode then writes
			// "id":"" instead of leaving the key out.
			setId(jsonObj.optString("id"));
			if (jsonObj.has("content")) {
				// content must be a JSON object, or a string holding one; anything else throws,
				// leaving id set and content null.
				Object contentObj = jsonObj.get("content");
				JSONObject contentJson = contentObj instanceof String
						? new JSONObject((String) contentObj) : jsonObj.getJSONObject("content");
				// Example: content given as "{"b":2}" in string form or as the object {"b":2} is
				// stored the same way, as {"b":2}.
				setContent(contentJson.toString());

			}
		} catch (UnsupportedEncodingException e) {
			RLog.e(TAG, "JSONException " + e.getMessage());
		} catch (JSONException e) {
			RLog.e(TAG, "JSONException" + e.getMessage());
		}
	}

	/**
	 * 我们自己的消息需要进行序列化，就重写
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			// A field is skipped when null. If put throws, the object still holds the keys added
			// before the exception and is encoded anyway.
			if(getId()!=null){
				jsonObj.put("id", getId());
			}
			if(getContent()!=null){
				jsonObj.put("content", getContent());
			}
			// The user info is supplied by the MessageContent base class; the byte constructor
			// here reads back only id and content.
			if(getJSONUserInfo()!=null){
				jsonObj.putOpt("user",getJSONUserInfo());
			}
		} catch (JSONException e) {
			RceLog.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		String jsonStr = jsonObj.toString();
		try {
			return jsonStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 encoding is reported unsupported.
		return null;
	}

	// 写入 Parcel
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as the reads in the Parcel constructor: id, then content.
		ParcelUtils.writeToParcel(dest, id);
		ParcelUtils.writeToParcel(dest, content);
	}

	public static final Creator<RCGSalesJournalMessage> CREATOR = new Creator<RCGSalesJournalMessage>() {
		@Override
		public RCGSalesJournalMessage createFromParcel(Parcel source) {
			return new RCGSalesJournalMessage(source);
		}

		@Override
		public RCGSalesJournalMessage[] newArray(int size) {
			return new RCGSalesJournalMessage[size];
		}
	};

	public RCGSalesJournalMessage(Parcel in) {
		setId(in.readString());
		setContent(in.readString());
	}


	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
