/*
 * Turns the per-prefix log counts from getData("hshAppLog") into one 25-value measure row per
 * prefix, and keeps per-category detail lists for ScpCfAppLogsTest_DD to read.
 * debugComputeMeasures first gathers distinct prefixes from keys holding both '#' and '_'. For
 * each prefix it reads the "_<category>_Total_Metrics" lists, sums totals and error counts, and
 * passes the row to addNewMeasure. It copies a category's "_Total_DD" list into the matching
 * hshErr*ListDD field when that category's error count is above zero. If no prefix is found, a
 * single row of 25 values of -5 is added instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ScpCfAppLogsTest extends ScpCfAppBase
{
	/**
	 * Detail lists keyed by prefix plus suffix, e.g. "app#1_API_Total_DD"; hshErrRTRListDD holds
	 * both the "_RTR_4_Total_DD" and "_RTR_5_Total_DD" lists. They have package access so
	 * ScpCfAppLogsTest_DD can read them from the test object it is handed.
	 */
	Hashtable hshErrOTHListDD = new Hashtable();
	Hashtable hshErrCELListDD = new Hashtable();
	Hashtable hshErrRTRListDD = new Hashtable();
	Hashtable hshErrAPIListDD = new Hashtable();
	Hashtable hshErrSTGListDD = new Hashtable();
	Hashtable hshErrLGRListDD = new Hashtable();
	Hashtable hshErrAPPListDD = new Hashtable();
	Hashtable hshErrSSHListDD = new Hashtable();

    public ScpCfAppLogsTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
    }

    /**
     * The hshMetricsFromProp argument is not read, because debugComputeMeasures takes its data
     * from getData; passing true makes each computed row go to addNewMeasure.
     */
    public void computeMeasures(Hashtable hshMetricsFromProp)
    {
        debugComputeMeasures(hshMetricsFromProp, true);
    }

    public void debugComputeMeasures(Hashtable hshMetricsFromProp, boolean bAddMeasures)
    {
        try
        {
        	// Fresh tables on every run, so detail lists from an earlier run are not served for a
        	// prefix whose error count has since dropped to zero.
        	hshErrOTHListDD = new Hashtable();
        	hshErrCELListDD = new Hashtable();
        	hshErrRTRListDD = new Hashtable();
        	hshErrAPIListDD = new Hashtable();
        	hshErrSTGListDD = new Hashtable();
        	hshErrLGRListDD = new Hashtable();
        	hshErrAPPListDD = new Hashtable();
        	hshErrSSHListDD = new Hashtable();
        	ArrayList aryMeasures = new ArrayList();
            ArrayList aryMeasuresZero = new ArrayList();
            int iMeasure_flag = 0;
            // A null table skips the prefix loop entirely and falls through to the -5 row below.
            Hashtable hshMetrics = getData("hshAppLog");
            printOut("hshAppLog hshMetrics :" + hshMetrics);
            if (hshMetrics != null)
            {
                Enumeration enu = hshMetrics.keys();
                ArrayList aryHttps = new ArrayList();
                String strHttpkey = "";
                while (enu.hasMoreElements())
                {
                    String key = (String) enu.nextElement();
                    strHttpkey = "";
                    // Only keys with both '#' and '_' give a prefix, cut at the first '_':
                    // "app#1_RTR_Total_Metrics" and "app#1_API_Total_DD" both give "app#1", and
                    // aryHttps keeps it once.
                    if ((key.indexOf("#") >= 0) && (key.indexOf("_") >= 0))
                    {
                        int start = 0;
                        strHttpkey = key.substring(start, key.indexOf("_", start));
                        if (!aryHttps.contains(strHttpkey))
                        {
                            aryHttps.add(strHttpkey);
                        }
                    }
                }
                for (int i = 0; i < aryHttps.size(); i++)
                {
                    
                    // Per category, the total is element 0 plus element 1 of its list. dTotErr
                    // sums those totals, while dErr sums only the error parts of RTR, API, STG,
                    // LGR, APP and SSH, not OTH or CEL. A category whose key is absent stays 0.
                    double dTotOTH = 0, dTotCEL = 0, dTotRTR = 0, dTotAPI = 0, dTotSTG = 0, dTotLGR = 0, dTotAPP = 0, dTotSSH = 0, dTotErr = 0;
                    double dErrOTH = 0, dErrCEL = 0, dErrRTR4 = 0, dErrRTR5 = 0, dErrAPI = 0, dErrSTG = 0, dErrLGR = 0, dErrAPP = 0, dErrSSH = 0, dTotRTRErr = 0;
                	double dRTR0 = 0, dRTR1 = 0, dRTR2 = 0, dRTR3 = 0, dRTR4 = 0, dRTR5 = 0;
                	double dErr = 0;
                    String sHttpUrl = (String) aryHttps.get(i);
                    ArrayList aryMeasuresValue = new ArrayList();
                    ArrayList aryMetricsOTH;
                    ArrayList aryMetricsCEL;
                    ArrayList aryMetricsRTR;
                    ArrayList aryMetricsAPI;
                    ArrayList aryMetricsSTG;
                    ArrayList aryMetricsLGR;
                    ArrayList aryMetricsAPP;
                    ArrayList aryMetricsSSH;
                    // Example: an OTH list [40.0, 2.0] gives dTotOTH 42 and dErrOTH 2, and adds 42
                    // to dTotErr. An element that is not a Double, or a list shorter than two,
                    // throws and ends the whole run in the catch below.
                    if (hshMetrics.get(sHttpUrl + "_OTH_Total_Metrics") != null)
                    {
                        aryMetricsOTH = (ArrayList) hshMetrics.get(sHttpUrl + "_OTH_Total_Metrics");
                        dTotOTH = (Double) aryMetricsOTH.get(0);
                    	dErrOTH = (Double) aryMetricsOTH.get(1);
                        dTotOTH = dTotOTH + dErrOTH;
                        dTotErr = dTotErr + dTotOTH;
                    }
                    // The "_CELL_" key takes precedence; "_CEL_" is read only when "_CELL_" is
                    // missing, so the category is never counted twice.
                    if (hshMetrics.get(sHttpUrl + "_CELL_Total_Metrics") != null)
                    {
                        aryMetricsCEL = (ArrayList) hshMetrics.get(sHttpUrl + "_CELL_Total_Metrics");
                        dTotCEL = (Double) aryMetricsCEL.get(0);
                    	dErrCEL = (Double) aryMetricsCEL.get(1);
                        dTotCEL = dTotCEL + dErrCEL;
                        dTotErr = dTotErr + dTotCEL;
                    }
                    else if (hshMetrics.get(sHttpUrl + "_CEL_Total_Metrics") != null)
                    {
                        aryMetricsCEL = (ArrayList) hshMetrics.get(sHttpUrl + "_CEL_Total_Metrics");
                        dTotCEL = (Double) aryMetricsCEL.get(0);
                    	dErrCEL = (Double) aryMetricsCEL.get(1);
                        dTotCEL = dTotCEL + dErrCEL;
                        dTotErr = dTotErr + dTotCEL;
                    }
                    // The RTR list needs six values. Example: [10, 5, 2, 1, 7, 3] gives dTotRTR 18
                    // (indexes 0 to 3) and dTotRTRErr 3 (indexes 2 and 3), and adds 3 to dErr;
                    // indexes 4 and 5 only appear in slots 23 and 24.
                    if (hshMetrics.get(sHttpUrl + "_RTR_Total_Metrics") != null)
                    {
                        aryMetricsRTR = (ArrayList) hshMetrics.get(sHttpUrl + "_RTR_Total_Metrics");
                        dRTR0 = (Double) aryMetricsRTR.get(0);
                    	dRTR1 = (Double) aryMetricsRTR.get(1);
                    	dRTR2 = (Double) aryMetricsRTR.get(2);
                    	dRTR3 = (Double) aryMetricsRTR.get(3);
                    	dRTR4 = (Double) aryMetricsRTR.get(4);
                    	dRTR5 = (Double) aryMetricsRTR.get(5);
                    	dTotRTRErr = dRTR2 + dRTR3 ;
                        dTotRTR = dRTR0 + dRTR1 + dRTR2 + dRTR3 ;
                        dTotErr = dTotErr + dTotRTR;
                        dErr = dErr + dRTR2 + dRTR3 ;
                    }
                    if (hshMetrics.get(sHttpUrl + "_API_Total_Metrics") != null)
                    {
                        aryMetricsAPI = (ArrayList) hshMetrics.get(sHttpUrl + "_API_Total_Metrics");
                        dTotAPI = (Double) aryMetricsAPI.get(0);
                    	dErrAPI = (Double) aryMetricsAPI.get(1);
                        dTotAPI = dTotAPI + dErrAPI;
                        dTotErr = dTotErr + dTotAPI;
                        dErr = dErr + dErrAPI;
                    }
                    if (hshMetrics.get(sHttpUrl + "_STG_Total_Metrics") != null)
                    {
                        aryMetricsSTG = (ArrayList) hshMetrics.get(sHttpUrl + "_STG_Total_Metrics");
                        dTotSTG = (Double) aryMetricsSTG.get(0);
                    	dErrSTG = (Double) aryMetricsSTG.get(1);
                        dTotSTG = dTotSTG + dErrSTG;
                        dTotErr = dTotErr + dTotSTG;
                        dErr = dErr + dErrSTG;
                    }
                    if (hshMetrics.get(sHttpUrl + "_LGR_Total_Metrics") != null)
                    {
                        aryMetricsLGR = (ArrayList) hshMetrics.get(sHttpUrl + "_LGR_Total_Metrics");
                        dTotLGR = (Double) aryMetricsLGR.get(0);
                    	dErrLGR = (Double) aryMetricsLGR.get(1);
                        dTotLGR = dTotLGR + dErrLGR;
                        dTotErr = dTotErr + dTotLGR;
                        dErr = dErr + dErrLGR;
                    }
                    if (hshMetrics.get(sHttpUrl + "_APP_Total_Metrics") != null)
                    {
                        aryMetricsAPP = (ArrayList) hshMetrics.get(sHttpUrl + "_APP_Total_Metrics");
                        dTotAPP = (Double) aryMetricsAPP.get(0);
                    	dErrAPP = (Double) aryMetricsAPP.get(1);
                        dTotAPP = dTotAPP + dErrAPP;
                        dTotErr = dTotErr + dTotAPP;
                        dErr = dErr + dErrAPP;
                    }
                    if (hshMetrics.get(sHttpUrl + "_SSH_Total_Metrics") != null)
                    {
                        aryMetricsSSH = (ArrayList) hshMetrics.get(sHttpUrl + "_SSH_Total_Metrics");
                        dTotSSH = (Double) aryMetricsSSH.get(0);
                    	dErrSSH = (Double) aryMetricsSSH.get(1);
                        dTotSSH = dTotSSH + dErrSSH;
                        dTotErr = dTotErr + dTotSSH;
                        dErr = dErr + dErrSSH;
                    }
                    
                    
                    // measurePeriod divided by 60000, e.g. 300000 gives 5.
                    double dMeasureTime = measurePeriod / 60000L;
                    // Negative sums, which come from negative counts in the input, are reported as
                    // 0.
                    if (dTotErr < 0)
                    {
                    	dTotErr = 0;
                    }
                    if (dErr < 0)
                    {
                    	dErr = 0;
                    }
                    double derrrate=0;
                    if (derrrate < 0)
                    {
                    	derrrate = dTotErr / dMeasureTime;
                    }

                    // Slot order is fixed: 0 to 2 are the overall figures, 3 to 10 the
                    // per-category totals, 11 to 18 the per-category error counts, and 19 to 24
                    // the raw RTR values. The row is passed by position, so inserting a value
                    // shifts every later slot.
                    aryMeasuresValue.add(new Double(dTotErr)); //aryMeasuresValue[0]
                    aryMeasuresValue.add(new Double(dErr));    //aryMeasuresValue[1]
                    aryMeasuresValue.add(new Double(derrrate));//aryMeasuresValue[2]
                    aryMeasuresValue.add(new Double(dTotRTR)); //aryMeasuresValue[3]
                    aryMeasuresValue.add(new Double(dTotAPI)); //aryMeasuresValue[4]
                    aryMeasuresValue.add(new Double(dTotCEL)); //aryMeasuresValue[5]
                    aryMeasuresValue.add(new Double(dTotSSH)); //aryMeasuresValue[6]
                    aryMeasuresValue.add(new Double(dTotAPP)); //aryMeasuresValue[7]
                    aryMeasuresValue.add(new Double(dTotLGR)); //aryMeasuresValue[8]
                    aryMeasuresValue.add(new Double(dTotSTG)); //aryMeasuresValue[9]
                    aryMeasuresValue.add(new Double(dTotOTH)); //aryMeasuresValue[10]
                    aryMeasuresValue.add(new Double(dTotRTRErr)); //aryMeasuresValue[11]
                    aryMeasuresValue.add(new Double(dErrAPI)); //aryMeasuresValue[12]
                    aryMeasuresValue.add(new Double(dErrCEL)); //aryMeasuresValue[13]
                    aryMeasuresValue.add(new Double(dErrSSH)); //aryMeasuresValue[14]
                    aryMeasuresValue.add(new Double(dErrAPP)); //aryMeasuresValue[15]
                    aryMeasuresValue.add(new Double(dErrLGR)); //aryMeasuresValue[16]
                    aryMeasuresValue.add(new Double(dErrSTG)); //aryMeasuresValue[17]
                    aryMeasuresValue.add(new Double(dErrOTH)); //aryMeasuresValue[18]
                    aryMeasuresValue.add(new Double(dRTR0)); //aryMeasuresValue[19]
                    aryMeasuresValue.add(new Double(dRTR1)); //aryMeasuresValue[20]
                    aryMeasuresValue.add(new Double(dRTR2)); //aryMeasuresValue[21]
                    aryMeasuresValue.add(new Double(dRTR3)); //aryMeasuresValue[22]
                    aryMeasuresValue.add(new Double(dRTR4)); //aryMeasuresValue[23]
                    aryMeasuresValue.add(new Double(dRTR5)); //aryMeasuresValue[24]

                    printOut("Adding measures for " + sHttpUrl + " : " + aryMeasuresValue.toString());
                    // Set even when bAddMeasures is false, so the -5 row is skipped as soon as one
                    // prefix has been processed.
                    iMeasure_flag = 1;
                    if (bAddMeasures)
                    {
                        addNewMeasure(sHttpUrl, aryMeasuresValue);
                    }
                    
                    //Only when error count is greater than zero try collecting details for this metric.
                    if((dErrAPI > 0) && hshMetrics.get(sHttpUrl + "_API_Total_DD")!=null){
                    	ArrayList aryTempErr = (ArrayList)hshMetrics.get(sHttpUrl + "_API_Total_DD");
						hshErrAPIListDD.put((sHttpUrl + "_API_Total_DD"),aryTempErr);
                    }
                    
                    // Only the "_CEL_Total_DD" key is looked up here, including when the counts
                    // came from the "_CELL_" key.
                    if((dErrCEL > 0) && hshMetrics.get(sHttpUrl + "_CEL_Total_DD")!=null){
                    	ArrayList aryTempErrAPI = (ArrayList)hshMetrics.get(sHttpUrl + "_CEL_Total_DD");
						hshErrCELListDD.put((sHttpUrl + "_CEL_Total_DD"),aryTempErrAPI);
                    }
                    
                    if((dErrSSH > 0) && hshMetrics.get(sHttpUrl + "_SSH_Total_DD")!=null){
                    	ArrayList aryTempErrSSH = (ArrayList)hshMetrics.get(sHttpUrl + "_SSH_Total_DD");
						hshErrSSHListDD.put((sHttpUrl + "_SSH_Total_DD"),aryTempErrSSH);
                    }
                    
                    if((dErrAPP > 0) && hshMetrics.get(sHttpUrl + "_APP_Total_DD")!=null){
                    	ArrayList aryTempErrAPP = (ArrayList)hshMetrics.get(sHttpUrl + "_APP_Total_DD");
						hshErrAPPListDD.put((sHttpUrl + "_APP_Total_DD"),aryTempErrAPP);
                    }
                    
                    if((dErrLGR > 0) && hshMetrics.get(sHttpUrl + "_LGR_Total_DD")!=null){
                    	ArrayList aryTempErrLGR = (ArrayList)hshMetrics.get(sHttpUrl + "_LGR_Total_DD");
						hshErrLGRListDD.put((sHttpUrl + "_LGR_Total_DD"),aryTempErrLGR);
                    }
                    
                    if((dErrSTG > 0) && hshMetrics.get(sHttpUrl + "_STG_Total_DD")!=null){
                    	ArrayList aryTempErrSTG = (ArrayList)hshMetrics.get(sHttpUrl + "_STG_Total_DD");
						hshErrSTGListDD.put((sHttpUrl + "_STG_Total_DD"),aryTempErrSTG);
                    }
                    
                    if((dErrOTH > 0) && hshMetrics.get(sHttpUrl + "_OTH_Total_DD")!=null){
                    	ArrayList aryTempErrOTH = (ArrayList)hshMetrics.get(sHttpUrl + "_OTH_Total_DD");
						hshErrOTHListDD.put((sHttpUrl + "_OTH_Total_DD"),aryTempErrOTH);
                    }
                    // Both router detail lists go into hshErrRTRListDD under their own suffix. The
                    // 4 list is stored when index 2 of the RTR list is above zero, and the 5 list
                    // when index 3 is.
                    if((dTotRTRErr > 0) && (dRTR2 > 0) && (hshMetrics.get(sHttpUrl + "_RTR_4_Total_DD")!=null)){
                    	ArrayList aryTempErrRTR4 = (ArrayList)hshMetrics.get(sHttpUrl + "_RTR_4_Total_DD");
						hshErrRTRListDD.put((sHttpUrl + "_RTR_4_Total_DD"),aryTempErrRTR4);
                    }
                    if((dTotRTRErr > 0) && (dRTR3 > 0) && (hshMetrics.get(sHttpUrl + "_RTR_5_Total_DD")!=null)){
                    	ArrayList aryTempErrRTR5 = (ArrayList)hshMetrics.get(sHttpUrl + "_RTR_5_Total_DD");
						hshErrRTRListDD.put((sHttpUrl + "_RTR_5_Total_DD"),aryTempErrRTR5);
                    }
                }
            }
            // Reached when hshMetrics is null or no key gave a prefix. The 25 values of -5 match
            // the length of a normal row and are passed without a prefix.
            if (iMeasure_flag == 0)
            {
                printOut("hshMetrics is null,so computeMeasure method return -5");
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));
                aryMeasuresZero.add(new Double(-5));

                if (bAddMeasures)
                {
                    addNewMeasure(aryMeasuresZero);
                }
            }
        }
        catch (Exception e)
        {
            // An exception stops the remaining prefixes. Rows already passed to addNewMeasure
            // stay, and the -5 row is not added.
            printOut("Exception in ScpCfAppLogsTest computeMeasure method " + e.getMessage());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ScpCfAppLogsTest computeMeasure method" + e.getMessage());
        }

    }

    /**
     * Decrypts the value after the first "-password" argument in place, before the constructor
     * sees args. If "-password" is the last argument, an ArrayIndexOutOfBoundsException is thrown.
     * The run passes false, so rows are computed and passed to printOut but not added.
     */
    public static void main(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-password"))
            {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        ScpCfAppLogsTest s = new ScpCfAppLogsTest(args);
        s.debugComputeMeasures(new Hashtable(), false);
    }
}
