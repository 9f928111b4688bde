/*
 * Collects port statistics for every target of the monitored cluster on each measure cycle and
 * turns them into 25 numeric measures plus one joined descriptive string per target.
 * debugComputeMeasures asks getTargets for a name-to-href map, fetches each href as JSON through
 * getTargetsData, and keeps the resulting raw lists in prevHash. The next call uses them to turn
 * cumulative counters into differences and per-interval rates. The first call after construction
 * therefore reports only the eight directly read values, with -5.0 filling the rest, since -5.0
 * marks every value that cannot be read or computed. computeMeasures and main both drive the same
 * method; main runs it as a dry run that never calls addNewMeasure.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The fetch, JSON, rounding, logging and reporting helpers and the fields timeSinceLastTest,
 * xioAPIVersion, monitoredCluster and debug come from XtremIOBase, since none is declared here.
 */
public class XIOTargetsTest extends XtremIOBase
{
	
	/**
	 * Raw per-target lists from the previous cycle, keyed by target name; while it is empty,
	 * debugComputeMeasures treats the cycle as the first one and computes no differences.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Per target, a one-element list holding the descriptive fields joined by fieldSep; rebuilt
	 * entry by entry each cycle and replaced wholesale by freeTest.
	 */
	public  Hashtable targetDDHT = new Hashtable();
	/**
	 * Static, so one separator is shared by all instances; it stays empty until the first
	 * constructor loads it.
	 */
	private static String fieldSep = new String("");
	
	/**
	 * Lock object used only to serialize the one-time loading of fieldSep.
	 */
	private static String sync0 = new String("x");
	
