/*
 * Settings screen with three controls: a spinner that picks the sync interval, a remove-ads button
 * and a log-out button. The spinner's labels come from the sync_time array. Picking one stores the
 * label in AppPreference and reschedules periodic sync for every account of the app's type. Log
 * out clears the preferences and restarts at LoginActivity in a fresh task.
 */
package com.syvalix.vtigercrm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvalix.vtigercrm.inAppPurchase.PurchasePassportActivity;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.Arrays;

/**
 * Sync interval, ad removal and log out.
 */
public class Setting extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		final String[] labels = getResources().getStringArray(R.array.sync_time);
		Spinner interval = (Spinner) findViewById(R.id.syncInterval);
		interval.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_menu, labels));
		String stored = AppPreference.getInstance(this).getSyncDataTimeInterval();
		// indexOf gives -1 when the stored label is missing or not in the array, and Math.max
		// turns that into the first entry.
		interval.setSelection(Math.max(0, Arrays.asList(labels).indexOf(stored)));
		interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The label itself is stored, not the position, so setSelection above can find it
				// again by its text.
				saveSyncInterval(labels[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.removeAds).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}

	/**
	 * Stores the label and sets the account's periodic sync to that many seconds.
	 */
	private void saveSyncInterval(String label) {
		AppPreference.getInstance(this).saveSyncDataTimeInterval(label);
		// With no account of this type, only the label is saved. addPeriodicSync updates the
		// period of an existing sync with the same account, authority and extras, so the empty
		// Bundle keeps repeated choices from adding a second schedule.
		for (Account account : AccountManager.get(this).getAccountsByType(Utils.ACCOUNT_TYPE)) {
			ContentResolver.addPeriodicSync(account, Utils.AUTHORITY, new Bundle(), Utils.syncTime(label));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.removeAds:
			startActivity(new Intent(this, PurchasePassportActivity.class));
			break;
		case R.id.logout:
			AppPreference.getInstance(this).clearAllPref(true);
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK drops the back stack, so Back from the login
			// screen cannot return to this screen or to screens opened before log out.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		}
	}
}
