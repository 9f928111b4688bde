/*
 * Reads a cached JSON response from urlsResponse once computeValues has run, and turns each entry
 * of its results array into one configuration row. Each row is named after the entry's base.name.
 * In attributeNames order it holds the session limit type, the admin-set maximum session count and
 * the enabled setting, with "-" for anything missing. A missing or empty response is raised as an
 * exception, so the catch sets configError and logs a fixed skip message. logForDebug prints to
 * the console, and main runs one pass from command-line parameters.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODRgRDSHsts_cf extends VMwareHrznPodConfigBase
{

	private static final String currntClassName = "HrznPODRgRDSHsts_cf";

	/**
	 * Both flags are static, so values set by main apply to every instance in the JVM. They start
	 * off.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";

	/**
	 * Field initializers run after the superclass constructor, so this holds the reportingName
	 * value present at construction, e.g. ":pod1". It forms the suffix of the urlsResponse key.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;
	
	private static final String urlResponseKey = "HrznPODRgRDSHsts_cf";
	/**
	 * Used as the maximum session count when sessionSettings exists but lacks
	 * maxSessionsSetByAdmin.
	 */
	private static final String dfltMaxNumOfConctions = "150";

	String maximumSessionsType = "maxSessionsType";
	String maximumNumberofConnections = "maxSessionsSetByAdmin";
	String enabled = "enabled";

	/**
	 * This order fixes the order of values in every row. Only the first measureCount of them are
	 * sent.
	 */
	String[] attributeNames = new String[]
	{maximumSessionsType,
			maximumNumberofConnections, enabled };

	public HrznPODRgRDSHsts_cf(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 * This is the main controller method which generates the measures for this
	 * config class test.</br>
	 * 
	 * @param paramList
	 *            These are the parameters input to the test
	 */
	public void computeMeasures(Hashtable paramList)
	{
		final String methodName		=	"computeMeasures";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		if (isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "paramlist: " + paramList, null);

		try
		{
			computeValues();

			// The key is urlResponseKey followed by rprtngNamePrfxCln, e.g.
			// HrznPODRgRDSHsts_cf:pod1.
			if (urlsResponse != null && urlsResponse.size() > 0 && urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null)
			{
				String jsonUrlRspns		=	(urlsResponse.get(urlResponseKey + rprtngNamePrfxCln)).toString().trim();
				if(isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);

				if(jsonUrlRspns != null && jsonUrlRspns.length() > 0)
				{
					JsonObject jsonObject	=	getParsedJsonObject(jsonUrlRspns);
					if(isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonObject: " + jsonObject, null);

					if(jsonObject != null)
					{
						// A response without results adds no rows and raises nothing.
						if(jsonObject.has("results"))
						{
							String jsonRspns		=	(jsonObject.get("results")).toString().trim();

							JsonArray jsonArray		=	getParsedJsonArray(jsonRspns);
							if(isDebug)
								logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);

							if(jsonArray != null && jsonArray.size() > 0)
							{
								for(int i=0; i < jsonArray.size(); i++)
								{
									JsonObject crntJsonObj	=	(JsonObject)jsonArray.get(i);
									if(isDebug)
										logForDebug(CONST_DEBUG, currntClassName, methodName, "crntJsonObj: " + crntJsonObj, null);

									String curDescriptor	=	"";
									Hashtable crntObjHash	=	new Hashtable();

									// An entry with no base.name gets an empty descriptor but is
									// still reported.
									if(crntJsonObj.has("base"))
									{
										JsonObject currntBaseObj	=	getParsedJsonObject(crntJsonObj.get("base").toString());
										if(currntBaseObj != null)
										{
											if(currntBaseObj.has("name") && currntBaseObj.get("name") != null)
												curDescriptor	=	replace(currntBaseObj.get("name").toString(), "\"","").toString();
										}
									}

									if(crntJsonObj.has("settings"))
									{
										JsonObject currntsttngsObj	=	getParsedJsonObject(crntJsonObj.get("settings").toString());
										if(currntsttngsObj != null)
										{
											if(currntsttngsObj.has("sessionSettings"))
											{
												JsonObject currntsessionSettingsObj	=	getParsedJsonObject(currntsttngsObj.get("sessionSettings").toString());
												if(currntsessionSettingsObj != null)
												{
													if(currntsessionSettingsObj.has(maximumSessionsType) && currntsessionSettingsObj.get(maximumSessionsType) != null)
													{
														String sessionsType	=	replace(currntsessionSettingsObj.get(maximumSessionsType).toString(), "\"","");
														// LIMITED and UNCONFIGURED both show as No More
														// Than, and UNLIMITED as Unlimited. Any other value
														// is stored as it arrives, with quotes removed.
														if(sessionsType.equals("LIMITED") || sessionsType.equals("UNCONFIGURED"))
															sessionsType	=	"No More Than";
														else if(sessionsType.equals("UNLIMITED"))
															sessionsType	=	"Unlimited";

														crntObjHash.put(maximumSessionsType, sessionsType);
													}
		
													// The Gson element itself is stored, so its toString
													// later gives the number as written. When the key is
													// absent, the default string 150 is stored instead.
													if(currntsessionSettingsObj.has(maximumNumberofConnections) && currntsessionSettingsObj.get(maximumNumberofConnections) != null)
														crntObjHash.put(maximumNumberofConnections, currntsessionSettingsObj.get(maximumNumberofConnections));
													else
														crntObjHash.put(maximumNumberofConnections, dfltMaxNumOfConctions);
												}
											}

											// The stored Gson element prints a boolean as true or
											// false in the row.
											if(currntsttngsObj.has("enabled") && currntsttngsObj.has(enabled) && currntsttngsObj.get(enabled) != null)
												crntObjHash.put(enabled, currntsttngsObj.get(enabled));
										}
									}

									// Worked example: with sessionSettings {maxSessionsType:
									// UNLIMITED}, no enabled key and measureCount 3, the row is
									// [Unlimited, 150, -]. An entry without settings gives [-, -,
									// -], because the default 150 is only stored when
									// sessionSettings exists.
									ArrayList curMsrs		=	new ArrayList();
									for(int j=0; j < attributeNames.length; j++)
									{
										String str	=	"-";
										if(crntObjHash.get(attributeNames[j]) != null)
											str	=	crntObjHash.get(attributeNames[j]).toString();

										if(j < measureCount)
											curMsrs.add(str);
									}
	
									if(isDebug)
										logForDebug(CONST_DEBUG, currntClassName, methodName, "curDescriptor: " + curDescriptor + ", curMsrs: " + curMsrs, null);
		
									addNewMeasure(curDescriptor, curMsrs);
								}
							}
						}
					}
				}
				else
					throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
			}
			else
				throw new Exception("[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency");
		}
		catch(Exception e)
		{
			// Every failure takes this path, including JSON parse errors and a bad cast of a
			// results element. Outside debug mode, the error file gets the same skip message
			// whatever the cause; the real message is printed only when isDebug is on.
			configError	=	true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	/**
	 * This api will log the message.</br>
	 * 
	 * @param logType This will be either DEBUG or EXCEPTION
	 * @param className This is the name of the class from where the log message comes
	 * @param methodName This is the identification pointer to the method from where the log message comes
	 * @param logMessage This is the context specific message string that is printed to the log file
	 * @param t This is the Throwable object that is used to get the stack trace of the exception
	 */
	private static void logForDebug(String logType, String className, String methodName, String logMessage, Throwable t)
	{
		try
		{
			SimpleDateFormat logSimpleDateFormat	=	new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String logstamp							=	logSimpleDateFormat.format(new Date());
			// With a Throwable, its message is printed instead of logMessage and its stack trace
			// goes to standard error. Otherwise a single line goes to standard output.
			if(t == null)
				System.out.println(logstamp + " : " + logType + " : " + className + ": " + methodName + " : " + logMessage);
			else
			{
				System.out.println(logstamp + " : " + logType + " : " + className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
			}
		}
		catch(Exception e)
		{
			// Failures while formatting or printing are only printed and never reach the caller.
			e.printStackTrace(System.err);
		}
	}

	public static void main(String args[])
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODRgRDSHsts_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		HrznPODRgRDSHsts_cf curClassRef	=	new HrznPODRgRDSHsts_cf(args);

		curClassRef.reportingName				=	curClassRef.getValueForParam("reportingName");
		// Boolean.valueOf gives false for null or any text other than true (ignoring case), so
		// absent flags leave debugging off.
		isDebug									=	Boolean.valueOf(curClassRef.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit					=	Boolean.valueOf(curClassRef.getValueForParam("isDebug_methodEntryExit")).booleanValue();

		// The base class keeps its own static copies of the flags, so both sets are assigned
		// before the run.
		VMwareHrznPodConfigBase.isDebug					=	isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit	=	isDebug_methodEntryExit;

		// computeMeasures only prints paramList in debug output, so an empty table is enough.
		curClassRef.computeMeasures(new Hashtable());
	}
}
