/*
 * BaseAdapter over a list of modules. Each list_header row shows a module's label and an icon that
 * Utils.getImageByModuleName picks from the module name. Rows use the holder pattern, with a
 * ViewHoloder stored as the row's tag.
 */
package com.syvalix.vtigercrm.listview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.database.ModuleData;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.List;

public class SlideListAdapter extends BaseAdapter {

	private List<ModuleData> mData = null;
	private Context mCtx;
	private String mCurrentModule;

	public SlideListAdapter(List<ModuleData> data, Context con, String module) {

		mData = data;
		mCtx = con;
		mCurrentModule = module;
	}

	@Override
	public int getCount() {

		// The list passed to the constructor must not be null.
		return mData.size();
	}

	@Override
	public Object getItem(int index) {

		return mData.get(index);
	}

	@Override
	public long getItemId(int index) {

		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewRow = convertView;
		// Any exception while binding is printed, and the row is still returned, possibly without
		// its label or icon set.
		try {
			ViewHoloder holder = new ViewHoloder();
			// A new row is inflated and its views looked up once; padding is set only here, and
			// recycled rows keep it. A recycled row gets its holder back from the tag.
			if (viewRow == null) {
				viewRow = inflater.inflate(R.layout.list_header, parent, false);

				holder.moduleLabel = (TextView) viewRow
						.findViewById(R.id.textView1);
				holder.moduleLabel.setPadding(2, 12, 0, 0);
				holder.icon = (ImageView) viewRow
						.findViewById(R.id.imageView1);

				viewRow.setTag(holder);
			} else {
				holder = (ViewHoloder) viewRow.getTag();
			}

			holder.moduleLabel.setText(mData.get(index).moduleLabel);
			holder.moduleLabel.setGravity(Gravity.CENTER_VERTICAL);
			holder.icon.setImageResource(Utils.getImageByModuleName(mData
					.get(index).moduleName));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return viewRow;
	}
}
