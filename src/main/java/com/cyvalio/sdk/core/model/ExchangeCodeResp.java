/*
 * Reads the reply to a code exchange. fromJson takes the object stored under the key
 * "ExchangeCodeResp" and copies three strings from it into gameCode, message and url. The class
 * only parses, so toJson returns null.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCodeResp implements BaseResp {
    public final String keyGameCode;
    public final String keyMessage;
    public final String keyUrl;
    public String gameCode;
    public String message;
    public String url;

    public ExchangeCodeResp() {
        keyGameCode = "a";
        keyMessage = "b";
        keyUrl = "c";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "ExchangeCodeResp";
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ExchangeCodeResp [gameCode=" + gameCode + ", message=" + message
                + ", url=" + url + "]";
    }

    /**
     * Without the wrapper key, or with a null argument, all three fields keep their earlier
     * values. Inside the wrapper, a missing or JSON-null key sets its field to null. A
     * JSONException leaves the fields after the failing key unchanged.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject object = (JSONObject) jsonObject.opt(getTypeName());
            if (object != null) {
                try {
                    gameCode = object.isNull(keyGameCode) ? null : object.getString(keyGameCode);
                    message = object.isNull(keyMessage) ? null : object.getString(keyMessage);
                    url = object.isNull(keyUrl) ? null : object.getString(keyUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }
}
