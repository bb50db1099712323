/*
 * Holds the fixed operation names that identify each webservice call, with one private string
 * field per call and a getter that returns it. There are no setters, so an instance's values never
 * change.
 */
package com.syvalix.vtigercrm.utils;

/**
* Class is to identify the available operation tags for each webservice calls
* */
public class Operations {

    /** Operation tags */
    private String loginOperation = "login";
    /**
     * Each value is an instance field, so callers need an Operations object, though every instance
     * holds the same strings.
     */
    private String fetchModulesOperation = "loginAndFetchModules";
    private String moduleRecordsOperation = "listModuleRecords";
    private String recordWithGroupingOperation = "fetchRecordWithGrouping";
    private String saveRecordOperation = "saveRecord";
    private String queryOperation = "query";
    private String syncModuleOperation = "syncModuleRecords";
    private String describeOperation = "describe";
    private String alertsOperation = "fetchAllAlerts";
    private String relatedRecordsOperation = "relatedRecordsWithGrouping";
    /**
     * These two fields lack the Operation suffix, and their getters, getAlertDetailsWithMessage
     * and getDeleteRecords, follow the field names.
     */
    private String alertDetailsWithMessage = "alertDetailsWithMessage";
    private String deleteRecords = "deleteRecords";

    public String getModuleRecordsOperation(){
        return moduleRecordsOperation;
    }

    public String getSaveRecordOperation(){
        return saveRecordOperation;
    }

    public String getQueryOperation(){
        return queryOperation;
    }

    public String getSyncModuleOperation(){
        return syncModuleOperation;
    }

    public String getDescribeOperation(){
        return describeOperation;
    }

    public String getAlertsOperation(){
        return alertsOperation;
    }

    public String getRelatedRecordsOperation(){
        return relatedRecordsOperation;
    }

    /**
     * Returns "login"; getFetchModulesOperation returns the separate "loginAndFetchModules" value.
     */
    public String getLoginOperation(){
        return loginOperation;
    }

    public String getFetchModulesOperation(){
        return fetchModulesOperation;
    }

    public String getRecordWithGroupingOperation(){
        return recordWithGroupingOperation;
    }
    public String getAlertDetailsWithMessage(){
        return alertDetailsWithMessage;
    }
    public String getDeleteRecords(){
        return deleteRecords;
    }
}
