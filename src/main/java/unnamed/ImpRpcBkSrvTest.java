/*
 * Polls each URL in impdURLs at its /rpcz?json page and reports a value for every flattened entry
 * whose key starts with "backend", under "host:port#key". The inherited getConnection,
 * getJSONString, setDiffValue, compareValue and addNewMeasure do the fetching, parsing, deriving
 * and reporting. State kept in hshOldMeasList across calls means an entry yields -5 on its first
 * poll and a setDiffValue result afterwards. Every failure path reports -5 rather than skipping
 * the source.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpRpcBkSrvTest extends ImpalaBase
{
	String host = "";
	String ssl = "";
	String portno = "";
	static ArrayList jsonKeyList = new ArrayList();
	/**
	 * Previous samples, keyed "host:port#key"; this must outlive a single call for setDiffValue to
	 * have anything to work from.
	 */
	Hashtable hshOldMeasList = new Hashtable();
	static
	{
		jsonKeyList.add("servers");
	}

	public ImpRpcBkSrvTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);

	}

	public void computeMeasures(Hashtable measures)
	{
		// Entry point with reporting on; the debug path below differs only in the flag.
		debugComputeMeasures(measures, true);
	}

	public void debugComputeMeasures(Hashtable measures, boolean flag)
	{
		try
		{
			ArrayList impList = new ArrayList();
			Hashtable hshMeasList = new Hashtable();
			double defValue = 0;
			String strRpcMeasure = "";
			if (impdURLs != null && impdURLs.size() != 0)
			{
				for (int i = 0; impdURLs.size() > i; i++)
				{
					String impUrl = (String) impdURLs.get(i);
					// The fetched text drives everything after it; a null or empty string is taken
					// as a failed connection.
					String jsonList = getConnection(impUrl + "/rpcz?json");

					String host = "";
					String portno = "";
					String strInfo = "";
					// Split "scheme://host:port" into host and port
					if (impUrl.contains("http://"))
					{
						host = impUrl.substring(impUrl.indexOf("http://") + 7, impUrl.indexOf(":", 8));
						portno = impUrl.substring(impUrl.indexOf(":", 8) + 1);
						strInfo = host + ":" + portno;
					}
					else
					{
						if (impUrl.contains("https://"))
						{
							host = impUrl.substring(impUrl.indexOf("https://") + 8, impUrl.indexOf(":", 8));
							portno = impUrl.substring(impUrl.indexOf(":", 8) + 1);
							strInfo = host + ":" + portno;
						}
					}
					printOut("get json list " + jsonList);
					ArrayList measureList = new ArrayList();
					ArrayList measureList2 = new ArrayList();
					if (jsonList == null || jsonList.length() == 0)
					{
						measureList2.add(new Double(-5));
						printOut("Connection failed/ImpRpcBkSrvTest down");
						if (flag)
						{
							addNewMeasure(strInfo, measureList2);
						}
					}
					else
					{
						if (jsonList != null || jsonList.length() > 0)
						{
							String strContent = jsonList;
							if (strContent != null&& strContent.length() > 100)
							{
								// Rewrites NaN, which JSON does not allow, to 0, but only for
								// bodies longer than 100 characters.
								strContent = strContent.replaceAll("NaN", "0");
							}
							Hashtable hshList = getJSONString(strContent, jsonKeyList);
							printOut("hshList:" + hshList);
							int keyfound = 0;
							Enumeration keys = hshList.keys();
							while (keys.hasMoreElements())
							{
								double value = 0.0;
								measureList = new ArrayList();
								String key = (String) keys.nextElement();
								String attribute = "";
								// Entries without this prefix are ignored; keyfound records
								// whether any matched.
								if (key.startsWith("backend"))
								{
									keyfound = 1;
									String source = host + ":" + portno;
									strInfo = source + "#" + key;

									if (hshList != null && hshList.size() > 0)
									{
										value = new Double((String) hshList.get(key));
									}
									if (value >= 0.0
											&& hshOldMeasList != null
											&& (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo) == null))
									{
										measureList.add(new Double(value));
									}
									else
									{
										if (value >= 0.0
												&& hshOldMeasList != null
												&& hshOldMeasList.size() > 0
												&& hshOldMeasList.get(strInfo) != null)
										{
											// Needs a stored list for strInfo; a negative
											// setDiffValue result is reported as -5 rather than as
											// the number.
											double strValue = setDiffValue((ArrayList) hshOldMeasList.get(strInfo),
													value, 0);
											if (strValue >= 0.0)
											{
												measureList.add(new Double(strValue));
											}
											else
											{
												measureList.add(new Double(-5));
											}
										}
										else
										{
											measureList.add(new Double(-5));
										}
									}

									if (hshOldMeasList != null && hshOldMeasList.size() > 0
											&& hshOldMeasList.get(strInfo) != null)
									{
										ArrayList hshListNew1 = (ArrayList) hshOldMeasList.get(strInfo);
										ArrayList hshListNew2 = new ArrayList();
										hshListNew2.add(new Double(value));
										// History for a known entry is replaced by what
										// compareValue builds from the old list and a one-element
										// list holding the new value.
										hshMeasList.put(strInfo, compareValue(hshListNew1, hshListNew2));
									}

									// First sample for this key: remember it and report no value yet
									if (hshOldMeasList != null
											&& (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo) == null))
									{
										ArrayList measList = new ArrayList();
										if (value >= 0.0)
										{
											measList.add(new Double(value));
										}
										else
										{
											// A negative first reading is stored as 0, so a later
											// poll compares against 0.
											measList.add(new Double(0));
										}
										hshMeasList.put(strInfo, measList);
										measureList = new ArrayList();
										measureList.add(new Double(-5));
									}
									if (flag)
									{
										addNewMeasure(strInfo, measureList);
									}
									printOut("ImpRpcBkSrvTest" + " connection,strInfo:" + strInfo + " ,Measure list:"
											+ measureList);
								}
							}
							// No backend entry: one -5 under the plain "host:port" source.
							if (keyfound == 0)
							{
								measureList = new ArrayList();
								measureList.add(new Double(-5));
								printOut("ImpRpcBkSrvTest- There is no keys start with backend,strInfo:" + strInfo
										+ " ,Measure list:" + measureList);
								if (flag)
								{
									addNewMeasure(strInfo, measureList);
								}
							}

							// Keys not seen in this poll disappear from the history here.
							hshOldMeasList = hshMeasList;
							printOut("hshOldMeasList:" + hshOldMeasList);

						}
					}
				}
			}
			else
			{
				// No daemon URLs: one -5 is reported with no source name.
				impList = new ArrayList();
				impList.add(new Double(-5));
				printOut("Impala daemon url didn't configured");
				if (flag)
				{
					addNewMeasure(impList);
				}
			}
		}
		catch (Exception e)
		{
			// The failure is only logged; history is not reset, so the next call resumes from it.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}

	public static void main(String[] args)
	{
		for (int ii = 0; ii < args.length; ii++)
		{
			if (args[ii].equalsIgnoreCase("-password"))
			{
				// Replaces only the first value after "-password" with its EgCrypt.decrypt result,
				// before the constructor reads args.
				args[(ii + 1)] = EgCrypt.decrypt(args[(ii + 1)]);
				break;
			}
		}
		ImpRpcBkSrvTest ee = new ImpRpcBkSrvTest(args);
		// Four unreported polls on one instance: the first stores samples and the rest go through
		// setDiffValue.
		ee.debugComputeMeasures(new Hashtable(), false);
		ee.debugComputeMeasures(new Hashtable(), false);
		ee.debugComputeMeasures(new Hashtable(), false);
		ee.debugComputeMeasures(new Hashtable(), false);
	}
}
