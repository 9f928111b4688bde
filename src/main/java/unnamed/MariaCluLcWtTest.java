/*
 * Reports per-node lock wait metrics for each member of a MariaDB cluster as differences between
 * successive calls. computeMeasures reads host:port tokens from the "memberInfo" entry of
 * clusterStatusHash. It fetches two counters per node through getMariaStatusMeasures with the
 * "tableLockTest" key and keeps them in currHash. Each host's counters are compared with prevHash
 * from the previous call to produce a percentage and a delta. currHash then replaces prevHash, so
 * the first call after start reports -5 placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluLcWtTest extends MariaClusterMetricsBase{

	/**
	 * Per-host [counter 0, counter 1] lists from the previous call; replaced only when memberInfo
	 * is present.
	 */
	public Hashtable prevHash = new Hashtable();
	
	public MariaCluLcWtTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measurements) {
		String mthdName = "computeMeasures";
		methodNameTemplate(mthdName);

		try {
			Hashtable currHash = new Hashtable();
			ArrayList errlist = new ArrayList();
			if (clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
				ArrayList memberList = (ArrayList) clusterStatusHash.get("memberInfo");
				if (memberList != null && memberList.size() > 0) {
					for (int i = 0; i < memberList.size(); i++) {
						String nodeStr = (String) memberList.get(i);
						printOut(mthdName + " nodeString ::" + nodeStr + " targetHost ::" + targetHost + " portNo :"
								+ portNo + " database :" + db);
						StringTokenizer st = new StringTokenizer(nodeStr, ",");
						while (st.hasMoreTokens()) {
							String tokenVal = st.nextToken();
							if (tokenVal != null && tokenVal.indexOf(":") > -1) {
								String nodeVal = tokenVal.substring(0, tokenVal.indexOf(":"));
								String portVal = tokenVal.substring(tokenVal.indexOf(":") + 1, tokenVal.length());

								printOut(mthdName + " clusterHost ::" + nodeVal + " clusterPort ::" + portVal
										+ " targetHost ::" + targetHost + " portNo :" + portNo + " database :" + db);
								ArrayList mysqlStatusMeasures = getMariaStatusMeasures(nodeVal, portVal, db, userName,
										password, "tableLockTest", measurePeriod, isSSL, reportingName);
								printOut(mthdName + " Measure data from mysqlStatusMeasures :" + mysqlStatusMeasures
										+ " clusterHost ::" + nodeVal + " clusterPort ::" + portVal + " database :"
										+ db);
								// A node with no status data adds a full row of -5 values under no
								// host key, and it is left out of currHash.
								if (mysqlStatusMeasures == null) {
									errlist = new ArrayList();
									for (int ii = 0; ii < measureCount; ii++) {
										errlist.add(new Double(-5));
									}
									addNewMeasure(errlist);
									continue;
								}

								double imLocks = 0, misLocks = 0;
								// Item 0 is treated as the immediate-lock counter and item 1 as
								// the waited-lock counter for this node.
								imLocks = (Double) mysqlStatusMeasures.get(0);
								misLocks = (Double) mysqlStatusMeasures.get(1);
								ArrayList objList = new ArrayList();
								objList.add(new Double(imLocks));
								objList.add(new Double(misLocks));
								currHash.put(nodeVal, objList);
								
							}
						}
					}
				}
				printOut(mthdName + " currHash :" + currHash + " targetHost ::" + targetHost + " portNo :" + portNo
						+ " database :" + db);
				printOut(mthdName + " prevHash :" + prevHash + " targetHost ::" + targetHost + " portNo :" + portNo
						+ " database :" + db);
				if (currHash != null && currHash.size() > 0) {

					Enumeration enu = currHash.keys();
					while (enu.hasMoreElements()) {
						String key =(String) enu.nextElement();
						double currImLocks = 0, prevImLocks = 0, prevMisLocks = 0, percntImLock = 0, currMisLocks = 0;

						ArrayList measureList = null;
						// While prevHash is empty every host gets -5 placeholders. Once it has
						// entries, a host missing from it is skipped and gets no measure at all
						// this call.
						if (prevHash != null && prevHash.size() > 0) {
							ArrayList prevList = new ArrayList();
							ArrayList currList = new ArrayList();
							prevList = (ArrayList )prevHash.get(key);
							printOut("prevList :" + prevList);
							if (prevList == null || prevList.size() == 0) {
								continue;
							}
							currList = (ArrayList) currHash.get(key);
							printOut(mthdName + "currList :" + currList);
							if (currList == null || currList.size() == 0) {
								continue;
							}
							currImLocks = getDiff((Double) currList.get(0), (Double) prevList.get(0));
							currMisLocks = getDiff((Double) currList.get(1), (Double) prevList.get(1));
							
							// The percentage is waited locks over all locks, e.g. deltas of 90
							// immediate and 10 waited give 10 / 100 * 100 = 10. It stays 0 when no
							// waits were added.
							if (currMisLocks > 0) {
								if ((currImLocks + currMisLocks) > 0) {
									percntImLock = (currMisLocks / (currImLocks + currMisLocks)) * 100;
								}
							}

							measureList = new ArrayList();
							// Measure order: waited-lock percentage, then waited-lock delta.
							measureList.add(new Double(percntImLock));
							measureList.add(new Double(currMisLocks));

						} else {
							measureList = new ArrayList();
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
						}
						addNewMeasure(key, measureList);
						printOut(mthdName + " Adding measure info " + key + ", measurelist " + measureList);

					}

				} else {
					// When no node returned data, a single unkeyed pair of -5 values is reported.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(-5));
					measureList.add(new Double(-5));
					addNewMeasure(measureList);
				}

				prevHash = (Hashtable) currHash.clone();

			}
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(mthdName + " Exception while execute computeMeasures for targetHost ::" + targetHost
					+ " portNo :" + portNo + " database :" + db, e);
		}

	}


	/**
	 * Blank or null input gives -5. Text that does not parse leaves the initial 0, so callers
	 * cannot tell an unparseable value from a real zero.
	 */
	private double getDoubleValue(String str) {
		double returnVal = 0;
		try {
			if (str != null && str.trim().length() > 0) {
				returnVal = Double.parseDouble(str);
			} else {
				returnVal = -5;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returnVal;
	}


	/**
	 * Converts a delta to a rate over timeSinceLastTest, e.g. 300 over 60 gives 5. A negative
	 * delta or non-positive interval gives 0.
	 */
	private double perSecCalc(double yNew) {
		double retValue = 0;
		if (yNew >= 0 && timeSinceLastTest > 0) {
			retValue = yNew / timeSinceLastTest;
		}
		return retValue;
	}

	/**
	 * Runs a single collection with the given arguments; because prevHash starts empty, any
	 * per-host measures from this run are -5 placeholders.
	 */
	public static void main(String[] args) {

		 MariaCluLcWtTest jdbcCp = new MariaCluLcWtTest(args);
		 jdbcCp.computeMeasures(new Hashtable());
	}

}
