package unnamed;
import com.eg.EgConfigInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

class VmGetInfoReal {
	private boolean isDebugEnabled = false;
	
	protected String host = "";
	protected String strVirtualCenterIp = "";	
	private float apiVersion = -5;

	//for Host Vm Details 
	public Hashtable ht_HostVmDetails = new Hashtable();
	public Hashtable ht_VmDataStoreDetails = new Hashtable();
	public Hashtable ht_VmDiskSizeDetails = new Hashtable();
	public Hashtable ht_VmSystemDetails = new Hashtable();
	public Hashtable htHostVmRefs = new Hashtable();
	public Hashtable htVCAllVmRefs = new Hashtable();
	public Hashtable htVCAllVmDs = new Hashtable();
	public Hashtable htVCHostsAndVms = new Hashtable();
	
	public Hashtable ht_htVmDetails =  new Hashtable();
	public Hashtable ht_htTempVmDetails =  new Hashtable();	
	public Hashtable ht_htVmHardwareDetails =  new Hashtable();
	public Hashtable ht_htVmSnapShotDetails =  new Hashtable();
	public Hashtable ht_htVmToolsDetails =  new Hashtable();
	
	public Hashtable htVmNetIDDetails =  new Hashtable();
	public Hashtable htVmNetDetails =  new Hashtable();
	
	public Hashtable ht_PrevVmRefs =  new Hashtable();
	public Hashtable ht_ResourcePoolRefs =  new Hashtable();
	
	public Hashtable ht_PrevVmNames = new Hashtable();
	public Hashtable ht_VmVirtualDiskIds = new Hashtable();
	public Hashtable ht_VmDiskSpace = new Hashtable();

	public static Hashtable ht_PrevVmRefsHash =  new Hashtable();
	public static Hashtable ht_PrevVmNamesHash = new Hashtable();
	public static Hashtable useRunnerHash = new Hashtable();	
	public boolean useRunner = true;
	VCHelper vcHelper = null;
	public long lastRunTime  = System.currentTimeMillis();

	public void toSetVmDetailsOfEsxServer() {
		String host1 = "";
		boolean isConnectedUsingVC = false;
		if (this.host == null || this.host.length() == 0 || this.host.equalsIgnoreCase("none")) {
			host1 = strVirtualCenterIp;
			isConnectedUsingVC = true;
		} else {
			host1 = this.host;
			isConnectedUsingVC = false;
		}
		
		try {
			System.out.println(host1 + " [VmGetInfoReal] starts at " + new Date());
			long start = System.currentTimeMillis();
			
			// Previous references and names are kept per connection target in static tables, so
			// they survive across instances polling the same host or VirtualCenter. A missing
			// entry starts a fresh empty table, and that table is not put back into the static map
			// here.
			ht_PrevVmRefs = (Hashtable)ht_PrevVmRefsHash.get(host1);
			ht_PrevVmNames =(Hashtable)ht_PrevVmNamesHash.get(host1);
			if (ht_PrevVmRefs == null) {
				ht_PrevVmRefs = new Hashtable();
			}
			if (ht_PrevVmNames == null) {
				ht_PrevVmNames = new Hashtable();
			}
			
			Hashtable ht_HostNames = new Hashtable();
			
			String version = "";
			if (vcHelper != null) {
				version = vcHelper.getVersion();
			}

	
	        if (version != null && version.length() > 0) {
	        	// Only the first three characters are kept, so "6.7.0" parses as 6.7. A version
	        	// shorter than three characters throws StringIndexOutOfBoundsException, which the
	        	// outer catch reports as a failed run.
	        	version = version.substring(0, 3);
	        	float ver = -5f;
	        	// A version prefix that does not parse leaves apiVersion at -5 instead of aborting
	        	// the run.
	        	try {
	        		ver =  Float.parseFloat(version);
	        	} catch (Exception ex) {
	
	        	}
	        	
                apiVersion =	ver;
	        }
			
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - isConnectedUsingVC =" + isConnectedUsingVC
						+ "\tversion =" + version);
			}
	
