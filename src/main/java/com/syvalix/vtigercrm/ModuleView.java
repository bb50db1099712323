/*
 * Shows the CRM modules as a three-column grid and routes taps to the matching module list.
 * onCreate optionally adds a banner ad, sets up the grid and buttons, then starts a MyAsyncTask.
 * Its doInBackground reads modules from ModuleDao, or, when that table is empty, logs in and
 * fetches them through ServerUtils. Either path ends in onTaskComplete or onDBComplete, which on
 * the UI thread append to moduleLabels and build a GridAdapter from matching label and name lists.
 * A tap uses its position to pick a label from moduleLabels, looks the module up in the ORMLite
 * table ordered by modSequence, and opens ListViewActivity with its name, label and sequence.
 */
package com.syvalix.vtigercrm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.syvalix.vtigercrm.AppRateing.AppRate;
import com.syvalix.vtigercrm.callback.AsyncTaskCompleteListener;
import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.database.DatabaseHelper;
import com.syvalix.vtigercrm.database.ModuleDao;
import com.syvalix.vtigercrm.database.ModuleData;
import com.syvalix.vtigercrm.supportclasses.ItemClickSupport;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;
import com.syvalix.vtigercrm.views.GridAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleView extends OrmLiteBaseActivity<DatabaseHelper> implements AsyncTaskCompleteListener<String>,MyAsyncTask.MyAsyncTaskListener,View.OnClickListener {

    Toolbar mToolbar;
    /**
     * Grid positions map to this list by index, since each label is added here in the same loop
     * that fills the adapter's label list.
     */
    ArrayList<String> moduleLabels = new ArrayList<>();
    GridLayoutManager manager;
    GridAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Points to this activity itself, set in onCreate; doInBackground reports its result through
     * it.
     */
    private AsyncTaskCompleteListener<String> callback;
    public static final long SECONDS_PER_MINUTE = 5L;
    public static final long MILLISECONDS_PER_SECOND = 1000L;
    public static final long SYNC_INTERVAL_IN_MINUTES = 60L;
    private ModuleDao mModuleDao;
    Utils utils;
    ImageButton malert, msettings, maboutus;
    private AdView adView;


    public ModuleView() {
        utils = new Utils(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moduleview);

        // The ad is built only when the getAdSense preference is false.
        if (!AppPreference.getInstance(ModuleView.this).getAdSense()){
            adView = new AdView(this);

            AdListener adListener = new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);

                }
            };
            adView.setAdListener(adListener);
            // Kept GONE until onAdLoaded makes it visible, so no empty banner space shows while a
            // request is pending or when it fails.
            adView.setVisibility(View.GONE);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.r1);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }




        mModuleDao = new ModuleDao(this);
        malert = (ImageButton) findViewById(R.id.alert);
        msettings = (ImageButton) findViewById(R.id.setting);
        maboutus = (ImageButton) findViewById(R.id.aboutus);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // 3 is the number of columns in the grid.
        manager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Matches are ordered by modSequence, so list.get(0) is the one with the lowest
                // sequence when a label occurs more than once; a row for the label must exist or
                // get(0) throws.
                RuntimeExceptionDao<ModuleData, Integer> moduleDao = getHelper().getModuleDataDao();
                QueryBuilder<ModuleData, Integer> queryBuilder = moduleDao.queryBuilder();
                try {
                    queryBuilder.where().eq("moduleLabel", moduleLabels.get(position));
                    queryBuilder.orderBy("modSequence", true);
                    List<ModuleData> list = queryBuilder.query();
                    Intent intent = new Intent(ModuleView.this, ListViewActivity.class);
                    intent.putExtra("modulename", list.get(0).moduleName);
                    intent.putExtra("modulelabel", list.get(0).moduleLabel);
                    intent.putExtra("modsequence", list.get(0).modSequence);
                    startActivity(intent);

                } catch (SQLException e) {
                    e.printStackTrace();
                }


            }
        });
        malert.setOnClickListener(this);
        msettings.setOnClickListener(this);
        maboutus.setOnClickListener(this);
        callback = this;
        MyAsyncTask aTask = new MyAsyncTask(this);
        aTask.setListener(this);
        aTask.execute();
    }

    @Override
    public void onTaskComplete(final String result) {
        final ArrayList<String> mlabel = new ArrayList<>();
        final ArrayList<String> mname = new ArrayList<>();

        // Parsing and the adapter update run on the main thread because addInRecyclerView touches
        // the RecyclerView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects a body shaped like
                    // {"result":{"modules":[{"label":..,"name":..},..]}}; a missing key throws
                    // JSONException, which is shown as an alert.
                    JSONArray jsonmArray = jsonObject.getJSONObject("result").getJSONArray("modules");
                    for (int i = 0; i < jsonmArray.length(); i++) {
                        // Each module is saved with its array index as sequence, so the third
                        // entry gets 2, the value the tap handler orders by.
                        mModuleDao.insertIntoModuleDB(jsonmArray.getJSONObject(i).getString("label"), jsonmArray.getJSONObject(i).getString("name"), i);
                        mlabel.add(jsonmArray.getJSONObject(i).getString("label"));
                        mname.add(jsonmArray.getJSONObject(i).getString("name"));
                        moduleLabels.add(jsonmArray.getJSONObject(i).getString("label"));
                        System.gc();
                    }
                    addInRecyclerView(mlabel, mname);

                } catch (JSONException e) {
                    e.printStackTrace();
                    new Utils(ModuleView.this).showLayoutNotification(e.getMessage(), Utils.ALERT);
                }
            }
        });

    }

    /**
     * Builds the grid from modules already stored, in the order getAllModuleList returns them,
     * without a network call.
     */
    @Override
    public void onDBComplete(final List<ModuleData> list) {

        final ArrayList<String> mlabel = new ArrayList<>();
        final ArrayList<String> mname = new ArrayList<>();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ModuleData module : list) {
                    mlabel.add(module.moduleLabel);
                    mname.add(module.moduleName);
                    moduleLabels.add(module.moduleLabel);
                }
                addInRecyclerView(mlabel, mname);
            }
        });
    }

    private void addInRecyclerView(ArrayList<String> l, ArrayList<String> n) {
        // A new adapter replaces any earlier one rather than updating it.
        adapter = new GridAdapter(this, l, n);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start raises the stored launch count by one before AppRate is configured with no
        // minimum days and a minimum of 5 launches.
        AppPreference.getInstance(ModuleView.this).saveLaunchCount(AppPreference.getInstance(ModuleView.this).getLaunchCount() + 1);
        new AppRate(this)
                .setMinDaysUntilPrompt(0)
                .setMinLaunchesUntilPrompt(5)
                .init();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPreExecuteConcluded() {

    }

    @Override
    public void onPostExecuteConcluded(String string) {

    }

    @Override
    public void doInBackground() {
        try {
            // An empty module table is what triggers the server fetch; once onTaskComplete has
            // stored modules, later launches read them from the database.
            if (mModuleDao.getAllModuleList().size() == 0) {

                // The session, username, password and instance URL saved by the login screen are
                // passed to ServerUtils.
                callback.onTaskComplete(ServerUtils.loginAndFetchModules(AppPreference.getInstance(this).getSession(), AppPreference.getInstance(this).getUsername(),
                        AppPreference.getInstance(this).getPassword(),
                        AppPreference.getInstance(this).getInstanceURL()));

            } else {
                callback.onDBComplete(mModuleDao.getAllModuleList());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported as the text Utils.getErrorMessage derives from the exception
            // message.
            Utils utils = new Utils(this);
            utils.showLayoutNotification(utils.getErrorMessage(e.getMessage()), Utils.ALERT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so if the preference has turned true since onCreate the ad
        // container r1 is hidden.
        if (AppPreference.getInstance(ModuleView.this).getAdSense()) {
            findViewById(R.id.r1).setVisibility(View.GONE);
        }

        // adView is null when no ad was created, so pause, resume and destroy are only forwarded
        // when it exists.
        if (adView != null) {
            adView.resume();

        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert:
                Intent intent = new Intent(ModuleView.this, AlertsListViewActivity.class);
                // The alerts screen receives the "fetchAllAlert" extra with the same string as key
                // and value.
                intent.putExtra("fetchAllAlert", "fetchAllAlert");
                startActivity(intent);
                break;
            case R.id.setting:
                Intent in = new Intent(ModuleView.this, Setting.class);
                startActivity(in);
                break;
            case R.id.aboutus:
                Intent ini = new Intent(ModuleView.this, AboutUs.class);
                startActivity(ini);
                break;
        }

    }
}
