package com.syvalix.vtigercrm.inAppPurchase;

public class Log
{
		/**
		 * The tag of the logs
		 */
		private static final String TAG = "vTiger-IAP-v3";
		
		/**
		 * Log a message
		 * 
		 * @param msg The message to be logged
		 */
		public static void d( String msg )
		{
				// All messages are logged at debug level under the one fixed tag.
				android.util.Log.d( TAG, msg );
		}
}
