/*
 * Polls an IBM MQ queue manager over a client channel and turns each local queue's state into a
 * row of thirteen numbers, which is handed to addNewMeasure. checkQueues connects and lists local
 * queues through PCF, keeping only transmission queues unless xmit_queue_only is false. It filters
 * them through the ignore and include lists, then opens each one to browse its messages with
 * mqBrowse and read its attributes with mqStats, calling endPcf on every exit.
 * debugComputeMeasures turns the per-queue table into depth, percentage, open-count and inhibit
 * values. It also counts messages that appeared or vanished since the previous poll, using
 * prevMsgs, and measures message age against a delay limit, filling side tables for delayed
 * messages, browsed messages, unopenable queues and occupied queues along the way.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;
import com.ibm.mq.pcf.PCFException;
import com.ibm.mq.pcf.PCFMessage;
import com.ibm.mq.pcf.PCFMessageAgent;
import com.ibm.mq.pcf.PCFParameter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ServiceConfigurationError;
import java.util.StringTokenizer;

public class WsMqXmitTest extends GenericTest
{

	/**
	 * Connection settings read in the constructor; conn falls back to a fixed channel name when
	 * the parameter is missing or "none".
	 */
	String entityRptName = "", user = null, pass = null, conn = null;
    int port;	
    /**
     * Queue name to current depth (as a Double), written by mqBrowse and rebuilt at the start of
     * every poll; debugComputeMeasures compares these depths with messageLimit.
     */
    public Hashtable messageHash = new Hashtable();
    private final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss"; //format for printing times
    private final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	String logMessage = null;
	/**
	 * These two handles are shared between checkQueues and endPcf; endPcf disconnects whichever is
	 * non-null and resets both to null.
	 */
	PCFMessageAgent pcfmessageagent = null;
	MQQueueManager qMgr = null;
	/**
	 * Per-queue delay overrides, keyed "reportingName:port#entity#delayLimit#queue" with a value
	 * in seconds; reloaded from testerInfo on every poll.
	 */
	Hashtable ht_descriptordetails = new Hashtable();
	/**
	 * Queue name to the browsed record list from the previous poll; it survives across polls and
	 * is the baseline for the appeared and vanished counts.
	 */
	public Hashtable prevMsgs = new Hashtable();
	/**
	 * Delay threshold in milliseconds; the default of -1 turns off counting of delayed messages
	 * unless a per-queue override applies.
	 */
	long delayLimit = -1;
	/**
	 * Queue name to at most numDDMsg records whose age reached the delay limit, refreshed for
	 * every browsed queue.
	 */
	public Hashtable delayedMessagesDDHT = new Hashtable();
	/**
	 * Set by mqBrowse for the queue being browsed; when true, browsing stops after numDDMessages
	 * records instead of reading the whole queue.
	 */
	public boolean messageOverLimit = false;
	//variable indicates the number of messages to be picked up for delayed msg DD
	public int numDDMessages = 20;
	public int messageLimit = 1*1000;//queue depth beyond which delta and delay measures are not computed
	/**
	 * Cap on records kept per queue in delayedMessagesDDHT; after a parse failure it is -1, so no
	 * record is kept because cumMsgs is already 1 at its first test.
	 */
	public int numDDMsg = 0;
	boolean ignoreSystemQueues = false;
	/**
	 * Patterns from ignoreQueues; a queue whose lowercased name matches any of them is skipped
	 * before the include check.
	 */
	ArrayList ignoreList = new ArrayList();
	/**
	 * Queue names chosen in the current poll; debugComputeMeasures empties it and checkQueues
	 * refills it.
	 */
	ArrayList includeList =	new ArrayList();
	ArrayList includeListFromUser =	new ArrayList();//User given queues.
	/**
	 * Queue name to [completion code, reason code, stack trace] for queues that could not be
	 * opened.
	 */
	public Hashtable corruptedQueueHT = new Hashtable();
	/**
	 * Names of queues seen with a depth above zero; this class only adds to it.
	 */
	public ArrayList occupiedQueues = new ArrayList();
	/**
	 * True unless xmit_queue_only is "false" or "no"; when true, only queues whose usage is
	 * transmission are considered.
	 */
	boolean xmitQueueOnlyFlag = true;
	/**
	 * Queue name to the full browsed record list, written for each queue with browse data.
	 */
	public Hashtable queueDepthDDHT = new Hashtable();
	
	//Debug log related constants
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String WARNING = "WARNING  ";
	protected static final String TEST_NAME = "WsMqAllStTest_forSimulation_Noneed";
	protected static final String LOG_FILE_NAME = TEST_NAME+"Log";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME+"LogSizeLimitInMB";
	/**
	 * The debug log lives under the install directory; when it reaches the size limit it is
	 * renamed with a ".1" suffix.
	 */
	protected static final String DEBUG_LOG_ABSOLUTE_PATH = EgInstallInfo.getInstallDir()+"/agent/logs/"+LOG_FILE_NAME;
	protected static final double MB_TO_BYTES = 1024*1024; 
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0.0;
	/**
	 * Starts at zero, and file logging happens only while this is positive, so output goes to
	 * standard out alone until it is raised.
	 */
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB;
	
	/**
	 * Reads every setting through the base class's getValueForParam; Integer.parseInt on portNo
	 * throws NumberFormatException if the port text is not numeric, which aborts construction.
	 */
	public WsMqXmitTest(String[] arg)
    {
        super(arg);
        port = Integer.parseInt(portNo);
		String tmpClassName = "Constructor";
		String tmpMethodName = methodNameTemplate(tmpClassName);
		isNewDynamicInfoTest = true;
        conn = getValueForParam("serverConnChannel");
		// "none" is matched without regard to case here, so "NONE" also selects the default
		// channel.
		if(conn == null || conn.equalsIgnoreCase("none"))
		{
			conn = "SYSTEM.DEF.SVRCONN";
		}
		user = getValueForParam("user");
		pass = getValueForParam("password");

		String t_strDelay = getValueForParam("delayLimit");
		if((t_strDelay != null) && !t_strDelay.equals("none"))
		{
			try
			{
				// The parameter is in seconds, so "30" becomes 30000 ms; text that does not parse
				// falls back to 1000 ms rather than leaving the limit disabled.
				delayLimit = Long.parseLong(t_strDelay)*1000L;
			}
			catch (Exception e)
			{
				delayLimit = 1000*1L;
			}
		}
		try{
				String t_strMessageLimit = getValueForParam("numDDMessages");
				if(t_strMessageLimit == null){
					t_strMessageLimit = "20";
				}
				// A missing value means 20; text that is not an integer gives -1, which keeps the
				// delayed-message lists empty.
				numDDMsg = Integer.parseInt(t_strMessageLimit);
			}catch(Exception e){
				numDDMsg = -1;
			}
		try{
			String t_strMessageLimit = getValueForParam("messageLimit");
			if((t_strMessageLimit == null) || (t_strMessageLimit.trim().length() == 0)){
				t_strMessageLimit = "1000";
			}
			// Blank or missing text means 1000; a parse failure also falls back to 1000.
			messageLimit = Integer.parseInt(t_strMessageLimit);
		}catch(Exception e){
			messageLimit = 1*1000;
		}

		String t_strIgnoreSystemQueues = getValueForParam("ignoreSystemQueues");
		printOut(tmpMethodName+"ignoreSystemQueues "+t_strIgnoreSystemQueues);
		if(t_strIgnoreSystemQueues != null && t_strIgnoreSystemQueues.equalsIgnoreCase("true"))
		{
			ignoreSystemQueues = true;	
		}	
		String t_strIgnoreQueues = getValueForParam("ignoreQueues");
		printOut(tmpMethodName+"ignoreQueues "+t_strIgnoreQueues);
		if(t_strIgnoreQueues != null && !t_strIgnoreQueues.equals("none"))
		{
			// Names are comma separated and each is trimmed; consecutive commas yield no token, so
			// no empty pattern is added for them.
			StringTokenizer tokenizer = new StringTokenizer(t_strIgnoreQueues, ",");
			while (tokenizer.hasMoreTokens())
			{
				String temp = tokenizer.nextToken();
				ignoreList.add(temp.trim());
			}
		}
		String t_strIncludeQueueListFromUser = getValueForParam("includeQueues");
		printOut(tmpMethodName+"includeQueues "+t_strIncludeQueueListFromUser);
		if(t_strIncludeQueueListFromUser != null && !t_strIncludeQueueListFromUser.equals("none"))
		{
			StringTokenizer tokenizer = new StringTokenizer(t_strIncludeQueueListFromUser, ",");
			while (tokenizer.hasMoreTokens())
			{
				String temp = tokenizer.nextToken();
				includeListFromUser.add(temp.trim());
			}
		}else{
			// With no include parameter the list stays empty, which checkQueues treats as "include
			// every queue".
			includeListFromUser = new ArrayList();
		}	

		String t_strUser = getValueForParam("user");
		String t_strPassword = getValueForParam("password");	
		printOut(tmpMethodName+"user "+t_strUser);	

		try{
				String t_strMessageLimit = getValueForParam("numDDMessages");
				if(t_strMessageLimit == null){
					t_strMessageLimit = "20";
				}
				numDDMsg = Integer.parseInt(t_strMessageLimit);
			}catch(Exception e){
				numDDMsg = -1;
			}
		printOut(tmpMethodName+"numDDMsg "+numDDMsg);
		
		try{
			String t_strMessageLimit = getValueForParam("messageLimit");
			if((t_strMessageLimit == null) || (t_strMessageLimit.trim().length() == 0)){
				t_strMessageLimit = "1"+"000";
			}
			messageLimit = Integer.parseInt(t_strMessageLimit);
		}catch(Exception e){
			messageLimit = 1*1000;
		}

		String t_strXmitQueue = getValueForParam("xmit_queue_only");
		printOut(tmpMethodName+"xmit_queue_only "+t_strXmitQueue);
		if(t_strXmitQueue != null)
		{
			// Only "false" or "no", in any case, turn the flag off; any other value leaves
			// transmission-only mode on.
			if(t_strXmitQueue.equalsIgnoreCase("false") || t_strXmitQueue.equalsIgnoreCase("no"))
			{
				xmitQueueOnlyFlag = false;
			}
		}else{
				xmitQueueOnlyFlag = true;
		}
		printOut(tmpMethodName+ "Host :"+ targetHost+",Port :"+ port+",Channel :"+ conn+",User :"+ t_strUser+" ,delayLimit "+delayLimit);

		//get suppress property if it exists
	  	IniFile tmpIni = new IniFile(new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/config/eg_tests.ini").toString(), false);
		// The ffst.suppress entry in the AGENT_SETTINGS section of eg_tests.ini is read once per
		// instance.
		String suppress_ffsts = tmpIni.getValue("AGENT_SETTINGS", "ffst.suppress");
	  	if(suppress_ffsts!=null && suppress_ffsts.length() > 0)
	  	{
			suppress_ffsts = suppress_ffsts.trim();
			System.out.println(new StringBuffer().append(entity).append(" : ").append(reportingName).
				append(" ffst.suppress value  : ").append(suppress_ffsts).toString());
			// Set as a JVM system property in the constructor, before this class opens any queue
			// manager connection.
			System.setProperty("com.ibm.msg.client.commonservices.ffst.suppress", suppress_ffsts);
	  	}

		    	
    }


    /**
     * Returns a Hashtable that is always empty; the real output goes through addNewMeasure, one
     * thirteen-value row per queue, and only when interactiveFlag is false. With true, as from
     * main, rows are only logged.
     */
    public Hashtable debugComputeMeasures(Hashtable prevStats1, boolean interactiveFlag)
    {
        Hashtable measures = new Hashtable();
        Hashtable data = null;
		
		String tmpClassName = "debugComputeMeasures";
		String tmpMethodName = methodNameTemplate(tmpClassName);
		
		printOut (tmpMethodName + "Host :"+ targetHost+",Port :"+ port+",Channel :"+ conn+",User :"+ user);

		// Both are reset before checkQueues so that depths and queue names from an earlier poll
		// cannot leak into this one.
		messageHash = new Hashtable();
		includeList = new ArrayList();
		data = checkQueues();
		
		printOut (tmpMethodName + " Data hashtable size  "+ (data == null ? 0 : data.size()));
		if((data != null)&& (!data.isEmpty()) && (data.size()>0))
		{
			printOut (tmpMethodName + " Data not null "+ data);
		}else{
			 printOut (tmpMethodName + " Data is null ");
			 // Null from checkQueues means the connection or queue discovery failed; an empty
			 // table gets past this check and the loop below simply runs zero times.
			 if(data == null)
			 {
				 return measures;
			 }
		}

		Enumeration enumNames = data.keys();
		ht_descriptordetails = testerInfo.getDescriptorDetailsInTest();
        while (enumNames.hasMoreElements())
        {
			ArrayList alMeasures = new ArrayList();
			String strQueueName = (String) enumNames.nextElement();
			printOut (tmpMethodName + " Queue name :"+ strQueueName);
			Hashtable datatable = (Hashtable) data.get(strQueueName);
			
			long currTime = System.currentTimeMillis();
			
			// MQSTATS holds seven Doubles: depth, max depth, open-input count, open-output count,
			// get inhibit, put inhibit, and the slot-6 marker.
			ArrayList alCurrentMessage = (ArrayList)datatable.get("MQSTATS");
			printOut (tmpMethodName + " Queue name :"+ strQueueName+", Curr message ArrayList for stats "+ alCurrentMessage);
			// No stats at all yields eight -5 values, so every branch here adds exactly eight
			// entries before the five browse-derived ones.
			if((alCurrentMessage == null)||(alCurrentMessage.size() == 0))
			{
				alMeasures.add(new Double(-5));//QDepth.
				alMeasures.add(new Double(-5));//MaxQDepth.
				alMeasures.add(new Double(-5));//OPENINPUT
				alMeasures.add(new Double(-5));//OPENOUTPUT
				alMeasures.add(new Double(-5));//GET 
				alMeasures.add(new Double(-5));//PUTS 
				alMeasures.add(new Double(-5));//B4,D5,C6,D6,E6 
				alMeasures.add(new Double(-5));//E6 
			}else{
				double curDepth = -5;;
				double maxDepth = -5;;
				double openForInput = -5;;
				double openForOutput = -5;;
				double getAllowed = -5;;
				double putAllowed = -5;;
				// Slot 6 is 100 when mqStats read the queue, 0 in checkQueues' placeholder for a
				// queue that could not be opened, and -1 when mqStats caught an exception.
				double  doMsgFFSTwillProducePackets = ((Double)alCurrentMessage.get(6)).doubleValue();
				// The zero marker identifies the unopenable-queue placeholder: seven -5 values,
				// then the marker itself as the eighth.
				if(doMsgFFSTwillProducePackets == 0)
				{
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(-5));
						alMeasures.add(new Double(doMsgFFSTwillProducePackets));//B4
				}else{
						curDepth = ((Double)alCurrentMessage.get(0)).doubleValue();
						maxDepth = ((Double)alCurrentMessage.get(1)).doubleValue();
						openForInput = ((Double)alCurrentMessage.get(2)).doubleValue();
						openForOutput = ((Double)alCurrentMessage.get(3)).doubleValue();
						getAllowed = ((Double)alCurrentMessage.get(4)).doubleValue();
						putAllowed = ((Double)alCurrentMessage.get(5)).doubleValue();
						if(maxDepth <= 0)//skip queues without a usable maximum depth
						{
							// When mqStats failed, all slots are -1, so such a queue ends here; no
							// row is published and prevMsgs keeps its older list.
							continue;
						}
						alMeasures.add(new Double(curDepth));//QDepth
						alMeasures.add(new Double(maxDepth));//MaxQDepth
						double percentage = -5;
						if(maxDepth > 0)
						{
							if(curDepth >= 0)
							{
								// For example, depth 250 with max depth 5000 gives 5.0 percent; a
								// negative depth keeps -5.
								percentage = (curDepth / maxDepth)*100;
							}
						}
						alMeasures.add(new Double(percentage));//%MaxQDepth
						alMeasures.add(new Double(openForInput));//Open for Input state
						alMeasures.add(new Double(openForOutput));//Open for output state
						alMeasures.add(new Double(getAllowed));//get message state.
						alMeasures.add(new Double(putAllowed));//put message state.
						alMeasures.add(new Double(doMsgFFSTwillProducePackets));//B4
						// Queues with messages are recorded for the occupied-queue list.
						if(curDepth > 0){
							occupiedQueues.add(strQueueName);
						}
				}

			}
			// MQBROWSE is a list of seven-field message records from mqBrowse, or a single empty
			// list when the queue's depth was zero.
			ArrayList alMsg = (ArrayList)datatable.get("MQBROWSE");
			printOut (tmpMethodName + " Queue name :"+ strQueueName+", Curr message ArrayList "+ alMsg);
	        if ((alMsg == null) ||(alMsg.size() == 0))
	        {
					// The unopenable-queue placeholder carries an empty list and lands here,
					// filling the five browse slots with zeros.
					alMeasures.add(new Double(0));//D5
					alMeasures.add(new Double(0));//D5
					alMeasures.add(new Double(0));//D5
					alMeasures.add(new Double(0));//C6
					alMeasures.add(new Double(0));//D6
	        }else{
			// The previous list must be read before it is replaced, or the comparison below would
			// be against the current list itself.
			ArrayList alPrevMsg = (ArrayList)prevMsgs.get(strQueueName);
			prevMsgs.put(strQueueName, alMsg);
			int delta = 0;
			int diffPrev = 0;
			if(alPrevMsg == null)
			{
				// First poll for this queue: there is no baseline, so both counts are reported as
				// -1.
				delta = -1;
				diffPrev = -1;
			}else if(alPrevMsg.size() == 0)
			{
				delta = alMsg.size();
				diffPrev = 0;
			}else if(alMsg.size() == 0)
			{
				delta = 0;
				diffPrev = alPrevMsg.size();
			}else{
				// ArrayList.contains compares records with equals, so a record counts as old only
				// if all seven fields match. Example: previous {A,B} and current {B,C} give delta
				// 1 (C) and diffPrev 1 (A). Empty placeholder records are skipped on both sides.
				for(int i=0; i<alMsg.size(); i++)
				{
					ArrayList alCurrMessage = (ArrayList) alMsg.get(i);
					if(alCurrMessage != null && alCurrMessage.size() > 0){
						if(!alPrevMsg.contains(alCurrMessage)){
							//no such msg in prev list, so new
							delta++;
						}
					}
				}
		
				for(int i=0; i<alPrevMsg.size(); i++)
				{
					ArrayList alPrevMessage = (ArrayList) alPrevMsg.get(i);
					if(alPrevMessage != null && alPrevMessage.size() > 0){
						if(!alMsg.contains(alPrevMessage)){
							//no such msg in current list, so gone
							diffPrev++;
						}
					}

				}
			}
			double lCurrentDepth = 0;
			Double dCurrentDepth = (Double) messageHash.get(strQueueName);
			// A non-empty alMsg only comes from mqBrowse, which also stored this queue's depth in
			// messageHash, so the lookup has a value here.
			lCurrentDepth = dCurrentDepth.doubleValue();
			// Above messageLimit the counts are replaced by -5; with limit 1000, a depth of 1500
			// reports -5 for both. mqBrowse uses >= for its own cutoff, so a depth exactly at the
			// limit is capped during browsing but still reported here.
			if(lCurrentDepth > messageLimit){
				alMeasures.add(new Double(-5));//D5
				alMeasures.add(new Double(-5));//D5
			}else{
				alMeasures.add(new Double(delta));//D5
				alMeasures.add(new Double(diffPrev));//D5
			}
			ArrayList fixDelayMessages = new ArrayList();
			int cumMsgs = 0, nonEmptyMsgs = 0;
			double avgDelay = 0;
			double maxDelay = 0;
			if(alMsg.size() > 0)
			{
				double localDelayLimit = delayLimit;
				// Key format matches the descriptor details entries, so a queue-specific limit in
				// seconds can replace the global delayLimit.
				String 	delayDDKey = reportingName+":"+portNo+"#"+entity+"#"+"delayLimit"+"#"+strQueueName;
				String	delayLimitFromDD = "";
				double	cumulativeDiffInMillis = 0;
				delayDDKey = delayDDKey.trim();
				//This checking is to ensure than DD is given .If its not given then continue with the delayLimit given from FFST screen. If given then get the delay limit specified in DD for each queue.
				if((ht_descriptordetails != null)&&(ht_descriptordetails.containsKey(delayDDKey)))
				{
					delayLimitFromDD = (String)ht_descriptordetails.get(delayDDKey);
					if((delayLimitFromDD != null) && !delayLimitFromDD.equals(""))
					{
						delayLimitFromDD = delayLimitFromDD.trim();
						try
						{
							// The override is in seconds; "45" becomes 45000 ms, and unparsable
							// text falls back to the global limit.
							localDelayLimit = Double.parseDouble(delayLimitFromDD)*1000;
						}
						catch (Exception e)
						{
							localDelayLimit = delayLimit;
						}
					}
					for(int i=0; i<alMsg.size(); i++)
					{
						ArrayList alCurrMessage = (ArrayList) alMsg.get(i);
						if(alCurrMessage == null || alCurrMessage.size() == 0)
						{
							continue;
						}
						Date d = (Date) alCurrMessage.get(0);
						// Age in milliseconds, measured from each message's put time to now; slot
						// 0 of a record is always the put Date.
						double diff = System.currentTimeMillis() - d.getTime();
						// A negative limit disables counting; once the limit is reached, every old
						// message increments cumMsgs but only the first numDDMsg are kept for
						// drill-down.
						if(localDelayLimit >= 0 && diff >= localDelayLimit){
							cumMsgs++;
							if(cumMsgs <= numDDMsg)
							fixDelayMessages.add(alCurrMessage);
						}
						// Negative ages, from a put time ahead of this clock, are left out of the
						// average.
						if(diff >= 0)
						 {
							 cumulativeDiffInMillis = cumulativeDiffInMillis+diff;
							 nonEmptyMsgs++;
						 }
						if(diff > maxDelay)
						{
							maxDelay = diff;
						}
					}
				}else{
					// Same accounting as above, but against the global delayLimit because no
					// per-queue override exists.
					for(int i=0; i<alMsg.size(); i++)
					{
						ArrayList alCurrMessage = (ArrayList) alMsg.get(i);
						if((alCurrMessage == null)||(alCurrMessage.size() == 0)){
							continue;
						}
						Date d = (Date) alCurrMessage.get(0);
						double diff = System.currentTimeMillis() - d.getTime();
						if(delayLimit >= 0 && diff >= delayLimit){
							cumMsgs++;
							if(cumMsgs <= numDDMsg)
							fixDelayMessages.add(alCurrMessage);
						}
						if(diff >= 0){
							cumulativeDiffInMillis = cumulativeDiffInMillis+diff;
							nonEmptyMsgs++;
						}
						if(diff > maxDelay)
						{
							maxDelay = diff;
						}
					}
				}
				strQueueName = strQueueName.trim();
				// Both side tables are overwritten for this queue on every poll that has browse
				// data.
				queueDepthDDHT.put(strQueueName, alMsg);
				delayedMessagesDDHT.put(strQueueName, fixDelayMessages);
				if(nonEmptyMsgs > 0)
				{
					// Average age in seconds: two messages aged 90 s and 150 s give 240000 / (2 *
					// 1000) = 120.
					avgDelay = cumulativeDiffInMillis/(nonEmptyMsgs * 1000.0);
				}
			}
			// Above messageLimit the browse may have been capped, so the delayed count is still
			// reported but the average and maximum become -5.
			if(lCurrentDepth > messageLimit){
				alMeasures.add(new Double(cumMsgs)); // No negative
				alMeasures.add(new Double(-5));
				alMeasures.add(new Double(-5));
			}else{
				// Converts to minutes: an average of 120 s gives 2.0, and a maximum of 150000 ms
				// gives 2.5.
				double roundedDiffInMinutes = removeExpAndRound((avgDelay/60));
				double roundedDiffInMinutesForMax = removeExpAndRound((maxDelay/(60*1000)));
				alMeasures.add(new Double(cumMsgs)); // No negative
				alMeasures.add(new Double(roundedDiffInMinutes));
				alMeasures.add(new Double(roundedDiffInMinutesForMax));
			}
			printOut (tmpMethodName + " Queue name :"+ strQueueName+", Meaure ArrayList "+ alMeasures);
	        }
	//Corrupted Queue reporting
	ArrayList corruptedList = (ArrayList)datatable.get("CORRUPTED_QUEUE");
	if((corruptedList != null) && (!corruptedList.isEmpty()) && (corruptedList.size()>0))
	{
		corruptedQueueHT.put(strQueueName,corruptedList);
	}
	
	// Rows are published per queue name only in non-interactive runs.
	if(!interactiveFlag)
	 {
		addNewMeasure(strQueueName,alMeasures);
	 }
	 printOut (tmpMethodName + " Queue name  "+ strQueueName+"  , Measure ArrayList:"+alMeasures);
	}
	printOut(tmpMethodName+ "occupiedQueues :"+occupiedQueues);
	printOut(tmpMethodName+ "corruptedQueueHT :"+corruptedQueueHT);
	printOut(tmpMethodName+ "delayedMessagesDDHT :"+delayedMessagesDDHT);
	printOut(tmpMethodName+ "queueDepthDDHT :"+queueDepthDDHT);
       return measures;
    }

	/**
	 * Rounds to at most two decimals through DecimalFormat "#.##", for example 1.23456 to 1.23 and
	 * 2.0 to 2.0. NaN or infinite input makes the BigDecimal constructor throw, which yields 0.0.
	 */
	protected double removeExpAndRound(double number)
	{
		String strNumber = "0.0";
		try
		{
			BigDecimal bigDecimal = new BigDecimal(number);
			number = bigDecimal.doubleValue();
			DecimalFormat df = new DecimalFormat("#.##");
			try
			{
				strNumber = df.format(number);
				number = Double.parseDouble(strNumber.toString());
			}catch(Exception e)
			{
				number = Double.parseDouble("0.0");
			}
		}catch(Exception e)
		{
			number = Double.parseDouble("0.0");
		}
		return number;
		

	}   

   /**
    * Stand-alone entry point; decrypts the value that follows "-password" in place, so the
    * constructor receives plain text.
    */
   public static void main(String arg[])
    {
		for (int i=0; i<arg.length; i++){
			if (arg[i].equalsIgnoreCase("-password"))
			{
				String password = arg[i+1];
				arg[i+1] = EgCrypt.decrypt(password);
				// Everything from the "~EG~" marker onward is cut off the decrypted text.
				if(arg[i+1].indexOf("~EG~") != -1)
					arg[i+1] = arg[i+1].substring(0, arg[i+1].indexOf("~EG~"));
				break;
			}
		}
        WsMqXmitTest tester = new WsMqXmitTest(arg);
	    int runIndex = 0;
		// Three interactive polls, one minute apart, so the second and third runs have a prevMsgs
		// baseline for the delta counts.
		int maxRuns = 3;//dynamic info tests ran 3 times

   	 	
	 while(runIndex < maxRuns)
	 {
		try{
			tester.debugComputeMeasures(new Hashtable(), true);
		   }catch(Exception ex){
			tester.printOutStackTrace("[MAIN] : Error  ",ex);
		   }
		 System.out.println("I value :"+runIndex);
			// There is no sleep after the last run, so the program ends right after the third
			// poll.
			if(runIndex != (maxRuns - 1)){
				System.out.println("I value inside thread  :"+runIndex);
				try{
					Thread.sleep(1000*60);// next round, do after 1 min
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}
			}
		runIndex++;
	 }
		
    }
    
    /**
     * The scheduled path; passing false makes debugComputeMeasures publish each queue's row
     * through addNewMeasure.
     */
    public void computeMeasures(Hashtable dynamicInfoDetails)
    {
		ht_descriptordetails = new Hashtable();
		this.debugComputeMeasures(dynamicInfoDetails, false);
    }


	/**
	 * Connects, discovers and browses queues, and returns queue name to {MQBROWSE, MQSTATS,
	 * CORRUPTED_QUEUE}. It returns null when the connection, the PCF agent, or either inquiry
	 * fails, and after a failure past discovery it may return a partly filled table.
	 */
	public  Hashtable checkQueues() 
	{
	Hashtable queueData = new Hashtable(); 
		
	String tmpClassName = "checkQueues_with_include_list";
	String tmpMethodName=methodNameTemplate(tmpClassName);
	// The property table carries host, port, channel and optional credentials; the queue manager
	// name passed below is null.
	Hashtable mqProperties=setAttributes(targetHost, port, conn, user, pass);
	pcfmessageagent = null;
	qMgr = null;
	try
		{
			//create queue manager instance 
			try
			{
				qMgr=new MQQueueManager(null, mqProperties);
				printOut (tmpMethodName + " QManager object  :"+qMgr);
			}
			catch(PCFException p)
			{
				// PCFException is caught before MQException because it is a subclass; its
				// exceptionSource is cast to the PCF responses so each can be logged.
				PCFMessage[] pcfmsg =(PCFMessage[])(p.exceptionSource);
				for(int i=0;i<pcfmsg.length;i++)
				{
				printOut(tmpMethodName + "  "+ pcfmsg[i].toString());

				}

				logMessage = tmpMethodName+ "PCFException  while create MQQueuemanager object";
				printOutStackTrace(logMessage,p);
				logMessage = null;
				endPcf();
				return null;
			}
			catch(MQException mqe)
			{
				logMessage = tmpMethodName+ "Exception  while create MQQueuemanager object";
				printOutStackTrace(logMessage,mqe);
				logMessage = null;
				endPcf();
				return null;
				}
			catch(Exception e)
			{
				logMessage = tmpMethodName+ "General exception caused while create MQQueuemanager object";
				printOutStackTrace(logMessage,e);
				logMessage = null;
				/*In any cases of exceptions we handle by return instead of going to finally block.
				So for the test having multiple open nature we should disconnect queue manager provisionally */
				endPcf();
				return null;
			}
	
			// Each failure path calls endPcf before returning, so a connection that is half made
			// is still released.
			if(qMgr == null) 
			{			
				printOut (tmpMethodName + " Qmanager instance  is null, so returning with null data");
				endPcf();
				return null;
			}
			try
			{
				// The PCF agent runs its inquiries over the queue manager connection opened above.
				pcfmessageagent = new PCFMessageAgent(qMgr);
			}
			catch(PCFException ex)
			{
				PCFMessage[] pcfmsg = (PCFMessage[]) (ex.exceptionSource);
				for(int i=0;i<pcfmsg.length;i++)
				{
					printOut(tmpMethodName+ "  "+pcfmsg[i].toString());
				}
				logMessage = tmpMethodName+ "PCFException  while create PCFMessageAgent object";
				printOutStackTrace(logMessage,ex);
				logMessage = null;
				endPcf();
				return null;
				}
			catch(MQException mqe)
			{
				logMessage = tmpMethodName+ "MQException  while create PCFMessageAgent object";
				printOutStackTrace(logMessage,mqe);
				logMessage = null;
				endPcf();
				return null;
				}
			catch(Exception ex)
			{
				logMessage = tmpMethodName+ "General exception caused while create PCFMessageAgent object";
				printOutStackTrace(logMessage,ex);
				logMessage = null;
				endPcf();
				return null;
				}
	
			if(pcfmessageagent == null) 
			{
				printOut (tmpMethodName + " pcfmessageagent is null, so returning with null data");
				endPcf();
				return null;
			}

			String qMgrName =null;
			int qManager=MQConstants.MQCA_Q_MGR_NAME; 
			
			PCFMessage requestp;
			try
			{
				// Only the queue manager name is requested; it is used as a gate: without it the
				// poll stops.
				requestp = new PCFMessage(MQConstants.MQCMD_INQUIRE_Q_MGR);
				requestp.addParameter(MQConstants.MQIACF_Q_MGR_ATTRS, new int[] {qManager});
			}
			catch(Exception e)
			{
				logMessage = tmpMethodName+ "Unable to Inquire Qmanagers ";
				printOutStackTrace(logMessage,e);
				logMessage = null;
				endPcf();
				return null;
						}
			try
			{
				PCFMessage[] responsep = pcfmessageagent.send(requestp);
						Enumeration parameters = responsep[0].getParameters();
						

				while(parameters.hasMoreElements())
				{
				PCFParameter pcfp= (PCFParameter)parameters.nextElement();
	
				if(pcfp.getParameter()==qManager)
				{
					qMgrName=(String)pcfp.getValue();
					qMgrName=qMgrName.trim();
				}
					}
				}
				catch(PCFException f)
				{
			PCFMessage[] pcfmsg =(PCFMessage[])(f.exceptionSource);
			

			for(int z=0;z<pcfmsg.length;z++)
			{
				logToErrorFile("ERROR",tmpMethodName+ entity+":"+reportingName, "Unable to discover Qmanagers  "+ pcfmsg[z].toString());

				printOut(tmpMethodName+ " "+pcfmsg[z].toString());
			}

				logMessage = tmpMethodName+ "Unable to discover Qmanagers  ";
				printOutStackTrace(logMessage,f);
				
				logMessage = null;
				endPcf();
				return null;
	
					}catch (Exception ie)
				{
					logMessage = tmpMethodName+ "Unable to discover Qmanagers  ";
					printOutStackTrace(logMessage,ie);
					logMessage = null;
					endPcf();
					return null;
	
								}

				if(qMgrName == null)
				{
					logMessage = tmpMethodName +"Could not get the Qmanager name details   ";
					putWarningMessageToLogfile(logMessage);
					printOut(logMessage);
					logMessage = null;
					endPcf();
					return null;
				}

			//Discover queue list.
			PCFMessage request = new PCFMessage(MQConstants.MQCMD_INQUIRE_Q);
			// Asks for all local queues ("*"), returning only their name and usage attributes.
			request.addParameter (MQConstants.MQCA_Q_NAME, "*");
			request.addParameter (MQConstants.MQIA_Q_TYPE, MQConstants.MQQT_LOCAL);
			request.addParameter(MQConstants.MQIACF_Q_ATTRS, new int[] {MQConstants.MQCA_Q_NAME,MQConstants.MQIA_USAGE});

			PCFMessage[] response;
			try
			{
	
				response=pcfmessageagent.send(request);
	
			 for(int i=0;i<response.length;i++)
			 {
								
								// Responses that did not complete OK, or that lack a queue name,
								// are skipped.
								if (response[i].getCompCode()!=MQConstants.MQCC_OK || response[i].getParameterValue(MQConstants.MQCA_Q_NAME)==null)
								continue;                
												
				String name=response[i].getStringParameterValue(MQConstants.MQCA_Q_NAME);
				if(name!=null)
				{
				   name=name.trim();                        
				}
				
					if(xmitQueueOnlyFlag)//Xmit queues stats
					{

						int usage=response[i].getIntParameterValue(MQConstants.MQIA_USAGE);
								// Transmission-only mode keeps queues whose usage is
								// MQUS_TRANSMISSION and drops the rest silently.
								if(usage == MQConstants.MQUS_TRANSMISSION)
								{
								String lowerName = name.toLowerCase();
								//ignoreList check from user's list, not to check those
								if(ignoreList != null && !ignoreList.isEmpty() && ignoreList.size()>0){
									boolean found = false;
									for(int k=0; k<ignoreList.size(); k++){
										String tmpName = (String) ignoreList.get(k);
										if(EgUtilities.isMatch(lowerName, tmpName)){
										found = true;
										break;
										}
									}
									if(found){
										continue;
									}
								}
								if(ignoreSystemQueues)
								{
									// Matched on the lowercased name, so any case of the "SYSTEM."
									// prefix is excluded.
									if(lowerName.startsWith("system."))
									{
										printOut (tmpMethodName + "Ignore System Queue name :"+ name +"  MQIA_USAGE  :"+usage);
										continue;
									}
								}
							
							//Include check from user's list, only queues in this list considered.
							if(includeListFromUser != null && !includeListFromUser.isEmpty() && includeListFromUser.size()>0){
								// A non-empty include list acts as an allow list; an empty one
								// admits every queue that survived the ignore checks.
								boolean found = false;
								for(int j=0; j<includeListFromUser.size(); j++){
								 	String tmpName = (String) includeListFromUser.get(j);
									if(EgUtilities.isMatch(lowerName, tmpName)){
										found =	true;
										break;
									}
								}
								if(found)
									includeList.add(name);
								}else{
									includeList.add(name);
								}
							 printOut (tmpMethodName + "Queue name :"+ name +"  MQIA_USAGE  :"+usage);
						}
					}
					else//All queue stats
					{

						// All-queues mode applies the same ignore, system and include filters,
						// without the usage check.
						int usage=response[i].getIntParameterValue(MQConstants.MQIA_USAGE);
									String lowerName = name.toLowerCase();
								if(ignoreList != null && !ignoreList.isEmpty() && ignoreList.size()>0){	
										boolean found = false;
										for(int k=0; k<ignoreList.size(); k++){
											String tmpName = (String) ignoreList.get(k);
											if(EgUtilities.isMatch(lowerName, tmpName)){
												found = true;
												break;
											}
										}
										if(found){
											continue;
										}
								}
								if(ignoreSystemQueues)
								{
									if(lowerName.startsWith("system."))
									{
										printOut (tmpMethodName + "Ignore System Queue name :"+ name +"  MQIA_USAGE  :"+usage);
										continue;
									}
								}
									//Include check from user's list, only queues in this list considered.
							if(includeListFromUser != null && !includeListFromUser.isEmpty() && includeListFromUser.size()>0){
												boolean found = false;
												for(int j=0; j<includeListFromUser.size(); j++){
													String tmpName = (String) includeListFromUser.get(j);
													if(EgUtilities.isMatch(lowerName, tmpName)){
														found =	true;
														break;
													}
												}
												if(found)
													includeList.add(name);
							}else{
													includeList.add(name);
								}
									printOut (tmpMethodName + "Queue name :"+ name +"  MQIA_USAGE  :"+usage);
							}
						
				}

	
				printOut(tmpMethodName+"Queue name  list :"+includeList);
      
			}
			catch(PCFException pcfex)
			{
					logMessage = tmpMethodName+ " Unable to get queue names ,PCF error: ";
					printOutStackTrace(logMessage,pcfex);
				logMessage = null;
				endPcf();
				return null;
			}
				catch(MQException mqe)
						{
					logMessage = tmpMethodName+ "Unable to get queue names  ";
					printOutStackTrace(logMessage,mqe);
					logMessage = null;
					endPcf();
					return null;
			}
			catch(IOException ioe)
				{
					logMessage = tmpMethodName+ "Unable to get queue names  ";
					printOutStackTrace(logMessage,ioe);
					logMessage = null;
					endPcf();
					return null;
				}
			catch(Exception e)
				{
					logMessage = tmpMethodName+ "Unable to get queue names  ";
					printOutStackTrace(logMessage,e);
				logMessage = null;
					endPcf();
					return null;
				}
			//read queue data
	
			if(includeList != null && includeList.size() > 0){
				// The order of includeList follows the discovery response; each queue is opened,
				// browsed and closed before the next one is opened.
				for(int i=0; i<includeList.size(); i++){
					String tmpQName =(String) includeList.get(i);
					printOut (tmpMethodName + "Queue name   :"+ tmpQName);
				if(tmpQName != null)
				{
					tmpQName = tmpQName.trim();
					Hashtable dataTable = null;
					// Opened for browse and inquire; the inquire option is what lets mqStats read
					// depth and open counts.
					MQQueue inputQ = mqOpen(tmpQName,qMgr);
				if(inputQ != null)
					{
						try{
						dataTable = mqBrowse(tmpQName,inputQ);
						if((dataTable != null)&& (!dataTable.isEmpty()) && (dataTable.size()>0))
						{
							queueData.put(tmpQName, dataTable );
	
						}else{
							queueData.put(tmpQName, new Hashtable() );
							}
					  }catch(Exception ee){
						// If browsing throws, nothing is stored for the queue, so it gets no row
						// in this poll.
						printOutStackTrace(tmpMethodName, ee);
					}
					mqClose(inputQ,tmpQName);
				}else{
						ArrayList corruptElementList = new ArrayList();
						try
						{
							int options = MQC.MQOO_BROWSE + MQC.MQOO_INQUIRE;
							// This second open attempt is made only to capture the MQException's
							// codes and stack trace for the corrupted-queue record.
							MQQueue queue = qMgr.accessQueue(tmpQName,options, null, null, null);//open the target queue
						}catch (MQException ie)
						{
							corruptElementList.add(ie.completionCode+"");
							corruptElementList.add(ie.reasonCode+"");
							String exceptionTrace = null;
							try
							{
								StringWriter sw = new StringWriter();
								PrintWriter pw = new PrintWriter(sw);
								ie.printStackTrace(pw);
								exceptionTrace = sw.toString();
								pw.close();
							}
							catch (Exception e)
							{
								exceptionTrace = ie.toString();
							}
							corruptElementList.add(exceptionTrace);
						}catch (Exception e2)
						{
							printOutStackTrace(" checkQueues  : mqStats    Exception  for the queue "+ tmpQName,e2);
						}
	
						// Placeholder stats with slot 6 set to 0, which debugComputeMeasures
						// recognises as an unopenable queue; the empty browse list turns into five
						// zero values.
						ArrayList tmpList = new ArrayList();
						tmpList.add(new Double(-5.0));//A6
						tmpList.add(new Double(1.0));//B6
						tmpList.add(new Double(-5.0));//C6
						tmpList.add(new Double(-5.0));//D6
						tmpList.add(new Double(-5.0));//E6
						tmpList.add(new Double(-5.0));//F6
						tmpList.add(new Double(0.0));//B4
						ArrayList tmpMessageList =new ArrayList();
						Hashtable tmpMQBROWSE= new Hashtable();
						tmpMQBROWSE.put("MQBROWSE",tmpMessageList);
						tmpMQBROWSE.put("MQSTATS",tmpList);
						tmpMQBROWSE.put("CORRUPTED_QUEUE",corruptElementList);
						queueData.put(tmpQName, tmpMQBROWSE);
						
						printOut(tmpMethodName+"[ERROR] checkQueus : Unable to open Queue or Queue corrupted "+tmpQName);
						putErrorMessageToLogfile(tmpMethodName+"Unable to open Queue or Queue corrupted "+tmpQName);
					}
				}	
			}
		}
	// The true flag only changes the logged text; the finally block then calls endPcf again, which
	// finds both handles already null.
	endPcf(true);

	}catch(Exception ex){
		logMessage = tmpMethodName+ "Exception";
		printOutStackTrace(logMessage,ex);
	logMessage = null;
	endPcf();
	}finally
	{
		// Runs on every exit, including the return-null paths inside the try, so endPcf is reached
		// a second time there and only logs.
		logMessage = tmpMethodName + "In finally block ,going to close connections ";
		printOut(logMessage);
		endPcf();
				logMessage = null;
	}
	printOut(tmpMethodName + "Queue data for all queue  : "+queueData);
	return queueData;
	}

	/**
	 * Browses without removing messages: it records the depth, then collects seven-field records
	 * (put date, printable message id, correlation id, put application, sequence number, user id,
	 * length). It always returns a table with all three keys, and stats come from mqStats on the
	 * same handle.
	 */
	public Hashtable mqBrowse(String QName,  MQQueue inputQ)
	{
		String tmpClassName = "mqBrowse";
		String tmpMethodName = methodNameTemplate(tmpClassName);
		printOut (tmpMethodName + "mqBrowse for the queue "+ QName);
		double curDepth = 0;

	    try
		{
			curDepth = inputQ.getCurrentDepth();
		}
		catch (MQException ie)
		{
			printOutStackTrace(tmpMethodName+" for queue "+ QName +" host:"+ targetHost +" , Port:"+ port +" while collect getCurrentDepth with mqBrowse MQ exception: CC = "+ ie.completionCode +" RC = "+ ie.reasonCode +" ",ie);
		} catch (Exception e)
		{
			printOutStackTrace(tmpMethodName+" for queue "+ QName +" host:"+ targetHost +" , Port:"+ port +" while collect getCurrentDepth with mqBrowse",e);
		}
		// The depth is stored even when the read failed (as 0), so debugComputeMeasures always
		// finds an entry for a browsed queue.
		messageHash.put(QName,new Double(curDepth));
		// Example: with messageLimit 1000, a depth of 1000 or more caps the browse at
		// numDDMessages (20 by default) records.
		if(curDepth >= messageLimit){
			messageOverLimit = true;
		}else{
			messageOverLimit = false;
		}
		int numMessages  = 0;
		MQGetMessageOptions mqGMO = new MQGetMessageOptions();
		// BROWSE_FIRST positions the cursor on the first message; after each record the options
		// switch to BROWSE_NEXT.
		mqGMO.options = MQC.MQGMO_BROWSE_FIRST+MQC.MQGMO_WAIT;
		MQMessage myMessage = new MQMessage();
		boolean enough = false;
		ArrayList	messageList =	new ArrayList();
		if(curDepth > 0)
		{
			while(true)
			{
			try
			{
				// Ids are reset to NONE so the get matches any message rather than the id of the
				// previous one.
				myMessage.clearMessage();
				myMessage.correlationId = MQC.MQCI_NONE;
				myMessage.messageId = MQC.MQMI_NONE;
	
				try
				{
					inputQ.get(myMessage, mqGMO);
				} catch (MQException ie)
				{
					// Running out of messages ends the loop normally; any other MQ error also
					// stops it, after being logged.
					if((ie.completionCode == MQException.MQCC_FAILED)&&(ie.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE))
					{
						printOut(tmpMethodName+" No messages  to read ,loop stopped ######### "+QName);
						enough = true;
					}else{
						printOutStackTrace(tmpMethodName+"Error while get myMessage for queue "+ QName +" host:"+ targetHost +" , Port:"+ port +" MQ exception: CC = "+ ie.completionCode +" RC = "+ ie.reasonCode +" ",ie);
						enough = true;
					}
	
				}catch(ServiceConfigurationError vm)
				{
					enough = true;
					printOut(tmpMethodName+"loop stopped $$$$$$ "+QName +"  , ServiceConfigurationError "+vm.getMessage());
				}
				try
				{
					// This block also runs on the pass where the get failed; an exception here,
					// such as a missing put time, ends the loop.
					Date d = myMessage.putDateTime.getTime();
					String dstr = "";
					byte msgID[] = myMessage.messageId;
					String m2 = "";
					for(int i1=0; i1<msgID.length; i1++){
					// Control bytes 0 to 31 and 127 are dropped from the message id; every other
					// byte, negative ones included, is cast straight to a char.
					if((msgID[i1] < 0 || msgID[i1] > 31) && msgID[i1] != 127){
						char ch = (char) msgID[i1];
						String str = ch + "";
						m2 = m2 + str;
						}
					}
	
					// A text ending in "(" is cut at its first "(", not only at the trailing one.
					if(m2.endsWith("(")){
						m2 = m2.substring(0, m2.indexOf("("));
                    }
					int index = m2.indexOf("\n");
					if(index >= 0){
						m2 = m2.substring(0, index);
					}
					dstr = dstr + m2;
					// The correlation id bytes are decoded with the platform default charset.
					String correlationID = new String(myMessage.correlationId);
	
					ArrayList alNext = new ArrayList();
					alNext.add(d);
					alNext.add(dstr.trim());
					alNext.add(correlationID.trim());
					alNext.add(myMessage.putApplicationName.trim());
					alNext.add(new Long(myMessage.messageSequenceNumber));
					alNext.add(myMessage.userId.trim());
					int messageLength = -1;
					try{
						messageLength = myMessage.getMessageLength();
					}catch(Exception me){
						printOutStackTrace(tmpMethodName + "Error while calculate myMessage.getMessageLength  ",me);
                    }
					alNext.add(new Long(messageLength));
					// Only records with a positive body length are kept, though numMessages counts
					// every pass that got this far.
					if(messageLength > 0){
						messageList.add(alNext);
					}
					numMessages++;
	
					mqGMO.options = MQC.MQGMO_BROWSE_NEXT+MQC.MQGMO_WAIT;
				}catch(Exception exx)
				{
					enough = true;
					printOutStackTrace(tmpMethodName+" for the queue "+ QName +" Error while get myMessage   ",exx);
					break;
				}
				}catch(IOException x)
				{
					printOutStackTrace(tmpMethodName+"IOException For queue "+ QName +" host:"+ targetHost +" , Port:"+ port +"  ," ,x);
				enough = true;
				break;
				}
				catch(Exception x)
					{
					printOutStackTrace("INFO EgMq.browseQueue General exception For queue  "+ QName +" host:"+ targetHost +" , Port:"+ port +"  ," ,x);
				enough = true;
				break;
				}
	
				// if there are a certain number of messages here, return to browseQueue
				if((messageOverLimit && numDDMessages > 0 && numMessages >= numDDMessages) || enough)
				{
					// Breaks when the queue is over the limit and the numDDMessages cap is
					// reached, or when a get or record error set enough; below the limit the loop
					// runs until the queue is exhausted.
					break;
				}
			 }/**While Loop **/
			 }else{
				 // A zero depth stores one empty record, so debugComputeMeasures still takes its
				 // browse branch and compares against prevMsgs.
				 messageList.add(new ArrayList());
			 }
		/*Add Queue Additional stats*/

		ArrayList tmpQueueMetaData = new ArrayList();
		/*Add Corrupted queues*/
		ArrayList corruptElementList = null;
		corruptElementList = new ArrayList();
		tmpQueueMetaData = mqStats(QName,inputQ);
		Hashtable result = new Hashtable();
		result.put("MQBROWSE",messageList);
		result.put("MQSTATS",tmpQueueMetaData);
		// Always empty here; only checkQueues' placeholder fills this key.
		result.put("CORRUPTED_QUEUE",corruptElementList);
	
		return result;

	}


	/**
	 * Overload without credentials, so neither userID nor password is put in the table.
	 */
	public Hashtable setAttributes(String host, int port, String channel)
	{

		return setAttributes(host, port, channel, null, null);

	}



    /**
     * Builds the MQ client property table under the keys "hostname", "channel", "port", "userID"
     * and "password".
     */
    public Hashtable setAttributes(String host, int port, String channel, String user, String password)
    {
        
        Hashtable prop_table = new Hashtable();
		String tmpClassName = "setAttributes";
        String tmpMethodName = methodNameTemplate(tmpClassName);
        try
		{
	
            prop_table.put("hostname",host);
            prop_table.put("channel",channel);
		   	prop_table.put("port",new Integer(port));
		   	// A null value or "none" in any case leaves the credential out, so the connection is
		   	// made without it.
		   	if(user != null && !user.equalsIgnoreCase("none"))
		   	{
		    	prop_table.put("userID",user);
		   	}
		   	if(password != null && !password.equalsIgnoreCase("none"))
		   	{
		    	prop_table.put("password",password);
		   	}
	    } catch (Exception e)
        {
           	logMessage = tmpMethodName+ "Error while add the properties to QManager   ";
        	printOutStackTrace(logMessage,e);
        	logMessage = null;
        }
        return prop_table;
    }

	/**
	 * Same as endPcf(false); the flag only alters the log line.
	 */
	public boolean endPcf()
	{
	 return endPcf(false);
	}

    /**
     * Returns true only if both handles were present and both disconnects succeeded during this
     * call; a second call returns false.
     */
    public boolean endPcf(boolean interactiveFlag)
	{
		String tmpClassName = "endPcf";
		String tmpMethodName = methodNameTemplate(tmpClassName);
		printOut(tmpMethodName + "END PCF called ,Flag for completed status is "+ interactiveFlag);
		boolean isDisconnected = false;
		boolean isDisconnectedPCF = false;
		boolean isDisconnectedQMGR = false;
		if(pcfmessageagent != null)
		{
			try
			{
				pcfmessageagent.disconnect();
				isDisconnectedPCF = true;
				}catch(Exception ex){
				printOutStackTrace(tmpMethodName,ex);
			}
			// The field is cleared even when disconnect threw, so later calls do not retry it.
			pcfmessageagent = null;
		}
		if(qMgr != null)
		{
			try
			{
				qMgr.disconnect();
				isDisconnectedQMGR  = true;
			}catch(Exception e)
			{
				printOutStackTrace(tmpMethodName+"ERROR "+tmpMethodName+ entity+":"+reportingName+" Unable to DisConnect Queue Manager " ,e);
			}
			qMgr = null;
		}
		printOut (tmpMethodName + "END PCF called , isDisconnectedPCF  Flag :"+ isDisconnectedPCF +" , isDisconnectedQMGR Flag  :"+ isDisconnectedQMGR);
		if(isDisconnectedPCF  && isDisconnectedQMGR)
		{
			isDisconnected = true;
		}
	return isDisconnected;
	}


