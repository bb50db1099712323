/*
 * Lists the events that RecordDao returns for the module named in the starting intent, sorted by
 * start date, in a ListView added to the sliding-menu frame. Each row shows the contact name, the
 * start date and the description. A tap opens DetailView with the record's id, name, module name
 * and label. The click handler indexes mEvents, the same list given to the adapter, so row
 * positions match its sorted order.
 */
package com.syvalix.vtigercrm.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvalix.vtigercrm.DetailView;
import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;
import com.syvalix.vtigercrm.utils.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The stored events of the Calendar module in start-date order; tapping one opens its detail.
 */
public class CalendarView extends SlidingMenuActivity {
	/**
	 * Starts empty, so a failing load below still leaves a list to sort and show.
	 */
	private ArrayList<Person> mEvents = new ArrayList<Person>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModuleName = getIntent().getStringExtra(getString(R.string.modulename));
		mModuleLabel = getIntent().getStringExtra(getString(R.string.modulelabel));
		getSupportActionBar().setTitle(mModuleLabel);
		try {
			mEvents = new RecordDao(this, mModuleName).getEvents();
		} catch (Exception e) {
			// Any exception from the load is only logged, and the screen then shows no rows.
			e.printStackTrace();
		}
		Collections.sort(mEvents, new Comparator<Person>() {
			@Override
			public int compare(Person a, Person b) {
				// Plain String comparison, so the order follows the text of the start dates,
				// character by character.
				return a.getStartDate().compareTo(b.getStartDate());
			}
		});
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<Person>(this, R.layout.list_unit, R.id.nameOfUnit, mEvents) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Person event = getItem(position);
				((TextView) row.findViewById(R.id.nameOfUnit)).setText(event.getContactName());
				((TextView) row.findViewById(R.id.numberOfUnit)).setText(event.getStartDate() + "  " + event.getDesc());
				// Calendar rows hide the action button of the shared list_unit layout.
				row.findViewById(R.id.action).setVisibility(View.GONE);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(CalendarView.this, DetailView.class);
				// The position indexes mEvents directly; the list has no header rows, so the two
				// line up.
				in.putExtra(getString(R.string.recordid), mEvents.get(position).getRecordid());
				in.putExtra(getString(R.string.recordname), mEvents.get(position).getContactName());
				in.putExtra(getString(R.string.modulename), mModuleName);
				in.putExtra(getString(R.string.modulelabel), mModuleLabel);
				startActivity(in);
			}
		});
		((FrameLayout) findViewById(R.id.framlaypout)).addView(list);
	}
}
