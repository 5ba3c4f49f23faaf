/*
 * Tests the first number-entry screen, always opened from the intent a launcher amount button
 * sends, so its extras come from MainActivity. A valid number starts the confirm screen with the
 * amount extras, is stored in the first history set, and prefills the field next time. An empty
 * entry and a nine-digit entry each get their own dialog. A number picked from contacts in
 * international or spaced form ends up as the same ten digits in the field. preferencesFile reads
 * the preferences XML straight from disk, and ConfirmPhoneNumberTest uses it too.
 */
package com.pelneno.mobilereload.myumobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.pelneno.mobilereload.umobiletopup.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EnterPhoneNumberTest extends AppTestBase {

    @Test
    public void goodNumberIsSavedKeptInHistoryAndPassedOnWithTheAmount() throws Exception {
        // imageView6 is the RM30 button, as the "30" in its intent shows.
        Intent fromLauncher = enterNumberIntent(R.id.imageView6);
        assertEquals("30", fromLauncher.getStringExtra("YourKeyName"));
        // A controller keeps the pause and stop steps open, and the history is saved only at those
        // steps.
        ActivityController<EnterPhoneNumber> controller = Robolectric.buildActivity(EnterPhoneNumber.class, fromLauncher).setup();
        EnterPhoneNumber enter = controller.get();

        type(enter, R.id.phone1, "0181234567");
        tap(enter, R.id.button1);
        Intent toConfirm = nextStarted(enter);
        assertEquals(ConfirmPhoneNumber.class.getName(), toConfirm.getComponent().getClassName());
        assertEquals("0181234567", toConfirm.getStringExtra("globalValue"));
        assertEquals("30", toConfirm.getStringExtra("topupAmount"));
        // The ids are pinned as the exact strings the screen sends for RM30.
        assertEquals("73", toConfirm.getStringExtra("AmountID"));
        assertEquals("7", toConfirm.getStringExtra("ProductID"));
        assertEquals("UMOBILE", toConfirm.getStringExtra("TelcoName"));
        assertEquals("5", toConfirm.getStringExtra("TelcoID"));

        controller.pause().stop();
        // After stop, the set under the first history key holds the number just used.
        assertTrue(enter.getSharedPreferences(EnterPhoneNumber.PREFS_NAME, 0)
                .getStringSet(EnterPhoneNumber.PREFS_SEARCH_HISTORY1, null).contains("0181234567"));
        // A fresh screen from the same launcher intent starts with the last saved number in the
        // field.
        ActivityController<EnterPhoneNumber> next = Robolectric.buildActivity(EnterPhoneNumber.class, fromLauncher).setup();
        assertEquals("0181234567", text(next.get(), R.id.phone1));

        // a number added to the stored history reaches the preferences file
        type(next.get(), R.id.phone1, "0187654321");
        tap(next.get(), R.id.button1);
        next.pause().stop();
        // This check goes through the XML file on disk, not the in-memory preferences, and only
        // after the second screen has stopped; the first screen supplies only the data directory.
        assertTrue(preferencesFile(enter).contains("0187654321"));
    }

    /**
     * Reads shared_prefs/<PREFS_NAME>.xml under the activity's data directory as UTF-8 text. It
     * throws if the file has not been written yet.
     */
    static String preferencesFile(Activity activity) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getDataDir(), "shared_prefs/" + EnterPhoneNumber.PREFS_NAME + ".xml").toPath()), "UTF-8");
    }

    @Test
    public void emptyAndShortNumbersGetTheirDialogs() {
        EnterPhoneNumber enter = start(enterNumberIntent(R.id.imageView2));
        type(enter, R.id.phone1, "");
        tap(enter, R.id.button1);
        // null accepts any showing dialog. The later call passes this dialog so that it waits for
        // a newer one.
        AlertDialog empty = waitForDialog(null);
        assertEquals(enter.getString(R.string.enterphoneno1), message(empty));
        click(empty, OK);

        // Nine digits, one short, gives the second message, and still nothing is started.
        type(enter, R.id.phone1, "018123456");
        tap(enter, R.id.button1);
        assertEquals(enter.getString(R.string.enterphoneno2), message(waitForDialog(empty)));
        assertEquals(null, nextStarted(enter));
    }

    @Test
    public void pickedContactNumberIsCleanedIntoTheField() {
        // Registered under the contacts authority, so the screen's query on the picked row's uri
        // lands in ContactsStub.
        Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
        EnterPhoneNumber enter = start(enterNumberIntent(R.id.imageView2));
        tap(enter, R.id.phoneboo);
        Intent pick = nextStarted(enter);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("vnd.android.cursor.item/phone_v2", pick.getType());

        ContactsStub.number = "+60 (12) 345-6789";
        // Delivers the picked row's uri as if the picker had returned. The screen then queries
        // ContactsStub and writes the cleaned number into the field.
        shadowOf(enter).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("0123456789", text(enter, R.id.phone1));

        // A spaced form with no prefix must clean to the same ten digits as the international form
        // above.
        ContactsStub.number = "012 345 6789";
        shadowOf(enter).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("0123456789", text(enter, R.id.phone1));
    }
}
