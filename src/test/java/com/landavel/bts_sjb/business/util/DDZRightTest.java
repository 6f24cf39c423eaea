/*
 * Checks that DDZRight.checkRight passes a code only when that exact code is in rights. An empty
 * DDZRight grants nothing, and granting a code does not grant codes that extend it or belong to
 * the same group.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class DDZRightTest {

    @Test
    public void onlyAGrantedCodeItselfPasses() {
        DDZRight right = new DDZRight();
        assertFalse(right.checkRight(DDZRight.RIGHT_CUSTOMER_MANAGE));
        // rights is filled directly; RIGHT_CUSTOMER_ZYCUSTOMER has to equal one of these two
        // strings for the next assertion to pass.
        right.rights.addAll(Arrays.asList("C6", "W11"));
        assertTrue(right.checkRight(DDZRight.RIGHT_CUSTOMER_ZYCUSTOMER));
        // no prefix or family matching
        assertFalse(right.checkRight(DDZRight.RIGHT_CUSTOMER_ZYCUSTOMER_ADD));
        assertFalse(right.checkRight(DDZRight.RIGHT_ADUIT));
        assertFalse(right.checkRight(DDZRight.RIGHT_ADUIT_REPAYMENT));
    }
}
