/*
 * Checks prefixAttributionKeys from a plain main method, without a test framework. It builds an
 * insertion-ordered map with string, integer and null values, then asserts that every non-null
 * entry appears under a "sin_" key with its toString value and that the null entry is dropped. The
 * first mismatch throws an AssertionError.
 */
package org.torbezo.virtuallife;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SingularAttributionPropertiesTest {

  public static void main(String[] args) {
    Map<String, Object> input = new LinkedHashMap<>();
    input.put("network", "Facebook");
    input.put("campaign_id", "summer_campaign");
    // An Integer value, expected back as the string "42" through toString.
    input.put("install_source", 42);
    input.put("ignored_null", null);

    Map<String, String> actual = SingularController.SingularAttributionProperties.prefixAttributionKeys(input);

    assertEquals("Facebook", actual.get("sin_network"));
    assertEquals("summer_campaign", actual.get("sin_campaign_id"));
    assertEquals("42", actual.get("sin_install_source"));
    assertFalse(actual.containsKey("sin_ignored_null"));
    // Four inputs minus the one null value gives 3.
    assertEquals(3, actual.size());
  }

  private static void assertEquals(Object expected, Object actual) {
    // expected must be non-null; a missing key makes actual null and fails with "got null".
    if (!expected.equals(actual)) {
      throw new AssertionError("Expected " + expected + ", got " + actual);
    }
  }

  private static void assertFalse(boolean value) {
    if (value) {
      throw new AssertionError("Expected false");
    }
  }
}
