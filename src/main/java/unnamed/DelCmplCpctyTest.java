/*
 * Collects storage center capacity figures and, in live runs, adds them as measures keyed by
 * server name. main decrypts the password argument and runs debugComputeMeasures in print-only
 * mode, while computeMeasures runs the same path with adding enabled. The data arrives as a table
 * of tables: each outer key maps to a Hashtable whose keys are server names and whose values are
 * lists of Doubles. The first thirteen values of each list are copied into a new thirteen-entry
 * list before being added.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects the storage center capacity measures (thirteen values per entry).

 * DEBUG COMMAND : java -Dagtname=agent -Dmclient=true -Dhome=/opt/portal/da2 -DuseSystemOut=true unnamed.DelCmplCpctyTest -target 203.0.113.72 -RestURLPrefix "https://"
	 -RestPortNo 3033 -username Admin -password ENCRYPTED_PASSWORD

 */
public class DelCmplCpctyTest extends DelCmplRESTBase {

	/** Log message. */
	private String logMessage = "";

	/**
	 * Constructor.
	 *
	 * @param args the arguments
	 */
	public DelCmplCpctyTest(String[] args) {
		super(args);
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {

		// Finds the first "-password" flag, decrypts the value after it in place and cuts it at
		// the first "~EG~" marker, so "abc~EG~x" becomes "abc"; the other arguments are left
		// unchanged.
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

		DelCmplCpctyTest test = new DelCmplCpctyTest(args);
		Hashtable tmpHash = new Hashtable();
		boolean isSystemPrintTrue = true;
		test.debugComputeMeasures(tmpHash, isSystemPrintTrue);
	}



	/**
	 * Live monitoring path: passing false makes debugComputeMeasures add the measures instead of
	 * only printing them.
	 */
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
		String tempKey = "";


		try {

		  // A failure here is only logged; the capacity data is still fetched below.
		  setData();

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(logPrefix + " Exception occured in setData()", e);
		}



		try {

			Hashtable storageCenterCapacityData = getStorageCenterCapacityData();

			printOut(logPrefix + "Measure from storage center capacity info : " + storageCenterCapacityData);


			if (storageCenterCapacityData == null || storageCenterCapacityData.isEmpty() || storageCenterCapacityData.size() == 0) {

				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost
						+ ",So returning";

				printOut(logMessage);

				putWarningMessageToLogfile(logMessage);
				logMessage = "";

				return;

			}



			printOut(logPrefix + "Measure from cluster capacity info size : " + storageCenterCapacityData.size());


			//Gathering measure
			Enumeration keys = storageCenterCapacityData.keys();

			if (keys != null && keys.hasMoreElements()) {


			while (keys != null && keys.hasMoreElements()) {

				// A key that is not a String throws ClassCastException, which the outer catch
				// logs, ending the run.
				tempKey = (String)keys.nextElement();

				printOut(logPrefix + "tempKey  :" + tempKey);

				Hashtable tmpHash1 = (Hashtable)storageCenterCapacityData.get(tempKey);


				// An empty or missing inner table returns from the whole method, so outer keys not
				// yet visited are skipped in this run.
				if (tmpHash1 == null || tmpHash1.isEmpty() || tmpHash1.size() == 0) {

					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost
							+ ",So returning";

					printOut(logMessage);

					putWarningMessageToLogfile(logMessage);
					logMessage = "";

					return;

				}

				Enumeration ServerName = tmpHash1.keys();
				String ServerNames = "";

				while(ServerName != null && ServerName.hasMoreElements()) {


					ServerNames =""+ ServerName.nextElement();

					// A missing list, or one with fewer than thirteen entries, throws in the reads
					// below; the outer catch logs it and no further servers are processed.
					ArrayList<Double> measurelist = (ArrayList<Double>) tmpHash1.get(ServerNames);


					Double instanceProvisionedStorageSpace = (Double) measurelist.get(0);
					Double instanceActiveFrozenSpace = (Double) measurelist.get(1);
					Double instanceActiveSnapshotSpace = (Double) measurelist.get(2);
					Double instanceAvailableSpace = (Double) measurelist.get(3);
					Double instanceCapacitySpace = (Double) measurelist.get(4);
					Double instanceConfiguredSpace = (Double) measurelist.get(5);
					Double instanceFailedSpace = (Double) measurelist.get(6);
					Double instanceNegativeSpace = (Double) measurelist.get(7);
					Double instancePercentageConfiguredSpace = (Double) measurelist.get(8);
					Double instancePercentageUsedSpace = (Double) measurelist.get(10);
					Double instanceRawSpace = (Double) measurelist.get(9);
					Double instanceUnmappedSpace = (Double) measurelist.get(11);
					Double instanceUsedSpace = (Double) measurelist.get(12);

					// entries 9 and 10 are reported in swapped order
					ArrayList<Double> tmpMeasuresList = new ArrayList();
					tmpMeasuresList.add(instanceProvisionedStorageSpace);
					tmpMeasuresList.add(instanceActiveFrozenSpace);
					tmpMeasuresList.add(instanceActiveSnapshotSpace);
					tmpMeasuresList.add(instanceAvailableSpace);
					tmpMeasuresList.add(instanceCapacitySpace);
					tmpMeasuresList.add(instanceConfiguredSpace);
					tmpMeasuresList.add(instanceFailedSpace);
					tmpMeasuresList.add(instanceNegativeSpace);
					tmpMeasuresList.add(instancePercentageConfiguredSpace);
					// Output position 9 takes source entry 10 and position 10 takes entry 9, so a
					// source tail of 500.0 at index 9 and 40.0 at index 10 comes out as 40.0 then
					// 500.0.
					tmpMeasuresList.add(instancePercentageUsedSpace);
					tmpMeasuresList.add(instanceRawSpace);
					tmpMeasuresList.add(instanceUnmappedSpace);
					tmpMeasuresList.add(instanceUsedSpace);

					// Only the live path adds; the server name is passed as is, without trimming,
					// and the list is printed in both modes.
					if (!isSystemPrintTrue) {

						//Add the measure to Cache
						addNewMeasure(ServerNames, tmpMeasuresList);
					}

					printOut(logPrefix + "SC NAME :" + ServerNames + " ,Measure list :" + tmpMeasuresList);

				}

				} //end of while

			}

		} catch(Exception exception) {

			exception.printStackTrace();
			printOutStackTrace(logPrefix + " Exception occured ", exception);

		}

	}



}
