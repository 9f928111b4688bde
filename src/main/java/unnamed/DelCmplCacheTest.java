package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects the cache card measures (three values per cache card) and keeps the
 * battery status of each cache card for the detailed diagnosis.
 *
 * DEBUG COMMAND : java -Dagtname=agent -Dmclient=true -Dhome=/opt/portal/da2 -DuseSystemOut=true unnamed.DelCmplCacheTest -target 203.0.113.20 -RestURLPrefix "https://" -RestPortNo 3033 -username Admin -password ENCRYPTED_PASSWORD
 */
public class DelCmplCacheTest extends DelCmplRESTBase {

	private String logMessage = "";

	/**
	 * Filled per key during a collection run and read by DelCmplCacheTest_DD, which looks up the
	 * instance name without its leading "+". Keys are the trimmed cache card names.
	 */
	public Hashtable<String, ArrayList<String>> cacheBatteryStatusHT = new Hashtable<String, ArrayList<String>>();

	/**
	 * Resets the battery status cache.
	 */
	@Override
	public void freeTest() {
		// Replacing the table rather than clearing it drops every status from the previous run, so
		// a card that is no longer reported gets no stale battery line.
		this.cacheBatteryStatusHT = new Hashtable<String, ArrayList<String>>();
	}

	/**
	 * Constructor; loads the DD field separator once if it is not set yet.
	 *
	 * @param args
	 */
	public DelCmplCacheTest(String[] args) {
		super(args);

		// fieldSep
		if (fieldSep.length() == 0) {
			// Double-checked so that only one instance reads the separator from EgTesterInfo;
			// later constructors see a non-empty fieldSep and skip the lock.
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerinfo = new EgTesterInfo("agent");
					fieldSep = testerinfo.getDDSeparator1();
				}
			}
		}

	}


	/**
	 * This method is used test compute measures.
	 *
	 * @param args  -target 203.0.113.14 -RestURLPrefix "https://" -RestPortNo 3033 -username Admin -password ENCRYPTED_PASSWORD
	 */
	public static void main(String[] args) {

		int i = 0;
		while (i < args.length) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after -password is decrypted and anything from the "~EG~" marker
				// onward is cut off before the arguments reach the constructor. If -password is
				// the last argument, args[i + 1] throws.
				String tmp = EgCrypt.decrypt(args[i + 1]);
				if (tmp.indexOf("~EG~") != -1)
					tmp = tmp.substring(0, tmp.indexOf("~EG~"));
				args[i + 1] = tmp;
				break;
			}
			i++;
		}

		DelCmplCacheTest test = new DelCmplCacheTest(args);
		Hashtable tmpHash = new Hashtable();
		boolean isSystemPrintTrue = true;
		// Debug mode prints the measures but never calls addNewMeasure.
		test.debugComputeMeasures(tmpHash, isSystemPrintTrue);
	}



	@Override
	public void computeMeasures(Hashtable tmpHash) {
		//goes to live monitoring
		debugComputeMeasures(tmpHash, false);
	}



	/**
	 * Computes the measures; when isSystemPrintTrue is set they are only printed, not added.
	 *
	 * @param tmpHash
	 * @param isSystemPrintTrue
	 */
	public void debugComputeMeasures(Hashtable tmpHash, boolean isSystemPrintTrue) {

		String logPrefix = "[debugComputeMeasures] :";

		try {

			// A failure here is only logged; collection still goes on with whatever data the base
			// class holds.
			setData();

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(logPrefix + " Exception occured in setData()", e);
		}



		try {

			Hashtable storageCenterCacheCardData = getStorageCenterCacheCardData();
			printOut(logPrefix + "Measure from cache card info : " + storageCenterCacheCardData);

			// Nothing is reported for this target when no cache card data came back, not even
			// default measures.
			if (storageCenterCacheCardData == null || storageCenterCacheCardData.isEmpty() || storageCenterCacheCardData.size() == 0) {
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost
						+ ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			printOut(logPrefix + "Measure from cache card info size : " + storageCenterCacheCardData.size());


			//Gathering measure

			Enumeration keys = storageCenterCacheCardData.keys();

			String key = "";
			if (keys != null && keys.hasMoreElements()) {

				Double dbCacheReads = DEFAULT_MINUS_FIVE_OBJECT;
				Double dbCacheWrites = DEFAULT_MINUS_FIVE_OBJECT;

				Double dbCapacityUsedBytes = DEFAULT_MINUS_FIVE_OBJECT;

				while (keys != null && keys.hasMoreElements()) {

					key ="" + keys.nextElement();

					// Each list is expected to hold three numeric measures followed by the battery
					// status at index 3. A shorter non-empty list throws, and the shared catch
					// below ends the whole run.
					ArrayList<Double> cacheMetricsList = (ArrayList) storageCenterCacheCardData.get(key);

					if (cacheMetricsList != null && !cacheMetricsList.isEmpty() && cacheMetricsList.size() > 0) {

						dbCacheReads = cacheMetricsList.get(0);
						dbCacheWrites = cacheMetricsList.get(1);
						dbCapacityUsedBytes = cacheMetricsList.get(2);

						ArrayList<Double> measureList = new ArrayList<Double>();
						measureList.add(dbCacheReads);
						measureList.add(dbCacheWrites);
						measureList.add(dbCapacityUsedBytes);

						//Add the measure to Cache
						if (!isSystemPrintTrue && key.trim().length() > 0) {
							key = key.trim();
							addNewMeasure(key, measureList);
						}

						String batteryStatus = "" + cacheMetricsList.get(3);
						ArrayList<String> finalDDList = new ArrayList<String>();
						finalDDList.add(batteryStatus);

						// The status is stored even in debug mode and overwrites any earlier entry
						// for the same key.
						this.cacheBatteryStatusHT.put(key, finalDDList);

						printOut(logPrefix + "Key : " + key + " ,Measure list :" + measureList + ", DD ArrayList :" + batteryStatus);

				    } else {

				      printOut(logPrefix + "Key : " + key + " ,Adding default measure list ");
				      ArrayList<Double> measureList = new ArrayList<Double>();
				      // A card with no data still gets three -5 defaults, but no battery status
				      // entry.
				      measureList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      measureList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      measureList.add(DEFAULT_MINUS_FIVE_OBJECT);

				      if (!isSystemPrintTrue && key.trim().length() > 0) {
				        addNewMeasure(key.trim(), measureList);
				      }

				    }


				}//end of while


			} else {

				printOut(logPrefix + "There is no data to iterate ");

			} //end of if/else
				

		} catch(Exception exception) {
			exception.printStackTrace();
			printOutStackTrace(logPrefix + " Exception occured ", exception);
		}


	}
		


}
