package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/* (test version)this class represents the inputs for XtremIO initiators objects.
 */
public class XIOInitiatorTest extends XtremIOBase {
	// hash for storing previous cycle's measures
	private Hashtable prevHash = new Hashtable();
	//size of the measures-Array
    private static final int XTREM_IO_INITIATORS_MEASURE_COUNT = 16;
	/**
	 * the class constructor
	 * @param args Object array containing the user supplied arguments
	 */
	public XIOInitiatorTest(String[] args) {
		// The measure count is set before any cycle runs, because every initiator list built here
		// has exactly 16 entries.
		super(args);
		
		// A failure here is only logged, so the object is still built and later cycles run with
		// whatever measure count the base class holds.
		try {
			// set measures count
			setMeasureCount(XTREM_IO_INITIATORS_MEASURE_COUNT);
    	}
    	catch (Exception e)	{
    		printOut("Error in constructor "+ e.toString());
    		putErrorMessageToLogfile("Error in constructor "+e.toString());
    	}
	} //constructor ends
	
	
	/**
	   * Computes the measures for this object type.
	   * This method is called every time that the trigger fires
	   *
	 * 0 -Connection state
	 * 1 -BW(MB/s)
	 * 2 -Read BW(MB/s)
	 * 3 -Write BW(MB/s)
	 * 4 -IOPS
	 * 5 -Read IOPS
	 * 6 -Write IOPS
	 * 7 -Read Latency(ms)
	 * 8 -Write Latency(ms)
	 * 9 -Average Latency(ms)
	 * 10 -Current Reads  => calculate from accumulated-num-of-rd
	 * 11 -Current Writes => calculate from accumulated-num-of-wr
	 * 12 -Current Read Size => calculate from accumulated-size-of-rd
	 * 13 -Current Write Size => calculate from accumulated-size-of-wr
	 * 14 -Read Size (per read)
	 * 15 -Write Size (per write)
	 * 
	   * @param computeOptions  an object of type Hashtable that holds various options/parameters
	   * @param appendToFile  if true, no measures are stored
	   */
	public void debugComputeMeasures(Hashtable computeOptions,boolean appendToFile) {
		    // -5.0 stands for "no value" throughout this class, so every derived measure falls
		    // back to it when its inputs are missing or not positive.
		    double desiredSampleRate		= 0.0D;
			long startTimeLong  			= 0L;
			long endTimeLong    			= 0L;
			Hashtable measureHashtable 		= null;
			Hashtable intiatorsHashtable 	= null;
			Hashtable intiatorsDataHashtable = null;
			
			double connectionState 	  		= 0.0D;
			double readBWPerInterval  		= 0.0D;
			double writeBWPerInterval 		= 0.0D;
			double bandwidth          		= 0.0D;
			double readIOPSPerInterval  	= 0.0D;
			double writeIOPSPerInterval 	= 0.0D;
			double totalIOPS          		= 0.0D;
			double readLatency       		= 0.0D;
			double writeLatency      		= 0.0D;
			double averageLatency    		= 0.0D;
			// These four locals start at -5.0 but are never assigned in this method; the
			// per-initiator values come from the delta block below.
			double currReadSize           	= -5.0D;
			double currWriteSize          	= -5.0D;
			double readSizePerInterval		= 0.0D;
			double writeSizePerInterval		= 0.0D;
			double currReads             	= -5.0D;
			double currWrites            	= -5.0D;
			
			try {
				// Start and end times are taken only to log how long one cycle took.
				startTimeLong = System.currentTimeMillis();
				// call the getinitiators method, for this cycle, prepare a hashTable
				intiatorsHashtable = getInitiators();
				measureHashtable = new Hashtable();
				intiatorsDataHashtable = new Hashtable();
				
				printOut("initiatorsHashtable"+intiatorsHashtable, false);
				
				// The initiator names are the keys, and each key maps to the href of that
				// initiator.
				Enumeration intiatorsHashtableEnum = intiatorsHashtable.keys();
				
				ArrayList initiatorDataArray = new ArrayList();
				// Each initiator gets its own request, so one cycle costs one fetch per initiator.
				while(intiatorsHashtableEnum != null && intiatorsHashtableEnum.hasMoreElements()){
					String initiatorName = (String)intiatorsHashtableEnum.nextElement();
					//get href
					String href = (String)intiatorsHashtable.get(initiatorName);
					// On API versions above 1.0 the last path part is dropped and the object is
					// fetched by name and cluster instead. For example, ".../initiators/7" becomes
					// ".../initiators?name=I1&cluster-name=C".
					if(href.lastIndexOf("/") > -1 && xioAPIVersion>1.0f){
		   			 	//remove the last part of the href and get full href
						String tempHref = href;
						tempHref = tempHref.substring(0,tempHref.lastIndexOf("/"));
						printOut("Temp href :"+tempHref);
						href = tempHref+"?name="+initiatorName+"&cluster-name="+monitoredCluster;
		   			 }
		   			printOut("Initiator Name  :"+initiatorName+" href  :"+href);
		   			
		   			// getInitiatorsData returns an empty list on any failure, so an initiator that
		   			// fails to fetch is left out of this cycle.
		   			initiatorDataArray = getInitiatorsData(href);
					if(initiatorDataArray != null && !initiatorDataArray.isEmpty() && initiatorDataArray.size() > 0){
						intiatorsDataHashtable.put(initiatorName,initiatorDataArray);
					}
				} //while loop ends
				printOut("Intiators DataHashtable"+intiatorsDataHashtable,true);
				
				
				
				// With no fetched data at all, nothing is stored and prevHash keeps the older
				// snapshot for the next delta.
				if(intiatorsDataHashtable != null && !intiatorsDataHashtable.isEmpty() && intiatorsDataHashtable.size() >0){
					//if prevHash is empty, then only assign to prevHash
					
					if(prevHash != null && !prevHash.isEmpty() && prevHash.size() != 0){
						
						// These four deltas are declared outside the loop but are reassigned on
						// every branch for each initiator, so no value carries over from one
						// initiator to the next.
						double	readBWTotalBytes 		= -5.0D;
						double	writeBWTotalBytes 		= -5.0D;
						double	readSizeTotalBytes 		= -5.0D;
						double	writeSizeTotalBytes 	= -5.0D;
						
						ArrayList intiatorsMeasureArrayList = new ArrayList();
						Enumeration keysEnum = intiatorsDataHashtable.keys();
						while(keysEnum != null && keysEnum.hasMoreElements()){
							//ArrayList cleared, to avoid getting previous cycle's data
							intiatorsMeasureArrayList = new ArrayList();
							
							String initiatorName = (String)keysEnum.nextElement();
							// A delta can only be taken for an initiator that was also present in
							// the previous snapshot. A newly seen initiator gets all -5.0 for this
							// cycle.
							ArrayList preArrayList = (ArrayList)prevHash.get(initiatorName);
							
							if(preArrayList != null && !preArrayList.isEmpty() && preArrayList.size() != 0){
								
								ArrayList initiatorArrayList = (ArrayList)intiatorsDataHashtable.get(initiatorName);
								// reset the derived values for this initiator
								readBWPerInterval = -5.0D;
								writeBWPerInterval = -5.0D;
								readSizePerInterval = -5.0D;
								writeSizePerInterval = -5.0D;
								currReadSize = -5.0D;
								currWriteSize = -5.0D;
								//add first 10 non-delta values
								for(int j=0; j<10; j++){
									try{
										intiatorsMeasureArrayList.add((Double)initiatorArrayList.get(j));
									}catch(Exception e){
										intiatorsMeasureArrayList.add(new Double(-5.0));
									}
								}//for loop to add non-delta values ends
								
								//get the delta values of accumulated reads, writes, read size and write size
							 //Reads
								double prevReadBWTotalBytes =0.0D;
								try{
									prevReadBWTotalBytes = ((Double)preArrayList.get(10)).doubleValue();
								}catch(Exception e){
									prevReadBWTotalBytes =-5.0D;
								}
								
								double readBWTotalBytes_temp =-5.0D;
								try{
									readBWTotalBytes_temp = ((Double)initiatorArrayList.get(10)).doubleValue();
								}catch(Exception e){
									readBWTotalBytes_temp =-5.0D;
								}
								
								// Both counters must be positive. This rejects -5.0 placeholders
								// and zeros, but a counter that went backwards still gives a
								// negative delta, which the guards below then turn into -5.0.
								if(prevReadBWTotalBytes > 0 && readBWTotalBytes_temp > 0){
									readBWTotalBytes = (readBWTotalBytes_temp - prevReadBWTotalBytes);
								}
								else{
									readBWTotalBytes = -5.0D;
								}
							//Writes
								double prevWriteBWTotalBytes =0.0D;
								try{
									prevWriteBWTotalBytes = ((Double)preArrayList.get(11)).doubleValue();
								}catch(Exception e){
									prevWriteBWTotalBytes =-5.0D;
								}
											
								double writeBWTotalBytes_temp =-5.0D;
								try{
									writeBWTotalBytes_temp = ((Double)initiatorArrayList.get(11)).doubleValue();
								}catch(Exception e){
									writeBWTotalBytes_temp =-5.0D;
								}
											
								if(prevWriteBWTotalBytes > 0 && writeBWTotalBytes_temp > 0){
									writeBWTotalBytes = (writeBWTotalBytes_temp-prevWriteBWTotalBytes);
								}
								else{
									writeBWTotalBytes = -5.0D;
								}
							//Read Size
								double prevReadSizeTotalBytes =0.0D;
								try{
									prevReadSizeTotalBytes = ((Double)preArrayList.get(12)).doubleValue();
								}catch(Exception e){
									prevReadSizeTotalBytes =-5.0D;
								}
											
								double readSizeTotalBytes_temp =-5.0D;
								try{
									readSizeTotalBytes_temp = ((Double)initiatorArrayList.get(12)).doubleValue();
								}catch(Exception e){
									readSizeTotalBytes_temp =-5.0D;
								}
											
								if(prevReadSizeTotalBytes > 0 && readSizeTotalBytes_temp > 0){
									readSizeTotalBytes = (readSizeTotalBytes_temp - prevReadSizeTotalBytes);
								}
								else{
									readSizeTotalBytes = -5.0D;
								}
							//Write Size
								double prevWriteSizeTotalBytes =0.0D;
								try{
									prevWriteSizeTotalBytes = ((Double)preArrayList.get(13)).doubleValue();
								}catch(Exception e){
									prevWriteSizeTotalBytes =-5.0D;
								}
											
								double writeSizeTotalBytes_temp =-5.0D;
								try{
									writeSizeTotalBytes_temp = ((Double)initiatorArrayList.get(13)).doubleValue();
								}catch(Exception e){
									writeSizeTotalBytes_temp =-5.0D;
								}
											
								if(prevWriteSizeTotalBytes > 0 && writeSizeTotalBytes_temp > 0){
									writeSizeTotalBytes = (writeSizeTotalBytes_temp - prevWriteSizeTotalBytes);
								}
								else{
									writeSizeTotalBytes = -5.0D;
								}
			//--------------------------------------------------------------------------------------------------
								// if readBWTotalBytes is >0 ,then calculate for readBWperInterval
								if(timeSinceLastTest > 0){
									if(readBWTotalBytes > 0){
										// Indices 10 and 11 hold the accumulated read and write
										// counts. Their delta divided by the interval gives a
										// rate, for example (1300 - 1000) / 60 = 5 per second unit
										// of timeSinceLastTest.
										readBWPerInterval = (double)(readBWTotalBytes/timeSinceLastTest);
									}
									else{
										readBWPerInterval = -5.0D;
									}
								//if writeBWTotalBytes is >0 ,then calculate for writeBWperInterval
									if(writeBWTotalBytes > 0){
										writeBWPerInterval = (double)(writeBWTotalBytes/timeSinceLastTest);
									}
									else{
										writeBWPerInterval = -5.0D;
									}
								//if readSizeTotalBytes is >0 ,then calculate readSizePerInterval
									if(readSizeTotalBytes > 0){
										// The size delta is divided by 1024 and then by the
										// interval, rounded to 2 places. For example, 614400 /
										// 1024 / 60 = 10.0.
										readSizePerInterval = roundDouble((double)((readSizeTotalBytes/1024)/timeSinceLastTest),2);
									}
									else{
										readSizePerInterval = -5.0D;
									}
								//if writeSizeTotalBytes is >0 ,then calculate writeSizePerInterval
									if(writeSizeTotalBytes > 0){
										writeSizePerInterval = roundDouble((double)((writeSizeTotalBytes/1024)/timeSinceLastTest),2);
									}
									else{
										writeSizePerInterval = -5.0D;
									}
								}
								// if the number of reads is >0 ,then calculate for current read size
								if(readBWTotalBytes > 0){
									if(readSizeTotalBytes > 0){
										// This is the average size per read over the interval: the
										// size delta / 1024 divided by the read-count delta,
										// rounded to 4 places. For example, 307200 / 1024 / 300 =
										// 1.0.
										currReadSize = roundDouble((readSizeTotalBytes/1024)/readBWTotalBytes,4);
									}
								}
								// if the number of writes is >0 ,then calculate for current write size
								if(writeBWTotalBytes > 0){
									if(writeSizeTotalBytes > 0){
										currWriteSize = roundDouble((writeSizeTotalBytes/1024)/writeBWTotalBytes,4);
									}
								}
			//--------------------------------------------------------------------------------------------------
								//add the delta based values to the array
								intiatorsMeasureArrayList.add(new Double(readBWPerInterval));//measure index10
								intiatorsMeasureArrayList.add(new Double(writeBWPerInterval));//measure index11
								
								intiatorsMeasureArrayList.add(new Double(readSizePerInterval));//measure index12
								intiatorsMeasureArrayList.add(new Double(writeSizePerInterval));//measure index13
								
								intiatorsMeasureArrayList.add(new Double(currReadSize));				//measure 14
								intiatorsMeasureArrayList.add(new Double(currWriteSize));				//measure 15
							} //previous meaures check ends
							else{
								//assign default values to the current measure
								putErrorMessageToLogfile("  key :["+initiatorName+"] missing this measure cycle so assinging default values ");
								// The measure list always has exactly 16 entries, so the stored
								// layout never shifts.
								for(int k =0;k< XTREM_IO_INITIATORS_MEASURE_COUNT; k++){
									intiatorsMeasureArrayList.add(new Double(-5.0D));
								}//for loop ends
							}//else ends
							measureHashtable.put(initiatorName, intiatorsMeasureArrayList);	
						} //keysEnum loop ends
						// The whole snapshot replaces the previous one, so an initiator missing
						// from this cycle loses its history.
						prevHash = intiatorsDataHashtable;
						}
					else{
						// On the first cycle with data, this only seeds the snapshot. The delta
						// measures at positions 10 to 15 are emitted as -5.0.
						prevHash = intiatorsDataHashtable;
						Enumeration enumeration = intiatorsDataHashtable.keys();
						
						ArrayList initiatorsMeasureArrayList = new ArrayList();
						while(enumeration != null && enumeration.hasMoreElements()){
							//ArrayList cleared, to avoid getting previous cycle's data
							initiatorsMeasureArrayList = new ArrayList();
							
							String initiatorName = (String)enumeration.nextElement();
							
							ArrayList initiatorArrayList = (ArrayList)intiatorsDataHashtable.get(initiatorName);
							//add first 10 non-delta values
							for(int i=0; i<10; i++){
								try{
									initiatorsMeasureArrayList.add((Double)initiatorArrayList.get(i));
								}catch(Exception e){
									initiatorsMeasureArrayList.add(new Double(-5.0));
								}
							}//for loop to add non-delta values ends
							//add other elements for first time execution
							for(int i=10; i<16; i++){
								initiatorsMeasureArrayList.add(new Double(-5.0));
							}
							measureHashtable.put(initiatorName,initiatorsMeasureArrayList);
							}
						printOut("prevHashtable is null ");
						putWarningMessageToLogfile("prevHashtable is null ");
						}
					}//if initiatorsDataHashtable is not empty ends
				else{
					printOut("Could not collect the data  ");
					putWarningMessageToLogfile("Could not collect the data  ");
					}
				
				//sending measurements
				if(measureHashtable != null && !measureHashtable.isEmpty()&& measureHashtable.size() !=0 ){
					Enumeration enum2 = measureHashtable.keys();
					while(enum2 != null && enum2.hasMoreElements()){
						String key = (String)enum2.nextElement();
						ArrayList measureArrayList = (ArrayList)measureHashtable.get(key);
						printOut("Key   :"+key);
						printOut("Value :"+measureArrayList);
						// When appendToFile is true, the measures are only printed and never
						// stored.
						if(!appendToFile){
							addNewMeasure(key, measureArrayList);
						}
					}
				}
				else{	
					putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
				}

				// measure computation ends
				endTimeLong = System.currentTimeMillis();
				printOut("Total time(millis) took to this computeMeasure call :"+(endTimeLong-startTimeLong));
				} //try block
			    catch (Exception e) {
					printOut("Error in debugComputeMeasure  "+ e.toString());
					putErrorMessageToLogfile("Error in debugComputeMeasure  "+ e.toString());
					}
			} //debugComputeMeasures ends
	
	
	// Computes the measures for this object type.
	// This method is called every time that the trigger fires
	@Override
	public void computeMeasures(Hashtable computeOptions) {
		// By setting append to false, measures will be stored in TSDB
		 final boolean append = false;
		 debugComputeMeasures(computeOptions, append);
	}
	
	
	//main method, used during standalone testing    	
    public static void main(String[] args) {
    	// The loop condition pre-increments, so iters = 5 runs the body 4 times, each 2 seconds
    	// apart.
    	final XIOInitiatorTest instance = new XIOInitiatorTest(args);
    	final int iters = 5;
    	final boolean saveToFile = true;
    	for (int i = 0; ++i < iters;) {
    		instance.debugComputeMeasures(new Hashtable(), saveToFile);
			try {
				// sleep for 2 seconds
				Thread.sleep((long) 2000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	} //main ends
    
    
    //This method takes the initiator instance href as an argument, and returns an arraylist,which contains the various measures for the initiator.
    private ArrayList getInitiatorsData(String href){
    	ArrayList initiatorDataArray = new ArrayList();
    	
    	try{
        	// The list order here fixes the measure index used by debugComputeMeasures: 0 is the
        	// state, 1 to 9 are the point values, and 10 to 13 are the accumulated counters.
        	String jsonDataString = getJSONDataFromURL(href);
        	JSONObject jsonObject = null;
        	JSONObject injectorContentJsonObject = null;
    		if(jsonDataString != null && jsonDataString.length() > 0){	
    			JSONParser jsonParser = new JSONParser();
    			try{
    				// If parsing fails, jsonObject stays null. The next get then throws, and the
    				// outer catch returns the empty or partial list.
    				jsonObject = (JSONObject)jsonParser.parse(jsonDataString);
    			}catch(ParseException e){
    				e.printStackTrace();
    			}
		       //get content object
	    		injectorContentJsonObject = (JSONObject)jsonObject.get("content");
	    		
	           // getting initiators connection state
	    		double connectionState = initiatorsConnectionStatus((String)injectorContentJsonObject.get("initiator-conn-state"));
	    		printOut("Initiator connection state  :"+connectionState);
	    		initiatorDataArray.add(new Double(connectionState));
	    		
	    		// getting initiators Bandwidth
		    	double bandwidth = convertKbToMB(getValueFromJSONObject(injectorContentJsonObject,"bw"));//MB conversion
	    		printOut("Bandwidth :"+bandwidth);
	    		initiatorDataArray.add(new Double(bandwidth));
	    		
	    		// getting initiators Read Bandwidth
		    	double readBW = convertKbToMB(getValueFromJSONObject(injectorContentJsonObject,"rd-bw"));//MB conversion
	    		printOut("Read bandwidth :"+readBW);
	    		initiatorDataArray.add(new Double(readBW));
	        	
	    		//getting initiators Write Bandwidth
		    	double writeBW = convertKbToMB(getValueFromJSONObject(injectorContentJsonObject,"wr-bw"));//MB conversion
	    		printOut("Write bandwidth :"+writeBW);
	    		initiatorDataArray.add(new Double(writeBW));
	    		
	    		//getting initiators IOPS
		    	double iops = getValueFromJSONObject(injectorContentJsonObject,"iops");
	    		printOut("IOPS :"+iops);
	    		initiatorDataArray.add(new Double(iops));
	    		
	    		//getting initiators Read IOPS
		    	double readIOPS = getValueFromJSONObject(injectorContentJsonObject,"rd-iops");
	    		printOut("Read IOPS :"+readIOPS);
	    		initiatorDataArray.add(new Double(readIOPS));
	    		
	    		//getting initiators Write IOPS
		    	double writeIOPS = getValueFromJSONObject(injectorContentJsonObject,"wr-iops");
	    		printOut("Write IOPS :"+writeIOPS);
	    		initiatorDataArray.add(new Double(writeIOPS));
	    		
	    		//getting initiators Read Latency
		    	double readLatency = getValueFromJSONObject(injectorContentJsonObject,"rd-latency")/1000;
	    		printOut("Read latency :"+readLatency);
	    		initiatorDataArray.add(new Double(readLatency));
	    		
	    		//getting initiators Write Latency
		    	double writeLatency = getValueFromJSONObject(injectorContentJsonObject,"wr-latency")/1000;
	    		printOut("Write latency :"+writeLatency);
	    		initiatorDataArray.add(new Double(writeLatency));
	    		
	    		//getting initiators Average Latency
		    	double avgLatency = getValueFromJSONObject(injectorContentJsonObject,"avg-latency")/1000;
	    		printOut("Average latency :"+avgLatency);
	    		initiatorDataArray.add(new Double(avgLatency));
		    	
	    		//getting Current Reads
		    	double currReads = getValueFromJSONObject(injectorContentJsonObject,"acc-num-of-rd");
	    		printOut("Current reads :"+currReads);
	    		initiatorDataArray.add(new Double(currReads));
		    	
	    		//getting Current Writes
		    	double currWrites = getValueFromJSONObject(injectorContentJsonObject,"acc-num-of-wr");
	    		printOut("Current writes :"+currWrites);
	    		initiatorDataArray.add(new Double(currWrites));
		    	
	    		//getting Current Read Size
		    	double currDataRead = getValueFromJSONObject(injectorContentJsonObject,"acc-size-of-rd");
	    		printOut("Current read size :"+currDataRead);
	    		initiatorDataArray.add(new Double(currDataRead));
		    	
	    		//getting Current Write Size
		    	double currDataWritten = getValueFromJSONObject(injectorContentJsonObject,"acc-size-of-wr");
	    		printOut("Current write size :"+currDataWritten);
	    		initiatorDataArray.add(new Double(currDataWritten));
    		}//jsonText check ends
    	} //try block ends here
    	catch(Exception e){
    		printOut("Error in getInitiatorsData  "+ e.toString());
    		putErrorMessageToLogfile("Error in getInitiatorsData  "+ e.toString());
    	}
    	return initiatorDataArray;
    } //getInitiatorsData method ends
    
    //converting the status string to numeric value, and return the numeric value
    private double initiatorsConnectionStatus(String status){
    	// The state codes are: connected = 0, disconnected = 1, any other text = 2, and null or
    	// blank = -5.
    	double initiatorsConnectionState = -5.0D;
    	
    	try{
    		if(status != null && status.trim().length() != 0){
    			if(status.equalsIgnoreCase("connected")){
            		initiatorsConnectionState = 0.0D;
                	}else if (status.equalsIgnoreCase("disconnected")){
                		initiatorsConnectionState = 1.0D;
                	}else{
                		initiatorsConnectionState = 2.0D;
                			}
    			}//senity check ends
    		else
    			initiatorsConnectionState = -5.0D;
    		} //try block ends here
    	catch(Exception e){
    		printOut("Error in initiatorsConnectionStatus  "+ e.toString());
    		putErrorMessageToLogfile("Error in initiatorsConnectionStatus  "+ e.toString());
    		}
		return initiatorsConnectionState;
    }//initiatorsConnectionStatus ends;
}
