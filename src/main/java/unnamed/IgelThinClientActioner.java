/*
 * Reads the IGEL UMS host, port, user name and password from the agent's test configuration, then
 * runs the igelActions.ps1 PowerShell script with those settings plus the chosen action and thin
 * client, and keeps the script's output lines. The constructor only stores its inputs, and all
 * work happens in run, so callers start the thread and wait for it before reading outputList.
 * Settings not found in the configuration stay null, except the port, which defaults to 8443.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgAgentInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class IgelThinClientActioner extends Thread
{
    private String igelUsername ;
    private String igelPwd;
    private String targetHost;
    private String agentName;
    private String portNo="8443";
    private String reportingName=null;
    private String selectedIgelAction;

    private String thinClient;
    private String scriptPath;

    /**
     * Starts empty and is replaced as a whole by the script's output lines at the end of run.
     */
    ArrayList outputList    = new ArrayList();

    /**
     * Becomes true only after outputList has been assigned, so a caller that sees true can read
     * the output.
     */
    boolean isDone  = false;

    public IgelThinClientActioner(String selectedIgelAction,String thinClient,String agentName,String reportingName,String scriptPath)
    {

        this.selectedIgelAction = selectedIgelAction;
        this.thinClient = thinClient;
        this.agentName = agentName;
        this.reportingName=reportingName;
        this.scriptPath = scriptPath;
    }

    /************************************************************************
     *                      getTestConfigData  method
     *
     * @params none
     * @return none
     *
     * this method is used to get the Igel UMS credentials like port,login and password
     *
     ************************************************************************
     */
    private void getTestConfigData()
    {
        EgAgentInfo agentInfo= new 	EgAgentInfo("agent");

        String testItems[] = agentInfo.getTestsForTarget(agentName); // this method will return the list of tests for the given agent
        if(testItems!= null)
        {
            for( String testItem:testItems)
            {

                // A line matches if it names either test together with this reportingName; the
                // break below means only the first matching line is used.
                if(testItem.indexOf("IGELSrvStateTest::"+reportingName)>-1 || testItem.indexOf("IGELThinClintTest+::"+reportingName)>-1  )
                {
                    // Only the text after the first "=" is used and split on single spaces, so a
                    // line like "...=-host h -port 9443" gives the tokens "-host", "h", "-port",
                    // "9443".
                    String credentialsArr[]=testItem.split("=")[1].split(" ");

                    if(credentialsArr!= null)
                    {

                        for(int i=0;i<credentialsArr.length;i++)
                        {
                            // Flags match regardless of case, and ++i consumes the following token
                            // as the value; a flag in last position only prints an error and
                            // leaves the field unchanged.
                            if(credentialsArr[i].equalsIgnoreCase("-port"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    portNo=credentialsArr[++i];

                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                            else if(credentialsArr[i].equalsIgnoreCase("-host"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    targetHost=credentialsArr[++i];

                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                            else if(credentialsArr[i].equalsIgnoreCase("-IGEL_UMS_user_name"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    igelUsername=credentialsArr[++i];

                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                            else if(credentialsArr[i].equalsIgnoreCase("-IGEL_UMS_password"))
                            {
                                if(i+1<credentialsArr.length)
                                {
                                    igelPwd=credentialsArr[++i];
                                    igelPwd = EgCrypt.decrypt(igelPwd);
                                    // The password is decrypted and then encrypted again with
                                    // EgCrypt.encrypt, so the script receives this re-encrypted
                                    // form rather than the stored one.
                                    igelPwd =  EgCrypt.encrypt(igelPwd,true);
                                }
                                else
                                {
                                    System.err.println("Error in credentialsArr");
                                }

                            }
                        }

                    }

                    break;
                }
            }

        }

    }

    public void run()
    {
        // script arguments: server port username password action thinclient installPath

        getTestConfigData();
        // The install path is everything before the first "lib" in scriptPath, for example
        // "c:\egurkha\lib\rca" gives "c:\egurkha\"; if there is no "lib", everything before "bin"
        // is used.
        int packageIdx = scriptPath.indexOf("lib");
        String installPath;
        if(packageIdx >-1){ // installed path of Egurkha
            installPath=scriptPath.substring(0,packageIdx);
        }else{ // built path of Egurkha
            packageIdx = scriptPath.indexOf("bin");
            installPath=scriptPath.substring(0,packageIdx);
        }

        // Arguments are joined by single spaces in the order listed in the comment at the top of
        // run.
        String arg = "powershell -file "+scriptPath+"\\igelActions.ps1"+" "+targetHost+" "+portNo+" "+igelUsername+" "+igelPwd+" "+selectedIgelAction+" "+thinClient+" "+installPath;
        outputList = EgUtilities.createInstance().getExecOutputLines(arg);
        isDone = true;


    }
        public static void main(String[]args){
            // Sample run with the Details action; the thread is started but not joined, so nothing
            // is printed of its output.
            IgelThinClientActioner obj = new IgelThinClientActioner("Details","ITC005056A1560C","192.168.8.41","igel_78","c:\\egurkha\\lib\\rca");
            String compNickWithAllInput = "igel_78@#@Y";
            String compNick = compNickWithAllInput.substring(0,compNickWithAllInput.indexOf("@#@Y"));
            System.out.println("compNick is "+compNick);
            obj.start();
        }
}
