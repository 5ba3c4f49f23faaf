/*
 * Checks DBHelper on the application context. Each addOrder stores its own row, even for a
 * repeated id, and a "p.m." time reads back as "PM". An unknown id reads back with an empty
 * status. Both updateOrder forms and deleteOrder act on every row with the given id.
 */
package com.pelneno.mobilereload.myumobile.controller;

import static org.junit.Assert.assertEquals;

import com.pelneno.mobilereload.myumobile.data.ReloadHistory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void rowsAreAddedUpdatedAndDeletedByOrderId() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addOrder("700001", "Umobile", "17/12/2026 3:05 p.m.", "10", "Success");
        db.addOrder("700002", "Umobile", "17/12/2026 9:00 a.m.", "30", "Failed");
        // The same id added twice gives two rows, as the count of three below shows.
        db.addOrder("700002", "Umobile", "17/12/2026 9:01 a.m.", "30", "Failed");

        assertEquals("17/12/2026 3:05 PM", db.getOrder("700001").get("date_transaction"));
        assertEquals(3, db.getAllHistory().size());
        // An id with no row still returns a map, with "" as its status.
        assertEquals("", db.getOrder("700009").get("status"));

        // The two-argument form changes only the status and leaves the date.
        db.updateOrder("700001", "Failed");
        assertEquals("Failed", db.getOrder("700001").get("status"));
        assertEquals("17/12/2026 3:05 PM", db.getOrder("700001").get("date_transaction"));
        // The three-argument form rewrites date and status on both rows with this id.
        db.updateOrder("700002", "18/12/2026 10:00:00 AM", "Success");

        // Only the two rows of the repeated order remain after this.
        db.deleteOrder("700001");
        List<ReloadHistory> rows = db.getAllHistory();
        assertEquals(2, rows.size());
        for (ReloadHistory row : rows) {
            assertEquals("700002", row.getOrderId());
            assertEquals("Success", row.getStatus());
            assertEquals("18/12/2026 10:00:00 AM", row.getDateTransaction());
        }
    }
}
