/*
 * Mutable holder with a private field for each value, plus a getter, a setter or both. No value is
 * checked or defaulted: strings start null, the flags start false and the prefix id starts at 0
 * until a caller sets them. CalendarView reads contactName, startDate, desc and recordid from the
 * event holders that RecordDao returns.
 */
package com.syvalix.vtigercrm.utils;

/**
 * Plain holder for one row handed between the DAOs and the screens: a record, a module or a
 * module description, depending on who fills it.
 */
public class Person {
    /**
     * Shown as a calendar row's title and passed on as the record name.
     */
    private String contactName;
    /**
     * Passed on as the record id extra when a calendar row is tapped.
     */
    private String recordid;
    private String subTitle;
    private String blockdata;
    private String desc;
    /**
     * CalendarView orders events by comparing this string, so its text format decides the order.
     */
    private String startDate;
    private String endDate;
    private String moduleName;
    private String mduleSeq;
    private String nextSyncToken;
    /**
     * These four flags stay false unless set, so an unfilled holder reads as not updateable and
     * not creatable.
     */
    private boolean retrieveable;
    private boolean updateable;
    private boolean createable;
    private boolean deleteable;
    /**
     * Stays 0 until setModulePrefixId is called.
     */
    private int modulePrefixId;
    private String fieldsData;
    private String labelFields;

    public String getContactName() { return contactName; }
    public void setContactName(String contactName) { this.contactName = contactName; }

    public String getRecordid() { return recordid; }
    public void setRecordid(String recordid) { this.recordid = recordid; }

    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }

    public String getBlockdata() { return blockdata; }
    public void setBlockdata(String blockdata) { this.blockdata = blockdata; }

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }

    public void setMduleSeq(String mduleSeq) { this.mduleSeq = mduleSeq; }

    public String getNextSyncToken() { return nextSyncToken; }
    public void setNextSyncToken(String nextSyncToken) { this.nextSyncToken = nextSyncToken; }

    public void setRetrieveable(boolean retrieveable) { this.retrieveable = retrieveable; }

    public boolean isUpdateable() { return updateable; }
    public void setUpdateable(boolean updateable) { this.updateable = updateable; }

    public boolean isCreateable() { return createable; }
    public void setCreateable(boolean createable) { this.createable = createable; }

    public void setDeleteable(boolean deleteable) { this.deleteable = deleteable; }

    public int getModulePrefixId() { return modulePrefixId; }
    public void setModulePrefixId(int modulePrefixId) { this.modulePrefixId = modulePrefixId; }

    public String getFieldsData() { return fieldsData; }
    public void setFieldsData(String fieldsData) { this.fieldsData = fieldsData; }

    public String getLabelFields() { return labelFields; }
    public void setLabelFields(String labelFields) { this.labelFields = labelFields; }
}
