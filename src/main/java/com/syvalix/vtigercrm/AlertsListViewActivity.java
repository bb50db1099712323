/*
 * Lists alerts from a local AlertsDao store, downloading them first when the store is empty.
 * onCreate builds the list view and creates the DAO and the pagination helper. If the store is
 * empty it starts a MyAsyncTask: doInBackground saves the server's alerts through getServerRecord,
 * and onPostExecuteConcluded calls listAdapter. Otherwise it calls listAdapter at once.
 * listAdapter needs initUI and dbOperation to have run, since it looks the view up by id and reads
 * alertsDao.
 */
package com.syvalix.vtigercrm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.syvalix.vtigercrm.calendar.CalendarView;
import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.database.AlertsDao;
import com.syvalix.vtigercrm.listview.AlertsDataPagination;
import com.syvalix.vtigercrm.listview.AmazingListView;
import com.syvalix.vtigercrm.listview.adapter.PaginationAlertsAdapter;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsListViewActivity extends SlidingMenuActivity implements MyAsyncTask.MyAsyncTaskListener {
	private AmazingListView lsComposer;
	private AlertsDao alertsDao;
	private PaginationAlertsAdapter adapter;
	private AlertsDataPagination pvDataPagination;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initUI();
			dbOperation();
			pvDataPagination = new AlertsDataPagination(this);
			// An empty store is the only trigger for a download; once any alert is saved, later
			// launches read only local data.
			if(alertsDao.getAlerts().size() == 0) {
				MyAsyncTask aTask =new MyAsyncTask(this);
				aTask.setListener(this);
				aTask.execute();
			} else {
				listAdapter();	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void initUI() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		FrameLayout framlaypout = (FrameLayout)findViewById(R.id.framlaypout);
		// The list is created in code and given R.string.lsComposer1 as its view id, so
		// listAdapter can find it later with findViewById.
		AmazingListView aListView = new AmazingListView(this);
		aListView.setId(R.string.lsComposer1);
		// Converts 25 dp to pixels, rounding to nearest: at density 2.0, 25*2+0.5 = 50.5 truncates
		// to 50; at 1.5, 37.5+0.5 = 38.
		int height = (int) (25 * getResources().getDisplayMetrics().density + 0.5f);
         aListView.setPadding(0, 0, 0, height);
		framlaypout.addView(aListView);
		
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.logo));
		// The toolbar's second child acts as a back control: tapping it closes the activity.
		View view = mToolbar.getChildAt(1);
		view.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	void dbOperation() {
		alertsDao = new AlertsDao(this);
	}
	
	/**
	 * Attaches a PaginationAlertsAdapter over pvDataPagination and tells it whether more pages may
	 * follow. It runs both on the cached path and after a download, so the store may be empty. If
	 * no alerts were saved, for example because the download failed, the adapter is told there are
	 * no more pages.
	 */
	void listAdapter() throws Exception {
				lsComposer = (AmazingListView) findViewById(R.string.lsComposer1);
				lsComposer.setLoadingView(getLayoutInflater().inflate(R.layout.loading_view, null));
				adapter = new PaginationAlertsAdapter(AlertsListViewActivity.this, pvDataPagination);
				lsComposer.setAdapter(adapter);
				
				EnhanceUI();
				
				if(alertsDao.getAlerts().size() == 0) {
					adapter.notifyNoMorePages();
				} else {
					adapter.notifyMayHaveMorePages();
				}

	}
	
	protected void getServerRecord() throws Exception {
		
		// A local DAO, separate from the alertsDao field, writes the downloaded rows.
		AlertsDao alertsDao = new AlertsDao(this);
		
		String alert = ServerUtils.fetchAllAlertList(AppPreference.getInstance(this).getSession(),
				AppPreference.getInstance(this).getUsername() , AppPreference.getInstance(this).getPassword() ,
				AppPreference.getInstance(this).getInstanceURL());
		JSONObject jsonAlert = new JSONObject(alert);
		
		// Rows are written only when the response reports success; otherwise the store stays empty
		// and listAdapter reports no more pages.
		if(jsonAlert.getBoolean("success")) {
			JSONArray json = jsonAlert.getJSONObject("result").getJSONArray("alerts");
			// Each alert is stored as its id and name only; a missing key in any entry throws and
			// stops the loop, leaving earlier entries saved.
			for (int i = 0; i < json.length(); i++)
				alertsDao.create(json.getJSONObject(i).getString("alertid"), 
				json.getJSONObject(i).getString("name"));
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}
		
		private void EnhanceUI() {
			int[] colors = { Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3") };

			GradientDrawable gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.RIGHT_LEFT, colors);
			lsComposer.setDivider(gradientDrawable);
			lsComposer.setDividerHeight(2);
		}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.setting:
				Intent in = new Intent(this, Setting.class);
				startActivity(in);
				result = true;
				break;
			case R.id.aboutus:
				Intent ini = new Intent(this, AboutUs.class);
				startActivity(ini);
				result = true;
				break;	
			// Opens UpdateActivity for the current module with mode set to "edit" and no record
			// id.
			case R.id.add_button:
					Intent inEdit = new Intent(this, UpdateActivity.class);
					inEdit.putExtra("mModuleName", mModuleName);
					inEdit.putExtra("mModuleLabel", mModuleLabel);
					inEdit.putExtra("mode", "edit");
					startActivity(inEdit);
					result = true;
				break;	
			case R.id.calendarview:
				Intent ini2 = new Intent(this, CalendarView.class);
				ini2.putExtra(getString(R.string.modulelabel), mModuleName);
				ini2.putExtra(getString(R.string.modulename), mModuleLabel);
				startActivity(ini2);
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
	
	@Override
	public void onPreExecuteConcluded() {
		
	}
	
	@Override
	public void onPostExecuteConcluded(String result) {
		try {
			// Runs whether or not the download in doInBackground succeeded.
			listAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void doInBackground() {
		try {
			// Exceptions are only logged; no error reaches the user.
			getServerRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
