package com.syvalix.vtigercrm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.syvalix.vtigercrm.database.DatabaseHelper;

public class AppPreference {
    private SharedPreferences mPref;

    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_PASSCODE = "psscode";
    private static final String PREF_IS_PASS_REQ = "ispassreq";
    private static final String PREF_IS_LOGIN = "islogin";
    private static final String PREF_URL = "instanceurl";
    private static final String PREF_SESSION = "session";
    private static final String PREF_VTIGER_VERSION = "vt_version";
    private static final String PREF_USER_ID = "userid";
    private static final String PREF_SYNC_DATA_TIME = "vt_sync_data_time";
    private static final String PREF_SYNC_DATA_WIFI = "vt_sync_data_wifi";
    private static final String PREF_SYNC_INIT_MODULE_DATA = "vt_sync_init_module_data";
    private static final String PREF_IN_APP_PRODUCT = "vt_in_app_product";
    public static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
    public static final String PREF_LAUNCH_COUNT = "launch_count";
    public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    private String mUsername;
    private String mPassword;
    private String mSession;
    private String mPasscode;
    private boolean mDontShowagain;
    private String mInstanceURL;
    private String mVTversion;
    private String mUserId;
    private String mSyncDataTime;
    private boolean mIsLogin;
    private boolean mIsPassEnabled;
    private boolean mSyncDataWifi;
    private boolean mSyncInitModuleData;
    private boolean mAdSense;
    private Long mDateFirstTimeLaunch;
    private long mLaunchCount;

    private static AppPreference mInstance;
    private Context mContext;


