/*
 * Keeps per-port monitoring data in one shared repository: raw instrumentation strings in a static
 * table guarded by profilerSync, and merged transaction measures and profiler lists in
 * per-instance tables guarded by sync. Producers call insert with action "PUT", which folds each
 * WinMeasuresData into running per-class totals plus a "Summary" entry, and appends profiler lists
 * cut to a per-category size limit. A consumer calls setMeasures with a port, which moves that
 * port's tables out of the repository into sendMeasuresHash and sendProfilerHash, and then reads
 * them through getMeasuresDetails and getProfilerDetails until the next GET or clearAll. Raw data
 * follows a snapshot-then-remove pattern: getRawData returns a copy, and clearRawData or
 * clearDataForDeadThread later removes the strings that were delivered.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;

public class WinBtmRepository{
	
	/**
	 * Maps a key to a table of transaction class to WinMeasuresData, which also holds a "Summary"
	 * entry; a GET looks entries up by its portNo, so PUT keys must use the same form to be found.
	 */
	private Hashtable WinMeasureDetailsHash;
	/**
	 * Maps a key to urlKey, then to a category code such as "100".."103", then to an ArrayList of
	 * profiler entries that is kept within the size limit for that category.
	 */
	private Hashtable WinProfilerDetailsHash ;
	
	//Values handed out by the last GET
	private Hashtable sendMeasuresHash = null;
	/**
	 * Both send tables are overwritten by every GET with a usable port, including with null when
	 * the port has no data, and are nulled by clearAll.
	 */
	private Hashtable sendProfilerHash = null;

	/**
	 * The lock is built with new String, so it is a distinct object and not a shared interned
	 * literal; it guards singleton creation and every read-modify-write on the two detail tables.
	 */
	private static String sync = new String("globSync");
	/**
	 * Guards only the static raw data table, so raw data calls never wait on measure merges under
	 * sync.
	 */
	private static String profilerSync = new String("Profiler");

	//Raw data per port
	private static Hashtable WinProfilerDataHash = new Hashtable();
	/**
	 * Shared by getInstance, setMeasures and removeInstance; after removeInstance the next
	 * getInstance builds a fresh, empty repository.
	 */
	private static WinBtmRepository instance = null;
	
	private WinBtmRepository() {
		WinMeasureDetailsHash = new Hashtable();
		WinProfilerDetailsHash = new Hashtable();
	}

	/**
	 * The first null check skips locking once the instance exists; the second one, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static WinBtmRepository getInstance() {
		if (instance == null) {
			synchronized (sync) {
				if (instance == null) {
					instance = new WinBtmRepository();
				}
			}
		}
		return instance;
	}

	/**
	 * Empties both detail tables of the current instance before dropping it; the static raw data
	 * table and the send tables are left as they are.
	 */
	public void removeInstance() {
			instance.WinMeasureDetailsHash.clear();
			instance.WinProfilerDetailsHash.clear();
			instance = null;
	}

	/**
	 * Method to store the raw data collected by the Dynamic Instrumentation in to a repository
	 * @param port Group NIC+port information
	 * @param rawData Raw data to append for the port
	 */
	public void storeRawData(String port, String rawData) {
		// The get, create and put run under one lock, so two concurrent calls for a new port
		// cannot each create a Vector and lose the other's string.
		synchronized (profilerSync) {
			Vector rawDataVector = (Vector)WinProfilerDataHash.get(port);			
			if (rawDataVector == null) {
				rawDataVector = new Vector();
			}
			rawDataVector.add(rawData);
			WinProfilerDataHash.put(port,rawDataVector);
		}
	}
	
	/**
	 * Method to get the raw data collected by the Dynamic Instrumentation from a repository
	 * @param port Port information
	 */
	public Vector getRawData(String port) {
		/**
		 * The data present with the Hashtable is exposed using the clone method. 
		 * Removal happens through the clearRawData method.
		 */
		synchronized (profilerSync) {
			Vector rawDataVector = (Vector)WinProfilerDataHash.get(port);
			if (rawDataVector == null) {
				rawDataVector = new Vector();
			}
			// The clone is a new Vector holding the same string references, so the caller can
			// iterate it while producers keep appending to the stored one.
			return (Vector)rawDataVector.clone();
		}
	}
		
	/**
	 * Method to clear the raw data collected by the Dynamic Instrumentation raw data Vector sent as part of the query
	 * @param port Group NIC+port information
	 * @param rawData Raw data that is collected from the Vector
	 */
	public void clearRawData(String port, Vector rawData) {
		synchronized (profilerSync) {
			Vector rawDataVector = (Vector)WinProfilerDataHash.get(port);
			if (rawDataVector != null) {
				// Vector.removeAll removes every element equal to any element of rawData, so if
				// the same string was stored twice and only one copy was in the snapshot, both
				// copies are removed.
				rawDataVector.removeAll(rawData);
			}
		}
	}	

	/**
	 * Method to clear the raw data collected by the Dynamic Instrumentation for raw data Vector sent as part of the query
	 * @param port Group NIC+port information
	 * @param rawData Raw data Vector that needs to be cleared
	 * @return boolean true if no raw data is left and the port entry was removed
	 */
	public boolean clearDataForDeadThread(String port, Vector rawData) {
		//Return if all the data is cleared and the Vector for the port is removed 
		boolean removeThread = false;
		// Returns true when the port ends up with no raw data, either because it had none or
		// because removing the delivered strings emptied it; the port entry is then deleted from
		// the table.
		synchronized (profilerSync) {
			Vector rawDataVector = (Vector)WinProfilerDataHash.get(port);
			if (rawDataVector == null || rawDataVector.size() == 0) {
				WinProfilerDataHash.remove(port);
				removeThread = true;
			} else {
				rawDataVector.removeAll(rawData);			
				if (rawDataVector == null || rawDataVector.size() == 0) {
					WinProfilerDataHash.remove(port);
					removeThread = true;
				}
			}
		}
		return removeThread;
	}	
	
	
	public WinBtmRepository setMeasures(String portNo) {
		
		// When removeInstance has nulled the singleton, no GET runs and null is returned, so
		// callers must check the result before reading details.
		if(instance != null)
		getAndPutMeasuresInRepository(portNo,null,null,"GET");
		
		return instance;
	}
	
	public Hashtable getMeasuresDetails() {
		return sendMeasuresHash;
	}
	
	public Hashtable getProfilerDetails() {
		return sendProfilerHash;
	}

	/**
	 * Only "PUT" stores data here; "GET" through this path returns at once because portNo is null,
	 * and any other action string does nothing.
	 */
	public void insert(Hashtable measuresDetails, Hashtable profilerDetails, String action){
		
			getAndPutMeasuresInRepository(null,measuresDetails, profilerDetails, action);
	}
	
	private void getAndPutMeasuresInRepository(String portNo,Hashtable measuresDetails,Hashtable profilerDetails,  String action) {
		synchronized (sync) {

			// The action must not be null, since equals is called on it; a null or blank portNo
			// leaves the send tables holding the previous GET's values.
			if(action.equals("GET")) {
				if (portNo == null)
					return;
				if (portNo.trim().length() == 0)
					return;

					// Handing out and then removing the port's tables under the same lock means
					// each merged batch is delivered to exactly one GET, and later PUTs start new
					// totals.
					sendMeasuresHash = (Hashtable)WinMeasureDetailsHash.get(portNo);
					sendProfilerHash = (Hashtable)WinProfilerDetailsHash.get(portNo);
				WinMeasureDetailsHash.remove(portNo);
				WinProfilerDetailsHash.remove(portNo);

			} else if(action.equals("PUT")) {

				// Empty or null inputs are skipped here, so the merge methods can assume a
				// non-empty outer table.
				if (measuresDetails != null && measuresDetails.size()>0)
					setMeasuresDetails(measuresDetails);
				if (profilerDetails != null && profilerDetails.size()>0)
					setProfilerDetails(profilerDetails);
			}
		}
	}

	public void clearAll() {
		sendMeasuresHash = null;
		sendProfilerHash = null;
	}

	/**
	 * Discards the undelivered measures and profiler data for the port without putting them into
	 * the send tables.
	 */
	public void clearContainerData (String portNo) {
		if (WinBtmTransTest.debugFlag >= 3)
			System.out.println("[WinBtmRepository] clearContainerData(portNo) " + portNo +  " called");
		if (portNo == null)
			return;

		synchronized (sync) {

			WinMeasureDetailsHash.remove(portNo);
			WinProfilerDetailsHash.remove(portNo);

		}

		if (WinBtmTransTest.debugFlag >= 3) {
			System.out.println("[WinBtmRepository] clearContainerData(portNo) WinMeasureDetailsHash: " +WinMeasureDetailsHash);
			System.out.println("[WinBtmRepository] clearContainerData(portNo) WinProfilerDetailsHash: " + WinProfilerDetailsHash );
		}
	}


	/**
	 * Runs only inside the sync lock from a PUT; because the loop sits inside the try, an
	 * exception on one key is logged and the keys after it are not merged.
	 */
	private void setProfilerDetails(Hashtable profilerDetails) {
		try {

			for (String hashKey : (Set<String>)profilerDetails.keySet()) {
				Hashtable totalProfValues  = (Hashtable)WinProfilerDetailsHash.get(hashKey);
				// When the key has no data yet, the incoming inner tables are copied in by
				// reference and no size limit is applied to them; the limit only trims lists on
				// later merges.
				if (totalProfValues == null || totalProfValues.size() == 0) {
					totalProfValues = new Hashtable();
					totalProfValues.putAll((Hashtable)profilerDetails.get(hashKey));
				} else {
					Hashtable newProfilerVect = (Hashtable)profilerDetails.get(hashKey);
					// An empty incoming table for an existing key is skipped, and the stored data
					// for that key stays unchanged.
					if (newProfilerVect.size() == 0)
						continue;
					Set urlKeySet = newProfilerVect.keySet();
					Iterator uriKeyIter = urlKeySet.iterator();

					while(uriKeyIter.hasNext()) {
						String urlKey = (String)uriKeyIter.next();
						Hashtable profilerCaptScanDetails = (Hashtable)newProfilerVect.get(urlKey);
						for (String urlind : (Set<String>)profilerCaptScanDetails.keySet()) {
							ArrayList newProfList  = (ArrayList)profilerCaptScanDetails.get(urlind);
							// Empty incoming lists are skipped, so no empty category entry is
							// created for them.
							if ((newProfList ==  null) || (newProfList.size() == 0))
								continue;
							Hashtable tempCapHashTable = (Hashtable)totalProfValues.get(urlKey);
							if (tempCapHashTable == null) {
								tempCapHashTable = new Hashtable();
							}

							ArrayList profList  = (ArrayList)tempCapHashTable.get(urlind);
							if (profList ==  null) {
								profList = new ArrayList();
							}

							// Incoming entries are appended to the stored list, and the list is
							// cut to the limit only after it has grown past it.
							profList.addAll((ArrayList)newProfList);
							
							int profMaxSizeLimit = 0;
							if(profList.size() > 0) {
								profMaxSizeLimit = getProfilerMaxLimitSize(hashKey, urlind);
								// Example: 7 stored plus 6 incoming entries with a limit of 10
								// gives 13, so calculateTopNRequests sorts them and keeps the
								// first 10.
								if (profList.size() > profMaxSizeLimit) {
									profList =  calculateTopNRequests(profList, profMaxSizeLimit);
								}
							}
							if (WinBtmTransTest.debugFlag >= 2) {
								System.out.println("[WinBtmRepository] setProfilerDetails(-) after Sort totProfilerList: " +  profList);
							}
							
							tempCapHashTable.put(urlind,profList);
							// The put is repeated for every category; it is needed the first time
							// because tempCapHashTable may have just been created.
							totalProfValues.put(urlKey,tempCapHashTable);
						}
					}
				}
				WinProfilerDetailsHash.put(hashKey,totalProfValues);
			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WinBtmRepository : setProfilerDetails(): " , EgInstallInfo.getStackTraceAsString(e));
		}

	}
	
	/**
	 * Runs only inside the sync lock from a PUT; it merges every transaction class of each key
	 * into that key's running table, and an exception stops the remaining keys.
	 */
	private void setMeasuresDetails(Hashtable measuresDetails) {
		String hashKey = "";
		String txClass = "";
		try {

			for(Iterator iter = measuresDetails.keySet().iterator(); iter.hasNext();) {
				hashKey = (String)iter.next();
					
				Hashtable totMeasuresHash = (Hashtable)WinMeasureDetailsHash.get(hashKey);
				if(totMeasuresHash == null )
					totMeasuresHash = new Hashtable();
				
				Hashtable tmpHash = (Hashtable)measuresDetails.get(hashKey);
				
				// A key whose incoming table is empty is skipped without creating a stored entry
				// for it.
				if (tmpHash ==null || tmpHash.size() ==0) {
					continue;
				}

				for(Iterator iter1 = tmpHash.keySet().iterator(); iter1.hasNext();) {
					txClass = (String)iter1.next();
	
					WinMeasuresData mData = (WinMeasuresData)tmpHash.get(txClass);
					totMeasuresHash = addMeasureDetails(totMeasuresHash,txClass,mData);
	
					// The put is repeated on each pass so that a newly created totMeasuresHash is
					// stored even for a key's first transaction class.
					WinMeasureDetailsHash.put(hashKey,totMeasuresHash);
	
				}
			}	

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WinBtmRepository : setMeasurements(): " , EgInstallInfo.getStackTraceAsString(e));
		}
	}
	
	/**
	 * Merges one measure into the table and always adds it to "Summary" too; the total count and
	 * total time are rebuilt from the four categories (healthy, slow, stalled, error) instead of
	 * being read from the incoming total fields.
	 */
	private Hashtable addMeasureDetails(Hashtable totMeasuresHash,String txClass,WinMeasuresData msrToAdd) {
		try {
			// Example: healthy 2, slow 1, stalled 0 and error 1 give totRequestCount 4; if the
			// stored healthy count was 3, it becomes 5 and the stored total grows by 4.
			double totRequestCount = msrToAdd.getHealthyRequestCount() + msrToAdd.getSlowRequestCount() + msrToAdd.getStalledRequestCount() + msrToAdd.getErrorRequestCount();
			double totRequestTime = msrToAdd.getHealthyRequestTime() + msrToAdd.getSlowRequestTime() + msrToAdd.getStalledRequestTime() + msrToAdd.getErrorRequestTime();
			
			double totEprCount = msrToAdd.getEntryPointHealthyRequestCount() + msrToAdd.getEntryPointSlowRequestCount() + msrToAdd.getEntryPointStalledRequestCount() + msrToAdd.getEntryPointErrorRequestCount();
			double totEprTime = msrToAdd.getEntryPointHealthyRequestTime() + msrToAdd.getEntryPointSlowRequestTime() + msrToAdd.getEntryPointStalledRequestTime() + msrToAdd.getEntryPointErrorRequestTime();
			
			if(totMeasuresHash.containsKey(txClass)){
				
				WinMeasuresData existingMeasure =(WinMeasuresData) totMeasuresHash.get(txClass);

				existingMeasure.setHealthyRequestCount(msrToAdd.getHealthyRequestCount()+existingMeasure.getHealthyRequestCount());

				existingMeasure.setHealthyRequestTime(msrToAdd.getHealthyRequestTime()+existingMeasure.getHealthyRequestTime());

				existingMeasure.setSlowRequestCount(msrToAdd.getSlowRequestCount()+existingMeasure.getSlowRequestCount());

				existingMeasure.setSlowRequestTime(msrToAdd.getSlowRequestTime()+existingMeasure.getSlowRequestTime());

				existingMeasure.setStalledRequestCount(msrToAdd.getStalledRequestCount()+existingMeasure.getStalledRequestCount());

				existingMeasure.setStalledRequestTime(msrToAdd.getStalledRequestTime()+existingMeasure.getStalledRequestTime());

				existingMeasure.setErrorRequestCount(msrToAdd.getErrorRequestCount()+existingMeasure.getErrorRequestCount());

				existingMeasure.setErrorRequestTime(msrToAdd.getErrorRequestTime()+existingMeasure.getErrorRequestTime());
				
				existingMeasure.setTotalSQLcount(msrToAdd.getTotalSQLcount() + existingMeasure.getTotalSQLcount());
				
				existingMeasure.setsqlStatementTime(msrToAdd.getsqlStatementTime() + existingMeasure.getsqlStatementTime());
							
				existingMeasure.setTotalRequestCount(existingMeasure.getTotalRequestCount() + totRequestCount);

				existingMeasure.setTotalRequestTime(existingMeasure.getTotalRequestTime() + totRequestTime);
				
				existingMeasure.setEntryPointSlowRequestCount(msrToAdd.getEntryPointSlowRequestCount() + existingMeasure.getEntryPointSlowRequestCount());
				
				existingMeasure.setEntryPointSlowRequestTime(msrToAdd.getEntryPointSlowRequestTime() + existingMeasure.getEntryPointSlowRequestTime());
				
				existingMeasure.setEntryPointStalledRequestCount(msrToAdd.getEntryPointStalledRequestCount() + existingMeasure.getEntryPointStalledRequestCount());
				
				existingMeasure.setEntryPointStalledRequestTime(msrToAdd.getEntryPointStalledRequestTime() + existingMeasure.getEntryPointStalledRequestTime());
				
				existingMeasure.setEntryPointErrorRequestCount(msrToAdd.getEntryPointErrorRequestCount() + existingMeasure.getEntryPointErrorRequestCount());
				
				existingMeasure.setEntryPointErrorRequestTime(msrToAdd.getEntryPointErrorRequestTime() + existingMeasure.getEntryPointErrorRequestTime());

				existingMeasure.setEntryPointHealthyRequestCount(msrToAdd.getEntryPointHealthyRequestCount() + existingMeasure.getEntryPointHealthyRequestCount());
				
				existingMeasure.setEntryPointHealthyRequestTime(msrToAdd.getEntryPointHealthyRequestTime() + existingMeasure.getEntryPointHealthyRequestTime());

				existingMeasure.setEntryPointTotalRequestCount(existingMeasure.getEntryPointTotalRequestCount() + totEprCount);

				existingMeasure.setEntryPointTotalRequestTime(existingMeasure.getEntryPointTotalRequestTime() + totEprTime);

			} else {
				// A class seen for the first time stores the incoming object itself, with its
				// totals overwritten by the category sums, so later merges change that same
				// object.
				msrToAdd.setTotalRequestCount(totRequestCount);
				msrToAdd.setTotalRequestTime(totRequestTime);
			
				msrToAdd.setEntryPointTotalRequestCount(totEprCount);
				msrToAdd.setEntryPointTotalRequestTime(totEprTime);
	
				totMeasuresHash.put(txClass,msrToAdd);
			}
			
			//Add to summary data	
			addMeasureToSummary(totMeasuresHash,msrToAdd);
	
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WinBtmRepository : setMeasurements(): " , EgInstallInfo.getStackTraceAsString(e));
		}		
		return totMeasuresHash;
	}
	
	/**
	 * Keeps a running "Summary" entry inside the same table as the per-class entries; every
	 * counter of the incoming measure is added to it, and it is stored only once because later
	 * calls change the same object in place.
	 */
	private void addMeasureToSummary(Hashtable totMeasuresHash,WinMeasuresData msrToAdd) {
		try {
			boolean summExistsFlag = true;
			if (WinBtmTransTest.debugFlag >= 2)
				System.out.println("[WinBtmRepository] addMeasureToSummary()");
				
			WinMeasuresData keyMsr = (WinMeasuresData)totMeasuresHash.get("Summary");
			if (keyMsr == null) {
				summExistsFlag = false;
				if (WinBtmTransTest.debugFlag >= 2)
					System.out.println("[WinBtmRepository] Summary is not exist. adding ...");
				keyMsr = new WinMeasuresData();
			}
			
			//Total Request Time/Count is calculating here from Measure object for SUMMARY
			double prevTotRequestTime = msrToAdd.getHealthyRequestTime() + msrToAdd.getSlowRequestTime() + msrToAdd.getStalledRequestTime() + msrToAdd.getErrorRequestTime();
			double prevTotRequestCount = msrToAdd.getHealthyRequestCount() + msrToAdd.getSlowRequestCount() + msrToAdd.getStalledRequestCount() + msrToAdd.getErrorRequestCount();
			
			double prevTotEprRequestTime = msrToAdd.getEntryPointHealthyRequestTime() + msrToAdd.getEntryPointSlowRequestTime() + msrToAdd.getEntryPointStalledRequestTime() + msrToAdd.getEntryPointErrorRequestTime();
			double prevTotEprRequestCount = msrToAdd.getEntryPointHealthyRequestCount() + msrToAdd.getEntryPointSlowRequestCount() + msrToAdd.getEntryPointStalledRequestCount() + msrToAdd.getEntryPointErrorRequestCount();
			
			double smrySRCount = msrToAdd.getSlowRequestCount() + keyMsr.getSlowRequestCount();
			keyMsr.setSlowRequestCount(smrySRCount);

			double smrySRTime = msrToAdd.getSlowRequestTime() + keyMsr.getSlowRequestTime();
			keyMsr.setSlowRequestTime(smrySRTime);

			double smryStRCount = msrToAdd.getStalledRequestCount() + keyMsr.getStalledRequestCount() ;
			keyMsr.setStalledRequestCount(smryStRCount);

			double smryStRTime = msrToAdd.getStalledRequestTime() + keyMsr.getStalledRequestTime();
			keyMsr.setStalledRequestTime(smryStRTime);

			double smryErCount =  msrToAdd.getErrorRequestCount() + keyMsr.getErrorRequestCount();
			keyMsr.setErrorRequestCount(smryErCount );
			
			double smryErTime = msrToAdd.getErrorRequestTime() + keyMsr.getErrorRequestTime();
			keyMsr.setErrorRequestTime(smryErTime);
			
			double smryHmrCount = msrToAdd.getHealthyRequestCount() + keyMsr.getHealthyRequestCount();
			keyMsr.setHealthyRequestCount(smryHmrCount);

			double smryHrmTime =msrToAdd.getHealthyRequestTime() + keyMsr.getHealthyRequestTime();
			keyMsr.setHealthyRequestTime(smryHrmTime);
			
			/**
			 * Total Requests Count/Total Time are accumulated here
			 */
			keyMsr.setTotalSQLcount(msrToAdd.getTotalSQLcount() + keyMsr.getTotalSQLcount());
			
			keyMsr.setsqlStatementTime(msrToAdd.getsqlStatementTime() + keyMsr.getsqlStatementTime());
			
			keyMsr.setTotalRequestCount(keyMsr.getTotalRequestCount() + prevTotRequestCount);

			keyMsr.setTotalRequestTime(keyMsr.getTotalRequestTime() + prevTotRequestTime);
			
			keyMsr.setEntryPointSlowRequestCount(msrToAdd.getEntryPointSlowRequestCount() + keyMsr.getEntryPointSlowRequestCount());
			
			keyMsr.setEntryPointSlowRequestTime(msrToAdd.getEntryPointSlowRequestTime() + keyMsr.getEntryPointSlowRequestTime());
			
			keyMsr.setEntryPointStalledRequestCount(msrToAdd.getEntryPointStalledRequestCount() + keyMsr.getEntryPointStalledRequestCount());
			
			keyMsr.setEntryPointStalledRequestTime(msrToAdd.getEntryPointStalledRequestTime() + keyMsr.getEntryPointStalledRequestTime());
			
			keyMsr.setEntryPointErrorRequestCount(msrToAdd.getEntryPointErrorRequestCount() + keyMsr.getEntryPointErrorRequestCount());
			
			keyMsr.setEntryPointErrorRequestTime(msrToAdd.getEntryPointErrorRequestTime() + keyMsr.getEntryPointErrorRequestTime());

			keyMsr.setEntryPointHealthyRequestCount(msrToAdd.getEntryPointHealthyRequestCount() + keyMsr.getEntryPointHealthyRequestCount());
			
			keyMsr.setEntryPointHealthyRequestTime(msrToAdd.getEntryPointHealthyRequestTime() + keyMsr.getEntryPointHealthyRequestTime());
		
			keyMsr.setEntryPointTotalRequestCount(keyMsr.getEntryPointTotalRequestCount() + prevTotEprRequestCount);
			keyMsr.setEntryPointTotalRequestTime(keyMsr.getEntryPointTotalRequestTime() + prevTotEprRequestTime);
	    					
			// A summary that already exists was changed in place above, so it needs no further
			// put.
			if (!summExistsFlag) totMeasuresHash.put("Summary",keyMsr);
			
	    } catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Measures" , EgInstallInfo.getStackTraceAsString(e));
		}//catch
	}

	/**
	 * Appends one line of timestamp, level, identifier and stack trace to the agent error file; a
	 * null stack trace writes nothing, and if the file cannot be opened only a console message is
	 * printed.
	 */
	private void logToErrorFile(String errLevel, String identifier, String stackTrace) {
		EgConfigInfo setup = new EgConfigInfo("agent");
		EgDateInfo agentErrorDateStagestr = new EgDateInfo();

		if (stackTrace ==null)
			return;

		String ts = agentErrorDateStagestr.egetDate();
		PrintWriter writer;
		try {
			// The second FileWriter argument opens the file for appending, so earlier entries are
			// kept.
			writer = new PrintWriter(new FileWriter(setup.egAgentErrorFile, true));//append mode
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}
		writer.println(new String(ts + " " + errLevel + " " + identifier + ": " + stackTrace));
		writer.close();        
		writer = null;        
		return;
	}

	
	/**
	 * Retrieve the Profiler Max Size for the url category. Defaults to 10 when no settings exist.
	 */
	private int getProfilerMaxLimitSize (String prefixKey, String urlCat ){
		// Stays 10 when no settings exist for the key, the category code is not one of the four
		// below, or the settings lookup throws.
		int returnSize = 10;
		try {
			WinSettings setupObj = (WinServerSocketCreator.getInstance()).getSettingsInformation(prefixKey);

			if (setupObj != null) {

				int healthyUrls = setupObj.getMaxHealthyUrlsPerTestPeriod();
				int errorUrls = setupObj.getMaxErrorUrlsPerTestPeriod();
				int stalledUrls = setupObj.getMaxSatalledUrlPerTestPeriod();
				int slowUrls = setupObj.getMaxSlowUrlsPerTestPeriod();
				// Category codes map to limits: "103" to healthy, "102" to error, "101" to stalled
				// and "100" to slow.
				if (urlCat.equalsIgnoreCase("103")) {
					returnSize = healthyUrls;
				} else if (urlCat.equalsIgnoreCase("102")) {
					returnSize = errorUrls;
				} else if (urlCat.equalsIgnoreCase("101")) {
					returnSize = stalledUrls;
				} else if (urlCat.equalsIgnoreCase("100")) {
					returnSize = slowUrls;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "WinBtmRepository : getProfilerMaxLimitSize(): " , EgInstallInfo.getStackTraceAsString(e));
		}
		return returnSize;
	}

	/**
	 * Sorts the list in place by its elements' natural order, which needs Comparable elements,
	 * then returns a new list holding the first profMaxSizeLimit entries. If sorting or subList
	 * throws, for example on a negative limit, the error is logged and the caller's list comes
	 * back sorted but not cut.
	 */
	public ArrayList calculateTopNRequests(ArrayList filteredList, int profMaxSizeLimit) {
		// This locks on the repository object, not on sync; the caller already holds sync when it
		// calls this during a PUT.
		synchronized(this) {
			try {
				
				if (WinBtmTransTest.debugFlag >= 2) System.out.println("[WinBtmRepository] calculateTopNRequests(-,-) profMaxSizeLimit: " + profMaxSizeLimit + ", filteredList: " + filteredList);
				Collections.sort(filteredList);

				// The caller calls this only when the list is longer than the limit, so subList
				// stays in range for any non-negative limit.
				List subList = filteredList.subList(0, profMaxSizeLimit);
				// Copying into a new ArrayList stops the result from being a view that is tied to
				// the longer list.
				filteredList = new ArrayList();
				filteredList.addAll(subList);
				subList = null;
				if (WinBtmTransTest.debugFlag >= 2) System.out.println("[WinBtmRepository] calculateTopNRequests(-,-) sorted filtered List: " + filteredList);
			} catch (Exception ex) {
				logToErrorFile("Error", "Measures" , EgInstallInfo.getStackTraceAsString(ex));
			}
		}
		return filteredList;
	}
	
}//WinBtmRepository
