/*
 * Discovers Docker containers on the host by parsing `docker ps -a -s`, then works out each
 * running container's IP address, exposed port, Kubernetes pod name and namespace, and caches them
 * in tables inherited from ContainerImpl. getRunningContainerIpDetails drives the flow: it groups
 * container ids into space-separated batches, runs `docker inspect` per batch and `docker exec ...
 * hostname -i` per k8s_ container on a bounded set of DockerContainersThread workers, then passes
 * the combined output to getRunningContainerIp. That parser fills the shared pod-name, port and
 * namespace tables as a side effect and returns the id-to-IP map, which updateRepo stores together
 * with a refresh timestamp. Lookups such as getPodNameSpaceName call updateRepo first, and force
 * an earlier refresh when an id is missing.
 */
package com.eg.apm;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class handles docker container related work.
 */
public class DockerContainers extends ContainerImpl
{

	/**
	 * Singleton instance
	 */
	private static DockerContainers docContServer = null;

	/**
	 * Lock used while creating the singleton instance
	 */
	private static String sync = new String("sync");

	/**
	 * Used for log messages
	 */
	private static final String loggerDispStr = "[DockerContainers]";

	/**
	 * Make default constructor as private and allow access only through
	 * getDockerContainerInstance
	 * 
	 * @param containerCategory
	 */
	private DockerContainers(ContainerCategory containerCategory)
	{
		// The category is handed to ContainerImpl unchanged; this class keeps no copy of its own.
		super(containerCategory);
	}

	/**
	 * Used to return instance of this class, this method will make sure only one
	 * instance will be created
	 * 
	 * @return DockerContainers
	 */
	static DockerContainers getDockerContainerInstance(ContainerCategory containerCategory)
	{

		// Double-checked creation: the unsynchronized test skips the lock once the instance
		// exists, and the second test inside the lock stops two racing first callers from each
		// building one. The category argument only matters on the first successful call; later
		// calls return the existing instance whatever category they pass.
		if (docContServer == null)
		{
			synchronized (sync)
			{
				if (docContServer == null)
					docContServer = new DockerContainers(containerCategory);
			}
		}

		return docContServer;
	}

	/**
	 * Returns the inherited container-id-to-port table itself, not a copy, as last filled by
	 * getRunningContainerIp; it can be empty until a refresh has parsed at least one container
	 * with a port.
	 */
	@Override
	public Hashtable getContainerPortDetails()
	{
		// get the last updated port detail and return it.
		return ht_containerIdAndPort;
	}

	/**
	 * Updates required K8s pod data structures. Updation is happened in every 10 mins
	 */
	@Override
	public void updateRepo()
	{
		// The normal path refreshes only when ten minutes have passed since lastUpdatedTime.
		updateRepo(false);
	}

	/**
	 * This will update K8s pod data structures. If action is true update every 10
	 * sec If action is false update every 10 min
	 * 
	 * @param action
	 */
	public void updateRepo(boolean action)
	{
		// Example: with lastUpdatedTime 12 s ago, updateRepo(false) does nothing, while
		// updateRepo(true) refreshes because 12000 ms exceeds the 10000 ms floor. Even a forced
		// call never refreshes twice within ten seconds.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastUpdatedTime) >= 600000L || (action == true && (currentTime - lastUpdatedTime) > 10000L))
		{
			// The full rediscovery also rewrites the pod-name, port and namespace tables as a side
			// effect, so the timestamp covers all of them.
			ht_runningContainerIpMap = getRunningContainerIpDetails();
			lastUpdatedTime = currentTime;
		}
	}

	/**
	 * Returns K8s pod namespace name from the given container id.
	 * 
	 * @param strContainerId
	 * @return
	 */
	@Override
	public String getPodNameSpaceName(String strContainerId)
	{
		// Brings the tables up to date before the lookup, so a cold instance discovers containers
		// on its first call.
		updateRepo();

		// An empty string, not null, is returned when the id is unknown even after the forced
		// refresh.
		String strPodNameSpaceName = "";
		if (ht_containerIdAndNameSpace != null && ht_containerIdAndNameSpace.containsKey(strContainerId))
			strPodNameSpaceName = (String) ht_containerIdAndNameSpace.get(strContainerId);
		else
		{
			// A miss may just be a container started since the last scan, so one forced refresh is
			// tried; it is itself skipped if a refresh happened within the last ten seconds.
			updateRepo(true);
			if (ht_containerIdAndNameSpace != null && ht_containerIdAndNameSpace.containsKey(strContainerId))
				strPodNameSpaceName = (String) ht_containerIdAndNameSpace.get(strContainerId);
		}

		APMDiscoveryLogger.discoveryLogger.trace("{} strContainerId : {}, strPodNameSpaceName : {}, ht_containerIdAndNameSpace : {}",
				new Object[] { loggerDispStr, strContainerId, strPodNameSpaceName, ht_containerIdAndNameSpace });
		return strPodNameSpaceName;
	}

