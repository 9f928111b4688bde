package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the HDX records of an interval by the elements its AggregationType names. Records are
 * buffered until the poison record that ends the interval; then the groups become the original
 * list that the tests read, until the next interval replaces it.
 */
public class SimpleGroupAggregator implements AggregationTask {

	private AggregationType aggregationType;

	private Map<List<Object>, AggregateItem> buffer = new LinkedHashMap<List<Object>, AggregateItem>();
	private long bufferTotalBytes = 0;

	private volatile List<AggregateItem> originalList = new ArrayList<AggregateItem>();
	private volatile long totalBytes = 0;

	SimpleGroupAggregator(AggregationType aggregationType) {
		this.aggregationType = aggregationType;
	}

	public synchronized void submit(FlowRecord record) {
		if (record.isPoison()) {
			originalList = new ArrayList<AggregateItem>(buffer.values());
			totalBytes = bufferTotalBytes;
			buffer = new LinkedHashMap<List<Object>, AggregateItem>();
			bufferTotalBytes = 0;
			return;
		}
		if (!(record instanceof HdxAppFlowRecord)) {
			return;
		}
		HdxAppFlowRecord hdx = (HdxAppFlowRecord) record;
		// every HDX record of the device counts in the device total, grouped or not
		bufferTotalBytes += hdx.getNetscalerClientsideRXBytes() + hdx.getNetscalerServersideRXBytes();

		Object[] groupBy;
		if (aggregationType == AggregationType.HDX_ICAAPPLICATIONS_MATRIX) {
			String appName = hdx.getICAApplicationName();
			if (appName == null || appName.trim().length() == 0 || appName.equals("-")) {
				return;
			}
			groupBy = new Object[] { hdx.getRouterIP(), hdx.getNetscalerIcaSessionGuid(), hdx.getConnectionId(), appName };
		} else {
			groupBy = new Object[] { hdx.getRouterIP(), hdx.getNetscalerIcaSessionGuid(), hdx.getConnectionId() };
		}
		List<Object> key = Arrays.asList(groupBy);
		AggregateItem item = buffer.get(key);
		if (item == null) {
			item = new AggregateItem(groupBy);
			buffer.put(key, item);
		}
		item.add(hdx);
	}

	/**
	 * The groups of the last completed interval.
	 */
	public List<AggregateItem> getOriginalList() {
		return originalList;
	}

	/**
	 * Client side plus server side received bytes of all HDX records of the last completed
	 * interval.
	 */
	public long getTotalBytes() {
		return totalBytes;
	}
}
