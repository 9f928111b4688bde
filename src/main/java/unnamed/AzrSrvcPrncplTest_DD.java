/*
 * Turns sign-in data already collected on an AzrSrvcPrncplTest object into detail rows and uploads
 * them. Each public method casts the EgTest it is given and reads one list or hashtable field from
 * it. It passes each usable entry to the inherited addLine, then calls the inherited uploadResults
 * with its own arguments. List-based methods reformat lines that arrive already built, while
 * hashtable-based methods build one line per key holding that key, "-5" in the other columns and
 * the key's count last. The azureObj and uploadStatus fields are overwritten on every call, and
 * the static replace helper does the substring swaps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every detail method has the same signature and the same two stages: fill lines inside one try
 * block, then upload inside a second try block, so a failure while filling does not stop the
 * upload.
 */
public class AzrSrvcPrncplTest_DD extends EgTest_DD {
	
	//Class level variables
	boolean uploadStatus=false;
	/**
	 * Set from the totalObj argument at the start of each detail method and read only after that
	 * assignment; it stays null until the first detail method runs.
	 */
	AzrSrvcPrncplTest azureObj=null;
	
	/**
	 * Only hands filePath to the EgTest_DD constructor; no other state is prepared here.
	 */
	public AzrSrvcPrncplTest_DD(String filePath) {
		super(filePath);
	}
	
