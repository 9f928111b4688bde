/*
 * Turns one polling cycle of cluster data into one row of numeric measures per cluster, and keeps
 * per-cluster drill-down tables alongside. computeMeasures fetches cluster, VM performance,
 * resource-pool, VM detail and host detail tables through inherited getters. For each cluster
 * reference it reads named keys into local values, sums resource-pool figures, matches the
 * cluster's VMs against the VM tables and derives percentages. The values go into a list in a
 * fixed order, whose length follows measureCount, and are handed to addNewMeasure under the
 * cluster reference. getProcessorSpeedForHostRef reshapes host hardware data into a per-host list
 * that the per-VM CPU step reads by index, so it runs before the cluster loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * -5.0 is the value reported for any measure whose source key is absent. Every per-cluster local
 * starts at it, and several checks below treat a negative value as not collected.
 */
public class VCClusterTest extends VCTestBase {

    /**
     * Drill-down tables, each keyed by cluster reference. computeMeasures puts one entry per
     * cluster, holding either a Vector of VM entries or an inner Hashtable keyed by VM name or
     * resource-pool name.
     */
    Hashtable ht_poweredOnVmDD = new Hashtable();
    Hashtable ht_totalVmDD = new Hashtable();
    Hashtable ht_templateVmDD = new Hashtable();
    Hashtable ht_VmCpuReservedDD = new Hashtable();
    Hashtable ht_VmCpuUsageDD = new Hashtable();
    Hashtable ht_VmMemoryReservedDD = new Hashtable();
    Hashtable ht_VmMemoryConsumedDD = new Hashtable();
    Hashtable ht_NotRespondingHostDD = new Hashtable();
    Hashtable ht_RPCpuReservedDD = new Hashtable();
    Hashtable ht_RPCpuUsageDD = new Hashtable();
    Hashtable ht_RPMemoryReservedDD = new Hashtable();
    Hashtable ht_RPMemoryConsumedDD = new Hashtable();
	/**
	 * Set by the constructor from the Show_vms_in_dd parameter. It is true only when that
	 * parameter is yes or true, in any letter case.
	 */
	public boolean showDDForVM=false;

    public VCClusterTest(String s[]) {
        super(s);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
		// Hands the inherited measureCount back to the base class. The thresholds on measureCount
		// near the end of computeMeasures decide how many values each cluster row carries.
		setMeasureCount(measureCount);
		String showdd = getValueForParam("Show_vms_in_dd");
		// A missing parameter leaves the default false. Any other value, such as no or 1, sets
		// false explicitly.
		if(showdd!=null){
			if (showdd.equalsIgnoreCase("yes") || showdd.equalsIgnoreCase("true")) {
				showDDForVM = true;
			}else{
				showDDForVM = false;
			}
		}
    }

