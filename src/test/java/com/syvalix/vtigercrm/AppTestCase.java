package com.syvalix.vtigercrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.CrmServer;

/**
 * Shared set-up of the job tests: the server stand-in on a free port, the app's singletons reset
 * between tests, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTestCase {
    public static final String USER = "admin";
    public static final String PASSWORD = "admin123";
    protected CrmServer server;
    protected String url;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        server = new CrmServer(0, "stubs/seed.json", 100);
        server.start();
        url = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        resetSingletons();
    }

    /** AppPreference and the ORMLite helper are static; each test starts from none. */
    static void resetSingletons() throws Exception {
        Field pref = AppPreference.class.getDeclaredField("mInstance");
        pref.setAccessible(true);
        pref.set(null, null);
        Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        OrmLiteSqliteOpenHelper open = (OrmLiteSqliteOpenHelper) helper.get(null);
        if (open != null) open.close();
        helper.set(null, null);
        Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        count.set(null, 0);
    }

    /** Stores what a successful login stores (LoginActivity.finishLogin), with a real session. */
    protected void loggedIn() throws Exception {
        JSONObject login = ServerUtils.loginToVtigerInstance(USER, PASSWORD, url);
        AppPreference pref = AppPreference.getInstance(RuntimeEnvironment.getApplication());
        pref.SaveInstanceURL(url);
        pref.saveUsername(USER);
        pref.savePassword(PASSWORD);
        pref.saveSession(login.getString("session"));
        pref.saveUserId("19x" + login.getString("userid"));
        pref.saveVtVersion(login.getString("vtiger_version"));
        pref.saveIsLogin(true);
    }

    /** The module home, as after login, once its tiles show. */
    protected ModuleView home() throws Exception {
        loggedIn();
        final ModuleView home = start(ModuleView.class, new Intent());
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.recyclerview)).getChildCount() > 0);
        return home;
    }

    /** The module's record list, opened the way a home tile opens it, once it shows rows. */
    protected ListViewActivity openList(String name, String label) throws Exception {
        Intent intent = new Intent().putExtra("modulename", name).putExtra("modulelabel", label);
        final ListViewActivity list = start(ListViewActivity.class, intent);
        waitFor(() -> listView(list).getAdapter() != null && listView(list).getChildCount() > 0);
        return list;
    }

    protected static android.widget.ListView listView(Activity activity) {
        return (android.widget.ListView) activity.findViewById(R.string.lsComposer1);
    }

    /** The search screen of a stored module (list menu "search"), with the text typed in. */
    protected SearchViewActivity search(String module, String text) {
        Intent intent = new Intent().putExtra("modulename", module).putExtra("modulelabel", module);
        SearchViewActivity search = start(SearchViewActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((android.support.v7.widget.SearchView) toolbar.getMenu().findItem(R.id.action_websearch).getActionView())
                .setQuery(text, false);
        return search;
    }

    /** Taps a menu item of the screen's toolbar. */
    protected static void menu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /** Idles the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(50);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Starts the activity the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return start(expected, intent);
    }

    /** Every visible text on the screen, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
