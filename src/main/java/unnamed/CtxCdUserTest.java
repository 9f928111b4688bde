/*
 * Turns per-logon records into per-user logon-duration measures plus a site-wide "Summary" row.
 * computeMeasures calls collectMetrics, reads the "Logon Performance" table from siteOutputHash
 * and groups its records by user name. For each record it drops reconnects, using checkRealLogons
 * and the session ids remembered in connSessionHash, and sums the durations. It then reports each
 * user's average seconds per real logon through addNewMeasure. Detail rows from getDDInformation
 * are kept in logonDDHash. connSessionHash persists across runs and is pruned by
 * updateConnSessKeyHash at most every 30 minutes, while domainAliasHash, parsed once in the
 * constructor, rewrites the domain prefix of reported user names.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One instance is reused across runs, so connSessionHash and sessKeyCheckTime carry state from one
 * computeMeasures call to the next.
 */
public class CtxCdUserTest extends CtxCdODataBase 
{	

	/**
	 * Maps the reported (alias-rewritten) user name to the list of detail rows for that user's
	 * counted logons; it is replaced at the start of every computeMeasures and by freeTest.
	 */
	public Hashtable logonDDHash = new Hashtable();
	/**
	 * The constructor overwrites this default, so a missing parameter leaves it false.
	 */
	private boolean isShowSiteWideInfo = true;
	
	/**
	 * Session id to the measureTime at which that session was last counted as a real logon; a
	 * session id seen again within sessionTimeOut is skipped as a reconnect.
	 */
	private Hashtable connSessionHash = new Hashtable();	
	
    /**
     * Used both to classify reconnects in computeMeasures and to prune old session ids in
     * updateConnSessKeyHash.
     */
    private static final long sessionTimeOut = 2 * EgConfigInfo.msecPerHour; // 2 hours.
    
    /**
     * Minimum gap between two prunes of connSessionHash.
     */
    private static final long sessionHashCheckTime = 30 * EgConfigInfo.msecPerMin;
	/**
	 * Starting at 0 makes curTime - sessKeyCheckTime huge, so the first run always prunes.
	 */
	private long sessKeyCheckTime = 0;

	/**
	 * Domain prefix to alias, filled from the "Domain_alias" parameter; empty when the parameter
	 * is missing or "none".
	 */
	private Hashtable domainAliasHash = new Hashtable();

	public CtxCdUserTest(String[] testConfig) 
	{
		super(testConfig);
		setMeasureCount(measureCount);
		//current supports for new dynamic information
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;

		String isShowSiteWideInfoStr = getValueForParam("Show_site_wide_information");
		
		// Only "true" or "yes", trimmed and case-insensitive, switch it on; "1", "on" or a missing
		// parameter give false.
		if (isShowSiteWideInfoStr != null && (isShowSiteWideInfoStr.trim().equalsIgnoreCase("true") || isShowSiteWideInfoStr.trim().equalsIgnoreCase("yes"))) 
		{
			isShowSiteWideInfo = true;
		}
		else 
		{
			isShowSiteWideInfo = false;
		}
		

		String siteDomainAlias = getValueForParam("Domain_alias");

		// "none" in any case disables aliasing the same way a missing parameter does.
		if (siteDomainAlias != null && !siteDomainAlias.trim().equalsIgnoreCase("none")) 
		{
			domainAliasHash = new Hashtable();


			// For "CORP:Corp1, LAB:Test" the map gets CORP to Corp1 and LAB to Test; a later
			// duplicate key overwrites an earlier one.
			StringTokenizer tokenizer = new StringTokenizer(siteDomainAlias, ",");

			// The count is taken once, so the loop calls nextToken exactly once per token;
			// whitespace-only tokens are skipped below.
			int tokenCount = tokenizer.countTokens();

			for (int i = 0; i < tokenCount; i++) 
			{
				String nextToken = tokenizer.nextToken();

				if (nextToken == null || nextToken.trim().length() == 0) 
				{
					continue;
				}
				
				nextToken = nextToken.trim();

				// Splitting at the first colon lets the value contain colons, so "A:B:C" maps A to
				// "B:C"; entries with no colon or a leading colon are dropped.
				int colonIndex = nextToken.indexOf(":");

				if (colonIndex > 0) 
				{
					String domainKey = nextToken.substring(0, colonIndex).trim();
					// An empty value is stored but never used, because the rewrite requires a
					// non-empty alias.
					String domainValue = nextToken.substring(colonIndex + 1).trim();

					domainAliasHash.put(domainKey, domainValue);
				}

			}

		}
		else 
		{
			// Keeps the map non-null and empty, so every rewrite check below is skipped.
			domainAliasHash = new Hashtable();
		}	

	}
	
