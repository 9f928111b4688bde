/*
 * Reports four counts per measurement: VMs seen in the last hour, guests currently reporting,
 * users who are logged on, and guests with no logged-on user. The constructor reads test
 * parameters into an ESX3iInfo and two flags. computeMeasures then gathers guests and logged-on
 * users from EsxHelper and the last-hour table from CloudVmHelper. It adjusts the counts by those
 * flags and adds one row. freeTest resets the three public tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class CloudVmStatusTest extends GenericTest {

	public ESX3iInfo esxi = null;
	private boolean isInsideViewAgent = false;
	private boolean isReportByUser = true;
	private boolean isReportByPoweredOnOS = true;
	public CloudVmStatusTest(String[] argv) {
		super(argv);
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		setMeasureCount( measureCount );
		esxi = new ESX3iInfo(reportingName);
		esxi.fromInsideView = true;
		// 'exe', and a missing parameter, select the exe inside view. 'wmi' and 'tcp' also mark
		// the inside view as agent based. Any other value leaves the inside view unset here.
		String viewMethod = getValueForParam("Inside_view_using");
		if( viewMethod == null ) 
			esxi.setInsideView("exe");
		else if( viewMethod.equalsIgnoreCase("exe") )
			esxi.setInsideView("exe");
		else if( viewMethod.equalsIgnoreCase("wmi") ){
			esxi.setInsideView("wmi");
			isInsideViewAgent = true;
		}else if( viewMethod.equalsIgnoreCase("tcp") ){
			esxi.setInsideView("tcp");
			isInsideViewAgent = true;
		}
		String rBu = getValueForParam("Report_By_User");
		// Report_By_User is on only for 'yes' or 'true' in any case, and only then is the
		// ESX3iInfo told to report by user.
		if( rBu != null && rBu.length() != 0 && (rBu.equalsIgnoreCase("yes") || rBu.equalsIgnoreCase("true"))) {
			boolean reportByUser = true;
			if( rBu.equalsIgnoreCase("true") || rBu.equalsIgnoreCase("yes") ) {
				reportByUser = true;
			}
			esxi.reportByUser(reportByUser);
			isReportByUser = true;
		}else{
			isReportByUser = false;
		}
		
		String pOs = getValueForParam("Report_Powered_Os");
		// Report_Powered_Os follows the same rule; any other value, or no value, turns it off.
		if( pOs != null && (pOs.equalsIgnoreCase("yes") || pOs.equalsIgnoreCase("true"))) {
			isReportByPoweredOnOS = true;
		}else {
			isReportByPoweredOnOS = false;
		}
		
		String iscloudOS = getValueForParam("isCloudVms");
		// isCloudVms set to 'true' or 'yes' marks the ESX3iInfo as a cloud VM source and as ESX3i.
		if( iscloudOS != null && (iscloudOS.equalsIgnoreCase("true") || iscloudOS.equalsIgnoreCase("yes"))) {
			esxi.isCloudVM = true;
			esxi.setESX3i(true);
		}
		fixedTestPeriod = true;
	}
	
	public Hashtable total_vm = new Hashtable() ;
	public Hashtable curr_reporting_vm = new Hashtable() ;
	public Hashtable userLoginGuestOsDt = new Hashtable() ;

	public void freeTest() {
		total_vm = new Hashtable() ;
		curr_reporting_vm = new Hashtable() ;
		userLoginGuestOsDt = new Hashtable() ;
	   
	}
	
	/**
	 * Removes each named VM from total_vm; names not present are ignored.
	 */
	private void removeTotalVMs(ArrayList vmList){
		if( vmList != null && vmList.size() > 0 ) {
			for(int i = 0 ; i<vmList.size(); i++ ) {
				String vmName = (String)vmList.get(i) ;
				if( total_vm.containsKey( vmName ) ) {
					total_vm.remove( vmName ) ;
				}
			}
		}
	}
	

	public void computeMeasures(Hashtable result) {
		double totalVmCount_d = 0d;
		double reportingVmCount_d = 0d;
		double loggedUserVmCount_d = 0d;
		double loggedOffUserVmCount_d = 0 ;
		
		total_vm = new Hashtable() ;
		curr_reporting_vm = new Hashtable() ;
		ArrayList vms = new ArrayList();
		ArrayList loggedUserVms = new ArrayList();
		ArrayList loggedOffUserVms = new ArrayList();	
		EsxHelper esxHelper = EsxHelper.getEsxHelper();
		// Each guest adds its name to vms and an [ip, os] list to curr_reporting_vm, with missing
		// values stored as 'N/A'. The OS comes from the guest OS info when present, otherwise from
		// the guest's own OS field.
		ArrayList vmGuests = esxHelper.getAllVmGuests(esxi);
		if(vmGuests != null && vmGuests.size() > 0 ) {
			reportingVmCount_d = vmGuests.size();
			for(int m =0 ; m <vmGuests.size(); m++ ) {
				VmGuest  vmGuest = (VmGuest)vmGuests.get( m );
				String vm_name = vmGuest.getVmName();
				String ip_address = vmGuest.getIpAddresses();
				
				VmGuestOsInfo guestOsInfo = vmGuest.getOsInfo();
				String os = "";
				vms.add( vm_name ) ; /* all vms with related vm configuration os name*/
				if( guestOsInfo == null ) {
					 os = (String) vmGuest.getOs();
					 if( os == null ) os = "";
				} else {
					 os = guestOsInfo.getOsName();
				}
					
				if( os == null || os.length() <= 0 ) os = "N/A" ;
				if( ip_address == null || ip_address.length() <=0 ) ip_address = "N/A" ;
				ArrayList valueL = new ArrayList();
				valueL.add(ip_address);
				valueL.add(os);
				curr_reporting_vm.put(vm_name,valueL) ; /* all vms with related os name */
			}	
		}
		
		CloudVmHelper cloudVmHelper = new CloudVmHelper(reportingName);
		// total_vm is replaced by the helper's last-hour table, and its size becomes the first
		// measure.
		total_vm = cloudVmHelper.getLastOneHourVMsDetails();
		if(total_vm != null) totalVmCount_d = total_vm.size();
		
		Hashtable loggedOnUsers = esxHelper.getLoggedOnUsers(vmGuests,reportingName );
		if(loggedOnUsers != null && loggedOnUsers.size() > 0) {
			userLoginGuestOsDt = new Hashtable();
			for(Enumeration en = loggedOnUsers.keys(); en.hasMoreElements();) {
				String userName = (String) en.nextElement();
				if(userName != null && userName.length() != 0) {
					ArrayList str = (ArrayList) loggedOnUsers.get(userName);
					// A user counts as logged on unless the first entry is the marker 'No one is'.
					if(str != null && str.size() > 0 && !str.get(0).equals("No one is")) {
						loggedUserVmCount_d = loggedUserVmCount_d+1;
						loggedUserVms.add( userName ) ;
						
						for(int p=0;p<str.size();p++) {
							String vmName = (String)str.get(p);
							String exitVmName = null;
							// Looks for an existing entry for the user ignoring case, so 'Admin'
							// and 'admin' share one entry.
							for(Enumeration dtEnum = userLoginGuestOsDt.keys();dtEnum.hasMoreElements();) {
								String userDtName = (String)dtEnum.nextElement();
								if( userDtName.equalsIgnoreCase(userName)){
									exitVmName = userDtName;
									break;
								}
							}
							if( exitVmName == null ){
								ArrayList osList = new ArrayList();
								osList.add(vmName);
								if( curr_reporting_vm != null && curr_reporting_vm.size() > 0 ){
									Enumeration reEnum =  curr_reporting_vm.keys();
									String currVmName = null;
									while( reEnum.hasMoreElements() ) {
										currVmName = (String)reEnum.nextElement();
										// Matches a reporting VM whose name equals the user name,
										// ignoring case. With no match the list holds only the VM
										// name.
										if( currVmName.equalsIgnoreCase(userName) ) {
											ArrayList currOsList  = (ArrayList)curr_reporting_vm.get( currVmName );
											if( currOsList != null && currOsList.size() > 0){
												osList.add(currOsList.get(0)); // current IpAddress
												osList.add(currOsList.get(1)); // current OS
											}
											else {
												osList.add("N/A");osList.add("N/A");
											}
											break; 
										}
									}
								}
								else {
									osList.add("N/A");osList.add("N/A");
								}
								
								userLoginGuestOsDt.put(userName,osList);
							}else {
								ArrayList osList = (ArrayList)userLoginGuestOsDt.get(exitVmName);
								String newStr = "";
								if( osList != null && osList.size() >= 1 ) {
									String vmsList = (String)osList.get(0);
									// Further VMs for the same user are appended comma-separated:
									// 'vm1' followed by 'vm2' gives 'vm1, vm2'. A name equal to
									// the whole current string is not added again.
									if( vmsList.length() > 0 && !vmsList.equals(vmName))
										vmsList = vmsList+", "+vmName;
									osList.set(0,vmsList);
								}
								userLoginGuestOsDt.put(exitVmName,osList);
							}
						}// vmNames of user who logged on it
					}
				}
			}
		}
	
		double totalVm_dCount = totalVmCount_d;
		double reportingVm_dCount = reportingVmCount_d;
		// The logged-off count is reporting guests minus logged-on users, so 10 guests and 3 users
		// give 7. It stays 0 if users outnumber guests.
		if( reportingVmCount_d >= loggedUserVmCount_d  && reportingVmCount_d >= 0 && loggedUserVmCount_d >=0  ) {
			loggedOffUserVmCount_d = reportingVmCount_d - loggedUserVmCount_d;
		}
		// Collects the guest names that are not also logged-on user names.
		for(int i =0 ; i<vms.size(); i++) {
			String vmName = (String)vms.get(i); 
			if( loggedUserVms.contains(vmName)) continue;
            loggedOffUserVms.add(vmName);  			
		}
		
		// With both flags on, the counts pass through. With only user reporting on, logged-off
		// guests are subtracted from the total and reporting counts and removed from total_vm,
		// each subtraction only when it would not go negative. With user reporting off, the raw
		// counts are kept.
		if(  isReportByPoweredOnOS && isReportByUser) {
			totalVm_dCount    = totalVmCount_d;
			reportingVm_dCount = reportingVmCount_d;
		}else if( !isReportByPoweredOnOS  && isReportByUser ) {
			if( totalVm_dCount >= loggedOffUserVmCount_d ) {
				totalVm_dCount = totalVm_dCount - loggedOffUserVmCount_d;
				System.out.println(new Date()+" : "+reportingName+" : [CloudVmStatusTest] removing  noUserLoggedOnVmsList=>"+loggedOffUserVms+" from total_vm=>"+total_vm);
				removeTotalVMs( loggedOffUserVms ) ;
			}
			if( reportingVm_dCount >= loggedOffUserVmCount_d  ){				
				reportingVm_dCount = reportingVm_dCount- loggedOffUserVmCount_d ;				
			}
		}
		
		double loggedOff_dCount = loggedOffUserVmCount_d;
		// The logged-off measure is reported only when powered-on OS reporting is on, and as 0
		// otherwise.
		if( isReportByPoweredOnOS ) {
			loggedOff_dCount = loggedOffUserVmCount_d;
		} else {
			loggedOff_dCount = 0d;
		}
		
		
		double totalVm_d    =  totalVm_dCount;
		double reportingVm_d  = reportingVm_dCount;	
		double loggedOffUser_d = loggedOff_dCount;
		double loggedInVm_d = loggedUserVmCount_d;
		// The row order is total, reporting, logged-on, logged-off.
		ArrayList newRow = new  ArrayList();				
		newRow.add(new Double(totalVm_d)) ;
		newRow.add( new Double(reportingVm_d) );
		newRow.add( new Double(loggedInVm_d) );
		newRow.add( new Double(loggedOffUser_d) );
		addNewMeasure (newRow);		
	}
	
	 public static void main (String[] arg) {
	}
}
