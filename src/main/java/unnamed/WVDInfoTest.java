/*
 * Collects this host's configuration and registration state. getShortPath runs a script and parses
 * a flag and a port from it. Those two values, plus identifiers from EgMainAgent, are stored in
 * ddHash under the host name for WVDInfoTest_DD to upload. computeMeasures then runs wvd_info.vbs
 * and adds one measure row for each "IsRegistered" line in its output.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class WVDInfoTest extends GenericTest{

    /**
     * Replaced at the start of every computeMeasures call and in freeTest. Each value is a
     * seven-entry list: subscription, tenant, resource group, host pool and host name (all
     * lowercased), then a Double flag and a String port.
     */
    public Hashtable ddHash = new Hashtable();
    private EgUtilities egUtil = null;
    private String hostname = "";

    public WVDInfoTest(String[] inputInfo) {
        super(inputInfo);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    public void freeTest(){
        ddHash = new Hashtable();
    }
    public void computeMeasures(Hashtable inputHash){
        if(meAgentless)
            return;
        hostname = EgInstallInfo.getHostNameFromCommand();

        // Resetting first means a failure later in the cycle leaves no entry from an earlier cycle
        // behind.
        ddHash = new Hashtable();

        try{
            //Fetch whether agent is shortpath capable and short path is enabled or not
            ArrayList info = getShortPath();

            //try to get info about various WVD config
            ArrayList shortpathInfo = new ArrayList();

            //Add subscription id
            shortpathInfo.add(EgMainAgent.wvdSubscriptionId.toLowerCase());
            //Add Tenant name
            shortpathInfo.add(EgMainAgent.wvdTenantName.toLowerCase());
            //Add resource group name
            shortpathInfo.add(EgMainAgent.wvdResourceGroupName.toLowerCase());
            //Add host pool name
            shortpathInfo.add(EgMainAgent.wvdHostPoolName.toLowerCase());
            //Add host name
            shortpathInfo.add(EgMainAgent.wvdHostName.toLowerCase());
            //Shortpath flag
            shortpathInfo.add((Double)info.get(0));
            //Shortpath port
            shortpathInfo.add((String)info.get(1));

            // ddHash is filled before the info script runs, so the detail entry exists even when
            // that script's output is missing and the method returns early.
            ddHash.put(hostname,shortpathInfo);


            String wvdcmd = "cscript.exe //Nologo "+EgInstallInfo.getInstallDir()+"/lib/wvd_info.vbs";

            ArrayList out = EgUtilities.createInstance().getExecOutputLines(wvdcmd);
            // Only element 0 is used, as the list of output lines, but at least two elements are
            // required before any parsing.
            if (out== null || out.size() < 2) return;
            ArrayList cmdOutLines = (ArrayList) out.get(0);
            if(cmdOutLines==null || cmdOutLines.size()==0 ) return;
            int len = cmdOutLines.size();
            for(int i=0; i<len; i++) {
                String line = (String)cmdOutLines.get(i);
                if(line==null) continue;
                line = line.trim();
                if(line.length()==0) continue;
                // Only IsRegistered lines count, and the value is taken after the first colon. For
                // example, "IsRegistered : 1" gives " 1", which parses to 1.0.
                if(!line.startsWith("IsRegistered")) continue;
                int index = line.indexOf(":");
                if(index < 0) continue;
                String str = line.substring(index+1);

                // get value
                 double dvalue = getDoubleValue(str);


                // now add the value to measure(s)
                ArrayList al = new ArrayList();
                al.add(new Double(dvalue));
                // A second measure is added only when the test has more than one measure.
                // getShortPath always returns two entries, so d becomes the flag here.
                if (measureCount > 1) {
                    double d = -5;
                    if (info != null && info.size() > 0)
                        d = ((Double) info.get(0)).doubleValue();
                    al.add(new Double(d));
                }
                addNewMeasure(hostname, al);
            }
        }catch(Exception e) {
            String s = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, s);
        }

    }

    /**
     * The defaults, flag 1.0 and port "443", stay in place when the script fails, its output is
     * short or a key is absent. Each line is parsed as "attr=value" with both sides trimmed.
     * Returns [Double flag, String port].
     */
    private ArrayList getShortPath(){
        double shortpath = 1.0;
        String port = "443";

        try {
            String wvdcmd = "cscript.exe //Nologo "+EgInstallInfo.getInstallDir()+"/lib/wvd_shortpath.vbs";
            ArrayList out = EgUtilities.createInstance().getExecOutputLines(wvdcmd);
            if (out != null && out.size() >= 2) {

                ArrayList cmdOutLines = (ArrayList) out.get(0);
                if (cmdOutLines != null && cmdOutLines.size() > 0) {
                    int len = cmdOutLines.size();
                    for (int i = 0; i < len; i++) {
                        String line = (String) cmdOutLines.get(i);
                        if (line == null) continue;
                        line = line.trim();
                        if (line.length() == 0) continue;
                        int index = line.indexOf("=");
                        if (index < 0) continue;
                        String attr = line.substring(0, index);
                        String str = line.substring(index + 1);
                        attr = attr.trim();
                        str = str.trim();
                        // get value
                        if(attr.startsWith("fUseUdpPortRedirector")){
                            // A negative result, including the -5.0 that getDoubleValue gives for
                            // unparsable text, falls back to 1.0.
                            double dvalue = getDoubleValue(str);
                            if(dvalue <0)
                                shortpath = 1.0;
                            else
                                shortpath = dvalue;
                        }else if(attr.startsWith("UdpPortNumbaer")){
                            port = str;
                            // An empty value reverts to "443"; the port text is not otherwise
                            // checked.
                            if(port == null || port.trim().length() == 0)
                                port = "443";
                        }
                    }
                }
            }

        }catch (Exception e){
            String s = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, s);
        }

        ArrayList shorpathInfo = new ArrayList();
        shorpathInfo.add(new Double(shortpath));
        shorpathInfo.add(port);

        return shorpathInfo;
    }

    /**
     * Returns -5.0 for null, blank or unparsable text.
     */
    private double getDoubleValue(String str) {
        double dvalue = -5.0;
        if(str==null || str.trim().length()==0)
            return dvalue;
        try {
            dvalue = EgLangInfo.getDoubleValue(str);
        } catch(Exception e) {
            dvalue = -5.0;
        }

        return dvalue;
    }
}
