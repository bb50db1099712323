/*
 * Resolves the records related to one record, limited to the related module fixed at construction.
 * It takes both the link DAO and the record DAO from the same DatabaseHelper, so link rows and
 * record rows are read from that one helper. Reading is a two-step lookup: first the link rows
 * give the related ids, then those ids select RecordData rows that are turned into Composer list
 * items.
 */
package com.syvalix.vtigercrm.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.syvalix.vtigercrm.listview.Composer;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelatedRecordDao {
	private RuntimeExceptionDao<RelatedRecord, Integer> mRelatedRecordDao;
	private RuntimeExceptionDao<RecordData, Integer> mRecordDao;
	private Context mCtx ;
	/**
	 * Module of the related records. It filters the link rows and is passed to Utils when building
	 * subtitles.
	 */
	private String relatedModuleName ;
	public RelatedRecordDao(Context context,String rModule) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		mRelatedRecordDao = helper.getRelatedRecordDataDao();
		mRecordDao = helper.getRecordDataDao();
		mCtx = context ;
		relatedModuleName = rModule;
	}

	/**
	 * Collects the related ids linked from this record to the related module, then loads those
	 * records sorted by label with case ignored. With no links the second query is skipped and an
	 * empty list is returned. Any failure while building a subtitle aborts the call.
	 */
	public List<Composer> getRecords(String id) throws Exception {
		List<String>res1 = new ArrayList<String>();
		List<Composer> res = new ArrayList<Composer>();
		QueryBuilder<RelatedRecord, Integer> relatedRecordData = mRelatedRecordDao.queryBuilder();
		Where<RelatedRecord, Integer> where = relatedRecordData.where();
		where.eq("recordID", id) ;
		where.and();
		where.eq("relatedModule", relatedModuleName);
		List<RelatedRecord> relatedRecords = relatedRecordData.query();
		for(RelatedRecord relatedRecord : relatedRecords){
			res1.add(relatedRecord.relatedRecordId) ;
		}
		if(res1.size()>0){
			QueryBuilder<RecordData, Integer> recordData = mRecordDao.queryBuilder();
			recordData.where().in("_ID", res1);
			recordData.orderByRaw("recordLabel COLLATE NOCASE ASC");
			List<RecordData> list = recordData.query();
			for (RecordData record : list) {
				JSONObject jsonObj = Utils.getFieldsWithValueJsonObject(record.blockData);			
				String[] subtitles = Utils.RecordSubtitle(jsonObj,
						relatedModuleName,mCtx);
				Composer cmp = new Composer(record.recordLabel, record._ID, subtitles[0], "", 0) ;
				res.add(cmp);
			}
		}
		 return res ;
	}
	/**
	 * Adds one link row as given. RuntimeExceptionDao reports a failed insert as a runtime
	 * exception.
	 */
	public void insertRecord(String recordID,String moduleName,String relatedModule,String relatedRecordId){
		RelatedRecord reletedData = new RelatedRecord(recordID, moduleName, relatedModule, relatedRecordId);
		mRelatedRecordDao.create(reletedData);
	}
	public void deleteRecord(String Id){
		
	}
	public void updateRecord(String recordID)  throws SQLException {
		UpdateBuilder<RelatedRecord, Integer> updateBuilder = mRelatedRecordDao.updateBuilder();
		
		updateBuilder.where().eq("recordID",recordID);
		updateBuilder.updateColumnValue("recordData_id", recordID);
		updateBuilder.update();
	}

}
