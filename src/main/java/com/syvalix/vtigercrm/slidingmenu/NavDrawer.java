/*
 * Sets up the drawer's list so that a tap closes the drawer and passes the tapped position to the
 * caller's OnNavItemClickListener.
 */
package com.syvalix.vtigercrm.slidingmenu;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Wires the module drawer: a tapped row closes the drawer and is handed to the listener.
 */
public class NavDrawer {
	private final Activity mActivity;

	public NavDrawer(Activity activity) {
		mActivity = activity;
	}

	public void setUpNavDrawer(final DrawerLayout drawerLayout, final ListView listView,
			final OnNavItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed first, so the drawer is already closing whatever the listener then does.
				drawerLayout.closeDrawer(listView);
				listener.onNavClick(position);
			}
		});
	}

	public interface OnNavItemClickListener {
		void onNavClick(int position);
	}
}
