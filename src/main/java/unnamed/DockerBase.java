/*
 * Collects Docker or Podman host data for monitoring tests. The constructor turns test parameters
 * into a DockerInfo connection profile and a DockerHelper, and most query methods build a shell
 * command, with podman and sudo variants, and run it through that helper. Container performance
 * data is cached per reporting name in static tables shared by every instance and guarded by the
 * globalSync lock, so tests for the same host reuse one fetch within 90% of the measure period.
 * Podman stats JSON is parsed into per-container tables, with sizes in MB and percentages as plain
 * numbers, and -5 marks a value that could not be read.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

/**
 * Base class for the docker tests. Fetches docker information, images, running
 * containers info and container performance info.
 */
public class DockerBase extends GenericTest {
	/**
	 * Both formatters use the JVM default time zone and are combined in getISO8601DateString.
	 */
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

	boolean isDebugOn = false;

	/**
	 * Connection profile filled by the constructor and passed to each DockerHelper and
	 * DockUnixSocketConn created from this class.
	 */
	public  DockerInfo info = null;
	public DockerHelper helper = null;
	
	public boolean isItAgentLessComp = false;

	public static String installDir = EgInstallInfo.getInstallDir();

	/**
	 * Per-host string object taken from syncStringHash, so all instances for one reportingName
	 * hold the same object.
	 */
	public String syncString = "";
	/**
	 * Single static lock for the static per-host tables below.
	 */
	public static String globalSync = new String("jk");
	public static Hashtable syncStringHash = new Hashtable();
	/**
	 * Keyed by reportingName: the last container perf table, and the time in ms it was fetched.
	 */
	public static Hashtable ht_ContainerPerfMetricsHash = new Hashtable();
	public static Hashtable ht_ContainerPerfMetricsLastUpdatedHash = new Hashtable();
	/**
	 * Reporting names whose socket fetch is currently running.
	 */
	public static ArrayList processingHosts = new ArrayList();
	/**
	 * Major.minor value set by getDockerVersion; stays 0.0 until a version line is parsed.
	 */
	double version = 0.0;	
	public boolean isVersionChecked = false;
	public boolean isPodman = false;
	public static Hashtable ht_PodmanContPerfHash = new Hashtable();
	public static Hashtable ht_PodmanContPerfLastUpdatedHash = new Hashtable();
	/**
	 * Static, so each constructor overwrites it and it holds the name of the most recently built
	 * instance.
	 */
	protected static String logDispStr = "[DockContainerStTest]";

