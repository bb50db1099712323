/*
 * Keeps one module row's icon and label views for reuse.
 */
package com.syvalix.vtigercrm.listview.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHoloder {
	ImageView icon;
	TextView moduleLabel;
}
