/*
 * Checks the module home: five module tiles that each open a record list, three header buttons
 * that open their own screens, and a hidden ad banner. A second test stops the server after one
 * visit and expects the same tiles, which must therefore come from stored modules.
 */
package com.syvalix.vtigercrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** J2: the module home. */
public class HomeTest extends AppTestCase {

    @Test
    public void tilesAndButtonsOpenTheirScreens() throws Exception {
        loggedIn();
        final ModuleView home = start(ModuleView.class, new Intent());
        final RecyclerView grid = home.findViewById(R.id.recyclerview);
        // The tiles load in the background, so the test polls until all five are laid out.
        waitFor(() -> grid.getChildCount() == 5);

        // Tile 1 is Contacts; its intent carries the module name and label as extras.
        grid.getChildAt(1).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ListViewActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Contacts", list.getStringExtra("modulename"));
        assertEquals("Contacts", list.getStringExtra("modulelabel"));

        // The two arrays pair each button with the screen it opens, in matching order.
        int[] buttons = {R.id.alert, R.id.setting, R.id.aboutus};
        Class<?>[] screens = {AlertsListViewActivity.class, Setting.class, AboutUs.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The banner's first child is an AdView, kept GONE in this test run.
        ViewGroup banner = home.findViewById(R.id.r1);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void laterVisitsReadTheStoredModules() throws Exception {
        loggedIn();
        final RecyclerView first = start(ModuleView.class, new Intent()).findViewById(R.id.recyclerview);
        waitFor(() -> first.getChildCount() == 5);
        // After the first visit has stored the modules, the server stops, so the second visit's
        // tiles can only come from local storage.
        server.stop();
        final RecyclerView second = start(ModuleView.class, new Intent()).findViewById(R.id.recyclerview);
        waitFor(() -> second.getChildCount() == 5);
        assertEquals("Organizations", texts(second.getChildAt(0)).get(0));
    }
}
