/*
 * Samples per-thread values from each Impala daemon's thread pages and reports, per thread group,
 * averages of the change since the previous call. debugComputeMeasures reads the group list from
 * /threadz, then reads /thread-group for each group with a positive count. Every thread is diffed
 * against oldThreadList, which holds the previous sample across calls. Summed differences divided
 * by the group count go into the group's measure. Each thread's differences become a detail row,
 * and hshDDThreadList keeps the five rows with the largest first two differences for the detail
 * class. A group with any first-seen thread reports zeros.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ImpThreadMgrTest extends ImpalaBase 
{    	
	String host="";
	String ssl="";
	String portno="";	
	static ArrayList jsonKeyList = new ArrayList();
	static ArrayList jsonKeyThreadList = new ArrayList();
	/**
	 * Baseline values keyed by thread key with hyphens turned to spaces; it persists between
	 * calls, so the first call mostly just fills it.
	 */
	Hashtable oldThreadList = new Hashtable();
	/**
	 * Maps "host:port#group" (hyphens in the group as spaces) to at most five detail rows; entries
	 * are only overwritten here, never removed.
	 */
	Hashtable hshDDThreadList = new Hashtable();

  	
    
    static{
    	jsonKeyThreadList.add("threads");
    	jsonKeyList.add("thread-groups");
		
    }

    public ImpThreadMgrTest(String[] args) {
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
        	double dblRate = 0.0d;
        	String strInfo = "";
        	if(impdURLs!=null && impdURLs.size()!=0){
        	for(int g=0; impdURLs.size()>g; g++){
        		String impdURL  = (String)impdURLs.get(g);
        		String strJSONList = getConnection(impdURL + "/threadz?json");
        		String strlabelFlag="";
    			String strLabel = "";
    			String PARAM1strPath = "";
    			String strTmpHost = "";
    			if (impdURL.contains("http://")) {
    				strLabel = impdURL.substring(impdURL.indexOf("http://")+7,impdURL.indexOf(":",8));
    				PARAM1strPath = impdURL.substring(impdURL.indexOf(":",8)+1);
    				strTmpHost = strLabel +":"+PARAM1strPath;
    			}else if(impdURL.contains("https://")){
    				strLabel = impdURL.substring(impdURL.indexOf("https://")+8,impdURL.indexOf(":",8));
    				PARAM1strPath = impdURL.substring(impdURL.indexOf(":",8)+1);
    				strTmpHost = strLabel +":"+PARAM1strPath;
    			}    			
        		printOut("get json list " + strJSONList);     
        		if(strJSONList!=null && strJSONList.length()!=0){
        			if(strJSONList!=null && strJSONList.length()>0){
        				if(strJSONList!=null && strJSONList.length()>100)
        					strJSONList = strJSONList.replaceAll("NaN", "0");
	        			// Each parsed value is a list whose second element is read as a Double and
	        			// used below as the group's divisor.
	        			Hashtable hshList = getJSONString(strJSONList, jsonKeyList);
	        	   		printOut("hshList:" + hshList);
	        	   		for (Enumeration keys = hshList.keys(); keys.hasMoreElements();) 
	        	   		{
	        	   			double dbValue = 0;
	        				String key = (String) keys.nextElement();	        				
	    					// list becomes the parsed group list itself, so the three averages are
	    					// appended after the group's own values.
	    					list = (ArrayList)hshList.get(key);
	    					dbValue = (Double)list.get(1);
	    					String strOrigKey = key;
		    						    					    				
	    					ArrayList arrDDList = new ArrayList();
	    					String strJSONListDD = getConnection(impdURL + "/thread-group?group="+key+"&json");
		    				// Requiring dbValue > 0 keeps the divisions below from dividing by
		    				// zero; a group with no detail data or a count of 0 takes the zero
		    				// branch instead.
		    				if((strJSONListDD!=null && strJSONListDD.length()>0) && dbValue>0){
		    					if(strJSONListDD!=null && strJSONListDD.length()>100)
		    						strJSONListDD = strJSONListDD.replaceAll("NaN", "0");
				    			int checkStatus = 0;		    							        	        				
				    			double dbThValue = 0;		        	        			        	        			
				        	    double dbKernelThValue = 0;
				        	    double dbContValue = 0;		        	        			        	        			
		        				
        						Hashtable hshListDD = getJSONString(strJSONListDD, jsonKeyThreadList);
			    				printOut("hshListDD:" + hshListDD);
			    				for (Enumeration keysDD = hshListDD.keys(); keysDD.hasMoreElements();) 
					    		{
				    				key = (String) keysDD.nextElement();
				    				String strID = "";
				    				String strName = "";
				    				// thread key is "<id>_<name>"
				    				StringTokenizer stzrKey = new StringTokenizer(key, "_");
				    				int j=0;
				    				while (stzrKey.hasMoreTokens()) 
				    				{
				    					String rec = stzrKey.nextToken();
				    					if (rec != null && rec.length() > 0) {
				    						if(j==0){
				    							strID = rec;
				    						}else{
				    							strName = rec;
				    						}			    						
				    					}
				    					j++;
				    				}
				    				ArrayList arrList = new ArrayList();
				    				arrList = (ArrayList)hshListDD.get(key);
				    				if (key != null) {
					        			key=key.replaceAll("-", " ");
					        		}
				    				// Only threads with a stored baseline contribute; their row
				    				// holds id, name and the three rounded differences at
				    				// positions 2 to 4.
				    				if(oldThreadList!=null && oldThreadList.size()>0 && oldThreadList.get(key)!=null){
				    					ArrayList oldArrList = new ArrayList();
				    					oldArrList = (ArrayList)oldThreadList.get(key);
					    				ArrayList arrListDiff = setDiffValue(oldArrList, arrList);
					    				double dblUserThVal = 0.0d;
					    				double dblSysThVal = 0.0d;
					    				double dblContVal = 0;		    				
					    				dblUserThVal = (Double)arrListDiff.get(0);
					    				dblSysThVal = (Double)arrListDiff.get(1);
					    				dblContVal = (Double)arrListDiff.get(2);		    				
					    				ArrayList arrListDD = new ArrayList();
					    				arrListDD.add(strID);
					    				arrListDD.add(strName);
					    				arrListDD.add(new Double(roundDouble(dblUserThVal, 2)));
					    				arrListDD.add(new Double(roundDouble(dblSysThVal, 2)));
					    				arrListDD.add(new Double(roundDouble(dblContVal, 2)));
					    				dbThValue = dbThValue+dblUserThVal;
					    				dbKernelThValue =dbKernelThValue+dblSysThVal;
					    				dbContValue = dbContValue+dblContVal;
					    							   					   				
					    				// The list compareValue returns becomes the baseline for
					    				// the next call.
					    				ArrayList arrListNew = compareValue(oldArrList,arrList);								    					
						    			oldThreadList.put(key,arrListNew);
				    					printOut("ImpThreadMgrTest arrDDList ,strInfo:"+strTmpHost+"#"+strOrigKey+" ,DD list row:"+arrListDD);
				    					// Keeps rows ordered by the sum of positions 2 and 3,
				    					// capped at five.
				    					addToSortedList(arrDDList, 2, arrListDD, 5);
				    				}else{
				    					checkStatus=1;
				    					// A thread with no baseline stores its current values and
				    					// sets checkStatus, which forces zeros for the whole group
				    					// on this call.
				    					oldThreadList.put(key,arrList);
				    				}			    						        					
					    		}
			        			if (strOrigKey != null) {
			        				strOrigKey=strOrigKey.replaceAll("-", " ");
				        		}
				    			if(arrDDList!=null && arrDDList.size()>0)
	        			   			hshDDThreadList.put(strTmpHost+"#"+strOrigKey, arrDDList);
				    			printOut("ImpThreadMgrTest hshDDThreadList ,strInfo:"+strTmpHost+"#"+strOrigKey+" ,DD list:"+hshDDThreadList);

				    			// Turns sums into per-count averages: sums 4.0, 2.0 and 1.0 with a
				    			// count of 2 give 2.0, 1.0 and 0.5.
				    			dbThValue = dbThValue/dbValue;
				    			dbKernelThValue = dbKernelThValue/dbValue;
				    			dbContValue = dbContValue/dbValue;
				    			
				    			// If any thread in the group was new, the group reports 0, 0, 0,
				    			// even when other threads had differences.
				    			if(checkStatus==0){
				    				list.add(new Double(round(dbThValue, 2)));
						    		list.add(new Double(round(dbKernelThValue, 2)));
						    		list.add(new Double(round(dbContValue, 2)));	
				    			}else{
				    				list.add(new Double(0));
						    		list.add(new Double(0));
						    		list.add(new Double(0));
				    			}
		        				
				    			if(isFlag){
			    					addNewMeasure(strTmpHost + "#" + strOrigKey, list);
		        				}
								printOut("ImpThreadMgrTest connection ,strInfo:"+strTmpHost+"#"+strOrigKey+" ,Measure list:" + list);
		    				}else{
	        					// Reports the same three zeros as a first sample, under the same
	        					// host#group label.
	        					if (strOrigKey != null) 
		        					strOrigKey=strOrigKey.replaceAll("-", " ");
		        				list.add(new Double(0));
	        					list.add(new Double(0));
	        					list.add(new Double(0));
	        					if(isFlag){
		        					addNewMeasure(strTmpHost + "#" + strOrigKey, list);
		        				}
	        					printOut("ImpThreadMgrTest running thread zero ,strInfo:"+strTmpHost+"#"+strOrigKey+" ,Measure list:" + list);
	        				
		    				}
	        			}
        			}        			
        		}else{
        			// Five -5 values mark a daemon whose thread list could not be read, tagged
        			// with host:port.
        			list.add(Double.valueOf(-5));
            		list.add(Double.valueOf(-5));
            		list.add(Double.valueOf(-5));
                	list.add(Double.valueOf(-5));
                	list.add(Double.valueOf(-5));
            		printOut("Connection failed/ImpThreadMgrTest down");
            		if(isFlag){
    	    			addNewMeasure(strTmpHost, list);
                    }
	    		}
        	}        	
        	}else{
        		// With no daemon URLs, five untagged -5 values are reported.
        		list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                list.add(Double.valueOf(-5));
                printOut("Impala daemon url didn't configured");
                if(isFlag){
    				addNewMeasure(list);
                }
        	}	
        } catch (Exception e) {     
        	e.getStackTrace();
        	printOut("Got Exception in " + reportingName + " " + e.toString());
        }  
    }
    
    /**
     * Inserts elmList into sortedList in descending order of the sum of its elements at elmPos and
     * elmPos+1, keeping at most count rows when count is positive. It takes the slot of the first
     * row with a smaller sum, then re-inserts the displaced row recursively, which shifts smaller
     * rows down. Equal sums go after existing rows. With count 5 and sums 9,7,5,3,1, inserting 6
     * gives 9,7,6,5,3, and the 1 is dropped. A non-Double element makes the cast fail, and the
     * error is printed and logged.
     */
    protected void addToSortedList(ArrayList sortedList, int elmPos, ArrayList elmList, int count) 
  	{
  		try {
  			Double newElemValue = (Double) elmList.get(elmPos);
  			Double lastElemValue = (Double) elmList.get((elmPos + 1));
  			ArrayList sortedElem = null;
  			ArrayList lastElem = null;
  			Double existElemValue = null;
  			boolean isInserted = false;
  	
  			for (int i = 0; i < sortedList.size(); i++) {
  				ArrayList arrLst = (ArrayList) sortedList.get(i);
  				Double existVal = (Double) arrLst.get(elmPos);
  				Double existLastVal = (Double) arrLst.get((elmPos + 1));
  				Double sumExistElemVal = existVal + existLastVal;
  	
  				if ((newElemValue + lastElemValue) > sumExistElemVal) 
  				{
  					sortedList.set(i, elmList);
  					addToSortedList(sortedList, elmPos, arrLst, count);
  					isInserted = true;
  					break;
  				}
  			}
  			if (isInserted == false) 
  			{
  				if (count > 0) 
  				{
  					// Once the list holds count rows, a row that beats none of them is discarded.
  					if (sortedList.size() < count)
  						sortedList.add(elmList);
  				} else 
  				{
  					sortedList.add(elmList);
  				}
  			}
  			// Drops any row pushed past the cap.
  			if (count > 0 && sortedList.size() > count) 
  			{
  				sortedList.remove(count);	
  			}
  		} catch (Exception er) {
  			printOut("ERROR : Error in addToSortedList method : " + er.toString());
  			logToErrorFile("ERROR", entity + "  ",	"ERROR : Error in addToSortedList method : " + er.toString());
  			er.printStackTrace();
  		}
  	}
    
    public static void main(String args[]) {            
        for(int i=0;i<args.length;i++){
   		 if(args[i].equalsIgnoreCase("-password")){
   		   // Replaces the value after the first "-password" flag with its decrypted form.
   		   args[i+1]=EgCrypt.decrypt(args[i+1]);
   		   break;
   		 }
   	   }
        ImpThreadMgrTest t = new ImpThreadMgrTest(args);        
        t.debugComputeMeasures(new Hashtable(),false);       
        // The first call stores baselines; the second finds them in oldThreadList and prints
        // actual differences.
        t.debugComputeMeasures(new Hashtable(),false);
    }   
}
