/*
 * Runs as a background daemon thread that keeps the agent's Java and NodeJS offload socket servers
 * in step with configuration. It first waits an optional startup delay. It then inspects the
 * container type once and records in the shared SocketIpSelectorUtil whether the host is a
 * container host and which IP to bind. After that it loops forever: each pass rereads the offload
 * configuration and the agent's current test list, starts a server that is wanted but not running
 * or closes one that is running but not wanted, and sleeps for the configured interval. Failed
 * passes are retried after one minute, or after fifteen minutes once failures pile up.
 */
package unnamed;

import com.eg.EgAgentInfo;
import com.eg.apm.APMUtils;
import com.eg.apm.AgentJavaSocketServer;
import com.eg.apm.AgentNodeSocketServer;
import com.eg.apm.AgentStartupLogger;
import com.eg.apm.ApmConfigManager;
import com.eg.apm.BTMOffloadAPMSocketConfiguration;
import com.eg.apm.Container;
import com.eg.apm.ContainerInstanceFactory;
import com.eg.apm.SocketIpSelectorUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

public class BTMOffloadServerSocketCreater extends Thread {

	private static final String logPrefix = " [BTMOffloadServerSocketCreater] ";
	private static final String threadName = "BTM_Offload_Server_Socket_Creator";
	/**
	 * Shared selector holding the container-host flag and bind IP; checkHostType fills it before
	 * any server start reads isContainerzHost.
	 */
	private SocketIpSelectorUtil javaSocketUtil = null;


	public BTMOffloadServerSocketCreater() {
		setName(threadName);

		// Set the thread as a daemon thread.
		setDaemon(true);

		AgentStartupLogger.logger.trace("{} {} thread initiated !!!", logPrefix, threadName);
		
		javaSocketUtil = SocketIpSelectorUtil.getInstance();
	}

	/**
	 * The thread runnable.
	 */
	public void run() {

		// The delay runs before checkHostType and before the first server start, so no port is
		// opened while it lasts.
		if(ApmConfigManager.getInstance().isBtmOffloadPortStartupDelayEnabled()){
			AgentStartupLogger.logger.info("{} {} - BTM offload server socket will start after {} milliseconds ", 
					new Object[] {
							logPrefix,
							threadName,
							ApmConfigManager.getInstance().getBtmOffloadPortStartupDelayPeriod()
					});
			suspendThread(ApmConfigManager.getInstance().getBtmOffloadPortStartupDelayPeriod());
		}

		AgentStartupLogger.logger.trace("{} {} started !!!", logPrefix, threadName);

		// Runs once per thread, before the loop, so the container type is read only at startup.
		checkHostType();

		long counter = 0;
		// A pass must fail more than this many times in a row before retries slow to fifteen
		// minutes; see printWarning.
		long maxAttempt = 15;
		
		while (true) {
			try {
				// Reread on every pass, so edits to the file take effect on the next cycle without
				// restarting the thread.
				BTMOffloadAPMSocketConfiguration configuration = BTMOffloadAPMSocketConfiguration
						.getBTMOffloadAPMSocketConfiguration("eg_agentTests.ini");

				boolean open_offload_port = configuration.isOpenOffloadPort();
				AgentStartupLogger.logger.trace("{} Open Java BTM Offload Server Socket Port : {}", logPrefix,
						open_offload_port);

				EgAgentInfo info = new EgAgentInfo("agent");
				// Test names in this list decide, together with the open-port flag, whether each
				// server should run.
				ArrayList testList = info.getCurrentTests();

				AgentStartupLogger.logger.trace("{} Current tests:  {} ", logPrefix, testList);

				/** Start/stop the Java offload socket server **/
				socket4JavaTechnology(configuration, open_offload_port, testList);

				/** Start/stop the NodeJS offload socket server **/
				socket4NodeJsTechnology(configuration, open_offload_port, testList);

				long sleepTime = configuration.getCheckInterval();
				// The interval is in minutes: a check interval of 5 gives 5 * 60 * 1000 = 300000
				// ms.
				suspendThread(sleepTime * 60 * 1000 * 1);
				// A full successful pass clears the failure count, so only consecutive failures
				// lead to the long retry delay.
				counter = 0;

			} catch (Throwable e) {
				e.printStackTrace();
				// Throwable is caught so that Errors as well as exceptions are counted and retried
				// instead of ending the loop.
				counter++;
				AgentStartupLogger.logger.error("{} Counter : {}, Error occurred in BTMOffloadServerSocketCreater ",
						new Object[] { logPrefix, counter, e });
				printWarning(counter, maxAttempt);
			}
		}
	}

