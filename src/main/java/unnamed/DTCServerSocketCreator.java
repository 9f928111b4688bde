/*
 * Runs a singleton listener that accepts profiler connections, hands each to a DTCChildThread, and
 * keeps the shared state those threads use. createServerSocket must be called first: it binds the
 * socket and starts the thread whose run loop accepts clients, names them, records them in
 * childThreadObjHash and in two index-paired vectors of sockets and child threads, then opens them
 * with the per-server settings. broadcast writes to every recorded client, while
 * assignToAvailableThread and removeConnection map child threads onto a bounded pool of
 * DTCBtmProcessThread objects through threadMap. Settings and descriptor thresholds are kept per
 * server name and dropped together by removeSettings.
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
 * this class creates the server socket and listens on it
 */
public class DTCServerSocketCreator extends Thread
{
	private static DTCServerSocketCreator instance = null;
	private static Hashtable settingsHash;
    /**
     * Static map from child thread name, such as "eGDrones_1", to its DTCChildThread; run fills it
     * and removeConnection empties it.
     */
    private static Hashtable childThreadObjHash = new Hashtable();
    /**
     * Maps each child thread name to the process thread serving it; updateProcessThrdList treats
     * any process thread absent from its values as unused.
     */
    private Hashtable threadMap = new Hashtable();
    private ServerSocket listener = null;
    /**
     * Read by run's error path to decide whether to recreate the socket; closeServerSocket sets
     * it.
     */
    private boolean restartServer = true;
    private Thread thread;
    /**
     * Parallel to clientStreamListener: the socket at index i belongs to the child thread at index
     * i, and broadcast and removeConnection rely on that pairing.
     */
    private Vector clientSocketLister;
    private Vector clientStreamListener;
    /**
     * Server name mapped to a table of threshold key to trimmed value, built by
     * setDescriptorThreshold.
     */
    private Hashtable descriptorThresholdsHash;
    
    /**
     * Lock objects: sync guards instance creation and syncString guards process thread assignment.
     */
    private static String sync = new String("sync");
    private static String syncString = new String("DtcBtm");
    private static String clientSync = new String("ClientSocket");
    
    private Vector processThreadList = new Vector();
    //Vector of threads assigned to a ChildThread
    private int processThreadLimit = 50;
    //Default process thread limit
    private int processThreadCount = 1;
    //Counter used to name new process threads
    
    private DTCServerSocketCreator() 
    {
    	listener = null;
    	// Replaces the static settingsHash with an empty table, so creating another instance after
    	// removeInstance drops every stored setting.
    	settingsHash = new Hashtable();
    	descriptorThresholdsHash= new Hashtable();
    	clientSocketLister = new Vector();
    	clientStreamListener= new Vector();
    }

    /**
     * create and return unique(singleton) instance of server socket creator class
     * @return object
     */
    public static DTCServerSocketCreator getInstance()
    {
    	// Creates the instance on the first call, re-checking under the sync lock before
    	// constructing it.
    	if (instance == null){
    		synchronized (sync) {
    			if (instance == null){
    				instance = new DTCServerSocketCreator();
    			}
    		}
    	}
    	return instance;
    }
    
    public static void removeInstance(){
    	// Only clears the static reference; the listening socket, the accept thread and the
    	// clients stay as they are.
    	instance=null;
    }
    
    public void setSettingsInformation(String server,DTCSettings dtcSettingsObj)
    {
    	// A null server name is ignored; a null settings object makes Hashtable.put throw
    	// NullPointerException.
    	if(server == null)
    	{
    		return;
    	}
    	
    	settingsHash.put(server,dtcSettingsObj);
    }
    
    //this method returns settings instance for the server passed in
    public DTCSettings getSettingsInformation(String server)
    {
    	DTCSettings dtcSettings = null;
    	
    	// Null or empty names yield null, as does a name with no stored settings.
    	if ((server != null)&&(server.length() > 0))
    	{ 		
    		dtcSettings=(DTCSettings)settingsHash.get(server);
		}
    	return dtcSettings;
    }
  
	public Hashtable getAllSettings(){	
		// Returns the live table, so changes made through it alter the shared settings; run passes
		// it to each new child thread.
		return settingsHash; 	
	}

