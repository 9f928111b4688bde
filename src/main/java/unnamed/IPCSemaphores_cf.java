/*
 * Reports eight semaphore limit values for one host as a single measure row. When the test is not
 * agentless, or when isPerfmon is set, the row is eight "##NA##" placeholders. Over ssh or rexec
 * on Solaris, values come from a key/value map returned by
 * SemaphoreWinGeneric.getSemaphoreDetails. On Linux they are parsed from "ipcs -ls" output lines
 * with my_Tokenizer. For any other OS or protocol no row is added. A user or password of "none"
 * logs an error and adds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class IPCSemaphores_cf extends GenericTest {

    /**
     * Set from the "high_security" parameter ("yes" or "true", case-insensitive). Only the Linux
     * branch reads it.
     */
    private boolean highSecure = false;

    public IPCSemaphores_cf(String theArgs[]) {
        super(theArgs);
        // Every branch below adds exactly eight values, matching this count.
        setMeasureCount(8);
        setConfigInfoTestFlag(false);
        String hSecure = getValueForParam("high_security");
        if ((hSecure != null) && (hSecure.equalsIgnoreCase("yes") || hSecure.equalsIgnoreCase("true"))) {
            highSecure = true;
        } else {
            highSecure = false;
        }
    }

    @Override
    public void computeMeasures(Hashtable paramList) {

        // Placeholder row keeps the eight-column shape when this host is not monitored
        // agentlessly.
        if (!meAgentless) {
            ArrayList measurelist = new ArrayList();
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            addNewMeasure(measurelist);
            return;
        } else if (isPerfmon) {
            ArrayList measurelist = new ArrayList();
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            measurelist.add("##NA##");
            addNewMeasure(measurelist);
            return;
        }

        // The OS check is case-insensitive. A host that matches neither "solaris" nor "linux"
        // falls through with no row and no log entry.
        if ((isSSH || isRexec) && alos.equalsIgnoreCase("solaris")) {

            // The user is compared with "NONE" and the password with "none", both ignoring case.
            // Either one blocks collection for this run.
            if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                errorMsg = "IPCSemaphores_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                return;
            }

            String protocol = "";
            if (isSSH) {
                protocol = "ssh";
            } else if (isRexec) {
                protocol = "rexec";
            }

            // Built from the inherited connection fields, so sshPort is passed for rexec as well.
            SemaphoreWinGeneric semaphoreWinGeneric = new SemaphoreWinGeneric(protocol, targetHost, sshPort, aluser, alpassword);
            Hashtable semaphoreDetails = null;
            ArrayList measurelist = null;
            try {
                semaphoreDetails = semaphoreWinGeneric.getSemaphoreDetails();
                // A null or empty map ends the run quietly, with no row and no error logged.
                if (semaphoreDetails == null || semaphoreDetails.size() == 0) {
                    return;
                }

                String semmni = "";
                String semmns = "";
                String semmnu = "";
                String semmsl = "";
                String semopm = "";
                String semume = "";
                String semvmx = "";
                String semaem = "";

                // The eight keys below are handled the same way: a non-empty value gets " Streams"
                // appended, so "128" becomes "128 Streams".
                if (semaphoreDetails.containsKey("SEMMNI")) {
                    semmni = (String) semaphoreDetails.get("SEMMNI");
                    if (semmni != null && semmni.length() > 0) {
                        semmni += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMMNS")) {
                    semmns = (String) semaphoreDetails.get("SEMMNS");
                    if (semmns != null && semmns.length() > 0) {
                        semmns += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMMNU")) {
                    semmnu = (String) semaphoreDetails.get("SEMMNU");

                    if (semmnu != null && semmnu.length() > 0) {
                        semmnu += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMMSL")) {
                    semmsl = (String) semaphoreDetails.get("SEMMSL");
                    if (semmsl != null && semmsl.length() > 0) {
                        semmsl += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMOPM")) {
                    semopm = (String) semaphoreDetails.get("SEMOPM");
                    if (semopm != null && semopm.length() > 0) {
                        semopm += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMUME")) {
                    semume = (String) semaphoreDetails.get("SEMUME");
                    if (semume != null && semume.length() > 0) {
                        semume += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMVMX")) {
                    semvmx = (String) semaphoreDetails.get("SEMVMX");
                    if (semvmx != null && semvmx.length() > 0) {
                        semvmx += " Streams";
                    }
                }

                if (semaphoreDetails.containsKey("SEMAEM")) {
                    semaem = (String) semaphoreDetails.get("SEMAEM");
                    if (semaem != null && semaem.length() > 0) {
                        semaem += " Streams";
                    }
                }
                // A missing key, a null value or an empty value is reported as "-".
                semmni = (semmni != null && semmni.length() > 0) ? semmni : "-";
                semmns = (semmns != null && semmns.length() > 0) ? semmns : "-";
                semmnu = (semmnu != null && semmnu.length() > 0) ? semmnu : "-";
                semmsl = (semmsl != null && semmsl.length() > 0) ? semmsl : "-";
                semopm = (semopm != null && semopm.length() > 0) ? semopm : "-";
                semume = (semume != null && semume.length() > 0) ? semume : "-";
                semvmx = (semvmx != null && semvmx.length() > 0) ? semvmx : "-";
                semaem = (semaem != null && semaem.length() > 0) ? semaem : "-";

                // Column order follows the key order SEMMNI, SEMMNS, SEMMNU, SEMMSL, SEMOPM,
                // SEMUME, SEMVMX, SEMAEM.
                measurelist = new ArrayList();
                measurelist.add(semmni);
                measurelist.add(semmns);
                measurelist.add(semmnu);
                measurelist.add(semmsl);
                measurelist.add(semopm);
                measurelist.add(semume);
                measurelist.add(semvmx);
                measurelist.add(semaem);
                addNewMeasure(measurelist);
            } catch (Exception e) {
                // Any failure in the fetch or the parsing is printed, and no row is added for this
                // run.
                e.printStackTrace();
            }
        } else if ((isSSH || isRexec) && alos.equalsIgnoreCase("linux")) {

            if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                errorMsg = "IPCSemaphores_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                return;
            }

            String protocol = "";
            if (isSSH) {
                protocol = "ssh";
            } else if (isRexec) {
                protocol = "rexec";
            }

            SemaphoreWinGeneric semaphoreWinGeneric = new SemaphoreWinGeneric(protocol, targetHost, sshPort, aluser, alpassword);

            if (highSecure) {
                // In high-security mode the plain instance is replaced with one built by the
                // six-argument constructor.
                semaphoreWinGeneric = new SemaphoreWinGeneric(protocol, targetHost, sshPort, aluser, alpassword, highSecure);
            }

            // Each value stays "-" unless a matching ipcs line is found. SEauxiliary and Reserved
            // are never assigned.
            String str = "-";
            String max_num_arrays = "-";
            String Max_semaphores_per_array = "-";
            String Max_semaphores_system_wide = "-";
            String Max_ops_per_semop_call = "-";

            String Semaphore_max_value = "-";
            String SEauxiliary = "-";
            String Reserved = "-";

            ArrayList measurelist = new ArrayList();

            ArrayList semaphoreDetails = null;
            try {
                String cmdToExecute = "ipcs -ls";
                semaphoreDetails = semaphoreWinGeneric.getDetailsforLinux(cmdToExecute);

                if (semaphoreDetails != null && semaphoreDetails.size() != 0) {

                    //expected content: -
                    //
                    //------ Semaphore Limits --------
                    //max number of arrays = 128
                    //max semaphores per array = 250
                    //max semaphores system wide = 32000
                    //max ops per semop call = 32
                    //semaphore max value = 32767            


                    //pick the lines we wanted.
                    if (semaphoreDetails.size() >= 2) {
                        // Each line is matched by substring. Because of the continue statements,
                        // the first matching label wins for that line, and lines with no label are
                        // ignored.
                        Iterator itr = semaphoreDetails.iterator();
                        while (itr.hasNext()) {
                            str = (String) itr.next();

                            if ((str != null) && (str.length() > 0)) {
                                if (str.indexOf("Semaphore Limits") >= 0) {
                                    continue;
                                }
                                //max number of arrays = 128
                                if (str.indexOf("max number of arrays") >= 0) {
                                    // For "max number of arrays = 128" this stores "128".
                                    max_num_arrays = my_Tokenizer(str);
                                    continue;
                                }
                                //max semaphores per array = 250
                                if (str.indexOf("max semaphores per array") >= 0) {
                                    Max_semaphores_per_array = my_Tokenizer(str);
                                    continue;
                                }
                                //max semaphores system wide = 32000
                                if (str.indexOf("max semaphores system wide") >= 0) {
                                    Max_semaphores_system_wide = my_Tokenizer(str);
                                    continue;
                                }
                                //max ops per semop call = 32
                                if (str.indexOf("max ops per semop call") >= 0) {
                                    Max_ops_per_semop_call = my_Tokenizer(str);
                                    continue;
                                }
                                //semaphore max value = 32767
                                if (str.indexOf("semaphore max value") >= 0) {
                                    Semaphore_max_value = my_Tokenizer(str);
                                    continue;
                                }
                            }

                        }
                    }
                } else {
                    // An empty or null result prints the command to stdout and adds no row.
                    System.out.println("[IPCSemaphores_cf] " + cmdToExecute + " is null");
                    return;
                }

                // The slot order differs from Solaris. Slots 3, 6 and 8 are always "-", and the
                // system-wide maximum comes second. For example, "max semaphores system wide =
                // 32000" ends up in slot 2.
                measurelist = new ArrayList();
                measurelist.add(new String(max_num_arrays));
                measurelist.add(new String(Max_semaphores_system_wide));
                measurelist.add(new String(Reserved));
                measurelist.add(new String(Max_semaphores_per_array));
                measurelist.add(new String(Max_ops_per_semop_call));
                measurelist.add(new String(SEauxiliary));
                measurelist.add(new String(Semaphore_max_value));
                measurelist.add(new String(Reserved));
                addNewMeasure(measurelist);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Helper method to get information for selected fields out of tokens */
    /*
     *  max number of arrays = 128
     * */
    public String my_Tokenizer(String str) {
        // StringTokenizer treats consecutive "=" as one separator and drops empty tokens. The
        // first token is taken as the key and only the second token is kept, trimmed. A line with
        // fewer than two tokens, such as one with no "=", returns "-".
        String value = "-";
        StringTokenizer st = new StringTokenizer(str, "=");
        if (st.countTokens() >= 2) {
            String key = st.nextToken();
            value = st.nextToken().trim();
        }

        // An empty trimmed value also becomes "-". For example, "semaphore max value = " yields
        // the tokens "semaphore max value " and " ", which trims to "" and then becomes "-".
        if (value == null || value.length() <= 0) {
            value = "-";
        }
        return value;
    }
}
