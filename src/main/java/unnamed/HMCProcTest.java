/*
 * Collects CPU utilisation per node, plus a combined summary, by running proc and swap monitoring
 * commands over SSH or rexec through HMCTestGeneric. computeMeasures parses each "#node: Cpu(s):
 * ..." line into user, system, idle and wait readings and adds one five-value row per node. When
 * more than one node answers, it also adds a Summary row holding averaged, normalised percentages
 * and the swap total divided by 1024. The constructor reads only the high_security flag, which
 * decides which HMCTestGeneric constructor is used, and -5 marks a missing value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Hardware Management Console (HMC) CPU utilization and swap data collection.
 */
public class HMCProcTest extends GenericTest {


    /**
     * Set from the high_security parameter; it picks the HMCTestGeneric constructor that takes
     * this flag.
     */
    boolean highSecure = false;

    public HMCProcTest(String args[]) {
        super(args);
        // Each row has five values: user, system, idle, wait and swap, matching the lists built in
        // computeMeasures.
        setMeasureCount(5);

        String temp = getValueForParam("high_security");

        // Check whether high security is enabled.
        if ((temp != null) && (temp.trim().length() > 0)) {
            temp = temp.trim();
            if (!temp.equalsIgnoreCase("none") && !temp.equalsIgnoreCase("null")) {
                // Only "yes" or "true", ignoring case and surrounding spaces, turns it on; blank,
                // "none", "null" or any other text leaves it false.
                if ((temp.equalsIgnoreCase("yes")) || (temp.equalsIgnoreCase("true"))) {
                    highSecure = true;
                }
            }
        }


    }

