/*
 * Generates the per-error events for a SapRoutLgTest run. Each _dd method takes the lines stored
 * for one test case in one of that test's Hashtable fields, passes them to the inherited addLine
 * in list order, then calls the inherited uploadResults once with the connection and bounce
 * arguments. The thirteen methods follow one pattern and differ mainly in which table they read;
 * connectionRefusal_dd also prints trace output. A method returns early, with no upload, when its
 * table is null or empty, lacks the test case id, or maps it to null. The last upload result is
 * kept in uploadStatus, which every method overwrites when its upload returns normally.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
  The class overrides the driver-defined methods defined in EgTest_DD class
  to implement the driver-defined event generation for each known error.
 */

public class SapRoutLgTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call made by any method here. It starts
	 * false and is overwritten by each upload that returns normally. It keeps its earlier value
	 * when a method returns early or the upload throws, so callers cannot tell a skipped call from
	 * a repeated result by this field alone.
	 */
	boolean uploadStatus=false;

	/**
	 * Passes the test name to the EgTest_DD constructor and prints a trace line to standard
	 * output.
	 */
	public SapRoutLgTest_DD(String testName){
		super(testName);
		System.out.println("SapRoutLgTest_DD constructor");
	}	
	
	
	//Overridden function implementing the event generation behaviour
	public void connectionRefusal_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		
		// The caller must hand in a SapRoutLgTest. Any other EgTest subtype makes this cast throw
		// ClassCastException before any line is added.
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshConnErrList;
		System.out.println("SapRoutLgTest_DD ht:"+ht);	
                // A null or empty table means no lines were collected for this error kind, so the
                // method adds nothing and skips the upload.
                if(ht==null || ht.size()==0 ) 
			return;
		System.out.println("SapRoutLgTest_DD info:"+testCaseId);
		// Hashtable.containsKey throws NullPointerException for a null key, so testCaseId must be
		// non-null here and in every sibling method.
		if(!et.hshConnErrList.containsKey(testCaseId))
			return;
		// Values are expected to be ArrayLists of Strings. The raw casts here and on each element
		// fail at run time with ClassCastException if other types were stored.
		ArrayList al = (ArrayList)et.hshConnErrList.get(testCaseId);
		System.out.println("SapRoutLgTest_DD al:"+al);
		if(al==null) 
			return;

		// Lines are added in list order: for a three-line list, addLine receives index 0, then 1,
		// then 2. An empty list adds nothing but still reaches the upload below.
		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			System.out.println("SapRoutLgTest_DD oneLine:"+oneLine);
			addLine(oneLine);
		}		
		try{
			// The upload runs once, after every line has been added, so all lines for this test
			// case go out together. The boolean result is printed and stored in the shared field.
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			System.out.println("SapRoutLgTest_DD uploadStatus:"+uploadStatus);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			// Any exception from the upload is handled here: its stack trace is printed and an
			// entry is written through logToErrorFile. The caller never sees the failure, and
			// uploadStatus keeps its earlier value.
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Follows the same steps as connectionRefusal_dd without the trace output, taking its lines
	 * from hshUnabletoConnectErrList.
	 */
	public void unableToConnectTime_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshUnabletoConnectErrList;
		// Returning here leaves uploadStatus unchanged from whichever method last uploaded.
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshUnabletoConnectErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshUnabletoConnectErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			// The stored result is overwritten only when uploadResults returns normally; a thrown
			// exception skips this assignment.
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshUnabletoRouteErrList. The lookup, the line feeding, the single
	 * upload and the exception handling run in the same order as in the other methods.
	 */
	public void unableToRouteTime_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshUnabletoRouteErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshUnabletoRouteErrList.containsKey(testCaseId))
			return;
		String oneLine=null;
		ArrayList al = (ArrayList)et.hshUnabletoRouteErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshSubsequentHostErrList. If the test case maps to an empty list,
	 * nothing is added, but the upload still runs.
	 */
	public void subsequentHost_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshSubsequentHostErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshSubsequentHostErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshSubsequentHostErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}


	/**
	 * Takes its lines from hshPermDeniedErrList. It has the same early returns as the other
	 * methods, so an unknown test case id adds nothing and skips the upload.
	 */
	public void permissionDenail_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshPermDeniedErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshPermDeniedErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshPermDeniedErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}		
	}


	/**
	 * Takes its lines from hshConnectionTerminationErrList. Lines are added one at a time in list
	 * order before the single upload.
	 */
	public void connectionTermination_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshConnectionTerminationErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshConnectionTerminationErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshConnectionTerminationErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}		
	}

	/**
	 * Takes its lines from hshMaximumClientErrList. A failure during the upload is logged and
	 * swallowed rather than passed to the caller.
	 */
	public void maxClient_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshMaximumClientErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshMaximumClientErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshMaximumClientErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshInvalDataErrList, with the same lookup, line feeding and upload
	 * sequence as the other methods.
	 */
	public void invalData_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshInvalDataErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshInvalDataErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshInvalDataErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshRouteReceivedErrList. The egtest argument must again be a
	 * SapRoutLgTest for the cast to succeed.
	 */
	public void routInfoReceivalTime_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshRouteReceivedErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshRouteReceivedErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshRouteReceivedErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshInvalidDataFromServerErrList. The upload result lands in the shared
	 * uploadStatus field.
	 */
	public void invalDataFromServer_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshInvalidDataFromServerErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshInvalidDataFromServerErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshInvalidDataFromServerErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshInvalidDataFromClientErrList, with the same early returns for a null
	 * or empty table, an absent key, or a null list.
	 */
	public void invalDataFromClient_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshInvalidDataFromClientErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshInvalidDataFromClientErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshInvalidDataFromClientErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshInactiveSNCforwardConnectionsErrList and uploads them once after all
	 * have been added.
	 */
	public void sncForwardConn_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshInactiveSNCforwardConnectionsErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshInactiveSNCforwardConnectionsErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshInactiveSNCforwardConnectionsErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Takes its lines from hshInactiveSNCBackwardConnectionsErrList. Like every other method here,
	 * it reports its outcome only through uploadStatus, since it returns nothing.
	 */
	public void sncBackwardConn_dd(String host,String port,String protocol,String username,String password,String country,String testCaseId,String appserverBounce,String dbBounce,String sccpDriverBounce,EgTest egtest)
	{
		SapRoutLgTest et = (SapRoutLgTest) egtest;
		Hashtable ht = et.hshInactiveSNCBackwardConnectionsErrList;
		if(ht==null || ht.size()==0 ) 
			return;
		if(!et.hshInactiveSNCBackwardConnectionsErrList.containsKey(testCaseId))
			return;
		ArrayList al = (ArrayList)et.hshInactiveSNCBackwardConnectionsErrList.get(testCaseId);
		if(al==null) 
			return;

		int size=al.size();
		String oneLine=null;
		for(int i=0;i<size;i++){
			oneLine=(String)al.get(i);
			addLine(oneLine);
		}
		try{
			uploadStatus=uploadResults(host,port,username,password,country,testCaseId,appserverBounce,dbBounce,sccpDriverBounce);
			if(uploadStatus){
			}else{
			}
		}catch(Exception ee){
			ee.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}

}
