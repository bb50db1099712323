package com.syvalix.vtigercrm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syvalix.vtigercrm.R;

import java.sql.SQLException;

/**
 * ORMLite open helper for vtigerCRM.db; table configs are read from R.raw.ormlite_config instead
 * of from annotations at runtime.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for your application
	private static final String DATABASE_NAME = "vtigerCRM.db";

	// any time you make changes to your database objects,
	// you may have to increase the database version
	private static final int DATABASE_VERSION = 2;

	// the cached DAO objects used to access the tables
	private Dao<ModuleData, Integer> moduleDao = null;
	private Dao<RecordData, Integer> recordDao = null;
	private Dao<AlertsData, Integer> alertsDao = null;
	private Dao<ModuleDesc, Integer> moduleDescDao = null;
	private Dao<RelatedRecord, Integer> relatedRecordDao = null;

	private RuntimeExceptionDao<ModuleData, Integer> moduleRuntimeDao = null;
	private RuntimeExceptionDao<ModuleDesc, Integer> moduleDescRuntimeDao = null;
	private RuntimeExceptionDao<RecordData, Integer> recordRuntimeDao = null;
	private RuntimeExceptionDao<AlertsData, Integer> alertsRuntimeDao = null;
	private RuntimeExceptionDao<RelatedRecord, Integer> relatedRecordRuntimeDao = null;

	private String TAG= getClass().getSimpleName();

	public DatabaseHelper(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which drops every table, so any version bump
		// erases all local data.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	/**
	 * This is where we need to write create table statements. This is called
	 * when your application is created and the database has not been created
	 * yet
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Runs only when the database file does not exist yet. A new entity class must also be
		// added to onUpgrade and Cleardatabase.
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, ModuleData.class);
			TableUtils.createTable(connectionSource, ModuleDesc.class);
			TableUtils.createTable(connectionSource, RecordData.class);
			TableUtils.createTable(connectionSource, AlertsData.class);
			TableUtils.createTable(connectionSource, RelatedRecord.class);

		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrown unchecked because onCreate cannot declare SQLException; opening the
			// database then fails.
			throw new RuntimeException(e);
		}
	}

	/**
	 * We get called here when the database version changes
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Drops all five tables (true ignores tables that are missing) and recreates them; no rows
		// carry over between versions.
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			// drop all tables and create them again
			TableUtils.dropTable(connectionSource, ModuleData.class, true);
			TableUtils.dropTable(connectionSource, ModuleDesc.class, true);
			TableUtils.dropTable(connectionSource, RecordData.class, true);
			TableUtils.dropTable(connectionSource, AlertsData.class, true);
			TableUtils.dropTable(connectionSource, RelatedRecord.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the Database Access Object (DAO) for our ModuleData class. It will
	 * create it or just give the cached value.
	 */
	public Dao<ModuleData, Integer> getDao() throws SQLException {
		// Built on first use and cached; close() resets the caches so a reopened helper builds
		// fresh DAOs.
		if (moduleDao == null) {
			moduleDao = getDao(ModuleData.class);
		}
		return moduleDao;
	}

	/**get the ModuleDesc Instance
	 * @return {@link #moduleDescDao}
	 * @throws SQLException
	 */
	public Dao<ModuleDesc, Integer> getModuleDescDao() throws SQLException {
		if (moduleDescDao == null) {
			moduleDescDao = getDao(ModuleDesc.class);
		}
		return moduleDescDao;
	}

	/**get the RecordData Instance
	 * @return {@link #recordDao}
	 * @throws SQLException
	 */
	public Dao<RecordData, Integer> getRecordDao() throws SQLException {
		if (recordDao == null) {
			recordDao = getDao(RecordData.class);
		}
		return recordDao;
	}

	public Dao<RelatedRecord, Integer> getRelatedRecordDao() throws SQLException {
		if (relatedRecordDao == null) {
			relatedRecordDao = getDao(RelatedRecord.class);
		}
		return relatedRecordDao;
	}

	public Dao<AlertsData, Integer> getAlertsDao() throws SQLException {
		if (alertsDao == null) {
			alertsDao = getDao(AlertsData.class);
		}
		return alertsDao;
	}

	/**get the ModuleData Instance
	 * @return {@link #moduleRuntimeDao}
	 */
	public RuntimeExceptionDao<ModuleData, Integer> getModuleDataDao() {
		// RuntimeExceptionDao wraps the same DAO but throws RuntimeException instead of
		// SQLException, so callers need not declare SQLException.
		if (moduleRuntimeDao == null) {
			moduleRuntimeDao = getRuntimeExceptionDao(ModuleData.class);
		}
		return moduleRuntimeDao;
	}

	/**get the ModuleDesc Instance
	 * @return {@link #moduleDescRuntimeDao}
	 */
	public RuntimeExceptionDao<ModuleDesc, Integer> getModuleDescDataDao() {
		if (moduleDescRuntimeDao == null) {
			moduleDescRuntimeDao = getRuntimeExceptionDao(ModuleDesc.class);
		}
		return moduleDescRuntimeDao;
	}

	/**get the RecordData Instance
	 * @return {@link #recordRuntimeDao}
	 */
	public RuntimeExceptionDao<RecordData, Integer> getRecordDataDao() {
		if (recordRuntimeDao == null) {
			recordRuntimeDao = getRuntimeExceptionDao(RecordData.class);
		}
		return recordRuntimeDao;
	}

	/**get the AlertData Instance
	 * @return {@link #alertsRuntimeDao}
	 */
	public RuntimeExceptionDao<AlertsData, Integer> getAlertsDataDao() {
		if (alertsRuntimeDao == null) {
			alertsRuntimeDao = getRuntimeExceptionDao(AlertsData.class);
		}
		return alertsRuntimeDao;
	}

	public RuntimeExceptionDao<RelatedRecord, Integer> getRelatedRecordDataDao() {
		if (relatedRecordRuntimeDao == null) {
			relatedRecordRuntimeDao = getRuntimeExceptionDao(RelatedRecord.class);

		}
		return relatedRecordRuntimeDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		// The connection is closed first, then the cached DAOs are dropped so they are not reused
		// against the closed source.
		super.close();
		moduleDao = null;
		recordDao = null;
		moduleDescDao = null;
		alertsDao = null;
		relatedRecordDao = null;
		moduleRuntimeDao = null;
		recordRuntimeDao = null;
		moduleDescRuntimeDao = null;
		relatedRecordRuntimeDao = null;
		alertsRuntimeDao = null;
	}

	/**Delete the whole database information
	 * 
	 */
	public void Cleardatabase() {
		// Empties rows but keeps the schema. A failure stops at that table, tables cleared before
		// it stay empty, and the error is only logged.
		try {
			Log.i(DatabaseHelper.class.getName(), "onClear");
			TableUtils.clearTable(super.getConnectionSource(), RecordData.class);
			TableUtils.clearTable(super.getConnectionSource(), ModuleData.class);
			TableUtils.clearTable(super.getConnectionSource(), ModuleDesc.class);
			TableUtils.clearTable(super.getConnectionSource(), RelatedRecord.class);
			TableUtils.clearTable(super.getConnectionSource(), AlertsData.class);
		} catch (Exception e) {
			Log.v(TAG, "Error in deleting database" + e.getMessage());
		}
	}
}
