/*
 * Reads each statestore's varz JSON for the "flags" entry and reports each parsed entry as a
 * configuration-info measure. For every configured statestore URL, debugComputeMeasures fetches
 * the page and parses it with getJSONString. Each resulting key becomes the info label, and its
 * value list becomes the measure. The constructor marks the test as a config-info test. A failed
 * fetch or a missing URL list reports four "-" strings; main runs once with reporting off, so
 * results are only printed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpStVarConfTest_cf extends ImpalaBase 
{    	
	String host="";
	String ssl="";
	String portno="";	
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
  	
    
    static{    	
    	jsonKeyList.add("flags");    	
    }

    public ImpStVarConfTest_cf(String[] args) {
        super(args);
        
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }
    
    public void computeMeasures(Hashtable hshMeasures) 
    {    
    	debugComputeMeasures(hshMeasures,true);
	}

    public void debugComputeMeasures(Hashtable hshMeasures,boolean isFlag) 
    {             	    	
        try 
        {             	
        	ArrayList assignList = new ArrayList();
        	ArrayList list = new ArrayList();
        	double dblRate = 0.0d;
        	String strInfo = "";
        	// A null URL list and an empty one both fall through to the placeholder branch at the
        	// end.
        	if(stateStoredURLs!=null && stateStoredURLs.size()!=0){
        	for(int g=0; stateStoredURLs.size()>g; g++){
        		String stateStoredURL  = (String)stateStoredURLs.get(g);
        		String strJSONList = getConnection(stateStoredURL + "/varz?json");
        		String strlabelFlag="";
    			String strLabel = "";
    			String PARAM1strPath = "";
    			String strTmpHost = "";
    			if (stateStoredURL.contains("http://")) {
    				strLabel = stateStoredURL.substring(stateStoredURL.indexOf("http://")+7,stateStoredURL.indexOf(":",8));
    				PARAM1strPath = stateStoredURL.substring(stateStoredURL.indexOf(":",8)+1);
    				strTmpHost = strLabel +":"+PARAM1strPath;
    			}else if(stateStoredURL.contains("https://")){
    				strLabel = stateStoredURL.substring(stateStoredURL.indexOf("https://")+8,stateStoredURL.indexOf(":",8));
    				PARAM1strPath = stateStoredURL.substring(stateStoredURL.indexOf(":",8)+1);
    				strTmpHost = strLabel +":"+PARAM1strPath;
    			}    			
        		printOut("get json list " + strJSONList);     
        		if(strJSONList!=null && strJSONList.length()!=0){
        			if(strJSONList!=null && strJSONList.length()>0){
        				if(strJSONList!=null && strJSONList.length()>100)
        					strJSONList = strJSONList.replaceAll("NaN", "0");
	        			Hashtable hshList = getJSONString(strJSONList, jsonKeyList);
	        	   		printOut("hshList:" + hshList);
	        	   		// One measure is added per key that getJSONString returns; an empty result
	        	   		// adds nothing for this URL.
	        	   		for (Enumeration keys = hshList.keys(); keys.hasMoreElements();) 
	        	   		{
	        	   			double dbValue = 0;
	        				String key = (String) keys.nextElement();	        				
	    					// list is replaced by the parsed value list itself rather than
	    					// appended to, so values from an earlier key do not carry over.
	    					list = (ArrayList)hshList.get(key);
	    					String state = "";
	    					strInfo = key;
	    					
		        			if(isFlag){
								addNewMeasure(strInfo, list);
		        			}
        					printOut("ImpStVarConfTest_cf Info:" + strInfo + ",Measure list:" + list);
	        			}
        			}        			
        		}else{
        			// Failure is marked with four "-" strings and, unlike a successful read, is
        			// added without an info label or host:port.
        			list.add("-");
            		list.add("-");
            		list.add("-");
                	list.add("-");
            		printOut("Connection failed/ImpStVarConfTest_cf down");
            		if(isFlag){
    	    			addNewMeasure(list);
                    }
	    		}
        	}        	
        	}else{
        		list.add("-");
                list.add("-");
                list.add("-");
                list.add("-");
                printOut("Statestore daemon url didn't configured");
                if(isFlag){
    				addNewMeasure(list);
                }
        	}	
        } catch (Exception e) {        
        	printOut("Got Exception in " + reportingName + " " + e.toString());
        }  
    }
    
    public static void main(String args[]) {            
        for(int i=0;i<args.length;i++){
   		 if(args[i].equalsIgnoreCase("-password")){
   		   // Replaces the value after the first "-password" flag with its decrypted form before
   		   // construction.
   		   args[i+1]=EgCrypt.decrypt(args[i+1]);
   		   break;
   		 }
   	   }
        ImpStVarConfTest_cf t = new ImpStVarConfTest_cf(args);        
        t.debugComputeMeasures(new Hashtable(),false);       
        
    }    
}
