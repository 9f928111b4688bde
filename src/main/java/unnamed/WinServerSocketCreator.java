/*
 * Runs a singleton TCP listener on its own thread. Each accepted connection becomes a
 * WinChildThread named eGDrones_N, and the object keeps that socket and child thread in two
 * index-aligned vectors. broadcast writes one message to every child's writer.
 * assignToAvailableThread maps child thread names onto at most 50 WinBtmProcessThread workers
 * through threadMap. removeConnection undoes the socket, child and mapping entries, then
 * terminates workers no longer mapped to any child. The object also stores WinSettings by name and
 * threshold tables by configuration key. createServerSocket must be called after getInstance to
 * bind the port and start the accept loop.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.IniFile;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Listens on a server socket and hands every accepted connection to a
 * child thread, which in turn is assigned to a process thread.
 */

public class WinServerSocketCreator extends Thread {
		//for creating singleton object
	private static WinServerSocketCreator instance = null;
		//settings keyed by name
	private static Hashtable settingsHash;
	/**
	 * Maps a child thread name to the process thread it was given. updateProcessThrdList treats
	 * any worker absent from its values as unused.
	 */
	private Hashtable threadMap;
	private ServerSocket listener;	
	private Thread thread;
	/**
	 * Index i in both vectors belongs to the same connection. broadcast and removeConnection
	 * depend on this pairing.
	 */
	private Vector clientSocketLister,clientStreamListener;
	/**
	 * Static and keyed by child thread name, so entries survive removeInstance. removeConnection
	 * uses it to flag a child thread for termination.
	 */
	private static Hashtable childThreadObjHash = new Hashtable();
	/**
	 * Read by run's error path to decide whether to rebind the listener. closeServerSocket sets
	 * it.
	 */
	private boolean restartServer = true;
		//holds the thresholds for each descriptor.
	private Hashtable descriptorThresholdsHash;
	/**
	 * Built with new String so each lock is a distinct object, not a shared interned literal. sync
	 * guards singleton creation and syncString guards process-thread assignment.
	 */
	private static String sync = new String("sync");
	private static String syncString = new String("WinBtm");
	private static String clientSync = new String("ClientSocket");
	private Vector processThreadList;
	/**
	 * processThreadCount only grows and numbers worker names in both creation paths.
	 */
	private int processThreadLimit;
	private int processThreadCount;

	/**
	 * Constructor WinServerSocketCreator.
	 */
	private WinServerSocketCreator() {
		processThreadList = new Vector();
		threadMap = new Hashtable();
		processThreadLimit = 50;
		processThreadCount = 1;
		listener = null;
		settingsHash = new Hashtable();
		descriptorThresholdsHash = new Hashtable();
		clientSocketLister = new Vector();
		clientStreamListener = new Vector();
	}	
	
	/**
	 * method to get SocketServer object. If altready created, that object will be returned
	 * otherwise new object would be returned
	 * @return
	 */
	
	public static WinServerSocketCreator getInstance(){
		// The second check inside the lock stops two threads that both saw null from each creating
		// an instance.
		if (instance == null){
			synchronized(sync){
			if (instance == null)
						instance = new WinServerSocketCreator();
			}
		}
		return instance;
	}
	public static void removeInstance(){
	
		// Only drops the reference; the listener, sockets and threads keep running. The next
		// getInstance builds a fresh object with empty maps.
		instance = null;
	}
	
