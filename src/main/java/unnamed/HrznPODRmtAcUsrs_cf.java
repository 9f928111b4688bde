package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODRmtAcUsrs_cf extends VMwareHrznPodConfigBase
{

	private static final String currntClassName = "HrznPODRmtAcUsrs_cf";

	/**
	 * Both flags are static, so values set by main apply to every instance. They start off.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	private static final String CONST_HYPEN = "-";
	
	/**
	 * Field initializers run after the superclass constructor, so this holds the reportingName
	 * value present then, e.g. ":pod1". It is the suffix of the lookup key.
	 */
	String rprtngNamePrfxCln = ":" + reportingName;


	private static final String urlResponseKey = "HrznPODRmtAcUsrs_cf";

	String listOfRemoteaccesUsrsAndGrps = "listOfRemoteaccesUsrsAndGrps";

	/**
	 * With one attribute, each row holds a single value: the joined account list.
	 */
	String[] attributeNames = new String[]
	{listOfRemoteaccesUsrsAndGrps };

	public HrznPODRmtAcUsrs_cf(String args[])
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
			// HrznPODRmtAcUsrs_cf:pod1.
			if (urlsResponse != null && urlsResponse.size() > 0 && urlsResponse.get(urlResponseKey + rprtngNamePrfxCln) != null)
			{
				String jsonUrlRspns		=	(urlsResponse.get(urlResponseKey + rprtngNamePrfxCln)).toString().trim();
				if(isDebug)
					logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonUrlRspns: " + jsonUrlRspns, null);

				if(jsonUrlRspns != null && jsonUrlRspns.length() > 0)
				{
					// The whole response must be a JSON array. An empty array adds no row and
					// raises nothing.
					JsonArray jsonArray		=	getParsedJsonArray(jsonUrlRspns);
					if(isDebug)
						logForDebug(CONST_DEBUG, currntClassName, methodName, "jsonArray: " + jsonArray, null);

					if(jsonArray != null && jsonArray.size() > 0)
					{
						Hashtable crntObjHash	=	new Hashtable();
						StringBuilder str		=	null;
						ArrayList<String> usrsAndgrpsList	=	new ArrayList<String>();
						for(int i=0; i < jsonArray.size(); i++)
						{
							// Elements that lack a usable account come back null and are dropped.
							String remtAcsUsrOrGrp	=	getRemoteAccesUsrOrGrpInfo(jsonArray.get(i).toString());
							if(remtAcsUsrOrGrp != null && remtAcsUsrOrGrp.trim().length() > 0)
								usrsAndgrpsList.add(remtAcsUsrOrGrp);
						}

						Collections.sort(usrsAndgrpsList);
						if(usrsAndgrpsList.size() > 0)
						{
							str	=	new	StringBuilder();
							for(int i=0; i < usrsAndgrpsList.size(); i++)
							{
								str.append(usrsAndgrpsList.get(i));
								// The separator goes only between items, so a single account gives
								// just that account's text.
								if(i < usrsAndgrpsList.size()-1)
									str.append(" , ");
							}
						}

						// str stays null when no element produced an account, and the value then
						// falls back to "-" below.
						if(str != null)
							crntObjHash.put(listOfRemoteaccesUsrsAndGrps, str.toString());

						ArrayList curMsrs		=	new ArrayList();
						for(int j=0; j < attributeNames.length; j++)
						{
							String tmpstr	=	"-";
							if(crntObjHash.get(attributeNames[j]) != null)
								tmpstr	=	crntObjHash.get(attributeNames[j]).toString();

							// Only the first measureCount attributes are kept, so a measureCount
							// of 0 gives an empty row.
							if(j < measureCount)
								curMsrs.add(tmpstr);
						}

						if(isDebug)
							logForDebug(CONST_DEBUG, currntClassName, methodName, " curMsrs: " + curMsrs, null);
	
						// No descriptor is passed, so the whole account list forms one row.
						addNewMeasure(curMsrs);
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
			// Parse errors and a non-array response also land here. Outside debug mode, they are
			// logged with the same fixed skip message.
			configError	=	true;
			if (isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName, methodName, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, "[" + entity + "] [" + reportingName + "] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);
	}

	private String getRemoteAccesUsrOrGrpInfo(String jsonRspns) throws Exception
	{
		final String methodName		=	"getRemoteAccesUsrOrGrpInfo";

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Entered", null);

		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, " jsonRspns: " + jsonRspns, null);

		String acountInfo		=	null;
		JsonObject jsonObject	=	getParsedJsonObject(jsonRspns);
		if(jsonObject != null)
		{
			String acntName		=	null;
			String acntDomain	=	null;
			String acntType		=	null;

			if(jsonObject.has("data"))
			{
				JsonObject crntObj	=	getParsedJsonObject((jsonObject.get("data")).toString());
				if(crntObj != null)
				{
					if(crntObj.has("name") && crntObj.get("name") != null)
						acntName	=	replace(crntObj.get("name").toString(), "\"","").toString();

					if(crntObj.has("group") && crntObj.get("group") != null)
						acntType	=	(crntObj.get("group").toString().equals("true")) ? "Group":"User";

					if(crntObj.has("domain") && crntObj.get("domain") != null)
						acntDomain	=	replace(crntObj.get("domain").toString(), "\"","");
				}
			}

			if(acntName != null && acntDomain != null && acntType != null)
			{
				StringBuilder acntinfo	=	new	StringBuilder();
				acntinfo.append(acntType).append(" : ");
				acntinfo.append(acntDomain);
				// A single backslash separates domain and name; the Java literal needs two.
				acntinfo.append("\\").append(acntName);

				acountInfo	=	acntinfo.toString();
			}
		}

		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName, methodName, " acountInfo: " + acountInfo, null);

		if (isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName, methodName, "Exited", null);

		return	acountInfo;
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
			// Failures while logging are printed and never reach the caller.
			e.printStackTrace(System.err);
		}
	}

	public static void main(String args[])
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODRmtAcUsrs_cf \"-Connection_server_name\" \"<Connectionservername>\" \"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");

		HrznPODRmtAcUsrs_cf curClassRef	=	new HrznPODRmtAcUsrs_cf(args);

		curClassRef.reportingName				=	curClassRef.getValueForParam("reportingName");
		// Boolean.valueOf gives false for null or any text other than true (ignoring case), so
		// absent flags leave debugging off.
		isDebug									=	Boolean.valueOf(curClassRef.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit					=	Boolean.valueOf(curClassRef.getValueForParam("isDebug_methodEntryExit")).booleanValue();

		// The base class has its own static flags, so they are copied across before the run.
		VMwareHrznPodConfigBase.isDebug					=	isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit	=	isDebug_methodEntryExit;

		// computeMeasures only prints paramList in debug output, so an empty table is enough.
		curClassRef.computeMeasures(new Hashtable());
	}
}