	//XTREM IO targets measure count
	private static final int XTREM_IO_TARGETS_MEASURE_COUNT = 25;
	
		
	/**
	 * Sets the measure count to 25, which must match the number of values each measure list gets
	 * in debugComputeMeasures.
	 */
	public XIOTargetsTest(String[] args) {
        super(args);
        try
        {
        		setMeasureCount(XTREM_IO_TARGETS_MEASURE_COUNT);
        		
        		// Checked outside and inside the lock, so concurrent constructors load the
        		// separator at most once and later constructors skip the lock entirely.
        		if (fieldSep.length()==0){
    		   		synchronized (sync0) {
    		   			if (fieldSep.length()==0){
    		   				EgTesterInfo egt = new EgTesterInfo("agent");
    		   				fieldSep = egt.getDDSeparator1();
    					}
    		   		}
    		   		
    		   	}

        }catch(Exception e){
            // Constructor failures are only logged; the object is still created, and fieldSep may
            // stay empty, which joins the descriptive fields with nothing between them.
            printOut("Error in constructor "+ e.toString());
            putErrorMessageToLogfile("Error in constructor "+ e.toString());
        }
    }

    
    /**
     * Discards the descriptive strings but leaves prevHash alone, so the next cycle still computes
     * differences against the last data.
     */
    @Override
    public void freeTest() {
        //clear the DD hashtable
        targetDDHT = new Hashtable();
        
    }
    
    
    /**
     * Runs one measure cycle: fetch, compute, then report unless bDryRun is true. Any exception
     * escaping the steps is caught at the end, so a failure mid-cycle can leave prevHash unchanged
     * and nothing reported.
     */
    public void debugComputeMeasures(Hashtable htParm, boolean bDryRun) {
        try{
					long btime = System.currentTimeMillis();
					printOut("Before getTargets API call ");
					// Keys are target names and values are their hrefs; both are cast to String
					// below.
					Hashtable targetsHashtable  = getTargets();	
					long atime = System.currentTimeMillis();
					printOut("After getTargets API call and total time took for this API call (millis):"+(atime - btime));
					
					Hashtable measureHashtable = new Hashtable();
					Hashtable  targetDataHashtable = new Hashtable();
					ArrayList al = new ArrayList();
					
					//previous invalid CRC count, keeps the value of the previous target when it cannot be read
					double sum_frame_invalid_crc_Prev = 0.0;
					
					printOut("targetsHashtable" + targetsHashtable, false);	
					
					Enumeration en11 = targetsHashtable.keys();
					String href ="";
					
					while ((en11 != null) && en11.hasMoreElements()) {
						String targetName=(String) en11.nextElement();
						href = (String) targetsHashtable.get(targetName);
						
						//newer API versions address the target by name and cluster name
						if (href.lastIndexOf("/")> -1 && (xioAPIVersion>1.0)){
							// For API versions above 1.0, an href ending in /abc becomes the part
							// before that last slash followed by
							// ?name=<target>&cluster-name=<monitoredCluster>.
							String tempHref= href;
							tempHref= tempHref.substring(0,tempHref.lastIndexOf("/"));
							printOut("Temp href :"+tempHref);
							href= tempHref+"?name="+targetName+"&cluster-name="+monitoredCluster;
						}
						
						
						printOut("Target Name  :"+targetName + " href  :"+ href);
						// Returns an empty list when the fetch or the parse fails, and a shorter
						// list when it fails part way.
						al =getTargetsData(href);
						
						
						// Only targets with at least one value are kept, so a target whose fetch
						// failed is absent from this cycle and from the next prevHash.
						if (al!= null && !al.isEmpty() && al.size()>0){
							targetDataHashtable.put(targetName,al);
						}
					}
					
					
					printOut("targetDataHashtable" + targetDataHashtable, true);
					
					
					// With no data at all, prevHash is left as it was, and the empty
					// measureHashtable below reports nothing.
					if (targetDataHashtable == null || targetDataHashtable.isEmpty() || targetDataHashtable.size()==0){
							printOut("Could not collect the data  ");
							putWarningMessageToLogfile("Could not collect the data  ");
							
					}else{
							
							//first measure cycle: send the first 8 measures as collected
							//and -5.0 for the rest of the measures
							if (prevHash == null || prevHash.isEmpty() || prevHash.size()==0){
									
									// prevHash now refers to the same table as this cycle's data,
									// which the next call compares against.
									prevHash=targetDataHashtable;
									
									Enumeration en12 = targetDataHashtable.keys();
									
									while ((en12 != null) && en12.hasMoreElements()) {
										//target key
										al = new ArrayList();
										String targetName=(String) en12.nextElement();
										ArrayList curAl = (ArrayList) targetDataHashtable.get(targetName);
										
										
										// Positions 0 to 7 are the directly reported values; a
										// missing position or one that is not a Double falls back
										// to -5.0.
										for (int index =0; index < 8; index++){
											try{
												al.add((Double)curAl.get(index));
											}
											catch(Exception e )
											{ 
												al.add(new Double(-5.0));
											}
										}
										
										// Positions 8 to 24 need a previous cycle, so on the first
										// cycle they are all -5.0, giving 25 values in total.
										for (int index =8; index < XTREM_IO_TARGETS_MEASURE_COUNT; index++){
											al.add(new Double(-5.0));
										}
										
										measureHashtable.put(targetName,al);
										
										
										String fieldVal="";
										String porttype = "-";
										try{
											 // The descriptive string is built from the string
											 // entries at positions 18 to 22 of the raw list; any
											 // missing or non-String entry becomes "-".
											 porttype = (String) curAl.get(18);
										}catch (Exception e) {
											porttype = "-";
										}
										String curPortState = "-";
										try{
											 curPortState = (String) curAl.get(19);
										}catch (Exception e) {
											curPortState = "-";
										}
										String curTargetHealth = "-";
										try{
											 curTargetHealth = (String) curAl.get(20);
										}catch (Exception e) {
											curTargetHealth = "-";
										}
										String targetErrReason = "-";
										try{
											 targetErrReason = (String) curAl.get(21);
										}catch (Exception e) {
											targetErrReason = "-";
										}
										
										String portSpeed = "-";
										try{
											portSpeed = (String) curAl.get(22);
										}catch (Exception e) {
											portSpeed = "-";
										}
										
										// Five fields are joined with fieldSep between them, for
										// example "-" five times with separator | gives -|-|-|-|-.
										fieldVal = porttype+fieldSep+curPortState+fieldSep+curTargetHealth+fieldSep+targetErrReason+fieldSep+portSpeed;
										//now store the field value in to the DD hashtable
										ArrayList <String> fieldValueArr = new ArrayList <String>();
										fieldValueArr.add(fieldVal);
										// Replaces any earlier entry for this target, so each
										// target always has exactly one joined string.
										targetDDHT.put(targetName, fieldValueArr);
									}
									// Logged on every first cycle, including the cycle right after
									// construction.
									printOut("prevHashtable is null ");
									putWarningMessageToLogfile("prevHashtable is null ");
							}else {
								//later measure cycles: compute differences and rates against the previous cycle
								Enumeration en12 = targetDataHashtable.keys();
								
								
								while ((en12 != null) && en12.hasMoreElements()) {
									//target key
									al = new ArrayList();
									String targetName=(String) en12.nextElement();
									// Previous raw list for the same target, or null when the
									// target was not collected last cycle.
									ArrayList tempAl = (ArrayList) prevHash.get(targetName);
									ArrayList curAl = (ArrayList) targetDataHashtable.get(targetName);
									
									// A target new in this cycle skips all computation and gets 25
									// values of -5.0 in the else branch, with no descriptive
									// string written.
									if (tempAl != null && !tempAl.isEmpty() && tempAl.size() != 0){
										
										//port state, health, bandwidth and IOPS are sent as collected
										for (int index =0; index < 8; index++){
											try{
												// The first eight values are passed through exactly
												// as on the first cycle.
												al.add((Double)curAl.get(index));
											}
											catch(Exception e )
											{ 
												al.add(new Double(-5.0));
											}
										}
										
										//num of reads
										double acc_rd_prev=-5.0;
										double acc_rd =-5.0;
										
										//num of writes
										double acc_wr_prev =-5.0;
										double acc_wr = -5.0;
										
										//MB Read Size
										double acc_rd_size_prev =-5.0;
										double acc_rd_size =-5.0;
										
										//MB Write Size
										double acc_wr_size_prev=-5.0;
										double acc_wr_size =-5.0;
										
										//differences
										double acc_rd_diff =-5.0;
										double acc_wr_diff =-5.0;
										double acc_rd_size_diff =-5.0;
										double acc_wr_size_diff =-5.0;
										
										
										double rd_per_sec = -5.0, wr_per_sec = -5.0, rd_size_per_sec = -5.0, wr_size_per_sec = -5.0;
										double  rd_size_per_read = -5.0, wr_size_per_write = -5.0;
										
										
										//num of reads
										try{
											acc_rd_prev = (Double) tempAl.get(8);
										}catch (Exception e) {
											acc_rd_prev = -5.0;
										}									
										try{
											acc_rd = (Double) curAl.get(8);
										}catch (Exception e) {
											acc_rd= -5.0;
										}
										// Differences are taken only when both readings are
										// positive; a counter that is truly zero therefore yields
										// -5.0 rather than 0. For example, previous 1000 and
										// current 1600 give 600.
										if (acc_rd_prev > 0 && acc_rd> 0){
											acc_rd_diff= acc_rd - acc_rd_prev;
										}
										//num of writes
										try{
											acc_wr_prev = (Double) tempAl.get(9);
										}catch (Exception e) {
											acc_wr_prev= -5.0;
										}									
										try{
											acc_wr = (Double) curAl.get(9);
										}catch (Exception e) {
											acc_wr= -5.0;
										}
										if (acc_wr_prev > 0 && acc_wr> 0){
											acc_wr_diff= acc_wr - acc_wr_prev;
										}
										//MB Read Size
										try{
											acc_rd_size_prev = (Double) tempAl.get(10);
										}catch (Exception e) {
											acc_rd_size_prev= -5.0;
										}									
										try{
											acc_rd_size = (Double) curAl.get(10);
										}catch (Exception e) {
											acc_rd_size= -5.0;
										}
										
										if (acc_rd_size_prev > 0 && acc_rd_size> 0){
											acc_rd_size_diff= acc_rd_size - acc_rd_size_prev;
										}
										//MB Write Size
										try{
											acc_wr_size_prev = (Double) tempAl.get(11);
										}catch (Exception e) {
											acc_wr_size_prev= -5.0;
										}									
										try{
											acc_wr_size = (Double) curAl.get(11);
										}catch (Exception e) {
											acc_wr_size= -5.0;
										}
										if (acc_wr_size_prev > 0 && acc_wr_size> 0){
											acc_wr_size_diff= acc_wr_size - acc_wr_size_prev;
										}
										
										
										//ONly perform if timeSinceLastTest > 0
										if (timeSinceLastTest > 0){
											// A negative difference, such as a counter that went
											// from 1600 back to 200, fails the > 0 test, so the
											// rate stays -5.0. For example, 600 reads over a
											// timeSinceLastTest of 60 give 10.0.
											if (acc_rd_diff > 0){
												rd_per_sec = acc_rd_diff/timeSinceLastTest;
											}
											if (acc_wr_diff > 0){
												wr_per_sec = acc_wr_diff/timeSinceLastTest;
											}
											if (acc_rd_size_diff > 0){
												// The size difference is divided by 1024 and then by
												// the interval: 2048 over 60 gives 2 / 60 = 0.0333,
												// rounded to 0.03.
												rd_size_per_sec = roundDouble(acc_rd_size_diff/1024.0/timeSinceLastTest, 2);
											}
											if (acc_wr_size_diff > 0){
												wr_size_per_sec = roundDouble(acc_wr_size_diff/1024.0/timeSinceLastTest, 2);
											}
										}
										
										
										//size per read and size per write
										
										if (acc_rd_diff > 0){
											if (acc_rd_size_diff > 0){
												// Average size per operation, rounded to four
												// places: a size difference of 2048 (2 after
												// dividing by 1024) over 600 reads gives 0.0033.
												rd_size_per_read =  roundDouble(acc_rd_size_diff/1024.0/acc_rd_diff, 4);
											}
										}
										
										if (acc_wr_diff > 0){
											if (acc_wr_size_diff > 0){
												wr_size_per_write =  roundDouble(acc_wr_size_diff/1024.0/acc_wr_diff, 4);
											}
										}
										
										// These six values fill positions 8 to 13 of the measure
										// list, in this order.
										al.add(new Double(rd_per_sec));
										al.add(new Double(wr_per_sec));
										al.add(new Double(rd_size_per_sec));
										al.add(new Double(wr_size_per_sec));
										al.add(new Double(rd_size_per_read));
										al.add(new Double(wr_size_per_write));
										
										double sum_frame_loss_of_signal=-5.0;
										double sum_frame_loss_of_signal_Prev=-5.0;
										double sum_frame_loss_of_signal_diff=-5.0;
										double sum_frame_loss_of_signal_Rate=-5.0;
										
										double sum_frame_loss_of_sync=-5.0;
										double sum_frame_loss_of_sync_Prev=-5.0;
										double sum_frame_loss_of_sync_diff=-5.0;
										double sum_frame_loss_of_sync_Rate=-5.0;
										
										
										double sum_frame_invalid_crc=-5.0;
										double sum_frame_invalid_crc_diff=-5.0;
										double sum_frame_invalid_crc_Rate=-5.0;
										
										double sum_frame_prim_seq_error=-5.0;
										double sum_frame_prim_seq_error_Prev=-5.0;
										double sum_frame_prim_seq_error_diff=-5.0;
										double sum_frame_prim_seq_error_Rate=-5.0;
										
										double sum_frame_link_failure=-5.0;
										double sum_frame_link_failure_Prev=-5.0;
										double sum_frame_link_failure_diff=-5.0;
										double sum_frame_link_failure_Rate=-5.0;

										double sum_frame_dumped_frame=-5.0;
										double sum_frame_dumped_frame_Prev=-5.0;
										double sum_frame_dumped_frame_diff=-5.0;
										
										// Each error counter follows the same pattern: read
										// previous and current, take the difference only if both
										// are positive, then derive a rate.
										try{
											sum_frame_loss_of_signal_Prev = (Double) tempAl.get(12);
										}catch (Exception e) {
											sum_frame_loss_of_signal_Prev = -5.0;
										}
										
										try{
											sum_frame_loss_of_signal = (Double) curAl.get(12);
										}catch (Exception e) {
											sum_frame_loss_of_signal = -5.0;
										}
										if (sum_frame_loss_of_signal_Prev > 0 && sum_frame_loss_of_signal> 0){
											sum_frame_loss_of_signal_diff= sum_frame_loss_of_signal - sum_frame_loss_of_signal_Prev;
											// A drop below the previous reading is treated as a
											// counter reset, so the current value becomes the
											// difference: previous 50 and current 10 gives 10, not
											// -40.
											if (sum_frame_loss_of_signal_diff< 0) sum_frame_loss_of_signal_diff = sum_frame_loss_of_signal;
										}
										
										
										try{
											sum_frame_loss_of_sync_Prev = (Double) tempAl.get(13);
										}catch (Exception e) {
											sum_frame_loss_of_sync_Prev = -5.0;
										}
										
										try{
											sum_frame_loss_of_sync = (Double) curAl.get(13);
										}catch (Exception e) {
											sum_frame_loss_of_sync = -5.0;
										}
										if (sum_frame_loss_of_sync_Prev > 0 && sum_frame_loss_of_sync> 0){
											sum_frame_loss_of_sync_diff= sum_frame_loss_of_sync - sum_frame_loss_of_sync_Prev;
											if (sum_frame_loss_of_sync_diff< 0) sum_frame_loss_of_sync_diff = sum_frame_loss_of_sync;
										}
										
										
										// This catch, unlike the others, does not reset the value,
										// so on failure the previous reading from the last target
										// processed, or the initial 0.0, is used.
										try{
											sum_frame_invalid_crc_Prev = (Double) tempAl.get(14);
										}catch (Exception e) {
											//keeps the previously read value
										}
										
										try{
											sum_frame_invalid_crc = (Double) curAl.get(14);
										}catch (Exception e) {
											sum_frame_invalid_crc = -5.0;
										}
										
										// With the initial 0.0 still in place, the > 0 test fails
										// and the difference stays -5.0.
										if (sum_frame_invalid_crc_Prev > 0 && sum_frame_invalid_crc> 0){
											sum_frame_invalid_crc_diff= sum_frame_invalid_crc - sum_frame_invalid_crc_Prev;
											if (sum_frame_invalid_crc_diff< 0) sum_frame_invalid_crc_diff = sum_frame_invalid_crc;
										}
										
										
										try{
											sum_frame_prim_seq_error_Prev = (Double) tempAl.get(15);
										}catch (Exception e) {
											sum_frame_prim_seq_error_Prev = -5.0;
										}
										
										try{
											sum_frame_prim_seq_error = (Double) curAl.get(15);
										}catch (Exception e) {
											sum_frame_prim_seq_error = -5.0;
										}
										if (sum_frame_prim_seq_error_Prev > 0 && sum_frame_prim_seq_error> 0){
											sum_frame_prim_seq_error_diff= sum_frame_prim_seq_error - sum_frame_prim_seq_error_Prev;
											if (sum_frame_prim_seq_error_diff< 0) sum_frame_prim_seq_error_diff = sum_frame_prim_seq_error;
										}
										
										
										try{
											sum_frame_link_failure_Prev = (Double) tempAl.get(16);
										}catch (Exception e) {
											sum_frame_link_failure_Prev = -5.0;
										}
										
										try{
											sum_frame_link_failure = (Double) curAl.get(16);
										}catch (Exception e) {
											sum_frame_link_failure = -5.0;
										}
										if (sum_frame_link_failure_Prev > 0 && sum_frame_link_failure> 0){
											sum_frame_link_failure_diff= sum_frame_link_failure - sum_frame_link_failure_Prev;
											if (sum_frame_link_failure_diff < 0) sum_frame_link_failure_diff = sum_frame_link_failure;
										}
										
										try{
											sum_frame_dumped_frame_Prev = (Double) tempAl.get(17);
										}catch (Exception e) {
											sum_frame_dumped_frame_Prev = -5.0;
										}
										
										try{
											sum_frame_dumped_frame = (Double) curAl.get(17);
										}catch (Exception e) {
											sum_frame_dumped_frame = -5.0;
										}
										if (sum_frame_dumped_frame_Prev > 0 && sum_frame_dumped_frame> 0){
											sum_frame_dumped_frame_diff= sum_frame_dumped_frame - sum_frame_dumped_frame_Prev;
											if (sum_frame_dumped_frame_diff< 0) sum_frame_dumped_frame_diff = sum_frame_dumped_frame;
										}
										
										// When timeSinceLastTest is zero or negative, the
										// differences are still reported but every rate stays
										// -5.0.
										if (timeSinceLastTest > 0){
											if (sum_frame_loss_of_signal_diff > 0 ) sum_frame_loss_of_signal_Rate= sum_frame_loss_of_signal_diff/timeSinceLastTest;
											if (sum_frame_loss_of_sync_diff > 0 ) sum_frame_loss_of_sync_Rate= sum_frame_loss_of_sync_diff/timeSinceLastTest;
											if (sum_frame_invalid_crc_diff > 0 ) sum_frame_invalid_crc_Rate= sum_frame_invalid_crc_diff/timeSinceLastTest;
											
											if (sum_frame_prim_seq_error_diff > 0 ) sum_frame_prim_seq_error_Rate= sum_frame_prim_seq_error_diff/timeSinceLastTest;
											if (sum_frame_link_failure_diff > 0 ) sum_frame_link_failure_Rate= sum_frame_link_failure_diff/timeSinceLastTest;
										}
										
										// Eleven values fill positions 14 to 24; dumped frames
										// gets a difference but no rate, bringing the list to 25.
										al.add(new Double(sum_frame_loss_of_signal_diff));
										al.add(new Double(sum_frame_loss_of_signal_Rate));
										al.add(new Double(sum_frame_loss_of_sync_diff));
										al.add(new Double(sum_frame_loss_of_sync_Rate));
										al.add(new Double(sum_frame_invalid_crc_diff));
										al.add(new Double(sum_frame_invalid_crc_Rate));
										al.add(new Double(sum_frame_prim_seq_error_diff));
										al.add(new Double(sum_frame_prim_seq_error_Rate));
										al.add(new Double(sum_frame_link_failure_diff));
										al.add(new Double(sum_frame_link_failure_Rate));
										al.add(new Double(sum_frame_dumped_frame_diff));
										
										// The numeric list is stored before the descriptive fields
										// are read, so a failure there cannot drop this target's
										// measures.
										measureHashtable.put(targetName,al);
									
										 String porttype = "-";
										 try{
											 porttype = (String) curAl.get(18);
										 }catch (Exception e) {
											 porttype = "-";
										 }
										 
										 
										 String curPortState = "-";
										 try{
											 curPortState = (String) curAl.get(19);
										 }catch (Exception e) {
											 curPortState = "-";
										 }
										 
										 String curTargetHealth = "-";
										 try{
											 curTargetHealth = (String) curAl.get(20);
										 }catch (Exception e) {
											 curTargetHealth = "-";
										 }
										 
										 
										 String targetErrReason = "-";
										 try{
											 targetErrReason = (String) curAl.get(21);
										 }catch (Exception e) {
											 targetErrReason = "-";
										 }
										 
										 String portSpeed = "-";
										 try{
											 portSpeed = (String) curAl.get(22);
										 }catch (Exception e) {
											 portSpeed = "-";
										 }
										 
										 
										 // Same five positions and "-" fallbacks as on the first
										 // cycle, so the joined string has the same layout each
										 // time.
										 String fieldVal = porttype+fieldSep+curPortState+fieldSep+curTargetHealth+fieldSep+targetErrReason+fieldSep+portSpeed;
										 
										 ArrayList<String> fieldValueArr = new ArrayList<String>();
										 fieldValueArr.add(fieldVal);
										 targetDDHT.put(targetName, fieldValueArr);
										 
									}else{//target name is not present in the previous hash table
										
										// Logged as an error for each target that appears without
										// a previous list.
										putErrorMessageToLogfile("  key :["+ targetName+ "] missing this measure cycle so assinging default values ");
										for (int index =0; index< XTREM_IO_TARGETS_MEASURE_COUNT ; index++){
											al.add(new Double(-5.0));
										}
										
										measureHashtable.put(targetName,al);
									}
									
								}//while loop
								
								// Targets absent this cycle drop out of prevHash, so when they
								// return they are treated as new again.
								prevHash = targetDataHashtable;
							}
							
					}	
					
					// Only a warning; the loop below simply finds no keys.
					if (measureHashtable == null || measureHashtable.isEmpty()|| measureHashtable.size()==0){
						putWarningMessageToLogfile("measureHashtable value null ,So could not send measure data for this measure cycle  ");
					}
					//send the measure data to end point 
					Enumeration en13 = measureHashtable.keys();
					while ((en13 != null) && en13.hasMoreElements()) {
						String key = (String) en13.nextElement();
						al = (ArrayList) measureHashtable.get(key);
							if (debug){
								printOut("Key   :"+key);
								printOut("Value :"+al);
							}
						// In a dry run the measures are computed and printed when debug is set,
						// but never passed to addNewMeasure.
						if (!bDryRun){
							addNewMeasure(key, al); 
						}	
					}
					
					
					// Prints every stored descriptive string, including those kept from earlier
					// cycles for targets not refreshed in this one.
					if (debug){
						//print the DD data
						printOut("DD data ");
						Enumeration en14 = targetDDHT.keys();
						while ((en13 != null) && en14.hasMoreElements()) {
							String key = (String) en14.nextElement();
							al = (ArrayList) targetDDHT.get(key);
							printOut("Key   :"+key);
							printOut("Value :"+al);
						}
					}
					
					
					
					long endTime = System.currentTimeMillis();
					// The time counts from before the getTargets call, so it includes all fetches
					// and computation.
					printOut("Total time(millis) took to this computeMeasure call :"+(endTime - btime));
									
					
        		
        }catch (Exception e){
        		printOut("Error in debugComputeMeasure "+ e.toString());
        		putErrorMessageToLogfile("Error in debugComputeMeasure "+ e.toString());
        }
        
    
    }

