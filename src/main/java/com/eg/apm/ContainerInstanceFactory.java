/*
 * Detects which container runtime the host uses, Docker, CRI-O or Podman, and hands out the
 * matching Container handler through one lazily created shared instance. The constructor first
 * runs findContainerType. It sets containerCategory from the EG_CONTAINER_RUNTIME environment
 * variable or, failing that, by probing each runtime with shell commands run through
 * executeCommand. The constructor then fills handlerMap with one handler per runtime. The
 * is*Container methods and getContainerInstance only read containerCategory, which nothing changes
 * once the constructor returns.
 */
package com.eg.apm;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ContainerInstanceFactory {
	/**
	 * Holds the one shared factory; getInstance creates it on first use, so runtime detection
	 * happens once.
	 */
	private static ContainerInstanceFactory instance = null;
	/**
	 * Handlers keyed by runtime; NONE is never put, so a lookup with NONE yields null.
	 */
	private final Map<ContainerCategory, Container> handlerMap;
	/**
	 * Stays NONE unless a probe confirms a runtime.
	 */
	private ContainerCategory containerCategory = ContainerCategory.NONE;
	
	/**
	 * The trailing space lets subcommands be appended directly, e.g. CRIO_CMD + "images" gives
	 * "crictl images".
	 */
	private final static String CRIO_CMD = "crictl ";
	
	private static final String loggerDispStr = "[ContainerInstanceFactory]";
	
	/**
	 * findContainerType runs before the map is filled, and handlers for all three runtimes are
	 * built whatever category was detected.
	 */
	private ContainerInstanceFactory() {
		findContainerType();
		handlerMap = new HashMap<ContainerCategory, Container>();
		Container container = DockerContainers.getDockerContainerInstance(ContainerCategory.DOCKER);
		handlerMap.put(ContainerCategory.DOCKER, container);
		
		container = CRIOContainers.getCRIOContainerInstance(ContainerCategory.CRIO);
		handlerMap.put(ContainerCategory.CRIO, container);
		
		container = PodmanContainers.getPodmanContainerInstance(ContainerCategory.PODMAN);
		handlerMap.put(ContainerCategory.PODMAN, container);
	}
	
	/**
	 * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
	 * second check inside the lock stops two racing threads from both running the probes.
	 */
	static public ContainerInstanceFactory getInstance() {
		if(instance == null) {
			synchronized (ContainerInstanceFactory.class) {
				if(instance == null) {
					instance = new ContainerInstanceFactory();
				}
			}
		}
		return instance;
	}
	
	public boolean isDockerContainer() {
		return containerCategory.isDocker();
	}
	
	public boolean isCrioContainer() {
		return   containerCategory.isCrio();
	}
	
	public boolean isPodmanContainer() {
		return   containerCategory.isPodman();
	}
	
	/**
	 * Returns the handler for the detected category, or null when no runtime was found and the
	 * category is still NONE.
	 */
	public Container getContainerInstance() {
		return handlerMap.get(containerCategory);
	}

	/**
	 * The environment variable, compared case-insensitively, narrows detection to the one runtime
	 * it names; if that runtime is not confirmed, or the value names none of the three, all probes
	 * run below.
	 */
	private void findContainerType() {
		boolean isCrio = false;
		boolean isDocker = false;
		boolean isPodman = false;

		String isBlockedContainerEnv = System.getenv("EG_CONTAINER_RUNTIME");

		APMDiscoveryLogger.discoveryLogger.trace("{} contaniner environment EG_CONTAINER_RUNTIME : {} ", loggerDispStr, isBlockedContainerEnv);
		
		if (isBlockedContainerEnv != null && isBlockedContainerEnv.length() > 0) {
			// crio  docker  podman
			if (isBlockedContainerEnv.equalsIgnoreCase("crio")) {
				isCrio = this.isITCRIOComponent();
			} else if (isBlockedContainerEnv.equalsIgnoreCase("docker")) {
				isDocker = this.isItDockerServer();
			} else if (isBlockedContainerEnv.equalsIgnoreCase("podman")) {
				isPodman = this.isPodmanMachine();
			}
			
			// Only the probe for the named runtime ran, so at most one of these flags can be true
			// here.
			if( isCrio) {
				containerCategory = ContainerCategory.CRIO;
			}
			
			if( isDocker) {
				containerCategory = ContainerCategory.DOCKER;
			}
			
			if( isPodman) {
				containerCategory = ContainerCategory.PODMAN;
			}
			
			
			APMDiscoveryLogger.discoveryLogger.debug(
					"{} contaniner environment EG_CONTAINER_RUNTIME : {}, isCrio : {}, isDocker :{}, isPodman :{} ", loggerDispStr,
							isBlockedContainerEnv, isCrio, isDocker, isPodman);
		} 
		
		// A runtime confirmed through the variable ends detection without running the other
		// probes.
		if (isCrio || isDocker || isPodman) {
			return;
		}

		// No runtime confirmed from the environment variable, so probe each runtime in turn.
		if( isITCRIOComponent()) {
			containerCategory = ContainerCategory.CRIO;
		}
		
		// Docker is probed after CRI-O and returns at once, so DOCKER wins when both succeed;
		// Podman is probed only when Docker is not found, and a success replaces an earlier CRIO
		// result.
		if( isItDockerServer()) {
			containerCategory = ContainerCategory.DOCKER;
			return;
		}
		
		if(isPodmanMachine()) {
			containerCategory = ContainerCategory.PODMAN;
		}
	}

	/**
	 * This method is used to test whether current server is docker or not.
	 *  
	 */
	private boolean isItDockerServer() {	
		// Only Linux hosts are checked: the first docker binary found among three fixed paths runs
		// "docker info", and no binary means false.
		String OSName = System.getProperty("os.name").toLowerCase();
		boolean result = false;
		try {
			ArrayList st_list = null;
			String str = "";
			if( OSName != null && OSName.indexOf("linux") >= 0) {
				if( new java.io.File("/usr/bin/docker").exists() ) {
					st_list = executeCommand("/usr/bin/docker info");
				} else if( new java.io.File("/usr/sbin/docker").exists() ) {
					st_list = executeCommand("/usr/sbin/docker info");
				} else if( new java.io.File("/bin/docker").exists() ) {
					st_list = executeCommand("/bin/docker info");
				} else {
					return false;
				}
				
				if( st_list == null || st_list.size() == 0  ) {
					return false;
				}
				
				// Any trimmed output line mentioning Containers: or Images: confirms Docker;
				// exceptions are printed and caught, so the method returns false instead of
				// throwing.
				for(int i = 0; i < st_list.size(); i++) {
					String strLine = (String)st_list.get(i);
					strLine = strLine.trim();	
					if( strLine != null && 
							(strLine.indexOf("Containers:") >= 0  || strLine.indexOf("Images:") >= 0 )) {
						result = true;
						break;
					}
				}
			}
			System.out.println("[DockerContainers] flag = " + result);
		} catch (Exception e) {
			System.out.println("Exception Occured in DockerContainers while checking current server is docker :" + e.toString());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Yields the command's output lines, or null for a null or empty command, for a thrown
	 * exception, or when the utility returns fewer than two elements; only the first element, cast
	 * to a list, is used.
	 */
	public ArrayList executeCommand(String cmd) {
		if( cmd == null || cmd.length() == 0 ) {
			return null;
		}
		
		ArrayList st_list = null;
		ArrayList data = new ArrayList();
		
		try {
			data = EgUtilities.createInstance().getExecOutputLines(cmd);
	
			if( data != null && data.size() >= 2 ) {
				st_list = (ArrayList)data.get(0);
			}
		} catch(Exception e) {
			System.out.println("Exception  occured in DockerContainers while calling executeCommand "+ cmd + " \tdata ="+ data );
			e.printStackTrace();
		}
		
		return st_list;
	}
	
	/**
	 * 	This method is used to test whether current server is CRIO or not.
	 *  When crictl lists no images, it also checks whether a process using the
	 *  crio or containerd socket is running.
	 *  
	 */
	public boolean isITCRIOComponent() {
		String OSName = System.getProperty("os.name").toLowerCase();
		boolean result = false;
		try {
			ArrayList st_list = null;
			String str = "";
			if( OSName.indexOf("linux") < 0) {
				return result;
			}
			
			// check crio or not 
            boolean isCrioSrv = false;
            int isCrioCmdExists = 0;
            
            // Hosts without either the crio or the containerd socket file report false before any
            // command runs.
            if( new java.io.File("/var/run/crio/crio.sock").exists() == true  ) {
            } else if (new java.io.File("/var/run/containerd/containerd.sock").exists() == true  ) {
            } else {
            	return false;
            }
            
            try {
            	// crictl counts as installed when "which" prints a non-empty first line, and both
            	// flags record that.
            	String cmd1 = "which crictl";
                ArrayList whichOutput = this.executeCommand(cmd1);
                String st = null;
                if( whichOutput != null && whichOutput.size() > 0) {
                	st = (String)whichOutput.get(0);
                }
                
                if( st != null && st.length() > 0) {
                    isCrioSrv= true;
                    isCrioCmdExists = 1;
                }

                System.out.println(" ContainerInstanceFactory crioDiscovery isCrioSrv = " + isCrioSrv + "\tcmd1 = " + cmd1 + "\tst_list = " + whichOutput);
                APMDiscoveryLogger.discoveryLogger.debug("{} isCrioSrv : {}, cmd : {}, result : {} ", loggerDispStr,
						isCrioSrv, cmd1, whichOutput);
            } catch(Exception e) {
				APMDiscoveryLogger.discoveryLogger.warn("{} Unable to verify crio cmd : {}", loggerDispStr, e);
            }
            
            if( isCrioSrv == true ) {
				// A plain run that yields no lines is retried with sudo.
				st_list = this.executeCommand(CRIO_CMD + "images");
				if( st_list == null || st_list.size() == 0 ) {
					st_list = this.executeCommand("sudo " + CRIO_CMD + "images");
				}
            }
            
            
			// The process-list fallbacks run only when crictl was found, and each only when every
			// earlier step produced no lines.
			if(( st_list == null || st_list.size() == 0 ) && isCrioCmdExists == 1)  {
				st_list = this.executeCommand("ps -aef | grep crio.sock");
			}
			
			if(( st_list == null || st_list.size() == 0 ) && isCrioCmdExists == 1)  {
				st_list = this.executeCommand("ps -aef | grep containerd.sock");
			}
			
			if( st_list == null || st_list.size() == 0 ) {
				return false;
			}
				
			// A line that contains image in any case, such as a column header, or that names
			// either socket confirms CRI-O.
			for(int i = 0; i < st_list.size(); i++) {
				String strLine = (String)st_list.get(i);
				strLine = strLine.trim();	
				if( strLine != null ) {
					if( strLine.toLowerCase().indexOf("image") >= 0 ) {
						result = true;
						break;
					} else if( strLine.toLowerCase().indexOf("crio.sock") >= 0 ||
								strLine.toLowerCase().indexOf("containerd.sock") >= 0) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to verify crio host : {}", loggerDispStr, e);
		}
		return result;
	}
	

	
	/**
	 * 	This method is used to test whether current server is podman or not.
	 *  
	 */
	public boolean isPodmanMachine() {	
		String OSName = System.getProperty("os.name").toLowerCase();
		boolean result = false;
		try {
			ArrayList st_list = null;
			String str = "";
			if( OSName.indexOf("linux") < 0) {
				return result;
			}
			
			// /usr/bin/podman is run by its full path; otherwise an existing /var/run/podman gates
			// a run of podman found on the search path; each run is retried with sudo when it
			// yields no lines.
			if( new java.io.File("/usr/bin/podman").exists() == true  ) {
				st_list = this.executeCommand("/usr/bin/podman images");
				if( st_list == null || st_list.size() == 0 ) {
					st_list = this.executeCommand("sudo /usr/bin/podman images");
				}
				
			} else if( new java.io.File("/var/run/podman").exists() == true  ) {
				st_list = this.executeCommand("podman images");
				if( st_list == null || st_list.size() == 0 ) {
					st_list = this.executeCommand("sudo podman images");
				}
			} else {
				System.out.println(" podman is not available. So return");
				return false;
			}
			
			if( st_list == null || st_list.size() == 0 ) {
				return false;
			}
				
			// As in the CRI-O check, any line containing image in any case confirms Podman;
			// exceptions are caught, so the method returns false instead of throwing.
			for(int i = 0; i < st_list.size(); i++) {
				String strLine = (String)st_list.get(i);
				strLine = strLine.trim();	
				if( strLine != null &&  strLine.toLowerCase().indexOf("image") >= 0) {
					result = true;
					break;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in podman while checking current server is podman :" + e.toString());
			e.printStackTrace();
		}
		return result;
	}
}
