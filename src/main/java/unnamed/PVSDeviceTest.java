/*
 * Collects, for each collection name, the number of total, active and inactive devices, and keeps
 * per-device detail rows for active and inactive devices. computeMeasures first runs a PowerShell
 * script through executePwrShlScript. When that output is framed by the start and end tags, its
 * '~#~'-separated key:value lines are grouped by collection and counted. When the first output
 * line is not the start tag, it falls back to mcli.exe: setRealCmd resolves the path, getMeasures
 * reads the output, and the one-field-per-line records are gathered into parallel lists that must
 * all have the same length. Both paths fill ht_PVSDeviceActive_DD, and optionally
 * ht_PVSDeviceInactive_DD, and call addNewMeasure once per collection. The constructor must run
 * first, since it sets the run-as prefix, the localhost filter and the debug flag that both paths
 * read.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Extends GenericTest and uses its getValueForParam, addNewMeasure and setErrorMessage for
 * parameters, results and error reporting.
 */
public class PVSDeviceTest extends GenericTest {

    private EgUtilities egutil = null; 
    /**
     * Full path to mcli.exe, set by setRealCmd on each fallback run before the command string is
     * built.
     */
    String mcli_path = "";
    /**
     * Raw MCLI_path parameter; setRealCmd may trim a trailing separator from it in place, so the
     * trimmed value persists across runs.
     */
    String paramCmd = "";
    private boolean isLocalhostOnly = false ;
    private boolean isShowInactiveDD=true;
    /**
     * Shared by both command builders: stays true until the local host name has been resolved
     * successfully, so a failed lookup is retried on the next run.
     */
    private boolean isFirstTime=true;
    /**
     * Cached local host name used for the Localhost_only filter in both the script and the
     * mcli.exe command.
     */
    private String serverName="";
    /**
     * Prefix that runs a command under the configured domain account; built once in the
     * constructor and prepended to commands.
     */
    private String runAs = "";
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    private boolean isUserConfigured = false;
    private boolean debug = false;
    /**
     * Maps collection name to a list of active device rows, each a '#~#'-joined string of name,
     * MAC, boot source, disk locator, IP (or "down"), server and disk version.
     */
    public Hashtable ht_PVSDeviceActive_DD = new Hashtable(); 
    /**
     * Same layout for inactive devices; never written when Inactive_dd is No or False.
     */
    public Hashtable ht_PVSDeviceInactive_DD = new Hashtable(); 
    
    private static final String CONST_PS_COMMAND = "powershell.exe";
    private static final String CONST_PS_FILENAME = "PVSDeviceTest.ps1";
    private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
    private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";
    /**
     * Field separator in the script's output lines; StringTokenizer uses it as the character set
     * '~' and '#', not as a three-character string.
     */
    private static final String delimiter = "~#~";
    private static final String CONST_HYPHEN = "-";
    private static final String CONST_COLLECTIONNAME = "collectionName:";
    private static final String CONST_DEVICENM = "deviceNm:";
    private static final String CONST_DEVICEMAC = "deviceMac:";
    private static final String CONST_BOOTFROM = "bootFrom:";
    private static final String CONST_DISKLOCATORNAME = "diskLocatorName:";
    private static final String CONST_DEVICEIP = "deviceIp:";
    private static final String CONST_SERVERNAME = "serverName:";
    private static final String CONST_ACTIVE = "active:";
    private static final String CONST_DISKVERSION = "diskversion:";
    /**
     * Keys of the map returned by executePwrShlScript: the success flag as a "true"/"false"
     * string, and the list of output lines.
     */
    private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
    private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
    private static final String CONST_TRUE = "true";
    private static final String CONST_FALSE = "false";
    

