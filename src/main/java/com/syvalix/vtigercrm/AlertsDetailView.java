/*
 * Shows the details of one alert as a sectioned list. onCreate builds the list view and starts a
 * MyAsyncTask with this activity as listener. doInBackground downloads the alert named by the
 * inherited mRecordId into mDetailJSon. onPostExecuteConcluded turns that array into Composer rows
 * through recordDetails and gives them to a SectionComposerAdapter. mDetailJSon is the only state
 * the two callbacks share, and a null value there means nothing is shown.
 */
package com.syvalix.vtigercrm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.listview.AmazingListView;
import com.syvalix.vtigercrm.listview.Composer;
import com.syvalix.vtigercrm.listview.adapter.SectionComposerAdapter;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertsDetailView extends SlidingMenuActivity implements MyAsyncTask.MyAsyncTaskListener{
	/**
	 * Sections as (title, rows) pairs; replaced as a whole by the result of recordDetails once
	 * data arrives.
	 */
	private List<Pair<String, List<Composer>>> res = new ArrayList<Pair<String, List<Composer>>>();
	private AmazingListView lsComposer;
	/**
	 * Stays null when the module check fails or the download throws, which makes
	 * onPostExecuteConcluded skip building the list.
	 */
	private JSONArray mDetailJSon;
	private String detailView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the task starts, because onPostExecuteConcluded writes to the lsComposer
		// found here.
		initUI();
		
		MyAsyncTask aTask =new MyAsyncTask(this);
		aTask.setListener(this);
		aTask.execute();
	}
	
	@Override
	public void onPreExecuteConcluded() {
		
	}
	
	public void initUI() {
		
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		FrameLayout framlaypout = (FrameLayout)findViewById(R.id.framlaypout);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View row = layoutInflater.inflate(R.layout.detailviewitems, null);
		 lsComposer = (AmazingListView) row.findViewById(R.id.lsComposer);
		 framlaypout.addView(row);
		 // The toolbar's second child acts as a back control: tapping it closes the activity.
		 View view = mToolbar.getChildAt(1);
		 view.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	/**
	 * Builds one pair per array entry, titled with the alert name and holding six labelled rows:
	 * id, name, category, refresh rate, description and linked records. doInBackground puts a
	 * single object in the array, so one section results. A missing key makes getString throw
	 * JSONException to the caller.
	 */
	public List<Pair<String, java.util.List<Composer>>> recordDetails(JSONArray mDetailJSon) throws JSONException {
		
		List<Pair<String, java.util.List<Composer>>> res = new ArrayList<Pair<String, java.util.List<Composer>>>();

		for (int i = 0; i < mDetailJSon.length(); i++) {
			String block = mDetailJSon.getJSONObject(0).getString("name");
			Composer[] composers= { new Composer(
					"", mDetailJSon.getJSONObject(0).getString("alertid"),
					"Alert Id", "", 0),

					new Composer(
							"", mDetailJSon.getJSONObject(0).getString("name"),
							"Name", "", 0),
							
					new Composer(
							"", mDetailJSon.getJSONObject(0).getString("category"),
							"Category", "", 0),
							
					new Composer(
									"", mDetailJSon.getJSONObject(0).getString("refreshRate"),
									"Refresh Rate", "", 0),
									
					new Composer(
										"", mDetailJSon.getJSONObject(0).getString("description"),
										"Description", "", 0),
										
					new Composer(
												"", mDetailJSon.getJSONObject(0).getString("recordsLinked"),
												"Records Linked", "", 0)

			};

			res.add(new Pair<String, List<Composer>>(block, Arrays
					.asList(composers)));
		}
		return res;
	}
	
	@Override
	public void onPostExecuteConcluded(String result) {
		try {
			if (mDetailJSon != null) {
				res = recordDetails(mDetailJSon);
				
				// Inflating with the list as parent but attach set to false gives the header its
				// layout params without adding it to the list.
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
		JSONObject jobj;
		try {
			
			AppPreference appPref = AppPreference.getInstance(this);
			// Only the module name "Alerts", in any case, triggers a fetch; for any other module
			// mDetailJSon stays null and the screen stays empty.
			if(mModuleName.equalsIgnoreCase("Alerts")) {
			detailView = ServerUtils.fetchAllAlertDetails(appPref.getSession(), appPref.getUsername(),
					appPref.getPassword(), appPref.getInstanceURL(),mRecordId);
			// Expects a response shaped like {"result":{"alert":{...}}}; a missing key throws and
			// is caught below.
			jobj = new JSONObject(detailView).getJSONObject("result").getJSONObject("alert");
			// Wraps the single alert object in an array so recordDetails can read it at index 0.
			mDetailJSon  = new JSONArray();
			mDetailJSon.put(jobj);
			}
			
		} catch (Exception e) {
			// Failures are only logged; mDetailJSon keeps its previous value, which is null on
			// first run.
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
		}

		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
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
