/*
 * Collects controller IO usage figures and, in live runs, adds them as measures keyed by
 * controller. The constructor fills the shared DD field separator once. main decrypts the password
 * argument and runs debugComputeMeasures in print-only mode, while computeMeasures runs the same
 * path with adding enabled. debugComputeMeasures reads a table that maps each controller key to a
 * list of Doubles and copies the first eleven into a new list in the same order. It substitutes
 * eleven defaults when a list is null or empty.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects the controller IO usage measures (eleven values per controller).
 *
 * DEBUG COMMAND : java -Dagtname=agent -Dmclient=true -Dhome=/opt/portal/da2 -DuseSystemOut=true unnamed.DelCmplCtPfTest -target 203.0.113.20
 *	-RestURLPrefix "https://" -RestPortNo 3033 -username Admin -password ENCRYPTED_PASSWORD
 */
public class DelCmplCtPfTest extends DelCmplRESTBase {

	/** Log message. */
	private String logMessage = "";

	/**
	 * Constructor.
	 *
	 * @param args the arguments for testing.
	 */
	public DelCmplCtPfTest(String[] args) {
		super(args);

	    // Checked again inside the sync0 lock so that, when several tests start at once, only the
	    // first one reads the separator from EgTesterInfo.
	    if (fieldSep.length() == 0) {
	        synchronized (sync0) {
	          if (fieldSep.length() == 0) {
	            EgTesterInfo testerinfo = new EgTesterInfo("agent");
	            fieldSep = testerinfo.getDDSeparator1();
	          }
	        }
	      }

	}


	/**
	 * The main method.
	 * @param args the arguments for testing.
	 */
	public static void main(String[] args) {

		// Replaces the value after the first "-password" flag with its decryption, cut at the
		// first "~EG~" marker; the other arguments are left unchanged.
		int i = 0;
		while (i < args.length) {
			if (args[i].equalsIgnoreCase("-password")) {
				String tmp = EgCrypt.decrypt(args[i + 1]);
				if (tmp.indexOf("~EG~") != -1)
					tmp = tmp.substring(0, tmp.indexOf("~EG~"));
				args[i + 1] = tmp;
				break;
			}
			i++;
		}

		DelCmplCtPfTest test = new DelCmplCtPfTest(args);
		Hashtable tmpHash = new Hashtable();
		boolean isSystemPrintTrue = true;
		test.debugComputeMeasures(tmpHash, isSystemPrintTrue);
	}



	/**
	 * Live monitoring path: false makes debugComputeMeasures add the measures rather than only
	 * print them.
	 */
	@Override
	public void computeMeasures(Hashtable tmpHash) {
		//goes to live monitoring
		debugComputeMeasures(tmpHash, false);
	}



