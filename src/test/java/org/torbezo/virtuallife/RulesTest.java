/*
 * Checks the pure helpers the game calls: joining, the short SHA-1 hash, lenient integer parsing
 * and the store chosen for this build. No Android runtime is needed, so it runs as a plain JUnit
 * test.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The plain rules the game calls: StringUtils and AndroidStore. */
public class RulesTest {
    @Test
    public void join() {
        // An empty list joins to the empty string, with no separator.
        assertEquals("", StringUtils.join(Collections.emptyList(), ","));
        assertEquals("a,b,c", StringUtils.join(Arrays.asList("a", "b", "c"), ","));
    }

    /**
     * A 20-byte digest gives 20 hex digits: byte a9 gives 'a', 99 gives '9', 3e gives '3'.
     */
    @Test
    public void shortHashKeepsTheHighNibbleOfEachSha1Byte() {
        // SHA-1("abc") = a9993e364706816aba3e25717850c26c9cd0d89d
        assertEquals("a9334086b32775c69dd9", StringUtils.shortHash("abc".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void tryParseInteger() {
        assertEquals(Integer.valueOf(-42), StringUtils.tryParseInteger("-42"));
        // Null, junk and values out of int range all give null instead of throwing.
        assertNull(StringUtils.tryParseInteger(null));
        assertNull(StringUtils.tryParseInteger("4x"));
        // 2147483648 is one past Integer.MAX_VALUE, so it overflows and is rejected.
        assertNull(StringUtils.tryParseInteger("2147483648"));
    }

    @Test
    public void theServerFlavorIsTheGoogleStore() {
        // The store's text form is lowercase "google".
        assertEquals(AndroidStore.GOOGLE, AndroidStore.getActiveStore());
        assertEquals("google", AndroidStore.GOOGLE.toString());
    }
}
