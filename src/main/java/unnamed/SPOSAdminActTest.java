/*
 * Turns site-administration activity lines from getActResult into numeric measures and capped
 * detail rows. Each call first reloads friendly names for operation keys from eg_tests.ini,
 * because every per-user, IP, site, item and destination line maps its operation keys through
 * them. Lines are classified by prefix: each kind is counted and rendered as an 11-column row,
 * with its value in a fixed column and the count in column 10. After the eight counts, the measure
 * list is topped up from the "SAdmin Operations Count" line. Detail lists grow across calls until
 * freeTest resets them.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class SPOSAdminActTest extends SPOActvtyOperationsBase {
	/**
	 * Operation key to friendly name, filled by getFriendlyNames; entries are overwritten on each
	 * reload and never removed.
	 */
	private LinkedHashMap stadmnLHM = new LinkedHashMap();
	/**
	 * An instance field that starts empty, so every constructor loads the separator from
	 * EgTesterInfo.
	 */
	private String fldseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Operation rows are not capped by rptTopNDD; the other six lists are.
	 */
	ArrayList ustadmnOpertnDD = new ArrayList();
	ArrayList ustadmnUsersDD = new ArrayList();
	ArrayList ustadmnClientIPDD = new ArrayList();
	ArrayList ustadmnSitesDD = new ArrayList();
	ArrayList ustadmnItemsDD = new ArrayList();
	ArrayList ustadmnDestDD = new ArrayList();
	ArrayList ustadmnUsrAgentDD = new ArrayList();
	/**
	 * Upper bound on rows kept in each capped detail list, parsed as an int each time it is used;
	 * defaults to 10.
	 */
	String rptTopNDD = "";

	public SPOSAdminActTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		rptTopNDD = getValueForParam("Report_Top_N_DD");
		if (rptTopNDD == null || rptTopNDD.trim().isEmpty())
			rptTopNDD = "10";
		if (fldseptr.length() == 0)
			fldseptr = new EgTesterInfo("agent").getDDSeparator1();

	}

	public void computeMeasures(Hashtable hashtable) {
		try {
			getFriendlyNames();
			ArrayList arraylist = new ArrayList();
			ArrayList actResult = getActResult("SPOSAdminActTest");
			String opsCountLine = "";
			int totalOps = 0;
			int opTypes = 0;
			int userAgentCount = 0;
			int destCount = 0;
			int clientIpCount = 0;
			int siteCount = 0;
			int itemCount = 0;
			HashSet hashset = new HashSet();
			if (actResult != null && actResult.size() > 0) {
				for (int i = 0; i < actResult.size(); i++) {
					String line = actResult.get(i).toString().trim();
					if (line == null || line == "")
						continue;
					if (line.startsWith("SAdmin Operations Count"))
						opsCountLine = line;

					// The tag is matched with this exact spelling. The format is
					// tag~!~key~!~count. Every such line adds its count to totalOps and one to
					// opTypes.
					if (line.startsWith("SAdminOpeartion")) {
						StringTokenizer stringtokenizer = new StringTokenizer(line, "~!~");
						stringtokenizer.nextToken();
						String opKey = stringtokenizer.nextToken().trim();
						String opCount = stringtokenizer.nextToken().trim();
						totalOps += Integer.parseInt(opCount);
						opTypes++;
						String ddLine = stadmnLHM.get(opKey) + fldseptr + opCount;
						ustadmnOpertnDD.add(ddLine);
					}
					// The second ~!~ field is user#detail#key1,key2#count. Users are counted as
					// distinct names through the hashset, whatever the row cap.
					if (line.startsWith("SAdminUsers")) {
						StringTokenizer stringtokenizer = new StringTokenizer(line, "~!~");
						stringtokenizer.nextToken();
						String userData = stringtokenizer.nextToken().trim();
						StringTokenizer userName = new StringTokenizer(userData, "#");
						String user = userName.nextToken();
						String userDetail = userName.nextToken();
						hashset.add(user);
						String ops = userName.nextToken();
						String opNames = "";
						// Each operation key is mapped to its friendly name and joined with
						// commas. A key missing from stadmnLHM makes toString throw, and the catch
						// then drops every measure for this call.
						StringTokenizer userNam = new StringTokenizer(ops, ",");
						boolean first = true;
						while (userNam.hasMoreTokens()) {
							if (first == true) {
								opNames = stadmnLHM.get(userNam.nextToken().trim()).toString();
								first = false;

							} else {
								String opKey = userNam.nextToken().trim();
								opNames = opNames + "," + stadmnLHM.get(opKey).toString();
							}
						}
						String count = userName.nextToken();
						// The user goes in column 3 and the detail in column 4. Every row kind
						// uses column 10 for the count and column 11 for the friendly operation
						// names.
						String ddLine = "" + fldseptr + "" + fldseptr + user + fldseptr + userDetail + fldseptr + ""
								+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + count
								+ fldseptr + opNames;
						// The cap counts rows added since the last freeTest, not per call. With
						// the default 10, later lines are still counted but produce no rows.
						if (ustadmnUsersDD.size() < Integer.parseInt(rptTopNDD))
							ustadmnUsersDD.add(ddLine);
					}
					// Unlike the user lines, the whole line is split on '#', so the tag is the
					// first token: tag#ip#keys#count.
					if (line.startsWith("SAdminClientIP")) {
						StringTokenizer userName = new StringTokenizer(line, "#");
						userName.nextToken();
						String clientIp = userName.nextToken().trim();
						String ops = userName.nextToken();
						String opNames = "";
						StringTokenizer userNam = new StringTokenizer(ops, ",");
						boolean first = true;
						while (userNam.hasMoreTokens()) {
							if (first == true) {
								opNames = stadmnLHM.get(userNam.nextToken().trim()).toString();
								first = false;

							} else {
								String opKey = userNam.nextToken().trim();
								opNames = opNames + "," + stadmnLHM.get(opKey).toString();
							}
						}

						String count = userName.nextToken();
						clientIpCount++;
						// The client IP goes in column 4.
						String ddLine = "" + fldseptr + "" + fldseptr + "" + fldseptr + clientIp + fldseptr + ""
								+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + count
								+ fldseptr + opNames;
						if (ustadmnClientIPDD.size() < Integer.parseInt(rptTopNDD))
							ustadmnClientIPDD.add(ddLine);
					}
					if (line.startsWith("SAdminSites")) {
						StringTokenizer userName = new StringTokenizer(line, "#");
						userName.nextToken();
						String site = userName.nextToken().trim();
						String siteInfo = userName.nextToken().trim();
						String ops = userName.nextToken().trim();
						String opNames = "";
						StringTokenizer userNam = new StringTokenizer(ops, ",");
						boolean first = true;
						while (userNam.hasMoreTokens()) {
							if (first == true) {
								opNames = stadmnLHM.get(userNam.nextToken().trim()).toString();
								first = false;

							} else {
								String opKey = userNam.nextToken().trim();
								opNames = opNames + "," + stadmnLHM.get(opKey).toString();
							}
						}

						String count = userName.nextToken().trim();
						siteCount++;
						// Site info goes in column 5 and the site in column 6.
						String ddLine = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + siteInfo
								+ fldseptr + site + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + count
								+ fldseptr + opNames;
						if (ustadmnSitesDD.size() < Integer.parseInt(rptTopNDD))
							ustadmnSitesDD.add(ddLine);
					}
					if (line.startsWith("SAdminitems")) {
						StringTokenizer userName = new StringTokenizer(line, "#");
						userName.nextToken();
						String item = userName.nextToken().trim();
						String ops = userName.nextToken().trim();
						String opNames = "";
						StringTokenizer userNam = new StringTokenizer(ops, ",");
						boolean first = true;
						while (userNam.hasMoreTokens()) {
							if (first == true) {
								opNames = stadmnLHM.get(userNam.nextToken().trim()).toString();
								first = false;

							} else {
								String opKey = userNam.nextToken().trim();
								opNames = opNames + "," + stadmnLHM.get(opKey).toString();
							}
						}

						String count = userName.nextToken().trim();
						itemCount++;
						// The item goes in column 7.
						String ddLine = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
								+ "" + fldseptr + item + fldseptr + "" + fldseptr + "" + fldseptr + count + fldseptr
								+ opNames;
						if (ustadmnItemsDD.size() < Integer.parseInt(rptTopNDD))
							ustadmnItemsDD.add(ddLine);
					}
					if (line.startsWith("SAdminDestination")) {
						StringTokenizer userName = new StringTokenizer(line, "#");
						userName.nextToken();
						String destination = userName.nextToken().trim();
						String ops = userName.nextToken().trim();
						String opNames = "";
						StringTokenizer userNam = new StringTokenizer(ops, ",");
						boolean first = true;
						while (userNam.hasMoreTokens()) {
							if (first == true) {
								opNames = stadmnLHM.get(userNam.nextToken().trim()).toString();
								first = false;

							} else {
								String opKey = userNam.nextToken().trim();
								opNames = opNames + "," + stadmnLHM.get(opKey).toString();
							}
						}

						String count = userName.nextToken().trim();
						destCount++;
						// The destination goes in column 8.
						String ddLine = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + ""
								+ fldseptr + "" + fldseptr + "" + fldseptr + destination + fldseptr + "" + fldseptr
								+ count + fldseptr + opNames;
						if (ustadmnDestDD.size() < Integer.parseInt(rptTopNDD))
							ustadmnDestDD.add(ddLine);
					}
					if (line.startsWith("SAdminUserAgent")) {
						StringTokenizer userName = new StringTokenizer(line, "~!~");
						userName.nextToken();
						String userAgent = userName.nextToken().trim();
						// The user agent is cut to its first 127 characters before being put in
						// column 9.
						if (userAgent.length() > 127)
							userAgent = userAgent.substring(0, 127);
						String count = userName.nextToken().trim();
						userAgentCount++;
						String ddLine = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
								+ "" + fldseptr + "" + fldseptr + "" + fldseptr + userAgent + fldseptr + count + fldseptr
								+ "";
						if (ustadmnUsrAgentDD.size() < Integer.parseInt(rptTopNDD))
							ustadmnUsrAgentDD.add(ddLine);
					}
				}

			}
			// The order of these eight counts fixes the first eight measure positions.
			arraylist.add(new Double(totalOps));
			arraylist.add(new Double(opTypes));
			arraylist.add(new Double(hashset.size()));
			arraylist.add(new Double(clientIpCount));
			arraylist.add(new Double(siteCount));
			arraylist.add(new Double(itemCount));
			arraylist.add(new Double(destCount));
			arraylist.add(new Double(userAgentCount));
			// Measures beyond the eight counts come from the operations count line, e.g.
			// measureCount 12 leaves 4.
			int remaining = measureCount - arraylist.size();
			// Without a count line, only the eight counts are sent.
			if (opsCountLine != "") {
				// the remaining measures come from the operations count line
				StringTokenizer stringtokenizer1 = new StringTokenizer(opsCountLine, "~!~");
				// Slot 0 takes the line's leading label token and slots 1 to remaining take
				// values. The line therefore needs at least remaining values after the label,
				// because a null slot fails in new Double.
				String ss[] = new String[remaining + 1];
				int index = 0;
				while (stringtokenizer1.hasMoreTokens()) {
					ss[index] = stringtokenizer1.nextToken();
					// Stops once slot "remaining" is filled, so extra tokens on the line are
					// ignored.
					if (remaining == index)
						break;
					index++;
				}
				for (int j = 1; j < ss.length; j++)
					arraylist.add(new Double(ss[j]));

			}
			addNewMeasure(arraylist);
		} catch (Exception exception) {
			exception.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSAdminActTest - " + exception);
		}
	}

	/**
	 * Resets only the detail lists; stadmnLHM is refilled on each computeMeasures.
	 */
	public void freeTest() {
		ustadmnOpertnDD = new ArrayList();
		ustadmnUsersDD = new ArrayList();
		ustadmnClientIPDD = new ArrayList();
		ustadmnSitesDD = new ArrayList();
		ustadmnItemsDD = new ArrayList();
		ustadmnDestDD = new ArrayList();
		ustadmnUsrAgentDD = new ArrayList();
	}

	/**
	 * The ini value is a comma-separated list of entries in the form x#friendlyName#key, and the
	 * first part is skipped. For example, a#Site created#SiteCreated maps SiteCreated to "Site
	 * created".
	 */
	private void getFriendlyNames() {
		String activities = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini"))
				.getValue("O365_Activities", "Site administration activities");
		StringTokenizer stringtokenizer = new StringTokenizer(activities, ",");
		while (stringtokenizer.hasMoreTokens()) {
			StringTokenizer stringtokenizer1 = new StringTokenizer(stringtokenizer.nextToken(), "#");
			stringtokenizer1.nextToken();
			String friendlyName = stringtokenizer1.nextToken();
			String key = stringtokenizer1.nextToken();
			stadmnLHM.put(key, friendlyName);
		}
	}
}
