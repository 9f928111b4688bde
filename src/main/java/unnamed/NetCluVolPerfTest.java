/*
 * Polls a storage cluster for volume performance counters through NaServer and NaElement requests,
 * and reports 14 measures per volume from the change between two polls. computeMeasures lists the
 * volume instances, drops those that match an exclude pattern, and has getOutput fetch 28 counters
 * for them in batches. getOutput fills currPerfHT with one list per volume, built by getPerfList.
 * The first poll only stores that table in prevPerfHT; each later poll pairs current and previous
 * lists by volume, turns them into rates and latencies in calcPerfMeas, and passes them to
 * addNewMeasure before replacing the snapshot. Logging helpers write to standard output, to an
 * error log through logToErrorFile, or to a debug file that rotates by size.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * One instance must be reused across polls for anything to be reported, because a fresh instance
 * spends its first successful poll only storing a baseline.
 */
class NetCluVolPerfTest extends NAUSDCluBase {

	/**
	 * Holds the snapshot from the last completed poll, keyed like currPerfHT; it stays null until
	 * a poll gets past batching, which is what makes that poll a baseline only.
	 */
	Hashtable prevPerfHT ;
	/**
	 * Holds exclude patterns from the exclude_volume parameter, tested against each volume name
	 * with isMatch; when it is empty, every listed volume is queried.
	 */
	ArrayList excludeList = new ArrayList();
	/**
	 * Maps a volume key "name [uuid]" to a list holding the timestamp and then the 28 counter
	 * values; computeMeasures replaces it at the start of each call and getOutput fills it one
	 * batch at a time.
	 */
	Hashtable currPerfHT = new Hashtable();
	/**
	 * Sets the largest number of volumes named in one counter request; it is 10 unless
	 * records_per_call parses as an integer.
	 */
	private int maxRecords = 10;
	String strNetAppCluLogSizeLimitInMB = null;

	public NetCluVolPerfTest(String[] args) {
		super(args);
		// Must match the 14 values calcPerfMeas puts in each measure list.
		setMeasureCount(14);

		String strExcludeParam = getValueForParam("exclude_volume");
		String strRecPerCall = getValueForParam("records_per_call");

		excludeList = new ArrayList();
		// An absent parameter, or "none" in any case, leaves the list empty; otherwise each
		// comma-separated token is trimmed and kept, so "vol1, vol2" yields [vol1, vol2].
		if (strExcludeParam != null && !strExcludeParam.equalsIgnoreCase("none")) {
			StringTokenizer stk = new StringTokenizer(strExcludeParam, ",");
			int tokCount = stk.countTokens();
			for (int i = 0; i < tokCount; i++) {
				String excludeToken = stk.nextToken().trim();
				excludeList.add(excludeToken);
				printOut("Arraylist values for [excludeList] :" + excludeList);
			}
		}
		// A value that is not an integer falls back to 10; an absent parameter or "none" keeps the
		// default.
		if (strRecPerCall != null && !strRecPerCall.equalsIgnoreCase("none")) {
			try {
				maxRecords = Integer.parseInt(strRecPerCall);
				printOut("No of Records  :" + strRecPerCall);
			} catch (NumberFormatException exp) {
				maxRecords = 10;
			}
		}
	}

