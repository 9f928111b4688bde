package unnamed;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the vSAN clusters of a virtual center through its VCHelper and names the vSAN managed
 * objects (the services of the vSAN health endpoint) that the vSAN tests call.
 */
public class VsanHelper
{
	/**
	 * Cluster name to the cluster's ManagedObjectReference.
	 */
	public HashMap clusterMoRefTable = new HashMap();
	/**
	 * Object type to an ArrayList of HashMaps, one an object, property name to value.
	 */
	public HashMap objectPropertyMap = new HashMap();

	private VCHelper vcHelper;
	private String objectType = "ClusterComputeResource";
	private String[] properties = { "name" };

	public VsanHelper(VCHelper vcHelper)
	{
		this.vcHelper = vcHelper;
	}

	/**
	 * The type of the objects to read and the properties to read of each.
	 */
	public void setObjectTypeInfo(String type, String[] props)
	{
		objectType = type;
		properties = props;
	}

	/**
	 * Reads the objects of the type set with setObjectTypeInfo into objectPropertyMap and the
	 * clusters by name into clusterMoRefTable.
	 */
	public void getMoRef()
	{
		clusterMoRefTable = new HashMap();
		objectPropertyMap = new HashMap();
		ObjectContent[] ocs = vcHelper.getObjectContent(objectType, properties);
		ArrayList objects = new ArrayList();
		for (int i = 0; ocs != null && i < ocs.length; i++)
		{
			HashMap props = new HashMap();
			List propSet = ocs[i].getPropSet();
			for (int j = 0; propSet != null && j < propSet.size(); j++)
			{
				DynamicProperty dp = (DynamicProperty) propSet.get(j);
				if (dp.getVal() != null)
					props.put(dp.getName(), dp.getVal());
			}
			objects.add(props);
			Object name = props.get("name");
			if (name != null && objectType.equals("ClusterComputeResource"))
				clusterMoRefTable.put(name, ocs[i].getObj());
		}
		objectPropertyMap.put(objectType, objects);
	}

	/**
	 * The vSAN managed object of the given service instance value, typed as the vSAN endpoint
	 * names it.
	 */
	public com.vmware.vsan.sdk.ManagedObjectReference getVsanManagedObjectReference(String value)
	{
		com.vmware.vsan.sdk.ManagedObjectReference moRef = new com.vmware.vsan.sdk.ManagedObjectReference();
		moRef.setValue(value);
		if (value.equals("vsan-cluster-config-system"))
			moRef.setType("VsanVcClusterConfigSystem");
		else if (value.equals("vsan-cluster-health-system"))
			moRef.setType("VsanVcClusterHealthSystem");
		else if (value.equals("vsan-performance-manager"))
			moRef.setType("VsanPerformanceManager");
		else if (value.equals("vsan-cluster-space-report-system"))
			moRef.setType("VsanSpaceReportSystem");
		else if (value.equals("vsan-stretched-cluster-system"))
			moRef.setType("VimClusterVsanVcStretchedClusterSystem");
		else
			moRef.setType(value);
		return moRef;
	}

	/**
	 * The same managed object as the vSAN binding names it.
	 */
	public static com.vmware.vsan.sdk.ManagedObjectReference ConvertToHealthMoRef(ManagedObjectReference vimMoRef)
	{
		if (vimMoRef == null)
			return null;
		com.vmware.vsan.sdk.ManagedObjectReference moRef = new com.vmware.vsan.sdk.ManagedObjectReference();
		moRef.setType(vimMoRef.getType());
		moRef.setValue(vimMoRef.getValue());
		return moRef;
	}
}
