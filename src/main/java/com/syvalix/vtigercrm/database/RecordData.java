/*
 * Maps one locally stored record to an ORMLite table row. The generated id is the primary key, and
 * _ID holds the record's own id, indexed because lookups, deletes and updates filter on it.
 * blockData keeps the record's field blocks as JSON text.
 */
package com.syvalix.vtigercrm.database;

import com.j256.ormlite.field.DatabaseField;

public class RecordData {

	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	public String recordLabel;
	@DatabaseField(index = true)
	public String _ID;
	@DatabaseField
	public String moduleName;
	@DatabaseField
	public String labelFields;
	@DatabaseField
	public String blockData;

	/**
	 * ORMLite needs a no-argument constructor to build objects from query results.
	 */
	RecordData() {
	}

	/**
	 * The parameters come in a different order from the fields. RecordDao.create passes the name
	 * field as recordLabel.
	 */
	public RecordData(String id, String moduleName, String recordLabel,
			String blockData, String labelFields) {
		this.recordLabel = recordLabel;
		this._ID = id;
		this.moduleName = moduleName;
		this.labelFields = labelFields;
		this.blockData = blockData;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(", ").append("id=").append(id);
		sb.append(", ").append("_ID=").append(_ID);
		sb.append(", ").append("moduleName=").append(moduleName);
		sb.append(", ").append("recordLabel=").append(recordLabel);
		sb.append(", ").append("labelFields=").append(labelFields);
		sb.append(", ").append("blockData=").append(blockData);
		return sb.toString();
	}

}
