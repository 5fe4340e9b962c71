package com.cyvalio.sdk.basecommon.enums;

/**
 * Where an account comes from; sent as an int in the user login request.
 */
public enum UserTypeEnum {
    /**
     * An account of the SDK itself (also used for the third-party logins that map onto one).
     */
    SDK(1);

    private final int value;

    UserTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
