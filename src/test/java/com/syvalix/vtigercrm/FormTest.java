/*
 * Checks the add and edit form built by UpdateActivity: the field rows, validation of mandatory
 * fields, the reference and date pickers, saving to the server, and the error paths. The tests
 * find the form's input views by numeric ids equal to their row position (0, 1, 2 …), not by
 * resource ids. Forms are opened the way a user opens them, through addForm or through a detail
 * screen, and are then idled so they finish building. After a save, serverRecord reads the record
 * back from the server and flattens its blocks into one field-to-value object, which the tests
 * compare with what was typed.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5 create a record, J6 edit a record. */
public class FormTest extends AppTestCase {

    /**
     * Runs all work queued on the main looper, such as layout passes and posted results from
     * background tasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches the record with the stored session and passes the "blocks" array of result.record to
     * Utils.getFieldsWithValueJsonObject, which returns an object keyed by field name.
     */
    private JSONObject serverRecord(String id) throws Exception {
        AppPreference pref = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        String answer = ServerUtils.fetchRecordWithGrouping(pref.getSession(), USER, PASSWORD, url, id);
        return Utils.getFieldsWithValueJsonObject(new JSONObject(answer).getJSONObject("result")
                .getJSONObject("record").getJSONArray("blocks").toString());
    }

    /** The add form of a module, opened from its list menu. */
    private UpdateActivity addForm(String module, String label) throws Exception {
        // home() logs in and waits for the tiles. The list's add menu then fires an intent, and
        // next() starts UpdateActivity from it.
        home();
        ListViewActivity list = openList(module, label);
        menu(list, R.id.add_button);
        UpdateActivity form = next(list, UpdateActivity.class);
        idle();
        return form;
    }

