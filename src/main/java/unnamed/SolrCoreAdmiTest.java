/*
 * Turns per-handler metrics from getAdminData into six numeric measures for each handler and cache
 * key. It reports them through addNewMeasure and also keeps the time-related metric strings in
 * ddAdminHT, where SolrCoreAdmiTest_DD turns them into detail lines. debugComputeMeasures drives
 * each run: setData, then getAdminData, then collectMeasures, then getDiffMeasureHT.
 * getDiffMeasureHT compares against previousMeasureHT from the last run, so the first run reports
 * raw values. Errors, client errors, server errors and timeouts go through diffMeasures with the
 * previous value, while requests and the handler start difference pass through as collected. main
 * handles a -password argument and runs one pass that only prints.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrCoreAdmiTest extends SolrBase
{
    /**
     * Holds the measure table from the last run that had data. It starts empty, which sends the
     * first diff down the first-time branch.
     */
    public Hashtable previousMeasureHT = new Hashtable();
    /**
     * Keyed like measureHT as "handlerPrefix/cacheKey". Each value is a one-element list holding
     * six time strings joined by fieldSep. SolrCoreAdmiTest_DD reads this field directly.
     */
    Hashtable ddAdminHT = new Hashtable();
    /** Constructor
     **/
    public SolrCoreAdmiTest(String[] args)
    {
        super(args) ;
        String methodName = this.methodNameTemplate ("Constructor");
        printOut(methodName + "Entered into Constructor");

    }

    /** Clears the DD data collected by the test. **/
    public void freeTest()
    {
        // A new table is assigned, so keys that are not collected again in later runs do not stay
        // behind.
        ddAdminHT = new Hashtable();
    }

    public void computeMeasures(Hashtable paramsHT)
    {
        try
        {
            // A consoleFlag of false makes each result go to addNewMeasure, not only to the log.
            debugComputeMeasures(params,false);	
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A consoleFlag of true, as used by main, logs the measures without calling addNewMeasure.
     */
    public void debugComputeMeasures(Hashtable params, boolean consoleFlag)
    {
        String methodName = this.methodNameTemplate ("debugComputeMeasures");

        ArrayList                      measureArrayList  = new ArrayList();
        Hashtable                      measureHT         = new Hashtable();
        Hashtable                      diffMeasureHT     = new Hashtable();
        Hashtable                      mbHT              = new Hashtable();


        try
        {   
            // If setData fails, the failure is only logged, and the run still goes on to
            // getAdminData.
            setData();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()",e);
        }

        Hashtable adminHT = getAdminData();
        printOut(methodName + "adminHT :" + adminHT);

        // Each of the three stages stops the run when its table is empty, and then no measure is
        // added for that run.
        if (!isHashtableNull(adminHT))
        {
            Hashtable adminMeasureHT = collectMeasures(adminHT);
            printOut(methodName + "adminMeasureHT :" + adminMeasureHT);

            if (!isHashtableNull(adminMeasureHT))
            {
                // This call also replaces previousMeasureHT with adminMeasureHT, so the next run
                // is compared against this one.
                Hashtable diffAdminMeasureHT = getDiffMeasureHT(adminMeasureHT, previousMeasureHT);

                if (!isHashtableNull(diffAdminMeasureHT))
                {
                    String        name                = "";
                    ArrayList     mResult             = null;

                    Enumeration e = diffAdminMeasureHT.keys();

                    if ((e != null) && (e.hasMoreElements()))
                    {
                        while((e != null) && (e.hasMoreElements()))
                        {
                            name        = (String)e.nextElement();
                            mResult     = (ArrayList)diffAdminMeasureHT.get(name);


                            if (consoleFlag == false)
                            {
                                // Each key, such as "A/B", is added with its six-value list in the
                                // index order set in collectMeasures.
                                addNewMeasure(name, mResult);	
                            }

                            printOut(methodName + " info :" + name + " : MeasureArrayList :" + mResult);
                        }
                    }
                }
                else
                {
                    printOut(methodName + " Measures from the Diff is null, Solr Admin test ");
                }
            }
            else
            {
                printOut(methodName + " Measures for the Solr Admin test is null or not available");
            }
        }
        else
        {
            printOut(methodName + "Measures for the Solr Admin test is null, so returning "); 
        }
    }

    /** Here This method is to collect the Measures ArrayList Data from the Solr Admin core **/
    public Hashtable collectMeasures(Hashtable              hashTable)
    {
        // The input maps handlerPrefix to a table of cacheKey entries, and each entry maps metric
        // names to string values. Every metric name is sorted by suffix into one of twelve
        // strings. The counts and handlerStart become numeric measures, and the six time strings
        // go to ddAdminHT.
        String                  methodName = this.methodNameTemplate ("collectMeasures");
        ArrayList mResult    = new ArrayList();
        Hashtable measureHT  = new Hashtable();
        Hashtable diffHT     = new Hashtable();
        Hashtable cacheHT    = new Hashtable();

        String   handlerPrefix      = "";
        String   cacheKey           = "";

        String     errors                = "";
        String     clientErrors          = "";
        String     serverErrors          = "";
        String     requests              = "";
        String     timeouts              = "";
        String     handlerStart          = "";
        String     DD_requestTimes       = "";
        String     DD_local_requestTimes = "";
        String     DD_distrib_requestTimes = "";
        String     DD_totalTime          = "";
        String     DD_local_totalTime    = "";
        String     DD_distrib_totalTime  = "";

        double     errorsDouble        = -5;
        double     clientErrorsDouble  = -5;
        double     severErrorsDouble   = -5;
        double     requestsDouble      = -5;
        double     timeoutsDouble      = -5;
        double     handlerStartTime    = -5;

        ArrayList ddResponse = new ArrayList();

        if (!isHashtableNull(hashTable))
        {
            Enumeration e1 = hashTable.keys();

            if ((e1 != null) && (e1.hasMoreElements()))
            {
                while ((e1 != null) && (e1.hasMoreElements()))
                {
                    handlerPrefix = (String)e1.nextElement();

                    Hashtable handlerHT  = (Hashtable)hashTable.get(handlerPrefix);

                    Enumeration e2 = handlerHT.keys();
                    if ((e2 != null) && (e2.hasMoreElements()))
                    {
                        while ((e2 != null) && (e2.hasMoreElements()))
                        {
                            // Each cache key starts with a new list, so entries stored earlier in
                            // measureHT and ddAdminHT are not changed by later keys.
                            cacheKey = "";
                            ddResponse = new ArrayList();
                            ArrayList measureArrayList = new ArrayList();

                            cacheKey = (String)e2.nextElement();
                            Hashtable cacheHT2 = (Hashtable)handlerHT.get(cacheKey);


                            Enumeration e3 = cacheHT2.keys();
                            if ((e3 != null) && (e3.hasMoreElements()))
                            {
                                while((e3 != null) && (e3.hasMoreElements()))
                                {
                                    String metricKey = (String)e3.nextElement();
                                    if (metricKey.endsWith(".clientErrors"))
                                    {
                                        clientErrors = (String)cacheHT2.get(metricKey);
                                    } 
                                    else if (metricKey.endsWith(".serverErrors")) 
                                    {
                                        serverErrors = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.endsWith(".distrib.requestTimes"))
                                    {
                                        DD_distrib_requestTimes = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.endsWith(".distrib.totalTime"))
                                    {
                                        DD_distrib_totalTime = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.endsWith(".local.requestTimes"))
                                    {
                                        DD_local_requestTimes = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.contains(".local.totalTime"))
                                    {
                                        DD_local_totalTime = (String)cacheHT2.get(metricKey);
                                    }
                                    else if ((metricKey.endsWith(".requestTimes")) && (!metricKey.endsWith(".local.requestTimes")) && (!metricKey.endsWith(".distrib.requestTimes")))
                                    {
                                        DD_requestTimes = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.endsWith(".requests"))
                                    {
                                        requests = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.endsWith(".timeouts"))
                                    {
                                        timeouts = (String)cacheHT2.get(metricKey);
                                    }
                                    else if (metricKey.endsWith(".handlerStart"))
                                    {
                                        handlerStart = (String)cacheHT2.get(metricKey);
                                    }
                                    else if ((metricKey.endsWith(".totalTime")) && (!metricKey.endsWith(".local.totalTime")) && (!metricKey.endsWith(".distrib.totalTime")))
                                    {
                                        DD_totalTime = (String)cacheHT2.get(metricKey);
                                    }
                                    else if ((metricKey.endsWith(".errors")) && (!metricKey.endsWith(".clientErrors")) && (!metricKey.endsWith(".serverErrors")))
                                    {
                                        errors = (String)cacheHT2.get(metricKey);
                                    }

                                }
                            }
                            // Conversion happens only after every metric name of this cache key
                            // has been scanned, whatever order the Hashtable enumerates them in.
                            errorsDouble         = convertToDouble(errors);
                            clientErrorsDouble   = convertToDouble(clientErrors);
                            severErrorsDouble    = convertToDouble(serverErrors);
                            requestsDouble       = convertToDouble(requests);
                            timeoutsDouble       = convertToDouble(timeouts);

                            // The handlerStart string is converted to a number and passed to
                            // getHandlerStartTimeDifferenceInSeconds, and the result fills index
                            // 5.
                            double timeDifference = getHandlerStartTimeDifferenceInSeconds(convertToDouble(handlerStart));

                            measureArrayList.add(new Double (errorsDouble));       // 0
                            measureArrayList.add(new Double (clientErrorsDouble)); // 1
                            measureArrayList.add(new Double (severErrorsDouble));  // 2
                            measureArrayList.add(new Double (requestsDouble));     // 3
                            measureArrayList.add(new Double (timeoutsDouble));     // 4
                            measureArrayList.add(new Double (timeDifference));     // 5

                            // Prefix "A" and cache key "B" give "A/B". SolrCoreAdmiTest_DD looks
                            // up the same string, taken from targSshUserName after its leading
                            // "+".
                            String pkey = handlerPrefix +"/"+ cacheKey;

                            if (deep_debug)
                            {
                                printOut(methodName + pkey +" : errors              :" + errorsDouble); 
                                printOut(methodName + pkey +" : clientErrors        :" + clientErrorsDouble); 
                                printOut(methodName + pkey +" : serverErrors        :" + severErrorsDouble); 
                                printOut(methodName + pkey +" : requests            :" + requestsDouble); 
                                printOut(methodName + pkey +" : timeouts            :" + timeoutsDouble);
                                printOut(methodName + pkey +" : handlerStart        :" + handlerStart);
                                printOut(methodName + pkey +" : DD_totalTime           :" + DD_totalTime);
                                printOut(methodName + pkey +" : DD_distrib_requestTimes:" + DD_distrib_requestTimes);
                                printOut(methodName + pkey +" : DD_distrib_totalTime   :" + DD_distrib_totalTime);
                                printOut(methodName + pkey +" : DD_local_requestTimes  :" + DD_local_requestTimes);
                                printOut(methodName + pkey +" : DD_local_totalTime     :" + DD_local_totalTime);
                                printOut(methodName + pkey +" : DD_requestTimes        :" + DD_requestTimes);
                            }

                            measureHT.put(pkey, measureArrayList);

                            // The six time values are stored in this order: distrib requestTimes,
                            // distrib totalTime, local requestTimes, local totalTime,
                            // requestTimes, totalTime. They are kept only as text and never enter
                            // the numeric measures.
                            ddResponse.add(DD_distrib_requestTimes + fieldSep + DD_distrib_totalTime + fieldSep + DD_local_requestTimes + fieldSep + DD_local_totalTime + fieldSep + DD_requestTimes + fieldSep + DD_totalTime);
                            // ddAdminHT is not cleared here, so a key collected again simply
                            // overwrites its previous entry.
                            ddAdminHT.put(pkey,ddResponse);
                        }
                    }
                }
                printOut(methodName + "DDAdminHT :" + ddAdminHT);
                printOut(methodName + "measureHT :" + measureHT);
            }
        }
        return measureHT;
    }

    /**
     * Compares two tables built by collectMeasures, key by key. Whenever currentHT has data, it
     * ends by making currentHT the new previousMeasureHT; the table is stored by reference, not
     * copied.
     */
    public Hashtable getDiffMeasureHT(Hashtable currentHT, Hashtable previousHT)
    {
        String       methodName = this.methodNameTemplate ("getDiffMeasureHT");

        Hashtable   diffHT             = new Hashtable();
        ArrayList   tempDiffArrayList0 = new ArrayList();
        double      diffVal            = -5;
        double      currVal            = -5;
        double      prevVal            = -5;

        if (!isHashtableNull(currentHT))
        {
            // On the first run the current table is returned as it is, so raw totals are reported
            // once.
            if (isHashtableNull(previousHT))
            {
                printOut(methodName + "First Time      ");
                printOut(methodName + "currentHT       :" + currentHT);
                printOut(methodName + "previousHT      :" + previousHT);
                printOut(methodName + "diffMeasureHT   :" + diffHT);

                previousMeasureHT = currentHT;
                return currentHT;
            }
            else
            {
                String    name = "";
                ArrayList currMeasureArrayList = null;
                ArrayList prevMeasureArrayList = null;

                Enumeration names = currentHT.keys();

                while (names.hasMoreElements())
                {
                    name = (String)names.nextElement();
                    currMeasureArrayList = (ArrayList)currentHT.get(name);
                    // Hashtable.get returns null for a key that was not in the previous run. Only
                    // keys whose current and previous lists both pass isArrayListNull get into
                    // diffHT.
                    prevMeasureArrayList = (ArrayList)previousHT.get(name);
                    diffVal = -5;
                    currVal = -5;
                    prevVal = -5;

                    if ((!isArrayListNull(currMeasureArrayList)) && (!isArrayListNull(prevMeasureArrayList)))
                    {
                        tempDiffArrayList0 = new ArrayList();
                        // Both lists come from collectMeasures and hold six values, so reading the
                        // previous list up to the current size stays in range.
                        int resultSize = currMeasureArrayList.size();

                        for (int i=0; i<resultSize; i++)
                        {
                            // Indices 3 (requests) and 5 (handler start difference) are copied
                            // from the current list. Indices 0, 1, 2 and 4 are passed to
                            // diffMeasures: errors of 12 now and 10 before give diffMeasures(12,
                            // 10).
                            if ((i != 0) && (i != 1) && (i != 2) && (i != 4))
                            {
                                diffVal = (Double)currMeasureArrayList.get(i);	
                            }
                            else
                            {
                                currVal = (Double)currMeasureArrayList.get(i);
                                prevVal = (Double)prevMeasureArrayList.get(i);
                                diffVal = diffMeasures(currVal, prevVal);
                            }

                            tempDiffArrayList0.add(new Double(diffVal));
                        }
                        diffHT.put(name, tempDiffArrayList0);
                    }
                }
                printOut(methodName + "previousHT      :" + previousHT);
                printOut(methodName + "currentHT       :" + currentHT);
                printOut(methodName + "diffMeasureHT   :" + diffHT);

                previousMeasureHT = currentHT;

                return diffHT;
            }
        }
        // An empty current table returns an empty result and leaves previousMeasureHT unchanged.
        return diffHT;
    }

    public static void main(String args[])
    {
        int argslength = args.length;
        for (int i = 0; i < argslength; i++)
        {
            // Because of the empty statement, only the else branch does work, and only for an
            // argument equal to "-password" ignoring case.
            if (!(args[i].equalsIgnoreCase("-password")));
            else
            {
                String cryptPassword = EgCrypt.decrypt(args[i+1]);

                if (cryptPassword.indexOf("~EG~") != -1)
                {
                    // The following argument is replaced by its EgCrypt.decrypt result, cut just
                    // before the first "~EG~" when one is present.
                    args[i+1] = cryptPassword.substring(0, cryptPassword.indexOf("~EG~"));
                }
                else
                {
                    args[i+1] = cryptPassword;
                }
                // Only the first "-password" argument is handled.
                break;
            }
        }
        Hashtable params = new Hashtable();
        // A run started from the command line only prints its measures, because consoleFlag is
        // true.
        new SolrCoreAdmiTest(args).debugComputeMeasures(params,true);
    }
}
