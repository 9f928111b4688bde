package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class sends the detailed diagnosis data of the GPU adapter test measures.
 *
 */
public class GPUAdapterTest_DD extends EgTest_DD {
    
    /** status of the last upload */
    boolean uploadStatus = false;
    /**
     * Filled from the test at every call to the memory-based methods, and read by
     * topTenMemProcesses for the name and owner lookup.
     */
    Hashtable processHash = new Hashtable();
    /**
     * Set from the test by each engine-based method before topTenGPUProcesses runs, because that
     * method reads it for the name and owner lookup.
     */
    Hashtable engineHash = null;

    /**
     * Constructor for this class.
     * @param name Name of the GPUAdapter_DD.
     */
    public GPUAdapterTest_DD(String name) {

        super(name);
        
    }

    /**
     * This method sends the top processes by dedicated usage.
     * 
     * @param name name of the measure.
     * @param keyValue the measure instance, possibly prefixed with a "+" sign.
     * @param test the gpu adapter test instance.
     */
    public void Dedicated_usage_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {
    	
    	ArrayList gpuDedicatedUsageList_temp = null;
   
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.(checking and ignoing "+" sign)
            String instanceKey = keyValue;
            // The lookup maps are keyed without the leading "+". The original keyValue is still
            // the one passed to uploadResults.
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
            GPUAdapterTest test_temp = (GPUAdapterTest) test;
    		Hashtable dedUsageMap = test_temp.gpuDDHashtable;
    		processHash =test_temp.pidProcessHash;
  
    		// EXIT if hashtable is empty.
    		if(dedUsageMap == null || dedUsageMap.size() == 0) return;

    		// Each row for the instance is a list with the pid at index 0 and the usage values
    		// after it. Index 1 is dedicated usage.
    		gpuDedicatedUsageList_temp = (ArrayList)dedUsageMap.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuDedicatedUsageList_temp == null || gpuDedicatedUsageList_temp.size() == 0) return;

	    	// the below method returns the ten processes in the forms of an ArrayList.
	    	ArrayList top10MemProcesses = topTenMemProcesses( gpuDedicatedUsageList_temp, 1 );	    	
	    
