/*
 * Contract for CRM fields: getView builds the widget for a mode and id, and getValue reads its
 * string back.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class TigerField
{

	public abstract View getView(FragmentActivity context, String Mode,int index)  throws Exception;

	public abstract String  getValue(View view) throws Exception;

}
