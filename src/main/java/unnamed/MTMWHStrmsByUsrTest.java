/*
 * Turns per-stream call-quality rows from a local H2 database into per-user counts and a
 * tenant-wide summary row, then removes the processed rows. The constructor reads the tenant,
 * domain, top-N and internal-network parameters once. computeMeasures copies the tenant's rows
 * into a temp table, names each stream after a participant or a fixed label, and adds counts into
 * descriptorMap through setMeasureValue. MOS inputs and video frame rates are summed per name and
 * averaged only at the end. buildDDLine and its five helpers render each row as one
 * separator-joined detail line, kept in capped per-name lists, and freeTest replaces the per-run
 * maps.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class MTMWHStrmsByUsrTest extends GenericTest{
	/**
	 * Root folder for the database file. If the variable is unset this is null, and the JDBC path
	 * built from it starts with the text "null".
	 */
	private String eGurkha_Folder = System.getenv("EGURKHA_INSTALL_DIR");
	/**
	 * Kept as the literal "none" whenever the parameter is missing, blank or "none";
	 * computeMeasures refuses to run in that state.
	 */
	private String tenantName = "none";
	/**
	 * Set only for reporting names ending in "_mtd". When non-empty it selects the *_DOMAIN tables
	 * and is used as the tenant's domain list as given.
	 */
	private String lookupDomains = "";
	/**
	 * Comma-and-space separated domain list. Stream naming tests membership with String.contains,
	 * so a participant's domain counts as in-tenant if it appears anywhere in this text.
	 */
	private String tenantDomains = "";
	/**
	 * Raw Internal_IPs value, or "none". While it is "none", isNetworkInternal reports every
	 * stream as internal.
	 */
	private String internalIPs = "none";
	/**
	 * When this equals "true", the caller's reflexive IP is classified instead of the caller's own
	 * IP.
	 */
	private String lookupNtwrk = "none";

	/**
	 * Detail-line caps used by setDDValue: -1 keeps every line, 0 keeps none, and a positive N
	 * keeps the first N lines per stream name. Defaults keep no good-stream lines and 10
	 * poor-stream lines.
	 */
	private int topNGoodStreamDD = 0;
	private int topNPoorStreamDD = 10;

	/**
	 * Static, so it is resolved once from EgTesterInfo by the first constructor to run and then
	 * shared by every instance. It joins the top-level fields of a detail line.
	 */
	private static String fieldSep = new String("");
	/**
	 * Joins the sub-values inside each of the five grouped fields appended at the end of a detail
	 * line, so the groups can be split apart from the top-level fields.
	 */
	private static String measureSep = new String("~#~");
	

	// Lists to store IPs, ranges, and groups
	private List<String> singleIP = new ArrayList<String>();
	/**
	 * Filled by the constructor. Entries containing "-" after the first character go here as
	 * start-end ranges; "*" entries go to ipGroup as prefixes; everything else goes to singleIP.
	 */
	private List<String> ipRange = new ArrayList<String>();
	private List<String> ipGroup = new ArrayList<String>();
	
	/**
	 * Per stream name, a list of measureCount doubles. Each index is one measure: 0 is all
	 * streams, 1-6 are good streams by media and network, 7-12 poor, 13 unclassified, 14 MOS, 15
	 * frame rate, and 16-26 poor-reason counts.
	 */
	HashMap<String, ArrayList<Double>> descriptorMap = new HashMap<String, ArrayList<Double>>();
	/**
	 * Detail lines per stream name, capped by topNGoodStreamDD. The two maps below hold poor and
	 * unclassified lines, both capped by topNPoorStreamDD.
	 */
	HashMap<String, ArrayList<String>> goodStreamsMap = new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> poorStreamsMap = new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> unclassifiedStreamsMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Per stream name: [stream count, jitter sum, packet-loss sum, round-trip sum]. getMOSValue
	 * turns these sums into averages.
	 */
	HashMap<String, ArrayList<Double>> mosMap = new HashMap<String, ArrayList<Double>>();
	/**
	 * Per stream name: [stream count, frame-rate sum], averaged by getVideoFrameRateValue.
	 */
	HashMap<String, ArrayList<Double>> avgVideoFrameRateMap = new HashMap<String, ArrayList<Double>>();
	
	/**
	 * Parameters are parsed here once, so a change in configuration needs a new instance. A
	 * non-numeric top-N value other than "all" or "none" makes Integer.parseInt throw out of the
	 * constructor.
	 */
	public MTMWHStrmsByUsrTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		// An empty fieldSep means no earlier instance has loaded the separator yet.
		if (fieldSep.length() == 0) {
			EgTesterInfo egt = new EgTesterInfo("agent");
			fieldSep = egt.getDDSeparator1();
		}

		if(reportingName.endsWith("_mtd")) {
			lookupDomains = getValueForParam("Lookup_Domain");
		}
		
		tenantName = getValueForParam("Tenant_Name");
		// Blank or "none" in any letter case is collapsed to the single marker "none". Otherwise
		// the value is trimmed, so database lookups never carry stray spaces.
		if(tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none"))
		{
			tenantName = "none";

		}
		else {
			tenantName = tenantName.trim();
		}
		
		// "all" maps to -1 and "none" to 0. A null or blank value matches no branch and leaves the
		// default of 0. For example, " 5 " becomes 5 after trimming.
		String nGoodSt = getValueForParam("Show_N_Good_Streams");
		if(nGoodSt != null && nGoodSt.trim().length() > 0 && !nGoodSt.trim().equalsIgnoreCase("none") && !nGoodSt.trim().equalsIgnoreCase("all"))
		{
			topNGoodStreamDD = Integer.parseInt(nGoodSt.trim());
		}
		else if(nGoodSt != null && nGoodSt.trim().equalsIgnoreCase("all"))
		{
			topNGoodStreamDD = -1;
		}
		else if(nGoodSt != null && nGoodSt.trim().equalsIgnoreCase("none"))
		{
			topNGoodStreamDD = 0;
		}
		
		
		// Same parsing as the good-stream cap, except that a missing value keeps the default of
		// 10.
		String nPoorSt = getValueForParam("Show_N_Poor_Streams");
		if(nPoorSt != null && nPoorSt.trim().length() > 0 && !nPoorSt.trim().equalsIgnoreCase("none") && !nPoorSt.trim().equalsIgnoreCase("all"))
		{
			topNPoorStreamDD = Integer.parseInt(nPoorSt.trim());
		}
		else if(nPoorSt != null && nPoorSt.trim().equalsIgnoreCase("all"))
		{
			topNPoorStreamDD = -1;
		}
		else if(nPoorSt != null && nPoorSt.trim().equalsIgnoreCase("none"))
		{
			topNPoorStreamDD = 0;
		}
		
		lookupNtwrk = getValueForParam("Lookup_Network_By");
		internalIPs = getValueForParam("Internal_IPs");
		// "null" in any letter case is treated like "none", so a parameter stored as that text
		// turns IP classification off.
		if(internalIPs == null || internalIPs.trim().equalsIgnoreCase("none") || internalIPs.trim().equalsIgnoreCase("null"))
		{
			internalIPs = "none";
		}
		else
		{
			StringTokenizer st2 = new StringTokenizer(internalIPs, ",");
	        int token2=st2.countTokens();
	        
	        for (int i=0;i<token2;i++) 
	        {
	            String object=st2.nextToken().trim();
	            
	            if (object.indexOf("-") > 0) {
	                ipRange.add(object);
	            } else if (object.indexOf("*") > 0) {
	                ipGroup.add(object);
	            } else 
	            {
	                singleIP.add(object);
	            }
	        }
		}
	}
	
	@Override
	public void freeTest() {
		// Fresh maps are needed between runs because setMeasureValue, setMOSValue and
		// setVideoFrameRateValue add to whatever is stored. Without a reset, one run's counts
		// would carry into the next.
		descriptorMap = new HashMap<String, ArrayList<Double>>();
		goodStreamsMap = new HashMap<String, ArrayList<String>>();
		poorStreamsMap = new HashMap<String, ArrayList<String>>();
		unclassifiedStreamsMap = new HashMap<String, ArrayList<String>>();
		mosMap = new HashMap<String, ArrayList<Double>>();
		avgVideoFrameRateMap = new HashMap<String, ArrayList<Double>>();
	}

	@Override
	public void computeMeasures(Hashtable testData) {
		Connection connection = null;
		try 
		{
			// Checked again here because the constructor stores "none" for a missing tenant.
			// Returning early skips the database and adds no measures, not even the Summary row.
			if(tenantName == null || tenantName.trim().length() <= 0 || tenantName.trim().equalsIgnoreCase("none"))
			{
				logToErrorFile("ERROR", entity, "[" + reportingName + "] Please provide valid tenant name - " + tenantName);
				return;
			}
			
			String deleteTempTable = null, copyTmpToMainTable = null, copyOfTmpTable = null;

			// The lookupDomains setting picks one of two table families: *_DOMAIN with its temp
			// table, or the plain table with its temp table. Every statement in this run must use
			// the same family.
			if(lookupDomains != null && !lookupDomains.isEmpty())
			{
				deleteTempTable = "DELETE FROM MTM_STREAM_PERFORMANCE_DOMAIN_TEMP where TENANTNAME=? ";
				copyTmpToMainTable = "INSERT INTO MTM_STREAM_PERFORMANCE_DOMAIN_TEMP SELECT * FROM MTM_STREAM_PERFORMANCE_DOMAIN where TENANTNAME=? ORDER BY STARTDATETIME DESC";
				copyOfTmpTable = "SELECT * FROM MTM_STREAM_PERFORMANCE_DOMAIN_TEMP where TENANTNAME=?";
			}
			else
			{
				deleteTempTable = "DELETE FROM MTM_STREAM_PERFORMANCE_TEMP where TENANTNAME=?";
				copyTmpToMainTable = "INSERT INTO MTM_STREAM_PERFORMANCE_TEMP SELECT * FROM MTM_STREAM_PERFORMANCE where TENANTNAME=? ORDER BY STARTDATETIME DESC";
				copyOfTmpTable = "SELECT * FROM MTM_STREAM_PERFORMANCE_TEMP where TENANTNAME=?";
			}
			// Creating a connection with H2 Database using JDBC.
			connection = DriverManager.getConnection("jdbc:h2:file:" + eGurkha_Folder
					+ "/Webhooks/DB/eGWebhooks" + ";DB_CLOSE_ON_EXIT=FALSE;AUTO_SERVER=TRUE", "eGWebHooksO365", "<DB_PASSWORD>");

			// With no configured domains, the list is built from DOMAIN_DETAILS. Ids that are
			// blank, null or "Not Available" are skipped.
			if(lookupDomains != null && !lookupDomains.isEmpty()) {
				tenantDomains = lookupDomains;
			} else {
				String domainDetails = "SELECT * FROM DOMAIN_DETAILS where TENANT_NAME=?";

				PreparedStatement preparedStmt = connection.prepareStatement(domainDetails);
				preparedStmt.setString(1, tenantName);

				ResultSet domainResultset = preparedStmt.executeQuery();
				while (domainResultset.next()) 
				{
					String domainName = domainResultset.getString("Id");

					if(domainName != null && domainName.trim().length() > 0 && !domainName.trim().equalsIgnoreCase("Not Available"))
					{
						tenantDomains = tenantDomains + domainName.trim()+", ";
					}

				}

				// Strips the trailing separator. For example, "a.com, b.com, " becomes "a.com,
				// b.com" by cutting at the last comma.
				if(tenantDomains.trim().length() > 0 && tenantDomains.trim().contains(",")) {
					tenantDomains=tenantDomains.substring(0,tenantDomains.lastIndexOf(","));
				}
			}
				
			// The steps run in this order: clear this tenant's old temp rows, then copy the
			// current main rows into temp. Processing and deletion then both work from that one
			// snapshot, so rows arriving in the main table afterwards survive until the next run.
			PreparedStatement preparedStatement = connection.prepareStatement(deleteTempTable);
			preparedStatement.setString(1, tenantName);

			preparedStatement.executeUpdate();
			
			preparedStatement = connection.prepareStatement(copyTmpToMainTable);
			preparedStatement.setString(1, tenantName);

			int recsCopied = preparedStatement.executeUpdate();
			
			// executeUpdate returns the number of copied rows. When it is zero, per-stream work
			// and main-table deletion are skipped, but the Summary row is still added below with
			// all-zero totals.
			if(recsCopied > 0) {
			
				preparedStatement = connection.prepareStatement(copyOfTmpTable);
				preparedStatement.setString(1, tenantName);

				ResultSet resultset = preparedStatement.executeQuery();

				while (resultset.next()) 
				{
					/* Total Streams seen, Total Good Streams seen, Audio, Video, VBSS, On Prem Streams, Cloud Streams Good
					 * Total Poor Streams seen, Audio Video VBSS, On Prem Streams, Cloud Streams Poor Streams
					 * Total Unclassified Streams seen*/

					String streamName = "Not Available";

					// isNull turns null, blank and "null" into "Not Available", so the checks
					// below compare against that text.
					String organizerUpn = isNull(resultset.getString("OrganizerUPN"));

					String callerUpn = isNull(resultset.getString("CallerUPN"));

					String calleeUpn = isNull(resultset.getString("CalleeUPN"));

					String callerIp = isNull(resultset.getString("CallerIpAddress"));

					String callerReflexiveIp = isNull(resultset.getString("CallerReflexiveIPAddress"));

					String callType = isNull(resultset.getString("CallType"));

					String streamDirection = isNull(resultset.getString("StreamDirection"));

					// Read without isNull, unlike its neighbours, and trimmed before each
					// comparison below. Any exception raised here is caught by the generic
					// handler, which aborts the rest of the run.
					String mediaType = resultset.getString("MediaType");

					// Naming rule: a stream is counted under a participant's UPN when that
					// participant's domain is in tenantDomains, and under "External Users" when it
					// is not. With neither caller nor callee known, the stream is "Unspecified".
					if(callerUpn.equalsIgnoreCase("Not Available") && calleeUpn.equalsIgnoreCase("Not Available")) {
						streamName="Unspecified";
					} else {

						String callerDomain = "Not Available";
						String calleeDomain = "Not Available";
						String organizerDomain = "Not Available";

						if(!callerUpn.equalsIgnoreCase("Not Available"))
						{
							callerDomain = callerUpn.split("@")[1];
						}

						if(!calleeUpn.equalsIgnoreCase("Not Available"))
						{
							calleeDomain = calleeUpn.split("@")[1];
						}

						if(!organizerUpn.equalsIgnoreCase("Not Available"))
						{
							organizerDomain = organizerUpn.split("@")[1];
						}

						// For peer-to-peer calls the sending side names the stream: the caller for
						// callerToCallee, the callee for any other direction. The organizer is the
						// fallback when that side is unknown.
						if(callType.equalsIgnoreCase("Peer to Peer")) {
							if(streamDirection.equalsIgnoreCase("callerToCallee"))
							{
								if(!callerUpn.equalsIgnoreCase("Not Available"))
								{
									if(!tenantDomains.contains(callerDomain))
									{
										streamName = "External Users";
									}
									else
									{
										streamName = callerUpn;
									}
								}
								else
								{
									// With the sender unknown, a known organizer outside the
									// tenant makes the stream external, and a known in-tenant
									// organizer names it. With no organizer either, the stream is
									// "Unspecified".
									if(!organizerDomain.equalsIgnoreCase("Not Available") && !tenantDomains.contains(organizerDomain))
									{
										streamName = "External Users";
									}
									else
									{
										if(!organizerDomain.equalsIgnoreCase("Not Available"))
										{
											streamName = organizerUpn;
										}
										else {
											streamName = "Unspecified";
										}
									}
								}
							}
							else
							{
								if(!calleeUpn.equalsIgnoreCase("Not Available"))
								{
									if(!tenantDomains.contains(calleeDomain))
									{
										streamName = "External Users";
									}
									else
									{
										streamName = calleeUpn;
									}
								}
								else
								{
									if(!organizerDomain.equalsIgnoreCase("Not Available") && !tenantDomains.contains(organizerDomain))
									{
										streamName = "External Users";
									}
									else
									{
										if(!organizerDomain.equalsIgnoreCase("Not Available"))
										{
											streamName = organizerUpn;
										}
										else {
											streamName = "Unspecified";
										}
									}
								}
							}
						}
						else if(callType.equalsIgnoreCase("Group Call")) {
							// Group calls use the same sender rule, but an unknown sender is
							// attributed to the fixed service label rather than the organizer.
							if(streamDirection.equalsIgnoreCase("callerToCallee"))
							{
								if(!callerUpn.equalsIgnoreCase("Not Available"))
								{
									if(!tenantDomains.contains(callerDomain))
									{
										streamName = "External Users";
									}
									else
									{
										streamName = callerUpn;
									}
								}
								else
								{
									streamName = "Teams service";
								}
							}
							else
							{
								if(!calleeUpn.equalsIgnoreCase("Not Available"))
								{
									if(!tenantDomains.contains(calleeDomain))
									{
										streamName = "External Users";
									}
									else
									{
										streamName = calleeUpn;
									}
								}
								else
								{
									streamName = "Teams service";
								}
							}
						}
						else {
							// Any other call type with a known participant is dropped here, before
							// any counter is touched. It adds nothing to the measures or to the
							// main-table deletion list.
							continue;
						}
					}

					// getInt and getDouble return 0 for SQL NULL, so missing counts simply fail
					// the "> 0" tests below.
					int audioGoodSt = resultset.getInt("AudioGoodStreamCount");

					int videoGoodSt = resultset.getInt("VideoGoodStreamCount");

					int vbssGoodSt = resultset.getInt("VBSSGoodStreamCount");

					int audioPoorSt = resultset.getInt("AudioPoorStreamCount");

					int videoPoorSt = resultset.getInt("VideoPoorStreamCount");

					int vbssPoorSt = resultset.getInt("VBSSPoorStreamCount");

					int audioUnclassifiedSt = resultset.getInt("AudioUnclassifiedStreamCount");

					int videoUnclassifiedSt = resultset.getInt("VideoUnclassifiedStreamCount");

					int vbssUnclassifiedSt = resultset.getInt("VBSSUnclassifiedStreamCount");

					int audioPoorJitter = resultset.getInt("AudioPoorDueToJitterCount");
					int audioPoorPacketLoss = resultset.getInt("AudioPoorDueToPacketLossCount");
					int audioPoorDegradation = resultset.getInt("AudioPoorDueToDegradationCount");
					int audioPoorRoundTrip = resultset.getInt("AudioPoorDueToRoundTripCount");
					int audioPoorConcealedRatio = resultset.getInt("AudioPoorDueToConcealedRatioCount");

					int videoPoorPostFecPlr = resultset.getInt("VideoPoorDueToVideoPostFecplrCount");
					int videoPoorLocalFrameLoss = resultset.getInt("VideoPoorDueToVideoLocalFrameLossCount");
					int videoPoorFrameRate = resultset.getInt("VideoPoorDueToVideoFrameRateCount");

					int vbssPoorPostFecPlr = resultset.getInt("VBSSPoorDueToVideoPostFecplrCount");
					int vbssPoorLocalFrameLoss = resultset.getInt("VBSSPoorDueToVideoLocalFrameLossCount");
					int vbssPoorFrameRate = resultset.getInt("VBSSPoorDueToVideoFrameRateCount");

					double maxJitter = resultset.getDouble("MaxJitter");
					double maxPktLossRate = resultset.getDouble("MaxPacketLossRate");
					double maxRoundTripTime = resultset.getDouble("MaxRoundTripTime");

					double avgVideoFrameRate = resultset.getDouble("AverageVideoFrameRate");
					
					// The detail line is built from the current row before any counters change;
					// buildDDLine only reads columns.
					String dataLine = buildDDLine(resultset);
					// Decides whether a good or poor stream lands in the internal counter (5 or
					// 11) or the other one (6 or 12).
					boolean isInternalIp = isInternalNetwork(callerIp, callerReflexiveIp);

					// Index 0 counts every stream that reached this point, whatever its quality
					// class.
					setMeasureValue(streamName, 0, 1.0);

					// The quality classes are exclusive, with priority good, then poor, then
					// unclassified. For example, a row with both good and poor counts above zero
					// counts only as good. A row with none of the nine counts set lands in no
					// class but is still counted at index 0.
					if(audioGoodSt > 0 || videoGoodSt > 0 || vbssGoodSt > 0)
					{
						setMeasureValue(streamName, 1, 1.0);
						if (mediaType.trim().equalsIgnoreCase("Audio")) {
							setMeasureValue(streamName, 2, 1.0);
						}
						if (mediaType.trim().equalsIgnoreCase("Video")) {
							setMeasureValue(streamName, 3, 1.0);
						}
						if (mediaType.trim().equalsIgnoreCase("VBSS")) {
							setMeasureValue(streamName, 4, 1.0);
						}
						if(isInternalIp) {
							setMeasureValue(streamName, 5, 1.0);
						}
						if(!isInternalIp) {
							setMeasureValue(streamName, 6, 1.0);
						}
						setDDValue(goodStreamsMap, streamName, dataLine, true);
					}
					else if(audioPoorSt > 0 || videoPoorSt > 0 || vbssPoorSt > 0)
					{
						// Poor streams use indices 7-12, mirroring the good layout at 1-6. The
						// media-type checks compare exactly "Audio", "Video" or "VBSS", ignoring
						// case; any other type adds to 7 only.
						setMeasureValue(streamName, 7, 1.0);
						if (mediaType.trim().equalsIgnoreCase("Audio")) {
							setMeasureValue(streamName, 8, 1.0);
						}
						if (mediaType.trim().equalsIgnoreCase("Video")) {
							setMeasureValue(streamName, 9, 1.0);
						}
						if (mediaType.trim().equalsIgnoreCase("VBSS")) {
							setMeasureValue(streamName, 10, 1.0);
						}
						if(isInternalIp) {
							setMeasureValue(streamName, 11, 1.0);
						}
						if(!isInternalIp) {
							setMeasureValue(streamName, 12, 1.0);
						}
						setDDValue(poorStreamsMap, streamName, dataLine, false);
					}

					else if(audioUnclassifiedSt > 0 || videoUnclassifiedSt > 0 || vbssUnclassifiedSt > 0)
					{
						// Unclassified streams have a single counter, with no media or network
						// split.
						setMeasureValue(streamName, 13, 1.0);
						setDDValue(unclassifiedStreamsMap, streamName, dataLine, false);
					}

					// All three inputs must be positive before a row counts toward the averaged
					// MOS. A row with zero jitter, for instance, adds nothing to mosMap, which
					// also keeps it out of the averages' divisor.
					if (maxJitter > 0 && maxPktLossRate > 0 && maxRoundTripTime > 0) {
						setMOSValue(streamName, maxJitter, maxPktLossRate, maxRoundTripTime);
					}

					// Only rows with a positive frame rate count toward the average, so audio rows
					// without video do not pull it down.
					if (avgVideoFrameRate > 0) {
						setVideoFrameRateValue(streamName, avgVideoFrameRate);
					}
					
					// Poor-reason counters 16-26 are added independently of the good/poor class
					// above. One row can raise several of them.
					if(audioPoorJitter > 0)
					{
						setMeasureValue(streamName, 16, 1.0);
					}
					if(audioPoorPacketLoss > 0)
					{
						setMeasureValue(streamName, 17, 1.0);
					}
					if(audioPoorDegradation > 0)
					{
						setMeasureValue(streamName, 18, 1.0);
					}
					if(audioPoorRoundTrip > 0)
					{
						setMeasureValue(streamName, 19, 1.0);
					}
					if(audioPoorConcealedRatio > 0)
					{
						setMeasureValue(streamName, 20, 1.0);
					}

					if(videoPoorPostFecPlr > 0)
					{
						setMeasureValue(streamName, 21, 1.0);
					}
					if(videoPoorLocalFrameLoss > 0)
					{
						setMeasureValue(streamName, 22, 1.0);
					}
					if(videoPoorFrameRate > 0)
					{
						setMeasureValue(streamName, 23, 1.0);
					}

					if(vbssPoorPostFecPlr > 0)
					{
						setMeasureValue(streamName, 24, 1.0);
					}
					if(vbssPoorLocalFrameLoss > 0)
					{
						setMeasureValue(streamName, 25, 1.0);
					}
					if(vbssPoorFrameRate > 0)
					{
						setMeasureValue(streamName, 26, 1.0);
					}
				}

				// The temp table is queried a second time to collect StreamIds. Deletion covers
				// every snapshotted row, including those skipped by the continue above.
				preparedStatement = connection.prepareStatement(copyOfTmpTable);
				preparedStatement.setString(1, tenantName);

				ResultSet resultsetTmp = preparedStatement.executeQuery();

				while (resultsetTmp.next()) 
				{
					String uuidForStream = resultsetTmp.getString("StreamId");
					
					String deleteMainTable = null;
					
					// The main table chosen here must match the family that filled the temp table,
					// or the snapshotted rows would never be removed.
					if(lookupDomains != null && !lookupDomains.isEmpty())
					{
						deleteMainTable = "DELETE FROM MTM_STREAM_PERFORMANCE_DOMAIN where TENANTNAME=? and StreamId =?";
					}
					else
					{
						deleteMainTable = "DELETE FROM MTM_STREAM_PERFORMANCE where TENANTNAME=? and StreamId =?";
					}
					preparedStatement = connection.prepareStatement(deleteMainTable);
					preparedStatement.setString(1, tenantName);
					preparedStatement.setString(2, uuidForStream);

					preparedStatement.executeUpdate();
				}

			} else {
				// Reached when nothing was copied; the Summary row below is still emitted with
				// zeros.
				logToErrorFile("INFO", entity, "[" + reportingName + "] No record found in stream by user table.");
			}
					
			/********add aggregate data to measures from hashmap starts here ********/

			double totalStreams = 0;
			// Tenant-wide totals, one for each summed index of descriptorMap. Indices 14 and 15
			// have no total because averages cannot be summed.
			double totalGoodStreams = 0;
			double totalAudioGoodStreams = 0;
			double totalVideoGoodStreams = 0;
			double totalVBSSGoodStreams = 0;
			double totalOnPremGoodStreams = 0;
			double totalCloudGoodStreams = 0;
			double totalPoorStreams = 0;
			double totalAudioPoorStreams = 0;
			double totalVideoPoorStreams = 0;
			double totalVBSSPoorStreams = 0;
			double totalOnPremPoorStreams = 0;
			double totalCloudPoorStreams = 0;
			double totalUnclassifiedStreams = 0;
			double totalAudioPoorJitter = 0;
			double totalAudioPoorPacketLoss = 0;
			double totalAudioPoorDegradation = 0;
			double totalAudioPoorRoundTrip = 0;
			double totalAudioPoorConcealedRatio = 0;
			double totalVideoPoorPostFecPlr = 0;
			double totalVideoPoorLocalFrameLoss = 0;
			double totalVideoPoorFrameRate = 0;
			double totalVBSSPoorPostFecPlr = 0;
			double totalVBSSPoorLocalFrameLoss = 0;
			double totalVBSSPoorFrameRate = 0;

			// Each stream name's list is published with addNewMeasure, and its counts are added
			// into the tenant totals.
			for (Map.Entry<String, ArrayList<Double>> entry : descriptorMap.entrySet()) {
				String streamName = entry.getKey();
				ArrayList<Double> summaryMeasuresList = entry.getValue();
				// May be null when no row for this name passed the positive-input checks. The
				// getters then return 0.0.
				ArrayList<Double> mosList = mosMap.get(streamName);
				ArrayList<Double> vfrList = avgVideoFrameRateMap.get(streamName);

				if(summaryMeasuresList!=null && !summaryMeasuresList.isEmpty()) {
					totalStreams = totalStreams + getMeasureValue(summaryMeasuresList, 0);
					totalGoodStreams = totalGoodStreams + getMeasureValue(summaryMeasuresList, 1);
					totalAudioGoodStreams = totalAudioGoodStreams + getMeasureValue(summaryMeasuresList, 2);
					totalVideoGoodStreams = totalVideoGoodStreams + getMeasureValue(summaryMeasuresList, 3);
					totalVBSSGoodStreams = totalVBSSGoodStreams + getMeasureValue(summaryMeasuresList, 4);
					totalOnPremGoodStreams = totalOnPremGoodStreams + getMeasureValue(summaryMeasuresList, 5);
					totalCloudGoodStreams = totalCloudGoodStreams + getMeasureValue(summaryMeasuresList, 6);
					totalPoorStreams = totalPoorStreams + getMeasureValue(summaryMeasuresList, 7);
					totalAudioPoorStreams = totalAudioPoorStreams + getMeasureValue(summaryMeasuresList, 8);
					totalVideoPoorStreams = totalVideoPoorStreams + getMeasureValue(summaryMeasuresList, 9);
					totalVBSSPoorStreams = totalVBSSPoorStreams + getMeasureValue(summaryMeasuresList, 10);
					totalOnPremPoorStreams = totalOnPremPoorStreams + getMeasureValue(summaryMeasuresList, 11);
					totalCloudPoorStreams = totalCloudPoorStreams + getMeasureValue(summaryMeasuresList, 12);
					totalUnclassifiedStreams = totalUnclassifiedStreams + getMeasureValue(summaryMeasuresList, 13);
					// MOS and frame rate are filled into indices 14 and 15 only now, from the
					// accumulated sums, before the list is published. For example, two streams
					// with frame rates 30 and 20 give 25.0.
					setMeasureValue(streamName, 14, getMOSValue(mosList));	
					setMeasureValue(streamName, 15, getVideoFrameRateValue(vfrList));
					totalAudioPoorJitter = totalAudioPoorJitter + getMeasureValue(summaryMeasuresList, 16);
					totalAudioPoorPacketLoss = totalAudioPoorPacketLoss + getMeasureValue(summaryMeasuresList, 17);
					totalAudioPoorDegradation = totalAudioPoorDegradation + getMeasureValue(summaryMeasuresList, 18);
					totalAudioPoorRoundTrip = totalAudioPoorRoundTrip + getMeasureValue(summaryMeasuresList, 19);
					totalAudioPoorConcealedRatio = totalAudioPoorConcealedRatio + getMeasureValue(summaryMeasuresList, 20);
					totalVideoPoorPostFecPlr = totalVideoPoorPostFecPlr + getMeasureValue(summaryMeasuresList, 21);
					totalVideoPoorLocalFrameLoss = totalVideoPoorLocalFrameLoss + getMeasureValue(summaryMeasuresList, 22);
					totalVideoPoorFrameRate = totalVideoPoorFrameRate + getMeasureValue(summaryMeasuresList, 23);
					totalVBSSPoorPostFecPlr = totalVBSSPoorPostFecPlr + getMeasureValue(summaryMeasuresList, 24);
					totalVBSSPoorLocalFrameLoss = totalVBSSPoorLocalFrameLoss + getMeasureValue(summaryMeasuresList, 25);
					totalVBSSPoorFrameRate = totalVBSSPoorFrameRate + getMeasureValue(summaryMeasuresList, 26);
					    
					addNewMeasure(streamName, summaryMeasuresList);

				}
			}

			// The element order must match descriptorMap's index order 0-26, since this list is
			// published in the same layout as the per-stream lists.
			ArrayList<Double> mtmSummaryDataList = new ArrayList<Double>();
			mtmSummaryDataList.add(new Double(totalStreams));
			mtmSummaryDataList.add(new Double(totalGoodStreams));
			mtmSummaryDataList.add(new Double(totalAudioGoodStreams));
			mtmSummaryDataList.add(new Double(totalVideoGoodStreams));
			mtmSummaryDataList.add(new Double(totalVBSSGoodStreams));
			mtmSummaryDataList.add(new Double(totalOnPremGoodStreams));
			mtmSummaryDataList.add(new Double(totalCloudGoodStreams));
			mtmSummaryDataList.add(new Double(totalPoorStreams));
			mtmSummaryDataList.add(new Double(totalAudioPoorStreams));
			mtmSummaryDataList.add(new Double(totalVideoPoorStreams));
			mtmSummaryDataList.add(new Double(totalVBSSPoorStreams));
			mtmSummaryDataList.add(new Double(totalOnPremPoorStreams));
			mtmSummaryDataList.add(new Double(totalCloudPoorStreams));
			mtmSummaryDataList.add(new Double(totalUnclassifiedStreams));
			// Indices 14 and 15 of the Summary row carry -5.0 instead of an average.
			mtmSummaryDataList.add(new Double(-5.0));
			mtmSummaryDataList.add(new Double(-5.0));
			mtmSummaryDataList.add(new Double(totalAudioPoorJitter));
			mtmSummaryDataList.add(new Double(totalAudioPoorPacketLoss));
			mtmSummaryDataList.add(new Double(totalAudioPoorDegradation));
			mtmSummaryDataList.add(new Double(totalAudioPoorRoundTrip));
			mtmSummaryDataList.add(new Double(totalAudioPoorConcealedRatio));
			mtmSummaryDataList.add(new Double(totalVideoPoorPostFecPlr));
			mtmSummaryDataList.add(new Double(totalVideoPoorLocalFrameLoss));
			mtmSummaryDataList.add(new Double(totalVideoPoorFrameRate));
			mtmSummaryDataList.add(new Double(totalVBSSPoorPostFecPlr));
			mtmSummaryDataList.add(new Double(totalVBSSPoorLocalFrameLoss));
			mtmSummaryDataList.add(new Double(totalVBSSPoorFrameRate));
			// Added even when no records were processed, so the Summary row exists on every run
			// that gets past the tenant check.
			addNewMeasure("Summary", mtmSummaryDataList);

			/********add aggregate data to measures from hashmap ends here ********/
		} 
		catch (SQLException e) 
		{
			// Every SQLException lands here, including failed connections and missing tables.
			// Measures gathered before the failure remain in the maps and are not published this
			// run.
			logToErrorFile("ERROR", entity, "[" + reportingName + "] Table is not created. Please check if webhook service is running or not");
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			logToErrorFile("ERROR", entity, "[" + reportingName + "] Error occurred in streams by user test");
			e.printStackTrace();
		} 
		finally {
			// Closed in finally so the file database is released on every path, including the
			// early tenant return. Close failures are ignored.
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {}
			}
		}
	}

	private boolean compareIP(String startIP, String endIP, String userIP) {
        try {
            InetAddress startAddr = InetAddress.getByName(startIP);
            InetAddress endAddr = InetAddress.getByName(endIP);
            InetAddress userAddr = InetAddress.getByName(userIP);
            return ipToLong(userAddr) >= ipToLong(startAddr) && ipToLong(userAddr) <= ipToLong(endAddr);
        } catch (UnknownHostException e) {
        	System.err.println("MTMWHStrmsByUsrTest->[" + reportingName + "] Configuration Error!! Please configure valid source address to include");
            return false;
        }
    }
	
	/**
	 * Compares numeric forms rather than the raw strings, so two spellings that resolve to the
	 * same address still match.
	 */
	private boolean compareIP(String validIP, String userIP) {
        try {
            InetAddress validAddr = InetAddress.getByName(validIP);
            InetAddress userAddr = InetAddress.getByName(userIP);
            return ipToLong(validAddr) == ipToLong(userAddr);
        } catch (UnknownHostException e) {
        	System.err.println("MTMWHStrmsByUsrTest->[" + reportingName + "] Configuration Error!! Please configure valid source address to include");
            return false; 
        }
    }
	
	private static long ipToLong(InetAddress ip) {
        byte[] octets = ip.getAddress();
        long result = 0;
        for (byte octet : octets) {
            result <<= 8;
            result |= octet & 0xff;
        }
        return result;
    }

	/**
	 * Gives the "Not Available" marker used by the naming and MOS-placement checks. A real value
	 * is returned untrimmed.
	 */
	private String isNull(String value) {
		String tmpString = "Not Available";
		if(value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null")) {
			tmpString = value;
		}
		
		return tmpString;
	}
	
	/**
	 * Variant for the grouped sub-fields: it returns "-5" for missing values and also treats the
	 * text "Not Available" as missing.
	 */
	private String isNullOrEmpty(String value) {
		String tmpString = "-5";
		if(value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null") && !value.trim().equalsIgnoreCase("Not Available")) {
			tmpString = value;
		}
		
		return tmpString;
	}
	
	/**
	 * Latency is round trip plus twice the jitter plus 10. Latency and packet loss give an
	 * R-factor, which is mapped to a 1.0-4.5 score and then to buckets 1-6. For example, jitter
	 * 10, loss 1 and RTT 50 give latency 80, r0 91.2, R 88.7 and a score of 4.31, so the bucket is
	 * 6.
	 */
	private double calculateMOS(double jitter, double pktlossrate, double roundTripTime) {
		double mos = 0;
		Double r0 = 0.0;
		Double RFactor = 0.0;
		Double mosval = 0.0;
		Double latency = roundTripTime + (jitter * 2) + 10;
		// Latency reduces r0 gently below 160 and steeply above it. At latency 200, r0 = 93.2 -
		// 80/10 = 85.2.
		if (latency < 160) {
			r0 = 93.2 - (latency / 40);
		} else if (latency >= 160) {
			r0 = 93.2 - ((latency - 120) / 10);
		}

		// Each unit of packet loss costs 2.5 R points.
		RFactor = r0 - (pktlossrate * 2.5);

		// R below 0 clamps to 1.0 and R of 100 or more clamps to 4.5. An R of exactly 0 matches no
		// branch, leaving mosval at 0.0 and the returned bucket at 0.
		if (RFactor < 0) {
			mosval = 1.0;
		} else if (0 < RFactor && RFactor < 100) {
			mosval = 1 + (0.035 * RFactor) + (.000007 * RFactor * (RFactor - 60) * (100 - RFactor));
		} else if (RFactor >= 100) {
			mosval = 4.5;
		}

		// The score is rounded to two decimals through the default-locale formatter before
		// bucketing, so 4.3058 becomes 4.31 and falls in bucket 6 rather than 5.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setMaximumFractionDigits(2);
		Double mosVal = Double.valueOf(nf.format(mosval));

		if (mosVal >= 1 && mosVal <= 2.60) {
			mos = 1;
		} else if (mosVal > 2.60 && mosVal <= 3.10) {
			mos = 2;
		} else if (mosVal > 3.10 && mosVal <= 3.60) {
			mos = 3;
		} else if (mosVal > 3.60 && mosVal <= 4.00) {
			mos = 4;
		} else if (mosVal > 4.00 && mosVal <= 4.30) {
			mos = 5;
		} else if (mosVal > 4.30 && mosVal <= 5.00) {
			mos = 6;
		}

		return mos;
	}
	
	/**
	 * Builds one detail line: 30 plain fields joined by fieldSep, followed by five grouped fields
	 * whose sub-values are joined by measureSep. The trailing comments number the positions 1 to
	 * 129 continuously across both levels. Consumers read by position, so inserting or reordering
	 * any append shifts every later field.
	 */
	private String buildDDLine(ResultSet resultset) throws SQLException {
		StringBuilder dataLine = new StringBuilder();

		String startDateTime = isNull(resultset.getString("StartDateTime"));
		String endDateTime = isNull(resultset.getString("EndDateTime"));

		//Participants
		String callerUpn = isNull(resultset.getString("CallerUPN"));
		String calleeUpn = isNull(resultset.getString("CalleeUPN"));
		String organizerUpn = isNull(resultset.getString("OrganizerUPN"));

		String callDuration = isNull(resultset.getString("CallDuration"));
		String mediaType = isNull(resultset.getString("MediaType"));

		String poorReason = getPoorReason(resultset);

		String conferenceId = isNull(resultset.getString("ConferenceId"));
		String sourceSystem = "Not Available";
		String customName = "Not Available";

		String callerLocation = isNull(resultset.getString("CallerConnectionType"));
		String calleeLocation = isNull(resultset.getString("CalleeConnectionType"));

		String callerNtwrkProtocol = isNull(resultset.getString("CallerNetworkTransportProtocol"));
		String calleeNtwrkProtocol = isNull(resultset.getString("CalleeNetworkTransportProtocol"));

		String callerIpAddress = isNull(resultset.getString("CallerIpAddress"));
		String calleeIpAddress = isNull(resultset.getString("CalleeIpAddress"));
		String callerReflexiveIp = isNull(resultset.getString("CallerReflexiveIPAddress"));
		String calleeReflexiveIp = isNull(resultset.getString("CalleeReflexiveIPAddress"));

		String callerFeedbackRating = isNull(resultset.getString("CallerFeedbackRating"));
		String calleeFeedbackRating = isNull(resultset.getString("CalleeFeedbackRating"));

		String callerCaptureDevice = isNull(resultset.getString("CallerCaptureDeviceName"));
		String calleeCaptureDevice = isNull(resultset.getString("CalleeCaptureDeviceName"));

		String callerRenderDevice = isNull(resultset.getString("CallerRenderDeviceName"));
		String calleeRenderDevice = isNull(resultset.getString("CalleeRenderDeviceName"));

		String callerUserAgent = isNull(resultset.getString("CallerUserAgent"));
		String calleeUserAgent = isNull(resultset.getString("CalleeUserAgent"));

		String callType = isNull(resultset.getString("CallType"));
		String streamDirection = isNull(resultset.getString("StreamDirection"));

		double maxJitter = resultset.getDouble("MaxJitter");
		double pktlossrate = resultset.getDouble("MaxPacketLossRate");
		double maxRoundTrip = resultset.getDouble("MaxRoundTripTime");

		String callerMos = "Not Available";
		String calleeMos = "Not Available";
		double mos = calculateMOS(maxJitter, pktlossrate, maxRoundTrip);
		// The row's MOS goes to the sending side. Peer-to-peer calls use the direction alone.
		// Other calls need a known caller for callerToCallee, while calleeToCaller goes to the
		// callee. Any unmatched case leaves both sides "Not Available".
		if(!streamDirection.equalsIgnoreCase("Not Available")) {
			if(callType.equalsIgnoreCase("Peer to Peer")) {
				if(streamDirection.equalsIgnoreCase("callerToCallee"))
				{
					callerMos = String.valueOf(mos);
				}
				else
				{
					calleeMos = String.valueOf(mos);
				}
			}
			else if(!callerUpn.equalsIgnoreCase("Not Available") && streamDirection.equalsIgnoreCase("callerToCallee"))
			{
				callerMos = String.valueOf(mos);
			}
			else if(streamDirection.equalsIgnoreCase("calleeToCaller"))
			{
				calleeMos = String.valueOf(mos);
			}
		}

		dataLine.append(startDateTime).append(fieldSep);//1
		dataLine.append(endDateTime).append(fieldSep);//2
		dataLine.append(callerUpn).append(fieldSep);//3
		dataLine.append(calleeUpn).append(fieldSep);//4
		dataLine.append(organizerUpn).append(fieldSep);//5
		dataLine.append(callDuration).append(fieldSep);//6
		dataLine.append(mediaType).append(fieldSep);//7
		dataLine.append(poorReason).append(fieldSep);//8
		dataLine.append(conferenceId).append(fieldSep);//9
		dataLine.append(sourceSystem).append(fieldSep);//10
		dataLine.append(customName).append(fieldSep);//11
		dataLine.append(callerLocation).append(fieldSep);//12
		dataLine.append(calleeLocation).append(fieldSep);//13
		dataLine.append(callerNtwrkProtocol).append(fieldSep);//14
		dataLine.append(calleeNtwrkProtocol).append(fieldSep);//15
		dataLine.append(callerIpAddress).append(fieldSep);//16
		dataLine.append(calleeIpAddress).append(fieldSep);//17
		dataLine.append(callerReflexiveIp).append(fieldSep);//18
		dataLine.append(calleeReflexiveIp).append(fieldSep);//19
		dataLine.append(callerFeedbackRating).append(fieldSep);//20
		dataLine.append(calleeFeedbackRating).append(fieldSep);//21
		dataLine.append(callerCaptureDevice).append(fieldSep);//22
		dataLine.append(calleeCaptureDevice).append(fieldSep);//23
		dataLine.append(callerRenderDevice).append(fieldSep);//24
		dataLine.append(calleeRenderDevice).append(fieldSep);//25
		dataLine.append(callerUserAgent).append(fieldSep);//26
		dataLine.append(calleeUserAgent).append(fieldSep);//27
		dataLine.append(callerMos).append(fieldSep);//28
		dataLine.append(calleeMos).append(fieldSep);//29
		dataLine.append(streamDirection).append(fieldSep);//30
		// The five groups follow field 30 and are separated from each other by fieldSep, while
		// their inner values use measureSep.
		dataLine.append(getSystemDetails(resultset)).append(fieldSep);
		dataLine.append(getNetworkDetails(resultset)).append(fieldSep);
		dataLine.append(getCallDetails(resultset)).append(fieldSep);
		dataLine.append(getMetricsDetails(resultset)).append(fieldSep);
		dataLine.append(getFeedbackDetails(resultset));

		// trim removes surrounding whitespace, which includes a trailing separator if fieldSep is
		// whitespace.
		return dataLine.toString().trim();
	}
	
	/**
	 * Positions 31-48. Slots without a source column are fixed at "-5" to keep later positions
	 * aligned.
	 */
	private String getSystemDetails(ResultSet resultset) throws SQLException {
		StringBuilder mMeasures = new StringBuilder();

		String tmpStr1 = "-5";
		String tmpStr2 = "-5";
		String callerOsInfo = isNullOrEmpty(resultset.getString("CallerPlatform"));
		String calleeOsInfo = isNullOrEmpty(resultset.getString("CalleePlatform"));
		String tmpStr3 = "-5";
		String tmpStr4 = "-5";
		String callerCaptureDevice = isNullOrEmpty(resultset.getString("CallerCaptureDeviceName"));
		String calleeCaptureDevice = isNullOrEmpty(resultset.getString("CalleeCaptureDeviceName"));
		String callerCaptureDriver = isNullOrEmpty(resultset.getString("CallerCaptureDeviceDriver"));
		String calleeCaptureDriver = isNullOrEmpty(resultset.getString("CalleeCaptureDeviceDriver"));
		String callerRenderDevice = isNullOrEmpty(resultset.getString("CallerRenderDeviceName"));
		String calleeRenderDevice = isNullOrEmpty(resultset.getString("CalleeRenderDeviceName"));
		// The capture-driver columns are read a second time for positions 43-44, so they repeat
		// 39-40.
		String callerCaptureDeviceDrivername = isNullOrEmpty(resultset.getString("CallerCaptureDeviceDriver"));
		String calleeCaptureDeviceDrivername = isNullOrEmpty(resultset.getString("CalleeCaptureDeviceDriver"));
		String callerMacAddr = isNullOrEmpty(resultset.getString("CallerMacAddress"));
		String calleeMacAddr = isNullOrEmpty(resultset.getString("CalleeMacAddress"));
		String tmpStr5 = "-5";
		String tmpStr6 = "-5";

		mMeasures.append(tmpStr1).append(measureSep);//31
		mMeasures.append(tmpStr2).append(measureSep);//32
		mMeasures.append(callerOsInfo).append(measureSep);//33
		mMeasures.append(calleeOsInfo).append(measureSep);//34
		mMeasures.append(tmpStr3).append(measureSep);//35
		mMeasures.append(tmpStr4).append(measureSep);//36
		mMeasures.append(callerCaptureDevice).append(measureSep);//37
		mMeasures.append(calleeCaptureDevice).append(measureSep);//38
		mMeasures.append(callerCaptureDriver).append(measureSep);//39
		mMeasures.append(calleeCaptureDriver).append(measureSep);//40
		mMeasures.append(callerRenderDevice).append(measureSep);//41
		mMeasures.append(calleeRenderDevice).append(measureSep);//42
		mMeasures.append(callerCaptureDeviceDrivername).append(measureSep);//43
		mMeasures.append(calleeCaptureDeviceDrivername).append(measureSep);//44
		mMeasures.append(callerMacAddr).append(measureSep);//45
		mMeasures.append(calleeMacAddr).append(measureSep);//46
		mMeasures.append(tmpStr5).append(measureSep);//47
		mMeasures.append(tmpStr6);//48

		return mMeasures.toString();
	}

	/**
	 * Positions 49-61. Only link speeds and the average bandwidth estimate come from columns; the
	 * rest are "-5" placeholders.
	 */
	private String getNetworkDetails(ResultSet resultset) throws SQLException {
		StringBuilder mMeasures = new StringBuilder();

		String tmpStr8 = "-5", tmpStr9 = "-5", tmpStr10 = "-5", tmpStr11 = "-5", tmpStr12 = "-5", tmpStr13 = "-5", tmpStr14 = "-5";
		String tmpStr15 = "-5", tmpStr16 = "-5";

		String callerLinkSpeed = isNullOrEmpty(resultset.getString("CallerLinkSpeed"));
		String calleeLinkSpeed = isNullOrEmpty(resultset.getString("CalleeLinkSpeed"));

		String avgBandWidthEst = isNullOrEmpty(resultset.getString("AverageBandwidthEstimate"));
		String tmpStr17 = "-5";

		mMeasures.append(tmpStr8).append(measureSep);//49
		mMeasures.append(tmpStr9).append(measureSep);//50
		mMeasures.append(tmpStr10).append(measureSep);//51
		mMeasures.append(tmpStr11).append(measureSep);//52
		mMeasures.append(tmpStr12).append(measureSep);//53
		mMeasures.append(tmpStr13).append(measureSep);//54
		mMeasures.append(tmpStr14).append(measureSep);//55
		mMeasures.append(tmpStr15).append(measureSep);//56
		mMeasures.append(tmpStr16).append(measureSep);//57
		mMeasures.append(callerLinkSpeed).append(measureSep);//58
		mMeasures.append(calleeLinkSpeed).append(measureSep);//59
		mMeasures.append(avgBandWidthEst).append(measureSep);//60
		mMeasures.append(tmpStr17);//61

		return mMeasures.toString();
	}

	/**
	 * Positions 62-81. StreamDirection and CallType repeat top-level fields but use "-5" rather
	 * than "Not Available" when missing.
	 */
	private String getCallDetails(ResultSet resultset) throws SQLException {
		StringBuilder mMeasures = new StringBuilder();

		String callerTenantId = isNullOrEmpty(resultset.getString("CallerTenantId"));
		String calleeTenantId = isNullOrEmpty(resultset.getString("CalleeTenantId"));

		String tmpStr18 = "-5", tmpStr19 = "-5";

		String streamDirection = isNullOrEmpty(resultset.getString("StreamDirection"));
		String tmpStr20 = "-5";

		String callerDomain = isNullOrEmpty(resultset.getString("CallerDomain"));
		String calleeDomain = isNullOrEmpty(resultset.getString("CalleeDomain"));

		String tmpStr21 = "-5",

				callerAppVersion = isNullOrEmpty(resultset.getString("CallerApplicationVersion"));
		String calleeAppVersion = isNullOrEmpty(resultset.getString("CalleeApplicationVersion"));

		String meetingId = isNullOrEmpty(resultset.getString("MeetingId"));
		String tmpStr23 = "-5",
				tmpStr24 = "-5",

				failureType = isNullOrEmpty(resultset.getString("FailureType")),
				failureReason = isNullOrEmpty(resultset.getString("FailureReason")),
				callType = isNullOrEmpty(resultset.getString("CallType"));

		String tmpStr25 = "-5",
				tmpStr26 = "-5",
				tmpStr27 = "-5";

		mMeasures.append(callerTenantId).append(measureSep);//62
		mMeasures.append(calleeTenantId).append(measureSep);//63
		mMeasures.append(tmpStr18).append(measureSep);//64
		mMeasures.append(tmpStr19).append(measureSep);//65
		mMeasures.append(streamDirection).append(measureSep);//66
		mMeasures.append(tmpStr20).append(measureSep);//67
		mMeasures.append(callerDomain).append(measureSep);//68
		mMeasures.append(calleeDomain).append(measureSep);//69
		mMeasures.append(tmpStr21).append(measureSep);//70
		mMeasures.append(callerAppVersion).append(measureSep);//71
		mMeasures.append(calleeAppVersion).append(measureSep);//72
		mMeasures.append(meetingId).append(measureSep);//73
		mMeasures.append(tmpStr23).append(measureSep);//74
		mMeasures.append(tmpStr24).append(measureSep);//75
		mMeasures.append(failureType).append(measureSep);//76
		mMeasures.append(failureReason).append(measureSep);//77
		mMeasures.append(callType).append(measureSep);//78
		mMeasures.append(tmpStr25).append(measureSep);//79
		mMeasures.append(tmpStr26).append(measureSep);//80
		mMeasures.append(tmpStr27);//81

		return mMeasures.toString();
	}

	/**
	 * Positions 82-119. Numeric columns go through getDouble, getLong or getInt, so a SQL NULL
	 * shows as "0.0" or "0" rather than "-5".
	 */
	private String getMetricsDetails(ResultSet resultset) throws SQLException {
		StringBuilder mMeasures = new StringBuilder();

		String avgAudioDegradation = String.valueOf(resultset.getDouble("AverageAudioDegradation"));

		String maxJitter = String.valueOf(resultset.getDouble("MaxJitter"));
		String maxPtkLossRate = String.valueOf(resultset.getDouble("MaxPacketLossRate"));

		String tmpStr30 = "-5", tmpStr31 = "-5";

		String maxRatioOfConcealedSamples = String.valueOf(resultset.getDouble("MaxRatioOfConcealedSamples"));

		String tmpStr32 = "-5";
		String maxRoundTripTime = String.valueOf(resultset.getDouble("MaxRoundTripTime"));

		String packetUtilization = String.valueOf(resultset.getLong("PacketUtilization"));

		String tmpStr33 = "-5",
				tmpStr34 = "-5",

				maxPostForwardErrorCorrectionPacketLossRate = String.valueOf(resultset.getDouble("PostForwardErrorCorrectionPacketLossRate")),
				maxAudioNetworkJitter = String.valueOf(resultset.getDouble("MaxAudioNetworkJitter")),
				postFecPlr = String.valueOf(resultset.getDouble("PostForwardErrorCorrectionPacketLossRate")),

				aggFrameLoss = String.valueOf(resultset.getDouble("AverageVideoFrameLossPercentage")),
				avgReceivedFps = String.valueOf(resultset.getDouble("AverageReceivedFrameRate")),
				lowReceivedFpsRatio = String.valueOf(resultset.getDouble("LowFrameRateRatio")),
				postFecPacketLossUsingVideoLocalFrameLoss = "-5",
				avgVideoFrameRate = String.valueOf(resultset.getDouble("AverageVideoFrameRate"));

		String tmpStr35 = "-5";
		String tmpStr36 = "-5";
		String tmpStr37 = "-5";
		String tmpStr38 = "-5";
		String tmpStr39 = "-5";

		String videoPoorPostFecPlrCount = String.valueOf(resultset.getInt("VideoPoorDueToVideoPostFecplrCount"));
		String videoPoorLocalFrameLossCount = String.valueOf(resultset.getInt("VideoPoorDueToVideoLocalFrameLossCount"));
		String videoPoorFrameRateCount = String.valueOf(resultset.getInt("VideoPoorDueToVideoFrameRateCount"));
		String vbssPoorPostFecPlrCount = String.valueOf(resultset.getInt("VBSSPoorDueToVideoPostFecplrCount"));
		String vbssPoorLocalFrameLossCount = String.valueOf(resultset.getInt("VBSSPoorDueToVideoLocalFrameLossCount"));
		String vbssPoorFrameRateCount = String.valueOf(resultset.getInt("VBSSPoorDueToVideoFrameRateCount"));

		String tmpStr40 = "-5";
		String tmpStr41 = "-5";
		String tmpStr42 = "-5";

		String audioPoorJitterCount = String.valueOf(resultset.getInt("AudioPoorDueToJitterCount"));
		String audioPoorRoundTripCount = String.valueOf(resultset.getInt("AudioPoorDueToRoundTripCount"));
		String audioPoorPacketLossCount = String.valueOf(resultset.getInt("AudioPoorDueToPacketLossCount"));
		String audioPoorDegradationCount = String.valueOf(resultset.getInt("AudioPoorDueToDegradationCount"));
		String audioPoorConcealedRatioCount = String.valueOf(resultset.getInt("AudioPoorDueToConcealedRatioCount"));

		mMeasures.append(avgAudioDegradation).append(measureSep);//82
		mMeasures.append(maxJitter).append(measureSep);//83
		mMeasures.append(maxPtkLossRate).append(measureSep);//84
		mMeasures.append(tmpStr30).append(measureSep);//85
		mMeasures.append(tmpStr31).append(measureSep);//86
		mMeasures.append(maxRatioOfConcealedSamples).append(measureSep);//87
		mMeasures.append(tmpStr32).append(measureSep);//88
		mMeasures.append(maxRoundTripTime).append(measureSep);//89
		mMeasures.append(packetUtilization).append(measureSep);//90
		mMeasures.append(tmpStr33).append(measureSep);//91
		mMeasures.append(tmpStr34).append(measureSep);//92
		mMeasures.append(maxPostForwardErrorCorrectionPacketLossRate).append(measureSep);//93
		mMeasures.append(maxAudioNetworkJitter).append(measureSep);//94
		mMeasures.append(postFecPlr).append(measureSep);//95
		mMeasures.append(aggFrameLoss).append(measureSep);//96
		mMeasures.append(avgReceivedFps).append(measureSep);//97
		mMeasures.append(lowReceivedFpsRatio).append(measureSep);//98
		mMeasures.append(postFecPacketLossUsingVideoLocalFrameLoss).append(measureSep);//99
		mMeasures.append(avgVideoFrameRate).append(measureSep);//100
		mMeasures.append(tmpStr35).append(measureSep);//101
		mMeasures.append(tmpStr36).append(measureSep);//102
		mMeasures.append(tmpStr37).append(measureSep);//103
		mMeasures.append(tmpStr38).append(measureSep);//104
		mMeasures.append(tmpStr39).append(measureSep);//105
		mMeasures.append(videoPoorPostFecPlrCount).append(measureSep);//106
		mMeasures.append(videoPoorLocalFrameLossCount).append(measureSep);//107
		mMeasures.append(videoPoorFrameRateCount).append(measureSep);//108
		mMeasures.append(vbssPoorPostFecPlrCount).append(measureSep);//109
		mMeasures.append(vbssPoorLocalFrameLossCount).append(measureSep);//110
		mMeasures.append(vbssPoorFrameRateCount).append(measureSep);//111
		mMeasures.append(tmpStr40).append(measureSep);//112
		mMeasures.append(tmpStr41).append(measureSep);//113
		mMeasures.append(tmpStr42).append(measureSep);//114
		mMeasures.append(audioPoorJitterCount).append(measureSep);//115
		mMeasures.append(audioPoorRoundTripCount).append(measureSep);//116
		mMeasures.append(audioPoorPacketLossCount).append(measureSep);//117
		mMeasures.append(audioPoorDegradationCount).append(measureSep);//118
		mMeasures.append(audioPoorConcealedRatioCount);//119

		return mMeasures.toString();
	}

	/**
	 * Positions 120-129: feedback tokens and text around six "-5" placeholders. Position 129 has
	 * no trailing separator because it ends the line.
	 */
	private String getFeedbackDetails(ResultSet resultset) throws SQLException {
		StringBuilder mMeasures = new StringBuilder();

		String callerFeedbackTokens = isNullOrEmpty(resultset.getString("CallerFeedbackTokens"));
		String calleeFeedbackTokens = isNullOrEmpty(resultset.getString("CalleeFeedbackTokens"));

		String tmpStr43 = "-5";
		String tmpStr44 = "-5";
		String tmpStr45 = "-5";
		String tmpStr46 = "-5";
		String tmpStr47 = "-5";
		String tmpStr48 = "-5";

		String callerFeedbackText = isNullOrEmpty(resultset.getString("CallerFeedbackText"));
		String calleeFeedbackText = isNullOrEmpty(resultset.getString("CallerFeedbackText"));

		mMeasures.append(callerFeedbackTokens).append(measureSep);//120
		mMeasures.append(calleeFeedbackTokens).append(measureSep);//121
		mMeasures.append(tmpStr43).append(measureSep);//122
		mMeasures.append(tmpStr44).append(measureSep);//123
		mMeasures.append(tmpStr45).append(measureSep);//124
		mMeasures.append(tmpStr46).append(measureSep);//125
		mMeasures.append(tmpStr47).append(measureSep);//126
		mMeasures.append(tmpStr48).append(measureSep);//127
		mMeasures.append(callerFeedbackText).append(measureSep);//128
		mMeasures.append(calleeFeedbackText);//129

		return mMeasures.toString();
	}

	/**
	 * Appends a detail line to the key's list under the good or poor cap. The list is created on
	 * first use and stored even when the cap adds nothing. For example, with the poor cap at 10,
	 * the 11th poor line for one user is dropped. A negative cap other than -1 never adds.
	 */
	private void setDDValue(HashMap<String, ArrayList<String>> streamsMap, String key, String dataString, boolean isGood) {

		// The existing list is changed in place; no put is needed because the map already holds
		// that list.
		if(streamsMap.containsKey(key)) {
			ArrayList<String> ddlist = streamsMap.get(key);
			if(isGood) {
				if(topNGoodStreamDD == -1) {
					ddlist.add(dataString);
				} else if(topNGoodStreamDD == 0) {

				} else {
					if(ddlist.size() < topNGoodStreamDD) {
						ddlist.add(dataString);
					}

				}
			} else {
				if(topNPoorStreamDD == -1) {
					ddlist.add(dataString);
				} else if(topNPoorStreamDD == 0) {

				} else {
					if(ddlist.size() < topNPoorStreamDD) {
						ddlist.add(dataString);
					}

				}
			}
		} else {
			// A new list is empty, so any positive cap admits this first line.
			ArrayList<String> ddlist = new ArrayList<String>();
			if(isGood) {
				if(topNGoodStreamDD == -1) {
					ddlist.add(dataString);
				} else if(topNGoodStreamDD == 0) {

				} else {
					if(ddlist.size() < topNGoodStreamDD) {
						ddlist.add(dataString);
					}

				}
			} else {
				if(topNPoorStreamDD == -1) {
					ddlist.add(dataString);
				} else if(topNPoorStreamDD == 0) {

				} else {
					if(ddlist.size() < topNPoorStreamDD) {
						ddlist.add(dataString);
					}
				}
			}
			streamsMap.put(key, ddlist);
		}
	}

	/**
	 * Joins the names of poor-quality causes whose counters are positive. For example, jitter plus
	 * round trip builds "Jitter, High RTT, ", and trimming and cutting at the last comma return
	 * "Jitter, High RTT". With no causes the result is "Not Available".
	 */
	private String getPoorReason(ResultSet resultset) throws SQLException {
		StringBuilder poorReason = new StringBuilder();

		int audioPoorJitter = resultset.getInt("AudioPoorDueToJitterCount");
		int audioPoorPacketLoss = resultset.getInt("AudioPoorDueToPacketLossCount");
		int audioPoorDegradation = resultset.getInt("AudioPoorDueToDegradationCount");
		int audioPoorRoundTrip = resultset.getInt("AudioPoorDueToRoundTripCount");
		int audioPoorConcealedRatio = resultset.getInt("AudioPoorDueToConcealedRatioCount");

		int videoPoorPostFecPlr = resultset.getInt("VideoPoorDueToVideoPostFecplrCount");
		int videoPoorLocalFrameLoss = resultset.getInt("VideoPoorDueToVideoLocalFrameLossCount");
		int videoPoorFrameRate = resultset.getInt("VideoPoorDueToVideoFrameRateCount");

		int vbssPoorPostFecPlr = resultset.getInt("VBSSPoorDueToVideoPostFecplrCount");
		int vbssPoorLocalFrameLoss = resultset.getInt("VBSSPoorDueToVideoLocalFrameLossCount");
		int vbssPoorFrameRate = resultset.getInt("VBSSPoorDueToVideoFrameRateCount");

		// Video and VBSS causes share the same label text, so both can add the same words to one
		// reason string.
		if(audioPoorJitter > 0) {
			poorReason.append("Jitter").append(", ");
		}
		if(audioPoorPacketLoss > 0) {
			poorReason.append("High packet loss").append(", ");
		}
		if(audioPoorDegradation > 0) {
			poorReason.append("High degradation").append(", ");
		}
		if(audioPoorRoundTrip > 0) {
			poorReason.append("High RTT").append(", ");
		}
		if(audioPoorConcealedRatio > 0) {
			poorReason.append("High concealed ratio").append(", ");
		}

		if(videoPoorPostFecPlr > 0) {
			poorReason.append("High video post FECPLR").append(", ");
		}
		if(videoPoorLocalFrameLoss > 0) {
			poorReason.append("High video local frame loss").append(", ");
		}
		if(videoPoorFrameRate > 0) {
			poorReason.append("High video frame rate").append(", ");
		}

		if(vbssPoorPostFecPlr > 0) {
			poorReason.append("High video post FECPLR").append(", ");
		}
		if(vbssPoorLocalFrameLoss > 0) {
			poorReason.append("High video local frame loss").append(", ");
		}
		if(vbssPoorFrameRate > 0) {
			poorReason.append("High video frame rate");
		}

		if(poorReason.toString().trim().length() <= 0)
		{
			return "Not Available";
		}
		else
		{
			if(poorReason.toString().trim().contains(",")) {
				return poorReason.toString().trim().substring(0,poorReason.toString().trim().lastIndexOf(","));
			}
			else
			{
				return poorReason.toString().trim();
			}
		}
	}
	
	/**
	 * Gives each new stream name measureCount zeros, so the add-only setter always finds a value
	 * at every index.
	 */
	private ArrayList<Double> initializeMeasuresWithDefaultValues() {
		ArrayList<Double> measureStore = new ArrayList<Double>();

		for (int i = 0; i < measureCount; i++) {
			measureStore.add(i, new Double(0));
		}
		return measureStore;
	}

	/**
	 * Every update adds appendValue to the stored value at that index. This is why callers pass
	 * 1.0 per stream and why freeTest must reset the maps between runs. The list is created the
	 * first time a name is seen.
	 */
	private void setMeasureValue(String streamName, int index, double appendValue) {

		if (!descriptorMap.containsKey(streamName)) 
		{
			ArrayList<Double> contents = initializeMeasuresWithDefaultValues();
			descriptorMap.put(streamName, contents);
		}

		ArrayList<Double> contents = descriptorMap.get(streamName);
		double existingValue = contents.get(index).doubleValue();
		existingValue = existingValue + appendValue;
		contents.set(index, new Double(existingValue));
		descriptorMap.put(streamName, contents);
	}

	/**
	 * Returns 0.0 for a null or empty list. A non-empty list shorter than index makes get throw.
	 */
	private double getMeasureValue(ArrayList<Double> contents, int index) {
		double existingValue = 0.0;
		if (contents != null && !contents.isEmpty()) {
			existingValue = contents.get(index).doubleValue();
		}
		return existingValue;
	}

	/**
	 * Stores running totals rather than samples. For example, streams with jitter 10 and 20 leave
	 * count 2 and jitter sum 30, and getMOSValue later averages that to 15.
	 */
	private void setMOSValue(String streamName, double jitter, double packetLoss, double roundTrip) {
		if (!mosMap.containsKey(streamName)) 
		{
			ArrayList<Double> contents = new ArrayList<Double>();
			contents.add(new Double(1.0));
			contents.add(new Double(jitter));
			contents.add(new Double(packetLoss));
			contents.add(new Double(roundTrip));

			mosMap.put(streamName, contents);
		}
		else {
			ArrayList<Double> contents = mosMap.get(streamName);
			contents.set(0, (contents.get(0)).doubleValue() + new Double(1.0));
			contents.set(1, (contents.get(1)).doubleValue() + jitter);
			contents.set(2, (contents.get(2)).doubleValue() + packetLoss);
			contents.set(3, (contents.get(3)).doubleValue() + roundTrip);

			mosMap.put(streamName, contents);
		}
	}

	/**
	 * Each average is rounded to two decimals before calculateMOS. The count at index 0 is at
	 * least 1, because an entry is created only together with its first stream. A missing entry
	 * yields 0.0.
	 */
	private double getMOSValue(ArrayList<Double> contents) {
		double mosValue = 0.0;
		if (contents != null && !contents.isEmpty()) {
			double streamCount = contents.get(0).doubleValue();
			double jitterAvg = roundTo(contents.get(1).doubleValue() / streamCount, 2);
			double packetLossAvg = roundTo(contents.get(2).doubleValue() / streamCount, 2);
			double roundTripAvg = roundTo(contents.get(3).doubleValue() / streamCount, 2);

			mosValue = calculateMOS(jitterAvg, packetLossAvg, roundTripAvg);
		}
		return mosValue;
	}

	/**
	 * Keeps [count, sum] so the per-user average can be taken once at the end of the run.
	 */
	private void setVideoFrameRateValue(String streamName, double avgVideoFrameRate) {
		if (!avgVideoFrameRateMap.containsKey(streamName)) 
		{
			ArrayList<Double> contents = new ArrayList<Double>();
			contents.add(new Double(1.0));
			contents.add(new Double(avgVideoFrameRate));

			avgVideoFrameRateMap.put(streamName, contents);
		}
		else {
			ArrayList<Double> contents = avgVideoFrameRateMap.get(streamName);
			contents.set(0, (contents.get(0)).doubleValue() + new Double(1.0));
			contents.set(1, (contents.get(1)).doubleValue() + avgVideoFrameRate);

			avgVideoFrameRateMap.put(streamName, contents);
		}
	}
	
	/**
	 * Returns 0.0 when no stream for this name had a positive frame rate.
	 */
	private double getVideoFrameRateValue(ArrayList<Double> contents) {
		double fpsValue = 0.0;
		if (contents != null && !contents.isEmpty()) {
			double streamCount = contents.get(0).doubleValue();
			fpsValue = roundTo(contents.get(1).doubleValue() / streamCount, 2);
		}
		return fpsValue;
	}
	
	/**
	 * Returns true, and so counts the stream under the internal counters, whenever classification
	 * is off or the chosen IP is "Not Available". Only a known IP that matches no configured entry
	 * is reported as external.
	 */
	private boolean isInternalNetwork(String callerIp, String callerReflexiveIp) {
        if (!internalIPs.equals("none")) {
            String ipToProcess = "";
            if(lookupNtwrk.equals("true"))
            {
            	ipToProcess = callerReflexiveIp;
            }
            else
            {
            	ipToProcess = callerIp;
            }

            if (!ipToProcess.equalsIgnoreCase("Not Available")) {
            	return isInternalIP(ipToProcess);
            } else {
                return true;
            }
        }
        return true;
    }
	
	/**
	 * Tests single IPs, then prefix groups, then ranges, and returns on the first match.
	 */
	private boolean isInternalIP(String ip) {
        if (!singleIP.isEmpty()) {
            for (String singleIP : singleIP) {
                if (compareIP(singleIP, ip)) {
                    return true;
                }
            }
        }

        if (!ipGroup.isEmpty()) {
            for (String ipGroup : ipGroup) {
                String baseIP = ipGroup.substring(0, ipGroup.indexOf("*"));
                if (ip.regionMatches(0, baseIP, 0, baseIP.length())) {
                    return true;
                }
            }
        }

        if (!ipRange.isEmpty()) {
            for (String ipRange : ipRange) {
                String startIP = ipRange.substring(0, ipRange.indexOf("-")).trim();
                String endIP = ipRange.substring(ipRange.indexOf("-") + 1, ipRange.length()).trim();
                if (compareIP(startIP, endIP, ip)) {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * Rounds half up to the given number of decimals. For example, 3.14159 with 2 places gives
	 * round(314.159) = 314, which divides back to 3.14. Negative places throw
	 * IllegalArgumentException.
	 */
	private double roundTo(double value, int places) {
		if (places < 0) {
			throw new IllegalArgumentException();
		}

		long scale = (long) Math.pow(10, places);
		double scaled = (double) Math.round(value * scale);
		return scaled / scale;
	}
}
