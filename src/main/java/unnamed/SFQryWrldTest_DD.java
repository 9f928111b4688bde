/*
 * Copies per-test result lines from a query test object into this data-driven test, then uploads
 * them with uploadResults. Each of the six public methods follows the same flow but reads a
 * different Hashtable on the SFQryWrldTest passed in as egtest: execution, compilation, queued
 * provisioning, queued repair, queued load or transaction block times. The lookup key is TestId
 * without its leading "+", and each string in the matching ArrayList goes through addLine in list
 * order before the upload. A missing or empty list ends the call without uploading. Every method
 * writes its upload result into the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SFQryWrldTest_DD extends EgTest_DD
{
	/**
	 * Overwritten by every upload call, so it only holds the outcome of the most recent upload.
	 */
	boolean uploadStatus=false;
	/**
	 * Runtime class name, so a subclass reports its own name; the methods' className parameter
	 * shadows it, which is why log text uses this.className.
	 */
	String className=this.getClass().getName();
	/**
	 * Passes the test name straight to the EgTest_DD constructor.
	 */
	public SFQryWrldTest_DD( String testName ){super( testName );}  

	//METHOD TO UPLOAD MAX EXECUTION TIME
	public void MaxExecutionTime_dd(
			String TestName,  
			String Description,  
			String Key,  
			String SuiteId,  
			String ReleaseId,  
			String BuildId,  
			String TestId,
			String FilterCondition,
			String className,
			String testCaseRef,
			EgTest egtest)
	{	
		// Built before the try so both catch blocks can use the same prefix, e.g. " >> [ S1 ] : [
		// <this class> ] : [ <caller class> ] : >> [ T1_dd ] ".
		String logstring = " >> [ "+SuiteId+" ] : [ "+this.className +" ] : [ "+className + " ] : >> [ "+ TestName + "_dd ] ";
		try{
			// A ClassCastException here, for an egtest that is not an SFQryWrldTest, is caught
			// below, and the upload still runs with no lines added.
			Hashtable methodhash = ((SFQryWrldTest)egtest).executionTimeHash;  
			String method = "";
			// "+runQuery" gives the key "runQuery"; a TestId without "+" leaves the key as "", so
			// only an entry stored under the empty string would match.
			if( TestId.startsWith( "+" ) )
				method = TestId.substring( 1, TestId.length() );
			ArrayList methoddetails = (ArrayList) methodhash.get( method ); //Hash table that contains the method details as arraylist
			// This is the only path that skips uploadResults; an absent key and an empty list are
			// treated the same.
			if( methoddetails == null || methoddetails.size() == 0 )
				return;                                      
			// Lines are added in list order, and every element must be a String or the cast fails
			// partway through, leaving only the earlier lines added.
			for( int i = 0; i < methoddetails.size(); i++ )
				addLine( (String)methoddetails.get( i ) );
		}
		catch(Exception e){
			// Failures while collecting lines are only printed; control falls through to the
			// upload, so a partial set of lines can still be uploaded.
			System.out.println(logstring+"Exception in "+this.className+".SFQryWrldTest:"+e.toString());
			e.printStackTrace();
		} 
		try{
			// Key and egtest are not forwarded; the caller's className parameter is passed rather
			// than this.className.
			uploadStatus = uploadResults(TestName,Description,SuiteId,ReleaseId,BuildId,TestId,FilterCondition,className,testCaseRef);
			// The method ends here whether the upload reports true or false.
			if(uploadStatus)
				return;
		}
		catch(Exception e){
			// Upload failures go to the error log rather than stdout, and uploadStatus keeps its
			// previous value because the assignment never completed.
			logToErrorFile("Error", "Exception while uploading " + this.className);
			e.printStackTrace();	    		
		}	    	

	}

	//METHOD TO UPLOAD MAX COMPILATION TIME
	public void MaxCompilationTime_dd(
			String TestName,  
			String Description,  
			String Key,  
			String SuiteId,  
			String ReleaseId,  
			String BuildId,  
			String TestId,
			String FilterCondition,
			String className,
			String testCaseRef,
			EgTest egtest)
	{	
		String logstring = " >> [ "+SuiteId+" ] : [ "+this.className +" ] : [ "+className + " ] : >> [ "+ TestName + "_dd ] ";
		try{
			// Same flow as MaxExecutionTime_dd, but reading the compilation time table.
			Hashtable methodhash = ((SFQryWrldTest)egtest).compilationTimeHash;  
			String method = "";
			// The same "+" stripping rule applies, so "+q1" looks up "q1".
			if( TestId.startsWith( "+" ) )
				method = TestId.substring( 1, TestId.length() );
			ArrayList methoddetails = (ArrayList) methodhash.get( method ); //Hash table that contains the method details as arraylist
			if( methoddetails == null || methoddetails.size() == 0 )
				return;                                      
			for( int i = 0; i < methoddetails.size(); i++ )
				addLine( (String)methoddetails.get( i ) );
		}
		catch(Exception e){
			System.out.println(logstring+"Exception in "+this.className+".SFQryWrldTest:"+e.toString());
			e.printStackTrace();
		} 
		try{
			// Reached after a successful copy or after any exception in the copy stage.
			uploadStatus = uploadResults(TestName,Description,SuiteId,ReleaseId,BuildId,TestId,FilterCondition,className,testCaseRef);
			if(uploadStatus)
				return;
		}
		catch(Exception e){
			logToErrorFile("Error", "Exception while uploading " + this.className);
			e.printStackTrace();	    		
		}	    	

	}


