/*
 * Collects performance and configuration measures for the VMs of a Nutanix AHV cluster on each
 * computeMeasures call, and reports VMs through addNewMeasure as lists of 29 or 31 doubles in
 * which -5 marks an unavailable value. computeMeasures gets VM records and per-VM vdisk lists
 * through NutanixVmInfo, and two guest lists (all guests and registered guests) through EsxHelper.
 * From the registered guests it fills instance tables of names, Windows guests, OS names and
 * desktop-experience flags. In user-wise mode it groups logged-on users by guest, and
 * getUserSessionDetails reports session rows, removing each reported VM from the shared vector.
 * getNoUserLoginGuestDetails then reports the registered VMs still left in that vector, and both
 * passes fill ht_vDiskDD and measureHash, which is published to vmgAppHash at the end of a run
 * that throws no exception.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on fields and methods it inherits rather than declares (acrInfo, isConnected,
 * reportingName, reportbyuser, reportbypoweredOs, measureCount, vmgAppHash, collectMeasures,
 * addNewMeasure, getValueForParam); the tables below are rebuilt at the start of every
 * computeMeasures cycle, so they describe the latest cycle only.
 */
public class NutClusVMsTest extends NutanixAcropolisBase {

	/**
	 * Built from acrInfo on each cycle; its update call fills both the VM record vector and the
	 * VM-id to vdisk-list table that the two report passes read.
	 */
	NutanixVmInfo vmInfo = null;
	/**
	 * Maps a reported VM name to a table of guest name to guest OS name; it is replaced in
	 * computeMeasures and again at the start of getUserSessionDetails, so it holds session data of
	 * the latest cycle only.
	 */
	public Hashtable 	noOfSessionDt = null;//store no of user session of a host by default null
	/**
	 * Trimmed names of registered guests, each stored once; getNoUserLoginGuestDetails reports a
	 * VM only if its name equals one of these ignoring case, and reports nothing at all when this
	 * vector is empty.
	 */
	Vector registeredVm = new Vector();
	/**
	 * VM id to a list of NutanixExternalServer vdisk entries, replaced by vmInfo.getVMsVirDisk()
	 * on each cycle and looked up with the id of each reported VM.
	 */
	public Hashtable ht_vDisk = new Hashtable();
	/**
	 * Reported VM name to a list of per-vdisk rows, each twelve fields joined by ~!~ in this
	 * order: address, capacity, used space, read IOPS, write IOPS, total IOPS, read, write and
	 * overall latency, then read, write and total bandwidth.
	 */
	public Hashtable ht_vDiskDD = new Hashtable();
	/**
	 * Names of registered guests that pass the Windows check; in getUserSessionDetails an entry
	 * not found here is reported under its plain name instead of the _on_ form.
	 */
	ArrayList 			al_windows_vm = null;
	/**
	 * Guest name to a non-empty OS name, consulted only when EgMainAgent.isReportVmWithoutUserName
	 * is set.
	 */
	Hashtable vm_os_hash = null;
	//Store VM(OS information(isDesktopOS), is Desktop OS Exprience Enabled or not)
	private Hashtable serverOSWithDesktopExpHash=null;	
	/**
	 * VM name to a two-element list: CPU usage capped at 100 followed by a fixed -5; put into
	 * vmgAppHash under reportingName once both report passes finish.
	 */
	Hashtable measureHash = new Hashtable();
	/**
	 * Set once in the constructor; when true, both report passes skip every VM whose power state
	 * code is not 1.
	 */
	private boolean reportOnlyPoweredOnVm = false;// If only poeredOn VM then set it to true else false

	/**
	 * Passes the arguments to the base class, then turns on the power-on filter when
	 * Report_only_poweredOn_Vms is yes or true in any letter case; a missing parameter or any
	 * other value leaves the filter off.
	 */
	public NutClusVMsTest(String[] args) {
		super(args);
		isNewDynamicInfoTest=true;

		String isReportOnlyPoweredOnVM = getValueForParam("Report_only_poweredOn_Vms");
		if (isReportOnlyPoweredOnVM != null
				&& (isReportOnlyPoweredOnVM.equalsIgnoreCase("yes")|| isReportOnlyPoweredOnVM.equalsIgnoreCase("true"))) {
			reportOnlyPoweredOnVm = true;
		} else {
			reportOnlyPoweredOnVm = false;
		}
	}

	
	
	/**
	 * Drops the per-vdisk rows between cycles; computeMeasures also assigns a fresh table, so rows
	 * never outlive the next cycle.
	 */
	@Override
	 public	void freeTest() {
	        ht_vDiskDD.clear();
	 }




