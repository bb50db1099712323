package com.syvalix.vtigercrm.sync.authenticator;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;
import android.widget.Toast;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.utils.AppPreference;

/**
 * Activity which tells the user the login state by a toast and closes at once.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {



	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		AppPreference pref= AppPreference.getInstance(this);
		
		// The toast depends only on the stored login flag. The activity finishes at once in both
		// cases.
		if(!pref.getIsLogin()){
			Toast.makeText(this,"Please get login from anCRM App.",3000).show();
		}
		else
		{
			Toast.makeText(this,getResources().getString(R.string.toast_sync_adapter),3000).show();
		}
		finish();
		
	}

}
