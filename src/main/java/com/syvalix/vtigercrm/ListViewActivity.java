/*
 * Shows the locally stored records of one CRM module in a paged list, downloading them first when
 * the local store is empty. onCreate sets up the toolbar, the list, the RecordDao and the
 * pagination helper, then reads the local count. If the count is zero, a MyAsyncTask is started
 * with this activity as its listener: doInBackground fetches and stores the first page through
 * ModuleRecordManager, and onPostExecuteConcluded builds the adapter. mModuleName, mModuleLabel
 * and modeDesc come from the SlidingMenuActivity base. The options menu opens settings, about,
 * add, search and, for the Calendar module only, the calendar view.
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
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.listview.AmazingListView;
import com.syvalix.vtigercrm.listview.ListViewDataPagination;
import com.syvalix.vtigercrm.listview.adapter.PaginationRecordsAdapter;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.sync.platform.ModuleRecordManager;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;

import org.json.JSONObject;

public class ListViewActivity extends SlidingMenuActivity implements
		MyAsyncTask.MyAsyncTaskListener {

	/**
	 * The same list instance that initUI creates and adds to the frame, found again by its id.
	 */
	private AmazingListView lsComposer;
	private PaginationRecordsAdapter adapter;

	private ListViewDataPagination pvDataPagination;
	private RecordDao recordDao;
	AmazingListView aListView;
	Toolbar mToolbar;
	/**
	 * Local record count for the module; it decides whether onCreate fetches from the server and
	 * whether getServerRecord does anything.
	 */
	long mRecordSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            
			// 1 setup ui
			initUI();

			// 2 database object
			dbOperation();

			// Built before either branch below, because listAdapter hands this object to the
			// adapter whether it runs now or after the fetch.
			pvDataPagination = new ListViewDataPagination(mModuleName, this);

			// 4 check whether local records exist
			mRecordSize = recordDao.getCountOf();
			// An empty local store means nothing can be paged yet, so the first page is fetched
			// through the task's callbacks before the list is built.
			if (mRecordSize == 0) {
				MyAsyncTask aTask = new MyAsyncTask(this);
				aTask.setListener(this);
				aTask.execute();
			} else {
				// 6 setup adapter list view
				listAdapter();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	void initUI() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		FrameLayout framlaypout = (FrameLayout) findViewById(R.id.framlaypout);
		// The list is created in code and given an id taken from a string resource, so that
		// findViewById below can return it once it is in the frame.
		AmazingListView aListView = new AmazingListView(this);
		aListView.setId(R.string.lsComposer1);
		aListView.setFastScrollEnabled(true);
		framlaypout.addView(aListView);

		lsComposer = (AmazingListView) findViewById(R.string.lsComposer1);

		// The toolbar's second child is used as a back control that closes the activity; this
		// depends on the toolbar's child order.
		View view = mToolbar.getChildAt(1);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void dbOperation() {

		// Must run before onCreate reads the count, because recordDao is null until then.
		recordDao = new RecordDao(this, mModuleName);

	}

	// list view adapter
	void listAdapter() throws SQLException {
		lsComposer.setLoadingView(getLayoutInflater().inflate(
				R.layout.loading_view, null));
		lsComposer.setAdapter(adapter = new PaginationRecordsAdapter(this,
				mModuleName, mModuleLabel, pvDataPagination));
		EnhanceUI();
		// The count is read again, so records stored by a first load from the server count.
		mRecordSize = recordDao.getCountOf();
		if (mRecordSize == 0) {
			// With no stored records, the adapter is told there are no further pages, so it stops
			// asking the pagination helper for more.
			adapter.notifyNoMorePages();
		} else {
			adapter.notifyMayHaveMorePages();
		}

	}

	public void deletedItem() {

		// Only redraws the list, so it relies on listAdapter having already set adapter.
		adapter.notifyDataSetChanged();
	}

	protected void getServerRecord() throws Exception {

		int listpage = 0;
		ModuleRecordManager mRecordsManager = new ModuleRecordManager(this);

		// Guarded by the count read in onCreate, so a store that already holds records is never
		// refetched here.
		if (mRecordSize == 0) {
			try {
				if (!mRecordsManager.isModuleDescription(mModuleName)) {
					// The module description is stored before any records are added.
					mRecordsManager.addModuleDescription(mModuleName);
				}

				String JsonData = mRecordsManager.getRecordsFromServer(
						listpage, mModuleName);

				// A missing "result" object yields null here rather than an exception, which sends
				// control to the error branch below.
				JSONObject resultData = new JSONObject(JsonData)
						.optJSONObject("result");

				if (resultData != null) {
					mRecordsManager.addRecord(resultData, mModuleName);
					mRecordsManager.updateNextSyncTime(
							resultData.optJSONObject("sync"), mModuleName);

					// An empty "updated" array in the sync data means the server sent no records,
					// and the user is told there are none.
					if (resultData.optJSONObject("sync").getJSONArray("updated")
							.length() == 0) {
						new Utils(ListViewActivity.this)
								.showLayoutNotification(
										getResources().getString(
												R.string.no_more_record), Utils.ALERT);
					}

				} else if (new JSONObject(JsonData).optString("success").equals(
						"false"))

					if (new JSONObject(JsonData).optJSONObject("error")
							.optString("message").equals("Login required")) {

						// session expired: extend it and retry
						boolean isExtendedLogin = mRecordsManager
								.extendServerSession();

						if (isExtendedLogin) {
							// After the session is extended, the whole fetch is retried from the
							// start; if the extension fails, the method returns without records.
							getServerRecord();
						}

					}

			} catch (Exception e) {
				// Rethrown so that doInBackground turns the failure into a notification.
				throw e;
			}

		}
	}

	/*
	 * to start method
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * to stop method
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * enhance the ui style
	 */
	private void EnhanceUI() {
		// divider style settings
		int[] colors = { Color.parseColor("#D3D3D3"),
				Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3") };
		// Three identical grey stops give a solid divider two pixels high.
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		lsComposer.setDivider(gradientDrawable);
		lsComposer.setDividerHeight(2);
	}


	/*
	 * to on item selected for option menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Starts true and is set false only for ids not handled below, so the caller sees which
		// menu items were handled here.
		boolean isConsumed = true;

		switch (item.getItemId()) {

		case R.id.setting:
			Intent in = new Intent(ListViewActivity.this, Setting.class);
			startActivity(in);
			break;
		case R.id.aboutus:
			Intent ini = new Intent(ListViewActivity.this, AboutUs.class);
			startActivity(ini);
			break;

		case R.id.add_button:
			Intent inEdit = new Intent(ListViewActivity.this,
					UpdateActivity.class);
			inEdit.putExtra("mModuleName", mModuleName);
			inEdit.putExtra("mModuleLabel", mModuleLabel);
			// The add action opens UpdateActivity in "edit" mode for the current module.
			inEdit.putExtra("mode", "edit");
			startActivity(inEdit);
			break;

		case R.id.action_websearch:
			Intent ini3 = new Intent(ListViewActivity.this,
					SearchViewActivity.class);
			ini3.putExtra(getString(R.string.modulelabel), mModuleLabel);
			ini3.putExtra(getString(R.string.modulename), mModuleName);
			startActivity(ini3);
			break;

		case R.id.calendarview:
			Intent ini2 = new Intent(ListViewActivity.this,
					CalendarView.class);
			ini2.putExtra(getString(R.string.modulelabel), mModuleLabel);
			ini2.putExtra(getString(R.string.modulename), mModuleName);
			startActivity(ini2);
			break;

		default:
			isConsumed = false;
			break;
		}

		return isConsumed;

	}
	

	/*
	 * to create menu method
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_list, menu);
		// The calendar item is shown only for a module named Calendar, in any letter case; for
		// other modules its inflated visibility stays as it is.
		if(mModuleName!=null&&mModuleName.equalsIgnoreCase("Calendar"))
		{
			menu.findItem(R.id.calendarview).setVisible(true);
		}
		return true;
	}

	/*
	 * to prepare menu method
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem addMenu = menu.findItem(R.id.add_button);
		// The add item follows the first module description's isCreateable; when there is no
		// description, its visibility is left unchanged.
		if (modeDesc.size() > 0) {
			if (modeDesc.get(0).isCreateable()) {
				addMenu.setVisible(true);
			} else {
				addMenu.setVisible(false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPreExecuteConcluded() {

	}

	@Override
	public void onPostExecuteConcluded(String result) {
		try {
			// listAdapter reads the count again, so records saved by the fetch decide whether more
			// pages are offered.
			listAdapter();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doInBackground() {
		// Any failure from the fetch is logged and shown to the user as an alert instead of being
		// thrown out of the callback.
		try {
			getServerRecord();
		} catch (Exception e) {

			e.printStackTrace();
			Utils utils = new Utils(this);
			utils.showLayoutNotification(utils.getErrorMessage(e.getMessage()), Utils.ALERT);
		}

	}
}
