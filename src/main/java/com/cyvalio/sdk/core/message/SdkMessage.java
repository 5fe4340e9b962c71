/*
 * Converts one channel message both ways. toJson writes the type, result, pay info and role
 * request, while fromJson reads the type, result, user session and content. Each part does its own
 * conversion through its toJson or fromJson. The message type travels as the enum constant's name
 * and is matched back by exact, case-sensitive comparison.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.enums.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云游戏消息通道上的一条消息：{"type": ..., "result": {...}, "userSession": {...}, "content": {...},
 * "payInfo": {...}, "roleRequest": {...}}，没有的部分不写出。
 */
public class SdkMessage {
    private MessageType type;
    private ResultInfo result;
    private UserSession userSession;
    private MessageContent content;
    private PayInfo payInfo;
    private RoleRequest roleRequest;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public ResultInfo getResult() {
        return result;
    }

    public void setResult(ResultInfo result) {
        this.result = result;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setRoleRequest(RoleRequest roleRequest) {
        this.roleRequest = roleRequest;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException from any part is printed and the object built so far is returned, so the
        // parts after the failing one are left out of the output.
        try {
            if (type != null) {
                json.put("type", type.name());
            }
            if (result != null) {
                json.put("result", result.toJson());
            }
            if (payInfo != null) {
                json.put("payInfo", payInfo.toJson());
            }
            if (roleRequest != null) {
                json.put("roleRequest", roleRequest.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 未知的 type 留空，调用方据此丢弃该消息。
     */
    public void fromJson(JSONObject json) throws JSONException {
        // A missing type reads as "", which matches no constant and leaves type null; a name that
        // differs only in case also leaves type null.
        String typeName = json.optString("type", "");
        type = null;
        for (MessageType messageType : MessageType.values()) {
            if (messageType.name().equals(typeName)) {
                type = messageType;
            }
        }
        // A part absent from the JSON keeps whatever an earlier fromJson call put in that field,
        // while a present part replaces it with a new object.
        JSONObject resultJson = json.optJSONObject("result");
        if (resultJson != null) {
            result = new ResultInfo();
            result.fromJson(resultJson);
        }
        JSONObject sessionJson = json.optJSONObject("userSession");
        if (sessionJson != null) {
            userSession = new UserSession();
            userSession.fromJson(sessionJson);
        }
        JSONObject contentJson = json.optJSONObject("content");
        if (contentJson != null) {
            content = new MessageContent();
            content.fromJson(contentJson);
        }
    }
}
