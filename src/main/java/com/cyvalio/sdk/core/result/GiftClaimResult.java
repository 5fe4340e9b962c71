package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.model.ActivityGiftBag;
import com.cyvalio.sdk.core.user.Result2;

import org.json.JSONObject;

/**
 * Answer to REQ_ACTIVITY_GIFT_BAG_RECEIVE: the result and the claimed gift bag with its code and
 * new status ("ActivityGiftBag" part; null when the answer has none).
 */
public class GiftClaimResult extends Result2 {
    public ActivityGiftBag giftBag = null;

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        JSONObject part = body == null ? null : body.optJSONObject("ActivityGiftBag");
        if (part != null) {
            giftBag = new ActivityGiftBag();
            giftBag.fromJson(part);
        }
    }
}
