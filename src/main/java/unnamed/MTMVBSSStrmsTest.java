/*
 * Reads a quoted CSV of VBSS stream records, found through getStrmsPath, and turns it into
 * category totals and row lists. The constructor turns report parameters into limits on how many
 * poor and good rows to keep and, for report names ending in "_mtd", a domain filter.
 * computeMeasures maps header names to column indices from the first line. For each later row it
 * normalises times, duration and poor reason, scores MOS per direction, builds a "~!~"-joined
 * tuple and adds it to each category list whose count column is non-zero. The lists go into hshmap
 * and eight totals go to addNewMeasure; freeTest replaces hshmap with an empty map.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class MTMVBSSStrmsTest extends MTMStreamsBase
{
	/**
	 * Header name, after quotes are removed, spaces become underscores and parentheses are
	 * dropped, mapped to its zero-based column index; rebuilt for each file read.
	 */
	Hashtable<String,Integer> csvHeader = new Hashtable<String,Integer>();
	Hashtable<String,ArrayList<String>> csvData = new Hashtable<String,ArrayList<String>>();
	/**
	 * Filled by computeMeasures with the five row lists under short keys; replaced by freeTest.
	 */
	HashMap hshmap;
	/**
	 * Either "all" or a decimal count string that is parsed with Integer.parseInt for every poor
	 * row kept under a limit.
	 */
	String showPoorStrms = "";
	/**
	 * "none" keeps no good rows, "all" keeps every one, and any other value is parsed as a row
	 * limit.
	 */
	String showGdStrms = "none";
	/**
	 * Domains joined by "~"; rows are kept by substring match against this whole string, not by
	 * exact domain.
	 */
	String fetchDomains = "";

	public MTMVBSSStrmsTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		String showAllPrStrms = getValueForParam("Show_All_Poor_Streams");
		String nPrStrms = getValueForParam("Show_N_Poor_Streams");
		// A blank count falls back to keeping the first 10 poor rows.
		if (nPrStrms == null || nPrStrms.equals("")) {
			nPrStrms = "10";
		}
		
 			// Any value other than "true" applies the count limit, so "false" with a blank count
 			// gives a limit of 10.
 			if (showAllPrStrms.equals("true")) {
				showPoorStrms = "all";
			} else {
				showPoorStrms = nPrStrms;
			}
		String showGdStrm = getValueForParam("Show_Good_Streams");
		String showAllGdStrms = getValueForParam("Show_All_Good_Streams");
		String nGdStrms = getValueForParam("Show_N_Good_Streams");
		// A missing or blank Show_Good_Streams leaves the default "none"; only "true" turns good
		// rows on.
		if (showGdStrm != null && !showGdStrm.equals("")) {
	 			if (showGdStrm.equals("true")) {
					if (showAllGdStrms.equals("true")) {
						showGdStrms = "all";
					} else {
						showGdStrms = nGdStrms;
					}
				} else {
					showGdStrms = "none";
				}
		}
		
		// Lookup domains param is parsed only for _mtd reports
		if(reportingName.endsWith("_mtd")){
			fetchDomains = getValueForParam("Lookup_Domain");
			// For example "a.com,b.com" becomes "a.com~b.com".
			fetchDomains = fetchDomains.replace(",", "~");
		}
	}


	/** used by mtm to get test specific
	 * measures from the rawDataSet */
	@Override
	public void computeMeasures(Hashtable rawDataSet)
	{

		try
		{
			// Totals are declared outside the file-reading try so that whatever was summed before
			// a failure still reaches addNewMeasure.
			double vbss_stream_cnt = 0.0;
			double vbss_vid_post_fecplr_dis_cnt = 0.0;
			double vbss_vid_lcl_frm_los_dis_cnt = 0.0;
			double vbss_vid_frm_rat_dis_cnt = 0.0;
			double vbss_str_cnt = 0.0;
			double vbss_good_strs_cnt = 0.0;
			double vbss_str_uncat_cnt = 0.0;

			double vbss_prob_pct = 0.0;

			// A fresh map per call, so lists from an earlier run never mix with this one.
			hshmap = new HashMap();

			ArrayList<String> vbss_vid_post_fecplr_dis_arr = new ArrayList<String>();
			ArrayList<String> vbss_vid_lcl_frm_los_arr = new ArrayList<String>();
			ArrayList<String> vbss_vid_frm_rat_arr = new ArrayList<String>();
			ArrayList<String> vbss_prob_arr = new ArrayList<String>();
			ArrayList<String> vbss_good_arr = new ArrayList<String>();
			try
			{

					String vbssPath = getStrmsPath(reportingName, "MTMVBSSStrmsTest");

					if (vbssPath != null && !vbssPath.equals("")) {
						File file = new File(vbssPath);
						// Files of 3070 bytes or fewer are not read at all; the totals stay zero
						// and the lists empty.
						if(file.exists() && file.length() > 3070)
						{
							csvHeader = new Hashtable<String,Integer>();

							int mosStmCnt = 0;
							double vbsJitMOSCtr = 0;
							double vbsPclMOSCtr = 0;
							double vbsRtMOSCtr = 0;

							try {

									BufferedReader br = new BufferedReader(new FileReader(vbssPath));
									String line;
									String[] vals = null;
									// Header
									int headerRowCnt = 0;
									int prStmCnt = 0;
									int goodStmCnt = 0;
									while ((line = br.readLine()) != null)
									{
										// On the first line headerRowCnt is still 0, so this block
										// is skipped and the header block at the bottom of the
										// loop builds csvHeader before any data row is read.
										if(headerRowCnt > 0){
											// Drops the outer quote characters and splits on the
											// quote-comma-quote between fields, so "\"a\",\"b,c\""
											// gives a and b,c.
											vals = line.substring(1, line.length()-1).split("\",\"");
											if(reportingName.endsWith("_mtd")){
												String fUPNDomain = ((String)vals[((Integer)csvHeader.get("First_UPN")).intValue()]).toString();
												String sUPNDomain = ((String)vals[((Integer)csvHeader.get("Second_UPN")).intValue()]).toString();
												String orgrUPNDomain = ((String)vals[((Integer)csvHeader.get("Organizer_UPN")).intValue()]).toString();

												String fUPNDomainArr = "";
												String sUPNDomainArr = "";
												String orgrUPNDomainArr = "";

												if(fUPNDomain != null && !fUPNDomain.equals("")){
													 fUPNDomainArr = fUPNDomain.split("@")[1];
												}
												if(sUPNDomain != null && !sUPNDomain.equals("")){
													sUPNDomainArr = sUPNDomain.split("@")[1];
												}
												if(orgrUPNDomain != null && !orgrUPNDomain.equals("")){
													orgrUPNDomainArr = orgrUPNDomain.split("@")[1];
												}

												// A row is kept when any of its three domains
												// appears inside fetchDomains; a blank UPN leaves
												// its domain empty, and an empty string is contained
												// in every string, so such a row always passes.
												if(fetchDomains.contains(fUPNDomainArr) || fetchDomains.contains(sUPNDomainArr) || fetchDomains.contains(orgrUPNDomainArr)){
													
												}
												else{
													continue;
												}
											}
											// Turns the T separator into a space and drops the
											// trailing Z so both times match the yyyy-MM-dd
											// HH:mm:ss pattern.
											vals[((Integer)csvHeader.get("Start_Time")).intValue()] = ((String)vals[((Integer)csvHeader.get("Start_Time")).intValue()]).replace("T", " ").replace("Z", "");
											vals[((Integer)csvHeader.get("End_Time")).intValue()] = ((String)vals[((Integer)csvHeader.get("End_Time")).intValue()]).replace("T", " ").replace("Z", "");

											String Duration = "";

											SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

										  	try {
										  		if(!vals[((Integer)csvHeader.get("Start_Time")).intValue()].equals("") && !vals[((Integer)csvHeader.get("End_Time")).intValue()].equals("") ){
											  		Date date1 = format.parse(vals[((Integer)csvHeader.get("Start_Time")).intValue()]);
													Date date2 = format.parse(vals[((Integer)csvHeader.get("End_Time")).intValue()]);

													long difference = date2.getTime() - date1.getTime();
													
													 // Integer division truncates to whole minutes, e.g.
													 // 150000 ms gives 2; a parse failure leaves Duration
													 // empty.
													 Duration  = String.valueOf(difference / 1000L / 60L);

												} else {
													Duration = "-";
												}
										} catch(ParseException e){
											e.printStackTrace();
										}

										// The computed minutes overwrite whatever the
										// Duration_Minutes column held.
										vals[((Integer)csvHeader.get("Duration_Minutes")).intValue()] = Duration;

										// Turns codes into labels and the "|" separator into a
										// comma, e.g. "PacketLoss|RoundTrip" becomes "High packet
										// loss,High RTT".
										String pR = ((String)vals[((Integer)csvHeader.get("Poor_Reason")).intValue()]).replace("PacketLoss", "High packet loss").replace("RoundTrip", "High RTT").replace("VideoLocalFrameLossPercentageAvg", "High video local frame loss").replace("VideoFrameRateAvg", "High video frame rate").replace("Video Post FEC PLR", "High video post FECPLR").replace("|", ",");
										vals[((Integer)csvHeader.get("Poor_Reason")).intValue()] = pR;

										// MOS for the First-to-Second direction goes in vbss and
										// for the reverse direction in sbvss; both stay empty when
										// the row has no complete metrics.
										String vbss = "";
										String sbvss = "";

										String vbsJit = (String)vals[((Integer)csvHeader.get("Jitter")).intValue()];
										String vbsPcl = (String)vals[((Integer)csvHeader.get("Packet_Loss_Rate")).intValue()];
										String vbsRt = (String)vals[((Integer)csvHeader.get("Round_Trip")).intValue()];
										String streamDir = (String)vals[((Integer)csvHeader.get("Stream_Direction")).intValue()];
										String sessionType = (String)vals[((Integer)csvHeader.get("Session_Type")).intValue()];


										// A MOS is computed only when jitter, packet loss, round
										// trip and direction are all non-blank.
										if(vbsJit != null && !vbsJit.equals("") && vbsPcl != null && !vbsPcl.equals("") && vbsRt != null && !vbsRt.equals("") && streamDir != null && !streamDir.equals(""))
										{
											mosStmCnt++;
											
											// Range values are reduced to their upper bound before
											// parsing, e.g. "[10 - 20)" gives 20.
											Double jit = Double.parseDouble(getMaxValinRange(vbsJit));
											Double pcl = Double.parseDouble(getMaxValinRange(vbsPcl));
											Double rtt = Double.parseDouble(getMaxValinRange(vbsRt));
											
											vbsJitMOSCtr += jit;
											vbsPclMOSCtr += pcl;
											vbsRtMOSCtr += rtt;

											double vbsMOS = calculateMOS(jit,pcl,rtt);

											// For P2P any direction other than First-to-Second
											// counts as the reverse; other sessions need a
											// non-blank First_UPN for First-to-Second and leave
											// both fields empty for any other direction.
											if(sessionType.equals("P2P")){

												if(streamDir.equals("First-to-Second") ) {
													vbss = String.valueOf(vbsMOS);
												} else {
													sbvss = String.valueOf(vbsMOS);
												}
											} 
											else {
												if(vals[((Integer)csvHeader.get("First_UPN")).intValue()] != null && !vals[((Integer)csvHeader.get("First_UPN")).intValue()].equals("") && streamDir.equals("First-to-Second")){
													vbss = String.valueOf(vbsMOS);
												} else if(streamDir.equals("Second-to-First")){
													sbvss = String.valueOf(vbsMOS);
												}
											}
										}

										String SDtls = (String)vals[((Integer)csvHeader.get("System_Details")).intValue()];
										// the appended marker keeps a trailing empty field in the split result
										String splitSDtls[] = (SDtls + "!@!").split("~#~");
										// The last two "~#~" parts are the meeting id and join
										// URL; "x~#~id~#~" becomes x, id and "!@!", so the URL
										// ends up empty and is shown as "-".
										String SD_JoinMeetingID = splitSDtls[splitSDtls.length - 2];
										if(SD_JoinMeetingID == null || SD_JoinMeetingID.equals("")){
											SD_JoinMeetingID = "-";
										}

										String SD_JoinMeetingUrl = splitSDtls[splitSDtls.length - 1].replace("!@!","");
										if(SD_JoinMeetingUrl == null || SD_JoinMeetingUrl.equals("")){
											SD_JoinMeetingUrl = "-";
										}

										String tupleData = null;

										// Fields are positional: 43 with the extra columns, 11
										// without; adding or moving one shifts every later
										// position.
										if(needMoreDDColmns){
											 tupleData = (String)vals[((Integer)csvHeader.get("Date")).intValue()] + "~!~" +
												((String)vals[((Integer)csvHeader.get("Hour")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_IP_Address")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_IP_Address")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Conference_Id")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("VBSS_Poor_Stream_Count")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_UPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_UPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Start_Time")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("End_Time")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Poor_Reason")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Organizer_UPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Duration_Minutes")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Media_Type")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_Inside_Corp")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Inside_Corp")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_Network_Connection_Detail")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Network_Connection_Detail")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_VPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_VPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Transport")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_Reflexive_Local_IP")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Reflexive_Local_IP")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_Feedback_Rating")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Feedback_Rating")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_Capture_Dev_Name")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Capture_Dev_Name")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_Render_Dev_Name")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Render_Dev_Name")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_User_Agent")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_User_Agent")).intValue()]) + "~!~" +
												vbss + "~!~" + sbvss + "~!~" + 
												((String)vals[((Integer)csvHeader.get("Stream_Direction")).intValue()]) + "~!~" + 
												((String)vals[((Integer)csvHeader.get("First_Transport_Protocol")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_Transport_Protocol")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("System_Details")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Network_Details")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Call_Details")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Metrics_Details")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Feedback_Details")).intValue()]) + "~!~" +
												SD_JoinMeetingID + "~!~" + SD_JoinMeetingUrl;
										} 
										else {
											 tupleData = (String)vals[((Integer)csvHeader.get("Date")).intValue()] + "~!~" +
												((String)vals[((Integer)csvHeader.get("Hour")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_IP_Address")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_IP_Address")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Conference_Id")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("VBSS_Poor_Stream_Count")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("First_UPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Second_UPN")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Start_Time")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("End_Time")).intValue()]) + "~!~" +
												((String)vals[((Integer)csvHeader.get("Poor_Reason")).intValue()]);
										}	
											String vbss_strm = (String)vals[((Integer)csvHeader.get("VBSS_Stream_Count")).intValue()];
											// Blank and "NaN" are skipped; "0" is still parsed and
											// adds nothing.
											if(vbss_strm != null && !vbss_strm.equals("") && !vbss_strm.equals("NaN"))
											{
												vbss_stream_cnt = vbss_stream_cnt + Double.parseDouble(vbss_strm);
											}

											String vbss_vid_post_fecplr_dis = (String)vals[((Integer)csvHeader.get("VBSS_Poor_Due_To_VideoPostFecplr_Count")).intValue()];
											// Each category sums its count and records the row;
											// one row can land in several lists when several
											// counts are non-zero.
											if(vbss_vid_post_fecplr_dis != null && !vbss_vid_post_fecplr_dis.equals("") && !vbss_vid_post_fecplr_dis.equals("0") && !vbss_vid_post_fecplr_dis.equals("NaN"))
											{
												vbss_vid_post_fecplr_dis_cnt = vbss_vid_post_fecplr_dis_cnt + Double.parseDouble(vbss_vid_post_fecplr_dis);
												vbss_vid_post_fecplr_dis_arr.add(tupleData);
											}
											
											String vbss_vid_lcl_frm_los = (String)vals[((Integer)csvHeader.get("VBSS_Poor_Due_To_VideoLocalFrameLossPercentageAvg_Count")).intValue()];
											if(vbss_vid_lcl_frm_los != null && !vbss_vid_lcl_frm_los.equals("") && !vbss_vid_lcl_frm_los.equals("0") && !vbss_vid_lcl_frm_los.equals("NaN")) {
												vbss_vid_lcl_frm_los_dis_cnt = vbss_vid_lcl_frm_los_dis_cnt + Double.parseDouble(vbss_vid_lcl_frm_los);
												vbss_vid_lcl_frm_los_arr.add(tupleData);
											}

											String vbss_vid_frm_rate = (String)vals[((Integer)csvHeader.get("VBSS_Poor_Due_To_VideoFrameRateAvg_Count")).intValue()];
											if(vbss_vid_frm_rate != null && !vbss_vid_frm_rate.equals("") && !vbss_vid_frm_rate.equals("0") && !vbss_vid_frm_rate.equals("NaN")) {
												vbss_vid_frm_rat_dis_cnt = vbss_vid_frm_rat_dis_cnt + Double.parseDouble(vbss_vid_frm_rate);
												vbss_vid_frm_rat_arr.add(tupleData);
											}
											
											String vbss_pr_str = (String)vals[((Integer)csvHeader.get("VBSS_Poor_Stream_Count")).intValue()];
											// The poor total sums every poor row, but with a limit
											// of 10 only the first 10 poor rows in file order are
											// added to the list.
											if(vbss_pr_str != null && !vbss_pr_str.equals("") && !vbss_pr_str.equals("0") && !vbss_pr_str.equals("NaN"))
											{
												vbss_str_cnt = vbss_str_cnt + Double.parseDouble(vbss_pr_str);
												if(showPoorStrms.equals("all")){
													vbss_prob_arr.add(tupleData);
												}
												else if (Integer.parseInt(showPoorStrms) > prStmCnt){
													vbss_prob_arr.add(tupleData);
													// Counts only rows actually added to the list, not
													// every poor row.
													prStmCnt ++;
												 }
											}
											
											String vbss_gd_str = (String)vals[((Integer)csvHeader.get("VBSS_Good_Stream_Count")).intValue()];
											if(vbss_gd_str != null && !vbss_gd_str.equals("") && !vbss_gd_str.equals("0") && !vbss_gd_str.equals("NaN"))
											{
												vbss_good_strs_cnt = vbss_good_strs_cnt + Double.parseDouble(vbss_gd_str);
												
												// Good rows are summed whether or not they are
												// listed.
												if(!showGdStrms.equals("none")){
													if(showGdStrms.equals("all")){
														vbss_good_arr.add(tupleData);
													}
													else if (Integer.parseInt(showGdStrms) > goodStmCnt){
														vbss_good_arr.add(tupleData);
														goodStmCnt ++;
													}
												}
											}
											
											// Unclassified streams are only counted; no list is
											// kept for them.
											String vbss_uncat = (String)vals[((Integer)csvHeader.get("VBSS_Unclassified_Stream_Count")).intValue()];
											if(vbss_uncat != null && !vbss_uncat.equals("") && !vbss_uncat.equals("0") && !vbss_uncat.equals("NaN"))					
											{
												vbss_str_uncat_cnt = vbss_str_uncat_cnt + Double.parseDouble(vbss_uncat);
											}
											
											// Recomputed after every row, so the value that
											// survives uses the final totals, e.g. 3 poor of 8
											// streams gives 37.5.
											vbss_prob_pct = (vbss_str_cnt / vbss_stream_cnt) * 100.0;

											NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault()); 
											formatter.setMaximumFractionDigits(2); 
											// Formatting then parsing rounds to at most two
											// decimals, e.g. 33.3333 becomes 33.33.
											vbss_prob_pct = Double.parseDouble(formatter.format(vbss_prob_pct));
									
									}

									if(headerRowCnt == 0)
									{
										// For example "\"Duration (Minutes)\"" becomes
										// Duration_Minutes; header names cannot contain commas,
										// and a repeated name keeps its last index.
										String[] headerVals = line.toString().replace("\"", "").replace(" ","_").replace("(","").replace(")","").split(",");
										//  Add header
										for(int cnt=0 ; cnt<headerVals.length; cnt++)
										{
											csvHeader.put(headerVals[cnt] , Integer.valueOf(cnt));
										}
										headerRowCnt++;
									}

									}
									br.close();

							} catch(Exception exception){
									// A failure here stops reading the remaining rows but keeps
									// the totals and lists built so far.
									exception.printStackTrace();
									logToErrorFile("ERROR", this.entity, "[MTMVBSSStrmsTest] [read vbss Streams] - Error Occured -- " + exception);		
							}
							
						   	
						}
						else // file exists check
                        {
                        	if (this.enableDebug)
							{
								logToErrorFile("INFO", this.entity, "[MTMVBSSStrmsTest] File is lesser than 3070 bytes or empty");
                        	}		
                        }
						// Every non-blank path is passed here, whether the file was read or
						// skipped for size.
						isDeleteCSV(vbssPath,this.enableDebug);
					} // (vbssPath != null)
					else {
						if (this.enableDebug)
						{
							logToErrorFile("INFO", this.entity, "[MTMVBSSStrmsTest] vbssPath is null or empty");
						}
					}

			} catch (Exception excep){
					excep.printStackTrace();
					logToErrorFile("ERROR", this.entity, "[MTMVBSSStrmsTest] [read vbss Path] - Error Occured -- " + excep);
			}

			// All five lists are stored even when empty, under keys that match the category they
			// hold.
			hshmap.put("VBStmPrVpF", vbss_vid_post_fecplr_dis_arr);
			hshmap.put("VBStmPrVLsAvg", vbss_vid_lcl_frm_los_arr);
			hshmap.put("VBPrVFmeAvg", vbss_vid_frm_rat_arr);
			hshmap.put("VBPrStm", vbss_prob_arr);
			hshmap.put("VBGdStm", vbss_good_arr);

			// Fixed order: total streams, the three video categories, poor, good, unclassified,
			// then poor percentage.
			ArrayList<Double> cvd = new ArrayList<Double>();
			cvd.add(vbss_stream_cnt);
			cvd.add(vbss_vid_post_fecplr_dis_cnt);
			cvd.add(vbss_vid_lcl_frm_los_dis_cnt);
			cvd.add(vbss_vid_frm_rat_dis_cnt);
			cvd.add(vbss_str_cnt);
			cvd.add(vbss_good_strs_cnt);
			cvd.add(vbss_str_uncat_cnt);
			cvd.add(vbss_prob_pct);
			addNewMeasure(cvd);
		}
		catch (Exception e){
            e.printStackTrace();
			logToErrorFile("ERROR", this.entity, "[MTMVBSSStrmsTest][computeMeasures()] Exception Occured -- " + e);
		}
	}	

	/**
	 * Effective latency is RTT + 2 x jitter + 10; R drops by 1/40 per unit below 160 and by 1/10
	 * per unit above 120 from 160 up, then by 2.5 per loss unit. For example RTT 50, jitter 10 and
	 * loss 1 give latency 80, R = 91.2, Rfin = 88.7 and MOS about 4.31.
	 */
	private double calculateMOS(Double jitterValue,Double packetLoss,Double roundTrip) {

		Double rFactor = (double) 0;
		Double mos = (double) 0;
		Double effectiveLatency = roundTrip + 2 * jitterValue + 10;
		if (effectiveLatency < 160) {
			rFactor = 93.2 - (effectiveLatency / 40);
		} else if (effectiveLatency >= 160) {
			rFactor = 93.2 - ((effectiveLatency - 120) / 10);
		}

		Double Rfin = rFactor - (2.5 * packetLoss);

		// Negative R maps to the floor of 1 and R of 100 or more maps to the cap of 4.5.
		if (Rfin < 0) {
			mos = (double) 1;
		} else if (0 < Rfin && Rfin < 100) {
			mos = 1 + (0.035 * Rfin) + (0.000007 * Rfin) * (Rfin - 60) * (100 - Rfin);
		} else if (Rfin >= 100) {
			mos = 4.5;
		}

		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault()); 
		formatter.setMaximumFractionDigits(2); 
		// Rounded to at most two decimals by formatting and parsing back.
		return new Double(formatter.format(mos));
	}
	/**
	 * Strips bracket and parenthesis characters and keeps the trimmed text after the last "-", so
	 * "(5 - 15]" gives "15" and plain "15" stays "15".
	 */
	private String getMaxValinRange(String range) {
		range = range.replace("[", "").replace("]", "").replace("(","").replace(")","");
		range = range.substring(range.lastIndexOf("-")+1, range.length()).trim();
		return range;
	}
	/** Method called to free the instance variables
	 * of this class */
	@Override
	public void freeTest()
	{
		hshmap = new HashMap();
	}

} // END of MTMVBSSStrmsTest Class
