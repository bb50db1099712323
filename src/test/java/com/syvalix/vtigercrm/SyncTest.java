/*
 * Exercises background sync, event alarms and the account authenticator against the stub CRM
 * server. sync() checks that the sync service binds, then calls the adapter's onPerformSync
 * directly and returns the SyncResult so tests can tell success from error. Changes are first made
 * on the server through ServerUtils with the current session, and the outcome is read back through
 * RecordDao and ModuleDescDao. The alarm test sends the scheduled pending intents by hand and
 * follows each notification into the detail screen. The authenticator test checks its add-account
 * screen and its token answer for a right and a wrong password.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.syvalix.vtigercrm.database.ModuleDescDao;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.sync.authenticator.AuthenticationService;
import com.syvalix.vtigercrm.sync.authenticator.Authenticator;
import com.syvalix.vtigercrm.sync.authenticator.AuthenticatorActivity;
import com.syvalix.vtigercrm.sync.syncadapter.SyncAdapter;
import com.syvalix.vtigercrm.sync.syncadapter.SyncService;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.CrmServer;

/** J14 background sync and event alarms, J15 account authenticator. */
public class SyncTest extends AppTestCase {
    /**
     * The sync account for every call here, named after the same USER the tests log in with.
     */
    private final Account account = new Account(USER, Utils.ACCOUNT_TYPE);

    private SyncResult sync() {
        Context app = RuntimeEnvironment.getApplication();
        // Only binding is checked through the service. The sync itself runs on this thread through
        // a separate adapter instance.
        assertNotNull(Robolectric.buildService(SyncService.class).create().get().onBind(new Intent()));
        SyncResult result = new SyncResult();
        // No ContentProviderClient is passed.
        new SyncAdapter(app, true).onPerformSync(account, new Bundle(), Utils.AUTHORITY, null, result);
        return result;
    }

    private String session() {
        // Reads the session saved by the login in home(), which the direct ServerUtils calls need.
        return AppPreference.getInstance(RuntimeEnvironment.getApplication()).getSession();
    }

    @Test
    public void oneSyncBringsNewChangedAndDeletedRecordsToTheStore() throws Exception {
        home();
        // Opening the list first fills the local store with contacts, so the sync has something to
        // change.
        openList("Contacts", "Contacts");
        // Saving under "12x0" adds a new contact, which the later lookup finds as "12x5".
        ServerUtils.saveRecord(session(), USER, PASSWORD, url, "12x0", "Contacts", "{\"lastname\":\"Nash\",\"firstname\":\"Nina\"}");
        ServerUtils.saveRecord(session(), USER, PASSWORD, url, "12x2", "Contacts", "{\"mobile\":\"5559999\"}");
        ServerUtils.deleteRecords(session(), USER, PASSWORD, url, "12x3");
        assertFalse(sync().hasError());
        Context app = RuntimeEnvironment.getApplication();
        RecordDao contacts = new RecordDao(app, "Contacts");
        // The addition, the in-place update and the deletion are each checked against the store
        // after one sync.
        assertEquals(4, contacts.getCountOf());
        assertEquals("Nina", contacts.get("12x5").get(0).getContactName());
        assertEquals("5559999", Utils.getFieldsWithValueJsonObject(contacts.get("12x2").get(0).getBlockdata()).getString("mobile"));
        assertEquals(0, contacts.get("12x3").size());
        // A sync request to the server returns its current nextSyncToken, which must equal the
        // token the adapter saved for Contacts.
        JSONObject sync = new JSONObject(ServerUtils.syncModuleRecords(session(), USER, PASSWORD, url, "Contacts", "", "0"))
                .getJSONObject("result").getJSONObject("sync");
        assertEquals(sync.getString("nextSyncToken"), new ModuleDescDao(app, "Contacts").getModuleDesc().get(0).getNextSyncToken());
        server.stop();
        // With the server down, the same adapter reports an error in SyncResult instead of
        // throwing.
        assertTrue(sync().hasError());
    }

