/*
 * Detects, on Linux only, whether KVM, Docker, CRI-O/containerd or Podman is present by running
 * shell commands through EgUtilities.getCommandOutputLines and searching the lines returned. Each
 * method works on its own: it checks the OS name, may first check that a binary, socket or
 * directory exists, runs one or more commands with fallbacks when the output is empty, and returns
 * true on a matching line. On other systems each method returns false, and when a command throws,
 * the exception is printed and the result found so far is returned.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class AdditionalDiscoveryHelper {

	/**
	 * True when a line of the ps listing for 'libvirtd -d' has parent pid 1 and terminal "?". Each
	 * line is split on whitespace into UID, PID, PPID, C, STIME, TTY, TIME and the command words;
	 * "root 1234 1 0 10:00 ? 00:00:01 /usr/sbin/libvirtd -d" gives PPID 1 and TTY "?", so the
	 * result is true.
	 */
	public boolean kvmDiscovery() {
		String app_name = "err";
		boolean results = false;
		String OS = System.getProperty("os.name").toLowerCase();
		String cmd ="ps -aef | grep 'libvirtd -d'";
		EgUtilities util = EgUtilities.createInstance();
		try {
			String ppd = "";
			String tty = "";
			if (OS.indexOf("linux") >= 0) {
				ArrayList alst = util.getCommandOutputLines(cmd);
				for(int cnt = 0;cnt < alst.size();cnt++) {
					String tot = (String)alst.get(cnt);
					tot = tot.trim();
					StringTokenizer st = new StringTokenizer(tot);
					st.countTokens();
					st.nextToken();
					st.nextToken();
					app_name = st.nextToken();
					// third column of ps -ef is the parent pid
					int parentPid = Integer.parseInt(app_name);
					ppd = st.nextToken();
					ppd = st.nextToken();	
					tty = st.nextToken();
					// Nine tokens are required; a shorter line throws, which ends the whole scan
					// and returns what was found before it.
					st.nextToken();
					st.nextToken();
					st.nextToken();
					if(parentPid == 1 && (tty.trim().equals("?"))) 
						results = true;	
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AdditionalDiscoveryHelper.kvmDiscovery():"+e.toString());
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Runs docker info from the first of three install paths that exists and returns true when any
	 * trimmed line contains "Containers:" or "Images:"; no binary, or no output, gives false.
	 */
	public boolean dockerDiscovery() {
		String OS = System.getProperty("os.name").toLowerCase();
		boolean results = false;
		try {
			EgUtilities util = EgUtilities.createInstance();
			ArrayList alst = null;
			String cmd ="";
			if (OS.indexOf("linux") >= 0) {
				if(new File("/usr/bin/docker").exists()) {
					cmd ="/usr/bin/docker info";
					alst = util.getCommandOutputLines(cmd);
				}else if(new File("/usr/sbin/docker").exists()){
					cmd ="/usr/sbin/docker info";
					alst = util.getCommandOutputLines(cmd);
				}else if(new File("/bin/docker").exists()){
					cmd ="/bin/docker info";
					alst = util.getCommandOutputLines(cmd);
				}
				else {
					return false;
				}
					
				if(alst != null && alst.size() != 0) {
				for(int i=0;i<alst.size();i++) {
					String tot = (String)alst.get(i);
					tot = tot.trim();
					if (tot != null && (tot.indexOf("Containers:")>= 0 || tot.indexOf("Images:") >= 0)) {
						results = true;
						break;
					}

				}	
				}
				else {
					return false;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AdditionalDiscoveryHelper.dockerDiscovery():"+e.toString());
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Needs the CRI-O or containerd socket file and then a non-empty first line from "which
	 * crictl"; without that line iAvailable stays 0, no listing command runs and false is
	 * returned.
	 */
	public boolean crioDiscovery() {
		String OS = System.getProperty("os.name").toLowerCase();
		boolean results = false;
		try {
			ArrayList alst = null;
			EgUtilities util = null;
			String cmd ="";
			if (OS.indexOf("linux") >= 0) {
				util = EgUtilities.createInstance();
				int iAvailable = 0;
				if (!new File("/var/run/crio/crio.sock").exists() && !new File("/var/run/containerd/containerd.sock").exists()) {
					System.out.println("[AdditionalDiscoveryHelper] crio is not available. So return");
					return false;
				}
				boolean isCrioSrv = false;
				try {
					cmd = "which crictl";
					ArrayList st_list = util.getCommandOutputLines(cmd);
					String s_Status = null;
					if (st_list != null && st_list.size() > 0)
						s_Status = (String) st_list.get(0);
					if (s_Status != null && s_Status.length() > 0) {
						isCrioSrv = true;
						iAvailable = 1;
					}
					System.out.println(" ContainerInstanceFactory crioDiscovery isCrioSrv = " + isCrioSrv + "\tcmd1 = " + cmd + "\tst_list = "
							+ st_list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isCrioSrv) {
					// Retries with sudo when the unprivileged call returns nothing.
					alst = util.getCommandOutputLines("crictl images");
					if(alst == null || alst.size() == 0){
						alst = util.getCommandOutputLines("sudo crictl images");
					}
				}
				// These ps fallbacks run only when crictl was found but both of its image listings
				// came back empty.
				if ((alst == null || alst.size() == 0) && iAvailable != 0 )
					alst = util.getCommandOutputLines("ps -aef | grep crio.sock");
				if ((alst == null || alst.size() == 0) && iAvailable != 0 )
					alst = util.getCommandOutputLines("ps -aef | grep containerd.sock");
				if(alst != null && alst.size() != 0) {
					for(int i=0;i<alst.size();i++) {
						String tot = ((String)alst.get(i)).trim();
						if(tot != null) {
							// Any line mentioning image or either socket name, in any case, counts
							// as found; if no line matches, the method falls through to false.
							if(tot.toLowerCase().indexOf("image") >= 0) {
								return true;
							}else if( tot.toLowerCase().indexOf("crio.sock") >= 0 || tot.toLowerCase().indexOf("containerd.sock") >= 0 ) {
								return true;
							}
						}
					}	
				}
				else {
					return false;
				}
				
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AdditionalDiscoveryHelper.crioDiscovery():"+e.toString());
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Lists images with podman, trying sudo when the plain call returns nothing, and needs at
	 * least two lines of output; it is true when a line containing "image" has another line after
	 * it. A header line with IMAGE plus one image row gives two lines and true, while the header
	 * alone gives false.
	 */
	public boolean podmanDiscovery() {
		String OS = System.getProperty("os.name").toLowerCase();
		boolean results = false;
		try {
			EgUtilities util = EgUtilities.createInstance();
			ArrayList alst = null;			
			String cmd ="";
			if (OS.indexOf("linux") >= 0) {
				if(new File("/usr/bin/podman").exists()) {
				cmd = "/usr/bin/podman images";
				alst = util.getCommandOutputLines(cmd);
				if (alst == null || alst.size() == 0)
					alst = util.getCommandOutputLines("sudo "+ cmd);
				}
				else if (new File("/var/run/podman").exists()) {
					cmd = "podman images";
						alst = util.getCommandOutputLines(cmd);
						if (alst == null || alst.size() == 0)
							alst = util.getCommandOutputLines("sudo " + cmd);
				}
				else {
					System.out.println("[AdditionalDiscoveryHelper] podman is not available. So return");
					return false;
				}
					System.out.println("[AdditionalDiscoveryHelper] podman is available. podman images output = " + alst);
				
				if(alst != null && alst.size() != 0 && alst.size() != 1) {
				int len = alst.size();
				for(int i=0;i<len;i++) {
					String tot = ((String)alst.get(i)).trim();
					if (tot != null) {
						if(tot.toLowerCase().indexOf("image") >= 0 && len > i+1) {
							results = true;
							break;
						}
					}
				}
				}
				else {
					return false;
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in AdditionalDiscoveryHelper.podmanDiscovery():" + e.toString());
			e.printStackTrace();
		}
		return results;
	}

}
