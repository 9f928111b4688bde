/*
 * Shared base that collects Solace message-VPN client statistics by tailing one agent log file and
 * serving its JSON lines to subclasses. Instances with the same reportingName share a lock object,
 * a last-collection time and a collected-data table through static hashtables. Within 90% of
 * measurePeriod, the first caller rereads the log and the others reuse its result. collectMeasures
 * drives setMeasures, which pulls new lines through getOutputLinesFromLog and keeps those starting
 * with the slow-subscriber field. Subclasses then call getData and the JSON and number helpers,
 * which return "-", -5 or null for missing or bad values.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolaceMsgVPNClientStatsBase extends GenericTest {
	private static String gSync = new String("gSync"); // Dummy string to use
														// for synchronization
														// among object
														// instantiation of
														// same type
	private static Hashtable syncHash = new Hashtable();// Static variable to
														// build hashtable of
														// synchronization
														// objects
	private String sync = new String("solace"); // Declare sync variable, and
												// initialize with local string
												// object to avoid null pointer
												// exception
	private static Hashtable lastTimeHash = new Hashtable();// Static variable to
															// build hashtable
															// of last execution
															// times
	private long lastTime = 0L; // Object variable to read last execution time
								// from Last execution time hash

	protected static Hashtable solaceStatHash = new Hashtable(); // Per
																	// reportingName,
																	// a hashtable
																	// mapping a
																	// category to
																	// the list of
																	// collected
																	// JSON lines

	private boolean startReceiver = true;

	private static String LOG_FILE_PATH = EgInstallInfo.getInstallDir()
			+ "/agent/logs/SolaceMsgVPNClientStats"; // Default log file path

	/**
	 * Byte offset already consumed in the log file; reads resume from here, and it is reset after
	 * rotation.
	 */
	private long oldFileSize = 0L;
	private ArrayList logLines;

	public SolaceMsgVPNClientStatsBase(String[] taskArgs) {
		super(taskArgs);

		synchronized (gSync) {
			// The first instance for a reportingName creates its lock string and later ones reuse
			// it, so all instances with that name synchronize on one object.
			if (((String) syncHash.get(reportingName)) == null) {
				String newsync = new String(reportingName);
				syncHash.put(reportingName, newsync);
				setLastExectionTime();
			}
			sync = (String) syncHash.get(reportingName);
		}

		// Writes this instance's lastTime, still 0, into the shared entry. The next
		// collectMeasures for this reportingName therefore collects even if another instance just
		// did.
		setLastExectionTime(); // Set the last execution time hash
	}

	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	};

	/**
	 * Unboxes without a null check. The constructor always stores an entry for reportingName
	 * first, so the lookup finds one.
	 */
	private void getLastExectionTime() {
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	};

	/*
	 * This method checks if measures need to be collected. Measures are
	 * collected from the log at most once every 90% of measurePeriod;
	 * measurePeriod is defined in milliseconds.
	 */
	public void collectMeasures() {
		// The whole check and read happen under the shared per-name lock, so instances with the
		// same reportingName do not collect at the same time.
		synchronized (sync) {
			// Check if measures need to be collected. Check the last executed
			// time in lastTimeHash for the key reportingName
			getLastExectionTime();
			long currentTime = System.currentTimeMillis();
			boolean collectMeasure = false;
			long timeDiff = currentTime - lastTime;
			// E.g. with measurePeriod 300000 the threshold is 270000 ms. A caller arriving earlier
			// leaves the shared data untouched.
			if (timeDiff >= (long) (measurePeriod * 0.9)) {
				collectMeasure = true;
				lastTime = currentTime;
				setLastExectionTime();
			}

			if (collectMeasure) {
				setMeasures();
				// Restamps after reading, so the next interval counts from the end of this
				// collection rather than its start.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
	};

	/*
	 * This method reads the new lines of the log file and stores the JSON
	 * parts starting with the slow-subscriber field under "MsgVPNClientList"
	 * in solaceStatHash for the reportingName.
	 */
	private void setMeasures() {
		try {
			Hashtable tempHash = new Hashtable();
			ArrayList msgVpnCList = new ArrayList();
			ArrayList logData = (ArrayList) getOutputLinesFromLog();
			if (logData != null && logData.size() > 0) {
				int resultsCount = logData.size();
				for (int count = 0; count < resultsCount; count++) {
					String line = (String) logData.get(count);
					if (line != null && line.trim().length() > 0) {
						// Keeps the line from its first '{'. A non-blank line must contain one,
						// since indexOf returns -1 otherwise and substring throws into the catch
						// below.
						String clientStat = line.substring(line.indexOf("{"), line.length());
						if (clientStat.startsWith("{\"slow-subscriber\":")) {
							msgVpnCList.add(clientStat);
						}

					}
				}
			}
			// Stored even when empty, so getData then returns an empty list rather than null, as
			// happens on the very first call when no lines are read.
			tempHash.put("MsgVPNClientList", msgVpnCList);

			// Replaces the whole table for this reportingName, so lines from the previous
			// collection are dropped.
			solaceStatHash.put(reportingName, tempHash);

		} catch (Exception e) {
			
			logToErrorFile("Exception:",
					 "[SolaceMsgVPNClientStatsBase] Exception occured in setMeasures() for",
					targetHost);
			e.printStackTrace();
		}
		 System.out.println("[SolaceMsgVPNClientStatsBase] solaceStatHash==>"+solaceStatHash);
		
	}

	/*
	 * This method returns the ArrayList of data stored for the given category:
	 * solaceStatHash.get(reportingName) gets the hashtable for the
	 * reportingName, get(category) on that result gets the data for that
	 * category.
	 */
	protected ArrayList getData(String category){
		// Returns the stored list object itself, or null when reportingName has no table, the
		// table is empty, or the category is absent.
		try {
			if (solaceStatHash == null)
				return null;

			Hashtable reportHash = (Hashtable) solaceStatHash
					.get(reportingName);
			if (reportHash == null || reportHash.size() == 0) {
				System.out.println("No data for " + entity);
				return null;
			}

			ArrayList perfDataList = new ArrayList();

			if (reportHash != null) {
				perfDataList = (ArrayList) reportHash.get(category);
				if (perfDataList != null) {
					return perfDataList;
					
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private ArrayList getOutputLinesFromLog() {

		ArrayList outlines = new ArrayList();
		this.logLines = new ArrayList();
		try {
			File logFile = new File(LOG_FILE_PATH);
			// On the first read only the current size is recorded and null is returned, so content
			// already in the file is skipped and only later appends are read.
			if (firstTime) {
				firstTime = false;
				this.oldFileSize = logFile.length();
				lastTime = System.currentTimeMillis();
				return null;
			}

			lastTime = System.currentTimeMillis();
			// A file shorter than the recorded offset is treated as rotated.
			if (logFile.length() < this.oldFileSize) {
				// log file rotated
				String rolledLogFilePath = LOG_FILE_PATH + ".1";
				File rolledLogFile = new File(rolledLogFilePath);

				// If the rolled file grew past the offset, its remainder is read first, then the
				// whole new file, and the offset becomes the new file's length. If no rolled file
				// exists, nothing is read and the offset stays put.
				if (rolledLogFile.exists()) {
					// check if there are any lines left on rolled file for
					// reading
					if (rolledLogFile.length() > this.oldFileSize) {
						LogFileReader logFileReader = new LogFileReader(
								rolledLogFile, this.oldFileSize);
						this.logLines = logFileReader.readAllLines();

						BufferedReader bufferedReader = new BufferedReader(
								new FileReader(logFile));
						String line = bufferedReader.readLine();
						while (line != null) {
							this.logLines.add(line);
							line = bufferedReader.readLine();
						}
						bufferedReader.close();
						this.oldFileSize = logFile.length();
					} else {
						LogFileReader logFileReader = new LogFileReader(
								logFile, this.oldFileSize);
						this.logLines = logFileReader.readAllLines();
						this.oldFileSize = logFileReader.newFileSize;
					}
				}
			} else {
				// log file is not yet rotated
				LogFileReader logFileReader = new LogFileReader(
						logFile, this.oldFileSize);
				this.logLines = logFileReader.readAllLines();
				this.oldFileSize = logFileReader.newFileSize;
			}

			if (this.logLines != null) {
				for (int i = 0; i < this.logLines.size(); i++) {
					outlines.add((String) this.logLines.get(i));
				}
			}
		} catch (Exception e) {
			
			// The exception is logged, and whatever was already copied into outlines, possibly
			// nothing, is returned.
			logToErrorFile("Exception:",
					"[SolaceMsgVPNClientStatsBase] Exception occured in getOutputLinesFromLog() for",
					targetHost);
		}
		return outlines;
	};

	/**
	 * Returns the trimmed text of key, or "-" in these cases: the object is null, the key is
	 * missing (JSONException), or the text is blank, "null" (as JSONObject.NULL prints) or "none"
	 * in any case. A missing key thus gives "-", which getDoubleValue turns into -5.
	 */
	protected String getValueFromJSONObject(JSONObject jsonObject, String key) {
		String value = "-";
		String valueStr = "";
		try {
			if (jsonObject == null) {
				logToErrorFile("Info",
						"[SolaceMsgVPNClientStatsBase] jsonObject is  null or empty for the parameter :"
								+ key, targetHost);
				return value;

			} else {
				valueStr = jsonObject.get(key) + "";
				if (valueStr == null || valueStr.trim().length() == 0
						|| valueStr.equalsIgnoreCase("null")
						|| valueStr.equalsIgnoreCase("none")
						|| valueStr.trim().length() == 0) {
					value = "-";
				} else {
					value = valueStr.trim();
				}
			}
		} catch (JSONException e) {
			value = "-";
		}
		return value;
	}

	/**
	 * Returns null when the object is null, the key is missing, or the value is not a JSONArray,
	 * since the failed cast is caught.
	 */
	protected JSONArray getArrayFromJSONObject(JSONObject jsonObject, String key) {
		JSONArray returnValueArray = null;
		try {
			if (jsonObject == null) {
				logToErrorFile("Info",
						"[SolaceMsgVPNClientStatsBase] jsonObject is  null or empty for the parameter :"
								+ key, targetHost);
				return returnValueArray;
			}
			returnValueArray = (JSONArray) jsonObject.get(key);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValueArray;
	}

	/**
	 * Same null rules as getArrayFromJSONObject, for a nested JSONObject.
	 */
	protected JSONObject getObjectFromJSONObject(JSONObject jsonObject,
			String key) {
		JSONObject returnValueObject = null;
		try {
			if (jsonObject == null) {
				logToErrorFile("Info",
						"[SolaceMsgVPNClientStatsBase] jsonObject is  null or empty for the parameter :"
								+ key, targetHost);
				return returnValueObject;
			}
			returnValueObject = (JSONObject) jsonObject.get(key);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValueObject;
	}

	/**
	 * -5 marks a missing value and is returned for null, blank or unparseable text, e.g. "12.5"
	 * gives 12.5 and "-" gives -5.
	 */
	protected double getDoubleValue(String doubleStr) {
		double doubleVal = -5;
		try {
			if (doubleStr != null && doubleStr.trim().length() > 0) {
				doubleVal = Double.parseDouble(doubleStr);
			}
		} catch (Exception e) {
			doubleVal = -5;
			e.printStackTrace();
		}
		return doubleVal;
	}

	/**
	 * Applies the same parsing and -5 fallback as getDoubleValue.
	 */
	protected double getDoubleValue1(String doubleStr) {
		double doubleVal = -5;
		try {
			if (doubleStr != null && doubleStr.trim().length() > 0) {
				doubleVal = Double.parseDouble(doubleStr);
			}
		} catch (Exception e) {
			doubleVal = -5;
			e.printStackTrace();
		}
		return doubleVal;
	}

	protected double roundDouble(double dval) {
		double fv = 0;
		return roundDouble(dval, 2);
	}

	/**
	 * Rounds half away from zero by building the number as text. For scale 0 or less, 2.5 gives 3
	 * and -2.5 gives -3. Otherwise, at scale 2, 3.14159 becomes 3.14659 and splits into 3 and
	 * 0.14659; (1.14659 × 100) truncates to 114, and dropping its leading 1 gives "3.14". Likewise
	 * 0.996 carries to "1.00". EgDbInfo.formatValue may reformat the text, and a blank result
	 * falls back to it. NaN and exceptions give 0.
	 */
	protected double roundDouble(double dval, int scale) {
		double fv = 0;
		try {
			String formatted_value = "";
			if (scale <= 0) {
				formatted_value = "" + (int) (dval + (dval > 0 ? 0.5 : -0.5));
			} else {
				String intvalue = "";
				if (dval < 0) {
					intvalue = intvalue + "-";
					dval = -dval;
				}
				dval = dval + 0.5 * Math.pow(10.0, -scale);
				if (dval > 1) {
					int d = (int) dval;
					intvalue = intvalue + d;
					dval = dval - (double) d;
				} else {
					intvalue = intvalue + "0";
				}

				if (dval > 0.0) {
					String val1 = "" + (int) ((dval + 1.0) * Math.pow(10.0, scale));

					intvalue = intvalue + "." + val1.substring(1);
				}
				String temp_formattedval = EgDbInfo.formatValue(intvalue);
				if (temp_formattedval == null
						|| temp_formattedval.trim().length() == 0) {
					formatted_value = intvalue;
				} else {
					formatted_value = temp_formattedval;
				}
			}
			Double d = new Double(formatted_value);
			if (d.isNaN()) {
				fv = 0;
			} else {
				fv = d.doubleValue();
			}
		} catch (Exception e) {
			logToErrorFile("Exception ",
					"[SolaceMsgVPNClientStatsBase] Exception in  roundDouble method :"
							+ e.toString(), targetHost);
		}
		return fv;
	}

	/**
	 * Returns currValue minus prevValue, or -5 when the value went down or prevValue is negative.
	 * E.g. 10 and 4 give 6, 3 and 4 give -5, and a previous -5 gives -5.
	 */
	protected double getDiffValue(double currValue, double prevValue) {
		double diffVal = -5;
		try {
			if (currValue >= prevValue && prevValue >= 0.0d) {
				diffVal = currValue - prevValue;
			}
		} catch (Exception e) {
			diffVal = -5;
			logToErrorFile("Exception ",
					"[SolaceMsgVPNClientStatsBase] Exception in  getDiffValue method :"
							+ e.toString(), targetHost);
		}
		return diffVal;
	}

}
