/*
 * Holds per-port transaction measures and profiler entries between the threads that deposit them
 * and a reader that collects them, plus a separate static buffer of raw strings per port. Deposits
 * arrive through insert with "PUT", which merges into nested Hashtables under the sync lock:
 * measures are summed per transaction key and into a per-port "Summary" entry, and profiler lists
 * are appended and cut to a configured top-N. A reader calls setMeasures with a port, which moves
 * that port's tables into two hand-out fields and deletes them from storage, then reads them
 * through getMeasuresDetails and getProfilerDetails. clearAll empties the hand-out fields, and the
 * raw-data buffer has its own lock and is not reset by removeInstance.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;

/*This class serves the purpose of container of stored DTC measurements,
 * and methods for inserting values in to it and retrieving from it.
 * 
 */
public class DTCBtmRepository {

	
	/**
	 * measure and profiler details stored per port until they are fetched.
	 */
	private Hashtable dtcMeasureDetailsHash = null;
	/**
	 * Nested as port → profiler error type → profile type → ArrayList of entries; the measure
	 * table above is nested as port → transaction key (plus "Summary") → DTCMeasuresData.
	 */
	private Hashtable dtcProfilerDetailsHash = null;
	/**
	 * details handed out by the last GET on the repository.
	 */
	private Hashtable sendMeasuresHash = null;
	/**
	 * Both hand-out fields are replaced on every GET with a non-blank port, become null when that
	 * port had nothing stored, and keep their value until the next such GET or clearAll.
	 */
	private Hashtable sendProfilerHash = null;


	/**
	 * Built with new String, so this lock object is distinct from any interned "globSync" literal;
	 * it guards lazy creation of the instance and every read or change of the two per-port tables.
	 */
	private static String sync = new String("globSync");

	/**
	 * Set by getInstance and nulled by removeInstance; setMeasures returns this field, so it
	 * yields null after removal.
	 */
	private static DTCBtmRepository instance = null;
	
	/**
	 * Lock used only around dtcProfilerDataHash.
	 */
	private static String profilerSync = new String("Profiler");
	/**
	 * Static, so raw data survives removeInstance; maps port → Vector of raw strings.
	 */
	private static Hashtable dtcProfilerDataHash = new Hashtable();

	
	/**
	 * The hand-out fields start null, so both getters return null until the first GET.
	 */
	private DTCBtmRepository () {
		this.dtcMeasureDetailsHash = new Hashtable();
		this.dtcProfilerDetailsHash = new Hashtable();
	}
	
	
	
