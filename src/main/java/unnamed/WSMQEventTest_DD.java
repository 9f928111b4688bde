/*
 * For each kind of event it handles, a method takes a finished test object, casts it to
 * WSMQEventTest, and reads one of that object's ArrayList fields. In list order, it passes each
 * non-null, non-empty string from that list to addLine. It then calls uploadResults with the
 * caller's result fields, whether or not the read succeeded. The two steps sit in separate try
 * blocks: a read failure is printed to standard output and an upload failure goes to
 * logToErrorFile, so neither reaches the caller. Every call overwrites the shared obj and
 * uploadStatus fields.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Each public method pairs with one ArrayList field of WSMQEventTest. addLine, uploadResults and
 * logToErrorFile are called unqualified and are not declared here, so they come from EgTest_DD or
 * its ancestors.
 */
public class WSMQEventTest_DD extends EgTest_DD { 

	/**
	 * Constructor - WSMQEventTest_DD(String testName)
	 */
	public WSMQEventTest_DD(String testName){
		// Only forwards the name. The field initializers below run after this super call returns,
		// so className, obj and uploadStatus are not yet set while the EgTest_DD constructor runs.
		super(testName);
	}
	
	/**
	 * Holds the return value of the most recent uploadResults call from any method. An upload that
	 * throws leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	/**
	 * The runtime class name, so a subclass instance reports its own name here. It goes into every
	 * ddDetails prefix, for example unnamed.WSMQEventTest_DD for a direct instance.
	 */
	String className = this.getClass().getName();
	/**
	 * Each method sets this to its test argument before reading the list and leaves it there, so
	 * after several calls it refers to the last test handled.
	 */
	WSMQEventTest obj = null;

	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void aliasBaseQTypeError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		// Prefix for every console and error-file message of this call. With testId T7, method run
		// and testName queueCheck on a direct instance it reads " >> [ T7 ] : [
		// unnamed.WSMQEventTest_DD ] : [ run ] : >> [ queueCheck_dd ] ". A null argument is
		// printed as the text null rather than causing a failure.
		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		// Read phase. An exception here is reported on standard output and does not stop the
		// upload below, so results are uploaded even when no lines were added.
		try{
			// A test of another type throws ClassCastException, which is caught below. A null test
			// passes the cast and then fails with NullPointerException on the field read.
			obj = (WSMQEventTest)test;
			// The list is read directly off the test object, so its contents are whatever
			// WSMQEventTest collected before this call.
			ArrayList aliasBaseQTypeErrorArrayList =  obj.aliasBaseQTypeErrorArrayList;
			// Lines are added only when the list exists and holds at least one element. A null or
			// empty list goes to the else branch and adds nothing.
			if(aliasBaseQTypeErrorArrayList!=null && ( !aliasBaseQTypeErrorArrayList.isEmpty() ) && aliasBaseQTypeErrorArrayList.size()>0 ) {
				// The size is taken once before the loop, so the index range is fixed at the
				// element count seen here.
				int arrLen = aliasBaseQTypeErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					// Each element is cast to String. A non-String element throws
					// ClassCastException, which ends the loop, keeps the lines already added and
					// skips the rest. For example, with ["a", 5, "b"] only "a" is added.
					String msg = (String)aliasBaseQTypeErrorArrayList.get(i);
					// Null elements and empty strings are skipped. A list such as ["x", null, "",
					// "y"] gives two lines, x then y, in list order.
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				// Only a console note; the method still goes on to upload.
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			// Prints the prefix and the exception text, then the stack trace, and falls through to
			// the upload phase.
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		// The upload phase runs after every outcome of the read phase, including a failed cast.
		try {
			// Passes the caller's result fields through unchanged in this order. The test object
			// is not passed, so any list content reaches the upload only through the earlier
			// addLine calls.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			// The logged text carries only the prefix, not the exception, so this call does not
			// record the cause of a failed upload.
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void channelAutoDefError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		// Same prefix layout as in aliasBaseQTypeError_dd, so a change to the format has to be
		// repeated in every method to keep the messages consistent.
		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Same read-and-filter steps as aliasBaseQTypeError_dd, applied to
			// channelAutoDefErrorArrayList.
			ArrayList channelAutoDefErrorArrayList =  obj.channelAutoDefErrorArrayList;
			if(channelAutoDefErrorArrayList!=null && ( !channelAutoDefErrorArrayList.isEmpty() ) && channelAutoDefErrorArrayList.size()>0 ) {
				int arrLen = channelAutoDefErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)channelAutoDefErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Runs even when channelAutoDefErrorArrayList was null, empty or held a non-String
			// element.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void chlConvError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// The method name is shortened, but the list read is channelConversionErrorArrayList.
			// The two are tied only by this line, so a new method must name its field exactly as
			// WSMQEventTest declares it.
			ArrayList channelConversionErrorArrayList =  obj.channelConversionErrorArrayList;
			if(channelConversionErrorArrayList!=null && ( !channelConversionErrorArrayList.isEmpty() ) && channelConversionErrorArrayList.size()>0 ) {
				int arrLen = channelConversionErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					// As in every method here, a non-String element stops the copy at that index
					// while earlier lines stay added.
					String msg = (String)channelConversionErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void channelSSLError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads channelSSLErrorArrayList. An empty list is reported on the console at the else
			// branch below and then the upload still runs.
			ArrayList channelSSLErrorArrayList =  obj.channelSSLErrorArrayList;
			if(channelSSLErrorArrayList!=null && ( !channelSSLErrorArrayList.isEmpty() ) && channelSSLErrorArrayList.size()>0 ) {
				int arrLen = channelSSLErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)channelSSLErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Upload failures are caught here and never propagate, so the caller cannot tell from
			// this method whether the upload succeeded, other than through uploadStatus.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void channelStopped_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads channelStoppedArrayList. Order of lines follows the list's index order, so
			// repeated messages appear as many times as they occur.
			ArrayList channelStoppedArrayList =  obj.channelStoppedArrayList;
			if(channelStoppedArrayList!=null && ( !channelStoppedArrayList.isEmpty() ) && channelStoppedArrayList.size()>0 ) {
				int arrLen = channelStoppedArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)channelStoppedArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			// Failures while reading channelStoppedArrayList, including a test of the wrong type,
			// end up here.
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void defaultXmitQTypeError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads defaultXmitQTypeErrorArrayList with the same null and empty-string filtering
			// as the other methods.
			ArrayList defaultXmitQTypeErrorArrayList =  obj.defaultXmitQTypeErrorArrayList;
			if(defaultXmitQTypeErrorArrayList!=null && ( !defaultXmitQTypeErrorArrayList.isEmpty() ) && defaultXmitQTypeErrorArrayList.size()>0 ) {
				int arrLen = defaultXmitQTypeErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)defaultXmitQTypeErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Overwrites uploadStatus even if an earlier method on this instance stored a
			// different result.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void defaultXmitQUsageError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads defaultXmitQUsageErrorArrayList. Empty strings in it produce no line, so a
			// list of only "" adds nothing yet still skips the else branch message.
			ArrayList defaultXmitQUsageErrorArrayList =  obj.defaultXmitQUsageErrorArrayList;
			if(defaultXmitQUsageErrorArrayList!=null && ( !defaultXmitQUsageErrorArrayList.isEmpty() ) && defaultXmitQUsageErrorArrayList.size()>0 ) {
				int arrLen = defaultXmitQUsageErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)defaultXmitQUsageErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// The upload uses only the caller's strings, not the size or content of
			// defaultXmitQUsageErrorArrayList.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void getInhibited_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads getInhibitedArrayList. After this line obj still refers to the test, so a
			// later method without a test would see it.
			ArrayList getInhibitedArrayList =  obj.getInhibitedArrayList;
			if(getInhibitedArrayList!=null && ( !getInhibitedArrayList.isEmpty() ) && getInhibitedArrayList.size()>0 ) {
				int arrLen = getInhibitedArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)getInhibitedArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				// Reached when getInhibitedArrayList is null or has no elements; no line is added
				// for this case.
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void putInhibited_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads putInhibitedArrayList with the same steps as getInhibited_dd.
			ArrayList putInhibitedArrayList =  obj.putInhibitedArrayList;
			if(putInhibitedArrayList!=null && ( !putInhibitedArrayList.isEmpty() ) && putInhibitedArrayList.size()>0 ) {
				int arrLen = putInhibitedArrayList.size();
				for(int i=0;i<arrLen;i++) {
					// Elements must be Strings; a null element passes the cast and is then skipped
					// by the length check.
					String msg = (String)putInhibitedArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void queuefull_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// The method name spells full in lower case while the field is queueFullArrayList; the
			// two are tied only by this line.
			ArrayList queueFullArrayList =  obj.queueFullArrayList;
			if(queueFullArrayList!=null && ( !queueFullArrayList.isEmpty() ) && queueFullArrayList.size()>0 ) {
				int arrLen = queueFullArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)queueFullArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// The upload runs once per call, after all lines from queueFullArrayList have been
			// offered to addLine.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void queueMgrNotActive_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads queueMgrNotActiveArrayList. A list of three non-empty strings produces three
			// addLine calls, in index order 0, 1, 2.
			ArrayList queueMgrNotActiveArrayList =  obj.queueMgrNotActiveArrayList;
			if(queueMgrNotActiveArrayList!=null && ( !queueMgrNotActiveArrayList.isEmpty() ) && queueMgrNotActiveArrayList.size()>0 ) {
				int arrLen = queueMgrNotActiveArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)queueMgrNotActiveArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			// Logs under the type "Error" with this call's prefix, matching every other method
			// here.
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void queueTypeError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads queueTypeErrorArrayList, filtered in the same way as the other lists.
			ArrayList queueTypeErrorArrayList =  obj.queueTypeErrorArrayList;
			if(queueTypeErrorArrayList!=null && ( !queueTypeErrorArrayList.isEmpty() ) && queueTypeErrorArrayList.size()>0 ) {
				int arrLen = queueTypeErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)queueTypeErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			// The printed text is the exception's toString, so its class name appears along with
			// its message.
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void remoteQNameError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads remoteQNameErrorArrayList. The filtering and upload order are the same as in
			// every other method.
			ArrayList remoteQNameErrorArrayList =  obj.remoteQNameErrorArrayList;
			if(remoteQNameErrorArrayList!=null && ( !remoteQNameErrorArrayList.isEmpty() ) && remoteQNameErrorArrayList.size()>0 ) {
				int arrLen = remoteQNameErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)remoteQNameErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Passed in the same argument order as the other methods. A change to uploadResults'
			// signature affects every call here.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void xmitQTypeError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads xmitQTypeErrorArrayList. This is a different list from
			// defaultXmitQTypeErrorArrayList, which defaultXmitQTypeError_dd reads.
			ArrayList xmitQTypeErrorArrayList =  obj.xmitQTypeErrorArrayList;
			if(xmitQTypeErrorArrayList!=null && ( !xmitQTypeErrorArrayList.isEmpty() ) && xmitQTypeErrorArrayList.size()>0 ) {
				int arrLen = xmitQTypeErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)xmitQTypeErrorArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Runs after the xmitQTypeErrorArrayList copy whether it completed, stopped early or
			// never started.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void xmitQUsageError_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads xmitQUsageErrorArrayList, a different field from
			// defaultXmitQUsageErrorArrayList.
			ArrayList xmitQUsageErrorArrayList =  obj.xmitQUsageErrorArrayList;
			if(xmitQUsageErrorArrayList!=null && ( !xmitQUsageErrorArrayList.isEmpty() ) && xmitQUsageErrorArrayList.size()>0 ) {
				int arrLen = xmitQUsageErrorArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)xmitQUsageErrorArrayList.get(i);
					// Only strings of length one or more reach addLine.
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void unkownAliasBaseQ_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// The list name carries the same spelling as the method, unkownAliasBaseQArrayList,
			// and must match the WSMQEventTest field exactly.
			ArrayList unkownAliasBaseQArrayList =  obj.unkownAliasBaseQArrayList;
			if(unkownAliasBaseQArrayList!=null && ( !unkownAliasBaseQArrayList.isEmpty() ) && unkownAliasBaseQArrayList.size()>0 ) {
				int arrLen = unkownAliasBaseQArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)unkownAliasBaseQArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Stores the result in the shared uploadStatus field, replacing the value left by any
			// earlier call.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void configCreate_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads configCreateArrayList. Like the other methods, it does not clear or change the
			// list, so calling it twice adds the same lines again.
			ArrayList configCreateArrayList =  obj.configCreateArrayList;
			if(configCreateArrayList!=null && ( !configCreateArrayList.isEmpty() ) && configCreateArrayList.size()>0 ) {
				int arrLen = configCreateArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)configCreateArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// Each call uploads once; a second call with the same arguments uploads again.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void configChange_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads configChangeArrayList with the same null, empty and type handling as
			// configCreate_dd.
			ArrayList configChangeArrayList =  obj.configChangeArrayList;
			if(configChangeArrayList!=null && ( !configChangeArrayList.isEmpty() ) && configChangeArrayList.size()>0 ) {
				int arrLen = configChangeArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)configChangeArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			// A failure here still lets the upload phase below run with the caller's fields.
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}


	/**
	 * Add each non-empty message of the event's ArrayList as a line.
	 * Upload the results.
	 */
	public void configDelete_dd(String testName, String testInfo, String testParam, String testId, String expected, 
			String actual, String remarks, String result, String method, String output, EgTest test) {

		String ddDetails = " >> [ "+testId+" ] : [ "+className+" ] : [ "+method+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (WSMQEventTest)test;
			// Reads configDeleteArrayList. The steps are the same as for the other config lists,
			// so the three config methods differ only in the field they read.
			ArrayList configDeleteArrayList =  obj.configDeleteArrayList;
			if(configDeleteArrayList!=null && ( !configDeleteArrayList.isEmpty() ) && configDeleteArrayList.size()>0 ) {
				int arrLen = configDeleteArrayList.size();
				for(int i=0;i<arrLen;i++) {
					String msg = (String)configDeleteArrayList.get(i);
					if(msg!=null && msg.length()>0) 
						addLine(msg);
				}
			} 
			else {
				System.out.println(ddDetails+":DD ArrayList empty or null");
			}
		}
		catch(Exception e) {
			System.out.println(ddDetails+":Exception :"+e.toString());
			e.printStackTrace();
		}

		try {
			// The last of the upload calls; like the others, its exceptions stop at the catch
			// below.
			uploadStatus = uploadResults(testName, testInfo, testId, expected, actual, remarks, result, method, output);
			if(uploadStatus)
				;
		}
		catch(Exception e){
			logToErrorFile("Error", ddDetails+":Exception while uploading ");
		}
	}

}
