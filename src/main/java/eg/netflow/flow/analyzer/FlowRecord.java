package eg.netflow.flow.analyzer;

/**
 * One flow record read from a device's spool file; the fields all component types share.
 */
public class FlowRecord {

	private String routerIP;
	private String srcAddress;
	private String dstAddress;
	private boolean poison = false;

	public String getRouterIP() {
		return routerIP;
	}

	public void setRouterIP(String routerIP) {
		this.routerIP = routerIP;
	}

	public String getSrcAddress() {
		return srcAddress;
	}

	public void setSrcAddress(String srcAddress) {
		this.srcAddress = srcAddress;
	}

	public String getDstAddress() {
		return dstAddress;
	}

	public void setDstAddress(String dstAddress) {
		this.dstAddress = dstAddress;
	}

	public boolean isPoison() {
		return poison;
	}

	void setPoison(boolean poison) {
		this.poison = poison;
	}
}
