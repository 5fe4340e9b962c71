package com.cyvalio.sdk.core.login2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.logindialog.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The checks the login screens run before any request: each rule returns okResult or the text the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final String OK = LoginValidator.okResult;

    private String text(String name) {
        return ResUtil.getString(context, name);
    }

    @Before
    public void setUp() {
        // the login form last shown in this process decides how a phone number is checked
        LoginDialog.defaultLoginType = LoginTypeEnum.SDK;
    }

    @Test
    public void accountNamesAndPasswords() {
        assertEquals(text("mqaw_username_empty_error"), LoginValidator.validateLoginAccount(LoginTypeEnum.SDK, "", context, null));
        assertEquals(text("mqaw_username_cons_error"), LoginValidator.validateLoginAccount(LoginTypeEnum.SDK, "ab1", context, null));
        assertEquals(OK, LoginValidator.validateLoginAccount(LoginTypeEnum.SDK, "player01", context, null));
        // logging in accepts an email as account name, registering does not
        assertEquals(OK, LoginValidator.validateLoginAccount(LoginTypeEnum.SDK, "a.b@mail.com", context, null));
        assertEquals(text("mqaw_username_cons_error"), LoginValidator.validateLoginName(LoginTypeEnum.SDK, "a.b@mail.com", context, null));

        assertEquals(text("mqaw_password_empty_error"), LoginValidator.validatePassword(LoginTypeEnum.SDK, "", context));
        assertEquals(text("mqaw_password_cons_error"), LoginValidator.validatePassword(LoginTypeEnum.SDK, "12345", context));
        // the stand-in password of a saved third-party or phone account skips the format check
        assertEquals(OK, LoginValidator.validatePassword(LoginTypeEnum.SDK, AppConstants.defaultSecret, context));
        assertEquals(OK, LoginValidator.validatePassword(LoginTypeEnum.MOBILE, "", context));
    }

    @Test
    public void phoneEmailAndCode() {
        // a phone number is checked only with a code or on the phone form
        assertEquals(OK, LoginValidator.validateLoginAccount(LoginTypeEnum.MOBILE, "abc", context, ""));
        assertEquals(text("mqaw_input_phone_error"), LoginValidator.validateLoginAccount(LoginTypeEnum.MOBILE, "138-0000", context, "123456"));
        LoginDialog.defaultLoginType = LoginTypeEnum.MOBILE;
        assertEquals(text("mqaw_input_phone_null"), LoginValidator.validateLoginAccount(LoginTypeEnum.MOBILE, "", context, ""));
        assertEquals(OK, LoginValidator.validateLoginAccount(LoginTypeEnum.MOBILE_ONE_KEY, "", context, ""));

        assertEquals(text("mqaw_input_vcode_null"), LoginValidator.validateVerifyCode("", context));
        assertEquals(text("mqaw_input_email_null"), LoginValidator.validateEmail("", context));
        assertEquals(text("mqaw_input_email_error"), LoginValidator.validateEmail("player@mail", context));
        assertEquals(OK, LoginValidator.validateEmail("player@mail.com", context));
    }
}
