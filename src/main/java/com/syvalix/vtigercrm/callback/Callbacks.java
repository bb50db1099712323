package com.syvalix.vtigercrm.callback;

import org.json.JSONObject;

/**Interface for identifying internal response returned
 *
 */
public class Callbacks {
	/**
	 * These nested interfaces share names with the top-level JsonObjectResponse and ServerResponse
	 * but are distinct types, so one cannot stand in for the other.
	 */
	public interface JsonObjectResponse {
		/**
		 * Callback identifying the JsonObjectResponse
		 * @param JsonData
		 * 		the JSON data for identifying the JSON Response
		 */
		void onResponse(JSONObject JsonData);
	}

	public interface ServerResponse {
		/**
		 * Callback identifying the ServerResponse for different operations
		 * @param ServerResponse
		 */
		void onSuccess(String ServerResponse);
	}
}
