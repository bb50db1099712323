/*
 * Callback receiving an item's old and new index after rearranging.
 */
package com.syvalix.vtigercrm.views;

public interface OnRearrangeListener {
	public abstract void onRearrange(int oldIndex, int newIndex);
}
