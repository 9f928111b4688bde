/*
 * Computes per-poll virtual machine status counts for the RHEV manager named by reportingName,
 * from output that collectMeasures leaves in measureHashTable. computeMeasures picks one of two
 * paths. When rhevMgrVersionHash holds true for the manager, the VM output is JSON text handled by
 * parsingJsonVMsValues and parsingJsonIPValues; otherwise host, VM, user and permission outputs
 * are lists of Hashtables walked directly. Both paths build one name/state/OS/IP row per VM, sort
 * rows into the public lists, diff VM names against the previous poll through prevVmsHash and
 * currVmsHash, and pass eleven values to addNewMeasure. Missing or short data instead reports
 * eleven zeros through setDefaultValues and forgets the previous poll's VMs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The public row lists and currVmsHash are refilled on every poll. isFirstTime, prevVmsHash,
 * userHash and count carry state from one poll to the next, so the order of polls matters.
 */
public class RHEVVMStatusTest extends RHEVHyperVTestBase

{
	/**
	 * Every VM row in these lists is an ArrayList of name, state, OS name and IP address, with
	 * "N/A" used where OS, state or IP is missing. The same row object is shared by every list it
	 * belongs to and by currVmsHash.
	 */
	public ArrayList totalVmsList = new ArrayList();
	public ArrayList poweredOnVmsList = new ArrayList();
	public ArrayList poweredOffVmsList = new ArrayList();
	public ArrayList suspendedVmsList = new ArrayList();
	public ArrayList addedVmsList = new ArrayList();
	public ArrayList removedVmsList = new ArrayList();
	/**
	 * Rows here carry a fifth element, the joined names of users whose ids matched userHash. Only
	 * the list-of-Hashtables path fills this list.
	 */
	public ArrayList guestWithUsersVmsList = new ArrayList();
	/**
	 * Holds VMs whose state is "unassigned". In the list-of-Hashtables path it also holds VMs in
	 * other states for which no permission entry matched a known user.
	 */
	public ArrayList guestWithOutUsersVmsList = new ArrayList();
	public ArrayList templateVmsList = new ArrayList();	
	public ArrayList orphanedVmsList = new ArrayList();
	public ArrayList otherVmsList = new ArrayList();
	/**
	 * Stays true until the first successful poll, so that poll only seeds prevVmsHash instead of
	 * reporting every VM as added.
	 */
	private boolean isFirstTime = true;
	/**
	 * Maps VM name to row for the last successful poll and is compared with currVmsHash to find
	 * added and removed VMs.
	 */
	private Hashtable prevVmsHash =  new Hashtable();
	/**
	 * Maps VM name to row for the current poll. A second VM with the same name replaces the first
	 * here, so it counts twice in totalVmsList but only once in the diff.
	 */
	private Hashtable currVmsHash =  new Hashtable();
	/**
	 * Reused as the loop variable over hostsList entries.
	 */
	private Hashtable hostHash =  new Hashtable();
	/**
	 * Maps user id to user name. It is filled from UserOutput when count is 0 and emptied at the
	 * end of the poll where count wraps back to 0.
	 */
	private Hashtable userHash =  new Hashtable();
	private ArrayList userList = new ArrayList();
	/**
	 * Reused for every report: setDefaultValues and the list-of-Hashtables path clear and refill
	 * it before addNewMeasure. The JSON path uses a local list of the same name instead.
	 */
	private ArrayList measureList = new ArrayList();
	private ArrayList hostsList = new ArrayList();
	private ArrayList vmsList = new ArrayList();
	/**
	 * Static, so all instances share it; it sets how many polls reuse one userHash.
	 */
	private static int maxCount = 6;
	/**
	 * Poll counter for the user map. It advances only in the list-of-Hashtables path, and only
	 * once that poll has passed its empty-data checks.
	 */
	private int count = 0;
	public RHEVVMStatusTest(String parentTest[])
	{
		super(parentTest);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	/**
	 * Clears the per-poll row lists and currVmsHash. prevVmsHash, userHash, count and isFirstTime
	 * are left intact, so the added/removed diff and the user map cycle survive.
	 */
	public void freeTest()
	{
		totalVmsList.clear();
		poweredOnVmsList.clear();
		poweredOffVmsList.clear();
		suspendedVmsList.clear();		
		orphanedVmsList.clear();		
		otherVmsList.clear();
		templateVmsList.clear();
		addedVmsList.clear();
		removedVmsList.clear();		
		guestWithUsersVmsList.clear();
		guestWithOutUsersVmsList.clear();
		currVmsHash.clear();
	}		
	
	/**
	 * Runs one poll: resets the per-poll lists, calls collectMeasures, then reports values in this
	 * order: total, up, down, suspended, unknown state, not responding or illegal image, from
	 * template, added, removed, and two -5.0 entries. An exception is written to the error file
	 * and printed, and a poll that fails before addNewMeasure reports nothing.
	 */
	public void computeMeasures(Hashtable measures) {

	double totalVmsCount = 0;
    double totalUpVMs	= 0;		
	double totalDownVMs	= 0;		
	double  totalSuspendedVMs = 0;		
	double  totalUpButNotRespondingVMs = 0;		
	double  totalVMsWithUnknownStateVMs = 0;	
	double  totalTemplateVMs = 0;
	double  totalAddedVMs = 0;		
	double   totalDeletedVMs = 0;	
	double totalGuestUsers = 0;		
	double totalGuestNotAssignedVMs = 0;	

	// Clearing here, before the path is chosen, matters for the JSON path, because
	// parsingJsonVMsValues appends to these shared lists without clearing them.
	totalVmsList.clear();
	poweredOnVmsList.clear();
	poweredOffVmsList.clear();
	suspendedVmsList.clear();
	orphanedVmsList.clear();
	otherVmsList.clear();
	templateVmsList.clear();
	addedVmsList.clear();
	removedVmsList.clear();
	guestWithUsersVmsList.clear();
	guestWithOutUsersVmsList.clear();		
	currVmsHash.clear();

	try 
	{

		// When rhevMgrVersionHash is null or empty, the list-of-Hashtables path is used. Otherwise
		// the Boolean stored for reportingName picks the path.
		boolean isRHEV30 = false;
		if(rhevMgrVersionHash != null && rhevMgrVersionHash.size() > 0 )
			isRHEV30 = (Boolean) rhevMgrVersionHash.get(reportingName);
		
		collectMeasures();
		// Both the host output and the VM output for reportingName must be present, even though
		// the JSON path reads only the VM output.
		if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostOutput:"+reportingName)
				|| !measureHashTable.containsKey("VMsOutput:"+reportingName) ) 
		{
			setDefaultValues();
			// Once isFirstTime has turned false, emptying prevVmsHash makes the next successful
			// poll count every VM it sees as added.
			prevVmsHash.clear();
			return;
		}
		
		if(isRHEV30)
		{
			//JSON
			String vmsTemp =(String) measureHashTable.get("VMsOutput:"+reportingName);
			
		
		
			if (isDebugOn) {
				System.out.println("[RHEVVMStatusTest] reportingName ["+ reportingName+"]  vmsTemp " + vmsTemp );
			}
			
			// parsingJsonVMsValues also fills the shared row lists and advances prevVmsHash. It
			// returns eleven values on success, or an empty list when the JSON has no usable "vm"
			// array or parsing throws first; the size check below turns that into zeros.
			ArrayList measureList = parsingJsonVMsValues(vmsTemp);
			
			if (measureList == null || measureList.size() < 11) 
			{
				setDefaultValues();
				prevVmsHash.clear();
				return;
			}
			if (isDebugOn) {
				System.out.println("[RHEVVMStatusTest] ["+ reportingName+"]  measureList ==> " + measureList );
			}
			addNewMeasure(measureList);
			
			// This path never touches count or userHash, so guestWithUsersVmsList stays empty
			// here.
			return;			
		
		}
		else
		{
			hostsList =(ArrayList) measureHashTable.get("HostOutput:"+reportingName);		
			vmsList =(ArrayList) measureHashTable.get("VMsOutput:"+reportingName);
			if (isDebugOn) {
				System.out.println("[RHEVVMStatusTest] reportingName ["+ reportingName+"] hostsList " + hostsList );
	            System.out.println("[RHEVVMStatusTest] reportingName ["+ reportingName+"] vmsList " + vmsList );
	        }
				
			// If either list is empty, this poll reports zeros and count does not advance.
			if (hostsList == null || hostsList.size() == 0 || vmsList == null || vmsList.size() == 0) 
			{
				setDefaultValues();
				prevVmsHash.clear();
				return;
			} 

			// the user id/name map is rebuilt once every maxCount polls
			if (count == 0) 
			{
				// Each UserOutput entry that has both user:id and user:name adds one id-to-name
				// pair. Entries missing either key are skipped, and a null list is treated as
				// empty.
				if (measureHashTable != null && measureHashTable.containsKey("UserOutput:"+reportingName)) 
				{
					userList =(ArrayList) measureHashTable.get("UserOutput:"+reportingName);
					if (isDebugOn) {
						System.out.println("reportingName ["+ reportingName+"][ "+ entity +" ] userList " + userList);
					}
					if (userList == null) {
						userList = new ArrayList();
					}
					int userListSize = userList.size();
					Hashtable user_Hash = null;
					for (int i = 0; i < userListSize; i++) {
						user_Hash = (Hashtable) userList.get(i);
						if (user_Hash != null && user_Hash.containsKey("user:id")
								&& user_Hash.containsKey("user:name")) 
						{
							String userId = (String) user_Hash.get("user:id");
							String userName = (String) user_Hash.get("user:name");
							userHash.put(userId, userName);
						}
					}
				}
			}
			
			// With maxCount 6, the map is built while count is 0, which then becomes 1. The sixth
			// poll takes count from 5 to 6 and back to 0, the map is cleared at the end of that
			// poll, and the seventh poll rebuilds it.
			count++;
			if (count >= maxCount) 
			{
				count = 0;
			}

			int hostsListSize = hostsList.size();
			for (int i = 0; i < hostsListSize; i++) 
			{
				hostHash =(Hashtable) hostsList.get(i);
				if (hostHash == null || hostHash.size() == 0) 
				{
					continue;
				}

				String totalVms = (String) hostHash.get("total");
				if (totalVms != null && totalVms.trim().length() > 0) {
					totalVmsCount += getDoubleValue(totalVms);
				} 
			}

			totalVmsList.clear();
			poweredOnVmsList.clear();
			poweredOffVmsList.clear();
			suspendedVmsList.clear();
			orphanedVmsList.clear();
			otherVmsList.clear();
			templateVmsList.clear();
			addedVmsList.clear();
			removedVmsList.clear();
			guestWithUsersVmsList.clear();
			guestWithOutUsersVmsList.clear();
			currVmsHash.clear();
			
			if (isDebugOn) {
		        	System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"] The vmsList ->" + vmsList);
		    }
			
			// vmsList is a list of lists, and each inner element is a Hashtable for one VM.
			// Elements that are null or empty are skipped, and so are VMs without vm:name, which
			// also print a console message.
			int vmsListSize = vmsList.size();
			for (int i = 0; i < vmsListSize; i++) 
			{

				ArrayList temp_list = (ArrayList) vmsList.get(i);
				
				if (isDebugOn) {
		        	System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"] temp_list " + temp_list);
		        }
				
				if (temp_list == null || temp_list.size() == 0)
					continue;

				int temp_list_Size = temp_list.size();
				for (int j = 0; j < temp_list_Size; j++) 
				{
					Hashtable vmHash = (Hashtable) temp_list.get(j);
					
					if (isDebugOn) {
						System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"] vmHash "+ vmHash);
					}
					if (vmHash == null || vmHash.size() == 0) 
					{
						continue;
					}

					// The VM name is the key for the added/removed diff, so a VM without one is
					// left out of every count.
					String name = (String) vmHash.get("vm:name");
					if ( name == null || name.length() == 0) 
					{
						System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"] there is an issue while getting the VM name");
						continue;
					}

					// status:state is preferred; vm:status is read only when status:state is
					// missing or empty.
					String state = (String) vmHash.get("status:state");
					
					if ( state == null || state.length() == 0) 
					{
						state = (String) vmHash.get("vm:status");
					}

					String osName = (String) vmHash.get("os:type");

					String ipAddress = (String) vmHash.get("ip:address");
					// With no ip:address, the VM's reported-devices link is fetched through
					// executeCommandsForHost and parsed by parsingValues. Each "reported_device"
					// entry contributes its ip:address and ips:ip:address values, comma-joined, so
					// two entries with addresses A and B give "A,B".
					if (ipAddress == null || ipAddress.length() == 0) 
					{
						String reportedDeviceUrl = (String) vmHash.get("link:href:reporteddevices");
						if (reportedDeviceUrl != null && reportedDeviceUrl.length() > 0) 
						{
							String hostDeviceOut = executeCommandsForHost(
									reportedDeviceUrl, "");

							if (hostDeviceOut != null && hostDeviceOut.length() > 0) {
								ArrayList ipValues = parsingValues(hostDeviceOut, "reported_device");
								
								if (isDebugOn) {
									System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"] The ipValues ->" + ipValues);
						        	}
								
								if (ipValues != null && ipValues.size() > 0) {

									int ipValues_size = ipValues.size();
									for (int ip = 0; ip < ipValues_size; ip++) {
										Hashtable ipHash = (Hashtable) ipValues.get(ip);
										if (ipHash == null || ipHash.size() == 0) 
										{
											continue;
										}

										if (ipHash.containsKey("ip:address")) {

											String ip_Adress = (String) ipHash.get("ip:address");
											if (ipAddress != null && ipAddress.length() > 0) {
												ipAddress = ipAddress + "," + ip_Adress;
											} else {
												ipAddress = ip_Adress;
											}
										}

										if (ipHash.containsKey("ips:ip:address")) {

											String ipsip_Adress = (String) ipHash.get("ips:ip:address");
											if (ipAddress != null && ipAddress.length() > 0) {
												ipAddress = ipAddress + ","	+ ipsip_Adress;
											} else {
												ipAddress = ipsip_Adress;
											}
										}
									}
								}
								ipValues = null;
							}
						}

					}

