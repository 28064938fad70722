/*
 * Static helper; the private constructor keeps it from being instantiated.
 */
package com.wellaria.huolala.object;

import java.security.MessageDigest;

public class MD5 {
    private MD5() {
    }

    /** Lower-case hex MD5 of buffer (32 chars); null if buffer is null. */
    public static String getMessageDigest(byte[] buffer) {
        if (buffer == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte yields two hex digits, high nibble first; masking with 0xf drops the
                // sign bits a negative byte carries, e.g. byte 0xA5 (-91) gives 'a' then '5'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as MD5 not being available, returns null, the same as a null
            // buffer.
            return null;
        }
    }
}
