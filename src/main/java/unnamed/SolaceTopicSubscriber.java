/*
 * Subscribes through Solace JCSMP to every topic under #STATS and appends each recognised text
 * message, with a timestamp, to one of eight size-rotated log files in the agent logs directory.
 * The constructor reads the host, credentials, VPN and rotation size from an ini file, then calls
 * connect. connect opens the session, registers an anonymous listener and blocks until the
 * listener clears runreceiver or the wait is interrupted. The listener routes each text payload by
 * its leading JSON key to printOut, which uses the path it is given to pick the matching
 * debugLogToFileN writer. Each writer keeps the current file plus .1 and .2 generations, rotating
 * once on its first call and again whenever the file reaches the byte limit.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.solacesystems.jcsmp.BytesXMLMessage;
import com.solacesystems.jcsmp.JCSMPException;
import com.solacesystems.jcsmp.JCSMPFactory;
import com.solacesystems.jcsmp.JCSMPProperties;
import com.solacesystems.jcsmp.JCSMPSession;
import com.solacesystems.jcsmp.TextMessage;
import com.solacesystems.jcsmp.Topic;
import com.solacesystems.jcsmp.XMLMessageConsumer;
import com.solacesystems.jcsmp.XMLMessageListener;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class SolaceTopicSubscriber {
	
	/**
	 * Output paths for each statistics family. printOut compares its argument against these exact
	 * strings to choose a writer, so callers must pass one of these constants.
	 */
	private static String DEBUG_LOG_LOCATION1 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceMsgVPNClientStats";
	private static String DEBUG_LOG_LOCATION2 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceMsgVPNStats";
	private static String DEBUG_LOG_LOCATION3 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceSystemStats";
	private static String DEBUG_LOG_LOCATION4 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceMsgSpoolStats";
	private static String DEBUG_LOG_LOCATION5 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceSystemClientStats";
	private static String DEBUG_LOG_LOCATION6 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceQueueRateStats";
	private static String DEBUG_LOG_LOCATION7 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceSysQueueStats";
	private static String DEBUG_LOG_LOCATION8 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceMsgVPNQueueStats";
	private static String DEBUG_LOG_LOCATION9 = EgInstallInfo.getInstallDir() + "/agent/logs/SolaceExceptions";
	/**
	 * Multiplier from megabytes to bytes, 1048576.
	 */
	private static double  MB_TO_BYTES = 1024 * 1024;
	/**
	 * Static, so every instance shares them and the last constructor run wins.
	 * debugLogSizeLimitInMB holds the limit in bytes, despite its name. It stays 0 when Size_In_MB
	 * is missing or blank, so any existing log file then counts as full and is rotated before
	 * every write.
	 */
	private static double  DEBUG_LOG_FILE_SIZE_IN_MB = 0;
	private static double  debugLogSizeLimitInMB = 0;
	private static String   EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Pattern for the timestamp on each log line: day first, then 24-hour time. One static
	 * formatter is shared by every printOut call.
	 */
	private static SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Keeps the wait loop in connect running; only onException sets it to false.
	 */
	private boolean runreceiver = true;
	/**
	 * Per-file flags that limit the startup rotation in each debugLogToFileN to the first write by
	 * this instance.
	 */
	private boolean isLog1FirstTime = true;  
	private boolean isLog2FirstTime = true;  
	private boolean isLog3FirstTime = true;  
	private boolean isLog4FirstTime = true;  
	private boolean isLog5FirstTime = true;  
	private boolean isLog6FirstTime = true;  
	private boolean isLog7FirstTime = true;  
	private boolean isLog8FirstTime = true;  
	

	/**
	 * Connection settings filled in by the constructor. onException reads username, password and
	 * messagevpn from these fields when it reconnects.
	 */
	String hostIP     = "";
	String username   = "";
	String password   = "";
	String messagevpn = "";
	
	String logFileSize = "";

    /**
     * Initialised before the constructor body runs, so the values are available for the reads
     * there.
     */
    IniFile solaceIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentSolace.ini", true);

	/**
	 * Reads the SOLACE_USER_CREDENTIALS section for the connection and the SOLACE_LOG_FILE section
	 * for the rotation size, then connects. connect blocks, so the constructor does not return
	 * while the subscriber is running.
	 */
	public SolaceTopicSubscriber() {
		this.hostIP = solaceIni.getValue("SOLACE_USER_CREDENTIALS", "HostIP");
		this.username = solaceIni.getValue("SOLACE_USER_CREDENTIALS", "Username");
		this.password = solaceIni.getValue("SOLACE_USER_CREDENTIALS", "Password");
		this.messagevpn = solaceIni.getValue("SOLACE_USER_CREDENTIALS", "Message_VPN");
		this.logFileSize = solaceIni.getValue("SOLACE_LOG_FILE", "Size_In_MB");
		// Only a non-blank value changes the limit, and a value that does not parse falls back to
		// 1024 MB. For example, "5" gives 5 * 1048576 = 5242880 bytes.
		if(this.logFileSize != null && this.logFileSize.trim().length() > 0) {
			String limitSize = this.logFileSize.trim();
			try {
				DEBUG_LOG_FILE_SIZE_IN_MB = Double.parseDouble(limitSize);
			} catch(NumberFormatException nfe) {
				DEBUG_LOG_FILE_SIZE_IN_MB = 1024;
			}
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		}
		connect(this.hostIP, this.username, this.password, this.messagevpn);
	}

	
	/**
	 * Builds a session from the given settings, subscribes to the stats topic and starts the
	 * consumer, then parks this thread until runreceiver turns false or the wait is interrupted.
	 * The consumer and session are closed on the way out. A JCSMPException anywhere in setup leads
	 * to a 15 second pause and a fresh call.
	 */
	public void connect(String hostIPParam, String usernameParam, String passwordParam, String messagevpnParam) {
		try {
			System.out.println("SolaceTopicSubscriber1 initializing...");
   
			// configure the properties
			final JCSMPProperties properties = new JCSMPProperties();
			properties.setProperty(JCSMPProperties.HOST, hostIPParam);
			properties.setProperty(JCSMPProperties.USERNAME, usernameParam);
			properties.setProperty(JCSMPProperties.VPN_NAME,  messagevpnParam);
			properties.setProperty(JCSMPProperties.PASSWORD, passwordParam);
   
			// The trailing > wildcard matches every topic level below #STATS, so all statistics
			// topics arrive through this one subscription.
			final Topic topic = JCSMPFactory.onlyInstance().createTopic("#STATS/>");
   
			final JCSMPSession session = JCSMPFactory.onlyInstance().createSession(properties);
   
			// Throws JCSMPException if the broker cannot be reached or rejects the login, which
			// sends control to the retry handler at the end of the method.
			session.connect();
			System.out.println("Session Connected");    
   
			// Single-count latch that the listener releases on the first message or exception.
			// Once it reaches zero it stays there.
			final CountDownLatch latch = new CountDownLatch(1);
	
			final XMLMessageConsumer messageConsumer = session.getMessageConsumer(new XMLMessageListener() {
			   // Runs on the library's callback thread. Text payloads are matched by their opening
			   // JSON key and passed to printOut with the target path, while non-text messages are
			   // only announced on stdout. Each branch catches its own exception, so a failed
			   // write does not stop the later checks.
			   public void onReceive(BytesXMLMessage message) {
				   
				   if (message instanceof TextMessage) {
				   
					   String stringValue = ((TextMessage)message).getText();
					   if(stringValue != null) {
						  // Client statistics for a message VPN are recognised by this first key
						  // alone.
						  if(stringValue.startsWith("{\"slow-subscriber\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION1);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  if(stringValue.startsWith("{\"total-unique-subscriptions\"")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION2);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  // System-level statistics are recognised by any of seven first keys, and
						  // all of them go to the same file.
						  if(stringValue.startsWith("{\"slot-infos\"") || stringValue.startsWith("{\"slots\":") || stringValue.startsWith("{\"power-redundancy\":") || stringValue.startsWith("{\"active-standby-role\":") || stringValue.startsWith("{\"os-physical-interface\":") || stringValue.startsWith("{\"current-load\":") || stringValue.startsWith("{\"mac-address\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION3);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  // Either of these two first keys sends the payload to the message-spool
						  // file.
						  if(stringValue.startsWith("{\"spool-sync-last-failure-reason\"") || stringValue.startsWith("{\"total-messages-currently-spooled\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION4);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  if(stringValue.startsWith("{\"dto-messages-received\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION5);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  if(stringValue.startsWith("{\"rates\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION6);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  // Uses contains rather than startsWith, and the checks are not chained
						  // with else. A payload that starts with one of the other keys and also
						  // contains this key is therefore written to both files.
						  if(stringValue.contains("{\"high-water-mark-in-mb\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION7);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
						  if(stringValue.startsWith("{\"total-egress-flows\":")) {
							try {
								 printOut(stringValue, DEBUG_LOG_LOCATION8);
							} catch(Exception x)
							{
								x.printStackTrace();
							}
						  }
					   }
				   } else {
					 System.out.println("Message received.");
				   }
				   // Released after every message, including ones that match no prefix.
				   latch.countDown();
					
			   }  
   
			   // Clears runreceiver and closes the session, then calls connect again from the
			   // callback thread. The host comes from the parameter, while the other settings come
			   // from the instance fields, which hold the same values the constructor passed.
			   public void onException(JCSMPException e) {
					latch.countDown();
					System.out.println("*** Consumer received exception ***");
					runreceiver = false;
					session.closeSession();					
					// The password is masked in this log line.
					System.out.println(new Date() + " >> onException >> going to reconnect with hostIP:" + hostIPParam + " username:" + username + " password:****" + " messagevpn:" + messagevpn);
					connect(hostIPParam, username, password, messagevpn);
			   }
		    });
   
			// The subscription is added before the consumer starts; delivery to the listener
			// begins with start.
			session.addSubscription(topic);
			System.out.println("Connected. Awaiting message...");
			messageConsumer.start();
			// Consume-only session is now hooked up and running!

			try {
		    	// The loop exits only when onException clears runreceiver; an interrupt jumps to
		    	// the catch instead. Either way, the finally block closes the consumer before the
		    	// session.
		    	while (runreceiver) {
	               latch.await(); // block here until message received, and latch will flip
		      	}
			} catch (InterruptedException e) {
				e.printStackTrace();
	            System.out.println("I was awoken while waiting");
			}finally {
			   System.out.println("Closing Connection and Session");
			   messageConsumer.close();
	           session.closeSession();
		    }
		} catch (JCSMPException jcsmpException) {
			try {
				 // Fixed 15 second back-off, then a retry with the same host. If this sleep is
				 // interrupted, the method returns without retrying.
				 Thread.sleep(15000); // wait 15 seconds before reconnecting
	             System.out.println(new Date() + " >> going to reconnect with hostIP:" + hostIPParam + " username:" + username + " password:****" + " messagevpn:" + messagevpn); 
				 connect(hostIPParam, username, password, messagevpn);			  		
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
   
	}
    
	/**
	 * The method argument is a target path, not a method name. It must equal one of
	 * DEBUG_LOG_LOCATION1 to 8 or nothing is written, and a null path is ignored. Each line gets a
	 * " >> [ timestamp ] : >> " prefix before it goes to the matching writer with the shared byte
	 * limit.
	 */
	public void printOut(String stringValue, String method) {
		
		if (method != null) {
			if(method.equals(DEBUG_LOG_LOCATION1)) {
				debugLogToFile1(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION2)) {
				debugLogToFile2(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION3)) {
				debugLogToFile3(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION4)) {
				debugLogToFile4(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION5)) {
				debugLogToFile5(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION6)) {
				debugLogToFile6(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION7)) {
				debugLogToFile7(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
			if(method.equals(DEBUG_LOG_LOCATION8)) {
				debugLogToFile8(" >> [ " + MY_SDF.format(new Date())+ " ] : >> " + stringValue, debugLogSizeLimitInMB);
			}
		}
	}

	/**
	 * Appends one line to the slow-subscriber client stats file and keeps up to two older
	 * generations. On this instance's first call, an existing file is rotated regardless of size;
	 * after that, it is rotated only when its length reaches the limit. Rotation deletes .2,
	 * renames .1 to .2, then renames the current file to .1, so the FileWriter below starts a new
	 * file.
	 */
	public void debugLogToFile1(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION1;
			File file = new File(debugLogLocation);
			// After this startup rotation the file is no longer on disk, so the size check below
			// is skipped on the same call.
			if(isLog1FirstTime) {
				if(file.exists()){
					// The order matters: .2 must be gone before .1 is renamed onto it, and .1 must
					// be free before the current file moves there.
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				// Set even when no file existed, so the startup rotation is tried at most once per
				// instance.
				isLog1FirstTime = false;
			}
			// File.length is in bytes and is compared with the byte limit. With a limit of
			// 5242880, a file of 5242880 bytes or more is rotated, and a smaller one is appended
			// to.
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				// Opening in append mode creates the file if rotation has just moved it away. If
				// opening fails, the line is dropped without any report.
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			// Any other exception is logged to this same file by calling the method again with the
			// exception text.
			debugLogToFile1("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the message-VPN stats file
	 * with its own first-time flag.
	 */
	public void debugLogToFile2(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION2;
			File file = new File(debugLogLocation);
			if(isLog2FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				isLog2FirstTime = false;
			}
			// The size check runs on every call; with the limit at 0, any existing file is rotated
			// before each write.
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			// Records the failure in the same file by calling itself again.
			debugLogToFile2("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the system stats file that
	 * collects the seven system-level prefixes.
	 */
	public void debugLogToFile3(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION3;
			File file = new File(debugLogLocation);
			if(isLog3FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				// Set after the first attempt whether or not a file was rotated.
				isLog3FirstTime = false;
			}
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			debugLogToFile3("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the message-spool stats file.
	 */
	public void debugLogToFile4(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION4;
			File file = new File(debugLogLocation);
			if(isLog4FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				isLog4FirstTime = false;
			}
			// Rotates here only once the spool file has reached the byte limit.
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			debugLogToFile4("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the system client stats file.
	 */
	public void debugLogToFile5(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION5;
			File file = new File(debugLogLocation);
			if(isLog5FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				isLog5FirstTime = false;
			}
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				// Append mode keeps earlier lines in the current generation.
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			debugLogToFile5("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the queue-rate stats file.
	 */
	public void debugLogToFile6(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION6;
			File file = new File(debugLogLocation);
			if(isLog6FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				isLog6FirstTime = false;
			}
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			debugLogToFile6("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the file that receives
	 * payloads containing the high-water-mark key.
	 */
	public void debugLogToFile7(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION7;
			File file = new File(debugLogLocation);
			if(isLog7FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				isLog7FirstTime = false;
			}
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			debugLogToFile7("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}

	/**
	 * Same rotation and append steps as debugLogToFile1, applied to the message-VPN queue stats
	 * file.
	 */
	public void debugLogToFile8(String strLog, double limit) 
	{
		try 
		{
			PrintWriter out = null;
			String debugLogLocation = DEBUG_LOG_LOCATION8;
			File file = new File(debugLogLocation);
			if(isLog8FirstTime) {
				if(file.exists()){
					String newFileName = debugLogLocation + ".1" ;
					boolean newFileExists = (new File(newFileName)).exists();
					if(newFileExists) {
						newFileName = debugLogLocation + ".2" ;
						File objNewFile2 = new File(newFileName);
						boolean newFileExists2 = objNewFile2.exists();
						if(newFileExists2) {
							objNewFile2.delete();
						}
						EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					} else {
						EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
					}
				}
				isLog8FirstTime = false;
			}
			// At most three generations exist afterwards: the new current file, .1 and .2.
			if(file.exists() && file.length() >= limit) {
				String newFileName = debugLogLocation + ".1" ;
				boolean newFileExists = (new File(newFileName)).exists();
				if(newFileExists) {
					newFileName = debugLogLocation + ".2" ;
					File objNewFile2 = new File(newFileName);
					boolean newFileExists2 = objNewFile2.exists();
					if(newFileExists2) {
						objNewFile2.delete();
					}
					EgInstallInfo.fileRename(debugLogLocation + ".1", debugLogLocation + ".2");
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				} else {
					EgInstallInfo.fileRename(debugLogLocation, debugLogLocation + ".1");
				}
			}
			try 
			{
				out = new PrintWriter(new FileWriter(debugLogLocation, true));	
			} catch(Exception afe) 
			{
				if(out != null) 
				{
					out.close();
				}
				out = null;
				return;
			}

			out.println(strLog);
			out.close();
		} 
		catch (Exception e) 
		{
			debugLogToFile8("[debugLogToFile] : Exception is : " + e.toString(), limit);
		}
	}
	
	/**
	 * Creating the subscriber is enough to start it, because the constructor connects and blocks.
	 * The arguments are not used.
	 */
	public static void main(String[] args) {
		SolaceTopicSubscriber solaceTopicSubscriber = new SolaceTopicSubscriber();
	}
}
