/*
 * Reads a quoted CSV summary of feedback ratings and turns it into twelve overall measures plus
 * six capped detail lists. The constructor fixes the detail cap and, for reporting names ending in
 * "_mtd", a "~"-joined domain list that decides which rows count. In computeMeasures the second
 * line of the file supplies header names, which csvHeader maps to column indexes, and every later
 * line is read through that map. Sums and averages go to addNewMeasure as one ordered list, and
 * the detail lists are kept in hshmap under fixed keys. The file is passed to isDeleteCSV whenever
 * it exists, whether or not it was read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MTMFeedBckSmryTest extends MTMStreamsBase {
	/**
	 * Normalized header name to column index, filled from the header line of each file read.
	 */
	Hashtable<String, Integer> csvHeader = new Hashtable<String, Integer>();
	Hashtable<String, ArrayList<String>> csvData = new Hashtable<String, ArrayList<String>>();
	/**
	 * Detail lists keyed by measure name, replaced with a new map on every computeMeasures call.
	 */
	HashMap hshmap;
	/**
	 * Upper bound on detail entries kept per detail list.
	 */
	int shwTopNDD = 0;
	/**
	 * Lookup domains joined by "~"; left empty unless the reporting name ends in "_mtd".
	 */
	String fetchDomains = "";

	/**
	 * Reads its settings once at construction; a non-numeric Show_Top_N_DD makes Integer.parseInt
	 * throw NumberFormatException here.
	 */
	public MTMFeedBckSmryTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		String inputtShwDD=getValueForParam("Show_Top_N_DD");
		// A missing, empty or "none" value falls back to a cap of 10 detail rows.
		if (inputtShwDD == null || inputtShwDD.equals("") || inputtShwDD.equals("none")) {
			shwTopNDD = 10;
		} else {
			shwTopNDD = Integer.parseInt(inputtShwDD);
		}
		if (reportingName.endsWith("_mtd")) {
			fetchDomains = getValueForParam("Lookup_Domain");
			// Only commas become "~", e.g. "a.com,b.com" becomes "a.com~b.com"; matching later is
			// by substring containment on this text.
			fetchDomains = fetchDomains.replace(",", "~");
		}
	}

	/**
	 * Every measure starts at zero, so a missing, short or unreadable file still reports twelve
	 * values, with zeros for whatever was not read.
	 */
	public void computeMeasures(Hashtable data) {

		//========== Overall measure Local variable Declaration ==========//
		double firstFdbkRgAvg = 0.000;
		double secondFdbkRgAvg = 0.000;
		double firstFdbkRgCt = 0.000;
		double secondFdbkRgCt = 0.000;
		double firstFdbkRgPrCt = 0.000;
		double secondFdbkRgPrCt = 0.000;
		double firstFdbkRgPrPc = 0.000;
		double secondFdbkRgPrPc = 0.000;
		double firstFdbkTnAdCt = 0.000;
		double secondFdbkTnAdCt = 0.000;
		double firstFdbkTnVdCt = 0.000;
		double secondFdbkTnVdCt = 0.000;
		
		//========== Overall DD measure Local variable Declaration ==========//
		ArrayList FFdbkRgPrCt = new ArrayList<>();
		ArrayList SFdbkRgPrCt = new ArrayList<>();
		ArrayList FFdbkTnAdCt = new ArrayList<>();
		ArrayList SFdbkTnAdCt = new ArrayList<>();
		ArrayList FFdbkTnVdCt = new ArrayList<>();
		ArrayList SFdbkTnVdCt = new ArrayList<>();
		
		try {
			String feedBckSmryPath = getStrmsPath(reportingName, "MTMFeedBckSmryTest");
			if (feedBckSmryPath != null && !feedBckSmryPath.equals("")) {
				File tempCsv = new File(feedBckSmryPath);
				// Files of 3070 bytes or less are treated as having no data and only produce a
				// debug log line.
				if (tempCsv.exists() && tempCsv.length() > 3070) {
					// Reset so header indexes from a previously read file cannot carry over.
					csvHeader = new Hashtable<String, Integer>();
					
					//========== Overall measure Local variable Declaration Part2 ==========//
					double fdbkTemp1 = 0.000;
					double fdbkTemp2 = 0.000;
					double fdbkTemp7 = 0.000;
					double fdbkTemp8 = 0.000;
					int fdbkTemp1Ct = 0;
					int fdbkTemp2Ct = 0;
					int fdbkTemp7Ct = 0;
					int fdbkTemp8Ct = 0;
					
					try {
						BufferedReader br = new BufferedReader(new FileReader(feedBckSmryPath));
						int linecount = 0;
						String line;
						
						//========== Overall DD measure Local variable Declaration Part2 ==========//
						int PrCtTnDomainLt = 0;
						int PrCtTnDomainLt1 = 0;
						int AdCtTnDomainLt = 0;
						int AdCtTnDomainLt1 = 0;
						int VdCtTnDomainLt = 0;
						int VdCtTnDomainLt1 = 0;
						while ((line = br.readLine()) != null) {
							if (linecount > 1) {
								// Drops the outer quotes and splits on the quote-comma-quote
								// sequence, e.g. "a","b","c" gives [a, b, c]. A comma inside a
								// field stays in that field.
								String[] csvTemp = line.substring(1, line.length()-1).split("\",\"");
								if (reportingName.endsWith("_mtd")) {
									// Every header name used in this loop must exist in the file;
									// a missing one makes csvHeader.get return null, and unboxing
									// it throws.
									String FUPN = csvTemp[csvHeader.get("First_UPN")].toString();
									String SUPN = csvTemp[csvHeader.get("Second_UPN")].toString();
									String OUPN = csvTemp[csvHeader.get("Organizer_UPN")].toString();
									String FDomain = "";
									String SDomain = "";
									String ODomain = "";
									
									if(FUPN!=null && !FUPN.equals("")) {
										// The domain is the text after the first "@". A non-empty
										// UPN without "@" throws here, which ends reading in the
										// catch below.
										FDomain = FUPN.split("@")[1];
									}
									if(SUPN!=null && !SUPN.equals("")) {
										SDomain = SUPN.split("@")[1];
									}
									if(OUPN!=null && !OUPN.equals("")) {
										ODomain = OUPN.split("@")[1];
									}
									// A row is kept if any one of the three domains occurs in
									// fetchDomains. An empty domain always counts as a match,
									// because contains of "" is true.
									if(!(fetchDomains.contains(FDomain) || fetchDomains.contains(SDomain) || fetchDomains.contains(ODomain))) {
										continue;
									}
								}

								// Replacing T to blank space and Replacing Z to blank in endtime or starttime
								csvTemp[csvHeader.get("Start_Time")] = csvTemp[csvHeader.get("Start_Time")].replace("T", " ").replace("Z", "");
								csvTemp[csvHeader.get("End_Time")] = csvTemp[csvHeader.get("End_Time")].replace("T", " ").replace("Z", "");

								//Overall measure value calculation
								String temp1 = csvTemp[csvHeader.get("First_Feedback_Rating_Avg")];
								// Empty, "0" and "NaN" values are left out of both the sum and the
								// count, so averages cover only rows with a value, e.g. 4, 0, 2
								// averages to 3.0, not 2.0.
								if (temp1!=null && !temp1.equals("") && !temp1.equals("0") && !temp1.equals("NaN")) {
									fdbkTemp1Ct++;
									fdbkTemp1+=Double.parseDouble(temp1);
								}
								String temp2 = csvTemp[csvHeader.get("Second_Feedback_Rating_Avg")];
								if (temp2!=null && !temp2.equals("") && !temp2.equals("0") && !temp2.equals("NaN")) {
									fdbkTemp2Ct++;
									fdbkTemp2+=Double.parseDouble(temp2);
								}
								String temp3 = csvTemp[csvHeader.get("First_Feedback_Rating_Count")];
								if (temp3!=null && !temp3.equals("") && !temp3.equals("0") && !temp3.equals("NaN")) {
									firstFdbkRgCt+=Double.parseDouble(temp3);
								}
								String temp4 = csvTemp[csvHeader.get("Second_Feedback_Rating_Count")];
								if (temp4!=null && !temp4.equals("") && !temp4.equals("0") && !temp4.equals("NaN")) {
									secondFdbkRgCt+=Double.parseDouble(temp4);
								}
								String temp5 = csvTemp[csvHeader.get("First_Feedback_Rating_Poor_Count")];
								if (temp5!=null && !temp5.equals("") && !temp5.equals("0") && !temp5.equals("NaN")) {
									firstFdbkRgPrCt+=Double.parseDouble(temp5);
									//========== DD measure for First Fdbk Rg Pr Ct ==========//
									if (PrCtTnDomainLt < shwTopNDD) {
										// Detail entry fields joined by "~!~": start, end, this
										// row's value, first UPN, second UPN, first IP, second IP,
										// conference id.
										FFdbkRgPrCt.add(csvTemp[csvHeader.get("Start_Time")]+"~!~"+csvTemp[csvHeader.get("End_Time")]+"~!~"+temp5+"~!~"+csvTemp[csvHeader.get("First_UPN")]+"~!~"+csvTemp[csvHeader.get("Second_UPN")]+"~!~"+csvTemp[csvHeader.get("First_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Second_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Conference_Id")]);
									}
									// The counter keeps rising past the cap, so the list holds the
									// first shwTopNDD qualifying rows in file order, not the
									// largest values.
									PrCtTnDomainLt++;	
								}
								String temp6 = csvTemp[csvHeader.get("Second_Feedback_Rating_Poor_Count")];
								if (temp6!=null && !temp6.equals("") && !temp6.equals("0") && !temp6.equals("NaN")) {
									secondFdbkRgPrCt+=Double.parseDouble(temp6);
									//========== DD measure for Second Fdbk Rg Pr Ct ==========//
									if (PrCtTnDomainLt1 < shwTopNDD) {
										SFdbkRgPrCt.add(csvTemp[csvHeader.get("Start_Time")]+"~!~"+csvTemp[csvHeader.get("End_Time")]+"~!~"+temp6+"~!~"+csvTemp[csvHeader.get("First_UPN")]+"~!~"+csvTemp[csvHeader.get("Second_UPN")]+"~!~"+csvTemp[csvHeader.get("First_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Second_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Conference_Id")]);
									}
									PrCtTnDomainLt1++;	
								}
								String temp7 = csvTemp[csvHeader.get("First_Feedback_Rating_Poor_Percentage")];
								// Percentages are averaged per row, like the rating averages,
								// rather than summed like the counts.
								if (temp7!=null && !temp7.equals("") && !temp7.equals("0") && !temp7.equals("NaN")) {
									fdbkTemp7Ct++;
									fdbkTemp7+=Double.parseDouble(temp7);
								}
								String temp8 = csvTemp[csvHeader.get("Second_Feedback_Rating_Poor_Percentage")];
								if (temp8!=null && !temp8.equals("") && !temp8.equals("0") && !temp8.equals("NaN")) {
									fdbkTemp8Ct++;
									fdbkTemp8+=Double.parseDouble(temp8);
								}	
								String temp9 = csvTemp[csvHeader.get("First_Feedback_Token_Audio_Issue_Count")];
								if (temp9!=null && !temp9.equals("") && !temp9.equals("0") && !temp9.equals("NaN")) {
									firstFdbkTnAdCt+=Double.parseDouble(temp9);
									//========== DD measure for First Fdbk Tn Ad Ct ==========//
									if (AdCtTnDomainLt < shwTopNDD) {
										FFdbkTnAdCt.add(csvTemp[csvHeader.get("Start_Time")]+"~!~"+csvTemp[csvHeader.get("End_Time")]+"~!~"+temp9+"~!~"+csvTemp[csvHeader.get("First_UPN")]+"~!~"+csvTemp[csvHeader.get("Second_UPN")]+"~!~"+csvTemp[csvHeader.get("First_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Second_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Conference_Id")]);
									}
									AdCtTnDomainLt++;	
								}
								String temp10 = csvTemp[csvHeader.get("Second_Feedback_Token_Audio_Issue_Count")];
								if (temp10!=null && !temp10.equals("") && !temp10.equals("0") && !temp10.equals("NaN")) {
									secondFdbkTnAdCt+=Double.parseDouble(temp10);
									//========== DD measure for Second Fdbk Tn Ad Ct ==========//
									if (AdCtTnDomainLt1 < shwTopNDD) {
										SFdbkTnAdCt.add(csvTemp[csvHeader.get("Start_Time")]+"~!~"+csvTemp[csvHeader.get("End_Time")]+"~!~"+temp10+"~!~"+csvTemp[csvHeader.get("First_UPN")]+"~!~"+csvTemp[csvHeader.get("Second_UPN")]+"~!~"+csvTemp[csvHeader.get("First_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Second_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Conference_Id")]);
									}
									AdCtTnDomainLt1++;	
								}
								String temp11 = csvTemp[csvHeader.get("First_Feedback_Token_Video_Issue_Count")];
								if (temp11!=null && !temp11.equals("") && !temp11.equals("0") && !temp11.equals("NaN")) {
									firstFdbkTnVdCt+=Double.parseDouble(temp11);
									//========== DD measure for First Fdbk Tn Vd Ct ==========//
									if (VdCtTnDomainLt < shwTopNDD) {
										FFdbkTnVdCt.add(csvTemp[csvHeader.get("Start_Time")]+"~!~"+csvTemp[csvHeader.get("End_Time")]+"~!~"+temp11+"~!~"+csvTemp[csvHeader.get("First_UPN")]+"~!~"+csvTemp[csvHeader.get("Second_UPN")]+"~!~"+csvTemp[csvHeader.get("First_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Second_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Conference_Id")]);
									}
									VdCtTnDomainLt++;	
								}
								String temp12 = csvTemp[csvHeader.get("Second_Feedback_Token_Video_Issue_Count")];
								if (temp12!=null && !temp12.equals("") && !temp12.equals("0") && !temp12.equals("NaN")) {
									secondFdbkTnVdCt+=Double.parseDouble(temp12);
									//========== DD measure for Second Fdbk Tn Vd Ct ==========//
									if (VdCtTnDomainLt1 < shwTopNDD) {
										SFdbkTnVdCt.add(csvTemp[csvHeader.get("Start_Time")]+"~!~"+csvTemp[csvHeader.get("End_Time")]+"~!~"+temp12+"~!~"+csvTemp[csvHeader.get("First_UPN")]+"~!~"+csvTemp[csvHeader.get("Second_UPN")]+"~!~"+csvTemp[csvHeader.get("First_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Second_IP_Address")]+"~!~"+csvTemp[csvHeader.get("Conference_Id")]);
									}
									VdCtTnDomainLt1++;	
								}
							}

							// Placed after the data block so the header line is never parsed as
							// data; its only effect is to move linecount from 1 to 2.
							if (linecount == 1) {
								// Header cells have quotes removed, spaces turned into underscores
								// and parentheses dropped, e.g. "First IP (Address)" becomes
								// First_IP_Address. Unlike data lines, the header is split on
								// plain commas.
								String headers = line.toString().replace("\"","").replace(" ", "_").replace("(", "").replace(")","");
								String[] headersArray = headers.split(",");
								for (int i = 0; i < headersArray.length; i++) {
									csvHeader.put(headersArray[i], i);
								}
								;
								linecount++;
							}
							if (linecount == 0)
								linecount++;
						}
						br.close();
						
						//========== Overall measure value calculation Part2 ==========//
						if(fdbkTemp1Ct > 0){
							// Each average is taken only when at least one value was counted, so a
							// column with no values stays at 0.0; results are rounded to two
							// places by roundTo.
							firstFdbkRgAvg = roundTo(fdbkTemp1/fdbkTemp1Ct,2);
						}
						if(fdbkTemp2Ct > 0){
							secondFdbkRgAvg = roundTo(fdbkTemp2/fdbkTemp2Ct,2);
						}
						if(fdbkTemp7Ct > 0){
							firstFdbkRgPrPc = roundTo(fdbkTemp7/fdbkTemp7Ct,2);
						}
						if(fdbkTemp8Ct > 0){
							secondFdbkRgPrPc = roundTo(fdbkTemp8/fdbkTemp8Ct,2);
						}	
					} catch (Exception e) {
						// Any failure while reading stops the loop. Count totals keep what was
						// added so far, but the four averages stay at 0.0 because they are
						// computed only after the loop.
						e.printStackTrace();
					}
				} else {
					if (enableDebug) {
						logToErrorFile("INFO", entity, "[MTMFeedBckSmryTest] File is lesser than 3070 bytes or empty");
					}
				}
				// Runs for any non-empty path, including short or missing files.
				isDeleteCSV(feedBckSmryPath,enableDebug);
			} else {
				if (enableDebug) {
					logToErrorFile("INFO", entity, "[MTMFeedBckSmryTest] feedBckSmryPath is null or empty");
				}
			}

			//========== Overall measure value Add new Measure ==========//
			ArrayList fdbkSmryList = new ArrayList<>();
			// Reported in this fixed order: average, count, poor count, poor percentage, audio
			// count, video count, first before second for each.
			fdbkSmryList.add(firstFdbkRgAvg);
			fdbkSmryList.add(secondFdbkRgAvg);
			fdbkSmryList.add(firstFdbkRgCt);
			fdbkSmryList.add(secondFdbkRgCt);
			fdbkSmryList.add(firstFdbkRgPrCt);
			fdbkSmryList.add(secondFdbkRgPrCt);
			fdbkSmryList.add(firstFdbkRgPrPc);
			fdbkSmryList.add(secondFdbkRgPrPc);
			fdbkSmryList.add(firstFdbkTnAdCt);
			fdbkSmryList.add(secondFdbkTnAdCt);
			fdbkSmryList.add(firstFdbkTnVdCt);
			fdbkSmryList.add(secondFdbkTnVdCt);
			
			//========== DD instanceMap storing ==========//
			hshmap = new HashMap();
			// The six detail lists are stored even when empty, so every key is present after each
			// call.
			hshmap.put("FFdbkRgPrCt", FFdbkRgPrCt);
			hshmap.put("SFdbkRgPrCt", SFdbkRgPrCt);
			hshmap.put("FFdbkTnAdCt", FFdbkTnAdCt);
			hshmap.put("SFdbkTnAdCt", SFdbkTnAdCt);
			hshmap.put("FFdbkTnVdCt", FFdbkTnVdCt);
			hshmap.put("SFdbkTnVdCt", SFdbkTnVdCt);
			
			// Reached for every non-empty path, and also when the path is null or empty, reporting
			// all zeros in that case.
			addNewMeasure(fdbkSmryList);
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMFeedBckSmryTest" + e);
		}
	}

	/**
	 * Scales by 10 to the power places, rounds with Math.round and scales back, e.g. 3.14159 with
	 * 2 places gives 314.159, then 314, then 3.14. Negative places are rejected.
	 */
	public double roundTo(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

}
