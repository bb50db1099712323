package com.syvalix.vtigercrm.inAppPurchase;

/**
 * Holds constants for the in-app billing code in this package.
 */
public class AppProperties
{
		/**
		 * The base 64 encoded public key used for in-app billing
		 */
		public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
