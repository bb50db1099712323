/*
 * Builds a phone field as a row holding a phone-keyboard text box and a button labelled with the
 * field label. The button asks the hosting UpdateActivity to run phoneSearch for this field. Only
 * the text box takes the index as its id. Because getValue casts its argument to EditText, it must
 * be passed that box and not the returned row.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.UpdateActivity;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: Phone Number type
////////////////////////////////////////////////////////////////////////

public class AnCRMPhoneUiType extends AnCRMBusinessObject {

    public AnCRMPhoneUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, final int index) throws Exception {

        LinearLayout phoneLayout = new LinearLayout(context);
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

        EditText editView = new EditText(context);
        Button button = new Button(context);

        // With weight 1 the box fills the width that the wrapped button leaves over.
        editView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editView.setId(index);
        // Phone-class input takes digits and the plus sign, spaces and dashes of a phone number.
        editView.setInputType(InputType.TYPE_CLASS_PHONE);
        button.setText(getLabel());
        button.setTextColor(context.getResources().getColor(R.color.white));

        phoneLayout.addView(editView);
        phoneLayout.addView(button);
        // Baseline alignment is on only when the activity is embedded as a child activity.
        phoneLayout.setBaselineAligned(context.isChild());

        // On click the host receives this field's view id and name. The context must be an
        // UpdateActivity, or the cast fails then.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((UpdateActivity) context).phoneSearch(index,__FieldName);
            }

        });

        // Edit mode shows the stored number and other modes start empty. In edit mode, getString
        // throws if the record lacks the field.
        editView.setText(mode.equalsIgnoreCase("edit") ? __JsonValue.getString(__FieldName) : "");

        return phoneLayout;
    }

    @Override
    public String getValue(View view) throws Exception {

        // Returns the typed text unchanged, so an empty box gives an empty string.
        return ((EditText)view).getText().toString();
    }
}
