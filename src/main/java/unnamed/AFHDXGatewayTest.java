/*
 * Computes per-interval HDX user, desktop, application-session, application and bandwidth measures
 * for one device from the flow analyzer's GUID/connection-ID and ICA-application aggregations.
 * Each computeMeasures call reloads the ICA flag list when the agent tests file has a newer
 * modification time, runs the analyzer, resets the current* per-interval collections, then handles
 * sessions before applications, because application termination checks activeAppSessions. The
 * active* collections persist across calls and are pruned with the termination lists, while the
 * current* collections hold only the latest interval. uploadMeasures then reports thirteen values
 * in a fixed order.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class AFHDXGatewayTest extends GenericTest
{

    String eGAgentInstallDir=EgInstallInfo.getInstallDir(); 
    String eg_testsFile=eGAgentInstallDir+"/agent/config/eg_tests.ini";
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    /**
     * Null until the first successful read, so the first computeMeasures call loads the flag list
     * unconditionally.
     */
    String previousModifiedTime = null; 
    
    FlowAnalyzer flowAnalyzer;
    SimpleGroupAggregator applications_Aggregator;
    SimpleGroupAggregator GuidConnectionId_Aggregator;
    
    String fieldSep = "~!~";
	
    private String deviceIP;
    
    /**
     * measurePeriod divided by 1000; this is the divisor that turns an interval's byte count into
     * a per-second rate.
     */
    private int testFrequency = (int)measurePeriod/1000;
    /**
     * Example: 12800 bytes times 1/128 gives 100 kilobits.
     */
    private double bytesToKbits = 1d/128d ;/** (1/1024)*(8) **/
    
    private Hashtable<String,String> activeUsers = new Hashtable<String,String>();
    private ArrayList<String> currentUsers = new ArrayList();
    private ArrayList<String> currentUserTerminations = new ArrayList();
    private ArrayList<String> activeDesktops = new ArrayList();
    private ArrayList<String> currentDesktops = new ArrayList();
    private ArrayList<String> currentDesktopTerminations = new ArrayList();
    private ArrayList<String> activeAppSessions = new ArrayList();
    private ArrayList<String> currentAppSessions = new ArrayList();
    /**
     * Maps a launch-table key to the list of launch strings seen for it; updateActiveApps splits
     * each launch string into guid, connection ID, app name, type and ID.
     */
    private Hashtable<String,ArrayList> activeApps = new Hashtable();
    private Hashtable<String,ArrayList> currentAppLaunches = new Hashtable();
    private Hashtable<String,Long> currentAppTerminations = new Hashtable();//Key: guid@!@ConnectionId@!@AppName, Value: ICAFlags
    /**
     * Unlike currentAppTerminations, this accumulates across intervals and loses an entry only
     * when updateActiveApps matches it to an active launch.
     */
    private Hashtable<String,Long> previousAppTerminations = new Hashtable();//Key: guid@!@ConnectionId@!@AppName, Value: ICAFlags
    /**
     * ICA flag values that mark an application session; a session whose flags are not among these
     * values is counted as a desktop. Key and value are the same number and only the values are
     * checked.
     */
    private Hashtable<Long,Long> icaFlags = new Hashtable();
    /**
     * Sum of rounded per-item kilobit rates, reset at the start of every getSessionDetails call.
     */
    double bandwidthPerInterval = 0.00;
	
        /**
         * Rebuilds icaFlags only when the formatted modification time compares greater than the
         * last one seen. Only the first line under HDXAPPFLOW_ICAFLAGS is read, and it must start
         * with icaFlags; for example "icaFlags=3,7" stores 3 and 7. A token that is not a number
         * throws NumberFormatException, which is not caught here.
         */
        public void readAgentFile(){
            File file=new File(eg_testsFile);
            if(file.exists()){
                String modifiedTime = sdf.format(file.lastModified());
                if(previousModifiedTime==null || modifiedTime.compareTo(previousModifiedTime)>0){
                        // Cleared before parsing, so a missing or commented-out section leaves no
                        // flags and every session with a user name then counts as a desktop.
                        icaFlags = new Hashtable<Long,Long>();
                        previousModifiedTime = modifiedTime;
                        IniFile inifile = new IniFile(eg_testsFile);
                        String[] values = inifile.getLinesUnderSubject("HDXAPPFLOW_ICAFLAGS");
                        if(values!=null && values.length > 0){
                                if(values[0]!=null && values[0].trim().length()>0 && !values[0].startsWith(";")){
                                        if(values[0].startsWith("icaFlags")){
                                                String[] temp = values[0].trim().split("=");
                                                if(temp!=null && temp.length>=2){
                                                        String[] keys = temp[1].trim().split(",");
                                                        if(keys!=null && keys.length>0){
                                                                for(String flowId:keys){
                                                                        icaFlags.put(Long.parseLong(flowId.trim()),Long.parseLong(flowId.trim()));
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
            }else{
                System.err.println("File Missing: "+file);
            }
        }

	/**
	 * Resolves targetHost to a bare IP string and registers two aggregation tasks on the shared
	 * per-device analyzer. If resolution fails, deviceIP stays null and is still passed to
	 * FlowAnalyzer.getInstance.
	 */
	public AFHDXGatewayTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;
		Object o=null;
		
		try {
			InetAddress address=InetAddress.getByName(targetHost);
			deviceIP = address.toString().substring(address.toString().indexOf("/")+1);
		} catch (UnknownHostException e) {
			System.err.println("unknown host '" + targetHost);
		}
		flowAnalyzer=FlowAnalyzer.getInstance(deviceIP,ComponentType.HDX_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);
		GuidConnectionId_Aggregator=(SimpleGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.HDX_GUID_CONNECTIONID_MATRIX);
                applications_Aggregator=(SimpleGroupAggregator)flowAnalyzer.enableAggregationTask(AggregationType.HDX_ICAAPPLICATIONS_MATRIX);
                
	}//end const

	@Override
	public void computeMeasures(Hashtable measureTable) {
            readAgentFile();
            flowAnalyzer.analyze();
            currentUsers = new ArrayList();
            currentUserTerminations = new ArrayList();
            currentAppSessions = new ArrayList();    
            currentAppLaunches = new Hashtable();
            currentAppTerminations = new Hashtable();//Key: guid@!@ConnectionId@!@AppName, Value: ICAFlags
            currentDesktops = new ArrayList();
            currentDesktopTerminations = new ArrayList();
            if (GuidConnectionId_Aggregator != null){ 
                getSessionDetails();
            }else{
                sop("GuidConnectionId_Aggregator is null");
            }

            if (applications_Aggregator != null){ 
                getApplicationDetails();
            }else{
                sop("applications_Aggregator is null");
            }
            uploadMeasures();
        }
        
        
    /**
     * Group-by elements 1 and 2 of each aggregate item are the GUID and connection ID. Items whose
     * user name is "-" are not counted as users, desktops or app sessions, but their bytes still
     * go into bandwidth once any user is active. Any exception is printed and ends the pass early,
     * which skips the termination step.
     */
    private void getSessionDetails(){
        try{
            List AggregatorList = GuidConnectionId_Aggregator.getOriginalList();
            bandwidthPerInterval = 0.00;
            if(AggregatorList != null && AggregatorList.size() > 0 ){
                Iterator<AggregateItem> iterator = AggregatorList.iterator();
                    while(iterator.hasNext()){
                        AggregateItem item =  iterator.next();
                        String guid = item.getGroupByElements()[1].toString();
                        String connectionID = item.getGroupByElements()[2].toString();
                        String guidConnectionIdStr = guid + "@!@" + connectionID;
                        String netscalerICAUserName = item.getnetscalerICAUserName();
                        long icaflags = item.getNetscalerIcaFlags();

                        if(!netscalerICAUserName.equals("-")){
                            activeUsers.put(guidConnectionIdStr,netscalerICAUserName);
                            currentUsers.add(guidConnectionIdStr);
                            // Flags outside the configured set mean a desktop session; flags
                            // inside it mean an application session.
                            if(!icaFlags.containsValue(icaflags)){
                                activeDesktops.add(guidConnectionIdStr);
                                currentDesktops.add(guidConnectionIdStr);
                            }
                            else{
                                activeAppSessions.add(guidConnectionIdStr);    
                                currentAppSessions.add(guidConnectionIdStr);    
                            }
                        }
						
                        if(activeUsers.size()>0){
                                double clientSideRxKb = (item.getNetscalerClientsideRXBytes() + item.getNetscalerServersideRXBytes());
                                // Example: 25600 received bytes over a 60-second interval give
                                // 25600/128 = 200 kilobits, then 200/60 = 3.333, rounded to 3.33
                                // before adding. Each item is rounded separately.
                                bandwidthPerInterval += Math.round((clientSideRxKb * bytesToKbits / testFrequency) * 100.0)/100.0;
                        }
                    }
            }
            // Terminations are computed after this interval's additions so a session that starts
            // and ends within one interval is still counted once. App sessions are pruned with the
            // user list, not the desktop list.
            getUserTerminations();
            activeUsers = updateUsers(activeUsers,currentUserTerminations);
            activeDesktops = updateUsers(activeDesktops,currentDesktopTerminations);
            activeAppSessions = updateUsers(activeAppSessions,currentUserTerminations);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * A known session is marked terminated when its item reports an end time above zero, status
     * 1002, or no network update records, or when an active key no longer appears among this
     * interval's items. If no item has both a real GUID and connection ID, clear() treats every
     * active session as terminated.
     */
    private void getUserTerminations(){
        ArrayList currentGuidConnectionIdList = new ArrayList();
        List aggregatorList = GuidConnectionId_Aggregator.getOriginalList();
        if(aggregatorList != null && aggregatorList.size() > 0){
            Iterator<AggregateItem> iterator = aggregatorList.iterator();
            while(iterator.hasNext()){
                AggregateItem item = iterator.next();
                String guid = item.getGroupByElements()[1].toString();
                String connectionID = item.getGroupByElements()[2].toString();
                String guidConnectionIdStr = guid + "@!@" + connectionID;
                // Items with a "-" GUID or connection ID are left out of the presence list, so
                // they can neither keep a session alive nor end one.
                if(guid.equals("-") || connectionID.equals("-")){
                    continue;
                }
                currentGuidConnectionIdList.add(guidConnectionIdStr);

                boolean userExists = activeUsers.containsKey(guidConnectionIdStr);
                boolean desktopExists = activeDesktops.contains(guidConnectionIdStr);                

                if((userExists || desktopExists) && ((item.getNetscalerIcaSessionEndTime() > 0) || (item.getNetscalerNsicaSessionStatus() == 1002) || (item.getNoOfNWUpdateRecords() == 0))){
                    if(userExists)
                        currentUserTerminations.add(guidConnectionIdStr);
                    if(desktopExists)
                        currentDesktopTerminations.add(guidConnectionIdStr);
                }
            }
        }
        if(currentGuidConnectionIdList.size() > 0){
            if(activeUsers != null && activeUsers.size() > 0){
                Enumeration e = activeUsers.keys();
                while(e.hasMoreElements()){
                    String key = (String)e.nextElement();
                    if(!currentGuidConnectionIdList.contains(key))
                        currentUserTerminations.add(key);
                }
            }
            if(activeDesktops != null && activeDesktops.size() > 0 ){
                Iterator i = activeDesktops.iterator();
                while(i.hasNext()){
                    String key = (String)i.next();
                    if(!currentGuidConnectionIdList.contains(key))                                            
                        currentDesktopTerminations.add(key);
                }
            }
        }else
            clear();
     }
    
    /**
     * Moves every active user and desktop key into this interval's termination lists, then empties
     * the active collections; active app sessions are emptied without being listed as
     * terminations.
     */
    private void clear(){
        Set keys =  activeUsers.keySet();
        currentUserTerminations = new ArrayList(keys);
        activeUsers = new Hashtable();
        currentDesktopTerminations = new ArrayList(activeDesktops);
        activeDesktops = new ArrayList();
        activeAppSessions = new ArrayList();
    }
        
    /**
     * Removes each terminated key from the given table in place and returns that same table;
     * nothing is removed when either argument is null or empty.
     */
    private Hashtable updateUsers(Hashtable<String,String> activeUsers,ArrayList<String> userTerminatedList){
        try{
            if((activeUsers != null && activeUsers.size() > 0) & (userTerminatedList != null && userTerminatedList.size() > 0))
                for(String key:userTerminatedList)
                    activeUsers.remove(key);
        }catch(Exception e){e.printStackTrace();}
        return activeUsers;
    }
        
    /**
     * ArrayList.remove(Object) drops only the first equal element for each terminated key.
     */
    private ArrayList updateUsers(ArrayList activeUserList,ArrayList userTerminatedList){
        try{
            if((activeUserList != null && activeUserList.size() > 0) & (userTerminatedList != null && userTerminatedList.size() > 0))
                for(Object temp:userTerminatedList)
                    activeUserList.remove(temp);
        }catch(Exception e){e.printStackTrace();}
        return activeUserList;
    }

    /**
     * Each item's launch table is merged into currentAppLaunches, where a later item overwrites an
     * equal key, and into activeApps, where launches are appended to an existing non-empty list. A
     * new key stores the launch table's own list rather than a copy. Terminations are gathered and
     * applied only after all launches are merged.
     */
    private void getApplicationDetails(){
        try{
            List applicationList = applications_Aggregator.getOriginalList();
            if(applicationList!=null && !applicationList.isEmpty()){
                Iterator<AggregateItem> iterator = applicationList.iterator();
                while(iterator.hasNext()){
                    AggregateItem item = iterator.next();
                    Hashtable<String,ArrayList> launchTable = item.getICAApplicationNamesAndIDs();
                    if(launchTable!=null && launchTable.size()>0){
                        currentAppLaunches.putAll(launchTable);
                        Enumeration e = launchTable.keys();
                        while(e.hasMoreElements()){
                            String keyStr = (String)e.nextElement();
							ArrayList tempAppArr = activeApps.get(keyStr);
							if(tempAppArr!=null && tempAppArr.size()>0){
								tempAppArr.addAll(launchTable.get(keyStr));
							}else{
								ArrayList appArr = launchTable.get(keyStr);
								activeApps.put(keyStr,appArr);
							}
                                                        
                        }
                    }
                }
            }
            getAppTerminations();
            updateActiveApps();    
        }catch(Exception e){ e.printStackTrace(); }
    }
    
    /**
     * Termination details come from the GUID/connection-ID aggregation, not the application
     * aggregation. Each entry goes into both the per-interval table and the accumulating
     * previousAppTerminations table.
     */
    private void getAppTerminations(){
        try{
            List aggregatorList = GuidConnectionId_Aggregator.getOriginalList();
            if(aggregatorList != null && aggregatorList.size() > 0){
                Iterator<AggregateItem> iterator = aggregatorList.iterator();
                while(iterator.hasNext()){
                    AggregateItem item = iterator.next();
                    Hashtable<String,Long> applicationTerminations = item.getTerminatedAppsDetails();
                    if(applicationTerminations != null && applicationTerminations.size()>0){
                        currentAppTerminations.putAll(applicationTerminations);
                        previousAppTerminations.putAll(applicationTerminations);
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Runs only when both activeApps and previousAppTerminations are non-empty, so nothing is
     * pruned in an interval where no termination has ever been recorded.
     */
    private void updateActiveApps(){
        try{
            if(activeApps!=null && !activeApps.isEmpty() && previousAppTerminations!=null && !previousAppTerminations.isEmpty()){
                Enumeration e = activeApps.keys();
                while(e.hasMoreElements()){
                    String keyStr = (String)e.nextElement();
                    ArrayList<String> launchList = activeApps.get(keyStr);
                    if(launchList!=null && !launchList.isEmpty()){
                        // Removals go to this copy so the iterator over launchList is never
                        // disturbed; the copy replaces the stored list afterwards.
                        ArrayList tempLaunchList = new ArrayList(launchList);
                            Iterator<String> iterator = launchList.iterator();
                            while(iterator.hasNext()){
                                String launchTableKey = iterator.next();
                                // StringTokenizer treats '@' and '!' as separate delimiter
                                // characters and skips empty tokens, so "g@!@c@!@Notepad@!@1@!@7"
                                // yields g, c, Notepad, 1 and 7. Launch strings with fewer than
                                // five tokens are kept untouched.
                                StringTokenizer launchTableToken = new StringTokenizer(launchTableKey,"@!@");
                                if(launchTableToken.countTokens()>=5){
                                    String guid = launchTableToken.nextToken();
                                    String connectionId = launchTableToken.nextToken();
                                    String appName = launchTableToken.nextToken();
                                    String terminationKey = guid + "@!@" + connectionId + "@!@" + appName;
                                    String keyStringFromGuidConn = guid + "@!@" + connectionId;
                                    String icaAppType = launchTableToken.nextToken();
                                    String appId = launchTableToken.nextToken();
                                    
                                    // A launch ends when its guid@!@connectionId@!@appName
                                    // termination was reported or when its session is no longer
                                    // among the active app sessions.
                                    boolean terminationFlag = (previousAppTerminations.containsKey(terminationKey) || !activeAppSessions.contains(keyStringFromGuidConn));
                                    if(terminationFlag){
                                        try{
                                            tempLaunchList.remove(launchTableKey);
                                            // The matched termination is consumed so it cannot
                                            // remove a later launch with the same key.
                                            previousAppTerminations.remove(terminationKey);
                                        }catch(ConcurrentModificationException ce){ce.printStackTrace();}
                                    }
                                }
                            }
						if(tempLaunchList.isEmpty())
							activeApps.remove(keyStr);
						else
							activeApps.put(keyStr,tempLaunchList);
                    }else{
						activeApps.remove(keyStr);
						previousAppTerminations.remove(keyStr);
					}
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }	
    /**
     * Values are appended in a fixed order and passed positionally to addNewMeasure: users, app
     * launches, desktops and app sessions, then distinct users and bandwidth. totalApps and
     * newAppLaunches count launch entries across all lists, not keys.
     */
    private void uploadMeasures(){
        double totalUsers = size(activeUsers);
        double newHDXUsers = size(currentUsers);
        double perMinTerminations = size(currentUserTerminations);
        double totalApps = size(activeApps,true);
        double newAppLaunches = size(currentAppLaunches,true);
        double perMinAppTerminations = size(currentAppTerminations);
        double totalDesktops = size(activeDesktops);
        double newDesktops = size(currentDesktops);
        double perMinDesktopTerminations = size(currentDesktopTerminations);
        double totalAppSessions = size(activeAppSessions);
        double newAppSessions = size(currentAppSessions);
        // One user name on two connections gives totalUsers 2 but totalUniqueUsers 1.
        double totalUniqueUsers = uniqueValue(activeUsers);
		ArrayList measureList = new ArrayList();
        measureList.add(newHDXUsers);
		measureList.add(perMinTerminations);
		measureList.add(totalUsers);
		measureList.add(newAppLaunches);
		measureList.add(perMinAppTerminations);
		measureList.add(totalApps);
		measureList.add(newDesktops);
		measureList.add(perMinDesktopTerminations);
		measureList.add(totalDesktops);
		measureList.add(totalAppSessions);
		measureList.add(newAppSessions);
		measureList.add(totalUniqueUsers);
                measureList.add(bandwidthPerInterval);
		addNewMeasure(measureList);
		sop("measureList="+measureList);
    }
		    
    private double size(Hashtable table){
        if(table!=null && table.size()>0)
            return table.size();
        else
            return 0d;
    }    	

    // Counts the entries of all lists held as values in the table
    private double size(Hashtable table,boolean estFlag){
        // Null or empty lists add nothing; lists of sizes 2 and 3 give 5.
        double applen = 0;
        if(table!=null && table.size()>0){
            Enumeration totalTable = table.elements();
            while(totalTable.hasMoreElements()){
                ArrayList listOfAppLaunches = (ArrayList)totalTable.nextElement();
                if(listOfAppLaunches!=null && listOfAppLaunches.size()>0)
                    applen+=listOfAppLaunches.size();
            }
        }
        return applen;
    }

    private double size(ArrayList table){
        if(table!=null && table.size()>0)
            return table.size();
        else
            return 0d;
    }
        
    /**
     * Counts distinct values, each cast to String; the table must not be null.
     */
    private double uniqueValue(Hashtable table){
        HashSet uniqueObjectSet = new HashSet();
        Enumeration e = table.elements();
        while(e.hasMoreElements()){
            String appName = (String)e.nextElement();
            uniqueObjectSet.add(appName);
        }
        return uniqueObjectSet.size();
    }
	
    private void sop(String arg)
    {
	if (debug)
		System.out.println("[AFHDXGateway]"+arg);
    }
}