	/**
	 * Emits one line per entry of successSignInList, then uploads. The upload stage is reached
	 * only if the method has not already returned: a null list or a disabled isSuccessDDEnabled
	 * flag returns from inside the first try, so neither adding nor uploading happens.
	 */
	public void Success_sign_in_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			// A totalObj that is not an AzrSrvcPrncplTest throws ClassCastException here; the
			// catch below prints it, and the upload stage still runs with no lines added by this
			// call.
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get email id from login id
			String emailId=loginId;
			// Drops one leading "+" from the login id, for example "+ops@corp" becomes "ops@corp".
			// A null loginId throws here, which jumps to the catch and then to the upload.
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			//Get all successful sign-in details
			ArrayList aList= azureObj.successSignInList;
			// Returning here leaves the method outright, so the upload block below is also skipped
			// when the list is null.
			if (aList==null||aList.size()<0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] Successful_signin_dd aList is null so return!");
				return;
			}
			
			//Check whether this test dd is enabled or not
			if(!azureObj.isSuccessDDEnabled)
				return;
			
			//Build line structure
			String strLine;
			int len=aList.size()	;
			// Walks the list by index in stored order; blank or null entries are skipped so they
			// never reach addLine.
			for(int r=0;r<len;r++){
				strLine=(String)aList.get(r);
				if (strLine==null || strLine.trim().length()==0)
					continue;
				strLine=strLine.trim();
							
					// Entries are expected to separate fields with "~!~"; when the configured
					// fieldSep differs (compared ignoring case), each "~!~" is swapped for it. For
					// example, with fieldSep "|", "a~!~b" becomes "a|b".
					if (!fieldSep.equalsIgnoreCase("~!~"))
						strLine = replace(strLine, "~!~", fieldSep);
					
					// Any "<>" inside a line becomes "-". For example, "x<>y" becomes "x-y".
					if (strLine.indexOf("<>")>-1)
						strLine=replace(strLine,"<>","-");
					
					// Lines reach addLine already trimmed and with their separators converted.
					addLine(strLine);
			}
		}catch(Exception e) {
			// Only prints the stack trace; lines added before the failure stay, and the upload
			// stage below still runs.
			e.printStackTrace();
		}
		
		//Upload results
		try {
			// Sends whatever addLine collected, using the caller's folder, organization, machine,
			// time range and identity arguments; the result overwrites the shared uploadStatus
			// field.
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			// Upload exceptions are only logged to the error file and not rethrown; a false return
			// from uploadResults is stored in uploadStatus but not logged.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same flow as Success_sign_in_dd but reads failureSignInList and has no enable-flag check, so
	 * it runs whenever the list is non-null.
	 */
	public void Failure_sign_in_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			//Get all failed sign-in details
			ArrayList aList= azureObj.failureSignInList;
			if (aList==null||aList.size()<0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] aList is null so return!");
				return;
			}
			
			//Build line structure
			String strLine;
			int len=aList.size()	;
			for(int r=0;r<len;r++){
				strLine=(String)aList.get(r);
				if (strLine==null || strLine.trim().length()==0)
					continue;
				strLine=strLine.trim();
							
					if (!fieldSep.equalsIgnoreCase("~!~"))
						strLine = replace(strLine, "~!~", fieldSep);
					
					if (strLine.indexOf("<>")>-1)
						strLine=replace(strLine,"<>","-");
					
					addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Emits one line per key of uniqueIpAddressHash, with the key in the fourth field and its
	 * Integer count in the last field, then uploads. A null or empty table returns before
	 * uploading.
	 */
	public void Unique_ip_address_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle unique ip address
			Hashtable ht= azureObj.uniqueIpAddressHash;
			// Unlike the list-based methods, an empty table also returns early, so no upload is
			// attempted with zero lines.
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strIPAddress;
			// Hashtable key enumeration has no defined order, so the emitted lines are not sorted
			// by key or count.
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strIPAddress=(String)enu.nextElement();
				if (strIPAddress==null || strIPAddress.trim().length()==0)
					continue;
				strIPAddress=strIPAddress.trim();
				
				// The lookup uses the trimmed key. A key stored with surrounding spaces therefore
				// finds no value here, and the null check skips it.
				intVal= (Integer) ht.get(strIPAddress);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strIPAddress+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same as Unique_ip_address_dd but reads uniqueLocationHash and places the key in the fifth
	 * field.
	 */
	public void Unique_location_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle unique location
			Hashtable ht= azureObj.uniqueLocationHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strLocation;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strLocation=(String)enu.nextElement();
				if (strLocation==null || strLocation.trim().length()==0)
					continue;
				strLocation=strLocation.trim();
				
				intVal= (Integer) ht.get(strLocation);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// The key sits in the fifth field, after four "-5" fields; the count is the final
				// field.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strLocation+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same as Unique_ip_address_dd but reads uniqueAppIdHash and places the key in the seventh
	 * field.
	 */
	public void Unique_app_id_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle unique app id
			Hashtable ht= azureObj.uniqueAppIdHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strAppId;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strAppId=(String)enu.nextElement();
				if (strAppId==null || strAppId.trim().length()==0)
					continue;
				strAppId=strAppId.trim();
				
				intVal= (Integer) ht.get(strAppId);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Six "-5" fields precede the key, and the count closes the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strAppId+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same as Unique_ip_address_dd but reads uniqueSrvcPrncplHash and places the key in the third
	 * field.
	 */
	public void Unique_srvc_prncpl_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle unique service principle
			Hashtable ht= azureObj.uniqueSrvcPrncplHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strSrvcIPAddress;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strSrvcIPAddress=(String)enu.nextElement();
				if (strSrvcIPAddress==null || strSrvcIPAddress.trim().length()==0)
					continue;
				strSrvcIPAddress=strSrvcIPAddress.trim();
				
				intVal= (Integer) ht.get(strSrvcIPAddress);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Two "-5" fields precede the key, and the count closes the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+strSrvcIPAddress+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Same as Unique_ip_address_dd but reads uniqueResrcNameHash and places the key in the eighth
	 * field.
	 */
	public void Unique_resrc_name_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle unique resource name
			Hashtable ht= azureObj.uniqueResrcNameHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] Subscrip_status_dd details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strResrcName;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strResrcName=(String)enu.nextElement();
				if (strResrcName==null || strResrcName.trim().length()==0)
					continue;
				strResrcName=strResrcName.trim();
				
				intVal= (Integer) ht.get(strResrcName);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Seven "-5" fields precede the key, and the count closes the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strResrcName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Failure counterpart of Unique_ip_address_dd: reads failureUniqueIpAddressHash and writes the
	 * key in the fourth field and the count last.
	 */
	public void Failure_ip_address_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle failure unique ip address
			Hashtable ht= azureObj.failureUniqueIpAddressHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD]  details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strIPAddress;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strIPAddress=(String)enu.nextElement();
				if (strIPAddress==null || strIPAddress.trim().length()==0)
					continue;
				strIPAddress=strIPAddress.trim();
				
				intVal= (Integer) ht.get(strIPAddress);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Uses the same column position for the key as the successful-sign-in IP line.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strIPAddress+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Failure counterpart of Unique_location_dd: reads failureUniqueLocationHash, with the key in
	 * the fifth field and the count last.
	 */
	public void Failure_location_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle failure unique location
			Hashtable ht= azureObj.failureUniqueLocationHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD]  details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strLocation;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strLocation=(String)enu.nextElement();
				if (strLocation==null || strLocation.trim().length()==0)
					continue;
				strLocation=strLocation.trim();
				
				intVal= (Integer) ht.get(strLocation);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Four "-5" fields precede the location, and the count ends the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strLocation+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Failure counterpart of Unique_app_id_dd: reads failureUniqueAppIdHash, with the key in the
	 * seventh field and the count last.
	 */
	public void Failure_app_id_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle failure unique app id
			Hashtable ht= azureObj.failureUniqueAppIdHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strAppId;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strAppId=(String)enu.nextElement();
				if (strAppId==null || strAppId.trim().length()==0)
					continue;
				strAppId=strAppId.trim();
				
				intVal= (Integer) ht.get(strAppId);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Six "-5" fields precede the app id, and the count ends the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strAppId+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Failure counterpart of Unique_srvc_prncpl_dd: reads failureUniqueSrvcPrncplHash, with the
	 * key in the third field and the count last.
	 */
	public void Failure_srvc_prncpl_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle failure unique service principle
			Hashtable ht= azureObj.failureUniqueSrvcPrncplHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strSrvcIPAddress;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strSrvcIPAddress=(String)enu.nextElement();
				if (strSrvcIPAddress==null || strSrvcIPAddress.trim().length()==0)
					continue;
				strSrvcIPAddress=strSrvcIPAddress.trim();
				
				intVal= (Integer) ht.get(strSrvcIPAddress);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Two "-5" fields precede the key, and the count ends the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+strSrvcIPAddress+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Failure counterpart of Unique_resrc_name_dd: reads failureUniqueResrcNameHash, with the key
	 * in the eighth field and the count last.
	 */
	public void Failure_resrc_name_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get all details from Azure service principle failure unique resource name
			Hashtable ht= azureObj.failureUniqueResrcNameHash;
			if (ht==null||ht.size()==0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] details is null so return!");
				return;
			}
			
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			String strLine,strResrcName;
			Enumeration enu=ht.keys();
			Integer intVal=null;
			int iCnt=0;

			//Loop through all entries and add a line with its count
			while(enu.hasMoreElements()) {
				strResrcName=(String)enu.nextElement();
				if (strResrcName==null || strResrcName.trim().length()==0)
					continue;
				strResrcName=strResrcName.trim();
				
				intVal= (Integer) ht.get(strResrcName);
				if (intVal==null)
					continue;
				iCnt=intVal.intValue();
								
				// Seven "-5" fields precede the resource name, and the count ends the line.
				strLine="-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+strResrcName+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+iCnt;
				addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Emits one line per entry of failureCndtnlAccList, then uploads. It follows the same
	 * null-list early return as the other list-based methods and has no enable-flag check.
	 */
	public void Failed_cndtnl_acc_dd(String summaryFolderName,String organization, String Module, String machineName,String startDate,String endDate,String loginId,String userName,String location,String domainName, EgTest totalObj){
		try {
			azureObj=(AzrSrvcPrncplTest)totalObj;
			//Get email id from login id
			String emailId=loginId;
			if (emailId.startsWith("+"))
				emailId=emailId.substring(1);
			
			//Get all details from Azure service principle failed conditional access
			ArrayList aList= azureObj.failureCndtnlAccList;
			if (aList==null||aList.size()<0){
				if(azureObj.isDebugOn)
					System.out.println("[AzrSrvcPrncplTest_DD] aList is null so return!");
				return;
			}
			
			//Build line structure
			String strLine;
			int len=aList.size()	;
			for(int r=0;r<len;r++){
				strLine=(String)aList.get(r);
				if (strLine==null || strLine.trim().length()==0)
					continue;
				strLine=strLine.trim();
							
					if (!fieldSep.equalsIgnoreCase(fieldSep))
						strLine = replace(strLine, fieldSep, fieldSep);
					
					// As in the sign-in list methods, "<>" inside a line is turned into "-" before
					// the line is added.
					if (strLine.indexOf("<>")>-1)
						strLine=replace(strLine,"<>","-");
					
					// Lines are added in list order, after trimming; blank entries were skipped
					// above.
					addLine(strLine);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//Upload results
		try {
			uploadStatus=uploadResults(summaryFolderName,organization, machineName,startDate,endDate,loginId,userName,location,domainName);
			if (uploadStatus)
				return;
		}catch(Exception  e1) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	//Replace every occurrence of delimiter in input with replace
	public static String replace(String input, String delimiter, String replace){
	// Cuts input at each delimiter from left to right: everything before the match plus the
	// replacement goes into the buffer, and the text after the match is scanned again. For
	// example, replace("a<>b<>","<>","-") gives "a-b-". The delimiter must be non-empty, because
	// indexOf("") is 0 on every pass and the remaining text would never shrink.
	StringBuffer stringbuffer = new StringBuffer();
	String s_temp = "";
	String s_temp2 = "";
	s_temp = input;
	
	// Matches never overlap, because scanning resumes after the full delimiter. For example,
	// replacing "aa" in "aaa" yields the replacement followed by "a".
	while (s_temp.indexOf(delimiter) > -1)
	{
		s_temp2 = s_temp.substring(0, s_temp.indexOf(delimiter));
		s_temp2 = s_temp2 + replace;
		stringbuffer.append(s_temp2);
		// Drops the matched delimiter and keeps only the text after it for the next pass.
		s_temp = s_temp.substring(s_temp.indexOf(delimiter) + delimiter.length(), s_temp.length());
	}
	// Appends any tail that follows the last match; when the input ends with the delimiter, the
	// tail is empty and nothing is added.
	if (s_temp.length() > 0) {
		stringbuffer.append(s_temp);
	}
	// When the delimiter never occurs, the loop body never runs, and the result equals the input.
	return stringbuffer.toString();
	}
}
