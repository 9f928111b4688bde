/*
 * Reports JDBC connection pool measures for each pool in the table that getConnectionPoolData
 * returns. lastMeasure keeps three running totals per pool from one run to the next, so that three
 * of the nine values are deltas. computeMeasures calls debugComputeMeasures with debugging off.
 * main runs it twice in debug mode, ten seconds apart, so the second pass has history to print
 * deltas from without adding measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class JEUSConPoolTest extends JEUSBase {
    String[] measureList = {"Name",
    "CreatedConnections"
    ,"UsedConnections"
    ,"FreeConnections"
    ,"TotalConnections"
    ,"ConnWaitingTime"
    ,"ConnUsingTime"
    ,"ConnWaitingQueue"
    ,"DestroyedConnections"
    ,"stats"
    };
    
    /**
     * Maps each pool name to [CreatedConnections, ConnWaitingQueue, DestroyedConnections] from the
     * previous run. It is written whether or not debugging is on, and entries are never removed.
     */
    Hashtable lastMeasure = new Hashtable();
    public JEUSConPoolTest(final String[] args) {
        super(args);
    }
    
    public void computeMeasures(final Hashtable results) {
        debugComputeMeasures(results, false);
    }
    
    public void debugComputeMeasures(final Hashtable results, final boolean isDebugging )   {
        String aquery = "JEUS:j2eeType=JDBCResource,*";
        Hashtable resultTable = getConnectionPoolData();
        printOut("[debugComputeMeasures] :ResultTable : "+resultTable);
        // A null or empty result adds no measures and leaves lastMeasure as it was.
        if (resultTable == null)  {
            return;
        }   else if (resultTable.isEmpty())   {
            return;
        }   else if (resultTable.size() > 0)  {
            try {
                // -5 marks a value that could not be read.
                double createdConnections = -5;
                double usedConnections = -5;
                double freeConnections = -5;
                double totalConnections = -5;
                double connWaitingTime = -5;
                double connUsingTime = -5;
                double connWaitingQueue = -5;
                double destroyedConnections = -5;
                
                for (Iterator it = resultTable.keySet().iterator(); it.hasNext();)   {
                    String key = (String) it.next();
                    printOut("[debugComputeMeasures] :Key for resultTable :"+key);
                    // Each entry must be a Hashtable of attribute name to value; any other type
                    // throws a ClassCastException and the catch ends the loop.
                    Hashtable resultTmp = (Hashtable) resultTable.get(key);
                    if (resultTmp == null)    {
                        continue;
                    }  else if(resultTmp.isEmpty())   {
                        continue;
                    }  else if(resultTmp.size() > 0)   {
                        String name = key;
                        // -1 means there is no earlier sample, and any delta built on it is
                        // reported as -5.
                        double lastCreatedConnections = -1;
                        double lastConnWaitingQueue = -1;
                        double lastDestroyedConnections = -1;
                        ArrayList arr = (ArrayList) this.lastMeasure.get(name);
                        // A history list with fewer than three entries counts as no history.
                        if (arr == null)  {
                            
                        }   else if(arr.isEmpty())    {
                            
                        }   else if (arr.size() >= 3)    {
                            lastCreatedConnections = ((Double) arr.get(0)).doubleValue();
                            lastConnWaitingQueue = ((Double) arr.get(1)).doubleValue();
                            lastDestroyedConnections = ((Double) arr.get(2)).doubleValue();
                        }
                        if (resultTmp.containsKey("CreatedConnections"))   {
                            Object obj = resultTmp.get("CreatedConnections");
                            if (obj != null)
                                createdConnections = convertToDouble( obj.toString());
                        }
                        if (resultTmp.containsKey("UsedConnections"))   {
                            
                            Object obj = resultTmp.get("UsedConnections");
                            if (obj != null)
                                usedConnections = convertToDouble( obj.toString());
                        }
                        if (resultTmp.containsKey("FreeConnections"))   {
                            
                            Object obj = resultTmp.get("FreeConnections");
                            if (obj != null)
                                freeConnections = convertToDouble( obj.toString());
                        }
                        if (resultTmp.containsKey("TotalConnections"))   {
                            
                            Object obj = resultTmp.get("TotalConnections");
                            if (obj != null)
                                totalConnections = convertToDouble( obj.toString());
                        }
                        if (resultTmp.containsKey("ConnWaitingTime"))   {
                            Object obj = resultTmp.get("ConnWaitingTime");
                            if (obj != null)
                                connWaitingTime = convertToDouble( obj.toString());
                            // Positive times are divided by 1000, so 2500 becomes 2.5; zero and
                            // the -5 marker are kept as they are.
                            if (connWaitingTime > 0)
                                connWaitingTime = connWaitingTime /1000;
                        }
                        if (resultTmp.containsKey("ConnUsingTime"))   {
                            Object obj = resultTmp.get("ConnUsingTime");
                            if (obj != null)
                                connUsingTime = convertToDouble( obj.toString() );
                            if (connUsingTime > 0)
                                connUsingTime = connUsingTime /1000;
                        }
                        if (resultTmp.containsKey("ConnWaitingQueue"))   {
                            Object obj = resultTmp.get("ConnWaitingQueue");
                            if (obj != null)
                                connWaitingQueue = convertToDouble( obj.toString() );
                        }
                        if (resultTmp.containsKey("DestroyedConnections"))   {
                            Object obj = resultTmp.get("DestroyedConnections");
                            if (obj != null)
                                destroyedConnections = convertToDouble( obj.toString() );
                        }
                        double createdConnPerMin = -5;
                        double UsedConnectionsPerMin = -5;
                        double FreeConnectionsPerMin = -5;
                        // The delta is the current running total minus the stored one. It is not
                        // scaled by timeSinceLastTest, whose sign only decides whether a delta is
                        // reported. For example, last 120 and now 150 give 30.
                        if (timeSinceLastTest < 0 || lastCreatedConnections < 0)   {
                            createdConnPerMin = -5;
                        }  else     {
                            createdConnPerMin = (createdConnections - lastCreatedConnections);
                        }
                        // Despite its name, this value is the change in ConnWaitingQueue, and
                        // FreeConnectionsPerMin below is the change in DestroyedConnections.
                        if (timeSinceLastTest < 0 || lastConnWaitingQueue < 0)   {
                            UsedConnectionsPerMin = -5;
                        }   else    {
                            UsedConnectionsPerMin = (connWaitingQueue - lastConnWaitingQueue);
                        }
                        if (timeSinceLastTest < 0 || lastDestroyedConnections < 0)   {
                            FreeConnectionsPerMin = -5;
                        }   else    {
                            FreeConnectionsPerMin = (destroyedConnections - lastDestroyedConnections);
                        }
                        // Utilization is used / (used + free) × 100; for example, used 3 and free
                        // 7 give 30. If either value is missing it stays 0, and if both are 0 the
                        // division yields NaN.
                        double utilInPercentage = 0;
                        if (usedConnections >= 0 && freeConnections >= 0) {
                            double dtemp = usedConnections/ (usedConnections+ freeConnections);
                            utilInPercentage = dtemp * 100;
                        }
                        // Nine values in a fixed order. The raw created count is left out; only
                        // its delta is reported, in the first slot.
                        ArrayList scList = new ArrayList();
                        scList.add( new Double(createdConnPerMin));
                        scList.add( new Double(usedConnections));
                        scList.add( new Double(freeConnections));
                        scList.add( new Double(utilInPercentage));
                        scList.add( new Double(totalConnections));
                        scList.add( new Double(connWaitingTime));
                        scList.add( new Double(connUsingTime));
                        scList.add( new Double(UsedConnectionsPerMin));
                        scList.add( new Double(FreeConnectionsPerMin));
                        printOut("[debugComputeMeasures] : Info Name : "+name+", Measure ArrayList : "+scList);
                        // In debug mode the values are only printed.
                        if (!isDebugging)
                            addNewMeasure(name, scList);
                        // remember the cumulative values for the next delta
                        ArrayList arrayList = new ArrayList();
                        // A missing attribute stores -5 here, which the next run reads as no
                        // history because the value is below zero.
                        arrayList.add( new Double(createdConnections));
                        arrayList.add( new Double(connWaitingQueue));
                        arrayList.add( new Double(destroyedConnections));
                        this.lastMeasure.put(name, arrayList);
                    }
                }
            }  catch (Exception e) {
                logMessage = "[debugComputeMeasures] :Exception occur ";
                printOutStackTrace(logMessage, e);
                logMessage = "";
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The ten-second sleep between the two debug passes lets the second pass print deltas against
     * the first pass's stored totals.
     */
    public static void main(final String[] args) {
        JEUSConPoolTest jeusConPoolTest = new JEUSConPoolTest(args);
        jeusConPoolTest.debugComputeMeasures( new Hashtable(), true );
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        jeusConPoolTest.debugComputeMeasures(new Hashtable(), true);
    }
}
