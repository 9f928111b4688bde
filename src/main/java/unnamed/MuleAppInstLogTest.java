/*
 * Turns the log records of each Mule application instance into per-level counts, and keeps the
 * error, fatal and warning records for drill-down. debugComputeMeasures first collects access IDs
 * from the shared access-token table. For each ID it then gets the application names and instance
 * lists, fetches each instance's log rows and tallies them by log type. Each instance is reported
 * under an env#app#instance key with seven counts. The three Hashtable fields keep the matching
 * detail rows under the same key for MuleAppInstLogTest_DD to read. A pass that reports nothing
 * sends a single -5 failure row instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MuleAppInstLogTest extends MuleBase {
    /**
     * Detail rows for ERROR records, keyed by the env#app#instance string; each value is a list of
     * [id, timestamp, priority, message] lists. Entries are replaced for the keys seen on a pass
     * and are never removed here. The fatal and warn tables below use the same layout.
     */
    Hashtable hshListErrDD = new Hashtable();
    Hashtable hshListFatalDD = new Hashtable();
    Hashtable hshListWarnDD = new Hashtable();

    /**
     * After the base constructor parses the arguments, hands the measureCount value visible from
     * the base class back through setMeasureCount.
     */
    public MuleAppInstLogTest(String[] args){
        super(args);
        setMeasureCount(measureCount);
    }
    /**
     * Reporting entry point: runs the full pass with report set to true; the table argument is
     * passed on, but debugComputeMeasures never reads it.
     */
    public void computeMeasures(Hashtable hashTable){
        debugComputeMeasures(hashTable,true);
    }
    /**
     * With report false the pass still fetches data and fills the three detail tables, but adds no
     * per-instance measures, which is how main runs it. Any exception aborts the rest of the pass,
     * and measures already added stay added.
     */
    public void debugComputeMeasures(Hashtable hashTable,boolean report){
        try{
            ArrayList arrTotalList = new ArrayList();
            ArrayList arrTotleSystemFailure = new ArrayList();
            boolean boolDataFound = false;
            ArrayList arrAccessTokenList = null;

            Hashtable hshtableAccessTokenList;
            // Only the reference to the shared static table is taken under the lock on the
            // server-name string; the scan below runs on that reference outside the lock.
            synchronized (strThisServer) {
                hshtableAccessTokenList = MuleAppInstLogTest.hshtableAccessTokenList;
            }

            Enumeration e = hshtableAccessTokenList.keys();
            ArrayList<String> totalAccessIDList = new ArrayList<String>();
            ArrayList<String> environmentIDList = new ArrayList<String>();
            String strAccessTokenKey = null;
            String strAccessTokenValue = null;
            while(e.hasMoreElements()){
                strAccessTokenKey = (String) e.nextElement();
                // Matching keys are the server name + "EnvID_" + environment and map to an access
                // ID. For server "srv1", the key "srv1EnvID_Prod" adds its value to the ID list
                // and "Prod" to the environment list, which is used only for the log line below.
                if(strAccessTokenKey.startsWith(strThisServer+"EnvID_")){
                    strAccessTokenValue = (String) hshtableAccessTokenList.get(strAccessTokenKey);
                    String strEnvironmentName = null;
                    // Only the text after the last underscore is kept, so an environment named
                    // "Prod_EU" is listed as "EU".
                    strEnvironmentName = strAccessTokenKey.substring(strAccessTokenKey.lastIndexOf("_") + 1);
                    totalAccessIDList.add(strAccessTokenValue);
                    environmentIDList.add(strEnvironmentName);
                }
            }
            // When no key matched, requests the applications endpoint with an empty access ID and
            // repeats the same scan. If that still finds nothing, the loop below does no work and
            // the failure row is reported.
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

            for (int totOrg=0; totalAccessIDList!=null && totOrg <totalAccessIDList.size(); totOrg++) {
                String strAccessID = (String) totalAccessIDList.get(totOrg);
                ArrayList arrAppList = null;
                // Application names are cached per access ID in the shared hshtableAppStList. On a
                // miss, the applications endpoint is fetched for this ID and the response is
                // handed to getAppList, and then the cache is read again. If the key is still
                // absent, this ID contributes no applications.
                arrAppList = (ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessID);
                if(arrAppList==null){
                    String strURL="api/v2/applications";
                    String response = getResponseData(strAccessID, strURL);
                    getAppList(response, strAccessID);
                }
                ArrayList arrAppInstTotList = null;
                arrAppList = (ArrayList)hshtableAppStList.get(strThisServer+"_AppNameList"+"_"+strAccessID);
                // Maps each application name to its list of instance identifiers; an application
                // that is absent or has an empty list is skipped.
                Hashtable hshAppInstList = getAppInstancesList(strAccessID);
                for (int tempno=0; arrAppList!=null && tempno < arrAppList.size(); tempno++){

                    String strApplicationName =(String) arrAppList.get(tempno);
                    if(hshAppInstList.get(strApplicationName)!=null){
                        arrAppInstTotList = (ArrayList) hshAppInstList.get(strApplicationName);
                        // The environment name is looked up by access ID; if it is absent, string
                        // concatenation puts "null" at the start of strInfo.
                        String strEnvName = (String) hshtableEnvNameList.get(strThisServer+"EnvName_"+strAccessID);
                        if(arrAppInstTotList==null || arrAppInstTotList.size()==0 ){
                            continue;
                        }
                        for (int i=0; arrAppInstTotList!=null && i<arrAppInstTotList.size(); i++) {

                            String strInfo = strEnvName+"#"+strApplicationName+"#"+arrAppInstTotList.get(i);

                            // Fetches the log rows for one instance, which are read from the key
                            // application name + "_" + instance: app "orders" with instance "i-1"
                            // is read from "orders_i-1".
                            Hashtable hshtableInstLogList = getAppInstanceList(strAccessID, (String) arrAppInstTotList.get(i),strApplicationName);

                            String strType = strApplicationName+"_"+arrAppInstTotList.get(i);

                            // An instance with no log rows gets no measure and no new detail
                            // entries, so any detail rows it had from an earlier pass stay in the
                            // three tables.
                            if(hshtableInstLogList==null || hshtableInstLogList.size() <=0 || hshtableInstLogList.get(strType)==null)
                                continue;

                            ArrayList<ArrayList> arrAppInstLogListTotal =
                                    (ArrayList) hshtableInstLogList.get(strType);

                            // Counters and detail lists start fresh for each instance, so every
                            // reported row covers only that instance's records.
                            arrTotalList = new ArrayList();
                            ArrayList arrTotalErrorList = new ArrayList();
                            ArrayList arrTotalFatalList = new ArrayList();
                            ArrayList arrTotalWarnList = new ArrayList();

                            double dblTotalErrorCount = 0.0;
                            double dblTotalFatalCount = 0.0;
                            double dblTotalInfoCount = 0.0;
                            double dblTotalSystemCount = 0.0;
                            double dblTotalConsoleCount = 0.0;
                            double dblTotalWarnCount = 0.0;
                            double dblTotalDebugCount = 0.0;

                            for (int y=0; y<arrAppInstLogListTotal.size(); y++) {
                                ArrayList arrAppInstLogList = (ArrayList) arrAppInstLogListTotal.get(y);
                                // Each log row is positional: 0 id, 1 timestamp, 2 priority, 3
                                // message, 4 log type. A row with fewer than five elements throws
                                // and ends the whole pass through the catch below.
                                String strId = (String)arrAppInstLogList.get(0);
                                String strTimeStamp = (String)arrAppInstLogList.get(1);
                                String strPriority = (String)arrAppInstLogList.get(2);
                                String strmessage = (String)arrAppInstLogList.get(3);
                                String strLogType = (String)arrAppInstLogList.get(4);

                                // Rows without a log type are neither counted nor kept.
                                if (strLogType == null || strLogType.length() == 0)
                                    continue;

                                // Types match case-insensitively. ERROR, FATAL and WARN are
                                // counted and keep their first four fields as a detail row; INFO,
                                // SYSTEM, CONSOLE and DEBUG are only counted; any other type is
                                // ignored. For example, rows typed error, INFO, warn and TRACE
                                // give the counts 1,0,1,0,0,1,0.
                                if (strLogType.equalsIgnoreCase("ERROR")) {
                                    ArrayList arrTaskList = new ArrayList();
                                    arrTaskList.add(strId);
                                    arrTaskList.add(strTimeStamp);
                                    arrTaskList.add(strPriority);
                                    arrTaskList.add(strmessage);
                                    arrTotalErrorList.add(arrTaskList);
                                    dblTotalErrorCount++;
                                } else if (strLogType.equalsIgnoreCase("FATAL")) {
                                    ArrayList arrTaskList = new ArrayList();
                                    arrTaskList.add(strId);
                                    arrTaskList.add(strTimeStamp);
                                    arrTaskList.add(strPriority);
                                    arrTaskList.add(strmessage);
                                    arrTotalFatalList.add(arrTaskList);
                                    dblTotalFatalCount++;
                                } else if (strLogType.equalsIgnoreCase("INFO")) {
                                    dblTotalInfoCount++;
                                } else if(strLogType.equalsIgnoreCase("SYSTEM")) {
                                    dblTotalSystemCount++;
                                }  else if(strLogType.equalsIgnoreCase("CONSOLE")) {
                                    dblTotalConsoleCount++;
                                }  else if(strLogType.equalsIgnoreCase("WARN")) {
                                    ArrayList arrTaskList = new ArrayList();
                                    arrTaskList.add(strId);
                                    arrTaskList.add(strTimeStamp);
                                    arrTaskList.add(strPriority);
                                    arrTaskList.add(strmessage);
                                    arrTotalWarnList.add(arrTaskList);
                                    dblTotalWarnCount++;
                                }  else if(strLogType.equalsIgnoreCase("DEBUG")) {
                                    dblTotalDebugCount++;
                                }
                            }
                            // The seven values are positional in the order error, fatal, info,
                            // system, console, warn, debug, so reordering these adds changes which
                            // count lands in which measure.
                            arrTotalList.add(new Double(dblTotalErrorCount));
                            arrTotalList.add(new Double(dblTotalFatalCount));
                            arrTotalList.add(new Double(dblTotalInfoCount));
                            arrTotalList.add(new Double(dblTotalSystemCount));
                            arrTotalList.add(new Double(dblTotalConsoleCount));
                            arrTotalList.add(new Double(dblTotalWarnCount));
                            arrTotalList.add(new Double(dblTotalDebugCount));

                            // Detail tables are filled even when report is false, under the same
                            // strInfo key the measure row uses.
                            hshListErrDD.put(strInfo, arrTotalErrorList);
                            printOut("hshListErrDD : "+hshListErrDD);

                            hshListFatalDD.put(strInfo, arrTotalFatalList);
                            printOut("hshListFatalDD : "+hshListFatalDD);

                            hshListWarnDD.put(strInfo, arrTotalWarnList);
                            printOut("hshListWarnDD : "+hshListWarnDD);

                            boolDataFound = true;
                            printOut("Got data for application Queue status,strInfo:"+strInfo+",arrMeasList:"+arrTotalList);
                            printOut("Adding measures for "+strInfo+" : "+arrTotalList.toString());

                            if (report)
                                addNewMeasure(strInfo, arrTotalList);
                        }
                    }
                }
            }
            // Reached when no instance produced log rows, including when no access ID was found.
            // Three -5.0 values go through the keyless addNewMeasure overload, and this happens
            // whether or not report is set.
            if(boolDataFound==false) {
                printOut("hshMetrics is null,so computeMeasure method return -5");
                arrTotleSystemFailure.add(new Double(-5.0));
                arrTotleSystemFailure.add(new Double(-5.0));
                arrTotleSystemFailure.add(new Double(-5.0));
                addNewMeasure((ArrayList)arrTotleSystemFailure);
            }
        }
        catch(Exception e){
            // The message is printed and also written to the error log, tagged with the entity and
            // reporting name.
            printOut("Exception in MuleAppInstLogTest computeMeasure method "+e.getMessage());
            logToErrorFile("ERROR",(entity+" : "+reportingName),"Exception in MuleAppInstLogTest computeMeasure method"+e.getMessage());
        }
    }

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++)   {
            // Replaces the argument after -password with its EgCrypt.decrypt result before the
            // arguments reach the constructor.
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]);
                break;
            }
        }
        MuleAppInstLogTest obj=new MuleAppInstLogTest(args);
        // Runs two passes without reporting, so the results appear only in the printed output.
        obj.debugComputeMeasures(new Hashtable(), false);
        obj.debugComputeMeasures(new Hashtable(), false);
    }


}