    @Override
    public void computeMeasures(Hashtable htParm) {
    		// The parameter table is passed through unused, and measures are always reported.
    		debugComputeMeasures(htParm, false );
    }
   
    
    /**
     * Standalone run: builds the test from the command-line arguments and runs dry cycles with a
     * two-second pause between them.
     */
    public static void main(String[] args) {
        XIOTargetsTest testObj= new XIOTargetsTest(args);

        
        int duration = 0;

        // The pre-increment makes duration 1, 2, 3 and 4 pass the test, so exactly four cycles
        // run, the first of which fills prevHash.
        while (++duration < 5)
        {   Hashtable ht = new Hashtable();
        	
        	testObj.debugComputeMeasures(ht, true);
            
        	try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
        }
    
    }
    
  /*
 * Returns the values of a given target:
 * port-state
 * port-health-level
 * bw
 * rd-bw
 * wr-bw
 * iops
 * rd-iops
 * wr-iops
 * acc-num-of-rd
 * acc-num-of-wr
 * acc-size-of-rd
 * acc-size-of-wr
 * fc counters
 * tar-error-reason, port-speed, mtu, jumbo-enabled, port-type
 */
   private ArrayList getTargetsData( String href){
	   // Filled in a fixed order that the caller depends on: 18 numbers at positions 0 to 17, then
	   // five strings at positions 18 to 22.
	   ArrayList al = new ArrayList();
	   try{	
			   	String url = href;
				String json = getJSONDataFromURL(url);
				
				JSONObject jsonObj = null;
 		
				
		    	// A null or empty response returns the empty list, which the caller discards.
		    	if (null != json && json.length() > 0) {
			        
			        JSONParser parser = new JSONParser();
			        
			       
			        try {
						// A parse failure only prints the stack trace and leaves jsonObj null, so
						// the next line throws and the outer catch returns whatever was collected
						// so far, here still empty.
						jsonObj = (JSONObject) parser.parse(json);
					} catch (ParseException e) {
						e.printStackTrace();
					}
			        
			    
			        // All fields are read from the nested content object; if that object is
			        // absent, the resulting exception likewise ends collection with an empty list.
			        JSONObject content = (JSONObject) jsonObj.get("content");
			        
			        //port-state
			        String port_state =  (String) content.get("port-state");
			        
			        // Encoded as a number so the state can be sent as a measure at position 0.
			        double port_state_val = portState(port_state);
			        
			        printOut("Port state :"+port_state_val);
			        al.add(new Double(port_state_val));
			        
			        //target health
			        String target_health =  (String) content.get("port-health-level");
			        double port_health_status = targetHealthStatus(target_health);
			        printOut("Target health :"+port_health_status);
			        al.add(new Double(port_health_status));

	        
			        //bandwidth
			        double bw_kbps = getValueFromJSONObject (content,"bw");
			        // The bandwidths at positions 2 to 4 are converted with convertKbToMB, while
			        // the IOPS and the cumulative counters are stored as read.
			        double bw = convertKbToMB(bw_kbps);
			        printOut("Bandwidth :"+bw);
			        al.add(new Double(bw));
			 
			        //rd-bandwidth
			        double rd_kbps = getValueFromJSONObject (content,"rd-bw");
			        double rd_bw = convertKbToMB(rd_kbps);
			        printOut("Read bandwidth :"+rd_bw);
			        al.add(new Double(rd_bw));
			        
			        //wr-bandwidth
			        double wr_kbps = getValueFromJSONObject (content,"wr-bw");
			        double wr_bw = convertKbToMB(wr_kbps);
			        printOut("Write bandwidth :"+wr_bw);
			        al.add(new Double(wr_bw));
			        
			        //iops
			        double iops =  getValueFromJSONObject(content,"iops");
			        printOut("IOPS :"+iops);
			        al.add(new Double(iops));
			        
			        //rd-iops
			        double rd_iops =  getValueFromJSONObject(content,"rd-iops");
			        printOut("Read IOPS :"+rd_iops);
			        al.add(new Double(rd_iops));
			        
			        //wr-iops
			        double wr_iops =  getValueFromJSONObject(content,"wr-iops");
			        printOut("Write IOPS :"+wr_iops);
			        al.add(new Double(wr_iops));
			        
			        //curReads
			        double curReads = getValueFromJSONObject(content,"acc-num-of-rd");
			        printOut("Current reads :"+curReads);
			        al.add(new Double(curReads));
			       
			        //curWrites
			        double curWrites = getValueFromJSONObject(content,"acc-num-of-wr");
			        printOut("Current writes :"+curWrites);
			        al.add(new Double(curWrites));
			        
			        
			        //curReadSize
			        double curReadSize = getValueFromJSONObject(content,"acc-size-of-rd");
			        printOut("Current read size :"+curReadSize);
			        al.add(new Double(curReadSize));
			       
			        //curWriteSize
			        double curWriteSize = getValueFromJSONObject(content,"acc-size-of-wr");
			        printOut("Current write size :"+curWriteSize);
			        al.add(new Double(curWriteSize));
	
			        //curLossOfSignal
			        double curLossOfSignal = getValueFromJSONObject(content,"fc-loss-of-signal-count");
			        printOut("curr Loss Of Signal Count :"+curLossOfSignal);
			        al.add(new Double(curLossOfSignal));

			        //curLossOfSync
			        double curLossOfSync = getValueFromJSONObject(content,"fc-loss-of-sync-count");
			        printOut("curr Loss Of Sync Count :"+curLossOfSync);
			        al.add(new Double(curLossOfSync));

			        
			        //fc-invalid-crc-count
			        double crc = getValueFromJSONObject(content,"fc-invalid-crc-count");
			        printOut("curr Invalid CRC Count :"+crc);
			        al.add(new Double(crc));
			        
			        //primitive Sequential Protocol Error count
			        double curPrimSeq = getValueFromJSONObject(content,"fc-prim-seq-prot-err-count");
			        printOut("curr Primitive Seqential Protocol Error Count :"+curPrimSeq);
			        al.add(new Double(curPrimSeq));
			 
			        
			        //fc-link-failure-count
			        double curLinkFailureCount = getValueFromJSONObject(content,"fc-link-failure-count");
			        printOut("curr Link Failure Count :"+curLinkFailureCount);
			        al.add(new Double(curLinkFailureCount));

			        
			        //fc-dumped-frames
			        double curDumpedFrames = getValueFromJSONObject(content,"fc-dumped-frames");
			        printOut("curr Dumped Frames :"+curDumpedFrames);
			        al.add(new Double(curDumpedFrames));
			        
			        //string fields for the DD
			        String targetErrReason =  (String) content.get("tar-error-reason");
			        printOut("targerErrReason :"+targetErrReason);
			        // From here the entries are strings, which the caller reads at positions 18
			        // and up with String casts.
			        al.add(targetErrReason);
			        
			        String portSpeed =  (String) content.get("port-speed");
			        printOut("portSpeed :"+portSpeed);
			        al.add(portSpeed);
			        
			        // Uses the three-argument form of getValueFromJSONObject and stores the result
			        // as its text.
			        String maxTransUnit =  ""+  getValueFromJSONObject(content,"mtu",true);
			        printOut("maxTransUnit :"+maxTransUnit);
			        al.add(maxTransUnit);
			        
			        // String concatenation turns an absent key into the text "null" rather than
			        // throwing.
			        String jumboEnabled =  ""+ (Boolean) content.get("jumbo-enabled");
			        printOut("jumboEnabled :"+jumboEnabled);
			        al.add(jumboEnabled);
			      
			        
			        String portType =  (String) content.get("port-type");
			        printOut("portType :"+portType);
			        al.add(portType);
			        
		    	}
	   }catch (Exception e){
				printOut ("Error in  getTargetsData "+ e.toString());
				putErrorMessageToLogfile("Error in getTargetsData "+ e.toString());
	   }
	   
	   // Returned even after an exception, so the caller may get a list shorter than 23 and falls
	   // back to -5.0 or "-" for the missing positions.
	   return al;
   }
   
