/*
 * Monitors an MQ queue manager reached over a client channel and gathers availability, queue and
 * channel figures into public fields and hash tables. A caller first sets host, port and channel
 * with setAttributes, which fills the connection properties. checkPorts or checkQmgr then open a
 * PCF agent through initPcf, and discoverQmgr stores the queue manager name in qmgr. The queue
 * methods open a second, named connection with mqConnect and list local queues over PCF. They
 * share one queue handle field between mqOpen, mqStats, mqOpenPeek, mqBrowse and mqClose, so each
 * open must be followed by its close before the next queue. Channel figures come from PCF status
 * inquiries, filtered by the lists from setChannelAttributes, and diagnostics go through printOut
 * and the putXxx methods to standard output, the agent error file and a size-rotated debug log.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.egurkha.util.EgUtilities;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.pcf.PCFException;
import com.ibm.mq.pcf.PCFMessage;
import com.ibm.mq.pcf.PCFMessageAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ServiceConfigurationError;

/**
* This is the test class for MQ tests 
*/

public class EgMq {
	
	/**
	 * Created by initPcf on top of qMgr and released by endPcf or mqDisconnect; discoverQmgr,
	 * getChannelStatus, getChannelnames and getQnames all send through it, so each of them needs a
	 * successful initPcf first.
	 */
	PCFMessageAgent pcfmessageagent; // PCF message agent connection
	/**
	 * Named connection opened by mqConnect for queue access (accessQueue in mqOpen, mqOpenPeek and
	 * the checkQueues retry) and closed by mqDisconnect; it is separate from qMgr, which carries
	 * the PCF traffic.
	 */
	MQQueueManager mqQueueManager;
	/**
	 * The one open queue handle shared by all queue methods: mqOpen or mqOpenPeek set it, mqStats
	 * and mqBrowse read it, and mqClose closes it, so a second open before the close replaces the
	 * handle the reader sees.
	 */
	MQQueue queue;
	/**
	 * Connection opened without a queue manager name by initPcf to carry the PCF agent; endPcf
	 * disconnects it and sets it back to null.
	 */
	MQQueueManager qMgr = null;

	public int numDDMessages = 20; // number of messages to return in message details.
	public int messageLimit = 1000; // queue depth at or above which browsing stops after numDDMessages messages
	
	public boolean messageOverLimit = false; // true if above messageLimit
	
	/**
	 * Created on first use by logToErrorFile to stamp each error file line.
	 */
	EgDateInfo dateInfo = null;
	
	boolean pcf_init = false;     // false if PCF initialisation fails
	// PCF Details
	String host = null;
	/**
	 * Stays -1 until setAttributes supplies a port; it goes into the connection properties and
	 * into every log prefix.
	 */
	int port = -1;
	String srvConn = null;
	/**
	 * Queue manager name learned by discoverQmgr; checkQmgr resets it to null first, and the queue
	 * and peek methods return early while it is null.
	 */
	String qmgr = null;
	
	/**
	 * Set to 100.0 when mqConnect succeeds and 0.0 when it fails; checkQmgr resets it to 0.0
	 * before each discovery.
	 */
	public double qmgr_avail = 0.0;
	/**
	 * Seconds taken by the MQQueueManager constructor in mqConnect, or -1.0 when no connection was
	 * made; for example a 250 ms connect gives 0.25.
	 */
	public double qmgr_resp = -1.0;
	
	/**
	 * checkPorts sets this to 100.0 once the TCP port answers within the 15 second probe and
	 * otherwise leaves it at 0.0; conn_avail likewise becomes 100.0 only when initPcf also
	 * succeeds.
	 */
	public double port_avail = 0.0;
	public double conn_avail = 0.0;
	
	// Message variables
	public Hashtable messageHash = new Hashtable();
	/**
	 * Queue name to a seven-value double array filled by the checkQueues methods: the mqStats
	 * figures for an opened queue, or the placeholder -5.0, 1.0, -5.0, -5.0, -5.0, -5.0, 0.0 when
	 * the queue could not be opened.
	 */
	public Hashtable qstats = new Hashtable();
	/**
	 * Queue name to a list holding the completion code text, reason code text and stack trace text
	 * from a failed open, written only for queues that got the placeholder stats.
	 */
	public Hashtable corruptedQueuestats = new Hashtable(); 
	/**
	 * Connection properties filled by init and handed to every MQQueueManager constructor in this
	 * class; entries are added or overwritten but never removed, so user and password from an
	 * earlier call stay until replaced.
	 */
	private Hashtable htProps = new Hashtable();	
	
	/**
	 * Channel name to a nine-value double array: indexes 0 to 6 hold the integer PCF status
	 * values, 7 the seconds since the last message change or -1.0, and 8 repeats index 4.
	 * checkChannels and getChannelStatusV6 rebuild it from empty.
	 */
	public Hashtable channelstats = new Hashtable();

	/**
	 * Local queue names from the last getQnames call as assigned by the queue methods; the
	 * filtering checkQueues overloads overwrite entries with their trimmed form.
	 */
	String lqueues[] = null;
	/**
	 * Channel names from getChannelnames, or null after a failed request; checkChannels returns
	 * early when it is null.
	 */
	String channels[] = null;
	
	/**
	 * User and password reach htProps only when not null and not the word none in any case; only
	 * the five-argument setAttributes sets them.
	 */
	private String user = null;
	private String pass = null;
	
	/**
	 * How many leading values of each qstats and channelstats array printResults shows: 4 of the 7
	 * queue values and all 9 channel values.
	 */
	private int numQstats = 4;
	private int numChannelstats = 9;

	/**
	 * Per channel, the last seen date and time strings joined with a space, compared on the next
	 * status check to detect that a message moved.
	 */
	private Hashtable lastChannelTime = new Hashtable();
	/**
	 * Per channel, the wall clock millis at which the date and time string last changed; the
	 * seconds since this value become index 7 of the channel stats.
	 */
	private Hashtable lastChannelSend = new Hashtable();
	
	/**
	 * True only between a successful mqConnect and the next mqDisconnect; mqPeek reads it to
	 * decide whether to open and close its own connection.
	 */
	private boolean isQMconnect = false;
	
	// Channel related variables
	boolean ignoreSystemChannels = true;
	/**
	 * Patterns matched with EgUtilities.isMatch against the trimmed, lower-cased channel name; an
	 * include match keeps an inactive channel even when an exclude pattern or the system filter
	 * would drop it.
	 */
	ArrayList includeChannelsList =  new ArrayList();
	/**
	 * Set true by setChannelAttributes only when the matching list has entries; the match helpers
	 * skip the list entirely while it is false.
	 */
	boolean includeChannelsFlag = false;
	ArrayList excludeChannelsList =  new ArrayList();
	boolean excludeChannelsFlag = false;
	/**
	 * When false, checkChannels and getChannelStatusV6 add an inactive channel only if it matches
	 * an include pattern.
	 */
	boolean showInactiveChannels = true;
	

	protected static String logMessage = new String();
	protected static String strLogSizeLimitInMB = null;

    protected long collectionTimeout = 120L;

    protected static final String TEST_NAME = "EgMq";
    protected static final String LOG_FILE_NAME = "EgMqLog";
    protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "EgMqLogSizeLimitInMB";
    /**
     * Absolute path of the current debug log; debugLogToFile rotates it to the same path with .1
     * appended.
     */
    protected static final String DEBUG_LOG_ABSOLUTE_PATH =  EgInstallInfo.getInstallDir() +"/agent/logs/" + LOG_FILE_NAME;

    /**
     * Level tags are padded to nine characters so the bracketed log columns line up.
     */
    protected static final String DEBUG = "DEBUG    ";
    protected static final String ERROR = "ERROR    ";  
    protected static final String INFO = "INFO     ";
    protected static final String CRITICAL = "CRITICAL ";
    protected static final String WARNING = "WARNING  ";

    protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /**
     * One formatter shared by all instances and used for every log prefix.
     */
    protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

    /**
     * 1024 * 1024 is 1048576, used to turn the megabyte figure into bytes.
     */
    protected static final double MB_TO_BYTES = 1024 * 1024;
    protected static final double MB_TO_TB = 1024 * 1024;
    protected static final double BYTES_TO_GB = 1024 * 1024 * 1024;

    protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 20.0D;
    /**
     * Holds a byte count: 20.0 * 1048576 gives 20971520, which debugLogToFile compares with
     * File.length(); a value of zero or less switches the debug file off in printOut and the
     * putXxx methods.
     */
    protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
    /**
     * entity and reportingName only appear in log prefixes; setAttributesReportName sets them.
     */
    String entity = "";
    String reportingName = "";
	
	// **********************************************************************
	// Connect to a Queue Manager
	// **********************************************************************
	private boolean mqConnect() {
		/**
		 * Create an MQQueueManager object
		 */
		try {
			// The clock is read around the constructor alone, so qmgr_resp measures connect
			// latency; with START_TIME 1000 and END_TIME 1320 it becomes 0.32 seconds.
			double START_TIME = System.currentTimeMillis();
			// Connects by the discovered name qmgr using htProps, so checkQmgr or discoverQmgr
			// must have set qmgr before this call.
			mqQueueManager = new MQQueueManager(qmgr,htProps);
			double END_TIME = System.currentTimeMillis();
			qmgr_avail = 100.0;
			qmgr_resp = (END_TIME - START_TIME) / 1000 ;
			// isQMconnect lets mqPeek reuse this connection instead of opening its own.
			isQMconnect = true;
			return true;
		} catch (MQException mqExp) {
			logToErrorFile("ERROR", "EgMq.mqConnect()", "Unable to Connect Queue Manager " + qmgr );
			System.out.println("Error in queue manager connect....");
			System.out.println("QMGR Name : " + qmgr);
			System.out.println("CC   : " + mqExp.completionCode);
			System.out.println("RC   : " + mqExp.reasonCode);
			mqExp.printStackTrace();
			System.out.println("[EgMq]Mqconnect host:"+host+" "+new Date());
			System.out.println("[EgMq]Mqconnect Port:"+port+" "+new Date());
			System.out.println("[EgMq]Mqconnect user:"+user+" "+new Date());
			System.out.println("[EgMq]Mqconnect srvConn:"+srvConn+" "+new Date());
			// Failure leaves availability at 0.0, response at -1.0 and the connection field null,
			// so mqDisconnect and later opens see no connection.
			qmgr_avail = 0.0;
			qmgr_resp = -1.0;
			isQMconnect = false;
			mqQueueManager = null;
			printOutStackTrace("EgMq.mqConnect() Unable to Connect Queue Manager " + qmgr, mqExp); 
			return false;

		}
		catch (Exception e) {
			logToErrorFile("ERROR", "EgMq.mqConnect()", "Unable to Connect Queue Manager " + qmgr );
			System.out.println("Error in queue manager connect....");
			System.out.println("QMGR Name : " + qmgr +" "+new Date());
			System.out.println("[EgMq]Mqconnect host:"+host+" "+new Date());
			System.out.println("[EgMq]Mqconnect Port:"+port+" "+new Date());
			System.out.println("[EgMq]Mqconnect user:"+user+" "+new Date());
			System.out.println("[EgMq]Mqconnect srvConn:"+srvConn+" "+new Date());
			e.printStackTrace();
			qmgr_avail = 0.0;
			qmgr_resp = -1.0;
			isQMconnect = false;
			mqQueueManager = null;
			printOutStackTrace("EgMq.mqConnect() Unable to Connect Queue Manager " + qmgr, e); 
			return false;

		}
	}
	

