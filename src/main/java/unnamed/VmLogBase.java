/*
 * Tails one diagnostic log of a host for a monitoring test, through the vSphere diagnostic
 * manager, either directly or through a vCenter. The constructor reads the connection settings,
 * the ignore list and the "desc:pattern" list from test parameters. realComputeMeasures serialises
 * runs per reportingName, starts a VmLogConnectionThread given this object, and waits for it under
 * a deadline. toGetDiagnosticDetails reads the lines added since the previous run into newLines.
 * lastLen carries the log position from one call to the next, and two static tables share resolved
 * host references among all instances.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IPV6Helper;
import com.vmware.vim25.DiagnosticManagerLogDescriptor;
import com.vmware.vim25.DiagnosticManagerLogHeader;
import com.vmware.vim25.ManagedObjectReference;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class VmLogBase extends GenericTest 
{

	/**
	 * Passed to setMeasureCount at the end of the constructor.
	 */
	int measureCount = 1;
	public ESX3iInfo esx = null;
	boolean isSslDone = false;
	URL up;
	String username;
	String password;

	String ignoreLines;
	/**
	 * Holds one ignore pattern per comma-separated token of ignoreLines, checked with patternMatch
	 * against each fetched line.
	 */
	Vector ignoreLinesArr;
	String patternsArg;
	/**
	 * Null until a read succeeds, and null again after freeTest, so getNewLines callers must
	 * handle null.
	 */
	private Vector newLines = null;
	/**
	 * Refreshed as work progresses; checkForTimeout computes its deadline from the value it holds
	 * when called.
	 */
	long lastRunTime = System.currentTimeMillis();
	Vm25Connection vc;
	VCHelper vcHelper = null;
	/**
	 * Guards the one-time creation of each per-server lock vector in syncVecs.
	 */
	public static Vector syncFlag = new Vector();
	/**
	 * Prefix matched, ignoring case, against descriptor keys to choose which log to read.
	 */
	protected String logFile = "";
	/**
	 * Parallel arrays filled from "desc:pattern" tokens; they stay null when no pattern parameter
	 * is given or it is "none".
	 */
	protected String[] desc;
	protected String[] patterns;
	// Synchronize param for each server
	private static Hashtable syncVecs = new Hashtable();
	/**
	 * Line end reached by the previous read; -1 means no read has set a baseline yet.
	 */
	public int lastLen = -1;
	private boolean isDirectConnectionToEsx = true;

	/**
	 * Static caches keyed "hostIp:vCenterIp", shared by all instances, holding the host reference
	 * and the time it was stored.
	 */
	public static Hashtable ht_HostMOBReference = new Hashtable();
	public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

	@Override
	public void stopTest() {
		// Unlike disconnectEsx, passes an extra true flag to the pool and leaves vc set.
		Vm25ConnectionPool.freeConnection(this.up, vc, true);
	}

	private void finish() {
		vcHelper = null;
	}

	@Override
	public void freeTest() {
		newLines = null;
	}

	public VmLogBase(final String props[]) 
	{
		super(props);
		ignoreLinesArr = new Vector();
		esx = new ESX3iInfo(reportingName);
		String ssl = "";
		String port = "";
		String ignore_port = "";
		String patterns_port = "";

		// Retrieve the properties
		String user = getValueForParam("Esx_user");
		if (user == null) {
			user = getValueForParam("Esx_console_user");
		}
		String pass = getValueForParam("Esx_password");
		ssl = getValueForParam("ssl");
		port = getValueForParam("webPort");
		ignoreLines = getValueForParam("Ignore_lines");
		if (ignoreLines == null) {
			ignoreLines = getValueForParam("Ignore_hostd_lines");
			if (ignoreLines == null) {
				ignoreLines = getValueForParam("Ignore_vmkernel_lines");
				if (ignoreLines == null) {
					ignoreLines = getValueForParam("Ignore_vmkwarning_lines");
					if (ignoreLines == null) {
						ignoreLines = getValueForParam("Ignore_messages_lines");
					}
				}
			}
		}
		patternsArg = getValueForParam("Patterns");
		if (patternsArg == null) {
			patternsArg = getValueForParam("Hostd_patterns");
			if (patternsArg == null) {
				patternsArg = getValueForParam("Vmkernel_patterns");
				if (patternsArg == null) {
					patternsArg = getValueForParam("Vmkwarning_patterns");
					if (patternsArg == null) {
						patternsArg = getValueForParam("Messages_patterns");
					}
				}
			}
		}
		String vCenterIp = getValueForParam("virtual_center");

		// Check the parameters
		if (user != null && user.length() != 0
				&& !user.equalsIgnoreCase("none")) {
			esx.setRootUser(user);
			esx.isEsx3i = true;

		}
		if (pass != null && pass.length() != 0
				&& !pass.equalsIgnoreCase("none")) {
			final String decryptPass = EgCrypt.decrypt(pass);
			esx.setRootPassword(decryptPass);
		}
		if (targetHost != null && targetHost.length() != 0
				&& !targetHost.equalsIgnoreCase("none")) {
			esx.setEsxHostIp(targetHost);

		}
		if (ssl != null && ssl.length() != 0 && !ssl.equalsIgnoreCase("none")) {
			esx.setSsl(ssl);
		}
		if (port != null && port.length() != 0 && !port.equalsIgnoreCase("none")) {
			esx.setWebPort(port);
		}
		// Setting a vCenter address turns off the direct mode, so toGetDiagnosticDetails must
		// first look up the host's reference.
		if (vCenterIp != null && vCenterIp.length() != 0
				&& !vCenterIp.equalsIgnoreCase("none")) {
			esx.setVirtualCenterHostIp(vCenterIp);
			isDirectConnectionToEsx = false;

		} else {
			isDirectConnectionToEsx = true;
			esx.setVirtualCenterHostIp("");
		}
		esx.meAgentless = meAgentless;
		if (ignoreLines == null || ignoreLines.equalsIgnoreCase("none")) {
			ignoreLinesArr = new Vector();
		} else {
			// Tokens are stored unchanged; StringTokenizer skips empty tokens, so "a,,b" yields
			// two patterns.
			StringTokenizer st = new StringTokenizer(ignoreLines, ",");
			while (st.hasMoreElements()) {
				String tempStr = (String) st.nextElement();
				ignoreLinesArr.addElement(tempStr);
			}
		}
		ArrayList patternList = new ArrayList();
		if (patternsArg == null || patternsArg.equalsIgnoreCase("none")) {
		} else {
			StringTokenizer stt = new StringTokenizer(patternsArg, ",");
			// Both arrays are sized from the token count before any token is read, so index i
			// lines up with patternList.
			desc = new String[stt.countTokens()];
			patterns = new String[stt.countTokens()];
			int x = 0;
			while (stt.hasMoreElements()) {
				patternList.add(stt.nextElement());
			}
			for (int i = 0; i < desc.length; i++) {
				String ss = (String) patternList.get(i);
				// Counting ':' tokens checks for a description and a pattern. For "Disk:*fail*",
				// desc is "Disk" and the pattern is "*fail*". A token with no colon, or with
				// nothing on one side of it, leaves both slots null.
				int numColon = new StringTokenizer(ss, ":").countTokens();
				if (numColon > 1) {
					String detail = ss.substring(0, ss.indexOf(":"));
					String tempPattern = ss.substring(ss.indexOf(":") + 1);
					desc[i] = detail;
					// Only the part after the first colon is lowercased; later colons stay in the
					// pattern.
					patterns[i] = tempPattern.toLowerCase();
				}
			}
		}
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;

	} // constructor

	public void realComputeMeasures(final Hashtable dynInfoRecvd) {

		// extract the dynamic params
		String vCenterIp = esx.getVirtualCenterHostIp();

		Vm25Connection conn = null;
		int timeoutTime = 0;
		lastRunTime = System.currentTimeMillis();

		// For not having two connections at the same time for a same server
		// (same TI)
		Vector syncVec = (Vector) syncVecs.get(reportingName);
		// Double-checked creation: the unlocked get avoids syncFlag on most runs, and the second
		// get inside the lock stops two threads each putting their own vector.
		if (syncVec == null) {
			// synchronized the process of putting connections
			synchronized (syncFlag) {
				syncVec = (Vector) syncVecs.get(reportingName);
				if (syncVec == null) {
					syncVec = new Vector();
					syncVecs.put(reportingName, syncVec);
				}
			}
		}

		// Another connecting thread cannot access beyond certain point unless
		// it has the lock
		synchronized (syncVec) {
			lastRunTime = System.currentTimeMillis();
			// Create a new thread for executing the actual task.
			VmLogConnectionThread vlct = new VmLogConnectionThread(esx, this,
			        false);
			// Blocks until the worker sets done or the deadline passes.
			boolean executionOver = checkForTimeout(vlct);
			if (executionOver && vlct.done == false) {
				// finish is reached on both paths, so vcHelper is always cleared when the run
				// ends.
				finish();
				return;
			}

			finish();
		}
	} // realComputeMeasures

	@Override
	public boolean getEsxConnection(final URL url, final String username,
	        final String password) {
		this.up = url;
		this.username = username;
		this.password = password;

		// A null from the pool gives false and leaves vcHelper as it was.
		vc = Vm25ConnectionPool.getConnection(this.up, username, password);

		if (vc == null) {
			return false;
		}
		vcHelper = new VCHelper(vc);
		lastRunTime = System.currentTimeMillis();
		return true;
	}

	@Override
	public void disconnectEsx() {
		// Clears vc and vcHelper so later reads find no helper and return early.
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
		vcHelper = null;

	}

	/**
	 * Two runs one second apart with empty dynamic info.
	 */
	public static void main(final String args[]) {
		final VmLogBase vmLog = new VmLogBase(args);
		vmLog.realComputeMeasures(new Hashtable());
		try {
			Thread.currentThread().sleep(1000);
		} catch (Exception err) {
		}
		vmLog.realComputeMeasures(new Hashtable());
	}

	public void toGetDiagnosticDetails(final boolean ssl) {

		// Reset first, so any early return leaves newLines null, meaning no result, as distinct
		// from an empty vector, meaning no new lines.
		newLines = null;
		try {
			ManagedObjectReference diagnosticManagerMOR = null;

			if (vcHelper != null && vcHelper.getServiceContent() != null) {
				diagnosticManagerMOR = vcHelper.getServiceContent()
				        .getDiagnosticManager();
			}
			// when the vCenter itself gives problem (1st parameter)
			if (diagnosticManagerMOR == null) {
				return;
			}

			String ipadress = esx.getEsxHostIp();
			String vcdIpAdress = esx.getVirtualCenterHostIp();
			// hostMORef : esx host when connected via vcenter other than direct
			// connection
			ManagedObjectReference hostMORef = null;
			// With a direct connection hostMORef stays null, and the calls below then address the
			// connected host itself.
			if (!isDirectConnectionToEsx) {
				hostMORef = getvSphereHostMoRef(ipadress, vcdIpAdress);
				if (hostMORef == null) {
					return;
				}
			}
			try {

				lastRunTime = System.currentTimeMillis();
				DiagnosticManagerLogDescriptor[] diagDescriptor = null;
				List diagnosticDescription = null;

				if (vcHelper != null && vcHelper.getService() != null
				        && diagnosticManagerMOR != null) {

					// Each service call sits between lock and unlock on the shared helper.
					// Exceptions from the call are caught inside, so unlock always runs after a
					// lock.
					vcHelper.lock(reportingName + " : VmLogBase ");

					try {

						diagnosticDescription = vcHelper.getService()
						        .queryDescriptions(diagnosticManagerMOR,
						                hostMORef);

					} catch (Exception e) {
					}
					vcHelper.unlock(reportingName + " : VmLogBase ");

					if (diagnosticDescription != null) {
						diagDescriptor = (DiagnosticManagerLogDescriptor[]) diagnosticDescription
						        .toArray(new DiagnosticManagerLogDescriptor[diagnosticDescription
						                .size()]);
					}
				}
				if (diagDescriptor == null) {
					return;
				}

				// Only the first descriptor whose key starts with logFile is read, because every
				// path inside the loop returns.
				String required = logFile.toLowerCase();
				for (int i = 0; i < diagDescriptor.length; i++) {
					lastRunTime = System.currentTimeMillis();
					final String key = ((DiagnosticManagerLogDescriptor) diagDescriptor[i])
					        .getKey();
					if (key == null || !key.toLowerCase().startsWith(required)) {
						continue;
					}
					DiagnosticManagerLogHeader logHeaders = null;
					int lineEnd;
					int start, end;
					// With no baseline yet, the read asks for a very high start line only to learn
					// the current line end.
					if (lastLen < 0) {
						start = 99999999;
					} else {
						start = lastLen + 1;

					}

					if (vcHelper != null && vcHelper.getService() != null
					        && diagnosticManagerMOR != null) {
						vcHelper.lock(reportingName + " : VmLogBase ");
						try {
							logHeaders = vcHelper.getService()
							        .browseDiagnosticLog(diagnosticManagerMOR,
							                hostMORef, key, new Integer(start),
							                null);

						} catch (Exception e) {
						}
						vcHelper.unlock(reportingName + " : VmLogBase ");
					}

					lastRunTime = System.currentTimeMillis();
					if (logHeaders != null) {
						final int logend = logHeaders.getLineEnd();
						// First run: the line end becomes the baseline and newLines stays null, so
						// earlier content is never reported.
						if (lastLen < 0) {
							lastLen = logend;
							return;
						} else if (logend == lastLen) {
							newLines = new Vector();
							return;
						} else if (logend < lastLen) {

							start = 0;
							end = logend;
							lastLen = logend;
						} else {
							start = lastLen + 1;

							end = logend;
							lastLen = logend;
						}

						lastRunTime = System.currentTimeMillis();

						final List lineText = logHeaders.getLineText();

						String[] logs = (String[]) lineText
						        .toArray(new String[lineText.size()]);
						if (logs != null) {
							newLines = new Vector();
							for (int k = 0; k < logs.length; k++) {
								// Empty lines are dropped before any ignore check.
								if (logs[k].length() == 0) {
									continue;
								}
								if (ignoreLinesArr.size() != 0) {
									int ignoreLinesArrSize = ignoreLinesArr
									        .size();
									boolean alreadyIgnoredLine = false;
									// A line matching any ignore pattern is skipped. The loop
									// stops at the first match.
									for (int l = 0; l < ignoreLinesArrSize; l++) {
										String ignorepattern = (String) ignoreLinesArr
										        .get(l);
										if (patternMatch(logs[k],
										        ignorepattern) == true) {
											alreadyIgnoredLine = true;
											break;
										}
									}
									if (alreadyIgnoredLine == false) {
										newLines.add(logs[k]);
									}
								} else {
									newLines.add(logs[k]);
								}
							}
							return;
						} else {
							return;
						}

					} else {
						return;
					}
				}
				return;

			} catch (final Exception e) {
				newLines = null;
				e.printStackTrace();
			}

		} // try
		catch (Exception e) {
		} // catch

	} // method

	// check if appropriate TIME_OUT_VmAPI has elapsed
	private boolean checkForTimeout(final VmLogConnectionThread vlct) {
		// Polls in steps of at most 50 ms and checks vlct.done after each sleep.
		long timeRemaining = 0;
		long pollPeriod = 50;

		// TIME_OUT_VmAPI is in seconds; the deadline is lastRunTime plus that many milliseconds.
		long tot_allowable_time = EgMainAgent.TIME_OUT_VmAPI * 1000L;

		final long ideal_end_time = lastRunTime + tot_allowable_time;
		while (true) {
			long currentTime = System.currentTimeMillis(); // find current time
			if (pollPeriod > 0) // wait a while
			{
				suspendForPeriod(pollPeriod);
			}
			if (vlct.done) // all done, stop waiting
			{
				return true;
			}
			currentTime = System.currentTimeMillis(); // current time
			timeRemaining = ideal_end_time - currentTime;
			if (currentTime >= ideal_end_time) // TIME OUT!!
			{
				// On timeout the worker is interrupted, briefly given time to react, and the
				// connection is flagged through isAnyTimeout before false is returned.
				vlct.interrupt(); // notify
				Thread.currentThread(); // process notify
				Thread.yield();
				try {
					Thread.currentThread().sleep(50);
				} catch (final Exception e) {
				}
				if (vc != null)
					vc.isAnyTimeout = true;
				// TIME OUTTT!!!
				return false;
			}
			pollPeriod = timeRemaining;
			// Keeps each wait between the time left and 50 ms, and falls back to 50 ms when the
			// time left is negative.
			if (pollPeriod > 50 || pollPeriod < 0) // make sure poll period is
			// within limits
			{
				pollPeriod = 50;
			}
		} // while
	} // method checkForTimeout

	private void suspendForPeriod(long suspendTime) {
		final long currentTime = System.currentTimeMillis(); // current time
		// Sleeps until the fixed end time, so an interrupted or short sleep is followed by another
		// one for the time still left.
		final long endingTime = currentTime + suspendTime; // sleep until this
		// time
		while (suspendTime > 0) {
			// No single sleep is shorter than EgAgentCommon.minimumSleep, so the total wait can
			// overrun suspendTime.
			if (suspendTime < EgAgentCommon.minimumSleep) {
				suspendTime = EgAgentCommon.minimumSleep;
			}
			try {
				// sleep for the remaining period
				Thread.sleep(suspendTime);
			} catch (final Exception intEx) {
				System.err.println("VMLogBase" + intEx);
			}
			suspendTime = endingTime - System.currentTimeMillis();
		}
	}

	public Vector getNewLines() {
		return newLines;
	}

	protected boolean patternMatch(final String sLine, final String pattern) {
		// Rules: a lone "*" matches everything; a pattern without '*' must equal the whole line,
		// ignoring case; otherwise the lowercased line is searched for the pattern's pieces in
		// order.
		if (pattern.equals("*")) // Special case -- patterns is just asterisk
		{
			return true;
		}

		// Break pattern into tokens, based at asterisks.
		// Then count tokens and retrieve tokens w/ flags indicating if pattern
		// is
		// start, end anchored

		if (pattern.indexOf("*") < 0) // No asterisk, then straight comparison
		// will decide
		{
			return pattern.equalsIgnoreCase(sLine);
		}

		lastRunTime = System.currentTimeMillis();

		boolean retVal = false;

		boolean isStartAnchored = false;
		boolean isEndAnchored = false;

		// A pattern not starting or ending with '*' must match at that end of the line.
		if (!pattern.startsWith("*")) {
			isStartAnchored = true;
		}
		if (!pattern.endsWith("*")) {
			isEndAnchored = true;
		}

		// Consecutive asterisks give no empty tokens, so a pattern such as "**" has zero tokens
		// and returns false.
		final StringTokenizer strTok = new StringTokenizer(pattern, "*");
		final int tokenCount = strTok.countTokens();

		String remainingLine = new String(sLine).toLowerCase();
		String patternTok;
		final String[] patternToks = new String[tokenCount];
		if (tokenCount <= 0) // should never occur
		{
			return false;
		}

		for (int i = 0; i < tokenCount; i++) // load array with pattern tokens
		{
			patternToks[i] = strTok.nextToken();
		}

		// If pattern is start or end anchored, check if current line
		// starts or ends with that pattern.

		int matchStart;
		if (isStartAnchored) {
			if (!remainingLine.startsWith(patternToks[0])) {
				return false;
			}
		}

		if (isEndAnchored) {
			if (!remainingLine.endsWith(patternToks[tokenCount - 1])) {
				return false;
			}
		}

		// Now, check if remaining line contains pattern tokens (between
		// asterisks) in
		// exact order.
		String lastPatternToken = null;
		for (int i = 0; i < tokenCount; i++) {
			patternTok = patternToks[i];
			// Each piece is cut at its last '.' before the search, so "disk.log" is searched as
			// "disk".
			final int lastDotIndex = patternTok.lastIndexOf(".");
			if (lastDotIndex >= 0) {
				patternTok = patternTok.substring(0, lastDotIndex);
			}

			// Searching only past the previous match keeps the order. For "err*disk" on "Error on
			// disk", "err" is found at 0, the rest is "or on disk", and "disk" is found there, so
			// the result is true.
			if ((matchStart = remainingLine.indexOf(patternTok)) == -1) {
				return false;
			}
			retVal = true;
			lastPatternToken = patternTok;
			final int matchEnd = matchStart + patternTok.length();

			remainingLine = new String(remainingLine.substring(matchEnd));
		}

		return retVal;
	}

	public ManagedObjectReference getvSphereHostMoRef(final String ipadress, final String vSphereIp) {
		// Null or empty host addresses give null and cache nothing.
		if (ipadress == null || ipadress.length() == 0) {
			System.out.println(" VmLogBase esxHostIp is " + ipadress + "\tnull/empty "
			        + "getvSphereHostMoRef returns  null");
			return null;
		}
		String key = ipadress;
		Long updatedtime = (Long) ht_HostMOBUpdatedTime.get(ipadress + ":"
		        + vSphereIp);
		long prvUpdatedTime = 0;
		if (updatedtime != null) {
			prvUpdatedTime = updatedtime.longValue();
		}
		long curTime = System.currentTimeMillis();
		// A cached reference less than three hours old is reused. A key never stored has time 0,
		// so it always fails this check.
		if (curTime - prvUpdatedTime < 3 * EgConfigInfo.msecPerHour) {
			return (ManagedObjectReference) ht_HostMOBReference.get(ipadress
			        + ":" + vSphereIp);
		}

		boolean isIp4Address = isIpAddress(ipadress);

		boolean isIp6Address = false;
		boolean isHostName = false;
		// Sorts the address as IPv4, IPv6 or host name; anything not recognised as either IP form
		// is treated as a host name.
		if (!isIp4Address) {
			isIp6Address = IPV6Helper.validateIPV6(ipadress);
			if (!isIp6Address) {
				try {
					isHostName = true;

				} catch (Exception e) {
					System.out.println(" VmLogBase exception in getvSphereHostMoRef ");
					e.printStackTrace();

				}
			}
		}

		String hostName = null;
		if (isIp6Address) {
			// An IPv6 address is looked up by host name, since only the DNS name and IPv4 searches
			// below are used.
			hostName = IPV6Helper.getHostnameForIPV6(ipadress);
			if (hostName == null) {
				System.out.println(" VmLogBase cant able to find Hostname for "
				        + ipadress + "\tso getvSphereHostMoRef method returns  null");
				return null;
			}
		} else if (isHostName) {
			isIp4Address = isIpAddress(ipadress);
			if (!isIp4Address) {
				hostName = ipadress;
			}
		}
		ManagedObjectReference searchIndex = null;
		vcHelper.lock(reportingName + " : VmLogBase ");
		try {
			if (vcHelper != null && vcHelper.getServiceContent() != null) {

				searchIndex = vcHelper.getServiceContent().getSearchIndex();

			}
		} catch (Exception e) {
		}

		vcHelper.unlock(reportingName + " : VmLogBase ");
		ManagedObjectReference hostMORef = null;
		if (searchIndex != null) {

			try {
				if (isIp4Address) {
					if (vcHelper != null && vcHelper.getService() != null) {
						vcHelper.lock(reportingName + " : VmLogBase ");
						try {
							hostMORef = vcHelper.getService().findByIp(searchIndex,
							        null, ipadress, false);
						} catch (Exception e) {
						}
						vcHelper.unlock(reportingName + " : VmLogBase ");
					}
				} else if (hostName != null) {

					// A trailing dot is removed before the DNS search, which uses the lowercased
					// name.
					if (hostName.endsWith(".")) {
						hostName = hostName.substring(0, hostName.length() - 1);
					}
					if (vcHelper != null && vcHelper.getService() != null) {
						vcHelper.lock(reportingName + " : VmLogBase ");
						try {
							hostMORef = vcHelper
							        .getService()
							        .findByDnsName(searchIndex, null,
							                hostName.toLowerCase(), false);
						} catch (Exception e) {
						}
						vcHelper.unlock(reportingName + " : VmLogBase ");
					}

					// If the DNS search finds nothing, the name is resolved to an IPv4 address and
					// the search is retried by IP.
					if (hostMORef == null) {
						String ipv4Address = IPV6Helper
						        .getValidIPForHostName(hostName);
						if (ipv4Address != null && ipv4Address.length() > 0) {
							if (vcHelper != null && vcHelper.getService() != null) {
								vcHelper.lock(reportingName + " : VmLogBase ");
								try {
									hostMORef = vcHelper.getService().findByIp(
									        searchIndex, null, ipv4Address, false);
								} catch (Exception e) {
								}
								vcHelper.unlock(reportingName + " : VmLogBase ");
							}
						}
					}

				}
			} catch (final Exception exception) {

				exception.printStackTrace();

			}

		}
		// Only successful lookups are cached, so a failed host is searched again on the next call.
		if (hostMORef != null) {
			ht_HostMOBUpdatedTime.put((String) key + ":" + vSphereIp, new Long(
			        curTime));
			ht_HostMOBReference.put((String) key + ":" + vSphereIp, hostMORef);
		}
		return hostMORef;
	}
}
