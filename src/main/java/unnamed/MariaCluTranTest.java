/*
 * Samples cumulative commit and rollback totals from every cluster member listed in
 * clusterStatusHash. Between calls it keeps those totals in prevHash and reports, per host, the
 * change since the last call together with the share of rollbacks. A host seen for the first time,
 * a member whose status lookup returns null, or an empty member list produces placeholder lists
 * filled with -5 instead. Each pass finishes by replacing prevHash with this call's sample.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluTranTest extends MariaClusterMetricsBase {

	/**
	 * Maps host name to [commit total, rollback total] from the previous call; empty until the
	 * first pass completes.
	 */
	public Hashtable prevHash=new Hashtable();
	public MariaCluTranTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable hash) {

		String methName = " [computeMeasures]:";
		try {

			Hashtable curHash=new Hashtable();

			ArrayList measureList=new ArrayList();
			
			if(clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")){

				ArrayList memberInfo =  (ArrayList)clusterStatusHash.get("memberInfo");

				if(memberInfo != null && memberInfo.size()>0){

					for(int i=0;i<memberInfo.size();i++){

						String nodeString=(String)memberInfo.get(i);

						printOut(methName+" nodeString ::"+nodeString+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

						StringTokenizer stz=new StringTokenizer(nodeString,",");


						while(stz.hasMoreTokens()){

							String string=stz.nextToken();

							if(string != null && string.indexOf(":")>-1){

								String clusterHost=string.substring(0,string.indexOf(":"));
								String clusterPort=string.substring(string.indexOf(":")+1,string.length());

								printOut(methName+" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);

								// The result is read as index 0 = commit total and index 1 =
								// rollback total.
								ArrayList mariaMeasures = getMariaStatusMeasures(clusterHost, clusterPort, db, userName, password, "TransTest", measurePeriod, isSSL, reportingName);

								printOut(methName+" Measure data from mysqlStatusMeasures :"+mariaMeasures +" clusterHost ::"+clusterHost+" clusterPort ::"+clusterPort);
								// The null case reports measureCount values of -5 with no host key
								// and leaves the host out of curHash, so the next call has no
								// baseline for it.
								if (mariaMeasures == null) {
									measureList=new ArrayList();
									for (int ii=0; ii< measureCount; ii++) {
										measureList.add(new Double(-5));
									}
									addNewMeasure(measureList); 
									continue;

								}
								double commitPerSec=0;
								double rollbackPerSec=0;
								double Committotal=0;
								double Rollbacktotal=0;

								Committotal=((Double)mariaMeasures.get(0)).doubleValue();
								Rollbacktotal=((Double)mariaMeasures.get(1)).doubleValue();

								ArrayList Valuelist=new ArrayList();
								Valuelist.add(new Double(Committotal));
								Valuelist.add(new Double(Rollbacktotal));

								// Keyed by host name alone, so a later token with the same host
								// replaces an earlier one.
								curHash.put(clusterHost,Valuelist);

							}
						}
					}
				}
			}

			printOut(methName+" currHash :"+curHash);
			printOut(methName+" prevhash :"+prevHash);



			if(curHash!=null && curHash.size()>0){

				Enumeration e3=curHash.keys();


				while(e3.hasMoreElements()){

					String key=(String)e3.nextElement();


					double committot=0;
					double rollbacktot=0;
					double totalcommitRollback=0.0;
					ArrayList prev = new ArrayList();
					ArrayList cur = new ArrayList();

					if(prevHash != null && prevHash.containsKey(key)){

						prev=(ArrayList)prevHash.get(key);

						if(prev!= null && prev.size()!=0){
							if(curHash != null && curHash.containsKey(key)) {
								cur = (ArrayList)(curHash.get(key));
							}


							if (cur != null && cur.size()!=0) { 

								// Each value is the change in a cumulative counter between this
								// sample and the previous one.
								committot =getDiff(getDoubleVal((Double)cur.get(0)),getDoubleVal((Double)prev.get(0))); 

								rollbacktot=getDiff(getDoubleVal((Double)cur.get(1)),getDoubleVal((Double)prev.get(1)));

								// Example: 90 commits and 10 rollbacks give 10 / 100 = 0.1; when
								// both are zero the ratio is set to 0 to avoid dividing by zero.
								if(committot+rollbacktot>0){
									totalcommitRollback=rollbacktot/(committot+rollbacktot);
								}else{
									totalcommitRollback=0.0;
								}

								measureList = new ArrayList();
								measureList.add(new Double(committot));
								measureList.add(new Double(rollbacktot));
								measureList.add(new Double(totalcommitRollback));



								addNewMeasure(key,measureList);

								printOut(methName + " Adding measure info " + key + ", measurelist " + measureList);
							}
						}

					}else{


						// There is no previous sample for this host yet, so three -5 values are
						// reported without a host key.
						measureList=new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));

						addNewMeasure(measureList);

						printOut(methName + " measurelist " + measureList);
					}

				}
			}else{

				// No members were sampled, so measureCount values of -5 are reported.
				measureList=new ArrayList();
				for(int ii = 0; ii< measureCount; ii++) {
					measureList.add(new Double(-5));
				}

				addNewMeasure(measureList);
			}
			// An exception skips this line, so prevHash keeps the older sample; hosts absent from
			// this call drop out of the baseline.
			prevHash=(Hashtable)curHash.clone();

		} catch (Exception Ex) {
			Ex.printStackTrace();
			printOutStackTrace(methName+" Exception while executing for targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db, Ex);
		}
	}

	/** To get the values by per second */
	protected double perSecCalc(double totalVal){

		// Returns totalVal / timeSinceLastTest only when the value is non-negative and the
		// interval is positive, otherwise 0; e.g. 300 over 60 gives 5.
		double val=0;
		try{

			if (totalVal >= 0 && timeSinceLastTest > 0)
			{
				val = (double) totalVal / timeSinceLastTest;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return val;

	}

	/**
	 * Runs a single pass, which has no previous sample and so yields only placeholder values or
	 * none.
	 */
	public static void main(String[] args) {
		MariaCluTranTest clusTest = new MariaCluTranTest(args);

		clusTest.computeMeasures(new Hashtable());
	}

}
