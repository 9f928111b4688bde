/*
 * Builds one row of ten configuration values for an ABAP system. The row holds the SID, five
 * kernel and installation values plus a license expiry from the Entire System configuration data
 * via getOutput, a system name looked up by installation number, the TADIR modifiable flag and the
 * default time zone. Table reads, SID, time zone and date formatting go through the AsAbapTblBase
 * helper. checkNull swaps any null for "-" before the row is added.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSysTest_cf extends EgSapGenConfTest{
	AsAbapTblBase jco2= null;
	String jcoVersion = null;
	/**
	 * Maps installation numbers to system names; an unlisted or empty match shows as "-".
	 */
	Hashtable instaMappingTabl=null;

	public AsAbapSysTest_cf(String a[]){
		super(a);
		setIsSapCCMSConfigTest();
		setMeasureCount(10);
		jco2 = new AsAbapTblBase(a);

		instaMappingTabl =  new Hashtable();

				instaMappingTabl.put("0090054947","SAP SRM");
				instaMappingTabl.put("0090054944","SAP NETWEAVER");
				instaMappingTabl.put("0090326322","SAP BUSINESS ONE");
				instaMappingTabl.put("0090054946","SAP SOLUTION MANAGER");
				instaMappingTabl.put("0090054943","ERP");
				instaMappingTabl.put("0090054945","SAP SCM");
				instaMappingTabl.put("0090054942","SAP CRM");
	}
	public void computeMeasures(Hashtable tmp){
		debugComputeMeasures(tmp, true);
	}
	/**
	 * Measures are added only when debugMode is true; main passes false.
	 */
	public void debugComputeMeasures(Hashtable tmp, boolean debugMode){
		setDataForSystem(true);
		String os = "-";
		String db = "-";
		String ptc = "-";
		String omc = "-";
		String inst = "-";
		String expire = "-";
		String sapSystem = "-";
		String sap_modifiable_flag = "-";

 		ArrayList altemp = getConfigData("Entire System");

		if(!(altemp == null || altemp.size() == 0)) {
			altemp = getOutput(altemp);
 			printOut("Get Data value in altemp  is :"+altemp);
 			// getOutput returns kernel release, database library, patch level, operating system,
 			// installation number and expiry in that order. They land in os, db, ptc, omc, inst
 			// and exdt by position.
 			os = (String)altemp.get(0);
			db = (String)altemp.get(1);
			ptc = (String)altemp.get(2);
			omc = (String)altemp.get(3);
			inst = (String)altemp.get(4);
			String exdt = (String)altemp.get(5);
			sapSystem = (String)instaMappingTabl.get(inst);

			if(sapSystem == null || sapSystem.equals("")) sapSystem = "-";

			// An expiry containing 9999 reads as No expiry; otherwise it is parsed as yyyyMMdd and
			// reformatted by the helper.
			if(exdt.indexOf("9999") > -1) {
				expire = "No expiry";
			}
			else {
				expire = jco2.getEgDate(exdt,new SimpleDateFormat("yyyyMMdd"));
			}
		}
		else {
			printOut("Got no config data");
		}

		String temp;

		ArrayList conditions = null;

		conditions = new ArrayList();
 		// The first fragment ends in AND, so together they read PGMID = 'HEAD' AND OBJECT =
 		// 'SYST'. The first column of the first row is EDTFLAG: N means not modifiable, any other
 		// value modifiable, and no rows leaves "-".
 		conditions.add("PGMID = 'HEAD' AND ");
		conditions.add("OBJECT = 'SYST'");
 		String sid = jco2.getSID();
		String timezone = jco2.getDefaultTimeZone();

		altemp = jco2.getTblData("TADIR", "EDTFLAG", conditions);

        	if((altemp != null) && (altemp.size() > 0)) {
                	temp = (String)((ArrayList)altemp.get(0)).get(0);

                	if(temp.equalsIgnoreCase("N"))
                		sap_modifiable_flag = "Not modifiable";
                	else
                		sap_modifiable_flag = "Modifiable";
                }

		ArrayList tempArr = new ArrayList();
		tempArr.add(sid);
		tempArr.add(os);
		tempArr.add(db);
		tempArr.add(ptc);
		tempArr.add(omc);
		tempArr.add(inst);
		tempArr.add(sapSystem);
		tempArr.add(expire);
		tempArr.add(sap_modifiable_flag);
		tempArr.add(timezone);
		ArrayList measureList = checkNull(tempArr);

		printOut("Final measureList is : "+measureList);
		if(debugMode){
			addNewMeasure(measureList);
		}
	}
	public static void main(String abc[]){
		AsAbapSysTest_cf asabapsystest = new AsAbapSysTest_cf(abc);
		asabapsystest.debugComputeMeasures(null, false);
	}

	/**
	 * Each entry is split on "|" and used only if it has exactly three tokens. The first token is
	 * skipped, the trimmed second is matched case-insensitively against six labels, and the third
	 * is the value. Example: a|Installation number|x sets the installation number to x. Unmatched
	 * labels are ignored and missing ones stay "-".
	 */
	public ArrayList getOutput(ArrayList Data) {
			String RSYSKRNL = "-";
			String RDBLIBRARY = "-";
			String RKPATCH = "-";
			String OPERATING_SYSTEM = "-";
			String INSTALLATION_NUMBER = "-";
			String LICENSE_EXPIRE_DATE = "-";
			String temp = "-";
			StringTokenizer st = null;
			String key = "-";
			if(Data != null) {
				for(int i=0;i<Data.size();i++) {
					temp = (String)Data.get(i);
					if(temp != null) {
						st = new StringTokenizer(temp,"|");
						if(st.countTokens() == 3) {
							// skip the leading field
							st.nextToken();
							key = st.nextToken();
							if(key != null) {
								key = key.trim();
								if((key.equalsIgnoreCase("Operating System"))) {
									OPERATING_SYSTEM = st.nextToken();
									printOut("DEBUG : Operating System "+OPERATING_SYSTEM);
								} else if((key.equalsIgnoreCase("R/3 Kernel Release"))) {
									RSYSKRNL = st.nextToken();
									printOut("DEBUG : R/3 Kernel Release "+RSYSKRNL);
								} else if((key.equalsIgnoreCase("R/3 Kernel Database Library"))) {
									RDBLIBRARY = st.nextToken();
									printOut("DEBUG : R/3 Kernel Database Library "+RDBLIBRARY);
								} else if((key.equalsIgnoreCase("R/3 Kernel Patch Level"))) {
									RKPATCH = st.nextToken();
									printOut("DEBUG : R/3 Kernel Patch Level "+RKPATCH);
								} else if((key.equalsIgnoreCase("Installation number"))) {
									INSTALLATION_NUMBER= st.nextToken();
									printOut("DEBUG : Installation number "+INSTALLATION_NUMBER);
								} else if((key.equalsIgnoreCase("License Expiration Date"))) {
									LICENSE_EXPIRE_DATE= st.nextToken();
									printOut("DEBUG : license expire date "+LICENSE_EXPIRE_DATE);
								}
							}
						}
					}
				}
			}
			else {
				printOut("ERROR : ArrayList is null");
			}

			ArrayList finalData = new ArrayList();
			finalData.add(RSYSKRNL);
			finalData.add(RDBLIBRARY);
			finalData.add(RKPATCH);
			finalData.add(OPERATING_SYSTEM);
			finalData.add(INSTALLATION_NUMBER);
			finalData.add(LICENSE_EXPIRE_DATE);
			return finalData;
	}

	/**
	 * Copies the list with nulls replaced by "-"; a null or empty list gives null.
	 */
	public ArrayList checkNull(ArrayList data) {
		ArrayList arr = null;
		String tempStr = null;
		if((data != null) && (data.size() > 0)) {
			arr = new ArrayList();
			for(int i=0;i<data.size();i++) {
				tempStr = (String)data.get(i);
				if(tempStr == null) {
					tempStr ="-";
				}
				arr.add(tempStr);
			}
		}
		return arr;
	}
}
