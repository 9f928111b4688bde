/*
 * Reads a quoted CSV export of network call-quality records, averages eleven quality columns over
 * the rows that hold a usable value, and reports those averages as one measure row. The
 * constructor sets how many jitter rows to keep as detail. For reporting names ending in "_mtd" it
 * also sets the domain list used to filter rows by user. computeMeasures finds the file through
 * getStrmsPath, builds a column-name-to-index table from the file's second line, walks the
 * remaining lines, then hands the path to isDeleteCSV. Every column lookup goes through csvHeader,
 * so only header names matter, not column order.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MTMNtwkQtySmyTest extends MTMStreamsBase{
	/**
	 * Maps each normalized header name to its column index; rebuilt on every computeMeasures call
	 * before any data row is read.
	 */
	Hashtable<String,Integer> csvHeader = new Hashtable<String,Integer>();
	Hashtable<String, ArrayList<String>> csvData = new Hashtable<String, ArrayList<String>>();
	/**
	 * Holds the jitter detail rows under the key "AvrgJitter" after each computeMeasures call.
	 */
	HashMap hshmap;
	/**
	 * Cap on the number of jitter detail rows kept per run.
	 */
	int shwTopNDD = 0;
	/**
	 * Lookup domains joined by "~", matched later with String.contains; stays empty unless the
	 * reporting name ends with "_mtd".
	 */
	String fetchDomains ="";
	
	public MTMNtwkQtySmyTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		 needAgentlessDD = true;
		 String shownTopNDD = getValueForParam("Show_Top_N_DD");
			// A missing, empty or "none" setting falls back to 10 rows; any other value must parse
			// as an int or the constructor throws NumberFormatException.
			if(shownTopNDD == null || shownTopNDD.equals("") || shownTopNDD.equals("none")) {
				shwTopNDD = 10;
			}else {
				shwTopNDD = Integer.parseInt(shownTopNDD);
			}
			 
			if(reportingName.endsWith("_mtd")) {
			        fetchDomains = getValueForParam("Lookup_Domain");
				// Commas become "~", but the list is only ever searched with contains, so the
				// separator itself is never split on.
				fetchDomains =fetchDomains.replace(",", "~");
		    }
	}
	
	@Override
	public void computeMeasures(Hashtable hashtable)
	{
		// Final averages: each stays 0 when the file is skipped or unreadable, or when its column
		// has no usable value, and these are what addNewMeasure receives.
		double avrgAdioDegrdtion =0;
		double avrgJitter=0;
		double avrgJitterMax =0;
		double avrgPackLossRate = 0;
		double avrgPackLosRateMax = 0;
		double avrgSendListenMOS = 0;
		double avrgOverallMOS = 0;
		double avrgRatioConcealed = 0;
		double avrgRatioStretchedSmpls = 0;
		double avrgRndTrp = 0;
		double avrgRndTrpMax = 0;
		ArrayList<String> DataList = new ArrayList<String>();
		
		try 
		{
			
			String netwkQtySmryPath = getStrmsPath(reportingName,"MTMNtwkQtySmyTest");
			if(netwkQtySmryPath != null && !netwkQtySmryPath.equals("")) {
				File temFile = new File(netwkQtySmryPath);
				// Files of 3070 bytes or less are not parsed, so the measure row is still
				// reported, with every average at zero.
				if(temFile.exists() && (temFile.length() > 3070)) {
					csvHeader = new Hashtable<String,Integer>();
					// Running sums and matching counts per column; a value adds to both only when
					// it passes the same filter, so each average divides by its own count.
					double totAvgAdioDegrdtion = 0; 
					double totAvgJitter=0;
					double totAvgJitterMax =0;
					double totAvgPackLossRate = 0;
					double totAvgPackLosRateMax = 0;
					double totAvgSendListenMOS = 0;
					double totAvgOverallMOS = 0;
					double totAvgRatioConcealed = 0;
					double totAvgRatioStretchedSmpls = 0;
					double totAvgRndTrp = 0;
					double totAvgRndTrpMax = 0;
					
					int avgaCadio = 0;
					int avgJitter = 0;
					int avgJitterMax = 0;
					int avgPackLossRate = 0;
					int avgPackLosRateMax = 0;
					int avgSendListenMOS = 0;
					int avgOverallMOS = 0;
					int avgRatioConcealed = 0;
					int avgRatioStretchedSmpls = 0;
					int avgRndTrp = 0;
					int avgRndTrpMax = 0;
					
					try {
						BufferedReader reader = new BufferedReader(new FileReader(netwkQtySmryPath));
						String line;
						int totalCnt = 0;
						while ((line = reader.readLine()) != null) {
							
							
							if(totalCnt>1) {
								// Strips the outer quotes and splits on the quote-comma-quote
								// separator, so "\"a\",\"b\"" yields the fields a and b.
								line = line.substring(1,line.length()-1);
								String [] data = line.split("\",\""); 
								
								// Removes the T separator and trailing Z from both timestamps so
								// they read with a space; these cleaned values feed the jitter
								// detail rows.
								data[csvHeader.get("Start_Time")]  = data[csvHeader.get("Start_Time")].replace("T", " ").replace("Z", "");
								data[csvHeader.get("End_Time")]  = data[csvHeader.get("End_Time")].replace("T", " ").replace("Z", "");
								
								// A row is kept when the part after "@" of First_UPN, Second_UPN
								// or Organizer_UPN appears inside fetchDomains; otherwise continue
								// skips every column sum for that row.
								if(reportingName.endsWith("_mtd")) {
									String firstUPN = data[csvHeader.get("First_UPN")].toString();
									String secondUPN = data[csvHeader.get("Second_UPN")].toString();
									String organizerUPN = data[csvHeader.get("Organizer_UPN")].toString();
									
									String domainFirst = "",domainSecond ="",domainOrganizer="";
									if(firstUPN != null && !firstUPN.equals("")) {
										domainFirst = firstUPN.split("@")[1];
									}
									
									if(secondUPN != null && !secondUPN.equals("")) {
										domainSecond = secondUPN.split("@")[1];
									}
									if(organizerUPN != null && !organizerUPN.equals("")) {
										domainOrganizer = organizerUPN.split("@")[1];
									}
									
									if(fetchDomains.contains(domainFirst) || fetchDomains.contains(domainSecond) || fetchDomains.contains(domainOrganizer)) {
									}else {
										continue;
									}
								}
								
								// Each column follows the same rule: null, empty, the literal "0"
								// and "NaN" are left out of both sum and count. Inputs 2.5, 0 and
								// 3.5 therefore average to 3.0. A text such as "0.0" does not
								// match the check and is counted.
								String audiodegrdtioin = data[csvHeader.get("Avg_Audio_Degradation")] ;
								if(audiodegrdtioin != null && !audiodegrdtioin.equals("") && !audiodegrdtioin.equals("0") && !audiodegrdtioin.equals("NaN")) {
									avgaCadio++;
									totAvgAdioDegrdtion += Double.parseDouble(audiodegrdtioin);
								}
								
								String avrgjitter = data[csvHeader.get("Avg_Jitter")] ;
								if(avrgjitter != null && !avrgjitter.equals("") && !avrgjitter.equals("0") && !avrgjitter.equals("NaN")) {		
									totAvgJitter+= Double.parseDouble(avrgjitter);
									// Only the first shwTopNDD rows with a usable jitter, in file
									// order rather than sorted, become detail rows, because
									// avgJitter counts every usable row and doubles as the
									// position check. Each detail row joins start, end, both UPNs,
									// both IPs and the jitter with "~!~".
									if(avgJitter<shwTopNDD) {
										DataList.add(data[csvHeader.get("Start_Time")]+"~!~"+data[csvHeader.get("End_Time")]+"~!~"+data[csvHeader.get("First_UPN")]+"~!~"+data[csvHeader.get("Second_UPN")]+"~!~"+data[csvHeader.get("First_IP_Address")]+"~!~"+data[csvHeader.get("Second_IP_Address")]+"~!~"+avrgjitter);
									}
									avgJitter++;
								}
								
								String avrgjittermax = data[csvHeader.get("Avg_Jitter_Max")] ;
								if(avrgjittermax != null && !avrgjittermax.equals("") && !avrgjittermax.equals("0") && !avrgjittermax.equals("NaN")) {
									avgJitterMax++;
									totAvgJitterMax += Double.parseDouble(avrgjittermax);
								}
								
								String AvgPacketLossRate = data[csvHeader.get("Avg_Packet_Loss_Rate")] ;
								if(AvgPacketLossRate != null && !AvgPacketLossRate.equals("") && !AvgPacketLossRate.equals("0") && !AvgPacketLossRate.equals("NaN")) {
									avgPackLossRate++;
									totAvgPackLossRate += Double.parseDouble(AvgPacketLossRate);
								}
								
								String AvgPacketLossRateMax = data[csvHeader.get("Avg_Packet_Loss_Rate_Max")] ;
								if(AvgPacketLossRateMax != null && !AvgPacketLossRateMax.equals("") && !AvgPacketLossRateMax.equals("0") && !AvgPacketLossRateMax.equals("NaN")) {
									avgPackLosRateMax++;
									totAvgPackLosRateMax += Double.parseDouble(AvgPacketLossRateMax);
								}
								
								String AvgSendListenMOS = data[csvHeader.get("Avg_Send_Listen_MOS")] ;
								if(AvgSendListenMOS != null && !AvgSendListenMOS.equals("") && !AvgSendListenMOS.equals("0") && !AvgSendListenMOS.equals("NaN")) {
									avgSendListenMOS++;
									totAvgSendListenMOS += Double.parseDouble(AvgSendListenMOS);
								}
								
								String AvgOverallMOS = data[csvHeader.get("Avg_Overall_Avg_Network_MOS")] ;
								if(AvgOverallMOS != null && !AvgOverallMOS.equals("") && !AvgOverallMOS.equals("0") && !AvgOverallMOS.equals("NaN")) {
									avgOverallMOS++;
									totAvgOverallMOS += Double.parseDouble(AvgOverallMOS);
								}
								
								String AvgRatioConcealedSamples = data[csvHeader.get("Avg_Ratio_Concealed_Samples")] ;
								if(AvgRatioConcealedSamples != null && !AvgRatioConcealedSamples.equals("") &&!AvgRatioConcealedSamples.equals("0")  && !AvgRatioConcealedSamples.equals("NaN")) {
									avgRatioConcealed++;
									totAvgRatioConcealed += Double.parseDouble(AvgRatioConcealedSamples);
								}
								
								String AvgRatioStretchedSamples = data[csvHeader.get("Avg_Ratio_Stretched_Samples")] ;
								if(AvgRatioStretchedSamples != null && !AvgRatioStretchedSamples.equals("")&& !AvgRatioStretchedSamples.equals("0")   && !AvgRatioStretchedSamples.equals("NaN")) {
									avgRatioStretchedSmpls++;
									totAvgRatioStretchedSmpls += Double.parseDouble(AvgRatioStretchedSamples);
									
								}
								
								String AvgRoundTrip = data[csvHeader.get("Avg_Round_Trip")] ;
								if(AvgRoundTrip != null && !AvgRoundTrip.equals("") && !AvgRoundTrip.equals("0") && !AvgRoundTrip.equals("NaN")) {
									avgRndTrp++;
									totAvgRndTrp += Double.parseDouble(AvgRoundTrip);
								}
								
								String AvgRoundTripMax = data[csvHeader.get("Avg_Round_Trip_Max")] ;
								if(AvgRoundTripMax != null && !AvgRoundTripMax.equals("") && !AvgRoundTripMax.equals("0") && !AvgRoundTripMax.equals("NaN")) {
									avgRndTrpMax++;
									totAvgRndTrpMax += Double.parseDouble(AvgRoundTripMax);
								}
								
							}
							
							if(totalCnt==1) {
								
								// Normalizes header names by dropping quotes and parentheses and
								// turning spaces into underscores, so "Start Time" becomes
								// Start_Time, the key the data loop looks up.
								String [] listHeader = line.toString().replace("\"", "").replace(" ", "_").replace("(", "").replace(")", "").split(",");
								for(int i=0;i<listHeader.length;i++) {
									csvHeader.put(listHeader[i], i);
								}
								
								totalCnt++;
							}
							if(totalCnt==0) {
								totalCnt++;
							}
			            }
						reader.close();
						
						// Each average is computed only when its count is positive, which avoids
						// dividing by zero, and is rounded to two decimals.
						if(avgaCadio > 0) {
								avrgAdioDegrdtion = roundTo(totAvgAdioDegrdtion/avgaCadio, 2);
						}
							
						if(avgJitter > 0) {
							avrgJitter = roundTo(totAvgJitter/avgJitter, 2);
						}
						
						if(avgJitterMax > 0) {
							avrgJitterMax = roundTo(totAvgJitterMax/avgJitterMax, 2);
						}
						
						if(avgPackLossRate > 0) {
							avrgPackLossRate =  roundTo(totAvgPackLossRate/avgPackLossRate, 2);
						}
						
						if(avgPackLosRateMax > 0) {
							avrgPackLosRateMax = roundTo(totAvgPackLosRateMax/avgPackLosRateMax, 2);
						}
						
						if(avgSendListenMOS > 0) {
							avrgSendListenMOS =  roundTo(totAvgSendListenMOS/avgSendListenMOS, 2);
						}
						if(avgOverallMOS > 0) {
							avrgOverallMOS =  roundTo(totAvgOverallMOS/avgOverallMOS, 2);
						}
						if(avgRatioConcealed > 0) {
							avrgRatioConcealed =  roundTo(totAvgRatioConcealed/avgRatioConcealed, 2);
						}
						if(avgRatioStretchedSmpls > 0) {
							avrgRatioStretchedSmpls =  roundTo(totAvgRatioStretchedSmpls/avgRatioStretchedSmpls, 2);
						}
						
						if(avgRndTrp > 0) {
							avrgRndTrp = roundTo(totAvgRndTrp/avgRndTrp, 2);
						}
						if(avgRndTrpMax > 0) {
							avrgRndTrpMax = roundTo(totAvgRndTrpMax/avgRndTrpMax, 2);
						}
						
					}catch(Exception e) {
						// A failure while reading skips the averaging step, so all eleven averages
						// stay 0. The zero row is still reported below, along with any detail rows
						// collected before the failure.
						e.printStackTrace();
					}
				}else {
					if(enableDebug)
						logToErrorFile("INFO",entity,"[MTMNtwkQtySmyTest] File is lesser than 3070 bytes or empty");
				}
				// Runs for any non-empty path, whether or not the file was large enough to read.
				isDeleteCSV(netwkQtySmryPath, enableDebug);
			}else {
				if(enableDebug)
					logToErrorFile("INFO", entity, "[MTMNtwkQtySmyTest] netwkQtySmryPath is null or empty");
			}
			
			
			
			// The detail list is stored on the instance rather than returned, and hshmap is
			// replaced, not merged, on every call.
			hshmap = new HashMap();
			hshmap.put("AvrgJitter", DataList);
			// The eleven averages are added in this fixed order; reordering these adds changes
			// which value lands in which measure slot.
			ArrayList<Double> finalDataList = new ArrayList<Double>();

			finalDataList.add(avrgAdioDegrdtion);
			finalDataList.add(avrgJitter);
			finalDataList.add(avrgJitterMax);
			finalDataList.add(avrgPackLossRate);
			finalDataList.add(avrgPackLosRateMax);
			finalDataList.add(avrgSendListenMOS);
			finalDataList.add(avrgOverallMOS);
			finalDataList.add(avrgRatioConcealed);
			finalDataList.add(avrgRatioStretchedSmpls);
			finalDataList.add(avrgRndTrp);
			finalDataList.add(avrgRndTrpMax);
			addNewMeasure(finalDataList);
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured MTMNtwkQtySmyTest"+e);
		}
	}
	
	public double roundTo(double number, int afterDigit)
	{
		if (afterDigit < 0) throw new IllegalArgumentException();
		// Scales, rounds half up with Math.round, then scales back: 3.14159 with 2 digits becomes
		// 314.159, then 314, then 3.14. A negative digit count is rejected before any scaling.
		long factor = (long) Math.pow(10, afterDigit);
		return (double) Math.round(number * factor) / factor; 
	}
}
