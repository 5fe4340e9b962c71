package com.cyvalio.sdk.core.user;

import com.cyvalio.sdk.core.protocol.OnlineTimeResponse;

import org.json.JSONObject;

/**
 * Answer to REQ_ONLINE_TIME: the result, whose status above 0 asks the SDK to stop the player
 * (101/102 and others, with detail as the text), and the online-time part.
 */
public class OnlineTimeResp extends Result2 {
    public OnlineTimeResponse onlineTime = new OnlineTimeResponse();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        onlineTime.fromJson(body);
    }
}
