package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.ObjectName;

/**
 * Base of the ActiveMQ tests: reads the broker's MBeans (org.apache.activemq domain) over the
 * JMX connection that JVMInstrumentation opens.
 */
public class ActiveMQBase extends JVMInstrumentation {

	public String[] queueOrTopicAttributeNames = { "QueueSize", "EnqueueCount", "DequeueCount",
			"ConsumerCount", "ProducerCount", "ExpiredCount", "InFlightCount", "DispatchCount",
			"MemoryPercentUsage", "AverageEnqueueTime" };
	public String[] BrokerAttributeNames = { "TotalEnqueueCount", "TotalDequeueCount",
			"TotalConsumerCount", "TotalProducerCount", "TotalMessageCount", "MemoryPercentUsage",
			"StorePercentUsage", "TempPercentUsage" };

	public ActiveMQBase(String[] args) {
		super(args);
	}

	/**
	 * Reads the named attributes of each MBean matching the pattern; the result maps the
	 * destination (or broker) name to a Hashtable of attribute values.
	 */
	public Hashtable serverMetricCollection(String mBeans, String[] attributeNames) throws Exception {
		Hashtable result = new Hashtable();
		Set names = beanServerConnection.queryNames(new ObjectName(mBeans), null);
		for (Iterator it = names.iterator(); it.hasNext();) {
			ObjectName on = (ObjectName) it.next();
			String key = on.getKeyProperty("destinationName");
			if (key == null) {
				key = on.getKeyProperty("brokerName");
			}
			Hashtable values = new Hashtable();
			for (int i = 0; i < attributeNames.length; i++) {
				try {
					Object value = beanServerConnection.getAttribute(on, attributeNames[i]);
					if (value != null) {
						values.put(attributeNames[i], value);
					}
				} catch (Exception e) {
				}
			}
			result.put(key, values);
		}
		return result;
	}

	/**
	 * For each pattern, the ObjectNames of its matching MBeans, under the key of the same index.
	 */
	public Hashtable getActiveMQStatus(String[] mBeansName, String[] mBeanKey) throws Exception {
		Hashtable result = new Hashtable();
		for (int i = 0; i < mBeansName.length; i++) {
			ArrayList list = new ArrayList();
			Set names = beanServerConnection.queryNames(new ObjectName(mBeansName[i]), null);
			for (Iterator it = names.iterator(); it.hasNext();) {
				list.add(it.next().toString());
			}
			result.put(mBeanKey[i], list);
		}
		return result;
	}
}
