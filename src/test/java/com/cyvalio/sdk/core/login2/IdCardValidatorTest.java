/*
 * Checks the result codes IdCardValidator returns for fixed 18-character numbers. A valid number
 * gives OK. A broken number gives the code of the first rule it fails, in the order length,
 * format, area, birth date, check code.
 */
package com.cyvalio.sdk.core.login2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void acceptsValidNumbersWithLowerCaseXAndLeapDay() {
        // A lower-case x as the final check character is accepted like an upper-case one.
        assertEquals(IdCardValidator.OK, new IdCardValidator("11010519491231002x").validate());
        assertEquals(IdCardValidator.OK, new IdCardValidator("440304200002291236").validate());
    }

    @Test
    public void reportsTheFirstBrokenRule() {
        assertEquals(IdCardValidator.ERR_LENGTH, new IdCardValidator("1101051949123100").validate());
        // A null number is reported as a length failure instead of throwing.
        assertEquals(IdCardValidator.ERR_LENGTH, new IdCardValidator(null).validate());
        // The length is right, but two X characters make this a format failure.
        assertEquals(IdCardValidator.ERR_FORMAT, new IdCardValidator("1101051949123100XX").validate());
        assertEquals(IdCardValidator.ERR_AREA, new IdCardValidator("99010519491231002X").validate());
        // 2025 is no leap year, and a birth date in the future is refused as well.
        assertEquals(IdCardValidator.ERR_BIRTHDAY, new IdCardValidator("110105202502301232").validate());
        assertEquals(IdCardValidator.ERR_BIRTHDAY, new IdCardValidator("110105299901010010").validate());
        assertEquals(IdCardValidator.ERR_CHECK_CODE, new IdCardValidator("110105199001010011").validate());
    }
}
