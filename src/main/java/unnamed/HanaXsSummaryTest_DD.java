/*
 * Writes the Summary_DD rows gathered by HanaXsSummaryTest as drill-down lines, then uploads them.
 * TotAlert_dd hands the list name to generic_dd. generic_dd reads that list from the test's
 * hshListDD, joins each row's values with EgTest_DD.fieldSep, passes each line to addLine and then
 * calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsSummaryTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	String className = getClass().getName();

	public HanaXsSummaryTest_DD(String instanceName) {
		super(instanceName);
		System.out.println("Called : " + className);
	}

	private void generic_dd(String TestID, String Sampletime, String ResultValue,
			String Testinstancename, String ParentSampletime,
			String ParentTestID, String ParentTestinstancename, String UOM,
			String KeyType, String key, EgTest eg, String fieldName) {

		try {
			HanaXsSummaryTest E = (HanaXsSummaryTest) eg;
			ArrayList arrDDHeader = new ArrayList();
			long totalCharacterSize = 0;
			String strKey = "";
			// The key, the parent instance name without its leading +, is used only in the log
			// line.
			if (ParentTestinstancename.startsWith("+") && !ParentTestinstancename.endsWith("*")) {
				strKey = ParentTestinstancename.substring(1, ParentTestinstancename.length());
			}
			System.out.println("doDD : " + ParentTestinstancename + " : trying to get the DD for key : " + strKey);
			if(E!=null) arrDDHeader = (ArrayList) E.hshListDD.get(fieldName);
			// With no stored rows, no lines are added and upload is not attempted.
			if (arrDDHeader == null || arrDDHeader.size() < 1) {
				return;
			}
			Object lock = null;
			for (int n = 0; n < arrDDHeader.size(); n++) {
				StringBuffer strbuffer = new StringBuffer();
				ArrayList tmp1 = (ArrayList) arrDDHeader.get(n);
				for (int m = 0; m < tmp1.size(); m++) {
					// Doubles print in Java form, such as 12.0, and blank values become "-".
					String strDD = String.valueOf(tmp1.get(m));
					if (strDD == null || strDD.equals("")|| strDD.trim().length() == 0) {
						strDD = "-";
					}
					if(m==tmp1.size()-1){
						strbuffer.append(strDD);
					}else{
						strbuffer.append(strDD).append(EgTest_DD.fieldSep);
					}
				}
				System.out.println(className+ " strInfo: "+ strKey+ " fieldname: "+ fieldName+ " DD character size:"+ totalCharacterSize+ "  "+ strbuffer.toString());
				addLine(strbuffer.toString());
			}
		} catch (Exception e) {
			System.out.println("Exception in "+className+fieldName+":"+e.toString());
			e.printStackTrace();
		}
		// Runs even if building the lines threw, for example when eg is not a HanaXsSummaryTest,
		// since the catch above only logs.
		try {
			uploadStatus = uploadResults(TestID, Sampletime, Testinstancename, ParentSampletime, ParentTestID, ParentTestinstancename, UOM, KeyType, key);
			System.out.println( className+" uploadStatus: " + uploadStatus);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);
			e.printStackTrace();
		}

	}

	public void TotAlert_dd(String TestID, String Sampletime, String ResultValue,
			String Testinstancename, String ParentSampletime,
			String ParentTestID, String ParentTestinstancename, String UOM,
			String KeyType, String key, EgTest eg) {

		generic_dd(TestID, Sampletime, ResultValue, Testinstancename,ParentSampletime, ParentTestID, ParentTestinstancename,UOM, KeyType, key, eg, "Summary_DD");

	}
}
