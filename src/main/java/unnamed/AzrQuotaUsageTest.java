/*
 * Collects quota usage for each subscription, resource type and location from a usages REST call,
 * and reports one measure row per quota name. The constructor parses three comma-separated
 * parameters into lowercase-keyed maps. computeMeasures authenticates, walks the subscription and
 * location tables held by the base class, and hands each response body to getAzrQuotaDtls. That
 * parser accumulates the current value, limit and a percentage per localized quota name in
 * valTable. computeMeasures clears valTable at the start of each call and turns it into measures
 * with a recomputed percentage. freeTest resets only the drill-down table that the companion _DD
 * class reads.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrQuotaUsageTest extends AzureARMTestBase { 

    private static final String className = "AzrQuotaUsageTest";
    private boolean isDebug = false;
    private boolean isDebug_methodEntryExit = false;

    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    private static final String CONST_QUOTA_URI_PARAMS = "/providers/";
    private static final String CONST_LOCATIONS_URI_PRM = "/locations/";
    private static final String CONST_SERVICELIMITS_URI_PRM = "/usages?api-version=2021-03-01";

    private static final String CONST_PROVIDERS_URI_PRM = "providers?api-version=2015-01-01";

    private static final String CONST_DD_MEASURE_SPRTR = "~!~";

    private static final String CNST_COMMA = ",";

    static final String CONST_SUMMARY_DESCRPTR = "Summary";
    
    /**
     * Drill-down lines keyed by measure descriptor; AzrQuotaUsageTest_DD reads each value as a
     * list of strings, and freeTest replaces the table with an empty one.
     */
    Hashtable quotaUsageDDMeasures = new Hashtable();


    /**
     * Keys are the lowercased names from service_quota_names and values are the spelling as
     * entered, so a lowercase key recovers the original form; the provider and location maps below
     * follow the same scheme.
     */
    Hashtable gvnSrvcQuotaNames = new Hashtable();

    Hashtable gvnProvidersNames = new Hashtable();

    Hashtable gvnLocationNames = new Hashtable();

    /**
     * Per-run accumulator mapping a localized quota name to a three-element list of Doubles in the
     * order current value, limit, percentage, filled by getAzrQuotaDtls.
     */
    private Hashtable valTable = new Hashtable();

    /**
     * Each parameter is split on commas and each piece is trimmed. A missing or blank parameter
     * leaves its map empty, and names that differ only in case keep the spelling that came last.
     */
    public AzrQuotaUsageTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        String serviceQuotaNamesPrm = getValueForParam("service_quota_names");
        String providerNamesPrm = getValueForParam("providers_names");
        String locationNamesPrm = getValueForParam("location_names");
        if(serviceQuotaNamesPrm!=null && serviceQuotaNamesPrm.trim().length()>0){
            ArrayList quotaList = convertStrToList(serviceQuotaNamesPrm, CNST_COMMA);
            for(int incr=0;incr<quotaList.size();incr++)
            {
                String crntQutaName = (String) quotaList.get(incr);
                gvnSrvcQuotaNames.put(crntQutaName.toLowerCase(), crntQutaName);
            }
        }
        if(providerNamesPrm!=null && providerNamesPrm.trim().length()>0)
        {
            ArrayList prvdrList = convertStrToList(providerNamesPrm,CNST_COMMA);
            for(int incr=0;incr<prvdrList.size();incr++)
            {
                String crntPrvdrName = (String) prvdrList.get(incr);
                gvnProvidersNames.put(crntPrvdrName.toLowerCase(), crntPrvdrName);
            }

        }
        if(locationNamesPrm!=null && locationNamesPrm.trim().length()>0)
        {
            ArrayList loctnList = convertStrToList(locationNamesPrm,CNST_COMMA);
            for(int incr=0;incr<loctnList.size();incr++)
            {
                String crntLctn = (String) loctnList.get(incr);
                gvnLocationNames.put(crntLctn.toLowerCase(), crntLctn);
            }
        }
        
    }

    /**
     * Splits on every occurrence of the separator and trims each piece, e.g. "a, b ,c" gives [a,
     * b, c]. A trailing separator adds an empty last element ("a," gives [a, ""]), and null or
     * empty input returns null.
     */
    private ArrayList convertStrToList(String inputStr,String sprtr)
	{
		ArrayList resultList = null;
        String prsdStr = null;
        int strtIndx = 0,endIndx = 0;
        try
	    {
            if(inputStr!=null && inputStr.length()>0)
            {
                resultList = new ArrayList();
                endIndx = inputStr.indexOf(sprtr);
                while(endIndx != -1)
                {
                    prsdStr = inputStr.substring(strtIndx, endIndx).trim();
                    resultList.add(prsdStr);
                    strtIndx = endIndx + sprtr.length();
                    endIndx = inputStr.indexOf(sprtr,strtIndx);
                }
                prsdStr = inputStr.substring(strtIndx).trim();
                resultList.add(prsdStr);
            }
        }
            catch(Exception e){}
            return resultList;
	}


	@Override
	public void freeTest() {
        quotaUsageDDMeasures = new Hashtable();
        
    }

	@Override
	public void computeMeasures(Hashtable values) {
        // Cleared at the start of every call so that quota totals from the previous call do not
        // carry over.
        valTable = new Hashtable();
        int subID=0;
        try
        {
            getAuthendication();
            // Both inherited tables are read after getAuthendication; if either one is null or
            // empty, the call ends without adding measures.
            if(subscriptionIDTable==null || subscriptionIDTable.size()==0)
            {
                return; 
            }
            if(resourceLocationHash==null || resourceLocationHash.size()==0)
            {
                return; 
            }
            ArrayList subscribList = (ArrayList) subscriptionIDTable.get(reportingName);
            if(subscribList==null || subscribList.size()==0)
            {
                return; 
            }
            int subSize = subscribList.size();
            for(subID=0;subID<subSize;subID++)
            {
                String subscription_ID = (String) subscribList.get(subID);
                if(subscription_ID==null || subscription_ID.trim().length()==0)
                    continue;
    
                subscription_ID = subscription_ID.trim();
                // Location data is keyed as subscription:reportingName:QuotaUsage and maps each
                // resource type to a list of locations; a subscription with no such entry is
                // skipped.
                if(!resourceLocationHash.containsKey(subscription_ID+":"+reportingName+":QuotaUsage"))
                {
                    continue;
                }
    
                Hashtable serviceList = (Hashtable) resourceLocationHash.get(subscription_ID+":"+reportingName+":QuotaUsage");
                if(serviceList==null || serviceList.size()==0)
                {
                    continue; 
                }
    
                String resType=null;
                Enumeration enu = serviceList.keys();
                while(enu.hasMoreElements())
                {
                    resType = (String) enu.nextElement();
                    if(resType==null)
                        continue;
    
                    ArrayList locationList = (ArrayList) serviceList.get(resType);
                    if(locationList==null || locationList.size()==0)
                    {
                        continue; 
                    }
                    int si = locationList.size();
                    String location = null;
                    for(int k=0;k < si;k++)
                    {
                        location = (String) locationList.get(k);
                        if(location==null || location.trim().length()==0)
                            continue;
    
                        location = location.trim();
						// Builds a relative path such as providers/P/locations/L followed by the
						// usages query, for resource type P and location L; it is sent under the
						// current subscription ID.
						String QusgCmd = "providers/" + resType + CONST_LOCATIONS_URI_PRM + location + CONST_SERVICELIMITS_URI_PRM;
    
                        String usageData = connectHttpClientAndExecuteCmd(QusgCmd, subscription_ID);
                        if(usageData==null || usageData.trim().length()==0)
                            continue;
    
                        usageData = usageData.trim();
                        // Each response is merged into valTable, so a quota name returned for
                        // several locations or resource types adds up into one row.
                        getAzrQuotaDtls(usageData);
                    }
                }
                // An empty valTable ends the whole method here, so subscriptions later in the list
                // are not queried.
                if(valTable==null || valTable.size()==0)
                {
                    return; 
                }
                Enumeration en= valTable.keys();
                while (en.hasMoreElements())
                {
                    String info = (String) en.nextElement();
                    if(info==null)
                        continue;
                    ArrayList fList =(ArrayList)valTable.get(info);
                    if(fList==null || fList.size()<2)
                        continue;
                    // The percentage keeps its initial -5 unless both values are positive. It is
                    // recomputed here in double arithmetic, e.g. current 37 and limit 40 give
                    // 92.5, while valTable holds the truncated result 92.
                    double crVal=-5,limitVal=-5,usagePercentage=-5;
                    Double md = (Double) fList.get(0);
                    crVal = md.doubleValue();
                    md = (Double) fList.get(1);
                    limitVal = md.doubleValue();
                    if((crVal>0)&&(limitVal>0))
                    {
                        usagePercentage = (crVal*100)/limitVal;   
                    }   
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(crVal));
                    measureList.add(new Double(limitVal));
                    measureList.add(new Double(usagePercentage));
                    // The quota name becomes the measure descriptor, and the values go in the
                    // order current, limit, percentage.
                    addNewMeasure(info, measureList);
                }
            }
            if(isDebugOn)
                System.out.println("[" + entity + "]  total API calles for this test =>" + numAPICall+ " and total execution time =>" + APIProcessTime + " Seconds");
        }
        catch (Exception r)
        {
            String err = EgInstallInfo.getStackTraceAsString(r);
            logToErrorFile(entity, "Error", err);

        }
            
    }

	/**
	 * Parses a usages response of the form {value:[{name:{localizedValue}, currentValue, limit},
	 * ...]} and merges each entry into valTable under its trimmed localized name. Any exception,
	 * such as value not being an array, ends parsing of this response and is logged.
	 */
	private void getAzrQuotaDtls(String values) {
        String cVal="",limt="",qaName="";
        JsonObject json = null,obj1=null,obj2=null;
        JsonArray jsonArr =null;
        try
        {
            json = getParsedJsonObject(values);
            if(json==null)
                return;
            jsonArr = (JsonArray) json.get("value");
            if(jsonArr==null || jsonArr.size()==0){
                return;
            }
            int len = jsonArr.size();
            for (int i = 0; i < len; i++)
            {
                obj1 = (JsonObject) jsonArr.get(i);
                
                // An entry without a name object, or whose name object has no localizedValue, is
                // ignored.
                if(obj1==null || !(obj1.has("name")))
                    continue;

                obj2 = (JsonObject) obj1.get("name");
                if(obj2==null || !obj2.has("localizedValue"))
                    continue;
                
                cVal = "";
                limt = "";
                qaName = "";
                
                if(obj1.has("currentValue"))
                {
                    // Gson's toString of a JSON string keeps the surrounding quotes, so they are
                    // stripped before the value is parsed as a number or used as a name.
                    cVal = replace(obj1.get("currentValue").toString(),"\"","");
                }

                if(obj1.has("limit"))
                {
                    limt = replace(obj1.get("limit").toString(),"\"","");
                }
                if(obj2.has("localizedValue"))
                {
                    qaName = replace(obj2.get("localizedValue").toString(),"\"","");
                }

                if(qaName==null || qaName.trim().length()==0)
                    continue;
                
                qaName = qaName.trim();
                int currntVal=0,limitVal=0;
                double usagePercentage = -5;

                // A current value of zero or less drops the entry. An empty or non-integer value
                // leaves currntVal at 0, and the entry is still stored.
                if(cVal!=null && cVal.trim().length()>0)
                {
                    cVal = cVal.trim();
                    try
                    {
                        currntVal = Integer.parseInt(cVal);
                        if(currntVal<=0){
                            continue;
                        }
                    }
                    catch(Exception e)
                    {

                    }
                    
                }
                // A missing or non-integer limit stays 0, which keeps the percentage at -5 for a
                // first occurrence.
                if(limt!=null && limt.trim().length()>0)
                {
                    limt = limt.trim();
                    try
                    {
                        limitVal = Integer.parseInt(limt);
                    }
                    catch(Exception e)
                    {

                    }
                }
                // Same quota name seen again: accumulate usage and limit
                if(valTable!=null && valTable.containsKey(qaName))
                {
                    // Only a stored three-element list is merged, and only positive stored values
                    // are added. For example, stored 10 of 100 plus a new 5 of 50 gives 15 of 150,
                    // with a percentage of 10.
                    ArrayList qoutaUsgDtls = (ArrayList) valTable.get(qaName);
                    if(qoutaUsgDtls == null)
                    {
                        qoutaUsgDtls  = new ArrayList();
                    }
                    if(qoutaUsgDtls != null && qoutaUsgDtls.size() == 3)
                    {
                        double tempCurValue = (Double) qoutaUsgDtls.get(0);
                        double tempLimitValue = (Double) qoutaUsgDtls.get(1);
                        if(tempCurValue>0)
                            currntVal += tempCurValue;
                        if(tempLimitValue>0)
                            limitVal += tempLimitValue;

                        if(limitVal > 0 && currntVal > 0)
                        {
                            // currntVal and limitVal are ints, so the division truncates, e.g. 37
                            // of 40 stores 92.
                            usagePercentage = (currntVal*100)/limitVal;   
                        }
                        ArrayList mlist = new ArrayList();
                        mlist.add(new Double(currntVal));
                        mlist.add(new Double(limitVal));
                        mlist.add(new Double(usagePercentage));
                        valTable.put(qaName, mlist);
                    }
                }
                else
                {
                    if(currntVal>0 && limitVal> 0)
                    {
                        // A first occurrence of the name uses the same integer arithmetic and
                        // stores a new three-element list.
                        usagePercentage = (currntVal*100)/limitVal;   
                    }
                    ArrayList mlist = new ArrayList();
                    mlist.add(new Double(currntVal));
                    mlist.add(new Double(limitVal));
                    mlist.add(new Double(usagePercentage));
                    valTable.put(qaName, mlist);
                }
            }
        }catch(Exception e)
        {
            String err = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, err);
        }            
    }
}
