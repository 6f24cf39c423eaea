/*
 * Checks that MD5 returns the digest as 32 lowercase hex characters, using known input and digest
 * pairs.
 */
package com.elberio.platform.business.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ATAEncryptionTest {

    @Test
    public void md5IsTheLowerCaseHexDigest() {
        // RFC 1321 test suite value, and the digest the login sends for "123456"
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ATAEncryption.MD5("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", ATAEncryption.MD5("123456"));
    }
}
