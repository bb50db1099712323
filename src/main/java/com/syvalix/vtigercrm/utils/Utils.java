/*
 * Groups helpers that turn the CRM server's JSON into local records through RecordDao and
 * ModuleDescDao, plus static helpers for list thumbnails, record subtitles, date strings and sync
 * intervals. getListRecordData fills an empty local module: it fetches and stores the module
 * description when none is stored, fetches the first sync page, and hands it to the two-argument
 * getModuleRecordfromJson before reading rows back from RecordDao. The three-argument
 * getModuleRecordfromJson instead passes its records to getRecordFromJson, which updates rows that
 * exist, creates the rest, and sets or updates alarms for Calendar records. Both sync parsers
 * store nextSyncToken only when nextPage is "0". All instance methods share the Context given to
 * the constructor.
 */
package com.syvalix.vtigercrm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.Toast;

import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.callback.MyRunnable;
import com.syvalix.vtigercrm.database.ModuleDescDao;
import com.syvalix.vtigercrm.database.RecordDao;
import com.syvalix.vtigercrm.listview.Composer;
import com.syvalix.vtigercrm.sync.platform.PushNotificationManagement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods depend on the Context passed to the constructor, while the static methods take
 * everything they need as arguments.
 */
public class Utils {
	
	/**
	 * Used for resources, DAOs and toasts; getListRecordData casts it to Activity when reporting
	 * an error, so there it must be an Activity or a ClassCastException follows.
	 */
	private Context mContext;
	
	/**
	 * Type codes read by showLayoutNotification and passed to MyRunnable.setData.
	 */
	public static final int INFO = 3;
	public static final int CONFIRM = 2;
	public static final int ALERT = 1;
	
	public static final String AUTHORITY = "com.syvalix.vtigercrm.data.provider";
	public static final String AUTHTOKEN_TYPE = "com.syvalix.vtigercrm";
	public static final String ACCOUNT_TYPE = "com.syvalix.vtigercrm";
	public static final String CALL_API = "/modules/Mobile/api.php";
	public static final String SERVER_URL = "http://crm.example";
	public static final String SERVER_USERNAME = "admin";

	
	public static final String PROFILE_NAME = "sampleprofile";
	public static final String PROFILE_NUMBER = "YOUR_PROFILE_NUMBER";
	public static final String EMAIL_ADDRESS = "contact@mail.example";
	public static final String ADMOBS_ID = "YOUR_ADMOB_AD_UNIT_ID";
	public static final String YOUTUBE_ID = "YOUR_YOUTUBE_VIDEO_ID";

	public Utils(Context context) {
		mContext = context;
	}
	
	/**
	 * Draws onto a new 150x150 ARGB_4444 bitmap: the module's icon offset by (30,30), then each
	 * space-separated word of moduleLabel on its own line, centred on x=80. For "Sales Order" the
	 * first baseline is 120, so "Sales" is drawn at y=120 and "Order" at 120 plus the bounds
	 * height of "Sales".
	 */
	public static Bitmap getThumb(String moduleLabel, String moduleName, Context ctx) throws OutOfMemoryError
	{
		Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		
		// An unrecognised module name still yields an icon, because getImageByModuleName falls
		// back to R.drawable.vicon.
		Bitmap bt =  BitmapFactory.decodeResource(ctx.getResources(), Utils.getImageByModuleName(moduleName));
		
		Paint paint = new Paint(); 
		paint.setTextSize(20); 
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		
		String[] lines = moduleLabel.split(" ");
		Rect bounds = new Rect();

		int x = 80; 
		// A multi-word label starts higher (120) so the following lines fit, while a single word
		// sits lower (140), below the icon.
		int y = (lines.length > 1)? 120 : 140; 
		int yoff = 0;
		
		Matrix m = new Matrix();
		m.setTranslate(30,30);
		
		// The icon's pixels are rendered into bmp at this call, so recycling bt afterwards frees
		// the decoded copy without affecting the result.
		canvas.drawBitmap(bt, m, paint);
		if(bt != null)
		{
			bt.recycle();
		}

		for(int i = 0; i < lines.length; i++)
		{
			canvas.drawText(lines[i], x, y + yoff, paint);
			paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
			// yoff grows by each word's measured height, so the lines stack with no extra spacing
			// and their spacing depends on the glyphs in the word above.
			yoff = yoff + bounds.height(); 
		}

		return bmp; 
	}
	
