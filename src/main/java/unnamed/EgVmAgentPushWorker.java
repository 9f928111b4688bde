/*
 * Serves one push connection from a VM agent on its own thread, which the constructor starts. It
 * reads three serialized objects in a fixed order, replies with an acknowledgement and merges the
 * data into the static tables of VmgTestBase while holding vmAgentSync. Stream reads are
 * restricted by a class filter and a three-minute socket timeout. The done flag lets
 * EgVmAgentPushThread treat the worker as free and replace it. That thread also purges VMs whose
 * update time, recorded here, is more than an hour old.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.IPV6Helper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles a single push connection from a VM agent
 */
public class EgVmAgentPushWorker extends Thread
{

    /**
     * Owned by this worker and closed in the finally block of handleClient.
     */
    private Socket s = null; // local reference to the socket object

    /**
     * Set at the end of run once handleClient returns or throws an Exception, and at once for a
     * null socket, so the accepting thread can reuse this slot.
     */
    public boolean done = false; // flags when job done, and check for
    // before reuse

    String vmAgentIP = null;

    /**
     * Classes that a VM agent push may contain: the VM name and information
     * strings and the table of command outputs
     */
    private static final String PUSH_CLASS_FILTER = "java.lang.String;java.util.Hashtable;java.util.ArrayList;"
            + "java.lang.Number;java.lang.Long;java.lang.Integer;java.lang.Double;java.lang.Boolean;!*";
    
    /**
     * Constructor taking socket as argument
     * 
     * @param s
     *            socket Object
     */
    public EgVmAgentPushWorker(Socket s)
    {

        this.s = s; // local reference to the socket
        try
        {
            // 180000 ms is three minutes for each blocking read. A failure to set the timeout is
            // ignored, and the worker still starts.
            if (this.s != null)
            {
                // max amout of time to wait to read from the socket
                this.s.setSoTimeout(180000);
            }
        }
        catch (Exception so)
        {

        }

        // Starting the thread in the constructor means the worker begins reading as soon as it is
        // created.
        start();
    }

