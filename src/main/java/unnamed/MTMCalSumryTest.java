/*
 * Aggregates a call-summary CSV export into one row of nineteen call-quality measures and six
 * capped detail lists. The constructor reads the top-N cap and, for reporting names ending in
 * "_mtd", a domain filter. computeMeasures finds the file through getStrmsPath, maps header names
 * to column positions in csvHeader, and walks each data row, summing stream counts and recording
 * qualifying rows. After the read it derives percentages and an average from the sums, passes the
 * path to isDeleteCSV and hands the values to addNewMeasure in a fixed order. roundTo does the
 * two-decimal rounding.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MTMCalSumryTest extends MTMStreamsBase {
	/**
	 * Maps each normalized header name to its column index; a column missing from the header
	 * yields null, and indexing with it throws, ending the read through the inner catch.
	 */
	Hashtable<String, Integer> csvHeader = new Hashtable<String, Integer>();
	Hashtable<String, ArrayList<String>> csvData = new Hashtable<String, ArrayList<String>>();
	HashMap hshmap;
	/**
	 * Maximum entries kept per detail list; set once in the constructor, defaulting to 10.
	 */
	int shwTopNDD = 0;
    /**
     * Lookup domains joined by "~"; filled only for "_mtd" reporting names and matched by
     * substring, so it stays empty otherwise.
     */
    String fetchDomains = "";
	
    public MTMCalSumryTest (String[] args) {
        super(args);
        setMeasureCount(measureCount);  
        isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		String topN="";
		topN = getValueForParam("Show_Top_N_DD");
		// A blank, missing or "none" value falls back to 10; any other text must be an integer or
		// parseInt throws out of the constructor.
		if(topN !=null && !topN.equals("") && !topN.equals("none")){
			shwTopNDD=Integer.parseInt(topN) ;
		}
		else{
			shwTopNDD=10;
		}
    	
    	if(reportingName.endsWith("_mtd")){
    		String lkUpDomain="";
    		
    		lkUpDomain=getValueForParam("Lookup_Domain");
    		// Commas become "~" so the list is one string, e.g. "example.com,example.org" becomes
    		// "example.com~example.org", and a row whose domain is "example.org" then matches.
    		lkUpDomain=lkUpDomain.replace(",", "~");
    		fetchDomains=lkUpDomain;
    		
    	}
    
    }

    /**
     * If the path is empty, the file is missing or it is too small, every measure is still
     * reported as 0 and every list is empty, because the totals start at 0 and addNewMeasure runs
     * regardless.
     */
    @Override
    public void computeMeasures(Hashtable tbl) {
    	//**********************Start Initialization *****************************/
		double TTLStrms=0.0, TTLCDRsAlblStrms=0.0, TTLFailStrms=0.0, TTLCallSetupFailStrms=0.0,TTLCallDrpStrms=0.0;
		double TTLMediaSucStrms=0.0, TTLCallSetupSucStrms=0.0, TTLCallSetupFailPct=0.0, TTLCallDrpPct=0.0, TTLAnsSiezureRatio=0.0;
		double TTLShortCallPct=0.0, TTLMediaFailedPct=0.0, TTLAvgCallDuration=0.0;
		double TtlMFDueToFirewallDPI_Strms = 0.0 , TtlMFDueToFirewallDPI_Pct = 0.0;
		double TtlMFDueToFirewallIPBlocked_Strms = 0.0 , TtlMFDueToFirewallIPBlocked_Pct = 0.0;
		double TtlMFDueToOther_Strms = 0.0 , TtlMFDueToOther_Pct = 0.0;
		ArrayList mediaFailedList = new ArrayList();
		ArrayList callSetupFailedList = new ArrayList();
		ArrayList callDroppedList = new ArrayList();
		ArrayList mfDueToFirewallDPIList = new ArrayList();
		ArrayList mfDueToFirewallIPBlockedList = new ArrayList();
		ArrayList mfDueToOtherList = new ArrayList();
		//**********************End Initialization *****************************/
		
		try {
			String calSmryPath = getStrmsPath(reportingName, "MTMCalSumryTest");

			if (calSmryPath != null && !calSmryPath.equals("")) {
				File calSmryFile = new File(calSmryPath);
				// Files of 3070 bytes or less are treated as holding no data rows and are not
				// parsed; the path still reaches isDeleteCSV below.
				if (!calSmryFile.exists() || calSmryFile.length() <= 3070) {
					if (enableDebug)
						logToErrorFile("INFO", entity, "[MTMCalSumryTest] File is lesser than 3070 bytes or empty");
				} 
				else {
					// Reset so header positions from a previous run cannot carry into this file.
					csvHeader = new Hashtable<String, Integer>();
					// Short-call streams and per-row average durations are summed here and only
					// become measures after the loop.
					double TtlShortCallSum = 0.0,TtlAvgCallDur=0.0; 
					int TtlAvgCallDurCnt=0;
					try 
					{
						String thisLine;
						// Row state: 0 means the first line, which is skipped; 1 means the header;
						// 2 and above mean data rows.
						int rw = 0;
						// Counters of qualifying rows per detail list; they keep counting past the
						// cap but only gate the first shwTopNDD additions.
						int MFCnt=0,CSFCnt=0,CDCnt=0, cntFDpi=0,cntFIPB=0,cntOth=0;
						String rowVal="";

	                    BufferedReader br = new BufferedReader(new FileReader(calSmryPath));

	                    while ((thisLine = br.readLine()) != null) {
	                    	// Tested before the header and first-line checks so the line that
	                    	// advances rw is not also parsed as data in the same pass.
	                    	if(rw>1){
	                    		// strip the outer quotes, then split on the quoted separators
	                    		String[] splitedVal = thisLine.substring(1, thisLine.length() - 1).split("\",\"");
	                    		
	                    		//******* 1st UPN/2nd UPN Check for MTD ********
	                    		if(reportingName.endsWith("_mtd"))
	    						{
	    							String First_UPN=splitedVal[csvHeader.get("First_UPN")].toString();
	    							String Second_UPN=splitedVal[csvHeader.get("Second_UPN")].toString();
	    							String Organizer_UPN=splitedVal[csvHeader.get("Organizer_UPN")].toString();
	    							
	    							String splitDomain1=""; 
	    							String splitDomain2="";
	    							String splitDomain3="";

	    							// The domain is the text after the first '@'; an empty UPN
	    							// leaves its domain as "", and since every string contains "",
	    							// such a row always passes the filter below.
	    							if(First_UPN != null && !First_UPN.equals("")){ splitDomain1=First_UPN.split("@")[1]; }
	    							if(Second_UPN != null && !Second_UPN.equals("")){ splitDomain2=Second_UPN.split("@")[1]; }
	    							if(Organizer_UPN != null && !Organizer_UPN.equals("")){ splitDomain3=Organizer_UPN.split("@")[1]; }
	    							
	    							// A row is skipped only when none of its three domains appears
	    							// in fetchDomains.
	    							if(!fetchDomains.contains(splitDomain1) && !fetchDomains.contains(splitDomain2) && !fetchDomains.contains(splitDomain3)){
	    								continue;
	    							}
	    						}
	    						//********* End **************
	                    		splitedVal[csvHeader.get("Start_Time")] = splitedVal[csvHeader.get("Start_Time")].replace("T", " ").replace("Z", "");	                    		
	                    		// The 'T' date-time separator becomes a space and every 'Z' is
	                    		// removed, so the times in detail entries read as plain date-time
	                    		// text.
	                    		splitedVal[csvHeader.get("End_Time")] = splitedVal[csvHeader.get("End_Time")].replace("T", " ").replace("Z", "");
	                    				                    		
	                    		// Seven identifying fields joined by "~!~"; each detail-list entry
	                    		// appends its count as an eighth field.
	                    		rowVal=splitedVal[csvHeader.get("Start_Time")]+"~!~"+splitedVal[csvHeader.get("End_Time")]+"~!~"+splitedVal[csvHeader.get("First_UPN")]+"~!~"+splitedVal[csvHeader.get("Second_UPN")]+"~!~"+splitedVal[csvHeader.get("First_IP_Address")]+"~!~"+splitedVal[csvHeader.get("Second_IP_Address")]+"~!~"+splitedVal[csvHeader.get("Conference_Id")];
	                    		
	                    		// Holds this row's stream count for the short-call weighting; it
	                    		// stays 0 when the count is skipped.
	                    		double streamPerCycle=0.0;
	                    		//******************************Total Streams	                    		
	                    		String TtlStrms = splitedVal[csvHeader.get("Total_Stream_Count")];
	                    		// Values that are null, empty, "0" or "NaN" are skipped; the same
	                    		// test repeats for every column, and skipping "0" also keeps
	                    		// zero-count rows out of the detail lists.
	                    		if (TtlStrms!=null && !TtlStrms.equals("") && !TtlStrms.equals("0") && !TtlStrms.equals("NaN")){
	                    			TTLStrms += Double.parseDouble(TtlStrms);
	                    			streamPerCycle = Double.parseDouble(TtlStrms);
	                    		}
	                    		
	                    		//******************************Total CDR Available Streams
	                    		String TtlCdrAvlStrms = splitedVal[csvHeader.get("Total_CDR_Available_Stream_Count")];
	                    		if (TtlCdrAvlStrms!=null && !TtlCdrAvlStrms.equals("") && !TtlCdrAvlStrms.equals("0") && !TtlCdrAvlStrms.equals("NaN"))
	                    			TTLCDRsAlblStrms += Double.parseDouble(TtlCdrAvlStrms);
	                    		
	                    		//******************************Media Failed Streams
	                    		String TtlFailStrms = splitedVal[csvHeader.get("Total_Media_Failed_Stream_Count")];
	                    		if (TtlFailStrms!=null && !TtlFailStrms.equals("") && !TtlFailStrms.equals("0") && !TtlFailStrms.equals("NaN")){
	                    			TTLFailStrms += Double.parseDouble(TtlFailStrms);
	                    			// The list holds the first shwTopNDD qualifying rows in file
	                    			// order, not the largest counts.
	                    			if(MFCnt<shwTopNDD){
	                        			mediaFailedList.add(rowVal+"~!~"+TtlFailStrms);
	                        		}
	                        		MFCnt=MFCnt+1;
	                    		}
	                    		
	                    		//******************************Call Setup Failed Strms
	                    		String TtlCallSetupFailStrms = splitedVal[csvHeader.get("Total_Call_Setup_Failed_Stream_Count")];
	                    		if (TtlCallSetupFailStrms!=null && !TtlCallSetupFailStrms.equals("") && !TtlCallSetupFailStrms.equals("0") && !TtlCallSetupFailStrms.equals("NaN")){
	                    			TTLCallSetupFailStrms += Double.parseDouble(TtlCallSetupFailStrms);
	                    			if(CSFCnt<shwTopNDD){
	                        			callSetupFailedList.add(rowVal+"~!~"+TtlCallSetupFailStrms);
	                        		}
	                        		CSFCnt=CSFCnt+1;
	                    		}
	                    		
	                    		//******************************Call Dropped Strms
	                    		String CAllDrpStrms = splitedVal[csvHeader.get("Total_Call_Dropped_Stream_Count")];
	                    		if (CAllDrpStrms!=null && !CAllDrpStrms.equals("") && !CAllDrpStrms.equals("0") && !CAllDrpStrms.equals("NaN")){
	                    			TTLCallDrpStrms += Double.parseDouble(CAllDrpStrms);
	                    			if(CDCnt<shwTopNDD){
	                        			callDroppedList.add(rowVal+"~!~"+CAllDrpStrms);
	                        		}
	                        		CDCnt=CDCnt+1;
	                    		}
	                    		
	                    		//******************************Media Succeeded Strms
	                    		String TtlMediaSucStrms = splitedVal[csvHeader.get("Total_Media_Succeeded_Stream_Count")];
	                    		if (TtlMediaSucStrms!=null && !TtlMediaSucStrms.equals("") && !TtlMediaSucStrms.equals("0") && !TtlMediaSucStrms.equals("NaN"))
	                    			TTLMediaSucStrms += Double.parseDouble(TtlMediaSucStrms);

	                    		//******************************Call Setup Succeeded Strms
	                    		String TtlCallSetupSucStrms = splitedVal[csvHeader.get("Total_Call_Setup_Succeeded_Stream_Count")];
	                    		if (TtlCallSetupSucStrms!=null && !TtlCallSetupSucStrms.equals("") && !TtlCallSetupSucStrms.equals("0") && !TtlCallSetupSucStrms.equals("NaN"))
	                    			TTLCallSetupSucStrms += Double.parseDouble(TtlCallSetupSucStrms);
	                    		
	                    		//******************************Total Answer Seizure Ratio	                
	                    		String TtlAnsSiezureRatio = splitedVal[csvHeader.get("Total_Answer_Seizure_Ratio")];
	                    		// Ratios are added across rows, so this measure is their sum, not
	                    		// an average.
	                    		if (TtlAnsSiezureRatio!=null && !TtlAnsSiezureRatio.equals("") && !TtlAnsSiezureRatio.equals("0") && !TtlAnsSiezureRatio.equals("NaN"))
	                    			TTLAnsSiezureRatio += Double.parseDouble(TtlAnsSiezureRatio);
	                    		
	                    		//******************************Total Short call Pct
	                    		String TtlShortCallPct = splitedVal[csvHeader.get("Total_Short_Call_Percentage")];
	                    		if (TtlShortCallPct!=null && !TtlShortCallPct.equals("") && !TtlShortCallPct.equals("0") && !TtlShortCallPct.equals("NaN")){
	                    			// Turns a percentage back into a stream count, so 20 percent
	                    			// of 50 streams adds 10 and the final percentage is weighted
	                    			// by each row's streams.
	                    			TtlShortCallSum += (Double.parseDouble(TtlShortCallPct)*streamPerCycle)/100;
	                    		}

								//******************************Avg Call Duration/ Avg Avg Call Duration 
	                    		String TtlAvgCallDurCnl = splitedVal[csvHeader.get("Avg_Call_Duration")];
	                    		if (TtlAvgCallDurCnl!=null && !TtlAvgCallDurCnl.equals("") && !TtlAvgCallDurCnl.equals("0") && !TtlAvgCallDurCnl.equals("NaN")){	                    			
	                    			// Only rows with a usable duration are counted, so the result
	                    			// is a plain mean of per-row averages: 30 and 90 give 60
	                    			// whatever their call counts.
	                    			TtlAvgCallDurCnt += 1;
									TtlAvgCallDur += Double.parseDouble(TtlAvgCallDurCnl);									
	                    		}
								
								
								
								
								//******************************Media Failed Strms due to Firewall DPI 
	                    		String MFDueToFirewallDPI = splitedVal[csvHeader.get("Media_Failed_Due_To_Firewall_DPI_Stream_Count")];
	                    		// Firewall and other-reason failures follow the media-failure
	                    		// pattern, each with its own capped list and counter.
	                    		if (MFDueToFirewallDPI!=null && !MFDueToFirewallDPI.equals("") && !MFDueToFirewallDPI.equals("0") && !MFDueToFirewallDPI.equals("NaN")){
	                    		    TtlMFDueToFirewallDPI_Strms += Double.parseDouble(MFDueToFirewallDPI);
	                    			if(cntFDpi<shwTopNDD){
	                        			mfDueToFirewallDPIList.add(rowVal+"~!~"+MFDueToFirewallDPI);
	                        		}
									cntFDpi=cntFDpi+1;
	                    		}
								
								//******************************Media Failed Strms due to Firewall IP blocked 
	                    		String MFDueToFirewallIPBlocked = splitedVal[csvHeader.get("Media_Failed_Due_To_Firewall_IP_Blocked_Stream_Count")];
	                    		if (MFDueToFirewallIPBlocked!=null && !MFDueToFirewallIPBlocked.equals("") && !MFDueToFirewallIPBlocked.equals("0") && !MFDueToFirewallIPBlocked.equals("NaN")){	                                                    			  			
									TtlMFDueToFirewallIPBlocked_Strms += Double.parseDouble(MFDueToFirewallIPBlocked);
									if(cntFIPB<shwTopNDD){
	                        			mfDueToFirewallIPBlockedList.add(rowVal+"~!~"+MFDueToFirewallIPBlocked);
	                        		}
									cntFIPB=cntFIPB+1;
	                    		}

								//******************************Media Failed Strms due to Other reason 
	                    		String MFDueToOther = splitedVal[csvHeader.get("Media_Failed_Due_To_Other_Stream_Count")];
	                    		if (MFDueToOther!=null && !MFDueToOther.equals("") && !MFDueToOther.equals("0") && !MFDueToOther.equals("NaN")){                  			  			
									TtlMFDueToOther_Strms += Double.parseDouble(MFDueToOther);
									if(cntOth<shwTopNDD){
	                        			mfDueToOtherList.add(rowVal+"~!~"+MFDueToOther);
	                        		}
									cntOth=cntOth+1;
	                    		}
	                    	}

	                    	//******************************Header Row
	                    	if (rw==1){
	                    		// Quotes are dropped, spaces become underscores and parentheses
	                    		// are removed, so "Avg Call Duration" becomes Avg_Call_Duration,
	                    		// the key the data-row lookups use.
	                    		String headerRow = thisLine.toString().replace("\"", "").replace(" ", "_").replace("(", "").replace(")", "");
	                    		String[] headerColumn = headerRow.split(",");
	                    		for (int colId=0 ; colId<headerColumn.length ; colId++)
	                    			csvHeader.put(headerColumn[colId], colId);
	                    		// Advancing to 2 here makes the next line parse as data.
	                    		rw=rw+1;
	                    	}
	                    	// Checked after the header test so the first line only moves rw to 1
	                    	// and is never read as the header.
	                    	if(rw==0){
	                    		rw=rw+1;
	                    	}
	                    }
	                    br.close();

	                    //*********************************************Percentage Calculation
	                    if (TTLStrms>0){
	                    	TTLCallSetupFailPct = roundTo(((TTLCallSetupFailStrms/TTLStrms)*100),2);
	                    	TTLCallDrpPct = roundTo(((TTLCallDrpStrms/TTLStrms)*100),2);
	                    	TTLShortCallPct = roundTo(((TtlShortCallSum/TTLStrms)*100),2);
	                    	TTLMediaFailedPct = roundTo(((TTLFailStrms/TTLStrms)*100),2);
							TtlMFDueToFirewallDPI_Pct = roundTo(((TtlMFDueToFirewallDPI_Strms/TTLStrms)*100),2);
							TtlMFDueToFirewallIPBlocked_Pct = roundTo(((TtlMFDueToFirewallIPBlocked_Strms/TTLStrms)*100),2);
							TtlMFDueToOther_Pct = roundTo(((TtlMFDueToOther_Strms/TTLStrms)*100),2);
                        }
						// With no usable durations the average stays 0.
						if(TtlAvgCallDurCnt>0){TTLAvgCallDuration = roundTo((TtlAvgCallDur/TtlAvgCallDurCnt), 2);}						
            		}
            		catch (Exception E){
            			E.printStackTrace();
            			logToErrorFile ("ERROR", entity, "Error Occured while processing MTMCalSumry streams - " + E);
            		}
				}

				// Reached both for a parsed file and for one rejected as too small.
				isDeleteCSV (calSmryPath, enableDebug);
			} else {
				if (enableDebug)
					logToErrorFile ("INFO", entity, "[MTMCalSumryTest] calSmryPath is null or empty");
			}

			// The six detail lists are keyed by measure name and held on the instance field rather
			// than passed to addNewMeasure.
			hshmap = new HashMap(); 
			hshmap.put("TotalMediaFailedStreamCount", mediaFailedList);
			hshmap.put("TotalCallSetupFailedStreamCount", callSetupFailedList);
			hshmap.put("TotalCallDroppedStreamCount", callDroppedList);
			hshmap.put("MediaFailedDueToFirewallDPIStreamCount", mfDueToFirewallDPIList);
			hshmap.put("MediaFailedDueToFirewallIPBlockedStreamCount", mfDueToFirewallIPBlockedList);
			hshmap.put("MediaFailedDueToOtherStreamCount", mfDueToOtherList);
			
			//******************************Add measure result
			ArrayList newMeasure = new ArrayList();
			newMeasure.add(TTLStrms);
			newMeasure.add(TTLCDRsAlblStrms);
			newMeasure.add(TTLFailStrms);
			newMeasure.add(TTLCallSetupFailStrms);
			newMeasure.add(TTLCallDrpStrms);
			newMeasure.add(TTLMediaSucStrms);
			newMeasure.add(TTLCallSetupSucStrms);
			newMeasure.add(TTLCallSetupFailPct);
			newMeasure.add(TTLCallDrpPct);
			newMeasure.add(TTLAnsSiezureRatio);
			newMeasure.add(TTLShortCallPct);
			newMeasure.add(TTLMediaFailedPct);
			newMeasure.add(TTLAvgCallDuration);			
			newMeasure.add(TtlMFDueToFirewallDPI_Strms);
			newMeasure.add(TtlMFDueToFirewallDPI_Pct);
			newMeasure.add(TtlMFDueToFirewallIPBlocked_Strms);
			newMeasure.add(TtlMFDueToFirewallIPBlocked_Pct);
			newMeasure.add(TtlMFDueToOther_Strms);
			newMeasure.add(TtlMFDueToOther_Pct);
			
			addNewMeasure (newMeasure);
		} catch(Exception e1) {
			e1.printStackTrace();
			logToErrorFile ("ERROR", entity, "Error Occured MTMCalSumryTest" + e1);
		}
    }

	/**
	 * Scales by 10^scale, rounds with Math.round and scales back: 12.3456 with scale 2 gives
	 * 1234.56, then 1235, then 12.35; Math.round sends halves toward positive infinity, and
	 * negative scales are rejected.
	 */
	public double roundTo(double value, int scale) {
	    if(scale < 0) {
	        throw new IllegalArgumentException();
	    }
	
	    long factor = (long) Math.pow(10, scale);
	    return (double) Math.round(value * factor) / factor;
	}

}