	/**
	 * Matches case-insensitively and returns the first hit; the names are exact matches, so
	 * "Project" cannot catch "ProjectTask". Any other name returns R.drawable.vicon, and a null
	 * name throws NullPointerException.
	 */
	public static int getImageByModuleName(String ModName)
	{
		return (ModName.equalsIgnoreCase("Faq")) 				 ? R.drawable.faq 				:
			   (ModName.equalsIgnoreCase("Quotes")) 			 ? R.drawable.quote 			:
			   (ModName.equalsIgnoreCase("PurchaseOrder"))		 ? R.drawable.purchase_order 	:
			   (ModName.equalsIgnoreCase("SalesOrder")) 		 ? R.drawable.sales_order 		:	
			   (ModName.equalsIgnoreCase("Invoice"))    		 ? R.drawable.invoice 			:
			   (ModName.equalsIgnoreCase("PriceBooks")) 		 ? R.drawable.price_book 		:
			   (ModName.equalsIgnoreCase("Calendar")) 			 ? R.drawable.calendar 			:
			   (ModName.equalsIgnoreCase("Campaigns"))		 	 ? R.drawable.campaign 			:
			   (ModName.equalsIgnoreCase("Vendors")) 			 ? R.drawable.vendors 			:
			   (ModName.equalsIgnoreCase("Leads")) 				 ? R.drawable.leads 			:
			   (ModName.equalsIgnoreCase("Accounts")) 			 ? R.drawable.account 			: 
			   (ModName.equalsIgnoreCase("Contacts")) 			 ? R.drawable.contacts 			: 
			   (ModName.equalsIgnoreCase("Potentials")) 		 ? R.drawable.potential 		:
			   (ModName.equalsIgnoreCase("Products")) 			 ? R.drawable.product 			:
			   (ModName.equalsIgnoreCase("Documents")) 		 ? R.drawable.documents 	    :
			   (ModName.equalsIgnoreCase("Emails"))  			 ? R.drawable.semail   			:
			   (ModName.equalsIgnoreCase("HelpDesk")) 			 ? R.drawable.trouble_tickets 	:
			   (ModName.equalsIgnoreCase("Services")) 			 ? R.drawable.services 			:
			   (ModName.equalsIgnoreCase("PBXManager")) 		 ? R.drawable.pbxmanager 		:
			   (ModName.equalsIgnoreCase("ServiceContracts")) 	 ? R.drawable.service_contract 	:
			   (ModName.equalsIgnoreCase("ProjectMilestone")) 	 ? R.drawable.projectmilestone 	: 
			   (ModName.equalsIgnoreCase("ProjectTask")) 		 ? R.drawable.projecttask 		:
			   (ModName.equalsIgnoreCase("Project")) 			 ? R.drawable.project 			:
			   (ModName.equalsIgnoreCase("SMSNotifier")) 		 ? R.drawable.smsnotifier 		:
			   (ModName.equalsIgnoreCase("Assets")) 			 ? R.drawable.asset 			:
			   (ModName.equalsIgnoreCase("ModComments")) 		 ? R.drawable.modcomments 		: R.drawable.vicon;
	}
	
	/**
	 * Stores every "updated" record through getRecordFromJson, which also adjusts Calendar alarms,
	 * and returns true while the server reports more pages. Only on the last page (nextPage "0")
	 * is nextSyncToken saved, so a multi-page sync that stops early keeps the old token. The
	 * "deleted" array is not read here.
	 */
	public boolean getModuleRecordfromJson(JSONObject jSon, ModuleDescDao moduleDescDao, String moduleName)
			throws JSONException, SQLException {
		boolean mMoreRecord;
		String nextSyncToken = jSon.getString("nextSyncToken");

		JSONArray updated = jSon.getJSONArray("updated");
		getRecordFromJson(updated, moduleName);

		if (jSon.getString("nextPage").equals("0")) {
			mMoreRecord = false;
			moduleDescDao.update(nextSyncToken);
		} else {
			mMoreRecord = true;
		}
		return mMoreRecord;
	}
	
