package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports dashboard statistics per application worker over the last 15 minutes, keyed
 * Environment#Application#Worker.
 */
public class MuleWorkerStatTest extends MuleBase{

	Hashtable hshListDD	= new Hashtable();
	String strPattern = "yyyy-MM-dd HH:mm:ss";
  SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
	//============================================================================================
	// Constructor
	//============================================================================================
	public MuleWorkerStatTest(String[] args){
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

			Hashtable hshtableAccessTokenList2 = null;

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
				ArrayList alAppList=(ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessToken);

				if(alAppList==null){
					strJsonResponse=getResponseData(strAccessToken,"api/v2/applications");
					getAppList(strJsonResponse,strAccessToken);
				}
				alAppList=(ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessToken);

				//Calling this method fills the worker id hashtable when it is still empty
        synchronized (strThisServer) {
          // The worker table is filled only while it is null or empty. Whichever token first
          // reaches here fills it, and later tokens reuse that content.
          if(hshtableAppWorkerIDList == null || hshtableAppWorkerIDList.size() == 0){
            getAppWorkerStatusList(strAccessToken);
          }
        }
				

				for(int appCount=0;alAppList!=null && appCount<alAppList.size();appCount++){

					String strInfo="";
					String strAppStVal="";

					//Generating strInfo
					strAppName=(String)alAppList.get(appCount);
					strEnvId="";
					String strEnvName="";

          Hashtable hshtableAppWorkerIDList2 = null;
          synchronized (strThisServer) {
            // Only the reference is taken under the lock; its keys are enumerated outside it.
            hshtableAppWorkerIDList2 = hshtableAppWorkerIDList;
          }
          Enumeration e3=hshtableAppWorkerIDList2.keys();
          String strKey2="";
          while(e3.hasMoreElements()){
            strKey2=(String)e3.nextElement();
            // we need to process key based on starting string present in it
            if(strKey2.startsWith(strThisServer+"_WorkerSt_"+strAppName+"_")){
              // Logic to extract worker id
              String strWorkerID = strKey2.substring((strThisServer+"_WorkerSt_"+strAppName+"_").length(), strKey2.lastIndexOf("_"));

              // Here the table value is passed as the workerIds query parameter of the stats
              // request.
              strAppStVal=(String)hshtableAppWorkerIDList2.get(strKey2);
              // The env id is the text after the last underscore of the key; the worker id lies
              // between the app prefix and that underscore.
              strEnvId=strKey2.substring(strKey2.lastIndexOf("_")+1);

              //Getting Environment name
              strEnvName=(String)hshtableEnvNameList.get(strThisServer+"EnvName_"+strEnvId);
              //Environment Name#Application Name#Worker ID
              strInfo = strEnvName+"#"+strAppName+"#"+strWorkerID;
           	  
              if(strAppStVal!=null && strAppStVal.length()!=0){
                // The window start is 1000*60*15 = 900000 ms before now.
                long lCurTimeWithoutMilis = System.currentTimeMillis() - (1000 * 60 * 15);
                Date date = new Date(lCurTimeWithoutMilis);
                // The space is replaced with T, giving yyyy-MM-ddTHH:mm:ss. ".000Z" is appended in
                // the URL, while sdf formats in the JVM default zone.
                String strStartTime = sdf.format(date).replaceAll(" ", "T");

                long lCurentTime = System.currentTimeMillis();
                Date date2 = new Date(lCurentTime);
                String strEndTime = sdf.format(date2).replaceAll(" ", "T");

                // One stats request per worker key, so the request count grows with the number of
                // workers across all applications.
                String strWorkerStatRespValue = getResponseData(strAccessToken, "https://anypoint.mulesoft.com/cloudhub/api/v2/applications/"+strAppName+"/dashboardStats?workerIds="+strAppStVal+"&startDate="+strStartTime+".000Z&endDate="+strEndTime+".000Z");

                if(strWorkerStatRespValue != null && strWorkerStatRespValue.length() != 0){
                  ArrayList alMetricValues = new ArrayList();
                  alMetricValues = getWorkerDashboardMetrics(strWorkerStatRespValue);

                  // Set only when a non-empty stats response arrives. Workers without data leave
                  // the flag unchanged.
                  intFlag=1;//if entry present,change flag
                  
                  printOut("Adding measures for "+ strInfo + " : "+ alMetricValues.toString());

                  if(doAddMeasures){  addNewMeasure(strInfo, alMetricValues);   }
                } // if for empty String Worker stats response
              }//worker id value empty
           }//If hshtableAppWorkerIDList key
          }//while ends
				}//for loop for apps
      }//for loop(env Ids)ends

			// in case no worker stats were collected
			if(intFlag==0){
        printOut("hshMetrics is null,so computeMeasure method return -5");
        // Three -5 values with no info key when no worker produced stats. They are added even when
        // doAddMeasures is false.
        alData.add(new Double(-5.00));
        alData.add(new Double(-5.00));
        alData.add(new Double(-5.00));


				addNewMeasure(alData);
      }//if loop ends
		}//try ends
		catch(Exception ex){
		  printOut("Exception in MuleWorkerStatTest computeMeasure method "+ex.getMessage());
		  logToErrorFile("ERROR",entity+" : "+reportingName,"Exception in MuleWorkerStatTest computeMeasure method"+ex.getMessage());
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
      MuleWorkerStatTest objMem = new MuleWorkerStatTest(args);

      objMem.debugComputeMeasures(new Hashtable(), false);
      objMem.debugComputeMeasures(new Hashtable(), false);

	}//main ends


}//public class end