    // Main Thread
    public void run()
    {
        if (s == null) // means error connection
        {
            done = true; // mark for reuse
            return;
        }

        try
        {
            handleClient();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        done = true; // mark for re-use /* All done */
    }

    
    /**
     * Reads the VM name, the VM information and the command outputs pushed by a
     * VM agent and stores them.
     * 
     * @throws IOException IO execption
     */
    void handleClient() throws IOException
    {

        ObjectInputStream ois = null;
        ObjectOutputStream oout = null;

        int error = 0; // no error

        try
        {
            ois = new ObjectInputStream(new BufferedInputStream(s.getInputStream()));
            // The filter patterns allow only the listed String, Hashtable, ArrayList, boxed number
            // and Boolean classes; the trailing !* rejects every other class during readObject.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PUSH_CLASS_FILTER));

            String currentVmName = "";
            Hashtable ht_commandOutputs = null;
            String vmInfo = "";
            Object tempobjObj = null;
            try
            {
                // First object: the encrypted VM name, used only if it is a String.
                tempobjObj = ois.readObject();
                if (tempobjObj != null && tempobjObj instanceof String)
                {
                    currentVmName = (String) tempobjObj;
                }

                currentVmName = EgCrypt.decrypt(currentVmName);
                // A connection whose decrypted name lacks the eGVmAgent: prefix ends here with no
                // reply and nothing stored; finally still closes the socket.
                if (currentVmName == null
                        || !currentVmName.startsWith("eGVmAgent:"))
                {
                    return;
                }

                // 10 is the length of the eGVmAgent: prefix; for example, eGVmAgent:hostA^#~vm7
                // leaves hostA^#~vm7.
                currentVmName = currentVmName.substring(10);

                // Get Vm Information
                tempobjObj = ois.readObject();
				
                if (tempobjObj != null && tempobjObj instanceof String)
                {
                    vmInfo = (String) tempobjObj;
					// Second object: fields separated by ~!~. Each field that mentions IP Address
					// is split on commas, and its pieces are tried in order until one passes
					// validateIPV4.
					String[] vmInfoSplit = vmInfo.split("~!~");

					vmInfoLoop:
					for (String vminfo: vmInfoSplit) {
						if (vminfo.indexOf("IP Address") > -1) {
							String[] netInfo = vminfo.split(",");

							for (String ipAdd : netInfo) {
								if (ipAdd.indexOf("IP Address:") > -1) {
									// Keeps only the text after the first colon, so a piece
									// labelled IP Address: yields just the address, which is
									// trimmed once accepted.
									ipAdd = ipAdd.substring(ipAdd.indexOf(":")+1);
								}
								if (IPV6Helper.validateIPV4(ipAdd)) {
									vmAgentIP = ipAdd.trim();
									// The labelled break leaves both loops, so the first valid
									// IPv4 address found wins.
									break vmInfoLoop;
								}
							}
						}
					}
                }

                // Third object: the table of command outputs, keyed by command name.
                tempobjObj = ois.readObject();
                if (tempobjObj != null && tempobjObj instanceof Hashtable)
                    ht_commandOutputs = (Hashtable) tempobjObj;
				
				// Fallback when vmInfo gave no address: scans the first list of the ipconfig
				// output for lines containing IPv4 Address. Each such line that splits into
				// exactly two parts on colons sets the address, so the last one wins.
				if (vmAgentIP == null) {
					ArrayList<ArrayList<String>> array = (ArrayList) ht_commandOutputs.get("ipconfig");
					if (array != null) {
						ArrayList<String> info = (ArrayList) array.get(0);
						if (info != null) {
							for (int x = 0; x < info.size(); x++) {
								String singleEle = (String) info.get(x);
								if (singleEle.indexOf("IPv4 Address") > -1) {
									String[] ips = singleEle.split(":");
									if (ips.length == 2) {
										vmAgentIP = ips[1].trim();
									}
								}
							}
						}
					}
				}


                // Completed is sent only after all three objects were read and the IP search
                // finished.
                oout = new ObjectOutputStream(s.getOutputStream());
                oout.writeObject(new String("Completed"));
                oout.flush();

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure in reading or parsing marks the push as failed, so none of the
                // shared tables is touched.
                error = 1;
            }
            // Data is stored only when the VM name is non-empty and at least one command output
            // arrived.
            if (error == 0
                    && (currentVmName != null && currentVmName.length() > 0)
                    && (ht_commandOutputs != null && ht_commandOutputs.size() > 0))
            {
                long currentTime = System.currentTimeMillis();
                String hypervisorName = "";
                
            	// A name such as hostA^#~vm7 becomes hostA:vm7 with hypervisorName hostA. The
            	// marker must come after the first character; otherwise the name is kept and
            	// hypervisorName stays empty.
            	if(currentVmName != null && currentVmName.indexOf("^#~")>0 )
                {
            		int indexofBuffer = currentVmName.indexOf("^#~");
                	if(indexofBuffer>=0)
                	{
                		hypervisorName = currentVmName.substring(0,indexofBuffer);
                		currentVmName = hypervisorName+":"+currentVmName.substring(currentVmName.indexOf("^#~")+3);
                		// The VM name to address mapping is recorded only for names that carried a
                		// hypervisor part and when an address was found.
                		if(vmAgentIP!=null)
                			VmRequestThread.vmNameIpTable.put(currentVmName, vmAgentIP);
                	}
                }
                
                Enumeration enu = ht_commandOutputs.keys();
                while(enu.hasMoreElements())
                {
                	String currDemoCmd = (String)enu.nextElement();
                	// Only commands listed in al_specificCommands, compared in lower case, build
                	// up a history here.
                	if(currDemoCmd == null || !VmgTestBase.al_specificCommands.contains(currDemoCmd.toLowerCase()))
                		continue;
                	ArrayList newData =  (ArrayList)ht_commandOutputs.get(currDemoCmd);
                	Hashtable prevCmdsOutputs =  (Hashtable)VmgTestBase.ht_specificCommandOutputs.get(currentVmName);
                	ArrayList prevCmdOutput = null;
                	ArrayList tempAL = new ArrayList();
                	// tempAL starts with the output already stored for this VM and command, so
                	// each push adds to it instead of replacing it.
                	if(prevCmdsOutputs != null && prevCmdsOutputs.containsKey(currDemoCmd))
                	{
                		prevCmdOutput =  (ArrayList)prevCmdsOutputs.get(currDemoCmd);
                		if(prevCmdOutput != null && prevCmdOutput.size() > 0 )
                    	{
                    		tempAL.addAll(prevCmdOutput);
                    	}
                	}
                	// Only the first element of the new data is appended, and only when the list
                	// holds at least two elements.
                	if(newData != null && newData.size() >= 2)
                	{
                		
                		ArrayList data =  (ArrayList)newData.get(0);
                		if(data != null && data.size() > 0 )
                    	{
                    		tempAL.addAll(data);
                    	}
                	}
                	
                	
                	if(prevCmdsOutputs == null)
                		prevCmdsOutputs = new Hashtable();
                	prevCmdsOutputs.put(currDemoCmd, tempAL);
                	// The VM's command table is put under the lock; later iterations of this loop
                	// put the same prevCmdsOutputs object again.
                	synchronized (VmgTestBase.vmAgentSync)
                    {
                		VmgTestBase.ht_specificCommandOutputs.put(currentVmName,prevCmdsOutputs);
                    }
                	
                }
                
                // All general updates for this push happen within one hold of the lock, so the
                // purge in EgVmAgentPushThread cannot interleave with them.
                synchronized (VmgTestBase.vmAgentSync)
                {
                    // The push thread compares this timestamp against its one-hour limit when
                    // purging.
                    VmgTestBase.ht_VmAgentOutputUpdatedTime.put(currentVmName,
                            new Long(currentTime));
                    Hashtable prevCommandOutput = (Hashtable) VmgTestBase.ht_CommandOutputsFromVmAgent
                            .get(currentVmName);
                    
                    // A first push is stored as received. Later pushes are merged into a clone of
                    // the previous table, so commands missing from this push keep their earlier
                    // output and repeated ones are overwritten.
                    if (prevCommandOutput == null)
                    {
                        VmgTestBase.ht_CommandOutputsFromVmAgent.put(currentVmName,
                                ht_commandOutputs);
                    }
                    else
                    {
                        Hashtable tempHt = (Hashtable) prevCommandOutput.clone();

                        Enumeration commandNameEnum = ht_commandOutputs.keys();
                        while (commandNameEnum.hasMoreElements())
                        {
                            String commandName = (String) commandNameEnum
                                    .nextElement();
                            ArrayList alOutput = (ArrayList) ht_commandOutputs
                                    .get(commandName);
                            tempHt.put(commandName, alOutput);
                        }
                        VmgTestBase.ht_CommandOutputsFromVmAgent.put(currentVmName,
                                tempHt);
                    }
                    // Records the push time for each hypervisor; names without a hypervisor part
                    // are all recorded under the same empty hypervisorName.
                    VmgTestBase.ht_HypervisorsVmagentPush.put(hypervisorName,new Long(currentTime));
                    // vmInfo is stored only when the second object was a non-empty String;
                    // otherwise the earlier info for this VM stays.
                    if (vmInfo != null && vmInfo.length() > 0)
                    {
                        VmgTestBase.ht_vmInfoWithOsAndIp.put(currentVmName, vmInfo);
                    }
                    
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            // Each close has its own try block, so a failure closing one stream still lets the
            // other stream and the socket be closed.
            try
            {
                if (oout != null)
                {
                    oout.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (ois != null)
                {
                    ois.close();
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
   

    public static void main(String[] args)
    {

    }
}
