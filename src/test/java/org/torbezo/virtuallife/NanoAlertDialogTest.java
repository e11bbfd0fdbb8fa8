/*
 * Checks that NanoAlertDialog maps its three buttons to indexes sent to the game: negative is 0,
 * positive is 1 and neutral is 2, each paired with the tag given to createDialog. Empty button
 * texts leave those buttons hidden, and cancelAlert closes the dialog without reporting a click.
 */
package org.torbezo.virtuallife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadows.ShadowNanoAlertDialog.class)
public class NanoAlertDialogTest {
    @Before
    public void setUp() {
        // Launch calls are taken and discarded below, so assertions see only what the dialogs
        // report.
        Robolectric.buildActivity(VirtualLife.class).setup();
        Game.takeCalls();
    }

    private AlertDialog show(String second, String third) {
        // Argument order is title, message, then the three button texts and the tag; "No" ends up
        // on the negative button.
        new NanoAlertDialog().createDialog("Title", "Message", "No", second, third, 77);
        // Robolectric keeps the most recently shown dialog, which is the one just created.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs whatever the click posted to the main looper before the test reads the calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonReachesTheGameWithItsIndexAndTag() {
        click(show("Yes", "Later"), DialogInterface.BUTTON_NEGATIVE);
        click(show("Yes", "Later"), DialogInterface.BUTTON_POSITIVE);
        click(show("Yes", "Later"), DialogInterface.BUTTON_NEUTRAL);

        // The three clicks, negative then positive then neutral, give indexes 0, 1 and 2 in that
        // order, all with tag 77.
        assertEquals(Arrays.asList("buttonClicked(0, 77)", "buttonClicked(1, 77)", "buttonClicked(2, 77)"), Game.takeCalls());
    }

    @Test
    public void emptyTextsLeaveButtonsOutAndCancelDismisses() {
        AlertDialog dialog = show("", "");
        assertTrue(dialog.isShowing());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // getButton still returns a view for an empty text, so the check is on visibility rather
        // than null.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == android.view.View.VISIBLE);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == android.view.View.VISIBLE);

        NanoAlertDialog.cancelAlert();

        assertFalse(dialog.isShowing());
        assertTrue(Game.takeCalls().isEmpty());
    }
}
