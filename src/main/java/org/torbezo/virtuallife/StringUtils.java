/*
 * Small string helpers: joining with a separator, a short hexadecimal fingerprint of bytes, and
 * integer parsing that returns null instead of throwing.
 */
package org.torbezo.virtuallife;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
  public static String join(Iterable<String> parts, String separator) {
    // An empty iterable gives ""; a null part is appended as "null" by string concatenation.
    String result = "";
    boolean isFirst = true;
    for (String part : parts) {
      if (isFirst) {
        isFirst = false;
      } else {
        result += separator;
      }
      result += part;
    }
    return result;
  }

  public static String shortHash(byte[] bytes) {
    MessageDigest msdDigest = null;
    try {
      // Returns "" if SHA-1 is unavailable.
      msdDigest = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
    msdDigest.update(bytes);

    byte[] digestResult = msdDigest.digest();
    StringBuilder sb = new StringBuilder();
    for (byte b : digestResult) {
      // Keeps only the high nibble of each byte, giving 20 hex characters for SHA-1's 20 bytes;
      // the mask removes sign extension, e.g. byte 0xAB (-85) >> 4 is -6, and & 0xf gives 0xa.
      int shortByte = (b >> 4) & 0xf;
      sb.append(Integer.toHexString(shortByte));
    }
    return sb.toString();
  }

  public static Integer tryParseInteger(String text) {
    try {
      // Null, non-numeric or out-of-range text such as "3000000000" all throw
      // NumberFormatException here and yield null.
      return Integer.valueOf(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
