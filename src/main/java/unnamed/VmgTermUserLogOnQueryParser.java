/*
 * Runs event-log queries on a VM guest through VmgTermUsrLogThread tasks and turns their output
 * into per-user logon timing data. Each task is waited on with a bounded poll, and the task is
 * stopped when the time runs out. Group policy output arrives as lines of event XML. These lines
 * are grouped into one string per event, parsed with DOM and flattened into "~!~"-joined records
 * whose first field is the event record id. The instance keeps the last group policy and security
 * record ids between runs: executeQueryFirstTime sets them, executeGPAndSecNextTime reads onward
 * from them and caches the results, and executeScriptFrmSecurtiy turns a list of security lines
 * into per-user timing hashes and then refreshes the security id. Results are read through the
 * getters, and each run replaces the collections.
 */
package unnamed;

import com.eg.EgConfigInfo;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.eg.EgInstallInfo;

/**
 * The record ids live in the instance, so the same instance has to be reused from run to run for
 * the next-time queries to continue where the last run stopped.
 */
public class VmgTermUserLogOnQueryParser {

	// debugging flag
	private boolean isDebug = false;

	// key suffixes for the returned id hash
	private String GP_policystr = "grpPolicy";
	private String SecurityLogstr = "secPolicy";

	// id's
	private String grpPolicyID = "";
	private String secPolicyID = "";

	// Cached Stored Outputs

	public ArrayList cachedGPOutputs = new ArrayList();

	public Hashtable cachedSectyOutputs = new Hashtable();

	// Per-user timings collected from the security log events
	Hashtable startupScriptHash = new Hashtable();

	Hashtable ctxHash = new Hashtable();

	Hashtable npHash = new Hashtable();

	Hashtable upHash = new Hashtable();

	Hashtable gpHash = new Hashtable();

	Hashtable usrInitHash = new Hashtable();

	/**
	 * Passed, surrounding double quotes included, to each CTXQuery task created in
	 * executeScriptFrmSecurtiy.
	 */
	protected static String citrixProfMgmt = "\"" + "Citrix Profile management/" + "Operational" + "\"";

	/**
	 * Total milliseconds checkForTimeout waits on one task before stopping it, one times
	 * EgConfigInfo.msecPerMin. Each task waited on gets the full budget, so a method that waits on
	 * two tasks in turn can take about twice this long.
	 */
	public long timeOut = (long) (1 * EgConfigInfo.msecPerMin);

	/**
	 * Only passed through to each VmgTermUsrLogThread.
	 */
	VmGuest vmg = null;
	
	/**
	 * Passed to every task; getParsedGPLogOutput also writes GPO id-to-name pairs into its
	 * gpoIdHash.
	 */
	VmgTermUsrLogOnTest test = null;

	String strDescriptor = null;

	/**
	 * VM name used in every key this class builds. With a constructor that does not set it, it
	 * stays null and the keys contain the text null.
	 */
	String strVmName = null;

	/**
	 * Leaves the guest, test object and VM name null; the query methods pass these to their tasks
	 * as they are.
	 */
	public VmgTermUserLogOnQueryParser() {

	}

	public VmgTermUserLogOnQueryParser(VmgTermUsrLogOnTest testObj) {
		this.test = testObj;
	}

	public VmgTermUserLogOnQueryParser(VmGuest vmgObj, String strDescriptor, String strVM, VmgTermUsrLogOnTest testObj) {
		this.vmg = vmgObj;
		this.test = testObj;
		this.strDescriptor = strDescriptor;
		this.strVmName = strVM;

	}

	/**
	 * Seeds both record ids, so executeGPAndSecNextTime can start from ids kept from an earlier
	 * instance without running a first-time query.
	 */
	public VmgTermUserLogOnQueryParser(String grpPolicyId, String secPolicyId, VmGuest vmgObj, String strDescriptor, String strVM, VmgTermUsrLogOnTest testObj) {
		this.grpPolicyID = grpPolicyId;
		this.secPolicyID = secPolicyId;
		this.vmg = vmgObj;
		this.strDescriptor = strDescriptor;
		this.test = testObj;
		this.strVmName = strVM;
	}

	/**
	 * Fetches the current group policy and security output and takes the leading token of each
	 * first entry as the record id to resume from. Both ids are returned keyed by VM name plus
	 * suffix. On a timeout or empty output the matching id keeps its previous value. An exception
	 * before the puts returns an empty hash.
	 */
	public Hashtable executeQueryFirstTime() {
		Hashtable idValHash = new Hashtable();
		ArrayList GroupPolicyOutput = null;
		ArrayList securityLogOutput = null;
		try {
			VmgTermUsrLogThread gptask = new VmgTermUsrLogThread("gpfirsttime", vmg, test);
			VmgTermUsrLogThread secTask = new VmgTermUsrLogThread("secfirsttime", vmg, test);
			// The group policy task is waited on first, and the security task is only polled after
			// that wait ends, each with its own timeOut.
			ArrayList groupPolicyRaw = timeOutAndReadData(gptask);
			boolean flag1 = checkForTimeout(secTask);
			if (flag1)
				securityLogOutput = secTask.output;
			// getParsedGPLogOutput puts EventRecordID first in each record, so the first token
			// taken below is the record id of the first parsed event.
			if (groupPolicyRaw != null && groupPolicyRaw.size() > 0) {
				// get parsed Group Policy Output
				GroupPolicyOutput = getParsedGPLogOutput(groupPolicyRaw);

			}

			if (isDebug) {
				System.out.println("[VmgTermUserLogOnQueryParser] first time parsed GPolicy Output ->" + GroupPolicyOutput);
				System.out.println("[VmgTermUserLogOnQueryParser] first time parsed Security log Output ->" + securityLogOutput);

			}

			if (GroupPolicyOutput != null && GroupPolicyOutput.size() > 0) {
				String firstOutput = (String) GroupPolicyOutput.get(0);
				if (firstOutput != null && firstOutput.trim().length() > 0) {
					firstOutput = firstOutput.trim();
					// StringTokenizer splits on either character ~ or ! rather than on the
					// three-character string, and it skips empty fields. Only the first token is
					// needed here, so an id containing neither character comes out whole.
					StringTokenizer st = new StringTokenizer(firstOutput, "~!~");
					if (st.countTokens() > 0)
						grpPolicyID = st.nextToken();
				}
			}

			// The security output is used as the task produced it, with no XML parsing, and its
			// first token is taken as the security id in the same way.
			if (securityLogOutput != null && securityLogOutput.size() > 0) {
				String firstOutput = (String) securityLogOutput.get(0);
				if (firstOutput != null && firstOutput.trim().length() > 0) {
					firstOutput = firstOutput.trim();
					StringTokenizer st = new StringTokenizer(firstOutput, "~!~");
					if (st.countTokens() > 0)
						secPolicyID = st.nextToken();
				}
			}
			// An id not found here stays at its earlier value, which is empty for a new instance.
			idValHash.put(strVmName + ":" + GP_policystr, grpPolicyID);
			idValHash.put(strVmName + ":" + SecurityLogstr, secPolicyID);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error [executeQueryFirstTime] message ->" + errMsg);
		}
		if (isDebug)
			System.out.println("[VmgTermUserLogOnQueryParser] idValHash during first time->" + idValHash);

		return idValHash;

	}

