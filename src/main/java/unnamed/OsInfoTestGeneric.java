/*
 * Collects operating-system details on Linux, Solaris, AIX and HP-UX by running shell commands
 * through the inherited execCommand and reading the first line or lines of each command's output.
 * Each platform method first runs uname and returns null when it yields no output. It then runs
 * one command per field, keeps the "-" placeholder when a command gives nothing or answers with
 * "unknown command", and assembles a list of string columns in a fixed slot order. Every command
 * is stored in the inherited cmdToExec field just before execCommand runs it, so that field always
 * holds the most recent command. An exception raised before the list is assembled is printed and
 * leaves the returned list empty rather than null.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Adds platform-specific collectors to TestGeneric; the caller chooses which getActualResultsOn
 * method matches the host, and none of them detects the platform itself.
 */
public class OsInfoTestGeneric extends TestGeneric {

    /**
     * The value is read when a constructor runs, so changing this static field affects only
     * instances built afterwards.
     */
    public static int timoutFactor = 5; // timeout factor passed to the base test
    
    /**
     * Both constructors forward to TestGeneric with the shared timeout factor; this one omits the
     * extra flag.
     */
    public OsInfoTestGeneric(String testName, String testDescr,
			int timeOut, String os, String user) {
        super(testName, testDescr, timeOut, os, user, timoutFactor);
    }

    /**
     * Same as the other constructor, but also passes the boolean flag through to the base class
     * unchanged.
     */
    public OsInfoTestGeneric(String testName, String testDescr,
			int timeOut, String os, String user, boolean flag) {
        super(testName, testDescr, timeOut, os, user, timoutFactor, flag);
    }

    /**
     * Gets the OS information for the linux systems.
     * @param numOfColumnsToCheck number of columns expected in the result
     * @return the OS details, or null if uname gives no output
     */
    
