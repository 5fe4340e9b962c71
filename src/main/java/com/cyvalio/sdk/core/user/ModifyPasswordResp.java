package com.cyvalio.sdk.core.user;

/**
 * Answer to MODIFY_PASSWORD (the result alone).
 */
public class ModifyPasswordResp extends Result2 {
}