	private void printWarning(long counter, long maxAttempt) {
		// With maxAttempt 15, failures 1 to 15 each wait one minute, while the 16th and every
		// later consecutive failure waits fifteen minutes until a successful pass resets the
		// counter.
		if (counter > maxAttempt) {
			AgentStartupLogger.logger.warn(
					"{}   Error in BTMOffloadServerSocketCreater, {} - Maximum number of re-attempt completed, 15 mins sleep before next attempt",
					logPrefix, maxAttempt);
			suspendThread(15*60*1000);
		}else {
			AgentStartupLogger.logger.error(
					"{}  Error occurred in BTMOffloadServerSocketCreater, One minute sleep before next attempt, Current counter : {} ",
					logPrefix, counter);
			suspendThread(60*1000);
		}		
	}

	/**
	 * Same decision as socket4JavaTechnology but keyed to the NodeJS test names; a start or close
	 * failure is logged and rethrown wrapped, so run counts it as a failed pass.
	 */
	private void socket4NodeJsTechnology(BTMOffloadAPMSocketConfiguration configuration, boolean open_offload_port,
			ArrayList runningTests) throws Error, Exception {
		boolean btmNodeJSSocketServerStarted = AgentNodeSocketServer.getInstance().isSocketServerStarted();
		boolean inside = false;
		// The server is wanted when the config opens the offload port regardless of tests, or when
		// a NodeJS transaction test is currently running.
		if (open_offload_port || isOffloadNodeJsTestsEnabled(runningTests)) {
			inside = true;
			try {
				// Starting only when not already started keeps repeated passes from starting the
				// server again.
				if (!btmNodeJSSocketServerStarted) {
					AgentNodeSocketServer.getInstance().startServer(configuration, javaSocketUtil.isContainerzHost());
					btmNodeJSSocketServerStarted = true;
					System.out
							.println(new Date() + " BTM Offload NodeJS Server Socket Started : "+btmNodeJSSocketServerStarted);
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to Start Offload NodeJS Server with Agent : {}", logPrefix,
						e);
				throw new Exception(e);
			}
		} else {
			// Close is called only when the server reports itself started, so a pass with nothing
			// running makes no close call.
			try {
				if (!inside) {
					if (btmNodeJSSocketServerStarted)
						AgentNodeSocketServer.getInstance().closeServerSocket();
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to close BTM Offload NodeJS socket server {}", logPrefix, e);
				throw new Exception(e);
			}
		}
	}

	/**
	 * Decides from the config flag and the Java transaction tests whether the Java offload server
	 * should run, then starts or closes it; the container flag passed to startServer comes from
	 * checkHostType.
	 */
	private void socket4JavaTechnology(BTMOffloadAPMSocketConfiguration configuration, boolean open_offload_port,
			ArrayList runningTests) throws Error, Exception {
		// Server state is queried fresh on each pass rather than kept in this class.
		boolean btmSocketServerStarted = AgentJavaSocketServer.getInstance().isSocketServerStarted();
		boolean inside = false;
		if (open_offload_port || isOffloadTestsEnabled(runningTests)) {
			inside = true;
			try {
				if (!btmSocketServerStarted) {
					AgentJavaSocketServer.getInstance().startServer(configuration, javaSocketUtil.isContainerzHost());
					btmSocketServerStarted = true;
					System.out.println(new Date() + " BTM Offload Server Socket Started : " + btmSocketServerStarted);
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to Start Offload Server with Agent : {}", logPrefix, e);
				throw new Exception(e);
			}
		} else {
			try {
				if (!inside) {
					if (btmSocketServerStarted)
						AgentJavaSocketServer.getInstance().closeServerSocket();
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to close BTM Offload socket server {}", logPrefix, e);
				throw new Exception(e);
			}
		}
	}

	/**
	 * An interrupt ends the sleep early; the exception is discarded and the caller carries on.
	 */
	private void suspendThread(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}

	/**
	 * True only when the list holds one of the two Java transaction test names; a null or empty
	 * list yields false.
	 */
	private boolean isOffloadTestsEnabled(ArrayList runningTests) {

		boolean testsAvailble = false;
		try {
			if (runningTests != null && runningTests.size() > 0) {
				if (runningTests.contains("BusinessTransTest") || runningTests.contains("KBusinessTransTest")) {
					testsAvailble = true;
				}
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to check Java BTM offload tests {} ", logPrefix, e);
		}

		AgentStartupLogger.logger.trace("{} Is any Java BTM test(s) running ? : {}", logPrefix, testsAvailble);

		return testsAvailble;
	}

	/**
	 * Same check as isOffloadTestsEnabled, but for the two NodeJS test names.
	 */
	private boolean isOffloadNodeJsTestsEnabled(ArrayList runningTests) {

		boolean testsAvailble = false;
		try {
			if (runningTests != null && runningTests.size() > 0) {
				if (runningTests.contains("NodeTransTest") || runningTests.contains("KNodeTransTest")) {
					testsAvailble = true;
				}
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Unable to check NodeJS BTM offload tests {} ", logPrefix, e);
		}

		AgentStartupLogger.logger.trace("{} Is any NodeJS BTM test(s) running ? : {}", logPrefix, testsAvailble);

		return testsAvailble;
	}

	/**
	 * Docker hosts with a loopback internal IP and CRI-O hosts both fall back to the agent's own
	 * address; a host that is neither, or has no container instance, leaves the selector
	 * untouched.
	 */
	private void checkHostType() {
		boolean isDockerHost = false;
		boolean isCrioHost = false;
		
		Container containerInstance = ContainerInstanceFactory.getInstance().getContainerInstance();
		if(containerInstance !=null) {
			isDockerHost = containerInstance.isDockerContainer();
			if(isDockerHost) {
				// Marked before the IP is chosen, so the flag is set even when only a loopback
				// address is found.
				javaSocketUtil.setIsContainerZHost(true);
				String dockerHostIp = containerInstance.getHostInternalIp();
				
				// Use the agent machine IP address when the docker internal IP is the loopback address
				if(dockerHostIp.equalsIgnoreCase("127.0.0.1")) {
					String agentIp  = getAgentIp();
					AgentStartupLogger.logger.trace("{} Agent IP for binding : {} ", logPrefix, agentIp);
					javaSocketUtil.setContainerHostIp(agentIp,  AgentStartupLogger.logger);
					
					if(!agentIp.equalsIgnoreCase("127.0.0.1")) {
						javaSocketUtil.setAgentIpAsBindIp(true);
						AgentStartupLogger.logger.warn("{} INFO:- This Host found as a docker environment,but unable to find docker internal IP address. Using Agent Host IP address as a Offload Socket bind IP : {}", logPrefix, agentIp);
					}
				}else {
					// A non-loopback internal IP is used as is, and the agent-IP bind flag is not
					// set.
					javaSocketUtil.setContainerHostIp(dockerHostIp,  AgentStartupLogger.logger);
				}
			}else {
				isCrioHost = containerInstance.isCrioContainer();		
				if(isCrioHost) {
					javaSocketUtil.setIsContainerZHost(true);
					// bind IP for CrioHost is Agent IP
					String agentIp  = getAgentIp();
					AgentStartupLogger.logger.trace("{} Agent IP for binding : {} ", logPrefix, agentIp);

					javaSocketUtil.setContainerHostIp(agentIp,  AgentStartupLogger.logger);					
					// Unlike the Docker path, CRI-O sets the agent-IP bind flag even when the
					// lookup falls back to 127.0.0.1.
					javaSocketUtil.setAgentIpAsBindIp(true);
				}
			}
		}		
		AgentStartupLogger.logger.info("{} isDockerHost : {} , isCrioHost : {}, containerInstance : {}", new Object[] {logPrefix, isDockerHost, isCrioHost, containerInstance});
	}
	
	private String getAgentIp() {
		String localIP = "127.0.0.1";

		try {
			String localHostName = InetAddress.getLocalHost().getHostName();
			InetAddress[] inetAdd = InetAddress.getAllByName(localHostName);

			AgentStartupLogger.logger.trace("{} localHostName : {} & InetAddress : {} ", new Object[] { logPrefix,
					localHostName, inetAdd });

			if ((inetAdd != null) && (inetAdd.length >= 1)) {
				String myIp = null;
				for (int k = 0; k < inetAdd.length; k++) {
					InetAddress thisAddress = inetAdd[k];

					AgentStartupLogger.logger.trace("{} Ip Address : {} ", logPrefix, thisAddress.getHostAddress());

					if ((thisAddress == null) || (APMUtils.isLoopbackAddress(thisAddress) == true)) {
						continue;
					}
					myIp = thisAddress.getHostAddress();

					if ((myIp != null) && (!myIp.startsWith("169.254.")) && (myIp.indexOf(":") <= 0)) {
						localIP = myIp;
						break;
					}
				}
			}
		} catch (UnknownHostException e) {
			AgentStartupLogger.logger.error("{} Exception occurred while getting agent Ip {}", logPrefix
					, e);
		}
		return localIP;
	}

}
