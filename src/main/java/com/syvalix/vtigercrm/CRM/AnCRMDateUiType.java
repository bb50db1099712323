/*
 * Shows a date or datetime field as a button whose text is the value, and passes picking a new
 * value to the hosting UpdateActivity through datePicker. getValue reads the button's current
 * text, so the saved value is whatever that text holds when it is called.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.UpdateActivity;
import com.syvalix.vtigercrm.utils.Utils;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: Date Time Picker
////////////////////////////////////////////////////////////////////////

public class AnCRMDateUiType extends AnCRMBusinessObject {

    public AnCRMDateUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, final int index) throws Exception {

        Button dateTimeButton = new Button(context);
        dateTimeButton.setId(index);
        dateTimeButton.setTextColor(context.getResources().getColor(R.color.white));
        // In edit mode a stored value is shown as is, and an empty one is replaced by
        // Utils.CreateDateTime for the field type. Any other mode always uses the generated value.
        dateTimeButton.setText(mode.equalsIgnoreCase("edit") ? __JsonValue.getString(__FieldName).equals("") ? Utils.CreateDateTime(__FieldType) : __JsonValue.getString(__FieldName) : Utils.CreateDateTime(__FieldType));

        // The context must be an UpdateActivity, because it is cast on each click. The field type,
        // name and view id are passed to it.
        dateTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((UpdateActivity) context).datePicker(__FieldType, __FieldName, index);
            }
        });

        return dateTimeButton;
    }

    @Override
    public String getValue(View view) throws Exception {

        // A null view yields an empty string.
        return view != null ? ((Button)view).getText().toString() : "";
    }
}
