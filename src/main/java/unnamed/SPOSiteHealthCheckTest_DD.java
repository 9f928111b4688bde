/*
 * Supplies detail rows for the four detail tests of SPOSiteHealthCheckTest. Each method takes the
 * rows listed under the reporting name without its leading '+', adds them with addLine and then
 * uploads the results. The maps are read from the test object, so the rows are those left by the
 * most recent computeMeasures run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.HashMap;

public class SPOSiteHealthCheckTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent upload from any of the four methods.
	 */
	boolean uploadStatus = false;

	public SPOSiteHealthCheckTest_DD(String entity) {
		super(entity);
	}

	/**
	 * Adds the passedDD rows for this site, so "+siteA" reads the list stored under "siteA". If
	 * the map is empty, the method returns before uploading. A name without '+' leaves the key
	 * null, so no rows are added, but the upload still runs.
	 */
	public void Passed_dd(String shortName,String comment,String htmlFileName  ,String logFileName  ,
							String errFileName,String ddFileName,String reportingname  ,String command,
							String filePath  , 		String javaClass, EgTest test){
		try{
			String detailedinfokey=null;
			 HashMap passed_DDs = ((SPOSiteHealthCheckTest) test).passedDD;
			if(  passed_DDs == null || passed_DDs.size() == 0 )	return;
			
			if (reportingname.startsWith("+")) detailedinfokey = reportingname.substring(1);
			
			ArrayList ddlist = (ArrayList)passed_DDs.get(detailedinfokey);

			if (ddlist != null && ddlist.size() > 0) {
				for(int i=0;ddlist.size()>i;i++){
					String addtxt = (String)ddlist.get(i);	
					addLine(addtxt);
				}
			}
		}catch(Exception em){
			// Errors while building rows, such as a test of another type failing the cast, are
			// logged and do not stop the upload below.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(em));
		}
		try {		
			uploadStatus=uploadResults(shortName,comment,
									logFileName,errFileName,ddFileName,
									reportingname  ,command,filePath  , 
									javaClass);
							
			if (uploadStatus)	return;
		}		
		catch(Exception e1) {
			logToErrorFile("Error", "Exception while uploading SPOSiteHealthCheckTest_DD");
		}
 }

	/**
	 * Same flow as Passed_dd, reading failedWarningDD, the rows whose script status was
	 * FailedWarning.
	 */
	public void Failed_warnings_dd(String shortName,String comment,String htmlFileName  ,String logFileName  ,
									String errFileName,String ddFileName,String reportingname  ,String command,
									String filePath  , 		String javaClass, EgTest test){
		try{
			String detailedinfokey=null;
			 HashMap ddlistHashMap = ((SPOSiteHealthCheckTest) test).failedWarningDD;
			if(  ddlistHashMap == null || ddlistHashMap.size() == 0 )	return;
			
			if (reportingname.startsWith("+")) detailedinfokey = reportingname.substring(1);
			
			ArrayList ddlist = (ArrayList)ddlistHashMap.get(detailedinfokey);

			if (ddlist != null && ddlist.size() > 0) {
				for(int i=0;ddlist.size()>i;i++){
					String addtxt=(String)ddlist.get(i);
					addLine(addtxt);
				}
			}
		}catch(Exception em){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(em));
		}
		try {		
			uploadStatus=uploadResults(shortName,comment,
									logFileName,errFileName,ddFileName,
									reportingname  ,command,filePath  , 
									javaClass);
							
			if (uploadStatus)	return;
		}		
		catch(Exception e1) {
			logToErrorFile("Error", "Exception while uploading SPOSiteHealthCheckTest_DD");
		}
 }

	/**
	 * Same flow as Passed_dd, reading failedErrorsDD, which holds every status other than Passed
	 * and FailedWarning.
	 */
	public void Failed_errors_dd(String shortName,String comment,String htmlFileName  ,String logFileName  ,
									String errFileName,String ddFileName,String reportingname  ,String command,
									String filePath  , 		String javaClass, EgTest test){
		try{
			String detailedinfokey=null;
			HashMap ddlistHashMap = ((SPOSiteHealthCheckTest) test).failedErrorsDD;
			if(  ddlistHashMap == null || ddlistHashMap.size() == 0 )	return;
			
			if (reportingname.startsWith("+")) detailedinfokey = reportingname.substring(1);
			
			ArrayList  ddlist = (ArrayList)ddlistHashMap.get(detailedinfokey);

			if (ddlist != null && ddlist.size() > 0) {
				for(int i=0;ddlist.size()>i;i++){
					String addtxt=(String)ddlist.get(i);							
					addLine(addtxt);
				}
			}
		}catch(Exception em){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(em));
		}
		try {		
			uploadStatus=uploadResults(shortName,comment,
									logFileName,errFileName,ddFileName,
									reportingname  ,command,filePath  , 
									javaClass);
							
			if (uploadStatus)	return;
		}		
		catch(Exception e1) {
			logToErrorFile("Error", "Exception while uploading SPOSiteHealthCheckTest_DD");
		}
 }

	/**
	 * Same flow as Passed_dd, reading extUserDD rows built from ExtDD lines, whose first two
	 * columns are empty.
	 */
	public void External_users_dd(String shortName,String comment,String htmlFileName  ,String logFileName  ,
									String errFileName,String ddFileName,String reportingname  ,String command,
									String filePath  , 		String javaClass, EgTest test){
		try{
			String detailedinfokey=null;
			HashMap extuserlistHashMap = ((SPOSiteHealthCheckTest) test).extUserDD;
			if(  extuserlistHashMap == null || extuserlistHashMap.size() == 0 )
				return;
			
			if (reportingname.startsWith("+"))
					detailedinfokey = reportingname.substring(1);
			
			ArrayList  ddlist = (ArrayList)extuserlistHashMap.get(detailedinfokey);

			if (ddlist != null && ddlist.size() > 0) {
				for(int i=0;ddlist.size()>i;i++)
				{
					String addtxt=(String)ddlist.get(i);	
					addLine(addtxt);
				}
			}
		}catch(Exception em){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(em));
		}
		try {		
			uploadStatus=uploadResults(shortName,comment,
									logFileName,errFileName,ddFileName,
									reportingname  ,command,filePath  , 
									javaClass);
							
			if (uploadStatus)	return;
		}		
		catch(Exception e1) {
			logToErrorFile("Error", "Error Occured in SPOSiteHealthCheckTest_DD");
		}
 }

}
