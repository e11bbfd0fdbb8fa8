package org.torbezo.virtuallife.purchase.util;

/**
 * Standard Base64 with padding and no line breaks.
 */
public class Base64 {
    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
