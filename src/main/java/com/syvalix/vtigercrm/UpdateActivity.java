/*
 * Builds an editable form for one CRM record from the module's field descriptions, prefilled from
 * the locally stored record when an id and mode are present. Each editable field's array index is
 * passed to getView and later used as the view id: validation and saving read values back by that
 * id, and the date, time, contact and email pickers write their results into it. Save runs the
 * validator, then a background task that collects values, sends them with ServerUtils.saveRecord,
 * writes the returned blocks to RecordDao, and on success opens the module's list.
 */
package com.syvalix.vtigercrm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;
import com.syvalix.vtigercrm.CRM.AnCRMBusinessObject;
import com.syvalix.vtigercrm.CRM.AnCRMEntity;
import com.syvalix.vtigercrm.CRM.AnCRMUpdateLayout;
import com.syvalix.vtigercrm.CRM.CRMReferenceUiType;
import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.callback.MyRunnable;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.Iterator;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for its own validator, background task and picker dialogs, so each callback
 * lands back in this activity.
 */
public class UpdateActivity extends SlidingMenuActivity implements MyAsyncTask.MyAsyncTaskListener, 
	Validator.ValidationListener, CalendarDatePickerDialog.OnDateSetListener, RadialTimePickerDialog.OnTimeSetListener {
	
	/**
	 * Flat field-name-to-value map of the stored record, used to prefill the form; it stays null
	 * when creating a record.
	 */
	private JSONObject mFieldJsonData;
	private LinearLayout mLinearLayout;
	/**
	 * Field descriptions from modeDesc; a field's index here is also the id of its input view.
	 */
	private JSONArray jsoFieldsArray;
	private RecordDao mRecordDao;
	private static final int PICK_CONTACT_DIALOG = 2;
	private static final int EMAIL_DIALOG = 3;
	/**
	 * Id of the field awaiting a contact or email pick, read in onActivityResult.
	 */
	private int mPickFieldPosition;
	private Validator mValidator;
	/**
	 * mSave becomes true only after the server save and local write both finish; validate holds
	 * the outcome of the last validator callback.
	 */
	private boolean mSave,validate;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getModuleFields, which adds rows to mLinearLayout assigned here.
		initUI();
		try {
			mValidator = new Validator(this);
			mValidator.setValidationListener(this);
			mRecordDao = new RecordDao(this, mModuleName);
			// Editing needs both values; the first record returned for the id supplies the values.
			if (mRecordId != null && mMode != null) {
				mFieldJsonData = getFieldsWithValueJsonObject(mRecordDao.get(mRecordId).get(0).getBlockdata());
			}
			// Runs after mValidator exists because it registers required rules on field views.
			getModuleFields();
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(e.getMessage(), Utils.ALERT);
		}
	}
	
	private void initUI() {
		FrameLayout framlaypout = (FrameLayout) findViewById(R.id.framlaypout);
		View row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.editviewitems, null);
		framlaypout.addView(row);
		mLinearLayout = (LinearLayout) row.findViewById(R.id.editview_linearlayout);
		
		// Admob layout initialisation
		adView = new AdView(this);
		AdListener listener = new AdListener() {
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		};
		adView.setAdListener(listener);
		// Kept hidden until onAdLoaded shows it, so no empty banner space appears.
		adView.setVisibility(View.GONE);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.r1);
		relativeLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.save:
			// validate the form, then save the record in the background
			mValidator.validate();
			// Read right after validate(); it holds whatever onValidationSucceeded or
			// onValidationFailed last set.
			if(validate) {
				MyAsyncTask aTask = new MyAsyncTask(this);
				aTask.setListener(this);
				aTask.execute();
			}
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return true;
	}

	public void getModuleFields() throws Exception {
		String fields = modeDesc.get(0).getFieldsData();
		jsoFieldsArray = new JSONArray(fields);
		// Fields not marked editable get no row and no view, so their index is never found as a
		// view id.
		for (int index = 0; index < jsoFieldsArray.length(); index++) {
			LinearLayout layout = AnCRMUpdateLayout.layout(this);
			if(jsoFieldsArray.getJSONObject(index).getBoolean("editable")) {
				AnCRMBusinessObject fieldsObject = AnCRMEntity.
						getField(jsoFieldsArray.getJSONObject(index), mFieldJsonData);
				layout.addView(AnCRMUpdateLayout.fieldView(this, fieldsObject
						.getEditViewLabel(this)));
				View fieldView;
				// Mode is "edit" whenever a record id is set, otherwise an empty string.
				if (mRecordId != null) {
					String mode = "edit";
					fieldView = fieldsObject.getView(this, mode, index);
				} else {
					String mode = "";
					fieldView = fieldsObject.getView(this, mode, index);
				}
				String type = jsoFieldsArray.getJSONObject(index).getJSONObject("type").getString("name");
				// Only text, string, integer and double mandatory fields get a required rule here;
				// other mandatory fields are checked only in editableFieldsValidation when saving.
				if((type.equalsIgnoreCase("text") || type.equalsIgnoreCase("string") || type
						.equalsIgnoreCase("integer") || type.equalsIgnoreCase("double")) &&
						jsoFieldsArray.getJSONObject(index).getBoolean("mandatory")) {
					mValidator.put(fieldView, Rules.required(String.format(getString(R.string.mendatory_field_value), 
							jsoFieldsArray.getJSONObject(index).getString("label")),true));
				}
				layout.addView(fieldView);
				mLinearLayout.addView(layout);
			}
		}
	}

	public void referenceRecord(String fieldType, String fieldName,int position) {
		CRMReferenceUiType reference = new CRMReferenceUiType(this, fieldName, position,fieldName);
	}

	/**
	 * The visible text is the referenced record's name, while its id is kept as the view tag.
	 */
	public void updateField(String recordName, String id,String mFieldName, int fieldPosition) {
		EditText editBox = (EditText) findViewById(fieldPosition);
		editBox.setText(recordName);
		editBox.setTag(id);
	}
	
	/**
	 * The field position goes in as the dialog tag so onDateSet can find the button; Joda months
	 * run 1 to 12, so one is subtracted for the dialog, and onDateSet adds it back.
	 */
	public void datePicker(String FieldType, String FieldName, int position) {
		FragmentManager fm = getSupportFragmentManager();
		DateTime now = DateTime.now();
		CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(this, now
				.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
		calendarDatePickerDialog.show(fm, "" + position);
	}
	
	/**
	 * Opens at the current time, in 24-hour mode when the device uses it; the tag carries the
	 * field position for onTimeSet.
	 */
	public void timePicker(String FieldType, String FieldName, int position) {
		try {
			FragmentManager fm1 = getSupportFragmentManager();
			DateTime now = DateTime.now();
			RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(this, now.getHourOfDay(), now
					.getMinuteOfHour(), DateFormat.is24HourFormat(this));
			timePickerDialog.show(fm1, "" + position);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Only one pick can be pending: mPickFieldPosition tells onActivityResult which field receives the
	 * result.
	 */
	public void phoneSearch(int position, String fieldName) {
		mPickFieldPosition = position;
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, PICK_CONTACT_DIALOG);
	}

	/**
	 * Uses the same pending-position scheme as phoneSearch, but picks an email data row directly.
	 */
	public void emailSearch(int position, String fieldName) {
		mPickFieldPosition = position;
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(Email.CONTENT_TYPE);
			startActivityForResult(intent, EMAIL_DIALOG);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Flattens [{fields:[{name,value}]}] blocks into one {name: value} object; a name repeated in
	 * a later block overwrites the earlier value.
	 */
	private JSONObject getFieldsWithValueJsonObject(String jsonBlock)
			throws JSONException {
		JSONObject filedObj = new JSONObject();
		JSONArray mDetailJSon;
		mDetailJSon = new JSONArray(jsonBlock);
		for (int i = 0; i < mDetailJSon.length(); i++) {
			JSONArray field = (mDetailJSon.getJSONObject(i))
					.getJSONArray("fields");
			for (int j = 0; j < field.length(); j++) {
				filedObj.put(field.getJSONObject(j).getString("name"), field
						.getJSONObject(j).getString("value"));
			}
		}
		return filedObj;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks leave the field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_CONTACT_DIALOG: {
				Cursor cursor = null;
				String number = "";
				try {
					Uri result = data.getData();
					// The last path segment of the picked contact's URI is its contact id, which
					// is used to query that contact's phone rows.
					String id = result.getLastPathSegment();
					cursor = getContentResolver().query(Phone.CONTENT_URI, null,
							Phone.CONTACT_ID + "=?", new String[] { id }, null);
					int contactidx = cursor.getColumnIndex(Phone.NUMBER);
					// Only the first phone row is used; with no rows the number stays empty.
					if (cursor.moveToFirst()) {
						number = cursor.getString(contactidx);
					}
					cursor.close();
				} catch (Exception e1) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					// Runs in finally, so the field is overwritten even when the lookup fails,
					// getting "" in that case.
					EditText contactnumber = (EditText) findViewById(mPickFieldPosition);
					contactnumber.setText(number);
				}
			}
				break;

			case EMAIL_DIALOG:
				try {
					// The picked URI points straight at an email row, so its Email.DATA column is
					// the address.
					Uri contactData = data.getData();
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					cursor.moveToFirst();
					String email = cursor.getString(cursor
							.getColumnIndexOrThrow(Email.DATA));
					EditText contactnumber = (EditText) findViewById(mPickFieldPosition);
					contactnumber.setText(email);
				} catch (Exception e) {
					e.toString();
				}
				break;
			}
		}
	}

	/**
	 * Joins every address of the contact, each preceded by a space, so two rows give " first
	 * second"; returns "" when there are no rows or no cursor.
	 */
	public String getEmails(String contact_id) {
		Uri EmailCONTENT_URI = Email.CONTENT_URI;
		String Email_CONTACT_ID = Email.CONTACT_ID;
		String EMAIL_DATA = Email.DATA;
		String EMAIL_TYPE = Email.TYPE;

		String[] EmailProjection = new String[] { Email_CONTACT_ID, EMAIL_DATA,
				EMAIL_TYPE };
		String emailCondPref = Email_CONTACT_ID + " = ? ";
		String[] emailContactIDs = new String[] { contact_id };

		String Email = "";

		Cursor cur = getContentResolver().query(EmailCONTENT_URI,
				EmailProjection, emailCondPref, emailContactIDs, null);

		// Get all the Mail addresses from this query, joined by spaces
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String email = cur
						.getString(cur.getColumnIndex(EMAIL_DATA));
				Email += " " + email;
			}
		}
		if (cur != null) {
			cur.close();
		}

		return Email;

	}

	@Override
	public void onPreExecuteConcluded() {}

	@Override
	public void onPostExecuteConcluded(String result) {
		if (mSave) {
			Intent intent = new Intent(this, ListViewActivity.class);
			intent.putExtra("modulename", mModuleName);
			intent.putExtra("modulelabel", mModuleLabel);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void doInBackground() {
		try {
			// Throws before any server call if a mandatory field is empty.
			JSONObject editJson = editableFieldsValidation();
			JSONObject detaildData;
			AppPreference Apps = AppPreference.getInstance(this);
			// Calendar records always get prefix 18 before the id below is built.
			if(mModuleName.equalsIgnoreCase("Calendar")) {
				modeDesc.get(0).setModulePrefixId(18);
			}
			// An existing record keeps its id; a new one is sent as prefix plus "x0", so prefix 18
			// gives "18x0".
			detaildData = ServerUtils.saveRecord(Apps.getSession(), Apps
					.getUsername(), Apps.getPassword(),
					Apps.getInstanceURL(),
					mRecordId != null ? mRecordId : (modeDesc.get(0)
							.getModulePrefixId())
							+ "x0", mModuleName, editJson.toString());
			// Shown before the local write, so a later local failure also posts an alert.
			showMessage(getString(R.string.success_saved), Utils.CONFIRM);
			// An edit replaces the stored blocks; a new record is stored with its server id, label
			// value, label field name and blocks.
			if (mRecordId != null) {
				mRecordDao.update(detaildData.optJSONArray("blocks")
						.toString(), mRecordId);
			} else {
				JSONObject json = getFieldsWithValueJsonObject(detaildData
						.optJSONArray("blocks").toString());
				getLabelFieldValue(json, detaildData);
				mRecordDao.create(detaildData.optString("id"),
						getLabelFieldValue(json, detaildData), modeDesc.get(0)
								.getLabelFields(), detaildData
								.optJSONArray("blocks"));
			}
			mSave = true;
		} catch (Exception e) {
			// On any failure the exception message is shown as an alert, and mSave stays false.
			showMessage(e.getMessage(), Utils.ALERT);
		}
	}
	
	/**
	 * Posts to the UI thread so it can be called from doInBackground.
	 */
	private void showMessage(String message, int style) {
		MyRunnable runnable = new MyRunnable(this);
		runnable.setData(message, style);
		runOnUiThread(runnable);
	}

	/**
	 * Reads each field's current value by view id into {fieldName: value}, leaving out "id". At
	 * the first mandatory field left empty it throws with the mandatory-fields message, so nothing
	 * is sent.
	 */
	private JSONObject editableFieldsValidation() throws JSONException, Exception {
		JSONObject editJson = new JSONObject();
		for (int index = 0; index < jsoFieldsArray.length(); index++) {
			// Looks up the view with the field index as its id; views for skipped non-editable
			// fields are not found.
			View fieldView = mLinearLayout.findViewById(index);
			// An empty value map is passed, so the object only describes the field and the value
			// comes from the view.
			AnCRMBusinessObject cf = AnCRMEntity.getField(jsoFieldsArray.getJSONObject(index), 
					new JSONObject());

			if (cf == null || fieldView == null) {
				continue;
			}
			String fieldValue = cf.getValue(fieldView);
			if(!cf.getFieldName().equalsIgnoreCase("id")) {
				editJson.put(cf.getFieldName(), fieldValue);
				Log.d("get field name : ", cf.getFieldName()+"---"+fieldValue);
				if (cf.isMandatory() && fieldValue.length() == 0) {
					throw new Exception(getString(R.string.mendatory_fields));
				}
			}
		}
		return editJson;
	}

	/**
	 * Uses the label field's value from the blocks when the key is present; otherwise it takes the
	 * first String value whose key contains the label field name, and with no such key, the value
	 * of the last key visited.
	 */
	private String getLabelFieldValue(JSONObject json, JSONObject detaildData) throws Exception {
		String labelFieldValue = "";
		if (!json.has(modeDesc.get(0).getLabelFields())) {
			boolean found = false;
			Iterator<?> keys = json.keys();
			String key = "";
			while (keys.hasNext()) {
				key = (String) keys.next();
				if ((json.get(key) instanceof String)) {
					if (key.contains(modeDesc.get(0).getLabelFields())) {
						found = true;
						labelFieldValue = json.get(key).toString();
						break;
					}
				}
			}
			if (!found) {
				labelFieldValue = json.get(key).toString();
			}
		} else {
			JSONObject json1 = getFieldsWithValueJsonObject(detaildData
					.optJSONArray("blocks").toString());
			labelFieldValue = json1.getString(modeDesc.get(0)
					.getLabelFields());
		}
		return labelFieldValue;
	}

	public void preValidation() {}

	@Override
	public void onValidationSucceeded() {
		validate = true;
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		validate = false;		
	}

	public void onValidationCancelled() {}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {
		// The dialog tag holds the field position set in datePicker; monthOfYear is 0-based and
		// zero-padded, so 0 and day 7 give "-01-07" after the year.
		Button bt= (Button) findViewById(Integer.parseInt(dialog.getTag()));
		bt.setText(new StringBuilder().append(year).append("-").
				append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).
				append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth).toString());
	}

	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
		
		// Hours and minutes are zero-padded, so 9 and 5 give "09:05".
		Button bt= (Button) findViewById(Integer.parseInt(dialog.getTag()));
			bt.setText(new StringBuilder().append("").
					append(hourOfDay < 10 ? "0" + (hourOfDay) : (hourOfDay)).
					append(":").append(minute < 10 ? "0" + minute : minute).toString());
	}
	
	@Override
	public void onPause() {
		// The ad pauses before the activity's own pause and resumes after it.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Drops any queued Crouton messages so none appear after this activity is gone.
		Crouton.cancelAllCroutons();
	}
}