	public void computeMeasures(Hashtable hashtable) {

		int sizeeee;
		NaServer naServer =null;

		String methodNameTemplate = methodNameTemplate("computeMeasures");
		// Cleared before any request, so keys from an earlier poll never mix with this poll's
		// counters.
		currPerfHT = new Hashtable();
		try {
			String perfObjectName = "volume";
			// Order matters: getPerfList stores these at positions 1 to 28 after the timestamp,
			// and calcPerfMeas reads them by those positions, so write_ops is at position 2 and
			// other_latency at 28.
			String[] counterNameArray = { "total_ops", "write_ops", "read_ops",
					"avg_latency", "read_latency", "write_latency", "read_data",
					"write_data", "cifs_read_ops", "cifs_write_ops",
					"cifs_other_ops", "cifs_read_latency", "cifs_write_latency",
					"cifs_other_latency", "nfs_read_ops", "nfs_write_ops",
					"nfs_other_ops", "nfs_read_latency", "nfs_write_latency",
					"nfs_other_latency", "san_read_ops", "san_write_ops",
					"san_other_ops", "san_read_latency", "san_write_latency",
					"san_other_latency", "other_ops", "other_latency" };

			//Getting Connected
			try {
				 naServer = getConnection();

					// A null connection ends the poll before any request, and prevPerfHT is left
					// as it was, so the next poll still compares against the last good snapshot.
					if (naServer == null ) {
						closeConnection(naServer);
						printOut(methodNameTemplate + "Connection is null");
						return;
					}
			} catch (Exception Ex ) {
					printOutStackTrace(methodNameTemplate +"error occured while connecting",  Ex);
			}

			//Collecting List of instances

			NaElement volAllInstnaceCounters = new NaElement("perf-object-instance-list-info-iter");
			// Asks for the instances of the volume performance object; only the name child of each
			// returned element is used below.
			volAllInstnaceCounters.addChildElem(new NaElement("objectname", perfObjectName));
			printOut(methodNameTemplate + "Calling execONTAPI to collect getOutInst ... ");
			NaElement getOutInst = this.execONTAPI(naServer, volAllInstnaceCounters);
			if (getOutInst == null) {
				closeConnection(naServer);
				printOut(methodNameTemplate + " DEBUG: getOutInst output is null");
				return;
			}

			List instancesChildList = null;

			try {
				instancesChildList  = getOutInst.getChildByName("attributes-list").getChildren();
				printOut(methodNameTemplate + "attributes-list from getOutInst for children List     :"
						+ instancesChildList );
			} catch (Exception Ex) {
				printOutStackTrace( methodNameTemplate +"Exception while iterate attributes-list from getOutInst,", Ex);
			}
			if (instancesChildList  == null || instancesChildList .isEmpty()|| instancesChildList .size() == 0) {
				printOut(methodNameTemplate + "WARNING:  attributes-list  is null  ");
			}

			Iterator iterChildList = instancesChildList .iterator();
			ArrayList instList = new ArrayList();

			while (iterChildList.hasNext()) {
				NaElement instChildElem = (NaElement) iterChildList.next();
				String strInstVal = instChildElem.getChildContent("name");
				boolean result = false;
				// A volume is kept unless isMatch returns true for some exclude pattern; the scan
				// stops at the first match, and with no patterns every volume is kept.
				if (excludeList != null && excludeList.size() > 0) {
					for (int i = 0; i < excludeList.size(); i++) {
						result = isMatch(strInstVal, (String) excludeList.get(i));
						if (result)
							break;
					}
				}
				if (!result) {
					instList.add(strInstVal);
				}
			}

			printOut(methodNameTemplate + "ArrayList instList Values :  " + instList);
			printOut(methodNameTemplate + "instList Size :  " + instList.size());

			int instListSize = instList.size();
			// When every volume is excluded or none is listed, no counter request is sent and the
			// baseline is unchanged.
			if (instListSize <= 0) {
				closeConnection(naServer);
				printOut(methodNameTemplate + "WARNING:  instance List is zero  " );
				return;
			}

			// Query the counters in batches of at most maxRecords instances
			ArrayList newInstList = new ArrayList();
			// maxVolume1 counts the volumes in the current batch and resets after each request;
			// maxVolume2 counts all volumes and never resets, so it flushes the last partial
			// batch. With 25 volumes and maxRecords 10, the requests cover 10, 10 and 5 volumes;
			// with 20 volumes, the last flush meets both conditions and still runs once.
			int maxVolume1 = 0;
			int maxVolume2 = 0;
			for (int i = 0; i < instListSize; i++) {
				maxVolume1++;
				maxVolume2++;
				newInstList.add(instList.get(i));
				if (maxVolume1 == maxRecords || maxVolume2 == instListSize) {
					getOutput(naServer, newInstList, counterNameArray);
					maxVolume1 = 0;
					newInstList = new ArrayList();
				}

			}

			if (currPerfHT == null) {
				printOut(methodNameTemplate +
								"WARNING:  currPerfHT is null ,so test returning   " );
				closeConnection(naServer);
				return;
			}
			// On the first successful poll, the counters become the baseline and no measure is
			// reported. Hashtable.clone is shallow, so the lists are shared with currPerfHT until
			// the next call replaces that table.
			if (prevPerfHT == null) {
				printOut(methodNameTemplate +"WARNING: First time or prevPerfHT is null ,so test returning   " );
				prevPerfHT = (Hashtable) currPerfHT.clone();
				closeConnection(naServer);
				return;
			}
			Enumeration enumInstNames = currPerfHT.keys();
			ArrayList currPerfList = null;
			ArrayList prevPerfList = null;
			ArrayList MeasureArryaList = null;
			String strInstName = null;

			printOut(methodNameTemplate + " Volume performance measures : " );
			String strAddInstName = null;

			// Only volumes present in both snapshots yield measures; a volume that is new since
			// the last poll is skipped now and compared next time. A failure on one volume is
			// logged without stopping the others.
			while (enumInstNames.hasMoreElements()) {
				try {
					strInstName = (String) enumInstNames.nextElement();
					strAddInstName = strInstName;
					currPerfList = (ArrayList) currPerfHT.get(strInstName);

					prevPerfList = (ArrayList) prevPerfHT.get(strInstName);
					if (prevPerfList == null || prevPerfList.isEmpty() || prevPerfList.size() == 0) {
						printOut(methodNameTemplate + "  Volume performance measures for the volume :" + strInstName
										+ " , prevPerfList null or  size is zero , so continue " );
						continue;
					}

					MeasureArryaList = (ArrayList) calcPerfMeas(strInstName, currPerfList, prevPerfList);

					// Shorten names longer than 128 characters by replacing the part before the closing ']' with "..."
					if (strInstName.length() > 128) {
						// Keys always end with ']', so lastIndex is length minus 1 and the cut
						// starts at 123. A 140-character key passes its characters from position
						// 123 up to the ']' (16 of them) to findAndReplaceString with "...", which
						// leaves 123 characters, "..." and ']', 127 in all, when that text occurs
						// once.
						sizeeee = strInstName.length() - 124;
						int lastIndex = strInstName.lastIndexOf(']');
						sizeeee = lastIndex - sizeeee;
						String finalVolname = strInstName.substring(sizeeee, lastIndex);

						strInstName = findAndReplaceString(strInstName, finalVolname, "...");

						printOut(methodNameTemplate +"volume name trimmed Before :" + strAddInstName
										+ ",After  :" + strInstName );

					} else {
						strInstName = strAddInstName;
					}

					printOut(methodNameTemplate + "Info :" + strInstName
									+ ", MeasureArryaList   :" + MeasureArryaList );

					// Measures are reported under the possibly shortened name, while both
					// snapshots keep the full key.
					addNewMeasure(strInstName, MeasureArryaList);

				} catch (Exception Ex) {
					Ex.printStackTrace();
					printOutStackTrace(methodNameTemplate +"Error happened while iterate the data ", Ex);
				}
			}

			// Only reached once the loop finishes; an exception that escapes earlier leaves the
			// old snapshot, so the next poll is measured against it.
			prevPerfHT = (Hashtable) currPerfHT.clone();

		} catch (Exception Ex) {
			printOutStackTrace( methodNameTemplate +"Error occured ", Ex);
		}
		closeConnection(naServer);
	}

