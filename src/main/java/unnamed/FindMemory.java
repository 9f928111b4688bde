package unnamed;

import com.eg.EgInstallInfo;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Total physical memory of a host in MB: of this machine from the JVM's operating system bean, of a
 * remote Windows host (by its NetBIOS name) from the output of findmemory.exe run there through
 * XCmdGeneric, as OSMemoryTest runs it. 0 when it cannot be read.
 */
public class FindMemory {

	public long execute(boolean isRemote, String host) {
		try {
			if (!isRemote) {
				com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
				return os.getTotalMemorySize() / (1024 * 1024);
			}
			XCmdGeneric xCmdObj = new XCmdGeneric(host);
			String src = EgInstallInfo.getInstallDir() + "/bin/findmemory.exe";
			if (!xCmdObj.checkForExeOnRemote("findmemory.exe"))
				xCmdObj.copyExeToRemote(src, true);
			ArrayList output = xCmdObj.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "findmemory.exe");
			if (output != null) {
				for (int i = 0; i < output.size(); i++) {
					StringTokenizer st = new StringTokenizer(String.valueOf(output.get(i)));
					while (st.hasMoreTokens()) {
						try {
							return (long) Double.parseDouble(st.nextToken());
						} catch (NumberFormatException e) {
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("FindMemory: total memory of " + host + " could not be read: " + e);
		}
		return 0;
	}
}
