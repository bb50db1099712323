package com.syvalix.vtigercrm.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * The class that connects the object with the underlying database and
 * make request on the ModuleTable
 * 
 */
public class ModuleDao {

	private RuntimeExceptionDao<ModuleData, Integer> mModuleDataDao;

	public ModuleDao(Context con) {
		// Shares the ModuleData runtime DAO cached by the helper; insert errors surface as
		// RuntimeException.
		mModuleDataDao = OpenHelperManager.getHelper(con, DatabaseHelper.class).getModuleDataDao();
	}

	/**
	 * Insert a module entry into the module table.
	 * 
	 * @param modulelabel
	 * @param moduleName
	 * @param modSequence
	 */
	public void insertIntoModuleDB(String modulelabel, String moduleName, int modSequence) {
		ModuleData simple = new ModuleData(modulelabel, moduleName, modSequence);
		mModuleDataDao.create(simple);
	}

	/**To get all module entry stored in local database
	 * 
	 * @return List(simpleList)
	 * @throws SQLException
	 */
	public List<ModuleData> getAllModuleList() throws SQLException {
		QueryBuilder<ModuleData, Integer> queryBuilder = mModuleDataDao.queryBuilder();
		// Ascending modSequence, the value updateModSequences writes; rows with equal sequences
		// come back in no defined order.
		queryBuilder.orderBy("modSequence", true);
		List<ModuleData> list = queryBuilder.query();
		return list;
	}

	/**
	 * To update local database sequence column
	 * @param moduleName
	 * @param oldIndex
	 * @param newIndex
	 */
	public void updateModSequences(String moduleName, int oldIndex, int newIndex) {
		// Sets newIndex on every row with this moduleName. SQL errors are printed and swallowed,
		// so callers never see a failure.
		UpdateBuilder<ModuleData, Integer> updateBuilder = mModuleDataDao.updateBuilder();
		try {
			updateBuilder.where().eq("moduleName", moduleName);
			updateBuilder.updateColumnValue("modSequence", newIndex);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
