/*
 * Buffers exception objects until a consumer takes them in one batch. addExceptions appends to the
 * current list, and getExceptions hands over that whole list and swaps in a fresh empty one. Both
 * lock on one static string, so every instance shares the same lock.
 */
package com.eg.apm;

import java.util.ArrayList;

public final class APMExceptionDataRepository {

    private ArrayList<APMExceptionObject> exceptionList =
                                   new ArrayList<APMExceptionObject>();
    /**
     * A static lock object, so adds and swaps in all instances serialize together.
     */
    private static final String exceptionString = new String("exception");

    private final static String logPrefix = "APMExceptionDataRepository";
    private static final String loggerDispStr = "[APMExceptionDataRepository]";

    public APMExceptionDataRepository()
    {
        JavaBTMOffloadLogger.btmOffLoadLogger.debug(
                 "{}  APMException Repository Object created sucessfully. ",
                 loggerDispStr);
    }

    public void addExceptions (APMExceptionObject apmExceptionObj)
    {
        synchronized(exceptionString) {
            exceptionList.add(apmExceptionObj);
            JavaBTMOffloadLogger.btmOffLoadLogger.debug(
              "{} added APMExceptionObject into exception list.",
              loggerDispStr);
        }
    }
    
    /**
     * Returns null, not an empty list, when nothing is buffered. Otherwise the caller owns the
     * returned list, and later adds go to the new list.
     */
    public ArrayList<APMExceptionObject> getExceptions ()
    {
        ArrayList<APMExceptionObject> resultList = null;
        if(exceptionList.size() > 0) {
            synchronized(exceptionString) {
                resultList = exceptionList;
                exceptionList = new ArrayList<APMExceptionObject>();
            }
        }
        JavaBTMOffloadLogger.btmOffLoadLogger.debug(
                "{} added APMExceptionObject into exception list and "
                    + "created a new list.",
                    loggerDispStr);
        return resultList;
    }

}
