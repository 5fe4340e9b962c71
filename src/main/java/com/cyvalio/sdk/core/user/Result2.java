/*
 * Parses a generic result found under "Result": a code, message, status and detail, plus an action
 * with its content.
 */
package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

public class Result2 implements BaseResp {

    public final static int STATUS_0 = 0;
    public final static int STATUS_1 = 1;
    public final static int STATUS_2 = 2;
    public final static int STATUS_3 = 3;
    public final static int STATUS_4 = 4;
    public final static int STATUS_101 = 101;
    public final static int STATUS_102 = 102;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getRespName() {
        return "Result";
    }

    @Override
    public void fromJson(JSONObject data) {
        if ((data == null)) {
            return;
        }
        JSONObject resp = (JSONObject) data.opt(getRespName());
        if (resp == null) {
            return;
        }
        // code falls back to Integer.MIN_VALUE so a missing code differs from 0, while status and
        // action fall back to 0. A missing "Result" wrapper returns early and leaves every field
        // untouched.
        code = resp.optInt(keyCode, Integer.MIN_VALUE);
        message = resp.optString(keyMessage, "");
        status = resp.optInt(keyStatus, 0);
        detail = resp.optString(keyDetail, "");
        action = resp.optInt(keyAction, 0);
        content = resp.optString(keyContent, "");
    }

    public final String respName = "Result";

    public final String keyCode = "a";
    public final String keyMessage = "b";
    public final String keyStatus = "c";
    public final String keyDetail = "d";
    public final String keyAction = "e";
    public final String keyContent = "f";

    public int code = Integer.MIN_VALUE;
    public String message = "";
    public int status = 0;
    public String detail = "";
    /**
     * What the client should do instead of the usual flow (0 = nothing; the pay list reads 21 and
     * 22), and the text to show for it.
     */
    public int action = 0;
    public String content = "";
    /**
     * fromJson never assigns this field, so it stays -1 unless other code sets it.
     */
    public int errorCode = -1;
}
