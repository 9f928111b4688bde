/*
 * Turns user detail lists kept on an AzrADUserTest object into "~!~"-separated rows, passes each
 * row to the inherited addLine, then calls uploadResults with the caller's report parameters.
 * Every public *_dd method takes the same path: cast the EgTest argument, pick one of that
 * object's six Hashtables, and look up a list under p_subsubservice plus a colon and a fixed
 * suffix. Each non-blank line in that list becomes one row, and then the method uploads. Most
 * methods pad the row with copies of the one string held by the final fields, splicing input
 * values into fixed column slots; myTokenizer splits lines when values must be moved. azureObj and
 * uploadStatus are instance fields that each call overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADUserTest_DD extends EgTest_DD{
	
	/**
	 * All 34 final String fields below hold the same literal, so a column filled from any of them
	 * carries that one value, and the order they are concatenated in never changes a row's text.
	 * Each name marks the column slot it fills in the padded rows. The first column of every row
	 * comes from the input line, not from these fields.
	 */
	private final String User_principal1 = "-5.0";
	private final String User_name1 = "-5.0";
	private final String Given_name1 = "-5.0";
	private final String job_title1 = "-5.0";
	private final String Department1 = "-5.0";
	private final String Company_name1 = "-5.0";
	private final String Mail1 = "-5.0";
	private final String Mail_nick_name1 = "-5.0";
	private final String IM_voip_address1 = "-5.0";
	private final String Business_phone1 = "-5.0";
	private final String Mobile_phone1 = "-5.0";
	private final String Office_location1 = "-5.0";												
	private final String City1 = "-5.0";
	private final String Postal_code1 = "-5.0";
	private final String Country1 = "-5.0";
	private final String Usage_location1 = "-5.0";
	private final String Age_group1 = "-5.0";
	private final String Consent_provider1 = "-5.0";
	private final String Legal_age1 = "-5.0";
	private final String User_type = "-5.0";
	private final String User_last_sync_date = "-5.0";
	private final String User_distinguished_name = "-5.0";
	private final String AD_user_name = "-5.0";
	private final String AD_domain_name = "-5.0";
	private final String No_of_licenses = "-5.0";
	private final String No_of_service_plan = "-5.0";
	private final String Service_plan_details = "-5.0";
	private final String Type = "-5.0";
	private final String ID = "-5.0";
	private final String DisplayName = "-5.0";
	private final String Description = "-5.0";
	private final String Last_signin_date = "-5.0";
	private final String Last_signin_Days = "-5.0";
	private final String Created_date = "-5.0";
	
	
	
	/**
	 * Holds the boolean from the most recent uploadResults call made by any *_dd method on this
	 * instance. It keeps its earlier value when a method returns before uploading or when
	 * uploadResults throws.
	 */
	boolean uploadStatus =false;
	/**
	 * Each *_dd method reassigns this from its EgTest argument, so it is null until the first call
	 * and then refers to the latest caller's object. A failed cast throws before the assignment,
	 * which leaves the earlier reference in place.
	 */
	AzrADUserTest azureObj=null;
	
	
	
    
    /**
     * The name goes straight to EgTest_DD. No detail state is set up here, so azureObj stays unset
     * until one of the *_dd methods runs.
     */
    public AzrADUserTest_DD(String eg_name)
    {
        super(eg_name);
     	
    		
    }
    /**
     * Reads the "totalUser" list from accountDetailHash and hands each trimmed, non-blank line to
     * addLine exactly as it stands. Unlike the other methods it adds no padding columns, so the
     * row has only as many columns as the stored line already contains.
     */
    public void Total_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period, String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	// Everything before the upload sits in this one try. A ClassCastException from an argument
    	// that is not an AzrADUserTest, or a NullPointerException from a null p_display_name, is
    	// printed by the catch, and execution then falls through to uploadResults.
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.accountDetailHash;

			// With isDebugOn set, the whole Hashtable is printed to standard output through its
			// toString.
			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] accountDetailHash--->"+inDetailHash );
			String objectUnderTest = null;

			// A null or empty Hashtable returns from the whole method, so uploadResults below is
			// not reached. The missing-list and empty-list checks that follow end the method the
			// same way.
			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			// Strips at most one leading "+": "+Users" gives "Users" and "++x" gives "+x". The
			// unstripped p_display_name is what is later passed to uploadResults.
			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			// The key is p_subsubservice, a colon, then a fixed suffix. With p_subsubservice "S"
			// this gives "S:totalUser", and Hashtable lookup is exact and case-sensitive, so a
			// list stored under any other spelling is not found.
			String keyToBeSearched = p_subsubservice +":"+"totalUser";
			// The stored value is cast without a check. If it is not an ArrayList,
			// ClassCastException is thrown here, printed by the catch, and the upload still runs.
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			// The loop bound is taken once before iterating, so the list is expected to keep its
			// length while rows are built.
			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				// Null or whitespace-only entries are skipped instead of producing empty rows.
				// Kept entries are trimmed so no surrounding spaces reach the row.
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine);
			}
		}catch(Exception err) {
			// An exception in the middle of the loop stops further rows from being built. The
			// upload block below still runs after any lines already given to addLine.
			err.printStackTrace();
    	}

		// The upload has its own try, so it runs even when row building failed. Nine parameters
		// are forwarded in their declared order; p_sub and egTest are not passed on.
		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			// A failed upload is reported only through logToErrorFile with a fixed message. The
			// exception is neither printed nor rethrown, so the caller sees a normal return.
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "accountEnabled" list from accountDetailHash and appends 33 constant columns after
     * each trimmed line. A single-field line such as "a" becomes "a" followed by 33 copies of the
     * constant, 34 columns in all. If the stored line already contains "~!~", the row gets more
     * columns.
     */
    public void Enabled_account_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.accountDetailHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] accountDetailHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"accountEnabled";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				// This is the reference layout that later methods splice into: the input comes
				// first, then User_name1 through Created_date in declaration order. Other methods
				// keep the 34-column width by putting input tokens where some of these constants
				// would sit.
				addLine(inLine
						+"~!~"+ User_name1 
						+"~!~"+ Given_name1 
						+"~!~"+ job_title1 
						+"~!~"+ Department1 
						+"~!~"+ Company_name1 
						+"~!~"+ Mail1 
						+"~!~"+ Mail_nick_name1 
						+"~!~"+ IM_voip_address1 
						+"~!~"+ Business_phone1 
						+"~!~"+ Mobile_phone1 
						+"~!~"+ Office_location1 
						+"~!~"+ City1 
						+"~!~"+ Postal_code1 
						+"~!~"+ Country1 
						+"~!~"+ Usage_location1 
						+"~!~"+ Age_group1 
						+"~!~"+ Consent_provider1 
						+"~!~"+ Legal_age1 
						+"~!~"+ User_type 
						+"~!~"+ User_last_sync_date 
						+"~!~"+ User_distinguished_name 
						+"~!~"+ AD_user_name 
						+"~!~"+ AD_domain_name 
						+"~!~"+ No_of_licenses 
						+"~!~"+ No_of_service_plan 
						+"~!~"+ Service_plan_details 
						+"~!~"+ Type 
						+"~!~"+ ID 
						+"~!~"+ DisplayName 
						+"~!~"+ Description 
						+"~!~"+ Last_signin_date 
						+"~!~"+ Last_signin_Days 
						+"~!~"+ Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    /**
     * Reads the "ActiveUsers" list from accountDetailHash, whose lines must split into at least
     * four "~!~" tokens. Tokens 0 and 1 open the row. Tokens 2 and 3 take the Last_signin_date and
     * Last_signin_Days slots, so the row keeps 34 columns.
     */
    public void Active_user_count_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.accountDetailHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] accountDetailHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			// The suffix "ActiveUsers" differs from "InActiveUsers" used by Inactive_user_count_dd
			// only in its prefix. Each method reads only its own exact key.
			String keyToBeSearched = p_subsubservice +":"+"ActiveUsers";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				// Lines with fewer than four tokens are skipped, and tokens past index 3 are
				// dropped. For example, "u ~!~ n ~!~ d ~!~ k" trims to [u, n, d, k] and yields u,
				// n, 29 constants, d, k, then the Created_date constant.
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				if(outTokens == null || outTokens.size() < 4){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken3 = (String)outTokens.get(3);
				// Both pairs are rejoined with the same separator, so each still fills two
				// adjacent columns in the final row.
				String outToken4 = outToken2+"~!~"+outToken3;
				String outToken5 = outToken0+"~!~"+outToken1;
				addLine(outToken5 
						+"~!~"+ Given_name1 
						+"~!~"+ job_title1 
						+"~!~"+ Department1 
						+"~!~"+ Company_name1 
						+"~!~"+ Mail1 
						+"~!~"+ Mail_nick_name1 
						+"~!~"+ IM_voip_address1 
						+"~!~"+ Business_phone1 
						+"~!~"+ Mobile_phone1 
						+"~!~"+ Office_location1 
						+"~!~"+ City1 
						+"~!~"+ Postal_code1 
						+"~!~"+ Country1 
						+"~!~"+ Usage_location1 
						+"~!~"+ Age_group1 
						+"~!~"+ Consent_provider1 
						+"~!~"+ Legal_age1 
						+"~!~"+ User_type 
						+"~!~"+ User_last_sync_date 
						+"~!~"+ User_distinguished_name 
						+"~!~"+ AD_user_name 
						+"~!~"+ AD_domain_name 
						+"~!~"+ No_of_licenses 
						+"~!~"+ No_of_service_plan 
						+"~!~"+ Service_plan_details 
						+"~!~"+ Type 
						+"~!~"+ ID 
						+"~!~"+ DisplayName 
						+"~!~"+ Description 
						+"~!~"+ outToken4
						+"~!~"+ Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    
    
    
    /**
     * Same row layout as Active_user_count_dd but over the "InActiveUsers" list of
     * accountDetailHash. Tokens 0 and 1 lead the row, and tokens 2 and 3 fill the two sign-in
     * slots near the end.
     */
    public void Inactive_user_count_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.accountDetailHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] accountDetailHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"InActiveUsers";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				// Needs four tokens, just like the active-user variant. A three-token line such as
				// "u~!~n~!~d" is skipped and contributes no row.
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				if(outTokens == null || outTokens.size() < 4){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken3 = (String)outTokens.get(3);
				// For tokens [u, n, d, k], outToken4 is "d~!~k" and outToken5 is "u~!~n". They
				// land in columns 31–32 and 1–2 respectively.
				String outToken4 = outToken2+"~!~"+outToken3;
				String outToken5 = outToken0+"~!~"+outToken1;
				addLine(outToken5 
						+"~!~"+ Given_name1 
						+"~!~"+ job_title1 
						+"~!~"+ Department1 
						+"~!~"+ Company_name1 
						+"~!~"+ Mail1 
						+"~!~"+ Mail_nick_name1 
						+"~!~"+ IM_voip_address1 
						+"~!~"+ Business_phone1 
						+"~!~"+ Mobile_phone1 
						+"~!~"+ Office_location1 
						+"~!~"+ City1 
						+"~!~"+ Postal_code1 
						+"~!~"+ Country1 
						+"~!~"+ Usage_location1 
						+"~!~"+ Age_group1 
						+"~!~"+ Consent_provider1 
						+"~!~"+ Legal_age1 
						+"~!~"+ User_type 
						+"~!~"+ User_last_sync_date 
						+"~!~"+ User_distinguished_name 
						+"~!~"+ AD_user_name 
						+"~!~"+ AD_domain_name 
						+"~!~"+ No_of_licenses 
						+"~!~"+ No_of_service_plan 
						+"~!~"+ Service_plan_details 
						+"~!~"+ Type 
						+"~!~"+ ID 
						+"~!~"+ DisplayName 
						+"~!~"+ Description 
						+"~!~"+ outToken4
						+"~!~"+ Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    /**
     * Reads the "NoSignInUsers" list from accountDetailHash and needs only three tokens per line.
     * Token 2 fills the last column, the slot other methods give to Created_date, while the
     * Last_signin_date and Last_signin_Days slots keep the constant.
     */
    public void No_signin_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.accountDetailHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] accountDetailHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"NoSignInUsers";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				// A line like "u~!~n~!~c~!~z" passes the check. "z" is ignored, and the row is u,
				// n, 29 constants, two more constants, then c, giving 34 columns.
				if(outTokens == null || outTokens.size() < 3){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken5 = outToken0+"~!~"+outToken1;
				addLine(outToken5 
						+"~!~"+ Given_name1 
						+"~!~"+ job_title1 
						+"~!~"+ Department1 
						+"~!~"+ Company_name1 
						+"~!~"+ Mail1 
						+"~!~"+ Mail_nick_name1 
						+"~!~"+ IM_voip_address1 
						+"~!~"+ Business_phone1 
						+"~!~"+ Mobile_phone1 
						+"~!~"+ Office_location1 
						+"~!~"+ City1 
						+"~!~"+ Postal_code1 
						+"~!~"+ Country1 
						+"~!~"+ Usage_location1 
						+"~!~"+ Age_group1 
						+"~!~"+ Consent_provider1 
						+"~!~"+ Legal_age1 
						+"~!~"+ User_type 
						+"~!~"+ User_last_sync_date 
						+"~!~"+ User_distinguished_name 
						+"~!~"+ AD_user_name 
						+"~!~"+ AD_domain_name 
						+"~!~"+ No_of_licenses 
						+"~!~"+ No_of_service_plan 
						+"~!~"+ Service_plan_details 
						+"~!~"+ Type 
						+"~!~"+ ID 
						+"~!~"+ DisplayName 
						+"~!~"+ Description 
						+"~!~"+ Last_signin_date 
						+"~!~"+ Last_signin_Days 
						+"~!~"+ outToken2);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "accountDisabled" list from accountDetailHash. Each trimmed line gets the same 33
     * trailing constant columns as in Enabled_account_dd, so both methods produce identical text
     * for the same stored line.
     */
    public void Disable_account_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.accountDetailHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] accountDetailHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"accountDisabled";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine
						+"~!~"+ User_name1 
						+"~!~"+ Given_name1 
						+"~!~"+ job_title1 
						+"~!~"+ Department1 
						+"~!~"+ Company_name1 
						+"~!~"+ Mail1 
						+"~!~"+ Mail_nick_name1 
						+"~!~"+ IM_voip_address1 
						+"~!~"+ Business_phone1 
						+"~!~"+ Mobile_phone1 
						+"~!~"+ Office_location1 
						+"~!~"+ City1 
						+"~!~"+ Postal_code1 
						+"~!~"+ Country1 
						+"~!~"+ Usage_location1 
						+"~!~"+ Age_group1 
						+"~!~"+ Consent_provider1 
						+"~!~"+ Legal_age1 
						+"~!~"+ User_type 
						+"~!~"+ User_last_sync_date 
						+"~!~"+ User_distinguished_name 
						+"~!~"+ AD_user_name 
						+"~!~"+ AD_domain_name 
						+"~!~"+ No_of_licenses 
						+"~!~"+ No_of_service_plan 
						+"~!~"+ Service_plan_details 
						+"~!~"+ Type 
						+"~!~"+ ID 
						+"~!~"+ DisplayName 
						+"~!~"+ Description 
						+"~!~"+ Last_signin_date 
						+"~!~"+ Last_signin_Days 
						+"~!~"+ Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "registeredUser" list from userTypeHash instead of accountDetailHash. The 33
     * appended constants are listed in a different sequence, but because all of them hold the same
     * string, the row text matches Enabled_account_dd's for the same input line.
     */
    public void Registered_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.userTypeHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] userTypeHash--->"+inDetailHash );
			String objectUnderTest = null;

			// Only userTypeHash is checked here. An empty accountDetailHash does not stop this
			// method, and a populated one does not help it.
			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"registeredUser";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine + "~!~" +No_of_licenses 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    /**
     * Reads the "guestUser" list from userTypeHash and builds rows exactly as Registered_users_dd
     * does: the trimmed line followed by 33 constant columns.
     */
    public void Guest_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.userTypeHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] userTypeHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"guestUser";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine + "~!~" +No_of_licenses 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    /**
     * Reads the "otherUser" list from userTypeHash and needs four tokens. Tokens 0–2 open the row,
     * 15 constants follow, token 3 takes the Legal_age1 slot, and 14 constants end with
     * Last_signin_Days. A four-token line therefore gives 33 columns, with no trailing
     * Created_date.
     */
    public void Other_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.userTypeHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] userTypeHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"otherUser";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				// A line with three or fewer tokens is skipped. Tokens past index 3 are dropped
				// without affecting the row.
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				if(outTokens == null || outTokens.size() < 4){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken3 = (String)outTokens.get(3);
				// For [a, b, c, d], outToken4 becomes "a~!~b~!~c" and fills columns 1–3, while d
				// becomes column 19.
				String outToken4 = outToken0+"~!~"+outToken1+"~!~"+outToken2;
				addLine(outToken4
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +outToken3
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +No_of_licenses 
						+  "~!~" +No_of_service_plan 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "weakPassword" list from passwordDDHash. Each trimmed line gets the same 33
     * constant columns as Registered_users_dd, so a single-field line becomes a 34-column row.
     */
    public void Weak_pwd_allowed_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.passwordDDHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] passwordDDHash--->"+inDetailHash );
			String objectUnderTest = null;

			// Depends only on passwordDDHash. Either a null or an empty Hashtable ends the method
			// before any upload.
			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"weakPassword";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine + "~!~" +No_of_licenses 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "passwordNotExpired" list from passwordDDHash, the same Hashtable as
     * Weak_pwd_allowed_dd but a different key. The row layout is the same: the trimmed line
     * followed by 33 constant columns.
     */
    public void Password_not_expired_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.passwordDDHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] passwordDDHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"passwordNotExpired";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine + "~!~" +No_of_licenses 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "cloudOnly" list from cloudUserHash and appends the standard 33 constant columns
     * in declaration order after each trimmed line.
     */
    public void Cloud_only_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.cloudUserHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] cloudUserHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"cloudOnly";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +No_of_licenses 
						+  "~!~" +No_of_service_plan 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "syncedUser" list from cloudUserHash and needs five tokens per line. Token 0 opens
     * the row and 19 constants follow. Tokens 1–4 then fill the User_last_sync_date,
     * User_distinguished_name, AD_user_name and AD_domain_name slots, and 10 constants close the
     * row at 34 columns.
     */
    public void Synced_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.cloudUserHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] cloudUserHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"syncedUser";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				// A four-token line is skipped here, even though Licensed_users_dd would accept
				// one. Tokens past index 4 are dropped.
				if(outTokens == null || outTokens.size() < 5){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken3 = (String)outTokens.get(3);
				String outToken4 = (String)outTokens.get(4);
				// For [p, s, d, u, m], outToken5 is "s~!~d~!~u~!~m" and occupies columns 21–24 of
				// the row.
				String outToken5 = outToken1+"~!~"+outToken2+"~!~"+outToken3+"~!~"+outToken4;
				addLine(    outToken0 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +outToken5 
						+  "~!~" +No_of_licenses 
						+  "~!~" +No_of_service_plan 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date );
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "licensedUser" list from licenseDDHash and needs four tokens. Token 0 opens the
     * row and 23 constants follow. Tokens 1–3 fill the No_of_licenses, No_of_service_plan and
     * Service_plan_details slots, and 7 constants finish the 34 columns.
     */
    public void Licensed_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.licenseDDHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] licenseDDHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"licensedUser";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				if(outTokens == null || outTokens.size() < 4){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken3 = (String)outTokens.get(3);
				// For [p, 2, 5, x], outToken4 is "2~!~5~!~x" and becomes columns 25–27.
				String outToken4 = outToken1+"~!~"+outToken2+"~!~"+outToken3;
				addLine(    outToken0 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +outToken4
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    /**
     * Reads the "unLicensedUser" list from licenseDDHash, with a capital L. The lookup is
     * case-sensitive, so the suffix must match the stored key exactly. Each trimmed line gets the
     * standard 33 constant columns.
     */
    public void Unlicensed_users_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.licenseDDHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] licenseDDHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"unLicensedUser";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine 
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +No_of_licenses 
						+  "~!~" +No_of_service_plan 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date);
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    
    
    /**
     * Reads the "inMember" list from userMemberHash and needs five tokens. Token 0 opens the row
     * and 26 constants follow. Tokens 1–4 fill the Type, ID, DisplayName and Description slots,
     * and the three sign-in and created constants close the row at 34 columns.
     */
    public void Users_in_member_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.userMemberHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] userMemberHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"inMember";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				ArrayList<String> outTokens = myTokenizer(inLine, "~!~");
				// Lines that split into fewer than five tokens are skipped. For example,
				// "p~!~t~!~i~!~n~!~d" yields p, then 26 constants, then t, i, n, d, then 3
				// constants.
				if(outTokens == null || outTokens.size() < 5){
					continue;
				}
				String outToken0 = (String)outTokens.get(0);
				String outToken1 = (String)outTokens.get(1);
				String outToken2 = (String)outTokens.get(2);
				String outToken3 = (String)outTokens.get(3);
				String outToken4 = (String)outTokens.get(4);
				String outToken5 = outToken1+"~!~"+outToken2+"~!~"+outToken3+"~!~"+outToken4;
				addLine(outToken0
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +No_of_licenses 
						+  "~!~" +No_of_service_plan 
						+  "~!~" +Service_plan_details 
						+  "~!~" +outToken5
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date );
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    /**
     * Reads the "notInMember" list from userMemberHash. Unlike Users_in_member_dd it does not
     * tokenize, and it appends the standard 33 constant columns after each trimmed line.
     */
    public void Users_not_in_member_dd(String p_cloudName, String p_serviceName,String p_sub, String p_subsubservice, String p_report_id, String p_period,String p_display_name, String p_object, String p_some_date, String p_value, EgTest egTest) {
		
    	try {
			azureObj = (AzrADUserTest) egTest;
			@SuppressWarnings("rawtypes")
			Hashtable inDetailHash = azureObj.userMemberHash;

			if(azureObj.isDebugOn)
				System.out.println("[AzrADUserTest_DD] userMemberHash--->"+inDetailHash );
			String objectUnderTest = null;

			if(inDetailHash == null || inDetailHash.size() == 0) {
				if(azureObj.isDebugOn) 
					System.out.println("[AzrADUserTest_DD] "+"details is null so return!");
				return ;
			}

			if(p_display_name.startsWith("+")){
				objectUnderTest = p_display_name.substring(1);
			}else {
				objectUnderTest = p_display_name;
			}
			String keyToBeSearched = p_subsubservice +":"+"notInMember";
			@SuppressWarnings("unchecked")
			ArrayList<String> inObjectList = (ArrayList<String>)inDetailHash.get(keyToBeSearched);
			if(inObjectList == null){
				return ;
			}
			if(inObjectList.size() == 0){
				return ;
			}

			int inObjectListSize = inObjectList.size();


			for(int i=0; i<inObjectListSize; i++){
				String inLine = (String)inObjectList.get(i);
				if(inLine == null || inLine.trim().length() == 0) {
					continue;
				}
				inLine = inLine.trim();
				addLine(inLine
						+  "~!~" +User_name1 
						+  "~!~" +Given_name1 
						+  "~!~" +job_title1 
						+  "~!~" +Department1 
						+  "~!~" +Company_name1 
						+  "~!~" +Mail1 
						+  "~!~" +Mail_nick_name1 
						+  "~!~" +IM_voip_address1 
						+  "~!~" +Business_phone1 
						+  "~!~" +Mobile_phone1 
						+  "~!~" +Office_location1 
						+  "~!~" +City1 
						+  "~!~" +Postal_code1 
						+  "~!~" +Country1 
						+  "~!~" +Usage_location1 
						+  "~!~" +Age_group1 
						+  "~!~" +Consent_provider1 
						+  "~!~" +Legal_age1 
						+  "~!~" +User_type 
						+  "~!~" +User_last_sync_date 
						+  "~!~" +User_distinguished_name 
						+  "~!~" +AD_user_name 
						+  "~!~" +AD_domain_name 
						+  "~!~" +No_of_licenses 
						+  "~!~" +No_of_service_plan 
						+  "~!~" +Service_plan_details 
						+  "~!~" +Type 
						+  "~!~" +ID 
						+  "~!~" +DisplayName 
						+  "~!~" +Description 
						+  "~!~" +Last_signin_date 
						+  "~!~" +Last_signin_Days 
						+  "~!~" +Created_date );
			}
		}catch(Exception err) {
			err.printStackTrace();
    	}

		try {
			uploadStatus = uploadResults(p_cloudName,p_serviceName,p_subsubservice,p_report_id,p_period,p_display_name,p_object,p_some_date,p_value);
			if(uploadStatus == true) {
			}
		}catch(Exception e) {
			logToErrorFile("Error","Exception while uploading");

		}
	}
    
    
    
    
    
    
    

	/**
	 * Splits the input on the given separator and returns the trimmed tokens.
	 */
	public ArrayList<String> myTokenizer(String in, String seperator){
		// Null or zero-length input returns a new empty list. A whitespace-only string is not
		// caught here and instead yields one empty token, which is why the callers skip blank
		// lines beforehand.
		if(in == null || in.length() == 0){
			return(new ArrayList<String>());
		}

		ArrayList<String> outArr = new ArrayList<String>();
		String oneToken = null;
		// The separator length is used to jump past each match, so a multi-character separator
		// such as "~!~" is matched as a whole, not character by character.
		int len = seperator.length();

		int startIndex = 0;
		try{
			int sepPosition = in.indexOf(seperator);
			// Each pass takes the text between the previous separator end and the next match,
			// trimmed, and keeps it even when it is empty. For example, "a ~!~ b~!~~!~c" gives
			// "a", "b", "", and then the tail "c".
			while(sepPosition >= 0){
				oneToken = (in.substring(startIndex,sepPosition)).trim();
				outArr.add(oneToken);

				startIndex = sepPosition+len;
				sepPosition = in.indexOf(seperator,startIndex);
			}

			// The text after the last separator is always added, so n separators give n+1 tokens.
			// A trailing separator, as in "x~!~", yields a final empty token: ["x", ""].
			oneToken = (in.substring(startIndex)).trim();
			outArr.add(oneToken);
		}catch(Exception err){
			// If anything throws inside the loop, the tokens gathered so far are still returned
			// instead of an error, so callers only see a shorter list.
			err.printStackTrace();
		}
		return outArr;
	}
	
    

}
