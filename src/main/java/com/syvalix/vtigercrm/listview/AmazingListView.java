/*
 * ListView that adds two features to a DetailViewAdapter. It watches the adapter and adds or
 * removes the loading view as a non-selectable footer whenever mayHaveMorePages changes. It also
 * measures, lays out and draws a pinned header view over the rows by hand, and refreshes the
 * header's content from the first visible position on every layout and scroll. The footer state is
 * checked only on setAdapter and on data changes, so setLoadingView has to come before those.
 */
package com.syvalix.vtigercrm.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syvalix.vtigercrm.listview.adapter.DetailViewAdapter;

/**
 * ListView for a DetailViewAdapter: shows the loading view as its footer while the adapter may
 * have more pages, and keeps the current section's header pinned at the top.
 */
public class AmazingListView extends ListView implements AbsListView.OnScrollListener {
	private View mLoadingView;
	private View mHeaderView;
	private DetailViewAdapter mAdapter;
	/**
	 * Tracks whether the footer is in the list, so each change adds or removes it only once.
	 */
	private boolean mFooterShown;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateLoadingView();
		}
	};

	public AmazingListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadingView(View view) {
		mLoadingView = view;
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	/**
	 * An overload of ListView.setAdapter for this adapter type. The old adapter's observer is
	 * dropped so its changes no longer touch the footer.
	 */
	public void setAdapter(DetailViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		super.setAdapter(adapter);
		updateLoadingView();
	}

	private void updateLoadingView() {
		if (mLoadingView == null || mAdapter == null) {
			return;
		}
		// Example: a change from false to true adds the footer, true to true does nothing, and
		// true to false removes it.
		boolean show = mAdapter.mayHaveMorePages();
		if (show && !mFooterShown) {
			addFooterView(mLoadingView, null, false);
		} else if (!show && mFooterShown) {
			removeFooterView(mLoadingView);
		}
		mFooterShown = show;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it has to be measured, laid out and drawn
			// by hand here.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeader();
		}
	}

	private void configureHeader() {
		if (mHeaderView != null && mAdapter != null && mAdapter.getCount() > 0) {
			// Clamps positions past the last row; for example, the footer at position 5 with 5
			// rows gives 4.
			int position = Math.min(getFirstVisiblePosition(), mAdapter.getCount() - 1);
			// 255 is full opacity.
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mAdapter != null && mAdapter.getCount() > 0) {
			// Drawn after the rows so it sits on top of them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeader();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