	/**
	 * Sends one perf-object-get-instances request that names the given volumes and every counter,
	 * then adds one entry per returned instance to currPerfHT under "name [uuid]". It adds nothing
	 * when the call returns null. An exception outside the per-field catches is logged and drops
	 * the rest of the batch.
	 */
	private void getOutput(NaServer naServerArg, ArrayList instanceListArg, String[] counterNameArray) {
		String methodNameTemplate = methodNameTemplate("getOutput");

		Hashtable valueHT = new Hashtable();
		ArrayList perfList = new ArrayList();
		String[] instanceArray;

		try {
			int instSize = instanceListArg.size();
			instanceArray = new String[instSize];
			for (int i = 0; i < instSize; i++) {
				instanceArray[i] = (String) instanceListArg.get(i);
			}

			printOut(methodNameTemplate + " instance length :" + instanceArray.length
							+ " Instance(s)  :" + instanceArray);
			printOut(methodNameTemplate + " counter length :" + counterNameArray.length
							+ " counter(s)  :" + counterNameArray);

			NaElement reqENode = new NaElement("perf-object-get-instances");
			// The request holds one instance child per volume and one counter child per name, in
			// array order.
			reqENode.addChildElem(new NaElement("objectname", "volume"));

			NaElement newNaElement = new NaElement("instances");
			NaElement performanceNaELement = new NaElement("counters");
			String tempInst = null;
			String tempCntr = null;

			//for each instance in the array, add an <instance> child to newNaElement
			int newInstNameLength = instanceArray.length;
			int newCounterNameLength = counterNameArray.length;

			for (int i = 0; i < newInstNameLength; i++) {
				tempInst = instanceArray[i];
				newNaElement.addNewChild("instance", tempInst);
			}

			for (int j = 0; j < newCounterNameLength; j++) {
				tempCntr = counterNameArray[j];
				performanceNaELement.addNewChild("counter", tempCntr);
			}
			reqENode.addChildElem(newNaElement);
			reqENode.addChildElem(performanceNaELement);

			Date tempDate = null;
			Date currDate = null;
			printOut(methodNameTemplate +
					"calling  execONTAPI to collect outElem " );
			NaElement outElem = this.execONTAPI(naServerArg, reqENode);
			if (outElem == null) {
				printOut(methodNameTemplate +" after call  execONTAP .. outElem is null");
				return;
			}
			String strCurrTime = null;

			try {
				// This response timestamp is shared by every volume in the batch and becomes
				// element 0 of each list.
				strCurrTime = outElem.getChildContent("timestamp");
				printOut(methodNameTemplate +"  TimeStamp  :" + strCurrTime );
			} catch (Exception Ex) {
				printOutStackTrace(methodNameTemplate +
								"Exception while calling \"timestamp\" value from outElem.getChildContent",
						Ex);
			}

			List outElemList = null;

			try {
				outElemList = outElem.getChildByName("instances").getChildren();
			} catch (Exception Ex) {
				printOutStackTrace(methodNameTemplate +
								"Exception while calling \"instances\" value from outElem.getChildren",
						Ex);
			}
			Iterator counterIter = outElemList.iterator();
			NaElement nodeCounterElement = null;
			String name;
			String uuid;
			while (counterIter.hasNext()) {
				perfList = new ArrayList();
				nodeCounterElement = (NaElement) counterIter.next();
				name = null;

				try {
					name = nodeCounterElement.getChildContent("name");
				} catch (Exception Ex) {
					printOutStackTrace( methodNameTemplate +
									"Exception while calling \"name\" value from outElem.getChildContent",
							Ex);
				}

				uuid = null;

				try {
					uuid = nodeCounterElement.getChildContent("uuid");
				} catch (Exception Ex) {
					printOutStackTrace(methodNameTemplate +
									"Exception while calling \"uuid\" value from outElem.getChildContent",
							Ex);
				}

				List counterChildList = null;

				try {
					counterChildList = nodeCounterElement.getChildByName("counters").getChildren();
				} catch (Exception Ex) {
					printOutStackTrace(methodNameTemplate +
							"Exception while calling \"counters\" value from outElem.getChildren",
							Ex);
				}
				NaElement subChildElem = null;

				String tempname;

				String tempuid;

				tempname = name;
				tempuid = uuid;
				// Builds a key such as "vol1 [abc]"; the trailing ']' is what the name trimming in
				// computeMeasures relies on. A null uuid is appended as the text "null".
				name = new StringBuffer().append(tempname)
						.append(" [").append(tempuid).append("]").toString();
				printOut("Volume name :" + name);
				Iterator subItetator = counterChildList.iterator();
				long conVal= 0;
				while (subItetator.hasNext()) {
					subChildElem = (NaElement) subItetator.next();
					String counterName = null;
					try {
						counterName = subChildElem.getChildContent("name");
					} catch (Exception Ex) {
						printOutStackTrace(methodNameTemplate +
										"Exception while calling \"name\" value from subChildElem.getChildContent",
								Ex);
					}

					 conVal = 0;
					try {
						// conVal is reset just before this call, so an exception from
						// getChildLongValue leaves the counter at 0.
						conVal = subChildElem.getChildLongValue("value", 0);
					} catch (Exception Ex) {
						printOutStackTrace(methodNameTemplate +
										"Exception while calling \"value\" value from subChildElem.getChildContent",
								Ex);
					}
					// Values are stored as Double so that getPerfList and the arithmetic in
					// calcPerfMeas can cast them directly.
					valueHT.put(counterName, new Double(conVal));

				}
				String exCntName = null;
				ArrayList temp = new ArrayList();
				perfList = getPerfList(valueHT, counterNameArray, strCurrTime,
						exCntName);

				// A volume returned twice in one response overwrites its earlier list.
				currPerfHT.put(name, perfList);

			}

				printOut(methodNameTemplate +"Hashtable currPerfHT values  :"
						+ currPerfHT );

		} catch (Exception Ex) {
			printOutStackTrace(methodNameTemplate +"error occured in getoutput",
					Ex);
		}
	}

