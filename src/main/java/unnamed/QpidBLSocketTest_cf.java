/*
 * Reports measures for each broker logger socket object, whose data comes from
 * getBrokerLoggerBrokerLogbackSocketData. debugComputeMeasures refreshes inherited data with
 * setData, then hands each key of that table, with its list of measure values, to addNewMeasure.
 * computeMeasures drives it on the scheduled path, and main gives an offline run that decrypts the
 * password argument and only prints the results.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Description: Qpid test file to collect the measures from all the BrokerLoggerSocket Objects
 * File name    QpidBLSocketTest_cf.java 
 */

public class QpidBLSocketTest_cf extends QpidConfigBase{

    public QpidBLSocketTest_cf(String args[]) {
        super(args);
        String method = methodNameTemplate("Constructor");
        printOut(method + "Entered into Constructor");
    }

    /**
     * Collects the measures for the current test.
     * @param hash Hashtable - not used
     */
    public void computeMeasures(Hashtable hash) {
        try {
            // Hands in the inherited params field, leaving hash unused; errors are only printed to
            // standard error.
            debugComputeMeasures(params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the measures; can also be run offline to debug the class file.
     * @param testParams not used
     * @param isDebug when true the measures are only printed, not added
     */
    public void debugComputeMeasures(Hashtable testParams, boolean isDebug) {
        String method = methodNameTemplate("debugComputeMeasures"); 
        ArrayList measureList = new ArrayList();
         Hashtable childList = new Hashtable();
         try {
             setData();
         }catch (Exception e) {
             e.printStackTrace();
             // Collection goes on after a setData failure, reading the socket table anyway.
             printOutStackTrace(method+" Exception occured in setData()", e);
         }
         Hashtable brokerLoggerBrokerLogbackSocketHashtable = getBrokerLoggerBrokerLogbackSocketData();
         printOut(method+"brokerLoggerHashtable :" + brokerLoggerBrokerLogbackSocketHashtable);
         if (!isHashtableNull(brokerLoggerBrokerLogbackSocketHashtable)) {
             Enumeration e = brokerLoggerBrokerLogbackSocketHashtable.keys();
             if (e != null && e.hasMoreElements()) {
                 // Hashtable key order is undefined, so the order of added measures can differ
                 // between runs.
                 while (e != null && e.hasMoreElements()) {
                     String key =(String) e.nextElement();
                     // Each value is cast to ArrayList; any other type throws ClassCastException,
                     // caught by computeMeasures.
                     measureList = (ArrayList) brokerLoggerBrokerLogbackSocketHashtable.get(key);
                     if (!isDebug) {
                         addNewMeasure(key, measureList);
                     }
                     printOut(method+" info :" + key + " : MeasureArrayList :" + measureList);
                 }
             }
         } else {
             printOut(method+" Measures for the QpidBrokerLoggerSocket test is null or not available");
         }
     }
    public static void main(String[] args) {
        int pcount = 0;
        while (pcount < args.length) {
            // The match ignores case; the break means only the first -password is decrypted, and a
            // missing value makes args[pcount+1] throw.
            if (args[pcount].equalsIgnoreCase("-password")) {
              String decryptedPwd;
                decryptedPwd = EgCrypt.decrypt(args[pcount+1]);
                if(decryptedPwd.indexOf("~EG~")!= -1){
                    // Example: "pw~EG~z" becomes "pw"; without the marker the text is kept whole.
                    decryptedPwd = decryptedPwd.substring(0, decryptedPwd.indexOf("~EG~"));
                }
                args[pcount+1]=decryptedPwd;
                break;
            }
            pcount++;
        }
        QpidBLSocketTest_cf brokerLoggerSocket = new QpidBLSocketTest_cf(args);
        brokerLoggerSocket.debugComputeMeasures(new Hashtable(), true);
    }

}
