/*
 * Shared JMX plumbing for the Mule measure classes, built on EgJMXBase's connect, disconnect,
 * beanServerConnection, reportingName and entity. getAttrs connects, queries every MBean that
 * matches an ObjectName pattern, and reads the requested attributes into one table per MBean. Each
 * table is keyed by a name derived from the MBean's ObjectName, and the connection is then closed.
 * Connection attempts are serialized across all instances by a static lock, and the host that
 * worked is remembered per reportingName. Helper methods normalize values: booleans become 100, 0
 * or -5, absent or negative numbers become -5, and roundDouble rounds for display.
 */
package unnamed;

import com.eg.EgDbInfo;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

public class MuleJmxBase extends EgJMXBase {
    /**
     * Pattern uses hh, a 12-hour clock with no AM/PM marker, so log timestamps can be ambiguous
     * across noon.
     */
    public final SimpleDateFormat printSDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss");
    protected static final String SUB_TREE_PANEL_SEPERATOR = "/";
    /**
     * Sentinel -5 stored for any missing, failed or negative value.
     */
    protected static final Double NaDbl = new Double(-5);
    ArrayList MonHostList = new ArrayList();
    /**
     * Static, so shared by all instances: maps reportingName to the host that last connected and
     * passed MuleQueryPassed.
     */
    static Hashtable predeterminedHostTbl = new Hashtable();

    /**
     * Static lock object for connectToAMonHost, so only one instance in the JVM runs a connection
     * attempt at a time.
     */
    static String syncStr = new String("BOBI");

    public MuleJmxBase(String args[]) {
        super(args);
    }

    /**
     * Makes up to two connect attempts and keeps a connection open only when MuleQueryPassed
     * accepts it; it returns true on success and false after logging otherwise.
     */
    boolean connectToAMonHost(){
        synchronized(syncStr) {
            boolean res = false;
            String targetHost = null;


            String predeterminedHostNm = (String) predeterminedHostTbl.get(reportingName);
            targetHost = this.targetHost;

            // The first attempt is made only when a host is remembered for this reportingName;
            // when it passes, the method returns at once without touching the table.
            if (predeterminedHostNm != null) {
                printOut("Trying with MonHost name : " + predeterminedHostNm);
                res = connect();

                if (res){
                    printOut("connected");
                    if (MuleQueryPassed()) {
                        return true;
                    } else {
                        disconnect();
                    }
                }
            }
            printOut("Trying with MonHost name : " + targetHost);
            res = connect();

            if (res){
                printOut("connected");
                if (MuleQueryPassed()) {
                    // The host is remembered only after the check passes; it is removed again
                    // below when both attempts fail.
                    predeterminedHostTbl.put(reportingName, targetHost);
                    return true;
                } else {
                    disconnect();
                }
            }
            predeterminedHostTbl.remove(reportingName);
            printOut("Error : Could not make jmx connection");
            logToErrorFile("ERROR", entity + " : " + reportingName, "Could not make jmx connection");
            return false;
        }
    }

    /**
     * Convenience form in which the call always manages its own connection.
     */
    protected Hashtable getAttrs(String objString, ArrayList attrArrayList) {
        return getAttrsOptConn(objString, attrArrayList, true);
    }

    //pass true to set first if the connection has to be made here;
    //it is then also closed here, otherwise the caller manages it

