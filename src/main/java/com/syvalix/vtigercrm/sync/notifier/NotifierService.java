/*
 * Handles each queued intent on the IntentService worker thread and does nothing but log the
 * intent's data URI at info level.
 */
package com.syvalix.vtigercrm.sync.notifier;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class NotifierService extends IntentService {
    private static final String TAG = "NotifierService";

    public NotifierService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Contact opened: " + intent.getData());
    }
}
