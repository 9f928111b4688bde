/*
 * Counts the notebooks that the Zeppelin base class reports and records that count as one measure.
 * computeMeasures hands off to debugComputeMeasures, which loads data through setData, takes the
 * "NOTEBOOK" list from getNotebookData and keeps it in ddNotebookAL. ZeppNotebookTest_DD later
 * reads that field to add discovery lines. When run through main, the debug flag is set, so the
 * count is only printed and never added as a measure.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZeppNotebookTest extends ZeppelinBase {

	/**
	 * Holds the notebook records from the latest run; it is a field so that ZeppNotebookTest_DD
	 * can read it after this method returns.
	 */
	ArrayList ddNotebookAL = new ArrayList();

	public ZeppNotebookTest(String args[]) {
		super(args);

		String methodName = methodNameTemplate("Constructor");
		printOut(methodName + "Entered into Constructor");
	}

	@Override
	public void computeMeasures(Hashtable paramTable) {

		try {
			debugComputeMeasures(params, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public void debugComputeMeasures(Hashtable paramTable, boolean isDebug) {

		String methodName = methodNameTemplate("debugComputeMeasures");

		double noOfNotebooks = 0;

		ArrayList measureArrayList = new ArrayList();
		Hashtable notebookCountHT = new Hashtable();

		try {
			// Setting up the data globals
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()", e);
		}
		// A failure in setData is only logged, so the fetch still runs with whatever data is
		// already set.
		notebookCountHT = getNotebookData();
		if (!isHashtableNull(notebookCountHT)) {

			printOut(methodName + "notebookCountHT :" + notebookCountHT);
		} else {
			printOut(methodName + " Measures for the NOTEBOOK COUNT test is null or not available");
			return;
		}

		ddNotebookAL = (ArrayList) notebookCountHT.get("NOTEBOOK");
		// The size of the list is the measure itself: three notebook records give 3.0.
		noOfNotebooks = ddNotebookAL.size();
		measureArrayList.add(new Double(noOfNotebooks));

		if (!isDebug) {
			addNewMeasure(measureArrayList);
		}

		printOut(methodName + "MeasureArrayList :" + measureArrayList);
	}

	public static void main(String args[]) {
		String Pswd = "";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The value after -password is decrypted, and anything from the "~EG~" marker
				// onward is cut off before it replaces the argument.
				Pswd = EgCrypt.decrypt(args[i + 1]);
				if (Pswd.indexOf("~EG~") != -1)
					Pswd = Pswd.substring(0, Pswd.indexOf("~EG~"));
				args[i + 1] = Pswd;
				break;
			}
		}
		ZeppNotebookTest notebookList = new ZeppNotebookTest(args);
		notebookList.debugComputeMeasures(new Hashtable(), true);
	}
}
