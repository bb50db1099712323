package com.syvalix.vtigercrm.callback;

import com.syvalix.vtigercrm.database.ModuleData;

import java.util.List;

/**
 *	AsyncTaskCompleteListener is the interface for TaskCompleted To get callback on main thread after completion of asynchronous task
 */

public interface AsyncTaskCompleteListener<T> {

	void onTaskComplete(T result);

	/**
	 * Receives the module rows read from the local database, separate from onTaskComplete.
	 */
	void onDBComplete(List<ModuleData> allModules);

}
