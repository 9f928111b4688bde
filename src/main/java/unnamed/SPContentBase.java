/*
 * Runs PowerShell data scripts through the install's run-as launcher with the configured domain
 * credentials. Their output is shared by every instance with the same reportingName. getResult
 * calls computeNow first. computeNow runs InvokeScripts at most once per roughly one measure
 * period per reportingName, under a static lock. InvokeScripts sorts the script's output lines
 * into four lists kept in the static dataListMap. Separate methods run other scripts on demand for
 * detail data.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPContentBase extends GenericTest {
	/**
	 * Static maps are keyed by reportingName, so all instances reporting under one name share the
	 * last run time, the first-run flag and the parsed output.
	 */
	private static Hashtable dataListMap = new Hashtable();
	/**
	 * Created with new String, so this lock is a distinct object and not the interned "content"
	 * literal that other code might also lock on.
	 */
	private static String syncFlag = new String("content");
	private static Hashtable htLastTime = new Hashtable();
	private static Hashtable htfirstTime = new Hashtable();
	private boolean firstTime = true;
	public String runAs = "";
	public String domainUser = "";
	public String domainPwd = "";
	public String domainName = "";
	EgUtilities egUtil = EgUtilities.createInstance();
	StringTokenizer st;
	private boolean isRunCA = false;
	boolean isCentralAdmin = false;
	String fetch_farm_measure = null;

	long timPeriodinMin;
	String dormantFreq;
	boolean writeCSV = false;
	String rptTopNDD = "";

	public SPContentBase(String[] args) {
		super(args);

		this.dormantFreq = getValueForParam("inactive_days");
		if ((this.dormantFreq == null) || (this.dormantFreq.trim().length() == 0)) {
			// Defaults to 250 inactive days when the parameter is missing or blank.
			this.dormantFreq = "250";
		}
		// Converts the measure period from milliseconds to minutes; 300000 gives 5.
		this.timPeriodinMin = (int) (this.measurePeriod / 1000L / 60L);

		String flagToWriteDormantFiles = getValueForParam("write_changed/Dormant_files_to_CSV");
		if (flagToWriteDormantFiles != null) {
			// Only the exact text "true" enables CSV writing.
			if (flagToWriteDormantFiles.equals("true")) {
				this.writeCSV = true;
			} else {
				this.writeCSV = false;
			}
		}
		this.rptTopNDD = getValueForParam("Report_Top_N_DD");
		if ((this.rptTopNDD == null) || (this.rptTopNDD.trim().length() == 0)) {
			this.rptTopNDD = "10";
		}

		this.domainUser = getValueForParam("domain_user");
		this.domainPwd = getValueForParam("domain_password");
		this.domainName = getValueForParam("domain_name");
		this.fetch_farm_measure = getValueForParam("fetch_farm_measures");

		// The launcher command takes the user, the password passed through EgCrypt.oldencrypt, the
		// domain and powershell. Script paths are appended later as a quoted -file argument.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " "
				+ EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " " + "powershell";
	}

	private void checkCentralAdmin() {

		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " "
				+ EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " " + "powershell";

		// When signed scripts are enabled, the PSSignedScripts copy of the script is used instead.
		// The same switch applies to every script in this class.
		String cmdPath = EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmdPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
		}
		String commandStr = this.runAs + " " + "\"-file " + cmdPath + "\"";

		ArrayList list = this.egUtil.getExecOutputLinesFromeGRunas(commandStr);

		// The launcher result is expected to be a pair: the output lines first, then the error
		// lines. Any other shape leaves isCentralAdmin false.
		if ((list == null) || (list.size() != 2)) {
			return;
		}
		ArrayList errList = (ArrayList) list.get(1);
		if ((errList != null) && (errList.size() > 0)) {
			logToErrorFile("Error: while checking is Central Admin", this.entity, errList.toString());
		}

		ArrayList outputList = (ArrayList) list.get(0);
		String sysCompName = System.getenv("COMPUTERNAME");
		// This host counts as central admin only if one output line equals the COMPUTERNAME
		// environment value exactly.
		if (outputList.contains(sysCompName)) {
			this.isCentralAdmin = true;
		}
		return;
	}

	public void computeNow() {
		// A value of "false" disables collection, and "ifCentralAdmin" limits it to the central
		// admin host. The central admin check runs only once per instance.
		if (this.fetch_farm_measure.equalsIgnoreCase("false")) {
			return;
		}

		if (!this.isRunCA) {
			checkCentralAdmin();
			this.isRunCA = true;
		}

		if ((!this.isCentralAdmin) && (this.fetch_farm_measure.equalsIgnoreCase("ifCentralAdmin"))) {
			return;
		}

		long timeNow = 0L;
		Long hostTimeLong = null;
		Boolean ttt = null;
		synchronized (syncFlag) {
			timeNow = System.currentTimeMillis();
			try {
				hostTimeLong = (Long) htLastTime.get(this.reportingName);
				ttt = (Boolean) htfirstTime.get(this.reportingName);
			} catch (Exception ee) {
				ee.printStackTrace();
				logToErrorFile("ERROR", this.entity, "Error Occured in reportingHostTime");
			}
			long hostTime = 0L;
			if (hostTimeLong != null) {
				hostTime = hostTimeLong.longValue();
			}
			if (ttt != null) {
				this.firstTime = ttt.booleanValue();
			}
			long hosttimediff = timeNow - hostTime;
			// The first call for a reportingName always runs the scripts. Later calls run them
			// only when at least 90% of the measure period has passed. With a 300000 ms period,
			// that is 270000 ms. The run time is stored before the scripts run, and the scripts
			// run inside the lock, so other instances wait and then reuse the result.
			if (this.firstTime) {
				htLastTime.put(this.reportingName, new Long(timeNow));
				InvokeScripts();
				htfirstTime.put(this.reportingName, new Boolean(false));
			} else if (hosttimediff >= 0.9D * this.measurePeriod) {
				htLastTime.put(this.reportingName, new Long(timeNow));
				timeNow = System.currentTimeMillis();
				InvokeScripts();
			}
		}
	}

	/**
	 * Runs the document library script and the lists script, and returns their raw launcher
	 * results under the keys "1" and "2".
	 */
	public Hashtable getDocumentLibraryListDD() {
		String cmdPath = EgInstallInfo.getInstallDir() + "/lib/SPTop10DocLib.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmdPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPTop10DocLib.ps1";
		}
		String commandStr = this.runAs + " " + "\"-file " + cmdPath + "\"";
		ArrayList docLibList = this.egUtil.getExecOutputLinesFromeGRunas(commandStr);

		String cmdPath1 = EgInstallInfo.getInstallDir() + "/lib/SPTop10Lists.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmdPath1 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPTop10Lists.ps1";
		}
		String commandStr1 = this.runAs + " " + "\"-file " + cmdPath1 + "\"";
		ArrayList listsList = this.egUtil.getExecOutputLinesFromeGRunas(commandStr1);

		Hashtable table = new Hashtable();
		table.put("1", docLibList);
		table.put("2", listsList);
		return table;
	}

	/**
	 * groupBy and fieldToFetch are passed to the script as plain space-separated arguments.
	 */
	public ArrayList getSiteCollectionDD(String groupBy, String fieldToFetch) {
		String cmdPath = EgInstallInfo.getInstallDir() + "/lib/SPSiteCollectionDD.ps1 " + groupBy + " "
				+ fieldToFetch;
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmdPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPSiteCollectionDD.ps1 " + groupBy + " "
					+ fieldToFetch;
		}

		String commandStr = this.runAs + " " + "\"-file " + cmdPath + "\"";
		ArrayList retList = this.egUtil.getExecOutputLinesFromeGRunas(commandStr);
		return retList;
	}

	private void InvokeScripts() {
		ArrayList totalDataList = new ArrayList();
		ArrayList contentList = new ArrayList();
		ArrayList cotentsummaryList = new ArrayList();
		ArrayList fileTypeList = new ArrayList();
		ArrayList docAndPageList = new ArrayList();
		try {
			// Keeps only the first dot-separated label of the domain, so "ab.cd" becomes "ab". A
			// name without a dot is used whole.
			String userDomain = myTokens(this.domainName, ".").length > 1 ? myTokens(this.domainName, ".")[0]
					: this.domainName;

			String cmdPath = EgInstallInfo.getInstallDir() + "/lib/DetPerWebAppnTotal.ps1 " + userDomain.trim() + "\\"
					+ this.domainUser.trim() + " " + this.timPeriodinMin + " " + this.dormantFreq + " "
					+ this.reportingName + " " + this.writeCSV + " " + this.rptTopNDD;
			if (EgMainAgent.isPSSignedScriptEnabled) {
				cmdPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/DetPerWebAppnTotal.ps1 "
						+ userDomain.trim() + "\\" + this.domainUser.trim() + " " + this.timPeriodinMin + " " +

						this.dormantFreq + " " + this.reportingName + " " + this.writeCSV + " " + this.rptTopNDD;
			}
			String commandStr = this.runAs + " " + "\"-file " + cmdPath + "\"";

			ArrayList list = this.egUtil.getExecOutputLinesFromeGRunas(commandStr);

			if ((list != null) && (list.size() >= 2)) {
				ArrayList outputList = (ArrayList) list.get(0);
				if ((outputList != null) && (outputList.size() > 0)) {
					int count = outputList.size();
					for (int i = 0; i < count; i++) {
						String liner = (String) outputList.get(i);
						if ((liner != null) && (!liner.equals(""))) {
							// The order of the checks decides the bucket. Total lines are matched
							// first, then file type and size lines, then doc-and-page lines
							// matched without regard to case. "User :=" lines are only printed.
							// Every other non-empty line becomes content.
							if ((liner.startsWith("Total")) || (liner.startsWith("total"))) {
								totalDataList.add(liner);
							} else if ((liner.startsWith("FileTypeTest~")) || (liner.startsWith("FileSizeMB~"))) {
								fileTypeList.add(liner);
							} else if (liner.toLowerCase().startsWith("SPDocAndPages~".toLowerCase())) {
								docAndPageList.add(liner);
							} else if (liner.startsWith("User :=")) {
								System.out.println(liner);
							} else {
								contentList.add(liner);
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", this.entity, "Error Occured in InvokeScripts");
		}
		// The four lists are always stored, even after an exception or empty output, so a failed
		// run replaces older data with empty lists. The index order is content, totals, file
		// types, doc-and-pages.
		cotentsummaryList.add(contentList);
		cotentsummaryList.add(totalDataList);
		cotentsummaryList.add(fileTypeList);
		cotentsummaryList.add(docAndPageList);
		dataListMap.put(this.reportingName, cotentsummaryList);
	}

	/**
	 * Returns null when nothing has been stored for this reportingName, for example when
	 * collection is disabled. Measure names other than the three listed get the totals list at
	 * index 1.
	 */
	public ArrayList getResult(String measureName) {
		ArrayList retrunList = null;

		computeNow();
		ArrayList bigList = (ArrayList) dataListMap.get(this.reportingName);
		if (bigList != null) {
			if ((measureName.equalsIgnoreCase("SPWebAppTest")) && (bigList.size() > 0)) {
				retrunList = (ArrayList) bigList.get(0);
			} else if ((measureName.equalsIgnoreCase("SPFileTypeTest")) && (bigList.size() > 0)) {
				retrunList = (ArrayList) bigList.get(2);
			} else if ((measureName.equalsIgnoreCase("SPDocAndPagesDD")) && (bigList.size() > 0)) {
				retrunList = (ArrayList) bigList.get(3);
			} else if (bigList.size() > 1) {
				retrunList = (ArrayList) bigList.get(1);
			}
		}
		return retrunList;
	}

	/**
	 * Returns null for a null or empty string or delimiter. Tokens are trimmed, and a token left
	 * blank becomes a single space, so "a. .b" gives ["a", " ", "b"].
	 */
	public String[] myTokens(String tokenStr, String delim) {
		String[] tokens = (String[]) null;
		if ((tokenStr == null) || (tokenStr.length() <= 0) || (delim == null) || (delim.length() <= 0)) {
			return tokens;
		}
		this.st = new StringTokenizer(tokenStr, delim);
		int tcount = this.st.countTokens();
		tokens = new String[tcount];
		for (int i = 0; i < tcount; i++) {
			tokens[i] = this.st.nextToken().trim();
			if ((tokens[i].equals("")) || (tokens[i] == null)
					|| (tokens[i].trim().length() == 0)) {
				tokens[i] = " ";
			}
		}
		return tokens;
	}

	/**
	 * Replaces each occurrence from left to right without overlap, so replace("a-b-c", "-", "+")
	 * returns "a+b+c".
	 */
	public String replace(String input, String pattern, String replace) {
		StringBuffer result = new StringBuffer();

		while (input.indexOf(pattern) > -1) {
			result.append(input.substring(0, input.indexOf(pattern)) + replace);
			input = input.substring(input.indexOf(pattern) + pattern.length(), input.length());
		}
		if (input.length() > 0) {
			result.append(input);
		}
		return result.toString();
	}
}
