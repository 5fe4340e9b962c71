/*
 * Reads a coupon-list response that sits under the key "ActivityCouponResp" in the given object.
 * Inside that wrapper, "a" is the balance, "b" the coupon array and "c" a message, and each array
 * element is parsed by ActivityCoupon.fromJson. toJson returns null, so this type is only ever
 * read.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game coupon-related information class
 *
*/
public class ActivityCouponResp implements BaseResp {
    public final String keyBalance = "a";
    public final String keyCoupons = "b";
    public final String keyMessage = "c";

    public String balance; // Coupon balance
    public String message;
    public ArrayList<ActivityCoupon> activityCoupons = new ArrayList<>();

    /**
     * The raw array from the last parse, kept next to the parsed list.
     */
    public JSONArray couponsArray = null;

    @Override
    public JSONObject toJson() {
        return null;
    }


    @Override
    public void fromJson(JSONObject jobj) {
        if (jobj != null) {
            // Unwraps the object stored under the type name. A missing key leaves everything
            // unchanged, and a non-object value there throws ClassCastException.
            jobj = (JSONObject) jobj.opt(getTypeName());
            if (jobj != null) {
                try {
                    // Missing or null balance and message become "" here, unlike ActivityCoupon,
                    // which uses null.
                    balance = jobj.isNull(keyBalance) ? "" : jobj.getString(keyBalance);
                    message = jobj.isNull(keyMessage) ? "" : jobj.getString(keyMessage);
                    couponsArray = jobj.optJSONArray(keyCoupons);
                    if (couponsArray != null && couponsArray.length() > 0) {
                        final int len = couponsArray.length();
                        for (int i = 0; i < len; i++) {
                            ActivityCoupon coupon = new ActivityCoupon();
                            // A non-object element throws and stops the loop, keeping the coupons
                            // already added.
                            coupon.fromJson(couponsArray.getJSONObject(i));
                            // Appends to the existing list, so parsing twice into one instance
                            // lists every coupon twice.
                            activityCoupons.add(coupon);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static final String TYPE_NAME = "ActivityCouponResp";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }


    public ArrayList<ActivityCoupon> getActivityCoupons() {
        return activityCoupons;
    }


    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return "ActivityCouponResp [balance=" + balance + ", activityCoupons=" + activityCoupons + "]";
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setActivityCoupons(ArrayList<ActivityCoupon> activityCoupons) {
        this.activityCoupons = activityCoupons;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
