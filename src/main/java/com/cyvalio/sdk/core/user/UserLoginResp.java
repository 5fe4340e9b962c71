package com.cyvalio.sdk.core.user;

/**
 * Answer to USER_LOGIN (account and password, phone or email with a code, a third-party user).
 */
public class UserLoginResp extends LoginResponse {
}
