/*
 * Reports per-application-pool HTTP request queue counters for the web sites chosen by the
 * website_name and exclude_websites parameters. Each computeMeasures call asks IISHelper for the
 * running sites and narrows them to the configured ones. It then resolves their application pools
 * and reads six counters, either in-process through EgJNIUtil when Use_JNI is set, or by launching
 * a separate Java helper process and parsing its printed lines. Both paths turn the third counter,
 * rejected requests, into a per-run delta using prevReqRejQueHash, which is rebuilt from
 * tempPrevReqRejQueHash at the end of each completed pass. Negative readings are mostly reported
 * as -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Exc2013HttpQueTest extends GenericTest {
	/**
	 * Created lazily by getHttpQueuesData and discarded by stopTest, so a stopped test gets a
	 * fresh instance on its next JNI read.
	 */
	private EgJNIUtil egPerfUtil = null;

	/**
	 * Counter instances are kept only when their lowercased name appears in this list.
	 */
	private ArrayList appPoolNameList = new ArrayList();

	private boolean isWebsiteConfigured = false;

	private boolean useJNI = false;

	public Hashtable siteAppPoolHash = new Hashtable();

	/**
	 * Maps each instance name to the raw cumulative rejected-request count seen on the previous
	 * run, which is the baseline for the delta.
	 */
	private Hashtable prevReqRejQueHash = new Hashtable();

	/**
	 * Baselines gathered during the current run are copied into prevReqRejQueHash only after every
	 * instance is processed, so an instance absent this run loses its baseline.
	 */
	private Hashtable tempPrevReqRejQueHash = null;

	private String website = "";

	private static String object = "HTTP Service Request Queues";

	/**
	 * Order matters: result columns and measure positions follow this array, and index 2
	 * (RejectedRequests) and index 5 (MaxQueueItemAge) get special handling in getHttpQueuesData.
	 */
	private static String[] counters = { "ArrivalRate", "CurrentQueueSize", "RejectedRequests",
			"CacheHitRate", "RejectionRate", "MaxQueueItemAge" };

	private ArrayList websiteList = new ArrayList();

	private String excludedWebsites = "";

	public Exc2013HttpQueTest(String[] name) {
		super(name);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		// A blank value or 'none' selects every running site; otherwise the comma-separated list
		// is lowercased to match the lowercased running-site names.
		String temp = getValueForParam("website_name");
		if (temp == null || temp.length() == 0 || temp.equalsIgnoreCase("none") == true) {
			this.isWebsiteConfigured = true;
			this.website = "all";
		} else {
			this.isWebsiteConfigured = true;
			this.website = temp.toLowerCase();
		}
		// Passed unchanged to IISHelper.getWebsiteList as the exclusion list, or 'none' when
		// nothing is excluded.
		temp = getValueForParam("exclude_websites");
		if (temp == null || temp.length() == 0 || temp.equalsIgnoreCase("none") == true) {
			this.excludedWebsites = "none";
		} else {
			this.excludedWebsites = temp.trim();
		}
		// Only 'yes' or 'true', in any case, selects the in-process JNI path; anything else runs
		// the external helper.
		temp = getValueForParam("Use_JNI");
		if (temp != null && temp.trim().length() > 0
				&& (temp.equalsIgnoreCase("yes") || temp.equalsIgnoreCase("true"))) {
			useJNI = true;
		} else {
			useJNI = false;
		}
	}

	@Override
	public void freeTest() {
		// Only the site map is reset here; the rejected-request baselines survive, so the next run
		// can still compute a delta.
		this.siteAppPoolHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable objHashTable) {
		try {
			// Must be created before either read path, because getHttpQueuesData also writes
			// baselines into it.
			this.tempPrevReqRejQueHash = new Hashtable();
			IISHelper objIISHelper = new IISHelper(this.reportingName);
			// Only the keys (site names) are used; they are lowercased so the contains check
			// against the lowercased configured list ignores case.
			Hashtable HashW3pt = objIISHelper.getRunningWebSiteName();
			if (HashW3pt == null) {
				HashW3pt = new Hashtable();
			}
			String strSiteList = "";
			ArrayList lstRunningSites = new ArrayList();
			for (Enumeration en = HashW3pt.keys(); en.hasMoreElements();) {
				lstRunningSites.add(((String) en.nextElement()).toLowerCase());
			}
			if (this.isWebsiteConfigured) {
				// Joins all running sites into one comma-separated string; for example, running
				// sites site1 and site2 give 'site1,site2'.
				if (this.website.equalsIgnoreCase("all")) {
					int nSize = lstRunningSites.size();
					for (int i = 0; i < nSize; i++) {
						String site = (String) lstRunningSites.get(i);
						if (strSiteList.trim().length() == 0) {
							strSiteList = site;
						} else {
							strSiteList = strSiteList + "," + site;
						}
					}
				} else {
					// Keeps only configured names that are currently running, in configured order;
					// empty tokens from stray commas are skipped.
					ArrayList objTokens = myTokenizer(this.website, ",");
					if (objTokens == null) {
						objTokens = new ArrayList();
					}
					int nSize = objTokens.size();
					for (int i = 0; i < nSize; i++) {
						String site = (String) objTokens.get(i);
						if (site == null || site.trim().length() == 0) {
						} else if (lstRunningSites.contains(site)) {
							if (strSiteList.trim().length() == 0) {
								strSiteList = site;
							} else {
								strSiteList = strSiteList + "," + site;
							}
						}
					}
				}
				this.websiteList = objIISHelper.getWebsiteList(strSiteList,
						this.excludedWebsites);
			} else {
				int nSize = lstRunningSites.size();
				for (int i = 0; i < nSize; i++) {
					String site = (String) lstRunningSites.get(i);
					if (strSiteList.trim().length() == 0) {
						strSiteList = site;
					} else {
						strSiteList = strSiteList + "," + site;
					}
				}
				this.websiteList = objIISHelper.getWebsiteList(strSiteList,
						this.excludedWebsites);
			}
			// These pool names become the instance filter for both read paths.
			this.appPoolNameList = objIISHelper.getAppPoolNameList(this.websiteList);
			if (this.appPoolNameList == null) {
				this.appPoolNameList = new ArrayList();
			}
			if (useJNI) {
				getHttpQueuesData();
				return;
			} else {
				String strHostName = this.targetHost;
				// For perfmon monitoring the helper is given nbtName, obtained by checkNbt,
				// instead of targetHost; if there is none, the test stops for this run.
				if (this.isPerfmon) {
					checkNbt();
					if ((this.nbtName == null) || (this.nbtName.length() == 0)) {
						System.out.println("Failed to get NbtName for : " + this.targetHost);
						stopTest();
						return;
					}
					strHostName = this.nbtName;
				}
				// The helper gets the quoted host followed by the agentless flag, so the command
				// ends like Exc2013HttpQueHelper  "HOST1" true.
				String resultParam = "Exc2013HttpQueHelper  " + "\"" + strHostName
						+ "\" "
						+ this.meAgentless;
				String execCmd = getCmdLineArguments() + " " + resultParam;
				System.out.println("[" + this.entity + "] execCmd =" + execCmd);
				// The result is read as two lists: index 0 holds output lines and index 1 holds
				// error lines, which are logged but do not stop parsing.
				ArrayList results = EgUtilities.createInstance().getExecOutputLines(execCmd);
				ArrayList lstResults = new ArrayList();
				if (results != null && results.size() > 1) {
					ArrayList lstErrors = (ArrayList) results.get(1);
					if (lstErrors != null && lstErrors.size() > 0) {
						String msg = lstErrors.toString();
						logToErrorFile("ERROR", this.entity, msg);
					}
					lstResults = (ArrayList) results.get(0);
				}
				if (lstResults == null || lstResults.size() == 0) {
					return;
				}
				int nlstResultsCount = lstResults.size();
				for (int i = 0; i < nlstResultsCount; i++) {
					String strMeasure = (String) lstResults.get(i);
					if (strMeasure == null || strMeasure.trim().length() == 0) {
						continue;
					}
					strMeasure = strMeasure.trim();
					// The expected form is Measures:<instance>=<v0>;<v1>;... For example,
					// Measures:DefaultAppPool=4;0;12;0;0;3 yields instance DefaultAppPool and six
					// values.
					if (strMeasure.startsWith("Measures:")) {

						int nIndx = strMeasure.indexOf(":");
						if (nIndx != -1) {
							String strData = strMeasure.substring(nIndx + 1);
							nIndx = strData.indexOf("=");
							if (nIndx != -1) {
								String instance = strData.substring(0, nIndx).trim();
								if (this.isWebsiteConfigured
										&& this.appPoolNameList.indexOf(instance
												.toLowerCase()) == -1) {
									continue;
								}
								strData = strData.substring(nIndx + 1).trim();
								ArrayList lsttmp = myTokenizer(strData, ";");
								int ntmpSize = lsttmp.size();
								ArrayList measureList = new ArrayList();
								for (int k = 0; k < ntmpSize; k++) {
									String data = (String) lsttmp.get(k);
									double dblData = EgLangInfo.getDoubleValue(data);
									// If the previous run saw 10 and this one sees 12, the
									// reported value is 2. On the first sighting the raw count is
									// reported, and a drop such as 12 to 9 gives -3, which the
									// next check turns into -5.
									if (k == 2) {
										// rejected requests are reported as the delta since the previous run
										if (dblData >= 0) {
											double d = dblData;
											Object obj1 = prevReqRejQueHash.get(instance);
											if (obj1 != null) {
												double value = ((Double) obj1).doubleValue();
												if ((timeSinceLastTest < 0)
														|| (value < 0)) {
													dblData = -5;
												} else {
													dblData = d - value;
												}
											}
											this.tempPrevReqRejQueHash.put(
													instance, new Double(d));
										}
									}
									if (dblData < 0) {
										dblData = -5;
									}
									// Values beyond measureCount are still parsed, so the baseline
									// is kept, but they are not reported.
									if (k < measureCount) {
										measureList.add(new Double(dblData));
									}
								}
								addNewMeasure(instance, measureList);
							}
						}
					}
				}
				// Skipped on an early return or exception, so the old baselines stay in force.
				this.prevReqRejQueHash = (Hashtable) this.tempPrevReqRejQueHash.clone();
			}
		} catch (Exception ex) {
			System.out.println("Exception occured while ["
					+ "Exc2013HttpQueTest" + "] compute measures calling : "
					+ ex.getMessage());
			ex.printStackTrace(System.err);
		}
	}
	
	
	private String getCmdLineArguments() {
		String retValue = "";
		try {
			String javaExe = "java ";
			String javaParams = "";
			String serProcess = "";
			String cmdPara = "";
		
			String jHome = EgInstallInfo.getInstallDir() + "/jre/bin/";
			String versionToUse = System.getProperty("java.version");
			if (versionToUse == null) {
				versionToUse = "";
			}
			boolean addCmdPara = true;
			// Versions are compared as strings, not numbers: '1.8.0_291' is above '1.7' but below
			// '10.0' and gets the Minidump flag, while '11.0.2' is above '10.0' and gets the
			// Coredump flag. A version of '1.5' or lower omits -client.
			if (versionToUse.compareTo("1.5") <= 0) {
				addCmdPara = false;
			}
			String cmdParaArgs = null;
			if (versionToUse.compareTo("10.0") > 0) {
				cmdParaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			} else if (versionToUse.compareTo("1.7") > 0) {
				cmdParaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			} else if (versionToUse.compareTo("1.6") > 0) {
				cmdParaArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			}
			if (cmdParaArgs != null) {
				javaExe = javaExe + cmdParaArgs + " ";
			}
			// Windows path separator, matching the cmd.exe launcher below.
			String ptc = ";";
			String libPath = EgInstallInfo.getInstallDir() + "/lib/eg_agent.jar"
					+ ptc + EgInstallInfo.getInstallDir() + "/lib/eg_util.jar" + ptc;
			libPath = " -cp " + "\"" + libPath + "\"";
			boolean isClientVM = true;
			// -client is added only when the bundled JRE has a client directory and the version
			// check allowed it; the launcher prefix is the same either way.
			File file = new File(EgInstallInfo.getInstallDir() + "/jre/bin/client");
			if (file.exists() == false) {
				isClientVM = false;
			}
			if (addCmdPara && isClientVM) {
				javaExe = "cmd.exe /c " + jHome + javaExe;
				serProcess = " -client ";
			} else {
				javaExe = "cmd.exe /c " + jHome + javaExe;
			}
			String defLibPath = " -Djava.library.path=" + EgInstallInfo.getInstallDir()
					+ "/lib" + ptc +
					EgInstallInfo.getInstallDir() + "/bin" + ptc + " "
					+ serProcess;
			// The result has the shape cmd.exe /c <install>/jre/bin/java <flags>
			// -Djava.library.path=<install>/lib;<install>/bin; [-client] -cp
			// "<install>/lib/eg_agent.jar;<install>/lib/eg_util.jar;". An exception leaves it
			// empty.
			retValue = javaExe + defLibPath + " " + libPath;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retValue;
	}
	
	
	/**
	 * Reads all six counters for every instance in one call: locally, or from targetHost via
	 * perfmon when agentless. Row i of the result belongs to instances[i], and missing instances
	 * or results stop the test for this run.
	 */
	private void getHttpQueuesData() {
		double result[][] = null;
		String instances[] = null;
		if (egPerfUtil == null)
			egPerfUtil = new EgJNIUtil();
		if (!meAgentless) {
			instances = EgJNIUtil.discoverInstances(object);
			if (instances == null || instances.length == 0) {
				stopTest();
				return;
			}
			result = egPerfUtil.getCounterValue(object, instances, counters);
		} else {
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,
					targetHost);
			if (instances == null || instances.length == 0) {
				stopTest();
				return;
			}
			result = egPerfUtil.getCounterValue(object, instances, counters,
					targetHost, "perfmon");
		}
		if (result == null || result.length == 0) {
			stopTest();
			return;
		}
		for (int i = 0, len = instances.length; i < len; i++) {
			String instance = instances[i];
			if (instance == null || instance.trim().length() == 0)
				continue;
			instance = instance.trim();
			int inde = instance.indexOf("---");
			if (inde != -1)
				continue;
			// The _total instance is reported as Summary, and like any other instance it must
			// still pass the app pool filter.
			if (instance.equalsIgnoreCase("_total")) {
				instance = "Summary";
			}
			if (this.isWebsiteConfigured
					&& this.appPoolNameList.indexOf(instance.toLowerCase()) == -1) {
				continue;
			}
			ArrayList measures = new ArrayList();
			for (int j = 0, mlen = counters.length; j < mlen; j++) {
				// Negative readings become -5 first, so the delta at index 2 is computed only from
				// a valid raw count.
				double value = result[i][j] < 0 ? -5 : result[i][j];
				if (j == 2) {
					// rejected requests are reported as the delta since the previous run
					if (value >= 0) {
						double d = value;
						Object obj = prevReqRejQueHash.get(instance);
						if (obj != null) {
							double val = ((Double) obj).doubleValue();
							if (timeSinceLastTest < 0 || val < 0) {
								value = -5;
							} else {
								value = d - val;
							}
						}
						this.tempPrevReqRejQueHash.put(instance, new Double(d));
					}
				}
				// Unlike the other counters, an invalid MaxQueueItemAge is reported as 0 rather
				// than -5.
				if (j == 5 && value < 0) {
					value = 0;
				}
				if (j < measureCount)
					measures.add(new Double(value));
			}
			addNewMeasure(instance, measures);
		}
		this.prevReqRejQueHash = (Hashtable) this.tempPrevReqRejQueHash.clone();
	}

	/**
	 * Splits on a literal delimiter and trims each piece, keeping empty pieces: 'a, b,,c' gives
	 * [a, b, , c], and a trailing delimiter gives a final empty entry. Null or empty input gives
	 * an empty list, never null.
	 */
	private ArrayList myTokenizer(String strInput, String strDelimiter) {
		if (strInput == null || strInput.length() == 0) {
			return (new ArrayList());
		}
		ArrayList vect = new ArrayList();
		String strTemp = null;
		int i = 0;
		int len = strDelimiter.length();
		int index = strInput.indexOf(strDelimiter);
		while (index >= 0) {
			vect.add(strInput.substring(i, index).trim());
			i = index + len;
			index = strInput.indexOf(strDelimiter, i);
		}
		strTemp = strInput.substring(i).trim();
		vect.add(strTemp);
		return vect;
	}

	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
}
