package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data object VsanPerfEntityMetricCSV of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfEntityMetricCSV
{
	protected String entityRefId;

	public String getEntityRefId()
	{
		return entityRefId;
	}

	public void setEntityRefId(String value)
	{
		this.entityRefId = value;
	}

	protected List<VsanPerfMetricSeriesCSV> value;

	public List<VsanPerfMetricSeriesCSV> getValue()
	{
		if (value == null)
			value = new ArrayList<VsanPerfMetricSeriesCSV>();
		return this.value;
	}
}
