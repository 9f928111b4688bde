/*
 * Static helpers for agent discovery on Linux container hosts: they read a process's /proc cgroup
 * file to pull out a 64-hex-digit container id, build a path into the process's root filesystem,
 * and probe for CRI-O or docker by running commands and scanning the output lines. Other helpers
 * copy a fixed set of keys between payload tables and fill service, group, cluster and account
 * values from a container's KEY=value environment list or from the agent's own environment. The
 * spec helpers enrich per-entry context tables with pod data from a Kubernetes API and cache new
 * results in ContainerDataRepo per inode. Most methods catch and log their own exceptions and fall
 * back to null, false, "{}" or "none".
 */
package com.eg.apm;

import com.eg.AgentLogger;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContainerUtils {
	private static final String loggerDispStr = "[ContainerUtils]";
	private static final String PROC = "/proc/";
	private static final String CGROUP = "/cgroup";
	/**
	 * Matches 64 lowercase hex digits in a row; it is only applied to the text after the last
	 * slash of a cgroup line.
	 */
	private static final String containerIdPattern = "([a-f0-9]{64})";

	private static String logDispStr = "";

	/**
	 * For pid "849" this gives "/proc/849/cgroup".
	 */
	private static String getHostProcCgroupFilePath(String pid) {
		return PROC + pid + CGROUP;
	}

	/**
	 * A missing or unreadable file gives false, and so does any exception raised by the checks,
	 * after it is logged.
	 */
	private static boolean canRead(final String cgroupFile) {
		try {
			final File file = new File(cgroupFile);
			boolean exists = file.exists();
			if ((!exists) || !file.canRead()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred ", loggerDispStr, e);
		}
		return false;
	}

	/**
	 * Get the docker container id from the pid. We read the cgroup proc file and take
	 * the container id from the first line that has one. If there is no container id we
	 * return null as the process is not running inside a container
	 * Ex: 10:blkio:/docker/b931f6f286bc7601d78b2cec2a4e2e5ac757d1ee872225694d966008b6eb1bbe
	 * Ex: 6:pids:/1:name=systemd:/kubepods/burstable/pod9a00f152-3d60-11e9-a112-12f8d7c32bc2/b931f6f286bc7601d78b2cec2a4e2e5ac757d1ee872225694d966008b6eb1bbe
	 * 
	 * @param pid
	 * @return
	 */
	static String getDockerContainerId(String pid) {
		// Get the cgroup info and extract the container id of the
		// docker
		String cgroup = getHostProcCgroupFilePath(pid);
		// When the file cannot be read, only a trace line is logged and the method falls through
		// to return null.
		if (canRead(cgroup)) {
			PatternMatcher pm = new PatternMatcher();
			Pattern p = pm.getCompiledPatteren(containerIdPattern);
			String cgroupStr = null;
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(cgroup));
				while ((cgroupStr = reader.readLine()) != null) {
					// Only the part from the last slash onward is matched. For
					// "10:blkio:/docker/b931...bbe" the text is "/b931...bbe", and find() picks
					// out the 64 hex digits. A line with no slash gives index -1, and
					// substring(-1) throws; the catch below logs it and the method returns null.
					int end = cgroupStr.lastIndexOf("/");
					String pidInfo = cgroupStr.substring(end);
					Matcher m = p.matcher(pidInfo);
					// The first matching line wins, and the rest of the file is not read.
					if (m.find()) {
						final String containerId = m.group(1);
						return containerId;
					}
				}
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to read : {}, {}", loggerDispStr, cgroup, e.getMessage());
			} finally {
				// Closing in finally also releases the reader when the loop returns early; any
				// failure to close is ignored.
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			APMDiscoveryLogger.discoveryLogger.trace("{} No read permission for - {} ", loggerDispStr, cgroup);
		}
		return null;
	}

	/**
	 * Return a container filesystem path. This path is useful to find out jars/classes
	 * when we have pid to container filesystem.<br>
	 * Ex: /proc/849/root <br>
	 * Ex: /proc/849/root/../../ <br>
	 * Ex: /proc/849/root/

	 * @param pid
	 * @return
	 */
	static String getDockerFileSystemPath(String pid) {
		// psPath has no "/proc/" prefix, so the value built from it below is relative, while the
		// fallback at the end is absolute.
		final String psPath = pid + "/root";
		Path procRootFileSystem = Paths.get("/proc/" + psPath);
		if (Files.isSymbolicLink(procRootFileSystem)) {
			try {
				// The link target's name count sets how many ".." steps are appended. A target of
				// "/var/lib/x" has 3 names, so pid "849" gives "849/root/../../..". A target of
				// "/" has 0 names and falls through. An IOException while reading the link also
				// falls through to "/proc/849/root".
				Path realPath = Files.readSymbolicLink(procRootFileSystem);
				int nameCount = realPath.getNameCount();
				if (nameCount > 0) {
					// ../..
					StringBuilder path = new StringBuilder(psPath);
					for (int i = 0; i < nameCount; i++) {
						path.append("/..");
					}
					return path.toString();
				}
			} catch (IOException e) {
			}
		}
		return procRootFileSystem.toString();
	}

	/**
	 * Best effort to find the presence of CRI-O on this host: the crio socket must
	 * exist and either crictl or the process list has to show it.
	 * 
	 * @return
	 */
	static boolean isCrioDaemonRunning() {
		final String methodDispStr = "[CrioHostFinder]";
		String popenInfo = "";
		try {
			EgUtilities util = EgUtilities.createInstance();
			ArrayList<String> output = null;
			// On anything other than Linux the method returns false before checking any file or
			// running any command.
			if (!APMUtils.isLinux()) {
				return false;
			}
			// Without this socket file, CRI-O is reported absent whatever the process list shows.
			File crioSock = new File("/var/run/crio/crio.sock");
			if (!crioSock.exists()) {
				APMDiscoveryLogger.discoveryLogger.info("{} {} No CRIO SOCK found ", loggerDispStr, methodDispStr);
				return false;
			}
			boolean checkPs = true;
			popenInfo = "crictl";
			// crictl output is checked first. The output is logged at warn level with the event
			// tag, so it shows up at normal log levels.
			output = util.getCommandOutputLines(popenInfo);
			APMDiscoveryLogger.discoveryLogger.warn("{} {} [EG_EVENT_INFO] crio cmd:  {} & output: {} ", loggerDispStr, methodDispStr, popenInfo, output);
			
			// checkPs is always true here, so the ps fallback runs whenever crictl gives null or
			// no lines.
			if ((output == null || output.size() == 0) && checkPs) {
				popenInfo = "ps -aef | grep \"crio.sock\"";
				output = util.getCommandOutputLines(popenInfo);
				APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] {} crio ps cmd  {} & output: {} ", loggerDispStr, methodDispStr,  popenInfo, output);
			}
			
			// A null result from the last command run means false. Otherwise the first line that
			// contains either marker decides true.
			if (output != null) {
				if (output.size() != 0) {
					for (int i = 0; i < output.size(); i++) {
						String s = output.get(i);
						s = s.trim(); 
						if (s != null) {
							// The match ignores case, so any line containing "image", "Image" or
							// "IMAGE" is taken as proof.
							int indexImage = s.toLowerCase().indexOf("image");
							if (indexImage >= 0) {
								APMDiscoveryLogger.discoveryLogger.info("{} {} CRIO image found", loggerDispStr, methodDispStr);
								return true;
							}	
							int indexCrio = s.toLowerCase().indexOf("crio.sock");
							if (indexCrio >= 0) {
								APMDiscoveryLogger.discoveryLogger.info("{} {} CRIO SOCK found in the process list ", loggerDispStr, methodDispStr);
								return true;
							}	
						}
					}
				}
			} else {
				return false;
			}

			return false;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} {} Exception occurred ", loggerDispStr, methodDispStr, e);
		}
		return false;
	}


	/**
	 * Best effort to find the presence of docker on this host: run "docker info"
	 * and look for the Containers: or Images: lines in its output.
	 * 
	 * @return
	 */
	static boolean isDockerDaemonRunning() {
		ArrayList<String> output = null;
		String popenInfo = "";
		try {
			String path = "";
			if (!APMUtils.isLinux()) {
			    return false;
			}
			// Three fixed locations are tried in order: /usr/bin, /usr/sbin, then /bin. Only the
			// first one found is run with "info", and if none exists the result is false.
			File dockerPath = new File("/usr/bin/docker");
			if (dockerPath.exists()) {
				path = "/usr/bin/";
				popenInfo = "/usr/bin/docker info";
				output = APMUtils.executeCmd(popenInfo, false);
			} else {
				File dockerPathSbin = new File("/usr/sbin/docker");
				if (dockerPathSbin.exists()) {
					path = "/usr/sbin/";
					popenInfo = "/usr/sbin/docker info";
					output = APMUtils.executeCmd(popenInfo, false);
				} else {
					File dockerPathBin = new File("/bin/docker");
					if (dockerPathBin.exists()) {
						path = "/bin/";
						popenInfo = "/bin/docker info";
						output = APMUtils.executeCmd(popenInfo, false);
					} else {
						return false;
					}
				}
			}
			
			if (output != null) {
				if (output.size() != 0) {
					for (int i = 0; i < output.size(); i++) {
						String s = output.get(i);
						s = s.trim();
						if (s != null) {
							// Unlike the CRI-O check, this match is case-sensitive. A line such as
							// "Containers: 5" or "Images: 12" returns true.
							int indexContainer = s.indexOf("Containers:");
							int indexImages = s.indexOf("Images:");

							if ((indexContainer >= 0) || (indexImages >= 0)) {
								return true;
							}	
						}
					}
				}
			} else {
				return false;
			}

			return false;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception Occured while checking current server is docker {} :", loggerDispStr, e);
		}
		return false;
	}

	/**
	 * Copies seven fixed keys into egData, creating a new map when the caller passes null, and
	 * returns that map as JSON. A key missing from containerData is stored as a null value in the
	 * HashMap. A null containerData or a conversion failure yields "{}".
	 */
	public static String getEgPayloadDataAsJsonString (Hashtable containerData, String key, HashMap egData) {
		if (containerData != null) {
			try {
				APMDiscoveryLogger.discoveryLogger.trace("{} {} DD data : {} ", loggerDispStr, key, containerData);
				//eg payload
				if (egData == null) {
					egData = new HashMap();
				}
				egData.put("eG-GroupName", containerData.get("eG-GroupName"));
				egData.put("eG-K8sClusterName", containerData.get("eG-K8sClusterName"));
				egData.put("eG-ServiceName", containerData.get("eG-ServiceName"));
				egData.put("nameSpace", containerData.get("nameSpace"));
				egData.put("serviceName", containerData.get("serviceName"));
				egData.put("deploymentName", containerData.get("deploymentName"));
				egData.put("eG-AccountId", containerData.get("eG-AccountId"));
				
				return APMUtils.getAsJsonString(egData);
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while converting to json {} :", loggerDispStr, e);
			}
		}
		return "{}";
	}

	/**
	 * Copies only five keys and leaves out nameSpace and serviceName. Hashtable rejects null
	 * values, so each value is concatenated with "": a missing key is stored as the string "null".
	 * If one put fails, the earlier puts stay in egData.
	 */
	public static void updateEgPayloadData(Hashtable egData, Hashtable containerData) {
		if ((containerData != null) && (egData != null)) {
			try {
				egData.put("eG-ServiceName", (String) (containerData.get("eG-ServiceName") + ""));
				egData.put("eG-GroupName", (String) (containerData.get("eG-GroupName") + ""));
				egData.put("eG-K8sClusterName", (String) (containerData.get("eG-K8sClusterName") + ""));
				egData.put("eG-AccountId",  (String) (containerData.get("eG-AccountId") + ""));
				egData.put("deploymentName",  (String) (containerData.get("deploymentName") + ""));
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred while extracing payload data {} :", loggerDispStr, e);
			}
		}
	}

	/**
	 * Service and group names come from the container's environment list, while the cluster name
	 * and account id come from the agent process's own environment. Any value that is absent is
	 * stored as "none".
	 */
	public static void updateEnv(Hashtable envs, ArrayList containerEnv) {
		extractEgEnvDetailsFromPod(envs, containerEnv, "eG-ServiceName", "EG_SERVICE_NAME");
		extractEgEnvDetailsFromPod(envs, containerEnv, "eG-GroupName",   "EG_GROUP_NAME");

		extractEgEnvDetailsFromAgent(envs, containerEnv, "eG-K8sClusterName", "EG_KUBERNETES_CLUSTER_NAME");
		extractEgEnvDetailsFromAgent(envs, containerEnv, "eG-AccountId", "EG_AGENT_IDENTIFIER_ID");
	}

	/**
	 * A null envs throws NullPointerException at the put, which is caught and logged, so nothing
	 * is stored.
	 */
	public static void extractEgEnvDetailsFromPod(Hashtable envs, ArrayList containerEnv, String dataKey, String envKey) {

        try {
            String envValue = getContainerEnv(containerEnv, envKey);
            if (envValue != null) {
                 envs.put(dataKey, envValue);
            } else {
                 envs.put(dataKey, "none");
            }
        } catch (Exception e) {
                AgentLogger.discoveryLogger.warn ("{} Exception : ", logDispStr, e);
         }
	}

	/**
	 * containerEnv is accepted only to match the pod variant; the value is read from
	 * System.getenv.
	 */
	public static void extractEgEnvDetailsFromAgent (Hashtable envs, ArrayList containerEnv, String dataKey, String envKey) {

        try {
            String envValue = getAgentEnv(envKey);
            if (envValue != null) {
                 envs.put(dataKey, envValue);
            } else {
                 envs.put(dataKey, "none");
            }
        } catch (Exception e) {
                AgentLogger.discoveryLogger.warn ("{} Exception : ", logDispStr, e);
        }
	}

	/**
	 * Matching is by substring, so key "EG_SERVICE_NAME" also matches "MY_EG_SERVICE_NAME=x", and
	 * the first match in list order wins. split("=")[1] keeps only the text between the first and
	 * second "=": "K=a=b" gives "a". "K=" splits to ["K"], so the index throws, which is caught
	 * and gives null.
	 */
	private static String getContainerEnv(ArrayList containerEnv, String key) {

        try {
                if ((containerEnv != null) && (containerEnv.size() > 0)) {
                        for (int envIndex = 0; envIndex < containerEnv.size(); envIndex++) {
                                String envData = containerEnv.get(envIndex).toString();
                                if ((envData.indexOf(key) >= 0) && (envData.indexOf("=") > 0)) {
					return envData.split("=")[1];
                                }
                        }

                        return null;
                } else {
                        return null;
                }
        } catch (Exception e) {
                AgentLogger.discoveryLogger.warn ("{} Exception : ", logDispStr, e);
                return null;
        }
	}

	/**
	 * A null or empty key gives null, and an environment variable set to an empty string is
	 * treated the same as an unset one.
	 */
	private static String getAgentEnv(String key) {
		try {
			if ((key != null) && (key.length() > 0)) {
				String envValue = System.getenv(key);
				if ((envValue != null) && (envValue.length() > 0)) {
					return envValue;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch(Exception e) {
			AgentLogger.discoveryLogger.warn ("{} Exception : ", logDispStr, e);
			return null;
		}
	}

	/**
	 * Reads the list stored under "ContainerEnv" and applies the same substring and split rules as
	 * the private overload. A value that is not an ArrayList throws ClassCastException, which is
	 * caught and gives null.
	 */
	public static String getContainerEnv(Hashtable data, String key) {
        try {

                if ((data != null) && data.containsKey("ContainerEnv")) {
                        ArrayList envData = (ArrayList) data.get("ContainerEnv");
                        AgentLogger.discoveryLogger.trace ("{} ContainerEnv : ", logDispStr, envData);
                        if ((envData != null) && (envData.size() > 0)) {
                                for (int envIndex = 0; envIndex < envData.size(); envIndex++) {
                                        String envArrData = envData.get(envIndex).toString();
                                        if ((envArrData.indexOf(key) >= 0) && (envArrData.indexOf("=") > 0)) {
						AgentLogger.discoveryLogger.debug ("{} ContainerEnv key : {}, result value : ", logDispStr, key, envArrData.split("=")[1]);
                                                return envArrData.split("=")[1];
                                        }
                                }

                                return null;
                        } else {
				return null;
			}
                } else {
                        return null;
                }
        } catch (Exception e) {
                AgentLogger.discoveryLogger.warn ("{} Exception : ", logDispStr, e);
                return null;
        }
	}

	/**
	 * A 64-character container id becomes its first 12 characters. Null or shorter strings are
	 * returned unchanged.
	 */
	public static String trimTo12Char(String hostName) {

		if ((hostName != null) && (hostName.length() >= 12)) {
			hostName = hostName.substring(0, 12);
		}
		return hostName;
	}

	/**
	 * Discover container spec information for the hashtable that has podName and
	 * nameSpace keys
	 * 
	 * @param apiServerUrl
	 * @param ht
	 */
	public static void discoverSpecInfo(KubernetesAPI apiServerUrl, Hashtable ht, String inode) {
		if (ht == null) {
			return;
		}
		
		if (apiServerUrl == null) {
			apiServerUrl = KubernetesAPI.createInstance();
		}
		
		try {
			// getSpecInfo works on a ConcurrentHashMap copy of the outer table, and putAll then
			// writes the entries back. The inner context tables are the same objects, so they are
			// updated in place.
			ConcurrentHashMap h = new ConcurrentHashMap(ht);
			ContainerUtils.getSpecInfo(apiServerUrl, h, "nameSpace", "podName", inode);
			ht.putAll(h);
		} catch (Exception e) {
			AgentLogger.testLogger.warn("{} discoverSpecInfo() exception {} ", logDispStr, e);
		}
	}
	
	/**
	 * Each entry maps a key to a context table that must hold both a namespace and a pod name;
	 * entries missing either are skipped. A value that is not a Hashtable throws inside the try,
	 * so only that entry is lost.
	 */
	public static void getSpecInfo(KubernetesAPI apiServerUrl, ConcurrentHashMap ht, final String namespaceKey, final String podNameKey, String inode) {
		if (ht == null) {
			return;
		}
		Iterator<Map.Entry<String, Hashtable>> iterator = ht.entrySet().iterator();
		HashMap apiData = new HashMap();
		while(iterator.hasNext()) {
			try {
				Map.Entry<String, Hashtable> newContextMap = iterator.next();
				String srvPort = newContextMap.getKey();
				Hashtable contextMap = newContextMap.getValue();
				final String nameSpace = (String) contextMap.get(namespaceKey);
				final String podName = (String) contextMap.get(podNameKey);
				if ((podName == null) || (nameSpace == null)) {
					//mandatory parameters are missing
					continue;
				}
				HashMap h;
				if (apiServerUrl == null) {
					apiServerUrl = KubernetesAPI.createInstance();
				}
				
				HashMap tempCtnrTable = null;
				boolean isAddToCache = false;
				h = ContainerDataRepo.getContainerSpecInfo(inode);
				// The cache key joins the namespace and pod name, for example "default|web-1". A
				// hit reuses the cached table for this inode; a miss calls the API and marks the
				// result for caching.
				String key = nameSpace+"|"+podName;
				if ((h != null) && (h.containsKey(key))) {
					tempCtnrTable = (HashMap) h.get(key);
				} else {
					tempCtnrTable = apiServerUrl.getContainerInfoFromPod(nameSpace, podName);
					isAddToCache = true;
				}
				// A null or empty API result is neither merged into the context nor cached, so the
				// same pod is queried again on the next call.
				if ((tempCtnrTable == null) || (tempCtnrTable.isEmpty())) {
					continue;
				}
				contextMap.putAll(tempCtnrTable);
				if (isAddToCache) {
					apiData.put(key, tempCtnrTable);
				}
			} catch (Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Exception occurred.. {}", logDispStr, e);
			}
		}
		// Only results fetched in this call are written back for the inode. The cleanup call below
		// runs even when nothing new was fetched.
		if ((apiData != null) && (apiData.size() > 0)) {
			ContainerDataRepo.updateContainerSpecInfo(inode, apiData);
		}
		//clean up the cached spec info
		ContainerDataRepo.cleanUpContainerSpecInfo(inode);
		if (AgentLogger.discoveryLogger.isTraceEnabled()) {
			AgentLogger.discoveryLogger.trace( "apiData: {}", apiData);
			
			AgentLogger.discoveryLogger.trace("getContainerSpecInfo(): {}", ContainerDataRepo.getContainerSpecInfo());;
		}
	}
}
