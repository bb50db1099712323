/*
 * Endless-scroll adapter for search results in one CRM module, drawn from a
 * SearchViewDataPagination. The first page is read synchronously when the adapter is built and on
 * reset, and further pages arrive from an AsyncTask and are appended. Tapping a row opens
 * DetailView for it. Its action icon confirms and then runs AsyncTaskExe, which deletes the record
 * on the server, then locally and from the list, and notifies the hosting SearchViewActivity.
 */
package com.syvalix.vtigercrm.listview.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvalix.vtigercrm.DetailView;
import com.syvalix.vtigercrm.SearchViewActivity;
import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.connection.Connectivity;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.listview.Composer;
import com.syvalix.vtigercrm.listview.SearchViewDataPagination;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class PaginationSearchAdapter extends DetailViewAdapter {
	private List<Composer> list;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Composer>>> backgroundTask;
	private SearchViewDataPagination pvDataPagination;
	private Context mContext;
	protected String mModulename;
	protected String mModulelabel;
	/**
	 * Pending delete target, written by the dialog's positive button and read by AsyncTaskExe;
	 * reset after a confirmed delete.
	 */
	private String mRecoredID;

	private int mRecordPosition;

	public PaginationSearchAdapter(Context ctx, String modulename,
			String modulelabel, SearchViewDataPagination paginate) {
		this.mContext = ctx;
		mModulelabel = modulelabel;
		mModulename = modulename;
		this.pvDataPagination = paginate;
		// Only the rows of the page pair are kept; its boolean is not used for the first page.
		this.list = this.pvDataPagination.getRows(1).second;
	}

	@SuppressLint("NewApi")
	public void reset() {
		if (backgroundTask != null)
			backgroundTask.cancel(false);

		this.list = this.pvDataPagination.getRows(1).second;
		notifyDataSetChanged();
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
		Log.d(TAG, "Got onNextPageRequested page=" + page);
		// A newer request replaces any page load still running.
		if (backgroundTask != null)
			backgroundTask.cancel(false);
		backgroundTask = new AsyncTask<Integer, Void, Pair<Boolean, List<Composer>>>() {
			@Override
			protected Pair<Boolean, List<Composer>> doInBackground(
					Integer... params) {
				final int page = params[0];
				// Runs on a background thread; the pair's first value says whether more pages may
				// follow.
				return pvDataPagination.getRows(page);
			}

			@Override
			protected void onPostExecute(
					final Pair<Boolean, List<Composer>> result) {
				if (!isCancelled()) {
					// New rows are appended to the current list before the base class is told the
					// page is done and whether to expect more.
					list.addAll(result.second);
					nextPage();
					notifyDataSetChanged();
					if (result.first)
						notifyMayHaveMorePages();
					else
						notifyNoMorePages();
				}
			}
		}.execute(page);
	}
	
	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {

	}

	@Override
	public View getAmazingView(final int position, View convertView, ViewGroup parent) {
		View res = convertView;
		// convertView is reused when given; otherwise list_unit is inflated with no parent.
		if (res == null)
			res = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.list_unit, null);

		TextView lName = (TextView) res.findViewById(R.id.nameOfUnit);
		TextView lYear = (TextView) res.findViewById(R.id.numberOfUnit);
		ImageView action = (ImageView) res.findViewById(R.id.action);
		final Composer composer = getItem(position);

		lName.setText(composer.fieldName);
		lYear.setText(composer.fieldLabel);

		// Both listeners are bound again on each call, so they act on the Composer and position
		// now shown in the row.
		res.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(
						mContext,
						 DetailView.class);
				// Extras keyed by string resources carry fieldLabel as the record name and fieldId
				// as the record id, plus the module label and name.
				in.putExtra(mContext.getString(R.string.recordname),
						composer.fieldLabel);
				in.putExtra(mContext.getString(R.string.recordid),
						composer.fieldId);
				in.putExtra(mContext.getString(R.string.modulelabel),
						mModulelabel);
				in.putExtra(mContext.getString(R.string.modulename),
						mModulename);
				mContext.startActivity(in);
			}
		});

		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog diaBox = AskDelete(composer.fieldId, position);
				diaBox.show();
			}
		});
		return res;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

	}

	@Override
	public int getPositionForSection(int section) {
		// Sectioning is unused: all positions report section 0 and there are no section objects.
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

	private AlertDialog AskDelete(final String deletedRecordId,
			final int position) {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(mContext)
				.setTitle("Deleted?")
				.setMessage(
						mContext.getResources().getString(
								R.string.delete_record))
				.setIcon(R.drawable.ic_action_discard_dark)
				.setPositiveButton("Delete ?", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// Stored in fields because the task is started with no arguments.
						mRecoredID = deletedRecordId;
						mRecordPosition = position;
						new AsyncTaskExe().execute();
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						}).create();
		return myQuittingDialogBox;

	}

	class AsyncTaskExe extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgressDialog;

		@Override
		protected final void onPreExecute() {
			// A blocking, non-cancelable progress dialog stays up until onPostExecute dismisses
			// it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected final void onPostExecute(Boolean result) {

			if (!Connectivity.isConnected(mContext)) {

				new Utils(mContext)
						.showLayoutNotification(
								"You're currently offline. Shown information might be outdated.",
								Utils.ALERT);
			}
			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			// Only a server-confirmed delete triggers local removal: the RecordDao record, then
			// the list entry at the saved position, then the activity's deletedItem, which needs
			// mContext to be a SearchViewActivity.
			if (result) {
				try {
					RecordDao recordDao = new RecordDao(mContext, mModulename);
					recordDao.delete(mRecoredID);
					list.remove(mRecordPosition);
					((SearchViewActivity) mContext).deletedItem();

					new Utils(mContext)
							.showLayoutNotification(
									mContext.getResources().getString(
											R.string.delete_message), Utils.ALERT);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared in finally even if a local step threw.
					mRecordPosition = 0;
					mRecoredID = null;
				}
			}
		}

		@Override
		public Boolean doInBackground(Void... params) {
			boolean deletedID = false;
			try {
				String deleted = ServerUtils.deleteRecords(AppPreference
						.getInstance(mContext).getSession(), AppPreference
						.getInstance(mContext).getUsername(), AppPreference
						.getInstance(mContext).getPassword(), AppPreference
						.getInstance(mContext).getInstanceURL(), mRecoredID);
				JSONObject jsonRelated = new JSONObject(deleted);
				// The result is true only when success is true and result.deleted holds a true
				// value under this record id. Otherwise, or on any exception, false is returned.
				if (jsonRelated.getBoolean("success")) {
					JSONObject json = jsonRelated.getJSONObject("result")
							.getJSONObject("deleted");
					deletedID = json.getBoolean(mRecoredID);
					return deletedID;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return deletedID;
		}
	}
}