	public DockerBase(String[] args) {
		super(args);
		needAgentlessDD = true;
		
		info = new DockerInfo(reportingName);

		logDispStr = "[" + reportingName + "] [DockContainerStTest]";

		boolean isUseSudo = false;

		// Only "yes" or "true", in any case, turns sudo on.
		String sudo = getValueForParam("useSudo");
		if (sudo != null && (sudo.equalsIgnoreCase("yes") || sudo.equalsIgnoreCase("true")))
			isUseSudo = true;

		String du = getValueForParam("Docker_user");
		String dp = getValueForParam("Docker_pass");
		String webPort = getValueForParam("webPort");

		// Each optional parameter is applied only when non-empty and not "none", so DockerInfo
		// keeps its own defaults otherwise.
		if (du != null && du.length() != 0 && !du.equalsIgnoreCase("none"))
			info.setDockerUser(du);

		if (dp != null && dp.length() != 0 && !dp.equalsIgnoreCase("none")) {
			// The parameter holds the encrypted form; DockerInfo receives the decrypted password.
			String password = EgCrypt.decrypt(dp);
			info.setDockerPass(password);
		}

		if (webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none")) {
			// A non-numeric port such as "abc" falls back to 2375 instead of failing the
			// constructor.
			int port = 2375;

			try {
				port = Integer.parseInt(webPort.trim());
			} catch (Exception ex) {
			}

			info.setDockerWebPort(port);
		}

		// agentless component when monitored over SSH on Linux
		if (this.isSSH && this.alos != null && this.alos.equalsIgnoreCase("LINUX"))
			isItAgentLessComp = true;
		else
			isItAgentLessComp = false;	

		if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none"))
			info.setDockerIp(targetHost);
		info.setItAgentLessComp(isItAgentLessComp);
		info.setSshPort(sshPort);

		if (aluser != null && aluser.length() != 0 && !aluser.equalsIgnoreCase("none"))
			info.setSshUser(aluser);

		if (alpassword != null && alpassword.length() != 0 && !alpassword.equalsIgnoreCase("none"))
			info.setSshPass(alpassword);

		if (alencrypt != null && alencrypt.length() != 0 && !alencrypt.equalsIgnoreCase("none"))
			info.setEncryptionType(alencrypt);

		if (alkeyfile != null && alkeyfile.length() != 0 && !alkeyfile.equalsIgnoreCase("none"))
			info.setKeyFile(alkeyfile);
		
		long sshTimeOut = VmConstants.getJavaSshTimeOut();
		info.setTimeout(sshTimeOut);
		info.setSudo(isUseSudo);

		helper = new DockerHelper(info);

		// Podman is detected once here, and getImagesDetails uses this flag for the lifetime of
		// the instance.
		this.isPodman = helper.isPodmanMachine();
		if(isPodman) {
			info.setPodMan(isPodman);
		}
		if(isDebugOn) {
			System.out.println(this.reportingName+" DockerBase isPodman : "+isPodman);
		}

		// The first instance for a host creates its sync string and seeds the shared tables with
		// empty data and a zero timestamp, which makes the cache look stale on the first perf
		// call.
		synchronized (globalSync) {
			syncString = (String) syncStringHash.get(reportingName);
			if (syncString == null) {
				syncString = new String(reportingName);
				syncStringHash.put(reportingName, syncString);

				// Put the initial entries for this host.
				ht_ContainerPerfMetricsLastUpdatedHash.put(reportingName, new Long(0));
				ht_ContainerPerfMetricsHash.put(reportingName, new Hashtable());
				ht_PodmanContPerfHash.put(reportingName, new Hashtable());
				ht_PodmanContPerfLastUpdatedHash.put(reportingName, new Long(0));
			}

			// Re-read so a later instance gets the same string object the first one stored, not a
			// new one.
			syncString = (String) syncStringHash.get(reportingName);
		}
	}

	/*
	 * This method executes command with Timeout
	 */
	public ArrayList executeCommandWithTimeOut(String command) {

		// Returns null for an empty command or missing info; an agentless component also gets null
		// without anything being run.
		if (command == null || command.length() == 0 || info == null)
			return null;
		ArrayList al_CommandOutPut = null;
		ArrayList al_InnerData = new ArrayList();
		try {
			if(info.isItAgentLessComp()){
				//currently not developed
				return null;
			}else {
				al_InnerData = EgUtilities.createInstance().getExecOutputLines(command,3,command,false,true);
			}
			if (isDebugOn)
				System.out.println(this.reportingName + " DockerBase cmd : " + command + " data : " + al_InnerData);

			if (al_InnerData != null && al_InnerData.size() > 0) {
				int size = al_InnerData.size();
				// A lone "[" as the final line is dropped, since it would leave an unmatched
				// bracket and make the joined text fail to parse.
				if (((String) al_InnerData.get(size - 1)).equalsIgnoreCase("[")) {
					al_InnerData.remove(size - 1);
				}

				ArrayList al_commandOP = new ArrayList();
				al_commandOP.addAll(al_InnerData);
				// ArrayList.toString joins the lines as "[line1, line2, ...]", so the output lines
				// are read as the elements of one outer JSON array.
				JSONArray jsonArray = stringToJSONArray(al_commandOP.toString());
				int outPutSize = jsonArray == null ? 0 : jsonArray.size();
				if (jsonArray != null && outPutSize > 0) {
					// Scans from the end and keeps the last non-empty element, which must itself
					// be a JSON array; any other element type throws a ClassCastException that the
					// catch below logs, leaving the result null.
					for (int i = outPutSize - 1; i >= 0; i--) {
						ArrayList al = (ArrayList) jsonArray.get(i);
						if (al == null || al.size() <= 0)
							continue;
						else {
							al_CommandOutPut = al;
							break;
						}

					}
				}

			}
		} catch (Exception e) {
			System.out
					.println("Excepiton  occured in DockerBase while calling executeCommand " + command + "\tfor " + info.getDockerIp() + "\tdata =" + al_InnerData);
			e.printStackTrace();
		}
		if (isDebugOn)
			System.out.println(this.reportingName + " DockerBase cmd : " + command + "final output : " + al_CommandOutPut);

		return al_CommandOutPut;
	}

