/*
 * Reads the xs command-line client's connection settings from the test parameters and runs xs
 * login and logout for a space, either on this machine through a shell or on a remote host over
 * SSH or rexec. It then judges success from the output lines. The constructor must run first,
 * because it fills the endpoint, credential, port, timeout and space fields that
 * executeLoginCommand and cmdExecToHanaXSCli read. Both execution paths lock the string literal
 * "SAP", so command runs from every instance in the JVM happen one at a time. Results travel as
 * lists of output lines; printOut writes progress to standard output and the log helpers write to
 * the error file.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class HanaXsBase extends GenericTest {

    /**
     * Pattern for the timestamp that printOut puts in each console line; 'hh' together with 'a'
     * gives a 12-hour clock with an AM/PM marker.
     */
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    /**
     * SimpleDateFormat keeps mutable state, so this per-instance formatter must not be used from
     * several threads at once.
     */
    private final SimpleDateFormat mySDF = new SimpleDateFormat(
            HanaXsBase.myDatePattern);

    String strurl = "";
    String restAPIUrl = "";
    private String sys_OS = "";
    /**
     * Set from targetHost in the constructor; the remote path uses it as the SSH host.
     */
    String host="";
    String osuser="";
    String ospassword="";
    String cliuser="";
    String clipassword="";
    String organization_name="";
    String space_name="";
    String timeout="";
    String cliExecType="";
    String cliEndPoint="";
    /**
     * An empty value means password-based SSH. The constructor turns 'none' or 'null' into empty,
     * and cmdExecToHanaXSCli switches to key-based login only when this is non-empty.
     */
    String privateKeyFile="";
	/**
	 * Put directly in front of each 'xs' in the built commands, so it must be empty (to resolve xs
	 * through the PATH) or end with a path separator.
	 */
	String xs_path="";

    /**
     * Field initializers run right after super(args) returns, so this reads reportingName and
     * targetHost as the superclass constructor left them.
     */
    String strThisServer = this.reportingName + "#" + this.targetHost;
    /**
     * Timeout handed to EgJavaSSH. It stays 60 unless the 'timeout(seconds)' parameter parses as a
     * long.
     */
    private long timeOut = 60;

    /**
     * Space names from the comma-separated 'spaces' parameter, kept in the order given.
     */
    ArrayList arrSpaceList = new ArrayList();



    public EgUtilities egUtilities = EgUtilities.createInstance();

    /**
     * Keeps 22 when the parameter is absent, blank, 'null' or 'none', or not an integer.
     */
    int sshPortNo=22;
    
    /**
     * Static, so every constructed instance appends its spaces here; main reads it after building
     * one instance.
     */
    static ArrayList arrSpaceListforMainMethod= new ArrayList();

    /**
     * Builds one instance from the command-line arguments and tries a login and logout for each
     * configured space, printing true or false for each. With no spaces configured it runs
     * nothing.
     */
    public static void main(String[] args) {
        HanaXsBase HXB= new HanaXsBase(args);
        for (int i = 0; arrSpaceListforMainMethod != null && i < arrSpaceListforMainMethod.size();i++)
        {
            boolean blnCmd = HXB.executeLoginCommand((String)arrSpaceListforMainMethod.get(i));
            System.out.println("blnCmd:"+blnCmd);
        }
    }








    /**
     * Reads the parameters in turn. For the endpoint, OS user, OS password and SSH port, a value
     * of null, blank, 'null' or 'none' (any case) only prints and logs a warning, so the object is
     * still built and later commands fail instead.
     */
    HanaXsBase(String args[]) {


        super(args);

        sys_OS = System.getProperty("os.name").toUpperCase();

        this.host = targetHost;

        String strArgsPrefix="";

        String strMethodName="HanaXsBase Constructor: ";


        this.cliuser = getValueForParam("cli_user");
        this.clipassword = getValueForParam("cli_password");
        this.xs_path = getValueForParam("xs_path");
        this.privateKeyFile = getValueForParam("alkeyfile");
        this.cliExecType = getValueForParam("cli_location");
        this.organization_name = getValueForParam("organization");
        this.space_name = getValueForParam("spaces");
        strArgsPrefix="";
        // A missing or non-numeric value makes parseLong throw, and the catch falls back to 60;
        // for example 'abc' gives 60 and '120' gives 120.
        String strTimeout = getValueForParam("timeout(seconds)");
        try
        {
            timeOut = Long.parseLong(strTimeout);



        }
        catch (Exception e) {
            timeOut = 60;



        }

        // 'none' or 'null' in any case clears the key file, which later makes cmdExecToHanaXSCli
        // use password login.
        if(this.privateKeyFile!=null && this.privateKeyFile.length()>0 && (this.privateKeyFile.equalsIgnoreCase("none")||this.privateKeyFile.equalsIgnoreCase("null")))
        {
            this.privateKeyFile="";
        }



        this.cliEndPoint = getValueForParam("cli_endpoint");


        // Only a warning: an empty endpoint is still passed to 'xs login -a' later.
        if(this.cliEndPoint==null || this.cliEndPoint.trim().length() == 0||cliEndPoint.equalsIgnoreCase("null")||cliEndPoint.equalsIgnoreCase("none"))
        {
            String strErrEndPoint = strMethodName+"Hana XS Endpoint url api null or empty " ;
            printOut(strErrEndPoint);
            putWarningMessageToLogfile(strErrEndPoint);
            strArgsPrefix="";
        }
        else
        {
            printOut(strMethodName+"Hana XS Endpoint url api :"+this.cliEndPoint);
        }




        this.osuser = getValueForParam("aluser");
        this.ospassword = getValueForParam("alpassword");

        if(this.osuser==null || this.osuser.trim().length() == 0||osuser.equalsIgnoreCase("null")||osuser.equalsIgnoreCase("none"))
        {
            String strErrOSUser = strMethodName+"Hana XS OS User name is null or empty ";
            printOut(strErrOSUser);
            putWarningMessageToLogfile(strErrOSUser);
            strArgsPrefix="";
        }
        else
        {
            printOut(strMethodName+"Hana XS OS User name :"+this.osuser);
        }

        if(this.ospassword==null || this.ospassword.trim().length() == 0||ospassword.equalsIgnoreCase("null")||ospassword.equalsIgnoreCase("none"))
        {
            String strErrOSPwd = strMethodName+"Hana XS OS password is null or empty ";
            printOut(strErrOSPwd);
            putWarningMessageToLogfile(strErrOSPwd);
            strArgsPrefix="";
        }
        else
        {
            printOut(strMethodName+"Hana XS OS Password  :*******");
        }

        String sshPort = getValueForParam("sshPort");


        // The sshPort string is reset to "22" here, while sshPortNo keeps its initializer value of
        // 22.
        if(sshPort==null || sshPort.trim().length() == 0||sshPort.equalsIgnoreCase("null")||sshPort.equalsIgnoreCase("none"))
        {
            String strErrSSHPort = strMethodName+"SSH port is null or empty ,so assinging 22 default port" ;
            printOut(strErrSSHPort);
            putWarningMessageToLogfile(strErrSSHPort);
            strArgsPrefix="";
            sshPort="22";
        }
        else
        {
            printOut(strMethodName+"Hana XS SSH Port   :"+sshPort);
            strArgsPrefix="";
            try
            {
                // For example '2222' gives 2222, while '22x' throws NumberFormatException and
                // leaves 22.
                this.sshPortNo = Integer.parseInt(sshPort);
            }
            catch (NumberFormatException nfe) {
                this.sshPortNo=22;

            }
            printOut(strMethodName+"Hana XS SSH Port (After parse)  :"+sshPort);
            strMethodName="";
        }

        printOut("host:"+this.host);
        printOut("cliuser:"+this.cliuser);
        printOut("organization_name:"+this.organization_name);
        printOut("space_name:"+this.space_name);
        printOut("xs_path:"+this.xs_path);
        printOut("privateKeyFile:"+this.privateKeyFile);
        // StringTokenizer skips empty tokens but does not trim. So 'dev,,prod' gives [dev, prod],
        // while 'dev, prod' keeps the leading space in ' prod', and that space then goes inside
        // the quoted -s argument.
        if(this.space_name!=null && this.space_name.trim().length() >0 &&!this.space_name.equalsIgnoreCase("null")&&!this.space_name.equalsIgnoreCase("none"))
        {
            StringTokenizer stSepSPSID=new StringTokenizer(this.space_name,",");
            while(stSepSPSID.hasMoreTokens())
            {
                String strSepSpaceName =stSepSPSID.nextToken();
                if(strSepSpaceName!=null && !arrSpaceList.equals(""))
                {
                    arrSpaceList.add(strSepSpaceName);
                    // Also appended to the static list that main walks.
                    arrSpaceListforMainMethod.add(strSepSpaceName);

                }
            }

        }

        printOut("space_name arrSpaceList:"+arrSpaceList);


    }




    /**
     * Expects the result shape of getExecOutputLines: index 0 holds the output lines and index 1
     * the error lines, so a non-empty input needs both. Only the output lines are returned; a null
     * or empty input gives a new empty list.
     */
    ArrayList covertArrayofArrListToArrayList(ArrayList arrofArrList)
    {
        printOut("arrofArrList:"+arrofArrList);
        ArrayList aList = new ArrayList();

        if(arrofArrList!=null && arrofArrList.size()>0)
        {

            ArrayList al_StatusCont = (ArrayList)arrofArrList.get(0);
            ArrayList al_errMsg = (ArrayList)arrofArrList.get(1);
            printOut("al_StatusCont:"+al_StatusCont);
            printOut("al_errMsg:"+al_errMsg);

            // Returns the inner list object itself, not a copy.
            aList = al_StatusCont;
        }

        return aList;
    }


    /**
     * Splits on any of the characters in delimit and drops empty tokens, for example ('ls  -l', '
     * ') gives {ls, -l}, printing each element.
     */
    String[] converttoStringArray(String strcmd,String delimit)
    {
        StringTokenizer st = new StringTokenizer(strcmd,delimit);
        ArrayList al=new ArrayList();

        while (st.hasMoreTokens())
        {
            al.add(st.nextToken());
        }
        String strArray[]=new String[al.size()];

        for(int index=0;index<al.size();index++)
        {

            strArray[index]=(String)al.get(index);

            printOut("strArray"+index+" :"+strArray[index]);
        }
        return strArray;

    }

    /**
     * Passes the whole command as one argument to 'sh -c', so the shell handles the ';' chaining
     * and the single quotes added by shellQuote. This requires sh on the local machine.
     */
    String [] converttoStringArray(String strcmd)
    {
        String strCmdArray[]= new String[3];
        strCmdArray[0]="sh";
        strCmdArray[1]="-c";
        strCmdArray[2]=strcmd;
        printOut("strArray :"+strCmdArray[2]);
        return strCmdArray;
    }


    /**
     * Runs the command on this machine and returns its standard-output lines, or an empty list
     * when the helper returns null or an empty result.
     */
    ArrayList getLocalExec(String strcmd)
    {

        ArrayList aList;

        ArrayList arrofArrList=null;
        String strHanaXSCmd[]=converttoStringArray(strcmd);
        // String literals are interned, so this lock is the same object as the one in
        // cmdExecToHanaXSCli and in any other code locking "SAP"; local and remote runs across all
        // instances wait for each other.
        synchronized("SAP")
        {
            arrofArrList=egUtilities.getExecOutputLines(strHanaXSCmd);
        }
        aList=covertArrayofArrListToArrayList(arrofArrList);

        return aList;

    }


    // Hides the cli password in a command line before it is logged
    String maskPassword(String strCmd)
    {
        if(strCmd==null || this.clipassword==null || this.clipassword.length()==0)
        {
            return strCmd;
        }
        // Matches only the exact form the command builders produce, ' -p ' followed by the quoted
        // password and a space; for example -p 'pw' -o becomes -p ******* -o, and any other
        // spelling stays visible.
        return strCmd.replace(" -p "+shellQuote(this.clipassword)+" ", " -p ******* ");
    }


    // Wraps a value in single quotes so that the shell passes it on as one literal argument
    private static String shellQuote(String strValue)
    {
        // Each embedded quote becomes '\'' (close the quote, add an escaped quote, reopen), so
        // it's turns into 'it'\''s'. String.valueOf turns null into the text null.
        return "'" + String.valueOf(strValue).replace("'", "'\\''") + "'";
    }


    /**
     * Logs in for the given space and logs straight out in one shell line. Returns true only when
     * some line containing 'OK' appears at or after a line containing 'Logging out...'; every
     * other outcome, including exceptions, gives false.
     */
    boolean executeLoginCommand(String strSpaceName)
    {
        try
        {
            boolean blnLoginStatus=false;

            // With ';', logout runs even when login fails. Each value is single-quoted so that
            // spaces or shell metacharacters in it reach xs literally.
            String strHanaXSCmd=this.xs_path+"xs login -a "+shellQuote(this.cliEndPoint)+" -u "+shellQuote(this.cliuser)+" -p "+shellQuote(this.clipassword)+" -o "+shellQuote(this.organization_name)+" -s "+shellQuote(strSpaceName)+" --skip-ssl-validation;"+this.xs_path+"xs logout";
            ArrayList aList=null;


            printOut("strHanaXSCmd:"+maskPassword(strHanaXSCmd));

            // Any cli_location other than 'local' or 'remote' leaves aList null, so nothing runs
            // and the method returns false.
            if(this.cliExecType!=null && this.cliExecType.length()>0 &&this.cliExecType.equalsIgnoreCase("local"))
            {

                aList=getLocalExec(strHanaXSCmd);

                printOut("executeLoginCommand local aList:"+aList);
            }
            else if(this.cliExecType!=null && this.cliExecType.length()>0 &&this.cliExecType.equalsIgnoreCase("remote"))
            {
                // Runs over SSH with the OS account, not the cli account. A null or empty result
                // from the helper leads to false below.
                aList=this.cmdExecToHanaXSCli("ssh",this.host,this.sshPortNo,this.osuser,this.ospassword,strHanaXSCmd);
                printOut("executeLoginCommand Remote aList:"+aList);
            }


            if(aList!=null && aList.size()>0)
            {
                String blnlogout="";
                for(int index=0;index<aList.size();index++)
                {
                    String strcmdstatus=(String)aList.get(index);



                    if(strcmdstatus!=null)
                    {
                        if(strcmdstatus!=null && strcmdstatus.trim().equals(""))
                        {

                        }
                        else
                        {
                            // The 'API endpoint:' line only produces a log message and does not
                            // affect the result.
                            if(strcmdstatus.contains("API endpoint:"))
                            {
                                printOut("login successful");
                            }
                            if(strcmdstatus.contains("Logging out..."))
                            {
                                blnlogout=strcmdstatus;
                            }

                            // blnlogout keeps the last 'Logging out...' line seen, so an 'OK' is
                            // accepted on that same line or on any later line, but never on an
                            // earlier one.
                            if(strcmdstatus.contains("OK") && blnlogout.contains("Logging out..."))
                            {

                                printOut("logout successful");
                                blnLoginStatus=true;
                                break;
                            }

                        }


                    }

                }

            }



            if(blnLoginStatus)
            {
                return true;
            }
            else
            {
                printOut("login failed");
                return false;
            }
        }
        catch (Exception e)
        {
            printOut("Error executeLoginCommand : "+e.getMessage());
            logToErrorFile("ERROR", this.entity, "Exception executeLoginCommand method : "+e.toString());
        }

        return false;
    }
    /**
     * Writes only to standard output, in the form ' >> <reportingName> : <entity>: [ dd/MM/yy
     * hh:mm:ss a ] : >> <text>'.
     */
    public void printOut(String strOutput)
    {
        System.out.println(" >> "+ this.reportingName +" : "+
                this.entity +
                ": [ " + this.mySDF.format(new Date()) + " ] : "
                + ">> " + strOutput);
    }


    /**
     * Executes the command on the host where the cli exists, over SSH
     * (key based when a private key file is configured) or rexec.
     * @return the output lines, or null if the command could not be executed
     */
    ArrayList cmdExecToHanaXSCli(String method,String ip,int port,String username,String password,String strCmdToExecute)
    {
        long btime = new Date().getTime();


        String strMethodName=this.methodNameTemplate("cmdExecToHanaXSCli");
        this.printOut(strMethodName+"Command \""+maskPassword(strCmdToExecute)+ "\""+" "+" execution starts for the Host :"+ip+" , Port :"+port+" with User :"+username);


        ArrayList returndata = null;
        String errorMessage="";

        try
        {
            // 'ssh' and 'rexec' are matched ignoring case; any other method leaves returndata
            // null, which is logged below and gives null.
            if(method.equalsIgnoreCase("ssh"))
            {
                String strCommand1=null;
                String strCommand2=null;
                this.printOut("cmdExecToHanaXSCli ssh");
                long btime_2 = new Date().getTime();

                ArrayList arrofArrList;
                // btime_2 is taken just before the lock, so sync_blocktime below is how long this
                // thread waited for the other runs to finish.
                synchronized("SAP")
                {
                    this.printOut("sync block start "+"cmdExecToHanaXSCli:");
                    long ectime_2 = new Date().getTime();
                    long sync_blocktime=(ectime_2-btime_2);

                    this.printOut("sync block waiting time in "+sync_blocktime+" milliseconds");
                    // Key-based login when a key file is configured; otherwise it uses the call
                    // executeCommandWithHighSecure with the password.
                    if(this.privateKeyFile!=null && this.privateKeyFile.length()>0)
                    {
                        EgJavaSSH  userssh = new EgJavaSSH(ip,port,username,password,"keybased",this.privateKeyFile,timeOut);
                        arrofArrList = userssh.executeCommand(strCmdToExecute);
                    }
                    else
                    {

                        EgJavaSSH userssh = new EgJavaSSH(ip,port,username,password,timeOut);
                        arrofArrList = userssh.executeCommandWithHighSecure(strCmdToExecute);
                    }


                    this.printOut("sync block end "+"cmdExecToHanaXSCli:");

                }
                this.printOut("cmdExecToHanaXSCli data:"+arrofArrList);

                // Index 0 holds the output lines and index 1 the error lines. Error lines are
                // logged, but they do not fail the call when output exists.
                if(arrofArrList!=null)
                {
                    returndata = (ArrayList)arrofArrList.get(0);
                    ArrayList al_errMsg = (ArrayList)arrofArrList.get(1);

                    if(al_errMsg!=null && al_errMsg.size()>0)
                    {
                        strMethodName=this.methodNameTemplate("cmdExecToHanaXSCli");
                        errorMessage=strMethodName+"errorArrayList value greator than zero, so printing Error Message :"+al_errMsg +",And All output :"+returndata;
                        this.printOut(errorMessage);
                        this.putErrorMessageToLogfile(errorMessage);
                    }
                }










            }
            else if(method.equalsIgnoreCase("rexec"))
            {

                returndata=EgRexecUtil.getExecResults(ip, port, username, password, strCmdToExecute);
            }


            // Callers get null both for a failed run and, in the next branch, for empty output, so
            // they cannot tell the two apart.
            if(returndata==null)
            {

                strMethodName=this.methodNameTemplate("cmdExecToHanaXSCli");
                errorMessage=strMethodName+"Could not execute the command, Please verify the username/password or network ";
                this.putErrorMessageToLogfile(errorMessage);
                this.printOut(errorMessage);
                return null;
            }
            else if(returndata.size()==0)
            {

                strMethodName=this.methodNameTemplate("cmdExecToHanaXSCli");
                errorMessage=strMethodName+" ArrayList size is  less than zero   "+maskPassword(strCmdToExecute)+ " for "+ this.targetHost;
                this.putErrorMessageToLogfile(errorMessage);
                this.printOut(errorMessage);
                return null;
            }


        }
        catch (Exception e)
        {

            strMethodName=this.methodNameTemplate("cmdExecToHanaXSCli");
            errorMessage=strMethodName+"Problem while executing the command "+maskPassword(strCmdToExecute)+ " for "+ this.targetHost;
            this.putErrorMessageToLogfile(errorMessage);
            this.printOut(errorMessage);
            printOutStackTrace("",e);
            returndata = null;
        }

        long etime = new Date().getTime();
        long timetaken=(etime-btime);

        this.printOut(strMethodName+"Command \""+maskPassword(strCmdToExecute)+ "\""+" "+" execution ends for the Host :"+ip+" , Port :"+port+" with User :"+username);
        errorMessage=strMethodName+" Total time(millis) took to execute "+timetaken+"  for the command  "+strCmdToExecute;

        return returndata;
    }


    /**
     * Turns the full stack trace into text through a StringWriter and writes it to the error file
     * (not to standard output) as '[StackTrace] :<description> :<trace>'; if that capture fails,
     * it falls back to e.toString().
     */
    public void printOutStackTrace(String description, Exception e)
    {
        String exceptionDetails = null;
        exceptionDetails = "[StackTrace] :" + description + " :";
        StringWriter stringWriter = null;
        String exceptionStr = null;
        try
        {
            stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            exceptionStr = stringWriter.toString();
            printWriter.close();
        }
        catch (Exception err)
        {
            exceptionStr = e.toString();
        }
        this.putErrorMessageToLogfile(exceptionDetails + exceptionStr);
    }

    /**
     * Both log helpers pass a level tag and '<reportingName> : <entity>' as the source to
     * logToErrorFile.
     */
    public void putErrorMessageToLogfile(String strErrMsg)
    {
        logToErrorFile("ERROR :", this.reportingName + " : " + this.entity, strErrMsg);
    }
    /**
     * For example 'cmdExecToHanaXSCli' becomes '[cmdExecToHanaXSCli] :'.
     */
    protected String methodNameTemplate(String strMethodName)
    {
        return "[" + strMethodName + "] :";
    }

    public void putWarningMessageToLogfile(String strWarnMsg)
    {
        logToErrorFile("WARNING :", this.reportingName + " : " + this.entity, strWarnMsg);
    }






}
