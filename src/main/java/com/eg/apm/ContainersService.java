/*
 * Works out, once per process, whether the code runs inside a Linux container or a Kubernetes pod,
 * and collects what it needs to reach the cluster API: host, port, service-account token and SSL
 * flag. It also collects the container ID and IP, the pod name and the namespace. A lazily created
 * singleton runs the whole discovery in its constructor, and the getters then return the stored
 * results. Environment variables are read first, then KUBERNETES_SERVICE_HOST decides daemon-set
 * mode, which gates reading the pod files and token unless demo mode supplies the values instead.
 * Container ID and IP come from shell commands run through EgUtilities, and container-type
 * questions are delegated to ContainerEnvironment.
 */
package com.eg.apm;

import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContainersService {

	private boolean isWindows = false;
	private boolean isDaemonSetAgent = false;
	private boolean isHybridEnv = false;
	private boolean ssl = false;
	
	/**
	 * Stays empty unless demo values or a non-empty service-account token file replace it.
	 */
	private String serviceToken = "";
	/**
	 * Always overwritten on Linux containers by getContainerIp, which can return an empty string,
	 * so after discovery this may be "" rather than the loopback default.
	 */
	private String containerIP = "127.0.0.1";
	private String containerID = "";
	private String nameSpaceName = "";
	private String podName = "";
	
	/**
	 * Cluster API host and port keep these defaults unless daemon-set discovery reads the
	 * Kubernetes environment variables or demo mode supplies them.
	 */
	private String ip = "127.0.0.1";
	private int port = 443;
	
	/**
	 * Default used unless EG_BTM_MOUNT_PATH holds a value longer than two characters.
	 */
	private String mountPath = "/opt/egbtm/";
	
	private static ContainersService instance = null;
	
	private ContainersService() {
		initContainerClusterEnvDiscovery();
	}
		
	/**
	 * The first caller builds the instance and so runs the full discovery. Later callers get the
	 * same object, and discovery is never repeated.
	 */
	public static ContainersService getInstance() {
		if(instance == null) {
			synchronized (ContainersService.class) {
				if(instance == null) {
					instance = new ContainersService();
				}
			}
		}
		return instance;
	}
	
	public boolean isContainerZ() {
		return ContainerEnvironment.getInstance().getContainerType().isContainerZ();
	}
	
	public boolean isContainerClusterEnvZ() {
		return ContainerEnvironment.getInstance().getContainerType().isCluster();
	}
	
	public boolean isDaemonSet() {
		return isDaemonSetAgent;
	}

	/**
	 * True when daemon-set mode was detected or ContainerEnvironment reports a container,
	 * whichever the container type.
	 */
	public boolean isValidForMountPath() {
		if(isDaemonSetAgent || isContainerZ()) {
			return true;
		}
		return false;
	}
	
	public boolean isKubernetes() {
		return ContainerEnvironment.getInstance().getContainerType().isK8Pod();
	}
	
	public String getMountPath() {
		return mountPath;
	}

	/**
	 * Demo mode assigns the raw map value, and HashMap.get returns null for a missing "Token" key,
	 * so this maps that case to "".
	 */
	public String getServiceToken() {
		if(serviceToken == null) {
			return "";
		}
		return serviceToken;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
	
	public boolean isSSL() {
		return ssl;
	}

	private static final String EG_MANAGER 		 					 	 = "EG_MANAGER";
	private static final String KUBERNETES_SERVICE_HOST 				 = "KUBERNETES_SERVICE_HOST";
	private static final String EG_CONTAINER_RT_ORCH_ENABLED             = "EG_CONTAINER_RT_ORCH_ENABLED";
	private static final String EG_BTM_MOUNT_PATH                        = "EG_BTM_MOUNT_PATH";
	private static final String EG_CONTAINER_RT_ENABLED                  = "EG_CONTAINER_RT_ENABLED";
	
	private static final String HOSTNAME_FILENAME 					= "/etc/hostname";
	private static final String NAMESPACE_FILENAME 					= "/var/run/secrets/kubernetes.io/serviceaccount/namespace";
	
	private static final String logPrefix = "[ContainersService] ";
	
	/**
	 * readManualConfigs runs before the Linux-container check, so the mount path and the
	 * env-driven daemon-set flag are set even on hosts. Non-container runs return early with
	 * defaults and skip the hybrid check. Any exception stops the remaining steps but keeps
	 * whatever fields were already set.
	 */
	private void initContainerClusterEnvDiscovery() {
		try {
			ContainerEnvironment cEnv = ContainerEnvironment.getInstance();
			readManualConfigs(cEnv);
			if (!cEnv.isLinuxContainer()) {
				return;
			}
			// A missing variable becomes "" so the length checks further down never see null.
			String kubernetesServiceHost = java.lang.System.getenv(KUBERNETES_SERVICE_HOST);
			if( kubernetesServiceHost == null ) {
				kubernetesServiceHost = "";
			}
			discoverAgentRunningMode(kubernetesServiceHost);
			
			// Demo mode takes precedence over daemon-set discovery. If "Port" is missing, parseInt
			// throws after the container type and ip are already set; the inner catch logs it, and
			// token and ssl keep their defaults.
			if( ApmDemoInfo.isKubernetesDemoMode() ) {
				try {
					cEnv.setContainerTypeByManualOption(ContainerType.DOCKER_K8);
					HashMap<String, String> demoHm = ApmDemoInfo.getKubernetesDemo();
					ip = demoHm.get("IP");
					port = Integer.parseInt(demoHm.get("Port"));
					serviceToken = demoHm.get("Token");
					ssl = Boolean.parseBoolean(demoHm.get("Ssl"));
					APMDiscoveryLogger.discoveryLogger.info("{} Activating Kubernetes service discovery in DEMO mode", logPrefix);
				} catch (Exception e) {
					APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing isThisAgentRunningAsADaemonSet() : {}", logPrefix, e);
				}
			}
			else if( isDaemonSetAgent ) {
				// The token read also switches ssl on, so a daemon-set agent that can read its
				// token talks SSL on the port found here.
				findContainerClusterEnv(kubernetesServiceHost);
				findIpAndPort(kubernetesServiceHost);
				findKubeServiceToken();
				if(isKubernetes()) {
					if( ApmConfigManager.getInstance().isK8ServiceNameDiscoveryEnabled() ) {
						APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] Activating Kubernetes service discovery in DAEMONSET mode", logPrefix);
					}
				}
			}
			// Read after the demo branch, because that branch may have forced the type to
			// DOCKER_K8.
			ContainerType ctyp = cEnv.getContainerType();
			
			discoverContainerRunTimeEnv(ctyp);
			discoverHybridEnv();
			
			printDetails(ctyp);
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing isThisAgentRunningAsADaemonSet() : {}", logPrefix, e);
		}
	}
	
	private void discoverContainerRunTimeEnv(ContainerType ctyp) {
		APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] Is eG Agent Running on CONTAINER inside of POD? {}, Is this CONTAINER : {}, CONTAINER type : {} ", 
				logPrefix, ctyp.isK8Pod(), ctyp.isContainerZ(),  ctyp.toString());
		containerID = getContainerID(); 
		containerIP = getContainerIp();
	}

	/**
	 * Can only turn daemon-set mode on, never off, so a true value already set from
	 * EG_CONTAINER_RT_ORCH_ENABLED survives.
	 */
	private void discoverAgentRunningMode(String kubernetesServiceHost) {
		try {
			discoverK8ServiceHost(kubernetesServiceHost);
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] eG Agent running as a DAEMON-SET: {} ", 
				logPrefix, isDaemonSetAgent);
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while finding eG Agent Running Mode. {}", logPrefix, e);
		}
	}
	
	/**
	 * Reads the options the user configured manually for the agent through environment variables.
	 * @param cEnv container environment (not used)
	 */
	private void readManualConfigs(ContainerEnvironment cEnv) {
		try {
			String basicDemoUrl = java.lang.System.getenv(EG_MANAGER);
			
			String demoDaemonSetOrch = java.lang.System.getenv(EG_CONTAINER_RT_ORCH_ENABLED);
			// Only "true", in any letter case, switches daemon-set mode on. The value is not
			// trimmed, so " true" leaves the flag unchanged.
			if( demoDaemonSetOrch != null && demoDaemonSetOrch.length() > 0 ) {
				if( demoDaemonSetOrch.equalsIgnoreCase("true") ) {
					isDaemonSetAgent = true;
				}
			}
			String manualMountPath = java.lang.System.getenv(EG_BTM_MOUNT_PATH);
			// Length is checked before trimming, so "  /x" (four characters) passes and is stored
			// as "/x".
			if( manualMountPath != null && manualMountPath.length() > 2 ) {
				mountPath = manualMountPath.trim();
			}
			String containerRtEnvName = java.lang.System.getenv(EG_CONTAINER_RT_ENABLED);
			if( containerRtEnvName != null && containerRtEnvName.length() > 0 ) {
				if( containerRtEnvName.trim().equalsIgnoreCase("true") ) {
					
				}
				else {
					
				}
			}
			
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] eG Agent running as a DAEMON-SET: {}, eG Manager URL: {}, {}: {}, {}: {}, {}: {}",
					logPrefix, isDaemonSetAgent, basicDemoUrl, EG_CONTAINER_RT_ORCH_ENABLED, demoDaemonSetOrch
					, EG_BTM_MOUNT_PATH, manualMountPath
					, EG_CONTAINER_RT_ENABLED, containerRtEnvName
					);
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while finding eG Agent Running Mode. {}", logPrefix, e);
		}
	}

	private void discoverK8ServiceHost(String kubernetesServiceHost) {
		if( kubernetesServiceHost != null && kubernetesServiceHost.length() > 0 ) {
			isDaemonSetAgent = true;
		}
	}
	
	/**
	 * /etc/hostname is taken as the pod name, and the service-account namespace file as the
	 * namespace. The local podName variable is reused for the namespace, and only non-empty
	 * results overwrite the fields.
	 */
	private void findContainerClusterEnv(String kubernetesServiceHost) {
		discoverK8ServiceHost(kubernetesServiceHost);
	
		String podName = getDockerContainerIdOrPodName();
		if( podName != null && podName.length() > 0 ) {
			this.podName = podName.trim();
		}
		
		podName = getKubernetesNameSpaceName();
		if( podName != null && podName.length() > 0 ) {
			this.nameSpaceName = podName.trim();
		}
	
	}
	
	/**
	 * Everything is skipped unless warn logging is on. The token itself is not printed; its length
	 * and the EgCrypt.encrypt output are logged instead, along with all system properties and
	 * environment variables.
	 */
	private void printDetails(ContainerType ctyp) {
		if( APMDiscoveryLogger.discoveryLogger.isWarnEnabled() ) {
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] Container run time details:- Container RT: {}, Container Cluster Env: {}, IP: {}, Container ID : {}, Pod Name : {}, Name Space Name : {}", 
				logPrefix, ctyp.toString(), ctyp.isCluster(), containerIP, containerID, podName, nameSpaceName);
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] Container Cluster Master IP : {}, Port : {}, SSL : {}", 
				logPrefix,ip, port, ssl);
			if( serviceToken != null ) {
				APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] Container Cluster Master Token Length: {}, masked token: {}", 
					logPrefix, serviceToken.length(), EgCrypt.encrypt(serviceToken));
			}
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] is Kubernetes Demo Mode : {}", 
					logPrefix, ApmDemoInfo.isKubernetesDemoMode() );
			
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] eG Agent System Properties : {}, ", 
					logPrefix, java.lang.System.getProperties());
			APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] eG Agent System Env Variables : {}, ", 
					logPrefix, java.lang.System.getenv());
		}
	}
	
	/**
	 * If the port variable is not numeric, the exception is caught after ip may already have
	 * changed, so port keeps 443. For example, "6443" becomes 6443.
	 */
	private void findIpAndPort(String kubernetesServiceHost) {
		try {
				if( kubernetesServiceHost != null && kubernetesServiceHost.length() > 0 )  {
					this.ip = kubernetesServiceHost.trim();
				} else {
					APMDiscoveryLogger.discoveryLogger.info("{} Unable to get data for KUBERNETES_SERVICE_HOST: ", logPrefix, kubernetesServiceHost);
				}
				
				String kubernetesServicePort = java.lang.System.getenv("KUBERNETES_PORT_443_TCP_PORT");
				if( kubernetesServicePort != null && kubernetesServicePort.length() > 0 )  {
					this.port = Integer.parseInt(kubernetesServicePort.trim());
				} else {
					APMDiscoveryLogger.discoveryLogger.info("{} Unable to get data for KUBERNETES_PORT_443_TCP_PORT: ", logPrefix, kubernetesServicePort);
				}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing findIpAndPort() : {}", logPrefix, e);
		}
	}
	
	/**
	 * Joins the file's lines with "\n" and trims the result, so a one-line file comes back without
	 * its newline. A missing file or a read failure gives "" or whatever was read before the
	 * failure, never null.
	 */
	private String readFileContentAsString(String strFileName)  {
		String result = "";
		StringBuilder builder = new StringBuilder();
		
		BufferedReader buff = null;
		try {
			buff = new BufferedReader(new FileReader(strFileName));
			String line;
			while ((line = buff.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}
		} catch (FileNotFoundException x) {
			if( !isWindows ) {
				APMDiscoveryLogger.discoveryLogger.warn("{} {} - File Not found exception : ", logPrefix, strFileName);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Exception while processing readFileContentAsString() : {}", logPrefix, e);
		}
		finally {
			try{
				if(buff != null) {
					buff.close();
				}
			} catch(Exception e) {
				
			}
		}
		result = builder.toString().trim();
		return result;
	}
	
	/**
	 * The token is read only on non-Windows runs. An empty or missing file leaves both
	 * serviceToken and ssl unchanged.
	 */
	private void findKubeServiceToken() {
		if( !isWindows ) {
			String containerKubeToken = readFileContentAsString("/var/run/secrets/kubernetes.io/serviceaccount/token");
			if( containerKubeToken != null && containerKubeToken.length() > 0 ) {
				this.serviceToken = containerKubeToken.trim();
				ssl = true;
			}
		}
	}
	
	private String getKubernetesNameSpaceName() {
		return readFileContentAsString(NAMESPACE_FILENAME);
	}
	
	public enum CONTAINER {
		NONE,
		CONTAINER_RT,
		DOCKER,
		CRIO,
		AWS_ECS,
		KUBERNETES,
		OPEN_SHIFT,
		SWARM,
		MESOS,
	}
	
	public boolean isDocker() {
		return ContainerEnvironment.getInstance().getContainerType().isDocker();
	}
	
	public boolean isCrio() {
		return ContainerEnvironment.getInstance().getContainerType().isCrio();
	}
	
	private String getDockerContainerIdOrPodName() {
		return readFileContentAsString(HOSTNAME_FILENAME);
	}
	
	/**
	 * Cgroup patterns are tried in order: docker-<id>.scope, crio-<rest>, crio-<id>.scope, then
	 * the last path segment of the first cpu line. Each runs only when the previous one returned
	 * "".
	 */
	private String getContainerIDUsingMultiCmds() {
		String cmd = "";
		String output = "";
		cmd = "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"docker-.*.scope\" | head -n 1 | sed \"s/docker-\\(.*\\).scope/\\\\1/\"";
		output = findContainerId(cmd, "DOCKER");
		if( output.length() == 0 ) {
			cmd = "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"crio-.*\" | head -n 1 | sed \"s/crio-\\(.*\\)/\\\\1/\"";
			output = findContainerId(cmd, "CRI-O_K8S");
		}
		if( output.length() == 0 ) {
			cmd = "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"crio-.*.scope\" | head -n 1 | sed \"s/crio-\\(.*\\).scope/\\\\1/\"";
			output = findContainerId(cmd, "CRI-O");
		}
		
		if( output.length() == 0 ) {
			cmd = "cat /proc/self/cgroup  | grep -e \"cpu\" | awk -F\"/\" '{print $NF}' | head -n 1";
			output = findContainerId(cmd, "AWS-EKS-ECS");
		}
		if( output.length() == 0 ) {
			// This last probe only writes the raw cgroup line to the discovery log, so the method
			// still returns "" when every pattern failed.
			cmd = "cat /proc/self/cgroup | head -1";// 12:cpu,cpuacct:/docker/c2a426158dcf10a10fbd14928b5b470444969cdc3ba85560eb7b5cbab9149092
			// result is only logged, not returned
			findContainerId(cmd, "CONTAINER");
		}
		return output;
	}

	/**
	 * A null command from the container type returns "" with no fallback. Otherwise the type's own
	 * command is tried first, then getContainerIDUsingMultiCmds.
	 */
	private String getContainerID() {
		
		ContainerEnvironment cEnv = ContainerEnvironment.getInstance();
		String cmd = cEnv.getContainerType().getCommandForContainerID();
		String cName = "";
		if(cmd != null) {
			cName = findContainerId(cmd, cEnv.getContainerType().toString());
			if( cName == null || cName.length() == 0 ) {
				cName = getContainerIDUsingMultiCmds();
			}
			if( cName != null && cName.length() > 0 ) {
				cName = cName.trim();
				// For example, a 64-character ID is cut to its first 12 characters before it is
				// stored in ContainerEnvironment; IDs of 63 characters or fewer are kept whole.
				if( cName.length() >= 64 ) { // long containerID like crio contID & podName
					cName = cName.trim().substring(0,12);
				}
				cEnv.setContainerName(cName);
			}
		}
		return cName;
	}
	
	/**
	 * Returns the first output line of the command or "". Failures are logged by type label and
	 * swallowed, so callers only need to test for an empty result.
	 */
	private String findContainerId(String cmd, String conetnerType) {
		String cName = "";
		try {
			EgUtilities egUtilities = EgUtilities.createInstance();
			ArrayList<?> output1 = egUtilities.getCommandOutputLines(cmd);
			APMDiscoveryLogger.discoveryLogger.info("{} {}:- container ID by using {} & output : {}", logPrefix, conetnerType, cmd, output1);
			if (output1 != null && output1.size() > 0) {
				String cName1 = output1.get(0).toString();
				if( cName1 != null && cName1.length() > 0 ) {
					cName = cName1;
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} {}:- Unable to get output for : {}", logPrefix, conetnerType, cmd);
		}
		return cName;
	}
	
	/**
	 * "hostname -i" can print several addresses on one line, so getValidIp picks the first valid
	 * IPv4 among them. If none qualifies, the first field of the last line of /etc/hosts is tried.
	 */
	private String getContainerIp() {
		String ip = "";
		try {
			// 1st attempt
			String cmd = "hostname -i";
			EgUtilities egUtilities = EgUtilities.createInstance();
			ArrayList<?> output1 = egUtilities.getCommandOutputLines(cmd);
			APMDiscoveryLogger.discoveryLogger.info("{} DOCKER Container IP by using [{}] , output is {}", logPrefix, cmd, output1);
			if (output1 != null && output1.size() > 0) {
				ip = output1.get(0).toString();
				ip = getValidIp(ip);
			}
			// Try : 2nd attempt
			if (ip.length() == 0) {
				cmd = "awk 'END{print $1}' /etc/hosts";
				output1 = egUtilities.getCommandOutputLines(cmd);
				APMDiscoveryLogger.discoveryLogger.info("{} 2nd attempt: Container IP by using [{}] , output is {}", logPrefix, cmd, output1);
				if (output1 != null && output1.size() > 0) {
					ip = output1.get(0).toString();
					ip = getValidIp(ip);
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to get container IP", logPrefix, e);
		}
		return ip;
	}
	
	private String getValidIp(String ip) {
		try {
			if( ip != null && ip.length() > 0 ) {
				ip = ip.trim();
				if( ip.contains(" ") ) {
					StringTokenizer st = new StringTokenizer(ip, " ");
					String tmp = "";
					while( st.hasMoreTokens() ) {// check for valid IP
						tmp = st.nextToken();
						if( isValidIPv4Address(tmp) ) {
							return tmp;
						}
					}
					return "";
				}
				else if( !isValidIPv4Address(ip) ) {
					ip = "";
				}
			}
			else {
				ip = "";
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to validate given IP string : {}", logPrefix, ip, e);
			ip = "";
		}
		return ip;
	}
	
	private static final Pattern VALID_IPV4_ADDRESS_REGEX =
	        Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");

	private static boolean isValidIPv4Address( String ipAddress) {
		boolean bool;
		if (ipAddress == null) {
			bool = false;
		}
		else {
			Matcher m = VALID_IPV4_ADDRESS_REGEX.matcher(ipAddress);
	        bool = m.matches();
		}
	    return bool;
	}
	
	/**
	 * Runs only when no container was detected. Docker is checked before CRI-O, and the flag, once
	 * set, is never cleared.
	 */
	private void discoverHybridEnv() {
		if(!isContainerZ()) { // check for hybrid env. [Container env or on HOST machine]
			new ContainerUtils();
			if(ContainerUtils.isDockerDaemonRunning()) {
				isHybridEnv = true;
				APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] DOCKER daemon detected, eG Agent running in HOST OS  [HYBRID ENV : Linux & DOCKER] ", logPrefix);
			}
			else if(ContainerUtils.isCrioDaemonRunning()) {
				isHybridEnv = true;
				APMDiscoveryLogger.discoveryLogger.warn("{} [EG_EVENT_INFO] CRIO daemon detected, eG Agent running in HOST OS [HYBRID ENV : Linux & CRIO] ", logPrefix);
			}
		}
	}
	
	public boolean isHybridEnv() {
		return isHybridEnv;
	}
}
