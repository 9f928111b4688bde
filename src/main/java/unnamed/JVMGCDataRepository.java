/*
 * Static buffer of GC data per key, shared by all threads: JVMSetRepository appends entries, and
 * JVMGetRepository hands them over, empties the buffer and records when the key was last read. If
 * a key goes unread for at least the timeout given to the setter, its listener's notification is
 * removed and its buffer dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class JVMGCDataRepository  {
	
	private static final ConcurrentHashMap dataSourceTable = new ConcurrentHashMap();
	private static final ConcurrentHashMap lastCallTime = new ConcurrentHashMap();

    public static void JVMSetRepository(String key, ArrayList value, long timeOutinMillis) {
    	
    	try {
    		
	    	long currentTime = System.currentTimeMillis();
	    	Long lastGCValue = (Long) lastCallTime.get(key);
	
	    	if (lastGCValue != null) {  
	    		// With a timeout of 60000 ms, a last read 70000 ms ago stops the listener; a key
	    		// never read has no recorded time and never times out.
	    		if ( (currentTime - lastGCValue.longValue()) >= timeOutinMillis) {
	      		  ListenerThread listenerThread = JVMInstrumentation.getGCNotificationListenerTable(key); 
	      		  if (listenerThread != null) {
	      			  listenerThread.removeExistingNotification();
	      			  listenerThread = null;
	      			  dataSourceTable.remove(key);//remove from hashtable
				  }
	    	 }
	    	}
	    	
	    	
	    	// After a timeout removal the value still goes into a fresh list; each entry is one
	    	// ArrayList, so the buffer is a list of lists.
	    	if (value != null) {
		    	if (value.size() > 0) {
		    		
		    		ArrayList gcDataListFromHashTable =(ArrayList) dataSourceTable.get(key);
		    		if (gcDataListFromHashTable != null) {
		    			gcDataListFromHashTable.add(value);
		    			
		    		} else {
		    			ArrayList gcDataList = new ArrayList();
		    			gcDataList.add(value);
		    			dataSourceTable.put(key, gcDataList);
		    		}
		    		
		    	}
		    	
	    	}
	    	
    	} catch (Exception e) {
    		e.printStackTrace();
    		System.out.println ("Exception occured while parsing the data in repository - " + e.getMessage());    		
    	}
    	
    }
    
    public static ArrayList JVMGetRepository(String key) {
    	
    	ArrayList result = null;
    	
    	long currentTime = System.currentTimeMillis();		
    	lastCallTime.put(key, new Long(currentTime));	
		
    	if (dataSourceTable.containsKey(key)) {
    		// Gives null for a key with no buffer; otherwise the caller gets the whole list and an
    		// empty one takes its place.
    		result = (ArrayList) dataSourceTable.remove(key);	
    		dataSourceTable.put(key, new ArrayList());
    	} 
    	
    	return result;
    	
    }


	public static void removeGCNotificationDatas(String key) {
    
		// The last read time for the key is left in place.
		dataSourceTable.remove(key);
    
    }
}
