/*
 * Maps a field description to the UI class that draws and reads it, so callers can handle every
 * field through the TigerField methods.
 */
package com.syvalix.vtigercrm.CRM;

import org.json.JSONObject;

public class AnCRMEntity {

    /**
     * Reads type.name from the description and compares it case-insensitively in order. "datetime"
     * and "date" both get the date button, so "Picklist" yields a spinner field. Any unlisted name
     * falls back to a plain string field. A description without a type object or name throws.
     */
    public static AnCRMBusinessObject getField(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {

        String uiType = jsoDesc.getJSONObject("type").getString("name");

        return  uiType.equalsIgnoreCase("picklist") ? new AnCRMPicklistUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("boolean") ? new AnCRMCheckedUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("phone") ? new AnCRMPhoneUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("email") ? new AnCRMEmailUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("datetime") ? new AnCRMDateUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("date") ? new AnCRMDateUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("time") ? new AnCRMTimeUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("owner") ? new AnCRMUserUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("reference") ? new AnCRMRelatedUiType(jsoDesc, jsoValue) :
                uiType.equalsIgnoreCase("text") ? new AnCRMTextUiType(jsoDesc, jsoValue) :
                        new AnCRMStringUiType(jsoDesc, jsoValue);

    }
}
