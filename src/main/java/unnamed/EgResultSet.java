package unnamed;

/**
 * One row of a test's results, keyed in EgTest.results by site, sid and descriptor: a value per
 * measure and, where the manager set them, the thresholds of those measures.
 */
public class EgResultSet {
	public Object[] values;
	public Threshold[] thresholds;
	public boolean updated = false;

	public EgResultSet(int count) {
		values = new Object[count];
	}
}
