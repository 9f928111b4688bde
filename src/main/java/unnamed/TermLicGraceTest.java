/*
 * Collects grace-period measures by running the TermLicenseGracePeriod.ps1 script through
 * PowerShell and parsing its output. Each output line is split on "#~#" and must have at least
 * five fields. The first field is the key: three parsed numbers are added under it as a measure,
 * and [key, description] is stored under it in ddHash for the drill-down class to read. freeTest
 * replaces ddHash, so the drill-down data lasts until the next reset. Agentless runs return
 * without collecting.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class TermLicGraceTest extends GenericTest {

	public Hashtable ddHash = new Hashtable();
	
	public TermLicGraceTest(String[] testParameters) {
		super(testParameters);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest() {
		ddHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable dataHash) {
		
		try {

			if (meAgentless) {
				return;
			}
			
			// The signed-script copy under bin/PSSignedScripts is used when
			// EgMainAgent.isPSSignedScriptEnabled is set.
			String psScriptPath = EgInstallInfo.getInstallDir() + "/lib/TermLicenseGracePeriod.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				psScriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/TermLicenseGracePeriod.ps1";
			}

			ArrayList outputLines = EgUtilities.createInstance().getExecOutputLinesForPSCommand(psScriptPath);
			// Only the first element of the result is read, as the list of lines, yet a result
			// with fewer than two elements still ends collection.
			if (outputLines == null || outputLines.size() < 2) {
				return;
			}

			ArrayList clientsOutputLines = (ArrayList)outputLines.get(0);
			if (clientsOutputLines == null || clientsOutputLines.size() == 0) {
				return;
			}
			
			int outputLinesSize = clientsOutputLines.size();
			for (int i=0; i<outputLinesSize; i++) {
				
				String opLine = (String)clientsOutputLines.get(i);
				if (opLine == null || opLine.trim().length() == 0) {
					continue;
				}
				
				opLine = opLine.trim();
				ArrayList attrList = myTokenizer(opLine, "#~#");
				if (attrList == null || attrList.size() < 5) {
					continue;
				}
				
				String lcMethod = (String)attrList.get(0);
				if ( lcMethod == null || lcMethod.trim().length() == 0) {
					continue;
				}
				
				lcMethod = lcMethod.trim();
				String graceDaysStr = (String)attrList.get(1);
				String remainingDaysStr = (String)attrList.get(2);
				String totalDaysInGrace = (String)attrList.get(3);
				String description = (String)attrList.get(4);

				ArrayList descList = new ArrayList();
				descList.add(lcMethod);
				descList.add(description);
				// The description is stored before the value check below, so a key can have
				// drill-down data without having a measure.
				ddHash.put(lcMethod, descList);
				
				// Fields 1, 2 and 3 are added to the measure in that order. A blank or unparsable
				// field becomes -5.0, and a first value below 1, including -5.0, skips the
				// measure. For example, a first value of "0" is skipped.
				double remainingDays = getDoubleVal(graceDaysStr);
				double totDays = getDoubleVal(remainingDaysStr);
				double totGraceDaysVal = getDoubleVal(totalDaysInGrace);
				if (remainingDays < 1) {continue;}
				
				
				ArrayList dataList = new ArrayList();
				dataList.add(new Double(remainingDays));
				dataList.add(new Double(totDays));
				dataList.add(new Double(totGraceDaysVal));
				
				addNewMeasure(lcMethod, dataList);
				
			}
		} catch (Exception e) {
			System.out.println("[TermLicGraceTest] Exception occured while calling computeMeasures : " + e);
		}

		
	}

	/**
	 * Splits on every occurrence of the full separator string and keeps empty fields, unlike
	 * StringTokenizer. For example, "a#~##~#b" yields ["a", "", "b"], a string with no separator
	 * yields one element, and null or "" yields an empty list.
	 */
	private ArrayList myTokenizer(String str, String seperator) {
		
		if (str == null || str.length() == 0) {
			return (new ArrayList());
		}
		
		ArrayList strList = new ArrayList();
		String tempVal = null;

		int searchIndex = 0;
		int index = str.indexOf(seperator);
		while (index >= 0) {
			tempVal = str.substring (searchIndex, index);
			strList.add(tempVal);
			searchIndex = index + seperator.length();
			index = str.indexOf(seperator, searchIndex);
		}
		tempVal = str.substring (searchIndex);
		strList.add(tempVal);
		
		return strList;

	}
	
	/**
	 * Returns -5.0 for null, for blank input, or when EgLangInfo.getDoubleValue throws.
	 */
	private double getDoubleVal(String valStr) {
		
		double retVal = -5.0;
		
		try {
			if (valStr == null || valStr.trim().length() == 0) {
				return retVal;
			}
			
			valStr = valStr.trim();
			retVal = EgLangInfo.getDoubleValue(valStr);
		} catch (Exception e) {
			
		}
		
		return retVal;
	}
	
}
