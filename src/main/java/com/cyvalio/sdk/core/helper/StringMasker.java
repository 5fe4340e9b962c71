package com.cyvalio.sdk.core.helper;

/**
 * 遮盖账号、邮箱等的中间部分
 */
public class StringMasker {
    /**
     * Keeps the first keepStart and the last keepEnd characters and replaces each one between
     * with '*', e.g. mask("abcdef@x.com", 3, 6) gives "abc***@x.com". A text no longer than
     * keepStart + keepEnd has nothing between and comes back unchanged; null gives "".
     */
    public static String mask(String text, int keepStart, int keepEnd) {
        if (text == null) {
            return "";
        }
        int start = Math.max(0, keepStart);
        int end = Math.max(0, keepEnd);
        if (text.length() <= start + end) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        sb.append(text, 0, start);
        for (int i = start; i < text.length() - end; i++) {
            sb.append('*');
        }
        sb.append(text, text.length() - end, text.length());
        return sb.toString();
    }
}
