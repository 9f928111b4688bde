/*
 * Reads the cached JSON response for this reporting name and reports, as one sorted and
 * comma-separated measure, the names of the entries under "results" whose base type is not
 * MANAGED_VIRTUAL_MACHINE. computeMeasures first calls computeValues. It then looks the response
 * up in the inherited urlsResponse map, under the class key joined to a colon and the reporting
 * name. A missing or empty response, or any exception while parsing, sets configError and logs
 * instead of adding a measure. main copies command-line flags into this class's and the base
 * class's debug switches, then performs a single run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public class HrznPODOtrMech_cf extends VMwareHrznPodConfigBase
{
	private static final String currntClassName = "HrznPODOtrMech_cf";
	/**
	 * Static switches. While they are false, a failure writes only the fixed error-file message.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	
	private static final String CONST_EXCEPTION 	= "EXCEPTION";
	private static final String CONST_DEBUG 		= "DEBUG";
	private static final String CONST_HYPEN 		= "-";
	
	/**
	 * Built when the instance is created, from whatever reportingName holds at that moment; with
	 * reportingName "pod1" the lookup key becomes "HrznPODOtrMech_cf:pod1".
	 */
	String rprtngNamePrfxCln = ":"+reportingName;
	
	/* Key used to get the response from the global map populated in the base class */

	private static final String urlResponseKey = "HrznPODOtrMech_cf";

	/**************************** Additional Annotations/Measures obtained ********************************************/
	// Names of the machines that are not managed virtual machines
	String listOfRegOtherMachines		= "listOfRegOtherMachines";
	
	/**
	 * Fixes measure order, with one slot per name, filled from curReading by the loop near the end
	 * of computeMeasures.
	 */
	String attributeNames[] 			= {listOfRegOtherMachines};


	public HrznPODOtrMech_cf(String[] args) 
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
			
			// A null map, an empty map and a missing key all end the run through the catch block,
			// so no measure is added this cycle.
			if(urlsResponse == null || urlsResponse.size()<=0 || urlsResponse.get(urlResponseKey+rprtngNamePrfxCln) == null)
				throw(new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency"));
			
			String jsonUrlRspns = urlsResponse.get(urlResponseKey+rprtngNamePrfxCln).toString().trim();
			
			if(isDebug)
				logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "jsonUrlRspns: "+jsonUrlRspns, null);
			
			// Catches a response that is present but blank after trimming.
			if(jsonUrlRspns == null || jsonUrlRspns.length()<=0)
				throw(new Exception("["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency"));
			
			JsonObject jsonObject = getParsedJsonObject(jsonUrlRspns);
			if(isDebug)
				logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "jsonObject: "+jsonObject, null);
			
			JsonArray jsonArray = null;
			JsonObject crntJsonObj = null;
			JsonObject crntJsonObjVal = null;

			
			// Only a parsed object that has a results member is processed; otherwise the method
			// returns without adding a measure and without setting configError.
			if(jsonObject != null && jsonObject.has("results"))
			{
				jsonArray = getParsedJsonArray(jsonObject.get("results").toString().trim());
				
				if(isDebug)
					logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "jsonArray: "+jsonArray, null);
				
				if(jsonArray != null)
				{
                    Hashtable curReading = new Hashtable();

					StringBuilder listRegMachines = null;
					ArrayList<String> addTmp = new ArrayList<>();
					for(int p=0;p<jsonArray.size();p++)
					{
						// The cast assumes each element is a JSON object; any other element throws
						// ClassCastException and sends the whole run to the catch block.
						crntJsonObj = (JsonObject)jsonArray.get(p);
						
						if(isDebug)
							logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "crntJsonObj: "+crntJsonObj, null);
					
						if(crntJsonObj.has("base"))
						{
							crntJsonObjVal = getParsedJsonObject(crntJsonObj.get("base").toString());

							if(crntJsonObjVal != null)
							{
								// Gson's toString keeps the JSON quotes, so they are stripped
								// before comparing. A MANAGED_VIRTUAL_MACHINE entry is dropped,
								// and any other entry, including one with no type, contributes its
								// name if it has one.
								if(crntJsonObjVal.has("type") && crntJsonObjVal.get("type") != null && (replace(crntJsonObjVal.get("type").toString(),"\"","").equals("MANAGED_VIRTUAL_MACHINE")))
								{
									// managed virtual machines are skipped
								}
								else if(crntJsonObjVal.has("name") && crntJsonObjVal.get("name") != null)
									addTmp.add(replace(crntJsonObjVal.get("name").toString(),"\"",""));	
							}
						}
					}
					
					// Natural String order makes the joined text independent of the response
					// order, e.g. vm-b then vm-a gives "vm-a , vm-b".
					Collections.sort(addTmp);
					if(addTmp.size()>0)
					{
						listRegMachines = new StringBuilder();
						for(int tm=0;tm<addTmp.size();tm++)
						{
							listRegMachines.append(addTmp.get(tm));
							
							// The separator goes between items only, never after the last one.
							if(tm<addTmp.size()-1)
								listRegMachines.append(" , ");
						}
					}
					
					// With no qualifying names listRegMachines stays null and the key stays
					// absent, so the measure falls back to "-".
					if(listRegMachines != null)
						curReading.put(listOfRegOtherMachines, listRegMachines.toString());
					
                    ArrayList curMsrs = new ArrayList();
                    String crntValue = "-";
                    
                    for(int kk=0;kk<attributeNames.length;kk++)
                    {
                        crntValue = "-";

                        if(curReading.get(attributeNames[kk]) != null)
                            crntValue = curReading.get(attributeNames[kk]).toString();
                            
                        // Attributes at or beyond measureCount are left out, so measureCount
                        // bounds the list passed to addNewMeasure.
                        if(kk<measureCount)
                            curMsrs.add(crntValue);
                    }

                    if(isDebug)
                        logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "curMsrs: "+curMsrs, null);
                    // Called once per run, after the loop, with no descriptor; every name ends up
                    // in this single list.
                    addNewMeasure(curMsrs);
                }
			}
		} 
		catch (Exception e) 
		{
			// Marks the run as failed. In non-debug mode the error-file text is fixed and does not
			// include the exception's message.
			configError = true;

			if(isDebug)
				logForDebug(CONST_EXCEPTION,currntClassName, currntMethodName, e.getMessage(), e);
			else
				logToErrorFile("Error", entity, "["+entity+"] ["+reportingName+"] skipping this run beacuse base class not provided url response So, it will run at next frequency.");
		}
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG,currntClassName, currntMethodName, "Exited", null);
	}
	
	
	/**
	 * Writes a timestamped line to standard output, plus the stack trace to standard error when a
	 * Throwable is given. An exception while logging is printed, not rethrown.
	 */
	private static void logForDebug(String stsFlg,String clNm,String mdNm,String infoFromUsr,Throwable thrwbleObj)
    {
        try 
        {
            // A new formatter is built on every call. hh is a 12-hour clock, and the pattern has
            // no AM/PM field.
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
	 * Runs one standalone collection from the command line after printing the expected argument
	 * form.
	 */
	public static void main(String args[])
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava HrznPODOtrMech_cf \"-Connection_server_name\" \"<Connectionservername>\" "
			+ "\"-User_name\" \"<Username>\" \"-Password\" \"<Password>\" \"-Domain_name\" \"<Domainname>\" \"-reportingName\" \"<reportingName>\""
			+ " \"-isDebug\" \"true\" "
			+ "\"-isDebug_methodEntryExit\" \"true\"");

		HrznPODOtrMech_cf objtmp	= new HrznPODOtrMech_cf(args);
		objtmp.reportingName 		= objtmp.getValueForParam("reportingName");
		// Boolean.valueOf is true only for "true", ignoring case, so an absent or other value
		// leaves debugging off.
		isDebug						= Boolean.valueOf(objtmp.getValueForParam("isDebug"));
		isDebug_methodEntryExit 	= Boolean.valueOf(objtmp.getValueForParam("isDebug_methodEntryExit"));

		// Copies the flags into the base class's static fields of the same name, which this
		// class's own statics hide.
		VMwareHrznPodConfigBase.isDebug  	= isDebug;
		VMwareHrznPodConfigBase.isDebug_methodEntryExit 	= isDebug_methodEntryExit;

		objtmp.computeMeasures(new Hashtable());
	}
}
