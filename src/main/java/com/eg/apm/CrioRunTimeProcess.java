/*
 * Passes the host and process details to ContainerRunTimeProcess, then fills the inherited
 * containerId and containerFileSystemPath fields, which that constructor does not take.
 */
package com.eg.apm;

public class CrioRunTimeProcess extends ContainerRunTimeProcess {
    public CrioRunTimeProcess(String hostIp, String hostName, String hostPort, String componentType, String pid, String processName, long startTime, String containerId, String containerFileSystemPath) {
        super(hostIp, hostName, hostPort, componentType, pid, processName, startTime);
        this.containerId = containerId;
        this.containerFileSystemPath = containerFileSystemPath;
    }

}
