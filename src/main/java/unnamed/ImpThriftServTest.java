/*
 * Polls each configured Impala daemon's JSON metrics page for seven Thrift server connection
 * counters and reports ten values per daemon: a delta and a per-second rate for each of the three
 * total-connection counters, and the raw reading for the other four. Readings from one call are
 * kept in hshOldMeasList, keyed by host:port, so the next call can pass them to setDiffValue and
 * compareValue. A call made while that table is empty only seeds it and reports -5 in every slot,
 * so calls must run in sequence on the same instance.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpThriftServTest extends ImpalaBase {
	
	String host = "";
	String ssl = "";
	String portno = "";
	
	/**
	 * Order matters: the code picks delta-and-rate handling by index, so indexes 0, 3 and 5 yield
	 * two values each and the other four yield one, giving the ten-slot layout (3×2 + 4 = 10).
	 */
	static ArrayList jsonKeyList = new ArrayList();

	static {
		jsonKeyList.add("impala.thrift-server.backend.total-connections");
		jsonKeyList.add("impala.thrift-server.backend.connections-in-use");
		jsonKeyList.add("impala.thrift-server.backend.connection-setup-queue-size");
		jsonKeyList.add("impala.thrift-server.beeswax-frontend.total-connections");
		jsonKeyList.add("impala.thrift-server.beeswax-frontend.connections-in-use");
		jsonKeyList.add("impala.thrift-server.hiveserver2-frontend.total-connections");
		jsonKeyList.add("impala.thrift-server.hiveserver2-frontend.connections-in-use");
	}
	/**
	 * Maps host:port to the readings saved by the previous call; it stays empty until a call gets
	 * at least one non-empty response.
	 */
	Hashtable hshOldMeasList = new Hashtable();

	public ImpThriftServTest(String[] args) {

		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable args) { debugComputeMeasures(args, true);}

	/**
	 * With debug true, the path computeMeasures takes, results go to addNewMeasure; with false, as
	 * in main, they are only logged. Any exception, such as a non-numeric metric value, ends the
	 * whole call and leaves hshOldMeasList unchanged.
	 */
	public void debugComputeMeasures(Hashtable args, boolean debug) {
		try {

			ArrayList outArray = new ArrayList();
			Hashtable hshNewMeasList = new Hashtable();
			double dblMeas = 0.0;
			String rs = "";
			String ssl="";
			String host  ="";
			String portno="";
			String strInfo = "";
			// With no daemon URLs configured, the else branch reports one set of ten -5 values
			// without a host:port key.
			if(impdURLs != null && impdURLs.size() != 0)
			{
			for (int urlCounter = 0; urlCounter < impdURLs.size(); urlCounter++) {
				String impdURL =(String) impdURLs.get(urlCounter);
				rs = getConnection(impdURL + "/jsonmetrics?json");
				ssl = "";
				host = "";
				portno = "";
				
				if(impdURL.contains("http://")) 
				{
					host = impdURL.substring(impdURL.indexOf("http://")+7, impdURL.indexOf(":",8));
					portno =impdURL.substring(impdURL.indexOf(":", 8)+1);
					strInfo = host+":"+portno;
				}
				else if(impdURL.contains("https://"))
				{
					host = impdURL.substring(impdURL.indexOf("https://")+8, impdURL.indexOf(":",8));
					portno =impdURL.substring(impdURL.indexOf(":", 8)+1);
					strInfo = host+":"+portno;
				}
				
				printOut("get json list " + rs);
				ArrayList measList = new ArrayList();
				
				measList = new ArrayList();
				ArrayList newMeasList = new ArrayList();
				// A null or empty response reports ten -5 placeholders and stores nothing for this
				// daemon in hshNewMeasList.
				if (rs == null || rs.length() == 0) {
	
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					measList.add(new Double(-5));
					printOut("Connection failed/ImpThriftServTest down");
	
					if (debug) {
						addNewMeasure(strInfo, measList);
					}
				} else if (rs != null || rs.length() > 0) {
	
					// replace NaN values
					String jsons = rs;
					if (jsons != null && jsons.length() > 100) {
						jsons = jsons.replaceAll("NaN", "0");
					}
	
					Hashtable hshList = getJSONString(jsons, jsonKeyList);
					printOut("hshList:" + hshList);
					for (int measCounter = 0; measCounter < jsonKeyList.size(); measCounter++) {
						// A key missing from the parsed JSON counts as 0.
						dblMeas = 0;
						String strJsonKey = (String) jsonKeyList.get(measCounter);
					
						
						printOut("ImpThriftServTest, strInfo:" + strInfo + " ,strJsonKey:" + strJsonKey);
	
						if (hshList != null && hshList.size() > 0 && hshList.containsKey(strJsonKey)) {
	
							String strE = (String) hshList.get(strJsonKey);
							
							dblMeas = Double.valueOf(strE).doubleValue();
						}
	
						// On a seeding call measList is built here but later replaced by -5
						// placeholders; only newMeasList is kept.
						if (dblMeas >= 0 && hshOldMeasList != null && hshOldMeasList.size() == 0) {
							if (measCounter != 1 && measCounter != 2 && measCounter != 4 && measCounter != 6) {
								// sum-delta-per-second-rate
								printOut("total connections, strInfo:" + strInfo + " ,dblMeas:" + dblMeas);
								measList.add(new Double(dblMeas));// delta
								measList.add(new Double(0.0));
								newMeasList.add(new Double(dblMeas));
							} else {
								// raw value
								measList.add(new Double(dblMeas));
								newMeasList.add(new Double(dblMeas));
								printOut("connection usage, strInfo:" + strInfo + " ,dblMeas:" + dblMeas);
							}
						} else if (dblMeas >= 0 && hshOldMeasList != null && hshOldMeasList.size() > 0
								&& hshOldMeasList.get(strInfo) != null) {
							// this is for calculating per second rate
							ArrayList oldMeasList = (ArrayList) hshOldMeasList.get(strInfo);
							printOut("old measure, strInfo:" + strInfo + " ,oldMeasList:" + oldMeasList);
							// save the current measure to hash list
							newMeasList.add(new Double(dblMeas));
	
							if (measCounter != 1 && measCounter != 2 && measCounter != 4 && measCounter != 6) {
	
								// sum-delta-per-second-rate
								printOut("old total connections, strInfo:" + strInfo + " ,dblMeas:" + dblMeas);
								// setDiffValue gets the saved list, the current reading and its
								// index. A non-negative result is divided by dblRate and rounded
								// to two places, so 30 with a dblRate of 60 gives 0.5; a negative
								// result reports -5 as the rate.
								double dblVal = setDiffValue(oldMeasList, dblMeas, measCounter);
								printOut("new total connections, strInfo:" + strInfo + " ,dblVal:" + dblVal);
								measList.add(new Double(dblVal));// delta
	
								if (dblVal >= 0) {
									double dblValRate = dblVal / dblRate;
									measList.add(new Double(round(dblValRate, 2)));
	
									printOut("new total connections rate, strInfo:" + strInfo + " ,dblVal:" + dblValRate);
	
								} else {
									measList.add(new Double(-5));// rate
	
								}
	
							}
							
							else {
								// raw value
	
								measList.add(new Double(dblMeas));
	
							}
						}
	
						else {
							// A negative reading, or a daemon with no saved entry while others
							// have one, adds a single -5.
							measList.add(new Double(-5));
						}
	
					}
	
					// keep the current totals for the next rate calculation
					if (hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo) != null) {
						// this is for calculating per second rate
						ArrayList oldMeasList = (ArrayList) hshOldMeasList.get(strInfo);
	
						printOut("strInfo:" + strInfo + " ,oldMeasList:" + oldMeasList);
	
						// add the compared measure list to hash list
	
						ArrayList tempList = new ArrayList();
						tempList = compareValue(oldMeasList, newMeasList);
	
						printOut("strInfo:" + strInfo + " ,newList:" + tempList);
	
						hshNewMeasList.put(strInfo, tempList);
	
					}
	
					if (hshOldMeasList != null && hshOldMeasList.size() == 0) {
	
						measList = new ArrayList();
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
						measList.add(Double.valueOf(-5.0));
					}
	
					if (debug) {
						addNewMeasure(strInfo, measList);
					}
	
					printOut("ImpThriftServTest connection,strInfo:" + strInfo + " ,Measure list:" + measList);
	
					if (hshOldMeasList != null && hshOldMeasList.size() == 0) {
						hshNewMeasList.put(strInfo, newMeasList);
					}
	
				}
			}
			// Swapped in only after every daemon is processed, so all daemons in one call see the
			// same previous table.
			hshOldMeasList = hshNewMeasList;
			printOut("hshOldMeasList:" + hshOldMeasList);
			}
			else
			{

				ArrayList tempList = new ArrayList();
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
				tempList.add(Double.valueOf(-5.0));
			
				printOut("Impala daemon url didn't configured");
				if (debug) {
					addNewMeasure(tempList);
				}

			}

		}

		catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}

	/**
	 * Decrypts the value after -password in place before the constructor reads args. The four
	 * polls run with debug false: the first seeds hshOldMeasList and the later ones take the delta
	 * and rate path.
	 */
	public static void main(String[] args) {

		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {

				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		ImpThriftServTest monitor = new ImpThriftServTest(args);

		Hashtable t = new Hashtable();
		monitor.debugComputeMeasures(t, false);
		monitor.debugComputeMeasures(t, false);
		monitor.debugComputeMeasures(t, false);

		monitor.debugComputeMeasures(t, false);

	}

}
