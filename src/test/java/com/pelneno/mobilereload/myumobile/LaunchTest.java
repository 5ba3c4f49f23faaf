/*
 * Checks the launcher: it shows the operator name and three amount buttons and hides two others.
 * When the back-end reports a newer version than the installed one, it shows an update dialog
 * whose OK sends a VIEW intent for the app's store page. The version setting is raised only inside
 * this test and restored in finally.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pelneno.mobilereload.umobiletopup.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backendstub.Backend;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsThreeAmountsAndOffersTheUpdateToAnOldVersion() {
        // Raising the version the back-end reports is what makes the launcher offer the update.
        Backend.settings.setProperty("latest.version", "1.1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            assertEquals("UMOBILE", text(main, R.id.tv1));
            assertEquals(View.VISIBLE, main.findViewById(R.id.imageView2).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.imageView6).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.imageView3).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.imageView02).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.imageView06).getVisibility());

            AlertDialog update = waitForDialog(null);
            assertEquals("U Mobile Top-up", String.valueOf(org.robolectric.Shadows.shadowOf(update).getTitle()));
            click(update, OK);
            Intent store = nextStarted(main);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent views the details page for the app's own package id.
            assertEquals("https://play.google.com/store/apps/details?id=com.pelneno.mobilereload.umobiletopup",
                    store.getDataString());
        } finally {
            // Backend.settings is static and outlives the test, so the default is restored even
            // when an assertion fails.
            Backend.settings.setProperty("latest.version", "1.0");
        }
    }
}
