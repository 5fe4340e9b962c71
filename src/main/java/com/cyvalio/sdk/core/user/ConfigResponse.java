package com.cyvalio.sdk.core.user;

import com.cyvalio.sdk.core.protocol.GameQuitResponse;

import org.json.JSONObject;

/**
 * Answer to GAME_QUIT: the result and the quit part (GameQuitResponse).
 */
public class ConfigResponse extends Result2 {
    public GameQuitResponse gameQuit = new GameQuitResponse();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        gameQuit.fromJson(body);
    }
}
