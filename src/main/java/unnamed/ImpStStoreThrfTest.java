/*
 * Polls each configured statestore's JSON metrics page for three thrift-server connection counters
 * and reports them as measures. debugComputeMeasures fetches the page for each URL and reads the
 * keys in the shared static jsonKeyList through getJSONString. It appends one rounded value per
 * key, with the first value divided by dblRate inserted right after it. A failed fetch or an empty
 * URL list yields -5 placeholders instead. computeMeasures runs it with reporting on; main runs it
 * once with reporting off, so results are only printed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpStStoreThrfTest extends ImpalaBase 
{    	
	String host="";
	String ssl="";
	String portno="";		
	/**
	 * Filled once by the static block below and shared by all instances; its order fixes the order
	 * of values in the measure list.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
  	
    
    static{
    	jsonKeyList.add("impala.thrift-server.StatestoreService.total-connections");
    	jsonKeyList.add("impala.thrift-server.StatestoreService.connections-in-use");
		jsonKeyList.add("impala.thrift-server.StatestoreService.connection-setup-queue-size");
    }

    public ImpStStoreThrfTest(String[] args) {
        super(args);
        
        setMeasureCount(measureCount);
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
        	String strInfo = "";
        	if(stateStoredURLs!=null && stateStoredURLs.size()!=0){
        	for(int g=0; stateStoredURLs.size()>g; g++){
        		String stateStoredURL  = (String)stateStoredURLs.get(g);
        		String strJSONList = getConnection(stateStoredURL + "/jsonmetrics?json");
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
        				// NaN is not a JSON number, so it becomes 0 before parsing; responses of
        				// 100 characters or fewer are parsed unchanged.
        				if(strJSONList!=null && strJSONList.length()>100)
        					strJSONList = strJSONList.replaceAll("NaN", "0");
        			Hashtable hshList = getJSONString(strJSONList, jsonKeyList);
        	   		printOut("hshList:" + hshList);
        	   		for(int q=0; q< jsonKeyList.size(); q++) {
        	   			double dbValue = 0;
        				String key = (String) jsonKeyList.get(q);
        				// A key missing from the parsed result leaves dbValue at 0, so it is
        				// reported as 0 rather than as a placeholder.
        				if(hshList != null && hshList.size() > 0 && hshList.containsKey(key)){
        					String strVal = (String) hshList.get(key);
        					dbValue = Double.valueOf(strVal);
        				}
        				// Negative values become -5; a non-negative first key adds two entries, so
        				// 40 connections with dblRate 10 gives 40.0 then 4.0, four values in all.
        				if(dbValue>=0d){
        					list.add(new Double(round(dbValue, 2)));
        					if(q==0){
        						list.add(new Double(round(dbValue/dblRate, 2)));
        					}	
        				}else{
        					list.add(new Double(-5));
        				}
        			}
        	        			
	    			if(isFlag){
	    				addNewMeasure(list);
					}
	        		printOut("ImpStStoreThrfTest connection ,Measure list:" + list);	
        		}
	        		
        		}else{
        			// Four -5 values match the four values of a successful read and are tagged
        			// with the host:port label.
        			list.add(Double.valueOf(-5));
            		list.add(Double.valueOf(-5));
            		list.add(Double.valueOf(-5));
                	list.add(Double.valueOf(-5));
            		printOut("Connection failed/ImpStStoreThrfTest down");
            		if(isFlag){
    	    			addNewMeasure(strTmpHost, list);
                    }
	    		}
        	}        	
        	}else{
        		list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                printOut("Statestore daemon url didn't configured");
                if(isFlag){
    				addNewMeasure(list);
                }
        	}	
        } catch (Exception e) {        
        	// Any exception, such as a non-numeric value in Double.valueOf, ends the whole run, so
        	// later URLs are skipped.
        	printOut("Got Exception in " + reportingName + " " + e.toString());
        }  
    }
    
    public static void main(String args[]) {            
        for(int i=0;i<args.length;i++){
   		 if(args[i].equalsIgnoreCase("-password")){
   		   // Replaces the value after the first "-password" flag with its decrypted form before
   		   // the test is built.
   		   args[i+1]=EgCrypt.decrypt(args[i+1]);
   		   break;
   		 }
   	   }
        ImpStStoreThrfTest t = new ImpStStoreThrfTest(args);        
        t.debugComputeMeasures(new Hashtable(),false);       
        
    }    
}
