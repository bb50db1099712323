package com.syvalix.vtigercrm.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.syvalix.vtigercrm.listview.Composer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**This class will deal with all request for alerts module
 *
 */

public class AlertsDao {
	private RuntimeExceptionDao<AlertsData, Integer> mAlertsDao;

	public AlertsDao(Context context) {
		// Takes the DAO from the shared helper managed by OpenHelperManager; failures surface as
		// RuntimeException rather than SQLException.
		mAlertsDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getAlertsDataDao();
	}

	/**
	 * To get the Alerts from db
	 * @return result
	 * @throws Exception 
	 */
	public List<Composer> getAlerts() throws Exception {
		List<Composer> res = new ArrayList<Composer>();
		QueryBuilder<AlertsData, Integer> queryBuilder = mAlertsDao.queryBuilder();
		// Ascending id keeps the alert order stable between reads.
		queryBuilder.orderBy("id", true);
		List<AlertsData> list = queryBuilder.query();
		for (AlertsData simple : list) {
			// Each row keeps only name and _ID; the empty strings and 0 are fixed values for the
			// remaining Composer arguments.
			Composer cmp = new Composer(simple.alertName, simple._ID, "", "", 0);
			res.add(cmp);
		}
		return res;
	}

	/**
	 * inserting a new alert into the alerts db
	 * @param id
	 * @param nameAlerts
	 * @throws JSONException
	 */
	public void create(String id, String nameAlerts) throws JSONException {
		AlertsData simple = new AlertsData( id, nameAlerts);
		mAlertsDao.create(simple);
	}

	/**Delete the Alerts record in the  db
	 * @param id
	 * @throws JSONException
	 * @throws SQLException
	 */
    public void delete(String id) throws JSONException, SQLException {
	DeleteBuilder<AlertsData, Integer> deleteBuilder = mAlertsDao.deleteBuilder();
	// Matches the _ID column holding the string id given to create, not the integer key; every row
	// with that id is deleted.
	deleteBuilder.where().eq("_ID", id);
	deleteBuilder.delete();
    }

    /**update the Alerts record in the db
     * @param alerts
     * @param id
     * @throws SQLException
     */
    public void update(String alerts, String id) throws SQLException {
	UpdateBuilder<AlertsData, Integer> updateBuilder = mAlertsDao.updateBuilder();
	// SelectArg binds the name as a parameter, so quotes in the text do not break the statement.
	SelectArg selectArg = new SelectArg(alerts);
	updateBuilder.where().eq("_ID", id);
	updateBuilder.updateColumnValue("alertName", selectArg);
	updateBuilder.update();
    }

}
