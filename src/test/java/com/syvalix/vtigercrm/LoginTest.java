/*
 * Checks the launcher login screen: the form it shows, a successful login and what it stores, and
 * the refusals for a wrong password, a bad URL and an empty user name. Each test builds the
 * launcher from the package's launch intent, types into the three inputs and taps Login. The login
 * runs in the background, so the tests poll with waitFor for the screen to finish or for a toast.
 * After a success, a second launch with the singletons reset is expected to skip the form and go
 * straight to the module home.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J1: log in from the launcher screen. */
public class LoginTest extends AppTestCase {

    /**
     * Builds LoginActivity from the real launch intent, then advances main-looper time by four
     * seconds so that delayed work posted at start has run.
     */
    private LoginActivity launcher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return login;
    }

    /**
     * Fills URL, user and password, then taps Login; an empty string leaves that field empty for
     * validation.
     */
    private void type(LoginActivity login, String url, String user, String password) {
        ((EditText) login.findViewById(R.id.urlInput)).setText(url);
        ((EditText) login.findViewById(R.id.userInput)).setText(user);
        ((EditText) login.findViewById(R.id.passInput)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity login = launcher();
        for (int id : new int[] {R.id.urlInput, R.id.userInput, R.id.passInput}) {
            assertTrue(login.findViewById(id).isShown());
        }
        assertEquals("Login", ((android.widget.Button) login.findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void loginStoresTheSessionAddsTheAccountAndOpensTheModules() throws Exception {
        final LoginActivity login = launcher();
        type(login, url, USER, PASSWORD);
        waitFor(() -> login.isFinishing());
        AppPreference pref = AppPreference.getInstance(login);
        assertTrue(pref.getIsLogin());
        // The server's user id 1 is stored with the "19x" prefix, as loggedIn() also does.
        assertEquals("19x1", pref.getUserId());
        assertEquals("6.5.0", pref.getVtVersion());
        // A successful login adds an account of the app's type and registers a periodic sync of
        // 900 seconds on it.
        Account account = AccountManager.get(login).getAccountsByType(Utils.ACCOUNT_TYPE)[0];
        assertEquals(USER, account.name);
        assertEquals(900, ContentResolver.getPeriodicSyncs(account, Utils.AUTHORITY).get(0).period);

        // The screen finishes and starts ModuleView, whose five tiles show the module labels in
        // server order.
        final ModuleView home = next(login, ModuleView.class);
        final RecyclerView grid = home.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getChildCount() == 5);
        assertEquals("[Organizations, Contacts, Leads, Trouble Tickets, Calendar]",
                texts(grid).toString());

        // a second start skips the form
        AppTestCase.resetSingletons();
        LoginActivity again = launcher();
        assertTrue(again.isFinishing());
        assertEquals(ModuleView.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = launcher();
        type(login, url, USER, "wrong");
        // The toast shows the server's own error text; nothing is stored and no screen is started.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppPreference.getInstance(login).getIsLogin());
    }

    @Test
    public void invalidUrlAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = launcher();
        // A malformed URL gets a toast; with a valid URL and an empty user, the error shows on the
        // user field.
        type(login, "not a url", USER, PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.valid_url), ShadowToast.getTextOfLatestToast());

        type(login, url, "", PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        EditText user = login.findViewById(R.id.userInput);
        assertEquals(login.getString(R.string.validate_user), String.valueOf(user.getError()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
