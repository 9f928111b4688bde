/*
 * Writes a deployment's changed timestamp line as a row of detail values and then uploads the
 * results, using the line held by the matching DeploymentStatusTest.
 */
package unnamed;

import java.util.StringTokenizer;

public class DeploymentStatusTest_DD extends EgTest_DD {
	private boolean uploadStatus = false;

	public DeploymentStatusTest_DD(String dataFilePath) {
		super(dataFilePath);
	}

	public void Status_dd(String targethost, String community, String telnetPort, String username, String password, String testType, String entityName, String entityType, String argumentString, String originalTPName, EgTest eg_Test) {
		// The first "+" is removed so the name matches the keys used in timeStampDDMap; a null
		// line means nothing changed, so nothing is uploaded.
		String dDValue = ((DeploymentStatusTest) eg_Test).getDDLine(entityName.replaceFirst("\\+", ""));
		if(dDValue==null)
			return;
		int ReportLength = dDValue.length();
		String trueValuesFormated = "";
		if (ReportLength > 0) {
			// The fields are joined with fieldSep, so "a#b#3#" becomes a, b and 3 (StringTokenizer
			// drops the empty trailing field).
			StringTokenizer stk1 = new StringTokenizer(dDValue, "#");
			if (stk1.hasMoreTokens()) {
				trueValuesFormated += stk1.nextToken();
			}
			while (stk1.hasMoreTokens()) {
				trueValuesFormated += fieldSep;
				trueValuesFormated += stk1.nextToken();
			}
			if (trueValuesFormated.length() > 0) {
				addLine(trueValuesFormated);
			}
		}
		try {
			uploadStatus = uploadResults(targethost, community, username, password, testType, entityName, entityType, argumentString, originalTPName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
