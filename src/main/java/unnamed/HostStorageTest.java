/*
 * Reports size, usage percentage, free space and growth in allocation failures for each non-memory
 * storage area of a host, read over SNMP. Descriptions, unit sizes and total sizes are reloaded
 * into index-keyed maps by discStorageAreas only on every fourth call. computeMeasures walks used
 * amounts and failure counters on every call and joins them with those maps by index. Failure
 * growth is the rise since the previous call, so the last counter map is kept between calls. Sizes
 * become gigabytes through bToGb, and -5.0 marks a value that could not be computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HostStorageTest extends EgSnmpGenericTest {
    
    
    //member variables
    private static String descrOid = ".1.3.6.1.2.1.25.2.3.1.3";
    private static String unitsOid = ".1.3.6.1.2.1.25.2.3.1.4";
    private static String sizeOid = ".1.3.6.1.2.1.25.2.3.1.5";
    private static String usedOid = ".1.3.6.1.2.1.25.2.3.1.6";
    private static String failOid = ".1.3.6.1.2.1.25.2.3.1.7"; //failure count OID
    /**
     * Bytes per gigabyte; the constructor may replace it from the B_to_KB parameter.
     */
    private double bToGb =Math.pow(1024,3);
    private static int numMeasures = 4; //(Size, Usage, Free, Usage Fail) 

 
    //variables for holding data related to differeny measures
    private int rediscCount = -1, maxRediscPeriod = 4;
    private int  numStorageAreas = 0;   

  
    private Hashtable indexToDescMap = new Hashtable(); //index -> name
    private Hashtable indexToUnitsMap = new Hashtable(); //index -> unit size (bytes)
    private Hashtable indexToSizeMap = new Hashtable(); //index -> size (units)
    /**
     * Failure counters from the previous call, the baseline for the usageFail difference.
     */
    private Hashtable indexToLastFailMap = new Hashtable(); //index -> last usageFail

    /**
     * Main Constructor.
     * Calls super class for intializations.
     */
    public HostStorageTest( String args[] ){
	    super(args);
        setMeasureCount( numMeasures );
        isNewDynamicInfoTest = true;
        String temp = getValueForParam( "B_to_KB" );
        if(temp != null && temp.trim().length() > 0){
            temp = temp.trim();
            if(temp.equalsIgnoreCase("null") == false &&
                    temp.equalsIgnoreCase("none") == false){
                // An unparsable value falls back to 1000 and so still changes bToGb.
                int temp1 = 1000;
                try{
                    temp1 = Integer.parseInt( temp );
                }catch(Exception e){
                    temp1 = 1000;
                }
                // A value of 1000 or more sets bToGb to its cube, e.g. 1000 gives 1e9 and 1024
                // gives 1073741824; values below 1000 keep the default of 1024 cubed.
                if(temp1 >= 1000){  //convertion factor
                    bToGb = temp1 * temp1 * temp1;
                }
            }
        }
    }



    private void discStorageAreas(){
        // Discover storage area details every <maxRediscPeriod> measurement cycles
        rediscCount++;
        // The counter cycles 0, 1, 2, 3 and discovery runs only on 0, i.e. on calls 1, 5, 9 and so
        // on.
        if( rediscCount >= maxRediscPeriod ) rediscCount = 0;
        if( rediscCount != 0 ) return;
    
        //get the list of storage area descriptions
        if( runSnmpCmdForOid(descrOid) == false || lhs == null || lhs.length <= 0 ){
            // On this failure the maps from the last discovery stay in use.
            rediscCount = -1;
            return;
        } 
        // Maps are replaced one walk at a time, so if a later walk fails, the new descriptions are
        // used with the previous unit and size maps until the retry.
        indexToDescMap = new Hashtable();
        // If descr is given then get mapping from index to descr
        String por = "";
        ArrayList list = new ArrayList();
        for( int k = 0; k < lhs.length; k++ ){
            por = (String) rhs[k];
            // Memory areas are kept out of the description map, and computeMeasures skips any
            // index without a description, so they are never reported.
            if( por.equalsIgnoreCase("Physical memory") == true
                      || por.equalsIgnoreCase("Virtual memory") == true 
                      || por.equalsIgnoreCase("Memory buffers") == true 
                      || por.equalsIgnoreCase("Cached memory") == true 
                      || por.equalsIgnoreCase("Swap space") == true 
                      || por.equalsIgnoreCase("Shared memory") == true ) continue; //skip memory areas
            //if duplicate occured then append index to the storage name.    
            if(list.contains(por)) por = por + "_"+lhs[k];
            // Every stored name, suffixed or not, is recorded, so the second of two areas named
            // '/' at indexes 31 and 32 is stored as '/_32'.
            list.add(por);
                indexToDescMap.put( lhs[k], por );
        }

        
 
        //get mapping from index to unitsOid
        String temp = null;
        if( runSnmpCmdForOid(unitsOid) == false || lhs == null || lhs.length <=0 ){
            rediscCount = -1;
            return;
        }
        indexToUnitsMap = new Hashtable();
        // If units is given, then convert to gigabytes
        for( int k = 0; k < lhs.length; k++ ){
            double temp1 = -1.0;
            try{
                // Unit size in bytes becomes gigabytes per unit, e.g. 4096 / 1073741824 =
                // 3.814697265625e-6; an unparsable value stays -1.0 and that area is skipped
                // later.
                temp1 = Double.parseDouble(rhs[k])/bToGb;
            }catch(Exception e){
            }
            indexToUnitsMap.put( lhs[k], new Double(temp1) );
        }
        
        
        // Get mapping from index to sizeOid
        
        if( runSnmpCmdForOid(sizeOid) == false || lhs == null || lhs.length <= 0 ){
            rediscCount = -1;
            return;
        }
        indexToSizeMap = new Hashtable();
        for( int k = 0; k < lhs.length; k++ ){
            double temp1 = -1.0;
            try{
            // An unparsable size stays -1.0, which later gives -5.0 for both size and usage
            // percentage.
            temp1 = Double.parseDouble(rhs[k]);
            }catch(Exception e){
            }
            indexToSizeMap.put(lhs[k],new Double(temp1));
        }
    // Set only after all three walks succeed, so it stays 0 and computeMeasures reports nothing
    // until one full discovery has completed; it counts every row of the size walk, memory areas
    // included.
    numStorageAreas = lhs.length;
    }



    @Override
    public void computeMeasures(Hashtable paramHt){
        
        String oid = "";
        // Discover storage area details every <maxRediscPeriod> measurement cycles
        
        discStorageAreas();
        if( numStorageAreas == 0 ) return;
        
       // get the storage utilization measurements
        
        oid = usedOid;
        if( runSnmpCmdForOid(oid) == false || lhs == null || lhs.length == 0 ) return; 
        
        
        double temp1 = -1.0;
        Hashtable indexToUsedMap = new Hashtable();
        for( int k = 0; k < lhs.length; k++ ){
            temp1 = -1.0;
            try{
                temp1 = Double.parseDouble(rhs[k]);
            }catch(Exception e){
            }
            // Negative or unparsable used amounts are dropped, so that area is not reported this
            // cycle.
            if( temp1 >= 0.0 )  indexToUsedMap.put(lhs[k],new Double(temp1));
        }
        
        temp1 = -1.0;
        
        
        oid = failOid;
        boolean flag = runSnmpCmdForOid(oid);
        Hashtable indexToFailMap = new Hashtable(); 
        // Failure counters are optional: if this walk fails, rows are still produced with
        // usageFail -5.0.
        if( flag == false || lhs == null || lhs.length <= 0 ){}
        else{
            for( int k = 0; k < lhs.length; k++ ){
            temp1 = -1.0;
            try{
                temp1 = Double.parseDouble(rhs[k]);
            }catch(Exception e){
            }
            if( temp1 < 0.0 ) continue;
            indexToFailMap.put(lhs[k],new Double(temp1));
            } 
        }
  
        // compute the measures and add to measures vector

        double size = 0.0, units = 0.0, usage = 0.0, usagePercent = 0.0, unitsTotal=0.0;
        double lastUsageFail = 0.0, cUsageFail = 0.0, usageFail = 0.0;
        ArrayList row = new ArrayList();
        String desc;
        //for each storage slot
        
        if(indexToUsedMap == null || indexToUsedMap.size()==0 ) {
            // The baseline is replaced even on this early exit, so the next difference spans one
            // cycle only.
            indexToLastFailMap = indexToFailMap;
            return;
        }

        Enumeration enu1 = indexToUsedMap.keys();
        while(enu1.hasMoreElements()){
            String ulIndex = (String) enu1.nextElement();
            desc = (String)indexToDescMap.get(ulIndex);
            // Indexes without a description are skipped, e.g. memory areas and areas that appeared
            // after the last discovery.
            if( desc == null ) continue;
	        Double temp2 = (Double)indexToUsedMap.get(ulIndex);
	    if(temp2 == null) continue;      
            usage = temp2.doubleValue();
            temp2 = 	(Double)indexToUnitsMap.get(ulIndex);
            if( temp2 == null ) continue;
            units = temp2.doubleValue();
            if( units < 0.0 ) continue;
            temp2 = 	(Double)indexToSizeMap.get(ulIndex);
            if( temp2 == null ) continue;
            size = temp2.doubleValue();
            usageFail = -5.0;
            cUsageFail = 0.0; lastUsageFail = 0.0;
            // e.g. 13107200 used of 26214400 units gives 50 percent.
            if( size <= 0.0 ) usagePercent = -5.0;
            else usagePercent = (usage * 100.0)/size; 
            if(indexToFailMap == null || indexToFailMap.size() <= 0) {
            }else{
                temp2 = (Double)indexToFailMap.get(ulIndex);
		if(temp2 != null){
			cUsageFail = temp2.doubleValue();
			// usageFail stays -5.0 when this index has no previous counter or its counter dropped;
			// otherwise it is the rise since the last call.
			lastUsageFail = -1.0;
			Double temp3 = (Double) indexToLastFailMap.get(ulIndex);
			if( temp3 != null ) {
                    lastUsageFail = temp3.doubleValue();
                    if(cUsageFail >= 0.0 && lastUsageFail >= 0.0) {
                        usageFail = cUsageFail - lastUsageFail;
                        if(usageFail < 0.0) usageFail = -5.0;
                    }
                }
            }
            }          
            // With 3.814697265625e-6 GB per unit and 26214400 units this is 100 GB, and the free
            // space below is 50 GB for 13107200 used.
            unitsTotal = units*size;
            if( unitsTotal < 0.0 ) unitsTotal = -5.0;
            row.add(new Double(unitsTotal)); // this is size
            if( usagePercent < 0.0 ) usagePercent = -5.0;
            // Used above size is capped at 100 percent.
            if( usagePercent > 100.0) usagePercent = 100.0;
            row.add(new Double(usagePercent));  // this is usage percentage
            double tempSpace = units*(size-usage);
            // Negative free space becomes 0 unless it equals one of the sentinels -1.0 or -5.0.
            if(tempSpace < 0.0 && tempSpace != -1.0 && tempSpace != -5.0) tempSpace = 0.0; 
            row.add(new Double(tempSpace));
            row.add(new Double(usageFail));
            addNewMeasure( desc, row );
            // row is declared outside the loop, so a fresh list is needed here or the next area's
            // four values would be appended after these.
            row = new ArrayList();
            }
      // The current counters become the baseline even when the walk failed and the map is empty,
      // in which case the next call reports usageFail -5.0 for every area.
      indexToLastFailMap = indexToFailMap;
      
    }
}
