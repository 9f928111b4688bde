/*
 * Gathers connection-related status values from every cluster member and reports per-host rates
 * and current levels. computeMeasures builds a snapshot, currHash, of seven values per host from
 * getMariaStatusMeasures and collectMaxConnDet. It compares that snapshot with prevHash, the
 * snapshot from the previous call, and reports one seven-value list per host through
 * addNewMeasure. Positions 0, 2 and 3 become differences, and position 0 is further turned into a
 * rate by perSecCalc; the rest are reported as read. A host's first call yields -5.0 values, so
 * the instance must be called repeatedly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluConnTest extends MariaClusterMetricsBase{

	/**
	 * Per-host snapshot from the previous call: an ArrayList of seven Doubles (success, used,
	 * threads, available, errors, max connections, utilization).
	 */
	public Hashtable prevHash = new Hashtable();


	public MariaCluConnTest(String[] argv) {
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

			if( clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){
				ArrayList memberInfoList = (ArrayList)clusterStatusHash.get("memberInfo");

				if( memberInfoList !=null && memberInfoList.size() > 0 ){
					for( int n = 0; n < memberInfoList.size(); n++ ){
						String nodeInfo = (String) memberInfoList.get(n);
						printOut(methodName + " nodeString ::"+nodeInfo+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
						StringTokenizer st = new StringTokenizer(nodeInfo,",");
						while( st.hasMoreTokens() ){
							String hostDet  = st.nextToken();
							// Entries are comma-separated host:port pairs split at the first
							// colon, e.g. "db2:3307" gives host "db2" and port "3307"; tokens
							// without a colon are ignored.
							if(  hostDet != null && hostDet.indexOf(":") > -1 ){
								String hostName = hostDet.substring(0, hostDet.indexOf(":"));
								String clusterPort= hostDet.substring( (hostDet.indexOf(":") + 1), hostDet.length());
								printOut(methodName + " clusterHost ::"+hostName+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
								ArrayList mysqlStatusMeasures = getMariaStatusMeasures( hostName, clusterPort, db, userName, password,"connTest", measurePeriod,isSSL,reportingName );
								printOut(methodName + " Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures);
								if( mysqlStatusMeasures != null ){
									// The status list must hold at least five Doubles; index 0 is
									// stored as connSucc and index 1 as connUsed, so the snapshot
									// order is success, used, threads, available, errors.
									double connUsed = 0.0, connAvail = 0.0, threads = 0.0, connSucc = 0.0, connError = 0.0;
									connSucc = getDoubleVal((Double)mysqlStatusMeasures.get(0)); 
									connUsed = getDoubleVal((Double)mysqlStatusMeasures.get(1));
									threads = getDoubleVal((Double)mysqlStatusMeasures.get(2));
									connAvail = getDoubleVal((Double)mysqlStatusMeasures.get(3));
									connError = getDoubleVal((Double)mysqlStatusMeasures.get(4));
									ArrayList thisMeasureList = new ArrayList();
									thisMeasureList.add( new Double( connSucc ) );
									thisMeasureList.add( new Double( connUsed ) );
									thisMeasureList.add( new Double( threads ) );
									thisMeasureList.add( new Double( connAvail ) );
									thisMeasureList.add( new Double( connError ) );
									// Utilization stays -5.0 unless a positive maximum is known;
									// e.g. 45 connections used of 150 gives 45 / 150 * 100 = 30.0.
									double maxConns = collectMaxConnDet(hostName, clusterPort);
									double utilization = -5.0;
									if(maxConns > 0){
										utilization = ((connUsed / maxConns) * 100.0);
									}
									thisMeasureList.add( new Double( maxConns ) );
									thisMeasureList.add( new Double( utilization ) );
									currHash.put( hostName, thisMeasureList );
								} else {
									// A host with no status data reports an unnamed list of
									// measureCount -5.0 values and is left out of currHash.
									ArrayList defMeasureList = new ArrayList();
									for( int m = 0; m < measureCount; m++){
										defMeasureList.add( new Double( -5.0 ) );
									}
									addNewMeasure( defMeasureList );
								}
							}
						}
					}
				}
			}
			// Unlike the per-host loop, the comparison and baseline update below run even without
			// memberInfo; currHash is then empty and the default list is reported.
			printOut(methodName + " currHash :"+currHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
			printOut(methodName + " prevHash :"+prevHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

			if(currHash != null && currHash.size() > 0 ){
				Enumeration e = currHash.keys();
				while( e.hasMoreElements() ){
					String node = (String)e.nextElement();
					totalMeasureList = new ArrayList();
					// The baseline check is per host: a host that is new since the last call gets
					// seven -5.0 values while the others are compared normally.
					if( prevHash != null  && prevHash.containsKey( node)){
						double connSucc = 0.0, connSuccSec = 0.0, connUsed = 0.0, threads = 0.0, connAvail = 0.0, connError = 0.0, maxConnections = 0.0, utilization = 0.0 ;
						ArrayList thisMeasureList = new ArrayList();
						thisMeasureList = new ArrayList();
						thisMeasureList = (ArrayList)prevHash.get( node );
						printOut(methodName + " prevList :"+thisMeasureList);
						ArrayList preMeasureList = new ArrayList();
						preMeasureList = (ArrayList)currHash.get( node );
						printOut(methodName + " currList :"+preMeasureList);
						// thisMeasureList holds the previous values and preMeasureList the current
						// ones; if either is empty the host is skipped with no row.
						if( preMeasureList == null || preMeasureList.size() == 0 || thisMeasureList == null || thisMeasureList.size() == 0 ){
							continue;
						}
						connSucc = getDiff( getDoubleVal( (Double)preMeasureList.get(0)), getDoubleVal( (Double)thisMeasureList.get( 0 ) ) );
						// Used connections, errors, max connections and utilization are reported
						// as current values, not differences.
						connUsed= getDoubleVal( (Double)preMeasureList.get(1));
						threads= getDiff( getDoubleVal( (Double)preMeasureList.get(2)), getDoubleVal( (Double)thisMeasureList.get( 2 ) ) );
						connAvail = getDiff( getDoubleVal( (Double)preMeasureList.get(3)), getDoubleVal( (Double)thisMeasureList.get( 3 ) ) );
						// Only the success difference is divided by the interval; threads and
						// available stay raw differences.
						connSuccSec = perSecCalc( connSucc);
						connError = getDoubleVal( (Double)preMeasureList.get(4));
						maxConnections = getDoubleVal( (Double)preMeasureList.get(5));
						utilization = getDoubleVal( (Double)preMeasureList.get(6));
						totalMeasureList.add( new Double( connSuccSec ) );
						totalMeasureList.add( new Double( connUsed ) );
						totalMeasureList.add( new Double( threads ) );
						totalMeasureList.add( new Double( connAvail ) );
						totalMeasureList.add( new Double( connError ) );
						totalMeasureList.add( new Double( maxConnections ) );
						totalMeasureList.add( new Double( utilization ) );
					} else {
						totalMeasureList.add( new Double( -5.0) );
						totalMeasureList.add( new Double( -5.0) );
						totalMeasureList.add( new Double( -5.0) );
						totalMeasureList.add( new Double( -5.0) );
						totalMeasureList.add( new Double( -5.0) );
						totalMeasureList.add( new Double( -5.0) );
						totalMeasureList.add( new Double( -5.0) );
					}
					addNewMeasure(node,totalMeasureList);
					printOut(methodName + " ClusterHost :: "+node+" measureList "+totalMeasureList);
				}
			}else {
				ArrayList measureList = new ArrayList();
				for( int m = 0; m < measureCount; m++){
					measureList.add( new Double( -5.0 ) );
				}
				addNewMeasure( measureList );
			}

			// Replaces the baseline with this call's snapshot; when no host answered it becomes
			// empty, and every host reports -5.0 on the next call.
			prevHash = (Hashtable)currHash.clone();

		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception while executing for targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db, e );
		}
	}

	/**
	 * Divides a non-negative amount by timeSinceLastTest, e.g. 120.0 over 60 gives 2.0; a negative
	 * amount or a non-positive interval returns 0.0.
	 */
	protected double perSecCalc( double responseTime) {
		double responseSec=0.0;
		try{
			if( responseTime >= 0.0  && timeSinceLastTest > 0 ){
				responseSec = ( responseTime/ (double) timeSinceLastTest );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseSec;
	}

	/**
	 * Runs one cycle, so every host that answers reports -5.0 values.
	 */
	public static void main(String[] argc) {
		MariaCluConnTest  dd = new MariaCluConnTest(argc);
		dd.computeMeasures( new Hashtable() );
	}
}
