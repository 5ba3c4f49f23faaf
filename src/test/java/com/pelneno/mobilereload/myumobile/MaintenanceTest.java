/*
 * Checks the maintenance notice on the number-entry screen. A non-empty maintenance description at
 * the back-end makes the screen show it in a titled dialog whose OK finishes the screen. An empty
 * description leaves no dialog and a working screen. The @After step empties the description so
 * that later tests start outside maintenance.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.Backend;

public class MaintenanceTest extends AppTestBase {

    @After
    public void endMaintenance() {
        Backend.settings.setProperty("maintenance.description", "");
    }

    private static EnterPhoneNumber openScreen() {
        // Only the operator-name extra is set, which is enough for the screen to start and run its
        // maintenance check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterPhoneNumber.class)
                .putExtra("TelcoName", "UMOBILE");
        return Robolectric.buildActivity(EnterPhoneNumber.class, intent).setup().get();
    }

    @Test
    public void maintenanceNoticeShowsItsTextAndOkClosesTheScreen() {
        Backend.settings.setProperty("maintenance.description", "Back at 6 PM.");
        EnterPhoneNumber screen = openScreen();

        AlertDialog notice = waitForDialog(null);
        assertEquals("Maintenance Break!", String.valueOf(shadowOf(notice).getTitle()));
        assertEquals("Back at 6 PM.", message(notice));
        click(notice, OK);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noMaintenanceLeavesTheScreenUsable() {
        EnterPhoneNumber screen = openScreen();
        // A single idle runs what the start queued on the main looper, so a notice would be
        // showing by now if there were one.
        idle();

        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(screen.isFinishing());
    }
}