    protected Hashtable getAttrsOptConn(String objString, ArrayList attrArrayList, boolean setFirst) {
        // Returns a table that maps a derived key to a table of attribute name to value. It is
        // empty when nothing matches, and null when connecting, parsing the pattern or querying
        // fails.
        printOut("Getting attributes for objString "+objString+" with attributes "+attrArrayList);
        if (setFirst) {
            if (!connectToAMonHost()) {
                printOut("Error : Could not make jmx connection");
                logToErrorFile("ERROR", entity + " : " + reportingName, "Could not make jmx connection");
                return null;
            }
        }
        ObjectName queryObjectName = null;
        try {
            queryObjectName = new ObjectName(objString);
        } catch(MalformedObjectNameException moe) {
            printOut("Error : could not form jmx query for objString "+
                    objString+" : "+moe.toString());
            logToErrorFile("ERROR", entity + " : " + reportingName,
                    "could not form jmx query for objString "+
                    objString+" : "+moe.toString());
            return null;

        }
        Set res = null;

        try {
            // A null query expression returns every MBean that matches the name pattern, which may
            // contain wildcards.
            res = beanServerConnection.queryMBeans(queryObjectName, null);
        }catch (IOException ioe){
            printOut("Error : Exception while querying mBeans for objString "+
                    objString+" : "+ioe.toString());
            logToErrorFile("ERROR", entity + " : " + reportingName,
                    "Exception while querying mBeans for objString "+
                    objString+" : "+ioe.toString());
            return null;

        }
        printOut("After query : Got "+res.size() +" objects");
        Iterator iter = res.iterator();
        ObjectName obj = null;
        String objString1 = null;
        Hashtable attrHt = null;
        String attName = null;
        Object attVal = null;
        Object attValOrig = null;
        Hashtable ret = new Hashtable();
        while(iter.hasNext()) {
            ObjectInstance objInst = (ObjectInstance)iter.next();
            obj = objInst.getObjectName();
            objString1 = obj.toString();
            attrHt = new Hashtable();
            //try to get mbean info with this object name
            try {
                // Used only as a probe: an MBean whose info cannot be read is skipped, so it gets
                // no key in the result.
                beanServerConnection.getMBeanInfo(obj);
            }catch (Exception ex) {
                printOut("Error : Exception while getting mBean Info for object "+
                        objString1+" : "+ex.toString());
                logToErrorFile("ERROR", entity + " : " + reportingName,
                        "Exception while getting mBean Info for object "+
                        objString1+" : "+ex.toString());
                continue;
            }

            for(int j=0; j<attrArrayList.size(); j++)
            {
                attVal = null;
                attName = (String)attrArrayList.get(j);
                // A blank name is only printed; getAttribute is still tried, and a failure is
                // stored as -5.
                if (attName == null || attName.trim().length() == 0) {
                    printOut("Error : Exception while getting mBean attribute name from attribute arrayList ");
                }
                try {
                    attVal = beanServerConnection.getAttribute(obj, attName);
                    attValOrig = attVal;
                    // Conversions: null becomes -5, Integer and Long become Double, Boolean
                    // becomes 100 or 0, and Strings and other types are stored as returned.
                    if (attVal == null)
					attVal = NaDbl;
                    if (attVal instanceof Integer) {
                        Integer tmpInt = (Integer)attVal;
                        attVal = new Double(tmpInt.intValue());
                    }
					else if(attVal instanceof String) {
                        if (attValOrig == null)
							attVal = "-";
						else
							attVal = (String) attVal ;
                    } else if(attVal instanceof Long) {
                        Long tmpLong = (Long)attVal;
                        attVal = new Double(tmpLong.longValue());
                    } else if (attVal instanceof Boolean) {
                        attVal = booleanToDouble((Boolean)attVal);
                    } 
                } catch(javax.management.MBeanException mbe) {
					printOut("Error : Exception while getting mBean attribute "+
							attName+" for object "+objString1+" : "+mbe.toString());
                    attVal = NaDbl;
                }
				catch(Exception e) {
                    printOut("Error : Exception while getting mBean attribute "+
                            attName+" for object "+objString1+" : "+e.toString());
                    logToErrorFile("ERROR", entity + " : " + reportingName,
                            "Exception while getting mBean attribute "+
                            attName+" for object "+objString1+" : "+e.toString());
                            attVal = NaDbl;
                }
                attrHt.put(attName, attVal);
            }//inner for
            
            String info = null;
			
			// Keys are cut from the name string: "Mule.shop:name=MuleContext" gives "shop", the
			// application-totals name gives "shop#Summary", and
			// "Mule.shop:type=org.mule.Statistics,Flow=\"orders\"" gives "shop#orders" after the
			// quotes are stripped.
			if(objString1.indexOf("Mule.") > -1 && objString1.indexOf(":name=MuleContext") > -1) {
				info = objString1.substring(objString1.indexOf("Mule.")+"Mule.".length(), objString1.indexOf(":name=MuleContext"));
			}	
			else if(objString1.indexOf("Mule.") > -1 && objString1.indexOf(":type=org.mule.Statistics,Application=\"application totals\"") > -1) { 
				info = objString1.substring(objString1.indexOf("Mule.")+"Mule.".length(), objString1.indexOf(":type=org.mule.Statistics,Application=\"application totals\""));
				info = info+"#"+"Summary";
			}
			else if(objString1.indexOf("Mule.") > -1 && objString1.indexOf("type=org.mule.Statistics,Flow=") > -1 ) {
			    String appName = objString1.substring(objString1.indexOf("Mule.")+"Mule.".length(), objString1.indexOf(":type=org.mule.Statistics,Flow="));
			    String flName = objString1.substring(objString1.indexOf("Flow=")+"Flow=".length());
			    info = appName+"#"+flName;
			    info = info.replaceAll("\"","");
			}
			 
			printOut("DEEP_DEBUG : info is "+info +" and actual object str : "+objString1);
            
			// A later MBean with the same derived key replaces the earlier table.
			ret.put(info, attrHt);
			
        }//outer while
        // Disconnects only when this call made the connection, matching the setFirst contract.
        if (setFirst)
        {
            disconnect();
        }

        printOut("Returning HT "+ret);
        return ret;
    }

