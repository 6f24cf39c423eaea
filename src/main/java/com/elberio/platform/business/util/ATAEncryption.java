/*
 * Hashes text with MD5 over its UTF-8 bytes and writes the 16-byte digest as hex text.
 */
package com.elberio.platform.business.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class ATAEncryption {

    /**
     * 字符串UTF-8编码后的MD5摘要，32位小写十六进制
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two hex digits, high half first. The & 0xf masks drop sign
                // extension, so byte -1 becomes "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Wraps both checked exceptions, since every Java platform must support MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
