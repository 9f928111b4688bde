/*
 * Collects performance figures for each initiator group from JSON fetched by URL and turns them
 * into twelve measures per group. debugComputeMeasures asks getInitiatorGroups for group names and
 * hrefs, reads each group through getInitGroupsData, then compares the cumulative counters with
 * those kept in prevHash by the previous call to derive rates and average sizes. The first call
 * that collects data only seeds prevHash, so its derived measures are -5.0. Calls must come in
 * sequence for the deltas to mean anything. Results go to addNewMeasure unless keepDummyMeasure is
 * set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOInitGrpsTest extends XtremIOBase {

	/**
	 * Maps each group name to the ten-value list from the last call that collected data; it is
	 * replaced whole, never merged, and stays as it was when a call collects nothing.
	 */
	private Hashtable prevHash = new Hashtable();
	// Defining the Measure count here for this plugin
	private static final int XTREM_IO_INITIATOR_GROUPS_MEASURE_COUNT = 12;
	/**
	 * The measure count of 12 matches the six raw values plus six derived values that every
	 * measure list gets; a failure here is only logged.
	 */
	public XIOInitGrpsTest(String args[]) {
		super(args);
		try {
			setMeasureCount(XTREM_IO_INITIATOR_GROUPS_MEASURE_COUNT);
		} catch (Exception ex) {
			printOut("Error in constructor  " + ex.toString());
			putErrorMessageToLogfile("Error in constructor  " + ex.toString());
		}

	}

	/**
	 * Runs one measure cycle: fetch, compare with prevHash, then report; any exception ends the
	 * cycle after logging, leaving prevHash at whatever step it reached.
	 */
	public void debugComputeMeasures(Hashtable argTestParameter, boolean keepDummyMeasure) {

		Hashtable measureHashtable = null;
		Hashtable initiatorGroupsHashtable = null;
		Hashtable initGroupsDataHashtable = null;
		Hashtable prevHashtable = null;

		try {
			long hmStartTime = System.currentTimeMillis();

			initiatorGroupsHashtable = getInitiatorGroups();
			measureHashtable = new Hashtable();
			initGroupsDataHashtable = new Hashtable();
			double currentReads = 0, currentWrites = 0, currentReadSize = 0, currentWriteSize = 0;
			// For Initiator Groups measures
			double bandwidth = -5.0;
			double readBandWidth = 0.0;
			double writeBandWidth = 0.0;
			double iops = -5.0;
			double readIOPS = 0.0;
			double writeIOPS = 0.0;
			double acc = -5.0;
			double accWrites = 0.0;
			double accReadSize = 0.0;
			double accWritesSize = 0.0;
			double readsPerSec = -5.0;
			double writesPerSec = -5.0;
			double readMBPerSec = -5.0;
			double writeMBPerSec = -5.0;
			double avgReadsSize = -5.0;
			double avgWritesSize = -5.0;
			printOut("initGroupsHashtable  :" + initiatorGroupsHashtable, false);
			Enumeration keys = initiatorGroupsHashtable.keys();
			String key = null;
			String value = null;
			ArrayList measure = null;
			while (keys != null && keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				value = (String) initiatorGroupsHashtable.get(key);
				// For API versions above 1, query the group by name and cluster so that only its own row is returned.
				if (value.lastIndexOf("/") > -1 && xioAPIVersion > 1.0) {
					// Example: an href ending in "/initiator-groups/3" becomes
					// ".../initiator-groups?name=G1&cluster-name=C" for key G1 and cluster C.
					String tempValue = value;
					tempValue = tempValue.substring(0, tempValue.lastIndexOf("/"));
					printOut("Temp href :" + tempValue);
					value = tempValue + "?name=" + key + "&cluster-name=" + monitoredCluster;
				}
				printOut("Initiator group Name  :" + key + " href  :" + value);
				ArrayList data = getInitGroupsData(value);
				// getInitGroupsData returns an empty list when no JSON arrives or the very first
				// read fails, so such groups drop out of this cycle entirely.
				if (data != null && !data.isEmpty() && data.size() > 0) {
					initGroupsDataHashtable.put(key, data);
				}
			}
			printOut("initGroupsDataHashtable" + initGroupsDataHashtable, true);

			prevHashtable = prevHash;
			if (initGroupsDataHashtable != null && !initGroupsDataHashtable.isEmpty() && initGroupsDataHashtable.size() > 0) {
				// With a previous sample, deltas can be taken; otherwise the else branch seeds the
				// baseline.
				if (prevHashtable != null && !prevHashtable.isEmpty() && prevHashtable.size() != 0) {
					keys = null;
					keys = initGroupsDataHashtable.keys();
					while (keys != null && keys.hasMoreElements()) {
						measure = null;
						measure = new ArrayList();
						key = (String) keys.nextElement();
						ArrayList prevValue = (ArrayList) prevHashtable.get(key);
						ArrayList currentValue = (ArrayList) initGroupsDataHashtable.get(key);

						if (prevValue != null && !prevValue.isEmpty() && prevValue.size() != 0) {
							// Indexes 0 to 5 (bw, rd-bw, wr-bw, iops, rd-iops, wr-iops) are copied
							// as-is; a missing or non-Double entry becomes -5.0 through the catch.
							for (int i = 0; i < 6; i++) {
								try {
									Double val = (Double) currentValue.get(i);
									measure.add(val);
								} catch (Exception exc) {
									measure.add(new Double(-5.0));
								}
							}
							// Cumulative counters: the difference to the previous sample, -5.0 when not available
							currentReads = 0;
							double accReadsPrev = -5.0;
							try {
								accReadsPrev = (Double) prevValue.get(6);
							} catch (Exception exc) {
								accReadsPrev = -5.0;
							}
							try {
								currentReads = (Double) currentValue.get(6);
							} catch (Exception exc) {
								currentReads = -5.0;
							}

							double accDiff = -5.0;
							// A delta is taken only when both samples are positive, so a zero or
							// missing counter leaves -5.0. Example: 1000 reads before and 1600 now
							// give acc 600; a counter that went down gives a negative delta, which
							// then fails every > 0 check below.
							if (accReadsPrev > 0 && currentReads > 0) {
								accDiff = currentReads - accReadsPrev;
							}
							acc = accDiff;

							currentWrites = 0;
							double accWritesPrev = -5.0;
							try {
								accWritesPrev = (Double) prevValue.get(7);
							} catch (Exception exc) {
								accWritesPrev = -5.0;
							}
							try {
								currentWrites = (Double) currentValue.get(7);
							} catch (Exception exc) {
								currentWrites = -5.0;
							}
							accDiff = -5.0;
							if (accWritesPrev > 0 && currentWrites > 0) {
								accDiff = currentWrites - accWritesPrev;
							}
							accWrites = accDiff;

							currentReadSize = 0;
							double accReadsSizePrev = -5.0;
							try {
								accReadsSizePrev = (Double) prevValue.get(8);
							} catch (Exception exc) {
								accReadsSizePrev = -5.0;
							}
							try {
								currentReadSize = (Double) currentValue.get(8);
							} catch (Exception exc) {
								currentReadSize = -5.0;
							}
							accDiff = -5.0;
							if ((accReadsSizePrev > 0) && (currentReadSize > 0)) {
								accDiff = currentReadSize - accReadsSizePrev;
							}
							accReadSize = accDiff;

							currentWriteSize = 0;
							double accWritesSizePrev = -5.0;
							try {
								accWritesSizePrev = (Double) prevValue.get(9);
							} catch (Exception exc) {
								accWritesSizePrev = -5.0;
							}
							try {
								currentWriteSize = (Double) currentValue.get(9);
							} catch (Exception exc) {
								currentWriteSize = -5.0;
							}
							accDiff = -5.0;
							if (accWritesSizePrev > 0 && currentWriteSize > 0) {
								accDiff = currentWriteSize - accWritesSizePrev;
							}
							accWritesSize = accDiff;

							readsPerSec = -5.0;
							writesPerSec = -5.0;
							readMBPerSec = -5.0;
							writeMBPerSec = -5.0;
							avgReadsSize = -5.0;
							avgWritesSize = -5.0;
							// Rates divide each delta by timeSinceLastTest, and sizes are divided
							// by 1024 first. Example: acc 600 over 60 gives 10 reads; accReadSize
							// 61440 gives 61440 / 1024 / 60 = 1.0, rounded to two places.
							if (timeSinceLastTest > 0) {
								if (acc > 0) {
									readsPerSec = acc / timeSinceLastTest;
								}
								if (accWrites > 0) {
									writesPerSec = accWrites / timeSinceLastTest;
								}

								if (accReadSize > 0) {
									readMBPerSec = accReadSize / 1024.0
											/ timeSinceLastTest;
									readMBPerSec = roundDouble(readMBPerSec, 2);
								}
								if (accWritesSize > 0) {
									writeMBPerSec = accWritesSize / 1024.0
											/ timeSinceLastTest;
									writeMBPerSec = roundDouble(writeMBPerSec, 2);
								}
							}
							// Average size needs no interval: 61440 / 1024 / 600 reads = 0.1,
							// rounded to four places.
							if (acc > 0) {
								if (accReadSize > 0) {
									avgReadsSize = accReadSize
											/ 1024.0 / acc;
									avgReadsSize = roundDouble(avgReadsSize, 4);
								}
							}
							if (accWrites > 0) {
								if (accWritesSize > 0) {
									avgWritesSize = accWritesSize / 1024.0
											/ accWrites;
									avgWritesSize = roundDouble(avgWritesSize, 4);
								}
							}
							// Appended after the six raw values, these fill indexes 6 to 11 in
							// this fixed order.
							measure.add(new Double(readsPerSec));
							measure.add(new Double(writesPerSec));
							measure.add(new Double(readMBPerSec));
							measure.add(new Double(writeMBPerSec));
							measure.add(new Double(avgReadsSize));
							measure.add(new Double(avgWritesSize));

							measureHashtable.put(key, measure);
						} else {
							// A group with no previous sample gets twelve -5.0 values, including
							// the raw ones, even though its current values were read; it gets real
							// deltas next cycle.
							putErrorMessageToLogfile("  key :[" + key + "] missing this measure cycle so assinging default values ");
							for (int i = 0; i < 12; i++) {

								measure.add(new Double(-5.0));
							}
							measureHashtable.put(key, measure);
						}
					}
					/*
					 * update previous hashble with current values
					 */
					prevHashtable = null;
					prevHashtable = initGroupsDataHashtable;
					// The new baseline holds only groups read this cycle, so a group absent now
					// has no previous sample next time.
					prevHash = initGroupsDataHashtable;

				} else {
					// First sample: store it as the baseline and report raw values with derived
					// ones left at -5.0.
					prevHash = initGroupsDataHashtable;
					keys = null;
					keys = initGroupsDataHashtable.keys();
					while (keys != null && keys.hasMoreElements()) {
						measure = null;
						measure = new ArrayList();
						key = (String) keys.nextElement();
						ArrayList currentValue = (ArrayList) initGroupsDataHashtable.get(key);

						for (int i = 0; i < 6; i++) {
							try {
								Double val = (Double) currentValue.get(i);
								measure.add(val);
							} catch (Exception exc) {
								measure.add(new Double(-5.0));
							}
						}
						// No previous sample yet, so the measures derived from cumulative counters get defaults
						for (int i = 6; i < 12; i++) {

							measure.add(new Double(-5.0));
						}
						measureHashtable.put(key, measure);
					}
					printOut("prevHashtable is null ");
					putWarningMessageToLogfile("prevHashtable is null ");

				}
			} else {
				// prevHash is left untouched here, so the next call compares against the older
				// sample and its deltas span more than one interval.
				printOut("Could not collect the data  ");
				putWarningMessageToLogfile("Could not collect the data  ");
			}
			if (measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0) {
				putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
			}
			keys = null;
			// measureHashtable is created before fetching, so this loop just finds no keys when
			// nothing was collected.
			keys = measureHashtable.keys();
			ArrayList measureData = null;
			while (keys != null && keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				measureData = (ArrayList) measureHashtable.get(key);
				if (debug) {
					printOut("Key   :" + key);
					printOut("Value :" + measureData);
				}
				// With keepDummyMeasure set, values are computed and logged but not reported.
				if (!keepDummyMeasure) {
					addNewMeasure(key, measureData);
				}
			}
			long hmEndTime = System.currentTimeMillis();
			printOut("Total time(millis) took to this computeMeasure call :" + (hmEndTime - hmStartTime));
		} catch (Exception ex) {

			printOut("Error in debugComputeMeasure  " + ex.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure  " + ex.toString());

		}
	}
	/**
	 * The base class hook always runs the cycle with reporting on.
	 */
	@Override
	public void computeMeasures(Hashtable h) {
		debugComputeMeasures(h, false);
	}

	/**
	 * Runs four cycles two seconds apart (++i stops at 5) with reporting off; the first cycle only
	 * seeds prevHash.
	 */
	public static void main(String args[]) {
		XIOInitGrpsTest test = new XIOInitGrpsTest(args);
		int i = 0;
		while (++i < 5) {
			test.debugComputeMeasures(new Hashtable(), true);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns up to ten Doubles in fixed order: three bandwidths, three IOPS values, then the
	 * cumulative read count, write count, read size and write size at indexes 6 to 9. An exception
	 * part way through returns the values added so far, and the caller fills the missing indexes
	 * with -5.0.
	 */
	private ArrayList getInitGroupsData(String initGroupNameURL) {
		ArrayList list = new ArrayList();
		try {
			String initGroupsJSON = getJSONDataFromURL(initGroupNameURL);
			JSONParser parser = null;
			JSONObject obj = null;
			double value;
			JSONObject content = null;
			if (initGroupsJSON != null && initGroupsJSON.length() > 0) {

				parser = new JSONParser();
				try {
					// If parsing fails, obj stays null and the next line throws, which the outer
					// catch turns into an empty list.
					obj = (JSONObject) parser.parse(initGroupsJSON);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				content = (JSONObject) obj.get("content");
				value = getValueFromJSONObject(content, "bw");
				// Only the three bandwidth values go through convertKbToMB; the cumulative sizes
				// stay raw and get their 1024 division in debugComputeMeasures.
				value = convertKbToMB(value);
				printOut("Bandwidth :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "rd-bw");
				value = convertKbToMB(value);
				printOut("Read bandwidth :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "wr-bw");
				value = convertKbToMB(value);
				printOut("Write bandwidth :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "iops");
				printOut("IOPS :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "rd-iops");
				printOut("Read IOPS :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "wr-iops");
				printOut("Write IOPS :" + value);
				list.add(new Double(value));

				// The four acc- counters are cumulative, which is why debugComputeMeasures keeps
				// them for the next call instead of reporting them.
				value = getValueFromJSONObject(content, "acc-num-of-rd");
				printOut("Current reads :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "acc-num-of-wr");
				printOut("Current writes :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "acc-size-of-rd");
				printOut("Current read size :" + value);
				list.add(new Double(value));

				value = getValueFromJSONObject(content, "acc-size-of-wr");
				printOut("Current write size :" + value);
				list.add(new Double(value));

			}
		} catch (Exception ex) {
			printOut("Error in getInitGroupsData  " + ex.toString());
			putErrorMessageToLogfile("Error in getInitGroupsData  " + ex.toString());
		}
		return list;
	}

}
