package com.cyvalio.sdk.core.user;

/**
 * Answer to ONE_KEY_GAME: a guest account the server created, with its account and password in
 * the user part, logged in.
 */
public class OneKeyGameResp extends LoginResponse {
}
