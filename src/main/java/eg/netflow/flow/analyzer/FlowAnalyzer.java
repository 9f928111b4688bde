package eg.netflow.flow.analyzer;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One analyzer per device and component type, shared by all the tests of that device. Each test
 * enables the aggregations it reads and calls analyze() once a period; the first call of a period
 * parses the device's flow files into every enabled aggregation, and the others of the same period
 * read what it aggregated.
 */
public class FlowAnalyzer {

	private static Hashtable<String, FlowAnalyzer> instances = new Hashtable<String, FlowAnalyzer>();

	private String deviceIP;
	private ComponentType componentType;
	private int frequency = 0;
	private long lastAnalyzed = 0;
	private Map<AggregationType, AggregationTask> tasks = new LinkedHashMap<AggregationType, AggregationTask>();

	private FlowAnalyzer(String deviceIP, ComponentType componentType) {
		this.deviceIP = deviceIP;
		this.componentType = componentType;
	}

	public static synchronized FlowAnalyzer getInstance(String deviceIP, ComponentType componentType) {
		String key = deviceIP + "/" + componentType;
		FlowAnalyzer analyzer = instances.get(key);
		if (analyzer == null) {
			analyzer = new FlowAnalyzer(deviceIP, componentType);
			instances.put(key, analyzer);
		}
		return analyzer;
	}

	/**
	 * The test period in seconds.
	 */
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	/**
	 * The aggregation of the given type, created on the first request and shared after it.
	 */
	public synchronized AggregationTask enableAggregationTask(AggregationType aggregationType) {
		AggregationTask task = tasks.get(aggregationType);
		if (task == null) {
			task = new SimpleGroupAggregator(aggregationType);
			tasks.put(aggregationType, task);
		}
		return task;
	}

	public synchronized void analyze() {
		long now = System.currentTimeMillis();
		// Calls within half a period of the last parse belong to the same period.
		if (lastAnalyzed > 0 && now - lastAnalyzed < frequency * 1000L / 2) {
			return;
		}
		lastAnalyzed = now;
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			FlowFilesParser parser = new FlowFilesParser(deviceIP, componentType, tasks.values(), executor);
			if (!parser.parseFiles()) {
				// no flow files this period: every aggregation is emptied
				FlowRecord poison = new Util().getPoisonRecord(componentType);
				for (AggregationTask task : tasks.values()) {
					task.submit(poison);
				}
			}
		} finally {
			executor.shutdown();
		}
	}
}