	/**
	 * Builds [timestamp, counter values...] in counterNameArray order. It uses NADbl for any
	 * counter missing from ht and skips the one counter whose name equals excludeCntName, ignoring
	 * case. getOutput passes null, so all 28 counters are kept and the list has 29 elements.
	 */
	private ArrayList getPerfList(Hashtable ht, String[] counterNameArray,
								  String timeStamp, String excludeCntName) {

		Hashtable valueHT = new Hashtable();
		String str = "";
		int size = counterNameArray.length;
		String cntName = null;
		String cntNamestr = "";

		ArrayList aList = new ArrayList();
		// new Double(String) parses the timestamp text, so a response without a timestamp throws
		// here and the batch ends in getOutput's catch.
		aList.add(new Double(timeStamp));
		for (int i = 0; i < size; i++) {
			cntName = counterNameArray[i];
			if (excludeCntName == null
					|| !excludeCntName.equalsIgnoreCase(cntName)) {

				Double value = (Double) ht.get(cntName);
				if (value == null)
					value = NADbl;
				aList.add(value);
			}
		}

		return aList;
	}

	/**
	 * Turns a current and a previous list into the 14 measures, in the order that
	 * setMeasureCount(14) counts. diffList is read with the same layout as the perf lists:
	 * position 0 for the timestamp and positions 1 to 28 for the counters. Rates divide a counter
	 * by position 0; latencies divide a latency sum by its op count and then by 1000.
	 */
	private ArrayList calcPerfMeas(
			String prevvolDsplName,
			ArrayList currPerfList,
			ArrayList prevPerfList) {

		String methodNameTemplate = methodNameTemplate("calcPerfMeas");
		ArrayList finalList = new ArrayList();

		printOut(methodNameTemplate + "Volume Name :" + prevvolDsplName
				+ ", Current perfList  :" + currPerfList );
		printOut(methodNameTemplate + "Volume Name :" + prevvolDsplName
				+ ", Previous perfList  :" + prevPerfList );

		ArrayList diffList = getDiffList(currPerfList, prevPerfList);
		printOut(methodNameTemplate + "Volume Name :" + prevvolDsplName
				+ ", Diff List  :" + diffList );

		Double opsPerSec = null;
		Double latePerSec = null;
		Double writeAvg = null;
		Double readAvg = null;
		// Sums write_ops (2), read_ops (3) and other_ops (27); the latency sum below uses the
		// matching read, write and other latency positions 5, 6 and 28.
		Double ioOps = new Double(((Double) diffList.get(2)).doubleValue()
				+ ((Double) diffList.get(3)).doubleValue()
				+ ((Double) diffList.get(27)).doubleValue());

		Double ioLatencySum = new Double(((Double) diffList.get(5))
				.doubleValue()
				+ ((Double) diffList.get(6)).doubleValue()
				+ ((Double) diffList.get(28)).doubleValue());

		writeAvg = divide(diffList.get(2),diffList.get(0));

		readAvg = divide(diffList.get(3),diffList.get(0));

		// For example, 500 read ops and 250000 read latency give 250000 / 500 / 1000 = 0.5.
		Double readRating = divide( divide(diffList.get(5),diffList.get(3)),new Double(1000.0));
		Double writeRating = divide(divide(diffList.get(6),diffList.get(2)),new Double(1000.0));

		latePerSec = divide(divide(ioLatencySum, ioOps), new Double(1000.0));
		// With position 0 at 10 and positions 2, 3 and 27 at 300, 500 and 200, ioOps is 1000 and
		// opsPerSec is 100.
		opsPerSec = divide(ioOps, diffList.get(0));
		// Divides the data rate by 1048576 (2^20); 52428800 at position 7 over 10 gives 5.0.
		double readData = divide(diffList.get(7),diffList.get(0)) / 1048576D;
		double writeData = divide(diffList.get(8),diffList.get(0)) / 1048576D;

		// CIFS PROTOCOL
		// CIFS Op/Sec
		Double oppsPerSec1 = divide(diffList.get(9),diffList.get(0));
		Double oppsPerSec2 = divide(diffList.get(10), diffList.get(0));
		Double oppsPerSec3 = divide(diffList.get(11),diffList.get(0));
		// Sums the CIFS read, write and other op rates (positions 9 to 11), reported as the ninth
		// measure.
		Double latencyPerSec = new Double(oppsPerSec1.doubleValue() + oppsPerSec2.doubleValue()
				+ oppsPerSec3.doubleValue());

		// CIFS LATENCY SEC
		double latency = (Double)diffList.get(9) + (Double)diffList.get(10) + (Double)diffList.get(11);
		double tempLatency = (Double)diffList.get(12) + (Double)diffList.get(13) + (Double) diffList.get(14);
		Double latencySum = divide(new Double(tempLatency / latency),new Double(1000.0));

		// NFS PROTOCOL
		// NFS Op/Sec
		Double nfsOppsPerSec = divide(diffList.get(15),diffList.get(0));
		Double nfsOppsPerSec1 = divide(diffList.get(16),diffList.get(0));
		Double nfsOppsPerSec2 = divide(diffList.get(17),diffList.get(0));
		Double nfsLatencyPerSec = new Double(nfsOppsPerSec.doubleValue()
				+ nfsOppsPerSec1.doubleValue() + nfsOppsPerSec2.doubleValue());

		// NFS LATENCY SEC
		double nfsLatency = (Double)diffList.get(15) + (Double)diffList.get(16) + (Double)diffList.get(17);
		double nfsTempLatency = (Double) diffList.get(18) + (Double) diffList.get(19) + (Double) diffList.get(20);
		Double nfsLatencySum = divide(new Double(nfsTempLatency / nfsLatency),new Double(1000.0));

		// SAN PROTOCOL
		// SAN Op/Sec
		Double sanOppsPerSec = divide(diffList.get(21),diffList.get(0));
		Double sanOppsPerSec1 =divide( diffList.get(22),diffList.get(0));
		Double sanOppsPerSec2 = divide(diffList.get(23),diffList.get(0));
		Double sanLatencyPerSec = new Double(sanOppsPerSec.doubleValue()
				+ sanOppsPerSec1.doubleValue() + sanOppsPerSec2.doubleValue());

		// SAN LATENCY SEC
		double sanLatency = (Double)diffList.get(21) + (Double)diffList.get(22) + (Double)diffList.get(23);
		double sanTempLatency = (Double) diffList.get(24) + (Double) diffList.get(25) + (Double) diffList.get(26);
		Double sanLatencySum = divide(new Double(sanTempLatency / sanLatency),new Double(1000.0));

		// Sets the measure order: total op rate, write and read op rates, overall latency, read
		// and write latency, read and write data rates, then the op rate and latency for CIFS, NFS
		// and SAN.
		finalList.add(opsPerSec);
		finalList.add(writeAvg);
		finalList.add(readAvg);
		finalList.add(latePerSec);
		finalList.add(readRating);
		finalList.add(writeRating);
		finalList.add(new Double(readData));
		finalList.add(new Double(writeData));
		finalList.add(latencyPerSec);
		finalList.add(latencySum);
		finalList.add(nfsLatencyPerSec);
		finalList.add(nfsLatencySum);
		finalList.add(sanLatencyPerSec);
		finalList.add(sanLatencySum);

		printOut(methodNameTemplate + "Volume Name :" + prevvolDsplName
				+ ", outputList  :" + finalList );

		return finalList;
	}

