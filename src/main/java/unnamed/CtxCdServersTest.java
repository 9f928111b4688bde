/*
 * Turns the broker machine rows gathered by the base class into measures for multi-session
 * machines, at three levels: per machine, per group and site-wide. computeMeasures first calls
 * collectMetrics, which fills ctxCdOutputHash. getServerMachineDetails then groups the rows, each
 * a list of at least 44 strings, by the value at index 1. Each machine yields ten or eleven
 * measures. Each group gets a "<group>:All" row and the site gets one "Summary" row, both carrying
 * summed session counts, averaged utilisation and -5 in the state columns. machHash maps every
 * reported machine name to its raw row and is rebuilt on each run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
	Reports per-machine measures for multi-session broker machines of the current site,
	grouped by delivery group.
	
	Report By Deliverygroup ->
	In this report we classify :-
	1.Total Summary for current site
	2.Current Site Statstics Of Various Deliverygroups 
	3.Information of MachineList for current Site
		
**/

public class CtxCdServersTest extends CtxCdSiteTestBase{

/**
 * Keyed by the same name passed to addNewMeasure for the machine. Reset at the start of each run
 * and by freeTest.
 */
public Hashtable machHash=new Hashtable();
private  boolean isReportByDeliveryGroup=false;
public CtxCdServersTest(String args[]){
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest=true;
    
	needAgentlessDD=true;
	
	// "true" or "yes" in any case turns group-prefixed machine names on; anything else, or a
	// missing parameter, leaves them off.
	String value=getValueForParam("Report_by_delivery_group");

	if(value!=null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"))){
	isReportByDeliveryGroup=true;
	}else{
	isReportByDeliveryGroup=false;
	}
	
}

public void freeTest(){
machHash=new Hashtable();
}

public void computeMeasures(Hashtable ddHash){
try{
	machHash=new Hashtable();
	 collectMetrics();
	 
	 // collectMetrics must run before this check, because it is what fills ctxCdOutputHash. An
	 // empty result ends the run with no measures.
	 if(ctxCdOutputHash==null || ctxCdOutputHash.size()==0)	return;
	 
	 Hashtable serverMachinesHash=getServerMachineDetails();
	 
	 if(serverMachinesHash==null || serverMachinesHash.size()==0){
	 System.out.println("["+entity+"] serverMachinesHash is empty ");
	 return;
	 }
	 
	 double s_total_sessions=0;
	 double s_total_load=0;
	 double s_total_cpu=0;
	 double s_total_memory=0;
	 double s_total_disk=0;
	 double s_total_activeSessions=0;	 
	 
	 double totalMachineCount=0;
	 
	 // Hashtable enumeration has no fixed order, so group rows are reported in no particular
	 // sequence.
	 Enumeration demonames=serverMachinesHash.keys();
	 
	 while(demonames.hasMoreElements()){
		 String demoName=(String)demonames.nextElement();
		 
		 ArrayList machineList=(ArrayList) serverMachinesHash.get(demoName);
		 
		 if(machineList==null)
		 continue;
		 
		 double demo_total_sessions=0;
		 double demo_total_load=0;
		 double demo_total_cpu=0;
		 double demo_total_memory=0;
		 double demo_total_disk=0;
		 double demo_total_activeSessions=0;
		 
		 double demo_machineCount=0;
		 
		 int listSize=machineList.size();
		 
		 for(int i=0;i<listSize;i++){
			 ArrayList machineData=(ArrayList)machineList.get(i);
			 if(machineData==null || machineData.size()<44)
			 continue;
			 
			 double powerState=0;
			 // -5 marks a state the row does not report; it is sent as the measure value
			 // unchanged.
			 double isMaintenanceMode=-5;
			 double isOverload=-5;
			 double isStandby=-5;
			 double m_sessionCount=0;
			 double m_cpu_util=0;
			 double m_memory_util=0;
			 double m_disk_util=0;
			 double m_active_sessionCount=0;
			 double m_load=0;
			 double regState=-5;
			 
			 
			 String powerStateStr=(String)machineData.get(4);
			 String reg_state=(String)machineData.get(5);
			 String machineName=(String)machineData.get(7);
			 String inMaintenanceMode=(String)machineData.get(12);
			 
			 String standByState=(String)machineData.get(14);
			 String sessionCount=(String)machineData.get(21);
			 String OverLoadStr=(String)machineData.get(34);
			 String loadStr=(String)machineData.get(39);
			 String countersHash=(String)machineData.get(40);
			 
			 if(powerStateStr!=null){
			 // Only power-state codes 0, 3 and 9 add to the machine counts that later divide the
			 // utilisation sums. Machines with other codes still add their values to those sums.
			 powerState=getPowerState(powerStateStr);
			 if(powerState==0 || powerState==3||powerState==9)
			 {
				 demo_machineCount++;
				 totalMachineCount++;
			 }
			}
			
			
			if(inMaintenanceMode!=null){
				isMaintenanceMode=getBooleanValueOfString(inMaintenanceMode);
				// A machine in maintenance mode with power code 2 is reported with power state -5.
				// Likewise, a standby machine with code 9 gets -5 below, after it has already been
				// counted.
				if(isMaintenanceMode==1 && powerState==2)
					powerState=-5; 
			}
			
			if(OverLoadStr!=null){
				isOverload=getBooleanValueOfString(OverLoadStr);
			}
			
			if(standByState!=null){
				isStandby=getBooleanValueOfString(standByState);
				if(isStandby==1 && powerState==9)
					powerState=-5; 
			}
			
			if(sessionCount!=null){
				m_sessionCount=getDoubleValueOfString(sessionCount);
			}
			
			if(reg_state!=null){
				// "Registered" gives 1, "Unregistered" gives 2 and any other text gives 0,
				// compared trimmed and in any case. A null value keeps -5.
				if(reg_state.trim().equalsIgnoreCase("Registered")){
					regState=1;
				}else if(reg_state.trim().equalsIgnoreCase("Unregistered")){
					regState=2;
				}else{
					regState=0;
				}
			}
			
			
			
				
			 m_load= getDoubleValueOfString(loadStr);
				
				// counters are "name:value" pairs separated by '#'
				if(countersHash!=null && countersHash.length()>0 && !countersHash.equals("-") ){
				StringTokenizer stok=new StringTokenizer(countersHash,"#");
											
						
					if(stok.countTokens()>0)
					{
						
						while(stok.hasMoreTokens())
						{
							String tok=(String)stok.nextToken();
							// Tokens without a colon, and counters whose value parses below zero,
							// are skipped. Names are lowercased and matched by substring in the
							// order sessioncount, cpu, memory, disk, and the first match wins. For
							// example, "CPU_Usage:4500" sets m_cpu_util to 4500.
							int index=tok.indexOf(":");
							if(index ==-1)
							continue;
											
							String counterName=tok.substring(0,index);
							String counterValue=tok.substring(index+1);
											
							if(counterValue!=null && counterValue.length()>0)
							{
								
											
								double counterVal=getDoubleValueOfString(counterValue);
								if(counterVal<0) continue;
										
								counterName=counterName.toLowerCase();
											
								if(counterName.indexOf("sessioncount")>=0){
									m_active_sessionCount=counterVal;
								}else if(counterName.indexOf("cpu")>=0){
									m_cpu_util=counterVal;
								}else if(counterName.indexOf("memory")>=0){
									m_memory_util=counterVal;
								}else if(counterName.indexOf("disk")>=0){
									m_disk_util=counterVal;
								}
											
										
						}
										
				}									
				}
						
				}
				
		
			 
			 // The sums take the raw counter values before the per-machine scaling below, because
			 // group and site averages divide by machine count times 100 later on.
			 s_total_sessions+=m_sessionCount;
			 s_total_load+=m_load;
			 s_total_cpu+=m_cpu_util;
			 s_total_memory+=m_memory_util;
			 s_total_disk+=m_disk_util;
			 s_total_activeSessions+=m_active_sessionCount;
			 
			 demo_total_sessions+=m_sessionCount;
			 demo_total_load+=m_load;
			 demo_total_cpu+=m_cpu_util;
			 demo_total_memory+=m_memory_util;
			 demo_total_disk+=m_disk_util;
			 demo_total_activeSessions+=m_active_sessionCount;
			 			 
			 // Each per-machine figure is divided by 100 and then capped at 100. For example, a
			 // cpu value of 4500 becomes 45, and 12000 becomes 120, which is reported as 100. The
			 // session count at index 21 is never scaled.
			 if(m_load>0)
			 m_load=m_load/100;
				
			 if(m_cpu_util>0)
			 m_cpu_util=m_cpu_util/100;
			 
			 if(m_memory_util>0)
			 m_memory_util=m_memory_util/100;
			 
			 if(m_disk_util>0)
			 m_disk_util=m_disk_util/100;
			 
			 if(m_active_sessionCount>0)
			 m_active_sessionCount=m_active_sessionCount/100;
			 
			 if(m_load>100)
			 m_load=100;
			 
			 if(m_cpu_util>100)
			 m_cpu_util=100;
			 
			 if(m_memory_util>100)
			 m_memory_util=100;
			 
			 if(m_disk_util>100)
			 m_disk_util=100;
			 
			 if(m_active_sessionCount>100)
			 m_active_sessionCount=100;
			 
			 
			 
			 // With group reporting on, names become "group:machine", so the same machine name in
			 // two groups gives two entries. Otherwise a later row with the same name replaces the
			 // earlier one in machHash.
			 String macName=machineName;
			 if(isReportByDeliveryGroup)
			 	macName=demoName+":"+machineName;
			 					
			 machHash.put(macName,machineData);
			 
			 ArrayList measures=new ArrayList();
			 measures.add(new Double(powerState));
			 measures.add(new Double(isMaintenanceMode));
			 measures.add(new Double(isOverload));
			 measures.add(new Double(isStandby));
			 measures.add(new Double(m_sessionCount));
			 measures.add(new Double(m_load));
			 measures.add(new Double(m_cpu_util));
			 measures.add(new Double(m_memory_util));
			 measures.add(new Double(m_disk_util));
			 measures.add(new Double(m_active_sessionCount));
			
			// The registration state is sent as an eleventh value only when the configured measure
			// count exceeds ten. The group and summary rows follow the same rule so that all rows
			// stay the same length.
			if(measureCount > 10){
				measures.add(new Double(regState));
			}
			 addNewMeasure(macName,measures);
			 
		 }
		 
		 if(demo_machineCount>0){
			// Multiplying the count by 100 lets one division both average and rescale. For
			// example, two counted machines with cpu sums of 4500 and 6500 give 11000/200 = 55.
			// Session totals are left as sums, and these averages are not capped.
			demo_machineCount=demo_machineCount * 100;
			
			if(demo_total_load>0)
			 demo_total_load=demo_total_load/demo_machineCount;
				
			 if(demo_total_cpu>0)
			 demo_total_cpu=demo_total_cpu/demo_machineCount;
			 
			 if(demo_total_memory>0)
			 demo_total_memory=demo_total_memory/demo_machineCount;
			 
			 if(demo_total_disk>0)
			 demo_total_disk=demo_total_disk/demo_machineCount;
			 
			 if(demo_total_activeSessions>0)
			 demo_total_activeSessions=demo_total_activeSessions/demo_machineCount;
		}
			
		String demo_all="";
		 demo_all=demoName+":All";
							 
		ArrayList demo_listRow=new ArrayList();
		// The four state columns cannot be aggregated, so group rows carry -5 for each.
		demo_listRow.add(new Double(-5));
		demo_listRow.add(new Double(-5));
		demo_listRow.add(new Double(-5));
		demo_listRow.add(new Double(-5));
		
		demo_listRow.add(new Double(demo_total_sessions));
		demo_listRow.add(new Double(demo_total_load));
		demo_listRow.add(new Double(demo_total_cpu));
		demo_listRow.add(new Double(demo_total_memory));
		demo_listRow.add(new Double(demo_total_disk));
		demo_listRow.add(new Double(demo_total_activeSessions));
		if(measureCount > 10){
			demo_listRow.add(new Double(-5));
		}				
		// The group row is added even when no machine in the group was counted. In that case its
		// load and utilisation values stay as raw sums.
		addNewMeasure(demo_all,demo_listRow);
	}
	
	if(totalMachineCount>0){
	// Same count-times-100 averaging as for each group, but over the counted machines of every
	// group.
	totalMachineCount=totalMachineCount*100;
	
	if(s_total_load>0)
	 s_total_load=s_total_load/totalMachineCount;
		
	 if(s_total_cpu>0)
	 s_total_cpu=s_total_cpu/totalMachineCount;
	 
	 if(s_total_memory>0)
	 s_total_memory=s_total_memory/totalMachineCount;
	 
	 if(s_total_disk>0)
	 s_total_disk=s_total_disk/totalMachineCount;
	 
	 if(s_total_activeSessions>0)
	 s_total_activeSessions=s_total_activeSessions/totalMachineCount;
	}
					
	ArrayList summary_listRow=new ArrayList();
	summary_listRow.add(new Double(-5));
	summary_listRow.add(new Double(-5));
	summary_listRow.add(new Double(-5));
	summary_listRow.add(new Double(-5));
	
	summary_listRow.add(new Double(s_total_sessions));
	summary_listRow.add(new Double(s_total_load));
	summary_listRow.add(new Double(s_total_cpu));
	summary_listRow.add(new Double(s_total_memory));
	summary_listRow.add(new Double(s_total_disk));
	summary_listRow.add(new Double(s_total_activeSessions));
	if(measureCount > 10){
		summary_listRow.add(new Double(-5));
	}
	// The Summary row is added on every run that gets this far, including runs where no machine
	// was counted.
	addNewMeasure("Summary",summary_listRow);
	
}catch(Exception ex){
	String errorMsg=EgInstallInfo.getStackTraceAsString(ex);
	logToErrorFile("ERROR",entity,errorMsg);
}

}

/**
 * Builds a map from the group value at index 1 to that group's rows, taken from the
 * "<reportingName>:BrokerMachines" entry. A row is kept only if it has at least 44 items, a group
 * and a machine name (index 7) that are not "-" or empty, and "MultiSession" at index 24 in any
 * case. Any exception ends the scan and returns the groups gathered so far.
 */
private Hashtable getServerMachineDetails(){
Hashtable serverMachinesHash=new Hashtable();
try{

	ArrayList machinelist=(ArrayList)ctxCdOutputHash.get(reportingName+":"+"BrokerMachines");
	
	if(machinelist==null || machinelist.size()==0)
	return serverMachinesHash;

	int size=machinelist.size();
					
	for(int i=0;i<size;i++){
		ArrayList machineData=(ArrayList)machinelist.get(i);
		
		if(machineData==null || machineData.size()<44)
		continue;
		
		String demo=(String)machineData.get(1);
		
		if(demo==null || demo.trim().equals("-") || demo.length()==0)
		continue;
				
		String macname=(String)machineData.get(7);
		if(macname==null || macname.trim().equals("-")||macname.length()==0)
		continue;
		
		String machineSession=(String)machineData.get(24);
		if(!machineSession.equalsIgnoreCase("MultiSession"))
		continue;
		
		// A group's list is created on its first row and put back each time, so rows keep their
		// original order within a group.
		ArrayList machineList=(ArrayList)serverMachinesHash.get(demo);
		if(machineList==null)
		machineList=new ArrayList();
			
		machineList.add(machineData);
		serverMachinesHash.put(demo,machineList);	
	}

} catch(Exception ex){
}
	return serverMachinesHash;

}

	public static void main(String args[]){
		System.out.println("Hello World!");
	}
}
