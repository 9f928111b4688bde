package unnamed;

import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Holds a GC notification listener registered on the garbage collector MBeans of a target JVM;
 * JVMGCDataRepository removes it when nobody has read the collected data for a while.
 */
public class ListenerThread extends Thread {

	private MBeanServerConnection connection = null;
	private NotificationListener listener = null;

	public ListenerThread(MBeanServerConnection connection, NotificationListener listener) {
		this.connection = connection;
		this.listener = listener;
	}

	public void removeExistingNotification() {
		try {
			Set names = connection.queryNames(new ObjectName("java.lang:type=GarbageCollector,*"), null);
			for (Iterator it = names.iterator(); it.hasNext();) {
				try {
					connection.removeNotificationListener((ObjectName) it.next(), listener);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			System.out.println("ListenerThread.removeExistingNotification - " + e.getMessage());
		}
	}
}
