package unnamed;

/**
 * Background thread that AgentDiscovery.startAPMActivity starts beside the APM discovery threads.
 * No file of the program shows what data it contributes, so it only records that it ran.
 */
public class AgentDataContributor extends Thread {

	private EgMainAgent parent;

	public AgentDataContributor(EgMainAgent parent) {
		this.parent = parent;
		setDaemon(true);
		setName("AgentDataContributor");
	}

	public void run() {
		System.out.println(new java.util.Date() + " [AgentDataContributor] started");
	}
}
