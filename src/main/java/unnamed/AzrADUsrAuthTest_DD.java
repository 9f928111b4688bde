/*
 * Copies lists of result strings held by an AzrADUsrAuthTest into this test's output, one line per
 * string, and then uploads them under the given row, column, test-case ID and workbook
 * identifiers. Three methods read ArrayList fields of that object directly. The rest look up one
 * key in its userAuthDetails Hashtable and use an empty list when the key is absent. Every method
 * casts the EgTest argument to AzrADUsrAuthTest, so any other subtype throws ClassCastException
 * before any line is added. addLine always runs before uploadResults, so the lines from the
 * current call are in place when the upload starts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AzrADUsrAuthTest_DD extends EgTest_DD {

	/**
	 * Passes the script name straight to EgTest_DD; this class adds no setup of its own.
	 */
	public AzrADUsrAuthTest_DD(String scriptName){
		super(scriptName);
	}
	
	/**
	 * Shared by all the methods and written only when uploadResults returns normally. If the
	 * upload throws, the value from an earlier call stays, so it can still read true after a
	 * failed call.
	 */
	boolean uploadStatus=false;
	
	/**
	 * Adds every entry of usrMfaAuth_DD as a line, then uploads. Unlike the Hashtable-based
	 * methods, a null list here throws NullPointerException rather than being treated as empty.
	 */
	public void Mfa_Capable_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		// Removes a single leading plus, so "+4412" becomes "4412" and "++4412" becomes "+4412". A
		// null ipaddr throws NullPointerException here, before any line is added.
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		// Reads the field directly, so this method outputs whatever the list holds when it is
		// called.
		ArrayList<String> usrMfaAuth_DD=((AzrADUsrAuthTest)eg).usrMfaAuth_DD;
		
		// Lines are added in list order. An empty list adds nothing, but the upload below still
		// runs.
		for(int i=0;i<usrMfaAuth_DD.size();i++)
		{
			String mfaOut=usrMfaAuth_DD.get(i);
			addLine(mfaOut);
		}
		
		try {
			// uploadResults receives ipaddr unchanged, not phoneNumber, together with the row,
			// column and workbook values given by the caller.
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			// The exception is logged and not rethrown, so the caller sees a normal return whether
			// or not the upload succeeded.
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Same sequence as Mfa_Capable_dd, but its source is the usrPasLesAuth_DD list.
	 */
	public void Passwordless_Capable_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		// A null list throws NullPointerException in the size check, and no upload is attempted.
		ArrayList<String> usrPasLesAuth_DD=((AzrADUsrAuthTest)eg).usrPasLesAuth_DD;
		
		for(int i=0;i<usrPasLesAuth_DD.size();i++)
		{
			String mfaOut=usrPasLesAuth_DD.get(i);
			addLine(mfaOut);
		}
		
			
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Same sequence again, over usrSelfServ_DD. The order of entries in that list is the order of
	 * the output lines.
	 */
	public void Sspr_Capable_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		ArrayList<String> usrSelfServ_DD=((AzrADUsrAuthTest)eg).usrSelfServ_DD;
		
		for(int i=0;i<usrSelfServ_DD.size();i++)
		{
			String mfaOut=usrSelfServ_DD.get(i);
			addLine(mfaOut);
		}
				
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * First of the Hashtable-based methods. It outputs the list stored under "mobilePhone" and
	 * then uploads.
	 */
	public void Mobile_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		
		// The empty default is what makes a missing key produce zero lines instead of a
		// NullPointerException in the loop.
		List<String> mobPhoneApplist=new ArrayList<>();
		// A raw Hashtable, so values come back as Object. A null userAuthDetails throws
		// NullPointerException on the next get.
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		// The key is looked up twice. For example, if "mobilePhone" is absent, the first get
		// returns null, the list stays empty, and only the upload happens.
		if(APITableHashtable.get("mobilePhone")!=null){
			// Only the cast to List is checked here. A stored element that is not a String throws
			// ClassCastException later, when the loop assigns it to mfaOut.
			mobPhoneApplist=(List<String>) APITableHashtable.get("mobilePhone");
		}
			
		for(int k=0;k<mobPhoneApplist.size();k++){
			
			String mfaOut=mobPhoneApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}

	
	/**
	 * Outputs the list stored under "email", with the same empty-list fallback, and then uploads.
	 */
	public void Email_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> emailApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("email")!=null){
			emailApplist=(List<String>) APITableHashtable.get("email");
		}
			
		for(int k=0;k<emailApplist.size();k++){
			
			String mfaOut=emailApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Outputs the list stored under "softwareOneTimePasscode". An absent key gives an upload with
	 * no added lines.
	 */
	public void Software_token_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> softTonApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		// A value that is present but is not a List fails the cast on the next line with
		// ClassCastException, outside the try block.
		if(APITableHashtable.get("softwareOneTimePasscode")!=null){
			softTonApplist=(List<String>) APITableHashtable.get("softwareOneTimePasscode");
		}
			
		for(int k=0;k<softTonApplist.size();k++){
			
			String mfaOut=softTonApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	

	/**
	 * Outputs the list stored under "alternateMobilePhone" and then uploads with the given
	 * identifiers.
	 */
	public void Alternative_mobile_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> alMobilewApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("alternateMobilePhone")!=null){
			alMobilewApplist=(List<String>) APITableHashtable.get("alternateMobilePhone");
		}
			
		for(int k=0;k<alMobilewApplist.size();k++){
			
			String mfaOut=alMobilewApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Outputs the list stored under "officePhone". It follows the same lookup, add and upload
	 * order as Mobile_dd.
	 */
	public void Office_phone_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> offPhoneApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("officePhone")!=null){
			offPhoneApplist=(List<String>) APITableHashtable.get("officePhone");
		}
			
		for(int k=0;k<offPhoneApplist.size();k++){
			
			String mfaOut=offPhoneApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	

	/**
	 * Outputs the list stored under "password". The entries go to addLine exactly as they are
	 * stored, with no masking or changes.
	 */
	public void Password_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> pWordApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("password")!=null){
			pWordApplist=(List<String>) APITableHashtable.get("password");
		}
			
		for(int k=0;k<pWordApplist.size();k++){
			
			String mfaOut=pWordApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Outputs the list stored under "temporaryAccessPass", then uploads. The upload runs even when
	 * the list is empty.
	 */
	public void Temp_access_pass_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> tmpSpassApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("temporaryAccessPass")!=null){
			tmpSpassApplist=(List<String>) APITableHashtable.get("temporaryAccessPass");
		}
			
		for(int k=0;k<tmpSpassApplist.size();k++){
			
			String mfaOut=tmpSpassApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Outputs the list stored under this method's push-notification key. A missing key leaves the
	 * default empty list.
	 */
	public void App_notification_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> appNotApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("microsoftAuthenticatorPush")!=null){
			appNotApplist=(List<String>) APITableHashtable.get("microsoftAuthenticatorPush");
		}
			
		for(int k=0;k<appNotApplist.size();k++){
			
			String mfaOut=appNotApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	

	/**
	 * Outputs the list stored under "hardwareOneTimePasscode", then uploads.
	 */
	public void Hardware_token_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> hardTokApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("hardwareOneTimePasscode")!=null){
			hardTokApplist=(List<String>) APITableHashtable.get("hardwareOneTimePasscode");
		}
			
		for(int k=0;k<hardTokApplist.size();k++){
			
			String mfaOut=hardTokApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}

	
	/**
	 * Outputs the list stored under this method's passwordless key, then uploads.
	 */
	public void Passwordless_app_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> passLesApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("microsoftAuthenticatorPasswordless")!=null){
			passLesApplist=(List<String>) APITableHashtable.get("microsoftAuthenticatorPasswordless");
		}
			
		for(int k=0;k<passLesApplist.size();k++){
			
			String mfaOut=passLesApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	

	/**
	 * Outputs the list stored under "windowsHelloForBusiness". As in the other methods, an
	 * exception from the upload is logged and the method returns normally.
	 */
	public void Windows_hello_for_business_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> windHellApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("windowsHelloForBusiness")!=null){
			windHellApplist=(List<String>) APITableHashtable.get("windowsHelloForBusiness");
		}
			
		for(int k=0;k<windHellApplist.size();k++){
			
			String mfaOut=windHellApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Outputs the list stored under "fido2SecurityKey", then uploads.
	 */
	public void Fido2_security_key_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> fido2SecurityApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("fido2SecurityKey")!=null){
			fido2SecurityApplist=(List<String>) APITableHashtable.get("fido2SecurityKey");
		}
			
		for(int k=0;k<fido2SecurityApplist.size();k++){
			
			String mfaOut=fido2SecurityApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
	/**
	 * Outputs the list stored under "securityQuestion", then uploads. It is the last method that
	 * shares the pattern and the uploadStatus field.
	 */
	public void Security_question_dd(String uid, String tn, String actual, String row, String col, String testcaseID, String ipaddr, String port, String excelfile, String SKU, EgTest eg)
	{
		
		String phoneNumber = ipaddr;
		if(phoneNumber.startsWith("+"))
		{
			phoneNumber = phoneNumber.substring(1);
		}
		
		List<String> securityQuestApplist=new ArrayList<>();
		Hashtable APITableHashtable=((AzrADUsrAuthTest)eg).userAuthDetails;
				
		if(APITableHashtable.get("securityQuestion")!=null){
			securityQuestApplist=(List<String>) APITableHashtable.get("securityQuestion");
		}
			
		for(int k=0;k<securityQuestApplist.size();k++){
			
			// A null element is passed to addLine as it is. What happens then depends on addLine,
			// not on this loop.
			String mfaOut=securityQuestApplist.get(k);
			addLine(mfaOut);
			
		}
		
		try {
			uploadStatus = uploadResults(uid, tn, row, col, testcaseID, ipaddr, port, excelfile, SKU);
			if(uploadStatus) return;
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
				
	}
	
	
}
