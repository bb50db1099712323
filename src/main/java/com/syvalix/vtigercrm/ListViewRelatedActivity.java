/*
 * Shows the records of one module that are linked to a single parent record (mRecordId), in a
 * paged list, and downloads them when none are stored locally. onCreate builds the list view, a
 * RelatedRecordDao for the related module and a pagination helper keyed by the parent id and
 * related module. If no links are stored for the parent, a MyAsyncTask is started with this
 * activity as its listener. Its doInBackground callback calls getServerRecord, which asks the
 * server for the grouped related records using the session and credentials from AppPreference.
 * getRecordFromJson then stores each record through RecordDao and adds a parent link through
 * RelatedRecordDao, and onPostExecuteConcluded builds the adapter.
 */
package com.syvalix.vtigercrm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.syvalix.vtigercrm.calendar.CalendarView;
import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.database.RelatedRecordDao;
import com.syvalix.vtigercrm.listview.AmazingListView;
import com.syvalix.vtigercrm.listview.ListViewDataPagination;
import com.syvalix.vtigercrm.listview.adapter.PaginationRecordsAdapter;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.sync.platform.ModuleRecordManager;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewRelatedActivity extends SlidingMenuActivity implements
		MyAsyncTask.MyAsyncTaskListener {

	private AmazingListView lsComposer;
	private PaginationRecordsAdapter adapter;

	private ListViewDataPagination pvDataPagination;
	private RelatedRecordDao relatedRecordDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 1 setup ui
		initUI();

		// 2 database object
		dbOperation();

		// Keyed by parent id and related module, so paging reads only the records linked to this
		// parent.
		pvDataPagination = new ListViewDataPagination(mModuleName, this,
				mRecordId, mRelatedModuleName);
		try {
			// 4 check whether local related records exist

			if (relatedRecordDao.getRecords(mRecordId).size() == 0) {

				MyAsyncTask aTask = new MyAsyncTask(ListViewRelatedActivity.this);
				aTask.setListener(ListViewRelatedActivity.this);
				aTask.execute();
			} else {

				// 6 setup adapter list view
				listAdapter();

			}

		} catch (Exception e) {
			// Any failure, including one from listAdapter, is only logged, so the list may stay
			// without an adapter.
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the other list screen, this does not assign lsComposer; listAdapter looks the list up
	 * by id, so initUI must run first.
	 */
	void initUI() {
		FrameLayout framlaypout = (FrameLayout) findViewById(R.id.framlaypout);
		AmazingListView aListView = new AmazingListView(this);
		aListView.setId(R.string.lsComposer1);
		aListView.setFastScrollEnabled(true);
		framlaypout.addView(aListView);
	}

	void dbOperation() {

		// Links are kept per related module; the parent id is passed to each query instead.
		relatedRecordDao = new RelatedRecordDao(this, mRelatedModuleName);

	}

	// list view adapter
	void listAdapter() throws Exception {
		lsComposer = (AmazingListView) findViewById(R.string.lsComposer1);
		lsComposer.setLoadingView(getLayoutInflater().inflate(
				R.layout.loading_view, null));
		lsComposer.setAdapter(adapter = new PaginationRecordsAdapter(this,
				mModuleName, mModuleLabel, pvDataPagination));
		EnhanceUI();

		// Checked again after any fetch; with no links, the adapter is told there are no further
		// pages.
		if (relatedRecordDao.getRecords(mRecordId).size() == 0) {
			adapter.notifyNoMorePages();
		} else {
			adapter.notifyMayHaveMorePages();
		}
	}

	/*
	 * enhance the ui style
	 */
	private void EnhanceUI() {
		// divider style settings
		int[] colors = { Color.parseColor("#D3D3D3"),
				Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3") };
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		lsComposer.setDivider(gradientDrawable);
		lsComposer.setDividerHeight(2);
	}

	protected void getServerRecord() throws Exception {
		if (relatedRecordDao.getRecords(mRecordId).size() == 0) {
			ModuleRecordManager mRecordsManager = new ModuleRecordManager(this);

			try {
				// The parent module's description is stored as well as the related one.
				if (!mRecordsManager.isModuleDescription(mModuleName)) {
					mRecordsManager.addModuleDescription(mModuleName);
				}
				// The related module's description builds its add form.
				if (!mRecordsManager.isModuleDescription(mRelatedModuleName)) {
					mRecordsManager.addModuleDescription(mRelatedModuleName);
				}
				// The session, user name, password and instance URL are read from AppPreference on
				// every call.
				String relatedRecord = ServerUtils.relatedRecordsWithGrouping(
						AppPreference.getInstance(this).getSession(),
						AppPreference.getInstance(this).getUsername(),
						AppPreference.getInstance(this).getPassword(),
						AppPreference.getInstance(this).getInstanceURL(),
						mRecordId, mRelatedModuleName);
				JSONObject jsonRelated = new JSONObject(relatedRecord);

				// getBoolean throws a JSONException if "success" is missing, and getServerRecord
				// passes it on to doInBackground.
				if (jsonRelated.getBoolean("success")) {
					JSONArray json = jsonRelated.getJSONObject("result")
							.getJSONArray("records");
					// An empty array and a failed request both produce the same no-more-records
					// notice.
					if (json.length() == 0) {
						new Utils(ListViewRelatedActivity.this)
								.showLayoutNotification(
										getResources().getString(
												R.string.no_more_record), Utils.ALERT);
					}

					// getRecordFromJson walks the whole array itself
					if (json.length() > 0) {
						getRecordFromJson(json);
					}
				} else {
					new Utils(ListViewRelatedActivity.this)
							.showLayoutNotification(getResources().getString(
									R.string.no_more_record), Utils.ALERT);
				}
			} catch (Exception e) {
				// Rethrown so that doInBackground reports the failure as an alert.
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
	 * to on item selected for option menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isConsumed = true;

		switch (item.getItemId()) {
		// The up button closes the screen.
		case android.R.id.home: {
			finish();
		}
			break;

		case R.id.setting:
			Intent in = new Intent(ListViewRelatedActivity.this, Setting.class);
			startActivity(in);
			break;
		case R.id.aboutus:
			Intent ini = new Intent(ListViewRelatedActivity.this, AboutUs.class);
			startActivity(ini);
			break;

		case R.id.add_button:
			Intent inEdit = new Intent(ListViewRelatedActivity.this,
					UpdateActivity.class);
			// The add action opens the related module's form; mModuleLabel is its label.
			inEdit.putExtra("mModuleName", mRelatedModuleName);
			inEdit.putExtra("mModuleLabel", mModuleLabel);
			inEdit.putExtra("mode", "edit");
			startActivity(inEdit);
			break;

		case R.id.calendarview:
			Intent ini2 = new Intent(ListViewRelatedActivity.this,
					CalendarView.class);
			// The calendar view is given the parent module's name, not the related module's name.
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
		MenuItem websearch = menu.findItem(R.id.action_websearch);
		// Search is hidden on this screen, though the shared menu layout includes it.
		websearch.setVisible(false);
		return true;
	}

	/*
	 * to prepare menu method
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Stores each record of the array for the related module and links it to mRecordId. A record
	 * already in RecordDao only has its "blocks" JSON replaced. A new record has its label value
	 * looked up before creation, and both paths then insert the parent link.
	 */
	public void getRecordFromJson(JSONArray updated) throws JSONException,
			SQLException {
		RecordDao recordDao = new RecordDao(this, mRelatedModuleName);
		for (int i = 0; i < updated.length(); i++) {
			String relatedRecordId;
			// Both stay empty when the record has no label fields or no field matches, and the
			// record is created with empty label values.
			String labelField = "";
			String fieldName = "";

			relatedRecordId = updated.getJSONObject(i).getString("id");
			if (recordDao.get(relatedRecordId).size() > 0) {

				Log.v("Record Exits", "Module Name : " + mRelatedModuleName
						+ "Exist :: " + relatedRecordId);
				recordDao.update(updated.getJSONObject(i)
						.getJSONArray("blocks").toString(), relatedRecordId);
				relatedRecordDao.insertRecord(mRecordId, mModuleName, mRelatedModuleName,
						relatedRecordId);
			} else

			{
				Log.v("New Record :", relatedRecordId);
				JSONArray labelFields = updated.getJSONObject(i)
						.getJSONArray("labelFields");
				// Only the first entry of labelFields is used as the label field name.
				if (labelFields.length() > 0)
					labelField = labelFields.getString(0);
				JSONArray blocks = updated.getJSONObject(i).getJSONArray(
						"blocks");
				// find the value of the label field among the block fields
				for (int j = 0; j < blocks.length(); j++) {
					JSONArray fieldArray = blocks.getJSONObject(j)
							.getJSONArray("fields");
					for (int k = 0; k < fieldArray.length(); k++) {
						if (fieldArray.getJSONObject(k).getString("name")
								.equals(labelField)) {
							fieldName = fieldArray.getJSONObject(k).getString(
									"value");
							break;
						}

					}

				}
				recordDao.create(relatedRecordId, fieldName, labelField, blocks);
				relatedRecordDao.insertRecord(mRecordId, mModuleName, mRelatedModuleName,
						relatedRecordId);
			}

		}

	}

	@Override
	public void onPreExecuteConcluded() {

	}

	@Override
	public void onPostExecuteConcluded(String result) {
		try {
			// Builds the list once the fetch has finished; any links it stored decide whether more
			// pages are offered.
			listAdapter();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void doInBackground() {
		try {
			// Errors from the server call or from parsing become a user alert instead of escaping
			// the callback.
			getServerRecord();
		} catch (Exception e) {

			e.printStackTrace();
			Utils utils = new Utils(this);
			utils.showLayoutNotification(utils.getErrorMessage(e.getMessage()), Utils.ALERT);
		}

	}
}
