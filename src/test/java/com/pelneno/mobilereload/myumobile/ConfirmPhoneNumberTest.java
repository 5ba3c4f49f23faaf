/*
 * Drives the second number-entry screen, reached through the AppTestBase helper chain, and checks
 * its three outcomes. A matching retype starts the agreement screen with the order extras. A
 * different retype shows the mismatch dialog, whose OK finishes the screen. An intent without the
 * amount extra gets the no-connection dialog and no next screen. The mismatch test first seeds all
 * four history keys in shared preferences, then reads the preferences file from disk once the
 * screen is stopped.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelneno.mobilereload.umobiletopup.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ConfirmPhoneNumberTest extends AppTestBase {

    @Test
    public void sameNumberOpensTheAgreementWithTheOrderDetails() {
        // agreementIntent goes through the RM10 button, so every extra pinned below is the exact
        // string the agreement screen receives for that amount.
        Intent toAgreement = agreementIntent("0181234567");

        assertEquals(Agrement.class.getName(), toAgreement.getComponent().getClassName());
        assertEquals("10", toAgreement.getStringExtra("topupAmount"));
        assertEquals("69", toAgreement.getStringExtra("product"));
        assertEquals("0181234567", toAgreement.getStringExtra("PhoneNumber"));
        assertEquals("7", toAgreement.getStringExtra("Telco"));
        assertEquals("UMOBILE", toAgreement.getStringExtra("TelcoName"));
        assertEquals("5", toAgreement.getStringExtra("TelcoID"));
    }

    @Test
    public void differentNumberIsRefusedAndOkGoesBack() throws Exception {
        // Each of the four history keys gets a one-number set. commit() writes synchronously, so
        // the screen starts with this history already stored.
        SharedPreferences.Editor stored = RuntimeEnvironment.getApplication().getSharedPreferences(ConfirmPhoneNumber.PREFS_NAME, 0).edit();
        for (String key : new String[]{ConfirmPhoneNumber.PREFS_SEARCH_HISTORY1, ConfirmPhoneNumber.PREFS_SEARCH_HISTORY2,
                ConfirmPhoneNumber.PREFS_SEARCH_HISTORY3, ConfirmPhoneNumber.PREFS_SEARCH_HISTORY4}) {
            stored.putStringSet(key, new HashSet<>(Arrays.asList("0180000000")));
        }
        stored.commit();
        // Built through a controller instead of start() so the screen can be paused and stopped
        // afterwards, which is when its history is written out.
        ActivityController<ConfirmPhoneNumber> controller = Robolectric.buildActivity(ConfirmPhoneNumber.class, confirmNumberIntent("0181234567")).setup();
        ConfirmPhoneNumber confirm = controller.get();
        // The retyped number differs from the passed one only in its last digit.
        type(confirm, R.id.phone2, "0181234568");
        tap(confirm, R.id.Button01main);
        // the typed number is kept in the stored history
        controller.pause().stop();
        // preferencesFile reads the XML named by EnterPhoneNumber.PREFS_NAME, so this holds only
        // if the mismatched number is written into that file.
        assertTrue(EnterPhoneNumberTest.preferencesFile(confirm).contains("0181234568"));

        AlertDialog differ = waitForDialog(null);
        assertEquals(confirm.getString(R.string.confirmphoneno1), message(differ));
        click(differ, OK);
        // OK on the mismatch dialog finishes the screen, and no other activity is started.
        assertTrue(confirm.isFinishing());
        assertEquals(null, nextStarted(confirm));
    }

    @Test
    public void missingOrderDetailsGiveTheNoConnectionDialog() {
        Intent incomplete = confirmNumberIntent("0181234567");
        // Only the amount is removed; the screen answers with the generic dialog starting "Unable
        // to connect", not a field-specific message.
        incomplete.removeExtra("topupAmount");
        ConfirmPhoneNumber confirm = start(incomplete);
        type(confirm, R.id.phone2, "0181234567");
        tap(confirm, R.id.Button01main);

        assertTrue(message(waitForDialog(null)).startsWith("Unable to connect"));
        assertEquals(null, nextStarted(confirm));
    }
}
