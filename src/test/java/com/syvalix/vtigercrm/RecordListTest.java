/*
 * Checks the module record list, the record detail and the search screen against the seeded server
 * data and the local store. Lists are opened through openList after home(), which logs in and
 * caches the modules. Several tests stop the server or skip storing a module, so that the screen
 * must use either the local store or a live fetch. Toolbar items are checked for visibility per
 * module, and tapping them is checked through the intents they fire.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.sync.platform.ModuleRecordManager;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;

import org.junit.Test;

import java.util.List;

/** J3 module record list, J4 record detail, J8 search. */
public class RecordListTest extends AppTestCase {

    @Test
    public void firstVisitStoresTheRecordsAndListsThemByLabel() throws Exception {
        home();
        ListViewActivity list = openList("Accounts", "Organizations");
        // The first visit stores all three Accounts; each row shows the label and one more
        // labelled field.
        assertEquals(3, new RecordDao(list, "Accounts").getCountOf());
        assertEquals("[Acme Corp, Industry: Technology, Globex, Industry: Banking, Initech, Industry: Retail]",
                texts(listView(list)).toString());

        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.add_button).isVisible());
        // The calendar view item shows only for the Calendar module.
        assertFalse(menu.findItem(R.id.calendarview).isVisible());
        menu(list, R.id.action_websearch);
        assertEquals(SearchViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ListViewActivity calendar = openList("Calendar", "Calendar");
        assertTrue(((Toolbar) calendar.findViewById(R.id.toolbar)).getMenu().findItem(R.id.calendarview).isVisible());
    }

    @Test
    public void listsPageByFiftyFromTheFirstVisitAndLoadTheNextPageAtTheEnd() throws Exception {
        loggedIn();
        AppPreference pref = AppPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Adds 55 Leads on the server with id "10x0", so with the three seeded ones the module
        // holds 58.
        for (int i = 0; i < 55; i++) {
            ServerUtils.saveRecord(pref.getSession(), USER, PASSWORD, url, "10x0", "Leads",
                    "{\"lastname\":\"Lead " + (100 + i) + "\",\"company\":\"Co\"}");
        }
        home();
        final ListViewActivity list = openList("Leads", "Leads");
        final ListView view = listView(list);
        // The first page holds 50 rows plus one footer view; the adapter count includes footers.
        assertEquals(50, view.getAdapter().getCount() - view.getFooterViewsCount());
        assertEquals(1, view.getFooterViewsCount());
        // Selecting row 49, the last row of the page, makes the list load the rest; all 58 rows
        // then show and the footer is removed.
        view.setSelection(49);
        waitFor(() -> view.getAdapter().getCount() == 58);
        assertEquals(0, view.getFooterViewsCount());
    }

    @Test
    public void anExpiredSessionIsExtendedAndTheFetchRetried() throws Exception {
        home();
        // The Contacts description is stored first, then the session is overwritten with
        // "expired". The list still fills with all four Contacts, which it can only do once the
        // fetch gets past the bad session.
        ModuleRecordManager manager = new ModuleRecordManager(org.robolectric.RuntimeEnvironment.getApplication());
        manager.addModuleDescription("Contacts");
        AppPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveSession("expired");
        ListViewActivity list = openList("Contacts", "Contacts");
        assertEquals(4, listView(list).getAdapter().getCount());
    }

    @Test
    public void theDrawerListsTheModulesAndOpensOne() throws Exception {
        home();
        ListViewActivity list = openList("Accounts", "Organizations");
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // The drawer lists the five modules; clicking position 2 (Leads) fires a list intent for
        // that module.
        drawer.openDrawer(list.findViewById(R.id.left_drawer));
        ListView modules = list.findViewById(R.id.left_drawer);
        waitFor(() -> modules.getChildCount() == 5);
        assertEquals("Leads", texts(modules.getChildAt(2)).get(0));
        modules.performItemClick(modules.getChildAt(2), 2, 2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("Leads", intent.getStringExtra("modulename"));
        assertEquals(ListViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aRowOpensItsDetailWithSectionsAndActionButtons() throws Exception {
        home();
        ListViewActivity list = openList("Contacts", "Contacts");
        // With the server stopped, the detail must come from the record stored when the list was
        // opened.
        server.stop();
        listView(list).getChildAt(0).performClick();
        final DetailView detail = next(list, DetailView.class);
        final ListView fields = detail.findViewById(R.id.lsComposer);
        waitFor(() -> fields.getChildCount() > 3);
        List<String> shown = texts(fields);
        // The first row carries the section header, then each row has a label and a value.
        assertEquals("Contact Information", shown.get(0));
        assertEquals("[First Name, John, Last Name, Smith, Organization Name, Acme Corp, Mobile, 5551001]",
                shown.subList(1, 9).toString());
        // Row 3 (Mobile) has a visible action that dials, row 4's action opens a mailto link, and
        // row 0 has no action.
        View mobile = fields.getChildAt(3).findViewById(R.id.fieldAction);
        assertEquals(View.VISIBLE, mobile.getVisibility());
        mobile.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551001", dial.getDataString());
        fields.getChildAt(4).findViewById(R.id.fieldAction).performClick();
        assertEquals("mailto:john@acme.example", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, fields.getChildAt(0).findViewById(R.id.fieldAction).getVisibility());

        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        // The detail toolbar shows both the edit and the related items.
        assertTrue(menu.findItem(R.id.edit_button).isVisible());
        assertTrue(menu.findItem(R.id.related).isVisible());
    }

    @Test
    public void aRecordNotStoredIsFetchedAndAnEmptyPhoneHasNoButton() throws Exception {
        home();
        // The Contacts list was never opened, so record 12x2 is not stored and must be fetched.
        Intent intent = new Intent().putExtra("modulename", "Contacts").putExtra("modulelabel", "Contacts")
                .putExtra("recordid", "12x2").putExtra("recordname", "Mary");
        final DetailView detail = start(DetailView.class, intent);
        final ListView fields = detail.findViewById(R.id.lsComposer);
        waitFor(() -> fields.getChildCount() > 3);
        // Its mobile is empty, so the row shows only the label, hides the action button and leaves
        // the store empty.
        assertEquals("[Mobile]", texts(fields.getChildAt(3)).toString());
        assertEquals(View.GONE, fields.getChildAt(3).findViewById(R.id.fieldAction).getVisibility());
        assertEquals(0, new RecordDao(detail, "Contacts").getCountOf());
    }

    @Test
    public void searchListsTheStoredRecordsWhoseLabelMatches() throws Exception {
        home();
        openList("Contacts", "Contacts");
        // "ar" matches only Mary among the stored labels; the row shows the label and the last
        // name.
        final SearchViewActivity search = search("Contacts", "ar");
        final ListView results = listView(search);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("[Mary, Last Name: Jones]", texts(results).toString());
        results.getChildAt(0).performClick();
        // Tapping the result opens its detail with recordid 12x2, and no further activity is
        // started.
        assertEquals("12x2", shadowOf(search).getNextStartedActivity().getStringExtra("recordid"));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchTextWithAQuoteMatchesItLiterally() throws Exception {
        loggedIn();
        AppPreference pref = AppPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // A contact whose first name contains a quote is added; the search text "D'A" must find
        // exactly that row.
        ServerUtils.saveRecord(pref.getSession(), USER, PASSWORD, url, "12x0", "Contacts", "{\"lastname\":\"Hale\",\"firstname\":\"D'Arcy\"}");
        home();
        openList("Contacts", "Contacts");
        final ListView results = listView(search("Contacts", "D'A"));
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("D'Arcy", texts(results).get(0));
    }
}
