/*
 * Reports per-node MySQL status counters as the change since the previous call. Each call runs
 * collectMetrics and reads a node list from getData. For each node it fetches a status list and
 * stores a reordered 14-value row in currHash. It then compares each node's row with the one kept
 * in prevHash from the last call. From the two it builds a row of differences, current values and
 * three percentages. At the end of a successful call prevHash becomes a copy of currHash, so the
 * first call only yields placeholder rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLCluResrcTest extends EgMySQLCluBase{

	/**
	 * Holds the previous call's 14-value row for each node name, which is the baseline for the
	 * differences.
	 */
	public Hashtable prevHash = new Hashtable();
	public MySQLCluResrcTest(String[] config) {
		super(config);
		
		// specify number of measures computed at a time
		setMeasureCount(measureCount);
	
		isNewDynamicInfoTest = true;
		
	}

	public void debugComputeMeasures(Hashtable measureList, boolean forAgentTest) {
			
		try{
			String methodName = "[debugComputeMeasures]:";
			// The node list is then read under the key reportingName:portNo:db; for example "r",
			// 3306 and "d" give "r:3306:d".
			collectMetrics(); // collect metric details
			Hashtable clustListHash = (Hashtable)getData(reportingName+":"+portNo+":"+db);
			printOut(methodName + "clustListHash :"+clustListHash);
			Hashtable currHash = new Hashtable();
			ArrayList rowList = new ArrayList();
			 ArrayList hostPortList = new ArrayList();
			 String name ="";
		     String port ="";
		     ArrayList individualList = new ArrayList();
		     if (clustListHash != null && clustListHash.size() > 0){
			 // Expected to be a list of lists, each holding the host name at index 0 and the port
			 // at index 1.
			 if (clustListHash.containsKey("Available_Nodes")) {
				 hostPortList = (ArrayList)clustListHash.get("Available_Nodes");
				 printOut(methodName+"hostPortList :"+hostPortList);
				 if (hostPortList !=null && hostPortList.size()>0) {
					 for (int host =0;host<hostPortList.size();host++){
						 individualList = (ArrayList)hostPortList.get(host);
						 printOut(methodName+"individualList :"+individualList);
						 if (individualList !=null && individualList.size()>0){
						 name =(String)individualList.get(0);
						 port =(String)individualList.get(1);
						 }
					 ArrayList mySqlStatusMeasures =   getMySqlStatusMeasures (name,port,db, userName, password, "ResourcesTest",measurePeriod);
					 printOut(methodName+"Measure data from mysqlStatusMeasures :"+mySqlStatusMeasures);
					 // A null status list adds measureCount -5 values without a key. The node is
					 // also left out of currHash, so it gets no difference row.
					 if (mySqlStatusMeasures == null) {
						 for (int valuCount=0; valuCount < measureCount; valuCount++){	 
				        	  rowList.add(new Double(-5));
				         }
				        	  addNewMeasure(rowList); 
			        		
					 }else {		 
			        		 double diffConRef =0 ;
			        		 double diffTotConRef = 0;
			        		 double diffSelRef = 0;
			        		 double diffSelFullJoin = 0;
			        		 double diffSQLcomment = 0;
			        		 double diffSQLInsert = 0;
			        		 double diffSQLupdate = 0;
			        		 double diffSQLdelete = 0;
			        		 double diffSQLselect = 0;
			        		 double diffRowsRead = 0;
			        		 double diffRowsUpdate = 0;
			        		 double diffRowsDeleted = 0;
			        		 double diffRowsInserted = 0;
			        		 double diffSLTHitCount = 0;
			        		 // Status positions 0-2 stay first, positions 9-12 move to row indexes
			        		 // 3-6 and positions 3-8 move to row indexes 7-12; the row indexes
			        		 // below refer to this order.
			        		 double diskReads =  ((Double)(Double)mySqlStatusMeasures.get(0)).doubleValue();
			        		 double diskWrites =  ((Double)(Double)mySqlStatusMeasures.get(1)).doubleValue();
			        		 double slowQueries = ((Double)(Double)mySqlStatusMeasures.get(2)).doubleValue();
			        		 double totalTableQueryCache = ((Double)(Double)mySqlStatusMeasures.get(9)).doubleValue();
			        		 double tableHitCount = ((Double)(Double)mySqlStatusMeasures.get(10)).doubleValue();
			        		 double tableRepCount = ((Double)(Double)mySqlStatusMeasures.get(11)).doubleValue();
			        		 double tableMissCount = ((Double)(Double)mySqlStatusMeasures.get(12)).doubleValue();
			        		 double trunTabRef =  ((Double)(Double)mySqlStatusMeasures.get(3)).doubleValue();
			        		 double trunTabTrFail =((Double)(Double)mySqlStatusMeasures.get(4)).doubleValue();
			        		 double currentOpenCon =  ((Double)(Double)mySqlStatusMeasures.get(5)).doubleValue();
			        		 double conRefused = ((Double)(Double)mySqlStatusMeasures.get(6)).doubleValue();
			        		 double curentCachedVal = ((Double)(Double)mySqlStatusMeasures.get(7)).doubleValue();
			        		 double currentOpenTab = ((Double)(Double)mySqlStatusMeasures.get(8)).doubleValue();
			        		 // The value from collectMaxConnDet becomes row index 13, the divisor
			        		 // of the last percentage.
			        		 double maxConn = collectMaxConnDet(name,port);
			        		 ArrayList hashRow = new ArrayList();
								hashRow.add(new Double(diskReads));
								hashRow.add(new Double(diskWrites));
								hashRow.add(new Double(slowQueries));
								hashRow.add(new Double(totalTableQueryCache));
								hashRow.add(new Double(tableHitCount));
								hashRow.add(new Double(tableRepCount));
								hashRow.add(new Double(tableMissCount));
						        hashRow.add(new Double(trunTabRef));
						        hashRow.add(new Double(trunTabTrFail));
						        hashRow.add(new Double(currentOpenCon));
						        hashRow.add(new Double(conRefused));
						        hashRow.add(new Double(curentCachedVal));
						        hashRow.add(new Double(currentOpenTab));
						        hashRow.add(new Double(maxConn));
														
						    	// Keyed by host name, so two entries with the same name keep only
						    	// the later row.
						    	currHash.put(name,hashRow);
			        		 }
					 printOut(methodName +"Currhash :"+currHash);
					 printOut(methodName +"prevhash :"+prevHash);
				 	}
				 }
		     }
				// compare the current values with the previous ones and upload the results
				 if (currHash !=null && currHash.size()>0)	{
					 Enumeration keys = currHash.keys();
					 while (keys.hasMoreElements()) {
						 String iteratedKey = (String) keys.nextElement();

							printOut(methodName+"iteratedKey :"+iteratedKey);

						 	ArrayList singleRow = new ArrayList();
						 
						 // On the first call prevHash is empty, so every node gets a row of
						 // placeholders instead of differences.
						 if (prevHash != null && prevHash.size()>0 ) {
							 
							 double diffConRef = 0;
							 double diffTotConRef = -5;
							 double diffSelRef = 0;
							 double diffSelFullJoin = -5;
							 double diffSQLcomment = 0;
							 double diffSQLInsert = 0;
							 double diffSQLupdate = 0;
							 double diffSQLdelete = 0;
							 double diffSQLselect = 0;
							 double diffRowsRead = 0;
							 double diffRowsUpdate = 0;
							 double diffRowsDeleted = 0;
							 double diffRowsInserted = 0;
							 double diffSLTHitCount = 0;
							 double col12Res = -5;
							 double col13res = -5;
							 double newTabCount = 0;
							 double connwithmax = 0;
							 double conRefpercntg = 0;
							 ArrayList finalList =new ArrayList();
							 ArrayList prevList = (ArrayList)prevHash.get(iteratedKey);
							 printOut(methodName +"prevList :"+prevList);
							 // A node with no earlier row is skipped this call; once prevHash is
							 // updated, it gets a row on the next call.
							 if (prevList == null || prevList.size() == 0) {
								 continue;
							 }
							 ArrayList currList = (ArrayList)currHash.get(iteratedKey);
							 printOut(methodName +"currList :"+currList);
							 if (currList == null || currList.size() == 0) {
								 continue;
							 }
							// differences between current and previous values, plus percentages
	 						 double col1Res = getDiff(((Double)(Double)currList.get(0)).doubleValue(),((Double)(Double)prevList.get(0)).doubleValue());
							 double col2Res = getDiff(((Double)(Double)currList.get(1)).doubleValue(), ((Double)(Double)prevList.get(1)).doubleValue());

							 double col3Res = getDiff(((Double)(Double)currList.get(2)).doubleValue(), ((Double)(Double)prevList.get(2)).doubleValue());

							 double col4Res = getDiff(((Double)(Double)currList.get(3)).doubleValue(), ((Double)(Double)prevList.get(3)).doubleValue());
									
								 double col5Res = getDiff(((Double)(Double)currList.get(4)).doubleValue() , ((Double)(Double)prevList.get(4)).doubleValue());
									
								 double col6Res = getDiff(((Double)(Double)currList.get(5)).doubleValue() , ((Double)(Double)prevList.get(5)).doubleValue());
									
							 double col7Res = getDiff(((Double)(Double)currList.get(6)).doubleValue(), ((Double)(Double)prevList.get(6)).doubleValue());
									
							 // Indexes 7, 9, 11, 12 and 13 are used as current values, not
							 // differences against the previous call.
							 double col8Res = ((Double)(Double)currList.get(7)).doubleValue();
									
							 double col9Res = getDiff(((Double)(Double)currList.get(8)).doubleValue(), ((Double)(Double)prevList.get(8)).doubleValue());

							 double col10Res = ((Double)(Double)currList.get(9)).doubleValue();
									
							 double col11Res = getDiff(((Double)(Double)currList.get(10)).doubleValue(), ((Double)(Double)prevList.get(10)).doubleValue());

							 double col12Res1 = ((Double)(Double)currList.get(11)).doubleValue();
							 double col13Res = ((Double)(Double)currList.get(12)).doubleValue();
							 double col14Res = ((Double)(Double)currList.get(13)).doubleValue();
							
							 // The share of the second difference in the sum of the second and
							 // third: 30 and 70 give 30 / 100 * 100 = 30. It stays -5 if either is
							 // negative or the sum is zero.
							 if (col3Res >= 0 && col2Res >= 0) {
									double divisor = 0;
									divisor = col3Res + col2Res;
									if (divisor > 0 ) {
										diffSelFullJoin = (col2Res/(col3Res+col2Res)) * 100;
									}

								}
							 // The same share rule applied to the differences at indexes 5 and 6.
							 if (col6Res >= 0 && col7Res >= 0) {
									double divisor = 0;
									divisor = col6Res + col7Res;
									if (divisor > 0) {
										diffTotConRef = (col6Res/(col6Res+col7Res)) * 100;
									}

								}
							 // Row index 12 as a percentage of index 13; 40 and 200 give 20. If
							 // index 13 is not positive, -5 is used.
							 if (col14Res > 0) {
								 conRefpercntg = (col13Res/col14Res) *100;
							 }else {
								 conRefpercntg=-5;
							 }
							 singleRow.add(new Double(col1Res));
							 singleRow.add(new Double(col2Res));
							 singleRow.add(new Double(col3Res));
							 // With measureCount of 3 only the first three differences are sent;
							 // otherwise the row has 16 values.
							 if (measureCount > 3){
								 singleRow.add(new Double(col4Res));
								
								 singleRow.add(new Double(col5Res));
								 singleRow.add(new Double(diffSelFullJoin));
								 singleRow.add(new Double(col6Res));
								 singleRow.add(new Double(col7Res));
								 singleRow.add(new Double(diffTotConRef));
								 
								 singleRow.add(new Double(col8Res));
								 singleRow.add(new Double(col9Res));
								 singleRow.add(new Double(col10Res));
								 singleRow.add(new Double(col11Res));
								 singleRow.add(new Double(col12Res1));
								 singleRow.add(new Double(col13Res));
								 singleRow.add(new Double(conRefpercntg));
							 }

							 }else {
								 // The placeholder row matches the normal row length: 3 values, or
								 // 16 when measureCount exceeds 3.
								 singleRow =  new ArrayList();
								 singleRow.add(new Double(-5));
								 singleRow.add(new Double(-5));
								 singleRow.add(new Double(-5));
								 if (measureCount > 3){
									 	singleRow.add(new Double(-5));
										
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
										 singleRow.add(new Double(-5));
								 }
							 }
					
							 // Only the keyed per-node row is held back for agent runs.
							 if (!forAgentTest)
							addNewMeasure(iteratedKey, singleRow);
							printOut(methodName+"Adding measure info "+
							iteratedKey + ", measurelist " + singleRow);
						
						}
						 
					 }else { 
						 // No node produced status data, so one unkeyed placeholder row is added,
						 // even when forAgentTest is true.
						 ArrayList hashRow  = new ArrayList();
			        	  hashRow.add(new Double(-5));
			        	  hashRow.add(new Double(-5));
			        	  hashRow.add(new Double(-5));
			        	  if (measureCount > 3){			        	  
			        	  hashRow.add(new Double(-5));
			         	hashRow.add(new Double(-5));
			         	  	hashRow.add(new Double(-5));
			         	  	hashRow.add(new Double(-5));
			         	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
			        	  	hashRow.add(new Double(-5));
		         	  
			        	  }
			        	  addNewMeasure(hashRow); 
		        		
					   
					 }
				 
				 // Hashtable.clone copies the table but not the row lists. Nodes missing from this
				 // call drop out of the baseline.
				 prevHash =  (Hashtable)currHash.clone();
				 printOut("After cloning prevhash :"+prevHash);
				
			
			}
		 	} 		 
		catch (Exception ex) {
        	// An exception before the copy above leaves prevHash unchanged, so the next call
        	// compares against an older snapshot.
        	ex.printStackTrace();
        	putErrorMessageToLogfile("debugComputeMeasures() exception while uploading"
					+ " targetHost:");

		}
		
	}
	
	@Override
	public void computeMeasures(Hashtable measureList) {
		debugComputeMeasures(measureList,false);
		
	}
	
	public static void main(String[] args) {

		// Runs forever, waiting 3000 ms before each pass; the inner loop runs once, for i = 0.
		MySQLCluResrcTest preSwp = new MySQLCluResrcTest(args);
		while(true){
			for (int i = 0;i<=0;i++) {
				try{
				Thread.sleep(3000);
				}catch (Exception e) {
				}
			}
			preSwp.debugComputeMeasures(new Hashtable(),true);	
		}

	}
}
