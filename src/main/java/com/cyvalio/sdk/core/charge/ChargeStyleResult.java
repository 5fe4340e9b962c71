package com.cyvalio.sdk.core.charge;

import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay list answer (part "ChargeStyleResult"): the pay channels as JSON text (parsed into
 * ChargeItems by the caller), the player's coupons and the pay type to go to directly (0 shows the
 * list).
 */
public class ChargeStyleResult implements BaseResp {
    public static final String TYPE_NAME = "ChargeStyleResult";
    public final String keyChargeLists = "a";
    public final String keyCoupons = "b";
    public final String keySelectedPayType = "c";

    public String chargeListJson;
    public List<ActivityCoupon> activityCoupons = new ArrayList<ActivityCoupon>();
    public int selectedPayType;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Without the part nothing is read, so the charge list stays null and the caller fails the
     * list. A coupon element that is not an object is skipped.
     */
    @Override
    public void fromJson(JSONObject json) {
        JSONObject part = json == null ? null : json.optJSONObject(getTypeName());
        if (part == null) {
            return;
        }
        chargeListJson = part.optString(keyChargeLists, "");
        selectedPayType = part.optInt(keySelectedPayType, 0);
        JSONArray coupons = part.optJSONArray(keyCoupons);
        if (coupons != null) {
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject item = coupons.optJSONObject(i);
                if (item != null) {
                    ActivityCoupon coupon = new ActivityCoupon();
                    coupon.fromJson(item);
                    activityCoupons.add(coupon);
                }
            }
        }
    }

    public String getChargeListJson() {
        return chargeListJson;
    }

    public List<ActivityCoupon> getActivityCoupons() {
        return activityCoupons;
    }

    public int getSelectedPayType() {
        return selectedPayType;
    }
}
