/*
 * Buys the Passport SKU as soon as billing setup succeeds, and reports the outcome to the
 * launching activity: RESULT_OK after a successful purchase and RESULT_CANCELED otherwise. It
 * closes itself after setup failure, purchase success and purchase failure.
 */
package com.syvalix.vtigercrm.inAppPurchase;

import android.os.Bundle;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

/**
 * This is the activity subclass launched to buy the ads free version
 */
public class PurchasePassportActivity extends PurchaseActivity
{
		@Override protected void onCreate( Bundle savedInstanceState )
		{
				super.onCreate( savedInstanceState );

				// Defaults to cancelled so that leaving before any purchase callback still reports
				// no purchase.
				setResult( RESULT_CANCELED );
		}

		@Override protected void dealWithIabSetupFailure()
		{
				popBurntToast ( "Sorry buying a ads free app is not available at this current time" );
				finish();
		}
		
		@Override protected void dealWithIabSetupSuccess()
		{
				purchaseItem (Passport.SKU);
		}
		@Override protected void dealWithPurchaseSuccess ( IabResult result, Purchase info )
		{
				super.dealWithPurchaseSuccess( result, info );
				setResult( RESULT_OK );
				finish();
		}

		@Override protected void dealWithPurchaseFailed ( IabResult result )
		{
				super.dealWithPurchaseFailed(result);
				setResult( RESULT_CANCELED );
				finish();
		}
}
