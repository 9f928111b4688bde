/*
 * Checks the sync scheduler on the server named by the remote_ad_connect_server parameter and
 * reports two status codes as one unnamed measure row. The constructor normalizes the server name
 * once. computeMeasures passes that name to a PowerShell script and reads output positions 0 to 2
 * as server name, operational status and scheduler detail. The server name and detail are kept in
 * ddList for AADSSchedulerTest_DD to read after computeMeasures; freeTest and each run replace the
 * list.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * AADS Scheduler Test
 *
 */
public class AADSSchedulerTest extends GenericTest{
    
    /**
     * Empty means no server is set; computeMeasures then returns without running the script.
     */
    private String remoteADSrvr = "";
      
    /**
     * After a run that reaches the parsing step, holds exactly two strings: server name, then
     * scheduler detail.
     */
    public ArrayList ddList = new ArrayList();
    
    /** Creates the AADS Scheduler Test object supplying the given arguments
     * @param args arguments to the AADS Scheduler Test
     */    
    public AADSSchedulerTest( String[] args ) {
        super( args );
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        String rmtAdSrvr = this.getValueForParam("remote_ad_connect_server");
        
        // Blank, missing or "none" in any case all mean that no remote server is set.
        if(rmtAdSrvr == null || rmtAdSrvr.trim().length() == 0  || rmtAdSrvr.equalsIgnoreCase("none")){
            remoteADSrvr = "";
        } else {
            remoteADSrvr = rmtAdSrvr.trim();
            
            //An IPV4 address is replaced by its host name without the domain part
            try {
                
                // Only IPv4 literals are looked up; host names and other forms are kept as typed.
                if(IPV6Helper.validateIPV4(remoteADSrvr)){
                    
                    // If the lookup throws, the empty catch below swallows it and the trimmed
                    // address stays as the server name.
                    InetAddress ipadd = InetAddress.getByName(remoteADSrvr);
                    
                    if(ipadd != null){
                        
                        // getHostName does a reverse lookup and returns the address text itself
                        // when no name is found.
                        String fQDN = ipadd.getHostName();
                        
                        if(fQDN != null && fQDN.trim().length() > 0){
                            
                            fQDN = fQDN.trim();
                            
                            int dotPos = fQDN.indexOf(".");
                            // Example: "adc01.corp.example.com" becomes "adc01"; a name without a
                            // dot is kept whole.
                            if(dotPos > 0){
                                //Only hostname, domain part removed!
                                fQDN = fQDN.substring(0,dotPos);
                            }
                            
                            remoteADSrvr = fQDN;
                        }
                    }
                    
                }
               
            }catch(Exception e){}
            
        }
                
        System.out.println("[" + entity + "] Remote AD connect server is " + remoteADSrvr);
      
    }
    
    public void freeTest(){
        ddList = new ArrayList();
    }
    