	/*
	 * Returns the process list with cpu and memory usage.
	 */
	public ArrayList getContainerCPUMemList() {

		ArrayList al_cpuMem = new ArrayList();
		try {
			// Lists every process with pid, user, CPU and memory percent and command line; if
			// executeCommand throws, the empty list created above is returned.
			String command = "ps -e -o pid,uname,pcpu,pmem,cmd";
			al_cpuMem = executeCommand(command);
			if (isDebugOn)
				System.out.println(this.reportingName + " DockerBase al_cpuMem : " + al_cpuMem);
		} catch (Exception ex) {
		}
		return al_cpuMem;
	}

	/*
	 * This method executes command through the helper and returns output lines
	 */
	public ArrayList executeCommand(String command) {
		return helper.executeCommand(command);
	}

	public Hashtable getRunningContainerInfo() {
		return helper.getRunningContainersData();
	}

	/*
	 * This method returns the information about images
	 */
	public ArrayList getImagesDetails() {
		ArrayList al_images = new ArrayList();
		// Podman hosts use the podman command, and sudo is prefixed after that choice, giving for
		// example "sudo podman images".
		String cmd = "docker images";
		if(isPodman) {
			cmd = "podman images";
		}
		if (info.isSudo())
			cmd = "sudo " + cmd;

		ArrayList al_op_List = executeCommand(cmd);

		if (isDebugOn)
			System.out.println(this.reportingName + " [DockerBase] " + cmd + "\top_List : " + al_op_List);

		// A null result from the helper is passed on as null, while empty output gives an empty
		// list.
		if (al_op_List == null) {
			System.out.println(this.reportingName + " [DockerBase] " + cmd + "\toutput is null so return null ");

			return null;
		}

		if (al_op_List != null && al_op_List.size() > 0) {
			for (String data : (ArrayList<String>) al_op_List) {
				al_images.add(data);
			}
		}

		return al_images;
	}

	/* This method returns the container perf info via unix socket */
	public Hashtable getContainerPerfMetrics() {

		// The version is read once per instance; a version below 1.05 is only logged and does not
		// stop the fetch.
		getDockerVersion();

		if (version < 1.05) {
			System.out.println(this.reportingName + "   " + this.entity + "   " + new Date() + " [DockerBase] docker server version is " + this.version);
		}

		// Returns null only when a helper exists and reports that the host is not a docker
		// machine; without a helper the fetch goes on.
		if (helper != null && !helper.isDockerMachine())
			return null;

		// While another caller for the same reportingName is fetching, the previously cached table
		// is returned instead of opening a second socket connection.
		if (processingHosts.contains(reportingName))
			return (Hashtable) ht_ContainerPerfMetricsHash.get(reportingName);

		Long long_0 = (Long) ht_ContainerPerfMetricsLastUpdatedHash.get(reportingName);
		long lastUpdatedTime = 0;
		if (long_0 != null)
			lastUpdatedTime = long_0.longValue();

		// The cache window is 90% of measurePeriod: with a measurePeriod of 300000, a table
		// fetched less than 270000 ms ago is reused.
		if (System.currentTimeMillis() - lastUpdatedTime < (0.90 * measurePeriod))
			return (Hashtable) ht_ContainerPerfMetricsHash.get(reportingName);

		if (!processingHosts.contains(reportingName))
			processingHosts.add(reportingName);

		// docker socket connection class
		Hashtable ht_RunningContainersPerfMetrics = new DockUnixSocketConn(info).getPerformanceData();

		synchronized (globalSync) {
			processingHosts.remove(reportingName);
		}

		// A null result is stored as an empty table, so the cache and callers get a non-null value
		// after a fetch.
		if (ht_RunningContainersPerfMetrics == null)
			ht_RunningContainersPerfMetrics = new Hashtable();

		synchronized (globalSync) {
			processingHosts.remove(reportingName);
			// The recorded time is taken after the socket call returns, so the cache window starts
			// at the end of the fetch.
			ht_ContainerPerfMetricsLastUpdatedHash.put(reportingName, new Long(System.currentTimeMillis()));
			ht_ContainerPerfMetricsHash.put(reportingName, ht_RunningContainersPerfMetrics);
		}

		return ht_RunningContainersPerfMetrics;
	}

