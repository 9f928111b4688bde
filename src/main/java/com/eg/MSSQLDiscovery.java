package com.eg;

import java.util.Hashtable;

/**
 * MS SQL discovery state read by AgentDiscovery: the cluster node map found by the last MS SQL
 * discovery, sent to the manager as eg_appClusterMapping.
 */
public class MSSQLDiscovery {

	public static Hashtable ht_ClusterNodeMap = new Hashtable();
}
