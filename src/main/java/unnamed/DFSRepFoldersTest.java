/*
 * Collects the replicated-folder performance counters for each instance and reports ten measures
 * per instance through addNewMeasure. The counters are read either locally through EgJNIUtil or
 * remotely over perfmon using the host's NetBIOS name. Six of the counters are cumulative, so
 * computeMeasures keeps the previous pass's raw values in prevHash, keyed by instance, and reports
 * the increase since then. The three space counters are divided by 1024*1024, and the bandwidth
 * value is passed through as read. stopTest clears that history and releases the native helper, so
 * the pass after any failure has no baseline and reports the six differences as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DFSRepFoldersTest extends GenericTest {

    /**
     * The same object name is used both to discover instances and to read counters, in both the
     * local and the perfmon branch.
     */
    private static final String object = "DFS Replicated Folders";
    /**
     * The order here fixes the column index of every counterValue row: computeMeasures reads
     * columns 0 to 9 in exactly this order, so inserting or reordering an entry shifts every
     * measure.
     */
    private static final String[] counters = {
      "Bandwidth Savings Using DFS Replication",
      "Conflict Files Cleaned Up",
      "Conflict Files Generated",
      "Conflict Space In Use",
      "Deleted Files Cleaned up",
      "Deleted Files Generated",
      "Deleted Space In Use",
      "Staging Files Cleaned up",
      "Staging Files Generated",
      "Staging Space In Use"
    };

    /**
     * Divisor of 1,048,576; for example, a space counter of 3,145,728 becomes 3.0.
     */
    private static double convertMB = 1024 *1024;
    
    /**
     * Maps each trimmed instance name to a six-element list of raw cumulative values from the last
     * completed pass: conflict cleaned up, conflict generated, deleted cleaned up, deleted
     * generated, staging cleaned up, staging generated.
     */
    public Hashtable prevHash = new Hashtable();

	public DFSRepFoldersTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	}
	
	/**
	 * Created lazily on the first computeMeasures and reused on later passes until stopTest stops
	 * it and sets it back to null.
	 */
	private EgJNIUtil egutil = null;
	 
	
	public void stopTest(){
		// Dropping the history means the next pass has nothing to subtract from, so its six
		// difference measures come out as -5.
		prevHash = new Hashtable();
		
		if(egutil != null){
			egutil.stop();
			egutil = null;
		}
	}
	
    public void computeMeasures(Hashtable hash) {		
    	double counterValue[][] = null;
    	String[] instanceValues = null;
    	if(prevHash == null){
    		prevHash = new Hashtable();
    	}
    	
    	try{
    		if( ! meAgentless){
    			if(egutil == null){
    				egutil = new EgJNIUtil();
    			}
    			// Instances are rediscovered on every pass, so folders that appear or disappear
    			// between passes are picked up.
    			instanceValues = EgJNIUtil.discoverInstances(object);
    			if(instanceValues == null || instanceValues.length == 0){
    				System.out.println("[DFSRepFoldersTest] instance values are null");
    				stopTest();
    				return;
    			}
    			counterValue = egutil.getCounterValue(object, instanceValues, counters);
    			
    		}else if(isPerfmon) {
    			// A null nbtName after checkNbt ends the pass with an error message and a
    			// stopTest.
    			checkNbt();
    			if(nbtName == null){
    			    errorMsg = "[DFSRepFoldersTest] Failed to get the NETBios name for  " + targetHost;
    			    setErrorMessage(errorMsg);
    			    stopTest();
    			    return;
    			}	
    					
    			if(egutil == null){
    				//check if the host is available before connecting
    				EgJNIUtil.isHostAvailable(nbtName);
    				egutil = new EgJNIUtil();
    			}
    			// This discovery includes the total instance; the loop below skips it by name.
    			instanceValues = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
    			if(instanceValues == null || instanceValues.length == 0){
    				System.out.println("[DFSRepFoldersTest] Perfmon InstanceValues are null");
    				stopTest();
    				return;
    			}
    			counterValue = egutil.getCounterValue(object, instanceValues, counters, nbtName, "perfmon");
    		}
    
    		// This check is also reached when neither branch ran, because counterValue then stays
    		// null and the pass ends with an error.
    		if(counterValue == null || counterValue.length == 0){
    		    setErrorMessage("No counter values are available in [DFSRepFoldersTest] for "+ targetHost);
    		    stopTest();
    		    return;
    		}
    	    
    	    Hashtable ht = new Hashtable();
    	    
    		// Row i of counterValue is taken to belong to instanceValues[i], so blank or skipped
    		// instances simply leave their row unused.
    		for (int i = 0; i < instanceValues.length; i++) {
    			String counterInstance = instanceValues[i];
    			if (counterInstance == null || counterInstance.trim().length() == 0)
    				continue;
    
    			counterInstance = counterInstance.trim();
                if (counterInstance.equalsIgnoreCase("_total")) {
                    continue;
                }
                
                double bandwidthSavings = counterValue[i][0];
                double conflictCleanedUp = counterValue[i][1];
                double conflictGenerated = counterValue[i][2];
                double conflictSpace = counterValue[i][3];
                double deletedCleanedUp = counterValue[i][4];
                double deletedGenerated = counterValue[i][5];
                double deletedSpace = counterValue[i][6];
                double stagingCleanedUp = counterValue[i][7];
                double stagingGenerated = counterValue[i][8];
                double stagingSpace = counterValue[i][9];
                                
                // ht collects the current raw cumulative values in the same six-slot order that
                // prevHash is read with below.
                ArrayList aList = new ArrayList();
                aList.add(new Double(conflictCleanedUp));
                aList.add(new Double(conflictGenerated));
                aList.add(new Double(deletedCleanedUp));
                aList.add(new Double(deletedGenerated));
                aList.add(new Double(stagingCleanedUp));
                aList.add(new Double(stagingGenerated));
                ht.put(counterInstance, aList);                
                
                ArrayList prevaList = (ArrayList) prevHash.get(counterInstance);

                // Each difference keeps -5 unless there is a usable baseline and the counter did
                // not go down.
                double conflictCleanedUpDiff = -5;
                double conflictGeneratedDiff = -5;
                double deletedCleanedUpDiff = -5;
                double deletedGeneratedDiff = -5;
                double stagingCleanedUpDiff = -5;
                double stagingGeneratedDiff = -5;

                // When timeSinceLastTest is negative, all six differences stay -5 even if a
                // baseline exists.
                if(!(timeSinceLastTest < 0)){
                    if (prevaList != null && prevaList.size() >= 6) {
                        
                        double prevConflictCleanedUp = ((Double) prevaList.get(0)).doubleValue();
                        double prevConflictGenerated = ((Double) prevaList.get(1)).doubleValue();
                        double prevDeletedCleanedUp = ((Double) prevaList.get(2)).doubleValue();
                        double prevDeletedGenerated = ((Double) prevaList.get(3)).doubleValue();
                        double prevStagingCleanedUp = ((Double) prevaList.get(4)).doubleValue();
                        double prevStagingGenerated = ((Double) prevaList.get(5)).doubleValue();
                        
                        conflictCleanedUpDiff = conflictCleanedUp - prevConflictCleanedUp;
                        // A drop is reported as -5 rather than as a negative delta; for example, a
                        // previous 10 and a current 14 give 4, while a previous 10 and a current 3
                        // give -5.
                        if(conflictCleanedUpDiff < 0){
                            conflictCleanedUpDiff = -5;
                        }
                        conflictGeneratedDiff = conflictGenerated - prevConflictGenerated;
                        if(conflictGeneratedDiff < 0){
                            conflictGeneratedDiff = -5;
                        }
                        deletedCleanedUpDiff = deletedCleanedUp - prevDeletedCleanedUp;
                        if(deletedCleanedUpDiff < 0){
                            deletedCleanedUpDiff = -5;
                        }
                        deletedGeneratedDiff = deletedGenerated - prevDeletedGenerated;
                        if(deletedGeneratedDiff < 0){
                            deletedGeneratedDiff = -5;
                        }
                        stagingCleanedUpDiff = stagingCleanedUp - prevStagingCleanedUp;
                        if(stagingCleanedUpDiff < 0){
                            stagingCleanedUpDiff = -5;
                        }
                        stagingGeneratedDiff = stagingGenerated - prevStagingGenerated;
                        if(stagingGeneratedDiff < 0){
                            stagingGeneratedDiff = -5;
                        }
	            }
                }

                double conflictSpaceMB = conflictSpace;
                double deletedSpaceMB = deletedSpace;
                double stagingSpaceMB = stagingSpace;
	            
                // Only positive values are scaled; zero or a negative reading is reported
                // unchanged.
                if(conflictSpace > 0){
            	    conflictSpaceMB = conflictSpace / convertMB;
            	}
            	
            	if(deletedSpace > 0){
            	    deletedSpaceMB = deletedSpace / convertMB;
            	}
            	
            	if(stagingSpace > 0){
            	    stagingSpaceMB = stagingSpace / convertMB;
            	}
            	
	            // The measure order is bandwidth, then the six differences, then the three space
	            // values in MB. Any change here must match how the measures are defined elsewhere.
	            ArrayList alist = new ArrayList();
	            alist.add(new Double(bandwidthSavings));	            
	            alist.add(new Double(conflictCleanedUpDiff));
	            alist.add(new Double(conflictGeneratedDiff));
	            alist.add(new Double(deletedCleanedUpDiff));
	            alist.add(new Double(deletedGeneratedDiff));
	            alist.add(new Double(stagingCleanedUpDiff));
	            alist.add(new Double(stagingGeneratedDiff));
	            alist.add(new Double(conflictSpaceMB));
	            alist.add(new Double(deletedSpaceMB));
	            alist.add(new Double(stagingSpaceMB));
	            
	            addNewMeasure(counterInstance, alist);
                
    		}
    		
    		// The baseline is replaced only after the whole loop succeeds. Instances missing this
    		// pass lose their baseline, and an exception leaves the previous baseline in place.
    		prevHash = (Hashtable)ht.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
	public static void main(String[] arguments) throws Exception {
        (new DFSRepFoldersTest(arguments)).computeMeasures(new Hashtable());
    }
}
