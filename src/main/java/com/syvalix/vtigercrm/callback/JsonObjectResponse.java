package com.syvalix.vtigercrm.callback;

import org.json.JSONObject;

/**Return JSON response
 *
 */
public interface JsonObjectResponse {
    /**
     * return json object response from server
     * @param json
     */
    void onResponse(JSONObject json);
}
