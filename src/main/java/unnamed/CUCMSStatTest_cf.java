/*
 * Collects configuration details for each row of an SNMP table and reports one configuration row
 * per descriptor. computeMeasures fetches five columns through getMeasure as key-to-value tables
 * and walks the keys of the descriptor column. For each key it joins the four other values into
 * the row named by the descriptor text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CUCMSStatTest_cf extends EgSnmpGenericTest {
    /**
     * Cleared after the first empty fetch, so the error is logged once per instance.
     */
    boolean isFirst = true;
    public CUCMSStatTest_cf(String args[]) {
        super(args);
        // Flags the test as configuration info; the rows added below carry strings, not numbers.
        setConfigInfoTestFlag(true);
        setMeasureCount(5);
    }

    public void computeMeasures(Hashtable userInputHash) {
        try {
          Hashtable devDescr = getMeasure(".1.3.6.1.4.1.9.9.156.1.14.1.1.2");
          Hashtable mediaCapSupport = getMeasure(".1.3.6.1.4.1.9.9.156.1.14.1.1.7");
          Hashtable opsMonSupport = getMeasure(".1.3.6.1.4.1.9.9.156.1.14.1.1.8");
          Hashtable relMonSupport = getMeasure(".1.3.6.1.4.1.9.9.156.1.14.1.1.9");
          Hashtable dbMonSupport = getMeasure(".1.3.6.1.4.1.9.9.156.1.14.1.1.10");
          // With no descriptor rows, the code logs once and returns with nothing added for this
          // run.
          if (devDescr == null || devDescr.size() == 0) { // Handle execption
              if (isFirst) {
                  logToErrorFile("Error :",entity + " error occured in getMeasure for targetHost:", targetHost);
                  isFirst = false;
              }
              return;
          }
          Enumeration mEnum = devDescr.keys();
          while (mEnum.hasMoreElements()) {
              String key = (String) mEnum.nextElement();
              String devDescrVal = (String) devDescr.get(key);
              String mediaCapSupportVal = (String) mediaCapSupport.get(key);
              String opsMonSupportVal = (String) opsMonSupport.get(key);
              String relMonSupportVal = (String) relMonSupport.get(key);
              String dbMonSupportVal = (String) dbMonSupport.get(key);
              // A column that lacks this key or holds only blanks yields "-", so a missing value
              // never stops the row. Example: null gives "-", "  " gives "-", and "1" stays "1".
              if (mediaCapSupportVal == null || mediaCapSupportVal.trim().length() == 0)
                  mediaCapSupportVal = "-";
              if (opsMonSupportVal == null || opsMonSupportVal.trim().length() == 0)
                  opsMonSupportVal = "-";
              if (relMonSupportVal == null || relMonSupportVal.trim().length() == 0)
                  relMonSupportVal = "-";
              if (dbMonSupportVal == null || dbMonSupportVal.trim().length() == 0)
                  dbMonSupportVal = "-";
              ArrayList lVal = new ArrayList();
              lVal.add(mediaCapSupportVal);
              lVal.add(opsMonSupportVal);
              lVal.add(relMonSupportVal);
              lVal.add(dbMonSupportVal);

              // The descriptor text is the row name. If two keys share a descriptor, addNewMeasure
              // is called twice with that name.
              addNewMeasure(devDescrVal, lVal);
              System.out.println(entity + " Descriptor: " + devDescrVal + " MeasureList" + lVal);
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the entries whose left side does not start with a dot, keyed by that side. When the
     * SNMP call returns false it returns an empty table.
     */
    public Hashtable getMeasure(String param) {
        boolean status = runSnmpCmdForOid(param);
        Hashtable retHashTable = new Hashtable();
        String oidPart = "";
        String noOidPart = "";
        try {
            if (status) {
                for (int x = 0; x < lhs.length; x++) {
                    if (!lhs[x].startsWith("."))
                        retHashTable.put(lhs[x], rhs[x]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :",entity + " error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return retHashTable;
    }
}
