/*
 * Reports eight memory measures per host and database from the "mem" and "extra_info" lists of
 * serverStatus. The first complete run reads version and storage engine to decide whether mapped
 * memory (MMAPv1 on 3.0 or later) or virtual memory counts as the cache. Sizes are divided by
 * 1024, and heap bytes by 1024 cubed, to give GB. Resident memory is then compared with the cache
 * to give the overflow and two percentages, and the list goes to addNewMeasure under "host/db".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class MongoCluMemTest extends MongoCluBase {

	private boolean isFirstTime = true;
	private double versionNumber = 1.0;
	private String engineType = "";
	/**
	 * Starts false here, the reverse of the other tests; set true only by the first-run check and
	 * never back to false.
	 */
	private boolean  isMMAPEngineType = false;
	double prevPageFaults = -5; 
	private Hashtable prevValueHT_WRAP = new Hashtable();
	private Hashtable prevValueHT = new Hashtable();
	
	public static void main(String args[]) {
		new MongoCluMemTest(args).computeMeasures(new Hashtable());
	}

	public MongoCluMemTest(String[] args) {
		super(args); // Handover to the base class's constructor
		setMeasureCount(8);
		isNewDynamicInfoTest = true;		
	}

	public void computeMeasures(Hashtable testParams) {
		String METHOD_NAME = methodNameTemplate("computeMeasures");

		Hashtable srvStatusWrap;
		Enumeration dbNameWrap;
		Hashtable dbWrap;
		Hashtable metricHash = new Hashtable();
		String dbName;
		double pageFaults;
		double residentMB;
		double virtualMB;
		double mappedMB;
		double mappedJournalMB;
		ArrayList memList;
		ArrayList heapUsageList;
		double heapUsageGB;	

		try {			
			collectMetrics();

			metricHash = getData();
			printOut(METHOD_NAME + "After call getData() method ::: metricHash.size : " + metricHash.size() + " metricHash : " + metricHash);

			srvStatusWrap = (Hashtable)metricHash.get("serverStatus");
			if (srvStatusWrap == null || srvStatusWrap.size() == 0) {
				return;
			}

			Iterator srvStatusWrapIt = srvStatusWrap.keySet().iterator();
			while (srvStatusWrapIt.hasNext()) {
				String hostName = (String)srvStatusWrapIt.next();				
				dbWrap = (Hashtable)srvStatusWrap.get(hostName);				
				dbNameWrap = dbWrap.keys();
				while (dbNameWrap.hasMoreElements()) {					
					dbName = (String)dbNameWrap.nextElement();
					Hashtable serverStatsHT = (Hashtable)dbWrap.get(dbName);
					if(!prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(dbName)) {
						prevValueHT = (Hashtable)prevValueHT_WRAP.get(dbName);	
						prevPageFaults = ((Double)prevValueHT.get("prevPageFaults")).doubleValue();
					}
					if (isFirstTime) {
						if (!serverStatsHT.containsKey("version")) {
							isFirstTime = true;
							return;
						} else {
							String version = (String)serverStatsHT.get("version");
							engineType = (String)serverStatsHT.get("storageEngine");
							if (version != null && version.length() > 0) {
								String subVersion = version.substring(0, version.lastIndexOf("."));
								try {
									versionNumber = Double.parseDouble(subVersion);
								} catch (Exception ex) {
									isFirstTime = true;
									return;
								}
							}
							if (versionNumber >= 3.0 && engineType.equalsIgnoreCase("MMAPv1")) {
								isMMAPEngineType = true;
							}
						}
					}
					// read needed values from server stats
					memList = (ArrayList)serverStatsHT.get("mem");
					System.out.println(entity+" memoryList :"+memList);
					heapUsageList = (ArrayList)serverStatsHT.get("extra_info");
					System.out.println(entity+" heapUsageList :"+heapUsageList);
					// -5 marks a value not available; overflow, cache and resident usage start at
					// 0 and the two percentages at -5, and all keep these when the mem list is
					// missing.
					pageFaults = -5;
					residentMB = -5;
					virtualMB = -5;
					mappedMB = -5;
					mappedJournalMB = -5;
					double ovrFlowInMB = 0;
					double ovrFlowInPerc = -5;
					double cacheUsageInMB = 0;
					double cacheUsageInPerc = -5;
					double residentUsageInMB = 0;
					if(memList != null && memList.size() > 0){						
						// Index 1 holds resident and index 2 virtual size; mapped sizes at 4 and 5
						// are read only for MMAP with exactly six entries, otherwise they stay -5.
						residentMB = getDoubleValue(String.valueOf(memList.get(1))); //resident (mb)
						virtualMB = getDoubleValue(String.valueOf(memList.get(2))); //virtual (mb)
						if(isMMAPEngineType && memList.size() == 6){
							mappedMB = getDoubleValue(String.valueOf(memList.get(4))); //mapped (mb)
							mappedJournalMB = getDoubleValue(String.valueOf(memList.get(5))); //mappedJournalMB (mb)
						}
						// MB to GB: 2048 becomes 2.0; -5 placeholders are left as they are.
						if ( residentMB > 0  ) {
							residentMB =   residentMB / 1024;
						}
						if ( virtualMB > 0  ) {
							virtualMB =   virtualMB / 1024;
						}
						if ( mappedMB > 0  ) {
							mappedMB =   mappedMB / 1024;
						}
						if ( mappedJournalMB > 0  ) {
							mappedJournalMB =   mappedJournalMB / 1024;
						}	
						
						// Without MMAP, virtual size is the cache and the journal measure is
						// reported as -5.
						if(isMMAPEngineType) {
							cacheUsageInMB = mappedMB;
							residentUsageInMB = residentMB;
						}else {
							cacheUsageInMB = virtualMB;
							residentUsageInMB = residentMB;
							mappedJournalMB = -5;
						}
						// Example: cache 8 and resident 6 give overflow 2, resident at 75 percent
						// and overflow at 25 percent. When resident exceeds the cache, overflow
						// stays 0 and the resident percentage passes 100; a zero cache makes the
						// double divisions give NaN or Infinity.
						if(cacheUsageInMB > residentUsageInMB) {
							ovrFlowInMB = cacheUsageInMB - residentUsageInMB;
						}
						cacheUsageInPerc = (residentUsageInMB/cacheUsageInMB)*100;
						ovrFlowInPerc = (ovrFlowInMB/cacheUsageInMB)*100;
						// The overflow percent exceeds 100 only when resident is negative; for
						// example, cache 8 and resident -5 give 162.5, which is capped here.
						if(ovrFlowInPerc > 100){
							ovrFlowInPerc = 100;
						}
					}
					heapUsageGB = -5;
					if(heapUsageList != null && heapUsageList.size() > 0){						
						// Heap is read only when extra_info has exactly two entries, from the
						// first; 536870912 bytes becomes 0.5 GB.
						if(heapUsageList.size() == 2 ) {
							heapUsageGB = getDoubleValue(String.valueOf(heapUsageList.get(0)));
						} 
					}
					if ( heapUsageGB > 0  ) {
						heapUsageGB =   heapUsageGB / (1024 * 1024 * 1024);
					}
					prevPageFaults = pageFaults;
					prevValueHT.put("prevPageFaults", new Double(prevPageFaults));	
					prevValueHT_WRAP.put(dbName,prevValueHT);
					// Order of the measure list: cache, overflow, resident, resident percent,
					// journal, heap, a fixed -5, overflow percent.
					ArrayList wrapList = new ArrayList();
					wrapList.add(new Double(cacheUsageInMB));
					wrapList.add(new Double(ovrFlowInMB));
					wrapList.add(new Double(residentUsageInMB));
					wrapList.add(new Double(cacheUsageInPerc));
					wrapList.add(new Double(mappedJournalMB));
					wrapList.add(new Double(heapUsageGB));
					wrapList.add(new Double(-5));
					wrapList.add(new Double(ovrFlowInPerc));
					printOut(METHOD_NAME + " Descriptor :: " + hostName + "/" + dbName + "/" + this.dbName + " , measureList :: " + wrapList);
					addNewMeasure(hostName + "/" + dbName, wrapList);	
				}				
			}	
			isFirstTime = false;
		} catch (Exception e) {
			printOutStackTrace(METHOD_NAME + " MongoCluMemTest Exception while getting memory measures. ", e);
		}

	}

	/**
	 * Returns -5 when the text does not parse; String.valueOf turns a null entry into "null",
	 * which also ends here.
	 */
	private double getDoubleValue(String inputValue) {
		String METHOD_NAME = methodNameTemplate("getDoubleValue");
		double outPutValue = -5d;
		try {
			outPutValue = Double.parseDouble(inputValue);
		} catch (Exception exc) {
			printOutStackTrace(METHOD_NAME + " MongoCluMemTest Exception while get double value. ", exc);
		}
		return outPutValue;
	}
}
