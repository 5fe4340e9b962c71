/*
 * The rules run in a fixed order and stop at the first failure. The format check comes before the
 * area and birthday checks, so the substrings those checks parse are known to be digits.
 */
package com.cyvalio.sdk.core.login2;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Checks an 18-character resident ID number: 17 digits and a check character (digit or X), a
 * known province code, a real birth date that is not in the future, and the ISO 7064 MOD 11-2
 * check character. validate() gives 0 for a valid number, otherwise the first failed rule.
 */
public class IdCardValidator {
    public static final int OK = 0;
    public static final int ERR_LENGTH = 1;
    public static final int ERR_FORMAT = 2;
    public static final int ERR_AREA = 3;
    public static final int ERR_BIRTHDAY = 4;
    public static final int ERR_CHECK_CODE = 5;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final List<String> PROVINCES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82");

    private final String idCard;

    public IdCardValidator(String idCard) {
        // Trimming and upper-casing let surrounding spaces and a lower-case x check character
        // pass; null becomes "" and so fails the length check.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    public int validate() {
        if (idCard.length() != 18) {
            return ERR_LENGTH;
        }
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return ERR_FORMAT;
        }
        if (!PROVINCES.contains(idCard.substring(0, 2))) {
            return ERR_AREA;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        if (!isValidBirthday(idCard.substring(6, 14))) {
            return ERR_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder 0 to 10 indexes CHECK_CODES; for example, a weighted sum of 167 leaves 2,
        // so the 18th character must be 'X'.
        if (CHECK_CODES[sum % 11] != idCard.charAt(17)) {
            return ERR_CHECK_CODE;
        }
        return OK;
    }

    private static boolean isValidBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        // The day is checked against the month's real length before it is set, because a lenient
        // Calendar would roll an impossible date forward. For example, 20010229 fails since
        // February 2001 has 28 days, while 20000229 passes.
        birthday.set(year, month - 1, 1);
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        // The birthday is set at midnight, so a birth date of today still passes and only later
        // dates fail.
        return !birthday.after(Calendar.getInstance());
    }
}
