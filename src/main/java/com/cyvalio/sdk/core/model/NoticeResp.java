/*
 * Parses a notice list reply. fromJson finds the object under the key held in rootKey, reads a
 * total count and an array of notices, and turns each element into a NoticeInfo appended to
 * notices. toJson returns null, so the class only reads.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeResp implements BaseResp {
    public final String keyNotices;
    public final String keyTotal;
    /**
     * getTypeName returns this field, so changing it changes which wrapper key fromJson reads.
     */
    public String rootKey = "NoticeResp";
    public ArrayList<NoticeInfo> notices;
    public JSONArray noticeArray;
    public int total;

    public NoticeResp() {
        keyNotices = "a";
        keyTotal = "b";
        notices = new ArrayList<NoticeInfo>();
        // Integer.MAX_VALUE is the total both before parsing and when the reply has no numeric
        // value under "b", because optInt falls back to the same value.
        total = Integer.MAX_VALUE;
        noticeArray = null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return this.rootKey;
    }

    public ArrayList<NoticeInfo> getNotices() {
        return notices;
    }

    /**
     * Notices are appended, so a second call on one instance adds to the earlier list. A
     * non-object element ends the loop with the notices parsed so far kept.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject object = (JSONObject) jsonObject.opt(getTypeName());
            if (object != null) {
                try {
                    total = object.optInt(this.keyTotal, Integer.MAX_VALUE);

                    noticeArray = object.optJSONArray(this.keyNotices);

                    if (noticeArray != null && noticeArray.length() > 0) {
                        int len = noticeArray.length();
                        NoticeInfo item;
                        for (int i = 0; i < len; ++i) {
                            item = new NoticeInfo();
                            item.fromJson(noticeArray.getJSONObject(i));
                            this.notices.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setNotices(ArrayList<NoticeInfo> notices) {
        this.notices = notices;
    }
}
