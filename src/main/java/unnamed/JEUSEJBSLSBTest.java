/*
 * Reports five stateless session bean counters for each bean in the table that
 * getStateLessBeanData returns, with no history or deltas. computeMeasures calls
 * debugComputeMeasures with debugging off, and main makes one pass that only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class JEUSEJBSLSBTest extends JEUSBase {
    String[] measureList = {"Name"
    ,"CreateCount"
    ,"MethodReadyCount"
    ,"RemoveCount"
    ,"ActiveEJBBeanCount"
    ,"TotalEJBBeanCount"
    ,"stats"
    };
    Hashtable lastMeasure = new Hashtable();
    
    public JEUSEJBSLSBTest(final String[] args)  {
        super(args);
    }
    
    public void computeMeasures(final Hashtable results)    {
        debugComputeMeasures(results, false);
    }
    
    public void debugComputeMeasures(final Hashtable results, final boolean isDebugging )   {
        String aquery = "JEUS:j2eeType=StatelessSessionBean,*";
        Hashtable resultTable = getStateLessBeanData();
        printOut("[debugComputeMeasures] :ResultTable : "+resultTable);
        // A null or empty result returns at once and adds no measures.
        if (resultTable == null)   {
            return;
        }  else if (resultTable.isEmpty())  {
            return;
        }  else if ( resultTable.size() > 0)  {
            try   {
                // -5 marks a counter that could not be read.
                double createdCount = -5;
                double methodReadyCount = -5;
                double removeCount = -5;
                double activeEJBBeanCount = -5;
                double totalEJBBeanCount = -5;
                
                for (Iterator it = resultTable.keySet().iterator(); it.hasNext();)   {
                    String key = (String) it.next();
                    // Each entry must be a Hashtable of attribute name to value; null and empty
                    // entries are skipped.
                    Hashtable resultTmp = (Hashtable) resultTable.get(key);
                    if (resultTmp == null) {
                        continue;
                    }   else if(resultTmp.isEmpty())   {
                        continue;
                    }   else if(resultTmp.size() > 0)   {
                        String name = key;
                        // Each counter is read with toString and then convertToDouble.
                        if (resultTmp.containsKey("CreateCount"))   {
                            Object obj = resultTmp.get("CreateCount");
                            if (obj != null)
                                createdCount = convertToDouble( obj.toString());
                        }
                        if (resultTmp.containsKey("MethodReadyCount"))   {
                            Object obj = resultTmp.get("MethodReadyCount");
                            if (obj != null)
                                methodReadyCount = convertToDouble( obj.toString());
                        }
                        if (resultTmp.containsKey("RemoveCount"))   {
                            Object obj = resultTmp.get("RemoveCount");
                            if (obj != null)
                                removeCount = convertToDouble( obj.toString() );
                        }
                        if (resultTmp.containsKey("ActiveEJBBeanCount"))   {
                            Object obj = resultTmp.get("ActiveEJBBeanCount");
                            if (obj != null)
                                activeEJBBeanCount = convertToDouble( obj.toString() );
                        }
                        if (resultTmp.containsKey("TotalEJBBeanCount"))   {
                            Object obj = resultTmp.get("TotalEJBBeanCount");
                            if (obj != null)
                                totalEJBBeanCount = convertToDouble( obj.toString() );
                        }
                        // The five values follow the order of the attribute reads above.
                        ArrayList scList = new ArrayList();
                        scList.add( new Double(createdCount));
                        scList.add( new Double(methodReadyCount));
                        scList.add( new Double(removeCount));
                        scList.add( new Double(activeEJBBeanCount));
                        scList.add( new Double(totalEJBBeanCount));
                        printOut("[debugComputeMeasures] : Info Name : "+name+", Measure ArrayList : "+scList);
                        // In debug mode the values are only printed.
                        if (!isDebugging)
                            addNewMeasure(name, scList);
                    }
                }
            } catch (Exception e) {
                logMessage = "[debugComputeMeasures] :Exception occur ";
                printOutStackTrace(logMessage, e);
                logMessage = "";
                e.printStackTrace();
            }
        }
    }
    
    public static void main(final String[] args) {
        JEUSEJBSLSBTest jeusQueue = new JEUSEJBSLSBTest(args);
        jeusQueue.debugComputeMeasures( new Hashtable(), true);
    }
}
