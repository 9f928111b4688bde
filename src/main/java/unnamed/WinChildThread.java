/*
 * Serves one accepted profiler socket connection on its own thread. open() wraps the socket
 * streams as a UTF-8 reader and writer, copies the given settings and starts a thread that runs
 * run(). run() first waits for a handshake containing eG_IIS_Monitor_SYN and drops the connection
 * through WinServerSocketCreator if it fails. After a good handshake the thread is registered,
 * each WinSettings entry and each descriptor threshold table is serialised and written back, and
 * then the socket is read until it closes or the terminate flag is seen. Incoming text is cut into
 * blocks ending in [BLOCKEND];=;, and each block is stored with a timestamp in WinBtmRepository.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Although it extends Thread, the instance is used as the Runnable target of a separate Thread
 * created in open(), so code inside run() gets its name from Thread.currentThread() rather than
 * from this object.
 */
public class WinChildThread extends Thread {
	/**
	 * Suffix of the current debug output file; logToOutputFile increments it when the current file
	 * passes logFileSizeLimit, so names go threadName_1.txt, threadName_2.txt and so on.
	 */
	private int fileCount = 1;
	private BufferedReader reader = null;
	private Writer writer = null;
	private Thread thread; 
	private Socket socket = null; 
	private String threadName = "";
	/**
	 * Text after the ;=; marker in the handshake message, trimmed; only authenticateProfiler fills
	 * it in.
	 */
	private String reqPortNo = ""; 
	public static String syncObj = new String("globSync");
	public static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static final long maxTimeOut = 15L * com.eg.EgConfigInfo.msecPerMin;//15 minutes max. time out values
	/**
	 * Wall-clock milliseconds of the last read that returned data, set in getDataFromSocket.
	 */
	private long lastReceivedTime = 0;
	/**
	 * Set from outside through setCTTerminateFlag and checked only between reads in the receive
	 * loop, so a thread blocked in read does not act on it until data arrives or the read fails.
	 */
	private boolean isTerminateThread = false;
	
	/**
	 * Settings keyed by name with WinSettings values; seeded by open() and replaced from
	 * WinServerSocketCreator while it is empty.
	 */
	private Hashtable hMapSettings = new Hashtable();
	/**
	 * Per-descriptor tables of String to String; only the wait loop in getWinTestDetails fills it,
	 * so it stays empty when settings were already present before that loop.
	 */
	private Hashtable hThresholdDetails = new Hashtable();
	
	
	// Log file info. for data debugging
	private PrintWriter logWriter;
	/**
	 * Byte sizes at which the error log is rotated and a new debug output file is started.
	 */
	private static final int errorFileSizeLimit = 5000000;
	private static final int logFileSizeLimit = 100000000;
	private String fileDir = EgInstallInfo.getInstallDir()+ "/agent/logs/WinCoreThread/";
	private String errorLogFilePath = fileDir + "error_log";
	private static final long threadMaxSleepTime = 300000; //5 minutes max. sleep time
	
	/**
	 * Only stores the socket; the streams and the worker thread come from open().
	 */
	public WinChildThread(Socket cSocket){
		this.socket = cSocket;
		this.fileCount = 1;
	}
	
	public void setCTTerminateFlag(boolean flag){
		this.isTerminateThread = flag;
	}
	
	public Socket getSocket(){
		return socket;
	}
	
	/**
	 * Must be called once after construction, because it is what starts the worker thread.
	 * Exceptions here, including a null mapSettings in putAll, are written to the error log and
	 * swallowed, so the caller sees none and a failure before thread.start() leaves no thread
	 * running.
	 */
	public void open(String pThreadName, Hashtable mapSettings) throws IOException{
		if(WinBtmTransTest.debugFlag > 1){
			System.out.println("[WinChildThread] open(-,-) params threadName: " + pThreadName + ", mapSettings: " + mapSettings);
		}
		try {
			String connectionPortNo = "";
			InputStream input = socket.getInputStream();
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			// Entries are copied, so later changes to the caller's table are not seen here.
			hMapSettings.putAll(mapSettings);
			thread = new Thread(this, pThreadName);
			thread.start();
		} 
		catch (Exception e) {
			logToErrorFile("Error", "WinChildThread : Open() ", EgInstallInfo.getStackTraceAsString(e));
		}
		}
	
