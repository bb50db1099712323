package com.syvalix.vtigercrm.callback;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.connection.Connectivity;
import com.syvalix.vtigercrm.utils.Utils;

/**Creates secondary thread for long running tasks
 * 
 *
 */
public class MyAsyncTask extends AsyncTask<Void, Void, String> {

	private TextView mProgTitle;
	private MyAsyncTaskListener mListener;
	private Context mContext;
	private ProgressDialog mProgressDialog;

	public MyAsyncTask(Context con) {
		mContext = con;
	}

	/**
	 * @param l
	 *            creation of listener object
	 */
	public final void setListener(MyAsyncTaskListener l) {
		mListener = l;
	}

	/**
	 * The system calls this to perform work in a worker thread and delivers it
	 * the parameters given to AsyncTask.execute()
	 */
	@Override
	protected final String doInBackground(Void... progress) {
		// Runs on the worker thread, so the listener's doInBackground must not touch views. The
		// result is always null, so onPostExecuteConcluded receives null.
		if (mListener != null) {
			mListener.doInBackground();
		}
		return null;
	}

	/**
	 * The system calls this to perform work before doInBackground(Params...)
	 * AsyncTask on UI thread before the background computation starts
	 */
	@Override
	protected final void onPreExecute() {
		// show() comes before setContentView so the custom layout replaces the default progress
		// view built when the dialog first shows; findViewById depends on that layout.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.show();
		mProgressDialog.setContentView(R.layout.custom_progressdialog);
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mProgTitle = (TextView) mProgressDialog.findViewById(R.id.textView1);
		mProgTitle.setText(mContext.getResources().getString(R.string.progress_bar_loading));
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		if(mListener!=null){
			mListener.onPreExecuteConcluded();
		}
	}

	/**
	 * This method get called after completion of doInBackground() method in
	 * this method dismiss progressbar and notified that the method call is
	 * completed
	 */
	@Override
	protected final void onPostExecute(String result) {
		// Checked after the work ends; when offline the notice is shown, and the dialog is still
		// dismissed and the listener still called.
		if(!Connectivity.isConnected(mContext)){
			new Utils(mContext).showLayoutNotification(
					mContext.getResources().getString(R.string.no_network_message),
					Utils.ALERT);
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mListener != null) {
			mListener.onPostExecuteConcluded(result);
		}
	}

	/**
	 * Interface for identifying onPreExecuteConcluded,
	 * doInBackground,onPostExecuteConcluded
	 */
	public interface MyAsyncTaskListener {
		void onPreExecuteConcluded();
		void doInBackground();
		void onPostExecuteConcluded(String result);
	}
}
