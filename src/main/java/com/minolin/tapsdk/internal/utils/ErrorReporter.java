/*
 * Sends an error event off the calling thread by launching a LogSendJob through BuildersKt.e in a
 * new scope on Dispatchers.c().
 */
package com.minolin.tapsdk.internal.utils;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public final class ErrorReporter {
    public static void logEvent(String str, String str2, Throwable th, String str3, String str4, JSONObject jSONObject, int i) {
        // Bits of i null out the optional arguments: 8 the throwable, 16 str3, 32 str4 and 64 the
        // JSON. Callers passing 120 (8+16+32+64) send only the first two strings.
        Throwable th2 = (i & 8) != 0 ? null : th;
        String str5 = (i & 16) != 0 ? null : str3;
        String str6 = (i & 32) != 0 ? null : str4;
        JSONObject jSONObject2 = (i & 64) != 0 ? null : jSONObject;
        BuildersKt.e(CoroutineScopeKt.CoroutineScope(Dispatchers.c()), null, null, new LogSendJob(str, str2, th2, str5, str6, jSONObject2, null), 3, null);
    }
}
