/*
 * Polls the jvm-threadz JSON page of each configured catalog daemon and turns it into one measure
 * row plus a shared list of the busiest threads. debugComputeMeasures fetches each URL, replaces
 * NaN with 0, extracts the overview and jvm-threads entries, uses the overview list as the measure
 * row and ranks the thread rows with addToSortedList. The top five rows are stored in
 * hshDDJVMThreadList under the key ALL, where ImpCatJvmThrdTest_DD reads them, so a measure run
 * has to come before a detail upload. A missing configuration or an empty reply yields seven
 * PERF_FAILED values instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Description - for a given catalog daemon output will be Over View parameter
 * from tab and list of java threads from java threads.
 *
 */
public class ImpCatJvmThrdTest extends ImpalaBase {

    String host = ""; // Host / IP
    String ssl = ""; // Yes OR No
    String portno = "";
    /**
     * Keys that getJSONString extracts from the reply; the loop below acts only on these two
     * names, matched case-insensitively.
     */
    static ArrayList jsonKeyList = new ArrayList();
    /**
     * Holds the ranked thread rows under the single key ALL. Each daemon that returns JSON with a
     * jvm-threads entry overwrites it, so after the loop it reflects the last such daemon.
     */
    Hashtable hshDDJVMThreadList = new Hashtable();

    static {
        jsonKeyList.add("overview");
        jsonKeyList.add("jvm-threads");
    }

