/*
 * Runs a VBScript through cscript and turns its tagged standard output into measure rows, one row
 * for each line between the start and end tags. computeMeasures builds the command and hands it to
 * executeVBScript. It then splits each line on "^~^" with getToknzdData, and splits the second
 * field again on ":" into a pool name, a site name and a suffix for the descriptor. Any exception
 * along the way, including a non-empty error stream, marks the run as a config error. The static
 * debug flags are set only in main, so both stay false unless the class runs standalone.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISWebsitesIdentities_cf extends GenericTest {

	/**
	 * Looked up under the "lib" directory of EgInstallInfo.getInstallDir() when computeMeasures
	 * builds the command.
	 */
	private static final String CONST_VBS_FILENAME = "IISWebsitesIdentities_cf.vbs";

	private EgUtilities egu;
	private static final String currntClassName = "IISWebsitesIdentities_cf";
	private static boolean m_isDebug = false;
	private static boolean m_isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Field separator between the columns of one script output line.
	 */
	private final String CONSTSPRTR = "^~^";
	private final String CONSTHYPEN = "-";
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	private final String CONSTENDTAG = "<=ScriptEnded=>";

	/**
	 * Uses the inherited measureCount as the row width and marks this test as a configuration-info
	 * test.
	 */
	public IISWebsitesIdentities_cf(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * Reads the result of getExecOutputLines as a list whose element 0 holds the stdout lines and
	 * element 1 holds the stderr lines. It returns null when that list is null or has fewer than
	 * two entries.
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception {

		String methodName = "executeVBScript";

		if (m_isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",
					null);

		if (m_isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName,
					"vbsFileName: " + vbsFileName, null);

		ArrayList outStreamData = null;
		ArrayList scripOutputData = egu.getExecOutputLines(vbsFileName);

		if (m_isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName,
					"scripOutputData: " + scripOutputData, null);

		if (null != scripOutputData && scripOutputData.size() > 1) {
			ArrayList errorStrm = (ArrayList) scripOutputData.get(1);

			// A single stderr line is enough to fail the whole run, because the exception reaches
			// the catch in computeMeasures, which sets configError.
			if (0 != errorStrm.size()) {
				if (m_isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName,
							"errorStrm: " + errorStrm, null);

				throw new Exception("Error Stream: " + errorStrm);
			}

			outStreamData = (ArrayList) scripOutputData.get(0);

			if (m_isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName,
						"outStreamData: " + outStreamData, null);
		}

		if (m_isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName,
					"outStreamData: " + outStreamData, null);

		if (m_isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",
					null);

		return outStreamData;
	}

	@Override
	public void computeMeasures(Hashtable paramList) {
		String methodName = "computeMeasures";

		if (m_isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",
					null);

		if (m_isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: "
					+ paramList, null);

		try {
			String scriptPath = EgInstallInfo.getInstallDir() + "/lib/"
					+ CONST_VBS_FILENAME;
			// "//Nologo" suppresses the cscript banner, so the first stdout line can be the start
			// tag that the check below expects.
			String cmd = "cscript.exe " + scriptPath + " //Nologo";

			ArrayList outStreamData = executeVBScript(cmd);

			if (m_isDebug)
				logForDebug(CONST_DEBUG, currntClassName, methodName,
						"outStreamData: " + outStreamData, null);

			// Lines are parsed only when the first line is the start tag and the last is the end
			// tag. Otherwise no measures are added and no error is raised.
			if ((null != outStreamData || outStreamData.size() > 0)
					&& outStreamData.get(0).toString().equalsIgnoreCase(
							CONSTSTRTTAG)
					&& outStreamData.get(outStreamData.size() - 1).toString()
							.equalsIgnoreCase(CONSTENDTAG )) {

				for (int i = 1, scrptDataSize = outStreamData.size(); i < scrptDataSize - 1; i++) {
					String crntLine = (String) outStreamData.get(i);
					ArrayList toknzdData = getToknzdData(crntLine,
							CONSTSPRTR);

					if (null != toknzdData && toknzdData.size() > 0) {
						ArrayList measurelist = new ArrayList();
						String crntDescriptor = (String) toknzdData.get(0);
						// A line without "^~^" has a single field, so get(1) throws and the run is
						// marked as a config error.
						ArrayList bindings = getToknzdData((String) toknzdData
								.get(1), ":");
						
						String appPoolName = CONSTHYPEN;
						String authorizationUserName = CONSTHYPEN;
						String siteName = CONSTHYPEN;
						
						if (bindings != null) {
							// Only parts 0 to 2 are used. For example, "PoolA:SiteA:80" with
							// descriptor "d" gives pool "PoolA", site "SiteA" and descriptor
							// "d_80". A pool of "*" or blank becomes "All_Unassigned", and a blank
							// third part becomes "*".
							for (int index = 0; index < bindings.size(); index++) {
								if (bindings.get(index) == null) {
									continue;
								}
								String val = bindings.get(index).toString();
								if (index == 0) {
									if ("*".equalsIgnoreCase(val.trim())
											|| "".equalsIgnoreCase(val.trim())) {
										val = "All_Unassigned";
									} 
									
									appPoolName = val;
								} else if (index == 2) {
									if (val.trim().equals("")) {
										val = "*";
									}
									crntDescriptor = crntDescriptor + "_" + val;
								} else if (index == 1) {
									siteName = val;
								}
							}
						}
						
						// The row starts with the pool and site, followed by fields 2 onward. Each
						// add is guarded, so the row never grows past measureCount.
						if (measurelist.size() < measureCount) {
							measurelist.add(appPoolName);
						}
						
						if (measurelist.size() < measureCount) {
							measurelist.add(siteName);
						}
						
						for (int i1 = 2; i1 < toknzdData.size(); i1++) {
							String val = (String) toknzdData.get(i1); 
							if (val == null || "".equalsIgnoreCase(val.trim())) {
								val = CONSTHYPEN;
							} 
							
							if (measurelist.size() < measureCount) {
								measurelist.add(val);
							}
						}
						
						if (m_isDebug)
							logForDebug(CONST_DEBUG, currntClassName,
									methodName, "crntDescriptor: "
											+ crntDescriptor + " , "
											+ "measurelist: " + measurelist,
									null);
						
						addNewMeasure(crntDescriptor, measurelist);
					}
				}
			}
		} catch (Exception e) {
			// Failure is reported only through this flag and the error log; rows already added
			// earlier in this run are left in place.
			configError = true;
			logToErrorFile("Error", "IISWebsitesIdentities_cf",
					"Marked this run as config error. " + e.getMessage());

			if (m_isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e
						.getMessage(), e);
		}

		if (m_isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",
					null);
	}

	/**
	 * Splits on the literal separator rather than a regex, trims each token and keeps empty
	 * tokens. For example, "a ^~^ ^~^b" gives ["a", "", "b"] and "" gives [""]. On null input the
	 * exception is caught and an empty list is returned.
	 */
	public ArrayList getToknzdData(String crntLine, String sprtr) {
		String methodName = "getToknzdData";

		ArrayList toknzdData = new ArrayList();

		if (m_isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered",
					null);

		if (m_isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "crntLine: "
					+ crntLine + " , " + "separater: " + sprtr, null);

		try {
			if (null != crntLine || crntLine.trim().length() != 0) {
				String token = null;
				int fromIndex = 0;
				int pos = crntLine.indexOf(sprtr);

				while (pos >= 0) {
					token = crntLine.substring(fromIndex, pos);
					token = token.trim();
					toknzdData.add(token);

					fromIndex = pos + sprtr.length();
					pos = crntLine.indexOf(sprtr, fromIndex);
				}
				token = crntLine.substring(fromIndex);
				token = token.trim();
				toknzdData.add(token);
			}
		} catch (Exception e) {
			if (m_isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e
						.getMessage(), e);
		}

		if (m_isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "toknzdData: "
					+ toknzdData, null);

		if (m_isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited",
					null);

		return toknzdData;
	}

	/**
	 * Prints a timestamped line to stdout. When a throwable is given, its message replaces msg and
	 * its stack trace goes to stderr.
	 */
	private static void logForDebug(String method_level, String currntClassName,
			String methodName, String msg, Throwable e) {
		try {
			java.util.Date today = new java.util.Date();
			SimpleDateFormat dateFrmtr = new SimpleDateFormat(
					"MMM dd, yyyy hh:mm:ss.SSS");
			if (e == null) {
				System.out.println(dateFrmtr.format(today) + " : "
						+ method_level + " : " + currntClassName + ": "
						+ methodName + " : " + msg);
			} else {
				System.out.println(dateFrmtr.format(today) + " : "
						+ method_level + " : " + currntClassName + ": "
						+ methodName + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
		} catch (Exception de) {
			de.printStackTrace(System.err);
		}
	}

	/**
	 * Standalone entry point: it reads the reporting name and the two debug flags from the
	 * arguments, then runs one collection with an empty parameter table.
	 */
	public static void main(String[] args) {

		System.out.println("Invoke the main method as below.");
		System.out
				.println("\tjava IISWebsitesIdentities_cf "
						+ "\"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		IISWebsitesIdentities_cf iisWbstsIdntts = new IISWebsitesIdentities_cf(
				args);

		iisWbstsIdntts.reportingName = iisWbstsIdntts
				.getValueForParam("reportingName");
		m_isDebug = Boolean.valueOf(iisWbstsIdntts.getValueForParam("isDebug"))
				.booleanValue();
		m_isDebug_methodEntryExit = Boolean.valueOf(
				iisWbstsIdntts.getValueForParam("isDebug_methodEntryExit"))
				.booleanValue();

		Hashtable compliedParams = new Hashtable();
		iisWbstsIdntts.computeMeasures(compliedParams);
	}
}
