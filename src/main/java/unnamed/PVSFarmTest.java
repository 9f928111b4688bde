/*
 * Collects six farm-level measures for a Citrix PVS farm: whether the license server can be
 * reached, whether the database host can be reached, and the counts of sites, servers, stores and
 * farm views. Each set is reported under the farm's name through addNewMeasure. computeMeasures
 * first runs a PowerShell script through executePwrShlScript, whose output lines carry "key:value"
 * fields. Only when that run returns a "false" flag does it fall back to several mcli.exe queries
 * through getMeasures, using the path worked out by setRealCmd. Both paths probe the license
 * server with a TCP socket and the database host with hasToCheckDbAvailability, remembering the
 * last resolved address that answered in previousWorkingDBIP; the drill-down lists are rebuilt on
 * every run and reset by freeTest.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PVSFarmTest extends GenericTest {

	private EgUtilities egutil = null;
	String OSName = null;

	/**
	 * Full path of mcli.exe, recomputed by setRealCmd on each fallback run and empty before the
	 * first one.
	 */
	String mcli_path = "";
	/**
	 * Raw MCLI_path parameter; setRealCmd may cut a trailing separator off it in place, so later
	 * runs see the shortened value.
	 */
	String paramCmd = "";
	/**
	 * Chooses between nfping.exe and fping in hasToCheckDbAvailability.
	 */
	private boolean isWindows = false;

	/**
	 * Filled from script or mcli output and kept across runs and across output lines, so a line
	 * without one of these keys keeps the earlier value.
	 */
	public String licenseServer = "";
	public int licenseServerPort = 0;
	public String databaseServerName = "";
	public String databaseInstance = "";
	public String databaseName = "";

	/**
	 * Drill-down name lists, replaced by fresh lists on each run and, on the script path, for each
	 * output line, so only the last farm's entries remain.
	 */
	public ArrayList al_PVSSitesCount_DD = null;
	public ArrayList al_PVSStoresCount_DD = null;
	public ArrayList al_PVSFarmViewsDefined_DD = null;

	/**
	 * Parallel drill-down lists of server name, IP and active flag; on the mcli path each is
	 * filled from its own key lines, so their lengths can differ.
	 */
	public ArrayList al_serverName_DD = null;
	public ArrayList al_serverIP_DD = null;
	public ArrayList al_serverActive_DD = null;

	/**
	 * Command prefix built in the constructor from the eGRunAS.exe path, the user, the encrypted
	 * password and the domain, separated by spaces and ending in a space.
	 */
	private String runAs = "";
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	/**
	 * True only when domain_user was given; the password and domain play no part in it.
	 */
	private boolean isUserConfigured = false;
	/**
	 * Last resolved database address that answered a ping; it is tried first when pinging by name
	 * fails, before resolving the name again.
	 */
	private String previousWorkingDBIP = "";
	private boolean debug = false;

	private static final String CONST_PS_COMMAND = "powershell.exe";
	private static final String CONST_PS_FILENAME = "PVSFarmTest.ps1";
	/**
	 * Script output counts as complete only when its first and last stdout lines equal these tags
	 * after trimming, compared without regard to case; executePwrShlScript strips both.
	 */
	private static final String CONST_PS_SCRPT_START_TAG = "***Start_Citrix_PVS_server_config_data_***";
	private static final String CONST_PS_SCRPT_END_TAG = "***End_Citrix_PVS_server_config_data_***";

	/**
	 * StringTokenizer treats each character of this string as a separator and skips empty tokens,
	 * so "farmName:F1~#~licenseServer:ls" splits into "farmName:F1" and "licenseServer:ls".
	 */
	private static final String delimiter = "~#~";
	private static final String CONST_HYPHEN = "-";
	private static final String CONST_COMMA = ",";

	/**
	 * Key prefixes matched with startsWith; the trailing colon stops "licenseServer:" from
	 * matching a "licenseServerPort:" token, and the value is whatever follows the first colon.
	 */
	private static final String CONST_FARMNAME = "farmName:";
	private static final String CONST_PVSSERVERIP = "pvsServerIp:";
	private static final String CONST_PVSSERVERACTIVE = "pvsServerActive:";
	private static final String CONST_FARMVIEWNAMECOUNT = "farmViewNameCount:";
	private static final String CONST_FARMVIEWNAMES = "farmViewNames:";
	private static final String CONST_STORENAMECOUNT = "storeNameCount:";
	private static final String CONST_STORENAMES = "storeNames:";
	private static final String CONST_PVSSERVERNAMECOUNT = "pvsServerNameCount:";
	private static final String CONST_PVSSERVERNAMES = "pvsServerNames:";
	private static final String CONST_PVSSITENAMECOUNT = "pvsSiteNameCount:";
	private static final String CONST_PVSSITENAMES = "pvsSiteNames:";
	private static final String CONST_LICENSESERVER = "licenseServer:";
	private static final String CONST_LICENSESERVERPORT = "licenseServerPort:";
	private static final String CONST_DATABASESERVERNAME = "databaseServerName:";
	private static final String CONST_DATABASEINSTANCENAME = "databaseInstanceName:";
	private static final String CONST_DATABASENAME = "databaseName:";
	
	/**
	 * Keys of the map returned by executePwrShlScript; the success flag is stored as the string
	 * "true" or "false", not as a Boolean.
	 */
	private static final String CONST_KEY_IS_EXEC_SUCC = "isPwrShlExecSuccess";
	private static final String CONST_KEY_PS_EXEC_OUTPUT = "pwrShlOutput";
	private static final String CONST_TRUE = "true";
	private static final String CONST_FALSE = "false";

	/**
	 * Contsructor
	 */
	public PVSFarmTest(String[] args) {
		super(args);
		// Six measures, always added in this order: license availability, database availability,
		// sites, servers, stores, farm views.
		int measuresCount = 6;
		setMeasureCount(measuresCount);
		isNewDynamicInfoTest = true;
		// Kept raw here; setRealCmd turns it into the mcli.exe path only when the mcli fallback
		// runs.
		paramCmd = getValueForParam("MCLI_path");
		String osName = System.getProperty("os.name").toLowerCase();
		// Any OS name that contains "win" selects the Windows ping tool.
		if (osName != null && osName.indexOf("win") >= 0) {
			isWindows = true;
		}
		// A blank value, or "NONE" or "NULL" in any case, counts as not set; a real user also sets
		// the static AgentDiscovery.isToRunDiscovery flag.
		String usr = getValueForParam("domain_user");
		if (usr != null && usr.length() > 0 && !usr.equalsIgnoreCase("NONE") && !usr.equalsIgnoreCase("NULL")) {
			this.domainUser = usr;
			AgentDiscovery.isToRunDiscovery = true;
		}

		String pwd = getValueForParam("domain_password");

		if ((pwd != null) && (pwd.length() > 0) && !pwd.equalsIgnoreCase("NONE") && !pwd.equalsIgnoreCase("NULL")) {
			this.domainPwd = pwd;
		}

		String domnName = getValueForParam("domain_name");
		if (domnName != null && domnName.length() > 0 && !domnName.equalsIgnoreCase("NONE")
				&& !domnName.equalsIgnoreCase("NULL")) {
			this.domainName = domnName;
		}
		// Only "Yes" or "True" turn debug on; any other non-blank value turns it off, and a blank
		// value leaves the false default.
		String logEmAllStr = getValueForParam("debug");
		if (logEmAllStr != null && logEmAllStr.trim().length() > 0) {
			if (logEmAllStr.equalsIgnoreCase("Yes") || logEmAllStr.equalsIgnoreCase("True")) {
				this.debug = true;
			} else {
				this.debug = false;
			}
		}

		// Built even with no user, giving a prefix with empty arguments; with user "u" and domain
		// "d" it reads install dir + "/bin/eGRunAS.exe u <encrypted password> d ".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + this.domainUser + " "
				+ EgCrypt.oldencrypt(this.domainPwd) + " " + this.domainName + " ";
		if (domainUser != null && domainUser.length() > 0) {
			isUserConfigured = true;
		} else {
			isUserConfigured = false;
		}

		if (debug) {
			System.out.println("[PVSFarmTest] domainUser :" + this.domainUser);
			System.out.println("[PVSFarmTest] domainName :" + this.domainName);
			System.out.println("[PVSFarmTest] isUserConfigured :" + this.isUserConfigured);
			System.out.println("[PVSFarmTest] runAs :" + this.runAs);
		}
	}

	@Override
	public void computeMeasures(Hashtable params) {

		// Agentless runs report nothing at all.
		if (meAgentless == true) {
			return;
		}
		if (debug) {
			System.out.println("[PVSFarmTest] params :" + params);
		}
		try {
			// get cmd output
			Map pwrShlExecOutputMap = executePwrShlScript();
			if (CONST_TRUE.equalsIgnoreCase((String) pwrShlExecOutputMap.get(CONST_KEY_IS_EXEC_SUCC))) {
				// pwr shl exec success
				List pwrShlOutput = (ArrayList) pwrShlExecOutputMap.get(CONST_KEY_PS_EXEC_OUTPUT);
				// A successful script run with no data lines reports nothing.
				if (pwrShlOutput != null && pwrShlOutput.size() > 0) {
					double value = 0.0;
					double DBvalue = 0.0;
					double sitesCount = 0.0;
					double serverCount = 0.0;
					double storeCount = 0.0;
					double farmViewCount = 0.0;
					int uptoCount = pwrShlOutput.size();

					// Each remaining output line describes one farm and yields one addNewMeasure
					// call.
					for (int i = 0; i < uptoCount; i++) {
						// need to do for each output line of the list
						String pvsfarmName = "-";
						String pvsServerIp = "-";
						String pvsServerActive = "-";
						String farmViewNameCount = "-";
						String farmViewNames = "-";
						String storeNameCount = "-";
						String storeNames = "-";
						String pvsServerNameCount = "-";
						String pvsServerNames = "-";
						String pvsSiteNameCount = "-";
						String pvsSiteNames = "-";

						String strOutputLine = (String) pwrShlOutput.get(i);
						StringTokenizer strTok = new StringTokenizer(strOutputLine, delimiter);
						while (strTok.hasMoreTokens()) {
							String currentToken = strTok.nextToken().trim();
							if (currentToken.startsWith(CONST_FARMNAME)) {
								pvsfarmName = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_PVSSERVERIP)) {
								pvsServerIp = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_PVSSERVERACTIVE)) {
								// Unlike the other fields this value is not trimmed, so
								// surrounding spaces reach the drill-down list.
								pvsServerActive = currentToken.substring(currentToken.indexOf(":") + 1);
							} else if (currentToken.startsWith(CONST_FARMVIEWNAMECOUNT)) {
								farmViewNameCount = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_FARMVIEWNAMES)) {
								farmViewNames = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_STORENAMECOUNT)) {
								storeNameCount = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_STORENAMES)) {
								storeNames = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_PVSSERVERNAMECOUNT)) {
								pvsServerNameCount = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_PVSSERVERNAMES)) {
								pvsServerNames = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							}
							// A second, separate if-chain; since every prefix differs, each token
							// still sets at most one field.
							if (currentToken.startsWith(CONST_PVSSITENAMECOUNT)) {
								pvsSiteNameCount = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_PVSSITENAMES)) {
								pvsSiteNames = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_LICENSESERVER)) {
								licenseServer = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_LICENSESERVERPORT)) {
								String licenseServerPortStr = currentToken.substring(currentToken.indexOf(":") + 1)
										.trim();
								// An empty port keeps the earlier port; a non-numeric one throws
								// and ends the run at the outer catch.
								if (licenseServerPortStr != null && licenseServerPortStr.length() > 0) {
									licenseServerPort = Integer.parseInt(licenseServerPortStr);
								}
							} else if (currentToken.startsWith(CONST_DATABASESERVERNAME)) {
								databaseServerName = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_DATABASEINSTANCENAME)) {
								databaseInstance = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							} else if (currentToken.startsWith(CONST_DATABASENAME)) {
								databaseName = currentToken.substring(currentToken.indexOf(":") + 1).trim();
							}
						}
						// strip the port and the instance part from the database server name
						if (databaseServerName.lastIndexOf(CONST_COMMA) > 0) {
							int cutIndex = databaseServerName.lastIndexOf(CONST_COMMA);
							databaseServerName = databaseServerName.substring(0, cutIndex);
						}
						int slashIdx = databaseServerName.indexOf("\\");
						if (slashIdx >= 0) {
							databaseServerName = databaseServerName.substring(0, slashIdx);
						}
						// 100 when a TCP connection to the license server opens, 0 when the
						// connect throws (unknown host, refused), and -5 when no license server is
						// known.
						if (licenseServer != null && licenseServer.trim().length() > 0) {
							Socket sock = null;
							try {
								sock = new Socket(licenseServer, licenseServerPort);
								if (sock != null) {
									value = 100.0;
								} else {
									value = 0.0;
								}
							} catch (Exception e) {
								value = 0.0;
							}
							// Closed in a separate try so that a close failure cannot change the
							// value already set.
							try {
								if (sock != null) {
									sock.close();
								}
							} catch (Exception e) {
							}
						} else {
							value = -5.0;
						}
						boolean dbavailabilityStatus = hasToCheckDbAvailability(databaseServerName);
						if (dbavailabilityStatus) {
							DBvalue = 100.0;
						} else {
							DBvalue = 0.0;
						}
						// lets check whether the current server name is not IP address.
						// if its not IP, lets try to get all related IPs and check the availability with those IPs.
						if (DBvalue == 0.0 && !isIpAddress(databaseServerName)) {
							try {
								if (previousWorkingDBIP != null && previousWorkingDBIP.trim().length() > 0) {
									dbavailabilityStatus = hasToCheckDbAvailability(previousWorkingDBIP);
								}
								if (!dbavailabilityStatus) {
									InetAddress[] ipadd = InetAddress.getAllByName(databaseServerName);
									if (ipadd != null && ipadd.length > 0) {
										for (int m = 0; m < ipadd.length; m++) {
											InetAddress thisIPAdd = ipadd[m];
											if (thisIPAdd != null) {
												String currentIPAddress = thisIPAdd.getHostAddress();
												if (currentIPAddress != null && currentIPAddress.trim().length() > 0) {
													dbavailabilityStatus = hasToCheckDbAvailability(currentIPAddress);
													if (dbavailabilityStatus) {
														previousWorkingDBIP = currentIPAddress;
														break;
													}
												}
											}
										}
									}
								}
							} catch (Exception e) {
							}
							if (dbavailabilityStatus) {
								DBvalue = 100.0;
							} else {
								DBvalue = 0.0;
							}
						}

						// Rebuilt for each line, so the drill-down data belongs to the last farm
						// line processed.
						al_PVSSitesCount_DD = new ArrayList();
						al_serverName_DD = new ArrayList();
						al_serverIP_DD = new ArrayList();
						al_serverActive_DD = new ArrayList();
						al_PVSStoresCount_DD = new ArrayList();
						al_PVSFarmViewsDefined_DD = new ArrayList();

						// Lets set the site names for drill down.
						if (pvsSiteNames != null && pvsSiteNames.trim().length() > 0) {
							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(pvsSiteNames, CONST_COMMA);
							while (thisLineTok.hasMoreTokens()) {
								String siteName = (String) thisLineTok.nextToken();
								al_PVSSitesCount_DD.add(siteName);
							}
						}
						if (pvsServerNames != null && pvsServerNames.trim().length() > 0) {
							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(pvsServerNames, CONST_COMMA);
							while (thisLineTok.hasMoreTokens()) {
								String serverName = (String) thisLineTok.nextToken();
								al_serverName_DD.add(serverName);
							}
						}

						// Server PVS IPs
						if (pvsServerIp != null && pvsServerIp.trim().length() > 0) {
							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(pvsServerIp, CONST_COMMA);
							while (thisLineTok.hasMoreTokens()) {
								String ipAdd = (String) thisLineTok.nextToken().trim();
								if (ipAdd != null && ipAdd.contains(" ")) {
									ipAdd = ipAdd.replace(" ", CONST_COMMA);
								}
								al_serverIP_DD.add(ipAdd);
							}
						}

						// Server Active status
						if (pvsServerActive != null) {
							System.out.println("Entered into pvsServerActive ");
							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(pvsServerActive, CONST_COMMA);
							while (thisLineTok.hasMoreTokens()) {
								String statusStr = (String) thisLineTok.nextToken();
								al_serverActive_DD.add(statusStr);
							}
						}

						// Stores configured take it individually
						if (storeNames != null && storeNames.trim().length() > 0) {
							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(storeNames, CONST_COMMA);

							while (thisLineTok.hasMoreTokens()) {
								String storesDefinedStr = (String) thisLineTok.nextToken();
								al_PVSStoresCount_DD.add(storesDefinedStr.trim());
							}
						}
						// Farm Views defined.
						if (farmViewNames != null && farmViewNames.trim().length() > 0) {
							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(farmViewNames, CONST_COMMA);
							while (thisLineTok.hasMoreTokens()) {
								String output = (String) thisLineTok.nextToken();
								al_PVSFarmViewsDefined_DD.add(output);
							}
						}
						ArrayList measures = new ArrayList();
						// These counts come from the script's own count keys, not from the sizes
						// of the drill-down lists.
						if (pvsSiteNameCount != null && pvsSiteNameCount.trim().length() > 0) {
							sitesCount = Integer.parseInt(pvsSiteNameCount);
						}
						if (pvsServerNameCount != null && pvsServerNameCount.trim().length() > 0) {
							serverCount = Integer.parseInt(pvsServerNameCount);
						}
						if (storeNameCount != null && storeNameCount.trim().length() > 0) {
							storeCount = Integer.parseInt(storeNameCount);
						}
						if (farmViewNameCount != null && farmViewNameCount.trim().length() > 0) {
							farmViewCount = Integer.parseInt(farmViewNameCount);
						}
						measures.add(new Double(value));
						measures.add(new Double(DBvalue));
						measures.add(new Double(sitesCount));
						measures.add(new Double(serverCount));
						measures.add(new Double(storeCount));
						measures.add(new Double(farmViewCount));
						if (debug) {
							System.out.println("[PVSFarmTest] measures :" + measures);
							System.out.println("[PVSFarmTest] pvsfarmName :" + pvsfarmName);
						}
						// Reported under "-" when the line has no farmName key.
						addNewMeasure(pvsfarmName, measures);
					}
				}
			} else {
				// pwr shl did not exec success, use existing logic of mcli
				String pvsfarmName = "";
				ArrayList measures = new ArrayList();
				double value = 0.0;
				double DBvalue = 0.0;
				double sitesDefined = 0.0;
				double serversDefined = 0.0;
				double storesDefined = 0.0;
				double farmViewsDefined = 0.0;
				String cmdToExecute = null;
				// Recomputes mcli_path on every run, so a changed parameter or registry value is
				// picked up.
				setRealCmd();
				try {
					// Only a non-empty path is checked; a path that names no file sets an error
					// and ends the run without measures.
					if (mcli_path != null && mcli_path.trim().length() > 0) {
						boolean isMCLIValid = new File(mcli_path).isFile();
						if (!isMCLIValid) {
							String errStr = "[" + entity + "] configured/discovered MCLI path " + mcli_path
									+ " is not valid. Please configure correct path.";
							System.out.println(errStr);
							setErrorMessage("PVS MCLI Path" + errStr);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With runAs the mcli path and its arguments share one quoted string passed to
				// eGRunAS; without it only the path is quoted, e.g. "C:\PVS\mcli.exe" get farm -f
				// ....
				if (isUserConfigured == true) {
					cmdToExecute = runAs + "\"" + mcli_path
							+ " get farm -f farmName licenseServer licenseServerPort databaseServerName databaseInstanceName databaseName\"";
				} else {
					cmdToExecute = "\"" + mcli_path + "\""
							+ " get farm -f farmName licenseServer licenseServerPort databaseServerName databaseInstanceName databaseName";
				}
				// getMeasures returns the stdout lines or null; with no farm output nothing is
				// reported and an error message is set.
				ArrayList output = getMeasures(cmdToExecute);
				if (output == null || output.size() == 0) {
					setErrorMessage("PVSFarmTest Failed to run. The command is " + cmdToExecute);
					return;
				}
				try {
					String strOutput = "";
					int unit_cnt = output.size();
					for (int i = 0; i < unit_cnt; i++) {
						strOutput = (String) output.get(i);
						// Lines starting with "Executing", "Get succeeded" or "Record" carry no
						// field data and are skipped.
						if (strOutput == null || strOutput.length() == 0 || strOutput.startsWith("Executing")
								|| strOutput.startsWith("Get succeeded") || strOutput.startsWith("Record")) {
							continue;
						}
						strOutput = strOutput.trim();
						// A field line needs a colon; its value is the trimmed text after the
						// first colon, and the key must sit directly against that colon to match.
						int cutidx = strOutput.indexOf(":");
						if (cutidx >= 0) {
							if (strOutput.startsWith(CONST_FARMNAME)) {
								pvsfarmName = strOutput.substring(cutidx + 1).trim();
							} else if (strOutput.startsWith(CONST_LICENSESERVER)) {
								licenseServer = strOutput.substring(cutidx + 1).trim();
							} else if (strOutput.startsWith(CONST_LICENSESERVERPORT)) {
								String licenseServerPortStr = strOutput.substring(cutidx + 1).trim();
								if (licenseServerPortStr != null && licenseServerPortStr.length() > 0) {
									// A non-numeric port throws here and is caught at the end of
									// this try, so the run reports no measures.
									licenseServerPort = Integer.parseInt(licenseServerPortStr);
								}
							} else if (strOutput.startsWith(CONST_DATABASESERVERNAME)) {
								databaseServerName = strOutput.substring(cutidx + 1).trim();
							} else if (strOutput.startsWith(CONST_DATABASEINSTANCENAME)) {
								databaseInstance = strOutput.substring(cutidx + 1).trim();
							} else if (strOutput.startsWith(CONST_DATABASENAME)) {
								databaseName = strOutput.substring(cutidx + 1).trim();
							}
						}
					}
					// strip the port and the instance part from the database server name
					if (databaseServerName.lastIndexOf(CONST_COMMA) > 0) {
						int cutIndex = databaseServerName.lastIndexOf(CONST_COMMA);
						databaseServerName = databaseServerName.substring(0, cutIndex);
					}
					int slashIdx = databaseServerName.indexOf("\\");
					if (slashIdx >= 0) {
						databaseServerName = databaseServerName.substring(0, slashIdx);
					}

					// get the license server configured availability
					if (licenseServer != null && licenseServer.trim().length() > 0) {
						Socket sock = null;
						try {
							sock = new Socket(licenseServer, licenseServerPort);
							if (sock != null) {
								value = 100.0;
							} else {
								value = 0.0;
							}
						} catch (Exception e) {
							value = 0.0;
						}
						try {
							if (sock != null) {
								sock.close();
							}
						} catch (Exception e) {
						}
					} else {
						value = -5.0;
					}

					boolean dbavailabilityStatus = hasToCheckDbAvailability(databaseServerName);
					if (dbavailabilityStatus) {
						DBvalue = 100.0;
					} else {
						DBvalue = 0.0;
					}
					// lets check whether the current server name is not IP address.
					// if its not IP, lets try to get all related IPs and check the availability with those IPs.
					if (DBvalue == 0.0 && !isIpAddress(databaseServerName)) {
						try {
							if (previousWorkingDBIP != null && previousWorkingDBIP.trim().length() > 0) {
								dbavailabilityStatus = hasToCheckDbAvailability(previousWorkingDBIP);
							}
							if (!dbavailabilityStatus) {
								InetAddress[] ipadd = InetAddress.getAllByName(databaseServerName);
								if (ipadd != null && ipadd.length > 0) {
									for (int i = 0; i < ipadd.length; i++) {
										InetAddress thisIPAdd = ipadd[i];
										if (thisIPAdd != null) {
											String currentIPAddress = thisIPAdd.getHostAddress();
											if (currentIPAddress != null && currentIPAddress.trim().length() > 0) {
												dbavailabilityStatus = hasToCheckDbAvailability(currentIPAddress);
												if (dbavailabilityStatus) {
													previousWorkingDBIP = currentIPAddress;
													break;
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
						}
						if (dbavailabilityStatus) {
							DBvalue = 100.0;
						} else {
							DBvalue = 0.0;
						}
					}
					// Sites available.
					al_PVSSitesCount_DD = new ArrayList();
					if (isUserConfigured == true) {
						cmdToExecute = runAs + "\"" + mcli_path + " get site -f siteName\"";
					} else {
						cmdToExecute = "\"" + mcli_path + "\"" + " get site -f siteName";
					}
					// A failed site query leaves the count at 0 and the list empty, but the
					// measures are still reported.
					output = getMeasures(cmdToExecute);
					if (output == null || output.size() == 0) {
						// execution failed
					} else {
						unit_cnt = output.size();
						strOutput = "";
						for (int i = 0; i < unit_cnt; i++) {
							strOutput = (String) output.get(i);

							if (strOutput == null || strOutput.length() == 0 || strOutput.startsWith("Executing")
									|| strOutput.startsWith("Get succeeded") || strOutput.startsWith("Record")) {
								continue;
							}

							strOutput = strOutput.trim();
							// Each "siteName" line counts even without a value; the name is only
							// the text between the first and second colon, so "siteName: a:b"
							// records "a".
							if (strOutput.startsWith("siteName")) {
								++sitesDefined;
								StringTokenizer thisLineTok = null;
								thisLineTok = new StringTokenizer(strOutput, ":");
								if (thisLineTok.countTokens() >= 2) {
									String siteName = (String) thisLineTok.nextToken();
									siteName = (String) thisLineTok.nextToken();
									siteName = siteName.trim();
									al_PVSSitesCount_DD.add(siteName);
								}

							}
						}

					}

					// Servers available.
					al_serverName_DD = new ArrayList();
					al_serverIP_DD = new ArrayList();
					al_serverActive_DD = new ArrayList();
					if (isUserConfigured == true) {
						cmdToExecute = runAs + "\"" + mcli_path + " get server -f serverName ip active\"";
					} else {
						cmdToExecute = "\"" + mcli_path + "\"" + " get server -f serverName ip active";
					}
					output = getMeasures(cmdToExecute);
					if (output == null || output.size() == 0) {
						// execution failed

					} else {
						unit_cnt = output.size();
						strOutput = "";
						for (int i = 0; i < unit_cnt; i++) {
							strOutput = (String) output.get(i);
							if (strOutput == null || strOutput.length() == 0 || strOutput.startsWith("Executing")
									|| strOutput.startsWith("Get succeeded") || strOutput.startsWith("Record")) {
								continue;
							}

							strOutput = strOutput.trim();
							// The server count rises only on "serverName" lines, while every "key:
							// value" line is routed by its key prefix into one of the three lists,
							// untrimmed.
							if (strOutput.startsWith("serverName")) {
								++serversDefined;
							}

							StringTokenizer thisLineTok = null;
							thisLineTok = new StringTokenizer(strOutput, ":");
							if (thisLineTok.countTokens() >= 2) {
								String tokenHeader = (String) thisLineTok.nextToken();
								String tokenValue = (String) thisLineTok.nextToken();

								if (tokenHeader.startsWith("serverName")) {
									al_serverName_DD.add(tokenValue);
								} else if (tokenHeader.startsWith("ip")) {
									al_serverIP_DD.add(tokenValue);
								} else if (tokenHeader.startsWith("active")) {
									al_serverActive_DD.add(tokenValue);
								}
							}
						}

					}

					// Stores available.
					al_PVSStoresCount_DD = new ArrayList();
					if (isUserConfigured == true) {
						cmdToExecute = runAs + "\"" + mcli_path + " get store -f storeName\"";
					} else {
						cmdToExecute = "\"" + mcli_path + "\"" + " get store -f storeName";
					}
					output = getMeasures(cmdToExecute);
					if (output == null || output.size() == 0) {
						// execution failed
					} else {
						unit_cnt = output.size();
						strOutput = "";
						String storeName = "";
						for (int i = 0; i < unit_cnt; i++) {
							strOutput = (String) output.get(i);
							if (strOutput == null || strOutput.length() == 0 || strOutput.startsWith("Executing")
									|| strOutput.startsWith("Get succeeded") || strOutput.startsWith("Record")) {
								continue;
							}

							strOutput = strOutput.trim();
							// Counts "storeName" lines and records the trimmed text between the
							// first and second colon.
							if (strOutput.startsWith("storeName")) {
								++storesDefined;
								StringTokenizer thisLineTok = null;
								thisLineTok = new StringTokenizer(strOutput, ":");
								if (thisLineTok.countTokens() >= 2) {
									storeName = (String) thisLineTok.nextToken();
									storeName = (String) thisLineTok.nextToken();
									storeName = storeName.trim();
									al_PVSStoresCount_DD.add(storeName);
								}

							}

						}
					}

					// Farm Views available.
					al_PVSFarmViewsDefined_DD = new ArrayList();
					if (isUserConfigured == true) {
						cmdToExecute = runAs + "\"" + mcli_path + " get FarmView -f farmViewName\"";
					} else {
						cmdToExecute = "\"" + mcli_path + "\"" + " get FarmView -f farmViewName";
					}
					output = getMeasures(cmdToExecute);
					if (output == null || output.size() == 0) {
						// execution failed
					} else {
						unit_cnt = output.size();
						strOutput = "";
						String farmViewName = "";
						for (int i = 0; i < unit_cnt; i++) {
							strOutput = (String) output.get(i);
							// Same skip rule as the other queries, with the empty-line test placed
							// last, which gives the same result.
							if (strOutput == null || strOutput.startsWith("Executing")
									|| strOutput.startsWith("Get succeeded") || strOutput.startsWith("Record")
									|| strOutput.length() == 0) {
								continue;
							}

							strOutput = strOutput.trim();
							// Counts "farmViewName" lines and records the trimmed text between the
							// first and second colon.
							if (strOutput.startsWith("farmViewName")) {
								++farmViewsDefined;
								StringTokenizer thisLineTok = null;
								thisLineTok = new StringTokenizer(strOutput, ":");
								if (thisLineTok.countTokens() >= 2) {
									farmViewName = (String) thisLineTok.nextToken();
									farmViewName = (String) thisLineTok.nextToken();
									farmViewName = farmViewName.trim();
									al_PVSFarmViewsDefined_DD.add(farmViewName);
								}

							}

						}

					}

					// Reported under an empty farm name when the farm query printed no farmName
					// line.
					measures.add(new Double(value));
					measures.add(new Double(DBvalue));
					measures.add(new Double(sitesDefined));
					measures.add(new Double(serversDefined));
					measures.add(new Double(storesDefined));
					measures.add(new Double(farmViewsDefined));

					addNewMeasure(pvsfarmName, measures);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * freeTest : free's the resources.
	 */
	@Override
	public void freeTest() {

		// Swaps in empty lists so no drill-down data from the last run remains.
		al_PVSSitesCount_DD = new ArrayList();
		al_PVSStoresCount_DD = new ArrayList();
		al_PVSFarmViewsDefined_DD = new ArrayList();

		al_serverName_DD = new ArrayList();
		al_serverIP_DD = new ArrayList();
		al_serverActive_DD = new ArrayList();
	}

	/**
	 * getExecOutputLines must return at least two elements, the first being the list of output
	 * lines; that list is returned only when non-empty, otherwise null, and the raw result is
	 * always printed.
	 */
	private ArrayList getMeasures(String cmd) {
		ArrayList output = EgUtilities.createInstance().getExecOutputLines(cmd);
		System.out.println(output);
		if (output != null && output.size() >= 2) {
			ArrayList retVal = (ArrayList) output.get(0);
			if (retVal != null && retVal.size() > 0) {
				return retVal;
			} else {
				System.out.println("In PVSFarm the command  " + cmd + " is not in expected format");
				return null;
			}
		} else {
			System.out.println("PVSFarm  " + cmd + "command failed to execute");
			return null;
		}
	}

	/**
	 * Pings the given host with the bundled fping tool for this OS; a null host gives false
	 * without running anything.
	 */
	private boolean hasToCheckDbAvailability(String databaseServerName) {

		boolean hasAvailable = false;
		if (databaseServerName == null) {
			return hasAvailable;
		}

		String installPath = EgInstallInfo.getInstallDir();
		if (isWindows) {
			/* If the Agent is on Windows */
			String command = installPath + "\\bin\\nfping.exe " + databaseServerName + " -t 100";
			Object value = null;
			// the host counts as available once at least two replies came back

			ArrayList output = getMeasures(command);
			// For example, three "Reply" lines make the host available, while one does not.
			if (output != null && output.size() > 0) {
				int uptoSize = output.size();
				String line = "";
				int reportCount = 0;
				for (int m = 0; m < uptoSize; m++) {
					line = (String) output.get(m);
					if (line != null && line.startsWith("Reply")) {
						reportCount++;
					}
				}
				if (reportCount >= 2) {
					hasAvailable = true;
				}
			}

		} else { /* If the Agent is on Unix */
			/* Create the Ping Command */
			String command = new String(installPath + "/bin/fping -t 100 " + databaseServerName);
			StringTokenizer st = null;
			Object value = null;

			// each number corresponds to a column in the output ping .
			// Here, 0: <name>, 1: is, 2:alive

			ArrayList output = getMeasures(command);
			double DBvalue = 0.0;
			// Any single "alive" line is enough, e.g. "dbhost is alive".
			if (output != null && output.size() > 0) {
				String line;
				int uptoCount = output.size();
				for (int i = 0; i < uptoCount; i++) {
					line = (String) output.get(i);
					if (line != null) {
						st = new StringTokenizer(line);
						if (st.countTokens() >= 3) {
							st.nextToken();// pass 0: <name>
							st.nextToken(); // pass 1: is
							String reachable = st.nextToken(); // 2:alive
							if (reachable.equalsIgnoreCase("alive")) {
								hasAvailable = true;
							}
						}
					}
				}
			}
		}

		return hasAvailable;
	}

	/**
	 * setRealCmd : It sets the real executable command.
	 */
	private void setRealCmd() {
		String pathFromRegistry = "";
		// A blank parameter, or "none", "default" or "null" in any case, means the path must be
		// discovered.
		if ((paramCmd == null) || (paramCmd.length() == 0) || paramCmd.equalsIgnoreCase("none")
				|| paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null")) {
			if (meAgentless == false) {
				// Discovery results are cached in the static CitrixHomeHelper.citrixHomeHash under
				// reportingName, so the registry lookup runs only while no entry exists.
				String cachedPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cachedPath == null) {
					new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
					String discoveredPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (discoveredPath != null) {
						pathFromRegistry = discoveredPath;
					}
				} else {
					pathFromRegistry = cachedPath;
				}
			} else if (isPerfmon == true) {
				checkNbt();
				// Without a NetBIOS name the remote lookup cannot run, so an error is set and
				// mcli_path keeps its earlier value.
				if (nbtName == null) {
					// couldnt get the NETBios name for the reporting host
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					return;
				}
				String cachedPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if (cachedPath == null) {
					new CitrixHomeHelper(nbtName, reportingName, true)
							.getPathFromRegistry("PvsMcliPath.vbs");
					String discoveredPath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if (discoveredPath != null) {
						pathFromRegistry = discoveredPath;
					}
				} else {
					pathFromRegistry = cachedPath;
				}
			}
			// If discovery found nothing, the result is just "\mcli.exe".
			mcli_path = pathFromRegistry + "\\mcli.exe";
		} else {

			// removing trailing "\" or "/" from the config path.
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int cutIndx = paramCmd.lastIndexOf("\\");
				if (cutIndx > 0) {
					paramCmd = paramCmd.substring(0, cutIndx);
				} else {
					cutIndx = paramCmd.lastIndexOf("/");
					if (cutIndx > 0) {
						paramCmd = paramCmd.substring(0, cutIndx);

					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		}

	}

	// Testing purpose
	public static void main(String[] s) {
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava  PVSFarmTest  \"-MCLI_path\" \"<MCLI_path>\" \"-domain_user\" \"<domain_user>\" "
				+ "\"-domain_password\" \"<domain_password>\" \"-domain_name\" \"<domain_name>\" \"-debug\" \"true\"");
		PVSFarmTest test = new PVSFarmTest(s);
		test.computeMeasures(new Hashtable());
	}

	/**
	 * Runs the PVS PowerShell script and returns a map holding a "true"/"false" flag and the data
	 * lines. Output not starting with the start tag returns "false" without throwing; output that
	 * started but wrote to stderr or lacks the end tag throws.
	 */
	private Map executePwrShlScript() throws Exception {

		Map finalOutput = new HashMap();
		ArrayList scrpStdOutData = null;
		ArrayList scrpErrOutData = null;
		finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_FALSE);
		finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, null);

		String eGPath = EgInstallInfo.getInstallDir();

		String psFileToExec = null;
		// The script lives under "\lib\" in the install dir, or under "\bin\PSSignedScripts\lib\"
		// when signed scripts are enabled, and that same flag picks the RemoteSigned or ByPass
		// execution policy.
		psFileToExec = eGPath + (EgMainAgent.isPSSignedScriptEnabled ? "\\bin\\PSSignedScripts" : "") + "\\lib\\" + CONST_PS_FILENAME;
		String pStemp = EgMainAgent.isPSSignedScriptEnabled ? "RemoteSigned" : "ByPass";

		// Unlike the mcli commands, the script is always launched through the runAs prefix, even
		// when no user is configured.
		String cmdToExecute = runAs + " " + CONST_PS_COMMAND + " \"" + "-InputFormat none -ExecutionPolicy " + pStemp + " -command " + "\"" + psFileToExec + "\"" + "\"";

		if (debug) {
			System.out.println("[PVSFarmTest] cmdToExecute :" + cmdToExecute);
		}
		// Element 0 of the result is the stdout lines and element 1 the stderr lines; either may
		// be absent.
		List cmdOutList = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmdToExecute);
		if (debug) {
			System.out.println("[PVSFarmTest] commandOutput :" + cmdOutList);
		}
		if (cmdOutList != null) {
			// scrptStdOutData
			if (cmdOutList.size() > 0) {
				scrpStdOutData = (ArrayList) cmdOutList.get(0);
			}
			// scrptErrOutData
			if (cmdOutList.size() > 1) {
				scrpErrOutData = (ArrayList) cmdOutList.get(1);
			}
		}
		if (scrpStdOutData != null && scrpStdOutData.size() > 0
				&& CONST_PS_SCRPT_START_TAG.equalsIgnoreCase((((String) scrpStdOutData.get(0)).trim()))) {
			// Script started; any error stream data means it failed
			if (scrpErrOutData != null && scrpErrOutData.size() > 0) {
				// Script Execution failure - lets get through err stream data
				StringBuffer errStreamDataStr = new StringBuffer();
				for (int i = 0; i < scrpErrOutData.size(); i++) {
					errStreamDataStr.append((String) scrpErrOutData.get(i));
				}
				if (debug) {
					System.out.println("[PVSFarmTest] errStreamDataStr :" + errStreamDataStr);
				}
				throw new Exception(errStreamDataStr.toString());

			}

			// Script Execution failure - Output Parsing failure
			if(scrpStdOutData == null 
					|| !(CONST_PS_SCRPT_START_TAG.equalsIgnoreCase(((String) scrpStdOutData.get(0)).trim()))
					|| !(CONST_PS_SCRPT_END_TAG.equalsIgnoreCase(((String) scrpStdOutData.get((scrpStdOutData.size() -1))).trim()))) {

				if(debug) {
					System.out.println("[PVSFarmTest] outStreamData :" + scrpStdOutData );
				}
				throw new Exception("Script did not execute fully. ");
				
			}
			// removing the first and last line
			scrpStdOutData.remove(0);
			scrpStdOutData.remove(scrpStdOutData.size()-1);

			finalOutput.put(CONST_KEY_IS_EXEC_SUCC, CONST_TRUE);
			finalOutput.put(CONST_KEY_PS_EXEC_OUTPUT, scrpStdOutData);
		}
		if (debug) {
			System.out.println("[PVSFarmTest] finalOutput :" + finalOutput);
		}
		return finalOutput;
	}
}