	/**
	 * Computes the measures; when isSystemPrintTrue is set they are only printed, not added.
	 * @param tmpHash
	 * @param isSystemPrintTrue
	 */
	public void debugComputeMeasures(Hashtable tmpHash, boolean isSystemPrintTrue) {

		String logPrefix = "[debugComputeMeasures] :";

		try {

			// A failure here is only logged; the controller data is still fetched below.
			setData();

		} catch (Exception e) {
			e.printStackTrace();
			this.printOutStackTrace(logPrefix + " Exception occured in setData()", e);
		}



		try {

			Hashtable storageCenterControllerIOUsageData = getStorageCenterControllerIOUsageData();
			printOut(logPrefix + "Measure from controller info : " + storageCenterControllerIOUsageData);

			// A null or empty table logs a warning, adds nothing and returns.
			if (storageCenterControllerIOUsageData == null || storageCenterControllerIOUsageData.isEmpty() || storageCenterControllerIOUsageData.size() == 0) {
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost
						+ ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			printOut(logPrefix + "Measure from controller IO usage info size : " + storageCenterControllerIOUsageData.size());


			//Gathering measure
			Enumeration keys = storageCenterControllerIOUsageData.keys();


			String key ="";
			if (keys != null && keys.hasMoreElements()) {

				// These start at the default value and are overwritten for every key with a
				// non-empty list, so no value carries over from one key to the next.
				Double dbCacheWritePerSec = DEFAULT_MINUS_FIVE_OBJECT;
				Double dbCacheReadPerSec = DEFAULT_MINUS_FIVE_OBJECT;

				Double dbWritePerSecond = DEFAULT_MINUS_FIVE_OBJECT;;
				Double dbReadPerSecond = DEFAULT_MINUS_FIVE_OBJECT;;

				Double dbLatencyMs = DEFAULT_MINUS_FIVE_OBJECT;;
				Double dbReadDataPerSecond = DEFAULT_MINUS_FIVE_OBJECT;;

				Double dbWriteDataPerSecond = DEFAULT_MINUS_FIVE_OBJECT;;
				Double dbWriteResponsePerSecond = DEFAULT_MINUS_FIVE_OBJECT;;

				Double dbReadResponsePerSecond = DEFAULT_MINUS_FIVE_OBJECT;
				Double dbIOUsagePerSecond = DEFAULT_MINUS_FIVE_OBJECT;

				Double dbTotalDataPerSecond = DEFAULT_MINUS_FIVE_OBJECT;


				while (keys != null && keys.hasMoreElements()) {

					key ="" + keys.nextElement();

					// A non-empty list with fewer than eleven entries throws
					// IndexOutOfBoundsException in the reads below; the outer catch logs it and no
					// further keys are processed.
					ArrayList<Double> controllerIOUsageList = (ArrayList) storageCenterControllerIOUsageData.get(key);

					if (controllerIOUsageList != null && !controllerIOUsageList.isEmpty() && controllerIOUsageList.size() > 0) {

						dbCacheWritePerSec = controllerIOUsageList.get(0);
						dbCacheReadPerSec = controllerIOUsageList.get(1);

						dbWritePerSecond = controllerIOUsageList.get(2);
						dbReadPerSecond = controllerIOUsageList.get(3);

						dbLatencyMs = controllerIOUsageList.get(4);
						dbReadDataPerSecond = controllerIOUsageList.get(5);

						dbWriteDataPerSecond = controllerIOUsageList.get(6);
						dbWriteResponsePerSecond = controllerIOUsageList.get(7);

						dbReadResponsePerSecond = controllerIOUsageList.get(8);
						dbIOUsagePerSecond = controllerIOUsageList.get(9);

						dbTotalDataPerSecond = controllerIOUsageList.get(10);


						ArrayList<Double> final_List = new ArrayList<Double>();
						final_List.add(dbCacheWritePerSec);
						final_List.add(dbCacheReadPerSec);
						final_List.add(dbWritePerSecond);
						final_List.add(dbReadPerSecond);
						final_List.add(dbLatencyMs);
						final_List.add(dbReadDataPerSecond);
						final_List.add(dbWriteDataPerSecond);
						final_List.add(dbWriteResponsePerSecond);
						final_List.add(dbReadResponsePerSecond);
						final_List.add(dbIOUsagePerSecond);
						final_List.add(dbTotalDataPerSecond);

						//Add the measure to Cache
						if (!isSystemPrintTrue && key.trim().length() > 0) {
							key = key.trim();
							addNewMeasure(key, final_List);
						}

						printOut(logPrefix + "Key : "+ key + " ,Measure list :"+final_List);

				    } else {

				      printOut(logPrefix + "Key : "+ key +" ,Adding default measure list ");

				      // A missing or empty list yields eleven defaults, one for each measure
				      // position, so every key gets the same number of measures.
				      ArrayList<Double>  defaultList = new ArrayList<Double>();
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);

				      if (!isSystemPrintTrue && key.trim().length() > 0) {
				        addNewMeasure(key.trim(), defaultList);
				      }
				      
				    }

				} //end of while

			} else {
				
				printOut(logPrefix + "There is no data to iterate ");
				
			} //end if/else

		} catch(Exception ex) {
			// Any exception ends the loop, so keys after the failing one get no measures in this
			// run.
			ex.printStackTrace();
			this.printOutStackTrace(logPrefix + " Exception occured ", ex);
		}

	}

}
