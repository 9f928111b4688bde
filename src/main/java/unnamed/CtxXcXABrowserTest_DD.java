/*
 * Builds detailed-diagnosis rows for a browser test and uploads them. Each method takes the list
 * stored under the measure key in a hashtable held by the CtxXcXABrowserTest passed in, turns its
 * rows into fieldSep-joined lines through addLine, then calls uploadResults and keeps its result
 * in uploadStatus. No_of_processes_dd groups Internet Explorer rows by app group and joins their
 * URLs, pages and domains with "#~#", while Chrome, Firefox and Microsoft Edge rows each become
 * one line. CPU_utilization_dd writes rows ordered by average CPU. Upload exceptions are logged,
 * not rethrown.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXABrowserTest_DD extends EgTest_DD {
	/**
	 * Holds the value returned by the most recent uploadResults call; an upload that throws leaves
	 * the previous value in place.
	 */
	boolean uploadStatus = false;

	public CtxXcXABrowserTest_DD(String reportName) {
		super(reportName);
	}

	// Start of no_of_processes DD
	public void No_of_processes_dd(String reportName, String testName,
			String buildId, String platform, String uploadId, String browser,
			String key, String env, String region, String note, EgTest test) {
		// The cast requires test to be a CtxXcXABrowserTest; any other EgTest throws
		// ClassCastException here, outside the try block.
		Hashtable deepDiveHash = ((CtxXcXABrowserTest) test).browserDDHash;

		if (deepDiveHash == null || deepDiveHash.size() == 0) {
			return;
		}

		String browserKey = key;

		// The leading "+" is stripped only for the table lookup; uploadResults below still
		// receives the original key.
		if (browserKey.startsWith("+")) {
			browserKey = browserKey.substring(1);
		}

		ArrayList browserList = (ArrayList) deepDiveHash.get(browserKey);

		if (browserList == null || browserList.size() == 0) {
			return;
		}

		int listSize = browserList.size();

		// indexOf(...) > 0 needs text before the colon, so a key that starts with ":Internet
		// Explorer" does not match this branch.
		if (browserKey.indexOf(":Internet Explorer") > 0) {

			Hashtable ieProcessHash = new Hashtable();
			ArrayList dataList = null;

			for (int i = 0; i < listSize; i++) {
				ArrayList lineList = (ArrayList) browserList.get(i);

				// Rows with fewer than four entries are skipped; the entries are read as process,
				// app group, URL and page.
				if (lineList == null || lineList.size() < 4) {
					continue;
				}

				String processName = (String) lineList.get(0);
				String appGroup = (String) lineList.get(1);
				String url = (String) lineList.get(2);
				String page = (String) lineList.get(3);

				if (appGroup != null) {

					// Each row adds a [url, page] pair to its app group's list in row order, so a
					// group seen twice holds two pairs.
					dataList = new ArrayList();
					dataList.add(url);
					dataList.add(page);

					ArrayList appList = (ArrayList) ieProcessHash
							.get(appGroup);

					if (appList == null) {
						appList = new ArrayList();
					}

					appList.add(dataList);
					ieProcessHash.put(appGroup, appList);
				}
			}

			// The table is never null here; when no row had an app group, the method returns
			// without uploading anything.
			if (ieProcessHash == null || ieProcessHash.size() == 0) {
				return;
			}

			// Hashtable key order is unspecified, so the per-group lines are added in no fixed
			// order.
			Enumeration appGroupKeys = ieProcessHash.keys();

			while (appGroupKeys.hasMoreElements()) {
				String appGroup = (String) appGroupKeys.nextElement();

				if (appGroup == null) {
					continue;
				}

				String urls = "-", pages = "-", domainNames = "-";

				ArrayList appInfoList = (ArrayList) ieProcessHash.get(appGroup);

				if (appInfoList != null && appInfoList.size() > 0) {
					int ieSize = appInfoList.size();

					for (int j = 0; j < ieSize; j++) {
						ArrayList infoList = (ArrayList) appInfoList.get(j);

						if (infoList == null || infoList.size() < 2) {
							continue;
						}

						String strDomain = "";
						String strURL = "";
						String strPRCDomain = "";

						String tmpURL = (String) infoList.get(0);
						String tmpPage = (String) infoList.get(1);

						if (tmpURL.equals("-")) {
							strPRCDomain = "-";
						} else {
							strURL = tmpPage;
							int posProtocol = strURL.indexOf("://");

							if (posProtocol > -1) {
								String protocol = strURL.substring(0,
										posProtocol);
								strDomain = strURL.substring(posProtocol + 3);
								int posUrl = strDomain.indexOf("/");

								if (posUrl > 0) {

									strDomain = strDomain.substring(0, posUrl);

									strPRCDomain = protocol + "://"
											+ strDomain;
								}
							}
						}

						// The first pair sets the fields and later pairs append with "#~#", so
						// URLs "a" then "b" give "a#~#b", keeping the three joined fields aligned
						// by position.
						if (j == 0) {
							urls = tmpURL;
							pages = tmpPage;
							domainNames = strPRCDomain;
						} else {
							urls += "#~#" + tmpURL;
							pages += "#~#" + tmpPage;
							domainNames += "#~#"
									+ strPRCDomain;
						}
					}
				}

				// Seven fields: "-", the app group, "-5" twice, then the joined URLs, pages and
				// domains.
				String line = "-"
						+ fieldSep
						+ appGroup
						+ fieldSep
						+ "-5"
						+ fieldSep
						+ "-5"
						+ fieldSep + urls + fieldSep + pages + fieldSep
						+ domainNames;

				addLine(line);
			}

		} else if ((browserKey.indexOf(":Chrome") > 0)
				|| (browserKey.indexOf(":Firefox") > 0)
				|| (browserKey.indexOf(":Microsoft Edge") > 0)) {

			// Rows are not grouped here; each qualifying row becomes its own line. A key matching
			// no browser adds no lines but still reaches the upload.
			for (int i = 0; i < listSize; i++) {
				ArrayList lineList = (ArrayList) browserList.get(i);

				if (lineList == null || lineList.size() < 4) {
					continue;
				}

				String strURL, strDomain;
				strURL = "-";
				strDomain = "-";

				String tmpURL = (String) lineList.get(2);
				String tmpPage = (String) lineList.get(3);

				if (tmpURL.equals("-")) {
					strDomain = "-";
				} else {
					strURL = tmpPage;
					int posProtocol = strURL.indexOf("://");

					if (posProtocol > -1) {
						String protocol = strURL.substring(0, posProtocol);
						strDomain = strURL.substring(posProtocol + 3);
						int posUrl = strDomain.indexOf("/");

						if (posUrl > 0) {
							strDomain = strDomain.substring(0, posUrl);

							strDomain = protocol + "://" + strDomain;
						} else {
							strDomain = strURL;
						}
					} else {
						// URL with missing protocol prefix(example www.google.com/index.html)
						int posUrl = strURL.indexOf("/");

						// posUrl > 0 means a leading "/" is not treated as a split point, so
						// "/index.html" is kept whole.
						if (posUrl > 0) {
							strDomain = strURL.substring(0, posUrl);
						} else {
							strDomain = strURL;
						}
					}
				}
				// Seven fields: "-" for both process and app group, "-5" twice, then this row's
				// URL, page and domain.
				String line = "-"
						+ fieldSep
						+ "-"
						+ fieldSep
						+ "-5"
						+ fieldSep
						+ "-5"
						+ fieldSep
						+ tmpURL
						+ fieldSep
						+ tmpPage
						+ fieldSep
						+ strDomain;

				addLine(line);
			}

		}

		try {
			uploadStatus = uploadResults(reportName, testName, platform,
					uploadId, browser, key, env, region, note);

		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	// Start of CPU_utilization DD
	public void CPU_utilization_dd(String reportName, String testName,
			String buildId, String platform, String uploadId, String browser,
			String key, String env, String region, String note, EgTest test) {
		Hashtable deepDiveHash = ((CtxXcXABrowserTest) test).cpuDDHash;

		if (deepDiveHash == null || deepDiveHash.size() == 0) {
			return;
		}

		String browserKey = key;

		if (browserKey.startsWith("+")) {
			browserKey = browserKey.substring(1);
		}

		ArrayList browserList = (ArrayList) deepDiveHash.get(browserKey);

		if (browserList == null || browserList.size() == 0) {
			return;
		}

		// Reorders the rows on index 3, the average CPU, compared as Double in descending order,
		// so the busiest processes are written first.
		EgSorter egSorter = new EgSorter(browserList, 4);
		browserList = (ArrayList) egSorter.sort(3, "Double", "desc");

		if (browserList == null || browserList.size() == 0) {
			return;
		}

		int listSize = browserList.size();

		ArrayList dataList = null;

		for (int i = 0; i < listSize; i++) {
			ArrayList lineList = (ArrayList) browserList.get(i);

			if (lineList == null || lineList.size() < 4) {
				continue;
			}

			String processName = (String) lineList.get(0);
			String appGroup = (String) lineList.get(1);
			// These casts run outside the try, so a non-Double entry throws ClassCastException to
			// the caller.
			Double cpuUtilMax = (Double) lineList.get(2);
			Double cpuUtilAvg = (Double) lineList.get(3);

			// missing values are reported as -5
			double cpuMaxValue = -5.0;
			double cpuAvgValue = -5.0;

			if (cpuUtilMax != null) {
				cpuMaxValue = cpuUtilMax;
			}

			if (cpuUtilAvg != null) {
				cpuAvgValue = cpuUtilAvg;
			}

			// Four fields: process, app group, peak and average CPU, printed in Java's double
			// form, such as 12.5, or -5.0 when a value is absent.
			String line = processName + fieldSep + appGroup + fieldSep
					+ cpuMaxValue + fieldSep + cpuAvgValue;

			addLine(line);
		}

		try {
			uploadStatus = uploadResults(reportName, testName, platform,
					uploadId, browser, key, env, region, note);

		} catch (Exception e) {
			// Upload exceptions are logged and swallowed, so the caller cannot tell a failed
			// upload from a successful one except through uploadStatus.
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
