/*
 * Fetches each configured daemon URL's JSON status page, extracts its CPU, memory and disk text
 * sections, and turns labelled lines in that text into one-value string measures named
 * host:port#label. debugComputeMeasures does the work. For each URL it derives host:port, fetches
 * the page with getConnection, and passes the JSON and the static key list to getJSONString. It
 * then scans each returned section for a fixed series of labels. computeMeasures runs it with
 * reporting on, so addNewMeasure is called, while main runs it with reporting off, so results are
 * only printed.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class reports the hardware configuration (CPU, memory and disks) of the Impala daemons
 */

public class ImpHardConfTest_cf extends ImpalaBase {
	String host = "";
	String ssl = "";
	String portno = "";
	/**
	 * Shared by every instance and filled once by the static block. getJSONString uses it to
	 * choose which sections to extract, and the scan loop walks it in the same order.
	 */
	static ArrayList jsonKeyList = new ArrayList();
	ArrayList oldMeasList = new ArrayList();
	/**
	 * Constructor
	 * Sets measures and retrieves passed-in arguments.
	 */
	public ImpHardConfTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
         // Unlike the JVM memory class alongside, this one also sets the config-info flag on the
         // base class.
         setConfigInfoTestFlag(true);
	    
	}
	static{
		jsonKeyList.add("cpu_info");
		jsonKeyList.add("mem_info");
		jsonKeyList.add("disk_info");
	}
	/**
	 * The method to populate the measures.
	 */
	public void computeMeasures(Hashtable iniTable) {
		debugComputeMeasures(iniTable, true);
	}
	
	/**
	 * Any exception thrown inside the URL loop, such as from a substring index of -1, is caught
	 * once at the bottom, so the URLs after the failing one are not processed in that run.
	 */
	public void debugComputeMeasures(Hashtable iniTable, boolean debugFlag) {
		try {
			ArrayList strList = new ArrayList();
			ArrayList measListSingle = new ArrayList();
			String strInfo="";				
			String sValue = "";
			double dValue = 0;
			for (int i = 0; impdURLs.size() > i; i++) {
				String testurl = (String) impdURLs.get(i);
				// '/?json' is appended to the daemon URL. A null or empty response takes the
				// failure branch below.
				String jsonList = getConnection(testurl+"/?json");
				String host = "";
				String ssl = "";
				String portno = "";
				if (testurl.contains("http://")) {
					host = testurl.substring(testurl.indexOf("http://") + 7,
							testurl.indexOf(":", 8));
					portno = testurl.substring(testurl.indexOf(":", 8) + 1);
					strInfo = host + ":" + portno;
				} else if (testurl.contains("https://")) {
					host = testurl.substring(testurl.indexOf("https://") + 8,
							testurl.indexOf(":", 8));
					portno = testurl.substring(testurl.indexOf(":", 8) + 1);
					strInfo = host + ":" + portno;
				}
				printOut("get json list " + jsonList);
				if (jsonList != null && jsonList.length()!=0) {
					
					if(jsonList!=null || jsonList.length()>0){
					String tempJson = jsonList;
					if (tempJson != null && tempJson.length() > 100)
						tempJson = tempJson.replaceAll("NaN", "0");
					Hashtable hshList = getJSONString(tempJson, jsonKeyList);
					printOut("hshList:" + hshList);
					// Every label test below runs on each of the three sections, so a label is
					// reported from whichever section contains it. A section absent from hshList
					// leaves strInfoTemp empty and adds nothing.
					for (int k = 0; k < jsonKeyList.size(); k++) {
						 String strInfoTemp="";
	                    	String strInfoMod="";
	                    	String jsonKey = (String) jsonKeyList.get(k);
							if (hshList != null && hshList.size()>0 && hshList.containsKey(jsonKey))
								strInfoTemp = (String) hshList.get(jsonKey);
	                       
		                      
		        if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Model:")){
		                    	// A fresh list is made for each label, so each measure carries
		                    	// exactly one value.
		                    	measListSingle = new ArrayList();
		                    		   	
					    	// The offset skips the label plus one more character, normally the
					    	// separating space, and the value runs to the next newline after the
					    	// label. For 'Model: X\n' the value is X. With no newline after the
					    	// label, indexOf returns -1 and substring throws.
					    	int lastIndex = strInfoTemp.indexOf("Model:")+6+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("Model:")));
		                    // An empty extracted value is reported as '-' rather than skipped.
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	// Only reporting depends on debugFlag; the printOut below runs in both
		                  	// modes.
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Model", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Model"+",Measure list:"+measListSingle);
		            	} 
		            	// contains and indexOf match the first 'Cores:' in the section, which is
		            	// the tail of 'Max Possible Cores:' when that line comes first.
		            	if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Cores:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("Cores:")+6+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("Cores:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Cores", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Cores"+",Measure list:"+measListSingle);
		            	} 
        
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Max Possible Cores:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	// Same pattern as above. Each label adds its own length, here 19,
					    	// before the one extra skipped character.
					    	int lastIndex = strInfoTemp.indexOf("Max Possible Cores:")+19+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("Max Possible Cores:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Max Possible Cores", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Max Possible Cores"+",Measure list:"+measListSingle);
		            	} 
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("L1 Cache:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("L1 Cache:")+9+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("L1 Cache:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_L1 Cache", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_L1 Cache"+",Measure list:"+measListSingle);
		            	} 
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("L2 Cache:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("L2 Cache:")+9+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("L2 Cache:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_L2 Cache", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_L2 Cache"+",Measure list:"+measListSingle);
		            	} 
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("L3 Cache:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("L3 Cache:")+9+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("L3 Cache:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_L3 Cache", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_L3 Cache"+",Measure list:"+measListSingle);
		            	} 
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Hardware Supports:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("Hardware Supports:")+18+1;
					    
		                    // This value spans several lines and ends at the next 'Numa Nodes:'
		                    // label instead of a newline, so that label must follow it in the same
		                    // section or substring throws.
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("Numa Nodes:",strInfoTemp.indexOf("Hardware Supports:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0){	
		                    	// Line breaks become commas and all spaces are removed, then the
		                    	// final character, normally the comma left by the last line break,
		                    	// is dropped. For ' a\n  b\n' after the label the entry is a,b.
		                    	strInfoMod = strInfoMod.replaceAll("\n", ",").replaceAll(" ","");
		                    	measListSingle.add(strInfoMod.substring(0,strInfoMod.length()-1));
		                    }
		                    else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Hardware Supports", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Hardware Supports"+",Measure list:"+measListSingle);
		            	} 
		                // 'Numa Nodes of Cores:' does not contain 'Numa Nodes:', so these two
		                // labels are found independently.
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Numa Nodes:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("Numa Nodes:")+11+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("Numa Nodes:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Numa Nodes", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Numa Nodes"+",Measure list:"+measListSingle);
		            	} 
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Numa Nodes of Cores:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("Numa Nodes of Cores:")+20+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("Numa Nodes of Cores:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Numa Nodes of Cores", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Numa Nodes of Cores"+",Measure list:"+measListSingle);
		            	} 
		                if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Physical Memory:")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	int lastIndex = strInfoTemp.indexOf("Physical Memory:")+16+1;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf("\n",strInfoTemp.indexOf("Physical Memory:")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"CPU_Physical Memory", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"CPU_Physical Memory"+",Measure list:"+measListSingle);
		            	} 			        
				if(strInfoTemp != null && strInfoTemp.length()>0 && strInfoTemp.contains("Num disks ")){
		                    	measListSingle = new ArrayList();
		                    		   	
					    	// No extra character is skipped here because the label includes its
					    	// trailing space. The value ends at the next colon, so 'Num disks 2:'
					    	// gives 2.
					    	int lastIndex = strInfoTemp.indexOf("Num disks ")+10;
					    
		                    strInfoMod = strInfoTemp.substring(lastIndex,strInfoTemp.indexOf(":",strInfoTemp.indexOf("Num disks ")));
		                    if(strInfoMod!=null && strInfoMod.length()>0)
								measListSingle.add(strInfoMod);
							else
								measListSingle.add("-");
		                  	if(debugFlag)
							addNewMeasure(strInfo+"#"+"Number of disks", measListSingle);
						printOut("ImpHardConfTest_cf Info:"+strInfo+"#"+"Number of disks"+",Measure list:"+measListSingle);
		            	} 			        

					} 
					}
				
				}else{
					
					// An empty or failed fetch appends '-' to the current list and reports it
					// through the addNewMeasure overload that takes no name, since no section was
					// parsed.
					measListSingle.add("-");
					printOut("Connection failed/ImpHardConfTest_cf down");
					if(debugFlag)
						addNewMeasure(measListSingle);						
				}	
			}
		} catch (Exception e) {
			// reportingName comes from the base class. Only the exception text is printed, with no
			// stack trace.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}

    /**
     * Standalone run. The argument after -password is replaced with its decrypted form before the
     * constructor sees args. Measures are then computed with reporting off, so output goes only to
     * printOut.
     */
    public static void main(String[] args) 
	{
		for(int i=0;i<args.length;i++){
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				// Only the first -password argument is handled.
				break;
			}
		}
		Hashtable ht1 = new Hashtable();
		ImpHardConfTest_cf obj = new ImpHardConfTest_cf(args);
		obj.debugComputeMeasures(ht1,false);
	}
	
}
