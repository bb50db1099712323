package com.syvalix.vtigercrm.listview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter behind AmazingListView: rows in sections, pages loaded on demand. When the last row is
 * shown while more pages may follow, onNextPageRequested asks for the page after the current one.
 */
public abstract class DetailViewAdapter extends BaseAdapter implements SectionIndexer {
	public static final String TAG = DetailViewAdapter.class.getSimpleName();

	private int page = 1;
	private boolean mayHaveMorePages = false;
	private boolean pageRequested = false;

	/** The page just loaded is now the current one. */
	public void nextPage() {
		page++;
	}

	public void notifyMayHaveMorePages() {
		mayHaveMorePages = true;
		pageRequested = false;
		notifyDataSetChanged();
	}

	public void notifyNoMorePages() {
		mayHaveMorePages = false;
		notifyDataSetChanged();
	}

	public boolean mayHaveMorePages() {
		return mayHaveMorePages;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getAmazingView(position, convertView, parent);
		if (position == getCount() - 1 && mayHaveMorePages && !pageRequested) {
			pageRequested = true;
			onNextPageRequested(page + 1);
		}
		bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);
		return res;
	}

	protected abstract void onNextPageRequested(int page);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/** Fills the pinned header for the section of the first visible row. */
	public abstract void configurePinnedHeader(View header, int position, int alpha);
}
