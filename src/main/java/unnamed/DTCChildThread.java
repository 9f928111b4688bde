/*
 * Serves one accepted profiler socket on its own thread. open wraps the socket streams in a UTF-8
 * reader and writer, copies the settings table and starts a thread whose run first waits for a
 * handshake. After the handshake it registers the thread with DTCServerSocketCreator, sends every
 * DTCSettings entry and each descriptor's thresholds as delimited text, then reads chunks and cuts
 * them into blocks ending in "[BLOCKEND];=;". Each block is stamped with the time and stored in
 * DTCBtmRepository under the thread name. Reading stops on a null read or after
 * setCTTerminateFlag(true).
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class DTCChildThread extends Thread {

	/**
	 * Suffix of the current per-thread debug file; logToOutputFile increments it when the file
	 * passes logFileSizeLimit, giving name_1.txt, then name_2.txt and so on.
	 */
	private int fileCount=1;
	
	private BufferedReader reader = null;
	private Writer writer = null;
	/**
	 * Thread created in open to run this object; its name becomes threadName once run starts.
	 */
	private Thread thread;
	private Socket socket = null;
	private String threadName = "";
    private String reqPortNo = "";
	public static String syncObj = new String("globSync");
	public static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");
	public static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	public static final long maxTimeOut = (15 * com.eg.EgConfigInfo.msecPerMin);
	/**
	 * Set to the current time on every non-empty read in getDataFromSocket.
	 */
	private long lastReceivedTime = 0; 
	/**
	 * Checked only between reads in the receive loop of getDTCTestDetails, so setting it takes
	 * effect after the read in progress returns.
	 */
	private boolean isTerminateThread = false;

	/**
	 * Maps a unique ID to its DTCSettings; filled by open, or polled from DTCServerSocketCreator
	 * when still empty.
	 */
	private Hashtable hMapSettings = new Hashtable();
	/**
	 * Maps a descriptor to a Hashtable of threshold key to value. It is assigned only inside the
	 * polling loop of getDTCTestDetails, so when open supplies non-empty settings no thresholds
	 * are sent.
	 */
	private Hashtable hThresholdDetails = new Hashtable();

	private PrintWriter logWriter;
	/**
	 * Size in bytes above which error_log is rotated to error_log.1 before the next write.
	 */
	private static final int errorFileSizeLimit = 5000000;
	/**
	 * Size in bytes above which logToOutputFile moves on to the next numbered debug file.
	 */
	private static final int logFileSizeLimit = 100000000;
	
	private String fileDir = EgInstallInfo.getInstallDir() + "/agent/logs/dtcCoreThread/";
	private String errorLogFilePath =fileDir+"error_log";
	private static final long threadMaxSleepTime = 300000; // 5 mins
	
	public DTCChildThread(Socket socket) {
		this.socket = socket;
		this.fileCount=1;
	}//end of constructor

	public void setCTTerminateFlag(boolean flag){
		this.isTerminateThread = flag;
	}
	
	public Socket getSocket() {
		return this.socket;
	}

	/**
	 * Must run before the thread uses reader and writer, which is why the streams are created
	 * before start. Any failure here is written to error_log and not rethrown.
	 */
	public void open(String strChildThread,Hashtable mapSettings) throws IOException {
		if(DTCBtmTransTest.debugFlag > 1){ System.out.println("[DTCChildThread] open(-,-) params threadName: "  + strChildThread + ", mapSettings: " + mapSettings); }
		try {
			String wrkStr = "";
			InputStream inputStream = socket.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF-8"));
			hMapSettings.putAll(mapSettings);
			// Wraps this object in a new Thread instead of calling this.start(), so the running
			// thread carries the name strChildThread.
			thread = new Thread(this,strChildThread);
			thread.start();//passing control to run method to read the data from the socket
		}catch(Exception e) {
			logToErrorFile("Error", "DTCChildThread : Open() ",EgInstallInfo.getStackTraceAsString(e));
		}
	}//end of method open()

	/**
	 * Authenticates the client, and on failure removes the connection and closes the streams and
	 * socket. On success it asks DTCServerSocketCreator to assign the thread and then stays in
	 * getDTCTestDetails until the connection ends. An exception only removes the connection.
	 */
	@Override
	public void run() {
		if(DTCBtmTransTest.debugFlag > 1) { System.out.println("[DTCChildThread] starts - run() at " + new Date()+", Thread Name: " + Thread.currentThread().getName()); }
		try {
			// This name is the key passed to removeConnection, assignToAvailableThread and
			// storeRawData.
			threadName = Thread.currentThread().getName(); 
			boolean isAuthenticated = authenticateProfiler();
			if(isAuthenticated == false) {
				if(DTCBtmTransTest.debugFlag > 1) {
					System.out.println("[DTCChildThread] " + threadName + " closing the connection; isAuthenticated -" + isAuthenticated);
				}
				DTCServerSocketCreator.getInstance().removeConnection(socket, threadName);
				closeIOObjects();
				socket.close();
				return;
			}
			if(DTCBtmTransTest.debugFlag > 1) {
				System.out.println("[DTCChildThread] " + threadName + " : " + reqPortNo + ", isAuthenticated is success");
			}
			DTCServerSocketCreator.getInstance().assignToAvailableThread(threadName);

			getDTCTestDetails();
		}catch(Exception e) {
			DTCServerSocketCreator.getInstance().removeConnection(socket, threadName);
			e.printStackTrace();
		}
	}//end of method run()

	/**
	 * Each pass reads once; a message without the SYN token costs a 250 ms sleep, so counter runs
	 * 0, 250, ... 60000, which is at most 241 reads. A null read returns false at once.
	 * "eG_IIS_Monitor_SYN;=;8080" sets reqPortNo to "8080" and returns true,
	 * "eG_IIS_Monitor_SYN;=; " returns false, and a token without ";=;" returns true with
	 * reqPortNo left empty.
	 */
	private boolean authenticateProfiler() throws IOException {
		String strReq = "";
		boolean isAuthenticated = false;
		try {
			int counter = 0,COUNT_LIMIT=60000,sleepTime=250;
			while(counter <= COUNT_LIMIT) {
				String clientMsg = getDataFromSocket(reader,true);
				if(clientMsg == null) {
					System.out.println("[DTCChildThread] authendicateProfiler() " + threadName + " ClientMsg is NULL !!");
					return isAuthenticated;
				}
				strReq = clientMsg.trim();
				if(DTCBtmTransTest.debugFlag >= 1) {
					System.out.println("[DTCChildThread] authendicateProfiler() " + threadName + " code received is " + strReq);
				}
				if(strReq.indexOf("eG_IIS_Monitor_SYN") > -1) {
					isAuthenticated = true;
					int recindex = strReq !=null ? strReq.indexOf(";=;") : -1;
					if(recindex > -1){
						reqPortNo = strReq !=null ? strReq.substring(recindex+3) : "";
						if(reqPortNo == null || reqPortNo.trim().length() == 0) {
							isAuthenticated = false;
						}
						reqPortNo = reqPortNo.trim();
					}
					
					return isAuthenticated;
				}
				Thread.sleep(sleepTime);
				counter += sleepTime;
			}
		}catch(InterruptedException ie) { 
			String exceptionStr = EgInstallInfo.getStackTraceAsString(ie);
			logToErrorFile("Error", "[" + threadName + "] DTCChildThread : ", exceptionStr);
		}
		return isAuthenticated;
	}//end of method authenticateProfiler

	
	/**
	 * Sends the configuration to the profiler first, then loops on reads until the peer closes or
	 * the terminate flag is set.
	 */
	private void getDTCTestDetails() {
		try {
			String wrkStr="",data="",previousData="", strSettings = "";
			boolean flag = true;
			
			// get the settings
			while(hMapSettings == null || hMapSettings.size() == 0) {
				System.out.println("[DTCChildThread] " + threadName+ " getDTCTestDetails() hMapSettings is empty waiting for DTCSettings");
				Thread.sleep(5000); // wait for 5 secs
				hMapSettings = DTCServerSocketCreator.getInstance().getAllSettings();
				Hashtable thresholdDetails = DTCServerSocketCreator.getInstance().getAllDescriptorThreshold();
				if(thresholdDetails != null && thresholdDetails.size() > 0){
					hThresholdDetails = (Hashtable)thresholdDetails.clone();
				}else{
					hThresholdDetails = new Hashtable();
				}
			}

			String uniqueID = "";
			// Each entry becomes "-&eGAdd&-" + id + "@" + 15 fields joined by configSeparator, and
			// only the first gets the "eG_IIS_Monitor_ACK" prefix. Two IDs A and B therefore give
			// "eG_IIS_Monitor_ACK-&eGAdd&-A@...-&eGAdd&-B@...@END_BLOCK@", in Hashtable order.
			Iterator iterator = hMapSettings.keySet().iterator();
			while(iterator.hasNext()) {
				uniqueID = (String) iterator.next();
				DTCSettings currentSettings = (DTCSettings) hMapSettings.get(uniqueID);
				if(currentSettings == null) continue;
				wrkStr = currentSettings.getUrlSegments()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getMaxHealthyUrlsPerTestPeriod()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getMaxSlowUrlsPerTestPeriod()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getMaxErrorUrlsPerTestPeriod()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getSlowUrlThreshold()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getStalledUrlThreshold()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getFilteredUrlPatterns()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getHealthyUrlTrace()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getMaxSatalledUrlPerTestPeriod()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getMethodExecCutOff()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getSqlExecCutOff()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getMaxSqlQueryPerTransaction()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getShowCookies()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getShowHeader()
					+ DTCBtmTransTest.configSeparator
					+ currentSettings.getCustomName();
				
				wrkStr = "-&eGAdd&-" + uniqueID + "@" + wrkStr;
				
				if(flag) {
					wrkStr = "eG_IIS_Monitor_ACK" + wrkStr;
					flag = false;
				}
				strSettings += wrkStr;
			}

			// With no entries strSettings stays empty, so no end marker is added and
			// sendDataToProfiler writes nothing.
			if(strSettings.trim().length() > 0) {
				strSettings += "@END_BLOCK@";
			}
			if(DTCBtmTransTest.debugFlag >= 1) {System.out.println("[DTCChildThread] " + threadName +" getDTCTestDetails() settings Send to profiler: " + strSettings );}
			sendDataToProfiler(strSettings);
			
			//send the threshold details of each descriptor to the profiler
			if(hThresholdDetails != null && hThresholdDetails.size() > 0){				
				Object[] descriptors = hThresholdDetails.keySet().toArray();		
				
				// One message per descriptor; a descriptor whose table is null or empty sends
				// nothing.
				for(int i=0;i<descriptors.length;i++){
					String currentDescriptor = (String)descriptors[i];
					Hashtable hIndividualThresholdData = (Hashtable)hThresholdDetails.get(currentDescriptor);
					
					if(hIndividualThresholdData == null || hIndividualThresholdData.size() == 0){
						continue;
					}
					
					String eachThresholdData = "";
					Enumeration enThresholdKeys = hIndividualThresholdData.keys();
					while(enThresholdKeys.hasMoreElements()){
						String key = (String)enThresholdKeys.nextElement();
						if(key == null) {continue;}
						String value = (String)hIndividualThresholdData.get(key);
						// A pair is kept only when its value is non-blank and itself contains
						// "*&*", and is then appended as key*&*value-&-.
						if(value != null && value.trim().length() != 0 && (value.indexOf("*&*") > -1)){
							eachThresholdData += key + "*&*" + value + "-&-";
						}
					}
					//-&eGAddThres&--#-Implicit - Register View--#-Type*&*warning-&-Uninterrupted Alerts For*&*0-&---#---&eGEND&-@END_BLOCK@
					String fullThresholdData = "";
					fullThresholdData = "-&eGAddThres&--#-"+currentDescriptor+"-#-"+eachThresholdData+"-#--&eGEND&-"+DTCBtmTransTest.endBlockLabel;
					if(DTCBtmTransTest.debugFlag >= 1){ System.out.println("[" + threadName + "] full thresoldData = "+fullThresholdData); }
					sendDataToProfiler(fullThresholdData);
				}
			}
			if(DTCBtmTransTest.debugFlag >= 1) {System.out.println("[DTCChildThread] " + threadName +" getDTCTestDetails() settings Send to profiler successfully");}			
			if(DTCBtmTransTest.debugFlag >= 1) {System.out.println("[DTCChildThread] " + threadName +" getDTCTestDetails() isTerminateThread: " + isTerminateThread);}

			// data accumulates chunks across reads. Each pass cuts off at most one block, up to
			// and including the first marker, and keeps the rest. "X[BLOCKEND];=;Y" stores
			// "X[BLOCKEND];=;" and keeps "Y". A second complete block that arrived in the same
			// read is only cut after the next read returns.
			String blockEndStr = "[BLOCKEND];=;";
			boolean reachedEndBlock = false;
			while(isTerminateThread != true) {

				wrkStr = "";
				// reachedEndBlock only decides whether the debug "reading.." trace is written
				// before the read.
				String message = getDataFromSocket(reader,reachedEndBlock);

				// Null covers a closed socket, a failed read and end of stream.
				if(message == null) { 
					DTCServerSocketCreator.getInstance().removeConnection(socket,threadName);
					System.out.println("[DTCChildThread] socket has been closed\tcorrectly from the client end");
					break;
				}

				data = data!=null?data+message:message;
				int index = data.indexOf(blockEndStr);

				if(index == -1) {
					reachedEndBlock = false;
					continue;
				}
				
				reachedEndBlock = true;

				if(DTCBtmTransTest.isThreadDebug){System.out.println("[DTCChildThread] " + threadName +" complete data has been received :");}

				wrkStr = data.substring(0,index+blockEndStr.length());
				data = data.substring(index+blockEndStr.length());

				if(DTCBtmTransTest.isThreadDebug){
					String logDataStr = "dataToProcess SIZE >>"+wrkStr.length();
					if(data.length() > 0) {
						logDataStr += " ; remaining >>" + data.length();
					}
					logToOutputFile(logDataStr, threadName);
				}
				if(wrkStr.length() ==0) {
					continue;
				}
				// Stored as "time#@#block"; if getTime fails the prefix is the text "null".
				wrkStr = getTime() + "#@#" + wrkStr;
				DTCBtmRepository.getInstance().storeRawData(threadName, wrkStr);
			}
			// Runs only when the loop ended through the flag; a null read has already called
			// removeConnection above.
			if(isTerminateThread == true) {
				System.out.println("[DTCChildThread] isTerminateThread --->" + isTerminateThread);
				this.closeSocket(this.socket);
				this.closeIOObjects();
				DTCServerSocketCreator.getInstance().removeConnection(this.socket, this.threadName);
				this.socket = null;
				this.threadName = null;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}//end of method getDTCTestDetails()
	
	
	/**
	 * Does one blocking read of up to 64000 chars and returns it as a String. Returns null if the
	 * socket is already closed or the read throws.
	 */
	private String getDataFromSocket(BufferedReader reader,boolean checkSocketClosed) {
		int length = 64000;
		String data = "";
		char[] dataBytes = new char[length];

		if(checkSocketClosed && DTCBtmTransTest.isThreadDebug) {
			if(socket.isClosed()) {
				logToOutputFile("scoket is closed .. ", threadName);
				return null;
			}
			logToOutputFile("reading.. ", threadName);
		}

		int numberOfBytesRead = 0, initialBytes = 0;
		try {

			try {
				if(socket.isClosed()){
					System.out.println("[DTCChildThread] socket is closed for threadName--->" + threadName);
					return null;
				}
				numberOfBytesRead = reader.read(dataBytes);

			} catch(IOException excep) {
				System.out.println("[DTCChildThread] Excepiton occured during reader.read()");
				excep.printStackTrace();
				return null;
			}

			if(numberOfBytesRead > 0) {
				data = new String(dataBytes,0,numberOfBytesRead);
				lastReceivedTime = System.currentTimeMillis(); 
				return data;
			}
			
			// A read result of -1 is end of stream: the socket and both streams are closed and
			// null is returned.
			if(numberOfBytesRead <= 0){
				long dif = System.currentTimeMillis() - lastReceivedTime; 
				logToOutputFile("Since, there is no data from profiler for 15 mints, Closing the thread explicitly !!", threadName);
				closeSocket(this.socket);
				closeIOObjects();
				data = null;
			}
		} catch(Exception e) {
			System.out.println("[DTCChildThread] getDataFromSocket exception occured --->");
			e.printStackTrace();
			return null;
		}
		return data;
	}//end of method getDataFromSocket

	/**
	 * Writes the text in 10240-char pieces and flushes each one. 25000 chars go out as 10240,
	 * 10240 and 4520. An exception is printed and the rest of the text is not sent.
	 */
	private void sendDataToProfiler(String allData) {
		try {
			int count =1;
			final int buffSize = 10240; // characters per part

			String data = allData;
			while(data.length() > buffSize) {
				String wrkStr = data.substring(0,buffSize);
				if(DTCBtmTransTest.debugFlag >= 1) {System.out.println("[" + threadName +"] sending data part - "+count + " : "+wrkStr);}
				writer.write(wrkStr);
				writer.flush();

				data = data.substring(buffSize);
				count++;
			}

			if(data.length() > 0){
				if(DTCBtmTransTest.debugFlag >= 1){System.out.println("[" + threadName +"] sending data part - "+count + " : "+data);}
				writer.write(data);
				writer.flush();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}//end of method sendDataToProfiler()


	/**
	 * Accepts null; a close failure goes to error_log.
	 */
	private void closeSocket(Socket socket) {
		try {
			if(DTCBtmTransTest.debugFlag > 1) {
				System.out.println("[DTCChildThread] close scoket method called, socket--->"+socket);
			}
			if(socket != null) {
				socket.close();
			}

		} catch(IOException e) {
			logToErrorFile("ERROR", "ChildThread", EgInstallInfo.getStackTraceAsString(e));
		}
	}//end of method closeSocket()

	/**
	 * Closes the reader and writer in separate try blocks so a failure on one still closes the
	 * other. Each field is nulled after a successful close, so a second call skips it.
	 */
	private void closeIOObjects(){
		try {
			if(DTCBtmTransTest.debugFlag > 1) { 
				System.out.println("[DTCChildThread] closeIOObjects called reader --->"+reader + " , writer --->"+ writer);
			}
			if(reader != null) {
				reader.close();
				reader = null;
			}
		} catch(Exception e) {
			System.err.println("[DTCChildThread] Exception occured in socket input stream reader ");
			logToErrorFile("ERROR", "DTCChildThread", EgInstallInfo.getStackTraceAsString(e));
		}

		try {
			if(writer != null) {
				writer.close();
				writer = null;
			}
		} catch(Exception e) {
			System.err.println("[DTCChildThread] Exception occured in socket output stream writer ");
			logToErrorFile("ERROR", "DTCChildThread", EgInstallInfo.getStackTraceAsString(e));
		}
	}//end of closeIOObjects

	/**
	 * Does nothing for a null message. Rotation is checked before writing: over 5,000,000 bytes,
	 * any old error_log.1 is deleted and error_log is renamed to it. One line "date type dispStr:
	 * message" is then appended.
	 */
	private synchronized void logToErrorFile(String messageType, String dispStr, String message) {
		if(message == null) {
			return;
		}
		String date = dateInfo.egetDate();
		try {
			
			File file1 = new File(fileDir);
			if(!file1.exists()){
				file1.mkdir();
			}
			File file = new File(errorLogFilePath);
			
			if(!file.exists()){
				file.createNewFile();
			}
			if(file.length() > errorFileSizeLimit) {
				String newFileName = fileDir + "error_log.1";
				File file2 = new File(newFileName);
				if(file2.exists()) {
					file2.delete();
				}
				EgInstallInfo.fileRename(file, file2);
			}
			logWriter = new PrintWriter(new FileWriter(errorLogFilePath, true));
		} catch(Exception exceptionObj) {
			System.err.println("[DTCServerSocketCreator] Cannot open log file " + errorLogFilePath);
			return;
		}

		try {
			String logStr = new String(date+" "+messageType+" " + dispStr + ": " + message);
			logWriter.println(logStr);
			logWriter.close();

		} catch(Exception exceptionObj) {
			System.err.println("[DTCServerSocketCreator] Error while writing into log file " + errorLogFilePath);
		}
		logWriter = null;
	}//end of method logToErrorFile()

	/**
	 * Writes only when isThreadDebug is set. Appends "time message" to
	 * fileDir/threadName_fileCount.txt; once that file passes 100,000,000 bytes, fileCount goes up
	 * and writing moves to the next file, e.g. T_1.txt to T_2.txt.
	 */
	private void logToOutputFile(String message, String threadName) {
		if(message == null || DTCBtmTransTest.isThreadDebug == false) {
			return;
		}
		File file = new File(fileDir);
		
		if(!file.exists()){
			file.mkdir();
		}
		try {
			String fileName = fileDir+threadName+"_"+fileCount+".txt";
			File filele = new File(fileName);
			
			if(!filele.exists()){
				filele.createNewFile();
			}
			if(filele.length() > logFileSizeLimit){
				fileCount++;
				fileName = fileDir+threadName+"_"+fileCount+".txt";
				new File(fileName).createNewFile();
			}
			logWriter = new PrintWriter(new FileWriter(fileName, true));

		} catch(Exception exceptionObj) {
			System.err.println("Cannot open log file ");
			return;
		}
		String logStr = getTime() + " " + message;
		logWriter.println(logStr);
		logWriter.flush();
		try {			
			if(logWriter != null) {
				logWriter.close();
				logWriter = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}//end of method logToOutputFile()

	/**
	 * Gives day/month, two spaces and the time with milliseconds, with no year; returns null if
	 * formatting fails.
	 */
	private String getTime() {
		Calendar c1;
		SimpleDateFormat sdf;
		String temp = null;
		try {
			c1 = null;
			sdf = new SimpleDateFormat("dd/MM  HH:mm:ss.SSS");
			temp = sdf.format(Calendar.getInstance().getTime());
		} catch(Exception exceptionObj) {
			temp = null;
		}
		return temp;
	}//end of method getTime()


	/**
	 * Replaces every non-overlapping match from left to right; strSource must be non-null.
	 * "a,b,,c" with "," to ";" appends "a;", "b;" and ";", then the tail "c", giving "a;b;;c".
	 */
	public static String findAndReplace(String strSource,String strFind,String strReplace) {
		int intLocation = strSource.indexOf(strFind);
		StringBuffer stringbuffer = new StringBuffer();
		for(; intLocation > -1; intLocation = strSource.indexOf(strFind)) {
			if(intLocation == 0) stringbuffer.append(strReplace);
			else stringbuffer.append(strSource.substring(0,intLocation)+strReplace);
			strSource = strSource.substring(intLocation+strFind.length());
		}
		if(strSource.length() > 0) stringbuffer.append(strSource);

		return stringbuffer.toString();
	}//end of method findAndReplace()
	
	/**
	 * Gives 1 for true, and 0 for false or null.
	 */
	private int getIntegerValueOfBoolean(Boolean flagObj){
		int returnVal = 0;
		try {
			boolean booleanVal = false;
			if(flagObj != null) {
				booleanVal = flagObj.booleanValue();
			}
			
			if(booleanVal) returnVal = 1; else returnVal = 0;
			
		} catch(Exception e) {
			returnVal = 0;
			e.printStackTrace();
		}
		
		return returnVal;		
	}

	/**
	 * Gives the wrapped int, or 0 for null.
	 */
	private int getIntegerValue(Integer intObj){
		int returnVal = 0;

		try {
			int integerValue = 0;
			if(intObj != null){
				integerValue = intObj.intValue();
			} 
			returnVal = integerValue;
			
		} catch(Exception e) {
			returnVal = 0;
			e.printStackTrace();
		}
		
		return returnVal;		
	}
	/**
	 * Null once closeIOObjects has closed the reader.
	 */
	public BufferedReader getStreamReader() {
		return this.reader;
	}//end of method getStreamReader()

	public Writer getStreamWriter() {
		return this.writer;
	}//end of method getStreamWriter()

	/**
	 * Empty until run starts, and null after a shutdown through the terminate flag.
	 */
	public String getThreadName() {
		return this.threadName;
	}//end of method getThreadName()
}//end of class DTCChildThread
