/*
 * Polls the HiveServer2 /jmx endpoint over HTTP or HTTPS and turns nine query metrics into two
 * measure lists named "Total" and "Active". The constructor captures host, port and the ssl flag
 * from HiveBase. computeMeasures hands off to debugComputeMeasures, which fetches the document,
 * looks up each key of jsonKeyList, rounds values to two places through roundDouble and reports
 * them. Values are grouped by list position, so the order of jsonKeyList is part of the contract.
 * main decrypts a -password argument and runs one pass that only prints.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2AllQyTest extends HiveBase
{	String host="";
	String ssl ="";
	String portno ="";
	
	/**
	 * Indices 0 to 5 feed the Total list and 6 to 8 the Active list; inserting or reordering a key
	 * shifts every later value into a different column.
	 */
	static ArrayList jsonKeyList = new ArrayList();
   
	static
    {
        // JMX metric keys for HiveServer2 query statistics
        jsonKeyList.add("metrics:name=hs2_succeeded_queries");
        jsonKeyList.add("metrics:name=hs2_failed_queries");
        jsonKeyList.add("metrics:name=hs2_compiling_queries");
        jsonKeyList.add("metrics:name=hs2_executing_queries");
        jsonKeyList.add("metrics:name=hs2_submitted_queries");
        jsonKeyList.add("metrics:name=waiting_compile_ops");
        jsonKeyList.add("metrics:name=active_calls_hive.hs2.compiling_queries");
        jsonKeyList.add("metrics:name=active_calls_hive.hs2.executing_queries");
        jsonKeyList.add("metrics:name=active_calls_hive.hs2.submitted_queries");       
    }

	public HiveServer2AllQyTest(String[] args)
	{       super(args);
	        setMeasureCount(measureCount);
	        ssl = getValueForParam("ssl");
	        host = targetHost;
            portno = portNo;
	}

	 @Override
	    public void computeMeasures(Hashtable scoringResultHT)
	    {	
	        // Passing true makes the pass report through addNewMeasure, while main passes false so
	        // results are only printed; scoringResultHT is accepted but not read.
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
		    		// value, null included, leaves ptl empty so the request goes to plain /jmx.
		    		if (ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes") )) {
		    			ptl = "https://"+host+":"+portno;
		    		}  else if(ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))) {
		    			ptl = "http://"+host+":"+portno;
		    		}
	                
			        String doc = getData(ptl+"/jmx");
			        
	    		System.out.println("get json list "+doc);
	    				
	    		
	    		// An unreachable server still yields one unnamed list of six -5 values, the width
	    		// of the Total list.
	    		if(doc==null || doc.length()==0){ //connection failed
	    			op.add(Double.valueOf(-5));
	       			op.add(Double.valueOf(-5));
	       			op.add(Double.valueOf(-5));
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
	    				// replaceAll treats "NaN" as a pattern and rewrites every occurrence in
	    				// the text, so a NaN gauge reads as 0; documents of 100 characters or
	    				// fewer skip this.
	    				sjosn = sjosn.replaceAll("NaN", "0");
	    			}
		
	    			Hashtable rs = getJSONString(sjosn, jsonKeyList);
	    			for (int i = 0; i < jsonKeyList.size(); i++) {
	    				// -5 marks a key absent from the parsed table; a value that is present but
	    				// not numeric makes Double.valueOf throw, ending the pass in the catch
	    				// block after any list already reported.
	    				data_value = -5;
	    				String key = (String) jsonKeyList.get(i);
	    				if (rs.containsKey(key))
	    				{	
	    					data_value = Double.valueOf((String) rs.get(key)).doubleValue();
	    				}
	    			
	    				// Negative readings are also sent as -5, so they look the same as missing
	    				// keys.
	    				if ( data_value >= 0 ) 
	    					op.add(new Double(roundDouble(data_value, 2)));
	    				else
	    					op.add(new Double(-5));
	    			
	    				// At index 5 the list holds the succeeded, failed, compiling, executing,
	    				// submitted and waiting-compile values and is sent as "Total".
	    				if (i==5) {
	    					if (bReportToRuntime) {																							
	    						addNewMeasure("Total", op);
	    					}
	    					 printOut("HiveServer2 Total Measure list "+op);
	    				     op = new ArrayList();
	    				}else if(i==6){
	    					op = new ArrayList();
	    				    op.add(new Double(-5));
	    				    op.add(new Double(-5));
	    				    op.add(new Double(roundDouble(data_value, 2)));
	    				}else if(i==8){
	    				    // A trailing -5 pads Active to six entries; active values 1, 4 and 2
	    				    // give [-5, -5, 1.0, 4.0, 2.0, -5].
	    				    op.add(new Double(-5));
	    					if (bReportToRuntime) {																							
	    						addNewMeasure("Active", op);
	    					}
	    					 printOut("HiveServer2 Active Measure list"+op);
	    				     op = new ArrayList();
	    				}
	    				
	    			}
	    				
	    		  }
	    		  
		       }catch(Exception e)
		       {	
		            printOut("Got Exception in " + reportingName + " " + e.toString());   	   	          
		       }
	    }

public static void main (String args[]) {

		
		// Decrypts the argument after the first -password in place, before the constructor reads
		// args.
		for ( int i =0; i<args.length; i++ ) {
			if ( args[i].equalsIgnoreCase("-password") ) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		
		HiveServer2AllQyTest myOracleLinux = new HiveServer2AllQyTest(args);
		Hashtable scoringResultHT = new Hashtable();
		myOracleLinux.debugComputeMeasures(scoringResultHT, false);

	}
/**
 * Rounds by building the digits as text. With decimal <= 0 it adds plus or minus 0.5 and
 * truncates, so 2.5 gives 3 and -2.5 gives -3. Otherwise it strips the sign, adds half a unit in
 * the last place and splits whole and fraction: 3.14159 with 2 becomes 3.14659, whole part 3,
 * fraction (int)(1.14659*100)=114, giving "3.14".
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
            // Adding 1.0 before scaling keeps leading zeros: 0.05 gives dec 0.055 and frac 105,
            // whose tail "05" yields 0.05; without it frac would be 5 and read as 0.5.
            int frac = (int)((dec + 1.0D) * Math.pow(10D, decimal));
            result = result + "." + ("" + frac).substring(1);
        }
        // The text passes through EgDbInfo.formatValue, and the raw text is kept when that returns
        // null or blank.
        rthreshold = EgDbInfo.formatValue(result);
        if(rthreshold == null || rthreshold.trim().length() == 0)
            rthreshold = result;
    }
    Double rdouble = new Double(rthreshold);
    // A NaN result becomes 0 so callers never receive NaN.
    if(rdouble.isNaN())
        rounded = 0.0D;
    else
        rounded = rdouble.doubleValue();
    return rounded;
}
}