	private void mqDisconnect() {
		
		// Drops the PCF agent as well as the named connection but leaves qMgr and pcf_init to
		// endPcf; each field is nulled after its disconnect, so a repeated call finds nothing left
		// to close.
		if ( pcfmessageagent != null ) {
			try {
				pcfmessageagent.disconnect();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			pcfmessageagent = null;
		}
		
		/**
		 * Close the Queue Manager
		 */
		try {
			// The null check lets the peek and check methods call this both in their body and
			// again in their finally block without a second disconnect.
			if ( mqQueueManager != null ) {
				mqQueueManager.disconnect();
				mqQueueManager = null;
			}
		} catch (MQException mqExp) {			
			logToErrorFile("ERROR", "EgMq.mqDisconnect()", "Unable to DisConnect Queue Manager " + qmgr );
			System.out.println("Error in queue manager disconnect....");
			System.out.println("QMGR Name : " + qmgr);
			System.out.println("CC   : " + mqExp.completionCode);
			System.out.println("RC   : " + mqExp.reasonCode);
			System.out.println("[EgMq]mqDisconnect host:"+host+" "+new Date());
			System.out.println("[EgMq]mqDisconnect Port:"+port+" "+new Date());
			System.out.println("[EgMq]mqDisconnect user:"+user+" "+new Date());
			System.out.println("[EgMq]mqDisconnect srvConn:"+srvConn+" "+new Date());
			mqQueueManager = null;
			mqExp.printStackTrace();
			printOutStackTrace("EgMq.mqDisconnect()Unable to DisConnect Queue Manager " + qmgr, mqExp);

		}
		catch (Exception e) {
			logToErrorFile("ERROR", "EgMq.mqDisconnect()", "Unable to DisConnect Queue Manager " + qmgr );
			System.out.println("Error in QManager disconnect ");
			System.out.println("[EgMq]mqDisconnect host:"+host+" "+new Date());
			System.out.println("[EgMq]mqDisconnect Port:"+port+" "+new Date());
			System.out.println("[EgMq]mqDisconnect user:"+user+" "+new Date());
			System.out.println("[EgMq]mqDisconnect srvConn:"+srvConn+" "+new Date());
			mqQueueManager = null;
			e.printStackTrace();
			printOutStackTrace("EgMq.mqDisconnect()Unable to DisConnect Queue Manager " + qmgr, e);

		}
		// Cleared even when the disconnect throws, so the next mqPeek opens a fresh connection.
		isQMconnect = false;
		
	}

	
	// ********************************************************
	// isOpen
	// Checks is a socket is open
	// Returns true if open, false if not
	// Uses the host and port already set
	// RETURNS: a boolean
	// *********************************************************
	public boolean isOpen() {
		// Probes the TCP port with a 15000 ms limit, using the host and port fields set by
		// setAttributes.
		boolean ret = doesSocketExist(host,port,15000);
		return ret;
	}


	
	/**
     * Will simply create a socket connection
     */
    private boolean doesSocketExist(String hostName, int portNo, int timeOut) {
        // The helper is polled through its done and status fields; this method never opens a
        // socket itself.
        TcpHelperThread pTcpThread = new TcpHelperThread(hostName, portNo, timeOut);
        long totalSleepTime = 0;
        long sleepPeriod = 10L; // Set initial to 10 ms
        boolean bRet = false;

        // Poll in 10 ms steps until the helper thread is done or the timeout has passed ++
        do {
            // Sleeps first, so even an instant probe takes at least one 10 ms step before its
            // result is seen.
            suspendForPeriod(sleepPeriod);
            if (pTcpThread.done) {
                logToErrorFile("INFO :", "EgMq.doesSocketExist()",
                                        "host:" + host + " , Port:" + port + " TcpHelperThread complete the process and status : " + pTcpThread.status);
                return (pTcpThread.status);
            }

            // With timeOut 15000 and 10 ms steps the limit is reached after 1500 polls; the helper
            // is then interrupted and false is returned.
            totalSleepTime += sleepPeriod;
            if (totalSleepTime >= timeOut) {
                // The socket open did not complete within required time ++
                pTcpThread.interrupt();
                logToErrorFile("WARNING :", "EgMq.doesSocketExist()",
                                        "host:" + host + " , Port:" + port + "totalSleepTime  : " + totalSleepTime + " timeOut: " + timeOut
                                        + "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false ");

                printOut("WARNING :EgMq.doesSocketExist() host:" + host + " , Port:" + port + "totalSleepTime  : " + totalSleepTime
                                + " timeOut: " + timeOut
                                + "  TcpHelperThread interrupt the process and doesSocketExist method returned as  false ");
                pTcpThread.currentThread().yield();
                pTcpThread = null;
                return (bRet);
            }

            sleepPeriod = 10L;

            // Shortens the last step to the time still left; with 7 ms left, for example, the
            // final sleep is 7 ms.
            if ((timeOut - totalSleepTime) < sleepPeriod) {
                sleepPeriod = (timeOut - totalSleepTime);
            }
        } while (sleepPeriod > 0);

        pTcpThread.interrupt();
        logToErrorFile("WARNING :", "EgMq.doesSocketExist()",
                                "host:" + host + " , Port:" + port + " sleepTime  : " + sleepPeriod
                                + "  TcpHelperThread interrupt the process and and doesSocketExist method returned as  false  ");
        printOut("WARNING :EgMq.doesSocketExist() host:" + host + " , Port:" + port + " sleepTime  : " + sleepPeriod
                        + "  TcpHelperThread interrupt the process and and doesSocketExist method returned as  false  ");
        pTcpThread.currentThread().yield();
        pTcpThread = null;
        return (bRet);
    }
    
    
    /**
     * This will make the thread sleep for the specified number of milliseconds. 
     */
    private void suspendForPeriod (long sleepPeriod) {

        // Sleeps until the wall clock passes endTime rather than for one fixed call, so an early
        // wake-up or an interrupt only leads to another sleep for the remaining time.
        long endTime = (System.currentTimeMillis() + sleepPeriod);
        while (sleepPeriod > 0) {
            try {
                Thread.currentThread().sleep(sleepPeriod);
            } catch (Exception e) {
                logToErrorFile("ERROR :", "EgMq.suspendForPeriod()", "host:" + host + " , Port:" + port + " sleepPeriod  : " + sleepPeriod
                                        + "  exception raised in the  Thread.currentThread().sleep method   ");
                printOut("ERROR :EgMq.suspendForPeriod() host:" + host + " , Port:" + port + " sleepPeriod  : " + sleepPeriod
                                + "  exception raised in the  Thread.currentThread().sleep method   ");
            }
            // Likely woke up too early, check how long we should have slept for ++
            sleepPeriod = (endTime - System.currentTimeMillis());
        }
    }// Fn
	
	
	// ********************************************************
	// checkPorts
	// checks if ports are open, if so, tries to complete 
	// a PCF request to the QMgr
	// returns: nothing
	// Call: nothing
	// Update port_avail and conn_avail
	// ********************************************************
	public void checkPorts() {
		
		// Both figures start at 0.0 so a failed probe reports port and connection as down instead
		// of keeping values from an earlier run.
		port_avail = 0.0;
		conn_avail = 0.0;
		// Check the port is open ++
		boolean isLive = isOpen();
		if ( !isLive ) {
			return;
		}
	
		port_avail = 100.0;
		// Now try connect ++
		boolean pInit = false;
		// A successful initPcf leaves the PCF connection open with pcf_init true, so a following
		// checkQmgr reuses it instead of connecting again.
		pInit = initPcf();
		if (pInit == false) {
			// Can not open a connection, pointless to go further
			return;
			}
		
		conn_avail = 100.0;
		}
	

	public static void main(String[] args) {
		
		EgMq egmq = new EgMq();
		
		// **************************************
		// Parse command line
		// **************************************
		int port = 0;
		// Expects ip and port, then an optional channel name, then user and password; with four
		// arguments the fourth is not used, and a non-numeric port makes parseInt throw
		// NumberFormatException.
		if ( args.length < 2 ) {
			System.out.println("Args: ip port srvrConnection");
			return;
		}
		port = Integer.parseInt(args[1]);
		
		
		if ( args.length < 3 ) {
		 // Without a channel argument the default server connection channel name is used.
		 egmq.setAttributes(args[0],port,"SYSTEM.DEF.SVRCONN");
		} else if ( args.length < 5 ) {
			egmq.setAttributes(args[0],port,args[2]);
		} else {
			egmq.setAttributes(args[0],port,args[2],args[3],args[4]);
		}
		// **************************************
		// check ports and queue manager
		// **************************************
		egmq.checkPorts();
		
		System.out.println("CheckPorts: "+egmq.port_avail+" "+egmq.conn_avail);

		// The order matters: checkPorts opens PCF, checkQmgr(true) learns the name and times a
		// connect, and only then can checkQueues and checkChannels connect by that name.
		egmq.checkQmgr(true);
		
		System.out.println("QueueManager: "+egmq.qmgr+" "+egmq.qmgr_avail+" "+egmq.qmgr_resp);
		// **************************************
		// Do the queues 
		// **************************************
		egmq.checkQueues();
		
		// **************************************
		// Call channels
		// **************************************
		egmq.checkChannels();
		// end releases the PCF connection that checkChannels leaves open; the printing that
		// follows reads only the stored tables.
		egmq.end();
		egmq.printResults(egmq.qstats,"*********** QUEUE STATS *************",egmq.numQstats);
		egmq.printResults(egmq.channelstats,"*********** CHANNEL STATS *************",egmq.numChannelstats);
		
	}
	

	
	// Print utils
	public void printResults(Hashtable hash,String title,int num) {
		System.out.println(title);
		Enumeration qs = hash.keys();
		while (qs.hasMoreElements()) {
			String key = (String)qs.nextElement();
			// Rows come from a Hashtable, so their order is not fixed; null or short arrays are
			// skipped and only the first num values print, so num 4 on a queue row shows depth,
			// max depth and the two open counts.
			double vals[] = (double[])hash.get(key);
			if ( vals == null ) { continue; }
			if ( vals.length < num) { continue; }
			String out="";
			for (int x=0;x < num;x++) {
				out=out+vals[x]+" ";
			}
			System.out.println(key+" --- "+out);
		}
		
		
	}
	
	// **************************************************
	// Main call for Channels - checks the ports/queues
	// and gets the channel information if available
	// **************************************************
	public void checkChannels() {
		
		try {
				// The table is replaced, not cleared, so a run that stops early leaves an empty
				// table rather than old figures.
				channelstats = new Hashtable();
				// Tries to open PCF once if it is not open; if it still fails, endPcf clears any
				// partial state and the method returns with the empty table.
				if ( !pcf_init ) {
						initPcf();
				}
				if ( !pcf_init ) {
					endPcf();
					return;
				}
				
				try {
					getChannelnames();
					
				} 
				catch (Exception e) {
					logToErrorFile("ERROR", "EgMq.checkChannels()", "host:" + host + " , Port:" + port + " Unable to get Channel Names "+e.toString());
					printOutStackTrace("ERROR  EgMq.checkChannels() host:" + host + " , Port:" + port + " Unable to get Channel Names ", e);
					}
					if ( channels == null ) {
					endPcf();
					return;
				}
					// On a normal finish the PCF connection stays open for later calls; end or
					// endPcf releases it.
					for (int x=0;x < channels.length;x++) {
						String channelname = channels[x].trim();
						// A non-null array means the status inquiry returned at least one of the
						// seven counted values, so the channel is treated as active and kept
						// without filtering in this pass.
						double vals[] = getChannelStatus(channelname);
						if ( vals != null ) {
							channelstats.put(channelname,vals);
						} else {
							// **********************************************
							// Otherwise this is an inactive channel - lets  
							// get some of its other details
							// **********************************************
							// We can exclude channels here too
							boolean keepFlag = false;
							// If we want to include, then this overrules all other additions
							if ( includeChannelToList(channelname) ) {
								// Precedence for a channel without status: an include match keeps
								// it, otherwise an exclude match drops it, otherwise it is kept
								// only when inactive channels are shown and it is not a filtered
								// system channel.
								keepFlag = true;
							} else if ( excludeChannelToList(channelname) ) {
								keepFlag = false;
							} else if ( showInactiveChannels ) {
								// then also exclude system if needed
								if (! ignoreSystemChannelToList(channelname) ) {
									keepFlag = true;
								}
							}
							if ( !keepFlag ) {
								continue;
							} 
							
							// Inactive channels get the all -5.0 array with 0.0 at index 8; each
							// call returns a fresh array.
							vals = getInactiveChannelStatus();
							channelstats.put(channelname,vals);	
						}
						
					} // for
					
					// **********************************************
					// Do our final cleanup tidy
					// **********************************************
					for (int x=0;x < channels.length;x++) {
						// This second pass removes any channel, active ones included, that matches
						// an exclude pattern and no include pattern, so exclusion applies to both
						// halves of the table.
						String channelname = channels[x].trim();
						if ( excludeChannelToList(channelname) 
						&& !includeChannelToList(channelname) ) {
							channelstats.remove(channelname);
							continue;
						}
					}
		} catch (Exception e) {
			logToErrorFile("ERROR", "EgMq.checkChannels()", "host:" + host + " , Port:" + port + " Unable to get Channel Names " + e.toString());
			printOutStackTrace("ERROR EgMq.checkChannels() host:" + host + " , Port:" + port +  " Unable to get Channel Names ", e);
			e.printStackTrace();
		}
					
		
	}
	
	
	  /**
	   * false runs the per-channel checkChannels over the shared PCF connection; true runs
	   * getChannelStatusV6, which opens and closes its own connection and asks for all channel
	   * instances in one request.
	   */
	  public void checkChannels(boolean versionFlag) {
		try {
			if ( versionFlag == false ) { 
				checkChannels();
				
			} else {
				getChannelStatusV6();
				}
			
		  } 
		catch ( Exception ex ) {
			ex.printStackTrace();
		 }
	}
	  
	  // Method to peek at messages
	  // Should only collect the first n
	  public Hashtable peekQueues() {
		  
		  // Result maps each local queue name to its browsed message summaries, with an empty list
		  // when nothing was read; null means the queue manager name or the queue list could not
		  // be obtained.
		  Hashtable peeks = new Hashtable();
		  
			try {
				// checkQmgr(false) rediscovers qmgr through PCF without the timed test connect;
				// its failures show up only as a null qmgr.
				checkQmgr(false);
			} catch (Exception e) {} 
			if ( qmgr == null ) {
				return null;
			}
			
			// Connect to the Queue Manager
			boolean isConnect = false;
			// Holding this connection open makes each mqPeek below reuse it, since isQMconnect is
			// now true.
			isConnect = mqConnect();
			if ( isConnect ) {	
				
				try {
					
					lqueues = getQnames();
					
				} catch (Exception e) {}
				
				
				// Go through each queue
				if ( lqueues == null ) {
					mqDisconnect();
					return null;
				}
				
				try {
					
					for(int x=0; x < lqueues.length;x++) {
						
						// Get the messages from the queue
						ArrayList msgs = mqPeek(lqueues[x]);
						if ( msgs != null && msgs.size() != 0 ) {
							peeks.put(lqueues[x],msgs);
						} else {
							// Storing an empty list keeps every listed queue present in the result
							// even when browsing failed or found nothing.
							peeks.put(lqueues[x],new ArrayList());
	
						}
					}
					
				} catch (Exception ex) {}
				
				// Only the named connection is closed here; the PCF connection from checkQmgr
				// stays open.
				mqDisconnect();
				return peeks;
			}
			return peeks;
		  
	  }
	  
	// Method to peek at messages
		// Should only collect the first n
	// HOST and PORT should already be filled in ++
	public Hashtable peekQueues(boolean ignoreSystemQueues,ArrayList ipExcludeList) {
		// method to get messages for DD  

		Hashtable peeks = new Hashtable(); 
		
		// messageHash is emptied so that afterwards it holds the depths of only the queues browsed
		// in this call.
		if ( messageHash != null ) {
			messageHash.clear();
		}
		try{
			try {
				checkQmgr(false);
			} 
			catch (Exception e) {}
			
			if ( qmgr == null ) {
				return null;
			}
			// Connect to the Queue Manager
			boolean isConnect = false;
			isConnect = mqConnect();
			if ( !isConnect ) {	
				return peeks;
			}	
			try {			
				lqueues = getQnames();
			} catch (Exception e) {}
			
			// Go through each queue
			if ( lqueues == null ) {
				mqDisconnect();
				return null;
			}
			try {
				String sQueueName = "";
				for(int x=0; x < lqueues.length;x++) {
						
					// Get the messages from the queue ++
					if(lqueues[x] != null){
						// Filtering uses the trimmed, lower-cased name for the system. prefix test
						// and the exclude patterns, while the map key stays the name as listed.
						sQueueName = lqueues[x].trim().toLowerCase();
						
						if (ignoreSystemQueues && sQueueName.startsWith("system.")) {
							continue;
						}						 
						
						// We don't want to check queues in this exclusion list ++
						if (ipExcludeList != null && ipExcludeList.size() > 0) {
							// The first matching exclude pattern stops the scan and the queue is
							// skipped.
							boolean bMatchFound = false;
							for (int i=0; i < ipExcludeList.size(); i++) {
								if (EgUtilities.isMatch(sQueueName, (String)ipExcludeList.get(i))) {
									bMatchFound = true;
									break;
								} // if ++
							}// for loop	
							
							if (bMatchFound) { continue; }
							// Each queue has its own try, so a failure on one queue is logged and
							// the loop moves on to the next.
							try{				
								ArrayList msgs = mqPeek(lqueues[x]);
								if ( msgs != null && msgs.size() != 0 ) {
									peeks.put(lqueues[x],msgs);
								} else {
									peeks.put(lqueues[x],new ArrayList());
			
								}
							}
							catch (Exception e) {
								printOutStackTrace("ERROR while call the mqPeek  @@@  " +lqueues[x]+" - peekQueues_1 host:" + host + " , Port:" + port + " Exception happened before finally ", e);
							}// Catch
							
						} else {
							// With no exclude list every non-system queue is browsed the same way.
							try{				
								ArrayList msgs = mqPeek(lqueues[x]);
								if ( msgs != null && msgs.size() != 0 ) {
									peeks.put(lqueues[x],msgs);
								} else {
									peeks.put(lqueues[x],new ArrayList());
			
								}
							}
							catch (Exception e) {
								printOutStackTrace("ERROR while call the mqPeek  ### " +lqueues[x]+" - peekQueues_1 host:" + host + " , Port:" + port + " Exception happened before finally ", e);
							}// Catch
						 }//else
						
					}// Queue Name != null
						
				}// for loop - get all queue name
			}// Try
			catch (Exception e) {
				printOutStackTrace("ERROR peekQueues_1 host:" + host + " , Port:" + port + " Exception happened before finally ", e);
			 }// catch
			// The same cleanup runs again in finally; both methods null their fields, so the
			// second round finds nothing to close.
			mqDisconnect();	
			endPcf();
		
			return peeks;
		}// Try end
		catch (Exception e) {
			logToErrorFile("ERROR", "peekQueues_1", "host:" + host + " , Port:" + port + " Exception happened before finally ");
			printOutStackTrace("ERROR peekQueues_1 host:" + host + " , Port:" + port + " Exception happened before finally ", e);
			System.out.println("host:" + host + " , Port:" + port + " [ERROR] peekQueues_1 : Exception happened before finally");
			e.printStackTrace();
			return peeks;
			}// Catch end
		    finally {
			    // finally also runs on the early null returns, so both connections are released on
			    // every exit path.
			    System.out.println("host:" + host + " , Port:" + port + " [ERROR] peekQueues_1 : Inside finally");
			    printOut( "peekQueues_1 : Inside finally");
			    mqDisconnect();	
			    endPcf();
			} //finally 
	}

	
	// Method to peek at messages
	// Should only collect the first n
	// HOST and PORT should already be filled in ++
  public Hashtable peekQueues(boolean ignoreSystemQueues,ArrayList ipIncludeList,boolean flag) {
	// method to get messages for DD  ++

	  Hashtable peeks = new Hashtable(); 
	  // Only queues whose name matches an include pattern are browsed; a null or empty include
	  // list yields an empty map. The boolean flag only selects this overload.
	  if ( messageHash != null ) {
			messageHash.clear();
		}
	   
	  try {
		
		// Check the Queue Manager is connectable
		try {
			checkQmgr(false);
		} catch (Exception e) {}
		if ( qmgr == null ) {
			endPcf();
			return null;
		}
		// Connect to the Queue Manager
		boolean isConnect = false;
		isConnect = mqConnect();
		if ( !isConnect ) {	
			return peeks;
		}	
		try {
			lqueues = getQnames();
			
		} catch (Exception e) {}
		
		// Go through each queue
		if ( lqueues == null ) {
			mqDisconnect();
			endPcf();
			return null;
		}
		try {
			String sQueueName = "";
			if ( ipIncludeList != null && ipIncludeList.size()>0 ) {
				
				for(int x=0; x < ipIncludeList.size();x++){
					// get include from list
					String includeName = "";
					includeName=(String)ipIncludeList.get(x);
					
					// Patterns drive the outer loop, so a queue that matches two patterns is
					// browsed twice and the second put replaces the first list.
					for(int y=0; y<lqueues.length;y++){
						// filter queues
						if (lqueues[y] != null){
							sQueueName = lqueues[y].trim().toLowerCase();
							if (ignoreSystemQueues && sQueueName.startsWith("system.")) {
								continue;
							}
							
							if (EgUtilities.isMatch(sQueueName, includeName) ) {
								// Get the messages from the queue
								try {
								ArrayList msgs = mqPeek(lqueues[y]);
								if ( msgs != null && msgs.size() != 0 ) {
									peeks.put(lqueues[y],msgs);
									
								} else {
									peeks.put(lqueues[y],new ArrayList());
			
								}
								
							}// try 
							catch (Exception e) {
								printOutStackTrace("ERROR while call the mqPeek  %%%%  " +lqueues[y]+" - peekQueues host:" + host + " , Port:" + port + " Exception happened before finally ", e);
	 						}
								
							}// matched given group		
						}// for
					}
				}// for
			}// if( ipIncludeList != null && ipIncludeList.size()>0)
			
		} catch (Exception eee) {}
		
		mqDisconnect();
		endPcf();
		return peeks;
		}// Try 
	  catch (Exception e) {
			logToErrorFile("host:" + host + " , Port:" + port + " ERROR", "peekQueues_1", "Exception happened before finally ");
			printOutStackTrace("peekQueues : Exception happened before finally", e);
			e.printStackTrace();
			return peeks;
		    }// Catch end
		    finally {
		    	printOut( "peekQueues : Inside finally");
		    	mqDisconnect();
			    endPcf();				
		    }
		 
	}// call end
  
  
	// **************************************************
	// Main call for Queues - checks the ports
	// and gets the queue information if available
	// **************************************************

	public void checkQueues() {
		
		qstats = new Hashtable();		// per queue: current depth, max depth, open input/output counts, inhibit get/put, availability
		corruptedQueuestats = new Hashtable();   //This will have get failed queue names list 
		// Check the Queue Manager is connectable
		try {
			checkQmgr(false);
		} catch (Exception e) {}
		// Returns with both tables empty when no queue manager name was found.
		if ( qmgr == null ) {
			return;
		}
		
		// Connect to the Queue Manager
		boolean isConnect = false;
		isConnect = mqConnect();
		if ( isConnect ) {	
			
			lqueues = getQnames();
			
			// Go through each queue
			
			if ( lqueues == null ) {
				mqDisconnect();
				return;
			}
			
			for(int x=0; x < lqueues.length;x++) {
				
				// mqOpen opens for inquire so mqStats can read the attributes from the shared
				// handle; the queue is closed before the next name reuses the handle.
				if (mqOpen(lqueues[x])) {
					
					try {
						double vals[] = mqStats(lqueues[x]);
						if ( vals != null )  {
							qstats.put(lqueues[x],vals);
						}
					} catch (Exception e) {
						printOutStackTrace("peekQueues : Exception happened while mqStats  ****",e);
						e.printStackTrace();
					}
					mqClose(lqueues[x]);
					
				} else {
					ArrayList errorList = new ArrayList();
					
					try {
						// The open is repeated here only to catch its MQException and save
						// completion code, reason code and stack trace text in errorList for
						// corruptedQueuestats.
						int openOptions = 40; // open queue for inquire and browse
						
						queue = mqQueueManager.accessQueue(lqueues[x], openOptions,
								null, null, null); // no close options
					} catch (MQException mqExp) {
						
						printOutStackTrace("peekQueues : Exception happened while mqStats  mqExp &&& ",mqExp);
						System.out.println("host:" + host + " , Port:" + port + " Error in opening queue ....");
						System.out.println("host:" + host + " , Port:" + port + " Queue Name : " + lqueues[x]);
						System.out.println("host:" + host + " , Port:" + port + " CC   : " + mqExp.completionCode);
						System.out.println("host:" + host + " , Port:" + port + " RC   : " + mqExp.reasonCode);
						
						String mqErrorMessage1 = new String();
						String mqErrorMessage2 = new String();
						
						mqErrorMessage1 = new StringBuffer().append("").append(mqExp.completionCode).toString();
						mqErrorMessage2 = new StringBuffer().append("").append(mqExp.reasonCode).toString();
						
						// Code details added to the error list
						errorList.add(mqErrorMessage1);
						errorList.add(mqErrorMessage2);
						
						mqErrorMessage2 = null;
						mqErrorMessage1 = null;	
						
						String exceptionString = null;
						try {
							StringWriter stringWriter = new StringWriter();
							PrintWriter writer = new PrintWriter(stringWriter);
							mqExp.printStackTrace(writer);
							writer.close();
							exceptionString = stringWriter.toString();
						} catch (Exception e) {
							exceptionString = mqExp.toString();
						}
						System.out.println(exceptionString);
						// Added the Exception in array list 
						errorList.add(exceptionString);
						exceptionString = null;

						mqExp.printStackTrace();
					}
					catch (Exception e) {
						printOutStackTrace("peekQueues : Exception happened while mqStats  grr ^^^ ",e);
						e.printStackTrace();
					}
					// The placeholder row marks the queue as present but unreadable: -5.0 in the
					// figure slots, 1.0 in the max depth slot and 0.0 in the last slot, against
					// 100 from a successful mqStats.
					double vals[] = new double[7];
					vals[0]=-5.0;
					vals[1]=1.0;
					vals[2]=-5.0;
					vals[3]=-5.0;
					vals[4]=-5.0;
					vals[5]=-5.0;
					vals[6]=0.0;
					qstats.put(lqueues[x],vals);
					corruptedQueuestats.put(lqueues[x], errorList);
					logToErrorFile("ERROR", "checkQueus", "host:" + host + " , Port:" + port + " Unable to open Queue or Queue corrupted " + lqueues[x]);
					System.out.println("host:" + host + " , Port:" + port + " [ERROR] checkQueus : Unable to open Queue or Queue corrupted " + lqueues[x]);
					printOut("[ERROR] checkQueus : Unable to open Queue or Queue corrupted "+ lqueues[x]);
				} // MQ open not possible
			} // queue for loop
			// Only the named connection is closed; the PCF connection stays open, as in
			// peekQueues().
			mqDisconnect();
		} // QMgr connection
	}

	
	
	/**
	 * Collects queue stats like checkQueues() but can skip system. queues and any queue matching
	 * an exclude pattern, and also browses each opened queue; the returned map holds only queues
	 * with at least one summarized message, keyed by trimmed name.
	 */
	public HashMap checkQueues(boolean ignoreSystemQueues,ArrayList ipExcludeList) {
		
		qstats = new Hashtable();		// per queue: current depth, max depth, open input/output counts, inhibit get/put, availability
		corruptedQueuestats = new Hashtable();   //This will have get failed queue names list 
		HashMap peeks = new HashMap(); 	
		try {
			
			// Check the Queue Manager is connectable
			try {
				checkQmgr(false);
			} catch (Exception e) {}
			if ( qmgr == null ) {
				endPcf();
				return null;
			}
			
			// Connect to the Queue Manager
			boolean isConnect = false;
			isConnect = mqConnect();
			if ( isConnect ) {	
				
				lqueues = getQnames();
				
				printOut("checkQueues  List of queue size "+ (lqueues == null ? 0 : lqueues.length)+ " ,  Queues :"+lqueues);
							// Go through each queue
							
				if ( lqueues == null ) {
					printOut("List of queue is null, returning ");
					mqDisconnect();
					endPcf();
					return null;
				}
				String sQueueName = "";
				printOut("checkQueues  Ignore queue list   : "+ipExcludeList);
				for(int x=0; x < lqueues.length;x++) {
					
					printOut("Processing queue name  : "+lqueues[x].trim());
				
					if(lqueues[x] != null){
						sQueueName = lqueues[x].trim().toLowerCase();
						// The array entry is replaced by its trimmed form, so qstats,
						// corruptedQueuestats and the returned map all use trimmed names.
						lqueues[x] = lqueues[x].trim();
						
						if (ignoreSystemQueues && sQueueName.startsWith("system.")) {
							continue;
						}  // if ++			
						
						// We don't want to check queues in this exclusion list ++
						if (ipExcludeList != null && ipExcludeList.size() > 0) {
							boolean bMatchFound = false;
							for (int i=0; i < ipExcludeList.size(); i++) {
								if (EgUtilities.isMatch(sQueueName, (String)ipExcludeList.get(i))) {
									bMatchFound = true;
									break;
								} // if ++
							}// for loop	
							
							if (bMatchFound) { continue; }
						}
									
									printOut("checkQueues  Processing to open the queue name  : "+lqueues[x].trim());
									if (mqOpen(lqueues[x])) {
										
										try {
											double vals[] = mqStats(lqueues[x]);
											if ( vals != null )  {
												qstats.put(lqueues[x],vals);
											}
										} catch (Exception e) {
											printOutStackTrace("checkQueues  Processing to open the queue name  : "+lqueues[x].trim(),e);
											e.printStackTrace();
										}
										
										// The close must come before mqPeek, because mqPeek opens
										// the same queue again into the shared handle with browse
										// options.
										mqClose(lqueues[x]);
										
										try {
											ArrayList msgs = mqPeek(lqueues[x]);
											// Unlike the peekQueues methods, a queue with no
											// summarized messages is left out of the returned map.
											if ( msgs != null && msgs.size() > 0)  {
												peeks.put(lqueues[x],msgs);
												
											}
											printOut("checkQueues  Processing to open the queue name  : "+lqueues[x].trim()+"  data  : "+msgs);
										} catch (Exception e) {
											printOutStackTrace("checkQueues  Processing to open the queue name  in mqPeek : "+lqueues[x].trim(),e);
											e.printStackTrace();
										}
										
									} else {
										ArrayList errorList = new ArrayList();
										
										try {
											int openOptions = 40; // open queue for inquire and browse
											
											queue = mqQueueManager.accessQueue(lqueues[x], openOptions,
													null, null, null); // no close options
											printOut("checkQueues  Processing to open the queue name  : "+lqueues[x].trim()+" Open queue sucessfull... ");
										} catch (MQException mqExp) {
											
											System.out.println("host:" + host + " , Port:" + port + " Error in opening queue ....");
											System.out.println("host:" + host + " , Port:" + port + " Queue Name : " + lqueues[x]);
											System.out.println("host:" + host + " , Port:" + port + " CC   : " + mqExp.completionCode);
											System.out.println("host:" + host + " , Port:" + port + " RC   : " + mqExp.reasonCode);
											
											String mqErrorMessage1 = new String();
											String mqErrorMessage2 = new String();
											
											mqErrorMessage1 = new StringBuffer().append("").append(mqExp.completionCode).toString();
											mqErrorMessage2 = new StringBuffer().append("").append(mqExp.reasonCode).toString();
											
											// Code details added to the error list
											errorList.add(mqErrorMessage1);
											errorList.add(mqErrorMessage2);
											
											printOutStackTrace("checkQueues  Processing to open the queue name  in mqPeek : "+lqueues[x].trim(),mqExp);
											mqErrorMessage2 = null;
											mqErrorMessage1 = null;	
											
											String exceptionString = null;
											try {
												StringWriter stringWriter = new StringWriter();
												PrintWriter writer = new PrintWriter(stringWriter);
												mqExp.printStackTrace(writer);
												writer.close();
												exceptionString = stringWriter.toString();
											} catch (Exception e) {
												exceptionString = mqExp.toString();
											}
											// Added the Exception in array list 
											errorList.add(exceptionString);
											exceptionString = null;

											mqExp.printStackTrace();
										}
										catch (Exception e) {
											printOutStackTrace("checkQueues  Processing to open the queue name  in mqPeek :!!!!  "+lqueues[x].trim(),e);
											e.printStackTrace();
										}
										double vals[] = new double[7];
										vals[0]=-5.0;
										vals[1]=1.0;
										vals[2]=-5.0;
										vals[3]=-5.0;
										vals[4]=-5.0;
										vals[5]=-5.0;
										vals[6]=0.0;
										qstats.put(lqueues[x],vals);
										corruptedQueuestats.put(lqueues[x], errorList);
										logToErrorFile("ERROR", "checkQueus", "host:" + host + " , Port:" + port + "Unable to open Queue or Queue corrupted " + lqueues[x]);
										System.out.println("host:" + host + " , Port:" + port + " [ERROR] checkQueus : Unable to open Queue or Queue corrupted " + lqueues[x]);
										printOut("[ERROR] checkQueus : Unable to open Queue or Queue corrupted "+ lqueues[x]);
									} // MQ open not possible	
								
					}// queue is not null
				}// for loop - get all queue name
			}// connected
			mqDisconnect();
			endPcf();
			
			
			return peeks;
			
		}
		catch (Exception e) {
			logToErrorFile("ERROR", "checkQueus", "host:" + host + " , Port:" + port + " Exception happened before finally ");
			System.out.println("host:" + host + " , Port:" + port + " [ERROR] checkQueus : Exception happened before finally");
			printOutStackTrace("checkQueues  Processing to open the queue name  in mqPeek : [ERROR] checkQueus : Exception happened before finally ",e);
			e.printStackTrace();
			return peeks;
			}// Catch end
		    finally {
			    printOut( "[ERROR] checkQueus Inside finally");
			    mqDisconnect();	
			    endPcf();
			} //finally 
			
	}// call end
	
	  /**
	   * Include-list form of the method above: only queues matching a pattern are opened, measured
	   * and browsed, and a null or empty include list returns an empty map with both tables
	   * cleared. A queue matching several patterns is processed once per match, the later results
	   * replacing the earlier ones.
	   */
	  public HashMap checkQueues(boolean ignoreSystemQueues,ArrayList ipIncludeList ,boolean flag) {
			// method to get messages for DD  ++

		    qstats = new Hashtable();		// per queue: current depth, max depth, open input/output counts, inhibit get/put, availability
			corruptedQueuestats = new Hashtable();   //This will have get failed queue names list 
			printOut("checkQueues  : ignoreSystemQueues  :"+ignoreSystemQueues+" ,includeList  : "+ipIncludeList+"  ,include  "+flag);
			HashMap peeks = new HashMap(); 
			   
			  try {
				
				// Check the Queue Manager is connectable
				try {
					checkQmgr(false);
				} catch (Exception e) {}
				// Returns null here, and the finally block still releases the PCF connection
				// opened by checkQmgr.
				if ( qmgr == null ) {
					return null;
				}
				// Connect to the Queue Manager
				boolean isConnect = false;
				isConnect = mqConnect();
				if ( !isConnect ) {	
					return peeks;
				}	
				
				lqueues = getQnames();
				printOut("checkQueues  : lqueues  : "+lqueues);
				
				// Go through each queue
				if ( lqueues == null ) {
					printOut("checkQueues  : lqueues  is null ");
					mqDisconnect();
					endPcf();
					return null;
				}
				String sQueueName = "";
				printOut("checkQueues  : includeList  :"+ipIncludeList);
				if ( ipIncludeList != null && ipIncludeList.size()>0 ) {
				
					for(int x=0; x < ipIncludeList.size();x++){
						// get include from list
						String includeName = "";
						includeName=(String)ipIncludeList.get(x);
						for(int y=0; y<lqueues.length;y++){
							printOut("checkQueues  : includeList  queue patterr :"+ includeName + "   , lqueues[i] :"+lqueues[y]);
						// filter queues
							if (lqueues[y] != null){
								sQueueName = lqueues[y].trim().toLowerCase();
								lqueues[y] = lqueues[y].trim();
								if (ignoreSystemQueues && sQueueName.startsWith("system.")) {
									continue;
								}							
								
								if (EgUtilities.isMatch(sQueueName, includeName) ) {
									
									if (mqOpen(lqueues[y])) {										
										printOut("checkQueues  : mqOpen  process "+lqueues[y]);
										try {
											
											double vals[] = mqStats(lqueues[y]);
											printOut("checkQueues  : mqStats for   process "+lqueues[y]);
										
											if ( vals != null )  {
												qstats.put(lqueues[y],vals);
												
											}
											printOut("checkQueues  : mqStats    qstats data  "+qstats);
										} catch (Exception e) {
											printOutStackTrace(" checkQueues  : mqStats    Exception  for the queue "+lqueues[y],e);
											e.printStackTrace();
										}
										printOut(" checkQueues  :    mqClose  "+lqueues[y]);
										mqClose(lqueues[y]);
										
										try {
											printOut(" checkQueues  :    mqPeek   "+lqueues[y]);
											ArrayList msgs = mqPeek(lqueues[y]);
											if ( msgs != null && msgs.size() > 0)  {
												peeks.put(lqueues[y],msgs);
												
											}
											printOut(" checkQueues  :    mqPeek   "+lqueues[y]+  " data : "+msgs);
										} catch (Exception e) {
											printOutStackTrace(" checkQueues  : mqStats    Exception  for the queue "+lqueues[y],e);
											e.printStackTrace();
										}
									} else {
										ArrayList errorList = new ArrayList();
										
										try {
											int openOptions = 40; // open queue for inquire and browse
											
											queue = mqQueueManager.accessQueue(lqueues[y], openOptions,
													null, null, null); // no close options
											printOut(" checkQueues  :    Open queue sucessfull   "+lqueues[y]+"  ");
										} catch (MQException mqExp) {
											
											System.out.println("host:" + host + " , Port:" + port + " Error in opening queue ....");
											System.out.println("host:" + host + " , Port:" + port + " Queue Name : " + lqueues[y]);
											System.out.println("host:" + host + " , Port:" + port + " CC   : " + mqExp.completionCode);
											System.out.println("host:" + host + " , Port:" + port + " RC   : " + mqExp.reasonCode);
											
											String mqErrorMessage1 = new String();
											String mqErrorMessage2 = new String();
											
											mqErrorMessage1 = new StringBuffer().append("").append(mqExp.completionCode).toString();
											mqErrorMessage2 = new StringBuffer().append("").append(mqExp.reasonCode).toString();
											
											// Code details added to the error list
											errorList.add(mqErrorMessage1);
											errorList.add(mqErrorMessage2);
											
											printOutStackTrace(" checkQueues  : mqStats    Exception  for the queue "+lqueues[y],mqExp);
											mqErrorMessage2 = null;
											mqErrorMessage1 = null;	
											
											String exceptionString = null;
											try {
												StringWriter stringWriter = new StringWriter();
												PrintWriter writer = new PrintWriter(stringWriter);
												mqExp.printStackTrace(writer);
												writer.close();
												exceptionString = stringWriter.toString();
											} catch (Exception e) {
												exceptionString = mqExp.toString();
											}
											// Added the Exception in array list 
											errorList.add(exceptionString);
											exceptionString = null;

											mqExp.printStackTrace();
										}
										catch (Exception e) {
											printOutStackTrace(" checkQueues  : mqStats    Exception  for the queue "+lqueues[y],e);
											e.printStackTrace();
										}
										double vals[] = new double[7];
										vals[0]=-5.0;
										vals[1]=1.0;
										vals[2]=-5.0;
										vals[3]=-5.0;
										vals[4]=-5.0;
										vals[5]=-5.0;
										vals[6]=0.0;
										qstats.put(lqueues[y],vals);
										corruptedQueuestats.put(lqueues[y], errorList);
										logToErrorFile("ERROR", "checkQueus", "host:" + host + " , Port:" + port + " Unable to open Queue or Queue corrupted " + lqueues[y]);
										System.out.println("host:" + host + " , Port:" + port + " [ERROR] checkQueus : Unable to open Queue or Queue corrupted " + lqueues[y]);
										printOut("[ERROR] checkQueus : Unable to open Queue or Queue corrupted "+ lqueues[y]);
									} // MQ open not possible
									
									
								}// matched given group
							}// queue is not null
						}// call for lqueues list
					}// for check includelist
				}// if( ipIncludeList != null && ipIncludeList.size()>0)
			
				mqDisconnect();
				endPcf();
			}
			  catch (Exception e) {
				  	logToErrorFile("ERROR", "checkQueus", "host:" + host + " , Port:" + port + " Exception happened before finally ");
				  	System.out.println("host:" + host + " , Port:" + port + " [ERROR] checkQueus : Exception happened before finally");
					printOutStackTrace("[ERROR] checkQueus : Exception happened before finally ", e);
					e.printStackTrace();
					return peeks;
					}// Catch end
				    finally {
				    	printOut( " checkQueus : Inside finally");
				    	mqDisconnect();
					    endPcf();				
				    }
				 
		      // Reached after a normal run; the earlier return in catch skips this line but not
		      // the finally block.
		      return peeks;
			   }// call end
	  
	  
	// *************************************************
	// peek at messages
	// Host and Port should be set before this 
	// is called, and will do all the work relative
	// to one queue
	// Call: Queue Name
	// Returns: ArrayList of ArrayLists, one per message:
	//         put time, message id, correlation id, put application,
	//         sequence number, user id, message length
	// *************************************************
	public ArrayList mqPeek(String qName) {
		// The timing covers connect, open, browse and close, and is written to the debug log.
		long start = System.currentTimeMillis();

		printOut("mqPeek call for the queue " + qName);
		ArrayList br = new ArrayList();
	
		// Without a discovered queue manager name nothing is browsed and an empty list comes back,
		// never null.
		if ( qmgr == null ) {
			return br;
		}
		int conStatus = 0;
		// conStatus records that this call opened the connection itself, so only then is it closed
		// at the end; callers that already hold a connection keep it.
		if ( !isQMconnect ) {
			 conStatus = 1;
			 // Connect to the Queue Manager
			 boolean isConnect = false;
			 isConnect = mqConnect();
			 if ( !isConnect ) {	
			 return br;
			 }
		}	
		
		// Open the queue for peek
		if (mqOpenPeek(qName)) {
				// Reached only when the open succeeded; a failed open skips to the disconnect
				// check and returns the empty list.
				printOut("Going to call mqBrowse from mqPeek  for the queue " + qName);
				try {
					br = mqBrowse(qName);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Close the queue
				mqClose(qName);
		} 
		
		// disconnect from the qmgr 
		if (conStatus ==1 ) { mqDisconnect(); }
		long end = System.currentTimeMillis();
		printOut("mqPeek call for the queue " + qName + " took to complete the process " + (end-start) + " . ms");
		return br;
	}

	/**
	 * Reads summaries from the queue handle opened by mqOpenPeek, so that open must come first; as
	 * side effects it stores the queue depth in messageHash and sets messageOverLimit.
	 */
	public ArrayList mqBrowse(String qName){

		String tmpStr = "";

		printOut("mqBrowse for the queue " + qName);
		double dCurD=0.0;
		try{
			// A failed depth read leaves 0.0, which keeps messageOverLimit false, so browsing runs
			// until the queue is exhausted or an error occurs.
			dCurD=queue.getCurrentDepth();
		}
		catch(MQException mqExp){
			logToErrorFile("INFO", "EgMq.browseQueue for queue " + qName, "host:" + host + " , Port:" + port + " while collect getCurrentDepth with mqBrowse" +
					" MQ exception: CC = " +  mqExp.completionCode + " RC = " + mqExp.reasonCode + " " + mqExp.toString());
			printOutStackTrace("INFO EgMq.browseQueue for queue " + qName+ " host:" + host + " , Port:" + port + " while collect getCurrentDepth with mqBrowse" +
					" MQ exception: CC = " +  mqExp.completionCode + " RC = " + mqExp.reasonCode + " " , mqExp);
					mqExp.printStackTrace();
				}
				catch(Exception e){
					e.printStackTrace();
				}
		    messageHash.put(qName, new Double(dCurD));
		    // With messageLimit 1000 and numDDMessages 20, a depth of 1500 stops the browse after
		    // 20 messages, while a depth of 300 is browsed to the end.
		    if (dCurD >= messageLimit ){
		    	messageOverLimit = true;
		    }
		    else{
		    	messageOverLimit = false;
		    }
		    // keep browsing until an error occurs, or until numDDMessages
		    // have been read when the queue depth is over the message limit
		    boolean doBrowse = true;
		    int messCount = 0;
		    MQGetMessageOptions gmo;
			MQMessage myMessage;
		
			gmo = new MQGetMessageOptions();
			gmo.options = 17; // browse first
			
			// Read the message now
			myMessage = new MQMessage();
			boolean mqErr = false;;
			ArrayList summary = new ArrayList();

			while(doBrowse == true){
				try
				{
					// clear old info
					myMessage.clearMessage();
					// Resetting both ids to none before each get lets the browse return any
					// message rather than one matching the previous message's ids.
					myMessage.correlationId = MQC.MQCI_NONE;
					myMessage.messageId = MQC.MQMI_NONE;

					try {	
						queue.get(myMessage, gmo);
					} 
					catch (MQException mqExp) {
						// Both kinds of get failure end the loop; the completion code 2 with
						// reason 2033 case is only logged more briefly.
						if ((mqExp.completionCode == 2) && (mqExp.reasonCode == 2033)){
							printOut("EgMg.mqBrowse  : No messages  to read ,loop stopped ######### " + qName);
								mqErr = true;
						}
						else{
							printOutStackTrace(" EgMq.browseQueue : Error while get" +
									" myMessage for queue " + qName+ " host:" + host + " , Port:" + port + " MQ exception: CC = " +  mqExp.completionCode +
									" RC = " + mqExp.reasonCode + " " ,  mqExp);
							mqErr = true;
						}
					} 
					catch (ServiceConfigurationError se) 
					{
						mqErr = true;
						printOut("EgMg.mqBrowse  : loop stopped $$$$$$ " + qName + "  , ServiceConfigurationError " + se.getMessage());
					}
					
					try{
						// Display the details of the message
						Date d = myMessage.putDateTime.getTime();
						tmpStr = "";
						byte a[] = myMessage.messageId;
						String output = "";
						// keep only printable characters of the message id
						for (int i = 0; i < a.length; i++) {
							// Keeps bytes outside 0x00 to 0x1F and not 127; negative bytes also
							// pass and are cast to char after sign extension, so a byte of -1
							// becomes character 0xFFFF.
							if (a[i] < 0x00 || a[i] > 0x1F) {
								if (!(a[i] == 127)) {
									tmpStr = (char) a[i] + "";
									output = output.concat(tmpStr);
								}
							}
						}
						
						// When the text ends in an opening parenthesis, everything from its first
						// occurrence is dropped; for example AB(CD( becomes AB.
						if (output.endsWith("(")) {
							// remove everything after and including "("
							int q = output.indexOf("(");
							output = output.substring(0,q);
						}
						// check if more than one message id seen
						int idx = -1;
						if ((idx=output.indexOf("\n")) >= 0) {
							output = output.substring(0,idx);
						}
							
					    // The correlation id becomes text through the platform default charset,
					    // while the message id is filtered byte by byte above.
					    String corr = new String(myMessage.correlationId);
					    ArrayList items = new ArrayList();
					    items.add(d);
					    items.add(output.trim());
					    items.add(corr.trim());
					    items.add(myMessage.putApplicationName.trim());
					    items.add(new Long(myMessage.messageSequenceNumber));
					    items.add(myMessage.userId.trim());
					    int length = -1;
					    try {
					    	length = myMessage.getMessageLength();
					    }
					    catch (Exception e) {
					    	printOutStackTrace("Error while calculate myMessage.getMessageLength  ", e);
					    }					    	
					    items.add(new Long(length));
					    
					    // Messages with length zero, or -1 when the length could not be read,
					    // still count toward numDDMessages but are left out of the summary.
					    if( length > 0){
					    	summary.add(items);
					    	
					    }					    
						messCount++;
					    // browse the next message
						gmo.options = 33;
					}
					catch (Exception e) {
						printOutStackTrace("mqBrowse for the queue " + qName + " Error while get myMessage   ", e);
						mqErr = true;
					}
					
				} catch (IOException ioe) {
					printOutStackTrace("INFO EgMq.browseQueue IOException For queue " + qName+ " host:" + host + " , Port:" + port + "  ," ,ioe);
					logToErrorFile("INFO", "EgMq.browseQueue For queue " + qName, "host:" + host + " , Port:" + port + "  ," + ioe.toString());
					mqErr = true;
				}catch (Exception exe1) {
					printOutStackTrace("INFO EgMq.browseQueue General exception For queue  " + qName+ " host:" + host + " , Port:" + port + "  ,", exe1);
					mqErr = true;
				}

				// go round again?
				if (messageOverLimit && (numDDMessages > 0)) {
					// The count limit applies only when the queue was over the limit and
					// numDDMessages is positive; with numDDMessages 0 the browse runs until an
					// error or the exhausted queue ends it.
					if (messCount >= numDDMessages) {
						doBrowse = false;
					}
				}
				// lets stop the loop if error occurs
				if(mqErr == true){
					doBrowse = false;
				}
			}		
		return summary;
	}
	

	// ********************************************************************
	// A couple of little utilities
	// ********************************************************************
	public void end() {
		// Public name for endPcf; initPcf also calls it to drop any previous session before
		// reconnecting.
		endPcf();
	}

	// *********************************************************************
	// Discover the Queue Manager
	// forceCheck = true means also connect to the queue manager
	// to measure its availability and response time
	// ********************************************************************
	public void checkQmgr(boolean forceCheck) {
		// PCF is opened only when not already open; an exception here is logged and then handled
		// by the pcf_init test below.
		try {
			printOut("host:" + host + " , Port:" + port + "  pcf_init  value is :" + pcf_init);
			if ( pcf_init == false ) {
				initPcf();
				}
			} catch (Exception e){
				printOutStackTrace("EgMq.checkQmgr.initPcf()  host:" + host + " , Port:" + port + "  Unable to Init PCF ", e);
				logToErrorFile("ERROR", "EgMq.checkQmgr.initPcf()", "host:" + host + " , Port:" + port + "  Unable to Init PCF " + e.toString());
				e.printStackTrace();
			}
		
			qmgr_avail = 0.0;
			qmgr_resp = -1.0;
			// Clearing qmgr before discovery makes a failed discovery leave it null, which every
			// queue and peek method tests before connecting.
			qmgr = null;
	
			if ( pcf_init == true ) {
				discoverQmgr();
				if ( qmgr == null ) {
					qmgr_avail = 0.0;
					qmgr_resp = -1.0;
					return;
					}
				} else {
					printOut("host:" + host + " , Port:" + port + " WARNING:  EgMq.checkQmgr.initPcf() ,Init PCF value is  " + pcf_init );
					return;
				}
		
			// forceCheck opens and at once closes a named connection only to fill qmgr_avail and
			// qmgr_resp.
			if ( forceCheck ) {
				mqConnect();
				mqDisconnect();
				}
		}
	
	// ********************************************************************
	// Get the queue manager name through PCF ++
	// If one is found, set the value of qmgr
	// ********************************************************************
	public boolean discoverQmgr() {
				
		int qmgrNameAttr = 2015; // queue manager name attribute
		// Create a PCF message
		PCFMessage cmd;

		// Without an agent nothing can be asked, so PCF is ended and qmgr cleared; the callers
		// shown look only at qmgr, not at the returned flag.
		if ( pcfmessageagent == null ) { 
			logToErrorFile("ERROR", "EgMq.discoverQmgr()", "host:" + host + " , Port:" + port + " PCF message agent is null ," +
					"So unable to discover Qmanagers  ");
			System.out.println("host:" + host + " , Port:" + port + " EgMq.discoverQmgr() : PCF message agent is null ," +
								"So unable to discover Qmanagers  ");
			endPcf();
			qmgr = null;
			return false;
			}

		try {
			// Inquire the queue manager, asking only for its name
			cmd = new PCFMessage(2);
			cmd.addParameter(1001, new int[] { qmgrNameAttr });
		}
		catch (Exception e){
			logToErrorFile("ERROR", "EgMq.discoverQmgr()", "host:" + host + " , Port:" + port + " Unable to discover Qmanagers  "+e.toString());
			printOutStackTrace("host:" + host + " , Port:" + port + " Unable to discover Qmanagers ", e);
			e.printStackTrace();
			endPcf();
			qmgr = null;
			return false;
		}

		// Set Queuemananger to null
		qmgr = null;

		try {
			// Now send the PCF message to the pcfmessageagent
			PCFMessage cmdQueueRequest[] = pcfmessageagent.send(cmd);
			
			// Only the first response is read; qmgr takes the trimmed value of the parameter with
			// the name attribute id and stays null if none appears, even though true is returned.
			Enumeration parms = cmdQueueRequest[0].getParameters();
			while(parms.hasMoreElements()){
				PCFParameter msgparm = (PCFParameter)parms.nextElement();
				int q = msgparm.getParameter();
				if(q == qmgrNameAttr){
					qmgr = (String)msgparm.getValue();
					qmgr = qmgr.trim();
				}
			}
			
			return true;
		}
		catch (PCFException e) {
				printOutStackTrace("Unable to discover Qmanagers  &(* ", e);
				// The PCFException carries the error responses in exceptionSource; each is written
				// to the error file and standard output before PCF is ended.
				PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
				for (int x = 0; x < msgs.length; x++) {
					logToErrorFile("ERROR", "EgMq.discoverQmgr()","host:" + host + " , Port:" + port +  " Unable to discover Qmanagers  "+msgs[x].toString());
					System.out.println(msgs[x].toString());
				}
			e.printStackTrace();
			endPcf();
			qmgr = null;
			return false;
		} catch (Exception eee) {
			printOutStackTrace("  Unable to discover Qmanagers   (&^ :",eee);
			logToErrorFile("ERROR", "EgMq.discoverQmgr()","host:" + host + " , Port:" + port +  " Unable to discover Qmanagers  "+eee.toString());
			eee.printStackTrace();
			endPcf();
			qmgr = null;
			return false;
		}
	}



	// Sets the connection properties; user and password only when given
	public void init() {
			// htProps is shared across calls, so host, channel and port are overwritten while user
			// and password entries from an earlier call remain when this call omits them; the port
			// is stored as an Integer object.
			try	{
					 
					 	htProps.put(MQC.HOST_NAME_PROPERTY, host);
						htProps.put(MQC.CHANNEL_PROPERTY, srvConn);
						htProps.put(MQC.PORT_PROPERTY,new Integer(port));
						System.out.println("htProps "+htProps);
						// The word none in any case counts as no user, so a caller can pass a
						// placeholder instead of null.
						if ( user != null && !user.equalsIgnoreCase("none")) {
							htProps.put(MQC.USER_ID_PROPERTY,user);
							}
						if ( pass != null && !pass.equalsIgnoreCase("none") ) {
							htProps.put(MQC.PASSWORD_PROPERTY,pass);
							}
				} catch ( Exception e) {
					logToErrorFile("ERROR", "EgMq.discoverQmgr()","host:" + host + " , Port:" + port +  " Unable to set Qmanager property  "+e.toString());
					printOutStackTrace("ERROR EgMq.discoverQmgr() host:" + host + " , Port:" + port +  " Unable to set Qmanager property  ",e);
					e.printStackTrace();
				}
	}
	
	/**
	 * Sets only the connection target; user and password keep whatever an earlier five-argument
	 * call stored.
	 */
	public void setAttributes(String host,int port,String srvConn) {
		this.host = host;
		this.port = port;
		this.srvConn = srvConn;
		init();
		
	}
	
	// used to set report name with entity
	public void setAttributesReportName(String entity,String reportingName) {
		// These two values only appear in the bracketed log prefixes.
		this.entity = entity;
		this.reportingName = reportingName;
	}	
		
	public void setAttributes(String host,int port,String srvConn,String user,String pass) {
		this.host = host;
		this.port = port;
		this.srvConn = srvConn;
		this.user = user;
		this.pass = pass;
		init();
	}

	
	// *********************************************************************************
	// Set up the PCF Request
	// * Start a queue manager and message agent
	// * host, port and srvConn should be set before 
	// * this is called
	// *********************************************************************************
	public boolean initPcf() {
		
		String methodName = "[initPcf] :";
		
		// Destroy any current QM sessions we have open
		end();
		
				try {
						
						// No queue manager name is passed here; discoverQmgr learns the name
						// afterward over the agent built on this connection.
						qMgr = new MQQueueManager(null, htProps);
						printOut(methodName+"host:" + host + " , Port:" + port + " QManager object  :" + qMgr);
				} 
				catch (PCFException e){
					PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
					for (int x=0;x<msgs.length;x++) {
						printOut(methodName + "  " + msgs[x].toString());
					}
					printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " Exception  while create MQQueuemanager object :",e);
				}
				catch (MQException e){
					printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " Exception  while create MQQueuemanager object :", e);
				}
				catch (Exception e){
					printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " General exception caused :", e);
				}
			
					
					// Each failure path calls endPcf, so pcf_init is false and no half-built
					// connection stays referenced.
					if ( qMgr == null ) {
						printOut(methodName+"host:" + host + " , Port:" + port + " Qmanager instance  is null, so returning with null data");
						endPcf();
						pcf_init = false;
						return false;
		    		}
				
