/*
 * Renders a plain single-line text field and reads its text back unchanged. It is the fallback for
 * any type name that AnCRMEntity does not match.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: String type
////////////////////////////////////////////////////////////////////////

public class AnCRMStringUiType extends AnCRMBusinessObject {

    public AnCRMStringUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, final int index) throws Exception {

        EditText editText = new EditText(context);
        editText.setId(index);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // optString returns "" for a missing field, so edit mode on a record without this field
        // starts empty instead of throwing. Other modes always start empty.
        editText.setText(mode.equalsIgnoreCase("edit") ? __JsonValue.optString(__FieldName) : "");

        return editText;
    }

    @Override
    public String getValue(View view) throws Exception {

        // A null view returns "".
        return view != null ? ((EditText)view).getText().toString() : "";
    }
}
