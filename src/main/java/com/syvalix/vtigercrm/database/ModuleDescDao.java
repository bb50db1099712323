package com.syvalix.vtigercrm.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.syvalix.vtigercrm.utils.Person;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**The class that connects the object with the underlying database and
 * stores the module descriptions
 * 
 */
public class ModuleDescDao {

	private RuntimeExceptionDao<ModuleDesc, Integer> mModuleDescDao;
	private String mModuleName;

	/**
	 * Every query and update here is limited to rows whose name column equals this module name.
	 */
	public ModuleDescDao(Context context, String moduleName) {
		mModuleDescDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getModuleDescDataDao();
		mModuleName = moduleName;
	}

	/**insert the value received from json response into table ModuleDesc field.
	 * @param mRecordJSon
	 * @throws JSONException
	 */
	public void create(JSONObject mRecordJSon) throws JSONException {
		// Always inserts; a second call for the same module adds another row with the same name.
		ModuleDesc simple = new ModuleDesc(mRecordJSon);
		mModuleDescDao.create(simple);
	}
 
	/**checks whether a description for the module is stored in the database
	 * @return true/false
	 * @throws SQLException
	 */
	public boolean get() throws SQLException {
		QueryBuilder<ModuleDesc, Integer> queryBuilder = mModuleDescDao.queryBuilder();
		// True when at least one row carries this module name.
		queryBuilder.where().eq("name", mModuleName);
		List<ModuleDesc> list = queryBuilder.query();
		return list.size() > 0;
	}

	/**updates the stored next sync token of the module
	 * @param nextSyncToken
	 * @throws SQLException
	 */
	public void update(String nextSyncToken) throws SQLException {
		UpdateBuilder<ModuleDesc, Integer> updateBuilder = mModuleDescDao.updateBuilder();
		// Writes the token to every row with this name; when no row matches, nothing is written
		// and no error is raised.
		updateBuilder.where().eq("name", mModuleName);
		updateBuilder.updateColumnValue("nextSyncToken", nextSyncToken);
		updateBuilder.update();
	}

	/**@return list of the stored descriptions of the module
	 * list stores person object
	 * @throws SQLException
	 */
	public ArrayList<Person> getModuleDesc() throws SQLException {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<ModuleDesc, Integer> queryBuilder = mModuleDescDao.queryBuilder();
		// One Person per matching row; the list is empty when the module has no stored
		// description.
		queryBuilder.where().eq("name", mModuleName);
		List<ModuleDesc> list = queryBuilder.query();
		for (ModuleDesc simple : list) {
			Person person = new Person();
			person.setNextSyncToken(simple.nextSyncToken);
			person.setRetrieveable(simple.retrieveable);
			person.setUpdateable(simple.updateable);
			person.setCreateable(simple.createable);
			person.setDeleteable(simple.deleteable);
			person.setModulePrefixId(simple.idPrefix);
			person.setFieldsData(simple.fields);
			person.setLabelFields(simple.labelFields);
			newPersonList.add(person);
		}
		return newPersonList;
	}
}
