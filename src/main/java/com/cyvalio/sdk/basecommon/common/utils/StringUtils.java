package com.cyvalio.sdk.basecommon.common.utils;

/**
 * Text checks used across the SDK.
 */
public class StringUtils {

    /**
     * True for null and for text of length 0 (whitespace counts as content).
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text is non-empty and every character is a decimal digit.
     */
    public static boolean isNumeric(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
