/*
 * Streams a URL into a file path through a Firebase Performance monitored connection. Returns true
 * once the whole body is written, and false on any exception, such as a malformed URL or an I/O
 * error.
 */
package org.torbezo.virtuallife;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.net.URL;

public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final int BUFFER_SIZE = 8192;

    public static boolean downloadFile(String filePath, String link){
        try (BufferedInputStream bis = new BufferedInputStream(FirebasePerfUrlConnection.openStream(new URL(link)))) {
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
                byte[] data = new byte[BUFFER_SIZE];
                while (true) {
                    int read = bis.read(data);
                    // read blocks until data arrives or the stream ends, so the else branch means
                    // end of stream; try-with-resources then flushes and closes the file.
                    if (read > 0) {
                        bos.write(data, 0, read);
                    } else {
                        return true;
                    }
                }
            }
        }
        catch (Exception e){
            return false;
        }
    }
}
