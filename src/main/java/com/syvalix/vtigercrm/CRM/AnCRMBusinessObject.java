/*
 * Holds the parsed description of one CRM field and its record value, giving the UI subclasses the
 * flags, name, type and label they need to build and read their widgets. The constructor calls
 * init, which copies the description's editable, mandatory, name, type and label entries once. The
 * getters only return those cached values.
 */
package com.syvalix.vtigercrm.CRM;

import android.content.Context;

import org.json.JSONObject;

public abstract class AnCRMBusinessObject extends TigerField {

	protected JSONObject __JsonDescription;
	protected JSONObject __JsonValue;
	protected boolean __IsFieldEditable;
	protected boolean __IsMandatoryField;
	protected String __FieldName;
	protected JSONObject __ObjectType;
	protected String __FieldType;
	protected String __Label;

	public AnCRMBusinessObject(JSONObject jsoDescription, JSONObject jsoValue) throws Exception {
		init(jsoDescription, jsoValue);
	}
	
	public boolean isEditable() {
		return __IsFieldEditable;
	}
	
	public boolean isMandatory() {
		return __IsMandatoryField;
	}
	
	public String getFieldName() {
		return __FieldName;
	}

	public JSONObject getType() {
		return __ObjectType;
	}

	public String getFieldType() {
		return __FieldType;
	}

	public String getLabel() {
		return __Label;
	}

	/**
	 * Appends an asterisk to mandatory labels, so a mandatory "Email" shows as "Email*". The
	 * Context argument is not read.
	 */
	public String getEditViewLabel(Context c) {
		String s = "";

		if (__IsMandatoryField) s = "*";

		return __Label + s;
	}

	public void init(JSONObject jsoDescription, JSONObject jsoValue) {

		__JsonDescription = jsoDescription;
		__JsonValue = jsoValue;

		// Only the exact string "true" counts as set. A missing key gives "" and so false.
		__IsFieldEditable = __JsonDescription.optString("editable").equals("true");
		__IsMandatoryField = __JsonDescription.optString("mandatory").equals("true");
		__FieldName = __JsonDescription.optString("name");
		__ObjectType = __JsonDescription.optJSONObject("type");
		// The description must carry a "type" object. Its "name" entry, such as "picklist",
		// becomes the field type.
		__FieldType = __ObjectType.optString("name");
		__Label = __JsonDescription.optString("label");
	}
}
