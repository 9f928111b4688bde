package unnamed;

/**
 * The Node.js application a Node test monitors: its reporting name and the IP and port it
 * listens on.
 */
public class NodeInfo {

	private String reportingName;
	private String nodeIp;
	private int nodePort;

	public NodeInfo(String reportingName) {
		this.reportingName = reportingName;
	}

	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}

	public void setNodePort(int nodePort) {
		this.nodePort = nodePort;
	}

}
