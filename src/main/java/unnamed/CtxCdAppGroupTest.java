/*
 * Runs a PowerShell script that lists application groups, broker machines and published
 * applications for one customer. It parses the semicolon-separated output into per-row string
 * lists and reports eight measures per application group, keyed by the group's uid. The
 * constructor reads the customer id, secure client file path and proxy settings. computeMeasures
 * builds the command, splits the output into three sections by header line, and fills lookup
 * tables from the second and third sections before walking the first; it then joins those tables
 * into groupNameReportTable. The tables only grow during computeMeasures, and freeTest replaces
 * them with empty ones, so values from earlier runs stay in them until freeTest is called.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxCdAppGroupTest extends GenericTest{
	/**
	 * Empty means not configured; computeMeasures returns before running anything until both this
	 * and secureClientFilePath are non-empty.
	 */
	private String customerId = "";
	private String secureClientFilePath = "";
	private String regionEndpoint = "api-us.cloud.com";
	
	/**
	 * Proxy fields keep the literal "none" when unset; computeMeasures compares the host against
	 * "none" in any case to decide whether to add proxy arguments.
	 */
	private String proxyHost = "none";
	private String proxyPort = "none";
	private String proxyUserName = "none";
	private String proxyPassword = "none";
	private boolean isProxySsl = false;
	
	/**
	 * Except appDisplayNameHash, tagReportTable and groupNameReportTable, each table maps a
	 * trimmed key to an ArrayList of strings filled by parseString, which appends on every call,
	 * so repeated keys collect every value, duplicates included.
	 */
	Hashtable appGroupWithNameHash = new Hashtable();
	Hashtable appGroupWithRestrictTagHash = new Hashtable();
	Hashtable appNameWithUsersHash = new Hashtable();
	Hashtable appNameWithServerHash = new Hashtable();
	Hashtable appNameWithDesktopGroupHash = new Hashtable();
	Hashtable publishedGroupWithNameHash = new Hashtable();
	Hashtable groupIdWithTagHash = new Hashtable();
	/**
	 * Keyed by the first uid stored for a published group name; each value is a list of seven-part
	 * rows, one per published application of that group.
	 */
	Hashtable groupNameReportTable = new Hashtable();
	Hashtable appDisplayNameHash = new Hashtable();
	/**
	 * Maps each group uid to a two-item list: max worker status, then restrict tag.
	 */
	Hashtable tagReportTable = new Hashtable();
	
	/**
	 * Static, so when the constructor switches to the signed-script path it changes the command
	 * for every instance in the process.
	 */
	public static String command = EgInstallInfo.getInstallDir() + "/lib/CitrixCloudAppGroups.ps1";
	public static String eGRunAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe";
	
		public CtxCdAppGroupTest(String[] param) {
		super(param);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// Customer id, client file path and region treat "Null" or "None" in any case as unset and
		// keep their defaults.
		String customerId_tmp = getValueForParam("Customer_Id");
		if(customerId_tmp != null && !customerId_tmp.trim().equalsIgnoreCase("Null") && !customerId_tmp.trim().equalsIgnoreCase("None") ){
			customerId = customerId_tmp.trim();
		}
		String secureClientFilePath_tmp = getValueForParam("Secure_Client_File_Path");
		if(secureClientFilePath_tmp != null && !secureClientFilePath_tmp.trim().equalsIgnoreCase("Null") && !secureClientFilePath_tmp.trim().equalsIgnoreCase("None") ){
			secureClientFilePath = secureClientFilePath_tmp.trim();
		}
		String regionEndPoint_tmp = getValueForParam("Region_endpoint");
		if(regionEndPoint_tmp != null && !regionEndPoint_tmp.trim().equalsIgnoreCase("Null") && !regionEndPoint_tmp.trim().equalsIgnoreCase("None") ){
			regionEndpoint = regionEndPoint_tmp.trim();
		}
		// Proxy values accept any non-null value as given, so "None" is stored and later matched
		// against "none" in any case.
		String proxyHost_tmp = getValueForParam("Proxy_host");
		if(proxyHost_tmp != null ){
			proxyHost = proxyHost_tmp.trim();
		}
		String proxyPort_tmp = getValueForParam("Proxy_port");
		if(proxyPort_tmp != null ){
			proxyPort = proxyPort_tmp.trim();
		}
		String proxyUserName_tmp = getValueForParam("Proxy_username");
		if(proxyUserName_tmp != null ){
			proxyUserName = proxyUserName_tmp.trim();
		}
		String proxyPassword_tmp = getValueForParam("Proxy_password");
		if(proxyPassword_tmp != null ){
			proxyPassword = proxyPassword_tmp.trim();
		}
		String isProxySsl_tmp = getValueForParam("Proxy_ssl");
		if(isProxySsl_tmp != null ){
			isProxySsl_tmp = isProxySsl_tmp.trim();
			// Only "true" or "yes" in any case selects https for the proxy URL; any other present
			// value gives http, and an absent parameter leaves it false.
			if(isProxySsl_tmp.equalsIgnoreCase("true") || isProxySsl_tmp.equalsIgnoreCase("yes"))
				isProxySsl = true;
			else
				isProxySsl = false;
		}
		
		if (EgMainAgent.isPSSignedScriptEnabled) {
			command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CitrixCloudAppGroups.ps1";
		}
	}
	
	/**
	 * Replaces every lookup table with a new empty one, discarding what computeMeasures
	 * accumulated.
	 */
	public void freeTest()
	{
		appGroupWithNameHash = new Hashtable();
		appNameWithUsersHash = new Hashtable();
		appNameWithServerHash = new Hashtable();
		appNameWithDesktopGroupHash = new Hashtable();
		publishedGroupWithNameHash = new Hashtable();
		groupIdWithTagHash = new Hashtable();
		groupNameReportTable = new Hashtable();
		appGroupWithRestrictTagHash = new Hashtable();
		tagReportTable = new Hashtable();
		appDisplayNameHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable textTableDataHash){
		try {
			// Outside agentless mode nothing is run and no measures are added.
			if (!meAgentless) {
				return;
			}
			
			if(customerId.equals("") || secureClientFilePath.equals("")){
				System.out.println("[ CtxCdAppGroupTest ] Must provide valid customer id and secure client file path. CustomerId :"+customerId + "SecureClientFilePath :"+secureClientFilePath);
				return;
			}
			ArrayList outList = null;
			EgUtilities util = null;
			util = EgUtilities.createInstance();
			String proxy = null;
			
			// Both arguments are single-quoted so that spaces or quotes in the id or path stay
			// inside one PowerShell argument.
			String execCommand = command + " " + psQuote(customerId) + " " + psQuote(secureClientFilePath);
			// command text for the console, without the proxy password
			String logCommand = execCommand;
			if(!this.proxyHost.equalsIgnoreCase("none")){
				String protocol = "http";
				if(this.isProxySsl)
					protocol = "https";
				String encryptedpassword = this.proxyPassword;
				if(!this.proxyPassword.equalsIgnoreCase("none")){
					encryptedpassword = EgCrypt.oldencrypt(this.proxyPassword);
				}
				
				proxy = protocol + "://" + this.proxyHost +":" + this.proxyPort + "#" + this.proxyUserName +"#"+encryptedpassword;
				execCommand = execCommand + " "+EgInstallInfo.getInstallDir() +" "+ psQuote(proxy);
				logCommand = logCommand + " "+EgInstallInfo.getInstallDir() +" "+ psQuote(protocol + "://" + this.proxyHost +":" + this.proxyPort + "#" + this.proxyUserName +"#****");
			}
			
			System.out.println("[CtxCdAppGroupTest] execCommand="+logCommand);
			// The result holds standard output lines at index 0 and error lines at index 1. Any
			// error line ends the run after logging, even when output lines exist.
			ArrayList  totOutList  = util.getExecOutputLinesForPSCommand(execCommand);
			if(totOutList == null || totOutList.size() == 0)
			{
				System.out.println("["+ entity+"] totOutList is Null !! so return." );
				return;
			}
			if(totOutList != null && totOutList.size() > 0){
				outList = (ArrayList)totOutList.get(0);
			}
			
			if (totOutList != null && totOutList.size() > 1) {
				ArrayList errList = (ArrayList) totOutList.get(1);
				if (errList != null && errList.size() > 0) {
					String errMsg = errList.toString();
					logToErrorFile("ERROR", "CtxCdAppGroupTest",
							"Could not execute powershell command. Please ensure that Citrix Cloud Powershell SDK is installed.");
					logToErrorFile("ERROR", "CtxCdAppGroupTest", errMsg);
					return;
				}
			}
			
			if(outList == null || outList.size() == 0)
			{
				System.out.println("["+ entity+"] outList is Null !! so return." );
				return;
			}
			
			// Sections are marked by exact header lines, and each runs from its header up to the
			// next header. A header that is missing gives -1 from indexOf; for example, with no
			// "Broker Machines" line the first section reads nothing and the second starts at
			// position 1.
			int ApplicationStartIndex					= outList.indexOf("Application Groups");
			int applicationUserEndIndex  			= outList.indexOf("Broker Machines");
			int applicationGroupEndIndex  		= outList.indexOf("Published Applications");
			int outListSize 					= outList.size();
			
			ArrayList appGroupList = getExactParticularList(ApplicationStartIndex, applicationUserEndIndex, outList);
			ArrayList appServerUserList = getExactParticularList(applicationUserEndIndex, applicationGroupEndIndex, outList);
			ArrayList appGroupDisplayList = getExactParticularList(applicationGroupEndIndex, outListSize, outList);
			
			// In the second section, each row with at least 8 fields after padding maps its fourth
			// field to its users (dash entries dropped), its first field and its third field. The
			// final loop looks these tables up by published application uid, so only rows whose
			// fourth field equals such a uid reach the report.
			int applicationGroupDisplayListSize = appServerUserList.size();
			for(int i = 0;i<applicationGroupDisplayListSize;i++){
				ArrayList applicationGroupDisplayList = (ArrayList)appServerUserList.get(i);
				if(applicationGroupDisplayList == null || applicationGroupDisplayList.size() < 8)
				{
					continue;
				}
				
				String dnsGroupName 					= (String)applicationGroupDisplayList.get(0);
				String dnsGroupuid 						= (String)applicationGroupDisplayList.get(1);
				String assignedgroupname  		= (String)applicationGroupDisplayList.get(2);
				String applicationname 				= (String)applicationGroupDisplayList.get(3);
				String usersName 							= (String)applicationGroupDisplayList.get(4);
				String servername 						= (String)applicationGroupDisplayList.get(5);
				
				parseString(applicationname,usersName,appNameWithUsersHash,true);
				parseString(applicationname,dnsGroupName,appNameWithServerHash);
				parseString(applicationname,assignedgroupname,appNameWithDesktopGroupHash);
			}
			
			// In the third section, rows whose assigned group is blank or "-" are skipped. The
			// rest record uid to display name, each '#'-separated group name to uid, and uid to
			// its restrict tags.
			int publishListSize = appGroupDisplayList.size();
			for(int i = 0;i<publishListSize;i++){
				ArrayList publishList = (ArrayList)appGroupDisplayList.get(i);
				if(publishList == null || publishList.size() < 8)
				{
					continue;
				}
				
				String applicationUid 				= (String)publishList.get(0);
				String applicationDisplayName = (String)publishList.get(1);
				String assignedgroupName 			= (String)publishList.get(2);
				String status 								= (String)publishList.get(3);
				String restrictTagValue 			= (String)publishList.get(4);
				if(assignedgroupName == null || assignedgroupName.trim().length() == 0 || assignedgroupName.trim().equals("-"))
				{
					continue;
				}
				appDisplayNameHash.put(applicationUid,applicationDisplayName);
				parseString(assignedgroupName,applicationUid,publishedGroupWithNameHash);
				parseString(applicationUid,restrictTagValue,groupIdWithTagHash);
			}
			
			// Fields are read by position 0 to 12, so the script's column order decides which
			// value lands in which measure.
			int applicationGroupSize = appGroupList.size();
			for(int i = 0;i<applicationGroupSize;i++){
				ArrayList applicationGroupList = (ArrayList)appGroupList.get(i);
				if(applicationGroupList == null || applicationGroupList.size() < 13)
				{
					continue;
				}
				
				String publishedGroupName 		= (String)applicationGroupList.get(0);
				String publisheduid 					= (String)applicationGroupList.get(1);
				String enabled  							= (String)applicationGroupList.get(2);
				String isXenApp 							= (String)applicationGroupList.get(3);
				String cacheCredEnabled 			= (String)applicationGroupList.get(4);
				String secondariesCount 			= (String)applicationGroupList.get(5);
				String applicationCount 			= (String)applicationGroupList.get(6);
				String desktopCount 					= (String)applicationGroupList.get(7);
				String totalCount 						= (String)applicationGroupList.get(8);
				String restrictTagValue 			= (String)applicationGroupList.get(9);
				String minWorkerStatus 				= (String)applicationGroupList.get(10);
				String maxWorkerStatus 				= (String)applicationGroupList.get(11);
				String currentWorkerSTatus 		= (String)applicationGroupList.get(12);
				
				ArrayList reportList = new ArrayList();
				reportList.add(maxWorkerStatus);
				reportList.add(restrictTagValue);
				
				// Stored before the blank-name check, so groups with no usable name still get an
				// entry here but no measures.
				tagReportTable.put(publisheduid,reportList);
				
				publishedGroupName = publishedGroupName.trim();
				if(publishedGroupName == null || publishedGroupName.length() == 0 || publishedGroupName.equals("-"))
				{
					continue;
				}
				
				// The restrict tag measure is 1 when field 9 holds anything other than "-", else
				// 0; for example, "Tag1" gives 1.0 and also records a group-name-to-tag mapping.
				double restrictTag = 0.0;
				if(restrictTagValue != null && !restrictTagValue.equals("-")){
					restrictTag = 1.0;
					parseString(publishedGroupName,restrictTagValue,appGroupWithRestrictTagHash);
				}
				parseString(publishedGroupName,publisheduid,appGroupWithNameHash);
				
				// The first four values use the boolean rule (1 for "True", 0 for other text, -5
				// for blank or "-"). The next three use the numeric rule, which gives -5 for
				// blank, "-" or unparsable text.
				double measureEnabled 						= getBooleanValueOfString(enabled);
				double isXenApps 									= getBooleanValueOfString(isXenApp);
				double isCacheCredEnabled 				= getBooleanValueOfString(cacheCredEnabled);
				double secondariesValue 						= getBooleanValueOfString(secondariesCount);
				double applicationCountValue 			= getDoubleValueOfString(applicationCount);
				double desktopCountValue 					= getDoubleValueOfString(desktopCount);
				double totalCountValue						= getDoubleValueOfString(totalCount);
				
				ArrayList measureData = new ArrayList();
				
				// The order of these eight values is the measure order for each group uid; for
				// example, enabled "True" and restrict "-" give 1.0 first and 0.0 last.
				measureData.add(new Double(measureEnabled));
				measureData.add(new Double(isXenApps));
				measureData.add(new Double(isCacheCredEnabled));
				measureData.add(new Double(secondariesValue));
				measureData.add(new Double(applicationCountValue));
				measureData.add(new Double(desktopCountValue));
				measureData.add(new Double(totalCountValue));
				measureData.add(new Double(restrictTag));
				
				
				addNewMeasure(publisheduid, measureData);
			}
			
			// For each published group name, this pass builds one seven-part row per application
			// uid in that group and files it under the group's first uid from
			// appGroupWithNameHash.
			Enumeration dMGEnum = publishedGroupWithNameHash.keys();
			while(dMGEnum.hasMoreElements()){				
				String sluginstance = (String) dMGEnum.nextElement();
				if(sluginstance == null || sluginstance.length() == 0 || sluginstance.equals("-"))
				{
					continue;
				}
				
				sluginstance = sluginstance.trim();
				ArrayList inList 									= (ArrayList)publishedGroupWithNameHash.get(sluginstance);
				int inListSize 										= inList.size();
				
				for(int j=0;j<inListSize;j++){
					String publishUid 							= (String)inList.get(j);
					if(publishUid == null || publishUid.trim().length() == 0){
						continue;
					}
					ArrayList reportList 						= new ArrayList();
					ArrayList reportArray 					= new ArrayList();
					
					String appdisplayName 					= (String)appDisplayNameHash.get(publishUid);
					reportArray.add(appdisplayName);
					
					if(reportArray == null){
						reportArray = new ArrayList();
					}
					
					// A missing lookup becomes an empty list, so every row keeps all seven parts.
					ArrayList dnsGroupNameList 			= (ArrayList)appGroupWithNameHash.get(sluginstance);
					if(dnsGroupNameList == null){
						dnsGroupNameList = new ArrayList();
					}
					
					ArrayList restrictTagList				= (ArrayList)groupIdWithTagHash.get(publishUid);
					if(restrictTagList == null){
						restrictTagList = new ArrayList();
					}
					
					ArrayList restrictTagGroupList				= (ArrayList)appGroupWithRestrictTagHash.get(sluginstance);
					if(restrictTagGroupList == null){
						restrictTagGroupList = new ArrayList();
					}
					
					ArrayList desktopGroupNameList	= (ArrayList)appNameWithDesktopGroupHash.get(publishUid);
					if(desktopGroupNameList == null){
						desktopGroupNameList = new ArrayList();
					}
					
					ArrayList applicationServerList	= (ArrayList)appNameWithServerHash.get(publishUid);
					if(applicationServerList == null){
						applicationServerList = new ArrayList();
					}
					
					ArrayList applicationUserList	= (ArrayList)appNameWithUsersHash.get(publishUid);
					if(applicationUserList == null){
						applicationUserList = new ArrayList();
					}
					
					// The first uid stored for this group name becomes the report key, so a name
					// tied to several uids files all its rows under the first one.
					String displayName = (String)dnsGroupNameList.get(0);
					// Row order: display name, group uids, desktop groups, application restrict
					// tags, servers, users, group restrict tags.
					reportList.add(reportArray);
					reportList.add(dnsGroupNameList);
					reportList.add(desktopGroupNameList);
					reportList.add(restrictTagList);
					reportList.add(applicationServerList);
					reportList.add(applicationUserList);
					reportList.add(restrictTagGroupList);
					ArrayList temp = new ArrayList();;
					// Appending to an existing list lets rows from several applications collect
					// under the same key.
					if(groupNameReportTable.containsKey(displayName)){
						temp = (ArrayList)groupNameReportTable.get(displayName);
					}
					temp.add(reportList);
					groupNameReportTable.put(displayName,temp);
				}
			}
			
		} catch (Exception ex) {
			// Any exception, including a cast failure on unexpected output, ends the run after its
			// stack trace is logged.
			String trace 				= EgInstallInfo.getStackTraceAsString(ex);
			this.logToErrorFile("ERROR", entity, trace);
		}

		return;
	}	
		
	// wraps a value as a PowerShell single-quoted string literal
	private static String psQuote(String value)
	{
		if(value == null)
			value = "";
		// Doubles each plain or typographic single quote, since PowerShell treats all of them as
		// quote characters inside a single-quoted string; for example, O'Neil becomes 'O''Neil',
		// and null becomes ''.
		return "'" + value.replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0") + "'";
	}
	
	/**
	 * Splits one line on ';', trims each field, then pads with "-" up to measureCount fields; for
	 * example, "a; b;c" with measureCount 5 gives [a, b, c, -, -]. StringTokenizer drops empty
	 * fields, so "a;;c" yields two values and later fields shift left. A line with no fields
	 * returns null.
	 */
	private ArrayList getValueOfString(String str, int measureCount)
	{
		int startCount = 0;
		ArrayList list = new ArrayList();
		StringTokenizer st = null;
		try
		{
			st = new StringTokenizer(str,";");
			int tokenCount = st.countTokens();
			if(tokenCount == 0)
				return null;
			if(tokenCount >= measureCount)
				startCount = 0;
			else
				startCount = measureCount - tokenCount;			
			for(int i=0; i< tokenCount; i++){
				String token = st.nextToken();
				list.add(token.trim());
			}
			
			// pad missing columns with "-"
			for(int i=0; i < startCount; i++) {
				list.add("-");
			}

		}catch(Exception e){
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxXcXDTestBase", trace);
		}
		
		return list;
	}
	
	/**
 * 	Returns the double value of the string,
 * 	or -5 if the string is empty, "-" or not a number.
 */
	protected double getDoubleValueOfString(String strValue)
	{
		double d = -5;
		
		if( strValue == null || strValue.trim().length() == 0)
			return d;
		
		strValue = strValue.trim();
		if(strValue.equals("-"))
		{
			return d;
		}
		
		try{
			d = Double.parseDouble(strValue);
		}catch(Exception e){
			d = -5.0;
		}
		
		return d;
	}
	
	/**
	 * Maps "True" in any case to 1.0 and any other text, such as "False" or "5", to 0.0. Null,
	 * blank or "-" give -5, matching the numeric converter.
	 */
	protected double getBooleanValueOfString(String strValue)
	{
		double d = -5;
		
		if( strValue == null || strValue.trim().length() == 0)
			return d;
		
		strValue = strValue.trim();
		if(strValue.equals("-"))
		{
			return d;
		}
		
		
		if(strValue.equalsIgnoreCase("True")){
			d = 1.0;
		}else{
			d = 0.0;
		}
		
		return d;
	}
	
	/**
	 * Reads outList positions startIndex+2 through endIndex-1 and skips empty lines and lines that
	 * yield no fields; for example, a header at 4 and the next header at 9 read positions 6 to 8.
	 * If endIndex is not above startIndex+2, the result is empty.
	 */
	public ArrayList getExactParticularList(int startIndex,int endIndex,ArrayList outList){
		ArrayList applicationList = new ArrayList();
		
		for (int i = (startIndex+2); i < endIndex; i++)
		{
			String appStr = (String)outList.get(i);
			if(appStr == null || appStr.length() == 0)
			{
				continue;
			}
			appStr = appStr.trim();
			ArrayList getAppArray = getValueOfString(appStr,measureCount);
			if(getAppArray == null || getAppArray.size() == 0)
				continue;
			applicationList.add(getAppArray);
		}
		return applicationList;
	}
	
	/**
	 * Keeps "-" entries.
	 */
	public void parseString(String groupName,String tag,Hashtable taghash){
		parseString(groupName, tag, taghash,false);
	}
	
	/**
	 * Splits tag on '#', keeping empty pieces, and appends all the pieces to the list of every
	 * non-blank '#'-separated name in groupName; for example, "g1#g2" with "t1#t2" appends [t1,
	 * t2] to both g1 and g2. It changes nothing when groupName is null or tag is blank.
	 */
	public void parseString(String groupName,String tag,Hashtable taghash,boolean ignoreDash){
		ArrayList gUidList = myTokenizer(tag,"#",ignoreDash);
		if(groupName == null || tag.trim().length() == 0)
			return;
		
		StringTokenizer st = new StringTokenizer(groupName,"#");
		while(st.hasMoreTokens()){
			String gName = st.nextToken();
			if(gName == null || gName.trim().length() == 0)
				continue;
			gName = gName.trim();
			ArrayList temp = (ArrayList)taghash.get(gName);
			if(temp == null){
				temp = new ArrayList();
			}
			temp.addAll(gUidList);
			taghash.put(gName,temp);
		}
	}
	
	// splits on the separator, keeping empty tokens
	private ArrayList myTokenizer(String tagValues,String seperator,boolean ignoreDash){
		// A null or empty input gives an empty list.
		if(tagValues == null || tagValues.length() == 0)
			return new ArrayList();
			
		ArrayList emplist = new ArrayList();    
		
		int startPos = 0;    
		int firstOcc = tagValues.indexOf(seperator);
		// Example: "a# b##-" yields [a, b, "", -], or [a, b, ""] when ignoreDash is set.
		while(firstOcc>=0){
			String tempToken = tagValues.substring(startPos,firstOcc);        
			tempToken = tempToken.trim();
			if(ignoreDash){
				if(!tempToken.equalsIgnoreCase("-"))
					emplist.add(tempToken);
			}else{
				emplist.add(tempToken);
			}
			startPos = firstOcc+seperator.length();
			firstOcc = tagValues.indexOf(seperator,startPos);    
		}    

		String tempToken = tagValues.substring(startPos);    
		tempToken = tempToken.trim();
		if(ignoreDash){
			if(!tempToken.equalsIgnoreCase("-"))
				emplist.add(tempToken);
		}else{
			emplist.add(tempToken);
		}
		if(emplist == null){
			emplist = new ArrayList();
		}
		return emplist;
	}
}
