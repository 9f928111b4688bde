/*
 * Counts and lists mail sent as another mailbox owner, or on their behalf, for one Exchange Online
 * tenant, using the output of a PowerShell script. computeMeasures first resolves and caches the
 * tenant's initial domain. It then refreshes the unified CSV data, runs the script with the quoted
 * reporting name and the period in minutes, and splits the joined output into records at each '>'.
 * Count records feed the SendAs, SendOnBehalf and Summary measures. Row records are kept in ddlist
 * for detailed diagnosis until freeTest replaces it.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXONonOwnerActivtsTest extends EXOBaseTest {
    EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";
	Hashtable ddlist = new Hashtable();
	/**
	 * Field initializers run after the superclass constructor returns, so measurePeriod is read as
	 * set there; dividing by 60000 treats it as milliseconds, e.g. 300000 gives 5, the minutes
	 * value passed to the script.
	 */
	long testfrequency = measurePeriod / 60000;
	/**
	 * Replaced on each getArrayList call, so it carries nothing from one run to the next.
	 */
	StringTokenizer st;

	/**
	 * Constructor for this test
	 */
	public EXONonOwnerActivtsTest(String[] paramList) {
		super(paramList);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		/* Reset the O365_domain to blank */
		O365_domain = "";

		tenantName = getValueForParam("Tenant_Name");
		// A missing, blank or "none" parameter all collapse to the literal "none", giving the
		// domain lookup one marker for no tenant; any other value is trimmed.
		if ((tenantName == null) || (tenantName.trim().length() <= 0) || (tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = "none";
		} else {
			tenantName = tenantName.trim();
		}
	}

	/**
	 * Compute the measures for this test
	 */
	public void computeMeasures(Hashtable dddata) {
		try {
			/* get initial Domain */
			if ((O365_domain == null) || (O365_domain.equals(""))) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName,
						proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "EXONonOwnerActivtsTest - Please check the o365 credentials");
					return;
				}
			}

			getUnifiedBasedCSV();

			/* run powershell to get the non-owner operation details */
			String psFile = EgInstallInfo.getInstallDir()+ "\\lib\\EXONonOwnerOpert.ps1 " + psArg(reportingName)+" " + testfrequency+" powershell";
			// With signed scripts enabled, the copy under bin/PSSignedScripts runs instead, with
			// the same arguments.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				psFile = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/EXONonOwnerOpert.ps1 " + psArg(reportingName)+" " + testfrequency+" powershell";
			}
			String commandString = "powershell.exe \"" + psFile;
			ArrayList commandOutput = egUtil.getSyncExecOutputLinesForPSCommand(commandString);

			/* measures */
			ArrayList sendAshash = new ArrayList();
			ArrayList sendOnBehashash = new ArrayList();
			ArrayList sendAshashDD = new ArrayList();
			ArrayList sendOnBehashDD = new ArrayList();
			ArrayList summaryhash = new ArrayList();
			double Count = 0, behalfCount = 0, SumAs = 0, SumBehalf = 0;

			// The result is read as two lists: index 0 standard output, index 1 error lines; any
			// other shape skips parsing, so both counts stay 0.
			if (commandOutput != null && commandOutput.size() == 2) {
				ArrayList errorLines = (ArrayList) commandOutput.get(1);
				if (errorLines != null && errorLines.size() > 0)
					System.err.println("[EXONonOwnerActivtsTest]: Error occured in powershell script" + errorLines);

				ArrayList outputLines = (ArrayList) commandOutput.get(0);
				if (outputLines == null || outputLines.size() == 0) {
					System.err.println("[EXONonOwnerActivtsTest]: No Operation details found");
					return;
				}

				// Output lines are joined with no separator, so records are delimited by '>'
				// inside the text rather than by line breaks.
				StringBuffer sbTableData = new StringBuffer();
				for (int i = 0; i < outputLines.size(); i++) {
					sbTableData = sbTableData.append(outputLines.get(i));
				}
				ArrayList lines = getArrayList(sbTableData);

				for (int idx = 0; idx < lines.size(); idx++) {
					String dataPiece = ((String) lines.get(idx)).trim();
					
					// A ReadFile record lists comma-separated file paths; each file's age is
					// checked against the period in seconds, and an INFO entry is logged when it
					// is at least one measurement old.
					if (dataPiece.startsWith("ReadFile:")) {
						dataPiece = dataPiece.substring("ReadFile:".length());
						ArrayList history = util.mytokens(dataPiece, ",");
						if (history != null && history.size() > 0) {
							for (int k = 0; (k < history.size()); k++) {
								int mins = util.HowOldIsLatestFile(history.get(k).toString(),
										(int) measurePeriod / 1000);
								if (mins > 0) {
									logToErrorFile("INFO", entity, "[" + reportingName + "]" + "Reading data from "
											+ dataPiece + " and the data is " + mins + " measurement old");
								}
							}
						}
					}
					
					String dd = "";
					// No two of these prefixes match the same record, so each record sets at most
					// one value; e.g. "##CountSendAs 3" sets Count to 3.
					if (dataPiece.startsWith("##CountSendAs")) {
						/* No Of SendAs */
						Count = util.toDouble(dataPiece.substring("##CountSendAs".length()).trim());
					}

					if (dataPiece.startsWith("##couuntSendOnBehalf")) {
						/* No Of SendOnBehalf */
						behalfCount = util.toDouble(dataPiece.substring("##couuntSendOnBehalf".length()).trim());
					}

					// Each SendAs or SendOnBehalf record keeps its text after the prefix as one
					// detail row, in output order.
					if (dataPiece.startsWith("##SendAs")) {
						/* List of SendAs */
						dd = dataPiece.substring("##SendAs".length());
						sendAshash.add(dd);
					}

					if (dataPiece.startsWith("##SendOnBehalf")) {
						/* List of SendOnBehalf */
						dd = dataPiece.substring("##SendOnBehalf".length());
						sendOnBehashash.add(dd);
					}

				}
				// Each KPI list holds a single value, which stays 0 if no count record appeared.
				sendAshashDD.add(new Double(Count));
				sendOnBehashDD.add(new Double(behalfCount));
			}
			// Reached even when the output had the wrong shape, so Summary is still reported as 0
			// while the SendAs and SendOnBehalf lists stay empty.
			SumAs = Count + behalfCount;
			summaryhash.add(new Double(SumAs));

			/* add detailed data into ddlist Hash table */
			ddlist.put("SendAs", sendAshash);
			ddlist.put("SendOnBehalf", sendOnBehashash);

			// add new measure for KPI
			addNewMeasure("SendAs", sendAshashDD);
			addNewMeasure("SendOnBehalf", sendOnBehashDD);
			addNewMeasure("Summary", summaryhash);

		} catch (Exception e) {
			// Any exception is logged and ends the run; measures not yet added by then are not
			// reported.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXONonOwnerActivtsTest " + e);
		}
	} // end of computeMeasures

	public void freeTest() {
		ddlist = new Hashtable();
	}

	/**
	 * Wraps a value in single quotes for the PowerShell command line, doubling each straight or
	 * typographic single quote because PowerShell reads all of them as quote marks; e.g. O'Brien
	 * becomes 'O''Brien'. A null argument returns the unquoted text "null", and an empty string is
	 * returned as is.
	 */
	private static String psArg(Object arg) {
		String value = String.valueOf(arg);
		if (arg == null || value.length() == 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
				sb.append(c);
			}
			sb.append(c);
		}
		return sb.append('\'').toString();
	}

	/**
	 * StringTokenizer drops empty pieces, so "a>>b>" yields [a, b], and empty input yields an
	 * empty list.
	 */
	private ArrayList getArrayList(StringBuffer sbTableData) {
		String inStr = sbTableData.toString();
		String DELIM = ">";
		ArrayList records = new ArrayList();
		if (sbTableData != null && sbTableData.length() > 0 && DELIM != null && DELIM.length() > 0) {
			st = new StringTokenizer(inStr, DELIM);
			while (st.hasMoreTokens()) {
				records.add(st.nextToken());
			}
		}
		return records;

	}
}