    /** Runs the AAD sync scheduler status script against the remote AD connect server
     * and stores the operational and scheduler status as measures
     * @param response not used
     */
    public void computeMeasures(Hashtable response){
        
        try {
            
            // When meAgentless is set, nothing runs and ddList keeps its previous contents.
            if(meAgentless){
                return;
            }
            
            if(remoteADSrvr == null || remoteADSrvr.trim().length() == 0){
                System.out.println("[" + entity + "] Remote AD connect server is empty!..So return!.");
                return;
            }
            
            // The two returns above keep the old list. Past this point, a run that stops on
            // missing script output leaves ddList empty.
            ddList = new ArrayList();
            
            //Measurement status values
            double operationalStatus = -5;
            // Both codes stay -5 when their line is missing or matches none of the known texts.
            double schedulerStatus = -5;
            
            //DD values
            String adServerName = "";
            String schedulerDetail = "";
            
            String scriptPath = EgInstallInfo.getInstallDir() + "/lib/AADSyncSchedulerStatus.ps1";
            
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/AADSyncSchedulerStatus.ps1";
            }
            
            // The server name is passed as the script's only argument, after one space.
            String scrToUse = scriptPath + " " + remoteADSrvr;
            
            ArrayList outputArr =  EgUtilities.createInstance().getExecOutputLinesForPSCommand(scrToUse);
            
            // if output is null or empty, return fron there itself
            if (outputArr == null || outputArr.size() < 2) {
                return;
            }
            
            // get the list that contains the command output (here we have only one command output)
            // so, get the first list from the outputArr which contains all command outputs
            ArrayList cmdSSOutputList = (ArrayList)(outputArr.get(0));
            
            if(cmdSSOutputList == null || cmdSSOutputList.size() == 0){
                return;
            }
            int outputLinesCount = cmdSSOutputList.size();
            
            String currLine = "";
            String data_ = "";
            int retIndex = -9999;
            String tmpData = "";
            
            // count is the position in the list, not the number of non-blank lines, so a blank
            // line at a position leaves that field unset. Lines after position 2 are ignored.
            for (int count = 0; count < outputLinesCount; count++) {
                
                currLine = (String)cmdSSOutputList.get(count);
                
                if (currLine == null || currLine.trim().length() == 0) {
                    continue;
                } 
                data_ = currLine.trim();
                
                //Example data:
                //1st line:  "SERVER01 : "
                //2nd line:  "SCHEDULER : Warning"
                //3rd line:  "Local server operating in ACTIVE mode."
                
                retIndex = data_.indexOf(":");
                
                // Takes the text after the first colon unless the colon is the first character;
                // "SCHEDULER : Warning" gives "Warning".
                if(retIndex > 0){
                    tmpData = data_.substring(retIndex + 1);
                } else {
                    tmpData = data_;
                }
                
                tmpData = tmpData.trim();
                
                if(count == 0){
                    adServerName = tmpData; 
                } else if(count == 1) {
                    // Position 1 gives the operational code; "Warning", for example, maps to 75.
                    operationalStatus = getOperationalStatus(tmpData);
                } else if(count == 2) {
                    schedulerDetail = tmpData;
                    // Position 2 is stored as detail text and also mapped to a code. A line with
                    // no colon, such as "Local server operating in ACTIVE mode.", is used whole
                    // and gives 1.
                    schedulerStatus = getSchedulerStatus(tmpData);
                }
                
            }
            
            // Both entries are added even when the output had fewer lines; any field never set
            // stays an empty string.
            ddList.add(adServerName);
            ddList.add(schedulerDetail);
           
            ArrayList measureVector = new ArrayList();
            
            measureVector.add (new Double (operationalStatus));
            measureVector.add (new Double (schedulerStatus));
            
            // One row with no instance name: operational status first, then scheduler status.
            addNewMeasure(measureVector);
            
        }catch (Exception ex) {
            logToErrorFile("ERROR", "AADSSchedulerTest", EgInstallInfo.getStackTraceAsString(ex));
        }
    }
    
    /**
     * Every check runs and a later match overwrites an earlier one, so Ok (100) beats Warning
     * (75), which beats Error (50), which beats Configuration Issue (25); "Error, Ok" gives 100.
     * Matching is case-sensitive, and no match gives -5.
     */
    private double getOperationalStatus(String record) {
        
        double returnVal = -5;
        
        if (record == null || record.trim().length() == 0) {
            return returnVal;
        }
        
        String data_ = record.trim();
        
        try {
            
            if(data_.indexOf("Configuration Issue") > -1){
                returnVal = 25; 
            }
            
            if(data_.indexOf("Error") > -1){
                returnVal = 50; 
            }
            
            if(data_.indexOf("Warning") > -1){
                returnVal = 75; 
            }
            
            if(data_.indexOf("Ok") > -1){
                returnVal = 100; 
            }
          
        } catch(Exception e) {
            
            System.out.println("[" + entity + "] Exception occured in getOperationalStatus(-) :" + e);
            returnVal = -5;
        }	 
        
        return returnVal;    
        
    }
    
    /**
     * The first match wins: local active gives 1, remote active 2 and both active 3. Anything
     * else, including a difference in case, gives -5.
     */
    private double getSchedulerStatus(String record) {
        
        double returnVal = -5;
        
        if (record == null || record.trim().length() == 0) {
            return returnVal;
        }
        
        String data_ = record.trim();
        
        try {
            
            if(data_.indexOf("Local server operating in ACTIVE") > -1){
                returnVal = 1; 
            } else if(data_.indexOf("Remote server operating in ACTIVE") > -1){
                returnVal = 2; 
            } else if(data_.indexOf("Both servers are in ACTIVE") > -1){
                returnVal = 3; 
            } 
            
        } catch(Exception e) {
            
            System.out.println("[" + entity + "] Exception occured in getSchedulerStatus(-) :" + e);
            returnVal = -5;
        }	 
        
        return returnVal;    
        
    } 
    
    /**
     * Runs one pass with the command-line arguments; the constructor reads the server parameter
     * before that.
     */
    public static void main( String args[] ) {
        AADSSchedulerTest obj = new AADSSchedulerTest( args );
        obj.computeMeasures( new Hashtable() );
    }
}
