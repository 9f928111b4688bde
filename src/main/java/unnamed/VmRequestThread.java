/*
 * Runs one command against a remote VM agent over a TCP socket on its own thread, which the
 * constructor starts unless the host:port is still in its failure backoff window. run makes up to
 * three attempts of connectToInsideView, openStreams, sendCommand and a receive step, then
 * closeAll, and leaves the parsed lines in outResult and sets isDone for the caller to read.
 * Static tables are shared by all instances: failedTargets and workingIps hold timestamps that
 * gate retries, ipVmAgentTable remembers per reportingName:vmName whether the agent answers with
 * text lines or serialized objects, and errorMsg keeps the last error per target. startTime is
 * refreshed at each step so that hasToKill measures time since the last progress point.
 */
package unnamed;

import com.eg.EgCrypt;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class VmRequestThread extends Thread
{
	/**
	 * Reset by the constructors and repeatedly inside run, so hasToKill compares against the most
	 * recent step rather than object creation.
	 */
	private long startTime =  System.currentTimeMillis();
	
	/**
	 * Copied from the guest; in receiveOutput it selects between the stdout/stderr pair reading
	 * and the single-list reading of an object reply.
	 */
	private boolean isRC = false;

	/**
	 * Gates the console trace prints and stack traces throughout the class.
	 */
	private boolean isDebugEnabled = false;

	/**
	 * Overwritten by every constructor; the value here only matters if none runs.
	 */
	private int serverPort = 60001;

	/**
	 * Prefix written before the encrypted IP address on every command line sendCommand sends.
	 */
	private String messageHeader = "eGurkha:";

	public String IPAddress = null;

	private String command = "";

	/**
	 * Written by the helper reader thread in receiveOutput and polled by the calling thread; null
	 * means no reply has arrived yet.
	 */
	Object obj = null;

	
	/**
	 * Shared time of the last cache sweep in run; starting at 0 makes the first run that finds
	 * vmAndReportingTimeTable non-empty perform a sweep.
	 */
	private static long lastUpdatedTime = 0;
	/**
	 * Monitor for compound reads and writes of ipVmAgentTable together with
	 * vmAndReportingTimeTable.
	 */
	private static String lock = new String("lock");
	/**
	 * Holds reportingName:vmName keys whose reply is currently being read line by line; run
	 * consults it before taking the reader path for an agent with no recorded mode.
	 */
	public static Hashtable stuckHash = new Hashtable();
	/**
	 * 604,800,000 ms; entries idle this long are dropped by the sweep. ONE_DAY is 86,400,000 ms,
	 * the minimum gap between sweeps.
	 */
	private static final long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000L;
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
	

	// Output mode of the VM agent ("useReader" or "useStream") per reportingName:vmName
	public static Hashtable<String, String> ipVmAgentTable = new Hashtable<String, String>();

	/**
	 * Last access time per reportingName:vmName key, touched whenever the mode is read or written;
	 * the sweep in run uses it to evict stale modes.
	 */
	private static Hashtable<String, Long> vmAndReportingTimeTable = new Hashtable<String, Long>();

	/**
	 * Only one of the two input sides is created per connection, chosen by openStreams from the
	 * cached mode.
	 */
	private BufferedReader serverToClientReader = null;

	private ObjectInputStream serverToClient = null;

	private PrintWriter clientToServer = null;

	/**
	 * Supplies reportingName, VM name and IP list from which every key and log identifier in run
	 * and the helpers is built.
	 */
	public VmGuest vmg = null;
	public VsGuest vsg = null;

	/**
	 * Set by connectToInsideView; the helpers do nothing when it is false.
	 */
	public boolean isConnected = false;

	/**
	 * Set when the work finishes, is skipped by the backoff gate, or fails; main reads it after
	 * sleeping.
	 */
	public boolean isDone = false;

	/**
	 * Stays null if no attempt produced a list; holds Strings, and in RC mode possibly byte
	 * arrays.
	 */
	public ArrayList outResult = null;

	private Socket client;

	/**
	 * Treated as milliseconds: it is compared with System.currentTimeMillis differences and scaled
	 * into sleep budgets.
	 */
	public int timeout = EgMainAgent.vmAgentRequestTimeout;
	
	private String strCommand;
	
	/**
	 * Backoff window: a host:port in failedTargets is skipped until this much time passes, unless
	 * workingIps shows a success within the same window.
	 */
	public static long recheckTimeOut = com.eg.EgConfigInfo.msecPerMin * 15L;

	/**
	 * Maps lowercased reportingName:vmName to the IP address last connected to successfully.
	 */
	public static Hashtable vmNameIpTable = new Hashtable();
	
	/**
	 * host:port to the time a result was last received from it.
	 */
	public static Hashtable workingIps = new Hashtable();

	/**
	 * host:port to the time of its most recent connect, stream or read failure.
	 */
	public static Hashtable failedTargets = new Hashtable();
	
	/**
	 * Keyed by reportingName#~#vmName#~#IP list; each step removes the entry on success and stores
	 * the exception text on failure.
	 */
	public static Hashtable errorMsg =  new Hashtable();
	
	
	/**
	 * Allows six timeouts since the last startTime refresh, or eighteen for the Windows update
	 * script; with timeout 30000 that is 180000 ms, or 540000 ms for the script.
	 */
	public boolean hasToKill(){
		int maxTime = 6 * timeout;	
		long currentTime = System.currentTimeMillis();
		
		if( strCommand.toLowerCase().indexOf("vmgwinupdatetest.vbs")!=-1 ){
			maxTime = 18 * timeout;	
		}
		if(currentTime - startTime > maxTime )
			return  true;
		else
			return false;
	}
	/**
	 * Manual check: builds a thread for one command, waits 20 seconds and prints whether it
	 * finished.
	 */
	public static void main(String args[])
	{
	    VmRequestThread vt = new VmRequestThread("192.168.10.176", 60001L,"netstat /s",(VmGuest) null);
	    
	    try{
	    	Thread.sleep(20000);
	    }catch(Exception e){}
	    
	    System.out.println(vt.isDone);
	    
	}
	/**
	 * Constructor with VmGuest object
	 * 
	 * @param IPAddress
	 *            is a String ip address
	 * @param commmand
	 *            command to run on the VM agent
	 */
	public VmRequestThread(String IPAddress, long serverPort, String commmand, VmGuest vmg)
	{
		super();
		startTime =  System.currentTimeMillis();
		isRC = vmg.isRC;
		this.IPAddress = IPAddress;
		this.serverPort = (int) serverPort;
		this.strCommand = commmand;
		this.vmg = vmg;
		
		// Same host:port form as the failedTargets and workingIps keys.
		String key = IPAddress + ":" + serverPort;			 
		Long failedTime = (Long)failedTargets.get(key);

		boolean startAnew = false;
		
		// Starts when the target never failed, when its failure is older than recheckTimeOut (the
		// entry is then removed), or when a success was recorded within the window; e.g. a failure
		// 5 minutes ago with no recent success leaves the thread unstarted, isDone true and
		// outResult null.
		if(failedTime != null)
		{
		 	if( System.currentTimeMillis() - failedTime.longValue() >  recheckTimeOut )
		 	{
		 		startAnew = true;
		 		failedTargets.remove(key);
		 	}
		 	else
		 	{
		 		Long workingTime = (Long) workingIps.get(key);
		 		if ((workingTime != null) && (System.currentTimeMillis() - workingTime.longValue() <  recheckTimeOut))
		 		{
		 			startAnew = true;
		 			failedTargets.remove(key);
		 		}
		 	}
		}
		else
		{
			startAnew = true;
		}
		
		if (startAnew)
		{
		   // The thread is started from inside the constructor, so every field run reads must be
		   // assigned before this call.
		   this.start();
		}
		else
		{
		   isDone = true;
		}
	}

	
	/**
	 * int-port variant with the same backoff gate as the long-port constructor.
	 */
	public VmRequestThread(String IPAddress, int serverPort, String commmand, VmGuest vmg)
	{
		super();
		startTime =  System.currentTimeMillis();
		isRC = vmg.isRC;
		this.IPAddress = IPAddress;
		this.serverPort = serverPort;
		this.strCommand = commmand;
		this.vmg = vmg;
		
		String key = IPAddress + ":" + serverPort;			 
		Long failedTime = (Long)failedTargets.get(key);

		boolean startAnew = false;
		
		if(failedTime != null)
		{
		 	if( System.currentTimeMillis() - failedTime.longValue() >  recheckTimeOut )
		 	{
		 		startAnew = true;
		 		failedTargets.remove(key);
		 	}
		 	else
		 	{
		 		Long workingTime = (Long) workingIps.get(key);
		 		if ((workingTime != null) && (System.currentTimeMillis() - workingTime.longValue() <  recheckTimeOut))
		 		{
		 			startAnew = true;
		 			failedTargets.remove(key);
		 		}
		 	}
		}
		else
		{
			startAnew = true;
		}
		
		if (startAnew)
		{
		   this.start();
		}
		else
		{
		   isDone = true;
		}
	}
	/**
	 * Constructor with VsGuest object
	 * 
	 * @param IPAddress
	 *            is a String ip address
	 * @param commmand
	 *            command to run on the VM agent
	 */
	public VmRequestThread(String IPAddress, long serverPort, String commmand, VsGuest vsg)
	{
		super();
		startTime =  System.currentTimeMillis();
		isRC = vmg.isRC;
		this.IPAddress = IPAddress;
		this.serverPort = (int) serverPort;
		this.strCommand = commmand;
		this.vsg = vsg;
		
		// Same backoff gate as the VmGuest constructors.
		String key = IPAddress + ":" + serverPort;			 
		Long failedTime = (Long)failedTargets.get(key);

		boolean startAnew = false;
		
		if(failedTime != null)
		{
			if( System.currentTimeMillis() - failedTime.longValue() >  recheckTimeOut )
		 	{
		 		startAnew = true;
		 		failedTargets.remove(key);
		 	}
		 	else
		 	{
		 		Long workingTime = (Long) workingIps.get(key);
		 		if ((workingTime != null) && (System.currentTimeMillis() - workingTime.longValue() <  recheckTimeOut))
		 		{
		 			startAnew = true;
		 			failedTargets.remove(key);
		 		}
		 	}
		}
		else
		{
			startAnew = true;
		}
		
		if (startAnew)
		{
		   this.start();
		}
		else
		{
		   isDone = true;
		}
	}

	
	/**
	 * int-port variant of the VsGuest constructor.
	 */
	public VmRequestThread(String IPAddress, int serverPort, String commmand, VsGuest vsg)
	{
		super();
		startTime =  System.currentTimeMillis();
		isRC = vmg.isRC;
		this.IPAddress = IPAddress;
		this.serverPort = serverPort;
		this.strCommand = commmand;
		this.vsg = vsg;
		
		String key = IPAddress + ":" + serverPort;			 
		Long failedTime = (Long)failedTargets.get(key);

		boolean startAnew = false;
		
		if(failedTime != null)
		{
		 	if( System.currentTimeMillis() - failedTime.longValue() >  recheckTimeOut )
		 	{
		 		startAnew = true;
		 		failedTargets.remove(key);
		 	}
		 	else
		 	{
		 		Long workingTime = (Long) workingIps.get(key);
		 		if ((workingTime != null) && (System.currentTimeMillis() - workingTime.longValue() <  recheckTimeOut))
		 		{
		 			startAnew = true;
		 			failedTargets.remove(key);
		 		}
		 	}
		}
		else
		{
			startAnew = true;
		}
		
		if (startAnew)
		{
		   this.start();
		}
		else
		{
		   isDone = true;
		}
	}

	/**
	 * Re-evaluates the backoff gate on the new thread because other instances may have updated
	 * failedTargets or workingIps after construction.
	 */
	public void run()
	{
		startTime =  System.currentTimeMillis();

		String key = IPAddress + ":" + serverPort;			 
		Long failedTime = (Long)failedTargets.get(key);

		// Scaling timeout here widens the 0.75 × timeout read waits for the update script;
		// hasToKill applies its own multiplier to this scaled value.
		if( strCommand.toLowerCase().indexOf("vmgwinupdatetest.vbs")!=-1 ){
			timeout = 18 * timeout;	
		}
		
		
		boolean startAnew = false;
		
		if(failedTime != null)
		{
		 	if( System.currentTimeMillis() - failedTime.longValue() >  recheckTimeOut )
		 	{
		 		startAnew = true;
		 		failedTargets.remove(key);
		 	}
		 	else
		 	{
		 		Long workingTime = (Long) workingIps.get(key);
		 		if ((workingTime != null) && (System.currentTimeMillis() - workingTime.longValue() <  recheckTimeOut))
		 		{
		 			startAnew = true;
		 			failedTargets.remove(key);
		 		}
		 	}
		}
		else
		{
			startAnew = true;
		}
		
		if (!startAnew)
		{
		  isDone = true;	
		  return;
		}
		
		startTime =  System.currentTimeMillis();
		
		try
		{
			// just in case our request goes wrong, try 3 times.
			for(int i=0; i < 3; i++)
			{
				// Gate re-checked per attempt: a failed receive writes failedTargets, so a retry
				// only proceeds if workingIps holds a success from within recheckTimeOut.
				failedTime = (Long)failedTargets.get(key);
				startAnew = false;
				if (failedTime != null)
				{
				 	if( System.currentTimeMillis() - failedTime.longValue() >  recheckTimeOut )
				 	{
				 		startAnew = true;
				 		failedTargets.remove(key);
				 	}
				 	else
				 	{
				 		Long workingTime = (Long)workingIps.get(key);
				 		if ((workingTime != null) && (System.currentTimeMillis() - workingTime.longValue() <  recheckTimeOut))
				 		{
				 			startAnew = true;
				 			failedTargets.remove(key);
				 		}
				 	}
				}
				else
				{
					startAnew = true;
				}

				if (!startAnew)
				{
					isDone = true;
					return;
				}
				
				startTime =  System.currentTimeMillis();
				
				// time to remove cached value of ipVmAgentTable... clear it up
				// one day
				if (((System.currentTimeMillis() - lastUpdatedTime) > ONE_DAY) && (vmAndReportingTimeTable.size() > 0))
				{
					lastUpdatedTime = System.currentTimeMillis();
					
					boolean toRemove = false;
					// Copy of the values sorted ascending, so element 0 is the oldest access; the
					// full scan below runs only if that oldest entry is at least SEVEN_DAYS old.
					List<Long> times = new ArrayList<Long>(vmAndReportingTimeTable.values());
					Collections.sort(times);
					Long lastAccessTime = (Long) times.get(0);
					long currentTime = System.currentTimeMillis();

					
					if(lastAccessTime!=null){
						long timeDiff = currentTime - lastAccessTime;
						
						if (timeDiff > 0 && timeDiff >= SEVEN_DAYS )
						{
							toRemove = true;
						}
					}
					
					if (toRemove)
					{
						synchronized(lock)
						{
							// Keys are collected first and removed after the loop so the keySet
							// iterator is not invalidated by removals; a key with no recorded time
							// gets foundTime 0 and is kept.
							ArrayList keyArr = new ArrayList();
							Iterator<String> iter2 = ipVmAgentTable.keySet().iterator();
							while (iter2.hasNext())
							{
								String vmAgentName = (String) iter2.next();
								Long timeSpent = (Long) vmAndReportingTimeTable.get(vmAgentName);
								long foundTime = 0;
								if (timeSpent != null)
								{
									long timeL = ((Long) timeSpent).longValue();
									foundTime = System.currentTimeMillis() - timeL;
								}
								if (foundTime >= SEVEN_DAYS)
								{
									keyArr.add(vmAgentName);
								}
							}
							for (int i1 = 0; i1 < keyArr.size(); i1++)
							{
								vmAndReportingTimeTable.remove(keyArr.get(i1));
								ipVmAgentTable.remove(keyArr.get(i1));
							}
							keyArr.clear();
						}

					}

					lastUpdatedTime = System.currentTimeMillis();
				}

				// Composite identifier in the same reportingName#~#vmName#~#IPs format used as the
				// errorMsg key.
				String myvar = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();
				
				if (isDebugEnabled)
				{
				 System.out.println("[VmRequestThread] To connect to Inside View of " + myvar + " " + new Date());
				}
				
				myvar = connectToInsideView();
				if (isDebugEnabled)
				{
				 System.out.println("[VmRequestThread] After connect to Inside View of " + myvar + " " + new Date());
				}

				startTime =  System.currentTimeMillis();
				
				// connectToInsideView has already recorded the failure and the error, so the loop
				// simply ends.
				if (!isConnected)
				{
					isDone = true;
					
					if (isDebugEnabled)
					{
					 System.out.println("[VmRequestThread] not connected to Inside View - done for myvar " + myvar + " " + new Date());
					}
				  
				  closeAll();
				  break;
				}
				else
				{
				  startTime =  System.currentTimeMillis();
				  if (isDebugEnabled)
				  {				
				    System.out.println("[VmRequestThread] to open streams myvar " + myvar + " " + new Date());
				  }
				  
				  // Stream setup failure marks the target down and ends all attempts.
				  if (!openStreams())
				  {
					// to show that this target is down
				    isDone = true;
				    failedTargets.put(IPAddress + ":" + serverPort, new Long(System.currentTimeMillis()));
				    
				    closeAll();
				    break;
				  }
				}
			
				if (isDebugEnabled)
				{
				 System.out.println("[VmRequestThread] After open streams myvar " + myvar + " " + new Date());
				}
				
				startTime =  System.currentTimeMillis();
								
				sendCommand(strCommand);
				
				if (isDebugEnabled)
				{
				 System.out.println("[VmRequestThread] After send command " + strCommand + " to myvar " + myvar + " " + new Date());
				}
				
				startTime =  System.currentTimeMillis();
								
				// Mode-cache key; reading it under lock also refreshes its access time so the
				// sweep keeps it.
				String key2 = (vmg.reportingName + ":" + vmg.getVmName()).trim();
				String vmAgentVersion = null;
				Object lockObj = null;
				
				synchronized (lock)
				{
					vmAgentVersion = (String) ipVmAgentTable.get(key2);
					vmAndReportingTimeTable.put(key2, System.currentTimeMillis());
				}

				if (isDebugEnabled)
				{
				 System.out.println("[VmRequestThread] vmAgentVersion is " + vmAgentVersion + " for myvar " + myvar + " " + new Date());
				}
				
				// Chooses text reading when the agent's mode is unknown or recorded as useReader;
				// otherwise the reply is read as a serialized object.
				if (vmAgentVersion == null && !stuckHash.containsKey(key2) || vmAgentVersion.equals("useReader"))
				{
				  // first use reader
					stuckHash.put(key2, key2);
					outResult = receiveOutputUsingReader();
					stuckHash.remove(key2);

				  // A null result means the reader either saw an object reply and switched the
				  // mode to useStream or hit an error; if the mode is no longer useReader, the
				  // text connection has already consumed the reply, so a fresh socket is opened,
				  // openStreams now builds an ObjectInputStream, and the command is sent again.
				  if (outResult == null)
				  {
					String tempVmAgentVersion;
					synchronized(lock)
					{
					tempVmAgentVersion = (String) ipVmAgentTable.get(key2);
					vmAndReportingTimeTable.put(key2, System.currentTimeMillis());
					}
					if (isDebugEnabled)
					{
					 System.out.println("[VmRequestThread] vmAgentVersion changed to " + tempVmAgentVersion + " for myvar " + myvar + " " + new Date());  
					}
					if(tempVmAgentVersion != null && !tempVmAgentVersion.equals("useReader"))
					{
						closeAll();

						myvar = connectToInsideView();
						if (isDebugEnabled)
						{
						 System.out.println("[VmRequestThread] after 2nd connect to inside view for myvar " + myvar + " " + new Date());
						}
						
						if (!isConnected)
						{
						  isDone = true;
						  closeAll();
						  break;
						}
						else
						{
						  if (openStreams())
						  {
							if (isDebugEnabled)
							{
						     System.out.println("[VmRequestThread] after 2nd openStreams for myvar " + myvar + " " + new Date());
							}
						  	sendCommand(strCommand);
						  	outResult = receiveOutput(); 
						  }						
						}					
					}
				  }
				}
				else
				{
				  if (isDebugEnabled)
				  {
				  System.out.println("[VmRequestThread] receiving object output for myvar " + myvar + " " + new Date());
				  }
										
				  outResult = receiveOutput();
				}

				startTime =  System.currentTimeMillis();
				
				// Each attempt releases its socket before deciding whether to retry.
				closeAll();
				
				startTime =  System.currentTimeMillis();
				
				
				
				// Recording success in workingIps lets later gate checks pass even while a recent
				// failure is on record.
				if (outResult != null)
				{
					isDone = true;
					workingIps.put(IPAddress + ":" + serverPort, new Long(System.currentTimeMillis()));
					// to show that this target is working.
					break;
				}
				
				try
				{
					// Pause after attempt i is 1000 × i ms: 0, then 1000, then 2000.
					Thread.currentThread().sleep(1000 * i);
				}
				catch (Exception e)
				{}
			}			
		}
		catch (Exception e)
		{
			// Any unexpected exception marks the target down, ends the attempts and still releases
			// the socket.
			failedTargets.put(IPAddress + ":" + serverPort, new Long(System.currentTimeMillis()));
			// to show that this target is down
			isDone = true;
			try
			{
				closeAll();			
			}catch(Exception exc){}
		}
		isDone = true;
	}

	/**
	 * Opens the TCP connection, records the VM-to-IP mapping, and returns the composite identifier
	 * that run uses in its trace messages.
	 */
	private String connectToInsideView()
	{
		String vmName = vmg.getVmName();
		String myVar = vmg.reportingName + "#~#" + vmName.trim() + "#~#" + vmg.getIpAddresses();
		String reportName = vmg.reportingName;
		try
		{
			int readTimeout = timeout / 2;
			if(readTimeout < 1000)
				readTimeout = 1000;

			client = new Socket(IPAddress, serverPort);
			// no read timeout on the socket
			client.setSoTimeout(0);
			
			errorMsg.remove(myVar);
			
			// The mapping is stored only when name, reporting name and IP are all present; its key
			// is lowercased, unlike the mode-cache key.
			if ((reportName != null) && (vmName != null) && (vmName.length() > 0) && (IPAddress != null))
			{
				String vmInfo[] = vmName.split(" ");
				String key = (reportName + ":" + vmName).toLowerCase();
				if (isDebugEnabled)
				{
					System.out.println("[VmRequestThread] key  is " + key);
				}

				vmNameIpTable.put(key, IPAddress);
			}

			this.isConnected = true;

			if (isDebugEnabled)
			{
				System.out.println("[VmRequestThread] isConnected is " + isConnected + " to " + myVar);
			}

		}
		catch (Exception ex1)
		{
			if (isDebugEnabled)
			{
				ex1.printStackTrace();
			}
			System.err.println("[VmRequestThread] Error connecting to " + IPAddress + " of " + myVar + " at " + new Date() + " " + ex1.toString());
			
			errorMsg.put(myVar, ex1.toString());
			
			this.isConnected = false;
			failedTargets.put(IPAddress + ":" + serverPort, new Long(System.currentTimeMillis()));
			// to show that this target is down
		}
		return myVar;
	}

	/**
	 * Creates a UTF-8 writer, then an input side chosen from the cached mode: a text reader when
	 * the mode is absent or useReader, otherwise an ObjectInputStream. Returns false on any
	 * exception or if not connected.
	 */
	private boolean openStreams()
	{
		String myVar = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();

		try
		{
			if (isConnected == false)
			{
				return false;
			}

			clientToServer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8")));
			String key = (vmg.reportingName + ":" + vmg.getVmName()).trim();
			String vmAgentVersion = null;
			Object lockObj = null;
			synchronized (lock)
			{
				vmAgentVersion = (String) ipVmAgentTable.get(key);
				vmAndReportingTimeTable.put(key, System.currentTimeMillis());
			}

			clientToServer.flush();

			/**
			 * Check if vm agent is updated and if yes, use the object stream
			 * else use the reader
			 */
			if (vmAgentVersion == null || vmAgentVersion.equals("useReader"))
			{
				serverToClientReader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			}
			else
			{
				// Constructing an ObjectInputStream reads the stream header from the socket, so
				// this blocks until the agent sends it.
				serverToClient = new ObjectInputStream(client.getInputStream())
				{
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						String name = desc.getName();
						// Only String, ArrayList and byte[] (the JVM name "[B") may be
						// deserialized; any other class makes readObject throw
						// InvalidClassException.
						if (!name.equals("java.lang.String") && !name.equals("java.util.ArrayList") && !name.equals("[B"))
						{
							throw new InvalidClassException(name, "Unexpected class in VM agent response");
						}
						return super.resolveClass(desc);
					}

					// Proxy classes are rejected outright.
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
					{
						throw new InvalidClassException("Proxy", "Unexpected class in VM agent response");
					}
				};
			}

			errorMsg.remove(myVar);
		}
		catch (Exception e)
		{
			System.out.println("[VmRequestThread] error happened for command " + strCommand);
			if (isDebugEnabled)
			{
				e.printStackTrace();
			}
			errorMsg.put(myVar, e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Sends one line: the header, the encrypted IP, a colon, and the command in double quotes,
	 * e.g. ":\"netstat /s\"" after the IP; the whole line is re-encrypted when
	 * VmInfo.isToEncryptVmAgentData is set. Errors only update errorMsg, so run goes on to read
	 * anyway.
	 */
	private void sendCommand(String command)
	{
		String myVar = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();

		try
		{
			if (isConnected)
			{
				String tmp = "\"" + command + "\"";
				tmp = messageHeader + EgCrypt.encrypt(IPAddress) + ":" + tmp;
				if (VmInfo.isToEncryptVmAgentData)
				{
					tmp = EgCrypt.oldencrypt(tmp);
				}
				clientToServer.println(tmp);
				clientToServer.flush();
				
				errorMsg.remove(myVar);
			}
		}
		catch (Exception e)
		{
			errorMsg.put(myVar, e.toString());
		}
	}

	/**
	 * Returns the filtered reply lines, null when the agent turns out to send objects or the read
	 * fails, and an empty list when not connected (which run counts as a result).
	 */
	private ArrayList receiveOutputUsingReader()
	{
		ArrayList outputAL = new ArrayList();

		String myVar = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();

		if (isConnected)
		{
			String tmp;
			try
			{
				ArrayList inputAL = new ArrayList();
				Object lockObj = null;
				long sleepTime = 10;
				long totalSleepTime = 0;
				// Waits for the first data in 10 ms polls up to 0.75 × timeout, e.g. 15000 ms for
				// timeout 20000; readLine then runs regardless and blocks until end of stream
				// because the socket has no read timeout.
				long eachRoundSleepTime = (long)((double)timeout * (double)0.75);
				while (!serverToClientReader.ready() && (totalSleepTime < eachRoundSleepTime))
				{
					try
					{
						Thread.currentThread().sleep(sleepTime);
					}
					catch (Exception e)
					{}
					totalSleepTime = totalSleepTime + sleepTime;
				}
				while ((tmp = serverToClientReader.readLine()) != null)
				{
					tmp = EgCrypt.decrypt(tmp);
					
					// A decrypted line naming java.util.ArrayList means the agent is sending
					// serialized objects; the mode switches to useStream and null tells run to
					// reconnect.
					if(tmp.indexOf("java.util.ArrayList") > -1)
					{
						String key = (vmg.reportingName + ":" + vmg.getVmName()).trim();

						synchronized (lock)
						{
							ipVmAgentTable.put(key, "useStream");
							vmAndReportingTimeTable.put(key, System.currentTimeMillis());
						}
						
						return null;
						
					}
					else
					{
					 String key = (vmg.reportingName + ":" + vmg.getVmName()).trim();
					 synchronized (lock)
					 {
						ipVmAgentTable.put(key, "useReader");
						vmAndReportingTimeTable.put(key, System.currentTimeMillis());
					 }
					}
					
					if (tmp.startsWith("Not Authenticated"))
					{
						break;
					}
					
					// Substring matches, so any line containing "Ok" is dropped, not only an exact
					// "Ok".
					if ((tmp.indexOf("Microsoft Corp") >= 0) || (tmp.indexOf("Script Host") >= 0) || (tmp.indexOf("Ok") >= 0) || (tmp.indexOf("EgDone") >= 0) || (tmp.trim().length() == 0))
					{

						continue;
					}
					// "Failed" and access-denied lines end the read; lines gathered before them
					// are still returned.
					if (tmp.equalsIgnoreCase("Failed") || (tmp.indexOf("Access is denied") >= 0))
					{
						break;
					}

					inputAL.add(tmp);
				}
					
				errorMsg.remove(myVar);
				
				outputAL = inputAL;

			}
			catch (Exception e)
			{
				errorMsg.put(myVar, e.toString());
				System.err.println("Can't connect to " + IPAddress + " and the command is " + strCommand + " " + "TIMEOUT " + timeout + " date " + new Date());
				// to show that this target is down
				failedTargets.put(IPAddress + ":" + serverPort, new Long(System.currentTimeMillis()));
				return null;
			}
		}
		return outputAL;
	}

	/**
	 * Reads a single object on a helper thread while this thread polls obj every 10 ms for up to
	 * 0.75 × timeout; if nothing arrives, no branch matches and an empty list is returned.
	 */
	private ArrayList receiveOutput()
	{
		ArrayList outputAL = new ArrayList();
		String myVar = vmg.reportingName + "#~#" + vmg.getVmName().trim() + "#~#" + vmg.getIpAddresses();

		if (isConnected)
		{

			try
			{
				long sleepTime = 10;
				long totalSleepTime = 0;
				long eachRoundSleepTime = (long)((double)timeout * (double)0.75);

				Thread tRead = new Thread(new Runnable()
				{
						public void run()
						{
							try
							{
								obj = serverToClient.readObject();
								if (obj == null)
								{
									// A null object is replaced with the encrypted word "Failed"
									// so the poll loop sees a reply; the non-RC branch drops it
									// after decrypting.
									obj = EgCrypt.oldencrypt("Failed");
								}
								if (isDebugEnabled)
								{
									System.out.println("[VmRequestThread] obj is " + obj);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								System.out.println("Error in read object");
							}
						}
					});
				
				tRead.start();
				
				while (obj == null && totalSleepTime < eachRoundSleepTime)
				{
					try
					{
						Thread.currentThread().sleep(sleepTime);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					totalSleepTime = totalSleepTime + sleepTime;
				}

				if (this.isRC)
				{
					if (obj instanceof java.lang.String)
					{
						outputAL.add(EgCrypt.decrypt((String) obj));
					}
					else if (obj instanceof ArrayList)
					{
						// RC replies are a two-element list of stdout and stderr lists; any stderr
						// lines produce "Failed" followed by those lines, otherwise the trimmed
						// stdout minus banner, #EG_SCRIPT and blank lines.
						ArrayList alOutput = (ArrayList) ((ArrayList) obj).get(0);
						ArrayList alError = (ArrayList) ((ArrayList) obj).get(1);
						int size = alError.size();
						if (size > 0)
						{
							outputAL.add("Failed");
							for (int i = 0; i < size; i++)
							{
								outputAL.add(alError.get(i));
							}
						}
						else
						{
							for (int i = 0; i < alOutput.size(); i++)
							{
								String tmp = (String) alOutput.get(i);
								tmp = tmp.trim();
								if (tmp.startsWith("Microsoft (R)") || tmp.startsWith("Copyright (C)") || tmp.startsWith("#EG_SCRIPT") || tmp.length() == 0)
								{
									continue;
								}
								outputAL.add(tmp);
							}
						}
					}
					else if (obj instanceof byte[])
					{
						// Raw bytes are passed through, so outResult may contain byte arrays in RC
						// mode.
						outputAL.add((byte[])obj);
					}
				}
				else
				{
					if (obj instanceof java.lang.String)
					{
						String tmp = EgCrypt.decrypt((String) obj);

						if (!tmp.equals("Failed"))
						{
							outputAL.add(tmp);
						}
					}
					else if (obj instanceof ArrayList)
					{
						// Non-RC replies use only the first list and apply the same filters as the
						// text reader, ending at Not Authenticated or access-denied lines.
						ArrayList inputAL = (ArrayList) ((ArrayList) obj).get(0);

						for (int i = 0; i < inputAL.size(); i++)
						{
							String tmp = (String) inputAL.get(i);
							if (tmp.startsWith("Not Authenticated"))
							{
								break;
							}
							if ((tmp.indexOf("Microsoft Corp") >= 0) || (tmp.indexOf("Script Host") >= 0) || (tmp.indexOf("Ok") >= 0) || (tmp.indexOf("EgDone") >= 0) || (tmp.trim().length() == 0))
							{
								continue;
							}
							if (tmp.indexOf("Access is denied") >= 0)
							{
								break;
							}
							outputAL.add(tmp);
						}
					}
				}
				errorMsg.remove(myVar);
				
				if (isDebugEnabled)
				{
				System.out.println("[VmRequestThread] final output is " + outputAL);
				}
			}
			catch (Exception e)
			{
				errorMsg.put(myVar, e.toString());
				System.err.println("Can't connect to " + IPAddress + " and the command is " + strCommand + " " + "TIMEOUT " + timeout + " date " + new Date());
				// to show that this target is down
				failedTargets.put(IPAddress + ":" + serverPort, new Long(System.currentTimeMillis()));
				return null;
			}
		}
		return outputAL;
	}

	/**
	 * Closes each resource in its own try so one failure does not skip the rest; fields are not
	 * cleared, so a second call just closes them again.
	 */
	private void closeAll() throws Exception
	{
		if (clientToServer != null)
		{
			try
			{
				clientToServer.close();
			}
			catch (Exception e)
			{}
		}
		if (serverToClient != null)
		{
			try
			{
				serverToClient.close();
			}
			catch (Exception e)
			{}
		}
		if (client != null)
		{
			try
			{
				client.close();
			}
			catch (Exception e)
			{}
		}
		if (serverToClientReader != null)
		{
			try
			{
				serverToClientReader.close();
			}
			catch (Exception e)
			{}
		}
	}
}