	    	for( int i = 0, arraySize = top10MemProcesses.size(); i < arraySize; i++ ) {
	    		
	    		addLine( (String)top10MemProcesses.get(i) );
	    		
	    	}
		
    	} catch (Exception e) {
    		
    		e.printStackTrace();
		    
    	}
    	
    	try {
            
	    	// Any lines added above are sent with this upload. When the data was present but
	    	// empty, no lines are added and the upload still runs.
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUAdapterTest_DD","Exception while uploading");
    		
    	}
    }

    /**
     * This method sends the top processes by shared system memory usage.
     * 
     * @param name name of the measure.
     */
    public void Sys_shared_usage_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) { 
    	
    	ArrayList gpuShareUsageList_temp = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
           	GPUAdapterTest test_temp = (GPUAdapterTest) test;
    		Hashtable shareUsageMap = test_temp.gpuDDHashtable;
    		processHash =test_temp.pidProcessHash;

    		// EXIT if hashtable is empty.
    		if(shareUsageMap == null || shareUsageMap.size() == 0) return;

    		gpuShareUsageList_temp = (ArrayList)shareUsageMap.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuShareUsageList_temp == null || gpuShareUsageList_temp.size() == 0) return;

	    	// the below method returns the ten processes in the forms of an ArrayList.
	    	ArrayList top10MemProcesses = topTenMemProcesses( gpuShareUsageList_temp, 2 );	    	
	    
	    	for( int i = 0, arraySize = top10MemProcesses.size(); i < arraySize; i++ ) {
	    		
	    		addLine( (String)top10MemProcesses.get(i) );
	    		
	    	}
	    	 	
    	} catch (Exception e) {
    		
    		e.printStackTrace();
		    
    	}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
	    	
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUAdapterTest_DD","Exception while uploading");
    		
    	}
    	
    }

    /**
     * This method sends the top processes by total committed memory.
     * 
     * @param name name of the measure.
     */
    public void Total_commited_mem_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {
    	
       	ArrayList totCommitedMemList_temp = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
           	GPUAdapterTest test_temp = (GPUAdapterTest) test;
    		Hashtable totCommitedMemMap = test_temp.gpuDDHashtable;    		
    		processHash =test_temp.pidProcessHash;
    		    		
    		// EXIT if hashtable is empty.
    		if(totCommitedMemMap == null || totCommitedMemMap.size() == 0) return;

    		totCommitedMemList_temp = (ArrayList)totCommitedMemMap.get(instanceKey);
    		    	     
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(totCommitedMemList_temp == null || totCommitedMemList_temp.size() == 0) return;
	    	    
	    	// the below method returns the ten processes in the forms of an ArrayList.
	    	ArrayList top10MemProcesses = topTenMemProcesses( totCommitedMemList_temp, 3 );

	    	for( int i = 0, arraySize = top10MemProcesses.size(); i < arraySize; i++ ) {
	    		
	    		addLine( (String)top10MemProcesses.get(i) );
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
		    
    	}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
	    	
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUAdapterTest_DD","Exception while uploading");
    		
    	}
    	
    }

	/**
	 * This method is used to send the gpu total d3d usage alongwith the process informaion.
	 * @param name name of the measure
	 * @param keyValue the measure instance, possibly prefixed with a "+" sign.
	 * @param test the gpu adapter test object.
	 */
	public void D3_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {
		
		Hashtable gpuEngineMeasure = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
            GPUAdapterTest test_temp = (GPUAdapterTest) test;
            engineHash = test_temp.pidProcessHash;
    		Hashtable gpuThreedD = test_temp.d3DDHash;

    		// EXIT if hashtable is empty.
    		if(gpuThreedD == null || gpuThreedD.size() == 0 || engineHash == null || engineHash.size() == 0) return;

    		// For the engine measures, each instance maps to a table of pid strings and usage
    		// values, not to rows.
    		gpuEngineMeasure = (Hashtable)gpuThreedD.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuEngineMeasure == null || gpuEngineMeasure.size() == 0) return;

	    	ArrayList top10MemProcesses = topTenGPUProcesses(gpuEngineMeasure);

	    	for( int i = 0; i < top10MemProcesses.size(); i++ ) {
	    		
	    		addLine((String)top10MemProcesses.get(i));
	    		
	    	}
	    	
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUEngineTest_DD","Exception while uploading");
    		
    	}
	}

	/**
	 * This method is used to send the gpu total video encode usage alongwith the top 10 process informaion.
	 * @param name name of the measure
	 * @param keyValue the measure instance, possibly prefixed with a "+" sign.
	 * @param test the gpu adapter test object.
	 */
	public void Video_encode_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {

		Hashtable gpuEngineMeasure = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
            GPUAdapterTest test_temp = (GPUAdapterTest) test;
            engineHash = test_temp.pidProcessHash;
    		Hashtable gpuVidEncode = test_temp.videoEncodeDDHash;

    		// EXIT if hashtable is empty.
    		if(gpuVidEncode == null || gpuVidEncode.size() == 0 || engineHash == null || engineHash.size() == 0) return;

    		gpuEngineMeasure = (Hashtable)gpuVidEncode.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuEngineMeasure == null || gpuEngineMeasure.size() == 0) return;

	    	ArrayList top10MemProcesses = topTenGPUProcesses(gpuEngineMeasure);

	    	for( int i = 0; i < top10MemProcesses.size(); i++ ) {
	    		
	    		addLine((String)top10MemProcesses.get(i));
	    		
	    	}
	    	
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUEngineTest_DD","Exception while uploading");
    		
    	}

    	
	}

	/**
	 * This method is used to send the gpu total video decode usage alongwith the top 10 process informaion.
	 * @param name name of the measure
	 * @param keyValue the measure instance, possibly prefixed with a "+" sign.
	 * @param test the gpu adapter test object.
	 */
	public void Video_decode_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {
		
		Hashtable gpuEngineMeasure = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
            GPUAdapterTest test_temp = (GPUAdapterTest) test;
            engineHash = test_temp.pidProcessHash;
            
    		Hashtable gpuVidDecode = test_temp.videoDecodeDDHash;

    		// EXIT if hashtable is empty.
    		if(gpuVidDecode == null || gpuVidDecode.size() == 0 || engineHash == null || engineHash.size() == 0) return;

    		gpuEngineMeasure = (Hashtable)gpuVidDecode.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuEngineMeasure == null || gpuEngineMeasure.size() == 0) return;

	    	ArrayList top10MemProcesses = topTenGPUProcesses(gpuEngineMeasure);

	    	for( int i = 0; i < top10MemProcesses.size(); i++ ) {
	    		
	    		addLine((String)top10MemProcesses.get(i));
	    		
	    	}
	    	
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUEngineTest_DD","Exception while uploading");
    		
    	}

		
	}

	/**
	 * This method is used to send the gpu total copy usage alongwith the top 10 process informaion.
	 * @param name name of the measure
	 * @param keyValue the measure instance, possibly prefixed with a "+" sign.
	 * @param test the gpu adapter test object.
	 */
	public void Copy_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {
	
		
		Hashtable gpuEngineMeasure = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
            GPUAdapterTest test_temp = (GPUAdapterTest) test;
            engineHash = test_temp.pidProcessHash;
            
    		Hashtable gpucopy = test_temp.copyDDHash;

    		// EXIT if hashtable is empty.
    		if(gpucopy == null || gpucopy.size() == 0 || engineHash == null || engineHash.size() == 0) return;

    		gpuEngineMeasure = (Hashtable)gpucopy.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuEngineMeasure == null || gpuEngineMeasure.size() == 0) return;

	    	ArrayList top10MemProcesses = topTenGPUProcesses(gpuEngineMeasure);

	    	for( int i = 0; i < top10MemProcesses.size(); i++ ) {
	    		
	    		addLine((String)top10MemProcesses.get(i));
	    		
	    	}
	    	
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUEngineTest_DD","Exception while uploading");
    		
    	}

		
	}

	/**
	 * This method is used to send the gpu total video processing usage alongwith the top 10 process informaion.
	 * @param name name of the measure
	 * @param keyValue the measure instance, possibly prefixed with a "+" sign.
	 * @param test the gpu adapter test object.
	 */
	public void Video_processing_dd(String name, String description, String type, String category, String entity, String sampleType, String keyValue, String testName, String alarmThreshold, String unit, EgTest test) {
	
		Hashtable gpuEngineMeasure = null;
    	
    	try{
            
    		// The instance name's in the DD is prepended with a "+" sign.
            String instanceKey = keyValue;
            if(instanceKey.startsWith("+")) instanceKey = instanceKey.substring(1);
    		
            GPUAdapterTest test_temp = (GPUAdapterTest) test;
    		Hashtable gpuThreedD = test_temp.vidproDDHash;
    		engineHash = test_temp.pidProcessHash;
    		
    		// EXIT if hashtable is empty.
    		if(gpuThreedD == null || gpuThreedD.size() == 0 || engineHash == null || engineHash.size() == 0) return;

    		gpuEngineMeasure = (Hashtable)gpuThreedD.get(instanceKey);
    		
    		// EXIT if the value corresponding to keyValue id empty.
	    	if(gpuEngineMeasure == null || gpuEngineMeasure.size() == 0) return;

	    	ArrayList top10MemProcesses = topTenGPUProcesses(gpuEngineMeasure);

	    	for( int i = 0; i < top10MemProcesses.size(); i++ ) {
	    		
	    		addLine((String)top10MemProcesses.get(i));
	    		
	    	}
	    	
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
    	
    	try {
            
	    	uploadStatus = uploadResults(name, description, category, entity, sampleType, keyValue, testName, alarmThreshold, unit);
	    	
	    	if(uploadStatus == true) {
	    		
	    		// Do nothing.
	    		
	    	}
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    		logToErrorFile("Error","GPUEngineTest_DD","Exception while uploading");
    		
    	}
	}
	
	/**
	 * This method selects the top 10 processes which are using the resource most.
	 * @param dataList a list of rows holding the pid at index 0 and the usage values after it.
	 * @param indexValue the index of the usage value in each row
	 * @return it returns an arraylist containing the top 10 process details. 
	 */
	private ArrayList topTenMemProcesses(ArrayList dataList, int indexValue) {
		
		ArrayList topTenMem = new ArrayList();		
		
		if(dataList == null || dataList.size() == 0) return topTenMem;
		
		int size = dataList.size();
		double[] usageData = null;
		long[] processId = null;
		
		double temp = 0;
		long processIdTemp = 0;
		usageData = new double[size];
		processId = new long[size];
		
		ArrayList row = null;

		for(int i = 0; i < size; i++) {			
			
			row =  (ArrayList) dataList.get(i);
			// A row that is skipped leaves its slot at pid 0 and usage 0, and the filter below
			// drops that slot.
			if(row == null || row.size() < indexValue) continue;
			// The casts assume a Long pid and Double usage values. A row of any other type throws,
			// and the caller's catch drops every line for this instance.
			processId[i] = (Long)row.get(0);
			usageData[i] = (Double)row.get(indexValue);			
		}
		
		// This sorts usage in descending order and moves each pid with its value. For example,
		// usages {3.0, 7.5, 1.2} with pids {10, 20, 30} become {7.5, 3.0, 1.2} with pids {20, 10,
		// 30}. The sort is quadratic, which is fine for the number of processes involved.
		for( int i = 0; i < size; i++ ) {
		
			for( int j = 0; j < i; j++ ) {
				
				if ( usageData[ i ] > usageData[ j ] ) {
				
					temp = usageData[ i ];
					usageData[ i ] = usageData[ j ];
					usageData[ j ] = temp;
					
					processIdTemp = processId[i];
					processId[i] = processId[j];
					processId[j] = processIdTemp;
				
				}
			
			}
		
		}

		String processName = "";
		String processOwner = "";
		ArrayList processVals = null;
		
		// Only the first ten sorted slots are looked at. Slots with zero or negative usage are
		// skipped instead of being replaced, so fewer than ten lines can come back even when more
		// processes exist.
		for( int i = 0; i < usageData.length && i < 10; i++ ) {
			
			// Entries that are 0 or less are skipped
			if( usageData[ i ] <= 0) {
				continue;
			}
			
			processName = "-";
			processOwner = "-";
			String processIdStr = String.valueOf(processId[i]);
			
			// The process table is keyed by the pid as a decimal string. When the pid is not found
			// or its entry has fewer than two fields, name and owner stay as "-".
			processVals = (ArrayList)processHash.get(processIdStr);
			if(processVals != null && processVals.size() >= 2) {
				processName = (String)processVals.get(0);
				processOwner = (String)processVals.get(1);
			}
			
			// Each line has the form pid, usage rounded to 4 places, name and owner, with fieldSep
			// between the fields.
			topTenMem.add(processId[i] + fieldSep + round( usageData[i], 4 ) + fieldSep +  processName + fieldSep + processOwner);
			
		}	
		
		return topTenMem;
		
	}
	
	/**
	 * This method selects the top 10 processes which are using the resource most using the engineHash hashtable.
	 * @param dataList a Hashtable containing the pid as key & usage information as value.
	 * @return it returns an arraylist containing the top 10 process details. 
	 */
	private ArrayList topTenGPUProcesses (Hashtable dataList) {
	
		ArrayList topTenMem = new ArrayList();		
		
		if(dataList == null || dataList.size() == 0) return topTenMem;
		
		int size = dataList.size();
		double[] usageData = null;
		long[] processId = null;
		
		double temp = 0;
		long processIdTemp = 0;
		usageData = new double[size];
		processId = new long[size];
		int i = 0;

		String key = null;
		Double value = null;
		// The table's iteration order has no meaning. The sort below fixes the order. Keys are
		// unique, so each pid appears only once.
		for(Enumeration en = dataList.keys(); en.hasMoreElements();) {
			
			key = (String)en.nextElement();
			value = (Double) dataList.get(key);
			
			// A key that is not a decimal number throws NumberFormatException. The caller catches
			// it, and no lines are added for that instance.
			processId[i] = Long.parseLong(key);
			usageData[i] = value;
			i++;
		}

		// This is the same descending sort as in topTenMemProcesses, with each pid kept beside its
		// usage.
		for( int k = 0; k < size; k++ ) {
			
			for( int j = 0; j < k; j++ ) {
				
				if ( usageData[ k ] > usageData[ j ] ) {
				
					temp = usageData[ k ];
					usageData[ k ] = usageData[ j ];
					usageData[ j ] = temp;

					processIdTemp = processId[ k ];
					processId[ k ] = processId[ j ];
					processId[ j ] = processIdTemp;
				
				}
			
			}
		
		}
		
		String processName = "";
		String processOwner = "";
		ArrayList processVals = null;
		
		for( int k = 0; k < usageData.length && k < 10; k++ ) {
			
			// Entries that are 0 or less are skipped
			if( usageData[ k ] <= 0) {
				continue;
			}
			
			processName = "-";
			processOwner = "-";
			String processIdStr = String.valueOf(processId[k]);
			
			// Name and owner come from engineHash, so the calling method must set it first.
			processVals = (ArrayList)engineHash.get(processIdStr);
			if(processVals != null && processVals.size() >= 2) {
				processName = (String)processVals.get(0);
				processOwner = (String)processVals.get(1);
			}
			
			topTenMem.add(processIdStr + fieldSep + round( usageData[ k ], 4 ) + fieldSep +  processName + fieldSep + processOwner);
			
		}	
		
		return topTenMem;
	
	}
	
}
