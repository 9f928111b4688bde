/*
 * Turns the remote pod health JSON found in NewMeasureHash into one measure row per pod endpoint.
 * computeMeasures runs computeValues first, then reads the entry keyed "RemotePODHealth:" plus
 * reportingName. It walks that array of pods, parses each pod's data object and its endpointHealth
 * array, and passes each endpoint's state, round trip time and enabled flag to addNewMeasure.
 * Missing pieces are skipped rather than reported, and any exception is written to the error file
 * with its stack trace.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODRemtDetTest extends VMwareHrznPodBase
{
	public HrznPODRemtDetTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable paramList)
	{
		try
		{
			computeValues();

			// The key joins a fixed prefix and reportingName, e.g. "RemotePODHealth:pod1" for
			// reportingName pod1. If the table or key is absent, the run ends with only a console
			// message and no measures.
			if (NewMeasureHash == null || NewMeasureHash.size() == 0 || !NewMeasureHash.containsKey("RemotePODHealth:" + reportingName))
			{
				System.out.println( "[" + entity + "] [" + reportingName + "] RemotePODHealth table is empty. so it will return !!!");
				return;
			}

			String RemotePODHealthString = (String) NewMeasureHash.get("RemotePODHealth:" + reportingName);

			if (RemotePODHealthString == null || RemotePODHealthString.trim().length() == 0)
			{
				System.out.println( "[" + entity + "] [" + reportingName + "] RemotePODHealth string table is empty. so it will return !!!");
				return;
			}

			// A null parse result ends the run, and an empty array adds no rows.
			JsonArray remotePODHealthJSONArray = getParsedJsonArray(RemotePODHealthString.trim());
			if (remotePODHealthJSONArray == null)
				return;
			int len = remotePODHealthJSONArray.size();
			for (int i = 0; i < len; i++)
			{
				String REMTdisplayName = "";
				String REMTdata = "";
				JsonObject remotePODHealthJsonObject = (JsonObject) remotePODHealthJSONArray.get(i);

				// Gson's toString keeps the quotes around string values, so they are stripped. A
				// pod with no displayName is skipped, because every descriptor starts with it.
				if (remotePODHealthJsonObject.has("displayName"))
					REMTdisplayName = replace(remotePODHealthJsonObject.get("displayName").toString(), "\"", "");

				if (REMTdisplayName == null || REMTdisplayName.length() == 0)
					continue;
				REMTdisplayName = REMTdisplayName.trim();

				if (remotePODHealthJsonObject.has("data"))
				{
					REMTdata = remotePODHealthJsonObject.get("data").toString();

					if (REMTdata == null || REMTdata.trim().length() == 0)
						continue;
					REMTdata = REMTdata.trim();

					JsonObject remotePODHealthDetailsJsonObject = getParsedJsonObject(REMTdata);

					if (remotePODHealthDetailsJsonObject.has("endpointHealth"))
					{
						String endpointHealth = remotePODHealthDetailsJsonObject.get("endpointHealth").toString();

						if (endpointHealth == null || endpointHealth.trim().length() <= 0)
							continue;
						endpointHealth = endpointHealth.trim();

						JsonArray endpointHealthJSONArray = getParsedJsonArray(endpointHealth);

						for (int j = 0; j < endpointHealthJSONArray.size(); j++)
						{
							// Set default values
							double REMTState = -5;
							double REMTEnabledState = -5;
							double REMTRoundTripTime = -5;
							String REMTName = "";

							// A null element is skipped. A non-object element makes the cast
							// throw, which ends the whole run through the catch below.
							JsonObject endPointJsonObject = (JsonObject) endpointHealthJSONArray.get(j);
							if (endPointJsonObject == null)
								continue;
							if (endPointJsonObject.has("endpointInfo"))
							{
								JsonObject endpointInfoJson = getParsedJsonObject(endPointJsonObject.get("endpointInfo").toString());
								if (endpointInfoJson.has("name"))
									REMTName = replace(endpointInfoJson.get("name").toString(), "\"", "");
								if (endpointInfoJson.has("enabled"))
								{
									String currREMTEnabledState = replace(endpointInfoJson.get("enabled").toString(), "\"", "");
									// Any non-empty value other than true, compared ignoring case,
									// gives 0: false gives 0 and TRUE gives 1. An absent key
									// leaves -5.
									if (currREMTEnabledState != null && currREMTEnabledState.trim().length() > 0)
									{
										if (currREMTEnabledState.trim().equalsIgnoreCase("true"))
											REMTEnabledState = 1;
										else
											REMTEnabledState = 0;
									}
								}
							}
							if (endPointJsonObject.has("state"))
							{
								String REMTcurrentState = replace(endPointJsonObject.get("state").toString(), "\"", "");
								// Compared ignoring case, ONLINE gives 1, OFFLINE gives 2 and
								// UNCHECKED gives 3. Any other text leaves the default -5.
								if (REMTcurrentState.equalsIgnoreCase("ONLINE"))
									REMTState = 1;
								else if (REMTcurrentState.equalsIgnoreCase("OFFLINE"))
									REMTState = 2;
								else if (REMTcurrentState.equalsIgnoreCase("UNCHECKED"))
									REMTState = 3;
							}
							// A missing roundTripTime keeps -5, so every row still has three
							// numbers in fixed slots.
							if (endPointJsonObject.has("roundTripTime"))
								REMTRoundTripTime = EgLangInfo.getDoubleValue(endPointJsonObject.get("roundTripTime").toString());

							// Pod PodA with endpoint ep1 gives PodA:ep1. An endpoint with no name
							// gives PodA: with nothing after the colon.
							String measureDescriptor = REMTdisplayName + ":" + REMTName;

							// The values go in the order state, round trip time, enabled state,
							// and that order fixes their slots in the row.
							ArrayList listOfmeasures = new ArrayList();
							listOfmeasures.add(new Double(REMTState));
							listOfmeasures.add(new Double(REMTRoundTripTime));
							listOfmeasures.add(new Double(REMTEnabledState));

							if (isDebugOn)
								System.out.println("[" + entity + "] [" + reportingName + "] info ->" + measureDescriptor + " measureList ->" + listOfmeasures);
							addNewMeasure(measureDescriptor, listOfmeasures);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure ends both loops, so later pods and endpoints get no rows in this run.
			// The full stack trace goes to the error file.
			String eStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, eStr);
		}
	}
}