	/**
	 * Stores the settings under the given name.
	 */	
	public void setSettingsInformation(String name,WinSettings settings){
		// A null name is ignored. A null settings value makes Hashtable.put throw
		// NullPointerException.
		if (name == null)
			return;
		settingsHash.put(name,settings);
	}
	public WinSettings getSettingsInformation(String name){
		WinSettings settings = null;	
		// A null or empty name returns null without a lookup.
		if (name != null && name.length() > 0)
			settings = (WinSettings)settingsHash.get(name);
		return(settings);
	}
	public Hashtable getAllSettings(){
		return settingsHash;		
	}
	private void removeConfigSettings(String hostname){
		try{
			if (settingsHash == null)
				settingsHash = new Hashtable();
			settingsHash.remove(hostname);
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Creation of the server sockets listening on WINDOWS_PORT specified in 
	 * eg_DotnetServer.ini file. Falls back to 14003.
	 */
	public boolean createServerSocket(){
		// Defaults are port 14003, backlog 10 and timeout 0, with which accept waits indefinitely.
		// Each setting is parsed separately, so a missing or non-numeric value reverts only that
		// setting.
		boolean status = true;
		int serverPort = 14003;
		int backlog = 10;
		int timeout = 0;
		try{			
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_DotnetServer.ini",false); 
			String lPort = (iniFile.getValue("EG_DOTNET_SERVER_DATA","WINDOWS_PORT"));
			String lBlog = (iniFile.getValue("SERVER_SOCKET_SETTINGS","BACKLOG"));
			String lTimeout = (iniFile.getValue("SERVER_SOCKET_SETTINGS","TIME_OUT"));
			try{serverPort = Integer.parseInt(lPort.trim());
			if(WinBtmTransTest.debugFlag>=1)System.out.println("[WinServerSocketCreator] createServerSocket() serverPort: " + serverPort);
			}catch(Exception e){serverPort = 14003;}
			try{backlog = Integer.parseInt(lBlog.trim());
			}catch(Exception e){backlog=10;}
			try{timeout = Integer.parseInt(lTimeout.trim());
			}catch(Exception e){timeout=0;}		
			// If binding fails, the exception is logged, false is returned and no accept thread is
			// started.
			listener = new ServerSocket(serverPort,backlog);
			listener.setSoTimeout(timeout);
			// run executes on this new thread. Calling createServerSocket again binds a new
			// listener and starts another accept loop.
			thread = new Thread(this);	
			thread.start();
		}catch(SocketException e){
			status = false;
			logToErrorFile("Error","[WinServerSocketCreator]",EgInstallInfo.getStackTraceAsString(e));
    	}catch(IOException e){
        	status = false;
			logToErrorFile("Error","[WinServerSocketCreator]",EgInstallInfo.getStackTraceAsString(e));
	  	}catch(Exception e){	  		
	  		status = false;
			logToErrorFile("Error","[WinServerSocketCreator]",EgInstallInfo.getStackTraceAsString(e));
	  	}
		return(status);
	}	
	
	public ServerSocket getServerSocket(){
		return listener;
	}
	

	
	/*	Sends the message to all connected clients.
	*/	
	public void broadcast(String info){
		try{
			String msgInfo;	
			Socket client_sock = null;
			WinChildThread childThreadObj = null;
			BufferedWriter writer = null;
		
			// With no clients connected, nothing is written.
			int socketCount = clientSocketLister.size();		
				if(socketCount == 0){
					System.out.println("WinServerSocketCreator : No client socket is received......");
					return ;
				}
			
			// The end marker is appended only if absent, and each message is followed by a
			// newline.
			if (!info.endsWith("@END_BLOCK@") )				
   				msgInfo = info + "@END_BLOCK@";	
			else
				msgInfo = info;
				
			
			// Relies on both vectors having the same length. Any exception while writing to one
			// client leaves the loop, so later clients do not receive the message.
			for(int i = 0; i< socketCount;i++){
				
				client_sock = (Socket)clientSocketLister.get(i);
				childThreadObj = (WinChildThread)clientStreamListener.get(i);
				if (client_sock == null){
					System.err.println("[WinServerSocketCreator] client_sock is null for childThread ---> " + childThreadObj.getThreadName());
				}
				writer = (BufferedWriter)childThreadObj.getStreamWriter();						
				if (writer == null){
					System.err.println("[WinServerSocketCreator] writer is null for childThread ---> " + childThreadObj.getThreadName());
				}
				writer.write(msgInfo + '\n');					
				writer.flush();	
			}
	
		}catch (IOException ex){
			System.out.println("WinServerSocketCreator: IO Exception caught while BroadCasting data to profiler");
			logToErrorFile("Error","WinServerSocketCreator",EgInstallInfo.getStackTraceAsString(ex));
		}catch (Exception ex){
			System.out.println("WinServerSocketCreator: Exception caught while BroadCasting data to profiler");
			logToErrorFile("Error","WinServerSocketCreator",EgInstallInfo.getStackTraceAsString(ex));
			
		}

	}	
	
	public void setConnection(Socket socket,WinChildThread childThreadObj){

		// run always passes a newly built child thread, so only the socket side can be skipped
		// here.
		if(socket != null) clientSocketLister.add(socket);
		if(childThreadObj != null) clientStreamListener.add(childThreadObj);
		
	}
	/*
		Assigns a child thread to a process thread.
		Below the limit of 50 process threads, a new process thread is created.
		At the limit, the first dead or missing process thread is replaced by a new one;
		if there is none, the thread at index (client count % limit) is used.
	*/	
	public void assignToAvailableThread(String childThreadName){
		try{
			synchronized(syncString){
				int totPrcsThdCount = processThreadList.size();	
				WinBtmProcessThread processThread = null;
				//if we have 50 processor thread, assign it to them.
				if(totPrcsThdCount >= processThreadLimit){
					boolean assigned = false;
					for(int i =0 ; i<totPrcsThdCount;i++){
						processThread = (WinBtmProcessThread)processThreadList.get(i);
						// A dead or null worker is replaced in place, keeping list positions
						// stable. Replacements are named "eGProcessThrd_N", while the other branch
						// uses "eG_ProcessThrd_N".
						if(processThread==null || !processThread.isAlive()){
							processThread = new WinBtmProcessThread("eGProcessThrd_"+processThreadCount);
							processThreadCount++;
							processThreadList.set(i,processThread);
							processThread.addChildThread(childThreadName);
							assigned = true;
							break;
						}
					}				
					//no dead thread to replace, pick one by client count
					if(!assigned){
						// The index comes from the client count. With 53 connected clients and a
						// limit of 50, the worker at index 3 gets the child. The reset to 0 covers
						// an index past the end of the list.
						int randomIndex = clientSocketLister.size()%processThreadLimit;
						if(randomIndex+1 > processThreadList.size()){
							randomIndex = 0;
						}
						processThread = (WinBtmProcessThread)processThreadList.get(randomIndex);
						processThread.addChildThread(childThreadName);
					}
				}
				//we have less than 50 processor threads, create new thread and process this
				else{
					// Below the limit, every child gets its own new worker.
					String prcssThrdName = "eG_ProcessThrd_"+processThreadCount;
					processThreadCount++;
					processThread = new WinBtmProcessThread(prcssThrdName);
					processThreadList.add(processThread);				
					processThread.addChildThread(childThreadName);				
				}
				//map the child thread to its processor thread so removeConnection can free it
				threadMap.put(childThreadName,processThread);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * Stops and removes process threads that are no longer mapped to any child thread.
	 */
	private void updateProcessThrdList(){
		try{
			if(processThreadList==null)processThreadList = new Vector();
			// Clones are used so the scan does not modify the live collections. Workers that
			// appear as no value in threadMap are flagged to terminate and then dropped. For
			// workers [P1, P2, P3] and mapped values {P1, P3}, only P2 is flagged and removed.
			Vector additlList = (Vector)processThreadList.clone();
			if(additlList==null || additlList.size()==0)return;
			if(threadMap==null)threadMap = new Hashtable();
			Hashtable chkHash = (Hashtable)threadMap.clone();
			if(chkHash!=null && chkHash.size()>0){
				Iterator itr = chkHash.values().iterator();
				while(itr.hasNext()){
					WinBtmProcessThread temp = (WinBtmProcessThread)itr.next();
					additlList.remove(temp);
				}
			}
			if(additlList.size()==0)return;
			int dangleCount = additlList.size();
			WinBtmProcessThread temp;
			for(int i = 0 ;i<dangleCount;i++){
				temp = (WinBtmProcessThread)additlList.get(i);
				if(temp!=null && temp.isAlive()){
					temp.setTerminateFlag(true);
				}
			}
			processThreadList.removeAll(additlList);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * Accepts client connections and starts a child thread for each one
	 */
	public void run(){
		Socket client = null;
		WinChildThread childThreadObj;
		String threadName = "";
		try{					
			int connectionId = 1;
			while(true){								
				try{
					// A SocketException from accept is printed and the loop continues. Other
					// exceptions, including the SocketTimeoutException a nonzero timeout produces,
					// leave the loop for the restart path.
					client = WinServerSocketCreator.getInstance().getServerSocket().accept();
	
				}catch(SocketException e){e.printStackTrace();}
				childThreadObj = new WinChildThread(client);
				threadName = "eGDrones_" + connectionId;
				// Registered before open so that removeConnection can later find and flag this
				// child by name.
				childThreadObjHash.put(threadName,childThreadObj);
				setConnection(client,childThreadObj);		 					 
				childThreadObj.open(threadName,getAllSettings());				 
				connectionId++;				
			}
			
		}catch(Exception e) {
			// Logs the error, closes the listener and the last client, then rebinds through
			// createServerSocket unless closeServerSocket(false) cleared restartServer. This
			// thread then ends, and a restart runs in a new one.
			try{			
					
					logToErrorFile("Error","WinServerSocketCreator",EgInstallInfo.getStackTraceAsString(e));
					listener.close();
					if(client != null)
						client.close();
					if(restartServer == true){
						logToErrorFile("Error","WinServerSocketCreator","Attempting to recreate the server socket..");						
						WinServerSocketCreator.getInstance().createServerSocket();
						
					}
						
			}catch(IOException ioe) {
					logToErrorFile("Error","WinServerSocketCreator : Exception is caught while closing the server socket ",EgInstallInfo.getStackTraceAsString(ioe));
			}
		}	
	}
	/*
	 * Appends an error line to the agent error file
	 */
	private void logToErrorFile(String errorCode,String moduleName,String errorDesc){
		// Writes one line, "timestamp code module : description", appended to the agent error
		// file. A null description writes nothing, and a file that cannot be opened only prints a
		// message.
		String logMsg = null;
		new EgConfigInfo("agent");
		EgDateInfo dateInfo = new EgDateInfo();
		if(errorDesc == null)
			return;
		String timeStamp = dateInfo.egetDate();
		logMsg = new String(timeStamp + " "+errorCode+" "+ moduleName +" "+": "+errorDesc);
		PrintWriter out = null;
		try{
			out = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile,true));
		}catch(Exception e){			
			System.err.println("WinServerSocketCreator Cannot open log file ");
			return;
		}
		out.println(logMsg);
		try{
			if(out != null)
			{
				out.close();
				out = null;
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Merges the given thresholds into the thresholds stored for the config data key.
	 * Empty keys and values are skipped.
	 */
	public void setDescriptorThreshold(String configDataKey,Hashtable thresholdHash){
		// A null thresholdHash makes keys() throw, which is caught and printed. Values are stored
		// trimmed but keys are not. Merging {"cpu":" 80 ", "":"5", "mem":""} adds only cpu with
		// "80".
		if (configDataKey == null)
			return;
		try{
			Hashtable thHash = (Hashtable)descriptorThresholdsHash.get(configDataKey);
			if (thHash == null)
				thHash = new Hashtable();
			Enumeration enumeration = thresholdHash.keys();
			Object key;
			String lostKey,lostVal;
			while (enumeration.hasMoreElements()){
				key = enumeration.nextElement();
				if (key == null)
					continue;
				lostKey = (String)key;
				if (lostKey.trim().length() == 0)
					continue;
				lostVal = (String)thresholdHash.get(key);
				if (lostVal == null || lostVal.trim().length() == 0)
					continue;
				thHash.put(lostKey,lostVal.trim());
			}			
			descriptorThresholdsHash.put(configDataKey,thHash);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the descriptor threshold for a given config data
	 */
	public void removeDescriptorThreshold(String configdataKey,String Key){
		try	{
			// The stored table is changed in place, so the put re-stores the same object. A null
			// configdataKey makes get throw, and the exception is logged.
			Hashtable thHash = (Hashtable)descriptorThresholdsHash.get(configdataKey);
			if (thHash == null || thHash.size() == 0)
				return;
			thHash.remove(Key);
			descriptorThresholdsHash.put(configdataKey,thHash);
		}catch(Exception e){
          logToErrorFile("ERROR","WinServerSocketCreator",EgInstallInfo.getStackTraceAsString(e));
        }
		
	}
	
	/**
	 * Get the threshold value for a given key
	 */
	public String getDescriptorThreshold(String configKey,String key){
		// Returns null for a null configKey, an unknown configKey or an unknown key.
		if (configKey == null)
			return(null);
		Hashtable thHash = (Hashtable)descriptorThresholdsHash.get(configKey);
		if (thHash == null)
			return(null);
		return((String)thHash.get(key));
	}
	
	public Hashtable getAllDescriptorThreshold(){
		return descriptorThresholdsHash;
	}
	public void removeSettings(String serverName){
		if (serverName == null)
			return;
		// Clients are sent "-&eGRemove&-#" plus the server name before the local settings and
		// thresholds are dropped.
		String msg = "-&eGRemove&-"+"#"+ serverName;
		broadcast(msg);
		settingsHash.remove(serverName);
		descriptorThresholdsHash.remove(serverName);
	}
	public void removeConnection(Socket clientSock,String childThreadName){
		// Both arguments are required; with either one null, nothing is removed.
		if (clientSock == null || childThreadName == null)
			return;			
		WinChildThread childObj =(WinChildThread) childThreadObjHash.get(childThreadName);
		if (childObj != null)
			childObj.setCTTerminateFlag(true);
		if(clientSock != null){
			// The socket's index is read before either vector changes and used to remove the
			// matching child thread. This keeps the two vectors aligned.
			int index = clientSocketLister.indexOf(clientSock);
			if(index >= 0)
				clientStreamListener.remove(index);
			clientSocketLister.remove(clientSock);
		}
		if(threadMap!=null){
			WinBtmProcessThread processThread = (WinBtmProcessThread)threadMap.get(childThreadName);
			if(processThread!=null){
				// Only a live worker is told to drop the child, but the mapping is removed either
				// way.
				if(processThread.isAlive()){		
					processThread.removeChildThread(childThreadName);
				}
			}
			threadMap.remove(childThreadName);
		}
		if(childThreadObjHash!=null)
			childThreadObjHash.remove(childThreadName);
		// Runs after the mapping is removed, so a worker that served only this child is flagged
		// and dropped.
		updateProcessThrdList();
	}
	public void closeServerSocket(boolean isRestartNeeded){
		try{
			int size = clientSocketLister.size();
			// Sockets are closed but stay in the vectors. An IOException on one socket skips the
			// rest, the restart flag and the listener close. Closing the listener makes accept in
			// run throw, and run then checks the restart flag set here.
			for(int i = 0; i < size; i++){
				Socket clientSocket = (Socket)clientSocketLister.get(i);				
				clientSocket.close();
			}
			restartServer = isRestartNeeded;
			if(listener != null)
				listener.close();	
		}catch(IOException ioe){
			logToErrorFile("Error","WinServerSocketCreator : CloseServerSocket() ",EgInstallInfo.getStackTraceAsString(ioe));
    	}
	}
}
