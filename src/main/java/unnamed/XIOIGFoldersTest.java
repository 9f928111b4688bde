/*
 * Reports thirteen figures per initiator group folder. Seven are current values read straight from
 * the API, and six are rates derived from how far accumulated counters moved since the previous
 * call. getIGFoldersData fetches each folder's JSON into an eleven-entry list.
 * debugComputeMeasures collects those lists by folder, compares them with prevHash from the last
 * call that returned data, and sends one list per folder through addNewMeasure unless debugRun is
 * set. With no baseline the six derived places are filled with -5, so rates appear only from the
 * second call with data; prevHash is the only state kept between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOIGFoldersTest extends XtremIOBase {

	/**
	 * Maps each folder name to its eleven-entry list from the previous call that produced data; it
	 * is empty until then and is replaced as a whole after each such call.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Seven copied values plus six derived ones: reads and writes per second, read and write
	 * bandwidth, and read and write average I/O size.
	 */
	private static final int XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT = 13;

	public XIOIGFoldersTest(String[] arg) {
		super(arg);
		try {
			super.setMeasureCount(XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT);
		} catch (Exception e) {
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}

	public void debugComputeMeasures(Hashtable controlInfoHashtable, boolean debugRun) {

		long startTime;

		try {
			startTime = System.currentTimeMillis();
			// For API versions above 1 no folders are read. A single row of thirteen -5 values
			// with no key is sent instead, and prevHash is left as it was.
			if (xioAPIVersion > 1d) {
				String logStr = "Initiator group folder not available XIO API version above  1.0 ";
				printOut(logStr);
				putWarningMessageToLogfile(logStr);
				ArrayList tempAL = new ArrayList();
				for (int index = 0; index < XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT; index++)
					tempAL.add(new Double(-5));
				if (!debugRun)
					super.addNewMeasure(tempAL);
				return;
			}

			Hashtable initiatorGroupFolderHT = getIGFolders();

			Hashtable resultHashTable = new Hashtable();
			Hashtable tempResultHashTable = new Hashtable();

			double numOfInitiatorGroupFolderGroups = 0;
			double totalInitiatorGroupIOPS = 0;
			double averageInitiatorGroupIOPSPerGroup = 0;
			double averageInitiatorGroupIOSize = -5;
			double totalIOPSRead = 0;
			double totalIOPSWrite = 0;
			double averageReadsPerGroup = 0;
			double averageIOSizeRead = -5;
			double averageWritesPerGroup = 0;
			double averageIOSizeWrite = -5;

			double minIOPSRead = -5;
			double maxIOPSRead = -5;
			double minIOPSWrite = -5;
			double maxIOPSWrite = -5;

			printOut("igFoldersHashtable  :" + initiatorGroupFolderHT, false);

			Enumeration enumeration = initiatorGroupFolderHT.keys();
			String href;
			ArrayList tempAL = new ArrayList();
			Hashtable initiatorGroupFolderDataHT = new Hashtable();

			// A folder whose fetch gave an empty list is left out here, so it is neither reported
			// nor kept as a baseline for the next call.
			while (enumeration != null && enumeration.hasMoreElements()) {
				String igFolderName = (String) enumeration.nextElement();
				href = (String) initiatorGroupFolderHT.get(igFolderName);
				printOut("IG Folder Name  :" + igFolderName + " href  :" + href);
				tempAL = getIGFoldersData(href);
				if (tempAL != null && !tempAL.isEmpty() && tempAL.size() > 0)
					initiatorGroupFolderDataHT.put(igFolderName, tempAL);

			}

			printOut("igFolderDataHashtable" + initiatorGroupFolderDataHT, true);
			Enumeration enumeration2 = null;

			// When no folder produced data, nothing is sent and prevHash keeps the older baseline,
			// so the next call still compares against it.
			if (initiatorGroupFolderDataHT == null || initiatorGroupFolderDataHT.isEmpty()
					|| initiatorGroupFolderDataHT.size() <= 0) {
				printOut("Could not collect the data  ");
				putWarningMessageToLogfile("Could not collect the data  ");
			} else {

				// No baseline yet: this call's lists become prevHash, and each folder reports its
				// seven current values followed by six -5 entries.
				if (prevHash == null || prevHash.isEmpty() || prevHash.size() == 0) {

					prevHash = initiatorGroupFolderDataHT;

					ArrayList tempIgAL = new ArrayList();
					enumeration2 = initiatorGroupFolderDataHT.keys();
					while (enumeration2 != null && enumeration2.hasMoreElements()) {
						tempAL = new ArrayList();
						String igFolderName = (String) enumeration2.nextElement();
						tempIgAL = (ArrayList) initiatorGroupFolderDataHT.get(igFolderName);
						// The catch for each index turns a short list or a non-Double entry into
						// -5 for that slot only. A list can be short when getIGFoldersData hit an
						// exception partway through.
						for (int index = 0; index < 7; index++) {
							try {
								tempAL.add((Double) tempIgAL.get(index));
							} catch (Exception e) {
								tempAL.add(new Double(-5));
							}
						}

						for (int index = 7; index < XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT; index++) {
							tempAL.add(new Double(-5));
						}
						tempResultHashTable.put(igFolderName, tempAL);
						tempIgAL = null;
						tempAL = null;
					}
					printOut("prevHashtable is null ");
					putWarningMessageToLogfile("prevHashtable is null ");
				} else {

					enumeration2 = initiatorGroupFolderDataHT.keys();
					ArrayList tempIgAL = new ArrayList();
					while (enumeration2 != null && enumeration2.hasMoreElements()) {

						tempAL = new ArrayList();
						String igFolderName = (String) enumeration2.nextElement();

						ArrayList previousHTVALAL = null;
						ArrayList currentHTVALAL = null;

						// A folder missing from prevHash, such as one seen for the first time,
						// reports thirteen -5 values; it still joins the new baseline at the end
						// of this call.
						previousHTVALAL = (ArrayList) prevHash.get(igFolderName);
						currentHTVALAL = (ArrayList) initiatorGroupFolderDataHT.get(igFolderName);

						if (previousHTVALAL == null || previousHTVALAL.isEmpty() || previousHTVALAL.size() == 0) {
							putErrorMessageToLogfile("  key :[" + igFolderName
									+ "] missing this measure cycle so assinging default values ");
							for (int index = 0; index < XTREM_IO_INITIATOR_GROUP_FOLDERS_MEASURE_COUNT; index++)
								tempAL.add(new Double(-5));

							tempResultHashTable.put(igFolderName, tempAL);
							continue;
						} else {

							// Entries 7 to 10 of each list are the accumulated counters: read
							// count, write count, read size and write size.
							for (int index = 0; index < 7; index++) {
								try {
									tempAL.add((Double) currentHTVALAL.get(index));
								} catch (Exception e) {
									tempAL.add(new Double(-5));
								}
							}

							double previousReadsValue = -5d;
							double currentReadsValue = -5d;

							try {
								previousReadsValue = (Double) previousHTVALAL.get(7);
							} catch (Exception e1) {
								previousReadsValue = -5d;
							}

							try {
								currentReadsValue = (Double) currentHTVALAL.get(7);
							} catch (Exception e1) {
								currentReadsValue = -5d;
							}

							double readsDiffValue = -5d;

							// A difference is taken only when both readings are positive;
							// otherwise it stays -5. A counter that went down gives a difference
							// of zero or less, which the checks below also treat as having no
							// data.
							if (previousReadsValue > 0 && currentReadsValue > 0) {
								readsDiffValue = currentReadsValue - previousReadsValue;
							}

							double previousWritsValue = -5d;
							double currentWritsValue = -5d;

							try {
								previousWritsValue = (Double) previousHTVALAL.get(8);
							} catch (Exception e) {
								previousWritsValue = -5d;
							}

							try {
								currentWritsValue = (Double) currentHTVALAL.get(8);
							} catch (Exception e) {
								currentWritsValue = -5d;
							}

							double writesDiffValue = -5d;

							if (previousWritsValue > 0 && currentWritsValue > 0) {
								writesDiffValue = currentWritsValue - previousWritsValue;
							}

							double previousReadIOSizeValue = -5d;
							double currentReadIOSizeValue = -5d;

							try {
								previousReadIOSizeValue = (Double) previousHTVALAL.get(9);
							} catch (Exception e) {
								previousReadIOSizeValue = -5d;
							}

							try {
								currentReadIOSizeValue = (Double) currentHTVALAL.get(9);
							} catch (Exception e) {
								currentReadIOSizeValue = -5d;
							}

							double readsIOSizeDiffValue = -5d;

							if (previousReadIOSizeValue > 0 && currentReadIOSizeValue > 0) {
								readsIOSizeDiffValue = currentReadIOSizeValue - previousReadIOSizeValue;
							}

							double previousWriteIOSizeValue = -5d;
							double currentWriteIOSizeValue = -5d;

							try {
								previousWriteIOSizeValue = (Double) previousHTVALAL.get(10);
							} catch (Exception e) {
								previousWriteIOSizeValue = -5d;
							}

							try {
								currentWriteIOSizeValue = (Double) currentHTVALAL.get(10);
							} catch (Exception e) {
								currentWriteIOSizeValue = -5d;
							}

							double writesIOSizeDiffValue = -5d;

							if (previousWriteIOSizeValue > 0 && currentWriteIOSizeValue > 0) {
								writesIOSizeDiffValue = currentWriteIOSizeValue - previousWriteIOSizeValue;
							}

							double readsPerSecond = -5d;
							double writesPerSecond = -5d;
							double readIoSize = -5d;
							double writeIoSize = -5d;

							double readBW = -5d;
							double writeBW = -5d;

							// Rates need a positive interval from the inherited timeSinceLastTest.
							// For example, reads going from 1000 to 1600 over an interval of 60
							// give 10 per second, and a read-size difference of 61440 gives
							// roundDouble(61440 / 1024 / 60, 2) = 1.0.
							if (timeSinceLastTest > 0.0d) {
								if (readsDiffValue > 0.0d)
									readsPerSecond = readsDiffValue / timeSinceLastTest;
								if (writesDiffValue > 0.0d)
									writesPerSecond = writesDiffValue / timeSinceLastTest;

								// Bandwidth Read
								if (readsIOSizeDiffValue > 0)
									readBW = roundDouble((readsIOSizeDiffValue / 1024d) / timeSinceLastTest, 2);

								if (writesIOSizeDiffValue > 0)
									writeBW = roundDouble((writesIOSizeDiffValue / 1024d) / timeSinceLastTest, 2);

							}
							// Average I/O size divides the size difference, scaled down by 1024,
							// by the difference in operation count and does not depend on the
							// interval; for example 61440 / 1024 / 600 reads gives 0.1, passed
							// through roundDouble with 4.
							if (readsDiffValue > 0.0d) {
								if (readsIOSizeDiffValue > 0)
									readIoSize = roundDouble((readsIOSizeDiffValue / 1024d) / readsDiffValue, 4);
							}
							if (writesDiffValue > 0.0d) {
								if (writesIOSizeDiffValue > 0)
									writeIoSize = roundDouble((writesIOSizeDiffValue / 1024d) / writesDiffValue, 4);
							}

							// Appended after the seven copied values, giving thirteen entries in
							// this order.
							tempAL.add(new Double(readsPerSecond));
							tempAL.add(new Double(writesPerSecond));

							tempAL.add(new Double(readBW));
							tempAL.add(new Double(writeBW));

							tempAL.add(new Double(readIoSize));
							tempAL.add(new Double(writeIoSize));

							tempResultHashTable.put(igFolderName, tempAL);
						}
					}
					// Replaced only after every folder is processed, so all differences in this
					// call are measured against the same earlier snapshot.
					prevHash = initiatorGroupFolderDataHT;
				}
			}

			// Logged when no folder yielded a row; the loop below then sends nothing.
			if (tempResultHashTable == null || tempResultHashTable.isEmpty() || tempResultHashTable.size() == 0)
				putWarningMessageToLogfile(
						"measureHashtable value null ,So could not send measure data for this measure cycle  ");

			Enumeration finalResultEnumeration = tempResultHashTable.keys();
			while (finalResultEnumeration != null && finalResultEnumeration.hasMoreElements()) {

				String key = (String) finalResultEnumeration.nextElement();
				tempAL = (ArrayList) tempResultHashTable.get(key);

				if (debug) {
					printOut("Key   :" + key);
					printOut("Value :" + tempAL);
				}

				if (!debugRun) {
					super.addNewMeasure(key, tempAL);
				}
			}

			long endTime = System.currentTimeMillis();
			printOut("Total time(millis) took to this computeMeasure call :" + (endTime - startTime));
		} catch (Exception e) {
			printOut("Error in debugComputeMeasure  " + e.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure " + e.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable controlInfoHashtable) {
		debugComputeMeasures(controlInfoHashtable, false);
	}

	/**
	 * Runs four debug passes two seconds apart, so later passes can compute differences against an
	 * earlier one; debugRun stops anything from being sent.
	 */
	public static void main(String a[]) {

		XIOIGFoldersTest cqt = new XIOIGFoldersTest(a);

		Hashtable controlInfoHashtable = new Hashtable();

		int count = 0;

		while (++count < 5) {
			cqt.debugComputeMeasures(controlInfoHashtable, true);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns, in this fixed order: subfolder count, bandwidth, read bandwidth, write bandwidth,
	 * IOPS, read IOPS, write IOPS, then the accumulated read count, write count, read size and
	 * write size. The three bandwidths pass through convertKbToMB. An empty fetch gives an empty
	 * list, and an exception returns whatever entries were added before it.
	 */
	private ArrayList getIGFoldersData(String igFolderHref) {

		ArrayList tempAL = new ArrayList();

		try {

			String jsonStr = getJSONDataFromURL(igFolderHref);

			org.json.simple.JSONObject contentJSONObject = null;
			if (jsonStr != null && jsonStr.length() > 0) {

				JSONParser parser = new JSONParser();

				org.json.simple.JSONObject jsonObjRoot = null;
				try {
					jsonObjRoot = (org.json.simple.JSONObject) parser.parse(jsonStr);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				contentJSONObject = (org.json.simple.JSONObject) jsonObjRoot.get("content");

				double numOfSubfolders = getValueFromJSONObject(contentJSONObject, "num-of-subfolders", true);
				printOut("No Of Sub Folders :" + numOfSubfolders);
				tempAL.add(new Double(numOfSubfolders));

				double bwAPIValue = getValueFromJSONObject(contentJSONObject, "bw");
				bwAPIValue = convertKbToMB(bwAPIValue);
				printOut("Bandwidth :" + bwAPIValue);
				tempAL.add(new Double(bwAPIValue));

				double rdBwAPIValue = getValueFromJSONObject(contentJSONObject, "rd-bw");
				rdBwAPIValue = convertKbToMB(rdBwAPIValue);
				printOut("Read bandwidth :" + rdBwAPIValue);
				tempAL.add(new Double(rdBwAPIValue));

				double wrBwAPIValue = getValueFromJSONObject(contentJSONObject, "wr-bw");
				wrBwAPIValue = convertKbToMB(wrBwAPIValue);
				printOut("Write bandwidth :" + wrBwAPIValue);
				tempAL.add(new Double(wrBwAPIValue));

				double iopsAPIValue = getValueFromJSONObject(contentJSONObject, "iops");
				printOut("IOPS :" + iopsAPIValue);
				tempAL.add(new Double(iopsAPIValue));

				double rdIOPSAPIValue = getValueFromJSONObject(contentJSONObject, "rd-iops");
				printOut("Read IOPS :" + rdIOPSAPIValue);
				tempAL.add(new Double(rdIOPSAPIValue));

				double wrIOPSAPIValue = getValueFromJSONObject(contentJSONObject, "wr-iops");
				printOut("Write IOPS :" + wrIOPSAPIValue);
				tempAL.add(new Double(wrIOPSAPIValue));

				// These four accumulated counters are not sent as they are; debugComputeMeasures
				// uses them only to derive the rates.
				double currentReadsAPIValue = getValueFromJSONObject(contentJSONObject, "acc-num-of-rd");
				printOut("Current reads :" + currentReadsAPIValue);
				tempAL.add(new Double(currentReadsAPIValue));

				double currentWritesAPIValue = getValueFromJSONObject(contentJSONObject, "acc-num-of-wr");
				printOut("Current writes :" + currentWritesAPIValue);
				tempAL.add(new Double(currentWritesAPIValue));

				double currentReadIOAPIValue = getValueFromJSONObject(contentJSONObject, "acc-size-of-rd");
				printOut("Current read size :" + currentReadIOAPIValue);
				tempAL.add(new Double(currentReadIOAPIValue));

				double currentWriteIOAPIValue = getValueFromJSONObject(contentJSONObject, "acc-size-of-wr");
				printOut("Current write size :" + currentWriteIOAPIValue);
				tempAL.add(new Double(currentWriteIOAPIValue));
			}

		} catch (Exception e) {
			printOut("Error in getIGFoldersData  " + e.toString());
			putErrorMessageToLogfile("Error in getIGFoldersData " + e.toString());
		}
		return tempAL;
	}
}
