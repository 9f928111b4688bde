/*
 * Collects month-to-date Azure cost figures for every subscription listed under the current
 * reporting name and turns them into one row of measures per subscription. computeMeasures drives
 * the run: it decides the agreement type once per reporting name, posts seven Cost Management
 * query bodies to one endpoint, and passes each reply to a matching parse method. Each parser
 * gathers all pages through collectPaginatedData1 and collectNextLinkData, and both of those set
 * the shared isRequestFailed flag. The parsers return "~!~"-joined strings, which are stored per
 * subscription in the public hashtables and counted or summed into the measure list.
 * isRequestFailed must be cleared before parsing starts, and computeMeasures does this at its top.
 */
package unnamed;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.entity.StringEntity;

public class AzrBillingTest extends AzureARMTestBase
{
    
      
    /**
     * Subscription id to the parsed meter list, where each entry has six "~!~" fields and a
     * constant -5 in the second field.
     */
    public Hashtable billingCostHash = new Hashtable();
    /**
     * Subscription id to "resourceGroup~!~costUSD" entries. An empty group name is stored as
     * "Others".
     */
    public Hashtable resGrpCostHash = new Hashtable();
    /**
     * Subscription id to eight-field resource entries: name, type, location, mapped location,
     * location format, group, tag key, costUSD.
     */
    public Hashtable resourceCostHash = new Hashtable();
	/**
	 * Subscription id to "serviceName~!~costUSD" entries. The first measure is the sum of these
	 * costs.
	 */
	public Hashtable categoryHash = new Hashtable();
	/**
	 * Subscription id to "key:value~!~costUSD" entries, with "Untagged" used for rows that have no
	 * tag key.
	 */
	public Hashtable tagNameHash = new Hashtable();
    /**
     * Subscription id to "location~!~costUSD" entries. An empty location is kept as is and not
     * replaced.
     */
    public Hashtable instLocationHash = new Hashtable();
    /**
     * Subscription id to "start/end~!~start~!~end" for the billing period. It is filled only for
     * subscriptions that are not individual agreements, and neither freeTest nor computeMeasures
     * clears it.
     */
    public Hashtable currentMonthHash = new Hashtable();
    /**
     * Subscription id to "profileName~!~costUSD" entries. It is filled only for individual
     * agreements.
     */
    public Hashtable billingProfileHash = new Hashtable();
	
    private int noOfMonthForBilling = 1; 
	
	public String subscription_ID = "";
    public boolean isRequestFailed = false;

    // Cached per reporting name, shared across test instances
    public static Hashtable agreementTypeHash = new Hashtable();
    /**
     * Holds the billing profile id found for each reporting name together with the agreement flag
     * above, so the billing property lookup runs once per reporting name.
     */
    public static Hashtable billingProfileIdHash = new Hashtable();
	
   /**
    * Replaces the seven per-run cost maps with empty ones. These are the same maps computeMeasures
    * resets, and currentMonthHash is left untouched.
    */
   public void freeTest()
   {
      billingCostHash  = new Hashtable();
      resGrpCostHash = new Hashtable();
      resourceCostHash = new Hashtable();
      categoryHash = new Hashtable();
	  tagNameHash = new Hashtable();
      instLocationHash = new Hashtable();
      billingProfileHash = new Hashtable();
   }
   
