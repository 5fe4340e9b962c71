/*
 * Holds one customer-service entry and converts it to and from a flat JSON object whose keys are
 * the short strings set in the constructor. toJson and fromJson use the same key fields, so an
 * object written by toJson reads back into the same five values. CustomerServiceResp builds its
 * list by calling fromJson on each array element.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService implements BaseResp {
    /**
     * Wire keys are per-instance final fields fixed in the constructor, so toJson and fromJson
     * always agree on a key; for example a name of "Help" is written as {"a":"Help"}.
     */
    public final String keyName;
    public final String keyType;
    public final String keyContent;
    public final String keyUrl;
    public final String keyAutoJump;
    public String name;
    public String type;
    public String content;
    public String url;
    public String autoJump;

    public CustomerService() {
         keyName = "a";
         keyType = "b";
         keyContent = "c";
         keyUrl = "d";
         keyAutoJump = "e";
    }

    /**
     * Each put stores one field under its key. A null field leaves its key absent, since
     * org.json's put with a null value removes the key. The method returns null only if a put
     * throws JSONException.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyName, name);
            jsonObject.put(keyType, type);
            jsonObject.put(keyContent, content);
            jsonObject.put(keyUrl, url);
            jsonObject.put(keyAutoJump, autoJump);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTypeName() {
        return "CustomerService";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CustomerService{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", autoJump='" + autoJump + '\'' +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAutoJump() {
        return autoJump;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A key that is missing or JSON null sets its field to null. A JSONException stops at the
     * failing key, so the fields read before it are updated and the ones after it keep their
     * previous values. A null argument leaves every field as it was.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                name = jsonObject.isNull(keyName) ? null : jsonObject.getString(keyName);
                type = jsonObject.isNull(keyType) ? null : jsonObject.getString(keyType);
                content = jsonObject.isNull(keyContent) ? null : jsonObject.getString(keyContent);
                url = jsonObject.isNull(keyUrl) ? null : jsonObject.getString(keyUrl);
                autoJump = jsonObject.isNull(keyAutoJump) ? null : jsonObject.getString(keyAutoJump);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAutoJump(String autoJump) {
        this.autoJump = autoJump;
    }
}
