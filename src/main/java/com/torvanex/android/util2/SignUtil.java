/*
 * Computes the MD5 of a string's UTF-8 bytes and formats it as 32 lower-case hex characters.
 */
package com.torvanex.android.util2;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of a text: the lower-case hex MD5 digest of its UTF-8 bytes.
 */
public class SignUtil {
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two digits, so -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is treated as unreachable.
            throw new IllegalStateException(e);
        }
    }
}
