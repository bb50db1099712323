/*
 * Adds item clicks to a RecyclerView by setting one shared click listener on each row as it is
 * attached. A click looks up the row's adapter position and passes it to the listener set through
 * setOnItemClickListener.
 */
package com.syvalix.vtigercrm.supportclasses;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives a RecyclerView item clicks: each attached row reports its adapter position.
 */
public class ItemClickSupport {
	private final RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until a listener is set, clicks are ignored.
			if (mOnItemClickListener != null) {
				// getChildAdapterPosition can give RecyclerView.NO_POSITION, which is -1, for a
				// row whose position is not known, such as one being removed.
				mOnItemClickListener.onItemClicked(mRecyclerView, mRecyclerView.getChildAdapterPosition(v), v);
			}
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		// Only rows attached after this call get the click listener.
		mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				view.setOnClickListener(mOnClickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	public static ItemClickSupport addTo(RecyclerView view) {
		return new ItemClickSupport(view);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}

	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}
}
