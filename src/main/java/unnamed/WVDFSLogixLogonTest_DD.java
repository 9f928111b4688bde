/*
 * Produces one detailed-diagnosis row per call for two logon measures of WVDFSLogixLogonTest. Each
 * method takes the ArrayList the test stored under the component name in rasonDDHash or
 * volumeDDHash and reads its fields by position. It turns a lapsed time and a three-part
 * @-separated name into text, joins everything with the inherited fieldSep, passes the row to
 * addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDFSLogixLogonTest_DD extends EgTest_DD
{
	
	boolean uploadStatus = false;
	
	public WVDFSLogixLogonTest_DD(String testLabel)
	{
		super(testLabel);
	}
	
	public void Attach_reason_dd(String candidateCatalogName, String hostname, String uploadSQLCName,
			String maxSleepTimeStr, String dataSep, String initOption, String cName, String fiVal, String seField,
			String seVal, EgTest test) 
	{
		// The test must be a WVDFSLogixLogonTest whose rasonDDHash has been filled; a null or
		// empty table ends the call with no upload.
		Hashtable rasonDDHash 	= (Hashtable)(((WVDFSLogixLogonTest)test).rasonDDHash);
		if (rasonDDHash == null || rasonDDHash.size() == 0) {	return; }
		// Unlike the colon-separated names used elsewhere, the key here is all of cName after an
		// optional leading +.
		String componentName 	= cName;
		if (componentName.startsWith("+"))			// Omitting First + character
		{
			componentName = componentName.substring(1);
		}
		
		
		ArrayList ddVector 		= (ArrayList) (rasonDDHash.get(componentName));
		// Nine values are required at fixed positions; a shorter list adds no row.
		if (ddVector == null || ddVector.size()		< 9) { return;}
		String starTime			= (String)ddVector.get(0);
		String endTime			= (String)ddVector.get(1);
		String ProfileSize		= (String)ddVector.get(2);
		String path				= (String)ddVector.get(3);
		String bytesRead		= (String)ddVector.get(4);
		String bytesWrite		= (String)ddVector.get(5);
		String details			= (String)ddVector.get(6);
		Double opPeriod 		= (Double)ddVector.get(7);			// Lapsed time / Logon operation period
		String sAMName			= (String)ddVector.get(8);			// "x@user@domain" form; user and domain are taken from it
		// -5 is written when element 7 is null; otherwise its double value is used.
		double dloginPeriod = -5;
		if(opPeriod != null)
		{
			dloginPeriod=((Double)opPeriod).doubleValue();
		} 
		
		String username = "-";
		String domain 	= "-";

		if(sAMName != null)
		{
			StringTokenizer stTokenizer = new StringTokenizer(sAMName,"@");
			// Fewer than three tokens leaves user and domain as -. StringTokenizer skips empty
			// tokens, so "@@b@c" yields only two and is treated the same way. For "a@b@c" the
			// first token is discarded, giving user b and domain c.
			if(stTokenizer.countTokens()>=3)
			{
				stTokenizer.nextToken();
				username = stTokenizer.nextToken();
				domain = stTokenizer.nextToken();
			}
		}
		
		addLine(starTime+fieldSep+endTime+fieldSep+ProfileSize+fieldSep+path+fieldSep+bytesRead+fieldSep+bytesWrite+fieldSep+
				details+fieldSep+dloginPeriod+fieldSep+username+fieldSep+domain);
		try 
		{
			// An exception from the upload is logged to the error file rather than passed to the
			// caller.
			uploadStatus =uploadResults(candidateCatalogName, hostname,maxSleepTimeStr,dataSep,initOption,cName,fiVal,seField,seVal);
			if(!uploadStatus){return;}
		}
		catch (Exception ex){logToErrorFile("Error","Exception while uploading");return;}
	}

	public void Attach_status_dd(String candidateCatalogName, String hostname, String uploadSQLCName,
			String maxSleepTimeStr, String dataSep, String initOption, String cName, String fiVal, String seField,
			String seVal, EgTest test) 
	{
		Hashtable volumeDDHash 	= (Hashtable)(((WVDFSLogixLogonTest)test).volumeDDHash);
		// Same as the reason method, except this one reads volumeDDHash; a null or empty table
		// ends the call.
		if (volumeDDHash == null || volumeDDHash.size() == 0) { return;}	
		String componentName 	= cName;
		if (componentName.startsWith("+")) {						// Omitting First + character
			componentName = componentName.substring(1);
		}

		ArrayList ddVector 		= (ArrayList) (volumeDDHash.get(componentName));
		// This list needs eight values, and its layout differs from the reason list: it begins
		// with a logoff field and has no details entry.
		if (ddVector == null || ddVector.size() < 8){return;}
		String logoffdata		= (String)ddVector.get(0);
		String starttime			= (String)ddVector.get(1);
		String endTime			= (String)ddVector.get(2);
		String profilesize		= (String)ddVector.get(3);
		String path				= (String)ddVector.get(4);
		String bytesread		= (String)ddVector.get(5);
		Double oplpsdTime 		= (Double)ddVector.get(6);			// Lapsed time / Logoff operation period
		String sAMNAme			= (String)ddVector.get(7);			// "x@user@domain" form; user and domain are taken from it
		double dLogofLapsedTm = -5;
		if(oplpsdTime != null){dLogofLapsedTm=((Double)oplpsdTime).doubleValue();}  
		String username = "-";
		String domain = "-";
		if(sAMNAme != null)
		{
			StringTokenizer stTokenizer = new StringTokenizer(sAMNAme,"@");
			if(stTokenizer.countTokens()>=3)
			{
				stTokenizer.nextToken();
				username = stTokenizer.nextToken();
				domain = stTokenizer.nextToken();
			}
		}
		
		// A literal - fills the fifth position, so this row also carries ten fields, the same
		// count as the reason row.
		addLine(logoffdata+fieldSep+starttime+fieldSep+endTime+fieldSep+profilesize+fieldSep+"-"
				+fieldSep+path+fieldSep+bytesread+fieldSep+dLogofLapsedTm+fieldSep+username+fieldSep+domain);
		try 
		{
			// Upload failures are handled as in the reason method: logged, not rethrown.
			uploadStatus =uploadResults(candidateCatalogName, hostname,maxSleepTimeStr,dataSep,initOption,cName,fiVal,seField,seVal);
			if(!uploadStatus){return;}
		}
		catch (Exception ex){logToErrorFile("Error","Exception while uploading");return;}
	}
}
