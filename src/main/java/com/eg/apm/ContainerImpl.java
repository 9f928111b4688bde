/*
 * Shared base for container runtime handlers that caches a container id to IP table built by the
 * subclass. Lookups of IP and pod name first call updateRunningContainerIpDetails, which reloads
 * the IP table at most every ten minutes, or sooner when a caller forces it. The pod-name, port
 * and not-running tables are only read here, so they hold whatever subclasses put in them. The
 * class also wraps shell command execution through EgUtilities and offers a string splitter.
 */
package com.eg.apm;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class ContainerImpl implements Container{

	// Holds running dockercontianerId and its corresponding IpAddress
	protected Hashtable ht_runningContainerIpMap = new Hashtable();
	
	protected Hashtable ht_containerIdAndPodName  = new Hashtable();
	
	protected Hashtable ht_containerIdAndPort  = new Hashtable();
	
	// Holds not running container details, keyed by container Id
	protected Hashtable ht_NotRunningContainers = new Hashtable();
	
	protected Hashtable ht_containerIdAndNameSpace =new Hashtable();
	
	protected final static String CRIO_CMD = "crictl ";
	
	
	/**
	 * Milliseconds of the last IP refresh; starting at 0 makes the first lookup always refresh.
	 */
	protected long lastUpdatedTime = 0;
	
	private ContainerCategory containerCategory;
	
	private static final String loggerDispStr = "";
	/**
	 * A new String object rather than a literal, so this lock is not shared with other code
	 * synchronizing on the interned text; being static, it is shared by all instances.
	 */
	private static String contSync = new String("contSync");

	public ContainerImpl(ContainerCategory containerCategory) {
		this.containerCategory = containerCategory;
	}

	@Override
	public boolean isDockerContainer() {
		return this.containerCategory.isDocker();
	}

	@Override
	public boolean isCrioContainer() {
		return this.containerCategory.isCrio();
	}
	
	@Override
	public boolean isPodmanContainer() {
		return this.containerCategory.isPodman();
	}
	
	@Override
	public boolean isContainerNotinRuningState(String containerId) {
		boolean isContNotInRunstate = false;
		if(ht_NotRunningContainers!=null){
			// A container counts as not running only when its id is a key here; a null id makes
			// Hashtable.containsKey throw.
			if(ht_NotRunningContainers.containsKey(containerId)){
				isContNotInRunstate = true;
			}
		}
		return isContNotInRunstate;
	}

	@Override
	public abstract Hashtable geRunningContainerDetails();

	public abstract Hashtable getRunningContainerIpDetails();
	
	@Override
	public void updateRunningContainerIpDetails(boolean isToForce) {
		long currentTime = System.currentTimeMillis();
		// refresh every 10 minutes, or on a forced request if the last refresh is older than 10 seconds
		if((currentTime - lastUpdatedTime > 600000L)
				|| (isToForce && (currentTime - lastUpdatedTime > 10000L)) ){
			synchronized (contSync) {
				APMDiscoveryLogger.discoveryLogger.info("{} Doing Container IP Update, isToForce : {}",loggerDispStr, isToForce);
				// The subclass result replaces the whole table; a null result makes lookups return
				// empty strings until the next refresh, since the getters test for null.
				ht_runningContainerIpMap = getRunningContainerIpDetails();
			}
			lastUpdatedTime = currentTime;
		}
	}
	public String getContainerIp(String strContainerId) {
		return getContainerIp(strContainerId, false);
	}
	@Override
	public String getContainerIp(String strContainerId, boolean isToForce) {
		updateRunningContainerIpDetails(isToForce);
		String strContIpAddr = "";
		// An unknown id yields an empty string, not null.
		if(ht_runningContainerIpMap !=null && ht_runningContainerIpMap.containsKey(strContainerId)){
			strContIpAddr = (String) ht_runningContainerIpMap.get(strContainerId);
		}
		APMDiscoveryLogger.discoveryLogger.trace("{} strContainerId : {}, strContIpAddr : {}, ht_runningContainerIpMap : {}",loggerDispStr,strContainerId,strContIpAddr,ht_runningContainerIpMap);
		return strContIpAddr;
	}
	
	
	public String getPodName(String strContainerId) {
		updateRunningContainerIpDetails(false);
		String strPodName = "";
		if(ht_containerIdAndPodName !=null && ht_containerIdAndPodName.containsKey(strContainerId)){
			strPodName = (String) ht_containerIdAndPodName.get(strContainerId);
		}
		else {
			// On a miss a forced refresh is tried once; it takes effect only if the last refresh
			// is older than 10 seconds, and it reloads the IP table, so the pod map changes only
			// if the subclass updates it inside getRunningContainerIpDetails.
			updateRunningContainerIpDetails(true);
			if(ht_containerIdAndPodName !=null && ht_containerIdAndPodName.containsKey(strContainerId))
			strPodName = (String) ht_containerIdAndPodName.get(strContainerId);	
		}
		APMDiscoveryLogger.discoveryLogger.trace("{} strContainerId : {}, strPodName : {}, ht_containerIdAndPodName : {}",loggerDispStr,strContainerId,strPodName,ht_containerIdAndPodName);
		return strPodName;
	}
	
	public String getPodNameSpaceName(String strContainerId)	{
		return "";
	}
	
	public Hashtable getContainerPortDetails() {			
		return ht_containerIdAndPort;
	}
	
	@Override
	public abstract void updateRepo();

	/**
	 * Runs the given command through EgUtilities.getExecOutputLines and
	 * returns the first list of its result, or null if nothing came back.
	 */
	public ArrayList executeCommand(String command) {
		// Null or empty commands are rejected before anything runs.
		if(command==null||command.length()==0)
			return null;
		
		ArrayList reqObj = null;
		ArrayList<ArrayList> rec =  new ArrayList<ArrayList>();
		try {
			rec = EgUtilities.createInstance().getExecOutputLines(command);
			// At least two result lists are required, yet only the first is returned; fewer than
			// two, a null result or an exception gives null.
			if(rec != null && rec.size() >=2) {
				reqObj = (ArrayList)rec.get(0);
		}
		} catch (Exception e) {
			System.out.println("Exception  occured in DockerContainers while calling executeCommand "+ command + " \tdata =" + rec);
			e.printStackTrace();
		}
		return reqObj;
	}
	public ArrayList egTokenizer(String text, String ch) {

		if(text==null||text.length()==0)
			return null;
		ArrayList a = new ArrayList();
		String out;
		int start=0;
		// Splits on the literal separator and keeps empty pieces: "a,,b" split on "," gives [a,
		// "", b], and text ending in the separator adds a trailing empty string.
		int len = ch.length();
		int position = text.indexOf(ch);
		while(position>=0) {
			out = text.substring(start, position);
			a.add(out);
			start = position+len;
			position = text.indexOf(ch, start);
		}
		// The remainder after the last separator is always added, so text without the separator
		// comes back as a one-element list.
		out = text.substring(start);
		a.add(out);
		return a;
	}
}
