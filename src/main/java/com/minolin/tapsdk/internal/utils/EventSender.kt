/*
 * Posts a JSON string to a fixed events endpoint over an HttpURLConnection wrapped by Firebase
 * Performance instrumentation, and returns the response body with the status code. The caller's
 * optional header map is applied first, and the JSON content-type and accept headers are set
 * afterwards, so they replace any same-named entries. The body is written and closed before the
 * response is read, and the reader decompresses with gzip when any response header value mentions
 * gzip.
 */
package com.minolin.tapsdk.internal.utils

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream

class EventSender(
    private val headers: HashMap<String, String>? = null
) {
    private val eventsUrl = URL("https://api.survey-sdk.example/supply_api/v4/events")

    fun post(data: String): EventResponse {
        val postData = data.toByteArray(Charsets.UTF_8)
        val connection = (FirebasePerfUrlConnection.instrument(eventsUrl.openConnection()) as HttpURLConnection).apply {
            useCaches = false
            doInput = true
            doOutput = true
            useCaches = false
            // Connect and read limits are each 30 seconds (30000 ms).
            connectTimeout = 30000
            readTimeout = 30000
        }
        connection.requestMethod = "POST"

        try {
            headers?.let {
                for (key in it.keys) {
                    connection.setRequestProperty(key, it[key])
                }
            }
        } catch (e: Throwable) {
        }

        // These are set after the caller's headers, so these two values win over any the caller
        // passed.
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.requestMethod = "POST"

        var reader: BufferedReader? = null
        var wr: BufferedOutputStream? = null

        try {
            wr = BufferedOutputStream(connection.outputStream)
            wr.write(postData)
            wr.flush()
            wr.close()

            // Reading inputStream waits for the server's response, and an HTTP error status makes
            // HttpURLConnection throw an IOException here, which propagates to the caller.
            reader = if (connection.hasGzipEncoding()) {
                BufferedReader(
                    InputStreamReader(
                        GZIPInputStream(connection.inputStream),
                        StandardCharsets.UTF_8
                    ), 8192
                )
            } else {
                BufferedReader(
                    InputStreamReader(connection.inputStream, "UTF-8"),
                    8192
                )
            }

            val builder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }

            reader.close()

            return EventResponse().apply {
                body = builder.toString()
                statusCode = connection.responseCode
            }
        } finally {
            try {
                reader?.close()
            } catch (ignored: IOException) {
            }

            try {
                wr?.close()
            } catch (ignored: IOException) {
            }
        }
    }

    private fun URLConnection.hasGzipEncoding(): Boolean {
        val headers = headerFields
        for (k in headers.keys) {
            // Every header is scanned, including the status line that HttpURLConnection stores
            // under a null key, so a value containing gzip anywhere (not only in Content-Encoding)
            // selects decompression.
            for (v in headers[k]!!) {
                if (v.contains("gzip")) {
                    return true
                }
            }
        }
        return false
    }
}
