package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Displays the number of current sessions, the number of new sessions, the % of new sessions among the total number of sessions
 * and the number of sessions that logged out.
 * It fetches the logged in users of every VM and compares them with the users of the previous run.
 */

class OraVBoxLoginTest extends OraVdiVMBoxTestBase {

	/**
	 * Maps each VM name to its user list as seen in the previous run; replaced by the current
	 * mapping at the end of every computeMeasures call.
	 */
	private Hashtable prevSessions = null;
	/**
	 * Keyed by "vmName#userName" and holding the login time in milliseconds; an entry stays until
	 * the session is seen as logged out, so its size gives the total session count.
	 */
	private Hashtable prevSessionStartTime = null;
	/**
	 * The next three lists run in parallel, one entry per logged out session, and are read by
	 * OraVBoxLoginTest_DD, which skips output unless all three have equal size.
	 */
	public ArrayList user = null;
	public ArrayList starttime = null;
	public ArrayList timeduration = null;
	/**
	 * While true, the run records a baseline and reports -5 for every measure, since no previous
	 * run exists to compare with.
	 */
	boolean firstTime = true;

	/**
	 * constructor. calls the super class's constructor and applies the excluded VMs and IPs.
	 * @param args command line arguments
	 */
	public OraVBoxLoginTest(String args[]) {
		super(args);
		String excludedVmsCSVStr = getValueForParam("exclude_vms");
		if(excludedVmsCSVStr!=null && excludedVmsCSVStr.length()>0 && !excludedVmsCSVStr.equalsIgnoreCase("none")){
			ArrayList excludedVms = new ArrayList();
			StringTokenizer strTk = new StringTokenizer(excludedVmsCSVStr,",");
			if(strTk.countTokens()>0){
			 while(strTk.hasMoreTokens()){
				String nextToken = strTk.nextToken();
				// Tokens are lowercased and trimmed, so the exclusion list is matched without
				// regard to case; empty and "none" tokens are dropped.
				if(nextToken != null && nextToken.length() > 0 && !nextToken.equalsIgnoreCase("none"))excludedVms.add(nextToken.toLowerCase().trim());
			 }
			}
			esx.setExcludeVms(excludedVms);
		}
		
		 String excludedIPCSVStr = getValueForParam("Exclude_IP");
		 if(excludedIPCSVStr!=null && excludedIPCSVStr.length()>0 && !excludedIPCSVStr.equalsIgnoreCase("none"))esx.setExcludeIps(excludedIPCSVStr);
		 else esx.setExcludeIps(null);
		
		// Four measures, in this order: total, new, new percent and logged out sessions.
		setMeasureCount(4);

		esx.fromInsideView = true;
	}


    public static void main(String[]args) {
    
    	OraVBoxLoginTest ob = new OraVBoxLoginTest(args);
    	
        
        try{
        	Hashtable ht = new Hashtable();
        	
        	// Three runs ten seconds apart, so the second and third runs have a previous run to
        	// compare against.
        	for(int i=0;i<3;i++){
        		
        		ob.computeMeasures(ht);
    			Thread.sleep(10 * 1000);
    			
    		}
        }catch(Exception ex){
        }
    }

	/**
	 * just allocates new array list to all the global arraylists.
	 */
	@Override
	public void freeTest() {
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
	}

	/**
	 * converts the date to a string in MM/dd/yyyy HH:mm a format and returns it back to the caller
	 * @param dte date object
	 * @return String in MM/dd/yyyy HH:mm a format, or "-" on failure
	 */
	private String convertInstallDate(Date dte) {

		String fmtdate = "-";

		try {
			SimpleDateFormat fmt;
			Locale curLoc = Locale.US;
			fmt = new SimpleDateFormat("MM/dd/yyyy", curLoc);

			StringBuffer buf = new StringBuffer("");

			buf.append(fmt.format(dte));
			// The second pattern pairs 24-hour HH with an am/pm marker, so 14:05 prints as "14:05
			// PM".
			fmt.applyPattern("HH:mm a");

			String strTime = fmt.format(dte);
			buf.append(" ").append(strTime);

			fmtdate = buf.toString();
		} catch (Exception e) {
			System.out.println(e);
			fmtdate = "-";
		}
		return fmtdate;
	}

