/*
 * Collects three status values (stored as hits, inserts and threads) from every cluster member
 * listed in clusterStatusHash and reports how much each changed since the previous call.
 * computeMeasures first fills a per-host snapshot, currHash, from getMariaStatusMeasures. It then
 * compares that snapshot with prevHash, which keeps the snapshot from the last completed call. It
 * passes one three-value list per host to addNewMeasure. The calls must repeat on the same
 * instance: the first call has no baseline and reports -5.0 for every host, and only later calls
 * yield differences.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluCachTest extends MariaClusterMetricsBase {

	/**
	 * Snapshot of the last call's per-host values, keyed by host name, each an ArrayList of three
	 * Doubles in the order hits, inserts, threads; replaced wholesale at the end of each call that
	 * finds a memberInfo entry.
	 */
	public Hashtable prevHash = new Hashtable();;

	public MariaCluCachTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable) {

		String methodName = "computeMeasures";
		methodNameTemplate(methodName);

		try{

			Hashtable currHash = new Hashtable();
			ArrayList totalMeasureList = new ArrayList();

			// When clusterStatusHash is missing or has no memberInfo key, nothing is measured and
			// prevHash is left untouched, because the whole comparison below sits inside this
			// block.
			if( clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){
				ArrayList memberInfoList = (ArrayList)clusterStatusHash.get("memberInfo");

				if( memberInfoList !=null && memberInfoList.size() > 0 ){
					for( int n = 0; n < memberInfoList.size(); n++ ){
						String nodeInfo = (String) memberInfoList.get(n);
						printOut(methodName + " nodeString ::"+nodeInfo+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
						// Each memberInfo entry may hold several comma-separated host:port pairs,
						// e.g. "db1:3306,db2:3307" yields two hosts; tokens without a colon are
						// skipped.
						StringTokenizer st = new StringTokenizer(nodeInfo,",");
						while( st.hasMoreTokens() ){
							String hostDet  = st.nextToken();
							if(  hostDet != null && hostDet.indexOf(":") > -1 ){
								// Splits at the first colon: for "db1:3306" hostName is "db1" and
								// clusterPort is "3306".
								String hostName = hostDet.substring(0, hostDet.indexOf(":"));
								String clusterPort= hostDet.substring( (hostDet.indexOf(":") + 1), hostDet.length());
								printOut(methodName + " clusterHost ::"+hostName+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
								ArrayList mysqlStatusMeasures = getMariaStatusMeasures( hostName, clusterPort, db, userName, password,"MariaCluCacheTest", measurePeriod,isSSL,reportingName );
								printOut(methodName + " Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures+" clusterHost ::"+hostName+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
								if( mysqlStatusMeasures != null ){
									// The status list must hold at least three Doubles in this
									// order; they are copied into a fresh list for currHash, and a
									// host listed twice overwrites its earlier entry.
									double qcacheHits = 0.0, qcacheInserts = 0.0, threads = 0.0;
									qcacheHits = getDoubleVal((Double)mysqlStatusMeasures.get(0)); 
									qcacheInserts = getDoubleVal((Double)mysqlStatusMeasures.get(1));
									threads = getDoubleVal((Double)mysqlStatusMeasures.get(2));
									ArrayList thisMeasureList = new ArrayList();
									thisMeasureList.add( new Double( qcacheHits ) );
									thisMeasureList.add( new Double( qcacheInserts ) );
									thisMeasureList.add( new Double( threads ) );
									currHash.put( hostName, thisMeasureList );
								} else {
									// put -5 here
									ArrayList defMeasureList = new ArrayList();
									// A host that returns no data gets an unnamed list of
									// measureCount -5.0 values and is absent from currHash, so it
									// gets no difference row now and no baseline for the next
									// call.
									for( int m = 0; m < measureCount; m++){
										defMeasureList.add( new Double( -5.0 ) );
									}
									addNewMeasure( defMeasureList );
								}
							}
						}
					}
				}
				printOut(methodName + " currHash :"+currHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
				printOut(methodName + " prevHash :"+prevHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

				if(currHash != null && currHash.size() > 0 ){
					Enumeration e = currHash.keys();
					while( e.hasMoreElements() ){
						String node = (String)e.nextElement();
						double qCacheHits = 0.0, qCacheIns = 0.0, curThreads = 0.0;
						totalMeasureList = new ArrayList();
						// prevHash is empty before the first completed call, or after a call where
						// no host answered; then every host gets three -5.0 values. Once prevHash
						// has entries, a host missing from it is skipped by the continue below.
						if( prevHash != null && prevHash.size() > 0 ){
							ArrayList thisMeasureList = new ArrayList();
							thisMeasureList = new ArrayList();
							// Despite the names, thisMeasureList holds the previous values and
							// preMeasureList the current ones.
							thisMeasureList = (ArrayList)prevHash.get( node );
							printOut(methodName + " prevList :"+thisMeasureList);
							if( thisMeasureList != null && thisMeasureList.size() != 0 ){
								ArrayList preMeasureList = new ArrayList();
								preMeasureList = (ArrayList)currHash.get( node );
								printOut(methodName + " currList :"+preMeasureList);
								if( preMeasureList != null && preMeasureList.size() != 0 ){
									// getDiff gets the current value first and the previous one
									// second; e.g. hits of 1200.0 last call and 1500.0 now give
									// getDiff(1500.0, 1200.0).
									qCacheHits = getDiff( getDoubleVal( (Double)preMeasureList.get(0)), getDoubleVal( (Double)thisMeasureList.get( 0 ) ) );
									qCacheIns = getDiff( getDoubleVal( (Double)preMeasureList.get(1)), getDoubleVal( (Double)thisMeasureList.get( 1 ) ) );
									curThreads= getDiff( getDoubleVal( (Double)preMeasureList.get(2)), getDoubleVal( (Double)thisMeasureList.get( 2 ) ) );
									totalMeasureList.add( new Double( qCacheHits ) );
									totalMeasureList.add( new Double( qCacheIns ) );
									totalMeasureList.add( new Double( curThreads ) );
								}
								else continue;
							} else {
								continue;
							}
						} else {
							totalMeasureList.add( new Double( -5.0) );
							totalMeasureList.add( new Double( -5.0) );
							totalMeasureList.add( new Double( -5.0) );
						}
						addNewMeasure(node,totalMeasureList);
						printOut(methodName + " clusterHost: "+node+", measureList "+totalMeasureList);
					}
				}else {
					// No host produced data this call, so a single unnamed list of measureCount
					// -5.0 values is reported.
					ArrayList measureList = new ArrayList();
					for( int m = 0; m < measureCount; m++){
						measureList.add( new Double( -5.0 ) );
					}
					addNewMeasure( measureList );
					printOut(methodName + " When currhash is empty or null , measureList ::"+measureList);
				}

				// The current snapshot becomes the baseline for the next call; if an exception
				// skipped this line, the older baseline stays.
				prevHash = (Hashtable)currHash.clone();
			}

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception while execute computeMeasures for targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db, e );
		}
	}

	/**
	 * Runs a single measurement cycle; with no earlier call prevHash is empty, so any host rows
	 * carry -5.0.
	 */
	public static void main(String[] argc) {

		MariaCluCachTest  qhii = new MariaCluCachTest(argc);
		qhii.computeMeasures(new Hashtable());
	}
}
