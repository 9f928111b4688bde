/*
 * Collects per-queue statistics from a queue manager through an EgMq instance and reports them as
 * eight-value measure lists, one per queue key, via addNewMeasure. The constructor reads test
 * parameters (channel, include and ignore queue lists, message counts, credentials) into fields
 * and onto mq, then copies an ffst.suppress setting from the agent ini file into a JVM system
 * property. computeMeasures asks mq to check queues, calls mq.end(), walks mq.qstats to build one
 * measure list per queue and records queues with depth above zero in occupiedQueues; freeTest
 * swaps in empty collections between runs. The remaining methods are logging helpers that write to
 * stdout, the error log and a size-rotated debug log file shared by every instance.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WsMqLocalQTest extends GenericTest {

    /**
     * Carries the connection settings plus the qstats, channelstats and corruptedQueuestats tables
     * that freeTest replaces and computeMeasures reads.
     */
    public EgMq mq = new EgMq();

    boolean ignoreSystemQueues = false;

    /**
     * Set to 20 when the numDDMessages parameter is absent and to -1 when it cannot be parsed as
     * an int.
     */
    public int numDDMsg = 0;

    /**
     * Only consulted when includeList is empty, so a non-empty include list takes precedence over
     * this one.
     */
    ArrayList ignoreList = new ArrayList();

    ArrayList includeList = new ArrayList();

    public ArrayList occupiedQueues = new ArrayList();

    public HashMap localqDD = new HashMap();

	/**
	 * Points at mq.corruptedQueuestats after each computeMeasures run, even one that ended in an
	 * exception.
	 */
	public Hashtable corruptedQueueHT = new Hashtable();
    
    String entityRptName = "";

    protected static String logMessage = "";
    /*FOR INFO LOG HANDLING*/
    protected static String strLogSizeLimitInMB =null;
    protected long collectionTimeout = 120L;
    protected static final String TEST_NAME							= "EgMq";
    protected static final String LOG_FILE_NAME = TEST_NAME+"Log";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE           = TEST_NAME+ "LogSizeLimitInMB";
    /**
     * Resolved once at class load from the install directory, so all instances append to the same
     * file; this is why debugLogToFile is static and synchronized.
     */
    protected static final String DEBUG_LOG_ABSOLUTE_PATH               = EgInstallInfo.getInstallDir() + "/agent/logs/"+LOG_FILE_NAME;    
    
    protected static final String DEBUG                                 = "DEBUG    ";
	protected static final String ERROR                                 = "ERROR    ";
	protected static final String INFO                                  = "INFO     ";
	protected static final String CRITICAL                              = "CRITICAL ";
	protected static final String WARNING                               = "WARNING  ";

	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);	
	protected static final double MB_TO_BYTES = 1024.0 * 1024.0 ;
	protected static final double MB_TO_TB = 1024.0 * 1024.0 ;
	protected static final double BYTES_TO_GB = 1024.0 * 1024.0 * 1024.0;
			
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB             = 20.0;
	/**
	 * Despite its name this holds a byte count: 20.0 * 1048576 = 20971520, which debugLogToFile
	 * compares against File.length(); any positive value also switches file logging on.
	 */
	protected double  debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES ;

    /**
     * New collections are assigned rather than the old ones cleared, so any reference still held
     * to a previous table keeps its old contents.
     */
    @Override
    public void freeTest() {
        occupiedQueues = new ArrayList();
        mq.qstats = new Hashtable();
        mq.channelstats = new Hashtable();
        localqDD = new HashMap();
        mq.corruptedQueuestats = new Hashtable();
    }

    public WsMqLocalQTest(String[] args) {
        super(args);
        entityRptName = "["+targetHost + " ]: "+" [ " + portNo+" ]:"+"[ "+ reportingName+" ]:";
        isNewDynamicInfoTest = true;
        // A non-numeric portNo makes parseInt throw NumberFormatException here, so construction
        // fails before mq is configured.
        int port = Integer.parseInt(portNo);
        printOut(" constructor : " + "portNo " + port);
        String serverConnChannel = getValueForParam("serverConnChannel");
        printOut(" constructor : " + "serverConnChannel " + serverConnChannel);
        // A missing value or "none" in any letter case falls back to SYSTEM.DEF.SVRCONN.
        if (serverConnChannel == null || serverConnChannel
                .equalsIgnoreCase("none")) {
            serverConnChannel = "SYSTEM.DEF.SVRCONN";
        }
        String value = getValueForParam("ignoreSystemQueues");
        printOut(" constructor : " + "ignoreSystemQueues " + value);
        if (value != null && value.equalsIgnoreCase("true"))
            ignoreSystemQueues = true;

        value = getValueForParam("ignoreQueues");
        printOut(" constructor : " + "ignoreQueues " + value);
        // Here "none" is matched case-sensitively; otherwise the value is split on commas and
        // trimmed, e.g. "A, B ,,C" gives A, B, C because StringTokenizer yields no empty tokens.
        if (value == null || value.equals("none"))
            ;
        else {
            StringTokenizer strToken = new StringTokenizer(value, ",");
            while (strToken.hasMoreTokens()) {
                String temp = strToken.nextToken();
                ignoreList.add(temp.trim());
            }
        }
        value = getValueForParam("includeQueues");
        printOut(" constructor : " + "includeQueues " + value);
        // Parsed exactly like ignoreQueues; a non-empty result switches computeMeasures onto the
        // include-list form of checkQueues.
        if (value == null || value.equals("none"))
            ;
        else {
            StringTokenizer strToken = new StringTokenizer(value, ",");
            while (strToken.hasMoreTokens()) {
                String temp = strToken.nextToken();
                includeList.add(temp.trim());
            }
        }
        String user = getValueForParam("user");
        String password = getValueForParam("password");
        printOut(" constructor : " + "user " + user);

        try {
            value = getValueForParam("numDDMessages");
            if (value == null)
                value = "20";
            numDDMsg = Integer.parseInt(value);
        } catch (Exception e) {
            numDDMsg = -1;
        }
        printOut(" constructor : " + " numDDMsg " + numDDMsg);
        // A blank or unparsable messageLimit leaves mq.messageLimit at 1000.
        try {
            String messageLimit = getValueForParam("messageLimit");
            if (messageLimit == null || messageLimit.trim().length() == 0)
            	messageLimit = "1000";
            int limit = Integer.parseInt(messageLimit);
            mq.messageLimit = limit;
        } catch (Exception e) {
            mq.messageLimit = 1000;
        }
        printOut(" constructor : " + "messageLimit " + mq.messageLimit);
        printOut(" constructor : " + "targetHost " + targetHost);
        // Both attribute sets must be on mq before computeMeasures runs, since checkQueues uses
        // them to reach the queue manager.
        mq.setAttributesReportName(entity,reportingName);
        mq.setAttributes(targetHost, port, serverConnChannel, user, password);
        
        // Any non-empty ffst.suppress value under AGENT_SETTINGS is trimmed and set as a system
        // property, which affects the whole JVM rather than just this test.
        IniFile  agentIni = new IniFile (EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		String strIfCondition = "AGENT_SETTINGS";  
		String ffstSuppress = agentIni.getValue(strIfCondition, "ffst.suppress");
		
		if (ffstSuppress != null && (ffstSuppress.length() > 0)) {
			ffstSuppress = ffstSuppress.trim();
			System.out.println(entity+" : "+reportingName+" "+"ffst.suppress"+" value  : "+ffstSuppress);
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress", ffstSuppress);
		}
    }

    /**
     * Eight -5 values, matching the count and order of the list built in computeMeasures; used for
     * a queue whose stats entry is null or shorter than four values.
     */
    public ArrayList defMeasures() {
        ArrayList alist = new ArrayList();
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        alist.add(new Double(-5));
        return alist;
    }

    /**
     * Standalone entry point: the argument after -password is replaced by its EgCrypt.decrypt
     * result, cut before the first "~EG~" if present, and a value is expected to follow the flag;
     * one computeMeasures pass then runs with an empty Hashtable.
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                String password = args[i + 1];
                String passwd = EgCrypt.decrypt(password);
                if (passwd.indexOf("~EG~") != -1) {
                    passwd = passwd.substring(0, passwd.indexOf("~EG~"));
                }
                args[i + 1] = passwd;
                break;
            }
        }
        WsMqLocalQTest mqstats = new WsMqLocalQTest(args);
        Hashtable ht = new Hashtable();
        mqstats.computeMeasures(ht);
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        long startTime = System.currentTimeMillis();
        double qdepth = 0;
        double qmaxdepth = 0;
        double qdepthpctg = 0;
        double inputCount = 0;
        double outputCount = 0;
        double onQTime = 0;
        double openInputCount = 0;
        double openOutputCount = 0;
        try {
            printOut(" computeMeasures  " + "Inside computeMeasures ");
            if ((includeList) != null && (includeList.size() > 0)) {
                // The include-list overload also takes a true flag; both overloads return the map
                // kept in localqDD.
                localqDD = mq.checkQueues(ignoreSystemQueues, includeList,
                        true);
            } else {
                localqDD = mq.checkQueues(ignoreSystemQueues, ignoreList);
            }
            printOut(" computeMeasures  " + " , localqDD  :" + localqDD);
            printOut(" computeMeasures  " + " , All queue data   :"
                    + mq.qstats);
            // mq.end() runs before qstats is read, so every statistic must already have been
            // gathered by checkQueues.
            mq.end();
            Hashtable qstats = mq.qstats;
            String key;
            Enumeration enums = mq.qstats.keys();
            occupiedQueues = new ArrayList();

            while (enums.hasMoreElements()) {
                key = (String) enums.nextElement();
                key.toLowerCase();
                double[] keydata = (double[]) qstats.get(key);
                // Array positions: 0 depth, 1 max depth, 2 input count, 3 output count, 4 on-queue
                // time, 5 open input count, 6 open output count.
                if (keydata != null && keydata.length >= 4) {
                    qdepth = keydata[0];
                    qmaxdepth = keydata[1];
                    inputCount = keydata[2];
                    outputCount = keydata[3];
                    onQTime = keydata[4];
                    openInputCount = keydata[5];
                    openOutputCount = keydata[6];
                    // Queues with a max depth of zero or less get no measure at all; with no open
                    // input handles the max depth is reported as -5, which also forces the
                    // percentage below to -5.
                    if(qmaxdepth <= 0 ){
                    	continue;
                    }else{
	                    if(openInputCount == 0){
	                    	qmaxdepth = -5;
	                    }
                    }
                } else {
                    addNewMeasure(key, defMeasures());
                    continue;
                }

                // Stays -5 unless max depth is positive, e.g. depth 250 and max depth 5000 give
                // (250 / 5000) * 100 = 5.0.
                qdepthpctg = -5;
                if (qmaxdepth > 0 && qdepth >= 0) {
                    qdepthpctg = (qdepth / qmaxdepth) * 100;
                }
                // Order must match defMeasures and the test's measure definitions: depth, max
                // depth, depth percentage, input, output, on-queue time, open input, open output.
                ArrayList list = new ArrayList();
                list.add(new Double(qdepth));
                list.add(new Double(qmaxdepth));
                list.add(new Double(qdepthpctg));
                list.add(new Double(inputCount));
                list.add(new Double(outputCount));
                list.add(new Double(onQTime));
                list.add(new Double(openInputCount));
                list.add(new Double(openOutputCount));
                // Only queues that currently hold messages are listed.
                if (qdepth > 0)
                    occupiedQueues.add(key);
                printOut(" computeMeasures  " + "occupiedQueues :"
                        + occupiedQueues);
                printOut("compute measure WsMqLocalQTest  : Info :" + key
                        + " measure list " + list);
                addNewMeasure(key, list);
            }
        } catch (Exception e) {
            logToErrorFile("Error :", reportingName + " : " + entity,
                    " Exception  :" + e.getMessage());
            printOutStackTrace(" computeMeasures  "+"Error :", e);
        }
        
        corruptedQueueHT = mq.corruptedQueuestats;
        
        printOut(entityRptName+"WsMqLocalQTest  : "+"corruptedQueueHT :"+corruptedQueueHT);
        
        long endTime = System.currentTimeMillis();
        printOut(entityRptName + "Total time to complete " + (endTime - startTime) + " milliseconds ");

    }
    
    
    /**
	 * Method Name Template for logging
	 * @param methodName
	 * @return
	 */
	protected String methodNameTemplate(String methodName){
		// For example "checkQueues" becomes "[checkQueues] :".
		return "["+methodName+"] :";
	}
	
	/*=======================INFO/DEBUG LOG HANDLING SOURCE START=================*/

	/**
	 * print out message to std out
	 * Also writes to the debug log file when debugLogSizeLimitInMB is positive
	 * @param message
	 */
	public void printOut(String message) {
		// The debug file is written first through the two-argument overload, which does only the
		// file part, and then the same line goes to stdout.
		printOut(message,true);
		System.out.println(  " >> [ "+MY_SDF.format(new Date()) +" ] : [ "+ reportingName + " ] : [ " + entity + " ] : [ "+ DEBUG +" ] : "
				+ ">> Host:" + targetHost + " , Port:" + portNo + " >>" + message);
	}

	/**
	 * Writes to the debug log file when debugLogSizeLimitInMB is positive
	 */	
	public void printOut(String message, boolean checkDebug) {

		// A limit of zero or less turns off debug-file output without affecting stdout.
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date()) +" ] : [ "+ reportingName + " ] : [ " + entity + " ] : [ "+ DEBUG +" ] :  " + ">> Host:" + targetHost
					+ " , Port:" + portNo + " >>" + message, debugLogSizeLimitInMB);
		}
	}


	/**
	 * Prints Error message to stdout, log file and also required to logfile 
	 * @param message
	 */
	public void putErrorMessageToLogfile(String message) {
		// writes to stdout
		System.out.println(  " >> [ "+MY_SDF.format(new Date()) +" ] : [ " + reportingName + " ] : [ "+ entity +" ] : [ "+ ERROR +" ] "
				+ ": >>Host:" + targetHost + " , Port:" + portNo + " >> " + message);

		// writes to Errors.log
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);

		// writes to file if the user has defined 
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date()) +" ] : [ "+ reportingName + " ] : [ " + entity + " ] : [ "+ ERROR +" ] : "
					+ ">> Host:" + targetHost + " , Port:" + portNo + " >>" + message, debugLogSizeLimitInMB);
		}
	}
	
	
	/**
	 * Prints info message to stdout, log file and also required to logfile 
	 * @param message
	 */
	public void putInfoMessageToLogfile(String message) {
		// writes to stdout
		System.out.println(  " >> [ "+MY_SDF.format(new Date()) +" ] : [ " + reportingName + " ] : [ "+ entity +" ] : [ "+ INFO +" ] "
				+ ": >>Host:" + targetHost + " , Port:" + portNo + " >>" + message);

		// writes to Errors.log
		logToErrorFile("INFO :", reportingName + " : " + entity, message);

		// writes to file if the user has defined 
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date()) +" ] : [ "+ reportingName + " ] : [ " + entity + " ] : [ "+ INFO +" ] : "
					+ ">> Host:" + targetHost + " , Port:" + portNo + " >>" + message, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * Prints Warning message to stdout, log file and also required to logfile 
	 * @param message
	 */
	public void putWarningMessageToLogfile(String message) {
		// writes to stdout
		System.out.println(  " >> [ "+MY_SDF.format(new Date()) +" ] : [ " + reportingName + " ] : [ "+ entity +" ] : [ "+ WARNING +" ] "
				+ ": >>Host:" + targetHost + " , Port:" + portNo + " >>" + message);

		// writes to Errors.log
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);

		// writes to file if the user has defined
		if (debugLogSizeLimitInMB > 0) {
			debugLogToFile(">> [ "+MY_SDF.format(new Date()) +" ] : [ "+ reportingName + " ] : [ " + entity + " ] : [ "+ WARNING +" ] : "
					+ ">> Host:" + targetHost + " , Port:" + portNo + " >>" + message, debugLogSizeLimitInMB);
		}
	}
	
	/**
	 * When the exception occurs the stack trace detail is printed to Error File with 
	 * provided message
	 * 
	 * @param msg - message - should contain methodName
	 */
	public void printOutStackTrace(String msg, Exception ex) {
		// The full stack trace is captured through a StringWriter; if that fails only
		// ex.toString() is kept, and the result reaches stdout, the error log and the debug file.
		String msgPrefix = "[StackTrace] :" + msg + " :";

		String err = null;
		try {
			final StringWriter strWtr = new StringWriter();
			final PrintWriter prtWtr = new PrintWriter(strWtr);
			ex.printStackTrace(prtWtr);
			err = strWtr.toString();
			prtWtr.close();
		} catch (final Exception e) {
			err = ex.toString();
		}
		putErrorMessageToLogfile(msgPrefix + err);
	}
	
	/**
	 * Writes messages to the agent/logs directory
	 * The log file is rotated to a ".1" backup once it reaches the given size
	 * 
	 * @param inLogMessage
	 */
	public static synchronized void debugLogToFile(String inLogMessage, double debugLogMaxSize) {		
		try {
			PrintWriter out = null;
			String absolutePathForLog = DEBUG_LOG_ABSOLUTE_PATH;
			File errf = new File(absolutePathForLog);
			// Once the file reaches the size limit, any old ".1" backup is deleted and the current
			// file renamed to it, so at most one backup exists and the next write starts a fresh
			// file.
			if (errf.exists()) {
				if (errf.length() >= debugLogMaxSize) {
					
					String absolutePathForBkp = absolutePathForLog + ".1";
					File exBak = new File(absolutePathForBkp);
					if (exBak.exists()) // delete back up
					{// a previous backup exists, delete it
						exBak.delete();
					}
					EgInstallInfo.fileRename(absolutePathForLog, absolutePathForBkp);
				}
			}
			try {
				// Opened in append mode and closed after each message, so every call reopens the
				// file.
				out = new PrintWriter(new FileWriter(absolutePathForLog, true));
			} catch (Exception ee) {
				// If the file cannot be opened the message is dropped without being reported.
				if (out != null) {					
					out.close();
				}
				out = null;
				return;
			}
			out.println(inLogMessage);
			out.close();
		} catch (final Exception ee) {

			// Other failures are recorded by calling this method again with the exception text;
			// the recursive call re-enters the synchronized method because Java monitors are
			// reentrant.
			debugLogToFile("[debugLogToFile] : Exception is : " + ee.toString(),debugLogMaxSize);
		}
	}
	
	/*=======================INFO/DEBUG LOG HANDLING SOURCE END=================*/

}
