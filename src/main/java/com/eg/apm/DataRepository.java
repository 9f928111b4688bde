/*
 * Contract for fetching, storing and clearing a Hashtable of discovered data keyed by a
 * component's profiler path.
 */
package com.eg.apm;

import java.util.Hashtable;

public interface DataRepository {
  public Hashtable getDataTable(String compnentDiscoveredProfilerPath);
  public void setData(String compnentDiscoveredProfilerPath, Hashtable discoveredData);
  public void clearData(String compnentDiscoveredProfilerPath);
}
