/*
 * Measures the local clock's offset from a time source by running the Windows w32tm tool and
 * reporting one number per run. Each computeMeasures call picks a target, either an explicitly
 * configured server, the domain's current time source or a public pool host, and runs the command
 * locally or remotely depending on the inherited agentless flag. runCommandForAgentBase and
 * runCommandForAgentLess both reduce a two-part result to plain output lines.
 * parseOutputForWorkgroup, or the loop inside computeMeasures for domain-wide monitoring, turns
 * those lines into the value passed to addNewMeasure. Domain and computer names are cached in
 * fields between runs.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TimeSyncTest extends GenericTest {

	/**
	 * Domain and computer names used to choose between domain and workgroup handling; cmd holds
	 * the last command built so that log lines can show it.
	 */
	private String domain = "";
	private String cmd = "";
	private String computer = "";

	/**
	 * Configured NTP_Server value, blanked by the constructor when it holds characters outside
	 * isHostList's set; "none" or blank disables the explicit-server path.
	 */
	private String ntpServer = "";
	/**
	 * Makes the agent path read USERDOMAIN and COMPUTERNAME only on the first run.
	 */
	private boolean isFirstTime = true;

	/**
	 * Agentless runs refresh domain and computer only when this is 0; it counts 0, 1, 2 and wraps,
	 * so with maxCheckCount 3 the names are re-read on every third run.
	 */
	private int checkCount = 0;
	private int maxCheckCount = 3;
	/**
	 * Timeout handed to the local command runner; the constructor replaces this default with half
	 * of measurePeriod divided by 1000, e.g. 300000 gives 150.
	 */
	private long cmdTimeOut = 90;

	/**
	 * Runs one measurement cycle from command-line arguments, passing an empty table that
	 * computeMeasures ignores.
	 */
	public static void main(String[] args)  {
		TimeSyncTest tt = new TimeSyncTest(args);
		Hashtable h = new Hashtable();
		tt.computeMeasures(h);
	}

	public TimeSyncTest(String args[]) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;

		ntpServer = getValueForParam("NTP_Server");
		// A null parameter is left as is and later treated like blank; the value is trimmed only
		// for the check, not when stored.
		if (ntpServer != null && !isHostList(ntpServer.trim())) {
			System.out.println("[TimeSyncTest] Ignoring invalid NTP_Server value: " + ntpServer);
			ntpServer = "";
		}
		cmdTimeOut = (measurePeriod / 1000) / 2;
		System.out.println("[TimeSyncTest] cmdTimeOut: " + cmdTimeOut);
	}

	
	/**
	 * Checks that a value consists only of host names or addresses,
	 * optionally separated by commas.
	 */
	private static boolean isHostList(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (!Character.isLetterOrDigit(c) && ".-_:,[]".indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs a command locally for the agent based monitoring.
	 * 
	 * @param cmdLine command to run
	 * @return the standard output lines, or null on failure
	 */
	private ArrayList runCommandForAgentBase(String cmdLine)
	{
		 
		// Expects the utility to return exactly two lists, standard output then standard error.
		// Error lines are only logged, and standard output is still returned. Any other shape
		// gives null, as does an exception.
		try 
		{ 			 
			 
			EgUtilities eu = EgUtilities.createInstance();
		    ArrayList resultList = eu.getExecOutputLines(cmdLine,cmdTimeOut, "w32tm");
		    ArrayList errStreamOutput = null;
		    ArrayList cmdOutput = null;
		    if (resultList != null && resultList.size() == 2) {
		    	 cmdOutput = (ArrayList) resultList.get(0);
		    	 errStreamOutput = (ArrayList) resultList.get(1);	    	 
		    	if (errStreamOutput != null &&  errStreamOutput.size() > 0) {
		    		String strTemp = errStreamOutput.toString();
		    		System.out.println("Error Message [TimeSyncTest] " + reportingName + " Could not Run " + cmdLine + " Command :" + strTemp);		    		 
		    	}
		     }
		    return cmdOutput;
		}catch (Exception ex) {			 
			return null;
		}
		
	}
	
	/**
	 * This method is used to get the status of TimeSync measures.
	 *
	 * @param ihash Hashtable
	 */
	public void computeMeasures(Hashtable ihash) {
		try {
			ArrayList cmdOutput = new ArrayList();

			// Stays -5 and is reported as such when no offset could be parsed from the output.
			double d_ntpValue = -5;
			if (!meAgentless) {
				// Missing or blank environment values become "", so later checks see "" rather
				// than null.
				if (isFirstTime) {
					domain = System.getenv("USERDOMAIN"); domain = domain == null || domain.trim().length()==0 ? "" : domain;
					computer = System.getenv("COMPUTERNAME"); computer = computer == null||computer.trim().length()==0 ? "": computer;

					isFirstTime = false;
				}

				// An explicit server overrides all domain logic. An empty command result ends the
				// run with no measure, while unparsable output still reports -5.
				if (this.ntpServer != null && !this.ntpServer.equalsIgnoreCase("none") && this.ntpServer.length() > 0) {
					cmd = "w32tm /monitor /computers:" + this.ntpServer;
					ArrayList cmdLine = runCommandForAgentBase(cmd);
					if (cmdLine == null || cmdLine.size() == 0) {
						System.err.println(reportingName + " [TimeSyncTest] Command =" + cmd + " output is null so return");
						return;
					}
					d_ntpValue = this.parseOutputForWorkgroup(cmdLine);
					ArrayList val = new ArrayList();
					val.add(new Double(d_ntpValue));
					addNewMeasure(val);
					return;
				}

				// Treated as domain-joined when the domain differs from the computer name and is
				// not "workgroup"; a machine whose domain equals its own name is treated as
				// standalone.
				if (domain == null || computer == null || (!domain.equalsIgnoreCase(computer) && !domain.equalsIgnoreCase("workgroup"))) {
					if (domain != null && domain.length() > 0) {
						// Only the first output line is read as the time source name.
						cmd = "W32tm /query /source";
						ArrayList cmdLine = runCommandForAgentBase(cmd);
						String timeSource = "";
						boolean accessDenied = false;
						boolean isVmIcSync = false;
						if (cmdLine != null && cmdLine.size() > 0) {
							timeSource = (String) cmdLine.get(0);
							if (timeSource != null && timeSource.toLowerCase().indexOf("access is denied") >= 0) {
								accessDenied = true;
							}
							if (!accessDenied && timeSource != null) {
								timeSource = timeSource.trim();
								// A local clock source means monitoring this computer itself; the
								// VM IC provider switches to monitoring the whole domain; any
								// other text is used directly as the host to monitor.
								if (timeSource.toLowerCase().indexOf("running system clock") >= 0 || timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
									if (timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
										cmd = "w32tm /monitor /domain:" + domain;
										isVmIcSync = true;
									} else {
										cmd = "w32tm /monitor /computers:" + this.computer;
									}
								} else {
									cmd = "w32tm /monitor /computers:" + timeSource;
								}
								cmdOutput = runCommandForAgentBase(cmd);
								// Single-host output is parsed from its first NTP line.
								// Domain-wide output (VM IC) falls through to the PDC and stratum
								// loop after these branches.
								if(!isVmIcSync)
								{
									d_ntpValue = this.parseOutputForWorkgroup(cmdOutput);
									measures.add(new Double(d_ntpValue));

									addNewMeasure(measures);
									return;
								}
							}
						}
						// When the source query is refused, the source name is taken instead from
						// the "Source:" line of the status query.
						if (accessDenied) {
							cmd = "w32tm /query /status";
							ArrayList tcArrayList = runCommandForAgentBase(cmd);
							String tmpString = "";
							String sourceStr = "Source:";
							timeSource = "";
							if (tcArrayList != null && tcArrayList.size() > 0) {
								int count = tcArrayList.size();
								for (int i = 0; i < count; i++) {
									tmpString = (String) tcArrayList.get(i);
									if (tmpString != null && tmpString.trim().startsWith(sourceStr)) {
										// For "Source: dc1.corp" this keeps " dc1.corp", which is
										// trimmed before use; only the first such line counts.
										timeSource = tmpString.trim().substring(sourceStr.length());
										break;
									}
								}
							}
							if (timeSource != null && timeSource.length() > 0) {
								timeSource = timeSource.trim();
								if (timeSource.toLowerCase().indexOf("running system clock") >= 0 || timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
									if (timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
										cmd = "w32tm /monitor /domain:" + domain;
										isVmIcSync = true;
									} else {
										cmd = "w32tm /monitor /computers:" + this.computer;
									}
								} else {
									cmd = "w32tm /monitor /computers:" + timeSource;
								}
								cmdOutput = runCommandForAgentBase(cmd);
								if (!isVmIcSync) {
									d_ntpValue = this.parseOutputForWorkgroup(cmdOutput);
									System.out.println(new Date() + ":" + reportingName + ":" + " TimeSyncTest d_ntpValue = " + d_ntpValue);

									ArrayList val = new ArrayList();
									val.add(new Double(d_ntpValue));

									addNewMeasure(val);
									return;
								}
							}
						}

					}
				} else {
					// Standalone machines are compared with a public NTP pool host unless a server
					// is configured.
					if (this.ntpServer != null && !this.ntpServer.equalsIgnoreCase("none") && this.ntpServer.length() > 0) {
		                cmd = "w32tm /monitor /computers:" + this.ntpServer;
					} else {
		                cmd = "w32tm /monitor /computers:pool.ntp.org";
					}
					ArrayList cmdLine = runCommandForAgentBase(cmd);
					if (cmdLine == null || cmdLine.size() == 0) {
						System.err.println(reportingName + " [TimeSyncTest] command Command =" + cmd + " output is null so return");
						return;
					}
					d_ntpValue = this.parseOutputForWorkgroup(cmdLine);
					ArrayList val = new ArrayList();
					val.add(new Double(d_ntpValue));
					addNewMeasure(val);
					return;

				}

			} else {
			    // Performance Monitor Implementation for Agent Less Monitoring.
			    
				if (isPerfmon) {
					// Remote commands need the NetBIOS name found by checkNbt; without it the test
					// is stopped instead of retrying each run.
					checkNbt();
					if (nbtName == null || nbtName.length() == 0) {
						System.out.println("[TimeSyncTest] Failed to get NbtName for : " + targetHost);
						stopTest();
						return;
					}

					if (checkCount == 0) {
						ArrayList cmdLine = runCommandForAgentLess("echo %userdomain%");

						if (cmdLine != null && cmdLine.size() > 0) {
							// getDomainName returns the last meaningful echo line, so remote
							// banner lines do not end up as the domain.
							domain = this.getDomainName(cmdLine);
						}

						cmdOutput = runCommandForAgentLess("echo %computername%");

						if (cmdOutput != null && cmdOutput.size() > 0) {
							computer = this.getDomainName(cmdOutput);
						}
					}

					checkCount++;
					if (checkCount >= maxCheckCount) {
						checkCount = 0;
					}

					// Same precedence as the agent path: a configured server wins over any domain
					// handling.
					if (this.ntpServer != null && !this.ntpServer.equalsIgnoreCase("none") && this.ntpServer.length() > 0) {
		                cmd = "w32tm /monitor /computers:" + this.ntpServer;
						ArrayList tcArrayList = runCommandForAgentLess(cmd);
						if (tcArrayList == null || tcArrayList.size() == 0) {
							System.err.println(reportingName + " [TimeSyncTest]  command " + cmd + " output is null so return");
							return;
						}
						d_ntpValue = this.parseOutputForWorkgroup(tcArrayList);
						ArrayList val = new ArrayList();
						val.add(new Double(d_ntpValue));
						addNewMeasure(val);
						return;
					}

					if (domain == null || computer == null || (!domain.equalsIgnoreCase(computer) && !domain.equalsIgnoreCase("workgroup"))) {
						if (domain != null && domain.length() > 0) {
							cmd = "W32tm /query /source";
							ArrayList cmdLine = runCommandForAgentLess(cmd);
							String timeSource = "";
							boolean accessDenied = false;
							boolean isVmIcSync = false;
							// This path reads the source query result only when exactly five lines
							// came back.
							if (cmdLine != null && cmdLine.size() == 5) {
								timeSource = (String) cmdLine.get(2);
								timeSource = domain.trim();
								if (timeSource != null && timeSource.toLowerCase().indexOf("access is denied") >= 0) {
									accessDenied = true;
								}
								if (!accessDenied && timeSource != null) {
									timeSource = timeSource.trim();
									if (timeSource.toLowerCase().indexOf("running system clock") >= 0 || timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
										if (timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
											cmd = "w32tm /monitor /domain:" + domain;
											isVmIcSync = true;
										} else {
											cmd = "w32tm /monitor /computers:" + this.computer;
										}
									} else {
										cmd = "w32tm /monitor /computers:" + timeSource;
									}
									cmdOutput = runCommandForAgentLess(cmd);
									if (!isVmIcSync) {
										d_ntpValue = this.parseOutputForWorkgroup(cmdOutput);
										ArrayList val = new ArrayList();
										val.add(new Double(d_ntpValue));
										addNewMeasure(val);
										return;
									}
								}
							}
							// Mirrors the agent-based access-denied fallback, but runs the
							// commands remotely.
							if (accessDenied) {
								cmd = "w32tm /query /status";
								ArrayList tcArrayList = runCommandForAgentLess(cmd);
								String tmpString = "";
								String sourceStr = "Source:";
								timeSource = "";
								if (tcArrayList != null && tcArrayList.size() > 0) {
									int count = tcArrayList.size();
									for (int i = 0; i < count; i++) {
										tmpString = (String) tcArrayList.get(i);
										if (tmpString != null && tmpString.trim().startsWith(sourceStr)) {
											timeSource = tmpString.trim().substring(sourceStr.length());
											break;
										}
									}
								}
								if (timeSource != null && timeSource.length() > 0) {
									timeSource = timeSource.trim();
									if (timeSource.toLowerCase().indexOf("running system clock") >= 0 || timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
										if (timeSource.toLowerCase().indexOf("vm ic time synchronization provider") >= 0) {
											cmd = "w32tm /monitor /domain:" + domain;
											isVmIcSync = true;
										} else {
											cmd = "w32tm /monitor /computers:" + this.computer;
										}
									} else {
										cmd = "w32tm /monitor /computers:" + timeSource;
									}
									cmdOutput = runCommandForAgentLess(cmd);
									if (!isVmIcSync) {
										d_ntpValue = this.parseOutputForWorkgroup(cmdOutput);
										ArrayList val = new ArrayList();
										val.add(new Double(d_ntpValue));
										addNewMeasure(val);
										return;
									}
								}
							}

						}
					} else {
						// Standalone targets are monitored against the configured server or the
						// public pool host, as in the agent path.
						if (this.ntpServer != null && !this.ntpServer.equalsIgnoreCase("none") && this.ntpServer.length() > 0) {
			                cmd = "w32tm /monitor /computers:" + this.ntpServer;
						} else {
			                cmd = "w32tm /monitor /computers:pool.ntp.org";
						}
						ArrayList tcArrayList = runCommandForAgentLess(cmd);
						if (tcArrayList == null || tcArrayList.size() == 0) {
							System.err.println(reportingName + " [TimeSyncTest]  command " + cmd + " output is null so return");
							return;
						}
						d_ntpValue = this.parseOutputForWorkgroup(tcArrayList);
						ArrayList val = new ArrayList();
						val.add(new Double(d_ntpValue));
						addNewMeasure(val);
						return;
					}
				}
			}



			// Reached mainly after a domain-wide (VM IC) monitor run, or when no branch reported.
			// An empty or null result ends the run without any measure, which differs from the -5
			// reported elsewhere.
			if (cmdOutput == null || cmdOutput.size() == 0) {
				System.out.println(reportingName + " [TimeSyncTest] command output is null so return");
				return;
			}

			String ntpLineHavingPDC = "";
			boolean b_found_pdc = false;
			int size = cmdOutput.size();
			String tmpStr2 = "";
			int stratumValue = 0;
			for (int i = 0; i < size; i++) {
				tmpStr2 = (String) cmdOutput.get(i);
				if (tmpStr2 == null || tmpStr2.length() == 0) {
					continue;
				}
				// Only lines naming the PDC or carrying a stratum value are considered; all other
				// lines are skipped.
				if ((tmpStr2.toLowerCase().indexOf("stratum:") >= 0) || (tmpStr2.toLowerCase().indexOf("*** pdc ***") >= 0)) {
					if (tmpStr2.toLowerCase().indexOf("*** pdc ***") >= 0) {
						b_found_pdc = true;
					}

					// Once a PDC marker has been seen, the search runs forward from this line to
					// the first signed NTP line, and that line ends the whole loop.
					if (b_found_pdc) { // if we are processing stratum beacuse we
										// found PDC .. just search for NTP: +
										// -
						boolean found = false;
						for (int j = i; j < size; j++) {
							String st = (String) cmdOutput.get(j);
							if (st.indexOf("NTP: +") >= 0 || st.indexOf("NTP: -") >= 0) {
								ntpLineHavingPDC = st;
								found = true;
								break;
							}
						}
						if (found) {
							System.out.println(reportingName + " [TimeSyncTest] ntp line = " + ntpLineHavingPDC);
							break;
						}
					}

					String strStratumLine = "";
					// A stratum line such as "Stratum: 3" is split on colons and its second token
					// is parsed, giving 3; a failed parse leaves 0.
					if (tmpStr2.toLowerCase().indexOf("stratum:") > 0) {
						strStratumLine = tmpStr2;
					}

					StringTokenizer strStratumLineTok = null;
					int stratumCount = 0;
					if (strStratumLine != null) {
						strStratumLineTok = new StringTokenizer(strStratumLine, ":");
						stratumCount = strStratumLineTok.countTokens();
					}

					int stratumValue2 = 0;
					if (stratumCount >= 2 && strStratumLineTok != null) {
						strStratumLineTok.nextToken();
						String tmpStr = strStratumLineTok.nextToken();
						try {
							stratumValue2 = Integer.parseInt(tmpStr.trim());
						} catch (Exception ex) {
						}
					}

					// keep the NTP line belonging to the lowest stratum seen so far
					if (stratumValue > 0) {
						if (stratumValue2 < stratumValue) {
							stratumValue = stratumValue2;

							if ((i - 2) >= 0) {
								String st22 = (String) cmdOutput.get(i - 2);
								if (st22.indexOf("NTP:") > 0) {
									ntpLineHavingPDC = st22;
								}
							}
						}
					} else {
						stratumValue = stratumValue2;

						if ((i - 2) >= 0) {
							String st22 = (String) cmdOutput.get(i - 2);
							if (st22.indexOf("NTP:") > 0) {
								ntpLineHavingPDC = st22;
							}
						}
					}
				}
			}

			if (ntpLineHavingPDC != null && ntpLineHavingPDC.length() > 0) {
				// Takes the token right after "NTP:" in the chosen line, e.g. "+0.0123456s" for a
				// line "NTP: +0.0123456s offset".
				StringTokenizer ntpStr = new StringTokenizer(ntpLineHavingPDC);

				if (ntpStr.countTokens() >= 2) {
					String ntpValue = "";
					String tmpStr3 = "";
					while (ntpStr.hasMoreTokens()) {
						tmpStr3 = (String) ntpStr.nextToken();
						if (tmpStr3.equalsIgnoreCase("NTP:")) {
							ntpValue = (String) ntpStr.nextToken();
							break;
						}
					}

					if (ntpValue != null && ntpValue.length() > 0) {
						ntpValue = ntpValue.trim();
						// The sign and the trailing 's' are blanked, so "+0.0123456s" becomes
						// "0.0123456" and only the size of the offset is reported, never its
						// direction.
						if (ntpValue.indexOf("+") != -1) {
							ntpValue = ntpValue.replace('+', ' ');
							if (ntpValue.indexOf("s") != -1) {
								ntpValue = ntpValue.replace('s', ' ');
							}
						} else if (ntpValue.indexOf("-") != -1) {
							ntpValue = ntpValue.replace('-', ' ');
							if (ntpValue.indexOf("s") != -1) {
								ntpValue = ntpValue.replace('s', ' ');
							}
						}
						try {
							// The value is parsed, then reparsed from the string that round
							// returns for 4 places; a format error keeps the earlier value,
							// possibly -5.
							d_ntpValue = EgLangInfo.getDoubleValue(ntpValue.trim());
							d_ntpValue = EgLangInfo.getDoubleValue(round(d_ntpValue, 4).trim());
						} catch (NumberFormatException nfe) {
						}
					}
				}
			}
			ArrayList val = new ArrayList();
			val.add(new Double(d_ntpValue));
			addNewMeasure(val);
		} catch (Exception e) {
			System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
			String erMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, erMsg);
			e.printStackTrace();
		}
	}

	/**
	 * Executes the command on the remote host through XCmdGeneric using the NetBIOS name. With a
	 * two-part result, any standard-error line makes it return null; otherwise it returns standard
	 * output. Other result shapes are returned unchanged, and a failed remote call leaves null.
	 */
	private ArrayList runCommandForAgentLess(String cmdLine) {
		ArrayList command_out = null;
		try {

			if (cmdLine != null && cmdLine.length() > 0) {

				XCmdGeneric xcmdGeneric = new XCmdGeneric(nbtName);
				command_out = xcmdGeneric.executeRemoteCommand(cmdLine);
				if (command_out == null || command_out.size() != 2) {
					return command_out;
				}
				

				 ArrayList cmdOutput = (ArrayList) command_out.get(0);
		    	 ArrayList errStreamOutput = (ArrayList) command_out.get(1);
		    	 if(errStreamOutput != null && errStreamOutput.size() > 0) {
		    		 command_out = null;
		    		 String strTemp =errStreamOutput.toString();
		    		 System.out.println("Error Message [TimeSyncTest] "+ reportingName +" Could not Run "+cmdLine+" Command :"+strTemp);
		    	 }else {
		    		 command_out = cmdOutput;
		    	 }
				
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return command_out;

	}

	/**
	 * Returns null for an empty list. Otherwise it returns the last trimmed line that is not blank
	 * and does not start with "Ok" or "EgDone", or "" when no such line exists.
	 */
	private String getDomainName(ArrayList cmdLine) {
		if (cmdLine == null || cmdLine.size() == 0) {
			return null;
		}
		String dName = "";
		int size = cmdLine.size();
		String tmpStr = "";
		for (int i = 0; i < size; i++) {
			tmpStr = (String) cmdLine.get(i);
			if (tmpStr == null || tmpStr.length() == 0 || tmpStr.startsWith("Ok") || tmpStr.startsWith("EgDone")) {
				continue;
			}
			tmpStr = tmpStr.trim();
			if (tmpStr != null && tmpStr.length() > 0) {
				dName = tmpStr;
			}

		}
		return dName;
	}

	/**
	 * This method is used to parse the output given for Workgroup based systems.
	 *
	 * @param cmdLine ArrayList
	 * @return double
	 */
	public double parseOutputForWorkgroup(ArrayList cmdLine) {
		// Reads only the first trimmed line starting with "ntp:" (case-insensitive) whose "error",
		// if present, begins that line. After that line the loop stops even if parsing failed.
		// With no such line the result stays -5. The list must not be null.
		double ntpValue = -5;
		String tmpStr = "";
		for (int i = 0; i < cmdLine.size(); i++) {
			tmpStr = (String) cmdLine.get(i);
			if (tmpStr == null || tmpStr.length() == 0) {
				continue;
			}

			tmpStr = tmpStr.trim();
			// Lines that report an error after "NTP:" are passed over, so a later line can still
			// supply the offset.
			if (tmpStr.toLowerCase().startsWith("ntp:") && tmpStr.indexOf("error") <= 0) {
				StringTokenizer str = new StringTokenizer(tmpStr);
				if (str.countTokens() >= 2) {
					str.nextToken();
					tmpStr = str.nextToken();
					if (tmpStr != null && tmpStr.length() > 0) {
						tmpStr = tmpStr.trim();
						// Same stripping as in computeMeasures: "-0.5000000s" becomes "0.5000000",
						// which is parsed and then reparsed after round with 4 places.
						if (tmpStr.indexOf("+") != -1) {
							tmpStr = tmpStr.replace('+', ' ');
							if (tmpStr.indexOf("s") != -1) {
								tmpStr = tmpStr.replace('s', ' ');
							}
						} else if (tmpStr.indexOf("-") != -1) {
							tmpStr = tmpStr.replace('-', ' ');
							if (tmpStr.indexOf("s") != -1) {
								tmpStr = tmpStr.replace('s', ' ');
							}
						}
						try {
							ntpValue = EgLangInfo.getDoubleValue(tmpStr.trim());
							ntpValue = EgLangInfo.getDoubleValue(round(ntpValue, 4).trim());
						} catch (NumberFormatException nfe) {
						}
					}
				}
				break;
			}

		}
		// Logs each parsed result with a timestamp, so -5 in the log shows that no offset line was
		// found.
		System.out.println(new Date() + ":" + reportingName + ":" + "TimeSyncTest parseOutputForWorkgroup returning ntpval is " + ntpValue);
		return ntpValue;
	}

}
