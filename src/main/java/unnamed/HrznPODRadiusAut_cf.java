/*
 * Reads the cached JSON array of RADIUS authenticator entries for this reporting name and adds one
 * measure per entry, using the entry's general label as descriptor. Each entry's general,
 * primaryServer and secondaryServer objects are flattened into one table keyed by attribute name.
 * Secondary values are stored under sec_ keys so they do not overwrite primary ones. The table is
 * then emitted in attributeNames order, with "-" for anything missing. A missing or empty
 * response, or an exception mid-loop, sets configError and stops the run; this code does not
 * withdraw measures already passed to addNewMeasure for earlier entries.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODRadiusAut_cf extends VMwareHrznPodConfigBase
{
	private static final String currntClassName = "HrznPODRadiusAut_cf";
	/**
	 * Static switches. main sets them and copies them into the base class.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION 	= "EXCEPTION";
	private static final String CONST_DEBUG 		= "DEBUG";
	private static final String CONST_HYPEN 		= "-";
	
	/**
	 * Built when the instance is created, from the reportingName value at that moment, e.g.
	 * "HrznPODRadiusAut_cf:pod1" for "pod1".
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	
	/* Key used to get the response from the global map populated in the base class */
	private static final String urlResponseKey = "HrznPODRadiusAut_cf";

	/**************************** Additional Annotations/Measures obtained ********************************************/
	String description				= "description";
	/**
	 * Used both as JSON field names inside general and as table keys.
	 */
	String userNameLabel			= "userNameLabel";
	String passcodeLabel			= "passcodeLabel";
	
	/**
	 * The primary keys also serve as the JSON field names read from both server objects.
	 */
	String prmy_HostnameOrAddress	= "hostname";
	String prmy_AuthenticationPort	= "authenticationPort";
	String prmy_AccountingPort		= "accountingPort";
	String prmy_AuthenticationType	= "authenticationType";
	String prmy_ServerTimeout		= "serverTimeoutSeconds";
	String prmy_Maxattempts			= "maxAttempts";
	String prmy_Realmprefix			= "realmPrefix";
	String prmy_RealmSuffix			= "realmSuffix";
	
	/**
	 * These are table keys only. The secondary object is read with the prmy_ field names, and the
	 * values are stored under these names.
	 */
	String sec_HostnameOrAddress	= "sec_HostnameOrAddress";
	String sec_AuthenticationPort	= "sec_AuthenticationPort";
	String sec_AccountingPort		= "sec_AccountingPort";
	String sec_AuthenticationType	= "sec_AuthenticationType";
	String sec_ServerTimeout		= "sec_ServerTimeout";
	String sec_Maxattempts			= "sec_Maxattempts";
	String sec_Realmprefix			= "sec_Realmprefix";
	String sec_RealmSuffix			= "sec_RealmSuffix";
	
	/**
	 * Fixes measure order: three general fields, then eight primary-server fields, then the same
	 * eight for the secondary server, 19 in all.
	 */
	String attributeNames[] 		= {description,userNameLabel,passcodeLabel,
										prmy_HostnameOrAddress,prmy_AuthenticationPort,prmy_AccountingPort,
										prmy_AuthenticationType,prmy_ServerTimeout,prmy_Maxattempts,
										prmy_Realmprefix,prmy_RealmSuffix,
										sec_HostnameOrAddress,sec_AuthenticationPort,sec_AccountingPort,
										sec_AuthenticationType,sec_ServerTimeout,sec_Maxattempts,
										sec_Realmprefix,sec_RealmSuffix};
	

	public HrznPODRadiusAut_cf(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void computeMeasures(Hashtable paramlist)
	{	
		String currntMethodName = "computeMeasures";
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "Entered", null);
		
		if(isDebug)
			logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "paramlist: "+paramlist, null);
		
		try 
		{
			computeValues();
			
			// A null map, an empty map or a missing key all end the run through the catch block
			// with no measures.
			if(urlsResponse == null || urlsResponse.size()<=0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null)
				throw(new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency"));
			
			String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			
			if(isDebug)
				logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "jsonUrlRspns: "+jsonUrlRspns, null);
			
			// Catches a response that is present but blank after trimming.
			if(jsonUrlRspns == null || jsonUrlRspns.length()<=0)
				throw(new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency"));
			
			// Here the response is expected to be a top-level array, not an object wrapping
			// results.
			JsonArray jsonArray 	= getParsedJsonArray(jsonUrlRspns);
			
			if(isDebug)
				logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "jsonArray: "+jsonArray, null);
			
			JsonObject crntJsonObj 	= null;
			JsonObject crntJsonObjVal = null;
			
			String crntValue;
			String curDescriptor = "";
			
			
			// A null or empty array adds no measures and does not set configError.
			if(jsonArray != null && jsonArray.size()>0)
			{	
				Hashtable curReading 	= null;
				
				for(int k=0;k<jsonArray.size();k++)
				{
					// The cast assumes every element is an object; any other element throws and
					// aborts the remaining entries.
					crntJsonObj = (JsonObject)jsonArray.get(k);

					if(isDebug)
						logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "crntJsonObj: "+crntJsonObj, null);
					
					// Reset for each entry so one entry's label or values never carry into the
					// next; an entry without general.label gets an empty descriptor.
					curDescriptor = "";
					curReading = new Hashtable();
					
					// Any of the three sections may be missing; its attributes then stay absent
					// and later become "-".
					if(crntJsonObj.has("general"))
					{
						crntJsonObjVal = getParsedJsonObject(crntJsonObj.get("general").toString());
						
						if(crntJsonObjVal != null)
						{
							if(crntJsonObjVal.has("label") && crntJsonObjVal.get("label") != null)
								curDescriptor 	= replace(crntJsonObjVal.get("label").toString(),"\"","").toString();
							
							if(crntJsonObjVal.has(userNameLabel) && crntJsonObjVal.get(userNameLabel) != null)
								curReading.put(userNameLabel,replace(crntJsonObjVal.get(userNameLabel).toString(),"\"",""));
							
							if(crntJsonObjVal.has(passcodeLabel) && crntJsonObjVal.get(passcodeLabel) != null)
								curReading.put(passcodeLabel,replace(crntJsonObjVal.get(passcodeLabel).toString(),"\"",""));
							
							if(crntJsonObjVal.has(description) && crntJsonObjVal.get(description) != null)
							{
								// Gson's toString writes a newline inside text as the two
								// characters backslash and n. Those pairs are removed first, then
								// the quotes, so a description "line1\nline2" becomes line1line2.
								crntValue = replace(crntJsonObjVal.get(description).toString(),"\\n","");
								curReading.put(description,replace(crntValue,"\"",""));
							}
						}
					}
					
					if(crntJsonObj.has("primaryServer"))
					{
						crntJsonObjVal = getParsedJsonObject(crntJsonObj.get("primaryServer").toString());
						
						if(crntJsonObjVal != null)
						{
							if(crntJsonObjVal.has(prmy_HostnameOrAddress) && crntJsonObjVal.get(prmy_HostnameOrAddress) != null)
								curReading.put(prmy_HostnameOrAddress,replace(crntJsonObjVal.get(prmy_HostnameOrAddress).toString(),"\"",""));
							
							if(crntJsonObjVal.has(prmy_AuthenticationPort) && crntJsonObjVal.get(prmy_AuthenticationPort) != null)
								curReading.put(prmy_AuthenticationPort,crntJsonObjVal.get(prmy_AuthenticationPort));
							
							if(crntJsonObjVal.has(prmy_AccountingPort) && crntJsonObjVal.get(prmy_AccountingPort) != null)
								curReading.put(prmy_AccountingPort,crntJsonObjVal.get(prmy_AccountingPort));

							if(crntJsonObjVal.has(prmy_AuthenticationType) && crntJsonObjVal.get(prmy_AuthenticationType) != null)
								curReading.put(prmy_AuthenticationType,replace(crntJsonObjVal.get(prmy_AuthenticationType).toString(),"\"",""));
							
							if(crntJsonObjVal.has(prmy_ServerTimeout) && crntJsonObjVal.get(prmy_ServerTimeout) != null)
								curReading.put(prmy_ServerTimeout,crntJsonObjVal.get(prmy_ServerTimeout));
							
							if(crntJsonObjVal.has(prmy_Maxattempts) && crntJsonObjVal.get(prmy_Maxattempts) != null)
								curReading.put(prmy_Maxattempts,crntJsonObjVal.get(prmy_Maxattempts));
							
							if(crntJsonObjVal.has(prmy_Realmprefix) && crntJsonObjVal.get(prmy_Realmprefix) != null)
								curReading.put(prmy_Realmprefix,replace(crntJsonObjVal.get(prmy_Realmprefix).toString(),"\"",""));
							
							if(crntJsonObjVal.has(prmy_RealmSuffix) && crntJsonObjVal.get(prmy_RealmSuffix) != null)
								curReading.put(prmy_RealmSuffix,replace(crntJsonObjVal.get(prmy_RealmSuffix).toString(),"\"",""));
						}
					}
					
					// Mirrors the primary block: it reads the same field names but writes under
					// the sec_ keys.
					if(crntJsonObj.has("secondaryServer"))
					{
						crntJsonObjVal = getParsedJsonObject(crntJsonObj.get("secondaryServer").toString());
						
						if(crntJsonObjVal != null)
						{
							// prmy_HostnameOrAddress is the JSON field name; the value goes to
							// sec_HostnameOrAddress.
							if(crntJsonObjVal.has(prmy_HostnameOrAddress) && crntJsonObjVal.get(prmy_HostnameOrAddress) != null)
								curReading.put(sec_HostnameOrAddress,replace(crntJsonObjVal.get(prmy_HostnameOrAddress).toString(),"\"",""));
							
							if(crntJsonObjVal.has(prmy_AuthenticationPort) && crntJsonObjVal.get(prmy_AuthenticationPort) != null)
								curReading.put(sec_AuthenticationPort,crntJsonObjVal.get(prmy_AuthenticationPort));
							
							if(crntJsonObjVal.has(prmy_AccountingPort) && crntJsonObjVal.get(prmy_AccountingPort) != null)
								curReading.put(sec_AccountingPort,crntJsonObjVal.get(prmy_AccountingPort));

							if(crntJsonObjVal.has(prmy_AuthenticationType) && crntJsonObjVal.get(prmy_AuthenticationType) != null)
								curReading.put(sec_AuthenticationType,replace(crntJsonObjVal.get(prmy_AuthenticationType).toString(),"\"",""));
							
							if(crntJsonObjVal.has(prmy_ServerTimeout) && crntJsonObjVal.get(prmy_ServerTimeout) != null)
								curReading.put(sec_ServerTimeout,crntJsonObjVal.get(prmy_ServerTimeout));
							
							if(crntJsonObjVal.has(prmy_Maxattempts) && crntJsonObjVal.get(prmy_Maxattempts) != null)
								curReading.put(sec_Maxattempts,crntJsonObjVal.get(prmy_Maxattempts));
							
							if(crntJsonObjVal.has(prmy_Realmprefix) && crntJsonObjVal.get(prmy_Realmprefix) != null)
								curReading.put(sec_Realmprefix,replace(crntJsonObjVal.get(prmy_Realmprefix).toString(),"\"",""));
							
							if(crntJsonObjVal.has(prmy_RealmSuffix) && crntJsonObjVal.get(prmy_RealmSuffix) != null)
								curReading.put(sec_RealmSuffix,replace(crntJsonObjVal.get(prmy_RealmSuffix).toString(),"\"",""));
						}
					}
					
					// A new list for each entry, so every addNewMeasure call gets only its own
					// entry's values.
					ArrayList curMsrs = new ArrayList();
					
					for(int kk=0;kk<attributeNames.length;kk++)
					{
						// The default for an attribute missing from curReading, e.g. an entry with
						// no secondaryServer shows "-" in all eight sec_ slots.
						crntValue = "-";
						
						if(curReading.get(attributeNames[kk]) != null)
							crntValue = curReading.get(attributeNames[kk]).toString();

						// Attributes at or beyond measureCount are left out; with measureCount 11,
						// only the general and primary fields would be sent.
						if(kk<measureCount)
							curMsrs.add(crntValue);
					}
					
					if(isDebug)
						logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "curDescriptor: "+curDescriptor+", curMsrs: "+curMsrs, null);
					
					// Called once per array entry with the label as descriptor; entries sharing a
					// label are still passed separately.
					addNewMeasure(curDescriptor,curMsrs);
				}
			}
		} 
		catch (Exception e) 
		{
			// Marks the run as failed whether the failure came from the lookup or from parsing a
			// later entry.
			configError = true;

			// The non-debug message is fixed text and carries no detail from the exception.
			if(isDebug)
				logForDebug(CONST_EXCEPTION,currntClassName, currntMethodName, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, "["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "Exited", null);
	}
	
	
	/**
	 * Prints one timestamped line to standard output, adding the stack trace on standard error
	 * when a Throwable is passed. It catches its own exceptions so logging never breaks the
	 * caller.
	 */
	private static void logForDebug(String stsFlg,String clNm,String mdNm,String infoFromUsr,Throwable thrwbleObj)
    {
        try 
        {
            // A fresh formatter is made on every call. hh is a 12-hour clock with no AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
            String logTimeStmp = sdf.format(new Date());
            
            if(thrwbleObj == null)
                System.out.println(logTimeStmp+" : "+stsFlg+" : "+clNm+": "+mdNm+" : "+infoFromUsr);
            else
            {
                System.out.println(logTimeStmp+" : "+stsFlg+" : "+clNm+": "+mdNm+" : "+thrwbleObj.getMessage());
                thrwbleObj.printStackTrace(System.err);
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace(System.err);
        }
    }
	
	/**
	 * Runs one standalone collection after printing the expected command-line form.
	 */
	public static void main(String args[])
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODRadiusAut_cf \"-Connection_server_name\" \"<Connectionservername>\" "
			+ "\"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\""
			+ " \"-isDebug\" \"true\" "
			+ "\"-isDebug_methodEntryExit\" \"true\"");

		HrznPODRadiusAut_cf objtmp	= new HrznPODRadiusAut_cf(args);
		objtmp.reportingName 		= objtmp.getValueForParam("reportingName");
		isDebug						= Boolean.valueOf(objtmp.getValueForParam("isDebug"));
		// Boolean.valueOf gives true only for "true", ignoring case; anything else, including a
		// missing value, leaves the switch off.
		isDebug_methodEntryExit 	= Boolean.valueOf(objtmp.getValueForParam("isDebug_methodEntryExit"));

		// Copies the flags into the base class's static fields, which the same-named statics here
		// hide.
		VMwareHrznPodConfigBase.isDebug  	= isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit 	= isDebug_methodEntryExit;

		// The paramlist passed is empty; computeMeasures only prints it when debugging.
		objtmp.computeMeasures(new Hashtable());
	}
}
