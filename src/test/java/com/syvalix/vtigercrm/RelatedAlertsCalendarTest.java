/*
 * Drives the app through Robolectric against the stub CRM data to check three areas: records
 * related to an account, the alerts list with its detail, and the calendar view of events. Each
 * test starts from home() and walks screen by screen. next() picks up the activity the previous
 * screen started, and waitFor() lets background loading finish before rows are read. The related
 * helper holds the shared path from the Accounts list through the detail view and its
 * related-modules dialog into the related list.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvalix.vtigercrm.calendar.CalendarView;
import com.syvalix.vtigercrm.database.AlertsDao;
import com.syvalix.vtigercrm.database.RelatedRecordDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J9 related records, J10 alerts, J11 calendar view. */
public class RelatedAlertsCalendarTest extends AppTestCase {

    /**
     * Only two cases are handled. Id "11x1" maps to list row 0 and any other id to row 2. Contacts
     * is dialog row 0 and any other module is row 1, checked as Leads. Returns the related list
     * activity that the module click starts.
     */
    private ListViewRelatedActivity related(String recordId, String relatedModule) throws Exception {
        ListViewActivity list = openList("Accounts", "Organizations");
        int row = recordId.equals("11x1") ? 0 : 2;
        listView(list).getChildAt(row).performClick();
        final DetailView detail = next(list, DetailView.class);
        // More than three rows means the detail has loaded, so the menu is used only after that.
        waitFor(() -> ((ListView) detail.findViewById(R.id.lsComposer)).getChildCount() > 3);
        menu(detail, R.id.related);
        // The related-modules dialog appears asynchronously and is found by its fragment tag, so
        // the wait must come before the cast.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("secondDialog") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("secondDialog");
        final RecyclerView modules = dialog.getDialog().findViewById(R.id.list);
        // Four module rows must be bound before getChildAt can be used for position 0 or 1.
        waitFor(() -> modules.getChildCount() == 4);
        int position = relatedModule.equals("Contacts") ? 0 : 1;
        // The label at the chosen position is checked before clicking, so a reordered dialog fails
        // here instead of opening the wrong module.
        assertEquals(relatedModule.equals("Contacts") ? "Contacts" : "Leads", texts(modules.getChildAt(position)).get(0));
        modules.getChildAt(position).performClick();
        return next(detail, ListViewRelatedActivity.class);
    }

    @Test
    public void relatedContactsOfAnAccountAreStoredAndListedOnce() throws Exception {
        home();
        final ListViewRelatedActivity related = related("11x1", "Contacts");
        final ListView rows = listView(related);
        // rows may still be null or unbound until the activity sets up its list, which is why the
        // condition checks both.
        waitFor(() -> rows != null && rows.getAdapter() != null && rows.getChildCount() > 0);
        assertEquals("[John, Last Name: Smith, Mary, Last Name: Jones]", texts(rows).toString());
        // The two contacts shown must also be stored under the account id in the related-record
        // store.
        assertEquals(2, new RelatedRecordDao(related, "Contacts").getRecords("11x1").size());
        // the next page adds no row twice
        waitFor(() -> rows.getFooterViewsCount() == 0);
        assertEquals(2, rows.getAdapter().getCount());
        rows.getChildAt(1).performClick();
        // Clicking the second row starts a detail identified by the "recordid" extra.
        assertEquals("12x2", shadowOf(related).getNextStartedActivity().getStringExtra("recordid"));
        // add opens the form of the related module
        menu(related, R.id.add_button);
        UpdateActivity form = next(related, UpdateActivity.class);
        // Idling the main looper lets the form build its field rows; child 1 holds the first
        // field, marked mandatory by the asterisk.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Last Name*", texts(((LinearLayout) form.findViewById(R.id.editview_linearlayout)).getChildAt(1)).get(0));
    }

    @Test
    public void aRecordWithNoRelatedRecordsSaysSo() throws Exception {
        home();
        // "11x3" takes the non-"11x1" branch to row 2, and with Leads that record has no related
        // rows.
        final ListViewRelatedActivity related = related("11x3", "Leads");
        waitFor(() -> listView(related).getAdapter() != null);
        assertEquals(0, listView(related).getAdapter().getCount());
        // An empty result is reported through the no_more_record toast rather than any row.
        assertEquals(related.getString(R.string.no_more_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertsAreListedStoredAndShowTheirDetail() throws Exception {
        ModuleView home = home();
        home.findViewById(R.id.alert).performClick();
        final AlertsListViewActivity alerts = next(home, AlertsListViewActivity.class);
        waitFor(() -> listView(alerts) != null && listView(alerts).getChildCount() == 3);
        assertEquals("[Open tickets, Hot leads, Planned activities]", texts(listView(alerts)).toString());
        // The three listed alerts must also be written to the alerts store.
        assertEquals(3, new AlertsDao(alerts).getAlerts().size());

        listView(alerts).getChildAt(0).performClick();
        final AlertsDetailView detail = next(alerts, AlertsDetailView.class);
        final ListView rows = detail.findViewById(R.id.lsComposer);
        // The wait is for six child rows; subList(1, ...) skips the first gathered text so only
        // the label/value pairs are compared.
        waitFor(() -> rows.getChildCount() == 6);
        assertEquals("[Alert Id, 1, Name, Open tickets, Category, Support, Refresh Rate, 1 hour, "
                + "Description, Trouble tickets still open, Records Linked, 2]",
                texts(rows).subList(1, texts(rows).size()).toString());

        // With the server stopped, a new alerts list must still show three rows, so they have to
        // come from the stored alerts.
        server.stop();
        final AlertsListViewActivity again = start(AlertsListViewActivity.class, new Intent());
        waitFor(() -> listView(again).getChildCount() == 3);
    }

    @Test
    public void theCalendarViewListsTheEventsAndOpensOne() throws Exception {
        home();
        ListViewActivity list = openList("Calendar", "Calendar");
        menu(list, R.id.calendarview);
        CalendarView calendar = next(list, CalendarView.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The event list is the first child placed into the frame layout and is reached by
        // position, not by its own id.
        ListView events = (ListView) ((android.view.ViewGroup) calendar.findViewById(R.id.framlaypout)).getChildAt(0);
        assertEquals("[Kick-off meeting, 2025-03-10  Project start, Call Globex, 2030-05-20  Renewal, "
                + "Quarterly review, 2030-09-01  With the board]", texts(events).toString());
        // Position 1 is the second event, and the started intent must open DetailView for record
        // "18x2".
        events.performItemClick(events.getChildAt(1), 1, 1);
        Intent open = shadowOf(calendar).getNextStartedActivity();
        assertEquals(DetailView.class.getName(), open.getComponent().getClassName());
        assertEquals("18x2", open.getStringExtra("recordid"));
    }
}