	/**
	 * Builds one pair per block: the block's label and its fields as Composer objects in server
	 * order.
	 */
	public List<Pair<String, List<Composer>>> recordDetails(
			JSONArray mDetailJSon) throws JSONException {
		List<Pair<String, List<Composer>>> res = new ArrayList<Pair<String, List<Composer>>>();
		for (int i = 0; i < mDetailJSon.length(); i++) {
			int icon;
			String value;
			String block = mDetailJSon.getJSONObject(i).getString("label");
			JSONArray field = mDetailJSon.getJSONObject(i).getJSONArray(
					"fields");
			Composer[] composers = new Composer[field.length()];

			for (int j = 0; j < field.length(); j++) {
				// optJSONObject returns null for a plain string value, so a field whose value is
				// an object is shown by that object's label, and any other field by its raw
				// string.
				if (field.getJSONObject(j).optJSONObject("value") != null) {
					value = field.getJSONObject(j).optJSONObject("value")
							.getString("label");
				} else {
					value = field.getJSONObject(j).getString("value");
				}

				String uitype = field.getJSONObject(j).getString("uitype");
				String name = field.getJSONObject(j).getString("name");

				// uitype is compared as text. A field with uitype "11", or one named phone in any
				// case, gets the call selector when its value is non-empty; for example uitype
				// "11" with value "555" gets it, but an empty value does not.
				if ((uitype.equals("11") && !value.equals(""))|| (name.equalsIgnoreCase("phone") && !value.equals(""))) {
					icon = R.drawable.call_btn_selector;
				} else if (uitype.equals("13") && !value.equals("")) {
					icon = R.drawable.semail_btn_selector;
				} else {
					// Fields that are neither callable nor emailable carry the parsed
					// all-transparent color value, which is 0.
					icon = Color.parseColor("#00000000");
				}
				composers[j] = new Composer(name, value, field.getJSONObject(
						j).getString("label"), uitype, icon);
			}
			// Arrays.asList gives a fixed-size list backed by composers, so adding to or removing
			// from it throws.
			res.add(new Pair<String, List<Composer>>(block, Arrays
					.asList(composers)));
		}
		return res;
	}
	
	/**
	 * Formats the current local time. Exactly "time" gives "HH:mm"; "datetime" in any case gives
	 * "yyyy-MM-dd HH:mm"; anything else gives "yyyy-MM-dd". A null fieldType throws
	 * NullPointerException.
	 */
	public static String CreateDateTime(String fieldType)
	{
		String returnDate="";
	    Calendar c = Calendar.getInstance();
	    int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH);
	    int day = c.get(Calendar.DAY_OF_MONTH);
	    int minute = c.get(Calendar.MINUTE);
	    int hour = c.get(Calendar.HOUR_OF_DAY);
	    String monthStr,dayStr,minuteStr,hourStr;
	    // Calendar.MONTH counts from 0, so months 0 to 8 get a leading zero after the increment.
	    // March is 2, which becomes "03"; November is 10, which becomes "11".
	    if(month<9)
	    	monthStr = "0" + (++month);
	    else
	    	monthStr = "" + (++month);
	    
	    if(day< 10)
	    	dayStr = "0" + day;
	    else
	    	dayStr = "" + day;
	    
	    if(minute<10)
	    	minuteStr = "0" + minute;
	    else
	    	minuteStr = "" + minute;
	    
	    if(hour<10)
	    	hourStr = "0" + hour;
	    else
	    	hourStr = "" + hour;

