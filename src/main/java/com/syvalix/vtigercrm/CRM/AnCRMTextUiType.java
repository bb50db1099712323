/*
 * Renders a long text field as a multi-line text box, prefilled with the stored value in edit
 * mode, and returns its text.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: Text Type
////////////////////////////////////////////////////////////////////////

public class AnCRMTextUiType extends AnCRMBusinessObject {

    public AnCRMTextUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {

        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode,final int index) throws Exception {

        EditText editText = new EditText(context);

        editText.setId(index);
        // The multi-line flag lets the box wrap and accept line breaks, unlike the single-line
        // string type.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // optString gives "" when the record lacks the field, so edit mode then starts empty.
        editText.setText(mode.equalsIgnoreCase("edit") ? __JsonValue.optString(__FieldName) : "");

        return editText;
    }

    @Override
    public String getValue(View view)throws Exception {

        // A null Editable gives an empty string. The view itself must be an EditText.
        return ((EditText)view).getText() != null ? ((EditText)view).getText().toString() : "";
    }
}
