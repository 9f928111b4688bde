/*
 * Reports two session measures for a cloud guest: whether it has any connections, and a disconnect
 * value. computeMeasuresFor runs a session listing command and a session disconnect command on
 * qualifying guests. parseAndReportValues joins the first output into one JSON object and maps its
 * connection count to 1 or 0. It then takes the first element of the second output as the
 * disconnect value and reports both as one row, with -5 marking a value that could not be
 * obtained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class VmgNiceSessStTest extends VmgTestBase {

    public VmgNiceSessStTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
    }
    
    /**
     * This method will call commands to collect session and disconnect details. 
     * 
     * @param guest
     */

    @Override
    public void computeMeasuresFor(VmGuest guest) {
        try {
            if (guest == null) {
                System.out.println(reportingName + " [VmgNiceSessStTest] VmGuest object is null. so return");
                return;
            }
            guest.getIpAddress();
            CommandInfo commandInfo = new CommandInfo();
            commandInfo.setCommand("awsappstream-dcvdescribesessions");
            ArrayList outList = null;
            ArrayList al_sessDisconnect = null;
            CommandInfo sessCommandInfo = null;

            // Only guests seen through wmi or tcp, with isOperatingSystem(0) true and marked as
            // cloud VMs, run the commands; otherwise both outputs stay null and the else branch
            // below only logs.
            if ((guest.getInsideView().equalsIgnoreCase("wmi") || guest.getInsideView().equalsIgnoreCase("tcp"))
                                && guest.isOperatingSystem(0) && guest.isCloudVm()) {
                // Both commands share one try, so a failure in the disconnect command drops the
                // session output as well and nothing is reported.
                try {
                    outList = getVmgTestResult(guest, commandInfo);

                    sessCommandInfo = new CommandInfo();
                    sessCommandInfo.setCommand("awsappstream-dcvdisconnectsessions");
                    al_sessDisconnect = getVmgTestResult(guest, sessCommandInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Reporting depends only on the session output; disconnect data without it is logged,
            // not reported.
            if (outList != null && outList.size() > 0) {
                parseAndReportValues(outList, guest, al_sessDisconnect);
            } else {
                System.out.println(reportingName + " [VmgNiceSessStTest] computeMeasures out 1 = " + outList);
                System.out.println(reportingName + " [VmgNiceSessStTest] computeMeasures al_sessDisconnect 1 = "
                                   + al_sessDisconnect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a two-value row, session state then disconnect value, and reports it under the
     * guest's descriptor.
     */
    private void parseAndReportValues(ArrayList outList, VmGuest guest, ArrayList al_sessDisconnect) {
        try {
            if (!validateVmGuest(guest)) {
                return;
            }
            String descriptorToReport = getDescriptorToReport(guest);
            JSONParser parser = new JSONParser();
            JSONObject jsonObj = null;

            if (outList != null && outList.size() > 0) {
                int count = outList.size();
                String textLine = "";
                // All lines are joined with no separator so that a JSON object spread over several
                // lines parses as one; null lines are dropped.
                for (int i = 0; i < count; i++) {
                    String strLine = (String) outList.get(i);
                    if (strLine != null) {
                        textLine = textLine + strLine;
                    }
                }
                System.out.println(reportingName + " [VmgNiceSessStTest] parseAndReportValues line = " + textLine);
                if(textLine!=null && textLine.length()>0){
                try {
                    // A parse failure is printed and leaves jsonObj null, so the session state
                    // stays -5.
                    jsonObj = (JSONObject) parser.parse(textLine);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            }
            double sessCount = -5;
            double sessDisconnect = -5;
            try {
                if (jsonObj != null) {
                    Iterator iterator = jsonObj.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry mentry = (Map.Entry) iterator.next();
                        // The key match ignores case and the first match ends the loop. Any
                        // positive count gives 1 and zero or less gives 0, e.g. 3 connections give
                        // 1; a present key with a null value also gives 0 because longVal stays
                        // -5.
                        if (((String) mentry.getKey()).equalsIgnoreCase("num-of-connections")) {
                            long longVal = -5;
                            Long valObj = (Long) mentry.getValue();
                            if (valObj != null) {
                                try {
                                    longVal = valObj.longValue();
                                } catch (Exception ex) {
                                }
                            }
                            if (longVal > 0) {
                                sessCount = 1;
                            } else {
                                sessCount = 0;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
              
            // The first element of the disconnect output is used as it is; an empty or null list,
            // or a null first element, leaves -5.
            if (al_sessDisconnect != null && al_sessDisconnect.size() > 0) {
                Double sessDisDoub = (Double)al_sessDisconnect.get(0);
                if(sessDisDoub!=null) {
                    sessDisconnect = sessDisDoub.doubleValue();
                }
            }

            // Order matters: session state first, disconnect value second.
            ArrayList tmpOutList = new ArrayList();
            tmpOutList.add(new Double(sessCount));
            tmpOutList.add(new Double(sessDisconnect));

          
            addNewMeasure(descriptorToReport, (ArrayList) tmpOutList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and logs when the guest is null, which stops parseAndReportValues before
     * parsing.
     */
    public boolean validateVmGuest(VmGuest guest) {
        if (guest == null) {
            System.out.println("[" + this.getClass().getName() + "]" +
                "[VmGuest is null.............]");
            return false;
        }
        return true;
    }

    @Override
    public boolean parse(ArrayList outList, Hashtable ht) {
        return true;
    }
    
    /**
     * Runs the test from the command line and passes an empty Hashtable to computeMeasures.
     */
    public static void main(String[] args) {
        Hashtable ht=new Hashtable();
        new VmgNiceSessStTest(args).computeMeasures(ht);
    }
}
