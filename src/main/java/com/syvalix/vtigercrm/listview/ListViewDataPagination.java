package com.syvalix.vtigercrm.listview;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import com.syvalix.vtigercrm.callback.MyRunnable;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.database.RelatedRecordDao;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListViewDataPagination
{
		public String TAG = ListViewDataPagination.class.getSimpleName();
		private String mModuleName;
		private Context mContext;
		private String mRecordId;
		private String relatedModuleName;
		private int mRelatedCount;

		RecordDao mRecordDao;

		public ListViewDataPagination(String moduleName, Context ctx)
		{
				mModuleName = moduleName;
				mContext = ctx;
		}

		public ListViewDataPagination(String moduleName, Context ctx, String recordId, String rModule)
		{
				mModuleName = moduleName;
				mContext = ctx;
				mRecordId = recordId;
				relatedModuleName = rModule;
		}

		/**
		 * Reads one page of limit rows starting at offset limit*(page-1), never below 0. For
		 * example, limit 50 on page 3 gives offset 100. Related records are all read, counted and
		 * sliced the same way.
		 */
		public List< Composer > getFlattenedData (int limit, int page)
		{
				List< Composer> res = new ArrayList< Composer >( );

				int offset = (limit * (page-1));
				offset=offset<0?0:offset;
				try
				{
						if( mRecordId == null ){
							// The DAO is created once and reused, because getRows reads its count
							// afterwards.
							if(mRecordDao == null){
								mRecordDao = new RecordDao( mContext, mModuleName );
							}
							res = mRecordDao.getRecords(limit,offset);
						}else{
								RelatedRecordDao relatedRecordDao = new RelatedRecordDao( mContext, relatedModuleName );
								res = relatedRecordDao.getRecords( mRecordId );
								mRelatedCount = res.size();
								res = res.subList( Math.min( offset, res.size() ), Math.min( offset + limit, res.size() ) );
						}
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
			/*
			* The flattened data holds at most one page of records, since the query is limited
			* */

				int pageSize = 50;

				List< Composer > flattenedData = getFlattenedData( pageSize, page );

				Pair< Boolean, List< Composer > > pair;

				int recordOfSize = 0;

				try {
						// The total comes from the DAO count (or the related links), not from the page
						// just read. With fewer than 50 records, the page size shrinks to that count.
						recordOfSize = mRecordDao != null ? (int)mRecordDao.getCountOf() : mRelatedCount;
						if ( recordOfSize < pageSize ) pageSize = recordOfSize;
				} catch (SQLException e) {
						e.printStackTrace();
				}

				 if ( page == 1 ) pair = new Pair< Boolean, List<Composer> > ( true, flattenedData.subList( 0, Math.min( pageSize, flattenedData.size() ) ) );
				 else if ( flattenedData.size () > 0)
				 {
				 		/**
				 		 * Delay before showing the next page
				 		 */
				 		SystemClock.sleep( 1000 );
						// The slice starts at 0 because the query already returned only this page.
						// The flag is true while more records remain. For example, 120 records on
						// page 2 give 100 < 120, so true.
						pair = new Pair< Boolean, List<Composer> > (
										( page * pageSize ) < recordOfSize ,
										flattenedData.subList( 0, Math.min (( page * pageSize ), flattenedData.size( ) ) ) );
				 }
				 else
				 {
						SystemClock.sleep( 1000 );
						pair = new Pair< Boolean, List<Composer> > (
										( page * pageSize ) < recordOfSize  ,
										flattenedData.subList( 0, Math.min (( page * pageSize ) , flattenedData.size( ) ) ) );
				 }

				return pair;
		}
}
