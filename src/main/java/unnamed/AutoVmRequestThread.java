/*
 * Runs one command on a remote agent over a TCP socket, on its own thread, and stores the output
 * lines in static tables that all instances share. run() marks the key busy, connects, opens
 * streams, sends the command, and then reads the answer. The answer is read either as a serialized
 * object or as text lines, depending on the agent type that VmRequestThread.ipVmAgentTable records
 * for the guest. At the end it stores the result, or an empty list, with its completion time under
 * hashKey and clears the busy mark, all under the shared lock. Callers poll isDone and
 * threadStatus and read ht_CmdOutputs; removeVmFromHash drops a stored result.
 */
package unnamed;

import com.eg.EgCrypt;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class AutoVmRequestThread extends Thread
{
	/**
	 * Reset at each stage of run(), so it holds the time the current stage began.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * When true, stack traces and progress messages are printed, including each polling step in
	 * receiveOutput.
	 */
	private boolean isDebugEnabled = true; 

	private int serverPort = 60001;
	/**
	 * Prefix of every command line sent to the agent, placed before the encrypted address.
	 */
	private String messageHeader = "eGurkha:";
	public String IPAddress = null;
	private String command = "";
	/**
	 * Written by the reader thread in receiveOutput; the polling loop there waits for it to become
	 * non-null.
	 */
	Object obj = null;
	
	private static long lastUpdatedTime = 0;
	
	/**
	 * A static object, so every instance synchronizes on the same monitor when it touches the
	 * three static tables.
	 */
	private static String lock = new String("lock");
	
	private static final long SEVEN_DAYS = 7 * 24 * 60 * 60 * 1000L;
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
	

	private BufferedReader serverToClientReader = null;
	

	private ObjectInputStream serverToClient = null;
	private PrintWriter clientToServer = null;

    public VmGuest vmg = null;
    
    public VsGuest vsg = null;
	
	public boolean isConnected = false;
	public boolean isDone = false;
	/**
	 * Lines collected from the agent; run() replaces null with an empty list before storing it.
	 */
	public ArrayList outResult = null;
	
	private Socket client;
	/**
	 * Ten minutes in milliseconds; both receive methods wait at most 0.75 of it, which is 450000
	 * ms.
	 */
	public long timeout = 10 * 60 * 1000;
	private String strCommand;

    public static long recheckTimeOut = com.eg.EgConfigInfo.msecPerMin * 15;

    /**
     * Keys of commands now in progress, each mapped to Boolean true; a second thread with the same
     * key returns without doing anything.
     */
    public static Hashtable al_RunningStateVms = new Hashtable();
	/**
	 * Last output list per key, paired with its completion time in ht_CmdOutputsUpdatedTime.
	 */
	public static Hashtable ht_CmdOutputs = new Hashtable();
	public static Hashtable ht_CmdOutputsUpdatedTime = new Hashtable();
	
	/**
	 * Moves from "started" to "running", may be set to "failed" by receiveOutput, and is set to
	 * "completed" last in run().
	 */
	private String threadStatus = "started";
	private String hashKey = "";
	
    /**
     * Builds one instance with no guest and does not start it, waits 20 seconds, and prints
     * isDone, which is still false because run() has not executed.
     */
    public static void main(String[] args)
    {
    	AutoVmRequestThread atr = new AutoVmRequestThread("192.168.10.176", 60001, "netstat /s", null, "192.168.10.176#sep#AutoDiskSpace");
    	
    	try {
			Thread.sleep(20000);
		} catch (Exception e) {
		}
    	
    	System.out.println(atr.isDone);
    }

    public String getThreadStatus()
    {
    	return threadStatus;
    }
    
    /**
     * Holds the lock so that a removal cannot interleave with run()'s final store of output and
     * time.
     */
    public static void removeVmFromHash(String key)
    {
		synchronized (lock) 
		{
    		if(ht_CmdOutputs.containsKey(key))
    		{
    			ht_CmdOutputs.remove(key);
    		}
    		if(ht_CmdOutputsUpdatedTime.containsKey(key))
    		{
    			ht_CmdOutputsUpdatedTime.remove(key);
    		}
		}
    }
    
    /**
     * Creates a thread that sends a command to the agent at the given address and port
     * and collects its output under the given key.
     *
     * @param IPAddressToConnect
     * @param port
     * @param strCommand
     * @param vmg
     * @param nameKey
     */
    public AutoVmRequestThread(String IPAddressToConnect, long port, String strCommand, VmGuest vmg, String nameKey)
    {
    	// Only records the target; the caller must call start() to run the command. The port is
    	// narrowed to int.
    	startTime = System.currentTimeMillis();

    	IPAddress = IPAddressToConnect;
    	serverPort = (int) port;
    	this.strCommand = strCommand;
    	this.vmg = vmg;
    	this.hashKey = nameKey;
		String endToTest = IPAddress + ":" + port;
    }
	
	/* 
	 * The entry point to a Thread
	 * Overriding run method of Thread class 
	 */
    public void run()
    {
    	startTime = System.currentTimeMillis();
    	threadStatus = "running";
    	
    	// vmg is dereferenced for the message, so a guest must always be supplied.
    	if(al_RunningStateVms.containsKey(hashKey))
		{
			System.out.println(new Date() + " " + "[AutoVmRequestThread] already running for vm ="+vmg.getVmName()+" ip "+IPAddress+" command ="+strCommand);
			return;
		}
    	
		try
		{
    		synchronized (lock) 
    		{
    			// The busy mark is set before connecting, so overlapping requests for the same key
    			// are turned away while this one works.
    			al_RunningStateVms.put(hashKey, new Boolean(true));
			}

    		connectToInsideView();
    		// After a failed connect, openStreams returns false, so control goes to the else
    		// branch below.
    		if(!isConnected)
    		{
    			isDone = true;
    			closeAll();
    		}
   		
    		if (openStreams())
    		{
    			startTime = System.currentTimeMillis();
    			
    			sendCommand(strCommand);
    			
    			startTime = System.currentTimeMillis();
    			
    			// The key "reportingName:vmName", trimmed, matches the ipVmAgentTable lookup in
    			// openStreams, so reading uses the stream that openStreams opened.
    			String key=vmg.reportingName+":"+vmg.getVmName();

    			key=key.trim();
    			
    			String agent=(String)VmRequestThread.ipVmAgentTable.get(key);
    			
    			// A null type or "useReader" selects the text reader; any other type selects the
    			// object stream.
    			if(agent!=null && !agent.equals("useReader"))
    			{
    				outResult = receiveOutput();
    			}
    			else
    			{
    				outResult = receiveOutputUsingReader();
    				
    				// A null result means the reader path threw. The table is read again, and if
    				// it now names an object-stream agent, the command is sent again on a new
    				// connection and read as an object.
    				if(outResult==null)
    				{
    					agent=(String)VmRequestThread.ipVmAgentTable.get(key);
    					
    	    			if(agent!=null && !agent.equals("useReader"))
    	    			{
    	    				closeAll();
    	    				
    	    				connectToInsideView();
    	    		    	if(!isConnected)
    	    		    	{
    	    		    		isDone = true;
    	    		    		closeAll();
    	    		    	}
    	    		   		
    	    		    	if (openStreams())
    	    		    	{
    	    		    		sendCommand(strCommand);
    	    		    		outResult = receiveOutput();
    	    		    	}    	    				
    	    			}
    				}
    			}    			
    		
    			startTime = System.currentTimeMillis();
    			
    			closeAll();
    			
    			startTime = System.currentTimeMillis();
    			
    			if (outResult != null )
    			{
    				isDone = true;
    			}
    		}
    		else
    		{
    			isDone = true;
    			closeAll();
    		}
		} 
		catch (Exception e)
		{
			isDone  = true ;
			try
			{
				closeAll();
			}
			catch(Exception ex){}
		}

		isDone = true;
		threadStatus = "completed";

		long completedTime = System.currentTimeMillis();
		

		// Keeps ht_CmdOutputs free of null values for finished keys.
		if(outResult == null)
		{
			outResult = new ArrayList();
		}

 		// The result, its time and the removal of the busy mark change together, so a reader of
 		// the tables never sees the key free without its output.
 		synchronized (lock) 
		{
     	    ht_CmdOutputs.put(hashKey, outResult);
     	    ht_CmdOutputsUpdatedTime.put(hashKey, new Long(completedTime));
    	    al_RunningStateVms.remove(hashKey);
		}
    }

	private void connectToInsideView()
	{
		try
		{
			// A timeout of 0 makes reads block without limit; the receive methods bound their own
			// waiting.
			int soTimeout = 0;
			client = new Socket(IPAddress, serverPort);
			client.setSoTimeout(soTimeout);
			isConnected = true;
		}
		catch (Exception ex)	
		{
			if (isDebugEnabled) ex.printStackTrace();
			System.err.println(" AutoVmRequestThread Error connecting to " + IPAddress + " at " + new Date() + " " + ex.toString());
			isConnected = false;
    	}
   }

    /**
     * Opens the writer to the agent and, depending on the agent type, either an object
     * stream or a line reader for its answer.
     * 
     * @return true if the streams were opened
     */
    private boolean openStreams()
    {
	    try
	    {
    		if (!isConnected)
    			return false;

    		// The writer is created first and encodes in UTF-8; the input side follows the same
    		// agent-type rule as run().
    		clientToServer = new PrintWriter(
    		new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8")));
 					
    		String key=vmg.reportingName+":"+vmg.getVmName();
					
			key=key.trim();
			
			String agent=(String)VmRequestThread.ipVmAgentTable.get(key);
			
			if(agent!=null && !agent.equals("useReader"))
			{
				serverToClient = openObjectStream();
			}
			else
			{
				serverToClientReader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			}

			
			return true;
	    }
	    catch (Exception ex)
	    {
    		System.out.println("AutoVmRequestThread error happened for command "+strCommand);
		    if (isDebugEnabled) ex.printStackTrace();
		    return false;
	    }
    }
    
    /**
     * Opens an object stream on the agent socket that accepts only the types the agent answers with.
     */
    private ObjectInputStream openObjectStream() throws IOException
    {
    	ObjectInputStream in = new ObjectInputStream(client.getInputStream());
    	// Deserialization accepts only ArrayList and String and rejects every other class through
    	// the closing "!*".
    	in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.String;!*"));
    	return in;
    }
    
    /**
     * Takes a String as parameter and sends the String (which is a command to be run on remote host)
     * to the remote host through the socket
     * 
     * @param commandText
     *            - the command on server machine
     */
    private void sendCommand(String commandText)
    {
    	try
    	{
    		if (isConnected)
    		{
    			// Wire format: header + EgCrypt.encrypt(IPAddress) + ":" + the quoted command, so
    			// netstat /s is sent as ...:"netstat /s". The whole line is then passed through
    			// oldencrypt when VmInfo.isToEncryptVmAgentData is set.
    			commandText = "\"" + commandText + "\"";
    			
    			commandText = messageHeader + EgCrypt.encrypt(IPAddress) + ":" + commandText;
    			
    			if(VmInfo.isToEncryptVmAgentData)
    				commandText=EgCrypt.oldencrypt(commandText);
    	    	
    			clientToServer.println(commandText);

    			// println only buffers; the flush puts the line on the socket before any read
    			// starts.
    			clientToServer.flush();
    		}
    	}
    	catch(Exception e)
    	{
    		// Errors are only printed; the caller still goes on to read a reply.
    		e.printStackTrace();
	    }
    }
    
    /**
     * Receives the output from the agent line by line using the reader.
     * 
     * @return outputList: the decrypted output lines, or null on error
     */
    
    private ArrayList receiveOutputUsingReader()
    {
    	ArrayList outputList = new ArrayList();
    	if (isConnected)
    	{
    		try
    		{
    			String key=vmg.reportingName+":"+vmg.getVmName();
    			String line = "";
       			
       			key=key.trim();

       			long buffReadTotalTimeWaited = 0;
           		long buffReadTimeout = 0;
           		long smallTimeout = 10;
           		
           		// With the default timeout this is 450000 ms, polled in 10 ms steps, so up to
           		// 45000 sleeps.
           		buffReadTimeout = (long)(0.75 * timeout);
           		
           		// wait for data, at most three quarters of the timeout
           		while(!serverToClientReader.ready())
           		{
           			if(buffReadTotalTimeWaited >= buffReadTimeout)
  					{
  						line = null;
  						break;
  					}
           			
  					try
  					{
  						Thread.currentThread().sleep(smallTimeout);
  					}
  					catch(Exception e){}
  					
  					buffReadTotalTimeWaited += smallTimeout;
           		}

           		// Reads until the agent closes the stream; each line is decrypted before it is
           		// tested.
           		while((line = serverToClientReader.readLine()) != null)
           		{
		    		String decryptedString = EgCrypt.decrypt(line);
		    		// A line that names java.util.ArrayList means the agent answers with a
		    		// serialized object, so the same socket is reread as an object stream.
		    		if(decryptedString.indexOf("java.util.ArrayList") > -1)
		    		{
		    			key=key.trim();

		    			// the agent sends a serialized object instead of text lines
		    			serverToClient = openObjectStream();
		    			return receiveOutput();    			
					}
		    		else
		    		{
				    	// "Not Authenticated", "Failed" in any case, or "Access is denied" stops
				    	// reading and keeps the lines gathered so far. Banner, acknowledgement,
				    	// done-marker and blank lines are skipped. The tests are substring
				    	// matches, so a line such as "Ok: 3 items" is dropped as well.
				    	if(decryptedString.startsWith("Not Authenticated"))
				    	{
				    		break;
				    	}
				    	else if(decryptedString.indexOf("Microsoft Corp") >= 0)
				    	{
				    		//Don't process
				    	}
				    	else if(decryptedString.indexOf("Script Host") >= 0)
				    	{
				    		//Don't process
				    	}
				    	else if(decryptedString.indexOf("Ok") >= 0)
				    	{
				    		//Don't process
				    	}
				    	else if(decryptedString.indexOf("EgDone") >= 0)
				    	{
				    		//Don't process
				    	}
				    	else if(decryptedString.trim().length() == 0)
				    	{
				    		//Don't process
				    	}
				    	else if(decryptedString.equalsIgnoreCase("Failed") || decryptedString.indexOf("Access is denied") >= 0)
				    	{
				    		break;
				    	}
				    	else
				    	{
				    		outputList.add(decryptedString);
				    	}
           			}
           	 }
		   	System.out.println(vmg.getVmName()+ " AutoVmRequestThread receve output end ");
    		}
    		
    		catch(Exception e)
    		{
    			System.err.println(" AutoVmRequestThread Can't connect to " + IPAddress +" and the command is "+strCommand+" TIMEOUT "+timeout+" date "+new Date());
    			// null signals failure; run() uses it to decide whether to retry with an object
    			// stream.
    			return null;
    		}
    	}
    	// Returns an empty list, not null, when no connection exists.
    	return outputList;
    }
    
    /**
	 * Getback the ArrayList which is result of all the commands run on the remote host during 
	 * the test run. Reterurns null if it fails to get the data.
	 * 
	 * @return the ArrayList retrieved after running the command or a null if fails
	 */
	
	private ArrayList receiveOutput()
	{
		ArrayList outputList = new ArrayList();
		
		if (isConnected)
		{
			try
			{
		  		long buffReadTotalTimeWaited = 0;
		  		long buffReadTimeout = 0;
		  			  		
		  		long smallTimeout = 10;
		  		
		  		
			
		  		// Same 450000 ms bound as the reader path, polled every 10 ms.
		  		buffReadTimeout = (long)(0.75 * timeout);
		  		
		  		// readObject blocks, so it runs on a helper thread and this thread can give up
		  		// after the bound. The helper stays blocked until closeAll closes the socket.
		  		Thread t=new Thread(new Runnable() {
		  			
		  			public void run()
		  			{
		  				try
		  				{
		  					obj = serverToClient.readObject();
		  					
		  					if(obj == null){
		  						// A null object is replaced by a String so the polling loop stops
		  						// waiting; it is then handled by the String branch.
		  						obj =EgCrypt.oldencrypt("Failed");
		  					}
		  					if(isDebugEnabled)
		  						System.out.println("obj is " + obj);
		  				
		  				}catch(Exception e)
		  				{
		  					e.printStackTrace();
		  					System.out.println("Error in read object");
		  				}
	  				
		  			}
		  			
		  		});
		  		
		  		t.start();
		  		
		  		while(obj == null)
		  		{
		  			if(isDebugEnabled){
		  				System.out.println(vmg.getVmName()+" AutoVmRequestThread buffReadTotalTimeWaited is "+buffReadTotalTimeWaited);
		  				System.out.println(vmg.getVmName()+" AutoVmRequestThread buffReadTimeout is "+buffReadTimeout);
		  			}
		  			
		  			if(buffReadTotalTimeWaited >= buffReadTimeout)
		  			{
		  				break;
		  			}
		  			
		  			try
		  			{
		  				Thread.currentThread().sleep(smallTimeout);
		  			}
		  			catch(Exception e){e.printStackTrace();}
		  			
		  			buffReadTotalTimeWaited += smallTimeout;
		  		}

				// After a timeout, obj is still null, no branch matches, and an empty list is
				// returned, so run() does not retry.
				if(obj instanceof String){
					outputList.add(EgCrypt.decrypt((String) obj));
				}
				
				
				else if(obj instanceof ArrayList)
				{
// if anything cmd is failed.agent simply sending error strings in arraylist as follows;;ArrayList[0]=full output,ArrayList[1]=error message
					ArrayList obj1 =(ArrayList) obj;
					ArrayList obj2=(ArrayList) obj1.get(0);
					ArrayList obj3=(ArrayList) obj1.get(1);
					int obj3Size = obj3.size();
					if (obj3Size>0){
						threadStatus = "failed";	
				    	for(int i=0;i<obj3Size;i++)
				    	{
				    		String currentLine=(String)obj3.get(i);
				    		
				    		if(currentLine ==null  || (currentLine.indexOf("& was unexpected at this time") >=0)){
				    			continue;
				    		}
				    		outputList.add(currentLine);
				    	}
					}else{
						for (int i = 0; i < obj2.size(); i++) {
							String currentLine = ((String) obj2.get(i)).trim();
				    		if(currentLine.startsWith("Microsoft (R)")
				    				|| currentLine.startsWith("Copyright (C)") 
				    				|| currentLine.startsWith("#EG_SCRIPT")
				    				|| currentLine.length() == 0)
				    			continue;
				    		outputList.add(currentLine);
						}
					}
				}
				else if(obj instanceof byte[]){
					// A byte array is passed on unchanged as one element.
					outputList.add(obj);
				}
				
				if(isDebugEnabled)
					System.out.println(vmg.getVmName()+" [AutoVmRequestThread] final output is "+outputList);
				
				if(isDebugEnabled)
					System.out.println(vmg.getVmName()+" AutoVmRequestThread receiveOutput ends here 1 ="+new Date());
				
			}
			catch(Exception e)
			{
				System.err.println("AutoVmRequestThread Can't connect to " + IPAddress +" and the command is "+strCommand+" TIMEOUT "+timeout+" date "+new Date());
				System.out.println(vmg.getVmName()+" AutoVmRequestThread receiveOutput ends here 2 ="+new Date());
				
				// Any failure while decoding the reply returns null, which run() treats like a
				// reader failure.
				return null;
			}
		}

		return outputList;
	}
	
	/**
	 * Closes all the streams which are currently open
	 * 
	 * @return void
	 */
	 
    private void closeAll() throws Exception
    {
	
    	// Each stream is closed in its own try block, so one failure does not stop the others from
    	// closing. The messages use vmg, which must therefore be set.
    	if (clientToServer != null)
    	{
    		try
    		{
    			clientToServer.close();
    		}
    		catch (Exception ee)
    		{
    			System.out.println(vmg.getVmName()+" [AutoVmRequestThread] Exception in clientToServer closed" + ee.toString());
    		}
    	}
    	if (serverToClient != null)
    	{
    		try
    		{
    			serverToClient.close();
    		}
    		catch (Exception ee)
    		{
    			System.out.println(vmg.getVmName()+" [AutoVmRequestThread] Exception in serverToClient closed" + ee.toString());
    		}
    	}
    	if (client != null)
    	{
    		try
    		{
    			client.close();
    		}
    		catch (Exception ee)
    		{
    			System.out.println(vmg.getVmName()+" [AutoVmRequestThread] Exception in client closed" + ee.toString());
    		}
    	}
    	if (serverToClientReader != null)
    	{
    		try
    		{
    			serverToClientReader.close();
    		}
    		catch (Exception ee)
    		{
    			System.out.println(vmg.getVmName()+" [AutoVmRequestThread] Exception in serverToClientReader closed" + ee.toString());
    		}
    	}
    }
}