    /**
     * singleton class, only one instance is required.
     */
    public static AppPreference getInstance(Context context) {
        if (mInstance == null){
            mInstance = new AppPreference(context);
        }
        return mInstance;
    }
    /**
     * Constructor.
     */
    private AppPreference(Context context) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        mContext=context;
        reloadPreferences();
    }
    /**
     * Read values from shared preferences.
     */
    private void reloadPreferences() {
        mPassword = mPref.getString(PREF_PASSWORD, null);
        mUsername = mPref.getString(PREF_USERNAME, null);
        mInstanceURL = mPref.getString(PREF_URL, null);
        mSession = mPref.getString(PREF_SESSION, null);
        mIsLogin = mPref.getBoolean(PREF_IS_LOGIN, false);
        mUserId = mPref.getString(PREF_USER_ID, null);
        mVTversion = mPref.getString(PREF_VTIGER_VERSION, null);
        mSyncDataTime = mPref.getString(PREF_SYNC_DATA_TIME, null);
        mSyncDataWifi = mPref.getBoolean(PREF_SYNC_DATA_WIFI, false);
        mSyncInitModuleData = mPref.getBoolean(PREF_SYNC_INIT_MODULE_DATA, false);
        mPasscode = mPref.getString(PREF_PASSCODE, null);
        mIsPassEnabled = mPref.getBoolean(PREF_IS_PASS_REQ, false);
        mDateFirstTimeLaunch = mPref.getLong(PREF_DATE_FIRST_LAUNCH, 0);
        mLaunchCount = mPref.getLong(PREF_LAUNCH_COUNT, 0);
        mDontShowagain = mPref.getBoolean(PREF_DONT_SHOW_AGAIN, false);
        saveAdSense(mPref.getBoolean(PREF_IN_APP_PRODUCT, false));
    }
    /**
     * Store the current Vtiger version onto SharedPreference
     * @param vtVersion
     */
    public void saveVtVersion(String vtVersion) {
        mVTversion = vtVersion;
        mPref.edit().putString(PREF_VTIGER_VERSION, vtVersion).commit();
    }
    /**
     * Get the Stored current VTiger version from sharedpreference
     */
    public String getVtVersion() {
        return mVTversion;
    }
    /**
     * Store the password onto SharedPreference
     * @param password
     */
    public void savePassword(String password) {
        mPassword = password;
        mPref.edit().putString(PREF_PASSWORD, password).commit();
    }
    /**
     * Get the Stored password from sharedpreference
     */
    public String getPassword() {
        return mPassword;
    }
    /**
     * Store the passcode onto SharedPreference
     * @param passcode
     */
    public void savePasscode(String passcode) {
        mPasscode = passcode;
        mPref.edit().putString(PREF_PASSCODE, passcode).commit();
    }
    /**
     * Get the Stored passcode from sharedpreference
     */
    public String getPasscode() {
        return mPasscode;
    }
    /**
     * Store the username onto SharedPreference
     * @param username
     */
    public void saveUsername(String username) {
        mUsername = username;
        mPref.edit().putString(PREF_USERNAME, username).commit();
    }
    /**
     * Get the Stored username from sharedpreference
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Store the userId onto SharedPreference
     * @param userId
     */
    public void saveUserId(String userId) {
        mUserId = userId;
        mPref.edit().putString(PREF_USER_ID, userId).commit();
    }
    /**
     * Get the Stored userId from sharedpreference
     */
    public String getUserId() {
        return mUserId;
    }
    /**
     * Store the instanceURL onto SharedPreference
     * @param instanceURL
     */
    public void SaveInstanceURL(String instanceURL) {
        mInstanceURL = instanceURL;
        mPref.edit().putString(PREF_URL, instanceURL).commit();
    }
    /**
     * Get the Stored instanceURL from sharedpreference
     */
    public String getInstanceURL() {
        return mInstanceURL;
    }


    /**
     * Store the islogin variable onto SharedPreference
     * @param isLogin
     */
    public void saveIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
        mPref.edit().putBoolean(PREF_IS_LOGIN, isLogin).commit();
    }
    /**
     * Get the Stored islogin variable from sharedpreference
     */
    public boolean getIsLogin() {
        return mIsLogin;
    }
    /**
     * Store the isPasscode variable onto SharedPreference
     * @param isPasscode
     */
    public void saveIsPassRequired(boolean isPasscode) {
        mIsPassEnabled = isPasscode;
        mPref.edit().putBoolean(PREF_IS_PASS_REQ, isPasscode).commit();
    }
    /**
     * Get the Stored isPasscode variable from sharedpreference
     */
    public boolean getIsPassRequired() {
        return mIsPassEnabled;
    }
    /**
     * Get the Stored sessionId from sharedpreference
     */
    public String getSession() {
        return mSession;
    }
    /**
     * Store the sessionId onto SharedPreference
     * @param Session
     */
    public void saveSession(String Session) {
        mSession = Session;
        mPref.edit().putString(PREF_SESSION, Session).commit();
    }
    /**
     * Clear the session and login variables from shared Preference
     * @param isClearDB To identify if the database needs to be cleared.
     */
    public void clearAllPref(boolean isClearDB) {
        mPref.edit().remove(PREF_SESSION).apply();
        mPref.edit().remove(PREF_IS_LOGIN).apply();
        mPref.edit().remove(PREF_VTIGER_VERSION).apply();
        mPref.edit().remove(PREF_USER_ID).apply();
        if (isClearDB) {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
            databaseHelper.Cleardatabase();
            OpenHelperManager.releaseHelper();
        }
//        restart other elements in singleton class
        mInstance = null;
    }

    /**
     * Store the Time interval (in which the sync will repeat) onto SharedPreference
     * @param time Time interval for sync
     */
    public void saveSyncDataTimeInterval(String time) {
        mSyncDataTime = time;
        mPref.edit().putString(PREF_SYNC_DATA_TIME, time).commit();
    }
    /**
     * Get the Stored Time interval for sync from sharedpreference
     */
    public String getSyncDataTimeInterval() {
        return mSyncDataTime;
    }
    /**
     * Store the type of network (Mobile or WIFI) on which the sync should happen onto SharedPreference
     */
    public void saveSyncDataType(Boolean wifi) {
        mSyncDataWifi = wifi;
        mPref.edit().putBoolean(PREF_SYNC_DATA_WIFI, wifi).commit();
    }
    /**
     * Get the Stored type of network on which the sync should happen from sharedpreference
     */
    public boolean getSyncDataType() {
        return mSyncDataWifi;
    }
    /**
     * Store if the app has initially synced for module data.
     */
    public void saveSyncInitModuleData(Boolean moduleSync) {
        mSyncInitModuleData = moduleSync;
        mPref.edit().putBoolean(PREF_SYNC_INIT_MODULE_DATA, moduleSync).commit();
    }
    /**
     * Get if the app has is synced for module data.
     */
    public boolean getSyncInitModuleData() {
        return mSyncInitModuleData;
    }

    /**
     * Get the stored in-app product value
     */
    public boolean getAdSense() {
        return mAdSense;
    }

    /**
     * Save the in-app product value
     */
    public void saveAdSense(boolean mAdSense) {
        this.mAdSense = mAdSense;
        mPref.edit().putBoolean(PREF_IN_APP_PRODUCT, mAdSense).commit();
    }

    public Long getDateFirstTimeLaunch() {
        return mDateFirstTimeLaunch;
    }

    public void saveDateFirstTimeLaunch(Long date_firstLaunch) {
        this.mDateFirstTimeLaunch = date_firstLaunch;
        mPref.edit().putLong(PREF_DATE_FIRST_LAUNCH, date_firstLaunch).commit();
    }

    public long getLaunchCount() {
        return mLaunchCount;
    }

    public void saveLaunchCount(long launchCount) {
        this.mLaunchCount = launchCount;
        mPref.edit().putLong(PREF_LAUNCH_COUNT, launchCount).commit();
    }

    public boolean isDontShowagain() {
        return mDontShowagain;
    }

    public void saveDontShowagain(boolean mDontShowagain) {
        this.mDontShowagain = mDontShowagain;
        mPref.edit().putBoolean(PREF_DONT_SHOW_AGAIN, mDontShowagain).commit();
    }
}
