package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** Stand-in for the IM SDK's location message: latitude, longitude and the place's name. */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    /**
     * Only the coordinates, place name and user info are kept; the SDK's location message also
     * carries a map thumbnail and is built with obtain, which this stub lacks.
     */
    private double lat;
    private double lng;
    private String poi;

    public LocationMessage(byte[] data) {
        JSONObject json = parseJson(data);
        lat = json.optDouble("latitude", 0);
        lng = json.optDouble("longitude", 0);
        poi = json.optString("poi");
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        return toBytes(json("latitude", lat, "longitude", lng, "poi", poi));
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel in) {
            return new LocationMessage(in.createByteArray());
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}
