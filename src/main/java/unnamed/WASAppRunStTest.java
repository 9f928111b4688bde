/*
 * Reports one measure per deployed WebSphere application. The value is 100 when the application is
 * running and 0 when it is stopped; on one path it is also 99 for starting, 1 for stopping and -1
 * when no state matches. The constructor reads the test parameters into fields that both
 * collection paths share, and computeMeasures asks connectWithEAR which path applies. When all
 * wsadmin settings are given, the three-argument debugComputeMeasures writes a Jython script once,
 * runs it through wsadmin and parses its pipe-separated rows. Otherwise the two-argument
 * debugComputeMeasures fetches a status dump over HTTP(S) through returnMeasures, which waits on a
 * ConnectionThread with checkForTimeout, and then pairs application lines with state lines.
 */
package unnamed;

import com.eg.ConnectionThread;

import com.eg.EgCrypt;
import com.eg.EgSSL;
import com.eg.EgURLEncoder;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Inherits from GenericTest the fields reportingName, entity, measurePeriod, debug and targetHost,
 * and the helpers getValueForParam, addNewMeasure and logToErrorFile. Each collection sets the
 * inherited isNewDynamicInfoTest flag to true at its start and to false when no usable data
 * arrives.
 */
public class WASAppRunStTest extends GenericTest {
    /**
     * Prefix for a method-name label built inside the wsadmin collection path.
     */
    protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "" + "[debugComputeMeasures] :";

    /**
     * Holds the bare script name at first; the constructor then prefixes it with the script
     * directory, so afterwards it is an absolute path.
     */
    protected String scriptFileName = "";
    protected String scriptFileLocationInEg = "";
    String eGInstallLocation = "/opt/egurkha/";
    /**
     * The constructor replaces this with measurePeriod/3. checkForTimeout compares it with the
     * milliseconds counted while waiting, and getExecCmd passes timeout/1000 to the exec helper.
     */
    long timeout = 120; // default, this gets set from measure period
    /**
     * Set once in the constructor. It selects the script directory, wsadmin.bat or wsadmin.sh, the
     * path separator and the line splitting in the generated script.
     */
    boolean isWin = false;
    /**
     * Holds "none" when the parameter is blank; otherwise it is trimmed and ends with the platform
     * separator, so "wsadmin.bat" or "wsadmin.sh" can be appended directly.
     */
    String wsadminpath = "";
    String myCell = "";
    String myServer = "";
    String myNode = "";
    String username = "";
    protected static final String HYPHEN = "-";
    protected static final String NULL = "null";
    protected static final String NONE = "none";
    EgUtilities egutil = EgUtilities.createInstance();


    /**
     * Path of the status page on the application port; returnMeasures appends the query string to
     * it.
     */
    private String uri = "egurkha/egurkha/EgWebSphere";
    private String webServerPort = "80";
    private String url = "";
    /**
     * This field and the four after it feed the HTTP query. The constructor URL-encodes the names
     * and stores the password encrypted.
     */
    private String connectorport = "none";
    private String user = "none";
    private String password = "none";
    private String serverHostName = null;
    private String serverName = null;
    private String nodeName = null;
    private String ssl = null;
    /**
     * True only when the ssl parameter equals "true" in any case; it makes returnMeasures enable
     * SSL before it connects.
     */
    public boolean isSsl = false;

    /**
     * Log prefix of the form "reportingName:entity", used throughout the HTTP path.
     */
    private String reportingNameAndTestName = null;

