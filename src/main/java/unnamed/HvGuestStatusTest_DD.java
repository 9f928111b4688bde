/*
 * Turns the guest VM tables held by an HvGuestStatusTest check object into detail rows and uploads
 * them. Each public method reads one Hashtable keyed by VM host id, passes values through
 * EgTest.getValidValue and appends one fieldSep-joined row per entry with addLine. It then calls
 * uploadResults and stores the outcome in uploadStatus. Rows must be added before the upload call
 * within the same method. Any exception while building rows is swallowed, so the upload still runs
 * with whatever rows were already added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HvGuestStatusTest_DD extends EgTest_DD {
	/**
	 * Overwritten by every method's upload call, so it reflects only the most recent upload.
	 */
	boolean uploadStatus = false;

	public HvGuestStatusTest_DD(String name){
		super(name);
	}

	/**Upload data for Registered Guest Details
	 */  
	public void Registered_guests_dd(String key, String url, 
			String timeout, String geoFlag, String un, String pwd, String polName, String clsName, String ssl, String cLimit, EgTest checkObj){ 
		Object obj = null;
		try{
			// If checkObj is not an HvGuestStatusTest this cast throws, the empty catch absorbs
			// it, and the upload below runs with no rows from this table.
			Hashtable hddrDet = ((HvGuestStatusTest)checkObj).registeredGuestOsDt;
			if(hddrDet != null && hddrDet.size() > 0){
				Enumeration e =  hddrDet.keys();
				String vmName = null;
				String guestOS = null;
				String vHostId = null;
				// Hashtable key order is unspecified, so row order in the upload does not follow
				// insertion order.
				while(e.hasMoreElements()){
					vHostId = (String)e.nextElement();
					ArrayList vmDet = (ArrayList)hddrDet.get(vHostId);
					if(vmDet != null && vmDet.size() > 0){
						// Entry 0 is the VM name and entry 1 the guest OS. A one-element list
						// makes get(1) throw, and the outer catch then abandons all remaining
						// hosts too.
						vmName = (String)vmDet.get(0);
						guestOS = (String)vmDet.get(1);
						if(vmName == null) vmName = "N/A";
						if(guestOS == null) guestOS = "N/A";
						// Nulls are replaced by "N/A" first, so the placeholder also passes
						// through getValidValue. Limits are 128 for id and OS, 2000 for the name.
						vHostId = EgTest.getValidValue(vHostId,128);
						vmName = EgTest.getValidValue(vmName,2000);
						guestOS = EgTest.getValidValue(guestOS,128);
						addLine(EgTest.getValidIndex(vHostId) + fieldSep + vmName + fieldSep + guestOS   
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" );
					}
				}	
			}
		} catch (Exception exp) {}
		// Reached even when row building failed part way, so a partial batch is uploaded; upload
		// exceptions are printed and logged rather than rethrown.
		try{
			// the timeout argument is not passed on to the upload
			uploadStatus = uploadResults(key,url,geoFlag,un,pwd,polName,clsName,ssl,cLimit);
			if(!uploadStatus){
			}else{
			}
		}catch(Exception ae){
			ae.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
	/**Upload data for Guest Powered on Details
	 */  
	public void Guests_powered_on_dd(String key, String url, 
			String timeout, String geoFlag, String un, String pwd, String polName, String clsName, String ssl, String cLimit, EgTest checkObj){ 
		Object obj = null;
		try{
			Object workerObjSrv = null;
			HvGuestStatusTest vHostChkObj = (HvGuestStatusTest)checkObj;
			Hashtable poweredGuestOsDet = vHostChkObj.poweredGuestOsDt;
			if(poweredGuestOsDet != null && poweredGuestOsDet.size() > 0){
				Enumeration e =  poweredGuestOsDet.keys();
				String vmName = null;
				String guestOS = null;
				String vHostId = null;
				String dnsHostName = "";
				while(e.hasMoreElements()){
					vHostId = (String)e.nextElement();
					ArrayList vmDet = (ArrayList)poweredGuestOsDet.get(vHostId);
					if(vmDet != null && vmDet.size() > 0){
						vmName = (String)vmDet.get(0);
						guestOS = (String)vmDet.get(1);
						if(vmName == null) vmName = "N/A";
						if(guestOS == null) guestOS = "N/A";
						dnsHostName = "";
						// Looked up with the raw key, before getValidValue reworks vHostId, so it
						// matches the key used in poweredGuestOsDt.
						ArrayList vmInfo = (ArrayList)vHostChkObj.vmInfoHash.get(vHostId);
						if(vmInfo != null && vmInfo.size() >= 2){
							dnsHostName = (String)vmInfo.get(1);
						}
						vHostId = EgTest.getValidValue(vHostId,128);
						vmName = EgTest.getValidValue(vmName,2000);
						guestOS = EgTest.getValidValue(guestOS,128);
						// Fallback chain: entry 1 of vmInfo, else getDNSHostName on the processed
						// VM name, else "-". For example, with no vmInfo entry and an empty lookup
						// result, the row ends in "-".
						if(dnsHostName == null || dnsHostName.trim().length() == 0){
							dnsHostName = getDNSHostName(vmName);
						}
						if(dnsHostName == null || dnsHostName.trim().length() == 0){
							dnsHostName = "-";
						}
						addLine(EgTest.getValidIndex(vHostId) + fieldSep + vmName + fieldSep + guestOS   
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-" 
								+ fieldSep + "-"
								+ fieldSep + "-"
								+ fieldSep + dnsHostName);
					}
				}	
			}
			else{
				// With no powered-on guests, one row with "@" in its second field is still added,
				// so the upload is not empty.
				addLine("" + fieldSep + "@" + fieldSep +"");
			}
		} catch (Exception exp) {}
		try{
			uploadStatus = uploadResults(key,url,geoFlag,un,pwd,polName,clsName,ssl,cLimit);
			if(!uploadStatus){
			}else{
			}
		}catch(Exception ae){
			ae.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}
	/**Upload data for Guests Added Details
	 */  
	public void Added_guests_dd(String key,String url,
			String timeout,String geoFlag,String un,String pwd,String polName,String clsName,String ssl,String cLimit, EgTest checkObj){
		try{
			HvGuestStatusTest vHostChkObj = (HvGuestStatusTest)checkObj;
			Hashtable addedGuests = vHostChkObj.addedGuests;
			// Only null is checked; an empty table adds no rows and no placeholder. Values here
			// are plain VM name strings, and the OS field is fixed at "N/A".
			if(addedGuests != null){
				Enumeration e = addedGuests.keys();
				String vmName = null;
				String vHostId = null;
				while(e.hasMoreElements()){
					vHostId = (String)e.nextElement();
					// Hashtable does not store null values, so a key returned by the enumeration
					// always maps to a non-null name.
					vmName = (String)addedGuests.get(vHostId);
					vHostId = EgTest.getValidValue(vHostId,128);
					vmName = EgTest.getValidValue(vmName,2000);
					addLine(EgTest.getValidIndex(vHostId) + fieldSep + vmName + fieldSep + "N/A" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");						
				}						
			}
		}catch(Exception ex){}
		try{
			uploadStatus = uploadResults(key,url,geoFlag,un,pwd,polName,clsName,ssl,cLimit);
			if(!uploadStatus){
			}else{
			}
		}catch(Exception ae){
			ae.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}			
	}

	/**Upload data for Guests Removed Details
	 */  
	public void Removed_guests_dd(String key,String url,
			String timeout,String geoFlag,String un,String pwd,String polName,String clsName,String ssl,String cLimit, EgTest checkObj){
		try{
			HvGuestStatusTest vHostChkObj = (HvGuestStatusTest)checkObj;
			Hashtable removedGuests = vHostChkObj.removedGuests;
			// Same shape as the added-guests table: host id to VM name, with no placeholder row
			// when empty.
			if(removedGuests != null){
				Enumeration e = removedGuests.keys();
				String vmName = null;
				String vHostId = null;
				while(e.hasMoreElements()){
					vHostId = (String)e.nextElement();
					vmName = (String)removedGuests.get(vHostId);
					vHostId = EgTest.getValidValue(vHostId,128);
					vmName = EgTest.getValidValue(vmName,2000);
					addLine(EgTest.getValidIndex(vHostId) + fieldSep + vmName + fieldSep + "N/A" + fieldSep + "-" + fieldSep
							+ "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");						
				}	
			}
		}catch(Exception ex){}

		try{
			uploadStatus = uploadResults(key,url,geoFlag,un,pwd,polName,clsName,ssl,cLimit);
			if(!uploadStatus){
			}else{
			}
		}catch(Exception ae){
			ae.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}			
	}
	/**Upload data for Guest with users Details
	 */  
	public void Guests_with_users_dd(String key,String url,
			String timeout,String geoFlag,String un,String pwd,String polName,String clsName,String ssl,String cLimit, EgTest checkObj){
		try{
			HvGuestStatusTest vHostChkObj = (HvGuestStatusTest)checkObj;
			Hashtable userLoginGuestOsDt = vHostChkObj.userLoginGuestOsDt;
			// Starts empty, so when the geo lookup is skipped every get below returns null and all
			// location fields stay "-".
			Hashtable vmGeoLocationNames = new Hashtable();
			if(userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0 ){
				// Geo details are fetched only when the static isCitrixGeoEnabled flag is set and
				// at least one logged-in guest exists.
				if(EgMainAgent.isCitrixGeoEnabled){					
					Hashtable vdiParamsDet = new VDIGeoUsersInfo().getGeoInfo(userLoginGuestOsDt,geoFlag);
					if(vdiParamsDet != null && vdiParamsDet.size() > 0){
						VDIGeoLocationInfo geoLocObj = new VDIGeoLocationInfo(vHostChkObj.reportingName);
						vmGeoLocationNames = geoLocObj.getGeoDetails(vdiParamsDet);
						// Replaced with an empty table so the per-host get further down cannot hit
						// a null map.
						if(vmGeoLocationNames == null){        					
        					vmGeoLocationNames = new Hashtable();		
        				}
					}
				}				
			}
			if(userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0){
				Enumeration e = userLoginGuestOsDt.keys();
				String vmName = null;
				String vmOS = null;
				String vHostId = null;
				String vUserName = null;
				while(e.hasMoreElements()){
					vHostId = (String)e.nextElement();
					ArrayList vmDet = (ArrayList)userLoginGuestOsDt.get(vHostId);
					if(vmDet != null && vmDet.size() > 0){
						vmName = (String)vmDet.get(0);
						if(vmName == null) vmName = "N/A";
						vmOS = (String)vmDet.get(1);
						if(vmOS == null) vmOS = "N/A";
						// Entries 0 to 2 are VM name, OS and user; a list shorter than three
						// throws here and ends the loop for all remaining hosts.
						vUserName = (String)vmDet.get(2);
						if(vUserName == null) vUserName = "N/A";
						// Unlike the other methods, the OS gets the 2000 limit and the VM name
						// 128.
						vHostId = EgTest.getValidValue(vHostId,128);
						vmOS = EgTest.getValidValue(vmOS,2000);
						vUserName = EgTest.getValidValue(vUserName,128);
						vmName = EgTest.getValidValue(vmName,128);
						String latitude = "-";
						String longitude = "-";
						String city = "-";
						String region = "-";
						String country = "-";
						String location = "-";
						String status = "-";
						String reason = "-";
						String worldTime = "-";
						String sessionDuration = "-";
						// entry 4 of the geo details is not reported
						ArrayList locArr = (ArrayList)vmGeoLocationNames.get(vHostId);
						// Fewer than 11 entries leaves every geo field at "-"; partial lists are
						// not read.
						if(locArr != null && locArr.size() >= 11){							
							latitude = (String)locArr.get(0);
							longitude = (String)locArr.get(1);
							city = (String)locArr.get(2);															
							region = (String)locArr.get(3);						
							country = (String)locArr.get(5);
							location = (String)locArr.get(6);
							status = (String)locArr.get(7);
							reason = (String)locArr.get(8);
							worldTime = (String)locArr.get(9);
							sessionDuration = (String)locArr.get(10);
						}
						// Field order: index, OS, user, VM name, then the ten geo fields, in a
						// different order from the rows built by the other methods.
						addLine(EgTest.getValidIndex(vHostId) + fieldSep + vmOS + fieldSep + vUserName + fieldSep + vmName + fieldSep
								+latitude+fieldSep+longitude+fieldSep+city+fieldSep+region+fieldSep+
								country+fieldSep+location+fieldSep+status+fieldSep+reason+fieldSep+worldTime+fieldSep+sessionDuration);						
					}
				}	
			}
		}catch(Exception ex){}
		// Runs even when geo lookup or row building threw, uploading whatever rows were added.
		try{
			uploadStatus = uploadResults(key,url,geoFlag,un,pwd,polName,clsName,ssl,cLimit);
			if(!uploadStatus){
			}else{
			}
		}catch(Exception ae){
			ae.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}			
	}
}
