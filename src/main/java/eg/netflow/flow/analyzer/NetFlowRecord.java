/*
 * Adds NetFlow counters, ports, protocol and input and output values to the shared record fields;
 * each is stored through its own setter as given, with no checks.
 */
package eg.netflow.flow.analyzer;

/**
 * A NetFlow record, with the fields in the order FlowFilesParser reads them.
 */
public class NetFlowRecord extends FlowRecord {

	/**
	 * Octet and packet counts are long and the rest int; this class defines no getters, so its own
	 * fields are only written through it.
	 */
	private long inOctets;
	private int protocol;
	private int srcPort;
	private int dstPort;
	private int input;
	private int output;
	private long inPkts;
	private long outOctets;
	private long outPkts;
	private long totalOctets;

	public void setInOctets(long inOctets) {
		this.inOctets = inOctets;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public void setSrcPort(int srcPort) {
		this.srcPort = srcPort;
	}

	public void setDstPort(int dstPort) {
		this.dstPort = dstPort;
	}

	public void setInput(int input) {
		this.input = input;
	}

	public void setOutput(int output) {
		this.output = output;
	}

	public void setInPkts(long inPkts) {
		this.inPkts = inPkts;
	}

	public void setOutOctets(long outOctets) {
		this.outOctets = outOctets;
	}

	public void setOutPkts(long outPkts) {
		this.outPkts = outPkts;
	}

	public void setTotalOctets(long totalOctets) {
		this.totalOctets = totalOctets;
	}
}
