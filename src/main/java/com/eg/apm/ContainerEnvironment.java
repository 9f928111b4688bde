/*
 * Detects once per JVM whether the process runs inside a Linux container and what kind it is.
 * getInstance lazily builds the single instance. Its constructor records the JVM's process id and
 * host name, then on Linux reads /proc/self/cgroup into a ContainerDetails and scans the lines for
 * the first one naming a known runtime. The result is read through isLinuxContainer and
 * getContainerType, and callers may later override the type or set the container name. Messages
 * are printed to standard output with a timestamp.
 */
package com.eg.apm;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;

public class ContainerEnvironment {

	private static ContainerEnvironment instance = null;
	private static final String DOCKER = "docker";
	private static final String CRIO = "crio";
	private static final String AWS_ECS = "ecs";
	private static final String POD = "kubepods.slice";
	private static final String KUBE_PODS = "kubepods";
	private static final String AWS_DOCKER_POD="kubepods";
	private static final String CGROUPFILENAME = "/proc/self/cgroup";

	private boolean checked = false;
	private boolean linuxOS = false;
	/**
	 * Becomes true only when findContainerType matches a cgroup line; the read-failure branches
	 * set it to false.
	 */
	private boolean linuxContainer = false;

	private final ContainerDetails containerDetails = new ContainerDetails();

	/**
	 * Process details are gathered before the OS check so pid and host are known on any OS; the
	 * cgroup content must be stored before findContainerType, which reads it back through
	 * containerDetails.
	 */
	private ContainerEnvironment() {
		linuxOS = APMUtils.isLinux();
		getProcessDetails();
		if(linuxOS){
			ArrayList<String> cgroupFileContent = getLinesFromCGroup();
			containerDetails.setCGroupContent(cgroupFileContent);
			checked = findContainerType();
		}
	}

	public static ContainerEnvironment getInstance() {

		// The outer test skips locking once built; the inner test stops two threads that both saw
		// null from building two instances.
		if(instance == null) {
			synchronized(ContainerEnvironment.class) {
				if(instance == null) {
					instance = new ContainerEnvironment();
				}
			}
		}

		return instance;
	}

	public boolean isLinuxContainer() {
		return linuxContainer;
	}
	
	private  ArrayList<String> getLinesFromCGroup() {
		ArrayList<String> cgroupData = new ArrayList<>();
		BufferedReader buffer = null;
		try {
			buffer = new BufferedReader(new FileReader(CGROUPFILENAME));
			String number = null;

			// Lines are kept as read; a missing or unreadable file yields an empty or partial
			// list, and setCGroupContent leaves cgroupExists false for an empty one.
			while((number = buffer.readLine()) != null){
				cgroupData.add(number);
			}
		} catch (FileNotFoundException e) {
			printOutLog("INFO", CGROUPFILENAME + " file not found !!!");
			this.linuxContainer = false;
		} catch (Exception e) {
			printOutLog("INFO", "Unable to read the file "+CGROUPFILENAME+" due to " + e.getMessage());
			this.linuxContainer = false;
		} finally {
			try {
				if(buffer!=null){
					buffer.close();
				}
			} catch (Exception e) {

			}
		}
		return cgroupData;
	}

	/**
	 * Looks up the container type again if no container was found yet.
	 *
	 * @return
	 * 	always false.
	 */
	boolean checkContainerType() {
		// Rescans the lines stored at construction; the cgroup file is not read again, and the
		// scan result is not returned.
		if(!linuxContainer){

			findContainerType();
		}
		
		return false;
	}

	
	/**
	 * Find what kind of OS this process is running on.
	 * 
	 * @return
	 * 	true, if Linux, false otherwise
	 */
	boolean isLinux() {
		return linuxOS;
	}

	/**
	 * Try to find what kind of container this code is running on, from the
	 * content of the cgroup file.
	 *
	 * @return
	 * 	true if the type of container is computed, false otherwise
	 */
	private boolean findContainerType() {
		boolean isFound = false;
		if(containerDetails.isCGroupContentExists() ) {
			ArrayList<String> containerContent = containerDetails.getCGroupContent();
			if(containerContent != null && containerContent.size() > 0) {
				ContainerType containerType = null;
				String line = null;
				// The first matching line decides, e.g. with lines "12:cpu:/" and
				// "11:memory:/docker/abc" the second sets DOCKER and the loop stops.
				for(int i = 0; i < containerContent.size(); i++) {
					line = containerContent.get(i);
					if(line != null) {

						containerType = decideType(line);
						if(containerType != null) {
							isFound = true;
							containerDetails.setContainerType(containerType);
							linuxContainer = true;
							printOutLog("INFO", "Found type of container :" + containerType);
							break;
						}
					}
				}
			}
		}else {
			printOutLog("INFO", "Either file "+CGROUPFILENAME+" not found (or) No content from that file");
		}

		return isFound;
	}

