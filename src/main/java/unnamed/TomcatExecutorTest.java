/*
 * Reports thread-pool executor figures, one row of twelve values per executor. The figures come
 * from JMX beans matching ":type=Executor,*" or from "Executor:" lines returned by
 * getDataFromUrlConnection. Both paths read the same ten figures and replace the completed-task
 * count with the result of getCurrentMinusPrevious under a per-executor key. They then derive
 * queue-usage and active-pool percentages and pass the row to addNewMeasure in one fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatExecutorTest extends EgTomcatBase {

    /**
     * Passes the arguments to EgTomcatBase and sets the inherited isNewDynamicInfoTest flag.
     */
    public TomcatExecutorTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
    }


    /**
     * The source is chosen by viaJmx. A failure while reading one executor prints a trace and
     * skips only that executor.
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        if ( viaJmx ) {
            Hashtable results = getResults(":type=Executor,*");
            if ( results != null && results.size() > 0 ) {
                Iterator i = results.keySet().iterator();
                while (i.hasNext()) {
                    String mbeanName = (String) i.next();
                    Hashtable h = (Hashtable) results.get(mbeanName);
                    if (h == null || h.size() == 0)
                        continue;
                    // Raw figures start at -5 and keep it when an attribute is missing. The two
                    // percentages start at 0, so a missing or zero figure shows 0% rather than -5.
                    double completed_task_count = -5;
                    double active_count = -5;
                    double pool_size = -5;
                    double corePoolSize = -5;
                    double maxThreads = -5;
                    double minSpareThreads = -5;
                    double largestPoolSize = -5;
                    double maxQueueSize = -5;
                    double queueSize = -5;
                    double maxIdleTime = -5;

                    double percentQueueUsage = 0;
                    double percentActivePool = 0;

                    try {
                        Object measValue;
                        if (h.containsKey("activeCount"))
                        {
                            measValue = h.get("activeCount");
                            if (measValue != null) {
                                active_count = parsingOfDouble(measValue.toString());
                            }
                        }
                        if (h.containsKey("completedTaskCount"))
                        {
                            measValue = h.get("completedTaskCount");
                            if (measValue != null) {
                                completed_task_count = parsingOfDouble(measValue.toString());
                            }
                            // The key joins the bean name, "Completed_task" and nodeName, so each
                            // executor on each node has its own key. When completedTaskCount is
                            // absent, this call is skipped and -5 is reported.
                            completed_task_count = getCurrentMinusPrevious(mbeanName + "Completed_task" + nodeName, completed_task_count);
                        }

                        if (h.containsKey("corePoolSize"))
                        {
                            measValue = h.get("corePoolSize");
                            if (measValue != null) {
                                corePoolSize = parsingOfDouble(measValue.toString());
                            }

                        }
                        if (h.containsKey("largestPoolSize"))
                        {
                            measValue = h.get("largestPoolSize");
                            if (measValue != null) {
                                largestPoolSize = parsingOfDouble(measValue.toString());
                            }

                        }
                        if (h.containsKey("maxIdleTime"))
                        {
                            measValue = h.get("maxIdleTime");
                            if (measValue != null) {
                                maxIdleTime = parsingOfDouble(measValue.toString());
                            }
                        }
                        if (h.containsKey("maxQueueSize"))
                        {
                            measValue = h.get("maxQueueSize");
                            if (measValue != null) {
                                maxQueueSize = parsingOfDouble(measValue.toString());
                            }
                        }
                        if (h.containsKey("maxThreads"))
                        {
                            measValue = h.get("maxThreads");
                            if (measValue != null) {
                                maxThreads = parsingOfDouble(measValue.toString());
                            }

                        }
                        if (h.containsKey("minSpareThreads"))
                        {
                            measValue = h.get("minSpareThreads");
                            if (measValue != null) {
                                minSpareThreads = parsingOfDouble(measValue.toString());
                            }

                        }
                        if (h.containsKey("poolSize"))
                        {
                            measValue = h.get("poolSize");
                            if (measValue != null) {
                                pool_size = parsingOfDouble(measValue.toString());
                            }
                        }
                        if (h.containsKey("queueSize"))
                        {
                            measValue = h.get("queueSize");
                            if (measValue != null) {
                                queueSize = parsingOfDouble(measValue.toString());
                            }
                        }

                        // Both operands must be positive; otherwise the percentage stays 0, and no
                        // division by zero happens. For example, queueSize 25 of maxQueueSize 100
                        // gives 25, and activeCount 4 of poolSize 10 gives 40.
                        if (queueSize > 0 && maxQueueSize > 0)
                            percentQueueUsage = queueSize / maxQueueSize * 100;

                        if (active_count > 0 && pool_size > 0)
                            percentActivePool = active_count / pool_size * 100;

                        // The row order is active, completed, core size, largest size, max idle
                        // time, max queue size, max threads, min spare threads, pool size, queue
                        // size, queue %, active %. The URL path builds the same order.
                        ArrayList outputMeasures = new ArrayList();
                        outputMeasures.add(new Double(active_count));
                        outputMeasures.add(new Double(completed_task_count));
                        outputMeasures.add(new Double(corePoolSize));
                        outputMeasures.add(new Double(largestPoolSize));
                        outputMeasures.add(new Double(maxIdleTime));
                        outputMeasures.add(new Double(maxQueueSize));
                        outputMeasures.add(new Double(maxThreads));
                        outputMeasures.add(new Double(minSpareThreads));
                        outputMeasures.add(new Double(pool_size));
                        outputMeasures.add(new Double(queueSize));
                        outputMeasures.add(new Double(percentQueueUsage));
                        outputMeasures.add(new Double(percentActivePool));

                        addNewMeasure(mbeanName, outputMeasures);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        } else {

            // Usable lines are "Executor:" followed by eleven comma-separated fields: id, then
            // active, completed, core, largest, max idle time, max queue, max threads, min spare,
            // pool size and queue size.
            ArrayList urlResult = getDataFromUrlConnection();
            if (urlResult != null && urlResult.size() > 0) {
                for (int i = 0; i < urlResult.size(); i++) {
                    double completed_task_count = -5;
                    double active_count = -5;
                    double pool_size = -5;
                    double corePoolSize = -5;
                    double maxThreads = -5;
                    double minSpareThreads = -5;
                    double largestPoolSize = -5;
                    double maxQueueSize = -5;
                    double queueSize = -5;
                    double maxIdleTime = -5;
                    double measurementValue;

                    double percentQueueUsage = 0;
                    double percentActivePool = 0;

                    String strValue = (String) urlResult.get(i);
                    if (strValue == null || !strValue.startsWith("Executor:")) continue;
                    // Exactly two ':'-separated tokens are required, so a line whose fields
                    // contain another colon is skipped.
                    StringTokenizer aToken = new StringTokenizer(strValue, ":");
                    if (aToken.countTokens() == 2) {
                        aToken.nextToken(); //discard key
                        strValue = aToken.nextToken().trim();
                    } else continue;
                    aToken = new StringTokenizer(strValue, ",");
                    // StringTokenizer skips empty fields, so an empty value leaves fewer than 11
                    // tokens and the line is dropped.
                    if (aToken.countTokens() != 11) continue;
                    try {
                        String id = aToken.nextToken();
                        // Each number is parsed, passed through round with 4, and its string
                        // result parsed again. Any bad field throws, and the catch below skips the
                        // whole line.
                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        active_count = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        completed_task_count = measurementValue;
                        // Here the completed-task key is built from the id field, with the same
                        // "Completed_task" and nodeName parts as in the JMX path.
                        measurementValue = getCurrentMinusPrevious(id + "Completed_task" + nodeName, measurementValue);
                        completed_task_count = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        corePoolSize = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        largestPoolSize = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        maxIdleTime = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        maxQueueSize = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        maxThreads = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        minSpareThreads = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        pool_size = measurementValue;

                        measurementValue = Double.parseDouble(round(Double.parseDouble(aToken.nextToken()), 4));
                        queueSize = measurementValue;

                        if (queueSize > 0 && maxQueueSize > 0)
                            percentQueueUsage = queueSize / maxQueueSize * 100;

                        if (active_count > 0 && pool_size > 0)
                            percentActivePool = active_count / pool_size * 100;

                        ArrayList outputMeasures = new ArrayList();
                        outputMeasures.add(new Double(active_count));
                        outputMeasures.add(new Double(completed_task_count));
                        outputMeasures.add(new Double(corePoolSize));
                        outputMeasures.add(new Double(largestPoolSize));
                        outputMeasures.add(new Double(maxIdleTime));
                        outputMeasures.add(new Double(maxQueueSize));
                        outputMeasures.add(new Double(maxThreads));
                        outputMeasures.add(new Double(minSpareThreads));
                        outputMeasures.add(new Double(pool_size));
                        outputMeasures.add(new Double(queueSize));
                        outputMeasures.add(new Double(percentQueueUsage));
                        outputMeasures.add(new Double(percentActivePool));
                        // Rows from this path are keyed by the id field rather than by a bean
                        // name.
                        addNewMeasure(id, outputMeasures);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


}
