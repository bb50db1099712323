package com.syvalix.vtigercrm.database;

import com.j256.ormlite.field.DatabaseField;

/** The ModuleData class is a simple POJO that defines a database table.
 *
 */
public class ModuleData {

	/** The moduleLabel in the vtiger for label field references the column name in the database table. */
	@DatabaseField(index = true)
	public String moduleLabel;

	/** The moduleName in database references the column name in the database table. */
	@DatabaseField
	public String moduleName;
	/**
	 * Sort key for getAllModuleList; lower values come first.
	 */
	@DatabaseField
	public int modSequence;

	/**
	 * ID is database auto incremented ID that references the column name in the
	 * database table.
	 */
	@DatabaseField(generatedId = true)
	int id;

	/**
	 * ModuleData() is a default no-argument constructor.
	 */
	ModuleData() {
	}

	/**
	 * ModuleData() to initialize the fields of ModuleData class
	 * @param mLabel initialize  moduleLabel
	 * @param mName initialize moduleName
	 * @param sequence to initialize modSequence
	 */
	public ModuleData(String mLabel, String mName, int sequence) {
		moduleLabel = mLabel;
		moduleName = mName;
		modSequence = sequence;
	}

	/**
	 * return a string object contain the id,moduleLabel,moduleName,modSequence
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces, for example, "id=3, moduleLabel=Leads, moduleName=Leads, modSequence=2".
		sb.append("id=").append(id);
		sb.append(", ").append("moduleLabel=").append(moduleLabel);
		sb.append(", ").append("moduleName=").append(moduleName);
		sb.append(", ").append("modSequence=").append(modSequence);
		return sb.toString();
	}
}
