/*
 * Collects HTTP service counters for each URL group on Windows and reports nine measures per
 * group. It reads them either locally through the native helper or through perfmon using a remote
 * host's NetBIOS name. computeMeasures discovers the counter instances and reads a value matrix
 * with one row per instance and one column per entry in counters. It then renames each instance
 * through getDescName, which parses netsh http service state output into a table from group ID to
 * queue name. The helper object lives across calls until stopTest releases it after a failed step,
 * and prevValueHash keeps the all-requests count per queue name between runs so the seventh
 * measure is a difference.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HTTPSvcURLGroupTest extends GenericTest {

	/**
	 * Native counter helper, created lazily on the first poll and reused; stopTest sets it back to
	 * null so the next poll builds a fresh one.
	 */
	private EgJNIUtil egPerfUtil = null;
	/**
	 * Last AllRequests reading for each queue name, carried from one computeMeasures call to the
	 * next to derive the request delta.
	 */
	private Hashtable prevValueHash = new Hashtable();
	private String[] instances = null;
	/**
	 * Remote command runner for the perfmon path, created once and dropped when the NetBIOS name
	 * lookup fails.
	 */
	private XCmdGeneric xcmdG = null;

	private int checkCt = 0;
	private static int maxCheckCt = 24;

	/**
	 * Performance object name passed both to instance discovery and to the counter read.
	 */
	private static String object = "HTTP Service Url Groups";

	// the counters are polled in the same order as stored in this array.
	private static String[] counters = { "BytesReceivedRate",
			"BytesSentRate", "BytesTransferredRate", "ConnectionAttempts",
			"CurrentConnections", "MaxConnections", "AllRequests",
			"GetRequests", "HeadRequests" };

	public HTTPSvcURLGroupTest(String[] args) {
		super(args);
		setMeasureCount(measureCount); // sets count of measures returned for
										// each instance.

		isNewDynamicInfoTest = true; // controls whether to use the old protocol
										// for dynamic discovery.
	}

	/**
	 * Takes the local path when meAgentless is false, otherwise the perfmon path only when
	 * isPerfmon is set; with neither, retValue stays null and the test stops below.
	 */
	public void computeMeasures(Hashtable measureTable) {
		double[][] retValue = (double[][]) null;

		if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}

			// call discoverInstances() to get the names of instances for which
			// we compute this measure type.
			instances = EgJNIUtil.discoverInstances(object);

			// Check for failures
			if (instances == null || instances.length == 0) {
				// An empty discovery leaves no URL groups to report, so the helper is released and
				// nothing is added this cycle.
				stopTest();
				return;
			}

			// call getCounterValue() to get value for the counters.
			retValue = egPerfUtil.getCounterValue(object, instances, counters);
		} else if (isPerfmon) {

			checkNbt(); // call EgTest method for the nbtName

			// Check for failures
			if (nbtName == null) {
				stopTest();
				return;
			}
			if (egPerfUtil == null) {
				// Checks the remote host before the first helper is built; its result is not used,
				// so a failed check does not stop the poll.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			// Remote discovery needs the NetBIOS name resolved by checkNbt above.
			instances = EgJNIUtil.discoverPdhInstances(object, nbtName);
			// Check for failures
			if (instances == null || instances.length == 0) {
				stopTest();
				return;
			}

			// call getCounterValue() to get value for the counters.
			retValue = egPerfUtil.getCounterValue(object, instances, counters,
					nbtName, "perfmon");
		}
		// Check for failures
		if (retValue == null || retValue.length == 0) {
			stopTest();
			return;
		}

		// -5 marks a value that could not be read; each counter read below replaces a negative
		// reading with it.
		double bytesRecdRate = -5;// Default Value
		double bytesSentRate = -5;// Default Value
		double bytesTransRate = -5;// Default Value
		double connectionAttempts = -5;// Default Value
		double currentConn = -5;// Default Value
		double maxConn = -5;// Default Value
		double allRequests = -5;// Default Value
		double allReqDelta = -5;// Default Value
		double getRequests = -5;// Default Value
		double headRequests = -5;// Default Value
		double prevAllReq = 0;
		// Instance names are looked up as URL group IDs in this table, which both renames them to
		// request queue names and drops groups that have no named queue.
		Hashtable hash = getDescName();
		// Row counter of retValue belongs to instances[counter], so the loop index must stay tied
		// to the original instance array even when entries are skipped.
		for (int counter = 0; counter < instances.length; counter++) {
			String instance = instances[counter];
			// Check for failures
			if (instance == null || instance.trim().length() == 0) {
				continue;
			}
			if (!hash.containsKey(instance)) {
				continue;
			}
			// From here on instance is the queue name, which becomes both the reported instance
			// and the key in prevValueHash.
			instance = (String) hash.get(instance);
			ArrayList measureList = new ArrayList();

			// Column cnt follows the order of the counters array, so reordering that array means
			// reordering these branches and the measure list.
			for (int cnt = 0; cnt < counters.length; cnt++) {

				if (cnt == 0) {
					bytesRecdRate = retValue[counter][cnt];// BytesReceivedRate
					bytesRecdRate = bytesRecdRate < 0 ? -5 : bytesRecdRate;
				} else if (cnt == 1) {
					bytesSentRate = retValue[counter][cnt];// BytesSentRate
					bytesSentRate = bytesSentRate < 0 ? -5 : bytesSentRate;
				} else if (cnt == 2) {
					bytesTransRate = retValue[counter][cnt];// BytesTransferredRate
					bytesTransRate = bytesTransRate < 0 ? -5 : bytesTransRate;
				} else if (cnt == 3) {
					connectionAttempts = retValue[counter][cnt];// ConnectionAttempts
					connectionAttempts = connectionAttempts < 0 ? -5
							: connectionAttempts;
				} else if (cnt == 4) {
					currentConn = retValue[counter][cnt];// CurrentConnections
					currentConn = currentConn < 0 ? -5 : currentConn;
				} else if (cnt == 5) {
					maxConn = retValue[counter][cnt];// MaxConnections
					maxConn = maxConn < 0 ? -5 : maxConn;
				} else if (cnt == 6) {
					allRequests = retValue[counter][cnt];// AllRequests
					allRequests = allRequests < 0 ? -5 : allRequests;
				} else if (cnt == 7) {
					getRequests = retValue[counter][cnt];// GetRequests
					getRequests = getRequests < 0 ? -5 : getRequests;
				} else if (cnt == 8) {
					headRequests = retValue[counter][cnt];// HeadRequests
					headRequests = headRequests < 0 ? -5 : headRequests;
				}
			}
			// With no previous reading for this queue, as on its first poll, prevAllReq is -5 and
			// the delta becomes -5.
			if (prevValueHash != null && prevValueHash.containsKey(instance)) {
				prevAllReq = ((Double) prevValueHash.get(instance))
						.doubleValue();
			} else {
				prevAllReq = -5;
			}
			// Example: a previous reading of 100 and a current one of 130 give 30; a negative
			// timeSinceLastTest also yields -5.
			allReqDelta = (timeSinceLastTest < 0 || prevAllReq < 0) ? -5
					: (allRequests - prevAllReq);
			// converting bytes to KB for bytesRecdRate,bytesSentRate and
			// bytesTransRate
			bytesRecdRate = bytesRecdRate > 0 ? bytesRecdRate / 1024
					: bytesRecdRate;
			// Only positive rates are divided, so -5 and 0 pass through unchanged; a rate of 2048
			// bytes becomes 2.0.
			bytesSentRate = bytesSentRate > 0 ? bytesSentRate / 1024
					: bytesSentRate;
			bytesTransRate = bytesTransRate > 0 ? bytesTransRate / 1024
					: bytesTransRate;
			// A current count below the stored one, such as after a counter reset, gives a
			// negative delta that is reported as -5.
			allReqDelta = allReqDelta < 0 ? -5 : allReqDelta;
			// Stored after the delta is taken, so the next poll compares against this reading; a
			// -5 stored here makes the next delta -5 as well.
			prevValueHash.put(instance, new Double(allRequests));

			// Measure order must match the nine-measure layout of the test; the seventh slot
			// carries the delta rather than the raw AllRequests value.
			measureList.add(new Double(bytesRecdRate));// 1

			measureList.add(new Double(bytesSentRate));// 2

			measureList.add(new Double(bytesTransRate));// 3

			measureList.add(new Double(connectionAttempts));// 4

			measureList.add(new Double(currentConn));// 5

			measureList.add(new Double(maxConn));// 6

			measureList.add(new Double(allReqDelta));// 7

			measureList.add(new Double(getRequests));// 8

			measureList.add(new Double(headRequests));// 9

			addNewMeasure(instance, measureList);
		}

	}

	// maps each URL group ID to the name of its request queue
	public Hashtable getDescName() {
		// Both paths run the same netsh command, locally through EgUtilities or remotely through
		// XCmdGeneric; the first element of the result holds the output lines.
		ArrayList retval = null;
		Hashtable httpSvcHash = new Hashtable();
		String httpSvcID = null;
		String httpSvcNm = null;
		ArrayList temp = null;
		String s = null;
		if (!meAgentless) {
			EgUtilities utilObj = EgUtilities.createInstance();
			retval = utilObj
					.getExecOutputLines("netsh.exe http show servicestate");
		} else if (isPerfmon) {
			checkNbt();
			// Check for failures
			if (nbtName == null) {
				// Returns null here, not an empty table, and clears the remote runner so the next
				// call starts over.
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return null;
			}
			if (xcmdG == null) {
				xcmdG = new XCmdGeneric(targetHost);
			}
			retval = xcmdG.executeRemoteCommand("netsh.exe http show servicestate");
		}
		// Fewer than two elements counts as no output and gives an empty table rather than null.
		if (retval == null || retval.size() < 2)
			return httpSvcHash;
		temp = (ArrayList) retval.get(0);
		if (temp == null || temp.size() == 0)
			return httpSvcHash;
		int size = temp.size();
		// Pairs each URL group ID line with the next request queue name line; the ID is cleared
		// once a pair is stored, so a queue name not preceded by a fresh ID is not mapped.
		for (int cnt = 0; cnt < size; cnt++) {
			s = ((String) temp.get(cnt)).trim();
			if (s == null || s.length() == 0)
				continue;
			// For the lines 'URL group ID: G1' then 'Request queue name: Q1', the text after the
			// first colon of each gives the entry G1 to Q1.
			if (s.indexOf("URL group ID:") > -1) {
				httpSvcID = s.substring(s.indexOf(":") + 1).trim();
			} else if (s.indexOf("Request queue name:") > -1) {
				httpSvcNm = s.substring(s.indexOf(":") + 1).trim();
				// Groups whose queue is reported as unnamed are left out, and their ID stays set
				// until the next ID line replaces it.
				if (httpSvcNm.indexOf("Request queue is unnamed") == -1) {
					if (httpSvcID != null && httpSvcID.length() > 0) {
						httpSvcHash.put(httpSvcID, httpSvcNm);
						httpSvcID = null;
						httpSvcNm = null;
					}
				}
			}
		}
		return httpSvcHash;
	}

	/**
	 * Does nothing when no helper exists, so it can be called again after a failure without
	 * effect.
	 */
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	/**
	 * Runs one poll with an empty measure table, taking the test parameters from the command-line
	 * arguments.
	 */
	public static void main(String[] args) {
		HTTPSvcURLGroupTest httpSvcUrlTest = new HTTPSvcURLGroupTest(args);
		httpSvcUrlTest.computeMeasures(new Hashtable());
	}
}
