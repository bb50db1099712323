/*
 * Renders an owner-style field as an editable text box showing a user name. The matching user id
 * is kept in the tag that getValue returns.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.syvalix.vtigercrm.utils.AppPreference;

import org.json.JSONObject;

////////////////////////////////////////////////////////////////////////
/// Entity Field: User Type
////////////////////////////////////////////////////////////////////////

public class AnCRMUserUiType extends AnCRMBusinessObject {

    public AnCRMUserUiType(JSONObject jsoDesc, JSONObject jsoValue) throws Exception {
        super(jsoDesc, jsoValue);
    }

    @Override
    public View getView(final FragmentActivity context, final String mode, final int index) throws Exception {

        EditText editText = new EditText(context);
        editText.setId(index);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // With a record value, edit mode parses the stored field as JSON, shows its label and tags
        // its value. Other modes use the username and id from AppPreference. With no record value,
        // only fields whose type name is "owner" get those defaults.
        if (__JsonValue != null) {
            final JSONObject js = new JSONObject(__JsonValue.optString(__FieldName));
            editText.setText(mode.equalsIgnoreCase("edit") ? js.optString("label") : AppPreference.getInstance(context).getUsername());
            editText.setTag(mode.equalsIgnoreCase("edit") ? js.optString("value") : AppPreference.getInstance(context).getUserId());
        }
        else if (this.getFieldType().equals("owner")) {
            editText.setText(AppPreference.getInstance(context).getUsername());
            editText.setTag(AppPreference.getInstance(context).getUserId());
        }

        return editText;
    }

    @Override
    public String getValue(View view) throws Exception {

        // Returns the id in the tag, not the visible text, so typing in the box does not change
        // the saved value.
        return ((EditText)view).getTag().toString();
    }
}
