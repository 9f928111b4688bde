/*
 * Holds request and SQL measures as plain doubles, with a setter and a getter for each field and
 * no other logic. Counts and times are kept for all, slow, stalled, error and healthy requests,
 * along with SQL count and statement time, plus a parallel entry-point set covering the same five
 * request categories. Every field starts at 0.0 until set.
 */
package unnamed;

public class WinMeasuresData {
	
	/**
	 * Counts are held as double like the times, so every measure shares one numeric type.
	 */
	private double totalRequestCount;
	private double totalRequestTime;
	private double slowRequestCount;
	private double slowRequestTime;
	private double stalledRequestCount;
	private double stalledRequestTime;
	private double errorRequestCount;
	private double errorRequestTime;
	private double healthyRequestCount;
	private double healthyRequestTime;
	/**
	 * The SQL measures have no entry-point counterpart.
	 */
	private double totalSQLcount;
	private double sqlStatementTime;
	/**
	 * Entry-point fields repeat the five request categories; nothing in this class ties them to
	 * the totals above, so any relation between the two sets is up to whoever fills the object.
	 */
	private double entryPointTotalRequestCount;
	private double entryPointTotalRequestTime;
	private double entryPointSlowRequestCount;
	private double entryPointSlowRequestTime;
	private double entryPointStalledRequestCount;
	private double entryPointStalledRequestTime;
	private double entryPointErrorRequestCount;
	private double entryPointErrorRequestTime;
	private double entryPointHealthyRequestCount;
	private double entryPointHealthyRequestTime;
	
	/**
	 * Setters replace the stored value instead of adding to it, so totals must be summed before
	 * they are passed in.
	 */
	public void setTotalRequestCount(double totalRequestCount) {
		this.totalRequestCount = totalRequestCount;
	}
	public void setTotalRequestTime(double totalRequestTime) {
		this.totalRequestTime = totalRequestTime;
	}
	public void setSlowRequestCount(double slowRequestCount) {
		this.slowRequestCount = slowRequestCount;
	}
	public void setSlowRequestTime(double slowRequestTime) {
		this.slowRequestTime = slowRequestTime;
	}
	public void setStalledRequestCount(double stalledRequestCount) {
		this.stalledRequestCount = stalledRequestCount;
	}
	public void setStalledRequestTime(double stalledRequestTime) {
		this.stalledRequestTime = stalledRequestTime;
	}
	public void setErrorRequestCount(double errorRequestCount) {
		this.errorRequestCount = errorRequestCount;
	}
	public void setErrorRequestTime(double errorRequestTime) {
		this.errorRequestTime = errorRequestTime;
	}
	public void setHealthyRequestCount(double healthyRequestCount) {
		this.healthyRequestCount = healthyRequestCount;
	}
	public void setHealthyRequestTime(double healthyRequestTime) {
		this.healthyRequestTime = healthyRequestTime;
	}
	public void setTotalSQLcount(double totalSQLcount) {
		this.totalSQLcount = totalSQLcount;
	}
	/**
	 * The SQL statement time accessors are setsqlStatementTime and getsqlStatementTime, starting
	 * lower case unlike the rest, and callers must use these exact names.
	 */
	public void setsqlStatementTime(double sqlStatementTime) {
		this.sqlStatementTime = sqlStatementTime;
	}
	public void setEntryPointTotalRequestCount(
			double entryPointTotalRequestCount) {
		this.entryPointTotalRequestCount = entryPointTotalRequestCount;
	}
	public void setEntryPointTotalRequestTime(double entryPointTotalRequestTime) {
		this.entryPointTotalRequestTime = entryPointTotalRequestTime;
	}
	public void setEntryPointSlowRequestCount(double entryPointSlowRequestCount) {
		this.entryPointSlowRequestCount = entryPointSlowRequestCount;
	}
	public void setEntryPointSlowRequestTime(double entryPointSlowRequestTime) {
		this.entryPointSlowRequestTime = entryPointSlowRequestTime;
	}
	public void setEntryPointStalledRequestCount(
			double entryPointStalledRequestCount) {
		this.entryPointStalledRequestCount = entryPointStalledRequestCount;
	}
	public void setEntryPointStalledRequestTime(
			double entryPointStalledRequestTime) {
		this.entryPointStalledRequestTime = entryPointStalledRequestTime;
	}
	public void setEntryPointErrorRequestCount(double entryPointErrorRequestCount) {
		this.entryPointErrorRequestCount = entryPointErrorRequestCount;
	}
	public void setEntryPointErrorRequestTime(double entryPointErrorRequestTime) {
		this.entryPointErrorRequestTime = entryPointErrorRequestTime;
	}
	public void setEntryPointHealthyRequestCount(
			double entryPointHealthyRequestCount) {
		this.entryPointHealthyRequestCount = entryPointHealthyRequestCount;
	}
	public void setEntryPointHealthyRequestTime(
			double entryPointHealthyRequestTime) {
		this.entryPointHealthyRequestTime = entryPointHealthyRequestTime;
	}
	
	/**
	 * Each getter returns the last value set, or 0.0 if its setter was never called.
	 */
	public double getTotalRequestCount() {
		return totalRequestCount;
	}
	public double getTotalRequestTime() {
		return totalRequestTime;
	}
	public double getSlowRequestCount() {
		return slowRequestCount;
	}
	public double getSlowRequestTime() {
		return slowRequestTime;
	}
	public double getStalledRequestCount() {
		return stalledRequestCount;
	}
	public double getStalledRequestTime() {
		return stalledRequestTime;
	}
	public double getErrorRequestCount() {
		return errorRequestCount;
	}
	public double getErrorRequestTime() {
		return errorRequestTime;
	}
	public double getHealthyRequestCount() {
		return healthyRequestCount;
	}
	public double getHealthyRequestTime() {
		return healthyRequestTime;
	}
	public double getTotalSQLcount() {
		return totalSQLcount;
	}
	public double getsqlStatementTime() {
		return sqlStatementTime;
	}
	public double getEntryPointTotalRequestCount() {
		return entryPointTotalRequestCount;
	}
	public double getEntryPointTotalRequestTime() {
		return entryPointTotalRequestTime;
	}
	public double getEntryPointSlowRequestCount() {
		return entryPointSlowRequestCount;
	}
	public double getEntryPointSlowRequestTime() {
		return entryPointSlowRequestTime;
	}
	public double getEntryPointStalledRequestCount() {
		return entryPointStalledRequestCount;
	}
	public double getEntryPointStalledRequestTime() {
		return entryPointStalledRequestTime;
	}
	public double getEntryPointErrorRequestCount() {
		return entryPointErrorRequestCount;
	}
	public double getEntryPointErrorRequestTime() {
		return entryPointErrorRequestTime;
	}
	public double getEntryPointHealthyRequestCount() {
		return entryPointHealthyRequestCount;
	}
	public double getEntryPointHealthyRequestTime() {
		return entryPointHealthyRequestTime;
	}
}
