/*
 * Runs the DiskUserQuota PowerShell script and turns each quota line of its output into one
 * measure row named '<LogonName>_on_<Path>'. Each line is split on ';' and its first ten fields
 * are read. Eight numbers are derived from them and passed to addNewMeasure in a fixed order.
 * Unparsable numbers and booleans become -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DiskUserQuotaTest extends GenericTest {
	public DiskUserQuotaTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		allowNegativeValues = new boolean[measureCount];
		for (int i = 0; i < measureCount; i++) {
			allowNegativeValues[i] = false;

			if (i == 2 || i == 4) {
				allowNegativeValues[i] = true; // currentPercentageUsed
				// and freeSpace may
				// report negative values.
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable htTemp) {
		try {
			// Agentless runs return before the script is run, so no measures are added.
			if (meAgentless) {
				return;
			}

			String objFileName = EgInstallInfo.getInstallDir() + "/lib/DiskUserQuota.ps1";

			// When signed PowerShell scripts are enabled, the copy under bin/PSSignedScripts is
			// run instead.
			if(EgMainAgent.isPSSignedScriptEnabled){
				objFileName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/DiskUserQuota.ps1";
			}
			
			ArrayList cmdOutput = EgUtilities.createInstance().getExecOutputLinesForPSCommand(objFileName);

			if (cmdOutput != null && cmdOutput.size() > 0) {
				// The first element of the command result is itself the list of output lines; it
				// replaces the outer list.
				cmdOutput = (ArrayList) cmdOutput.get(0);
			}

			if ((cmdOutput != null) && (cmdOutput.size() != 0)) {
				String line = null;
				ArrayList arrMeasures = null;
				String measureName = null;

				int size = cmdOutput.size();
				for (int i = 0; i < size; i++) {
					line = (String) cmdOutput.get(i);
					boolean isTokenEmpty = ((line == null) || (line.trim().length() == 0));
					if (isTokenEmpty) {
						continue;
					}
					line = line.trim();

					// Skips the header row of the script's table.
					if (line.startsWith("LogonName;Status;")) {
						continue;
					}

					StringTokenizer st = new StringTokenizer(line, ";");

					// StringTokenizer does not count empty fields between consecutive ';', so a
					// line with a blank field can fall below ten tokens and be skipped; tokens
					// past the tenth are ignored.
					if (st.countTokens() < 10) {
						continue;
					}

					String LogonName = st.nextToken().trim();
					String Status = st.nextToken().trim();
					String Path = st.nextToken().trim();
					String Used = st.nextToken().trim();
					String Limit = st.nextToken().trim();
					String Warning = st.nextToken().trim();
					String Free = st.nextToken().trim();
					String Total = st.nextToken().trim();
					String Disabled = st.nextToken().trim();
					String Locked = st.nextToken().trim();

					// The same logon on two paths gives two separate measures.
					measureName = LogonName + "_on_" + Path;

					double statusNum = getDoubleValue(Status, 4);
					double usedNum = getDoubleValue(Used, 4);
					double limitNum = getDoubleValue(Limit, 4);
					double warningNum = getDoubleValue(Warning, 4);
					double freeNum = getDoubleValue(Free, 4);
					double totalNum = getDoubleValue(Total, 4);
					double disabledNum = getBooleanValue(Disabled);
					double lockedNum = getBooleanValue(Locked);

					// A positive value is scaled by 100, so 0.85 becomes 85; zero and the -5
					// failure value are left as they are.
					if (limitNum > 0) {
						limitNum *= 100;
					}
					// A locked account reports disabled as -5 rather than its parsed value.
					if (lockedNum == 1) {
						disabledNum = -5;
					}
					arrMeasures = new ArrayList();

					arrMeasures.add(new Double(statusNum)); // status
					arrMeasures.add(new Double(usedNum)); // currentSizeUsed
					arrMeasures.add(new Double(limitNum)); // currentPercentageUsed
					arrMeasures.add(new Double(warningNum)); // warnusage
					arrMeasures.add(new Double(freeNum)); // freeSpace
					arrMeasures.add(new Double(totalNum)); // totalSpace
					arrMeasures.add(new Double(disabledNum)); // disabled
					arrMeasures.add(new Double(lockedNum)); // locked

					addNewMeasure(measureName, arrMeasures);
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "DiskUserQuotaTest", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Parses snum with EgLangInfo.getDoubleValue, rounds it with round at the given precision and
	 * parses the result again; null, blank or failing input gives -5.
	 */
	private double getDoubleValue(String snum, int precision) {
		double defaultNum = -5;
		if (snum == null) {
			return defaultNum;
		}
		snum = snum.trim();
		if (snum.length() == 0) {
			return defaultNum;
		}
		double val = defaultNum;
		try {
			val = EgLangInfo.getDoubleValue(round(EgLangInfo.getDoubleValue(snum), precision));
		} catch (Exception e) {
			val = defaultNum;
		}
		return val;
	}

	/**
	 * Maps 'true' to 1 and 'false' to 0, ignoring case; null, blank or any other text gives -5.
	 */
	private double getBooleanValue(String snum) {
		double defaultNum = -5;
		if (snum == null) {
			return defaultNum;
		}
		snum = snum.trim();
		if (snum.length() == 0) {
			return defaultNum;
		}
		double val = defaultNum;
		if (snum.equalsIgnoreCase("true")) {
			val = 1;
		} else if (snum.equalsIgnoreCase("false")) {
			val = 0;
		}
		return val;
	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}

}
