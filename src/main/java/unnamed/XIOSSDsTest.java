package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * (test version)this class represents the inputs for XtremIO x_SSDS objects.
 */
public class XIOSSDsTest extends XtremIOBase {
	//brand new Hashtable to keep X SSD data->ddArrayList
	public Hashtable ssdDDHashtable = new Hashtable();
	
	/**
	 * fieldSep is shared by all instances and is loaded once using double-checked locking on
	 * sync0. An empty string means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * A dedicated String object is created so that the lock is not taken on an interned literal.
	 */
	private static String sync0  = new String("x");
	
	//size of the measures-Array
	private static final int XTREM_IO_SSDS_MEASURE_COUNT = 14;
	/**
	 * the class constructor
	 * @param args Object array containing the user supplied arguments
	 */
	public XIOSSDsTest(String[] args) {
		super(args);
		
	try {			
			// set measures count
			setMeasureCount(XTREM_IO_SSDS_MEASURE_COUNT);
			if(fieldSep.length()==0){ //read the separator only once
				synchronized(sync0){
					if(fieldSep.length()==0){
						EgTesterInfo et= new EgTesterInfo("agent");   
					    fieldSep = et.getDDSeparator1();
					}	
				}
			}
				
    	}
    	catch (Exception e)	{
    		printOut("Error in constructor "+ e.toString());
    		putErrorMessageToLogfile("Error in constructor "+e.toString());
    	}
	} //constructor ends
	
	@Override
	public void freeTest(){
		// This drops the collected descriptor strings so that they do not pile up between runs.
		ssdDDHashtable = new Hashtable();
	}
	
