/*
 * Describes one payment method from a reply and is read-only: fromJson fills its fields from a
 * flat JSON object and toJson returns null. Id, name, help, type, fee code and extra info use
 * strict reads with null or 0 defaults. Tip, fees and fee description use lenient opt reads with
 * fallbacks. Each element of the array under "i" becomes a TelecomPay, built by that class's
 * fromJson and appended to telecomPays.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.pay.TelecomPay;
import com.cyvalio.sdk.core.user.BaseResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfo implements BaseResp {
    public final String keyPaymentId;
    public final String keyPaymentName;
    public final String keyHelpInfo;
    public final String keyType;
    public final String keyFeeCode;
    public final String keyExtraInfo;
    public final String telecomArrayKey;
    public final String paymentTipKey;
    public final String dueFeeKey;
    public final String actualFeeKey;
    public final String feeDescKey;
    public int paymentId;
    public String paymentName;
    public String helpInfo;
    public int type;
    public String feeCode;
    public String extraInfo;
    public JSONArray telecomArray;
    /**
     * Starts as an empty list and is only ever appended to. Each fromJson call on the same
     * instance adds its telecom entries after any earlier ones.
     */
    public ArrayList<TelecomPay> telecomPays;
    public String paymentTip;
    public double dueFee;
    public double actualFee;
    public String feeDesc;

    public PaymentInfo() {
        keyPaymentId = "a";
        keyPaymentName = "b";
        keyHelpInfo = "c";
        keyType = "d";
        keyFeeCode = "e";
        keyExtraInfo = "h";
        telecomArrayKey = "i";
        paymentTipKey = "j";
        dueFeeKey = "k";
        actualFeeKey = "l";
        feeDescKey = "m";
        telecomArray = null;
        telecomPays = new ArrayList<TelecomPay>();
        // paymentTip starts as an empty string, so getPaymentTip returns non-null before parsing.
        // feeDesc has no such default and stays null until fromJson runs.
        paymentTip = "";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        // Returns "chargeLists", the same string as GiftBag. fromJson here does not read it and
        // treats the object passed in as the payment entry itself.
        return "chargeLists";
    }

    public double getActualFee() {
        return actualFee;
    }

    public double getDueFee() {
        return dueFee;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public int getType() {
        return type;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPaymentTip() {
        return paymentTip;
    }

    @Override
    public String toString() {
        return "(paymentId=" + paymentId + ", paymentName=" + paymentName
                + ", helpInfo=" + helpInfo + ", type=" + type + ", feeCode="
                + feeCode + ",telecomPays=" + telecomPays.toString() + ")";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                paymentId = jsonObject.isNull(keyPaymentId) ? 0 : jsonObject.getInt(keyPaymentId);
                paymentName = jsonObject.isNull(keyPaymentName) ? null : jsonObject.getString(keyPaymentName);
                helpInfo = jsonObject.isNull(keyHelpInfo) ? null : jsonObject.getString(keyHelpInfo);
                type = jsonObject.isNull(keyType) ? 0 : jsonObject.getInt(keyType);
                feeCode = jsonObject.isNull(keyFeeCode) ? null : jsonObject.getString(keyFeeCode);
                extraInfo = jsonObject.isNull(keyExtraInfo) ? null : jsonObject.getString(keyExtraInfo);

                // These reads do not throw: a missing tip or description becomes an empty string,
                // and a missing or non-numeric fee becomes 0. Because they come after the strict
                // reads, a JSONException above skips them and the telecom list too.
                paymentTip = jsonObject.optString(paymentTipKey, "");
                dueFee = jsonObject.optDouble(dueFeeKey, 0);
                actualFee = jsonObject.optDouble(actualFeeKey, 0);
                feeDesc = jsonObject.optString(feeDescKey, "");

                telecomArray = jsonObject.optJSONArray(telecomArrayKey);
                if (null != telecomArray && telecomArray.length() > 0) {
                    int len = telecomArray.length();
                    TelecomPay item;
                    for (int i = 0; i < len; ++i) {
                        item = new TelecomPay();
                        item.fromJson(telecomArray.getJSONObject(i));
                        telecomPays.add(item);

                        // Each parsed TelecomPay is passed to Logger.print_red with a tag that
                        // joins id and name. For example, paymentId 3 with name "Card" gives the
                        // tag "3-Card".
                        Logger.print_red("" + paymentId + "-" + paymentName, item.toString());
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setHelpInfo(String helpInfo) {
        this.helpInfo = helpInfo;
    }

    public void setActualFee(double actualFee) {
        this.actualFee = actualFee;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }
}
