/*
 * Polls the HiveServer2 /jmx endpoint and reports direct and mapped buffer statistics as two named
 * lists, "Direct Buffer" and "Mapped Buffer", each holding count, capacity and used. The
 * constructor takes host, port and the ssl flag from HiveBase, and computeMeasures runs
 * debugComputeMeasures with reporting on. Capacity and used values are scaled down before rounding
 * to two places through roundDouble, and missing or negative values become -5. main decrypts a
 * -password argument and runs one pass that only prints.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2BufferTest extends HiveBase
{	String host="";
	String ssl ="";
	String portno ="";
	
	/**
	 * Indices 0 to 2 form the direct group and 3 to 5 the mapped group; the scaling indices 1, 2,
	 * 4 and 5 are tied to this order.
	 */
	static ArrayList jsonKeyList = new ArrayList();
   
	static
    {
        // JMX metric keys for HiveServer2 direct and mapped buffers
        jsonKeyList.add("metrics:name=buffers.direct.count");
        jsonKeyList.add("metrics:name=buffers.direct.capacity");
        jsonKeyList.add("metrics:name=buffers.direct.used"); 
        jsonKeyList.add("metrics:name=buffers.mapped.count");
        jsonKeyList.add("metrics:name=buffers.mapped.capacity");
        jsonKeyList.add("metrics:name=buffers.mapped.used"); 
    }

	public HiveServer2BufferTest(String[] args)
	{       super(args);
	        setMeasureCount(measureCount);
	        ssl = getValueForParam("ssl");
	        host = targetHost;
            portno = portNo;
	}

	 @Override
	    public void computeMeasures(Hashtable scoringResultHT)
	    {	
	        // True enables addNewMeasure; the hashtable is not read further down.
	        debugComputeMeasures(scoringResultHT, true);
	    }
	 
	 public void debugComputeMeasures(Hashtable scoringResultHT, boolean bReportToRuntime)
	    {	 	
		    try
		       {
			   ArrayList json_measures=new ArrayList();
			   
		    		ArrayList op = new ArrayList();
		    		double result = 0;
		    		String ptl = "";
		    		double data_value = 0;
		    		
		    		// Only true or yes selects https and only false or no selects http; any other
		    		// value, null included, sends the request to plain /jmx.
		    		if (ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") )) {
		    			ptl = "https://"+host+":"+portno;
		    		}  else if(ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))) {
		    			ptl = "http://"+host+":"+portno;
		    		}
	                
			        String doc = getData(ptl+"/jmx");
			        
	    		System.out.println("get json list "+doc);
	    				
	    		
	    		// An unreachable server yields one unnamed list of three -5 values, the width of
	    		// one buffer list rather than both.
	    		if(doc==null || doc.length()==0){ //connection failed
	    			op.add(Double.valueOf(-5));
	       			op.add(Double.valueOf(-5));
	       			op.add(Double.valueOf(-5));
	       			
	       			printOut("Connection failed/Hiveserver2 down");
	       			if (bReportToRuntime)
	       				addNewMeasure(op);
	    		}else if (doc != null || doc.length() > 0) {
	    			
	    			String sjosn = doc;
	
	    			if (sjosn != null && sjosn.length() > 100)
	    			{
	    				// Every "NaN" in the text becomes 0, so a NaN gauge reads 0; documents of
	    				// 100 characters or fewer skip this.
	    				sjosn = sjosn.replaceAll("NaN", "0");
	    			}
		
	    			Hashtable rs = getJSONString(sjosn, jsonKeyList);
	    			for (int i = 0; i < jsonKeyList.size(); i++) {
	    				// -5 marks a missing key; a non-numeric value throws from Double.valueOf
	    				// and the pass ends in the catch block, after the direct list if it was
	    				// already sent.
	    				data_value = -5;
	    				String key = (String) jsonKeyList.get(i);
	    				if (rs.containsKey(key))
	    				{	
	    					data_value = Double.valueOf((String) rs.get(key)).doubleValue();
	    				}
	    			
	    				if ( data_value >= 0 ) {
	    					// capacity and used values are reported in millions of bytes
	    					if(i==1 || i==2 || i==4 || i==5){
	    						// For example 134217728 becomes 134.217728 and rounds to 134.22;
	    						// counts at indices 0 and 3 stay unscaled.
	    						data_value = data_value/ 1000000;
	    					}
	    					op.add(new Double(roundDouble(data_value, 2)));
	    				}else{
	    					op.add(new Double(-5));
	    				}
	    			
	    				// At index 2 the list is [direct count, capacity, used]; it is then
	    				// cleared so the mapped values start fresh.
	    				if (i==2) {
	    					if (bReportToRuntime) {																							
	    						addNewMeasure("Direct Buffer",op);
	    					}
	    					 printOut("HiveServer2 Direct Buffer Measure list "+op);
	    				     op = new ArrayList();
	    				}else if(i==5){
	    					if (bReportToRuntime) {																							
	    					   addNewMeasure("Mapped Buffer",op);
	    					}
	    					 printOut("HiveServer2 Mapped Buffer Measure list"+op);
	    				     op = new ArrayList();
	    				}
	    			}
	    				
	    		  }
	    		  
		       }catch(Exception e)
		       {	
		            // Any exception is logged with reportingName; lists not yet sent are lost for
		            // this pass.
		            printOut("Got Exception in " + reportingName + " " + e.toString());   	   	          
		       }
	    }

