/*
 * Flattens a list of (label, fields) sections into one run of positions for AmazingListView.
 * getItem, getSectionForPosition and getPositionForSection each walk the sections in order,
 * subtracting each section's size as they go. Each row shows a field's label and value. For the
 * call and e-mail icons it adds a button that dials or writes to the value. The first row of each
 * section shows the section label as a header, and the pinned header shows the label of the first
 * visible row's section. All rows are given up front, so no paging happens.
 */
package com.syvalix.vtigercrm.listview.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.listview.Composer;

import java.util.ArrayList;
import java.util.List;

/**
 * One section per block label, one row per field (label and value). A field whose icon is the
 * call or e-mail button gets that button, which dials or writes to the value.
 */
public class SectionComposerAdapter extends DetailViewAdapter {
	private final Context mContext;
	/**
	 * Kept as given; counts and lookups are worked out from it again on each call.
	 */
	private final List<Pair<String, List<Composer>>> mSections;

	public SectionComposerAdapter(Context context, List<Pair<String, List<Composer>>> sections) {
		mContext = context;
		mSections = sections;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<Composer>> section : mSections) {
			// The count is the sum of the section sizes, e.g. [3, 2] gives 5; headers are not
			// separate rows.
			count += section.second.size();
		}
		return count;
	}

	@Override
	public Composer getItem(int position) {
		for (Pair<String, List<Composer>> section : mSections) {
			if (position < section.second.size()) {
				return section.second.get(position);
			}
			// Example with sizes [3, 2]: position 4 is past the first section and becomes 1, which
			// returns the second field of the second section. Past the end, the method returns
			// null.
			position -= section.second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_composer, parent, false);
		// fieldId is the value shown, and the one dialled or mailed.
		final Composer composer = getItem(position);
		((TextView) res.findViewById(R.id.fieldLabel)).setText(composer.fieldLabel);
		((TextView) res.findViewById(R.id.fieldValue)).setText(composer.fieldId);
		ImageButton action = (ImageButton) res.findViewById(R.id.fieldAction);
		if (composer.mIcon == R.drawable.call_btn_selector || composer.mIcon == R.drawable.semail_btn_selector) {
			action.setVisibility(View.VISIBLE);
			action.setImageResource(composer.mIcon);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = composer.mIcon == R.drawable.call_btn_selector
							? new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + composer.fieldId))
							: new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + composer.fieldId));
					mContext.startActivity(intent);
				}
			});
		} else {
			// Hidden explicitly because a recycled row may have shown a button before.
			action.setVisibility(View.GONE);
		}
		return res;
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		TextView header = (TextView) view.findViewById(R.id.header);
		// DetailViewAdapter passes true only for the first row of a section, so the header appears
		// once per section, above that row.
		header.setVisibility(displaySectionHeader ? View.VISIBLE : View.GONE);
		header.setText(mSections.get(getSectionForPosition(position)).first);
	}

	/**
	 * The header view must be a TextView for this cast.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header).setText(mSections.get(getSectionForPosition(position)).first);
	}

	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		// Sums the sizes of the sections before the given one, e.g. [3, 2] and section 1 gives 3;
		// a section past the end gives the total.
		for (int i = 0; i < section && i < mSections.size(); i++) {
			position += mSections.get(i).second.size();
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			if (position < mSections.get(i).second.size()) {
				return i;
			}
			position -= mSections.get(i).second.size();
		}
		// Positions past the end fall into the last section; with no sections this gives -1.
		return mSections.size() - 1;
	}

	@Override
	public Object[] getSections() {
		List<String> labels = new ArrayList<String>();
		for (Pair<String, List<Composer>> section : mSections) {
			labels.add(section.first);
		}
		return labels.toArray();
	}
}
