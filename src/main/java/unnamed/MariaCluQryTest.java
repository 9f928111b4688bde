/*
 * Turns per-node status counters of a Maria cluster into per-interval measures. computeMeasures
 * reads the comma-separated "host:port" entries under "memberInfo" in clusterStatusHash and
 * fetches eight counters per member through getMariaStatusMeasures. It stores each member's
 * counters by host in currHash. On the next call each host's counters are compared position by
 * position with the copy kept in prevHash, and the results are reported per host through
 * addNewMeasure. A member with no earlier sample or a failed fetch gets -5.0 placeholders instead,
 * so the first call for any member never yields real values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaCluQryTest extends MariaClusterMetricsBase {
	
	//keep the prev values for measure computation
	public Hashtable prevHash = new Hashtable();
	
	public MariaCluQryTest(String[] args) {
		super(args);			
	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;	
			
	}
	
	@Override
	public void computeMeasures(Hashtable fileHash) {
		
		String methodName = "[computeMeasures]:";
		
		try {			
			
			//variable declaration(s)
			ArrayList measureList = new ArrayList();			
			
			String nodesString = "";
			ArrayList memberInfo = null;
			
			Hashtable currHash = new Hashtable();	
			
			// collect the status measures of each cluster member
			if (clusterStatusHash != null && clusterStatusHash.containsKey("memberInfo")) {
				
				memberInfo = (ArrayList)clusterStatusHash.get("memberInfo");
				
	    		if (memberInfo != null && memberInfo.size() > 0) {
				
					// One memberInfo entry may name several members, separated by commas, so each
					// entry is split again below.
					for (int i = 0; i < memberInfo.size(); i++) {
		
		    			String nodesStr = (String)memberInfo.get(i);
		    			
		    			printOut(methodName +" nodeString ::"+nodesStr+" targetHost ::"+targetHost+
		    					" portNo :"+portNo+" database :"+db);
		    			
		    			StringTokenizer stk = new StringTokenizer(nodesStr, ",");		
		    			
		    			while (stk.hasMoreTokens()) {		
		    				
		    				nodesString = stk.nextToken();
		    				
		    				// Tokens without a colon are skipped silently.
		    				if (nodesString != null && nodesString.indexOf(":") > -1) {
		    					
		    					// For "db1:3306" dbName is "db1" and dbPort is "3306"; the split
		    					// is at the first colon, so any later colon ends up in the port.
		    					String dbName = nodesString.substring(0, nodesString.indexOf(":"));
		    					String dbPort = nodesString.substring(nodesString.indexOf(":")+1, nodesString.length());
		    					
		    					printOut(methodName + " clusterHost ::"+dbName+" clusterPort ::"+dbPort);
		    					
		    					ArrayList measures = getMariaStatusMeasures(dbName, dbPort, db, userName, password,
    									"queryTest", measurePeriod, isSSL , reportingName);
		    					
		    					printOut(methodName + " Measure data from mysqlStatusMeasures :"+measures+" clusterHost ::"+
		    							dbName+" clusterPort ::"+dbPort);	
		    					
		    					// A failed fetch reports measureCount placeholders of -5.0 without
		    					// a host key and leaves the member out of currHash, so it has no
		    					// current sample this round.
		    					if (measures == null) {		        				
		        					
			        				for (int j = 0; j < measureCount; j++) {			    					
			    						measureList.add(new Double(-5.0));
			    					}
		        					
		        					//Add measures
		        					addNewMeasure(measureList);
		    						
		    		        		
			        				continue;
		    					}	
		    					
		    					// Entries are keyed by host name alone, so a later member with the
		    					// same host replaces the earlier member's list.
		    					currHash.put(dbName, measures);
		    					
		    				}
		    				    				
		    			}
					}
				}
	    		
			}
			
			printOut(methodName + " currHash :"+currHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);						
			printOut(methodName + " prevHash ::"+prevHash+" targetHost ::"+targetHost+" portNo :"+portNo+" database :"+db);
			
			// -5.0 is the placeholder used throughout this class for values that could not be
			// computed.
			double key_reads = -5.0;
			double key_read_requests = -5.0;
			double key_write_requests = -5.0;
			double key_writes = -5.0;
			
			double select_count = -5.0;
			double update_count = -5.0;
			double delete_count = -5.0;
			double insert_count = -5.0;
			
			
			//compute the measures per node
			if (currHash != null && currHash.size() > 0) {
				
				
				Enumeration  keysList = currHash.keys();
				
				while (keysList.hasMoreElements()){
					
					String ky = (String)keysList.nextElement();
					
					if (currHash.containsKey(ky)){
						
						ArrayList currentVal = (ArrayList)currHash.get(ky);
						
						if (currentVal == null || currentVal.size() == 0)
						{
							continue;
						}
						
						//check the previous hash for data											
						if (prevHash == null || !prevHash.containsKey(ky)) {
							
    						for (int j = 0; j < measureCount; j++) {			    					
								measureList.add(new Double(-5.0));
							}						
							
    						addNewMeasure(measureList);						
    						
    						continue;
						}
						
						ArrayList prevVal = (ArrayList)prevHash.get(ky);
						
						if (prevVal == null || prevVal.size() == 0)
						{
							continue;
						}
						
						
						// Positions 0 to 7 are read in a fixed order, so both lists must hold at
						// least eight Double values in the same order.
						key_reads = getDiff(getDoubleVal((Double)currentVal.get(0)), getDoubleVal((Double)prevVal.get(0)));
						key_read_requests = getDiff(getDoubleVal((Double)currentVal.get(1)), getDoubleVal((Double)prevVal.get(1))); 
						key_write_requests = getDiff(getDoubleVal((Double)currentVal.get(2)), getDoubleVal((Double)prevVal.get(2)));
						key_writes = getDiff(getDoubleVal((Double)currentVal.get(3)), getDoubleVal((Double)prevVal.get(3)));						
						select_count = getDiff(getDoubleVal((Double)currentVal.get(4)), getDoubleVal((Double)prevVal.get(4)));
						update_count = getDiff(getDoubleVal((Double)currentVal.get(5)), getDoubleVal((Double)prevVal.get(5)));
						delete_count = getDiff(getDoubleVal((Double)currentVal.get(6)), getDoubleVal((Double)prevVal.get(6)));
						insert_count = getDiff(getDoubleVal((Double)currentVal.get(7)), getDoubleVal((Double)prevVal.get(7)));
						
						//calculate as per time
						if (timeSinceLastTest > 0) {							
							key_reads = key_reads/timeSinceLastTest;
						}
						
						// A new list is built here so that each host reports exactly its own eight
						// values.
						measureList = new ArrayList();
						measureList.add(new Double(key_reads));
						measureList.add(new Double(key_read_requests));
						measureList.add(new Double(key_write_requests));
						measureList.add(new Double(key_writes));
						measureList.add(new Double(select_count));
						measureList.add(new Double(update_count));
						measureList.add(new Double(delete_count));
						measureList.add(new Double(insert_count));
						
						printOut(methodName + " clusterhostKey :"+ky+" measureList ::"+measureList);
												
						addNewMeasure(ky, measureList);
					}
					
				}
				
			}
			else
			{
				// When no member counters were collected, one set of placeholders is reported
				// without a host key.
				for (int j = 0; j < measureCount; j++) {			    					
					measureList.add(new Double(-5.0));
				}						
				
				addNewMeasure(measureList);				
			}
						
			//assign to previous hash
			prevHash = (Hashtable) currHash.clone();
			
		}
		catch (Exception e) {
			
			// An exception skips the prevHash update, so the next call compares against the older
			// sample.
			e.printStackTrace();			
			
			printOutStackTrace(methodName + " Exception while executing for targetHost ::"+targetHost+
					" portNo :"+portNo+" database :"+db, e);			
		}
	}	

	/**
	 * Returns val1 - val2 only when val2 is non-negative and val1 has not dropped below it,
	 * otherwise 0; (120, 100) gives 20 and (90, 100) gives 0.
	 */
	private double getDiffVal (double val1, double val2) {

		double diff = 0;

		if (val2 >= 0 && val1 >= val2) {

			diff = val1 - val2;
		}		

		return diff;
	}
	
	/**
	 * A negative value or a non-positive interval gives 0; for example 300 over a
	 * timeSinceLastTest of 60 gives 5.
	 */
	protected double perSecCalc(double val) {

		double diff = 0;

		try {

			if (val >= 0 && timeSinceLastTest > 0) {

				diff = val/timeSinceLastTest;
			}
		}
		catch (Exception e) {

			e.printStackTrace();			
		}		

		return diff;
	}
		
	public static void main(String[] args) {
		
        MariaCluQryTest smTest = new MariaCluQryTest(args);	  
               
        // Two runs 300 ms apart: the first run fills prevHash, and the second run has a sample to
        // compare with.
        for (int i = 0; i < 2; i++) {

            try {

                Thread.sleep(300);
            }
            catch (Exception e) {}           
            smTest.computeMeasures(new Hashtable());
        }

    }
}