	/**
	 * Runs the same first-time group policy query but only returns the leading record id;
	 * grpPolicyID and the caches are left untouched. The result is empty when the task times out,
	 * yields nothing or throws.
	 */
	public String executeQueryForChecking() {
		String policyId = "";
		try {
			VmgTermUsrLogThread gptask = new VmgTermUsrLogThread("gpfirsttime", vmg, test);
			ArrayList GroupPolicyOutput = null;
			ArrayList groupPolicyRaw = timeOutAndReadData(gptask);
			if (groupPolicyRaw != null && groupPolicyRaw.size() > 0) {
				// get parsed Group Policy Output
				GroupPolicyOutput = getParsedGPLogOutput(groupPolicyRaw);
			}
			if (isDebug) {
				System.out.println("[VmgTermUserLogOnQueryParser] first time parsed GPolicy Output ->" + GroupPolicyOutput);
			}
			if (GroupPolicyOutput != null && GroupPolicyOutput.size() > 0) {
				String firstOutput = (String) GroupPolicyOutput.get(0);
				if (firstOutput != null && firstOutput.trim().length() > 0) {
					firstOutput = firstOutput.trim();
					StringTokenizer st = new StringTokenizer(firstOutput, "~!~");
					if (st.countTokens() > 0)
						policyId = st.nextToken();
				}
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error [executeQueryFirstTime] message ->" + errMsg);
		}
		if (isDebug)
			System.out.println("[VmgTermUserLogOnQueryParser] policyId during checking->" + policyId);

		return policyId;

	}

	/**
	 * This is for the Group Policy and Security Queries
	 * 
	 * @return always true
	 */
	public boolean executeGPAndSecNextTime() {
		// Fresh collections are assigned rather than cleared, so lists or hashes obtained from the
		// getters earlier keep the previous run's data.
		cachedGPOutputs = new ArrayList();
		cachedSectyOutputs = new Hashtable();
		ArrayList gpLogRawOutput = null;
		ArrayList securityOutput = null;
		try {
			// Group policy and security log queries continue from the last record ids
			VmgTermUsrLogThread gptask = new VmgTermUsrLogThread("gpNxttime", grpPolicyID, vmg, test);
			VmgTermUsrLogThread secTask = new VmgTermUsrLogThread("secNxttime", secPolicyID, vmg, test);
			gpLogRawOutput = timeOutAndReadData(gptask);
			boolean flag = checkForTimeout(secTask);
			if (flag)
				securityOutput = secTask.output;
			if (isDebug) {
				System.out.println("[executeQueryNextTime] group policy output ->" + gpLogRawOutput);
				System.out.println("[executeQueryNextTime] parsed security log ouput ->" + securityOutput);
			}
			if (gpLogRawOutput != null && gpLogRawOutput.size() > 0) {
				ArrayList gpLogOutput = getParsedGPLogOutput(gpLogRawOutput);
				if (isDebug)
					System.out.println("[executeQueryNextTime] group policy output ->" + gpLogRawOutput);
				if (gpLogOutput != null && gpLogOutput.size() > 0) {
					int listSiz = gpLogOutput.size();
					for (int i = 0; i < listSiz; ++i) {
						String OpStrng = (String) gpLogOutput.get(i);
						if (OpStrng == null || OpStrng.length() == 0) {
							continue;
						}
						OpStrng = OpStrng.trim();
						// Only index 0 moves grpPolicyID forward. If that entry is null or empty,
						// the continue above skips it and the id stays unchanged for this run.
						if (i == 0) {
							// the first entry carries the latest record id
							StringTokenizer st = new StringTokenizer(OpStrng, "~!~");
							if (st.countTokens() > 0) {
								grpPolicyID = st.nextToken();
							}
						}

						// Stored trimmed, still in the ~!~-joined form produced by
						// getParsedGPLogOutput.
						cachedGPOutputs.add(OpStrng);

					}
				}
			}

			// Security lines are split with myTokenizer, which keeps empty fields, so positions
			// stay fixed: index 4 is the user name and index 5 the domain. Lines with fewer than
			// nine fields are dropped.
			if (securityOutput != null && securityOutput.size() > 0) {
				int listSiz = securityOutput.size();
				for (int i = 0; i < listSiz; ++i) {
					String opStrng = (String) securityOutput.get(i);
					if (opStrng == null || opStrng.trim().length() == 0) {
						continue;
					}
					opStrng = opStrng.trim();
					ArrayList al = myTokenizer(opStrng, "~!~");
					if (al.size() >= 9) {
						String userName = (String) al.get(4);
						String domainName = (String) al.get(5);
						String keyId = domainName + "\\" + userName + "_on_" + strVmName;
						ArrayList tempList = null;
						// All three branches end the same way: the line is appended to the list
						// for keyId, and the list is created the first time the key appears.
						if (cachedSectyOutputs != null && cachedSectyOutputs.size() > 0) {
							if (cachedSectyOutputs.containsKey(keyId)) {
								tempList = (ArrayList) cachedSectyOutputs.get(keyId);
								if (tempList == null) {
									tempList = new ArrayList();
								}
								tempList.add(opStrng);
								cachedSectyOutputs.put(keyId, tempList);
							} else {
								tempList = new ArrayList();
								tempList.add(opStrng);
								cachedSectyOutputs.put(keyId, tempList);
							}

						} else {
							tempList = new ArrayList();
							tempList.add(opStrng);
							cachedSectyOutputs.put(keyId, tempList);
						}
					}
				}
			}

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("Error message [VmgTermUserLogOnQueryParser] [executeQueryNextTime] errMsg ->" + errMsg);
		}
		// Returns true whatever happened. Failures show only as a standard error trace and as
		// empty or partial caches.
		return true;
	}

	/**
	 * Splits on the whole delimiter string, trims each piece and keeps empty pieces, unlike
	 * StringTokenizer. For a~!~~!~ b it returns [a, , b]. A string without the delimiter gives one
	 * element, and null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String strToken) {
		if (str == null || str.length() == 0)
			return new ArrayList();

		ArrayList strvec = new ArrayList();
		String tmpStr = null;
		int sIndex = 0, eIndex = 0;

		try {
			eIndex = str.indexOf(strToken);
			while (eIndex >= 0) {
				tmpStr = str.substring(sIndex, eIndex);
				tmpStr = tmpStr.trim();
				strvec.add(tmpStr);
				sIndex = eIndex + strToken.length();
				eIndex = str.indexOf(strToken, sIndex);
			}
			tmpStr = str.substring(sIndex);
			tmpStr = tmpStr.trim();
			strvec.add(tmpStr);
		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return strvec;
	}

	// This is Needed for finding out the startup script times ,Logon times etc
	public boolean executeScriptFrmSecurtiy(ArrayList securityLog) {
		// Each list holds tasks still awaited for this call; the loops below remove an entry when
		// a task's result has been read.
		ArrayList NP_threadsList = new ArrayList();
		ArrayList CTX_threadsList = new ArrayList();
		ArrayList UP_threadsList = new ArrayList();
		ArrayList GP_threadsList = new ArrayList();
		ArrayList Init_threadList = new ArrayList();
		// The six result hashes are replaced first, so they describe only the lines passed in this
		// call.
		startupScriptHash = new Hashtable();
		ctxHash = new Hashtable();
		npHash = new Hashtable();
		upHash = new Hashtable();
		gpHash = new Hashtable();
		usrInitHash = new Hashtable();
		try {
			// A null securityLog throws here and is caught below. That leaves the hashes empty and
			// skips the security id refresh.
			int listSiz = securityLog.size();
			for (int i = 0; i < listSiz; ++i) {
				String opStrng = (String) securityLog.get(i);
				if (opStrng == null || opStrng.trim().length() == 0) {
					continue;
				}
				opStrng = opStrng.trim();
				// StringTokenizer is used here, so fields must be non-empty and must not contain ~
				// or !; an empty field would shift every later position by one.
				StringTokenizer st = new StringTokenizer(opStrng, "~!~");
				if (st.countTokens() >= 9) {
					// Field order: 0 event log time, 1 unused, 2 computer, 3 script wait time, 4
					// user, 5 domain, 6 time text parsed by convertTimeToLong, 7 script path, 8
					// unused.
					String eventLogTime = st.nextToken();
					st.nextToken();
					String computerNme = st.nextToken();
					String scriptWaitTime = st.nextToken();
					String userName = st.nextToken();
					String domainName = st.nextToken();
					String fileDtlsLine = st.nextToken();
					String scriptPath = st.nextToken();
					st.nextToken();
					String keyId = domainName + "\\" + userName + "_on_" + strVmName;

					// fileDtlsLine, not eventLogTime, becomes the epoch-millisecond value stored
					// here; a parse failure stores -1.
					long eventLogTimeInt = convertTimeToLong(fileDtlsLine);
					// Appends to the key's list and creates it the first time the key appears, so
					// a user with several records gets several times in order.
					if (startupScriptHash != null && startupScriptHash.containsKey(keyId)) {
						ArrayList scriptWaitArray = (ArrayList) startupScriptHash.get(keyId);
						if (scriptWaitArray == null) {
							scriptWaitArray = new ArrayList();
						}
						scriptWaitArray.add(new Long(eventLogTimeInt));
						startupScriptHash.put(keyId, scriptWaitArray);
					} else {
						ArrayList scriptWaitArray = new ArrayList();
						scriptWaitArray.add(new Long(eventLogTimeInt));
						startupScriptHash.put(keyId, scriptWaitArray);
					}

					/********************* starting Network Profile calculation **************************************************/
					VmgTermUsrLogThread NP_QueryTask = new VmgTermUsrLogThread(eventLogTime, scriptPath, "NPQuery", keyId, vmg, test);
					// Five tasks are made per record, each given keyId and its own inputs. The
					// network profile task gets the raw event time and the script path. The Citrix
					// task gets the time text, the log name, the computer and the user. The group
					// policy and user profile tasks get the time text. The Userinit task gets the
					// parsed milliseconds, the script path and the wait time.
					NP_threadsList.add(NP_QueryTask);

					/********************* starting Citrix Profile calculation **************************************************/
					VmgTermUsrLogThread CTX_QueryTask = new VmgTermUsrLogThread(fileDtlsLine, citrixProfMgmt, computerNme, userName, "CTXQuery", keyId, vmg, test);
					CTX_threadsList.add(CTX_QueryTask);

					/********************* starting Group Policy queries calculation **************************************************/
					VmgTermUsrLogThread logOnQueryTask = new VmgTermUsrLogThread(fileDtlsLine, "", "GPQuery", keyId, vmg, test);
					GP_threadsList.add(logOnQueryTask);

					/********************* starting Logon Query calculation **************************************************/
					VmgTermUsrLogThread initQueryTask = new VmgTermUsrLogThread(eventLogTimeInt, scriptPath, scriptWaitTime, "Userinit", keyId, vmg, test);
					Init_threadList.add(initQueryTask);

					/********************* starting User Profile queries calculation **************************************************/
					VmgTermUsrLogThread UP_QueryTask = new VmgTermUsrLogThread(fileDtlsLine, computerNme, "UserProfileQuery", keyId, vmg, test);
					UP_threadsList.add(UP_QueryTask);

					// iterating all NP threads to our userlist for Network
					// Profile Queries
					for (int NP_Ctr = 0; NP_Ctr < NP_threadsList.size(); ++NP_Ctr) {

						// Each of the five loops waits only on the task created for this record.
						// When that task finishes, its time string, if present, is added under the
						// name the task reports, and the entry at the loop index is removed. When
						// the wait times out, the entry stays in the list and the index moves on,
						// so the loop ends once the index passes the list size.
						boolean tmpflag = checkForTimeout(NP_QueryTask);
						if (tmpflag) {
							String diffTime = NP_QueryTask.NPDifftime;
							if (diffTime != null && diffTime.length() > 0) {
								String strUserName = NP_QueryTask.getUserName();
								ArrayList npWaitArray = null;
								if (npHash != null && npHash.containsKey(strUserName)) {
									npWaitArray = (ArrayList) npHash.get(strUserName);
									if (npWaitArray == null) {
										npWaitArray = new ArrayList();
									}
									npWaitArray.add(diffTime);
									npHash.put(strUserName, npWaitArray);
								} else {
									npWaitArray = new ArrayList();
									npWaitArray.add(diffTime);
									npHash.put(strUserName, npWaitArray);
								}

							}
							// Removing at the index and stepping it back means the ++ revisits the
							// same position, which now holds the next entry.
							NP_threadsList.remove(NP_Ctr--);

						} else {
							if (NP_threadsList == null || NP_threadsList.size() == 0) {
								break;
							}
						}
					}

					// iterating all CTX threads to our userlist for Citrix
					// Profile Management
					for (int CTX_Ctr = 0; CTX_Ctr < CTX_threadsList.size(); ++CTX_Ctr) {
						// Same pattern as the network profile loop, reading CtxDifftime from the
						// Citrix task into ctxHash.
						boolean tmpFlag = checkForTimeout(CTX_QueryTask);
						if (tmpFlag) {
							String diffTime = CTX_QueryTask.CtxDifftime;
							if (diffTime != null && diffTime.length() > 0) {
								String strUserName = CTX_QueryTask.getUserName();
								ArrayList ctxWaitArray = null;
								if (ctxHash != null && ctxHash.containsKey(strUserName)) {
									ctxWaitArray = (ArrayList) ctxHash.get(strUserName);
									if (ctxWaitArray == null) {
										ctxWaitArray = new ArrayList();
									}
									ctxWaitArray.add(diffTime);
									ctxHash.put(strUserName, ctxWaitArray);
								} else {
									ctxWaitArray = new ArrayList();
									ctxWaitArray.add(diffTime);
									ctxHash.put(strUserName, ctxWaitArray);
								}
							}
							CTX_threadsList.remove(CTX_Ctr--);
						} else {
							if (CTX_threadsList == null || CTX_threadsList.size() == 0) {
								break;
							}

						}
					}

					// iterating all UP threads to our userlist for User
					// Profile Queries
					for (int UP_Ctr = 0; UP_Ctr < UP_threadsList.size(); ++UP_Ctr) {
						// Same pattern again, reading UPDifftime from the user profile task into
						// upHash.
						boolean tmpFlag = checkForTimeout(UP_QueryTask);
						if (tmpFlag) {
							String diffTime = UP_QueryTask.UPDifftime;
							if (diffTime != null && diffTime.length() > 0) {
								String strUserName = UP_QueryTask.getUserName();
								ArrayList upWaitArray = null;
								if (upHash != null && upHash.containsKey(strUserName)) {
									upWaitArray = (ArrayList) upHash.get(strUserName);
									if (upWaitArray == null) {
										upWaitArray = new ArrayList();
									}
									upWaitArray.add(diffTime);
									upHash.put(strUserName, upWaitArray);
								} else {
									upWaitArray = new ArrayList();
									upWaitArray.add(diffTime);
									upHash.put(strUserName, upWaitArray);
								}
							}
							UP_threadsList.remove(UP_Ctr--);
						} else {
							if (UP_threadsList == null || UP_threadsList.size() == 0) {
								break;
							}
						}
					}

					// iterating all GP threads to our userlist for Group
					// Policy Queries
					for (int GP_Ctr = 0; GP_Ctr < GP_threadsList.size(); ++GP_Ctr) {

						// Same pattern, reading GPDifftime from the group policy task into gpHash.
						boolean tmpFlag = checkForTimeout(logOnQueryTask);
						if (tmpFlag) {
							String diffTime = logOnQueryTask.GPDifftime;
							if (diffTime != null && diffTime.length() > 0) {
								String strUserName = logOnQueryTask.getUserName();
								ArrayList gpWaitArray = null;
								if (gpHash != null && gpHash.containsKey(strUserName)) {
									gpWaitArray = (ArrayList) gpHash.get(strUserName);
									if (gpWaitArray == null) {
										gpWaitArray = new ArrayList();
									}
									gpWaitArray.add(diffTime);
									gpHash.put(strUserName, gpWaitArray);
								} else {
									gpWaitArray = new ArrayList();
									gpWaitArray.add(diffTime);
									gpHash.put(strUserName, gpWaitArray);
								}
							}
							GP_threadsList.remove(GP_Ctr--);
						} else {
							if (GP_threadsList == null || GP_threadsList.size() == 0) {
								break;
							}
						}
					}

					// iterating all Userinit threads to our userlist for
					// Logon Queries
					for (int usrInit_Ctr = 0; usrInit_Ctr < Init_threadList.size(); ++usrInit_Ctr) {

						// Reads totalUserInit rather than a difference time and collects it in
						// usrInitHash, which the debug print below leaves out.
						boolean tmpFlag = checkForTimeout(initQueryTask);
						if (tmpFlag) {
							String totalUserInit = initQueryTask.totalUserInit;
							if (totalUserInit != null && totalUserInit.length() > 0) {
								String strUserName = initQueryTask.getUserName();
								ArrayList usrInitArray = null;
								if (usrInitHash != null && usrInitHash.containsKey(strUserName)) {
									usrInitArray = (ArrayList) usrInitHash.get(strUserName);
									if (usrInitArray == null) {
										usrInitArray = new ArrayList();
									}
									usrInitArray.add(totalUserInit);
									usrInitHash.put(strUserName, usrInitArray);
								} else {
									usrInitArray = new ArrayList();
									usrInitArray.add(totalUserInit);
									usrInitHash.put(strUserName, usrInitArray);
								}
							}
							Init_threadList.remove(usrInit_Ctr--);
						} else {
							if (Init_threadList == null || Init_threadList.size() == 0) {
								break;
							}
						}
					}

				}
			}
			if (isDebug) {
				System.out.println("[VmgTermUserLogOnQueryParser] npHash ->" + npHash);
				System.out.println("[VmgTermUserLogOnQueryParser] upHash ->" + upHash);
				System.out.println("[VmgTermUserLogOnQueryParser] gpHash ->" + gpHash);
				System.out.println("[VmgTermUserLogOnQueryParser] ctxHash ->" + ctxHash);
			}
			// Runs once after all records, so the stored security id is read after this call's
			// queries have completed. It is skipped when an exception reaches the catch.
			updateLastSecRecrdID();// update the last security record id here

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[getSecurityLogQueries] error message ->" + errMsg);
		}

		return true;
	}

	/**
	 * Re-reads the latest security log record id so that the next run starts
	 * after the events logged while this run was collecting information.
	 */
	public void updateLastSecRecrdID() {
		// Reruns the first-time security query and keeps the leading token of its first line. On a
		// timeout or empty output, secPolicyID stays unchanged; the call can wait up to one
		// timeOut.
		VmgTermUsrLogThread secTask = new VmgTermUsrLogThread("secfirsttime", vmg, test);
		boolean flag = checkForTimeout(secTask);
		if (flag) {
			ArrayList securityOutput = secTask.output;
			if (securityOutput != null && securityOutput.size() > 0) {
				String firstOutput = (String) securityOutput.get(0);
				if (firstOutput != null && firstOutput.trim().length() > 0) {
					firstOutput = firstOutput.trim();
					StringTokenizer st = new StringTokenizer(firstOutput, "~!~");
					if (st.countTokens() > 0)
						secPolicyID = st.nextToken();
				}
			}
		}
	}

	/**
	 * The getters return the live objects, not copies. The next run replaces rather than clears
	 * them, so a reference obtained earlier keeps its data.
	 */
	public ArrayList getCachedGPOutputs() {
		return cachedGPOutputs;
	}

	public Hashtable getCachedSectyOutputs() {
		return cachedSectyOutputs;
	}

	public Hashtable getstartupScriptHash() {
		return startupScriptHash;
	}

	public Hashtable getCtxHash() {
		return ctxHash;
	}

	public Hashtable getNPHash() {
		return npHash;
	}

	public Hashtable getUPHash() {
		return upHash;
	}

	public Hashtable getGPHash() {
		return gpHash;
	}

	public Hashtable getUsrInitHash() {
		return usrInitHash;
	}

	/**
	 * These ids are where the next-time queries start; passing them to the six-argument
	 * constructor gives a new instance the same starting point.
	 */
	public String getGPLastRecID() {
		return grpPolicyID;
	}

	public String getSecurityLastRecID() {
		return secPolicyID;
	}

	/**
	 * Joins the raw output lines so that every "<Event xmlns=" block ends up
	 * in a single string. Lines before the first event form one more entry.
	 * 
	 * @param outputList
	 *            raw output lines
	 * @return joined entries, or null if the input is null or empty
	 */

	private ArrayList getFormattedOutput(ArrayList outputList) {
		// Example: lines [h, E1, a, E2, b], where E1 and E2 start with the event marker, give
		// indexEvent [1, 3] and entries " h", "  E1 a" and "  E2 b". Each line is preceded by one
		// space, and event entries get one extra leading space; callers trim them.
		ArrayList finalOutput = new ArrayList();
		try {
			if (outputList == null || outputList.size() == 0)
				return null;

			int numEvent = 0;
			// Sized to the line count, the most event starts possible; only the first numEvent
			// slots are filled.
			int[] indexEvent = new int[outputList.size()];
			for (int i = 0; i < outputList.size(); i++) {
				// Only a line that begins exactly with the marker starts an event. A line with
				// leading whitespace is merged into the previous event or the preamble.
				if (((String) outputList.get(i)).startsWith("<Event xmlns=")) {
					numEvent++;
					indexEvent[numEvent - 1] = i;
				}
			}

			// text preceding the first event
			String append = "";
			// When no line starts an event, slot 0 keeps its default 0, so no preamble entry is
			// added and the loop below does not run; the result is an empty list, not null.
			if (indexEvent[0] != 0) {
				for (int n = 0; n < indexEvent[0]; n++)
					append += " " + outputList.get(n);

				finalOutput.add(new String(append));
			}

			for (int k = 0; k < numEvent; k++) {
				append = " ";

				// The last event takes every remaining line to the end of the input.
				if ((k + 1) == numEvent) {
					for (int index1 = indexEvent[k]; index1 < outputList.size(); index1++)
						append += " " + outputList.get(index1);

					finalOutput.add(new String(append));
					break;
				}

				for (int j = indexEvent[k]; j < indexEvent[k + 1]; j++)
					append += " " + outputList.get(j);

				finalOutput.add(new String(append));
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[getFormattedOutput] errMsg ->" + errMsg);
		}

		return finalOutput;
	}

	/**
	 * Returns null when there are no entries; otherwise one ~!~-joined record of 30 fields per
	 * Event element found. The fields are EventRecordID, SystemTime, Level, EventID and
	 * ActivityID, then the values of the Data elements in the order of the string below. Absent
	 * values appear as the text null.
	 */
	public ArrayList getParsedGPLogOutput(ArrayList outputList) {
		ArrayList responseList = new ArrayList();

		try {
			ArrayList outputList1 = getFormattedOutput(outputList);

			if (outputList1 == null || outputList1.size() == 0)
				return null;

			String strDate = null;
			String Level = null;
			String EventID = null;
			String EventRecordID = null;
			String ActivityID = null;
			String Computer = null;
			String principalSamName = null;
			String elaspedTimeInSeconds = null;
			String notificationType = null;
			String sessionId = null;
			String operationDescription = null;
			String operationElaspedTimeMilliSeconds = null;
			String dcDiscoveryTimeInMilliSeconds = null;
			String csePerfLogValueMilliSeconds = null;
			String errorCode = null;
			String cseExtensionName = null;
			String cseExtentionId = null;
			String session = null;
			String descriptionString = null;
			String isBackgroundProcessing = null;
			String isAsynchronousProcessing = null;
			String PrincipalCNName = null;
			String PrincipalDomainName = null;
			String DCName = null;
			String DCDomainName = null;
			String paramValue = null;
			String BandwidthInkbps = null;
			String IsSlowLink = null;
			String ThresholdInkbps = null;
			String LinkDescription = null;

			// All fields are reset per entry, so one entry's values never reach the next entry's
			// record.
			for (int tempCtr = 0; tempCtr < outputList1.size(); tempCtr++) {
				strDate = null;
				Level = null;
				EventID = null;
				EventRecordID = null;
				ActivityID = null;
				Computer = null;
				principalSamName = null;
				elaspedTimeInSeconds = null;
				notificationType = null;
				sessionId = null;
				operationDescription = null;
				operationElaspedTimeMilliSeconds = null;
				dcDiscoveryTimeInMilliSeconds = null;
				csePerfLogValueMilliSeconds = null;
				errorCode = null;
				cseExtensionName = null;
				cseExtentionId = null;
				session = null;
				descriptionString = null;
				isBackgroundProcessing = null;
				isAsynchronousProcessing = null;
				PrincipalCNName = null;
				PrincipalDomainName = null;
				DCName = null;
				DCDomainName = null;
				paramValue = null;
				BandwidthInkbps = null;
				IsSlowLink = null;
				ThresholdInkbps = null;
				LinkDescription = null;

				String appData1 = (String) outputList1.get(tempCtr);
				if (appData1 == null || appData1.length() == 0)
					continue;

				// Escaped angle brackets are turned back into < and > before parsing, so an entry
				// whose markup arrived escaped still parses.
				appData1 = appData1.trim();

				// just to handle entry <> or &lt; &gt; comes in log before xml
				// parsing
				if (appData1.indexOf("&lt;") > -1 || appData1.indexOf("&gt;") > -1)
					appData1 = replace(replace(appData1, "&lt;", "<"), "&gt;", ">");

				// Each entry is parsed as its own document with DOCTYPE declarations refused. A
				// failure is caught below and printed, and only that entry's remaining events are
				// lost.
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					StringReader reader = new StringReader(appData1);
					is.setCharacterStream(reader);
					Document doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("Event");

					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);

						if (element == null)
							continue;

						// Event fields come from the text of the first matching descendant via
						// getXmlParsing, or from attributes: ActivityID of Correlation and
						// SystemTime of TimeCreated.
						EventID = getXmlParsing(element, "EventID");
						Level = getXmlParsing(element, "Level");
						EventRecordID = getXmlParsing(element, "EventRecordID");
						ActivityID = getElementValue(element, "Correlation", "ActivityID");
						Computer = getXmlParsing(element, "Computer");
						strDate = getElementValue(element, "TimeCreated", "SystemTime");
						NodeList dataList = element.getElementsByTagName("Data");

						for (int j = 0; j < dataList.getLength(); j++) {
							Node dataNode = dataList.item(j);
							if (dataNode == null || dataNode.getNodeType() != Node.ELEMENT_NODE)
								continue;

							Element dataNodeElement = (Element) dataNode;
							if (dataNodeElement == null)
								continue;

							// The Name attribute picks the field, compared ignoring case. The
							// first matching branch wins, so the event-specific checks for 5017,
							// 5314 and 5312 are reached only by names no earlier branch took.
							String name = dataNodeElement.getAttribute("Name");
							if (name == null || name.trim().length() == 0)
								name = null;

							name = name.trim();

							if (name.equalsIgnoreCase("PrincipalSamName")) {
								// The sam name is lower-cased; every other value is stored as
								// found.
								principalSamName = dataNodeElement.getFirstChild().getNodeValue();
								principalSamName = principalSamName.toLowerCase();
							} else if (name.equalsIgnoreCase("PolicyElaspedTimeInSeconds")) {
								elaspedTimeInSeconds = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("NotificationType")) {
								notificationType = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("SessionId")) {
								sessionId = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("OperationDescription")) {
								operationDescription = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("OperationElaspedTimeInMilliSeconds")) {
								operationElaspedTimeMilliSeconds = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("DCDiscoveryTimeInMilliSeconds")) {
								dcDiscoveryTimeInMilliSeconds = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("CSEElaspedTimeInMilliSeconds")) {
								csePerfLogValueMilliSeconds = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("ErrorCode")) {
								errorCode = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("CSEExtensionName")) {
								cseExtensionName = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("CSEExtensionId")) {
								cseExtentionId = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("Session")) {
								session = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("DescriptionString")) {
								descriptionString = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("IsBackgroundProcessing")) {
								isBackgroundProcessing = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("IsAsyncProcessing")) {
								isAsynchronousProcessing = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("PrincipalCNName")) {
								PrincipalCNName = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("PrincipalDomainName")) {
								PrincipalDomainName = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("DCName")) {
								DCName = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("DCDomainName")) {
								DCDomainName = dataNodeElement.getFirstChild().getNodeValue();
							} else if (EventID.equalsIgnoreCase("5017") && name.equalsIgnoreCase("Parameter")) {
								// Parameter is kept only for event 5017 and LinkDescription only
								// for 5314; with other event ids these names are ignored.
								paramValue = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("BandwidthInkbps")) {
								BandwidthInkbps = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("IsSlowLink")) {
								IsSlowLink = dataNodeElement.getFirstChild().getNodeValue();
							} else if (name.equalsIgnoreCase("ThresholdInkbps")) {
								ThresholdInkbps = dataNodeElement.getFirstChild().getNodeValue();
							} else if (EventID.equalsIgnoreCase("5314") && name.equalsIgnoreCase("LinkDescription")) {
								LinkDescription = dataNodeElement.getFirstChild().getNodeValue();
							} else if (EventID.equalsIgnoreCase("5312") && name.equalsIgnoreCase("GPOInfoList")) {

								System.out.println("[VmgLOgOnDetTest] Log strVmName ==>" + strVmName + " came inside 5312");
								// For 5312, GPO elements are taken from the whole Event. Each one
								// with a non-blank ID attribute and Name text is stored trimmed in
								// test.gpoIdHash, and a later pair with the same ID replaces the
								// earlier one.
								NodeList nGPOList = element.getElementsByTagName("GPO");
								if (nGPOList != null) {
									for (int k = 0; k < nGPOList.getLength(); k++) {
										Node nGPO = nGPOList.item(k);
										if (nGPO == null)
											continue;
										Element element11 = (Element) nGPO;
										String guid_id = element11.getAttribute("ID");// ID
										// attribute
										// of
										// GPO
										// tag.
										String defaultvalue = getXmlParsing(element11, "Name");
										if (guid_id != null && guid_id.trim().length() > 0 && defaultvalue != null && defaultvalue.trim().length() > 0) {
											guid_id = guid_id.trim();
											defaultvalue = defaultvalue.trim();

											test.gpoIdHash.put(guid_id, defaultvalue);
										}
									}
								}
							}
						}
						// Concatenation writes null fields as the text null, so a consumer
						// splitting this record sees null rather than an empty field. The record
						// id comes first, which is what the callers take as the resume point.
						responseList.add(EventRecordID + "~!~" + strDate + "~!~" + Level + "~!~" + EventID + "~!~" + ActivityID + "~!~" + elaspedTimeInSeconds + "~!~"
								+ Computer + "~!~" + principalSamName + "~!~" + notificationType + "~!~" + sessionId + "~!~" + operationDescription + "~!~"
								+ operationElaspedTimeMilliSeconds + "~!~" + dcDiscoveryTimeInMilliSeconds + "~!~" + csePerfLogValueMilliSeconds + "~!~" + errorCode + "~!~"
								+ cseExtensionName + "~!~" + cseExtentionId + "~!~" + session + "~!~" + descriptionString + "~!~" + isBackgroundProcessing + "~!~"
								+ isAsynchronousProcessing + "~!~" + PrincipalCNName + "~!~" + PrincipalDomainName + "~!~" + DCName + "~!~" + DCDomainName + "~!~"
								+ paramValue + "~!~" + BandwidthInkbps + "~!~" + IsSlowLink + "~!~" + ThresholdInkbps + "~!~" + LinkDescription);

					}
				} catch (Exception e) {
					System.out.println("[" + this.getClass().getName() + "]  Error in  readData() " + e);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			System.out.println("[getParsedGPLogOutput] errMsg ->" + errMsg);
		}

		return responseList;
	}

	// to timeout the threads and reading data
	private ArrayList timeOutAndReadData(VmgTermUsrLogThread thread) {

		// Returns the task's output only when the task finished within timeOut. On a timeout, or
		// on an exception while waiting, it returns null.
		boolean flag = false;
		ArrayList outputList = null;
		try {
			flag = checkForTimeout(thread);
			if (isDebug)
				System.out.println("[VmgTermUserLogOnQueryParser] timeOutAndReadData flag ->" + flag);

			if (flag)
				outputList = thread.output;
		} catch (Exception ex) {
			String errmsg = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("The error message in =>" + errmsg);
		}

		if (isDebug)
			System.out.println("[VmgTermUserLogOnQueryParser] timeOutAndReadData outputList -:" + outputList);

		return outputList;
	}

	// for checking timeout and output if thread was success
	private boolean checkForTimeout(VmgTermUsrLogThread thread) {
		// Polls the task's done flag in steps of 250 ms, never less than
		// EgAgentCommon.minimumSleep. It returns true once the flag is set. If the counted sleep
		// reaches timeOut first, the task is interrupted and stopped and the method returns false.
		long sleepTime = 250;

		long totalSleepTime = 0;

		while (true) {
			if (sleepTime < EgAgentCommon.minimumSleep)
				sleepTime = EgAgentCommon.minimumSleep;

			suspendForPeriod(sleepTime);

			// done is checked before the total, so a task finishing during the final step still
			// counts as a success.
			if (thread.done)
				return true;

			totalSleepTime += sleepTime;
			// Example: with timeOut 900 and a minimum of 100, steps of 250 reach 750, the next
			// step is cut to the remaining 150, and at 900 the task is stopped. The sum counts
			// requested sleeps, not clock time.
			if (totalSleepTime >= timeOut) {
				// The task is interrupted first, yield gives it a chance to react, and then stop()
				// ends it whether or not it responded.
				thread.interrupt();
				Thread.currentThread();
				Thread.yield();
				thread.stop();
				System.err.println(" [VmgTermUserLogOnQueryParser] totalSleepTime -:" + totalSleepTime + " sleepTime :" + sleepTime + " timeOut :" + timeOut
						+ " for thread ->" + thread.getName());
				return false;
			}

			// The step never grows: it is cut to what remains of timeOut, then raised again to the
			// minimum at the top of the loop, so the last step can run past timeOut.
			long timeRemaining = timeOut - totalSleepTime;
			if (sleepTime < timeRemaining)
				timeRemaining = sleepTime;

			sleepTime = timeRemaining;

			if (sleepTime <= 0) {
				break;
			}

		}
		thread.interrupt();
		Thread.currentThread();
		Thread.yield();
		thread.stop();
		return false;
	}

	private void suspendForPeriod(long amount) {
		// Sleeps until a fixed wall-clock end, restarting with the time still left after an
		// interrupt or early wake, so the full amount passes. Interrupts are absorbed. Zero or
		// negative amounts return at once.
		long sleepTime = amount;

		long endTime = System.currentTimeMillis() + sleepTime;

		while (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception ex) {
			}
			sleepTime = endTime - System.currentTimeMillis();
		}
	}

	/**
	 * Reads the named attribute from every descendant element called name. The last one decides,
	 * and a blank value gives null. No matching element also gives null.
	 */
	private String getElementValue(Element element, String name, String value) {
		String returnValue = null;

		try {
			NodeList list = element.getElementsByTagName(name);

			if (list == null)
				return null;

			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);

				if ((node == null) || (node.getNodeType() != Node.ELEMENT_NODE))
					continue;

				Element element1 = (Element) node;
				if (element1 == null)
					continue;

				returnValue = element1.getAttribute(value);
				if (returnValue == null || returnValue.trim().length() == 0)
					returnValue = null;
			}
		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return returnValue;
	}

	/**
	 * Returns the trimmed value of the first child node of the first element called name that has
	 * children. Blank text ends as null, and an element with no children is passed over for the
	 * next match. A child that is itself an element has no node value, so the result is null.
	 */
	private String getXmlParsing(Element element, String name) {
		String returnValue = null;

		try {

			NodeList nList = element.getElementsByTagName(name);

			if (nList != null) {
				for (int i = 0, size = nList.getLength(); i < size; i++) {
					Element nd = (Element) nList.item(i);
					if (nd != null) {
						NodeList nd1 = nd.getChildNodes();
						if (nd1 != null) {
							for (int j = 0, siz = nd1.getLength(); j < siz; j++) {
								Node node = nd1.item(j);
								if (node == null)
									continue;

								returnValue = node.getNodeValue();
								if (returnValue == null || returnValue.trim().length() == 0)
									returnValue = null;

								returnValue = returnValue.trim();

								return returnValue;
							}
						}
					}
				} // end of list loop
			}
		} catch (Exception e) {
			EgInstallInfo.getStackTraceAsString(e);
		}

		return returnValue;
	}

	/**
	 * Keeps the text up to three digits after the last dot, appends everything from the first Z,
	 * and parses the result into epoch milliseconds. For seconds written as 07.1234567Z, the text
	 * becomes 07.123Z. A value with no Z, one the format rejects, or null input returns -1.
	 */
	private long convertTimeToLong(String timeToConvert) {
		long time = 0;
		try {
			String convertTo = timeToConvert.substring(0, timeToConvert.lastIndexOf(".") + 4);
			String firstChar = timeToConvert.substring(timeToConvert.indexOf("Z"));

			String remTime = convertTo + firstChar;

			if (remTime == null)
				return time;

			// The Z is matched as literal text, so the fields are read in the JVM's default time
			// zone.
			DateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date tempDate = null;
			try {
				tempDate = formater.parse(remTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

			time = tempDate.getTime();
		}

		catch (Exception ex) {
			System.out.println(ex);
			time = -1;
		}

		return time;
	}

	/**
	 * Replaces every occurrence of pattern from left to right without rescanning inserted text.
	 * Example: replace(a&lt;b, &lt;, <) finds the match at index 1 and appends a<. The rest, b,
	 * has no match and is appended, giving a<b.
	 */
	public static String replace(String original, String pattern, String replace) {
		final StringBuffer result = new StringBuffer();

		int start = 0;
		int end = 0;

		// start stays 0 because original is cut past each match, so every search begins at the
		// front of what remains.
		while ((end = original.indexOf(pattern)) > -1) {
			result.append(original.substring(start, end) + replace);
			original = original.substring((original.indexOf(pattern) + pattern.length()), original.length());
		}

		if (original.length() > 0) {
			result.append(original);
		}

		return (result.toString());
	}

	public static void main(String[] args) {

	}

	/**
	 * Returns the SystemTime of the last Event across all entries, each one overwriting the one
	 * before. The result is empty when no Event is found and null when the input joins to nothing;
	 * an Event without the attribute also leaves it null. Unlike getParsedGPLogOutput, this method
	 * does not unescape &lt; and &gt;.
	 */
	public String getParsedGPQueryFirstTime(ArrayList outputList) {
		String timeCreated = "";
		try {
			ArrayList outputList1 = getFormattedOutput(outputList);

			if (outputList1 == null || outputList1.size() == 0)
				return null;

			for (int tempCtr = 0; tempCtr < outputList1.size(); tempCtr++) {
				String appData1 = (String) outputList1.get(tempCtr);
				if (appData1 == null || appData1.trim().length() == 0)
					continue;

				appData1 = appData1.trim();

				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					StringReader reader = new StringReader(appData1);
					is.setCharacterStream(reader);
					Document doc = db.parse(is);
					NodeList nodes = doc.getElementsByTagName("Event");

					for (int i = 0; i < nodes.getLength(); i++) {
						Element element = (Element) nodes.item(i);
						if (element != null)
							timeCreated = getElementValue(element, "TimeCreated", "SystemTime");

					}
				} catch (Exception e) {
					// A failed entry is printed and skipped, and the time from any earlier entry
					// is kept.
					System.out.println("[" + this.getClass().getName() + "]  Error in  readData() " + e);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return timeCreated;
	}
}
