/*
 * Every public build method starts from buildBase, then adds its own extra parts after the order.
 * Parts are keyed by their type names, so a later part with the same name replaces an earlier one
 * in the JSONObject. A JSONException is printed and the object built so far is returned, so a
 * caller can receive a body with parts missing.
 */
package com.cyvalio.sdk.core.login2;

import android.content.Context;

import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.pay.OrderManager;
import com.cyvalio.sdk.core.pay.PayListRequest;
import com.cyvalio.sdk.core.pay.PayRecord;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.pay.YysChargeInfo;
import com.cyvalio.sdk.core.user.BaseResp;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the pay requests, as Launcher builds the others: the device, client
 * and SIM parts of Launcher's snapshot, the session, then the order and the parts each request
 * adds. A part passed as null is left out.
 */
public class PayRequestBuilder {
    /**
     * Created by the first getInstance call, which keeps that call's context; the contexts passed
     * to later calls are not used.
     */
    private static PayRequestBuilder instance;
    public Context context;

    public PayRequestBuilder(Context context) {
        this.context = context;
    }

    public static synchronized PayRequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new PayRequestBuilder(context);
        }
        return instance;
    }

    private JSONObject buildBase(PayRequest order, RoleInfo2 role) {
        Launcher launcher = Launcher.getInstance(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(launcher.deviceInfo.getTypeName(), launcher.deviceInfo.toJson());
            jsonObject.put(launcher.clientInfo.getTypeName(), launcher.clientInfo.toJson());
            jsonObject.put(launcher.simInfo.getTypeName(), launcher.simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            // The role is the one part never left out: without a role, the role saved in the
            // session is sent under "GameRoleInfo".
            if (role != null) {
                jsonObject.put(role.getRespName(), role.toJson());
            } else {
                jsonObject.put("GameRoleInfo", RoleInfo2.loadSession());
            }
            putPart(jsonObject, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static void putPart(JSONObject jsonObject, BaseResp part) throws JSONException {
        if (part != null) {
            jsonObject.put(part.getTypeName(), part.toJson());
        }
    }

    public JSONObject buildPayList(PayListRequest bean, PayRequest order, RoleInfo2 role) {
        JSONObject jsonObject = buildBase(order, role);
        try {
            // The request bean follows the base parts, including the order.
            putPart(jsonObject, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildChargeOrderNumber(PayRequest order, RoleInfo2 role, ActivityCoupon coupon) {
        JSONObject jsonObject = buildBase(order, role);
        try {
            // A null coupon adds nothing, leaving the same body as buildChargeOrderId.
            putPart(jsonObject, coupon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildWeixinCharge(PayRequest order, RoleInfo2 role, ActivityCoupon coupon) {
        return buildChargeOrderNumber(order, role, coupon);
    }

    public JSONObject buildChargeOrderId(PayRequest order, RoleInfo2 role) {
        return buildBase(order, role);
    }

    /**
     * The order without a role part: the account of the session stands for it.
     */
    public JSONObject buildChargeOrderIdWithAccount(PayRequest order, OrderManager orderMgr) {
        // Passing null makes buildBase send the session's saved role in place of a given one.
        return buildBase(order, null);
    }

    public JSONObject buildYysCharge(PayRequest order, YysChargeInfo yysbean) {
        // No role is taken here, so the session's saved role is sent along with the order and
        // yysbean.
        JSONObject jsonObject = buildBase(order, null);
        try {
            putPart(jsonObject, yysbean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildChargeReturn(PayRequest order, PayRecord record, YysChargeInfo yysbean) {
        JSONObject jsonObject = buildBase(order, null);
        try {
            // The record goes in before yysbean, and each one only when it is non-null.
            putPart(jsonObject, record);
            putPart(jsonObject, yysbean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
