/*
 * Runs docker or podman CLI commands, locally through EgUtilities or over SSH for agentless
 * components, and turns their text and JSON output into Hashtables of containers, images, inspect
 * fields, top processes, pod IPs and host process trees. Each instance wraps one DockerInfo and
 * stores its results in static tables keyed by its reportingName, so helpers for the same name
 * share data and serialize cache writes on one shared lock string. The container listing built by
 * getContainerDetails feeds most other getters, which call getAllContainers first and then read or
 * batch its ids. The heavier probes spread commands over a pool of DockerThread objects capped at
 * EgMainAgent.maxDockerThreads and abandon workers older than a timeout. Each result is cached
 * with a timestamp, so calls made within cachePeriod return the stored table.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.AgentLogger;
import com.eg.IPV6Helper;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.KubernetesAPI;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DockerHelper {
	private static DockerHelper helper = null;
	/**
	 * Each table from here through htImageDetails maps a reportingName to the latest table
	 * getContainerDetails built for it; the container tables inside are keyed by the first 12
	 * characters of the container id and hold that container's parsed ps columns.
	 */
	private static Hashtable htPausedContainer = new Hashtable();
	private static Hashtable htTotalContainers = new Hashtable();
	private static Hashtable htRunningContainers = new Hashtable();
	private static Hashtable htCrashedContainers = new Hashtable();
	private static Hashtable htRunningContainersToRunCmd = new Hashtable();
	/**
	 * The inner table maps each short container id straight to its NAMES column text rather than
	 * to the full row details.
	 */
	private static Hashtable ht_ContainerIdNameMapping = new Hashtable();
	/**
	 * The inner table maps an image name to the distinct container names listed with that image.
	 */
	private static Hashtable htImageDetails = new Hashtable();
	/**
	 * Holds the time in milliseconds at which getContainerDetails last finished publishing for a
	 * name; getAllContainers treats a missing entry as time zero.
	 */
	private static Hashtable htCacheLastTime = new Hashtable();
	/**
	 * Cache of parsed inspect details from getRunningContainersData per name, with its refresh
	 * time in the next table.
	 */
	public static Hashtable ht_RunningContainerInfo = new Hashtable();
	public static Hashtable ht_RunningContainerInfoLastUpdated = new Hashtable();
	/**
	 * Refresh time and cached process lists from getTopContainers, per name.
	 */
	public static Hashtable ht_RunningTopContainerInfoLastUpdated = new Hashtable();
	public static Hashtable ht_RunningContainerTopData = new Hashtable();
	/**
	 * Refresh time and cached raw inspect output from getContainersInfo, per name.
	 */
	public static Hashtable ht_RunningDockContainerInfoLastUpdated = new Hashtable();
	public static Hashtable ht_RunningDockContainerData = new Hashtable();
	/**
	 * Names for which getAllContainers is in the middle of starting a DockerHelperThread; a stale
	 * call that finds its name here returns the current cache instead of starting another refresh.
	 */
	public static ArrayList processingHost = new ArrayList();
	/**
	 * Server version output cache and its refresh time, filled by getDockerVersionDetails.
	 */
	public static Hashtable ht_InfoDetails = new Hashtable();
	public static Hashtable ht_InfoLastUpdated = new Hashtable();
	/**
	 * Client and server version fields cache and its refresh time, filled by
	 * getDockerVersionForConfig.
	 */
	public static Hashtable ht_VersionDetails = new Hashtable();
	public static Hashtable ht_VersionLastUpdated = new Hashtable();
	/**
	 * Unlike the other caches, these two are keyed by short container id rather than
	 * reportingName, mapping to the IPv4 address hostname -i printed inside the container and the
	 * time it was recorded.
	 */
	public static Hashtable ht_ContainerPodIpMap = new Hashtable();
	public static Hashtable ht_ContainerPodIpMapUpdatedTime = new Hashtable();
	/**
	 * Pod IP entries stay valid for 10800000 ms, which is 3 hours (10800000 / 3600000).
	 */
	public static long podIpCacheTime = 10800000;
	/**
	 * Freshness window for every other cache here, three times EgConfigInfo.msecPerMin.
	 */
	private static long cachePeriod = EgConfigInfo.msecPerMin * 3;
	private DockerInfo info = null;
	public String reportingName = "";
	/**
	 * Lock object for this name's cache writes; the constructor gives every helper with the same
	 * reportingName the very same String instance, so synchronizing on it serializes them.
	 */
	public String syncString = "";

	/**
	 * String literals are interned, so this monitor is one JVM-wide object; here it guards only
	 * the creation of per-name lock strings in syncStringHash.
	 */
	public static String globalSync = "Docker";
	private static Hashtable syncStringHash = new Hashtable();
	private final static String logDispStr = "";

	/**
	 * Maps a name to the untrimmed ids of running containers whose command is not "/pause", as
	 * read by getPidForContainer; the entry is replaced only when the new list is non-empty.
	 */
	private static Hashtable htRunContainerFullId = new Hashtable();
	/**
	 * Per-name cache of the pid lists built by getParentPidForContainer, with the time of the last
	 * run in the next table.
	 */
	private static Hashtable ht_dockerCmdData = new Hashtable();
	private static Hashtable ht_dockerLastUpdated = new Hashtable();

	/**
	 * Binds the helper to its DockerInfo and picks the per-name lock: under globalSync, the first
	 * helper for a reportingName registers a fresh String and every later helper fetches that same
	 * instance, so concurrent helpers for one name lock the same monitor.
	 */
	public DockerHelper(DockerInfo info) {
		this.info = info;
		this.reportingName = info.reportingName;
		synchronized (globalSync) {
			syncString = (String) syncStringHash.get(reportingName);
			if (syncString == null) {
				// new String makes an object distinct from any equal interned string, so code
				// synchronizing on a literal with the same text never shares this lock.
				syncString = new String(this.reportingName);
				syncStringHash.put(reportingName, syncString);
			}
			syncString = (String) syncStringHash.get(reportingName);
		}
	}

	/**
	 * this method returns the images with its respective containers
	 * 
	 * @return Hashtable
	 */
	public Hashtable getImagesWithContainers() {
		// Refreshes the listing if stale, then returns a shallow clone: callers may add or remove
		// images without touching the cache, but the container-name lists inside are the cached
		// objects. Returns null until a listing has been published for this name.
		getAllContainers();
		Hashtable htImageNames = (Hashtable) htImageDetails.get(reportingName);
		if (htImageNames == null) {
			return null;
		} else {
			return (Hashtable) htImageNames.clone();
		}
	}

	/**
	 * This method returns the hastable consists of list containers id and
	 * respective container name .
	 * 
	 * @return Hashtable.
	 */
	public Hashtable getContainerIdNameMap() {
		// Returns the cached map itself, not a copy, so changes made by the caller alter the
		// shared cache.
		getAllContainers();
		return (Hashtable) ht_ContainerIdNameMapping.get(reportingName);
	}

	/**
	 * This method returns the hashtable consists of containers which are
	 * currently Running
	 * 
	 * @return Hashtable
	 */
	public Hashtable getRunningContainers() {
		// Running means a STATUS containing "up" but not "pause"; this table includes "/pause"
		// containers, unlike getRunningContainersToRunCommand.
		getAllContainers();
		return (Hashtable) htRunningContainers.get(reportingName);
	}

	/**
	 * Returns running containers minus those whose command column is exactly "/pause" in quotes;
	 * getTopContainers runs its per-container commands over this set.
	 */
	public Hashtable getRunningContainersToRunCommand() {
		getAllContainers();
		return (Hashtable) htRunningContainersToRunCmd.get(reportingName);
	}

	/**
	 * Containers whose STATUS text contains "pause", compared case-insensitively.
	 */
	public Hashtable getPausedContainers() {
		getAllContainers();
		return (Hashtable) htPausedContainer.get(reportingName);
	}

	/**
	 * This method returns the hashtable consists of containers who are crashed
	 * 
	 * @return Hashtable
	 */
	public Hashtable getCrashedContainers() {
		// Covers every row whose status mentions neither "pause" nor "up".
		getAllContainers();
		return (Hashtable) htCrashedContainers.get(reportingName);
	}

	/**
	 * This method will get the details of all the containers
	 */
	public Hashtable getAllContainers() {
		Long last_time = (Long) htCacheLastTime.get(reportingName);
		long currTime = System.currentTimeMillis();
		long last = 0;
		if (last_time != null) {
			last = last_time.longValue();
		}

		// Without a stored time, last is 0 and diff equals the current epoch milliseconds, so the
		// first call for a name is treated as stale.
		long diff = currTime - last;
		if (diff >= ((long) cachePeriod) && !processingHost.contains(reportingName)) {
			if (!processingHost.contains(reportingName))
				processingHost.add(reportingName);
			// Hands this helper to a DockerHelperThread; the table read on the next line is
			// whatever is cached for the name once the constructor returns.
			new DockerHelperThread(this);
			Hashtable htReturn = (Hashtable) htTotalContainers.get(reportingName);
			// Clearing the marker lets the next stale call start another refresh.
			processingHost.remove(reportingName);
			return htReturn;
		} else {
			return (Hashtable) htTotalContainers.get(reportingName);
		}
	}

	/**
	 * This method will get the container details
	 */
	public void getContainerDetails() {
		try {
			Hashtable totalContainers = new Hashtable();
			Hashtable runningContainers = new Hashtable();
			Hashtable crashedContainers = new Hashtable();
			Hashtable imageNames = new Hashtable();
			Hashtable htCnName = new Hashtable();
			Hashtable htPausedContain = new Hashtable();
			Hashtable runContainersToRunCmd = new Hashtable();
			ArrayList al_fullId_containers = new ArrayList();

			// -a includes stopped containers and -s adds the SIZE column that the parser reads
			// last; the podman form adds --pod.
			String strCommand = "docker ps -a -s";

			if (info.isItPodMan()) {
				strCommand = "podman ps -a -s --pod";
			}
			if (info.isSudo()) {
				strCommand = "sudo " + strCommand;
			}
			ArrayList containerPorts = executeCommand(strCommand);
			// Empty or failed output returns before the timestamp is written, so the next
			// getAllContainers call retries instead of waiting out cachePeriod.
			if (containerPorts == null || containerPorts.size() == 0) {
				System.out.println(reportingName + " [DockerHelper] " + strCommand + "\toutput is null so return  ");
				return;
			}
			int containerSize = containerPorts.size();

			int index_ContainerId = 0, index_Image = 0, index_Command = 0, index_CreatedDate = 0, index_Status = 0,
					index_Ports = 0, index_Name = 0, index_Size = 0;
			String dockerVersion, id, image, command, created, status, ports, names, size;
			id = image = command = created = status = ports = names = size = "";
			boolean flag = false;
			for (int i = 0; i < containerSize; i++) {
				String con_details = (String) containerPorts.get(i);
				if (con_details == null) {
					continue;
				}
				// The header row fixes each column's start offset by where its label begins, and
				// flag keeps any lines before the header from being parsed as rows.
				if (con_details.indexOf("CONTAINER ID") >= 0) {
					index_ContainerId = con_details.indexOf("CONTAINER ID");
					index_Image = con_details.indexOf("IMAGE");
					index_Command = con_details.indexOf("COMMAND");
					index_CreatedDate = con_details.indexOf("CREATED");
					index_Status = con_details.indexOf("STATUS");
					index_Ports = con_details.indexOf("PORTS");
					index_Name = con_details.indexOf("NAMES");
					index_Size = con_details.indexOf("SIZE");
					flag = true;
					continue;
				} else if (!flag) {
					continue;
				}
				Hashtable htDetails = new Hashtable();
				// Each field runs from its column start to one character before the next column
				// start and is then trimmed, so parsing relies on the header order CONTAINER ID,
				// IMAGE, COMMAND, CREATED, STATUS, PORTS, NAMES, SIZE. A row shorter than a needed
				// offset throws and ends the run through the catch below.
				id = con_details.substring(index_ContainerId, index_Image - 1).trim();
				image = con_details.substring(index_Image, index_Command - 1).trim();
				command = con_details.substring(index_Command, index_CreatedDate - 1).trim();
				created = con_details.substring(index_CreatedDate, index_Status - 1).trim();
				status = con_details.substring(index_Status, index_Ports - 1).trim();
				ports = con_details.substring(index_Ports, index_Name - 1).trim();
				names = con_details.substring(index_Name, index_Size - 1).trim();
				size = con_details.substring(index_Size).trim();
				// Keys use the 12-character short id, matching the ids that inspect parsing later
				// cuts to 12 characters; an id "abcdef0123456789" becomes "abcdef012345", while a
				// shorter id is used whole.
				if (id != null && id.length() >= 12) {
					dockerVersion = id.substring(0, 12);
				} else {
					dockerVersion = id;
				}
				htDetails.put("Image", image);
				htDetails.put("Command", command);
				htDetails.put("Created", created);
				htDetails.put("Status", status);
				htDetails.put("Port", ports);
				htDetails.put("Names", names);
				htDetails.put("Size", size);
				htCnName.put(dockerVersion, names);
				// "pause" is tested before "up" because a paused container's status text also
				// contains "Up"; both tests ignore case, and any other status lands in the crashed
				// table.
				if (status != null) {
					if (status.toLowerCase().indexOf("pause") >= 0) {
						htPausedContain.put(dockerVersion, htDetails);
					} else if (status.toLowerCase().indexOf("up") >= 0) {
						runningContainers.put(dockerVersion, htDetails);
						// A container whose command is exactly "/pause" in quotes still counts as
						// running but is left out of the run-command table and the full-id list,
						// so top and pid lookups skip it.
						if (command != null && command.trim().equalsIgnoreCase("\"/pause\"")) {

						} else {
							runContainersToRunCmd.put(dockerVersion, htDetails);
							al_fullId_containers.add(id);
						}
					} else {
						crashedContainers.put(dockerVersion, htDetails);
					}
				}

				// Builds image name to container names, adding a name only once per image.
				if (image != null) {
					if (imageNames.containsKey(image)) {
						ArrayList containerName = (ArrayList) imageNames.get(image);
						if (containerName == null) {
							containerName = new ArrayList();
						}
						if (!containerName.contains(names)) {
							containerName.add(names);
						}
						imageNames.put(image, containerName);
					} else {
						ArrayList listOfContainerName = new ArrayList();
						listOfContainerName.add(names);
						imageNames.put(image, listOfContainerName);
					}
				}
				// Every parsed row is recorded here whatever its status; a repeated short id
				// overwrites the earlier row in each table.
				totalContainers.put(dockerVersion, htDetails);

			}
			// The full-id list is published only when non-empty, so when no qualifying container
			// runs, the previous list remains for getRunningContainersWthFullId.
			if (al_fullId_containers != null && al_fullId_containers.size() > 0) {
				htRunContainerFullId.put(reportingName, al_fullId_containers);
			}
			// Each new table is built locally and swapped in whole, so a reader sees either the
			// old or the complete new table for each kind.
			performCache(htCnName, ht_ContainerIdNameMapping);
			performCache(totalContainers, htTotalContainers);
			performCache(runningContainers, htRunningContainers);
			performCache(runContainersToRunCmd, htRunningContainersToRunCmd);
			performCache(crashedContainers, htCrashedContainers);
			performCache(imageNames, htImageDetails);
			performCache(htPausedContain, htPausedContainer);

			// The timestamp is written only after all tables, so getAllContainers treats the data
			// as fresh only once every table for this run is in place.
			synchronized (syncString) {
				long currTime = System.currentTimeMillis();
				Long currTimeLong = new Long(currTime);
				htCacheLastTime.put(reportingName, currTimeLong);
			}
		} catch (Exception e) {
			AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);

		}

	}

	/**
	 * Returns parsed inspect details for this name's running containers, keyed by short id,
	 * serving the cached table while it is younger than cachePeriod. On a refresh it groups
	 * running ids into space-separated batches, runs one formatted inspect command per batch
	 * across DockerThread workers, gathers every output line and hands them to
	 * getRunningContainerUptime with each id's name and command.
	 */
	public Hashtable getRunningContainersData() {
		Long last_time = (Long) ht_RunningContainerInfoLastUpdated.get(reportingName);
		long currTime = System.currentTimeMillis();
		long last = 0;
		if (last_time != null) {
			last = last_time.longValue();
		}
		long diff = currTime - last;
		if (diff < ((long) cachePeriod)) {
			return (Hashtable) ht_RunningContainerInfo.get(reportingName);
		}
		// The pool cap; with a value of 3, at most three batches are in flight at once.
		int maxDockerThreads = EgMainAgent.maxDockerThreads;
		Hashtable htRunningContainers = null;
		ArrayList dockerRunningContainers = new ArrayList();
		ArrayList al_runningContainersData = new ArrayList();
		Hashtable ht_ContainerNameIdMapping = new Hashtable();
		Hashtable ht_cont_app_cmd = new Hashtable();

		if (info != null) {
			htRunningContainers = getRunningContainers();
		}
		if (htRunningContainers != null && htRunningContainers.size() > 0) {
			int totContainer = htRunningContainers.size();
			// Batching: loopCntr is the next slot number and a batch is flushed when it reaches
			// eachCount, that is after 9 ids, and the remainder is flushed when the last key is
			// seen. With 20 running containers the batches hold 9, 9 and 2 ids.
			int loopCntr = 1, eachCount = 10, counter = 0;

			String ids = "";
			Enumeration docKeys = htRunningContainers.keys();
			while (docKeys.hasMoreElements()) {
				String containerId = (String) docKeys.nextElement();
				Hashtable docVal = null;
				counter++;
				if (containerId == null) {
					if (loopCntr == eachCount) {
						dockerRunningContainers.add(ids);
						ids = "";
						loopCntr = 1;
					}
					if (counter == totContainer && (loopCntr != eachCount)) {
						dockerRunningContainers.add(ids);
					}
					continue;
				}
				docVal = (Hashtable) htRunningContainers.get(containerId);
				if (docVal == null) {
					continue;
				}
				if (loopCntr <= eachCount) {
					if (loopCntr == 1)
						ids = containerId;
					else
						ids = ids + " " + containerId;
					loopCntr++;
				}
				if (loopCntr == eachCount) {
					dockerRunningContainers.add(ids);
					ids = "";
					loopCntr = 1;
				}
				if (counter == totContainer && (loopCntr != eachCount)) {
					dockerRunningContainers.add(ids);
				}
				// The id-to-name map is passed on to getRunningContainerUptime; a null name skips
				// the command capture below for that id.
				if (docVal.containsKey("Names")) {
					String containerName = (String) docVal.get("Names");
					if (containerName == null)
						continue;
					ht_ContainerNameIdMapping.put(containerId, containerName);

				}
				// The ps COMMAND text per id is later checked for "/pause" to decide which
				// Kubernetes containers without an IP get a hostname lookup.
				if (docVal.containsKey("Command")) {
					String cmd = (String) docVal.get("Command");
					if (cmd != null) {
						cmd = cmd.trim();
						if (cmd.startsWith("\"") && cmd.endsWith("\"")) {
							cmd.substring(1, cmd.length() - 1);
						}
						ht_cont_app_cmd.put(containerId, cmd);
					}
				}
			}
		}
		if (dockerRunningContainers != null && dockerRunningContainers.size() > 0) {
			ArrayList hostThreads = new ArrayList();

			int hostSize = dockerRunningContainers.size();

			// The docker format prints 13 fields joined by "#@#": name, start time, restart count,
			// exposed ports, labels, IP address, network IPs, id, Cmd, Env, image, Entrypoint and
			// port bindings. The podman format lacks the restart count and network IPs, giving 11
			// fields. The trailing spaces let a batch of ids be appended directly.
			String strCommand = "docker inspect --format=\"{{.Name}}#@#{{.State.StartedAt}}#@#{{.RestartCount}}#@#{{.NetworkSettings.Ports}}#@#{{.Config.Labels}}#@#{{.NetworkSettings.IPAddress}}#@#{{range.NetworkSettings.Networks}}{{.IPAddress}}{{end}}#@#{{.Id}}#@#{{.Config.Cmd}}#@#{{.Config.Env}}#@#{{.Config.Image}}#@#{{.Config.Entrypoint}}#@#{{.HostConfig.PortBindings}}\"  ";
			if (info.isItPodMan()) {
				strCommand = "podman inspect --format=\"{{.Name}}#@#{{.State.StartedAt}}#@#{{.NetworkSettings.Ports}}#@#{{.Config.Labels}}#@#{{.NetworkSettings.IPAddress}}#@#{{.Id}}#@#{{.Config.Cmd}}#@#{{.Config.Env}}#@#{{.Config.Image}}#@#{{.Config.Entrypoint}}#@#{{.HostConfig.PortBindings}}\"  ";
			}
			if (info.isSudo()) {
				strCommand = "sudo " + strCommand;
			}

			for (int hi = 0; hi < hostSize; hi++) {
				String cont_ids = (String) dockerRunningContainers.get(hi);
				if (cont_ids == null)
					continue;
				String cmd = strCommand + cont_ids;
				long currentTime = System.currentTimeMillis();
				// Per-worker time budget in milliseconds; a commandTimeOut of 30 gives 60000 ms
				// before a worker is interrupted and dropped.
				long timeOut = 2 * VmInfo.commandTimeOut * 1000;
				long earlierTime = currentTime - timeOut;
				// While the pool is full, finished workers are harvested, workers past the budget
				// are interrupted and discarded with their output, and the loop sleeps 300 ms
				// between scans until a slot frees.
				while (hostThreads.size() >= maxDockerThreads) {
					for (int i = 0; i < hostThreads.size(); i++) {
						DockerThread dockerThread = (DockerThread) hostThreads.get(i);
						if (dockerThread.isDone()) {
							ArrayList dockerData = dockerThread.getOutput();
							if (dockerData != null && dockerData.size() > 0) {
								al_runningContainersData.addAll(dockerData);
							}
							// Stepping i back keeps the scan on the element that moved into the
							// removed slot.
							hostThreads.remove(i--);
						} else {
							earlierTime = System.currentTimeMillis() - timeOut;
							if (dockerThread.startTime < earlierTime) {
								try {
									dockerThread.interrupt();
								} catch (Exception e) {
								}
								hostThreads.remove(i--);
							}
						}
					}
					if (hostThreads.size() < maxDockerThreads) {
						break;
					}
					try {
						Thread t = Thread.currentThread();
						Thread.sleep(300);
					} catch (Exception e) {
					}
				}
				// One worker per batch; the two-argument DockerThread carries no container id
				// because each inspect line names its own container.
				hostThreads.add(new DockerThread(this, cmd));
			}
			// Drains the remaining workers every 100 ms with the same harvest and timeout rules,
			// so the method moves on only when every worker has finished or been abandoned.
			long timeOut = 2 * VmInfo.commandTimeOut * 1000;
			while (hostThreads.size() > 0) {
				long earlierTime = System.currentTimeMillis() - timeOut;
				for (int i = 0; i < hostThreads.size(); i++) {
					DockerThread dockerThread = (DockerThread) hostThreads.get(i);
					if (dockerThread.isDone()) {
						ArrayList dockerData = dockerThread.getOutput();
						if (dockerData != null && dockerData.size() > 0)
							al_runningContainersData.addAll(dockerData);
						hostThreads.remove(i--);
					} else if (dockerThread.startTime < earlierTime) {
						try {
							dockerThread.interrupt();
						} catch (Exception e) {
						}
						hostThreads.remove(i--);
					}
				}
				if (hostThreads == null || hostThreads.size() == 0) {
					break;
				}

				try {
					Thread t = Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
		ArrayList containerPortsInfo = al_runningContainersData;
		Hashtable ht_data = getRunningContainerUptime(containerPortsInfo, ht_ContainerNameIdMapping, ht_cont_app_cmd);
		// A null parse result leaves the previous cached table in place.
		if (ht_data != null) {
			performCache(ht_data, ht_RunningContainerInfo);
		}
		// The timestamp is refreshed even when nothing was parsed, so calls within the next
		// cachePeriod return the older table or null instead of retrying.
		long currentTime = System.currentTimeMillis();
		synchronized (syncString) {
			ht_RunningContainerInfoLastUpdated.put(reportingName, new Long(currentTime));
		}
		if (ApmConfigManager.getInstance().isLogBigSizeObjects()) {
			AgentLogger.bgTaskLogger.trace("{} getRunningContainersData() al_runningContainersData {} ", "", al_runningContainersData);
			AgentLogger.bgTaskLogger.trace("{} getRunningContainersData() ht_ContainerNameIdMapping {} ", "", ht_ContainerNameIdMapping);
			AgentLogger.bgTaskLogger.trace("{} getRunningContainersData() ht_RunningContainerInfo {} ", "", ht_RunningContainerInfo);
		}
		return ht_data;
	}

	/**
	 * Turns each inspect output line into a table keyed by short id holding name, start time,
	 * restart count, IP address, ports, start command words, environment entries and image.
	 * Containers named "k8s_..." also get pod name, namespace, declared port and a pod IP from
	 * their labels and KubernetesAPI, and those still lacking an inspect IP are probed with
	 * hostname -i through getKubePodIpDetails, whose answers are merged in at the end.
	 */
	public Hashtable getRunningContainerUptime(ArrayList al_data, Hashtable ht_ContainerNameIdMap,
			Hashtable ht_cont_app_cmdVal) {

		if (ApmConfigManager.getInstance().isLogBigSizeObjects()) AgentLogger.bgTaskLogger.trace("{} getRunningContainerUptime() output : {} ht_ContainerNameIdMap  {} ",new Object[] { "",al_data, ht_ContainerNameIdMap });

		if (al_data == null || al_data.size() == 0) {
			return null;
		}
		int al_dataSize = al_data.size();
		ArrayList al_runningDockerContaiersForKubeAnno = new ArrayList();
		Hashtable ht_runningContUptimeData = new Hashtable();

		for (int i = 0; i < al_dataSize; i++) {
			String toks = (String) al_data.get(i);
			if (toks == null)
				continue;
			// egTokenizer keeps empty fields, so each field stays at a fixed position even when
			// its printed value is empty.
			ArrayList al_tokens = egTokenizer(toks, "#@#");

			AgentLogger.bgTaskLogger.trace("{} getRunningContainerUptime() al_tokens.size() : {} ", "", al_tokens == null ? 0 : al_tokens.size());

			// Lines with fewer than 6 fields are skipped.
			if (al_tokens == null || al_tokens.size() < 6) {
				continue;
			}
			String strkubePodName = "", strNameSpace = null;
			// The first character of the name field is dropped, and only if what remains starts
			// with "/" is the rest kept as the name; a field "x/web" yields "web", while any other
			// shape leaves the name empty.
			String name = ((String) al_tokens.get(0)).trim();
			name = name.substring(1);
			strkubePodName = "";
			if (name.startsWith("/")) {
				strkubePodName = name.substring(1);
			}

			String startTime = (String) al_tokens.get(1);
			String contCreatedTime = "";
			String restartCount = "", ports = "", labels = "", id = "", strCNTAN = "", strContImage = "", appStartCmd = "";

			String ipAddr = "";
			String networksIpAddr = "";
			String strContainerCmd = "";
			// Defaults match the podman layout, which has no restart count; the docker branch
			// shifts ports and labels one place and the id two places right to make room for the
			// restart count and network IPs.
			int labelsIndx = 3, PortsIndx = 2, restartCountIndx = 2, startidIndx = 5;

			if (!info.isItPodMan()) {
				labelsIndx = 4;
				PortsIndx = 3;
				restartCountIndx = 2;
				startidIndx = 7;
				// Podman helpers never set the restart count, so it stays an empty string.
				restartCount = (String) al_tokens.get(restartCountIndx);
				ports = (String) al_tokens.get(PortsIndx);
				labels = (String) al_tokens.get(labelsIndx);
				ipAddr = (String) al_tokens.get(5);
				networksIpAddr = (String) al_tokens.get(6);
				id = (String) al_tokens.get(startidIndx);
				// Cut to 12 characters so keys match the short ids from getContainerDetails.
				if (id != null && id.length() >= 12) {
					id = id.substring(0, 12);
				}
				if (al_tokens.size() >= 9) {
					appStartCmd = (String) al_tokens.get(8);
				}
				if (al_tokens.size() >= 11) {
					strCNTAN = (String) al_tokens.get(9);
					strContImage = (String) al_tokens.get(10);
				}
				// The Entrypoint field, unless it is "<no value>", becomes the start command on
				// its own when Cmd is empty or "<no value>", and is otherwise appended after Cmd
				// with a space; Cmd "<no value>" with Entrypoint "[python app.py]" gives "[python
				// app.py]".
				if (al_tokens.size() >= 12) {
					String appStartCmd1 = (String) al_tokens.get(11);
					if (appStartCmd1 != null && !appStartCmd1.trim().contains("<no value>")) {
						if (appStartCmd != null && appStartCmd.trim().contains("<no value>")
								|| appStartCmd == null || appStartCmd.length() <= 0) {
							appStartCmd = appStartCmd1.trim();
						} else {
							appStartCmd = appStartCmd + " " + appStartCmd1.trim();
						}
					}
				}
				if (al_tokens.size() >= 13) {
					strContainerCmd = (String) al_tokens.get(12);
				}
			} else {
				// Podman fields: 2 ports, 3 labels, 4 IP, 5 id, then 6 Cmd, 7 Env, 8 image and 9
				// as the port source, each optional field read only when the line is long enough.
				ports = (String) al_tokens.get(PortsIndx);
				labels = (String) al_tokens.get(labelsIndx);
				ipAddr = (String) al_tokens.get(4);
				id = (String) al_tokens.get(startidIndx);
				if (id != null && id.length() >= 12) {
					id = id.substring(0, 12);
				}
				if (al_tokens.size() >= 7) {
					appStartCmd = (String) al_tokens.get(6);
				}
				if (al_tokens.size() >= 9) {
					strCNTAN = (String) al_tokens.get(7);
					strContImage = (String) al_tokens.get(8);
				}
				if (al_tokens.size() >= 10) {
					strContainerCmd = (String) al_tokens.get(9);
				}
			}

			// Trims the IP and strips one double quote on each side, turning a lone quote into an
			// empty string; the network fallback below applies only when this field is empty
			// before trimming.
			if (ipAddr != null && ipAddr.length() > 0) {
				ipAddr = ipAddr.trim();
				if (ipAddr.equals("\"")) {
					ipAddr = "";
				}
				if (ipAddr.startsWith("\"")) {
					ipAddr = ipAddr.substring(1);
				}
				if (ipAddr.endsWith("\"")) {
					ipAddr = ipAddr.substring(0, ipAddr.length() - 1);
				}
			} else {
				// fall back to the IP address of the attached networks
				if (networksIpAddr != null && networksIpAddr.length() > 0) {
					String networkIp = networksIpAddr.trim();
					if (networkIp.startsWith("\"")) {
						networkIp = networkIp.substring(1);
					}
					if (networkIp.endsWith("\"")) {
						networkIp = networkIp.substring(0, networkIp.length() - 1);
					}
					ipAddr = networkIp;
				}
			}
			String started = "";
			try {
				if (startTime != null) {
					startTime = startTime.trim();
					// Keeps three digits after the last "." and, for docker, appends the text from
					// the first "Z", so "30.123456789Z" becomes "30.123Z". With no "." the first
					// three characters are kept; a too-short string or a missing "Z" throws and is
					// caught, leaving started as far as it got.
					started = startTime.substring(0, (startTime.lastIndexOf(".") + 4));
					int uptime = 0;
					String zonedTime = "";
					if (!info.isItPodMan())
						zonedTime = startTime.substring(startTime.indexOf("Z"));
					started = started + zonedTime;
				}

				if (restartCount != null) {
					restartCount = restartCount.trim();
				}

			} catch (Exception er) {
				er.printStackTrace();
			}

			AgentLogger.bgTaskLogger.trace("{} strContainerId : {} al_contAplictn  : {} ", new Object[] { "", id, appStartCmd });

			ArrayList al_contAplictn = new ArrayList();
			// Go prints string slices as "[a b]", so the brackets are dropped and the words split
			// on whitespace; "[python app.py]" becomes the list python, app.py.
			if (appStartCmd != null && appStartCmd.length() > 0 && appStartCmd.trim().startsWith("[")) {
				appStartCmd = appStartCmd.substring(1, appStartCmd.length() - 1);
				StringTokenizer stAplication = new StringTokenizer(appStartCmd);
				if (stAplication.countTokens() > 0) {
					while (stAplication.hasMoreTokens()) {
						al_contAplictn.add(stAplication.nextToken());
					}
				}
			}

			if (ApmConfigManager.getInstance().isLogBigSizeObjects()) AgentLogger.bgTaskLogger.trace("{} strContainerId : {} docker inspect results : {} ", "", id, toks);

			ArrayList al_contEnv = new ArrayList();

			// Env is split the same way, one entry per whitespace-separated word, so "[PATH=/bin
			// HOME=/root]" gives two entries.
			if (strCNTAN != null && strCNTAN.length() > 0 && strCNTAN.trim().startsWith("[")) {
				strCNTAN = strCNTAN.substring(1, strCNTAN.length() - 1);
				StringTokenizer stAplication = new StringTokenizer(strCNTAN);
				if (stAplication.countTokens() > 0) {
					while (stAplication.hasMoreTokens()) {
						al_contEnv.add(stAplication.nextToken());
					}
				}
			}

			/**
			 * Collect the container ports from the port bindings and the exposed ports
			 */

			ArrayList al_containerPorts = new ArrayList();

			if (strContainerCmd != null && strContainerCmd.length() > 0) {
				if (strContainerCmd.trim().startsWith("map[")) {
					if (strContainerCmd.length() > 4) {
						String portsSubstr = strContainerCmd.substring(4, strContainerCmd.length() - 1);
						StringTokenizer portdetails = new StringTokenizer(portsSubstr, ":");
						int countToks = portdetails.countTokens();
						// At least two pieces are needed, so a map with no colon yields nothing.
						if (countToks > 1) {
							for (int k = 0; k < countToks; k++) {
								String port = portdetails.nextToken();
								if (port != null && port.indexOf("/") > 0) {
									String port1 = port.substring(0, port.indexOf("/"));
									StringTokenizer st1 = new StringTokenizer(port1);
									int countToks2 = st1.countTokens();
									System.out.println("[DockerHelper] portbindings port =" + port1
											+ "\tcountToks2 =" + countToks2);
									if (countToks2 > 1) {
										for (int k1 = 0; k1 < countToks2; k1++) {
											port1 = st1.nextToken();
											if (k1 == (countToks2 - 1)) {
												if (!al_containerPorts.contains(port1))
													al_containerPorts.add(port1);
											}
										}
									} else {
										if (!al_containerPorts.contains(port1))
											al_containerPorts.add(port1);
									}
								}
							}
						}
					}
				} else if (strContainerCmd.trim().startsWith("[{")) {
					strContainerCmd = strContainerCmd.substring(2, strContainerCmd.length() - 1);
					StringTokenizer portdetails = new StringTokenizer(strContainerCmd, " ");
					int countToks = portdetails.countTokens();
					if (countToks > 0) {
						for (int k = 0; k < countToks; k++) {
							String port = portdetails.nextToken();
							try {
								double portValue = Double.parseDouble(port);
								if (!al_containerPorts.contains(port)) {
									al_containerPorts.add(port);
								}
							} catch (Exception e) {
							}

						}
					}
				}
			}

			// The exposed-ports field goes through the same two parsers into the same list, so a
			// port found in both fields appears once.
			if (ports != null && ports.length() > 0) {
				if (ports.trim().startsWith("map[")) {
					if (ports.length() > 4) {
						String portsSubstr = ports.substring(4, ports.length() - 1);
						StringTokenizer portdetails = new StringTokenizer(portsSubstr, ":");
						int countToks = portdetails.countTokens();
						if (countToks > 1) {
							for (int k = 0; k < countToks; k++) {
								String port = portdetails.nextToken();
								if (port != null && port.indexOf("/") > 0) {
									String port1 = port.substring(0, port.indexOf("/"));
									StringTokenizer st1 = new StringTokenizer(port1);
									int countToks2 = st1.countTokens();
									System.out.println("[DockerHelper] port =" + port1 + "\tcountToks2 ="
											+ countToks2);
									if (countToks2 > 1) {
										for (int k1 = 0; k1 < countToks2; k1++) {
											port1 = st1.nextToken();
											if (k1 == (countToks2 - 1)) {
												if (!al_containerPorts.contains(port1))
													al_containerPorts.add(port1);
											}
										}
									} else {
										if (!al_containerPorts.contains(port1))
											al_containerPorts.add(port1);
									}
								}
							}
						}
					}
				} else if (ports.trim().startsWith("[{")) {
					ports = ports.substring(2, ports.length() - 1);
					StringTokenizer portdetails = new StringTokenizer(ports, " ");
					int countToks = portdetails.countTokens();
					if (countToks > 0) {
						for (int k = 0; k < countToks; k++) {
							String port = portdetails.nextToken();
							try {
								double portValue = Double.parseDouble(port);
								if (!al_containerPorts.contains(port)) {
									al_containerPorts.add(port);
								}
							} catch (Exception e) {
							}

						}
					}
				}
			}

			// The entry always gets Names (possibly empty), containerId and a ContainerPort list
			// even if empty; start command and environment lists are added only when non-empty.
			if (id != null) {
				Hashtable ht_cont = new Hashtable();
				ht_cont.put("Names", strkubePodName);
				if (started != null) {
					ht_cont.put("StartedAt", started);
				}
				if (restartCount != null) {
					ht_cont.put("RestartCount", restartCount);
				}

				if (ipAddr != null) {
					ht_cont.put("IPAddress", ipAddr.trim());
				}
				if (al_containerPorts != null) {
					ht_cont.put("ContainerPort", al_containerPorts);
				}
				if (al_contAplictn != null && al_contAplictn.size() > 0) {
					ht_cont.put("ContainerAppStartCmd", al_contAplictn);
				}
				if (al_contEnv != null && al_contEnv.size() > 0) {
					ht_cont.put("ContainerEnv", al_contEnv);
				}
				if (strContImage != null) {
					ht_cont.put("ContainerImage", strContImage);
				}
				ht_cont.put("containerId", id);
				ht_runningContUptimeData.put(id, ht_cont);
			}
			// Only names starting with "k8s_", in any case, get the Kubernetes label parsing
			// below.
			if (strkubePodName.toLowerCase().startsWith("k8s_")) {
				String strPodName = "", strkubeContPorts = "", commVal = "";
				try {

					if (labels != null) {
						labels = labels.trim();
						// Labels print as "map[key:value ...]"; after stripping the wrapper each
						// whitespace-separated word is split at its first colon, so
						// "io.kubernetes.pod.name:web-1" gives key io.kubernetes.pod.name and
						// value web-1.
						if (labels.startsWith("map[") && labels.endsWith("]")) {
							labels = labels.substring(4, labels.length() - 1);
							StringTokenizer st = new StringTokenizer(labels);

							while (st.hasMoreTokens()) {
								String ipStr = st.nextToken();
								if (ipStr != null && ipStr.indexOf(":") > 0) {
									String key = ipStr.substring(0, ipStr.indexOf(":"));
									String value = ipStr.substring(ipStr.indexOf(":") + 1);
									if (key.equalsIgnoreCase("io.kubernetes.pod.name")) {
										strPodName = value;

									}
									// From the ports annotation JSON, the text between
									// "containerPort": and the next comma is taken, so
									// [{"containerPort":8080,"protocol":"TCP"}] gives 8080; with
									// no comma after it nothing is taken.
									if (key.equalsIgnoreCase("annotation.io.kubernetes.container.ports")) {
										String portV = value;
										if (portV != null && portV.indexOf("\"containerPort\":") >= 0) {
											String value1 = portV.substring(
													portV.indexOf("\"containerPort\":") + "\"containerPort\":".length());
											if (value1 != null && value1.indexOf(",") > 0) {
												strkubeContPorts = value1.substring(0, value1.indexOf(","));
											}
										}
									}
									// The annotation namespace label overrides whenever it
									// appears, while the plain pod namespace label is used only
									// when none has been found yet.
									if (key.equalsIgnoreCase("annotation.io.kubernetes.pod.namespace")) {
										strNameSpace = value;
									}
									if ((strNameSpace == null || strNameSpace.length() <= 0)
											&& key.equalsIgnoreCase("io.kubernetes.pod.namespace")) {
										strNameSpace = value;
									}

								}
							}
						}
					}
					if (id != null) {
						if (ht_runningContUptimeData != null && ht_runningContUptimeData.containsKey(id)) {
							Hashtable ht_docInfo = (Hashtable) ht_runningContUptimeData.get(id);
							if (ht_docInfo == null)
								ht_docInfo = new Hashtable();
							// The annotated port is used only when the inspect fields produced no
							// ports at all.
							if (strkubeContPorts != null && strkubeContPorts.length() > 0 && (al_containerPorts == null
									|| al_containerPorts.size() == 0)) {
								ArrayList al_contPorts = new ArrayList();
								al_contPorts.add(strkubeContPorts);
								ht_docInfo.put("ContainerPort", al_contPorts);
							}

							if (strPodName != null && strPodName.length() > 0) {
								ht_docInfo.put("podName", strPodName);
							}
							ht_runningContUptimeData.put(id, ht_docInfo);

							if (ht_docInfo.containsKey("Command")) {
								commVal = (String) ht_docInfo.get("Command");
							}

							if (strNameSpace != null && strNameSpace.length() > 0) {
								ht_docInfo.put("nameSpace", strNameSpace);
							}
							// When a namespace is known, the pod IP from KubernetesAPI overwrites
							// the inspect IP and is also stored as PodIPAddr; an empty answer
							// leaves both untouched.
							if (strPodName != null && id != null && strNameSpace != null && strNameSpace.length() > 0) {
								String strContIpAdd = KubernetesAPI.createInstance().getPodIp(strNameSpace, strPodName);
								if (ApmConfigManager.getInstance().isLogBigSizeObjects()) AgentLogger.bgTaskLogger.trace("{} getRunningContainerUptime()  KubernetesAPI.getPodIp() {} : {} - {}",new Object[] { "",strNameSpace,strPodName,strContIpAdd });

								if (strContIpAdd != null && strContIpAdd.length() > 0) {
									ht_docInfo.put("IPAddress", strContIpAdd);
									ht_docInfo.put("PodIPAddr", strContIpAdd);
								}
							}
							if (ApmConfigManager.getInstance().isLogBigSizeObjects()) AgentLogger.bgTaskLogger.trace("{} getRunningContainerUptime()  {} : {} ",new Object[] { "",id,ht_docInfo });

						}
						// The ps COMMAND text captured by getRunningContainersData is what decides
						// the "/pause" check below.
						if (ht_cont_app_cmdVal != null)
							commVal = (String) ht_cont_app_cmdVal.get(id);
					}
				} catch (Exception e) {
				}
				// The lookup queue is decided on the inspect IP alone, not on any pod IP found
				// above; containers whose captured command is "/pause" in quotes are left out.
				if (ipAddr == null || (ipAddr.length() == 0 && id != null)) {
					if (commVal == null || !commVal.trim().equalsIgnoreCase("\"/pause\"")) {
						al_runningDockerContaiersForKubeAnno.add(id);
					}

				}
			}
		}

		// getKubePodIpDetails returns null for an empty queue, which skips the merge.
		Hashtable ht_contUptimeIpData = getKubePodIpDetails(al_runningDockerContaiersForKubeAnno);
		if (ht_contUptimeIpData != null && ht_contUptimeIpData.size() > 0) {

			Enumeration containerDataVal = ht_contUptimeIpData.keys();
			while (containerDataVal.hasMoreElements()) {
				String strContainerName = (String) containerDataVal.nextElement();
				if (strContainerName == null)
					continue;
				String strIpAddr = (String) ht_contUptimeIpData.get(strContainerName);
				if (strIpAddr != null && ht_runningContUptimeData != null
						&& ht_runningContUptimeData.containsKey(strContainerName)) {
					Hashtable ht_docInfo = (Hashtable) ht_runningContUptimeData.get(strContainerName);
					if (ht_docInfo == null)
						ht_docInfo = new Hashtable();
					// The hostname -i address always becomes PodIPAddr but fills IPAddress only
					// when that is still empty.
					ht_docInfo.put("PodIPAddr", strIpAddr);
					String podIpAddr = (String) ht_docInfo.get("IPAddress");
					if (podIpAddr == null || podIpAddr.length() <= 0) {
						ht_docInfo.put("IPAddress", strIpAddr);
					}

					ht_runningContUptimeData.put(strContainerName, ht_docInfo);
				}
			}
		}
		AgentLogger.bgTaskLogger.debug("{} getRunningContainerUptime() ht_data {} ", "", ht_runningContUptimeData);

		return ht_runningContUptimeData;
	}

	/**
	 * Publishes a table for this name under the per-name lock; a null table is ignored, so the
	 * previous entry stays.
	 */
	public void performCache(Hashtable ht_curr, Hashtable ht_cache) {
		if (ht_curr != null) {
			synchronized (syncString) {
				ht_cache.put(reportingName, ht_curr);
			}
		}
	}

	/**
	 * Runs a command for this helper's target: agentless components go over SSH with the host,
	 * port, credentials, key file and timeout from DockerInfo, others run locally through
	 * EgUtilities. Element 0 of the returned list is taken as the output lines, and only when the
	 * list has at least two elements; any other shape, or an exception, yields null.
	 */
	public ArrayList executeCommand(String strCommand) {
		if (strCommand == null || strCommand.length() == 0 || info == null) {
			return null;
		}
		ArrayList containerPorts = null;
		ArrayList containerResult = new ArrayList();
		try {
			if (this.info.isItAgentLessComp()) {
				EgJavaSSH ssh = new EgJavaSSH(info.getDockerIp(), info.getSshPort(), info.getSshUser(),
						info.getSshPass(), info.getEncryptionType(), info.getKeyFile(), info.getTimeout());
				containerResult = ssh.executeCommand(strCommand);
			} else {
				EgUtilities util = EgUtilities.createInstance();
				containerResult = util.getExecOutputLines(strCommand);
			}
			if (containerResult != null && containerResult.size() >= 2) {
				containerPorts = (ArrayList) containerResult.get(0);

			}
		} catch (Exception e) {
			System.out.println("Excepiton  occured in DockerHelper while calling executeCommand " + strCommand
					+ "\tfor " + info.getDockerIp() + "\tdata =" + containerResult);
			AgentLogger.bgTaskLogger.warn("{} exception {} : {}", new Object[] { "", strCommand, e });
			e.printStackTrace();
		}
		return containerPorts;
	}

	/**
	 * Returns per-container process ids from top, keyed by short id and cached for cachePeriod.
	 * One worker per running non-"/pause" container runs top by container name, or by id when no
	 * name is recorded, and getTopContainerData reduces each output to its distinct second-column
	 * values.
	 */
	public Hashtable getTopContainers() {
		Long last_time = (Long) ht_RunningTopContainerInfoLastUpdated.get(reportingName);
		long currTime = System.currentTimeMillis();
		long last = 0;
		if (last_time != null) {
			last = last_time.longValue();
		}
		long diff = currTime - last;
		if (diff < ((long) cachePeriod)) {
			return (Hashtable) ht_RunningContainerTopData.get(reportingName);
		}

		int maxDockerThreads = EgMainAgent.maxDockerThreads;
		Hashtable htRunningContainers = null;
		ArrayList dockerRunningContainers = new ArrayList();
		ArrayList al_runningContainersData = new ArrayList();

		if (info != null) {
			htRunningContainers = getRunningContainersToRunCommand();
		}
		Hashtable ht_data = new Hashtable();
		if (htRunningContainers != null && htRunningContainers.size() > 0) {
			ArrayList hostThreads = new ArrayList();
			int totContainer = htRunningContainers.size();
			int loopCntr = 1, eachCount = 10, counter = 0;

			String ids = "";
			Enumeration docKeys = htRunningContainers.keys();
			String containerName = "";
			while (docKeys.hasMoreElements()) {
				String containerId = (String) docKeys.nextElement();
				Hashtable docVal = null;
				counter++;
				if (containerId == null) {
					continue;
				}
				docVal = (Hashtable) htRunningContainers.get(containerId);
				if (docVal == null) {
					continue;
				}
				containerName = null;
				if (docVal.containsKey("Names")) {
					containerName = (String) docVal.get("Names");
				}
				if (containerName == null)
					containerName = containerId;
				String strCommand = "docker top " + containerName;
				if (info.isItPodMan()) {
					strCommand = "podman top " + containerName;
				}
				if (info.isSudo()) {
					strCommand = "sudo " + strCommand;
				}
				long currentTime = System.currentTimeMillis();
				long timeOut = 2 * VmInfo.commandTimeOut * 1000;
				long earlierTime = currentTime - timeOut;
				while (hostThreads.size() >= maxDockerThreads) {
					for (int i = 0; i < hostThreads.size(); i++) {
						DockerThread dockerThread = (DockerThread) hostThreads.get(i);
						if (dockerThread.isDone()) {
							ArrayList dockerData = dockerThread.getOutput();
							String conId = dockerThread.getContainerId();
							if (dockerData != null && dockerData.size() > 0 && conId != null) {
								ht_data.put(conId, dockerData);
							}
							hostThreads.remove(i--);
						} else {
							earlierTime = System.currentTimeMillis() - timeOut;
							if (dockerThread.startTime < earlierTime) {
								try {
									dockerThread.interrupt();
								} catch (Exception e) {
								}
								hostThreads.remove(i--);
							}
						}
					}
					if (hostThreads.size() < maxDockerThreads) {
						break;
					}
					try {
						Thread t = Thread.currentThread();
						Thread.sleep(300);
					} catch (Exception e) {
					}
				}
				// The third argument carries the short id so each worker's output can be keyed
				// back to its container.
				hostThreads.add(new DockerThread(this, strCommand, containerId));
			}
			long timeOut = 2 * VmInfo.commandTimeOut * 1000;
			while (hostThreads.size() > 0) {
				long earlierTime = System.currentTimeMillis() - timeOut;
				for (int i = 0; i < hostThreads.size(); i++) {
					DockerThread dockerThread = (DockerThread) hostThreads.get(i);
					if (dockerThread.isDone()) {
						ArrayList dockerData = dockerThread.getOutput();
						String conId = dockerThread.getContainerId();
						if (dockerData != null && dockerData.size() > 0 && conId != null) {
							ht_data.put(conId, dockerData);
						}
						hostThreads.remove(i--);
					} else if (dockerThread.startTime < earlierTime) {
						try {
							dockerThread.interrupt();
						} catch (Exception e) {
						}
						hostThreads.remove(i--);
					}
				}
				if (hostThreads == null || hostThreads.size() == 0) {
					break;
				}

				try {
					Thread t = Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
		// With no running containers the result is an empty table, which is still cached and
		// timestamped.
		Hashtable ht_data_ret = getTopContainerData(ht_data);
		if (ht_data_ret != null) {
			performCache(ht_data_ret, ht_RunningContainerTopData);
		}
		long currentTime = System.currentTimeMillis();
		synchronized (syncString) {
			ht_RunningTopContainerInfoLastUpdated.put(reportingName, new Long(currentTime));
		}

		return ht_data_ret;
	}

	/**
	 * Skips any line containing "UID", such as the header, and takes the second
	 * whitespace-separated word of each other line, so a row "root 4321 4300 0 ..." contributes
	 * "4321". Each container's list holds distinct values in output order.
	 */
	public Hashtable getTopContainerData(Hashtable ht_data) {
		Hashtable ht_uptimeData = new Hashtable();
		String strModulename = "";
		Enumeration enumCont = ht_data.keys();
		while (enumCont.hasMoreElements()) {
			String containerId = (String) enumCont.nextElement();
			ArrayList containerPorts = (ArrayList) ht_data.get(containerId);
			ArrayList al_procArrData = new ArrayList();
			for (int i = 0; i < containerPorts.size(); i++) {
				String toks = (String) containerPorts.get(i);
				if (toks.indexOf("UID") >= 0)
					continue;
				StringTokenizer toksData = new StringTokenizer(toks, " ");
				int tokCount = toksData.countTokens();
				int tokCntr = 1;
				while (toksData.hasMoreTokens()) {
					String value = (String) toksData.nextToken();
					if (tokCntr == 2) {
						strModulename = value;
						if (strModulename != null && !al_procArrData.contains(strModulename)) {
							al_procArrData.add(strModulename);
						}
					}
					tokCntr++;
				}
			}
			ht_uptimeData.put(containerId, al_procArrData);
		}
		return ht_uptimeData;
	}

	/**
	 * Returns the raw output lines of a plain inspect for every listed container, running or not,
	 * keyed by container name and cached for cachePeriod. Pooling and timeouts work as in
	 * getTopContainers.
	 */
	public Hashtable getContainersInfo() {
		Long last_time = (Long) ht_RunningDockContainerInfoLastUpdated.get(reportingName);
		long currTime = System.currentTimeMillis();
		long last = 0;
		if (last_time != null) {
			last = last_time.longValue();
		}
		long diff = currTime - last;
		if (diff < ((long) cachePeriod)) {
			return (Hashtable) ht_RunningDockContainerData.get(reportingName);
		}

		int maxDockerThreads = EgMainAgent.maxDockerThreads;
		Hashtable htRunningContainers = null;
		ArrayList dockerRunningContainers = new ArrayList();
		ArrayList al_runningContainersData = new ArrayList();

		if (info != null) {
			htRunningContainers = getAllContainers();
		}
		Hashtable ht_data = new Hashtable();
		if (htRunningContainers != null && htRunningContainers.size() > 0) {
			ArrayList hostThreads = new ArrayList();
			int totContainer = htRunningContainers.size();
			int loopCntr = 1, eachCount = 10, counter = 0;

			String ids = "";
			Enumeration docKeys = htRunningContainers.keys();
			String containerName = "";
			while (docKeys.hasMoreElements()) {
				String containerId = (String) docKeys.nextElement();
				Hashtable docVal = null;
				counter++;
				if (containerId == null) {
					continue;
				}
				docVal = (Hashtable) htRunningContainers.get(containerId);
				if (docVal == null) {
					continue;
				}
				containerName = null;
				if (docVal.containsKey("Names")) {
					containerName = (String) docVal.get("Names");
				}
				if (containerName == null)
					containerName = containerId;
				String strCommand = "docker inspect " + containerName;
				if (info.isItPodMan()) {
					strCommand = "podman inspect " + containerName;
				}
				if (info.isSudo()) {
					strCommand = "sudo " + strCommand;
				}

				long currentTime = System.currentTimeMillis();
				long timeOut = 2 * VmInfo.commandTimeOut * 1000;
				long earlierTime = currentTime - timeOut;
				while (hostThreads.size() >= maxDockerThreads) {
					for (int i = 0; i < hostThreads.size(); i++) {
						DockerThread dockerThread = (DockerThread) hostThreads.get(i);
						if (dockerThread.isDone()) {
							ArrayList dockerData = dockerThread.getOutput();
							String conId = dockerThread.getContainerId();
							if (dockerData != null && dockerData.size() > 0 && conId != null) {
								ht_data.put(conId, dockerData);
							}
							hostThreads.remove(i--);
						} else {
							earlierTime = System.currentTimeMillis() - timeOut;
							if (dockerThread.startTime < earlierTime) {
								try {
									dockerThread.interrupt();
								} catch (Exception e) {
								}
								hostThreads.remove(i--);
							}
						}
					}
					if (hostThreads.size() < maxDockerThreads) {
						break;
					}
					try {
						Thread t = Thread.currentThread();
						Thread.sleep(300);
					} catch (Exception e) {
					}
				}
				// Unlike getTopContainers, the worker is tagged with the container name, so the
				// result is keyed by name.
				hostThreads.add(new DockerThread(this, strCommand, containerName));
			}
			long timeOut = 2 * VmInfo.commandTimeOut * 1000;
			while (hostThreads.size() > 0) {
				long earlierTime = System.currentTimeMillis() - timeOut;
				for (int i = 0; i < hostThreads.size(); i++) {
					DockerThread dockerThread = (DockerThread) hostThreads.get(i);
					if (dockerThread.isDone()) {
						ArrayList dockerData = dockerThread.getOutput();
						String conId = dockerThread.getContainerId();
						if (dockerData != null && dockerData.size() > 0 && conId != null) {
							ht_data.put(conId, dockerData);
						}
						hostThreads.remove(i--);
					} else if (dockerThread.startTime < earlierTime) {
						try {
							dockerThread.interrupt();
						} catch (Exception e) {
						}
						hostThreads.remove(i--);
					}
				}
				if (hostThreads == null || hostThreads.size() == 0) {
					break;
				}

				try {
					Thread t = Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
		Hashtable ht_data_ret = (Hashtable) ht_data.clone();
		if (ht_data_ret != null) {
			performCache(ht_data_ret, ht_RunningDockContainerData);
		}
		synchronized (syncString) {
			long currentTime = System.currentTimeMillis();
			ht_RunningDockContainerInfoLastUpdated.put(reportingName, new Long(currentTime));
		}

		return ht_data_ret;
	}

	/**
	 * Returns the output of a version command whose fields are joined by "#@#": client version,
	 * API version, Go version, commit and OS/arch, then the server version, API version, Go
	 * version and commit; the docker command is used even for podman helpers. The result is cached
	 * per name for cachePeriod and stamped with the time the call began.
	 */
	public ArrayList getDockerVersionForConfig() {
		ArrayList result = null;
		String strCommand = "docker version --format={{.Client.Version}}#@#{{.Client.APIVersion}}#@#{{.Client.GoVersion}}#@#{{.Client.GitCommit}}#@#{{.Client.Os}}/{{.Client.Arch}}#@#{{.Server.Version}}#@#{{.Server.APIVersion}}#@#{{.Server.GoVersion}}#@#{{.Server.GitCommit}}";
		if (info.isSudo()) {
			strCommand = "sudo " + strCommand;
		}
		Long lastTime = (Long) ht_VersionLastUpdated.get(reportingName);
		long currTime = System.currentTimeMillis();
		long last = 0;
		if (lastTime != null) {
			last = lastTime.longValue();
		}
		long diff = currTime - last;
		if (diff < ((long) cachePeriod)) {
			result = (ArrayList) ht_VersionDetails.get(reportingName);
			return result;
		}

		result = executeCommand(strCommand);

		synchronized (syncString) {
			ht_VersionDetails.put(reportingName, result);
			ht_VersionLastUpdated.put(reportingName, new Long(currTime));
		}
		return result;
	}

	/**
	 * Same caching pattern for the server version alone, in its own tables, so the two version
	 * lookups refresh independently.
	 */
	public ArrayList getDockerVersionDetails() {
		ArrayList result = null;
		String strCommand = "docker version --format {{.Server.Version}}";
		if (info.isSudo()) {
			strCommand = "sudo " + strCommand;
		}
		Long lastTime = (Long) ht_InfoLastUpdated.get(reportingName);
		long currTime = System.currentTimeMillis();
		long last = 0;
		if (lastTime != null) {
			last = lastTime.longValue();
		}
		long diff = currTime - last;
		if (diff < ((long) cachePeriod)) {
			result = (ArrayList) ht_InfoDetails.get(reportingName);
			return result;
		}

		result = executeCommand(strCommand);

		synchronized (syncString) {
			ht_InfoDetails.put(reportingName, result);
			ht_InfoLastUpdated.put(reportingName, new Long(currTime));
		}
		return result;
	}

	/**
	 * Resolves container IPs by running hostname -i inside each queued container. An address
	 * recorded within podIpCacheTime is reused without running anything; otherwise one worker per
	 * container runs the exec, and the first output line is accepted only if it validates as IPv4
	 * once trimmed, then stored in the returned table and in the shared id-keyed cache with the
	 * current time. Rejected or failed lookups are not cached, so they run again next time.
	 */
	public Hashtable getKubePodIpDetails(ArrayList al_runningDockerContaiersForKubeAnno) {

		if (al_runningDockerContaiersForKubeAnno == null || al_runningDockerContaiersForKubeAnno.size() == 0) {
			return null;
		}
		Hashtable podIpaddr = new Hashtable();
		int contSize = al_runningDockerContaiersForKubeAnno.size();
		int maxDockerThreads = EgMainAgent.maxDockerThreads;
		String strCommand = "";
		ArrayList hostThreads = new ArrayList();
		for (int i = 0; i < contSize; i++) {
			String contId = (String) al_runningDockerContaiersForKubeAnno.get(i);
			if (contId == null)
				continue;
			// Timestamps are keyed by short container id and shared by every helper; with no
			// recorded time the base is 0 and the cached address is not reused.
			Long lastTime = (Long) ht_ContainerPodIpMapUpdatedTime.get(contId);
			long currTime = 0;
			if (lastTime != null) {
				currTime = lastTime.longValue();
			}
			long current = System.currentTimeMillis();
			long diff = current - currTime;
			if (diff < podIpCacheTime) {
				String ipaddrs = (String) ht_ContainerPodIpMap.get(contId);
				if (ipaddrs != null) {
					podIpaddr.put(contId, ipaddrs);
					continue;
				}
			}
			// docker exec runs the command inside the container, and the third worker argument
			// keys the output by container id.
			strCommand = "docker exec " + contId + " hostname -i";
			if (info.isItPodMan()) {
				strCommand = "podman exec " + contId + " hostname -i";
			}
			if (info.isSudo()) {
				strCommand = "sudo " + strCommand;
			}
			System.out.println(new Date() + " [DockerHelper] getKubePodIpDetails  strCommand = " + strCommand);
			long currentTime = System.currentTimeMillis();
			long timeOut = 2 * VmInfo.commandTimeOut * 1000;
			long earlierTime = currentTime - timeOut;
			while (hostThreads.size() >= maxDockerThreads) {
				for (int l = 0; l < hostThreads.size(); l++) {
					DockerThread dockerThread = (DockerThread) hostThreads.get(l);
					if (dockerThread.isDone()) {
						ArrayList dockerData = dockerThread.getOutput();
						String contiD = dockerThread.getContainerId();
						if (dockerData != null && dockerData.size() > 0 && contiD != null) {
							String strIpAddress = (String) dockerData.get(0);
							if (strIpAddress != null && IPV6Helper.validateIPV4(strIpAddress.trim())) {
								podIpaddr.put(contiD, strIpAddress);
								ht_ContainerPodIpMap.put(contiD, strIpAddress);
								ht_ContainerPodIpMapUpdatedTime.put(contiD, new Long(System.currentTimeMillis()));
							}
						}
						hostThreads.remove(l--);
					} else {
						earlierTime = System.currentTimeMillis() - timeOut;
						if (dockerThread.startTime < earlierTime) {
							try {
								dockerThread.interrupt();
							} catch (Exception e) {
							}
							hostThreads.remove(l--);
						}
					}
				}
				if (hostThreads.size() < maxDockerThreads) {
					break;
				}
				try {
					Thread t = Thread.currentThread();
					Thread.sleep(300);
				} catch (Exception e) {
				}
			}

			hostThreads.add(new DockerThread(this, strCommand, contId));
		}
		long timeOut = 2 * VmInfo.commandTimeOut * 1000;
		while (hostThreads.size() > 0) {
			long earlierTime = System.currentTimeMillis() - timeOut;
			for (int i = 0; i < hostThreads.size(); i++) {
				DockerThread dockerThread = (DockerThread) hostThreads.get(i);
				if (dockerThread.isDone()) {
					ArrayList dockerData = dockerThread.getOutput();
					String contiD = dockerThread.getContainerId();
					if (dockerData != null && dockerData.size() > 0 && contiD != null) {
						String strIpAddress = (String) dockerData.get(0);
						if (strIpAddress != null && IPV6Helper.validateIPV4(strIpAddress.trim())) {
							podIpaddr.put(contiD, strIpAddress);
							ht_ContainerPodIpMap.put(contiD, strIpAddress);
							ht_ContainerPodIpMapUpdatedTime.put(contiD, new Long(System.currentTimeMillis()));
						}
					}
					hostThreads.remove(i--);
				} else if (dockerThread.startTime < earlierTime) {
					try {
						dockerThread.interrupt();
					} catch (Exception e) {
					}
					hostThreads.remove(i--);
				}
			}
			if (hostThreads == null || hostThreads.size() == 0) {
				break;
			}

			try {
				Thread t = Thread.currentThread();
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		return podIpaddr;
	}

	/**
	 * Splits on the whole separator string rather than on each of its characters, and keeps empty
	 * fields: "a#@##@#b" gives a, empty, b, and "a#@#" gives a and an empty last field. Null or
	 * empty input gives null.
	 */
	public ArrayList egTokenizer(String strOutput, String strSeparator) {
		if (strOutput == null || strOutput.length() == 0) {
			return null;
		}
		ArrayList al_data = new ArrayList();
		int tokenIdx = -1;
		int delimLen = strSeparator.length();
		int prevIdx = 0;
		while ((tokenIdx = strOutput.indexOf(strSeparator, prevIdx)) >= 0) {
			al_data.add(strOutput.substring(prevIdx, tokenIdx));
			prevIdx = tokenIdx + delimLen;
		}
		al_data.add(strOutput.substring(prevIdx));
		return al_data;
	}

	/**
	 * Reports whether docker answers on a Linux host: it looks for the binary in three fixed
	 * locations, runs its info command without sudo, and returns true if any output line mentions
	 * "Containers:" or "Images:". Non-Linux hosts, a missing binary or empty output give false,
	 * and exceptions are logged and give false.
	 */
	public boolean isDockerMachine() {
		String OSName = System.getProperty("os.name").toLowerCase();
		boolean returnVal = false;
		try {
			EgUtilities util = EgUtilities.createInstance();
			ArrayList al_result = null;
			String cmd = "";
			if (OSName.indexOf("linux") >= 0) {
				if ((new File("/usr/bin/docker")).exists()) {
					al_result = util.getCommandOutputLines("/usr/bin/docker info");
				} else if ((new File("/usr/sbin/docker")).exists()) {
					al_result = util.getCommandOutputLines("/usr/sbin/docker info");
				} else if ((new File("/bin/docker")).exists()) {
					al_result = util.getCommandOutputLines("/bin/docker info");
				} else {
					return false;
				}
			} else {
				return returnVal;
			}
			if (al_result != null && al_result.size() != 0) {
				for (int i = 0; i < al_result.size(); i++) {
					String tmp = (String) al_result.get(i);
					tmp = tmp.trim();
					if (tmp == null)
						continue;
					if ((tmp.indexOf("Containers:") >= 0) || (tmp.indexOf("Images:") >= 0)) {
						return true;
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in Docker helper :" + e.toString());
			e.printStackTrace();

		}
		return returnVal;
	}

	/**
	 * Same check for podman: the binary in /usr/bin, or else the /var/run/podman path, running the
	 * images command with sudo when configured. Any line containing "image" in any case counts, so
	 * the IMAGE ID header alone is enough even when no images exist.
	 */
	public boolean isPodmanMachine() {
		String OSName = System.getProperty("os.name").toLowerCase();
		boolean returnVal = false;
		try {
			EgUtilities util = EgUtilities.createInstance();
			ArrayList al_result = null;
			String cmd = "";
			if (OSName.indexOf("linux") >= 0) {

				if ((new File("/usr/bin/podman")).exists()) {
					cmd = "/usr/bin/podman images";
					if(info.isSudo()) {
						cmd = "sudo " + cmd;
					}
					al_result = util.getCommandOutputLines(cmd);
				} else if ((new File("/var/run/podman")).exists()) {
					cmd = "podman images";
					if(info.isSudo()) {
						cmd = "sudo " + cmd;
					}
					al_result = util.getCommandOutputLines(cmd);
				} else {
					System.out.println("[DockerHelper] podman is not available. So return");
					return false;
				}
			} else {
				return returnVal;
			}
			if (al_result != null && al_result.size() != 0) {
				for (int i = 0; i < al_result.size(); i++) {
					String tmp = (String) al_result.get(i);
					tmp = tmp.trim();
					if (tmp == null)
						continue;
					if (tmp.toLowerCase().indexOf("image") >= 0) {
						return true;
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			System.out.println(" [DockerHelper] Exception Occured in isPodmanMachine" + e.toString());
			e.printStackTrace();

		}
		return returnVal;
	}

	/**
	 * Builds a process-id tree per running container: full ids are batched nine per command, each
	 * batch is inspected as JSON, and getParentPidForContainer turns the outputs into short id to
	 * pid list, which is cached for the name and returned. The argument table is filled with each
	 * container's raw ps lines as a side effect; a failure here is logged and gives null.
	 */
	public Hashtable getPidForContainer(Hashtable ht_RunningDockContainerData) {
		if (AgentLogger.bgTaskLogger.isDebugEnabled()) {
			AgentLogger.bgTaskLogger.debug("{}  ht_dockerLastUpdated {} ", "", ht_dockerLastUpdated);
			AgentLogger.bgTaskLogger.debug("{}  ht_dockerCmdData {} ", "", ht_dockerCmdData);
			AgentLogger.bgTaskLogger.debug("{}  htRunContainerFullId {} ", "", htRunContainerFullId);
		}

		Hashtable ht_runcContData = null;
		try {
			Long lastTime = (Long) ht_dockerLastUpdated.get(reportingName);
			long currTime = System.currentTimeMillis();
			long last = 0;
			if (lastTime != null) {
				last = lastTime.longValue();
			}
			long diff = currTime - last;

			int maxDockerThreads = EgMainAgent.maxDockerThreads;

			ArrayList al_runningContainersDataWtId = null;
			if (info != null) {
				al_runningContainersDataWtId = getRunningContainersWthFullId();
			}

			ArrayList dockerRunningContainers = new ArrayList();
			if (al_runningContainersDataWtId != null && al_runningContainersDataWtId.size() > 0) {
				int totContainer = al_runningContainersDataWtId.size();
				int loopCntr = 1, eachCount = 10, counter = 0;
				String ids = "";
				for (int id_i = 0; id_i < al_runningContainersDataWtId.size(); id_i++) {
					String conId = (String) al_runningContainersDataWtId.get(id_i);
					counter++;
					if (conId != null && loopCntr <= eachCount) {
						if (loopCntr == 1)
							ids = conId;
						else
							ids = ids + " " + conId;
						loopCntr++;
					}
					if (loopCntr == eachCount) {
						dockerRunningContainers.add(ids);
						ids = "";
						loopCntr = 1;
					}
					if (counter == totContainer && (loopCntr != eachCount)) {
						dockerRunningContainers.add(ids);
					}
				}
			}
			ArrayList cont_cmd_result = new ArrayList();
			if (dockerRunningContainers != null && dockerRunningContainers.size() > 0) {
				for (int hi = 0; hi < dockerRunningContainers.size(); hi++) {
					String cont_ids = (String) dockerRunningContainers.get(hi);
					String cmd = "docker inspect " + cont_ids;
					if (info.isSudo()) {
						cmd = "sudo " + cmd;
					}
					// ArrayList.toString wraps the output lines in brackets joined by ", ", so
					// getParentPidForContainer receives an outer array per batch; this path runs
					// the docker command even for podman helpers.
					cont_cmd_result.add(executeCommand(cmd).toString());
				}
			}

			AgentLogger.bgTaskLogger.debug("{} al_runningContainersData : {} ", "", cont_cmd_result);
			ht_runcContData = getParentPidForContainer(cont_cmd_result, ht_RunningDockContainerData);
			performCache(ht_runcContData, ht_dockerCmdData);

			long currentTime = System.currentTimeMillis();
			ht_dockerLastUpdated.put(reportingName, new Long(currentTime));

		} catch (Exception e) {
			AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);
		}
		AgentLogger.bgTaskLogger.debug("{}  ht_runcContData {} ", "", ht_runcContData);
		return ht_runcContData;
	}

	/**
	 * Refreshes if stale, then returns the full-id list from the last listing that found
	 * qualifying containers, or null if none has.
	 */
	public ArrayList getRunningContainersWthFullId() {
		getAllContainers();
		return (ArrayList) htRunContainerFullId.get(reportingName);
	}

	/**
	 * For each container object in the inspect output, reads the short id and State.Pid, runs ps
	 * -aef filtered by that pid through bash, keeps the raw lines in ht_data, finds the pid's
	 * parent, and collects the parent and all its descendants from a system-wide ps table. The pid
	 * list is stored under the short id; an error for one entry is logged and the others continue.
	 */
	private Hashtable getParentPidForContainer(ArrayList al_data, Hashtable ht_data) {
		Hashtable ht_runContData = new Hashtable();
		try {

			if (al_data == null || al_data.size() == 0) {
				return null;
			}
			// This ps format puts pid and parent pid first on each row, which is the layout
			// getRecursivePID reads.
			ArrayList psData = executeCommand("ps -e -o pid,ppid,user,pcpu,pmem,args");
			
			if(ApmConfigManager.getInstance().isLogBigSizeObjects() )
			AgentLogger.bgTaskLogger.trace("{}  ps -e -o pid,ppid,user,pcpu,pmem,args cmd result - al_data : {} ", "", psData);


			if (ht_data == null)
				ht_data = new Hashtable();
			if (al_data.size() > 0) {
				int contSize = al_data.size();
				for (int i = 0; i < contSize; i++) {
					String strContainerDet = (String) al_data.get(i);
					AgentLogger.bgTaskLogger.trace("{}  ps cmd result  : {} ", "", strContainerDet);

					if (strContainerDet == null)
						continue;
					try {
						// Each element of the outer array is expected to be an inspect array of
						// container objects.
						JSONArray jArr = stringToJSONArray(strContainerDet);
						if (jArr != null && jArr.size() > 0) {

							String cont_id = "";
							for (int j = 0; j < jArr.size(); j++) {
								try {
									JSONArray innerjson_Arr = (JSONArray) jArr.get(j);
									if (innerjson_Arr != null && innerjson_Arr.size() > 0) {
										for (int ijs = 0; ijs < innerjson_Arr.size(); ijs++) {
											Map mp = (Map) innerjson_Arr.get(ijs);
											
											if(ApmConfigManager.getInstance().isLogBigSizeObjects() )
											AgentLogger.bgTaskLogger.trace("{} innerjson_Arr.get(j) j {} : {} ", "", ijs, innerjson_Arr.get(ijs));

											if (mp == null)
												continue;
											cont_id = "";
											if (mp.containsKey("Id")) {
												cont_id = (String) mp.get("Id");
												// Ids longer than 13 characters are cut to the
												// 12-character short form used as the key elsewhere;
												// a full 64-character id qualifies.
												if (cont_id != null && cont_id.length() > 13) {
													cont_id = cont_id.substring(0, 12);
												}
											}
											if (mp.containsKey("State")) {
												JSONObject mp1 = (JSONObject) mp.get("State");
												if (mp1 == null)
													continue;
												if (mp1.containsKey("Pid")) {
													// json-simple parses whole numbers as Long, hence
													// the cast.
													String pid = ((Long) mp1.get("Pid")).toString();
													if(ApmConfigManager.getInstance().isLogBigSizeObjects() )
													AgentLogger.bgTaskLogger.debug("{}  cont_id {} - Pid {} ", "", cont_id, pid);

													if (pid == null || pid.length() == 0) {
														continue;
													}
													
													// grep matches the pid anywhere on a line, so
													// unrelated rows can appear; readPidMapPPid keeps
													// only the row whose PID column equals it exactly.
													String cpid = "ps -aef | grep -v grep | grep " + pid;
													String[] cmd = { "bash", "-c", cpid };
													ArrayList cmdResult = executeArrayOfCommand(cmd);
													ht_data.put(cont_id, cmdResult);
													Hashtable pidMap = readPidMapPPid(pid, cmdResult);
													if (pidMap != null) {
														String prt_pid = (String) pidMap.get(pid);
														Vector vStr = new Vector(psData);
														Vector v_pids = new Vector();
														// Starting from the parent rather than the container
														// pid makes the result also cover the parent itself
														// and any other processes under it.
														getRecursivePID(vStr, v_pids, prt_pid);

														if(ApmConfigManager.getInstance().isLogBigSizeObjects() ) {
															AgentLogger.bgTaskLogger.trace("{}   j {}  : pidMap {} ", "", ijs, pidMap);
															AgentLogger.bgTaskLogger.trace("{}   j {}  : prt_pid {} ", "", ijs, prt_pid);
															AgentLogger.bgTaskLogger.trace("{}   j {}  : v_pids {} ", "", ijs, v_pids);
														}

														ArrayList al_pids = new ArrayList(v_pids);
														ht_runContData.put(cont_id, al_pids);
														
													}
												}
											}
										}
									}
								} catch (Exception e) {
									AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);
								}
							}
						}
					} catch (Exception e) {
						AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);
					}
				}
			}

		} catch (Exception e) {
			AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);
		}
		return ht_runContData;
	}

	/**
	 * Depth-first walk over "pid ppid ..." rows: a pid with children is added before its children
	 * are visited, and a pid with none is added at the leaf branch, so each visited pid is added
	 * once. With rows 200 100, 201 100 and 300 200, starting at 100 gives 100, 200, 300, 201. A
	 * starting pid with no rows is still added. Returns whether the pid had children.
	 */
	boolean getRecursivePID(Vector vStr, Vector pids, String super_pid) {
		int subCount = 0;
		Vector<String> childPids = new Vector();
		for (int i = 0; i < vStr.size(); i++) {
			StringTokenizer st = new StringTokenizer((String) vStr.elementAt(i));
			String child_pid = st.nextToken();
			String parent_pid = st.nextToken();
			parent_pid = parent_pid.trim();

			if (super_pid.equalsIgnoreCase(parent_pid)) {
				childPids.addElement(child_pid);
				subCount++;
			}
		}

		if (subCount > 0) {
			pids.addElement(super_pid);
		}
		if (childPids.size() > 0) {
			for (int j = 0; j < childPids.size(); j++) {
				String superPidA = (String) childPids.elementAt(j);
				getRecursivePID(vStr, pids, superPidA);
			}
			return true;
		} else {
			pids.addElement(super_pid);
			return false;
		}
	}

	/**
	 * Reads "ps -aef" rows, skipping the header that starts with "uid", and takes the second and
	 * third words as PID and PPID; only a row whose PID equals pid is kept, so "root 4321 4300
	 * ..." with pid 4321 gives {4321=4300}. Null or empty input or an exception gives null, and no
	 * matching row gives an empty table.
	 */
	private Hashtable readPidMapPPid(String pid, ArrayList al_containerData) {
		try {

			if (pid == null || al_containerData == null || al_containerData.size() == 0) {
				return null;
			}
			Hashtable ht_pid_ppid = new Hashtable();
			for (int i = 0; i < al_containerData.size(); i++) {
				String pidIdx = "";
				String ppidIdx = "";
				String procData = (String) al_containerData.get(i);
				if (procData == null || procData.toLowerCase().startsWith("uid"))
					continue;
				StringTokenizer procToks = new StringTokenizer(procData);
				int cntr1 = 0;
				while (procToks.hasMoreTokens()) {
					cntr1++;
					String token = procToks.nextToken();
					if (cntr1 == 2) {
						pidIdx = token;
					}
					if (cntr1 == 3) {
						ppidIdx = token;
						break;
					}
				}

				if (pidIdx.equalsIgnoreCase(pid)) {
					ht_pid_ppid.put(pidIdx, ppidIdx);
				}
			}

			return ht_pid_ppid;
		} catch (Exception ee) {
			return null;
		}
	}

	/**
	 * Runs an argument array locally through EgUtilities even for agentless helpers, as used above
	 * for a bash -c pipeline; like executeCommand it returns element 0 only when the result has at
	 * least two elements.
	 */
	public ArrayList executeArrayOfCommand(String strCommand[]) {
		if (strCommand == null || strCommand.length == 0 || info == null) {
			return null;
		}
		ArrayList containerPorts = null;
		ArrayList containerResult = new ArrayList();
		try {

			EgUtilities util = EgUtilities.createInstance();
			containerResult = util.getExecOutputLines(strCommand);
			if(ApmConfigManager.getInstance().isLogBigSizeObjects() ){
				if(strCommand!=null)
					AgentLogger.bgTaskLogger.trace("{}  cmd : {}, output :  {} ", "", Arrays.asList(strCommand), containerResult);

			}

			if (containerResult != null && containerResult.size() >= 2) {
				containerPorts = (ArrayList) containerResult.get(0);

			}
		} catch (Exception e) {
			AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);

		}
		return containerPorts;
	}

	/**
	 * Parses text with json-simple; text that fails to parse, or parses to something other than an
	 * array, is logged and gives null.
	 */
	public JSONArray stringToJSONArray(String strJson) {

		JSONParser parser = new JSONParser();
		JSONArray arrJson = null;
		try {
			arrJson = (JSONArray) parser.parse(strJson);
		} catch (Exception e) {
			AgentLogger.bgTaskLogger.warn("{} exception {} ", "", e);
		}
		return arrJson;
	}

}
