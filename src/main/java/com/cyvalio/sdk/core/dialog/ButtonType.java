package com.cyvalio.sdk.core.dialog;

/**
 * Which buttons a server tip dialog offers, carried as a number in its JSON.
 */
public enum ButtonType {
    NULL(0),
    CONFIRM(1),
    CANCEL(2),
    CONFIRM_CANCEL(3);

    private final int value;

    ButtonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with this number; NULL for null or an unknown number.
     */
    public static ButtonType fromValue(Integer value) {
        if (value != null) {
            for (ButtonType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
        }
        return NULL;
    }
}
