/*
 * Shows a list of Person records in a dialog and acts on the tapped one in one of two modes chosen
 * by the type view string. In "related" mode a tap opens ListViewRelatedActivity for that record;
 * in any other mode the tapped record's name and id go to UpdateActivity.updateField together with
 * the field name and position given at construction. Every tap and the Cancel button close the
 * dialog.
 */
package com.syvalix.vtigercrm.listview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvalix.vtigercrm.ListViewRelatedActivity;
import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.UpdateActivity;
import com.syvalix.vtigercrm.listview.adapter.ListAdapter;
import com.syvalix.vtigercrm.supportclasses.ItemClickSupport;
import com.syvalix.vtigercrm.utils.CustomLinearLayoutManager;
import com.syvalix.vtigercrm.utils.Person;

import java.util.ArrayList;

public class ListDialogFragment extends DialogFragment {
    
	private RecyclerView mList;
	private ArrayList<Person> recordList;
	/**
	 * Set only by the UpdateActivity constructor; the other constructor leaves it null, and the
	 * layout manager then uses mFragCon instead.
	 */
	UpdateActivity mCon;
	FragmentActivity mFragCon;
	String mFieldName;
	/**
	 * Position of the field being edited, handed back to updateField along with mFieldName.
	 */
	int mPosition;
	private String mModuleName,mTypeView;
	CustomLinearLayoutManager manager;


	/**
	 * This constructor leaves mTypeView null, so onCreateView dismisses the dialog at once.
	 */
	public ListDialogFragment(){}

	public ListDialogFragment(UpdateActivity mContext, ArrayList<Person> recordList,String fieldName, int fieldPostion, String moduleName,String typeView)
	{
		mCon = mContext;
		mFieldName = fieldName;
		mPosition = fieldPostion;
		this.recordList = recordList;
		mModuleName = moduleName;
		mTypeView = typeView;
	}

	@SuppressLint("ValidFragment") public ListDialogFragment(FragmentActivity mContext, ArrayList<Person> personList,String modulename,String typeView)
	{
		mFragCon = mContext;
		this.recordList = personList;
		mTypeView = typeView;
		mModuleName = modulename;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // setStyle has to run here, before the dialog is built, for the DialogTheme style to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Recreated by the system (rotation or restore), the dialog has lost its records and
		// caller, so it closes. "related" shows a fixed title, and any other value shows the
		// module name.
		if(mTypeView == null) {
			dismiss();
			return null;
		}
		if(mTypeView.equals("related")) {
			getDialog().setTitle(R.string.related_record);
		}else{
			getDialog().setTitle(mModuleName);
		}

		View v = inflater.inflate( R.layout.dialog_listview, container);
	
		mList = (RecyclerView)v.findViewById( R.id.list);
		if (mCon != null) {
			manager = new CustomLinearLayoutManager(mCon);
		}else{
			manager = new CustomLinearLayoutManager(mFragCon);
		}
		mList.setHasFixedSize(true);
		mList.setLayoutManager(manager);
		Button cancelButt = (Button)v.findViewById( R.id.cancelButt);
		// Without records no adapter is set and the list stays empty.
		if(recordList!=null){
			mList.setAdapter(new ListAdapter(getActivity(), R.layout.list_unit, recordList,mTypeView));
		}
		EnhanceUI();

		ItemClickSupport.addTo(mList).setOnItemClickListener(
				new ItemClickSupport.OnItemClickListener() {
					@Override
					public void onItemClicked(RecyclerView recyclerView, int position, View v) {
						try{
							if(mTypeView.equals("related")) {
								// The related activity receives this dialog's module name plus the
								// tapped record's module name, label and id.
								Intent intent = new Intent(getActivity(),ListViewRelatedActivity.class);
								intent.putExtra("modulename" ,mModuleName);
								intent.putExtra("relatedmodulename" ,recordList.get(position).getModuleName());
								intent.putExtra("modulelabel", recordList.get(position).getContactName());
								intent.putExtra("recordId", recordList.get(position).getRecordid());
								getDialog().dismiss();
								startActivity(intent);
							}else{
								mCon.updateField(recordList.get(position).getContactName(),
										recordList.get(position).getRecordid(), mFieldName, mPosition );
							}
						}catch(Exception e){
			 				// A failure while handling a tap is only printed; the dialog is still
			 				// dismissed below.
			 				e.printStackTrace();
						}
						getDialog().dismiss();
					}
				}
		);
		
		cancelButt.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
		return v;
	}

	private void EnhanceUI(){
	}
}