	/**
	 * Resets the detailed diagnosis data of this test.
	 */
	@Override
	public void freeTest()
	{
		// Only the detail rows are discarded; connSessionHash is kept, so reconnect detection
		// survives a reset.
		this.logonDDHash = new Hashtable();
	}		
	
	/**
	 * The remaining steps return early, without a Summary row, when either site table is missing
	 * or empty; any exception is logged rather than thrown.
	 */
	@Override
	public void computeMeasures(Hashtable dsJMXHash) 
	{
		try
		{
			// Cleared first so users not reported in this run keep no detail rows from an earlier
			// run.
			logonDDHash = new Hashtable();
	
			//call the collectMetrics to get all raw counter values
			collectMetrics();
			
			//check
			if (siteOutputHash == null || siteOutputHash.size() == 0)
			{
				return;
			}
	
			//get the delivery groups
			Hashtable deliveryGroupsHash = ((Hashtable) siteOutputHash.get(reportingName + ":Delivery Groups"));
			
			//check that Delivery Group metrics are there
			if (deliveryGroupsHash == null || deliveryGroupsHash.size() == 0)
			{
				return;
			}
			
			// One timestamp for the whole run, so every session counted now is stored with the
			// same time and compared against the same instant.
			long measureTime = System.currentTimeMillis();

			//group all logons by user name
			Hashtable userLogonsHash = new Hashtable();
			Hashtable logonPerfHash = (Hashtable) siteOutputHash.get(reportingName + ":Logon Performance");
			Enumeration logonPerfEnum = logonPerfHash.keys();

			while (logonPerfEnum.hasMoreElements())
			{
				ArrayList logonArray = (ArrayList) logonPerfHash.get((String) logonPerfEnum.nextElement());

				if (logonArray != null && logonArray.size() != 0)
				{
					int logonArraySize = logonArray.size();

					for (int i = 0; i < logonArraySize; i++)
					{
						ArrayList logonDetail = (ArrayList) logonArray.get(i);

						// Only records with at least 30 entries and a user name other than "-" are
						// grouped; computeMeasures needs 35 entries later, so shorter records are
						// grouped but then skipped.
						if (logonDetail != null && logonDetail.size() >= 30)
						{
							String userName = (String) logonDetail.get(0);

							if (userName != null && !userName.equals("-"))
							{
								ArrayList userLogons = (ArrayList) userLogonsHash.get(userName);

								if (userLogons == null)
								{
									userLogons = new ArrayList();
								}

								userLogons.add(logonDetail);
								// Re-putting an existing list is harmless and covers the case
								// where the list was just created.
								userLogonsHash.put(userName, userLogons);
							}
						}
					}
				}
			}

			// The map is never null here; with no usable records a Summary of zeros is still
			// reported, and pruning still runs.
			if (userLogonsHash == null || userLogonsHash.size() == 0)
			{
				ArrayList valueArr = new ArrayList();

				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));
				valueArr.add(new Double(0.0));

				// The 15th column (the "other" time) is only sent when the test is configured for
				// more than 14 measures, matching the per-user rows.
				if (measureCount > 14)	valueArr.add(new Double(0.0));

				addNewMeasure("Summary", valueArr);

				long curTime = System.currentTimeMillis();

				// Throttles pruning to once per sessionHashCheckTime, whatever the polling
				// interval.
				if (sessionHashCheckTime <= curTime - sessKeyCheckTime)
				{
					updateConnSessKeyHash();
					sessKeyCheckTime = curTime;
				}

				return;
			}

