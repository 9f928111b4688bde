/*
 * Connects to a message queue manager over a client channel, lists its queues through PCF
 * requests, and reports the current depth of each queue whose name matches an include pattern, as
 * a one-value measure. collectMeasures drives a run by calling checkQueues. checkQueues builds
 * connection properties with setAttributes and opens the manager and a PCFMessageAgent into the
 * shared qMgr and pcfmessageagent fields. It then opens, reads and closes each matching queue with
 * mqOpen, mqStats and mqClose. endPcf tears both connections down and clears the fields, and every
 * exit from checkQueues passes through it. The remaining methods write log lines to standard
 * output, to the base test's error log and to a size-capped debug file that is rotated to a ".1"
 * backup.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.ibm.mq.MQException;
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
import java.util.Hashtable;

public class WsMqQDepthBase extends GenericTest {

		/**
		 * Credentials are read in the constructor. setAttributes leaves either one out of the
		 * connection properties when it is null or equals "none" in any case.
		 */
		String user = null;
		String pass = null;
		/**
		 * Parsed from the inherited portNo string in the constructor. It is also shown in every
		 * log prefix.
		 */
		int port ;
		/**
		 * Server connection channel. It falls back to SYSTEM.DEF.SVRCONN when the parameter is
		 * missing or "none" in any case.
		 */
		String conn = null;
		public Hashtable messageHash = new Hashtable();
		private final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
		/**
		 * Formats the month/day/year and 24-hour time stamp that opens every log line written by
		 * this class.
		 */
		private final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
		/**
		 * Scratch holder for the message being logged. Each handler builds it, logs it and resets
		 * it to null.
		 */
		String logMessage = null;
		/**
		 * Include patterns matched against queue names. collectMeasures returns null without
		 * connecting when this list is null or empty.
		 */
		ArrayList queueNameList = new ArrayList();
		//--------------------------------------------------------- Log parameters ---------------------------------------------
				protected static final String DEBUG = "DEBUG    ";
				protected static final String ERROR = "ERROR    ";
				protected static final String INFO = "INFO     ";
				protected static final String WARNING = "WARNING  ";
				
				protected static final String TEST_NAME = "WsMqDLQTest";
				protected static final String LOG_FILE_NAME = TEST_NAME+"Log";
				protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = TEST_NAME+"LogSizeLimitInMB";
				/**
				 * Debug log path under agent/logs in the install directory. Because TEST_NAME is
				 * used, the file name is WsMqDLQTestLog.
				 */
				protected static final String DEBUG_LOG_ABSOLUTE_PATH = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/").append(LOG_FILE_NAME).toString();
				/**
				 * Bytes per megabyte, 1,048,576. A 5 MB limit is therefore reached at 5,242,880
				 * bytes.
				 */
				protected static final double MB_TO_BYTES = 1024.0*1024.0;
				protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 0;
				/**
				 * Size limit for the debug file. Every logging method writes to that file only
				 * when this is above zero, so at 0 nothing goes to it.
				 */
				protected double debugLogSizeLimitInMB = 0;
		
		/**
		 * Connections shared by checkQueues and endPcf. checkQueues sets both to null at the start
		 * of each run and endPcf sets them to null when it tears down.
		 */
		PCFMessageAgent pcfmessageagent =null;
		MQQueueManager qMgr = null;

	/**
	 * Reads the connection settings after the base constructor has processed the arguments. portNo
	 * must hold an integer, or Integer.parseInt throws NumberFormatException and no test object is
	 * built. One measure is declared, matching the single depth value reported per queue.
	 */
	public WsMqQDepthBase(String[] paramArgs) {
		super(paramArgs);
		setMeasureCount(1);
		port=Integer.parseInt(portNo);
		
		String methodName = methodNameTemplate("Constructor");
		isNewDynamicInfoTest=true;
		conn = getValueForParam("serverConnChannel");
		if( (conn == null )|| (conn.equalsIgnoreCase("none"))){
			conn = "SYSTEM.DEF.SVRCONN";
		}
		user = getValueForParam("user");
		pass = getValueForParam("password");
	}

	/**
	 * Default row of a single 0.0 measure. It is registered for a queue that has no stats when
	 * collectMeasures runs with paramBoolean false.
	 */
	ArrayList defMeasures() {
		ArrayList defMeasures = new ArrayList();
		defMeasures.add(new Double(0));
		return defMeasures;
	}

	/**
	 * Returns a table that maps each queue name to a one-element list holding its depth. A null
	 * return means the include list was empty.
	 */
	public Hashtable collectMeasures(Hashtable paramHashtable,
			boolean paramBoolean) {
		Hashtable cachedMeasures = new Hashtable();
		String methodName = methodNameTemplate("debugComputeMeasures");
		
		printOut(new StringBuffer().append(methodName).append("Host :").append(this.targetHost).append(",Port :").append(this.port).append(",Channel :").append(this.conn).append(",User :").append(this.user).toString());
		
		printOut(new StringBuffer().append(methodName).append("includeQueues  :").append(this.queueNameList).toString());
		printOut(new StringBuffer().append(methodName).toString());
		
		
		
		// The null test comes first so that isEmpty is never called on a null list.
		if( (queueNameList == null ) || (queueNameList.isEmpty())|| (queueNameList.size()== 0)){
			printOut(new StringBuffer().append(methodName).append("Host :").append(this.targetHost).append(",Port :").append(this.port).append(",Channel :").append(this.conn).append(",User :").append(this.user).append("Queue name list is empty ,so test returning").toString());
			return null;
		}
		
		
		Hashtable channelStatsHashTable = checkQueues(queueNameList,true);
		Enumeration keys =channelStatsHashTable.keys();
		while(keys.hasMoreElements() ){
			String channelName =(String) keys.nextElement();
			channelName.toLowerCase();
			// checkQueues stores double arrays as values, so each value is cast back before it is
			// read.
			double stats[] = (double[])channelStatsHashTable.get(channelName);
			
			if((stats!=null) && (stats.length >= 1)){
				// Index 0 holds the depth, the only slot mqStats fills. A depth of 42 becomes the
				// list [42.0], and a failed depth read arrives as -1.0.
				double statIndex = 0;
				
				ArrayList arrayList = new ArrayList();
				
				double statValRetriesTo = stats[(int)statIndex];
				arrayList.add(new Double(statValRetriesTo));
				
				
				cachedMeasures.put(channelName, arrayList);
				
			}else{
				// With paramBoolean false the default measure goes to addNewMeasure; either way
				// nothing is cached for this queue.
				if(paramBoolean==false)
					addNewMeasure(channelName,defMeasures());
				printOut(new StringBuffer().append(methodName).append(" Queue name :").append(channelName).append(",addding default meaures").toString());
			}	
			
			
			
		}
	
		
				return cachedMeasures;
				
	}


	/**
	 * Command-line entry point. It replaces the value that follows "-password" (matched in any
	 * case) with its decrypted form, so the constructor reads plain text. Only the first such flag
	 * is handled because of the break. The flag must be followed by a value, or reading index i +
	 * 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] paramArrayOfString) {
		// decrypt the value following "-password" and strip the "~EG~" suffix
		int i = 0;
		while (i < paramArrayOfString.length) {
			if (paramArrayOfString[i].equalsIgnoreCase("-password")) {
				String decry = com.eg.EgCrypt.decrypt(paramArrayOfString[(i + 1)]);
				
				// Everything from the first "~EG~" onward is dropped; a value without that marker
				// is kept whole.
				int pos = decry.indexOf("~EG~");
				if (pos != -1) {
					decry = decry.substring(0, pos);
				}
				paramArrayOfString[(i + 1)] = decry;

				break;
			}
			i++;
		}
		WsMqQDepthBase wsmqDepthBase = new WsMqQDepthBase(paramArrayOfString);
		Hashtable ht = new Hashtable();
		try {
			// The returned table is discarded, so a run from the command line shows its results
			// only through the log output.
			wsmqDepthBase.collectMeasures(ht, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
	}

	
	/**
	 * Works in a fixed order: connect the manager, create the PCF agent, ask for the manager name,
	 * list queues with a usage value, fetch the queue name array, then open, read and close each
	 * queue that matches. A failure anywhere before the matching loop logs the problem, closes the
	 * connections and returns null. Inside the loop a failure on one queue is logged and that
	 * queue is skipped. The result maps each trimmed queue name to a one-element depth array.
	 */
	public Hashtable checkQueues(ArrayList includeQueues, boolean isSpecified){
		Hashtable hashtable = new Hashtable();
		String methodName = methodNameTemplate("checkQueues_with_include_list");
		
		Hashtable attributeTable = setAttributes(this.targetHost, this.port, this.conn, this.user, this.pass);
		PCFMessage[] pcfMessageArray = null;
		// Clearing both fields first means an early endPcf only disconnects what this call opened.
		this.pcfmessageagent = null;
		this.qMgr = null;
		try {
			try {
				// A null manager name plus a property table makes the connection use the host,
				// port and channel held in the table.
				this.qMgr = new MQQueueManager(null, attributeTable);
				printOut(new StringBuffer().append(methodName).append(" QManager object  :").append(qMgr).toString());
			} catch (PCFException pcfexception) {
				// The exception source is cast to an array of PCF replies, and each reply is
				// logged before the run is abandoned.
				PCFMessage[] arrayPCFMessage = (PCFMessage[])(PCFMessage[])pcfexception.exceptionSource;
				for (int i = 0; i < arrayPCFMessage.length; i++) {
					printOut(new StringBuffer().append(methodName).append("  ").append(arrayPCFMessage[i].toString()).toString());
				}
				this.logMessage = new StringBuffer().append(methodName).append("PCFException  while create MQQueuemanager object").toString();
				printOutStackTrace(this.logMessage, pcfexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (MQException mqexception) {
				this.logMessage = new StringBuffer().append(methodName).append("Exception  while create MQQueuemanager object").toString();
				printOutStackTrace(this.logMessage, mqexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (Exception paramHost) {
				this.logMessage = new StringBuffer().append(methodName).append("General exception caused while create MQQueuemanager object").toString();
				printOutStackTrace(this.logMessage, paramHost);
				this.logMessage = null;
				endPcf();
				return null;
			}
			if (this.qMgr == null) {
				printOut(new StringBuffer().append(methodName).append(" Qmanager instance  is null, so returning with null data").toString());
				endPcf();
				return null;
			}
			try {
				this.pcfmessageagent = new PCFMessageAgent(this.qMgr);
			} catch (PCFException pcfexception) {
				PCFMessage[] arrayPCFMessage = (PCFMessage[])(PCFMessage[])pcfexception.exceptionSource;
				for (int i = 0; i < arrayPCFMessage.length; i++) {
					printOut(new StringBuffer().append(methodName).append("  ").append(arrayPCFMessage[i].toString()).toString());
				}
				this.logMessage = new StringBuffer().append(methodName).append("PCFException  while create PCFMessageAgent object").toString();
				printOutStackTrace(this.logMessage, pcfexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (MQException mqexception) {
				this.logMessage = new StringBuffer().append(methodName).append("MQException  while create PCFMessageAgent object").toString();
				printOutStackTrace(this.logMessage, mqexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (Exception paramHost) {
				this.logMessage = new StringBuffer().append(methodName).append("General exception caused while create PCFMessageAgent object").toString();   
				printOutStackTrace(this.logMessage, paramHost);
				this.logMessage = null;
				endPcf();
				return null;
			}
			if (this.pcfmessageagent == null) {
				printOut(new StringBuffer().append(methodName).append(" pcfmessageagent is null, so returning with null data").toString());
				endPcf();
				return null;
			}
			String qmGrName = null;
			// This parameter id is requested in the inquiry. The reply loop keeps the trimmed
			// string value of the last parameter carrying that id.
			int qManagerParamID = 2015;
			//To get the Qmanager Name
			PCFMessage pcfmessage = null;
			try {
				pcfmessage = new PCFMessage(2);
				pcfmessage.addParameter(1001, new int[]{qManagerParamID});
			} catch (Exception ex) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to Inquire Qmanagers ").toString();
				printOutStackTrace(this.logMessage, ex);
				this.logMessage = null;
				endPcf();
				return null; 
			}	    
			try {
				PCFMessage[] arrayPCFMessage = this.pcfmessageagent.send(pcfmessage);
				// Only the first reply message is searched for the name.
				Enumeration pcfparameter = arrayPCFMessage[0].getParameters();
				while (pcfparameter.hasMoreElements()) {
					PCFParameter pcfParameter = (PCFParameter)pcfparameter.nextElement();
					if (pcfParameter.getParameter() == qManagerParamID) {
						qmGrName = ((String)pcfParameter.getValue()).trim();
					}
				}
			} catch (PCFException pcfexception) {
				PCFMessage[] arrayPCFMessage = (PCFMessage[])(PCFMessage[])pcfexception.exceptionSource;
				for (int i = 0; i < arrayPCFMessage.length; i++) {
					logToErrorFile("ERROR", new StringBuffer().append(methodName).append(this.entity).append(":").append(this.reportingName).toString(), new StringBuffer().append("Unable to discover Qmanagers  ").append(arrayPCFMessage[i].toString()).toString());
					printOut(new StringBuffer().append(methodName).append(" ").append(arrayPCFMessage[i].toString()).toString());
				}
				this.logMessage = new StringBuffer().append(methodName).append("Unable to discover Qmanagers  ").toString();
				printOutStackTrace(this.logMessage, pcfexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (Exception ex) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to discover Qmanagers  ").toString();
				printOutStackTrace(this.logMessage, ex);
				this.logMessage = null;
				endPcf();
				return null; 
			}
			// If the reply lacks that parameter, the name stays null and the run ends with a
			// warning instead of going on to list queues.
			if (qmGrName == null) {
				this.logMessage = new StringBuffer().append(methodName).append("Could not get the Qmanager name details   ").toString();
				putWarningMessageToLogfile(this.logMessage);
				printOut(this.logMessage);
				this.logMessage = null;
				endPcf();
				return null;
			}
			// Asks about every queue ("*") for two attributes. Successful replies that carry a
			// name are only logged with their integer value, but any exception here still ends the
			// run with null.
			PCFMessage pcfMessage = new PCFMessage(13);
			pcfMessage.addParameter(2016, "*");
			pcfMessage.addParameter(20, 1);
			pcfMessage.addParameter(1002, new int[]{2016, 12});
			PCFMessage[] pcfMessageReply = null;
			try {
				pcfMessageReply = this.pcfmessageagent.send(pcfMessage);
				for (int i = 0; i < pcfMessageReply.length; i++) {
					// Replies with a non-zero completion code or without a name are skipped
					// without logging.
					if ((pcfMessageReply[i].getCompCode() == 0) && (pcfMessageReply[i].getParameterValue(2016) != null)) {
						String queueName = pcfMessageReply[i].getStringParameterValue(2016);
						if (queueName != null) {
							queueName = queueName.trim();
						}
						int usage = pcfMessageReply[i].getIntParameterValue(12);
						printOut(new StringBuffer().append(methodName).append("Queue name :").append(queueName).append("  MQIA_USAGE  :").append(usage).toString());
					} 
				} 
			} catch (PCFException pcfexception) {
				this.logMessage = new StringBuffer().append(methodName).append(" Unable to get queue names ,PCF error: ").toString();
				printOutStackTrace(this.logMessage, pcfexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (MQException mqexception) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to get queue names  ").toString();
				printOutStackTrace(this.logMessage, mqexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (IOException ex) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to get queue names  ").toString();
				printOutStackTrace(this.logMessage, ex);
				this.logMessage = null;
				endPcf();
				return null; 
			} catch (Exception paramHost) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to get queue names  ").toString();
				printOutStackTrace(this.logMessage, paramHost);
				this.logMessage = null;
				endPcf();
				return null; 
			} 
			PCFMessage request = null;
			PCFMessage[] responses = null;
			String[] queueNames = null;
			try {
				// The queue names used by the matching loop come from a string-array parameter of
				// the first reply to this request.
				request = new PCFMessage(18);
				request.addParameter(2016, "*"); 
				responses = pcfmessageagent.send(request); 
				queueNames = (String[])responses[0].getParameterValue(3011); 
				printOut(new StringBuffer().append(methodName).append("Queue name response length: ").append(responses[0].getParameterValue(126)).toString()); 
				for (int i = 0; i < queueNames.length; i++) { 
				}  
			} catch (PCFException pcfexception) {
				this.logMessage = new StringBuffer().append(methodName).append(" Unable to get queue names ,PCF error: ").toString();
				printOutStackTrace(this.logMessage, pcfexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (MQException mqexception) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to get queue names  ").toString();
				printOutStackTrace(this.logMessage, mqexception);
				this.logMessage = null;
				endPcf();
				return null;
			} catch (IOException ex) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to get queue names  ").toString();
				printOutStackTrace(this.logMessage, ex);
				this.logMessage = null;
				endPcf();
				return null; 
			} catch (Exception paramHost) {
				this.logMessage = new StringBuffer().append(methodName).append("Unable to get queue names  ").toString();
				printOutStackTrace(this.logMessage, paramHost);
				this.logMessage = null;
				endPcf();
				return null; 
			} 
			// A reply without the name array ends the run with null after the connections are
			// closed.
			if (queueNames == null) {
				printOut(new StringBuffer().append(methodName).append("Could not get the queue name details ").toString());
				endPcf();
				return null;
			}
			String queueName = "";
			// The outer loop runs over patterns and the inner loop over every queue name. A queue
			// that matches two patterns is therefore opened and read twice, and its table entry
			// ends up with the later depth.
			if ((includeQueues != null) && (includeQueues.size() > 0)) {
				for (int i = 0; i < includeQueues.size(); i++) {
					// Queue names are lowercased before matching, while each pattern is passed to
					// EgUtilities.isMatch as it stands.
					String eachQueueNameLowercase = (String) includeQueues.get(i);
					for (int j = 0; j < queueNames.length; j++) {
						if (queueNames[j] != null) {
							queueName = queueNames[j].trim().toLowerCase();
							// The name is trimmed in place, so opening the queue and the table key
							// both use it without padding, and later pattern passes see it already
							// trimmed.
							queueNames[j] = queueNames[j].trim();
							if (EgUtilities.isMatch(queueName, eachQueueNameLowercase)) {
								MQQueue mqQueue = null;
								mqQueue = mqOpen(queueNames[j], this.qMgr);
								double stats [];
								if (mqQueue != null) {
									try {
										 stats = mqStats(queueNames[j], mqQueue);
										if (stats != null){
											// The key keeps the queue's own case, so a queue named
											// ORDERS.IN is stored as ORDERS.IN even though it was
											// matched as orders.in.
											hashtable.put(queueNames[j], stats);
										}
									} catch (Exception ex) {
										printOutStackTrace(methodName, ex);
									}
									// The close comes after the try, so the queue is closed even
									// when reading its depth threw.
									mqClose(mqQueue, queueNames[j]);
								} else {
									this.logMessage = new StringBuffer().append(methodName).append("Unable to open Queue ").append(queueNames[j]).toString();
									printOut(this.logMessage);
									putErrorMessageToLogfile(this.logMessage);
									this.logMessage = null;
								}
							} 
						} 
					} 
				} 
			}
			// Closes the connections after a full run. The finally block then calls endPcf(true)
			// again on every path, including the early returns; by then both fields are null, so
			// that call only logs and returns false.
			endPcf(true);
		} catch (Exception e) {
			this.logMessage = new StringBuffer().append(methodName).append("Exception ").toString();
			printOutStackTrace(this.logMessage, e);
			this.logMessage = null;
			endPcf();
			// An unexpected exception returns the entries gathered so far rather than null.
			return hashtable;
		} finally {
			this.logMessage = new StringBuffer().append(methodName).append("In Fianlly block").toString();
			printOut(this.logMessage);
			endPcf(true);
		} 
		return hashtable;
		
	}
	/**
	 * Overload without credentials; it passes null for both, so no userID or password key is
	 * added.
	 */
	public Hashtable setAttributes(String host, int port, String channel) {
		return setAttributes(host, port, channel, null, null);
	}
	/**
	 * Builds the client connection table with hostname, channel, port (boxed as Integer), and
	 * userID and password when present. For example, user "none" and password "x" give a table
	 * with a password key but no userID key.
	 */
	public Hashtable setAttributes(String host, int port, String channel, String user, String pass) {
		String methodName = methodNameTemplate("setAttributes");
		Hashtable returnHt = new Hashtable();
		try {
			returnHt.put("hostname", host);
			returnHt.put("channel", channel);
			returnHt.put("port", new Integer(port));
			if ((user != null) && (user.equalsIgnoreCase("none") == false)) {
				returnHt.put("userID", user);
			}
			if ((pass != null) && (pass.equalsIgnoreCase("none") == false)) {
				returnHt.put("password", pass);
			}   
		} catch (Exception e) {
			this.logMessage = new StringBuffer().append(methodName).append("Error while add the properties to QManager   ").toString();
			printOutStackTrace(this.logMessage, e);
			this.logMessage = null;
		}
		// mask the password before the properties are logged
		Hashtable loggedHt = new Hashtable(returnHt);
		if (loggedHt.containsKey("password")) {
			loggedHt.put("password", "****");
		}
		this.logMessage = new StringBuffer().append(methodName).append(" QManager  HT  :").append(loggedHt).toString();
		printOut(this.logMessage);
		return returnHt;
	}
	
	
	/**
	 * Convenience form that passes false as the status, which endPcf only writes to the log.
	 */
	public boolean endPcf() {
		return endPcf(false);
	}
	/**
	 * Disconnects the agent first, then the manager. Each field is set to null even when its
	 * disconnect throws, so a repeat call finds nothing to close. Returns true only when both
	 * disconnects succeeded in this call, and false when either field was already null or either
	 * disconnect failed.
	 */
	public boolean endPcf(boolean status) {
		String methodName = methodNameTemplate("endPcf");
		printOut(new StringBuffer().append(methodName).append("END PCF called ,Flag for completed status is ").append(status).toString());
		boolean isDisconnectedPCF = false, isDisconnectedQMGR =  false;
		if (this.pcfmessageagent != null) {
			try {
				this.pcfmessageagent.disconnect();
				isDisconnectedPCF = true;
			} catch (Exception e) {
				printOutStackTrace(methodName, e);
			}
		}
		this.pcfmessageagent = null;
		if (this.qMgr != null) {
			try {
				this.qMgr.disconnect();
				isDisconnectedQMGR = true;
			} catch (Exception e) {
				// A failed manager disconnect also goes to the error log, tagged with entity and
				// reporting name.
				logToErrorFile("ERROR", new StringBuffer().append(methodName).append(this.entity).append(":").append(this.reportingName).toString(), "Unable to DisConnect Queue Manager ");
				printOut(new StringBuffer().append(methodName).append("ERROR ").append(methodName).append(this.entity).append(":").append(this.reportingName).append(" Unable to DisConnect Queue Manager ").toString());
				printOutStackTrace(methodName, e);
			}
		}
		this.qMgr = null;
		printOut(new StringBuffer().append(methodName).append("END PCF called , isDisconnectedPCF  Flag :").append(isDisconnectedPCF).append(" , isDisconnectedQMGR Flag  :").append(isDisconnectedQMGR).toString());
		if(isDisconnectedPCF && isDisconnectedQMGR){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Opens the named queue with option value 40 and no further arguments. On any failure it logs
	 * the completion and reason codes where available and returns null, which checkQueues reports
	 * as "Unable to open Queue".
	 */
	private MQQueue mqOpen(String paramString, MQQueueManager paramQMgr) {
		String methodName = methodNameTemplate("mqOpen");
		MQQueue mQQueue = null;
		try {
			int openOptions = 40;
			mQQueue = paramQMgr.accessQueue(paramString,openOptions, null, null, null);
			return mQQueue;
		} catch (MQException mqexception) {
			this.logMessage = new StringBuffer().append(methodName).append("Error in opening queue ,Queue Name : ").append(paramString).append(" CC   : ").append(mqexception.completionCode).append(" RC   : ").append(mqexception.reasonCode).toString();
			printOutStackTrace(this.logMessage, mqexception);
			this.logMessage = null;
			return null;
		} catch (Exception e) {
			this.logMessage = new StringBuffer().append(methodName).append("General error in opening queue ,Queue Name : ").append(paramString).toString();
			printOutStackTrace(this.logMessage, e);
			this.logMessage = null;
			return null;
		} 
	}
	/**
	 * Reads the current depth of an open queue into a one-element array. The result is null only
	 * when no queue is given. A failed depth read yields [-1.0] instead of an exception, so -1
	 * marks an unreadable depth in the measures.
	 */
	private double[] mqStats(String queueName, MQQueue mqQueue) {
		final String methodName = methodNameTemplate("mqStats");
		MQQueue mQQueue1 = null;
		long MQOO_INQUIRE = -1;
		if (mqQueue == null){
			return null;
		}
		try {
			MQOO_INQUIRE = mqQueue.getCurrentDepth();
			double stats[] = new double[1];
			stats[0] = (double) MQOO_INQUIRE;
			
			return stats;
		} catch (Exception e) {
			double stats[] = new double[1];
			stats[0] = (double) -1;
			return stats;
		}

	}
	/**
	 * Accepts a null queue. Close failures are only logged, so the caller's loop carries on with
	 * the next queue.
	 */
	private void mqClose(MQQueue paramMQQueue, String paramName) {
		String methodName = methodNameTemplate("mqClose");
		try {
			if (paramMQQueue != null) {
				paramMQQueue.close();
			}
		} catch (MQException mqexception) {
			this.logMessage = new StringBuffer().append(methodName).append("Error in closing queue ,Queue Name : ").append(paramName).append(" CC   : ").append(mqexception.completionCode).append(" RC   : ").append(mqexception.reasonCode).toString();
			printOutStackTrace(this.logMessage, mqexception);
			this.logMessage = null; 
		} catch (Exception e) {
			this.logMessage = new StringBuffer().append(methodName).append("General error while closing queue ,Queue Name : ").append(paramName).toString();
			printOutStackTrace(this.logMessage, e);
			this.logMessage = null;
		} 
	} 
	
	/**
	 * Wraps a method name in a log tag; for example, "mqOpen" becomes "[mqOpen] :".
	 */
	protected String methodNameTemplate(String methodName){
		return new StringBuffer().append("[").append(methodName).append("] :").toString();
	}
	
	
	/**
	 * Sends the message to the debug file when a size limit is set, and always to standard output
	 * with the DEBUG tag and the same prefix.
	 */
	public void printOut(String str){
		printOut(str, true);
		System.out.println(new StringBuffer().append(" >> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(str).toString());
	}
	
	/**
	  * Log the debug message to the debug log file
	  * 
	  */
	 public void printOut(String str, boolean logit){
		
			// The boolean argument does not change what is written; only the size limit decides
			// whether the file is touched.
			if(this.debugLogSizeLimitInMB > 0)
				debugLogToFile(new StringBuffer().append(">> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(DEBUG).append(" ] : >> ").append(str).toString(), this.debugLogSizeLimitInMB);
		
		
		
	}
	 /**
	  * Put the specified ERROR output to screen and log file
	  * Output format ">> [ DATE ] : [ REPORTING NAME : PORT ] : [ ENTITY ] : [ ERROR ] : >> Error Message"
	  * @param msg String error message
	  */
	 public  void putErrorMessageToLogfile(String msg){
		// Writes the ERROR line to standard output, then to the error log through logToErrorFile,
		// then to the debug file when a limit is set.
		System.out.println(new StringBuffer().append(" >> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(msg).toString());
		logToErrorFile("ERROR :", new StringBuffer().append(this.reportingName).append(":").append(this.port).append(" : ").append(this.entity).toString(), msg);
		if (this.debugLogSizeLimitInMB > 0)
			debugLogToFile(new StringBuffer().append(">> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(ERROR).append(" ] : >> ").append(msg).toString(), this.debugLogSizeLimitInMB);

	  } 
	 /**
	  * Put the specified INFO output to screen and log file
	  * Output format ">> [ DATE ] : [ REPORTING NAME : PORT ] : [ ENTITY ] : [ INFO ] : >> INFO Message"
	  * 
	  * @param msg String  INFO message
	  */
	 public void putInfoMessageToLogfile(String msg){
		// Same three outputs as the error variant, but with the INFO tag and label.
		System.out.println(new StringBuffer().append(" >> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(msg).toString());
		logToErrorFile("INFO :", new StringBuffer().append(this.reportingName).append(":").append(this.port).append(" : ").append(this.entity).toString(), msg);
		if (this.debugLogSizeLimitInMB > 0)
			debugLogToFile(new StringBuffer().append(">> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(INFO).append(" ] : >> ").append(msg).toString(), this.debugLogSizeLimitInMB);

	  } 
	 /**
	  * Put the specified WARNING output to screen and log file
	  * Output format ">> [ DATE ] : [ REPORTING NAME : PORT ] : [ ENTITY ] : [ WARNING ] : >> WARNING Message"
	  * 
	  * @param msg String WARNING message
	  */
	 public  void putWarningMessageToLogfile(String msg){
		 // Same three outputs as the error variant, but with the WARNING tag and label.
		 System.out.println(new StringBuffer().append(" >> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(msg).toString());
		logToErrorFile("WARNING :", new StringBuffer().append(this.reportingName).append(":").append(this.port).append(" : ").append(this.entity).toString(), msg);
		if (this.debugLogSizeLimitInMB > 0)
			debugLogToFile(new StringBuffer().append(">> [ ").append(this.MY_SDF.format(new Date())).append(" ] : [ ").append(this.reportingName).append(":").append(this.port).append(" ] : [ ").append(this.entity).append(" ] : [ ").append(WARNING).append(" ] : >> ").append(msg).toString(), this.debugLogSizeLimitInMB);

	  } 

	 
	 /**
	  * Renders the full stack trace into a string through a StringWriter, falling back to
	  * e.toString() if that step throws. It then logs the result as an ERROR, so every exception
	  * handled this way also reaches the error log.
	  */
	 public void printOutStackTrace(String context, Exception e){
		String context_new = new StringBuffer().append("[StackTrace] :").append(context).append(" :").toString();
		String _exceptionStr = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			_exceptionStr = sw.toString();
			pw.close();
		} catch (Exception e1) {
			_exceptionStr = e.toString();
		}
		putErrorMessageToLogfile(new StringBuffer().append(context_new).append(_exceptionStr).toString());
	}
	 
	/**
	 * Static and synchronized, so all instances append whole lines to the one shared file in turn.
	 * When the file has reached the limit, any existing ".1" backup is deleted and the current
	 * file is renamed to ".1"; the append writer then starts a fresh file. With a 2 MB limit, a
	 * file of 2,097,152 bytes measures 2.0 and is rotated. Only one backup is kept.
	 */
	public static synchronized void debugLogToFile(String debugData, double maxFileSizeInMB){
			try{
			 	PrintWriter writ = null;
				final String REL_LOG_FILE_PATH = DEBUG_LOG_ABSOLUTE_PATH;
			 	File tempFile = new File(REL_LOG_FILE_PATH);
			 
			 	if(tempFile.exists()){
					double currentLogFileSize = (double)tempFile.length()/MB_TO_BYTES; // size in MB's
				 	if(currentLogFileSize >= maxFileSizeInMB){
					  	// delete if 1st back up exists
						File backupFile = new File(new StringBuffer().append(REL_LOG_FILE_PATH).append(".1").toString());
						if(backupFile.exists())
							backupFile.delete(); // delete the file 
						// rename file
						EgInstallInfo.fileRename(REL_LOG_FILE_PATH, new StringBuffer().append(REL_LOG_FILE_PATH).append(".1").toString());
					}
				}
					// If the writer cannot be opened, the line is dropped without any report.
					try{
						writ = new PrintWriter(new FileWriter(REL_LOG_FILE_PATH, true));

					}catch(Exception e){
						if(writ != null){
							writ.close();
							writ = null;
						}
						return;
					}
			 		writ.println(debugData);
					writ.close();
			}catch(Exception e){				
				// Other exceptions are reported by calling this method again with a message
				// describing them.
				debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ").append(e.toString()).toString(), maxFileSizeInMB);
			}
 	} 
	
}
