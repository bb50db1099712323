/*
 * Adapter over AlertsDataPagination. The constructor reads page 1 on the calling thread. Later
 * pages load in an AsyncTask when DetailViewAdapter asks for them on showing the last row. Each
 * loaded page is appended to the list, the page counter advances, and the pagination's flag
 * decides whether more pages may follow. Rows use the list_unit layout and open AlertsDetailView
 * on tap. All rows fall in one section, and the header hooks are empty.
 */
package com.syvalix.vtigercrm.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvalix.vtigercrm.AlertsDetailView;
import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.listview.AlertsDataPagination;
import com.syvalix.vtigercrm.listview.Composer;

import java.util.List;

/**
 * Endless list of the stored alerts, paged by AlertsDataPagination. Tapping a row opens
 * AlertsDetailView for that alert.
 */
public class PaginationAlertsAdapter extends DetailViewAdapter {
	/**
	 * Grows only in onPostExecute on the main thread, so the adapter reads and changes it on one
	 * thread.
	 */
	private List<Composer> list;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Composer>>> backgroundTask;
	private AlertsDataPagination pvDataPagination;
	private Context mContext;

	public PaginationAlertsAdapter(Context ctx, AlertsDataPagination paginate) {
		mContext = ctx;
		pvDataPagination = paginate;
		// Only the rows of page 1 are kept. The adapter starts with mayHaveMorePages false, so no
		// next page is requested until notifyMayHaveMorePages is called.
		list = pvDataPagination.getRows(1).second;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Composer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
		// Only the newest request may land, because a cancelled task's rows are not appended.
		if (backgroundTask != null)
			backgroundTask.cancel(false);
		backgroundTask = new AsyncTask<Integer, Void, Pair<Boolean, List<Composer>>>() {
			@Override
			protected Pair<Boolean, List<Composer>> doInBackground(Integer... params) {
				// Runs off the main thread.
				return pvDataPagination.getRows(params[0]);
			}

			@Override
			protected void onPostExecute(Pair<Boolean, List<Composer>> result) {
				if (!isCancelled()) {
					list.addAll(result.second);
					// Example: after page 1 the request is for page 2; once it lands, page becomes
					// 2, so the next request is for page 3.
					nextPage();
					// notifyMayHaveMorePages also clears the request flag, which lets the next
					// view of the last row ask again. After notifyNoMorePages, no more requests
					// are made.
					if (result.first)
						notifyMayHaveMorePages();
					else
						notifyNoMorePages();
				}
			}
		}.execute(page);
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView != null ? convertView
				: ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_unit, null);
		final Composer composer = getItem(position);
		((TextView) res.findViewById(R.id.nameOfUnit)).setText(composer.fieldName);
		((TextView) res.findViewById(R.id.numberOfUnit)).setText(composer.fieldLabel);
		res.findViewById(R.id.action).setVisibility(View.GONE);
		// The listener is set on every bind because rows are recycled; it captures this row's
		// composer.
		res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, AlertsDetailView.class);
				in.putExtra(mContext.getString(R.string.recordid), composer.fieldId);
				in.putExtra(mContext.getString(R.string.recordname), composer.fieldName);
				in.putExtra(mContext.getString(R.string.modulename), "Alerts");
				in.putExtra(mContext.getString(R.string.modulelabel), "Alerts");
				mContext.startActivity(in);
			}
		});
		return res;
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	@Override
	public int getPositionForSection(int section) {
		// Every position maps to section 0, which starts at position 0, so only row 0 counts as a
		// section start.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