			// The totals hold raw millisecond sums across all users and are divided once at the
			// end by the total number of real logons.
			double totalFrReq = 0.0;
			double totalUserCount = 0.0;
			double totalVdaToSt = 0.0;
			double totalGpLy = 0.0;
			double totalScrLy = 0.0;
			double totalInter = 0.0;
			double totalScrLt = 0.0;
			double totalGpLt = 0.0;
			double totalClToFr = 0.0;
			double totalLogonTotal = 0.0;
			double totalPiLogon = 0.0;
			double totalPushProfileLy = 0.0;
			double totalLoopback = 0.0;
			double totalPushProfile = 0.0;
			double totalOther = 0.0;

			Enumeration userEnum = userLogonsHash.keys();

			while (userEnum.hasMoreElements())
			{
				String userName = (String) userEnum.nextElement();
				ArrayList userLogons = (ArrayList) userLogonsHash.get(userName);

				if (userLogons != null && userLogons.size() != 0)
				{
					double userFrReq = 0.0;
					double userVdaToSt = 0.0;
					// -5.0 marks the five optional columns; if no logon supplies a positive value
					// the column is reported as -5, and the > 0 guards below keep that -5 out of
					// the totals and undivided.
					double userGpLy = -5.0;
					double userScrLy = 0.0;
					double userInter = 0.0;
					double userScrLt = 0.0;
					double userGpLt = 0.0;
					double userClToFr = 0.0;
					double userLogonTotal = 0.0;
					double userPiLogon = -5.0;
					double userPushProfileLy = -5.0;
					double userLoopback = -5.0;
					double userPushProfile = -5.0;
					double userOther = 0.0;

					int realLogonCount = 0;
					ArrayList realLogon = new ArrayList();

					int userLogonsSize = userLogons.size();

					//go through all individual logons
					for (int i = 0; i < userLogonsSize; i++)
					{
						ArrayList logonDetail = (ArrayList) userLogons.get(i);

						// Positions up to 34 are read below, so shorter records cannot be used.
						if (logonDetail == null || logonDetail.size() < 35)
						{
							continue;
						}

						// Built before the filters but only kept, at the end of the loop, for
						// logons that are counted.
						ArrayList ddInfo = getDDInformation(logonDetail);

						Long frReq = (Long) logonDetail.get(4);
						Long vdaToSt = (Long) logonDetail.get(5);
						Long gpLy = (Long) logonDetail.get(6);
						Long scrLy = (Long) logonDetail.get(7);
						Long inter = (Long) logonDetail.get(8);
						Long scrLt = (Long) logonDetail.get(9);
						Long gpLt = (Long) logonDetail.get(10);
						Long clToFr = (Long) logonDetail.get(11);
						Long logonTotal = (Long) logonDetail.get(12);
						String sessId = (String) logonDetail.get(31);
						Boolean isLoopback = (Boolean) logonDetail.get(30);

						// A missing loopback flag counts as false, so only the two-hour rule
						// applies to that session.
						if (isLoopback == null)
						{
							isLoopback = new Boolean(false);
						}

						Long piLogon = (Long) logonDetail.get(32);
						Long pushProfileLy = (Long) logonDetail.get(33);
						Long loopback = (Long) logonDetail.get(34);

						// Positions 4 to 12 are passed in order; see checkRealLogons for which
						// combinations are rejected.
						if (!checkRealLogons(frReq, vdaToSt, gpLy, scrLy, inter, scrLt, gpLt, clToFr, logonTotal))
						{
							System.out.println("[CtxCdUserTest] This user " + userName + " is already logged in and may be reconnect to existing sessions!");
							continue;
						}

						Long lastSeen = (Long) connSessionHash.get(sessId);

						// Skipped when the session id was counted before and either at most
						// sessionTimeOut has passed or the logon is flagged loopback; for example
						// lastSeen 0 and measureTime 7,200,000 is still a reconnect, while
						// 7,200,001 counts again. A skipped session's timestamp is not refreshed.
						if (lastSeen != null && (measureTime - lastSeen <= sessionTimeOut || isLoopback))
						{
							System.out.println("[CtxCdUserTest] This user " + userName + " is a reconnected session!");
							continue;
						}

						connSessionHash.put(sessId, new Long(measureTime));
						realLogonCount++;

						// Only positive values are added, so zero or negative raw counters never
						// reduce a sum.
						long rawValue = getLongValue(frReq);
						if (rawValue > 0)	userFrReq += (double) rawValue;

						rawValue = getLongValue(vdaToSt);
						if (rawValue > 0)	userVdaToSt += (double) rawValue;

						rawValue = getLongValue(gpLy);
						if (rawValue > 0)
						{
							if (userGpLy < 0)	userGpLy = 0.0;
							userGpLy += (double) rawValue;
						}

						rawValue = getLongValue(scrLy);
						if (rawValue > 0)	userScrLy += (double) rawValue;

						rawValue = getLongValue(inter);
						if (rawValue > 0)	userInter += (double) rawValue;

						rawValue = getLongValue(scrLt);
						if (rawValue > 0)	userScrLt += (double) rawValue;

						rawValue = getLongValue(gpLt);
						if (rawValue > 0)	userGpLt += (double) rawValue;

						rawValue = getLongValue(clToFr);
						if (rawValue > 0)	userClToFr += (double) rawValue;

						rawValue = getLongValue(logonTotal);
						if (rawValue > 0)	userLogonTotal += (double) rawValue;

						rawValue = getLongValue(piLogon);
						if (rawValue > 0)
						{
							if (userPiLogon < 0)	userPiLogon = 0.0;
							userPiLogon += (double) rawValue;
						}

						rawValue = getLongValue(pushProfileLy);
						if (rawValue > 0)
						{
							if (userPushProfileLy < 0)	userPushProfileLy = 0.0;
							userPushProfileLy += (double) rawValue;
						}

						rawValue = getLongValue(loopback);
						if (rawValue > 0)
						{
							if (userLoopback < 0)	userLoopback = 0.0;
							userLoopback += (double) rawValue;
						}

						//the profile push time is what remains of the total after the other profile parts
						if (userPushProfileLy > 0 || userLoopback > 0)
						{
							double totalPushing = 0.0;

							if (userPiLogon > 0)	totalPushing = userPiLogon;
							if (userPushProfileLy > 0)	totalPushing += userPushProfileLy;
							if (userLoopback > 0)	totalPushing += userLoopback;

							if (userLogonTotal > 0)	totalPushing = userLogonTotal - totalPushing;

							if (totalPushing > 0)
							{
								if (userPushProfile < 0)	userPushProfile = 0.0;
								userPushProfile += totalPushing;
							}
						}

						realLogon.add(ddInfo);
					}

					// A user whose logons were all reconnects gets no row, no detail rows and no
					// share of the totals.
					if (realLogonCount <= 0)
					{
						System.out.println("[CtxCdUserTest] No real logons for this user " + userName + " and may be reconnect to existing sessions. So don't report the data!");
						continue;
					}

					double partsSum = 0.0;
					//values are in msecs; report average secs per logon
					double divisor = 1000.0 * realLogonCount;

					// Each sum is added raw to its total before being turned into seconds;
					// partsSum collects positions 5 to 12, including the logon total, but not
					// position 4 or the profile columns.
					if (userFrReq > 0)
					{
						totalFrReq += userFrReq;
						userFrReq /= divisor;
					}

					if (userVdaToSt > 0)
					{
						totalVdaToSt += userVdaToSt;
						partsSum += userVdaToSt;
						userVdaToSt /= divisor;
					}

					if (userGpLy > 0)
					{
						totalGpLy += userGpLy;
						partsSum += userGpLy;
						userGpLy /= divisor;
					}

					if (userScrLy > 0)
					{
						totalScrLy += userScrLy;
						partsSum += userScrLy;
						userScrLy /= divisor;
					}

					if (userInter > 0)
					{
						totalInter += userInter;
						partsSum += userInter;
						userInter /= divisor;
					}

					if (userScrLt > 0)
					{
						totalScrLt += userScrLt;
						partsSum += userScrLt;
						userScrLt /= divisor;
					}

					if (userGpLt > 0)
					{
						totalGpLt += userGpLt;
						partsSum += userGpLt;
						userGpLt /= divisor;
					}

					if (userClToFr > 0)
					{
						totalClToFr += userClToFr;
						partsSum += userClToFr;
						userClToFr /= divisor;
					}

					if (userLogonTotal > 0)
					{
						totalLogonTotal += userLogonTotal;
						partsSum += userLogonTotal;
						userLogonTotal /= divisor;
					}

					if (userPiLogon > 0)
					{
						totalPiLogon += userPiLogon;
						userPiLogon /= divisor;
					}

					if (userPushProfileLy > 0)
					{
						totalPushProfileLy += userPushProfileLy;
						userPushProfileLy /= divisor;
					}

					if (userLoopback > 0)
					{
						totalLoopback += userLoopback;
						userLoopback /= divisor;
					}

					if (userPushProfile > 0)
					{
						totalPushProfile += userPushProfile;
						userPushProfile /= divisor;
					}

					// divisor is multiplied back in to recover the raw position-4 sum; with 20000
					// ms raw and partsSum 15000 over one logon, userOther is 5000 ms, or 5.0 s.
					// When the raw sum is smaller than partsSum, userOther stays 0.
					if (userFrReq * divisor >= partsSum)
					{
						userOther = userFrReq * divisor - partsSum;

						if (userOther >= 0)
						{
							totalOther += userOther;
							userOther /= divisor;
						}
					}

					// Counts real logons, not distinct users, so the Summary averages are per
					// logon.
					totalUserCount += (double) realLogonCount;

					if (domainAliasHash != null && domainAliasHash.size() > 0) 
					{
						// "CORP\alice" becomes "Corp1\alice" when CORP is mapped; a leading
						// backslash (pos 0) or an unmapped domain leaves the name as is. Two names
						// that map to the same alias share one key, so the later user's rows
						// replace the earlier.
						int pos = userName.indexOf("\\");
						if (pos > 0) 
						{
							String domainKey = userName.substring(0, pos);
							String userOnly = userName.substring(pos + 1);
							String domain = (String) this.domainAliasHash.get(domainKey);
							if (domain != null && domain.length() > 0) 
							{
								userName = domain + "\\" + userOnly;
							}
						}
					}

					logonDDHash.put(userName, realLogon);

					ArrayList measureValues = new ArrayList();

					// Column order: logon count, then average seconds for positions 4 to 12, then
					// the four profile columns; the Summary row uses the same order.
					measureValues.add(new Double(realLogonCount));
					measureValues.add(new Double(userFrReq));
					measureValues.add(new Double(userVdaToSt));
					measureValues.add(new Double(userGpLy));
					measureValues.add(new Double(userScrLy));
					measureValues.add(new Double(userInter));
					measureValues.add(new Double(userScrLt));
					measureValues.add(new Double(userGpLt));
					measureValues.add(new Double(userClToFr));
					measureValues.add(new Double(userLogonTotal));
					measureValues.add(new Double(userPiLogon));
					measureValues.add(new Double(userPushProfileLy));
					measureValues.add(new Double(userLoopback));
					measureValues.add(new Double(userPushProfile));

					if (measureCount > 14)	measureValues.add(new Double(userOther));

					addNewMeasure(userName, measureValues);
				}
			}

