package com.syvalix.vtigercrm.listview;

/**
 * Mutable holder for one displayed field: its name, id, label, UI type and icon resource; the
 * constructor's value argument becomes fieldId.
 */
public class Composer
{
		final public static String TAG = Composer.class.getSimpleName();

		public String fieldName;
		public String fieldId;
		public String fieldLabel;
		public String uiType;
		public int mIcon;

		public Composer( String name, String value, String label, String uitype, int icon ){
				fieldName = name;
				fieldId = value;
				fieldLabel = label;
				uiType = uitype;
				mIcon = icon;
		}
}
