/*
 * Polls an SNMP table of access points one column at a time through getMeasure, and joins the
 * columns by row key into one descriptive row per MAC address. Each run compares the current MAC
 * list with the one kept from the previous run to find newly seen and vanished MACs. It then
 * reports four numbers: the total count, the new count, the vanished count, and a sum over one
 * numeric column. The public fields ddHashtable and prevHashtable and the package-visible
 * newConnList and disConnList carry the detail rows and lists that CisWLCAccPtsTest_DD reads after
 * computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisWLCAccPtsTest extends EgSnmpGenericTest {
	/**
	 * MAC to a row of six strings; a row is replaced when its MAC is seen again, and the table is
	 * not cleared between runs.
	 */
	public Hashtable ddHashtable = new Hashtable();
	public Hashtable prevHashtable = new Hashtable();
	/**
	 * MACs seen in the previous run; empty before the first.
	 */
	public ArrayList prevList = new ArrayList();
	/**
	 * Rebuilt at the start of each run and null until the first run; the same holds for
	 * disConnList.
	 */
	ArrayList newConnList = null;
	ArrayList disConnList = null;

	public CisWLCAccPtsTest(String args[]) {
		super(args);
		setMeasureCount(4);
	}

	public void computeMeasures(Hashtable subTestResult) {

		try {
			// All six tables share the same row keys, so a key from the MAC table indexes the
			// others.
			Hashtable AccessPointEthernetMac = getMeasure(".1.3.6.1.4.1.9.9.513.1.1.1.1.5");
			Hashtable AccessPointUpTime = getMeasure(".1.3.6.1.4.1.9.9.513.1.1.1.1.6");
			Hashtable apLastRebootTime = getMeasure(".1.3.6.1.4.1.9.9.513.1.1.1.1.7");
			Hashtable apLastRebootReason = getMeasure(".1.3.6.1.4.1.9.9.513.1.1.1.1.16");
			Hashtable apPrevRebootReason = getMeasure(".1.3.6.1.4.1.9.9.513.1.1.1.1.20");
			Hashtable apEntryCreationTime = getMeasure(".1.3.6.1.4.1.9.9.513.1.1.1.1.72");

			// Lookup arrays for numeric codes: the first is indexed from 1 and the second from 0,
			// below.
			String entityStates[] = { "low", "15.4", "16.8", "full", "external", "25.5", "mixedmode" };

			String lastRebootReasonStates[] = { "none", "dot11gModeChange", "ipAddressSet", "ipAddressReset",
					"rebootFromController", "dhcpFallbackFail", "discoveryFail", "noJoinResponse", "denyJoin",
					"noConfigResponse", "configController", "imageUpgradeSuccess", "imageOpcodeInvalid",
					"imageCheckSumInvalid", "imageDataTimeout", "configFileInvalid", "imageDownloadError",
					"rebootFromConsole", "rapOverAir", "powerLow", "crash", "powerHigh", "powerLoss", "powerChange",
					"componentFailure", "watchdog", "lscEnabled", "lscDisabled", "lscProvTimeout",
					"lscMaxProvReqRetries", "lscLoadFailure", "lscJoinFailure", "capwapTimerFailure",
					"staticIpFailover", "vlanTagFailover", "capwapDiscoveryRequest", "capwapDiscoveryResponse",
					"capwapJoinRequest", "capwapJoinResponse", "capwapConfigurationStatus",
					"capwapConfigurationStatusResponse", "capwapConfigurationUpdateRequest",
					"capwapConfigurationUpdateResponse", "capwapWtpEventRequest", "capwapWtpEventResponse",
					"capwapChangeStateEventRequest", "capwapChangeStateEventResponse", "capwapEchoRequest",
					"capwapEchoResponse", "capwapImageDataRequest", "capwapImageDataResponse", "capwapResetRequest",
					"capwapResetResponse", "capwapPrimaryDiscoveryRequest", "capwapPrimaryDiscoveryResponse",
					"capwapDataTransferRequest", "capwapDataTransferResponse", "capwapClearConfigurationRequest",
					"capwapClearConfigurationResponse", "capwapMobileConfigurationRequest",
					"capwapMobileConfigurationResponse", "capwapPathMtuRequest", "capwapPathMtuResponse" };

			ArrayList connList = new ArrayList();
			ArrayList dataList = new ArrayList();
			newConnList = new ArrayList();
			disConnList = new ArrayList();

			if (AccessPointEthernetMac != null && AccessPointEthernetMac.size() > 0) {
				String mac = "";
				String strAPUpTime = "";
				String apLRTime = "";
				String apEntryCreTime = "";
				String apPRReason = "";
				String apLRReason = "";
				String apEntriState = "";
				double apTP = 0.0;
				Enumeration enm1 = AccessPointEthernetMac.keys();
				while (enm1.hasMoreElements()) {
					String apFID = (String) enm1.nextElement();
					mac = (String) AccessPointEthernetMac.get(apFID);
					// A key missing from another table gives null here. getTime returns "" for it,
					// but the parseInt calls below throw and end the run with no measures added.
					strAPUpTime = getTime((String) AccessPointUpTime.get(apFID));
					apLRTime = getTime((String) apLastRebootTime.get(apFID));
					apPRReason = (String) apLastRebootReason.get(apFID);
					apLRReason = (String) apPrevRebootReason.get(apFID);
					apEntriState = (String) apEntryCreationTime.get(apFID);
					// Running sum over all rows of the value from the last table; blank values add
					// 0.
					apTP = apTP + (getDoubleValue((String) apEntriState));
					strAPUpTime = strAPUpTime.replace(",", "");
					apLRTime = apLRTime.replace(",", "");
					int apPRReasonPos = 0;
					apPRReasonPos = Integer.parseInt(apPRReason.trim());
					// The code is used directly as an index, so "4" becomes
					// "rebootFromController"; codes past the end keep the raw text.
					if (apPRReasonPos < lastRebootReasonStates.length) {
						apPRReason = lastRebootReasonStates[apPRReasonPos];
					}

					int apLRReasonPos = 0;
					// This code counts from 1, so "2" becomes "15.4".
					apLRReasonPos = (Integer.parseInt(apLRReason.trim())) - 1;
					if (apLRReasonPos < entityStates.length) {
						apLRReason = entityStates[apLRReasonPos];
					}

					// Row order: MAC, up time, last reboot time, mapped reason, mapped state, then
					// the raw value from the last table. The DD class reads positions 0 and 2.
					ArrayList tpList = new ArrayList();
					tpList.add(mac);
					tpList.add(strAPUpTime);
					tpList.add(apLRTime);
					tpList.add(apPRReason);
					tpList.add(apLRReason);
					tpList.add(apEntriState);
					connList.add(mac);
					ddHashtable.put(mac, tpList);

				}
				double newConnSize = -5;
				double disConnSize = -5;
				double totConnSize = -5.0;
				// Without an earlier list, the new and vanished counts stay -5. Example: previous
				// {A,B} and current {B,C} give new [C] and vanished [A], each with count 1.
				if (prevList.size()>0 && prevList != null) {
					for(int i=0; i<connList.size() ; i++){
						String MacID = (String) connList.get(i);
						if(!prevList.contains(MacID)){
							newConnList.add(MacID);
						}
					}
					for(int i=0; i<prevList.size(); i++){
						String MacID = (String) prevList.get(i);
						if(!connList.contains(MacID)){
							disConnList.add(MacID);
						}
					}
					newConnSize = newConnList.size();
					disConnSize = disConnList.size();
				}

				// Updated only after the comparison above, which needs the old list.
				prevList = (ArrayList) connList.clone();
				prevHashtable = (Hashtable)ddHashtable.clone();
				totConnSize = connList.size();
				ArrayList arrMeasures = new ArrayList();
				arrMeasures.add(new Double(totConnSize));
				arrMeasures.add(new Double(newConnSize));
				arrMeasures.add(new Double(disConnSize));
				arrMeasures.add(new Double(apTP));
				addNewMeasure(arrMeasures);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Needs exactly three ":"-separated parts, otherwise it returns "", including for null input
	 * through the caught exception. Commas are dropped from the first part, which is then split on
	 * spaces; seconds are discarded. Example: "5 days, 3:12:45" gives "5 days 3hrs12 mins", and
	 * "3:12:45" gives "0 day 3 hrs 12 mins".
	 */
	private String getTime(String originalTime) {
		String modifiedTime = "";
		try {

			StringTokenizer st = new StringTokenizer(originalTime, ":");
			if (st.countTokens() == 3) {
				String dayHour = st.nextToken().replace(",", "");
				StringTokenizer st1 = new StringTokenizer(dayHour);
				String day = "0 day ";
				if (st1.countTokens() == 3) {
					day = st1.nextToken() + " " + st1.nextToken() + " " + st1.nextToken() + "hrs";
				} else {
					day = "0 day " + st1.nextToken() + " hrs ";

				}
				String minutes = st.nextToken() + " mins";
				modifiedTime = day + minutes;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return modifiedTime;
	}


	/**
	 * runSnmpCmdForOid fills the inherited lhs and rhs arrays side by side. Only entries whose key
	 * does not start with "." are kept, keyed by lhs, and a failed command returns an empty table.
	 */
	private Hashtable getMeasure(String snmpTableOid) {
		Hashtable hm1 = new Hashtable();
		String trim = "";
		String trim1 = "";
		boolean snmpFlag = runSnmpCmdForOid(snmpTableOid);
		try {
			if (snmpFlag) {

				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) { // lhs : OID
						hm1.put(lhs[i], rhs[i]);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error :", entity + " error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return hm1;
	}

	/**
	 * Null or blank text gives 0, as does text that fails to parse, which is also logged.
	 */
	private double getDoubleValue(String value){
		double dvalue = 0.0;		
		try{			
			if(value==null||value.trim().length()==0){
				dvalue = 0.0;
			}else{
				dvalue = Double.parseDouble(value);	
			}			
		}catch(Exception ex){
			logToErrorFile("Error :", entity + " error occured in getDoubleValue", ex.toString());
			ex.printStackTrace();
		}
		return dvalue;
	}

}
