/*
 * Accumulates per-pattern request metrics: each recorded call adds its execution time and a count
 * into parallel sumOf and numOf slots, and flagged calls are also kept in bounded lists ordered by
 * execution time. The three public methods addURLInfo, addStalledURLInfo and updateAllUrlCount add
 * Web-category times to slot 0 (and slot 5 when checkHM is set), the three long arguments to slots
 * 9 to 11 and SQL times to slot 4, then pass the call to storeURLIfNeeded or storeAllURLInfo.
 * Lists are created on first use and the clean methods set them back to null, so getters may
 * return null.
 */
package com.eg.jtm;

import com.eg.apm.JavaBTMOffloadLogger;

import java.util.ArrayList;

public final class URLPatternData {

	String pName;
	/**
	 * Set by each of the three public recording methods when the call's execution time is not
	 * negative; nothing in this class clears it.
	 */
	boolean modified = false;
	/** For averages */
	public double sumOf[], numOf[];

	/**
	 * Each list is null until its first entry, stays sorted by descending execution time and is
	 * trimmed to a size limit taken from PropsManager.
	 */
	private ArrayList<MethodInfo> SlowURLsList = null;
	private ArrayList<MethodInfo> ErrorURLsList = null;
	private ArrayList<MethodInfo> AllURLsList = null;
	private ArrayList<MethodInfo> HealthyTHREADList = null, SlowTHREADsList = null, ErrorTHREADsList = null,StalledURLsList=null,StalledTHREADsList=null;
	
	

	protected static String logPrefix = "URLPatternData";
	protected static String loggerDispStr = "[" + logPrefix + "]";

	static final double defaultValue = 0.0;



	/** Reference of PropsManager instance */
	PropsManager propsManager;

	public URLPatternData(String pattern, PropsManager pm) {
		this.pName = pattern;
		this.modified = false;
		this.propsManager = pm;
		//Initialize sumOf and numOf arrays with the required size.
		int hashTableSize = PropsManager.getSubCompNameLength();

		// Slots up to index 11 are written, so getSubCompNameLength must return at least 12; both
		// arrays share that size and indexing.
		sumOf = new double[hashTableSize];
		numOf = new double[hashTableSize];

	}

	// Getter methods
	
	public ArrayList<MethodInfo> getAllURLsList() {return AllURLsList; }
	public ArrayList<MethodInfo> getHealthyThreadList() {return HealthyTHREADList; }
	
	public ArrayList<MethodInfo> getSlowURLsList() { return  SlowURLsList;}
	
	public ArrayList<MethodInfo> getErrorURLsList() { return  ErrorURLsList; }
	
	public ArrayList<MethodInfo> getSlowTHREADsList() { return SlowTHREADsList;}
	
	public ArrayList<MethodInfo> getErrorTHREADsList() {return ErrorTHREADsList; }
	
	public ArrayList<MethodInfo> getStalledURLsList() { return  StalledURLsList; }
	
	public ArrayList<MethodInfo> getStalledTHREADsList() {return StalledTHREADsList; }
	
	
	public void cleanStalledURLsList() {StalledURLsList=null; }
	
	public void cleanStalledTHREADsList() {StalledTHREADsList=null; }
	
	
	public void cleanAllURLsList() {AllURLsList=null; }
	
	public void cleanHealthyThreadList() {HealthyTHREADList=null; }
	
	public void cleanSlowURLsList() { SlowURLsList=null; }
	
	public void cleanErrorURLsList() {  ErrorURLsList=null; }
	
	public void cleanSlowTHREADsList() {  SlowTHREADsList=null; }
	
	public void cleanErrorTHREADsList() {  ErrorTHREADsList=null; }
	
	
	// Adds the time and count to the metric slot at the given offset, ignoring negative times.
	private void updateHashtables(int offset, double execTime, double count) {
		// Negative times are skipped along with their count, and the lock on this instance keeps a
		// slot's sum and count updated together.
		if (execTime >= 0) {
			synchronized (this) {
				sumOf[offset] += execTime;
				numOf[offset] += count;
			}

		}
	}
/**
 * Unlike updateHashtables this adds negative values as well; updateThreadDiagonosis filters them
 * out before calling.
 */
private void updateThreadTimingHashtables(int offset, double execTime, double count) {
		synchronized (this) {
			// update thread hashtables
			sumOf[offset] += execTime;
			numOf[offset] += count;
		}
	}

	@SuppressWarnings("unchecked")
	private void parseMinfoAndCalc(MethodInfo mInfo) {
		Object sqlTime = null;
		sqlTime = mInfo.getProperties().remove("SlowSQLTime");

		if (sqlTime != null) {
			double totalSQLexc = defaultValue, totalSQLCount = defaultValue, singleSQLTime = 0_0;
			if (sqlTime instanceof ArrayList) {
				ArrayList<Double> sqltimeobject = (ArrayList<Double>) sqlTime;
				for (int i = 0; i < sqltimeobject.size(); i++) {
					singleSQLTime = sqltimeobject.get(i).doubleValue();
					if (singleSQLTime >= propsManager.getSQLExecCutOff()) {
						totalSQLCount++;
						totalSQLexc += singleSQLTime;	
					}
					
				}
			} else {
				double[] sqltimeobject = (double[]) sqlTime;
				totalSQLCount = sqltimeobject[0];
				totalSQLexc = sqltimeobject[1];
			}
			updateHashtables(4, totalSQLexc, totalSQLCount);
		}

	}

