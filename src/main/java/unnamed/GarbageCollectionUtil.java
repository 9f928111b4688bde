package unnamed;

import com.eg.EgUtils;
import com.eg.apm.APMLanguage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class GarbageCollectionUtil
{
  /**
   * Default Constructor
   */
  public GarbageCollectionUtil()
  {
    
  }
	
 
  /**
   * This method drives the processing the GC values received.
   * If the GC values are not in proper format it updates with the zero values
   * @param result The values returned by the collector 
   * @param language The language of the monitored application
   * @param timeSinceLastTest Effective time since the last test
   * @param numOutputFields The number of output fields 
   * @return The metricMap and the ddList
   */	
  public static ArrayList parseGCvalues(ArrayList result, APMLanguage language, 
		double timeSinceLastTest, int numOutputFields)
  {
  	return parseGCvalues(result, language, timeSinceLastTest, numOutputFields, null);
  }
  
  /**
   * This method drives the processing the GC values received.
   * If the GC values are not in proper format it updates with the zero values
   * @param result The values returned by the collector 
   * @param language The language of the monitored application
   * @param timeSinceLastTest Effective time since the last test
   * @param numOutputFields The number of output fields 
   * @param workerId
   * @return The metricMap and the ddList
   */
  public static ArrayList parseGCvalues(ArrayList result, APMLanguage language, 
	double timeSinceLastTest, int numOutputFields, String workerId)
  {
	
	ArrayList resultList = new ArrayList();
	Hashtable ddHash = null;
	Hashtable metricMap = null;
	if(result != null)
	{
		//	Aggregating the GC values returned by the collector
		double fullGcCount = 0;
		double fullGcTotalTime = 0;
		double fullGcMaxPause = 0;
		
		double minorGcCount = 0;
		double minorGcTotalTime = 0;
		double minorGcMaxPause = 0;
		
		String info = null;
		Hashtable minorMemory = null;
		Hashtable fullMemory = null;
		double[] minorHeap = null;
		double[] majorHeap = null;
		String key = null;
		String timeStamp = null;
		
		ArrayList fullGcDd = new ArrayList();
		ArrayList minorGcDd = new ArrayList();
		ddHash = new Hashtable();
		metricMap = new Hashtable();
		
		for(int i=0; i<result.size(); i++)
		{
			ArrayList individualResult = (ArrayList)result.get(i);
			String gcType = (String)individualResult.get(0); //Type of GC
			timeStamp = (String)individualResult.get(1); //TimeStamp
			// The collector reports the duration as a long; dividing by 1000.0 keeps the fraction,
			// so 1500 becomes 1.5 rather than 1. A null or non-Long value here fails the whole
			// call.
			double gcDuration = (((Long)individualResult.get(2)).longValue()) / 1000.0; //GC Duration
			Hashtable memAfterGC = (Hashtable)individualResult.get(3); //Memory details after GC
			Hashtable memBeforeGC = (Hashtable)individualResult.get(4); //Memory details before GC
			
			//Check for Minor GC and Process it
			if(gcType.equals("M"))
			{
				minorGcCount += 1;
				//Getting the Collector names and their resp. memory details (before & after gc)
				minorMemory = memComputation(memBeforeGC, memAfterGC);
				minorGcTotalTime += gcDuration;
				if(gcDuration > minorGcMaxPause)
					minorGcMaxPause = gcDuration;
				
				// This sum is already converted to MB per collector, so the DD line shows MB while
				// memComputation keeps raw values.
				double heapBefore = hashTableComputation(memBeforeGC); // Calculating the heap size before gc
				double heapAfter = hashTableComputation(memAfterGC); // Calculating the heap size after gc
				ArrayList ddLine = getDDLine(timeStamp, heapBefore, heapAfter, gcDuration,numOutputFields);
				minorGcDd.add(ddLine);
			}
			
			//Check for full GC and process it
			if(gcType.equals("F"))
			{
				fullGcCount += 1;
				//Getting the Collector names and their resp. memory details (before & after gc)
				fullMemory = memComputation(memBeforeGC, memAfterGC);
				fullGcTotalTime += gcDuration;
				if(gcDuration > fullGcMaxPause)
					fullGcMaxPause = gcDuration;
				
				double heapBefore = hashTableComputation(memBeforeGC); // Calculating the heap size before gc
				double heapAfter = hashTableComputation(memAfterGC); // Calculating the heap size after gc
				ArrayList ddLine = getDDLine(timeStamp, heapBefore, heapAfter, gcDuration, numOutputFields);
				fullGcDd.add(ddLine);
			}//end if full		
		} //end for
		
		boolean dataExists = false;
		//Upload Minor GC and Full GC Values
		if(minorGcCount > 0)
		{

			info = "Minor GC";
			// Any worker other than "Standalone" gets a "Worker_<id>#" prefix, which keeps
			// per-worker rows distinct in the same metric map.
			if(workerId != null && !workerId.equals("Standalone"))
			{
				info = "Worker_"+workerId+"#"+info;
			}
			double minorAveragePause = minorGcTotalTime / minorGcCount;
			// Frequency is the mean gap between collections: 300 seconds since the last test with
			// 4 minor GCs gives 75.
			double averageGCFrequency = timeSinceLastTest / minorGcCount;
			// The key ends in ":Total" so the diagnosis rows line up with the total measure that
			// addingMeasure stores under the same key.
			ddHash.put(info+":Total", minorGcDd);
			minorHeap = addingMeasure(minorMemory, minorGcCount, minorAveragePause, averageGCFrequency,
					minorGcMaxPause, minorGcTotalTime, info, timeStamp, language, numOutputFields, metricMap);
			dataExists = true;
		}
		if(fullGcCount > 0)
		{

			info = "Full GC";
			if(workerId != null && !workerId.equals("Standalone"))
			{
				info = "Worker_"+workerId+"#"+info;
			}
			double fullAveragePause =  fullGcTotalTime / fullGcCount;
			double averageGCFrequency = timeSinceLastTest / fullGcCount;
			ddHash.put(info+":Total", fullGcDd);
			majorHeap = addingMeasure(fullMemory, fullGcCount, fullAveragePause, averageGCFrequency,
					fullGcMaxPause,fullGcTotalTime, info, timeStamp, language, numOutputFields, metricMap);
			dataExists = true;
		}
		
		String summaryInfo = "Summary";    
		if(workerId != null && !workerId.equals("Standalone"))
		{
			summaryInfo = "Worker_"+workerId+"#"+summaryInfo;
		}
		if(dataExists)
		{
			//Upload Summary values
			double S_numberOfGc = 0;   //Summary values
			double S_totalGcTime = 0;
			double S_maxGcPause = 0;
			double S_averageGcPause = 0;
			double averageGCFrequency = 0;
			if(minorGcMaxPause > fullGcMaxPause)
			{
				S_maxGcPause = minorGcMaxPause;
			}
			else
			{
				S_maxGcPause = fullGcMaxPause;
			}
			
			double totalHeapBefore = 0;
			double totalHeapAfter = 0;
			
			// The heap totals from addingMeasure are raw memory values; both arrays are
			// null-checked because only the GC types that occurred produce one.
			if(minorHeap != null)
			{
				totalHeapBefore = minorHeap[0];
				totalHeapAfter = minorHeap[1];
			}
			if(majorHeap != null)
			{
				totalHeapBefore = totalHeapBefore  + majorHeap[0];
				totalHeapAfter = totalHeapAfter + majorHeap[1];
			}
			
			S_numberOfGc = minorGcCount + fullGcCount;
			S_totalGcTime = minorGcTotalTime + fullGcTotalTime;
			
			// Always true inside dataExists, since at least one count is positive; the guard still
			// keeps the divisions below from dividing by zero.
			if(S_numberOfGc > 0)
			{
				S_averageGcPause = S_totalGcTime / S_numberOfGc;
				averageGCFrequency = timeSinceLastTest / S_numberOfGc;
			}

			ArrayList measures = new ArrayList();
            measures.add(new Double(S_numberOfGc));
            measures.add(new Double(S_totalGcTime));
            // -5 stands in for a value that cannot be computed; the list keeps its position so
            // each slot still maps to the same output field.
            if(averageGCFrequency >= 0)
            {
            	measures.add(new Double(averageGCFrequency));
            }
            else
            {
            	measures.add(new Double(-5));
            }
            measures.add(new Double(S_averageGcPause));
            if(averageGCFrequency > 0)
            {
            	// Average pause over the mean interval as a percentage: a 0.5 pause every 50 gives
            	// 1.
            	measures.add(new Double((S_averageGcPause / averageGCFrequency)* 100));
            }
            else
            {
            	measures.add(new Double(-5));
            }
	        measures.add(new Double(S_maxGcPause));
	        // The heap averages divide by S_numberOfGc, which is nonzero here because dataExists
	        // means at least one GC was counted.
	        measures.add(new Double(changeUnit(totalHeapBefore / S_numberOfGc)));
	        measures.add(new Double(changeUnit(totalHeapAfter / S_numberOfGc)));
	        // More than 8 output fields adds the reclaimed columns; the order of adds must match
	        // the order of the output fields.
	        if(numOutputFields > 8)
	        {
	        	double totReclaimed = totalHeapBefore - totalHeapAfter;
	        	double avgReclaimed = 0.0;
	        	// If the heap grew across the GCs, reclaimed is reported as 0 rather than
	        	// negative.
	        	if(totReclaimed > 0.0)
	        	{
	        		avgReclaimed =  totReclaimed / S_numberOfGc;
	        	}
	        	else
	        	{
	        		totReclaimed = 0.0;
	        	}
	        	measures.add(new Double(changeUnit(totReclaimed)));
	        	measures.add(new Double(changeUnit(avgReclaimed)));
	        	
	        	if(numOutputFields > 10 && language == APMLanguage.NODEJS)
	        	{
	        		if(S_totalGcTime == 0)
	        		{
	        			measures.add(new Double(0));
	        		}else{
	        			DecimalFormat df = new DecimalFormat("#.####");
	        			double totalTimeSpentPercentage=((S_totalGcTime/S_numberOfGc)*100);
	        			// DecimalFormat trims to four decimals; the formatted text is parsed back
	        			// by Double, which relies on the default locale using '.' as the decimal
	        			// point.
	        			measures.add(new Double(df.format(totalTimeSpentPercentage)));
	        		}	
	        	}
	        }
	        metricMap.put(summaryInfo, measures);
	     }
   		 else
   		 {
   			 // With no GCs in the interval a row of zeros is still published under the summary
   			 // key, so the output never goes blank.
   			 uploadValues("NONE", summaryInfo, 0,numOutputFields, metricMap);
   		 }
		
		 resultList.add(metricMap);
		 resultList.add(ddHash);
	}
	return resultList;
	}

	/**
	 * This method has the logic for updating the set procedures with zero values
	 * @param label
	 * @param descriptor
	 * @param value
	 * @param numOutputFields
	 * @param metricMap
	 */
    private static void uploadValues(final String label, String descriptor, int value, 
    int numOutputFields, Hashtable metricMap)
    {
        ArrayList values = new ArrayList();
        Double boxed = new Double(value);
        values.add(boxed);
        values.add(boxed);
        values.add(boxed);
        values.add(boxed);
        values.add(boxed);
        values.add(boxed);
        values.add(boxed);
        values.add(boxed);
        // Builds eight values, or ten above 8 output fields, to match the summary width; the extra
        // NODEJS column is never added here.
        if(numOutputFields > 8)
        {
        	values.add(boxed);
        	values.add(boxed);
        }
        
        // "NONE" means the descriptor is used as the key without a label prefix.
        if(label.equals("NONE"))
        {
            metricMap.put(descriptor, values);
        }
        else
        {
            metricMap.put((label + descriptor), values);
        }
          
    }
  
    /**
     * This method computing total heap size allocated before gc and after gc.
     * @param memBeforeDetails Memory details before GC
     * @param memAfterDetails  Memory details after GC
     * @return tmpHash
     */
    private static Hashtable memComputation(Hashtable memBeforeDetails, Hashtable memAfterDetails)
    {
        Set keys;
        Iterator itr;
        String name;
        Hashtable tmpHash = new Hashtable();
        
        double heapSizeBeforeTmp =0;
        double heapSizeAfterTmp= 0;
        //if both are not null
        if(memBeforeDetails != null && memBeforeDetails.size() > 0 && memAfterDetails != null && memAfterDetails.size()>0)
        {
        keys = memBeforeDetails.keySet();
        itr = keys.iterator();
        
        while(itr.hasNext())
        {
            ArrayList tmpArr = new ArrayList();
            name = (String)itr.next();
          double heapSizeBefore = ((Long)memBeforeDetails.get(name)).longValue();
          double heapSizeAfter = ((Long)memAfterDetails.get(name)).longValue();
         
          heapSizeBeforeTmp = heapSizeBefore;
          heapSizeAfterTmp = heapSizeAfter;
          tmpArr.add(new Double(heapSizeBefore));
          tmpArr.add(new Double(heapSizeAfter));
          // Keys from a single keySet are unique, so this merge branch does not run within one
          // call; each name is stored once.
          if(tmpHash.containsKey(name))
          {
              ArrayList heapSizeArr = (ArrayList)tmpHash.get(name);  
              heapSizeBeforeTmp += (Double)heapSizeArr.get(0);
              heapSizeAfterTmp += (Double)heapSizeArr.get(1);
              heapSizeArr = new ArrayList();
              heapSizeArr.add(new Double(heapSizeBeforeTmp));
              heapSizeArr.add(new Double(heapSizeAfterTmp));
              tmpHash.put(name, heapSizeArr);
          }
          else{
         tmpHash.put(name, tmpArr);
          }
        }
        }
        return tmpHash;
    }
    
    /**
     * This method providing the heap size .
     * @param memDetailsHash Memory details
     * @return totalHeapSize Total heap size allocated
     */
    private static double hashTableComputation(Hashtable memDetailsHash)
    {
        Set keys;
        Iterator itr;
        double heapSize;
        String key = null;
        double totalHeapSize = 0.0;
        //if not null and not empty
        if(memDetailsHash != null && memDetailsHash.size() > 0 )
        {
        keys = memDetailsHash.keySet();
        itr = keys.iterator();
        double value;
        while(itr.hasNext())
        {
          key = (String)itr.next();
          // Each collector's value is converted to MB separately and then summed, so rounding in
          // the conversion builds up with the number of collectors.
          heapSize = ((Long)memDetailsHash.get(key)).longValue();
          String heapSizetoMB = changeUnit(heapSize);
          value = Double.parseDouble(heapSizetoMB);
          totalHeapSize += value;
        }
        	return totalHeapSize;
        }
        return totalHeapSize;
        }
    
    /**
     * Builds a detailed diagnosis line from already formatted values
     * @param timestamp
     * @param heapBefore Heap size before gc
     * @param heapAfter Heap size after gc
     * @param totalGc Total time taken for gc
     * @param numOutputFields The number of output fields
     * @return The detailed diagnosis line
     */
    private static ArrayList getDDLine(String timestamp, String heapBefore, String heapAfter, String totalGc, 
    		int numOutputFields)
    {
        ArrayList ddList = new ArrayList();
        ddList.add(timestamp);
        ddList.add(heapBefore);
        ddList.add(heapAfter);
        ddList.add(totalGc);
       
        if(numOutputFields > 8)
        {
        	double claimed = getClaimedBytes(heapBefore, heapAfter);
        	ddList.add(JVMInstrumentation.formatValue(claimed));
        }
        return ddList;
    }

    private static ArrayList getDDLine(String timeStamp, double heapBefore, 
    		double heapAfter, double gcDuration, int numOutputFields)
    {
      ArrayList ddList = new ArrayList();
      ddList.add(timeStamp);
      ddList.add(JVMInstrumentation.formatValue(heapBefore));
      ddList.add(JVMInstrumentation.formatValue(heapAfter));
      ddList.add(JVMInstrumentation.formatValue(gcDuration));
      
      if(numOutputFields > 8)
      {
    	  // Reclaimed memory never goes below zero; heap growth during GC shows as 0.
    	  double claimed = heapBefore - heapAfter;
    	  if(claimed < 0.0)
    	  {
    		  claimed = 0.0;
    	  }
    	  ddList.add(JVMInstrumentation.formatValue(claimed));
      }
      return ddList;
    }

    /**
     * Difference between before and after GC
     * @param heapBefore
     * @param heapAfter
     * @return difference
     */
  private static double getClaimedBytes(String heapBefore, String heapAfter)
  {
  	double before = 0.0;
  	double after = 0.0;
  	double claimed = 0.0;
  	try
  	{
  		before = Double.parseDouble(heapBefore);
  	}
  	catch(Exception ex)
  	{
  		before = 0.0;
  	}
  	
  	try
  	{
  		after = Double.parseDouble(heapAfter);
  	}
  	catch(Exception ex)
  	{
  		after = 0.0;
  	}
  	
  	// A value that fails to parse becomes 0; the difference is taken only when both are
  	// non-negative, and negatives are clamped.
  	if(before >= 0.0 && after >= 0.0)
  	{
  		claimed = before - after;
  	}
  	if(claimed < 0.0)
  	{
  		claimed = 0.0;
  	}
  	return claimed;
  }

    /**
     * Adds the per-collector and total measures for one GC type to the metric map
     * @param memDetails The Collector names and their resp. memory details (before & after gc)
     * @param numberOfGc Number of garbage collection
     * @param averageGcPause
     * @param averageGCFrequency
     * @param maxGcPause Maximum pause
     * @param info String describing the GC details
     * @return The total heap size before and after gc
     */
    private static double[] addingMeasure(Hashtable memDetails, double numberOfGc, 
    double averageGcPause, double averageGCFrequency, double maxGcPause, 
    double totalGcTime, String info, String timeStamp, APMLanguage language, int numOutputFields, Hashtable metricMap)
    {
        Set keys;
        Iterator itr;
        String key;
        double totalHeapSizeBefore = 0;
        double totalHeapSizeAfter = 0;
        double[] resultArray = new double[2];
        //if memDetails not null
        if(memDetails != null && memDetails.size() > 0)
        {
        keys = memDetails.keySet();
        itr = keys.iterator();
        
        while(itr.hasNext())
        {
            key = (String)itr.next();
            ArrayList heapMemUsed = (ArrayList)memDetails.get(key);
            double entryHeapBefore = ((Double)heapMemUsed.get(0)); //Before GC
            double entryHeapAfter = ((Double)heapMemUsed.get(1)); //After GC
            
            totalHeapSizeBefore += entryHeapBefore;
            totalHeapSizeAfter += entryHeapAfter; 
            ArrayList al = new ArrayList();
            al.add(new Double(-5)); //totalGc
            al.add(new Double(-5)); //totalGcTime
            al.add(new Double(-5));//"GC Intervals",
            al.add(new Double(-5));//"avgPause",
            al.add(new Double(-5));//%time spent
            al.add(new Double(-5));//max Gc Pause
            // Per-collector rows carry only memory figures; the timing slots are -5 because pauses
            // are not attributed to individual collectors.
            al.add(new Double(changeUnit(entryHeapBefore / numberOfGc))); //Average Memory before
            al.add(new Double(changeUnit(entryHeapAfter / numberOfGc))); //Average memory after
            if(numOutputFields > 8)
            {
            	double totReclaimed = entryHeapBefore - entryHeapAfter;
            	double avgReclaimed = 0.0;
            	if(totReclaimed > 0.0)
            	{
            		avgReclaimed =  totReclaimed / numberOfGc;
            	}
            	else
            	{
            		totReclaimed = 0.0;
            	}
            	al.add(new Double(changeUnit(totReclaimed)));
            	al.add(new Double(changeUnit(avgReclaimed)));
            	
            	if(numOutputFields > 10 && language == APMLanguage.NODEJS)
	        	{
	        		if(totalGcTime == 0)
	        		{
	        			al.add(new Double(0));
	        		}else{
	        			DecimalFormat df = new DecimalFormat("#.####");
	        			double totalTimeSpentPercentage=((totalGcTime/numberOfGc)*100);
	        			al.add(new Double(df.format(totalTimeSpentPercentage)));
	        		}	
	        	}
            }
            // For NODEJS only the ":Total" row is published; the per-collector rows are built but
            // dropped.
            if(!(language.equals(APMLanguage.NODEJS)))
            {
            	String infoString = info+":"+key;
            	metricMap.put(infoString, al);
            }
        }
        ArrayList measures = new ArrayList();
        measures.add(new Double(numberOfGc));
        measures.add(new Double(totalGcTime));
        if(averageGCFrequency >= 0)
        {
        	measures.add(new Double(averageGCFrequency));
        }
        else
        {
        	measures.add(new Double(-5));
        }
        measures.add(new Double(averageGcPause));
        if(averageGCFrequency > 0)
        {
        	measures.add(new Double((averageGcPause / averageGCFrequency)* 100));
        }
        else
        {
        	measures.add(new Double(-5));
        }
        measures.add(new Double(maxGcPause));
        // numberOfGc is positive whenever the caller reaches this, so the averages are defined.
        measures.add(new Double(changeUnit(totalHeapSizeBefore / numberOfGc)));
        measures.add(new Double(changeUnit(totalHeapSizeAfter / numberOfGc)));
        String infoString = info+":Total";
        if(numOutputFields > 8)
        {
        	double totReclaimed = totalHeapSizeBefore - totalHeapSizeAfter;
        	double avgReclaimed = 0.0;
        	if(totReclaimed > 0.0)
        	{
        		avgReclaimed =  totReclaimed / numberOfGc;
        	}
        	else
        	{
        		totReclaimed = 0.0;
        	}
        	measures.add(new Double(changeUnit(totReclaimed)));
        	measures.add(new Double(changeUnit(avgReclaimed)));
        	
        	if(numOutputFields > 10 && language == APMLanguage.NODEJS)
        	{
        		if(totalGcTime == 0)
        		{
        			measures.add(new Double(0));
        		}else{
        			DecimalFormat df = new DecimalFormat("#.####");
        			double totalTimeSpentPercentage=((totalGcTime/numberOfGc)*100);
        			measures.add(new Double(df.format(totalTimeSpentPercentage)));
        		}	
        	}
        }
        metricMap.put(infoString, measures);
    }
        // If memDetails is empty nothing is added to the map, and both totals come back as 0.
        resultArray[0] = totalHeapSizeBefore;
        resultArray[1] = totalHeapSizeAfter;
        return resultArray;
      }
	 
	  /**
	   * Converts a value in bytes to MB
	   * @param value bytes
	   * @return String size in MB
	   */
	  private static String changeUnit(double value)
	  {
	      String s1 = Double.toString(value);
	      s1 = EgUtils.convertMemoryValues(s1, "B","MB");
	      return s1;
	  }
}
