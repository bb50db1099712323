/*
 * Renders a boolean CRM field as a checkbox and turns its checked state back into the "1" or "0"
 * string that the record value uses.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: Boolean type
////////////////////////////////////////////////////////////////////////

public class AnCRMCheckedUiType extends AnCRMBusinessObject {

    public AnCRMCheckedUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, final int index) throws Exception {

        CheckBox checkbox = new CheckBox(context);
        checkbox.setId(index);
        // The box starts checked only in edit mode when the stored value is exactly "1". In edit
        // mode, getString throws if the record lacks the field.
        checkbox.setChecked(mode.equalsIgnoreCase("edit") && __JsonValue.getString(__FieldName).equals("1"));
        return checkbox;
    }

    @Override
    public String getValue(View view) throws Exception {

        // Reverses the mapping above: checked gives "1" and unchecked gives "0".
        return ((CheckBox)view).isChecked() ? "1":"0";
    }
}
