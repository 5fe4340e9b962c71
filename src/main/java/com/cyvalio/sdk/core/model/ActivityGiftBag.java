/*
 * Holds one gift bag and maps it to and from a flat JSON object. The keys "a" to "h" hold id,
 * name, requirement type, icon address, short and detailed descriptions, code and status. toJson
 * writes all eight string fields and fromJson reads them back, turning each missing or JSON-null
 * key into null. Gift bags arrive as elements of ActivityGiftBagResp's array, each parsed through
 * fromJson.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game activity information related to gift package class
 *
*/
public class ActivityGiftBag implements BaseResp {
    /**
     * Shared by toJson and fromJson, so the two directions always use the same key names.
     */
    public final String keyGiftBagId = "a";
    public final String keyGiftBagName = "b";
    public final String keyRequireType = "c";
    public final String keyIconUrl = "d";
    public final String keyShortDesc = "e";
    public final String keyDetailed = "f";
    public final String keyCode = "g";
    public final String keyStatus = "h";

    public String giftBagId; // Gift bag ID
    public String giftBagName; // Gift bag name
    public String requireType; // Activity requirement type
    public String iconUrl; // Gift bag icon address
    public String shortDesc; // Gift bag short description
    public String detailed; // Detailed gift information
    public String code; // Gift package code
    public String status;

    /**
     * Null fields are left out, because org.json removes a key put with a null value. On a
     * JSONException the method returns null instead of a partial object.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            jobj.put(keyGiftBagId, giftBagId);
            jobj.put(keyGiftBagName, giftBagName);
            jobj.put(keyRequireType, requireType);
            jobj.put(keyIconUrl, iconUrl);
            jobj.put(keyShortDesc, shortDesc);
            jobj.put(keyDetailed, detailed);
            jobj.put(keyCode, code);
            jobj.put(keyStatus, status);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jobj;
    }

    @Override
    public String getTypeName() {
        return "ActivityGiftBag";
    }


    /**
     * A null argument changes nothing. On an exception the fields already read keep their new
     * values and the rest keep their old ones. Non-string values are read through getString.
     */
    @Override
    public void fromJson(JSONObject jobj) {
        if (jobj != null) {
            try {
                giftBagId = jobj.isNull(keyGiftBagId) ? null : jobj.getString(keyGiftBagId);
                giftBagName = jobj.isNull(keyGiftBagName) ? null : jobj.getString(keyGiftBagName);
                requireType = jobj.isNull(keyRequireType) ? null : jobj.getString(keyRequireType);
                iconUrl = jobj.isNull(keyIconUrl) ? null : jobj.getString(keyIconUrl);
                shortDesc = jobj.isNull(keyShortDesc) ? null : jobj.getString(keyShortDesc);
                detailed = jobj.isNull(keyDetailed) ? null : jobj.getString(keyDetailed);
                code = jobj.isNull(keyCode) ? null : jobj.getString(keyCode);
                status = jobj.isNull(keyStatus) ? null : jobj.getString(keyStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setGiftBagId(String giftBagId) {
        this.giftBagId = giftBagId;
    }

    public void setGiftBagName(String giftBagName) {
        this.giftBagName = giftBagName;
    }

    public String getGiftBagId() {
        return giftBagId;
    }

    public String getGiftBagName() {
        return giftBagName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRequireType() {
        return requireType;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prints every mapped field, including code.
     */
    @Override
    public String toString() {
        return "ActivityGiftBag [giftBagId=" + giftBagId + ", giftBagName=" + giftBagName + ", requireType="
                + requireType + ", iconUrl=" + iconUrl + ", shortDesc=" + shortDesc + ", detailed=" + detailed
                + ", code=" + code + ", status=" + status + "]";
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getCode() {
        return code;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setRequireType(String requireType) {
        this.requireType = requireType;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