    @Test
    public void addBuildsTheFormAndSavesANewRecord() throws Exception {
        final UpdateActivity form = addForm("Contacts", "Contacts");
        LinearLayout fields = form.findViewById(R.id.editview_linearlayout);
        // The Contacts form has eight rows; field 6 starts with the logged-in user name.
        assertEquals(8, fields.getChildCount());
        assertEquals("Last Name*", texts(fields.getChildAt(1)).get(0));
        assertEquals(USER, ((EditText) form.findViewById(6)).getText().toString());

        // a mandatory field left empty: its error shows and nothing is saved
        ((EditText) form.findViewById(0)).setText("Zoe");
        // Last name is still empty, so the save must stop at validation: field 1 shows an error
        // and no activity is started.
        menu(form, R.id.save);
        assertEquals("Last Name is mandatory", String.valueOf(((EditText) form.findViewById(1)).getError()));
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(1)).setText("Adams");
        // a phone number is typed with its plus sign, spaces and dashes; the e-mail field asks
        // the keyboard for an e-mail address
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("+1 555-3000".toCharArray())) {
            // The keys come from the virtual keyboard map, so the field's input filter sees real
            // key presses, and the saved mobile must come back unchanged as "+1 555-3000".
            form.findViewById(3).dispatchKeyEvent(key);
        }
        // onCreateInputConnection fills the EditorInfo with the field's input type; masking keeps
        // only the class and variation bits, so flags cannot make the compare fail.
        EditorInfo keyboard = new EditorInfo();
        form.findViewById(4).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        // the reference button lists the Accounts in a dialog; picking one fills the field
        ((LinearLayout) ((LinearLayout) fields.getChildAt(2)).getChildAt(1)).getChildAt(1).performClick();
        // The reference button's dialog fragment, tagged "secondDialog", appears only after a
        // background load, so the test polls for it and then for its three Account rows.
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("secondDialog") != null);
        final DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("secondDialog");
        final RecyclerView records = dialog.getDialog().findViewById(R.id.list);
        waitFor(() -> records.getChildCount() == 3);
        assertEquals("Globex", texts(records.getChildAt(1)).get(0));
        // Picking row 1 (Globex) puts the label in the field text and the record id 11x2 in its
        // tag; the id is what gets saved.
        records.getChildAt(1).performClick();
        EditText account = form.findViewById(2);
        assertEquals("Globex", account.getText().toString());
        assertEquals("11x2", account.getTag());
        // the date button opens the picker and takes the picked date
        form.findViewById(5).performClick();
        idle();
        // The date picker's fragment is tagged with the field id as a string, here "5".
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("5")).getDialog();
        // DatePicker months count from zero, so 2 is March and the button shows 1990-03-07.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990-03-07", ((Button) form.findViewById(5)).getText().toString());
        // phone and e-mail buttons pick from the contacts
        ((LinearLayout) form.findViewById(3).getParent()).getChildAt(1).performClick();
        // The button beside the phone field fires an ACTION_PICK intent; getNextStartedActivity
        // removes it from the queue so the save's intent is next.
        assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivity().getAction());

        menu(form, R.id.save);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), back.getComponent().getClassName());
        // The new contact is expected as 12x5, and the local store then holds five contacts.
        JSONObject saved = serverRecord("12x5");
        assertEquals("Adams", saved.getString("lastname"));
        assertEquals("1990-03-07", saved.getString("birthday"));
        assertEquals("+1 555-3000", saved.getString("mobile"));
        // A saved reference field comes back as a JSON string whose "value" is the referenced id.
        assertEquals("11x2", new JSONObject(saved.getString("account_id")).getString("value"));
        // Restarting the list from the intent the save fired shows the new first name Zoe.
        ListViewActivity again = start(ListViewActivity.class, back);
        idle();
        assertTrue(texts(listView(again)).contains("Zoe"));
        assertEquals(5, new RecordDao(again, "Contacts").getCountOf());
    }

    @Test
    public void anEmptyMandatoryReferenceIsReportedAndNothingIsSent() throws Exception {
        // The HelpDesk form is saved with only the title filled, leaving its mandatory reference
        // field empty.
        final UpdateActivity form = addForm("HelpDesk", "Trouble Tickets");
        ((EditText) form.findViewById(0)).setText("Screen flickers");
        menu(form, R.id.save);
        // Waits for the save's dialog to close before checking the toast and the absence of any
        // started activity.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(form.getString(R.string.mendatory_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        AppPreference pref = AppPreference.getInstance(form);
        // A full sync from an empty token with "0" still lists three tickets, so the failed save
        // added nothing on the server.
        JSONObject sync = new JSONObject(ServerUtils.syncModuleRecords(pref.getSession(), USER, PASSWORD, url, "HelpDesk", "", "0"));
        assertEquals(3, sync.getJSONObject("result").getJSONObject("sync").getJSONArray("updated").length());
    }

    @Test
    public void theReferenceDialogClosesWhenTheFormIsRecreated() throws Exception {
        home();
        openList("Contacts", "Contacts");
        // The form reads its extras under "mModuleName" and "mModuleLabel", names that differ from
        // the list's.
        Intent intent = new Intent().putExtra("mModuleName", "Contacts").putExtra("mModuleLabel", "Contacts");
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        LinearLayout fields = controller.get().findViewById(R.id.editview_linearlayout);
        ((LinearLayout) ((LinearLayout) fields.getChildAt(2)).getChildAt(1)).getChildAt(1).performClick();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("secondDialog") != null);
        // After recreate the reference dialog fragment must be gone, and the rebuilt form must
        // again have its eight rows.
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("secondDialog"));
        assertEquals(8, ((LinearLayout) controller.get().findViewById(R.id.editview_linearlayout)).getChildCount());
    }

    @Test
    public void editIsPrefilledAndSavesTheChange() throws Exception {
        home();
        ListViewActivity list = openList("Accounts", "Organizations");
        // Row 1 is Globex; its detail must show more than three field rows before the edit menu is
        // used.
        listView(list).getChildAt(1).performClick();
        final DetailView detail = next(list, DetailView.class);
        waitFor(() -> ((ListView) detail.findViewById(R.id.lsComposer)).getChildCount() > 3);
        menu(detail, R.id.edit_button);
        final UpdateActivity form = next(detail, UpdateActivity.class);
        idle();
        // Each edit field is prefilled from the record: text field 0, industry spinner 1, check
        // box 6 and the assigned user in field 7.
        assertEquals("Globex", ((EditText) form.findViewById(0)).getText().toString());
        assertEquals("Banking", ((Spinner) form.findViewById(1)).getSelectedItem());
        assertTrue(((CheckBox) form.findViewById(6)).isChecked());
        assertEquals("Administrator", ((EditText) form.findViewById(7)).getText().toString());

        ((EditText) form.findViewById(0)).setText("Globex Intl");
        ((Spinner) form.findViewById(2)).setSelection(0);
        idle();
        menu(form, R.id.save);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        JSONObject saved = serverRecord("11x2");
        assertEquals("Globex Intl", saved.getString("accountname"));
        assertEquals("Customer", saved.getString("accounttype"));
        assertEquals("Banking", saved.getString("industry"));
        assertEquals("1", saved.getString("emailoptout"));

        // With the server stopped, the detail below can show only what the app stored locally, so
        // the new name proves the edit was also written locally.
        server.stop();
        Intent intent = new Intent().putExtra("modulename", "Accounts").putExtra("modulelabel", "Organizations")
                .putExtra("recordid", "11x2");
        final DetailView shown = start(DetailView.class, intent);
        final ListView rows = shown.findViewById(R.id.lsComposer);
        waitFor(() -> rows.getChildCount() > 3);
        // A field row's texts are its section header, label and value, so index 2 is the first
        // field's value.
        assertEquals("Globex Intl", texts(rows.getChildAt(0)).get(2));
    }

    @Test
    public void aServerErrorOnSaveKeepsTheFormAndShowsTheMessage() throws Exception {
        home();
        openList("Leads", "Leads");
        // Opens the form straight in edit mode for Lead 10x2, which is then deleted on the server
        // so that the save fails.
        Intent intent = new Intent().putExtra("mModuleName", "Leads").putExtra("mModuleLabel", "Leads")
                .putExtra("mode", "edit").putExtra("mRecordId", "10x2");
        final UpdateActivity form = start(UpdateActivity.class, intent);
        idle();
        AppPreference pref = AppPreference.getInstance(form);
        ServerUtils.deleteRecords(pref.getSession(), USER, PASSWORD, url, "10x2");
        menu(form, R.id.save);
        // The toast shows the server's error text, and the form neither starts another screen nor
        // finishes.
        waitFor(() -> "Record not found: 10x2".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }
}
