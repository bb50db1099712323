/*
 * Runs a text search over one module's local records and splits the matches into pages of up to
 * 50. Each page is a Pair whose boolean tells whether more matches follow. The whole match list is
 * read again from the database on every getRows call.
 */
package com.syvalix.vtigercrm.listview;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import com.syvalix.vtigercrm.callback.MyRunnable;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchViewDataPagination
{
		public String TAG = SearchViewDataPagination.class.getSimpleName();
		private String mModuleName;
		private Context mContext;
		private String mSearchedText;

		public SearchViewDataPagination(String moduleName, Context ctx, String searchText) {
				mModuleName = moduleName;
				mContext = ctx;
				mSearchedText = searchText;
		}

		/**
		 * This method gets the data from the database
		 * @return the records matching the searched text
		 */
		public List< Composer > getFlattenedData (  )
		{
				List< Composer> res = new ArrayList< Composer >( );
				try
				{
						// A new RecordDao is made on each call. On any failure the error message
						// goes to the UI thread and an empty list is returned; this needs the
						// context to be an Activity.
						RecordDao recordDao = new RecordDao( mContext, mModuleName );
						res = recordDao.getRecords( mSearchedText );
				}
				catch (Exception e)
				{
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
				// With fewer than 50 matches the page size becomes the match count, so page 1
				// holds them all; with no matches page 1 is an empty list.
				if ( recordOfSize < pageSize ) pageSize = recordOfSize;


				if ( page == 1 ) pair = new Pair< Boolean, List<Composer> > ( true, flattenedData.subList( 0, pageSize ) );
				else
				{
					//Adding delay to fetch next records
						SystemClock.sleep( 1000 );
						pair = new Pair< Boolean, List<Composer> > ( (page * pageSize ) < flattenedData.size( ) , flattenedData.subList( ( page - 1 ) * pageSize, Math.min ((page * pageSize ) , flattenedData.size( ) ) ) );
				}

				return pair;
		}
}
