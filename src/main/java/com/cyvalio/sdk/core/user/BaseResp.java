package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

/**
 * One part of a request or response body of the API server. A body is a JSON object that holds
 * each part under its own key (getTypeName, which some parts name getRespName); toJson gives a
 * part to send, fromJson (parseJson in some parts) reads one from a whole body.
 * <p>
 * Each part implements one of each pair of names; the other one forwards to it.
 */
public interface BaseResp {

    JSONObject toJson();

    default String getTypeName() {
        return getRespName();
    }

    default String getRespName() {
        return getTypeName();
    }

    default void fromJson(JSONObject json) {
        parseJson(json);
    }

    default void parseJson(JSONObject json) {
        fromJson(json);
    }
}
