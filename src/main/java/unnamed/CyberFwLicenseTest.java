/*
 * Reads four module version values and four matching signature strings over SNMP. Each version is
 * published as a one-value numeric measure, and when detail display is on, each non-empty
 * signature string is stored as detail data under the same module label. getMeasure sends one SNMP
 * request per OID through the inherited runSnmpCmdForOid and takes the value from the inherited
 * lhs/rhs result arrays. ddHash keeps its entries between runs until freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwLicenseTest extends EgSnmpGenericTest
{    
    boolean isFirst = true;
    /**
     * Maps a module label to a one-element list holding its signature string; a module whose
     * signature comes back empty keeps any entry from an earlier run until freeTest clears the
     * table.
     */
    Hashtable ddHash = new Hashtable();
    ArrayList ddList = new ArrayList();
    public boolean showDD = true;
    public CyberFwLicenseTest( String [] args) {

        super(args);
        setMeasureCount(1);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        String _showDD = getValueForParam("showDD");
        
        // Detail display is on only when the showDD parameter is "true" or "yes" in any letter
        // case; every other value turns it off, overriding the field's true default.
        if (_showDD.equalsIgnoreCase("true") || _showDD.equalsIgnoreCase("Yes"))
            this.showDD = true;
        else
            this.showDD = false;
        isNewDynamicInfoTest = true;
    }    
    
    public void computeMeasures( Hashtable measureHT ) {
        try {
            String agVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.3.1");
            String avSigVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.3.2");
            
            String asVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.4.1");
            String asSigVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.4.2");
            
            String idpVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.5.1");
            String idpSigVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.5.2");
            
            String webfVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.6.1");
            String webfSigVer = getMeasure(".1.3.6.1.4.1.21067.2.1.3.6.2");            
            
            ArrayList temp = new ArrayList();
            
            // An empty or missing version becomes -5, so the measure still gets a number; a
            // non-numeric text makes new Double throw, and the catch below then skips every later
            // measure and all detail entries.
            if (agVer == null || agVer.trim().length() == 0)
            {                
                agVer = "-5";
            }
                
            temp.add(new Double(agVer));
            addNewMeasure("Antivirus module",temp);
            
            if (asVer == null || asVer.trim().length() == 0)
            {                
                asVer = "-5";
            }
                
            temp = new ArrayList();
            temp.add(new Double(asVer));
            addNewMeasure("Antispam module",temp);
            
            if (idpVer == null || idpVer.trim().length() == 0)
            {                
                idpVer = "-5";
            }
                
            temp = new ArrayList();
            temp.add(new Double(idpVer));
            addNewMeasure("IDP module",temp);
            
            if (webfVer == null || webfVer.trim().length() == 0)
            {                
                webfVer = "-5";
            }
                
            temp = new ArrayList();
            temp.add(new Double(webfVer));
            addNewMeasure("Webfilter module",temp);
            
            if (showDD) {

                // Only non-empty signature strings are recorded, and each gets a fresh list, so
                // the four entries never share one list object.
                if (avSigVer.trim().length() > 0) {
                    ddList = new ArrayList();
                    ddList.add(avSigVer);
                    ddHash.put("Antivirus module",ddList);
                }

                if (asSigVer.trim().length() > 0) {
                    ddList = new ArrayList();
                    ddList.add(asSigVer);
                    ddHash.put("Antispam module",ddList);
                }
                if (idpSigVer.trim().length() > 0) {
                    ddList = new ArrayList();
                    ddList.add(idpSigVer);
                    ddHash.put("IDP module",ddList);
                }
                if (webfSigVer.trim().length() > 0) {
                    ddList = new ArrayList();
                    ddList.add(webfSigVer);
                    ddHash.put("Webfilter module",ddList);
                }                
            }
            
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public  void freeTest(){
        ddHash = new Hashtable();
    }
    
    
    
    // returns the value of the last result entry whose name is not a dotted OID
    public String getMeasure(String oid) {
        // If the command reports failure, the loop is skipped and "" is returned, which
        // computeMeasures maps to -5 for a version and to no detail entry for a signature.
        // Example: lhs [".1.3", "name"] with rhs ["a", "b"] returns "b".
        boolean snmpCmdDone = runSnmpCmdForOid(oid);
        String key = "";
        String value = "";
        if( snmpCmdDone ){
            for (int i=0; i< lhs.length; i++){
                if (! lhs[i].startsWith(".") ){
                    key   = lhs[i];
                    value = rhs[i];
                }
            }
        }
        return value;
    }    

}
