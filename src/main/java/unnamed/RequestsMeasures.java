/*
 * Holds twenty-two doubles, each starting at zero with one plain getter and setter. The class
 * itself never adds, checks or derives any value. That means totals, the split by state and any
 * average are left to the code that fills it, and nothing keeps a total equal to the sum of its
 * states.
 */
package unnamed;

/**
 * Counts and times of the requests of one grouped URL (or of all, "Summary"), by state:
 * healthy, slow, stalled and error, for all requests and for the entry points; Measures adds
 * them up per interval.
 */
public class RequestsMeasures {
	/**
	 * Entry-point requests: a count and a time for each of error, healthy, slow, stalled and
	 * total.
	 */
	private double entryPointErrorRequestCount = 0;
	private double entryPointErrorRequestTime = 0;
	private double entryPointHealthyRequestCount = 0;
	private double entryPointHealthyRequestTime = 0;
	private double entryPointSlowRequestCount = 0;
	private double entryPointSlowRequestTime = 0;
	private double entryPointStalledRequestCount = 0;
	private double entryPointStalledRequestTime = 0;
	/**
	 * Set on its own and not computed; for example, setting the error, healthy, slow and stalled
	 * counts to 1, 2, 3 and 4 leaves this count at 0 until the caller sets it.
	 */
	private double entryPointTotalRequestCount = 0;
	private double entryPointTotalRequestTime = 0;
	/**
	 * All requests: the same five states as the entry-point group, again a count and a time each.
	 */
	private double errorRequestCount = 0;
	private double errorRequestTime = 0;
	private double healthyRequestCount = 0;
	private double healthyRequestTime = 0;
	private double slowRequestCount = 0;
	private double slowRequestTime = 0;
	private double stalledRequestCount = 0;
	private double stalledRequestTime = 0;
	private double totalRequestCount = 0;
	private double totalRequestTime = 0;
	/**
	 * SQL statements have a count and a time with no split into entry-point requests.
	 */
	private double totalSQLcount = 0;
	private double sqlStatementTime = 0;

	public double getEntryPointErrorRequestCount() {
		return entryPointErrorRequestCount;
	}

	/**
	 * Each setter replaces the stored value rather than adding to it. To add 2 to a stored 3, a
	 * caller writes setEntryPointErrorRequestCount(getEntryPointErrorRequestCount() + 2), which
	 * gives 5.
	 */
	public void setEntryPointErrorRequestCount(double value) {
		entryPointErrorRequestCount = value;
	}

	public double getEntryPointErrorRequestTime() {
		return entryPointErrorRequestTime;
	}

	public void setEntryPointErrorRequestTime(double value) {
		entryPointErrorRequestTime = value;
	}

	public double getEntryPointHealthyRequestCount() {
		return entryPointHealthyRequestCount;
	}

	public void setEntryPointHealthyRequestCount(double value) {
		entryPointHealthyRequestCount = value;
	}

	public double getEntryPointHealthyRequestTime() {
		return entryPointHealthyRequestTime;
	}

	public void setEntryPointHealthyRequestTime(double value) {
		entryPointHealthyRequestTime = value;
	}

	public double getEntryPointSlowRequestCount() {
		return entryPointSlowRequestCount;
	}

	public void setEntryPointSlowRequestCount(double value) {
		entryPointSlowRequestCount = value;
	}

	public double getEntryPointSlowRequestTime() {
		return entryPointSlowRequestTime;
	}

	public void setEntryPointSlowRequestTime(double value) {
		entryPointSlowRequestTime = value;
	}

	public double getEntryPointStalledRequestCount() {
		return entryPointStalledRequestCount;
	}

	public void setEntryPointStalledRequestCount(double value) {
		entryPointStalledRequestCount = value;
	}

	public double getEntryPointStalledRequestTime() {
		return entryPointStalledRequestTime;
	}

	public void setEntryPointStalledRequestTime(double value) {
		entryPointStalledRequestTime = value;
	}

	public double getEntryPointTotalRequestCount() {
		return entryPointTotalRequestCount;
	}

	public void setEntryPointTotalRequestCount(double value) {
		entryPointTotalRequestCount = value;
	}

	public double getEntryPointTotalRequestTime() {
		return entryPointTotalRequestTime;
	}

	public void setEntryPointTotalRequestTime(double value) {
		entryPointTotalRequestTime = value;
	}

	/**
	 * Counts are doubles, so whole numbers are exact only up to 2^53 and adding further whole
	 * values can round.
	 */
	public double getErrorRequestCount() {
		return errorRequestCount;
	}

	public void setErrorRequestCount(double value) {
		errorRequestCount = value;
	}

	public double getErrorRequestTime() {
		return errorRequestTime;
	}

	public void setErrorRequestTime(double value) {
		errorRequestTime = value;
	}

	public double getHealthyRequestCount() {
		return healthyRequestCount;
	}

	public void setHealthyRequestCount(double value) {
		healthyRequestCount = value;
	}

	public double getHealthyRequestTime() {
		return healthyRequestTime;
	}

	public void setHealthyRequestTime(double value) {
		healthyRequestTime = value;
	}

	public double getSlowRequestCount() {
		return slowRequestCount;
	}

	public void setSlowRequestCount(double value) {
		slowRequestCount = value;
	}

	public double getSlowRequestTime() {
		return slowRequestTime;
	}

	public void setSlowRequestTime(double value) {
		slowRequestTime = value;
	}

	public double getStalledRequestCount() {
		return stalledRequestCount;
	}

	public void setStalledRequestCount(double value) {
		stalledRequestCount = value;
	}

	public double getStalledRequestTime() {
		return stalledRequestTime;
	}

	public void setStalledRequestTime(double value) {
		stalledRequestTime = value;
	}

	public double getTotalRequestCount() {
		return totalRequestCount;
	}

	public void setTotalRequestCount(double value) {
		totalRequestCount = value;
	}

	public double getTotalRequestTime() {
		return totalRequestTime;
	}

	public void setTotalRequestTime(double value) {
		totalRequestTime = value;
	}

	/**
	 * Note the casing "SQLcount"; callers must match the accessor names exactly.
	 */
	public double getTotalSQLcount() {
		return totalSQLcount;
	}

	public void setTotalSQLcount(double value) {
		totalSQLcount = value;
	}

	/**
	 * Unlike the other accessors, this name starts with a lowercase "sql" after "get".
	 */
	public double getsqlStatementTime() {
		return sqlStatementTime;
	}

	/**
	 * Replaces the stored SQL statement time in the same way as every other setter.
	 */
	public void setsqlStatementTime(double value) {
		sqlStatementTime = value;
	}
}
