/*
 * Turns the file-server data gathered by the inherited collectMeasures call into one numeric row
 * per file server, and keeps side tables for the detail handlers in NutClusFileServTest_DD.
 * computeMeasures clears the three detail tables and then collects. It stops early when
 * ht_fileServ is empty or the connection flag is false. For each server it reads optional keys
 * from that server's inner table, converts byte counts to GB, derives used and free percentages
 * and passes a fixed-order list to addNewMeasure. The detail tables are filled in the same pass,
 * so the DD handlers see data only after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutClusFileServTest extends NutanixClustersBase {

    /**
     * Holds the "FileServer" entry of ht_shares after computeMeasures; the share detail handler
     * casts the value stored under a server name to an ArrayList of strings.
     */
    public Hashtable ht_DDshare = new Hashtable();
    /**
     * Maps each file server name to its "nvms" list, which the NVM detail handler reads; a server
     * without that key has no entry.
     */
    public Hashtable ht_DDFileServ = new Hashtable();
    /**
     * Maps each file server name to its "ntpServers" list, which the NTP detail handler reads.
     */
    public Hashtable ht_DDNtp = new Hashtable();

    public NutClusFileServTest(String args[]) {
        super(args);
    }

    /**
     * Drops the detail data from the last run by pointing all three tables at new empty ones.
     */
    public void freeTest() {
        ht_DDshare = new Hashtable();
        ht_DDFileServ = new Hashtable();
        ht_DDNtp = new Hashtable();
    }

    public void computeMeasures(Hashtable ht) {

        try {
            // Reset before collecting, so a run that returns early or fails leaves empty tables
            // rather than the previous run's servers.
            ht_DDshare = new Hashtable();
            ht_DDFileServ = new Hashtable();
            ht_DDNtp = new Hashtable();
            this.collectMeasures();

            // An empty file-server table ends the run before the connection check, so this method
            // adds no rows for the cycle.
            if (ht_fileServ == null || ht_fileServ.size() == 0) {
                System.out.println(reportingName + " NutClusFileServTest file server obj is null, so it will return...");
                return;
            }

            // isConnected is read after collectMeasures, so it reflects that collection attempt.
            if (!isConnected) {
                System.err.println(new java.util.Date() + ":" + reportingName + ": NutClusFileServTest : Connection with nutanix fails hence returning");
                return;
            }

                if (ht_fileServ != null) {

                    // This replaces the empty table set above; if ht_shares has no "FileServer"
                    // entry, Hashtable.get returns null and ht_DDshare becomes null.
                    ht_DDshare = (Hashtable) ht_shares.get("FileServer");
                    Enumeration e = ht_fileServ.keys();
                    while (e.hasMoreElements()) {
                        String file_server_name = (String) e.nextElement();
                        Hashtable ht_inner = (Hashtable) ht_fileServ.get(file_server_name);
                        
                        // Every measure starts at -5, which marks a value that could not be read;
                        // it stays -5 when the key is missing or its value fails to parse or cast.
                        double free_percent = -5;
                        double used_percent = -5;
                        double shareNo = -5;
                        double smb_conn = -5;
                        double free_gb = -5;
                        double used_gb = -5;
                        double size_gb = -5;
                        double snap_used_gb = -5;
                        double nvm_nums = -5;
                        double ntp_nums = -5;
                        double user_cap_used_gb = -5;

                        double icap_latency_ms = -5;
                        double icap_scanned_file_count = -5;
                        double icap_quarantined_file_count = -5;
                        double icap_cleaned_file_count = -5;
                        double icap_disconnect_count = -5;
                        double icap_daemon_queue_depth = -5;
                        double icap_throughput_bytes = -5;
                        double icap_threat_count = -5;

                        double controller_io_bandwidth = -5;
                        double controller_num_iops = -5;
                        double controller_avg_io_latency = -5;
                        // A null inner table produces no row at all for that server, rather than a
                        // row of -5 values.
                        if (ht_inner != null) {

                            if (ht_inner.containsKey("Shares")) {
                                // Unlike the reads below, this cast has no local catch, so a value
                                // that is not a Double ends the whole loop through the outer
                                // catch, and later servers get no row.
                                shareNo = (Double) ht_inner.get("Shares");
                            }

                            if (ht_inner.containsKey("total_smb_connections")) {
                                try {
                                    // The connection count arrives as a String; a value that will
                                    // not parse is swallowed and leaves -5.
                                    smb_conn = Double.parseDouble((String) ht_inner.get("total_smb_connections"));
                                } catch (Exception iec3) {

                                }
                            }

                            if (ht_inner.containsKey("fs_free_space_bytes")) {
                                try {
                                    free_gb = Double.parseDouble((String) ht_inner.get("fs_free_space_bytes"));
                                    // Only non-negative byte counts are converted: dividing by
                                    // 1024^3 turns 2147483648 bytes into 2.0 GB, while a negative
                                    // raw value is kept as it is.
                                    if (free_gb >= 0) {
                                        free_gb = free_gb / (Math.pow(1024, 3));
                                    }
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("fs_used_space_bytes")) {
                                try {
                                    used_gb = Double.parseDouble((String) ht_inner.get("fs_used_space_bytes"));
                                    if (used_gb >= 0) {
                                        used_gb = used_gb / (Math.pow(1024, 3));
                                    }
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            // Total size is the denominator for both percentages computed after
                            // the reads.
                            if (ht_inner.containsKey("fileserver_size_bytes")) {
                                try {
                                    size_gb = Double.parseDouble((String) ht_inner.get("fileserver_size_bytes"));
                                    if (size_gb >= 0) {
                                        size_gb = size_gb / (Math.pow(1024, 3));
                                    }
                                } catch (Exception iec3) {
                                    
                                }
                            }

                            if (ht_inner.containsKey("fs_usedbysnapshots_bytes")) {
                                try {
                                    snap_used_gb = Double.parseDouble((String) ht_inner.get("fs_usedbysnapshots_bytes"));
                                    if (snap_used_gb >= 0) {
                                        snap_used_gb = snap_used_gb / (Math.pow(1024, 3));
                                    }
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            // Converted like the other byte fields and reported as the last value
                            // of the row.
                            if (ht_inner.containsKey("storage.user_capacity_bytes")) {
                                try {
                                    user_cap_used_gb = Double.parseDouble((String) ht_inner.get("storage.user_capacity_bytes"));
                                    if (user_cap_used_gb >= 0) {
                                        user_cap_used_gb = user_cap_used_gb / (Math.pow(1024, 3));
                                    }
                                } catch (Exception iec3) {
                                    
                                }
                            }

                            // These counters must already be Double objects rather than strings; a
                            // value of another type throws ClassCastException, which is swallowed
                            // and leaves -5.
                            if (ht_inner.containsKey("icap_scanned_file_count")) {
                                try {
                                    icap_scanned_file_count = ((Double) ht_inner.get("icap_scanned_file_count")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("icap_daemon_queue_depth")) {
                                try {
                                    icap_daemon_queue_depth = ((Double) ht_inner.get("icap_daemon_queue_depth")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("icap_throughput_bytes")) {
                                try {
                                    icap_throughput_bytes = ((Double) ht_inner.get("icap_throughput_bytes")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }

                            if (ht_inner.containsKey("icap_quarantined_file_count")) {
                                try {
                                    icap_quarantined_file_count = ((Double) ht_inner.get("icap_quarantined_file_count")).doubleValue();
                                } catch (Exception iec3) {

                                }
                            }
                            if (ht_inner.containsKey("icap_cleaned_file_count")) {
                                try {
                                    icap_cleaned_file_count = ((Double) ht_inner.get("icap_cleaned_file_count")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("icap_threat_count")) {
                                try {
                                    icap_threat_count = ((Double) ht_inner.get("icap_threat_count")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("controller_avg_io_latency")) {
                                try {
                                    controller_avg_io_latency = ((Double) ht_inner.get("controller_avg_io_latency")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("icap_latency_ms")) {
                                try {
                                    icap_latency_ms = ((Double) ht_inner.get("icap_latency_ms")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("controller_num_iops")) {
                                try {
                                    controller_num_iops = ((Double) ht_inner.get("controller_num_iops")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("icap_disconnect_count")) {
                                try {
                                    icap_disconnect_count = ((Double) ht_inner.get("icap_disconnect_count")).doubleValue();
                                } catch (Exception iec3) {
                                    
                                }
                            }
                            if (ht_inner.containsKey("controller_io_bandwidth")) {
                                try {
                                    controller_io_bandwidth = ((Double) ht_inner.get("controller_io_bandwidth")).doubleValue();
                                } catch (Exception iec3) {

                                }
                            }

                            // The list size becomes the count measure, and the list itself is kept
                            // for the NVM detail handler; an empty list gives 0 and still gets a
                            // table entry.
                            if (ht_inner.containsKey("nvms")) {
                                ArrayList nvmList = (ArrayList) ht_inner.get("nvms");
                                if (nvmList != null) {
                                    nvm_nums = nvmList.size();
                                    ht_DDFileServ.put(file_server_name, nvmList);
                                }
                            }

                            // Same pattern as the NVM list, feeding ntp_nums and ht_DDNtp.
                            if (ht_inner.containsKey("ntpServers")) {
                                ArrayList ntpList = (ArrayList) ht_inner.get("ntpServers");
                                if (ntpList != null) {
                                    ntp_nums = ntpList.size();
                                    ht_DDNtp.put(file_server_name, ntpList);
                                }
                            }

                            // Percentages need a known non-negative part and a positive total, so
                            // a size of 0 or -5 keeps -5 instead of dividing by zero; for used 30
                            // GB of size 120 GB, used_percent = 30 / 120 * 100 = 25.
                            if(used_gb >= 0 && size_gb > 0 )
                                used_percent = (used_gb / size_gb) * 100;
                            if(free_gb >= 0 && size_gb > 0)
                                free_percent = (free_gb / size_gb) * 100;
                            // Positional row of 22 values, so the order here decides which measure
                            // each number becomes; ntp_nums and user_cap_used_gb come last, after
                            // the controller values.
                            ArrayList measureList = new ArrayList();
                            measureList.add(new Double(shareNo));
                            measureList.add(new Double(smb_conn));
                            measureList.add(new Double(size_gb));
                            measureList.add(new Double(used_gb));
                            measureList.add(new Double(free_gb));
                            measureList.add(new Double(used_percent));
                            measureList.add(new Double(free_percent));
                            measureList.add(new Double(snap_used_gb));
                            measureList.add(new Double(nvm_nums));
                            measureList.add(new Double(icap_latency_ms));
                            measureList.add(new Double(icap_scanned_file_count));
                            measureList.add(new Double(icap_quarantined_file_count));
                            measureList.add(new Double(icap_cleaned_file_count));
                            measureList.add(new Double(icap_disconnect_count));
                            measureList.add(new Double(icap_daemon_queue_depth));
                            measureList.add(new Double(icap_throughput_bytes));
                            measureList.add(new Double(icap_threat_count));
                            measureList.add(new Double(controller_io_bandwidth));
                            measureList.add(new Double(controller_num_iops));
                            measureList.add(new Double(controller_avg_io_latency));
                            measureList.add(new Double(ntp_nums));
                            measureList.add(new Double(user_cap_used_gb));

                            // Rows are keyed by the file server name, which is also the key the
                            // detail handlers look up in the three tables.
                            addNewMeasure(file_server_name, measureList);
                        }
                    }

            }

        } catch (Exception e) {
            // Any exception not caught locally is printed and ends the pass without reaching the
            // caller.
            e.printStackTrace();
        }

    }

    /**
     * Runs one collection pass, with the command-line arguments handed to the base constructor.
     */
    public static void main(String args[]) {
        Hashtable test = new Hashtable();
        NutClusFileServTest obj = new NutClusFileServTest(args);
        obj.computeMeasures(test);
    }
}
