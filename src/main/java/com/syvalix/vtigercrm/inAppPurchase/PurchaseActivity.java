/*
 * Base activity for purchase screens. onCreate starts the billing helper's asynchronous setup, and
 * onIabSetupFinished passes the outcome to the subclass's two abstract hooks. A subclass then
 * calls purchaseItem and the helper runs the purchase flow. Its result comes back through
 * onActivityResult to onIabPurchaseFinished, which routes failure and success to handlers that
 * subclasses can override. Success stores the ads-removed flag in AppPreference and shows a toast.
 */
package com.syvalix.vtigercrm.inAppPurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.syvalix.vtigercrm.utils.AppPreference;

/**
 * Base of the purchase screens: sets up the billing helper, starts a purchase and hands its
 * outcome to the subclass. A paid purchase turns the ads off for good.
 */
public abstract class PurchaseActivity extends Activity implements IabHelper.OnIabSetupFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener {
	/**
	 * Request code of the purchase flow; onActivityResult hands results to the helper, which
	 * claims only the ones for its own request.
	 */
	private static final int PURCHASE_REQUEST = 10001;
	private IabHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billingHelper = new IabHelper(this, AppProperties.BASE_64_KEY);
		billingHelper.startSetup(this);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			Log.d("In-app Billing set up " + result);
			dealWithIabSetupSuccess();
		} else {
			Log.d("Problem setting up In-app Billing: " + result);
			dealWithIabSetupFailure();
		}
	}

	protected abstract void dealWithIabSetupSuccess();

	protected abstract void dealWithIabSetupFailure();

	/**
	 * Call only after dealWithIabSetupSuccess, because the helper needs a finished setup before it
	 * can launch a flow.
	 */
	protected void purchaseItem(String sku) {
		billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST, this);
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			dealWithPurchaseFailed(result);
		} else {
			dealWithPurchaseSuccess(result, info);
		}
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		Log.d("Item purchased: " + result);
		// Persists the flag, so the removal outlasts this screen.
		AppPreference.getInstance(this).saveAdSense(true);
		popBurntToast("Thank you, the ads are removed");
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		Log.d("Error purchasing: " + result);
		popBurntToast("The purchase did not go through, the ads stay");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper returns false for results it does not own, so those go on to the default
		// handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the helper's connection to the billing service before the activity goes away.
		billingHelper.dispose();
		super.onDestroy();
	}

	protected void popBurntToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