	/**
	 * Adds a MethodInfo object to ArrayList in sorted order
	 * 
	 * @param list ArrayList
	 * @param mInfo MethodInfo
	 * @param listname String
	 * @param listSize int
	 */

	void SortedAddToURLList(ArrayList<MethodInfo> list, MethodInfo mInfo,
			String listname, int listSize) {
		double exec = mInfo.getExecutionTime();

		// Inserts before the first entry with a smaller time, so the list stays descending and
		// equal times keep arrival order; e.g. [50, 30, 10] with limit 3 and a new 40 becomes [50,
		// 40, 30], and the dropped 10 has its URL tree cleared. A new entry smaller than all
		// others is itself the one dropped.
		int i = 0;
		for (; i < list.size(); i++) {
			if (list.get(i).getExecutionTime() < exec)
				break;
		}
		list.add(i, mInfo);

		if (list.size() > listSize) {
			mInfo = list.remove(list.size() - 1);
			if (mInfo != null) {
				mInfo.clearURLTree();
			}
		}
	}

	/**
	 * A helper method to store a healthy URL in the all urls or healthy
	 * thread list.
	 * 
	 * @param mInfo
	 *            MethodInfo
	 * @param category
	 *            String
	 */
	private void storeAllURLInfo(MethodInfo mInfo, String category) {
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Healthy URL to All urls list for pattern {} ",loggerDispStr,pName );
		// Web calls go to the all-URLs list and Thread calls to the healthy thread list, both
		// capped by getHelathyURLs; any other category is only logged.
		if (category.equals("Web")) {
			if(AllURLsList == null ) {
				AllURLsList = new ArrayList<MethodInfo>();	
			}
			
			SortedAddToURLList(AllURLsList, mInfo, "ALL_URLS",
					propsManager.getHelathyURLs());
		} else if (category.equals("Thread")) {
			if(HealthyTHREADList == null ) {
				HealthyTHREADList = new ArrayList<MethodInfo>();	
			}
			SortedAddToURLList(HealthyTHREADList, mInfo,
					"ALL_URLS", propsManager.getHelathyURLs());
		}
	}
	/**
	 * A helper method to store error, stalled and slow urls.
	 * 
	 * @param mInfo
	 *            MethodInfo
	 * @param checkHM
	 *            boolean
	 * @param category
	 *            String
	 * @return true if the url was stored
	 */
	private boolean storeURLIfNeeded(MethodInfo mInfo, boolean checkHM,
			String category) {
		double exec = mInfo.getExecutionTime();

		// Only one list receives a call, chosen in the order error, stalled, slow, so an error
		// that is also slow is stored only as an error. Only Web calls add to the sums (slots 2, 3
		// and 1, plus 7, 8 and 6 with checkHM); Thread calls are only listed. The result is true
		// for any flagged call with a non-negative time, whatever the category.
		if ((mInfo.isSlowURL() || mInfo.isErrorURL() || mInfo.isStalled() )
				&& (exec >= 0)) {
			// Store Error urls
			if (mInfo.isErrorURL()) {				
				int curListSize = propsManager.getMaxErrorURLs();
				if (category.equals("Web")) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following ERROR URL to error urls list for pattern {}",loggerDispStr,pName);
					if(ErrorURLsList==null) {
						ErrorURLsList = new ArrayList<MethodInfo>();
					}
					updateHashtables(2, exec, 1.0);
					if (checkHM) {
						updateHashtables(7, exec, 1.0);
					}
					
					SortedAddToURLList(ErrorURLsList, mInfo, "ERROR_URLS",
							curListSize);
				} else if (category.equals("Thread")) {
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Thread ERROR URL to error urls list for pattern {}",loggerDispStr,pName);
					
					if(ErrorTHREADsList==null) {
						ErrorTHREADsList = new ArrayList<MethodInfo>();
					}
					
					SortedAddToURLList(ErrorTHREADsList, mInfo,
							"ERROR_URLS", curListSize);

				}
				
			} else if (mInfo.isStalled()) {
	
							
						int curListSize = propsManager.getMaxStalledURLs();
						if (category.equals("Web")) {
								
							JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following STALLED URL to error urls list for pattern {}",loggerDispStr,pName);
							if(StalledURLsList==null) {
								StalledURLsList = new ArrayList<MethodInfo>();
							}
							updateHashtables(3, exec, 1.0);
							if (checkHM) {
								updateHashtables(8, exec, 1.0);
							}
							SortedAddToURLList(StalledURLsList, mInfo, "STALLED_URLS",
									curListSize);
						} else if (category.equals("Thread")) {
							JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Thread STALLED URL to error urls list for pattern {}",loggerDispStr,pName);
							if(StalledTHREADsList==null) {
								StalledTHREADsList = new ArrayList<MethodInfo>();
							}
							SortedAddToURLList(StalledTHREADsList, mInfo,
									"STALLED_URLS", curListSize);

						}
					
			}   
			else if (mInfo.isSlowURL()) {				
					
					int curListSize = propsManager.getMaxSlowURLs();
					if (category.equals("Web")) {

						JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following SLOW URL to error urls list for pattern {}",loggerDispStr,pName);
						if(SlowURLsList==null) {
							SlowURLsList = new ArrayList<MethodInfo>();
						}
						updateHashtables(1, exec, 1.0);
						if (checkHM) {
							updateHashtables(6, exec, 1.0);
						}
						SortedAddToURLList(SlowURLsList, mInfo, "SLOW_URLS",
								curListSize);
					} else if (category.equals("Thread")) {

						JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Thread SLOW URL to error urls list for pattern {}",loggerDispStr,pName);
						
						if(SlowTHREADsList==null) {
							SlowTHREADsList = new ArrayList<MethodInfo>();
						}
						SortedAddToURLList(SlowTHREADsList, mInfo,
								"SLOW_URLS", curListSize);

					}
				
				
			}else {
					return false;
				}
			

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Updates the metrics params into the hashtable.
	 * 
	 * @param mInfo
	 * @param checkHM
	 * @param category
	 * @param IN1
	 * @param IN2
	 * @param IN3
	 */

	public void updateAllUrlCount(MethodInfo mInfo, boolean checkHM,
			String category, long IN1, long IN2,
			long IN3) {

		// A negative time leaves modified untouched and is ignored by updateHashtables, though the
		// call can still be listed below.
		if (mInfo.getExecutionTime() >= 0 )
			modified = true;

		if (category != null && category.equals("Web")) {

			// Thread Metrics
			updateHashtables(0, mInfo.getExecutionTime(), 1.0);
			updateThreadDiagonosis(IN1, IN2, IN3);
			if (checkHM) {
				updateHashtables(5, mInfo.getExecutionTime(), 1.0);
			}

		}
		
		// JDBC metrics
		if (mInfo.isSQLPresent()) {
			parseMinfoAndCalc(mInfo);
		}

		JavaBTMOffloadLogger.btmOffLoadLogger.trace("{} updateAllUrlCount() URL - {}   {} ms & Node ID : {}, PropsManager.isTraceHealthyURL() {}",loggerDispStr, mInfo.getProperties().get("requestID"), mInfo.getExecutionTime(), propsManager.getNodeID(),propsManager.isTraceHealthyURL());
		// With healthy tracing off the call is not kept, so its URL tree is cleared at once;
		// otherwise it is cleared later, and only if it is trimmed out of the capped list.
		if (propsManager.isTraceHealthyURL()) {
			storeAllURLInfo(mInfo, category);	
		} else {
			mInfo.clearURLTree();
		}
		return;
	}
	
	
	/**
	 * Same accounting as addURLInfo, except that SQL times are counted only for Web calls.
	 */
	public void addStalledURLInfo(MethodInfo mInfo, boolean checkHM, String category, long IN1, long IN2, long IN3){
		if (mInfo.getExecutionTime() >= 0)
			modified = true;

		if (category != null && category.equals("Web")) {

			// Thread Metrics
			updateHashtables(0, mInfo.getExecutionTime(), 1.0);
			updateThreadDiagonosis(IN1, IN2, IN3);
			if (checkHM) {
				updateHashtables(5, mInfo.getExecutionTime(), 1.0);
			}

			// JDBC metrics
			if (mInfo.isSQLPresent()) {
				parseMinfoAndCalc(mInfo);
			}

		}

		storeURLIfNeeded(mInfo, checkHM, category);
	}

	

	public void addURLInfo(MethodInfo mInfo, boolean checkHM, String category, long IN1, long IN2, long IN3) {

		if (mInfo.getExecutionTime() >= 0)
			modified = true;

		if (category != null && category.equals("Web")) {

			// Thread Metrics
			updateHashtables(0, mInfo.getExecutionTime(), 1.0);
			updateThreadDiagonosis(IN1, IN2, IN3);
			if (checkHM) {
				updateHashtables(5, mInfo.getExecutionTime(), 1.0);
			}

		}
		
		// JDBC metrics
		if (mInfo.isSQLPresent()) {
			parseMinfoAndCalc(mInfo);
		}


		storeURLIfNeeded(mInfo, checkHM, category);
	}
	
	/**
	 * Each non-negative figure adds itself and a count of 1 to slots 9, 10 and 11 in argument
	 * order, so numOf there counts how many calls reported that figure.
	 */
	private void updateThreadDiagonosis(long runnableWaitCount, long waitCounttime, long blockedTime ) {
		
		if( runnableWaitCount >= 0)		
		updateThreadTimingHashtables(9, runnableWaitCount, 1.0);
		
		if( waitCounttime >= 0)
		updateThreadTimingHashtables(10, waitCounttime, 1.0);
		
		if( blockedTime >= 0)
		updateThreadTimingHashtables(11, blockedTime, 1.0);
		
		
	}

}
