/*
 * Turns data held by VMMonitoringTest into detail lines and uploads them. Each public method casts
 * the given test to VMMonitoringTest, stores it in ddt, writes lines through addLine and then
 * calls uploadResults. Authen_Failed_VMs_dd groups its lines by a group key before writing them,
 * while Total_VMs_dd writes its lists as they are. An empty source table returns before the
 * upload, but an exception while building lines still reaches the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VMMonitoringTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from either method.
	 */
	boolean uploadStatus = false;

	public VMMonitoringTest_DD(String str) {
		super(str);
	}

	/**
	 * Reassigned at the start of each method; a test that is not a VMMonitoringTest makes the cast
	 * throw, which the first catch absorbs.
	 */
	VMMonitoringTest ddt = null;
	
	public void Authen_Failed_VMs_dd(String userName, String sourceType, String customer,
			String serialNumber, String node, String resourceType, 
			String resourceArg1, String resourceArg2, String timeStamp_Str, String measurementFreqStr, 
			EgTest eg_test) {
		
        try{
        	String vmname_group_key = null;
    		
    		ddt = (VMMonitoringTest)eg_test;
    		
    		Hashtable ht = ddt.ddHashList;
    		
    		// This return leaves the whole method, so nothing is uploaded when there are no
    		// entries.
    		if(ht == null || ht.size() <= 0)
    			return;
    		
    		Hashtable dataHash = new Hashtable();
    		
    		ArrayList arrayList = null;
    			
			Enumeration enu = ht.keys();

	        while(enu.hasMoreElements()){
	        	
	        	String msg = null;
	        	String vmname = null;
        		
        		String key = (String)enu.nextElement();
        		
        		arrayList = (ArrayList)ht.get(key);
        		
        		// Each value must hold at least three items: the group key, the VM name and the
        		// message, in that order; shorter lists are skipped.
        		if(arrayList == null || arrayList.size() < 3)
        			continue;
        		
        		vmname_group_key = (String)arrayList.get(0);
        		
        		vmname = (String)arrayList.get(1);
        		
        		vmname = EgTest.getValidValue(vmname,2000);
        		
        		msg = (String)arrayList.get(2);
        		
        		//if already exist in the hashtable then append the new value
    			String output = key + fieldSep + vmname + fieldSep + msg + fieldSep 
    								+"-" + fieldSep + "-" + fieldSep + "-"+ fieldSep + "-" + fieldSep + "-";

        		// Lines that share a group key go into one list; two entries with the same key
        		// give a list of two lines.
        		if(dataHash.containsKey(vmname_group_key)){
        			
        			ArrayList list = null;
        			
        			list = (ArrayList)dataHash.get(vmname_group_key);
        			
        			if(list == null)
        				list = new ArrayList();
        			
        			list.add(output);
        			
        			dataHash.put(vmname_group_key,list);
        		}
        		else{
        			
        			ArrayList list = new ArrayList();
        			
        			list.add(output);
        			
        			//add the new object in it
        			dataHash.put(vmname_group_key, list);
        		}
        	}
			
			// Lines are written group by group, with the group key placed first; groups come out
			// in Hashtable enumeration order, not in the order they were built.
			enu = dataHash.keys();
			
			while(enu.hasMoreElements()){
				
				String key = (String)enu.nextElement();
				
				ArrayList list = (ArrayList)dataHash.get(key);
				
				int n = 0;
				int x = list.size();
				
				while(n < x){
					
					String output = (String)list.get(n);
					
					addLine(key+fieldSep+output);
					
					n++;
				}
			}
			
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // The upload runs even when building the lines threw, so any lines added before the
        // failure are still sent.
        try
        {
            uploadStatus = uploadResults(userName, sourceType, serialNumber,
                                         node, resourceType, resourceArg1, resourceArg2,
                                         timeStamp_Str, measurementFreqStr);
            if(uploadStatus)
            {
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Writes one line per element of each list in vmDDHashList, with the table key and fieldSep
	 * placed before the element's text, and then uploads. An empty table returns before the
	 * upload.
	 */
	public void Total_VMs_dd(String userName, String sourceType, String customer, String serialNumber, 
			String node, String resourceType, String resourceArg1, String resourceArg2, 
			String timeStamp_Str, String measurementFreqStr, EgTest eg_test) {
		
        try{
    		ddt = (VMMonitoringTest)eg_test;
        		
    		if(ddt.vmDDHashList == null || ddt.vmDDHashList.size() <= 0)
    			return;
    		
    		Enumeration enu = ddt.vmDDHashList.keys();
    		
    		ArrayList list = null;
    		
    		while(enu.hasMoreElements()){
    			
    			String key = (String)enu.nextElement();
    			
    			list = (ArrayList)ddt.vmDDHashList.get(key);
    			
    			 int n = 0;
    			 int x = list.size();
    			 
    			 while(n < x){
    				 
    				 addLine(key+fieldSep+list.get(n));
    				 n++;
    			 }
    		}

        }catch(Exception e){
        	e.printStackTrace();
        }
        
        try
        {
            // As in Authen_Failed_VMs_dd, the upload is attempted even when writing lines failed
            // partway.
            uploadStatus = uploadResults(userName, sourceType, serialNumber,
                                         node, resourceType, resourceArg1, resourceArg2,
                                         timeStamp_Str, measurementFreqStr);
            if(uploadStatus)
            {
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
}
