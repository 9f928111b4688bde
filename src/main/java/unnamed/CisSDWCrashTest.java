/*
 * For each key of the crash table that collectMeasures stores under reportingName plus
 * "_CrashHash", reports how many crash records the key holds. It also keeps one detail line per
 * record in ddHash for CisSDWCrashTest_DD to read. Each record is a list of [index, time text,
 * cause]. The time is reparsed and rewritten in UTC, then the three parts are joined with the
 * agent's separator.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

public class CisSDWCrashTest extends CiscoSDWANBase
{

	private boolean isFirst = true;
	 
	 public CisSDWCrashTest(String args[])
	    {
	        super(args);
	        setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	        // The separator is loaded once per JVM; the check is repeated under sync0 so that
	        // concurrent constructors fetch it only once.
	        if(fieldSep.length()==0)
	        {synchronized(sync0)
	        	{
	        		if(fieldSep.length()==0)
	        		{
	        			EgTesterInfo pObj=new EgTesterInfo("agent");
	        			fieldSep = pObj.getDDSeparator1();
	        		}
	        	  }
	        	}
	    }
	 /**
	  * Static, so every instance shares the separator fetched from EgTesterInfo; an empty value
	  * means it is not yet loaded.
	  */
	 private static String fieldSep=new String("");
	 private static String  sync0 = new String("x");
	 
	 /**
	  * Per key, the detail lines from the latest cycle that had at least one crash; it is public
	  * so the diagnosis class can read it from the test object.
	  */
	 public Hashtable ddHash = new Hashtable();
	 
	    /**
	     * Parses times in the form Date.toString produces, with English names; sdf1 writes day,
	     * month, year and time in UTC.
	     */
	    SimpleDateFormat sdf = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.US);
	    SimpleDateFormat sdf1=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	 @Override
	 public void computeMeasures(Hashtable measureValues)
	    {
	        try
	        {
	        	collectMeasures();
	        	Hashtable mainhash = (Hashtable) measureHashtable.get(reportingName+"_CrashHash");
     			printOut("Device Detail Hash ==>"+mainhash);
     			if (mainhash == null || mainhash.size() == 0)
    			{
    				if (isFirst)
    				{
    					putInfoMessageToLogfile("No crashes happened for " + targetHost);
    					isFirst = false;
    				}
    				return;
    			}
     			
     			Enumeration keys = mainhash.keys();
     			while(keys.hasMoreElements()){
     				
     				String key = (String) keys.nextElement();
     				ArrayList list = (ArrayList) mainhash.get(key);
     				double crashCount =list.size();
     				ArrayList ddList=new ArrayList(); 
     				if(list!=null && list.size()>0)
     				{
     					
     					
    					for(int i=0; i<list.size(); i++)
    					{
    						ArrayList crashList=(ArrayList)list.get(i);
    						
    						 String indes = (String)crashList.get(0);
    	     				 String timeInfo= (String) crashList.get(1);
    	     				 String cause = (String) crashList.get(2);

    	     				// A time that does not match sdf throws ParseException, which ends the
    	     				// whole cycle in the outer catch.
    	     				Date date = sdf.parse(timeInfo);
    	    	                sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
    	    	                long timeNew = date.getTime();
    	    	                String timeInfo1 = sdf1.format(timeNew);
    	     				String value=indes+fieldSep+timeInfo1+fieldSep+cause;
    	     				if(value!=null)
    	     					ddList.add(value);
    	     				    					
    					}
     				}     				
     				ArrayList measureList = new ArrayList();
					// The single measure is the number of crash records for the key.
					measureList.add(new Double(crashCount));
					printOut("Info ==>"+key+" measureList ==>"+measureList);
					addNewMeasure(key, measureList);
					// Keys with no records get no detail entry; otherwise put replaces the
					// previous list for the key.
					if(crashCount>0)
     				ddHash.put(key, ddList);
     				
     			}
     			
	        }
	        catch (Exception e)
	        {
	        	putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
	        	e.printStackTrace();
	        	return;
	        }
	    }
	 
	    private double getDoubleValue(String str){
	    	double val = -5;
	    	try{
	    		if(str!=null && str.length()>0 && !str.equals("-")){
	    			val = Double.parseDouble(str);
	    		}
	    	}
	    	catch(Exception e){
	    		val = -5;
	    		putErrorMessageToLogfile("Exception occured in getDoubleValue() for "+targetHost+" "+e.toString());
	    	}
	    	return val;
	    }
	    
	    public static void main(String[] args) {
	    	CisSDWCrashTest obj= new CisSDWCrashTest(args);
	    	obj.computeMeasures(new Hashtable());
		}
}
