/*
 * Checks deleting a record through a row's action button and its confirmation dialog, from the
 * Leads list and from Contacts search results. Each test logs in through home() and opens a list
 * so its records are stored locally. It then taps the first row's action, answers the dialog with
 * answer(), and checks the adapter, the toast, the local RecordDao count and, through onServer,
 * whether the server still has the record. The refusal case removes the record on the server
 * beforehand so that the app's own delete fails.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: delete a record from the list and from search results. */
public class DeleteTest extends AppTestCase {

    /**
     * Clicks a button of the latest dialog, which here is the delete confirmation, then idles the
     * main looper so that work posted by the click has run before the caller asserts.
     */
    private static void answer(int button) {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the record back with the stored session; the server's "success" flag is false once the
     * record is gone, so false means deleted.
     */
    private boolean onServer(String id) throws Exception {
        AppPreference pref = AppPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        return new JSONObject(ServerUtils.fetchRecordWithGrouping(pref.getSession(), USER, PASSWORD, url, id))
                .getBoolean("success");
    }

    @Test
    public void confirmedDeleteRemovesTheRecordCancelKeepsIt() throws Exception {
        home();
        ListViewActivity list = openList("Leads", "Leads");
        final ListView rows = listView(list);
        rows.getChildAt(0).findViewById(R.id.action).performClick();
        // Cancelling first shows that the negative button deletes nothing: all three seeded Leads
        // stay.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rows.getAdapter().getCount());

        rows.getChildAt(0).findViewById(R.id.action).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The delete finishes off the main thread, so the test polls until the adapter drops to
        // two rows.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(list.getString(R.string.delete_message), ShadowToast.getTextOfLatestToast());
        assertEquals("[Taylor, Company: Umbrella, Wilson, Company: Hooli]", texts(rows).toString());
        assertFalse(onServer("10x3"));
        assertEquals(2, new RecordDao(list, "Leads").getCountOf());
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheRow() throws Exception {
        home();
        ListViewActivity list = openList("Leads", "Leads");
        AppPreference pref = AppPreference.getInstance(list);
        // The first row's record is already gone on the server, so the app's delete gets a refusal
        // while the list still shows the row from the local store.
        ServerUtils.deleteRecords(pref.getSession(), USER, PASSWORD, url, "10x3");
        final ListView rows = listView(list);
        rows.getChildAt(0).findViewById(R.id.action).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Once the dialog closes, the sleep gives background work time to finish, and the idle
        // runs what it posted, so the counts below are checked after any late update.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(3, new RecordDao(list, "Leads").getCountOf());
    }

    @Test
    public void deleteFromSearchResultsRemovesTheRow() throws Exception {
        home();
        // Opening the list first fills the local store, which the search screen reads.
        openList("Contacts", "Contacts");
        final SearchViewActivity search = search("Contacts", "Jo");
        final ListView rows = listView(search);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.action).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals(search.getString(R.string.delete_message), ShadowToast.getTextOfLatestToast());
        assertFalse(onServer("12x1"));
    }
}