    /**
     * These four states are matched as substrings of each status line in the HTTP dump and mapped
     * to 99, 100, 1 and 0.
     */
    private static final String STATE_STARTING = "j2ee.state.starting";
    private static final String STATE_RUNNING = "j2ee.state.running";
    private static final String STATE_STOPPING = "j2ee.state.stopping";
    private static final String STATE_STOPPED = "j2ee.state.stopped";
    /**
     *  Reads the test parameters
     */
    public WASAppRunStTest(String args[]) {
        // Parameters that are missing or blank become "none", so that connectWithEAR can tell
        // whether the wsadmin path is fully configured.
        super(args);
        isNewDynamicInfoTest = true;
        this.wsadminpath   = getValueForParam("wsadmin_location");
        if ((this.wsadminpath!= null )&& (this.wsadminpath.trim().length()>0))
        {
            this.wsadminpath = this.wsadminpath.trim();

        }

        else
        {
            this.wsadminpath = NONE;
        }

        this.myCell   = getValueForParam("cell_name");
        if ((this.myCell!= null )&& (this.myCell.trim().length()>0))
        {
            this.myCell = this.myCell.trim();

        }

        else
        {
            this.myCell = NONE;
        }

        this.myNode   = getValueForParam("node_name");
        if ((this.myNode!= null )&& (this.myNode.trim().length()>0))
        {
            this.myNode = this.myNode.trim();

        }

        else
        {
            this.myNode = NONE;
            this.nodeName = getValueForParam("nodename");

        }

        this.myServer = getValueForParam("server_name");
        if ((this.myServer!= null )&& (this.myServer.trim().length()>0))
        {
            this.myServer = this.myServer.trim();

        }
        else
        {
            this.myServer = NONE;
            this.serverName = getValueForParam("servername");

        }

        this.username   = getValueForParam("username");
        if ((this.username!= null )&& (this.username.trim().length()>0))
        {
            this.username = this.username.trim();

        }
        else
        {
            this.username = NONE;
            this.user = getValueForParam("user");

        }
        this.password   = getValueForParam("password");
        if ((this.password!= null )&& (this.password.trim().length()>0))
        {
            this.password = this.password.trim();

        }


        // isWin is set when the lower-cased os.name contains "win" or one of the listed version
        // fragments.
        String osName = System.getProperty("os.name");
        String osNameLower = "";;
        if (osName!= null)
            osNameLower = osName.trim().toLowerCase();
        if ((osNameLower.indexOf("win")>=0) || (osNameLower.indexOf("VISTA")>=0)  || (osNameLower.indexOf("2008")>=0)  || (osNameLower.indexOf("2012")>=0)  || (osNameLower.indexOf(" 7")>=0)  || (osNameLower.indexOf(" 8")>=0) || (osNameLower.indexOf(" 10")>=0) || (osNameLower.indexOf("2016")>=0) || (osNameLower.indexOf("2019")>=0))
        {
            isWin = true;
            eGInstallLocation = com.eg.EgInstallInfo.getInstallDir();
            // On Windows the script goes into the lib folder under the install directory; other
            // systems use the fixed bin directory.
            scriptFileLocationInEg  =  eGInstallLocation+"/lib/";
            System.out.println(reportingName+" : "+entity+": OS name is "+osNameLower + " Script file absoulute path :"+scriptFileLocationInEg);
        }
        else
        {
            eGInstallLocation = com.eg.EgInstallInfo.getInstallDir();
            scriptFileLocationInEg  = "/opt/egurkha/bin/";
            System.out.println(reportingName+" : "+entity+": OS name is "+osNameLower + " Script file absoulute path :"+scriptFileLocationInEg);
        }

        scriptFileName = "WAS_application_status_check.py";
        // The wait budget is a third of the measure period; for example, a measurePeriod of 300
        // gives a timeout of 100.
        timeout = (long )measurePeriod/3;
        // Converts separators to the platform style and adds a trailing one. For example,
        // "C:/IBM/bin" becomes "C:\IBM\bin\" on Windows, and "/ibm\bin" becomes "/ibm/bin/"
        // elsewhere.
        if ((this.wsadminpath!= null )&& (this.wsadminpath.trim().length()!=0)&& (this.wsadminpath.equalsIgnoreCase(NONE)==false))
        {
            if (isWin)
            {
                this.wsadminpath = this.wsadminpath.replace('/', '\\'); //windows
                if (this.wsadminpath.endsWith("\\")==false)
                    this.wsadminpath = this.wsadminpath + "\\";
            }
            else
            {
                this.wsadminpath = this.wsadminpath.replace('\\', '/'); //unix
                if (this.wsadminpath.endsWith("/")==false)
                    this.wsadminpath = this.wsadminpath + "/";
            }
        }
        else
        {
            System.out.println(reportingName+" : "+entity+": "+"wsadmin path  null or "+NONE+"    ");
        }
        // Joining the directory and the name here means createStatsScript, deleteScript and the
        // wsadmin command all use the same absolute path.
        scriptFileName = scriptFileLocationInEg+scriptFileName;


        System.out.println(reportingName+" : "+entity+": "+"wsadmin path     :"+this.wsadminpath);
        System.out.println(reportingName+" : "+entity+": "+"Cell name \t \t  :"+this.myCell);
        System.out.println(reportingName+" : "+entity+": "+"Node name \t      :"+this.myNode);
        System.out.println(reportingName+" : "+entity+": "+"Server name   \t  :"+this.myServer);
        System.out.println(reportingName+" : "+entity+": "+"Script File name"+" " + ": "+this.scriptFileName);
        System.out.println(reportingName+" : "+entity+": "+"Timeout  \t\t  :"+this.timeout);


        // From here the parameters for the HTTP path are read. Each is read unconditionally,
        // independent of the wsadmin fields above.
        this.webServerPort  = getValueForParam("appport");

        this.serverHostName = getValueForParam("serverhostname");
        this.nodeName       = getValueForParam("nodename");
        this.serverName     = getValueForParam("servername");
        this.connectorport  = getValueForParam("connectorport");
        this.user           = getValueForParam("user");
        this.password       = getValueForParam("password");
        this.ssl            = getValueForParam("ssl");

        // Any ssl value other than "true", in any case, falls back to plain http.
        if ("true".equalsIgnoreCase(this.ssl))
        {
            this.url = "https://";
            this.isSsl = true;
        }
        else
        {
            this.url = "http://";
        }

        // The names and the user are URL-encoded once here because returnMeasures places them into
        // the query string unchanged.
        this.nodeName   = URLEncoder.encode(this.nodeName);
        this.serverHostName   = URLEncoder.encode(this.serverHostName);
        this.serverName   = URLEncoder.encode(this.serverName);
        this.user   = URLEncoder.encode(this.user);
        // The password is kept encrypted. returnMeasures decrypts it for the Basic Authorization
        // header and URL-encodes the encrypted form for the query.
        this.password   = EgCrypt.encrypt(this.password,true);
        this.reportingNameAndTestName = this.reportingName +":"+this.entity;

    }

