/*
 * Builds per-user stream quality measures from a CSV export of calls. The constructor reads
 * configuration once: internal address lists, the good-stream drill-down switch and limit, and,
 * for reporting names ending in _mtd, the allowed domains. On each computeMeasures call the export
 * path and domain list are fetched, and getMTMStrms files the data rows under a user, "External
 * Users", "Teams service" or "Unspecified". The main loop then classifies each row as good, poor
 * or unclassified, tallies counts, derives an average MOS and frame rate, and adds one 27-value
 * measure list per group plus a Summary list. Drill-down row strings are kept in three maps that
 * persist across calls until freeTest replaces them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class MTMStrmsByUsrTest extends MTMStreamsBase
{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	/**
	 * Defaults hold when configuration is absent: internalIPs stays "none" unless Internal_IPs has
	 * real entries, and shwGdStrmsDD is compared against "false" to decide whether good streams
	 * get drill-down rows.
	 */
	private String domainUser = "", domainPwd = "", domainName = "", internalIPs = "none", lookupNtwrk = "none", shwGdStrmsDD = "false";
	/**
	 * Upper limit on good-stream drill-down rows kept per group; 0 means no limit.
	 */
	private int shwTopNdd = 0;
	int mTimeMins;
	/**
	 * Allowed domains for _mtd reports, with commas turned into ~; filtering checks for substrings
	 * in this whole string.
	 */
	String fetchDomains = "";
	/**
	 * Internal address lists filled by the constructor from Internal_IPs and read by isInternalIP:
	 * exact addresses here, prefix patterns ending in * and from-to ranges below.
	 */
	private List<String> singleIP = new ArrayList<String>();
	private List<String> ipRange = new ArrayList<String>();
	private List<String> ipGroup = new ArrayList<String>();
	/**
	 * Column name to index map, built from the header line by getMTMStrms and used by
	 * computeMeasures to address every field; it is rebuilt on each parse.
	 */
	Hashtable<String, Integer> csvHeader = new Hashtable<String, Integer>();
	/**
	 * Group name to raw data lines in file order, rebuilt on each parse.
	 */
	Hashtable<String, ArrayList<String>> csvData = new Hashtable<String, ArrayList<String>>();
	/**
	 * Drill-down rows per group for good, poor and unclassified streams; a group's lists are
	 * replaced whenever it is measured again, and the maps are only emptied by freeTest.
	 */
	HashMap gdStrms_DDHash = new HashMap(), prStrms_DDHash = new HashMap(), unClsfyStrms_DDHash = new HashMap();

	/**
	 * Reads configuration once; a non-numeric Show_N_Good_Streams value makes Integer.parseInt
	 * throw here.
	 */
	public MTMStrmsByUsrTest(String[] rppeData)
	{
		super(rppeData);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Below part is to use the internal network customisation details from configurator
		lookupNtwrk = getValueForParam("Lookup_Network_By");
		internalIPs = getValueForParam("Internal_IPs");
		// Missing, "none" or "null" (any case, surrounding spaces ignored) turns off the
		// internal/external split, and every good or poor stream is then counted as internal.
		if (internalIPs == null || internalIPs.trim().equalsIgnoreCase("none") || internalIPs.trim().equalsIgnoreCase("null"))
		{
			internalIPs = "none";
		}
		else
		{
			StringTokenizer st = new StringTokenizer(internalIPs, ",");
			int len = st.countTokens();
			for (int i = 0; i < len; i++)
			{
				String token = st.nextToken().trim();
				// A hyphen after the first character marks a range; it is tested before the star,
				// so an entry holding both is treated as a range.
				if (token.indexOf("-") > 0) //Adding ip range details
				{
					ipRange.add(token);
				}
				else //Adding ip group or single ip details
				{
					// A star after the first character makes a prefix pattern; anything else is
					// kept as one exact address.
					if (token.indexOf("*") > 0)
						ipGroup.add(token);
					else
						singleIP.add(token);
				}
			}
		}
		shwGdStrmsDD = getValueForParam("Show_Good_streams");

		String N_GdStr = getValueForParam("Show_N_Good_Streams");
		// Empty or "none" keeps the limit at 0, which lists every good stream.
		if (N_GdStr != null && !N_GdStr.equals("") && !N_GdStr.equals("none"))
		{
			shwTopNdd = Integer.parseInt(N_GdStr);
		}

		//Domain is configurable only in MTD widget
		if (reportingName.endsWith("_mtd"))
		{
			fetchDomains = getValueForParam("Lookup_Domain");
			// Commas become ~, so "x.example,y.example" is held as "x.example~y.example".
			fetchDomains = fetchDomains.replace(",", "~");
		}
	}

	@Override
	public void computeMeasures(Hashtable params)
	{
		try
		{
			// Summary counters accumulated across every group; they exist even when no file is
			// read, so Summary is then added with zeros.
			double uniqUsrs = 0, goodStrms = 0, goodAudioStrmsCount = 0, goodVideoStrmsCount = 0, goodVbssStrmsCount = 0, goodInternalStrms = 0, goodExternalStrms = 0;
			double poorStrms = 0, poorAudioStrmsCount = 0, poorVideoStrmsCount = 0, poorVbssStrmsCount = 0, poorInternalStrms = 0, poorExternalStrms = 0;
			double unclsfyStrms = 0;

			// The returned string is split on ~ into the CSV path and the domain list used for
			// grouping.
			String strmsByUsrStr = getStrmsPath(reportingName, "MTMStrmsByUsrTest");

			if (strmsByUsrStr != null && !strmsByUsrStr.equals(""))
			{
				String[] strmsByUsrArr = strmsByUsrStr.split("~");
				String filePath = strmsByUsrArr[0];
				String Domains = strmsByUsrArr[1];
				File f = new File(filePath);
				// Files of 3070 bytes or less are skipped without parsing.
				if (f.exists() && f.length() > 3070)
				{
					// Must run before the loop: it fills csvHeader and csvData, which every column
					// lookup below depends on.
					getMTMStrms(filePath, Domains);
					if (csvData != null && csvData.size() != 0)
					{
						for (Map.Entry entry : csvData.entrySet())
						{
							// Per-group counters, reset for each group; the same increments also
							// feed the summary totals declared above.
							double totalStrms = 0, gdStrms = 0, gdAudioStrms = 0, gdVideoStrms = 0, gdVbssStrms = 0, gdInternalStrms = 0, gdExternalStrms = 0;
							double prStrms = 0, prAudioStrms = 0, prVideoStrms = 0, prVbssStrms = 0, prInternalStrms = 0, prExternalStrms = 0;
							double uncls = 0;
							double avgAudioPrJitter = 0, avgAudioPrPktLoss = 0, avgAudioPrDeg = 0, avgAudioPrRndTrp = 0, avgAudioPrHghCncPer = 0;
							double avgVideoPrPostFecPlr = 0, avgVideoPrLocalFrmRts = 0, avgVideoPrFrmRte = 0;
							double avgVbssPrPostFecPlr = 0, avgVbssPrLocalFrmRts = 0, avgVbssPrFrmRte = 0;
							int mosCnt = 0;
							double mosJitter = 0, mosPktLoss = 0, mosRndTrp = 0, mosVdoFrmRte = 0;
							int fmrteCnt = 0;
							ArrayList allGdStrms = new ArrayList();
							ArrayList allPrStrms = new ArrayList();
							ArrayList allUnClsfyStrms = new ArrayList();

							String key = entry.getKey().toString().trim(); //Name of the values to be passed
							ArrayList value = (ArrayList) entry.getValue(); //csv content ArrayList
							// Counts good rows added to this group's drill-down list, so
							// Show_N_Good_Streams caps each group separately.
							int maxCt = 0;
							for (String csvContent : (ArrayList<String>) value)
							{
								// Stored lines keep their outer quotes, so the first and last
								// characters are dropped before splitting on the quote-comma-quote
								// separator; "a","b","c" gives a, b, c.
								String[] csvArr = csvContent.substring(1, csvContent.length() - 1).split("\",\"");
								// Times arrive with a T separator and Z suffix; removing them
								// yields the yyyy-MM-dd HH:mm:ss form parsed below.
								csvArr[csvHeader.get("Start_Time").intValue()] = csvArr[csvHeader.get("Start_Time").intValue()].replace("T", " ").replace("Z", "");
								csvArr[csvHeader.get("End_Time").intValue()] = csvArr[csvHeader.get("End_Time").intValue()].replace("T", " ").replace("Z", "");
								String impvdDurInMin = "";
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								try
								{
									if (!csvArr[csvHeader.get("Start_Time").intValue()].equals("") && !csvArr[csvHeader.get("End_Time").intValue()].equals(""))
									{
										Date d1 = sdf.parse(csvArr[csvHeader.get("Start_Time").intValue()]);
										Date d2 = sdf.parse(csvArr[csvHeader.get("End_Time").intValue()]);
										//in milliseconds
										long diff = d2.getTime() - d1.getTime();
										// Integer division truncates: 150 seconds between start
										// and end gives 2 minutes. An empty time gives "-", while
										// a parse failure leaves the field as an empty string.
										long imprvDur = diff / 1000l / 60l;
										impvdDurInMin = String.valueOf(imprvDur);
									}
									else
									{
										impvdDurInMin = "-";
									}
								}
								catch (ParseException e)
								{
									e.printStackTrace();
								}

								//Setting the improvd duration in csv array at same place of duration
								csvArr[csvHeader.get("Duration_Minutes").intValue()] = impvdDurInMin;

								// Duration_Minutes now holds the computed minutes. Poor reasons
								// are made readable and the | separator becomes a comma, e.g.
								// "PacketLoss|RoundTrip" becomes "High packet loss,High RTT".
								String prReason = csvArr[csvHeader.get("Poor_Reason").intValue()].replace("PacketLoss", "High packet loss").replace("RoundTrip", "High RTT").replace("VideoLocalFrameLossPercentageAvg", "High video local frame loss").replace("VideoFrameRateAvg", "High video frame rate").replace("Video Post FEC PLR", "High video post FECPLR").replace("|", ",");

								csvArr[csvHeader.get("Poor_Reason").intValue()] = prReason;

								//Get few field data's from csv array to find jitter, pkt loss, round trip, VideoFrameRateAvg values for Calculation of Avg MOS & Max,Min Frame rate
								String j = csvArr[csvHeader.get("Jitter").intValue()];
								String pl = csvArr[csvHeader.get("Packet_Loss_Rate").intValue()];
								String rt = csvArr[csvHeader.get("Round_Trip").intValue()];
								String sd = csvArr[csvHeader.get("Stream_Direction").intValue()];
								String session_type = csvArr[csvHeader.get("Session_Type").intValue()];

								// The per-row MOS goes into F2S_MOS or S2F_MOS and the other stays
								// empty; both stay empty when any input is missing.
								String F2S_MOS = "";
								String S2F_MOS = "";
								//If any one value is empty then the MOS calculation is skipped
								if (j != null && !j.equals("") && pl != null && !pl.equals("") && rt != null && !rt.equals("") && sd != null && !sd.equals(""))
								{
									// mosCnt counts only rows with all four inputs, so the group
									// average below divides by rows that actually contributed.
									mosCnt += 1;
									// Range values such as "2 - 3" are reduced to their upper
									// bound, so each MOS uses the worst value of every range.
									Double Jtr = Double.parseDouble(getMaxValinRange(j)); //getting max value in range datas
									Double PktLss = Double.parseDouble(getMaxValinRange(pl)); //getting max value in range datas
									Double RndTrp = Double.parseDouble(getMaxValinRange(rt)); //getting max value in range datas

									mosJitter += Jtr;
									mosPktLoss += PktLss;
									mosRndTrp += RndTrp;

									Double O365_MOS = calculateMOS(Jtr, PktLss, RndTrp); //Average Calculation required maximum absolute values of the range values
									// P2P rows are placed purely by direction; conference rows
									// need a First_UPN for the first-to-second slot and an
									// explicit Second-to-First direction for the other, so other
									// combinations keep no per-row MOS although their inputs still
									// count in the group average.
									if (session_type.equals("P2P"))
									{
										if (sd.equals("First-to-Second"))
										{
											F2S_MOS = String.valueOf(O365_MOS);
										}
										else
										{
											S2F_MOS = String.valueOf(O365_MOS);
										}
									}
									else
									{
										if (csvArr[csvHeader.get("First_UPN").intValue()] != null && !csvArr[csvHeader.get("First_UPN").intValue()].equals("") && sd.equals("First-to-Second"))
										{
											F2S_MOS = String.valueOf(O365_MOS);
										}
										else if (sd.equals("Second-to-First"))
										{
											S2F_MOS = String.valueOf(O365_MOS);
										}
									}
								}

								//Avg. video frame rate
								String VidFmRete = csvArr[csvHeader.get("Video_Frame_Rate_Avg").intValue()];
								// Frame rate is averaged separately from MOS, over rows that have
								// a value, using the upper bound of a range.
								if (VidFmRete != null && !VidFmRete.equals(""))
								{
									fmrteCnt += 1;
									mosVdoFrmRte += Double.valueOf(Double.parseDouble(getMaxValinRange(VidFmRete)));
								}

								/* Splitting the system details data and get its second-last value */
								String opnRndDet = csvArr[csvHeader.get("System_Details").intValue()];
								// split drops trailing empty strings, so the "!@!" sentinel keeps
								// the last segment present: "a~#~b~#~" becomes [a, b, !@!], giving
								// openedOn "b" and an opnRndWin that is empty and then "-".
								String[] opnRndDetArr = (opnRndDet+"!@!").split("~#~");
								String openedOn = opnRndDetArr[opnRndDetArr.length - 2];
								if (openedOn == null || openedOn.equals(""))
									openedOn = "-";
								/* Splitting the system details data and get it last value */
								String opnRndWin = opnRndDetArr[opnRndDetArr.length - 1].replace("!@!", "");
								if (opnRndWin == null || opnRndWin.equals(""))
									opnRndWin = "-";

								// Drill-down row: fields joined by ~!~ in this fixed order,
								// including the computed duration, rewritten reason, per-row MOS
								// pair and the two System_Details segments; each field's position
								// is its place in this chain, so inserting or reordering shifts
								// every later field.
								String strmDetails = csvArr[csvHeader.get("Start_Time").intValue()] + "~!~" + csvArr[csvHeader.get("End_Time").intValue()] + "~!~" + csvArr[csvHeader.get("First_UPN").intValue()] + "~!~" + csvArr[csvHeader.get("Second_UPN").intValue()] + "~!~" + csvArr[csvHeader.get("Organizer_UPN").intValue()] + "~!~" + csvArr[csvHeader.get("Duration_Minutes").intValue()] + "~!~" + csvArr[csvHeader.get("Media_Type").intValue()] + "~!~" + csvArr[csvHeader.get("Poor_Reason").intValue()] + "~!~" + csvArr[csvHeader.get("Conference_Id").intValue()] + "~!~" + csvArr[csvHeader.get("First_Inside_Corp").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Inside_Corp").intValue()] + "~!~" + csvArr[csvHeader.get("First_Network_Connection_Detail").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Network_Connection_Detail").intValue()] + "~!~" + csvArr[csvHeader.get("First_VPN").intValue()] + "~!~" + csvArr[csvHeader.get("Second_VPN").intValue()] + "~!~" + csvArr[csvHeader.get("Transport").intValue()] + "~!~" + csvArr[csvHeader.get("First_IP_Address").intValue()] + "~!~" + csvArr[csvHeader.get("Second_IP_Address").intValue()] + "~!~" + csvArr[csvHeader.get("First_Reflexive_Local_IP").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Reflexive_Local_IP").intValue()] + "~!~" + csvArr[csvHeader.get("First_Feedback_Rating").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Feedback_Rating").intValue()] + "~!~" + csvArr[csvHeader.get("First_Capture_Dev_Name").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Capture_Dev_Name").intValue()] + "~!~" + csvArr[csvHeader.get("First_Render_Dev_Name").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Render_Dev_Name").intValue()] + "~!~" + csvArr[csvHeader.get("First_User_Agent").intValue()] + "~!~" + csvArr[csvHeader.get("Second_User_Agent").intValue()] + "~!~" + F2S_MOS + "~!~" + S2F_MOS + "~!~" + csvArr[csvHeader.get("Stream_Direction").intValue()] + "~!~" + csvArr[csvHeader.get("First_Transport_Protocol").intValue()] + "~!~" + csvArr[csvHeader.get("Second_Transport_Protocol").intValue()] + "~!~" + csvArr[csvHeader.get("System_Details").intValue()] + "~!~" + csvArr[csvHeader.get("Network_Details").intValue()] + "~!~" + csvArr[csvHeader.get("Call_Details").intValue()] + "~!~" + csvArr[csvHeader.get("Metrics_Details").intValue()] + "~!~" + csvArr[csvHeader.get("Feedback_Details").intValue()] + "~!~" + openedOn + "~!~" + opnRndWin;

								// Incremented once per data row in every group, so in Summary it
								// equals the total row count across groups.
								uniqUsrs += 1;
								totalStrms += 1;
								// Poor 0 with Unclassified 0 is good, Poor 1 with Unclassified 0
								// is poor, and every other combination, including any Unclassified
								// value other than 0, is unclassified.
								if (csvArr[csvHeader.get("Poor").intValue()].equals("0") && csvArr[csvHeader.get("Unclassified").intValue()].equals("0"))
								{
									goodStrms += 1;
									gdStrms += 1;

									// Good rows enter drill-down only when Show_Good_streams is
									// not "false"; with a nonzero limit such as 5, only the first
									// five good rows of this group in file order are kept.
									if (shwGdStrmsDD.equals("false"))
									{
										/* If false then not do anything */
									}
									else
									{
										if (shwTopNdd != 0)
										{
											if (maxCt < shwTopNdd)
											{
												maxCt += 1;
												allGdStrms.add(strmDetails);
											}
										}
										else
										{
											allGdStrms.add(strmDetails);
										}
									}

									// Media type checks are exact, case-sensitive matches; a good
									// row of another type adds to the good total but to no media
									// counter.
									if (csvArr[csvHeader.get("Media_Type").intValue()].equals("Audio"))
									{
										goodAudioStrmsCount += 1;
										gdAudioStrms += 1;
									}

									if (csvArr[csvHeader.get("Media_Type").intValue()].equals("Video"))
									{
										goodVideoStrmsCount += 1;
										gdVideoStrms += 1;
									}

									if (csvArr[csvHeader.get("Media_Type").intValue()].equals("VBSS"))
									{
										goodVbssStrmsCount += 1;
										gdVbssStrms += 1;
									}

									// With internal addresses configured, the first party's
									// reflexive local IP is used when Lookup_Network_By is "true",
									// otherwise its IP address; a row with an empty address is
									// counted as neither internal nor external.
									if (!internalIPs.equals("none"))
									{
										String pat = "";
										if (lookupNtwrk.equals("true"))
										{
											pat = csvArr[csvHeader.get("First_Reflexive_Local_IP").intValue()];
										}
										else
										{
											pat = csvArr[csvHeader.get("First_IP_Address").intValue()];
										}
										if (pat != null && !pat.equals(""))
										{
											if (isInternalIP(pat))
											{
												gdInternalStrms += 1;
												goodInternalStrms += 1;
											}
											else
											{
												gdExternalStrms += 1;
												goodExternalStrms += 1;
											}
										}
									}
									else
									{
										// Without configured internal addresses, every good row
										// counts as internal.
										gdInternalStrms += 1;
										goodInternalStrms += 1;
										gdExternalStrms = 0;
									}

								}
								else if (csvArr[csvHeader.get("Poor").intValue()].equals("1") && csvArr[csvHeader.get("Unclassified").intValue()].equals("0"))
								{
									poorStrms += 1;
									prStrms += 1;

									// Every poor row is listed in drill-down; unlike good rows
									// there is no switch or limit.
									allPrStrms.add(strmDetails);

									// Media counters add the numbers in the row's per-media poor
									// count columns rather than 1, so one row can add to several
									// media types; a non-numeric value throws and ends the run in
									// the outer catch.
									String audioPrCnt = csvArr[csvHeader.get("Audio_Poor_Stream_Count").intValue()];
									if (audioPrCnt != null && !audioPrCnt.equals("") && !audioPrCnt.equals("0"))
									{
										prAudioStrms += Double.parseDouble(audioPrCnt);
										poorAudioStrmsCount += Double.parseDouble(audioPrCnt);
									}

									String videoPrCnt = csvArr[csvHeader.get("Video_Poor_Stream_Count").intValue()];
									if (videoPrCnt != null && !videoPrCnt.equals("") && !videoPrCnt.equals("0"))
									{
										prVideoStrms += Double.parseDouble(videoPrCnt);
										poorVideoStrmsCount += Double.parseDouble(videoPrCnt);
									}

									String vbssPrCnt = csvArr[csvHeader.get("VBSS_Poor_Stream_Count").intValue()];
									if (vbssPrCnt != null && !vbssPrCnt.equals("") && !vbssPrCnt.equals("0"))
									{
										prVbssStrms += Double.parseDouble(vbssPrCnt);
										poorVbssStrmsCount += Double.parseDouble(vbssPrCnt);
									}

									if (!internalIPs.equals("none"))
									{
										String pat = "";
										if (lookupNtwrk.equals("true"))
										{
											pat = csvArr[csvHeader.get("First_Reflexive_Local_IP").intValue()];
										}
										else
										{
											pat = csvArr[csvHeader.get("First_IP_Address").intValue()];
										}
										if (pat != null && !pat.equals(""))
										{
											if (isInternalIP(pat))
											{
												poorInternalStrms += 1;
												prInternalStrms += 1;

											}
											else
											{
												poorExternalStrms += 1;
												prExternalStrms += 1;
											}
										}
									}
									else
									{
										poorInternalStrms += 1;
										prInternalStrms += 1;
										prExternalStrms = 0;
									}

									// The cause counters count poor rows whose column is positive,
									// not the column values: a row with a jitter count of 3 adds
									// 1.
									String AuJittr = csvArr[csvHeader.get("Audio_Poor_Due_To_Jitter_Count").intValue()];
									if (AuJittr != null && !AuJittr.equals("") && Double.parseDouble(AuJittr) > 0.0)
									{
										avgAudioPrJitter += 1;
									}

									String AuPktLoss = csvArr[csvHeader.get("Audio_Poor_Due_To_PacketLoss_Count").intValue()];
									if (AuPktLoss != null && !AuPktLoss.equals("") && Double.parseDouble(AuPktLoss) > 0.0)
									{
										avgAudioPrPktLoss += 1;
									}

									String AuDeg = csvArr[csvHeader.get("Audio_Poor_Due_To_Degradation_Count").intValue()];
									if (AuDeg != null && !AuDeg.equals("") && Double.parseDouble(AuDeg) > 0.0)
									{
										avgAudioPrDeg += 1;
									}

									String AuRndTrp = csvArr[csvHeader.get("Audio_Poor_Due_To_RoundTrip_Count").intValue()];
									if (AuRndTrp != null && !AuRndTrp.equals("") && Double.parseDouble(AuRndTrp) > 0.0)
									{
										avgAudioPrRndTrp += 1;
									}

									String AuhghCncPer = csvArr[csvHeader.get("Audio_Poor_Due_To_ConcealedRatio_Count").intValue()];
									if (AuhghCncPer != null && !AuhghCncPer.equals("") && Double.parseDouble(AuhghCncPer) > 0.0)
									{
										avgAudioPrHghCncPer += 1;
									}

									// The video indicators compare the value with fixed thresholds
									// instead of testing for a positive count, and "NaN" text is
									// skipped before parsing.
									String VdPostFecPlr = csvArr[csvHeader.get("Avg_Video_Post_FECPLR").intValue()];
									if (VdPostFecPlr != null && !VdPostFecPlr.equals("NaN") && !VdPostFecPlr.equals("") && Double.parseDouble(VdPostFecPlr) > 0.15)
									{
										avgVideoPrPostFecPlr += 1;
									}

									String VdLocFrmLoss = csvArr[csvHeader.get("Avg_Video_Local_Frame_Loss_Percentage").intValue()];
									if (VdLocFrmLoss != null && !VdLocFrmLoss.equals("NaN") && !VdLocFrmLoss.equals("") && Double.parseDouble(VdLocFrmLoss) > 50.0)
									{
										avgVideoPrLocalFrmRts += 1;
									}

									String VdFrmRte = csvArr[csvHeader.get("Avg_Video_Frame_Rate").intValue()];
									if (VdFrmRte != null && !VdFrmRte.equals("NaN") && !VdFrmRte.equals("") && Double.parseDouble(VdFrmRte) > 7.0)
									{
										avgVideoPrFrmRte += 1;
									}

									String VbssAerPostFecPlr = csvArr[csvHeader.get("VBSS_Poor_Due_To_VideoPostFecplr_Count").intValue()];
									if (VbssAerPostFecPlr != null && !VbssAerPostFecPlr.equals("") && Double.parseDouble(VbssAerPostFecPlr) > 0.0)
									{
										avgVbssPrPostFecPlr += 1;
									}

									String VbssAerLocFrmLoss = csvArr[csvHeader.get("VBSS_Poor_Due_To_VideoLocalFrameLossPercentageAvg_Count").intValue()];
									if (VbssAerLocFrmLoss != null && !VbssAerLocFrmLoss.equals("") && Double.parseDouble(VbssAerLocFrmLoss) > 0.0)
									{
										avgVbssPrLocalFrmRts += 1;
									}

									String VbssAerFrmRte = csvArr[csvHeader.get("VBSS_Poor_Due_To_VideoFrameRateAvg_Count").intValue()];
									if (VbssAerFrmRte != null && !VbssAerFrmRte.equals("") && Double.parseDouble(VbssAerFrmRte) > 0.0)
									{
										avgVbssPrFrmRte += 1;
									}
								}
								else
								{
									// Every unclassified row is listed in drill-down.
									unclsfyStrms += 1;
									uncls += 1;
									allUnClsfyStrms.add(strmDetails);
								}
							}
							// These lists replace any from an earlier call for the same group;
							// groups absent from this file keep their old lists until freeTest.
							gdStrms_DDHash.put(key, allGdStrms);
							prStrms_DDHash.put(key, allPrStrms);
							unClsfyStrms_DDHash.put(key, allUnClsfyStrms);

							// Avergae MOS Calculation
							Double avgMOS = 0.0, avgFrmRte = 0.0;
							if (mosCnt > 0)
							{
								// The group MOS comes from averaged inputs, not from averaging
								// per-row scores: rows with jitter 2 and 4, loss 1 and 1, round
								// trip 100 and 120 give calculateMOS(3, 1, 110).
								avgMOS = roundTo(calculateMOS(mosJitter / mosCnt, mosPktLoss / mosCnt, mosRndTrp / mosCnt), 2);
							}
							//Average frame rate calculation
							if (fmrteCnt > 0)
							{
								// Frame rates 30 and 25.5 give 27.75.
								avgFrmRte = roundTo(mosVdoFrmRte / fmrteCnt, 2);
							}

							// 27 values in a fixed order; the Summary list below uses the same
							// positions.
							ArrayList measuresArrList = new ArrayList();

							measuresArrList.add(totalStrms);
							measuresArrList.add(gdStrms);
							measuresArrList.add(gdAudioStrms);
							measuresArrList.add(gdVideoStrms);
							measuresArrList.add(gdVbssStrms);
							measuresArrList.add(gdInternalStrms);
							measuresArrList.add(gdExternalStrms);
							measuresArrList.add(prStrms);
							measuresArrList.add(prAudioStrms);
							measuresArrList.add(prVideoStrms);
							measuresArrList.add(prVbssStrms);
							measuresArrList.add(prInternalStrms);
							measuresArrList.add(prExternalStrms);
							measuresArrList.add(uncls);
							measuresArrList.add(avgMOS);
							measuresArrList.add(avgFrmRte);
							measuresArrList.add(avgAudioPrJitter);
							measuresArrList.add(avgAudioPrPktLoss);
							measuresArrList.add(avgAudioPrDeg);
							measuresArrList.add(avgAudioPrRndTrp);
							measuresArrList.add(avgAudioPrHghCncPer);
							measuresArrList.add(avgVideoPrPostFecPlr);
							measuresArrList.add(avgVideoPrLocalFrmRts);
							measuresArrList.add(avgVideoPrFrmRte);
							measuresArrList.add(avgVbssPrPostFecPlr);
							measuresArrList.add(avgVbssPrLocalFrmRts);
							measuresArrList.add(avgVbssPrFrmRte);
							// The group name is the measure key: a user principal name, "External
							// Users", "Teams service" or "Unspecified".
							addNewMeasure(key, measuresArrList);
						}
					}
				}
				else if (enableDebug)
				{
					logToErrorFile("INFO", entity, "[MTMStrmsByUsrTest] File is lesser than 3070 bytes or empty");
				}
				// Called with the path whether or not the file was large enough to parse.
				isDeleteCSV(filePath, enableDebug);
			}
			else if (enableDebug)
			{
				logToErrorFile("INFO", entity, "[MTMStrmsByUsrTest] strmsByUsrStr is null or empty");
			}

			// Summary fills the first 14 positions with cross-group totals and the remaining 13,
			// which hold averages and cause counts in group lists, with -5.
			ArrayList at = new ArrayList();
			at.add(uniqUsrs);
			at.add(goodStrms);
			at.add(goodAudioStrmsCount);
			at.add(goodVideoStrmsCount);
			at.add(goodVbssStrmsCount);
			at.add(goodInternalStrms);
			at.add(goodExternalStrms);
			at.add(poorStrms);
			at.add(poorAudioStrmsCount);
			at.add(poorVideoStrmsCount);
			at.add(poorVbssStrmsCount);
			at.add(poorInternalStrms);
			at.add(poorExternalStrms);
			at.add(unclsfyStrms);
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			at.add(Double.valueOf("-5"));
			addNewMeasure("Summary", at);
		}
		catch (Exception e)
		{
			// Any failure, including a column name missing from csvHeader, lands here; a failure
			// before Summary is added means no Summary measure for this run.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[MTMStrmsByUsrTest][computeMeasures()] Exception Occured -- " + e);
		}
	}

	/**
	 * Reads the CSV, skipping the first line, taking the second as the header and filing each
	 * later line under a group name.
	 */
	private void getMTMStrms(String filePath, String Domains)
	{
		// Both maps are replaced rather than cleared, so nothing from an earlier file survives.
		csvHeader = new Hashtable<String, Integer>();
		csvData = new Hashtable<String, ArrayList<String>>();
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(filePath));
			String line = ""; //csv file line
			// 0 before the first line, 1 while the header is expected, 2 for every data line; the
			// three checks below rely on running in their present order.
			int lineCnt = 0; // used to skip header

			while ((line = br.readLine()) != null)
			{
				//content
				if (lineCnt > 1)
				{
					// The raw line, outer quotes included, is what gets stored; computeMeasures
					// strips the quotes later.
					String nm = line;
					String[] lineArr = null;
					// Only the separators between fields are consumed, so the first and last
					// fields keep a stray quote at this stage.
					lineArr = nm.split("\",\""); // csv file split by ","
					String firstUPN = lineArr[csvHeader.get("First_UPN")].toString();
					// Empty UPNs and direction are set to "-", which the grouping rules below
					// treat as absent.
					if (firstUPN == null || firstUPN.equals(""))
					{
						firstUPN = "-";
					}
					String secondUPN = lineArr[csvHeader.get("Second_UPN")].toString();
					if (secondUPN == null || secondUPN.equals(""))
					{
						secondUPN = "-";
					}
					String organizerUPN = lineArr[csvHeader.get("Organizer_UPN")].toString();
					if (organizerUPN == null || organizerUPN.equals(""))
					{
						organizerUPN = "-";
					}
					String streamDirection = lineArr[csvHeader.get("Stream_Direction")].toString();
					if (streamDirection == null || streamDirection.equals(""))
					{
						streamDirection = "-";
					}
					String session_type = lineArr[csvHeader.get("Session_Type")].toString(); //(P2P/Conf)
					String conferenceId = lineArr[csvHeader.get("Conference_Id")].toString();
					String groupName = "";

					if (firstUPN.equals("-") && secondUPN.equals("-"))
					{
						groupName = "Unspecified";
					}
					else
					{
						String first_domain = "";
						String second_domain = "";
						String organizer_domain = "";
						// The domain is the text after the first @; a UPN without @ throws here
						// and ends the parse, keeping the rows filed so far.
						if(!firstUPN.equals("-"))
							first_domain = firstUPN.split("@")[1];
						if(!secondUPN.equals("-"))
							second_domain = secondUPN.split("@")[1];
						if(!organizerUPN.equals("-"))
							organizer_domain = organizerUPN.split("@")[1];

						if (session_type.equals("P2P"))
						{
							// P2P rows are credited to the sending side: the first party for
							// First-to-Second, the second party for any other direction.
							if (streamDirection.equals("First-to-Second"))
							{
								if (!firstUPN.equals("-"))
								{
									// Membership is a substring test on the whole list string, not
									// a comparison with each entry.
									if (!Domains.contains(first_domain))
									{
										groupName = "External Users";
									}
									else
									{
										groupName = firstUPN;
									}
								}
								else
								{
									// With no sending UPN the organizer stands in: an organizer
									// outside the domains gives "External Users", one inside gives
									// its UPN, and no organizer gives "Unspecified".
									if(!organizer_domain.equals("") && !Domains.contains(organizer_domain))
									{
										groupName = "External Users";
									}
									else if (!organizerUPN.equals("-"))
									{
										groupName = organizerUPN;
									}
									else
									{
										groupName = "Unspecified";
									}
								}
							}
							else
							{
								if (!secondUPN.equals("-"))
								{
									if (!Domains.contains(second_domain))
									{
										groupName = "External Users";
									}
									else
									{
										groupName = secondUPN;
									}
								}
								else
								{
									if(!organizer_domain.equals("") && !Domains.contains(organizer_domain))
									{
										groupName = "External Users";
									}
									else if (!organizerUPN.equals("-"))
									{
										groupName = organizerUPN;
									}
									else
									{
										groupName = "Unspecified";
									}
								}
							}
						}
						else
						{
							//Only Conf sessions are considered apart from P2P
							if (!session_type.equals("Conf"))
							{
								// Rows with both UPNs missing were already filed as Unspecified;
								// of the rest only P2P and Conf rows are kept.
								continue;
							}
							if (streamDirection.equals("First-to-Second"))
							{
								if (!firstUPN.equals("-"))
								{
									if (!Domains.contains(first_domain))
									{
										groupName = "External Users";
									}
									else
									{
										groupName = firstUPN;
									}
								}
								else
								{
									// A conference row whose sending side has no UPN goes to
									// "Teams service"; the organizer is not consulted here.
									groupName = "Teams service";
								}
							}
							else //Second-to-First
							{
								if (!secondUPN.equals("-"))
								{
									if (!Domains.contains(second_domain))
									{
										groupName = "External Users";
									}
									else
									{
										groupName = secondUPN;
									}
								}
								else
								{
									groupName = "Teams service";
								}
							}
						}
					}

					//PreConfigured domains validation is only for MTD
					if (reportingName.endsWith("_mtd"))
					{
						//Extracting the domain dynamically
						String first_domain = "";
						String second_domain = "";
						String organizer_domain = "";
						if(!firstUPN.equals("-"))
							first_domain = firstUPN.split("@")[1];
						if(!secondUPN.equals("-"))
							second_domain = secondUPN.split("@")[1];
						if(!organizerUPN.equals("-"))
							organizer_domain = organizerUPN.split("@")[1];
						// For _mtd reports only: the three shared groups survive when any of the
						// row's domains appears in Lookup_Domain, and user groups when the user's
						// own domain does.
						if(groupName.equals("Teams service"))
						{
							if(!fetchDomains.contains(first_domain) && !fetchDomains.contains(second_domain) && !fetchDomains.contains(organizer_domain))
							{
								continue;
							}
						}
						else if(groupName.equals("External Users"))
						{
							if(!fetchDomains.contains(first_domain) && !fetchDomains.contains(second_domain) && !fetchDomains.contains(organizer_domain))
							{
								continue;
							}
						}
						else if(groupName.equals("Unspecified"))
						{
							if(!fetchDomains.contains(first_domain) && !fetchDomains.contains(second_domain) && !fetchDomains.contains(organizer_domain))
							{
								continue;
							}
						}
						else
						{
							//Extracting the domain from group name dynamically
							String groupDomain = groupName.split("@")[1];
							// groupName here is a UPN, so its domain is the text after the first
							// @.
							if(!fetchDomains.contains(groupDomain))
							{
								continue;
							}
						}
					}

					ArrayList<String> content = new ArrayList<String>();
					// Lines for a group keep their file order; the fresh list is only used when
					// the group is new.
					if(csvData.containsKey(groupName))
					{
						ArrayList<String> exstContent = csvData.get(groupName);
						exstContent.add(nm);
						csvData.put(groupName, exstContent);
					}
					else
					{
						content.add(nm);
						csvData.put(groupName, content);
					}
				}

				//Header
				if (lineCnt == 1)
				{
					// Quotes are removed, spaces become underscores and parentheses vanish, so
					// "Packet Loss Rate" or "Video Frame Rate (Avg)" becomes Packet_Loss_Rate or
					// Video_Frame_Rate_Avg, the keys computeMeasures asks for.
					String[] headerArr = line.toString().replace("\"", "").replace(" ", "_").replace("(", "").replace(")", "").split(",");
					for (int i = 0; i < headerArr.length; i++)
					{
						csvHeader.put(headerArr[i], i);
					}
					// Moving to 2 makes the data check above fire from the next line on; this
					// block must stay after that check so the header is not filed as data.
					lineCnt += 1;
				}

				// Checked last so the first line only advances the counter and is not also read as
				// the header.
				if (lineCnt == 0)
				{
					lineCnt += 1;
				}
			}
			br.close();

		}
		catch (Exception e)
		{
			// A failure ends the parse; rows filed before it stay in csvData and are still
			// measured.
			System.err.println("[MTMStrmsByUsrTest] [getMTMPrStrms()] Exception occured -- " + e);
		}
	}

	/**
	 * Checks exact addresses, then prefix patterns, then ranges, returning true on the first
	 * match.
	 */
	private boolean isInternalIP(String srcAddres)
	{
		boolean internalAddres = false; // by default external ip.

		if (!singleIP.isEmpty())
		{
			for (String adrress : singleIP)
			{
				if (compareIP(adrress, srcAddres))
				{
					return true;
				}
			}

		}
		if (!ipGroup.isEmpty())
		{
			for (String adrress : ipGroup)
			{
				String matchIP = adrress.substring(0, adrress.indexOf("*"));
				if (srcAddres.regionMatches(0, matchIP, 0, matchIP.length()))
				{
					return true;
				}

			}
		}
		if (!ipRange.isEmpty())
		{
			for (String adrress : ipRange)
			{
				String fromAddress = adrress.substring(0, adrress.indexOf("-")).trim();
				String toAddress = adrress.substring(adrress.indexOf("-") + 1, adrress.length()).trim();
				if (compareIP(fromAddress, toAddress, srcAddres))
				{
					return true;
				}
			}
		}
		return internalAddres;
	}

	/**
	 * Inclusive range test on numeric addresses; input that is not a literal address goes through
	 * InetAddress.getByName resolution, and an unresolvable one prints a message and counts as no
	 * match.
	 */
	private boolean compareIP(String firstIP, String lastIP, String srcIP)
	{
		try
		{
			long min = ipToLong(InetAddress.getByName(firstIP));
			long max = ipToLong(InetAddress.getByName(lastIP));
			long target = ipToLong(InetAddress.getByName(srcIP));
			return target >= min && target <= max;
		}
		catch (UnknownHostException e)
		{
			System.err.println("Configuration Error!! Please configure valid source address to include");
		}
		return false;
	}

	/**
	 * Exact numeric match of two addresses; unresolvable input counts as no match.
	 */
	private boolean compareIP(String adrress, String srcIP)
	{
		try
		{
			long addr = ipToLong(InetAddress.getByName(adrress));
			long target = ipToLong(InetAddress.getByName(srcIP));
			return addr == target;
		}
		catch (UnknownHostException e)
		{
			System.err.println("Configuration Error!! Please configure valid source address to include");
		}
		return false;
	}

	public static long ipToLong(InetAddress ip)
	{
		byte[] octets = ip.getAddress();
		long result = 0;
		for (byte octet : octets)
		{
			result <<= 8;
			result |= octet & 0xff;
		}
		return result;
	}

	/* Function to calculate MOS value from the jitter,packetlost,roundroudtrip for this calculation it requires highest value from a specific range.(2 to 3,0.5 -4,240 - 270) */
	private double calculateMOS(Double jit, Double pktLs, Double rdTp)
	{
		Double EffectiveLatency = 0.0, R_Factor = 0.0, Mos_value = 0.0, R_Factor_Cal_pktLs = 0.0;
		// Latency adds twice the jitter and 10 to the round trip; R falls by 1/40 per unit below
		// 160, and from 160 by 1/10 per unit above 120. Round trip 100, jitter 2, loss 1 give
		// latency 114, R 90.35, then 87.85 after loss.
		EffectiveLatency = rdTp + 2 * jit + 10;
		if (EffectiveLatency < 160)
		{
			R_Factor = 93.2 - (EffectiveLatency / 40);
		}

		else if (EffectiveLatency >= 160)
		{
			R_Factor = 93.2 - ((EffectiveLatency - 120) / 10);
		}

		R_Factor_Cal_pktLs = R_Factor - (2.5 * pktLs);

		if (R_Factor_Cal_pktLs < 0)
		{
			Mos_value = 1.0;
		}

		else if (0 < R_Factor_Cal_pktLs && R_Factor_Cal_pktLs < 100)
		{
			// For 87.85: 1 + 3.07475 + 0.20809 ≈ 4.28. Below zero the score is pinned at 1.0, and
			// from 100 up at 4.5.
			Mos_value = 1 + 0.035 * R_Factor_Cal_pktLs + 0.000007 * R_Factor_Cal_pktLs * (R_Factor_Cal_pktLs - 60) * (100 - R_Factor_Cal_pktLs);
		}

		else if (R_Factor_Cal_pktLs >= 100)
		{
			Mos_value = 4.5;
		}

		// Rounds to two decimals by formatting with the default locale and parsing the text back
		// with Double.valueOf.
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
		formatter.setMaximumFractionDigits(2);
		return Double.valueOf(formatter.format(Mos_value));
	}

	/**
	 * Returns the text after the last hyphen once brackets are removed: "[2 - 3)" gives "3", "240
	 * - 270" gives "270", and "12.5" with no hyphen comes back whole.
	 */
	private String getMaxValinRange(String range)
	{
		range = range.replace("[", "").replace("]", "").replace("(", "").replace(")", "");
		String maxValinRange = range.substring(range.lastIndexOf("-") + 1, range.length()).trim();

		return maxValinRange;
	}

	/**
	 * Rounds half up via Math.round: roundTo(4.2851, 2) scales to 428.51, rounds to 429 and
	 * returns 4.29; a negative decimal count is rejected.
	 */
	public double roundTo(double n, int decimals)
	{
		if (decimals < 0)
		{
			throw new IllegalArgumentException();
		}
		long factor = (long) Math.pow(10, decimals);
		return (double) (Math.round(factor * n)) / factor;
	}
	
	/**
	 * Drops all drill-down lists by replacing the three maps; otherwise groups from earlier runs
	 * stay in them.
	 */
	@Override
	public void freeTest()
	{
		gdStrms_DDHash = new HashMap();
		prStrms_DDHash = new HashMap();
		unClsfyStrms_DDHash = new HashMap();
	}
}