    /**
     * Passes the arguments to the base class and registers the inherited measureCount.
     * computeMeasures later reads measureCount to decide how many optional measures to append.
     */
    public AzrBillingTest(String args[]){
      super(args);
      this.setMeasureCount(measureCount);
	  isNewDynamicInfoTest = true;		
      
  }
  /**
   * Runs once per poll: for each subscription it fetches, parses and stores cost breakdowns, then
   * adds one measure list. The measures argument is not read. Any exception ends the whole loop,
   * so later subscriptions get no row in that run.
   */
  public void computeMeasures(Hashtable measures)
   {
      
       billingCostHash  = new Hashtable();
       resGrpCostHash = new Hashtable();
       resourceCostHash = new Hashtable();
       categoryHash = new Hashtable();
	   tagNameHash = new Hashtable();
       instLocationHash = new Hashtable();
       billingProfileHash = new Hashtable();
	   
	   // Cleared only here, so a failure seen in any parser stays set for the rest of this run.
	   isRequestFailed = false;
	    
         try{
         
		   getAuthendication();
		   // Each list entry is a "~!~"-separated line, and only its first token, the subscription
		   // id, is used.
		   ArrayList subScripList = (ArrayList)subscriptionIDTable.get(this.reportingName);		  
         
         // With no subscriptions, the method returns and no measures are added.
         if(subScripList == null || subScripList.size() == 0){
         System.out.println("["+this.entity+"] subScripList is null or empty. Hence so return...");
         return;
         }
		 int l = subScripList.size();
       
       for(int i=0;i<l;i++){
	   
	   double resGrpMetricValue =0,resNameMetricValue =0,billUnitLocValue =0,categoryValue =0,billTagValue =0,serviceValue =0 ,billUnitLocFlg =0;
       
       String aline = ((String)subScripList.get(i));
          
       if(aline == null || aline.trim().length() == 0) {     continue;    } 
       aline = aline.trim();
        if(isDebugOn)System.out.println("["+this.entity+"] aline--> "+aline);
        
        
        // For example, "abc-123~!~Prod" gives the tokens [abc-123, Prod], and the subscription id
        // is abc-123.
        ArrayList tokens = myTokenizer(aline,"~!~");
        if(tokens == null || tokens.size()<1){   continue;       }     
        String subscriptionId = (String)tokens.get(0);
        if(isDebugOn)System.out.println("["+this.entity+"] "+this.reportingName+" ,  subscriptionId -->"+subscriptionId);
        if(subscriptionId == null || subscriptionId.trim().length() == 0){     
         System.out.println("["+this.entity+"]  "+this.reportingName+" , subscriptionId -->"+subscriptionId);  continue;    } 
        
        
        subscriptionId = subscriptionId.trim();
        
        
		String currentMonthStr ="";
        String startDateStr = "", endDateStr ="";
        
        // The cache is keyed by reporting name, not by subscription id, so the first subscription
        // processed decides the agreement type and profile id for every later subscription under
        // the same name.
        Boolean agreementTypeObj = (Boolean)agreementTypeHash.get(this.reportingName);
		boolean isIndividualAgreement = false;
		String billingProfId="";
		if(agreementTypeObj == null ) {
			// Only an empty reply skips this subscription. An error reply is still passed to
			// checkAgreementType, which turns most replies into true.
			String out = connectHttpClientAndExecuteCmd("providers/Microsoft.Billing/billingProperty/default?api-version=2019-10-01-preview", subscriptionId);
			 
			
			   if(isDebugOn)System.out.println("["+this.entity+"] billingPropertyData: "+out);
			
			if(out == null || out.trim().length() == 0) {
				System.out.println("[AzrBillingTest]  "+this.reportingName+" , billingPropertyData is empty or null for subscriptionId -->"+subscriptionId+",hence so return..");
				continue;
			}
			 out = out.trim();
			 
			// The result is true unless the reply is exactly the NotFound error that
			// checkAgreementType looks for.
			isIndividualAgreement = checkAgreementType(out);
			 // Yields "" when the reply has no properties, and that empty id is cached as well.
			 billingProfId = parseJsonOut1(out);			 
			 billingProfileIdHash.put(this.reportingName,billingProfId);
			 agreementTypeHash.put(this.reportingName,new Boolean(isIndividualAgreement));
		} else {
			isIndividualAgreement = agreementTypeObj.booleanValue();
			billingProfId = (String)billingProfileIdHash.get(this.reportingName);
		}
		
         
        String startDt = "";
        String endDate = ""; 
		
		// Only non-individual agreements look up the billing period. The period values end up only
		// in currentMonthHash and are not put into the queries, which all use the MonthToDate
		// timeframe.
		if(!isIndividualAgreement) {
         String apiCmd = "providers/Microsoft.Billing/billingPeriods?api-version=2018-03-01-preview";
         String out = connectHttpClientAndExecuteCmd(apiCmd,  subscriptionId);

         String out1 = null;
         if(out != null && out.trim().length()>0){
         out = out.trim();
             if(isDebugOn)System.out.println("["+this.entity+"] billingPeriodData: "+out);
             // Returns "id~!~start/end~!~start~!~end" for the first period, or "" when nothing
             // usable is found.
             out1 = getBillingPeriodData(out);
         }                            
             if(out1 == null || out1.trim().length() == 0){
				System.out.println("[AzrBillingTest]  "+this.reportingName+" , billingMonthStr is null or empty for subscriptionId -->"+subscriptionId+", hence so return...");
				continue;
			}             
             
            ArrayList periodList = myTokenizer(out1,"~!~");
            // Fewer than four tokens means the period reply was incomplete, so this subscription
            // is skipped without any measures.
            if(periodList == null || periodList.size()<4) {
				System.out.println("[AzrBillingTest]  "+this.reportingName+" , periodList is null or empty for subscriptionId -->"+subscriptionId+", hence so return...");
				continue;
			}
             String periodId = (String)periodList.get(0);
             String currentMonth = (String)periodList.get(1);
             startDateStr = (String)periodList.get(2);
             endDateStr = (String)periodList.get(3);
             
			 // With start S and end E this stores "S/E~!~S~!~E". The period id is dropped.
			 currentMonthStr = currentMonth +"~!~"+startDateStr+"~!~"+endDateStr;
			 
			 this.currentMonthHash.put(subscriptionId,currentMonthStr);
			 
			String millTimeStart = startDateStr + "T00:00:00.0000000Z";
			String millTimeEnd = endDateStr + "T23:59:59.0000000Z";
		}                        
              
       // All query bodies ask for ActualCost over MonthToDate and differ only in grouping. Most of
       // them sum both Cost and CostUSD, so the parsers read cost from column 0, USD cost from
       // column 1, and the grouping values from column 2 onward.
       StringEntity requestEntityGroup = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"None\",\"aggregation\":{\"totalCost\":{\"name\":\"Cost\",\"function\":\"Sum\"},\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"Dimension\",\"name\":\"ResourceGroupName\"}]},\"timeframe\":\"MonthToDate\"}");
       
       StringEntity requestEntityResource = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"None\",\"aggregation\":{\"totalCost\":{\"name\":\"Cost\",\"function\":\"Sum\"},\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"Dimension\",\"name\":\"ResourceId\"},{\"type\":\"Dimension\",\"name\":\"ResourceGroupName\"},{\"type\":\"Dimension\",\"name\":\"ResourceLocation\"},{\"type\":\"Dimension\",\"name\":\"ResourceType\"},{\"type\":\"TagKey\"}]},\"timeframe\":\"MonthToDate\"}");
       
       StringEntity requestEntityUnit = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"None\",\"aggregation\":{\"totalCost\":{\"name\":\"Cost\",\"function\":\"Sum\"},\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"Dimension\",\"name\":\"ResourceLocation\"}]},\"timeframe\":\"MonthToDate\"}");
       