    /**
     * Reads every parameter once; the flags set here drive both command builders in
     * computeMeasures.
     */
    public PVSDeviceTest(String args[])
    {
        super(args);
        // Three measures per collection: total devices, active devices and inactive devices, in
        // the order computeMeasures adds them.
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
        paramCmd = getValueForParam("MCLI_path");  
        
        //to decide whether to query only the local PVS server, default is all servers
        String localhost_flag = getValueForParam("Localhost_only");
        // Localhost_only accepts Yes or True, trimmed and in any case; anything else, including a
        // missing value, queries all servers.
        if(localhost_flag != null && (localhost_flag.trim().equalsIgnoreCase("Yes") || localhost_flag.trim().equalsIgnoreCase("True")))
            isLocalhostOnly = true;
        else
            isLocalhostOnly = false;
        
        //to decide whether to show inactive Disk data in DD or not, default is show
        String code_flag= getValueForParam("Inactive_dd");
        // Inactive_dd works the other way round: only No or False hides the inactive table, so by
        // default it is filled.
        if(code_flag != null && (code_flag.trim().equalsIgnoreCase("No") || code_flag.trim().equalsIgnoreCase("False")))
            isShowInactiveDD = false;
				else
            isShowInactiveDD = true;
       
		/** Support to run metrics with a given user. **/
		String argument = getValueForParam("domain_user");
        // NONE and NULL, in any case, count as unset for all three credential parameters; a domain
        // user also sets AgentDiscovery.isToRunDiscovery.
        if (argument!=null && argument.length() >0 && !argument.equalsIgnoreCase("NONE") && !argument.equalsIgnoreCase("NULL")) {
            domainUser = argument;
            AgentDiscovery.isToRunDiscovery = true;
        }
        argument = getValueForParam("domain_password");
        if (argument!=null && argument.length() >0 && !argument.equalsIgnoreCase("NONE") && !argument.equalsIgnoreCase("NULL")) {
            domainPwd = argument;
        }
        argument = getValueForParam("domain_name");
        if (argument!=null && argument.length() >0 && !argument.equalsIgnoreCase("NONE") && !argument.equalsIgnoreCase("NULL")) {
            domainName = argument;
        }
		// The prefix is built even with empty credentials. It holds the helper path under the
		// install directory, then the user, the password passed through EgCrypt.oldencrypt, the
		// domain and a trailing space, ready for a command to be appended.
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" ";
        
        // Only the user decides isUserConfigured; a user without a password or domain still counts
        // as configured.
        if(domainUser != null && domainUser.length()>0)
            isUserConfigured = true;
        else
            isUserConfigured = false;
        
        // debug changes only when the parameter is present and non-blank; Yes or True, in any
        // case, enables it.
        argument = getValueForParam("debug");
        if(argument != null && argument.trim().length() > 0){
        	if(argument.equalsIgnoreCase("Yes") || argument.equalsIgnoreCase("True"))
        		this.debug = true;
        	else
        		this.debug = false;
        }
        
        if(debug){
		     System.out.println("[PVSDeviceTest] domainUser :"+domainUser);
		     // Debug output shows only whether a password was given, never its text.
		     System.out.println("[PVSDeviceTest] domainPwd :"+(domainPwd.length() > 0 ? "********" : ""));
		     System.out.println("[PVSDeviceTest] domainName :"+domainName);
		     System.out.println("[PVSDeviceTest] isUserConfigured :"+isUserConfigured);
		     System.out.println("[PVSDeviceTest] runAs :"+runAs);
		}
    }

