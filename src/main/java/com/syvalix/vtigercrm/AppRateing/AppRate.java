/*
 * Decides on each init call whether to show a rate dialog, using thresholds set through the
 * chained setters and state kept in AppPreference. The first init stores the first-launch time.
 * Later calls compare the stored launch count and the days elapsed since then against the
 * thresholds. The rate and never buttons both set the don't-show-again flag, which ends all later
 * prompts; later only closes the dialog, so the prompt can return on the next init.
 */
package com.syvalix.vtigercrm.AppRateing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.utils.AppPreference;

/**
 * Asks the user to rate the app once it has been started often enough and long enough ago.
 * The launch count, the first-launch date and "don't show again" live in AppPreference.
 */
public class AppRate {
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private final Activity mActivity;
	/**
	 * Both thresholds default to 0, which lets the prompt show on the first init.
	 */
	private long mMinDaysUntilPrompt;
	private long mMinLaunchesUntilPrompt;

	public AppRate(Activity activity) {
		mActivity = activity;
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		mMinDaysUntilPrompt = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		mMinLaunchesUntilPrompt = launches;
		return this;
	}

	public void init() {
		final AppPreference pref = AppPreference.getInstance(mActivity);
		if (pref.isDontShowagain()) {
			return;
		}
		long firstLaunch = pref.getDateFirstTimeLaunch();
		// Zero means no first launch was stored yet, so this call records now and the day
		// threshold counts from it.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			pref.saveDateFirstTimeLaunch(firstLaunch);
		}
		// Example: with 7 launches and 3 days set, the dialog shows once the count is at least 7
		// and now is at least firstLaunch + 259,200,000 ms.
		if (pref.getLaunchCount() >= mMinLaunchesUntilPrompt
				&& System.currentTimeMillis() >= firstLaunch + mMinDaysUntilPrompt * DAY_MILLIS) {
			showRateDialog(pref);
		}
	}

	private void showRateDialog(final AppPreference pref) {
		String appName = mActivity.getString(R.string.app_name);
		new AlertDialog.Builder(mActivity)
				.setTitle(mActivity.getString(R.string.rate_title, appName))
				.setMessage(mActivity.getString(R.string.rate_message, appName))
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pref.saveDontShowagain(true);
						try {
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + mActivity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pref.saveDontShowagain(true);
					}
				})
				.show();
	}
}