	/**
	 * The first null check skips locking once created; the second, inside the lock, keeps two
	 * concurrent first callers from building two objects.
	 */
	public static DTCBtmRepository getInstance() {
		if (instance == null) {
			synchronized (sync) {
				if (instance == null) {
					instance = new DTCBtmRepository();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Empties the stored tables of the current instance and drops the reference, so the next
	 * getInstance builds a fresh empty one; an instance must exist when this is called.
	 */
	public void removeInstance() {
		DTCBtmRepository.instance.dtcMeasureDetailsHash.clear ();
		DTCBtmRepository.instance.dtcProfilerDetailsHash.clear ();
		DTCBtmRepository.instance = null;
	}
	
	
	/**
	 * <p> Stores raw data until thread death
	 * @param portNo
	 * @param rawData
	 */
	
	public void storeRawData(String portNo, String rawData) {
		// The put registers a newly created Vector; for an existing one it re-puts the same
		// object.
		synchronized (profilerSync) {
			Vector rawDataBuf = (Vector) dtcProfilerDataHash.get(portNo);
			if(rawDataBuf == null) {
				rawDataBuf = new Vector();
			}
			
			rawDataBuf.add(rawData);
			dtcProfilerDataHash.put(portNo, rawDataBuf);
		}
	}
	
	/**
	 * <p> Returns a copy of the raw data stored for the port
	 * @param portNo
	 */
	
	public Vector getRawData(String portNo) {
		// Reads under the same lock as storeRawData so a copy never catches a half-finished
		// append.
		synchronized (profilerSync) {
			Vector rawDataBuf = (Vector) dtcProfilerDataHash.get(portNo);
			if(rawDataBuf == null) {
				rawDataBuf = new Vector();
			}
			
			// Returns a shallow copy so the caller can iterate without the lock while producers
			// keep appending; with nothing stored it returns an empty Vector and creates no entry.
			return (Vector) rawDataBuf.clone();
		}
	}
	
	/**
	 * <p> clear raw data 
	 * @param portNo
	 * @param profBuf
	 */
	
	public void clearRawData(String portNo, Vector profBuf) {
		// removeAll drops every element equal to any in profBuf, duplicates included, so passing
		// the snapshot from getRawData leaves strings appended since then; the port key stays even
		// when the Vector becomes empty.
		synchronized (profilerSync) {
			Vector rawDataBuf = (Vector) dtcProfilerDataHash.get(portNo);
			
			if(rawDataBuf != null) {
				rawDataBuf.removeAll(profBuf);
			}
			
		}
	}
	
	/**
	 * Like clearRawData but also removes the port key once nothing is left, returning true in that
	 * case or when the port had no data. Example: stored [a,b] and profBuf [a] leave [b] and
	 * return false; profBuf [a,b] removes the key and returns true.
	 */
	public boolean clearDataForDeadThread(String portNo, Vector profBuf) {
		boolean isRemoveKey = false;
		synchronized (profilerSync) {
			Vector rawDataBuf = (Vector) dtcProfilerDataHash.get(portNo);
			if((rawDataBuf == null || rawDataBuf.size() == 0)) {
				dtcProfilerDataHash.remove(portNo);
				isRemoveKey = true;
			} else {
				rawDataBuf.removeAll(profBuf);
				if ((rawDataBuf == null || rawDataBuf.size() == 0)) {
					isRemoveKey = true;
					dtcProfilerDataHash.remove(portNo);
				}
			}
		}
		return isRemoveKey;
		
	}
	
	/**
	 * Runs a GET for the given port under sync and returns the instance so the call can be chained
	 * with the getters; when no instance exists it does no lookup and returns null.
	 */
	public DTCBtmRepository setMeasures (String clientId) {
		if (DTCBtmRepository.instance != null) {
			this.getAndPutMeasuresInRepository(clientId, null, null, "GET");
		}
		return DTCBtmRepository.instance;
	}

	/**
	 * Returns the table handed out by the last GET itself, not a copy.
	 */
	public Hashtable getMeasuresDetails () {
		return this.sendMeasuresHash;
	}

	public Hashtable getProfilerDetails () {
		return this.sendProfilerHash;
	}
	
	/**
	 * The port argument is always null here, so only "PUT" does work: "GET" returns at the
	 * blank-port check, and any other action matches neither branch.
	 */
	public void insert (Hashtable sendMeasuresHash, Hashtable sendProfilerHash, String action) {
		this.getAndPutMeasuresInRepository(null, sendMeasuresHash, sendProfilerHash, action);
	}


	/**
	 * GET and PUT share one lock, so a reader never takes a port's tables while a merge into them
	 * is half done.
	 */
	private void getAndPutMeasuresInRepository (String portNo, Hashtable sendMeasuresHash, Hashtable sendProfilerHash, String action) {
		synchronized (DTCBtmRepository.sync) {
			if (action.equals ("GET")) {
				// A blank port returns early and leaves the previous hand-out values in place.
				if (portNo == null || portNo.trim().length() == 0) {
					return;
				}
				// Get then remove: the reader receives the stored tables themselves, and the next
				// PUT for this port starts new tables, so each deposit is handed out once.
				this.sendMeasuresHash = (Hashtable) this.dtcMeasureDetailsHash.get (portNo);
				this.sendProfilerHash = (Hashtable) this.dtcProfilerDetailsHash.get (portNo);
                // clearing the stored data of this port
				this.dtcMeasureDetailsHash.remove (portNo);
				this.dtcProfilerDetailsHash.remove (portNo);
			}
			else if (action.equals ("PUT")) {
				// Null or empty input tables are skipped; measures are merged before profiler
				// entries.
				if (sendMeasuresHash != null && sendMeasuresHash.size () > 0) {
					setMeasuresDetails(sendMeasuresHash);
				}
				if (sendProfilerHash != null && sendProfilerHash.size () > 0) {
					this.setProfilerDetails (sendProfilerHash);
				}
			}
		}
	}



	/**
	 * Clears only the hand-out fields; stored per-port tables are untouched.
	 */
	public void clearAll () {
		this.sendMeasuresHash = null;
		this.sendProfilerHash = null;
	}

	/**
	 * Discards a port's stored tables without handing them out; null returns early, while an empty
	 * string is still looked up as a key.
	 */
	public void clearContainerData (String portNo) {
		if (DTCBtmTransTest.debugFlag >= 3) {
			System.out.println ("[DTCBtmRepository] clearContainerData(portNo) " + portNo + " called");
		}
		if (portNo == null) {
			return;
		}
			synchronized (DTCBtmRepository.sync) {
				this.dtcMeasureDetailsHash.remove (portNo);
				this.dtcProfilerDetailsHash.remove (portNo);
			}
		// These debug prints read the tables outside the lock.
		if (DTCBtmTransTest.debugFlag >= 3) {
			System.out.println ("[DTCBtmRepository] clearContainerData(portNo) " + "dtcMeasureDetailsHash: " + this.dtcMeasureDetailsHash);
			System.out.println ("[DTCBtmRepository] clearContainerData(portNo) " + "dtcProfilerDetailsHash: " + this.dtcProfilerDetailsHash);
		}
	}


	/**
	 * For a port with no stored or an empty table, the incoming table is copied one level with
	 * putAll and stored without top-N trimming; otherwise each incoming list is appended to the
	 * stored list at the same error type and profile type, then trimmed. It runs under sync via
	 * getAndPutMeasuresInRepository.
	 */
	private void setProfilerDetails (Hashtable sendProfilerHash) {
		try {
			for (String portNo : (Set<String>) sendProfilerHash.keySet()) {
				Hashtable uniProfilerHash = (Hashtable) this.dtcProfilerDetailsHash.get (portNo);
				// putAll copies references only, so the inner Hashtables and lists stay shared
				// with the caller's table and later merges for this port change those objects.
				if (uniProfilerHash == null || uniProfilerHash.size () == 0) {
					uniProfilerHash = new Hashtable ();
					uniProfilerHash.putAll ((Hashtable) sendProfilerHash.get (portNo));
					this.dtcProfilerDetailsHash.put (portNo, uniProfilerHash);
					continue;
				}
				
				Hashtable newUniProfilerHash = (Hashtable) sendProfilerHash.get (portNo);
				if (newUniProfilerHash.size () == 0) {
					continue;
				}
				
				for (String profErroType : (Set<String>) newUniProfilerHash.keySet ()) {
					Hashtable newProfTypeProfilerHash = (Hashtable) newUniProfilerHash.get (profErroType);

					for (String newProfType : (Set<String>) newProfTypeProfilerHash.keySet ()) {
						ArrayList newProfPropList = (ArrayList) newProfTypeProfilerHash.get (newProfType);
						// Null or empty incoming lists are skipped, so no empty entries are
						// created.
						if (newProfPropList == null || newProfPropList.size () == 0) {
							continue;
						}
						
						Hashtable profTypeProfilerHash = (Hashtable) uniProfilerHash.get (profErroType);
						if (profTypeProfilerHash == null) {
							profTypeProfilerHash = new Hashtable ();
						}

						ArrayList profPropList = (ArrayList) profTypeProfilerHash.get (newProfType);
						if (profPropList == null)  {
							profPropList = new ArrayList ();
						}
						
						profPropList.addAll (newProfPropList);
						
						int size = profPropList.size ();
						if (size > 0) {
							// The limit is looked up by the inner profile-type key. Example: 8
							// stored plus 5 incoming gives 13; with limit 10, 13 > 10, so the list
							// is sorted and its first 10 kept.
							int profMaxSizeLimit = this.getProfilerMaxLimitSize (portNo, newProfType);
							if (size > profMaxSizeLimit) {
								profPropList = this.calculateTopNRequests (profPropList, profMaxSizeLimit);
							}
						}
						
						if (DTCBtmTransTest.debugFlag >= 2) {
							System.out.println ("[DTCBtmRepository] setProfilerDetails(-) after Sort totProfilerList: " + profPropList);
						}
						
						// Putting back is needed because the Hashtable or list may be newly
						// created, or replaced by the trimmed copy.
						profTypeProfilerHash.put (newProfType, profPropList);
						uniProfilerHash.put (profErroType, profTypeProfilerHash);
					}
					
				}
				this.dtcProfilerDetailsHash.put (portNo, uniProfilerHash);
				
			}
		} catch (Exception exp) {
			// Any exception, such as a value that is not a Hashtable or ArrayList, ends the merge
			// for all remaining ports; ports already merged keep their changes.
			exp.printStackTrace ();
			this.logToErrorFile("Error", "DTCBtmRepository : setProfilerDetails(): ", EgInstallInfo.getStackTraceAsString(exp));
		}
	}


	/**
	 * Each transaction record of each port goes through addMeasureDetails, which also updates that
	 * port's "Summary" entry.
	 */
	private void setMeasuresDetails (Hashtable sendMeasuresHash) {
		try {
			for (String clientId : (Set<String>) sendMeasuresHash.keySet()) {
				Hashtable uniMeasHash = (Hashtable) this.dtcMeasureDetailsHash.get (clientId);
				if (uniMeasHash == null) {
					uniMeasHash = new Hashtable ();
				}
				
				Hashtable transHash = (Hashtable) sendMeasuresHash.get (clientId);
				// A port with no records is skipped and nothing is stored for it.
				if (transHash == null || transHash.size () == 0) {
					continue;
				}
				for (String transKey : (Set<String>) transHash.keySet()) {
					DTCMeasuresData uniDTCMeasData = (DTCMeasuresData) transHash.get (transKey);
					uniMeasHash = this.addMeasureDetails (uniMeasHash, transKey, uniDTCMeasData);
					// The put registers a newly created port table; afterwards it re-puts the same
					// object.
					this.dtcMeasureDetailsHash.put (clientId, uniMeasHash);
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace ();
			this.logToErrorFile("Error", "DTCBtmRepository : setMeasurements(): ", EgInstallInfo.getStackTraceAsString(exp));
		}
	}

	
	/**
	 * The first record for a key is stored as the caller's own object after its total fields are
	 * overwritten with the four-category sums; later records are added field by field into that
	 * stored object.
	 */
	private Hashtable addMeasureDetails (Hashtable uniMeasHash, String transKey, DTCMeasuresData uniDTCMeasData) {
		try {
			double totReqCount = uniDTCMeasData.getHealthyRequestCount() + uniDTCMeasData.getSlowRequestCount() +
				uniDTCMeasData.getStalledRequestCount() + uniDTCMeasData.getErrorRequestCount();
			double totReqTime = uniDTCMeasData.getHealthyRequestTime() + uniDTCMeasData.getSlowRequestTime() + 
				uniDTCMeasData.getStalledRequestTime() +  uniDTCMeasData.getErrorRequestTime();
			
			double totEntpntReqCount = uniDTCMeasData.getEntryPointHealthyRequestCount() + uniDTCMeasData.getEntryPointSlowRequestCount() +
				uniDTCMeasData.getEntryPointStalledRequestCount() +  uniDTCMeasData.getEntryPointErrorRequestCount();
			double totEntpntReqTime = uniDTCMeasData.getEntryPointHealthyRequestTime() + uniDTCMeasData.getEntryPointSlowRequestTime() + 
				uniDTCMeasData.getEntryPointStalledRequestTime() +  uniDTCMeasData.getEntryPointErrorRequestTime();
			
			// Totals set here replace whatever totals the incoming object carried.
			if (!uniMeasHash.containsKey(transKey)) {
				uniDTCMeasData.setTotalRequestCount(totReqCount);
				uniDTCMeasData.setTotalRequestTime(totReqTime);
				uniDTCMeasData.setEntryPointTotalRequestCount(totEntpntReqCount);
				uniDTCMeasData.setEntryPointTotalRequestTime(totEntpntReqTime);
				uniMeasHash.put(transKey, uniDTCMeasData);
			}
			else {
				// Totals grow by the freshly computed sums, not by the incoming object's total
				// fields. Example: stored healthy count 4 and total 6, incoming healthy 2 and slow
				// 1 give healthy 6 and total 9.
				DTCMeasuresData temp = (DTCMeasuresData) uniMeasHash.get (transKey);

				temp.setHealthyRequestCount (temp.getHealthyRequestCount () + uniDTCMeasData.getHealthyRequestCount ());
				temp.setHealthyRequestTime (temp.getHealthyRequestTime () + uniDTCMeasData.getHealthyRequestTime ());

				temp.setSlowRequestCount (temp.getSlowRequestCount () + uniDTCMeasData.getSlowRequestCount ());
				temp.setSlowRequestTime (temp.getSlowRequestTime () + uniDTCMeasData.getSlowRequestTime ());
				
				temp.setStalledRequestCount (temp.getStalledRequestCount () + uniDTCMeasData.getStalledRequestCount ());
				temp.setStalledRequestTime (temp.getStalledRequestTime () + uniDTCMeasData.getStalledRequestTime ());
				
				temp.setErrorRequestCount (temp.getErrorRequestCount () + uniDTCMeasData.getErrorRequestCount ());
				temp.setErrorRequestTime (temp.getErrorRequestTime () + uniDTCMeasData.getErrorRequestTime ());


				temp.setTotalSQLcount (temp.getTotalSQLcount () + uniDTCMeasData.getTotalSQLcount ());
				temp.setsqlStatementTime (temp.getsqlStatementTime () + uniDTCMeasData.getsqlStatementTime ());
				
				temp.setTotalRequestCount (temp.getTotalRequestCount() + totReqCount);
				temp.setTotalRequestTime (temp.getTotalRequestTime() + totReqTime);

				temp.setEntryPointSlowRequestCount (temp.getEntryPointSlowRequestCount () + uniDTCMeasData.getEntryPointSlowRequestCount ());
				temp.setEntryPointSlowRequestTime (temp.getEntryPointSlowRequestTime () + uniDTCMeasData.getEntryPointSlowRequestTime ());

				temp.setEntryPointStalledRequestCount (temp.getEntryPointStalledRequestCount () + uniDTCMeasData.getEntryPointStalledRequestCount ());
				temp.setEntryPointStalledRequestTime (temp.getEntryPointStalledRequestTime () + uniDTCMeasData.getEntryPointStalledRequestTime ());

				temp.setEntryPointErrorRequestCount (temp.getEntryPointErrorRequestCount () + uniDTCMeasData.getEntryPointErrorRequestCount ());
				temp.setEntryPointErrorRequestTime (temp.getEntryPointErrorRequestTime () + uniDTCMeasData.getEntryPointErrorRequestTime ());

				temp.setEntryPointHealthyRequestCount (temp.getEntryPointHealthyRequestCount () + uniDTCMeasData.getEntryPointHealthyRequestCount ());
				temp.setEntryPointHealthyRequestTime (temp.getEntryPointHealthyRequestTime () + uniDTCMeasData.getEntryPointHealthyRequestTime ());

				temp.setEntryPointTotalRequestCount(temp.getEntryPointTotalRequestCount() + totEntpntReqCount);
				temp.setEntryPointTotalRequestTime(temp.getEntryPointTotalRequestTime() + totEntpntReqTime);
			}
			// Runs for new and merged keys alike with the incoming values, so the summary sums
			// every record deposited for the port since its last GET; an exception earlier skips
			// it, and the table is still returned.
			this.addMeasureToSummary (uniMeasHash, uniDTCMeasData);
		} catch (Exception exp) {
			exp.printStackTrace ();
			this.logToErrorFile("Error", "DTCBtmRepository : setMeasurements(): ", EgInstallInfo.getStackTraceAsString(exp));
		}
		return uniMeasHash;
	}
	
	private void addMeasureToSummary (Hashtable uniMeasHash, DTCMeasuresData uniDTCMeasData) {
		boolean isExist = true;
		try {
			if (DTCBtmTransTest.debugFlag >= 2) {
				System.out.println ("[DTCBtmRepository] addMeasureToSummary()");
			}
			// The summary shares the table with the transaction keys under the fixed key
			// "Summary".
			DTCMeasuresData summDTCMeasData = (DTCMeasuresData) uniMeasHash.get ("Summary");
			if (summDTCMeasData == null) {
				isExist = false;
				if (DTCBtmTransTest.debugFlag >= 2) {
					System.out.println ("[DTCBtmRepository] Summary is not exist. adding ...");
				}
				summDTCMeasData = new DTCMeasuresData ();
			}
			// slowReqTime and slowReqCount hold the sum of all four categories, not slow only;
			// they feed the totals below.
			double slowReqTime = uniDTCMeasData.getHealthyRequestTime() + uniDTCMeasData.getSlowRequestTime() + uniDTCMeasData.getStalledRequestTime() + uniDTCMeasData.getErrorRequestTime();
			double slowReqCount = uniDTCMeasData.getHealthyRequestCount() + uniDTCMeasData.getSlowRequestCount() + uniDTCMeasData.getStalledRequestCount() + uniDTCMeasData.getErrorRequestCount();

			double entpntReqTime = uniDTCMeasData.getEntryPointHealthyRequestTime() + uniDTCMeasData.getEntryPointSlowRequestTime() + uniDTCMeasData.getEntryPointStalledRequestTime() +  uniDTCMeasData.getEntryPointErrorRequestTime();
			double entpntReqCount = uniDTCMeasData.getEntryPointHealthyRequestCount() + uniDTCMeasData.getEntryPointSlowRequestCount() + uniDTCMeasData.getEntryPointStalledRequestCount() +  uniDTCMeasData.getEntryPointErrorRequestCount();
			
			summDTCMeasData.setSlowRequestCount (uniDTCMeasData.getSlowRequestCount () + summDTCMeasData.getSlowRequestCount ());
			summDTCMeasData.setSlowRequestTime (uniDTCMeasData.getSlowRequestTime () + summDTCMeasData.getSlowRequestTime ());
			
			summDTCMeasData.setStalledRequestCount (uniDTCMeasData.getStalledRequestCount () + summDTCMeasData.getStalledRequestCount ());
			summDTCMeasData.setStalledRequestTime (uniDTCMeasData.getStalledRequestTime () + summDTCMeasData.getStalledRequestTime ());

			summDTCMeasData.setErrorRequestCount (uniDTCMeasData.getErrorRequestCount () + summDTCMeasData.getErrorRequestCount ());
			summDTCMeasData.setErrorRequestTime (uniDTCMeasData.getErrorRequestTime () + summDTCMeasData.getErrorRequestTime ());

			summDTCMeasData.setHealthyRequestCount (uniDTCMeasData.getHealthyRequestCount () + summDTCMeasData.getHealthyRequestCount ());
			summDTCMeasData.setHealthyRequestTime (uniDTCMeasData.getHealthyRequestTime () + summDTCMeasData.getHealthyRequestTime ());

			summDTCMeasData.setTotalSQLcount (uniDTCMeasData.getTotalSQLcount () + summDTCMeasData.getTotalSQLcount ());
			summDTCMeasData.setsqlStatementTime (uniDTCMeasData.getsqlStatementTime () + summDTCMeasData.getsqlStatementTime ());

			
			summDTCMeasData.setTotalRequestCount (summDTCMeasData.getTotalRequestCount() + slowReqCount);
			summDTCMeasData.setTotalRequestTime (summDTCMeasData.getTotalRequestTime() + slowReqTime);

		
			summDTCMeasData.setEntryPointSlowRequestCount (uniDTCMeasData.getEntryPointSlowRequestCount () + summDTCMeasData.getEntryPointSlowRequestCount ());
			summDTCMeasData.setEntryPointSlowRequestTime (uniDTCMeasData.getEntryPointSlowRequestTime () +   summDTCMeasData.getEntryPointSlowRequestTime ());

			summDTCMeasData.setEntryPointStalledRequestCount (uniDTCMeasData.getEntryPointStalledRequestCount () + summDTCMeasData.getEntryPointStalledRequestCount ());
			summDTCMeasData.setEntryPointStalledRequestTime (uniDTCMeasData.getEntryPointStalledRequestTime () + 
					summDTCMeasData.getEntryPointStalledRequestTime ());

			summDTCMeasData.setEntryPointErrorRequestCount (uniDTCMeasData.getEntryPointErrorRequestCount () + 
					summDTCMeasData.getEntryPointErrorRequestCount ());
			summDTCMeasData.setEntryPointErrorRequestTime (uniDTCMeasData.getEntryPointErrorRequestTime () + 
					summDTCMeasData.getEntryPointErrorRequestTime ());

			summDTCMeasData.setEntryPointHealthyRequestCount (uniDTCMeasData.getEntryPointHealthyRequestCount () + 
					summDTCMeasData.getEntryPointHealthyRequestCount ());
			summDTCMeasData.setEntryPointHealthyRequestTime (uniDTCMeasData.getEntryPointHealthyRequestTime () + 
					summDTCMeasData.getEntryPointHealthyRequestTime ());
			
			summDTCMeasData.setEntryPointTotalRequestCount (summDTCMeasData.getEntryPointTotalRequestCount() + entpntReqCount);
			summDTCMeasData.setEntryPointTotalRequestTime (summDTCMeasData.getEntryPointTotalRequestTime() + entpntReqTime);
			
			// An existing summary is changed in place, so only a new one needs to be put.
			if (!isExist) {
				uniMeasHash.put ("Summary", summDTCMeasData);
			}
		} catch (Exception exp) {
			// The summary may be partly updated when this is reached.
			exp.printStackTrace ();
			this.logToErrorFile("Error", "Measures", EgInstallInfo.getStackTraceAsString(exp));
		}
	}
	
	/**
	  Writes Exception Message onto error log.
	 */
	 private void logToErrorFile ( String sErrType, String sMsgDetails, String sErrStackTrace )
	 {
	   // loads the agent configuration, which provides the error file location
	   new EgConfigInfo("agent");
	   EgDateInfo     dateInfo = new EgDateInfo();
	   // dateInfo is built before this check, but a null trace returns before any file is opened.
	   if ( sErrStackTrace == null )
	     return;

	   String sDate = dateInfo.egetDate();
	   PrintWriter errorLogFile = null;

	   try
	   {
	      // Opened in append mode on each call and closed after one line; if opening fails, a
	      // notice goes to stderr and the message is lost.
	      errorLogFile = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
	   }
	   catch (Exception e)
	   {
	       System.err.println("Cannot open log file "); return;
	   }
	   errorLogFile.println( new String( sDate+" "+sErrType+" "+
	                                           sMsgDetails+": "+sErrStackTrace ) );

	   errorLogFile.close(); errorLogFile = null;
	 }
	 
	 /**
	  * Returns 10 when the port has no settings, the key matches none of the four codes, or the
	  * lookup throws. Called with the profile-type key; a configured limit of 0 later trims a list
	  * to empty.
	  */
	 private int getProfilerMaxLimitSize (String clientId, String profErroType) {
		 int profilerMaxLimit = 10;
		 try {
		 DTCSettings settingsDataObj = DTCServerSocketCreator.getInstance ().getSettingsInformation (clientId);
		 if (settingsDataObj != null) {
			 int maxHealthyUrlsPerTestPeriod = settingsDataObj.getMaxHealthyUrlsPerTestPeriod ();
			 int maxErrorUrlsPerTestPeriod = settingsDataObj.getMaxErrorUrlsPerTestPeriod ();
			 int maxSatalledUrlPerTestPeriod = settingsDataObj.getMaxSatalledUrlPerTestPeriod ();
			 int maxSlowUrlsPerTestPeriod = settingsDataObj.getMaxSlowUrlsPerTestPeriod ();
			 // profiler types: 103 healthy, 102 error, 101 stalled, 100 slow
			 if (profErroType.equalsIgnoreCase("103")) {
				profilerMaxLimit = maxHealthyUrlsPerTestPeriod;
			 } else if (profErroType.equalsIgnoreCase("102")) {
				profilerMaxLimit = maxErrorUrlsPerTestPeriod;
			 } else if (profErroType.equalsIgnoreCase("101")) {
				profilerMaxLimit = maxSatalledUrlPerTestPeriod;
			 } else if (profErroType.equalsIgnoreCase("100")) {
				profilerMaxLimit = maxSlowUrlsPerTestPeriod;
			 }
		 }
		 } catch (Exception exp) {
			 exp.printStackTrace ();
			 this.logToErrorFile("Error", "DTCBtmRepository : getProfilerMaxLimitSize(): ", EgInstallInfo.getStackTraceAsString(exp));
		 }
		 return profilerMaxLimit;
	 }
         
         /**
          * Sorts the passed list in place by natural ordering, so entries must be mutually
          * Comparable, then copies the first profMaxSizeLimit entries. The limit must not exceed
          * the list size; setProfilerDetails only calls this when the size is larger. It locks the
          * instance monitor, not sync.
          */
         public ArrayList calculateTopNRequests(ArrayList totProfilerList, int profMaxSizeLimit) {
        ArrayList subList = null;
        
        ArrayList filteredList = null;
        synchronized(this) {
    	try {
	        filteredList = totProfilerList;
	        if (DTCBtmTransTest.debugFlag >= 2) {
				System.out.println ("[DTCBtmRepository] calculateTopNRequests(-,-) profMaxSizeLimit: " + profMaxSizeLimit + ", filteredList: " + filteredList);
	        }
	                
            Collections.sort(filteredList);
            // subList is a view of the full list; copying it into a new ArrayList gives the result
            // its own storage.
            List topList = filteredList.subList(0,  profMaxSizeLimit);
            
            ArrayList rturList = new ArrayList ();
            rturList.addAll(topList);
            subList = rturList;
            
            if (DTCBtmTransTest.debugFlag >= 2) {
				System.out.println ("[DTCBtmRepository] calculateTopNRequests(-,-) sorted filtered List: " + subList);
	        }
			  
    	}catch(Exception e){
			// On failure, such as a negative limit or entries that cannot be compared, the input
			// list is returned untrimmed.
			subList = totProfilerList;
			logToErrorFile("Error", "Measures",
						   EgInstallInfo.getStackTraceAsString(e));
		}
       }
        return subList;
    }
}