    private void removeConfigSettings(String cfgServer)
    {
    	try{
    		if(settingsHash == null){
    			settingsHash = new Hashtable();
    		}
    		settingsHash.remove(cfgServer);    		
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }

    public boolean createServerSocket(){
    	boolean flag = true;
    	ServerSocket localServer = null;
        // Port, backlog and timeout fall back to 14003, 10 and 0 when the ini value cannot be
        // parsed, because the parse and its trim throw inside an empty catch. A timeout of 0 makes
        // accept wait without limit. Bind or other failures are logged and return false.
        int default_port = 14003;
        int backLog = 10, timeOut = 0;
        
    	try{
    		//To get the port by reading the config file.
    		IniFile inifile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_CoreclrServer.ini", false);
    		String dPort = inifile.getValue("EG_DOTNETCORE_SERVER_DATA", "PORT");
    		String bLog  = inifile.getValue("SERVER_SOCKET_SETTINGS","BACKLOG");
    		String tOut  = inifile.getValue("SERVER_SOCKET_SETTINGS","TIME_OUT");
    		
    		
    		try{
    			default_port = Integer.parseInt(dPort.trim());
    			if(DTCBtmTransTest.debugFlag >=1){
    				System.out.println("[DTCServerSocketCreator] createServerSocket() serverPort: "+default_port);
    			}
    		}catch(Exception e){}
    		
    		try{
    			backLog = Integer.parseInt(bLog.trim());
    		}catch(Exception e){}
    		
    		try{
    			timeOut = Integer.parseInt(tOut.trim());
    		}catch(Exception e){}
    		
    		localServer = new ServerSocket(default_port, backLog);
    		listener = localServer;
    		localServer.setSoTimeout(timeOut);
    		// The accept loop runs on this separate Thread wrapping the instance, not on the
    		// DTCServerSocketCreator thread itself, which is never started here.
    		thread = new Thread(this);
    		thread.start();
    		localServer = null;
    	}catch(SocketException sock_excp){
    		logToErrorFile("Error", "[DTCServerSocketCreator]", EgInstallInfo.getStackTraceAsString(sock_excp));
    		flag = false;
    	}catch(IOException ioe){
    		logToErrorFile("Error", "[DTCServerSocketCreator]", EgInstallInfo.getStackTraceAsString(ioe));
    		flag = false;
    	}catch(Exception e){
    		logToErrorFile("Error", "[DTCServerSocketCreator]", EgInstallInfo.getStackTraceAsString(e));
    		flag = false;
    	}
    	return flag;
	}		
	
	public ServerSocket getServerSocket(){
		return listener;
	}

    public void run() {
    	// Numbers child threads from 1 upward, giving names eGDrones_1, eGDrones_2 and so on; the
    	// count restarts only when run starts again.
    	int tcnt = 1;
    	Socket client_sock = null;
    	try 
    	{
    		while (true) 
    		{
    			try {
    				client_sock = getInstance().getServerSocket().accept();
    			}catch (SocketException sockexp) {
    				sockexp.printStackTrace();
				}
			
    			// Each accepted connection is recorded in childThreadObjHash and in the parallel
    			// vectors before open is called with the shared settings.
    			DTCChildThread newThread = new DTCChildThread(client_sock);
    			String childThreadName = "eGDrones_" + tcnt;
    			childThreadObjHash.put(childThreadName, newThread);
    			setConnection(client_sock, newThread);
    			newThread.open(childThreadName, getAllSettings());
    			tcnt++;
    		}
    	}catch (Exception e) 
    	{
    		// Recovery path: logs the error, closes the listener and the most recent client
    		// socket, and when restartServer is true calls createServerSocket, which starts a
    		// fresh accept thread while this one returns.
    		try{
    			logToErrorFile("Error", "DTCServerSocketCreator", EgInstallInfo.getStackTraceAsString(e));
    			listener.close();
				if(client_sock != null){
					client_sock.close();
				}
				
    			if(restartServer){
    				logToErrorFile("Error", "DTCServerSocketCreator", "Attempting to recreate the server socket..");
    				getInstance().createServerSocket();    				 				
    			}
    		}catch(IOException ioEx){
    			logToErrorFile("Error", "DTCServerSocketCreator : Exception is caught while closing the server socket ", EgInstallInfo.getStackTraceAsString(ioEx));
    		}    		
    	}
    }
    
    public void broadcast(String s) {
    	// Sends one message to every registered client through its child thread's writer. An empty
    	// client list prints a note and sends nothing. The text gets "@END_BLOCK@" appended unless
    	// it already ends with it, then a newline. Clients whose writer is null are skipped; an
    	// exception on one client ends the loop, so clients after it miss this message.
    	Socket cSock = null;
    	DTCChildThread thread = null;
    	BufferedWriter s_writer = null;
    	try {
    		int size = clientSocketLister.size();
    		if(size == 0){
    			System.out.println("DTCServerSocketCreator : No client socket is received......");
    			return;
    		}
    		
    		if(!s.endsWith("@END_BLOCK@")){
    			s = s + "@END_BLOCK@";
    		}
    		
    		for(int i = 0; i < size; i++){
    			cSock = (Socket) clientSocketLister.get(i);
    			// Same index as the socket, by the pairing that setConnection keeps.
    			thread = ((DTCChildThread)clientStreamListener.get(i));
    			
    			if(cSock == null){
    				System.err.println("[DTCServerSocketCreator] client_sock is null for childThread ---> "+thread.getThreadName());
    			}
    			
    			s_writer = (BufferedWriter) thread.getStreamWriter();
    			// a null writer means the connection is lost; skip this client
    			if(s_writer==null){
    				System.err.println("[DTCServerSocketCreator] writer is null for childThread ---> "+thread.getThreadName());
    				continue;
    			}
    				s_writer.write(s+'\n');
    				s_writer.flush();
    		}
		}catch(IOException ioe){
			System.out.println("DTCServerSocketCreator: IO Exception caught while BroadCasting data to profiler");
			logToErrorFile("Error", "DTCServerSocketCreator", EgInstallInfo.getStackTraceAsString(ioe));
		}catch (Exception e) {
			System.out.println("DTCServerSocketCreator: Exception caught while BroadCasting data to profiler");
			logToErrorFile("Error", "DTCServerSocketCreator", EgInstallInfo.getStackTraceAsString(e));
		}
	}
    
    public void setConnection(Socket localClient, DTCChildThread cChild){
    	// Appends to the two parallel vectors; null arguments are not added.
    	if(localClient != null){
    		clientSocketLister.add(localClient);
    	}
    	if(cChild != null){
    		clientStreamListener.add(cChild);
    	}
    }
    /**
     * Assigns the child thread to a process thread, replacing a dead one or
     * sharing an existing one once the limit is reached.
     * @param childThreadName
     */
    public void assignToAvailableThread(String childThreadName){
    	// Under the syncString lock, while the list is below processThreadLimit each new child
    	// gets its own new process thread. At or above the limit, the first null or dead entry is
    	// replaced by a new thread for this child; if all are alive, the child shares the thread
    	// at index clientSocketLister.size() % processThreadLimit, or index 0 when that index is
    	// past the list. Example: 50 live threads and 73 clients pick index 23. The choice is then
    	// recorded in threadMap.
    	DTCBtmProcessThread btmProcessThread = null;
		try{
			synchronized(syncString){
				boolean threadAssigned = false;
				int processThreadCount1 = 0;
				int processThreadListSize = processThreadList.size();
				int rand = 0;
				
				//Checking whether the process thread is dead.
				if(processThreadListSize >= processThreadLimit){
					while(processThreadCount1 < processThreadListSize){
						btmProcessThread  = (DTCBtmProcessThread)processThreadList.get(processThreadCount1);
						
						if((btmProcessThread == null) || (!btmProcessThread.isAlive())){
							btmProcessThread = new DTCBtmProcessThread("eGProcessThrd_" + processThreadCount);
							processThreadCount++;
							
							processThreadList.set(processThreadCount1, btmProcessThread);
							btmProcessThread.addChildThread(childThreadName);
							threadAssigned = true;
							break;
						}
						processThreadCount1++;
					}
					
					if (!threadAssigned){
						rand = clientSocketLister.size() % processThreadLimit;
						
						if( rand + 1 > processThreadList.size()){
							rand = 0;
						}
						
						btmProcessThread = (DTCBtmProcessThread)processThreadList.get(rand);
						btmProcessThread.addChildThread(childThreadName);
					}
				}else{
					String processThreadName = "eG_ProcessThrd_" + processThreadCount;
					processThreadCount++;
					
					btmProcessThread = new DTCBtmProcessThread(processThreadName);
					processThreadList.add(btmProcessThread);
					btmProcessThread.addChildThread(childThreadName);
				}
				
				//To put mapping of Child Thread and process thread in the thread map
				threadMap.put(childThreadName, btmProcessThread);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * this method will be called every time when a connection is closed, and at that time the size of process 
     * thread list will increase unnecessarily. So, we have to check the unused process threads and remove it
     */
    private void updateProcessThrdList(){
    	// Clones the list, removes from the clone every process thread still named in threadMap,
    	// and treats the rest as unused: live ones get their terminate flag set, and all of them
    	// are removed from processThreadList. Example: list [P1, P2] with threadMap holding c1
    	// mapped to P1 flags and removes P2 only.
    	DTCBtmProcessThread btmProcessThread = null;
    	try{
    		if(processThreadList == null){
    			processThreadList = new Vector();
    		}
    		
			Vector tempProcessThrdList = (Vector)processThreadList.clone();
			if((tempProcessThrdList == null) || (tempProcessThrdList.size() == 0)){
				return;
			}
			
			//To get the unused process threads
			if(threadMap == null){
				threadMap = new Hashtable();
			}
			
			Hashtable tempThreadMap = (Hashtable)threadMap.clone();
			if((tempThreadMap != null) && ((tempThreadMap.size() > 0))){
				Iterator temp = tempThreadMap.values().iterator();
				while(temp.hasNext()){
					Object o1 = (Object )temp.next();
					tempProcessThrdList.remove((DTCBtmProcessThread)o1);
				}
			}
			
			if(tempProcessThrdList.size() == 0){
				return;
			}
			
			//terminating the unused process threads.
			int plSize = tempProcessThrdList.size();
			
			for(int i = 0; i< plSize; i++){
				btmProcessThread = (DTCBtmProcessThread)tempProcessThrdList.get(i);
				
				if((btmProcessThread != null) && (btmProcessThread.isAlive())){
					btmProcessThread.setTerminateFlag(true);
				}
			}
			
			//For removing the thread(s) from the list
			processThreadList.removeAll(tempProcessThrdList);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }
    
    private void logToErrorFile(String l, String f, String m) {
		// Appends one line "date level source : message" to the agent error file, opening and
		// closing it on each call. A null message writes nothing, and a file that cannot be opened
		// is reported on standard error and the message dropped.
		new EgConfigInfo("agent");
		String wDate;
		PrintWriter str = null;
		EgDateInfo eDate = new EgDateInfo();		

		if(m==null)	return;
		
		wDate = eDate.egetDate();
		try {
				str = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		} catch (Exception e) {
			System.err.println("DTCServerSocketCreator Cannot open log file ");
			return;
		}

		str.println(new String(wDate + " " + l + " " + f + " " + ": " + m));
		try
		{
			if (str != null){
				str.close();
				str = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    public void setDescriptorThreshold(String cfgServer,Hashtable treshhldHash){
    	// Merges into the server's existing table rather than replacing it: keys absent from the
    	// new table keep their old values, blank keys and blank values are skipped, and values are
    	// stored trimmed. A null threshold table throws inside the try and is printed.
    	Hashtable thresholdHash = null;
    	Enumeration threshHolds;
    	String threshold_key;
    	String threshold_value;
    	
    	if(cfgServer == null){
    		return;
    	}
    	
    	try{
        	thresholdHash = (Hashtable)descriptorThresholdsHash.get(cfgServer);
        	
        	if(thresholdHash == null){
        		thresholdHash = new Hashtable();
        	}
        	
   	   		threshHolds = treshhldHash.keys();
    	 	while (threshHolds.hasMoreElements()){
    	 		threshold_key = (String)(threshHolds.nextElement());
       	 		if((threshold_key == null) || (threshold_key.trim().length() == 0)){
       	 			continue;
       	 		}
	  	    	threshold_value = (String)treshhldHash.get(threshold_key);
	  	    	if((threshold_value != null) && (threshold_value.trim().length() != 0)){
	  	    		thresholdHash.put(threshold_key, threshold_value.trim());
	  	    	}
    	 	}

    	 	descriptorThresholdsHash.put(cfgServer, thresholdHash);
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    

    public void removeDescriptorThreshold(String cfgServer , String threshlddName) {
    	// Nothing happens when the server has no table or an empty one; the put stores back the
    	// same table object.
    	Hashtable temp = null;
    
    	try {
    		temp = (Hashtable)descriptorThresholdsHash.get(cfgServer);
    		if((temp == null) || (temp.size() == 0))	return;
    		temp.remove(threshlddName);
    		descriptorThresholdsHash.put(cfgServer, temp);
    	}catch (Exception e) {
			logToErrorFile("ERROR","DTCServerSocketCreator", EgInstallInfo.getStackTraceAsString(e));
		}
	}
    
    public String getDescriptorThreshold(String cfgServer, String thresholdKey){
    	// Returns null for a null server, a server with no table, or an unknown key.
    	Hashtable temp = null;
    	
    	if(cfgServer == null){
    		return null;
    	}
    	
    	temp = (Hashtable)descriptorThresholdsHash.get(cfgServer);
    	if(temp == null){
    		return null;
    	}
    	
    	return (String)temp.get(thresholdKey);
    }
    
    public Hashtable getAllDescriptorThreshold(){
    	// Returns the live table, not a copy.
    	return descriptorThresholdsHash;
    }
    
    public void removeSettings(String cfgServer) {
    	if(cfgServer == null)	return;
    	// Clients are told of the removal before the server's settings and thresholds are dropped
    	// locally.
    	broadcast("-&eGRemove&-#"+cfgServer);
    	settingsHash.remove(cfgServer);
		descriptorThresholdsHash.remove(cfgServer);
    }

	public void removeConnection(Socket aSocket, String str){
		// Tears down one connection in order: flags the child thread to terminate, removes the
		// socket and its paired child from the vectors, detaches the child from its process thread
		// and drops its map entries. updateProcessThrdList must run last, after threadMap loses
		// this child, so a process thread serving no other child is seen as unused.
		if((aSocket == null) || (str == null)){
			return;
		}
		
		DTCChildThread objcttj = (DTCChildThread)childThreadObjHash.get(str);
		if(objcttj != null){
			objcttj.setCTTerminateFlag(true);
		}
		
		if(aSocket != null){
			// The index must be read before the socket is removed, since it locates the paired
			// child in clientStreamListener.
			int i = clientSocketLister.indexOf(aSocket);
			if(i >= 0){
				clientStreamListener.remove(i);
			}
			clientSocketLister.remove(aSocket);
			aSocket = null;
		}
		
		//To physically remove the process thread from processthreadlist
		DTCBtmProcessThread objbtmProcessThreadObj = null;
		if(threadMap != null){
			objbtmProcessThreadObj = (DTCBtmProcessThread)threadMap.get(str);
			if((objbtmProcessThreadObj != null) && (objbtmProcessThreadObj.isAlive())){
				objbtmProcessThreadObj.removeChildThread(str);
			}
			threadMap.remove(str);
			objbtmProcessThreadObj = null;
		}
		
		if(childThreadObjHash != null){
			childThreadObjHash.remove(str);
		}
		
		updateProcessThrdList();
    }
    public void closeServerSocket(boolean flag){
    	// Closes every client socket, then records flag as restartServer before closing the
    	// listener, so the value decides whether run's error path recreates the socket. An
    	// IOException from one socket skips the remaining closes and the flag update.
    	try{
    		int size = clientSocketLister.size();
    		for(int i = 0; i < size; i++){
    			((Socket)clientSocketLister.get(i)).close();
    		}
    		this.restartServer = flag;
    		if(listener != null){
    			listener.close();
    		}
    	}catch(IOException ioe){
    		logToErrorFile("Error", "DTCServerSocketCreator : CloseServerSocket() ", EgInstallInfo.getStackTraceAsString(ioe));
    	}
	}
}