	/**
	 * called by the agent framework. obtains all the vms in the box and the logged in user names of every vm,
	 * then compares them with the data of the previous run to compute the total, new and logged out sessions.
	 * @param params hashtable - passed by the agent framework
	 */
	@Override
	public void computeMeasures(Hashtable params) {
		/*totalSessions will be final sessions on this run*/
		double totalSessions = -5;
		// -5 marks a measure that no branch below computed for this run.
		double newSessions = -5;
		double newPer = -5;
		double loggedOutSessions = -5;
		
		this.user = new ArrayList();
		this.timeduration = new ArrayList();
		this.starttime = new ArrayList();

		Long currentDate = new Long(System.currentTimeMillis());
		long currTs = currentDate.longValue();

		ArrayList containers = null;
		EsxHelper esxH = EsxHelper.getEsxHelper();
		containers = esxH.getAllVmGuests(esx);
		// With no guest list, the run ends before prevSessions is touched, so the next run
		// compares against the last successful one.
		if (containers == null) {
			return;
		}

		esxH.getLoggedOnUsers(containers, reportingName);

		/*Collected user information put in the map to differentiate and compare with the previous iteration*/
		Hashtable vmToUserNamesMapping = new Hashtable();
		// Only VMs with a non-empty user list are stored, so a VM absent from this map had no
		// logged on users.
		if (containers != null && containers.size() > 0) {
			for (int i = 0; i < containers.size(); i++) {
				VmGuest eachVm = (VmGuest) containers.get(i);
				if (eachVm != null) {
					String vmName = eachVm.getVmName();
					ArrayList uInfos = eachVm.getUserInformations();
					if (uInfos != null && uInfos.size() != 0) {
						vmToUserNamesMapping.put(vmName, uInfos);
					}
				}
			}
		}

		//remove the vms whose user list is empty or starts with "No one is"
		if( vmToUserNamesMapping!= null && vmToUserNamesMapping.size() > 0){
			ArrayList uNames = null;
				Enumeration vmNamesEnumeration = null;
				String vmName;
				vmNamesEnumeration = vmToUserNamesMapping.keys();
				while(vmNamesEnumeration.hasMoreElements()){
					vmName = (String) vmNamesEnumeration.nextElement();
					uNames = (ArrayList) vmToUserNamesMapping.get(vmName);
					// The check for a size of zero is reached only when the list is non-empty,
					// because uNames.size() on a null list would throw; the entries stored above
					// are never null or empty.
					if(uNames!=null && uNames.size()>0 && uNames.get(0).equals("No one is")){
						// Removing through the map while enumerating its keys relies on Hashtable
						// key enumerations, which do not fail fast.
						vmToUserNamesMapping.remove(vmName);
					}else if(uNames.size()==0){
						vmToUserNamesMapping.remove(vmName);
					}
					
					
				}
		}
		
		
		//******************************Sessions logged out*************************************
		

		if (prevSessions != null && prevSessions.size() > 0 && vmToUserNamesMapping != null && vmToUserNamesMapping.size() > 0) {
			
			String vmName;
			String userName;
			String keyVM;
			
			// find the sessions of the previous run that are logged out now and calculate their duration
			loggedOutSessions = 0;
			
				Enumeration vmNamesEnu = prevSessions.keys();
				vmName = "";userName = "";keyVM ="";
				while(vmNamesEnu.hasMoreElements()){
					vmName = (String) vmNamesEnu.nextElement();
					ArrayList previousUserNames = (ArrayList) prevSessions.get(vmName);
					ArrayList currentUserNames = (ArrayList) vmToUserNamesMapping.get(vmName);
					
					// A VM present before and missing now means every previous user on it logged
					// out.
					if (!vmToUserNamesMapping.containsKey(vmName)) {
						// the vm has no users now, so all its previous users logged out
						if (previousUserNames != null && previousUserNames.size() > 0) {
							for (int i = 0; i < previousUserNames.size(); i++) {
								userName = (String) previousUserNames.get(i);
								
								keyVM =  vmName + "#" + userName;
								
								if (prevSessionStartTime != null) {
									Long uLoginTime = (Long) prevSessionStartTime.get(keyVM);
									if (uLoginTime != null) {
										long startTS = uLoginTime.longValue();
										// Duration in minutes from the recorded login time, e.g.
										// 90000 ms gives 1.5; a negative value is skipped and its
										// start time is kept.
										double minutes = ((double) (currTs - startTS) / (60000.0));
										if (minutes < 0)	continue;//dont include
										
										loggedOutSessions++;
										user.add(keyVM); // used to find the key
										timeduration.add(new Double(minutes));
										String splitted = convertInstallDate(new Date(startTS));
										starttime.add(splitted);
									}
								}
							}
						}
						// The rest of the loop only handles VMs present in both runs.
						continue;
					} else {
						
							
						if (currentUserNames != null && previousUserNames != null && currentUserNames.size() > 0 && previousUserNames.size() > 0) {
							for (int i = 0; i < previousUserNames.size(); i++) {
								userName = (String) previousUserNames.get(i);
								
								keyVM =  vmName + "#" + userName;
								// A user listed before but not now on the same VM has logged out.
								if (!currentUserNames.contains(userName)) {
									
									if (prevSessionStartTime != null) {
										Long uLoginTime = (Long) prevSessionStartTime.get(keyVM);
										if (uLoginTime != null) {
											long startTS = uLoginTime.longValue();
											double minutes = ((double) (currTs - startTS) / (60000.0));									
											if (minutes < 0)	continue;//dont include
											
											loggedOutSessions++;
											user.add(keyVM); // used to find the key
											timeduration.add(new Double(minutes));
											String splitted = convertInstallDate(new Date(startTS));
											starttime.add(splitted);				
							
										}
									}
									
								} 
								
							}
						}
					}
					
				}
				
				// Removing the logged out keys afterwards keeps them from being counted in
				// totalSessions.
				for(int i=0;i<user.size();i++){
					String key = (String) user.get(i);
					prevSessionStartTime.remove(key);
				}
			
		}
		
		
		
		//***************************newer login logic*****************************************************
		
		
		
		if ( vmToUserNamesMapping != null && vmToUserNamesMapping.size() > 0 && prevSessions != null && prevSessions.size() > 0) {
			 totalSessions = 0;
			 newSessions = 0;
			 newPer = 0;
			 
			 Enumeration userEnu = null;
			 String currKey;
			 String userName;
			 String keyVM;
				userEnu = vmToUserNamesMapping.keys();
				
				/*for every vm in the current user hash table do below*/
				while(userEnu.hasMoreElements()){
					
					currKey = (String) userEnu.nextElement();
					ArrayList currentUserNames = (ArrayList) vmToUserNamesMapping.get(currKey);
					ArrayList previousUserNames = (ArrayList) prevSessions.get(currKey);
					
					if (!prevSessions.containsKey(currKey)) {
						// the vm had no users in the previous run, so all its current users are new
						if( currentUserNames != null && currentUserNames.size() > 0){
							for (int i = 0; i < currentUserNames.size(); i++) {
								userName = (String) currentUserNames.get(i);
								
								keyVM =  currKey + "#" + userName;
								
								if (prevSessionStartTime != null) {
									Long uLoginTime = (Long) prevSessionStartTime.get(keyVM);
									// A key that already has a start time is not counted again, so
									// a user is counted as new only once.
									if (uLoginTime == null) {
										newSessions++;
										// Every new session shares the timestamp of this run, so
										// durations are measured from the run in which the login
										// was first seen.
										prevSessionStartTime.put(keyVM, currentDate);
									}
								}
							}
						}
						
						
						continue;
					
					} else {
						
						if (currentUserNames != null && previousUserNames != null && currentUserNames.size() > 0 && previousUserNames.size() > 0) {
							for(int i=0;i<currentUserNames.size();i++){
								userName = (String) currentUserNames.get(i);
								keyVM = currKey + "#" + userName;
								if(!previousUserNames.contains(userName)){
								if (prevSessionStartTime != null) {
									Long uLoginTime = (Long) prevSessionStartTime.get(keyVM);
									if (uLoginTime == null) {
										newSessions++;
										prevSessionStartTime.put(keyVM, currentDate);
									}
								}

								}
							}
						}
													
						
					}
				}
				
				
				if(prevSessionStartTime != null){
					// The total is every tracked session, new ones included, since logged out keys
					// were removed above.
					totalSessions = prevSessionStartTime.size();
				}
				
				if(totalSessions > 0){
					// E.g. 3 new out of 12 total gives 25.0.
					newPer = (newSessions*100)/totalSessions;
					
				}
				
		}
		
		
		// no sessions in the previous run, but sessions now
		
		if(!firstTime && (prevSessions == null || prevSessions.size() == 0) && vmToUserNamesMapping != null && vmToUserNamesMapping.size() >0)
		{
			totalSessions = newSessions = loggedOutSessions = newPer =0;
			Enumeration userEnu = null;
			 String currKey;
			 String userName;
			 String keyVM;
			userEnu = vmToUserNamesMapping.keys();
			
			while(userEnu.hasMoreElements()){
				
				currKey = (String) userEnu.nextElement();
				ArrayList currentUserNames2 = (ArrayList) vmToUserNamesMapping.get(currKey);
				String keyWOU =  currKey + "#";
				
				if( currentUserNames2 != null && currentUserNames2.size() > 0){
					
					for (int i = 0; i < currentUserNames2.size(); i++) {
						
						userName = (String) currentUserNames2.get(i);						
						keyVM =  keyWOU + userName;
						
						if (prevSessionStartTime != null) {
							Long uLoginTime = (Long) prevSessionStartTime.get(keyVM);
							if (uLoginTime == null) {
								newSessions++;
								prevSessionStartTime.put(keyVM, currentDate);
							}
						}
						

					}
				}
			}
			
			
			if(prevSessionStartTime != null){
				totalSessions = prevSessionStartTime.size();
			}
			
			if(totalSessions > 0){
				newPer = (newSessions*100)/totalSessions;
				
			}
		}

		// sessions in the previous run, but none now: all of them logged out
		if(!firstTime && (vmToUserNamesMapping == null || vmToUserNamesMapping.size() == 0) && prevSessions != null && prevSessions.size() >0){
			
			totalSessions = loggedOutSessions = newSessions = newPer = 0;
			
			String currKey;
			String userName;
			String keyVM;
			Enumeration vmNamesEnu = null;
			
			vmNamesEnu = prevSessions.keys();
			while(vmNamesEnu.hasMoreElements()){
				
				currKey = (String) vmNamesEnu.nextElement();
				ArrayList previousUserNames = (ArrayList) prevSessions.get(currKey);
				String key =  currKey + "#";
				// previousUserNames is never null here, because only non-empty lists are stored in
				// the mapping that becomes prevSessions.
				for (int i = 0; i < previousUserNames.size(); i++) {
					
					userName = (String) previousUserNames.get(i);
					
					keyVM =  key + userName;
					
					if (prevSessionStartTime != null) {
						Long uLoginTime = (Long) prevSessionStartTime.get(keyVM);
						if (uLoginTime != null) {
							long startTS = uLoginTime.longValue();
							double minutes = ((double) (currTs - startTS) / (60000.0));			
							if (minutes < 0)	continue;//dont include
							
							loggedOutSessions++;
							user.add(keyVM); // used to find the key
							timeduration.add(new Double(minutes));
							String splitted = convertInstallDate(new Date(startTS));
							starttime.add(splitted);				
			
						}
					}
					
				}

			}
			
			for(int i=0;i<user.size();i++){
				String key2 = (String) user.get(i);
				prevSessionStartTime.remove(key2);
			}
			if(prevSessionStartTime != null){
				totalSessions = prevSessionStartTime.size();
			}
		}
		
		// no sessions in the previous run and none now
		
		if(!firstTime && (vmToUserNamesMapping == null || vmToUserNamesMapping.size() == 0) &&( prevSessions == null || prevSessions.size() ==0)){
			
			totalSessions = newSessions = newPer = loggedOutSessions = 0;
		
		
		}
		/**
		 * 
		 * On the first run only the login times of the current sessions are recorded
		 */
		if(firstTime){
			
			this.prevSessions = new Hashtable();
			
			firstTime = false;
			
			newSessions = newPer = loggedOutSessions = totalSessions = -5;
			
			
			prevSessionStartTime = new Hashtable();
			this.user = new ArrayList();
			this.timeduration = new ArrayList();
			this.starttime = new ArrayList();
			if (vmToUserNamesMapping != null && vmToUserNamesMapping.size() > 0) {
				String vmName = "";
				String userName = "";
				Enumeration vmNamesEnu = vmToUserNamesMapping.keys();
				while(vmNamesEnu.hasMoreElements()){
					vmName = (String) vmNamesEnu.nextElement();
					ArrayList uNames = (ArrayList) vmToUserNamesMapping.get(vmName);
					
					if(uNames!=null && uNames.size()>0){
						for(int l =0 ;l < uNames.size(); l++){
							userName = (String) uNames.get(l);
							String keyStr = vmName + "#" +userName;
							prevSessionStartTime.put(keyStr, currentDate);
						}
					}
				}
			}
			
		}
		
		ArrayList finalMtrs = new ArrayList();
		
		
		finalMtrs.add( new Double(totalSessions));
		finalMtrs.add( new Double(newSessions));
		finalMtrs.add( new Double(newPer));
		finalMtrs.add( new Double(loggedOutSessions));
		
		addNewMeasure(finalMtrs);
		// The current mapping becomes the baseline for the next run, even when it is empty.
		this.prevSessions = vmToUserNamesMapping;

    }
	
}