					// template:id decides template membership below, and the permissions link only
					// decides whether a permission lookup happens.
					String templateId = (String) vmHash.get("template:id");

					String permissionsLink = (String) vmHash.get("link:href:permissions");
					if (isDebugOn) {
						System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"]  name " + name + " state " + state
								+ " osName " + osName + " ipAddress "
								+ ipAddress + " templateId " + templateId
								+ " permissions " + permissionsLink );
					}
						
					if (osName == null || osName.length() == 0) {
						osName = "N/A";
					}
					// A lone "-" is treated the same as a missing address.
					if (ipAddress == null || ipAddress.length() == 0
							|| ipAddress.equals("-")) {
						ipAddress = "N/A";
					}					
					if ( state == null || state.length() == 0) 
					{
						state = "N/A";
					}
					
					ArrayList aList = new ArrayList();
					aList.add(name);
					aList.add(state);
					aList.add(osName);
					aList.add(ipAddress);
					if (isDebugOn) {
					        System.out.println("[ "+ entity +" ]  reportingName ["+ reportingName+"] aList ->" + aList);
					}

					totalVmsList.add(aList);

					currVmsHash.put(name, aList);

					// Each row goes into at most one state list. States outside the names tested
					// here, including "N/A", go into no state list but still count in the total
					// and in the template and user checks.
					if (state.equalsIgnoreCase("up")) 
					{

						poweredOnVmsList.add(aList);
					} 
					else if (state.equalsIgnoreCase("down")) 
					{

						poweredOffVmsList.add(aList);
					} 
					else if (state.equalsIgnoreCase("suspended")) 
					{

						suspendedVmsList.add(aList);
					} 
					else if (state.equalsIgnoreCase("unknown")) 
					{

						orphanedVmsList.add(aList);

					}
					else if (state.equalsIgnoreCase("not_responding")
							|| state.equalsIgnoreCase("image_illegal")) {

						otherVmsList.add(aList);
					} 
					else if (state.equalsIgnoreCase("unassigned")) {

						guestWithOutUsersVmsList.add(aList);

					}

					// an all-zero template id means the VM was not created from a template
					if (templateId != null
							&& !templateId
									.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) 
					{

						templateVmsList.add(aList);
					}
					// Unassigned VMs skip the permission check because the state chain above has
					// already put them in guestWithOutUsersVmsList.
					boolean isusersAssignedVm = false;
					String userValues = "";					
					if (!state.equalsIgnoreCase("unassigned")) 
					{
						if (permissionsLink != null && permissionsLink.length() > 0) 
						{
							// Permissions come from a measureHashTable entry keyed by the VM name,
							// ":VmUserPermissionOut:" and reportingName. The link only gates this
							// lookup and is not fetched here.
							System.out.println(" [ "+ entity +" ] reportingName ["+ reportingName+"]  VmUserPermissionOut name 1 " + name);
							if ( measureHashTable != null
									&& measureHashTable.size() > 0
									&& measureHashTable.containsKey(name
											+ ":VmUserPermissionOut:"+reportingName)) {
								ArrayList permissionOutList = (ArrayList) measureHashTable
										.get(name
												+ ":VmUserPermissionOut:"+reportingName);
								if ( permissionOutList != null && permissionOutList.size() > 0 ) {

									// The user row copies the four base fields instead of sharing
									// aList. It gets a fifth element of user names only when at
									// least one permission's user:id is found in userHash.
									ArrayList userAssignedRoles = new ArrayList();
									userAssignedRoles.add(name);
									userAssignedRoles.add(state);
									userAssignedRoles.add(osName);
									userAssignedRoles.add(ipAddress);

									int permissionListSize = permissionOutList.size();
									// Permission entries whose user id is not in userHash are
									// ignored. A VM whose permissions match no known user
									// therefore goes to guestWithOutUsersVmsList below.
									for (int l = 0; l < permissionListSize; l++) {
										Hashtable userDetailsHash = (Hashtable) permissionOutList.get(l);
										if (userDetailsHash != null) {
											if (userDetailsHash.containsKey("user:id")) {
												String id = (String) userDetailsHash.get("user:id");
												if (userHash.containsKey(id)) {

													String uName = (String) userHash.get(id);
													if (l == 0) {
														userValues = uName;
													} else {
														userValues = userValues + "," + uName;
													}
													isusersAssignedVm = true;
												}
											}
										}
									}
									if (isusersAssignedVm) {
										userAssignedRoles.add(userValues);
										guestWithUsersVmsList
												.add(userAssignedRoles);
									}
								}
							}
						}
					}
					if (!isusersAssignedVm
							&& !state.equalsIgnoreCase("unassigned")) 
					{
						guestWithOutUsersVmsList.add(aList);
					}
				}
			}					
			// The first successful poll only copies currVmsHash. Hashtable.clone is shallow, so
			// prevVmsHash shares the row objects.
			if ( isFirstTime )
			{
				isFirstTime = false;
				prevVmsHash = (Hashtable) currVmsHash.clone();
			} 
			else
			{
				String key = "";
				ArrayList aList = new ArrayList();
	   			// Names present in this poll but not the last become added rows; the second loop
	   			// reports names from the last poll that are now gone as removed, using their old
	   			// rows. For example, last poll {a, b} and this poll {b, c} give added [c] and
	   			// removed [a].
	   			Enumeration en = currVmsHash.keys();
	   			while ( en.hasMoreElements() )
	   			{
	   				key = (String) en.nextElement();
					if ( !prevVmsHash.containsKey(key)) 
					{
		       				aList = (ArrayList) currVmsHash.get(key);
		       				if ( aList != null)
		       				{
	       					addedVmsList.add(aList);
		       				}	
					}
				}
	   			
	   			en = prevVmsHash.keys();
	   			while ( en.hasMoreElements() )
	   			{
	   				key = (String) en.nextElement();
					if ( !currVmsHash.containsKey(key)) 
					{
		       				aList = (ArrayList) prevVmsHash.get(key);
		       				if ( aList != null)
		       				{
	       					removedVmsList.add(aList);
		       				}	
					}
				}
				prevVmsHash = (Hashtable) currVmsHash.clone();
			}
			// Clearing only when count has wrapped to 0 keeps the map for the polls in between and
			// forces a rebuild at the top of the next poll.
			if (count == 0) 
			{

				userList.clear();
				userHash.clear();
			}
			
			System.out.println("[RHEVVMStatusTest] [Jordan] totalVmsList => " + totalVmsList);
			System.out.println("[RHEVVMStatusTest] [Jordan] poweredOnVmsList => " + poweredOnVmsList);
			
			// Counts are taken from the list sizes after the diff, so added and removed are both
			// zero on the first successful poll.
			totalVmsCount = totalVmsList.size();
			totalUpVMs = poweredOnVmsList.size();
			totalDownVMs = poweredOffVmsList.size();
			totalSuspendedVMs = suspendedVmsList.size();
			totalVMsWithUnknownStateVMs = orphanedVmsList.size();
			totalUpButNotRespondingVMs = otherVmsList.size();
			totalTemplateVMs = templateVmsList.size();
			totalAddedVMs = addedVmsList.size();
			totalDeletedVMs = removedVmsList.size();
			totalGuestUsers = guestWithUsersVmsList.size();
			totalGuestNotAssignedVMs = guestWithOutUsersVmsList.size();
			
			// The eleven values follow the same order as in parsingJsonVMsValues and
			// setDefaultValues, so each slot lines up whichever path ran.
			measureList.clear();
			measureList.add(new Double(totalVmsCount));
			measureList.add(new Double(totalUpVMs));
			measureList.add(new Double(totalDownVMs));
			measureList.add(new Double(totalSuspendedVMs));
			measureList.add(new Double(totalVMsWithUnknownStateVMs));
			measureList.add(new Double(totalUpButNotRespondingVMs));
			measureList.add(new Double(totalTemplateVMs));
			measureList.add(new Double(totalAddedVMs));
			measureList.add(new Double(totalDeletedVMs));
			measureList.add(new Double(-5.0));
			measureList.add(new Double(-5.0));
			if (isDebugOn) {
		        	System.err.println("[ "+ entity +" ]  reportingName ["+ reportingName+"] [RHEVVMStatusTest] measureHashTable addNewMeasure with value -->" + measureList);
			}
			addNewMeasure(measureList);
		}
	} 
	catch (Exception exp) 
	{
		logToErrorFile("ERROR", "RHEVVMStatusTest", EgInstallInfo.getStackTraceAsString(exp));
		exp.printStackTrace();
	}
	}		
	
	/**
	 * Reports eleven zeros in the same slot order as a real poll. Every caller also clears
	 * prevVmsHash right after.
	 */
	private void setDefaultValues()
	{
		measureList.clear();
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		
		addNewMeasure(measureList);
	}	
	
	private double getDoubleValue(String doubleValue) 
	{

	double perValue = -5;
	try {
		Double.parseDouble(doubleValue.trim());
	} catch (Exception exp) {
		perValue = -5;
	}
	
	return perValue;
	}		

	/**
	 * Parses the JSON text passed in as hostName with getParsedJsonObject. For each element of its
	 * "vm" array it builds the same four-field row as the other path, files it in the shared
	 * lists, and runs the added/removed diff against prevVmsHash. It returns empty when the text
	 * does not parse or has no "vm" array or an empty one. On an exception it prints the stack and
	 * returns the list built so far.
	 */
	private ArrayList parsingJsonVMsValues(String hostName)
	{
		ArrayList measureList = new ArrayList();
		try
		{
			double totalVmsCount = 0;
			double totalUpVMs	= 0;		
		    double totalDownVMs	= 0;		
		    double totalSuspendedVMs = 0;		
		    double  totalUpButNotRespondingVMs = 0;		
		    double  totalVMsWithUnknownStateVMs = 0;	
			double  totalTemplateVMs = 0;
			double  totalAddedVMs = 0;		
			double   totalDeletedVMs = 0;	
			double totalGuestUsers = 0;		
			double totalGuestNotAssignedVMs = 0;	
			
			JsonObject jsonObject = getParsedJsonObject(hostName);
			if(jsonObject == null)	return measureList;
			
			if(!jsonObject.has("vm"))
			{
				return measureList;
			}
			
			JsonArray jArray = (JsonArray)jsonObject.get("vm");
			
			if(jArray == null || jArray.size() == 0)	return measureList;			
	        
	        int jsonArraySize = jArray.size();		        
			for (int i = 0; i < jsonArraySize; i++) 
			{
				String vm_name = "";
				String state = "";
				String osName = "";
				String ipAddress = "";
				String templateId = "";
				
				JsonObject jObject = (JsonObject)jArray.get(i);
				
				if(jObject.has("name"))
				{
					// Gson's toString on a string element keeps the surrounding quotes, so each
					// value read this way goes through replace with the quote character.
					vm_name = jObject.get("name").toString();
					vm_name = replace(vm_name ,"\"","");
				}
				
				if(jObject.has("status"))
				{
					state = jObject.get("status").toString();
					state = replace(state ,"\"","");
				}
				
				if(jObject.has("os") )
				{
					JsonObject oObject = (JsonObject)jObject.get("os");
					
					if(oObject.has("type"))
					{
						osName = oObject.get("type").toString();
						osName = replace(osName ,"\"","");
					}					
				}				
				
				// Only a link whose rel is "reporteddevices" is used: its href is fetched with
				// executeHighVersionCommands, and parsingJsonIPValues turns the reply into a
				// comma-joined address list. If several such links exist, the last one's result is
				// kept.
				if(jObject.has("link") )
				{
					JsonArray lArray = (JsonArray)jObject.get("link");
					if(lArray != null && lArray.size()>0)
					{	
						int lArraySize = lArray.size();
						for (int l = 0; l < lArraySize; l++) 
						{
							String rel = "";
							String reporteddevicesUrl = "";
							JsonObject lObject = (JsonObject)lArray.get(l);
							
							if(lObject.has("rel"))
							{
								rel = lObject.get("rel").toString();
								rel = replace(rel ,"\"","");
							}
							
							if(rel == null || rel.trim().length() == 0) continue;
							if(rel.equalsIgnoreCase("reporteddevices"))
							{
								if(lObject.has("href"))
								{
									reporteddevicesUrl = lObject.get("href").toString();
									reporteddevicesUrl = replace(reporteddevicesUrl ,"\"","");
								}								
								
								ipAddress = parsingJsonIPValues(executeHighVersionCommands(reporteddevicesUrl));
								
							}							
						}					
					}					
				}
				
				if(ipAddress == null || ipAddress.trim().length() == 0)
				{
					// fall back to the addresses reported on the VM's NICs
					if(jObject.has("nics"))
					{
						JsonObject nicsObject = (JsonObject)jObject.get("nics");						
						
						if(nicsObject.has("nic") )
						{
							JsonArray nicArray = (JsonArray)nicsObject.get("nic");
							if(nicArray != null && nicArray.size()>0)
							{	
								int nicArraySize = nicArray.size();
								for (int chip = 0; chip < nicArraySize; chip++) 
								{									
									JsonObject nicObject = (JsonObject)nicArray.get(chip);									
									
									if(nicObject.has("reported_devices"))
									{
										JsonObject nicReportedDevicesObject = (JsonObject)nicObject.get("reported_devices");
										if(nicReportedDevicesObject.has("reported_device"))
										{
											JsonArray nicReportedDeviceArray = (JsonArray)nicReportedDevicesObject.get("reported_device");									
											int nicReportedDeviceArraySize = nicReportedDeviceArray.size();
											for (int chipDevice = 0; chipDevice < nicReportedDeviceArraySize; chipDevice++) 
											{
												JsonObject nicReportedDeviceObject = (JsonObject)nicReportedDeviceArray.get(chipDevice);
												
												if(nicReportedDeviceObject.has("ips") )
												{
													JsonObject nicReportedDeviceObjectObject = (JsonObject)nicReportedDeviceObject.get("ips");
													if(nicReportedDeviceObjectObject.has("ip") )
													{
														JsonArray nicReportedDeviceObjectArray = (JsonArray)nicReportedDeviceObjectObject.get("ip");
														int nicReportedDeviceObjectArraySize = nicReportedDeviceObjectArray.size();
														for (int ip = 0; ip < nicReportedDeviceObjectArraySize; ip++) 
														{
															String address = "";
															String version = "";
															JsonObject nicReportedDeviceObjectArrayObject = (JsonObject)nicReportedDeviceObjectArray.get(ip);								
															
															if(nicReportedDeviceObjectArrayObject.has("address"))
															{
																address = nicReportedDeviceObjectArrayObject.get("address").toString();
																address = replace(address ,"\"","");
															}								
															
															if(nicReportedDeviceObjectArrayObject.has("version"))
															{
																version = nicReportedDeviceObjectArrayObject.get("version").toString();
																version = replace(version ,"\"","");
															}								
															
															// An ip entry without a version is skipped. A v4
															// entry replaces ipAddress and a v6 entry is
															// appended to it, so a later v4 address overrides
															// everything gathered before it.
															if(version == null || version.trim().length() == 0) continue;
															
															if(version.equalsIgnoreCase("v4"))
															{
																ipAddress = address;
															}
															else if(version.equalsIgnoreCase("v6"))
															{
																ipAddress = ipAddress + address;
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
				}
				
				if(jObject.has("template"))
				{
					JsonObject oObject = (JsonObject)jObject.get("template");
					
					if(oObject.has("id"))
					{
						templateId = oObject.get("id").toString();
						templateId = replace(templateId ,"\"","");
					}					
				}
				
				if (isDebugOn) {
					System.out.println("[ "+ entity +" ] reportingName ["+ reportingName+"]  vm_name " + vm_name + " state " + state + " osName " + osName + " ipAddress " + ipAddress + " templateId " + templateId);
				}
					
				if (osName == null || osName.trim().length() == 0) {
					osName = "N/A";
				}
				
				if (ipAddress == null || ipAddress.trim().length() == 0 || ipAddress.equals("-")) {
					ipAddress = "N/A";
				}					
				
				if ( state == null || state.length() == 0) 
				{
					state = "N/A";
				}
				
				ArrayList aList = new ArrayList();				
				
				aList.add(vm_name);
				aList.add(state);
				aList.add(osName);
				aList.add(ipAddress);
				if (isDebugOn) {
				        System.out.println("[ "+ entity +" ]  reportingName ["+ reportingName+"] aList ->" + aList);
				}
				
				totalVmsList.add(aList);
								

				currVmsHash.put(vm_name, aList);

				// Rows here are not checked against permissions, so only "unassigned" VMs reach
				// guestWithOutUsersVmsList in this path.
				if (state.equalsIgnoreCase("up")) 
				{

					poweredOnVmsList.add(aList);
				} 
				else if (state.equalsIgnoreCase("down")) 
				{

					poweredOffVmsList.add(aList);
				} 
				else if (state.equalsIgnoreCase("suspended")) 
				{

					suspendedVmsList.add(aList);
				} 
				else if (state.equalsIgnoreCase("unknown")) 
				{

					orphanedVmsList.add(aList);

				}
				else if (state.equalsIgnoreCase("not_responding")
						|| state.equalsIgnoreCase("image_illegal")) {

					otherVmsList.add(aList);
				} 
				else if (state.equalsIgnoreCase("unassigned")) {

					guestWithOutUsersVmsList.add(aList);

				}

				// an all-zero template id means the VM was not created from a template
				if (templateId != null
						&& !templateId
								.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) 
				{

					templateVmsList.add(aList);
				}
			}
			
			// computeMeasures returns right after this path, so this is the only place prevVmsHash
			// advances on a JSON poll.
			if ( isFirstTime )
			{
				isFirstTime = false;
				prevVmsHash = (Hashtable) currVmsHash.clone();
			} 
			else
			{
				String key = "";
				ArrayList aList = new ArrayList();
	   			Enumeration en = currVmsHash.keys();
	   			while ( en.hasMoreElements() )
	   			{
	   				key = (String) en.nextElement();
					if ( !prevVmsHash.containsKey(key)) 
					{
		       				aList = (ArrayList) currVmsHash.get(key);
		       				if ( aList != null)
		       				{
	       					addedVmsList.add(aList);
		       				}	
					}
				}
	   			
	   			en = prevVmsHash.keys();
	   			while ( en.hasMoreElements() )
	   			{
	   				key = (String) en.nextElement();
					if ( !currVmsHash.containsKey(key)) 
					{
		       				aList = (ArrayList) prevVmsHash.get(key);
		       				if ( aList != null)
		       				{
	       					removedVmsList.add(aList);
		       				}	
					}
				}
				prevVmsHash = (Hashtable) currVmsHash.clone();
			}			
			
			totalVmsCount = totalVmsList.size();
			totalUpVMs = poweredOnVmsList.size();
			totalDownVMs = poweredOffVmsList.size();
			totalSuspendedVMs = suspendedVmsList.size();
			totalVMsWithUnknownStateVMs = orphanedVmsList.size();
			totalUpButNotRespondingVMs = otherVmsList.size();
			totalTemplateVMs = templateVmsList.size();
			totalAddedVMs = addedVmsList.size();
			totalDeletedVMs = removedVmsList.size();
			totalGuestUsers = guestWithUsersVmsList.size();
			totalGuestNotAssignedVMs = guestWithOutUsersVmsList.size();
			
			measureList.add(new Double(totalVmsCount));
			measureList.add(new Double(totalUpVMs));
			measureList.add(new Double(totalDownVMs));
			measureList.add(new Double(totalSuspendedVMs));
			measureList.add(new Double(totalVMsWithUnknownStateVMs));
			measureList.add(new Double(totalUpButNotRespondingVMs));
			measureList.add(new Double(totalTemplateVMs));
			measureList.add(new Double(totalAddedVMs));
			measureList.add(new Double(totalDeletedVMs));
			measureList.add(new Double(-5.0));
			measureList.add(new Double(-5.0));
			
		} 
		catch (Exception exp) 
		{
			exp.printStackTrace();
		}
		return measureList;
		
	}
	
	/**
	 * Reads the "reported_device" array from the JSON reply and comma-joins, in order, the address
	 * of every ip entry that has a version; two such entries with addresses A and B give "A,B". It
	 * returns an empty string for null, blank or unparsable input, and on an exception returns the
	 * addresses joined so far.
	 */
	private String parsingJsonIPValues(String jsonOut)
	{
		String ip_Details = "";
		try
		{
			if(jsonOut == null || jsonOut.trim().length() == 0) return ip_Details;
			
			JsonObject jsonObject = getParsedJsonObject(jsonOut);
			if(jsonObject == null)	return ip_Details;
			
			if(jsonObject.has("reported_device"))
			{
				JsonArray jArray = (JsonArray)jsonObject.get("reported_device");
				
				if(jArray == null || jArray.size() == 0)	return ip_Details;
				int jsonArraySize = jArray.size();
				for (int i = 0; i < jsonArraySize; i++) 
				{				
					
					JsonObject jObject = (JsonObject)jArray.get(i);
					
					if(jObject.has("ips") )
					{
						JsonObject ipsObject = (JsonObject)jObject.get("ips");
						
						if(ipsObject.has("ip"))
						{
							JsonArray ipArray = (JsonArray)ipsObject.get("ip");
							if(ipArray == null || ipArray.size() == 0) continue;
							
							int ipArraySize = ipArray.size();
							for (int l = 0; l < ipArraySize; l++) 
							{
								String version = "";
								String address = "";
								JsonObject ipObject = (JsonObject)ipArray.get(l);
								
								if(ipObject.has("version"))
								{
									version = ipObject.get("version").toString();
									version = replace(version ,"\"","");
								}
								
								// An entry with a version but no address still adds an empty
								// string between commas.
								if(version == null || version.trim().length() == 0) continue;
								if(ipObject.has("address"))
								{
									address = ipObject.get("address").toString();
									address = replace(address ,"\"","");
								}
								
								if(ip_Details != null && ip_Details.trim().length() > 0)
								{
									ip_Details = ip_Details+","+address;
								}
								else
								{
									ip_Details = address;
								}
								
							}					
						}					
						
					}				
					
				}
			}	
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (isDebugOn) {
			System.out.println("[RHELHypGuestInfo] ["+reportingName+"] ip_Details ==>" + ip_Details);
		}
		
		return ip_Details;
	}	
}
