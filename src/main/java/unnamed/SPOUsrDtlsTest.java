/*
 * Collects two user-detail counts per run by launching a PowerShell script with O365 credentials,
 * proxy settings, a start date and Graph details, then parsing one tagged output line.
 * computeMeasures applies proxy settings once per process, then resolves and caches the initial
 * domain and fetches Graph details. It also loads the last saved date before building the script
 * command. After a successful parse, the returned date is written back to the data file and kept
 * in toreadDate, so each run continues from where the previous one stopped.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOUsrDtlsTest extends GenericTest {
    
    EgUtilities egUtil = EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    
    /**
     * O365_domain is resolved on the first call and reused afterwards; tenantName ends up either a
     * trimmed name or the literal none.
     */
    String O365_domain = "", tenantName = "none";					//Domain Name from Server
    String readDataFile = EgInstallInfo.getInstallDir()+"/agent/SPO/"+reportingName+"/O365DataFile.ini";
    
    String o365UsrName = "", o365Password = "", domainUsr = "", domainPass = "", domainNam = "", 
                  prxyHost = "", prxyPort = "", proxyUser = "", proxyPass = "";
    /**
     * toreadDate caches the start date passed to the script; runAs is the command prefix for
     * running PowerShell under the domain account.
     */
    String toreadDate = "", runAs = "";
    
    public SPOUsrDtlsTest(String[] testParams){
        super(testParams);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        O365_domain = "";
        
        o365UsrName = getValueForParam("O365_User_Name");
        o365Password = getValueForParam("O365_Password");
        
        domainUsr = getValueForParam("Domain_User_Name");
        domainPass = getValueForParam("Domain_Password");
        domainNam = getValueForParam("Domain_Name");
        
        prxyHost = getValueForParam("Proxy_Host");
        prxyPort = getValueForParam("Proxy_Port");
        proxyUser = getValueForParam("Proxy_User_Name");
        proxyPass = getValueForParam("Proxy_Password");
        
        tenantName = getValueForParam("Tenant_Name");
        // Blank, missing or none-in-any-case input becomes none; otherwise the trimmed value is
        // kept, so '  tenantA ' becomes 'tenantA'.
        if(tenantName != null && tenantName.trim().length() > 0 && !tenantName.trim().equalsIgnoreCase("none")){
            tenantName = tenantName.trim();
        }else{
            tenantName = "none";
        }
        
        // The domain password is encrypted once here, and the prefix ends with powershell so
        // callers only append the quoted -file argument.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
    }
    
    @Override
    public void computeMeasures(Hashtable testsSkipped){
        String proxyUrl = "none";
        if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")){
            proxyUrl = "http://"+prxyHost +":"+ prxyPort;
            // isFrstRunIE is held on O365Util, so the proxy-update script runs once for every test
            // in the process and is then switched off.
            if(O365Util.isFrstRunIE){
                String psCmdLwc = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+ prxyHost +":"+ prxyPort;
                String cmd = "powershell.exe \""+psCmdLwc;
                if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
                    cmd = runAs+" \"-file "+psCmdLwc+"\"";
                }
                egUtil.getSyncExecOutputLinesForPSCommand(cmd);
                O365Util.isFrstRunIE = false;
            }
        }
                   
        //Calling for getting initial domain name
        if(O365_domain == null || O365_domain.equals("")){
            O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, 
                   domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort, tenantName);
            
            // An empty result stops the run and leaves O365_domain empty, so the lookup is retried
            // on the next run.
            if(O365_domain.length() == 0){
               logToErrorFile("ERROR", entity, "SPOUsrDtlsTest - Please check the o365 credentials");
               return ;
            }
        }
        
        //Getting graph details
        String graphDetails = util.getGraphDetails(o365UsrName, o365Password, domainUsr, domainPass, domainNam,
                            proxyUser, proxyPass, prxyHost, prxyPort, O365_domain);
        
        if(graphDetails == null || graphDetails.trim().length() <= 0 || graphDetails.trim().equalsIgnoreCase("none")){
            logToErrorFile("ERROR", entity, "SPOUsrDtlsTest - MsGraph details not found for "+ O365_domain);
            return;
        }
        
        // The saved date is read from the ini file only while nothing is cached; later runs use
        // the date returned by the previous run.
        if(toreadDate.equals("")){
            toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");
        }
        
        try{
            String scriptPath = EgInstallInfo.getInstallDir()+"/lib/SPOUserDtls.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "
                +proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+toreadDate+" "+graphDetails;
            
            if(EgMainAgent.isPSSignedScriptEnabled){
                //When script is signed using certificate, the PS1 name will be same. There will be change in path only. 
                //so we are not changing script name but we are changing the script path variable.
                scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPOUserDtls.ps1 "+o365UsrName+" "+O365Util.O365Encrypt(o365Password)+" "
                +proxyUser+" "+O365Util.O365Encrypt(proxyPass)+" "+proxyUrl+" "+toreadDate+" "+graphDetails;
            }
            
            String psCmd = "powershell.exe \""+scriptPath;
            // The run-as wrapper is used only when all three domain inputs differ from none;
            // otherwise powershell.exe runs under the agent's own account.
            if(!domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
                psCmd = runAs+" \"-file "+scriptPath+"\"";
            }
            ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(psCmd);
            
            String currentUsrCnt = "", currentAccessedLocs = "";
            // Index 0 holds output lines and index 1 holds error lines; any error line ends the
            // run before the date file is written.
            if(lines != null && lines.size() == 2){
                ArrayList errLst = (ArrayList)lines.get(1);
                if(errLst != null && errLst.size() > 0){
                    logToErrorFile("Error:", entity, errLst.toString());
                    return;
                }
                ArrayList lst = (ArrayList)lines.get(0);
                if(lst == null || lst.size() <= 0){
                    return;
                }
                for(int i =0; i < lst.size(); i++){
                    // Only the first line starting with UserDtls is used: split on ~, its fields
                    // are tag, date, user count and accessed locations, so UserDtls~D~12~4 stores
                    // D and yields 12 and 4.
                    if(((String)lst.get(i)).startsWith("UserDtls")){
                        String[] strArr = ((String)lst.get(i)).split("~");
                        util.writeToFile(readDataFile, "O365APIReport", entity, (String)strArr[1].trim());
                        toreadDate = strArr[1].trim();
                        currentUsrCnt = strArr[2].trim();
                        currentAccessedLocs = strArr[3].trim();
                        break;
                    }
                }
            }
            
            // If no UserDtls line was found, both counts are still empty strings, so new Double
            // throws and the catch below logs instead of adding a measure.
            ArrayList measurement = new ArrayList();
            measurement.add(new Double(currentUsrCnt));
            measurement.add(new Double(currentAccessedLocs));
            addNewMeasure(measurement);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in ODBUsrsByServTest - "+e);
            return ;
        }
    }
    
}//class
