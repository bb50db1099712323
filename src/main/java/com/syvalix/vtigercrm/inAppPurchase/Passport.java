package com.syvalix.vtigercrm.inAppPurchase;

/**
 * This class holds a constant that holds a SKU for an in-app purchase
 */
public class Passport
{
		/**
		 * This is the in-app purchase SKU for the ads free app purchase
		 */
		public final static String SKU = "pro_ads_free_ancrm";
}
