/*
 * Checks Preference's string store on a Robolectric application context. A key reads
 * Preference.NOEXIST until it is set and then reads back the saved value. The same key in another
 * named file still reads NOEXIST, so values are kept per file name.
 */
package com.pelneno.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    @Test
    public void missingValueReadsNotexistUntilItIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Preference.NOEXIST, Preference.getPreference("UMOBILE", context, "Mobile_History"));
        Preference.setPreference("UMOBILE", "UMOBILE,0181234567", context, "Mobile_History");
        assertEquals("UMOBILE,0181234567", Preference.getPreference("UMOBILE", context, "Mobile_History"));
        assertEquals(Preference.NOEXIST, Preference.getPreference("UMOBILE", context, "Other_File"));
    }
}
