/*
 * Collects runtime statistics of each cache MBean and reports them as numeric measures.
 * debugComputeMeasures fetches raw MBean data through getCachesMeasures and passes it to
 * collectMBeanData. That method parses nineteen attributes of each MBean with convertToDouble,
 * rescales Size with getCalculatedSize and passes five average timings through
 * convertMillisecondsToSeconds. The result is a list of nineteen Doubles per cache label, and each
 * list is handed to addNewMeasure unless isIgniteUp is set. With no raw data, a default row of
 * measureCount values of -5 is added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Follows the same collect-then-add flow as IgniteCacDetTest; only the attribute set and the
 * conversions in collectMBeanData differ.
 */
public class IgniteCachesTest extends IgniteBase
{	
	
	public IgniteCachesTest(String[] args) {
		  super(args); 
		  
		}
	
	/**
	 * Normal entry point: forwards the inherited params field with isIgniteUp set to false, so
	 * results reach addNewMeasure.
	 */
	public void computeMeasures(Hashtable ht){
		debugComputeMeasures(params , false);
	}
	
	
	public void debugComputeMeasures(Hashtable ht,boolean isIgniteUp){
		
		String tmMethod=methodNameTemplate("debugComputeMeasures");
		
		ArrayList measureArrList =  new ArrayList();
        Hashtable cacheValueHT= new Hashtable();
        Hashtable cacheMeasureHT=new Hashtable();
        // Reads the same getCachesMeasures source as IgniteCacDetTest; the two classes differ only
        // in which attributes of each MBean they pick.
        cacheValueHT=getCachesMeasures();;
        printOut(tmMethod+"cachesValueHT:"+cacheValueHT);
        
        // Conversion runs only when raw data exists; otherwise the else branch below adds the
        // default row.
        if( ! isHashtableNull(cacheValueHT)){
        	cacheMeasureHT=collectMBeanData(cacheValueHT);
    		printOut(tmMethod+"cachesMeasureHT:"+cacheMeasureHT);	
	        // An empty conversion result is only logged; no default row is added on this path,
	        // unlike the outer else branch.
	        if( ! isHashtableNull(cacheMeasureHT)){
	        	
	        	Enumeration keys = cacheMeasureHT.keys();
	        	if (keys != null)
	        	{	
	        		// addNewMeasure is called once per cache label, each with its own
	        		// nineteen-Double list.
	        		while(keys!=null&&keys.hasMoreElements())
	        		{		        			
	        			String info=(String)keys.nextElement();
	        			measureArrList=(ArrayList)cacheMeasureHT.get(info);	
	        			

	        			// With isIgniteUp true, as main passes, lists are printed but not added.
	        			if( ! isIgniteUp)
	        				addNewMeasure(info,measureArrList);
	        			printOut(tmMethod+" info :"+info+" : MeasureArrayList :"+measureArrList);
	        			
	        		}
	        	}
	        }else{
	        	printOut(tmMethod+" Measures from the collectMBeanData is null ");
	        }
        }else{
        	printOut(tmMethod+" Measures from the getCachesMeasures is null ");
        	// The default row is measureCount values of -5 and goes through the one-argument
        	// addNewMeasure, with no label.
        	measureArrList =  setDefaultValue(measureCount, -5);
			if( ! isIgniteUp)
				addNewMeasure(measureArrList);
			printOut(tmMethod+"Default MeasureArrayList :"+measureArrList);		
        }	 
	}	
	
	
	/**
	 * Input maps each MBean name to a Hashtable of attribute names and values; output maps a cache
	 * label to an ArrayList of nineteen Doubles whose order is fixed by the adds below.
	 */
	public Hashtable  collectMBeanData(Hashtable MbeansHT){
		
		String tmMethod=methodNameTemplate("collectMBeanData");
		
		String CacheEvictions       ="";
		String CacheGets            ="";
		String CacheHits            ="";
		String CacheHitPercentage   ="";
		String CacheMisses          ="";
		String CacheMissPercentage  ="";
		String CachePuts            ="";
		String CacheRemovals        ="";
		String CacheSize            ="";
		String Size                 ="";
		String CacheTxCommits       ="";
		String CacheTxRollbacks     ="";
		String KeySize              ="";
		String KeysToRebalanceLeft  ="";
		String AverageGetTime       ="";
		String AveragePutTime       ="";
		String AverageRemoveTime    ="";
		String AverageTxCommitTime  ="";
		String AverageTxRollbackTime="";
		
		
		// These -5 starting values are reassigned in every iteration before use, so none of them
		// reaches the stored list.
		double CacheEvictionsval       =-5;
		double CacheGetsval            =-5;
		double CacheHitsval            =-5;
		double CacheHitPercentageval   =-5;
		double CacheMissesval          =-5;
		double CacheMissPercentageval  =-5;
		double CachePutsval            =-5;
		double CacheRemovalsval        =-5;
		double CacheSizeval            =-5;
		double Sizeval                 =-5;
		double CacheTxCommitsval       =-5;
		double CacheTxRollbacksval     =-5;
		double KeySizeval              =-5;
		double KeysToRebalanceLeftval  =-5;
		double AverageGetTimeval       =-5;
		double AveragePutTimeval       =-5;
		double AverageRemoveTimeval    =-5;
		double AverageTxCommitTimeval  =-5;
		double AverageTxRollbackTimeval=-5;
		
		
        
        ArrayList cacheMeasureArrList = new ArrayList();
        Hashtable cacheInfoMeassureHT= new Hashtable();
        Hashtable cacheValueHT=new Hashtable();
        cacheValueHT=MbeansHT;
        String strKeyInfo="" ;
        
        
		
        if( !isHashtableNull(cacheValueHT)){
        	Enumeration keys = cacheValueHT.keys();
        	if (keys != null)
        	{	
        	
        		while(keys!=null&&keys.hasMoreElements()){
        		// A new list per MBean keeps the stored entries independent of each other.
        		cacheMeasureArrList=new ArrayList();
        			
        			// The key is stringified for the lookup and the label; the get below finds the
        			// entry only when the original keys are Strings.
        			strKeyInfo=""+keys.nextElement();
        			// Each attribute, from CacheEvictions on the next line onward, is read with
        			// the default "0" when AttributeHT lacks it.
        			Hashtable AttributeHT=(Hashtable)cacheValueHT.get(strKeyInfo);
        			
        			//Raw data start
        			CacheEvictions       = getdataFromHashtable(AttributeHT,"CacheEvictions"       ,"0");
        			CacheGets            = getdataFromHashtable(AttributeHT,"CacheGets"            ,"0");
        			CacheHits            = getdataFromHashtable(AttributeHT,"CacheHits"            ,"0");
        			CacheHitPercentage   = getdataFromHashtable(AttributeHT,"CacheHitPercentage"   ,"0");
        			CacheMisses          = getdataFromHashtable(AttributeHT,"CacheMisses"          ,"0");
        			CacheMissPercentage  = getdataFromHashtable(AttributeHT,"CacheMissPercentage"  ,"0");	
        			CachePuts            = getdataFromHashtable(AttributeHT,"CachePuts"            ,"0");
        			CacheRemovals        = getdataFromHashtable(AttributeHT,"CacheRemovals"        ,"0");
        			CacheSize            = getdataFromHashtable(AttributeHT,"CacheSize"            ,"0");
        			Size                 = getdataFromHashtable(AttributeHT,"Size"                 ,"0");
        			CacheTxCommits       = getdataFromHashtable(AttributeHT,"CacheTxCommits"       ,"0");
        			CacheTxRollbacks     = getdataFromHashtable(AttributeHT,"CacheTxRollbacks"     ,"0");
        			KeySize              = getdataFromHashtable(AttributeHT,"KeySize"              ,"0");
        			KeysToRebalanceLeft  = getdataFromHashtable(AttributeHT,"KeysToRebalanceLeft"  ,"0");
        			AverageGetTime       = getdataFromHashtable(AttributeHT,"AverageGetTime"       ,"0");
        			AveragePutTime       = getdataFromHashtable(AttributeHT,"AveragePutTime"       ,"0");
        			AverageRemoveTime    = getdataFromHashtable(AttributeHT,"AverageRemoveTime"    ,"0");
        			AverageTxCommitTime  = getdataFromHashtable(AttributeHT,"AverageTxCommitTime"  ,"0");	
        			AverageTxRollbackTime= getdataFromHashtable(AttributeHT,"AverageTxRollbackTime","0");
        			
        			//Raw data end
        			
        			//Convert to double start
        			CacheEvictionsval       = convertToDouble(CacheEvictions);
        			// CacheEvictions on the line above and the other eighteen strings all go
        			// through convertToDouble, so a missing attribute's "0" is converted like any
        			// reported value.
        			CacheGetsval            = convertToDouble(CacheGets);
        			CacheHitsval            = convertToDouble(CacheHits);
        			CacheHitPercentageval   = convertToDouble(CacheHitPercentage);
        			CacheMissesval          = convertToDouble(CacheMisses);
        			CacheMissPercentageval  = convertToDouble(CacheMissPercentage);
        			CachePutsval            = convertToDouble(CachePuts);
        			CacheRemovalsval        = convertToDouble(CacheRemovals);
        			CacheSizeval            = convertToDouble(CacheSize);
        			Sizeval                 = convertToDouble(Size);
        			CacheTxCommitsval       = convertToDouble(CacheTxCommits);
        			CacheTxRollbacksval     = convertToDouble(CacheTxRollbacks);
        			KeySizeval              = convertToDouble(KeySize);
        			KeysToRebalanceLeftval  = convertToDouble(KeysToRebalanceLeft);
        			AverageGetTimeval       = convertToDouble(AverageGetTime);
        			AveragePutTimeval       = convertToDouble(AveragePutTime);
        			AverageRemoveTimeval    = convertToDouble(AverageRemoveTime);
        			AverageTxCommitTimeval  = convertToDouble(AverageTxCommitTime);	
        			// Once every value is a double, Size alone is rescaled by getCalculatedSize
        			// from "byte" to "MB"; CacheSize and KeySize keep the values convertToDouble
        			// gave.
        			AverageTxRollbackTimeval= convertToDouble(AverageTxRollbackTime);
                  	//Convert to double end
        			
                  //Calculate Size in MB 
        			Sizeval =getCalculatedSize(Sizeval,"byte","MB");
        			//Convert the values to seconds
        			AverageGetTimeval = convertMillisecondsToSeconds(AverageGetTimeval);
        			// Each of the five Average*Time values, starting with AverageGetTime just
        			// above, goes through convertMillisecondsToSeconds, so the logged and stored
        			// timings are the converted ones.
        			AveragePutTimeval = convertMillisecondsToSeconds(AveragePutTimeval);
        			AverageRemoveTimeval = convertMillisecondsToSeconds(AverageRemoveTimeval);
        			AverageTxCommitTimeval = convertMillisecondsToSeconds(AverageTxCommitTimeval);
        			AverageTxRollbackTimeval = convertMillisecondsToSeconds(AverageTxRollbackTimeval);

                    // Logging here happens after conversion, unlike in IgniteCacDetTest, so the
                    // log shows the stored numbers rather than the MBean's raw strings.
                    printOut(tmMethod+"key                    :"+strKeyInfo);	        
        			printOut(tmMethod+"CacheEvictions         :"+CacheEvictionsval);  
        			printOut(tmMethod+"CacheGets              :"+CacheGetsval);
        			printOut(tmMethod+"CacheHits              :"+CacheHitsval);
        			printOut(tmMethod+"CacheHitPercentage     :"+CacheHitPercentageval);
        			printOut(tmMethod+"CacheMisses            :"+CacheMissesval);
        			printOut(tmMethod+"CacheMissPercentage    :"+CacheMissPercentageval);
        			printOut(tmMethod+"CachePuts              :"+CachePutsval);
        			printOut(tmMethod+"CacheRemovals          :"+CacheRemovalsval);
        			printOut(tmMethod+"CacheSize              :"+CacheSizeval);
        			printOut(tmMethod+"Size                   :"+Sizeval);
        			printOut(tmMethod+"CacheTxCommits         :"+CacheTxCommitsval);
        			printOut(tmMethod+"CacheTxRollbacks       :"+CacheTxRollbacksval);
        			printOut(tmMethod+"KeySize                :"+KeySizeval);
        			printOut(tmMethod+"KeysToRebalanceLeft    :"+KeysToRebalanceLeftval);
        			printOut(tmMethod+"AverageGetTime         :"+AverageGetTimeval);
        			printOut(tmMethod+"AveragePutTime         :"+AveragePutTimeval);
        			printOut(tmMethod+"AverageRemoveTime      :"+AverageRemoveTimeval);
        			printOut(tmMethod+"AverageTxCommitTime    :"+AverageTxCommitTimeval); 
        			printOut(tmMethod+"AverageTxRollbackTime  :"+AverageTxRollbackTimeval);
        			
        			// List index: 0 CacheEvictions, 1 CacheGets, 2 CacheHits, 3
        			// CacheHitPercentage, 4 CacheMisses, 5 CacheMissPercentage, 6 CachePuts, 7
        			// CacheRemovals, 8 CacheSize, 9 Size after rescaling, 10 CacheTxCommits, 11
        			// CacheTxRollbacks, 12 KeySize, 13 KeysToRebalanceLeft, 14 to 18 the five
        			// average times. Inserting or reordering an add shifts every later index.
        			cacheMeasureArrList.add(new Double(CacheEvictionsval       ));
        			cacheMeasureArrList.add(new Double(CacheGetsval            ));
        			cacheMeasureArrList.add(new Double(CacheHitsval            ));
        			cacheMeasureArrList.add(new Double(CacheHitPercentageval   ));
        			cacheMeasureArrList.add(new Double(CacheMissesval          ));
        			cacheMeasureArrList.add(new Double(CacheMissPercentageval  ));
        			cacheMeasureArrList.add(new Double(CachePutsval            ));
        			cacheMeasureArrList.add(new Double(CacheRemovalsval        ));
        			cacheMeasureArrList.add(new Double(CacheSizeval            ));
        			cacheMeasureArrList.add(new Double(Sizeval                 ));
        			cacheMeasureArrList.add(new Double(CacheTxCommitsval       ));
        			cacheMeasureArrList.add(new Double(CacheTxRollbacksval     ));
        			cacheMeasureArrList.add(new Double(KeySizeval              ));
        			cacheMeasureArrList.add(new Double(KeysToRebalanceLeftval  ));
        			cacheMeasureArrList.add(new Double(AverageGetTimeval       ));
        			cacheMeasureArrList.add(new Double(AveragePutTimeval       ));
        			cacheMeasureArrList.add(new Double(AverageRemoveTimeval    ));
        			cacheMeasureArrList.add(new Double(AverageTxCommitTimeval  ));
        			cacheMeasureArrList.add(new Double(AverageTxRollbackTimeval));

        			// The label is what getInfoNameFromMbeanQuery extracts after "group=", plus a
        			// suffix. If that call returns G, a key containing CacheCluster gives
        			// G/CacheCluster, one containing CacheLocal gives G/CacheLocal, and one with
        			// neither stays G. CacheCluster wins when both appear.
        			String tmpStrKey=getInfoNameFromMbeanQuery(strKeyInfo,"group=");

            		if (strKeyInfo.contains("CacheCluster")){
            			tmpStrKey=tmpStrKey+"/"+"CacheCluster";
            		}else if (strKeyInfo.contains("CacheLocal")){
            			tmpStrKey=tmpStrKey+"/"+"CacheLocal";
            		}

        			
        			// put replaces any earlier list under the same label, so only the MBean
        			// enumerated last survives a label clash.
        			cacheInfoMeassureHT.put(tmpStrKey,cacheMeasureArrList);
        			
        			       			
        		}
        		
        	}
        } else{
        	// The method still returns the empty Hashtable created above.
        	printOut(tmMethod+" Mbean data is null or not available ,So returning Null ");	
        }         
       
        printOut(tmMethod+"Collected Mbean data :"+cacheInfoMeassureHT);	
        return cacheInfoMeassureHT;		
	}
	
	
	 
	/**
	 * Standalone debug run: isIgniteUp is true, so results are printed and never passed to
	 * addNewMeasure.
	 */
	public static void main(String[] args)
	{
		IgniteCachesTest st=new IgniteCachesTest(args);
		st.debugComputeMeasures(new Hashtable(),true);
	}

}