	    if(fieldType.equals("time"))
	    	returnDate = hourStr + ":" + minuteStr;
	    else if(fieldType.equalsIgnoreCase("datetime"))
	    	returnDate = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
	    else
	    	returnDate = year + "-" + monthStr + "-"+ dayStr;
	    
	    return returnDate;
	}
	
	/**
	 * Posting to the main looper lets this be called from background sync threads. All three types
	 * currently show the same long toast. A type other than ALERT, CONFIRM or INFO shows nothing.
	 */
	public void showLayoutNotification(final String message, final int type)
	{
		switch(type)
		{
		case ALERT:
			 new Handler(Looper.getMainLooper()).post(new Runnable() {
			        @Override
			        public void run() {
			        	 Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			        }
			    });
			break;
			
		case CONFIRM:
			 new Handler(Looper.getMainLooper()).post(new Runnable() {
			        @Override
			        public void run() {
			        	 Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			        }
			    });
			break;
			
		case INFO:
			 new Handler(Looper.getMainLooper()).post(new Runnable() {
			        @Override
			        public void run() {
			        	 Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			        }
			    });
			break;
		}
	}
	
	/**
	 * Replaces any message containing the no-network code with the readable no-network text. Other
	 * messages are returned unchanged, and a null one becomes the unknown-error text.
	 */
	public String getErrorMessage(String errorCode)
	{
		// If a resource is missing, the stack trace is printed and the input is returned
		// unchanged, including null.
		try
		{
			if(errorCode == null)
			{
				errorCode = mContext.getResources().getString(R.string.unknown_error);
			}
			else if(errorCode.contains(mContext.getResources().getString(R.string.no_network_code)))
			{
				errorCode = mContext.getResources().getString(R.string.no_network_message);
			}
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}

		return errorCode;
	}
	
	/**
	 * Returns every stored record when allRecord is true; otherwise it returns what
	 * recordDao.get(page) gives for the page arguments, which form an empty array when none are
	 * passed. The server is contacted only when the module has no local records, and then only for
	 * one sync page. The result is null if an exception occurs before the read.
	 */
	public ArrayList<Person> getListRecordData(String mModuleName, boolean allRecord, Page... page) {
		String jsong;
		RecordDao recordDao = new RecordDao(mContext, mModuleName);
		ArrayList<Person> newPersonList = null;
		try {
			// A module with any stored records skips the network; the cached rows are trusted as
			// they are.
			if (recordDao.get().size() == 0) {
				int listpage = 0;
				ModuleDescDao moduleDao = new ModuleDescDao(mContext, mModuleName);
				// The description is fetched and stored only once per module, before the first
				// record sync, so it exists whenever records are parsed.
				if(!moduleDao.get())
				{
					String desc = ServerUtils.describe(
							AppPreference.getInstance(mContext).getSession(),
							AppPreference.getInstance(mContext).getUsername(),
							AppPreference.getInstance(mContext).getPassword(),
							AppPreference.getInstance(mContext).getInstanceURL(),
							mModuleName);
					insertModuleDesc(desc,mModuleName);
				}
				// The post-increment sends page "0", and the empty string is the sync token, so
				// this first request carries no token.
				jsong = ServerUtils.syncModuleRecords(
						AppPreference.getInstance(mContext).getSession(),
						AppPreference.getInstance(mContext).getUsername(),
						AppPreference.getInstance(mContext).getPassword(),
						AppPreference.getInstance(mContext).getInstanceURL(),
						mModuleName, "", String.valueOf(listpage++));
				JSONObject jSon = new JSONObject(jsong);
				// The sync payload sits under result.sync, and a response without it throws
				// JSONException, which is handled by the general catch below.
				getModuleRecordfromJson(jSon.getJSONObject("result").getJSONObject("sync"), mModuleName);
			}
			if(allRecord)
				newPersonList = recordDao.get();
			else
				newPersonList = recordDao.get(page);
		} catch (SQLException e) {
			// A database error is only printed, so the caller receives null without any message to
			// the user.
			e.printStackTrace();
		}
		catch (Exception e) {
			// Any other failure, such as a network or JSON error, is shown as an alert on the UI
			// thread using getErrorMessage's readable text.
			MyRunnable runnable = new MyRunnable(mContext);
			runnable.setData(getErrorMessage(e.getMessage()), Utils.ALERT);
			((Activity) mContext).runOnUiThread(runnable);
		}
		return newPersonList;
	}
	
	/**
	 * Expects the describe response shape result.describe; JSONException propagates to the caller
	 * if either key is missing.
	 */
	public void insertModuleDesc(String moduleDesc, String mModuleName) throws JSONException
	{
		JSONObject desc = new JSONObject(moduleDesc);
		JSONObject getDesc = desc.getJSONObject("result").getJSONObject("describe");
		ModuleDescDao moduleDescDao = new ModuleDescDao(mContext,mModuleName);
		moduleDescDao.create(getDesc);
	}
	
	/**
	 * Unlike getRecordFromJson, this always creates a row for each record without checking whether
	 * the id exists, and it sets no alarms. An empty "updated" array shows the no-more-records
	 * alert.
	 */
	public void getModuleRecordfromJson(JSONObject jSon, String mModuleName)
			throws JSONException, SQLException {
		RecordDao recordDao = new RecordDao(mContext, mModuleName);
		ModuleDescDao moduleDao = new ModuleDescDao(mContext, mModuleName);
		String nextSyncToken = jSon.getString("nextSyncToken");

		JSONArray deleted = jSon.getJSONArray("deleted");
		for (int i = 0; i < deleted.length(); i++) {
			// Deleted record ids are only printed to standard output; no local row is removed.
			System.out.println("Deleted Records : " + deleted.getString(i));

		}

		JSONArray updated = jSon.getJSONArray("updated");
		if(updated.length() == 0)
			showLayoutNotification(mContext.getResources().getString(R.string.no_more_record), Utils.ALERT);
		
		for (int i = 0; i < updated.length(); i++) {
			String labelField = "";
			String fieldName = "";
			String id = updated.getJSONObject(i).getString("id");
			JSONArray labelFields = updated.getJSONObject(i).getJSONArray("labelFields");
			// A record without labelFields keeps an empty label field, so the search below matches
			// only a field whose name is empty.
			if(labelFields.length()>0)
				labelField = labelFields.getString(0);
			JSONArray blocks = updated.getJSONObject(i).getJSONArray("blocks");
			for (int j = 0; j < blocks.length(); j++) {
				JSONArray fieldArray = blocks.getJSONObject(j).getJSONArray("fields");
				// The break leaves only the field loop; the block loop keeps going, so a later
				// block with a field of the same name overwrites fieldName.
				for (int k = 0; k < fieldArray.length(); k++) {
					if(fieldArray.getJSONObject(k).getString("name").equals(labelField))
					{
						fieldName = fieldArray.getJSONObject(k).getString("value");
						break;
					}
				}
			}
			// fieldName holds the matched field's value, for example "Acme" when labelFields[0] is
			// "accountname" and that field's value is "Acme", and it stays "" when nothing
			// matches.
			recordDao.create(id, fieldName, labelField, blocks);
		}

		if (jSon.getString("nextPage").equals("0")) {
			moduleDao.update(nextSyncToken);
		}
	}
	
	/**
	 * For each record, an id that already has a stored row gets its blocks replaced with the
	 * record's blocks JSON text; an unknown id gets a new row with its label value found as in the
	 * two-argument parser.
	 */
	public void getRecordFromJson(JSONArray updated, String moduleName)
			throws JSONException, SQLException {
		RecordDao recordDao = new RecordDao(mContext, moduleName);
		for (int i = 0; i < updated.length(); i++) {
			String labelField = "";
			String fieldName = "";
			String id = updated.getJSONObject(i).getString("id");
			JSONArray blocks = updated.getJSONObject(i).getJSONArray("blocks");
			if (recordDao.get(id).size() > 0) {
				recordDao.update(blocks.toString(), id);
				PushNotificationManagement pnmanager;
				// Only Calendar records drive alarms: an existing record's alarm is updated from
				// the new blocks, and a new record gets one set.
				if (moduleName.equalsIgnoreCase("Calendar")) {
					pnmanager = new PushNotificationManagement();
					Event e = new Event(blocks.toString(), id);
					pnmanager.updateAlarm(mContext, e);
				}
			} else {
				JSONArray labelFields = updated.getJSONObject(i).getJSONArray("labelFields");
				if(labelFields.length()>0)
					labelField = labelFields.getString(0);
				for (int j = 0; j < blocks.length(); j++) {

					JSONArray fieldArray = blocks.getJSONObject(j).getJSONArray("fields");
					for (int k = 0; k < fieldArray.length(); k++) {
						if (fieldArray.getJSONObject(k).getString("name")
								.equals(labelField)) {
							fieldName = fieldArray.getJSONObject(k).getString("value");
							break;
						}
					}
				}
				recordDao.create(id, fieldName, labelField, blocks);
				PushNotificationManagement pnmanager;
				if (moduleName.equalsIgnoreCase("Calendar")) {
					pnmanager = new PushNotificationManagement();
					Event e = new Event(blocks.toString(), id);
					pnmanager.SetAlarm(mContext, e);
				}
			}
		}
	}
	
	/**
	 * Returns {subtitle, subtitle1} for a record's list row, both "" unless the module, matched
	 * case-insensitively, sets them. A present but empty field gives "...: N/A", and an absent
	 * field gives "". Only Accounts, Vendors, Leads, Calendar and Events fill the second entry;
	 * for Leads with company "Acme" and an empty leadstatus the result is {"Company: Acme",
	 * "Status: N/A"}.
	 */
	public static String[] RecordSubtitle(JSONObject jso, String module, Context con) throws Exception
	{
		String subtitle = "";
		String  subtitle1 = "";
		
		if (module.equalsIgnoreCase("Accounts"))
		{
			if (jso.has("industry")) {
				if(jso.getString("industry").length()==0)
				{
					subtitle = "Industry: N/A";
				}
				else
				{
					subtitle = "Industry: " + jso.getString("industry");
				}
			} else
				subtitle = "";

			if (jso.has("accounttype")) {
				if(jso.getString("accounttype").length()==0)
				{
					subtitle1 = "Type: N/A";
				}
				else
				{	subtitle1 = "Type: " + jso.getString("accounttype");
				}				
			} else
				subtitle1 = "";

		} else if (module.equalsIgnoreCase("Vendors")) {
			if (jso.has("category")) {
				if(jso.getString("category").length()==0)
				{
					subtitle = "Category: N/A";
				}
				else
				{
					subtitle = "Category: " + jso.getString("category");
				}				
			} else
				subtitle = "";

			if (jso.has("accounttype")) {
				if(jso.getString("accounttype").length()==0)
				{
					subtitle1 = "Type: N/A";
				}
				else
				{
					subtitle1 = "Type: " + jso.getString("accounttype");
				}				
			} else
				subtitle1 = "";
		
		} else if (module.equalsIgnoreCase("Leads")) {
			if (jso.has("company")) {
				if(jso.getString("company").length()==0)
				{
					subtitle = "Company: N/A";
				}
				else
				{
					subtitle = "Company: " + jso.getString("company");
				}
				
			} else
				subtitle = "";

			if (jso.has("leadstatus")) {
				if(jso.getString("leadstatus").length()==0)
				{
					subtitle1 = "Status: N/A";
				}
				else
				{
					subtitle1 = "Status: " + jso.getString("leadstatus");
				}
				
			} else
				subtitle1 = "";

		} else if (module.equalsIgnoreCase("Contacts")) 
		{
			if (jso.has("lastname")) {
				if(jso.getString("lastname").length()==0)
				{
					subtitle = "Last Name: N/A";
				}
				else
				{
					subtitle = "Last Name: " + jso.getString("lastname");
				}
				
			} else
				subtitle = "";
		} else if (module.equalsIgnoreCase("Potentials")) 
		{
			// Potentials shows the raw lead source without a prefix, and an empty value stays
			// empty instead of becoming N/A.
			if (jso.has("leadsource")) {
				subtitle = jso.getString("leadsource");
			} else
				subtitle = "";

		} else if (module.equalsIgnoreCase("PurchaseOrder")) 
		{
			if (jso.has("postatus")) {
				if(jso.getString("postatus").length()==0)
				{
					subtitle = "Status: N/A";
				}
				else
				{
					subtitle = "Status: " + jso.getString("postatus");
				}
				
			} else
				subtitle = "";
		} else if (module.equalsIgnoreCase("SalesOrder")) 
		{
			if (jso.has("sostatus")) {
				if(jso.getString("sostatus").length()==0)
				{
					subtitle = "Status: N/A";
				}
				else
				{
					subtitle = "Status: " + jso.getString("sostatus");
				}
				
			} else
				subtitle = "";
		}
		else if (module.equalsIgnoreCase("HelpDesk")) 
		{
			if (jso.has("ticketstatus")) {
				if(jso.getString("ticketstatus").length()==0)
				{
					subtitle = "Ticket Status: N/A";
				}
				else
				{
					subtitle = "Ticket Status: " + jso.getString("ticketstatus");
				}
				
			} else
				subtitle = "";
		} else if (module.equalsIgnoreCase("Calendar")) 
		{
			if (jso.has("due_date")) {
				if(jso.getString("due_date").length()==0)
				{
					subtitle = "Due: N/A";
				}
				else
				{
					subtitle ="Due: " + jso.getString("due_date");
				}
				
			} else
				subtitle = "";
			
			// Calendar's second line is the bare task status, or "N/A" when it is empty.
			if (jso.has("taskstatus")) {
				if(jso.getString("taskstatus").length()==0)
				{
					subtitle1 = "N/A";
				}
				else
				{
					subtitle1 = jso.getString("taskstatus");
				}
			} else
				subtitle1 = "";
		}
		else if(module.equalsIgnoreCase("Events"))
		{
			// Events shows the start date and status bare, without a label prefix.
			if (jso.has("date_start")) {
				if(jso.getString("date_start").length()==0)
				{
					subtitle = "N/A";
				}
				else
				{
					subtitle = jso.getString("date_start");
				}
			} else
				subtitle = "";
			
			if (jso.has("eventstatus")) {
				if(jso.getString("eventstatus").length()==0)
				{
					subtitle1 = "N/A";
				}
				else
				{
					subtitle1 = jso.getString("eventstatus");
				}
			} else
				subtitle1 = "";
		}
		else if(module.equalsIgnoreCase("Faq"))
		{
			if (jso.has("faqstatus")) {
				if(jso.getString("faqstatus").length()==0)
				{
					subtitle = "Status: N/A";
				}
				else
				{
					subtitle = "Status: " + jso.getString("faqstatus");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Campaigns"))
		{
			if (jso.has("campaigntype")) {
				if(jso.getString("campaigntype").length()==0)
				{
					subtitle = "Campaign Type: N/A";
				}
				else
				{
					subtitle = "Campaign Type: " + jso.getString("campaigntype");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Invoice"))
		{
			if (jso.has("invoicestatus")) {
				if(jso.getString("invoicestatus").length()==0)
				{
					subtitle = "Status: N/A";
				}
				else
				{
					subtitle = "Status: " + jso.getString("invoicestatus");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Quotes"))
		{
			if (jso.has("quotestage")) {
				if(jso.getString("quotestage").length()==0)
				{
					subtitle = "Quote Stage: N/A";
				}
				else
				{
					subtitle = "Quote Stage: " + jso.getString("quotestage");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Products"))
		{
			if (jso.has("productcategory")) {
				if(jso.getString("productcategory").length()==0)
				{
					subtitle = "Product Category: N/A";
				}
				else
				{
					subtitle = "Product Category: " + jso.getString("productcategory");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Documents"))
		{
			if (jso.has("fileversion")) {
				if(jso.getString("fileversion").length()==0)
				{
					subtitle = "Version: N/A";
				}
				else
				{
					subtitle = "Version: " + jso.getString("fileversion");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Emails"))
		{
			if (jso.has("parent_name")) {
				if(jso.getString("parent_name").length()==0)
				{
					subtitle = "To: N/A";
				}
				else
				{
					subtitle = "To: " + jso.getString("parent_name");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("ServiceContracts"))
		{
			if (jso.has("contract_type")) {
				if(jso.getString("contract_type").length()==0)
				{
					subtitle = "Type: N/A";
				}
				else
				{
					subtitle = "Type: " + jso.getString("contract_type");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("Services"))
		{
			if (jso.has("servicecategory")) {
				if(jso.getString("servicecategory").length()==0)
				{
					subtitle = "Category: N/A";
				}
				else
				{
					subtitle = "Category: " + jso.getString("servicecategory");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("ProjectMilestone"))
		{
			if (jso.has("projectmilestonetype")) {
				if(jso.getString("projectmilestonetype").length()==0)
				{
					subtitle = "Type: N/A";
				}
				else
				{
					subtitle = "Type: " + jso.getString("projectmilestonetype");
				}
			} else
				subtitle = "";
		}
		else if(module.equalsIgnoreCase("ProjectTask"))
		{
			if (jso.has("projecttaskpriority")) {
				if(jso.getString("projecttaskpriority").length()==0)
				{
					subtitle = "Priority: N/A";
				}
				else
				{
					subtitle = "Priority: " + jso.getString("projecttaskpriority");
				}
			} else
				subtitle = "";
		}else if(module.equalsIgnoreCase("Project"))
		{
			if (jso.has("progress")) {
				if(jso.getString("progress").length()==0)
				{
					subtitle = "Progress: N/A";
				}
				else
				{
					subtitle = "Progress: " + jso.getString("progress");
				}
			} else
				subtitle = "";
		}else if(module.equalsIgnoreCase("Assets"))
		{
			if (jso.has("serialnumber")) {
				if(jso.getString("serialnumber").length()==0)
				{
					subtitle = "Serial Number: N/A";
				}
				else
				{
					subtitle = "Serial Number: " + jso.getString("serialnumber");
				}
			} else
				subtitle = "";
		}
		// Modules without a branch fall through to two empty strings.
		String[] strArray = { subtitle, subtitle1 };
		return strArray;
	}
	
	/**
	 * Flattens a blocks array into one name-to-value object, ignoring block boundaries. A name
	 * that appears in several blocks keeps the last value, since put replaces it. For
	 * [{"fields":[{"name":"a","value":"1"}]}] the result is {"a":"1"}.
	 */
	public static JSONObject getFieldsWithValueJsonObject(String jsonBlock) throws JSONException 
	{
		JSONObject filedObj = new JSONObject();

		JSONArray mDetailJSon = new JSONArray(jsonBlock);
		for (int i = 0; i < mDetailJSon.length(); i++)
		{
			JSONArray field = mDetailJSon.getJSONObject(i).getJSONArray("fields");

			for (int j = 0; j < field.length(); j++)
			{
				filedObj.put(field.getJSONObject(j).getString("name"),field.getJSONObject(j).getString("value"));
			}
		}

		return filedObj;
	}
	
	/**
	 * Converts a sync-interval label to seconds, so "30 Mins." becomes 30 × 60 = 1800. Matching is
	 * exact and case-sensitive, trailing period included, and any other value, including null-free
	 * unknown labels, falls back to 300.
	 */
	public static int syncTime(String value)
	{
		int time = 300;
		
		if(value.equals("15 Mins."))
		{
			time = 900;
		}
		else if(value.equals("30 Mins."))
		{
			time = 1800;
		}
		else if(value.equals("45 Mins."))
		{
			time = 2700;
		}
		else if(value.equals("1 Hour."))
		{
			time = 3600;
		}
		else if(value.equals("Every Day"))
		{
			time = 86400;
		}
		else if(value.equals("Every Week"))
		{
			time = 604800;
		}
		
		return time;
	}
}