	/**
	 * Runs one collection cycle; the table argument is not read. The user-session pass must run
	 * before the remaining-VM pass because it removes each VM it reports from the shared vector.
	 * Any exception, including a NumberFormatException from a stats value that is not a number, is
	 * printed and ends the cycle before measureHash is published.
	 */
	@Override
	public void computeMeasures(Hashtable h) {
		try {

		    // Runs before the connection check so that the check sees the state left after this
		    // inherited collection step.
		    collectMeasures();

			// On a lost connection the cycle stops here, leaving the tables of the previous cycle
			// in place and putting nothing into vmgAppHash.
			if (!isConnected) {
				System.err.println(new Date() + ":" + reportingName
						+ ":NutClusVMsTest: Connection with nutanix fails hence returning");
				return;
			}

		    vmInfo = new NutanixVmInfo(acrInfo);
		    
		    if (vmInfo==null) {
	        	return ;
	        }
		    
			// The tables are replaced rather than cleared, so names of VMs that have gone do not
			// linger in the data reported this cycle.
			ht_vDisk = new Hashtable();
			al_windows_vm = new ArrayList(); 
			
			Hashtable ht_loggedOnUsers = new Hashtable();
			ht_vDiskDD = new Hashtable();
			noOfSessionDt = new Hashtable();
			measureHash = new Hashtable();
			// Refreshes the VM records and vdisk lists before the next two lines read them.
			vmInfo.updateNutanixVmInfo(false);
			Vector vmInfoVector = vmInfo.getVmsForAHVHost();
			ht_vDisk = vmInfo.getVMsVirDisk();

			// A null vector ends the cycle with a log line and nothing published.
			if (vmInfoVector == null || vmInfoVector.size()<0) {
				System.err.println(new Date() + ":" + reportingName
						+ ":NutClusVMsTest: No Vm details found hence returning");
				return;
			}
			
				vm_os_hash = new Hashtable();
				serverOSWithDesktopExpHash = new Hashtable();
				// vmom holds every guest and feeds both the logged-on user lookup and the OS
				// lookup in getUserSessionDetails, while the registered list read next drives the
				// name, Windows, OS and desktop-experience tables.
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				ArrayList vmom = esxHelper.getAllVmGuests(acrInfo);
		
				
				registeredVm = new Vector();
				
			ArrayList vmogl = esxHelper.getRegisteredVmGuests(acrInfo);
			// A null or empty registered list resets those tables, which makes
			// getNoUserLoginGuestDetails report nothing this cycle.
			if (vmogl != null && vmogl.size() != 0) {	

				int intReg = vmogl.size();						

				for (int j = 0; j < intReg; j++) {
					VmGuest vmg = (VmGuest) vmogl.get(j);
					String tempR = vmg.getVmName().trim();
					// A guest name seen twice is stored once, so later membership checks are not
					// affected by duplicates.
					if(!registeredVm.contains(tempR)){
						registeredVm.add(tempR);
					}
					// 0 selects the Windows operating system check
					boolean isWindows = vmg.isOperatingSystem(0);
					if (isWindows) {
						al_windows_vm.add(tempR);
					}
					// Guest OS name and desktop experience flag of the VM
					VmGuestOsInfo vmgos = vmg.getOsInfo(); 
					String vmgosName="";
					boolean isDesktopExperienceEnabled = false;
					if(vmgos !=null){
						vmgosName = vmgos.getOsName();
						isDesktopExperienceEnabled = vmgos.getDesktopExperienceEnabled();
					}
					// Only non-empty OS names are stored, so a guest without OS info has no entry
					// and later lookups fall back to an empty string.
					if (vmgosName != null && vmgosName.length() > 0){
						vm_os_hash.put(tempR, vmgosName);
					}
					// The flag is stored for every registered guest, and is false when the guest
					// has no OS info.
					serverOSWithDesktopExpHash.put(tempR, new Boolean(isDesktopExperienceEnabled));
				}
				
			}else{
				registeredVm = new Vector();
				vm_os_hash = new Hashtable();
				serverOSWithDesktopExpHash = new Hashtable();
				System.out.println(this.reportingName+" [NutClusVMsTest] registered vm is null ...");
			}
			// User-wise mode: each user and guest list returned by getLoggedOnUsers becomes
			// entries of ht_loggedOnUsers in one of two shapes, chosen by isUniqueUser.
			if (reportbyuser ) { // Userwise report
				Hashtable loggedOnUsers = esxHelper.getLoggedOnUsers(vmom,reportingName);
				if (loggedOnUsers != null && loggedOnUsers.size() > 0) {
					Enumeration e = loggedOnUsers.keys();
					while (e.hasMoreElements()) {
						String userName = (String) e.nextElement();
						ArrayList userVms = (ArrayList) loggedOnUsers.get(userName);	
						if(userVms!=null && userVms.size() > 0){					
							// When the list names one distinct guest, each listed name becomes a
							// key whose list collects users without duplicates, so user u on [g,
							// g] gives g -> [u]. Otherwise the user maps to a list holding only
							// the user's own name, so u on [g1, g2] gives u -> [u], which
							// getUserSessionDetails reports under the plain name with RD_Agent -5.
							if(userVms.size()== 1 || isUniqueUser(userVms)){
								for(int i=0;i<userVms.size();i++){
									String vmName = (String) userVms.get(i);
									if(!ht_loggedOnUsers.containsKey(vmName)){
										ArrayList userName_1 = new ArrayList();
										userName_1.add(userName);
										ht_loggedOnUsers.put(vmName,userName_1);
									}else{
										ArrayList userName_1 = (ArrayList)ht_loggedOnUsers.get(vmName);
										if(!userName_1.contains(userName))
											userName_1.add(userName);
										ht_loggedOnUsers.put(vmName,userName_1);
									}									
								}
							}else{
								ArrayList userName_2 = new ArrayList();	
								userName_2.add(userName);
								ht_loggedOnUsers.put(userName, userName_2);
							}
						}
					}
				}	
			
				// Must run before getNoUserLoginGuestDetails, because each VM it reports is
				// removed from vmInfoVector and must not be reported twice.
				getUserSessionDetails(ht_loggedOnUsers,vmom,vmInfoVector);
				// In user-wise mode, VMs without a session row are reported only when
				// reportbypoweredOs is also set.
				if (reportbypoweredOs) 
					getNoUserLoginGuestDetails(vmInfoVector); //Here NoUserLogin Report !!!
				}
				else{
					// Without user-wise reporting, every registered VM in the vector is reported
					// under its own name.
					getNoUserLoginGuestDetails(vmInfoVector);// Here NoUserLogin Report !!!
				}
			
			// Reached only when no exception was thrown, so a failed cycle leaves the earlier
			// summary in vmgAppHash.
			vmgAppHash.put(reportingName, measureHash);
			}
	
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Returns true when the list is null, has at most one element, or repeats a single string;
	 * contains compares with equals, so [a, a] gives true while [a, b] and [a, A] give false.
	 */
	private boolean isUniqueUser(ArrayList userVms){
		boolean isUnique=false;
		if(userVms!=null && userVms.size()>1){
			ArrayList userVms_1 = new ArrayList();
			for(int i=0; i<userVms.size();i++){
				String userName = (String) userVms.get(i);
				if(!userVms_1.contains(userName)){
					userVms_1.add(userName);
				}
			}
			if(userVms_1.size()<=1){
				isUnique = true;
			}	
		}else{
			isUnique = true;
		}
		return isUnique;
	}
	
	
	
	
	
	// Reports the VM measures for each logged-on user session
	private void getUserSessionDetails(Hashtable loggedOnUsers, ArrayList vmom,Vector vmInfoVector) {

		// Each key ss is paired with each entry of its list, and the entry is matched by name,
		// ignoring case, against the guest list and the NutanixVms vector; a matched record is
		// reported with RD_Agent 1 unless a rule below sets -5. With a null or empty table nothing
		// is reported and noOfSessionDt keeps its previous contents.
		if (loggedOnUsers != null && loggedOnUsers.size()>0) {
			
			Enumeration userEnum = loggedOnUsers.keys();
			noOfSessionDt = new Hashtable();
			
			while (userEnum.hasMoreElements()) {
				
				double RD_Agent = 1;
				String ss = (String) userEnum.nextElement();
				String userId_vmName=null;
				ArrayList userVms = (ArrayList) loggedOnUsers.get(ss);
				
				if (userVms != null ) {					
					for (int i = 0; i < userVms.size(); i++) {
						
						RD_Agent = 1;
						String userName = ss;
						String vmName_1 = (String) userVms.get(i);
						String vmName = "";
						
						if (vmName_1 != null) {

							// Key equal to entry, the shape built for a user on several guests,
							// gives the plain name and RD_Agent -5; otherwise the reported name is
							// key, _on_, entry, so key u1 with entry g1 gives u1_on_g1.
							if (ss.equalsIgnoreCase(vmName_1)) {
								RD_Agent = -5.0;
								vmName = vmName_1;
							}
							
							else{
								userId_vmName = userName+"_on_"+vmName_1;									
								vmName = userId_vmName;
							}
							
							// An entry not in the Windows list replaces the _on_ form with the
							// plain entry name, while RD_Agent keeps whatever value it already
							// has.
							if (!al_windows_vm.contains(vmName_1)) {
								vmName = vmName_1;
							}
							
							// With this switch on, an entry whose OS name is not a desktop OS and
							// whose desktop-experience flag is false or missing is reported under
							// its plain name with RD_Agent -5; an entry missing from the OS table
							// is tested as an empty string.
							if(EgMainAgent.isReportVmWithoutUserName==true) 
							{
								String vmOSName="";
								if(vm_os_hash!=null && vm_os_hash.containsKey(vmName_1))
									vmOSName = (String)vm_os_hash.get(vmName_1);
								
								//If OS is not desktop OS and OS Desktop experience Disabled then ignore from reporting
								boolean isVMDesktopOS = isDesktopOperatingSystem(vmOSName);
								if(!isVMDesktopOS){
									boolean isDesktopExperienceEnabled =false;
									Boolean dexp = (Boolean)serverOSWithDesktopExpHash.get(vmName_1);
									if(dexp!=null)
										isDesktopExperienceEnabled = dexp.booleanValue();									
									if(!isDesktopExperienceEnabled){
										vmName = vmName_1;
										RD_Agent = -5.0;
									}
								}
							}
							
							// Records the guest OS name under the reported name for each guest
							// whose name equals the entry, ignoring case.
							if (vmom !=null && vmom.size() > 0) { 

								for(int j = 0 ; j < vmom.size();j++){

									VmGuest vmg = (VmGuest) vmom.get(j);
									String os = "";
									VmGuestOsInfo vmgos = vmg.getOsInfo();
									if(vmgos != null){
										os = vmgos.getOsName();
									}
									
									if(vmg.getVmName().equalsIgnoreCase(vmName_1)){
										
										if(os.length()<0){
											os = "N/A";
										}
														
										if(noOfSessionDt.containsKey(ss)){
											Hashtable ht_noOfSession_1 = (Hashtable)noOfSessionDt.get(ss);
											ht_noOfSession_1.put(vmName_1, os);
											noOfSessionDt.put(vmName,ht_noOfSession_1);
										}else{
											Hashtable ht_noOfSession_1 = new Hashtable();
											ht_noOfSession_1.put(vmName_1, os);
											noOfSessionDt.put(vmName,ht_noOfSession_1);
										}
				
									}
								}
							}
					
							// Scans the vector for the record named like the entry; every metric
							// restarts at -5 per record so a stat that is absent, negative or not
							// applicable is reported as -5.
							if(vmInfoVector!= null ){
								for(int j = 0; j <vmInfoVector.size(); j++){
									double cpu_ready = -5 ;
									double us_cpu = -5;
									double mem_used = -5;
									double mem_free = -5;
									double mem_free_percentage = -5;
									double memory_used = -5 ;
									double no_of_vdisk = -5;
									double disk_iops = -5 ;
									double disk_phy_iops = -5;
									double disk_log_iops = -5 ;
									double io_latency = -5;
									double read_io_latency = -5;
									double write_io_latency = -5;
									double io_bandwidth = -5;
									double read_io_bandwidth = -5;
									double write_io_bandwidth = -5;
									double cpu_ppm = -5 ;				
									double network_rx_bytes_rate = -5 ;				
									double network_tx_bytes_rate = -5 ;	
									double disk_phy_usage = -5 ;
									double disk_used = -5;
									double disk_usage = -5;
									double ssd_read_rate = -5;

									NutanixVms vmDetails = (NutanixVms)vmInfoVector.get(j);			
									if (vmDetails != null) {
										String vmUuid = vmDetails.getVmId();
										String vmName_2 = vmDetails.getVmName();
										String vmOS = vmDetails.getOS();
										if(vmName_2.equalsIgnoreCase(vmName_1)){
											String powerState = vmDetails.getPowerState();											
											ArrayList vNic = new ArrayList();										
											double powerStateInt = 0;
											
											// Power state code: on gives 1, Suspended gives 2, any
											// other state 0, matched ignoring case.
											if(powerState.equalsIgnoreCase("on")){
												powerStateInt = 1;
											}else if(powerState.equalsIgnoreCase("Suspended")){
												powerStateInt = 2;
											}
											
											if(!reportOnlyPoweredOnVm || powerStateInt == 1){
												double isControllerVmInt =0;												
												boolean isControllerVm = vmDetails.getControllerVm();
												if(isControllerVm){
													isControllerVmInt =1;
												}
												
												// Non-negative values are scaled, Hz to GHz by 10^9
												// and bytes to GiB by 1024^3, so 8589934592 bytes of
												// memory gives 8; negative values pass through
												// unchanged.
												double cpuReservedInHz = vmDetails.getCpuReservedInHz();
												if(cpuReservedInHz >=0)
													cpuReservedInHz = cpuReservedInHz/1000000000;
												double num_of_vCPU  = vmDetails.getNumVCpus();

												double memory_size  = vmDetails.getMemoryCapacityInBytes();
												if(memory_size >=0)
													memory_size = memory_size/(1024*1024*1024);
												
												double memoryReservedCapacityInBytes  = vmDetails.getMemoryReservedCapacityInBytes();
												if(memoryReservedCapacityInBytes >=0)
													memoryReservedCapacityInBytes = memoryReservedCapacityInBytes/(1024*1024*1024);

												double network_no = vmDetails.getNumNetworkAdapters();
												// no_of_vdisk stays -5 when the record has no vdisk
												// name list, and becomes 0 for an empty one.
												ArrayList vDisks = vmDetails.getVdiskNames();
												if (vDisks !=null ) {
													no_of_vdisk = vDisks.size();												
												}

												double diskCapacityInBytes  = vmDetails.getDiskCapacityInBytes();
												if(diskCapacityInBytes >=0)
													diskCapacityInBytes  = diskCapacityInBytes/(1024*1024*1024);
												
												// Each known key is parsed from its String value:
												// ppm values are divided by 10000 into percent
												// (250000 gives 25), microsecond latencies by 10^6
												// into seconds (1500 gives 0.0015), byte counts by
												// 1024^3, and IOPS and kBps bandwidths are kept as
												// reported. Any negative result becomes -5 and
												// unknown keys are ignored.
												Hashtable vm_stats = vmDetails.getStats();
												if(vm_stats!= null){
													Enumeration e = vm_stats.keys();
													while(e.hasMoreElements()){

														String key = (String) e.nextElement();									
														if(key==null)
															return;
														
														if(key.equalsIgnoreCase("controller_num_iops"))
														{
															
															if(vm_stats.get(key)!=null){
																disk_iops = Double.parseDouble((String) vm_stats.get(key));
																if(disk_iops < 0)
																	disk_iops = -5;
															}
														}
														
														else if(key.equalsIgnoreCase("controller_user_bytes")){
															
															if(vm_stats.get(key)!=null){
																disk_phy_usage =  Double.parseDouble((String) vm_stats.get(key));
																if(disk_phy_usage >=0)
																disk_phy_usage = disk_phy_usage/(1024*1024*1024);
															}
															
															if(disk_phy_usage < 0)
																disk_phy_usage  = -5;
															
															// Logs the scaled VM-level used space; the value
															// only serves as a fallback for disk_used further
															// down.
															System.out.println(reportingName+" [NutClusVmsTest] vmName ="+vmName_2+"\tinside controller_user_bytes  disk_phy_usage = "+disk_phy_usage);
														}
														
														else if(key.equalsIgnoreCase("hypervisor_cpu_usage_ppm")){
															
															if(vm_stats.get(key)!=null){
																cpu_ppm = Double.parseDouble((String) vm_stats.get(key));
																if(cpu_ppm >= 0)
																	cpu_ppm = cpu_ppm / 10000;
																if(cpu_ppm < 0)
																	cpu_ppm = -5;	
															}
														}
														
														else if(key.equalsIgnoreCase("hypervisor.cpu_ready_time_ppm")){
															
															if(vm_stats.get(key)!=null){
																cpu_ready = Double.parseDouble((String) vm_stats.get(key));
																if(cpu_ready >=0)
																cpu_ready = cpu_ready / 10000;
																
																if(cpu_ready < 0)
																	cpu_ready = -5;
															}
														}
														
														else if(key.equalsIgnoreCase("memory_usage_ppm")){
															if(vm_stats.get(key)!=null){																
																memory_used = Double.parseDouble((String) vm_stats.get(key));
																if(memory_used >= 0)
																memory_used = memory_used / 10000;
																													
																if(memory_used < 0)
																	memory_used = -5;																																		
															}
														}
														
														else if(key.equalsIgnoreCase("controller_num_write_iops")){
															
															if(vm_stats.get(key)!=null){
																disk_log_iops = Double.parseDouble((String) vm_stats.get(key));
																if(disk_log_iops < 0)
																	disk_log_iops = -5;
															}
														}
														else if(key.equalsIgnoreCase("controller_num_read_iops")){
															if(vm_stats.get(key)!=null){
																disk_phy_iops = Double.parseDouble((String) vm_stats.get(key));
																if(disk_phy_iops < 0)
																	disk_phy_iops = -5;
															}
														}
														else if(key.equalsIgnoreCase("controller_avg_io_latency_usecs")){
															if(vm_stats.get(key)!=null){
																io_latency = Double.parseDouble((String) vm_stats.get(key));
																if(io_latency >=0)
																	io_latency = io_latency/(1000000);
																
																if(io_latency < 0)
																	io_latency = -5;
															}
														}
														
														else if(key.equalsIgnoreCase("controller_avg_read_io_latency_usecs")){
															if(vm_stats.get(key)!=null){
																read_io_latency = Double.parseDouble((String) vm_stats.get(key));
																if(read_io_latency >=0)
																read_io_latency = read_io_latency/(1000000);
																if(read_io_latency < 0)
																	read_io_latency = -5;																
															}
														}
														
														else if(key.equalsIgnoreCase("controller_avg_write_io_latency_usecs")){
															if(vm_stats.get(key)!=null){
																write_io_latency = Double.parseDouble((String) vm_stats.get(key));
																if(write_io_latency >=0)
																	write_io_latency =write_io_latency/1000000;
																if(write_io_latency < 0)
																	write_io_latency = -5;
															}
														}
														
														else if(key.equalsIgnoreCase("controller_io_bandwidth_kBps")){
															if(vm_stats.get(key)!=null){
																io_bandwidth = Double.parseDouble((String) vm_stats.get(key));
																if(io_bandwidth < 0)
																	io_bandwidth = -5;
															}
														}
														
														else if(key.equalsIgnoreCase("controller_read_io_bandwidth_kBps")){
															if(vm_stats.get(key)!=null){
																read_io_bandwidth = Double.parseDouble((String) vm_stats.get(key));
																if(read_io_bandwidth < 0)
																	read_io_bandwidth = -5;
															}
														}
														
														else if(key.equalsIgnoreCase("controller_write_io_bandwidth_kBps")){
															if(vm_stats.get(key)!=null){
																write_io_bandwidth = Double.parseDouble((String) vm_stats.get(key));
																if(write_io_bandwidth < 0)
																	write_io_bandwidth = -5;
															}
														}
														else if(key.equalsIgnoreCase("hypervisor_num_received_bytes")){
															if(vm_stats.get(key)!=null){
																network_rx_bytes_rate = Double.parseDouble((String) vm_stats.get(key));
																if(network_rx_bytes_rate >=0)
																network_rx_bytes_rate = network_rx_bytes_rate/(1024*1024*1024);
																
																if(network_rx_bytes_rate < 0)
																	network_rx_bytes_rate = -5;
															}
															
														}else if(key.equalsIgnoreCase("hypervisor_num_transmitted_bytes")){
															if(vm_stats.get(key)!=null){															
																network_tx_bytes_rate = Double.parseDouble((String) vm_stats.get(key));
																if(network_tx_bytes_rate >=0)
																network_tx_bytes_rate = network_tx_bytes_rate/(1024*1024*1024);
																if(network_tx_bytes_rate < 0)
																	network_tx_bytes_rate = -5;
															}
														}												
													}
												}
												// CPU usage is the per-core share times the vCPU
												// count, so cpu_ppm 40 on 8 cores with 2 vCPUs gives
												// 40 / 8 * 2 = 10; it stays -5 when the core count
												// is 0 or the ppm stat was missing.
												double numCpuCores = vmDetails.getNumCpuCores();
												if(numCpuCores >0  && cpu_ppm >= 0){													
													us_cpu = cpu_ppm / numCpuCores;
												}
												
												if(us_cpu >=0 && num_of_vCPU > 0){
													us_cpu = us_cpu * num_of_vCPU ;
												}
												// memory_used is a percent, so 25 percent of 8 GiB
												// gives 2 used, 6 free and 75 percent free; each
												// step needs the previous one to be non-negative,
												// otherwise it stays -5.
												if(memory_used >=0 && memory_size >=0){
													mem_used = (memory_used * memory_size)/100;
												}
													
												if(memory_size > 0 && mem_used >=0)
													mem_free = memory_size - mem_used;	
												
												if(mem_free >= 0 && memory_size > 0){
													mem_free_percentage = (mem_free / memory_size) * 100; 
												}
																							
												// Per-vdisk pass over the vdisks listed for this
												// VM's id; a disk with a null or empty address gets
												// no row and adds nothing to the totals.
												if(ht_vDisk !=null && ht_vDisk.size() >0){
													
													ArrayList vDiskDetails = (ArrayList)ht_vDisk.get(vmUuid);
													ArrayList vDiskDetails_1 = new ArrayList();
													if(vDiskDetails!= null && vDiskDetails.size() >0){										
														
														int vDiskCount = vDiskDetails.size();		
														for(int k = 0 ; k < vDiskCount ;k++){
															
															String addr = ""; 
															NutanixExternalServer vDiskMeasures = (NutanixExternalServer)vDiskDetails.get(k);
															if(vDiskMeasures!=null){												
																addr = vDiskMeasures.getDiskAddress();
																if (addr !=null && !addr.equalsIgnoreCase("")){
																	double capacity = vDiskMeasures.getDiskCapacityInBytes();
																	if(capacity >=0)
																	capacity = capacity/(1024*1024*1024);
																	String capacity_1 = Double.toString(capacity);																
																	// Latency fields are strings rounded to four
																	// decimals HALF_UP, so 1234 microseconds gives
																	// 0.001234 s and 0.0012; each stays -5 when its stat
																	// is absent or negative.
																	String read_io_latency_1 = "-5";
																	String write_io_latency_1 ="-5" ;
																	String latency_1 = "-5";
																	
																	double vdisk_user_bytes = -5;
																	double vdisk_ssd_read_rate = -5;
																	double disk_iops_1 = -5;											 
																	double disk_read_io_latency = -5;
																	double disk_write_io_latency = -5;
																	double disk_latency = -5;
																	double vdisk_phy_iops = -5;
																	double vdisk_phy_iops_1  = -5;
																	double vdisk_read_io_bandwidth = -5;
																	double vdisk_write_io_bandwidth = -5;
																	double vdisk_io_bandwidth = -5;											
																	Hashtable vdisk_stats = vDiskMeasures.getStats();							
																	if(vdisk_stats!= null){
																		Enumeration e = vdisk_stats.keys();
																		while(e.hasMoreElements()){
																			String key = (String) e.nextElement();							
																			if(key==null)
																				return;
																
																			if(key.equalsIgnoreCase("controller_num_read_iops")){																		
																				if(vdisk_stats.get(key)!=null){
																					
																					vdisk_phy_iops =  Double.parseDouble((String) vdisk_stats.get("controller_num_read_iops"));
																				}
																				if(vdisk_phy_iops < 0)
																					vdisk_phy_iops = -5;
																			}else if(key.equalsIgnoreCase("controller_num_write_iops")){
																				
																				if(vdisk_stats.get(key)!=null){
																					vdisk_phy_iops_1  = Double.parseDouble((String) vdisk_stats.get("controller_num_write_iops"));																			
																				}
																				if(vdisk_phy_iops_1 < 0)
																					vdisk_phy_iops_1 = -5;
																			}
																			else if(key.equalsIgnoreCase("controller_num_iops")){
																				
																				if(vdisk_stats.get(key)!=null){
																					
																					disk_iops_1 =  Double.parseDouble((String) vdisk_stats.get("controller_num_iops"));
																				}
																				if(disk_iops_1 < 0)
																					disk_iops_1 = -5;
																			}
																			else if(key.equalsIgnoreCase("controller_avg_read_io_latency_usecs")){
																				disk_read_io_latency = -5 ;
																				if(vdisk_stats.get(key)!=null){
																					disk_read_io_latency = Double.parseDouble((String) vdisk_stats.get("controller_avg_read_io_latency_usecs"));
																					if(disk_read_io_latency >= 0){
																						disk_read_io_latency = disk_read_io_latency/1000000;
																						read_io_latency_1 = new BigDecimal(disk_read_io_latency).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
																					}
																				}
																				
																			}
																			else if(key.equalsIgnoreCase("controller_avg_write_io_latency_usecs")){
																				disk_write_io_latency =-5;
																				if(vdisk_stats.get(key)!=null){
																					disk_write_io_latency = Double.parseDouble((String) vdisk_stats.get("controller_avg_write_io_latency_usecs"));
																					if(disk_write_io_latency >= 0){
																						disk_write_io_latency = disk_write_io_latency/(1000000);
																						write_io_latency_1 = new BigDecimal(disk_write_io_latency).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
																					}
																				}
																				
																			}else if(key.equalsIgnoreCase("controller_avg_io_latency_usecs")){
																				disk_latency =-5;
																				if(vdisk_stats.get(key)!=null){
																					disk_latency = Double.parseDouble((String) vdisk_stats.get("controller_avg_io_latency_usecs"));
																					if(disk_latency >= 0){
																						disk_latency = disk_latency/(1000000);
																						latency_1 = new BigDecimal(disk_latency).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
																					}
																				}
																			}else if(key.equalsIgnoreCase("controller_read_io_bandwidth_kBps")){
																				
																				if(vdisk_stats.get(key)!=null){
																					vdisk_read_io_bandwidth = Double.parseDouble((String) vdisk_stats.get("controller_read_io_bandwidth_kBps"));
																					if(vdisk_read_io_bandwidth < 0)
																						vdisk_read_io_bandwidth = -5;
																				}
																				
																			}else if(key.equalsIgnoreCase("controller_write_io_bandwidth_kBps")){
																				
																				if(vdisk_stats.get(key)!=null){
																					vdisk_write_io_bandwidth = Double.parseDouble((String) vdisk_stats.get("controller_write_io_bandwidth_kBps"));
																					if(vdisk_write_io_bandwidth < 0)
																						vdisk_write_io_bandwidth = -5;
																				}
																				
																			}
																			else if(key.equalsIgnoreCase("controller_io_bandwidth_kBps")){
																				
																				if(vdisk_stats.get(key)!=null){
																					vdisk_io_bandwidth = Double.parseDouble((String) vdisk_stats.get("controller_io_bandwidth_kBps"));
																					if(vdisk_io_bandwidth < 0)
																						vdisk_io_bandwidth = -5;
																				}
																			}
																			else if(key.equalsIgnoreCase("controller_user_bytes")){
																				
																				if(vdisk_stats.get("controller_user_bytes")!=null){
																					vdisk_user_bytes = Double.parseDouble((String) vdisk_stats.get("controller_user_bytes"));
																					if(vdisk_user_bytes >= 0)
																						vdisk_user_bytes = vdisk_user_bytes/(1024*1024*1024);
																					if(vdisk_user_bytes < 0)
																						vdisk_user_bytes = -5;
																				}
																			}
																			else if(key.equalsIgnoreCase("controller.summary_read_source_ssd_bytes_per_sec")
																					&& vdisk_stats.get("controller.summary_read_source_ssd_bytes_per_sec")!=null){
																				
																				// The SSD read stat is divided by 1024, so 2048
																				// bytes per second gives 2; a negative value leaves
																				// -5.
																				double ssd_read = Double.parseDouble((String) vdisk_stats.get("controller.summary_read_source_ssd_bytes_per_sec"));
																				if(ssd_read < 0)
																					vdisk_ssd_read_rate = -5;
																				else
																					vdisk_ssd_read_rate = ssd_read/1024;
																			}
																		}
																	}
																	// Sum the used space and SSD read rate of all vdisks of the VM
																	if(vdisk_user_bytes != -5){
																		// The -5 start value is replaced by the first valid
																		// disk and later disks add to it, so disks with 10
																		// and 5 GiB used give 15.
																		if(disk_used < 0)
																			disk_used = vdisk_user_bytes;
																		else
																			disk_used += vdisk_user_bytes;
																	}
																	// The used-space field of the row shows -5.0 when
																	// this disk had no usage stat.
																	String user_bytes_1 = Double.toString(vdisk_user_bytes);
																	if(vdisk_ssd_read_rate != -5){
																		if(ssd_read_rate < 0)
																			ssd_read_rate = vdisk_ssd_read_rate;
																		else
																			ssd_read_rate += vdisk_ssd_read_rate;
																	}
																	if(capacity_1 == null || capacity_1.equalsIgnoreCase("")){
																		capacity_1 = "-";
																	}
																	// Numeric fields are written with default double
																	// text, so a missing count or bandwidth appears as
																	// -5.0 while a missing latency appears as -5.
																	vDiskDetails_1.add(addr+"~!~"+capacity_1+"~!~"+user_bytes_1+"~!~"+vdisk_phy_iops+"~!~"+vdisk_phy_iops_1+
																			"~!~"+disk_iops_1+"~!~"+read_io_latency_1+"~!~"+write_io_latency_1+"~!~"+latency_1+
																			"~!~"+vdisk_read_io_bandwidth+"~!~"+vdisk_write_io_bandwidth+"~!~"+vdisk_io_bandwidth);
																	
																}
															}
														}
														
														if(vDiskDetails_1!= null && vDiskDetails_1.size() >0){												
															// Rows are stored under the reported name, which may
															// be the _on_ form, and only when at least one disk
															// produced a row.
															ht_vDiskDD.put(vmName, vDiskDetails_1);
														}
													}
												}	

												// Falls back to the VM-level used space only when
												// the vdisks gave no positive total.
												if(disk_used <=0 &&  disk_phy_usage >0){
													disk_used = disk_phy_usage;
												}

												// Percent of provisioned disk capacity, so 20 GiB
												// used of 80 GiB gives 25; it stays -5 when capacity
												// is 0 or negative.
												if(disk_used >=0 && diskCapacityInBytes >0){
													disk_usage = (disk_used / diskCapacityInBytes) *100;													
												}
												
												ArrayList al_ready = new ArrayList();
												double us_cpu_1 = us_cpu;
												// The summary caps CPU at 100 while the full measure
												// list below keeps the uncapped us_cpu.
												if(us_cpu_1 > 100){
													us_cpu_1 =100;
												}
												al_ready.add(new Double(us_cpu_1));
												al_ready.add(new Double(-5));
												// Keyed by the record name, not the reported name,
												// so several session rows for one VM share one entry
												// holding the last value written.
												measureHash.put(vmName_2,al_ready);
												
												ArrayList al = new ArrayList();
																										
												// Position in this list defines the measure: 29
												// values in fixed order with RD_Agent at index 26,
												// so any change here shifts every later measure.
												al.add(new Double(powerStateInt));
												al.add(new Double(isControllerVmInt));
												al.add(new Double(cpuReservedInHz));
												al.add(new Double(cpu_ppm));
												al.add(new Double(num_of_vCPU));
												al.add(new Double(memoryReservedCapacityInBytes));
												al.add(new Double(memory_size));
												al.add(new Double(mem_used));
												al.add(new Double(mem_free));
												al.add(new Double(memory_used));
												al.add(new Double(mem_free_percentage));
												al.add(new Double(network_no));
												al.add(new Double(no_of_vdisk));
												al.add(new Double(disk_iops));
												al.add(new Double(disk_phy_iops));
												al.add(new Double(disk_log_iops));
												al.add(new Double(io_latency));
												al.add(new Double(read_io_latency));
												al.add(new Double(write_io_latency));
												al.add(new Double(io_bandwidth));
												al.add(new Double(read_io_bandwidth));
												al.add(new Double(write_io_bandwidth));
												al.add(new Double(diskCapacityInBytes));
												al.add(new Double(us_cpu));
												al.add(new Double(network_rx_bytes_rate));
												al.add(new Double(network_tx_bytes_rate));												
												al.add(new Double(RD_Agent));
												al.add(new Double(disk_used));
												al.add(new Double(disk_usage));
												
												// CPU ready and SSD read rate are appended only when
												// measureCount exceeds 29, giving 31 values.
												if(measureCount >29){
													al.add(new Double(cpu_ready));
													al.add(new Double(ssd_read_rate));
												}												
												addNewMeasure(vmName, al);
												// Removing the record keeps the later pass from
												// reporting this VM again under its plain name.
												vmInfoVector.remove(j);
											}																					
										}																				
									}																										
								}
							}													
						}
					}
				}				
			}
		}
	
	}

	// Reports the registered VMs that were not reported for a user session
	private void getNoUserLoginGuestDetails(Vector vmInfoVector) {

		// Reports each record still in the vector whose name matches a registered guest, under its
		// plain record name with RD_Agent -5; metrics are derived with the same keys, scaling and
		// -5 rules as in getUserSessionDetails.
		if(vmInfoVector!= null ){
			for(int j = 0; j <vmInfoVector.size(); j++){
				
				double cpu_ready = -5 ;
				double us_cpu = -5;				
				double mem_used = -5;
				double mem_free = -5;
				double mem_free_percentage = -5;
				double memory_used = -5 ;
				double no_of_vdisk = -5;
				double disk_iops = -5 ;
				double disk_phy_iops = -5;
				double disk_log_iops = -5 ;
				double io_latency = -5;
				double read_io_latency = -5;
				double write_io_latency = -5;
				double io_bandwidth = -5;
				double read_io_bandwidth = -5;
				double write_io_bandwidth = -5;
				double cpu_ppm = -5 ;				
				double network_rx_bytes_rate = -5 ;				
				double network_tx_bytes_rate = -5 ;	
				double RD_Agent = -5;
				double disk_phy_usage = -5 ;
				double disk_used = -5;
				double disk_usage = -5;
				double ssd_read_rate = -5;

				// Null records are skipped and stay in the vector.
				NutanixVms vmDetails = (NutanixVms)vmInfoVector.get(j);			
				if (vmDetails != null) {
					String vmUuid = vmDetails.getVmId();
					String vmName_2 = vmDetails.getVmName();
					
					// With no registered guests every record takes the else branch and is only
					// logged, not reported.
					if(registeredVm !=null && registeredVm.size()>0)
					{
						boolean isRegisterVMFound = false;
						int sz_1 = registeredVm.size();
						for(int k=0;k<sz_1;k++){
							String registeredVM = (String)registeredVm.get(k);
							
							if(registeredVM.equalsIgnoreCase(vmName_2)){
								isRegisterVMFound = true;
								break;
							}
						}
						// Unregistered VMs stay in the vector and are skipped without a log line.
						if(!isRegisterVMFound)
							continue;
							
						String powerState = vmDetails.getPowerState();
						ArrayList vNic = new ArrayList();
						
						double powerStateInt = 0;
						
						// Same power codes as the session pass: on gives 1, Suspended 2, anything
						// else 0.
						if(powerState.equalsIgnoreCase("on")){
							powerStateInt = 1;
						}else if(powerState.equalsIgnoreCase("Suspended")){
							powerStateInt = 2;
						}
						
						if(!reportOnlyPoweredOnVm || powerStateInt == 1){
							double isControllerVmInt =0;
							
							boolean isControllerVm = vmDetails.getControllerVm();
							if(isControllerVm){
								isControllerVmInt =1;
							}
							
							// Scaled only when non-negative, so a reservation of 2000000000 Hz
							// gives 2.
							double cpuReservedInHz = vmDetails.getCpuReservedInHz();
							if(cpuReservedInHz >=0)
								cpuReservedInHz = cpuReservedInHz/1000000000;
							double num_of_vCPU  = vmDetails.getNumVCpus();

							double memory_size  = vmDetails.getMemoryCapacityInBytes();
							if(memory_size >=0)
								memory_size = memory_size/(1024*1024*1024);
							
							double memoryReservedCapacityInBytes  = vmDetails.getMemoryReservedCapacityInBytes();
							if(memoryReservedCapacityInBytes >=0)
								memoryReservedCapacityInBytes = memoryReservedCapacityInBytes/(1024*1024*1024);
							
							double network_no = vmDetails.getNumNetworkAdapters();
							
							ArrayList vDisks = vmDetails.getVdiskNames();
							if (vDisks !=null ) {
								no_of_vdisk = vDisks.size();												
							}

							double diskCapacityInBytes  = vmDetails.getDiskCapacityInBytes();
							if(diskCapacityInBytes >=0)
								diskCapacityInBytes  = diskCapacityInBytes/(1024*1024*1024);
							
							Hashtable vm_stats = vmDetails.getStats();
							if(vm_stats!= null){
								Enumeration e = vm_stats.keys();
								while(e.hasMoreElements()){

									String key = (String) e.nextElement();									
									if(key==null)
										return;
									
									if(key.equalsIgnoreCase("controller_num_iops"))
									{
										
										if(vm_stats.get(key)!=null){
											disk_iops = Double.parseDouble((String) vm_stats.get(key));
											if(disk_iops < 0)
												disk_iops = -5;
										}
									}
									
									else if(key.equalsIgnoreCase("controller_user_bytes")){
										
										if(vm_stats.get(key)!=null){
											disk_phy_usage =  Double.parseDouble((String) vm_stats.get(key));
											if(disk_phy_usage >=0)
											disk_phy_usage = disk_phy_usage/(1024*1024*1024);
										}
										
										if(disk_phy_usage < 0)
											disk_phy_usage  = -5;
										
										System.out.println(reportingName+" [NutClusVmsTest] getNoUserLoginGuestDetails vmName ="+vmName_2+"\tinside controller_user_bytes  disk_phy_usage = "+disk_phy_usage);
									}
									
									else if(key.equalsIgnoreCase("hypervisor_cpu_usage_ppm")){
										
										if(vm_stats.get(key)!=null){
											cpu_ppm = Double.parseDouble((String) vm_stats.get(key));
											if(cpu_ppm >= 0)
												cpu_ppm = cpu_ppm / 10000;
											if(cpu_ppm < 0)
												cpu_ppm = -5;	
										}
									}
									
									else if(key.equalsIgnoreCase("hypervisor.cpu_ready_time_ppm")){
										
										if(vm_stats.get(key)!=null){
											cpu_ready = Double.parseDouble((String) vm_stats.get(key));
											if(cpu_ready >=0)
											cpu_ready = cpu_ready / 10000;
											
											if(cpu_ready < 0)
												cpu_ready = -5;
										}
									}
									
									else if(key.equalsIgnoreCase("memory_usage_ppm")){
										if(vm_stats.get(key)!=null){																
											memory_used = Double.parseDouble((String) vm_stats.get(key));
											if(memory_used >= 0)
											memory_used = memory_used / 10000;																						
												
											if(memory_used < 0)
												memory_used = -5;																																		
										}
									}
									
									else if(key.equalsIgnoreCase("controller_num_write_iops")){
										
										if(vm_stats.get(key)!=null){
											disk_log_iops = Double.parseDouble((String) vm_stats.get(key));
											if(disk_log_iops < 0)
												disk_log_iops = -5;
										}
									}
									else if(key.equalsIgnoreCase("controller_num_read_iops")){
										if(vm_stats.get(key)!=null){
											disk_phy_iops = Double.parseDouble((String) vm_stats.get(key));
											if(disk_phy_iops < 0)
												disk_phy_iops = -5;
										}
									}
									else if(key.equalsIgnoreCase("controller_avg_io_latency_usecs")){
										if(vm_stats.get(key)!=null){
											io_latency = Double.parseDouble((String) vm_stats.get(key));
											if(io_latency >=0)
												io_latency = io_latency/(1000000);
											
											if(io_latency < 0)
												io_latency = -5;
										}
									}
									
									else if(key.equalsIgnoreCase("controller_avg_read_io_latency_usecs")){
										if(vm_stats.get(key)!=null){
											read_io_latency = Double.parseDouble((String) vm_stats.get(key));
											if(read_io_latency >=0)
												read_io_latency = read_io_latency/(1000000);
											if(read_io_latency < 0)
												read_io_latency = -5;																
										}
									}
									
									else if(key.equalsIgnoreCase("controller_avg_write_io_latency_usecs")){
										if(vm_stats.get(key)!=null){
											write_io_latency = Double.parseDouble((String) vm_stats.get(key));
											if(write_io_latency >=0)
												write_io_latency =write_io_latency/1000000;
											if(write_io_latency < 0)
												write_io_latency = -5;
										}
									}
									
									else if(key.equalsIgnoreCase("controller_io_bandwidth_kBps")){
										if(vm_stats.get(key)!=null){
											io_bandwidth = Double.parseDouble((String) vm_stats.get(key));
											if(io_bandwidth < 0)
												io_bandwidth = -5;
										}
									}
									
									else if(key.equalsIgnoreCase("controller_read_io_bandwidth_kBps")){
										if(vm_stats.get(key)!=null){
											read_io_bandwidth = Double.parseDouble((String) vm_stats.get(key));
											if(read_io_bandwidth < 0)
												read_io_bandwidth = -5;
										}
									}
									
									else if(key.equalsIgnoreCase("controller_write_io_bandwidth_kBps")){
										if(vm_stats.get(key)!=null){
											write_io_bandwidth = Double.parseDouble((String) vm_stats.get(key));
											if(write_io_bandwidth < 0)
												write_io_bandwidth = -5;
										}
									}
									else if(key.equalsIgnoreCase("hypervisor_num_received_bytes")){
										if(vm_stats.get(key)!=null){
											network_rx_bytes_rate = Double.parseDouble((String) vm_stats.get(key));
											if(network_rx_bytes_rate >=0)
											network_rx_bytes_rate = network_rx_bytes_rate/(1024*1024*1024);
											
											if(network_rx_bytes_rate < 0)
												network_rx_bytes_rate = -5;
										}
										
									}else if(key.equalsIgnoreCase("hypervisor_num_transmitted_bytes")){
										if(vm_stats.get(key)!=null){															
											network_tx_bytes_rate = Double.parseDouble((String) vm_stats.get(key));
											if(network_tx_bytes_rate >=0)
											network_tx_bytes_rate = network_tx_bytes_rate/(1024*1024*1024);
											if(network_tx_bytes_rate < 0)
												network_tx_bytes_rate = -5;
										}
									}												
								}
							}

							// For example cpu_ppm 50 on 4 cores with 4 vCPUs gives 50 / 4 * 4 =
							// 50.
							double numCpuCores = vmDetails.getNumCpuCores();
							if(numCpuCores >0  && cpu_ppm >= 0){													
								us_cpu = cpu_ppm / numCpuCores;
							}
							
							if(us_cpu >=0 && num_of_vCPU > 0){
								us_cpu = us_cpu * num_of_vCPU ;
							}
							// For example 50 percent of 16 GiB gives 8 used, 8 free and 50 percent
							// free.
							if(memory_used >=0 && memory_size >=0){
								mem_used = (memory_used * memory_size)/100;
							}
								
							if(memory_size > 0 && mem_used >=0)
								mem_free = memory_size - mem_used;	
							
							if(mem_free >= 0 && memory_size > 0){
								mem_free_percentage = (mem_free / memory_size) * 100; 
							}
																		
							if(ht_vDisk !=null && ht_vDisk.size() >0){
								
								ArrayList vDiskDetails = (ArrayList)ht_vDisk.get(vmUuid);
								ArrayList vDiskDetails_1 = new ArrayList();
								if(vDiskDetails!= null && vDiskDetails.size() >0){										
									
									int vDiskCount = vDiskDetails.size();		
									for(int k = 0 ; k < vDiskCount ;k++){
										
										String addr = ""; 
										NutanixExternalServer vDiskMeasures = (NutanixExternalServer)vDiskDetails.get(k);
										if(vDiskMeasures!=null){												
											addr = vDiskMeasures.getDiskAddress();
											if (addr !=null && !addr.equalsIgnoreCase("")){
												
												double capacity = vDiskMeasures.getDiskCapacityInBytes();
												if(capacity >=0)
												capacity = capacity/(1024*1024*1024);
												String capacity_1 = Double.toString(capacity);
												
												String read_io_latency_1 = "-5";
												String write_io_latency_1 ="-5" ;
												String latency_1 = "-5";
												
												double vdisk_user_bytes = -5;
												double vdisk_ssd_read_rate = -5;
												double disk_iops_1 = -5;											 
												double disk_read_io_latency = -5;
												double disk_write_io_latency = -5;
												double disk_latency = -5;
												double vdisk_phy_iops = -5;
												double vdisk_phy_iops_1  = -5;
												double vdisk_read_io_bandwidth = -5;
												double vdisk_write_io_bandwidth = -5;
												double vdisk_io_bandwidth = -5;
												
												Hashtable vdisk_stats = vDiskMeasures.getStats();							
												if(vdisk_stats!= null){
													Enumeration e = vdisk_stats.keys();
													while(e.hasMoreElements()){
														String key = (String) e.nextElement();							
														if(key==null)
															return;
											
														if(key.equalsIgnoreCase("controller_num_read_iops")){																		
															if(vdisk_stats.get(key)!=null){
																
																vdisk_phy_iops =  Double.parseDouble((String) vdisk_stats.get("controller_num_read_iops"));
															}
															if(vdisk_phy_iops < 0)
																vdisk_phy_iops = -5;
														}else if(key.equalsIgnoreCase("controller_num_write_iops")){
															
															if(vdisk_stats.get(key)!=null){
																vdisk_phy_iops_1  = Double.parseDouble((String) vdisk_stats.get("controller_num_write_iops"));																			
															}
															if(vdisk_phy_iops_1 < 0)
																vdisk_phy_iops_1 = -5;
														}
														else if(key.equalsIgnoreCase("controller_num_iops")){
															
															if(vdisk_stats.get(key)!=null){
																
																disk_iops_1 =  Double.parseDouble((String) vdisk_stats.get("controller_num_iops"));
															}
															if(disk_iops_1 < 0)
																disk_iops_1 = -5;
														}
														else if(key.equalsIgnoreCase("controller_avg_read_io_latency_usecs")){
															disk_read_io_latency = -5 ;
															if(vdisk_stats.get(key)!=null){
																disk_read_io_latency = Double.parseDouble((String) vdisk_stats.get("controller_avg_read_io_latency_usecs"));
																if(disk_read_io_latency >= 0){
																	disk_read_io_latency = disk_read_io_latency/1000000;
																	// For example 500 microseconds gives 0.0005 s,
																	// written as 0.0005 after rounding to four decimals.
																	read_io_latency_1 = new BigDecimal(disk_read_io_latency).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
																}
															}
															
														}
														else if(key.equalsIgnoreCase("controller_avg_write_io_latency_usecs")){
															disk_write_io_latency =-5;
															if(vdisk_stats.get(key)!=null){
																disk_write_io_latency = Double.parseDouble((String) vdisk_stats.get("controller_avg_write_io_latency_usecs"));
																if(disk_write_io_latency >= 0){
																	disk_write_io_latency = disk_write_io_latency/(1000000);
																	write_io_latency_1 = new BigDecimal(disk_write_io_latency).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
																}
															}
															
														}else if(key.equalsIgnoreCase("controller_avg_io_latency_usecs")){
															disk_latency =-5;
															if(vdisk_stats.get(key)!=null){
																disk_latency = Double.parseDouble((String) vdisk_stats.get("controller_avg_io_latency_usecs"));
																if(disk_latency >= 0){
																	disk_latency = disk_latency/(1000000);
																	latency_1 = new BigDecimal(disk_latency).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
																}
															}
														}else if(key.equalsIgnoreCase("controller_read_io_bandwidth_kBps")){
															
															if(vdisk_stats.get(key)!=null){
																vdisk_read_io_bandwidth = Double.parseDouble((String) vdisk_stats.get("controller_read_io_bandwidth_kBps"));
																if(vdisk_read_io_bandwidth < 0)
																	vdisk_read_io_bandwidth = -5;
															}
															
														}else if(key.equalsIgnoreCase("controller_write_io_bandwidth_kBps")){
															
															if(vdisk_stats.get(key)!=null){
																vdisk_write_io_bandwidth = Double.parseDouble((String) vdisk_stats.get("controller_write_io_bandwidth_kBps"));
																if(vdisk_write_io_bandwidth < 0)
																	vdisk_write_io_bandwidth = -5;
															}
															
														}
														else if(key.equalsIgnoreCase("controller_io_bandwidth_kBps")){
															
															if(vdisk_stats.get(key)!=null){
																vdisk_io_bandwidth = Double.parseDouble((String) vdisk_stats.get("controller_io_bandwidth_kBps"));
																if(vdisk_io_bandwidth < 0)
																	vdisk_io_bandwidth = -5;
															}
														}
														else if(key.equalsIgnoreCase("controller_user_bytes")){
															
															if(vdisk_stats.get("controller_user_bytes")!=null){
																vdisk_user_bytes = Double.parseDouble((String) vdisk_stats.get("controller_user_bytes"));
																if(vdisk_user_bytes >= 0)
																	vdisk_user_bytes = vdisk_user_bytes/(1024*1024*1024);
																if(vdisk_user_bytes < 0)
																	vdisk_user_bytes = -5;
															}
														}
														else if(key.equalsIgnoreCase("controller.summary_read_source_ssd_bytes_per_sec")
																&& vdisk_stats.get("controller.summary_read_source_ssd_bytes_per_sec")!=null){
															
															double ssd_read = Double.parseDouble((String) vdisk_stats.get("controller.summary_read_source_ssd_bytes_per_sec"));
															if(ssd_read < 0)
																vdisk_ssd_read_rate = -5;
															else
																vdisk_ssd_read_rate = ssd_read/1024;
														}
													}
												}
												// Sum the used space and SSD read rate of all vdisks of the VM
												if(vdisk_user_bytes != -5){
													// Three disks with 1, 2 and 3 GiB used give 6; disks
													// without a usage stat are left out of the sum.
													if(disk_used < 0)
														disk_used = vdisk_user_bytes;
													else
														disk_used += vdisk_user_bytes;
												}
												String user_bytes_1 = Double.toString(vdisk_user_bytes);
												if(vdisk_ssd_read_rate != -5){
													if(ssd_read_rate < 0)
														ssd_read_rate = vdisk_ssd_read_rate;
													else
														ssd_read_rate += vdisk_ssd_read_rate;
												}
												if(capacity_1 == null || capacity_1.equalsIgnoreCase("")){
													capacity_1 = "-";
												}
												// Same twelve-field layout as the session pass, so
												// both passes produce rows that split the same way.
												vDiskDetails_1.add(addr+"~!~"+capacity_1+"~!~"+user_bytes_1+"~!~"+vdisk_phy_iops+"~!~"+vdisk_phy_iops_1+
														"~!~"+disk_iops_1+"~!~"+read_io_latency_1+"~!~"+write_io_latency_1+"~!~"+latency_1+
														"~!~"+vdisk_read_io_bandwidth+"~!~"+vdisk_write_io_bandwidth+"~!~"+vdisk_io_bandwidth);
												
											}
										}
									}
									
									if(vDiskDetails_1!= null && vDiskDetails_1.size() >0){												
										// Rows from this pass are keyed by the plain record name.
										ht_vDiskDD.put(vmName_2, vDiskDetails_1);
									}
								}
							}
												
							// The VM-level fallback applies only when no disk gave a positive
							// total.
							if(disk_used <=0 &&  disk_phy_usage >0){
								disk_used = disk_phy_usage;
							}

							if(disk_used >=0 && diskCapacityInBytes >0){
								// For example 30 GiB used of 120 GiB provisioned gives 25.
								disk_usage = (disk_used / diskCapacityInBytes) *100;											
							}
							ArrayList al_ready = new ArrayList();
							double us_cpu_1 = us_cpu;
							if(us_cpu_1>100){
								us_cpu_1 = 100;
							}
							al_ready.add(new Double(us_cpu_1));
							al_ready.add(new Double(-5));
							// Keyed by record name, so it overwrites any entry the session pass
							// wrote for the same VM.
							measureHash.put(vmName_2,al_ready);
							ArrayList al = new ArrayList();							
							
							al.add(new Double(powerStateInt));
							al.add(new Double(isControllerVmInt));
							al.add(new Double(cpuReservedInHz));
							al.add(new Double(cpu_ppm));
							al.add(new Double(num_of_vCPU));
							al.add(new Double(memoryReservedCapacityInBytes));
							al.add(new Double(memory_size));
							al.add(new Double(mem_used));
							al.add(new Double(mem_free));
							al.add(new Double(memory_used));
							al.add(new Double(mem_free_percentage));
							al.add(new Double(network_no));
							al.add(new Double(no_of_vdisk));
							al.add(new Double(disk_iops));
							al.add(new Double(disk_phy_iops));
							al.add(new Double(disk_log_iops));
							al.add(new Double(io_latency));
							al.add(new Double(read_io_latency));
							al.add(new Double(write_io_latency));
							al.add(new Double(io_bandwidth));
							al.add(new Double(read_io_bandwidth));
							al.add(new Double(write_io_bandwidth));
							al.add(new Double(diskCapacityInBytes));
							al.add(new Double(us_cpu));
							al.add(new Double(network_rx_bytes_rate));
							al.add(new Double(network_tx_bytes_rate));												
							// RD_Agent is always -5 in this pass, since no session is attached to
							// these rows.
							al.add(new Double(RD_Agent));
							al.add(new Double(disk_used));
							al.add(new Double(disk_usage));
							
							// The two extra values are added only when measureCount exceeds 29, as
							// in the session pass.
							if(measureCount >29){
								al.add(new Double(cpu_ready));
								al.add(new Double(ssd_read_rate));
							}
							
							addNewMeasure(vmName_2, al);
							// After removing index j the next record shifts into j, so the
							// decrement keeps the loop from skipping it.
							vmInfoVector.remove(j);
							j--;
						}																					
					}else{
						// Logged for every record when the registered list is empty, and nothing
						// is reported for it.
						System.out.println("NutClusVMsTest "+reportingName+" in else registered vm does not have "+vmName_2+" so dont report");
						
					}
				}									
			}	
		}
	}
	
	
	/**
	 * Runs one cycle from command-line arguments; computeMeasures does not read the empty table it
	 * is given.
	 */
	public static void main(String[] args){
		NutClusVMsTest tst=new NutClusVMsTest(args);
		tst.computeMeasures(new Hashtable());
	}

}
