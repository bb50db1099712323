/*
 * Maps one link row, recording that a record in moduleName is related to relatedRecordId in
 * relatedModule. RelatedRecordDao writes these rows and reads them to find the related records.
 */
package com.syvalix.vtigercrm.database;

import com.j256.ormlite.field.DatabaseField;

public class RelatedRecord {

	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	public String recordID;	
	@DatabaseField
	public String moduleName;
	@DatabaseField
	public String relatedModule;
	@DatabaseField
	public String relatedRecordId;
	/**
	 * Used by ORMLite when it rebuilds rows from queries.
	 */
	RelatedRecord() {
	}
	public RelatedRecord(String recordID,String moduleName,String relatedModule,String relatedRecordId) {
		this.recordID = recordID;		
		this.moduleName = moduleName;
		this.relatedModule = relatedModule;
		this.relatedRecordId = relatedRecordId;	
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(", ").append("recordID=").append(recordID);
		sb.append(", ").append("moduleName=").append(moduleName);
		sb.append(", ").append("relatedModule=").append(relatedModule);		
		sb.append(", ").append("relatedRecordId=").append(relatedRecordId);
		return sb.toString();
	}

}
