/*
 * Polls the SNMP trap log for records added since the previous poll, keeps those from the
 * configured source addresses, and tallies them per evaluator info key into critical, major, minor
 * and info counts. getTrapListFromLog gathers new log lines into one string per Sender record.
 * storeOutputFromFile takes the trap OID and variable pairs out of each record, passes them to
 * TrapPriorityEvaluator, and uses parse to build the row stored for detailed output. Counts live
 * in priorityHash and rows in ddHash, and both are rebuilt on every storeOutputFromFile call. The
 * saved file offset and the firstTime flag persist between calls, so the first call only records
 * the current file size.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgSnmpTrapPriorityBase extends GenericTest {

	/**
	 * Labels that parse matches, ignoring case, against the text before the first '~' in each
	 * '|'-separated field of a trap record.
	 */
	private static final String SENDER = "Sender";
	private static final String TRAP_SENT_TIME = "Trap_sent_Time";
	private static final String VARIABLES = "Variables";
	private static final String TRAP_OID = "Trap_OID";
	private static final String hyphen = "-";
	private static final String UNKNOWN = "not known";
	private static final String NONE = "none";
	/**
	 * Set until the first log read; that read only records the file size, so traps already in the
	 * log when polling starts are never counted.
	 */
	private boolean firstTime = true;
	private double lastTime = 0.0;
	private double currentTime = 0.0;
	/**
	 * Byte offset handed to LogFileReader on the next read; it is set to the file length after
	 * each read and reset to zero when the file shrinks.
	 */
	private long oldFileSize = 0;
	private ArrayList logLines;
	private ArrayList al = null;
	protected String logFilePath;
	protected String sourceAddr;
	protected String showOid;
	public ArrayList[] al_StoreOutput;
	protected String trapOid;
	protected String traps[];
	/**
	 * Cache from sender IP text to resolved host name, filled by parse so each resolvable address
	 * is looked up once per instance.
	 */
	private Hashtable ipHash = null;

	/**
	 * True when the first configured source address is all, any or none in any case; every trap is
	 * then kept regardless of sender.
	 */
	private boolean isAllTrapEvaluation = false;
	private ArrayList srcAddr = new ArrayList();

	/**
	 * Per info key, a four-element list of Double counts ordered critical, major, minor, info.
	 */
	protected Hashtable priorityHash = new Hashtable();
	/**
	 * Per info key, a list of row lists in the same order (critical, major, minor, and info only
	 * when ddForInformTrap is true); each row is built from parse output.
	 */
	protected Hashtable ddHash = new Hashtable();
	/**
	 * Controls whether info-level traps get detailed rows; their counts are kept either way.
	 */
	protected boolean ddForInformTrap = true;

	@Override
	public void freeTest() {
		priorityHash = new Hashtable();
		ddHash = new Hashtable();
		logLines = new ArrayList();
	}

	/**
	 * sourceaddress is split on commas into trimmed entries, so " a, b" gives [a, b].
	 */
	public EgSnmpTrapPriorityBase(String[] args) {
		super(args);
		logFilePath = EgConfigInfo.SNMPTRAPLOGPATH;
		sourceAddr = getValueForParam("sourceaddress");

		String dd = getValueForParam("dd_for_inform_traps");
		// Only the text true, ignoring case and surrounding spaces, enables detailed rows for info
		// traps; a missing parameter disables them.
		if (dd != null && dd.trim().equalsIgnoreCase("true")) {
			ddForInformTrap = true;
		} else {
			ddForInformTrap = false;
		}

		showOid = getValueForParam("showoid");
		StringTokenizer st = new StringTokenizer(sourceAddr, ",");
		int i = st.countTokens();
		int j = 0;
		while (j < i) {
			String str = st.nextToken();
			srcAddr.add(str.trim());
			j++;
		}

		if (srcAddr != null && srcAddr.size() >= 1) {
			String first = (String) srcAddr.get(0);
			if (first.equalsIgnoreCase("all") || first.equalsIgnoreCase("any") || first.equalsIgnoreCase("none"))
				isAllTrapEvaluation = true;
		}

		ipHash = new Hashtable();
		priorityHash = new Hashtable();
		ddHash = new Hashtable();
	}

	/**
	 * Runs a single poll; because the first read only records the log size, this run tallies
	 * nothing.
	 */
	public static void main(String[] args) {
		String argsArr[] = args;
		EgSnmpTrapPriorityBase obj = new EgSnmpTrapPriorityBase(argsArr);
		obj.storeOutputFromFile();
	}

	/**
	 * Both tables are reset first, so each call reports only traps read in that poll; any
	 * exception is printed and ends processing, keeping the tallies already made.
	 */
	public void storeOutputFromFile() {
		try {
			this.priorityHash = new Hashtable();
			this.ddHash = new Hashtable();
			ArrayList l = getTrapListFromLog();
			int x = l.size();
			
			if (l != null && x > 0) {
				ArrayList validLogs = new ArrayList();
				// filter the traps ...
				if (this.isAllTrapEvaluation) {
					for (int i = 0; i < x; i++) {
						String str = (String) l.get(i);
						validLogs.add(str);
					}
				} else {
					for (int i = 0; i < x; i++) {
						String str = (String) l.get(i);
						// The sender address is the text between the first '[' and the first ']'
						// of the record, compared exactly with the trimmed configured entries; a
						// record containing [A] is kept only when A was listed.
						String addr = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
						if (this.srcAddr.contains(addr)) {
							validLogs.add(str);
						}
					}
				}
				
				if (validLogs != null && validLogs.size() > 0) {
					
					int sizeList = validLogs.size();
			
					for (int a = 0; a < sizeList; a++) {
						
						String log = (String) validLogs.get(a);
						ArrayList arr;
						String msg = "";
						ArrayList al;
						String trap_oid = "";
						ArrayList obj_list_al = new ArrayList();
						ArrayList val_list_al = new ArrayList();
		
						if (log != null || log.trim().length() != 0) {
							
							String str = log.trim();
							String vars = "";
							// The trap OID is the text between the 9-character marker Trap_oid~
							// and the 11-character marker |Variables~, and the variables are
							// everything after the latter; the offsets 9 and 11 skip exactly those
							// markers.
							int in = str.indexOf("Trap_oid~");
							int sl = str.indexOf("|Variables~");
							
							trap_oid = str.substring(in + 9, sl);
							vars = str.substring(sl + 11, str.length());
							System.out.println("trap_oid ==>" + trap_oid + " Variables ==>" + vars);
							
							// TokenizeIt....
							if (vars != null && vars.trim().length() > 0) {
								// Each '^' item is split at its first space into object and value,
								// e.g. "a.b.c 42" gives a.b.c and 42; these lists feed the
								// evaluator, while parse builds its own cleaned lists for display.
								ArrayList v = myTokenizer(vars, "^");
								if (v != null && v.size() > 0) {
									for (int y = 0; y < v.size(); y++) {
										String token = (String) v.get(y);
										String obj = token.substring(0, token.indexOf(" "));
										String val = token.substring(token.indexOf(" ") + 1, token.length());
										obj_list_al.add(new String(obj));
										val_list_al.add(new String(val));
									}
								}
							}//End of If
							
							System.out.println("Trap_OID ==>" + trap_oid + " Object_List ==>" + obj_list_al + " Value_List ==>"
									+ val_list_al);
							TrapPriorityEvaluator evaluator = new TrapPriorityEvaluator();
							// The result is read by key: info groups the tallies, and minor, major
							// and critical are each compared with the string 1.
							Hashtable trap_priority = evaluator.evaluate(trap_oid, obj_list_al, val_list_al);
							System.out.println("trap_priority ==>" + trap_priority);
							
							if (trap_priority != null && trap_priority.size() != 0) {
								String keyToCompare = (String) trap_priority.get("info");
								 
								// parse returns items in the order their labels appear, and the
								// reads below take position 0 as sender name, 1 as date, 2 as trap
								// OID, and 3 and 4 as the OID and value lists; records must
								// therefore list Sender, Trap_sent_Time, Trap_OID and Variables in
								// that order.
								al = parse(str);
								if (al != null || al.size() != 0) {
								
									int alSize = al.size();
									
									arr = new ArrayList();
									
									String sender = (String) al.get(0);
									Date date = (Date) al.get(1);
									String traps = (String) al.get(2);
									ArrayList al_oid = (ArrayList) al.get(3);
									ArrayList al_value = (ArrayList) al.get(4);
									System.out.println("al_oid ==>" + al_oid);
									System.out.println("al_value ==>" + al_value);
									arr.add(sender);
									arr.add(date);
									arr.add(traps);
									// The row is sender, date and OID, followed by one entry per
									// variable: showoid true gives "oid=value, ", false gives
									// "value, ", and any other setting adds no variable entries.
									for (int j = 0; j < al_oid.size(); j++) {
										if (showOid.equalsIgnoreCase("true")) {
											arr.add((String) al_oid.get(j) + "=" + (String) al_value.get(j) + ", ");
										} else if (showOid.equalsIgnoreCase("false")) {
											arr.add((String) al_value.get(j) + ", ");
										}
									}
									
									System.out.println("al ==>" + arr);
									ArrayList al_cr = new ArrayList();
									ArrayList al_ma = new ArrayList();
									ArrayList al_mi = new ArrayList();
									ArrayList al_inf = new ArrayList();
									ArrayList majQme = new ArrayList();
				
									// Severity is checked as minor, then major, then critical, so
									// a result flagging several is counted only under the first
									// match; anything else counts as info.
									String minor = (String) trap_priority.get("minor");
									String major = (String) trap_priority.get("major");
									String critical = (String) trap_priority.get("critical");
									// An existing key has its count incremented in place, and the
									// row is appended to the matching ddHash list at the same
									// index (0 critical, 1 major, 2 minor, 3 info).
									if (this.priorityHash != null && priorityHash.containsKey(keyToCompare)) {
					
										ArrayList priorityArr = (ArrayList) priorityHash.get(keyToCompare);
										double num = 0;
										if (minor.equals("1")) {
											num = ((Double) priorityArr.get(2)).doubleValue();
											num = num + 1;
											priorityArr.set(2, new Double(num));
											ArrayList combArr = (ArrayList) ddHash.get(keyToCompare);
											ArrayList nowMi = (ArrayList) combArr.get(2);
											nowMi.add(arr);
											combArr.set(2, nowMi);
											ddHash.put(keyToCompare, combArr);
										} else {
											if (major.equals("1")) {
												num = ((Double) priorityArr.get(1)).doubleValue();
												num = num + 1;
												priorityArr.set(1, new Double(num));
												ArrayList combArr = (ArrayList) ddHash.get(keyToCompare);
												ArrayList nowMa = (ArrayList) combArr.get(1);
												nowMa.add(arr);
												combArr.set(1, nowMa);
												ddHash.put(keyToCompare, combArr);
											} else {
												if (critical.equals("1")) {
													num = ((Double) priorityArr.get(0)).doubleValue();
													num = num + 1;
													priorityArr.set(0, new Double(num));
													ArrayList ddAl = (ArrayList) ddHash.get(keyToCompare);
													ArrayList Cr = (ArrayList) ddAl.get(0);
													Cr.add(arr);
													ddAl.set(0, Cr);
													ddHash.put(keyToCompare, ddAl);
												} else {
													num = ((Double) priorityArr.get(3)).doubleValue();
													num = num + 1;
													priorityArr.set(3, new Double(num));
													// Info rows are stored only when ddForInformTrap is
													// set, matching the new-key branch, which creates
													// the fourth list only in that case.
													if (ddForInformTrap) {
														ArrayList ddAl = (ArrayList) ddHash.get(keyToCompare);
														ArrayList info = (ArrayList) ddAl.get(3);
														info.add(arr);
														ddAl.set(3, info);
														ddHash.put(keyToCompare, ddAl);
													}
					
												}
											}
										}
										priorityHash.put(keyToCompare, priorityArr);
					
									} else {
					
										// For the first trap of a key, the counts list starts at 1
										// for the chosen severity and 0 elsewhere; a major trap
										// gives [0, 1, 0, 0].
										ArrayList priorityArr = new ArrayList();
					
										if (minor.equals("1")) {
											priorityArr.add(new Double(0));
											priorityArr.add(new Double(0));
											priorityArr.add(new Double(1));
											priorityArr.add(new Double(0));
											al_mi.add(arr);
										} else {
											if (major.equals("1")) {
												priorityArr.add(new Double(0));
												priorityArr.add(new Double(1));
												priorityArr.add(new Double(0));
												priorityArr.add(new Double(0));
												al_ma.add(arr);
			
											} else {
												if (critical.equals("1")) {
													priorityArr.add(new Double(1));
													priorityArr.add(new Double(0));
													priorityArr.add(new Double(0));
													priorityArr.add(new Double(0));
													al_cr.add(arr);
												} else {
													priorityArr.add(new Double(0));
													priorityArr.add(new Double(0));
													priorityArr.add(new Double(0));
													priorityArr.add(new Double(1));
													if (ddForInformTrap) {
															al_inf.add(arr);
														
													}
												}
											}
										}
										// The lists are always added in critical, major, minor
										// order so their indexes match the counts list; the info
										// list is appended only when info rows are kept.
										majQme.add(al_cr);
										majQme.add(al_ma);
										majQme.add(al_mi);
										if (ddForInformTrap){
										majQme.add(al_inf);
													}
					
										priorityHash.put(keyToCompare, priorityArr);
										ddHash.put(keyToCompare, majQme);
									}
								}
				      
							}
						}
					}	
									
					System.out.println("ddHash ==>" + ddHash);
					
				}				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Hashtable getInfoForTest() {
		// A fresh evaluator is built on each call and its infoMap result is returned.
		TrapPriorityEvaluator evaluator = new TrapPriorityEvaluator();
		return evaluator.infoMap();
	}




	 
	/**
	 * Returns one string per trap found in log lines added since the previous call, each starting
	 * with Sender; read failures are logged, and whatever was collected is returned.
	 */
	private ArrayList getTrapListFromLog() {
		ArrayList temp = new ArrayList();
		try {
			File f = new File(logFilePath);
			if (firstTime) {
				firstTime = false;
				oldFileSize = f.length();
				lastTime = System.currentTimeMillis();
				return temp;
			}
			lastTime = System.currentTimeMillis();

			// A file shorter than the saved offset has been truncated or replaced, so reading
			// restarts from the beginning.
			if (f.length() < oldFileSize) {
				oldFileSize = 0;
			}
			LogFileReader lfr = new LogFileReader(f, oldFileSize);
			logLines = lfr.readAllLines();
			// The next poll starts from the length measured here.
			oldFileSize = f.length();
			
			ArrayList input = new ArrayList();
			if (logLines != null) {
				String newString = "";
				for (int i = 0; i < logLines.size(); i++) {
                    String str = (String) logLines.get(i);
                    // Console batch-termination lines are dropped; a line starting with Sender
                    // begins a new record, and any other line is appended to the current one with
                    // no separator.
                    if (!(str.startsWith("Terminate batch job") || str.startsWith("^CTerminate batch job") || str.startsWith("^Terminate batch job"))) {
                        
                    	if (str.startsWith(SENDER)) {
							if (newString.length() > 0) {
								input.add(newString);
							}
							newString = str;
						} else {
							newString += str;
						}
                        
                    }
                }
				// Flushes the last record, which has no following Sender line to close it.
				if (newString != null && newString.length() > 0) {
					input.add(newString);
				}
				
				for(int i = 0; i < input.size(); i++) {
					String str = (String)input.get(i);					
					if (str.startsWith(SENDER)) {
						try {
							
							// Records are split again at every Sender occurrence, so a joined
							// string holding several traps gives several entries; e.g.
							// SenderAxSenderB becomes pieces "", Ax and B, the empty piece is
							// dropped, and the rest get their Sender prefix back.
							String striped = replace(str, SENDER, "*~*");
							System.out.println("Line ==>" + striped);
							ArrayList list = egTokenizer(striped, "*~*");
		                    
		                    if (list != null) {
								for (int j = 0; j < list.size(); j++) {
									String sub = (String) list.get(j);
									if (sub.length() != 0) {
										sub = "Sender" + sub;
										temp.add(sub);
									}
								}
							}
		                    
						} catch (Exception e) {
							logToErrorFile("EgSnmpTrapPriorityBase.storeOutputFromFile()", "ERROR", e.toString());						
						}
					}
				}
				
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			errorMsg = "Log file not found for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
		} catch (IOException e2) {
			e2.printStackTrace();
			errorMsg = "File reading error or other IO error for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
		} catch (Exception e3) {
			e3.printStackTrace();
			errorMsg = "Exception for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
		}

		return temp;
	}
	
	/**
	 * Replaces every occurrence left to right without rescanning inserted text, e.g.
	 * replace("aXbX", "X", "-") returns "a-b-"; with no match the input comes back unchanged.
	 */
	protected String replace(String str, String pattern, String replace) {
		StringBuffer result = new StringBuffer();
        String str1 = str;
        while (str1.indexOf(pattern) > -1) {
            String front = str1.substring(0, str1.indexOf(pattern));
            front += replace;
            result.append(front);
            str1 = str1.substring(str1.indexOf(pattern) + pattern.length(), str1.length());
        }
        if (str1.length() > 0) {
            result.append(str1);
        }
        return result.toString();
	}

	/**
	 * Splits on a delimiter of any length and keeps empty pieces, e.g. "*~*a*~*b" on "*~*" gives
	 * ["", "a", "b"]; null or empty input gives an empty list.
	 */
	public ArrayList egTokenizer(String fullString, String tokenBy) {
        ArrayList vTokens = new ArrayList();
        if (fullString == null || fullString.length() == 0) {
            return new ArrayList();
        }
        String strToken = null;
        int nTokenPos = fullString.indexOf(tokenBy);
        int nStart = 0;
        String srTmp = null;
        int nTokLen = tokenBy.length();
        while (nTokenPos >= 0) {
            strToken = fullString.substring(nStart, nTokenPos);
            vTokens.add(strToken);
            nStart = nTokenPos + nTokLen;
            nTokenPos = fullString.indexOf(tokenBy, nStart);
        }
        strToken = fullString.substring(nStart);
        vTokens.add(strToken);
        return vTokens;
    }
	
	/**
	 * Steps past each delimiter by one character, so only single-character delimiters split
	 * correctly; e.g. "x 1^y 2" on "^" gives ["x 1", "y 2"], and empty input returns null rather
	 * than an empty list.
	 */
	private ArrayList myTokenizer(String varbs, String del) {
        ArrayList vTokens = new ArrayList();
        if (varbs == null || varbs.length() == 0) {
            return null;
        }
        String strToken = null;
        int nTokenPos = varbs.indexOf(del);
        int nStart = 0;
        while (nTokenPos >= 0) {
            strToken = varbs.substring(nStart, nTokenPos);
            vTokens.add(strToken);
            nStart = nTokenPos + 1;
            nTokenPos = varbs.indexOf(del, nStart);
        }
        strToken = varbs.substring(nStart);
        vTokens.add(strToken);
        return vTokens;
    }
	
	/**
	 * Turns one record into a list of: resolved sender host name, sent time as a Date, trap OID
	 * text, then a list of OIDs and a matching list of values, each added in the order its label
	 * appears.
	 */
	private ArrayList parse(String str) {
		int sendCount = 0;
        int oidCount = 0;
        int timeCount = 0;
		int minor = 0, major = 0, critical = 0, info = 0;
		ArrayList oid_al = new ArrayList();
		ArrayList value_al = new ArrayList();
		ArrayList ret = new ArrayList();
		StringTokenizer tok = new StringTokenizer(str, "|");
        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            // once sender, OID and time are seen, the rest belongs to the variables
            if (timeCount != 0 && sendCount != 0 && oidCount != 0) {
                // Rejoining with '|' keeps the variables intact when their values themselves
                // contain '|'.
                while (tok.hasMoreTokens()) {
                    token += "|";
                    token += tok.nextToken();
                }
            }
            StringTokenizer tokenizer = new StringTokenizer(token, "~");
            String trapLine = tokenizer.nextToken();
            String ipAddr = "";
            String agentname = "";
            String tab = "";
            if (trapLine.equalsIgnoreCase(SENDER)) {
            	sendCount = 1;
                ipAddr = tokenizer.nextToken();
                ipAddr = ipAddr.substring(ipAddr.indexOf("[") + 1, ipAddr.indexOf("]"));
                // Resolves the address through InetAddress and caches the host name; an
                // unresolvable address gives "not known" and is not cached, so it is looked up
                // again next time.
                try {
                    if (ipHash != null && ipHash.size() > 0) {
                        if (ipHash.containsKey(ipAddr)) {
                            agentname = (String) ipHash.get(ipAddr);
                        } else {
                            InetAddress inetAddressObj = InetAddress.getByName(ipAddr);
                            agentname = inetAddressObj.getHostName();
                            ipHash.put(ipAddr, agentname);
                        }
                    } else {
                        InetAddress inetAddressObj = InetAddress.getByName(ipAddr);
                        agentname = inetAddressObj.getHostName();
                        ipHash.put(ipAddr, agentname);
                    }
                } catch (UnknownHostException ex) {
                	ex = null;
                    agentname = "not known";
                }
                ret.add(agentname);
            } else if (trapLine.equalsIgnoreCase(TRAP_OID)) {
            	oidCount = 1;
            	tab = tokenizer.nextToken();
            	ret.add(tab);
            } else if (trapLine.equalsIgnoreCase(TRAP_SENT_TIME)) {
            	timeCount = 1;
            	Date localDate = null;
                String trapSentTime = tokenizer.nextToken();
                StringTokenizer st1 = new StringTokenizer(trapSentTime, hyphen);
                // The sent time must have exactly six hyphen-separated numbers (year, month, day,
                // hour, minute, second); any other count leaves the date null. The month is
                // reduced by one because GregorianCalendar counts months from zero, so 5 becomes
                // 4. A non-numeric field falls back to the current time.
                if (st1.countTokens() == 6) {
                    try {
                        int year = Integer.parseInt(st1.nextToken());
                        int month = Integer.parseInt(st1.nextToken()) - 1;
                        int day = Integer.parseInt(st1.nextToken());
                        int hourOfDay = Integer.parseInt(st1.nextToken());
                        int minute = Integer.parseInt(st1.nextToken());
                        int second = Integer.parseInt(st1.nextToken());
                        GregorianCalendar gc = new GregorianCalendar(year, month, day, hourOfDay, minute, second);
                        localDate = gc.getTime();
                    } catch (NumberFormatException nfe) {
                        localDate = new Date();
                    }
                }
                ret.add(localDate);
            } else if (trapLine.equalsIgnoreCase(VARIABLES)) {
                if (tokenizer.hasMoreTokens()) {
                    // The field is split on '~', so only the text after Variables~ up to any next
                    // '~' is used.
                    String variables = tokenizer.nextToken();
                    StringTokenizer st = new StringTokenizer(variables, "^");
                    int i = 1;
                    while (st.hasMoreTokens()) {
                        String oid = "";
                        String value = "";
                        String rest = "";
                        String oidval = st.nextToken();
                        // Each '^' item splits at its first space into OID and value; an item with
                        // no space, or with only a quote after the space, is skipped.
                        int sp_index = oidval.indexOf(" ");
                        if (sp_index > -1) {
                            oid = oidval.substring(0, sp_index);
                        }
                        int size = oidval.length();
                        if (sp_index > -1) {
                            rest = oidval.substring(sp_index + 1);
                        }
                        if (rest != null && rest.length() > 0) {
                            rest = rest.trim();
                        }
                        if (rest.length() != 0 && !rest.equals("\"")) {
                        	// A quoted value loses its opening quote and its last character, so
                        	// x.1 "up" gives up; an unquoted value keeps the leading space, so x.1
                        	// 42 gives " 42".
                        	if (oidval.charAt(sp_index + 1) == '\"') {
                                value = oidval.substring(sp_index + 2, size - 1);
                            } else {
                                value = oidval.substring(sp_index, size);
                            }
                            // A trailing .0 is removed, e.g. 1.3.6.1.0 becomes 1.3.6.1.
                            if (oid != null && oid.endsWith(".0")) {
                                oid = oid.substring(0, oid.lastIndexOf("."));
                            }
                            System.out.println("OID ==>" + oid + " REST ==>" + rest + " OIDVALUE ==>" + value);
                            oid_al.add(oid);
                            value_al.add(value);                    
                        } 
                    }
                }
   
                // Both lists are added even when the field has no text after its label, so
                // positions 3 and 4 are always present.
                ret.add(oid_al);
                ret.add(value_al);
            }
        }
        return ret;
	}

}
