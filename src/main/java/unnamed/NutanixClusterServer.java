/*
 * Holds one cluster's uuid, name and external IP, each null until set, with a getter for each and
 * a one-line text form.
 */
package unnamed;

/**
 * One Nutanix cluster as Prism lists it under "clusters"; filled by NutanixHelper.getClusterInformation.
 */
public class NutanixClusterServer {

	private String clusterUuid = null;
	private String clusterName = null;
	private String clusterExternalIPAddress = null;

	public void setClusterUuid(String clusterUuid) {
		this.clusterUuid = clusterUuid;
	}

	public String getClusterUuid() {
		return clusterUuid;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterExternalIPAddress(String clusterExternalIPAddress) {
		this.clusterExternalIPAddress = clusterExternalIPAddress;
	}

	public String getClusterExternalIPAddress() {
		return clusterExternalIPAddress;
	}

	/**
	 * Null fields print as "null": name "prod", uuid "abc" and no IP give "prod(abc, null)".
	 */
	public String toString() {
		return clusterName + "(" + clusterUuid + ", " + clusterExternalIPAddress + ")";
	}
}
