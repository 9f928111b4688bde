/*
 * Reads the CPU table that collectMeasures leaves in measureHashtable under reportingName plus
 * "_CPU_UsageHash" and reports three numbers per key. Each value is a list of [total, utilization,
 * free] text, parsed with getDoubleValue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWCpuTest extends CiscoSDWANBase
{
	
	private boolean isFirst = true;
	 public CisSDWCpuTest(String args[])
	    {
	        super(args);
	        setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	       
		}
	 @Override
	 public void computeMeasures(Hashtable measureValues)
	    {
	        try
	        {
	        	collectMeasures();
	        	Hashtable mainhash = (Hashtable) measureHashtable.get(reportingName+"_CPU_UsageHash");
     			printOut("CPU Usage Hash ==>"+mainhash);
     			// A missing or empty table ends the cycle; the message is logged only on the first
     			// such cycle.
     			if (mainhash == null || mainhash.size() == 0)
    			{
    				if (isFirst)
    				{
    					putInfoMessageToLogfile("No CPU relevant data available for " + targetHost);
    					isFirst = false;
    				}
    				return;
    			}
     			
     			Enumeration keys = mainhash.keys();
     			while(keys.hasMoreElements()){
     				String key = (String) keys.nextElement();
     				ArrayList list = (ArrayList) mainhash.get(key);
     				String cpuTotal = (String) list.get(0);
     				String cpuUtilization = (String) list.get(1);
     				String cpuFree = (String) list.get(2);
     				 
     				 double cpuTotalValue = getDoubleValue(cpuTotal.trim());
     				 double cpuUtilizationValue = getDoubleValue(cpuUtilization.trim());
     				 double cpuFreeValue = getDoubleValue(cpuFree.trim());
     				 ArrayList measureList = new ArrayList();
     				 measureList.add(new Double(cpuTotalValue));
     				 // The measures are reported as [total, free, utilization], not in the order
     				 // the source list holds them.
     				 measureList.add(new Double(cpuFreeValue));
     				 measureList.add(new Double(cpuUtilizationValue));
     				printOut("Info ==>"+key+" measureList ==>"+measureList);
     				addNewMeasure(key, measureList);
     			}
	        }
	        catch (Exception e)
	        {
	        	// Any exception, such as from a list shorter than three items, ends the cycle
	        	// without a stack trace.
	        	putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
	        	return;
	        }    
	    }
	 
	    /**
	     * Returns -5 for null, empty, "-" or unparseable text.
	     */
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
	    	CisSDWCpuTest obj= new CisSDWCpuTest(args);
	    	obj.computeMeasures(new Hashtable());
		}

}
