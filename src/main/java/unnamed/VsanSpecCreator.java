package unnamed;

import com.vmware.vsan.sdk.VsanPerfQuerySpec;

import java.util.ArrayList;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A vSAN performance query for one entity over a time window and a set of metric labels.
 */
public class VsanSpecCreator extends VsanPerfQuerySpec
{
	public void setParameters(XMLGregorianCalendar startTime, XMLGregorianCalendar endTime, ArrayList labelIds, String entityRefId)
	{
		setStartTime(startTime);
		setEndTime(endTime);
		setEntityRefId(entityRefId);
		getLabels().clear();
		for (int i = 0; labelIds != null && i < labelIds.size(); i++)
			getLabels().add(String.valueOf(labelIds.get(i)));
	}
}
