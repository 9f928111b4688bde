/*
 * Builds one drill-down row per call from detail lists that the owning FSLogix test keeps in
 * per-key hashtables, then uploads the rows. Both methods strip a leading "+" from DD_Info, need a
 * list of at least seven strings, and turn an optional eighth "@"-separated entry into domain and
 * user name columns. Rows are joined with the inherited fieldSep and added with addLine before
 * uploadResults runs with the original DD_Info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDFSLgxO365Test_DD extends EgTest_DD{
	boolean uploadStatus = false;
	public WVDFSLgxO365Test_DD(String owner){ super(owner);}


	/**
	 * Reason rows come from rasonDDHash; the cast of owner and the lookup sit outside any try, so
	 * an owner of another type or a null DD_Info throws to the caller.
	 */
	public void Attach_reason_dd(String cmdName, String appUser, String AppPwd, String fileRepDomain,
			String phone_home_url, String instanceName, String DD_Info, String templateName, String uploadFlag,
			String reportingName, EgTest owner)  {
		String realInfo = DD_Info;
		ArrayList volumedtlsList=null;
		String reason=null;
		String runningAs=null;
		String userSID=null;
		String UPN=null;
		String processName=null;
		String processPath =null;
		String eventType=null;
		String domain=null;
		String username=null;

		WVDFSLgxO365Test testObj=(WVDFSLgxO365Test)owner;
		Hashtable ddHash=testObj.rasonDDHash;

		if(testObj.isDebug)System.out.println("the WVDFSLgxO365Test_DD ddHash =>"+ddHash);
		// An empty or missing table returns here, so nothing is uploaded for this call.
		if(ddHash==null || ddHash.size()==0)return;

		if(realInfo.startsWith("+")){
			realInfo=realInfo.substring(1);
		}
		if(testObj.isDebug)System.out.println("the WVDFSLgxO365Test_DD realInfo =>"+realInfo);
		volumedtlsList	=(ArrayList)ddHash.get(realInfo);
		if(testObj.isDebug)System.out.println("the WVDFSLgxO365Test_DD reasonList =>"+volumedtlsList);
		// Lists shorter than seven, or a missing key, also end the call before upload; items 0 to
		// 6 must be Strings or the casts below fail.
		if(volumedtlsList==null || volumedtlsList.size()<7){
			return;
		}

		reason = (String)volumedtlsList.get(0);
		runningAs = (String)volumedtlsList.get(1);
		userSID = (String)volumedtlsList.get(2);
		UPN = (String)volumedtlsList.get(3);
		processName = (String)volumedtlsList.get(4);
		processPath = (String)volumedtlsList.get(5);
		eventType = (String)volumedtlsList.get(6);

		// The user entry is optional
		String userSidSname = volumedtlsList.size() > 7 ? (String)volumedtlsList.get(7) : null;

		domain ="-";
		username = "-";
		if(userSidSname !=null){
			StringTokenizer tokenizer =new StringTokenizer(userSidSname,"@");
			// StringTokenizer drops empty tokens and the first token is skipped: "sid@dom@usr"
			// gives domain "dom" and user "usr", while "dom@usr" has only two tokens and leaves
			// both as "-".
			if(tokenizer.countTokens()>=3){
				tokenizer.nextToken();
				domain =tokenizer.nextToken();
				username =tokenizer.nextToken();
			}
		}
		String line = reason+fieldSep+runningAs+fieldSep+userSID+fieldSep+UPN+fieldSep+processName+fieldSep+processPath+fieldSep+eventType+fieldSep+domain+fieldSep+username;
		if(testObj.isDebug)System.out.println("Attach_status_dd ddLine =>"+line);
		addLine(line);

		try{
			uploadStatus = uploadResults(cmdName, appUser, fileRepDomain, phone_home_url, instanceName, DD_Info, templateName, uploadFlag, reportingName);
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}


	}


	/**
	 * Same flow for status rows taken from volumeDDHash, with event ID, time taken, operation type
	 * and interval first.
	 */
	public void Attach_status_dd(String cmdName, String appUser, String AppPwd, String fileRepDomain,
			String phone_home_url, String instanceName, String DD_Info, String templateName, String uploadFlag,
			String reportingName, EgTest owner)  {
		String realInfo = DD_Info;
		ArrayList volumedtlsList=null;
		String runningAs=null;
		String userSID=null;
		String eventType=null;
		String eventID=null;
		String domain=null;
		String username=null;
		String timeTaken=null;
		String opsType=null;
		String interval=null;


		try{
			    WVDFSLgxO365Test testObj=(WVDFSLgxO365Test)owner;

				Hashtable ddHash=testObj.volumeDDHash;

				if(testObj.isDebug)System.out.println("the WVDFSLgxO365Test_DD ddHash =>"+ddHash);
				// This return and the one for short lists exit the method, so no upload happens;
				// an exception while building the row is only printed, and the upload below still
				// runs.
				if(ddHash==null || ddHash.size()==0)return;

				if(realInfo.startsWith("+")){
					realInfo=realInfo.substring(1);
				}
				if(testObj.isDebug)System.out.println("realInfo =>"+realInfo);
				volumedtlsList	=(ArrayList)ddHash.get(realInfo);
				if(testObj.isDebug)System.out.println("volumeList =>"+volumedtlsList);
				if(volumedtlsList==null || volumedtlsList.size()<7){
					return;
				}

				eventID = (String)volumedtlsList.get(0);
				timeTaken = (String)volumedtlsList.get(1);
				opsType = (String)volumedtlsList.get(2);
				interval = (String)volumedtlsList.get(3);
				runningAs = (String)volumedtlsList.get(4);
				userSID = (String)volumedtlsList.get(5);
				eventType = (String)volumedtlsList.get(6);

				// The user entry is optional
				String userSidSname = volumedtlsList.size() > 7 ? (String)volumedtlsList.get(7) : null;

				if(testObj.isDebug)System.out.println("userSidSname ==>"+userSidSname);
				domain ="-";
				username = "-";
				if(userSidSname !=null){
					StringTokenizer tokenizer =new StringTokenizer(userSidSname,"@");
					if(tokenizer.countTokens()>=3){
						tokenizer.nextToken();
						domain =tokenizer.nextToken();
						username =tokenizer.nextToken();
					}
				}
				String line = eventID+fieldSep+timeTaken+fieldSep+opsType+fieldSep+interval+fieldSep+runningAs+fieldSep+userSID+fieldSep+eventType+fieldSep+domain+fieldSep+username;
				if(testObj.isDebug)System.out.println("Attach_status_dd ddLine =>"+line);
				addLine(line);
		}catch (Exception e) {
			e.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(cmdName, appUser, fileRepDomain, phone_home_url, instanceName, DD_Info, templateName, uploadFlag, reportingName);
			// A false result only prints a console message; exceptions also go to the error log.
			if(!uploadStatus){
				System.out.println("Error while uploading the fslogix 0365");
			}
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}


	}
}