			// If every user was skipped, the totals stay 0 and the Summary row reports zeros with
			// a count of 0.
			if (totalUserCount > 0)
			{
				double divisor = 1000.0 * totalUserCount;

				totalFrReq /= divisor;
				totalVdaToSt /= divisor;
				totalGpLy /= divisor;
				totalScrLy /= divisor;
				totalInter /= divisor;
				totalScrLt /= divisor;
				totalGpLt /= divisor;
				totalClToFr /= divisor;
				totalLogonTotal /= divisor;
				totalPiLogon /= divisor;
				totalPushProfileLy /= divisor;
				totalLoopback /= divisor;
				totalPushProfile /= divisor;
				totalOther /= divisor;
			}

			ArrayList valueArr = new ArrayList();

			valueArr.add(new Double(totalUserCount));
			valueArr.add(new Double(totalFrReq));
			valueArr.add(new Double(totalVdaToSt));
			valueArr.add(new Double(totalGpLy));
			valueArr.add(new Double(totalScrLy));
			valueArr.add(new Double(totalInter));
			valueArr.add(new Double(totalScrLt));
			valueArr.add(new Double(totalGpLt));
			valueArr.add(new Double(totalClToFr));
			valueArr.add(new Double(totalLogonTotal));
			valueArr.add(new Double(totalPiLogon));
			valueArr.add(new Double(totalPushProfileLy));
			valueArr.add(new Double(totalLoopback));
			valueArr.add(new Double(totalPushProfile));