    @Override
    public void computeMeasures(Hashtable hashtable) {

        String procCommand = "monhmc -r proc -n 0";

        String swapCommand = "monhmc -r swap -n 0";

        double userVal = 0d;
        double sysVal = 0d;
        double idleVal = 0d;
        double waitVal = 0d;

        // Per-line readings start at the -5 missing-value marker and are reassigned only when a
        // line has at least eight comma fields.
        double usrVal = -5d;
        double syVal = -5d;
        double idVal = -5d;
        double waVal = -5d;

        double swapVal = 0d;


        // Collection runs only for an SSH or rexec agentless setup whose OS is LINUX; otherwise
        // the method returns with no measures.
        if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {

            // A user or password of "none" in any case is logged as an error, and no measures are
            // added.
            if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                errorMsg = "HMCProcTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
                logToErrorFile("ERROR", entity, errorMsg);
                return;
            }
            String protocolStr = "";
            if (isSSH) {
                protocolStr = "ssh";
            } else if (isRexec) {
                protocolStr = "rexec";
            }

            HMCTestGeneric hcmobj = null;
            if (highSecure) {
                hcmobj = new HMCTestGeneric(protocolStr, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure);
            } else {
                hcmobj = new HMCTestGeneric(protocolStr, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile);
            }
            java.util.ArrayList out = hcmobj.getCommandOutput(procCommand);
            // No command output means no per-node rows and no summary.
            if (out == null || out.size() == 0) return;

            try {
                if (out != null && out.size() > 0) {
                    int decSize = out.size();
                    ArrayList keyList = new ArrayList();
                    for (int i = 0; i < decSize; i++) {
                        String eachIpAdr = (String) out.get(i);
                        if (eachIpAdr == null || eachIpAdr.length() == 0) continue;

                        eachIpAdr = eachIpAdr.trim();
                        // A line without a colon leaves key empty and adds no row.
                        int index = eachIpAdr.indexOf(":");

                        String key = "";
                        if (index > -1) {
                            int length = eachIpAdr.length();
                            key = eachIpAdr.substring(0, index).trim();
                            //Strip "#" from the key.
                            key = key.substring(1, key.length());

                            // For "#node1: Cpu(s): ..." the key becomes node1, and the value is
                            // everything after the first colon, including the "Cpu(s):" label.
                            String value = eachIpAdr.substring(index + 1, length);


                            if (value == null || value.length() == 0) continue;

                            value = value.trim();

                            // keyList collects the nodes whose value was not empty; its size is
                            // the divisor for the summary averages.
                            keyList.add(key);

                            // e.g. #node1: Cpu(s): 37.9%us, 23.9%sy,  0.0%ni, 38.2%id,  0.0%wa,  0.0%hi,  0.0%si,  0.0%st

                            String microstr = "";
                            if ((value != null) && (value.trim().length() > 0)) {
                                microstr = value;

                                StringTokenizer st = new StringTokenizer(microstr, ",");
                                int numOfTokens = st.countTokens();
                                // Fields are read in order: user, system, nice (skipped), idle,
                                // wait, and then three more that are skipped. With fewer than
                                // eight fields the readings keep their earlier values.
                                if (numOfTokens >= 8) {
                                    //0.0%us
                                    usrVal = getParsingOut(st.nextToken(), "us");

                                    //0.9%sy
                                    syVal = getParsingOut(st.nextToken(), "sy");


                                    //0.0%ni
                                    st.nextToken();

                                    //98.4%id
                                    idVal = getParsingOut(st.nextToken(), "id");

                                    //0.6%wa
                                    waVal = getParsingOut(st.nextToken(), "wa");

                                    //0.0%hi
                                    st.nextToken();
                                    //0.1%si
                                    st.nextToken();
                                    //0.0%st
                                    st.nextToken();

                                }
                            }
                        }


                        // Each node's readings are added to the running totals before its own row
                        // is recorded; the fifth value is -5 because swap is reported only in the
                        // summary.
                        if (key != null && key.length() > 0) {
                            userVal += usrVal;
                            sysVal += syVal;
                            idleVal += idVal;
                            waitVal += waVal;


                            ArrayList measures = new ArrayList();
                            measures.add(new Double(usrVal));
                            measures.add(new Double(syVal));
                            measures.add(new Double(idVal));
                            measures.add(new Double(waVal));
                            measures.add(new Double(-5));
                            addNewMeasure(key, measures);
                        }
                    }


                    // A summary is built only when at least two nodes answered; a single node gets
                    // its own row but no Summary.
                    if (keyList != null && keyList.size() > 1) {

                        java.util.ArrayList swapouts = hcmobj.getCommandOutput(swapCommand);


                        // No swap output gives -5 for the summary swap value; otherwise swapVal
                        // stays 0 unless a line matches.
                        if (swapouts == null || swapouts.size() == 0) {
                            swapVal = -5d;
                        }

                        if (swapouts != null && swapouts.size() > 0) {


                            int swapsize = swapouts.size();

                            for (int i = 0; i < swapsize; i++) {

                                String swap = (String) swapouts.get(i);

                                if (swap == null || swap.length() == 0) continue;

                                swap = swap.trim();
                                String microstr = null;

                                // e.g. #node1: Swap:  4192956k total,       0k used,  4192956k free
                                //      #node1: KiB Swap:   4192956 total,        0 used,  4192956 free,  5280024 cached

                                if (swap.startsWith("Swap:") || swap.indexOf("Swap:") > -1) {
                                    // The first comma field is parsed up to "total", and a
                                    // positive result is divided by 1024; every matching line
                                    // overwrites swapVal, so the last one wins.
                                    microstr = swap;
                                    StringTokenizer st = new StringTokenizer(microstr, ",");
                                    int numOfTokens = st.countTokens();
                                    if (numOfTokens >= 4) {

                                        swapVal = getParsingOut(st.nextToken(), "total");

                                        if (swapVal > 0) {
                                            swapVal = swapVal / 1024f;
                                        }
                                        //used and free values are ignored
                                        st.nextToken();

                                        st.nextToken();


                                        st.nextToken();

                                    }
                                } else if (swap.startsWith("KiB Swap:") || swap.indexOf("KiB Swap:") > -1) {
                                    microstr = swap;
                                    StringTokenizer st = new StringTokenizer(microstr, ",");
                                    int numOfTokens = st.countTokens();
                                    if (numOfTokens >= 3) {

                                        swapVal = getParsingOut(st.nextToken(), "total");

                                        if (swapVal > 0) {
                                            swapVal = swapVal / 1024f;
                                        }
                                        st.nextToken();

                                        st.nextToken();

                                    }
                                }
                            }

                        }

                        int tokensize = keyList.size();

                        // Averages each total over the keyList size, then scales each average by
                        // its share of the sum of all four. For example, averages of 30, 10, 50
                        // and 5 add up to 95, giving user 31.58, system 10.53, idle 52.63 and wait
                        // 5.26.
                        userVal = userVal / (double) tokensize;
                        sysVal = sysVal / (double) tokensize;
                        idleVal = idleVal / (double) tokensize;
                        waitVal = waitVal / (double) tokensize;

                        double totalValue = userVal + sysVal + idleVal + waitVal;

                        ArrayList measures = new ArrayList();

                        userVal = (userVal * 100d) / totalValue;
                        sysVal = (sysVal * 100d) / totalValue;
                        idleVal = (idleVal * 100d) / totalValue;
                        waitVal = (waitVal * 100d) / totalValue;


                        measures.add(new Double(userVal));
                        measures.add(new Double(sysVal));
                        measures.add(new Double(idleVal));
                        measures.add(new Double(waitVal));
                        measures.add(new Double(swapVal));
                        addNewMeasure("Summary", measures);


                    }


                }
            } catch (Exception e) {
                // Any error is printed to standard error and ends collection for this run.
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns the number written before findVal in one comma field, or -5 when the field is empty,
     * findVal is absent or the text before it is not a number. For swap fields, the text up to and
     * including the first colon is dropped first.
     */
    private double getParsingOut(String temp, String findVal) {
        double userVal = -5d;
        try {

            if (temp == null || temp.length() == 0) return -5d;

            temp = temp.trim();

            if (temp.startsWith("Swap:") || temp.indexOf("Swap:") > -1 || temp.startsWith("KiB Swap") || temp.indexOf("KiB Swap:") > -1) {
                temp = temp.substring((temp.indexOf(":") + 1), temp.length());
                temp = temp.trim();
            }

            if (temp.indexOf(findVal) > -1) {
                String microstr = temp.substring(0, temp.indexOf(findVal));
                if ((microstr != null)) {
                    String userStr = microstr.trim();
                    // strip the trailing "k" unit
                    if (userStr.endsWith("k") || (userStr.indexOf("k") > 0)) {
                        userStr = userStr.substring(0, (userStr.length() - 1));
                    }
                    try {
                        // A failed parse leaves the -5 marker in place.
                        userVal = Double.parseDouble(userStr);
                    } catch (Exception e1) {
                    }
                }

            }
            return userVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -5d;
    }


    public static void main(String[] args) {
        HMCProcTest test = new HMCProcTest(args);
        // Passes the command-line arguments to the constructor and runs one collection with an
        // empty previous-values table.
        test.computeMeasures(new Hashtable());
    }
}
