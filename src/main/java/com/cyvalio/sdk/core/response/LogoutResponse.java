package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.user.Result2;

/**
 * Result of a logout task (the result alone).
 */
public class LogoutResponse extends Result2 {
}
