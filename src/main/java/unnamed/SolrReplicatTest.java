/*
 * Collects replication metrics for each key, turns them into seven numeric measures plus one
 * detail string, and reports per-poll changes for the error and timeout counters.
 * debugComputeMeasures runs setData and getReplicationData, then collectMeasures, then
 * getDiffMeasureHT, and finally addNewMeasure for each key unless in screen-only mode. State
 * carries across calls in two fields. previousMeasureHT is the baseline the next poll is diffed
 * against. ddReplicationHT holds detail strings that SolrReplicatTest_DD reads, and freeTest
 * resets it.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrReplicatTest extends SolrBase {
	/**
	 * Baseline from the previous poll; getDiffMeasureHT compares against it and then replaces it
	 * with the current table object, so it always refers to the last non-empty table
	 * collectMeasures returned.
	 */
	public Hashtable previousMeasureHT = new Hashtable();
	/**
	 * Detail lists keyed like the measures and read by SolrReplicatTest_DD; collectMeasures adds
	 * or overwrites entries on every poll and only freeTest empties it, so keys from earlier polls
	 * stay until then.
	 */
	Hashtable ddReplicationHT = new Hashtable();

	public SolrReplicatTest ( String cmdArgs[] ) {
		super ( cmdArgs );
		String methodTag = methodNameTemplate("Constructor") ;
		printOut( methodTag + "Entered into Constructor" );
	}
	/**
	 * Only the detail table is reset here; previousMeasureHT is kept so deltas continue across
	 * this call.
	 */
	@Override
	public void freeTest(){
		ddReplicationHT = new  Hashtable();
	}
	/**
	 * Passes the inherited params field, not the argument, and only prints any exception.
	 */
	@Override
	public void computeMeasures ( Hashtable params ) {
		try {
			debugComputeMeasures ( this.params , false );
		} catch ( Exception e ) {
			e.printStackTrace(); 
		}
	}

	/**
	 * The params argument is unused; with output_summary_to_screen true the diffed lists are
	 * printed but not registered.
	 */
	public void debugComputeMeasures ( Hashtable params , boolean output_summary_to_screen ) {
		String methodTag = methodNameTemplate("debugComputeMeasures") ;
		ArrayList MeasureAL = new ArrayList();
		Hashtable MeasureHT = new Hashtable();
		Hashtable replicationHT = new Hashtable();
		Hashtable replicationMeasureHT = new Hashtable();
		Hashtable diffMeasureHT = new Hashtable();
		try {

			setData();

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodTag + " Exception occured in setData()",e);
		}	
		// Still reached after a setData failure, which is only logged above.
		replicationHT = getReplicationData() ;
		printOut(methodTag + "replicationHT :" + replicationHT) ;		
		// If HT is not null 
		if (isHashtableNull(replicationHT)== false) {
			replicationMeasureHT = collectMeasures(replicationHT);
			printOut(methodTag + "replicationMeasureHT :" + replicationMeasureHT) ;
			if (isHashtableNull(replicationMeasureHT)== false) {
				// Order matters: getDiffMeasureHT both computes the deltas and advances
				// previousMeasureHT, so every pass moves the baseline, screen-only runs included.
				diffMeasureHT = getDiffMeasureHT(replicationMeasureHT , previousMeasureHT );
				if (isHashtableNull(diffMeasureHT) == false){
					Enumeration measureEnum = diffMeasureHT.keys();
					if (measureEnum != null) {
						if (measureEnum.hasMoreElements()) {
							while (measureEnum != null && measureEnum.hasMoreElements()){
								String nextKey = (String)measureEnum.nextElement();
								MeasureAL = (ArrayList)diffMeasureHT.get(nextKey);
								if (!output_summary_to_screen) {
									this.addNewMeasure(nextKey, MeasureAL);
								}
								printOut(methodTag + " info :" + nextKey + " : MeasureArrayList :" + MeasureAL ) ;
							}
						} 
					}
				} else {
					printOut(methodTag + " Measures from the Diff is null, Solr Replication test ") ;
				}
			} else {
				printOut(methodTag + " Measures for the Solr Replication test is null or not available") ;
			}
		} else {
			printOut(methodTag + "Measures for the Solr Replication test is null, so returning ") ;
		}
	}	

	/**
	 * For each key returns a list of seven Doubles and, as a side effect, stores a detail list in
	 * ddReplicationHT under the same key. An input rejected by isHashtableNull returns an empty
	 * table and leaves ddReplicationHT untouched.
	 */
	public Hashtable collectMeasures(Hashtable replHT){
		String methodTag = methodNameTemplate("collectMeasures") ;
		ArrayList MeasureAL = new ArrayList();
		Hashtable MeasureHT = new Hashtable();
		Hashtable prefixHT = new Hashtable();
		// Values which you have to measure
		String handlerStart = ""; 
		String confFilesToReplicate = "";
		String distribRequestTimesMeanRate = "";
		String distribTotalTime = "";
		String generation = "";
		String indexPath = "";
		String indexVersion = "";
		String indexSize = "";
		String localRequestTimes = "";
		String localTotalTime = "";
		String replicateAfter = "";
		String isMaster = "";
		String clientErrors = "";
		String isSlave = "";
		String requests = "";
		String requestTimesMeanRate = "";
		String errors = "";
		String timeouts = "";
		String serverErrors = "";
		String replicationEnabled = "";
		String totalTime = "";
		// Performance measures
		double p_replicationEnabled = -5;
		double p_errors = -5;
		double p_clientErrors = -5;
		double p_serverErrors = -5;
		double p_requests = -5;
		double p_timeouts = -5;
		double p_fromHandlerStartTime = -5;
		// Updated when they are finally put into hashMap
		ArrayList al = new ArrayList ();
		if (isHashtableNull(replHT)== false) {
			Enumeration replicationEnum = replHT.keys();
			if (replicationEnum != null) {
				if (replicationEnum.hasMoreElements()) {
					while (replicationEnum != null && replicationEnum.hasMoreElements()){
						String df = "" ;
						MeasureAL = new ArrayList();
						// Both lists are rebuilt per key because MeasureHT and ddReplicationHT
						// keep references to them; a shared list would give every key the same
						// contents.
						al = new ArrayList ();
						String nextKey = (String)replicationEnum.nextElement();
						prefixHT = (Hashtable)replHT.get(nextKey);
						// Each lookup uses the full metric name; a name the entry lacks yields
						// null.
						handlerStart = (String)prefixHT.get("REPLICATION./replication.handlerStart");
						confFilesToReplicate = (String)prefixHT.get("REPLICATION./replication.confFilesToReplicate");
						localRequestTimes = (String)prefixHT.get("REPLICATION./replication.distrib.requestTimes");
						indexVersion = (String)prefixHT.get("REPLICATION./replication.indexVersion");
						indexSize = (String)prefixHT.get("REPLICATION./replication.indexSize");
						distribTotalTime = (String)prefixHT.get("REPLICATION./replication.distrib.totalTime");
						generation = (String)prefixHT.get("REPLICATION./replication.generation");
						indexPath = (String)prefixHT.get("REPLICATION./replication.indexPath");
						localTotalTime = (String)prefixHT.get("REPLICATION./replication.local.totalTime");
						replicateAfter = (String)prefixHT.get("REPLICATION./replication.replicateAfter");
						isMaster = (String)prefixHT.get("REPLICATION./replication.isMaster");
						clientErrors = (String)prefixHT.get("REPLICATION./replication.clientErrors");
						isSlave = (String)prefixHT.get("REPLICATION./replication.isSlave");
						requests = (String)prefixHT.get("REPLICATION./replication.requests");
						distribRequestTimesMeanRate = (String)prefixHT.get("REPLICATION./replication.distrib.requestTimes");
						errors = (String)prefixHT.get("REPLICATION./replication.errors");
						requestTimesMeanRate = (String)prefixHT.get("REPLICATION./replication.requestTimes");
						timeouts = (String)prefixHT.get("REPLICATION./replication.timeouts");
						serverErrors = (String)prefixHT.get("REPLICATION./replication.serverErrors");
						replicationEnabled = (String)prefixHT.get("REPLICATION./replication.replicationEnabled");
						totalTime = (String)prefixHT.get("REPLICATION./replication.totalTime");
						if (deep_debug) {
							printOut(methodTag + "HandlerStart                 :" + handlerStart);
							printOut(methodTag + "ConfFilesToReplicate         :" + confFilesToReplicate);
							printOut(methodTag + "LocalRequestTimes            :" + localRequestTimes);
							printOut(methodTag + "IndexVersion                 :" + indexVersion);
							printOut(methodTag + "IndexSize                    :" + indexSize);
							printOut(methodTag + "DistribTotalTime             :" + distribTotalTime);
							printOut(methodTag + "Generation                   :" + generation);
							printOut(methodTag + "IndexPath                    :" + indexPath);
							printOut(methodTag + "LocalTotalTime               :" + localTotalTime);
							printOut(methodTag + "ReplicateAfter               :" + replicateAfter);
							printOut(methodTag + "IsMaster                     :" + isMaster);
							printOut(methodTag + "ClientErrors                 :" + clientErrors);
							printOut(methodTag + "IsSlave                      :" + isSlave);
							printOut(methodTag + "Requests                     :" + requests);
							printOut(methodTag + "DistribRequestTimesMeanRate  :" + distribRequestTimesMeanRate);
							printOut(methodTag + "Errors                       :" + errors);
							printOut(methodTag + "RequestTimesMeanRate         :" + requestTimesMeanRate);
							printOut(methodTag + "Timeouts                     :" + timeouts);
							printOut(methodTag + "ServerErrors                 :" + serverErrors);
							printOut(methodTag + "ReplicationEnabled           :" + replicationEnabled);
							printOut(methodTag + "TotalTime                    :" + totalTime);
						} 
						// Find performance
						p_replicationEnabled = replicationEnabled.equalsIgnoreCase ("true")?1:0;
						
						// Index 0 is 1 only when replicationEnabled equals "true" in any letter
						// case, else 0; the five counters below go through convertToDouble.
						p_errors = this.convertToDouble(errors);
						p_clientErrors = this.convertToDouble(clientErrors);
						p_serverErrors = this.convertToDouble(serverErrors);
						p_requests = this.convertToDouble(requests);
						p_timeouts = this.convertToDouble(timeouts);
						//To find the seconds difference between the current server time with 
						//the server time in which the replication started.
						double lastReplicationAbs = this.convertToDouble(handlerStart);
						// handlerStart is converted to a number first, and
						// getHandlerStartTimeDifferenceInSeconds turns it into the seconds value
						// stored at index 6.
						p_fromHandlerStartTime = getHandlerStartTimeDifferenceInSeconds (lastReplicationAbs);
						
						// Adding the values of Property name to the arrayList
						al.add(new Double (p_replicationEnabled));
						al.add(new Double (p_errors));
						al.add(new Double (p_clientErrors));
						al.add(new Double (p_serverErrors));
						al.add(new Double (p_requests));
						al.add(new Double (p_timeouts));
						al.add(new Double (p_fromHandlerStartTime));
						MeasureHT.put(nextKey, al) ;
						
						// The below ArrayList holds the request times and total times, joined by the field separator
						MeasureAL.add(distribRequestTimesMeanRate + fieldSep + distribTotalTime + 
								fieldSep + localRequestTimes + fieldSep + localTotalTime + fieldSep 
								+ requestTimesMeanRate + fieldSep + totalTime) ;
						// The detail list holds one string of six fields joined by fieldSep, in
						// the order distrib request times, distrib total time, local request
						// times, local total time, request times, total time; a null field is
						// joined in as the text "null".
						ddReplicationHT.put(nextKey, MeasureAL) ;
						printOut(methodTag + "ddReplicationHT :" + ddReplicationHT) ;
					}
				}
			}
		}
		return MeasureHT;
	}
	
	/**
	 * Produces the per-poll list for each key and moves the baseline forward. If currentHT is
	 * rejected by isHashtableNull, an empty table is returned and previousMeasureHT is left
	 * unchanged.
	 */
	public Hashtable getDiffMeasureHT (Hashtable currentHT, Hashtable previousHT) {
		String methodTag = methodNameTemplate("getDiffMeasureHT") ;
		Hashtable diffMeasureHT = new Hashtable();
		ArrayList currentMeasureAL = new ArrayList();
		ArrayList previousMeasureAL = new ArrayList();
		double currentValue = 0.0 ;
		double previousValue = 0.0 ;
		double defaultVal = -5.0 ;
		double diffValue = -5.0;
		ArrayList diffMeasureAL = new ArrayList();
		if (isHashtableNull(currentHT) == false) {
			// With no baseline yet, the current table becomes the baseline and is returned
			// unchanged, so the first poll reports raw counter values instead of deltas.
			if (isHashtableNull(previousHT) == true) {
				printOut(methodTag + "First Time      ");
				printOut(methodTag + "currentHT       :" + currentHT);
				printOut(methodTag + "previousHT      :" + previousHT);
				printOut(methodTag + "diffMeasureHT   :" + diffMeasureHT);
				previousMeasureHT = currentHT ;
				return currentHT;
			} else {
				// Keys missing from previousHT are left out of this poll's result. Because
				// currentHT becomes the baseline below, they are diffed from the next poll onward.
				Enumeration measureEnum = currentHT.keys();
				while (measureEnum.hasMoreElements()){
					String nextKey = (String)measureEnum.nextElement();
					currentMeasureAL = (ArrayList)currentHT.get(nextKey);
					previousMeasureAL = (ArrayList)previousHT.get(nextKey);
					if ((isArrayListNull(currentMeasureAL) == false)&&(isArrayListNull(previousMeasureAL)==false)) {
						diffMeasureAL = new ArrayList();
						int currentMeasureLength	= currentMeasureAL.size();
						for (int c =0 ;c < currentMeasureLength; c++){
							// Errors, client errors, server errors and timeouts go to diffMeasures
							// as current then previous, e.g. 12.0 errors now and 9.0 before call
							// diffMeasures(12.0, 9.0). Requests at index 4 and the other positions
							// are copied as they are.
							if ((c == 1)||(c == 2)||(c == 3)||(c == 5)){
								currentValue = (Double)currentMeasureAL.get(c);
								previousValue = (Double)previousMeasureAL.get(c);
								diffValue = diffMeasures(currentValue,previousValue);
							} 
							else {
								// the other measures are reported as they are
								currentValue = (Double)currentMeasureAL.get(c);
								diffValue = currentValue;
							}
							diffMeasureAL.add(new Double (diffValue));
						}
						// diffMeasureHT holds the difference between the current and the previous values for
						// errors, client errors, server errors and timeouts; the other values are taken as they are.
						diffMeasureHT.put(nextKey,diffMeasureAL) ;
					}
				}
			}
			printOut(methodTag + "previousHT      :" + previousHT);
			printOut(methodTag + "currentHT       :" + currentHT);
			printOut(methodTag + "diffMeasureHT   :" + diffMeasureHT);
			// The baseline is set to the current table object itself, so the next call diffs
			// against this poll's values.
			previousMeasureHT = currentHT ;
		}
		return diffMeasureHT ;
	}


	public static void main(String[] argv) {
		// check if -password is their in argv; if yes decrypt password and convert it to clear text before constructor call
		int idx = 0 ;
		// Handles only the first -password flag: the next argument is replaced with its decrypted
		// text up to the first "~EG~", e.g. "key~EG~rest" becomes "key".
		while (idx < argv.length){
			if (argv[idx].equalsIgnoreCase("-password")) {
				String password = EgCrypt.decrypt(argv[idx +1]);
				if (password.indexOf ("~EG~") != -1) {
					password = password.substring(0, password.indexOf("~EG~"));
				}
				argv[idx +1] = password; 
				break;
			}
			idx++;
		}
		SolrReplicatTest test = new SolrReplicatTest ( argv );
		// Print-only run: the true flag means no measure is registered.
		test.debugComputeMeasures ( new Hashtable(), true ) ;
	}
}