    /**
     * Runs one cycle. Nothing is fetched or reported unless isDataCollected() is true. Most
     * drill-down tables are replaced first either way, so after a cycle without data those tables
     * are empty.
     */
    @Override
    public void computeMeasures(Hashtable hashtable) {
        boolean flagDataCollected = isDataCollected();

        // Replaces the per-cluster drill-down tables before this cycle fills them.
        ht_poweredOnVmDD = new Hashtable();
        ht_totalVmDD = new Hashtable();
        ht_templateVmDD = new Hashtable();
        ht_VmCpuUsageDD = new Hashtable();
        ht_VmMemoryConsumedDD = new Hashtable();
        ht_NotRespondingHostDD = new Hashtable();
        ht_RPCpuReservedDD = new Hashtable();
        ht_RPCpuUsageDD = new Hashtable();
        ht_RPMemoryReservedDD = new Hashtable();
        ht_RPMemoryConsumedDD = new Hashtable();


        // will not set HT until data is properly collected

        if (flagDataCollected) {
            // Keyed by cluster reference. Each value is a Hashtable of named Double measures, VM
            // name Vectors, Boolean flags and a NotRespondingHost table, read key by key below.
            Hashtable htClusterMeasure = getClusterMeasures();
            getClusterHostDetails();
  	        // Keyed by VM name, matching the prefix before '#~#' in the TotalVmNames entries. Each
  	        // value maps property names to Double values.
  	        Hashtable htClusterVm = getClusterVmPerfData();
            // Keyed by cluster reference, then resource-pool name, then property name, ending in
            // Double values.
            Hashtable htClusterRP = getClusterResourcePoolMeasures();
            getResPoolChildVmDt();
  	        // Keyed by VM reference. Each inner table carries name, reservations, memory figures,
  	        // hostref, NumCpu and state.
  	        Hashtable hallVmD = getAllVCVmDetails();

       		// Host details must be fetched before the VM loop, because the per-VM CPU step looks
       		// up each VM's hostref in the map built from them.
       		Hashtable empHostMD = getAllEsxHostDetails(hallVmD);
       		Hashtable hostProcessorSpeedFotHostRef = getProcessorSpeedForHostRef(empHostMD);
            	
            if (htClusterMeasure != null) {
                Enumeration enumClusters = htClusterMeasure.keys();
                while (enumClusters.hasMoreElements()) {

                    // All per-cluster values restart at -5.0 for each cluster, so a key missing
                    // from one cluster never carries a value over from the previous one.
                    double CPU_CAPACITY_MHZ= -5.0;
                    double CPU_USED_MHZ= -5.0;
                    double CPU_FREE_MHZ= -5.0;
                    double MEM_CAPACITY_MB = -5.0;
                    double MEM_USED_MB = -5.0;
                    double MEM_FREE_MB = -5.0;
                    double STORAGE_CAPACITY_MB = -5.0;
                    double STORAGE_USED_MB = -5.0;
                    double STORAGE_FREE_MB = -5.0;
                    double STORAGE_USED_PERCENT = -5.0;
                    double VSAN_ENABLED = -5.0;
                    double TOTAL_CPU = -5.0;
                    double EFFECTIVE_MHZ = -5.0;
                    double CLUSTER_USAGE_MHZ = -5.0;
                    double TOTAL_MEM = -5.0;
                    double EFFECTIVE_MEM = -5.0;
                    double MEM_IN_USE = -5.0;
                    double NUM_CPU_CORES = -5.0;
                    double NUM_EFFECTIVE_HOSTS = -5.0;
                    double NUM_HOSTS = -5.0;
                    double NUM_VMS = -5.0;
                    double NUM_POWERED_ON_VMS = -5.0;
                    double NUM_POWERED_OFF_VMS = -5.0;
                    double NUM_SUSPENDED_VMS = -5.0;

                    double ACTUAL_USED_CPU_PERCENT = -5.0;
                    double ACTUAL_USED_MEM_PERCENT = -5.0;
                    // other data 
                    double dCPUFreeInEffective=-5.0;
                    double dMemFreeInEffective=-5.0;
                   	double TOTAL_NUM_MIGRATIONS=-5.0;   
                    
                    double RPCpuReservationUsed=-5.0;
                    double RPCpuUnreservedForPool=-5.0;
                    double VmCpuReservationTotal=-5.0;
                    double RPCpuReservationTotal=-5.0;
                	double RPCpuUsageTotal=-5.0; 
                	
                    double RPMemoryReservationUsed=-5.0;
                    double RPMemoryUnreservedForPool=-5.0;
                    double VmMemoryReservationTotal=-5.0;
                    double RPMemoryReservationTotal=-5.0;
                	double RPMemoryConsumedTotal=-5.0; 

                	double CLUSTER_MEMORY_CONSUMED = -5.0;
                	double HADasEnabled=-5.0;
                	double DPMAasEnabled=-5.0;
                	double drsAasEnabled=-5.0;
                	double totalVMTemplates=-5.0;
                	double totalNotRespondingHost=-5.0;
                	
                		// dynamic only
                		double configuredMemoryTotal=-5.0;
                		double MemoryUsageTotal=-5.0;		
                		double VMTotalCpuRunningMhz=-5.0;
                		double VMTotalCpuSize=-5.0;
                  // data for dynamic deepdrill
		            Hashtable htCpuReserved_TotalVm=new Hashtable();
		            Hashtable htCpuUsage_TotalVm=new Hashtable();
		            Hashtable htMemoryReserved_TotalVm=new Hashtable();
		            Hashtable htMemoryConsumed_TotalVm=new Hashtable();
		            
		            Hashtable htRP_CPU_reserved_used=new Hashtable();
		            Hashtable htRP_Memory_reserved_used=new Hashtable();
		            Hashtable htRP_Memory_reservation_Consumed=new Hashtable();
		            
                Hashtable htNotRespondingHost = new Hashtable(); 

                 // This reference is the key into every fetched cluster table and the key of the
                 // reported row.
                 String strCurClusRef = (String) enumClusters.nextElement();
                Hashtable htCurVal = (Hashtable) htClusterMeasure.get(strCurClusRef);
                // to get dynamic info details
                Vector vecTotalVm=new Vector();	
	            Vector vecTotalVmTemplate=new Vector();
                Vector vecPoweredOnVm=new Vector();
		
		            Hashtable htRP_CPU_ReservationUsed=new Hashtable();
		            String strRPFullName = null;

                if (htCurVal != null) {
                    Enumeration enumCurVal =  htCurVal.keys();

                    // Keys are matched ignoring case, and each numeric key is expected to hold a
                    // Double. A key that is not listed below is skipped.
                    while (enumCurVal.hasMoreElements()) {
                        String strKeyName = (String) enumCurVal.nextElement();

                        if (strKeyName.equalsIgnoreCase("TotalCpu")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            TOTAL_CPU = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("EffectiveCpu")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            EFFECTIVE_MHZ = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("ActualClusterCpuUsage")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            CLUSTER_USAGE_MHZ = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("TotalMemory")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            TOTAL_MEM = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("EffectiveMemory")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            EFFECTIVE_MEM = t.doubleValue();                            
                        } else if (strKeyName.equalsIgnoreCase("TotalMigrations")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            TOTAL_NUM_MIGRATIONS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("MemInUseByVms")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            MEM_IN_USE = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("ClusterMemoryConsumed")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            CLUSTER_MEMORY_CONSUMED = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("ClusterMemoryUsage")) {
                            // read but not reported
                            Double t = (Double) htCurVal.get(strKeyName);
                            double dClusterMemoryUsage = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("NumCpuCores")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_CPU_CORES = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("NumEffectiveHosts")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_EFFECTIVE_HOSTS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("NumHosts")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_HOSTS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("TotalVm")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_VMS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("TemplateVm")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            totalVMTemplates= t.doubleValue();
                        }else if (strKeyName.equalsIgnoreCase("RunningVm")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_POWERED_ON_VMS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("NotRunningVm")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_POWERED_OFF_VMS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("SuspendedVm")) {
                            Double t = (Double) htCurVal.get(strKeyName);
                            NUM_SUSPENDED_VMS = t.doubleValue();
                        } else if (strKeyName.equalsIgnoreCase("TotalVmNames")) {
                        	Vector vec= (Vector) htCurVal.get(strKeyName);
                            vecTotalVm = vec;
                        } else if (strKeyName.equalsIgnoreCase("TotalVmTemplates")) {
                            Vector vec= (Vector) htCurVal.get(strKeyName);
                             vecTotalVmTemplate = vec;
                        } else if (strKeyName.equalsIgnoreCase("PoweredOnVmNames")) {
                        	Vector vec= (Vector) htCurVal.get(strKeyName);
                             vecPoweredOnVm = vec;
                        }   else if (strKeyName.equalsIgnoreCase("NotRespondingHost")) {
                        	// Only the size of this table is reported. The table itself goes to
                        	// ht_NotRespondingHostDD, and a null value counts as 0 hosts.
                        	htNotRespondingHost = (Hashtable) htCurVal.get(strKeyName);
                        	if(htNotRespondingHost != null) {
                        		totalNotRespondingHost = htNotRespondingHost.size();
                        	}else{
                        		totalNotRespondingHost = 0;
                        	}
                        } else if (strKeyName.equalsIgnoreCase("HAEnabled")) {
                            // Boolean flags become 1 or 0. A null value leaves -5.0.
                            Boolean b = (Boolean) htCurVal.get(strKeyName);
                            if (b!=null) {
                                if (b.booleanValue())
                                    HADasEnabled = 1;
                                else
                                    HADasEnabled = 0;
                            }

                        } else if (strKeyName.equalsIgnoreCase("DRSEnabled")) {
                            Boolean b = (Boolean) htCurVal.get(strKeyName);
                            if (b!=null) {
                                if (b.booleanValue())
                                    drsAasEnabled = 1;
                                else
                                    drsAasEnabled = 0;
                            }
                       }else if (strKeyName.equalsIgnoreCase("DPMEnabled")) {
                           Boolean b = (Boolean) htCurVal.get(strKeyName);
                           if (b!=null) {
                               if (b.booleanValue())
                        		   DPMAasEnabled = 1;
                               else
                            	   DPMAasEnabled = 0;
                           }
                       }else if (strKeyName.equalsIgnoreCase("vSanEnabled")) {
                           Boolean b = (Boolean) htCurVal.get(strKeyName);
                           if (b!=null) {
                               if (b.booleanValue())
                            	   VSAN_ENABLED = 1;
                               else
                            	   VSAN_ENABLED = 0;
                           }
                       }else if (strKeyName.equalsIgnoreCase("cpuCapacityMHz")) {
                           // The Double is unboxed straight into the local. These capacity and
                           // usage keys later override the TotalCpu and TotalMemory style values
                           // whenever they are present.
                           Double t = (Double) htCurVal.get(strKeyName);
                           CPU_CAPACITY_MHZ = t;
                       } else if (strKeyName.equalsIgnoreCase("cpuUsedMHz")) {
                           Double t = (Double) htCurVal.get(strKeyName);
                           CPU_USED_MHZ =  t;
                       } else if (strKeyName.equalsIgnoreCase("memCapacityMB")) {
                           Double t = (Double) htCurVal.get(strKeyName);
                           MEM_CAPACITY_MB =  t;
                       } else if (strKeyName.equalsIgnoreCase("memUsedMB")) {
                           Double t = (Double) htCurVal.get(strKeyName);
                           MEM_USED_MB =  t;
                       } else if (strKeyName.equalsIgnoreCase("storageCapacityMB")) {
                           Double t = (Double) htCurVal.get(strKeyName);
                           // The raw value is divided by 1024 twice, so 2,097,152 becomes 2.0.
                           STORAGE_CAPACITY_MB =  t/1024/1024;
                       } else if (strKeyName.equalsIgnoreCase("storageUsedMB")) {
                           Double t = (Double) htCurVal.get(strKeyName);
                           STORAGE_USED_MB =  t/1024/1024;
                       }
                       // This check sits inside the key loop, so it reruns after every key and
                       // takes effect once both capacity and used are positive. For example,
                       // capacity 100 and used 40 give free 60 and 40 percent. Used 120 gives free
                       // -20, with the percent capped at 100.
                       if(STORAGE_CAPACITY_MB>0 && STORAGE_USED_MB>0){
                    	   STORAGE_FREE_MB = (STORAGE_CAPACITY_MB-STORAGE_USED_MB);
                    	   STORAGE_USED_PERCENT = STORAGE_USED_MB/STORAGE_CAPACITY_MB*100;
                    	   if(STORAGE_USED_PERCENT>=100) STORAGE_USED_PERCENT=100;
                       }
                       // Free CPU is capacity minus used: 8000 minus 3000 gives 5000. It stays
                       // -5.0 when either value is missing or zero.
                       if(CPU_CAPACITY_MHZ>0 && CPU_USED_MHZ>0){
                    	   CPU_FREE_MHZ = (CPU_CAPACITY_MHZ-CPU_USED_MHZ);
                    	        double dCpuUsagePerc=((CPU_USED_MHZ*100)/CPU_CAPACITY_MHZ);
                    	        if(dCpuUsagePerc>=100) dCpuUsagePerc=100;
                       }
                       // Free memory works the same way: 16384 minus 4096 gives 12288. A missing
                       // or zero input leaves -5.0.
                       if(MEM_CAPACITY_MB>0 && MEM_USED_MB>0){
                    	   MEM_FREE_MB = (MEM_CAPACITY_MB-MEM_USED_MB);
                    	        double dMemUsagePer=((MEM_USED_MB*100)/MEM_CAPACITY_MB);
                    	        if(dMemUsagePer>=100) dMemUsagePer=100;

                       }
                    }
                }
                // now the resource pool measurement's
                if(htClusterRP!=null && htClusterRP.containsKey(strCurClusRef)){
                	Hashtable htRPInnerMeasureTable = (Hashtable)htClusterRP.get(strCurClusRef);
                	if(htRPInnerMeasureTable!=null && htRPInnerMeasureTable.size()>0){
                        Enumeration enumOfRpMeasureTable = htRPInnerMeasureTable.keys();
                       	while (enumOfRpMeasureTable.hasMoreElements()){
                            	String strRpName =(String) enumOfRpMeasureTable.nextElement();
                            	Hashtable htRPInnerMT = (Hashtable)htRPInnerMeasureTable.get(strRpName);
                            	if(htRPInnerMT!=null && htRPInnerMT.size()!=0){
                            		Enumeration enumInnerRpMt = htRPInnerMT.keys();
                                	while (enumInnerRpMt.hasMoreElements()){
                                		String strEachKey = (String)enumInnerRpMt.nextElement();
                                		double dPropVal = ((Double)htRPInnerMT.get(strEachKey)).doubleValue();
                                		// The root pool is named resources in any case, or ends
                                		// with exactly '#~#Resources'. Its values fill only the
                                		// cluster-wide reserved and unreserved figures and never
                                		// enter the pool totals or drill-down tables.
                                		if(strRpName.equalsIgnoreCase("resources") || strRpName.endsWith("#~#"+"Resources")){
                                			// because this data not required at deep level
                                			if(strEachKey.equalsIgnoreCase("RPCpuReservationUsed"))
                                				RPCpuReservationUsed=dPropVal;
                                			else if(strEachKey.equalsIgnoreCase("RPCpuUnreservedForPool"))
                                				RPCpuUnreservedForPool=dPropVal;
                                			else if(strEachKey.equalsIgnoreCase("RPMemoryReservationUsed"))
                                				RPMemoryReservationUsed=dPropVal;
                                			else if(strEachKey.equalsIgnoreCase("RPMemoryUnreservedForPool"))
                                				RPMemoryUnreservedForPool=dPropVal;
                                		}else{
                                        		// The part after the first '#~#' becomes the
                                        		// drill-down key. For example, 'c1#~#PoolA' gives
                                        		// index 2 and key 'PoolA'. A name ending in the
                                        		// separator is kept whole.
                                        		strRPFullName="";
                                        		int iStrRp=strRpName.indexOf("#~#");
                                        		int iStrLen=strRpName.length();
                                            	if((iStrRp+3)<iStrLen)
                                               		strRPFullName=strRpName.substring(iStrRp+3,iStrLen);
                                            	else
                                        		strRPFullName=strRpName;
                                            	// Totals follow one pattern. While the total is not
                                            	// positive, the next value replaces it; once it is
                                            	// positive, only non-negative values are added. For
                                            	// example, -5.0 then 3 then 4 gives 7, and 5 then -1
                                            	// stays 5. A first value of -1 replaces -5.0 and is
                                            	// itself replaced by the next value.
                                            	if(strEachKey.equalsIgnoreCase("RPCpuReservation")){
                                    					if(RPCpuReservationTotal>0){
                                                            		if (dPropVal >= 0)
                                            				   	RPCpuReservationTotal += dPropVal;		
                                            			}else{
                                                			RPCpuReservationTotal = dPropVal;
                                            			}
                                				// Stored for every pool, negative values included,
                                				// so the drill-down can show a value that the total
                                				// skipped.
                                				htRP_CPU_reserved_used.put(strRPFullName, new Double(dPropVal));
                                    			}else if(strEachKey.equalsIgnoreCase("RPMemoryReservation")){
                                    				if(RPMemoryReservationTotal > 0){  
                                    					if (dPropVal >= 0)
                                            				   	RPMemoryReservationTotal += dPropVal;		
                                            			}else{
                                            				RPMemoryReservationTotal = dPropVal;
                                            			}
                                            		// Memory reservations follow the same
                                            		// replace-then-add rule as the CPU reservation total
                                            		// above.
                                            		htRP_Memory_reserved_used.put(strRPFullName, new Double(dPropVal));
                                			}else if(strEachKey.equalsIgnoreCase("RPCpuUsageInMhz")){
                                    				if( RPCpuUsageTotal > 0){  
                                    					if (dPropVal >= 0)
                                            				   	RPCpuUsageTotal += dPropVal;		
                                            			}else{
                                            				RPCpuUsageTotal = dPropVal;
                                            			}
                                				// Per-pool CPU usage in MHz goes into this table,
                                				// which is stored as ht_RPCpuUsageDD.
                                				htRP_CPU_ReservationUsed.put(strRPFullName, new Double(dPropVal));
                                    			}else if(strEachKey.equalsIgnoreCase("RPMemoryConsumed")){
                                    				if(RPMemoryConsumedTotal > 0){  
                                    					if (dPropVal >= 0)
                                            				   	RPMemoryConsumedTotal += dPropVal;		
                                            			}else{
                                            				RPMemoryConsumedTotal = dPropVal;
                                            			}
                                    				// Per-pool consumed memory is stored as reported.
                                    				// The total above follows the replace-then-add rule.
                                    				htRP_Memory_reservation_Consumed.put(strRPFullName, new Double(dPropVal));
                                    			}
                                		}
                                	}
    				}
                            }
                    }
                }

    				/* 
    				 	deepdrill-down for total vm handle here
    				 	requirements includes,
    				 		// data avail frm vm super pollig
    				 		1. CPU Usage in MHz (cpu_usage_mhz) ,
    				 		2. Memory Consumed (memory.consumed)
    				 		
    				 		//data avail frm vc super poling
    				 		3. CPU Reserved (ht) ,
    				 		4. Memory Reserved  (ht)
    				 * */  
              if(vecTotalVm!=null && vecTotalVm.size()>0){
				int iTotalVmCount = vecTotalVm.size();
				for(int iVm=0;iVm<iTotalVmCount;iVm++){
					String strEachVm =(String)vecTotalVm.get(iVm);
					int iSepPos = strEachVm.indexOf("#~#");
					// Entries with no '#~#', or that start with it, are skipped entirely,
					// including the reservation lookup. 'vm1#~#x' gives vmname 'vm1'.
					if(iSepPos>0){
						String vmname=strEachVm.substring(0,iSepPos);
						if(htClusterVm!=null && htClusterVm.containsKey(vmname)){
							Hashtable vmHt = (Hashtable)htClusterVm.get(vmname);
							if(vmHt!=null && vmHt.size()>0){	
								// Reset for each VM, so a VM without a usable CPU property records
								// -5.0 rather than the previous VM's value.
								double dMemUsg=-5.0;
   								double CPU_USAGE=-5.0;
								Enumeration enum1=vmHt.keys();
								while(enum1.hasMoreElements()){
									lastRunTime = System.currentTimeMillis();
									String strPropergetName =(String)enum1.nextElement();
									double dPropVal = ((Double)vmHt.get(strPropergetName)).doubleValue();
									strPropergetName=strPropergetName.toLowerCase();
									// Property names are lowercased first, so the match ignores
									// case. Because 'usage in mhz' is itself tested, any name
									// containing it matches.
									if(strPropergetName.indexOf("cpu usage in mhz")>=0 || strPropergetName.indexOf("usage in mhz")>=0){
										String strCPUUsage="";
										// With no '#', the index is -1 and the whole name becomes
										// the suffix, so the value is ignored. A name ending in
										// '#' yields an empty suffix and is used.
										int iCpuUsgPos = strPropergetName.lastIndexOf("#");
										int iStrCpuUsgLen = strPropergetName.length();
										if((iCpuUsgPos+1)<iStrCpuUsgLen)
											strCPUUsage=strPropergetName.substring(iCpuUsgPos+1,iStrCpuUsgLen);
										// only a value without text after the last '#' is taken
										if(strCPUUsage.length()<=0)
											CPU_USAGE=dPropVal;
										// This is put even when the value was not accepted, so the
										// entry holds the last accepted value for this VM or -5.0.
										// When several properties match, the Hashtable enumeration
										// order decides which write comes last.
										htCpuUsage_TotalVm.put(vmname,new Double(CPU_USAGE));
									}else if(strPropergetName.indexOf("memory consumed")>=0 || strPropergetName.indexOf("consumed")>=0){
										// Divided by 1024, so 2048 becomes 2.0. Any property whose
										// lowercased name contains 'consumed' matches.
										dMemUsg=dPropVal/1024;
										htMemoryConsumed_TotalVm.put(vmname, new Double(dMemUsg));
									}
								}
							}
						}
        							
						 // Every VM detail entry is scanned for each VM name, so the cost grows
						 // with cluster VMs times all VMs. Every entry whose name matches ignoring
						 // case is counted, so two entries with one name are both added.
						 if(hallVmD!=null && hallVmD.size()>0){
							Enumeration enumVmDetails = hallVmD.keys();
							while(enumVmDetails.hasMoreElements()){
								String strCurMoRef=(String) enumVmDetails.nextElement();
								Hashtable htP =(Hashtable)hallVmD.get(strCurMoRef);
								if(htP==null) continue;
								String curname=(String)htP.get("name");
								if(curname!=null && vmname.equalsIgnoreCase(curname)){
	    								Double db=(Double)htP.get("CpuReserved");
	    								// A missing reservation counts as 0.0. That 0.0 is also
	    								// what the drill-down table records.
	    								double dCPUReserved=(db==null)?0.0:db.doubleValue();
	    								// The replace-then-add rule applies: the first VM replaces
	    								// -5.0, and later non-negative reservations are added once
	    								// the total is positive.
	    								if(VmCpuReservationTotal>0){
                                        	if (dCPUReserved >= 0)
         				   					VmCpuReservationTotal += dCPUReserved;		
         								}else{
         									VmCpuReservationTotal = dCPUReserved;
         								}
    									htCpuReserved_TotalVm.put(vmname, new Double(dCPUReserved));
	    								db=(Double)htP.get("MemReserved");
	    								double dMemReserved=(db==null)?0.0:db.doubleValue();
	    								if(VmMemoryReservationTotal>0){
                                        	if (dMemReserved >= 0)
         				   					VmMemoryReservationTotal += dMemReserved;		
         								}else{
         									VmMemoryReservationTotal = dMemReserved;
         								}
    									htMemoryReserved_TotalVm.put(vmname, new Double(dMemReserved));
    									
	    								/*for dynamic extra poperty*/
    									double ConfiguredMemory=0;
	    								db =(Double)htP.get("ConfiguredMemory");
	    								// Configured memory is summed across matched VMs with the
	    								// same rule. A missing value counts as 0.
	    								ConfiguredMemory=(db==null)?0.0:db.doubleValue();
		    							if(configuredMemoryTotal>0){
	                                       		if (ConfiguredMemory >= 0)
	         				   					configuredMemoryTotal += ConfiguredMemory;
	         								}else{
	         									configuredMemoryTotal = ConfiguredMemory;
	         								}
    									
    									double dMemoryUsage=0;
	    								// memoryusage is read as an Integer rather than a Double.
	    								// A null value counts as 0.
	    								Integer it =(Integer)htP.get("memoryusage");
	    								dMemoryUsage=(it==null)?0.0:new Double(it.intValue()).doubleValue();
	    								if(MemoryUsageTotal>0){
	                                       		if (dMemoryUsage >= 0)
	         				   					MemoryUsageTotal += dMemoryUsage;
	         								}else{
	         									MemoryUsageTotal = dMemoryUsage;
	         								}
    									
	    								// The CPU running figure is added only for VMs with a
	    								// non-empty hostref. That hostref is expected to have an
	    								// entry in the map from getProcessorSpeedForHostRef, whose
	    								// list holds speed, cores and packages in that order.
	    								String phyHostMoref=(String)htP.get("hostref");
	    								if(phyHostMoref!=null && phyHostMoref.length()>0){
                							db =(Double)htP.get("NumCpu");
	    									double dNumCpu=0.0;
	    									dNumCpu=(db==null)?0.0:db.doubleValue();
	    									ArrayList arrLst = (ArrayList)hostProcessorSpeedFotHostRef.get(phyHostMoref);
	    									double dProcessorSpeedMhz=((Double)arrLst.get(0)).doubleValue();
	    									double dHostNumCpuCores = ((Double)arrLst.get(1)).doubleValue();
	    									double dHostCpuPKG = ((Double)arrLst.get(2)).doubleValue();
                			
		                			        // The product of the host's core and package figures.
		                			        // Either figure is -5.0 when missing, and the >0
		                			        // checks below then skip the VM.
		                			        double dHostCapacityMhz = dHostNumCpuCores*dHostCpuPKG;
	    									
	    									// Each VM adds speed times cores, divided by the
	    									// product above, times NumCpu. For example, speed
	    									// 2000, cores 8 and packages 2 give 2000*8/16 = 1000
	    									// per vCPU, so a 4-vCPU VM adds 4000. Any non-positive
	    									// input skips the VM.
	    									if(VMTotalCpuRunningMhz>0){
                                       		if(dNumCpu>0 && dProcessorSpeedMhz>0 && dHostNumCpuCores>0 && dHostCapacityMhz>0)
                                       			VMTotalCpuRunningMhz += ((dProcessorSpeedMhz*dHostNumCpuCores)/dHostCapacityMhz)*dNumCpu;
         								}else{
         									if(dNumCpu>0 && dProcessorSpeedMhz>0 && dHostNumCpuCores>0 && dHostCapacityMhz>0)
         										VMTotalCpuRunningMhz = ((dProcessorSpeedMhz*dHostNumCpuCores)/dHostCapacityMhz)*dNumCpu;
         								}
	    								}
	    								String strNStat=(String)htP.get("state");
	    								db =(Double)htP.get("NumCpu");
	    									double dNumCpu=0.0;
	    									dNumCpu=(db==null)?0.0:db.doubleValue();
	    									// Counts vCPUs of every matched VM, with or without a
	    									// hostref. A VM with no NumCpu, or zero, adds nothing
	    									// once the total is positive.
	    									if(VMTotalCpuSize>0){
                                        	if (dNumCpu > 0)
         				   					VMTotalCpuSize += dNumCpu;
         								}else{
         									VMTotalCpuSize = dNumCpu;
         								}
								}
							}
						}
					}
				}
			}

                // The percentage from the older keys is usage over TotalCpu times 100, so 3000 of
                // 12000 gives 25. Missing usage forces -5.0, and a missing TotalCpu leaves -5.0.
                if(CLUSTER_USAGE_MHZ<0){
                	ACTUAL_USED_CPU_PERCENT=-5.0;
                }else{
                	if(EFFECTIVE_MHZ>0){
                		double dCpuUsedInEffectivePercent=CLUSTER_USAGE_MHZ/EFFECTIVE_MHZ*100;
                	}
                	if(TOTAL_CPU>0)
                		ACTUAL_USED_CPU_PERCENT=CLUSTER_USAGE_MHZ/TOTAL_CPU*100;
                }
                // Usage above capacity is capped at 100.
                if(ACTUAL_USED_CPU_PERCENT>=100)
                	ACTUAL_USED_CPU_PERCENT=100;
                if(EFFECTIVE_MEM>0){
                	double dMemUsedInEffectivePercent=MEM_IN_USE/EFFECTIVE_MEM*100;
                }
                // Memory works the same way: MemInUseByVms over TotalMemory, so 2048 of 8192 gives
                // 25. A missing total leaves -5.0.
                if(TOTAL_MEM>0)
                	ACTUAL_USED_MEM_PERCENT=MEM_IN_USE/TOTAL_MEM*100;
                if(ACTUAL_USED_MEM_PERCENT>=100)
                	ACTUAL_USED_MEM_PERCENT=100;
                if(EFFECTIVE_MHZ>=0 && CLUSTER_USAGE_MHZ>=0){
                	double dCpuFree=EFFECTIVE_MHZ-CLUSTER_USAGE_MHZ;
                }
                if(EFFECTIVE_MEM>=0 && MEM_IN_USE>=0){
                	double dMemFree=EFFECTIVE_MEM-MEM_IN_USE;
                }
 
		            // Drill-down tables are stored per cluster before the overrides below, which
		            // touch only the reported values.
		            ht_poweredOnVmDD.put(strCurClusRef,vecPoweredOnVm);
		            ht_totalVmDD.put(strCurClusRef,vecTotalVm);	
		            ht_templateVmDD.put(strCurClusRef,vecTotalVmTemplate);
		            ht_VmCpuReservedDD.put(strCurClusRef,htCpuReserved_TotalVm);
		            ht_VmCpuUsageDD.put(strCurClusRef,htCpuUsage_TotalVm);
		            ht_VmMemoryReservedDD.put(strCurClusRef,htMemoryReserved_TotalVm);
		            ht_VmMemoryConsumedDD.put(strCurClusRef,htMemoryConsumed_TotalVm);
		
		            ht_NotRespondingHostDD.put(strCurClusRef,htNotRespondingHost);
		
		            ht_RPCpuReservedDD.put(strCurClusRef,htRP_CPU_reserved_used);
		            ht_RPCpuUsageDD.put(strCurClusRef,htRP_CPU_ReservationUsed);
		            ht_RPMemoryReservedDD.put(strCurClusRef,htRP_Memory_reserved_used);
		            ht_RPMemoryConsumedDD.put(strCurClusRef,htRP_Memory_reservation_Consumed);
        // old property for which same name is mapped from super polling
                if(NUM_VMS<=0)
                    	TOTAL_NUM_MIGRATIONS=0;
                // Values from the newer capacity and usage keys replace the older ones whenever
                // present. A missing key stays -5.0 and fails the >=0 test.
                if(CPU_CAPACITY_MHZ>=0)
                    	TOTAL_CPU=CPU_CAPACITY_MHZ;
                if(CPU_USED_MHZ>=0)
                    	CLUSTER_USAGE_MHZ=CPU_USED_MHZ;
                if(MEM_CAPACITY_MB>=0)
                    	TOTAL_MEM=MEM_CAPACITY_MB;
                if(MEM_USED_MB>=0)
                    MEM_IN_USE=MEM_USED_MB;
                // The percentage is recomputed from the replaced values only if the older keys
                // gave none. For example, with TotalCpu missing, cpuCapacityMHz 10000 and
                // cpuUsedMHz 2500 give 25.
                if((ACTUAL_USED_CPU_PERCENT<0) && (CLUSTER_USAGE_MHZ>0 && TOTAL_CPU>0))
                	ACTUAL_USED_CPU_PERCENT=CLUSTER_USAGE_MHZ/TOTAL_CPU*100;
                if((ACTUAL_USED_MEM_PERCENT<0) && (MEM_IN_USE>0 && TOTAL_MEM>0))
                   ACTUAL_USED_MEM_PERCENT =MEM_IN_USE/TOTAL_MEM*100;

                // Position in this list identifies the measure, so the order of the adds must not
                // change. measureCount also sets the initial capacity.
                ArrayList arrObs = new ArrayList(measureCount);
                arrObs.add(new Double(TOTAL_CPU));
                arrObs.add(new Double(EFFECTIVE_MHZ));
                arrObs.add(new Double(CLUSTER_USAGE_MHZ));
                arrObs.add(new Double(dCPUFreeInEffective));
                arrObs.add(new Double(ACTUAL_USED_CPU_PERCENT));
                arrObs.add(new Double(TOTAL_MEM));
                arrObs.add(new Double(EFFECTIVE_MEM));
                arrObs.add(new Double(MEM_IN_USE));
                arrObs.add(new Double(dMemFreeInEffective));
                arrObs.add(new Double(ACTUAL_USED_MEM_PERCENT));
                arrObs.add(new Double(NUM_CPU_CORES));
                arrObs.add(new Double(NUM_EFFECTIVE_HOSTS));
                arrObs.add(new Double(NUM_HOSTS));
                arrObs.add(new Double(NUM_VMS));
                arrObs.add(new Double(NUM_POWERED_ON_VMS));
                arrObs.add(new Double(NUM_POWERED_OFF_VMS));
                arrObs.add(new Double(NUM_SUSPENDED_VMS));
               // dynamic
                if(measureCount>17){
                	arrObs.add(new Double(RPCpuReservationUsed));
                	arrObs.add(new Double(RPCpuUnreservedForPool));
                	arrObs.add(new Double(VmCpuReservationTotal));
                	arrObs.add(new Double(RPCpuReservationTotal));
                	arrObs.add(new Double(RPCpuUsageTotal));
                	arrObs.add(new Double(RPMemoryReservationUsed));
                	arrObs.add(new Double(RPMemoryUnreservedForPool));
                	arrObs.add(new Double(VmMemoryReservationTotal));
                	arrObs.add(new Double(RPMemoryReservationTotal));
                	arrObs.add(new Double(RPMemoryConsumedTotal));
                	arrObs.add(new Double(CLUSTER_MEMORY_CONSUMED));
                	arrObs.add(new Double(TOTAL_NUM_MIGRATIONS));
                }
                // The HA, DPM, DRS and vSAN flags are reported as 1, 0, or -5.0 when the flag was
                // absent.
                if(measureCount>29){
                	arrObs.add(new Double(HADasEnabled));
                	arrObs.add(new Double(DPMAasEnabled));
                	arrObs.add(new Double(drsAasEnabled));
                	arrObs.add(new Double(VSAN_ENABLED));

                }
                if(measureCount>33){
                	arrObs.add(new Double(totalVMTemplates));
                }
                if(measureCount>34){
                	arrObs.add(new Double(totalNotRespondingHost));
                }
                // Totals from the per-VM detail scan above. They stay -5.0 when no cluster VM
                // matched a detail entry.
                if(measureCount>35){
                	arrObs.add(new Double(configuredMemoryTotal));
                	arrObs.add(new Double(MemoryUsageTotal));
                	arrObs.add(new Double(VMTotalCpuRunningMhz));
                	arrObs.add(new Double(VMTotalCpuSize));
                }
                if(measureCount>39){
                	
                    	// These are the storage and free figures derived inside the key loop,
                    	// still -5.0 when their inputs were missing or zero.
                    	arrObs.add(new Double(STORAGE_CAPACITY_MB));
                    	arrObs.add(new Double(STORAGE_USED_MB));
                    	arrObs.add(new Double(STORAGE_FREE_MB));
                    	arrObs.add(new Double(STORAGE_USED_PERCENT));
                    	arrObs.add(new Double(CPU_FREE_MHZ));
                    	arrObs.add(new Double(MEM_FREE_MB));

                }

                // Reports one row per cluster, keyed by the cluster reference.
                addNewMeasure(strCurClusRef, arrObs);
            }
        }
    }
    }
    