public static void main (String args[]) {

		
		for ( int i =0; i<args.length; i++ ) {
			// The argument after the first -password is decrypted in place before the constructor
			// reads args.
			if ( args[i].equalsIgnoreCase("-password") ) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		
		HiveServer2BufferTest myOracleLinux = new HiveServer2BufferTest(args);
		Hashtable scoringResultHT = new Hashtable();
		myOracleLinux.debugComputeMeasures(scoringResultHT, false);

	}
/**
 * Rounds by building digits as text: decimal <= 0 adds plus or minus 0.5 and truncates, otherwise
 * the sign is stripped, half a unit in the last place is added and whole and fraction are joined.
 * With 134.217728 and 2, dec is 134.222728, whole 134, fraction (int)(1.222728*100)=122, giving
 * "134.22".
 */
protected double roundDouble(double Hivejsonvalue, int decimal)
{
    double rounded = 0.0D;
    String rthreshold = "";
    String result;
    if(decimal <= 0)
    {
        boolean isPositive;
        if(Hivejsonvalue > 0.0D)
            isPositive = true;
        else
            isPositive = false;
        int roundedDec = (int)(Hivejsonvalue + (isPositive ? 0.5D : -0.5D));
        result = "" + roundedDec;
        rthreshold = result;
    } else
    {
        String pivot = "";
        if(Hivejsonvalue < 0.0D)
        {
            pivot = pivot + "-";
            Hivejsonvalue = -Hivejsonvalue;
        }
        double dec = Hivejsonvalue + 0.5D * Math.pow(10D, -decimal);
        if(dec > 1.0D)
        {
            int whole = (int)dec;
            result = pivot + whole;
            dec -= whole;
        } else
        {
            result = pivot + "0";
        }
        if(dec > 0.0D)
        {
            // The added 1.0 keeps leading zeros: 0.05 gives frac 105 and tail "05", not 5.
            int frac = (int)((dec + 1.0D) * Math.pow(10D, decimal));
            result = result + "." + ("" + frac).substring(1);
        }
        // The raw text is kept when EgDbInfo.formatValue returns null or blank.
        rthreshold = EgDbInfo.formatValue(result);
        if(rthreshold == null || rthreshold.trim().length() == 0)
            rthreshold = result;
    }
    Double rdouble = new Double(rthreshold);
    // A NaN parse becomes 0.
    if(rdouble.isNaN())
        rounded = 0.0D;
    else
        rounded = rdouble.doubleValue();
    return rounded;
}
}
