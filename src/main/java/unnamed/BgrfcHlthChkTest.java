/*
 * Gathers bgRFC health-check rows through a JCo 2 or JCo 3 helper and folds them into seven
 * numeric measures reported with addMeasures. The constructor reads the Jco_version parameter once
 * and creates only the matching helper. computeMeasures branches on the same test, so the helper
 * it calls is the one that was created. Each row feeds the inbound and outbound scheduler values
 * and five error counters chosen by codes in its function name, and the queue names behind each
 * error counter are collected in the public lists. When no rows come back, or anything throws, all
 * seven measures are reported as -5.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class BgrfcHlthChkTest extends GenericTest {

	/**
	 * Twelve-hour pattern with an AM/PM marker, used for the printOut timestamps.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	/**
	 * Positions in the seven-value measure list; addMeasures receives the values in this index
	 * order.
	 */
	static final int Inbound_No_of_Scheduler = 0;
	static final int Outbound_No_of_Scheduler = 1;
	static final int Other_No_of_resource = 2;
	static final int Other_Number_of_Performs_Destination = 3;
	static final int Other_Number_of_Ping_Destination = 4;
	static final int Other_Number_of_error_conversion = 5;
	static final int Other_errors = 6;

	BgrfcHlthChkJco2Test jco2Support = null;
	BgrfcHlthChkJco3Test jco3Support = null;

	private java.util.ArrayList measureArrayList = new java.util.ArrayList();

	/**
	 * Recreated at the start of each computeMeasures call, so they hold only the queue names from
	 * the latest run.
	 */
	public ArrayList errMsgPingList = new ArrayList();
	public ArrayList errMsgResList = new ArrayList();
	public ArrayList errMsgPerfList = new ArrayList();
	public ArrayList errMsgConvList = new ArrayList();
	public ArrayList errMsgOtherList = new ArrayList();

	String jcoVersion = null;

	public BgrfcHlthChkTest(String[] args) {
		super(args);

		// A missing parameter is treated as JCo 2; a value starting with neither 2 nor 3 creates
		// no helper at all.
		jcoVersion = getValueForParam("Jco_version");

		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support = new BgrfcHlthChkJco2Test(args);
		} else if (jcoVersion.startsWith("3")) {
			jco3Support = new BgrfcHlthChkJco3Test(args);
		}
	}

	public void computeMeasures(Hashtable measureTable) {

		ArrayList<ArrayList<String>> tableArrayList = null;
		try {
			ArrayList measList = null;

			java.util.ArrayList srm_list = null;
			java.util.ArrayList srm_list_resource = null;
			java.util.ArrayList mdl_inbnd = null;
			java.util.ArrayList rdh_inbnd = null;
			java.util.ArrayList smq1 = null;
			java.util.ArrayList smq2 = null;

			// Example: Jco_version "4" matches neither branch, so tableArrayList stays null and
			// the run reports the seven -5 values.
			if (jcoVersion == null || jcoVersion.startsWith("2")) {

				tableArrayList = jco2Support.getBGRFCHealthChk();

			} else if (jcoVersion.startsWith("3")) {

				tableArrayList = jco3Support.getBGRFCHealthChk();

			}

			errMsgPingList = new ArrayList();
			errMsgResList = new ArrayList();
			errMsgPerfList = new ArrayList();
			errMsgConvList = new ArrayList();
			errMsgOtherList = new ArrayList();
			ArrayList errMsgList = new ArrayList();

			// Row columns: 0 queue name, 1 function name, 2 queue count, 3 performs-destination
			// value, 4 ping-destination value, 5 error-conversion value.
			if (tableArrayList != null && tableArrayList.size() > 0) {

				ArrayList <String> tempList = null;
				// Seven zeros, so every index can be read and set below; a category with no
				// matching row reports 0.
				measList = new ArrayList();

				measList.add(new Double(0));
				measList.add(new Double(0));
				measList.add(new Double(0));
				measList.add(new Double(0));
				measList.add(new Double(0));
				measList.add(new Double(0));
				measList.add(new Double(0));
				
				for (int i = 0; i < tableArrayList.size(); i++) {
					ArrayList row = (ArrayList) tableArrayList.get(i);
					String queueName = row.get(0).toString();
					String functionName = row.get(1).toString();
					String number_of_queue = row.get(2).toString();
					// Empty cells become "0.0" because new Double("") throws
					// NumberFormatException, which would send the whole run to the -5 fallback.
					if (number_of_queue != null && number_of_queue.equals("")) {
						number_of_queue = "0.0";
					}
					String Number_of_Performs_Destination = row.get(3).toString();
					if (Number_of_Performs_Destination != null && Number_of_Performs_Destination.equals("")) {
						Number_of_Performs_Destination = "0.0";
					}
					String Number_of_Ping_Destination = row.get(4).toString();
					if (Number_of_Ping_Destination != null && Number_of_Ping_Destination.equals("")) {
						Number_of_Ping_Destination = "0.0";
					}
					String Number_of_error_conversion = row.get(5).toString();
					if (Number_of_error_conversion != null && Number_of_error_conversion.equals("")) {
						Number_of_error_conversion = "0.0";
					}
					String Number_error = row.get(6).toString();

					/* Inbound Scheduler Metric */

					if ((queueName.contains("Inbound") || queueName.contains("inbound"))) {
						if ((queueName.contains("Inbound") || queueName.contains("inbound"))) {
							if (functionName.contains("457") || functionName.contains("458")) {
								if (functionName.contains("457")) {
									measList.set(BgrfcHlthChkTest.Inbound_No_of_Scheduler, new Double(number_of_queue));
								}
								if (functionName.contains("458")) {
									measList.set(BgrfcHlthChkTest.Inbound_No_of_Scheduler,
											new Double(Number_of_Ping_Destination));
								}

							}
						}
					}
					/* Outbound Scheduler Metric */
					if ((queueName.contains("Outbound") || queueName.contains("outbound"))) {
						if ((queueName.contains("Outbound") || queueName.contains("outbound"))) {
							// For outbound queues the code pair is 457 and 459, with the same
							// last-row-wins rule.
							if (functionName.contains("457") || functionName.contains("459")) {
								if (functionName.contains("457")) {
									measList.set(BgrfcHlthChkTest.Outbound_No_of_Scheduler, new Double(number_of_queue));
								}
								if (functionName.contains("459")) {
									measList.set(BgrfcHlthChkTest.Outbound_No_of_Scheduler,
											new Double(Number_of_Ping_Destination));
								}

							}
						}
					}

					/* Other error metrics */

					if ((queueName.contains("Inbound") || queueName.contains("inbound"))
							&& (queueName.contains("Inbound") || queueName.contains("inbound"))
							&& (queueName.contains("Outbound") || queueName.contains("outbound"))
							&& (queueName.contains("Outbound") || queueName.contains("outbound"))
							&& (queueName.contains("Type T") && queueName.contains("Type Q")) && !functionName.contains("450")
							&& !functionName.contains("452") && !functionName.contains("456")
							&& !functionName.contains("452") && !functionName.contains("460")
							&& !functionName.contains("461") && !functionName.contains("462")
							&& !functionName.contains("463") && !functionName.contains("464")) {

					} else {

						// Rows skip these counters only when the queue name holds both inbound and
						// outbound forms plus "Type T" and "Type Q" and the function name has none
						// of the listed codes. Codes 452 or 462 add one ping error per row: the
						// zero branch sets 1.0 and later rows add 1, so three such rows give 3.0.
						if (functionName.contains("452") || functionName.contains("462")) {
							if ((Double) measList.get(BgrfcHlthChkTest.Other_Number_of_Ping_Destination) != 0) {
								measList.set(BgrfcHlthChkTest.Other_Number_of_Ping_Destination, new Double(String.valueOf(
										(Double) measList.get(BgrfcHlthChkTest.Other_Number_of_Ping_Destination) + 1)));
							} else if ((Double) measList
									.get(BgrfcHlthChkTest.Other_Number_of_Ping_Destination) == 0) {
								measList.set(BgrfcHlthChkTest.Other_Number_of_Ping_Destination, new Double("1.0"));
							}
							errMsgPingList.add(queueName);
						}

						if (functionName.contains("461")) {
							// The first 461 row seeds the resource count from column 3 rather than
							// 1, and later rows add 1; a first value of 4 followed by two more
							// rows gives 6.0, and a seed of 0 lets the next row seed again.
							if ((Double) measList.get(BgrfcHlthChkTest.Other_No_of_resource) != 0) {
								measList.set(BgrfcHlthChkTest.Other_No_of_resource, new Double(
										String.valueOf(((Double) measList.get(BgrfcHlthChkTest.Other_No_of_resource) + 1))));
							} else if ((Double) measList
									.get(BgrfcHlthChkTest.Other_No_of_resource) == 0) {
								measList.set(BgrfcHlthChkTest.Other_No_of_resource, new Double(Number_of_Performs_Destination));
							}
							errMsgResList.add(queueName);
						}

						// Codes 460, 463 and 464 share one counter, one per matching row; a
						// function name holding several codes adds to each matching counter.
						if (functionName.contains("460") || functionName.contains("463")
								|| functionName.contains("464")) {
							if ((Double) measList.get(BgrfcHlthChkTest.Other_errors) != 0) {
								measList.set(BgrfcHlthChkTest.Other_errors, new Double(
										String.valueOf((Double) measList.get(BgrfcHlthChkTest.Other_errors) + 1)));
							} else if ((Double) measList.get(BgrfcHlthChkTest.Other_errors) == 0) {
								measList.set(BgrfcHlthChkTest.Other_errors, new Double("1.0"));
							}
							errMsgOtherList.add(queueName);
						}

						// Code 450 counts one perform error per row, the same way as the ping
						// counter.
						if (functionName.contains("450")) {
							if ((Double) measList
									.get(BgrfcHlthChkTest.Other_Number_of_Performs_Destination) != 0) {
								measList.set(BgrfcHlthChkTest.Other_Number_of_Performs_Destination,
										new Double(String.valueOf(
												(Double) measList.get(BgrfcHlthChkTest.Other_Number_of_Performs_Destination) + 1)));
							} else if ((Double) measList
									.get(BgrfcHlthChkTest.Other_Number_of_Performs_Destination) == 0) {
								measList.set(BgrfcHlthChkTest.Other_Number_of_Performs_Destination,
										new Double("1.0"));
							}
							errMsgPerfList.add(queueName);
						}

						// Like the resource counter, the first 456 row seeds from the queue count
						// in column 2 and later rows add 1.
						if (functionName.contains("456")) {
							if ((Double) measList
									.get(BgrfcHlthChkTest.Other_Number_of_error_conversion) != 0) {
								measList.set(BgrfcHlthChkTest.Other_Number_of_error_conversion,
										new Double(String.valueOf((Double) measList
												.get(BgrfcHlthChkTest.Other_Number_of_error_conversion) + 1)));
							} else if ((Double) measList
									.get(BgrfcHlthChkTest.Other_Number_of_error_conversion) == 0) {
								measList.set(BgrfcHlthChkTest.Other_Number_of_error_conversion,
										new Double(number_of_queue));
							}
							errMsgConvList.add(queueName);
						}

					}

				}
				printOut("measList "+measList);
				printOut("errMsgPingList "+errMsgPingList);
				printOut("errMsgResList "+errMsgResList);
				printOut("errMsgPerfList "+errMsgPerfList);
				printOut("errMsgConvList "+errMsgConvList);
				printOut("errMsgOtherList "+errMsgOtherList);

				addMeasures(measList);

			} else if (tableArrayList == null || tableArrayList.size() == 0) {
				// An empty or null result is reported as seven -5 values rather than zeros, which
				// keeps it apart from a run that found no errors.
				ArrayList<Double> temp2 = new ArrayList<Double>();

				for (int i = 0; i < 7; i++) {
					temp2.add(new Double(-5));

				}
				printOut("measureslist is null, so adding dummy measure,List: "+temp2);

				this.addMeasures(temp2);

			}

		} catch (Exception e) {

			printOut("Exception in BgrfcHlthChkTest computeMeasure method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
			"Exception in BgrfcHlthChkTestcomputeMeasure method " + e.getMessage());
			// Any exception while fetching or parsing also falls back to the seven -5 values,
			// after the message is printed and written to the error log.
			ArrayList<Double> temp2 = new ArrayList<Double>();

			for (int i = 0; i < 7; i++) {
				temp2.add(new Double(-5));

			}
			printOut("Exception in BgrfcHlthChkTest computeMeasure method, so adding dummy measure,List: "+temp2);

			this.addMeasures(temp2);	
		}
	}

	/**
	 * Command-line entry: decrypts the value after -password in place, so both the test object and
	 * the helper's main receive the decrypted value, then runs the helper's main followed by one
	 * computeMeasures pass.
	 */
	public static void main(String[] args) {

		// Only the first -password flag is handled; the loop stops after it.
		for (int i = 0; i < args.length; ++i) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i+1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}

		BgrfcHlthChkTest thisObj = new BgrfcHlthChkTest(args);

		// Applies the same version rule as the constructor to pick which helper's main runs.
		if (thisObj.jcoVersion == null || thisObj.jcoVersion.startsWith("2")) {
			BgrfcHlthChkJco2Test.main(args);
		} else if (thisObj.jcoVersion.startsWith("3")) {
			BgrfcHlthChkJco3Test.main(args);
		}

		thisObj.computeMeasures(new Hashtable());
	}

	/**
	 * Prefixes each line with the reporting name and a timestamp from the shared mySDF formatter.
	 */
	public void printOut(String text) {
		System.out.println(" >> " + reportingName + "." + "" + " LogMatchHelper " + ": [ "
				+ mySDF.format(new Date()) + " ] : >> " + text);
	}

}