	/**
	 * Averages the response times whose count is positive and whose time is not negative, and
	 * returns NADbl when none qualify. For example, (2.0, 5), (4.0, 0) and (6.0, 3) average 2.0
	 * and 6.0 to 4.0.
	 */
	private Double getAvgProtocolLatency(Double responsetime1, Double count1,
			Double responsetime2, Double count2, Double responsetime3,
			Double count3) {

		String methodNameTemplate = methodNameTemplate("getAvgProtocolLatency");

		double total = 0.0;
		int count = 0;
		printOut(methodNameTemplate +"getAvgProtLat : op1 ( " + responsetime1 + "," + count1 + "), op2 ( "
				+ responsetime2 + "," + count2 + "), op3 : (" + responsetime3
				+ "," + count3 + ")");
		if (count1 > 0.0 && responsetime1 >= 0.0) {
			total += responsetime1;
			count++;
		}
		if (count2 > 0.0 && responsetime2 >= 0.0) {
			total += responsetime2;
			count++;
		}
		if (count3 > 0.0 && responsetime3 >= 0.0) {
			total += responsetime3;
			count++;
		}
		if (count == 0) {
			return NADbl;
		}
		Double latencyvar = new Double(total / (double) count);
		return latencyvar;
	}

	/**
	 * Runs two polls 2 seconds apart, with the command-line args as parameters: the first stores
	 * the baseline and the second reports measures for volumes seen in both. An interrupted sleep
	 * is ignored.
	 */
	public static void main(String[] args) {
		NetCluVolPerfTest test = new NetCluVolPerfTest(args);
		test.computeMeasures(new Hashtable());
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException ex) {
		}
		test.computeMeasures(new Hashtable());
	}

	//Code for Logging  to Log FIle;
	protected  double NetAppCluLogSizeLimitInMB = 100000000;
	/**
	 * Sets the debug log path under the install directory; the rotated copy gets a ".1" suffix.
	 */
	protected static final String NETAPP_CLUSTER_DEBUG_LOG_LOCATION = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/NetCluVolPerfTestLog").toString();
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Appends one line to the debug log, rotating it first when needed. It is static and
	 * synchronized, so concurrent callers of this method do not rotate or write at the same time.
	 * If the file cannot be opened, the message is dropped; other exceptions are logged by calling
	 * this method again with their text.
	 */
	public static synchronized void debugLogToFile(String strLogMsg, double netAppCluLogSizeLimitInMB) {

		try {
			String log_rotate;
			PrintWriter pw = null;
			String fname = NETAPP_CLUSTER_DEBUG_LOG_LOCATION;
			File logFile = new File(fname);
			// File.length counts bytes, so the limit is compared as a byte count. On rotation, any
			// old ".1" file is deleted and the log is renamed to ".1", so this code keeps at most
			// one older copy.
			if (logFile.exists() && logFile.length() >= netAppCluLogSizeLimitInMB) {
				log_rotate = new StringBuffer().append(fname).append(".1").toString();
				File logRotateFile = new File(log_rotate);
				if (logRotateFile.exists()) {
					logRotateFile.delete();
				}
				EgInstallInfo.fileRename(fname, log_rotate);
			}
			try {
				pw = new PrintWriter(new FileWriter(fname, true));
			} catch (Exception Ex) {
				if (pw != null) {
					pw.close();
				}
				pw = null;
				return;
			}
			pw.println(strLogMsg);
			pw.close();
		} catch (Exception Ex) {
			debugLogToFile(new StringBuffer().append("[debugLogToFile] : Exception is : ").append(Ex.toString()).toString(),
					netAppCluLogSizeLimitInMB);
		}
	}

	//Code for Print to Debug Log
	protected String methodNameTemplate(String methodName) {
		// Builds a log prefix; "getOutput" becomes "[getOutput] :".
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(methodName).append("] :");
		return sb.toString();
	}

	public void printOut(String text) {
		printOut(text, true);
	}

	/**
	 * Writes to standard output, not to the error log, stamped with the local time as MM/dd/yyyy
	 * HH:mm:ss plus reportingName and entity; nothing is printed when printFlag is false.
	 */
	public void printOut(String text, boolean printFlag) {
		if (printFlag == true) {
			System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity +
					" ] : >> " + text);
		}
	}

	/**
	 * The error, info and warning writers share logToErrorFile and differ only in the level
	 * prefix; the source is given as "reportingName : entity".
	 */
	public void putErrorMessageToLogfile(String message) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
	}

	public void putInfoMessageToLogfile(String message) {
		logToErrorFile("INFO :", reportingName + " : " + entity, message);
	}

	public void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	}
	/**
	 * Sends the message and the full stack trace to the error log, not to standard output, as
	 * "[StackTrace] :message :trace"; if rendering the trace fails, Ex.toString() is used instead.
	 */
	public void printOutStackTrace(String string, Exception Ex)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[StackTrace] :");
		sb.append(string).append(" :");
		String stackTrace = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			Ex.printStackTrace(pw);
			stackTrace = sw.toString();
			pw.close();
		} catch (Exception Ex1) {
			stackTrace = Ex.toString();
		}
		sb.append(stackTrace);
		this.putErrorMessageToLogfile(sb.toString());
	}
}