	private static ContainerType decideType(String line) {
		ContainerType containerType = null;
		// Checks run in the order docker, crio, kubepods, ecs, so a line containing both docker
		// and kubepods becomes DOCKER_K8, not AWS_K8.
		if (line.indexOf(DOCKER) > -1) {
			containerType = ContainerType.DOCKER;
			// The pod marker must start at index 2 or later, e.g. "0::/kubepods/docker-x" has it
			// at index 4 and gives DOCKER_K8.
			if(line.indexOf(POD) > 1 || line.indexOf(KUBE_PODS) > 1){
				containerType = ContainerType.DOCKER_K8;
			}
			else {
				try {
						// Outside Kubernetes, a docker line becomes AWS_ECS when this variable
						// equals "false" in any letter case; unset or any other value keeps
						// DOCKER, as does a SecurityException from getenv, which is swallowed.
						String value = System.getenv("ECS_ENABLE_TASK_CPU_MEM_LIMIT");
					if(value != null && value.equalsIgnoreCase("false")){
							containerType = ContainerType.AWS_ECS;
					}
					
				}catch(Exception e) {
				}
			}
			} else if (line.indexOf(CRIO) > -1) {
			containerType = ContainerType.CRIO;
			if(line.indexOf(POD) > 1 || line.indexOf(KUBE_PODS) > 1){
				containerType = ContainerType.CRIO_K8;
			}
		}
		else if(line.indexOf(AWS_DOCKER_POD) >-1){
			// Reached when a line has no docker or crio marker but does contain kubepods.
			containerType = ContainerType.AWS_K8;
		} 
		else if(line.indexOf(AWS_ECS) >-1){
			// Tried last, so "ecs" anywhere in a line counts only after every other marker has
			// failed.
			containerType = ContainerType.AWS_ECS;
		} 
		return containerType;
	}

	private static void printOutLog(String level, String message) {

		// A null or empty level falls back to INFO, and a null message prints nothing.
		if(level == null || level.length() == 0) level = "INFO";
		if(message != null) System.out.println(new Date() + " " + level +" " + " [eG BTM] - " + message);
	}

	private void getProcessDetails(){
		try {
			// The runtime name commonly has the form pid@host, e.g. "1234@myhost" gives pid 1234
			// and host myhost.
			String name = ManagementFactory.getRuntimeMXBean().getName();
			printOutLog("INFO", "Java Process Name - " + name);
			if(name != null && name.length() > 0){
				int indexOf = name.indexOf("@");
				if(indexOf > 0){
					String hostNameValue = name.substring(indexOf+1);
					String processId = name.substring(0,indexOf);
					containerDetails.setHostName(hostNameValue);
					containerDetails.setProcessID(processId);
				}
				else{
					// With no "@", or one at index 0, the whole name becomes the pid and the host
					// comes from the local address lookup.
					String hostNameValue = InetAddress.getLocalHost().getHostName();
					String processId = name;
					containerDetails.setHostName(hostNameValue);
					containerDetails.setProcessID(processId);

				}
			}
		}catch(Exception e){
			// Any failure, such as a host lookup error, keeps the ContainerDetails defaults of
			// empty pid and host.
			printOutLog("WARN", "Exception while getting processDetails - "+ e.getMessage());
		}
	}
	
	public String getHostName() {
		return containerDetails.getHostName();
	}
	
	String getProcessID() {
		return containerDetails.getProcessID();
	}
	
	ContainerType getContainerType() {
		return containerDetails.getContainerType();
	}
	
	ArrayList<String> getCGroupContent() {
		return containerDetails.getCGroupContent();
	}
	
	void setContainerName(String contName)  {
		containerDetails.setContainerName(contName);
	}

	String getContainerName() {
		return containerDetails.getContainerName();
	}
	
	
	/**
	 * Replaces the detected type but leaves linuxContainer unchanged.
	 */
	void setContainerTypeByManualOption(ContainerType contType) {
		containerDetails.setContainerType(contType);
	}
}