				// Create a PCF agent
				try { 
					pcfmessageagent = new PCFMessageAgent(qMgr);
					printOut(methodName+"host:" + host + " , Port:" + port + " PCFMessageAgent object  :" + pcfmessageagent);
				}
				catch (PCFException e){
					printOutStackTrace("Exception ^%$  ",e);
					PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
					for (int x=0;x<msgs.length;x++) {
						printOut(methodName + "  " + msgs[x].toString());
					}
					methodName += "";
					printOut(methodName + e);
				}
				catch (MQException e){
					printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " Message Agent is null!  :", e);
				}
				catch (Exception e){
					printOutStackTrace( methodName + "host:" + host + " , Port:" + port + " General exception caused :" ,e);
				}
				
				if ( pcfmessageagent == null ) { 
					printOut(methodName+"host:" + host + " , Port:" + port + " pcfmessageagent is null, so returning with null data");
					endPcf();
					pcf_init = false;
					return false;
				}
		// pcf_init becomes true only when both the connection and the agent exist.
		pcf_init = true;
		return true;
	}

	public void endPcf() {
		// The agent goes first, then its connection; each reference is nulled even when its
		// disconnect throws, and pcf_init is cleared last so the next checkQmgr or checkChannels
		// reconnects.
		if ( pcfmessageagent != null ) {
			try	{
				pcfmessageagent.disconnect();
			}
			catch (Exception e) {				
				e.printStackTrace();
			}
			pcfmessageagent = null;
			 
		}
		if ( qMgr != null ) {
			try	{
				qMgr.disconnect();
			}
			catch (Exception e) {
				printOutStackTrace(" Unable to DisConnect Queue Manager  ",e);
				logToErrorFile("ERROR", "EgMq.endPcf()","host:" + host + " , Port:" + port +  " Unable to DisConnect Queue Manager " );
				System.out.println("ERROR   EgMq.endPcf() host:" + host + " , Port:" + port + "  Unable to DisConnect Queue Manager " );
				e.printStackTrace();
				}
			qMgr = null;
		}
		pcf_init = false;
	}
	
	private boolean isValidDateTime(String dt, String tm) {
		
		// Both strings must be non-null and at least 8 characters after trimming; a 7-character
		// time or a blank date makes the pair invalid.
		if ( dt != null && tm != null ) {
		if ( dt.trim().length() < 8 ) { return false; }
		if ( tm.trim().length() < 8 ) { return false; }
		return true;
		} 
		return false;
	}
	
	private double calcTimeDiff(String fromDate,String fromTime,
	String toDate,String toTime) {
										
		// Parses both sides as yyyy-MM-dd hh.mm.ss and returns the difference in seconds; with the
		// same date, 10.00.00 to 10.01.30 gives 90.0. An empty from date or time, or a parse
		// failure, gives -1.0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh.mm.ss");
		double diff = -1.0;
		
		if ( fromDate.length() == 0 ) { return -1.0; }
		if ( fromTime.length() == 0 ) { return -1.0; }
		
		try {
			Date FromDate = sdf.parse(fromDate + " " + fromTime);
			Date ToDate   = sdf.parse(toDate + " " + toTime);
			
			long fromMilli = FromDate.getTime();
			long toMilli = ToDate.getTime();
			
			diff = (double)(toMilli - fromMilli) / 1000.0;   // This will be in seconds
			
		} catch (Exception e) {}
		return diff;
	}
	
	public double[] getInactiveChannelStatus() {
				
		// Returns a new nine-value array of -5.0 with index 8 set to 0.0, the row used for a
		// channel that reported no status values.
		double ret[] = new double[9];
		for (int x=0;x < ret.length;x++) { ret[x]=-5.0; }
		
		// Inactive channel, so no running instances
		ret[8]=0.0;
			
		return ret;
	}
	
	/**
	 * Sends two status inquiries for one channel over the shared agent: the first reads the last
	 * message date and time to work out index 7, the second reads the full status for indexes 0 to
	 * 6 and 8. Returns null when the agent is missing, a step fails or none of the seven counted
	 * parameters comes back, which checkChannels treats as an inactive channel.
	 */
	public double[] getChannelStatus(String cName) {
		
		if ( pcfmessageagent == null ) { return null; }
		
		PCFMessage[] pcfResponse2 = null;
		
		// Get the last recorded message date and time
		int[] attrs2 = new int[] { 3525, 3524 };
			
			try {
				// Inquire the channel status
				PCFMessage request2 = new PCFMessage(42);
				request2.addParameter(3501, cName);
				
				// We only want the last message date and time returned
				request2.addParameter(1524, attrs2);
				// Now send the PCF message to the pcfmessageagent
			try {
				pcfResponse2 = pcfmessageagent.send(request2);
			}
			catch (PCFException e){
				printOutStackTrace("ERROR  : EgMq.getChannelStatus  host:" + host + " , Port:" + port +  " Unable to add pcf paramter  ", e);
				logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port +  " Unable to add pcf paramter  "+e.toString());
				return null;
				}
			catch (MQException e){
				printOutStackTrace("ERROR  EgMq.getChannelStatus  host:" + host + " , Port:" + port + " MQExeception   ", e);
				logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port + " MQExeception   "+e.toString());
				}
			catch (IOException e){
				printOutStackTrace("ERROR EgMq.getChannelStatus host:" + host + " , Port:" + port +  " IOExeception   ", e);
				logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port +  " IOExeception   "+e.toString());
				e.printStackTrace();
				}

			}
			catch (Exception e){
				printOutStackTrace("ERROR EgMq.getChannelStatus host:" + host + " , Port:" + port +  " Unable to add pcf paramter  ", e);
				logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port +  " Unable to add pcf paramter  "+e.toString());
				return null;
			}
				
				double lastMsgTime = -1.0;
				try {
					// Only the first response is read; when a channel has several running
					// instances the other responses are ignored.
					String dt = (String)pcfResponse2[0].getParameterValue(attrs2[0]);  // get the date
					String tm = (String)pcfResponse2[0].getParameterValue(attrs2[1]);  // get the time
					
					String lastDate = (String)lastChannelTime.get(cName);
					// if the date is not valid then set the last time as invalid
					if ( !isValidDateTime(dt,tm) ) {
						// An invalid pair also forgets the channel's history, so timing starts
						// over once valid values come back.
						lastMsgTime = -1.0;
						lastChannelTime.remove(cName);
						lastChannelSend.remove(cName);
					}
					// if the date has changed since the last check,
					// a message has just been sent
					else if ( dt != null && lastDate != null && !(dt+" "+tm).equals(lastDate) ) {
						// A changed date and time string means a message moved since the previous
						// check, so the send time is reset to now and index 7 becomes 0.0.
						lastChannelSend.put(cName,new Long(System.currentTimeMillis()));
						lastChannelTime.put(cName,(dt+" "+tm));
						lastMsgTime = 0.0;
					} else {
						// if the dt and last date are the same
						//  then no new message has been received
						// Lets compare whatever the last send
						//  time is to find the difference to now
						Long lastSendTime = (Long)lastChannelSend.get(cName);
						// On the first valid check there is no send time yet, so now is stored and
						// -1.0 reported; from the next check on the value grows, e.g. a send time
						// stored 90000 ms ago gives 90.0.
						if ( lastSendTime == null ) {
							// Insert it as now
							lastChannelSend.put(cName,new Long(System.currentTimeMillis()));
							// We dont know its valid time yet so mark as invalid
							lastMsgTime = -1.0;
						} else {	
							// If we have a figure for last time then calc this from 
							// now
							double diff = 
								(double)(System.currentTimeMillis() - lastSendTime.longValue());
							// A negative difference, as when the system clock moves back, is
							// reported as -1.0 instead of a negative age.
							if ( diff < 0.0 ) { lastMsgTime = -1.0; }
							else {
								// Seconds
								lastMsgTime = (double)diff / 1000.0;
							}
						}
						
						// The current date and time string is stored on every valid check, which
						// is what lets the next check notice a change.
						lastChannelTime.put(cName,(dt+" "+tm));
					}
					
				}
				catch (Exception ex) {
					printOutStackTrace("ERROR EgMq.getChannelStatus host:" + host + " , Port:" + port + " Unable to collect channel last message time  ", ex);
					logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port +  " Unable to collect channel last message time  "+ex.toString());
					return null;
				}
				
				try{
					// Inquire the full channel status
					PCFMessage cmd2 = new PCFMessage(42);
					cmd2.addParameter(3501, cName);
					PCFMessage responses[] = null;
					try {
						responses = pcfmessageagent.send(cmd2);
					}
					catch (Exception e) {
						printOutStackTrace("ERROR EgMq.getChannelStatus host:" + host + " , Port:" + port +  " Unable to collect channel status  ", e);
						logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port +  " Unable to collect channel status  "+e.toString());
						return null;
					}
					
					// Slots not reported stay 0.0 here, unlike the -5.0 used for inactive channels
					// and for missing values in getChannelStatusV6.
					double ret[] = new double[9];
					for (int a = 0;a < ret.length;a++) { ret[a]=0.0; }
					ret[7] = lastMsgTime;
					
					boolean gotChannelInfo = false;
					
					// Go through the parameters of the first response
					Enumeration parms = responses[0].getParameters();
					while(parms.hasMoreElements()) {
						PCFParameter msgparm = (PCFParameter)parms.nextElement();
						int q;
						double chVal;
						// Parameters that can't be read as an integer are skipped
						try {
							q = msgparm.getParameter();
							
							// Only these seven parameter ids are kept, each mapped to a fixed
							// index below, with 1527 filling both index 4 and index 8; a value
							// that is not an Integer makes the cast throw and the parameter is
							// skipped.
							if ( q != 1539 &&
								 q != 1538 && 
								 q != 1536 && 
								 q != 1535 &&
								 q != 1527 && 
								 q != 1531 &&
								 q != 1534 ) {
									 continue;
							 }
							chVal = ((Integer)msgparm.getValue()).intValue();
						} catch (Exception e) {
							continue;
						}
						
						if ( q == 1539 ) {
							gotChannelInfo = true;
							ret[0]=chVal;
						}
						else if ( q == 1538 ) {
							gotChannelInfo = true;
							ret[1]=chVal;
						}
						else if ( q == 1536 ) {
							ret[2]=chVal;
							gotChannelInfo = true;
						}
						else if ( q == 1535 ) {
							ret[3]=chVal;
							gotChannelInfo = true;
						}
						else if ( q == 1527 ) {
							gotChannelInfo = true;
							ret[4]=chVal;
							ret[8]=chVal;
						}
						else if ( q == 1531 ) {
							gotChannelInfo = true;
							ret[5]=chVal;
						}
						else if ( q == 1534 ) {
							ret[6]=chVal;
							gotChannelInfo = true;
						}
					}
					// Without any of the seven values the channel is reported as having no status.
					if ( !gotChannelInfo ) {
						return null;
					}
					return ret;
			} catch (Exception e) {
				printOutStackTrace("ERROR EgMq.getChannelStatus host:" + host + " , Port:" + port + " Unable to channel details  ", e);
				logToErrorFile("ERROR", "EgMq.getChannelStatus","host:" + host + " , Port:" + port + " Unable to channel details  "+e.toString());
				return null;
			}
	}
	
	public String[] getChannelnames() {
		// The field is cleared first, so any failure below returns null and checkChannels stops.
		channels = null;
				
			try {
				// Inquire the names of all channels of all types
				PCFMessage cmd = new PCFMessage(20);
				cmd.addParameter(3501, "*");
				cmd.addParameter(1511, 5);
				// Now send the PCF message to the pcfmessageagent
				PCFMessage cmdResponses[] = pcfmessageagent.send(cmd);
				
				// Only the first response is read, and its parameter 3512 is cast to the String
				// array of names.
				channels = (String[] )cmdResponses[0].getParameterValue(3512);
				
					return channels;
		}
		catch (PCFException e) {
				printOutStackTrace("ERROR EgMq.getChannelnames host:" + host + " , Port:" + port + " Unable to get channel names  ", e);
				logToErrorFile("ERROR", "EgMq.getChannelnames","host:" + host + " , Port:" + port + " Unable to get channel names  "+e.toString());
				PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
				for (int x = 0; x < msgs.length; x++) {
					System.out.println(msgs[x].toString());
				}
		} catch (MQException mex){
				printOutStackTrace("ERROR EgMq.getChannelnames host:" + host + " , Port:" + port + " Unable to get channel names  ", mex);
				logToErrorFile("ERROR", "EgMq.getChannelnames","host:" + host + " , Port:" + port + " Unable to get channel names  "+mex.toString());
				mex.printStackTrace();
		} catch (IOException ioe){
				printOutStackTrace("ERROR EgMq.getChannelnames host:" + host + " , Port:" + port + " Unable to get channel names  ", ioe);
				logToErrorFile("ERROR", "EgMq.getChannelnames","host:" + host + " , Port:" + port + " Unable to get channel names  "+ioe.toString());
				ioe.printStackTrace();
		}
		catch (Exception eee){
				printOutStackTrace("ERROR EgMq.getChannelnames host:" + host + " , Port:" + port + " Unable to get channel names  ", eee);
				logToErrorFile("ERROR", "EgMq.getChannelnames","host:" + host + " , Port:" + port + " Unable to get channel names  "+eee.toString());
				eee.printStackTrace();
		}
			return channels;
		}



	

	// ++
	  public String[] getQnames() {
		  
		// Returns null on any failure after logging it; callers store the result in lqueues
		// themselves and treat null as no queue list.
		printOut("getQnames  : collecting queue names ");
			try {
				
				// Inquire the names of all local queues
				PCFMessage cmd = new PCFMessage(18);
				cmd.addParameter(2016, "*");
				cmd.addParameter(20, 1);

				// Now send the PCF message to the pcfmessageagent
				PCFMessage cmdResponses[] = pcfmessageagent.send(cmd);
				String qnames[];
				// Only the first response is read, and its parameter 3011 is cast to a String
				// array of names.
				qnames = (String[])cmdResponses[0].getParameterValue(3011);
				return qnames;
			} 
			catch (PCFException e){
				printOutStackTrace("EgMq.getQnames host: Unable to get Queue  names  ", e);
				logToErrorFile("ERROR", "EgMq.getQnames","host:" + host + " , Port:" + port +  " Unable to get Queue  names  "+e.toString());
				System.out.println("PCF error: " + e);
				e.printStackTrace();
			} 
			catch (MQException mex){
				printOutStackTrace("EgMq.getQnames host: Unable to get Queue  names  ", mex);
				logToErrorFile("ERROR", "EgMq.getQnames","host:" + host + " , Port:" + port + " Unable to get Queue names  "+mex.toString());
				System.out.println(mex);
			} 
			catch (IOException ioe){
				printOutStackTrace("EgMq.getQnames host: Unable to get Queue  names  ", ioe);
				logToErrorFile("ERROR", "EgMq.getChannelnames","host:" + host + " , Port:" + port + " Unable to get Queue names  "+ioe.toString());
				System.out.println(ioe);
			}
			catch (Exception eee){
				printOutStackTrace("EgMq.getQnames host: Unable to get Queue  names  ", eee);
				logToErrorFile("ERROR", "EgMq.getChannelnames","host:" + host + " , Port:" + port + " Unable to get Queue names  "+eee.toString());
				eee.printStackTrace();
			}
			return null;
		}
	  
	// ++
	  private double[] mqStats(String qType) {
		  
		  // qType is a queue name used only in log lines; the figures come from the handle mqOpen
		  // stored just before.
		  printOut("mqStats  inside for queue " + qType);
			long curD = -1;
			long curM = -1;
			long oin = -1;
			long iin = -1;
			int igE = -1;
			int iiN = -1;
			long elapsedtime = -1;
			
			double vals[] = null;
			// Returns null without an open handle, which the checkQueues methods treat as no row
			// for that queue.
			if ( queue != null ) {
	           
				try {
					
					curD = queue.getCurrentDepth();
					curM = queue.getMaximumDepth();
					// Open input count goes to index 2 and open output count to index 3; inhibit
					// get and inhibit put are stored as their integer values.
					oin = queue.getOpenInputCount();
					iin = queue.getOpenOutputCount();
					igE = queue.getInhibitGet();
					iiN = queue.getInhibitPut();

					printOut(" mqStats  Qname :" + qType + "  ,Get message state :" + igE  + "  ,Put message state :" + iiN );			
				    System.out.println("host:" + host + " , Port:" + port + "  Qname :" + qType  + "  ,Get message state :" + igE  + "  ,Put message state :" + iiN );
					// Put the values into array
					vals = new double[7];
					vals[0] = curD;
					vals[1] = curM; 
					vals[2] = oin; 
					vals[3] = iin;
					vals[4] = igE;
					vals[5] = iiN;
					// A successful read stores 100 in the last slot, against 0.0 for the
					// unopenable placeholder and -1 when the reads fail.
					elapsedtime=100;
					vals[6] = elapsedtime;
					
				} catch (Exception e){
					printOutStackTrace("mqStats  inside for queue " + qType,  e );
					// If we cant get stats, probably because of privileges, but we still
					// have a queue, then lets put some figures in
					vals = new double[7];
					vals[0] = -1;
					vals[1] = -1;
					vals[2] = -1;
					vals[3] = -1;
					vals[4] = -1;
					vals[5] = -1;
					elapsedtime=-1;
					vals[6] = elapsedtime;
				}
			} else {
				return null;
			}

		
			return vals;
	  }
	  
	  
	 
	  // ********************************************************************
	  // mqOpenPeek
	  // Opens a queue for browsing
	  // 
	  // Params: Queue name as a String
	  // Return: true or false
	  // On success: Sets the field called "queue"
	  // ********************************************************************
	  private boolean mqOpenPeek(String qname) {
			try {
				int openOptions = 42; // open queue for inquire, browse and shared input
						
				// The open replaces the shared queue field that mqBrowse reads; mqClose has to
				// follow before another queue is opened.
				queue = mqQueueManager.accessQueue(qname, openOptions,
						null, null, null); // no close options
			} catch (MQException mqExp) {
				printOutStackTrace(" Error in opening queue   :" + qname + " ,so return with false ",mqExp);
				System.out.println("host:" + host + " , Port:" + port + " Error in opening queue ....");
				System.out.println("host:" + host + " , Port:" + port + " Queue Name : " + qname);
				System.out.println("host:" + host + " , Port:" + port + " CC   : " + mqExp.completionCode);
				System.out.println("host:" + host + " , Port:" + port + " RC   : " + mqExp.reasonCode);
				mqExp.printStackTrace();
				return false;
			}
			catch (Exception e) {
				printOutStackTrace(" Common Error in opening queue   ",e);
				e.printStackTrace();
				return false;
			}
			return true;
	  }
	  
	  // ******************************************************************
	  // Try to open a Queue for inquiry
	  // ******************************************************************
	  private boolean mqOpen(String qname) {
		  	printOut( "  mqOpen  inside for the qname  "+ qname);
			try {
				int openOptions = 40; // open queue for inquire and browse
						
				// A failed open returns false and leaves the field as it was; the checkQueues
				// methods then repeat the open to capture the error codes.
				queue = mqQueueManager.accessQueue(qname, openOptions,
						null, null, null); // no close options
			} catch (MQException mqExp) {
				printOutStackTrace("accessQueue error    ",mqExp);
				System.out.println("host:" + host + " , Port:" + port + " Error in opening queue ....");
				System.out.println("host:" + host + " , Port:" + port + " Queue Name : " + qname);
				System.out.println("host:" + host + " , Port:" + port + " CC   : " + mqExp.completionCode);
				System.out.println("host:" + host + " , Port:" + port + " RC   : " + mqExp.reasonCode);
				mqExp.printStackTrace();
				return false;
			}
			catch (Exception e) {
				printOutStackTrace(" accessQueue Error   ", e);
				e.printStackTrace();
				return false;
			}
			return true;
	  }
	  // ********************************************************************
	  // mqClose
	  // Tries to close a queue that is open already (so
	  // should have queue declared already ++
	  // ********************************************************************
	  private void mqClose(String qname) {
		  
		    try {
		    	// Closes whatever handle the shared field holds; qname only labels the error
		    	// output, and exceptions other than MQException are ignored.
		    	if ( queue != null ) {
				queue.close();}
				} 
		    catch (MQException mqExp) {
		    	printOutStackTrace("Error in closing queue  ",mqExp);
				System.out.println("host:" + host + " , Port:" + port + " Error in closing queue ....");
				System.out.println("host:" + host + " , Port:" + port + " Queue Name : " + qname);
				System.out.println("host:" + host + " , Port:" + port + " CC   : " + mqExp.completionCode);
				System.out.println("host:" + host + " , Port:" + port + " RC   : " + mqExp.reasonCode);
				mqExp.printStackTrace();
				
		    } catch (Exception ee ) {
		    }
	  }

	  // Sets the filters used when collecting channel stats
	  public void setChannelAttributes(
		boolean showInactiveChannels,
		boolean ignoreSystemChannels,
		ArrayList includeChannelsList,
		ArrayList excludeChannelsList) {
		  // The lists are stored by reference, so later changes the caller makes to them affect
		  // filtering.
		  this.ignoreSystemChannels = ignoreSystemChannels;
		  this.includeChannelsList = includeChannelsList;
		  this.excludeChannelsList = excludeChannelsList;
		  this.showInactiveChannels = showInactiveChannels;
		  
		  // The flags are only ever set to true here, so a later call with an empty list keeps an
		  // earlier true flag.
		  if ( includeChannelsList != null 
				&&!includeChannelsList.isEmpty() 
				&&includeChannelsList.size() > 0 ) {
			includeChannelsFlag = true;
		}
		
		  if ( excludeChannelsList != null 
				&& !excludeChannelsList.isEmpty() 
				&& excludeChannelsList.size() > 0 ) {
			excludeChannelsFlag = true;
		  }
	  }
	  
  	  /**
  	   * To check if a channel name is in a list of
  	   * wanted channel names for reporting on
  	   * @param channelName
  	   * @return true if channel is in the list
  	   */
  	  private boolean includeChannelToList(String channelName) {
  		// Each pattern is tested against the trimmed, lower-cased name; the result is true if any
  		// matches and false whenever the flag is off.
  		boolean monitorFlag = false;
  		if ( includeChannelsFlag ) {
  			for (int x=0;x < includeChannelsList.size();x++) {
  				for (int xx=0;xx < includeChannelsList.size();xx++) {
  					String pp = (String)includeChannelsList.get(xx);

					if ( EgUtilities.isMatch(channelName.trim().toLowerCase(),pp)) {
						monitorFlag = true;
					}
  				}
  			}
  		}
  		return monitorFlag;
  	  }
  	  
  	  /**
  	   * To check if a channel name is in the list of
  	   * channel names to exclude
  	   * @param channelName
  	   * @return true if channel is in the list
  	   */
  	  private boolean excludeChannelToList(String channelName) {
  		// Same matching as the include check, applied to the exclude patterns.
  		boolean monitorFlag = false;
  		if ( excludeChannelsFlag ) {
  			for (int x=0;x < excludeChannelsList.size();x++) {
  				for (int xx=0;xx < excludeChannelsList.size();xx++) {
  					String pp = (String)excludeChannelsList.get(xx);
					if ( EgUtilities.isMatch(channelName.trim().toLowerCase(),pp)) {
						monitorFlag = true;
					}
  				}
  			}
  		}
  		return monitorFlag;
  	  }
  	  
  	  /**
  	   * Checks if the name is a system channel
  	   * and if it is, then returns true
  	   * @param channelName
  	   * @return true if system channels are ignored and this is one
  	   */
  	  private boolean ignoreSystemChannelToList(String channelName) { 
  		boolean monitorFlag = false;
  		
  		// Lower-casing lets SYSTEM. and System. prefixes both count; the result is true only when
  		// ignoring system channels is switched on.
  		channelName = channelName.trim().toLowerCase();
		
		// If system channel, exclude it if that is wanted
		
		if ( ignoreSystemChannels 
				&& channelName.startsWith("system.") ) {
					monitorFlag = true;
			}
  		
  		return monitorFlag;
  	  }
 
 
	  /**
	   * Collects the status of all current channel instances with one PCF
	   * request on its own queue manager connection, then adds the
	   * inactive channels that pass the channel filters
	   */
	  public void getChannelStatusV6() {
		
		  // The table is replaced at the start, so an early failure leaves it empty.
		  channelstats = new Hashtable();
			PCFMessageAgent pcf = null;
			String lastDate = "";
			String lastTime = "";
			
			// This local qMgr hides the field of the same name; the PCF connection opened by
			// initPcf is neither used nor touched here.
			MQQueueManager qMgr = null;
			try {
			try {
			  // Inquire the current instances of all channels
			  PCFMessage request = new PCFMessage(42);
			  request.addParameter(3501, "*");
			  request.addParameter(1523, 1011);
			  // Only ask for the attributes we report on
			  request.addParameter(1524,
					  new int[] { 3501, 3506, 1534, 3525, 3524, 1527, 1539, 1538, 1536, 1535, 1531 });

			  String methodName = "[getChannelStatusV6] :";
			  try {
				  qMgr = new MQQueueManager(null, htProps);
				  printOut(methodName + "host:" + host + " , Port:" + port + "  QManager object  :" + qMgr);
			  }
			  catch (PCFException e) {
				  PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
				  for (int x=0;x<msgs.length;x++) {
					  printOut(methodName + "  " + msgs[x].toString());
				  }
				  printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " Exception  while create MQQueuemanager object :", e);
				  // Each early return still passes through both finally blocks, which disconnect
				  // whatever was opened.
				  return;
			  }
			  catch (MQException e) {
				  printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " Exception  while create MQQueuemanager object :", e);
				  return;
			  }
			  catch (Exception e) {
				  printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " General exception caused :", e);
				  return;
			  }

			  if ( qMgr == null ) {
				  printOut(methodName + "host:" + host + " , Port:" + port + " Qmanager instance  is null, so returning with null data");
				  if ( qMgr != null ) {
					  try {
						  qMgr.disconnect();
						  qMgr = null;
					  }
					  catch (Exception e) {
						  printOutStackTrace("ERROR EgMq.getChannelStatusV6() host:" + host + " , Port:" + port + " Unable to DisConnect Queue Manager ", e);
						  logToErrorFile("ERROR", "EgMq.getChannelStatusV6()", "host:" + host + " , Port:" + port + " Unable to DisConnect Queue Manager ");
						  System.out.println("ERROR   EgMq.getChannelStatusV6() host:" + host + " , Port:" + port + "  Unable to DisConnect Queue Manager ");
						  e.printStackTrace();
					  }
				  }
				  return;
			  }

			  try {
				  pcf = new PCFMessageAgent(qMgr);
			  }
			  catch (PCFException e) {
				  PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
				  for (int x=0;x<msgs.length;x++) {
					  printOut(methodName + "  " + msgs[x].toString());
				  }
				  printOutStackTrace(methodName + "", e);
				  return;
			  }
			  catch (MQException e) {
				  printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " Message Agent is null!  :", e);
				  return;
			  }
			  catch (Exception e) {
				  printOutStackTrace(methodName + "host:" + host + " , Port:" + port + " General exception caused :", e);
				  return;
			  }

			  if ( pcf == null ) {
				  printOut(methodName + "host:" + host + " , Port:" + port + " pcfmessageagent is null, so returning with null data");
				  if ( qMgr != null ) {
					  try {
						  qMgr.disconnect();
						  qMgr = null;
					  }
					  catch (Exception e) {
						  printOutStackTrace("ERROR EgMq.getChannelStatusV6() host:" + host + " , Port:" + port + " Unable to DisConnect Queue Manager ", e);
						  logToErrorFile("ERROR", "EgMq.getChannelStatusV6()", "host:" + host + " , Port:" + port + " Unable to DisConnect Queue Manager ");
						  System.out.println("host:" + host + " , Port:" + port + " ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager ");
						  e.printStackTrace();
					  }
				  }
				  return;
			  }

			  try {
				PCFMessage[] responses = pcf.send(request);
				
			  for (int x=0;x < responses.length;x++) {	
				
				// extract channel name
				String channelName;
				try {
					// Responses without a readable channel name, or with a blank one, are skipped.
					channelName = responses[x].getStringParameterValue(3501).trim();
				} catch (Exception e) {
					System.out.println("host:" + host + " , Port:" + port + " channel name is null");
					continue;
				}
				
				if ( channelName == null ) {
					continue;
				} else if ( channelName.trim().length() == 0 ) {
					continue;
				}
				
				// A channel with several running instances returns several responses; only the
				// first one is kept.
				if ( channelstats.containsKey(channelName) ) {		
					continue;
				}
			
				double ret[] = new double[9];
				for (int y=0;y<ret.length;y++) { ret[y]=0.0; }
				
				try {
					// value not used
					responses[x].getStringParameterValue(3506);
				}
				catch (Exception e){}
				
				try {
					lastDate = responses[x].getStringParameterValue(3525);
					lastTime = responses[x].getStringParameterValue(3524);
				}
				catch (Exception e){
					e.printStackTrace();
				}
				
				int chValue;
				// Each integer value falls back to -5 when missing or unreadable, so one absent
				// attribute does not drop the channel.
				try {
					chValue = responses[x].getIntParameterValue(1539);
				}
				catch (Exception e){chValue = -5;}
				ret[0]=chValue;
				
				try {
					chValue = responses[x].getIntParameterValue(1538);
				}
				catch (Exception e){chValue = -5;}
				ret[1]=chValue;
				
				try {
					chValue = responses[x].getIntParameterValue(1536);
				}
				catch (Exception e){chValue = -5;}
				ret[2]=chValue;
				
				try {
					chValue = responses[x].getIntParameterValue(1535);
				}
				catch (Exception e){chValue = -5;}
				ret[3]=chValue;
				
				try {
					chValue = responses[x].getIntParameterValue(1527);
				}
				catch (Exception e){chValue = -5;}
				ret[4]=chValue;
				// Parameter 1527 fills both index 4 and index 8, as in getChannelStatus.
				ret[8]=chValue;
				
				try {
					chValue = responses[x].getIntParameterValue(1531);
				}
				catch (Exception e){chValue = -5;}
				ret[5]=chValue;
				
				try {
					chValue = responses[x].getIntParameterValue(1534);
				}
				catch (Exception e){chValue = -5;}
				ret[6]=chValue;
				
				double lastMsgTime;
				// Same last-message timing as getChannelStatus: a changed date and time string
				// gives 0.0, an unchanged one the seconds since the stored send time, and a first
				// sighting or an invalid pair -1.0.
				if ( isValidDateTime(lastDate,lastTime) ) {
					String thisDate = lastDate + " " + lastTime;
					String prevDate = (String)lastChannelTime.get(channelName);
					if ( prevDate != null && !thisDate.equals(prevDate) ) {
						// a message has been sent since the last check
						lastChannelSend.put(channelName,new Long(System.currentTimeMillis()));
						lastChannelTime.put(channelName,thisDate);
						lastMsgTime = 0.0;
					} else {
						Long lastSendTime = (Long)lastChannelSend.get(channelName);
						if ( lastSendTime == null ) {
							lastChannelSend.put(channelName,new Long(System.currentTimeMillis()));
							lastMsgTime = -1.0;
						} else {
							double diff = (double)(System.currentTimeMillis() - lastSendTime.longValue());
							lastMsgTime = diff < 0.0 ? -1.0 : diff / 1000.0;
						}
						lastChannelTime.put(channelName,thisDate);
					}
				} else {
					lastMsgTime = -1.0;
					lastChannelTime.remove(channelName);
					lastChannelSend.remove(channelName);
				}
				ret[7] = lastMsgTime;
				
				channelstats.put(channelName,ret);
				
			  }

			  // Now add the configured channels that have no running instance
			  String[] channelNames = null;
			  // A second request lists every channel name; failures are logged and leave
			  // channelNames null, which skips the inactive-channel step but keeps the status
			  // rows.
			  try {
				  PCFMessage namesRequest = new PCFMessage(20);
				  namesRequest.addParameter(3501, "*");
				  namesRequest.addParameter(1511, 5);
				  channelNames = (String[]) pcf.send(namesRequest)[0].getParameterValue(3512);
			  }
			  catch (PCFException e) {
				  printOutStackTrace("ERROR v6ChannelNames host:" + host + " , Port:" + port + " Unable to get channel names  ", e);
				  logToErrorFile("ERROR", "v6ChannelNames", "host:" + host + " , Port:" + port + " Unable to get channel names  " + e.toString());
				  PCFMessage[] msgs = (PCFMessage[]) e.exceptionSource;
				  for (int x = 0; x < msgs.length; x++) {
					  System.out.println(msgs[x].toString());
				  }
			  }
			  catch (MQException mex) {
				  printOutStackTrace("ERROR v6ChannelNames host:" + host + " , Port:" + port + " Unable to get channel names  ", mex);
				  logToErrorFile("ERROR", "v6ChannelNames", "host:" + host + " , Port:" + port + " Unable to get channel names  " + mex.toString());
				  mex.printStackTrace();
			  }
			  catch (IOException ioe) {
				  printOutStackTrace("ERROR v6ChannelNames host:" + host + " , Port:" + port + " Unable to get channel names  ", ioe);
				  logToErrorFile("ERROR", "v6ChannelNames", "host:" + host + " , Port:" + port + " Unable to get channel names  " + ioe.toString());
				  ioe.printStackTrace();
			  }
			  catch (Exception eee) {
				  printOutStackTrace("ERROR v6ChannelNames host:" + host + " , Port:" + port + " Unable to get channel names  ", eee);
				  logToErrorFile("ERROR", "v6ChannelNames", "host:" + host + " , Port:" + port + " Unable to get channel names  " + eee.toString());
				  eee.printStackTrace();
			  }

			  if ( channelNames != null && channelNames.length > 0 ) {
				  // One array instance is shared by every inactive channel put below, so changing
				  // one entry in place changes them all; it holds -5.0 with 0.0 at indexes 4 and
				  // 8.
				  double inactive[] = new double[9];
				  for (int y=0;y<inactive.length;y++) { inactive[y]=-5.0; }
				  inactive[4] = 0.0;
				  inactive[8] = 0.0;
				  for (int x=0;x < channelNames.length;x++) {
					  String channelName = channelNames[x].trim();
					  boolean keepFlag = false;
					  if ( !channelstats.containsKey(channelName) ) {
						  System.out.println("host:" + host + " , Port:" + port + " v6ChannelName  :" + channelName);
						  printOut("host:" + host + " , Port:" + port + " v6ChannelName  :" + channelName);
						  // Only channels without a status row are considered: an include match
						  // keeps one, otherwise it must match no exclude pattern, inactive
						  // channels must be shown and it must not be a filtered system channel.
						  if ( includeChannelToList(channelName) ) {
							  keepFlag = true;
						  } else if ( !excludeChannelToList(channelName)
								  && showInactiveChannels
								  && !ignoreSystemChannelToList(channelName) ) {
							  keepFlag = true;
						  }
					  }
					  if ( keepFlag ) {
						  channelstats.put(channelName,inactive);
					  }
				  }
				  // Do our final cleanup tidy
				  for (int x=0;x < channelNames.length;x++) {
					  // As in checkChannels, this pass also removes running channels that match an
					  // exclude pattern and no include pattern.
					  String channelName = channelNames[x].trim();
					  if ( excludeChannelToList(channelName)
							  && !includeChannelToList(channelName) ) {
						  channelstats.remove(channelName);
					  }
				  }
			  }
			  }
			  catch (PCFException e) {
				// Any PCF error ends the collection with whatever rows were already stored; the
				// two cases differ only in the text printed.
				printOutStackTrace("PCF Exception ^^&&& handled in ChannelStatus ", e);
			    switch(e.reasonCode) {
			    	case 3065:
			    		e.printStackTrace();
			    		break;
			    	default: 
			    		System.out.println("host:" + host + " , Port:" + port + " PCF Exception NOT!! handled in ChannelStatus");
			    		e.printStackTrace();
			    		break;
			    }
			  }
			  finally {
				  // The inner finally nulls each reference after a disconnect that did not throw,
				  // so the outer finally only retries one whose disconnect threw.
				  if ( pcf != null ) {
					  try {
						  pcf.disconnect();
						  pcf = null;
					  }
					  catch (Exception es) {
						  es.printStackTrace();
					  }
				  }
				  if ( qMgr != null ) {
					  try {
						  qMgr.disconnect();
						  qMgr = null;
					  }
					  catch (Exception escc) {
						  printOutStackTrace("host:" + host + " , Port:" + port + " ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager", escc);
						  logToErrorFile("ERROR", "EgMq.getChannelStatusV6()", "host:" + host + " , Port:" + port + " Unable to DisConnect Queue Manager ");
						  System.out.println("host:" + host + " , Port:" + port + " ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager ");
						  escc.printStackTrace();
					  }
				  }
			  }
		}
		catch (Exception eee) {
			printOutStackTrace("EgMq.getChannelStatusV6()  Error before finally block ", eee);
			System.out.println("host:" + host + " , Port:" + port + "  EgMq.getChannelStatusV6()  Error before finally block " + eee.getMessage());
			eee.printStackTrace();
		}
		}
		finally{
			printOut("host:" + host + " , Port:" + port + "  EgMq.getChannelStatusV6()In finally block");
			System.out.println("host:" + host + " , Port:" + port + "  EgMq.getChannelStatusV6()In finally block");
			if ( pcf != null ) {
				try {
					pcf.disconnect();
				}
				catch (Exception es) {
					es.printStackTrace();
				}
			}
			
			if ( qMgr != null ) {
				try {
					qMgr.disconnect();
				}
				catch (Exception escc) {
					printOutStackTrace("ERROR EgMq.getChannelStatusV6() host:" + host + " , Port:" + port + " Unable to DisConnect Queue Manager " ,escc);
					logToErrorFile("ERROR", "EgMq.getChannelStatusV6()","host:" + host + " , Port:" + port +  " Unable to DisConnect Queue Manager " );
					System.out.println("host:" + host + " , Port:" + port + " ERROR   EgMq.getChannelStatusV6()   Unable to DisConnect Queue Manager " );
					escc.printStackTrace();
				}
			}
		}
		
	} // Main call

  	  
  	  /**
  	   * synchronized keeps lines written through one instance from interleaving; the file is
  	   * opened in append mode and closed on each call, and if it cannot be opened the message is
  	   * dropped after a note on standard error.
  	   */
  	  public synchronized void logToErrorFile(String type, String methName, String msg) {
			
			if ( dateInfo == null ) {
				dateInfo = new EgDateInfo();
			}
			
			
			String datestring = dateInfo.egetDate();
			
			// The EgConfigInfo construction comes before the static egAgentErrorFile field is read
			// for the path.
			new EgConfigInfo("agent");
			PrintWriter errorLog = null;
			try {
				errorLog = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile,true));
			} catch (Exception e ) {
				System.err.println("Cannot open log file ");
				return;
			}
			//Error output format : date type method: message
			errorLog.println(new String(datestring+" "+type+" "+methName+": "+msg));
			errorLog.close();
			
	  }

	  
	public void printOut(String strLogMessage) {

		// The same text is written twice: once through the two-argument form to the debug file,
		// then to standard output with the same prefix.
		printOut(strLogMessage, true);

		System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ "
				+ reportingName + " ] : [ " + entity + " ] : [ " + DEBUG
				+ " ] : >> Host:" + host + " , Port:" + port + " >>"
				+ strLogMessage);

	}

	public void printOut(String strLogMessage, boolean appendDateFlag) {
		// A limit of zero or less turns off the debug file, and this form then writes nothing at
		// all.
		if (debugLogSizeLimitInMB > 0) {
			strLogMessage = ">> [ " + MY_SDF.format(new Date()) + " ] : [ "
					+ reportingName + " ] : [ " + entity + " ] : [ " + DEBUG + " ] :  >> Host:" + host + " , Port:" + port + " >>"
					+ strLogMessage;			
			
			debugLogToFile(strLogMessage, debugLogSizeLimitInMB);
		} // if ++
	}

	

 
    /**
     * This method will be used to put errors ERROR in the debug logfile.
     * 
     * @param  logEntry This specific exception to be always logged.
     */
    public void putErrorMessageToLogfile(String logEntry) {

        // Each level method sends the entry to standard output, to the agent error file through
        // logToErrorFile and, when the limit is positive, to the rotated debug file.
        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity  + " ] : [ " + ERROR + " ] : >>Host:" + host + " , Port:" + port+ " >> " + logEntry);
        logToErrorFile("ERROR :", reportingName + " : " + entity, logEntry);
        if (debugLogSizeLimitInMB > 0) {
            logEntry = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity  + " ] : [ " + ERROR + " ] : >> Host:" + host + " , Port:" + port + " >>" + logEntry;
            
            debugLogToFile(logEntry, debugLogSizeLimitInMB);
        } // if ++
    } // putErrorMessageToLogfile

    /**
     * This method will be used to put information INFO in the debug logfile.
     * 
     * @param logEntry This specific information to be always logged.
     */
    public void putInfoMessageToLogfile(String logEntry) {

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity  + " ] : [ " + INFO + " ] : >>Host:" + host + " , Port:" + port+ " >>" + logEntry);
        logToErrorFile("INFO :", reportingName + " : " + entity, logEntry);
        if (debugLogSizeLimitInMB > 0) {
            logEntry = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " +  INFO + " ] : >> Host:" + host + " , Port:" + port + " >>" + logEntry;
            
            debugLogToFile(logEntry, debugLogSizeLimitInMB);
        } // if ++
    } // putInfoMessageToLogfile

    /**
     * This method will be used to put warning message WARNING in the debug logfile.
     * 
     * @param logEntry This specific warning to be always logged.
     */
    public void putWarningMessageToLogfile(String logEntry) {

        System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity  + " ] : [ " + WARNING + " ] : >>Host:" + host + " , Port:" + port + " >>" + logEntry);
        logToErrorFile("WARNING :", reportingName + " : " + entity, logEntry);
        if (debugLogSizeLimitInMB > 0) {
            logEntry = ">> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : [ " + WARNING + " ] : >> Host:" + host + " , Port:" + port + " >>" + logEntry; 
            debugLogToFile(logEntry, debugLogSizeLimitInMB);
        } // if ++
    } // putWarningMessageToLogfile
    /**
     * To print the stack trace to standard out and debug log. Prints the given title first.
     * 
     * @param   title   The text that will be written out before the stack trace. 
     * @param   e  The exception to print to standard out (and debug log file).
     */
    public void printOutStackTrace(String title, Exception e) {

        // Builds the title plus the full stack trace text and hands it to
        // putErrorMessageToLogfile, so each reported exception reaches all three outputs; if
        // printing the trace fails, the exception's toString is used instead.
        String exceptionString = "[StackTrace] :" + title + " :";
        StringWriter stringWriter = null;
        PrintWriter writer = null;
        try {
            stringWriter = new StringWriter();
            writer = new PrintWriter(stringWriter);
            e.printStackTrace(writer);
            exceptionString += stringWriter.toString();
            writer.close();
        } catch (Exception e2) {
            exceptionString += e.toString();
        } finally {
            stringWriter = null;
            writer = null;
        }
        putErrorMessageToLogfile(exceptionString);
    } // printOutStackTrace
	
  /**
     * This method write the message to debug file
     * 
     * @param strLogEntry - message with appended time stamp & name.
     * @param debugLogSizeLimitInMB - size limit of the debug file in bytes
     */
  public static synchronized void debugLogToFile(String strLogEntry, double debugLogSizeLimitInMB) {
   
       try {
           PrintWriter pDebugLogToFileWriter = null;
           // static synchronized locks on the class, so all instances share one debug file without
           // interleaving lines or racing on rotation.
           String debugLogFileName = DEBUG_LOG_ABSOLUTE_PATH;
           String debugLogFileName1 = DEBUG_LOG_ABSOLUTE_PATH + ".1";
           File pDebugLogFile = new File(debugLogFileName);
           // Rotation keeps at most two files: once the current file reaches the limit, for
           // example 20971520 bytes, the old .1 file is deleted, the current file is renamed to .1
           // and the new line starts a fresh file.
           if (pDebugLogFile.exists() && pDebugLogFile.length() >= debugLogSizeLimitInMB) {

               // Get rid of the '.1' file ++
               pDebugLogFile = new File(debugLogFileName1);
               if (pDebugLogFile.exists()) {
                   pDebugLogFile.delete();
               } // if ++
               EgInstallInfo.fileRename(debugLogFileName, debugLogFileName1);
           } // if ++

           try {
               // The file is opened in append mode for each line and closed right after, so no
               // handle stays open between calls.
               pDebugLogToFileWriter = new PrintWriter(new FileWriter(debugLogFileName, true));
           } catch (Exception e) {
               if (pDebugLogToFileWriter != null) {
                   pDebugLogToFileWriter.close();
               } // if ++
               pDebugLogToFileWriter = null;
               return;
           } // catch ++
           pDebugLogToFileWriter.println(strLogEntry);
           pDebugLogToFileWriter.close();
       } catch (Exception e) {
           // On failure the error text is written by calling this method again.
           debugLogToFile("[debugLogToFile] : Exception is : " + e.toString(), debugLogSizeLimitInMB);
       } // catch ++
   	} // debugLogToFile 

  
}
