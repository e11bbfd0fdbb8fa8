/*
 * Exercises the static helpers the game calls through NanoAndroidFunctions and FileDownloader:
 * locale, audio, ids, reachability, URLs, sharing, clipboard, dialogs, the spinner, the help
 * WebView, file operations, downloads, Crashlytics logging and the notification permission.
 * Callbacks to the game are replaced by the listed shadows and checked through Game.takeCalls or
 * Game.awaitCalls. Network checks use an HTTP server or socket bound to loopback, and non-public
 * helpers are reached by reflection through call. The activity is launched in setUp, and any
 * server started is stopped in tearDown.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.torbezo.virtuallife.purchase.verification.BillingVerificationManager;

/** The utility calls that the game makes through NanoAndroidFunctions and FileDownloader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadows.ShadowVirtualLife.class, GameShadows.ShadowNanoAndroidFunctions.class,
        GameShadows.ShadowNanoAlertDialog.class})
public class NanoAndroidFunctionsTest {
    // Gives each test a fresh directory that JUnit deletes afterwards.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<VirtualLife> controller;
    private VirtualLife activity;
    // Set only by serve; stays null in tests that start no server.
    private HttpServer server;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(VirtualLife.class).setup();
        activity = controller.get();
        Game.takeCalls();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops at once without waiting for open exchanges and releases the port.
            server.stop(0);
        }
    }

    /** A server on this machine: /ok answers 200 with the body, anything else 404. */
    private String serve(String body) throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            // A length of -1 sends no body; "/ok" with "hello" answers 200 with a 5-byte body.
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? bytes.length : -1);
            if (ok) {
                exchange.getResponseBody().write(bytes);
            }
            // Closing the exchange finishes the response and frees its streams.
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // Matches by name only and invokes the first declared method with that name as static, with
    // access checks lifted, so non-public helpers can be called; the arguments must fit that
    // method.
    private static Object call(String name, Object... args) throws Exception {
        for (Method method : NanoAndroidFunctions.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void deviceLocaleMusicAndAdId() {
        // With pt_BR as the default locale, the country code is "BR", its three-letter ISO form is
        // "BRA" and the language is "pt".
        Locale.setDefault(new Locale("pt", "BR"));
        assertEquals("BR", NanoAndroidFunctions.getCountryCode());
        assertEquals("BRA", NanoAndroidFunctions.getCountryCodeISO3());
        assertEquals("pt", NanoAndroidFunctions.getLanguageCode());
        assertEquals(Build.VERSION.RELEASE, NanoAndroidFunctions.getSystemVersion());
        // Requires the standard lowercase 8-4-4-4-12 hex layout.
        assertTrue(NanoAndroidFunctions.generateUUID().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));

        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Music counts as on only when the music stream volume is above zero: 0 gives false, 5
        // gives true.
        assertFalse(NanoAndroidFunctions.isMusicOn());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(NanoAndroidFunctions.isMusicOn());

        BillingVerificationManager.setSessionToken("session-1");
        // The value returned as the ad id is the session token set on BillingVerificationManager.
        assertEquals("session-1", NanoAndroidFunctions.getGpsAdid());
    }

    @Test
    public void reachabilityIsAnsweredOnTheGLThread() throws Exception {
        // A loopback socket on a free port with backlog 1; the system property points the
        // reachability check at it, so a connection succeeds while it is open.
        try (ServerSocket listening = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("virtuallife.reachabilityPort", String.valueOf(listening.getLocalPort()));
            NanoAndroidFunctions.isInternetReachable();
            // The answer arrives asynchronously, so awaitCalls pumps the main looper and GL thread
            // until the shadow records it.
            assertEquals(Collections.singletonList("checkInternetReachabilityResponse(true)"), Game.awaitCalls());
        }
        // The try block has closed the socket, so connecting now fails and the answer is false.
        NanoAndroidFunctions.isInternetReachable();
        assertEquals(Collections.singletonList("checkInternetReachabilityResponse(false)"), Game.awaitCalls());
        System.clearProperty("virtuallife.reachabilityPort");
    }

    @Test
    public void urlsSharingAndClipboard() throws Exception {
        NanoAndroidFunctions.openURL("https://example.org/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());

        String base = serve("hello");
        // 200 gives true, 404 gives false, and a string that is not a URL gives false.
        assertTrue(NanoAndroidFunctions.canOpenURL(base + "/ok"));
        assertFalse(NanoAndroidFunctions.canOpenURL(base + "/missing"));
        assertFalse(NanoAndroidFunctions.canOpenURL("not a url"));

        NanoAndroidFunctions.shareUserInvite("Play with me", "Invite");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share sheet is a chooser intent that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Invite", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share sheet covers the game: coming back does not resume the game view.
        controller.pause().resume();
        assertTrue(activity.getGLSurfaceView().isPaused());
        // The game view resumes only when window focus comes back, not on onResume.
        controller.windowFocusChanged(true);
        assertFalse(activity.getGLSurfaceView().isPaused());

        NanoAndroidFunctions.copyToClipboard("CODE42");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void dialogSpawnerAndSpinner() {
        // Without ';'-separated parts beyond the title, no dialog is shown.
        NanoAndroidFunctions.nanoDialogSpawner("Only a title", 3);
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Parts are title, message, cancel text and OK text; OK lands on the positive button, so a
        // click reports index 1 with tag 3.
        NanoAndroidFunctions.nanoDialogSpawner("Title;Message;Cancel;OK", 3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("buttonClicked(1, 3)"), Game.takeCalls());

        NanoAndroidFunctions.showActivityDialog();
        // The spinner is a static view that is shown and hidden by visibility.
        assertEquals(View.VISIBLE, NanoAndroidFunctions.spinner.getVisibility());
        NanoAndroidFunctions.hideActivityDialog();
        assertEquals(View.GONE, NanoAndroidFunctions.spinner.getVisibility());
    }

    // The WebView is added as the last child of the GL view's parent; null means it has been
    // removed.
    private WebView shownWebView() {
        View content = activity.getGLSurfaceView();
        android.view.ViewGroup frame = (android.view.ViewGroup) content.getParent();
        View last = frame.getChildAt(frame.getChildCount() - 1);
        return last instanceof WebView ? (WebView) last : null;
    }

    @Test
    public void helpPageOpensInAWebViewAndClosesByLinkOrBack() {
        assertTrue(NanoAndroidFunctions.showFileInWebView("assets/help/index.html"));
        WebView webView = shownWebView();
        assertEquals("file:///android_asset/help/index.html", shadowOf(webView).getLastLoadedUrl());
        // Ordinary links return false and load inside the WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/faq"));

        // The close link is consumed, removes the WebView and reports onWebViewClosed to the game.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "virtuallife://app.example/web_view/close"));
        assertNull(shownWebView());
        assertEquals(Collections.singletonList("onWebViewClosed()"), Game.takeCalls());

        NanoAndroidFunctions.showFileInWebView("https://example.org/help");
        webView = shownWebView();
        assertEquals("https://example.org/help", shadowOf(webView).getLastLoadedUrl());
        // View has no public getter for its key listener, so it is read from the private
        // mListenerInfo holder.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        // Back is ignored on key down and acted on at key up, which closes the view.
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNull(shownWebView());
        assertEquals(Collections.singletonList("onWebViewClosed()"), Game.takeCalls());
    }

    @Test
    public void fileHelpers() throws Exception {
        File root = folder.newFolder();
        String dir = new File(root, "saves").getPath();
        assertTrue((Boolean) call("createDirectory", dir));
        // A second call on an existing directory still returns true.
        assertTrue((Boolean) call("createDirectory", dir));

        File source = new File(dir, "slot1.dat");
        Files.write(source.toPath(), "state".getBytes(StandardCharsets.UTF_8));
        String copy = new File(root, "backup/deep/slot1.dat").getPath();
        // The copy succeeds although backup/deep does not exist yet, so missing parent folders are
        // created; createRequiredDirectories then also returns true for that path.
        assertTrue((Boolean) call("copyItem", source.getPath(), copy));
        assertTrue((Boolean) call("createRequiredDirectories", copy));
        assertEquals("state", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));

        assertTrue((Boolean) call("removeAllFilesInDirectory", new File(root, "backup").getPath()));
        // The directory is emptied but kept, so list() returns an empty array rather than null.
        assertArrayEquals(new String[0], new File(root, "backup").list());
        assertTrue((Boolean) call("removeFileOrDirectory", source.getPath()));
        assertFalse(source.exists());
        NanoAndroidFunctions.deleteRecursive(root);
        assertFalse(root.exists());
        // A missing folder yields an empty array, not null.
        assertArrayEquals(new String[0], (String[]) call("getAllFilesInDirectory", "no-such-folder"));
    }

    @Test
    public void downloadsAFileFromAServer() throws Exception {
        String base = serve("level data");
        File target = new File(folder.getRoot(), "level.bin");

        assertTrue(FileDownloader.downloadFile(target.getPath(), base + "/ok"));
        assertEquals("level data", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        // A 404 makes the download return false.
        assertFalse(FileDownloader.downloadFile(new File(folder.getRoot(), "other.bin").getPath(), base + "/missing"));
    }

    @Test
    public void crashReportingCallsReachCrashlytics() {
        NanoAndroidFunctions.setCrashlyticsUserId("user-7");
        NanoAndroidFunctions.setCrashlyticsParameter("level", "12");
        NanoAndroidFunctions.setCustomCrashlyticsLog("entered shop");
        NanoAndroidFunctions.recordCrashlyticsException(new IllegalStateException("boom"));

        List<String> logged = Arrays.asList("User id: user-7", "Custom key: level = 12", "entered shop", "Non-fatal exception");
        for (String message : logged) {
            // Each message must appear under the FirebaseCrashlytics log tag; the assertion names
            // any message that is missing.
            assertTrue(message, ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> log.msg.equals(message)));
        }
    }

    @Test
    public void notificationPermissionRequestReachesTheGame() {
        shadowOf(activity).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NanoAndroidFunctions.requestNotificationPermission();
        // While the permission is denied, a request goes out with code 10555 and the game is told
        // nothing until a result arrives.
        assertEquals(10555, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Game.takeCalls().isEmpty());

        // Feeding the result back with the same code forwards the denial to the game.
        activity.onRequestPermissionsResult(10555, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("notificationPermissionInteracted(false)"), Game.takeCalls());

        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NanoAndroidFunctions.requestNotificationPermission();
        // Once granted, the game is told true at once.
        assertEquals(Collections.singletonList("notificationPermissionInteracted(true)"), Game.takeCalls());
    }
}
