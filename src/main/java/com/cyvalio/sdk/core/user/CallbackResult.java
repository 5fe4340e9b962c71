package com.cyvalio.sdk.core.user;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to REAL_NAME_AUTH: the result (code 0 when the name and id were accepted) and the
 * "RealNameAuthResp" part: a follow-up dialog the SDK shows when dialogType is above 0 (its text
 * in dialogMessage), and tip dialogs to queue.
 */
public class CallbackResult extends Result2 {
    public static final String TYPE_NAME = "RealNameAuthResp";
    public final String keyDialogType = "a";
    public final String keyDialogMessage = "b";
    public final String keyTipDialogs = "c";

    public int dialogType = 0;
    public String dialogMessage = "";
    public List<TipDialog> tipDialogs = new ArrayList<>();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        JSONObject part = body == null ? null : body.optJSONObject(TYPE_NAME);
        if (part == null) {
            return;
        }
        dialogType = part.optInt(keyDialogType, 0);
        dialogMessage = part.optString(keyDialogMessage, "");
        JSONArray tips = part.optJSONArray(keyTipDialogs);
        for (int i = 0; tips != null && i < tips.length(); i++) {
            try {
                TipDialog tip = new TipDialog();
                tip.fromJson(tips.getJSONObject(i));
                tipDialogs.add(tip);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
