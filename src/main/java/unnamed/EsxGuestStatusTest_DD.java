/*
 * Builds the detailed-diagnosis lines for each guest-status measure and uploads them. Each public
 * method reads one collection from the EsxGuestStatusTest passed in and turns every entry into a
 * line of fieldSep-joined fields. Unused columns are padded with placeholders so that all lines of
 * one measure have the same field count. The lines are sorted through sortVmName, handed to the
 * inherited addLine, and then uploadResults is called, with its result stored in uploadStatus. A
 * method that finds the test unavailable, or its report flag off, returns before the upload step
 * and uploads nothing for that call.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the detailed diagnosis lines of the ESX guest status test from the
 * attributes gathered by EsxGuestStatusTest and uploads them.
 */
public class EsxGuestStatusTest_DD extends EgTest_DD {

	/**
	 * Overwritten by every method that reaches its upload step, with whatever uploadResults
	 * returned. A method that returns early, or whose upload throws, leaves the value from the
	 * previous call in place.
	 */
	boolean uploadStatus=false;
	
	/** @param rptName String value*/
	public EsxGuestStatusTest_DD(String rptName) {
		// The report name goes straight to the parent constructor; this class keeps no state of
		// its own from it.
		super(rptName);
	}

	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Registered_guests_dd(String esxHostName,
	                                  String esxHostId,
	                                  String esxHostIp,
	                                  String esxHostPort,
	                                  String rptHost,
	                                  String rptDir,
	                                  String dType, 
	                                  String rptFrequency,
	                                  String dateComment,
	                                  String strObjectID, 
	                                  EgTest obj){
        // Both variables are reused for every entry in the loop below, so nothing from one line
        // carries into the next except by reassignment.
        String fieldPerLine = null,ds=null;

		// All line building sits inside this try, and its catch is empty. A bad cast or a short
		// list therefore abandons the remaining lines silently, but execution still falls through
		// to the upload block below.
		try{
			// If obj is not an EsxGuestStatusTest, the ClassCastException lands in the empty catch
			// and the upload still runs, with no lines added by this call.
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;	
					
			boolean state = etmObj.available;
			boolean ddRequired=etmObj.isRegister_dd_report;
			
			// A return inside the try leaves the whole method, skipping the upload. When the flag
			// is off, or when the test is unavailable (checked next), nothing is uploaded at all;
			// an exception behaves differently and still uploads.
			if(!ddRequired)return;
			
			fieldPerLine="";
			if (!state) {
				return;
			}			
		
			Hashtable registeredGuestOsDt=etmObj.registeredGuestOsDt;

			// A null or empty map adds no lines, but the upload after the try still runs.
			if(registeredGuestOsDt !=null && registeredGuestOsDt.size()>0){
				// Hashtable key order is unspecified, which is why the lines are collected first
				// and sorted before being added.
				Enumeration vmName = registeredGuestOsDt.keys();
				String key=null,displayName=null,guestOS=null;				
				ArrayList tempList=null;
				Vector componentList = new Vector();
				while (vmName.hasMoreElements()){
					key=(String) vmName.nextElement();	
					tempList=(ArrayList)registeredGuestOsDt.get(key);
					// Entries with a null or empty list are skipped. The list is read at indexes 0
					// and 1, so a one-element list makes get(1) throw. Since no line is added
					// until after the loop, that drops every line of this call.
					if(tempList==null || tempList.size()<=0)
						continue;
					displayName=(String)tempList.get(0);
					guestOS=(String)tempList.get(1);
					// Null values become "N/A" so the field is never empty; sortVmName's tokenizer
					// would skip an empty field and misalign the columns.
					if(displayName==null){displayName="N/A";}
					if(guestOS==null){guestOS="N/A";}

					//Limit the length of the values
					key=EgTest.getValidValue(key, 128);
					displayName=EgTest.getValidValue(displayName, 2000);
					guestOS=EgTest.getValidValue(guestOS, 128);

					//guest key
					ds=EgTest.getValidIndex(key);
					
					// This gives 3 data fields plus 11 "-" placeholders, 14 fields in all, which
					// must equal the 14 passed to sortVmName below. Adding or removing a column
					// means changing both. The "-" keeps each blank column non-empty for the
					// tokenizer.
					fieldPerLine=ds+fieldSep+displayName+fieldSep+guestOS+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-";
					// Lines are held here rather than added at once, so that they reach addLine in
					// sorted order.
					componentList.add(fieldPerLine);	
				}
				if(componentList !=null && componentList.size()>0){
				    // sortVmName returns a new vector of rebuilt lines, each now ending with a
				    // trailing fieldSep.
				    componentList=sortVmName(componentList,14);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}

		// The upload is outside the first try, so it runs after any line-building failure, but not
		// after the early returns above.
		try {
			// esxHostIp is not among the arguments; only the port identifies the host endpoint
			// here.
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			// On an upload failure the trace is printed and an error is logged, and uploadStatus
			// keeps its earlier value.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Guests_powered_off_dd(String esxHostName,
	                                  String esxHostId,
	                                  String esxHostIp,
	                                  String esxHostPort,
	                                  String rptHost,
	                                  String rptDir,
	                                  String dType, 
	                                  String rptFrequency,
	                                  String dateComment,
	                                  String strObjectID, 
	                                  EgTest obj){
        String fieldPerLine = null,ds=null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;			
			boolean state = etmObj.available;
			// Uses the powered-off report flag; like the other flag checks, a false value returns
			// before any upload.
			boolean ddRequired=etmObj.isPoweroff_dd_report;
			if(!ddRequired)return;
			fieldPerLine="";
			if (!state) {
				return;
			}			
		
			// The powered-off map has the same layout as the registered one: key to a list of
			// display name then guest OS.
			Hashtable poweredOffGuestOdDt=etmObj.poweredOffGuestOdDt;

			if(poweredOffGuestOdDt !=null && poweredOffGuestOdDt.size()>0){
				Vector componentList = new Vector();
				Enumeration vmName = poweredOffGuestOdDt.keys();
				String key=null,displayName=null,guestOS=null;				
				ArrayList tempList=null;

				while (vmName.hasMoreElements()){
					key=(String) vmName.nextElement();
					tempList=(ArrayList)poweredOffGuestOdDt.get(key);
					// The same two-element rule applies here: a one-element list throws at get(1)
					// and the whole call's lines are lost to the empty catch.
					if(tempList==null || tempList.size()<=0)
						continue;
					displayName=(String)tempList.get(0);
					guestOS=(String)tempList.get(1);
					if(displayName==null){displayName="N/A";}
					if(guestOS==null){guestOS="N/A";}

					//Limit the length of the values
					key=EgTest.getValidValue(key, 128);
					displayName=EgTest.getValidValue(displayName, 2000);
					guestOS=EgTest.getValidValue(guestOS, 128);

					//guest key
					ds=EgTest.getValidIndex(key);
					
					// 3 fields plus 11 "-" gives 14, matching the 14 given to sortVmName.
					fieldPerLine=ds+fieldSep+displayName+fieldSep+guestOS+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-";
					componentList.add(fieldPerLine);
				}
				if(componentList !=null && componentList.size()>0){
				    componentList=sortVmName(componentList,14);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}else{
				// When the map is null or empty, a single marker line goes out instead: an empty
				// field, "@", and an empty field. It has three fields, not 14, and bypasses
				// sortVmName; Registered_guests_dd adds no such line.
				addLine(""+fieldSep+ "@" + fieldSep+"");
			}
		}catch(Exception e){
		}

		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Guests_powered_on_dd(String esxHostName,
	                                  String esxHostId,
	                                  String esxHostIp,
	                                  String esxHostPort,
	                                  String rptHost,
	                                  String rptDir,
	                                  String dType, 
	                                  String rptFrequency,
	                                  String dateComment,
	                                  String strObjectID, 
	                                  EgTest obj){

        String fieldPerLine = null,ds=null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;				
			boolean state = etmObj.available;
			// Gated by the powered-on report flag before availability is checked.
			boolean ddRequired=etmObj.isPoweron_dd_report;
			if(!ddRequired)return;

			fieldPerLine="";
			if (!state) {
				return;
			}			
		
			// Each list here carries a third element, the DNS name, after display name and guest
			// OS.
			Hashtable poweredGuestOsDt=etmObj.poweredGuestOsDt;

			if(poweredGuestOsDt !=null && poweredGuestOsDt.size()>0){
				Vector componentList = new Vector();
				Enumeration vmName = poweredGuestOsDt.keys();
				String key=null,displayName=null,guestOS=null,dnsName=null;				
				ArrayList tempList=null;
				while (vmName.hasMoreElements()){
					key=(String) vmName.nextElement();
					tempList=(ArrayList)poweredGuestOsDt.get(key);
					// Entries with two or fewer elements are skipped, which keeps get(2) below in
					// range. A guest listed with only display name and OS is silently left out.
					if(tempList==null || tempList.size()<=2)
						continue;
					displayName=(String)tempList.get(0);
					guestOS=(String)tempList.get(1);
					if(displayName==null){displayName="N/A";}
					if(guestOS==null){guestOS="N/A";}

					//Limit the length of the values
					key=EgTest.getValidValue(key, 128);
					displayName=EgTest.getValidValue(displayName, 2000);
					guestOS=EgTest.getValidValue(guestOS, 128);

					//DNS name, resolved from the display name when missing
					dnsName=(String)tempList.get(2);
					// A missing, empty, or "N/A" DNS name (matched ignoring case and surrounding
					// spaces) is resolved from the display name. That display name has already
					// been length-limited above.
					if(dnsName==null || dnsName.length()==0 || dnsName.trim().equalsIgnoreCase("N/A")){
						dnsName=getDNSHostName(displayName);
					}
					// "-" keeps the last column non-empty when resolution also yields nothing.
					if(dnsName==null || dnsName.length()==0){dnsName="-";}

					//guest key
					ds=EgTest.getValidIndex(key);

					// 3 data fields, 27 "-" placeholders and the DNS name make 31 fields, matching
					// the 31 passed to sortVmName. The DNS name is always the final column.
					fieldPerLine=ds+fieldSep+displayName+fieldSep+guestOS+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										dnsName;
					componentList.add(fieldPerLine);
				}
				if(componentList !=null && componentList.size()>0){
				    componentList=sortVmName(componentList,31);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}else{
				// The same three-field "@" marker as the powered-off report is added when the map
				// is null or empty.
				addLine(""+fieldSep+ "@" + fieldSep+"");
			}
		}catch(Exception e){
		}
		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Added_guests_dd(String esxHostName,
	                                   String esxHostId,
	                                   String esxHostIp,
	                                   String esxHostPort,
	                                   String rptHost,
	                                   String rptDir,
	                                   String dType, 
	                                   String rptFrequency,
	                                   String dateComment,
	                                   String strObjectID, 
	                                   EgTest obj){
        String fieldPerLine = null,ds=null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;	
			
			// No report flag is consulted here; only availability decides whether lines are built
			// and uploaded.
			boolean state = etmObj.available;
		
			if (!state) {
				return;
			}			
		
			Hashtable addedGuests=etmObj.addedGuests;

			// Only null is rejected; an empty map yields no lines, yet the upload still runs.
			if(addedGuests !=null){
				Enumeration vmName = addedGuests.keys();
				String key=null,displayName=null,guestOS=null;				
				ArrayList tempList=null;
				Vector componentList = new Vector();
				while (vmName.hasMoreElements()){
					key=(String) vmName.nextElement();	
					tempList=(ArrayList)addedGuests.get(key);
					// A one-element list throws at get(1), losing all lines of this call; the
					// upload still follows.
					if(tempList==null || tempList.size()<=0)
						continue;
					displayName=(String)tempList.get(0);
					guestOS=(String)tempList.get(1);
					if(displayName==null){displayName="N/A";}
					if(guestOS==null){guestOS="N/A";}

					//Limit the length of the values
					key=EgTest.getValidValue(key, 128);
					displayName=EgTest.getValidValue(displayName, 2000);
					guestOS=EgTest.getValidValue(guestOS, 128);

					//guest key
					ds=EgTest.getValidIndex(key);
					
					// 14 fields (3 data and 11 "-"), kept in step with the 14 passed to
					// sortVmName.
					fieldPerLine=ds+fieldSep+displayName+fieldSep+guestOS+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-";
					componentList.add(fieldPerLine);	
				}
				if(componentList !=null && componentList.size()>0){
				    componentList=sortVmName(componentList,14);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}
		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Removed_guests_dd(String esxHostName,
	                                   String esxHostId,
	                                   String esxHostIp,
	                                   String esxHostPort,
	                                   String rptHost,
	                                   String rptDir,
	                                   String dType, 
	                                   String rptFrequency,
	                                   String dateComment,
	                                   String strObjectID, 
	                                   EgTest obj){
        String fieldPerLine = null,ds=null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;	
					
			// As for added guests, there is no flag check; availability alone gates the method.
			boolean state = etmObj.available;
		
			if (!state) {
				return;
			}			
		
			Hashtable removedGuests=etmObj.removedGuests;

			// A non-null empty map falls through with no lines and still uploads.
			if(removedGuests !=null){
				Enumeration vmName = removedGuests.keys();
				String key=null,displayName=null,guestOS=null;				
				ArrayList tempList=null;
				Vector componentList = new Vector();
				while (vmName.hasMoreElements()){
					key=(String) vmName.nextElement();	
					tempList=(ArrayList)removedGuests.get(key);
					if(tempList==null || tempList.size()<=0)
						continue;
					displayName=(String)tempList.get(0);
					guestOS=(String)tempList.get(1);
					if(displayName==null){displayName="N/A";}
					if(guestOS==null){guestOS="N/A";}

					//Limit the length of the values
					key=EgTest.getValidValue(key, 128);
					displayName=EgTest.getValidValue(displayName, 2000);
					guestOS=EgTest.getValidValue(guestOS, 128);

					//guest key
					ds=EgTest.getValidIndex(key);
					
					// Same 14-field layout as the other guest lists, matching sortVmName's column
					// count.
					fieldPerLine=ds+fieldSep+displayName+fieldSep+guestOS+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-";
					componentList.add(fieldPerLine);	
				}
				if(componentList !=null && componentList.size()>0){
				    componentList=sortVmName(componentList,14);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}
		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Guests_with_users_dd(String esxHostName,
	                                  String esxHostId,
	                                  String esxHostIp,
	                                  String esxHostPort,
	                                  String rptHost,
	                                  String rptDir,
	                                  String dType, 
	                                  String rptFrequency,
	                                  String dateComment,
	                                  String strObjectID, 
	                                  EgTest obj){
        String fieldPerLine = null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;

			// No report flag is checked here; an unavailable test returns before the upload.
			boolean state = etmObj.available;
		
			if (!state) {
				return;
			}
		
			Hashtable userLoginGuestOsDt=etmObj.userLoginGuestOsDt;

			// Starts as an empty table, so the containsKey lookup below works even when the geo
			// lookup is skipped.
			Hashtable geoLocationHashtable = new Hashtable();
		
			// Geo data is fetched only when there are logged-in guests and
			// EgMainAgent.isCitrixGeoEnabled is set.
			if(userLoginGuestOsDt !=null && userLoginGuestOsDt.size()>0 && EgMainAgent.isCitrixGeoEnabled){				
				VDIGeoUsersInfo usersLoginInfoObj = new VDIGeoUsersInfo();

				// The whole login map and the host port are passed in; geo details are fetched
				// only if this returns a non-empty table.
				Hashtable userInfoHashtable = usersLoginInfoObj.getGeoInfo(userLoginGuestOsDt,esxHostPort);

				if(userInfoHashtable !=null && userInfoHashtable.size()>0){
					VDIGeoLocationInfo vdiGeoLocationInfoObj = new VDIGeoLocationInfo(etmObj.reportingName);

					geoLocationHashtable = vdiGeoLocationInfoObj.getGeoDetails(userInfoHashtable);
									
					// A null result is replaced with an empty table so later lookups cannot hit a
					// null.
					if(geoLocationHashtable==null){
						geoLocationHashtable = new Hashtable();
					}					
				}			
			}
				
			if(userLoginGuestOsDt !=null && userLoginGuestOsDt.size()>0){				
				Enumeration vmName = userLoginGuestOsDt.keys();
				String vmKey=null,displayName=null,ipAddress=null,userName=null;				
				ArrayList tempList=null;
				Vector componentList = new Vector();

				while (vmName.hasMoreElements()){
					vmKey=(String) vmName.nextElement();
					tempList=(ArrayList)userLoginGuestOsDt.get(vmKey);
					// Only empty lists are skipped, but indexes 0 to 2 are read. A list of fewer
					// than three elements throws, and the empty catch then drops every line of
					// this call.
					if(tempList==null || tempList.size()<=0)
						continue;
					// The list layout is user name at index 0, display name at 1, and IP address
					// at 2.
					userName=(String)tempList.get(0);if(userName==null){userName="N/A";}
					displayName=(String)tempList.get(1);if(displayName==null){displayName="N/A";}
					ipAddress=(String)tempList.get(2);if(ipAddress==null){ipAddress="N/A";}
					
					//Limit the length of the values
					vmKey=EgTest.getValidValue(vmKey, 128);
					displayName=EgTest.getValidValue(displayName, 2000);
					ipAddress=EgTest.getValidValue(ipAddress, 128);
					userName=EgTest.getValidValue(userName, 128);

					// These "-" defaults fill the ten geo columns whenever no geo record exists,
					// or the record is too short.
					String citrixgeo_region = "-";
					String citrixgeo_countrycode = "-";
					String citrixgeo_countryname = "-";
					String citrixgeo_citycode = "-";
					String citrixgeo_zipcode = "-";
					String citrixgeo_area_code = "-";
					String citrixgeo_city = "-";
					String citrixgeo_latitude = "-";
					String citrixgeo_longitude = "-";
					String citrixgeo_continentcode = "-";

					// A geo entry takes precedence over client details. The lookup uses vmKey
					// after the length limit above.
					if(geoLocationHashtable !=null && geoLocationHashtable.containsKey(vmKey)){
						ArrayList geoList = (ArrayList)geoLocationHashtable.get(vmKey);

						// A record with fewer than 11 elements leaves all geo fields at "-", but
						// the line still uses the geo layout below.
						if(geoList !=null && geoList.size()>=11){
							citrixgeo_region = (String)geoList.get(0);
							citrixgeo_countrycode = (String)geoList.get(1);
							citrixgeo_countryname = (String)geoList.get(2);
							citrixgeo_citycode = (String)geoList.get(3);
					
							//entry 4 is not reported
							citrixgeo_zipcode = (String)geoList.get(5);
							citrixgeo_area_code = (String)geoList.get(6);
							citrixgeo_city = (String)geoList.get(7);
							citrixgeo_latitude = (String)geoList.get(8);
							citrixgeo_longitude = (String)geoList.get(9);
							citrixgeo_continentcode = (String)geoList.get(10);
						}
						// 4 guest fields, 10 geo fields and 16 "-5" placeholders total 30,
						// matching the 30 passed to sortVmName.
						fieldPerLine=EgTest.getValidIndex(vmKey) + fieldSep+
										displayName + fieldSep+
										ipAddress+ fieldSep+
										userName+ fieldSep+
										citrixgeo_region + fieldSep+
										citrixgeo_countrycode +fieldSep+
										citrixgeo_countryname +fieldSep+
										citrixgeo_citycode +fieldSep+
										citrixgeo_zipcode +fieldSep+
										citrixgeo_area_code +fieldSep+
										citrixgeo_city +fieldSep+
										citrixgeo_latitude +fieldSep+
										citrixgeo_longitude +fieldSep+
										citrixgeo_continentcode+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5";
					}else{					
						// Without a geo entry, a prejoined client-details string for the guest is
						// used if one exists.
						if(etmObj.ClientDetailsDDHash != null && etmObj.ClientDetailsDDHash.containsKey(vmKey)){
							String clientDetails = "";
							clientDetails = (String)etmObj.ClientDetailsDDHash.get(vmKey);

							// A missing or blank string is replaced by 22 "-5" fields, the width
							// this segment must have.
							if(clientDetails == null || clientDetails.trim().length()==0){
								clientDetails = "-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5";
							}							
							
							// 4 guest fields, 4 "-5" placeholders and clientDetails must total 30.
							// A stored clientDetails string therefore has to hold exactly 22
							// non-empty fields joined by fieldSep, as the default does (4 + 4 + 22
							// = 30).
							fieldPerLine=EgTest.getValidIndex(vmKey) + fieldSep+
										displayName + fieldSep+
										ipAddress+ fieldSep+
										userName+ fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										clientDetails;
						}else{
							// With neither a geo entry nor client details, the geo layout is used
							// with every geo value left at "-".
							fieldPerLine=EgTest.getValidIndex(vmKey) + fieldSep+
										displayName + fieldSep+
										ipAddress+ fieldSep+
										userName+ fieldSep+
										citrixgeo_region + fieldSep+
										citrixgeo_countrycode +fieldSep+
										citrixgeo_countryname +fieldSep+
										citrixgeo_citycode +fieldSep+
										citrixgeo_zipcode +fieldSep+
										citrixgeo_area_code +fieldSep+
										citrixgeo_city +fieldSep+
										citrixgeo_latitude +fieldSep+
										citrixgeo_longitude +fieldSep+
										citrixgeo_continentcode+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5"+fieldSep+
										"-5";
						}
					}
					componentList.add(fieldPerLine);	
				}
				if(componentList !=null && componentList.size()>0){
				    // 30 is the field count every branch above produces.
				    componentList=sortVmName(componentList,30);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}
		
		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Template_vms_dd(String esxHostName,
	                                 String esxHostId,
	                                 String esxHostIp,
	                                 String esxHostPort,
	                                 String rptHost,
	                                 String rptDir,
	                                 String dType,
	                                 String rptFrequency,
	                                 String dateComment,
	                                 String strObjectID,
	                                 EgTest obj){
        String fieldPerLine = null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;		
			boolean state = etmObj.available;
			if (!state) {
				return;
			}
		
			// The source is a plain list of names rather than a map, so each line carries only the
			// name.
			Vector templateVmNames=etmObj.templateVmNames;
			if(templateVmNames!=null && templateVmNames.size()>0){
				Vector componentList = new Vector();
				int size=templateVmNames.size();
				String key=null;
				for(int i=0;i<size;i++){					
					key=(String) templateVmNames.get(i);									
					// Null names are skipped; the rest are length-limited before indexing.
					if(key ==null){continue;}

					//Limit the length of the value
					key=EgTest.getValidValue(key, 128);

					// The name plus 13 "-" makes 14 fields, matching sortVmName's column count.
					// Every column but the first is "-".
					fieldPerLine=EgTest.getValidIndex(key)+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-"+fieldSep+
						"-";
					componentList.add(fieldPerLine);
					}
				if(componentList !=null && componentList.size()>0){
					componentList=sortVmName(componentList,14);
					size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}
		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Orphaned_vms_dd(String esxHostName,
	                                 String esxHostId,
	                                 String esxHostIp,
	                                 String esxHostPort,
	                                 String rptHost,
	                                 String rptDir,
	                                 String dType,
	                                 String rptFrequency,
	                                 String dateComment,
	                                 String strObjectID,
	                                 EgTest obj){
        String fieldPerLine = null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;		
			boolean state = etmObj.available;
			if (!state) {
				return;
			}
			// Orphaned VM names come as a list and are handled the same way as template names.
			Vector orphanedVmNames=etmObj.orphanedVmNames;
			if(orphanedVmNames!=null && orphanedVmNames.size()>0){
				Vector componentList = new Vector();
				int size=orphanedVmNames.size();
				String key=null;
				for(int i=0;i<size;i++){
												
					key=(String) orphanedVmNames.get(i);									
					// Null names are skipped so the cast value is always usable.
					if(key ==null){continue;}

					//Limit the length of the value
					key=EgTest.getValidValue(key, 128);

					// The index plus 13 "-" gives 14 fields, kept equal to the 14 used for
					// sorting.
					fieldPerLine=EgTest.getValidIndex(key)+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-";
					componentList.add(fieldPerLine);
				}
				if(componentList !=null && componentList.size()>0){
					componentList=sortVmName(componentList,14);
					size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}
		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	/**
	 * @param esxHostName String value
	 * @param esxHostId String value
	 * @param esxHostIp String value, not used
	 * @param esxHostPort String value
	 * @param rptHost String value
	 * @param rptDir String value
	 * @param dType String value
	 * @param rptFrequency String value
	 * @param dateComment String value
	 * @param strObjectID String value
	 * @param obj reference object of EgTest
	 */
	public void Other_vms_dd(String esxHostName,
	                              String esxHostId,
	                              String esxHostIp,
	                              String esxHostPort,
	                              String rptHost,
	                              String rptDir,
	                              String dType,
	                              String rptFrequency,
	                              String dateComment,
	                              String strObjectID,
	                              EgTest obj){

        String fieldPerLine = null;

		try{
			EsxGuestStatusTest etmObj=(EsxGuestStatusTest)obj;	
					
			boolean state = etmObj.available;
			if (!state) {
				return;
			}
			// Maps a VM name to a single string value written as the second field.
			Hashtable otherStateVms=etmObj.otherStateVms;

			if(otherStateVms !=null && otherStateVms.size()>0){
				Enumeration vmName = otherStateVms.keys();
				String key=null,value=null;				
				Vector componentList = new Vector();
				while (vmName.hasMoreElements()){
					key=(String) vmName.nextElement();
					if(key ==null){continue;}

					// The value is neither length-limited nor null-replaced. A null is
					// concatenated as the text "null", and an empty value or one containing a
					// fieldSep character changes the token count seen by sortVmName.
					value=(String)otherStateVms.get(key);

					//Limit the length of the value
					key=EgTest.getValidValue(key, 128);

					// Index, value and 12 "-" make 14 fields, matching the sort below.
					fieldPerLine=EgTest.getValidIndex(key)+fieldSep+value+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-"+fieldSep+
										"-";
					componentList.add(fieldPerLine);
				}
				if(componentList !=null && componentList.size()>0){
					componentList=sortVmName(componentList,14);
					int size=componentList.size();
					for(int i=0;i<size;i++){
						fieldPerLine=(String)componentList.get(i);
						if(fieldPerLine != null)
							addLine(fieldPerLine);
					}
				}
			}
		}catch(Exception e){
		}

		try {
			uploadStatus = uploadResults(esxHostName, esxHostId, esxHostPort,
					rptHost, rptDir, dType, rptFrequency, dateComment,
					strObjectID);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}


	   /**
	    * Sorts the field separated lines on their second column.
	    * @param vector lines whose fields are separated by fieldSep
	    * @param columnType number of fields per line
	    * @return the sorted lines
	    */
	   public Vector sortVmName(Vector vector, int columnType) {
	      // Serves as the result holder. A null or empty input returns it empty, so callers add no
	      // lines.
	      Vector sVector = new Vector();
	      try {
	         if (vector == null || vector.size() == 0) {
	            return sVector;
	         }
	         int t_size = vector.size();
	         String valLine = null;
	         // Every line is flattened into one vector of tokens. StringTokenizer treats each
	         // character of fieldSep as a delimiter and drops empty tokens, so each line must
	         // yield exactly columnType tokens, or every following row shifts.
	         for (int i = 0; i < t_size; i++) {
	            valLine = (String) vector.get(i);
	            StringTokenizer stk = new StringTokenizer(valLine, fieldSep);
	            while (stk.hasMoreTokens()) {
	               sVector.add(stk.nextToken());
	            }
	         }
	         // EgSorter receives the flat token vector together with the row width needed to
	         // regroup it.
	         EgSorter vvDS = new EgSorter(sVector, columnType);
	         Vector myVector = new Vector();
	         // Asks for column 1, compared as "String", in ascending order. The result comes back
	         // flat, in the same row-major layout.
	         myVector = (Vector) vvDS.sort(1, "String", "asc");
	         // sVector is emptied here and reused to hold the rebuilt lines.
	         sVector.clear();
	                 StringBuffer tab = new StringBuffer();
	         for (int i = 0; i < myVector.size(); i++) {
	            String instStr = (String) myVector.get(i);
	            // Each time i reaches a multiple of columnType (other than 0), the finished row is
	            // flushed and a new one started. For example, with columnType 14 and 28 tokens, i
	            // 0 to 13 build row one, i=14 flushes it and starts row two, and i=27 flushes row
	            // two at 1057.
	            if (i % columnType == 0 && i != 0) {
	               sVector.add(tab.toString());
	               tab = new StringBuffer();
	               tab.append(instStr + fieldSep);
	            } else {
	               // Every token gets a trailing fieldSep, so rebuilt lines end with a separator
	               // that the input lines did not have.
	               tab.append(instStr + fieldSep);
	               // The last row is flushed here. A token count that is not a multiple of
	               // columnType leaves a shorter final row, and a single token still produces one
	               // line.
	               if (i == myVector.size() - 1) {
	                  sVector.add(tab.toString());
	               }
	            }
	         }
	      } catch (Exception ex) {
	         // After an exception, whatever sVector holds is returned. Before the clear at 1046
	         // that is single tokens rather than lines, which callers would then add one by one.
	         System.err.println("Exception in sorting");
	         ex.printStackTrace();
	      }
	      return sVector;
	   }
	}
