/*
 * Static bridge methods that the Cocos2d-x game layer calls to reach Android and Firebase
 * services: locale and device info, a reachability check, URLs, clipboard, sharing, dialogs,
 * notification permission, a WebView page, file helpers and analytics. Work that touches views is
 * pushed to the UI thread with runOnUiThread. Results that arrive later go back to native code
 * through runOnGLThread, as with checkInternetReachabilityResponse, onWebViewClosed and
 * notificationPermissionInteracted. shareUserInvite and requestNotificationPermission call
 * blockGLResume(true) just before another activity or system prompt comes to the front.
 */
package org.torbezo.virtuallife;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.torbezo.virtuallife.purchase.verification.BillingVerificationManager;

public class NanoAndroidFunctions {

    /**
     * Progress indicator shared by showActivityDialog and hideActivityDialog; while it is null
     * those calls change nothing.
     */
    static ProgressBar spinner;

    private static final String ASSETS_ROOT = "assets/";
    private static final String ASSETS_URL = "file:///android_asset/";
    /**
     * Navigation to exactly this string closes the WebView instead of loading; the comparison is
     * an exact string match.
     */
    private static final String CLOSE_WEB_VIEW_URL = "virtuallife://app.example/web_view/close";

    /**
     * Native callback, run on the GL thread once the WebView has been removed by either the close
     * URL or the Back key.
     */
    public static native void onWebViewClosed();

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * getISO3Country throws when the locale's country has no three-letter code, so any such
     * failure yields an empty string.
     */
    public static String getCountryCodeISO3() {
        try {
            return Locale.getDefault().getISO3Country();
        } catch (Exception ignore) {
            return "";
        }
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Opens a TCP connection on a new single-thread executor with an 8000 ms connect timeout, so
     * the caller returns at once. Reachable means the connect finished; any exception, a timeout
     * included, leaves the result false. The answer is posted to the main looper, then onto the GL
     * thread for the native callback.
     */
    public static void isInternetReachable() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executorService.execute(() -> {
            boolean isReachable = false;

            try {
                Socket socket = new Socket();
                // The setting points the check at another address (tests and runs here use this
                // machine); by default it is a public DNS server.
                SocketAddress address = new InetSocketAddress(System.getProperty("virtuallife.reachabilityHost", "8.8.8.8"),
                        Integer.getInteger("virtuallife.reachabilityPort", 53));
                socket.connect( address, 8000);
                socket.close();

                isReachable = true;
            }
            catch (Exception ignored) {

            }

            // The lambdas below need an effectively final copy of the flag.
            final boolean finalIsReachable = isReachable;
            handler.post(() -> VirtualLife.getInstance().runOnGLThread(() -> checkInternetReachabilityResponse(finalIsReachable)));
        });
        // The thread ends once the check has run.
        executorService.shutdown();
    }
    /**
     * Native receiver of the reachability result, called on the GL thread.
     */
    public static native void checkInternetReachabilityResponse(boolean isReachable);

