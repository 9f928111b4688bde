/*
 * Finds running Podman containers and their IP addresses, pod names and ports by running podman
 * commands and parsing their text output. geRunningContainerDetails parses the `podman ps` table,
 * getRunningContainerIpDetails batches the container ids into `podman inspect` commands run on
 * PodmanContainersThread workers, and getRunningContainerIp parses that output. That pass fills
 * the instance maps of pod names and ports. updateRepo throttles the pass, and getPodName and
 * getContinerPortDetails read the maps it fills. One shared instance is handed out by
 * getPodmanContainerInstance.
 */
package com.eg.apm;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PodmanContainers extends ContainerImpl {
	/**
	 * Shared instance, created on the first call to getPodmanContainerInstance.
	 */
	private static PodmanContainers podmanContServer = null;
	public boolean isPodmanServer = false;
	
	/**
	 * Container id to IP map, replaced as a whole on each refresh done by updateRepo.
	 */
	private static Hashtable ht_runningContainerIpMap = new Hashtable();
	/**
	 * Time of the last refresh in epoch milliseconds; starting at 0 makes the first updateRepo
	 * call refresh.
	 */
	private long lastUpdatedTime = 0;
	private static final String sync = new String("sync");
	/**
	 * Container id to pod name, filled both from the `podman ps` POD column and from the inspect
	 * labels, with the later write winning.
	 */
	private Hashtable ht_containerIdAndPodName = new Hashtable();
	/**
	 * Container id to preferred port, as chosen by getHighPriorityPort.
	 */
	private Hashtable ht_containerIdAndPort = new Hashtable();
	private static final String loggerDispStr = "[" + "PodmanContainers" + "]";
	public static Hashtable ht_NotRunningContainers = new Hashtable();
	private PodmanContainers(ContainerCategory category) {
		super(category);
	}
	/**
	 * Double-checked creation under the sync lock, so concurrent first callers build only one
	 * instance; the category argument is used only by the call that creates it.
	 */
	public static PodmanContainers getPodmanContainerInstance(ContainerCategory category) {
			if (podmanContServer == null) {
				synchronized (sync) {
					if (podmanContServer == null) {
						podmanContServer = new PodmanContainers(category);
					}
				}
			}
		
		return podmanContServer;
	}
	/**
	 * Looks the pod name up after a throttled refresh, forces one more refresh when the id is
	 * missing, and returns "" if it is still unknown.
	 */
	@Override
	public String getPodName(String containerId) {
		updateRepo();
		String podName = "";
		if ((ht_containerIdAndPodName != null && ht_containerIdAndPodName.containsKey(containerId))) {
			podName = (String) ht_containerIdAndPodName.get(containerId);
		} else {
			// A forced refresh still runs only when the last one is more than 10 seconds old, so
			// repeated misses do not rerun podman each time.
			updateRepo(true);
			if ((ht_containerIdAndPodName != null && ht_containerIdAndPodName.containsKey(containerId))) {
				podName = (String) ht_containerIdAndPodName.get(containerId);
			} 
		}
		APMDiscoveryLogger.discoveryLogger.trace("{} strContainerId : {}, strPodName : {}, ht_containerIdAndPodName : {}", loggerDispStr, containerId, podName, ht_containerIdAndPodName);
		return podName;
	}
	/**
	 * Builds batched inspect commands from the running containers, runs them on at most
	 * getMaxDokcerThreads worker threads, gathers their output lines and hands them to
	 * getRunningContainerIp together with a name-to-id map.
	 */
	@Override
	public Hashtable getRunningContainerIpDetails() {
		// Keys are container ids and values are the per-container maps built from the ps columns;
		// only containers whose status contains "up" are present.
		Hashtable containerDetails = geRunningContainerDetails();

		ArrayList commandLines = new ArrayList();
		Hashtable nameToIdMap = new Hashtable();

		if (containerDetails != null && containerDetails.size() > 0) {
			int size = containerDetails.size();
			int containerThreshold = 10;
			int row = 1;
			int i = 0;
			Enumeration enumeration = containerDetails.keys();
			String line = "";

			while (enumeration.hasMoreElements()) {
				String containerId = (String) enumeration.nextElement();
				i++;

				if (containerId == null) {
					continue;
				}

				Hashtable sub = (Hashtable) containerDetails.get(containerId);

				if (sub == null) {
					continue;
				}

				// Containers whose command column is "/pause" (with quotes) are skipped, so they
				// neither join a batch nor enter the name map.
				if (sub.containsKey("Command")) {
					String command = (String) sub.get("Command");

					if (command != null) {
						command = command.trim();

						if (command.startsWith("\"") && command.endsWith("\"")) {
							command.substring(1, command.length() - 1);
						}
					}

					if (command != null && command.trim().equalsIgnoreCase("\"/pause\"")) {
						continue;
					}
				}

				// Ids are joined with spaces into one line; row counts the next slot, so after the
				// ninth id row reaches 10 and the line is flushed, giving at most nine ids per
				// inspect command.
				if (row <= containerThreshold) {
					if (row == 1) {
						line = containerId;
					} else {
						line = line + " " + containerId;
					}

					row++;
				}

				if (row == containerThreshold) {
					commandLines.add(line);
					line = "";
					row = 1;
				}

				// i counts every key, including skipped ones, so this adds the pending line when
				// the final key is reached.
				if (i == size && row != containerThreshold) {
					commandLines.add(line);
				}

				String containerName = null;

				// The Names column is the key used later to map inspect output, which reports
				// names, back to container ids.
				if (sub.containsKey("Names")) {
					containerName = (String) sub.get("Names");

					if (containerName == null) {
						continue;
					}

					nameToIdMap.put(containerName, containerId);
					nameToIdMap.put(containerName, containerId);
				}
			}
		}

		ArrayList list = new ArrayList();

		if (commandLines != null && commandLines.size() > 0) {
			ArrayList podmanThreads = new ArrayList();
			int linesize = commandLines.size();
			// Upper bound on concurrently running inspect threads; once it is reached, the loop
			// below waits before starting another.
			int runningThreadThreshold = EgApmMainAgentInfo.getInstance().getMaxDokcerThreads();
			String command = "podman inspect --format=\"{{.Name}}#@#{{.NetworkSettings.Ports}}#@#{{.Config.Labels}}#@#{{.NetworkSettings.IPAddress}}\" ";

			for (int i = 0; i < linesize; i++) {
				String content = (String) commandLines.get(i);

				if (content != null) {
					content = command + content;
					long started = System.currentTimeMillis();

					// Threads running longer than 6 minutes are abandoned
					long threadTimeOutTime = 1000l * 60l * 6l;
					long timeoutRef = started - threadTimeOutTime;

					// Polls every 300 ms, collecting output from finished threads and dropping any
					// that started more than six minutes ago, until a slot is free.
					while (podmanThreads.size() >= runningThreadThreshold) {
						for (int b = 0; b < podmanThreads.size(); b++) {
							PodmanContainersThread podmanThread = (PodmanContainersThread) podmanThreads.get(b);

							if (podmanThread.isDone()) {
								ArrayList output = podmanThread.getOutput();

								if (output != null && output.size() > 0) {
									list.addAll(output);
								}

								podmanThreads.remove(b--);
							} else {
								long currentTime = System.currentTimeMillis();
								timeoutRef = currentTime - threadTimeOutTime;

								// A stuck thread is interrupted and forgotten; its output, if any
								// arrives later, is never read.
								if (podmanThread.startTime < timeoutRef) {
									try {
										podmanThread.interrupt();
									} catch (Exception e) {
									}

									podmanThreads.remove(b);
									b--;
								}
							}
						}

						if (podmanThreads.size() < runningThreadThreshold) {
							break;
						}

						try {
							Thread.currentThread();
							Thread.sleep(300);
						} catch (Exception ex) {
						}
					}

					// The thread starts itself in its constructor, so adding it here means it is
					// already running.
					podmanThreads.add(new PodmanContainersThread(this, content));
				}
			}

			long started = System.currentTimeMillis();

			// Threads running longer than 6 minutes are abandoned
			long threadTimeOutTime = 1000l * 60l * 6l;
			long timeoutRef = started - threadTimeOutTime;

			// Drains the remaining threads, polling every 100 ms with the same six-minute cutoff,
			// so the method returns only when every batch has finished or been abandoned.
			while (podmanThreads.size() > 0) {
				long currentTime = System.currentTimeMillis();
				timeoutRef = currentTime - threadTimeOutTime;

				for (int b = 0; b < podmanThreads.size(); b++) {
					PodmanContainersThread podmanThread = (PodmanContainersThread) podmanThreads.get(b);

					if (podmanThread.isDone()) {
						ArrayList output = podmanThread.getOutput();

						if (output != null && output.size() > 0) {
							list.addAll(output);
						}

						podmanThreads.remove(b);
						b--;
					} else {
						if (podmanThread.startTime < timeoutRef) {
							try {
								podmanThread.interrupt();
							} catch (Exception e) {
							}

							podmanThreads.remove(b);
							b--;
						}
					}
				}

				if (podmanThreads == null || podmanThreads.size() == 0) {
					break;
				}

				try {
					Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception ex) {
				}
			}
		}

		// Returns null when no inspect output was gathered.
		Hashtable result = getRunningContainerIp(list, nameToIdMap);
		return result;
	}

	 /**
	  * Parses inspect lines of the form name#@#ports#@#labels#@#ip into a container id to IP map,
	  * and as a side effect records pod names and preferred ports per container id in the instance
	  * maps; lines with fewer than four fields are skipped.
	  */
	 public Hashtable getRunningContainerIp(ArrayList rawOutput, Hashtable containerNameToIdMap) {
		  if (rawOutput == null || rawOutput.size() == 0) {
			  return null;
		  }

		  int size = rawOutput.size();
		  String containerName;
		  Hashtable containerIpMap = new Hashtable();

		  for (int i = 0; i < size; i++) {
			  String currentLine = (String) rawOutput.get(i);

			  if (currentLine == null) {
				  continue;
			  }

			  // Splits on the literal "#@#" rather than a regex, so empty fields are kept in
			  // position.
			  ArrayList output = this.egTokenizer(currentLine, "#@#");

			  if (output == null || output.size() < 4) {
				  continue;
			  }

			  // Drops the first character and then one leading slash, which yields the plain name
			  // used as the key of containerNameToIdMap.
			  containerName = (String) output.get(0);
			  containerName = containerName.trim().substring(1);

			  if (containerName.startsWith("/")) {
				  containerName = containerName.substring(1);
			  }
			  
			  
			  String normalPorts = (String) output.get(1);
			  String labelsStr = (String) output.get(2);
			  String ip = (String) output.get(3);

			  // Strips one surrounding double quote from each end; a value that is only a quote
			  // becomes empty and is not stored.
			  if (ip != null) {
				  ip = ip.trim();

				  if (ip.equals("\"")) {
					  ip = "";
				  }

				  if (ip.startsWith("\"") && ip.length() > 0) {
					  ip = ip.substring(1);
				  }

				  if (ip.endsWith("\"") && ip.length() > 0) {
					  ip = ip.substring(0, ip.length() - 1);
				  }
			  }
			  
			///Discover the Port and PodName
				ArrayList<String> al_normalPorts = new ArrayList();
				// Only a value starting with "[{" is read: its first two and last characters are
				// removed, the rest is split on spaces and numeric tokens are kept, e.g. "[{x 80
				// 443 y}]" gives "x 80 443 y}" and keeps 80 and 443; a single token is ignored.
				if (normalPorts != null && normalPorts.length() > 0) {
					if (normalPorts.trim().startsWith("[{")) {
						normalPorts = normalPorts.substring(2, normalPorts.length() - 1);
						StringTokenizer stPorts = new StringTokenizer(normalPorts, " ");
						int ports = stPorts.countTokens();

						if (ports > 1) {
							for (int j = 0; j < ports; j++) {
								String str_NormalPort = (String) stPorts.nextToken();

								try {
									Double.parseDouble(str_NormalPort);
									al_normalPorts.add(str_NormalPort);
								} catch (Exception e) {
									continue;
								}
							}
						}
					}
				}
				
				
			 String containerId = null;
			 // The IP is keyed by container id, so a name absent from the ps-derived map gives no
			 // entry.
			 if (containerNameToIdMap != null && containerName != null && containerNameToIdMap.containsKey(containerName)) {
				 containerId = (String) containerNameToIdMap.get(containerName);
			}
			  if (ip != null && ip.length() > 0 && containerId != null) {
			    containerIpMap.put(containerId, ip);
			  }
			  
			///Discover the Port and PodName
				String strPodName = "";
				String strContainerPort = "";
				if (labelsStr != null) {
					labelsStr = labelsStr.trim();
					
					// Labels arrive as "map[k1:v1 k2:v2]"; each space-separated pair is split at
					// its first colon, so values may contain further colons.
					if (labelsStr.startsWith("map[") && labelsStr.endsWith("]")) {
						labelsStr = labelsStr.substring(4, labelsStr.length() - 1);
						
						StringTokenizer st = new StringTokenizer(labelsStr);
						while (st.hasMoreTokens()) {
							String key_val = (String) st.nextToken();
							
							if (key_val != null && key_val.indexOf(":") > 0) {
								int kubIndex = key_val.indexOf(":");
								String key = key_val.substring(0, kubIndex);

								String value = key_val.substring(kubIndex + 1);
								if (key.equalsIgnoreCase("io.kubernetes.pod.name")) {
									strPodName = value;
								}
								
								if (key.equalsIgnoreCase("annotation.io.kubernetes.container.ports")) {
									String str_Port = value;
									
									// The port is the text after the 16-character key
									// "containerPort": up to the next comma, e.g.
									// [{"containerPort":8080,"protocol":"TCP"}] gives 8080.
									if (str_Port != null && str_Port.indexOf("\"containerPort\":") >= 0) {
										int index = str_Port.indexOf("\"containerPort\":");
										str_Port = str_Port.substring(index + 16);
										
										if (str_Port != null && str_Port.indexOf(",") > 0) {
											index = str_Port.indexOf(",");
											str_Port = str_Port.substring(0, index);
											strContainerPort = str_Port;
										}
									}
								}
							}
						}
					}
				}
				
				// The label port is used only when no numeric port was found in the network
				// settings.
				if(strContainerPort != null && strContainerPort.length() > 0 && (al_normalPorts == null || al_normalPorts.size() == 0)){
					al_normalPorts = new ArrayList();
					al_normalPorts.add(strContainerPort);
				}
				
				// strPodName starts as "", so this writes "" when no pod label exists, replacing
				// any pod name taken from the ps output.
				if (strPodName != null && containerId != null) {
					ht_containerIdAndPodName.put(containerId, strPodName);
					
					if ((al_normalPorts != null && al_normalPorts.size() > 0)) {
						ht_containerIdAndPort.put(containerId, getHighPriorityPort(al_normalPorts));
					}
				}		
	  
		  }//end of for

		return containerIpMap;
	 }
	 
	 /**
	  * Runs `podman ps -a -s --pod`, retrying with sudo when it gives no lines, and parses the
	  * fixed-width table into container id to column maps.
	  */
	 @Override
	 public Hashtable geRunningContainerDetails() {
		 try{
		 Hashtable containerDetails = new Hashtable();			
		 ArrayList output = executeCommand("podman ps -a -s --pod");
		 // Returns null when both attempts give no output.
		 if (output == null || output.size() == 0) {
				String command = "sudo podman ps -a -s --pod";
				output = executeCommand(command);

				if (output == null || output.size() == 0) {
					System.out.println(" " + loggerDispStr + " " + command + "\toutput is null so return  ");
					return null;
				}
			}
		 
		 int size = output.size();
		 int iIndexId = 0;
		 int iIndexImage = 0;
		 int iIndexCommand = 0;
		 int iIndexCreated = 0;
		 int iIndexState = 0;
		 int iIndexPorts = 0;
		 int iIndexNames = 0;
		 int iIndexSize = 0;
		 int iIndexPodName = 0;
		 
		 String strTemp = "";
		 String str_ContianerId = "";
		 String str_Image = "";
		 String str_Command = "";	
		 String str_Created = "";
		 String str_State = "";
		 String str_Port = "";
		 String str_ImageName = "";
		 String str_Size = "";
		 String str_PodName = "";
		 
		 boolean headerProcessed = false;
		 
		 for(int i=0; i< size; i++){
			 String currLine = (String) output.get(i);
			 if(currLine != null){
				 
				 // Column start offsets come from the header text, so rows before the header are
				 // ignored and the column order can vary.
				 if(currLine.indexOf("CONTAINER ID") >= 0){
					iIndexId = currLine.indexOf("CONTAINER ID");
					iIndexImage = currLine.indexOf("IMAGE");
					iIndexCommand = currLine.indexOf("COMMAND");
					iIndexCreated = currLine.indexOf("CREATED");
					iIndexState = currLine.indexOf("STATUS");
					iIndexPorts = currLine.indexOf("PORTS");
					iIndexNames = currLine.indexOf("NAMES");
					iIndexPodName = currLine.indexOf("POD");
					iIndexSize = currLine.indexOf("SIZE");
					headerProcessed = true;
					continue;
				 }
				 if(!headerProcessed){
					 continue;
				 }
				 
				 Hashtable temp = new Hashtable();
				 
				// Each field runs from its column start to one character before the next column
				// start; a row shorter than an offset throws, and the outer catch then makes the
				// whole method return null.
				str_ContianerId = (currLine.substring(iIndexId, iIndexImage-1)).trim();
				str_Image = (currLine.substring(iIndexImage, iIndexCommand-1)).trim();
				str_Command = (currLine.substring(iIndexCommand, iIndexCreated-1)).trim();
				str_Created = (currLine.substring(iIndexCreated, iIndexState-1)).trim();
				str_State = (currLine.substring(iIndexState, iIndexPorts-1)).trim();
				str_Port = (currLine.substring(iIndexPorts, iIndexNames-1)).trim();
				str_ImageName = (currLine.substring(iIndexNames, iIndexPodName-1)).trim();
				str_PodName = (currLine.substring(iIndexPodName, iIndexSize-1)).trim();
				str_Size = (currLine.substring(iIndexSize)).trim();
				
				temp.put("Image", str_Image);
				temp.put("Command", str_Command);
				temp.put("Created", str_Created);
				temp.put("Status", str_State);
				temp.put("Port", str_Port);
				temp.put("Names", str_ImageName);
				temp.put("Size", str_Size);
				
				// Every listed container, running or not, records its pod name here.
				if (str_ContianerId != null &&  str_PodName != null) {
					ht_containerIdAndPodName.put(str_ContianerId, str_PodName);
				}
				 
				// Matches "up" anywhere in the status text, case-insensitive.
				if(str_State != null && str_State.toLowerCase().indexOf("up") >= 0){
					containerDetails.put(str_ContianerId, temp);
				}
				 }
			 }
			return containerDetails;
		 }catch(Exception e){
			 System.err.println(" " + loggerDispStr + " Exception occured while getting containerDetails");
			 e.printStackTrace();
		 }
		 return null;
	 }
	 /**
	  * Runs a command through EgUtilities and returns the first element of its result, expected to
	  * hold the output lines; returns null for empty input, a result with fewer than two elements,
	  * or an exception.
	  */
	 @Override
	 public ArrayList executeCommand(String command){
	  if (command == null || command.length() == 0) {
	   return null;
	  }

	  ArrayList output = null;
	  ArrayList outputLines = new ArrayList();

	  try {
	   outputLines = EgUtilities.createInstance().getExecOutputLines( command);

	   if (outputLines != null && outputLines.size() >= 2) {
	    output = (ArrayList) outputLines.get(0);
	    
	   }
	  } catch (Exception ex) {
	   System.out.println("Exception  occured in PodmanContainers while calling executeCommand " + command + " \tdata =" + outputLines);
	   ex.printStackTrace();
	  }

	  return output;
	 }	
	 public String getDockerHostInternalIp() {
			String ip = "127.0.0.1";
			
			String command = "ip -4 addr show docker0 | grep -Po 'inet \\K[\\d.]+'";
			
			try {
				ArrayList<ArrayList<String>> stdOutErr = EgUtilities.createInstance().getCommandOutputLines(command,true, true);
				
				if (stdOutErr != null && stdOutErr.size() > 0) {
					ArrayList<String> stdOutLines = stdOutErr.get(0);
					if (stdOutLines != null && stdOutLines.size() > 0) {
						String data = (String) stdOutLines.get(0);
						
						if (data != null && data.length() > 0 &&  IPV6Helper.validateIPV4(data.trim())) {
							ip = data;
						}
					}
					if (ip.equalsIgnoreCase("127.0.0.1")) {
						ArrayList<String> erroLines = stdOutErr.get(1);
					}
				}
			} catch (Exception e) {
				System.out.println("Exception occured while finding Podman Internal IP Address by using the command " +  command);
				e.printStackTrace();
			}
			
			return ip;
			
		}
	 /**
	  * Splits on a literal delimiter, keeping empty tokens, e.g. "a#@##@#b" gives "a", "", "b" and
	  * a trailing delimiter adds a final ""; returns null for null or empty input.
	  */
	 @Override
	 public ArrayList egTokenizer(String nonTokenString, String delimt){
		 if (nonTokenString == null || nonTokenString.length() == 0) {
		    return null;
		  }

		  ArrayList tokens = new ArrayList();
		  String str = null;
		  int begin = 0;
		  int delimt_Length = delimt.length();
		  int delimtIndex = nonTokenString.indexOf(delimt);

		  // Each pass copies the text before the next delimiter and resumes after it.
		  while (delimtIndex >= 0) {
		    str = nonTokenString.substring(begin, delimtIndex); // parse the token
		    tokens.add(str); // add token to the array
		    begin = delimtIndex + delimt_Length;
		    delimtIndex = nonTokenString.indexOf(delimt, begin);
		  }

		  String last = nonTokenString.substring(begin);
		  tokens.add(last);

		  return tokens;
	 }
	 /**
	  * Returns the live port map itself, filled by getRunningContainerIp.
	  */
	 public Hashtable getContinerPortDetails() {
		 
		 return ht_containerIdAndPort;
		
	 }
	 
	 /**
	  * Asks podman for one container's network ports and returns the first space-separated token
	  * as an int, or 0 when there is no output or the value is not in the expected form.
	  */
	 public int getDockerPort(String str_ContainerId) {
			int port = 0;	
			ArrayList<String> al_normalPorts = new ArrayList();
			try {
				String commandPorts = "podman inspect --format=\"{{.NetworkSettings.Ports}}\" " + str_ContainerId;
				
				ArrayList portsList = EgUtilities.createInstance().getExecOutputLines( commandPorts);
				ArrayList list = null;

				if (portsList != null && portsList.size() > 0) {
					list = (ArrayList) portsList.get(0);
				}

				if (list == null || list.size() == 0) {
					return port;
				}

				String normalPorts = (String) list.get(0);
				if (normalPorts != null && normalPorts.length() > 0) {
					// Removes one character from each end before checking for the "[{" prefix.
					normalPorts = normalPorts.substring(1, normalPorts.length() - 1);
				}
				
				if (normalPorts != null && normalPorts.length() > 0) {
					if (normalPorts.trim().startsWith("[{")) {
						normalPorts = normalPorts.substring(2, normalPorts.length() - 1);
						StringTokenizer stPorts = new StringTokenizer(normalPorts, " ");
						int ports = stPorts.countTokens();

						if (ports > 1) {
							// only the first token is used
							String str_NormalPort = (String) stPorts.nextToken();

							try {
								Double.parseDouble(str_NormalPort);
								al_normalPorts.add(str_NormalPort);
							} catch (Exception e) {
							}
							// A non-numeric first token throws NumberFormatException here, which
							// the catch below absorbs, leaving the port at 0.
							port = Integer.parseInt(str_NormalPort);
							return port;
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			///Assign Port
			if (al_normalPorts.size() > 0) {
				port = Integer.parseInt(getHighPriorityPort(al_normalPorts));
			}
			
			return port;
		}

		/**
		 * Asks podman for one container's labels and returns the first containerPort found in the
		 * ports annotation, or 0 when none is found or it does not parse.
		 */
		public int getPodPort(String str_ContainerId) {
			int port = 0;
			
			try {
				
				String command = "podman inspect --format=\"{{.Config.Labels}}\" " + str_ContainerId;
				ArrayList commandsList = EgUtilities.createInstance().getExecOutputLines( command);
				ArrayList list = null;

				if (commandsList != null && commandsList.size() > 0) {
					list = (ArrayList) commandsList.get(0);
				}

				if (list == null || list.size() == 0) {
					return port;
				}

				String labelsStr = (String) list.get(0);
				if (labelsStr != null && labelsStr.length() > 0) {
					labelsStr = labelsStr.substring(1, labelsStr.length() - 1);
				}
				
				if (labelsStr != null) {
					labelsStr = labelsStr.trim();
					
					// Uses the same label parsing as getRunningContainerIp after dropping one
					// character from each end of the output line.
					if (labelsStr.startsWith("map[") && labelsStr.endsWith("]")) {
						labelsStr = labelsStr.substring(4, labelsStr.length() - 1);
						
						StringTokenizer st = new StringTokenizer(labelsStr);
						while (st.hasMoreTokens()) {
							String key_val = (String) st.nextToken();
							
							if (key_val != null && key_val.indexOf(":") > 0) {
								int kubIndex = key_val.indexOf(":");
								String key = key_val.substring(0, kubIndex);

								String value = key_val.substring(kubIndex + 1);
								if (key.equalsIgnoreCase("io.kubernetes.pod.name")) {
									String str_PodName = value;
								}
								
								if (key.equalsIgnoreCase("annotation.io.kubernetes.container.ports")) {
									String str_Port = value;
									
									// Stops at the first port that parses; a failed parse is
									// caught below and returns 0.
									if (str_Port != null && str_Port.indexOf("\"containerPort\":") >= 0) {
										int index = str_Port.indexOf("\"containerPort\":");
										str_Port = str_Port.substring(index + 16);
										
										if (str_Port != null && str_Port.indexOf(",") > 0) {
											index = str_Port.indexOf(",");
											str_Port = str_Port.substring(0, index);
											port = Integer.parseInt(str_Port);
											break;
										}
									}
								}
							}
						}
					}
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			return port;
		}
		
		/**
		 * Prefers 443, then 8080, then the first listed port; an empty or null list gives the
		 * string "0000".
		 */
		private String getHighPriorityPort(ArrayList<String> containerPorts) {
			if((containerPorts != null && containerPorts.size() > 0)) {
				if (containerPorts.contains("443")) {
					return "443";
				}
				
				if (containerPorts.contains("8080")) {
					return "8080";
				}
				
				return (String) containerPorts.get(0);
			}
			return "0000";
		}

		/**
		 * True when any of the three inherited container checks is true.
		 */
		public boolean isContainerZ() {
			return isDockerContainer() || isCrioContainer() || isPodmanContainer();
		}
		
		/**
		 * Always reports the loopback address.
		 */
		public String getHostInternalIp() {
			return "127.0.0.1" ;
		}
		public static void main(String args[]) {
		}
		
		/**
		 * Refreshes only when the data is at least ten minutes old.
		 */
		@Override
		public void updateRepo() {
			updateRepo(false);
		}
		
		/**
		 * A refresh reruns the whole podman discovery pass and replaces the IP map; no lock is
		 * held, so concurrent callers may each run it.
		 */
		public void updateRepo(boolean forceAction) {
			long currentTime = System.currentTimeMillis();
			long timeDiff = currentTime - lastUpdatedTime;
			// E.g. a forced call 5 s after the last refresh does nothing, one at 11 s refreshes,
			// and an unforced call waits the full 600000 ms.
			if(timeDiff >= (10 * 60 * 1000) || (forceAction && (timeDiff > 10000))){
				ht_runningContainerIpMap = getRunningContainerIpDetails();
				lastUpdatedTime = currentTime;
			}
		}
	 
}
