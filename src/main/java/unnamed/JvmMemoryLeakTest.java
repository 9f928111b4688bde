package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.ObjectName;

/**
 * Finds the classes that hold the largest part of the target JVM's heap. The JVM's own class
 * histogram (the gcClassHistogram diagnostic command, over the JMX connection) gives the bytes
 * each class holds.
 */
public class JvmMemoryLeakTest extends JVMInstrumentation {

	public JvmMemoryLeakTest(String[] args) {
		super(args);
	}

	/**
	 * Returns up to top classes, largest first, whose bytes are at least leakPercentageLimit
	 * percent of the heap the histogram counts: class name to Double[] { bytes, percent }.
	 * dumpFile names the dump of the run for the detailed diagnosis; live counts only live objects.
	 */
	public Hashtable topObjectsByRetainedSize(String dumpFile, boolean live, int top, double leakPercentageLimit) throws Exception {
		String[] options = live ? new String[0] : new String[] { "-all" };
		String histogram = (String) beanServerConnection.invoke(
				new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram",
				new Object[] { options }, new String[] { String[].class.getName() });
		Hashtable bytesByClass = new Hashtable();
		java.util.ArrayList order = new java.util.ArrayList();
		double total = 0;
		StringTokenizer lines = new StringTokenizer(histogram, "\n");
		while (lines.hasMoreTokens()) {
			// rank:  #instances  #bytes  class name
			String[] cols = lines.nextToken().trim().split("\\s+");
			if (cols.length < 4 || !cols[0].endsWith(":")) {
				continue;
			}
			double bytes = Double.parseDouble(cols[2]);
			total += bytes;
			bytesByClass.put(cols[3], new Double(bytes));
			order.add(cols[3]);
		}
		Hashtable result = new Hashtable();
		for (int i = 0; i < order.size() && result.size() < top; i++) {
			double bytes = ((Double) bytesByClass.get(order.get(i))).doubleValue();
			double percent = total > 0 ? bytes * 100 / total : 0;
			if (percent >= leakPercentageLimit) {
				result.put(order.get(i), new Double[] { new Double(bytes), new Double(percent) });
			}
		}
		return result;
	}
}
