/*
 * Renders a reference field as a read-only text box and a button naming the referenced module. The
 * box shows the linked record's label and keeps the record id in its tag. The button passes the
 * field name, module and view id to the hosting UpdateActivity's referenceRecord. getValue returns
 * the tag, so the id, not the shown label, is what gets saved.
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
import com.syvalix.vtigercrm.utils.AppPreference;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: RelatedTo Type
////////////////////////////////////////////////////////////////////////
public class AnCRMRelatedUiType extends AnCRMBusinessObject{

    public AnCRMRelatedUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, final int index) throws Exception {

        LinearLayout referencedLayout = new LinearLayout(context);
        referencedLayout.setOrientation(LinearLayout.HORIZONTAL);

        EditText editText = new EditText(context);
        Button buttonObject = new Button(context);

        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        // Disabled, so the user cannot type a label that differs from the id held in the tag.
        editText.setEnabled(false);
        buttonObject.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Owner fields always point at "Users". Otherwise the first module in type.refersTo is
        // used, so ["Accounts","Contacts"] gives "Accounts" and an empty list gives "". A
        // non-owner type without refersTo throws.
        final String referenceModule = getFieldType().equals("owner") ? "Users" : (getType().getJSONArray("refersTo").length() > 0) ? getType().getJSONArray("refersTo").getString(0) : "";

        // The row for a Users reference is hidden, but its text box is still filled and tagged
        // below.
        if (referenceModule.equalsIgnoreCase("Users")) {
            referencedLayout.setVisibility(View.GONE);
        }

        editText.setId(index);
        buttonObject.setText(referenceModule);
        buttonObject.setTextColor(context.getResources().getColor(R.color.white));

        referencedLayout.addView(editText);

        // The button is added only when a module name exists, so an empty refersTo leaves just the
        // text box.
        if (referenceModule.trim().length() > 0) {
            referencedLayout.addView(buttonObject);
            referencedLayout.setBaselineAligned(context.isChild());
        }

        buttonObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UpdateActivity) context).referenceRecord(__FieldName, referenceModule, index);
            }
        });

        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // With a record value, edit mode parses the stored field as a JSON object, shows its label
        // and tags its value. Other modes use the username and user id stored in AppPreference.
        // Without a record value, only owner fields get those defaults, and others stay empty and
        // untagged.
        if (__JsonValue != null) {
            JSONObject js = new JSONObject(__JsonValue.optString(__FieldName));
            editText.setText(mode.equalsIgnoreCase("edit") ? js.optString("label") : AppPreference.getInstance(context).getUsername());
            editText.setTag(mode.equalsIgnoreCase("edit") ? js.optString("value") : AppPreference.getInstance(context).getUserId());
        }
        else if (this.getFieldType().equals("owner")) {
            editText.setText(AppPreference.getInstance(context).getUsername());
            editText.setTag(AppPreference.getInstance(context).getUserId());
        }

        return referencedLayout;
    }

    @Override
    public String getValue(View view) throws Exception {

        // An untagged box yields an empty string.
        return ((EditText)view).getTag() != null ? ((EditText)view).getTag().toString() : "";
    }
}
