/*
 * Source of the process list gathered by discovery.
 */
package com.eg.apm;

public interface DiscoveryRepository{
    public ProcessList getDiscoveredProcessData();
}
