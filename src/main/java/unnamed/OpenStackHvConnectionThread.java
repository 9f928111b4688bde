/*
 * Collects OpenStack hypervisor metrics in a background thread. The constructor starts the thread
 * at once, and run calls setPerformanceMetrics on the given object. done becomes true unless an
 * exception occurs, including when the object is of another type.
 */
package unnamed;

import com.eg.EgInstallInfo;
public class OpenStackHvConnectionThread extends Thread{

	public boolean done = false;
	private Object baseReference = null;

	public OpenStackHvConnectionThread(Object con) {
		baseReference = con;
		start();
	}

	public void run() {
		try {
			if (baseReference instanceof OpenStackHvTestBase) {
				OpenStackHvTestBase hostReference = (OpenStackHvTestBase) baseReference;
				hostReference.setPerformanceMetrics(hostReference);
			}
			done = true;
		} catch (Exception e) {
			String stFrames = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[OpenStackHvConnectionThread] Exception occured while collect the performance metrics of OpenStack Cloud Hypervisor " + e);
			e.printStackTrace();
		}
	}

}
