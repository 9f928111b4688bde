/*
 * Reports queue measures for every Mule application across the environments found in the shared
 * access-token table. Access-ID discovery and the application-name lookup work as in the
 * instance-log test. For each ID, getAppQueueList is called, and the shared queue table is then
 * scanned for keys belonging to each application. Each matching non-empty list is reported
 * unchanged under an env#app#queue key. A pass that reports nothing sends a single -5 failure row.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MuleAppQueueTest extends MuleBase {
    Hashtable hshListDD = new Hashtable();

    /**
     * After the base constructor parses the arguments, hands the measureCount value visible from
     * the base class back through setMeasureCount.
     */
    public MuleAppQueueTest(String[] args){
        super(args);
        setMeasureCount(measureCount);
    }
    /**
     * Reporting entry point; the table argument is not read by the pass.
     */
    public void computeMeasures(Hashtable hashTable){
        debugComputeMeasures(hashTable,true);
    }
    public void debugComputeMeasures(Hashtable hashTable,boolean report){
        try{
            ArrayList arrTotalList = new ArrayList();
            ArrayList arrTotleSystemFailure = new ArrayList();
            boolean boolDataFound = false;
            ArrayList arrAccessTokenList = null;

            Hashtable hshtableAccessTokenList;
            synchronized (strThisServer) {
                // Only the reference to the static table is taken under the lock on the
                // server-name string; the table is scanned outside the lock.
                hshtableAccessTokenList = MuleAppQueueTest.hshtableAccessTokenList;
            }

            Enumeration e = hshtableAccessTokenList.keys();
            ArrayList<String> totalAccessIDList = new ArrayList<String>();
            ArrayList<String> environmentIDList = new ArrayList<String>();
            String strAccessTokenKey = null;
            String strAccessTokenValue = null;
            while(e.hasMoreElements()){
                strAccessTokenKey = (String) e.nextElement();
                // Matching keys map to access IDs: for server "srv1", "srv1EnvID_Prod" yields its
                // value as an ID and "Prod" for the log line below.
                if(strAccessTokenKey.startsWith(strThisServer+"EnvID_")){
                    strAccessTokenValue = (String) hshtableAccessTokenList.get(strAccessTokenKey);
                    String strEnvironmentName = null;
                    strEnvironmentName = strAccessTokenKey.substring(strAccessTokenKey.lastIndexOf("_") + 1);
                    totalAccessIDList.add(strAccessTokenValue);
                    environmentIDList.add(strEnvironmentName);
                }
            }
            // With no matching key, the applications endpoint is requested with an empty access ID
            // and the table is scanned again. If it is still empty, no queue is reported and the
            // failure row follows.
            if(totalAccessIDList==null || totalAccessIDList.size()==0){
                getResponseData("", "api/v2/applications");
                e = hshtableAccessTokenList.keys();
                totalAccessIDList = new ArrayList<String>();
                environmentIDList = new ArrayList<String>();
                strAccessTokenKey = null;
                strAccessTokenValue = null;
                while(e.hasMoreElements()){
                    strAccessTokenKey = (String) e.nextElement();
                    if(strAccessTokenKey.startsWith(strThisServer+"EnvID_")){
                        strAccessTokenValue = (String) hshtableAccessTokenList.get(strAccessTokenKey);
                        String strEnvironmentName = null;
                        strEnvironmentName = strAccessTokenKey.substring(strAccessTokenKey.lastIndexOf("_") + 1);
                        totalAccessIDList.add(strAccessTokenValue);
                        environmentIDList.add(strEnvironmentName);
                    }
                }
            }
            printOut("Environment List :"+environmentIDList);

            for (int totOrg=0;totalAccessIDList!=null && totOrg <totalAccessIDList.size();totOrg++) {
                String strAccessID = (String) totalAccessIDList.get(totOrg);
                ArrayList arrAppList = null;
                // Application names are cached per access ID. On a miss they are fetched, parsed
                // by getAppList and read again; a list that is still missing means no applications
                // for this ID.
                arrAppList = (ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessID);
                if(arrAppList==null){
                    String strURL="api/v2/applications";
                    String response = getResponseData(strAccessID, strURL);
                    getAppList(response, strAccessID);
                }
                arrAppList = (ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessID);
                Hashtable hshAppQueList = null;
                // Its return value is not kept; the loop reads the shared hshtableAppQueueList
                // instead.
                getAppQueueList(strAccessID);
                for (int tempno=0;arrAppList!=null && tempno< arrAppList.size();tempno++){

                    String strApplicationName =(String) arrAppList.get(tempno);

                    ArrayList arrAppQueueList = null;
                    synchronized (strThisServer) {
                        hshAppQueList = hshtableAppQueueList;
                    }

                    // Every key in the table is examined for each application, not only the keys
                    // of the current access ID; the environment comes from the key itself.
                    Enumeration enumeration = hshAppQueList.keys();
                    while (enumeration.hasMoreElements()) {
                        String strKey = (String) enumeration.nextElement();
                        String appKey = strThisServer+"_Queue"+"_"+strApplicationName+"_";
                        if (strKey.startsWith(appKey)) {
                            // Keys are the server + "_Queue_" + application + "_" + queue + "_" +
                            // environment. For server "srv1" and app "orders",
                            // "srv1_Queue_orders_in_q_42" gives queue "in_q" and environment "42",
                            // whose name is looked up under "srv1EnvName_42".
                            String strQueueName = strKey.substring((strThisServer+"_Queue"+"_"+strApplicationName+"_").length(), strKey.lastIndexOf("_"));
                            arrAppQueueList = (ArrayList) hshAppQueList.get(strKey);
                            String strEnvironment = strKey.substring(strKey.lastIndexOf("_") + 1);
                            String strEnvName = (String) hshtableEnvNameList.get(strThisServer+"EnvName_"+strEnvironment);
                            String strInfo = strEnvName + "#" + strApplicationName + "#" + strQueueName;
                            // Empty lists are skipped and do not count as data found.
                            if(arrAppQueueList==null || arrAppQueueList.size() == 0){
                                continue;
                            }
                            boolDataFound = true;
                            printOut("Got data for application Queue status,strInfo:"+strInfo+",arrAppQueueList:"+arrAppQueueList);

                            printOut("Adding measures for "+strInfo+" : "+arrAppQueueList.toString());

                            // The queue list is passed as the measure row exactly as stored.
                            if (report)
                                addNewMeasure(strInfo, arrAppQueueList);
                        }
                    }
                }
            }
            // Sends three -5.0 values through the keyless addNewMeasure overload, whether or not
            // report is set.
            if(boolDataFound==false) {
                printOut("hshMetrics is null,so computeMeasure method return -5");
                arrTotleSystemFailure.add(new Double(-5.0));
                arrTotleSystemFailure.add(new Double(-5.0));
                arrTotleSystemFailure.add(new Double(-5.0));
                addNewMeasure((ArrayList)arrTotleSystemFailure);
            }
        }
        catch(Exception e){
            printOut("Exception in MuleAppQueueTest computeMeasure method "+e.getMessage());
            logToErrorFile("ERROR",(entity+" : "+reportingName),"Exception in MuleAppQueueTest computeMeasure method"+e.getMessage());
        }
    }

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++)   {
            // Replaces the value after -password with its EgCrypt.decrypt result before the
            // arguments reach the constructor.
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]);
                break;
            }
        }
        MuleAppQueueTest obj=new MuleAppQueueTest(args);
        // Two passes without reporting; results appear only in the printed output.
        obj.debugComputeMeasures(new Hashtable(), false);
        obj.debugComputeMeasures(new Hashtable(), false);
    }
}