	/* This method returns the podman container perf info from podman stats */
	public Hashtable getPodmanContainerPerfMetrics() {
		// Has its own per-host cache, separate from the docker socket cache, with the same 90%
		// window.
		String command = "podman stats --format=json";
		if (info.isSudo())
			command = "sudo " + command;

		Long long_0 = (Long) ht_PodmanContPerfLastUpdatedHash.get(reportingName);
		long lastUpdatedTime = 0;
		if (long_0 != null)
			lastUpdatedTime = long_0.longValue();

		if (System.currentTimeMillis() - lastUpdatedTime < (0.90 * measurePeriod))
			return (Hashtable) ht_PodmanContPerfHash.get(reportingName);

		// executeCommandWithTimeOut returns the last JSON array in the output, or null for
		// agentless components; null or empty output still stores an empty table and a new
		// timestamp below.
		ArrayList al_command = executeCommandWithTimeOut(command);
		if (isDebugOn)
			System.out.println(this.reportingName + " [DockerBase] " + command + "\top_List : " + al_command);

		Hashtable hashData = new Hashtable();
		if (al_command != null && al_command.size() > 0) {
			// al_command is a parsed json-simple array, whose toString writes it back out as JSON,
			// so parsing again yields the per-container objects.
			JSONArray jsonArray = stringToJSONArray(al_command.toString());
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					Hashtable ht_podmanCont = new Hashtable();
					Map m1 = (Map) jsonArray.get(i);
					String cnt_id = "";

					// Keys are matched case-insensitively, and both the net_io/netio and
					// block_io/blocki spellings are accepted.
					for (String key : (Set<String>) m1.keySet()) {
						if (("name").equalsIgnoreCase(key)) {
							String str = (String) m1.get(key);
							if (str != null) {
								ht_podmanCont.put("Name", str.trim());

							}
						}
						if (("id").equalsIgnoreCase(key)) {
							cnt_id = (String) m1.get(key);
						}

						if (("cpu_percent").equalsIgnoreCase(key)) {
							String cpuPerc = (String) m1.get(key);
							if (cpuPerc != null) {
								cpuPerc = cpuPerc.trim();
								// "--" marks a value podman could not report; the CPU key is then
								// left out of the container's table.
								if (!"--".equalsIgnoreCase(cpuPerc)) {
									double d_cpu = getPercExtract(cpuPerc);
									ht_podmanCont.put("CPU", d_cpu);

								}
							}
						}
						if (("mem_usage").equalsIgnoreCase(key)) {
							String data = (String) m1.get(key);
							if (data != null) {
								ArrayList al = getPerfValue(data);
								if (al != null && al.size() > 0) {
									// getPerfValue splits "used / limit" into MB values: "100MB /
									// 1GB" gives usage 100 and limit 1024, so Memory_free is 924.
									// Free stays -5 unless the limit is non-negative and the usage
									// positive.
									double memLimit = -5;
									double memFree = -5;
									double memUsage = -5;
									memUsage = (Double) al.get(0);
									memLimit = (Double) al.get(1);
									ht_podmanCont.put("Memory_usage", memUsage);
									ht_podmanCont.put("Memory_limit", memLimit);
									if (memLimit >= 0 && memUsage > 0)
										memFree = memLimit - memUsage;
									ht_podmanCont.put("Memory_free", memFree);
								}

							}

						}

						if (("mem_percent").equalsIgnoreCase(key)) {
							String memPerc = (String) m1.get(key);
							if (memPerc != null) {
								memPerc = memPerc.trim();
								if (!memPerc.equalsIgnoreCase("--")) {
									double d_memPerc = getPercExtract(memPerc);
									ht_podmanCont.put("Memory_Perc", d_memPerc);

								}
							}
						}
						if (("net_io").equalsIgnoreCase(key) || ("netio").equalsIgnoreCase(key)) {
							String nwData = (String) m1.get(key);
							if (nwData != null) {
								ArrayList al_co = getPerfValue(nwData);
								if (al_co != null && al_co.size() > 0) {
									// As with memory, the part before the slash is stored as the
									// read value and the part after it as the write value, both in
									// MB.
									ht_podmanCont.put("Nw_read", al_co.get(0));
									ht_podmanCont.put("Nw_write", al_co.get(1));
								}
							}
						}
						if (("block_io").equalsIgnoreCase(key) || ("blocki").equalsIgnoreCase(key)) {
							String bockData = (String) m1.get(key);
							if (bockData != null) {
								ArrayList al_co = getPerfValue(bockData);
								if (al_co != null && al_co.size() > 0) {
									ht_podmanCont.put("Block_read", al_co.get(0));
									ht_podmanCont.put("Block_write", al_co.get(1));
								}
							}
						}

						if (isDebugOn)
							System.out.println(this.reportingName + " DockerBase cnt_id :" + cnt_id + " ht_podmanCont : " + ht_podmanCont);

						// Stored under the id read so far; the same table object is put again as
						// more keys are read, so the stored entry ends up with every value
						// collected for that container.
						if (cnt_id != null && ht_podmanCont != null && ht_podmanCont.size() > 0)
							hashData.put(cnt_id, ht_podmanCont);
					}
				}
			}
		}

		// The timestamp and table are replaced on every fresh fetch, even an empty one, so the
		// command runs again only after the cache window passes.
		ht_PodmanContPerfLastUpdatedHash.put(reportingName, new Long(System.currentTimeMillis()));
		ht_PodmanContPerfHash.put(reportingName, hashData);

		if (isDebugOn)
			System.out.println(this.reportingName + " DockerBase ht_RunningContPerfMetrics :" + hashData);

		return hashData;
	}

	/**
	 * Splits "first / second" at the first slash and converts each side with getMBValue; a side
	 * equal to "--" stays -5, and null or empty input returns -5 for both.
	 */
	private ArrayList getPerfValue(String data) {
		double read = -5;
		double write = -5;
		ArrayList al_Value = new ArrayList();
		al_Value.add(-5);
		al_Value.add(-5);

		if (data == null || data.length() == 0)
			return al_Value;
		String firstValue = data.substring(0, data.indexOf("/"));
		firstValue = firstValue.trim();

		String secondValue = data.substring(data.indexOf("/") + 1);
		secondValue = secondValue.trim();

		if (firstValue != null && !firstValue.equalsIgnoreCase("--")) {
			read = getMBValue(firstValue);
		}

		if (secondValue != null && !secondValue.equalsIgnoreCase("--")) {
			write = getMBValue(secondValue);
		}

		al_Value.set(0, read);
		al_Value.set(1, write);
		return al_Value;
	}

	/**
	 * The unit search order gb, mb, kb, then b matters, because "b" alone would also match inside
	 * the other units. For example, "1.5GB" gives 1536, "512kB" gives 0.5, "2097152B" gives 2, and
	 * MB values pass through unchanged; a number that fails to parse leaves -5.
	 */
	private double getMBValue(String data) {
		double num = -5;
		if (data != null) {
			data = data.toLowerCase().trim();
			int gbLocation = data.indexOf("gb");
			if (gbLocation < 0) {
				gbLocation = data.indexOf("mb");
				if (gbLocation < 0) {
					gbLocation = data.indexOf("kb");
					if (gbLocation < 0) {
						gbLocation = data.indexOf("b");
					}
				}
			}
			String value = data.substring(0, gbLocation);
			String type = data.substring(gbLocation);

			try {
				num = Double.parseDouble(value);
				if (type.equalsIgnoreCase("gb")) {
					num = 1024 * num;
				} else if (type.equalsIgnoreCase("kb")) {
					num = num / 1024;
				} else if (type.equalsIgnoreCase("b")) {
					num = num / (1024 * 1024);
				}
			} catch (Exception ex) {
			}
		}

		return num;
	}

	/**
	 * Strips a trailing percent sign and parses the rest, so "12.5%" gives 12.5, while "--" or any
	 * other unparsable text gives -5.
	 */
	private double getPercExtract(String data) {
		double cpu = -5;

		if (data != null && !data.equalsIgnoreCase("--")) {
			if (data.endsWith("%"))
				data = data.substring(0, data.length() - 1);
		}

		try {
			cpu = Double.parseDouble(data);
		} catch (Exception ex) {
		}
		return cpu;
	}

	/**
	 * Returns null when the text is not valid JSON; the cast expects the top level to be an array.
	 */
	public JSONArray stringToJSONArray(String jsonInputString) {
		JSONParser jsonParser = new JSONParser();
		Object parsed;
		try {
			parsed = jsonParser.parse(jsonInputString);
		} catch (Exception ex) {
			return null;
		}
		return (JSONArray) parsed;
	}

	public java.util.Date getServerDate(String dateStr) {
		if (dateStr == null)
			return null;

		// Reads the long date form with English day and month names; text that does not match
		// prints a stack trace and returns null.
		SimpleDateFormat simpleDt = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
		simpleDt.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date serverDate = null;
		try {
			serverDate = simpleDt.parse(dateStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return serverDate;
	}

	public java.util.Date getPodmanServerDate(String dateStr) {
		if (dateStr == null)
			return null;

		// A timestamp containing Z uses the pattern with a literal 'Z', otherwise the same pattern
		// without it; both are read as GMT, and a failed parse returns null.
		SimpleDateFormat simpleDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		if (dateStr != null && !dateStr.contains("Z"))
			simpleDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		simpleDt.setTimeZone(TimeZone.getTimeZone("GMT"));
		java.util.Date serverDate = null;
		try {
			serverDate = simpleDt.parse(dateStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return serverDate;
	}

	/*
	 * Returns the ISO8601 Date String given the Date object
	 */
	public String getISO8601DateString(java.util.Date dateObj) {
		// Gives the date and time joined by "T" with no zone suffix, in the JVM default zone.
		return sdfDate.format(dateObj) + "T" + sdfTime.format(dateObj);
	}

	public ArrayList getContainerMemList() {

		ArrayList memPercList = new ArrayList();
		String command = "";
		// Agentless components run ps and drop the header lines containing %PMEM or %MEM;
		// otherwise a script under the install directory's bin/dd folder produces the list.
		if (isItAgentLessComp) {
			command = "ps -e -o pid,pmem,user,args | grep -v \\%PMEM " + "|  grep -v \\%MEM";
		} else {
			command = installDir + "/bin/dd/dockermemlist.sh";
		}

		memPercList = executeCommand(command);
		return memPercList;
	}

	public ArrayList getContainerCPUList() {

		ArrayList cpuPercList = new ArrayList();
		String command = "";
		if (isItAgentLessComp) {
			command = "ps -e -o pid,pcpu,user,args | grep -v \\%PCPU | grep -v \\%CPU";
		} else {
			command = installDir + "/bin/dd/dockercpulist.sh";
		}

		cpuPercList = executeCommand(command);
		return cpuPercList;
	}

	/*
	 * This method returns the top containers information by custom command
	 */
	public Hashtable getTopContainersPID() {
		return helper.getTopContainers();
	}

	/*
	 * Reads the docker server version once and keeps its major.minor part
	 */
	public void getDockerVersion() {
		// isVersionChecked is set only when the helper returned output, so a null result is tried
		// again on the next call.
		if (isVersionChecked)
			return;

		ArrayList versionOutput = null;

		if (helper != null)
			versionOutput = helper.getDockerVersionDetails();

		if (versionOutput != null) {
			String version1 = "";
			int size = versionOutput.size();
			// The first non-null line is taken as the version string.
			for (int i = 0; i < size; i++) {
				String versionValue = (String) versionOutput.get(i);
				if (versionValue != null) {
					version1 = versionValue.trim();
					break;
				}
			}

			version1 = (version1 == null ? "" : version1);
			String version2 = version1;

			// Keeps major.minor: "20.10.7" becomes "20.10" and parses as 20.1, while "24.0" has no
			// second dot and becomes "24".
			if (version1 != null && version1.length() > 0) {
				int firstDot = version1.indexOf(".");
				if (firstDot > 0) {
					version2 = version1.substring(0, firstDot);
					if ((firstDot + 1) < version1.length()) {
						String remaingValue = version1.substring(firstDot + 1);
						if (remaingValue != null) {
							int secondDot = remaingValue.indexOf(".");
							if (secondDot > 0)
								version2 = version2 + "." + remaingValue.substring(0, secondDot);
						}
					}
				}

				try {
					// A parse failure leaves version at its previous value, which is 0.0 on the
					// first run.
					version = Double.parseDouble(version2);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			isVersionChecked = true;
		}
	}

	/*
	 * This method returns the docker info by executing specific command
	 */
	public ArrayList getDockerInfoConfig(String command) {
		return executeCommand(command);
	}

	/*
	 * This method can be used to get the running container's status information.
	 */
	public Hashtable getDockerContainerInfo(){
		return helper.getContainersInfo();
	}
}
