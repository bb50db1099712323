package com.syvalix.vtigercrm.database;

import com.j256.ormlite.field.DatabaseField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class defining the information regarding time stamp,module label,
 * prefix name,updateable,createable of the module
 */
public class ModuleDesc {

	/**
	 * The nextSyncToken in database references the column name in the database
	 * table.It is used to fetch the created/deleted/updated records of the module.
	 */
	@DatabaseField
	public String nextSyncToken;

	/**
	 * The label in database references the column name in the database table.
	 */
	@DatabaseField(index = true)
	public String label;

	/**
	 * The name in database references the column name in the database table.
	 */
	@DatabaseField
	public String name;

	/**
	 * The createable in database references the column name in the database
	 * table.Create required to enable create of element in the app.
	 */
	@DatabaseField
	public boolean createable;

	/**
	 * The updateable in database references the column name in the database
	 * table.Updateable required to enable updating of element in the app.
	 */
	@DatabaseField
	public boolean updateable;

	/**
	 * The deleteable in database references the column name in the database
	 * table.Deleteable required to enable deleting of element in the app.
	 */
	@DatabaseField
	public boolean deleteable;

	/**
	 * The retrieveable in database references the column name in the database
	 * table.To enable view of created module.
	 */
	@DatabaseField
	public boolean retrieveable;

	/**
	 * The fields description of the module, stored as a string.
	 */
	@DatabaseField
	public String fields;

	/**
	 * The id prefix of the module.
	 */
	@DatabaseField
	public int idPrefix;

	/**
	 * Whether the module is an entity.
	 */
	@DatabaseField
	public boolean isEntity;

	/**
	 * The first of the module's label fields.
	 */
	@DatabaseField
	public String labelFields;

	@DatabaseField(generatedId = true)
	int id;

	/**
	 * ModuleDesc() is a default no-argument constructor.
	 */
	public ModuleDesc() {
	}

	/**initialize the fields of ModuleDesc class to the String nextSync
	 * @param nextSync
	 */
	public ModuleDesc(String nextSync) {
		// Only the token is set; every other field keeps its default (null, false or 0).
		nextSyncToken = nextSync;
	}

	/**this constructor parses the module description from a JSON object
	 * @param JsonData
	 * @throws JSONException
	 */
	public ModuleDesc(JSONObject JsonData) throws JSONException {
		// Every key is required: a missing key throws JSONException. nextSyncToken is not in the
		// JSON and stays null until ModuleDescDao.update sets it.
		label = JsonData.getString("label");
		name = JsonData.getString("name");
		createable = JsonData.getBoolean("createable");
		updateable = JsonData.getBoolean("updateable");
		deleteable = JsonData.getBoolean("deleteable");
		retrieveable = JsonData.getBoolean("retrieveable");
		fields = JsonData.getString("fields");
		// Parsed from the string form; a non-numeric value throws NumberFormatException, not
		// JSONException.
		idPrefix = Integer.parseInt(JsonData.getString("idPrefix"));
		isEntity = JsonData.getBoolean("isEntity");
		// Only the first comma-separated entry is kept, e.g. "firstname,lastname" stores
		// "firstname". A value of just "," splits to an empty array, so [0] throws.
		if (JsonData.getString("labelFields").contains(",")) {
			labelFields = JsonData.getString("labelFields").split(",")[0];
		} else {
			labelFields = JsonData.getString("labelFields");
		}
	}

	/**
	 * return a string object contain the iD,label,name,createable,updateable,deleteable
	 * retrieveable,fields,idPrefix,isEntity,labelFields
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=").append(id);
		sb.append(", ").append("label=").append(label);
		sb.append(", ").append("name=").append(name);
		sb.append(", ").append("createable=").append(createable);
		sb.append(", ").append("updateable=").append(updateable);
		sb.append(", ").append("deleteable=").append(deleteable);
		sb.append(", ").append("retrieveable=").append(retrieveable);
		sb.append(", ").append("fields=").append(fields);
		sb.append(", ").append("idPrefix=").append(idPrefix);
		sb.append(", ").append("isEntity=").append(isEntity);
		sb.append(", ").append("labelFields=").append(labelFields);
		return sb.toString();
	}

}
