/*
 * Sorts Zeppelin paragraphs by status and reports seven counts as measures: the total number of
 * paragraphs, then the counts for Ready, Finished, Abort, Error, Pending and Running.
 * debugComputeMeasures first works out a look-back window in milliseconds, loads data through
 * setData and then passes the "NOTEBOOK" list of JSON strings to collectMeasures. collectMeasures
 * files each paragraph record into one of six list fields. Ready and Running paragraphs are always
 * kept. Finished, Abort, Error and Pending paragraphs are kept only when isBetweenTheTime places
 * their start time inside the window. The counts are the sizes of these lists, which stay filled
 * until freeTest replaces them.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ZeppParaStatTest extends ZeppelinBase {

	/**
	 * This list and the five below each hold one record per kept paragraph for one status, in the
	 * form id, progress, start and end joined by fieldSep.
	 */
	ArrayList ddReadyAL = new ArrayList();

	ArrayList ddFinishedAL = new ArrayList();

	ArrayList ddAbortAL = new ArrayList();

	ArrayList ddErrorAL = new ArrayList();

	ArrayList ddPendingAL = new ArrayList();

	ArrayList ddRunningAL = new ArrayList();

	/**
	 * The look-back window in milliseconds; a Finished, Abort, Error or Pending paragraph must
	 * have started within it to be counted.
	 */
	double backTime = 0;

	public ZeppParaStatTest(String args[]) {
		super(args);

		String methodName = methodNameTemplate("Constructor");
		printOut(methodName + "Entered into Constructor");
	}

	// Frees all the arrayLists which hold the filtered paragraph details
	@Override
	public void freeTest() {

		// Each list is replaced with a new empty one, so the next collectMeasures starts counting
		// from zero.
		ddReadyAL = new ArrayList();
		ddFinishedAL = new ArrayList();
		ddAbortAL = new ArrayList();
		ddErrorAL = new ArrayList();
		ddPendingAL = new ArrayList();
		ddRunningAL = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable paramTable) {

		try {
			debugComputeMeasures(params, false);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	public void debugComputeMeasures(Hashtable paramTable, boolean isDebug) 
	{
		String methodName = methodNameTemplate("debugComputeMeasures");
		
		ArrayList measureArrayList = new ArrayList();
		Hashtable paragraphStatusHt = new Hashtable();
		ArrayList notebookList = new ArrayList();

		// The first run uses measurePeriod as the window. Later runs convert the seconds since the
		// last test to milliseconds: 300 seconds gives 300000.
		if (isFirstTime) {
			backTime = measurePeriod;

			printOut(methodName + "First time collected time for statistics( " + backTime + "milli seconds back time) ");
			isFirstTime = false;
		} else {
			backTime = this.timeSinceLastTest * 1000.0;

			printOut(methodName + "After first time collected time for statistics(" + backTime + " milli seconds delayed )");
		}

		// A window of zero or less is replaced by 5 * 60 * 1000 = 300000 ms, so the time filter
		// still has a usable range.
		if (backTime <= 0) {

			logMessage = methodName + "backTime value is zero or negative for " + targetHost;
			putWarningMessageToLogfile(logMessage);

			logMessage = "";
			backTime = 5 * 60 * 1000;
		}

		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()", e);
		}
		paragraphStatusHt = getParagraphStatusData();

		printOut(methodName + "notebookDetailsHT :" + paragraphStatusHt);

		if (!isHashtableNull(paragraphStatusHt)) {
			// Each entry is a JSON string whose "body" array holds the paragraph objects that
			// collectMeasures reads.
			notebookList = (ArrayList) paragraphStatusHt.get("NOTEBOOK");
			// An empty notebook list ends the run without adding a measure.
			if (notebookList.size() > 0) {
				measureArrayList = collectMeasures(notebookList);

				if (!isArrayListNull(measureArrayList)) {
					if (!isDebug) {
						addNewMeasure(measureArrayList);
					}

					printOut(methodName + "MeasureArrayList :" + measureArrayList);
				}
			} else {
				printOut(methodName + " Measures for notebook status is null ");
				return;
			}
		} else {
			printOut(methodName + " Measures for ZeppParaStatTest is null ");
			return;
		}
	}

	/**
	 * Parses each JSON string, adds the size of its "body" array to the total, and then files each
	 * paragraph by its status text, ignoring case. A status outside the six known ones adds to the
	 * total only. Returns null for a null or empty input; otherwise it returns the seven counts.
	 */
	public ArrayList collectMeasures(ArrayList ZeppParaStatJSONList) {
		String methodName = methodNameTemplate("collectMeasures");

		String noteId = "";
		String paragraphTitle = "";
		String paragraphStartTime = "";
		String paragraphEndTime = "";
		String paraStatus = "";

		double numberOfParagraphs = 0;

		double readyStatusCount = 0;
		double finishedStatusCount = 0;
		double abortStatusCount = 0;
		double errorStatusCount = 0;
		double pendingStatusCount = 0;
		double runningStatusCount = 0;

		ArrayList measureArrayList = new ArrayList();

		JSONParser parser = new JSONParser();

		JSONObject jobject = new JSONObject();
		JSONArray arrReads = new JSONArray();
		JSONObject reads = new JSONObject();

		long currentTime = new Date().getTime();
		printOut(methodName + "Time in milliseconds using : " + currentTime);

		if (isArrayListNull(ZeppParaStatJSONList)) {

			printOut(methodName + "JSON value for ZeppParaStatTest test is null, so returning null.");

			return null;
		}

		for (int i = 0; i < ZeppParaStatJSONList.size(); i++) {
			String jsonData = (String) ZeppParaStatJSONList.get(i);

			// Empty strings are skipped and add nothing to the total.
			if (jsonData.length() > 0) {
				try {

					jobject = (JSONObject) parser.parse(jsonData);

				} catch (Exception e) {
					printOutStackTrace(methodName, e);
				}
				JSONArray arrJobs = (JSONArray) jobject.get("body");

				if (arrJobs.size() > 0) {
					// The total counts every paragraph, including those the time filter drops: a
					// body of 4 with one Finished paragraph outside the window gives a total of 4
					// and a Finished count of 0.
					numberOfParagraphs = numberOfParagraphs + arrJobs.size();

					for (int j = 0; j < arrJobs.size(); j++) {
						JSONObject job = (JSONObject) arrJobs.get(j);


						String paragraphProgress = getValueFromJSONObject(job, "progress");
						paragraphStartTime = getValueFromJSONObject(job, "started");
						paragraphEndTime = getValueFromJSONObject(job, "finished");
						noteId = getValueFromJSONObject(job, "id");
						paraStatus = getValueFromJSONObject(job, "status");

						// Ready and Running paragraphs are always counted, the others only when started within the back time
						if (paraStatus.equalsIgnoreCase("Ready")) {
							ddReadyAL.add(noteId + fieldSep + paragraphProgress + fieldSep + paragraphStartTime + fieldSep + paragraphEndTime);
						} else if (paraStatus.equalsIgnoreCase("Finished")) {
							if (isBetweenTheTime(paragraphStartTime, backTime)) {
								ddFinishedAL.add(noteId + fieldSep + paragraphProgress + fieldSep + paragraphStartTime + fieldSep + paragraphEndTime);
							}
						} else if (paraStatus.equalsIgnoreCase("Abort")) {
							if (isBetweenTheTime(paragraphStartTime, backTime)) {
								ddAbortAL.add(noteId + fieldSep + paragraphProgress + fieldSep + paragraphStartTime + fieldSep + paragraphEndTime);
							}
						} else if (paraStatus.equalsIgnoreCase("Error")) {
							if (isBetweenTheTime(paragraphStartTime, backTime)) {
								ddErrorAL.add(noteId + fieldSep + paragraphProgress + fieldSep + paragraphStartTime + fieldSep + paragraphEndTime);
							}
						} else if (paraStatus.equalsIgnoreCase("Pending")) {
							if (isBetweenTheTime(paragraphStartTime, backTime)) {
								ddPendingAL.add(noteId + fieldSep + paragraphProgress + fieldSep + paragraphStartTime + fieldSep + paragraphEndTime);
							}
						} else if (paraStatus.equalsIgnoreCase("Running")) {
							ddRunningAL.add(noteId + fieldSep + paragraphProgress + fieldSep + paragraphStartTime + fieldSep + paragraphEndTime);
						}
					}
				}
			}
		}

		// The counts are the list sizes, so they include records left from earlier calls unless
		// freeTest has reset the lists in between.
		readyStatusCount = ddReadyAL.size();
		finishedStatusCount = ddFinishedAL.size();
		abortStatusCount = ddAbortAL.size();
		errorStatusCount = ddErrorAL.size();
		pendingStatusCount = ddPendingAL.size();
		runningStatusCount = ddRunningAL.size();

		if (deep_debug == true) {
			printOut(methodName + "numberOfParagraphs :" + numberOfParagraphs);
			printOut(methodName + "ddReadyAL          :" + readyStatusCount);
			printOut(methodName + "ddFinishedAL       :" + finishedStatusCount);
			printOut(methodName + "ddAbortAL          :" + abortStatusCount);
			printOut(methodName + "ddErrorAL          :" + errorStatusCount);
			printOut(methodName + "ddPendingAL        :" + pendingStatusCount);
			printOut(methodName + "ddRunningAL        :" + runningStatusCount);
		}

		// The order here sets the order of the measures: total, Ready, Finished, Abort, Error,
		// Pending, Running.
		measureArrayList.add(new Double(numberOfParagraphs));
		measureArrayList.add(new Double(readyStatusCount));
		measureArrayList.add(new Double(finishedStatusCount));
		measureArrayList.add(new Double(abortStatusCount));
		measureArrayList.add(new Double(errorStatusCount));
		measureArrayList.add(new Double(pendingStatusCount));
		measureArrayList.add(new Double(runningStatusCount));

		return measureArrayList;
	}

	/**
	 * Parses the start time with the pattern "E MMM dd HH:mm:ss Z yyyy" (day name, month name,
	 * day, time, zone offset, year) and returns true when the milliseconds elapsed since then are
	 * no more than backTime. Text that does not parse returns false. With a window of 300000, a
	 * paragraph that started 120000 ms ago passes, and one that started 400000 ms ago does not.
	 */
	public boolean isBetweenTheTime(String paragraphStartEndTime, double backTime) {

		String methodName = methodNameTemplate("isBetweenTheTime");

		printOut(methodName + "Alert Sequence Time   : " + paragraphStartEndTime);
		printOut(methodName + "Time to filter : " + backTime);

		String dateString = paragraphStartEndTime;
		long paraTime = 0;
		double diff_Time = 0;
		long current_time = 0;

		DateFormat formatter = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");

		try 
		{			
			paraTime = formatter.parse(dateString).getTime();
			
		} catch (Exception e) 
		{
			printOutStackTrace(methodName + "Returning false due to error:", e);
			return false;
		}

		// A parsed time at or before the epoch is treated as not set and rejected.
		if (paraTime <= 0) {
			printOut(methodName + "Returning false due to paragraph start time is zero");
			return false;
		}

		current_time = new Date().getTime();
		printOut(methodName + "Paragraph Start Time(ms): " + paraTime);
		printOut(methodName + "Current Time (ms)       : " + current_time);
		diff_Time = current_time - paraTime;

		printOut(methodName + "Time difference in milliseconds : " + diff_Time);
		Boolean alwaysBetween;
		// The boundary is inclusive: a difference exactly equal to backTime still counts as inside
		// the window.
		if (backTime >= diff_Time) {
			alwaysBetween = true;
			printOut(methodName + "Condition               : " + alwaysBetween);

			return alwaysBetween;
		} else {
			alwaysBetween = false;
			printOut(methodName + "Condition               : " + alwaysBetween);

			return alwaysBetween;
		}
	}

	public static void main(String args[]) {
		String Pswd = "";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after -password is decrypted, and anything from "~EG~" onward is
				// removed before it replaces the argument.
				Pswd = EgCrypt.decrypt(args[i + 1]);
				if (Pswd.indexOf("~EG~") != -1)
					Pswd = Pswd.substring(0, Pswd.indexOf("~EG~"));
				args[i + 1] = Pswd;
				break;
			}
		}
		ZeppParaStatTest notebookList = new ZeppParaStatTest(args);

		notebookList.debugComputeMeasures(new Hashtable(), true);
	}
}
