package com.syvalix.vtigercrm.callback;

/**Return response of different server request
 *
 */
public interface ServerResponse {

    /**
     * Call back on successfully getting response from server
     * @param json_data
     */
    void onSuccess(String json_data);
}