/**
 * Returns null on any open failure after logging the completion and reason codes; checkQueues
 * takes null as the signal for its unopenable-queue placeholder.
 */
private MQQueue mqOpen(String QName, MQQueueManager qMgr)
{
MQQueue inputQ = null;
String tmpClassName = "mqOpen";
String tmpMethodName = methodNameTemplate(tmpClassName);
try
{

inputQ = qMgr.accessQueue(QName,MQC.MQOO_BROWSE + MQC.MQOO_INQUIRE, null, null, null);
}catch (MQException ex)
{
logMessage = tmpMethodName + "Error in opening queue ,Queue Name : "+ QName +" CC   : "+ ex.completionCode +" RC   : "+ ex.reasonCode ;
printOutStackTrace(logMessage,ex);
logMessage = null;
return null;
}
catch (Exception ie)
{
logMessage = tmpMethodName + "General error in opening queue ,Queue Name : "+ QName;
printOutStackTrace(logMessage,ie);
logMessage = null;
return null;
}
return inputQ;
}



/**
 * Returns seven Doubles in the order debugComputeMeasures reads them. On any exception all seven
 * become -1, and a null handle returns null.
 */
private ArrayList mqStats(String QName,MQQueue inputQ)
{
	String tmpClassName = "mqStats";
	String tmpMethodName = methodNameTemplate(tmpClassName);
	printOut(tmpMethodName +"  inside for queue "+QName );
    ArrayList result = new ArrayList();

    long curDepth = -1 ;
    long maxDepth = -1;
    long openForInput = -1;
    long openForOutput = -1;
	int  getAllowed = -1;
	int  putAllowed = -1;
	long  doMsgFFSTwillProducePackets = -1;
    if(inputQ != null)
    {
    	try{
			MQQueue targetQueue = inputQ;
			curDepth = targetQueue.getCurrentDepth();
			maxDepth = targetQueue.getMaximumDepth();
			openForInput = targetQueue.getOpenInputCount();
			openForOutput = targetQueue.getOpenOutputCount();

			// The inhibit values are stored as the library returns them, not reduced to a yes or
			// no.
			getAllowed = targetQueue.getInhibitGet();
			putAllowed = targetQueue.getInhibitPut();
			printOut(tmpMethodName + "   Qname :" +QName+ "  ,Get message state :"+getAllowed+"  ,Put message state :"+putAllowed);
			result.add(new Double(curDepth));
			result.add(new Double(maxDepth));
			result.add(new Double(openForInput));
			result.add(new Double(openForOutput));
			result.add(new Double(getAllowed));
			result.add(new Double(putAllowed));
			// 100 in slot 6 tells debugComputeMeasures that the attributes were read.
			doMsgFFSTwillProducePackets = 100;
			result.add(new Double(doMsgFFSTwillProducePackets));
			return result;
		}catch(Exception ie)
		{
			printOutStackTrace(tmpMethodName + "  inside for queue "+QName,ie);
			result.add( new Double(-1));//QDepth.
			result.add( new Double(-1));//MaxQDepth.
			result.add(new Double(-1));//OPENINPUT
			result.add(new Double(-1));//OPENOUTPUT
			result.add(new Double(-1));//GET 
			result.add(new Double(-1));//PUTS 
			result.add(new Double(-1));//B4,D5,C6,D6,E6 
			return result;
		}
    }
    return null;
}

