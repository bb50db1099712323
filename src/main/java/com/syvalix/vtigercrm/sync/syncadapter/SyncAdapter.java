package com.syvalix.vtigercrm.sync.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syvalix.vtigercrm.sync.platform.ModuleRecordManager;

/**
 * Sync adapter is to sync the records with server on each defined interval time.
 * run the process in a background using service.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    /** TAG. */
    private static final String TAG = "SyncAdapter";
    /** Key to store the marker of when last synced to server. */
    private static final String SYNC_MARKER_KEY = "com.syvalix.vtigercrm.marker";
    private final AccountManager mAccountManager;
    /** Constructor. */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mAccountManager = AccountManager.get(context);
    }
    /**
     * Clear all the notifications
     * @param context
     *
     * */
    protected void clearAllNotifications(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    /**
     * This method is in-charge of sync process for each interval time.
     * @param account
     * @param extras
     * @param authority
     * @param provider
     * @param syncResult
     *
     * */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,ContentProviderClient provider, SyncResult syncResult) {
        try {
            // Load the records of each module from the server into the local database.
            ModuleRecordManager mRecordsManager = new ModuleRecordManager(getContext());
            mRecordsManager.getModuleRecordData();
            // Read the marker of the last server sync.
            getServerSyncMarker(account);
        } catch (Exception e) {
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
        }
        finally{
            Log.d(TAG, "completed Sync...!!!");
        }
    }

    /**
     * Get the timestamp marker of the last time the server was queried.
     * @param account
     *
     * @return Time this connector last synced with the server, or 0 if none is stored.
     */
    private long getServerSyncMarker(Account account){
        String markerString = mAccountManager.getUserData(account, SYNC_MARKER_KEY);
        if (!TextUtils.isEmpty(markerString)) {
            return Long.parseLong(markerString);
        }
        return 0;
    }
}
