/*
 * Collects per-node name, health, capacity, available, used and utilization figures by running
 * `isi status` on a remote host and storing six parallel lists in the static totalHash under
 * reportingName. Construction, the per-name lock, the throttle in collectMetrics and the command
 * runner follow the same pattern as IsiCluStatBase: parameters are read, a shared lock and zero
 * last-run time are registered, and the version from `isi version` chooses the status flag.
 * collectMeasures walks the output line by line and appends to a list for each recognised label.
 * Sizes are converted to G units, and -5.0 marks values that could not be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiNodeBase extends GenericTest {

	boolean isFirst = true;
	
	/**
	 * Maps reportingName to the Hashtable of six node lists; it is static and shared by every
	 * instance with that name.
	 */
	protected  static Hashtable totalHash = new Hashtable();
	/**
	 * Last collection time in milliseconds per reportingName, accessed only under that name's
	 * lock.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Serialises the check-and-insert on syncHash so concurrent constructors for one name share a
	 * lock.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to a distinct String object used as that name's monitor.
	 */
	private static Hashtable syncHash = new Hashtable();

	private String sync = new String("Isilon_Node");

	private long lastTime = 0;
	private boolean isSudo = false;
	private String oneFSVersion="";
	private boolean isHigSecure = true;

	public IsiNodeBase(String[] args) {
		super(args);

		   isSudo =false;
		   String tmp = getValueForParam("use_sudo");
		
		
		   // Only 'true' or 'yes', in any case, switch sudo or high security on; a missing
		   // parameter turns high security off despite the field default.
		   if(tmp != null && (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
			   isSudo = true;
		   else
			   isSudo = false;
		
		   tmp = getValueForParam("high_security");
			
			if(tmp != null && (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
				isHigSecure = true;
			else
				isHigSecure = false;
		   
		needAgentlessDD = true;
		
		synchronized (gSync) {
			// The first instance for a name records lastTime 0, so its first collectMetrics call
			// always collects.
			if (((String) syncHash.get(reportingName)) == null) {
				String tmpStr = new String(reportingName);
				syncHash.put(reportingName, tmpStr);
				setLastExectionTime();
			}
			sync = (String) syncHash.get(reportingName);
		}
		if(isSudo){
			oneFSVersion = getOneFSVersion("sudo isi version");
		}
		else{
			oneFSVersion = getOneFSVersion("isi version");
		}
	}

	private void setLastExectionTime() {
        lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {
        // Relies on the constructor having stored an entry for reportingName; otherwise unboxing
        // throws NullPointerException.
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	public void collectMetrics() {
		boolean bIsTimeToExecute = false;

		// Tests sharing a reporting name collect at most once per 90% of the measure period
		synchronized (sync) {
			getLastExectionTime();

			long currentTime = System.currentTimeMillis();

			long diff = currentTime - lastTime;

			// For measurePeriod 60000 the gap must reach 54000; the timestamp is set again after
			// collectMeasures so the next gap counts from its end.
			long minPeriod = (long) (.90 * measurePeriod);
			if (diff >= minPeriod) {
				lastTime = currentTime;
				setLastExectionTime();
				bIsTimeToExecute = true;
			}

			if (bIsTimeToExecute) {
				collectMeasures();
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}

		}
	}

	public void collectMeasures() {
		String cmd = "";
		try {
			
			Hashtable totalRes = new Hashtable();
		    
			
			if(isSudo){
				// v7 uses -n and v8 or 9 uses -a; any other version leaves cmd empty, and that
				// empty string is still sent.
				if(oneFSVersion.startsWith("v7")){
			    	cmd ="sudo isi status -n";
			    }else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
					cmd ="sudo isi status -a";
			    }
			}else{
			    if(oneFSVersion.startsWith("v7")){
			    	cmd ="isi status -n";
			    }else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
					cmd ="isi status -a";
			    }
			}
		
			ArrayList cmdOutputArrayList= getCmdOutput(cmd);
		
			
			if (cmdOutputArrayList != null) {
				ArrayList nodeNameList = new ArrayList();
				ArrayList nodeStateList = new ArrayList();
				ArrayList totalMemSizeList = new ArrayList();
				ArrayList availableMemSizeList = new ArrayList();
				ArrayList UsedMemSizeList = new ArrayList();
				ArrayList memUtilizeList = new ArrayList();

			
				if(cmdOutputArrayList != null) {
				    	 // These are declared outside the loop, so each Used line pairs with the
				    	 // most recent Capacity line. A value whose line has no recognised unit
				    	 // keeps the previous node's figure.
				    	 double capacity = -5.0;
				    	 double available = -5.0;
				    	 double used = -5.0;
				    	 double memUtilize = -5.0;
				    	 for (int i = 0; i < cmdOutputArrayList.size(); i++) {
						String str =(String)cmdOutputArrayList.get(i);
						
						// memUnit starts empty on every line and is set only while a Node Capacity
						// line is being read.
						String memUnit = "";
					    // Each label appends to its own list, so the lists line up by node only
					    // when every node block carries every label exactly once.
					    if(str.startsWith("Node Name")){
					    	   String value =getValue(str).trim();
					    	   nodeNameList.add(value);
					    }else if(str.startsWith("Node Health")){
					    	   String value =getValue(str).trim();
					    	   nodeStateList.add(value);
					    }else if(str.startsWith("Node Capacity")){
					    	  // G values are kept, M is divided by 1024 and T multiplied by 1024,
					    	  // so '2T' gives 2048 and '512M' gives 0.5. G is tested first, so any
					    	  // value containing a G takes that branch; 'n/a' gives -5.0.
					    	  String nodeCapacityStr =getValue(str);
					    	  if(nodeCapacityStr.lastIndexOf("G") > -1){
					    		    String gbStr =nodeCapacityStr.substring(0, nodeCapacityStr.indexOf("G"));
							    	capacity = getDoubleValue(gbStr.trim());
					    	  }else if(nodeCapacityStr.lastIndexOf("M") > -1){
					    		  String mbStr =nodeCapacityStr.substring(0, nodeCapacityStr.indexOf("M"));
							    	capacity = getDoubleValue(mbStr.trim()) / 1024D ;
							    	 memUnit = "M";
					    	  }else if(nodeCapacityStr.lastIndexOf("T") > -1){
					    		  String tbStr =nodeCapacityStr.substring(0, nodeCapacityStr.indexOf("T"));
							    	capacity = getDoubleValue(tbStr.trim())*1024D;
					    	  }else if(nodeCapacityStr.toLowerCase().indexOf("n/a") > -1){
					    		   	capacity = -5.0;
					    		    memUnit = "";
					    	  }
					    	 totalMemSizeList.add( new Double(capacity));
					    }else if(str.startsWith("Available")){
					     
					       // Available uses the same G, M and T scaling and n/a rule as capacity.
					       String nodeAvailableStr =getValue(str);
					       if(nodeAvailableStr.lastIndexOf("G") > -1){
						    	 String gbStr =nodeAvailableStr.substring(0, nodeAvailableStr.indexOf("G"));
								available = getDoubleValue(gbStr.trim());
						    	 
						   }else if(nodeAvailableStr.lastIndexOf("M") > -1){
							    String mbStr =nodeAvailableStr.substring(0, nodeAvailableStr.indexOf("M"));
								available = getDoubleValue(mbStr.trim())/1024D;
								
						  }else if(nodeAvailableStr.lastIndexOf("T") > -1){
							    String tbStr =nodeAvailableStr.substring(0, nodeAvailableStr.indexOf("T"));
								available = getDoubleValue(tbStr.trim())*1024D;
						}else if(nodeAvailableStr.toLowerCase().indexOf("n/a") > -1){
							available = -5.0;
			    		    memUnit = "";
			    	    }
					      
					       availableMemSizeList.add( new Double(available));
					      
					}else if(str.startsWith("Used")){
					       // Used also accepts K, divided by 1048576, and a bare B, divided by
					       // 1073741824, so '512K' gives about 0.000488. MB or GB values are
					       // caught earlier by their M or G, and usedMemUnit records which letter
					       // matched.
					       String usedStr =getValue(str);
					       String usedMemUnit = ""; 
					       if(usedStr.lastIndexOf("G") > -1){
					    	   usedMemUnit = "G";
						    	 String gbStr =usedStr.substring(0, usedStr.indexOf("G"));
								 used = getDoubleValue(gbStr.trim());
						    	 
						   }else if(usedStr.lastIndexOf("M") > -1){
							    String mbStr =usedStr.substring(0, usedStr.indexOf("M"));
								used = getDoubleValue(mbStr.trim())/1024D;
								usedMemUnit = "M"; 
								
						 }else if(usedStr.lastIndexOf("K") > -1){
							    String mbStr =usedStr.substring(0, usedStr.indexOf("K"));
							    used = getDoubleValue(mbStr.trim())/1048576D;
							    usedMemUnit = "K";
								
						}else if(usedStr.lastIndexOf("T") > -1){
							    String tbaStr =usedStr.substring(0, usedStr.indexOf("T"));
								used = getDoubleValue(tbaStr.trim())*1024D;
								usedMemUnit = "T"; 
								
						}else if(usedStr.lastIndexOf("B") > -1){
							    String bStr =usedStr.substring(0, usedStr.indexOf("B"));
								used = getDoubleValue(bStr.trim())/1073741824D;
								usedMemUnit = "B"; 
								
				    	}else if(usedStr.toLowerCase().indexOf("n/a") > -1){
				    		used = -5.0;
			    		    memUtilize =-5.0;
			    		   	usedMemUnit = "";
				    	}
					     
					    // Utilization is computed only when a positive capacity has been seen and
					    // used is non-negative; otherwise memUtilize keeps its previous value,
					    // which is -5.0 at the start.
					    if(capacity > 0 && used >= 0D){
					    	 if(memUnit != null && usedMemUnit !=null){
					    	 
								    if(memUnit.equalsIgnoreCase("M")){
								    	if(usedMemUnit.equalsIgnoreCase("M")){
											memUtilize = (used/capacity)*100D;
								    	}else if(usedMemUnit.equalsIgnoreCase("K")){
								    		memUtilize = (used/(capacity*1024D))*100D;
								    	}
								       
								    }else if(memUnit.equalsIgnoreCase("G")){
								    	if(usedMemUnit.equalsIgnoreCase("G")){
								    		memUtilize = (used/capacity)*100D;
								    	}else if(usedMemUnit.equalsIgnoreCase("M")){
								    		memUtilize = (used/(capacity*1024D))*100D;
								    	}else if(usedMemUnit.equalsIgnoreCase("K")){
								    		memUtilize = (used/(capacity*1048576D))*100D;
								    	}
								    }else if(memUnit.equalsIgnoreCase("T")){
								    	if(usedMemUnit.equalsIgnoreCase("T")){
									    	memUtilize = (used/capacity)*100D;
								    	}else if(usedMemUnit.equalsIgnoreCase("G")){
								    		memUtilize = (used/(capacity*1024D))*100D;
								    	}else if(usedMemUnit.equalsIgnoreCase("M")){
								    		memUtilize = (used/(capacity*1048576D))*100D;
								    	}else if(usedMemUnit.equalsIgnoreCase("K")){
								    		memUtilize = (used/(capacity*1073741824D))*100D;
								    	}
								    }else{
								        	memUtilize =0D;
									}
							    
					    	 }else{
					    		 memUtilize =-5.0;
					    	 }
					    }
					    // Used and utilization are appended together once per Used line, so these
					    // two lists always have equal length.
					    UsedMemSizeList.add( new Double(used));
					    memUtilizeList.add(new Double(memUtilize));
					   
					}
			    }
			    totalRes.put("NodeName", nodeNameList);
				totalRes.put("NodeState", nodeStateList);
				totalRes.put("TotalMem", totalMemSizeList);
				totalRes.put("AvailableMem",availableMemSizeList);
				totalRes.put("UsedMem",UsedMemSizeList);
			    totalRes.put("MemUtilize", memUtilizeList);
					
			  	System.out.println(entity+ " Isilon Node Metrics==> "+totalRes);
			  
				// Replaces the whole entry for reportingName with this run's map.
				totalHash.put(reportingName, totalRes);
			}
			}
		} catch (Exception ex) {
			// Any failure while parsing or running the command lands here and leaves the previous
			// totalHash entry in place.
			System.out.println(entity + " Exception occured with IsiNodeBase");
		ex.printStackTrace();
		}
	}

	/**
	 * Returns the token after OneFs on the first output line: 'v7' when output is null or parsing
	 * throws, and an empty string when OneFs is absent.
	 */
	private String getOneFSVersion(String cmdStr ) {
		String str ="";
		try {
				ArrayList outputarray = getCmdOutput (cmdStr);
				
				String oneFs = "";
				if(outputarray != null){
				 String tmp = (String)outputarray.get(0);
				 StringTokenizer tokenizer = new StringTokenizer(tmp, " ");
			     String temp ="";
			     while (tokenizer.hasMoreTokens()) {
			    	 if( tokenizer.nextToken().equalsIgnoreCase("OneFs"))
			    	    temp =tokenizer.nextToken();
			     }
				   str = temp.trim();
				}else{
					str = "v7";
				}
		}catch (Exception ex) {
		  logToErrorFile("Exception ", "IsiNodeBase Exception occured in getOneFSVersion method for", targetHost);
		  str ="v7";
		
		}
		return str;
	}
	
		
	/**
	 * Returns null without a target host. Otherwise it picks SSH for alos 'linux' or rexec for
	 * 'rexec' and returns the output lines; it returns an empty list when no method applies or
	 * when SSH runs with bUseJavaSshForRemoteAgent off.
	 */
	private ArrayList getCmdOutput(String cmd) {
		ArrayList resultArray = new ArrayList();
		try {
				String conMethod = "";

		 	 	System.out.println("Reporting Name:"+reportingName+" "+entity+ " Sudo Mode :"+isSudo +" Command for execution :"+ cmd);
					 if (targetHost == null || targetHost.equals("")) {
					  return null;
				} 
				
				 if (isSSH || isRexec){
					if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
			        	 errorMsg = "IsiNodeDskBase  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			           logToErrorFile ("ERROR", entity, errorMsg);
			         }
		         	if(alos.equalsIgnoreCase("linux")) conMethod= "ssh";
		         	else if(alos.equalsIgnoreCase("rexec")) conMethod = "rexec";
                
				}
		         if (conMethod.equalsIgnoreCase("ssh")) {
		        	
		        	 if(EgMainAgent.bUseJavaSshForRemoteAgent){
		        		  EgJavaSSH ejs = new EgJavaSSH(targetHost,sshPort,aluser,alpassword,timeout);
		        		  ArrayList resultMessageArrayList = null;
		        		  ArrayList errorMessageArrayList = null;
		        		  ArrayList resultArrayList =null;
		        		  EgSSHUtil ess = null;
		        		  // Index 0 of the Java SSH result holds the output lines and index 1 the
		        		  // error lines; errors are logged while the output is still returned.
		        		  if(isHigSecure) { 
		        		    resultArrayList = ejs.executeCommandWithHighSecure(cmd);
		        		  }else
		        		     resultArrayList = ejs.executeCommand(cmd);
		        		  	  
		        		  boolean executeWithSSH = false;
		        		  if(resultArrayList !=null){
		        		  
		        			 resultMessageArrayList = new ArrayList();
		        			 errorMessageArrayList = new ArrayList();
			        		  resultMessageArrayList = (ArrayList)resultArrayList.get(0);
			        		  errorMessageArrayList = (ArrayList)resultArrayList.get(1);
			        		 
			        		  if(errorMessageArrayList != null && errorMessageArrayList.size() > 0) {
			        			  logToErrorFile("ERROR :", reportingName, "Error Message :"+errorMessageArrayList);
			        			  
			        			  System.out.println("Result Message  :"+resultMessageArrayList +"      Error Message  :"+errorMessageArrayList);
			        			 
			        			    			            		  
			        		  }		  
			        		  resultArray = resultMessageArrayList;
			        			
		        		  }else{
			        		  // A null Java SSH result falls back to EgSSHUtil with the same host,
			        		  // port and credentials.
			        		  resultArray = EgSSHUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmd);
			        		  if(resultArray !=null){
			        			  System.out.println("cmdOutputArrayList "+ resultArray);
			        		  }
		        		  }
		        		
		        	 }
		         
		         }else if (conMethod.equalsIgnoreCase("rexec")){
		        	 resultArray = EgRexecUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmd);  
		         }
		 } catch (Exception ex) {
			 logToErrorFile("Exception ", "IsiNodeBase Exception occured in getCmdOutput method for", targetHost);
		 	
		 }
		 return resultArray;
		}

	/**
	 * Parses the digits that findReplaceNonDigit keeps and gives -5.0 on null input. A string with
	 * no digits also gives -5.0, because its empty result makes the Double constructor throw
	 * NumberFormatException.
	 */
	private double getDoubleValue(String str){
		double out_value = -5.0;
		try{
			if (str!=null){
		    
				 Double d = new Double(findReplaceNonDigit(str));
		         out_value = d.doubleValue();
		     
			
		  }
		}catch (Exception ex) {
			   logToErrorFile("Exception :", "IsiNodeBase Exception occured in getDoubleValue() for", targetHost);
			   out_value = -5.0;
		}
		return out_value;
	}
	
	/**
	 * Returns the ASCII digits of value in their order, so ' 512 ' gives '512'. Null input throws
	 * inside the try, is printed, and an empty string is returned.
	 */
	public String findReplaceNonDigit(String value) {
        String out_value ="";
        try {
			if (value != null && value.trim().length() > 0){
	            value = value.trim();
	        }
	        // Keep only the digit characters
	        int len = value.length();
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < len; i++) {
	            char ch = value.charAt(i);
	            if (ch >= '0' && ch <= '9') {
	                sb.append(ch);
	            }
	        }
	        out_value = sb.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}
         return out_value;

    }
	
	/**
	 * Splits on colons and returns the second piece with its spacing, so 'Node Name: n1' gives '
	 * n1'. A line with no colon gives an empty string, and any pieces after the second are
	 * dropped.
	 */
	private String getValue(String str){
		String delim = ":";
		int index = 1;
		String delStr = "";
		String out_str = "";
		try{
			
		
			StringTokenizer st = new StringTokenizer(str, delim);
		     while (st.hasMoreTokens()) {
		        String keyStr = st.nextToken();
		        if(index == 2){
		           out_str =keyStr ;
		        }
		        index++;
		        
		     }
          
     
		}catch (Exception ex) {
			   logToErrorFile("Exception :", "IsiNodeBase Exception occured in getValue() for", targetHost);
		}
		return out_str;
	}
	
	/**
	 * Runs one collection directly, bypassing the time check in collectMetrics.
	 */
	public static void main(String args[]){
		IsiNodeBase fm = new IsiNodeBase(args);
		fm.collectMeasures();
	}

}
