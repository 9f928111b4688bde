package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the detailed diagnosis of a test (class <test>_DD). For a measure of a test row, the
 * tester calls the method <measure>_dd(measure, measure, targetHost, reportingName, port, site,
 * info, measurement host, measurement time, state, test); it adds the detail lines (addLine,
 * fields joined by fieldSep) and calls uploadResults, which appends one record to the data file
 * <test>_DD: the fields, tab separated, then the lines joined by lineSep.
 */
public class EgTest_DD extends EgTest {
	// separator between the lines of one record
	public static String lineSep = new EgTesterInfo("agent").getDDSeparator2();

	private ArrayList lines = new ArrayList();
	// output lines of the last loadScript
	public ArrayList output = null;

	public EgTest_DD(String testName) {
		super();
		entity = testName;
	}

	public void addLine(String line) {
		addLine(line, true);
	}

	// with checkSize, a line longer than the agent's limit is cut to it
	public void addLine(String line, boolean checkSize) {
		if (line == null) {
			return;
		}
		if (checkSize && line.length() > EgMainAgent.ddMaxLineSize) {
			line = line.substring(0, (int) EgMainAgent.ddMaxLineSize);
		}
		lines.add(line);
	}

	// Runs a script of the agent's detailed diagnosis folder (bin/dd) and keeps its output lines
	public void loadScript(String script) {
		ArrayList result = EgUtilities.createInstance().getExecOutputLines(EgInstallInfo.getInstallDir() + "/bin/dd/" + script);
		output = result != null && result.size() > 0 ? (ArrayList) result.get(0) : new ArrayList();
	}

	public void clear() {
		lines = new ArrayList();
	}

	public boolean uploadResults(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime, String state) {
		return uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	}

	/**
	 * Appends the lines added since the last upload as one record to the data file of the
	 * test's detailed diagnosis; false when there are none or the file is at its size limit.
	 */
	public boolean uploadResults(String methodName, String measureName, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state) {
		if (lines.size() == 0) {
			return false;
		}
		String fileName = entity + "_DD";
		if (new File(configInfo.egAgentDataDir + fileName).length() > EgMainAgent.ddMaxSizePerFile) {
			logToErrorFile("WARN", entity, "Detailed diagnosis file is full, dropping " + measureName + " of " + reportingName);
			clear();
			return false;
		}
		StringBuilder record = new StringBuilder(fileName).append('=').append(methodName).append('\t').append(measureName)
				.append('\t').append(reportingName).append('\t').append(portNo).append('\t').append(siteName).append('\t')
				.append(info).append('\t').append(msmtHost).append('\t').append(msmtTime).append('\t').append(state).append('\t');
		for (int i = 0; i < lines.size(); i++) {
			if (i > 0) {
				record.append(lineSep);
			}
			record.append(((String) lines.get(i)).replace('\n', ' ').replace('\r', ' '));
		}
		clear();
		ArrayList out = new ArrayList();
		out.add(record.toString());
		return writeDataLines(fileName, out);
	}
}
