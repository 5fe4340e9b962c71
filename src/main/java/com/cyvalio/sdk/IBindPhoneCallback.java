package com.cyvalio.sdk;

/**
 * Told the outcome of the phone bind that SdkFacade.launchBindPhone opens.
 */
public interface IBindPhoneCallback {
    void onBindResult(boolean success, String phone);
}
