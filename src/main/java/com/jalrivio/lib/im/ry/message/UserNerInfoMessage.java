/*
 * Defines a persisted, counted command message, tagged "CMD:UserNetInfoMsg", that reports six
 * network values as strings: vpn, ip, lat, lon, carrier and wifi. The byte constructor reads them
 * from UTF-8 JSON together with the inherited user and mention info, and encode writes the same
 * keys back. The Parcel constructor and writeToParcel copy the six values in a fixed order. obtain
 * builds an outgoing message from six strings, which it does not check.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collect user's network information
 */
@MessageTag(
        value = "CMD:UserNetInfoMsg",
        flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED
)
public class UserNerInfoMessage extends MessageContent {
    /**
     * Shared log tag for this class. It is not final.
     */
    static String TAG = "UserNerInfoMessage";

    public String vpn;//Whether to use vpn
    public String ip;//IP address
    public String lat;//Latitude
    public String lon;//Longitude
    public String carrier;//Carrier
    public String wifi;//Whether to use WIFI

    //CREATOR
    public static final Parcelable.Creator<UserNerInfoMessage> CREATOR = new Parcelable.Creator<UserNerInfoMessage>() {

        @Override
        public UserNerInfoMessage createFromParcel(Parcel source) {
            return new UserNerInfoMessage(source);
        }

        @Override
        public UserNerInfoMessage[] newArray(int size) {
            return new UserNerInfoMessage[size];
        }
    };

    //Parcel read
    public UserNerInfoMessage(Parcel in) {
        // Must read in the same six-field order in which writeToParcel writes.
        vpn = in.readString();
        ip = in.readString();
        lat = in.readString();
        lon = in.readString();
        carrier = in.readString();
        wifi = in.readString();
    }

    public UserNerInfoMessage() {

    }

    /**
     * Null data or malformed JSON is logged and leaves all six fields null. Nothing is thrown.
     */
    public UserNerInfoMessage(byte[] data) {
        String jsonStr = null;
        if (data == null) {
            Log.e(TAG, "data is null ");
            return;
        }
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException ", e);
        }
        Log.e(TAG, "jsonStr is " + jsonStr);

        if (jsonStr == null) {
            Log.e(TAG, "jsonStr is null ");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            // optString gives "" for a missing key, so after a successful parse none of the six
            // fields is null.
            vpn = jsonObj.optString("vpn");
            ip = jsonObj.optString("ip");
            // Coordinates stay strings. A JSON number such as 12.5 comes back as "12.5".
            lat = jsonObj.optString("lat");
            lon = jsonObj.optString("lon");
            carrier = jsonObj.optString("carrier");
            wifi = jsonObj.optString("wifi");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }


    @Override
    public String toString() {
        return "UserNerInfoMessage{" +
                "vpn='" + vpn + '\'' +
                ", ip='" + ip + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", carrier='" + carrier + '\'' +
                ", wifi='" + wifi + '\'' +
                '}';
    }

    /**
     * Write this message to a packet
     *
     * @return One byte array
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            // In org.json, put with a null value removes the key. For example, obtain with a null
            // wifi encodes without "wifi", which decodes as "".
            jsonObj.put("vpn", vpn);
            jsonObj.put("ip", ip);
            jsonObj.put("lat", lat);
            jsonObj.put("lon", lon);
            jsonObj.put("carrier", carrier);
            jsonObj.put("wifi", wifi);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    /**
     * Parcel The expression of this object in a flattened manner, flattened when written.
     *
     * @param dest  Writes vpn, ip, lat, lon, carrier and wifi in that order; read in the same order.
     * @param flags May be 0 or{@link MessageContent#PARCELABLE_WRITE_RETURN_VALUE }
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //The order must match the Parcel constructor.
        dest.writeString(vpn);
        // This order must not change unless the Parcel constructor changes with it.
        dest.writeString(ip);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(carrier);
        dest.writeString(wifi);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Stores all six arguments as given. Null is allowed, and encode then leaves out that key.
     */
    public static UserNerInfoMessage obtain(String vpn, String ip, String lat, String lon, String carrier, String wifi) {
        UserNerInfoMessage userNerInfoMessage = new UserNerInfoMessage();
        userNerInfoMessage.vpn = vpn;
        userNerInfoMessage.ip = ip;
        userNerInfoMessage.lat = lat;
        userNerInfoMessage.lon = lon;
        userNerInfoMessage.carrier = carrier;
        userNerInfoMessage.wifi = wifi;
        return userNerInfoMessage;
    }

}