//	 METHOD TO UPLOAD MAX QUEUED PROVISIONING TIME
	public void MaxqueProvisioningTime_dd(
				String TestName, 
				String Description, 
				String Key, 
				String SuiteId,
				String ReleaseId,
				String BuildId,
				String TestId,
				String FilterCondition,
				String className,
				String testCaseRef,
				EgTest egtest)
		{
			String logstring = " >> [ "+SuiteId+" ] : [ "+this.className +" ] : [ "+className + " ] : >> [ "+ TestName + "_dd ] ";
			try {
				// Same flow, reading the queued provisioning time table.
				Hashtable methodhash = ((SFQryWrldTest) egtest).queuedProvisioningTimeHash;
				String method = "";
				if (TestId.startsWith("+")) {
					method = TestId.substring(1, TestId.length());
				}
				ArrayList methoddetails = (ArrayList) methodhash.get(method);
				// Hash table that contains the method details as arraylist
				if (methoddetails == null || methoddetails.size() == 0) {
					return;
				}
				for (int i = 0; i < methoddetails.size(); i++) {
					addLine((String) methoddetails.get(i));
				}
			} catch (Exception e) {
				System.out.println(logstring + "Exception in " + this.className + ".SFQryWrldTest:" + e.toString());
				e.printStackTrace();
			}
			try {
				// Runs after the copy stage whether it succeeded or threw.
				uploadStatus = uploadResults(TestName, Description, SuiteId, ReleaseId, BuildId, TestId, FilterCondition,
						className, testCaseRef);
				if (uploadStatus) {
					return;
				}
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading " + this.className);
				e.printStackTrace();
			}
		}

