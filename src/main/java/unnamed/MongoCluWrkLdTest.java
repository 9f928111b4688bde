/*
 * Builds ten workload measures for each server/sub-object descriptor from its six-entry
 * "opcounters" list and its "activeClients" list. The first six measures are per-interval rates,
 * found by diffing each counter against the list stored for the same sub-object key on the
 * previous call. Read and write totals are summed from these, and entries 1 and 2 of activeClients
 * pass through unchanged. Previous lists persist in prevValueHT_WRAP across calls, so a key's
 * first sighting reports -5 for the first eight measures. Any exception is logged and ends the
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

public class MongoCluWrkLdTest extends MongoCluBase {
    /**
     * Scratch pointers to the entry for the key in hand; prevValueHT_WRAP maps a sub-object key
     * alone to a table holding "prevOperCouterList".
     */
    private ArrayList prevOperCouterList = new ArrayList();
    private Hashtable prevValueHT_WRAP = new Hashtable();
    private Hashtable prevValueHT = new Hashtable();

    public MongoCluWrkLdTest(String [] mainParams) {
        super(mainParams);
        // Ten matches the number of values added to outList in both branches.
        setMeasureCount(10);
        isNewDynamicInfoTest = true;
    }

    /**
     * A single run has no stored previous lists, so each descriptor gets -5 for its first eight
     * measures.
     */
    public static void main(String[] mainParams) {
        MongoCluWrkLdTest test = new MongoCluWrkLdTest(mainParams);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }

    public void computeMeasures(Hashtable params) {
        String methodName = methodNameTemplate("computeMeasures");
        try {
            collectMetrics();
            Hashtable metricHash = getData();
            printOut(methodName+ "After call getData() method ::: metricHash.size : "+metricHash.size() +" metricHash : "+metricHash);
            Hashtable serverStatus = (Hashtable)metricHash.get("serverStatus");
            if (null == serverStatus || 0 == serverStatus.size()) { return; }
            for (Object serverKey_ : serverStatus.keySet()) {
                String serverKey = (String)serverKey_;
                Hashtable dbStatusHash = (Hashtable)serverStatus.get(serverKey);
                // perform measurement on subobjects
                for (String subObjectKey : (Set<String>)dbStatusHash.keySet()) {
                    Hashtable subObjectHash = (Hashtable)dbStatusHash.get(subObjectKey);
                    if(!(prevValueHT_WRAP.isEmpty()) && prevValueHT_WRAP.containsKey(subObjectKey)) {
                        prevValueHT = (Hashtable)prevValueHT_WRAP.get(subObjectKey);
                        prevOperCouterList = (ArrayList)prevValueHT.get("prevOperCouterList");
                    } else {
                        // each subobject keeps its own previous values
                        prevValueHT = new Hashtable();
                        prevOperCouterList = null;
                    }
                    ArrayList currOperCouterList = (ArrayList)subObjectHash.get("opcounters");
                    ArrayList activeClientList = (ArrayList)subObjectHash.get("activeClients");
                    // A list that is missing or not exactly six entries skips this sub-object and
                    // keeps its stored previous list, so the next delta spans a longer interval.
                    if(currOperCouterList == null || currOperCouterList.size() != 6) { continue; }
                    double readActiveClients = 0.0, activeClientList1 = 0.0;
                    try {
                        // Needs at least three entries: with two, get(2) throws, the local catch
                        // logs it, and the second value stays 0.0.
                        if(activeClientList != null && activeClientList.size() > 0) {
                            readActiveClients = getDoubleValue(String.valueOf(activeClientList.get(1)));
                            activeClientList1 = getDoubleValue(String.valueOf(activeClientList.get(2)));
                        }
                    } catch(Exception e ) {
                        printOutStackTrace(methodName+" MongoCluWrkLdTest Exception while getting readActiveClients, activeClientList measures. ", e);
                    }

                    if(prevOperCouterList != null && prevOperCouterList.size() > 0) {
                        // Positions 0 to 5 are insert, query, update, delete, getmore and command,
                        // matching the output order below.
                        double insertTemp = getDoubleValue(String.valueOf(currOperCouterList.get(0)));
                        double queryTemp = getDoubleValue(String.valueOf(currOperCouterList.get(1)));
                        double updateTemp = getDoubleValue(String.valueOf(currOperCouterList.get(2)));
                        double deleteTemp = getDoubleValue(String.valueOf(currOperCouterList.get(3)));
                        double getmoreTemp = getDoubleValue(String.valueOf(currOperCouterList.get(4)));
                        double commandTemp = getDoubleValue(String.valueOf(currOperCouterList.get(5)));

                        double insertTemp1 = getDoubleValue(String.valueOf(prevOperCouterList.get(0)));
                        double queryTemp1 = getDoubleValue(String.valueOf(prevOperCouterList.get(1)));
                        double updateTemp1 = getDoubleValue(String.valueOf(prevOperCouterList.get(2)));
                        double deleteTemp1 = getDoubleValue(String.valueOf(prevOperCouterList.get(3)));
                        double getmoreTemp1 = getDoubleValue(String.valueOf(prevOperCouterList.get(4)));
                        double commandTemp1 = getDoubleValue(String.valueOf(prevOperCouterList.get(5)));

                        // Each getDiff gives a rate per timeSinceLastTest, or -5 when either input
                        // is negative or the counter dropped.
                        double insert = getDiff(insertTemp,insertTemp1); // regular
                        double query = getDiff(queryTemp,queryTemp1); // regular
                        double update = getDiff(updateTemp,updateTemp1); // regular
                        double delet = getDiff(deleteTemp,deleteTemp1); // regular
                        double getmore = getDiff(getmoreTemp,getmoreTemp1); // regular
                        double command = getDiff(commandTemp,commandTemp1); // regular
                        double glocksPerTrans = 0.0;
                        double databasePerTransaction = 0.0;

                        // Turns -5 into 0 for five counters; command is not clamped, so it can
                        // still report -5.
                        insert = checkForNegative(insert);
                        query = checkForNegative(query);
                        update = checkForNegative(update);
                        delet = checkForNegative(delet);
                        getmore = checkForNegative(getmore);
                        // Built after clamping, so a -5 never reaches the totals: query 3 and
                        // getmore 1 give read 4, and insert 2, update 0 and delete 1 give write 3.
                        double read = query + getmore;
                        double write = insert + update + delet;

                        

                        ArrayList outList = new ArrayList();

                        // Order must stay in step with the ten measures set in the constructor.
                        outList.add(new Double(insert)); //regular
                        outList.add(new Double(query)); //regular
                        outList.add(new Double(update)); //regular
                        outList.add(new Double(delet)); //regular
                        outList.add(new Double(getmore)); //regular
                        outList.add(new Double(command)); //regular
                        outList.add(new Double(read));  //derived1
                        outList.add(new Double(write));  //derived2
                        outList.add(new Double(readActiveClients));  //regular
                        outList.add(new Double(activeClientList1));  //regular
                        printOut(methodName+ " Descriptor :: " + serverKey + "/" + subObjectKey + " , measureList :: " + outList);
                        addNewMeasure(serverKey + "/" + subObjectKey, outList);
                    } else {
                        ArrayList outList = new ArrayList();

                        // First sighting of this key: the eight delta-based measures are -5, while
                        // the client counts are still reported.
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(-5.0)); //regular
                        outList.add(new Double(readActiveClients));  //regular
                        outList.add(new Double(activeClientList1));  //regular
                        printOut(methodName+ " Descriptor :: " + serverKey + "/" + subObjectKey + " , measureList :: " + outList);
                        addNewMeasure(serverKey + "/" + subObjectKey, outList);

                    }

                    // The current list object itself becomes this key's previous list, without
                    // being copied.
                    prevOperCouterList = (ArrayList)currOperCouterList;
                    prevValueHT.put("prevOperCouterList",prevOperCouterList);
                    // Stored after both branches, so the next call finds a previous list for this
                    // key.
                    prevValueHT_WRAP.put(subObjectKey, prevValueHT);

                    
                }
            }
        } catch(Exception e) {
            printOutStackTrace(methodName+" MongoCluWrkLdTest Exception while getting Workload measures. ", e);
        }
    }

    //if tampValue is negative it is set to zero
    private double checkForNegative(double tampValue) {
        if(tampValue  < 0) {
            tampValue = 0;
        }
        return tampValue;
    }

    private double getDoubleValue(String str) {
        String methodName = methodNameTemplate("getDoubleValue");
        // -5 is returned whenever parsing fails, including for the text "null" produced from a
        // null entry.
        double dVal = -5.0;
        try {
            dVal = Double.parseDouble(str);
        } catch(Exception e) {
            printOutStackTrace(methodName+" MongoCluWrkLdTest Exception while get double value. ", e);
        }
        return dVal;
    }

    //Scaling the difference of current and previous values to current iteration.
    public double getDiff(double current,double previous) {
        // -5 when either input is negative; e.g. 1000 to 1300 over 60 gives 5. A drop gives a
        // negative result, which becomes -5.
        double result = -5;
        if ((current>=0) && (previous>=0)) {
            result = current-previous;
            // With timeSinceLastTest zero or less, the raw difference is returned undivided.
            if(timeSinceLastTest > 0){
                result=result/timeSinceLastTest;
            }
            if (result < 0) {
                result = -5;
            }
        }
        return result;
    }
}