    @Override
    public void computeMeasures(Hashtable prevMesures) {
    }

    @Override
    public void printOut(String s) {
        System.out.println("[ "+ printSDF.format(new Date()) +" ]."+
        reportingName + "." + entity +
        " : " + s);
    }

    /**
     * Hook run after each successful connect; returning false makes connectToAMonHost disconnect
     * and move on. Here it always passes.
     */
    public boolean MuleQueryPassed(){
        return true;
    }

    public static void main(String args[]) {
        MuleJmxBase muleJmxObj = new MuleJmxBase(args);
    }

    /**
     * Maps true to 100, false to 0 and null to -5.
     */
    protected Double booleanToDouble(Boolean bool) {
        double bAsD = -5;
        
        if (bool == null) 
            bAsD = -5;
        else if (bool.booleanValue()) {
            bAsD = 100;
        } else {
            bAsD = 0;
        }

        return new Double(bAsD);
    }

    /**
     * Expects the stored value to be a Double. A null or negative value gives -5: for example -3.0
     * gives -5, and 12.0 stays 12.0.
     */
    protected double getHashtableData(Hashtable dataHt, String key) {
        double retData = -5;
        Double tmpData = (Double)dataHt.get(key);

        if (tmpData == null) {
            retData = -5;
        } else {
            retData = tmpData.doubleValue();
        }
        //negative values are reported as -5
        if (retData < 0){
            retData = -5;
        }

        return  retData;
    }

    /**
     * Returns the value's text, or "-" when that text is blank; for example "  " gives "-".
     */
    protected String getHashtableDataForDD(Hashtable dataHt, String key) {
        String retData = "-";
        String tmpData = dataHt.get(key).toString();

        if (tmpData == null || tmpData.trim().length() == 0) {
            retData = "-";
        } else {
            retData = tmpData;
        }
        
        return retData;
    }

    /**
     * With places of 0 or less it rounds half away from zero to a whole number. Otherwise it
     * builds the rounded number as text, may pass it through EgDbInfo.formatValue, and parses it
     * back.
     */
    protected double roundDouble(double value, int places) {
        double retVal = 0d;
        String procValue = "";
        if (places <= 0) {
            // Adds 0.5 with the value's sign and truncates: 2.6 becomes 3.1 and then 3, and -2.6
            // becomes -3.1 and then -3.
            double senseA = value + (value > 0 ? 0.5d : -0.5d);
            int senseC = (int)senseA;
            procValue = senseC + "";
        } else {
            String retStr = "";
            int wholePart = 0;
            double decPart = 0d;
            double var = 0d;

            // The sign goes into the text and the magnitude is rounded, so negative values round
            // the same way as positive ones.
            if (value < 0) {
                retStr += "-";
                value = -value;
            }
            // Adds half a unit in the last kept place so that the later truncation rounds half up;
            // with places 2 it adds 0.005.
            var = 0.5d * Math.pow(10, -places);
            value = value + var;

            if (value > 1) {
                wholePart = (int)value;
                retStr += wholePart;
                decPart = value - wholePart;
            } else {
                retStr += "0";
                decPart = value;
            }

            if (decPart > 0) {
                // Adding 1 before scaling keeps leading zeros. For 12.3456 with places 2, decPart
                // is about 0.3506; 1.3506 * 100 truncates to 135, and dropping the first digit
                // gives "12.35". A decPart of 0.05 would give 105, and dropping the first digit
                // gives "05".
                decPart += 1;
                decPart = decPart * Math.pow(10, places);
                String decStr = "" + (int)decPart;
                retStr += ("." + decStr.substring(1));
            }

            procValue = retStr;

            // The result of EgDbInfo.formatValue replaces procValue only when it is not blank.
            String evLocalProcValue = EgDbInfo.formatValue(procValue);
            if (evLocalProcValue != null && evLocalProcValue.trim().length() != 0) {
                procValue = evLocalProcValue;
            }
        }


        // Parses the text back to a double; a NaN result becomes 0.
        retVal  = new Double(procValue).doubleValue();
        if (Double.isNaN(retVal)) {
            retVal = 0d;
        }
        return retVal;
    }
}
