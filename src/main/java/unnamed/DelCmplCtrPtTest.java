package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Collects the controller port measures (two values per port) and keeps the
 * status of each port for the detailed diagnosis.

 * DEBUG COMMAND : java -Dagtname=agent -Dmclient=true -Dhome=/opt/portal/da2
 * -DuseSystemOut=true unnamed.DelCmplCtrPtTest -target 203.0.113.20 
 * -RestURLPrefix https:// -RestPortNo 3033 -username Admin -password ENCRYPTED_PASSWORD

 */
public class DelCmplCtrPtTest extends DelCmplRESTBase {

	/** Log message. */
	private String logMessage = "";

	/** The controller port status HT. */
	public Hashtable<String, ArrayList<String>> controllerPortStatusHT = new Hashtable<String, ArrayList<String>>();;

	/**
	 * Resets the port status cache.
	 */
	@Override
	public void freeTest() {
		// A fresh table keeps a port's status from an earlier run from showing once that port
		// stops reporting.
		this.controllerPortStatusHT = new Hashtable<String, ArrayList<String>>();
	}

	/**
	 * Constructor.
	 *
	 * @param args the args
	 */
	public DelCmplCtrPtTest(String[] args) {
		super(args);

		// This is the same once-only separator load used by the other tests that produce DD lines.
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
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {

		int i = 0;
		while (i < args.length) {
			if (args[i].equalsIgnoreCase("-password")) {
				// The decrypted password replaces the encrypted argument, with any "~EG~" suffix
				// removed.
				String tmp = EgCrypt.decrypt(args[i + 1]);
				if (tmp.indexOf("~EG~") != -1)
					tmp = tmp.substring(0, tmp.indexOf("~EG~"));
				args[i + 1] = tmp;
				break;
			}
			i++;
		}

		//Run in debug mode
		DelCmplCtrPtTest test = new DelCmplCtrPtTest(args);
		Hashtable tmpHash = new Hashtable();
		boolean isSystemPrintTrue = true;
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
	 * @param tmpHash the tmp hash
	 * @param isSystemPrintTrue check if system is true
	 */
	public void debugComputeMeasures(Hashtable tmpHash, boolean isSystemPrintTrue) {

		String logPrefix = "[debugComputeMeasures] :";

		try {

			setData();

		} catch (Exception e) {
			e.printStackTrace();
			this.printOutStackTrace(logPrefix + " Exception occured in setData()", e);
		}



		try {

			Hashtable storageCenterControllerPortData = getStorageCenterControllerPortData();
			printOut(logPrefix + "Measure from controller port info : " + storageCenterControllerPortData);

			if (storageCenterControllerPortData == null || storageCenterControllerPortData.isEmpty() || storageCenterControllerPortData.size() == 0) {
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost
						+ ",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			printOut(logPrefix + "Measure from controller port info size : " + storageCenterControllerPortData.size());


			//Gathering measure

			Enumeration keys= storageCenterControllerPortData.keys();


			String key = "";
			if (keys != null && keys.hasMoreElements()) {

				Double dbWriteBytesPerSecond = DEFAULT_MINUS_FIVE_OBJECT;
				Double dbWriteIOPerSecond = DEFAULT_MINUS_FIVE_OBJECT;

				while (keys != null && keys.hasMoreElements()) {

					key ="" + keys.nextElement();

					// Each list holds two numeric measures, then the port status at index 2. A
					// list of only two values throws when the status is read.
					ArrayList<Double> controllerPortInfolist = (ArrayList) storageCenterControllerPortData.get(key);

					if (controllerPortInfolist != null && !controllerPortInfolist.isEmpty() && controllerPortInfolist.size() > 0) {

						dbWriteBytesPerSecond = controllerPortInfolist.get(0);
						dbWriteIOPerSecond = controllerPortInfolist.get(1);

						ArrayList<Double> final_List = new ArrayList<Double>();
						final_List.add(dbWriteBytesPerSecond);
						final_List.add(dbWriteIOPerSecond);

						//Add the measure to Cache
						if (!isSystemPrintTrue && key.trim().length() > 0) {
							key = key.trim();
							addNewMeasure(key, final_List);
						}


						// The status is turned into a string through concatenation, so a null
						// status becomes "null" and is still stored.
						String portStatus = controllerPortInfolist.get(2) +"";
						ArrayList<String> final_DDList = new ArrayList<String>();
						final_DDList.add(portStatus);

						// This runs even in debug mode; there the key has not been trimmed.
						this.controllerPortStatusHT.put(key, final_DDList);

						printOut(logPrefix + "Key : "+ key + " ,Measure list :"+final_List + ", DD ArrayList :" + portStatus);

				    } else {

				      printOut(logPrefix + "Key : "+ key +" ,Adding default measure list ");
				      // Ports with no data get two -5 defaults and no status line.
				      ArrayList<Double>  defaultList = new ArrayList<Double>();
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);
				      defaultList.add(DEFAULT_MINUS_FIVE_OBJECT);

				      if (!isSystemPrintTrue && key.trim().length() > 0) {
				        addNewMeasure(key.trim(), defaultList);
				      }
				      
				    } //end of if/else

				} //end of while


			} else {
				
				printOut(logPrefix + "There is no data to iterate ");
				
			} //end of if/else


		} catch(Exception ex) {

			ex.printStackTrace();
			this.printOutStackTrace(logPrefix + " Exception occured ", ex);

		}

	}



}
