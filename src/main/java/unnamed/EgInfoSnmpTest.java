/*
 * Builds per-element SNMP measures: a discovered set of element keys is queried against each
 * configured measure OID, and every element gets one value per OID, reported through
 * addNewMeasure. computeMeasures calls setMeasures, which parses the tests file via getData when
 * b_firstTime is set. setMeasures also rediscovers elements through findValidElements once per
 * rediscovery period and stores one result table per OID in v_hashtables. Entries are matched by
 * the key column of each SNMP result, so an element missing from an OID's table gets -1, or "-"
 * for a configuration test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgInfoSnmpTest extends EgSmartSnmpTest{
    private double[] objectValues;
    Vector v_hashtables;
    /**
     * getData reparses the tests file only while this is true; computeMeasures copies fileModified
     * into it before each setMeasures.
     */
    private boolean b_firstTime = false;
    private String s_elementOID, s_elementValidOID, s_elementValidValue;
    private Hashtable validElementNames;
    /**
     * Milliseconds; ElementRediscPeriod overrides it, given in minutes.
     */
    private long l_rediscPeriod = 60 * 60 * 1000;
    /**
     * Starting at 0 makes the first setMeasures always run discovery.
     */
    private long l_prevDiscPeriod = 0;


    public static void main(String args[])
    {
         new EgInfoSnmpTest(args).executeTest();
    }

    public EgInfoSnmpTest(String args[])
    {
        super(args);
        b_firstTime = true;
        debug = true;
    }


    @Override
    public void computeMeasures(Hashtable targetHash)
    {
        if (!loadMethods())
            return;

        b_firstTime = fileModified;
        if (!setMeasures())
            return;

        b_firstTime = fileModified;
        fileModified = false;

        // Empty when the element OID query failed or the validity filter removed every element.
        if (validElementNames.isEmpty()) {
            logToErrorFile("WARNING", entity, "Value for the descriptor is null");
            return;
        }

        Enumeration valEnum = null;
        valEnum = validElementNames.keys();
        while(valEnum.hasMoreElements())  {
            Object bigkey = valEnum.nextElement();
            String sE_INFO = (String)validElementNames.get(bigkey);
            ArrayList al_measuresList = new ArrayList();
            // Index i pairs al_oids, v_hashtables and the measure names, so position i of
            // al_measuresList is measure i.
            for(int i = 0; i < v_hashtables.size(); i++) {
                String soid = (String)al_oids.get(i);
                Hashtable hsE_INFO = (Hashtable)v_hashtables.elementAt(i);

                // An empty table marks an OID whose query failed; setMeasures adds one to keep the
                // indexes aligned.
                if(hsE_INFO.size() > 0) {
                    if (! hsE_INFO.containsKey(bigkey)) {
                        if(! isConfigTest) {
                            al_measuresList.add(new Double(-1));
                        } else {
                            al_measuresList.add("-");
                        }
                        continue;
                    }
                    try {
                        if (! isConfigTest) {
                            String measString = (String)hsE_INFO.get(bigkey);
                            sop(entity + ":Measure string = " + measString);
                            // A non-numeric value such as "up" throws here and is recorded as -1
                            // with a warning.
                            al_measuresList.add(new Double(Double.parseDouble(measString)));
                        } else {
                            String configString = (String)hsE_INFO.get(bigkey);
                            sop(entity + ":Adding config = " + configString);
                            al_measuresList.add(configString);
                        }
                    } catch (Exception e) {
                        if (!isConfigTest) {
                            al_measuresList.add(new Double(-1));
                        } else {
                            al_measuresList.add("-");
                        }
                        logToErrorFile("Warn", entity, "Value for the oid " + soid + "=" +
                              (String)hsE_INFO.get(bigkey) + " for the element " + sE_INFO + " is not a numeric value");
                    }
                } else {
                    if(! isConfigTest) {
                        al_measuresList.add(new Double(-1));
                    } else {
                        al_measuresList.add("-");
                    }
                }
            } // for all the oids
            // Config tests pass their raw strings on unprocessed.
            if (! isConfigTest) {
                al_measuresList = processMeasures(sE_INFO, al_measuresList);
            }

            if(sE_INFO != null) {
                  // Example: element name "a,b" is reported as "a:b".
                  if(sE_INFO.indexOf(",") != -1) {
                     sE_INFO = sE_INFO.replace(',', ':');
                  }
             }
            sop(entity + ":S_INFO = " + sE_INFO);
            addNewMeasure(sE_INFO, al_measuresList);
        }
    }

    private boolean setMeasures() {
        getData();
        // The three element settings come only from SNMP_INFO_OID; without any of them no measures
        // are built.
        if (s_elementOID == null || s_elementOID.equals("")) {
            logToErrorFile("ERROR", entity, "No elementOID defined");
            return false;
        }
        if (s_elementValidOID == null || s_elementValidOID.equals("")) {
            logToErrorFile("ERROR", entity, "No elementValidOID defined");
            return false;
        }
        if (s_elementValidValue == null || s_elementValidValue.equals("")) {
            logToErrorFile("ERROR", entity, "No elementValidValue defined");
            return false;
        }

        long now = System.currentTimeMillis();
        // Rediscovery runs before the measure checks, so it happens even when those checks later
        // fail.
        if (now - l_prevDiscPeriod > l_rediscPeriod){
             findValidElements();
             l_prevDiscPeriod = now;
        }

        if (al_measureNames == null || al_measureNames.size() == 0) {
            sop(entity + ":No measures Defined");
            logToErrorFile("ERROR", entity, "No measures defined");
            return false;
        }
        if (al_oids == null || al_oids.size() == 0) {
            sop(entity + ":No oids Defined");
            logToErrorFile("ERROR", entity, "No oids defined");
            return false;
        }
        // Measures and OIDs pair by index, so the two lists must match in length.
        if (al_measureNames.size() != al_oids.size()) {
            logToErrorFile("ERROR", entity, "Measure_oid mapping not unique");
            return false;
        }

        v_hashtables = new Vector();
        for(int i = 0; i < al_oids.size(); i++) {
            boolean ret = runSnmpCmdForOid((String)al_oids.get(i));
            // A failed or empty result still adds a table, keeping index i in v_hashtables aligned
            // with al_oids.
            if ((rhs != null) && (!ret || rhs.length < 1)) {
                logToErrorFile("ERROR", entity, "Snmpwalk failed for oid " + (String)al_oids.get(i) + " from targetHost " + targetHost);
                v_hashtables.addElement(new Hashtable());
            } else {
                if (ret) {
                    // When discovery ran within the period yet found no elements, it is rerun and
                    // the timer restarted.
                    if (now - l_prevDiscPeriod < l_rediscPeriod && validElementNames.isEmpty()) {
                         findValidElements();
                         now = System.currentTimeMillis();
                         l_prevDiscPeriod = now;
                    }
                }
                Hashtable hresults = new Hashtable();
                if (lhs != null) {
                    for (int j = 0; j < lhs.length; j++) {
                        // Maps the key column to the value column; lhs and rhs are read as
                        // parallel arrays of equal length.
                        hresults.put(lhs[j], rhs[j]);
                    }
                }
                v_hashtables.addElement(hresults);
            }
        }
        return true;
    }

    private void getData() {
        // Parsed settings persist across runs until fileModified sets b_firstTime again.
        if (! b_firstTime )
            return;
        al_measureNames = new ArrayList();
        al_oids = new ArrayList();

        // Expected as comma-separated name:oid pairs, e.g. "Util:1.2.3,Errors:1.2.4". A pair that
        // doesn't split into exactly two ':' parts is logged and skipped.
        String alltempmops_oids = testsFilePtr.getValue("MEASURE_OID_MAPPING", entity);
        sop("MOP = " + alltempmops_oids);
        if(alltempmops_oids == null || alltempmops_oids.equals("")) {
            logToErrorFile("ERROR", entity, "No measure_oid mapping available");
            return;
        }

        StringTokenizer stoken = new StringTokenizer(alltempmops_oids, ",");

        while(stoken.hasMoreTokens()) {
            String tok = stoken.nextToken();
            sop("Token = " + tok);
            StringTokenizer stok = new StringTokenizer(tok, ":");
            if (stok.countTokens() != 2) {
                logToErrorFile("ERROR", entity, "Wrong measure_oid mapping");
                continue;
            }
            String measureName = "";
            String soid = "";
            measureName = stok.nextToken();
            soid = stok.nextToken();
            al_measureNames.add(measureName);
            al_oids.add(soid);
        }

         String alltempmops_rest = testsFilePtr.getValue("SNMP_INFO_OID", entity);
        sop("MOP = " + alltempmops_rest);
        if(alltempmops_rest == null || alltempmops_rest.equals("")) {
            logToErrorFile("ERROR", entity, "No ElementOID or ElementValidOID or ElementValidValue or ElementRediscPeriod available");
            return;
        }
        stoken = new StringTokenizer(alltempmops_rest, ",");
        // Exactly four comma-separated settings are required; otherwise the element settings are
        // nulled so setMeasures stops with "No elementOID defined".
        if(stoken.countTokens() != 4){
            logToErrorFile("ERROR", entity, "ElementOID or ElementValidOID or ElementValidValue or ElementRediscPeriod not available");
            s_elementOID = null; s_elementValidOID = null; s_elementValidValue = null;
            return;
        }

        while(stoken.hasMoreTokens()) {
            String tok = stoken.nextToken();
            sop("Token = " + tok);
            StringTokenizer stok = new StringTokenizer(tok, ":");
            if (stok.countTokens() != 2) {
                logToErrorFile("ERROR", entity, "No ElementOID or ElementValidOID or ElementValidValue or ElementRediscPeriod available");
                continue;
            }
            String measureName = "";
            String tval = "";
            measureName = stok.nextToken();
            tval = stok.nextToken();

            // Keys match case-insensitively; unknown keys are ignored, and an absent key keeps its
            // earlier value.
            if (measureName.equalsIgnoreCase("ElementOID")) {
                s_elementOID = tval;
            } else if (measureName.equalsIgnoreCase("ElementValidOID")) {
                s_elementValidOID = tval;
            } else if (measureName.equalsIgnoreCase("ElementValidValue")) {
                s_elementValidValue = tval;
            }else if (measureName.equalsIgnoreCase("ElementRediscPeriod")) {
                try {
                    // Example: "15" gives 15 * 60 * 1000 = 900000 ms; a non-number restores 60
                    // minutes.
                    l_rediscPeriod = Long.parseLong(tval) * 60 * 1000;
                } catch (NumberFormatException e){
                    l_rediscPeriod = 60 * 60 * 1000; // 60 minutes
                    e.printStackTrace();
                }
            }
        }
        b_firstTime = false;
    }

    public void findValidElements() {
        Hashtable hresults = new Hashtable();
        // The element OID result maps each key to its element name, which becomes the name
        // reported for that element.
        boolean ret = runSnmpCmdForOid(s_elementOID);

        if (ret) {
            for (int j = 0; j < lhs.length; j++) {
                hresults.put(lhs[j], rhs[j]);
            }
            validElementNames = hresults;

            // A validity OID of "none", in any case, keeps every discovered element.
            if (s_elementValidOID.equalsIgnoreCase("none"))
                return;

            ret = runSnmpCmdForOid(s_elementValidOID);
            if (ret) {
                for (int j = 0; j < lhs.length; j++) {
                    // Only exact matches to s_elementValidValue survive: with value "1", a key
                    // returning "2" is removed. Keys absent from the validity result stay.
                    if (! rhs[j].equals(s_elementValidValue))
                        validElementNames.remove(lhs[j]);
                }
            }

        } else {
            // A failed element query leaves an empty map, which computeMeasures reports as a
            // warning.
            validElementNames = new Hashtable();
        }
    }
}
