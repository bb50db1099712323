package com.syvalix.vtigercrm.sync.platform;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;

import com.syvalix.vtigercrm.database.ModuleDao;
import com.syvalix.vtigercrm.database.ModuleData;
import com.syvalix.vtigercrm.database.ModuleDescDao;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModuleRecordManager manages the syncronization process
 * of module records between the phone and server side(vtiger).
 */
public class ModuleRecordManager {
     private Context mCtx;

    /** Constructor */
     public ModuleRecordManager(Context ctx) {
        mCtx = ctx;
    }

    public synchronized static long updateRecords() {
        return 0;
    }

    public static void getDirtyRecords(Context context, Account account) {
    }

    public void saveDirtyRecords() {
    }

    public static void clearSyncFlags(Context context) {
    }

    /**
     * Add New records according to server response.
     *
     * @param JsonData       JSONobject data from server response
     * @param moduleName     String to define which module the record belongs to.
     */
    public void addRecord(
            JSONObject JsonData,
            String moduleName
    ) throws JSONException, SQLException {
        if (JsonData != null) {
            JSONObject sync = JsonData.optJSONObject("sync");
            JSONArray updateJsonData = sync.getJSONArray("updated");
            new Utils(mCtx).getRecordFromJson(updateJsonData, moduleName);
        }
    }

    /**
     * Add Module description and record records data of every module according to server response.
     */
    public void getModuleRecordData() throws SQLException, Exception {
        List<ModuleData> moduleData = listOfModules();
        for (ModuleData module : moduleData) {
            int listpage = 0;
            boolean mMoreRecord = true;
            String nextSyncTime = "";
            String moduleName = module.moduleName;
            if (isModuleDescription(moduleName)) {
                nextSyncTime = getModuleLastSyncTime(moduleName); //Get last sync time of module
            } else {
                addModuleDescription(moduleName); //Add module description.
            }
            while (mMoreRecord) {
                if (nextSyncTime == null) {
                    nextSyncTime = "";
                }
                String JsonData = getRecordsFromServer(listpage, moduleName);
                JSONObject JobjData = new JSONObject(JsonData);
                JSONObject resultData = JobjData.optJSONObject("result");
                if (resultData != null) {
                    addRecord(resultData, moduleName); //Add records in module.
                    deleteRecord(resultData, moduleName); //Delete records in module.
                    updateNextSyncTime(resultData.optJSONObject("sync"), moduleName); //Rewrite the last update time of module.
                    mMoreRecord = hasMorepage(resultData.optJSONObject("sync"), moduleName); //Check if module has more records.
                } else {
                    mMoreRecord = false;
                }
                listpage++;
            }
        }
    }

    /**
     * Rewrite the last update time of module.
     *
     * @param jSon       JSONobject data from server response.
     * @param moduleName String to define which module the record belongs to.
     */
    public void updateNextSyncTime(JSONObject jSon, String moduleName) throws JSONException, SQLException {
        ModuleDescDao moduleDescDao = new ModuleDescDao(mCtx, moduleName);
        String nextSyncToken = jSon.getString("nextSyncToken");
        String nextPage = jSon.getString("nextPage");
        if (nextPage.equals("0")) {
            moduleDescDao.update(nextSyncToken);
        }
    }

    /**
     * Checks if module has more records.
     *
     * @return Boolean (True or False)
     */
    private boolean hasMorepage(JSONObject jSon, String moduleName) throws JSONException, SQLException {
        boolean mMoreRecord;
        String nextPage = jSon.getString("nextPage");
        if (nextPage.equals("0")) {
            mMoreRecord = false;
        } else {
            mMoreRecord = true;
        }
        return mMoreRecord;
    }

    public static void updateRecord(
            final Context context,
            final ContentResolver resolver,
            final boolean updateServerId,
            final boolean updateStatus,
            final boolean updateAvatar,
            final boolean inSync,
            long rawContactId) {
    }

    /**
     * Delete multiple records according to server response.
     *
     * @param JsonData       JSONobject data from server response.
     * @param moduleName     String to define which module the record belongs to.
     */
    private void deleteRecord(
            JSONObject JsonData,
            String moduleName
    ) throws JSONException, SQLException {
        RecordDao recordDao = new RecordDao(mCtx, moduleName);
        JSONObject sync = JsonData.optJSONObject("sync");
        JSONArray deleted = sync.getJSONArray("deleted");
        for (int i = 0; i < deleted.length(); i++) {
            String id = deleted.getString(i);
            recordDao.delete(id);
        }
    }

    /**
     * Gets list of existing modules.
     *
     * @throws SQLException
     */
    private List<ModuleData> listOfModules() throws SQLException {
        ModuleDao moduleDao = new ModuleDao(mCtx);
        return moduleDao.getAllModuleList();
    }

    /**
     * Gets the User preferences.
     */
    private AppPreference getPreferences() {
        return AppPreference.getInstance(mCtx);
    }

    /**
     * Find whether module description exists in our database.
     *
     * @param moduleName String to define which module the record belongs to.
     * @throws SQLException
     */
    public boolean isModuleDescription(String moduleName) throws SQLException {
        ModuleDescDao moduleDescDao = new ModuleDescDao(mCtx, moduleName);
        boolean isModuleDesc = moduleDescDao.getModuleDesc().size() > 0;
        return isModuleDesc;
    }

    /**
     * get last update time of module
     *
     * @param moduleName String to define which module the record belongs to.
     * @throws SQLException
     */
    private String getModuleLastSyncTime(String moduleName) throws SQLException {
        String nextSyncTime = "";
        ModuleDescDao moduleDescDao = new ModuleDescDao(mCtx, moduleName);
        if (moduleDescDao.getModuleDesc().size() > 0)
            nextSyncTime = moduleDescDao.getModuleDesc().get(0).getNextSyncToken();
        return nextSyncTime;
    }

    /**
     * get module description according to server response
     *
     * @param moduleName String to define which module the record belongs to.
     * @throws Exception
     */

    public void addModuleDescription(String moduleName) throws Exception {
        ModuleDescDao moduleDescDao = new ModuleDescDao(mCtx, moduleName);
        String desc = ServerUtils.describe(getPreferences().getSession(),
                getPreferences().getUsername(),
                getPreferences().getPassword(), getPreferences().getInstanceURL(), moduleName);
        JSONObject jSon = new JSONObject(desc);
        JSONObject describeData = jSon.getJSONObject("result");
        JSONObject describe = describeData.getJSONObject("describe");
        moduleDescDao.create(describe);
    }

    /**
     * Get data from server according to last update time of module.
     *
     * @param page       integer to show page of records.
     * @param moduleName String to define which module the record belongs to.
     * @throws SQLException
     */
    public String getRecordsFromServer(int page, String moduleName) throws SQLException, Exception {
        return ServerUtils.syncModuleRecords(getPreferences().getSession(),
                getPreferences().getUsername(),
                getPreferences().getPassword(),
                getPreferences().getInstanceURL(),
                moduleName, getModuleLastSyncTime(moduleName), String.valueOf(page));
    }

    /**
     * extend the session to server.
     *
     * @return Boolean (True or False)
     */
    public boolean extendServerSession() throws Exception {
        boolean result = false;
        String session;
        JSONObject obj = ServerUtils.loginToVtigerInstance(getPreferences().getUsername(), getPreferences().getPassword(), getPreferences().getInstanceURL());
        session = obj.getString("session");
        if (session != null) {
            getPreferences().saveSession(session);
            result = true;
        }
        return result;
    }
}
