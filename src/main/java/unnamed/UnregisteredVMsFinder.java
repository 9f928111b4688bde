/*
 * Builds a command line that runs a PowerShell script under another account. getCommand first
 * calls getTestConfigData, which finds this agent's CtxXcXDCGroupTest entry for the reporting name
 * and reads the -host, -port, -Username, -Password and -Domain values from it into fields. The
 * command then joins the run-as executable under the install's bin directory, those credentials
 * and the quoted script. A field keeps its prior value, or null, when the entry or its flag is
 * missing.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.EgAgentInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class UnregisteredVMsFinder {

    private String userName;
    private String password;
    private String targetHost;
    private String agentName;
    /**
     * Kept when the matched entry has no -port flag.
     */
    private String portNo = "8443";
    private String reportingName =  null;
    private String domainName;
   
    private String egRunAs;
    private  String script;


    ArrayList  outputList = new ArrayList();

    boolean isDone = false;

    public  UnregisteredVMsFinder (String egRunAs, String script, String agentName, String reportingName ){
        this.egRunAs = egRunAs;
        this.agentName = agentName;
        this.reportingName = reportingName;
        this.script =  script;
    }


    private void getTestConfigData(){

        String arg = null;
        int len = 0;
        EgAgentInfo agentInfoObject = new EgAgentInfo("agent");
        String[] subjects = agentInfoObject.getTestsForTarget(agentName);
    
        if (subjects != null){
    	
            for(String val : subjects) {


                // Only the first entry containing CtxXcXDCGroupTest:: followed by the reporting
                // name is used.
                if ( val.indexOf("CtxXcXDCGroupTest::" + (reportingName)) > -1) { 

                    // Keeps only the text between the first and second '=' and splits it on single
                    // spaces; the entry must contain '=', or tmpArr[1] throws out of getCommand.
                    String tmpArr[] = val.split("=");
                    String credentialsArr[] = tmpArr[1].split(" ");

                    if( credentialsArr != null ){

                        len = credentialsArr.length;
                        // Flags match case-insensitively and each one consumes the next token as
                        // its value, so -host h -Username u sets targetHost to h and userName to
                        // u; a flag in last position only prints an error.
                        for(int i=0;i<len;i++) {

                            arg = credentialsArr[i];

                            if( arg.equalsIgnoreCase("-port") ) {

                                i++;
                                if( i < len ) {
                                    portNo = credentialsArr[i];
                                }
                                else {
                                    System.err.println("Error in credentialsArr");
                                }
                            }
                            else if( arg.equalsIgnoreCase("-host") ) {

                                i++;
                                if( i < len ) {
                                    targetHost = credentialsArr[i];
                                }
                                else {
                                    System.err.println("Error in credentialsArr");
                                }
                            }
                            else if( arg.equalsIgnoreCase("-Username") ) {

                                i++;
                                if( i < len ) {
                                    userName = credentialsArr[i];
                                }
                                else {
                                    System.err.println("Error in credentialsArr");
                                }
                            }
                            else if( arg.equalsIgnoreCase("-Password") ) {

                                i++;
                                if( i < len ) {
                                    password = credentialsArr[i];
                                    // The value is decrypted into the field; getCommand later
                                    // passes it through EgCrypt.oldencrypt.
                                    password = EgCrypt.decrypt(password);
                                }
                                else {
                                    System.err.println("Error in credentialsArr");
                                }
                            }
                            else if( arg.equalsIgnoreCase("-Domain") ) {

                                i++;
                                if( i < len ) {
                                    domainName = credentialsArr[i];
                                }
                                else {
                                    System.err.println("Error in credentialsArr");
                                }
                            }


                        }
                    }
                    // Stops at the first match even if later entries also match.
                    return;
                }
            }
        }
    }


    public String getCommand(){


        getTestConfigData();


        String path = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe";

        // Argument order is executable, user, encoded password, domain, then the powershell
        // invocation; if the lookup found nothing, user and domain appear as the text null.
        String temp = path+" "+userName+" "+EgCrypt.oldencrypt(password)+" "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy ByPass -command ";

        // The script and its own arguments are wrapped in double quotes as the single -command
        // value.
        temp  = temp+"\""+script+"\"";

        return temp;
    }


    public static void main (String[] args){

        String EG="Monitoring";
        String servicePath = "";
        String EG_HOME = EgInstallInfo.getInstallDir();
        String EG_LIBDIR = EG_HOME + "/lib";


        String EG_LIB_RCADIR = EG_LIBDIR+"/rca";

        // Script path followed by its argument Monitoring-XA; both end up inside the quoted
        // -command.
        servicePath = EG_LIB_RCADIR+"/UnregisteredVms.ps1 "+EG+"-XA";


        // The built command is discarded, so the call only exercises the lookup.
        new UnregisteredVMsFinder(EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe", servicePath, "citDel_139", "citDel_139").getCommand();

        EgUtilities egUtil = EgUtilities.createInstance();

    }


}
