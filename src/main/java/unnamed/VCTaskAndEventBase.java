package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.vmware.vim25.AlarmInfo;
import com.vmware.vim25.AlarmState;
import com.vmware.vim25.ArrayOfAlarmState;
import com.vmware.vim25.ArrayOfEvent;
import com.vmware.vim25.ArrayOfTaskInfo;
import com.vmware.vim25.ComputeResourceEventArgument;
import com.vmware.vim25.DatacenterEventArgument;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ElementDescription;
import com.vmware.vim25.Event;
import com.vmware.vim25.EventFilterSpec;
import com.vmware.vim25.EventFilterSpecByEntity;
import com.vmware.vim25.EventFilterSpecByTime;
import com.vmware.vim25.EventFilterSpecRecursionOption;
import com.vmware.vim25.HostEventArgument;
import com.vmware.vim25.LocalizedMethodFault;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.TaskDescription;
import com.vmware.vim25.TaskFilterSpec;
import com.vmware.vim25.TaskFilterSpecByEntity;
import com.vmware.vim25.TaskFilterSpecByTime;
import com.vmware.vim25.TaskFilterSpecRecursionOption;
import com.vmware.vim25.TaskFilterSpecTimeOption;
import com.vmware.vim25.TaskInfo;
import com.vmware.vim25.TaskInfoState;
import com.vmware.vim25.TaskReason;
import com.vmware.vim25.TaskReasonAlarm;
import com.vmware.vim25.TaskReasonSchedule;
import com.vmware.vim25.TaskReasonSystem;
import com.vmware.vim25.TaskReasonUser;
import com.vmware.vim25.VmEventArgument;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class VCTaskAndEventBase extends GenericTest {
	URL up ;
	Vm25Connection vcConn;
	public long lastRunTime = System.currentTimeMillis();
	private boolean taskDescriptionFlag = true;
	private static String synch2 = new String("synch2");
	//Location of egtests.ini file
	private static String testInfoFile =  EgInstallInfo.getInstallDir() +
	"/agent/config/eg_tests.ini";
	//static object of EgTests.ini file
	private static IniFile testInfoFilePtr = null;
	//types of filters to be applied on events and tasks after fetching from Virtual center
	private static Hashtable ht_VcTaskFilters;
	//the set of all types of TasksAndEvents in Virtual Center
	private static Hashtable ht_TaskTypesFromVmTasks;
	//The modification time of the egtests.ini file when it was last parsed
	private static long ini_lastModified = 0;
	//The length of the egtests.ini file when it was last parsed
	private static long ini_lastSize = 0;
	//The agent time of the last test run, used as the start of the next collection window
	private long lastTestRunTime = -1 ;
	//The flag indicating the first test run, which only records the time from which task and events are fetched from Virtual Center
	private boolean firstTime = true;
	//VCHelper object wrapping the connection to the VmWare java API
	VCHelper vcHelper = null;
	//ESX3iInfo object to get all the Esx system details
	ESX3iInfo esx = null;
	public static boolean isSslDone = false;
	//Variable to store the latest time on which the collectData was called for a particular entry in agent configuration
	private long lastTime = 0;
	//The hashtables holding the started and completed task details along with the task reasons [ trigged by user/System/Scheduler or if alarm specify the alarm name that triggger it]
	private Hashtable ht_Started_Task_Details  =  new Hashtable();
	private Hashtable ht_Completed_Task_Details = new Hashtable();
	private Hashtable ht_Task_Descriptions = new Hashtable();
	//The hashtables holding the info,error,user and warning event details
	private Hashtable ht_Info_Event_Details = new Hashtable();
	private Hashtable ht_Error_Event_Details = new Hashtable();
	private Hashtable ht_User_Event_Details = new Hashtable();
	private Hashtable ht_Warning_Event_Details = new Hashtable();
	//The hashtable  of all the hashtables holding the started , completed  and description details of tasks along with the reasons using the reportingName as key for static access to that hashtable
	public static Hashtable hash_Started_Task_Details =  new Hashtable();
	public static Hashtable hash_Completed_Task_Details = new Hashtable();
	public static Hashtable hash_Task_Descriptions = new Hashtable();
	public static Hashtable hash_TaskDescriptionFlag = new Hashtable();
	
	//The hashtable  of all the hashtables holding the info, error, user and warning type of events along with their details using the reportingName as key  for static access to that hashtable
	public static Hashtable hash_Info_Event_Details = new Hashtable();
	public static Hashtable hash_Error_Event_Details = new Hashtable();
	public static Hashtable hash_User_Event_Details = new Hashtable();
	public static Hashtable hash_Warning_Event_Details = new Hashtable();
	//The hashtable variable to store the latest alarm details after the latest run of the test
	private Hashtable ht_Alarm_Details = new Hashtable();
	public static Hashtable hash_Alarm_Details = new Hashtable() ;
	//A hashtable to store the last time the alarms were monitored with the key as the reportingName
	public static Hashtable ht_alarm_startHash = new Hashtable();
	//object to synchronize over for each virtual center
	public Vector syncString = null;
	//global string object to synchronize over each method call of this class
	private static String sync  = new String("jk");
	//the hashtable holding the synchString vectors with reportingName as key to synchronize each test execution from multiple threads
	public static Hashtable syncStringHash = new Hashtable();
	public static int vcCount = 0;
	protected String vc = "virtual_center";
	//The boolean variable to denote the connected status between agent and VC
	private boolean isConnected = false;
	//hashtable to store the ESX3Info object against reportingName
	public static Hashtable esxHash = new Hashtable();
	//hashtable to store the isConnected flag with reportingName as key
	public static Hashtable isConnectedHash = new Hashtable();
	//hashtable to store the latest collectData time with reportingName as kesy
	private static Hashtable lastTimeHash = new Hashtable();
	//hashtable to store the latest test run time with reportingName as key
	private static Hashtable lastTestRunTimeHash = new Hashtable();
	//hashtable to store the latest firstTime boolean for each reporting name
	private static Hashtable firstTimeHash = new Hashtable();
	//hashtable to store the syncVec with reportingName as key to synchronize the connection check
	public static Hashtable syncVecs = new Hashtable();
	//hashtable to store the syncVec1 with reportingName as key to synchronize
	public static Hashtable syncVecs1 = new Hashtable();
	/*
	 * Overriding GenericTest method
	 */
	@Override
	public void stopTest(){
		//free the connection
		Vm25ConnectionPool.freeConnection(up,vcConn,true);
	} 
	/*
	 * method to get the all the variables from the hashtables and update the class variables
	 */
	private void getHash(){
		// Every field is reloaded from the static tables keyed by reportingName, because several
		// test instances for the same virtual center share this state.
		lastRunTime = System.currentTimeMillis();
		Long tempTime = ((Long)lastTimeHash.get(reportingName));
		if(tempTime != null)
			lastTime = tempTime.longValue();
		Boolean b = (Boolean)isConnectedHash.get(reportingName);
		if(b != null)
			isConnected = b.booleanValue();
		Long tempTestRunTime = (Long)lastTestRunTimeHash.get(reportingName);
		if(tempTestRunTime != null)
			lastTestRunTime = tempTestRunTime.longValue();
		Boolean tempBoolean = (Boolean)firstTimeHash.get(reportingName);
		if(tempBoolean != null)
			firstTime = tempBoolean.booleanValue();
		// The detail tables are replaced by the shared ones, so later writes through these fields
		// change the tables seen by other instances with the same reportingName.
		esx = (ESX3iInfo)esxHash.get(reportingName);
		syncString = (Vector)syncStringHash.get(reportingName);
		
		ht_Started_Task_Details = (Hashtable)hash_Started_Task_Details.get(reportingName);
		ht_Completed_Task_Details = (Hashtable)hash_Completed_Task_Details.get(reportingName);
		ht_Task_Descriptions = (Hashtable)hash_Task_Descriptions.get(reportingName);
		
		ht_Info_Event_Details = (Hashtable)hash_Info_Event_Details.get(reportingName);
		ht_Error_Event_Details = (Hashtable)hash_Error_Event_Details.get(reportingName);
		ht_User_Event_Details = (Hashtable)hash_User_Event_Details.get(reportingName);
		ht_Warning_Event_Details = (Hashtable)hash_Warning_Event_Details.get(reportingName);
		
		// The flag is read before the alarm table but applied after it; the order of these two
		// lines does not matter.
		b = (Boolean)hash_TaskDescriptionFlag.get(reportingName);
		ht_Alarm_Details = (Hashtable) hash_Alarm_Details.get(reportingName);
		if(b != null)
			taskDescriptionFlag = b.booleanValue();
	}
	/*
	 * method to set all the hashtables with the class variables
	 */
	private  void setHash(){
		// Only non-null tables are stored, so a null result from a monitor call leaves the
		// previous shared table in place.
		lastRunTime = System.currentTimeMillis();
		lastTimeHash.put(reportingName,new Long(lastTime));
		isConnectedHash.put(reportingName,new Boolean(isConnected));
		esxHash.put(reportingName,esx);
		if(ht_Started_Task_Details != null)
			hash_Started_Task_Details.put(reportingName,ht_Started_Task_Details);
		if(ht_Completed_Task_Details != null)
			hash_Completed_Task_Details.put(reportingName,ht_Completed_Task_Details);
		if(ht_Task_Descriptions != null)
			hash_Task_Descriptions.put(reportingName,ht_Task_Descriptions);
		
		if(ht_Info_Event_Details != null)
			hash_Info_Event_Details.put(reportingName,ht_Info_Event_Details);
		if(ht_Error_Event_Details != null)
			hash_Error_Event_Details.put(reportingName,ht_Error_Event_Details);
		if(ht_User_Event_Details != null)
			hash_User_Event_Details.put(reportingName,ht_User_Event_Details);
		if(ht_Warning_Event_Details != null)
			hash_Warning_Event_Details.put(reportingName,ht_Warning_Event_Details);
	
		// The task-description flag is always stored, so once descriptions have been loaded for a
		// reportingName they are not fetched again by any instance sharing it.
		hash_TaskDescriptionFlag.put(reportingName,new Boolean(taskDescriptionFlag));
		if(ht_Alarm_Details != null)
			hash_Alarm_Details.put(reportingName,ht_Alarm_Details);
			
	}
	/*
	 * method for clearing all the hashtables containing task  and events details
	 */
	protected void finishWork(){
			ht_Started_Task_Details = new Hashtable();
			ht_Completed_Task_Details = new Hashtable();
			 ht_Task_Descriptions = new Hashtable();
			
			ht_Info_Event_Details = new Hashtable();
			ht_Error_Event_Details = new Hashtable();
			 ht_User_Event_Details = new Hashtable();
			ht_Warning_Event_Details = new Hashtable();
			ht_Alarm_Details = new Hashtable();
		
		// Dropping vcHelper makes the collection methods skip all server calls until a new
		// connection is obtained.
		vcHelper = null;
	}
	/*
	 * method to parse the egtests ini file and set the two hashtables of the filters on tasks and  types of task present in VC
	 */
	private Vector getFilterTypes(){
		File f = new File(testInfoFile);
		lastRunTime = System.currentTimeMillis();
		// Parsing runs under a class-wide lock because the filter tables and the ini timestamps
		// are static and shared by all instances.
		synchronized (synch2){
			// The ini file is parsed again only when its modification time or length changes;
			// otherwise the tables from the last parse are returned.
			if(ini_lastModified != f.lastModified() || ini_lastSize != f.length()){
				testInfoFilePtr = new IniFile(testInfoFile);
				ini_lastModified = f.lastModified();
				ini_lastSize = f.length();
				ht_VcTaskFilters = new Hashtable(); 
				String sectVcTaskFilters = "VCTaskFilterTypes";
				StringTokenizer iniFileLine = null;
				String tmpStr = null;
				String key = null;
				
				//fetch VC tasks filters from ini file
				String keys[] = testInfoFilePtr.getVariables(sectVcTaskFilters);
				if(keys != null){
					int keyLen = keys.length;
					for(int i = 0; i < keyLen; i++){
						lastRunTime = System.currentTimeMillis();
						//get the filter types from the config files with filtertypes and  taskTypes as to token by ":" as key
						tmpStr = testInfoFilePtr.getValue(sectVcTaskFilters, keys[i]);
						if(tmpStr != null){
							// A value needs at least two colon-separated parts: the first is the
							// comma list of included types and the second the comma list of
							// excluded types; anything after the second colon is ignored.
							iniFileLine = new StringTokenizer(tmpStr, ":");
							// Values with fewer than two parts are skipped and add no filter
							// entry.
							if(iniFileLine.countTokens() >= 2){
								key = iniFileLine.nextToken().trim();
								String vmEvent = iniFileLine.nextToken().trim();
								Vector eventsList = new Vector();
								//populate the include filter types which are the events to be included from the filter type
								if(key != null){
									StringTokenizer st = new StringTokenizer(key, ",");
									int tokens = st.countTokens();
									for(int k = 0; k < tokens; k++){
										tmpStr = st.nextToken().trim();
										eventsList.add(tmpStr);
									}
								}
								//populate the excluded filter types which are the events to be excluded from the filter types
								Vector inactiveEventsList = new Vector();
								if(vmEvent != null){
									StringTokenizer st = new StringTokenizer(vmEvent, ",");
									int tokens = st.countTokens();
									for(int k = 0; k < tokens; k++){
										tmpStr = st.nextToken().trim();
										inactiveEventsList.add(tmpStr);
									}
								}
								//to make sure the include filter types dont have any duplicates
								HashSet qHashSet =new HashSet(eventsList);
								Vector valueSet = new Vector(qHashSet);
								//to make sure the excluded filter types dont have any duplicates
								HashSet qHashSet2 =new HashSet(inactiveEventsList);
								Vector valueSet2 = new Vector(qHashSet2);
								String taskName = null;
								String lookingFor1 = "VCTaskEvtTest:";
								//check if the key starts with VCTaskEvtTest:
								if(keys[i].startsWith(lookingFor1)){
									int offset = lookingFor1.length();
									int keylen = keys[i].length();
									taskName = keys[i].substring(offset,keylen);
								}
								if(taskName != null){
									//save the include filter types and excluded filter types with the part of the key after VCTaskEvtTest: as the key
									Vector filterlist = new Vector();
									filterlist.add(valueSet);
									filterlist.add(valueSet2);
									ht_VcTaskFilters.put(taskName,filterlist);
								}
							}
						}
					}
				}
				//fetch VC tasks from egtests.ini file		
				ht_TaskTypesFromVmTasks = new Hashtable();
				String sectVirtualCenterTasks = "VirtualCenterTasks";
				StringTokenizer iniFileLine2 = null;
				String tmpStr2 = null;
				String key2 = null;
				String keys2[] = testInfoFilePtr.getVariables(sectVirtualCenterTasks);
				if(keys2 != null){
					int keyLen2 = keys2.length;
					for(int j = 0; j < keyLen2; j++){
						lastRunTime = System.currentTimeMillis();
						Vector eventsList2 = new Vector();
						key2 = testInfoFilePtr.getValue(sectVirtualCenterTasks, keys2[j]);
						if(key2 != null){
							StringTokenizer st = new StringTokenizer(key2, ",");
							int tokens = st.countTokens();
							//populate the VM vctaskType as the taskname read from egtests ini file 
							if(tokens > 0){
								for(int k = 0; k < tokens; k++){
									tmpStr2 = st.nextToken().trim();
									if(tmpStr2 != null)
										eventsList2.add(tmpStr2);
								}
							}
						}
						String taskName2 = null;
						String lookingFor2 = "VCTaskEvtTest:";
						if(keys2[j].startsWith(lookingFor2)){
							int offset2 = lookingFor2.length();
							int keylen2 = keys2[j].length();
							taskName2 = keys2[j].substring(offset2,keylen2);
						}
						if(taskName2 != null){
							HashSet qHashSet2 =new HashSet(eventsList2);
							Vector valueSet2 = new Vector(qHashSet2);
							ht_TaskTypesFromVmTasks.put(taskName2,valueSet2);
						}
					}
				}
				// The IniFile reference is dropped after parsing; the tables built from it stay in
				// the static fields.
				testInfoFilePtr = null;
			}
		}
		lastRunTime = System.currentTimeMillis();
		//return the two hashtables containing the VC tasks and filters as vector of hashtables
		Vector v = new Vector();
		v.add(ht_VcTaskFilters);
		v.add(ht_TaskTypesFromVmTasks);
		return v;
	}
	/*
	 * constructor which is called for each VC configuration item and initializes the 
	 * static hashtables against a reportingName key , creates the ESX3i object and sets all the class variables to the
	 * static hashtables
	 * @param args the test arguments
	 */
	public VCTaskAndEventBase(String args[]) {
		super(args);
		needAgentlessDD = true;
		String vcuser = getValueForParam("Vc_user");
		String password = getValueForParam("Vc_password");
		String ssl = getValueForParam("ssl");
		String webport = getValueForParam("webPort");
		//synchronize over a global string during the constructor call to initialize the hashtables
		synchronized (sync) {
			syncString = (Vector)syncStringHash.get(reportingName);
			//check if hashtable by virtual center name for global synch string is already created
			if(syncString == null){
				//if not created create one and begin synchronizing each block of code over
				syncString = new Vector();
				syncStringHash.put(reportingName, syncString);
				esxHash.put(reportingName,new ESX3iInfo(reportingName));
				lastTimeHash.put(reportingName,new Long(0));
				lastTestRunTimeHash.put(reportingName,new Long(0));
				isConnectedHash.put(reportingName,new Boolean(isConnected));
				hash_Started_Task_Details.put(reportingName,new Hashtable());
				hash_Completed_Task_Details.put(reportingName,new Hashtable());
				hash_Task_Descriptions.put(reportingName,new Hashtable());
				hash_TaskDescriptionFlag.put(reportingName,new Boolean(true));
				hash_Info_Event_Details.put(reportingName,new Hashtable());
				hash_Error_Event_Details.put(reportingName,new Hashtable());
				hash_User_Event_Details.put(reportingName,new Hashtable());
				hash_Warning_Event_Details.put(reportingName,new Hashtable());
				hash_Alarm_Details.put(reportingName, new Hashtable());
				ht_alarm_startHash.put(reportingName,new Long(System.currentTimeMillis()));
				// The first-run flag is stored as true here, so the first collection only records
				// the start time and fetches nothing.
				firstTimeHash.put(reportingName,new Boolean(firstTime));
			}
		}
		//synchronize all the block over the global vector of syncString within each virtual center
		synchronized(syncString){
			//update all the ESX3iInfo objects by reportingName
			esx = (ESX3iInfo)esxHash.get(reportingName);
		}
		//populate the ESX3iinfo object based on the arguments passed to the constructor
		if(vcuser != null && !vcuser.equalsIgnoreCase("none") && vcuser.length() != 0){
			esx.setRootUser(vcuser);
			esx.setEsx3i(true);
		}else
			esx.setEsx3i(false);
		if(password != null && !password.equalsIgnoreCase("none") && password.length() != 0)
			esx.setRootPassword(password);
		


		if(ssl != null && !ssl.equalsIgnoreCase("none") && ssl.length() != 0)
			esx.setSsl(ssl);
		if(webport != null && webport.length() != 0 && !webport.equalsIgnoreCase("none"))
			esx.setWebPort(webport);
		if(targetHost != null  && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none"))
			esx.setVirtualCenterHostIp(targetHost);
		lastRunTime = System.currentTimeMillis();
	}
	/*
	 * check is data has been collected for a particular VC to proceed with further execution
	 */
	public boolean isDataCollected(){ 
		Vector syncVec = null;
		Vector syncVec1 = null;
		// Each lock vector is created lazily under the global lock with a second lookup inside, so
		// two threads for the same reportingName end up sharing one vector.
		syncVec = (Vector)syncVecs.get(reportingName);
		//create the vector of synchVec for each VC if not created and synchronizing over a global string
		if(syncVec == null){
			synchronized(sync){
				syncVec = (Vector)syncVecs.get(reportingName);
				if(syncVec == null){
					syncVec = new Vector();
					syncVecs.put(reportingName, syncVec);
				}
			}
		}
		//create the vector of synchVec1 for each VC if not created and synchronizing over a global string
		syncVec1 = (Vector)syncVecs1.get(reportingName);
		if(syncVec1 == null){
			synchronized(sync){
				syncVec1 = (Vector)syncVecs1.get(reportingName);
				if(syncVec1 == null){
					syncVec1 = new Vector();
					syncVecs1.put(reportingName, syncVec1);
				}
			}
		}
		//synchronizing over the syncVec1 and return the last connection status if the collection interval has not yet elapsed
		synchronized(syncVec1){
			getHash();
			long currentTime = System.currentTimeMillis();
			boolean started = false;
			//check the connection only if the time since the last check exceeds a fraction of the collection interval
			if(currentTime - lastTime >= 0.8*measurePeriod){
				started = false;
				// lastTime is advanced here, inside the syncVec1 block, so a second thread
				// entering while this one checks the connection sees the window as not yet elapsed
				// and returns the cached status.
				lastTime = currentTime ;
			}else
				started = true;
			if(started)
				if(isConnected)
					return true;
				else
					return false;
		}
		//synchronize over each subsequent call of isDataCollected over synchVec
		synchronized(syncVec){
			getHash();
			lastRunTime = System.currentTimeMillis();
			long currentTime = System.currentTimeMillis();
			boolean started = false;
			//check the connection only if the time since the last check exceeds a fraction of the collection interval
			if(currentTime - lastTime >= 0.8*measurePeriod)
				started = false;
			else
				started = true;
			try{
				if(!started){
					lastRunTime = System.currentTimeMillis();
					VCConnectionThread vcThread = new VCConnectionThread(esx,this);
					boolean valid = checkForTimeout(vcThread);
					lastTime = currentTime;
					if(valid){
						if(vcThread.done){
							if(vcThread.status){
								isConnected = true;
								vcHelper = null;
								// The run time and first-run flag are written to their hashes only
								// on a successful check; setHash does not store them, so on
								// failure the previous stored values remain.
								lastTestRunTimeHash.put(reportingName, new Long(
										lastTestRunTime));
								firstTimeHash.put(reportingName, new Boolean(
										firstTime));
								setHash();
								return true;
							}
							else{
								isConnected = false;
								// On any failure the per-instance detail tables are replaced with
								// empty ones before setHash, so the stored results for this
								// virtual center are emptied rather than left from the last good
								// run.
								finishWork();
								setHash();
								return false;
							}
						}
						else{
							isConnected = false;
							finishWork();
							setHash();
							return false;
						}
					}else{
						System.out.println("["+getClass().getName()+"] "+"Connection timedout with the Virtual center ["+esx.getVirtualCenterHostIp()+"] ");
						isConnected = false;
						finishWork();
						setHash();
						return false;
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
				isConnected = false;
				finishWork();
				setHash();
				return false;
			}
		}if(isConnected) return true; else return false;
	}
	/*
	 * method to get the latest task and events from the VC using VM API's
	 */
	public void toMonitorVcEvents(){
		long tempTime = System.currentTimeMillis();
		long currentTime = tempTime;
		//get the vc task and filter types
		Vector v = getFilterTypes();
		if(v != null && v.size() >= 2){
			ht_VcTaskFilters = (Hashtable)v.get(0);
			ht_TaskTypesFromVmTasks = (Hashtable)v.get(1);
		}
		// On the first run only the start of the window is recorded and nothing is fetched, so the
		// first real collection covers the time since this run.
		if(firstTime){
			lastTestRunTime = tempTime;
			 firstTime = false;
			 return ;
		}
		//set the last run time of the agent test configuration of VC type.
		lastRunTime = System.currentTimeMillis();
		XMLGregorianCalendar current_time = null;
        //set the current time from the VM server if available or else from the agent system.
		long newTime = -1;
		if(vcHelper != null){
			newTime = vcHelper.getCurrentVCTime();
			 current_time = vcHelper.getCurrentVCTime(true);
		}
		// The server time is used only when both forms were obtained; otherwise the agent time is
		// the end of the window.
		if(current_time == null || newTime < 0)
			newTime = currentTime;
		//get all the started and completed vc tasks between the last test run time and the current collection time.
		getVCTasks(tempTime,newTime,current_time);
		lastRunTime = System.currentTimeMillis();
		//get all vc events occurred between last test run time and the current time.
		getVCEvents(tempTime,newTime,current_time);
		lastRunTime = System.currentTimeMillis();
		// The next window starts at this run's agent time, taken before the fetches, so events
		// arriving during the fetch fall into the next window.
		lastTestRunTime = currentTime;
		//update alarm details at the end of the test execution for the virtual center
		currentTime = System.currentTimeMillis();
		// Alarms are collected after tasks and events; getVCAlarmData replaces ht_Alarm_Details,
		// so it must run last so that setHash stores the current alarms.
		getVCAlarmData();
	}
	/*
	 * This method fetches all the VC events using the VCHelper object for the time period 
	 * from the last run to the current run
	 * @param tempTime the agent system time of the current run in milliseconds
	 * @param time the end of the collection period in milliseconds, the VC server time if available
	 * @param time_str the VC server time used to build the time filter of the events, may be null
	 */
	public void getVCEvents(long tempTime,long time,XMLGregorianCalendar time_str){
		try{
			ManagedObjectReference collector = null;
			PropertyFilterSpec[] filter = null;
			ManagedObjectReference collector1 = null;
			PropertyFilterSpec[] filter1 = null;
			ManagedObjectReference collector2 = null;
			PropertyFilterSpec[] filter2 = null;
			ManagedObjectReference collector3 = null;
			PropertyFilterSpec[] filter3 = null;
			//fetch the events of INFO type between the last test run time and current time
			collector = createEventHistoryCollector("info",tempTime,time,time_str);
			if(collector != null)
				filter = createTaskFilterSpec(collector);
			lastRunTime = System.currentTimeMillis();
			ht_Info_Event_Details = new Hashtable();
			if(filter != null){
				//monitor the events based on the created event filters from the created EventHistoryCollector pointer from VM
				ht_Info_Event_Details = monitorEvents(filter,false);
				lastRunTime = System.currentTimeMillis();
			}
			//fetch the events of ERROR type between the last test run time and current time
			collector1 =  createEventHistoryCollector("error",tempTime,time,time_str);
			if(collector1 != null){
				filter1 = createTaskFilterSpec(collector1);
			}
			lastRunTime = System.currentTimeMillis();
			ht_Error_Event_Details = new Hashtable();
			if(filter1 != null){
				//monitor the events based on the created event filters from the created EventHistoryCollector pointer from VM
				ht_Error_Event_Details = monitorEvents(filter1,false);
				lastRunTime = System.currentTimeMillis();
			}
			//fetch the events of USER type between the last test run time and current time
			collector2 = createEventHistoryCollector("user",tempTime,time,time_str);
			if(collector2 != null){
				filter2 = createTaskFilterSpec(collector2);
			}
			lastRunTime = System.currentTimeMillis();
			ht_User_Event_Details = new Hashtable();
			if(filter2 != null){
				//monitor the events based on the created event filters from the created EventHistoryCollector pointer from VM
				ht_User_Event_Details =  monitorEvents(filter2,false);
				lastRunTime = System.currentTimeMillis();
			}
			lastRunTime = System.currentTimeMillis();
			//fetch the events of WARNING type between the last test run time and current time
			collector3 = createEventHistoryCollector("warning",tempTime,time,time_str);
			lastRunTime = System.currentTimeMillis();
			if(collector3 != null){
				filter3 = createTaskFilterSpec(collector3);
			}
			lastRunTime = System.currentTimeMillis();
			ht_Warning_Event_Details = new Hashtable();
			if(filter3 != null){
				//monitor the events based on the created event filters from the created EventHistoryCollector pointer from VM
				ht_Warning_Event_Details =  monitorEvents(filter3,false);
				lastRunTime = System.currentTimeMillis();
			}
		}catch(Exception ex){
			System.out.println("Exception occured while collecting event details");
			ex.printStackTrace();
		}
	} 
	/*
	 * method to collect the triggered alarms of each folder and put them into a hashtable along with the root folder reference,
	 * the last alarm collection time and the current time.
	 */
 	@SuppressWarnings("unchecked")
	private void getVCAlarmData(){
		ht_Alarm_Details = new Hashtable();
		String firstCreatedDcRef = null;
		ObjectContent[] ocAry = null;
		try{
			String[] attributes = new String[]{"name", "triggeredAlarmState"};
			String entityType = "Folder";
			//via vchelper call the getObjectContentForAlarm to get the object contents for all the VC alarms with triggeredAlarmState. 
			Hashtable ocValues = null;
			if(vcHelper != null)
				ocValues = vcHelper.getObjectContentForAlarm(entityType, attributes);
			if(ocValues != null && ocValues.size() > 0){
				if(ocValues.containsKey("rootFolderRef"))
					firstCreatedDcRef = (String)ocValues.get("rootFolderRef");
				if(ocValues.containsKey("oc"))
					ocAry = (ObjectContent[])ocValues.get("oc");
			}
			if(ocAry == null || ocAry.length == 0){
				System.out.println(" [VCTaskAndEventBase] getVCAlarmData  ocary is null so return");
				return;
			}
			List psArry = null;
			Hashtable alarm_hash = new Hashtable();
			ManagedObjectReference ref = null;
			long currentTime = System.currentTimeMillis();
			Long lastTime = (Long)ht_alarm_startHash.get(this.reportingName);
			for(int i = 0; i < ocAry.length;i++){
				psArry = ocAry[i].getPropSet();
				ref = (ManagedObjectReference)ocAry[i].getObj();
				int size = psArry.size();
				String dcName = null;
				new ArrayList();
				Hashtable specificDcHash = new Hashtable();
				for(int j = 0; j < size;j++){
					if(((DynamicProperty)psArry.get(j)).getName().equals("name")){
						dcName = (String)((DynamicProperty)psArry.get(j)).getVal();
					}else{
						String attrName = ((DynamicProperty)psArry.get(j)).getName();
						ArrayList alarmValue = (ArrayList)specificDcHash.get(attrName);
						if(alarmValue == null)
							alarmValue = new ArrayList();
						Object alarmObj = ((DynamicProperty)psArry.get(j)).getVal();
						if(alarmObj != null){
							alarmValue.add(alarmObj);
							specificDcHash.put(attrName, alarmValue);
						}
					}
				}
				if(dcName == null || dcName.length() == 0)
					continue;
				specificDcHash.put("name", dcName);
				alarm_hash.put(ref, specificDcHash);
			}
			Enumeration enu = alarm_hash.keys();
			ref = null;
			while(enu.hasMoreElements()){
				ref = (ManagedObjectReference)enu.nextElement();
				Hashtable specificDcHash = (Hashtable)alarm_hash.get(ref);
				if(specificDcHash == null || specificDcHash.size() == 0)
					continue;
				String dcName = (String)specificDcHash.get("name");
				if(dcName == null || dcName.length() == 0)
					continue;
				ArrayList alarmList = new ArrayList();
				ArrayList triggered_alarm_ary = (ArrayList)specificDcHash.get("triggeredAlarmState");
				if(triggered_alarm_ary != null && triggered_alarm_ary.size() > 0){
					ArrayOfAlarmState aoas = (ArrayOfAlarmState) triggered_alarm_ary.get(0);
					List alarms = null;
					if(aoas != null){
						alarms = aoas.getAlarmState();
					}
					if(alarms !=null){
						int alarmsize = alarms.size();
						for (int k = 0; k < alarmsize; k++) {
							AlarmState alarm_state = (AlarmState)alarms.get(k);
							String notifyMsg = null;
							if(alarm_state != null){
								notifyMsg = "";
								String key = alarm_state.getKey();
								if(key != null && key.lastIndexOf(".") > 0)
									key = key.substring(key.lastIndexOf(".") + 1);
								String ackUserName = alarm_state.getAcknowledgedByUser();
								Boolean isAcknowledge = alarm_state.isAcknowledged();
								ref = alarm_state.getAlarm();
								AlarmInfo alarminfo = null;
								if(vcHelper != null)
									alarminfo = (AlarmInfo)vcHelper.getDynamicProperty(ref, "info");
								notifyMsg = alarminfo.getName();
								XMLGregorianCalendar xmlDate = alarm_state.getAcknowledgedTime();
								Date ackTime = null;
								if(xmlDate != null)
									ackTime = xmlDate.toGregorianCalendar().getTime();
								String entityState = alarm_state.getOverallStatus().toString();
								if(entityState.equalsIgnoreCase("red"))
									entityState = "Critical";
								else if(entityState.equalsIgnoreCase("yellow"))
									entityState = "Warning";
								else if(entityState.equalsIgnoreCase("green"))
									entityState = "Info";
								else if(entityState.equalsIgnoreCase("gray"))
									entityState = "Unknown";
								xmlDate = alarm_state.getTime();
								Date time = xmlDate.toGregorianCalendar().getTime();
								Hashtable alarmHash = new Hashtable();
								alarmHash.put("key", key);
								alarmHash.put("status", entityState);
								alarmHash.put("message", notifyMsg);
								alarmHash.put("triggerTime", time);
								if(ackUserName != null)
									alarmHash.put("acknowladgedByUser", ackUserName);
								if(isAcknowledge != null)
									alarmHash.put("acknowledge", isAcknowledge);
								alarmList.add(alarmHash);
							}
						}
					}
				}
				this.ht_Alarm_Details.put(dcName, alarmList);
			}
			ht_Alarm_Details.put("LastRunTimeForAlarm", lastTime);
			ht_Alarm_Details.put("currentTimeForAlarm", currentTime);
			if(firstCreatedDcRef != null)
				ht_Alarm_Details.put("rootFolderRef", firstCreatedDcRef);
			ht_alarm_startHash.put(this.reportingName, new Long(currentTime));
		}catch(Exception ex){
			System.out.println("Exception occured in VCTaskAndEventBase while collecting VC Datacenter details");
			ex.printStackTrace();
		}
	}
	/*
	 * This method fetches all the VC task using the VCHelper object for the time period 
	 * from the last run to the current run
	 * @param tempTime the agent system time of the current run in milliseconds
	 * @param time the end of the collection period in milliseconds, the VC server time if available
	 * @param time_str the VC server time used to build the time filter of the tasks, may be null
	 */
	public void getVCTasks(long tempTime,long time,XMLGregorianCalendar time_str){
		try{
			ManagedObjectReference collector = null;
			PropertyFilterSpec[] filter = null;
			ManagedObjectReference collector1 = null;
			PropertyFilterSpec[] filter1 = null;
			lastRunTime = System.currentTimeMillis();
			//fetch the started tasks for the vc
			collector = createTaskHistoryCollector(TaskFilterSpecTimeOption.fromValue("startedTime"),tempTime,time,time_str);
			//get the updated filter based on the collector object
			if(collector != null)
				filter = createTaskFilterSpec(collector);
			lastRunTime = System.currentTimeMillis();
			ht_Started_Task_Details = new Hashtable();
			if(filter != null){
				//monitor the task and put all the task details in a hashtable associated with the collector
				ht_Started_Task_Details =  monitorTask(filter);
			}
			collector1= createTaskHistoryCollector(TaskFilterSpecTimeOption.fromValue("completedTime"),tempTime,time,time_str);
			if(collector1 != null)
				filter1 = createTaskFilterSpec(collector1);
			lastRunTime = System.currentTimeMillis();
			ht_Completed_Task_Details = new Hashtable();
			if(filter1 != null){
				ht_Completed_Task_Details =  monitorTask(filter1);
			}
		}catch(Exception ex){
			System.out.println("Exception occured while collecting task details");
			ex.printStackTrace();
		}
	}
	/*
	 * This method creates a task history collector using api VM via vcHelper for the time period 
	 * from the last run to the current run
	 * @param time_op whether the tasks are filtered by their started or completed time
	 * @param tempTime the agent system time of the current run in milliseconds
	 * @param time the end of the collection period in milliseconds, the VC server time if available
	 * @param time_str the VC server time used to build the time filter of the tasks, may be null
	 */
	private ManagedObjectReference createTaskHistoryCollector(TaskFilterSpecTimeOption time_op,long tempTime,long time,XMLGregorianCalendar time_str){	
		try{
			long diff = 0;
			long beginDate = 0;
			// The window length comes from agent clock times but is laid back from the end time;
			// for example runs at 1000000 and 1300000 ms with a server time of 1305000 give a
			// window from 1005000 to 1305000. If there was no previous run the length is 0.
			if(lastTestRunTime > 0)
				diff = tempTime - lastTestRunTime;
			beginDate = time  - diff ;
			Date date = null;
			XMLGregorianCalendar beginDateCal = null;
			XMLGregorianCalendar endDateCal = null;
			// With a server time available its time zone is kept and only the instant is changed;
			// otherwise calendars in the agent's default zone are built.
			if(time_str != null){
				GregorianCalendar beginCalendar = time_str.toGregorianCalendar();
				beginCalendar.setTimeInMillis(beginDate);
				GregorianCalendar endCalendar = time_str.toGregorianCalendar();
				endCalendar.setTimeInMillis(time);
				beginDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(beginCalendar);
				endDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(endCalendar);
			}else{
				date = new Date(time);
				Date date2 = new Date(beginDate);
				GregorianCalendar cal = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();
				cal.setTime(date);
				cal2.setTime(date2);
				beginDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal2);
				endDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			}
			TaskFilterSpecByTime taskFilterSpecByTime = new TaskFilterSpecByTime();
			taskFilterSpecByTime.setBeginTime(beginDateCal);
			taskFilterSpecByTime.setEndTime(endDateCal);
			taskFilterSpecByTime.setTimeType(time_op);
			lastRunTime = System.currentTimeMillis();
			TaskFilterSpec taskFilterSpec = new TaskFilterSpec();
			taskFilterSpec.setTime(taskFilterSpecByTime);
			ManagedObjectReference taskManager = null;
			ManagedObjectReference rootfolder = null;
			if(vcHelper != null  && vcHelper.getServiceContent() != null){
				// Every server call is made between lock and unlock on the shared helper, and
				// exceptions are swallowed inside, so unlock is always reached.
				vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
				try{
					taskManager = vcHelper.getServiceContent().getTaskManager();
					rootfolder = vcHelper.getServiceContent().getRootFolder();
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
			}
			if(rootfolder != null){
				TaskFilterSpecByEntity spec_entity = new TaskFilterSpecByEntity();
				spec_entity.setEntity(rootfolder);
				TaskFilterSpecRecursionOption recursionOp = TaskFilterSpecRecursionOption.fromValue("all");
				spec_entity.setRecursion(recursionOp);
				taskFilterSpec.setEntity(spec_entity);
			}
			ManagedObjectReference collector = null;
			lastRunTime = System.currentTimeMillis();
			if(taskManager != null){
				// Task descriptions are loaded only once per reportingName; the flag is cleared
				// even if no descriptions were returned.
				if(taskDescriptionFlag){
					ht_Task_Descriptions = new Hashtable();
					TaskDescription description = (TaskDescription)vcHelper.getDynamicProperty(taskManager,"description");
					List methodInfo = null;
					if(description != null)
						methodInfo = description.getMethodInfo();
					if(methodInfo != null){
						for(int i = 0; i < methodInfo.size(); i++ ){
							lastRunTime = System.currentTimeMillis();
							String methodName = ((ElementDescription)methodInfo.get(i)).getKey();
							String taskDescription = ((ElementDescription)methodInfo.get(i)).getLabel();
							ht_Task_Descriptions.put(methodName, taskDescription);
						}
					}
					taskDescriptionFlag = false;
				}
				vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
				try{
					collector = vcHelper.getService().createCollectorForTasks(taskManager, taskFilterSpec);
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
				
			}
			if(collector != null){
				vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
				try{
					// Sets the collector page to 1000 entries; only the latest page is read later,
					// so more items than that in one window are not reported.
					vcHelper.getService().setCollectorPageSize(collector, 1000);
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
			}
			lastRunTime = System.currentTimeMillis();
			return collector;
		}catch(Exception ex){
			System.out.println("Exception occured in VCTaskAndEventBase while creating Task History Collector");
			ex.printStackTrace();
			return null;
		}
	}
	/*
	 * This method creates a EventHistory collector using api VM via vcHelper for the given category and the time period 
	 * from the last run to the current run
	 * @param category the event category to be collected, or null for all categories
	 * @param tempTime the agent system time of the current run in milliseconds
	 * @param time the end of the collection period in milliseconds, the VC server time if available
	 * @param time_str the VC server time used to build the time filter of the events, may be null
	 */
	private ManagedObjectReference createEventHistoryCollector(String category,long tempTime,long time,XMLGregorianCalendar time_str){	
		try{
			long diff = 0;
			if(lastTestRunTime > 0)
				diff = tempTime - lastTestRunTime;
			long beginDate = time  - diff ;
			Date date = null;
			XMLGregorianCalendar beginDateCal = null;
			XMLGregorianCalendar endDateCal = null;
			if(time_str != null){
				GregorianCalendar beginCalendar = time_str.toGregorianCalendar();
				beginCalendar.setTimeInMillis(beginDate);
				GregorianCalendar endCalendar = time_str.toGregorianCalendar();
				endCalendar.setTimeInMillis(time);
				beginDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(beginCalendar);
				endDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(endCalendar);
			}else{
				date = new Date(time);
				Date date2 = new Date(beginDate);
				GregorianCalendar cal = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();
				cal.setTime(date);
				cal2.setTime(date2);
				beginDateCal= DatatypeFactory.newInstance().newXMLGregorianCalendar(cal2);
				endDateCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
			}
			EventFilterSpecByTime eventFilterSpecByTime = new EventFilterSpecByTime();
			eventFilterSpecByTime.setBeginTime(beginDateCal);
			eventFilterSpecByTime.setEndTime(endDateCal);
			lastRunTime = System.currentTimeMillis();
			EventFilterSpec eventFilterSpec = new EventFilterSpec();
			eventFilterSpec.setTime(eventFilterSpecByTime);
			// A null category leaves the category list empty, so the filter covers all categories.
			if(category != null)
				eventFilterSpec.getCategory().add(category);
			ManagedObjectReference eventManager = null;
			ManagedObjectReference rootfolder = null;
			if(vcHelper != null  && vcHelper.getServiceContent() != null){
				vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
				try{
					eventManager = vcHelper.getServiceContent().getEventManager();
					rootfolder = vcHelper.getServiceContent().getRootFolder();
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
			}
			// Without the root folder no entity filter is set; with it, events of all entities
			// below the root are included.
			if(rootfolder != null){
				EventFilterSpecByEntity spec_entity = new EventFilterSpecByEntity();
				spec_entity.setEntity(rootfolder);
				EventFilterSpecRecursionOption recursionOp = EventFilterSpecRecursionOption.fromValue("all");
				spec_entity.setRecursion(recursionOp);
				eventFilterSpec.setEntity(spec_entity);
			}
			ManagedObjectReference collector = null;
			lastRunTime = System.currentTimeMillis();
			if(eventManager != null){
				vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
				try{
					if(vcHelper.getService() != null){
						lastRunTime = System.currentTimeMillis();
						collector = vcHelper.getService().createCollectorForEvents(eventManager, eventFilterSpec);
					}
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
				lastRunTime = System.currentTimeMillis();
			}
			if(vcHelper != null  && vcHelper.getService() != null){
				if(collector != null){
					vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
					try{
						vcHelper.getService().setCollectorPageSize(collector, 1000);
					}catch(Exception ex){
					}
					vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
				}
			}
			lastRunTime = System.currentTimeMillis();
			return collector;
		}catch(Exception ex){
			System.out.println("Exception occured in VCTasksAndEventBase while creating EventHistoryCollector");
			ex.printStackTrace();
			return null;
		}	
	}
	/*
	 * This method creates a PropertyFilterSpec for the latest page of the obtained collector(task history/EventHistoryCollector)
	 * @param historyCollectorref the history collector whose latest page is to be retrieved
	 */
	private PropertyFilterSpec[] createTaskFilterSpec(ManagedObjectReference historyCollectorref){
		try{
			lastRunTime = System.currentTimeMillis();
			PropertySpec propertySpec = new PropertySpec();
			propertySpec.setAll(new Boolean(false));
			//get the entries of the latest page of the events/task that is granted by the collector
			propertySpec.getPathSet().add("latestPage");
			if(historyCollectorref != null)
				propertySpec.setType(historyCollectorref.getType());
			ObjectSpec objectSpec = new ObjectSpec();
			if(historyCollectorref != null)
				objectSpec.setObj(historyCollectorref);
			objectSpec.setSkip(new Boolean(false));
			PropertyFilterSpec propertyFilterSpecs = new PropertyFilterSpec();
			propertyFilterSpecs.getPropSet().add(propertySpec);
			propertyFilterSpecs.getObjectSet().add(objectSpec);
			return new PropertyFilterSpec[] {propertyFilterSpecs};
			
		}catch(Exception ex){
			System.out.println("Exception occured om VCTaskAndEventBase during TaskFilterSpec creation");
			ex.printStackTrace();
			return null;
		}		
	}
	/*
	 * This method fetches the contents of the task included in the collectors latest task page using the given 
	 * property filter specs and groups the task details by their description id in a single hashtable
	 */
	public Hashtable monitorTask(PropertyFilterSpec[] filter){
		try{
			lastRunTime = System.currentTimeMillis();
			ObjectContent[] ocAry = null;
			if(vcHelper != null){
				vcHelper.lock(reportingName+ " : VCTaskAndEventBase ");
				try{
					ManagedObjectReference propertyCollector  = vcHelper.getServiceContent().getPropertyCollector();
					// Servers at version 4.0 or below use retrieveProperties; newer ones use
					// retrievePropertiesEx with the paging done by the helper.
					if(vcHelper.vcVersion <= 4.00f){
						List objList =  null;
						try{
							//get the properties based on the propertyfilterspec created.
							objList = vcHelper.getService().retrieveProperties(propertyCollector, Arrays.asList(filter));
						}catch(Exception ex){
						}
						if(objList != null)
							ocAry = (ObjectContent[])objList.toArray(new ObjectContent[objList.size()]);
					}else{
						RetrieveOptions retrieveOptions = new RetrieveOptions();
						RetrieveResult rRes = null;
						try{
							if(propertyCollector != null){
								//get the RetrieveResult object with RetrieveOptions() and appy on this result object to fetch the values to the end of the collection
								rRes = vcHelper.getService().retrievePropertiesEx(propertyCollector, Arrays.asList(filter), retrieveOptions);
							}
						}catch(Exception ex){
						}
						ArrayList listData = new ArrayList();
						if(rRes != null)
							listData = vcHelper.getResultFromRetrieveResult(listData, rRes, propertyCollector);
						if(listData != null && listData.size() > 0){
							try{
							ocAry =(ObjectContent [])listData.toArray( new ObjectContent[listData.size()]);
							}catch(Exception ex){
							}
						}
					}
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+ " : VCTaskAndEventBase ");
			}
			// A null result means nothing could be retrieved; the caller then keeps an empty table
			// from before the call.
			if(ocAry == null){
				return null;
			}
			lastRunTime = System.currentTimeMillis();
			Hashtable tempHash = new Hashtable();
			for(int i = 0; i < ocAry.length;i++){
			List propSet = ocAry[i].getPropSet();
			lastRunTime = System.currentTimeMillis();
				if(propSet != null){
					for(int j = 0; j < propSet.size();j++){
						DynamicProperty dp =(DynamicProperty) propSet.get(j);
					lastRunTime = System.currentTimeMillis();
						if(dp.getVal() instanceof ArrayOfTaskInfo){
							ArrayOfTaskInfo aoti = (ArrayOfTaskInfo) dp.getVal();
							lastRunTime = System.currentTimeMillis();
							if(aoti != null){
								List taskDetails = aoti.getTaskInfo();
								if(taskDetails != null){
									int size = taskDetails.size();
									for(int k =0; k < size;k++){
										lastRunTime = System.currentTimeMillis();
										String taskName = "";
										String target = "";
										String status = null;
										String initiatedBy = "";
										String state = "";
										Date queuedOn = null;
										Date startTime = null;
										Date completedAt = null;
										String descrId_name = "";
										Hashtable taskDetailsVar = new Hashtable();	
										TaskInfo taskInf = (TaskInfo)taskDetails.get(k);
										ManagedObjectReference ref_task_1 = taskInf.getEntity();
										if(ref_task_1 != null && vcHelper != null)
											target = (String)vcHelper.getDynamicProperty(ref_task_1, "name");
										else
											target = taskInf.getEntityName();
										if(target  == null)
											target =  taskInf.getEntityName();
										String targetType2 = taskInf.getDescriptionId();
										// For tasks on the host or vm folders and for resource
										// pool or vApp creation on the Resources pool, the
										// parent's name is reported as the target.
										if(targetType2 != null && target != null){
											//for tasks on the host/vm folders or the Resources pool, report the parent entity as the target
											if(targetType2.startsWith("Folder") && (target.equalsIgnoreCase("host") || target.equalsIgnoreCase("vm")) || 
												(targetType2.equalsIgnoreCase("ResourcePool.createResourcePool") && (target.equalsIgnoreCase("Resources"))) || 
												(targetType2.equalsIgnoreCase("ResourcePool.createVApp") && (target.equalsIgnoreCase("Resources")))){
												ManagedObjectReference refTask_Host = (ManagedObjectReference)vcHelper.getDynamicProperty(ref_task_1, "parent");
												if(refTask_Host != null)
													target = (String)vcHelper.getDynamicProperty(refTask_Host, "name");
											}
										}
										taskName = taskInf.getName();
										TaskInfoState tis = taskInf.getState();
										state = ""+tis;
										XMLGregorianCalendar queuedOn_cal = taskInf.getQueueTime();
										XMLGregorianCalendar startTime_cal = taskInf.getStartTime();
										XMLGregorianCalendar  completedAt_cal = taskInf.getCompleteTime();
										String key = taskInf.getKey();
										int eventChainId = taskInf.getEventChainId();
										LocalizedMethodFault lmf = taskInf.getError();
										TaskReason taskReason = taskInf.getReason();
										lastRunTime = System.currentTimeMillis();
										ManagedObjectReference taskmr = taskInf.getTask();
										descrId_name = taskInf.getDescriptionId();
										if(queuedOn_cal != null)
											queuedOn = queuedOn_cal.toGregorianCalendar().getTime();
										if(startTime_cal != null)
											startTime = startTime_cal.toGregorianCalendar().getTime();
										if(completedAt_cal != null)
											completedAt = completedAt_cal.toGregorianCalendar().getTime();
										// A fault with a message overrides the state: the message
										// becomes the status and the state becomes "error".
										if(lmf != null){
											String msg = lmf.getLocalizedMessage();
											if(msg != null){
												status = msg;
												state = "error";
											}
										}
										// Without a fault, "success" is shown as "completed",
										// "running" as "In Progress", and other states as they
										// are.
										if(status == null){
											if(state.equalsIgnoreCase("success"))
												status = "completed";
											else if(state.equalsIgnoreCase("running"))
												status = "In Progress";
											else
												status = state;
										}
										
										if(taskReason != null){
											if(taskReason instanceof TaskReasonUser){
												String userName = ((TaskReasonUser)taskReason).getUserName();
												initiatedBy = userName;
											}else if(taskReason instanceof TaskReasonAlarm){
												String alarmName = ((TaskReasonAlarm)taskReason).getAlarmName();
												initiatedBy =  alarmName;
											}else if(taskReason instanceof TaskReasonSchedule){
												String SchedulerName = ((TaskReasonSchedule)taskReason).getName();
												initiatedBy =  SchedulerName;
											}else if(taskReason instanceof TaskReasonSystem){
												initiatedBy = "System";
												// System-initiated tasks with no name take their
												// label from the description table, keyed by
												// description id.
												if((taskName == null || taskName.length() == 0) && ht_Task_Descriptions != null && ht_Task_Descriptions.containsKey(descrId_name)){
													taskName = (String) ht_Task_Descriptions.get(descrId_name);
												} 
											}
										}
								
										if(taskName != null)
											taskDetailsVar.put("Name",taskName);
										if(target != null)
											taskDetailsVar.put("Target", target);
										if(initiatedBy != null )
											taskDetailsVar.put("InitatedBy", initiatedBy);
										if(queuedOn != null)
											taskDetailsVar.put("Date", queuedOn);
										if(startTime != null)
											taskDetailsVar.put("StartDate", startTime);
										if(completedAt != null)
											taskDetailsVar.put("CompletedDate", completedAt);
										taskDetailsVar.put("Status", status);
										if(state != null)
											taskDetailsVar.put("State", state);
										if(key != null)
											taskDetailsVar.put("Key", key);
										lastRunTime = System.currentTimeMillis();
										taskDetailsVar.put("EventChainId", new Integer(eventChainId));
										taskDetailsVar.put("DescriptionId",descrId_name);
										// Tasks are grouped by description id, then keyed by task
										// key; a second task with the same key under the same id
										// replaces the first.
										if(tempHash.containsKey(descrId_name)){
											HashMap alarmTask = (HashMap)tempHash.get(descrId_name);
											if(alarmTask == null)
												alarmTask = new HashMap();
											alarmTask.put(key, taskDetailsVar);
											tempHash.put(descrId_name,alarmTask);
										}else{
											HashMap alarmTask = new HashMap();
											alarmTask.put(key,taskDetailsVar);
											tempHash.put(descrId_name,alarmTask);
										}
									}
								}
							}
						}
					}
				}
			}
			lastRunTime = System.currentTimeMillis();
			return tempHash;
		}catch(Exception ex){
			System.out.println("Exception occured in VCTaskAndEventBase while collecting task details");
			ex.printStackTrace();
			return null;
		}
		
	}
	/*
	 * This method fetches the contents of the events from the collectors latest event page using the given property filter specs
	 * and generates a single hashtable with the event type as key
	 */
	public Hashtable monitorEvents(PropertyFilterSpec[] filter,boolean Keytype){
		try{
			ObjectContent[] ocAry = null;
			Hashtable tempHash = new Hashtable();
			lastRunTime = System.currentTimeMillis();
			if(vcHelper != null){
				vcHelper.lock(reportingName+ " : VCTaskAndEventBase ");
				try{
					ManagedObjectReference propertyCollector = null;
					if((vcHelper.getServiceContent() != null))
						propertyCollector = vcHelper.getServiceContent().getPropertyCollector();
					if(vcHelper.getService() != null){
						if(vcHelper.vcVersion <= 4.00f){
							List propList = null;
							try{
								propList = vcHelper.getService().retrieveProperties(propertyCollector, Arrays.asList(filter));
							} catch (Exception ex) {
							}
							if(propList != null)
								ocAry = (ObjectContent[])propList.toArray(new ObjectContent[propList.size()]);
						}else{
							RetrieveOptions retrieveOptions = new RetrieveOptions();
							RetrieveResult rRes = null;
							try{
								if(propertyCollector != null){
									rRes = vcHelper.getService().retrievePropertiesEx(propertyCollector, Arrays.asList(filter), retrieveOptions);
								}
							}catch(Exception ex){
							}
							ArrayList listData = new ArrayList();
							if(rRes != null)
								listData = vcHelper.getResultFromRetrieveResult(listData, rRes, propertyCollector);
							if(listData != null && listData.size() > 0){
								try{
								ocAry =(ObjectContent [])listData.toArray( new ObjectContent[listData.size()]);
								}catch(Exception ex){
								}
							}
						}
					}
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+ " : VCTaskAndEventBase ");
				lastRunTime = System.currentTimeMillis();
			}
			if(ocAry == null){
				System.out.println(reportingName + " [VCTaskAndEventsBase] No Events retrieved!");
				return null;
			}
			for(int i = 0; i < ocAry.length;i++){
				lastRunTime = System.currentTimeMillis();
				List propSet = ocAry[i].getPropSet();
				if(propSet != null){
					for(int j = 0; j < propSet.size();j++){
						lastRunTime = System.currentTimeMillis();
						DynamicProperty dp =(DynamicProperty) propSet.get(j);
						if(dp.getVal() instanceof ArrayOfEvent){
							ArrayOfEvent aoti = (ArrayOfEvent) dp.getVal();
							lastRunTime = System.currentTimeMillis();
							// A null event array stops the whole method and returns null,
							// discarding events gathered from earlier properties.
							if(aoti == null)
								return null;
							List eventList = aoti.getEvent();
							if(eventList == null){
								System.out.println("No new events");
							}else{
								int size = eventList.size();
								String type = "";
								String userName = "";
								String message = "";
								String vmName = "";
								String hostName = "";
								String clusterName = "";
								String datacenter = "";
								ManagedObjectReference vmref = null;
								for(int k =0;k < size;k++){
									lastRunTime = System.currentTimeMillis();
									Hashtable eventDetails = new Hashtable();
									type = "";
									userName = "";
									message = "";
									vmName = "";
									hostName = "";
									clusterName = "";
									datacenter = "";
									vmref = null;
									DatacenterEventArgument datacenterObj = null;
									ComputeResourceEventArgument computeObj = null;
									HostEventArgument hostObj = null;
									Event e = (Event)eventList.get(k);
									XMLGregorianCalendar time = e.getCreatedTime();
									Date date = time.toGregorianCalendar().getTime();
									String formattedDate = date.toString();
									int eventKey = e.getKey();
									userName = e.getUserName();
									message = e.getFullFormattedMessage();
									int chainId = e.getChainId();
									hostObj = e.getHost();
									if(hostObj  != null)
										hostName = e.getHost().getName();	
									VmEventArgument  vmObj =  e.getVm();
									if(vmObj != null){									
									lastRunTime = System.currentTimeMillis();
										vmName = vmObj.getName();
										vmref = vmObj.getVm();
									}
									datacenterObj = e.getDatacenter();
									if(datacenterObj != null)
										datacenter = datacenterObj.getName();
								 computeObj = e.getComputeResource();
									if(computeObj != null){
										String temp = computeObj.getName();
										ManagedObjectReference computeRef = computeObj.getComputeResource();
										lastRunTime = System.currentTimeMillis();
										if(computeRef != null){
											String type1 = computeRef.getType();
											if(type1 != null ){
												if(type1.equalsIgnoreCase("ClusterComputeResource")){
													clusterName = temp;
												}
											}
										}
									}
									// Empty or missing names are reported as "-" so every detail
									// entry has a value.
									if(clusterName == null || clusterName.length() == 0)
										clusterName = "-";
									if(hostName == null || hostName.length() == 0)
										hostName = "-";
									if(vmName == null || vmName.length() == 0)
										vmName = "-";
									if(datacenter == null || datacenter.length() == 0)
										datacenter = "-";
									if(userName == null || userName.length() == 0)
										userName = "-";
									if(message == null || message.length() == 0)
										message = "-";
									// The chain id and event key are kept as strings under ChainId
									// and EventId.
									String startTime = ""+chainId;
									String endTime = ""+eventKey;
									type = e.getClass().getName();
									lastRunTime = System.currentTimeMillis();
									String searchFor = "com.vmware.vim25.";
									// The event class name without the vim25 package prefix is the
									// event type; for example a class
									// com.vmware.vim25.VmRelocatedEvent gives "VmRelocatedEvent".
									if(type.startsWith(searchFor)){
										int offset = searchFor.length();
										if(type.length() > offset)
											type = type.substring(offset);
									}
									// In normal mode events are collected as vectors per type; in
									// chain mode, used for related events, one summary per type is
									// kept and later events of the same type replace earlier ones.
									if(!Keytype){
										if(type != null && (type.equalsIgnoreCase("VmRelocateFailedEvent") || type.equalsIgnoreCase("VmRelocatedEvent") || type.indexOf("Migrated") >= 0 || 
												type.indexOf("Migration") >= 0 || type.indexOf("TaskEvent") >= 0)){
											// Relocation, migration and task events get their
											// related events looked up by chain id, which issues
											// another collector request per such event.
											Hashtable relevent_evHashTable = getEventsUsingChainId(chainId);
											if(relevent_evHashTable != null)
												eventDetails.put("RelatedEvents", relevent_evHashTable);
										}
										eventDetails.put("EventType",type);
										eventDetails.put("EventId", endTime);
										eventDetails.put("EventMsg",message);
										eventDetails.put("UserName",userName);
										eventDetails.put("CreatedTime", date);
										eventDetails.put("ChainId", startTime);
										eventDetails.put("ClusterName", clusterName);
										eventDetails.put("HostDisplayName", hostName);
										eventDetails.put("VmName", vmName);
										if(vmref != null)
											eventDetails.put("VmRef",vmref.getValue());
										eventDetails.put("DataCenterName", datacenter);
										if(tempHash.containsKey(type)){
											Vector v = (Vector)tempHash.get(type);
											if(v == null)
												v = new Vector();
											v.add(eventDetails);
											tempHash.put(type,v);
										}else{
											Vector infoEvetDetails = new Vector();
											infoEvetDetails.add(eventDetails);
											tempHash.put(type,infoEvetDetails);
										}
									}else{
										Hashtable ht = new Hashtable();
										ht.put("HostDisplayName", hostName);
										ht.put("ClusterName", clusterName);
										ht.put("EventMsg", message);
										ht.put("CreatedTime",date);
										tempHash.put(type,ht);
									}
									lastRunTime = System.currentTimeMillis();
								}
							}
					}
					}
					lastRunTime = System.currentTimeMillis();
				}
			}
			lastRunTime = System.currentTimeMillis();
			return tempHash;
		}catch(Exception ex){
			System.out.println("Exception occured in VCEventsBase while collecting event details");
			ex.printStackTrace();
			return null;
		}
	}
	/*
	 *  This method a Vm25Conection to the VC server using the up(Url) and return true if connection obtained successfully
	 */
	public boolean getVCConnection(URL up ,String user,String password){
		this.up = up;
		vcConn = Vm25ConnectionPool.getConnection(up, user, password);
		if(vcConn == null)
			return false;
		vcHelper = new VCHelper(vcConn);
		lastRunTime = System.currentTimeMillis();
		return true;
	}
	/*
	 * Method to disconnect VC	 
	 */
	public void disconnectVC(){
		// Frees the connection back to the pool; unlike stopTest this call passes no third
		// argument.
		Vm25ConnectionPool.freeConnection(up, vcConn); 
		vcConn = null;
		vcHelper = null;
	}
	/*
	 * method to wait on the thread that is started for checking the availbility of the VC obtained 
	 * via the ESX3INfo object asynchronously using the VM API
	 * @param vcThread the running VCConnection thread to get the connection status of the VC 
	 * @return true if the thread finished before the timeout
	 */
	private boolean checkForTimeout(VCConnectionThread vcThread){
		long now = 0;
		long diff = 50;
		// A non-positive configured timeout falls back to five minutes; for example a setting of 0
		// gives 5 * msecPerMin.
		timeout = (EgMainAgent.TIME_OUT_VmAPI)*1000L;
		if(timeout <= 0)
			timeout = 5L * EgConfigInfo.msecPerMin;
		//the deadline is measured from the last recorded activity of the test
		long targetTime = lastRunTime + timeout;	
		while(true){
			now = System.currentTimeMillis();
			if(diff > 0)
				suspendForPeriod(diff);
			if(vcThread.done)
				return true;
			if(lastRunTime < 0 ){
				diff = 50;
				continue;
			}
			 now = System.currentTimeMillis();
			if(now >= targetTime){
				//if exceed a connection of given timeout 
					System.err.println("VCTaskAndEvents VCConnectionThread  for  timeout happened ... "+diff + " diff = "+(targetTime - now)+" timeout = "+ timeout);
				// The worker thread is only interrupted, not joined; it may still be running when
				// false is returned.
				vcThread.interrupt();
				Thread.currentThread().yield();
				try{
					Thread.currentThread().sleep(50);
				}catch(Exception ex){
				}
				//Report to upper layer something bad has happened
				if(vcConn != null)
					vcConn.isAnyTimeout = true;//to let the framework know a timeout has happened.
				return false;
			}
			// The wait step is capped at 50 ms and reset to 50 when the deadline has passed, so
			// doneness is polled at least every 50 ms and the timeout check is never skipped for
			// long.
			diff = targetTime - now;
			if(diff > 50 || diff < 0)
				diff = 50;
	
		}
	}
	/*
	 * used to suspend the calling thread using Thread.sleep() for the give period
	 */
	private void suspendForPeriod(long period){
		// the end time is computed up front so that an early wakeup
		// only sleeps for the remaining part of the period.
		long total = period+System.currentTimeMillis();
		while (period > 0){
			// Periods shorter than the agent's minimum sleep are raised to that minimum, so the
			// method may overshoot the requested period by up to that amount.
			if (period < EgAgentCommon.minimumSleep){
				period = EgAgentCommon.minimumSleep;
			}try{
				Thread.sleep(period);
			}catch (Exception e){
				// An exception was encountered, print a message and reset
				// pending time interval
				System.out.println(e);
			}
			period = total - System.currentTimeMillis();
		}
	}
	/*
	 * return a  clone  of hashtable containing the alarm details  for this virtual center
	 */
	public Hashtable getAllVCAlarmData(){
		if(ht_Alarm_Details != null)
			return (Hashtable)ht_Alarm_Details.clone();
		else
			return null;
	}
	/*
	 * return a   clone  of hashtable containing the task details  for this virtual center
	 */
	public Hashtable getAllStartedTaskDetails(){
		if(ht_Started_Task_Details != null)
			return (Hashtable)ht_Started_Task_Details.clone();
		else
			return null;
	}
	/*
	 * return a  clone  of hashtable containing the task details  for this virtual center
	 */
	public Hashtable getAllCompletedTaskDetails(){
		if(ht_Completed_Task_Details != null)
			return (Hashtable)ht_Completed_Task_Details.clone();
		else
			return null;
	}
	/*
	 * return a hastable containing the filters for the task fetch of each virtual center which is read from egtests.ini file of agent
	 */
	public Hashtable getFilterTypesFromIni(){
		if(ht_VcTaskFilters != null)
			return (Hashtable)ht_VcTaskFilters.clone();
		else
			return null;
	}
	/*
	 * return a hastable containing the type of task fetch from virtual center which is read from egtests.ini file of agent
	 */
	public Hashtable getTaskTypesFromEgTestsIni(){
		if(ht_TaskTypesFromVmTasks != null)
			return (Hashtable)ht_TaskTypesFromVmTasks.clone();
		else
			return null;
	}
	public Hashtable getTaskDescriptionDetails(){
		if(ht_Task_Descriptions != null)
			return (Hashtable)ht_Task_Descriptions.clone();
		else
			return null;
	}
	/*
	 * return a clone  of hashtable containing the INFO type details  for this virtual center
	 */
	public Hashtable getInfoEventDetails(){
		if(ht_Info_Event_Details != null)
			return (Hashtable)ht_Info_Event_Details.clone();
		else
			return null;
	}
	/*
	 * return a clone  of hashtable containing the ERROR type details  for this virtual center
	 */
	public Hashtable getErrorEventDetails(){
		if(ht_Error_Event_Details != null)
			return (Hashtable)ht_Error_Event_Details.clone();
		else
			return null;
	}
	/*
	 * return a  clone  of hashtable containing the USER type details  for this virtual center
	 */
	public Hashtable getUserEventDetails(){
		if(ht_User_Event_Details != null)
			return (Hashtable)ht_User_Event_Details.clone();
		else
			return null;
	}
	/*
	 * return a clone  of hashtable containing the WARNING type  details  for this virtual center
	 */
	public Hashtable getWarningEventDetails(){
		if(ht_Warning_Event_Details != null)
			return (Hashtable)ht_Warning_Event_Details.clone();
		else
			return null;
	}
	/*
	 * method to get a hashtable of all eventDetails related to an Event Chain id denoting that all the events after this event related to the 
	 * same vm or any other related entitiy type were associted with an event in VC classified as an event session based on a chainid generated by VC server 
	 * @param the session chainid to be used for the event with reference to a vm, host cluster etc
	 * @return the hastable with details of all associated event with the event id
	 */
	public Hashtable getEventsUsingChainId(int chainid){
		try{
			Hashtable tempHash = new Hashtable();
			lastRunTime = System.currentTimeMillis();
			EventFilterSpec eventFilterSpec = new EventFilterSpec();
			//create an event filter with chain id as the only filter and make a new event collector in VM to get the 
			//second level events associated with the main event that have the same chain id
			eventFilterSpec.setEventChainId(new Integer(chainid));
			ManagedObjectReference ref = null;
			lastRunTime = System.currentTimeMillis();
			ManagedObjectReference eventManager = null;
			if(vcHelper != null){
				vcHelper.lock(reportingName+" : VCTaskAndEventBase ");
				try{
					eventManager = vcHelper.getServiceContent().getEventManager();
					if(eventManager != null){
						try{
							if(vcHelper.getService() != null)
								ref = vcHelper.getService().createCollectorForEvents(eventManager, eventFilterSpec);
						}catch(Exception ex){
						}
						lastRunTime = System.currentTimeMillis();
					}
					try{
						if(vcHelper.getService() != null){
							if(ref != null)
								vcHelper.getService().setCollectorPageSize(ref, 100);
						}
					}catch(Exception ex){
					}
				}catch(Exception ex){
				}
				vcHelper.unlock(reportingName+" : VCTaskAndEventBase ");
			}
			lastRunTime = System.currentTimeMillis();
			if(ref != null){
				PropertyFilterSpec[] filter = createTaskFilterSpec(ref);
				if(filter != null)
					tempHash = monitorEvents(filter,true);		
			}
			return tempHash;
		}catch(Exception ex){
			System.out.println("Exception occured in VCTasksAndEventBase while collecting events related to chain id");
			ex.printStackTrace();
			return null;
		}
		
	}	
	/*
	 * Main method to test the functionality of the class using URL ,vmuser, vmuser password,ssl settings for the virtual center.
	 */
	public static void main(String [] args){
		try{
			VCTaskAndEventBase vcTaskAndEventBase = new VCTaskAndEventBase(args);
			boolean dataCollected = false;
			for(int i = 0 ; i < 3; i++){
				dataCollected = vcTaskAndEventBase.isDataCollected();
				System.out.println("Is Data collected = "+ dataCollected);
				if(dataCollected){
					Hashtable ht_AllStartedTasks = vcTaskAndEventBase.getAllStartedTaskDetails();
					System.out.println( "ht_AllStartedTasks ="+ht_AllStartedTasks);
					Hashtable ht_infoEvt = vcTaskAndEventBase.getInfoEventDetails();
					System.out.println( "ht_infoEvt ="+ht_infoEvt);
					Hashtable ht_errorEvt = vcTaskAndEventBase.getErrorEventDetails();
					System.out.println( "ht_errorEvt ="+ht_errorEvt);
					Hashtable ht_userEvt = vcTaskAndEventBase.getUserEventDetails();
					System.out.println( "ht_userEvt ="+ht_userEvt);
					Hashtable ht_warningEvt = vcTaskAndEventBase.getWarningEventDetails();
					System.out.println( "ht_warningEvt ="+ht_warningEvt);
				}
				try{
					Thread.sleep(60 *1000);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}catch(Exception ex){
			System.out.println("Formet should be :java VCTaskAndEventBase <VCIP> <user> <pass> <ssl>");
			System.out.println("Caught Exception :  Name : "+ex.getClass().getName()+" Message : "+ex.getMessage()+" Trace : ");
			ex.printStackTrace();
		}
	}
}