    @Test
    public void aSyncReadsEveryPage() throws Exception {
        server.stop();
        // Port 0 lets the server pick a free port, which getPort reports for the new url.
        server = new CrmServer(0, "stubs/seed.json", 2);
        server.start();
        // url must follow the new port because home() logs in against it.
        url = "http://127.0.0.1:" + server.getPort();
        home();
        sync();
        Context app = RuntimeEnvironment.getApplication();
        // The counts must match the full seed, so the adapter has to read every page the server
        // returns.
        assertEquals(4, new RecordDao(app, "Contacts").getCountOf());
        assertEquals(3, new RecordDao(app, "Calendar").getCountOf());
        assertNotNull(new ModuleDescDao(app, "Contacts").getModuleDesc().get(0).getNextSyncToken());
    }

    @Test
    public void futureEventsGetAnAlarmThatPostsANotificationOpeningTheDetail() throws Exception {
        home();
        sync();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the past kick-off meeting gets none
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Sending each pending intent directly plays the role of the alarm going off; idling then
        // lets the posted work produce the notifications.
        alarms.getScheduledAlarms().get(0).operation.send();
        alarms.getScheduledAlarms().get(1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, shown.size());
        Set<String> opened = new HashSet<String>();
        for (Notification each : shown) {
            String title = String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TITLE));
            String text = String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT));
            // The title is the event's activity type and the text its subject, so each pair joins
            // as "Call …" or "Meeting …".
            assertTrue(title + " " + text, (title + " " + text).equals("Call Call Globex") || (title + " " + text).equals("Meeting Quarterly review"));
            // getSavedIntent exposes the intent inside the content PendingIntent; starting it
            // mirrors a tap on the notification.
            Intent open = shadowOf(each.contentIntent).getSavedIntent();
            opened.add(open.getStringExtra("recordid"));
            final DetailView detail = start(DetailView.class, open);
            final ListView rows = detail.findViewById(R.id.lsComposer);
            waitFor(() -> rows.getChildCount() > 2);
            // The detail must show the notification's subject, which ties the alarm to the right
            // record.
            assertTrue(texts(rows).contains(text));
        }
        // Two distinct record ids show the notifications open different events.
        assertEquals(2, opened.size());
    }

    @Test
    public void theAuthenticatorAddsAccountsThroughItsScreenAndLogsInForAToken() throws Exception {
        loggedIn();
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(Robolectric.buildService(AuthenticationService.class).create().get().onBind(new Intent()));
        Authenticator authenticator = new Authenticator(app);
        // addAccount answers with a bundle carrying an intent for AuthenticatorActivity rather
        // than creating the account itself.
        Intent add = authenticator.addAccount(null, Utils.ACCOUNT_TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), add.getComponent().getClassName());
        AuthenticatorActivity screen = start(AuthenticatorActivity.class, add);
        // Already logged in, the screen finishes at once with the toast_sync_adapter message.
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.toast_sync_adapter), ShadowToast.getTextOfLatestToast());

        AccountManager.get(app).addAccountExplicitly(account, PASSWORD, null);
        // The token is a working session, since fetching modules with it must succeed.
        String token = authenticator.getAuthToken(null, account, Utils.AUTHTOKEN_TYPE, null).getString(AccountManager.KEY_AUTHTOKEN);
        JSONObject modules = new JSONObject(ServerUtils.loginAndFetchModules(token, USER, PASSWORD, url));
        assertTrue(modules.getBoolean("success"));
        // With a wrong password saved in AppPreference, getAuthToken answers with the server's
        // error message instead of a token.
        AppPreference.getInstance(app).savePassword("wrong");
        assertEquals("Invalid username or password", authenticator.getAuthToken(null, account, Utils.AUTHTOKEN_TYPE, null)
                .getString(AccountManager.KEY_ERROR_MESSAGE));
    }
}
