/*
 * Loads one page of records for a module and shows them in a ListDialogFragment for choosing a
 * reference. Constructing the object starts the work at once: the MyAsyncTask it starts calls this
 * listener's doInBackground. That method fetches the list through Utils and then shows the dialog
 * on the UI thread. The field name, position and module are handed to the dialog unchanged.
 */
package com.syvalix.vtigercrm.CRM;

import android.support.v4.app.FragmentManager;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.UpdateActivity;
import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.listview.ListDialogFragment;
import com.syvalix.vtigercrm.utils.Page;
import com.syvalix.vtigercrm.utils.Person;
import com.syvalix.vtigercrm.utils.Utils;

import java.util.ArrayList;

public class CRMReferenceUiType implements MyAsyncTask.MyAsyncTaskListener {

    private UpdateActivity mContext;
    private Utils mUtils;
    private int mPosition;
    private String mFieldName;
    private String mModuleName;


    public CRMReferenceUiType(UpdateActivity editViewFragment, String moduleName, int position, String fieldName) {

        this.mContext = editViewFragment;
        this.mModuleName = moduleName;
        this.mUtils = new Utils(editViewFragment);
        this.mPosition = position;
        this.mFieldName = fieldName;

        // Fetching starts in the constructor, so callers need no further call, and every field
        // must be set before this line.
        this.getData();
    }

    private void getData() {
        MyAsyncTask aTask = new MyAsyncTask(this.mContext);
        aTask.setListener(this);
        aTask.execute();
    }

    /**
     * Nothing runs before or after the task here, because the dialog is shown from doInBackground
     * itself.
     */
    @Override
    public void onPreExecuteConcluded() {
    }

    @Override
    public void onPostExecuteConcluded(String result) {

    }

    @Override
    public void doInBackground() {
        // The page size comes from the page_size string resource, which must parse as an integer
        // or parseInt throws.
        Page page = new Page(Integer.parseInt(this.mContext.getResources().getString(R.string.page_size)));
        ArrayList<Person> recordList = this.mUtils.getListRecordData(this.mModuleName, true, page);
        final FragmentManager fm = this.mContext.getSupportFragmentManager();
        final ListDialogFragment secondDialog = new ListDialogFragment(mContext, recordList, mFieldName, mPosition, mModuleName, "record");
        // The records load on the worker thread; the dialog is shown on the main thread.
        this.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondDialog.show(fm, "secondDialog");
            }
        });
    }
}
