package com.eg.apm;

/**
 * This class is used to store config related details of the agent.
 */
public class EgApmMainAgentInfo {

	/**
	 * This is the default maximum number of docker threads.
	 */
	private int DEFAULT_MAX_DOCKER_THREADS = 6;
	/**
	 * This is default user assigned app id.
	 * */
	private String DEFAULT_UAID = "";

	/**
	 * Returns the configured maximum number of docker threads, or the default
	 * when none is set.
	 */
	public int getMaxDokcerThreads() {
		// Zero or negative counts fall back to the default of 6.
		if (maxDokcerThreads > 0)
			return maxDokcerThreads;
		else
			return DEFAULT_MAX_DOCKER_THREADS;
	}

	/**
	 * Sets the maximum number of docker threads.
	 */
	public void setMaxDokcerThreads(int maxDockerthreads) {
		this.maxDokcerThreads = maxDockerthreads;
	}

	/**
	 * Returns the hostname.
	 */
	public String getHostName() {
		return hostname;
	}

	/**
	 * Sets the hostname.
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * Returns the user assigned app id(uaid), or the default when it is empty.
	 */
	public String geUaid() {
		// Null or empty uaid returns DEFAULT_UAID.
		if (uaid != null && uaid.length() > 0)
			return uaid;
		else
			return DEFAULT_UAID;
	}

	/**
	 * Sets the user assigned app id(uaid).
	 */
	public void setUaid(String Uaid) {
		this.uaid = Uaid;
	}

	/**
	 * Member for the configured maximum number of docker threads.
	 */
	private int maxDokcerThreads;
	/**
	 * Member for storing the hostname.
	 */
	private String hostname;
	/**
	 * Member for storing the uaid.
	 */
	private String uaid;
	/**
	 * Member for storing the only one instance of this class.
	 */
	private static volatile EgApmMainAgentInfo egApmAgentInfo = null;

	/**
	 * Constructor of the class.
	 */
	private EgApmMainAgentInfo() {
	};

	/**
	 * This method which is static returns the only EgApmMainAgentInfo instance
	 * with this class.
	 */
	public static EgApmMainAgentInfo getInstance() {
		// Double-checked locking; the volatile field makes the fully built instance visible to
		// other threads.
		if (egApmAgentInfo == null) {
			synchronized (EgApmMainAgentInfo.class) {
				if (egApmAgentInfo == null)
					egApmAgentInfo = new EgApmMainAgentInfo();
			}
		}
		return egApmAgentInfo;
	}
}
