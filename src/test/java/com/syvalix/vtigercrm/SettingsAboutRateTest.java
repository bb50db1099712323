/*
 * Covers the settings screen, the about screen, the purchase that hides ad banners, and the rating
 * prompt. Each test asserts on the UI and on what lands in AppPreference, the account's periodic
 * sync or the module store. Purchases go through the billing helper, which declines unless
 * PaidStore approves them. The paid test turns approval on and restores it in a finally block. The
 * rate test logs in with loggedIn() and counts ModuleView starts, reading the prompt as the latest
 * dialog ShadowDialog tracked.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.android.vending.billing.util.PaidStore;
import com.syvalix.vtigercrm.database.ModuleDao;
import com.syvalix.vtigercrm.inAppPurchase.PurchasePassportActivity;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 settings, J13 about, J16 rating prompt and ad banner. */
public class SettingsAboutRateTest extends AppTestCase {

    /**
     * Runs posted main-thread work, such as spinner selection callbacks and dialogs shown after
     * setup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncIntervalIsStoredAndSetsThePeriodicSync() throws Exception {
        home();
        Setting setting = start(Setting.class, new Intent());
        Account account = new Account(USER, Utils.ACCOUNT_TYPE);
        // The account must exist before the selection so the periodic sync can be attached to it.
        AccountManager.get(setting).addAccountExplicitly(account, PASSWORD, null);
        ((Spinner) setting.findViewById(R.id.syncInterval)).setSelection(3);
        idle();
        // Spinner index 3 is stored as the "1 Hour." label, and the sync for the authority gets a
        // 3600-second period from it.
        assertEquals("1 Hour.", AppPreference.getInstance(setting).getSyncDataTimeInterval());
        assertEquals(3600, ContentResolver.getPeriodicSyncs(account, Utils.AUTHORITY).get(0).period);
    }

    @Test
    public void syncLabelsTurnIntoSeconds() {
        // Labels become seconds: 15 minutes is 900, a day 86400 and a week 604800.
        assertEquals(900, Utils.syncTime("15 Mins."));
        assertEquals(86400, Utils.syncTime("Every Day"));
        assertEquals(604800, Utils.syncTime("Every Week"));
        assertEquals(300, Utils.syncTime("1 hour"));
    }

    @Test
    public void removeAdsIsAnsweredUnpaidAndTheAdsStay() throws Exception {
        home();
        Setting setting = start(Setting.class, new Intent());
        setting.findViewById(R.id.removeAds).performClick();
        PurchasePassportActivity purchase = next(setting, PurchasePassportActivity.class);
        // Without approval the purchase screen finishes at once, toasts the failure and leaves the
        // ad flag false, so the home banner container r1 stays visible.
        assertTrue(purchase.isFinishing());
        assertEquals("The purchase did not go through, the ads stay", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreference.getInstance(setting).getAdSense());
        assertEquals(View.VISIBLE, start(ModuleView.class, new Intent()).findViewById(R.id.r1).getVisibility());
    }

    @Test
    public void aPaidPurchaseRemovesTheBannerContainers() throws Exception {
        home();
        // Restoring approval in finally means later tests see declined purchases again even if the
        // start throws.
        PaidStore.approvePurchases(true);
        try {
            start(PurchasePassportActivity.class, new Intent());
        } finally {
            PaidStore.approvePurchases(false);
        }
        // A paid answer sets the ad flag to true; after that both the home screen and a module
        // list hide r1.
        assertTrue(AppPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getAdSense());
        assertEquals(View.GONE, start(ModuleView.class, new Intent()).findViewById(R.id.r1).getVisibility());
        ListViewActivity list = openList("Leads", "Leads");
        assertEquals(View.GONE, list.findViewById(R.id.r1).getVisibility());
    }

    @Test
    public void logOutClearsTheSessionAndTheStoreAndShowsLogin() throws Exception {
        home();
        Setting setting = start(Setting.class, new Intent());
        setting.findViewById(R.id.logout).performClick();
        // Logging out must start LoginActivity and clear the login flag, the session and the
        // cached module list.
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AppPreference pref = AppPreference.getInstance(setting);
        assertFalse(pref.getIsLogin());
        assertNull(pref.getSession());
        assertEquals(0, new ModuleDao(setting).getAllModuleList().size());
        // Started afterwards, the login screen must neither finish nor forward elsewhere, because
        // no session is left to resume.
        LoginActivity screen = start(LoginActivity.class, login);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheNameAndWritesToTheMakers() {
        AboutUs about = start(AboutUs.class, new Intent());
        // texts gathers every text under the window, so the app name may sit anywhere in the
        // layout.
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));
        about.findViewById(R.id.contactUs).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The contact button sends a SENDTO intent addressed to Utils.EMAIL_ADDRESS.
        assertEquals("mailto:" + Utils.EMAIL_ADDRESS, mail.getDataString());
    }

    /**
     * ProgressDialog is itself an AlertDialog subclass, so it is excluded explicitly. Null means
     * no rating prompt is the latest dialog.
     */
    private static AlertDialog ratePrompt() {
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog && !(latest instanceof android.app.ProgressDialog) ? (AlertDialog) latest : null;
    }

    @Test
    public void theRatePromptShowsFromTheFifthStartUntilAnswered() throws Exception {
        loggedIn();
        // Each buildActivity(...).setup() counts as one start, and the first four must show no
        // prompt.
        for (int i = 1; i <= 4; i++) {
            Robolectric.buildActivity(ModuleView.class).setup().get();
            idle();
            assertNull("start " + i, ratePrompt());
        }
        ModuleView fifth = Robolectric.buildActivity(ModuleView.class).setup().get();
        idle();
        AlertDialog prompt = ratePrompt();
        assertTrue(prompt.isShowing());
        // The positive button must start a store page intent, checked by the prefix of its data
        // string.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(fifth).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // Resetting ShadowDialog clears the latest dialog, so the sixth start is judged on its
        // own; once answered, the prompt must not return.
        ShadowDialog.reset();
        Robolectric.buildActivity(ModuleView.class).setup().get();
        idle();
        assertNull(ratePrompt());
    }
}
