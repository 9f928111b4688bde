/*
 * Reads the "serverStatus" table (ip to port to status) produced by collectMetrics and getData.
 * For each database in a node's "DbSpace" table it converts raw byte statistics into GB-based
 * space measures: free and used space, usage and fragmentation percentages, and growth since the
 * previous call. On the first pass it reads the server version and storage engine to decide
 * whether the MMAPv1 layout applies. Previous sizes are kept per port in prevValueHT_WRAP between
 * calls. Each database gets a measure under "ip/port/db".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MongoCluSpcTest extends MongoCluBase{
	private int measureValue;
	/**
	 * 2^30 bytes; every size below is divided by this to give GB.
	 */
	private double bytesToGb = 1073741824.0; // 1GB
	private boolean isFirstTime = true;
	private String engineType = "";
	private boolean isMMAPEngineType = false;
	private double versionNumber = 1.0;
	/**
	 * Maps "ip/port/db" to the last value of indexStorage + freeStorageRepack in GB.
	 */
	private Hashtable prevDbSizeHash = new Hashtable(); // Caches previous db sizes
	/**
	 * Maps a port to its prevValueHT, whose "prevDbSizeHash" entry holds that port's previous
	 * sizes.
	 */
	private Hashtable prevValueHT_WRAP = new Hashtable();

	private Hashtable prevValueHT = new Hashtable();
	
	public static void main(String[] args){
		MongoCluSpcTest obj = new MongoCluSpcTest(args);	
		obj.computeMeasures(new Hashtable());	
	}
	
	public MongoCluSpcTest(String[] args) {
		super(args);
		// Seventeen values: fourteen space values plus three document-size values that are added
		// only when measureCount > 14.
		setMeasureCount(17);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measures) {
		String methodName = methodNameTemplate("computeMeasures");		
		try{
			collectMetrics();
			Hashtable metricHash = getData();		
			printOut(methodName + "After call getData() method ::: metricHash.size : "
					+ metricHash.size() + " metricHash : " + metricHash);					
	    	Hashtable<String,Hashtable<String,Hashtable>> dbSizeHashWrap=(Hashtable<String, Hashtable<String, Hashtable>>) metricHash.get("serverStatus");
			if(dbSizeHashWrap==null || dbSizeHashWrap.size()==0)
				return;
			Hashtable<String,Object> dbSizeHash=null; 
			Hashtable<String,ArrayList> dbSpaceHash=null;
			Hashtable<String,Hashtable> serverStatusHash=null;
    		for(String ip:dbSizeHashWrap.keySet()){
    			serverStatusHash=dbSizeHashWrap.get(ip);
    			for(String port:serverStatusHash.keySet()){
    				dbSizeHash=serverStatusHash.get(port);
			    	// Restores this port's stored size table before growth is computed; on a
			    	// port's first call the tables from the last processed port stay in use.
			    	if(!prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(port)){
			    		prevValueHT = ( Hashtable ) prevValueHT_WRAP.get(port);
		    			prevDbSizeHash = ( Hashtable ) prevValueHT.get("prevDbSizeHash");							
			    	}
    				if(isFirstTime){
   	    				// Without a version the whole call ends with isFirstTime still true, so
   	    				// the next call tries again; measures already added for earlier nodes in
   	    				// this call remain.
   	    				if(!dbSizeHash.containsKey("version")){
    	    				isFirstTime = true;
    	    				return;
   		    			}
   	    				String version=(String) dbSizeHash.get("version");
   	    				engineType=(String) dbSizeHash.get("storageEngine");
 	    				if(version!=null && version.length()>0){
 	    					// Drops the last dotted part: "3.6.8" becomes "3.6", parsed as 3.6. An
 	    					// empty version leaves versionNumber at 1.0.
 	    					version=version.substring(0, version.lastIndexOf("."));
 	    					try{
 	    					versionNumber=Double.parseDouble(version);
 	    					}catch(Exception ex){
 	    	    				isFirstTime = true;
 	    						return;
 	    					}
 	    				}
 	    				// MMAP handling applies only to version 3.0 or later with engine MMAPv1 in
 	    				// any case; for instance "2.6.x" with MMAPv1 stays non-MMAP.
 	    				if(versionNumber>=3.0 && engineType.equalsIgnoreCase("MMAPv1")){
 	    					isMMAPEngineType=true;
 	    				}
    				}// end if of isFirstTime
    				
    				// Per database, a list of byte statistics. Indices 0–5 and 8 are read for
    				// every engine, 6–7 only for MMAP, and 9–10 only for other engines.
    				dbSpaceHash=(Hashtable<String, ArrayList>) dbSizeHash.get("DbSpace");
    				
    				System.out.println(this.entity+" dbSpaceHash :"+dbSpaceHash);
    				// A node without DbSpace data adds no measures and the loop moves on to the
    				// next port.
    				if(dbSpaceHash==null || dbSpaceHash.size()<=0){
    					continue;
    				}

		    	    for (Enumeration e = dbSpaceHash.keys(); e.hasMoreElements();)
		    	    {
		     		   	String currDB = (String) e.nextElement();
		     		   	ArrayList dbStatsArl = (ArrayList) dbSpaceHash.get(currDB);
	 		   			double fileSizeDb = 0.0;
			     		double indexStorage = 0.0;
			     		double freeStorage = 0.0;
			     		double freeStorageRepack = 0.0;
			     		double numExtents = 0.0;
			     		double numExtentsWasted = 0.0;
			     		double numOfObjects = 0.0;
			     		double mappedDb = 0.0;
			     		double mappedLimit = -5.0;
			     		double docsSize = 0.0;
			     		double docsStorSize = 0.0;
			     		double docStrSizeGB = 0.0;
			     		double docDGbRate = -5.0;
			     		double docsGB = 0.0;
			     		double SpaceGrowthDb = 0.0;
			     		double dataSpaceUsed = 0.0;
			     		double freeSpaceRemain = -5.0;
			     		double fragmentRate = -5.0;
			     		double datfileStorageRate = -5.0;
			     		
			     	    // The first-call and later branches read the same indices for the same
			     	    // engine type.
			     	    if(isFirstTime){
			     	    	if(isMMAPEngineType){
			     	    		fileSizeDb = (Double)dbStatsArl.get(0);
			     	    		indexStorage = (Double)dbStatsArl.get(1);
			     	    		freeStorage = (Double)dbStatsArl.get(2);
			     				
			     	    		numExtents = (Double)dbStatsArl.get(3);
			     	    		numExtentsWasted = (Double)dbStatsArl.get(4);	
			     	    		freeStorageRepack = (Double)dbStatsArl.get(5);
			     	    		mappedDb = (Double)dbStatsArl.get(6);
			     	    		mappedLimit = (Double)dbStatsArl.get(7);
			     				numOfObjects = (Double)dbStatsArl.get(8);				     		
			     	    	}else{
			     	     		fileSizeDb = (Double)dbStatsArl.get(0);
			     	    		indexStorage = (Double)dbStatsArl.get(1);
			     	    		freeStorage = (Double)dbStatsArl.get(2);
			     				
			     	    		numExtents = (Double)dbStatsArl.get(3);
			     	    		numExtentsWasted = (Double)dbStatsArl.get(4);	
			     	    		freeStorageRepack = (Double)dbStatsArl.get(5);
			     				numOfObjects = (Double)dbStatsArl.get(8);				     				
			     				docsSize = (Double)dbStatsArl.get(9);
			     				docsStorSize = (Double)dbStatsArl.get(10);
			     			}
		     			}else{
		     				if(isMMAPEngineType){
			     				fileSizeDb = (Double)dbStatsArl.get(0);
			     	    		indexStorage = (Double)dbStatsArl.get(1);
			     	    		freeStorage = (Double)dbStatsArl.get(2);
			     	    		numExtents = (Double)dbStatsArl.get(3);
			     	    		numExtentsWasted = (Double)dbStatsArl.get(4);	
			     	    		freeStorageRepack = (Double)dbStatsArl.get(5);
			     	    		mappedDb = (Double)dbStatsArl.get(6);
			     	    		mappedLimit = (Double)dbStatsArl.get(7);
			     	    		numOfObjects = (Double)dbStatsArl.get(8);
				     		}else{
				     			fileSizeDb = (Double)dbStatsArl.get(0);
			     	    		indexStorage = (Double)dbStatsArl.get(1);
			     	    		freeStorage = (Double)dbStatsArl.get(2);
			     	    		numExtents = (Double)dbStatsArl.get(3);
			     	    		numExtentsWasted = (Double)dbStatsArl.get(4);	
			     	    		freeStorageRepack = (Double)dbStatsArl.get(5);
			     	    		numOfObjects = (Double)dbStatsArl.get(8);
			     	    		docsSize = (Double)dbStatsArl.get(9);
			     	    		docsStorSize = (Double)dbStatsArl.get(10);
			     			}
		     			}

		     			// For MMAP, docsSize and docsStorSize stay 0, so docDGbRate keeps -5.0.
		     			docsGB = docsSize / bytesToGb;
		     			docStrSizeGB = docsStorSize / bytesToGb;
		     			
		     			if(docStrSizeGB>0){
			     			// Share of document storage not taken by document data: storage 2 GB
			     			// and data 1.5 GB give 25.
			     			docDGbRate = ((docStrSizeGB-docsGB)/docStrSizeGB)*100;
		     			}
		     			
		     			// Convert to GB			     			
		     			if (fileSizeDb > 0)
		     				fileSizeDb = fileSizeDb/bytesToGb;
		     			// Only positive values are divided, so zero and the -5.0 default of
		     			// mappedLimit pass through unchanged.
		     			if (indexStorage > 0)
		     				indexStorage = indexStorage/bytesToGb;
		     			if (freeStorage > 0)
		     				freeStorage = freeStorage/bytesToGb;
		     			if (freeStorageRepack > 0)
		     				freeStorageRepack = freeStorageRepack/bytesToGb;
		     			if (mappedDb > 0)
		     				mappedDb = mappedDb/bytesToGb;
		     			if (mappedLimit > 0)
		     				mappedLimit = mappedLimit/bytesToGb;

		     			if(isMMAPEngineType){
		     				// Mapped 10 GB and used 4 GB give freeSpaceRemain 6 and
		     				// datfileStorageRate 40.
		     				dataSpaceUsed = indexStorage+freeStorageRepack;
		     				if(mappedDb>0 && freeStorage>=0){
		     					freeSpaceRemain = mappedDb - dataSpaceUsed;
		     				}
		     				if(mappedDb>0){
		     					datfileStorageRate = (dataSpaceUsed/mappedDb)*100;
		     				}
		     			}else{
		     				// mappedDb is reported as -5.0 for non-MMAP engines.
		     				mappedDb = -5.0;
		     				if(freeStorage>0 && indexStorage>=0){
		     					dataSpaceUsed = indexStorage+freeStorageRepack;
		     					// With free 5 and index 3, freeSpaceRemain is 2. With free 3 and
		     					// index 5, fragmentRate is (1 - 0.6) * 100 = 40, and used and
		     					// remaining space are both reported as -5.0.
		     					if(freeStorage>indexStorage){
		     						freeSpaceRemain = freeStorage-indexStorage;
		     					}else{
		     						freeSpaceRemain = -5.0;
		     						dataSpaceUsed = -5.0;
		     						double fRskDbStor = indexStorage-freeStorage;
		     						fragmentRate = (1-(freeStorage/indexStorage))*100;
		     					}
		     				}
		     				if(mappedDb>0){
		     					datfileStorageRate = (dataSpaceUsed/mappedDb)*100;
		     				}
		     			}

		     			
		     			// Data file growth rate calculation
		     			if(prevDbSizeHash != null && prevDbSizeHash.size() > 0 &&
		     					prevDbSizeHash.containsKey(ip+"/"+port+"/"+currDB)){
		     					
		     					double prevdbSize=(Double)prevDbSizeHash.get(ip+"/"+port+"/"+currDB);				     			
			     				// Growth in GB since the previous call for the same ip/port/db:
			     				// 4.0 then 4.5 gives 0.5. A shrink reports 0, and a key with no
			     				// previous value also reports 0.
			     				if(indexStorage+freeStorageRepack >= prevdbSize){
			     					SpaceGrowthDb = (indexStorage+freeStorageRepack) - prevdbSize;
			     				}else{
			     					SpaceGrowthDb = 0D;
			     				}
		     			}
		     			// Stored after the comparison, so the next call measures growth against
		     			// this call's value.
		     			prevDbSizeHash.put(ip+"/"+port+"/"+currDB, new Double(indexStorage+freeStorageRepack));
		     			prevValueHT.put("prevDbSizeHash", prevDbSizeHash);
		     			prevValueHT_WRAP.put(port, prevValueHT);
		     			// the list
		     			ArrayList measureList = new ArrayList();
		     			measureList.add(new Double(numOfObjects)); // Num objs column 
		     			measureList.add(new Double(mappedDb));  // Mapped Db
		     			measureList.add(new Double(freeStorage));  // Free Storage in Db Files
		     			measureList.add(new Double(freeStorageRepack));  // Free Storage to get Amount after re-packing
		     			measureList.add(new Double(dataSpaceUsed));  // Data File Space Used
		     			measureList.add(new Double(freeSpaceRemain));  // Data Free Space Available
		     			measureList.add(new Double(datfileStorageRate));  // Data File Space Usage %
		     			measureList.add(new Double(fileSizeDb));  // Total Data Space Allocated
		     			measureList.add(new Double(mappedLimit));  // Mapped Limit
		     			measureList.add(new Double(numExtents));  // Num Extents
		     			measureList.add(new Double(numExtentsWasted));// Num Extents Wasted
		     			measureList.add(new Double(indexStorage));  // Index Storage
		     			measureList.add(new Double(SpaceGrowthDb)); // Data Storage Space Growth
		     			measureList.add(new Double(fragmentRate));  // Data Storage Fragmentation Rate
		     			
				     	// With the constructor's count of 17, the three document values follow the
				     	// fourteen above.
				     	if(measureCount > 14){
							measureList.add(new Double(docsGB));
				     		measureList.add(new Double(docStrSizeGB));
				     		measureList.add(new Double(docDGbRate));
							
				     	}		     			
		     				printOut(methodName +" Descriptor :: "+ip+"/"+port+"/"+currDB+" , measureList :: "+measureList);
	 		   			addNewMeasure(ip+"/"+port+"/"+currDB, measureList);
		     	    }		     		   
    			}		
	    	}
			// Cleared only when the loop finishes without an early return or exception, so engine
			// detection repeats until a full pass succeeds.
			isFirstTime=false;
		}catch(Exception e){
			printOutStackTrace(methodName +" MongoCluSpcTest Exception while getting DB space measures.", e);
		}
	}
	
}
