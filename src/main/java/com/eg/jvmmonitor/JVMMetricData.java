package com.eg.jvmmonitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * JVM metrics that the Java profiler sends over the offload socket: "JvmGUID" names the JVM and
 * "JVM" holds the metric table.
 */
public class JVMMetricData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map properties = new HashMap();

	public Map getProperties() {
		return properties;
	}
}
