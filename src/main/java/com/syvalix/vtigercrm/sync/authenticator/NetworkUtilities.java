package com.syvalix.vtigercrm.sync.authenticator;

import android.content.Context;
import android.util.Log;

import com.syvalix.vtigercrm.utils.AppPreference;
import com.syvalix.vtigercrm.utils.ServerUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * <p>Provides utility methods for communicating with the server.</p>
 *
 */
public final class NetworkUtilities {
    /** Timeout (in ms) we specify for each http request */
    public static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000;
    private Context mCtx;
    public NetworkUtilities(Context ctx)
    {
    	this.mCtx=ctx;
    }

    /**
     * Creates an HttpClient with the request timeouts set.
     */
    public static HttpClient getHttpClient() {
        // The same 30 s limit applies to connecting, to waiting between reads on the socket, and
        // to getting a connection from the manager.
        HttpClient httpClient = new DefaultHttpClient();
        final HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
        ConnManagerParams.setTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
        return httpClient; 
    }

    /**
     * Logs in to the Vtiger instance with the credentials stored in the
     * preferences; the given username and password are not used.
     *
     * @param username The user's username
     * @param password The user's password
     * @return String The server's login response as JSON text.
     * @throws RuntimeException with the server's message when the login fails.
     */	
	public String authenticate(String username, String password) {
 
    	// The username, password and instance URL all come from preferences. The method parameters
    	// are ignored, so callers cannot log in with other values.
    	AppPreference apps = AppPreference.getInstance(mCtx);

    	
    	JSONObject jsobj = null;
    	
    	try {
    		 jsobj= ServerUtils.loginToVtigerInstance(apps.getUsername(), apps.getPassword(), apps.getInstanceURL());
        
        }
    	catch(Exception e)
    	{
    		 throw new RuntimeException(e.getMessage(), e);
    	}
      
        finally
        {
        	// Logged whether the login succeeded or threw.
        	Log.v("Tag", "getAuthtoken completing");
           
        }
		return jsobj.toString();
       
    }


}
