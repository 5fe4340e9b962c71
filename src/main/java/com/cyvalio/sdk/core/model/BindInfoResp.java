/*
 * Reads a binding result of code, message and status from the keys "a", "b" and "c" inside the
 * object stored under "BindInfoResp". toJson returns null, so this type is only ever read.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type of binding information
 *
*/
public class BindInfoResp implements BaseResp {

    public static final int RESULT_FLAG_1 = 1;
    public static final int RESULT_FLAG_2 = 2;
    public static final int RESULT_FLAG_3 = 2;
    public static final int RESULT_FLAG_4 = 3;

    public final String keyCode = "a";
    public final String keyMessage = "b";
    public final String keyStatus = "c";

    /**
     * These stay "" only when the input or wrapper is missing. With the wrapper present, a missing
     * or null key sets the field to null.
     */
    public String code = "";
    public String message = "";
    public String status = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    public static final String TYPE_NAME = "BindInfoResp";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }


    @Override
    public void fromJson(JSONObject jobj) {
        if (jobj != null) {
            // A non-object value under the type name throws ClassCastException.
            jobj = (JSONObject) jobj.opt(getTypeName());
            if (jobj != null) {
                try {
                    code = jobj.isNull(keyCode) ? null : jobj.getString(keyCode);
                    message = jobj.isNull(keyMessage) ? null : jobj.getString(keyMessage);
                    status = jobj.isNull(keyStatus) ? null : jobj.getString(keyStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