    /**
     * Maps each host reference to an ArrayList of three Doubles: processor speed, core count and
     * package figure, taken from positions 0, 1 and 2 of the host's hosthardwaredetails Vector.
     * Absent or null positions become -5.0. Hosts with no table or an empty Vector get no entry,
     * and a null or empty input yields an empty map. Each host's values are also printed to
     * standard output.
     */
    private Hashtable getProcessorSpeedForHostRef(Hashtable empHostMD) {
     	 Hashtable htProcessorSpeeds = new Hashtable();
     	 if(empHostMD!=null && empHostMD.size()>0){
		         Enumeration enum1=empHostMD.keys();
		         while(enum1.hasMoreElements()){
		        	String strMoRef = (String)enum1.nextElement();
		        	Hashtable htCurHostTable=(Hashtable)empHostMD.get(strMoRef);
		        	if(htCurHostTable!=null && htCurHostTable.size()!=0){
		        		Vector vecHostHardwareDetails = (Vector)htCurHostTable.get("hosthardwaredetails");
		        		// A VM whose hostref points at a host skipped here finds no entry in the
		        		// per-VM CPU step.
		        		if(vecHostHardwareDetails==null || vecHostHardwareDetails.size()==0) continue;
		                 double dProcessorSpeed = -5.0;
		                 // Position 0 exists here because empty Vectors were skipped above.
		                 // Positions 1 and 2 are read only when the Vector is long enough.
		                 Double curValdouble = (Double) vecHostHardwareDetails.get(0);
		                 Double dHostNumCpuCores = null;
		                 double dNumcpucores = -5.0;
		                 if(vecHostHardwareDetails.size()>1)
		                     dHostNumCpuCores = (Double) vecHostHardwareDetails.get(1);
		                  Double dHostCpuPkg=null;
		                  double dCpucorePkg = -5.0;
		                 if(vecHostHardwareDetails.size()>2)
		                      dHostCpuPkg = (Double) vecHostHardwareDetails.get(2);
		                 if(curValdouble!=null)
		                     dProcessorSpeed = curValdouble.doubleValue();
		
		                 if(dHostNumCpuCores!=null)
		                     dNumcpucores = dHostNumCpuCores.doubleValue();
		                 if(dHostCpuPkg!=null)
		                     dCpucorePkg = dHostCpuPkg.doubleValue();
		                 System.out.println(reportingName+" VCClusterTest   |getProcessorSpeedForHostRef| dProcessorSpeed=>"+dProcessorSpeed+" dHostNumCpuCores=>"+dNumcpucores+" dHostCpuPKG=>"+dCpucorePkg);
		                 // Empty references are not stored. Other references keep the three values
		                 // in the fixed order the per-VM step reads by index.
		                 if(strMoRef!=null && strMoRef.length()>0){
		                	 ArrayList arr1 = new ArrayList();
		                	 arr1.add(new Double(dProcessorSpeed));
		                	 arr1.add(new Double(dNumcpucores));
		                	 arr1.add(new Double(dCpucorePkg));
		                	 htProcessorSpeeds.put(strMoRef,arr1);
		                 }
		
		        	}
		         }
        	}
         return htProcessorSpeeds;   
	}
	/**
	 * Runs one cycle from the command line with the given arguments and an empty table. Rows are
	 * produced only if isDataCollected() returns true.
	 */
	public static void main(String s[]) {
        VCClusterTest obj = new VCClusterTest(s);
        Hashtable ht= new Hashtable();
        obj.computeMeasures(ht);
    }

}