//		 METHOD TO UPLOAD MAX QUEUED REPAIR TIME
		public void MaxqueRepairTime_dd(
					String TestName, 
					String Description, 
					String Key, 
					String SuiteId,
					String ReleaseId,
					String BuildId,
					String TestId,
					String FilterCondition,
					String className,
					String testCaseRef,
					EgTest egtest)
			{
				String logstring = " >> [ "+SuiteId+" ] : [ "+this.className +" ] : [ "+className + " ] : >> [ "+ TestName + "_dd ] ";
				try {
					// Same flow, reading the queued repair time table.
					Hashtable methodhash = ((SFQryWrldTest) egtest).queuedRepairTimeHash;
					String method = "";
					// Only a leading "+" is removed; "+a+b" becomes "a+b".
					if (TestId.startsWith("+")) {
						method = TestId.substring(1, TestId.length());
					}
					ArrayList methoddetails = (ArrayList) methodhash.get(method);
					// Hash table that contains the method details as arraylist
					if (methoddetails == null || methoddetails.size() == 0) {
						return;
					}
					for (int i = 0; i < methoddetails.size(); i++) {
						// Each element is cast to String, so a non-String entry throws and is
						// caught below.
						addLine((String) methoddetails.get(i));
					}
				} catch (Exception e) {
					System.out.println(logstring + "Exception in " + this.className + ".SFQryWrldTest:" + e.toString());
					e.printStackTrace();
				}
				try {
					// Uploads whatever lines were added before any failure in the copy stage.
					uploadStatus = uploadResults(TestName, Description, SuiteId, ReleaseId, BuildId, TestId, FilterCondition,
							className, testCaseRef);
					if (uploadStatus) {
						return;
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading " + this.className);
					e.printStackTrace();
				}
			}
		
//		 METHOD TO UPLOAD MAX QUEUED OVERLOAD TIME
		public void MaxqueOverLoadTime_dd(
					String TestName, 
					String Description, 
					String Key, 
					String SuiteId,
					String ReleaseId,
					String BuildId,
					String TestId,
					String FilterCondition,
					String className,
					String testCaseRef,
					EgTest egtest)
			{
				String logstring = " >> [ "+SuiteId+" ] : [ "+this.className +" ] : [ "+className + " ] : >> [ "+ TestName + "_dd ] ";
				try {
					// Same flow, reading the queued load time table.
					Hashtable methodhash = ((SFQryWrldTest) egtest).queuedLoadTimeHash;
					String method = "";
					if (TestId.startsWith("+")) {
						method = TestId.substring(1, TestId.length());
					}
					ArrayList methoddetails = (ArrayList) methodhash.get(method);
					// Hash table that contains the method details as arraylist
					if (methoddetails == null || methoddetails.size() == 0) {
						// Skips the upload, so nothing is sent for a key with no recorded entries.
						return;
					}
					for (int i = 0; i < methoddetails.size(); i++) {
						addLine((String) methoddetails.get(i));
					}
				} catch (Exception e) {
					System.out.println(logstring + "Exception in " + this.className + ".SFQryWrldTest:" + e.toString());
					e.printStackTrace();
				}
				try {
					// The result replaces uploadStatus for the whole instance.
					uploadStatus = uploadResults(TestName, Description, SuiteId, ReleaseId, BuildId, TestId, FilterCondition,
							className, testCaseRef);
					if (uploadStatus) {
						return;
					}
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading " + this.className);
					e.printStackTrace();
				}
			}
		
//		 METHOD TO UPLOAD MAX TRANSACTION BLOCKED TIME
		public void MaxTransBlockedTime_dd(
					String TestName, 
					String Description, 
					String Key, 
					String SuiteId,
					String ReleaseId,
					String BuildId,
					String TestId,
					String FilterCondition,
					String className,
					String testCaseRef,
					EgTest egtest)
			{
				String logstring = " >> [ "+SuiteId+" ] : [ "+this.className +" ] : [ "+className + " ] : >> [ "+ TestName + "_dd ] ";
				try {
					// Same flow, reading the transaction block time table.
					Hashtable methodhash = ((SFQryWrldTest) egtest).transactionBlockTimeHash;
					String method = "";
					if (TestId.startsWith("+")) {
						method = TestId.substring(1, TestId.length());
					}
					ArrayList methoddetails = (ArrayList) methodhash.get(method);
					// Hash table that contains the method details as arraylist
					if (methoddetails == null || methoddetails.size() == 0) {
						// The early return leaves uploadStatus unchanged from the previous call.
						return;
					}
					for (int i = 0; i < methoddetails.size(); i++) {
						addLine((String) methoddetails.get(i));
					}
				} catch (Exception e) {
					System.out.println(logstring + "Exception in " + this.className + ".SFQryWrldTest:" + e.toString());
					e.printStackTrace();
				}
				try {
					// Called after the copy stage even if that stage failed.
					uploadStatus = uploadResults(TestName, Description, SuiteId, ReleaseId, BuildId, TestId, FilterCondition,
							className, testCaseRef);
					if (uploadStatus) {
						return;
					}
				} catch (Exception e) {
					// Only the class name is written to the error log; the exception's details
					// appear only in the printed stack trace.
					logToErrorFile("Error", "Exception while uploading " + this.className);
					e.printStackTrace();
				}
			}

}
