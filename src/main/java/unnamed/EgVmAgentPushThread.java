package unnamed;

import com.eg.EgConfigInfo;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Accepts VM agent push connections and gives each one to an EgVmAgentPushWorker, keeping at most
 * eGPushServerThreads workers; it also clears VM data that has not been refreshed within the last
 * hour.
 */
public class EgVmAgentPushThread extends Thread
{
    private ServerSocket serverSocket = null;

    com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    /**
     * This list is shared by all instances and is used only from the run loop without locking.
     */
    static ArrayList threads = new ArrayList();

    static int workers = EgMainAgent.eGPushServerThreads; // max wokers with
    // regard to a new thread

    static int timeout = 0; // how much time should we wait on queue

    /**
     * Every 30 minutes checks for VMs whose data was not updated within the
     * last hour and clears their data.
     */
    private static long checkVmAgentDataUpdatedTime = 30 * 60 * 1000;

    private static long lastCheckTime = System.currentTimeMillis();

    /**
     * Vm Agent Data older than this time 1 hour clears from memory
     */
    private static long timeToRemoveOldData = 60 * 60 * 1000;

    /**
     * constructor with argument for setting serversocket
     * 
     * @param serverSocket
     *            socket object
     */
    public EgVmAgentPushThread(ServerSocket serverSocket)
    {
        this.serverSocket = serverSocket;
        // The thread starts from the constructor, so serverSocket has to be set before start is
        // called.
        start();
    }

    public void logToErrorFile(String methodName, String errorMessage, String exception)
    {
        // Nothing is written when exception is null.
        if(exception == null)
            return;
        
    	String finalExceptionMsg = "";
        String agentTime = dateInfo.egetDate();
        FileWriter fw;
        PrintWriter pw = null;
        String logFileName = "";
        @SuppressWarnings("unused")
        EgConfigInfo config = new EgConfigInfo("agent");// initializes the agent configuration

        // error log file
        logFileName = EgConfigInfo.egAgentErrorFile;

        try
        {
            fw = new FileWriter(logFileName, true);
            pw = new PrintWriter(fw);
        }
        catch (java.lang.Exception e)
        {
            System.err.println("Cannot open log file ");
            return;
        }

        finalExceptionMsg = agentTime + " " + methodName + " " + errorMessage
                + ": " + exception;

        pw.println(new String(finalExceptionMsg));

        pw.close();

    }// end of log Exception

    public void run()
    {
        // The worker limit is read again on each loop pass, so a change in
        // EgMainAgent.eGPushServerThreads takes effect at the next connection.
        workers = EgMainAgent.eGPushServerThreads; // how many eGmainagent
        if (serverSocket == null)
        {
            System.out.println(" [EgVmAgentPushThread] serversocket ss = "
                    + serverSocket + " so return");
            return;
        }

        // can handle

        while (true) // main loop
        {
            workers = EgMainAgent.eGPushServerThreads; // how many eGmainagent
            // can handle
            Socket s = null;
            try
            // Wait for connection and create..
            {
                // If accept fails, s stays null and a worker is still created; that worker marks
                // itself done right away.
                s = serverSocket.accept();
            }
            catch (Exception e)
            {
                System.out
                        .println(" [EgVmAgentPushThread] exception occured while getting socket connection ");
                e.printStackTrace();
            }

            int asz = 0;
            EgVmAgentPushWorker w = null;
            int i = 0;
            // searching for any free threads for eGmainagent ( Multiple
            // eGmainagent connections)
            // connection remains long time if wait for this below
            asz = threads.size();
            // At the limit, the loop spins in 50 ms steps until a finished or dead worker slot can
            // be reused, so no new connection is accepted meanwhile.
            if (asz >= workers)
            {
                // Find for any free threads
                while (true)
                {

                    boolean gotIt = false;
                    // Looking for a free thread
                    for (i = 0; i < asz; i++)
                    {
                        w = (EgVmAgentPushWorker) threads.get(i);

                        if (w.done != true) // looks for free
                        {
                        }

                        if (w == null || w.done || !w.isAlive())
                        {
                            w = new EgVmAgentPushWorker(s); // start it
                            threads.set(i, w);
                            gotIt = true;
                            break; // out the for loop
                        }
                    }

                    if (gotIt)
                    {
                        break;
                    }

                    // will sleep and then poll every thread to check whether it
                    // is free
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (Exception e)
                    {
                    }

                }
            } // end of search for a free worker

            else
            // below the worker limit
            {
                // start a new worker
                if ((w = new EgVmAgentPushWorker(s)) != null)
                {
                    // adds the EgVmAgentPushWorker object in ArrayList threads
                    threads.add(w);
                }
            }

            asz = threads.size();
            // Finished workers are pruned; i and asz step back after each remove so the element
            // shifted into slot i is not skipped.
            for (i = 0; i < asz; i++)

            {
                w = (EgVmAgentPushWorker) threads.get(i);
                if (w == null || w.done || !w.isAlive())
                {
                    threads.remove(i);

                    // shift the whole thing
                    i--; // ie start from same
                    asz--;
                }
            }
            // Stale data is only checked between connections, so the 30 minute check can run late
            // when no pushes arrive.
            if (System.currentTimeMillis() - lastCheckTime >= checkVmAgentDataUpdatedTime)
            {
                checkAndRemoveVmagentOutput();
                lastCheckTime = System.currentTimeMillis();
            }

        } // end forever

    } // end run

    /**
     * Checks updated time for all the VMs and if time differnce is greater than
     * threshold (1 hr) removes data.
     */
    private void checkAndRemoveVmagentOutput()
    {
        Hashtable ht_VmAgentOutputUpdatedTime = VmgTestBase.ht_VmAgentOutputUpdatedTime;
        if (ht_VmAgentOutputUpdatedTime == null || ht_VmAgentOutputUpdatedTime.size() <= 0)
        {
            return;
        }

        Enumeration enumeration = ht_VmAgentOutputUpdatedTime.keys();
        while (enumeration.hasMoreElements())
        {
            String vmAgent = (String) enumeration.nextElement();
            if (vmAgent == null)
            {
                continue;
            }

            Long lastUpdatedTime = (Long) VmgTestBase.ht_VmAgentOutputUpdatedTime
                    .get(vmAgent);
            if (lastUpdatedTime != null
                    && System.currentTimeMillis() - lastUpdatedTime.longValue() > timeToRemoveOldData)
            {
                // Removal from the shared VM tables happens under vmAgentSync, the same lock the
                // workers use when they write.
                synchronized (VmgTestBase.vmAgentSync)
                {
                    VmgTestBase.ht_VmAgentOutputUpdatedTime.remove(vmAgent);
                    VmgTestBase.ht_CommandOutputsFromVmAgent.remove(vmAgent);
                    VmgTestBase.ht_vmInfoWithOsAndIp.remove(vmAgent);
                    
                    if (VmgTestBase.ht_specificCommandOutputs != null && VmgTestBase.ht_specificCommandOutputs.containsKey(vmAgent))
                    	VmgTestBase.ht_specificCommandOutputs.remove(vmAgent);
                }
            }
        }

    }

    public static void main(String[] args)
    {

    }
}
