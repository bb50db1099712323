/*
 * Account authenticator for the app's account type. addAccount does not create an account itself;
 * it returns an intent for AuthenticatorActivity, which the account framework starts. getAuthToken
 * logs in again with the account's stored password through NetworkUtilities and returns the
 * session string from the JSON reply as the token. The other operations either refuse or return
 * nothing.
 */
package com.syvalix.vtigercrm.sync.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvalix.vtigercrm.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts of type com.syvalix.vtigercrm: adding one opens AuthenticatorActivity, a token is a
 * session got by logging in with the stored credentials.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(mContext, AuthenticatorActivity.class);
        // The caller's response is passed on with the intent, which is how the started activity
        // can return its result to the caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        Bundle result = new Bundle();
        try {
            // A fresh login is made on every token request; this method keeps no token.
            String password = AccountManager.get(mContext).getPassword(account);
            JSONObject login = new JSONObject(new NetworkUtilities(mContext).authenticate(account.name, password));
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, Utils.ACCOUNT_TYPE);
            // getString throws JSONException when the reply has no session field, and the catch
            // below then takes over.
            result.putString(AccountManager.KEY_AUTHTOKEN, login.getString("session"));
        } catch (JSONException | RuntimeException e) {
            // On failure the bundle carries KEY_ERROR_MESSAGE instead of a token; the name and
            // type may already be in it.
            result.putString(AccountManager.KEY_ERROR_MESSAGE, e.getMessage());
        }
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing properties is not supported, so this throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Reports that the account has none of the requested features.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