    public ImpCatJvmThrdTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
    }

    @Override
    public void computeMeasures(Hashtable prevObjects) {

        debugComputeMeasures(prevObjects, true);

    }

    /**
     * print gates the addNewMeasure calls; with false, as in main, results are only logged. An
     * exception anywhere stops the remaining URLs for this run and is only logged.
     */
    public void debugComputeMeasures(Hashtable prevObjects, boolean print) {


        try {
            ArrayList finalPerfList = new ArrayList();

            ArrayList perfList = new ArrayList();
            // -5.0 marks a measure that could not be collected.
            double PERF_FAILED = -5.0;

            String url = "";
            String jsonlog = "";




            if (catalogdURLs == null || catalogdURLs.size() == 0) {

                // Seven values, one per measure slot, so the row keeps its width when no daemon is
                // configured.
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));
                perfList.add(Double.valueOf(PERF_FAILED));

                printOut("Catalog daemon url didn't configured");

                if (print) {
                    addNewMeasure(perfList);
                }
            } else {

                for (int k = 0; catalogdURLs.size() > k; k++) {

                    url = (String) catalogdURLs.get(k);
                    jsonlog = getConnection(url + "/jvm-threadz?json");
                    String tempString = "";
                    String host = "";
                    String portNo = "";

                    String ssl = "";
                    if (url.contains("http://")) {

                        ssl = "No";
                        host = url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
                        portNo = url.substring(url.indexOf(":", 8) + 1);
                    } else if (url.contains("https://")) {

                        ssl = "yes";

                        host = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));

                        portNo = url.substring(url.indexOf(":", 8) + 1);
                    }


                    printOut("get json list " + jsonlog);

                    if (jsonlog == null || jsonlog.length() == 0) {

                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));
                        perfList.add(Double.valueOf(PERF_FAILED));

                        printOut("Connection failed/ImpCatJvmThrdTest down");

                        if (print) {
                            addNewMeasure(perfList);
                        }

                        continue;
                    }


                    if (jsonlog != null || jsonlog.length() > 0) {

                        String jsonstring = jsonlog;

                        // NaN is not a valid JSON number, so it is replaced with 0 before parsing;
                        // replies of 100 characters or fewer are left unchanged.
                        if (jsonstring != null && jsonstring.length() > 100) {
                            jsonstring = jsonstring.replaceAll("NaN", "0");
                        }

                        Hashtable hshList = getJSONString(jsonstring, jsonKeyList);

                        printOut("hshList:" + hshList);

                        for (int i = 0; i < jsonKeyList.size(); i++) {
                            double profValue = 0.0;
                            String mainKey = "";
                            mainKey = (String) jsonKeyList.get(i);

                            if (hshList != null && hshList.size() > 0 && hshList.containsKey(mainKey) && mainKey.equalsIgnoreCase("overview")) {
                                // The overview entry replaces the whole measure row, so the row's
                                // contents and length come from the daemon's JSON rather than from
                                // the seven-value failure layout.
                                perfList = (ArrayList) hshList.get(mainKey);



                            } else if (hshList != null && hshList.size() > 0 && hshList.containsKey(mainKey) && mainKey.equalsIgnoreCase("jvm-threads")) {

                                ArrayList preList = (ArrayList) hshList.get(mainKey);

                                ArrayList sorted = new ArrayList();

                                // Each thread row is an ArrayList whose element at index 2 must be
                                // a Double for the ranking to work.
                                for (int temp1 = 0; preList != null && temp1 < preList.size(); temp1++) {

                                    ArrayList each = (ArrayList) preList.get(temp1);
                                    // Keep the five threads with the largest value at index 2
                                    addToSortedList(sorted, 2, each, 5);

                                }

                                // A fresh list is built on every run, so threads from earlier runs
                                // never linger.
                                hshDDJVMThreadList.put("ALL", sorted);

                            }
                        }

                        if (print) {
                            addNewMeasure(perfList);
                        }
                        printOut("ImpCatJvmThrdTest connection" + " ,Measure list:" + perfList);
                        printOut("ImpCatJvmThrdTest,DD list:" + hshDDJVMThreadList);
                    }
                }
            }

        } catch (Exception e) {
            printOut("Got Exception in " + reportingName + " " + e.toString());
        }
        return;
    }

    // Inserts valueToAdd into listToAdd in descending order of the value at valueAt,
    // keeping at most numberToStore entries when numberToStore is positive
    protected void addToSortedList(ArrayList listToAdd, int valueAt, ArrayList valueToAdd, int numberToStore) {
        // Works by displacement: at the first entry with a smaller value, the new row takes that
        // slot and the displaced row is inserted again recursively, so the list stays in
        // descending order. Example with values 9, 7, 4 and 8 added: 8 replaces 7, then 7 replaces
        // 4, and 4 is appended, giving 9, 8, 7, 4. Ties go after existing rows because the test is
        // strictly greater.
        try {
            double myD = ((Double) valueToAdd.get(valueAt)).doubleValue();
            double d;
            ArrayList tempList = null;
            ArrayList tempList1 = null;
            boolean flag = false;
            for (int i = 0; i < listToAdd.size(); i++) {
                tempList = (ArrayList) listToAdd.get(i);
                d = ((Double) tempList.get(valueAt)).doubleValue();
                if (myD > d) {
                    tempList1 = valueToAdd;
                    listToAdd.set(i, valueToAdd);
                    valueToAdd = tempList;
                    addToSortedList(listToAdd, valueAt, valueToAdd, numberToStore);
                    flag = true;
                    break;
                }
            }

            // A row no larger than any entry is dropped once the list is full. A displacement
            // chain on a full list also ends here without appending, so the size stays at
            // numberToStore.
            if (!flag) {
                if (numberToStore > 0) {
                    if (listToAdd.size() < numberToStore) {
                        listToAdd.add(valueToAdd);
                    }
                } else {
                    listToAdd.add(valueToAdd);
                }
            }
            // Trims a list that entered the call already over the cap back to numberToStore
            // entries.
            if (numberToStore > 0 && listToAdd.size() > numberToStore) {
                listToAdd.remove(numberToStore);
            }
        } catch (Exception e) {

            // A row whose valueAt element is missing or is not a Double ends up here, leaving the
            // list as it was when the failure occurred.
            printOut("ERROR : Error in addToSortedList method : " + e.toString());

            logToErrorFile("ERROR", entity + "  ", "ERROR : Error in addToSortedList method : " + e.toString());
        }
    }

    /**
     * Used for command line execution
     */
    public static void main(String[] args) {
        // The value after -password arrives encrypted and is decrypted in place before the
        // arguments reach ImpalaBase.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }


        ImpCatJvmThrdTest testObj = new ImpCatJvmThrdTest(args);



        Hashtable prevObjects = new Hashtable();
        // Two runs with print false, so nothing is recorded as a measure and the results appear
        // only in the log output.
        testObj.debugComputeMeasures(prevObjects, false);

        testObj.debugComputeMeasures(prevObjects, false);







    }
}
