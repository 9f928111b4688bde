/*
 * Runs DNS queries against one server for a list of targets and records an availability value and
 * a response time for each target. The constructor turns command-line flags into fields, and
 * executeTest then picks one of two runners: one calls the dig command directly, the other
 * launches a Java dig class from bundled jars. Both runners build one command per target, run it,
 * and scan its standard output for the status header and the query-time line. They store the
 * values in result sets keyed by site and target, then flush them all at once and return false if
 * any command could not run.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class DnsTest extends EgTest{
	
	/**
	 * Raw value of the -targets flag, a list split on "|" into targetList; targetList stays null
	 * without that flag, and then neither runner records anything per target.
	 */
	String targetNames=null;
	String[] targetList;
	boolean recursive = false;
	boolean useExe = false ;
	/**
	 * Appended directly between the target or port and "+time=", so it must keep a leading and
	 * trailing space; a single space is used when -recursive is "true".
	 */
	String recurse = " +norecurse ";	
	private static boolean isWindowsOS = false;
	/**
	 * Per-try timeout passed to dig as +time=.
	 */
	private int time = 10;
	private EgUtilities egutil = EgUtilities.createInstance();
	int availability;
	double responseTime;
	/**
	 * Result column positions; they match numOutputFields = 2 set in the constructor.
	 */
	private static int availabilityIndex = 0;
	private static int responseTimeIndex = 1;
	/**
	 * Result key for the current target, rebuilt in each loop iteration of both runners.
	 */
	private String index;
	/**
	 * Port used in every dig command: -port sets both portNo and this field, while -dns_port sets
	 * only this one.
	 */
	private String connectedPort = "53";

	public static void main (String args[]) {
		new DnsTest (args).executeTest ();
	}

	public DnsTest (String[] args) {
		super(args);

		numOutputFields = 2;

		// The host must be given as the first two arguments; otherwise the process exits with -1.
		if ((args.length < 2) || !args[0].equalsIgnoreCase("-host")) {
			System.err.println ("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
			System.exit (-1);
		}
		targetHost = new String (args[1]);
		portNo = new String("53");
			
		// Each flag consumes its value by advancing i. A missing value for -port, -targets or
		// -recursive prints usage and returns from the constructor, which skips the target split
		// and OS detection below. The flag matched is "-targets", not the "-target" shown in the
		// usage text.
		if (args.length > 2) {
			for (int i = 2; i < args.length; i++) {
				if (args[i].equalsIgnoreCase ("-port")) {
					i++;
					if (i >= args.length) {
						System.err.println ("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
						return;
					}
					portNo = new String(args[i]);
					connectedPort = portNo;
				} else if (args[i].equalsIgnoreCase ("-targets")) {
					i++;
					if (i >= args.length) {
						System.err.println ("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
						return;
					}
					targetNames = new String (args[i]);
				} else if (args[i].equalsIgnoreCase ("-useExe")) {
					i++;
					if (i < args.length) {
						// Only "yes", in any case, selects the dig-command runner; a missing value
						// leaves it false.
						useExe = args[i].equalsIgnoreCase("yes");
					}
				} else if (args[i].equalsIgnoreCase ("-recursive")) {
					i++;
					if (i >= args.length) {
						System.err.println ("Usage: DnsTest -host <serverName> -port <DNSPort> -target <targetName>");
						return;
					}
					// Case-sensitive: only the exact string "true" enables recursion.
					recursive = args[i].equals ("true");
				}
				else if (args[i].equalsIgnoreCase ("-dns_port")) {
					i++;
					if (i < args.length) {
						connectedPort = new String(args[i]);
					}
				}
			}
		}
		if (targetNames != null) {
			StringTokenizer tokenizer = new StringTokenizer(targetNames,"|");
			int nTargets = tokenizer.countTokens();
			if (nTargets > 0) {
				targetList = new String[nTargets];
				for (int i = 0; i < nTargets; i++) {
					targetList[i] = tokenizer.nextToken();
				}
			}
		}
		if ( recursive ) {
			recurse = " ";
		}
		if ((System.getProperty("os.name").toLowerCase().indexOf("win")) >= 0) {
			isWindowsOS = true;
		}
	}

	public boolean executeTest () {
		if (useExe) {
			return executeTestwithExe();
		} else {
			return executeTestwithjava();
		}
	}

	/**
	 * Runs the dig command itself for each target. On Windows the bin directory is prepended to
	 * the command with no separator added. Failed runs are recorded as -1 in both columns and
	 * added to errorMsg.
	 */
	public boolean executeTestwithExe () {
		initTest ();
		errorMsg = "";
		
		String command = null;
		if (targetList != null) {
			for (int i=0; i < targetList.length; i++) {
				index = siteName + siteAndInfoSeparator + infoFieldSeparator + targetList[i];
				ArrayList execOutputLines = null;
				if ( isIpAddress(targetList[i]) ) {
					command = new String ("dig @" + targetHost + " -p " + connectedPort + " -x " + targetList[i] + recurse + "+time="+time + " +retry=1");
					if (isWindowsOS) {
						command = EgInstallInfo.getBinDir() + command;
					}
					execOutputLines = egutil.getExecOutputLines (command);
					// The result is used as a list whose element 0 holds stdout lines and element
					// 1 holds stderr lines. A null or shorter result marks both columns -1 and
					// makes the method return false.
					if (execOutputLines ==  null || execOutputLines.size() < 2) {
						addValueToResultSet (index, availabilityIndex, -1.0);
						addValueToResultSet (index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}
				} else {
					command = new String("dig @" + targetHost  + " -p " + connectedPort + " " + targetList[i] + recurse + "+time="+time + " +retry=1");
					if (isWindowsOS) {
						command = EgInstallInfo.getBinDir() + command;
					}
					execOutputLines = egutil.getExecOutputLines (command);
					if (execOutputLines ==  null || execOutputLines.size() < 2) {
						addValueToResultSet (index, availabilityIndex, -1.0);
						addValueToResultSet (index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}
				}
				boolean foundstatus=false;
				ArrayList outputLines = (ArrayList) execOutputLines.get (0);
				ArrayList outputErrLines = (ArrayList)execOutputLines.get(1);
				if (outputLines != null && outputLines.size () > 0) {
					int nlines = outputLines.size ();
					for (int j=0; j < nlines; j++) {
						String nextline = ((String) outputLines.get(j)).trim ();

						// For a header like ";; ->>HEADER<<- opcode: QUERY, status: NOERROR, id:
						// 1" the ":," split yields ";; ->>HEADER<<- opcode", " QUERY", " status",
						// " NOERROR", so the fourth token is the status. Any status other than
						// NOERROR gives 0.
						if (nextline.indexOf("status") != -1) {
							StringTokenizer tokenizer2 = new StringTokenizer(nextline, ":,");
							tokenizer2.nextToken (); // HEADER
							tokenizer2.nextToken (); // opcode
							tokenizer2.nextToken (); // QUERY
							String status = tokenizer2.nextToken ().trim();
							foundstatus = true;
							if (status.equalsIgnoreCase("NOERROR")) {
								availability = 100;
							} else {
								availability = 0;
							}
							addValueToResultSet (index, availabilityIndex, availability);
						} else if (nextline.toLowerCase().indexOf("query time") >= 0) {
							if (availability != 0) {
								StringTokenizer tokenizer2 = new StringTokenizer(nextline,":");
								tokenizer2.nextToken ();
								String waitime = tokenizer2.nextToken();
								StringTokenizer tokenizer3 = new StringTokenizer(waitime," ");
								String resptime = tokenizer3.nextToken();
								responseTime = ((double)Integer.parseInt(resptime))/(1000.0);
							} else {
								responseTime = -1.0;
							}
							addValueToResultSet (index, responseTimeIndex, responseTime);
						}
					}
				}
				// Output with no status line counts as reachable but failed: availability 0 and
				// response -1. This differs from a command that could not run, where both columns
				// are -1.
				if (!foundstatus) {
					addValueToResultSet (index, responseTimeIndex, -1.0);
					addValueToResultSet (index, availabilityIndex, 0.0);
				}
			}
		}
		updateAllResultSets ();
		if (errorMsg.length () == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same flow as executeTestwithExe, but dig runs as a Java class from the install's jre with
	 * dnsjava and slf4j on the classpath.
	 */
	public boolean executeTestwithjava() {
		initTest();
		errorMsg = "";
		String command = null;
		String command1 = null;
		String system = System.getProperty("os.name").toLowerCase();
                String javaVersion = System.getProperty("java.version");
                String str = null;
                // Lexicographic compare: "1.8.0_292" vs "1.5" is positive, and so is "11.0.2",
                // because '1' matches and '1' > '.'.
                boolean useClientVM = javaVersion.compareTo("1.5") > 0;
                // Classpath separator: ";" on Windows, ":" elsewhere.
                String cp = ":";
                if (system.toLowerCase().indexOf("win") >= 0) {
                  cp = ";";
                }
                String jzcp = EgInstallInfo.getInstallDir() + "/lib/dnsjava.jar" + cp +
                              EgInstallInfo.getInstallDir() + "/agent/lib/slf4j-api.jar" + cp +
                              EgInstallInfo.getInstallDir() + "/agent/lib/slf4j-simple.jar";
                              
                // Lexicographic version checks pick the crash-file flags. "11.0.2" and also
                // "9.0.4" ('9' > '1') take the first branch. "1.8.0_292" fails "10.0" ('.' < '0')
                // but passes "1.7". Versions at or below "1.6" get no extra flags.
                if (javaVersion.compareTo("10.0") > 0) {
                  str = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
                  if (system.indexOf("win") >= 0) {
                    str = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                  }
                } else if (javaVersion.compareTo("1.7") > 0) {
                  str = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
                  if (system.indexOf("win") >= 0) {
                    str = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                  }
                } else if (javaVersion.compareTo("1.6") > 0) {
                  str = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
                  if (system.indexOf("win") >= 0) {
                    str = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                  }

                }

                // Later prefixed with the install dir and "/jre/bin/" to form the full executable
                // path.
                String javacmd = "java ";
                if (str != null) {
                  javacmd += str + " ";
                }

                if (targetList != null) {
			for (int i=0; i < targetList.length; i++) {
				index = siteName + siteAndInfoSeparator + infoFieldSeparator + targetList[i];
				ArrayList execOutputLines = null;
				ArrayList outputErrLines = null;
				if (isIpAddress(targetList[i])) {
					system = system.trim();
					if ((system != null) && (system.length() > 0)) {
						boolean winplatform = false;
						// Set whenever a jre/bin/client directory exists, on any OS.
						if (new File(EgInstallInfo.getInstallDir()+ "/jre/bin/client").exists()) {
							winplatform = true;
						}
						// AIX, or Windows without that directory, runs without -client. -client is
						// added only when the JVM is newer than "1.5" and the directory exists.
						if ((system.indexOf("aix") > -1) || ((system.toLowerCase().indexOf("win") >= 0)&&(!winplatform))) {
							command = new String(EgInstallInfo.getInstallDir()+ "/jre/bin/" +javacmd+"-cp " +jzcp+ " dig @"+targetHost+" -x "+targetList[i] + " -p " + connectedPort + recurse + "+time="+time + " +retry=1");
						} else if (useClientVM && winplatform) {
							command = new String(EgInstallInfo.getInstallDir()+ "/jre/bin/" +javacmd+"-client -cp " + jzcp + " dig @"+targetHost+" -x "+targetList[i] + " -p " + connectedPort + recurse + "+time="+time + " +retry=1");
						} else {
							command = new String(EgInstallInfo.getInstallDir()+ "/jre/bin/" +javacmd+"-cp " + jzcp + " dig @"+targetHost+" -x "+targetList[i] + " -p " + connectedPort + recurse + "+time="+time + " +retry=1");
						}
					} 
					System.out.println("[DnsTest] Dig with IP Address === "+command);
					execOutputLines = egutil.getExecOutputLines (command);
					if (execOutputLines ==  null || execOutputLines.size() < 2) {
						System.out.println("[DnsTest] Dig with IP Address output  === "+execOutputLines);
						addValueToResultSet (index, availabilityIndex, -1.0);
						addValueToResultSet (index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					} 
				} else {
					system = system.trim();
					if ((system != null) && (system.length() > 0)) {
						// Unlike the IP branch, the client directory is not checked here: -client
						// is used on every non-AIX system when useClientVM is set.
						if (system.indexOf("aix") > -1) {
							command1 = new String(EgInstallInfo.getInstallDir()+ "/jre/bin/" +javacmd+"-cp " + jzcp + " dig @"+targetHost+" "+targetList[i] + " -p " + connectedPort +  recurse + "+time="+time + " +retry=1");
						} else if (useClientVM) {
							command1 = new String(EgInstallInfo.getInstallDir()+ "/jre/bin/" +javacmd+"-client -cp " + jzcp + " dig @"+targetHost+" "+targetList[i] + " -p " + connectedPort +  recurse + "+time="+time + " +retry=1");
						} else {
							command1 = new String(EgInstallInfo.getInstallDir()+ "/jre/bin/" +javacmd+"-cp " + jzcp + " dig @"+targetHost+" "+targetList[i] + " -p " + connectedPort +  recurse + "+time="+time + " +retry=1");
						}
					}
					System.out.println("[DnsTest] Dig with Hostname === "+command1);
					execOutputLines = egutil.getExecOutputLines (command1);
					if (execOutputLines ==  null || execOutputLines.size() < 2) {
						System.out.println("[DnsTest] Dig with Hostname output  === "+execOutputLines);
						addValueToResultSet (index, availabilityIndex, -1.0);
						addValueToResultSet (index, responseTimeIndex, -1.0);
						errorMsg += "dig could not be executed for " + targetList[i] + "\n";
						continue;
					}  
				}
				boolean foundstatus=false;
				ArrayList outputLines = (ArrayList) execOutputLines.get (0);
				outputErrLines = (ArrayList)execOutputLines.get(1);
				if (outputLines != null && outputLines.size () > 0) {
				int nlines = outputLines.size ();
				for (int j=0; j < nlines; j++) {
					String nextline = ((String) outputLines.get(j)).trim ();
					if (nextline.indexOf("status") != -1) {
						StringTokenizer tokenizer2 = new StringTokenizer(nextline, ":,");
						// Only status lines with at least four tokens are parsed; shorter lines
						// are ignored and do not count as a found status.
						if (tokenizer2.countTokens() >= 4) {
							tokenizer2.nextToken (); // HEADER
							tokenizer2.nextToken (); // opcode
							tokenizer2.nextToken (); // QUERY
							String status = tokenizer2.nextToken ().trim();
							foundstatus = true;
							if (status.equalsIgnoreCase("NOERROR")) {
								availability = 100;
							} else {
								availability = 0;
							}
							addValueToResultSet (index, availabilityIndex, availability);
						}
					} else if (nextline.toLowerCase().indexOf("query time") >= 0) {
						if (availability != 0) {
							StringTokenizer tokenizer2 = new StringTokenizer(nextline,":");
							tokenizer2.nextToken ();
							String waitime = tokenizer2.nextToken();
							StringTokenizer tokenizer3 = new StringTokenizer(waitime," ");
							String resptime = tokenizer3.nextToken();
							responseTime = ((double)Integer.parseInt(resptime))/(1000.0);
						} else {
							responseTime = -1.0;
						}
						addValueToResultSet (index, responseTimeIndex, responseTime);
					}
				}
				// Placed inside the non-empty-stdout check, so a run that prints no stdout lines
				// records no values for this target.
				if (!foundstatus) {
					System.out.println("[DnsTest] output  === "+execOutputLines);
					addValueToResultSet (index, responseTimeIndex, -1.0);
					addValueToResultSet (index, availabilityIndex, 0.0);
				}
				}
			}
		}
		// All targets' values are flushed together after the loop; the return value reports only
		// whether every command ran.
		updateAllResultSets ();
		if (errorMsg.length () == 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isIpAddress (String targetname) {
		StringTokenizer tokenizer = new StringTokenizer(targetname,".");
		if (tokenizer.countTokens() != 4) {
			return false;
		} else {
			int nfields = tokenizer.countTokens();
			for (int i = 0; i < nfields; i++) {
				try {
					int field = Integer.parseInt(tokenizer.nextToken());
					if ( field > 255 || field < 0 ) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}
	}
}
