/*
 * Wraps the CRM server's mobile API as static calls that each fill a map of form fields and hand
 * it to getServerResponse, which POSTs the map and returns the raw response body. Every call
 * except loginToVtigerInstance also sends a session plus the username and access key under the
 * "_session", "username" and "password" fields. Each call takes its operation name from a new
 * Operations instance. loginToVtigerInstance and saveRecord parse the JSON reply and throw an
 * Exception carrying the server's error message, while the other calls return the body unparsed
 * for the caller to read.
 */
package com.syvalix.vtigercrm.utils;

import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ServerUtils {

    /*
    * Posts the given parameters to the server's mobile API
    * returns http response string
    * */
    public static String getServerResponse(Map<String,String> serverParams,String URL) throws Exception{

        // Each call builds its own client and connection manager, registering plain sockets for
        // http on port 80 and the default SSL factory for https on 443, so no connection state is
        // shared between requests.
        SSLSocketFactory sslFactory=SSLSocketFactory.getSocketFactory();
        HttpParams paramsSecure = new BasicHttpParams();
        // HTTP/1.1 and a UTF-8 content charset go into the params that both the connection manager
        // and the client are built from.
        HttpProtocolParams.setVersion(paramsSecure, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(paramsSecure, HTTP.UTF_8);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https",sslFactory,443));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(paramsSecure, registry);
        HttpClient httpclient = new DefaultHttpClient(ccm,paramsSecure);
        List <NameValuePair> requestParams = new ArrayList(); //Creating request parameters for the POST body
        String responseBody=null;
        String[]serverURL=URL.split("://");
        //Adding request param value pair to list
        for ( Map.Entry<String, String> entry : serverParams.entrySet()) {

            // HashMap iteration order is unspecified, so the fields reach the body in no fixed
            // order and the server has to match them by name.
            requestParams.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
        }
        URI serverUri=URIUtils.createURI(serverURL[0],serverURL[1],-1,Utils.CALL_API,null,null);
        HttpPost httppost = new HttpPost(serverUri);
        // Fields are sent as a form-encoded body in UTF-8, not as URL parameters.
        UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(requestParams,HTTP.UTF_8);
        httppost.setEntity(urlEntity);
        // The body is read whatever the HTTP status is, so callers see only the response text.
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity serverEntityResponse = response.getEntity(); //Receives http response from server
        // With no entity, the method returns null instead of a string.
        if(serverEntityResponse != null) {

            responseBody=EntityUtils.toString(serverEntityResponse);
        }
        return responseBody;
    }

    /**
     * Logs in with only the operation, username and password. On success it returns the "login"
     * object nested under "result".
     */
    public static JSONObject loginToVtigerInstance(String username, String password, String URL) throws Exception{

        Map <String,String> params=new HashMap<String, String>();
        params.put("_operation", new Operations().getLoginOperation());
        params.put("username", username);
        params.put("password", password);
        String value = getServerResponse(params,URL);
        JSONObject json = new JSONObject(value);
        // getBoolean throws JSONException when "success" is missing, so such a reply fails before
        // either branch runs.
        if(json.getBoolean("success")){
            JSONObject session = json.getJSONObject("result").getJSONObject("login");
            return session;
        }
        else {
            // The server's error message becomes the Exception text.
            throw new Exception(json.getJSONObject("error").getString("message"));
        }
    }


    /**
     * Sends a fetch-modules request with the session and credentials and returns the body
     * unparsed.
     */
    public static String loginAndFetchModules(String session,String userName, String accessKey,String URL) throws Exception{

        Map <String,String> params=new HashMap<String, String>();
        params.put("_session",session);
        params.put("_operation",new Operations().getFetchModulesOperation());
        params.put("username", userName);
        params.put("password", accessKey);
        return getServerResponse(params,URL);
    }

    /**
     * The page number is sent as its decimal string, so page 2 becomes "2". Module and page pick
     * which records come back.
     */
    public static String fetchModuleRecord(String session,String userName, String accessKey,String URL,String moduleName,int page) throws Exception{


        Map <String,String> params=new HashMap<String, String>();
        params.put("_session",session);
        params.put("_operation",new Operations().getModuleRecordsOperation());
        params.put("username", userName);
        params.put("password", accessKey);
        params.put("module",moduleName);
        params.put("page",Integer.toString(page));
        // Logs the module name at verbose level before each request.
        Log.v("fetch module name :",moduleName);
        return getServerResponse(params,URL);
    }

    /**
     * Requests a single record by id, grouped, returning the raw body.
     */
    public static String fetchRecordWithGrouping(String session,String userName, String accessKey,String URL,String recordId)throws Exception{

        Map <String,String> params=new HashMap<String, String>();
        params.put("_session",session);
        params.put("_operation",new Operations().getRecordWithGroupingOperation());
        params.put("username", userName);
        params.put("password", accessKey);
        params.put("record",recordId);
        return getServerResponse(params,URL);
    }

    /**
     * values is passed through as one string field. On success only "result.record" is returned,
     * and on failure the server's error message is thrown.
     */
    public static JSONObject saveRecord(String session,String userName, String accessKey,String URL,String recordId,String moduleName,String values)throws Exception{

        Map <String,String> params=new HashMap<String, String>();
        params.put("_session",session);
        params.put("_operation",new Operations().getSaveRecordOperation());
        params.put("username", userName);
        params.put("password", accessKey);
        params.put("record",recordId);
        params.put("module",moduleName);
        params.put("values",values);
        String detailRecord = getServerResponse(params,URL);
        JSONObject json = new JSONObject(detailRecord);
        if(json.getBoolean("success")){
            JSONObject result=json.getJSONObject("result").getJSONObject("record");
            return result;
        }
        else throw new Exception(json.getJSONObject("error").getString("message"));


    }

    /**
     * The query text travels under the "values" field, not a field named for queries.
     */
    public static String queryOperation(String session,String userName, String accessKey,String URL,String query)throws Exception{

        Map <String,String> params=new HashMap<String, String>();
        params.put("_session",session);
        params.put("_operation",new Operations().getQueryOperation());
        params.put("username", userName);
        params.put("password", accessKey);
        params.put("values",query);
        return getServerResponse(params,URL);
    }
    /**
     * Unlike fetchModuleRecord, page arrives already as a string. lastSyncTime is sent as
     * "syncToken".
     */
    public static String syncModuleRecords(String session,String userName, String accessKey,String URL,String module,String lastSyncTime,String page) throws Exception{

         Map <String,String> params=new HashMap<String, String>();
        params.put("_session",session);
        params.put("username",userName);
        params.put("password",accessKey);
        params.put("_operation",new Operations().getSyncModuleOperation());
        params.put("module",module);
        // The mode is fixed to "PUBLIC" for every sync request.
        params.put("mode","PUBLIC");
        params.put("syncToken",lastSyncTime);
        params.put("page",page);
        return getServerResponse(params,URL);
    }

    /**
     * Asks for the description of one module and returns the raw body.
     */
    public static String describe(String session,String userName, String accessKey,String URL,String module) throws Exception{
        Map <String,String> parameters=new HashMap<String, String>();
        parameters.put("_session",session);
        parameters.put("username",userName);
        parameters.put("password",accessKey);
        parameters.put("_operation",new Operations().getDescribeOperation());
        parameters.put("module",module);
        return getServerResponse(parameters,URL);
    }

    /**
     * Lists all alerts for the session.
     */
    public static String fetchAllAlertList(String session,String userName, String accessKey,String URL) throws Exception{
        Map <String,String> parameters=new HashMap<String, String>();
        parameters.put("_session",session);
        parameters.put("username",userName);
        parameters.put("password",accessKey);
        parameters.put("_operation",new Operations().getAlertsOperation());
        return getServerResponse(parameters,URL);
    }


    /**
     * The alert id is sent under the lowercase key "alertid".
     */
    public static String fetchAllAlertDetails(String session,String userName, String accessKey,String URL,String alertId) throws Exception{
        Map <String,String> parameters=new HashMap<String, String>();
        parameters.put("_session",session);
        parameters.put("username",userName);
        parameters.put("password",accessKey);
        parameters.put("alertid",alertId);
        parameters.put("_operation",new Operations().getAlertDetailsWithMessage());
        return getServerResponse(parameters,URL);
    }

    /**
     * The module argument is sent as "relatedmodule", naming the related records to fetch for the
     * given record.
     */
    public static String relatedRecordsWithGrouping(String session,String userName, String accessKey,String URL,String recordId,String module)throws Exception{
        Map <String,String> parameters=new HashMap<String, String>();
        parameters.put("_session",session);
        parameters.put("username",userName);
        parameters.put("password",accessKey);
        parameters.put("_operation",new Operations().getRelatedRecordsOperation());
        parameters.put("record",recordId);
        parameters.put("relatedmodule",module);
        return getServerResponse(parameters,URL);
    }
    /**
     * Sends the delete operation for one record id and returns the raw reply without checking it.
     */
    public static String deleteRecords(String session,String userName, String accessKey,String URL,String recordId)throws Exception{
        Map <String,String> parameters=new HashMap<String, String>();
        parameters.put("_session",session);
        parameters.put("username",userName);
        parameters.put("password",accessKey);
        parameters.put("_operation",new Operations().getDeleteRecords());
        parameters.put("record",recordId);
        return getServerResponse(parameters,URL);
    }
}
