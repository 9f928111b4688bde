/*
 * Handles status callbacks for ZeppParaStatTest runs: each *_dd method casts the passed test
 * context to ZeppParaStatTest, reads the string list kept there for that status, and hands every
 * non-empty entry to addLine before calling uploadResults. All six callbacks follow the same
 * two-phase order. A failure while reading lines is printed and does not stop the upload. A
 * failure during upload goes to logToErrorFile instead of the console. The fields obj and
 * uploadStatus are shared by all callbacks and overwritten by whichever one ran last.
 */
package unnamed;

import java.util.ArrayList;

public class ZeppParaStatTest_DD extends ZeppelinBase_DD{

	/**
	 * Holds the result of the most recent uploadResults call made by any of the callbacks.
	 */
	boolean uploadStatus = false;
	/**
	 * getClass() gives the runtime class, so a subclass would print its own name in the log
	 * prefixes.
	 */
	String className = this.getClass().getName();
	//class object
	ZeppParaStatTest obj = null;

	
	/**
	 * The superclass constructor must run first, because it settles the log size limit that
	 * printOut checks before writing to the log file.
	 */
	public ZeppParaStatTest_DD(String testName){
		super(testName);
		String printStr = "[ "+className+" ] : [Constructor] ";
		printOut(printStr+":calling constructor");
	}
	

