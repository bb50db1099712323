/*
 * Reads and writes the locally stored records of one module through an ORMLite DAO taken from the
 * shared DatabaseHelper. The module name given at construction limits the list, count and search
 * queries. Each list method turns the matching RecordData rows into Person or Composer objects for
 * display, building the subtitle from the record's block JSON through Utils. Lookups, deletes and
 * updates by record id match on the _ID column alone, without the module filter.
 */
package com.syvalix.vtigercrm.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.syvalix.vtigercrm.listview.Composer;
import com.syvalix.vtigercrm.utils.Page;
import com.syvalix.vtigercrm.utils.Person;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDao {

	/**
	 * Obtained from the helper managed by OpenHelperManager, so DAO failures surface as runtime
	 * exceptions rather than checked SQLExceptions.
	 */
	private RuntimeExceptionDao<RecordData, Integer> mRecordDao;
	/**
	 * Module every list, count and search query is filtered on.
	 */
	private String mModuleName;
	/**
	 * Context handed to Utils.RecordSubtitle when building subtitles.
	 */
	private Context mCtx;
	public RecordDao(Context context, String moduleName) {
		mRecordDao = OpenHelperManager.getHelper(context,
				DatabaseHelper.class).getRecordDataDao();
		mModuleName = moduleName;
		mCtx = context;
	}

	/**
	 * Returns one page of this module's records sorted by label, using only page[0]. An empty
	 * array throws before any query runs. With offset 20 and size 10 it returns the 21st to 30th
	 * records. Any failure while building a subtitle ends the whole call.
	 */
	public ArrayList<Person> get(Page[] page) throws Exception {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().eq("moduleName", mModuleName);
		builder.offset((long) page[0].getOffset()) ;
		builder.limit((long) page[0].getSize()).
		orderBy("recordLabel", true);
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			Person person = new Person();
			person.setContactName(record.recordLabel);
			person.setRecordid(record._ID);
			JSONObject jsonObj = Utils.getFieldsWithValueJsonObject(record.blockData);			
			String[] subtitles = Utils.RecordSubtitle(jsonObj,
					mModuleName,mCtx);
			person.setSubTitle(""+subtitles[0]);
			newPersonList.add(person);
		}
		 return newPersonList ;
	}

	/**
	 * Counts only this module's rows, which lets a caller work out how many pages get(Page[]) can
	 * return.
	 */
	public long getCountOf() throws SQLException {
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		return builder.where().eq("moduleName", mModuleName).countOf();
	}

	/**
	 * Loads every record of the module, sorted by label with case ignored.
	 */
	public ArrayList<Person> get() throws SQLException {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().eq("moduleName", mModuleName);
		
		builder.orderByRaw("recordLabel COLLATE NOCASE ASC");
				
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			Person person = new Person();
			person.setContactName(record.recordLabel);
			person.setRecordid(record._ID);
			// Exceptions are caught per record, so a record whose block data cannot be parsed is
			// still listed, just without a subtitle.
			try {
				JSONObject jsonObj = Utils
						.getFieldsWithValueJsonObject(record.blockData);
				String[] subtitles = Utils.RecordSubtitle(jsonObj, mModuleName,
						mCtx);
				person.setSubTitle(subtitles[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			newPersonList.add(person);
		}
		return newPersonList;
	}

	/**
	 * Same case-insensitive label order as get(), but paged by limit and offset. An exception on
	 * one record aborts the whole list.
	 */
	public List<Composer> getRecords(int limit,int offset) throws Exception {
		List<Composer> res = new ArrayList<Composer>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().eq("moduleName", mModuleName);
		builder.orderByRaw("recordLabel COLLATE NOCASE ASC").limit((long)limit).offset((long)offset);
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			JSONObject jsonObj = Utils.getFieldsWithValueJsonObject(record.blockData);			
			String[] subtitles = Utils.RecordSubtitle(jsonObj,
					mModuleName,mCtx);
			Composer cmp = new Composer(record.recordLabel, record._ID, subtitles[0], "", 0) ;
			res.add(cmp);
		}
		 return res ;
	}
	/**
	 * Matches the text anywhere in the label within this module, because it is wrapped in %
	 * wildcards. SelectArg binds it as a parameter, so quotes in it are matched as typed.
	 */
	public List<Composer> getRecords(String text) throws Exception {
		List<Composer> res = new ArrayList<Composer>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().eq("moduleName", mModuleName).and().like("recordLabel", new SelectArg("%"+text+"%"));
		builder.orderByRaw("recordLabel COLLATE NOCASE ASC");
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			JSONObject jsonObj = Utils.getFieldsWithValueJsonObject(record.blockData);			
			String[] subtitles = Utils.RecordSubtitle(jsonObj,
					mModuleName,mCtx);
			Composer cmp = new Composer(record.recordLabel, record._ID, subtitles[0], "", 0) ;
			res.add(cmp);
		}
		 return res ;
	}

	/**
	 * Looks up rows by server record id in any module. Rows sharing that _ID come back in
	 * insertion order through the generated id. Only the label and raw block data are filled in,
	 * not the record id.
	 */
	public ArrayList<Person> get(String id) throws SQLException {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().eq("_ID", id);
		builder.orderBy("id", true);
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			Person person = new Person();
			person.setContactName(record.recordLabel);
			person.setBlockdata(record.blockData);
			newPersonList.add(person);
		}

		return newPersonList;
	}

	/**
	 * Substring match on the label within this module, with no ORDER BY, so rows come in whatever
	 * order the database returns them.
	 */
	public ArrayList<Person> getSearchList(String word) throws SQLException {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao
				.queryBuilder();
		builder.where().eq("moduleName", mModuleName)
				.and().like("recordLabel", new SelectArg("%" + word + "%"));
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			Person person = new Person();
			person.setContactName(record.recordLabel);
			person.setRecordid(record._ID);
			newPersonList.add(person);
		}
		return newPersonList;
	}
	/**
	 * Stores nameField as the record label and the block array as its JSON text. Nothing checks
	 * for an existing row with the same _ID, so calling this twice stores two rows.
	 */
	public void create(String id,String nameField, String labelField,JSONArray block) throws JSONException{
		RecordData record = new RecordData(id,mModuleName,nameField,block.toString(),labelField);
		mRecordDao.create(record);
	}
	/**
	 * Removes every row with this _ID, whatever its module.
	 */
	public void delete(String id) throws JSONException, SQLException {
		DeleteBuilder<RecordData, Integer> deleteBuilder = mRecordDao.deleteBuilder();
		deleteBuilder.where().eq("_ID", id);
		deleteBuilder.delete();
	}

	public void update(String blockData,String id)throws SQLException {
		UpdateBuilder<RecordData, Integer> updateBuilder = mRecordDao.updateBuilder();
		// Binding the JSON as a SelectArg keeps quotes in it from breaking the generated UPDATE
		// statement.
		SelectArg bd =  new SelectArg(blockData) ;
		// Every row carrying this _ID gets the new block data, across modules.
		updateBuilder.where().eq("_ID",id);
		updateBuilder.updateColumnValue("blockData", bd);
		updateBuilder.update();
	}

	/**
	 * Fetches the rows whose _ID is in idList, in insertion order, with only the label and record
	 * id set.
	 */
	public ArrayList<Person> retriveRelatedRecord(List<String> idList) throws SQLException {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().in("_ID", idList);
		builder.orderBy("id", true);
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			Person person = new Person();
			person.setContactName(record.recordLabel);
			person.setRecordid(record._ID);
			newPersonList.add(person);
		}
		return newPersonList;
	}
	/**
	 * Lists the module's records as events with description, start and due dates read from the
	 * block JSON. JSONObject.getString throws if any of those keys is missing, which ends the
	 * whole call. The label sort here is case-sensitive.
	 */
	public ArrayList<Person> getEvents() throws Exception {
		ArrayList<Person> newPersonList = new ArrayList<Person>();
		QueryBuilder<RecordData, Integer> builder = mRecordDao.queryBuilder();
		builder.where().eq("moduleName", mModuleName);

		builder.orderBy("recordLabel", true) ;
		List<RecordData> list = builder.query();
		for (RecordData record : list) {
			Person person = new Person();
			person.setContactName(record.recordLabel);
			person.setRecordid(record._ID);
			JSONObject jsonObj = Utils.getFieldsWithValueJsonObject(record.blockData);
			person.setDesc(jsonObj.getString("description"));
			person.setStartDate(jsonObj.getString("date_start"));
			person.setEndDate(jsonObj.getString("due_date"));
			newPersonList.add(person);

		}
		return newPersonList ;
	}
	
}
