/*
 * Turns the control connection entries gathered by collectMeasures into a state measure and an
 * uptime measure per connection. It reads the table stored in measureHashtable under reportingName
 * plus "_ControlConnHash", whose values are lists of [status, uptime text]. A missing or empty
 * table ends the cycle, and the message is logged only on the first such cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisSDWCntrlConnTest extends CiscoSDWANBase
{
	
	private boolean isFirst = true;
	 public CisSDWCntrlConnTest(String args[])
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
	        	Hashtable mainhash = (Hashtable) measureHashtable.get(reportingName+"_ControlConnHash");
     			printOut("Control Connection Hash ==>"+mainhash);
     			if (mainhash == null || mainhash.size() == 0)
    			{
    				if (isFirst)
    				{
    					putInfoMessageToLogfile("No control connections available for " + targetHost);
    					isFirst = false;
    				}
    				return;
    			}
     			Enumeration keys = mainhash.keys();
     			while(keys.hasMoreElements()){
     				
     				String key = (String) keys.nextElement();
     				
     				ArrayList list = (ArrayList) mainhash.get(key);
     				
     				String status = (String) list.get(0);
     				String uptime = (String) list.get(1);
     				
     				 double stateVal = -5;
     				 double uptimeVal = -5;
     				 
     				 // "up" in any case gives 1. Any other non-blank status except "--" gives 0,
     				 // and a blank or "--" status stays -5.
     				 if(status!=null && status.trim().length()>0 && !status.equals("--")){
     					 if(status.equalsIgnoreCase("up")){
     						 stateVal = 1;
     					 }
     					 else{
     						 stateVal = 0;
     					 }
     				 }
     				 long currentDate = System.currentTimeMillis();
     				 // The uptime text is read as an epoch time in milliseconds. A stamp one hour
     				 // before now gives 3600000 / 60000 = 60 minutes; a zero, negative,
     				 // unparseable or future stamp leaves -5.
     				 double lastRebootInSeconds = getDoubleValue(uptime.trim());
     					if (lastRebootInSeconds > 0)
     					{
     						double diff = (currentDate - lastRebootInSeconds);
     						if (diff > 0)
     						{
     							uptimeVal = (diff/(1000*60));
     						}
     					}
     					ArrayList measureList = new ArrayList();
     					measureList.add(new Double(stateVal));
     					// The measures are ordered [state, uptime in minutes].
     					measureList.add(new Double(uptimeVal));
     					printOut("Info ==>"+key+" measureList ==>"+measureList);
     					addNewMeasure(key, measureList);
     			}
     			
	        }
	        catch (Exception e)
	        {
	        	putErrorMessageToLogfile("Exception occured in computeMeasures for " + targetHost);
	        	e.printStackTrace();
	        	return;
	        }
	    }
	
	 /**
	  * Returns -5 for null, empty, "-" or unparseable text, and logs only the parse failure.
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
	    	CisSDWCntrlConnTest obj= new CisSDWCntrlConnTest(args);
	    	obj.computeMeasures(new Hashtable());
		}

}
