/*
 * Reports three numeric values for each named row of a PowerShell script's output for an Exchange
 * Online tenant. computeMeasures resolves and caches the tenant's initial domain, refreshes the
 * mailbox CSV data, and runs the script with the quoted reporting name. It then reads each output
 * line: ReadFile lines trigger data-age checks, and lines containing '#' are split on '~' into a
 * name and three numbers that are added as a measure row.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOReciTypeTest extends EXOBaseTest {

EgUtilities egUtil = EgUtilities.createInstance();
O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String tenantName = "none";

	public EXOReciTypeTest(String[] paramList) {
		super(paramList);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		/* Reset the O365_domain to blank */
		O365_domain = "";

		tenantName = getValueForParam("Tenant_Name");
		// Missing, blank or "none" values all become "none"; others are trimmed.
		if ((tenantName == null) || (tenantName.trim().length() <= 0) || (tenantName.trim().equalsIgnoreCase("none"))) {
			tenantName = "none";
		} else {
			tenantName = tenantName.trim();
		}
	}

	@Override
	public void computeMeasures(Hashtable dddata) {
		try {
			/* get initial Domain */
			if ((O365_domain == null) || (O365_domain.equals(""))) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName,
						proxyUsr, proxyPass, proxyHst, proxyPrt, tenantName);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "EXOReciTypeTest - Please check the o365 credentials");
					return;
				}
			}

			getMailBoxBasedCSV();

			// The quote after .ps1 closes the one opened in commandString, so the path is quoted
			// and the reporting name follows as its own argument.
			String psFile = EgInstallInfo.getInstallDir() + "\\lib\\EXOMbRecpType.ps1\" " + psArg(reportingName);
			if (EgMainAgent.isPSSignedScriptEnabled) {
				psFile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMbRecpType.ps1\" " + psArg(reportingName);
			}
			String commandString = "powershell.exe \"" + psFile;
			ArrayList commandOutput = egUtil.getSyncExecOutputLinesForPSCommand(commandString);


			// Only a two-element result (output lines, error lines) is parsed; otherwise no
			// measures are added this run.
			if (commandOutput != null && commandOutput.size() == 2) {
				ArrayList errorLines = (ArrayList) commandOutput.get(1);
				if (errorLines != null && errorLines.size() > 0)
					System.err.println("[EXOReciTypeTest]: Error occured in powershell script" + errorLines);

				ArrayList outputLines = (ArrayList) commandOutput.get(0);
				if (outputLines == null || outputLines.size() == 0) {
					System.err.println("[EXOReciTypeTest]: No Mailbox details found");
					return;
				}
				// Lines are handled one at a time here, not joined and split on '>' as in the
				// non-owner test.
				for (int line = 0; line < outputLines.size(); line++) {

					String sVal = (String) outputLines.get(line).toString().trim();

					if (sVal.startsWith("ReadFile:")) {
						sVal = sVal.substring("ReadFile:".length());
						ArrayList history = util.mytokens(sVal, ",");
						if (history != null && history.size() > 0) {
							for (int k = 0; (k < history.size()); k++) {
								int mins = util.HowOldIsLatestFile(history.get(k).toString(),
										(int) measurePeriod / 1000);
								if (mins > 0) {
									logToErrorFile("INFO", entity, "[" + reportingName + "]" + "Reading data from "
											+ sVal + " and the data is " + mins + " measurement old");
								}
							}
						}
					}
					/* Remove # from the string */
					if (sVal.indexOf("#") >= 0) {
						String recs = sVal.substring("#".length()).trim();
						StringTokenizer st = new StringTokenizer(recs, "~");
						String DomainName = "";
						ArrayList measures = new ArrayList();

						/*
						 * Each data row contains a name followed by three values
						 */
						while (st.hasMoreElements()) {
							DomainName = st.nextToken();
							measures.add(new Double(util.toDouble(st.nextToken())));
							measures.add(new Double(util.toDouble(st.nextToken())));
							measures.add(new Double(util.toDouble(st.nextToken())));

							// add new measure for KPI
							addNewMeasure(DomainName, measures);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured EXOReciTypeTest " + e);
		}
	} // end of computeMeasures

	/**
	 * Same quoting rule as the other tests: single quotes around the value, inner single-quote
	 * characters doubled, and null or empty input returned unquoted.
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
}
