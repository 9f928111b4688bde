/*
 * Reports INSERT, UPDATE, SELECT, DELETE, COMMIT and ROLLBACK rates for each MariaDB cluster
 * member. Each run reads host:port pairs from the inherited clusterStatusHash and fetches six
 * counters per member. It stores them by host in currHash and compares them with prevHash from the
 * previous run, dividing each difference by timeSinceLastTest. The first sighting of a host yields
 * -5 for all six values, because there is no earlier sample to subtract. At the end of a run that
 * raises no exception, currHash becomes the next run's prevHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 *  Used for INSERT / UPDATE / SELECT / DELETE / COMMIT / ROLLBACK calculation.
 *
 */
public class MariaCluActTest extends MariaClusterMetricsBase {

	/**
	 * Counters from the last completed run, keyed by cluster host; empty before the first run.
	 */
	public Hashtable prevHash = new Hashtable();
	

	public MariaCluActTest(String[] paramArray) {
		super(paramArray) ;

		setMeasureCount(measureCount);
		
		super.isNewDynamicInfoTest = true;

	}

	@Override
	public void computeMeasures(Hashtable params){
		String aMethodName = "computeMeasures";

		methodNameTemplate(aMethodName);

		try {

			Hashtable currHash = new Hashtable();
			ArrayList measureList = new ArrayList();

			//Check whether cluster status values hashtable has the key or not
			if(!(clusterStatusHash == null) && clusterStatusHash.containsKey("memberInfo")) {

				// Each list element is expected to be a String of comma-separated host:port
				// tokens.
				ArrayList nodelist = (ArrayList)clusterStatusHash.get("memberInfo");

				if(!(nodelist == null) && (nodelist.size()>0)) {
					for(int i=0; i<nodelist.size();i++) {
						String nodeString = (String)nodelist.get(i);

						printOut(aMethodName+" nodeString ::" +nodeString+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

						StringTokenizer st3 = new StringTokenizer(nodeString,",");

						String clusterHost = null;
						String clusterPort = null;

						while (st3.hasMoreTokens()) {
							String token = (String)st3.nextToken();
							// Tokens without a colon are skipped. Host is the text before the
							// first colon and port is the rest, so "hostA:3306" gives hostA and
							// 3306.
							if((!(token == null)) && (token.indexOf(":")>-1)) {
								clusterHost = token.substring(0,token.indexOf(":"));
								clusterPort = token.substring(token.indexOf(":")+1,token.length());
								printOut(aMethodName+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo +" database :"+db);
								// obtain metrics
								ArrayList al_returnedMetrics = (ArrayList) getMariaStatusMeasures(clusterHost, clusterPort, db, userName, password, "activityTest", measurePeriod, isSSL, reportingName);

								printOut(aMethodName+" Measure data from mysqlStatusMeasures :"+al_returnedMetrics);

								// A member that returns no metrics adds a row of measureCount -5
								// values with no host key, and is left out of currHash.
								if (al_returnedMetrics == null ){
									printOut(aMethodName + " [al_returnedMetrics] is null for host and port :" +" clusterHost :"+clusterHost+" clusterPort ::"+clusterPort);

									for(int j=0;j<measureCount;j++){
										measureList.add(new Double(-5));
									}
									addNewMeasure(measureList);
									continue;
								}

								double insert			= 0.0	;
								double update 	 	 	= 0.0	;
								double select 			= 0.0	;
								double delete 			= 0.0	;
								double commit 			= 0.0	;
								double rollback 		= 0.0	;

								insert		= this.getDoubleVal((Double) al_returnedMetrics.get(0)); 
								update		= this.getDoubleVal((Double) al_returnedMetrics.get(1)); 
								select		= this.getDoubleVal((Double) al_returnedMetrics.get(2));  
								delete		= this.getDoubleVal((Double) al_returnedMetrics.get(3)); 
								commit		= this.getDoubleVal((Double) al_returnedMetrics.get(4));  
								rollback	= this.getDoubleVal((Double) al_returnedMetrics.get(5));  

								ArrayList alMsrList = new ArrayList();
								
								alMsrList.add(new Double(insert));
								alMsrList.add(new Double(update));
								alMsrList.add(new Double(select));
								alMsrList.add(new Double(delete));
								alMsrList.add(new Double(commit));
								alMsrList.add(new Double(rollback));
								// Keyed only by host, so two members on the same host with
								// different ports leave just the last one's counters.
								currHash.put(clusterHost,alMsrList);

							}

						}
					}
				}

			}

			printOut(aMethodName+" currHash :"+currHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
			printOut(aMethodName+" prevHash :"+prevHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

			if (currHash != null && currHash.size() > 0) {

				Enumeration keys = currHash.keys();

				while (keys.hasMoreElements()) {

					String key = (String) keys.nextElement();
					ArrayList metricsList = new ArrayList();

					// A host seen only in this run falls to the else branch and reports -5 for all
					// six rates.
					if (prevHash != null && prevHash.containsKey(key)) {
						double insert			= 0.0	;
						double update 	 	 	= 0.0	;
						double select 			= 0.0	;
						double delete 			= 0.0	;
						double commit 			= 0.0	;
						double rollback 		= 0.0	;

						double insert1 = 0.0;
						double update1= 0.0;
						double select1= 0.0;
						double delete1= 0.0;
						double commit1= 0.0;
						double rollback1= 0.0;

						ArrayList metricsList1 = new ArrayList();
						ArrayList metricsList2 = new ArrayList();					
						ArrayList alPrevMetrics = (ArrayList) prevHash.get(key);
						printOut(aMethodName + " prevList :" + alPrevMetrics);

						// An empty stored list skips the host entirely, so no row is added for it
						// this run.
						if(alPrevMetrics == null || alPrevMetrics.size() == 0){
							continue;
						}

						ArrayList alCurrMetrics = (ArrayList) currHash.get(key);
						printOut(aMethodName + " currList :" + alCurrMetrics);

						if(alCurrMetrics == null || alCurrMetrics.size() == 0){
							continue;
						}

						// Takes the difference between the current and previous cumulative counter
						// at each of the six positions, which follow the order in which they were
						// stored.
						insert			= this.getDiff(getDoubleVal((Double) alCurrMetrics.get(0)), getDoubleVal((Double) alPrevMetrics.get(0)));
						update 	 	 	= this.getDiff(getDoubleVal((Double) alCurrMetrics.get(1)), getDoubleVal((Double) alPrevMetrics.get(1)));
						select 			= this.getDiff(getDoubleVal((Double) alCurrMetrics.get(2)), getDoubleVal((Double) alPrevMetrics.get(2)));
						delete 			= this.getDiff(getDoubleVal((Double) alCurrMetrics.get(3)), getDoubleVal((Double) alPrevMetrics.get(3)));
						commit 			= this.getDiff(getDoubleVal((Double) alCurrMetrics.get(4)), getDoubleVal((Double) alPrevMetrics.get(4)));
						rollback 		= this.getDiff(getDoubleVal((Double) alCurrMetrics.get(5)), getDoubleVal((Double) alPrevMetrics.get(5)));

						insert1			= this.perSecCalc(insert);//need to calculate the value per second
						update1 	 	= this.perSecCalc(update);//need to calculate the value per second
						select1			= this.perSecCalc(select);//need to calculate the value per second
						delete1			= this.perSecCalc(delete);//need to calculate the value per second
						commit1			= this.perSecCalc(commit);//need to calculate the value per second
						rollback1		= this.perSecCalc(rollback);//need to calculate the value per second

						metricsList.add(new Double(insert1));
						metricsList.add(new Double(update1));
						metricsList.add(new Double(select1));
						metricsList.add(new Double(delete1));
						metricsList.add(new Double(commit1));
						metricsList.add(new Double(rollback1));

					} else {
						// No previous sample exists for this host, so -5 marks all six rates as
						// unavailable.
						metricsList.add(new Double(-5));
						metricsList.add(new Double(-5));
						metricsList.add(new Double(-5));
						metricsList.add(new Double(-5));
						metricsList.add(new Double(-5));
						metricsList.add(new Double(-5));
					}

					addNewMeasure(key, metricsList);
					printOut(aMethodName + " ClusterHost: " + key + ", measurelist " + metricsList);
				}

			} else {
				// When no member produced counters, a single unkeyed row of measureCount -5 values
				// is reported.
				ArrayList metricsList = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					metricsList.add(new Double(-5));				 
				}
				addNewMeasure(metricsList);
				printOut(aMethodName + " When currhash is empty or null , measureList ::" + metricsList+ " for targetHost ::" + targetHost+" portNo :"+portNo+" database :"+db);
			}

			// A shallow copy of this run's counters becomes the baseline. An exception earlier in
			// the run skips this line, so the older baseline is kept.
			prevHash = (Hashtable) currHash.clone();


		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(aMethodName + " Exception while executing for targetHost ::" + targetHost+" portNo :"+portNo+" database :"+db, e);
		}

	}
	
	/**
	 * This method compute metric per second
	 */
	 
	protected double perSecCalc(double a_val) {
		 
		double delta = 0.00;
		try {
			
			// A negative difference or a non-positive interval leaves the result at 0. For example
			// 600 over an interval of 60 gives 10.
			if (a_val >= 0 && this.timeSinceLastTest > 0) {
				delta = a_val / this.timeSinceLastTest;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return delta;

	}
	

	/**
	 * Runs one collection from command-line parameters with an empty parameter table.
	 */
	public static void main(String[] args)
	{
		MariaCluActTest obj = new MariaCluActTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
