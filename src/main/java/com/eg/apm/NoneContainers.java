/*
 * Container backend used when there is no container runtime: a lazily created singleton whose
 * every query reports nothing, meaning false flags, empty strings, empty tables and -1 ports, and
 * whose repository refresh does nothing.
 */
package com.eg.apm;

import java.util.Hashtable;

public class NoneContainers extends ContainerImpl {

    private static NoneContainers instance = null;
    /**
     * Lock object for creating the instance; new String makes it a distinct object rather than the
     * shared interned literal.
     */
    private static final String sync = new String("sync");

    private NoneContainers(ContainerCategory containerCategoryContainer) {
        super(containerCategoryContainer);
    }

    /**
     * Double-checked creation: only the first call's category reaches the constructor, and later
     * arguments are ignored.
     */
    static NoneContainers getCRIOContainerInstance(ContainerCategory containerCategoryContainer) {
        if (instance == null) {
            synchronized (sync) {
                if (instance == null) {
                    instance = new NoneContainers(containerCategoryContainer);
                }
            }
        }
        return instance;
    }

    public boolean isContainerNotinRuningState(String containerId) {
        return false;
    }

    public String getContainerIp(String containerId) {
        return "";
    }

    public String getPodName(String containerId) {
        return "";
    }

    public String getPodNameSpaceName(String containerId) {
        return "";
    }

    public Hashtable getRunningContainerIpDetails() {
        return new Hashtable();
    }

    public Hashtable geRunningContainerDetails() {
        return new Hashtable();
    }

    public Hashtable getContainerPortDetails() {
        return new Hashtable();
    }

    /**
     * -1 serves as the no-port result here and in getPodPort.
     */
    public int getDockerPort(String containerId) {
        return -1;
    }

    public int getPodPort(String containerId) {
        return -1;
    }

    public boolean isDockerContainer() {
        return false;
    }

    public boolean isCrioContainer() {
        return false;
    }

    public String getHostInternalIp() {
        return "";
    }

    /**
     * Both checks return false in this class, so this always yields false.
     */
    public boolean isContainerZ() {
        return (isDockerContainer() || isCrioContainer());
    }

    public void updateRepo() {
    }
}