    /**
     * @return boolean   true = connect using EAR,
     *                   false = connect using Wsadmin location
     */
    private  boolean connectWithEAR()
    {
        // Returns false, meaning the wsadmin path, only when the wsadmin location, cell, node and
        // server are all non-blank and not "none"; any missing one selects the HTTP path.
        boolean flag = true;
        if (  (this.wsadminpath!= null )&& (this.wsadminpath.trim().length()!=0)&& (this.wsadminpath.equalsIgnoreCase(NONE)==false) &&
                (this.myCell!= null )&& (this.myCell.trim().length()!=0)&& (this.myCell.equalsIgnoreCase(NONE)==false) &&
                (this.myNode!= null )&& (this.myNode.trim().length()!=0)&& (this.myNode.equalsIgnoreCase(NONE)==false) &&
                (this.myServer!= null )&& (this.myServer.trim().length()!=0)&& (this.myServer.equalsIgnoreCase(NONE)==false) )
        {
            flag = false;
        }
        System.out.println(reportingName+" : "+entity+": "+"connectWithEAR Flag    :"+flag);
        return flag;
    }
    /**
     * Called periodically to collect the current state of the applications and report
     * it as measures, either through the EAR or through wsadmin.
     * @param data hashtable handed over by the test framework
     */
    @Override
    public void computeMeasures(Hashtable data) {
        // In both branches isDebug is false, so every parsed row is reported through
        // addNewMeasure.
        if (connectWithEAR())
        { debugComputeMeasures(data,false);
        }else
        {
            debugComputeMeasures(data,false,false);
        }

    }
    /**
     * Runs the wsadmin path: it makes sure the script exists, runs it with cell, node and server
     * as script arguments, and turns each valid row into one measure.
     */
    public void debugComputeMeasures(Hashtable data,boolean isDebug,boolean isFstWsadminLocFlg) {


        final String methodName = DEBUG_COMPUTE_MEASURE_METHOD_NAME +" ";
        this.isNewDynamicInfoTest = true;
        // The script file is reused across runs; it is only written when it is not already on
        // disk.
        createStatsScript();
        String cmd = "";

        if(isWin)
        {
            // Cell, node and server become the script's sys.argv[0..2]; username and password are
            // passed as wsadmin options.
            cmd = this.wsadminpath+"wsadmin.bat -lang jython -f "+this.scriptFileName+" "+this.myCell+" "+this.myNode+" "+" "+this.myServer+" -username "+this.username+" -password '"+this.password+"'";

            // Same command with the password replaced by asterisks, built only for the log line.
            final String cmdStrToPrint = this.wsadminpath+"wsadmin.bat -lang jython -f "+scriptFileName+" "+myCell+" "+myNode+" "+" "+myServer+" -username "+username+" -password "+"****";
            System.out.println(reportingName+" : "+entity+": "+"command    :"+cmdStrToPrint);
        }
        else
        {
            cmd = this.wsadminpath+"wsadmin.sh -lang jython -f "+this.scriptFileName+" "+this.myCell+" "+this.myNode+" "+" "+this.myServer+" -username "+this.username+" -password '"+this.password+"'";

            final String cmdStrToPrint = this.wsadminpath+"wsadmin.sh -lang jython -f "+scriptFileName+" "+myCell+" "+myNode+" "+" "+myServer+" -username "+username+" -password "+"****";
            System.out.println(reportingName+" : "+entity+": "+"command    :"+cmdStrToPrint);

        }
        double value;
        ArrayList stringVector = getExecCmd(cmd);
        System.out.println(reportingName+" : "+entity+": "+"Output : "+stringVector);

        // Without any output nothing is reported for this cycle, and the flag is cleared.
        if((stringVector == null) || (stringVector.isEmpty())||(stringVector.size()==0))
        {
            this.isNewDynamicInfoTest = false;
            return;
        }

        String str;
        ArrayList strArrayList =null;

        for(int index=0;index<stringVector.size();index++)
        {
            // Concatenating with "" turns a null element into "null", which isStringNull then
            // skips.
            str = ""+stringVector.get(index);
            if ((isStringNull(str)==true))
                continue;
            str = str.trim(); //remove leading and trailing white spaces.
            strArrayList = null;
            value = 0.0f;
            System.out.println(reportingName+" : "+entity+": "+" String :"+str);


            // Skips the connect message, the banner lines and the header that the script and
            // wsadmin print around the rows.
            if(isContainsSpecificString(str))
            {
                System.out.println(reportingName+" : "+entity+": "+"Skipping String :"+str);
            }
            else
            {
                System.out.println(reportingName+" : "+entity+": "+"processing String :"+str);

                // Check for "STOPPED" or "RUNNING" at starting of the string, e.g.
                // STOPPED|<application server>|<application> or
                // RUNNING|<application server>|<application>
                boolean isValidString =false;
                // Checked on the trimmed line, so a row printed by the script as "RUNNING | server
                // | app" qualifies.
                if ((str.startsWith("STOPPED"))|| (str.startsWith("RUNNING")))
                {
                    isValidString = true;
                }

                if (isValidString )
                {



                    StringTokenizer strTokens = new StringTokenizer(str,"|");
                    if (strTokens.hasMoreTokens())
                    {
                        // countTokens counts without consuming, so a row must split into exactly
                        // three fields. Rows with more or fewer fields are dropped without
                        // clearing the flag.
                        final int tokenCount = strTokens.countTokens();
                        if (tokenCount ==3)
                        {
                            String status = strTokens.nextToken();
                            if (isStringNull(status)==false)
                                status = status.trim();
                            // value starts at 0 for every line, so only an exact "RUNNING" status
                            // gives 100.
                            if (status.equalsIgnoreCase("STOPPED"))
                            {
                                value = 0;
                            }
                            if (status.equalsIgnoreCase("RUNNING"))
                            {
                                value = 100;
                            }

                            String appSrv = strTokens.nextToken();
                            if (isStringNull(appSrv)==false)
                                appSrv = appSrv.trim();

                            String app = strTokens.nextToken();
                            if (isStringNull(app)==false)
                                app = app.trim();

                            // The measure name joins server and application; "RUNNING | srv1 |
                            // appA" yields "srv1/appA" with the value 100.
                            String appSrviApp = appSrv+"/"+app;

                            strArrayList = new ArrayList ();
                            strArrayList.add(new Double(value));
                            // In debug mode the row is only printed, not reported.
                            if (isDebug==false)
                            {
                                // Call add Measure from the Generic Test
                                addNewMeasure(appSrviApp,strArrayList);
                            }

                            System.out.println(reportingName+" : "+entity+": "+"Info :"+appSrviApp+" , MeasureArrayList :"+strArrayList);


                        }
                    }



                }



                else
                {
                    System.out.println(reportingName+" : "+entity+": "+"Output  is not expected format");
                    // A single unexpected line clears the flag, but the loop goes on, so later
                    // valid rows are still reported.
                    this.isNewDynamicInfoTest = false;
                }



            }// End Else - From Contains String if
        }// End From For Loop
    } // End From debugComputeMeasures

