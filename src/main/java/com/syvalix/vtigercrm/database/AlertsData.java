package com.syvalix.vtigercrm.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * One cached alert: _ID is the server's alert id, id the local generated key.
 */
public class AlertsData {

	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField(index = true)
	public String _ID;
	@DatabaseField
	public String alertName;

	/**
	 * Lets ORMLite create instances when it reads rows.
	 */
	AlertsData() {
	}

	public AlertsData(String id, String name) {
		this._ID = id;
		this.alertName = name;
	}
}