    public ArrayList getActualResultsOnLinux(int numOfColumnsToCheck) {
        ArrayList result = new ArrayList();
        // Every field starts as "-" so that any command that fails or prints nothing still leaves
        // a placeholder in its slot.
        String os = "-";
        String ptchlvl = "-";
        String cpucount = "-";
        String opbit = "-";
        String cpufreq = "-";
        String phymem = "-";
        String hostname = "-";
        String timezone="-";
        try {
            cmdToExec = new String("uname");
            ArrayList temp = execCommand(cmdToExec);
            // An empty uname result is treated as "commands cannot run here", and the method
            // returns null instead of a list of placeholders.
            if (temp == null || temp.size() ==0) 
               return null;
            if (temp != null && temp.size() > 0) {
                String ostmp = (String) temp.get(0);
                // Output containing "unknown command" in any letter case is rejected so that a
                // shell error message is never reported as a value.
                if (ostmp != null && ostmp.toLowerCase().indexOf("unknown command")==-1) os=ostmp;
            }
            Object objstring = null;
            cmdToExec = new String("cat /etc/redhat-release");
            ArrayList str = execCommand(cmdToExec);
            // The first line of /etc/redhat-release is used when the file gives output; only when
            // it gives none is /etc/SuSE-release tried as the fallback.
            if (str != null && str.size() > 0) {
                String ptchlvltmp = (String) str.get(0);
                if (ptchlvltmp != null && ptchlvltmp.toLowerCase().indexOf("unknown command")==-1) ptchlvl=ptchlvltmp;
            } else {
                cmdToExec = new String("cat /etc/SuSE-release");
                str = execCommand(cmdToExec);
                if (str != null && str.size() > 0) {
                    String ptchlvltmp = (String) str.get(0);
                    if (ptchlvltmp != null && ptchlvltmp.toLowerCase().indexOf("unknown command")==-1) ptchlvl=ptchlvltmp;
                }                                
            }


            // The kernel release from "uname -r" is stored in opbit and later placed in slot 3.
            cmdToExec = new String("uname -r");
            str = execCommand(cmdToExec);
            if (str != null && str.size() > 0) {
                String tmpopbit = ((String) str.get(0));
                if (tmpopbit != null && tmpopbit.toLowerCase().indexOf("unknown command")==-1) opbit=tmpopbit;
            }

            // physical memory		
            cmdToExec = new String("cat /proc/meminfo");

            str = execCommand(cmdToExec);
            if (str != null && str.size() > 0) {
                int size = str.size();
                for (int k = 0; k < size; k++) {
                    String tmp = (String) str.get(k);
                    tmp = tmp.trim();

                    // Only the first line starting with MemTotal is used, because the loop breaks
                    // after converting it.
                    if (tmp.startsWith("MemTotal")) {
                        StringTokenizer st = new StringTokenizer(tmp, ":");
                        String tmp1 = st.nextToken();
                        tmp1 = st.nextToken();
                        double d = 0.0;

                        // For a line such as "MemTotal: 2048000 kB", the second ":" token is "
                        // 2048000 kB", and the text before "kB" trims to "2048000"; a line without
                        // "kB" makes substring throw, which ends in the outer catch with an empty
                        // list.
                        tmp = tmp1.substring(0, tmp1.indexOf("kB")).trim();
                        // Converts kB to MB, so 2048000 becomes 2000.0 before it is rounded to two
                        // places and " MB" is appended.
                        d = Double.parseDouble(tmp) / 1024;
                        tmp = EgConfigUtil.round(d, 2);
                        phymem = tmp + " MB";
                        break;
                    }
                }
            }
            // time zone
            String lclTimeZone = getLclTimeZoneFrLinux();
            // A time zone that is blank after trimming keeps the "-" default; a non-blank one is
            // stored untrimmed.
            if (lclTimeZone != null && lclTimeZone.trim().length() > 0) timezone=lclTimeZone;

            // Slots 0 to 10 are always added, so every non-null result has at least 11 entries,
            // whatever the requested column count.
            result.add(os);//0
            result.add(ptchlvl);//1
            // Slots 2 and 5 to 10 have no Linux source and are always "-".
            result.add("-");//2
            result.add(opbit);//3
            result.add(phymem);//4
            result.add("-");//5
            result.add("-");//6
            result.add("-");//7
            result.add("-");//8
            result.add("-");//9
            result.add("-");//10
            // The optional slots grow with numOfColumnsToCheck: 12 gives 12 entries, 13 or 14 give
            // 14 entries, and 15 or more give 15; cpucount, cpufreq and hostname are never
            // assigned here, so slots 11 to 13 are always "-".
            if (numOfColumnsToCheck > 11) {
                result.add(cpucount);//11
                if (numOfColumnsToCheck > 12) {
                    result.add(cpufreq);//12
                    result.add(hostname);//13	
                    if (numOfColumnsToCheck > 14) {
                        result.add(timezone);//14
                    }
                }
            }
        } catch (Exception e) {
            // Because the slots are added only at the end, an exception in any earlier step
            // returns an empty list, not null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the OS information for the Solaris systems.
     * @param numOfColumnsToCheck number of columns expected in the result
     * @return the OS details, or null if uname gives no output
     */    
    public ArrayList getActualResultsOnSolaris(int numOfColumnsToCheck) {
        ArrayList result = new ArrayList();

        String os = "-";
        String ptchlvl = "-";
        String cpucount = "-";
        String cpufreq = "-";
        String phymem = "-";
        String hostname = "-";
        String timezone="-";
        try {

            cmdToExec = new String("uname");
            ArrayList temp = execCommand(cmdToExec);
            // As on Linux, no uname output means null is returned.
            if (temp == null || temp.size() == 0) {               
                return null;
            }
            if (temp != null && temp.size() > 0) {
                String ostmp = (String) temp.get(0);
                if (ostmp != null && ostmp.toLowerCase().indexOf("unknown command") == -1) {
                    os = ostmp;
                }
            }

            // On Solaris, the "uname -v" version string fills ptchlvl, which is placed in slot 3
            // rather than slot 1.
            cmdToExec = new String("uname -v");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {
                String ptchlvltmp = (String) temp.get(0);
                if (ptchlvltmp != null && ptchlvltmp.toLowerCase().indexOf("unknown command") == -1) {
                    ptchlvl = ptchlvltmp;
                }
            }

            // physical memory	
            cmdToExec = new String("/usr/sbin/prtconf | grep \"Memory\"");
            ArrayList str = execCommand(cmdToExec);

            if (str != null && str.size() > 0) {
                int size = str.size();
                for (int k = 0; k < size; k++) {
                    String tmp = ((String) str.get(k)).trim();	
                    	
                    // The loop does not break, so if several lines start with "Memory size:", the
                    // last one wins.
                    if (tmp.startsWith("Memory size:")) {
                        tmp = tmp.substring(tmp.indexOf(":") + 1).trim();
                        StringTokenizer st = new StringTokenizer(tmp);
                        String tmp1 = st.nextToken();			
                        // For "Memory size: 4096 Megabytes", tmp1 is "4096" and tmp2 is
                        // "Megabytes"; a line with only one token after the colon throws here,
                        // outside the inner try, and ends in the outer catch.
                        String tmp2 = st.nextToken();			
                     						
                        double d = -5;						
                        try {
                        	d = Double.parseDouble(tmp1);							
                            // Only a "Kilobytes" unit is divided by 1024; any other unit keeps its
                            // number as is, so "4096 Megabytes" becomes 4096 MB after rounding to
                            // three places.
                            if (tmp2.equalsIgnoreCase("Kilobytes")) d = (d / 1024);   
                            tmp = EgConfigUtil.round(d, 3);
                            phymem = tmp + " MB";
                        } catch (Exception e) {
                            // A number that cannot be parsed resets only the memory field, and the
                            // rest of the collection continues.
                            phymem = "-";
                        }
                    }
                }
            }
                        
            // time zone
            cmdToExec = new String("grep TZ /etc/TIMEZONE");
            str = execCommand(cmdToExec);
            // Only the second line of the grep output is read, so there must be at least two
            // matching lines.
            if (str != null && str.size() > 1) {
                if (str.get(1) != null) {
                    String env = (str.get(1)).toString().trim();                    
                    if (env != null && env.length() > 0) {
                        if (env.toLowerCase().indexOf("tz=") > -1) {
                            // Takes everything after the first "tz=" in any letter case, so
                            // "TZ=US/Pacific" gives "US/Pacific".
                            timezone = env.substring(env.toLowerCase().indexOf("tz=") + 3);                        	
                        }
                    }
                }
            }

            result.add(os);//0
            // On Solaris, slots 1 and 2 stay "-", and the same optional tail of slots 11 to 14
            // follows as on Linux.
            result.add("-");//1
            result.add("-");//2
            result.add(ptchlvl);//3
            result.add(phymem);//4
            result.add("-");//5
            result.add("-");//6
            result.add("-");//7
            result.add("-");//8
            result.add("-");//9
            result.add("-");//10
            if (numOfColumnsToCheck > 11) {
                result.add(cpucount);//11
                if (numOfColumnsToCheck > 12) {
                    result.add(cpufreq);//12
                    result.add(hostname);//13	
                    if (numOfColumnsToCheck > 14) {
                        result.add(timezone);//14
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the OS information for the AIX systems.
     * @param numOfColumnsToCheck number of columns expected in the result
     * @return the OS details, or null if uname gives no output
     */    
    public ArrayList getActualResultsOnAix(int numOfColumnsToCheck) {

        ArrayList result = new ArrayList();

        String os = "-";
        String ptchlvl = "-";
        String cpucount = "-";
        String cpufreq = "-";
        String phymem = "-";
        String arch = "-";
        String hostname = "-";
        String timezone="-";
        

        try {

            cmdToExec = new String("uname");
            ArrayList temp = execCommand(cmdToExec);
            // A null or empty uname result returns null before any other AIX command is run.
            if (temp == null || temp.size() == 0) {
                return null;
            }
            if (temp != null && temp.size() > 0) {
                String ostmp = (String) temp.get(0);
                if (ostmp != null && ostmp.toLowerCase().indexOf("unknown command")==-1) os=ostmp;
            }
            
            // A value containing "unknown command" is reset to "-" first, and the tokenizer below
            // then sees just that one token.
            cmdToExec = new String("uname -vr");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {
                ptchlvl = (String) temp.get(0);
                if(ptchlvl!=null && ptchlvl.toLowerCase().indexOf("unknown command") != -1) ptchlvl = "-";
                if(ptchlvl==null) ptchlvl = "-";                
                // "uname -vr" prints release then version; report it as version.release
                StringTokenizer st = new StringTokenizer(ptchlvl);
                // With two or more tokens, the first two are swapped around a dot, so output "1 7"
                // becomes "7.1"; any tokens after the second are dropped.
                if(st.countTokens() >=2) {
                	String aix = st.nextToken();
                	ptchlvl = st.nextToken() + "." + aix;
                }
                else if(st.countTokens() ==1) {
                  	ptchlvl = st.nextToken();
                }
            }

            // physical memory	         
            cmdToExec = new String("prtconf | grep '^Memory Size:'");            
            ArrayList str = execCommand(cmdToExec);
            
            if (str != null && str.size() > 0) {
                // Only the first line of the prtconf output is examined.
                String rsltstr = ((String) str.get(0)).trim();
                if (rsltstr != null && rsltstr.length() > 0) {
                    if (rsltstr.toLowerCase().indexOf("unknown command") == -1) {
                        // Splits on ":" and keeps the trimmed second token, so "Memory Size: 8192
                        // MB" is stored as "8192 MB" with its unit as printed.
                        StringTokenizer st = new StringTokenizer(rsltstr, ":");
                        if (st.countTokens() >= 2) {
                            st.nextToken();
                            phymem = st.nextToken().trim();
                        }
                    }
                }
            }


            // architecture
            cmdToExec = new String("uname -m");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {
                String archtmp = (String) temp.get(0);
                if (archtmp != null && archtmp.toLowerCase().indexOf("unknown command") == -1) arch = archtmp;
            }

            // time zone
            cmdToExec = new String("grep TZ /etc/environment");
            str = execCommand(cmdToExec);
                       
            // Unlike the Solaris variant, this reads the first matching line of /etc/environment
            // and takes the text after "tz=".
            if (str != null && str.size() > 0) {
                if (str.get(0) != null) {
                    String env = (str.get(0)).toString().trim();
                    if (env != null && env.length() > 0) {
                        if (env.toLowerCase().indexOf("tz=") > -1) {
                            timezone = env.substring(env.toLowerCase().indexOf("tz=") + 3);
                        }
                    }
                }
            }
            
          
            result.add(os);//0
            result.add("-");//1
            result.add("-");//2
            result.add(ptchlvl);//3
            result.add(phymem);//4
            result.add("-");//5
            result.add("-");//6
            result.add("-");//7
            result.add("-");//8
            result.add("-");//9
            // Slot 10 carries the architecture; slots 1, 2 and 5 to 9 stay "-".
            result.add(arch);//10
            if (numOfColumnsToCheck > 11) {
                result.add(cpucount);//11
                if (numOfColumnsToCheck > 12) {
                    result.add(cpufreq);//12
                    result.add(hostname);//13	
                    if (numOfColumnsToCheck > 14) {
                        result.add(timezone);//14
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gets the OS information for the HPUnix systems.
     * @param numOfColumnsToCheck number of columns expected in the result
     * @return the OS details, or null if uname gives no output
     */    
    public ArrayList getActualResultsOnHPUnix(int numOfColumnsToCheck) {
        ArrayList result = new ArrayList();

        String os = "-";
        String ptchlvl = "-";
        String cpucount = "-";
        String cpufreq = "-";
        String phymem = "-";
        String arch = "-";
        String hostname = "-";
        String timezone = "-";

        try {

            cmdToExec = new String("uname");
            ArrayList temp = execCommand(cmdToExec);
            if (temp == null || temp.size() == 0) {
                return null;
            }
            if (temp != null && temp.size() > 0) {
                String ostmp = (String) temp.get(0);
                if (ostmp != null && ostmp.toLowerCase().indexOf("unknown command") == -1) os = ostmp;
            }

            cmdToExec = new String("uname -r");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {

                String temp2 = (String) temp.get(0);
                if (temp2 != null && temp2.toLowerCase().indexOf("unknown command") == -1) ptchlvl = temp2;
            }


            // physical memory			
            String value = "";
                        
            // The first source keeps the third and fourth space-separated fields of the machinfo
            // "Memory =" line, trimmed.
            cmdToExec = new String("/usr/contrib/bin/machinfo | grep 'Memory =' | cut -d' ' -f3,4");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {
                value = ((String) temp.get(0)).trim();                
            }
            // The syslog fallback runs only when machinfo gave no text at all; any non-empty
            // output, even an error message, skips it.
            if (value == null || value.length() ==0) { 
            // try to get the total number of physical memory in syslog in HP-UX because of the above commands did not work in HPux
	            cmdToExec = new String("cat /var/adm/syslog/syslog.log | grep Physical: | cut -d':' -f 5 | cut -d',' -f 1 | cut -d' ' -f 2");
	            temp = execCommand(cmdToExec);
		        if (temp != null && temp.size() > 0) {
	                value = ((String) temp.get(0)).trim();
		            // The syslog number is taken as KB, converted to MB, rounded to two places,
		            // and given an " MB" suffix; text that does not parse as a number throws and
		            // ends in the outer catch.
		            value = EgUtils.convertMemoryValues(value, "KB", "MB");
		            value = EgUtils.round(Double.parseDouble(value.trim()),2)+ "";
		            value = value + " MB";
		        }
            }
            
            // The cstm report is the last fallback, and its value is the trimmed text after the
            // first colon of the "Total Configured Memory" line.
            if (value == null || value.length() ==0) { 
                // fall back to the cstm memory report
    	            
            cmdToExec = new String("echo 'selclass qualifier memory;info;wait;infolog' | /usr/sbin/cstm | grep 'Total Configured Memory' | cut -d':' -f2");
            temp = execCommand(cmdToExec);
        if (temp != null && temp.size() > 0) {
            value = ((String) temp.get(0)).trim(); 
        }
            }

            // The "unknown command" filter is applied once, to whichever source produced the final
            // value.
            if (value != null && value.length() > 0) {
                if (value.toLowerCase().indexOf("unknown command") == -1) {
                    phymem = value;
                }
            }
			
            // architecture			
            cmdToExec = new String("uname -i");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {
                String strval = (String) temp.get(0);
                if (strval != null && strval.toLowerCase().indexOf("unknown command") == -1) arch = strval;
            }

            // time zone           	
            cmdToExec = new String("cat /etc/default/tz");
            temp = execCommand(cmdToExec);
            if (temp != null && temp.size() > 0) {
                if (temp.get(0) != null) {
                    String value1 = (temp.get(0)).toString().trim();                    
                    if (value1 != null && value1.length() > 0) {
                        // Keeps the text before the first "-" of a POSIX TZ string, so "CET-1CEST"
                        // gives "CET"; a value with no "-", such as "EST5EDT", leaves the default
                        // "-".
                        if (value1.indexOf("-") > -1) {
                            timezone = value1.substring(0, value1.indexOf("-"));
                        }
                    }
                }
            }

            result.add(os);//0
            result.add("-");//1
            result.add("-");//2
            result.add(ptchlvl);//3
            result.add(phymem);//4
            result.add("-");//5
            result.add("-");//6
            result.add("-");//7
            result.add("-");//8
            result.add("-");//9    
            result.add(arch);//10
            if (numOfColumnsToCheck > 11) {
                result.add(cpucount);//11
                if (numOfColumnsToCheck > 12) {
                    result.add(cpufreq);//12
                    result.add(hostname);//13	
                    if (numOfColumnsToCheck > 14) {
                        result.add(timezone);//14
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

   /**
     * Tru64 systems are not supported.
     * @return always null
     */   
    public ArrayList getActualResultsOnTru64() {
        return null;
    }

    // Tries timedatectl, then the /etc/localtime link, then /etc/timezone.
    private String getLclTimeZoneFrLinux() {
        ArrayList result = null;
        String env = null;
        String lclTimeZone = null;
        try {
            // Each source below is tried only while no zone has been found; any exception is
            // swallowed and returns whatever was set so far.
            cmdToExec = new String("timedatectl | grep 'Time zone'");
            result = execCommand(cmdToExec);
            if (result != null && result.size() > 0) {
                if (result.get(0) != null) {
                    env = (result.get(0)).toString().trim();
                    if(env!=null && env.indexOf("Time zone:")>-1) {                    	
                    	int pos = env.indexOf("(");                    	
                    	// After trimming, the line starts with "Time zone: ", which is 11
                    	// characters, so "Time zone: Europe/Berlin (CET, +0100)" yields
                    	// "Europe/Berlin " with the space before the parenthesis kept; without "("
                    	// this source yields nothing.
                    	if(pos > -1) lclTimeZone = env.substring(11, pos);
                    }
                }
            }            
            if (lclTimeZone == null) {
                cmdToExec = new String("ls -l /etc/localtime");
                result = execCommand(cmdToExec);                
                if (result != null && result.size() > 0) {
                    if (result.get(0) != null) {
                        env = (result.get(0)).toString().trim();
                        if(env!=null && env.indexOf("/usr/share/zoneinfo/")>-1) {                              
                        	// The prefix "/usr/share/zoneinfo/" is 20 characters long, so a link
                        	// line ending "-> /usr/share/zoneinfo/Asia/Tokyo" yields "Asia/Tokyo".
                        	lclTimeZone = env.substring(env.indexOf("/usr/share/zoneinfo/")+20);
                        }
                    }
                }
            } 
            if (lclTimeZone == null) {
                // The first line of /etc/timezone is accepted as is after trimming, with no
                // "unknown command" check.
                cmdToExec = new String("cat /etc/timezone");
                result = execCommand(cmdToExec);                
                if (result != null && result.size() > 0) {
                    if (result.get(0) != null) {
                    	lclTimeZone = (result.get(0)).toString().trim();                        
                    }
                }
            } 
        } catch (Exception e) {                
        }
        // Returns null when no source matched; the Linux collector then keeps "-".
        return lclTimeZone;
    }

    /**
     * Left empty; nothing runs when the class is started directly.
     */
    public static void main(String[] args) {
    }
}
