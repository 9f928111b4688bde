/*
 * Holder whose request GUID, type, pattern and exception list are set once in the constructor and
 * read through getters, with no setters; getExceptionList returns the same list that was passed
 * in.
 */
package com.eg.apm;

import java.util.ArrayList;

public class JavaAPMExceptionObject implements APMExceptionObject {
	private String reqGUID;
	private String reqType;
	private String patternString;
	private ArrayList exceptionList;
	
	public JavaAPMExceptionObject(String GUID, String rType,String pattern, ArrayList exList){
		reqGUID     = GUID;
		reqType = rType;
		patternString = pattern;
		exceptionList = exList;
	}
	
	public String getReqGUID(){
		return reqGUID;
	}
	
	public String getReqType(){
		return reqType;
	}
	
	public ArrayList getExceptionList(){
		return exceptionList;
	}
	
	public String getPatternString(){
		return patternString;
	}
}
