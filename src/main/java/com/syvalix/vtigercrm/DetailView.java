/*
 * Shows the fields of one record of any module as a sectioned list and offers edit, add and
 * related-module actions. doInBackground loads the record's block data into mDetailJSon,
 * preferring a copy kept by RecordDao and otherwise downloading it. onPostExecuteConcluded turns
 * that array into sections through Utils.recordDetails for a SectionComposerAdapter. The inherited
 * modeDesc decides which menu items show, and the actions pass the inherited module name and
 * label, plus the record id where needed, to the screens they open.
 */
package com.syvalix.vtigercrm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.database.ModuleDao;
import com.syvalix.vtigercrm.database.ModuleData;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.listview.AmazingListView;
import com.syvalix.vtigercrm.listview.Composer;
import com.syvalix.vtigercrm.listview.ListDialogFragment;
import com.syvalix.vtigercrm.listview.adapter.SectionComposerAdapter;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.Person;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailView extends SlidingMenuActivity implements MyAsyncTask.MyAsyncTaskListener{
	private List<Pair<String, List<Composer>>> res = new ArrayList<Pair<String, List<Composer>>>();
	private AmazingListView lsComposer;
	/**
	 * Module list, read only when the related action runs.
	 */
	private List<ModuleData> mData;
	/**
	 * Holds a cached block array, the server's blocks array, or a one-element array holding an
	 * alert; null means no data, and the list is left empty.
	 */
	private JSONArray mDetailJSon;
	private String detailView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the task starts, since onPostExecuteConcluded uses lsComposer.
		initUI();
		
		MyAsyncTask aTask =new MyAsyncTask(this);
		aTask.setListener(this);
		aTask.execute();
	}
	
	@Override
	public void onPreExecuteConcluded() {
		
	}
	
	public void initUI() {
		
		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		 FrameLayout framlaypout = (FrameLayout)findViewById(R.id.framlaypout);
		 LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View row = layoutInflater.inflate(R.layout.detailviewitems, null);
		 lsComposer = (AmazingListView) row.findViewById(R.id.lsComposer);
		 framlaypout.addView(row);
	}

	
	@Override
	public void onPostExecuteConcluded(String result) {
		try {
			if (mDetailJSon != null) {
				res = new Utils(this).recordDetails(mDetailJSon);
				
				lsComposer
						.setPinnedHeaderView(LayoutInflater.from(this)
								.inflate(R.layout.item_composer_header,
										lsComposer, false));

				
				lsComposer.setAdapter(new SectionComposerAdapter(this,
						res));
				EnhanceUI();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void doInBackground() {
		
	    try {
			AppPreference appPref = AppPreference.getInstance(this);

			// A local copy keyed by module and record id takes priority over the network, so a
			// stored copy is shown without any server call.
			RecordDao recordDao = new RecordDao(this, mModuleName);
			
			ArrayList<Person> ar = recordDao.get(mRecordId);
			
			if(ar.size() > 0) {
				// For Offline Access Data  
				mDetailJSon = new JSONArray(ar.get(0).getBlockdata());
			} else {
				// The singular name "Alert", in any case, selects the alert endpoint, whose single
				// object is wrapped in a one-element array.
				if(mModuleName.equalsIgnoreCase("Alert")){
					
					detailView = ServerUtils.fetchAllAlertDetails(appPref.getSession(), appPref.getUsername(),
							appPref.getPassword(), appPref.getInstanceURL(),mRecordId);
					JSONObject jobj = new JSONObject(detailView).getJSONObject("result").getJSONObject("alert");
					mDetailJSon  = new JSONArray();
					mDetailJSon.put(jobj);
					}
				else {
				detailView = ServerUtils.fetchRecordWithGrouping(appPref.getSession(), appPref.getUsername(),
					appPref.getPassword(), appPref.getInstanceURL(),mRecordId);
			
				// Other modules use the grouped record endpoint; its result.record.blocks array is
				// used as is.
				JSONArray jobj = new JSONObject(detailView).getJSONObject("result").getJSONObject("record").getJSONArray("blocks");
			
				mDetailJSon = jobj;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Besides logging, a failure shows an alert-style notification built from the
			// exception message; mDetailJSon keeps its earlier value.
			Utils utils = new Utils(this);
			utils.showLayoutNotification(utils.getErrorMessage(e.getMessage()), Utils.ALERT);
		}
		
		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
		// Edit opens UpdateActivity on this record, passing its id and name.
		case R.id.edit_button:
			Intent inEdit = new Intent(this, UpdateActivity.class);
			inEdit.putExtra("mModuleName", mModuleName);
			inEdit.putExtra("mModuleLabel", mModuleLabel);
			inEdit.putExtra("mode", "edit");
			inEdit.putExtra("mRecordId", mRecordId);
			inEdit.putExtra("recordname", mRecordName);
			startActivity(inEdit);
			result = true;
			break;
		case R.id.add_button:
			Intent addEdit = new Intent(this, UpdateActivity.class);
			addEdit.putExtra("mModuleName", mModuleName);
			addEdit.putExtra("mModuleLabel", mModuleLabel);
			// Add sends an empty mode and no record id.
			addEdit.putExtra("mode", "");
			startActivity(addEdit);
			result = true;
			break;
		case R.id.related:
			ModuleDao mModuleDao = new ModuleDao(this);
			try {
				 
				// Offers every other module from ModuleDao as a related list. Each entry carries
				// this record's id, the module's name, its sequence number as a string and its
				// label in the contact-name slot. The current module is skipped by an exact,
				// case-sensitive name match.
				mData = mModuleDao.getAllModuleList();
				ArrayList<Person> personList = new ArrayList<Person>();
				
				for(int i=0; i<mData.size(); i++) {
					
					if(!mData.get(i).moduleName.equals(mModuleName)) {
						Person person = new Person();
						person.setModuleName(mData.get(i).moduleName);
						person.setRecordid(mRecordId);
						person.setMduleSeq(""+mData.get(i).modSequence);
						person.setContactName(mData.get(i).moduleLabel);
						personList.add(person);
					}
					
				}
				FragmentManager fm = getSupportFragmentManager();
		        // The dialog gets the current module name and the "related" mode string along with
		        // the entries.
		        ListDialogFragment secondDialog = new ListDialogFragment(this, personList, mModuleName
		        		, "related");
		        secondDialog.show(fm, "secondDialog");
				
			} catch (SQLException e) {
				// A database failure is only logged; the item still counts as handled.
				e.printStackTrace();
			}
			result = true;
		break;
		}
		
		return result;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		final MenuItem editMenu = menu.findItem(R.id.edit_button);
		final MenuItem addMenu = menu.findItem(R.id.add_button);
		
		// With no permission entries the items keep the visibility set in the menu resource;
		// otherwise only the first entry's updateable and createable flags decide.
		if(modeDesc.size() > 0) {
			if(modeDesc.get(0).isUpdateable()){
				editMenu.setVisible(true);
			} else {
				editMenu.setVisible(false);
			}
			
			if(modeDesc.get(0).isCreateable()){
				addMenu.setVisible(true);
			} else {
				addMenu.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	private void EnhanceUI() {
		// Repeating one color three times gives a flat gradient, so the divider is a plain line,
		// set to 2 pixels high.
		int[] colors = { Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3") };

		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		lsComposer.setDivider(gradientDrawable);
		lsComposer.setDividerHeight(2);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		}
		
	@Override
	public void onStop() {
		super.onStop();
	}

}
