/*
 * Reads every alert from the local database on each getRows call and cuts the list into pages of
 * up to 50 rows. Each page comes back as a Pair whose boolean says whether rows remain after it,
 * and page 1 always reports true.
 */
package com.syvalix.vtigercrm.listview;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import com.syvalix.vtigercrm.callback.MyRunnable;
import com.syvalix.vtigercrm.database.AlertsDao;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AlertsDataPagination
{
		private Context mContext;

		public AlertsDataPagination(Context ctx) {
				mContext = ctx;
		}

		/**
		 * This method gets the data from the database
		 * @return the alerts
		 */
		public List< Composer > getFlattenedData (  )
		{
				List< Composer> res = new ArrayList< Composer >( );

				try
				{
						AlertsDao alertsDao= new AlertsDao(mContext );
						res = alertsDao.getAlerts( );
				}
				catch (Exception e)
				{
						// A database failure is handed to a MyRunnable run on the UI thread, and
						// the empty list is returned; the cast requires the context to be an
						// Activity.
						MyRunnable runnable = new MyRunnable( mContext );

						runnable.setData( new Utils ( mContext).getErrorMessage( e.getMessage() ) , Utils.ALERT );

						((Activity) mContext).runOnUiThread( runnable );
				}

				return res;
		}

		public Pair< Boolean, List< Composer > > getRows ( int page)
		{
				int pageSize = 50;

				List< Composer > flattenedData = getFlattenedData( );
				Pair< Boolean, List< Composer > > pair;

				int recordOfSize = flattenedData.size();
				if ( recordOfSize < pageSize ) pageSize = recordOfSize;


				if ( page == 1 ) pair = new Pair< Boolean, List<Composer> > ( true, flattenedData.subList( 0, pageSize ) );
				else
				{
					//Adding delay to fetch next records
						SystemClock.sleep( 1000 );
						// For 120 alerts, page 2 is rows 50 to 99 with true since 100 < 120, and
						// page 3 is rows 100 to 119 with false since 150 >= 120.
						pair = new Pair< Boolean, List<Composer> > ( (page * pageSize ) < flattenedData.size( ) , flattenedData.subList( ( page - 1 ) * pageSize, Math.min ((page * pageSize ) , flattenedData.size( ) ) ) );
				}

				return pair;
		}
}
