/*
 * Polls one MQ queue manager and turns the state of five of its parts (the queue manager, channel
 * initiator, publish/subscribe, command server and listener) into threshold numbers. These are
 * reported as one list keyed by the queue manager name. The constructor reads the test parameters
 * and picks one of two paths: PCF requests over a client connection in checkStatus, or the dspmq,
 * runmqsc and dspmqcsv tools run and parsed by the three-argument debugComputeMeasures.
 * computeMeasures dispatches on useMqPcfAPI, which setCMDParametersforDspMQ can switch back to
 * PCF. The connection objects live in fields that endPcf closes and clears.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.pcf.PCFException;
import com.ibm.mq.pcf.PCFMessage;
import com.ibm.mq.pcf.PCFMessageAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each instance watches one queue manager. The list it reports always holds five values in one
 * order: queue manager, channel initiator, pub/sub, command server, listener.
 */
public class WsMqAllStTest  extends GenericTest
{
	/**
	 * Connection settings read once in the constructor. They are handed to setAttributes at the
	 * start of every PCF poll, so a change needs a new instance.
	 */
	String user = null;
	String pass = null;
	int port ;
        String conn = null;
        public Hashtable messageHash = new Hashtable();
        private final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
        /**
         * Formats the timestamp that every print and log helper puts in front of its line:
         * month/day/year, then 24-hour time with seconds.
         */
        private final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);


	String logMessage = null;
	/** Queue manager name not available Error message */
	private static final String QMANAGER_NAME_NOT_AVAILABLE_ERROR_MESSAGE = "QManager home not available ,";
	/**
	 * Set by createInstance in setCMDParametersforDspMQ. Later used for the OS name check and for
	 * running chmod on the AIX helper scripts.
	 */
	EgUtilities egu;

    /**
     * Command-line settings filled by setCMDParametersforDspMQ. mq_home is normalised per OS,
     * runmqscLocation is mq_home plus bin/ with forward slashes, and sys_OS is the upper-cased
     * os.name that selects shell syntax and thread constructor.
     */
    private String mq_home = "";
    private String queueManagerName = null;
    private String sys_OS = "";
    private String envp[] = new String[2];
    private String runmqscLocation = "";

    /**
     * Full command lines rebuilt on every command-line poll for the current OS. Each one is run
     * through getOutputValue and its output parsed into one of the five values.
     */
    private String cmdForDspMq = "";
    private String cmdForQMStatus = "";
    private String cmdForPubSubStatus = "";
    private String cmdForListnerStatus = "";
    private String cmdForCommandServertatus = "";

    String qmgr = null;
    /**
     * isValidMqHome rejects any MQ home character whose code is below this value, that is every
     * control character.
     */
    private static final int ASCII_CODE_FOR_SPACE = 32;

    private static final String SPACE = new String(" ");

    /**
     * Tool names appended directly to runmqscLocation, which already ends in a slash, to form the
     * program paths in the command lines.
     */
    private final static String RUNMQSC = "runmqsc";
    private final static String DSPMQ = "dspmq";

    private final static String HYPEN_M = "-m";
    private final static String DSPMQCSV = "dspmqcsv";

    /**
     * Seconds each external command may run. The timeout(seconds) parameter replaces it, and a
     * missing or non-numeric value restores this default.
     */
    private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;
    protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

    /**
     * True selects the PCF path. The constructor may clear it from execution_type, and
     * setCMDParametersforDspMQ sets it back when the command inputs are missing or rejected.
     */
    boolean useMqPcfAPI = true;


    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";
    protected static final String INFO = "INFO     ";
    protected static final String WARNING = "WARNING  ";

    protected static final String TEST_NAME = "WsMqAllStTest";
    protected static final String LOG_FILE_NAME = TEST_NAME + "Log";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME + "LogSizeLimitInMB";

    /**
     * One debug log file under the install directory, shared by every instance through the static
     * debugLogToFile. It is rotated to the same name with .1 appended once it reaches the limit.
     */
    protected static final String DEBUG_LOG_ABSOLUTE_PATH = new StringBuffer().append(EgInstallInfo.getInstallDir()).
                                                            append("/agent/logs/").append(LOG_FILE_NAME).
                                                            toString();

    /**
     * Used to convert the 'MB to bytes'
     */
    protected static final double MB_TO_BYTES = 1024 * 1024;

    /**
     * Default size (in MB) of the test log file.
     */
    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0;

    /**
     * printOut and the three put...Logfile helpers write to the debug file only while this is
     * above zero. The default of 0 therefore keeps those helpers off the debug file.
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
    //pcf classes
    PCFMessageAgent pcfmessageagent = null;
    /**
     * Opened in checkStatus for one poll and released by endPcf. endPcf sets both fields back to
     * null, so the next poll starts with fresh objects.
     */
    MQQueueManager qMgr = null;

    /**
     * AIX helper scripts are kept in the agent bin directory. The constructor writes them, and the
     * AIX command lines run them with the runmqsc path and queue manager name as arguments.
     */
    String aixScriptInstallLocation = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/bin/").toString();
    String chinitScriptName = "eg_chinit_disp_wmq.sh";
    String pubsubScriptName = "eg_pubsub_disp_wmq.sh";
    String listenerScriptName = "eg_listener_disp_wmq.sh";

    /**
     * MQSC command texts written into the AIX script bodies. The same wording appears literally in
     * the echo pipes built for other systems.
     */
    String DISPLAY_QMSTATUS_STATUS_CHINIT = "DISPLAY QMSTATUS STATUS CHINIT";
    String DISPLAY_PUBSUB_STATUS = "DISPLAY PUBSUB STATUS";
    String DISPLAY_LSSTATUS = "DISPLAY LSSTATUS(*) STATUS PORT";





	/**
	 * Reads every test parameter and must run before any poll, because it fixes the path. It
	 * parses portNo (non-numeric text throws here), defaults the channel and maps execution_type
	 * to useMqPcfAPI. On the command path it prepares settings and AIX scripts, then applies the
	 * FFST setting.
	 */
	public WsMqAllStTest(String args[])
	{
		super(args);

		port = Integer.parseInt(portNo);
		String methodPrefix = methodNameTemplate("Constructor");
		isNewDynamicInfoTest = true;

		conn = getValueForParam("serverConnChannel");
                // A missing channel parameter or the literal none, in any case, falls back to the
                // default server-connection channel SYSTEM.DEF.SVRCONN.
                if(conn ==null || conn.equalsIgnoreCase("none"))
                {
                    conn = "SYSTEM.DEF.SVRCONN";
                }
		user = getValueForParam("user");
		pass = getValueForParam("password");

                String executionType = getValueForParam("execution_type");
                printOut(methodPrefix+"executionType  "+executionType);

                // A blank or missing execution_type leaves useMqPcfAPI at its default true. For
                // example pcf, yes or none keep PCF; cli, dspmq, n or false pick the command line;
                // an unknown word such as shell also keeps PCF.
                if(executionType != null && executionType.trim().length() > 0)
                {
                    if(executionType.equalsIgnoreCase("none") || executionType.equalsIgnoreCase("null")||executionType.equalsIgnoreCase("yes")||executionType.equalsIgnoreCase("y")|| executionType.equalsIgnoreCase("true")||executionType.equalsIgnoreCase("pcf_api")||executionType.equalsIgnoreCase("pcf")||executionType.equalsIgnoreCase("api"))
                    {
                        useMqPcfAPI = true;
                    }
                    else if(executionType.equalsIgnoreCase("no") ||executionType.equalsIgnoreCase("n")|| executionType.equalsIgnoreCase("false")||executionType.equalsIgnoreCase("dspmq")||executionType.equalsIgnoreCase("cli")||executionType.equalsIgnoreCase("dsp_mq"))
                    {
                        useMqPcfAPI = false;
                    }
                    else
                    {
                        useMqPcfAPI = true;
                    }
                }

                printOut(methodPrefix+"executionType  "+executionType+" ,useMqPcfAPI :"+useMqPcfAPI);

                if(!useMqPcfAPI)
                {
                    printOut(methodPrefix+"executionType  "+executionType+" ,useMqPcfAPI :"+useMqPcfAPI+" ,Calling setCMDParametersforDspMQ method ");

                    // Fills mq_home, the queue manager name, the timeout and runmqscLocation for
                    // the command lines. It may set useMqPcfAPI back to true when an input is
                    // missing or rejected.
                    setCMDParametersforDspMQ();

                    if(egu.getOSName().equalsIgnoreCase("AIX"))
                    {
                            printOut(methodPrefix+"AIX OS MQ QUEUE MANAGER ");
                            boolean isScriptCreated = false;

                            // Each script is written only when its file is absent. A false result
                            // is only logged and construction carries on with the next script.
                            isScriptCreated = createScriptForAIX(chinitScriptName,DISPLAY_QMSTATUS_STATUS_CHINIT);
                            if(isScriptCreated)
                            {
                                    printOut(methodPrefix+"AIX : script created successfully "  +" : "+chinitScriptName+" with the command "+DISPLAY_QMSTATUS_STATUS_CHINIT+" in the location :"+aixScriptInstallLocation);
                            }
                            else
                            {
                                    printOut(methodPrefix+"AIX : script failed to create "  +" : "+chinitScriptName+" with the command "+DISPLAY_QMSTATUS_STATUS_CHINIT+" in the location :"+aixScriptInstallLocation);
                            }

                          isScriptCreated = createScriptForAIX(pubsubScriptName,DISPLAY_PUBSUB_STATUS);
                            if(isScriptCreated)
                            {
                                    printOut(methodPrefix+"AIX : script created successfully "  +" : "+pubsubScriptName+" with the command "+DISPLAY_PUBSUB_STATUS+" in the location :"+aixScriptInstallLocation);
                            }
                            else
                            {
                                    printOut(methodPrefix+"AIX : script failed to create "  +" : "+pubsubScriptName+" with the command "+DISPLAY_PUBSUB_STATUS+" in the location :"+aixScriptInstallLocation);
                            }

                            isScriptCreated = createScriptForAIX(listenerScriptName,DISPLAY_LSSTATUS);
                            if(isScriptCreated)
                            {
                                    printOut(methodPrefix+"AIX : script created successfully "  +" : "+listenerScriptName+" with the command "+DISPLAY_LSSTATUS+" in the location :"+aixScriptInstallLocation);
                            }
                            else
                            {
                                    printOut(methodPrefix+"AIX : script failed to create "  +" : "+listenerScriptName+" with the command "+DISPLAY_LSSTATUS+" in the location :"+aixScriptInstallLocation);
                            }
                    }
                }

                //Here we read the FFST suppress setting from the eg_tests.ini file and set it as a system property for MQ to suppress the FFST log
                String egTestsIniPath = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/config/eg_tests.ini").toString();
                // The value comes from the AGENT_SETTINGS section of the agent's eg_tests.ini. A
                // non-empty value is trimmed and copied into a system property, which is JVM-wide
                // and so applies to the whole process, not just this test.
                IniFile iniFile = new IniFile(egTestsIniPath, false);
                String ffstSuppressValue = iniFile.getValue("AGENT_SETTINGS", "ffst.suppress");

                if(ffstSuppressValue != null && ffstSuppressValue.length() > 0)
                {
                    ffstSuppressValue = ffstSuppressValue.trim();
                    System.out.println(entity +" : " + reportingName  +" ffst.suppress value  : "+ffstSuppressValue);
                    System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress",ffstSuppressValue);
                }
	}

	/**
	 * Five zeros, one per measure in the usual order. debugComputeMeasures reports them for a
	 * queue manager whose status list came back empty.
	 */
	ArrayList defMeasures()
	{
           ArrayList measureArrLst = new ArrayList();
           measureArrLst.add(new Double(0.0));
           measureArrLst.add(new Double(0.0));
           measureArrLst.add(new Double(0.0));
           measureArrLst.add(new Double(0.0));
           measureArrLst.add(new Double(0.0));
           return measureArrLst;
	}

	/**
	 * PCF poll: runs checkStatus once and reports the list stored for each queue manager name.
	 * With useAddnewWhenNoData true (standalone main) lists are only logged; with false
	 * (computeMeasures) each is passed to addNewMeasure.
	 */
	public void debugComputeMeasures(Hashtable oldSampleValue, boolean useAddnewWhenNoData)
	{
	     Hashtable newSampleValue =new Hashtable();
             String methodPrefix = methodNameTemplate("debugComputeMeasures");

             printOut(methodPrefix+"Host :"+ targetHost+",Port :"+port+",Channel :"+conn+",User :"+user );

            Hashtable statusData = checkStatus();
            if(statusData != null && !statusData.isEmpty() && statusData.size() > 0)
            {
                    printOut(methodPrefix + " Data is not null ");
            }
            else
            {
                    printOut(methodPrefix + " Data is null ");
                    // Only a null table ends the call here. An empty table falls through and the
                    // key loop below runs zero times, so nothing is reported either way.
                    if(statusData == null)
                    {
                        return;
                    }
            }
            ArrayList al = null;
            Enumeration keys = statusData.keys();
            while(keys.hasMoreElements())
            {
                    String qmgr = (String)keys.nextElement();
                    al = (ArrayList)statusData.get(qmgr);
                    // checkStatus stores a five-element list, so the default branch is taken only
                    // if an empty list appears.
                    if(al != null && !al.isEmpty() && al.size() != 0)
                    {
                            newSampleValue.put(qmgr, al);
                            if(!useAddnewWhenNoData)
                            {
                                // addNewMeasure runs only when useAddnewWhenNoData is false, which
                                // is how computeMeasures calls this overload.
                                addNewMeasure(qmgr, al);
                            }
                            printOut(methodPrefix +" Queue manager name :"+qmgr+ ", Meaure ArrayList "+al);
                    }
                    else
                    {
                            if(!useAddnewWhenNoData)
                            {
                                // An empty list is still reported, as five zeros, so the queue
                                // manager keeps a row.
                                addNewMeasure(qmgr, defMeasures());
                            }
                            printOut(methodPrefix +" Queue manager name :"+qmgr+",addding default meaures");

                    }
            }
	}

	/**
	 * Standalone entry point: runs one poll on the path chosen by the constructor. Both calls pass
	 * true for useAddnewWhenNoData, so results are only logged and never reach addNewMeasure.
	 */
	public static void main(String[] args)
	{
		//This is for decrypting password while running as standalone ...
		for (int i=0 ;i < args.length; i++)
		{
			// The value after -password is replaced in args by its decrypted form before the
			// constructor reads it. The break means only the first -password is handled.
			if (args[i].equalsIgnoreCase("-password"))
			{
				String encrypt_pwd = (String)args[i+1];
				String password = com.eg.EgCrypt.decrypt(encrypt_pwd); // decrypt
				// Text from the first ~EG~ onward is dropped; for example a decrypted value
				// abc~EG~xyz becomes abc.
				if (password.indexOf("~EG~") != -1)  // removing EG SEPARATOR ~EG~ from the password.
				{
						password = password.substring(0,password.indexOf("~EG~"));
				}
				args[i+1] = password;
				break;
			}
		}

		WsMqAllStTest tInstance = new WsMqAllStTest(args);
		try
		{
                    Hashtable oldSampleValue = new Hashtable();

                    // The flag is read after construction, so a fallback set by
                    // setCMDParametersforDspMQ already applies here.
                    if(tInstance.useMqPcfAPI)
                    {
                        tInstance.debugComputeMeasures(oldSampleValue,true);
                    }
                    else
                    {
                        tInstance.debugComputeMeasures(oldSampleValue,true,true);
                    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Per-poll entry point: dispatches on useMqPcfAPI and passes false as useAddnewWhenNoData so
	 * results reach addNewMeasure. It then logs the elapsed time.
	 */
	public void computeMeasures(Hashtable oldSampleValue)
	{
            // Wall-clock start; the difference with TA below is logged in milliseconds and covers
            // the whole poll, including command or network waits.
            long TB = System.currentTimeMillis();

            String methodPrefix = methodNameTemplate("computeMeasures");

            if(!useMqPcfAPI)
            {
                printOut(methodPrefix+"Calling CMD option ");
                debugComputeMeasures(oldSampleValue,false,true);
            }
            else
            {
                printOut(methodPrefix+"Calling PCF API  option ");
                debugComputeMeasures(oldSampleValue,false);
            }

            long TA = System.currentTimeMillis();
            printOut(methodPrefix+"Total time to complete  "+(TA-TB)+".ms");
	}

	/**
	 * Connects as an MQ client and sends four PCF inquiries in order: queue manager name, pub/sub
	 * status, queue manager status, listener status. It returns a table mapping the name to its
	 * five values. A failure before the listener step returns null; a listener failure is only
	 * logged. The finally block calls endPcf on every exit.
	 */
	public Hashtable checkStatus()
	{
            Hashtable newSampleValue =new Hashtable();
            String methodPrefix = methodNameTemplate("checkStatus");

            Hashtable connectionProperties  = setAttributes(targetHost, port, conn, user, pass);

            // Reset so that endPcf, called on every failure path below, acts only on objects
            // created in this call.
            pcfmessageagent = null;
            qMgr = null;

            // -5 marks a code not read yet. Every status mapper returns 0.0 for it, because it
            // matches none of their listed codes.
            int qmgrStatus = -5;
            int chinitStatus =-5;
            int commandStatus =-5;
            int listenerStatus =-5;

            try
            {
                try
                {
                    // No queue manager name is passed here. The name used as the result key is the
                    // one read back from the first inquiry.
                    qMgr = new MQQueueManager(null, connectionProperties);

                    printOut(methodPrefix + " QManager object  :"+qMgr);
                }
                catch (PCFException pcfe)
                {
                    // exceptionSource is cast to the response messages, and each one is logged
                    // before the connection is closed and null returned.
                    PCFMessage[] msgs = (PCFMessage[]) pcfe.exceptionSource;
                    for (int cnt = 0; cnt < msgs.length; cnt++)
                    {
                         printOut(methodPrefix+"  "+ msgs[cnt].toString());
                    }
                    logMessage = methodPrefix+"PCFException  while create MQQueuemanager object";
                    printOutStackTrace(logMessage, pcfe);
                    logMessage = null;

                    endPcf();
                    return null;
                }
                catch (MQException me)
                {
                    logMessage = methodPrefix+"Exception  while create MQQueuemanager object";
                    printOutStackTrace(logMessage, me);
                    logMessage = null;

                    endPcf();
                    return null;
                }
                catch(Exception e)
                {
                    logMessage = methodPrefix+"General exception caused while create MQQueuemanager object";
                    printOutStackTrace(logMessage, e);
                    logMessage = null;

                    endPcf();
                    return null;
                }

                // A null object ends the poll the same way an exception would: the connection is
                // closed and null is returned.
                if(qMgr == null)
                {
                    printOut(methodPrefix+" Qmanager instance  is null, so returning with null data");
                    endPcf();
                    return null;
                }
                try
                {
                    // The agent sends its requests over the already open queue manager connection.
                    // It must be created after qMgr, and endPcf closes it before qMgr.
                    pcfmessageagent = new PCFMessageAgent(qMgr);
                }
                catch(PCFException pcfe)
                {
                    PCFMessage[] msgs = (PCFMessage[]) pcfe.exceptionSource;
                    for (int cnt = 0; cnt < msgs.length; cnt++)
                    {
                         printOut(methodPrefix+"  "+ msgs[cnt].toString());
                    }

                    logMessage = methodPrefix+"PCFException  while create PCFMessageAgent object";
                    printOutStackTrace(logMessage, pcfe);
                    logMessage = null;

                    endPcf();
                    return null;
                }
                catch(MQException me)
                {
                    logMessage = methodPrefix + "MQException  while create PCFMessageAgent object";
                    printOutStackTrace(logMessage, me);
                    logMessage = null;

                    endPcf();
                    return null;
                }
                catch(Exception e)
                {
                    logMessage = methodPrefix+"General exception caused while create PCFMessageAgent object";
                    printOutStackTrace(logMessage, e);
                    logMessage = null;

                    endPcf();
                    return null;
                }

                if(pcfmessageagent == null)
                {
                    printOut(methodPrefix+" pcfmessageagent is null, so returning with null data");
                    endPcf();
                    return null;
                }

                String qmgrName = null;

                //for qm name
                int[] queueNames = new int[1];
                int attr = 2015;   // Attribute selecting the queue manager name .
                queueNames[0] = attr;

                PCFMessage inquireQMgr = null;

                try
                {
                    // Builds the name inquiry; queueNames carries the single attribute id held in
                    // attr, so only that attribute is asked for.
                    inquireQMgr = new PCFMessage(2);
                    inquireQMgr.addParameter(1001, queueNames);
                }
                catch(Exception e)
                {
                    logMessage = methodPrefix+"Unable to Inquire Qmanagers ";
                    printOutStackTrace(logMessage, e);
                    logMessage = null;

                    endPcf();
                    return null;
                }

                try
                {
                    // Only the first reply message is read. Each parameter whose id equals attr
                    // yields the trimmed name, so a reply without it leaves qmgrName null and is
                    // caught by the check below.
                    PCFMessage[] thePcfMsg = pcfmessageagent.send(inquireQMgr);

                    // Getting all attributes for this object
                    Enumeration en = thePcfMsg[0].getParameters();

                    while (en.hasMoreElements())
                    {
                         PCFParameter pcfParameter = (PCFParameter) en.nextElement();

                         if (pcfParameter.getParameter() == attr)
                         {
                            qmgrName = ((String) pcfParameter.getValue()).trim();
                         }
                    }
                }
                catch(PCFException pcfe)
                {
                    PCFMessage[] pcfmsgs = (PCFMessage[]) pcfe.exceptionSource;
                    for (int cnt = 0; cnt < pcfmsgs.length; cnt++)
                    {
                        logToErrorFile("ERROR",methodPrefix+ entity +":" + reportingName, "Unable to discover Qmanagers  "+ pcfmsgs[cnt].toString());
                        printOut(methodPrefix +" "+ pcfmsgs[cnt].toString());
                    }
                    logMessage = methodPrefix+"Unable to discover Qmanagers  ";
                    printOutStackTrace(logMessage, pcfe);
                    logMessage = null;

                    endPcf();
                    return null;
                }
                catch(Exception e)
                {
                    logMessage = methodPrefix+"Unable to discover Qmanagers  ";
                    printOutStackTrace(logMessage, e);
                    logMessage = null;
                    endPcf();
                    return null;
                }

                // Without a name there is no key for the result table, so the poll ends here with
                // a warning and null.
                if(qmgrName == null)
                {
                    logMessage = methodPrefix+"Could not get the Qmanager name details   ";
                    putWarningMessageToLogfile(logMessage);
                    printOut(logMessage);
                    logMessage = null;

                    endPcf();
                    return null;
                }

                //for pubsub status
                PCFMessage pubsuStatus = null;
                try
                {
                    // Builds the pub/sub request. pubSubCode stays -5 if no reply parameter has a
                    // name reading MQIACF_PUBSUB_STATUS, and getPubSubStatus maps -5 to 0.0.
                    pubsuStatus = new PCFMessage(185);
                    pubsuStatus.addParameter(1318, new int[] { 1009 });
                }
                catch(Exception e)
                {
                     logMessage = methodPrefix+"Unable to Inquire Qmanagers ";
                     printOutStackTrace(logMessage, e);
                     logMessage = null;
                     endPcf();
                    return null;
                }

                int pubSubCode = -5;
                try
                {
                    PCFMessage[] thePcfMsg = pcfmessageagent.send(pubsuStatus);

                    // Getting all attributes for this object
                    Enumeration en = thePcfMsg[0].getParameters();

                    while (en.hasMoreElements())
                    {
                        PCFParameter pcfParameter = (PCFParameter) en.nextElement();
			printOut(methodPrefix+" MQIACF_ALL   :"+pcfParameter.getParameterName()+"\t"+pcfParameter.getValue());
                        // Parameters are matched by name text, skipping missing names and the
                        // literal null. The value is turned into a string and parsed, so a
                        // non-numeric value throws and the catch below ends the poll with null.
                        if(pcfParameter.getParameterName() != null && !(pcfParameter.getParameterName().equalsIgnoreCase("null")))
                        {
                            if(pcfParameter.getParameterName().equalsIgnoreCase("MQIACF_PUBSUB_STATUS"))
                            {
			        printOut(methodPrefix+" MQIACF_PUBSUB_STATUS   :"+pcfParameter.getParameterName()+"\t"+pcfParameter.getValue());
                                pubSubCode = Integer.parseInt(pcfParameter.getValue()+"");
			    }
			}
                    }

                }
                catch(PCFException pcfe)
                {
                    PCFMessage[] pcfmsgs = (PCFMessage[]) pcfe.exceptionSource;
                    for (int cnt = 0; cnt < pcfmsgs.length; cnt++)
                    {
                        logToErrorFile("ERROR",methodPrefix+ entity +":" + reportingName, "Unable to discover Qmanagers  "+ pcfmsgs[cnt].toString());
                        printOut(methodPrefix +" "+ pcfmsgs[cnt].toString());
                    }
                    logMessage = methodPrefix+"Unable to discover Qmanagers  ";
                    printOutStackTrace(logMessage, pcfe);
                    logMessage = null;

                    endPcf();
                    return null;
                }
                catch(Exception e)
                {
                    logMessage = methodPrefix+"Unable to discover Qmanagers  ";
                    printOutStackTrace(logMessage, e);
                    logMessage = null;

                    endPcf();
                    return null;
                }

                //Inquiring QM status
                PCFMessage qmData = null;

                try
                {
                    // The status inquiry carries no parameters; the three integers come from one
                    // reply.
                    qmData = new PCFMessage(161);
                }
                catch(Exception e)
                {
                     logMessage = methodPrefix+"Unable to Inquire Qmanagers ";
                     printOutStackTrace(logMessage, e);
                     logMessage = null;

                     endPcf();
                    return null;
                }

                try
                {
                    // The first reply message supplies all three codes. Any exception while
                    // sending or reading them ends the poll with null, so no partial list is
                    // reported.
                    PCFMessage[] thePcfMsg = pcfmessageagent.send(qmData);
                    qmgrStatus = thePcfMsg[0].getIntParameterValue(1149);
                    chinitStatus = thePcfMsg[0].getIntParameterValue(1232);
                    commandStatus = thePcfMsg[0].getIntParameterValue(1233);

                    printOut(methodPrefix +" MQIACF_Q_MGR_STATUS   :"+ qmgrStatus);
                    printOut(methodPrefix +" MQIACF_CHINIT_STATUS   : "+ chinitStatus);
                    printOut(methodPrefix +" MQIACF_CMD_SERVER_STATUS   : "+commandStatus);
                }
                catch(PCFException pcfe)
                {
                        PCFMessage[] pcfmsgs = (PCFMessage[]) pcfe.exceptionSource;
                        for (int cnt = 0; cnt < pcfmsgs.length; cnt++)
                        {
                            logToErrorFile("ERROR",methodPrefix+ entity +":" + reportingName, "Unable to discover Qmanagers  "+ pcfmsgs[cnt].toString());
                            printOut(methodPrefix +" "+ pcfmsgs[cnt].toString());
                        }
                        logMessage = methodPrefix+"Unable to discover Qmanagers  ";
                        printOutStackTrace(logMessage, pcfe);
                        logMessage = null;

                        endPcf();
                        return null;
                    }
                catch(Exception e)
                {
                     logMessage = methodPrefix+"Unable to discover Qmanagers  ";
                     printOutStackTrace(logMessage, e);
                     logMessage = null;

                     endPcf();
                     return null;
                }

                printOut(methodPrefix +"  Inquire Listnere status process   ");

                PCFMessage listnerDisplay = null;

                try
                {
                    // Asks for every listener by the * name, with param naming the two fields
                    // wanted.
                    int param[] = { 3554, 1599 };

                    listnerDisplay = new PCFMessage(98);
                    listnerDisplay.addParameter(3554, "*");
                    listnerDisplay.addParameter(1223, param);
                }
                catch(Exception e)
                {
                     logMessage = methodPrefix+"Unable to Inquire Listnere status  ";
                     printOutStackTrace(logMessage, e);
                     logMessage = null;

                     endPcf();
                     return null;
                }

                try
                {
                    // Only the first reply message is read, so when several listeners answer, the
                    // status of the first decides the value.
                    PCFMessage[] thePcfMsg = pcfmessageagent.send(listnerDisplay);
                    listenerStatus = thePcfMsg[0].getIntParameterValue(1599);

                    printOut(methodPrefix +" MQIACH_LISTENER_STATUS   :"+ listenerStatus);

                    printOut(methodPrefix +" MQIACH_LISTENER_STATUS  after changed for threshold :"+ this.getListenerStatus(listenerStatus));
                }
                catch(PCFException pcfe)
                {
                    // Unlike the earlier steps, a failure here does not return. The connection is
                    // closed, listenerStatus stays -5, and the list is still built with a listener
                    // value of 0.0.
                    PCFMessage[] pcfmsgs = (PCFMessage[]) pcfe.exceptionSource;
                    for (int cnt = 0; cnt < pcfmsgs.length; cnt++)
                    {
                        logToErrorFile("ERROR",methodPrefix+ entity +":" + reportingName, "Unable to discover Listener infomation   "+ pcfmsgs[cnt].toString());

                        printOut(methodPrefix +" "+ pcfmsgs[cnt].toString());
                    }
                    logMessage = methodPrefix+"Unable to discover Listener infomation  ";
                    printOutStackTrace(logMessage, pcfe);
                    logMessage = null;

                    endPcf();
                }
                catch(Exception e)
                {
                    logMessage = methodPrefix+"Unable to discover Listener infomation  ";
                    printOutStackTrace(logMessage, e);
                    logMessage = null;

                    endPcf();
                }

                // Each mapper turns a raw code into a threshold value. For example a queue manager
                // code of 2 gives 100.0 and 1 gives 95.0, while unlisted codes give 0.0.
                double dblQManagerStatus = this.getQueueManagerStatus(qmgrStatus);
                double dblChInitStatus = this.getChannelInitiatorStatus(chinitStatus);
                double dblPubSubStatus = this.getPubSubStatus(pubSubCode);
                double dblCommandServerStatus = this.getCmdServerStatus(commandStatus);
                double dblListenerStatus = this.getListenerStatus(listenerStatus);

                ArrayList measureArrLst = new ArrayList();

                // The queue manager value always comes first; the four values added below follow
                // in the order channel initiator, pub/sub, command server, listener.
                measureArrLst.add(new Double(dblQManagerStatus));

                logMessage = methodPrefix+"Queue manager status :   "+ dblQManagerStatus;
                printOut(logMessage);

                logMessage = methodPrefix+"Channel Initiator status :   "+ dblChInitStatus;
                printOut(logMessage);

                logMessage = methodPrefix+"Publish subscribe status :   "+ dblPubSubStatus;
                printOut(logMessage);

                logMessage = methodPrefix+"Command server status :   "+ dblCommandServerStatus;
                printOut(logMessage);

                logMessage = methodPrefix+"Listener status :   "+ dblListenerStatus;
                printOut(logMessage);

                // A queue manager value of 0.0, produced by any code other than 1, 2 or 3,
                // replaces the other four with -5. For example code 4 gives [0.0, -5, -5, -5, -5].
                if(dblQManagerStatus == 0.0)
                {
                    logMessage = methodPrefix+"Queue manager is stopped  ,so passing -5 for the other measures  :   "+dblQManagerStatus;
                    printOut(logMessage);

                    measureArrLst.add(new Double(-5));
                    measureArrLst.add(new Double(-5));
                    measureArrLst.add(new Double(-5));
                    measureArrLst.add(new Double(-5));
                }
                else
                {
                    measureArrLst.add(new Double(dblChInitStatus));
                    measureArrLst.add(new Double(dblPubSubStatus));
                    measureArrLst.add(new Double(dblCommandServerStatus));
                    measureArrLst.add(new Double(dblListenerStatus));
                }

                newSampleValue.put(qmgrName, measureArrLst);
                // Closes with the completed flag, which endPcf only logs. The finally block then
                // calls endPcf again and finds both fields already null.
                endPcf(true);
            }
            catch(Exception e)
            {
                    // An unexpected exception returns the table as it stands. That table is empty
                    // unless the put above already ran, and the finally block still closes the
                    // connection.
                    logMessage = methodPrefix+ "Exception";
                    printOutStackTrace(logMessage, e);
                    endPcf();
                    logMessage = null;
                    return newSampleValue;
            }
	    finally
            {
                logMessage = methodPrefix+ "In finally block ,going to close connections ";
                printOut(logMessage);
                endPcf();
                logMessage = null;
            }
            return newSampleValue;
	}

    /**
     * Maps the PCF queue manager code: 2 gives 100, 1 gives 95, 3 gives 90. Every other code,
     * including the -5 sentinel, gives 0.0, which checkStatus treats as stopped.
     */
    private double getQueueManagerStatus(int statusCode)
    {
        double status = 0.0;

        if(statusCode == 1)
        {
                status = 95.0;
        }
        else if(statusCode == 2)
        {
                status = 100.0;
        }
        else if(statusCode == 3)
        {
                status = 90.0;
        }

        return status;
    }

    /**
     * Codes 2, 1, 3 and 4 give 100, 95, 90 and 85. Code 0 and every other code, including -5, give
     * 0.0.
     */
    private double getChannelInitiatorStatus(int statusCode)
    {
        double status = 0.0;

        if(statusCode == 1)
        {
                status = 95.0;
        }
        else if(statusCode == 2)
        {
                status = 100.0;
        }
        else if(statusCode == 3)
        {
                status = 90.0;
        }
        else if(statusCode == 4)
        {
               status = 85.0;
        }

        else if(statusCode == 0)
        {
               status = 0.0;
        }
        return status;
    }

    /**
     * Unlike the other mappers, code 0 gives 80 rather than 0. The full table is 3 to 100, 4 to
     * 95, 1 to 90, 2 to 85, 0 to 80, 5 to 75 and 6 to 70; anything else, including -5, gives 0.0.
     */
    private double getPubSubStatus(int statusCode)
    {
        double status = 0.0;

        if(statusCode == 1)
        {
                status = 90.0;
        }
        else if(statusCode == 2)
        {
                status = 85.0;
        }
        else if(statusCode == 3)
        {
                status = 100.0;
        }
        else if(statusCode == 4)
        {
               status = 95.0;
        }
        else if(statusCode == 5)
        {
                status = 75.0;
        }
        else if(statusCode == 6)
        {
                status = 70.0;
        }
        else if(statusCode == 0)
        {
               status = 80.0;
        }
        return status;
    }

    /**
     * Only code 2 counts, as 100. Every other code gives 0.0, so there is no in-between value for
     * this measure on the PCF path.
     */
    private double getCmdServerStatus(int statusCode)
    {
        double status = 0.0;

        if(statusCode == 2)
        {
                status = 100.0;
        }
        return status;
    }


    /**
     * Same table as the channel initiator mapper: 2 to 100, 1 to 95, 3 to 90, 4 to 85. Everything
     * else gives 0.0.
     */
    private double getListenerStatus(int statusCode)
    {
        double status = 0.0;

        if(statusCode == 1)
        {
                status = 95.0;
        }
        else if(statusCode == 2)
        {
                status = 100.0;
        }
        else if(statusCode == 3)
        {
                status = 90.0;
        }
        else if(statusCode == 4)
        {
               status = 85.0;
        }
        else if(statusCode == 0)
        {
               status = 0.0;
        }

        return status;
    }


    /**
     * Overload without credentials; it passes null for both, so the userID and password keys are
     * left out.
     */
    public Hashtable setAttributes(String host, int port, String conn)
    {
            return setAttributes(host, port, conn, null, null);
    }

    /**
     * Builds the client connection table given to MQQueueManager. hostname, channel and port are
     * always set; userID and password only when given and not none. Hashtable rejects null values,
     * so a null host or channel throws, gets logged, and the partly filled table is returned.
     */
    public Hashtable setAttributes(String host, int port, String conn, String ID, String pwd)
    {
            String methodPrefix = methodNameTemplate("setAttributes");
            Hashtable connProperties = new Hashtable();

            try
            {
                connProperties.put("hostname", host);

                connProperties.put("channel", conn);

                connProperties.put("port", new Integer(port));


                // User and password are checked separately, so a user without a password is sent
                // on its own and the reverse is also possible.
                if (ID!=null&& !ID.equalsIgnoreCase("none"))
                    connProperties.put("userID", ID);


                if (pwd!=null&& !pwd.equalsIgnoreCase("none"))
                {
                    connProperties.put("password", pwd);
                }
            }
            catch (Exception e)
            {
                 logMessage = methodPrefix+ "Error while add the properties to QManager   ";
                 printOutStackTrace(logMessage, e);
                 logMessage = null;
            }

            return connProperties;
    }

    /**
     * Closes with the not-completed flag; this is the form used on every failure path in
     * checkStatus.
     */
    public boolean endPcf()
    {
        return endPcf(false);
    }


    /**
     * Disconnects the PCF agent first and then the queue manager, and nulls each field even when
     * its disconnect throws, so repeat calls are harmless. Returns true only if both disconnected
     * in this call. A call with both fields already null returns false. hasCompleted is only
     * logged.
     */
    public boolean endPcf(boolean hasCompleted)
    {
        String methodPrefix = methodNameTemplate("endPcf");

        printOut(methodPrefix +"END PCF called ,Flag for completed status is "+hasCompleted);

        boolean isDisconnectedPCF = false;
        boolean isDisconnectedQMGR = false;

        // Each disconnect is tried on its own, so a failing agent disconnect still lets the queue
        // manager disconnect run.
        if (pcfmessageagent!= null)
        {
            try
            {
                pcfmessageagent.disconnect();
                isDisconnectedPCF = true;
            }
            catch (Exception e)
            {
                printOutStackTrace(methodPrefix ,e);
            }
            pcfmessageagent = null;
        }



        if (qMgr != null)
        {
            try
            {
                qMgr.disconnect();
                isDisconnectedQMGR = true;
            }
            catch (Exception e)
            {
                logToErrorFile("ERROR",methodPrefix+entity +":" + reportingName, "Unable to DisConnect Queue Manager ");
                printOut(methodPrefix+"ERROR "+ methodPrefix+entity +":" + reportingName+" Unable to DisConnect Queue Manager ");
                printOutStackTrace(methodPrefix ,e);
            }
            qMgr = null;
        }


        printOut(methodPrefix +"END PCF called , isDisconnectedPCF  Flag :"+isDisconnectedPCF+" ," + " isDisconnectedQMGR Flag  :"+isDisconnectedQMGR);

        if(isDisconnectedPCF && isDisconnectedQMGR)
        {
            return true;
        }

        return false;
    }


	/**
	 * Prepares the command-line path. It checks mq_home and queue_manager_name, reads the timeout
	 * and normalises mq_home for the OS. It then derives runmqscLocation and validates both
	 * inputs. A missing or rejected input sets useMqPcfAPI back to true; other exceptions are
	 * printed and swallowed, keeping fields already set.
	 */
	void setCMDParametersforDspMQ()
	{

        String methodPrefix = methodNameTemplate("setCMDParametersforDspMQ");

        mq_home = getValueForParam("mq_home");

        queueManagerName = getValueForParam("queue_manager_name");

        //Fall back to the PCF API when the MQ home or the queue manager name is not given.

        if(mq_home == null || mq_home.trim().length() == 0 || mq_home.equalsIgnoreCase("none") || mq_home.equalsIgnoreCase("null") || queueManagerName == null || queueManagerName.trim().length() == 0 || queueManagerName.equalsIgnoreCase("none") || queueManagerName.equalsIgnoreCase("null"))
        {
            useMqPcfAPI = true;

            logMessage = methodNameTemplate("setCMDParametersforDspMQ")+"MQ Home or Queue Manager Name from user input is null or none, so using PCF API  to connect the Queue manager ,useMqPcfAPI  flag is "+ useMqPcfAPI;
            putInfoMessageToLogfile(logMessage);
            logMessage = "";
            return;
        }

        egu = egu.createInstance();

            // For example 30 gives a 30-second limit per command, while a missing value or text
            // such as abc gives 60.
            String strCmdTimeOut = getValueForParam("timeout(seconds)");
            if(strCmdTimeOut != null)
            {
                try
                {
                    cmd_time_out = Integer.parseInt(strCmdTimeOut);
                }
                catch(Exception e)
                {
                     cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
                }
            }
            else
            {
                cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
            }

            printOut(methodPrefix +"Time out :"+cmd_time_out);

            // Upper-cased once so the WIN prefix test here and the UNIX, LINUX, SOLARIS and SUNOS
            // checks in executeCommand ignore case.
            sys_OS = (System.getProperty("os.name")).toUpperCase();

            try
            {
                if(sys_OS.trim().startsWith("WIN"))
                {
                    if ((mq_home == null) || (mq_home.equalsIgnoreCase("NULL")) || (mq_home.equalsIgnoreCase("none"))|| mq_home.trim().length() == 0)
                    {
                            //Here if user has not given MQ home for windows,
                            //we take it from the MQ_FILE_PATH environment variable.
                            mq_home =  System.getenv("MQ_FILE_PATH");
                    }

                    // Windows example: C:/IBM/MQ/ becomes C:\IBM\MQ\, then C:\IBM\MQ after the
                    // trailing separator is cut. That gives runmqscLocation C:\IBM\MQ/bin/, which
                    // findAndReplaceString later turns into C:/IBM/MQ/bin/.
                    mq_home = mq_home.trim();
                    mq_home = mq_home.replace('/','\\');

                    if(mq_home.endsWith("\\"))
                    {
                            // Only the final backslash is cut; C:\IBM\MQ\\ would keep one.
                            mq_home = mq_home.substring(0,mq_home.lastIndexOf("\\"));
                    }

                    runmqscLocation = new StringBuffer().append(mq_home).append("/bin/").toString();

                    // A usable name is trimmed here. Otherwise an info line is logged and the name
                    // is left as given for isValidQueueManagerName to judge.
                    if((queueManagerName != null) && !(queueManagerName.equalsIgnoreCase("NULL")) && (!(queueManagerName.equalsIgnoreCase("none"))) && (queueManagerName.length() != 0))
                    {
                        if((queueManagerName != null) && !(queueManagerName.equalsIgnoreCase("NULL")) && !(queueManagerName.equalsIgnoreCase("none")) && (queueManagerName.trim().length() > 0))
                        {
                            queueManagerName = queueManagerName.trim();
                        }
                    }
                    else
                    {
                         putInfoMessageToLogfile(methodNameTemplate("setCMDParametersforDspMQ")+QMANAGER_NAME_NOT_AVAILABLE_ERROR_MESSAGE);
                    }
                }
                else
                {
                    if((mq_home == null) || (mq_home.equalsIgnoreCase("NULL")) || (mq_home.equalsIgnoreCase("none"))|| mq_home.trim().length() == 0)
                    {
                        mq_home = "/opt/mqm/";
		    }

                    mq_home = mq_home.trim();
                    mq_home.replace('\\','/');

                    // The home ends with one slash so bin/ can be appended directly; for example
                    // /opt/mqm becomes /opt/mqm/ and runmqscLocation /opt/mqm/bin/.
                    if(!mq_home.endsWith("/"))
                    {
                        mq_home = new StringBuffer().append(mq_home).append("/").toString();
                    }

                    envp[0]="PATH="+EgInstallInfo.getInstallDir()+"/bin:/bin";
                    envp[1]="LD_LIBRARY_PATH=/usr/lib";

                    runmqscLocation = new StringBuffer().append(mq_home).append("bin/").toString();

                    if((queueManagerName != null) && !(queueManagerName.equalsIgnoreCase("NULL")) && (!(queueManagerName.equalsIgnoreCase("none"))))
                    {
                        if((queueManagerName != null) && !(queueManagerName.equalsIgnoreCase("NULL")) && (!(queueManagerName.equalsIgnoreCase("none"))) && (queueManagerName.trim().length() > 0))
                        {
                            queueManagerName = queueManagerName.trim();
                        }
                    }
                    else
                    {
                        putInfoMessageToLogfile(QMANAGER_NAME_NOT_AVAILABLE_ERROR_MESSAGE);
                    }
                }

            // Turns every backslash into a forward slash, so all command strings share one
            // separator style. A blank location becomes null.
            runmqscLocation = findAndReplaceString(runmqscLocation, "\\", "/");

            // Both values are pasted into shell command lines. A name or home outside the allowed
            // characters switches the test to the PCF path instead of running the tools.
            if(!isValidQueueManagerName(queueManagerName) || !isValidMqHome(mq_home, sys_OS.trim().startsWith("WIN")))
            {
                useMqPcfAPI = true;

                logMessage = methodPrefix+"MQ Home or Queue Manager Name from user input contains characters that cannot be passed to the MQ commands, so using PCF API  to connect the Queue manager ,useMqPcfAPI  flag is "+ useMqPcfAPI;
                putInfoMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }

            printOut(methodPrefix +"runmqsc  Location "+runmqscLocation);
            printOut(methodPrefix +"Queue Manager Name"+queueManagerName);

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }


    /**
     * Replaces every occurrence of searchStr, scanning left to right. Each pass appends the text
     * before the match plus replaceStr, then drops everything up to the end of the match. For
     * example C:\mq\bin/ with backslash to slash gives C:/mq/bin/. Null or blank input returns
     * null; an empty searchStr would loop forever.
     */
    protected String findAndReplaceString(String buf, String searchStr, String replaceStr)
    {
            StringBuffer tempStr = new StringBuffer();
            if((buf == null) || (buf.trim().length() == 0))
            {
                    return null;
            }
            //Loop until no match is found
            while(buf.indexOf(searchStr) > -1)
            {
                    //Picks piece of string on left of searchStr, adds replaceStr then
                    tempStr.append(buf.substring(0,buf.indexOf(searchStr)) + replaceStr);
                    //move cursor to end of searchStr before looking for next match
                    buf = buf.substring(buf.indexOf(searchStr) + searchStr.length(), buf.length());
            }
            // Keeps the text after the last match; without it the tail, such as bin/ in
            // C:\mq\bin/, would be lost.
            if(buf.length() > 0)
            {
                tempStr.append(buf);
            }
            return tempStr.toString();
    }

    /**
     * Accepts 1 to 48 characters drawn from letters, digits, dot, underscore, slash and percent.
     * For example QM1 passes, while QM 1 (with a space), a 49-character name or null fails.
     */
    private boolean isValidQueueManagerName(String name)
    {
            return name != null && name.matches("[A-Za-z0-9._/%]{1,48}");
    }

    /**
     * Rejects null, any character below space, and the shell-special characters listed for
     * non-Windows systems. The Windows command lines wrap the path in double quotes, so only the
     * quote itself is reserved there. For example /opt/m$q fails on Unix but passes on Windows.
     */
    private boolean isValidMqHome(String path, boolean windows)
    {
            if(path == null)
            {
                    return false;
            }
            String reserved = windows ? "\"" : "\"'`$;&|<>()";
            for(int i = 0; i < path.length(); i++)
            {
                    char c = path.charAt(i);
                    if(c < ASCII_CODE_FOR_SPACE || reserved.indexOf(c) >= 0)
                    {
                            return false;
                    }
            }
            return true;
    }


/************************************ CMD Based  section ***********************************/

    public void debugComputeMeasures(Hashtable oldSampleValue, boolean useAddnewWhenNoData , boolean useCMDLineOption)
    {
        // Command-line poll: builds five command lines for the OS and runs each through
        // getOutputValue. It parses each output into a threshold value and reports the five values
        // under the configured queue manager name. useCMDLineOption only selects this overload.
        String methodPrefix = methodNameTemplate("debugComputeMeasures:UseCMD");

        // The command path runs local tools, so an agentless run stops here without reporting
        // anything.
        if(meAgentless)
        {
            printOut(methodPrefix+"Test should run agentbased only ");
            return;
        }

        // On AIX the three runmqsc queries go through the helper scripts, which pipe their echo
        // into $1 $2. For example, with runmqscLocation /usr/mqm/bin/ and QM1, the channel
        // initiator line is <install>/bin/eg_chinit_disp_wmq.sh /usr/mqm/bin/runmqsc QM1.
        if(egu.getOSName().equalsIgnoreCase("AIX"))
        {
            cmdForDspMq =  new StringBuffer().append(runmqscLocation).append(DSPMQ).append(SPACE).append(HYPEN_M)
                                .append(SPACE).append(queueManagerName).toString();

            cmdForQMStatus =  new StringBuffer().append(aixScriptInstallLocation).append(chinitScriptName).append(SPACE).append(runmqscLocation).
	                            append(RUNMQSC).append(SPACE).append(queueManagerName).toString();

            cmdForPubSubStatus =  new StringBuffer().append(aixScriptInstallLocation).append(pubsubScriptName).append(SPACE).append(runmqscLocation).
	                            append(RUNMQSC).append(SPACE).append(queueManagerName).toString();

            cmdForCommandServertatus = new StringBuffer().append(runmqscLocation).append(DSPMQCSV)
                                .append(SPACE).append(queueManagerName).toString();

            cmdForListnerStatus =  new StringBuffer().append(aixScriptInstallLocation).append(listenerScriptName).append(SPACE).append(runmqscLocation).
	                            append(RUNMQSC).append(SPACE).append(queueManagerName).toString();
        }
        else if(sys_OS.trim().startsWith("WIN"))
        {
            // Windows program paths are wrapped in double quotes so a home containing spaces stays
            // one program path. The MQSC text is echoed without quotes into runmqsc.
            cmdForDspMq =  new StringBuffer().append("\"").append(runmqscLocation).append(DSPMQ).append("\"").append(SPACE).append(HYPEN_M)
                                .append(SPACE).append(queueManagerName).toString();

            cmdForQMStatus =  new StringBuffer().append("echo DISPLAY QMSTATUS STATUS CHINIT |\"").append(runmqscLocation).
	                            append(RUNMQSC).append("\"").append(SPACE).append(queueManagerName).toString();

            cmdForPubSubStatus =  new StringBuffer().append("echo DISPLAY PUBSUB STATUS |\"").append(runmqscLocation).
	                            append(RUNMQSC).append("\"").append(SPACE).append(queueManagerName).toString();

            cmdForCommandServertatus = new StringBuffer().append("\"").append(runmqscLocation).append(DSPMQCSV)
                                .append("\"").append(SPACE).append(queueManagerName).toString();

            cmdForListnerStatus =  new StringBuffer().append("echo DISPLAY LSSTATUS(*) STATUS PORT|\"").append(runmqscLocation).
	                            append(RUNMQSC).append("\"").append(SPACE).append(queueManagerName).toString();
        }
        else
        {
            // Other systems pipe a quoted echo into runmqsc. For example /opt/mqm/bin/ and QM1
            // give echo "DISPLAY PUBSUB STATUS" |/opt/mqm/bin/runmqsc QM1 and /opt/mqm/bin/dspmq
            // -m QM1.
            cmdForDspMq =  new StringBuffer().append(runmqscLocation).append(DSPMQ).append(SPACE).append(HYPEN_M)
                                .append(SPACE).append(queueManagerName).toString();

            cmdForQMStatus =  new StringBuffer().append("echo \"DISPLAY QMSTATUS STATUS CHINIT\" |").append(runmqscLocation).
	                            append(RUNMQSC).append(SPACE).append(queueManagerName).toString();

            cmdForPubSubStatus =  new StringBuffer().append("echo \"DISPLAY PUBSUB STATUS\" |").append(runmqscLocation).
	                            append(RUNMQSC).append(SPACE).append(queueManagerName).toString();

            cmdForCommandServertatus = new StringBuffer().append(runmqscLocation).append(DSPMQCSV)
                                .append(SPACE).append(queueManagerName).toString();

            cmdForListnerStatus =  new StringBuffer().append("echo \"DISPLAY LSSTATUS(*) STATUS PORT\" |").append(runmqscLocation).
	                            append(RUNMQSC).append(SPACE).append(queueManagerName).toString();
        }

        printOut(methodPrefix +"cmdForQMStatus  "+cmdForQMStatus);
        printOut(methodPrefix +"cmdForPubSubStatus  "+cmdForPubSubStatus);

        printOut(methodPrefix +"cmdForDspMq  "+cmdForDspMq);
        printOut(methodPrefix +"cmdForDspMqCsv  "+cmdForCommandServertatus);
	printOut(methodPrefix +"cmdForListnerStatus  "+cmdForListnerStatus);

        // The five commands run one after another, each allowed up to cmd_time_out seconds. A null
        // list means no output, error output or a failed run, and the parsing below turns that
        // into -5.
        ArrayList displayOutputValue = this.getOutputValue(cmdForDspMq,true);
        printOut(methodPrefix +"Display MQ  arraylist  :"+displayOutputValue);

        ArrayList pubsubOutputValue = this.getOutputValue(cmdForPubSubStatus,true);
        printOut(methodPrefix +"PubSub status  arraylist  :"+pubsubOutputValue);

        ArrayList qmgrOutputValue = this.getOutputValue(cmdForQMStatus,true);
        printOut(methodPrefix +"Queue manager status  arraylist  :"+qmgrOutputValue);

        ArrayList commandOutputValue = this.getOutputValue(cmdForCommandServertatus,true);
        printOut(methodPrefix +"Command  status  arraylist  :"+commandOutputValue);

	ArrayList listenerOutputValue = this.getOutputValue(cmdForListnerStatus,true);
        printOut(methodPrefix +"Listner status  arraylist  :"+listenerOutputValue);

        String line = "";
        String tempLine = "";
        String token = "";
        String message = "";
        String value = "";

        // Starting values decide the result when an output has no matching line: -5 for queue
        // manager, pub/sub and listener, 0 for channel initiator and command server. A null or
        // empty output sets the value to -5 instead.
        double dblQManagerStatus = -5;

	double dblPubSubStatus = -5;

	double dblChInitStatus = 0;

	double dblCommandServerStatus = 0;

	double dblListenerStatus = -5;
        /*
        *
        * Here we parse the output values  from the array list to find the status and set the value as per the
        * threshold values
        *
        *  --------------------- Possible status values --------------
        *
        *				INITIALIZING
        *				QUIESCING
        *				ENDING
        *				ENDED NORMALLY
        *				ENDED IMMEDIATELY
        *				STATUS NOT AVAILABLE
        *				ENDED UNEXPECTEDLY
        *				ENDING IMMEDIATELY
        *				ENDED PRE-EMPTIVELY
        *				ENDING PRE-EMPTIVELY
        *				DYNAMIC QM
        *				RUNNING PRIVILEGED
        *				SUSPENDED
        *				RUNNING
        *				PLACEMENT
        *				PLACED ELSEWHERE
        *				ENDED NORMALLY, PLACED ELSEWHERE
        *				ENDED IMMEDIATELY, PLACED ELSEWHERE
        *				ENDED UNEXPECTEDLY, PLACED ELSEWHERE
        *				ENDED PRE-EMPTIVELY, PLACED ELSEWHERE
        *				RUNNING AS STANDBY
        *				Q SHARING ERROR
        */

        if(displayOutputValue != null && !displayOutputValue.isEmpty() && displayOutputValue.size() != 0)
        {
            for (int i=0 ;i < displayOutputValue.size(); i++)
            {
                line = (String)displayOutputValue.get(i);
                if(line != null && line.length() != 0)
		{
                    tempLine = line.toUpperCase().trim();
                    printOut(methodPrefix+tempLine);

                    if(tempLine.indexOf("STATUS(") > -1)
                    {
                        // Takes the text between STATUS( and the next closing bracket; for example
                        // QMNAME(QM1) STATUS(RUNNING) gives RUNNING and 100. This loop has no
                        // break, so the last STATUS line wins, and unknown text gives -1.
                        token = tempLine.substring(tempLine.indexOf("STATUS("));
                        message = token.substring("STATUS(".length(), token.indexOf(")"));
                        printOut(methodPrefix+"QManager STATUS :"+message);
                        if(message.equalsIgnoreCase("RUNNING"))
                        {
                            dblQManagerStatus = 100.0;
                        }
                        else if(message.equalsIgnoreCase("RUNNING AS STANDBY"))
                        {
                            dblQManagerStatus = 97;
                        }
                        else if(message.equalsIgnoreCase("STARTING"))
                        {
                            dblQManagerStatus = 95;
                        }
                        else if(message.equalsIgnoreCase("QUIESCING"))
                        {
                            dblQManagerStatus = 90;
                        }
                        else if(message.equalsIgnoreCase("RUNNING ELSEWHERE"))
                        {
                           dblQManagerStatus = 85;
                        }
                        else if(message.equalsIgnoreCase("ENDING IMMEDIATELY"))
                        {
                            dblQManagerStatus = 84;
                        }
                        else if(message.equalsIgnoreCase("ENDING PRE-EMPTIVELY"))
                        {
                            dblQManagerStatus = 83;
                        }
                        else if(message.equalsIgnoreCase("ENDED NORMALLY"))
                        {
                           dblQManagerStatus = 82;
                        }
                        else if(message.equalsIgnoreCase("ENDED IMMEDIATELY"))
                        {
                            dblQManagerStatus = 81;
                        }
                        else if(message.equalsIgnoreCase("ENDED UNEXPECTEDLY"))
                        {
                            dblQManagerStatus = 80;
                        }
                        else if(message.equalsIgnoreCase("ENDED PRE-EMPTIVELY"))
                        {
                           dblQManagerStatus = 79;
                        }
                        else if(message.equalsIgnoreCase("STATUS NOT AVAILABLE"))
                        {
                            dblQManagerStatus = 78;
                        }
                        else if(message.equalsIgnoreCase("STOPPED"))
                        {
                           dblQManagerStatus = 0.0;
                        }
                        else
                        {
                            dblQManagerStatus = -1;
                        }
                        printOut(methodPrefix+"QManager status as double value :"+dblQManagerStatus);
                    }
                }
            }
        }
        else
        {
            dblQManagerStatus = -5;
            printOut(methodPrefix+"Display MQ  arraylist size is null or empty so  dblQManagerStatus value assign as -5 dblQManagerStatus:"+dblQManagerStatus);
        }

        /*
        *				 "DISPLAY PUBSUB STATUS"
        *2 : DISPLAY PUBSUB STATUS
        *AMQ8146: IBM MQ queue manager not available.
        *						INACTIVE
        *						ACTIVE
        *						COMPAT
        *						ERROR
        *						REFUSED
        *						STARTING
        *						STOPPING
        */

        if(pubsubOutputValue != null && !pubsubOutputValue.isEmpty() && pubsubOutputValue.size() != 0)
        {
            for (int i=0 ;i < pubsubOutputValue.size(); i++)
            {
                line = (String)pubsubOutputValue.get(i);
                if(line != null && line.length() != 0)
		{
                    tempLine = line.toUpperCase().trim();
                    printOut(methodPrefix+tempLine);
                    // The echoed-command check only logs. The first STATUS( line decides the value
                    // and ends the loop; for example STATUS(ACTIVE) gives 100, STATUS(INACTIVE) 80
                    // and anything unlisted -1.
                    if(tempLine.startsWith("1 : DISPLAY PUBSUB STATUS"))
                    {
                        printOut(methodPrefix+"\"DISPLAY PUBSUB STATUS\"   "+" found");
                    }

                    if(tempLine.indexOf("STATUS(") > -1)
                    {
                        token = tempLine.substring(tempLine.indexOf("STATUS("));
                        message = token.substring("STATUS(".length(), token.indexOf(")"));
                        printOut(methodPrefix+"PubSub Status : "+message);

                        if(message.equalsIgnoreCase("ACTIVE"))
                        {
                            dblPubSubStatus = 100.0;
                        }

                        else if(message.equalsIgnoreCase("COMPAT"))
                        {
                            dblPubSubStatus = 95;
                        }
                        else if(message.equalsIgnoreCase("STARTING"))
                        {
                            dblPubSubStatus = 90;
                        }
                        else if(message.equalsIgnoreCase("STOPPING"))
                        {
                           dblPubSubStatus = 85;
                        }
                        else if(message.equalsIgnoreCase("INACTIVE"))
                        {
                            dblPubSubStatus = 80;
                        }

                        else if(message.equalsIgnoreCase("ERROR"))
                        {
                           dblPubSubStatus = 75;
                        }
                        else if(message.equalsIgnoreCase("REFUSED"))
                        {
                            dblPubSubStatus = 70;
                        }
                        else
                        {
                            dblPubSubStatus = -1;
                        }

                        printOut(methodPrefix+"PubSub Status as double value :"+dblPubSubStatus);

                        break;
                    }
                }
            }
        }
        else
        {
            dblPubSubStatus = -5;
            printOut(methodPrefix+"PubSub status  arraylist is null or empty so  dblPubSubStatus value assign as -5 dblPubSubStatus:"+dblPubSubStatus);
        }


    /*
    *
    * Here from the output value (array list)
    * we find the status based  on threshold values
    * otherwise  we pass the status as -1 or -5
    *
    *  1 : DISPLAY QMSTATUS  CHINIT
    *  CHINIT( RUNNING ) EXTINT(0)
    *****************************************************
    *  CHINIT( STARTING ) EXTINT(0)
    *  CHINIT( STOPPING ) EXTINT(0)
    *  CHINIT( RETRYING ) EXTINT(0)
    ****************************************************/


        if(qmgrOutputValue != null && !qmgrOutputValue.isEmpty() && qmgrOutputValue.size() != 0)
        {
            for (int i=0 ;i < qmgrOutputValue.size(); i++)
            {
                line = (String)qmgrOutputValue.get(i);
                tempLine = "";

                if(line != null && line.length() != 0)
		{
                    tempLine = line;
                    tempLine = line.toUpperCase().trim();
                    printOut(methodPrefix+tempLine);
                    if(tempLine.startsWith("1 : DISPLAY QMSTATUS "))
                    {
                        printOut(methodPrefix+"\"DISPLAY QMSTATUS \""+" found");
                    }
                    // Reads the value inside the first CHINIT( on a line and stops the loop. For
                    // example CHINIT(RUNNING) gives 100 and CHINIT(RETRYING) 85.
                    if(tempLine.indexOf("CHINIT(") > -1)
                    {
                        token = tempLine.substring(tempLine.indexOf("CHINIT("));
                        message = token.substring("CHINIT(".length(), token.indexOf(")"));
                        printOut(methodPrefix+"CHINIT STATUS :"+message);

                        if(message.equalsIgnoreCase("RUNNING"))
                        {
                            dblChInitStatus = 100.0;
                        }
                        else if(message.equalsIgnoreCase("STARTING"))
                        {
                            dblChInitStatus = 95;
                        }
                        else if(message.equalsIgnoreCase("STOPPING"))
                        {
                            dblChInitStatus = 90;
                        }
                        else if(message.equalsIgnoreCase("RETRYING"))
                        {
                           dblChInitStatus = 85;
                        }
                        else if(message.equalsIgnoreCase("STOPPED"))
                        {
                           dblChInitStatus = 0.0;
                        }
                        else
                        {
                            dblChInitStatus = -1;
                        }

                        printOut(methodPrefix+"CHINIT STATUS value :"+dblChInitStatus);
                        break;
                    }
                }
            }
        }
        else
        {
            dblChInitStatus = -5;
            printOut(methodPrefix+"Queue manager status  arraylist is null or empty so  dblChInitStatus value assign as -5 dblChInitStatus:"+dblChInitStatus);
        }


/*
* Parse the command server status from the dspmqcsv output.
*****************************************************/

       if(commandOutputValue != null && !commandOutputValue.isEmpty() && commandOutputValue.size() != 0)
        {
            for (int i=0 ;i < commandOutputValue.size(); i++)
            {
                line = (String)commandOutputValue.get(i);
                tempLine = "";

                if(line != null && line.length() != 0)
		{
                    tempLine = line;
                    tempLine = line.toUpperCase().trim();
                    printOut(methodPrefix+tempLine);
                    if(tempLine.startsWith("IBM MQ command server status  . . : "))
                    {
                        printOut(methodPrefix+"\"IBM MQ command server status  . . : \""+" found");
                    }

                    // The status is the text after the fixed prefix length, trimmed. For example
                    // IBM MQ COMMAND SERVER STATUS  . . : RUNNING gives 100, STOPPED 0 and
                    // anything else -1. The cut is only correct when the prefix opens the trimmed
                    // line.
                    if(tempLine.indexOf("IBM MQ COMMAND SERVER STATUS  . . :") > -1)
                    {
                        message = tempLine.substring("IBM MQ COMMAND SERVER STATUS  . . :".length()).trim();
                        printOut(methodPrefix+"IBM MQ command server status  . . :"+message);

                        if(message.equalsIgnoreCase("RUNNING"))
                        {
                            dblCommandServerStatus = 100.0;
                        }
                        else if(message.equalsIgnoreCase("STOPPED"))
                        {
                            dblCommandServerStatus = 0;
                        }

                        else
                        {
                            dblCommandServerStatus = -1;
                        }

                        printOut(methodPrefix+"IBM MQ command server status  . . : :"+dblCommandServerStatus);

                        break;
                    }
                }
            }
        }
        else
        {
            dblCommandServerStatus = -5;
            printOut(methodPrefix+"Queue manager command server   arraylist is null or empty so  dblCommandServerStatus value assign as -5 dblCommandServerStatus:"+dblCommandServerStatus);
        }





/*
* Parse the listener status from the DISPLAY LSSTATUS(*) STATUS PORT output.
* The echoed command and the AMQ8631 header lines are skipped.
***********************************************************/

     if(listenerOutputValue != null && !listenerOutputValue.isEmpty() && listenerOutputValue.size() != 0)
     {
               for (int i=0 ;i < listenerOutputValue.size(); i++)
               {
                      line = (String)listenerOutputValue.get(i);
                      tempLine = "";

                      if(line != null && line.length() != 0)
                      {
                            tempLine = line.toUpperCase().trim();
                            printOut(methodPrefix+tempLine); 


                            // Echoed-command and AMQ8631 lines are skipped, and an AMQ8147 line
                            // sets 0.0 and stops the scan. Otherwise each STATUS( line sets 100
                            // for RUNNING and -1 for anything else, with no break, so the last
                            // listener listed decides.
                            if(tempLine.indexOf("1 : DISPLAY LSSTATUS(*) STATUS PORT") > -1 || tempLine.indexOf("AMQ8631") > -1)
                            {
                                   continue;
                            }	

                            if(tempLine.indexOf("AMQ8147") > -1)
			    {
                                dblListenerStatus = 0.0;
                                break;
                            }

                            if(tempLine.indexOf("STATUS(") > -1)
                            {
				     token =tempLine.substring(tempLine.indexOf("STATUS("));
				     message = token.substring("STATUS(".length(),token.indexOf(")"));

				     printOut(methodPrefix+"Listener STATUS :"+message);

		                     if(message.equalsIgnoreCase("RUNNING"))
                                     {
                                             dblListenerStatus = 100.0;
                                     }
                                     else
                                     {
                                            dblListenerStatus = -1;
                                     }
                               printOut(methodPrefix+"Listener status as double value (parse)  :"+dblListenerStatus);
                           }
                       }
                }
      }
      else
      {
         dblListenerStatus = -5;
         printOut(methodPrefix+"Display Listener arraylist size is null or empty so  dblListenerStatus value assign as -5 dblListenerStatus:"+dblListenerStatus);
       }	


        // Built in the same order as the PCF list: queue manager first, then channel initiator,
        // pub/sub, command server and listener.
        ArrayList measureArrLst = new ArrayList();

        measureArrLst.add(new Double(dblQManagerStatus));
	printOut(methodPrefix+"Queue manager  status  . . : :"+dblQManagerStatus);


	printOut(methodPrefix+"Channel initiator server status  . . : :"+dblChInitStatus);

 	printOut(methodPrefix+"Pub/Sub status  . . : :"+dblPubSubStatus);

	printOut(methodPrefix+"Command server statuss  . . : :"+dblCommandServerStatus);

	printOut(methodPrefix+"Listener status .  .  :  :"+dblListenerStatus);

	// Only the standby value 97 replaces the other four with -5. A stopped queue manager (0.0)
	// still reports the parsed values here, unlike the PCF path.
	if(dblQManagerStatus == 97)
	{
            printOut(methodPrefix+"Queue manager  status  . . : :"+dblQManagerStatus+" ,running stand by mode ,so, passing other measures as -5 ");
	    measureArrLst.add(new Double(-5));
            measureArrLst.add(new Double(-5));
            measureArrLst.add(new Double(-5));
            measureArrLst.add(new Double(-5));
	}
        else
        {
              measureArrLst.add(new Double(dblChInitStatus));
              measureArrLst.add(new Double(dblPubSubStatus));
              measureArrLst.add(new Double(dblCommandServerStatus));
              measureArrLst.add(new Double(dblListenerStatus));
        }
	printOut(methodPrefix+"Info: "+queueManagerName+",MeasureArrayList: "+measureArrLst);

        // As in the PCF path, true only logs the list, as the standalone main does; false reports
        // it under the configured queue manager name.
        if(!useAddnewWhenNoData)
        {
            addNewMeasure(queueManagerName,measureArrLst);
        }
    }





       /**
        * Runs one command and returns its standard-output lines. It returns null, with a log line,
        * when the run gave no result or wrote anything to the error stream. executeCommand's
        * result holds output lines at index 0 and error lines at index 1.
        */
       private ArrayList getOutputValue(String execCommand, boolean debug)
       {
            String methodPrefix = methodNameTemplate("getOutputValue");
            ArrayList outputValueAL = new ArrayList();

            String commandArg = execCommand;

	    ArrayList commandResult = executeCommand(execCommand, cmd_time_out, commandArg, debug);
            if(commandResult != null && !commandResult.isEmpty() && commandResult.size() != 0)
            {
                ArrayList inputList = null;
                ArrayList errList = null;


                inputList = (ArrayList)commandResult.get(0);
                errList = (ArrayList)commandResult.get(1);

		if(inputList == null && inputList.size() == 0 && errList != null && !errList.isEmpty() && errList.size() > 0)
                {
                        putErrorMessageToLogfile(methodPrefix+"Error while executing the command ..."+execCommand);
                        putErrorMessageToLogfile(methodPrefix+"Error while executing the command(errList) ..."+errList);
                        return null;
		}


                // Any error-stream line discards the standard output too, so the caller reports -5
                // for that status even if useful lines were printed.
                if(errList != null && !errList.isEmpty() && errList.size() > 0)
                {
                        putErrorMessageToLogfile(methodPrefix+"Error while executing the command(errList) ..."+errList);
                        return null;
                }

                return inputList;
            }

            putErrorMessageToLogfile(methodPrefix+"executeCommand method returned with empty  "+execCommand);
	    return null;
    }


    /**
     * Runs the command on a HitachiUSPThread and hands it the timeout. When sys_OS contains UNIX,
     * LINUX, SOLARIS or SUNOS, it uses the form that takes sys_OS and true. Other systems choose
     * by the debug flag. Exceptions while starting or waiting return null.
     */
    private ArrayList executeCommand(String executeCommand, long timeout, String commArg, boolean debug)
    {
            String methodPrefix = methodNameTemplate("executeCommand");
            HitachiUSPThread exeThd = null;

            try
            {
                printOut(methodPrefix+ "executeCommand() ===> Executable Command===>");
		if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0) || (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0))
                    {
                    printOut(methodPrefix+" isErrStream  = true   block");
                    exeThd = new HitachiUSPThread( executeCommand, timeout, commArg, sys_OS,true);
	            }
                else
	        {
                    if(debug)
                    {
                        printOut(methodPrefix+" debug = true block ");
                        exeThd = new HitachiUSPThread( executeCommand, timeout, commArg,debug);
                    }
                    else
                    {
                        exeThd = new HitachiUSPThread( executeCommand, timeout, commArg);
                    }
                }

                printOut(methodPrefix+"executeCommand() ===> Going to invoke the Execution Thread " +new Date());
                // start followed by join: the poll blocks here until the command thread ends, so
                // the five commands never overlap.
                exeThd.t.start();
                exeThd.t.join();
            }
            catch(Exception e)
            {
                printOutStackTrace(methodPrefix+"Error ",e);
		return null;
            }
            ArrayList outPut = new ArrayList();
            // A thread not marked done yields an empty list, which getOutputValue logs as an empty
            // result and turns into null.
            if(exeThd.done)
            {
		outPut = (ArrayList)exeThd.output;
                printOut(methodPrefix+"execThread is done");
            }
            return outPut;
    }



    
    /**
     * Writes a two-line shell script that echoes the given MQSC command, in single quotes, into $1
     * $2, then runs chmod 777 on it through egu. Returns false only when writing or chmod throws.
     * Error output from chmod is only logged and still counts as success.
     */
    private boolean createScriptForAIX(String scriptName, String mqCommand)
   {

       String filePath = new StringBuffer().append(aixScriptInstallLocation).append(scriptName).toString();

        try
        {
            File tempFile=new File(filePath);
            PrintWriter out=null;

            // An existing file counts as success and is left unchanged, so a new command text
            // never replaces an already written script.
            if(tempFile.exists())
            {
                return true;
            }
            try
            {
                tempFile.createNewFile();
                out=new PrintWriter(new FileWriter(filePath));

                out.println("#!/bin/sh");
                // $1 and $2 receive the runmqsc path and queue manager name from the AIX command
                // lines. For example, running the script with /usr/mqm/bin/runmqsc QM1 executes
                // echo 'DISPLAY PUBSUB STATUS' | /usr/mqm/bin/runmqsc QM1.
                out.println("echo '"+mqCommand+"' | $1 $2");
                out.close();

                String commandToExecute= new StringBuffer().append("chmod 777 ").append(filePath).toString();
                // Index 1 of the result is read as the error lines, the same layout getOutputValue
                // expects from executeCommand.
                ArrayList commandResult =  egu.getExecOutputLines(commandToExecute);
                if (commandResult != null)
                {
                     ArrayList errList = (ArrayList)commandResult.get(1);
                     if((errList != null) && (errList.size() > 0))
                     {
                        logToErrorFile("Error" ,"mqqmgr.sh  temp File permission ","Temp script File permission error "+errList);
                     }
                 }
            } catch(Exception fe)
            {
                logToErrorFile("Error" ,"mqqmgr.sh  temp File permission ","Temp script File permission error "+ fe.toString());
                fe.printStackTrace();
                return false;
            }
            finally
            {
               try
               {
                   if (out != null)
                       out.close();
               }

               catch(Exception e1){
               }
  		out = null;
            }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        return true;
    }




    /**
     * Wraps a method name as a log prefix; for example checkStatus becomes [checkStatus] :.
     */
    protected String methodNameTemplate(String methodName) {
        return new StringBuffer().append("[").append(methodName).append("] :").toString();
    }

    /**
     * Always prints the line to standard output with time, reportingName:port, entity and the
     * DEBUG tag. The two-argument form also writes it to the debug file when the size limit is
     * above zero.
     */
    public void printOut(String message) {
        printOut(message, true);
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").
                                append(reportingName).append(":").append(port).append(" ] : [ ").
                                append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").
                                append(message).toString());
    }

    /**
     * byPassFlag is not read; whether the line reaches the debug file depends only on
     * debugLogSizeLimitInMB.
     */
    public void printOut(String message, boolean byPassFlag) {
        if(debugLogSizeLimitInMB > 0) {
        	debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).append(" ] : [ ").
                					append(reportingName).append(":").append(port).append(" ] : [ ").
                					append(entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").
                					append(message).toString(), debugLogSizeLimitInMB);
        }
    }
    
    /**
     * Sends one error line to three places: standard output, the error file with
     * reportingName:port : entity as context, and the debug file when its limit is above zero.
     */
    public void putErrorMessageToLogfile(String message) {
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).
        									append(" ] : [ ").append(reportingName).append(":").
        									append(port).append(" ] : [ ").append(entity).
        									append(" ] : [ ").append(ERROR).append(" ] : >> ").
        									append(message).toString());
        
        logToErrorFile("ERROR :",
							new StringBuffer().append(reportingName).append(":").
							append(port).append(" : ").append(entity).toString(),message);

        if(debugLogSizeLimitInMB > 0) {
        	debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).
        						                        	append(" ] : [ ").append(reportingName).
        						                        	append(":").append(port).append(" ] : [ ").
        						                        	append(entity).append(" ] : [ ").append(ERROR).
        						                        	append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
        }
    }
    
    /**
     * Same three destinations as the error helper, tagged INFO; setCMDParametersforDspMQ uses it
     * to record why the PCF path was chosen.
     */
    public void putInfoMessageToLogfile(String message) {
    	System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).
        									append(" ] : [ ").append(reportingName).append(":").
        									append(port).append(" ] : [ ").append(entity).
        									append(" ] : [ ").append(INFO).append(" ] : >> ").
        									append(message).toString());
    	
        logToErrorFile("INFO :", 
                            	new StringBuffer().append(reportingName).append(":").
                            	append(port).append(" : ").append(entity).toString(),message);       
        if(debugLogSizeLimitInMB > 0) {
        	debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).
                															append(" ] : [ ").append(reportingName).
                															append(":").append(port).append(" ] : [ ").
                															append(entity).append(" ] : [ ").append(INFO).
                															append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
        }
    }
    
    /**
     * Same three destinations again, tagged WARNING; checkStatus uses it when the queue manager
     * name cannot be read.
     */
    public void putWarningMessageToLogfile(String message) {
        System.out.println(new StringBuffer().append(" >> [ ").append(MY_SDF.format(new Date())).
        										append(" ] : [ ").append(reportingName).append(":").
        										append(port).append(" ] : [ ").append(entity).
        										append(" ] : [ ").append(WARNING).append(" ] : >> ").
        										append(message).toString());
        
        logToErrorFile("WARNING :", 
                                new StringBuffer().append(reportingName).append(":").
                                append(port).append(" : ").append(entity).toString(),message);                       

        if(debugLogSizeLimitInMB > 0) {
        	debugLogToFile(new StringBuffer().append(">> [ ").append(MY_SDF.format(new Date())).
                																append(" ] : [ ").append(reportingName).
                																append(":").append(port).append(" ] : [ ").
                																append(entity).append(" ] : [ ").append(WARNING).
                																append(" ] : >> ").append(message).toString(), debugLogSizeLimitInMB);
        }
    }
    
    /**
     * Renders the full stack trace into a string through a StringWriter, so it travels through
     * putErrorMessageToLogfile as one message. If that fails, only the exception's toString is
     * used.
     */
    public void printOutStackTrace(String message, Exception e) {
        String stackPrintMessage = new StringBuffer().append("[StackTrace] :").append(message).append(" :").toString();
        
        StringWriter sw = null;
        PrintWriter pw = null;       
        String errString = null;
        
        try {
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                e.printStackTrace(pw);   
                errString = sw.toString();
                pw.close();                            
         }
         catch (Exception e1) {                
                 errString = e.toString();
         }         
                  
         putErrorMessageToLogfile(new StringBuffer().append(stackPrintMessage).append(errString).toString());
    } 
    
    /**
     * This method will write the string content to the debug log file for debugging purpose.
     * 
     * @param contentStr the String content to write to the debug log file.
     * @param MAX_FILE_SIZE_IN_MB the maximum size of the debug log file.
     */
    public static synchronized void debugLogToFile(String contentStr, double MAX_FILE_SIZE_IN_MB) {
        // Static and synchronized, so all instances append to the single shared file one line at a
        // time.
        try {
            PrintWriter pw = null;
            String fName = DEBUG_LOG_ABSOLUTE_PATH;

            File logFile = new File(fName);

            // When the file length reaches the limit value the file is rotated: an old .1 copy is
            // deleted and the current file renamed to .1. At most two files exist, and the next
            // write starts a new file.
            if (logFile.exists() && logFile.length() >= MAX_FILE_SIZE_IN_MB) {
            	// The log file has reached the size limit,
            	// so move it to something else.
              
                String oldName = new StringBuffer().append(fName).append(".1").toString();
                
                File of = new File(oldName);
                
			    if (of.exists()) {
			        of.delete();
			    }
			  
                EgInstallInfo.fileRename(fName, oldName);
            }

            try {
                // Opens in append mode. If the file cannot be opened the line is dropped without
                // any other report.
                pw = new PrintWriter(new FileWriter(fName, true));
            } catch (Exception e) {
                // Unable to write to the log file ...
                if (pw != null) {
                    pw.close();
                    pw = null;
                }
                return;
            }

            pw.println(contentStr);
            pw.close();
            pw = null;
        } catch (Exception e1) {
            // Any other failure is written as a line through this same method, with the same
            // limit.
            debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ").append(e1.toString()).toString(),
                            	MAX_FILE_SIZE_IN_MB);
	}
    }// end of method 'debugLogToFile'.

}
