/*
 * Calls the GetSystemInstanceList operation through SapControlBase, checks the SOAP reply, and
 * turns each listed instance into a status measure plus one Summary measure. The reply is parsed
 * into lines of hostname, instance number, features and display status. Lines are first
 * deduplicated by host and instance number. Each remaining line is then classified by its feature
 * flags, and its status is mapped to a number. Per-type status lists built through addValue feed
 * the summary value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSysProTest extends SapControlBase {
	private static String instOperation = "GetSystemInstanceList";
	/**
	 * Element names passed to parseXML. Every parsed line is read positionally in this order, so
	 * hostname must stay first and dispstatus fourth.
	 */
	private ArrayList instaElementList = new ArrayList();
	/**
	 * Static and shared by all instances. It is replaced with a new list of host, instance number,
	 * type and feature string for each central services instance seen, so after a run it holds the
	 * last one.
	 */
	public static ArrayList centralInstDetailsList=null;

	public AsAbapSysProTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		instaElementList.add("hostname");
		instaElementList.add("instanceNr");
		instaElementList.add("features");
		instaElementList.add("dispstatus");
	}

	public void computeMeasures(Hashtable h) {
		debugComputeMeasures(h, true);
	}

	/**
	 * When addToMeasures is false the same work runs but no measure is added, which is how main
	 * uses it. Any exception is caught and only its stack trace printed, so measures added before
	 * it stay.
	 */
	public void debugComputeMeasures(Hashtable h, boolean addToMeasures) {
		try {
			ArrayList altemp = new ArrayList();
			String soapResponse = "";
			String soapReqStr = getSoapRequest(instOperation);
			soapResponse = invokeOperation(soapReqStr, instOperation, wsdlUrl,os_user, os_pass);

			// An empty reply, a reply carrying a SOAP fault, or one lacking either instanceNr or
			// httpPort ends the run with no measures.
			if (soapResponse == null || soapResponse.trim().length() == 0) {
				printOut("Error AsAbapSysProTest : cannot get soap response from invokeOperation()");
				logToErrorFile("Error", entity + ":" + reportingName,
						" AsAbapSysProTest : cannot get soap response from invokeOperation()");
				return;
			} else {
				// Check if this is a SOAP error/fault
				String faultcode = "faultcode";
				String faultstring = "faultstring";
				if (soapResponse.indexOf(faultcode) >= 0
						|| soapResponse.indexOf(faultstring) >= 0) {
					errMsg = getFaultMessage(soapResponse);
					printOut("Error AsAbapSysProTest : " + errMsg);
					logToErrorFile("ERROR", entity, "AsAbapSysProTest : "
							+ errMsg);
					return;
				} else {
					if (soapResponse.indexOf("instanceNr") < 0
							|| soapResponse.indexOf("httpPort") < 0) {
						printOut("Error AsAbapSysProTest : " + soapResponse);
						logToErrorFile("ERROR", entity, soapResponse);
						return;
					} else {
						printOut("got success response");
					}
				}
			}
			altemp = parseXML(instaElementList, soapResponse, delimiter);
			printOut("parsed List is " + altemp);

			Hashtable instaListTbl = new Hashtable();
			Hashtable noDupsTbl = new Hashtable();

			if (altemp.size() > 0) {
				String hostName = null;
				String instanceNumber = null;

				for (int i = 0; i < altemp.size(); i++) {
					printOut("dedup processing : output line : "
							+ altemp.get(i).toString());
					StringTokenizer st = new StringTokenizer(
							altemp.get(i).toString(), delimiter);
					if (st.countTokens() != instaElementList.size()) {
						printOut("ERROR : No of tokens are less than the elements passed for "
								+ altemp.get(i));
						logToErrorFile("ERROR ",
								"No of tokens are less than the elements passed for ",
								altemp.get(i).toString());
					}
					hostName = (String) st.nextElement();
					instanceNumber = (String) st.nextElement();

					if (hostName == null || hostName.trim().length() == 0) {
						printOut("Error: hostname empty : " + altemp.get(i));
						return;
					}
					if (instanceNumber == null
							|| instanceNumber.trim().length() == 0) {
						printOut("Warning: instance number empty : "
								+ altemp.get(i));
						// Empty instance numbers become "-", so the dedup key still reads like
						// host1^-.
						instanceNumber = "-";
					}

					// The dedup key is host^instance. The first line is stored, and a later
					// duplicate replaces it unless the stored line's fourth token contains green.
					// Example: stored SAPControl-YELLOW and new GREEN gives the GREEN line, while
					// stored GREEN is kept.
					String existLine = (String) noDupsTbl.get(hostName + "^"
							+ instanceNumber);
					if (existLine == null) {
						printOut("dedup processing : directly added "
								+ altemp.get(i).toString());
						noDupsTbl.put(hostName + "^" + instanceNumber, altemp
								.get(i).toString());
					} else {
						printOut("dedup processing : exist line is "
								+ existLine);
						StringTokenizer st1 = new StringTokenizer(existLine,
								delimiter);
						st1.nextToken();
						st1.nextToken();
						st1.nextToken();
						String p = st1.nextToken();
						if (p.indexOf("green") > -1 || p.indexOf("GREEN") > -1) {
							printOut("dedup processing : not added "
									+ altemp.get(i).toString());
						} else {
							noDupsTbl.put(hostName + "^" + instanceNumber,
									altemp.get(i).toString());
							printOut("dedup processing : added "
									+ altemp.get(i).toString());
						}
					}
				}
			}

			printOut("noDupsTbl is " + noDupsTbl);
			if (noDupsTbl.size() > 0) {
				String hostName = null;
				String instanceNumber = null;
				String feature = null;
				Hashtable ap_ci_gi_ei_map = new Hashtable();

				for (Enumeration e = noDupsTbl.keys(); e.hasMoreElements();) {
					ArrayList dispStatusList = new ArrayList();
					String line = (String) noDupsTbl.get((String) e
							.nextElement());
					StringTokenizer st = new StringTokenizer(line, delimiter);
					if (st.countTokens() != instaElementList.size()) {
						printOut("ERROR : No of tokens are less than the elements passed for "
								+ line);
						logToErrorFile("ERROR ",
								"No of tokens are less than the elements passed for ",
								line);
					}
					hostName = (String) st.nextElement();
					instanceNumber = (String) st.nextElement();

					if (hostName == null || hostName.trim().length() == 0) {
						printOut("Error: hostname empty : " + line);
						return;
					}
					if (instanceNumber == null
							|| instanceNumber.trim().length() == 0) {
						printOut("Warning: instance number empty : " + line);
						instanceNumber = "-";
					}

					// Return 2 digit instance numbers with 0 concatenated as
					// prefix.
					if (instanceNumber != null && (!instanceNumber.equals("-"))
							&& (instanceNumber.trim().length() == 1))
						instanceNumber = "0" + instanceNumber;

					feature = (String) st.nextElement();

					if (feature == null || feature.trim().length() == 0) {
						printOut("Error: features is empty : " + line);
						return;
					}

					double d_dispstatus = 0;
					String instaType = null;
					// Features are split on "|" and matched as whole flags, in order.
					// MESSAGESERVER with ENQUE, or MESSAGESERVER without GATEWAY and ABAP, is
					// central services. ABAP with GATEWAY, or J2EE, without MESSAGESERVER is
					// application. MESSAGESERVER with GATEWAY and ABAP or J2EE is control. Then
					// come ENQREP, then GATEWAY, and otherwise Unknown. Example:
					// MESSAGESERVER|GATEWAY|ABAP gives Control Instance.
					StringTokenizer st1 = new StringTokenizer(feature, "|");
					ArrayList arr_feature = new ArrayList();
					while (st1.hasMoreElements())
						arr_feature.add((String) st1.nextElement());

					if ((arr_feature.contains("MESSAGESERVER") && arr_feature
							.contains("ENQUE"))
							|| (arr_feature.contains("MESSAGESERVER") && !arr_feature
									.contains("GATEWAY") && !arr_feature
									.contains("ABAP"))) {
						instaType = "Central Services Instance";
						centralInstDetailsList=new ArrayList();
						centralInstDetailsList.add(hostName);
						centralInstDetailsList.add(instanceNumber);
						centralInstDetailsList.add(instaType);
						centralInstDetailsList.add(feature);

					} else if ((arr_feature.contains("ABAP")
							&& arr_feature.contains("GATEWAY") && !arr_feature
							.contains("MESSAGESERVER"))
							|| (arr_feature.contains("J2EE") && !arr_feature
									.contains("MESSAGESERVER"))) {
						// The trailing space stays in the measure key; the summary loop trims the
						// type before comparing.
						instaType = "Application Instance ";
					} else if (arr_feature.contains("MESSAGESERVER")
							&& arr_feature.contains("GATEWAY")
							&& arr_feature.contains("ABAP")) {
						instaType = "Control Instance";
					} else if (arr_feature.contains("MESSAGESERVER")
							&& arr_feature.contains("GATEWAY")
							&& (arr_feature.contains("J2EE"))) {
						instaType = "Control Instance";
					} else if (arr_feature.contains("ENQREP")) {
						instaType = "Enqueue Replication Instance";
					} else if (arr_feature.contains("GATEWAY")) {
						instaType = "Gateway Instance";
					}

					if (instaType == null)
						instaType = "Unknown";
					// Gives a key such as Central Services Instance%host1_05, where a one-digit
					// instance number 5 was padded to 05.
					String key = instaType + "%" + hostName + "_"
							+ instanceNumber;
					String dispStatus = (String) st.nextElement();

					if (dispStatus == null || dispStatus.trim().length() == 0) {
						dispStatus = "Not Available";
					}

					// The SAPControl- prefix is stripped before mapping: GREEN 1, YELLOW 2, RED 3,
					// GRAY 4, anything else including Not Available -5.
					if (!dispStatus.equalsIgnoreCase("Not Available"))
						dispStatus = replace(dispStatus, "SAPControl-", "");

					if (dispStatus.equalsIgnoreCase("GREEN"))
						d_dispstatus = 1;
					else if (dispStatus.equalsIgnoreCase("YELLOW"))
						d_dispstatus = 2;
					else if (dispStatus.equalsIgnoreCase("RED"))
						d_dispstatus = 3;
					else if (dispStatus.equalsIgnoreCase("GRAY"))
						d_dispstatus = 4;
					else
						d_dispstatus = -5;

					dispStatusList.add(new Double(d_dispstatus));
					printOut(key + " and its status :" + dispStatusList);
					if (instaType.equals("Central Services Instance")) {
						addValue(ap_ci_gi_ei_map, instaType, d_dispstatus);
					} else {
						addValue(ap_ci_gi_ei_map, instaType, d_dispstatus);
					}
					// Each key holds a one-element list; a repeated key replaces the earlier list.
					instaListTbl.put(key, dispStatusList);

				}

				for (Enumeration em = instaListTbl.keys(); em
						.hasMoreElements();) {
					String key = (String) em.nextElement();
					ArrayList l = (ArrayList) instaListTbl.get(key);
					if (addToMeasures) {
						addNewMeasure(key, l);
					}
				}
				// Summary starts at 1 and rises only for values above 1. For central services it
				// is the first status plus 5, so RED gives 8. For application instances, exactly
				// one status above 1 gives the maximum plus 15, so one YELLOW gives 17. Several
				// give the maximum plus 20, so YELLOW and RED give 23. The application branch ends
				// the loop, so when both qualify the result follows Hashtable key order.
				double summaryStatus = 1;
				for (Enumeration e = ap_ci_gi_ei_map.keys(); e
						.hasMoreElements();) {
					int noOfGreenRecords = 0;
					double maxInstaStatus = 1;
					String instaTyp = (String) e.nextElement();
					ArrayList arrStatus = (ArrayList) ap_ci_gi_ei_map
							.get(instaTyp);
					if (instaTyp.equals("Central Services Instance")) {
						double centralStatus = ((Double) arrStatus.get(0))
								.doubleValue();
						if (centralStatus > 1) {
							summaryStatus = centralStatus + 5;
							printOut("status set to : " + summaryStatus);
						}
					} else if (instaTyp.trim().equals("Application Instance")) {
						for (int i = 0; i < arrStatus.size(); i++) {
							double instaStatus = ((Double) arrStatus.get(i))
									.doubleValue();
							if (instaStatus > maxInstaStatus)
								maxInstaStatus = instaStatus;
							if (instaStatus > 1)
								noOfGreenRecords++;
						}

						if (noOfGreenRecords == 1) {
							if (maxInstaStatus > 1) {
								summaryStatus = maxInstaStatus + 15;
								printOut("status set to : " + summaryStatus);
								break;
							}
						}

						else if (maxInstaStatus > 1) {
							summaryStatus = maxInstaStatus + 20;
							printOut("status set to : " + summaryStatus);
							break;
						}
					}
				}
				ArrayList summaryStatusLst = new ArrayList();
				summaryStatusLst.add(new Double(summaryStatus));

				printOut("info : Summary and its status : " + summaryStatus);
				if (addToMeasures)
					addNewMeasure("Summary", summaryStatusLst);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Runs one pass with measures off, so results appear only in printed output.
	 */
	public static void main(String[] args) {
		AsAbapSysProTest test = new AsAbapSysProTest(args);
		test.debugComputeMeasures(new Hashtable(), false);
	}

	/**
	 * Appends val to the list under key, creating the list when the key is absent or maps to null,
	 * then stores it back.
	 */
	public void addValue(Hashtable ht, String key, double val) {
		ArrayList al = null;

		if (ht.containsKey(key)) {
			al = (ArrayList) ht.get(key);
			if (al == null)
				al = new ArrayList();
			al.add(new Double(val));
		} else {
			al = new ArrayList();
			al.add(new Double(val));
		}

		ht.put(key, al);
	}
}
