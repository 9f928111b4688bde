package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one measure per application worker, keyed Environment#Application#Worker, with 0 for
 * started, 1 for starting and 2 for any other status.
 */
public class MuleWorkerStTest extends MuleBase{

	Hashtable hshListDD	= new Hashtable();
	
	//============================================================================================
	// Constructor
	//============================================================================================
	public MuleWorkerStTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
	}//Constructor

	//creating a user defined method with name computemeasure
	@Override
	public void computeMeasures(Hashtable hshMetrics){
		// The scheduled path adds measures; main passes false so values are only printed.
		debugComputeMeasures(hshMetrics, true);
	}

	public void debugComputeMeasures(Hashtable hshMetrics, boolean doAddMeasures){
		try{
			ArrayList alArgList = new ArrayList();
			ArrayList alData = new ArrayList();
			
			int intFlag=0;
			ArrayList data = null;
      String strDisplayVal = "",strInfo = "";
			
			Hashtable hshtableAccessTokenList2 = null;
			// Only the table reference is taken under the lock; its keys are enumerated outside
			// it.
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
					strKeyVal=(String)hshtableAccessTokenList2.get(strKey);//Getting access tokens 
					//fetching env ID from the hashtable key 
					strKey=strKey.substring(strKey.lastIndexOf("_")+1);
					// Tokens and env ids stay aligned by index in the two lists.
					alTokenList.add(strKeyVal);
					alEnvIdList.add(strKey);//adding env id to the list,to be used later
					
				}
			}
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
		
			String strEnvId="";
			String strAccessToken="";
			
			//processing the access token of each environment
			for(int envCount=0;alTokenList!=null && envCount<alTokenList.size();envCount++){
				strAccessToken = (String)alTokenList.get(envCount);

				//getting application list for that environment,to do so we need the access token
				String strAppName="";
				
				String strJsonResponse="";
				// The application list is cached per token. It is fetched only when absent, then
				// read again so a list stored by getAppList is used. If it is still null, the app
				// loop is skipped.
				ArrayList alAppList=(ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessToken);

				if(alAppList==null){
					strJsonResponse=getResponseData(strAccessToken,"api/v2/applications");
					getAppList(strJsonResponse,strAccessToken);
				}
				alAppList=(ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessToken);

				//Calling this method fills the worker status hashtable
				getAppWorkerStatusList(strAccessToken);

				for(int appCount=0;alAppList!=null && appCount<alAppList.size();appCount++){
	          double dAppStVal = -5.0;

					// Set as soon as any application exists, even when no worker key matches it.
					// In that case the -5 fallback is not added.
					intFlag=1;//if entry present,change flag
					strInfo="";
					String strAppStVal="";

					//Generating strInfo
					strAppName=(String)alAppList.get(appCount);
					strEnvId="";
					String strEnvName="";

          Hashtable hshtableAppWorkerStList2 = null;
          synchronized (strThisServer) {
            // Only the reference to the shared worker table is taken under the lock.
            hshtableAppWorkerStList2 = hshtableAppWorkerStList;
          }
          Enumeration e2=hshtableAppWorkerStList2.keys();
          String strKey2="";
          while(e2.hasMoreElements()){
            strKey2=(String)e2.nextElement();
            // we need to process key based on starting string present in it
            if(strKey2.startsWith(strThisServer+"_WorkerSt_"+strAppName+"_")){
              // Logic to extract worker id
              String strWorkerID = strKey2.substring((strThisServer+"_WorkerSt_"+strAppName+"_").length(), strKey2.lastIndexOf("_"));
              strAppStVal=(String)hshtableAppWorkerStList2.get(strKey2);

              // Keys look like strThisServer+"_WorkerSt_"+app+"_"+worker+"_"+env. For example,
              // "S_WorkerSt_app_w1_e9" gives worker "w1" and env "e9".
              strEnvId=strKey2.substring(strKey2.lastIndexOf("_")+1);
              strEnvName=(String)hshtableEnvNameList.get(strThisServer+"EnvName_"+strEnvId); //Getting Environment name
              // Becomes the measure key, so each worker of each environment is a separate row.
              strInfo = strEnvName+"#"+strAppName+"#"+strWorkerID;

            	// Workers with a null or empty status add no measure.
            	if(strAppStVal!=null && strAppStVal.length()!=0){
          				 //getting corresponding application status value,to create metric
          				//0 for started,1 for starting,2 for any other status,-5 when no data was collected
          				if(strAppStVal.equalsIgnoreCase("STARTED")){
          					dAppStVal=0.00;
          				}
          				else if(strAppStVal.equalsIgnoreCase("STARTING")){
          					dAppStVal=1.00;
          				}
          				else{
          					// Unknown statuses are logged as WARN and still reported with value 2.
          					strDisplayVal = "WARN";
                    dAppStVal=2.00;
          					printOut("Info:"+ strInfo + ",Application worker unKnown status:"+strAppStVal);
          					logToErrorFile(strDisplayVal,entity+" : "+reportingName,"Info:"+ strInfo + ",Application worker unKnown status:"+strAppStVal);
          				}
          				printOut("Got data for application status,strInfo:"+strInfo+",strAppStVal:"+strAppStVal);
                  data = new ArrayList();
                  data.add(new Double(dAppStVal));
                  
                  printOut("Adding measures for "+ strInfo + " : "+ data.toString());
                  
                  if(doAddMeasures){  addNewMeasure(strInfo, data);   }
        			}//if
            }//If hshtableAppWorkerStList key
          }//while

				}//for loop for apps
      }//for loop(env Ids)ends

			// in case no application was found
			if(intFlag==0){
        printOut("hshMetrics is null,so computeMeasure method return -5");
        // Three -5 values with no info key, added even when doAddMeasures is false.
        alData.add(new Double(-5.00));
        alData.add(new Double(-5.00));
        alData.add(new Double(-5.00));


				addNewMeasure(alData);
      }//if loop ends
		}//try ends
		catch(Exception ex){
		  printOut("Exception in MuleWorkerStTest computeMeasure method "+ex.getMessage());
		  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in MuleWorkerStTest computeMeasure method"+ex.getMessage());
		}//catch ends
	}//computeMeasure ends

	
	//================================================================================================================================

	
	public static void main(String[] args){
		//decrypt password
		
		for(int i=0; i<args.length; i++){
			if (args[i].equalsIgnoreCase("-password")){
				String strAsciiValPwd = EgCrypt.decrypt(args[i+1]);
				args[i+1] = strAsciiValPwd;
				break;
			}//if ends 
		}//for ends
		
		//Creating instance of own class by passing command line args.
					MuleWorkerStTest objMem = new MuleWorkerStTest(args);
      
      objMem.debugComputeMeasures(new Hashtable(), false);
      
      objMem.debugComputeMeasures(new Hashtable(), false);
      
	}//main ends
	
	
}//public class end
