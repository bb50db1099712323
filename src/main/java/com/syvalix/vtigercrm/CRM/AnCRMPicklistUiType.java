/*
 * Renders a picklist field as a spinner filled from the picklistValues array in the field's type
 * description. The selection listener stores the chosen item as the spinner's tag, and getValue
 * reads that tag back. The saved value is therefore the last item the listener recorded.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvalix.vtigercrm.R;

import org.json.JSONArray;
import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: PickList Type
////////////////////////////////////////////////////////////////////////

public class AnCRMPicklistUiType extends AnCRMBusinessObject {

    public AnCRMPicklistUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, int index) throws Exception {

        final Spinner s = new Spinner(context);
        s.setId(index);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.spinner_menu);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each entry's "value" string becomes one spinner item, in array order. A missing array or
        // value throws.
        JSONArray jsonPickListValue = __ObjectType.getJSONArray("picklistValues");

        for (int j = 0; j < jsonPickListValue.length(); j++) {
            adapter.add(jsonPickListValue.getJSONObject(j).getString("value"));
        }
        s.setAdapter(adapter);

        if(mode.equalsIgnoreCase("edit")){
            // For example, a stored "Closed" with items [Open, Closed] selects position 1.
            int spinnerEventsType = adapter.getPosition(__JsonValue.optString(__FieldName)); //gets the position of the stored value in the adapter
            s.setSelection(spinnerEventsType);
        }

        // Each selection copies the chosen item into the tag, which getValue later turns into the
        // field value.
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                s.setTag(parent.getItemAtPosition(pos));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return s;
    }

    @Override
    public String getValue(View view) throws Exception {

        // Returns the tag's string form rather than asking the spinner for its selected item.
        return ((Spinner)view).getTag().toString();
    }
}