    /**
     * The measuresHashTable argument is only printed in debug mode; all inputs come from fields
     * set by the constructor.
     */
    public void computeMeasures(Hashtable measuresHashTable)
    {
        // Agentless mode produces no measures: the method returns before any command is run.
        if(meAgentless) return;
        
        if(debug)
         System.out.println("[PVSDeviceTest] params :"+measuresHashTable);

         try{
         	Map output = executePwrShlScript();
         	
	        // Only a "true" flag takes the script path. A "false" flag drops through to the
	        // mcli.exe fallback below. An exception from the script runner skips to the outer
	        // catch and yields no measures at all.
	        if(CONST_TRUE.equalsIgnoreCase( (String) output.get(CONST_KEY_IS_EXEC_SUCC))){
	        
	            List outputLines = (ArrayList) output.get(CONST_KEY_PS_EXEC_OUTPUT);
	            
	            // A successful run with no lines between the tags returns without measures and
	            // without trying mcli.exe.
	            if(outputLines == null || outputLines.size() <= 0 )
	                return; 
	                        
	            // Maps collection name to a list of device strings, each joined with '#~#' in this
	            // order: active, name, MAC, boot source, disk locator, IP, server, disk version.
	            Hashtable bootFroms_Ht = new Hashtable(); 
	            String infoName="";
	            double UP=-5, DOWN=-5, TOTALDEV=-5; 
	            for(int i = 0; i < outputLines.size(); i++){
	                 infoName = CONST_HYPHEN;
	                 String devNm = "-";
	                 String devMac = "-";
	                 String bootFrom_tk = "-";
	                 String disklocNm_tk = "-";
	                 String devIP_tk = "-";
	                 String servrNm_tk = "-";
	                 String active_tk = "-";
	                 String diskVer_tk = "-";
	                 ArrayList valuesAL_lcl;
	                 String line = (String)outputLines.get(i);
	                 // A line such as "collectionName:C1~#~deviceNm:D1" yields the tokens
	                 // "collectionName:C1" and "deviceNm:D1"; a '~' or '#' inside a value would
	                 // split that value too.
	                 StringTokenizer sts = new StringTokenizer(line,delimiter);
	                 
	                 while(sts.hasMoreTokens()){
		                 String token = sts.nextToken().trim();
		                 
	                     if(token.startsWith(CONST_COLLECTIONNAME)){
	                         // A missing or empty value leaves the field as "-", so a line without
	                         // a collection name is grouped under the "-" key.
	                         infoName = token.substring(token.indexOf(":")+1).trim();
	                         if(infoName == null || infoName.equals("") )
	                             infoName = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_DEVICENM)){
	                         devNm = token.substring(token.indexOf(":")+1).trim();
	                         if(devNm == null || devNm.equals("") )
	                             devNm = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_DEVICEMAC)){
	                         // Only the text after the first colon is taken, so
	                         // "deviceMac:00:1A:2B" keeps "00:1A:2B" whole.
	                         devMac = token.substring(token.indexOf(":")+1).trim();
	                         if(devMac == null || devMac.equals("") )
	                             devMac = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_BOOTFROM)){
	                         // getBootFromDtls turns "1" into "vDisk", "2" into "Hard Disk" and
	                         // "3" into "Floppy"; any other code yields null, which becomes "-".
	                         bootFrom_tk = token.substring(token.indexOf(":")+1).trim();
	                         bootFrom_tk = getBootFromDtls(bootFrom_tk);
	                         if(bootFrom_tk == null || bootFrom_tk.equals("") )
	                             bootFrom_tk = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_DISKLOCATORNAME)){
	                         disklocNm_tk = token.substring(token.indexOf(":")+1).trim();
	                         if(disklocNm_tk == null || disklocNm_tk.equals("") )
	                             disklocNm_tk = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_DEVICEIP)){
	                         devIP_tk = token.substring(token.indexOf(":")+1).trim();
	                         if(devIP_tk == null || devIP_tk.equals("") )
	                             devIP_tk = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_SERVERNAME)){
	                         servrNm_tk = token.substring(token.indexOf(":")+1).trim();
	                         if(servrNm_tk == null || servrNm_tk.equals("") )
	                             servrNm_tk = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_ACTIVE)){
	                         active_tk = token.substring(token.indexOf(":")+1).trim();
	                         // Script booleans become counting codes: "True" becomes "1" and
	                         // "False" becomes "0". Anything else becomes "-", which later counts
	                         // toward neither ACTIVE nor INACTIVE.
	                         active_tk = getActiveStatusDtls(active_tk);
	                         if(active_tk == null || active_tk.equals("") )
	                             active_tk = CONST_HYPHEN;
	                     }else if(token.startsWith(CONST_DISKVERSION)){
	                         // Unlike the other fields, an empty disk version is stored as it is
	                         // and not replaced by "-".
	                         diskVer_tk = token.substring(token.indexOf(":")+1).trim();
	                     }
	             		}
	                 if(devIP_tk != null && (devIP_tk.equals(CONST_HYPHEN) || (devIP_tk.equals("0.0.0.0"))) )
	                     devIP_tk = "down";
	
	                 if (bootFroms_Ht.containsKey(infoName)){
	                     ArrayList allValuesFor_BFrom = (ArrayList) bootFroms_Ht.get(infoName);
	                     if(allValuesFor_BFrom == null)
	                         allValuesFor_BFrom = new ArrayList();
	
	                     // The active flag goes first so the counting loop can read it before the
	                     // device fields.
	                     allValuesFor_BFrom.add(active_tk + "#~#" + devNm + "#~#" + devMac + "#~#" + bootFrom_tk + "#~#" + disklocNm_tk + "#~#" + devIP_tk + "#~#" + servrNm_tk + "#~#" + diskVer_tk);
	                     bootFroms_Ht.put(infoName, allValuesFor_BFrom);
	                 }else {
	                 	valuesAL_lcl = new ArrayList();
	            	 	valuesAL_lcl.add(active_tk + "#~#" + devNm + "#~#" + devMac + "#~#" + bootFrom_tk + "#~#" + disklocNm_tk + "#~#" + devIP_tk + "#~#" + servrNm_tk + "#~#" + diskVer_tk);
	                     bootFroms_Ht.put(infoName, valuesAL_lcl);
	                 }
	             }   
	            	        
	         if(bootFroms_Ht == null || bootFroms_Ht.size() <=0)
	            return; 
	            
	         Enumeration e = bootFroms_Ht.keys();
	         String value="";
	         // The counters are reset inside the loop for each collection, so each collection's
	         // measures cover only its own devices.
	         TOTALDEV = 0;
	         double ACTIVE=0, INACTIVE=0;
	         while(e.hasMoreElements()){
	             infoName = (String)e.nextElement();
	             ArrayList values_al_lcl = (ArrayList)bootFroms_Ht.get(infoName);
	             ArrayList active_al_lcl = new ArrayList(); 
	             ArrayList inActive_al_lcl = new ArrayList(); 
	
	             if (values_al_lcl != null && values_al_lcl.size() > 0){
	
	             int size = values_al_lcl.size();
	             // TOTALDEV counts every device line in the collection, including those whose
	             // status is neither "1" nor "0", so it can exceed ACTIVE + INACTIVE. For example,
	             // statuses "1", "1", "0", "-" give 4, 2 and 1.
	             TOTALDEV = (double)size;
	             ACTIVE = 0;
	             INACTIVE = 0;
	
	             for(int j=0; j<TOTALDEV; j++){
	                 value = (String) values_al_lcl.get(j);
	                 if(value == null)
	                     continue; 
	
	                 // Splitting again on the '#~#' character set recovers the fields in the order
	                 // they were joined.
	                 StringTokenizer st_values = new StringTokenizer(value,"#~#");
	
	                 if(st_values.countTokens() >= 7){
	                     String active_lcl = st_values.nextToken();
	                     String devNm_lcl = st_values.nextToken();
	                     String devMac_lcl = st_values.nextToken();
	                     String bootFrom_lcl = st_values.nextToken();
	                     String disklocNm_lcl = st_values.nextToken();
	                     String devIP_lcl = st_values.nextToken();
	                     String servrNm_lcl = st_values.nextToken();
	                     String diskVer_lcl = st_values.nextToken();
	
	                     // The detail row leaves out the active flag, since the table it goes into
	                     // already tells whether the device is active; the disk version is
	                     // appended after the server name.
	                     String val_lcl = devNm_lcl + "#~#" + devMac_lcl + "#~#" + bootFrom_lcl + "#~#" + disklocNm_lcl + "#~#" + devIP_lcl + "#~#" + servrNm_lcl;
	                     if(active_lcl == null || active_lcl.length() == 0)
	                         continue; 
	
	                     active_lcl = active_lcl.trim();
	                     if(active_lcl.equalsIgnoreCase("1")){
	                         ACTIVE++;
	                         active_al_lcl.add(val_lcl + "#~#" + diskVer_lcl);
	                     } else if(active_lcl.equalsIgnoreCase("0")){
	                         // For inactive devices a disk version of "0" is shown as "-".
	                         if(diskVer_lcl != null && diskVer_lcl.equals("0"))
	                         	diskVer_lcl = "-";
	                         
	                         INACTIVE++;
	                         inActive_al_lcl.add(val_lcl + "#~#" + diskVer_lcl);
	                     }
	                 }
	             }
	             }
	
	             // The active entry is written for every collection, even when its list is empty;
	             // the inactive entry is written only when Inactive_dd does not turn it off.
	             ht_PVSDeviceActive_DD.put(infoName, active_al_lcl);
	             if(isShowInactiveDD)
	                 ht_PVSDeviceInactive_DD.put(infoName, inActive_al_lcl);
	
	             ArrayList valuesAl = new ArrayList();
	             // Measure order is total, active, inactive, matching the three measures set in
	             // the constructor.
	             valuesAl.add(new Double(TOTALDEV));
	             valuesAl.add(new Double(ACTIVE));
	             valuesAl.add(new Double(INACTIVE));
	             if(debug){
	             	System.out.println("[PVSDeviceTest] measures :"+valuesAl);
	             	System.out.println("[PVSDeviceTest] infoName :"+infoName);                   
		             }
	             
	             // Adds one measure row per collection name. For example, collection "C1" with
	             // three devices, two of them active, gives [3.0, 2.0, 1.0].
	             addNewMeasure(infoName, valuesAl);
	         	}
	         // Returning here means mcli.exe is not run once the script has produced usable
	         // output.
	         return;
	        }
	        
	        String infoName="";
	        double UP=-5, DOWN=-5, TOTALDEV=-5; 
	        ArrayList formatmeas=new ArrayList();
	
	        /* In the HashTable, a) the key will be the collection name
	        *                   b) the value will be  --> a AL where the AL contains the device, boot and server info of each device
	        */
	        ht_PVSDeviceActive_DD.clear();
	        // The fallback starts by clearing both detail tables, so rows from an earlier run are
	        // not mixed in.
	        ht_PVSDeviceInactive_DD.clear();
	        
	        // Must run before the command string is built, because it sets mcli_path.
	        setRealCmd();
	        String cmd=null;
	        // With a configured user, the whole mcli.exe call is quoted as one argument after the
	        // run-as prefix. Without one, only the executable path is quoted, so spaces in it
	        // survive.
	        if(isUserConfigured)
	        	cmd = runAs+"\""+mcli_path+" get deviceinfo -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active diskVersion"+"\"";
	        else
	        	cmd = "\""+mcli_path+"\""+" get deviceinfo -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active diskVersion";
	        // With Localhost_only the query is narrowed with -p serverName=<host>; if the host
	        // name cannot be resolved, the unfiltered command built above is used.
	        if(isLocalhostOnly )
	        {
	        	// The host name is resolved here only while isFirstTime is still true, sharing the
	        	// cached value with executePwrShlScript.
	        	if(isFirstTime)
	        	{	        	
		        	try
		        	{
		        		InetAddress thisIp =InetAddress.getLocalHost();
		        		serverName = thisIp.getHostName();	                    
                    	isFirstTime=false;                     	
                       }catch(Exception e)
	                   {
	                    	//do nothing
	                   }
	             }
	             if(serverName != null && serverName.trim().length()>0)
	             {         	
	             	serverName = serverName.trim();
	             	if(isUserConfigured)
	        			cmd = runAs+"\""+mcli_path+" get deviceinfo -p serverName="+serverName+" -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active diskVersion"+"\"";
	        		else
	        			cmd = "\""+mcli_path+"\""+" get deviceinfo -p serverName="+serverName+" -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active diskVersion";         	 			
	             }
	     	}
	        // getMeasures returns only the standard-output lines, or null when there are none.
	        ArrayList measuresAL= getMeasures(cmd);
	        if(measuresAL ==null ||  measuresAL.size() == 0)
	        {
	        	// An empty result is reported through setErrorMessage with the full command, and
	        	// no measures are added.
	        	setErrorMessage("PVSDeviceTest Failed to run. The command is "+cmd);
	        	return;
	        }	
	        try
	        {
	            //arraylists to store the corresponding values
	            ArrayList collectionNmLst = new ArrayList();
	            ArrayList deviceNmLst = new ArrayList();
	            ArrayList deviceMacLst = new ArrayList();  
	            ArrayList bootFromLst = new ArrayList();
	            ArrayList diskLocatorNmLst = new ArrayList();  
	            ArrayList ipLst = new ArrayList();  
	            ArrayList serverNameLst = new ArrayList();
	            ArrayList activeLst = new ArrayList();  
	            ArrayList diskVersionLst = new ArrayList();  
	            String recordStr = "", mappedRecordStr="", infoNmKey="";         
	            Hashtable bootFromHT = new Hashtable();            
	            int measuresAL_size = measuresAL.size();
	            for(int i=0; i<measuresAL_size ;i++)
	            {
	                recordStr = (String) measuresAL.get(i);
	                // Blank lines and mcli.exe header and status lines are skipped by prefix;
	                // every other line is read as "field: value".
	                if(recordStr == null || recordStr.length() == 0 
	                		|| recordStr.startsWith("Executing") || recordStr.startsWith("Get succeeded")
	                		|| recordStr.startsWith("Record") )
	                    continue;        
	                recordStr = recordStr.trim(); 
	                // A line without a colon carries no field and is ignored.
	                int idx = recordStr.indexOf(":");
	                if(idx < 0)
	                	continue; 
	                // Each field name fills its own list, so the i-th entries of all nine lists
	                // describe the i-th device. This pairing holds only if every device record
	                // lists every field exactly once.
	                if(recordStr.startsWith("collectionName:"))
	                     collectionNmLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("deviceName:"))
	                    deviceNmLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("deviceMac:"))
	                    deviceMacLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("bootFrom:"))
	                    bootFromLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("diskLocatorName:"))
	                    diskLocatorNmLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("ip:"))
	                    ipLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("serverName:"))
	                    serverNameLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("active:"))
	                    activeLst.add(recordStr.substring(idx+1).trim());
	                else if(recordStr.startsWith("diskVersion:"))
	                    diskVersionLst.add(recordStr.substring(idx+1).trim());
	                    
	            }
	            
	            int collectionNmLst_size = collectionNmLst.size(), deviceNmLst_size=deviceNmLst.size(), diskVersionLst_size=diskVersionLst.size();
	            int deviceMacLst_size=deviceMacLst.size(),bootFromLst_size=bootFromLst.size(),diskLocatorNmLst_size=diskLocatorNmLst.size();
	            int ipLst_size=ipLst.size(), serverNameLst_size=serverNameLst.size(), activeLst_size=activeLst.size();
	
	            // If any two list lengths differ, records cannot be paired by index: bootFromHT
	            // stays empty and the method returns with no measures and no error message.
	            boolean isValid = collectionNmLst_size == deviceNmLst_size && deviceNmLst_size == deviceMacLst_size 
	            											&& deviceMacLst_size == bootFromLst_size 
	            											&& bootFromLst_size == diskLocatorNmLst_size
	            											&& diskLocatorNmLst_size == ipLst_size
	            											&& ipLst_size == serverNameLst_size
	            											&& serverNameLst_size == activeLst_size
	            											&& activeLst_size == diskVersionLst_size;
            
	           if(isValid == true){
	            bootFromHT  = new Hashtable();
	           
	            for(int i=0;i <collectionNmLst_size; i++)
	            {        	
	            	infoNmKey = (String) collectionNmLst.get(i);
	            	if(infoNmKey == null)
	                	continue; 
	                String devName = (String) deviceNmLst.get(i);
	                if(devName == null || devName.length() == 0)
	                	devName="-";
	                String devMac = (String) deviceMacLst.get(i);
	                if(devMac == null || devMac.length() == 0)
	                	devMac="-";
	                String bootFrom = (String) bootFromLst.get(i);
	                if(bootFrom == null || bootFrom.length() == 0)
	                	bootFrom="-";
	                String disLocNm = (String) diskLocatorNmLst.get(i);
	                if(disLocNm == null || disLocNm.length() == 0)
	                	disLocNm="-";
	                String IP = (String) ipLst.get(i);
	                if(IP == null || IP.length() == 0)
	                	IP="-";
	                String servName = (String) serverNameLst.get(i);
	                if(servName == null || servName.length() == 0)
	                	servName="-";
	                String active = (String) activeLst.get(i);
	                if(active == null || active.length() == 0)
	                	active="-";
	                String diskVer = (String) diskVersionLst.get(i);
	                if(diskVer == null || diskVer.length() == 0)
	                	diskVer="-";
	                // Every field is non-empty by now ("-" at worst), so splitting on '#~#' later
	                // gives one token per field unless a value itself contains '#' or '~'.
	                mappedRecordStr = (devName+"#~#"+devMac+"#~#"+bootFrom+"#~#"+disLocNm+"#~#"+IP+"#~#"+servName+"#~#"+diskVer);
	        		if (bootFromHT.containsKey(infoNmKey))
	        		{                
	            		//have to add a new value to the collection's AL
	            		ArrayList bootFromAL = (ArrayList) bootFromHT.get(infoNmKey);
	                	if(bootFromAL == null)
	                    	bootFromAL = new ArrayList();
	                		// The active flag is stored first, ahead of the device fields,
	                		// matching the layout used on the script path.
	                		bootFromAL.add(active+"#~#"+mappedRecordStr);
	                		bootFromHT.put(infoNmKey, bootFromAL);
	            	}else 
	            	{
	                //put this value to ht 
	                ArrayList tobeAddedInfo = new ArrayList()	;
	                tobeAddedInfo.add(active+"#~#"+mappedRecordStr);
	                bootFromHT.put(infoNmKey, tobeAddedInfo);
	   				}
				}
			}
			
			
	        //at this time first data is ready
	        if(bootFromHT == null || bootFromHT.size() <=0)
	            return;       
	            // Second pass: one iteration per collection turns the stored strings into detail
	            // rows and counts.
	            Enumeration es = bootFromHT.keys();
	            ArrayList inActive_al_lcl;
	            TOTALDEV = 0;
	            double ACTIVE_lcl=0, INACTIVE_lcl=0;
	            while(es.hasMoreElements()){
	                infoNmKey = (String) es.nextElement();
	                ArrayList values_al_lcl = (ArrayList) bootFromHT.get(infoNmKey);
	                ArrayList active_al_lcl = new ArrayList(); 
	                inActive_al_lcl = new ArrayList(); 
	                if(values_al_lcl != null && values_al_lcl.size() > 0){
	                    // TOTALDEV is the number of records in the collection, including any whose
	                    // active value is neither "1" nor "0".
	                    TOTALDEV = (double)values_al_lcl.size();
	                    ACTIVE_lcl = 0; 
	                    INACTIVE_lcl = 0;
	                    for (int i = 0; i < TOTALDEV; i++){
	                        String value = (String)values_al_lcl.get(i);
	                        if(value == null)
	                            continue; 
	
	                        StringTokenizer st_values = new StringTokenizer(value,"#~#");
	                        if (st_values.countTokens() >= 7){
	                            String active_lcl = st_values.nextToken();
	                            String devNm_lcl = st_values.nextToken();
	                            String devMac_lcl = st_values.nextToken();
	                            String bootFrom_lcl = st_values.nextToken();
	                            String disklocNm_lcl = st_values.nextToken();
	                            String devIP_lcl = st_values.nextToken();
	                            String servrNm_lcl = st_values.nextToken();
	                            String diskVer_lcl = st_values.nextToken();
	
	                            String val_lcl = null;
	                            // mcli.exe reports the boot source as a numeric code. "1", "2" and
	                            // "3" map to names as in getBootFromDtls; any other code,
	                            // including "-", becomes "-".
	                            if(bootFrom_lcl != null){
	                              if(bootFrom_lcl.equals("1"))
	                                 bootFrom_lcl = "vDisk";
	                             else if(bootFrom_lcl.equals("2"))
	                                 bootFrom_lcl = "Hard Disk";
	                             else if(bootFrom_lcl.equals("3"))
	                                 bootFrom_lcl = "Floppy";
	                             else
	                                 bootFrom_lcl = CONST_HYPHEN;
	                            }
	                            if((devIP_lcl != null) && (devIP_lcl.equals(CONST_HYPHEN)) )
	                               devIP_lcl = "down";

	                            val_lcl = devNm_lcl + "#~#" + devMac_lcl + "#~#" + bootFrom_lcl + "#~#" + disklocNm_lcl + "#~#" + devIP_lcl + "#~#" + servrNm_lcl + "#~#" + diskVer_lcl;
	                            if(active_lcl == null )
	                              if(active_lcl == null || active_lcl.length() == 0)
	                                  continue;
	
	                            active_lcl = active_lcl.trim();
	                            // Detail rows on this path keep the disk version unchanged for
	                            // both active and inactive devices, and again leave out the active
	                            // flag.
	                            if(active_lcl.equalsIgnoreCase("1"))
	                            {
	                                ACTIVE_lcl++;
	                                active_al_lcl.add(val_lcl);
	                            } 
	                            else if(active_lcl.equalsIgnoreCase("0"))
	                            {
	                                INACTIVE_lcl++;
	                                inActive_al_lcl.add(val_lcl);
	                            }
	                        }
	                    }
	                }

	                // Detail rows have the same seven-field layout as on the script path,
	                // whichever source produced them.
	                ht_PVSDeviceActive_DD.put(infoNmKey, active_al_lcl);

	                if(isShowInactiveDD)
	                    ht_PVSDeviceInactive_DD.put(infoNmKey, inActive_al_lcl);

	                ArrayList valuesAl = new ArrayList();
	                valuesAl.add(new Double(TOTALDEV));
	                valuesAl.add(new Double(ACTIVE_lcl));
	                valuesAl.add(new Double(INACTIVE_lcl));

	                // As on the script path, one [total, active, inactive] row is added per
	                // collection name.
	                addNewMeasure(infoNmKey, valuesAl);
	            }   
		}catch(Exception ex)
		{	
			// Parsing failures in the fallback are printed and swallowed; measures already added
			// for earlier collections stay in place.
			ex.printStackTrace();
		}    
         }catch(Exception e)
         {
        	 // Exceptions thrown by executePwrShlScript, such as script error output, land here:
        	 // the run ends with no measures and mcli.exe is not tried.
        	 e.printStackTrace();
         }
    }

    /**
     * Replaces both detail tables with new empty ones instead of clearing them, so a reference
     * taken to an old table keeps its contents.
     */
    public void freeTest(){
        ht_PVSDeviceActive_DD  = new Hashtable();
        ht_PVSDeviceInactive_DD  = new Hashtable();
    }
    
     
  /**
   * Runs cmd through EgUtilities.getExecOutputLines and returns the first of the returned line
   * lists.
   */
  private ArrayList getMeasures(String cmd) {
		ArrayList output = EgUtilities.createInstance().getExecOutputLines(cmd);
		// A result with fewer than two lists, or with an empty first list, counts as no output and
		// gives null.
		if(output == null || output.size() <2)
			return null;
		ArrayList outBuff = (ArrayList) output.get(0);
		if(outBuff == null || outBuff.size() <=0)
		return null;
		return outBuff;
	}

    /**
     * Sets mcli_path from the MCLI_path parameter when it holds a path, otherwise from a path
     * looked up through CitrixHomeHelper.
     */
    private void setRealCmd(){
	       String citrixHomePath="";           
           // "none", "default" and "null", in any case, count as no configured path.
           if(paramCmd != null && paramCmd.length() > 0
              && !paramCmd.equalsIgnoreCase("none")
              && !paramCmd.equalsIgnoreCase("default") 
              && !paramCmd.equalsIgnoreCase("null") )
           {
              // A trailing separator is cut so the executable name can be appended. For example,
              // "C:\Tools\" becomes "C:\Tools" and then "C:\Tools\mcli.exe".
              if(paramCmd.endsWith("\\") || paramCmd.endsWith("/"))
              {
                 int idx=paramCmd.lastIndexOf("\\");
                 if(idx > 0)
                 {
                     paramCmd = paramCmd.substring(0, idx);
                 }
                 else
                 {
                     idx = paramCmd.lastIndexOf("/");
                     if(idx > 0)
                     {
                        paramCmd = paramCmd.substring(0, idx);
                     }
                 }
              }
              // A configured path wins over any lookup, and its existence is not checked.
              mcli_path = paramCmd + "\\mcli.exe";
              return;
           }
           
           if(!meAgentless)
           {
                     
               // Looked-up paths are cached in the static CitrixHomeHelper.citrixHomeHash keyed by
               // reportingName. On a miss, a helper runs getPathFromRegistry with PvsMcliPath.vbs,
               // and the hash is then read again for the same key.
               String cfHash=(String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
               if (cfHash == null)
               {
                  CitrixHomeHelper cfHome=new CitrixHomeHelper(reportingName,meAgentless);
                  cfHome.getPathFromRegistry("PvsMcliPath.vbs");
				  String homePath=(String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
				  if(homePath != null)
				      citrixHomePath= homePath;
               }
               else
               {
                         citrixHomePath = cfHash;
               }
           }
           else if(isPerfmon)
           {
               // This branch needs the NetBIOS name from checkNbt; without it an error message is
               // set and mcli_path keeps its previous value.
               checkNbt();
                     if(nbtName == null)
                     {
                         errorMsg ="Failed to get the NETBios name for  "+reportingName;
                         setErrorMessage(errorMsg);
                         return;
                     }
                     String cfHash =(String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                     if (cfHash == null)
                     {
                         CitrixHomeHelper cfHome=new CitrixHomeHelper(nbtName,reportingName,true);
                         cfHome.getPathFromRegistry("PvsMcliPath.vbs");
                         String homePath=(String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                         if(homePath != null)
                             citrixHomePath= homePath;
                     }
                     else
                     {
                         citrixHomePath = cfHash;
                     }
           }
           // If no lookup produced a path, citrixHomePath is still empty and mcli_path becomes
           // just "\mcli.exe".
           mcli_path = citrixHomePath+"\\mcli.exe";
    }
     
    /**
     * Command-line entry point: prints a usage line, builds the test from args and runs
     * computeMeasures once with an empty table.
     */
    public static void main(String[] args){
        System.out.println("Invoke the main method as below.");
        System.out.println("\tjava  PVSDeviceTest  \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" \"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-debug\" \"true\"");

        PVSDeviceTest pvsT=new PVSDeviceTest(args);
        Hashtable hht = new Hashtable();
        pvsT.computeMeasures(hht);
    }
    
    /**
     * Runs the bundled PowerShell script. The success flag becomes "true" only when standard
     * output begins with the start tag, ends with the end tag and standard error is empty; the
     * output list then holds the lines between the tags.
     */
    private Map executePwrShlScript() throws Exception{
         Map returnMap = new HashMap();
         // Defaults mean "not run", so an early return leads computeMeasures to the mcli.exe
         // fallback.
         returnMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
         returnMap.put(CONST_KEY_PS_EXEC_OUTPUT, null);
         
         // With signed scripts enabled, the script is taken from bin\PSSignedScripts\lib under the
         // install directory, otherwise from lib.
         String scriptFileName = EgInstallInfo.getInstallDir() + (EgMainAgent.isPSSignedScriptEnabled == true ? "\\bin\\PSSignedScripts" : "")  + "\\lib\\"  + CONST_PS_FILENAME;
         // Signed-script mode runs under the RemoteSigned policy; otherwise ByPass is used.
         String pwrShlExecutionPolicy = EgMainAgent.isPSSignedScriptEnabled == true ? "RemoteSigned" : "ByPass";
         // On this path the run-as prefix is always prepended, whether or not a domain user was
         // configured.
         String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + pwrShlExecutionPolicy + " -command " + "\"" + scriptFileName + "\"" + "\""; 
         
		// The localhost filter passes the host name to the script as an argument, using the same
		// serverName and isFirstTime as the mcli.exe path.
		if(isLocalhostOnly ){
	 			if(isFirstTime){
	        		try{
		        		InetAddress thisIp =InetAddress.getLocalHost();
		        		serverName = thisIp.getHostName();	                    
                    	isFirstTime=false;                     	
	                }catch(Exception e){
	                    	//do nothing
	                 }
	            }
	             
	            if(serverName != null && serverName.trim().length() > 0){         	
	            	serverName = serverName.trim();
				    cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + pwrShlExecutionPolicy + " -command " + "\"" + scriptFileName + " " + serverName + "\"" + "\"";
	        		
	             }
	     	}
	     	
	     	if(debug) {
	     		System.out.println("[PVSDeviceTest] cmdToExecute :"+cmdToExecute);
	     	}
	    
			// The result is read as a list of line lists: entry 0 is standard output and entry 1,
			// if present, standard error.
			List commandOutput = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
			
			if(debug) {
	     		System.out.println("[PVSDeviceTest] commandOutput :"+commandOutput);
	     	}	   	
			
			ArrayList outBuff = null;
			ArrayList errBuff = null;
			
			if(commandOutput != null){
				if(commandOutput.size()>0)
					outBuff = (ArrayList) commandOutput.get(0);
				if(commandOutput.size()>1)
					errBuff = (ArrayList) commandOutput.get(1);
			}
			
			// When standard output does not start with the start tag, nothing is thrown and the
			// map keeps "false", which sends computeMeasures to the mcli.exe fallback.
			if(outBuff != null && outBuff.size() > 0 && CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outBuff.get(0)).trim())){
		        // Any standard-error line after a proper start tag is fatal; the lines are joined
		        // without separators into the exception message.
		        if(errBuff != null && errBuff.size() > 0){
		        	StringBuffer errStreamDataStr = new StringBuffer();
		            for(int i=0; i<errBuff.size(); i++){
		               String record = (String) errBuff.get(i);
		               errStreamDataStr.append(record);
		            }
		            
		            if(debug) {
	     				System.out.println("[PVSDeviceTest] errStreamDataStr :"+errStreamDataStr);
	     			}
	     			             
		            /* Error is exceptional condition, so throwing exception */
		            throw new Exception(errStreamDataStr.toString());
		        }
		        
		        // A missing end tag means the script stopped early; this throws instead of falling
		        // back.
		        if(outBuff == null || !CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String)outBuff.get(0)).trim()) 
		        		|| !CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String)outBuff.get(outBuff.size()-1)).trim())){
		        		if(debug) {
	     					System.out.println("[PVSDeviceTest] outStreamData :"+outBuff);
	     				}
		        	throw new Exception("Script did not execute fully. ");        	
		        }
		        
		        /* PS Script execution done successfully. So
			 	* 1. Remove first and last entry from output buffer list : which are Strt tag and end tag.
			 	* 2. Add script execution success and output to returnMap */
			 	 outBuff.remove(0);
		        // Removing the start tag first shortens the list, so size()-1 here points at the
		        // end tag; the list is changed in place and returned.
		        outBuff.remove(outBuff.size()-1);
		        returnMap.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
		        returnMap.put(CONST_KEY_PS_EXEC_OUTPUT, outBuff);
			}
		
		if(debug) {
	     				System.out.println("[PVSDeviceTest] finalOutput :"+returnMap);
	     			}
	     	
	     	return returnMap;
    }
    
    /**
     * Maps "True"/"False", in any case, to "1"/"0"; null, empty or any other value gives null,
     * which the caller turns into "-".
     */
    private String getActiveStatusDtls(String activeValue){
    	 
    	if(debug) {
	     	System.out.println("[PVSDeviceTest] scriptValue :"+activeValue);
	     }
	     
         String active_Value = null;
         // Values are compared untrimmed, but the caller has already trimmed them.
         if (activeValue != null && !activeValue.equals("")){
            if (activeValue.equalsIgnoreCase("True"))
                active_Value = "1";
            else if (activeValue.equalsIgnoreCase("False"))
                active_Value = "0";
         }
         
         if(debug) {
	     	System.out.println("[PVSDeviceTest] convertedValue :"+active_Value);
	     }
	     
	     return active_Value;
    }
    
    /**
     * Maps boot codes "1", "2", "3" to "vDisk", "Hard Disk", "Floppy"; matching is exact, so any
     * other text gives null.
     */
    private String getBootFromDtls(String BootFromValue){
    	
    	if(debug) {
	     	System.out.println("[PVSDeviceTest] scriptValue :"+BootFromValue);
	     }
    	
    	String boot_From = null;
        if (BootFromValue != null && !BootFromValue.equals("")){
            if (BootFromValue.equals("1"))
                boot_From = "vDisk";
            else if (BootFromValue.equals("2"))
                boot_From = "Hard Disk";
            else if (BootFromValue.equals("3"))
                boot_From = "Floppy";
        }
        
        if(debug) {
	     	System.out.println("[PVSDeviceTest] bootFrom :"+boot_From);
	     }
	     
        return boot_From;
    }

}