	/**
	 * This run() is used to run the ChildThread for read and write data through Socket
	 */
	@Override
	public void run(){
		
		if(WinBtmTransTest.debugFlag > 1){
			System.out.println("[WinChildThread] starts - run() at " + new Date() + ", Thread Name: " + Thread.currentThread().getName());
		}
		
		try {
			threadName = Thread.currentThread().getName();
			boolean isAuthenticated = authenticateProfiler();
			
			// A failed handshake deregisters the connection and closes both streams and the socket
			// before returning.
			if(!isAuthenticated){
				if(WinBtmTransTest.debugFlag > 1){
					System.out.println("[WinChildThread] " + threadName + " closing the connection; isAuthenticated -" + isAuthenticated);
				}
				WinServerSocketCreator.getInstance().removeConnection(socket, threadName);
				closeIOObjects();
				socket.close();
				return;
			}
			
			if(WinBtmTransTest.debugFlag > 1){
				System.out.println("[WinChildThread] " + threadName + " : " + reqPortNo + ", isAuthenticated is success");
			}
			// Once registered, the thread stays inside getWinTestDetails for the life of the
			// connection.
			WinServerSocketCreator.getInstance().assignToAvailableThread(threadName);
			getWinTestDetails();
			
		} catch (Exception e) {
			// An exception on the handshake path deregisters the connection and prints the trace.
			WinServerSocketCreator.getInstance().removeConnection(socket, threadName);
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads socket chunks until one contains eG_IIS_Monitor_SYN. Each non-matching chunk adds a
	 * 250 ms pause, and the loop gives up once paused time exceeds 60000 ms, which is after 241
	 * such chunks; time spent blocked in read is not counted. A closed socket or failed read
	 * returns false at once. Example: eG_IIS_Monitor_SYN;=;8080 authenticates and sets reqPortNo
	 * to 8080, eG_IIS_Monitor_SYN;=; followed by spaces fails because the port text is blank, and
	 * a message without ;=; authenticates with reqPortNo left empty.
	 */
	private boolean authenticateProfiler() throws IOException{
		String clientMsg = "";
		boolean isAuthenticated = false;
		
		try{
			int timeoutMilSec = 60000; //60 Secs.
			int inActiveTime = 0;
			int pauseTime = 250; 
			while (inActiveTime <= timeoutMilSec){
				// With the second argument true, getDataFromSocket writes its closed or reading
				// trace to the debug file when thread debugging is on.
				clientMsg = getDataFromSocket(reader, true);
				if(clientMsg == null){
					System.out.println("[WinChildThread] authendicateProfiler() " + threadName + " ClientMsg is NULL !!");
					return false;
				}
				clientMsg = clientMsg.trim();
				if(WinBtmTransTest.debugFlag >=1){
					System.out.println("[WinChildThread] authendicateProfiler() " + threadName + " code received is " + clientMsg);
				}
				if (clientMsg.indexOf("eG_IIS_Monitor_SYN") > -1){
					isAuthenticated = true;
					// code to extract the profiler connection port no.
					int portNoPattern = clientMsg.indexOf(";=;");
					if(portNoPattern > -1){
						reqPortNo = clientMsg.substring(portNoPattern+3);
						if(reqPortNo == null || reqPortNo.trim().length() == 0)
							isAuthenticated = false;
						reqPortNo = reqPortNo.trim();
					}
					break;
				}
				else{
					//Profiler is yet to send data through the socket.Put the current thread to sleep
					Thread.sleep(pauseTime);
					inActiveTime += pauseTime;
				}
			}
		}
		catch(InterruptedException e){
			String strack = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "[" + threadName + "] WinChildThread : ", strack);
		}
		return isAuthenticated;	
	}
	
	/**
	 * This method is used to send the test details to the Profiler end and get the business data
	 * from profiler end and store it in repository
	 */
	private void getWinTestDetails(){
		// Sends the settings reply, then each threshold table, and only then enters the receive
		// loop, so the profiler gets its configuration before any data is read back.
		try {
			String pendingData = ""; 
			String dataToProcess = ""; 
			
			//Waiting for the settings to be received
			while(hMapSettings == null || hMapSettings.size() == 0){
				// Polls every 5 seconds until WinServerSocketCreator has settings. Threshold
				// tables are taken only inside this loop, as a Hashtable clone, which copies the
				// top level while the inner tables stay shared.
				System.out.println("[WinChildThread] " + threadName + " getWinTestDetails() hMapSettings is empty waiting for WinSettings");
				Thread.sleep(5000);
				hMapSettings = WinServerSocketCreator.getInstance().getAllSettings();
				
				Hashtable testthreshold = WinServerSocketCreator.getInstance().getAllDescriptorThreshold();
				if(testthreshold!=null && testthreshold.size()>0){
					hThresholdDetails = (Hashtable)testthreshold.clone();
				}
				else{
					hThresholdDetails = new Hashtable();
				}
			}
			
			// Each entry becomes -&eGAdd&-key@fields, with 15 WinSettings values joined by
			// configSeparator in the order below, and the first entry carries an
			// eG_IIS_Monitor_ACK prefix. For keys A and B the message looks like
			// eG_IIS_Monitor_ACK-&eGAdd&-A@...-&eGAdd&-B@...@END_BLOCK@. Entries follow Hashtable
			// iteration order, so which key gets the prefix is not fixed.
			Set keys = hMapSettings.keySet();
			Iterator itr = keys.iterator(); 
			boolean isFirst = true;
			String key = "";
			WinSettings newSettings = null;
			String obj = ""; 
			String newObj = "";
			
			while (itr.hasNext()){ 
				key = (String)itr.next();
				newSettings = (WinSettings)hMapSettings.get(key);
				// Null values are skipped, so the ACK prefix goes on the first non-null entry.
				if(newSettings == null)
					continue;
				
				obj = newSettings.getUrlSegments() + WinBtmTransTest.configSeparator
				+ newSettings.getMaxHealthyUrlsPerTestPeriod() + WinBtmTransTest.configSeparator
				+ newSettings.getMaxSlowUrlsPerTestPeriod() + WinBtmTransTest.configSeparator 
				+ newSettings.getMaxErrorUrlsPerTestPeriod() + WinBtmTransTest.configSeparator
				+ newSettings.getSlowUrlThreshold() + WinBtmTransTest.configSeparator 
				+ newSettings.getStalledUrlThreshold() + WinBtmTransTest.configSeparator 
				+ newSettings.getFilteredUrlPatterns() + WinBtmTransTest.configSeparator 
				+ newSettings.getHealthyUrlTrace() + WinBtmTransTest.configSeparator 
				+ newSettings.getMaxSatalledUrlPerTestPeriod() + WinBtmTransTest.configSeparator 
				+ newSettings.getMethodExecCutOff() + WinBtmTransTest.configSeparator
				+ newSettings.getSqlExecCutOff() + WinBtmTransTest.configSeparator 
				+ newSettings.getMaxSqlQueryPerTransaction() + WinBtmTransTest.configSeparator 
				+ newSettings.getShowCookies() + WinBtmTransTest.configSeparator 
				+ newSettings.getShowHeader() + WinBtmTransTest.configSeparator 
				+ newSettings.getCustomName();
						
				newObj = "-&eGAdd&-" + key + "@" + obj;
				if(isFirst){
					newObj = "eG_IIS_Monitor_ACK" + newObj;
					isFirst = false;
				}
				dataToProcess += newObj;
			}
			
			//marks the end of the settings data sent to the profiler
			if(dataToProcess.trim().length() > 0){
				// With no usable settings nothing is appended, and sendDataToProfiler receives an
				// empty string, which writes nothing.
				dataToProcess +="@END_BLOCK@";
			}
			if(WinBtmTransTest.debugFlag >= 1){
				System.out.println("[WinChildThread] " +  threadName + " getWinTestDetails() settings Send to profiler: " + dataToProcess);
			}
			sendDataToProfiler(dataToProcess);
			
			// Each table is sent as its own message
			// -&eGAddThres&--#-descriptor-#-pairs-#--&eGEND&- followed by endBlockLabel, where
			// pairs is key*&*value-&- repeated. Only values that are non-blank and themselves
			// contain *&* are included: key k with value 10*&*20 gives k*&*10*&*20-&-, while a
			// value of 10 is dropped.
			if(hThresholdDetails!=null && hThresholdDetails.size()>0){
				Set thresholdkeys = hThresholdDetails.keySet();
				Iterator thresholditr = thresholdkeys.iterator(); 
				
				String keythreshold = "";
				Hashtable thresholdDetails = null;
				String thresholdData = "";
				String thresholdKeyVal = "";
				String keyVal = "";
				
				while(thresholditr.hasNext()) {
					keythreshold = (String)thresholditr.next(); 
					thresholdDetails = (Hashtable)hThresholdDetails.get(keythreshold); 
					
					// Null or empty tables are skipped and produce no message.
					if(thresholdDetails!=null && thresholdDetails.size()!=0) {
						thresholdData="";
						thresholdKeyVal = "";
						Enumeration enukeys = thresholdDetails.keys(); 
						while(enukeys.hasMoreElements()){
							key = (String)enukeys.nextElement();
							
							if(key == null){
								continue;
							}
							
							keyVal = (String)thresholdDetails.get(key);
							if(keyVal != null && keyVal.trim().length() != 0){
								
								if(keyVal.indexOf("*&*") > -1)
									thresholdKeyVal += key + "*&*" + keyVal + "-&-";
							}
						}
						String fullthresoldObj =  "-&eGAddThres&--#-" + keythreshold + "-#-" + thresholdKeyVal + "-#--&eGEND&-" + WinBtmTransTest.endBlockLabel;
						if(WinBtmTransTest.debugFlag >= 1){
							System.out.println("[" + threadName + "] full thresoldData = " + fullthresoldObj);
						}
						sendDataToProfiler(fullthresoldObj);
					}
				}
			}
			
			if(WinBtmTransTest.debugFlag >= 1){
				System.out.println( "[WinChildThread] " +  threadName + " getWinTestDetails() settings Send to profiler successfully");
				System.out.println("[WinChildThread] " + threadName + " getWinTestDetails() isTerminateThread: " + isTerminateThread);
			}
			
			// Chunks are appended to pendingData until [BLOCKEND];=; appears; everything up to and
			// including the first marker is stored and the remainder kept. For pendingData
			// A[BLOCKEND];=;B, the block A[BLOCKEND];=; is stored and B is kept. Only one block is
			// taken per read, so a second complete block already in pendingData waits until the
			// next read returns.
			String blockEndPattern = "[BLOCKEND];=;";
			boolean blockFound = false;
			while(!isTerminateThread){
				dataToProcess = "";
				dataToProcess = getDataFromSocket(reader, blockFound);
				// Null covers a closed socket, end of stream and a read error; the connection is
				// deregistered and the loop ends.
				if(dataToProcess == null){
					WinServerSocketCreator.getInstance().removeConnection(socket, threadName);
					System.out.println( "[WinChildThread] socket has been closed\t"	+	"correctly from the client end");
					break; 
				}
				
				pendingData += dataToProcess;
				int blockEndNo = pendingData.indexOf(blockEndPattern);				
				if(blockEndNo == -1){ 
					blockFound = false;
					continue; 
				}
				else{
					blockFound = true;	
				}
				
				if(WinBtmTransTest.isThreadDebug){
					System.out.println("[WinChildThread] " + threadName + " complete data has been received :");
				}
				dataToProcess = pendingData.substring(0,blockEndNo + blockEndPattern.length());
				pendingData = pendingData.substring(blockEndNo + blockEndPattern.length());
				
				if( WinBtmTransTest.isThreadDebug ){
					String  logMsg = "dataToProcess SIZE >>" + dataToProcess.length();
					if( pendingData.length() > 0 )
						logMsg += " ; remaining >>" + pendingData.length();
					logToOutputFile(logMsg, threadName);
				}
				
				if(dataToProcess.length() == 0){
					continue;
				}
				
				// Stored text is the getTime() timestamp, #@#, then the block, filed under this
				// thread's name.
				String rawDataWithTime = getTime() + "#@#" + dataToProcess;
				//adding raw data with timestamp to the Repository
				WinBtmRepository.getInstance().storeRawData(threadName, rawDataWithTime);
		  }
			//Used to close the socket connection explicitly when isTerminate flag is set to true 
			if(isTerminateThread){
				// On a terminate request the socket and both streams are closed and the thread's
				// socket and name fields cleared before deregistering.
				System.out.println("[WinChildThread] isTerminateThread --->" + isTerminateThread);
				closeSocket(socket);
				closeIOObjects();
				socket = null;
				threadName = null;
				WinServerSocketCreator.getInstance().removeConnection(socket, threadName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Performs one blocking read of up to 64000 characters and returns what arrived, or null when
	 * the socket is already closed, the read throws or the stream ends. On end of stream, read
	 * returns -1, and the socket and both streams are closed here as well. A returned string may
	 * hold part of a message or several, which is why callers reassemble blocks.
	 */
	private String getDataFromSocket(BufferedReader reader, boolean isNoTraceLog){
		int buffSize = 64000;// 64 KB
		String data = "";
		char[] buffer = new char[buffSize];
		
		// Debug path: with the flag true and thread debugging on, a closed socket is logged before
		// returning null.
		if(isNoTraceLog && WinBtmTransTest.isThreadDebug){
			if(socket.isClosed()){
				logToOutputFile("scoket is closed .. ",threadName);
				return null;
			}
			logToOutputFile("reading.. ",threadName);
		}
		
		try{
			int recdBytes = 0;
			try{
				if(socket.isClosed()){
					System.out.println("[WinChildThread] socket is closed for threadName--->" + threadName);
					return null;
				}
				recdBytes = reader.read(buffer);
			}catch(IOException ioe){
				System.out.println("[WinChildThread] Excepiton occured during reader.read()");
				ioe.printStackTrace();
				return null;
			}
			if(recdBytes > 0){
			data = new String(buffer,0, recdBytes);
			lastReceivedTime = System.currentTimeMillis();
			}
			else if(recdBytes <= 0){
				long inActiveTime = (System.currentTimeMillis() - lastReceivedTime);					
				//End of stream reached, close the connection
				logToOutputFile("Since, there is no data from profiler for 15 mints, Closing the thread explicitly !!",threadName);				
				closeSocket(socket);
				closeIOObjects();					
				data = null;
			}
		}
		catch(Exception e){
			System.out.println("[WinChildThread] getDataFromSocket exception occured --->");
			e.printStackTrace();
			return null;
		}
		
		return data;
	}
	
	// sending data to Profiler in blocks of 10,240 characters
	private void sendDataToProfiler(String msg){
		// Pieces are written and flushed one by one; a message of 25000 characters goes out as
		// 10240, 10240 and 4520. Write errors are printed and swallowed, so the caller gets no
		// sign of a partial send.
		try{
			int partNo = 1;
			int size = 1 * 10240;
			String subDataBlock = ""; 
			
			while (msg.length() > size){
			subDataBlock = msg.substring(0, size);
			if(WinBtmTransTest.debugFlag >= 1)
				System.out.println("[" + threadName + "] sending data part - " + partNo + " : " + subDataBlock);
			writer.write(subDataBlock);
			writer.flush();
			msg = msg.substring(size);
			partNo++;
			}
			if(msg.length() > 0){
				if(WinBtmTransTest.debugFlag >= 1)
					System.out.println("[" + threadName + "] sending data part - " + partNo + " : " + msg);
				writer.write(msg);
				writer.flush();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts null; an IOException on close goes to the error log instead of being thrown.
	 */
	private void closeSocket(Socket s){
		try{
			if(WinBtmTransTest.debugFlag > 1){
				System.out.println("[WinChildThread] close scoket method called, socket--->" + s);
			}
			if(s != null){
				s.close();
			}
		}catch(IOException ioe){
			logToErrorFile("ERROR", "ChildThread", EgInstallInfo.getStackTraceAsString(ioe));
		}	
	} 
	
	/**
	 * Reader and writer are closed in separate try blocks so a failure on one still lets the other
	 * close, and each field is nulled so a repeated call does nothing.
	 */
	private void closeIOObjects(){
		try{
			if(WinBtmTransTest.debugFlag > 1){
				System.out.println("[WinChildThread] closeIOObjects called reader --->" + reader + " , writer --->" + writer);
			}
			if(reader != null){
				reader.close();
				reader = null;
			}
		}catch(Exception e){
			System.err.println("[WinChildThread] Exception occured in socket input stream reader " );
			logToErrorFile("ERROR", "WinChildThread", EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			if(writer != null){
				writer.close();
				writer = null;
			}
		}catch(Exception e){
			System.err.println("[WinChildThread] Exception occured in socket output stream writer " );
			logToErrorFile("ERROR", "WinChildThread", EgInstallInfo.getStackTraceAsString(e));
		}	
	}
	
	// Error log file method
	private synchronized void logToErrorFile(String msgType, String mesgSource, String message)
	{		 
		// Each call reopens error_log in append mode, writes one line and closes it. When the file
		// already exceeds errorFileSizeLimit bytes it is first renamed to error_log.1, deleting
		// any older backup, so one backup generation is kept.
		if(message == null)
		return ;

		String strDate = dateInfo.egetDate(); //get current date time

		try
		{
			File dirPointer = new File(fileDir);
			if(!dirPointer.exists())
			dirPointer.mkdir();

			File filePointer = new File(this.errorLogFilePath);

			if(!filePointer.exists())
			filePointer.createNewFile();

			if(filePointer.length() > errorFileSizeLimit)
			{
				// backup file with .1 extension , Delete .1 file if it already exists
				String backupFilePath = fileDir + "error_log.1";
				File f = new File(backupFilePath);

				if (f.exists())
				f.delete();

				EgInstallInfo.fileRename(filePointer, f);
			}

			logWriter = new PrintWriter(new FileWriter(this.errorLogFilePath, true));
		}
		catch (Exception e)
		{
			System.err.println("[WinServerSocketCreator] Cannot open " +	"log file " + this.errorLogFilePath);
			return ;
		}
		try
		{
			String logMsg = new String( strDate + " " + msgType + " " + mesgSource + ": " + message);			 
			logWriter.println(logMsg);
			logWriter.close();
		} 
		catch (Exception e)
		{
			System.err.println("[WinServerSocketCreator] Error while writing into " +	"log file " + this.errorLogFilePath);
		}
		logWriter = null;
	} 
	
	// log data to Output file
	private void logToOutputFile(String strMessage, String threadName)
	{
		// Does nothing unless WinBtmTransTest.isThreadDebug is on. Lines go to threadName_N.txt in
		// fileDir; once that file exceeds logFileSizeLimit bytes, N is incremented and a new file
		// started, and older files stay in place.
		if( strMessage == null || !WinBtmTransTest.isThreadDebug)
		return;

		File dirPointer = new File(fileDir);
		if(!dirPointer.exists())
		dirPointer.mkdir();

		try
		{
			String fileName = fileDir + threadName+"_" + this.fileCount + ".txt";
			File filePointer =  new File(fileName);

			if(!filePointer.exists())
			filePointer.createNewFile();

			// file size if 100 MB and file exceeds then new file will created
			if(filePointer.length() > logFileSizeLimit )
			{
				this.fileCount++;
				fileName = fileDir + threadName+"_" + this.fileCount + ".txt";
				new File(fileName).createNewFile();				 
			}
			logWriter = new PrintWriter(new FileWriter(fileName, true));
		}
		catch (Exception e)
		{
			System.err.println("Cannot open log file ");
			return ;
		}
		String logMsg = getTime()+ " "+ strMessage;		 
		logWriter.println(logMsg);
		logWriter.flush();
		try
		{
			if (logWriter != null)
			{
				logWriter.close();
				logWriter = null;
			}
		}catch(Exception e){e.printStackTrace();}
	}
	//returns current time
	private String getTime()
	{
		// Current local time with day and month but no year, down to milliseconds; returns null if
		// formatting fails.
		String	currentDate=null;
		try
		{
			DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM  HH:mm:ss.SSS");
			if(dateTimeFormat !=null)
			{
				Calendar cal = Calendar.getInstance();
				currentDate = dateTimeFormat.format(cal.getTime());
			}
		}
		catch(Exception e)
		{
			currentDate=null;
		}
		return currentDate;
	}
	
	/**
	 * Replaces each non-overlapping occurrence of findMsg, scanning left to right. Example: a,b,,c
	 * with , and ; appends a; then b; then ; and finally the tail c, giving a;b;;c.
	 */
	public static String findAndReplace(String message, String findMsg, String replaceStr){
		StringBuffer newMsg = new StringBuffer();
		int startIdx = message.indexOf(findMsg);
		while(startIdx > -1){
			if(startIdx == 0){
				newMsg.append(replaceStr);
			}
			else{
				newMsg.append(message.substring(0, startIdx) + replaceStr);
			}
			message = message.substring(startIdx + findMsg.length());
			startIdx = message.indexOf(findMsg);
		}
		if(message.length() > 0){
			newMsg.append(message);
		}
		return newMsg.toString();
	}
	
	
	/**
	 * Null and false both give 0; true gives 1.
	 */
	private int getIntegerValueOfBoolean(Boolean b){
		int intValue = 0;
		try{
			boolean bValue = false;
			if(b != null)
				bValue = b.booleanValue();
			if(bValue){
				intValue = 1;
			}
		}
		catch(Exception e){
			intValue = 0;
			e.printStackTrace();
		}
		return intValue;
	}
	
	/**
	 * Null gives 0; otherwise the unboxed value.
	 */
	private int getIntegerValue(Integer in){
		int intValue = 0;
		try{
			if(in != null)
				intValue = in.intValue();
		}
		catch(Exception e){
			intValue = 0;
			e.printStackTrace();
		}
		return intValue;
	}
	
	//return bufferReader object
	public BufferedReader getStreamReader()
	{
		return reader;
	}

	public Writer getStreamWriter()
	{
		return writer;
	}
	
	public String getThreadName(){
		return this.threadName;
	}
}
