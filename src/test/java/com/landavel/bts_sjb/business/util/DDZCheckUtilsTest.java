/*
 * Pins DDZCheckUtils' checks. strIsNumber accepts signed decimals with digits after any point and
 * rejects empty, null, a trailing point or a comma. strIsInteger rejects fractions and values
 * outside int range.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DDZCheckUtilsTest {

    @Test
    public void numbersAreDecimalsThatParseAsFloat() {
        assertTrue(DDZCheckUtils.strIsNumber("12"));
        assertTrue(DDZCheckUtils.strIsNumber("-3.50"));
        assertFalse(DDZCheckUtils.strIsNumber(""));
        assertFalse(DDZCheckUtils.strIsNumber("1."));
        assertFalse(DDZCheckUtils.strIsNumber("1,5"));
        assertFalse(DDZCheckUtils.strIsNumber(null));
    }

    @Test
    public void integersHaveNoFractionAndFitAnInt() {
        assertTrue(DDZCheckUtils.strIsInteger("24"));
        assertFalse(DDZCheckUtils.strIsInteger("2.5"));
        // Eleven digits is above the int maximum of 2147483647, so the check fails even though
        // every character is a digit.
        assertFalse(DDZCheckUtils.strIsInteger("12345678901"));
    }
}
