package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Checks Azure AD access by querying "users". Measure 1 is availability (1.0 or 0.0). Measure 2 is
 * the response time in seconds when measureCount > 1.
 */
public class AzrADAccessTest extends AzureARMTestBase
{
 /**
 * Constructor
 * Parsing command line arguments and get all the information
 * related command line arguments into respective local variables
 */
 public AzrADAccessTest(String[] args){
	super(args);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
 }
 
  /**
  * Compute azure AD access rest api test and send the measure to eGFolio server
  */
 public void computeMeasures(Hashtable argsHt)
 {	 
	Double usageObj = null;
	ArrayList measureInstance;
	try
	{
		getAuthendicationForAAD();	
		// With no token, the method returns before adding any measure, so nothing is reported
		// rather than 0.0.
		if(AzureAccessTokenHashForAAD == null || !AzureAccessTokenHashForAAD.containsKey(reportingName)){
			logToErrorFile("Error", entity, " Access token hash does not have token");
			return ;
		}
			
		String accessToken = (String)(AzureAccessTokenHashForAAD.get(reportingName));			
		if(accessToken == null || accessToken.trim().length() == 0){
			logToErrorFile("Error", entity, " Access token not available in hash");
			return ;
		}
			
		startTime = new Date().getTime();				
		String userOutStr = connectHttpClientAndExecuteCmdForAAD("users");
		// Milliseconds are converted to seconds, e.g. 1500 ms gives 1.5. Only the request itself
		// is timed.
		double ellapsedTime = (new Date().getTime() - startTime)/1000.00;
			
		// An empty response adds no measure at all, unlike an error reply, which reports 0.0.
		if(userOutStr == null || userOutStr.trim().length() == 0){
			if(isDebugOn) System.out.println("["+entity+"] userOutStr is null or empty. So return!");
			return ;
		}
					
		userOutStr = userOutStr.trim();
		if(isDebugOn) System.out.println("["+entity+"] userOutStr: " + userOutStr);
					
		JsonObject json = getParsedJsonObject(userOutStr.trim());
		if(isDebugOn) System.out.println("["+entity+"] json --->" + json);
					
		// Only a reply with a "value" key counts as available. Any other parsed or null reply
		// reports 0.0.
		if(json != null && json.has("value"))
		{
			measureInstance = new ArrayList();
			usageObj = new Double(1.0);
										
			//Add usage measure
			measureInstance.add(usageObj);
									
			//Add Ellapsed time
			if(measureCount > 1){
				measureInstance.add(new Double (ellapsedTime));
			}
					 	            
			//Add new measure instance
			addNewMeasure(measureInstance);
				
		}else if(json != null && json.has("error")) {							
			measureInstance = new ArrayList();
			
			usageObj = new Double (0.0);
			
			//Add usage measure
			measureInstance.add(usageObj);
			
			//Add Ellapsed time
			if(measureCount > 1){				
					measureInstance.add(new Double (ellapsedTime));
			}								 
			
			//Add new measure instance	        
			addNewMeasure(measureInstance);	

		}else{				
			measureInstance = new ArrayList();
			
			usageObj = new Double (0.0);
			
			//Add usage measure
			measureInstance.add(usageObj);
			
			//Add Ellapsed time
			if(measureCount > 1){				
					measureInstance.add(new Double (ellapsedTime));
			}								 
			
			//Add new measure instance          
			addNewMeasure(measureInstance);
		}	
	} catch (Exception e){
		// An exception is only logged, and no measure is added for this run.
		String stackTrace = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR", entity, stackTrace);
	}
 }
 
}