    /**
     * Returns true for null, for blank text and for "null" or "none" in any case; only other text
     * counts as present.
     */
    protected boolean isStringNull(String inputStr)
    {

        if ((inputStr!= null )&& (inputStr.trim().length()!=0)&& (inputStr.equalsIgnoreCase(NULL)==false) && (inputStr.equalsIgnoreCase(NONE)==false) )
        {
            return false;
        }
        return true;
    }
    /**
     * Returns true for a null list or an empty one.
     */
    protected boolean isArrayListNull(ArrayList inputArrList)
    {

        if ( (inputArrList!= null )&& (inputArrList.isEmpty()==false) && (inputArrList.size()!=0) )
        {
            return false;
        }
        return true;
    }
    /**
     * Writes the Jython script that wsadmin runs, then makes it executable. It returns false only
     * when writing or the chmod call throws; every other path returns true.
     */
    private boolean createStatsScript() {
        try {

            File f = new File(this.scriptFileName);
            PrintWriter scriptFile = null;
            // An existing file is never rewritten, so changes to the generated text take effect
            // only after deleteScript removes it.
            if (f.exists())
            {
                System.out.println(reportingName+" : "+entity+": "+" Script already exists "+" :" + this.scriptFileName);
                return true;
            }
            try {
                f.createNewFile();

                scriptFile = new PrintWriter(new FileWriter(f));
                scriptFile.println("import string");
                scriptFile.println("import sys");
                scriptFile.println("");
                scriptFile.println("def getAppStatus(appName, appSrvName):");
                scriptFile.println("# If objectName is blank, then the application is not running.");
                // completeObjectName returns an empty string when no running Application MBean
                // matches, so an empty result means STOPPED.
                scriptFile.println("\tobjectName = AdminControl.completeObjectName('type=Application,process=' + appSrvName + ',name=' + appName + ',*')");
                scriptFile.println("\tif objectName == \"\":");
                scriptFile.println(("\t\tappStatus = 'STOPPED'"));
                scriptFile.println(("\telse:"));
                scriptFile.println(("\t\tappStatus = 'RUNNING'"));
                scriptFile.println(("\treturn appStatus"));
                scriptFile.println("");
                scriptFile.println("def appStatusInfo():");
                // Lists the applications deployed on the given cell, node and server; wsadmin
                // hands the script arguments in as sys.argv starting at index 0.
                scriptFile.println(("\tappsString =AdminApp.list('WebSphere:cell='+sys.argv[0]+',node='+sys.argv[1]+',server='+sys.argv[2])")); //with options
                // The separator must match how AdminApp.list ends its lines on each platform, or
                // each name would keep a stray carriage return.
                if (isWin)
                {
                    scriptFile.println(("\tappList = string.split(appsString, '\\r\\n') # windows"));
                }
                else
                {
                    scriptFile.println(("\tappList = string.split(appsString, '\\n') # unix"));
                }
                scriptFile.println("");
                scriptFile.println("\tprint '============================'");
                scriptFile.println("\tprint ' Status |  AppSrv  | Application   '");
                scriptFile.println("\tprint '============================'");
                scriptFile.println("");
                scriptFile.println("\t# Print apps and their status");
                scriptFile.println("\tfor x in appList:");

                // Prints one "STATUS | server | application" row per application, which is the
                // three-field shape debugComputeMeasures parses.
                scriptFile.println(("\t\tprint getAppStatus(x, sys.argv[2]) + ' | ' +sys.argv[2]+ ' | ' + x"));
                scriptFile.println("");
                scriptFile.println("\tprint '============================'");
                scriptFile.println("appStatusInfo()");
                scriptFile.close();
                // Element 1 of the helper's result is read as the list of error lines; when it is
                // non-empty, the failure is logged but the method still returns true.
                final String strTmpScriptPermissionCommand = "chmod 777 " + f;
                ArrayList CommandAndItsOutputList  = egutil.getExecOutputLines(strTmpScriptPermissionCommand);
                if (CommandAndItsOutputList!=null)
                {
                    ArrayList  commandStrError = (ArrayList )CommandAndItsOutputList.get(1);
                    if ((commandStrError !=null )&& (commandStrError.size()>0))
                    {
                        logToErrorFile("Error", " Application status.temp File permission ", "Temp script File permission error "+commandStrError);
                    }
                }
            } catch(Exception e) {

                logToErrorFile("Error", "Application status.temp File permission ", "Temp script File permission error "+e.toString());

                e.printStackTrace();
                return false;
            }
            finally
            {


                // Closes the writer again on the error path, where the close inside the try may
                // not have run.
                try {
                    if (scriptFile != null )
                    {
                        scriptFile.close();
                    }

                }
                catch(Exception e) {
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * Replaces every occurrence, scanning left to right without overlaps; for example, ("a-b-c",
     * "-", "+") gives "a+b+c", and input without a match comes back unchanged.
     */
    private String findAndReplaceString(String inputStr,String strTofind,String strToReplace )
    {
        StringBuffer strBuffer = new StringBuffer();
        String restString = inputStr;

        while (restString.indexOf(strTofind) > -1)
        {
            strBuffer.append(restString.substring(0, restString.indexOf(strTofind)) + strToReplace);
            restString = restString.substring(restString.indexOf(strTofind)
                    + strTofind.length(), restString.length());

        }
        if (restString.length() > 0)
        {
            strBuffer.append(restString);

        }
        return strBuffer.toString();
    }

    /**
     * Runs the command through the exec helper and returns its stdout lines, which are element 0
     * of the result. It returns null when the result is missing, has fewer than two elements, or
     * has null stdout.
     */
    private ArrayList getExecCmd(String cmd) {
        ArrayList<String> results = new ArrayList<String>();
        // The exec helper gets the timeout divided by 1000; for example, a timeout of 100 passes
        // 0.
        long egNetTimeout  =  timeout/1000;
        ArrayList commandAndItsOutputList = egutil.getExecOutputLines(cmd, egNetTimeout, cmd, false);

        if((commandAndItsOutputList == null) || (commandAndItsOutputList.size()<2))
        {
            return null;
        }

        ArrayList strBufOutput = (ArrayList)commandAndItsOutputList.get(0);
        // Error lines are only printed; they do not change what is returned.
        ArrayList commandStrError = (ArrayList)commandAndItsOutputList.get(1);

        if(commandStrError !=null)
            System.out.println("Error String is "+commandStrError);
        if (strBufOutput == null )
        {
            return null;
        }
        return strBufOutput;
    }
    /**
     * Returns true as soon as the line contains any one of the four marker texts. Hashtable order
     * therefore does not matter, and the method returns false when none matches.
     */
    protected boolean isContainsSpecificString(String SampleStr)
    {
        String methodName ="isContainsSpecificString";
        boolean idCheckFlag = false;
        final Hashtable contentToMatch = new Hashtable();
        contentToMatch.put("WASX7209I: Connected to process", "");
        contentToMatch.put("=======", "");
        contentToMatch.put("Status |  AppSrv  | Application", "");
        contentToMatch.put("WASX7303I: The following options", "");
        for(final Enumeration enumElements = contentToMatch.keys(); enumElements.hasMoreElements();) {
            final Object objToCheck = enumElements.nextElement();
            String strToCheckFor = (String)objToCheck;
            strToCheckFor = strToCheckFor.trim();
            if (SampleStr.indexOf(strToCheckFor) > -1)
            {
                idCheckFlag = true;
                return idCheckFlag;

            }
            else
            {
                idCheckFlag =false;
            }
        }
        return idCheckFlag;
    }

    /**
     * Removes the generated script, so the next createStatsScript call writes it afresh.
     */
    private void deleteScript() {
        File f = null;
        try {

            f = new File(this.scriptFileName);
            if (f.exists())
                f.delete();
            f = null;
        }
        catch(Exception e) {
            e.printStackTrace();
            f = null;

        }

    }

    /**
     * Returns a fixed list of lines in the wsadmin output format: the markers that
     * isContainsSpecificString skips and the three-field rows the parser reports.
     */
    public ArrayList execCommandDuplicate() {
        ArrayList<String> outPut = new ArrayList<String>();
        try {
            outPut.add("WASX7209I: Connected to process \"dmgr\" on node dmgrhost01DMGRNode01 using SOAP connector; The type of process is: DeploymentManager");
            outPut.add("============================");
            outPut.add("Status | AppSrv | Application");
            outPut.add("============================");
            outPut.add("STOPPED | APP-SERVER_apphost01Node01 | LIQ_API_SERVICE_APP");
            outPut.add("STOPPED | APP-SERVER_apphost01Node01 | LIQ_EMAIL_APP");
            outPut.add("RUNNING | APP-SERVER_apphost01Node01 | LIQ_FOX_ENQUIRY_APP");
            outPut.add("RUNNING | APP-SERVER_apphost01Node01 | LIQ_FUNDING_RATES_FEED_APP");
            outPut.add("RUNNING | APP-SERVER_apphost01Node01 | LIQ_FX_RATES_FEED_APP");
            outPut.add("RUNNING | APP-SERVER_apphost01Node01 | LIQ_HOLIDAY_FEEDS_APP");
            outPut.add("RUNNING | APP-SERVER_apphost01Node01 | LIQ_LOAN_API_APP");
            outPut.add("RUNNING | APP-SERVER_apphost01Node01 | LIQ_REFERENCE_RATE_CALCULATOR_APP");
            outPut.add("============================");


        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return outPut;
    }

    /**
     * Command-line entry: the value after "-password" is decrypted, anything from "~EG~" on is cut
     * off, and the HTTP path runs in debug mode, so results are only printed. A value must follow
     * "-password".
     */
    public static void main(String args[])
    {
        for(int argIdx=0;argIdx<args.length;argIdx++)
        {
            if (args[argIdx].equalsIgnoreCase("-password"))
            {
                // Only the first "-password" is handled, because of the break.
                String decryptedkey = EgCrypt.decrypt(args[argIdx+1]);
                int index=  decryptedkey.indexOf("~EG~");
                if (index!=-1)
                {
                    decryptedkey = decryptedkey.substring (0,decryptedkey.indexOf("~EG~"));
                }
                args[argIdx+1] = decryptedkey;
                break;
            }
        }
        WASAppRunStTest impObj = new WASAppRunStTest(args);
        final Hashtable argsHashtable = new Hashtable();
        impObj.debugComputeMeasures(argsHashtable,true);
    }

    /**
     * Runs the HTTP path. It keeps the dump lines from the first line starting with "App" up to
     * "END OF DUMP", then reads them as alternating application and state lines.
     */
    public void debugComputeMeasures(Hashtable data,boolean isDebug) {
        this.isNewDynamicInfoTest = true;
        ArrayList arrayList = returnMeasures();
        if(arrayList== null || arrayList.size()==0)
        {
            // An empty or failed fetch reports a null measure and clears the flag.
            addNewMeasure(null);
            this.isNewDynamicInfoTest = false;
        }
        else{
            ArrayList dataArrayList = new ArrayList ();
            boolean isDataStartIdentifier =false;
            String str = "";
            for(int i= 0; i<arrayList.size();i++)
            {
                ArrayList rowArrayList = new ArrayList ();
                str = "";
                str =  (String)arrayList.get(i);



                if ((str != null)&&(str.length()>0))
                {
                    System.out.println(this.reportingNameAndTestName+" str "+str);
                    // The flag is set before the line is added, so the line starting with "App" is
                    // kept as the first name; any later line starting with "App" turns collection
                    // back on.
                    if (str.startsWith("App"))
                    {
                        isDataStartIdentifier = true;
                    }

                    // The flag is cleared before the add check, so the "END OF DUMP" line itself
                    // is never kept.
                    if (str.startsWith("END OF DUMP"))
                    {
                        isDataStartIdentifier = false;
                    }

                    if (isDataStartIdentifier)
                    {
                        dataArrayList.add(str);
                    }
                }
            }
            System.out.println(this.reportingNameAndTestName+" dataArrayList "+dataArrayList);
            double value = 0.0;
            if ((dataArrayList != null)&&(dataArrayList.isEmpty()==false)&&(dataArrayList.size()>0))
            {
                int  counter = 0;
                // Consumes two lines per pass: a name, then its state; the collected lines are
                // expected to come in such pairs.
                while(counter<dataArrayList.size())
                {
                    String appname = (String)dataArrayList.get(counter);
                    counter ++;

                    String status = (String)dataArrayList.get(counter);
                    counter ++;

                    System.out.println(this.reportingNameAndTestName+" AppName "+appname+" ==>  Status  :"+status);
                    // The checks run in the listed order, and a state line matching none of them
                    // reports -1. For example, a line containing "j2ee.state.starting" gives 99.
                    value = -1;
                    if (status.indexOf(STATE_RUNNING)> -1)
                    {
                        value = 100;
                    }
                    else if (status.indexOf(STATE_STARTING)> -1)
                    {
                        value = 99;
                    }
                    else if (status.indexOf(STATE_STOPPING)> -1)
                    {
                        value = 1;
                    }
                    else if (status.indexOf(STATE_STOPPED)> -1)
                    {
                        value = 0;
                    }

                    ArrayList resArrList = new ArrayList();
                    resArrList.add(new Double(value));


                    // "App: orders" becomes "orders", and that becomes the measure name.
                    if(appname.startsWith("App:"))
                    {
                        appname = appname.substring("App:".length()).trim();
                    }
                    System.out.println(this.reportingNameAndTestName+" AppName "+appname+" ==>  MeasureArrayList  :"+resArrList);
                    if (isDebug==false)
                    {
                        addNewMeasure(appname,resArrList);
                    }

                }
            }//dataArrayList null check

        }//arrayList null check



    }

    /**
     * Read the Connection String From jsp which runs through the Script Module
     *
     */
    private ArrayList returnMeasures() {

        // Fetches the status dump from the StatusCache module over HTTP or HTTPS and returns its
        // lines. It returns null on timeout, on a code other than 200, on an empty body or on any
        // exception.
        final String timeoutMessage = "timing out";

        HttpURLConnection connection = null;
        // This local url shadows the scheme field, which is read as this.url on the next line.
        URL url = null;
        final ArrayList reportsVector = new ArrayList();
        String content = this.url + targetHost + ":"+webServerPort;
        String urlString = null;
        try
        {
            // Every value except the password was encoded in the constructor; the encrypted
            // password is encoded here as UTF-8.
            urlString = content+"/"+this.uri+"?module="+"StatusCache"+"&hostname="+this.serverHostName+"&connectorport="+this.connectorport+"&user="+this.user+"&password="+EgURLEncoder.encode(password, "UTF-8")+"&server="+this.serverName+"&nodename="+this.nodeName;
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // the password is kept out of the log
        String maskedUrlString = (urlString == null) ? null : urlString.replaceAll("&password=[^&]*", "&password=****");
        System.out.println(this.reportingNameAndTestName+" Measure url = "+maskedUrlString);


        if(this.isSsl)
        {
            // EgSSL is prepared before the connection is opened; the rest of this branch matches
            // the plain-http branch.
            EgSSL.getInstance();
            EgSSL.enableSSL();
            SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            try
            {
                url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // The header is sent only when a user is set and is not "none". The credentials
                // are "user:password", with the stored password decrypted, and Base64-encoded.
                if (user != null && !user.equalsIgnoreCase("none")) {
                    String plainCred = user + ":" + EgCrypt.decrypt(password);
                    String encCredentials = com.eg.Base64Coder.encodeString(plainCred);
                    String authorization = "Basic " + encCredentials;
                    connection.setRequestProperty("Authorization",authorization);
                }
                connection.connect();
                // The response code and lines are read from conThread only after checkForTimeout
                // has seen it finish; on a timeout they stay at 0 and null.
                ConnectionThread conThread = new ConnectionThread(connection, false);
                ArrayList data_todebug = null;
                int code = 0;
                boolean endTest = checkForTimeout(conThread);
                if ( endTest) {
                    code = conThread.code;
                    data_todebug = conThread.data;
                }
                connection.disconnect();
                connection = null;
                // A timeout and a non-200 code lead to the same null result; the cause is only
                // printed when debug is on.
                if (!endTest || code != 200) {
                    if (debug) {
                        System.out.println(this.reportingNameAndTestName+" "+timeoutMessage + " or invalid response code:" + code);
                    }
                    return null;
                }
                if (data_todebug == null || data_todebug.size() == 0) {
                    if (debug) {
                        System.out.println(this.reportingNameAndTestName+" "+" data null or empty data");
                    }
                    return null;
                }
                else
                {
                    for (int i = 0; i < data_todebug.size(); i++)
                    {
                        reportsVector.add((String)(data_todebug.get(i)));
                    }
                    System.out.println(this.reportingNameAndTestName+" : SSL enabled IBM WebSphere Application Server ");
                    if (data_todebug.size() == reportsVector.size())
                    {
                        System.out.println(this.reportingNameAndTestName+" : All of the content added");
                    }
                    else
                    {
                        System.out.println(this.reportingNameAndTestName+" : Content something missed");
                    }
                }
            }
            catch (Exception e)
            {
                // The connection is only non-null here when the failure happened before the normal
                // disconnect.
                if (connection != null)
                {
                    connection.disconnect();
                }
                e.printStackTrace();
                System.out.println(this.reportingNameAndTestName+" Error "+e.toString()+" "+maskedUrlString);
                return null;
            }
        }
        else
        {
            try
            {
                // This mirrors the SSL branch without the EgSSL setup.
                url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                if (user != null && !user.equalsIgnoreCase("none")) {
                    String plainCred = user + ":" + EgCrypt.decrypt(password);
                    String encCredentials = com.eg.Base64Coder.encodeString(plainCred);
                    String authorization = "Basic " + encCredentials;
                    connection.setRequestProperty("Authorization",authorization);
                }
                connection.connect();
                ConnectionThread conThread = new ConnectionThread(connection, false);
                ArrayList data_todebug = null;
                int code = 0;
                boolean endTest = checkForTimeout(conThread);
                if ( endTest) {
                    code= conThread.code;
                    data_todebug = conThread.data;
                }
                connection.disconnect();
                connection = null;
                if (!endTest || code != 200) {
                    if (debug) {
                        System.out.println(this.reportingNameAndTestName+" "+timeoutMessage + " or invalid response code:" + code);
                    }
                    return null;
                }
                if (data_todebug == null || data_todebug.size() == 0) {
                    if (debug) {
                        System.out.println(this.reportingNameAndTestName+" "+ " data null or empty data");
                    }
                    return null;
                }
                else
                {
                    for (int i = 0; i < data_todebug.size(); i++)
                    {
                        reportsVector.add((String)(data_todebug.get(i)));
                    }
                    System.out.println(this.reportingNameAndTestName+" : SSL Not enabled IBM WebSphere Application Server ");

                    if (data_todebug.size() == reportsVector.size())
                    {
                        System.out.println(this.reportingNameAndTestName+" : All of the content added");
                    }
                    else
                    {
                        System.out.println(this.reportingNameAndTestName+" : Content something missed");
                    }
                }
            }
            catch (Exception e)
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
                e.printStackTrace();
                System.out.println(this.reportingNameAndTestName+" Error "+e.toString()+" "+maskedUrlString);
                return null;
            }
        }

        System.out.println(this.reportingNameAndTestName+"  The measures from the jsp are "+reportsVector);
        return reportsVector;

    }

    /**
     * Waits for conThread in steps of at most 250 ms. It returns true once done is seen, and
     * returns false after interrupting and stopping the thread when the waited total reaches
     * timeout.
     */
    private boolean checkForTimeout(ConnectionThread conThread) {
        long t = 0;
        long tp = 250;
        if (debug) {
            System.out.println(this.reportingNameAndTestName+" Check for timeout begin:" + System.currentTimeMillis());
        }
        while (true) {
            suspendForPeriod(tp);
            if (conThread.done) {
                if (debug) {
                    System.out.println(this.reportingNameAndTestName+" Executed Successfully :"
                            + System.currentTimeMillis());
                }
                break;
            }
            // t counts requested sleep time, not measured time, although suspendForPeriod does
            // sleep the full step.
            t += tp;
            // With a timeout of 600, the waits are 250, 250 and then 100; at t = 600 the thread is
            // stopped and false is returned, unless done was seen first.
            if (t >= timeout) {
                if (debug) {
                    System.out.println(this.reportingNameAndTestName+"  Timed and killed the thread :"
                            + System.currentTimeMillis());
                }
                conThread.interrupt();
                Thread.currentThread().yield();
                conThread.stop();
                if (debug) {
                    System.out.println(this.reportingNameAndTestName+"   Timed out and hence going to kill the thread :"
                            + System.currentTimeMillis());
                }
                return false;
            }
            // Shrinks the last step so that t ends exactly on timeout rather than past it.
            tp = (timeout - t < tp ? timeout - t : tp);
            // Reached only when no time is left before the next sleep, for example when timeout
            // itself is 0 or negative.
            if ( tp <= 0 ) {
                conThread.interrupt();
                Thread.currentThread().yield();
                conThread.stop();
                return false;
            }
        }
        return true;
    }

    /**
     * Formats d with i decimals, rounding half up on the magnitude. For example, round(-1.25, 1)
     * gives "-1.3" and round(2.6, 0) gives "3".
     */
    @Override
    public String round(double d, int i) {
        // With no decimals, 0.5 is added toward the sign and the result is truncated, so -2.6
        // gives -3.
        if (i <= 0)
            return ((int) (d + (d > 0 ? .5 : -.5))) + "";

        String neg = "";
        // The sign is taken off first, so the rounding below works on the magnitude and "-" is put
        // back at the end.
        if (d < 0) {
            d = -d;
            neg += "-";
        }
        // Adds half a unit in the last place; for example, 1.25 with one decimal becomes 1.3,
        // which the truncation below keeps.
        d += 0.5 * Math.pow(10, -i);
        String dec = "";
        // The whole part is written here and subtracted; values up to 1 are written as a leading
        // "0" instead.
        if (d > 1) {
            long temp = (long) d;
            dec += temp;
            d = d - temp;
        } else {
            dec += "0";
        }

        if (d > 0) {
            // Adding 1 keeps leading zeros of the fraction: 0.05 with two decimals becomes 105,
            // and dropping the first digit leaves "05".
            String temp = ((long) ((d + 1) * Math.pow(10, i)) + "");
            dec += "." + temp.substring(1);
        }
        return neg + dec;
    }
    /****************************************************************************************************************
     * Name         : suspendForPeriod Method
     * Description  : Suspend the current thread for the given period
     **************************************************************************************************************/
    private void suspendForPeriod(long period) {
        long newTP;
        // Sleeps until an absolute deadline. If a sleep ends early or is interrupted, the
        // remaining time is computed again and slept, so the call never returns before period has
        // passed.
        long currentTP = System.currentTimeMillis();
        newTP = currentTP + period;
        while (period > 0) {
            try {
                Thread.sleep(period);
            }catch(Exception e){System.out.println(e); }
            period = newTP - System.currentTimeMillis();
        }//end of while
    }







}