	/**
	 * This API returns docker running container IP details in the
	 * following structure (Hashtable)
	 * (Key)Docker Container ID --->(value)IP address
	 * 
	 * @return
	 */
	@Override
	public Hashtable getRunningContainerIpDetails()
	{

		// Only containers whose STATUS contains "up" are in this table; null means `docker ps`
		// produced nothing or failed, and then no inspect commands are run.
		Hashtable ht_runningContainerDetails = geRunningContainerDetails();

		// List to store container names for which we need to fetch
		// container IP, port and POD information
		ArrayList al_ContainerNames = new ArrayList();
		
		//map to have the container to id map.
		Hashtable ht_ContainerNameIdMapping = new Hashtable();
		
		// List to store container IDs which we need to fetch
		// container port and POD information
		ArrayList al_KurbenetesContainerIds = new ArrayList();

		// Upper bound on the docker command threads alive at the same time, shared by the inspect
		// batches here and the exec calls in getKubePodIpDetails.
		int maxDokcerThreads = EgApmMainAgentInfo.getInstance().getMaxDokcerThreads();

		// Loop through the container IDs and frame the strings which we can pass in
		// docker inspect, a batch of container IDs at a time

		if (ht_runningContainerDetails != null && ht_runningContainerDetails.size() > 0)
		{
			int size = ht_runningContainerDetails.size();
			// Batching trace: i starts at 1 and is incremented after each id is appended, so the
			// flush at i == maxSize happens after the ninth id, giving batches of nine ids each
			// joined by single spaces.
			int maxSize = 10;
			int i = 1;
			// j counts every key taken from the enumeration, skipped ones included, so j == size
			// marks the last key and triggers adding the partial trailing batch.
			int j = 0;

			Enumeration enumeration = ht_runningContainerDetails.keys();
			String cont_name = "";
			while (enumeration.hasMoreElements())
			{
				String containerId = (String) enumeration.nextElement();
				++j;
				APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIpDetails processing for containerId : {}", loggerDispStr, containerId);

				// Skipped entries still run the flush and last-key checks, so a trailing batch is
				// added even when the final key in the enumeration is one that gets skipped.
				if (containerId == null)
				{
					if (i == maxSize)
					{
						al_ContainerNames.add(cont_name);
						cont_name = "";
						i = 1;
					}
					if (j == size && i != maxSize)
						al_ContainerNames.add(cont_name);

					APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIpDetails al_ContainerNames  : {}, cont_name : {}",
							loggerDispStr, al_ContainerNames, cont_name);
					continue;
				}

				Hashtable ht = (Hashtable) ht_runningContainerDetails.get(containerId);
				if (ht == null)
				{
					if (i == maxSize)
					{
						al_ContainerNames.add(cont_name);
						cont_name = "";
						i = 1;
					}
					if (j == size && i != maxSize)
						al_ContainerNames.add(cont_name);

					APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIpDetails al_ContainerNames  : {}, cont_name : {}",
							loggerDispStr, al_ContainerNames, cont_name);
					continue;
				}

				// Skip containers whose command is "/pause"
				if (ht.containsKey("Command"))
				{
					// The COMMAND column text comes from the fixed-width `docker ps` parse in
					// geRunningContainerDetails.
					String command = (String) ht.get("Command");
					if (command != null)
					{
						command = command.trim();
						if (command.startsWith("\"") && command.endsWith("\""))
							command.substring(1, command.length() - 1);
					}

					// The comparison includes the surrounding double quotes as `docker ps` prints
					// them, so a command shown as "/pause" matches and that container is left out
					// of every batch.
					if (command != null && command.trim().equalsIgnoreCase("\"/pause\""))
					{
						if (i == maxSize)
						{
							al_ContainerNames.add(cont_name);
							cont_name = "";
							i = 1;
						}
						if (j == size && i != maxSize)
							al_ContainerNames.add(cont_name);

						APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIpDetails al_ContainerNames  : {}, cont_name : {}",
								loggerDispStr, al_ContainerNames, cont_name);
						continue;
					}
				}

				APMDiscoveryLogger.discoveryLogger.trace("{} getRunningContainerIpDetails containerId : {}, i : {}, j : {}, maxSize : {}, cont_name : {}, count :{}",
						loggerDispStr, containerId, i, j, maxSize, cont_name, size);

				// The first id starts a new batch string; later ones are appended after a space so
				// one `docker inspect` call covers the whole batch.
				if (i <= maxSize)
				{
					if (i == 1)
						cont_name = containerId;
					else
						cont_name = cont_name + " " + containerId;

					++i;
				}
				if (i == maxSize)
				{
					al_ContainerNames.add(cont_name);
					cont_name = "";
					i = 1;
				}
				// Adds the unfinished batch once the last key is reached, e.g. 14 running
				// containers give one batch of nine and one of five.
				if (j == size && i != maxSize)
					al_ContainerNames.add(cont_name);

				APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIpDetails al_ContainerNames  : {}, cont_name : {}",
						loggerDispStr, al_ContainerNames, cont_name);

				// Check if container is deployed by Kubernetes or not
				Object obj = null;
				String strContName = null;
				// Names holds the NAMES column of `docker ps`; getRunningContainerIp later maps
				// inspect output back to ids by this name, so it must match the name printed by
				// inspect once its leading slash is removed.
				if (ht.containsKey("Names"))
				{
					strContName = (String) ht.get("Names");

					if (strContName == null)
						continue;
					
					 // Every named container is mapped name-to-id here; ids whose name starts with
					 // k8s_ are also collected for the `hostname -i` lookup, which is the only
					 // case that runs extra exec commands.
					 ht_ContainerNameIdMapping.put(strContName, containerId);

					// If container creator is not Kubernetes then we can skip
					// the container id for Kubernetes specific commands
					if (strContName.toLowerCase().startsWith("k8s_"))
						al_KurbenetesContainerIds.add(containerId);
					else
						ht_ContainerNameIdMapping.put(strContName, containerId);
				}
			}
		}

		APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIpDetails() al_ContainerNames  : {}", loggerDispStr, al_ContainerNames);

		// Run "docker inspect" for each batch of container ids in separate
		// threads and collect the output for the parser
		String docker_inspect_cmd = "";
		// Collects the output lines of every finished inspect thread in completion order; line
		// order does not matter because each line carries its own container name.
		ArrayList al_runningContainersData = new ArrayList();
		if (al_ContainerNames != null && al_ContainerNames.size() > 0)
		{
			ArrayList al_DockerThreads = new ArrayList();

			int size = al_ContainerNames.size();
			
			// Each container's result is one line of five fields joined by "#@#": name, port map,
			// label map, default-network IP, and the concatenated IPs of all attached networks.
			// getRunningContainerIp relies on this exact field order.
			docker_inspect_cmd = "docker inspect --format=\"{{.Name}}#@#{{.NetworkSettings.Ports}}#@#{{.Config.Labels}}#@#{{.NetworkSettings.IPAddress}}#@#{{range.NetworkSettings.Networks}}{{.IPAddress}}{{end}}\" ";
			
			for (int i = 0; i < size; i++)
			{
				String containerId = (String) al_ContainerNames.get(i);
				if (containerId != null)
				{
					// The batch string is appended as is, so one command inspects up to nine
					// containers and yields one line per container.
					String command = docker_inspect_cmd + containerId;

					// Wait for a free thread slot; threads running longer than
					// maxTime are interrupted and dropped
					long threadIssueMaxAge = System.currentTimeMillis();
					// 360000 ms is six minutes; a worker still running after that is interrupted
					// and dropped, and its output is lost.
					long maxTime = 360000;
					
					threadIssueMaxAge = threadIssueMaxAge - maxTime;
					
					// Blocks while the pool is full, polling every 300 ms; finished workers are
					// drained into al_runningContainersData and removed so a slot frees up for the
					// next batch.
					while (al_DockerThreads.size() >= maxDokcerThreads)
					{
						for (int threadIndex = 0; threadIndex < al_DockerThreads.size(); threadIndex++)
						{
							DockerContainersThread  dockerMachineThread = (DockerContainersThread) al_DockerThreads.get(threadIndex);
							// Removing by index while iterating is why threadIndex is decremented
							// right after each removal, so the element shifted into this slot is
							// not skipped.
							if (dockerMachineThread.isDone())
							{
								ArrayList  al_commandOutput = dockerMachineThread.getOutput();
								if (al_commandOutput != null && al_commandOutput.size() > 0)
									al_runningContainersData.addAll(al_commandOutput);
								
								al_DockerThreads.remove(threadIndex);
								--threadIndex;
							}
							else
							{
								long maxAge = System.currentTimeMillis() - maxTime;
								// startTime is compared against now minus six minutes; older
								// unfinished workers are interrupted, and any exception from the
								// interrupt is ignored so the drain loop continues.
								if (dockerMachineThread.startTime < maxAge)
								{
									try
									{
										dockerMachineThread.interrupt();
									}
									catch (Exception e)
									{
									}
									
									al_DockerThreads.remove(threadIndex);
									--threadIndex;

								}
							}
						}
						
						// Leaves the wait as soon as a slot is free instead of sleeping once more.
						if (al_DockerThreads.size() < maxDokcerThreads)
							break;
						
						//sleep for some time
						try
						{
							Thread.currentThread().sleep(300);
						}
						catch (Exception e)
						{
						}

					}
					
					// The worker is given this instance and the full command; it is only tracked
					// here, and its output is read once isDone reports true.
					DockerContainersThread  dockerMachineThread = new DockerContainersThread(this,command);
					al_DockerThreads.add(dockerMachineThread);
				}
			}
			
			//wait untill we get all the out put from the threads.
			long threadIssueMaxAge = System.currentTimeMillis();
			long maxTime = 360000;
			
			threadIssueMaxAge = threadIssueMaxAge - maxTime;
			
			// After all batches are issued, this loop drains the remaining workers every 100 ms
			// with the same six-minute cutoff, so the method can block for up to about six
			// minutes.
			while(al_DockerThreads.size() > 0)
			{
				// The cutoff is recomputed on each pass so age is measured against the current
				// time.
				long maxAge = System.currentTimeMillis() - maxTime;
				
				for (int threadIndex = 0; threadIndex < al_DockerThreads.size(); threadIndex++)
				{
					DockerContainersThread  dockerThread = (DockerContainersThread) al_DockerThreads.get(threadIndex);
					if (dockerThread.isDone())
					{
						ArrayList  al_commandOutput = dockerThread.getOutput();
						if (al_commandOutput != null && al_commandOutput.size() > 0)
							al_runningContainersData.addAll(al_commandOutput);
						al_DockerThreads.remove(threadIndex);
						--threadIndex;

					}
					else if (dockerThread.startTime < maxAge)
					{
						try
						{
							dockerThread.interrupt();
						}
						catch (Exception e)
						{

						}
						al_DockerThreads.remove(threadIndex);
						--threadIndex;

					}

				}
				
				// Exits without the final sleep once nothing is left.
				if(al_DockerThreads == null || al_DockerThreads.size() == 0)
					break;
				
				//sleep for some time for next cycle
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch (Exception e)
				{
				}
			}
		}
		
		//get the k8s hostIp and assign it to docker contianers running by k8s.
		//docker exec <containerId> hostname -i
		
		Hashtable ht_kubernetPodIpDet = getKubePodIpDetails(al_KurbenetesContainerIds);
		
		// The exec-based IP map from getKubePodIpDetails is gathered only after all inspect output
		// is in, because getRunningContainerIp needs both inputs together; it is null when no k8s_
		// containers were seen.
		if(APMDiscoveryLogger.discoveryLogger.isDebugEnabled())
		{
			APMDiscoveryLogger.discoveryLogger.debug("{} ht_ContainerNameIdMapping  : {}", loggerDispStr, ht_ContainerNameIdMapping);
			APMDiscoveryLogger.discoveryLogger.debug("{} al_runningContainersData  : {}", loggerDispStr, al_runningContainersData);
			APMDiscoveryLogger.discoveryLogger.debug("{} docker exec hostname cmd results ht_kubernetPodIpDet : {}", loggerDispStr, ht_kubernetPodIpDet);
		}
		
		// Parse the output data and prepare hashtable to return to calling method
		Hashtable ht_finalData = getRunningContainerIp(al_runningContainersData, ht_ContainerNameIdMapping, ht_kubernetPodIpDet);

		// Assign it to empty hashtable in case for some reason above method returns null
		if (ht_finalData == null)
			ht_finalData = new Hashtable();

		// The returned map never is null, so updateRepo always stores a table even when no IPs
		// were found.
		APMDiscoveryLogger.discoveryLogger.trace("{} getRunningContainerIpDetails() ht_data : {}", loggerDispStr, ht_finalData);

		return ht_finalData;
	}

	/**
	 * Parse the docker inspect output and return container ID to IP details in
	 * Hashtable. Also updates the POD name, port and namespace details.
	 * 
	 * @param al_containersOutput
	 * @param ht_ContainerNameIdMapping
	 * @param ht_kubernetPodIpDet
	 * @return
	 */
	public Hashtable getRunningContainerIp(ArrayList al_containersOutput, Hashtable ht_ContainerNameIdMapping,Hashtable ht_kubernetPodIpDet)
	{
		// Null rather than an empty table is returned on empty input; getRunningContainerIpDetails
		// turns that into an empty Hashtable.
		if (al_containersOutput == null || al_containersOutput.size() == 0)
			return null;
		
		int size = al_containersOutput.size();

		Hashtable ht_data = new Hashtable();
		for (int i = 0; i < size; i++)
		{
			String strLine = (String) al_containersOutput.get(i);
			APMDiscoveryLogger.discoveryLogger.debug("{} getRunningContainerIp() docker inspect data line  : {}", loggerDispStr, strLine);

			if (strLine != null)
			{
				// egTokenizer splits on the literal "#@#" separator used in the inspect format
				// string.
				ArrayList al_values = egTokenizer(strLine, "#@#");

				// Lines with fewer than five fields, such as error text from docker, are ignored.
				if (al_values == null || al_values.size() < 5)
					continue;

				// container name, e.g. /k8s_<container>_<pod>_<namespace>_<uid>_0
				String name = ((String) al_values.get(0)).trim().substring(1);
				// Trace: a line starting "\"/k8s_web_..." loses the quote in the first substring
				// and the slash here, giving "k8s_web_..."; an unquoted "/k8s_web_..." loses the
				// slash in the first substring and passes this check unchanged.
				if (name.startsWith("/"))
					name = name.substring(1);

				// map[8090/tcp:[{0.0.0.0 8090}]]
				String strPorts = (String) al_values.get(1);

				// container labels
				String strLabels = (String) al_values.get(2);

				// Docker container IP Address Info
				// "172.17.0.2"
				String strIpAddress = (String) al_values.get(3);
				
				// The fifth field holds the IPs of all attached networks run together with no
				// separator; it is consulted only when the fourth field is null.
				String strIpAddress2 = (String) al_values.get(4);

				if(strIpAddress != null) //{"172.17.0.3"}
				{
					strIpAddress = strIpAddress.trim();
					
					// A field holding only the closing quote of the format output counts as no IP,
					// so the exec and Kubernetes API fallbacks below can run.
					if(strIpAddress.equals("\""))
                        strIpAddress = "";
					
					if (strIpAddress.startsWith("\"") && strIpAddress.length() > 0)
						strIpAddress = strIpAddress.substring(1);
					
					if (strIpAddress.endsWith("\"") && strIpAddress.length() > 0)
						strIpAddress = strIpAddress.substring(0, strIpAddress.length() - 1);
				}
				else if(strIpAddress2 != null) // "172.17.0.3"
				{
					strIpAddress2 = strIpAddress2.trim();
					
					if (strIpAddress2.startsWith("\""))
						strIpAddress2 = strIpAddress2.substring(1);
					
					if (strIpAddress2.endsWith("\""))
						strIpAddress2 = strIpAddress2.substring(0, strIpAddress2.length() - 1);
					
					strIpAddress = strIpAddress2;
				}

				ArrayList al_contPorts = new ArrayList();
				if (strPorts != null && strPorts.length() > 0 && strPorts.trim().startsWith("map[") && strPorts.length() > 4)
				{
					strPorts = strPorts.substring(4, strPorts.length() - 1);
					StringTokenizer st = new StringTokenizer(strPorts, ":");
					int portTokens = st.countTokens();

					if (portTokens > 1)
					{
						for (int k = 0; k < portTokens; k++)
						{
							String token = st.nextToken();
							if (token != null && token.indexOf("/") > 0)
							{
								token = token.substring(0, token.indexOf("/"));

								StringTokenizer st1 = new StringTokenizer(token);
								int tokens = st1.countTokens();
								// With several exposed ports a token looks like "[] 443/tcp";
								// cutting at "/" leaves "[] 443", and the last whitespace word
								// "443" is kept.
								if (tokens > 1)
								{
									for (int l = 0; l < tokens; l++)
									{
										String strPort = st1.nextToken();
										if (l == tokens - 1)
											al_contPorts.add(strPort);
									}
								}
								else
									al_contPorts.add(token);
							}
						}
					}
				}

				// Find the container Id using name
				String strContainerId = null;
				// The id is found by the NAMES value from `docker ps`; with no match, nothing is
				// stored for this line except the log entry.
				if(ht_ContainerNameIdMapping != null && name != null && ht_ContainerNameIdMapping.containsKey(name))
					strContainerId = (String)ht_ContainerNameIdMapping.get(name);
				
				boolean isIpAddressfetched = false;
				String strFetchedIp = "";
				// IP precedence: the inspect IP first, then the `hostname -i` result for k8s_
				// containers, then the Kubernetes API call below.
				if(strIpAddress != null && strIpAddress.length() > 0 && strContainerId != null)
				{
					ht_data.put(strContainerId, strIpAddress);
					isIpAddressfetched = true;
					strFetchedIp = strIpAddress;
				}	
				else if((strIpAddress == null ||strIpAddress.length() <= 0 ) && strContainerId != null && ht_kubernetPodIpDet != null)
				{
					//If it is a K8s pod then get it from "docker exec <<containerId>> hostname -i" map
					strFetchedIp = (String)ht_kubernetPodIpDet.get(strContainerId);
					// The exec map only holds values that passed the IPv4 check in
					// getKubePodIpDetails.
					if(strFetchedIp != null && strFetchedIp.length() > 0)
					{
						ht_data.put(strContainerId, strFetchedIp);
						isIpAddressfetched = true;
					}
					
				}

				/************************
				 * parse the labels to get pod name and namespace name if it is a kubernetes
				 **********************/

				String podName = "";
				String strPodNameSpaceName = "";
				String strContainerPort = "";
				// Labels are printed as a Go map, "map[key:value key:value]", so splitting on
				// whitespace and then at the first ":" gives name and value pairs; this breaks for
				// values that themselves contain spaces.
				if (name.toLowerCase().startsWith("k8s_") && strLabels != null)
				{
					strLabels = strLabels.trim();
					if (strLabels.startsWith("map[") && strLabels.endsWith("]"))
					{
						strLabels = strLabels.substring(4, strLabels.length() - 1);
						StringTokenizer st = new StringTokenizer(strLabels);

						while (st.hasMoreTokens())
						{
							String token = st.nextToken();
							if (token != null && token.indexOf(":") > 0)
							{
								int indexOf = token.indexOf(":");
								String strName = token.substring(0, indexOf);
								String strValue = token.substring(indexOf + 1);

								if (strName.equalsIgnoreCase("io.kubernetes.pod.name"))
									podName = strValue;

								// The annotation form of the namespace always overwrites; the
								// plain io.kubernetes.pod.namespace label is taken only when no
								// namespace has been found yet.
								if (strName.equalsIgnoreCase("annotation.io.kubernetes.pod.namespace"))
									strPodNameSpaceName = strValue;

								// io.kubernetes.pod.namespace
								if ((strPodNameSpaceName == null || strPodNameSpaceName.length() <= 0) && strName.equalsIgnoreCase("io.kubernetes.pod.namespace"))
									strPodNameSpaceName = strValue;

								// Example: the value
								// "[{\"containerPort\":80,\"protocol\":\"TCP\"}]" gives the text
								// after the 16-character marker up to the first comma, "80".
								if (strName.equalsIgnoreCase("annotation.io.kubernetes.container.ports"))
								{
									// "annotation.io.kubernetes.container.ports":
									// "[{\"containerPort\":80,\"protocol\":\"TCP\"}]",
									strValue = strValue;
									if (strValue != null && strValue.indexOf("\"containerPort\":") >= 0)
									{
										String strPortDet = strValue.substring(strValue.indexOf("\"containerPort\":") + 16);
										if (strPortDet != null && strPortDet.indexOf(",") > 0)
											strContainerPort = strPortDet.substring(0, strPortDet.indexOf(","));
									}

								}

							}
						}

					}
				}
				
				//get the Ip by making a kubernetes REST API call.
				try
				{
					// The Kubernetes API is tried only when both earlier sources gave nothing and
					// a namespace was found, which only happens for k8s_ names; any failure is
					// logged as a warning and the line is otherwise kept.
					if(isIpAddressfetched == false && podName != null && strContainerId != null && strPodNameSpaceName != null && strPodNameSpaceName.length() > 0)
					{
						KubernetesAPI kubernetAPI = KubernetesAPI.createInstance();
						strFetchedIp = kubernetAPI.getPodIp(strPodNameSpaceName,podName);
						
						if (strFetchedIp != null && strFetchedIp.length() > 0)
						{
							ht_data.put(strContainerId, strFetchedIp);
						}
						
					}
				}
				catch (Exception e)
				{
					
					APMDiscoveryLogger.discoveryLogger.warn("{} Exception : {}", loggerDispStr, e);
				}

				// add container port to container ports list
				if (strContainerPort != null && strContainerPort.length() > 0 && (al_contPorts == null || al_contPorts.size() == 0))
				{
					// The annotated container port is used only when the inspect port map produced
					// no ports.
					al_contPorts = new ArrayList();
					al_contPorts.add(strContainerPort);
				}

				// Let's put the container details to some populated datastructures
				// used across the methods
				if (podName != null && strContainerId != null)
				{
					// Non-Kubernetes containers are stored with an empty pod name, so this table
					// has an entry for every container id that was resolved.
					ht_containerIdAndPodName.put(strContainerId, podName);

					// With several ports one is chosen by getHighPriorityPort, e.g. ["80","443"]
					// stores "443".
					if (al_contPorts != null && al_contPorts.size() > 0)
						ht_containerIdAndPort.put(strContainerId, getHighPriorityPort(al_contPorts));
				}

				// Only non-empty namespaces are stored, so getPodNameSpaceName sees a miss for
				// plain Docker containers and returns "".
				if (strPodNameSpaceName != null && strPodNameSpaceName.length() > 0 && strContainerId != null)
					ht_containerIdAndNameSpace.put(strContainerId, strPodNameSpaceName);

				APMDiscoveryLogger.discoveryLogger.trace("{} podName : {}, containerID : {}, ports: {}, nameSpaceName : {}, podIp : {}", loggerDispStr,
						podName, strContainerId, al_contPorts, strPodNameSpaceName, strFetchedIp);
			}

		}

		// The trace dump is built only when trace logging is on, since these tables can be large.
		if (APMDiscoveryLogger.discoveryLogger.isTraceEnabled())
		{
			APMDiscoveryLogger.discoveryLogger.trace("{} ht_containerIdAndPodName : {}", loggerDispStr, ht_containerIdAndPodName);
			APMDiscoveryLogger.discoveryLogger.trace("{} ht_PodContainerMap : {}", loggerDispStr, ht_containerIdAndPort);
			APMDiscoveryLogger.discoveryLogger.trace("{} ht_runningContainerIpMap : {}", loggerDispStr, ht_runningContainerIpMap);
			APMDiscoveryLogger.discoveryLogger.trace("{} ht_NotRunningContainers : {}", loggerDispStr, ht_NotRunningContainers);
			APMDiscoveryLogger.discoveryLogger.trace("{} ht_containerIdAndNameSpace : {}", loggerDispStr, ht_containerIdAndNameSpace);
		}

		return ht_data;
	}

	/**
	 * Get all K8s pods IP using "docker exec <<<<container Id>>> hostname -i"
	 * Typically K8s container name is started with "k8s_"
	 * 
	 * @param al_kubernetContainerId
	 * @return
	 */
	private Hashtable getKubePodIpDetails(ArrayList al_kubernetContainerId)
	{
		// Null, not an empty table, is returned for no input; getRunningContainerIp accepts a null
		// map.
		if (al_kubernetContainerId == null || al_kubernetContainerId.size() == 0)
			return null;
		
		Hashtable ht_data = new Hashtable();
		int size = al_kubernetContainerId.size();
		
		// Same pool bound and six-minute cutoff as the inspect batches, but one command per
		// container here.
		int maxDokcerThreads = EgApmMainAgentInfo.getInstance().getMaxDokcerThreads();
		
		ArrayList al_DockerThreads = new ArrayList();
		
		for (int i = 0; i < size; i++)
		{
			String containerId = (String) al_kubernetContainerId.get(i);
			if (containerId != null)
			{
				// The output is read from inside the container, so its first line is the address
				// the container sees for itself.
				String command = "docker exec " + containerId + " hostname -i";
				
				// Wait for a free thread slot; threads running longer than
				// maxTime are interrupted and dropped
				long threadIssueMaxAge = System.currentTimeMillis();
				long maxTime = 360000;
				
				threadIssueMaxAge = threadIssueMaxAge - maxTime;
				
				// While the pool is full, finished workers are drained every 300 ms and their
				// results stored under the id the worker was given.
				while (al_DockerThreads.size() >= maxDokcerThreads)
				{
					for (int threadIndex = 0; threadIndex < al_DockerThreads.size(); threadIndex++)
					{
						DockerContainersThread  dockerMachineThread = (DockerContainersThread) al_DockerThreads.get(threadIndex);
						if (dockerMachineThread.isDone())
						{
							ArrayList  al_commandOutput = dockerMachineThread.getOutput();
							String containerIdForIp = dockerMachineThread.getContainerId();
							if (al_commandOutput != null && al_commandOutput.size() > 0)
							{
								if(containerIdForIp != null)
								{
									// Only the first output line is used, and it is kept only if
									// its trimmed text is a valid IPv4 address; hosts printing
									// several addresses or an IPv6 one give no entry.
									String strIp = (String)al_commandOutput.get(0);
									if(strIp != null && IPV6Helper.validateIPV4(strIp.trim()))
										ht_data.put(containerIdForIp, strIp);
								}	
							}
								
							
							
							al_DockerThreads.remove(threadIndex);
							--threadIndex;
						}
						else
						{
							long maxAge = System.currentTimeMillis() - maxTime;
							if (dockerMachineThread.startTime < maxAge)
							{
								try
								{
									dockerMachineThread.interrupt();
								}
								catch (Exception e)
								{
								}
								
								al_DockerThreads.remove(threadIndex);
								--threadIndex;

							}
						}
					}
					
					if (al_DockerThreads.size() < maxDokcerThreads)
						break;
					
					//sleep for some time
					try
					{
						Thread.currentThread().sleep(300);
					}
					catch (Exception e)
					{
					}

				}
				
				// The container id is passed so getContainerId can tie the output back to its
				// container when the worker finishes.
				DockerContainersThread  dockerMachineThread = new DockerContainersThread(this,command,containerId);
				al_DockerThreads.add(dockerMachineThread);

			}
		}
		
		//wait untill we get all the out put from the threads.
		long threadIssueMaxAge = System.currentTimeMillis();
		long maxTime = 360000;
		
		threadIssueMaxAge = threadIssueMaxAge - maxTime;
		
		// Final drain: waits every 100 ms until each worker has finished or passed six minutes,
		// with the same result handling as above.
		while(al_DockerThreads.size() > 0)
		{
			long maxAge = System.currentTimeMillis() - maxTime;
			
			for (int threadIndex = 0; threadIndex < al_DockerThreads.size(); threadIndex++)
			{
				DockerContainersThread  dockerThread = (DockerContainersThread) al_DockerThreads.get(threadIndex);
				if (dockerThread.isDone())
				{
					ArrayList  al_commandOutput = dockerThread.getOutput();
					String containerIdForIp = dockerThread.getContainerId();
					if (al_commandOutput != null && al_commandOutput.size() > 0)
					{
						if(containerIdForIp != null)
						{
							String strIp = (String)al_commandOutput.get(0);
							if(strIp != null && IPV6Helper.validateIPV4(strIp.trim()))
								ht_data.put(containerIdForIp, strIp);
							
						}
					}
						
					al_DockerThreads.remove(threadIndex);
					--threadIndex;

				}
				else if (dockerThread.startTime < maxAge)
				{
					try
					{
						dockerThread.interrupt();
					}
					catch (Exception e)
					{

					}
					al_DockerThreads.remove(threadIndex);
					--threadIndex;

				}

			}
			
			if(al_DockerThreads == null || al_DockerThreads.size() == 0)
				break;
			
			//sleep for some time for next cycle
			try
			{
				Thread.currentThread().sleep(100);
			}
			catch (Exception e)
			{
			}
		}

		// Holds only containers whose command gave a valid IPv4 address; the others are simply
		// absent.
		return ht_data;
	}
	
	

	/**
	 * This method returns running docker container details as Hashtable
	 * (Key) Container ID --) (value) Hashtable (key) Image -->(value)
	 * datadog/docker-dd-agent (key) Command -->(value) /entrypoint.sh (key) Status
	 * -->(value) UP 4 HOURS (key) Port -->(value) "" (key) Names -->(value)
	 * dd-agent (key) Size -->(value) "" (key) Created -(value) "8 days ago"
	 * 
	 * @return
	 */
	@Override
	public Hashtable geRunningContainerDetails()
	{
		try
		{
			Hashtable htRunningcontainerDetails = new Hashtable();

			// Get the running docker containers information
			String cmd = "docker ps -a -s";
			// -a lists stopped containers too, which is how ht_NotRunningContainers gets filled;
			// -s adds the SIZE column the parser expects last.
			ArrayList al_output = executeCommand(cmd);

			// No output means the whole discovery finds nothing on this pass.
			if (al_output == null || al_output.size() == 0)
			{
				System.out.println(" " + loggerDispStr + " " + cmd + "\toutput is null so return  ");
				return null;
			}
			
			int size = al_output.size();
			int containerIdPosition = 0;
			int imagePosition = 0;
			int commandPosition = 0;
			int createdPosition = 0;
			int statusPosition = 0;
			int portsPosition = 0;
			int namesPosition = 0;
			int sizePosition = 0;
			String image = "";
			String command = "";
			String created = "";
			String status = "";
			String port = "";
			String names = "";
			String size_ = "";
			String containerId = "";
			String data = "";
			boolean isDataStart = false;
			for (int i = 0; i < size; i++)
			{
				data = (String) al_output.get(i);
				APMDiscoveryLogger.discoveryLogger.trace("{} geRunningtContainerDetails() docker ps data line : {}", loggerDispStr, data);

				if (data == null)
					continue;

				// The header line gives each column's start offset; data rows are cut at these
				// fixed positions, so lines before the header are ignored.
				if (data.indexOf("CONTAINER ID") >= 0)
				{
					containerIdPosition = data.indexOf("CONTAINER ID");
					imagePosition = data.indexOf("IMAGE");
					commandPosition = data.indexOf("COMMAND");
					createdPosition = data.indexOf("CREATED");
					statusPosition = data.indexOf("STATUS");
					portsPosition = data.indexOf("PORTS");
					namesPosition = data.indexOf("NAMES");
					sizePosition = data.indexOf("SIZE");

					isDataStart = true;
					continue;
				}
				if (isDataStart == false)
					continue;
				else
				{
					Hashtable containerDet = new Hashtable();
					// Each field runs from its column start to one character before the next
					// column's start, then is trimmed; a row shorter than those offsets throws,
					// and the catch below turns the whole call into null.
					containerId = data.substring(containerIdPosition, imagePosition - 1).trim();
					image = data.substring(imagePosition, commandPosition - 1).trim();
					command = data.substring(commandPosition, createdPosition - 1).trim();
					created = data.substring(createdPosition, statusPosition - 1).trim();
					status = data.substring(statusPosition, portsPosition - 1).trim();
					port = data.substring(portsPosition, namesPosition - 1).trim();
					names = data.substring(namesPosition, sizePosition - 1).trim();
					// SIZE is read to the end of the line because it is the last column.
					size_ = data.substring(sizePosition).trim();

					containerDet.put("Image", image);
					containerDet.put("Command", command);
					containerDet.put("Created", created);
					containerDet.put("Status", status);
					containerDet.put("Port", port);
					containerDet.put("Names", names);
					containerDet.put("Size", size_);

					if (status != null)
					{
						// Status text containing "up" marks a running container; every other
						// container id is recorded as not running instead.
						if (status.toLowerCase().indexOf("up") >= 0)
							htRunningcontainerDetails.put(containerId, containerDet);
						else
							ht_NotRunningContainers.put(containerId, new Boolean(true));
					}
				}
			}

			APMDiscoveryLogger.discoveryLogger.trace("{} geRunningtContainerDetails() ht_runningContainers : {}", loggerDispStr, htRunningcontainerDetails);
			return htRunningcontainerDetails;
		}

		catch (Exception e)
		{
			System.err.println(" " + loggerDispStr + " Exception occured while getting containerDetails");
			e.printStackTrace();

		}

		// Reached only after an exception, so callers see the same null as for empty output.
		return null;
	}

	/**
	 * Returns the IPv4 address of the docker0 interface, or 127.0.0.1 if it
	 * cannot be found.
	 * 
	 * @return internal IP
	 */
	public String getHostInternalIp()
	{
		// Loopback is the fallback when docker0 has no readable IPv4 address or the command fails.
		String dockerIp = "127.0.0.1";

		// grep -Po with \K prints only the dotted address after "inet ", one line per IPv4 address
		// on docker0.
		String DOCKER_INTERNAL_IP = "ip -4 addr show docker0 | grep -Po 'inet \\K[\\d.]+'";

		try
		{
			// The result is read as a list whose first element holds the standard output lines and
			// whose second is logged as standard error.
			ArrayList outputArr = EgUtilities.createInstance().getCommandOutputLines(DOCKER_INTERNAL_IP, true, true);

			if (outputArr != null && outputArr.size() > 0)
			{
				ArrayList output = (ArrayList) outputArr.get(0);
				if (output != null && output.size() > 0)
				{
					String temp = (String) output.get(0);
					if (temp != null && temp.length() > 0 && IPV6Helper.validateIPV4(temp.trim()))
					{
						dockerIp = temp;
						System.out.println("Discovered DOCKER Internal IP Address : " + dockerIp);
					}
				}

				// Still loopback means no valid address was read, so the error output is printed
				// to help diagnose it.
				if (dockerIp.equalsIgnoreCase("127.0.0.1"))
				{
					output = (ArrayList) outputArr.get(1);
					System.out.println("Unable to get DOCKER Internal IP Address, Std error is : " + output);

				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception occured while finding DOCKER Internal IP Address by using the command " + DOCKER_INTERNAL_IP);
			e.printStackTrace();
		}

		return dockerIp;
	}

	/**
	 * Returns the container-side port of the first exposed port found by `docker inspect`, or 0
	 * when there is no output or no port.
	 */
	public int getDockerPort(String containerId)
	{
		int containerPort = 0;
		ArrayList portList = new ArrayList();
		try
		{

			String cmd = "docker inspect --format=\"{{.NetworkSettings.Ports}}\" " + containerId;

			ArrayList outputArr = EgUtilities.createInstance().getExecOutputLines(cmd);

			ArrayList output = null;
			if (outputArr != null && outputArr.size() > 0)
			{
				output = (ArrayList) outputArr.get(0);
			}

			// No output gives the default 0.
			if (output == null || output.size() == 0)
				return containerPort;
			// ["map[12291/tcp:[{0.0.0.0 31615}] 12291/udp:[{0.0.0.0 31615}]]"]
			String strPorts = (String) output.get(0);
			// Drops the first and last characters, the quotes the format string prints around the
			// map.
			if (strPorts != null && strPorts.length() > 0)
			{
				// [ map[12291/tcp:[{0.0.0.0 31615}] 12291/udp:[{0.0.0.0 31615}]]]
				strPorts = strPorts.substring(1, strPorts.length() - 1);
			}

			// After removing the starting and ending quotes outputdata contains
			// "map[12291/tcp:[{0.0.0.0 31615} 12291/udp:[{0.0.0.0 31615}]]"
			// just remove "map[" "]" from output and tokenize to get port details.
			
			if (strPorts != null && strPorts.length() > 0 && strPorts.trim().startsWith("map[") && strPorts.length() > 4)
			{
				// Same ":"-token parse as getRunningContainerIp; for the example the first token
				// "12291/tcp" becomes "12291" and that number is returned right away.
				strPorts = strPorts.substring(4,strPorts.length()-1);
				StringTokenizer st = new StringTokenizer(strPorts,":");
				int portTokens = st.countTokens();

				if(portTokens > 1)
				{
					for(int k=0; k < portTokens; k++)
					{
						String token = st.nextToken();
						if(token != null && token.indexOf("/") > 0)
						{
							token = token.substring(0,token.indexOf("/"));
							
							StringTokenizer st1 = new StringTokenizer(token);
							int tokens = st1.countTokens();
							if(tokens > 1)
							{
								for (int l=0; l < tokens; l++)
								{
									String strPort = st1.nextToken();
									if(l == tokens-1)
										portList.add(strPort);
								}
							}
							else
								portList.add(token);
							
							// When the token still holds a preceding fragment, as "[] 443",
							// parseInt throws, the catch below swallows it, and the port already
							// collected in portList is chosen by getHighPriorityPort instead.
							containerPort = Integer.parseInt( token);
							return containerPort;
							
						}
					}
				}
			}

		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		// Reached only after that parse failure or when no token held a "/"; in the latter case
		// portList is empty and 0 is returned.
		if(portList.size() > 0)
			containerPort = Integer.parseInt( getHighPriorityPort(portList));
		
		return containerPort;
	}

	/**
	 * Reads the port from the container.ports annotation in the container labels, returning 0 when
	 * the annotation or its number is missing.
	 */
	public int getPodPort(String containerId)
	{
		int containerPort = 0;

		try
		{
			// Get the container port from the container labels
			// docker inspect --format="{{.Config.Labels}}" <containerId>

			String cmd = "docker inspect --format=\"{{.Config.Labels}}\" " + containerId;
			ArrayList outputArr = EgUtilities.createInstance().getExecOutputLines(cmd);

			ArrayList output = null;
			if (outputArr != null && outputArr.size() > 0)
				output = (ArrayList) outputArr.get(0);

			if (output == null || output.size() == 0)
				return containerPort;

			String strLabels = (String) output.get(0);
			if (strLabels != null && strLabels.length() > 0)
			{
				// Removes the surrounding quotes so the text starts with "map[" for the check
				// below.
				strLabels = strLabels.substring(1, strLabels.length() - 1);
			}

			String podName = "";
			String strContainerPort = "";
			String strValue = "";
			if (strLabels != null)
			{
				strLabels = strLabels.trim();
				if (strLabels.startsWith("map[") && strLabels.endsWith("]"))
				{
					strLabels = strLabels.substring(4, strLabels.length() - 1);
					StringTokenizer st = new StringTokenizer(strLabels);

					while (st.hasMoreTokens())
					{
						String token = st.nextToken();
						if (token != null && token.indexOf(":") > 0)
						{
							int indexOf = token.indexOf(":");
							String strName = token.substring(0, indexOf);
							strValue = token.substring(indexOf + 1);

							if (strName.equalsIgnoreCase("io.kubernetes.pod.name"))
								podName = strValue;

							if (strName.equalsIgnoreCase("annotation.io.kubernetes.container.ports"))
							{
								// "annotation.io.kubernetes.container.ports":
								// "[{\"containerPort\":80,\"protocol\":\"TCP\"}]",
								strValue = strValue;
								if (strValue != null && strValue.indexOf("\"containerPort\":") >= 0)
								{
									// 16 is the length of "\"containerPort\":", so the cut starts
									// at the number; e.g. "80,\"protocol\"..." gives "80".
									String strPortDet = strValue.substring(strValue.indexOf("\"containerPort\":") + 16);
									if (strPortDet != null && strPortDet.indexOf(",") > 0)
									{
										strContainerPort = strPortDet.substring(0, strPortDet.indexOf(","));
										// Stops at the first annotation that yields a number; a
										// non-numeric value throws and leaves the result at 0.
										containerPort = Integer.parseInt(strContainerPort);
										break;
									}
								}

							}
						}
					}
				}
			}

		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		// 0 means no port was found.
		return containerPort;

	}

	/**
	 * Get the container port this method is called if the container is started with
	 * more entries. This should select the ports which is high priority e.g 443 or
	 * 8080
	 * 
	 * @return
	 */
	private String getHighPriorityPort(ArrayList ports)
	{
		// "0000" is returned for an empty list, the same text getContainerPortDetails would then
		// report for that container.
		if (ports == null || ports.size() <= 0)
			return "0000";

		// 443 wins over 8080, which wins over the first listed port, e.g. ["80","8080"] gives
		// "8080" and ["9000","80"] gives "9000".
		if (ports.contains("443"))
			return "443";

		if (ports.contains("8080"))
			return "8080";

		return (String) ports.get(0);
	}

	/**
	 * True when any one of the three inherited container checks holds.
	 */
	public boolean isContainerZ()
	{
		return isDockerContainer() || isCrioContainer() || isPodmanContainer();
	}

	public static void main(String[] args)
	{
	}

}
