/*
 * Refreshes the storage view of every datastore seen through a vSphere endpoint, run as its own
 * process with a watchdog around the work. main parses the arguments, builds the object (which
 * resets a per-host log file and records the process id), then calls doTheWork, which starts a
 * DsConnectionThread and polls it through checkForTimeout. toRefreshDatastore takes the connected
 * hosts from getHostMOR, asks each host for its datastores and refreshes each datastore name once.
 * lastRunTime is shared with the watchdog: the work stamps it as it goes and sets it to -1 around
 * each refresh call, which pauses the deadline check.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.vmware.vim25.DatastoreSummary;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostConnectInfo;
import com.vmware.vim25.HostDatastoreConnectInfo;
import com.vmware.vim25.HostSystemConnectionState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RefreshDataStoreReal
{

    /**
     * Parsed endpoint; stays null when the constructor's string is not a valid URL.
     */
    URL up = null;
	String username = null;
	String password = null;
	/**
	 * Live session; getEsxConnection sets it and disconnectEsx clears it.
	 */
	Vm25Connection vc;
    /**
     * Set only by a successful getEsxConnection; the query and refresh methods read it and
     * doTheWork drops it when it returns normally.
     */
    VCHelper vcHelper = null;
	/**
	 * Holds -5 until toRefreshDatastore parses the server version, e.g. "6.7.0" gives 6.7.
	 */
	private float vcVersion = -5;
    public boolean isDeBugEnabled = true;
    /**
     * The constructor appends the host part of the URL and ".log" to this prefix.
     */
    private String logFileName = EgInstallInfo.getInstallDir() +"/agent/logs/DatstoreRefresh_";
    /**
     * Heartbeat read by checkForTimeout; a negative value means a refresh call is running.
     */
    public long lastRunTime = System.currentTimeMillis();

    
	/**
	 * With a null url the log name keeps its bare prefix, no file is deleted and no process id is
	 * written.
	 */
	public RefreshDataStoreReal(String url,String u, String p) {
        if(url != null){
		    try{
			    up = new URL(url);
		    }catch(Exception e){
                up = null;
		    }
            try{
                // Takes the text after "://" up to the first "/", dropping any port: for
                // vc1:443/sdk this gives vc1, so the log is DatstoreRefresh_vc1.log. With no "/"
                // after the host, only ".log" is added.
                int index = url.indexOf(":");
                if(index >= 0 && url.length() > (index+3)){
                    String substring = url.substring(index + 3);
                    int index2  = substring.indexOf("/");
                    if(index2 > 0){
                        String substring2 = substring.substring(0, index2);
                        if(substring2.indexOf(":") > 0){
                            substring2 = substring2.substring(0, substring2.indexOf(":"));
                        }
                        logFileName = logFileName +  substring2;
                    }
                }
                logFileName = logFileName + ".log";
                File f = new File(logFileName);
                // Deleting the old log makes each run start with an empty file, as writeToFile
                // only appends.
                if(f.exists()){
                    f.delete();
                }
            }catch(Exception e){}
            try{
                getProcessID();
            }catch(Exception e){}
        }
		this.username = u;
		this.password = p;
	}
    
	/**
	 * Returns true only when the watchdog reports completion, the thread's done flag is set and
	 * its status is true. Each normal exit drops vcHelper; an exception returns false.
	 */
	public boolean doTheWork()
	{
        if(isDeBugEnabled){ writeToFile("RefreshDataStoreReal doTheWork starts here for " + up);}
        try
            {
                DsConnectionThread connectionThread = new DsConnectionThread(this);
                // Blocks until the thread sets done or the watchdog deadline passes.
                boolean isNotTimedOut = checkForTimeout(connectionThread);
                
                if(isDeBugEnabled){ writeToFile("RefreshDataStoreReal isNotTimedOut = " + isNotTimedOut);}
                if (isNotTimedOut)
                {
                    if(isDeBugEnabled){ writeToFile("RefreshDataStoreReal connectionThread.done  " + connectionThread.done);}
                    if (connectionThread.done)
                    {
                        boolean getStatus = connectionThread.status;
                        if (getStatus)
                        {
                            if(isDeBugEnabled){ writeToFile("RefreshDataStoreReal Done for " + up);}
                            vcHelper = null;
                            return true;
                        }
                        else
                        {
                            vcHelper = null;
                            return false;
                        }
                    }
                    else
                    {
                        vcHelper = null;
                        return false;
                    }
                }
                else
                {
                    if(isDeBugEnabled){ writeToFile("[" + this.getClass().getName() + "] Connection timedout with the url [" + up + "] ");}
                    vcHelper = null;
                    return false;
                }
                
            }
            catch (Exception ex)
            {
                return false;        
            }
	}

	/**
	 * Reads the server version, collects the connected hosts, then asks each host for its
	 * datastores and refreshes each accessible one. It stops quietly if the service goes away
	 * between hosts, and a failure on one host or datastore is logged and skipped.
	 */
	public void toRefreshDatastore()
    {
        try {
            String version = vcHelper.getVersion();
            if(version != null && version.length() > 0){
                // Keeps the first three characters, so a version like "6.7.0" parses as 6.7; a
                // parse failure leaves vcVersion unchanged.
                String tempVersion = version.substring(0,3);
                try{
                    vcVersion = Float.parseFloat(tempVersion.trim());
                }catch(Exception e){}
            }
            String[] paramName = {"name", "runtime.connectionState"};
            String dsName = null;
            Hashtable hostMORTable = getHostMOR("HostSystem", paramName);
            ManagedObjectReference dsHostMOR = null;
            java.util.List dsState;
            HostDatastoreConnectInfo hdsci = null;
            DatastoreSummary dStore = null;
            // Keys are host names; see getHostMOR for which hosts are included.
            java.util.Enumeration keysList = hostMORTable.keys();
            ManagedObjectReference dsMOR = null;
            // Datastore names already handled; a datastore shared by several hosts is refreshed
            // only for the first host that reports it.
            Hashtable dsTable = new Hashtable();
            while(keysList.hasMoreElements()){
                lastRunTime = System.currentTimeMillis();
                dsHostMOR = (ManagedObjectReference)hostMORTable.get((String)keysList.nextElement());
                if(dsHostMOR == null){
                    continue;
                }
                HostConnectInfo hci = null;
                try{
                    if(vcHelper == null || vcHelper.getService() == null){
                        return;
                    }
                    lastRunTime = System.currentTimeMillis();
                    hci = vcHelper.getService().queryHostConnectionInfo(dsHostMOR);
                    lastRunTime = System.currentTimeMillis();
                }catch(Exception e){
                    if(this.isDeBugEnabled){
                        writeToFile(" Exception in [RefreshDataStoreReal]   while calling queryHostConnectionInfo for " + up);
                    }
                    e.printStackTrace();
                    continue;
                }
                if(hci == null){
                    continue;
                }
                dsState = hci.getDatastore();
                int size = 0;
                if(dsState != null){
                    size = dsState.size();
                }
                for(int i = 0; i < size; i++){
                    lastRunTime = System.currentTimeMillis();
                    hdsci  = (HostDatastoreConnectInfo)dsState.get(i);
                    dStore = hdsci.getSummary();
                    lastRunTime = System.currentTimeMillis();
                    // Entries without a summary are skipped and not recorded, so another host may
                    // still supply them.
                    if(dStore == null){
                        continue;
                    }
                    dsName = dStore.getName();
                    Hashtable currentDSTable = (Hashtable)dsTable.get(dsName);
                    if(currentDSTable != null){
                        continue;
                    }
                    dsMOR = dStore.getDatastore();
                    try{
                        // Inaccessible datastores are not refreshed but are still marked as
                        // handled below.
                        if(dsMOR != null && vcHelper != null && vcHelper.getService() != null && dStore.isAccessible()){
                            // a negative value keeps the watchdog from timing out while the refresh runs
                            lastRunTime = -1;
                            if(this.isDeBugEnabled){ writeToFile(" RefreshDataStoreReal calling refresh for =" + dsName + "  at " + new Date());}
                            vcHelper.getService().refreshDatastore(dsMOR);
                            if(this.isDeBugEnabled){ writeToFile(" RefreshDataStoreReal end for  =" + dsName + "  at  " + new Date());}
                            // Stamping the current time ends the pause, so the watchdog resumes
                            // its deadline check.
                            lastRunTime = System.currentTimeMillis();
                        }
                    }catch(Exception e){
                        if(this.isDeBugEnabled){ 
                            writeToFile(" Exception in RefreshDataStoreReal while refereshing datastore");
                        }
                        e.printStackTrace();
                    }
                    // Recorded even when the refresh failed, so no datastore name is tried twice
                    // in one run.
                    dsTable.put(dsName, new Hashtable());
                }
            }
        } catch(Exception e){
            if(this.isDeBugEnabled){ 
                writeToFile(" Exception occured in RefreshDatastoreReal ");
            }
            e.printStackTrace();
        }
    }
        
    /**
     * Builds a table from host name to managed object reference, keeping only hosts whose
     * connection state reads "connected" (case ignored). Returns null when there is no helper, no
     * content or an exception; a later host with the same name replaces an earlier one.
     */
    public Hashtable getHostMOR(String objectName, String[] paraName){
        try{
            ObjectContent[] oc = null;
            if(vcHelper != null){
                oc = vcHelper.getObjectContent(objectName, paraName);
            }
            if(oc == null || oc.length == 0){
                return null;
            }
            DynamicProperty dp = null;
            java.util.List dps = null;
            ManagedObjectReference mor = null;
            Hashtable hostMORHash = new Hashtable();
            for(int i = 0; i < oc.length; i++){
                lastRunTime = System.currentTimeMillis();
                ObjectContent couplet = oc[i];
                java.util.List listdp = couplet.getPropSet();
                if(listdp == null){
                    continue;
                }
                mor = couplet.getObj();
                ArrayList dsList = null;
                String hostid = null;
                String hoststatus = "";
                ArrayList megHoststatus = new ArrayList();
                int len = listdp.size();
                java.util.List ds = null;
                for (int k = 0; k < len; k++){
                    dp = (DynamicProperty)listdp.get(k);
                    lastRunTime = System.currentTimeMillis();
                    
                    // Only the two properties named by the caller are read; any others in the
                    // property set are ignored.
                    if (dp.getName().equals("name")){
                        hostid = (String)dp.getVal();
                    } else if (dp.getName().equals("runtime.connectionState")){
                        HostSystemConnectionState hcs = (HostSystemConnectionState)dp.getVal();
                        if(hcs != null){
                            hoststatus = hcs+"";
                        }
                    }
                }
                // An empty name falls back to a direct property lookup on the object reference.
                if(hostid == null || (hostid.length() == 0 && vcHelper != null) ){
                    hostid = (String)vcHelper.getDynamicProperty(mor,"name");
                }
                if (hostid == null || hostid.length() == 0 || hoststatus == null || !hoststatus.equalsIgnoreCase("connected")){
                    continue;
                }
                hostMORHash.put(hostid, mor);
            }
            lastRunTime = System.currentTimeMillis();
            return hostMORHash;
        }catch(Exception e){
            if(this.isDeBugEnabled){
                writeToFile("Exception occured in RefreshDataStoreReal while collecting Host references");
            }
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Uses Class.getMethod, so only public methods, including inherited ones, count; any lookup
     * failure yields false.
     */
    boolean methodExists(Object o, String mname, Class pType[]) 
    {
        boolean mflag = false;
        try{
            java.lang.reflect.Method m = o.getClass().getMethod(mname, pType);
            if (m != null) mflag = true;
        }catch (Exception e){
            //do nothing;
        }
        return mflag;
    }
    
    /**
     * Replaces the stored endpoint and credentials; vcHelper is built only when the connection
     * succeeds, and the heartbeat is reset so the watchdog counts from here.
     */
    public boolean getEsxConnection(URL destUrl,String username, String password){
        this.up = destUrl;
        this.username = username;
        this.password = password;
        vc = new Vm25Connection();
        if(!vc.getEsxConnection(up,username, password)){
            return false;
        }
        vcHelper = new VCHelper(vc);
        lastRunTime = System.currentTimeMillis();
        return true;
    }
    
    public void disconnectEsx(){
        if(vc != null){
            vc.disconnectEsx();
            vc = null;
        }
    }
    
    /**
     * Polls every 50 ms at most. Returns true once the thread's done flag is set; once the
     * deadline passes it interrupts the thread, pauses briefly and returns false.
     */
    private boolean checkForTimeout(DsConnectionThread connectionThread) 
    {
        long hungTimeout = 0;
        long diff = 0;
        boolean isHung = false;
        long remaining = 50;
        // Three times the agent's API timeout, in seconds converted to ms: a timeout of 60 gives
        // 180000 ms. A non-positive result falls back to five minutes.
        hungTimeout = 3L * EgMainAgent.TIME_OUT_VmAPI * 1000L;
        if (hungTimeout <= 0)
        {
            hungTimeout = 5L * EgConfigInfo.msecPerMin; // let it run for 5 mins                
        }
        remaining = 50;
        long startTime = lastRunTime;
        // The deadline is fixed from the heartbeat at entry; later stamps do not move it.
        long endTime = lastRunTime + hungTimeout;
        while(true)
        {
            startTime = System.currentTimeMillis();
            if(remaining > 0){
                suspendForPeriod(remaining);
            }
            if(connectionThread.done){
                return true;
            }
            // While a refresh is running the deadline is not checked, so a long refresh cannot
            // trip the timeout.
            if(lastRunTime < 0){
                remaining = 50;
                continue;
            }
            startTime = System.currentTimeMillis();
            diff = (endTime - startTime);
            //Connection thread timeout happens ...
            if (startTime >= endTime)
            {
                if(this.isDeBugEnabled){ writeToFile(" RefreshDataStoreReal - DsConnectionThread timeout happeneded ... " + remaining + " diff = " + diff + " timeout = " + hungTimeout);}
                connectionThread.interrupt();
                Thread.currentThread().yield();
                try{
                    Thread.currentThread().sleep(50);
                }catch(Exception e){}
                isHung = false;
                break;
            }
            // Sleeps only until the deadline when that is under 50 ms away, e.g. 20 ms left gives
            // a 20 ms poll.
            remaining = diff;
            if (remaining > 50 || remaining < 0)
            {
                remaining = 50;
            }
        }
        return isHung;
    }
        
    /**
     * Sleeps until the wall-clock stop time, retrying after early wakeups; each sleep is raised to
     * at least the agent's minimum sleep, so the total can overrun the period slightly.
     */
    private void suspendForPeriod(long periodMillis) 
    {
        long stopTime = System.currentTimeMillis() + periodMillis;
        long remaining = periodMillis;
        while (remaining > 0)
        {
            if (remaining < EgAgentCommon.minimumSleep) {
                remaining = EgAgentCommon.minimumSleep; // ensure at least some sleep
            }
            try { Thread.sleep(remaining); }
            catch (Exception e) { 
                System.out.println(e);
            }
            remaining = stopTime - System.currentTimeMillis();
        }
    }
    
    /**
     * Opens the log in append mode on every call and closes it after one timestamped line; if the
     * file cannot be opened the message is dropped.
     */
    public void writeToFile(String data){
        PrintWriter o = null;
        try{
            o = new PrintWriter(new FileWriter(logFileName, true));
        }catch (Exception e) {
            System.err.println("Cannot open log file ");
            return;
        }
        String arg = "["+(new Date()) + "] ";
        arg = arg + " " + data;
        o.println(arg);
        o.close();
        o = null;
        return;
    }
    
    /**
     * Removes the process id marker written by getProcessID; errors are ignored.
     */
    private void finishPID()
    {
        try
            {
                File f = new File(EgInstallInfo.getInstallDir() + "/bin/.ds_pid");
                f.delete();
            }
        catch(Exception e)
            { ; }
    }
    
    /**
     * The runtime name usually has the form pid@host, so the text before "@" is taken as the
     * process id and written as "Ds_pid=<pid>" to .ds_pid, replacing earlier contents. If there is
     * no "@", nothing is written.
     */
    private void getProcessID(){
        try{
            if(isDeBugEnabled){writeToFile(" RefreshDataStoreReal getProcessID starts here");}
            RuntimeMXBean runTime = ManagementFactory.getRuntimeMXBean();
            if(runTime != null){
                String pid = runTime.getName();
                if(pid != null && pid.indexOf("@") >0){
                    pid = pid.substring(0,pid.indexOf("@")); 
                    if(isDeBugEnabled){writeToFile(" RefreshDataStoreReal pid =" + pid);}
                    if (pid != null)
                    {
                        try
                            {
                                PrintWriter wr = 
                                    new PrintWriter
                                    (new OutputStreamWriter
                                     (new FileOutputStream(EgInstallInfo.getInstallDir() + "/bin/.ds_pid", false), "UTF-8"), true);
                                wr.println("Ds_pid=" + pid);
                                wr.flush();
                                wr.close();
                                if(isDeBugEnabled){writeToFile(" RefreshDataStoreReal pid was written in file ");}
                            }
                        catch(Exception e)
                            { ; }
                    }
                }
            }
            if(isDeBugEnabled){writeToFile(" RefreshDataStoreReal getProcessID ends here");}
        } catch(Exception e){
            //do nothing;
        }
    }
    
    /**
     * Exit status is printed as "Status:true" or "Status:false"; the pid marker is removed on both
     * the normal and the exception path.
     */
    public static void main(String[] args)
    {
        String url = "";
        String userName = "";
        String passWord = "";
        RefreshDataStoreReal rdsr = null;
        try{
            if(args == null || args.length <= 0){
                System.out.println("Format should be : java RefreshDataStoreReal -url <urlString> -user <userName> -pass <password>");
                return;
            }
            // Options may come in any order; unrecognised arguments are ignored, and an option
            // left out keeps its empty default.
            for(int i = 0; i < args.length; i++){
                if(args[i].trim().equals("-url")){
                    i++;
                    if(i < args.length){
                        url = args[i];
                        continue;
                    }
                }
                if(args[i].trim().equals("-user")){
                    i++;
                    if(i < args.length){
                        userName = args[i];
                        continue;
                    }
                }
                if(args[i].trim().equals("-pass")){
                    i++;
                    if(i < args.length){
                        passWord = args[i];
                        // The password argument is passed through EgCrypt.decrypt before use.
                        passWord = EgCrypt.decrypt(passWord);
                    }
                }
            }
            rdsr = new RefreshDataStoreReal(url,userName,passWord);
            rdsr.isDeBugEnabled = true;
            boolean status = true;
            status = rdsr.doTheWork();
            System.out.println("Status:" + status);
            rdsr.finishPID();
            if(rdsr.isDeBugEnabled){ rdsr.writeToFile(" RefreshDataStoreReal after finishPID");}
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("Format should be : java RefreshDataStoreReal -url <urlString> -user <userName> -pass <password>");
            if(rdsr != null){
                rdsr.finishPID();
            }
        }
	}
}
