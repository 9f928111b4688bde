/*
 * Collects CloudHub usage figures for one organization and reports them as a single row of 18
 * numbers. debugComputeMeasures gathers the access tokens stored under this server's EnvID_ keys
 * in the shared hshtableAccessTokenList and reads the org id from the same table. It then calls
 * two usage endpoints with the first token that yields a non-empty reply, parsing 4 vCore and
 * static IP fields and 14 count fields into one list. If no token produces data, a row of 18 zeros
 * is added instead. computeMeasures is the scheduled entry point and passes doAddMeasures as true,
 * while main decrypts the password argument and runs two passes with it false.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MuleOrgUsageTest extends MuleBase{

	Hashtable hshListDD	= new Hashtable();


	//============================================================================================
	// Constructor
	//============================================================================================
	public MuleOrgUsageTest(String[] args){
		super(args);
		// Hands the inherited measureCount back to the base class; each row built below holds 18
		// values whose position in the list identifies the measure.
		setMeasureCount(measureCount);
	}//Constructor

	//creating a user defined method with name computemeasure
	@Override
	public void computeMeasures(Hashtable hshMetrics){
		// The scheduled path always adds measures; only main uses the flag to skip adding on the
		// success path.
		debugComputeMeasures(hshMetrics, true);
	}

	public void debugComputeMeasures(Hashtable hshMetrics, boolean doAddMeasures){
		try{
			ArrayList alArgList = new ArrayList();
			ArrayList alData = new ArrayList();
			int intFlag=0;
			ArrayList data = null;

			Hashtable hshtableAccessTokenList2 = null;

			// The lock guards only the read of the shared reference: hshtableAccessTokenList2
			// points at the same Hashtable, so the scan below sees changes other threads make
			// meanwhile.
			synchronized (strThisServer) {
				hshtableAccessTokenList2 = hshtableAccessTokenList ;
			}

			Enumeration e1=hshtableAccessTokenList2.keys();
			String strKey="";
			String strKeyVal="";
			ArrayList alTokenList=new ArrayList();
			ArrayList alEnvIdList=new ArrayList();

			while(e1.hasMoreElements()){

				strKey=(String)e1.nextElement();
				//following if condition filters hshtableAccessTokenList to get env ids and corresponding access tokens
				//as these are the only hashtable entries we need for further processing
				if(strKey.startsWith(strThisServer+"EnvID_")){
					// Only keys shaped <strThisServer>EnvID_<id> are used, and the id is the text
					// after the last underscore; with strThisServer "srv1", the key "srv1EnvID_42"
					// adds its value as a token and "42" as the env id.
					strKeyVal=(String)hshtableAccessTokenList2.get(strKey);//Getting access tokens
					//fetching env ID from the hashtable key
					strKey=strKey.substring(strKey.lastIndexOf("_")+1);
					alTokenList.add(strKeyVal);
					alEnvIdList.add(strKey);//adding env id to the list,to be used later
				}
			}
			// Fallback when no token was found: the reply of this call is not used, and the same
			// table is scanned again, so only EnvID_ entries present after the call are picked up;
			// if there are still none, the loop below does nothing and the zero row is added.
			if(alTokenList==null || alTokenList.size()==0){
				String strJsonResponse=getResponseData("","api/v2/applications");
				Enumeration e2=hshtableAccessTokenList2.keys();
				alTokenList=new ArrayList();
				alEnvIdList=new ArrayList();
				while(e2.hasMoreElements()){
					strKey=(String)e2.nextElement();
					//following if condition filters hshtableAccessTokenList to get env ids and corresponding access tokens
					//as these are the only hashtable entries we need for further processing
					if(strKey.startsWith(strThisServer+"EnvID_")){
						strKeyVal=(String)hshtableAccessTokenList2.get(strKey);//Getting access tokens
						//fetching env ID from the hashtable key
						strKey=strKey.substring(strKey.lastIndexOf("_")+1);
						alTokenList.add(strKeyVal);
						alEnvIdList.add(strKey);//adding env id to the list,to be used later
					}
				}
			}
			printOut("Environment List :"+alEnvIdList);
			String strAccessToken="";

			String strOrgId="";
			//processing the access token of each environment; stops after the first usable response
			for(int envCount=0;alTokenList!=null && envCount<alTokenList.size();envCount++){
				strAccessToken = (String)alTokenList.get(envCount);

				String strAppName="";

				//Retreiving org id from hashtable,to use in api call
        synchronized(strThisServer){
          // The org id is read under the lock on each pass; every token uses the same ORGID entry,
          // so all of them query the same organization.
          strOrgId = (String)hshtableAccessTokenList.get(strThisServer+"ORGID");
        }

				String strJsonResponse=getResponseData(strAccessToken,"https://anypoint.mulesoft.com/cloudhub/api/organizations/"+strOrgId+"/usage");

				// A null or empty reply moves on to the next token instead of failing.
				if(strJsonResponse == null || strJsonResponse.length() == 0){
					continue;
				}

				printOut("StrJsonResponse:"+strJsonResponse);
				JSONParser parser = new JSONParser();
				// A reply that is not a JSON object, or a field that parseDouble cannot read,
				// throws into the catch at the end, and then no row at all is added for this run,
				// not even the zero row.
				Object obj = parser.parse(strJsonResponse);
				JSONObject jsonObject =  (JSONObject)obj;

				String strPDVC=getJSONString(jsonObject,"productionVCoresConsumed");
				String strSDVC=getJSONString(jsonObject,"sandboxVCoresConsumed");
				String strDDVC=getJSONString(jsonObject,"designVCoresConsumed");
				String strPIC=getJSONString(jsonObject,"staticIpsConsumed");
				// The first four row values are production, sandbox and design vCores consumed and
				// static IPs consumed, in that order, each passed through roundDouble with 2.
				Double varPDVC=roundDouble(Double.parseDouble(strPDVC),2);
				Double varSDVC=roundDouble(Double.parseDouble(strSDVC),2);
				Double varDDVC=roundDouble(Double.parseDouble(strDDVC),2);
				Double varPIC=roundDouble(Double.parseDouble(strPIC),2);
				alData.add(new Double(varPDVC.doubleValue()));
        alData.add(new Double(varSDVC.doubleValue()));
				alData.add(new Double(varDDVC.doubleValue()));
        alData.add(new Double(varPIC.doubleValue()));

				// Same token, second usage path; this reply is parsed directly, so an empty reply
				// here fails in parse and lands in the catch.
				strJsonResponse=getResponseData(strAccessToken,"https://anypoint.mulesoft.com/cloudhub/api/organization/usage");
				JSONParser parser1 = new JSONParser();
				Object obj1 = parser1.parse(strJsonResponse);
				JSONObject jsonObject1 =  (JSONObject)obj1;

				String strSTC=getJSONString(jsonObject1,"standardConnectors");
				String strPRC=getJSONString(jsonObject1,"premiumConnectors");
				String strPDA=getJSONString(jsonObject1,"productionApplications");
				String strDDA=getJSONString(jsonObject1,"sandboxApplications");
				String strSDA=getJSONString(jsonObject1,"designApplications");
				String strPDW=getJSONString(jsonObject1,"productionWorkers");
				String strDDW=getJSONString(jsonObject1,"sandboxWorkers");
				String strSDW=getJSONString(jsonObject1,"designWorkers");
				String strDVPC=getJSONString(jsonObject1,"vpcs");
				String strVPN=getJSONString(jsonObject1,"vpns");
				String strNC=getJSONString(jsonObject1,"networkConnections");
				String strLB=getJSONString(jsonObject1,"loadbalancers");
        String strLBWC=getJSONString(jsonObject1,"loadbalancerWorkers");
        String strDG=getJSONString(jsonObject1,"deploymentGroups");

        Double varSTC=roundDouble(Double.parseDouble(strSTC),2);
        Double varPRC=roundDouble(Double.parseDouble(strPRC),2);
        Double varPDA=roundDouble(Double.parseDouble(strPDA),2);
        Double varDDA=roundDouble(Double.parseDouble(strDDA),2);
        Double varSDA=roundDouble(Double.parseDouble(strSDA),2);
        Double varPDW=roundDouble(Double.parseDouble(strPDW),2);
        Double varDDW=roundDouble(Double.parseDouble(strDDW),2);
        Double varSDW=roundDouble(Double.parseDouble(strSDW),2);
        Double varDVPC=roundDouble(Double.parseDouble(strDVPC),2);
        Double varVPN=roundDouble(Double.parseDouble(strVPN),2);
        Double varNC=roundDouble(Double.parseDouble(strNC),2);
        Double varLB=roundDouble(Double.parseDouble(strLB),2);
        Double varLBWC=roundDouble(Double.parseDouble(strLBWC),2);
        Double varDG=roundDouble(Double.parseDouble(strDG),2);
          
				// These 14 values follow the 4 above in the order their fields were read,
				// completing the 18-value row.
				alData.add(new Double(varSTC.doubleValue()));
				alData.add(new Double(varPRC.doubleValue()));
				alData.add(new Double(varPDA.doubleValue()));
				alData.add(new Double(varDDA.doubleValue()));
        alData.add(new Double(varSDA.doubleValue()));
				alData.add(new Double(varPDW.doubleValue()));
				alData.add(new Double(varDDW.doubleValue()));
        alData.add(new Double(varSDW.doubleValue()));
				alData.add(new Double(varDVPC.doubleValue()));
				alData.add(new Double(varVPN.doubleValue()));
        alData.add(new Double(varNC.doubleValue()));
				alData.add(new Double(varLB.doubleValue()));
				alData.add(new Double(varLBWC.doubleValue()));
        alData.add(new Double(varDG.doubleValue()));

				printOut("Adding measures for strInfo:"+"none"+",measure :"+ alData.toString());

				// The flag is set before the doAddMeasures check, so a run with data skips the
				// zero row even when nothing is added.
				intFlag=1;
        if(doAddMeasures){ addNewMeasure(alData);   }

        // Only the first token whose org usage call returns data is used; later tokens are not
        // queried.
        break;
      }//for loop(env Ids)ends
			// in case no usage data was collected
			if(intFlag==0){
        // Reached when the token list was empty or every org usage reply was empty; 18 zeros keep
        // the row the same length and order as a real one, and this row is added even when
        // doAddMeasures is false.
        printOut("hshMetrics is null,so computeMeasure method return -5");

				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
				alData.add(new Double(0.00));
        alData.add(new Double(0.00));
        alData.add(new Double(0.00));
        alData.add(new Double(0.00));
        alData.add(new Double(0.00));

				addNewMeasure(alData);
      }//if loop ends
    }//try ends
		catch(Exception ex){
		  // Any exception is printed and logged under entity and reportingName; values already put
		  // in alData are dropped.
		  printOut("Exception in MuleOrgUsageTest computeMeasure method "+ex.getMessage());
		  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in MuleOrgUsageTest computeMeasure method"+ex.getMessage());
		}//catch ends
	}//computeMeasure ends


	//================================================================================================================================


	public static void main(String[] args){
		//decrypt password

		for(int i=0; i<args.length; i++){
			// Replaces the value after -password with its decrypted form before the constructor
			// reads args; only the first -password is handled.
			if (args[i].equalsIgnoreCase("-password")){
				String strAsciiValPwd = EgCrypt.decrypt(args[i+1]);
				args[i+1] = strAsciiValPwd;
				break;
			}//if ends
		}//for ends

		//Creating instance of own class by passing command line args.
    MuleOrgUsageTest objMem = new MuleOrgUsageTest(args);

    // Two passes with doAddMeasures false, printing results without adding them, except for the
    // zero row described above.
    objMem.debugComputeMeasures(new Hashtable(), false);
    objMem.debugComputeMeasures(new Hashtable(), false);

	}//main ends


}//public class end