    /**
     * Opens a url in the phone's internet application.
     *
     * @param url  The desired url for the internet browser.
     */
    public static void openURL(String url){
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // If no installed app handles the VIEW intent, the ActivityNotFoundException is swallowed
        // and nothing happens.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Writes to the clipboard on the UI thread; the text serves as both the clip label and its
     * content, and any failure is ignored.
     */
    public static void copyToClipboard(final String copy){
        final Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(() -> {
            Context context1 = Cocos2dxActivity.getContext();
            try {
                ClipboardManager clipboard = (ClipboardManager) context1.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(copy,copy);
                clipboard.setPrimaryClip(clip);
            } catch (Exception ignored) { }
        });


    }

    /**
     * Both dialog calls only change the spinner's visibility on the UI thread; GONE also frees its
     * layout space.
     */
    public static void showActivityDialog(){
        VirtualLife.getInstance().runOnUiThread(() -> updateSpinnerVisibility(View.VISIBLE));
    }
    public static void hideActivityDialog(){
        VirtualLife.getInstance().runOnUiThread(() -> updateSpinnerVisibility(View.GONE));
    }
    /**
     * Thin wrappers over the Firebase Crashlytics singleton; the log lines, user ID and custom
     * keys are attached to later crash reports.
     */
    public static void recordCrashlyticsException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    public static void setCustomCrashlyticsLog(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
    public static void setCrashlyticsUserId(String id) {
        FirebaseCrashlytics.getInstance().setUserId(id);
    }
    public static void setCrashlyticsParameter(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * Splits a ';'-separated string into title, message and up to three callback fields, then
     * builds the dialog on the UI thread. Fields past the fifth are ignored and missing callbacks
     * become empty strings, e.g. "Quit?;Sure?;Yes" gives cb1 "Yes" and empty cb2 and cb3.
     */
    public static void nanoDialogSpawner(String csv, int cberrorCode){
        String[] inputParams = csv.split(";");

        int paramsLength = inputParams.length;
        // String.split drops trailing empty fields, so "Quit?;" yields one field and no dialog is
        // shown.
        if(paramsLength < 2)
            return;

        String title = inputParams[0];
        String message = inputParams[1];
        String cb1 = paramsLength > 2 ? inputParams[2] : "";
        String cb2 = paramsLength > 3 ? inputParams[3] : "";
        String cb3 = paramsLength > 4 ? inputParams[4] : "";

        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(() -> new NanoAlertDialog().createDialog(title, message, cb1, cb2, cb3, cberrorCode));

    }

    /**
     * Makes a real HTTP request on the calling thread, timed through Firebase Performance's
     * instrument wrapper. Only status 200 gives true; any other status, a malformed URL or an I/O
     * error gives false.
     */
    public static boolean canOpenURL(String urlString)
    {
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            if (responseCode == HttpURLConnection.HTTP_OK)
                return true;
        }
        catch (Exception ex)
        {
            return false;
        }
        return false;
    }

    /**
     * Opens the system share chooser with a plain-text message and subject; the GL resume block is
     * set before the chooser starts, so it is in place once the activity pauses.
     */
    public static void shareUserInvite(String message, String subject) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        VirtualLife.getInstance().blockGLResume(true);
        context.startActivity(Intent.createChooser(intent, "Share via: "));
    }

    /**
     * Reports whether the music stream's volume is above zero, not whether anything is playing; a
     * muted stream gives false.
     */
    public static boolean isMusicOn()
    {
        AudioManager audioManager = (AudioManager) ((Cocos2dxActivity)Cocos2dxActivity.getContext()).getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    /**
     * Firebase Cloud Messaging topic calls return a task that is not awaited, so the change may
     * finish after this returns.
     */
    public static void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * Makes a single directory level: true if the path already exists, even as a file, otherwise
     * the mkdir result, which is false when the parent is missing.
     */
    private static boolean createDirectory(String path) {
        File fd = new File(path);
        if (fd.exists())
            return true;
        return fd.mkdir();
    }

    /**
     * Deletes one file or an empty directory; a directory that still has entries stays and false
     * is returned.
     */
    private static boolean removeFileOrDirectory(String path) {
        try {
            return new File(path).delete();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes every entry under path but keeps the directory. If path is not a readable directory,
     * listFiles returns null, the loop throws and the result is false.
     */
    private static boolean removeAllFilesInDirectory(String path) {
        try {
            File[] files = new File(path).listFiles();
            for (File file : files)
            {
                deleteRecursive(file);
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Lists entries in the APK's asset tree through AssetManager, not on the file system; null on
     * failure.
     */
    private static String[] getAllFilesInDirectory(String path) {
        try {
            return Cocos2dxActivity.getContext().getAssets().list(path);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ensures the parent directories of a file path exist. A path with no parent, such as "a.txt",
     * returns false; an existing parent returns true; otherwise the mkdirs result is returned.
     */
    private static boolean createRequiredDirectories(String toPath) {

        File toFileDir = new File(toPath).getParentFile();
        if (toFileDir == null) {
            return false;
        }

        if (toFileDir.exists()) {
            return true;
        }

        return toFileDir.mkdirs();
    }

    /**
     * Depth-first, so children go before their directory, because File.delete fails on a directory
     * that still has entries; failures are not reported.
     */
    public static void deleteRecursive(File fd) {
        if (fd.isDirectory()) {
            for (File child : fd.listFiles()) {
                deleteRecursive(child);
            }
        }
        fd.delete();
    }

    /**
     * Copies a file in 1024-byte chunks; false if either stream cannot be opened or any read or
     * write fails, with both streams closed by try-with-resources.
     */
    private static boolean copyItem(String fromPath, String toPath) {
        // The folders are made before the output file is opened in them.
        createRequiredDirectories(toPath);
        try (
            InputStream in = new FileInputStream(fromPath);
            OutputStream out = new FileOutputStream(toPath)
        ) {
            File toFile = new File(toPath);
            if (!toFile.exists()) {
                new File(toFile.getParent()).mkdirs();
            }

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Builds, loads and shows a WebView on the UI thread. The method returns true right after
     * posting that work, before anything loads, so the result does not reflect whether the page
     * opened. JavaScript, file access and media playback without a user gesture are enabled for
     * the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static boolean showFileInWebView(String data) {
        boolean success = false;
        VirtualLife instance = VirtualLife.getInstance();

        String filePath = data;
        if (data.startsWith(ASSETS_ROOT)) {
            filePath = ASSETS_URL.concat(data.substring(ASSETS_ROOT.length()));
        }
        String finalFilePath = filePath;
        instance.runOnUiThread(() -> {
            WebView webView = new WebView(instance);
            // Returning false lets any URL other than the close URL load inside this WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.equals(CLOSE_WEB_VIEW_URL)) {
                        // The view is detached before it is destroyed, and native code is told
                        // only after both steps.
                        instance.runOnUiThread(() -> {
                            instance.removeView(webView);
                            webView.destroy();
                            instance.runOnGLThread(NanoAndroidFunctions::onWebViewClosed);
                        });
                        return true;
                    }
                    return false;
                }
            });
            // Back closes the page on key release; returning true consumes the event so the
            // activity does not also act on it.
            webView.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    instance.removeView(webView);
                    webView.destroy();
                    instance.runOnGLThread(NanoAndroidFunctions::onWebViewClosed);
                    return true;
                }
                return false;
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webView.loadUrl(finalFilePath);
            instance.addView(webView);
            // Focus lets the WebView receive the Back key through its key listener.
            webView.requestFocus();
        });
        success = true;

        return success;
    }

    /**
     * Below Android 13 there is no runtime notification permission, so true is sent at once. On 13
     * and later true is sent at once only if already granted; otherwise the system prompt is
     * requested with NOTIFICATION_PERMISSION_REQUEST_CODE and nothing is sent here.
     */
    public static void requestNotificationPermission() {
        VirtualLife instance = VirtualLife.getInstance();
        instance.runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (instance.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    instance.blockGLResume(true);
                    instance.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, VirtualLife.NOTIFICATION_PERMISSION_REQUEST_CODE);
                } else {
                    instance.runOnGLThread(() -> instance.notificationPermissionInteracted(true));
                }
            } else {
                instance.runOnGLThread(() -> instance.notificationPermissionInteracted(true));
            }
        });
    }
    private static void updateSpinnerVisibility(int visibility) {
        if (spinner != null) {
            spinner.setVisibility(visibility);
        }
    }

    public static String getGpsAdid() {
        return BillingVerificationManager.getSessionToken();
    }

    /**
     * Logs the same bundle under two event names, with VALUE set to 70% of revenue in USD, e.g.
     * revenue 4.99 logs 3.493.
     */
    public static void reportFirebaseTransaction(double revenue) {
        FirebaseAnalytics firebaseAnalytics;

        Bundle params = new Bundle();

        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue * 0.70d);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

        firebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());

        // Logs an ecommerce purchase event.
        firebaseAnalytics.logEvent("in_app_purchase_D7", params);
        firebaseAnalytics.logEvent("in_app_purchase_D14", params);
    }
}
