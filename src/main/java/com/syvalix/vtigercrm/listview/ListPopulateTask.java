/*
 * Loads one page of a module's records in the background through Utils.getListRecordData while a
 * non-cancellable dialog naming the module label is shown, then dismisses the dialog. The records
 * are the task's result.
 */
package com.syvalix.vtigercrm.listview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.utils.Page;
import com.syvalix.vtigercrm.utils.Person;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.ArrayList;

public class ListPopulateTask extends AsyncTask<Page, Integer, ArrayList<Person>>
{
		private Context context;
		private ProgressDialog progressDialog;
		private String mModuleName;

		Fragment mfrag;
		private Utils mUtils;

		public ListPopulateTask(Context context, String moduleName, String moduleLabel, Fragment mfrag) {
				this.context = context;
				progressDialog = new ProgressDialog( this.context);
				progressDialog.setCancelable( false );
				progressDialog.setMessage( String.format( context.getString( R.string.listview_loading_messages ), moduleLabel )  );
				// The module name selects the records, while moduleLabel is used only in the
				// loading message.
				mModuleName = moduleName;
				this.mfrag = mfrag;
				mUtils = new Utils( context );
		}

		@Override
		protected void onPreExecute() { progressDialog.show( ); }

		@Override
		protected ArrayList<Person> doInBackground ( Page... page )
		{
				return mUtils.getListRecordData( mModuleName, false, page );
		}
		@Override
		protected void onPostExecute(ArrayList<Person> result) {
				super.onPostExecute(result);

				// The dialog is dismissed only if it is still showing, so a dialog already closed
				// elsewhere is left alone.
				if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
				}
		}
}
