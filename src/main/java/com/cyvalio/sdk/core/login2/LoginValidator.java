/*
 * Checks login form inputs. Each method returns okResult when the value is accepted; otherwise it
 * returns a localized error message looked up by resource name, so callers compare the result with
 * okResult. SDK accounts are checked for format and MOBILE numbers for digits only. The methods
 * that take a login type pass one-key mobile, null and any type they do not check.
 * validateLoginAccount and validateLoginName have the same structure but differ in what an SDK
 * username may be.
 */
package com.cyvalio.sdk.core.login2;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.logindialog.LoginDialog;

public class LoginValidator {
    /**
     * Returned as this same object on success, and any other return value is an error message to
     * show.
     */
    public static String okResult = "OK";

    /**
     * One-key mobile always passes. A mobile number is checked only when verifyCode is non-empty or
     * the dialog default is MOBILE; otherwise any value passes.
     */
    public static String validateLoginAccount(LoginTypeEnum loginTypeEnum, String val, Context context, String verifyCode) {
        if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.MOBILE_ONE_KEY))
            return okResult;
        else if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.MOBILE)) {
            if (!StringUtils.isEmpty(verifyCode) || LoginDialog.defaultLoginType == LoginTypeEnum.MOBILE) {
                return validatePhone(val, context);
            }
        } else if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.SDK)) {
            if (val == null || val.equals("")) {
                return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_username_empty_error"));
            } else if (!val.matches("\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*") && !val.matches("[a-zA-Z0-9]{6,20}")) {
                return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_username_cons_error"));
            }
        }
        return okResult;
    }


    public static String validateLoginName(LoginTypeEnum loginTypeEnum, String val, Context context, String verifyCode) {
        if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.MOBILE_ONE_KEY)) {
            return okResult;
        } else if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.MOBILE)) {
            if (!StringUtils.isEmpty(verifyCode) || LoginDialog.defaultLoginType == LoginTypeEnum.MOBILE) {
                return validatePhone(val, context);
            }
        } else if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.SDK)) {
            if (val == null || val.equals("")) {
                return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_username_empty_error"));
            } else if (!val.matches("[a-zA-Z0-9]{6,20}")) {
                return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_username_cons_error"));
            }
        }
        return okResult;
    }

    public static String validateVerifyCode(String val, Context context) {
        if (val == null || val.equals("")) return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_input_vcode_null"));
        return okResult;
    }

    public static String validatePhone(String val, Context context) {
        if (val == null || val.equals("")) return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_input_phone_null"));
        else if (!val.matches("[0-9]*")) return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_input_phone_error"));
        return okResult;
    }

    public static String validatePassword(LoginTypeEnum loginTypeEnum, String val, Context context) {
        if (loginTypeEnum != null && loginTypeEnum.equals(LoginTypeEnum.SDK)) {
            if (val == null || val.equals("")) {
                return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_password_empty_error"));
            } else if (val.equals(AppConstants.defaultSecret)) {
                // the preset password skips the format check
                return okResult;
            } else if (!val.matches("[a-zA-Z0-9]{6,20}")) {
                return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_password_cons_error"));
            }
        }
        return okResult;
    }

    public static String validateEmail(String val, Context context) {
        if (val == null || val.equals("")) return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_input_email_null"));
        else if (!val.matches("\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) return LangUtil.getString(context, ResUtil.getStringId(context, "mqaw_input_email_error"));
        return okResult;
    }

}
