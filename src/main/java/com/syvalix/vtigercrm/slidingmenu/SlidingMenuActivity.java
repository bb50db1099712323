/*
 * Base activity for the CRM screens. It fills in the toolbar from intent extras, picking the
 * branch by the simple class name of the running subclass. It loads the module description list,
 * builds a navigation drawer of all modules from the local database, and optionally adds a banner
 * ad. In onCreate, initNavDrawer must run before the drawer listener is set and before the ad is
 * set up. It creates mDrawerLayout and mDrawerToggle, which later lifecycle callbacks also use.
 * Choosing a drawer item opens the module list screen for that module.
 */
package com.syvalix.vtigercrm.slidingmenu;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvalix.vtigercrm.AppRateing.AppRate;
import com.syvalix.vtigercrm.ListViewActivity;
import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.database.ModuleDao;
import com.syvalix.vtigercrm.database.ModuleData;
import com.syvalix.vtigercrm.database.ModuleDescDao;
import com.syvalix.vtigercrm.listview.adapter.SlideListAdapter;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.Person;
import com.syvalix.vtigercrm.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses read the protected fields filled in onCreate, so those values exist only once
 * super.onCreate has returned.
 */
public class SlidingMenuActivity extends AppCompatActivity implements NavDrawer.OnNavItemClickListener,
        View.OnClickListener {

    /**
     * List of modules from ModuleDao; the drawer adapter gets the same list, so a clicked row
     * position indexes straight into it.
     */
    private List<ModuleData> mData;
    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private ActionBarDrawerToggle mDrawerToggle;

    protected String mModuleName;
    protected String mModuleLabel;
    protected String mRecordName;
    /**
     * Filled only when mModuleName is non-null and the DAO query succeeds; otherwise it stays
     * null.
     */
    protected ArrayList<Person> modeDesc;
    protected ModuleDescDao moduleDescDao;

    protected String mRecordId;
    protected String mRelatedModuleName;
    protected String mMode;
    /**
     * Created only when the ad preference is false, so every lifecycle use below checks for null.
     */
    private AdView adView;


    Toolbar mToolbar;

    RelativeLayout mCustom;
    TextView mTitle;

    ImageButton maboutus, malert, msettings;
    ImageView mimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A window feature must be requested before setContentView; any exception here is
            // swallowed, and the layout is still set.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } catch (Exception e) {
            e.toString();
        }
        setContentView(R.layout.detailview);
        try {

            mimg = (ImageView) findViewById(R.id.img);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // The action bar content depends on which subclass is being shown.
            if (getClass().getSimpleName().equals("DetailView")) {

                // The extra keys in this branch come from string resources, but UpdateActivity and
                // ListViewRelatedActivity read literal keys. A caller must use the key that its
                // target screen reads. A subclass whose simple name matches no branch leaves these
                // fields null.
                mModuleName = getIntent().getStringExtra(getString(
                        R.string.modulename));
                mModuleLabel = getIntent().getStringExtra(getString(
                        R.string.modulelabel));
                mRecordName = getIntent().getStringExtra(getString(
                        R.string.recordname));
                mRecordId = getIntent()
                        .getStringExtra(getString(R.string.recordid));
                getSupportActionBar().setTitle(mModuleLabel);
                getSupportActionBar().setSubtitle(mRecordName);
                getSupportActionBar().setIcon(Utils.getImageByModuleName(mModuleName));

            }
            else if (getClass().getSimpleName().equals("ListViewActivity")) {

                mModuleName = getIntent().getStringExtra(getString(
                        R.string.modulename));
                mModuleLabel = getIntent().getStringExtra(getString(
                        R.string.modulelabel));

                getSupportActionBar().setIcon(Utils.getImageByModuleName(mModuleName));
                getSupportActionBar().setTitle(mModuleLabel);

            } else if (getClass().getSimpleName().equals("ListViewRelatedActivity")) {
                mModuleName = getIntent().getStringExtra(getString(
                        R.string.modulename));
                mModuleLabel = getIntent().getStringExtra(getString(
                        R.string.modulelabel));
                // This branch reads only the extras and does not touch the title, subtitle or
                // icon.
                mRelatedModuleName = getIntent().getStringExtra(
                        "relatedmodulename");
                mRecordId = getIntent().getStringExtra("recordId");

            } else if (getClass().getSimpleName().equals("UpdateActivity")) {

                mModuleName = getIntent().getStringExtra("mModuleName");
                mModuleLabel = getIntent().getStringExtra("mModuleLabel");
                mMode = getIntent().getStringExtra("mode");
                mRecordId = getIntent().getStringExtra("mRecordId");
                mRecordName = getIntent().getStringExtra("recordname");

                getSupportActionBar().setTitle(mModuleLabel);

                // With no record id, such as when a new record is being created, the subtitle is
                // cleared and only the module label shows.
                if (mRecordId != null) {
                    getSupportActionBar().setSubtitle(mRecordName);
                } else {
                    getSupportActionBar().setSubtitle("");
                }
                getSupportActionBar().setIcon(Utils.getImageByModuleName(mModuleName));

            } else if (getClass().getSimpleName()
                    .equals("AlertsDetailView")) {

                mModuleName = getIntent().getStringExtra(getString(
                        R.string.modulename));
                mModuleLabel = getIntent().getStringExtra(getString(
                        R.string.modulelabel));
                mRecordName = getIntent().getStringExtra(getString(
                        R.string.recordname));
                mRecordId = getIntent()
                        .getStringExtra(getString(R.string.recordid));
                getSupportActionBar().setTitle(mModuleLabel);

                getSupportActionBar().setSubtitle(mRecordName);

                getSupportActionBar().setIcon(Utils.getImageByModuleName(mModuleName));

            } else if (getClass().getSimpleName().equals("SearchViewActivity")) {
                mModuleName = getIntent().getStringExtra(getString(
                        R.string.modulename));
                mModuleLabel = getIntent().getStringExtra(getString(
                        R.string.modulelabel));
                getSupportActionBar().setTitle(mModuleLabel);

                getSupportActionBar().setSubtitle(mRecordName);

                getSupportActionBar().setIcon(Utils.getImageByModuleName(mModuleName));

            }




            // An SQLException from the DAO or from initNavDrawer leaves the try block. The drawer,
            // the ad and the auto-sync notice are then all skipped.
            if (mModuleName != null) {
                moduleDescDao = new ModuleDescDao(this, mModuleName);
                if (moduleDescDao != null) {
                    modeDesc = moduleDescDao.getModuleDesc();
                }
            }

            // Must precede the next line, which needs the mDrawerLayout and mDrawerToggle that
            // initNavDrawer assigns.
            initNavDrawer();
            initUI();
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // This is the device-wide auto-sync switch. When it is off, Utils shows an
            // informational notice in the layout.
            boolean isMasterSyncOn = ContentResolver.getMasterSyncAutomatically();
            if(!isMasterSyncOn)
            {
                Utils mutils = new Utils(this);
                mutils.showLayoutNotification("Auto sync is off, Please turn on from settings.", Utils.INFO);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }



    }

    /**
     * Adds a smart banner into container r1 only when the ad preference is false. The view starts
     * GONE and becomes VISIBLE only in onAdLoaded, so a failed load takes no space.
     */
    private void initUI() {
        AppPreference pref = AppPreference.getInstance(this);
        if (!pref.getAdSense()) {
            adView = new AdView(this);
            AdListener adlistener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            };
            adView.setAdListener(adlistener);
            adView.setVisibility(View.GONE);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            RelativeLayout mAdViewLay = ((RelativeLayout) findViewById(R.id.r1));
            mAdViewLay.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onNavClick(int position) {
        // The position comes from the drawer list and indexes mData. CLEAR_TOP finishes any
        // activities above an existing ListViewActivity instead of stacking another copy.
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("modulename", mData.get(position).moduleName);
        intent.putExtra("modulelabel", mData.get(position).moduleLabel);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Throws SQLException if the module list cannot be read; onCreate catches it, and the drawer
     * then has no toggle.
     */
    protected void initNavDrawer() throws SQLException {

        ModuleDao mModuleDao = new ModuleDao(this);

        mData = mModuleDao.getAllModuleList();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mListView = (ListView) findViewById(R.id.left_drawer);
        // The adapter also gets the current module name, which is null for screens that carry
        // none.
        mListView.setAdapter(new SlideListAdapter(mData, this, mModuleName));

        // Passes this activity as the item-click listener, so drawer selections arrive in
        // onNavClick.
        new NavDrawer(this).setUpNavDrawer(mDrawerLayout, mListView, this);

        // Ties the toggle to the toolbar; the same string serves as both the open and close
        // description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name,
                R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {

                // Animates mimg's right padding from its current value to 0 over 100 ms. For
                // example, after a slide has left it at 15, closing shrinks it 15 to 0.
                ValueAnimator rightPaddingAnimator = ValueAnimator.ofInt(mimg.getPaddingRight(), 0);
                rightPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mimg.setPadding(0, 0, (Integer) valueAnimator.getAnimatedValue(), 0);
                    }
                });
                rightPaddingAnimator.setDuration(100);
                rightPaddingAnimator.start();

                // Asks the system to rebuild the options menu after the drawer state changes.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Each slide callback starts a new 100 ms animator toward 15. Once the padding
                // reaches 15, later ones animate from 15 to 15, so the padding holds steady while
                // dragging.
                ValueAnimator rightPaddingAnimator = ValueAnimator.ofInt(mimg.getPaddingRight(), 15);
                rightPaddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mimg.setPadding(0, 0, (Integer) valueAnimator.getAnimatedValue(), 0);
                    }
                });
                rightPaddingAnimator.setDuration(100);
                rightPaddingAnimator.start();

                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Turning off the indicator and clearing the navigation icon leave the toolbar with no
        // drawer button. The toggle still receives the drawer events above.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mToolbar.setNavigationIcon(null);

    }

    @Override
    public void setTitle(CharSequence title) {
        getActionBar().setTitle(title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the toggle with the restored drawer state. It is null when onCreate failed before
        // initNavDrawer finished.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            // Passes the new configuration to the toggle so it can update its state.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreference pref = AppPreference.getInstance(this);
        // When the ad preference is true, the whole r1 container is hidden. adView was never
        // created in that case.
        if (pref.getAdSense()) {
            findViewById(R.id.r1).setVisibility(View.GONE);
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before the superclass pause and destroyed before the superclass
            // destroy.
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
    protected void onStart() {
        super.onStart();

        AppPreference appPreference = AppPreference.getInstance(this);
        // onStart counts every return to the foreground, including coming back from another
        // activity, not only cold launches.
        appPreference.saveLaunchCount(appPreference.getLaunchCount() + 1);

        // With a zero-day minimum, only the five-launch threshold limits when the rating prompt
        // can appear.
        new AppRate(this)
                .setMinDaysUntilPrompt(0)
                .setMinLaunchesUntilPrompt(5)
                .init();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