/**
 * Close failures are logged and swallowed, so one bad queue does not stop the loop in checkQueues.
 */
private void mqClose(MQQueue inputQ, String QName)
{
String tmpClassName = "mqClose";
String tmpMethodName = methodNameTemplate(tmpClassName);
try
{
MQQueue targetQueue = inputQ;
if(targetQueue != null)
{
targetQueue.close();
}
}
catch (MQException ex)
{
logMessage = tmpMethodName + "Error in closing queue ,Queue Name : "+ QName +" CC   : "+ ex.completionCode +" RC   : "+ ex.reasonCode;
printOutStackTrace(logMessage,ex);
logMessage = null;
}
catch (Exception ie)
{
logMessage = tmpMethodName + "General error while closing queue ,Queue Name : "+ QName ;
printOutStackTrace(logMessage,ie);
logMessage = null;
}
}

    /******DEBUGGING*************************************************************************************/
    
    protected String methodNameTemplate(String methodName)
	{
		// Builds the log prefix, for example "[mqOpen] :".
		return "["+methodName+"] :"; 
	}
	
	/******Logging*****************************************************************************************/

	public void printOut(String stringToPrint)
	{
		// Writes the debug file, if enabled, and then always echoes the line to standard out with
		// a timestamp, reporting name, port and entity.
		printOut(stringToPrint, true);
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+stringToPrint);
	}

	public void printOut(String stringToPrint, boolean printTimeStamp)
	{
		// The boolean argument is ignored; file output depends only on debugLogSizeLimitInMB being
		// positive.
		if(debugLogSizeLimitInMB > 0)
		{
          debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+DEBUG+" ] : >> "+stringToPrint, debugLogSizeLimitInMB);
		}
	}

	/**
	 * Errors go to standard out, to logToErrorFile, and to the debug file when it is enabled.
	 */
	public void putErrorMessageToLogfile(String stringToPrint)
	{
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+stringToPrint);
		logToErrorFile("ERROR :", reportingName+":"+port+" : "+entity, stringToPrint);
		if(debugLogSizeLimitInMB > 0)
		{
		  debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+ERROR+" ] : >> "+stringToPrint, debugLogSizeLimitInMB);
		}
	}

	public void putInfoMessageToLogfile(String stringToPrint)
	{
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+stringToPrint);
		logToErrorFile("INFO :", reportingName+":"+port+" : "+entity, stringToPrint);
		if(debugLogSizeLimitInMB > 0)
		{
		  debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+INFO+" ] : >> "+stringToPrint, debugLogSizeLimitInMB);
		}
	}

	public void putWarningMessageToLogfile(String stringToPrint)
	{
		System.out.println(" >> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+stringToPrint);
		logToErrorFile("WARNING :", reportingName+":"+port+" : "+entity, stringToPrint);
		if(debugLogSizeLimitInMB > 0)
		{
		  debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+":"+port+" ] : [ "+entity+" ] : [ "+WARNING+" ] : >> "+stringToPrint, debugLogSizeLimitInMB);
		}
	}

	public void printOutStackTrace(String stringToPrint, Exception e)
	{
		String exceptionTrace = null;
		// The stack trace is rendered through a StringWriter and appended, then the whole text is
		// sent as an ERROR message.
		stringToPrint = "[StackTrace] :"+stringToPrint+" :";
		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			exceptionTrace = sw.toString();
			pw.close();
		}
		catch (Exception exception)
	{
		exceptionTrace = e.toString();
	}
	stringToPrint = stringToPrint+exceptionTrace;
              
	putErrorMessageToLogfile(stringToPrint);
	}