	/**
	 * Computes the measures for this object type.
	 * This method is called every time that the trigger fires.
	 */
	public void debugComputeMeasures(Hashtable computeOptions,boolean appendToFile) {

		Hashtable ssdsHashtable 		= null;
		long startTimeLong 			= 0L;
		long endTimeLong   			= 0L;
		
		try {
			startTimeLong = System.currentTimeMillis();
			// call the getSSDs method, for this cycle
			ssdsHashtable = getSSDs();
			printOut("X SSDs  :"+ssdsHashtable);
			printOut("ssdHashtable " + ssdsHashtable, false);
			
			Enumeration ssdsEnum = ssdsHashtable.keys();
			while(ssdsEnum != null && ssdsEnum.hasMoreElements()){
				String key = (String)ssdsEnum.nextElement();
				//get href
				String href = (String)ssdsHashtable.get(key);
				// On API versions above 1.0 the last path part is replaced with a query by name
				// and cluster, the same as for initiators.
				if(href.lastIndexOf("/") > -1 && xioAPIVersion>1.0f){
	   			 	//remove the last part of the href and get full href
					String tempHref = href;
					tempHref = tempHref.substring(0,tempHref.lastIndexOf("/"));
					printOut("Temp href :"+tempHref);
					href = tempHref+"?name="+key+"&cluster-name="+monitoredCluster;
	   			 }
	   			printOut("SSD Name  :"+key+" href  :"+href);
	   			
	   			ArrayList measureArrayList = new ArrayList();
	   			ArrayList ddArrayList = new ArrayList();
	   			ArrayList ssdDataArrayList = getSSDData(href);
	   			
	   			// Entries 0 to 13 are measures, 14 is the RG name, and 15 to 17 are the descriptor
	   			// strings, as built by getSSDData.
	   			if(ssdDataArrayList != null && !ssdDataArrayList.isEmpty() && ssdDataArrayList.size() > 0){
	   				//position 14 is rgName
	   				
	   				for(int i=0; i<XTREM_IO_SSDS_MEASURE_COUNT; i++){
	   					double element = -5.0D;
	   					try{
	   						element = ((Double)ssdDataArrayList.get(i)).doubleValue();
	   					}catch(Exception e){
	   						element = -5.0D;
	   					}
	   					measureArrayList.add(new Double(element));
	   				}
	   				// The measures are stored under "rgName/ssdName". If there is no RG, the key
	   				// starts with "/".
	   				String rgName = (String)ssdDataArrayList.get(XTREM_IO_SSDS_MEASURE_COUNT);
	   				
		   			String new_key = "";
		   			new_key = rgName+"/"+key;
	   				
	   				printOut("SSD Name  :"+new_key+" measureArrayList  :"+measureArrayList,true);
	   				
	   				if(!appendToFile){
	   					addNewMeasure(new_key,measureArrayList);
	   				}
	   				
	   				
	   				// data descriptor values: failure reason and link health states of the ssd
	   				//If missing, replace with hyphen 
	   				
	   				String ssdFailuereReason = "";
	   				String ssdLinkOneHealth = "";
	   				String ssdLinkTwoHealth = "";
	   				ddArrayList = new ArrayList();
	   				
	   				// Each missing descriptor becomes "-". A JSON null is kept as null and prints
	   				// as "null" when joined.
	   				try{
	   					ssdFailuereReason = (String)ssdDataArrayList.get(15);
	   					}
	   					catch(Exception e){ssdFailuereReason = "-";}
	   				
	   				try{
	   					ssdLinkOneHealth = (String)ssdDataArrayList.get(16);
	   					}
	   					catch(Exception e){ssdLinkOneHealth = "-";}
	   				
	   				try{
	   					ssdLinkTwoHealth = (String)ssdDataArrayList.get(17);
	   					}
	   					catch(Exception e){ssdLinkTwoHealth = "-";}
	   				
	   				// The three descriptor values are joined with the shared separator into one
	   				// string.
	   				ddArrayList.add(ssdFailuereReason+fieldSep+ssdLinkOneHealth+fieldSep+ssdLinkTwoHealth);
	   				ssdDDHashtable.put(new_key,ddArrayList);
	   				printOut("SSD name :"+new_key+" ddArrayList  :"+ddArrayList,true);
	   				
	   			}//ssdDataArrayList check ends
	   			else{
	   				//assign default values to the current measure
	   				for(int i=0; i<XTREM_IO_SSDS_MEASURE_COUNT; i++){
	   					measureArrayList.add(new Double(-5.0D));
	   				}
	   				if(!appendToFile){
	   					// On fetch failure, the default measures are stored under the bare SSD
	   					// name, not under the RG-prefixed key.
	   					addNewMeasure(key,measureArrayList);
	   				}
	   			}
			} //while loop ends
			endTimeLong = System.currentTimeMillis();
			printOut("Total time(millis) took to this computeMeasure call :"+(endTimeLong-startTimeLong));
		} //try block ends
	    catch (Exception e) {
			printOut("Error in debugComputeMeasure "+ e.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure "+ e.toString());
			}
		} //debugComputeMeasures ends
	
	
	// Computes the measures for this object type.
	// This method is called every time that the trigger fires
	@Override
	public void computeMeasures(Hashtable computeOptions) {
		/*By setting append to false, measures will be stored in TSDB*/
		 final boolean append = false;
		 debugComputeMeasures(computeOptions, append);
	}
	//main method used for debugging
    public static void main(String[] args) {
    	XIOSSDsTest iods = new XIOSSDsTest(args);
    	
    	//By setting append to true, no measures will be stored in TSDB and output can be redirected to file
    	final boolean appendToFile = true;
		iods.debugComputeMeasures(new Hashtable(), appendToFile);	
	}

	// This method takes the ssd instance href as an argument, and returns an arraylist containing the various measures for the ssd.
    
    private ArrayList getSSDData(String href){
    	ArrayList ssdDataArray = new ArrayList();
    	
    	try{
        	String jsonDataString = getJSONDataFromURL(href);
        	JSONObject jsonObject = null;
        	JSONObject ssdContentJsonObject = null;
    	
    		if (jsonDataString != null && jsonDataString.length() > 0) {
    			JSONParser jsonParser = new JSONParser();
    			try {
    				jsonObject = (JSONObject) jsonParser.parse(jsonDataString);
    			}
    			catch (ParseException e) {
    				e.printStackTrace();
    			}
		       // Get content object
    			ssdContentJsonObject = (JSONObject) jsonObject.get("content");

        		// Getting SSD health state
	    		double ssdHealthState = ssdHealthStatus((String)ssdContentJsonObject.get("health-state"));
	    		printOut("SSD health state :"+ssdHealthState);
	    		ssdDataArray.add(new Double(ssdHealthState));
        		
	    		// getting SSD enabled state
	    		double ssdEnabledState = ssdEnabledStatus((String)ssdContentJsonObject.get("enabled-state"));
	    		printOut("SSD enabled state :"+ssdEnabledState);
	    		ssdDataArray.add(new Double(ssdEnabledState));
	    		
	    		// getting SSD RG state
	    		double ssdRGState = ssdRGStatus((String)ssdContentJsonObject.get("ssd-rg-state"));
	    		printOut("SSD RG state :"+ssdRGState);
	    		ssdDataArray.add(new Double(ssdRGState));
	    		
	    		// getting SSD size in kb
	    		double ssdSizeInKB =   getValueFromJSONObject(ssdContentJsonObject,"ssd-size-in-kb",true);
	    		// getting SSD space in use in kb
	    		double ssdSpaceinuseInKB = getValueFromJSONObject(ssdContentJsonObject,"ssd-space-in-use");
	    		
	    		//Free space and SSD space in use in percentage, 2 decimal places
	    		double freeSpacePercent = roundDouble(((ssdSizeInKB-ssdSpaceinuseInKB)/ssdSizeInKB)*100, 2);
	    		double usedSpacePercent = roundDouble((ssdSpaceinuseInKB/ssdSizeInKB)*100, 2);
	    		
	    		// getting SSD size in GB
	    		double ssdSizeInGB = kbToGB(ssdSizeInKB);
	    		printOut("SSD size in GB   :"+ssdSizeInGB);
	    		ssdSizeInGB = roundDouble(ssdSizeInGB, 2);
	    		
	    		// getting SSD space in use in GB
	    		double ssdSpaceInUseGB = kbToGB(ssdSpaceinuseInKB);
	    		printOut("SSD space in use in GB   :"+ssdSpaceInUseGB);
	    		ssdSpaceInUseGB = roundDouble(ssdSpaceInUseGB, 2);
	    		
	    		ssdDataArray.add(new Double(ssdSizeInGB));
	    		ssdDataArray.add(new Double(ssdSpaceInUseGB));
	    		ssdDataArray.add(new Double(freeSpacePercent));
	    		ssdDataArray.add(new Double(usedSpacePercent));

	    		// getting SSD endurance remaining % 
	    		double ssdEnduranceRemaining = getValueFromJSONObject(ssdContentJsonObject,"percent-endurance-remaining",true);
	    		printOut("Endurance remaining percent :"+ssdEnduranceRemaining);
	    		ssdDataArray.add(new Double(ssdEnduranceRemaining));
	    		
	    		// getting SSD BW
		    	double ssdBandwidthkb = getValueFromJSONObject(ssdContentJsonObject,"bw");
		    	double ssdBandwidthMB = convertKbToMB(ssdBandwidthkb);
	    		printOut("Bandwidth   :"+ssdBandwidthMB);
	    		ssdDataArray.add(new Double(ssdBandwidthMB));
	    		
	    		// getting SSD Read BW
		    	double ssdReadBandwidthkb = getValueFromJSONObject(ssdContentJsonObject,"rd-bw");
		    	double ssdReadBandwidthMB = convertKbToMB(ssdReadBandwidthkb);
	    		printOut("Read Bandwidth   :"+ssdReadBandwidthMB);
	    		ssdDataArray.add(new Double(ssdReadBandwidthMB));
	    		
	    		// getting SSD Write BW
		    	double ssdWriteBandwidthkb = getValueFromJSONObject(ssdContentJsonObject,"wr-bw");
		    	double ssdWriteBandwidthMB = convertKbToMB(ssdWriteBandwidthkb);
	    		printOut("Write Bandwidth   :"+ssdWriteBandwidthMB);
	    		ssdDataArray.add(new Double(ssdWriteBandwidthMB));
	    		
	    		// getting SSD IOPS
		    	double ssdIOPS = getValueFromJSONObject(ssdContentJsonObject,"iops");
	    		printOut("IOPS   :"+ssdIOPS);
	    		ssdDataArray.add(new Double(ssdIOPS));
	    		
	    		// getting SSD Read IOPS
		    	double ssdReadIOPS = getValueFromJSONObject(ssdContentJsonObject,"rd-iops");
	    		printOut("Read IOPS   :"+ssdReadIOPS);
	    		ssdDataArray.add(new Double(ssdReadIOPS));
	    		
	    		// getting SSD Write IOPS
		    	double ssdWriteIOPS = getValueFromJSONObject(ssdContentJsonObject,"wr-iops");
	    		printOut("Write IOPS   :"+ssdWriteIOPS);
	    		ssdDataArray.add(new Double(ssdWriteIOPS));
	    		
	    		//getting the RG name for the current ssd
	    		ssdDataArray.add(getRgName(ssdContentJsonObject,"rg-id"));
	    		
	    		//adding three ddValues
	    		ssdDataArray.add((String)ssdContentJsonObject.get("ssd-failure-reason"));
	    		ssdDataArray.add((String)ssdContentJsonObject.get("ssd-link1-health-state"));
	    		ssdDataArray.add((String)ssdContentJsonObject.get("ssd-link2-health-state"));
    		}//jsonText check ends
    	} //try block ends here
    	catch(Exception e){
    		printOut("Error in  getSSDData "+ e.toString());
    		putErrorMessageToLogfile("Error in getSSDData "+ e.toString());
    	}
    	return ssdDataArray;
    } //getSSDData ends
    
    //converting the ssd health string to numeric value, and return the numeric value
    private double ssdHealthStatus(String status){
    	// The health state is 0 for "healthy", 1 for any other text, and -5 for null or blank.
    	double ssdState = -5.0D;
    
    	try{
    		if(status != null && status.trim().length() != 0){
    			if(status.equalsIgnoreCase("healthy")){
            		ssdState = 0.0D;
                	} else{
                		ssdState = 1.0D;
                	}
    			} //senity check ends
    		else
    			ssdState = -5.0D;
    		} //try block ends here
    	catch(Exception e){
    		printOut("Error in  ssdHealthStatus "+ e.toString());
    		putErrorMessageToLogfile("Error in ssdHealthStatus "+ e.toString());
    		}
		return ssdState;
    }  //ssdHealthStatus ends    
    
    //converting the ssd enabled string to numeric value, and return the numeric value
    private double ssdEnabledStatus(String status){
    	// The enabled state is 0 for enabled, 1 for disabled, 2 for any other text, and -5 for
    	// null or blank.
    	double ssdEnabledState = -5.0D;
    	
    	try{
    		if(status != null && status.trim().length() != 0){
    			if(status.equalsIgnoreCase("enabled")){
    				ssdEnabledState = 0.0D;
                	} 
    			else if(status.equalsIgnoreCase("disabled")){
    					ssdEnabledState = 1.0D;
    			}else{
    					ssdEnabledState = 2.0D;
                	}
    			}//senity check ends
    		else
    			ssdEnabledState = -5.0D;
    		} //try block ends here
    	catch(Exception e){
    		printOut("Error in  ssdEnabledStatus "+ e.toString());
    		putErrorMessageToLogfile("Error in ssdEnabledStatus "+ e.toString());
    		}
		return ssdEnabledState;
    }  //ssdEnabledStatus ends
 
    //converting the ssd RG string to numeric value, and return the numeric value
    private double ssdRGStatus(String status){
   	// The RG state is 0 for "in_rg", 1 for any other text, and -5 for null or blank.
   	double ssdRGState = -5.0D;
   	
    	try{
    		if(status != null && status.trim().length() != 0){
    			if(status.equalsIgnoreCase("in_rg")){
            		ssdRGState = 0.0D;
            	}else{
            		ssdRGState = 1.0D;
                	}
    			}
    		else
    			ssdRGState = -5.0D;
    		} //try block ends here
    	catch(Exception e){
    		printOut("Error in  ssdRGStatus "+ e.toString());
    		putErrorMessageToLogfile("Error in ssdRGStatus "+ e.toString());
    		}
		return ssdRGState;
    }  //ssdRGStatus ends
    
    //takes the JSON object and key values as arguments
    //returns the rgName (second element of the array) for the input key
    String getRgName(JSONObject jsonObject,String key){
    	String rgNameKey = "";
    	if(jsonObject != null && !jsonObject.isEmpty()){
    		try{
    			// The value for the key is expected to be a JSON array whose element at index 1 is
    			// the name. Any other shape is logged and gives "".
    			JSONArray rgNameJsonArray = (JSONArray)jsonObject.get(key);
    			if(rgNameJsonArray != null){
    			 rgNameKey = (String)rgNameJsonArray.get(1);    
    				}
    		}catch(Exception e){
        		printOut("Error in  getRgName "+ e.toString());
        		putErrorMessageToLogfile("Error in getRgName "+ e.toString());
        		}
    		return rgNameKey;
    	}
    	else{
    		printOut("jsonObject is null or empty for the parameter :"+key);
    		return rgNameKey;
    	}
    } //getRgName ends
}
