/*
 * Describes a tip dialog with title, content, hint, button texts, a button type, a type and a
 * flag, and converts it to and from a flat JSON object keyed by the one-letter constants. fromJson
 * turns the button type value into a ButtonType through ButtonType.fromValue, falling back to
 * ButtonType.NULL, while toJson writes the enum's value back. buildDefaultJson supplies a
 * filled-in sample in the same format, which fromJson accepts.
 */
package com.cyvalio.sdk.core.user;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.dialog.ButtonType;

import org.json.JSONException;
import org.json.JSONObject;

public class TipDialog implements BaseResp {
    public static final String KEY_BUTTON_TYPE = "f";
    public static final String KEY_CANCEL_TEXT = "g";
    public static final String KEY_CONFIRM_TEXT = "h";
    public static final String KEY_CONTENT = "d";
    public static final String KEY_FLAG = "i";
    public static final String KEY_HINT = "e";
    public static final String KEY_TITLE = "c";
    public static final String KEY_TOKEN = "a";
    public static final String KEY_TYPE = "b";
    public static final String TYPE_NAME = "TipDialog";
    public ButtonType buttonType;
    public String cancelText;
    public String confirmText;
    public String content;
    public int flag;
    public String hint;
    public String title;
    public String token;
    public int type;

    /** Sample dialog data for simulating a tip dialog. */
    public static JSONObject buildDefaultJson() {
        // The keys match those read by fromJson, so the result can be passed straight to it; hint
        // is "" and the button type is the value of ButtonType.NULL.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TITLE, "模拟弹窗");
            json.put(KEY_CONTENT, "模拟弹窗内容");
            json.put(KEY_TYPE, 0);
            json.put(KEY_CONFIRM_TEXT, "确定");
            json.put(KEY_CANCEL_TEXT, "取消");
            json.put(KEY_HINT, "");
            json.put(KEY_TOKEN, "token");
            json.put(KEY_BUTTON_TYPE, ButtonType.NULL.getValue());
            json.put(KEY_FLAG, 0);
            return json;
        } catch (JSONException e) {
            // Unlike toJson, which returns null, a JSONException here is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public String getCancelText() {
        return this.cancelText;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public String getHint() {
        return this.hint;
    }

    public int getType() {
        return this.type;
    }

    public String getConfirmText() {
        return this.confirmText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getToken() {
        return this.token;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setConfirmText(String str) {
        this.confirmText = str;
    }

    public String getContent() {
        return this.content;
    }

    public ButtonType getButtonType() {
        return this.buttonType;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setFlag(int i) {
        this.flag = i;
    }

    public void setHint(String str) {
        this.hint = str;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setCancelText(String str) {
        this.cancelText = str;
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_TOKEN, this.token);
            json.put(KEY_TYPE, this.type);
            json.put(KEY_TITLE, this.title);
            json.put(KEY_CONTENT, this.content);
            json.put(KEY_HINT, this.hint);
            // A null buttonType puts a null value, which removes the key; fromJson then reads the
            // missing key as ButtonType.NULL.
            json.put(KEY_BUTTON_TYPE, this.buttonType == null ? null : this.buttonType.getValue());
            json.put(KEY_CANCEL_TEXT, this.cancelText);
            json.put(KEY_CONFIRM_TEXT, this.confirmText);
            json.put(KEY_FLAG, this.flag);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            // A null return means the dialog could not be serialized; callers must check for it.
            return null;
        }
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // A missing or JSON-null member becomes null for strings and 0 for type and flag.
                this.token = json.isNull(KEY_TOKEN) ? null : json.getString(KEY_TOKEN);
                // getInt throws for a non-numeric type; the catch then ends the parse with only
                // token updated, and title and later fields keep their old values.
                this.type = json.isNull(KEY_TYPE) ? 0 : json.getInt(KEY_TYPE);
                this.title = json.isNull(KEY_TITLE) ? null : json.getString(KEY_TITLE);
                this.content = json.isNull(KEY_CONTENT) ? null : json.getString(KEY_CONTENT);
                this.hint = json.isNull(KEY_HINT) ? null : json.getString(KEY_HINT);
                // getString also returns a number as text, so a button type sent as 2 or "2" both
                // pass the numeric check below.
                String buttonTypeValue = json.isNull(KEY_BUTTON_TYPE) ? null : json.getString(KEY_BUTTON_TYPE);
                // the button type arrives as a numeric string; anything else falls back to NULL
                if (!StringUtils.isEmpty(buttonTypeValue) && StringUtils.isNumeric(buttonTypeValue)) {
                    this.buttonType = ButtonType.fromValue(Integer.parseInt(buttonTypeValue));
                } else {
                    this.buttonType = ButtonType.NULL;
                }
                this.cancelText = json.isNull(KEY_CANCEL_TEXT) ? null : json.getString(KEY_CANCEL_TEXT);
                this.confirmText = !json.isNull(KEY_CONFIRM_TEXT) ? json.getString(KEY_CONFIRM_TEXT) : null;
                // Flag is read last with the same rule as type, so a bad flag leaves every other
                // field already updated.
                this.flag = !json.isNull(KEY_FLAG) ? json.getInt(KEY_FLAG) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
