/*
 * Searches records of the current module, using mModuleName and mModuleLabel inherited from
 * SlidingMenuActivity. onCreate adds an AmazingListView to the frame layout and creates a
 * RecordDao. The options menu expands a SearchView at once, and each non-blank text change builds
 * a new SearchViewDataPagination and a new PaginationSearchAdapter for it. Closing the search view
 * finishes the activity.
 */
package com.syvalix.vtigercrm;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.listview.AmazingListView;
import com.syvalix.vtigercrm.listview.SearchViewDataPagination;
import com.syvalix.vtigercrm.listview.adapter.PaginationSearchAdapter;
import com.syvalix.vtigercrm.slidingmenu.SlidingMenuActivity;

import java.sql.SQLException;

public class SearchViewActivity extends SlidingMenuActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private AmazingListView lsComposer;
    private PaginationSearchAdapter adapter;
    private RecordDao recordDao;
    private SearchView mSearchView;
    private SearchViewDataPagination pvDataPagination;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        dbOperation();
    }

    void initUI() {
        FrameLayout framlaypout = (FrameLayout) findViewById(R.id.framlaypout);
        AmazingListView aListView = new AmazingListView(this);

        // A string resource id is reused as the view id so the list can be found again with
        // findViewById; lsComposer ends up as the same object as aListView.
        aListView.setId(R.string.lsComposer1);
        framlaypout.addView(aListView);

        lsComposer = (AmazingListView) findViewById(R.string.lsComposer1);
        lsComposer.setLoadingView(getLayoutInflater().inflate(R.layout.loading_view, null));
    }


    void dbOperation() {
        // Built with the inherited mModuleName, read after super.onCreate has run.
        recordDao = new RecordDao(this, mModuleName);
    }

    void listAdapter() throws SQLException {
        lsComposer.setAdapter(adapter = new PaginationSearchAdapter(this, mModuleName, mModuleLabel, pvDataPagination));
        EnhanceUI();
        // The page hint depends on whether RecordDao.get() returns any records for the module, not
        // on how many match the query.
        if (recordDao.get().size() == 0) {
            adapter.notifyNoMorePages();
        } else {
            adapter.notifyMayHaveMorePages();
        }

    }

    public void deletedItem() {
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean onClose() {
        finish();
        // Returning false leaves the SearchView's own close handling in place after the activity
        // is finished.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submit itself; results already update on
        // every text change.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Blank or whitespace-only text leaves the current results unchanged; any exception
            // from building the adapter is only printed.
            if (newText.trim().length() > 0) {

                pvDataPagination = new SearchViewDataPagination(mModuleName, SearchViewActivity.this, newText);
                listAdapter();
                deletedItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void EnhanceUI() {
        // Three identical light gray stops, so the 2 pixel divider draws as a solid line.
        int[] colors = {Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3"), Color.parseColor("#D3D3D3")};
        lsComposer.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
        lsComposer.setDividerHeight(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_websearch);
        mSearchView = (SearchView) searchItem.getActionView();

        if (mSearchView != null) {
            searchView(searchItem);
        }
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (mSearchView != null) {
            mSearchView.requestFocus();

        }
        return super.onPrepareOptionsMenu(menu);

    }

    private void searchView(MenuItem searchItem) {
        mSearchView.setQueryHint("Search for " + mModuleLabel);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        // Expanding the item opens the search field as soon as the menu is created.
        searchItem.expandActionView();

    }


}
