/*
 * Turns prepared drill-down lines into uploaded output for a log test. Each handler takes the
 * HiveLogTest passed as egt and picks one of its Hashtables. It derives a lookup key, feeds every
 * stored line for that key to addLine in list order, and only then calls uploadResults. The three
 * handlers share uploadStatus, which keeps the latest upload outcome. A handler adds and uploads
 * nothing when its table is null or empty, or when the table holds no list for the key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HiveLogTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call from any of the three handlers; false until an
     * upload returns true, and a thrown exception leaves the previous value in place.
     */
    boolean uploadStatus = false;

	public HiveLogTest_DD(String parameters){
		super(parameters);
		System.out.println ("HiveLogTest_DD constructor: ");
        }


    /**
     * Drill-down presentation for error messages
     */
        public void error_dd( String reportingName, String group, String conditionID, String node, String service, String instance, String key, String subKey, String message, String stackTrace, EgTest egt) {

		// The cast throws ClassCastException before any output if egt is not a HiveLogTest.
		HiveLogTest ebt = (HiveLogTest)egt;
                Hashtable errorsDDTbl = ebt.errorsDDTbl;

		if( errorsDDTbl == null || errorsDDTbl.size() == 0)
			return;

		// a key of the form "+name" (without a trailing "*") is looked up without the leading "+"
		String ddKey= "";
		// Otherwise ddKey stays empty and the bare suffix is looked up: "+disk" gives
		// "diskerrorDD", while "disk" or "+disk*" both give "errorDD". A null key throws
		// NullPointerException here, outside the try.
		if(key.startsWith("+") && !key.endsWith("*"))
			ddKey= key.substring(1,key.length());

		System.out.println("doDD : " + key + " : trying to get the DD for key : " + ddKey);

		String oneLine = null;
		ArrayList arrlist = (ArrayList)ebt.errorsDDTbl.get(ddKey + "errorDD");
		System.out.println("errorsDDTbl: "+ebt.errorsDDTbl);
		System.out.println("arrlist: "+arrlist);
		if(arrlist == null)
			return;

		int sz = arrlist.size();

		// Each element must be a String; all lines reach addLine in stored order before anything
		// is uploaded.
		for(int i = 0; i < sz; i++) {
			oneLine = (String)arrlist.get(i);
			System.out.println("oneLine: "+oneLine);
			addLine(oneLine);
		}

	        // Only the upload is guarded: a failure is printed, written to the error file, and
	        // leaves uploadStatus unchanged. conditionID and egt are not passed on.
	        try {
               uploadStatus = uploadResults(reportingName,group,node,service,instance,key,subKey,message,stackTrace);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }


	/**
     * Drill-down presentation for info messages
     */
        public void info_dd( String reportingName, String group, String conditionID, String node, String service, String instance, String key, String subKey, String message, String stackTrace, EgTest egt) {

		HiveLogTest ebt = (HiveLogTest)egt;
                Hashtable assertsDDTbl = ebt.assertsDDTbl;

		// Same flow as error_dd, but it reads assertsDDTbl with the suffix "infoDD", so key
		// "+disk" looks up "diskinfoDD".
		if( assertsDDTbl == null || assertsDDTbl.size() == 0)
			return;

		// a key of the form "+name" (without a trailing "*") is looked up without the leading "+"
		String ddKey= "";
		if(key.startsWith("+") && !key.endsWith("*"))
			ddKey= key.substring(1,key.length());

		System.out.println("doDD : " + key + " : trying to get the DD for key : " + ddKey);

		String oneLine = null;
		ArrayList arrlist = (ArrayList)ebt.assertsDDTbl.get(ddKey + "infoDD");
		System.out.println("arrlist: "+arrlist);
		System.out.println("assertsDDTbl: "+ebt.assertsDDTbl);
		if(arrlist == null)
			return;

		int sz = arrlist.size();

		for(int i = 0; i < sz; i++) {
			oneLine = (String)arrlist.get(i);
			System.out.println("oneLine: "+oneLine);
			addLine(oneLine);
		}

	        try {
                uploadStatus = uploadResults(reportingName,group,node,service,instance,key,subKey,message,stackTrace);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }

	/**
     * Drill-down presentation for warnings
     */
        public void warn_dd( String reportingName, String group, String conditionID, String node, String service, String instance, String key, String subKey, String message, String stackTrace, EgTest egt) {

		HiveLogTest ebt = (HiveLogTest)egt;
                Hashtable fatalsDDTbl = ebt.fatalsDDTbl;

		// Same flow as error_dd, but it reads fatalsDDTbl with the suffix "warnDD", so key "+disk"
		// looks up "diskwarnDD".
		if( fatalsDDTbl == null || fatalsDDTbl.size() == 0)
			return;

		// a key of the form "+name" (without a trailing "*") is looked up without the leading "+"
		String ddKey= "";
		if(key.startsWith("+") && !key.endsWith("*"))
			ddKey= key.substring(1,key.length());

		System.out.println("doDD : " + key + " : trying to get the DD for key : " + ddKey);

		String oneLine = null;
		ArrayList arrlist = (ArrayList)ebt.fatalsDDTbl.get(ddKey + "warnDD");
		System.out.println("arrlist: "+arrlist);
		System.out.println("fatalsDDTbl: "+ebt.fatalsDDTbl);
		if(arrlist == null)
			return;

		int sz = arrlist.size();

		for(int i = 0; i < sz; i++) {
			oneLine = (String)arrlist.get(i);
			System.out.println("oneLine: "+oneLine);
			addLine(oneLine);
		}

	        try {
                uploadStatus = uploadResults(reportingName,group,node,service,instance,key,subKey,message,stackTrace);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }


}