       StringEntity requestEntityAgreement = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"Monthly\",\"aggregation\":{\"totalCost\":{\"name\":\"Cost\",\"function\":\"Sum\"},\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"Dimension\",\"name\":\"BillingProfileName\"}]},\"timeframe\":\"MonthToDate\"}");       
       

        StringEntity requestEntityTag = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"None\",\"aggregation\":{\"totalCost\":{\"name\":\"Cost\",\"function\":\"Sum\"},\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"TagKey\"},{\"type\":\"TagValue\"}]},\"timeframe\":\"MonthToDate\"}");

        StringEntity requestEntityService = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"None\",\"aggregation\":{\"totalCost\":{\"name\":\"Cost\",\"function\":\"Sum\"},\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"Dimension\",\"name\":\"ServiceName\"}]},\"timeframe\":\"MonthToDate\"}");
        
        // This query alone sums CostUSD and UsageQuantity instead of Cost and CostUSD.
        // parseMeterData reads its columns by position under its own names.
        StringEntity requestEntityMeter = new StringEntity("{\"type\":\"ActualCost\",\"dataSet\":{\"granularity\":\"None\",\"aggregation\":{\"totalCostUSD\":{\"name\":\"CostUSD\",\"function\":\"Sum\"},\"totalQuantity\":{\"name\":\"UsageQuantity\",\"function\":\"Sum\"}},\"grouping\":[{\"type\":\"Dimension\",\"name\":\"Meter\"},{\"type\":\"Dimension\",\"name\":\"MeterSubCategory\"},{\"type\":\"Dimension\",\"name\":\"MeterCategory\"},{\"type\":\"Dimension\",\"name\":\"UnitOfMeasure\"}]},\"timeframe\":\"MonthToDate\"}");
        
        // Every query posts to this one subscription-scoped endpoint, and only the request body
        // differs between them.
        String apiCmd = "/subscriptions/"+subscriptionId+"/providers/Microsoft.CostManagement/query?api-version=2021-10-01";
              
        if(apiCmd == null || apiCmd.trim().length() == 0) {
			System.out.println("["+this.entity+"] "+this.reportingName+" , billUsageCmd-->"+apiCmd);
			continue;
		}        
        
        String outGrp="", outRes = "", outUnitLoc="", outTagName = "", outService = "", outMeter = "", outAgreement="";
              
       // Each reply is the first page only. The matching parser follows any next links.
       outGrp = executeHttpCmdForBilling(apiCmd,requestEntityGroup);
       outRes = executeHttpCmdForBilling(apiCmd,requestEntityResource);
       outUnitLoc = executeHttpCmdForBilling(apiCmd,requestEntityUnit);

       outService = executeHttpCmdForBilling(apiCmd,requestEntityService);

        outMeter = executeHttpCmdForBilling(apiCmd,requestEntityMeter);
        
        outTagName = executeHttpCmdForBilling(apiCmd,requestEntityTag);

		// The profile breakdown query is sent only for individual agreements. Otherwise
		// outAgreement stays "" and agreementList stays null.
		if(isIndividualAgreement) {
			outAgreement = executeHttpCmdForBilling(apiCmd,requestEntityAgreement);
		}
        
        if(isDebugOn){
        System.out.println("["+this.entity+"] "+this.reportingName+" , out resGrpOutput-->"+outGrp);
        System.out.println("["+this.entity+"] "+this.reportingName+" , out resourceNameOutput-->"+outRes);
        System.out.println("["+this.entity+"] "+this.reportingName+" , out locationOutput-->"+outUnitLoc);
        System.out.println("["+this.entity+"] "+this.reportingName+" , out serviceNameOutput-->"+outService);
        System.out.println("["+this.entity+"] "+this.reportingName+" , out meterOutput-->"+outMeter);
		System.out.println("["+this.entity+"] "+this.reportingName+" , out profileCostOutput-->"+outAgreement);
        System.out.println("["+this.entity+"] "+this.reportingName+" , out tagCostOutput-->"+outTagName);
        }
        
		ArrayList billUnitLocList = null, billTagList = null, serviceList = null, billMeterList = null, agreementList = null;;
		
		// Parsing must come after all requests, because each parser may set isRequestFailed and
		// every parser after it then returns an empty list.
		ArrayList resGrpList = parseResGrpData(outGrp,subscriptionId);
        ArrayList resrcList  = parseRsrcNameData(outRes,subscriptionId);
        ArrayList locList = parseLocationData(outUnitLoc,subscriptionId);
		serviceList = parseServiceNameData(outService,subscriptionId);
        billMeterList = parseMeterData(outMeter,subscriptionId);
		billTagList = parseTagCostData(outTagName,subscriptionId);
		if(isIndividualAgreement) {
			 agreementList = parseProfileCostData(outAgreement,subscriptionId);
		}
		// This returns instead of continuing, so a failed reply for one subscription stops all
		// remaining subscriptions in this run. Rows already added for earlier subscriptions stay.
		if(isRequestFailed) {
			System.out.println("["+this.entity+"] Some billing response returns with error. Hence so return..");
			return;
		}
        
        if(isDebugOn){
        System.out.println("[AzrBillingTest] "+this.reportingName+" ,  resGrpMetricList-->"+resGrpList);
        System.out.println("[AzrBillingTest] "+this.reportingName+" ,  resrcNameMetricList-->"+resrcList);
        System.out.println("[AzrBillingTest] "+this.reportingName+" ,  locationMetricList-->"+locList);
        System.out.println("[AzrBillingTest] "+this.reportingName+" ,  serviceMetricList-->"+serviceList);
        System.out.println("[AzrBillingTest] "+this.reportingName+" ,  meterMetricList-->"+billMeterList);        
		System.out.println("[AzrBillingTest] "+this.reportingName+" ,  profileCostMetricList-->"+agreementList);
		System.out.println("[AzrBillingTest] "+this.reportingName+" ,  tagCostMetricList-->"+billTagList);
		}
		
	// Each count measure is the number of parsed rows, and a map is updated only when its list is
	// non-empty.
	if(resGrpList != null && resGrpList.size()>0) {
			resGrpMetricValue =resGrpList.size();
			resGrpCostHash.put(subscriptionId, resGrpList);
	}
	if(resrcList != null && resrcList.size()>0) {
			resNameMetricValue =resrcList.size();
			resourceCostHash.put(subscriptionId, resrcList);
	}
	if(locList != null && locList.size()>0)  {
			billUnitLocValue =locList.size();
		 	instLocationHash.put(subscriptionId, locList);
	}
	if(billTagList != null && billTagList.size()>0) {
			billTagValue = billTagList.size();
			tagNameHash.put(subscriptionId, billTagList);
	}
	        
	if(serviceList != null && serviceList.size()>0) {
			serviceValue =serviceList.size();
			categoryHash.put(subscriptionId, serviceList);
			
			// total cost is the sum of the per-service costs
			int s = serviceList.size();
            for(int m =0; m < s; m ++){
            String aaline = (String)serviceList.get(m);
            if(aaline == null || aaline.trim().length() == 0) {   continue;      }
            ArrayList tokens1 = myTokenizer(aaline,"~!~");
            if(tokens1 == null || tokens1.size()<2){ continue; }
			// Each service cost is rounded to two decimals before it is added. For example,
			// 3.14159 + 2.04 is summed as 3.14 + 2.04 = 5.18.
			categoryValue = categoryValue + roundValue(getDoubleValueForBill(tokens1.get(1).toString()),2);
            }
	}
        
      if(billMeterList != null && billMeterList.size()>0) {
            this.billingCostHash.put(subscriptionId, billMeterList);
	}
	
      // For individual agreements the last measure is the number of profile rows, and it stays 0
      // when there are none.
      if(agreementList != null && agreementList.size()>0) {
			this.billingProfileHash.put(subscriptionId, agreementList);
			billUnitLocFlg = agreementList.size();
	}
      // -5 marks "no location data" in place of a count of zero.
      if(billUnitLocValue <= 0) {
			billUnitLocValue = -5;
		}
		
	// -5 marks the profile measure as not applicable for non-individual agreements.
	if(!isIndividualAgreement) {
			billUnitLocFlg = -5;
	}
        
   
        // The position in this list is the measure order: service cost total, resource group
        // count, resource count, service count, tag count, location count, then the optional
        // constant 1 and the profile count.
        ArrayList measureslist = new ArrayList();
        measureslist.add(new Double(categoryValue));
        measureslist.add(new Double(resGrpMetricValue));
        measureslist.add(new Double(resNameMetricValue));
        measureslist.add(new Double(serviceValue));
        measureslist.add(new Double(billTagValue));
        measureslist.add(new Double(billUnitLocValue));
		
		// The seventh and eighth values are appended only when the configured measure count has
		// room for them, so the list length always matches measureCount when it is 6, 7 or 8.
		if(this.measureCount > 6) {
			measureslist.add(new Double(1));	
		}
		
		if(this.measureCount > 7) {
			measureslist.add(new Double(billUnitLocFlg));	
		}

        
        if(isDebugOn)System.out.println("["+this.entity+"]  "+this.reportingName+" , subscriptionId-->"+subscriptionId);
        if(isDebugOn)System.out.println("["+this.entity+"] "+this.reportingName+" ,  measureList-->"+measureslist);
       
        // Rows are added either without a key or keyed by subscription id, depending on the
        // inherited flag.
        if(this.withoutSubscriptionID){
		    addNewMeasure(measureslist);
		}else{
			addNewMeasure(subscriptionId,measureslist);}
        
       }
       
         }catch(Exception e){ System.out.println("["+this.entity+"] computeMeasures(-) Exception occured "+e);
	 
	 // The stack trace goes to the error file, while the console gets only the exception text.
	 String eStr = EgInstallInfo.getStackTraceAsString(e);
	  this.logToErrorFile(this.entity,"Error",eStr);
	 }
       
   }
   // Rounds half away from zero to the given number of decimal places
   private double roundValue(double value, int round){
                // For zero or negative precision the value is rounded to a whole number by adding
                // ±0.5 and truncating. For example, 2.5 gives (int)3.0 = 3 and -2.5 gives
                // (int)-3.0 = -3.
                if(round <=0) {
                    String source = ""+value;
			        source = ""+(int)((source.length()> 0 && source.charAt(0) =='-') ? (value-0.5) : (value+0.5));
			        return new Double(source).doubleValue(); 
                }
		String source1 = "";
		if(value < 0) {
		source1 = source1 + "-";
		value = value * (-1);
		}
		// The sign is removed first, so the half-step is always added toward larger magnitude. For
		// round = 2, power is 0.005.
		double power = 0.5 * Math.pow(10, -round);
		double ceil = value + power;
		// The whole part goes into the text, and ceil keeps only the fraction. For example,
		// 3.14159 + 0.005 = 3.14659 becomes "3" with fraction 0.14659.
		if(ceil > 1){
            source1 = source1 + (long)ceil;
		    ceil = ceil - (long)ceil;
		  }else {
            source1 = source1 + "0";
        }
		if(ceil > 0) {
		    // Adding 1 before scaling keeps leading zeros. For 2.04 the fraction is 0.045,
		    // (1.045)*100 = 104.5, which gives "104", and dropping the first character gives "04",
		    // so the result is "2.04".
		    double ast  = (ceil + 1)*Math.pow(10,round);
	        String astr = "";
	        astr = astr+(long)ast;
		    source1 = source1 + "."+(astr.substring(1));
		}
        // formatValue's result is used when it is non-blank. Otherwise the built text such as
        // "-3.14" is parsed directly.
        String vasd = EgDbInfo.formatValue(source1);
		if(vasd == null || vasd.trim().length() == 0) { return new Double(source1).doubleValue(); }
        return new Double(vasd).doubleValue();
    }

   /**
    * Turns the resource-group query pages into "group~!~costUSD" entries. It returns an empty list
    * on a failed reply and a partial list if an exception occurs midway.
    */
   private ArrayList parseResGrpData(String cmdOutput, String sub){
        ArrayList resGrpMetricList = new ArrayList();

        try{
            // Returns the first page plus every linked page. A page that parses but holds an error
            // object is still in the list and sets isRequestFailed.
            ArrayList bulkList = collectPaginatedData1(cmdOutput,"ARM");
            // The flag may have been set by this call or by an earlier parser, and in both cases
            // this parser yields nothing.
            if(isRequestFailed) {
                System.out.println("["+entity+"] Billing Resource Group response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
            }
            int bulkCount = bulkList.size();
            for(int b=0; b<bulkCount; b++){
				String output = (String)bulkList.get(b);
				
				if(output == null || output.trim().length() == 0){
					continue;
				}
				
				JsonObject firstElementObj = getParsedJsonObject(output.trim());
                if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;
		        JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
		        JsonArray rows = (JsonArray)propsObj.get("rows");
		        if(rows == null || rows.size() == 0)     continue;

                int rowCount =rows.size();

                for(int r=0; r<rowCount; r++){
                    JsonArray arr = (JsonArray)rows.get(r);
                    // A row needs cost, USD cost, group name and one more column. Shorter rows are
                    // skipped.
                    if(arr == null || arr.size()<4) continue;

                    String cost = replace(arr.get(0).toString(),"\"","");
                    String costUSD = replace(arr.get(1).toString(),"\"","");
                    String rName = replace(arr.get(2).toString(),"\"","");
                    String currency = replace(arr.get(3).toString(),"\"","");

                    // Only the USD cost is kept. The local-currency cost and the currency column
                    // are read but not stored.
                    if(costUSD == null || costUSD.trim().length() == 0 || rName == null) continue;

                    // For example, the row [10.2, 11.0, "", "EUR"] becomes "Others~!~11.0".
                    if(rName.trim().length() == 0){rName = "Others";}

                     resGrpMetricList.add(rName+"~!~"+costUSD);

                }

            }
        }
        catch(Exception e){ String eStr = EgInstallInfo.getStackTraceAsString(e);
          this.logToErrorFile(this.entity,"Error",eStr);
        }
        if(this.isDebugOn)System.out.println("[AzrBillingTest] parsedList --->"+resGrpMetricList);
		return resGrpMetricList;
   
   }

    /**
     * Builds eight-field resource entries and enriches each with a location mapping looked up in
     * the inherited location tables.
     */
    private ArrayList parseRsrcNameData(String cmdOutput, String sub){
        ArrayList resrcNameMetricList = new ArrayList();

        try{
            ArrayList bulkList = collectPaginatedData1(cmdOutput,"ARM");
            if(isRequestFailed) {
                System.out.println("["+entity+"] Billing Resource response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
            }
            int bulkCount = bulkList.size();
            for(int b=0; b<bulkCount; b++){
				String output = (String)bulkList.get(b);
				
				if(output == null || output.trim().length() == 0){
					continue;
				}
				
			JsonObject firstElementObj = getParsedJsonObject(output.trim());
                if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;

				JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
				JsonArray rows = (JsonArray)propsObj.get("rows");

				if(rows == null || rows.size() == 0)     continue;


				int rowCount =rows.size();
				String resrcName = "";
				String resrLoc ="";
				String resrType ="";
				String lUomString ="", lGrp="", loc="";
				for(int r=0; r<rowCount; r++){
					JsonArray arr = (JsonArray)rows.get(r);
					// Rows need seven columns: cost, USD cost, resource id, group, location, type
					// and tag key.
					if(arr == null || arr.size()<7) continue;

                    String cost = replace(arr.get(0).toString(),"\"","");
                    String costUSD = replace(arr.get(1).toString(),"\"","");
                    String rId = replace(arr.get(2).toString(),"\"","");
                    String gName = replace(arr.get(3).toString(),"\"","");
                    String rGloc = replace(arr.get(4).toString(),"\"","");
                    String rType = replace(arr.get(5).toString(),"\"","");
                    String subType = replace(arr.get(6).toString(),"\"","");


					resrLoc = "";
					lUomString ="";
					lGrp = "";
					loc = "";
					resrType = "";

					if(costUSD == null || costUSD.trim().length() == 0 || rId == null || rId.trim().length() == 0) {  continue;   }

					// Keeps only the part after the first slash. For example,
					// "microsoft.compute/virtualmachines" becomes "virtualmachines".
					if(rType != null && rType.indexOf("/")> -1) {
						rType = rType.substring(rType.indexOf("/")+1);
					}
					
					resrcName = "";
					// The resource name is the last segment of the id. For example,
					// ".../virtualMachines/vm1" gives "vm1". An id without a slash after position
					// 0 gives an empty name.
					int alen = rId.lastIndexOf("/");
					if(alen > 0 ){
						resrcName = rId.substring(alen+1);
					}
					// The row's own location is tried first, as the key "sub:location". The mapped
					// value needs at least three tokens: token 1 becomes lGrp and token 2 becomes
					// loc, while token 0 is not written out.
					if(rGloc != null && rGloc.trim().length() > 0 && location_format_hash.containsKey(sub+":"+rGloc)){
						String unitStr = (String)location_format_hash.get(sub+":"+rGloc);
						if(unitStr != null && unitStr.trim().length()>0){
						  ArrayList unitList = myTokenizer(unitStr.trim(),"~!~");
						  if(unitList != null && unitList.size()>=3){
						  String reportGrpName = ((String)unitList.get(0)).trim();
						  String location = ((String)unitList.get(1)).trim();
						  String locformat = ((String)unitList.get(2)).trim();
						  lUomString = reportGrpName;
						  loc = locformat;
						  lGrp = location;
					    }
						}
					}
					else if(resrcName != null && resrcName.trim().length()>0){
						// When the row has no mapped location, the resource's known location is
						// found through "sub:reportingName:name" and then mapped the same way.
						String rsrcName1 = resrcName;						
						if(resourceLocationHash.containsKey(sub+":"+this.reportingName+":"+rsrcName1)){
							String rsrLoc =(String)resourceLocationHash.get(sub+":"+this.reportingName+":"+rsrcName1);
							if(rsrLoc != null && rsrLoc.trim().length()>0){
							   rsrLoc = rsrLoc.trim();
							   String unitStr = (String)location_format_hash.get(sub+":"+rsrLoc);
							   if(unitStr != null && unitStr.trim().length()>0){
							   ArrayList unitList = myTokenizer(unitStr.trim(),"~!~");
							   if(unitList != null && unitList.size()>=3){
							   String reportGrpName = ((String)unitList.get(0)).trim();
							   String location = ((String)unitList.get(1)).trim();
							   String locformat = ((String)unitList.get(2)).trim();
							   lUomString = reportGrpName;
							   loc = locformat;
							   lGrp = location;
							 }
							 }
							}
						}
					}
					if(gName.trim().length() == 0) gName = "Others";
					// Field order: name, type, raw location, mapped location, location format,
					// group, tag key, USD cost. Unmapped resources keep "" in fields four and
					// five.
					resrcNameMetricList.add(resrcName+"~!~"+rType+"~!~"+rGloc+"~!~"+lGrp+"~!~"+loc+"~!~"+gName+"~!~"+subType+"~!~"+costUSD);
					resrLoc = "";
					lUomString ="";
					lGrp = "";
					loc = "";
					resrType = "";

				}

            }
        }
        catch(Exception e){String eStr = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile(this.entity,"Error",eStr);
		}
        if(this.isDebugOn)System.out.println("[AzrBillingTest] "+this.reportingName+" ,  parsedList --->"+resrcNameMetricList);

		return resrcNameMetricList;

   }
   
   /**
    * Produces "location~!~costUSD" entries. Unlike the other parsers it keeps an empty location
    * name as "" and does not use "Others".
    */
   private ArrayList parseLocationData(String cmdOutput, String sub){
        ArrayList resGrpMetricList = new ArrayList();

        try{
            ArrayList bulkList = collectPaginatedData1(cmdOutput,"ARM");	
			if(isRequestFailed) {
                System.out.println("["+entity+"]  "+this.reportingName+" , Billing location response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
            }
			
			int bulkCount = bulkList.size();
            for(int b=0; b<bulkCount; b++){
				String output = (String)bulkList.get(b);
				
				if(output == null || output.trim().length() == 0){
					continue;
				}
			
				JsonObject firstElementObj = getParsedJsonObject(output.trim());
                if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;
		        JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
		        JsonArray rows = (JsonArray)propsObj.get("rows");
            if(rows == null || rows.size() == 0)     continue;



                int rowCount =rows.size();

                for(int r=0; r<rowCount; r++){
                   JsonArray arr = (JsonArray)rows.get(r);
                   if(arr == null || arr.size()<3) continue;

                   String cost = replace(arr.get(0).toString(),"\"","");
                   String costUSD = replace(arr.get(1).toString(),"\"","");
                   String unit = replace(arr.get(2).toString(),"\"","");

                   // The local-currency cost in column 0 is ignored. Only the USD figure in column
                   // 1 is stored.
                   if(costUSD == null || costUSD.trim().length() == 0 || unit == null) continue;

                   
                    resGrpMetricList.add(unit+"~!~"+costUSD);

                }

            }
	   
        }
        catch(Exception e){
           String eStr = EgInstallInfo.getStackTraceAsString(e);
           this.logToErrorFile(this.entity,"Error",eStr);}

        if(this.isDebugOn)System.out.println("[AzrBillingTest] parsedList --->"+resGrpMetricList);

		return resGrpMetricList;
   
   }
   
   /**
    * Produces "service~!~costUSD" entries, with "Others" for a blank service name. computeMeasures
    * also sums these costs into the first measure.
    */
   private ArrayList parseServiceNameData(String cmdOutput, String sub){
        ArrayList resGrpMetricList = new ArrayList();

        try{
            ArrayList jsonList = collectPaginatedData1(cmdOutput,"ARM");
            if(isRequestFailed) {
                System.out.println("["+entity+"] Billing Service response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
            }
            
			int bulkCount = jsonList.size();
            for(int b=0; b<bulkCount; b++){
				String output = (String)jsonList.get(b);
				
				if(output == null || output.trim().length() == 0){
					continue;
				}
				
			    JsonObject firstElementObj = getParsedJsonObject(output.trim());
                if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;

                JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
                JsonArray rows = (JsonArray)propsObj.get("rows");
            if(rows == null || rows.size() == 0)     continue;



                int rowCount =rows.size();
                String servName = "";

                for(int r=0; r<rowCount; r++){
                    JsonArray arr = (JsonArray)rows.get(r);
                    if(arr == null || arr.size()<3) continue;
                    String cost = replace(arr.get(0).toString(),"\"","");
                    String costUSD = replace(arr.get(1).toString(),"\"","");
                    servName = replace(arr.get(2).toString(),"\"","");

                    if(costUSD == null || costUSD.trim().length() == 0 || servName == null) continue;

                    if(servName.trim().length() == 0){servName = "Others";}

                     resGrpMetricList.add(servName+"~!~"+costUSD);

                }

            }
        }
        catch(Exception e){String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile(this.entity,"Error",eStr);}

        if(this.isDebugOn)System.out.println("[AzrBillingTest] "+this.reportingName+" ,  parsedList --->"+resGrpMetricList);

		return resGrpMetricList;
   
   }
   
   /**
    * Produces one entry per tag key/value pair from the TagKey and TagValue grouping.
    */
   private ArrayList parseTagCostData(String cmdOutput, String sub){
        ArrayList tagCostMetricList = new ArrayList();
        try{
			        
            ArrayList bulkList = collectPaginatedData1(cmdOutput,"ARM");
            if(isRequestFailed) {
                System.out.println("["+entity+"] "+this.reportingName+" ,  Billing Tag response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
            }
			int bulkCount = bulkList.size();
            for(int b=0; b<bulkCount; b++){
				String output = (String)bulkList.get(b);
				
				if(output == null || output.trim().length() == 0){
					continue;
				}
				
				JsonObject firstElementObj = getParsedJsonObject(output.trim());
                if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;

                JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
                JsonArray rows = (JsonArray)propsObj.get("rows");
                if(rows == null || rows.size() == 0)     continue;

                 int rowCount =rows.size();
                 String name1 = "";

                  for(int r=0; r<rowCount; r++){
                      JsonArray arr = (JsonArray)rows.get(r);
                      // Rows need four columns: cost, USD cost, tag key and tag value.
                      if(arr == null || arr.size()<4) continue;

                      String cost = replace(arr.get(0).toString(),"\"","");
                      String costUSD = replace(arr.get(1).toString(),"\"","");
                      String key = replace(arr.get(2).toString(),"\"","");
                      String value = replace(arr.get(3).toString(),"\"","");

                      if(costUSD == null || costUSD.trim().length() == 0 || key == null) continue;

                      // For example, key "env" and value "prod" give "env:prod". A row with a
                      // blank key gives "Untagged" whatever its value is.
                      name1 = "Untagged";
                      if(key.trim().length()>0){
                          name1 = key+":"+value;
                      }
                      tagCostMetricList.add(name1+"~!~"+costUSD);

                 }

                }
        }
        catch(Exception e){String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile(this.entity,"Error",eStr);}

        if(this.isDebugOn)System.out.println("[AzrBillingTest]  "+this.reportingName+" , parsedList --->"+tagCostMetricList);

		return tagCostMetricList;
	   
   }
   
   /**
    * Turns the meter query rows into six-field entries. The row is kept or dropped based on column
    * 0, and columns 1 to 5 are taken by position.
    */
   private ArrayList parseMeterData(String cmdOutput, String sub){
		ArrayList billMeterList = new ArrayList();
        
		try{
		  ArrayList jsonList = collectPaginatedData1(cmdOutput,"ARM");
		  if(isRequestFailed) {
                System.out.println("["+entity+"] "+this.reportingName+" ,  Billing Meter response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
          }
		  int bulkCount = jsonList.size();
          for(int b=0; b<bulkCount; b++){
			  String output = (String)jsonList.get(b);

			  if(output == null || output.trim().length() == 0){
				  continue;
			  }

			  JsonObject firstElementObj = getParsedJsonObject(output.trim());
			   if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;
		       JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
		       JsonArray rows = (JsonArray)propsObj.get("rows");
			   if(rows == null || rows.size() == 0)     continue;
				
			   int rowCount =rows.size();
			
			   for(int r=0; r<rowCount; r++){
				   JsonArray arr = (JsonArray)rows.get(r);
				   // Rows need six columns, read as cost, ca1, meter, wor, cName and unit of
				   // measure.
				   if(arr == null || arr.size()<6) continue;
					
				   String cost = replace(arr.get(0).toString(),"\"","");
				   String ca1 = replace(arr.get(1).toString(),"\"","");
				   String mName = replace(arr.get(2).toString(),"\"","");
				   String wor = replace(arr.get(3).toString(),"\"","");
				   String cName = replace(arr.get(4).toString(),"\"","");
				   String uom = replace(arr.get(5).toString(),"\"","");

				   // Here the test uses column 0, while the other parsers test the USD column 1.
				   if(cost == null || cost.trim().length() == 0 || mName == null) continue;

				   // The label prefers wor, then cName, then the bare meter. For example, wor
				   // "Premium SSD" with meter "P10" gives "Premium SSD-P10".
				   String name = "";
				   if(wor != null && wor.trim().length() > 0) {
						name = wor+"-"+mName;
				   }else if(cName != null && cName.trim().length() > 0){
						name = cName+"-"+mName;
				   }else{
						name = mName;
				   }
				
				// Field layout: label, constant -5, unit of measure, ca1 twice, then column 0.
				billMeterList.add(name+"~!~"+"-5~!~"+uom+"~!~"+ca1+"~!~"+ ca1 +"~!~"+cost);
			  }
		  }
		}catch(Exception e){ String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile(this.entity,"Error",eStr);}
         
         if(this.isDebugOn)System.out.println("[AzrBillingTest] "+this.reportingName+" ,  parsedList --->"+billMeterList);

         return billMeterList;
	}
   
   /**
    * Produces "profile~!~costUSD" entries from the monthly billing-profile query. It is called
    * only for individual agreements.
    */
   private ArrayList parseProfileCostData(String cmdOutput, String sub){
        ArrayList tagCostMetricList = new ArrayList();
        try{
            
            ArrayList bulkList = collectPaginatedData1(cmdOutput,"ARM");
            if(isRequestFailed) {
                System.out.println("["+entity+"] "+this.reportingName+" , Billing response has some exception for "+sub+". hence returns empty usageMetricList.. ");
                return new ArrayList();
            }
			
		    int bulkCount = bulkList.size();
            for(int b=0; b<bulkCount; b++){
				String output = (String)bulkList.get(b);
				
				if(output == null || output.trim().length() == 0){
					continue;
				}
				
				JsonObject firstElementObj = getParsedJsonObject(output.trim());
                if(firstElementObj == null || !firstElementObj.has("id") || !firstElementObj.has("properties"))  continue;

                JsonObject propsObj = firstElementObj.get("properties").getAsJsonObject();
                JsonArray rows = (JsonArray)propsObj.get("rows");
                if(rows == null || rows.size() == 0)     continue;

                 int rowCount =rows.size();

                  for(int r=0; r<rowCount; r++){
                      JsonArray arr = (JsonArray)rows.get(r);
                      if(arr == null || arr.size()<4) continue;

                      String cost = replace(arr.get(0).toString(),"\"","");
                      String costUSD = replace(arr.get(1).toString(),"\"","");
                      // The label comes from the fourth column, so the third column is skipped.
                      String category = replace(arr.get(3).toString(),"\"","");

                      if(costUSD == null || costUSD.trim().length() == 0 || category == null) continue;
                      if(category.trim().length() == 0) category = "Others";                      
                      tagCostMetricList.add(category+"~!~"+costUSD);

                 }

                }
        }
        catch(Exception e){String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile(this.entity,"Error",eStr);}

        if(this.isDebugOn)System.out.println("[AzrBillingTest] "+this.reportingName+" ,  parsedList --->"+tagCostMetricList);

		return tagCostMetricList;
   
   }
   
   /**
    * Reads only the first entry of the reply's "value" array and returns
    * "name~!~start/end~!~start~!~end". It returns "" when the reply does not parse, the array is
    * empty, or the entry has no "id".
    */
   private String getBillingPeriodData(String data){
		  String out = "";
		  try{
			 JsonObject firstElementObj = getParsedJsonObject(data);
	                if(firstElementObj == null)  return out;
	                JsonArray jsonArr = (firstElementObj.has("value"))? (JsonArray)firstElementObj.get("value") : null;
	                if(jsonArr == null || jsonArr.size() == 0) return out;
                    JsonObject element  = null;
                    int l = jsonArr.size();
                    if(l < 1) {return out;}
                    String periodId = ""; 
                    String currentMonth = "";
                    String startDate = ""; 
                    String endDate = "";
                   
                    // Only the first listed period is used, and later entries are ignored.
                    element  = (JsonObject)jsonArr.get(0);
                    if(element == null) return out; 
                    
                    // The presence of "id" is checked, but the period id is taken from "name".
                    if(element.has("id")){
                       periodId = replace(element.get("name").toString(),"\"","");
                       if(element.has("properties")){
                       JsonObject subObject = element.get("properties").getAsJsonObject();
                       startDate = replace(subObject.get("billingPeriodStartDate").toString(),"\"","");
                       endDate = replace(subObject.get("billingPeriodEndDate").toString(),"\"",""); 
                       }
                       // Without "properties" the dates stay empty, and the string is still built
                       // with empty date parts.
                       out = periodId+"~!~"+startDate+"/"+endDate+"~!~"+startDate+"~!~"+endDate;                   
                    }
		  }catch(Exception e){
		   String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile("ERROR",this.entity,eStr);
		  }
		return out;
	  }
	  
	  
	  /**
	   * Decides the agreement type from the billing property reply. The result is false only when
	   * the reply does not parse or is exactly the NotFound error with the message given below.
	   */
	  private boolean checkAgreementType(String cmdOutput){
        // Starts as true, so any other reply, including other error codes, and any exception leave
        // the result true.
        boolean isIndividualAgreement = true;
        try{
         JsonObject firstElementObj = getParsedJsonObject(cmdOutput);
		if(firstElementObj == null)  return false;
                String code = "", message="";

		if(firstElementObj.has("code")){
		  code = replace(firstElementObj.get("code").toString(),"\"","");
		}
		if(firstElementObj.has("message")){
		  message = replace(firstElementObj.get("message").toString(),"\"","");
		}
		// Both the code and the full message must match, ignoring case. A reworded message gives
		// true.
		if(code.equalsIgnoreCase("NotFound") && message.equalsIgnoreCase("The resource or one of its dependencies could not be found.")){
			isIndividualAgreement = false;
		}                
                
        }catch(Exception e){
        String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile("ERROR",this.entity,eStr);
		  }
		  
        System.out.println("[AzrBillingTest]  "+this.reportingName+" , isNewAgreement-->"+isIndividualAgreement);                   

		return isIndividualAgreement;
	}
	/**
	 * Returns properties.billingProfileId with quotes removed. It returns "" when the reply does
	 * not parse, has no properties, or lacks either id key, because Gson's get then returns null
	 * and the exception is caught.
	 */
	private String parseJsonOut1(String cmdOutput){
		String billingProfileId = "" ;
        try{
         JsonObject firstElementObj = getParsedJsonObject(cmdOutput);
		if(firstElementObj == null)  return "";
                String billingAccountId = "";

		if(firstElementObj.has("properties")){
		  JsonObject jsonObject= firstElementObj.get("properties").getAsJsonObject();  
          // billingAccountId is read on the next line, so a reply missing it also ends in the
          // catch and yields "" even if the profile id was found.
          billingProfileId = replace(jsonObject.get("billingProfileId").toString(),"\"","");
		  billingAccountId = replace(jsonObject.get("billingAccountId").toString(),"\"","");
		}
		return billingProfileId;
          
		
        }catch(Exception e){
        String eStr = EgInstallInfo.getStackTraceAsString(e);
                           this.logToErrorFile("ERROR",this.entity,eStr);
		  }
		return "";
	}
	/**
	 * Lists "subscriptionId~!~displayName" for each element of the reply's "value" array that has
	 * a non-blank subscription id. displayName stays "" when it is missing.
	 */
	private ArrayList parseJsonOutSub(String json){
		  ArrayList al = new ArrayList();
		  try{
			JsonArray jsonArr = (JsonArray)this.getParsedJsonObject(json).get("value");
			if(jsonArr == null || jsonArr.size() == 0) {
				System.out.println("["+this.entity+"]  "+this.reportingName+" , parseJsonOut(-) jsonArr object is null. So return empty list");
				return al;
			}
			int l = jsonArr.size();
			for(int i=0; i <l; i++) {
				JsonObject elementObj = (JsonObject)jsonArr.get(i);
				if(elementObj == null) {
					continue;
				}
				String subscriptionId = "", displayName = "";
				if(elementObj.has("subscriptionId")){
					subscriptionId = replace(elementObj.get("subscriptionId").toString(),"\"","");
				}
				if(subscriptionId == null || subscriptionId.trim().length() == 0) continue;
				if(elementObj.has("displayName")){
					displayName = replace(elementObj.get("displayName").toString(),"\"","");
				}
				
				subscriptionId = subscriptionId.trim();
				displayName = displayName.trim();
				
				al.add(subscriptionId+"~!~"+displayName);
				
			}
			
			}
			catch(Exception e){ System.out.println("["+this.entity+"] parseJsonOut(-) Exception occured "+e);
			  String eStr = EgInstallInfo.getStackTraceAsString(e);
        this.logToErrorFile("ERROR",this.entity,eStr);
			 }	if(this.isDebugOn)System.out.println("["+this.entity+"] "+this.reportingName+" ,  parseJsonOut(-) list: "+al);
			return al;
			}

	/**
	 * Parses a cost string and returns 0 for null, blank or unparsable text.
	 */
	public double getDoubleValueForBill(String val){
          double d1 = 0;
		  if(val == null || val.trim().length() == 0){ return d1;}          
            try{
                d1 =  Double.parseDouble(val);
            }catch(Exception e){
                // This retries comma-decimal text. For example, "12,5" becomes "12.5", which gives
                // 12.5. "1,234.5" becomes "1.234.5", which fails, so the result is 0.
                if(val.indexOf(",") >= 0) {
                    val = val.replace(',','.');
                    try {d1 =  Double.parseDouble(val);  }catch(Exception ee){ee.printStackTrace();}
                }else{
                    val = val.replace('.',',');
                    try {d1 =  Double.parseDouble(val);  }catch(Exception ee){ee.printStackTrace();}
                }
            }
          
            
          return d1;
    }
    
    /**
     * Standalone entry: builds the test from the command-line arguments and runs one collection
     * pass.
     */
    public static void main(String[] args){
          AzrBillingTest amc = new AzrBillingTest(args);
          Hashtable measures = new Hashtable();
          amc.computeMeasures(measures);
    }

	// A response counts as failed when it is not JSON or carries an error object with code and message
	private boolean checkRequestFailedData(String data){
		// The result stays false when the parse throws, so such a reply is not marked as failed.
		boolean failed = false;
		try{
			JsonObject firstElementObj = getParsedJsonObject(data);
			// A reply that is not a JSON object counts as failed.
			if(firstElementObj == null) return true;
			// Without an "error" member the reply counts as a success, whatever else it holds.
			if(!firstElementObj.has("error")) return failed;
			JsonObject errorObj = getParsedJsonObject(firstElementObj.get("error").toString());
			// If the error object lacks either code or message, the reply is treated as a success.
			// It counts as failed when both are present, or when the error member is not an
			// object.
			if(errorObj != null && (!errorObj.has("code") || !errorObj.has("message"))) return failed;
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return failed;
		}
	}

	// Follows next-page links recursively, adding every page to the list
	private void collectNextLinkData(String nextLink, ArrayList bulkList, String apiType){
		// Each call fetches one page, adds it, and recurses on that page's link, so the recursion
		// depth equals the number of further pages. An exception stops the chain but keeps the
		// pages already collected.
		try{
			boolean hasNext = false;
			String metricData = "";
			// Only "ARM" and "Graph" are fetched, and any other apiType leaves metricData empty
			// and returns at once.
			if(apiType.equalsIgnoreCase("ARM")){
				metricData = executeCmdForNextLink(nextLink);
			}else if(apiType.equalsIgnoreCase("Graph")){
				metricData = executeNextLinkCmdForAAD(nextLink);
			}
			if(metricData == null || metricData.trim().length() == 0){
				System.out.println("["+entity+"] "+this.reportingName+" , metricData is null or empty-->"+metricData);
				return;
			}
			metricData = metricData.trim();
			// The flag is set but the page is still added below. The callers check the flag after
			// collection ends.
			if(checkRequestFailedData(metricData)){
				isRequestFailed = true;
			}
			JsonObject firstElementObj = getParsedJsonObject(metricData);
			if(firstElementObj == null){
				System.out.println("["+entity+"]  "+this.reportingName+" , json is null or empty");
				return;
			}
			String link = "";
			// The link keys are tried in this order: "nextLink", "@odata.nextLink", "next". The
			// first present key wins even if its value is blank.
			if(firstElementObj.has("nextLink")){
				link = replace(firstElementObj.get("nextLink").toString(),"\"","");
			}else if(firstElementObj.has("@odata.nextLink")){
				link = replace(firstElementObj.get("@odata.nextLink").toString(),"\"","");
			}else if(firstElementObj.has("next")){
				link = replace(firstElementObj.get("next").toString(),"\"","");
			}
			// The text "null" is treated as no link, which is what Gson's toString gives for a
			// JSON null value.
			if(link != null && link.trim().length() > 0 && !link.trim().equalsIgnoreCase("null")){
				link = link.trim();
				hasNext = true;
			}
			// A page is added before its link is followed, so the pages stay in fetch order.
			bulkList.add(metricData);
			if(hasNext){
				collectNextLinkData(link, bulkList, apiType);
			}
		}catch(Exception e){
			String eStr = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("Error",this.entity,eStr);
		}
	}

	/**
	 * Starts the page chain for a reply that is already fetched. It returns [] when the reply does
	 * not parse, and otherwise the first page followed by the pages collectNextLinkData fetches.
	 */
	public ArrayList collectPaginatedData1(String output, String apiType){
		ArrayList bulkList = new ArrayList();
		int count = 0;
		try{
			JsonObject firstElementObj = getParsedJsonObject(output);
			if(firstElementObj == null) return bulkList;
			// The first page is kept even when it is an error reply. The parsers skip it later
			// because it lacks "id" and "properties", or because the flag is set.
			bulkList.add(output);
			if(checkRequestFailedData(output)){
				isRequestFailed = true;
			}
			// A reply with none of the three link keys is a single page.
			if(!firstElementObj.has("nextLink") && !firstElementObj.has("@odata.nextLink") && !firstElementObj.has("next")) return bulkList;
			String nextLink = "";
			if(firstElementObj.has("nextLink")){
				nextLink = replace(firstElementObj.get("nextLink").toString(),"\"","");
			}else if(firstElementObj.has("@odata.nextLink")){
				nextLink = replace(firstElementObj.get("@odata.nextLink").toString(),"\"","");
			}else if(firstElementObj.has("next")){
				nextLink = replace(firstElementObj.get("next").toString(),"\"","");
			}
			// A blank link or the text "null" ends paging after the first page.
			if(nextLink == null || nextLink.trim().length() == 0 || nextLink.trim().equalsIgnoreCase("null")) return bulkList;
			collectNextLinkData(nextLink, bulkList, apiType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return bulkList;
	}
	
}
