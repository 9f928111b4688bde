/*
 * Turns the alarm data collected by the base class into one row of ten alarm counts per alarm key,
 * and keeps formatted alarm lines in per-status lists that VCAlarmTest_DD reads. The constructor
 * reads four show_DD_* parameters into flags. computeMeasures resolves each alarm's entity key to
 * a display name, using the VM, host and datastore tables of a second VCTestBase built from the
 * same arguments. It then buckets alarms by status and by whether they fired since the previous
 * run. computeMeasures replaces the lists and freeTest empties them, so the VCAlarmTest_DD methods
 * see lines only when they run after computeMeasures and before freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCAlarmTest extends VCTaskAndEventBase
{
	/**
	 * Formatted alarm lines by status for every alarm: unknown, info (ok), warning (warm) and
	 * critical. Each line is name~!~status~!~message#@#trigger time#@#acknowledged~!~user, and the
	 * #@# pair marks the time that VCAlarmTest_DD sorts on.
	 */
	ArrayList  ht_unknownAlarm = new ArrayList();
	ArrayList  ht_okAlarm = new ArrayList();
	ArrayList  ht_warmAlarm = new ArrayList();
	ArrayList  ht_criticalAlarm = new ArrayList();
	
	/**
	 * Same buckets, holding only alarms whose trigger time fell strictly between the previous run
	 * and the current run; ht_recentAlarm holds every recent alarm, whatever its status.
	 */
	ArrayList  ht_recent_unknownAlarm = new ArrayList();
	ArrayList  ht_recent_okAlarm = new ArrayList();
	ArrayList  ht_recent_warmAlarm = new ArrayList();
	ArrayList  ht_recent_criticalAlarm = new ArrayList();
	ArrayList  ht_recentAlarm = new ArrayList();
	
	/**
	 * Decide whether VCAlarmTest_DD uploads the full lists: info and unknown start off, warning
	 * and critical start on. The recent lists are not gated by any flag.
	 */
	boolean isDDForInfo = false;
	boolean isDDForUnknown = false;
	boolean isDDForWarn = true;
	boolean isDDForCritical = true;
	
	VCTestBase vcTestBase = null;
	
    public VCAlarmTest(String[] args)
    {
		super(args);
		vcTestBase = new VCTestBase(args);
		// Info and unknown can only be switched on (by true or yes), and warning and critical can
		// only be switched off (by false or no), all compared ignoring case. A missing parameter,
		// none, or any other value keeps the default.
		String showInfoAlarmsDD = getValueForParam("show_DD_info_alarms");
		if((showInfoAlarmsDD != null) && (!showInfoAlarmsDD.equalsIgnoreCase("none")))
		{
		  if(showInfoAlarmsDD.equalsIgnoreCase("true")||showInfoAlarmsDD.equalsIgnoreCase("yes"))
		  {
			  isDDForInfo = true;
		  }
		}
		
		String showWarmAlarmsDD = getValueForParam("show_DD_warn_alarms");
		if((showWarmAlarmsDD != null) && (!showWarmAlarmsDD.equalsIgnoreCase("none")))
		{
			if(showWarmAlarmsDD.equalsIgnoreCase("false")||showWarmAlarmsDD.equalsIgnoreCase("no"))
			{
  			   isDDForWarn = false;
			}
		}
		
		String showCriticalAlarmsDD = getValueForParam("show_DD_critical_alarms");
		if((showCriticalAlarmsDD != null) && (!showCriticalAlarmsDD.equalsIgnoreCase("none")))
		{
			if(showCriticalAlarmsDD.equalsIgnoreCase("false")||showCriticalAlarmsDD.equalsIgnoreCase("no"))
			{
			   isDDForCritical = false;
			}
		}
		
		String showUnknownAlarmsDD = getValueForParam("show_DD_unknown_alarms");
		if((showUnknownAlarmsDD != null) && (!showUnknownAlarmsDD.equalsIgnoreCase("none")))
		{
		  if(showUnknownAlarmsDD.equalsIgnoreCase("true")||showUnknownAlarmsDD.equalsIgnoreCase("yes"))
		  {
			  isDDForUnknown = true;
		  }
		}
		
		isNewDynamicInfoTest = true;
    }

    /**
     * Drops all alarm lines by replacing each list with a new empty one, so a later VCAlarmTest_DD
     * call adds no lines.
     */
    public void freeTest()
    {
    	ht_unknownAlarm = new ArrayList();
    	ht_okAlarm = new ArrayList();
    	ht_warmAlarm = new ArrayList();
    	ht_criticalAlarm = new ArrayList();
    	ht_recentAlarm = new ArrayList();
    	
    	ht_recent_unknownAlarm = new ArrayList();
    	ht_recent_okAlarm = new ArrayList();
    	ht_recent_warmAlarm = new ArrayList();
    	ht_recent_criticalAlarm = new ArrayList();
    }
    
    public void computeMeasures(Hashtable result)
    {
    	// No rows are added, and the lists keep their previous contents, when collection failed or
    	// the alarm table is empty.
    	if(!isDataCollected()){
			return ;
		}
		Hashtable vcAlarms = getAllVCAlarmData();
		if(vcAlarms == null || vcAlarms.size() == 0){
			return;
		}
		
		// The lookup tables stay null when the second base has no data; host, VM and datastore
		// alarms then keep the name -.
		boolean isVCData = vcTestBase.isDataCollected();
		Hashtable allVCVmDetails = null;
		Hashtable allVCEsxHostDetails = null;
		Hashtable vcDatastoreRef = null;
		if(isVCData){
			allVCVmDetails = vcTestBase.getAllVCVmDetails();
			allVCEsxHostDetails = vcTestBase.getAllVCEsxHostDetails();
			vcDatastoreRef = vcTestBase.getVCDatastoreRef();
		}
		
		// Both run timestamps default to 0 when absent; with curTime 0, no alarm after the epoch
		// can count as recent.
		Long last = (Long)vcAlarms.get("LastRunTimeForAlarm");
		long lastRunTime = 0;
		if(last != null)
			lastRunTime = last.longValue();
		
		Long cur = (Long)vcAlarms.get("currentTimeForAlarm");
		long curTime = 0;
		if(cur != null){
			curTime = cur.longValue();
		}
		
		String defaultName = null;
		if(vcAlarms.containsKey("rootFolderRef")){
			defaultName = (String)vcAlarms.get("rootFolderRef");
		}
		
		// Cleared before the loop so that a run in which no key yields lines leaves every list
		// empty, instead of holding the previous run's lines.
		ht_unknownAlarm = new ArrayList();
		ht_okAlarm = new ArrayList();
		ht_warmAlarm = new ArrayList();
		ht_criticalAlarm = new ArrayList();
		ht_recentAlarm = new ArrayList();
		
		ht_recent_unknownAlarm = new ArrayList();
		ht_recent_okAlarm = new ArrayList();
		ht_recent_warmAlarm = new ArrayList();
		ht_recent_criticalAlarm = new ArrayList();
		
		if(vcAlarms != null){
			Enumeration enumVMmsrname = vcAlarms.keys();
			while(enumVMmsrname.hasMoreElements()){
				String measurement = (String)enumVMmsrname.nextElement();
				// The three bookkeeping keys share the table with the alarm keys; every other key
				// maps to a list of per-alarm tables.
				if(measurement.equalsIgnoreCase("LastRunTimeForAlarm") || measurement.equalsIgnoreCase("currentTimeForAlarm") ||measurement.equalsIgnoreCase("rootFolderRef") )
					continue;
				double totalAlarmCount = 0;
				// -5 is reported for every count when a key's list is null or empty; otherwise all
				// counts start at 0 below.
				double recentCount = -5;
				double recentCriticalCount = -5;
				double recentWarningCount = -5;
				double recentInfoCount = -5;
				double recentUnknownCount = -5;
				
				double criticalCount = -5;	double warningCount = -5; 	double infoCount = -5; double unknownCount = -5;
				
				ArrayList vcCounterInfo = (ArrayList)vcAlarms.get(measurement);
				if(vcCounterInfo != null && vcCounterInfo.size() > 0){
				
					// The total is the list size, so null or empty alarm entries, which are
					// skipped below, still count toward it.
					totalAlarmCount = vcCounterInfo.size();
					recentCount = 0;
					criticalCount = 0;
					warningCount = 0;
					infoCount = 0;
					unknownCount = 0;
					
					recentCriticalCount = 0;
					recentWarningCount = 0;
					recentInfoCount = 0;
					recentUnknownCount = 0;
					
					// These locals shadow the fields and are copied to a field below only when
					// non-empty. With several alarm keys, each field therefore ends up with the
					// lines of the last key, in enumeration order, that had any for that bucket.
					ArrayList ht_unknownAlarm = new ArrayList();
					ArrayList ht_okAlarm = new ArrayList();
					ArrayList ht_warmAlarm = new ArrayList();
					ArrayList ht_criticalAlarm = new ArrayList();
					
					ArrayList ht_recent_unknownAlarm = new ArrayList();
					ArrayList ht_recent_okAlarm = new ArrayList();
					ArrayList ht_recent_warmAlarm = new ArrayList();
					ArrayList ht_recent_criticalAlarm = new ArrayList();
					
					ArrayList ht_recentAlarm = new ArrayList();
					
					for(int i = 0; i < vcCounterInfo.size(); i++){
						Hashtable alarmDetails = (Hashtable)vcCounterInfo.get(i);
						if(alarmDetails == null || alarmDetails.size() == 0)
							continue;
						
						String hostName = "-";
						String status = "-";
						String message = "-";
						String acknowledged = "-";
						String acknowledgedUser = "-";
						// The display name comes from the key's prefix. Host keys use the host
						// table's hostname, and vm and datastore keys use their name entry. The
						// root folder's group-d key becomes reportingName. Any other key,
						// including a group-d key that is not the root, is shown as itself.
						if(alarmDetails.containsKey("key")){
							String id = (String)alarmDetails.get("key");
							if(id.startsWith("host")){
								if(allVCEsxHostDetails != null && allVCEsxHostDetails.containsKey(id)){
									Hashtable esxHostDetail = (Hashtable)allVCEsxHostDetails.get(id);
									if(esxHostDetail != null && esxHostDetail.containsKey("hostname"))
										hostName = (String)esxHostDetail.get("hostname");
								}
							}
							else if(id.startsWith("vm")){
								if(allVCVmDetails != null && allVCVmDetails.containsKey(id)){
									Hashtable vmDetail = (Hashtable)allVCVmDetails.get(id);
									if(vmDetail != null && vmDetail.containsKey("name"))
											hostName = (String)vmDetail.get("name");
								}
							}						
							else if(id.startsWith("datastore")){
								if(vcDatastoreRef != null && vcDatastoreRef.containsKey(id)){
									Hashtable dsDetails = (Hashtable)vcDatastoreRef.get(id);
									if(dsDetails != null && dsDetails.containsKey("name"))
										hostName = (String)dsDetails.get("name");
								}
							}
							else if(id.startsWith("group-d")){
								if(defaultName != null && defaultName.equalsIgnoreCase(id)){
									hostName = reportingName;
								}
								else
									hostName = id;
							}
							else{
								hostName = id;
							}
						}
						if(alarmDetails.containsKey("message"))
							message = (String)alarmDetails.get("message");
						
						if(alarmDetails.containsKey("status"))
							status = (String)alarmDetails.get("status");
						
						if(alarmDetails.containsKey("acknowledge"))
							acknowledged = ((Boolean)alarmDetails.get("acknowledge")).toString();
						
						if(alarmDetails.containsKey("acknowladgedByUser"))
							acknowledgedUser = (String)alarmDetails.get("acknowladgedByUser");
						
						String eventDate = "";
						String alarmData = "-";
						if(alarmDetails.containsKey("triggerTime")){
							Date alarmDate = (Date)alarmDetails.get("triggerTime");
							alarmData = alarmDate.toString();
							String data = hostName + "~!~"+status+"~!~"+message+"#@#"+alarmData+"#@#"+acknowledged+"~!~"+acknowledgedUser;
							if(alarmDate != null){
								long alarmTime = alarmDate.getTime();
								// alarms raised since the previous run count as recent
								if(alarmTime < curTime && alarmTime > lastRunTime){
									recentCount = recentCount + 1;
									// Each recent alarm joins the combined list before its status
									// is checked, so recentCount also includes statuses outside
									// the four buckets.
									ht_recentAlarm.add(data);
									if(status.equalsIgnoreCase("critical")){
										recentCriticalCount = recentCriticalCount + 1;
										ht_recent_criticalAlarm.add(data);
									}
									else if(status.equalsIgnoreCase("warning")){
										recentWarningCount = recentWarningCount + 1;
										ht_recent_warmAlarm.add(data);
									}
									else if(status.equalsIgnoreCase("info")){
										recentInfoCount = recentInfoCount + 1;
										ht_recent_okAlarm.add(data);
									}
									else if(status.equalsIgnoreCase("unknown")){
										recentUnknownCount = recentUnknownCount + 1;
										ht_recent_unknownAlarm.add(data);
									}
								}
							}
						}
						
						// Statuses are matched ignoring case; an alarm with another status, or
						// with none (-), appears only in the total.
						String data ="";
						data = hostName + "~!~"+status+"~!~"+message+"#@#"+alarmData+"#@#"+acknowledged+"~!~"+acknowledgedUser;
						if(status.equalsIgnoreCase("critical")){
							criticalCount = criticalCount + 1;
							ht_criticalAlarm.add(data);
						}
						else if(status.equalsIgnoreCase("warning")){
							warningCount = warningCount + 1;
							ht_warmAlarm.add(data);
						}
						else if(status.equalsIgnoreCase("info")){
							infoCount = infoCount + 1;
							ht_okAlarm.add(data);
						}
						else if(status.equalsIgnoreCase("unknown")){
							unknownCount = unknownCount + 1;
							ht_unknownAlarm.add(data);
						}
					}
					
					if(ht_unknownAlarm != null && ht_unknownAlarm.size() > 0)
						this.ht_unknownAlarm = ht_unknownAlarm;
					
					if(ht_okAlarm != null && ht_okAlarm.size() > 0)
						this.ht_okAlarm = ht_okAlarm;
					
					if(ht_warmAlarm != null && ht_warmAlarm.size() > 0)
						this.ht_warmAlarm = ht_warmAlarm;
					
					if(ht_criticalAlarm != null && ht_criticalAlarm.size() > 0)
						this.ht_criticalAlarm = ht_criticalAlarm;
					
					if(ht_recent_unknownAlarm != null && ht_recent_unknownAlarm.size() > 0)
						this.ht_recent_unknownAlarm = ht_recent_unknownAlarm;
					
					if(ht_recent_okAlarm != null && ht_recent_okAlarm.size() > 0)
						this.ht_recent_okAlarm = ht_recent_okAlarm;
					
					if(ht_recent_warmAlarm != null && ht_recent_warmAlarm.size() > 0)
						this.ht_recent_warmAlarm = ht_recent_warmAlarm;
					
					if(ht_recent_criticalAlarm != null && ht_recent_criticalAlarm.size() > 0)
						this.ht_recent_criticalAlarm = ht_recent_criticalAlarm;
					
					if(ht_recentAlarm != null && ht_recentAlarm.size() > 0)
						this.ht_recentAlarm = ht_recentAlarm; 
					
					if(recentCount < 0 && totalAlarmCount > 0)
						recentCount = 0;
					if(recentInfoCount < 0 && infoCount > 0)
						recentInfoCount = 0;
					if(recentUnknownCount < 0 && unknownCount > 0)
						recentUnknownCount = 0;
					if(recentWarningCount < 0 && warningCount > 0)
						recentWarningCount = 0;
					if(recentCriticalCount < 0 && criticalCount > 0)
						recentCriticalCount = 0;
				}
				
				// The values go into the row in this order: total, recent, info, unknown, warning,
				// critical, then recent info, recent unknown, recent warning and recent critical.
				// Example: three alarms, one critical that fired since the last run and two older
				// warnings, give 3, 1, 0, 0, 2, 1, 0, 0, 0, 1.
				ArrayList measureData = new ArrayList();
				measureData.add(new Double(totalAlarmCount));
				measureData.add(new Double(recentCount));
				measureData.add(new Double(infoCount));
				measureData.add(new Double(unknownCount));
				measureData.add(new Double(warningCount));
				measureData.add(new Double(criticalCount));
				measureData.add(new Double(recentInfoCount));
				measureData.add(new Double(recentUnknownCount));
				measureData.add(new Double(recentWarningCount));				
				measureData.add(new Double(recentCriticalCount));
							
				addNewMeasure(measureData);
			}
		}
    }
}