   /*********************************************
    * port state
    * up => 0
    * down => 1
    * other => 2
    * ******************************************
    * */
   
   private double portState (String str ){
	   // -5.0 is also the result if the exception handler runs.
	   double value = -5.0;
	   
	   try{
		   // A null or blank state maps to -5.0 instead of falling through to the "other" value
		   // 2.0, and the comparisons ignore case.
		   if (str == null || str.trim().length() == 0) value = -5.0;
		   else if (str.equalsIgnoreCase("up")) value = 0.0;
		   else if (str.equalsIgnoreCase("down")) value = 1.0;
		   else value = 2.0;
	   
	   }catch (Exception e) {
			printOut("Error in portState "+ e.toString());
			putErrorMessageToLogfile("Error in portState "+ e.toString()); 
	   }
	   
	   return value;
   }
   /****************************************************
    * Target health status
    * 
    * level_1_clear => 0
    * other levels => 1
    * *******************************************************
    * 
    * */
   private double targetHealthStatus (String str ){
	   // Starts at -5.0, the same marker used for unreadable values elsewhere in the measure
	   // lists.
	   double value = -5.0;
	   
	   try{
		   // A null or blank level gives -5.0; any non-blank level other than level_1_clear, in
		   // any letter case, gives 1.0.
		   if (str == null || str.trim().length() == 0) value = -5.0;
		   else if (str.equalsIgnoreCase("level_1_clear")) value = 0.0;
		   else value = 1.0;
	   }catch (Exception e) {
			printOut("Error in targetHealthStatus "+ e.toString());
			putErrorMessageToLogfile("Error in targetHealthStatus "+ e.toString()); 
	   }
	   return value;
   }
   
}
