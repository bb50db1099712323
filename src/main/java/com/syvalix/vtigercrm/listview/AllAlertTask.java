/*
 * Fetches the alert list from the CRM server in the background while a non-cancellable progress
 * dialog is shown, and turns each alert into a Person holding only its id and name. Session,
 * username, password and instance URL all come from AppPreference. The dialog is shown in
 * onPreExecute and dismissed in onPostExecute, and the list is the task's result.
 */
package com.syvalix.vtigercrm.listview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.callback.MyRunnable;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.Page;
import com.syvalix.vtigercrm.utils.Person;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAlertTask extends AsyncTask<Page, Integer, ArrayList<Person>>
{
		private Context context;
		private ProgressDialog progressDialog;

		public AllAlertTask(Context context, Fragment mfrag) {
				this.context = context;
				progressDialog = new ProgressDialog( this.context);
				progressDialog.setCancelable( false );
				progressDialog.setMessage( String.format( context.getString( R.string.listview_loading_messages ), "All alerts." )  );
		}

		@Override
		protected void onPreExecute() { progressDialog.show( ); }

		@Override
		protected ArrayList<Person> doInBackground ( Page... page )
		{
				ArrayList<Person> newPersonList = new ArrayList<Person>();
				try
				{

						String alert = ServerUtils.fetchAllAlertList( AppPreference.getInstance (context).getSession (),
								AppPreference.getInstance( context ).getUsername(),
								AppPreference.getInstance( context ).getPassword(),
								AppPreference.getInstance( context ).getInstanceURL());

						JSONObject jsonAlert = new JSONObject(alert);

						// A response whose success flag is false yields an empty list; a missing
						// success, result or alerts key throws and is handled below.
						if ( jsonAlert.getBoolean( "success" ) )
						{

								JSONArray json = jsonAlert.getJSONObject( "result" ).getJSONArray( "alerts" );

								for(int i = 0; i < json.length(); i++)
								{
										Person p = new Person();

										p.setRecordid(json.getJSONObject(i).getString("alertid"));
										p.setContactName(json.getJSONObject(i).getString("name"));

										newPersonList.add(p);
								}
						}

				}
				catch (Exception e) {

						// Any failure, network or JSON, is reported on the UI thread and the
						// alerts parsed so far are still returned, so a bad element midway gives a
						// partial list.
						MyRunnable runnable = new MyRunnable( context );

						runnable.setData( new Utils ( context).getErrorMessage( e.getMessage() ) , Utils.ALERT );

						((Activity) context).runOnUiThread( runnable );
				}
				return newPersonList;
		}
		@Override
		protected void onPostExecute(ArrayList<Person> result) {
				super.onPostExecute(result);

				if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
				}
		}
}