/**
 * Static and synchronized, so every instance in the JVM writes through one lock to the same file.
 */
public static synchronized void debugLogToFile(String buffer, double debugLogSizeLimit)
{
	PrintWriter file_out = null;
	try{
		String ffst_out = DEBUG_LOG_ABSOLUTE_PATH;
		File ffst_file = new File(ffst_out);
		// The current length in bytes is compared with the limit value as passed; once reached,
		// any older ".1" copy is deleted and the current file is renamed to ".1".
		if (ffst_file.exists() && ffst_file.length() >= debugLogSizeLimit)
		{
			String tmp = DEBUG_LOG_ABSOLUTE_PATH+".1";
			ffst_file = new File(tmp);
			// file exists
			if (ffst_file.exists())
			{
				ffst_file.delete();
			}
			EgInstallInfo.fileRename(DEBUG_LOG_ABSOLUTE_PATH, tmp);
		}
		try
		{
			// append mode
			file_out = new PrintWriter(new FileWriter(DEBUG_LOG_ABSOLUTE_PATH, true));
		}
		catch(Exception e){
			if (file_out != null){
				file_out.close();
			}
			file_out = null;
			return;
		}
		// Each call opens the file in append mode, writes one line and closes it, so no handle
		// stays open between calls.
		file_out.println(buffer);
		file_out.close();
	} catch (Exception e){
		String newBuffer = "[debugLogToFile] : Exception is : "+e.toString();
		// A failure is reported by writing its description through this same method.
		debugLogToFile(newBuffer, debugLogSizeLimit);	
	}
}

}