			if (measureCount > 14)	valueArr.add(new Double(totalOther));

			addNewMeasure("Summary", valueArr);

			long curTime = System.currentTimeMillis();

			if (sessionHashCheckTime <= curTime - sessKeyCheckTime)
			{
				updateConnSessKeyHash();
				sessKeyCheckTime = curTime;
			}
		}
		catch (Exception ex) 
		{
			// After a failure, pruning is skipped and sessKeyCheckTime is not updated, so the next
			// successful run retries it.
			String exceptStackTrace = EgInstallInfo.getStackTraceAsString(ex);
			
			logToErrorFile("ERROR", entity, exceptStackTrace);		
		}		
			
		
	}
	
	//remove session keys that have not been seen within the session timeout
	private void updateConnSessKeyHash()
	{		
		// Removes session ids last counted more than sessionTimeOut ago; an id exactly at the
		// timeout is kept until the next prune.
		try {
			
			long curTime = System.currentTimeMillis();
			
			Enumeration sessionKeyEnum = connSessionHash.keys();
			String sessionKey = null;
			Long sessionTime = null;
									
			while (sessionKeyEnum.hasMoreElements()) 
			{
				sessionKey = (String) sessionKeyEnum.nextElement();
				
				if (sessionKey == null) continue;
				
				sessionTime = (Long) connSessionHash.get(sessionKey);
				
				if (sessionTime == null) continue;
								
				if (curTime - sessionTime > sessionTimeOut)
				{
					connSessionHash.remove(sessionKey);
				}
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			return;
		}	
		
	}
	
	
	//deliver logon information
	private ArrayList getDDInformation(ArrayList dataDetail)
	{
		// Expects at least 35 entries; computeMeasures only calls this after checking that size.
		String userName = (String) dataDetail.get(0);
	
		Integer desktopType = (Integer) dataDetail.get(1);
		String dataKey = (String) dataDetail.get(2);
		Integer userType = (Integer) dataDetail.get(3);

		Long logonDurationFrReq = (Long) dataDetail.get(4);
		Long logonDurationVdaToSt = (Long) dataDetail.get(5);
		Long logonDurationGpLy = (Long) dataDetail.get(6);	

		Long logonDurationScrLy = (Long) dataDetail.get(7);
		Long logonDurationInter = (Long) dataDetail.get(8);
		Long logonDurationScrLt = (Long) dataDetail.get(9);	
					
		Long logonDurationGpLt = (Long) dataDetail.get(10);
		Long logonDurationClToFr = (Long) dataDetail.get(11);
		Long logonDurationTotal = (Long) dataDetail.get(12);
	
		String clientOs = (String) dataDetail.get(13);
		String clientIp = (String) dataDetail.get(14);
		String clientName = (String) dataDetail.get(15);
	
		String agentUuid = (String) dataDetail.get(16);	
	
		String logonStatus = (String) dataDetail.get(17);
	
		String penniWorkerIp = (String) dataDetail.get(18);
		String penniWorkerName = (String) dataDetail.get(19);
		String busReg = (String) dataDetail.get(20);
	
		String brokerWrkId = (String) dataDetail.get(21);
		String authIp = (String) dataDetail.get(22);
	
		String reasonCode = (String) dataDetail.get(23);		
		
		String logonErrors = (String) dataDetail.get(24);
		
		String sessionInfo = (String) dataDetail.get(25);
		String launchSource = (String) dataDetail.get(26);
		String rxCortExCodes = (String) dataDetail.get(27);

		Integer sessionState = (Integer) dataDetail.get(28);
		String brokerInfo = (String) dataDetail.get(29);

		Boolean isLoopback = (Boolean) dataDetail.get(30);

		String sessId = (String) dataDetail.get(31);		
		
		Long pilogonDur = (Long) dataDetail.get(32);
		Long pushProfileLyDur = (Long) dataDetail.get(33);
		Long loopbackDur = (Long) dataDetail.get(34);		
		
		//get display values
		long pilogon = -5;
		long pushProfileLy = -5;
		long loopbackProcess = -5;
		long pushProfile = -5;	

		String loopbackStr = "-";

		if (isLoopback != null)
		{
			loopbackStr = String.valueOf(isLoopback);
		}

		// String.valueOf on a Boolean yields "true" or "false", which are shown as "Yes" or "No";
		// a missing flag shows "-".
		if (loopbackStr == null || loopbackStr.equalsIgnoreCase("null")) loopbackStr = "-";

		if (loopbackStr.equalsIgnoreCase("true"))
		{
			loopbackStr = "Yes";
		}
		else
		if (loopbackStr.equalsIgnoreCase("false"))
		{
			loopbackStr = "No";
		}

		long rawValue = getLongValue(pilogonDur);
		if (rawValue >= 0) 
		{
			pilogon = rawValue;
		}

		rawValue = getLongValue(pushProfileLyDur);
		if (rawValue >= 0)
		{
			pushProfileLy = rawValue;
		}

		rawValue = getLongValue(loopbackDur);
		if (rawValue >= 0)
		{
			loopbackProcess = rawValue;
		}

		//the profile push time is what remains of the total after the other profile parts
		if (pushProfileLy > 0 || loopbackProcess > 0)
		{	
			// Same rule as the per-user sum, but for this single logon: total 12000 with pilogon
			// 1000, pushProfileLy 2000 and loopbackProcess 3000 gives pushProfile 6000.
			long totalPushing = 0;

			if (pilogon > 0)
			{
				totalPushing = pilogon;
			}

			if (pushProfileLy > 0)
			{
				totalPushing += pushProfileLy;
			}

			if (loopbackProcess > 0)
			{
				totalPushing += loopbackProcess;
			}

			long rawLogonDuration = getLongValue(logonDurationTotal);

			if (rawLogonDuration > 0)
			{
				totalPushing = rawLogonDuration - totalPushing;					
			}

			if (totalPushing > 0)
			{
				pushProfile = totalPushing;	
			}
		}

		// Same alias rewrite as computeMeasures, so each detail row carries the same name as its
		// logonDDHash key.
		if (domainAliasHash != null && domainAliasHash.size() > 0) 
		{
			int pos = userName.indexOf("\\");
			if (pos > 0) 
			{
				String domainKey = userName.substring(0, pos);
				String userOnly = userName.substring(pos + 1);
				String domain = (String) this.domainAliasHash.get(domainKey);
				if (domain != null && domain.length() > 0) 
				{
					userName = domain + "\\" + userOnly;
				}
			}
		}

		// The output order differs from the input order; anything reading logonDDHash rows depends
		// on these 32 positions.
		ArrayList ddList = new ArrayList();

		ddList.add(userName);
		ddList.add(logonDurationFrReq);
		ddList.add(logonDurationVdaToSt);
		ddList.add(logonDurationGpLy);

		ddList.add(logonDurationScrLy);
		ddList.add(logonDurationInter);
		ddList.add(logonDurationScrLt);

		ddList.add(logonDurationGpLt);
		ddList.add(logonDurationClToFr);
		ddList.add(logonDurationTotal);

		ddList.add(clientOs);
		ddList.add(clientIp);
		ddList.add(clientName);

		ddList.add(brokerWrkId);
		ddList.add(authIp);
		ddList.add(reasonCode);

		ddList.add(logonErrors);
		ddList.add(sessionInfo);
		ddList.add(launchSource);

		ddList.add(penniWorkerName);
		ddList.add(busReg);
		ddList.add(logonStatus);

		ddList.add(penniWorkerIp);
		ddList.add(agentUuid);	
		ddList.add(rxCortExCodes);	
		ddList.add(brokerInfo);
		ddList.add(loopbackStr);
		ddList.add(sessId);


		// The last four entries are milliseconds or -5, while the earlier duration entries are the
		// raw Long objects as received.
		ddList.add(new Long(pilogon));
		ddList.add(new Long(pushProfileLy));
		ddList.add(new Long(loopbackProcess));
		ddList.add(new Long(pushProfile));

		return ddList;
	}	
	
	//total_pi_end_time is usually a small non-zero value, so it is not checked.
	private boolean checkRealLogons (Long totalLoginTimeLong, Long totalLogonTimesLong,
									 Long totalPiStartTimeLong, Long totalPiEndTimeLong, 
									 Long totalComputerPolicyTimeLong, Long totalUserPolicyTimeLong, Long totalMapTimeLong,
									 Long totalScriptsTimeLong, Long totalLastLogOffTimeLong)
	{
		// Starts as true, so an exception or any pattern not matched below counts the logon as
		// real.
		boolean isRealLogons = true;
		
		try 
		{
			long totalLoginTime = getLongValue(totalLoginTimeLong);
			long totalLogonTimes = getLongValue(totalLogonTimesLong);
			long totalPiStartTime = getLongValue(totalPiStartTimeLong);
			// Read but not used in the checks, as the comment above says.
			getLongValue(totalPiEndTimeLong);
			long totalComputerPolicyTime = getLongValue(totalComputerPolicyTimeLong);
			long totalUserPolicyTime = getLongValue(totalUserPolicyTimeLong);
			long totalMapTime = getLongValue(totalMapTimeLong);
			long totalScriptsTime = getLongValue(totalScriptsTimeLong);
			long totalLastLogOffTime = getLongValue(totalLastLogOffTimeLong);
			
			//only the first counter(s) set and none of the later phases: may be a pure reconnect.
			if (totalLoginTime > 0 && totalLogonTimes > 0 && totalPiStartTime <= 0 && 
					totalComputerPolicyTime <= 0 && totalUserPolicyTime <= 0 && totalMapTime <= 0 && totalScriptsTime <= 0 && 
					totalLastLogOffTime <= 0)
			{
				// Arguments are matched by position: computeMeasures passes positions 4 to 12 in
				// order, so this rejects a record with positive values at positions 4 and 5 and
				// none at positions 6 and 8 to 12.
				isRealLogons = false;
			}

			if (totalLoginTime > 0 && totalLogonTimes <= 0 && totalPiStartTime <= 0 && 
					totalComputerPolicyTime <= 0 && totalUserPolicyTime <= 0 && totalMapTime <= 0 && totalScriptsTime <= 0 && 
					totalLastLogOffTime <= 0)
			{
				// Together with the first check, this rejects any record with a positive value at
				// position 4 and nothing positive at positions 6 or 8 to 12, whatever position 5
				// holds; for example 1500, 800 and zeros elsewhere returns false, while a
				// non-positive position 4 always returns true.
				isRealLogons = false;
			}

		} 
		catch (Exception e) 
		{
			//let it go. but should never be here.
		}
		
		return isRealLogons;
	}
	
	/**
	 * Only prints a greeting; it does not build or run the test.
	 */
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}
}
