/*
 * Collects configuration attributes of each cache MBean and reports them as numeric measures.
 * debugComputeMeasures fetches the raw MBean table through getCachesMeasures and passes it to
 * collectMBeanData. That method maps ten attributes of each MBean through
 * getDoubleValueForTrueOrFalse into a list of ten Doubles keyed by a cache label, and each
 * labelled list is then handed to addNewMeasure. When no raw data comes back, a single default
 * list of measureCount entries of -5 is added instead. The isIgniteUp flag only decides whether
 * addNewMeasure is called; logging through printOut happens either way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * MBean access, conversion helpers, printOut and the params and measureCount fields all come from
 * IgniteBase.
 */
public class IgniteCacDetTest extends IgniteBase
{	
	
	public IgniteCacDetTest(String[] args) {
		  super(args); 
		  
		}
	
	/**
	 * Normal entry point: forwards the inherited params field with isIgniteUp set to false, so
	 * every collected or default list reaches addNewMeasure.
	 */
	public void computeMeasures(Hashtable ht){
		debugComputeMeasures(params , false);
	}
	
	
	public void debugComputeMeasures(Hashtable ht,boolean isIgniteUp){
		
		// tmMethod is the prefix put in front of every printOut message from this method.
		String tmMethod=methodNameTemplate("debugComputeMeasures");
		
		ArrayList measureArrList =  new ArrayList();
        Hashtable cacheValueHT= new Hashtable();
        Hashtable cacheMeasureHT=new Hashtable();
        cacheValueHT=getCachesMeasures();;
        printOut(tmMethod+"cachesValueHT:"+cacheValueHT);
        
        // collectMBeanData runs only when getCachesMeasures yields data; otherwise the else branch
        // below emits the default row.
        if( ! isHashtableNull(cacheValueHT)){
        	cacheMeasureHT=collectMBeanData(cacheValueHT);
    		printOut(tmMethod+"cachesMeasureHT:"+cacheMeasureHT);	
	        // If conversion produces an empty table, the method only logs; unlike the outer else
	        // branch, no default row is added on this path.
	        if( ! isHashtableNull(cacheMeasureHT)){
	        	
	        	Enumeration keys = cacheMeasureHT.keys();
	        	if (keys != null)
	        	{	
	        		// Each key is a label built in collectMBeanData and each value is the
	        		// ten-Double list for that cache, so addNewMeasure is called once per label.
	        		while(keys!=null&&keys.hasMoreElements())
	        		{		        			
	        			String info=(String)keys.nextElement();
	        			measureArrList=(ArrayList)cacheMeasureHT.get(info);	
	        			

	        			// The two-argument addNewMeasure attaches the label to the list; with
	        			// isIgniteUp true, as main passes, the list is only printed.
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
        	// The default row holds measureCount values of -5, the same value collectMBeanData
        	// uses to initialise its locals. It is added through the one-argument addNewMeasure,
        	// with no label.
        	measureArrList =  setDefaultValue(measureCount, -5);
			if( ! isIgniteUp)
				addNewMeasure(measureArrList);
			printOut(tmMethod+"Default MeasureArrayList :"+measureArrList);		
        }	 
	}	
	
	
	/**
	 * Input maps each MBean name to a Hashtable of its attribute names and values. Output maps a
	 * cache label to an ArrayList of ten Doubles in the fixed order Empty, IndexRebuildInProgress,
	 * ReadThrough, ManagementEnabled, StatisticsEnabled, StoreByValue, ValidForReading,
	 * ValidForWriting, WriteBehindEnabled, WriteThrough. The list carries no names, so position is
	 * the only link to the attribute, and reordering the adds below shifts every measure.
	 */
	public Hashtable  collectMBeanData(Hashtable MbeansHT){
		
		String tmMethod=methodNameTemplate("collectMBeanData");
		
		String Empty                  ="";
		String IndexRebuildInProgress ="";
		String ReadThrough            ="";
		String ManagementEnabled      ="";
		String StatisticsEnabled      ="";
		String StoreByValue           ="";
		String ValidForReading        ="";
		String ValidForWriting        ="";
		String WriteBehindEnabled     ="";
		String WriteThrough           ="";
		
		
		// These -5 starting values are reassigned on every iteration before being added, so they
		// never reach the output list.
		double EmptyVal                  =-5;
		double IndexRebuildInProgressVal =-5;
		double ReadThroughVal            =-5;
		double ManagementEnabledVal      =-5;
		double StatisticsEnabledVal      =-5;
		double StoreByValueVal           =-5;
		double ValidForReadingVal        =-5;
		double ValidForWritingVal        =-5;
		double WriteBehindEnabledVal     =-5;
		double WriteThroughVal           =-5;
		
        
        ArrayList cacheMeasureArrList = new ArrayList();
        Hashtable cacheInfoMeassureHT= new Hashtable();
        Hashtable cacheValueHT=new Hashtable();
        cacheValueHT=MbeansHT;
        String strKeyInfo="" ;
        
        
		
        if( !isHashtableNull(cacheValueHT)){
        	Enumeration keys = cacheValueHT.keys();
        	if (keys != null)
        	{	
        	
        		// A fresh list is made for each MBean, so entries stored in the result never share
        		// a list.
        		while(keys!=null&&keys.hasMoreElements()){
        		cacheMeasureArrList=new ArrayList();
        			
        			// The key is turned into a String for both the lookup and the label; the get
        			// below finds the entry only when the original keys are Strings.
        			strKeyInfo=""+keys.nextElement();
        			// Every attribute, Empty included, is read with the default "0" when
        			// AttributeHT lacks it, so a missing attribute yields whatever
        			// getDoubleValueForTrueOrFalse returns for "0".
        			Hashtable AttributeHT=(Hashtable)cacheValueHT.get(strKeyInfo);
        			
        			//Raw data start
        			Empty                  = getdataFromHashtable(AttributeHT,"Empty"                 ,"0");
        			IndexRebuildInProgress = getdataFromHashtable(AttributeHT,"IndexRebuildInProgress","0");
        			ReadThrough            = getdataFromHashtable(AttributeHT,"ReadThrough"           ,"0");
        			ManagementEnabled      = getdataFromHashtable(AttributeHT,"ManagementEnabled"     ,"0");
        			StatisticsEnabled      = getdataFromHashtable(AttributeHT,"StatisticsEnabled"     ,"0");
        			StoreByValue           = getdataFromHashtable(AttributeHT,"StoreByValue"          ,"0");		
        			ValidForReading        = getdataFromHashtable(AttributeHT,"ValidForReading"       ,"0");
        			ValidForWriting        = getdataFromHashtable(AttributeHT,"ValidForWriting"       ,"0");
        			WriteBehindEnabled     = getdataFromHashtable(AttributeHT,"WriteBehindEnabled"    ,"0");
        			WriteThrough           = getdataFromHashtable(AttributeHT,"WriteThrough"          ,"0");
        			
        			
        			// Raw strings are logged before conversion, so the log shows what the MBean
        			// reported.
        			printOut(tmMethod+"key                    :"+strKeyInfo);  
        			printOut(tmMethod+"Empty                  :"+Empty);              
        			printOut(tmMethod+"IndexRebuildInProgress :"+IndexRebuildInProgress);
        			printOut(tmMethod+"ReadThrough            :"+ReadThrough);        
        			printOut(tmMethod+"ManagementEnabled      :"+ManagementEnabled);  
        			printOut(tmMethod+"StatisticsEnabled      :"+StatisticsEnabled);  
        			printOut(tmMethod+"StoreByValue           :"+StoreByValue);       
        			printOut(tmMethod+"ValidForReading        :"+ValidForReading);    
        			printOut(tmMethod+"ValidForWriting        :"+ValidForWriting);    
        			printOut(tmMethod+"WriteBehindEnabled     :"+WriteBehindEnabled); 
        			printOut(tmMethod+"WriteThrough           :"+WriteThrough);   
        			//Raw data end
        			
        			//Convert to double start
        			EmptyVal                  = getDoubleValueForTrueOrFalse(Empty                 );
        			IndexRebuildInProgressVal = getDoubleValueForTrueOrFalse(IndexRebuildInProgress);
        			ReadThroughVal            = getDoubleValueForTrueOrFalse(ReadThrough           );
        			ManagementEnabledVal      = getDoubleValueForTrueOrFalse(ManagementEnabled     );
        			StatisticsEnabledVal      = getDoubleValueForTrueOrFalse(StatisticsEnabled     );
        			StoreByValueVal           = getDoubleValueForTrueOrFalse(StoreByValue          );
        			ValidForReadingVal        = getDoubleValueForTrueOrFalse(ValidForReading       );
        			ValidForWritingVal        = getDoubleValueForTrueOrFalse(ValidForWriting       );
        			WriteBehindEnabledVal     = getDoubleValueForTrueOrFalse(WriteBehindEnabled    );
        			WriteThroughVal           = getDoubleValueForTrueOrFalse(WriteThrough          );
                  	//Convert to double end
        			
        			cacheMeasureArrList.add(new Double(EmptyVal                 ));
        			// Positions 0 to 9 follow the attribute order above, starting with Empty on
        			// the line before.
        			cacheMeasureArrList.add(new Double(IndexRebuildInProgressVal));
        			cacheMeasureArrList.add(new Double(ReadThroughVal           ));
       				cacheMeasureArrList.add(new Double(ManagementEnabledVal     ));
        			cacheMeasureArrList.add(new Double(StatisticsEnabledVal     ));
        			cacheMeasureArrList.add(new Double(StoreByValueVal          ));
        			cacheMeasureArrList.add(new Double(ValidForReadingVal       ));
        			cacheMeasureArrList.add(new Double(ValidForWritingVal       ));
        			cacheMeasureArrList.add(new Double(WriteBehindEnabledVal    ));
        			cacheMeasureArrList.add(new Double(WriteThroughVal          ));
        			
        			
        			// The label is what getInfoNameFromMbeanQuery extracts after "group=", plus a
        			// type suffix. If that call returns G, a key containing CacheCluster gives
        			// G/CacheCluster, one containing CacheLocal gives G/CacheLocal, and one with
        			// neither keeps G. CacheCluster is tested first, so a key containing both gets
        			// /CacheCluster.
        			String tmpStrKey=getInfoNameFromMbeanQuery(strKeyInfo,"group=");

            		if (strKeyInfo.contains("CacheCluster")){
            			tmpStrKey=tmpStrKey+"/"+"CacheCluster";
            		}else if (strKeyInfo.contains("CacheLocal")){
            			tmpStrKey=tmpStrKey+"/"+"CacheLocal";
            		}

        			
        			// Hashtable.put replaces an existing entry, so two MBeans producing the same
        			// label leave only the list enumerated later; the suffix keeps cluster and
        			// local entries of one group apart.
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
	 * Standalone debug run: with isIgniteUp true the collected or default lists are only printed,
	 * never passed to addNewMeasure.
	 */
	public static void main(String[] args)
	{
		IgniteCacDetTest st=new IgniteCacDetTest(args);
		st.debugComputeMeasures(new Hashtable(),true);
	}

}
