/*
 * Collects per-array replication measures and detail lines on each run. On the first run it asks
 * the base class for an API version. With a non-blank version it fetches a table that holds a
 * "measures" map and a "ddMeasures" map, both keyed by array name. It reports one value per name
 * and stores a separator-joined detail line per name in pureStorageReplicatedArrayDDHashtable.
 * Without a version it reports default measures instead. The separator is loaded once into a
 * static field that all instances share.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

// Pure Storage Replicated Array Test
public class PureRepArrTest extends PureStorageBase
{
	private final static int PURE_STORAGE_REPLICATED_ARRAY_MEASURE_COUNT = 1;
	/**
	 * Maps each trimmed array name to a one-element list that holds its detail line; entries build
	 * up across runs until freeTest replaces the table.
	 */
	public Hashtable pureStorageReplicatedArrayDDHashtable=new Hashtable();
			
	/**
	 * Stays empty until the first constructor fills it, and the empty length is the "not yet
	 * loaded" mark tested twice below.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Cleared after the first version lookup, so a null or blank version is never asked for again
	 * and every later run takes the default-measures branch.
	 */
	private boolean isFirstTime = true;
	private String apiVersion = "1.0";

	String logMessage = "";
	
	public PureRepArrTest(String argsStr []) {
		super(argsStr);

		setMeasureCount(PURE_STORAGE_REPLICATED_ARRAY_MEASURE_COUNT);
		
		// The outer check skips the lock once the separator is loaded, and the inner check under
		// sync0 stops two threads from both loading it.
		if( fieldSep.length() ==0 ) // Initialize first Time only.
		{
			synchronized( sync0 ) 
			{
				if( fieldSep.length() ==0 ) 
				{
					EgTesterInfo teInfo = new EgTesterInfo( "agent");
					fieldSep = teInfo.getDDSeparator1();
				}
			}
		}
	}
	
	public void computeMeasures( Hashtable configInfo ) 
	{
		debugComputeMeasures( configInfo,false);
	}
	
	public void freeTest()
	{
		pureStorageReplicatedArrayDDHashtable = new Hashtable() ;
	}
	
	
	public void debugComputeMeasures( Hashtable configInfo, boolean isDebugInfo )
	{		
		try 
		{
			if(isFirstTime)//Only for the first time get the api version	
			{
				apiVersion=getAPIVersion();
				printOut("[debugComputeMeasures] :API Version :"+apiVersion,debug);			
				isFirstTime=false;
			}				  				
			if(apiVersion != null && apiVersion.trim().length()>0)
			{							
				Hashtable AllData = getPureReplicatedArrays(apiVersion,isDebugInfo);
						
				// An empty or null result ends the run without adding measures or changing the
				// detail table.
				if( AllData == null || AllData.size()==0 ||AllData.isEmpty())
				{
					logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So test returning";
					printOut(logMessage, debug);
					logMessage="";
					return;
				}							
				printOut("[debugComputeMeasures] :Data :"+AllData,debug);
											
				Hashtable measuresHT = (Hashtable)AllData.get("measures");
				Hashtable ddMeasuresHT = (Hashtable)AllData.get("ddMeasures");
								
				String name	= "";
				String name0="";
				String ddLine= "";
				ArrayList<String> ddList = null;
				ArrayList ddValLst = null;
				for (Object objName : measuresHT.keySet()) 
								{
									name = (String)objName ;
									ArrayList mList = (ArrayList) measuresHT.get(name);
									
									// The name is trimmed before the ddMeasures lookup, so those
									// keys must match the trimmed form.
									if(name != null && name.trim().length()>0) 
								name=name.trim();
								
									// Only the first element is used, and it must be a Double;
									// otherwise the cast throws and the outer catch drops every
									// remaining name.
									double value = (Double) mList.get(0);
																								
									ArrayList<Double> measureList = new ArrayList<Double>();
									measureList.add(new Double(value));
				
									// In debug mode values are only printed and never registered.
									if( !isDebugInfo  )
					addNewMeasure( name, measureList );
				
									printOut("[debugComputeMeasures] :Info name "+name+" , MeasureArrayList :"+measureList);	
									printOut("[debugComputeMeasures] :measureList size= "+measureList.size());
				
									ddList = (ArrayList<String>) ddMeasuresHT.get(name);
				
									// Six entries are read, so a non-empty list shorter than six
									// throws and ends the loop through the outer catch.
									if(ddList != null && !ddList.isEmpty() && ddList.size()>0)
									{
										name0= name;
										String pppTime = "" + ddList.get(0);
										String ppwFree = "" + ddList.get(1);
										String ppwTXnr = "" + ddList.get(2);
										String ppwTXri = "" + ddList.get(3);
										String ppwByWr = "" + ddList.get(4);
										String ppwByAv = "" + ddList.get(5);
										
										// the first value goes last in the DD line
										StringBuffer buff= new StringBuffer();
										// For name N and list [t,a,b,c,d,e] this builds
										// N,a,b,c,d,e,t joined by fieldSep, with item 0 moved to
										// the end.
										buff.append(name+fieldSep+ppwFree+fieldSep+ppwTXnr+fieldSep+ppwTXri);
										buff.append(fieldSep+ppwByWr+fieldSep+ppwByAv+fieldSep+pppTime);
										ddLine=buff.toString();	
					
										ddValLst=new ArrayList();
										ddValLst.add(ddLine);
					
										// A repeated name overwrites its earlier line.
										pureStorageReplicatedArrayDDHashtable.put(name0, ddValLst);
										printOut("[debugComputeMeasures] :Info  :"+name0+" DD Line :"+ddLine,debug);										
									}
				
								}
			}
			else
			{
				logMessage = "[debugComputeMeasures] :Could not get the API Version,So test returning with default measures";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				//default values are set here
				defaultMeasures(PURE_STORAGE_REPLICATED_ARRAY_MEASURE_COUNT,isDebugInfo);
			}				
		}
		catch (Exception e) 
		{			
			// The exception is logged and swallowed, so measures added before the failure stay
			// registered.
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage, e);
			logMessage="";
			e.printStackTrace();
		}				
	}
	
	
	
	public static void main(String[] argsStr) 
	{
		// Runs one debug pass with an empty config, which prints values but registers no measures.
		PureRepArrTest immit = new PureRepArrTest(argsStr);

		immit.debugComputeMeasures( new Hashtable(),true);

	}// End of main
}
