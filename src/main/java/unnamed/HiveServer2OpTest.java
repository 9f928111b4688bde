/*
 * Polls a HiveServer2 host's /jmx JSON and reports fifteen operation metrics as four named
 * six-value rows: SQL Operation#Total, SQL Operation#Active, Operation#Total and Operation#Active.
 * The constructor captures host, port and the ssl parameter. computeMeasures uploads the rows,
 * while main decrypts the password argument and only prints. Each metric is rounded to two
 * decimals, and missing or negative ones are set to -5.0. Each group is padded with -5.0 so that
 * it has six columns, and an empty response yields a single unnamed row of six -5.0 values.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2OpTest extends HiveBase{
	
	String host = "";
	String ssl = "";
	String portno="";
    /**
     * Keys are consumed in order and grouped by position: indexes 0-4, 5-6, 7-11 and 12-14 form
     * the four rows, so inserting or moving a key shifts every group after it.
     */
    static ArrayList jsonKeyList = new ArrayList();

    static{
    	jsonKeyList.add("metrics:name=api_hs2_sql_operation_PENDING");
    	jsonKeyList.add("metrics:name=api_hs2_sql_operation_RUNNING");
    	jsonKeyList.add("metrics:name=hs2_completed_sql_operation_CLOSED");
    	jsonKeyList.add("metrics:name=hs2_completed_sql_operation_FINISHED");    	
    	jsonKeyList.add("metrics:name=hs2_sql_operation_active_user");
    	
    	jsonKeyList.add("metrics:name=active_calls_api_hs2_sql_operation_PENDING");
    	jsonKeyList.add("metrics:name=active_calls_api_hs2_sql_operation_RUNNING");
    	    	
    	jsonKeyList.add("metrics:name=api_hs2_operation_INITIALIZED");   	
    	jsonKeyList.add("metrics:name=api_hs2_operation_PENDING");    	
    	jsonKeyList.add("metrics:name=api_hs2_operation_RUNNING");
    	jsonKeyList.add("metrics:name=hs2_completed_operation_CLOSED");
    	jsonKeyList.add("metrics:name=hs2_completed_operation_FINISHED");    
    	
    	jsonKeyList.add("metrics:name=active_calls_api_hs2_operation_INITIALIZED");
    	jsonKeyList.add("metrics:name=active_calls_api_hs2_operation_PENDING");
    	jsonKeyList.add("metrics:name=active_calls_api_hs2_operation_RUNNING");
    }
	
    public HiveServer2OpTest( String args[] ) {
        
        super( args );
        setMeasureCount(measureCount);
        ssl = getValueForParam("ssl");
        host = targetHost;
        portno= portNo;
    }

    public void computeMeasures(Hashtable oHshtbTableList) {
        
        debugComputeMeasures(oHshtbTableList,true);
    }
        
    //with upload=false the measures are only printed
    public void debugComputeMeasures(Hashtable oHshtbTableList,boolean upload)
    {
        try {
            ArrayList alstRecMetric = new ArrayList();
            ArrayList alstTblMetric=new ArrayList();
            double metVal = 0.0;
            String jsonString="";        
                
			String url="";
			// A null or unrecognised ssl value leaves url empty, so the request goes to the bare
			// path /jmx.
			if(ssl!=null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))){
				url="https://"+host+":"+portno;
			}else if(ssl!=null && (ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"))){
				url="http://"+host+":"+portno;
			}
			
			String connection = getData(url+"/jmx");
			System.out.println("get json list "+connection);
			
			if((connection!=null) && (connection.length()!=0)){
				jsonString = connection;
				// replace NaN values with 0 before parsing
				if(jsonString!=null && jsonString.length()>100)
					jsonString = jsonString.replaceAll("NaN", "0");
	    		// Unlike the connection-pool poll, keys are looked up without a bean name; the
	    		// result is read as key name to numeric string, and a missing key keeps the -5.0
	    		// sentinel.
	    		Hashtable result = getJSONString(jsonString, jsonKeyList);
	    		for(int i=0;i<jsonKeyList.size();i++){
	    			double value = -5.0;
	    			String jSonName = (String)jsonKeyList.get(i);
	    			if(result.containsKey(jSonName)){
	    				value =Double.valueOf((String)result.get(jSonName));
	    			}
	    			
				    if(value >=0.0){
				    	alstTblMetric.add(new Double(roundDouble(value,2)));
				    }
				    else{
				    	alstTblMetric.add(new Double(-5.0));
				    }
				  
				    // each group of keys is uploaded as one six-value measure row
				    if(i==4){
				    	// alstTblMetric is reset after each group, so get(0) here is the group's
				    	// first key. The five SQL totals fill columns two to six behind a leading
				    	// -5.0.
				    	alstRecMetric = new ArrayList();
		    			alstRecMetric.add(new Double(-5.0));		    			
		    			alstRecMetric.add(alstTblMetric.get(0));
		    			alstRecMetric.add(alstTblMetric.get(1));		    			
		    			alstRecMetric.add(alstTblMetric.get(2));
		    			alstRecMetric.add(alstTblMetric.get(3));
		    			alstRecMetric.add(alstTblMetric.get(4));
		    			alstTblMetric = alstRecMetric;
		    			if(upload){
							addNewMeasure("SQL Operation#Total",alstTblMetric);
	    			    }
		    			printOut("HiveServer2 SQL Operation#Total Measure list "+alstTblMetric);
		    			alstTblMetric = new ArrayList();
		    		}else if(i==6){
				    	// Keys 5 and 6 are the only values in this group; they take columns two
				    	// and three, and the last three columns are -5.0.
				    	alstRecMetric = new ArrayList();
		    			alstRecMetric.add(new Double(-5.0));		    			
		    			alstRecMetric.add(alstTblMetric.get(0));
		    			alstRecMetric.add(alstTblMetric.get(1));		    			
		    			alstRecMetric.add(new Double(-5.0));
		    			alstRecMetric.add(new Double(-5.0));
		    			alstRecMetric.add(new Double(-5.0));
		    			alstTblMetric = alstRecMetric;
		    			if(upload){
							addNewMeasure("SQL Operation#Active",alstTblMetric);
	    			    }
		    			printOut("HiveServer2 SQL Operation#Active Measure list "+alstTblMetric);
		    			alstTblMetric = new ArrayList();
		    		}else if(i==11){
				    	// Keys 7-11 fill the first five columns and the sixth is -5.0, the
				    	// opposite alignment from the SQL total row.
				    	alstRecMetric = new ArrayList();		    			
		    			alstRecMetric.add(alstTblMetric.get(0));
		    			alstRecMetric.add(alstTblMetric.get(1));
		    			alstRecMetric.add(alstTblMetric.get(2));		    			
		    			alstRecMetric.add(alstTblMetric.get(3));
		    			alstRecMetric.add(alstTblMetric.get(4));
		    			alstRecMetric.add(new Double(-5.0));
		    			alstTblMetric = alstRecMetric;
		    			if(upload){
							addNewMeasure("Operation#Total",alstTblMetric);
	    			    }
		    			printOut("HiveServer2 Operation#Total Measure list "+alstTblMetric);
		    			alstTblMetric = new ArrayList();
		    		}else if(i==14){
				    	// Keys 12-14 fill the first three columns, followed by three -5.0 values.
				    	alstRecMetric = new ArrayList();		    			
		    			alstRecMetric.add(alstTblMetric.get(0));
		    			alstRecMetric.add(alstTblMetric.get(1));
		    			alstRecMetric.add(alstTblMetric.get(2));
		    			alstRecMetric.add(new Double(-5.0));
		    			alstRecMetric.add(new Double(-5.0));
		    			alstRecMetric.add(new Double(-5.0));
		    			alstTblMetric = alstRecMetric;
		    			if(upload){
							addNewMeasure("Operation#Active",alstTblMetric);
	    			    }
		    			printOut("HiveServer2 Operation#Active Measure list "+alstTblMetric);
		    			alstTblMetric = new ArrayList();
		    		}
	    		}
		    }			
			    
			else{
				// The failure row is uploaded without a descriptor name, unlike the four named
				// rows of a successful poll.
				alstTblMetric.add(Double.valueOf(-5.0));	
				alstTblMetric.add(Double.valueOf(-5.0));	
				alstTblMetric.add(Double.valueOf(-5.0));	
				alstTblMetric.add(Double.valueOf(-5.0));	
				alstTblMetric.add(Double.valueOf(-5.0));	
				alstTblMetric.add(Double.valueOf(-5.0));	
				
				printOut("Connection failed/Hiveserver2 down");
			    if(upload){
					addNewMeasure(alstTblMetric);
			    }
			}
            
        }
        catch (Exception ex) {
            String strMessage = ex.toString();
            printOut("Got Exception in " + reportingName + " " + strMessage);
        }
    }
    
    /**
     * Rounds half away from zero to pFormatFlag decimals by building the digits as text. With flag
     * 2, 7.996 becomes 8.001, which gives integer part "8" and remainder about 0.001. Then
     * (1.001*100) truncates to 100, and dropping its leading 1 gives "8.00". Negative input keeps
     * a leading minus and is rounded on its magnitude.
     */
    protected double roundDouble(double pDouble, int pFormatFlag) {
    	double roundedValue = 0.0;
    	
    	// Whole-number rounding truncates after shifting by 0.5 away from zero, so 2.5 gives 3.
    	if (pFormatFlag <= 0) {
    		roundedValue = (double)(int)((pDouble > 0) ? pDouble + 0.5 : pDouble - 0.5);
    	}
    	else {
    		String strValue = "";
    		double rem = pDouble;
    		if (rem < 0) {
    			strValue += "-";
    			rem = -rem;
    		}
    		rem += 0.5 * java.lang.Math.pow(10,-pFormatFlag);
    		if (rem > 1) {
    			int integerPart = (int)rem;
    			strValue += integerPart;
    			rem -= integerPart;
    		}
    		else {
    			strValue += "0";
    		}
    		if (rem > 0) {
    			strValue += "." + ((int)((rem+1)*java.lang.Math.pow(10,pFormatFlag))+"").substring(1);
    		}
    		String format = strValue;
    		// formatValue's output replaces the text unless it is null or blank; the final parse
    		// turns NaN into 0.
    		format = EgDbInfo.formatValue(strValue);
    		if (format == null || format.trim().length() == 0) {
    			format = strValue;
    		}
    		Double rounded = new Double(format);
    		if (rounded.isNaN()) {
    			roundedValue = 0;
    		}
    		else {
    			roundedValue = rounded.doubleValue();
    		}
    	}
    	return roundedValue;
    }
    
    /**
     * Decrypts the value after -password in place, so that flag must not be the last argument; the
     * poll then runs with upload off and only prints the rows.
     */
    public static void main(String args[]) 
    {
    	for (int i = 0; i < args.length; i++) {
    		if (args[i].equalsIgnoreCase("-password")) {
    			args[i+1] = EgCrypt.decrypt(args[i+1]);
    			break;
    		}
    	}
    	HiveServer2OpTest hsTest = new HiveServer2OpTest( args );
		Hashtable oHshtbTableList = new Hashtable();
		hsTest.debugComputeMeasures(oHshtbTableList,false);
    }
}