			Hashtable tempHostVmRefs = getDecendentMoRef((null), "HostSystem",
					ht_HostNames, this.host, isConnectedUsingVC);
			
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - tempHostVmRefs =" + tempHostVmRefs);
			}
	
			Hashtable allVapps  = getAllvAppVmRefs();
			
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - allvAppVMs =" + allVapps);
			}
			
			
			Hashtable vAppHostVmRefs  = getvAppHostVmRefs(allVapps, ht_HostNames);
			if (isDebugEnabled) {
				System.out.println(host1 + " VmGetInfoReal - vAppHostVmRefs =" + vAppHostVmRefs);
			}
			
			
			// Returning here leaves every result table from the previous run untouched, and
			// useRunnerHash is not updated for this target.
			if (tempHostVmRefs == null && vAppHostVmRefs == null) {
				return;
			}
			lastRunTime = System.currentTimeMillis();
			int numServers = 0;	
			Hashtable txnFrequency = new Hashtable();
			Hashtable htVmGetInfoDescription = new Hashtable();
		
			ManagedObjectReference arrOfVmMob[] = null;
			// When connected through VirtualCenter, arrOfVmMob stays null and getAllVmMoRefs gets
			// no explicit array. When connected directly, only the last host enumerated decides
			// the array, since each pass overwrites it.
			if (tempHostVmRefs != null) {
				if (!isConnectedUsingVC) {
					Enumeration enum_tempHostVmRefs = tempHostVmRefs.keys();
					while (enum_tempHostVmRefs.hasMoreElements()) {
						this.lastRunTime = System.currentTimeMillis();
						String hostName = (String) enum_tempHostVmRefs.nextElement();
						if (null == hostName) {
							continue;
						}
						
						ArrayList esxVmRefs = (ArrayList) tempHostVmRefs.get(hostName);
						if (esxVmRefs == null) {
							continue;
						}
						
						ArrayList vAppVmRefs = null;
						
						if (vAppHostVmRefs != null && vAppHostVmRefs.size() > 0) {
							vAppVmRefs =	(ArrayList) vAppHostVmRefs.get(hostName);
						}
						
						if (vAppVmRefs != null && vAppVmRefs.size() > 0) {
							int numVapps = vAppVmRefs.size();
							for (int z = 0; z < numVapps; z++) {
								ManagedObjectReference ref = (ManagedObjectReference)vAppVmRefs.get(z);
								if (ref != null) {
									// Adding vApp VMs changes the list stored in tempHostVmRefs,
									// so the second loop below appends the same references again.
									// The HashSet copy removes those duplicates, but it does not
									// keep the original order.
									esxVmRefs.add(ref);
								}
							}
						}
						
						HashSet vmRefs = new HashSet(esxVmRefs);
						ArrayList finalEsxVmRefs = new ArrayList(vmRefs);
						arrOfVmMob = (ManagedObjectReference[]) finalEsxVmRefs
								.toArray(new ManagedObjectReference[finalEsxVmRefs.size()]);
					
					}
				}
				
				if (isDebugEnabled) {
					System.out.println(host1 + " VmGetInfoReal - arrOfVmMob =" + arrOfVmMob);
				}
				Hashtable htAllVms = getAllVmMoRefs(version, arrOfVmMob, isConnectedUsingVC);
				if (isDebugEnabled) {
					System.out.println(host1 + " VmGetInfoReal allVMs=" + htAllVms);
				}
				
				// Result tables are replaced, not cleared, only after the VM lookup succeeds.
				// Readers holding the old tables keep a consistent previous snapshot.
				// ht_VmVirtualDiskIds is not reset and keeps accumulating per host.
				this.ht_HostVmDetails = new Hashtable();
				this.ht_VmDiskSizeDetails  = new Hashtable();
				this.ht_VmSystemDetails  = new Hashtable();
				this.ht_VmDataStoreDetails  = new Hashtable();
				this.htHostVmRefs  = new Hashtable();
				this.htVCAllVmRefs  = new Hashtable();
				this.htVCAllVmDs  = new Hashtable();
				this.htVmNetDetails  = new Hashtable();
				this.htVCHostsAndVms  = new Hashtable();
				
				this.ht_htVmDetails =  new Hashtable();
				this.ht_htTempVmDetails =  new Hashtable();	
				this.ht_htVmHardwareDetails =  new Hashtable();
				this.ht_htVmSnapShotDetails =  new Hashtable();
				this.ht_htVmToolsDetails =  new Hashtable();
				this.htVmNetIDDetails  = new Hashtable();
				this.ht_ResourcePoolRefs = new Hashtable();
				this.ht_VmDiskSpace = new Hashtable();
				
				Enumeration hostsEnum = tempHostVmRefs.keys();
				for (;hostsEnum.hasMoreElements();) {
					this.lastRunTime = System.currentTimeMillis();
					String hostName = (String) hostsEnum.nextElement();
					
					if (null == hostName) {
						continue;
					}
					ArrayList esxVmRefs = (ArrayList) tempHostVmRefs.get(hostName);
					if (esxVmRefs == null) {
						continue;
					}
					
					ArrayList vAppVmRefs = null;
					
					if (vAppHostVmRefs != null && vAppHostVmRefs.size() > 0) {
						vAppVmRefs =	(ArrayList) vAppHostVmRefs.get(hostName);
					}
					if (vAppVmRefs != null && vAppVmRefs.size() > 0) {
						int numVapps = vAppVmRefs.size();
						for (int z = 0; z < numVapps; z++) {
							ManagedObjectReference ref = (ManagedObjectReference)vAppVmRefs.get(z);
							if (ref != null) {
								esxVmRefs.add(ref);
							}
						}
					}
					
					HashSet vmRefs = new HashSet(esxVmRefs);
					ArrayList finalEsxVmRefs = new ArrayList(vmRefs);
					
						if (isDebugEnabled) {
							System.out.println(host1 + " VmGetInfoReal - VMs for " +hostName+" are "+finalEsxVmRefs.size());
						}
						
						ArrayList arrOfVmDetails = getVmDetailsOfEsxServer(finalEsxVmRefs, htAllVms, txnFrequency, htVmGetInfoDescription);
						
						if (isDebugEnabled) {
							System.out.println(host1 + " VmGetInfoReal results =" + arrOfVmDetails);
						}
						
						// Slots 0 through 16 are read unconditionally, so a result with fewer than
						// 17 entries is skipped for this host and the host's previous entries stay
						// cleared. Slot 17 (disk space) is optional and read only when present.
						if (arrOfVmDetails == null || arrOfVmDetails.size() < 17) {
							continue;			
						}
	
						ArrayList htHDetails =  (ArrayList)arrOfVmDetails.get(0);
						if (htHDetails != null) {
							ht_HostVmDetails.put(hostName,htHDetails);
						}
	
						Hashtable htDDetails =(Hashtable)arrOfVmDetails.get(1);
						if (htDDetails != null) {
							ht_VmDiskSizeDetails.put(hostName,htDDetails);
						}
					
						Hashtable htDsdetails =(Hashtable)arrOfVmDetails.get(2);
						if(htDsdetails != null) {
							ht_VmDataStoreDetails.put(hostName,htDsdetails);
						}
						
						Hashtable htVRefs =(Hashtable)arrOfVmDetails.get(3);
						if(htVRefs != null) {
							htHostVmRefs.put(hostName, htVRefs);
							
							Enumeration vmRefsEnum = htVRefs.keys();
							for (;vmRefsEnum.hasMoreElements();) {
								String vmName = (String) vmRefsEnum.nextElement();									
								if (vmName == null) {
									continue;
								}
								ManagedObjectReference vmRef = (ManagedObjectReference)htVRefs.get(vmName);						
								// Only the first name seen for a reference value is kept. A
								// renamed VM keeps its old name in ht_PrevVmRefs.
								if (vmRef != null && !ht_PrevVmRefs.containsKey(vmRef.getValue())) {
									ht_PrevVmRefs.put(vmRef.getValue(), vmName);
								}
							}
						}
						
						// These tables are merged across hosts with putAll, so a later host
						// overwrites an earlier host's entries that share a key.
						Hashtable allVmRefs =(Hashtable)arrOfVmDetails.get(4);
						if(allVmRefs != null && allVmRefs.size() > 0) {
							htVCAllVmRefs.putAll(allVmRefs);
						}
						
						Hashtable htMainDet =(Hashtable)arrOfVmDetails.get(5);
						if (ht_htVmDetails != null && htMainDet != null) {
							ht_htVmDetails.put(hostName,htMainDet);
						}
						Hashtable htTempDet =(Hashtable)arrOfVmDetails.get(6);
						if (ht_htTempVmDetails != null && htTempDet != null) {
							ht_htTempVmDetails.put(hostName,htTempDet);
						}
	
						Hashtable htHardDet =(Hashtable)arrOfVmDetails.get(7);
						if (ht_htVmHardwareDetails != null && htHardDet != null) {
							ht_htVmHardwareDetails.put(hostName,htHardDet);
						}
						// htSnapShotRefs is read to keep the slot order but is not stored.
						Hashtable htSnapShotRefs =(Hashtable)arrOfVmDetails.get(8);
						Hashtable htSnapShotDet =(Hashtable)arrOfVmDetails.get(9);
						if (ht_htVmSnapShotDetails != null && htSnapShotDet != null) {
							ht_htVmSnapShotDetails.put(hostName,htSnapShotDet);
						}
	
						Hashtable htNetIdDetail =(Hashtable)arrOfVmDetails.get(10);
						if (htVmNetIDDetails != null && htNetIdDetail != null) {
							htVmNetIDDetails.put(hostName,htNetIdDetail);
						}
	
						Hashtable htNetTempDetails =(Hashtable)arrOfVmDetails.get(11);
						//to get VM NET details
						if (htVmNetDetails != null && htNetTempDetails!= null) {
							htVmNetDetails.put(hostName,htNetTempDetails);
						}
	
						Hashtable htVamVMDetails =(Hashtable)arrOfVmDetails.get(12);
						//to get chain of VM DS
						if (htVCAllVmDs != null && htVamVMDetails!= null) {
							htVCAllVmDs.putAll(htVamVMDetails);
						}
	
						Hashtable htToolsDetails =(Hashtable)arrOfVmDetails.get(13);
						if (ht_htVmToolsDetails != null && htToolsDetails != null) {
							ht_htVmToolsDetails.put(hostName,htToolsDetails);
						}
						
						Hashtable ht_Details = (Hashtable) arrOfVmDetails.get(14);
						if (ht_Details != null) {
							ht_VmSystemDetails.put(hostName, ht_Details);
						}
	
						ArrayList htResourcePoolRefs = (ArrayList) arrOfVmDetails.get(15);
						if (htResourcePoolRefs != null) {
							ht_ResourcePoolRefs.put(hostName, htResourcePoolRefs);
						}
	
						Hashtable htVmVirtualDisk =(Hashtable)arrOfVmDetails.get(16);
						if (ht_VmVirtualDiskIds != null && htVmVirtualDisk!= null) {
							ht_VmVirtualDiskIds.put(hostName,htVmVirtualDisk);
						}
						
						if (arrOfVmDetails!= null && arrOfVmDetails.size() >= 18) {
							Hashtable htDiskSpace =(Hashtable)arrOfVmDetails.get(17);
							if (ht_VmDiskSpace != null && htDiskSpace!= null) {
								ht_VmDiskSpace.put(hostName,htDiskSpace);
							}
						}
						
						//Collect MoRefs
						
						Vector hostVmVct = new Vector();
						if (finalEsxVmRefs != null && finalEsxVmRefs.size() > 0) {
							int len = finalEsxVmRefs.size();
							for (int z = 0; z < len; z++) {
								Object obj = finalEsxVmRefs.get(z);
								ManagedObjectReference vmRef = (ManagedObjectReference)obj;
								if (vmRef != null) {
									hostVmVct.add(vmRef.getValue());
								}
							}
						}
						
						// Each host gets the reference values of the deduplicated VM list,
						// including vApp VMs, even if their detail lookup returned nothing.
						htVCHostsAndVms.put(hostName, hostVmVct);
					} //hostsEnum loop ends here
				
				
			}	
			long end = System.currentTimeMillis();
			if (isDebugEnabled) {						
				System.out.println(host1 + " [VmGetInfoReal](end-start) " + (end - start) + "\tEgConfigInfo.msecPerMin ="
								+ EgConfigInfo.msecPerMin);
			}
			// If a run takes less than one minute (msecPerMin), useRunner is turned off. Longer
			// runs, and any exception, turn it on, and the choice is stored per target.
			if ((end - start) < EgConfigInfo.msecPerMin) {
				useRunner = false;
			} else {
				useRunner = true;
			}
			useRunnerHash.put(host1, new Boolean(useRunner));
			System.out.println(host1 + " [VmGetInfoReal] ends at " + new Date());
		} catch (Exception ex) {
			System.out.println(" Failed during GetInfo1!");
			ex.printStackTrace();
			useRunner = true;
			useRunnerHash.put(host1, new Boolean(useRunner));
		}
	}

	/**
	 * Groups vApp member VMs by the name of the host they currently run on. Each entry maps host
	 * name to an ArrayList of VM references. Any exception stops the grouping and returns what was
	 * collected so far, never null.
	 */
	public Hashtable getvAppHostVmRefs(Hashtable htVapps, Hashtable ht_HostNames) {
		
		if (isDebugEnabled) {
			System.out.println(" VmGetInfoReal getvAppHostVmRefs starts at " + new Date());
		}
		
		Hashtable htVAppHostVmRefs = new Hashtable();
		
		try {
		
			// hostName is declared outside the loops, so if a lookup below yields nothing, the
			// previous VM's host name is reused for this VM.
			String hostName = "";
			if (htVapps != null && htVapps.size() > 0) {
				Enumeration vAppEnum = htVapps.keys();
				for (; vAppEnum.hasMoreElements();) {
					this.lastRunTime = System.currentTimeMillis();
					ManagedObjectReference vAppRef = (ManagedObjectReference)vAppEnum.nextElement();
					if (vAppRef == null) {
						continue;
					}
					Hashtable vAppVmDetails = (Hashtable)htVapps.get(vAppRef);
					if (vAppVmDetails == null || vAppVmDetails.size() == 0) {
						continue;
					}
					
					ManagedObjectReference arrOfVMs[] =  (ManagedObjectReference [])vAppVmDetails.get("vm");
					

					Hashtable runtimeInfos = new Hashtable();
					// The runtime property is fetched in one batch for all VMs of the vApp. VMs
					// missing from that batch fall back to one getDynamicProperty call each.
					if (arrOfVMs != null && arrOfVMs.length != 0) {
							String param = "VirtualMachine";
							String s[] = new String[1];
							s[0] = "runtime";
							
							ObjectContent objContents[] = null;
							if (vcHelper != null) {
								objContents = vcHelper.getObjectContentForSpecifiedMorefs(param, arrOfVMs, s);
							}
							if (objContents != null && objContents.length > 0) {
							ManagedObjectReference tempMor = null;
							DynamicProperty dyP[] = null;
							List listDp = null;
							for (int jk = 0; jk < objContents.length; jk++) {
								this.lastRunTime = System.currentTimeMillis();
								ObjectContent objContent = (ObjectContent) objContents[jk];
								listDp = objContent.getPropSet();
								// getPropSet is assumed to be non-null here. A null list throws
								// and ends the whole grouping.
								dyP = (DynamicProperty[]) listDp.toArray(new DynamicProperty[listDp.size()]);
								if (dyP != null) {
									tempMor = objContent.getObj();
									Object vMSummary = null;
									for (int ld = 0, lengthd = dyP.length; ld < lengthd; ld++) {
										this.lastRunTime = System.currentTimeMillis();
										if (dyP[ld].getName().equals("runtime")) {
											vMSummary = dyP[ld].getVal();
										}
									}
									
									if (tempMor != null && vMSummary != null) {
										runtimeInfos.put(tempMor, vMSummary);
									}
								} // end of - if (dyP != null)
							}
						}
						

						for (int i = 0; i < arrOfVMs.length; i++) {
							ManagedObjectReference vmRef = (ManagedObjectReference)arrOfVMs[i];
							if (vmRef == null) {
								continue;
							}
							
							VirtualMachineRuntimeInfo vmRunTimeInfo = null;
							
							try {
								if (runtimeInfos != null && runtimeInfos.containsKey(vmRef)) {
									vmRunTimeInfo = (VirtualMachineRuntimeInfo)runtimeInfos.get(vmRef);
								} else if (vcHelper != null) {
									vmRunTimeInfo = (VirtualMachineRuntimeInfo) vcHelper
										.getDynamicProperty(vmRef, "runtime");
								}
							} catch (Exception ex) {
							}
							
							// A VM whose runtime info cannot be read is left out of every host.
							if (vmRunTimeInfo == null) {
								continue;
							}
							
							ManagedObjectReference hostRef = vmRunTimeInfo.getHost();
							
							
							// The host names gathered during host discovery avoid an extra
							// property call per VM. Lookup failures are swallowed and leave
							// hostName as it was.
							if (ht_HostNames != null && ht_HostNames.containsKey(hostRef)) {
								hostName = (String)ht_HostNames.get(hostRef);
								
							} else  {
								try {
									if (vcHelper != null) {
										hostName = (String)vcHelper.getDynamicProperty(hostRef, "name");
									}
								} catch (Exception ex) {
								}
								
							}
							
							ArrayList vmRefs = null;
							if (hostName != null  && htVAppHostVmRefs != null) {	
								vmRefs = (ArrayList)htVAppHostVmRefs.get(hostName);
							}
							if (vmRefs == null) {
								vmRefs = new ArrayList();
							}
							
							vmRefs.add(vmRef);
							// A VM whose host name resolves to null is dropped.
							if (hostName != null) {
								htVAppHostVmRefs.put(hostName, vmRefs);
							}
							
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		if (isDebugEnabled) {
			System.out.println(" VmGetInfoReal getvAppHostVmRefs ends at " + new Date());
		}
		
		return htVAppHostVmRefs;
	}

		
}
