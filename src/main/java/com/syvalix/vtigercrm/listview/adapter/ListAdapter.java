/*
 * RecyclerView adapter that shows Person entries in list_unit rows, with the name on the first
 * line and the subtitle on the second. onCreateViewHolder inflates a row and ViewHolder looks up
 * its three views once; onBindViewHolder then fills them for a position. When the adapter was
 * built with type "related", the action icon is hidden.
 */
package com.syvalix.vtigercrm.listview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.utils.Person;

import java.util.ArrayList;

public class ListAdapter extends  RecyclerView.Adapter<ListAdapter.ViewHolder>{
	private Context context;
	private ArrayList<Person> personList;
	private String mTypeView;

	public ListAdapter(Context context, int viewResourceId,
			ArrayList<Person> personList, String typeView) {
		this.context = context;
		this.personList = personList;
		this.mTypeView = typeView;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than throwing.
		return personList != null ? personList.size() : 0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Person person = personList.get(position);

		holder.name.setText(person.getContactName());
		holder.number.setText(person.getSubTitle());

		// typeView is compared with equals, so it must be non-null by the time rows bind.
		if(mTypeView.equals("related"))
			holder.action.setVisibility(View.GONE);
	}


	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_unit,parent,false);
		ViewHolder viewHolder=new ViewHolder(v);
		return viewHolder;
	}


	@Override
	public int getItemViewType(int position) {
		// Each position is reported as its own view type.
		return position;
	}

	public void clear() {

		// The size is read once before the loop, and removing index 0 that many times empties the
		// list in place; for example, 3 items give three removals and then
		// notifyItemRangeRemoved(0, 3).
		int size = personList.size();  
		  if (size > 0) {  
		       for (int i = 0; i < size; i++) {  
		            personList.remove(0);  
		       }  
		       notifyItemRangeRemoved(0, size); 
		  }  
	 }


	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView number;    
		ImageView action;
		public ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.nameOfUnit);
			number = (TextView) itemView.findViewById(R.id.numberOfUnit);
			action = (ImageView)itemView.findViewById(R.id.action);
		}
	}

}
