/*
 * Reads a list of third-party user records from a server reply. parseJson finds the object under
 * "ThirdUserInfoResp" and walks the array at "a". Each element is handed to a new ThirdUserInfo to
 * parse itself, and the result is appended to userInfoList. toJson returns null and toString
 * returns an empty string.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;
import com.cyvalio.sdk.core.user.ThirdUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUserInfoResp implements BaseResp {

    public final String jsonKey = "a";
    /**
     * parseJson never clears this list, so parsing twice into one instance appends the second
     * batch after the first.
     */
    public ArrayList<ThirdUserInfo> userInfoList = new ArrayList<>();

    public static final String TYPE_NAME = "ThirdUserInfoResp";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public ArrayList<ThirdUserInfo> getUserInfoList() {
        return userInfoList;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject json = (JSONObject) jsonObject.opt(getTypeName());
            if (json != null) {
                try {
                    JSONArray jsonArray = json.optJSONArray(jsonKey);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            ThirdUserInfo userInfo = new ThirdUserInfo();
                            // getJSONObject throws if an element is not an object; the catch then
                            // ends the loop and keeps the entries already added.
                            userInfo.parseJson(jsonArray.getJSONObject(i));
                            userInfoList.add(userInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
