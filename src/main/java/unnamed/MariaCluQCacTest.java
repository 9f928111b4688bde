/*
 * Collects query cache counters from each cluster member and reports them as differences between
 * consecutive runs. computeMeasures fetches eight raw values per host through
 * getMariaStatusMeasures, adds a ninth total and stores the list in currHash. It then compares
 * each host with the same host in prevHash and reports derived values through addNewMeasure.
 * Finally it makes currHash the new prevHash, so a host needs two successful runs before real
 * values appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluQCacTest extends MariaClusterMetricsBase{

	/**
	 * Holds the previous run's samples keyed by host; it starts empty, so the first run reports
	 * only placeholders.
	 */
	public Hashtable prevHash;

	public MariaCluQCacTest(String[] strArgs){
		super(strArgs);
		prevHash = new Hashtable();

		setMeasureCount(measureCount);	
		
		isNewDynamicInfoTest = true;
	}



	@Override
	public void computeMeasures(Hashtable dbHash){

		String logTag = " [computeMeasures] :";

		try{

			// Built fresh each run and holds only the hosts whose status lookup returned a list.
			Hashtable currHash = new Hashtable();
			ArrayList measureList =null;
			

			ArrayList clusMeasureList = new ArrayList(); 

			ArrayList nullMeasures = new ArrayList(); 

			if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){

				ArrayList clusterNodedtls = (ArrayList)clusterStatusHash.get("memberInfo");

				if(clusterNodedtls != null && clusterNodedtls.size() > 0){

					String tk = null;
					for(int i=0; i < clusterNodedtls.size(); i++){
						
						String nodeStr = (String)clusterNodedtls.get(i);
						printOut(logTag +" nodeString ::"+ nodeStr+" targetHost ::"+ targetHost+" portNo :"+ portNo +" database :"+ db);
						StringTokenizer st = new StringTokenizer(nodeStr , ",");
						while(st.hasMoreTokens()) {
					      tk = st.nextToken();
					      if(tk != null && tk.indexOf(":")> -1) {
					    	  String clusterHost = tk.substring(0, tk.indexOf(":"));
					    	  String clusterPort = tk.substring(tk.indexOf(":")+1, tk.length());
					    	  printOut(logTag +" clusterHost ::"+ clusterHost+" clusterPort ::"+ clusterPort+" database :"+ db);
					    
					    	  clusMeasureList = getMariaStatusMeasures(clusterHost,clusterPort,db,userName,password,"queryCacheTest",measurePeriod,isSSL,reportingName);
					    	
					    	  printOut(logTag +" Measure data from mysqlStatusMeasures :"+clusMeasureList+ " clusterHost ::"+ clusterHost+" clusterPort ::"+clusterPort);
							
							// A null list yields measureCount placeholders of -5, reported without
							// a host key, and the host is left out of currHash.
							if(clusMeasureList == null){
								for(int j=0;j<measureCount;j++){
									nullMeasures.add(new Double(-5));
								}
								addNewMeasure(nullMeasures);
							}else {
																	
								double qPercHitsVal = 0.0;
								double qNowCachedVal = 0.0;
								double qInsertsVal = 0.0;
								double qNotCachedVal = 0.0;		
								double qHitsVal = 0.0;
								double qTotalBlkVal = 0.0;
								double qFreeBlkVal = 0.0;
								double qMemVal = 0.0;
								double qTotalVal = 0.0;
								
								// Positions 0 to 7 are cast to Double; any other type throws,
								// which ends the run before prevHash is updated.
								double qChecksVal = (Double)clusMeasureList.get(0);
								qNowCachedVal = (Double)clusMeasureList.get(1);
								qInsertsVal = (Double)clusMeasureList.get(2);
								qNotCachedVal = (Double)clusMeasureList.get(3);
								qHitsVal = (Double)clusMeasureList.get(4);
								qTotalBlkVal = (Double)clusMeasureList.get(5);
								qFreeBlkVal = (Double)clusMeasureList.get(6);
								qMemVal = (Double)clusMeasureList.get(7);

								// The total is the sum of positions 1, 2 and 4, so values 10, 5
								// and 20 give 35.
								qTotalVal = qNowCachedVal + qInsertsVal + qHitsVal;
			
								measureList = new ArrayList();
								measureList.add(new Double(qChecksVal));
								measureList.add(new Double(qNowCachedVal));
								measureList.add(new Double(qInsertsVal));
								measureList.add(new Double(qNotCachedVal));
								measureList.add(new Double(qHitsVal));
								measureList.add(new Double(qTotalBlkVal));
								measureList.add(new Double(qFreeBlkVal));
								measureList.add(new Double(qMemVal));
								measureList.add(new Double(qTotalVal));
								
								currHash.put(clusterHost, measureList);
							}	
							
							printOut(logTag +" currHash :"+ currHash+" clusterHost ::"+ clusterHost+" clusterPort ::"+clusterPort);
							printOut(logTag +" prevHash :"+ prevHash+" clusterHost ::"+ clusterHost+" clusterPort ::"+clusterPort);
					      }
						}
					}
				}
			}		
		
			if(currHash !=null && currHash.size() > 0){
				Enumeration e = currHash.keys();

				while(e.hasMoreElements()) {

					String key = (String)e.nextElement();
					double qHitsPercentage = 0.0;
					double qRelPercentage = 0.0;
					double qInsertsPer = 0.0;
					double qLowMemoryHits = 0.0;
					double qRelCacheOperation = 0.0;
					double qHitsPerSec = 0.0;
					double qMemAlloc = 0.0;
					double qMemOperation   = 0.0;
					double qHitsPercentageBlk = 0.0;

					if(currHash != null && currHash.containsKey(key)){

						measureList = (ArrayList) currHash.get(key);

						if(measureList != null && measureList.size() != 0 ){

							// Without a previous sample for this host, only nine -5 placeholders
							// are reported, with no host key.
							if(prevHash != null && prevHash.containsKey(key)){

								ArrayList oldMeasuredlist = (ArrayList) prevHash.get(key);

								// An empty stored list for this host reports nothing.
								if(oldMeasuredlist != null && oldMeasuredlist.size() != 0){
									// Position 0 passes through unchanged, while positions 1 to 4
									// and 8 go to getDiff together with the previous sample.
									qHitsPercentage = getDoubleVal((Double)measureList.get(0));
									qRelPercentage = getDiff(getDoubleVal((Double)measureList.get(1)), getDoubleVal((Double)(Double)oldMeasuredlist.get(1)));
									qInsertsPer = getDiff(getDoubleVal((Double)measureList.get(2)), getDoubleVal((Double)(Double)oldMeasuredlist.get(2)));
									qLowMemoryHits = getDiff(getDoubleVal((Double)measureList.get(3)), getDoubleVal((Double)(Double)oldMeasuredlist.get(3)));
									qRelCacheOperation = getDiff(getDoubleVal((Double)measureList.get(4)), getDoubleVal((Double)(Double)oldMeasuredlist.get(4)));

									// Position 5 is divided by 1048576, so 2097152 becomes 2.0.
									qHitsPerSec = getDoubleVal((Double)measureList.get(5)) / (1024 * 1024);

									// Positions 6 and 7 are the current values, not differences.
									qMemAlloc = getDoubleVal((Double)measureList.get(6));
									qMemOperation = getDoubleVal((Double)measureList.get(7));
									qHitsPercentageBlk = getDiff(getDoubleVal((Double)measureList.get(8)), getDoubleVal((Double)(Double)oldMeasuredlist.get(8)));

									measureList = new ArrayList();
									measureList.add(new Double(qHitsPercentage));
									measureList.add(new Double(qRelPercentage));
									measureList.add(new Double(qInsertsPer));
									measureList.add(new Double(qLowMemoryHits));
									measureList.add(new Double(qRelCacheOperation));
									measureList.add(new Double(qHitsPerSec));
									measureList.add(new Double(qMemAlloc));
									measureList.add(new Double(qMemOperation));
									measureList.add(new Double(qHitsPercentageBlk));

									addNewMeasure(key, measureList);
									printOut(logTag + " measure info " +key+" measurelist " + measureList);
								}
							}else {
								 measureList = new ArrayList();
										 
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));
								measureList.add(new Double(-5));

								addNewMeasure(measureList);
								printOut(logTag+ " measurelist "+measureList);
							}
						}
					}
				}
			}else{
				// When no host produced data, a single list of nine -5 values is reported.
				measureList = new ArrayList();
				
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				
				addNewMeasure(measureList);
			}

			// This is only reached when the run succeeds; after an exception the older samples
			// stay, and the next run compares against them.
			prevHash = currHash;

		}catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace(logTag + " Exception while executing for targetHost ::" +targetHost + " portNo :" + portNo +" database :"+ db ,e);
		} 
	}

	private double getDoubleValue(Double in){
		double out = 0.0;

		if(in != null)
			out = in.doubleValue();

		return out;
	}

	/**
	 * Divides now by timeSinceLastTest, so 90 over 30 gives 3.0; a negative now or a non-positive
	 * interval gives 0.0.
	 */
	protected double perSecCalc(double now){
		double sec = 0.0;
		try{
			if(now >= 0 && timeSinceLastTest > 0){
				sec = now / timeSinceLastTest;
			}else{
				sec = 0.0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return sec;
	}

	public static void main(String args[]){

		MariaCluQCacTest t = new MariaCluQCacTest(args);
		// Two calls 300 ms apart let the second call find the first call's samples in prevHash and
		// report differences.
		for(int i=0;i<2;i++){	
			try{
				Thread.sleep(300);
			}catch(Exception e){}
			t.computeMeasures(new Hashtable());
		}

	}
}
