/*
 * Reports schedule measures for every Mule application across the environments in the shared
 * access-token table, using the same access-ID discovery and application lookup as the queue and
 * instance-log tests. After getAppScheduleList is called for an access ID, each application's keys
 * in the shared schedule table are handled in two ways. Plain keys hold measure lists, which are
 * reported under env#app#schedule. Keys ending in "DD" lead to a detail string, which is copied
 * into hshListDD under that same key plus "_DD". A pass that reports nothing sends a single -5
 * failure row.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MuleAppScheTest extends MuleBase {
    /**
     * Drill-down values keyed by env#app#schedule + "_DD", each a one-element list holding the
     * detail string; entries are replaced when seen again and never removed here.
     */
    public Hashtable hshListDD = new Hashtable();
    /**
     * After the base constructor parses the arguments, hands the measureCount value visible from
     * the base class back through setMeasureCount.
     */
    public MuleAppScheTest(String[] args){
        super(args);
        setMeasureCount(measureCount);
    }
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
                hshtableAccessTokenList = MuleAppScheTest.hshtableAccessTokenList;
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
            // and the table is scanned again. If it is still empty, no schedule is reported and
            // the failure row follows.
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
                Hashtable hshAppScheList = null;
                // Its return value is not kept; the loop reads the shared hshtableAppScheList,
                // copied under the server-name lock for each application.
                getAppScheduleList(strAccessID);
                for (int tempno=0;arrAppList!=null && tempno< arrAppList.size();tempno++) {
                    String strApplicationName = (String) arrAppList.get(tempno);
                    ArrayList arrAppScheduleList = null;
                    synchronized (strThisServer) {
                        hshAppScheList = hshtableAppScheList;
                    }
                    // Every key in the table is examined for each application, not only the keys
                    // of the current access ID.
                    Enumeration enumeration = hshAppScheList.keys();
                    while (enumeration.hasMoreElements()) {
                        String strKey = (String) enumeration.nextElement();
                        String appKey = strThisServer + "_Sche" + "_" + strApplicationName + "_";
                        String strScheduleName = "";
                        String strDDValue = "";
                        ArrayList arrDDList = null;
                        if (strKey.startsWith(appKey) && !strKey.endsWith("DD")) {
                            // For server "srv1" and app "orders", "srv1_Sche_orders_nightly_42"
                            // gives schedule "nightly" and environment "42". A schedule name can
                            // contain underscores, since it runs up to the last one.
                            strScheduleName = strKey.substring((strThisServer + "_Sche" + "_" + strApplicationName + "_").length(), strKey.lastIndexOf("_"));
                            arrAppScheduleList = (ArrayList) hshAppScheList.get(strKey);
                            String strEnvironment = strKey.substring(strKey.lastIndexOf("_") + 1);
                            String strEnvName = (String) hshtableEnvNameList.get(strThisServer + "EnvName_" + strEnvironment);
                            String strInfo = strEnvName + "#" + strApplicationName + "#" + strScheduleName;
                            // Empty lists are skipped and do not count as data found.
                            if (arrAppScheduleList == null || arrAppScheduleList.size() == 0) {
                                continue;
                            }
                            boolDataFound = true;
                            printOut("Got data for application Queue status,strInfo:" + strInfo + ",arrAppScheList:" + arrAppScheduleList);

                            printOut("Adding measures for " + strInfo + " : " + arrAppScheduleList.toString());

                            if (report)
                                addNewMeasure(strInfo, arrAppScheduleList);
                        } else if (strKey.startsWith(appKey) && strKey.endsWith("DD")) {
                            // Drops the trailing "DD" so the rest parses like a plain key:
                            // "srv1_Sche_orders_nightly_42DD" becomes
                            // "srv1_Sche_orders_nightly_42", giving schedule "nightly" and
                            // environment "42".
                            String strTempKey = strKey.substring(0, strKey.lastIndexOf("DD"));
                            strScheduleName = strTempKey.substring((strThisServer + "_Sche" + "_" + strApplicationName + "_").length(), strTempKey.lastIndexOf("_"));
                            arrAppScheduleList = (ArrayList) hshAppScheList.get(strTempKey);
                            String strEnvironment = strTempKey.substring(strTempKey.lastIndexOf("_") + 1);
                            String strEnvName = (String) hshtableEnvNameList.get(strThisServer + "EnvName_" + strEnvironment);
                            String strInfo = strEnvName + "#" + strApplicationName + "#" + strScheduleName;
                            // The detail value is read with the current access ID in place of the
                            // key's environment segment, so with access ID "42" the lookup key is
                            // "srv1_Sche_orders_nightly_42DD". A DD key never marks the pass as
                            // having data.
                            strDDValue = (String) hshAppScheList.get(strThisServer + "_Sche" + "_" + strApplicationName + "_" + strScheduleName + "_" + strAccessID + "DD");
                            // Only a non-empty string is stored, wrapped in a one-element list.
                            if (strDDValue != null && strDDValue.length() > 0) {
                                arrDDList = new ArrayList();
                                arrDDList.add(strDDValue);
                                hshListDD.put(strInfo + "_DD", arrDDList);
                                printOut("strInfo:" + strInfo + ",arrDDList:" + arrDDList);
                            }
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
            printOut("Exception in MuleAppScheTest computeMeasure method "+e.getMessage());
            logToErrorFile("ERROR",(entity+" : "+reportingName),"Exception in MuleAppScheTest computeMeasure method"+e.getMessage());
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
        MuleAppScheTest obj=new MuleAppScheTest(args);
        // Two passes without reporting; results appear only in the printed output, and hshListDD
        // is filled on each pass.
        obj.debugComputeMeasures(new Hashtable(), false);
        obj.debugComputeMeasures(new Hashtable(), false);
    }
}
