/*
 * Runs a PowerShell connectivity script against the configured domain controller, forest FQDN and
 * online endpoint. It reports success and error counts for three sections of the script's output.
 * computeMeasures sorts the output lines into DNS, network-port and online-endpoint groups by
 * marker lines. setMeasures then counts each group and calls addNewMeasure with the descriptors
 * "DNS", "Networks" and "Endpoints". Message texts are kept in ddConnectivityHash under the same
 * keys for AADConnectivityTest_DD; success texts are kept only when Show_success_dd is on.
 * freeTest replaces the table with an empty one.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class AADConnectivityTest extends GenericTest {

    private String domainController   = "";
    private String forestFqdn         = "";
    private String onlineEndpoint     = "";
    private boolean showSuccessDD     = false;
    
    /**
     * Maps each section name to a two-element list, with success texts at index 0 and error texts
     * at index 1.
     */
    public Hashtable ddConnectivityHash = new Hashtable();

    public AADConnectivityTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        // Every parameter gets the same normalization: null, blank or "none" gives "", otherwise
        // the trimmed value. The "none" check sees the untrimmed text.
        String domainController_Str = getValueForParam("Domain_controller");
        if (domainController_Str != null && domainController_Str.trim().length() > 0 && !domainController_Str.equalsIgnoreCase("none")) {
            domainController = domainController_Str.trim();
        }
        else {
            domainController = "";
        }
        
        String forestFqdn_Str = getValueForParam("Forest_fqdn");
        if (forestFqdn_Str != null && forestFqdn_Str.trim().length() > 0 && !forestFqdn_Str.equalsIgnoreCase("none")) {
            forestFqdn = forestFqdn_Str.trim();
        }
        else {
            forestFqdn = "";
        }
        
        String onlineEndpoint_Str = getValueForParam("Online_endpoint");
        if (onlineEndpoint_Str != null && onlineEndpoint_Str.trim().length() > 0 && !onlineEndpoint_Str.equalsIgnoreCase("none")) {
            onlineEndpoint = onlineEndpoint_Str.trim();
        }
        else {
            onlineEndpoint = "";
        }
        
        // Only "true" or "yes", in any case and with no surrounding spaces, turns on success
        // drill-downs.
        String showSuccessDDStr = getValueForParam("Show_success_dd");
        if (showSuccessDDStr != null && showSuccessDDStr.trim().length() > 0 && (showSuccessDDStr.equalsIgnoreCase("true") || showSuccessDDStr.equalsIgnoreCase("yes"))) {
            showSuccessDD = true;
        }
        else {
            showSuccessDD = false;
        }
    }

    public void freeTest() {

        ddConnectivityHash = new Hashtable();
        
        
    }

    
    public void computeMeasures(Hashtable paramHashtable){
        
        try{
            if (meAgentless) {
                return;
            }
            // An empty value ends the run before the script starts, and the table from the
            // previous run is left as it is.
            if (domainController == null || domainController.trim().length() == 0 || forestFqdn == null || forestFqdn.trim().length() == 0 || onlineEndpoint == null || onlineEndpoint.trim().length() == 0) {
                System.out.println("[" + entity + "] domainController or forestFqdn or onlineEndpoint is empty .So return!");
                return;
            }
            
            ddConnectivityHash = new Hashtable();
            
            String scriptPath = EgInstallInfo.getInstallDir();
            scriptPath = scriptPath+"/lib/AADConnectivitytests.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/AADConnectivitytests.ps1";
            }
            // The three values are passed positionally, separated by single spaces.
            String command = scriptPath +" "+domainController+" " + forestFqdn+" " +onlineEndpoint;
            
            ArrayList cmdOutputList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(command);
            
            // Fewer than two elements yields nothing. Only the first element is used, as the list
            // of output lines.
            if (cmdOutputList == null || cmdOutputList.size() < 2) {
                return;
            }
            ArrayList readLine        = (ArrayList) cmdOutputList.get(0);
            if (readLine == null || readLine.size() == 0) {
                return;
            }
            // When more than one flag is on, DNS takes precedence over networks, and networks over
            // endpoints.
            boolean startDNS = false;
            boolean startNetworks = false;
            boolean startEndpoints = false;
            
            ArrayList dnsDataList = new ArrayList();
            ArrayList networkDataList = new ArrayList();
            ArrayList endpointDataList = new ArrayList();
            
            // the script marks the start and end of each test section; collect the lines in between
            int readLineSize = readLine.size();
            for(int cnt = 0; cnt<readLineSize; cnt++){
                String lineStr = (String)readLine.get(cnt);
                if(lineStr == null || lineStr.trim().length() == 0){
                    continue;
                }
                lineStr = lineStr.trim();
                
                int index = 0;
                // index > 0 requires some text before the marker in the trimmed line. A line that
                // begins with the marker text itself is treated as data.
                index = lineStr.indexOf("Starting local DNS resolution tests");
                if(index>0){
                    startDNS = true;
                    // Marker lines are never added to a group.
                    continue;
                }
                index = lineStr.indexOf("Finished local DNS resolution tests");
                if(index>0){
                    startDNS = false;
                    continue;
                }
                
                index = lineStr.indexOf("Starting local network port tests");
                if(index>0){
                    startNetworks = true;
                    continue;
                }
                index = lineStr.indexOf("Finished local network port tests");
                if(index>0){
                    startNetworks = false;
                    continue;
                }
                
                index = lineStr.indexOf("Starting Online Endpoints tests");
                if(index>0){
                    startEndpoints = true;
                    continue;
                }
                index = lineStr.indexOf("Finished Online Endpoints tests");
                if(index>0){
                    startEndpoints = false;
                    continue;
                }
                
                if(startDNS){
                    dnsDataList.add(lineStr);
                }
                else if(startNetworks){
                    networkDataList.add(lineStr);
                }
                else if(startEndpoints){
                    endpointDataList.add(lineStr);
                }

            }
            
            // Once the loop completes, all three sections are reported, so a section with no lines
            // still yields 0 successes and 0 errors.
            setMeasures(dnsDataList ,"DNS");
            setMeasures(networkDataList ,"Networks");
            setMeasures(endpointDataList ,"Endpoints");
            
            
        }
        catch(Exception ex){
            logToErrorFile("ERROR", "AADConnectivityTest", EgInstallInfo.getStackTraceAsString(ex));
        }
    }

    /**
     * A line counts as a success when "SUCCESS" occurs after its first character, and as an error
     * when "ERROR" does. A line with both counts for both, and a line with neither is skipped. The
     * stored text is what follows the last "::": "[x] SUCCESS::host resolved" counts as a success
     * and is stored as "host resolved".
     */
    private void setMeasures(ArrayList networkDataList ,String type ) {
        
        int successCount = 0;
        int errorCount = 0;
        
        ArrayList successList = new ArrayList();
        ArrayList errorList = new ArrayList();
        // A null list is treated as empty, so the section still reports 0 and 0.
        if(networkDataList == null){
            networkDataList = new ArrayList();
        }
        
        try{
            int size = networkDataList.size();
            
            for (int i = 0; i < size; i++) {
                String dataStr = (String) networkDataList.get(i);
                if(dataStr == null || dataStr.trim().length() == 0){
                    continue;
                }
                
                dataStr = dataStr.trim();
                
                int index = 0;
                int index1 = 0;
                index = dataStr.indexOf("SUCCESS");
                index1 = dataStr.indexOf("ERROR");
                
                if(index<0 && index1<0){
                    continue;
                }
                
                int lastIndex = dataStr.lastIndexOf("::");
                if(lastIndex>0){
                    dataStr = dataStr.substring(lastIndex+2);
                }
                
                if(index>0){
                    successCount++;
                    // Success texts are kept only when Show_success_dd is on, while error texts
                    // are always kept.
                    if(showSuccessDD){
                       successList.add(dataStr); 
                    }
                }
                if(index1>0){
                    errorCount++;
                    errorList.add(dataStr);
                }
            }
            
            ArrayList dataList = new ArrayList();
            dataList.add(successList);
            dataList.add(errorList);
            // Replaces any earlier entry for this section.
            ddConnectivityHash.put(type,dataList);
            
        }
        catch(Exception ex){
            logToErrorFile("ERROR", "AADConnectivityTest", EgInstallInfo.getStackTraceAsString(ex));
        }
        // Outside the try, so the counts gathered before any exception are still reported.
        ArrayList valueList = new ArrayList();
        valueList.add(new Double(successCount));
        valueList.add(new Double(errorCount));
        addNewMeasure(type ,valueList);
    }

    public static void main(String[] paramArrayOfString) {
        // Passes the command-line arguments to the constructor and runs one cycle with an empty
        // parameter table.
        AADConnectivityTest aADConnectivityTest1 = new AADConnectivityTest(paramArrayOfString);
	Hashtable hashtable = new Hashtable();
        aADConnectivityTest1.computeMeasures(hashtable);
    }

}
