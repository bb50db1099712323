package com.syvalix.vtigercrm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is special to get the data for Event/Activity records
 * and to parse the data into workable values
 */
public class Event {
    private int mEventID;
    private String mTitle;
    private Date mEventStartAndTime;
    private String mRecordID;
    private String mActivityType;

    /**
     * Constructing the values from the data values from each records
     * @param blockData
     * @param id
     *
     */
    public Event(String blockData, String id) {
        JSONObject jsonObj;
        try {
            jsonObj = Utils.getFieldsWithValueJsonObject(blockData);
            mTitle = jsonObj.optString("subject");
            mEventID = getId(id);
            mRecordID = id;
            mEventStartAndTime = dateFormat(jsonObj.optString("date_start") + " " + jsonObj.optString("time_start"));
            mActivityType = jsonObj.optString("activitytype");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param id Get the integer part from string value of ID
     *
     */
    private int getId(String id) {
        return Integer.parseInt(id.split("x")[1]);
    }

    /**
     * @return mEventID
     *
     */
    public int getmEventID() {
        return mEventID;
    }

    /**
     * @return mEventStartAndTime
     *
     */
    public Date getmEventStartDate() {
        return mEventStartAndTime;
    }
    /**
     * @return mTitle
     *
     */
    public String getmTitle() {
        return mTitle;
    }
    /**
     * @return mActivityType
     *
     */
    public String getmActivityType() {
        return mActivityType;
    }
    /**
     * @param value to be converted to date format for parsing the date value.
     *
     */

    public static Date dateFormat(String value) {
        SimpleDateFormat regularFrmat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat requestFrmat = null;
        Date fmtDate = null;
        try {
            fmtDate = regularFrmat.parse(value);
        } catch (Exception e) {
            try {
                requestFrmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                fmtDate = requestFrmat.parse(value);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return fmtDate;
    }

    /**
     * @return mRecordID
     *
     */
    public String getmRecordID() {
        return mRecordID;
    }
}
