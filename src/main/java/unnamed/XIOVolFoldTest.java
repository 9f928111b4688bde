/*
 * Collects per-folder volume statistics from a storage array's REST API on each measure cycle and
 * turns them into twelve values per folder. Six are current gauges copied as read; six are rates
 * and averages derived from accumulated counters. debugComputeMeasures fetches the folder list,
 * calls getVolumeFolderData for each folder's link, and compares the new ten-value lists with the
 * ones kept in prevHash from the previous cycle. The first cycle, a folder with no previous
 * sample, and any counter that did not grow all yield -5.0, which marks an unavailable value.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOVolFoldTest extends XtremIOBase {
	/**
	 * Map from folder name to the previous cycle's ten-value list. It is replaced only when a
	 * cycle collected data for at least one folder, so a cycle with no data keeps the older sample
	 * as the baseline.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Separator shared by all instances and read once from EgTesterInfo. An empty string means it
	 * has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock for the one-time load of fieldSep. It is static and never reassigned, so all instances
	 * lock the same object.
	 */
	private static String sync0 = new String("x");
	
// Defining total number of measures that are used for the program.
	private static final int XTREM_IO_VOLUME_FOLDERS_MEASURE_COUNT = 12;
	
	public XIOVolFoldTest (String[] args) {
		super(args);
		
		try {
			
			// Tells the base class that each row carries twelve values, matching the lists built
			// in debugComputeMeasures.
			setMeasureCount(XTREM_IO_VOLUME_FOLDERS_MEASURE_COUNT);
			// The outer check skips the lock once the separator is set. The inner check stops a
			// thread that waited on the lock from loading it a second time.
			if (fieldSep.length() == 0) {
			      synchronized (sync0) {
			        if (fieldSep.length() == 0) {
			          EgTesterInfo egTesterInf = new EgTesterInfo("agent");
			          fieldSep = egTesterInf.getDDSeparator1();
			        } 
			      } 
			    } 
			
			
		}catch(Exception e) {
			// Constructor failures are only logged, so the object is still built and later cycles
			// run with whatever state was set.
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
		
		
	}
	
	
/**
 * Runs one measure cycle and never reads parcs. With testRun true it computes and prints
 * everything but skips addNewMeasure. Any exception is logged and ends the cycle, so rows not yet
 * sent are not published.
 */
public void debugComputeMeasures(Hashtable parcs, boolean testRun)
{
	try {
		long  startTime  = 0l;
		long  endTime    = 0l;

		// Initialize the start time for total timing analysis.
		startTime = System.currentTimeMillis();
		// For API versions above 1.0, folders are not queried. Unless testRun is set, one row of
		// twelve -5.0 values is published with no folder name, and the cycle ends.
		if(xioAPIVersion > 1.0)
		{
			printOut("Volume folder not available XIO API version above "+" 1.0  ");
			putWarningMessageToLogfile("Volume folder not available XIO API version above "+" 1.0  ");
			
			// Default values for all metrics.
			ArrayList values = new ArrayList();
			// (-5) marks an unavailable value
			double temp			     = -5.0;
		    double volFoldBand		 = temp;
			double volFoldRBand		 = temp;
			double volFoldWBand		 = temp;
			double volFoldIops       = temp;					
			double volFoldRIops		 = temp;
			double volFoldWIops		 = temp;
			double volFoldRRate		 = temp;
			double volFoldWRate 	 = temp; 		
			double volFoldRSize 	 = temp; 			 		 	
			double volFoldWSize      = temp; 
			double volFoldRTime      = temp;
			double volFoldWTime      = temp;
			
			
			values.add(new Double(volFoldBand));
			values.add(new Double(volFoldRBand));
			values.add(new Double(volFoldWBand));
			values.add(new Double(volFoldIops));
			values.add(new Double(volFoldRIops));
			values.add(new Double(volFoldWIops));
			values.add(new Double(volFoldRRate));
			values.add(new Double(volFoldWRate));
			values.add(new Double(volFoldRSize));
			values.add(new Double(volFoldWSize));
			values.add(new Double(volFoldRTime));
			values.add(new Double(volFoldWTime));
			if (!testRun)  addNewMeasure(values);
			
			return ;
		}
		// Maps each folder name to the link of its detail resource.
		Hashtable volumeFolderHashtable = getVolumeFolders();
		Hashtable measureHashtable = new Hashtable();
		Hashtable volumeFolderDataHashtable = new Hashtable();
		 double temp			     = -5.0;
		 double VolFoldBand		 = 0.0;
		 double VolFoldRBand		 = 0.0;
		 double VolFoldWBand		 = 0.0;
		 double VolFoldIops       	= -5.0;					
		 double VolFoldRIops		 = 0.0;
		 double VolFoldWIops		 = 0.0;
		 double VolFoldReRa		 = 0.0;
		 double VolFoldWrRa 	 	= 0.0; 			 		 	
		 double VolFoldReSi 	 	= 0.0; 			 		 	
		 double VolFoldWrSi      	= -5.0; 
		 double VolFoldRtime      	= -5.0; 
		 double VolFoldWtime      	= -5.0; 
		 double VolFoldRLat      	= -5.0; 
		 double VolFoldWLat      	= -5.0; 
		 
		  
		  printOut("volumeFolderHashtable" + volumeFolderHashtable, false);
		Enumeration volFoldEnum =volumeFolderHashtable.keys();
		ArrayList<Double> listValues  = new ArrayList<Double>();
		while(volFoldEnum != null && volFoldEnum.hasMoreElements() ){
			
			String volFoldName = (String)volFoldEnum.nextElement();
			String Href = (String)volumeFolderHashtable.get(volFoldName);
			
		    printOut("Volume folder Name "+" :" +volFoldName + " href "+" :" +Href);
		    ArrayList folderData = getVolumeFolderData(Href);
		    // Folders whose fetch returned an empty list are left out here. They are absent from
		    // this cycle's output and from the next cycle's baseline.
		    if(folderData != null && !folderData.isEmpty() && folderData.size() > 0) {
		    	volumeFolderDataHashtable.put(volFoldName,folderData);
		    }
		}
	
		printOut("volumeFolderDataHashtable" + volumeFolderDataHashtable, true);
		 
		if(volumeFolderDataHashtable != null && !volumeFolderDataHashtable.isEmpty() 
	               &&  volumeFolderDataHashtable.size() > 0 ){
		
		ArrayList<Double> prevvalues  = new ArrayList<Double>();
		Enumeration<String> newVolumeFolderDataEnum =volumeFolderDataHashtable.keys();

		
		ArrayList<Double> newvalues  = new ArrayList<Double>();
		// A non-empty prevHash means an earlier cycle stored data, so deltas can be taken.
		if(prevHash != null && !prevHash.isEmpty() && prevHash.size() != 0) {
			
			while(newVolumeFolderDataEnum != null && newVolumeFolderDataEnum.hasMoreElements() ){
				String volFoldName = newVolumeFolderDataEnum.nextElement(); 
				newvalues = new ArrayList<Double>();
				prevvalues  = (ArrayList<Double>) prevHash.get(volFoldName);	
				ArrayList<Double> lastVal=(ArrayList<Double>) volumeFolderDataHashtable.get(volFoldName);
				// A folder that is new since the last cycle has no baseline. It gets twelve -5.0
				// values and skips the delta work, but its current list still becomes its baseline
				// when prevHash is replaced below.
				if(prevvalues == null || prevvalues.isEmpty() || prevvalues.size() == 0) {
					putErrorMessageToLogfile("  key :["+volFoldName+"] missing this measure cycle so assinging default values ");
					
					// Default values for all metrics.
					ArrayList values = new ArrayList();
				    double volFoldBand		 = temp;
					double volFoldRBand		 = temp;
					double volFoldWBand		 = temp;
					double volFoldIops       = temp;					
					double volFoldRIops		 = temp;
					double volFoldWIops		 = temp;
					double volFoldRRate		 = temp;
					double volFoldWRate 	 = temp; 		
					double volFoldRSize 	 = temp; 			 		 	
					double volFoldWSize      = temp;
					double volFoldRTime      = temp;
					double volFoldWTime      = temp;
					
					
					values.add(new Double(volFoldBand));
					values.add(new Double(volFoldRBand));
					values.add(new Double(volFoldWBand));
					values.add(new Double(volFoldIops));
					values.add(new Double(volFoldRIops));
					values.add(new Double(volFoldWIops));
					values.add(new Double(volFoldRRate));
					values.add(new Double(volFoldWRate));
					values.add(new Double(volFoldRSize));
					values.add(new Double(volFoldWSize));
					values.add(new Double(volFoldRTime));
					values.add(new Double(volFoldWTime));
					
					measureHashtable.put(volFoldName,values);
					continue ;
				}
				
				// Indexes 0 to 5 (bandwidths and IOPS) are gauges and are copied as read. A
				// missing index throws and is caught, giving -5.0 for that slot.
				for(int i=0; i < 6; i++) {
					
					try	
					{
						VolFoldBand = lastVal.get(i);
					}catch(Exception e) {
						VolFoldBand=temp;  
					}
					newvalues.add(VolFoldBand);  			
				}
				
				// Deltas of the accumulated counters between the previous and the current sample.
				try{ 
					
				// Index 6 holds the accumulated read count. VolFoldRIops holds the previous value
				// and VolFoldIops the current one. The blocks for indexes 7, 8 and 9 repeat this,
				// each reusing VolFoldIops for the current value.
				VolFoldRIops = prevvalues.get(6);
				}catch(Exception e) {
					VolFoldRIops=(double)temp;  
				}
				try	
				{
					VolFoldIops = lastVal.get(6);
				}catch(Exception e) {
					VolFoldIops=temp;  
				}
				double kbsDelta = 0;
				// Both samples must be positive, so a missing counter gives -5.0. A counter that
				// dropped gives a negative delta, which the rate checks below also reject.
				if(VolFoldRIops >0 && VolFoldIops >0 )
					kbsDelta=(double) (VolFoldIops - VolFoldRIops);
				else
					kbsDelta=(double) temp;
				
				
				try {
					VolFoldWIops = prevvalues.get(7);
				}catch(Exception e) {
					VolFoldWIops=(double)temp; 
				}
				try	
				{
					VolFoldIops = lastVal.get(7);
				}catch(Exception e) {
					VolFoldIops=temp;  
				}
				double kbsDelta1=0;
				if(VolFoldWIops >0 && VolFoldIops >0 )
					kbsDelta1=(double) (VolFoldIops - VolFoldWIops);
				else
					kbsDelta1 = temp;
				
				
				double VolFoldRRate;
				 try { 
				VolFoldRRate = prevvalues.get(8);
				}catch(Exception e) {
					VolFoldRRate=(double)temp;  
				}
				try	
				{
					VolFoldIops = lastVal.get(8);
				}catch(Exception e) {
					VolFoldIops=temp;  
				}
				double kbsDelta2=0;
				if(VolFoldRRate >0 && VolFoldIops >0 )
					kbsDelta2=(double) (VolFoldIops - VolFoldRRate);
				else
					kbsDelta2 = temp;

				double VolFoldRSize;
				 try{ 
				
				VolFoldRSize = prevvalues.get(9);
				
				}catch(Exception e) {
					VolFoldRSize=(double)temp;  
				}
				try	
				{
					VolFoldIops = lastVal.get(9);
				}catch(Exception e) {
					VolFoldIops=temp;  
				}
				double kbsDelta3=0;
				if(VolFoldRSize >0 && VolFoldIops >0 )
					kbsDelta3=(double) (VolFoldIops - VolFoldRSize);
				else
					kbsDelta3 = temp;
				
				
				 // All six derived values start as unavailable and are set only when their inputs
				 // pass the checks. So a delta of zero (no I/O since the last sample) also leaves
				 // -5.0 rather than 0.
				 VolFoldReRa = temp;
				 VolFoldWrRa = temp;
				 double VolFoldKBR 			    = temp; 	 		      
				 double VolFoldKBW				= temp;
				 VolFoldReSi = temp;
				 VolFoldWrSi = temp;
					
				 // Example: reads going from 1000 to 1600 with timeSinceLastTest 60 give kbsDelta
				 // 600 and a read rate of 10. Read size going from 2048000 to 2662400 gives
				 // kbsDelta2 614400, so VolFoldKBR is 614400 / 1024 / 60 = 10.0.
				 if(timeSinceLastTest > 0.0) {
					if(kbsDelta > 0.0D)  VolFoldReRa = kbsDelta / timeSinceLastTest;
					if(kbsDelta1 > 0.0D)  VolFoldWrRa = kbsDelta1 / timeSinceLastTest;
					if(kbsDelta2 > 0.0D)  VolFoldKBR = roundDouble(kbsDelta2 / 1024D / timeSinceLastTest, 2);
					if(kbsDelta3 > 0.0D)  VolFoldKBW = roundDouble(kbsDelta3 / 1024D / timeSinceLastTest, 2);
				}
				 
				 // Average size per read / write operation.
				 if(kbsDelta > 0.0D && kbsDelta2 > 0.0D) {
					 VolFoldReSi = roundDouble(kbsDelta2 / 1024D / kbsDelta, 4);
				 }
				 if(kbsDelta1 > 0.0D && kbsDelta3 > 0.0D) {
					 VolFoldWrSi = roundDouble(kbsDelta3 / 1024D / kbsDelta1, 4);
				 }
				
					// The append order fixes slots 6 to 11: read rate, write rate, read size rate,
					// write size rate, average read size and average write size. This gives twelve
					// values, the same count as the default rows.
					newvalues.add(VolFoldReRa);

					newvalues.add(VolFoldWrRa);

					newvalues.add(VolFoldKBR);
					newvalues.add(VolFoldKBW);

					newvalues.add(VolFoldReSi);
					
					newvalues.add(VolFoldWrSi);
				measureHashtable.put(volFoldName,newvalues);
				
				
			}
			// Replaced only after every folder is processed, because the loop reads prevHash.
			// Folders that vanished this cycle drop out of the baseline.
			prevHash= volumeFolderDataHashtable;  
	}else {
			
			// First cycle: no previous sample, so the delta based metrics are unavailable.
			prevHash= volumeFolderDataHashtable;  
			
			// Each folder gets its six gauges plus six -5.0 slots, so rows have twelve values from
			// the first cycle on. The stored sample becomes the baseline for the next call.
			while(newVolumeFolderDataEnum != null && newVolumeFolderDataEnum.hasMoreElements() ){
				String volFoldName = newVolumeFolderDataEnum.nextElement(); 
				ArrayList values = new ArrayList();
				ArrayList<Double> arraylist =(ArrayList<Double>) volumeFolderDataHashtable.get(volFoldName);
				for(int i=0; i < 6; i++)
					
				{
					try
					{
						VolFoldBand = arraylist.get(i);
					}catch(Exception e) {
						VolFoldBand=(double)temp;  
					}
					values.add(VolFoldBand);			
				}
				
				
				for(int i=6; i < 12; i++) {
					
					VolFoldBand		 = temp;
					values.add(new Double(VolFoldBand));
					
				}
				
				measureHashtable.put(volFoldName,values);
				
			}
			
			printOut("prevHashtable is null ");
			putWarningMessageToLogfile("prevHashtable is null ");
			
		}
		}else {
			// When no folder returned data, nothing is published and prevHash keeps its older
			// contents.
			printOut("Could not collect the data  ");
			putWarningMessageToLogfile("Could not collect the data  ");
		}
			Enumeration measureEnum =null;
			ArrayList<Double> valuesnew  = new ArrayList<Double>();
			if(measureHashtable != null && !measureHashtable.isEmpty() 
		               &&  measureHashtable.size() != 0 ) {
				
			 measureEnum =measureHashtable.keys();
			 valuesnew  = new ArrayList<Double>();
			}else {
				putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
			}
		
		// Each folder's list is published under its name. measureEnum stays null when nothing was
		// built, so the loop is skipped.
		while(measureEnum != null && measureEnum.hasMoreElements() ){
			String volFoldName = (String)measureEnum.nextElement();
			valuesnew = (ArrayList<Double>) measureHashtable.get(volFoldName);
			if (debug) {
				printOut("Key   :"+volFoldName);
				printOut("Value :"+valuesnew);
			}
			
			if(!testRun) addNewMeasure(volFoldName, valuesnew);
		}
		endTime   = System.currentTimeMillis();
		printOut("Total time(millis) took to this computeMeasure call :"+(endTime-startTime));
	}catch(Exception e) {
		printOut("Error in debugComputeMeasure "+e.toString());
		putErrorMessageToLogfile("Error in debugComputeMeasure "+e.toString());
	}
	
}

	@Override
public void computeMeasures(Hashtable parcs) {
	
	// Production path: the same cycle with publishing enabled.
	debugComputeMeasures( parcs, false);
	
}
/**
 * Test harness: the loop body runs for count 1 to 4, giving four cycles two seconds apart. With
 * testRun true, results show only in the log output; if the first call collected data, later calls
 * take the delta branch.
 */
public static void main(String[] args) {

	XIOVolFoldTest n1 = new XIOVolFoldTest(args);
	int count = 0;
	while (++count < 5) {
			Hashtable params = new Hashtable();
			
			
	      n1.debugComputeMeasures(params,true );
	      try { Thread.sleep(2000L); } catch (InterruptedException e1) {
	        e1.printStackTrace();
	      } 
	    } 
	  }
/**
 * Fetches one folder's JSON and returns its ten values in a fixed order. First come three
 * bandwidths passed through convertKbToMB and three IOPS gauges; then, at indexes 6 to 9, the
 * accumulated read and write counts and read and write sizes, which debugComputeMeasures relies
 * on. A null or empty response returns an empty list.
 */
private ArrayList getVolumeFolderData(String vFolderUrl) {
	ArrayList measures = new ArrayList();
	try {
		String vFolderData = getJSONDataFromURL(vFolderUrl);
		JSONObject vFolderObject = null;
		if(vFolderData != null && vFolderData.length() > 0){
	       
	        JSONParser parser1 = new JSONParser();
	        // If parsing fails, the stack trace is printed and vFolderObject stays null. The next
	        // line then throws and the outer catch returns the list still empty.
	        try {
				 vFolderObject = (JSONObject) parser1.parse(vFolderData);
			} catch (ParseException e2) {
				e2.printStackTrace();
			} 
	        
	        
	        JSONObject content = (JSONObject)vFolderObject.get("content");
	        
			

			//Bandwidth KB/sec (bw)
			double dBandwidth = getValueFromJSONObject(content,"bw");
			dBandwidth = convertKbToMB(dBandwidth);
			printOut("Bandwidth :"+dBandwidth);  
			measures.add(new Double(dBandwidth));
			
			
			//Read Bandwidth KB/sec (rd-bw)
			double dReadBW = getValueFromJSONObject(content,"rd-bw");
			dReadBW = convertKbToMB(dReadBW);
			printOut("Read bandwidth :"+dReadBW);  
			measures.add(new Double(dReadBW));
			
			//Write Bandwidth KB/sec (wr-bw)
			double dWriteBW = getValueFromJSONObject(content,"wr-bw");
			dWriteBW = convertKbToMB(dWriteBW);
			printOut("Write bandwidth :"+dWriteBW);  
			measures.add(new Double(dWriteBW));
			
			//I/O per second (iops)
			double dIOPS = getValueFromJSONObject(content,"iops");
			printOut("IOPS :"+dIOPS);  
			measures.add(new Double(dIOPS));
			
			//Read I/O per second (rd-iops)
			double dReadIOPS = getValueFromJSONObject(content,"rd-iops");
			printOut("Read IOPS :"+dReadIOPS);  
			measures.add(new Double(dReadIOPS));
			
			//Write I/O per second (wr-iops)
			double dWriteIOPS = getValueFromJSONObject(content,"wr-iops");
			printOut("Write IOPS :"+dWriteIOPS);  
			measures.add(new Double(dWriteIOPS));
			
			//Accumulated No. of reads (acc-num-of-rd)
			double dAcc_Num_Of_Rd = getValueFromJSONObject(content,"acc-num-of-rd");
			printOut("Current reads :"+dAcc_Num_Of_Rd);  
			measures.add(new Double(dAcc_Num_Of_Rd));
			
			//Accumulated No. of writes (acc-num-of-wr)
			double dAcc_Num_Of_Wr = getValueFromJSONObject(content,"acc-num-of-wr");
			printOut("Current writes :"+dAcc_Num_Of_Wr);  
			measures.add(new Double(dAcc_Num_Of_Wr));
			
			//Accumulated read size KB (acc-size-of-rd)
			double dAcc_Size_Of_Rd = getValueFromJSONObject(content,"acc-size-of-rd");
			printOut("Current read size :"+dAcc_Size_Of_Rd);  
			measures.add(new Double(dAcc_Size_Of_Rd));
			
			//Accumulated write size KB (acc-size-of-wr)
			double dAcc_Size_Of_Wr = getValueFromJSONObject(content,"acc-size-of-wr");
			printOut("Current write size :"+dAcc_Size_Of_Wr); 
			
			
			measures.add(new Double(dAcc_Size_Of_Wr));
		}
	    
		
	}catch(Exception e) {
		// A failure part-way returns the values added so far. The caller's reads past the end of
		// that list then fall back to -5.0.
		printOut("Error in getVolumeFolderData "+e.toString());
		putErrorMessageToLogfile("Error in getVolumeFolderData "+e.toString());
		
	}
	return measures;
}
}
