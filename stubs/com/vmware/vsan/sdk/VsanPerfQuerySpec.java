package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the data object VsanPerfQuerySpec of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve: only the members the project calls.
 */
public class VsanPerfQuerySpec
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

	protected XMLGregorianCalendar startTime;

	public XMLGregorianCalendar getStartTime()
	{
		return startTime;
	}

	public void setStartTime(XMLGregorianCalendar value)
	{
		this.startTime = value;
	}

	protected XMLGregorianCalendar endTime;

	public XMLGregorianCalendar getEndTime()
	{
		return endTime;
	}

	public void setEndTime(XMLGregorianCalendar value)
	{
		this.endTime = value;
	}

	protected List<String> labels;

	public List<String> getLabels()
	{
		if (labels == null)
			labels = new ArrayList<String>();
		return this.labels;
	}
}