	/**
	 * Called for the ready status. It copies the entries of ddReadyAL through addLine and then
	 * uploads them together with the identifying parameters. testId is accepted but is not passed
	 * to uploadResults.
	 */
	public void ready_dd(String testName,String usn,String testId,String gId,String engName,String engType,String logLevel,String relId,String subRelId,String othInfo,EgTest testContext){
		
		// Prefix for console and error messages, e.g. gId "g1", relId "r1", testName "t" gives "
		// >> [ g1 ] : [ unnamed.ZeppParaStatTest_DD ] : [ r1 ] : >> [ t_dd ] ".
		String printStr = " >> [ "+gId+" ] : [ "+className+" ] : [ "+relId+" ] : >> [ "+testName+"_dd ] ";

		try{
			// A context of another type throws ClassCastException, and a null context makes the
			// field read below throw NullPointerException. Both are caught, no lines are added,
			// and the upload still runs.
			obj = (ZeppParaStatTest)testContext;
			
			ArrayList list = obj.ddReadyAL;
			
			// A null or empty list only prints a console message and skips adding lines; the
			// upload below is not skipped.
			if(list != null && !list.isEmpty() && list.size() >0 ){
				int length = list.size();

				for(int i=0;i<length;i++){
					// The list is raw, so a non-String element throws ClassCastException here; the
					// loop stops, but lines already added stay.
					String s = (String)list.get(i);
					// Null and zero-length entries are skipped rather than added as blank lines.
					if(s != null && s.length() > 0){
						addLine(s);
					}
				}
			}else{
				System.out.println(printStr+":DD ArrayList empty or null");
			}

		}catch(Exception ex){
			System.out.println(printStr+":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		try{
			// Runs whether or not the line phase above succeeded, so an upload happens even with
			// no lines added.
			uploadStatus = uploadResults(testName,usn,gId,engName,engType,logLevel,relId,subRelId,othInfo);
			if(uploadStatus){
			}
		}catch(Exception ue){
			logToErrorFile("Error",printStr+":Exception while uploading ");
		}
		

	}

	/**
	 * Same steps as ready_dd, but reads the finished-status list ddFinishedAL.
	 */
	public void finished_dd(String testName,String usn,String testId,String gId,String engName,String engType,String logLevel,String relId,String subRelId,String othInfo,EgTest testContext){
		
		String printStr = " >> [ "+gId+" ] : [ "+className+" ] : [ "+relId+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (ZeppParaStatTest)testContext;
			
			ArrayList list = obj.ddFinishedAL;
			
			if(list != null && !list.isEmpty() && list.size() >0 ){
				int length = list.size();

				for(int i=0;i<length;i++){
					String s = (String)list.get(i);
					if(s != null && s.length() > 0){
						addLine(s);
					}
				}
			}else{
				System.out.println(printStr+":DD ArrayList empty or null");
			}

		}catch(Exception ex){
			System.out.println(printStr+":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(testName,usn,gId,engName,engType,logLevel,relId,subRelId,othInfo);
			if(uploadStatus){
			}
		}catch(Exception ue){
			logToErrorFile("Error",printStr+":Exception while uploading ");
		}
		
		
	 }

	/**
	 * Same steps as ready_dd, but reads the abort-status list ddAbortAL.
	 */
	public void abort_dd(String testName,String usn,String testId,String gId,String engName,String engType,String logLevel,String relId,String subRelId,String othInfo,EgTest testContext){
		
		String printStr = " >> [ "+gId+" ] : [ "+className+" ] : [ "+relId+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (ZeppParaStatTest)testContext;
			
			ArrayList list = obj.ddAbortAL;
			
			if(list != null && !list.isEmpty() && list.size() >0 ){
				int length = list.size();

				for(int i=0;i<length;i++){
					String s = (String)list.get(i);
					if(s != null && s.length() > 0){
						addLine(s);
					}
				}
			}else{
				System.out.println(printStr+":DD ArrayList empty or null");
			}

		}catch(Exception ex){
			System.out.println(printStr+":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(testName,usn,gId,engName,engType,logLevel,relId,subRelId,othInfo);
			if(uploadStatus){
			}
		}catch(Exception ue){
			logToErrorFile("Error",printStr+":Exception while uploading ");
		}
		

		
	 }

	/**
	 * Same steps as ready_dd, but reads the error-status list ddErrorAL.
	 */
	public void error_dd(String testName,String usn,String testId,String gId,String engName,String engType,String logLevel,String relId,String subRelId,String othInfo,EgTest testContext){
		
		String printStr = " >> [ "+gId+" ] : [ "+className+" ] : [ "+relId+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (ZeppParaStatTest)testContext;
			
			ArrayList list = obj.ddErrorAL;
			
			if(list != null && !list.isEmpty() && list.size() >0 ){
				int length = list.size();

				for(int i=0;i<length;i++){
					String s = (String)list.get(i);
					if(s != null && s.length() > 0){
						addLine(s);
					}
				}
			}else{
				System.out.println(printStr+":DD ArrayList empty or null");
			}

		}catch(Exception ex){
			System.out.println(printStr+":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(testName,usn,gId,engName,engType,logLevel,relId,subRelId,othInfo);
			if(uploadStatus){
			}
		}catch(Exception ue){
			logToErrorFile("Error",printStr+":Exception while uploading ");
		}
		
	
      }

	/**
	 * Same steps as ready_dd, but reads the pending-status list ddPendingAL.
	 */
	public void pending_dd(String testName,String usn,String testId,String gId,String engName,String engType,String logLevel,String relId,String subRelId,String othInfo,EgTest testContext){
		
		String printStr = " >> [ "+gId+" ] : [ "+className+" ] : [ "+relId+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (ZeppParaStatTest)testContext;
			
			ArrayList list = obj.ddPendingAL;
			
			if(list != null && !list.isEmpty() && list.size() >0 ){
				int length = list.size();

				for(int i=0;i<length;i++){
					String s = (String)list.get(i);
					if(s != null && s.length() > 0){
						addLine(s);
					}
				}
			}else{
				System.out.println(printStr+":DD ArrayList empty or null");
			}

		}catch(Exception ex){
			System.out.println(printStr+":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(testName,usn,gId,engName,engType,logLevel,relId,subRelId,othInfo);
			if(uploadStatus){
			}
		}catch(Exception ue){
			logToErrorFile("Error",printStr+":Exception while uploading ");
		}

		

	}

	/**
	 * Same steps as ready_dd, but reads the running-status list ddRunningAL.
	 */
	public void running_dd(String testName,String usn,String testId,String gId,String engName,String engType,String logLevel,String relId,String subRelId,String othInfo,EgTest testContext){
		
		String printStr = " >> [ "+gId+" ] : [ "+className+" ] : [ "+relId+" ] : >> [ "+testName+"_dd ] ";

		try{
			obj = (ZeppParaStatTest)testContext;
			
			ArrayList list = obj.ddRunningAL;
			
			if(list != null && !list.isEmpty() && list.size() >0 ){
				int length = list.size();

				for(int i=0;i<length;i++){
					String s = (String)list.get(i);
					if(s != null && s.length() > 0){
						addLine(s);
					}
				}
			}else{
				System.out.println(printStr+":DD ArrayList empty or null");
			}

		}catch(Exception ex){
			System.out.println(printStr+":Exception :"+ex.toString());
			ex.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(testName,usn,gId,engName,engType,logLevel,relId,subRelId,othInfo);
			if(uploadStatus){
			}
		}catch(Exception ue){
			logToErrorFile("Error",printStr+":Exception while uploading ");
		}

		
	}

}
