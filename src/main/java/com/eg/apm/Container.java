/*
 * Declares the queries a container runtime handler answers. Per container id, it reports run
 * state, IP, pod name and namespace, and Docker or pod port. It also returns tables of running
 * containers, their IPs and ports, the host's internal IP, and which runtime kind is in use. Two
 * update methods sit alongside these, one of them taking a force flag.
 */
package com.eg.apm;

import java.util.Hashtable;

/**
 * Interfce which contains all Container related methods.
 * 
 *
 */
public interface Container {
    public boolean isContainerNotinRuningState(String containerID) ;
    
    public String getContainerIp(String containerID) ;
    
    public String getContainerIp(String containId, boolean isDockerContainer) ;
    
    public String getPodName(String containerID) ;
    
    public String getPodNameSpaceName(String containerID) ;
    
    public Hashtable getRunningContainerIpDetails();
    
    public Hashtable geRunningContainerDetails();
    
    public Hashtable getContainerPortDetails();
    
    public int getDockerPort(String containerID) ;

    public int getPodPort(String containerID) ;

    public String getHostInternalIp();

    public boolean isDockerContainer();
    
    public boolean isCrioContainer();
    
    public boolean isPodmanContainer();
    
    public boolean isContainerZ();
    
    public void updateRepo();

    public void updateRunningContainerIpDetails(boolean isToForce);
    
}
