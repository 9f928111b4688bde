/*
 * Builds detail rows for five group measures from tables that an AzrADGroupTest instance holds,
 * then hands them to the inherited uploadResults. Each *_dd method takes the same arguments and
 * casts its last argument to AzrADGroupTest. It strips one leading "+" from category to get the
 * table key and passes matching non-blank text to addLine, with "~!~" between columns. When the
 * table or the keyed entry is missing or empty, the method returns before uploading. An exception
 * while building rows is only printed, and the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADGroupTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call, overwritten by each *_dd method.
	 */
	boolean uploadStatus				= false;
	/**
	 * Reassigned from the et argument at the start of every *_dd method, so it refers to the
	 * instance passed in the latest call.
	 */
	AzrADGroupTest azureObj 			= null;
	/**
	 * These column values are joined into detail lines around the looked-up text, and each starts
	 * as "-5.0". Group_size_dd, Is_owner_assigned_dd and On_premises_syncenabled_dd each take a
	 * different run of this list.
	 */
	String Group_name					= "-5.0";
	String Group_id 					= "-5.0";
	String Description 					= "-5.0";
	String Classification 				= "-5.0";
	String Creation_option 				= "-5.0";
	String Company_name 				= "-5.0";
	String Group_mail 					= "-5.0";
	String Mail_enabled 				= "-5.0";
	String Mail_nick_name 				= "-5.0";
	String Data_location   				= "-5.0";
	String Renewed_date_time 			= "-5.0";
	String Behaviour_option 			= "-5.0";
	String Provisioning_option 			= "-5.0";
	String Security_enabled 			= "-5.0";
	String Visibility 					= "-5.0";
	String onPremisesDomainName     		= "-5.0";
	String onPremisesLastSyncDateTime   = "-5.0";
	String onPremisesNetBiosName   		= "-5.0";
	String onPremisesSamAccountName     = "-5.0";
	String onPremisesSecurityIdentifier	= "-5.0";		

	/**
	 * Passes the report name straight to EgTest_DD.
	 */
	public AzrADGroupTest_DD(String repName) {
		super(repName);
	}

	/**
	 * Emits one detail line: the trimmed string that groupDDHash holds for the category key, with
	 * no columns appended.
	 */
	public void Group_status_dd(String grpName, String measureName, String extraInfo, String dataType, String sampleInt, String status, String category, String failover, String entity, String header, EgTest et){
		try {
			azureObj = (AzrADGroupTest)et;

			Hashtable groupDDHash = azureObj.groupDDHash;
			if(groupDDHash == null || groupDDHash.size() == 0){
				if(((AzrADGroupTest)azureObj).isDebugOn){
					System.out.println("[AzrADGroupTest_DD] details is null so return!");
				}
				return;
			}
			String reportName = category;
			
			// Keys are looked up without the leading plus; for example, category "+Sales" reads
			// key "Sales", and a category without the plus is used as is.
			if(reportName.startsWith("+")){
				reportName = reportName.substring(1);
			}
			String details = (String)groupDDHash.get(reportName);
			// A blank or absent entry returns here, so nothing is uploaded for that category.
			if(details == null || details.trim().length() == 0){
				return;
			}
			addLine(details.trim());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when row building threw, so the upload is still attempted after a printed
		// exception.
		try {
			// The same nine arguments go to uploadResults in every *_dd method; extraInfo and et
			// are not passed on.
			uploadStatus = uploadResults(grpName, measureName, dataType, sampleInt, status, category, failover, entity, header);

			if (uploadStatus) {				
				return;
			}
		} catch (Exception cex) {
			// A failed upload is only logged, and the method returns normally.
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Emits one line per non-blank entry in the memberDDHash list for the category, read through a
	 * local named userDDHash.
	 */
	public void Group_size_dd(String grpName, String measureName, String extraInfo, String dataType, String sampleInt, String status, String category, String failover, String entity, String header, EgTest et){
		try {
			
			azureObj = (AzrADGroupTest)et;

			Hashtable userDDHash = azureObj.memberDDHash;
			if(((AzrADGroupTest)azureObj).isDebugOn){
				System.out.println("[AzrADGroupTest_DD] userDDHash--->"+userDDHash);
			}
			if(userDDHash == null || userDDHash.size() == 0){
				if(((AzrADGroupTest)azureObj).isDebugOn){
					System.out.println("[AzrADGroupTest_DD] details is null so return!");
				}
				return;
			}
			String reportName = category;
			
			if(reportName.startsWith("+")){
				reportName = reportName.substring(1);
			}
			// Here the value for a key is a list of strings, not a single string as in
			// Group_status_dd.
			ArrayList userList = (ArrayList)userDDHash.get(reportName);
			if(userList == null || userList.size() == 0){
				return;
			}
			int len = userList.size();
			for(int i = 0; i< len; i++){
				String userInfo = (String)userList.get(i);
				// Blank entries are skipped, so a list holding only blanks adds no lines but still
				// reaches the upload.
				if(userInfo == null || userInfo.trim().length() == 0){
					continue;
				}
				// Each line is the trimmed entry followed by 17 columns, Classification through
				// onPremisesSecurityIdentifier; Group_name, Group_id and Description are not added
				// here.
				String details = userInfo.trim()+"~!~"+Classification+"~!~"+Creation_option+"~!~"+Company_name+"~!~"+Group_mail+"~!~"+Mail_enabled+"~!~"+Mail_nick_name+"~!~"+Data_location+"~!~"+Renewed_date_time+"~!~"+Behaviour_option+"~!~"+Provisioning_option+"~!~"+Security_enabled+"~!~"+Visibility+"~!~"+onPremisesDomainName+"~!~"+onPremisesLastSyncDateTime+"~!~"+onPremisesNetBiosName+"~!~"+onPremisesSamAccountName+"~!~"+onPremisesSecurityIdentifier;
				addLine(details);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(grpName, measureName, dataType, sampleInt, status, category, failover, entity, header);

			if (uploadStatus) {				
				return;
			}
		} catch (Exception cex) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	/**
	 * Emits each non-blank entry of the memberOfDDHash list as its own trimmed line, with nothing
	 * appended.
	 */
	public void Group_member_of_dd(String grpName, String measureName, String extraInfo, String dataType, String sampleInt, String status, String category, String failover, String entity, String header, EgTest et){
		try {
			azureObj = (AzrADGroupTest)et;

			Hashtable memberOfDDHash = azureObj.memberOfDDHash;
			if(((AzrADGroupTest)azureObj).isDebugOn){
				System.out.println("[AzrADGroupTest_DD] memberOfDDHash--->"+memberOfDDHash);
			}
			if(memberOfDDHash == null || memberOfDDHash.size() == 0){
				if(((AzrADGroupTest)azureObj).isDebugOn){
					System.out.println("[AzrADGroupTest_DD] details is null so return!");
				}
				return;
			}
			// Checked after the table test: with isMemberDDEnabled false, the method returns
			// before uploading even when data is present.
			if(azureObj.isMemberDDEnabled == false){
				return;
			}
			String reportName = category;
			
			if(reportName.startsWith("+")){
				reportName = reportName.substring(1);
			}
			ArrayList memberOfList = (ArrayList)memberOfDDHash.get(reportName);
			if(memberOfList == null || memberOfList.size() == 0){
				return;
			}
			int len = memberOfList.size();
			for(int i = 0; i< len; i++){
				String groupInfo = (String)memberOfList.get(i);
				if(groupInfo == null || groupInfo.trim().length() == 0){
					continue;
				}
				String details = groupInfo.trim();
				addLine(details);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(grpName, measureName, dataType, sampleInt, status, category, failover, entity, header);

			if (uploadStatus) {				
				return;
			}
		} catch (Exception cex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Reads ownerDDHash through a local named licenseDDHash and emits one line per non-blank entry
	 * of the keyed list.
	 */
	public void Is_owner_assigned_dd(String grpName, String measureName, String extraInfo, String dataType, String sampleInt, String status, String category, String failover, String entity, String header, EgTest et){
		try {
			azureObj = (AzrADGroupTest)et;

			Hashtable licenseDDHash = azureObj.ownerDDHash;
			if(((AzrADGroupTest)azureObj).isDebugOn){
				System.out.println("[AzrADGroupTest_DD] licenseDDHash--->"+licenseDDHash);
			}
			if(licenseDDHash == null || licenseDDHash.size() == 0){
				if(((AzrADGroupTest)azureObj).isDebugOn){
					System.out.println("[AzrADGroupTest_DD] details is null so return!");
				}
				return;
			}
			String reportName = category;
			
			if(reportName.startsWith("+")){
				reportName = reportName.substring(1);
			}
			ArrayList licenseList = (ArrayList)licenseDDHash.get(reportName);
			if(licenseList == null || licenseList.size() == 0){
				return;
			}
			int len = licenseList.size();
			for(int i = 0; i< len; i++){
				String licenseInfo = (String)licenseList.get(i);
				if(licenseInfo == null || licenseInfo.trim().length() == 0){
					continue;
				}
				// Appends 16 columns, Creation_option through onPremisesSecurityIdentifier, so
				// unlike Group_size_dd the Classification column is left out.
				String details = licenseInfo.trim()+"~!~"+Creation_option+"~!~"+Company_name+"~!~"+Group_mail+"~!~"+Mail_enabled+"~!~"+Mail_nick_name+"~!~"+Data_location+"~!~"+Renewed_date_time+"~!~"+Behaviour_option+"~!~"+Provisioning_option+"~!~"+Security_enabled+"~!~"+Visibility+"~!~"+onPremisesDomainName+"~!~"+onPremisesLastSyncDateTime+"~!~"+onPremisesNetBiosName+"~!~"+onPremisesSamAccountName+"~!~"+onPremisesSecurityIdentifier;
				addLine(details);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(grpName, measureName, dataType, sampleInt, status, category, failover, entity, header);

			if (uploadStatus) {				
				return;
			}
		} catch (Exception cex) {
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	
	/**
	 * Emits a single line in which the fixed columns come first and the keyed entry comes last.
	 */
	public void On_premises_syncenabled_dd(String grpName, String measureName, String extraInfo, String dataType, String sampleInt, String status, String category, String failover, String entity, String header, EgTest et){
		try {
			azureObj = (AzrADGroupTest)et;

			Hashtable onPremisesSyncEnabledDDHash = azureObj.onPremisesSyncEnabledDDHash;
			if(((AzrADGroupTest)azureObj).isDebugOn){
				System.out.println("[AzrADGroupTest_DD] onpremises "+onPremisesSyncEnabledDDHash);
			}
			if(onPremisesSyncEnabledDDHash == null || onPremisesSyncEnabledDDHash.size() == 0){
				if(((AzrADGroupTest)azureObj).isDebugOn){
					System.out.println("[AzrADGroupTest_DD] details is null so return!");
				}
				return;
			}
			String reportName = category;
			
			if(reportName.startsWith("+")){
				reportName = reportName.substring(1);
			}
			
			String onpremisesInfo = (String)onPremisesSyncEnabledDDHash.get(reportName);
			if(onpremisesInfo == null || onpremisesInfo.trim().length() == 0){
				return;
			}
			// The 15 columns Group_name through Visibility lead, and the trimmed
			// onPremisesSyncEnabledDDHash entry closes the line; the onPremises* fields are not
			// used here.
			String details = Group_name+"~!~"+Group_id+"~!~"+Description+"~!~"+Classification+"~!~"+Creation_option+"~!~"+Company_name+"~!~"+Group_mail+"~!~"+Mail_enabled+"~!~"+Mail_nick_name+"~!~"+Data_location+"~!~"+Renewed_date_time+"~!~"+Behaviour_option+"~!~"+Provisioning_option+"~!~"+Security_enabled+"~!~"+Visibility+"~!~"+onpremisesInfo.trim();
			addLine(details);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(grpName, measureName, dataType, sampleInt, status, category, failover, entity, header);

			if (uploadStatus) {				
				return;
			}
		} catch (Exception cex) {
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Splits str at every occurrence of the literal text match, trims each piece and keeps empty
	 * pieces. For example, "a~!~ b ~!~" gives [a, b, ""], and a null or empty str gives an empty
	 * list.
	 */
	public ArrayList myTokenizer(String str, String match) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}
		
		ArrayList list = new ArrayList();

		int pos = 0;
		int start = 0;
		try{
			while ((pos = str.indexOf(match,start)) >= 0) {
				list.add(str.substring(start,pos).trim());
				// Resuming after the whole separator keeps the rest of a multi-character separator
				// such as "~!~" out of the next piece.
				start = pos + match.length();
			}

			// The text after the last separator, or the whole string when none occurs, is added as
			// the final piece.
			list.add(str.substring(start).trim());
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
}
