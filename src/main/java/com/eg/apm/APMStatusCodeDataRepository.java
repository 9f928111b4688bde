/*
 * Buffers status code objects from workers until a consumer takes them. Adding and taking both
 * lock on one shared static string, so a take hands over the whole accumulated list and later adds
 * go into a fresh one.
 */
package com.eg.apm;

import java.util.ArrayList;

public class APMStatusCodeDataRepository {

	private ArrayList<APMStatusCodeObject> statusCodeList;

	/**
	 * new String gives a distinct object used only as this lock; being static, it is shared by all
	 * repositories.
	 */
	private final static String statusCodeString = new String("status");

	private final static String logPrefix = "[" + "APMStatusCodeDataRepository" + "]" ;

	private final static String loggerDispStr = "[" + logPrefix + "]" ;

	public APMStatusCodeDataRepository(){
		statusCodeList = new ArrayList<APMStatusCodeObject>();
		JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} APMStatusCode Repository Object created sucessfully." , loggerDispStr);
	}

	public void addStatusCodes(APMStatusCodeObject javaAPMStatusCodeObject){
		synchronized (statusCodeString) {
			statusCodeList.add(javaAPMStatusCodeObject);
		}
	}

	/**
	 * Returns null rather than an empty list when nothing is buffered; the size check runs outside
	 * the lock.
	 */
	public ArrayList<APMStatusCodeObject> getStatusCodes() {
		ArrayList<APMStatusCodeObject> codeListObjects = null;
		if(statusCodeList.size()>0){
			synchronized (statusCodeString) {
				codeListObjects = statusCodeList;
				statusCodeList = new ArrayList<APMStatusCodeObject>();
			}	
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} added APMStatusCodeObject into status code list and created a new list." , loggerDispStr);
		return codeListObjects;
	}
}
