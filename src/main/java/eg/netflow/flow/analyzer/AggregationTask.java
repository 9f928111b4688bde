package eg.netflow.flow.analyzer;

/**
 * Receives every record FlowFilesParser reads; a poison record (FlowRecord.isPoison()) ends the
 * interval and makes the task publish what it has buffered.
 */
public interface AggregationTask {

	void submit(FlowRecord record);
}
