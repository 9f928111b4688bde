/*
 * Polls a HiveServer2 host's /jmx JSON over HTTP or HTTPS, reads five connection-pool counters
 * from the BoneCP bean and reports them as one five-value measure row. The constructor captures
 * host, port and the ssl parameter. computeMeasures uploads the row, while main decrypts the
 * password argument and only prints. Missing or negative counters become -5.0, and an empty
 * response yields five -5.0 values.
 */
package unnamed;

import com.eg.EgDbInfo;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class HiveServer2MetaConnTest extends HiveBase{
	
	String host = "";
	String ssl = "";
	String portno="";
    /**
     * A key's position in this list is its column in the reported row, and the row is sent once
     * the fifth key, index 4, has been processed.
     */
    static ArrayList jsonKeyList = new ArrayList();

    static{
    	jsonKeyList.add("TotalCreatedConnections");
        jsonKeyList.add("TotalFree");
        jsonKeyList.add("TotalLeased");
        jsonKeyList.add("ConnectionsRequested");
        jsonKeyList.add("ConnectionWaitTimeAvg");
    }
	
    public HiveServer2MetaConnTest( String args[] ) {
        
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
			// Only true/yes or false/no choose a scheme; a null or other ssl value leaves url
			// empty, so the request goes to the bare path /jmx.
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
				
	    		String jmxName = "com.jolbox.bonecp:type=BoneCP";
	    		Hashtable result = getJSONStringFromKey(jsonString, jsonKeyList,jmxName);
	    		for(int i=0;i<jsonKeyList.size();i++){
	    			double value = -5.0;
	    			String jSonName = (String)jsonKeyList.get(i);
	    			// A key missing from the result keeps the -5.0 default, and so does any
	    			// negative parsed value below.
	    			if(result.containsKey(jSonName)){
	    				value =Double.valueOf((String)result.get(jSonName));
	    			}
	    			
				    if(value >=0.0){
				    	alstTblMetric.add(new Double(roundDouble(value,2)));
				    }
				    else{
				    	alstTblMetric.add(new Double(-5.0));
				    }
				    
				    if(i==4){
		    			if(upload){
							addNewMeasure(alstTblMetric);
	    			    }
		    		    printOut("HiveServer2 connection Measure list"+ alstTblMetric);
		    		    alstTblMetric = new ArrayList();
		    		}
	    		}
		    }			
			    
			else{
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
     * 2, 3.14159 gets 0.005 added, which gives integer part "3" and remainder 0.14659. Then
     * (1.14659*100) truncates to 114, and dropping its leading 1 gives "3.14"; the added 1 keeps
     * leading zeros such as "05". The text goes through EgDbInfo.formatValue and falls back to
     * itself if that returns null or blank; a NaN result becomes 0.
     */
    protected double roundDouble(double pDouble, int pFormatFlag) {
    	double roundedValue = 0.0;
    	
    	if (pFormatFlag <= 0) {
    		// Truncating after shifting by 0.5 away from zero rounds 2.5 to 3 and -2.5 to -3.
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
     * Decrypts the value after -password in place before the arguments reach the constructor, so
     * the flag must be followed by a value; the single poll then runs with upload off.
     */
    public static void main(String args[]) 
    {
    	for (int i = 0; i < args.length; i++) {
    		if (args[i].equalsIgnoreCase("-password")) {
    			args[i+1] = EgCrypt.decrypt(args[i+1]);
    			break;
    		}
    	}
    	HiveServer2MetaConnTest hsTest = new HiveServer2MetaConnTest( args );
		Hashtable oHshtbTableList = new Hashtable();
		hsTest.debugComputeMeasures(oHshtbTableList,false);
    }
}
