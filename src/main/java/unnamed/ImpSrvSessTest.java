/*
 * Polls each configured daemon URL's /sessions?json endpoint and turns the reply into per-session
 * and summary measures. debugComputeMeasures fetches the text with getConnection and hands it to
 * getJSONString with jsonKeyList. It then reads the three top-level counts and finds session names
 * from parsed keys ending in _TotalQuery. Each session gets seven values published under
 * host:port#name, and its expired, closed, query and open-query counts are added to running totals
 * that are published under host:port#Summary after the last session. Session detail rows found
 * under name_DD are kept in hshDDSessList for ImpSrvSessTest_DD to read; computeMeasures
 * publishes, while main only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpSrvSessTest extends ImpalaBase {

	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Order matters: indexes 0 to 2 are read as top-level counts, and index 3 triggers session
	 * discovery instead of being read as a value.
	 */
	static ArrayList jsonKeyList = new ArrayList();

	static {
		jsonKeyList.add("num_sessions");
		jsonKeyList.add("num_active");
		jsonKeyList.add("num_inactive");
		jsonKeyList.add("sessions");
	}

	/**
	 * Session detail rows keyed host:port#session_DD, e.g. h1:25000#s1_DD, and public so
	 * ImpSrvSessTest_DD can look them up after a run; this class only puts entries, so a later run
	 * replaces rows only under the same key.
	 */
	public Hashtable hshDDSessList = new Hashtable();

	// Constructor
	public ImpSrvSessTest(String[] props) {
		super(props);		
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hshTargetMap) {
		debugComputeMeasures(hshTargetMap, true);
	}

	/**
	 * doPublish false lets main run the same path while only printing; any exception ends the loop
	 * over the remaining URLs and is logged with reportingName.
	 */
	public void debugComputeMeasures(Hashtable hshTargetMap, boolean doPublish) {
		try {
			ArrayList measures = new ArrayList();

			double conCnt = 0;
			String strInfo = "";
			if (impdURLs != null && impdURLs.size() != 0) {
				for (int j = 0; impdURLs.size() > j; j++) {
					// A fresh list per URL keeps one host's counts out of the next host's summary.
					measures = new ArrayList();
					String url = (String) impdURLs.get(j);
				  String jsonStr = getConnection(url + "/sessions?json");
				    	String jsonStr1 = "";
				    	String jsonStr2 = "";

					String strIP = "";

					if(url.contains("http://"))
					{
						String host = url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
						String portno = url.substring(url.indexOf(":", 8) + 1);
						strIP =host+":"+portno;
					}
					else if(url.contains("https://"))
					{
						String host = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));
						String portno = url.substring(url.indexOf(":", 8) + 1);
						strIP =host+":"+portno;
					}
					printOut("get json list " + jsonStr);
					if(jsonStr != null && jsonStr.length() != 0)
					{

						String jsonData = "";

						if (jsonStr != null && jsonStr.length() > 0)
						{

							jsonData = jsonStr;

							// Every NaN text is replaced by 0 so the values parse as numbers;
							// payloads of 100 characters or fewer are left unchanged.
							if(jsonData != null && jsonData.length() > 100)
							{
								jsonData = jsonData.replaceAll("NaN", "0");
							}

							Hashtable hshList = getJSONString(jsonData, jsonKeyList);
							printOut(	"hshList:"+hshList);

							String ddSessList = "";

							ArrayList lstSesList = new ArrayList();

							for(int key = 0; key < jsonKeyList.size(); key++)
							{

								double jsonval = 0.00;
								String strKey = (String) jsonKeyList.get(key);
								// Only keys 0 to 2 are parsed from strings and appended, each only
								// when present, so measures holds zero to three counts before the
								// totals are added.
								if(hshList != null && hshList.size() > 0 && hshList.containsKey(strKey)
										&& (key == 0 || key == 1 || key == 2))
								{
									String value = (String) hshList.get(strKey);
									jsonval = Double.valueOf(value);
									measures.add(new Double(jsonval));
								}
								else if(key == 3)
								{
									// For the sessions key, every parsed key ending in _TotalQuery
									// names one session: s1_TotalQuery yields s1.
									Enumeration keys = hshList.keys();

									while( keys.hasMoreElements() ) {

										String sessName = (String) keys.nextElement();
										if(!jsonKeyList.contains(sessName) && sessName.endsWith("_TotalQuery"))
										{
											lstSesList.add(sessName.substring(0, sessName.indexOf("_TotalQuery")));
										}


									}
								}

							}
							double totExpired = 0;
							double totClosed = 0;
							double totalQuery = 0;
							double openQuery = 0;


							for(int s=0; lstSesList.size() > s; s++)
							{
								if(hshList != null && hshList.size() > 0)
								{
									// Per-session entries are cast to Double, and any that are
									// absent stay 0.
									double totSession = 0;
									double activeSession = 0;
									double inActiveSession = 0;

									double tot_qry = 0;
									double tot_ext = 0;
									double tot_clo = 0;
									double tot_opn = 0;

									ArrayList qslist = new ArrayList();

									String sessName = (String) lstSesList.get(s);
									
									// DD feature : session level details.
									
									if(hshList.containsKey(sessName+"_DD")) {
										// Rows are stored under the same host-qualified key that
										// ImpSrvSessTest_DD builds from its field name plus _DD.
										ArrayList sublist = (ArrayList) hshList.get(sessName+"_DD");
										String DD_KEY = strIP+"#"+sessName+"_DD";
										hshDDSessList.put(DD_KEY, sublist);
										
									}
									
									if(hshList.containsKey(sessName+"_TotalQuery"))
									{
										tot_qry = (Double) hshList.get(sessName+"_TotalQuery");
									}
									if(hshList.containsKey(sessName+"_Expired"))
									{
										tot_ext = (Double) hshList.get(sessName+"_Expired");
									}
									if(hshList.containsKey(sessName+"_Closed"))
									{
										tot_clo = (Double) hshList.get(sessName+"_Closed");
									}
									if(hshList.containsKey(sessName+"_OpenQuery"))
									{
										tot_opn = (Double) hshList.get(sessName+"_OpenQuery");
									}
									if(hshList.containsKey(sessName+"_TotSession"))
									{
										totSession = (Double) hshList.get(sessName+"_TotSession");
									}
									if(hshList.containsKey(sessName+"_ActiveSession"))
									{
										activeSession = (Double) hshList.get(sessName+"_ActiveSession");
									}
									if(hshList.containsKey(sessName+"_InActiveSession"))
									{
										inActiveSession = (Double) hshList.get(sessName+"_InActiveSession");
									}

									// Order of the seven published values: total, active and
									// inactive sessions, expired, closed, total queries, open
									// queries.
									qslist.add(new Double(totSession));
									qslist.add(new Double(activeSession));
									qslist.add(new Double(inActiveSession));
									qslist.add(new Double(tot_ext));
									qslist.add(new Double(tot_clo));
									qslist.add(new Double(tot_qry));
									qslist.add(new Double(tot_opn));

									// Running totals across this host's sessions, e.g. expired 1
									// and 2 in two sessions sum to 3 in the summary.
									totExpired = totExpired+tot_ext;
									totClosed = totClosed+tot_clo;
									totalQuery = totalQuery+tot_qry;
									openQuery = openQuery+tot_opn;



									// Adding mesaures for Current host only
									if(doPublish) {												
										addNewMeasure(strIP+"#"+sessName, qslist);
									}
									printOut("ImpSrvSessTest connection ,strInfo:"+strIP+"#"+sessName+" ,Measure list:"+qslist);
									
									// This will set the status for Summary
									if(lstSesList.size()-1 == s)
									{
										// The summary is built only on the last session and
										// appends four totals after whatever top-level counts
										// measures already holds.
										measures.add(new Double(totExpired));
										measures.add(new Double(totClosed));
										measures.add(new Double(totalQuery));
										measures.add(new Double(openQuery));

										if(doPublish) {												
											addNewMeasure(strIP+"#Summary", measures);
										}
										printOut("ImpSrvSessTest connection ,strInfo:"+strIP+"#Summary ,Measure list:"+measures);
									}										
								}
							}
							// No sessions found: publish a zero summary
							if(lstSesList != null && lstSesList.size() == 0) {
								// With no sessions, a partial set of counts is replaced by three
								// zeros and four zero totals follow, giving seven values; three
								// real counts are kept as they are.
								if(measures != null && measures.size() != 3) {
									measures = new ArrayList();
									measures.add(0.0);
									measures.add(0.0);
									measures.add(0.0);
								}
								measures.add(0.0);
								measures.add(0.0);
								measures.add(0.0);
								measures.add(0.0);
								printOut("ImpSrvSessTest connection zero values,strInfo:"+strIP+"#Summary ,Measure list:"+measures);
								if(doPublish) {						
									addNewMeasure(strIP+"#Summary", measures);
								}
							}		                
						}               
					}
					else
					{
						// An empty or absent reply publishes seven -5.0 values under strIP alone,
						// not under a #Summary name.
						measures.add(-5.0);
						measures.add(-5.0);
						measures.add(-5.0);
						measures.add(-5.0);
						measures.add(-5.0);
						measures.add(-5.0);
						measures.add(-5.0);
						printOut("Connection failed/ImpSrvSessTest down");
						if(doPublish) {								
							addNewMeasure(strIP, measures);
						}

					}        }
			}
			else{
				// With no URLs configured, seven -5.0 values are published without an info key.
				measures = new ArrayList();
				measures.add(-5.0);
				measures.add(-5.0);
				measures.add(-5.0);
				measures.add(-5.0);
				measures.add(-5.0);
				measures.add(-5.0);
				measures.add(-5.0);
				printOut("Impala daemon url didn't configured");

				if(doPublish) {		
					addNewMeasure(measures);						
				}
			}

		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}

	public static void main(String args[])
	{
		// The argument after -password is replaced in place by EgCrypt.decrypt before the
		// constructor reads the arguments.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		ImpSrvSessTest sbt = new ImpSrvSessTest(args);
		// Runs once with an empty target map and publishing off, so results are only printed.
		sbt.debugComputeMeasures(new Hashtable(), false);
	}
}
