/*
 * Fetches storage-center alerts over REST through the base class, counts them per severity and
 * reports eight counts as one measure list. debugComputeMeasures first calls setData, then asks
 * getStorageCenterAlertData for a table keyed by severity name. It keeps each recognised
 * severity's alert list in a public field and uses that list's size as the count. freeTest
 * replaces those lists with empty ones. computeMeasures reports results, while main runs the same
 * path in debug mode, which only prints. The constructor loads fieldSep the first time it is
 * empty.
 */
package unnamed;

import com.eg.EgCrypt;
import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The monitor gets Alert Message data from configured device
 */
public class DelCmplAlertTest extends DelCmplRESTBase {
    private String logMessage = "";
    //Alert type arraylist
    public ArrayList criticalArrayList = new ArrayList();
    /**
     * Like criticalArrayList above, each of these lists holds the alert entries of one severity
     * from the last run that returned a non-empty list for it; a run with no entries for a
     * severity leaves the old list in place unless freeTest has cleared it.
     */
    public ArrayList degradedArrayList = new ArrayList();
    public ArrayList deletingArrayList = new ArrayList();
    public ArrayList downArrayList = new ArrayList();
    public ArrayList emergencyArrayList = new ArrayList();
    public ArrayList unavailableArrayList = new ArrayList();
    public ArrayList undefinedArrayList = new ArrayList();
    public ArrayList warningArrayList = new ArrayList();

    public void freeTest() {
        criticalArrayList = new ArrayList();
        degradedArrayList = new ArrayList();
        deletingArrayList = new ArrayList();
        downArrayList = new ArrayList();
        emergencyArrayList = new ArrayList();

        unavailableArrayList = new ArrayList();
        undefinedArrayList = new ArrayList();
        warningArrayList = new ArrayList();

    }

    /**
     * Constructor Calls super class for REST related generic preperation
     *
     * @param args test parameters
     */
    public DelCmplAlertTest(String args[]) {
        super(args);

        // Checked once without the lock so that later constructions skip synchronizing, and again
        // inside sync0 so a thread that waited on the lock does not load the separator a second
        // time.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ti = new EgTesterInfo("agent");
                    fieldSep = ti.getDDSeparator1();
                }
            }
        }
    }

    /**
     * Command-line entry point; decrypts the -password argument and runs the test once in debug mode
     * @param args cmd line args
     */
    public static void main(String args[]) {
        int i = 0;
        for (; i < args.length; i++) {
            // The -password value arrives encrypted and is decrypted in place, so the constructor
            // sees the plain value.
            if (args[i].equalsIgnoreCase("-password")) {
                String password = args[i + 1];

                String decPassword = EgCrypt.decrypt(password);
                // Everything from the ~EG~ marker on is dropped, so abc~EG~123 becomes abc.
                if (decPassword.indexOf("~EG~") != -1) {
                    decPassword = decPassword.substring(0, decPassword.indexOf("~EG~"));
                }
                args[i + 1] = decPassword;
                break;
            }
        }

        DelCmplAlertTest testObj = new DelCmplAlertTest(args);
        // true sets isDebug, so measures are printed but not passed to addNewMeasure.
        testObj.debugComputeMeasures(new Hashtable(), true);
    }



    /**
     * This method gets alert messages from configured device
     *
     * @param hash Hashtable
     */
    public void computeMeasures(Hashtable hash) {
        debugComputeMeasures(hash, false);
    }

    /**
     * A failing setData is logged and the alert fetch is still tried.
     */
    public void debugComputeMeasures(Hashtable hash, boolean isDebug) {

        //Used for debug purpose
        String methodName = "[debugComputeMeasures] :";

        try {
            setData();

        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }
        try {
            Hashtable alertInfoMap = getStorageCenterAlertData();
            printOut(methodName + "Measure from storage alert info : " + alertInfoMap);
            // Null or empty alert data ends the run with a warning and no measure.
            if (alertInfoMap == null || alertInfoMap.isEmpty() || alertInfoMap.size() == 0) {
                logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + targetHost + ",So returning";
                printOut(logMessage);
                putWarningMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }
            printOut(methodName + "Measure from Alert info size : " + alertInfoMap.size());
            Enumeration alertInfoElements = alertInfoMap.keys();
            if (alertInfoElements != null && alertInfoElements.hasMoreElements()) {
                double criticalSize = 0;
                double degradedSize = 0;
                double deletingSize = 0;
                double downSize = 0;

                double emergencySize = 0;

                double unavailableSize = 0;
                double undefinedSize = 0;
                double warningSize = 0;


                while (alertInfoElements != null && alertInfoElements.hasMoreElements()) {
                    // Keys are matched against the severity names ignoring case. Keys that match
                    // none are ignored, and if two keys differ only in case, the one enumerated
                    // later wins.
                    String alertkey = "" + alertInfoElements.nextElement();

                    ArrayList curelementAlertValues = (ArrayList) alertInfoMap.get(alertkey);
                    double alertSize = 0;
                    //check whether arraylist is empty or not
                    if (curelementAlertValues != null && !curelementAlertValues.isEmpty()) {
                        // A null or empty list leaves that severity's count at 0 and its stored
                        // list unchanged.
                        alertSize = curelementAlertValues.size();

                        if (alertkey.equalsIgnoreCase("Critical")) {

                            criticalArrayList = curelementAlertValues;
                            criticalSize = alertSize;

                        } else if (alertkey.equalsIgnoreCase("Degraded")) {
                            degradedArrayList = curelementAlertValues;
                            degradedSize = alertSize;

                        } else if (alertkey.equalsIgnoreCase("Deleting")) {

                            deletingArrayList = curelementAlertValues;
                            deletingSize = alertSize;

                        } else if (alertkey.equalsIgnoreCase("Down")) {

                            downArrayList = curelementAlertValues;
                            downSize = alertSize;
                        } else if (alertkey.equalsIgnoreCase("Emergency")) {

                            emergencyArrayList = curelementAlertValues;
                            emergencySize = alertSize;
                        } else if (alertkey.equalsIgnoreCase("Unavailable")) {

                            unavailableArrayList = curelementAlertValues;

                            unavailableSize = alertSize;
                        } else if (alertkey.equalsIgnoreCase("Undefined")) {

                            undefinedArrayList = curelementAlertValues;
                            undefinedSize = alertSize;
                        } else if (alertkey.equalsIgnoreCase("Warning")) {

                            warningArrayList = curelementAlertValues;
                            warningSize = alertSize;
                        }
                    } else {
                        alertSize = 0;
                    }

                }
                // Fixed order: critical, degraded, deleting, down, emergency, unavailable,
                // undefined, warning. Example: a table with two Critical alerts and one Warning
                // alert gives 2, 0, 0, 0, 0, 0, 0, 1.
                ArrayList alertAL = new ArrayList();

                //Set the ArrayList for sending result to director

                alertAL.add(new Double(criticalSize));

                alertAL.add(new Double(degradedSize));

                alertAL.add(new Double(deletingSize));

                alertAL.add(new Double(downSize));

                alertAL.add(new Double(emergencySize));

                alertAL.add(new Double(unavailableSize));
                alertAL.add(new Double(undefinedSize));
                alertAL.add(new Double(warningSize));

                // In debug mode nothing is reported and the list is only printed.
                if (!isDebug) {
                    addNewMeasure(alertAL);
                }
                printOut(methodName + "Measure list :" + alertAL);


            } else {
                printOut(methodName + "There is no data to iterate ");
            }

        }catch(
                Exception e
                )

        {
            // A failure before addNewMeasure is logged, and the run adds no measure.
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured ", e);
        }

    }

}
