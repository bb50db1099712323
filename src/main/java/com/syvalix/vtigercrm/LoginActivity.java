/*
 * Signs a user in to a CRM instance and registers the result with the Android account system.
 * onCreate fills the URL, username and password fields from AppPreference. It plays a 3 second
 * slide of two captions, then fades in the accounts layout, and jumps straight to ModuleView when
 * a login flag is already saved. onLogin checks the URL and runs the Saripaar validator, and only
 * when the validate flag ends up true it starts a MyAsyncTask whose doInBackground calls
 * ServerUtils.loginToVtigerInstance. A parsed response fills mSession, mUserId and vtVersion,
 * finishLogin saves them and creates or updates the account, and onPostExecuteConcluded opens
 * ModuleView once mSession is set.
 */
package com.syvalix.vtigercrm;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.syvalix.vtigercrm.callback.MyAsyncTask;
import com.syvalix.vtigercrm.callback.MyRunnable;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;
import com.syvalix.vtigercrm.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends AccountAuthenticatorActivity implements MyAsyncTask.MyAsyncTaskListener, Validator.ValidationListener {

	private AccountManager mAccountManager;
	/**
	 * The Saripaar order values decide which failing field is reported first: URL, then user name,
	 * then the password rules.
	 */
	@Required(order = 1, messageResId = R.string.validate_ins_url)
	private EditText mInstanceURL;
	private Utils mUtils;
	@Required(order = 2, messageResId = R.string.validate_user)
	private EditText mUserName;
	@Password(order = 3)
	@Required(order = 4, messageResId = R.string.validate_pass)
	private EditText mPassword;
	private TextView txtShareIt, txtSharewords;
	private TranslateAnimation trans1, trans2;

	private LinearLayout layoutAccounts;
	private String mSession;
	private Validator mValidator;
	/**
	 * Set by the validation callbacks and read by onLogin right after validate() returns.
	 */
	private boolean validate;
	private String vtVersion;
	private String mUserId;

	private String mUsername;

	/**
	 * True when the launching intent carried no username extra, in which case finishLogin adds a
	 * new account instead of only updating the password.
	 */
	protected boolean mRequestNewAccount = false;

	private Animation animFadeIn;


	/**
	 * Fallback periodic sync interval handed to addPeriodicSync, which counts in seconds, so 900
	 * means every 15 minutes.
	 */
	private static long syncFreq = 900;
	public static final String PARAM_USERNAME = "username";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mAccountManager = AccountManager.get(this);
		mUsername = getIntent().getStringExtra(PARAM_USERNAME);
		mRequestNewAccount = mUsername == null;

		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		mUtils = new Utils(this);
		mUserName = (EditText) findViewById(R.id.userInput);
		mPassword = (EditText) findViewById(R.id.passInput);
		mInstanceURL = (EditText) findViewById(R.id.urlInput);

		txtShareIt = (TextView) findViewById(R.id.txt_shareIt);
		txtSharewords = (TextView) findViewById(R.id.txt_shareWorld);
		layoutAccounts = (LinearLayout)findViewById(R.id.layout_accounts);
		// Each field is prefilled from preferences, falling back to an empty string when nothing
		// was saved.
		mInstanceURL.setText(AppPreference.getInstance(this).getInstanceURL() != null ? AppPreference.getInstance(this).getInstanceURL() : "");
		mUserName.setText(AppPreference.getInstance(this).getUsername() != null ? AppPreference.getInstance(this).getUsername() : "");
		mPassword.setText(AppPreference.getInstance(this).getPassword() != null ? AppPreference.getInstance(this).getPassword() : "");

		startMoving();
		startFadeIn();


		// Loaded after startFadeIn has been scheduled, which still works because the posted
		// runnable reads this field only 3000 ms later.
		animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		// A saved login flag skips this screen, and finish removes it so Back does not return
		// here.
		if(AppPreference.getInstance(this).getIsLogin()){
			Intent intent = new Intent(LoginActivity.this,ModuleView.class);
			startActivity(intent);
			finish();
		}

	}

	private void startMoving() {
		// trans1 moves the first caption up by 27% of the parent's height and trans2 moves the
		// second down by 25%, both over 3000 ms; setFillAfter keeps each view at its end position
		// instead of snapping back.
		trans1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, -0.27f);
		trans2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.25f);

		trans1.setDuration(3000);
		trans1.setFillAfter(true);
		trans1.setInterpolator(new AccelerateDecelerateInterpolator());
		txtShareIt.setAnimation(trans1);
		txtShareIt.setVisibility(View.VISIBLE);

		trans2.setDuration(3000);
		trans2.setFillAfter(true);
		trans2.setInterpolator(new AccelerateDecelerateInterpolator());
		txtSharewords.setAnimation(trans2);
		txtSharewords.setVisibility(View.VISIBLE);
	}

	private void startFadeIn() {
		Handler handler = new Handler();
		// The 3000 ms delay matches the caption slide duration, so the accounts layout appears as
		// the captions settle.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				layoutAccounts.setVisibility(View.VISIBLE);
				layoutAccounts.startAnimation(animFadeIn);
			}
		}, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending Crouton notifications for this activity when it is destroyed.
		Crouton.cancelAllCroutons();
	}



	/**
	 * Persists the typed credentials and the server values from doInBackground, then registers the
	 * account. For a new account it adds the account with the password and turns on automatic sync
	 * for the data provider authority. It then schedules a periodic sync using the saved interval
	 * converted by Utils.syncTime, or syncFreq when none is saved, and stores authToken under the
	 * "Full access" token type. Otherwise only the password of the existing account is replaced.
	 */
	private void finishLogin(String authToken) {
		AppPreference.getInstance(this).SaveInstanceURL(mInstanceURL.getText().toString());
		AppPreference.getInstance(this).savePassword(mPassword.getText().toString());
		AppPreference.getInstance(this).saveUsername(mUserName.getText().toString());
		AppPreference.getInstance(this).saveSession(mSession);
		AppPreference.getInstance(this).saveIsLogin(true);
		AppPreference.getInstance(this).saveVtVersion(vtVersion);
		AppPreference.getInstance(this).saveUserId(mUserId);
		final Account account = new Account(mUserName.getText().toString(), "com.syvalix.vtigercrm");
		if (mRequestNewAccount) {
			mAccountManager.addAccountExplicitly(account, mPassword.getText().toString(), null);
			String syncTime = AppPreference.getInstance(this).getSyncDataTimeInterval();
			ContentResolver.setSyncAutomatically(account, "com.syvalix.vtigercrm.data.provider", true);
			ContentResolver.addPeriodicSync(account, "com.syvalix.vtigercrm.data.provider", new Bundle(),
					syncTime != null ? Utils.syncTime(syncTime) : syncFreq);
			mAccountManager.setAuthToken(account,"Full access",authToken);
		} else {
			mAccountManager.setPassword(account, mPassword.getText().toString());
		}
		// The account name and type reach an AccountManager caller through
		// setAccountAuthenticatorResult and a regular caller through setResult.
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, mUserName.getText().toString());
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.syvalix.vtigercrm");
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);

	}

	@Override
	public void onPreExecuteConcluded() {

	}

	@Override
	public void onPostExecuteConcluded(String string) {
		// Opening the module screen depends on doInBackground having stored a session; after a
		// failed first attempt mSession stays null and the user remains here.
		if (mSession != null) {

			Intent intent = new Intent(this, ModuleView.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void doInBackground() {
		try {
			// The response must hold "session", "userid" and "vtiger_version";
			// JSONObject.getString throws when one is absent, which lands in the catch below.
			JSONObject jsobj = ServerUtils.loginToVtigerInstance(mUserName.getText().toString(),mPassword.getText().toString(),mInstanceURL.getText().toString());
			mSession = jsobj.getString("session");
			// The server's user id is stored with "19x" put in front of it, so "5" becomes "19x5".
			mUserId = "19x"+ jsobj.getString("userid");
			vtVersion = jsobj.getString("vtiger_version");
			if(mSession!=null){
				finishLogin(mSession);
			}
		} catch (Exception e) {
			// The exception message is handed to MyRunnable and posted with runOnUiThread so the
			// alert is shown on the main thread.
			MyRunnable runnable = new MyRunnable(this);
			runnable.setData(e.getMessage(), Utils.ALERT);
			runOnUiThread(runnable);

		}
	}

	public void onLogin(View view) {
		// A URL that URLUtil does not accept stops here with a notification, before the field
		// validators run.
		if(!URLUtil.isValidUrl(mInstanceURL.getText().toString())){
			mUtils.showLayoutNotification(getString(R.string.valid_url), Utils.ALERT);
		}else {
			mValidator.validate();
			// validate is only true if onValidationSucceeded ran during this validate() call; a
			// failed check leaves the task unstarted.
			if (validate) {
				MyAsyncTask aTask = new MyAsyncTask(this);
				aTask.setListener(this);
				aTask.execute();
			}
		}
	}

	public void preValidation() {

	}

	@Override
	public void onValidationSucceeded() {
		validate = true;
	}

	/**
	 * Focuses an EditText that failed and shows the rule's message as its inline error; any other
	 * view gets a short Toast and a console line instead.
	 */
	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		validate = false;
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			System.out.println(message);
		}
	}

	public void onValidationCancelled() {

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
