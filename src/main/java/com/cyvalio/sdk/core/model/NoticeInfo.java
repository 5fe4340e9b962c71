/*
 * Models one notice, with text fields, integer display settings and a long timestamp, and converts
 * it to and from a flat JSON object under keys "a" through "i". NoticeResp builds its list by
 * calling fromJson on each element of its notice array. toJson writes the same keys back out.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo implements BaseResp {
    public static final int CODE_FIRST = 12000;
    public static final int CODE_SECOND = 12001;
    public final String keyTitle;
    public final String keyBody;
    public final String keyLink;
    public final String keyShowType;
    public final String keyPriority;
    public final String keyNoticeType;
    public final String keyExtraValue;
    public final String keyRepeatTimes;
    public final String keyTimestamp;
    public String title;
    public String body;
    public String link;
    /**
     * The int and long fields start at 0 on a new instance but become -1 when fromJson finds their
     * key missing or JSON null. So after parsing, -1 marks an absent value, while 0 means either
     * an unparsed instance or a sent 0.
     */
    public int showType;
    public int priority;
    public int noticeType;
    public String extraValue;
    public int repeatTimes;
    public long timestamp;

    public NoticeInfo() {
        keyTitle = "a";
        keyBody = "b";
        keyLink = "c";
        keyShowType = "d";
        keyPriority = "e";
        keyNoticeType = "f";
        keyExtraValue = "g";
        keyRepeatTimes = "h";
        keyTimestamp = "i";
    }

    /**
     * Every numeric field is always written, including -1 values taken from an earlier parse. For
     * example, a notice parsed from JSON without "e" is written back with "e": -1. Null strings
     * are left out, because put with null removes the key.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyTitle, title);
            jsonObject.put(keyBody, body);
            jsonObject.put(keyLink, link);
            jsonObject.put(keyShowType, showType);
            jsonObject.put(keyPriority, priority);
            jsonObject.put(keyNoticeType, noticeType);
            jsonObject.put(keyExtraValue, extraValue);
            jsonObject.put(keyRepeatTimes, repeatTimes);
            jsonObject.put(keyTimestamp, timestamp);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTypeName() {
        return "NoticeInfo";
    }

    public int getPriority() {
        return priority;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public String getLink() {
        return link;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public int getShowType() {
        return showType;
    }

    public String getNoticeKey() {
        return keyShowType;
    }

    /**
     * A JSONException, for example from a non-numeric value under "d", stops the reads there.
     * title, body and link are already set, and the fields from showType onward keep their
     * previous values. A null argument changes nothing.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                title = jsonObject.isNull(keyTitle) ? null : jsonObject.getString(keyTitle);
                body = jsonObject.isNull(keyBody) ? null : jsonObject.getString(keyBody);
                link = jsonObject.isNull(keyLink) ? null : jsonObject.getString(keyLink);
                showType = jsonObject.isNull(keyShowType) ? -1 : jsonObject.getInt(keyShowType);
                priority = jsonObject.isNull(keyPriority) ? -1 : jsonObject.getInt(keyPriority);
                noticeType = jsonObject.isNull(keyNoticeType) ? -1 : jsonObject.getInt(keyNoticeType);
                extraValue = jsonObject.isNull(keyExtraValue) ? null : jsonObject.getString(keyExtraValue);
                repeatTimes = jsonObject.isNull(keyRepeatTimes) ? -1 : jsonObject.getInt(keyRepeatTimes);
                timestamp = jsonObject.isNull(keyTimestamp) ? -1 : jsonObject.getLong(keyTimestamp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
