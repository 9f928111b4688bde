/*
 * Collects cluster-wide CPU, file-operation, network and disk-IOPS figures by running `isi
 * statistics pstat` on a remote host and publishing the parsed lists in the static totalHash under
 * reportingName. The constructor reads the use_sudo and high_security parameters, registers a
 * shared lock object and a zero last-run time for its reporting name, then asks the host for its
 * version through `isi version`. collectMetrics checks the elapsed time under that lock and, when
 * enough has passed, calls collectMeasures. collectMeasures runs the command through getCmdOutput
 * and splits the CPU and Network Input sections into four lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IsiCluStatBase extends GenericTest {

	/**
	 * Maps reportingName to a Hashtable holding the four result lists; it is static, so every
	 * instance with the same reporting name overwrites the same entry.
	 */
	protected  static Hashtable totalHash = new Hashtable();
	/**
	 * Last collection time in milliseconds per reportingName, read and written only while that
	 * name's lock is held.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Guards the check-and-insert on syncHash so two constructors running at once for one
	 * reporting name end up with the same lock object.
	 */
	private static String gSync = new String("gSync");
	/**
	 * Maps reportingName to the String object used as its monitor; new String makes a distinct
	 * object, so the lock is not shared with any other holder of an equal string.
	 */
	private static Hashtable syncHash = new Hashtable();

	private String sync = new String("Isilon_Cluster");

	private long lastTime = 0;
	private boolean isSudo = false;
	private String oneFSVersion="";
	/**
	 * The constructor always overwrites this, so a missing high_security parameter ends up false,
	 * not true.
	 */
	private boolean isHigSecure = true;

	public IsiCluStatBase(String[] args) {
		super(args);

		   isSudo =false;
		   // Only 'true' or 'yes', in any case, turn sudo on; a missing or other value leaves it
		   // off and commands run without the sudo prefix.
		   String tmp = getValueForParam("use_sudo");
		
		
		   if(tmp != null && (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
			   isSudo = true;
		   else
			   isSudo = false;
		
			tmp = getValueForParam("high_security");
	
			if(tmp != null && (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
				isHigSecure = true;
			else
				isHigSecure = false;

		System.out.println(entity+ " higSecure :"+isHigSecure);
		   
		needAgentlessDD = true;
		
		synchronized (gSync) {
			// The first instance for a name stores lastTime 0, so its first collectMetrics call
			// always passes the time check; later instances reuse the stored lock and time.
			if (((String) syncHash.get(reportingName)) == null) {
				String tmpStr = new String(reportingName);
				syncHash.put(reportingName, tmpStr);
				setLastExectionTime();
			}
			sync = (String) syncHash.get(reportingName);
		}
		// The version is fetched once here through getCmdOutput, so host and agentless settings
		// must already be set by super(args); a failed lookup yields v7.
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
        // Assumes the constructor already stored an entry for reportingName; without one the
        // unboxing throws NullPointerException.
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	public void collectMetrics() {
		boolean bIsTimeToExecute = false;

		// Tests sharing a reporting name collect at most once per 90% of the measure period
		synchronized (sync) {
			getLastExectionTime();

			long currentTime = System.currentTimeMillis();

			long diff = currentTime - lastTime;

			// With measurePeriod 300000 the gap must reach 270000: a call 280000 after lastTime
			// collects, and one 260000 after returns without work.
			long minPeriod = (long) (.90 * measurePeriod);
			if (diff >= minPeriod) {
				lastTime = currentTime;
				setLastExectionTime();
				bIsTimeToExecute = true;
			}

			if (bIsTimeToExecute) {
				collectMeasures();
				// Restamping after collectMeasures makes the next window count from when this
				// collection finished, so a slow command does not shorten the gap.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}

		}
	}

	/**
	 * Only the sudo setting changes the command; a version not starting with v7, v8 or 9 leaves
	 * cmd empty, and that empty string is still sent.
	 */
	public void collectMeasures() {
		String cmd = "";
		try {
			if(isSudo){
				if(oneFSVersion.startsWith("v7")){
			    	cmd ="sudo isi statistics pstat";
			    }else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
					cmd ="sudo isi statistics pstat";
			    }
			}else{
			    if(oneFSVersion.startsWith("v7")){
			    	cmd ="isi statistics pstat";
			    }else if(oneFSVersion.startsWith("v8") || oneFSVersion.startsWith("9")){
					cmd ="isi statistics pstat";
			    }
			}
			
			// Null means no target host and leaves totalHash untouched; an empty list still stores
			// four empty lists below.
			ArrayList cmdOutputArrayList = getCmdOutput(cmd);
			if(cmdOutputArrayList != null) {
				ArrayList cpuArrayList = new ArrayList();
				ArrayList networkInputArrayList = new ArrayList();
				Hashtable totalRes = new Hashtable();
				for (int i = 0; i < cmdOutputArrayList.size(); i++) {
					String tmp =(String)cmdOutputArrayList.get(i);
				    if(tmp !=null && tmp.trim().length() >0){
				    	// A line containing CPU or Network Input is taken as a section header, and
				    	// the three lines after it as its data rows; a header within three lines
				    	// of the end throws IndexOutOfBoundsException, which skips the update.
				    	if(tmp.indexOf("CPU") > -1){
				    		cpuArrayList.add(cmdOutputArrayList.get(i+1));
				    		cpuArrayList.add(cmdOutputArrayList.get(i+2));
				    		cpuArrayList.add(cmdOutputArrayList.get(i+3));
				    	}else if(tmp.indexOf("Network Input") > -1){
				    		networkInputArrayList.add(cmdOutputArrayList.get(i+1));
				    		networkInputArrayList.add(cmdOutputArrayList.get(i+2));
				    		networkInputArrayList.add(cmdOutputArrayList.get(i+3));
				    	}
				    }  
				}
				ArrayList cpuUtilizeList = new ArrayList();
				ArrayList fileSystemStatList = new ArrayList();
				ArrayList  networkInputList = new ArrayList();
				ArrayList diskIopsList = new ArrayList();
				for (int i = 0; i < cpuArrayList.size(); i++) {
					double totalValue = 0.0D;
					double freeValue  = 0.0D;
					double usedValue  = 0.0D;
					double utilizeValue  = 0.0D;
					String tmp =(String)cpuArrayList.get(i);
				    if(tmp.indexOf(":") > -1){
				    	tmp=tmp.substring((tmp.indexOf(":")+1), tmp.length());
				    }
				    // Each row is read in groups of five tokens: a key, a percentage, then three
				    // file operation counts. For 'x 12% 3 4 5' the CPU list gains 'x' and '12' and
				    // the file-system list gains '3', '4' and '5'; a shorter group throws
				    // NoSuchElementException.
				    StringTokenizer st = new StringTokenizer(tmp);
				    while (st.hasMoreTokens()) {
				        String keyStr = st.nextToken();
				        String value =removePercent(st.nextToken());
				        String fileCreate =st.nextToken();
				        String fileRemove =st.nextToken();
				        String fileLookup =st.nextToken();
				        cpuUtilizeList.add(keyStr);
				        cpuUtilizeList.add(value);
				        fileSystemStatList.add(fileCreate);
				        fileSystemStatList.add(fileRemove);
				        fileSystemStatList.add(fileLookup);
				        
				    }
				}
				for (int i = 0; i < networkInputArrayList.size(); i++) {
					String one = "";
					String two  = "";
					String three  = "";
					String four  = "";
					String five  = "";
					String six  = "";
					String seven  = "";
					String tmp =(String)networkInputArrayList.get(i);
				    if(tmp.indexOf(":") > -1){
				    	tmp=tmp.substring((tmp.indexOf(":")+1), tmp.length());
				    }
				    // Rows are read in groups of seven tokens; the first four go to network
				    // throughput and the last three to disk IOPS.
				    StringTokenizer st = new StringTokenizer(tmp);
				    while (st.hasMoreTokens()) {
				         one = st.nextToken();
				         two =st.nextToken();
				         three =st.nextToken();
				         four =st.nextToken();
				         five =st.nextToken();
				         six =st.nextToken();
				         seven =st.nextToken();
				         networkInputList.add(one);
				         networkInputList.add(two);
				         networkInputList.add(three);
				         networkInputList.add(four);
				         diskIopsList.add(five);
				         diskIopsList.add(six);
				         diskIopsList.add(seven);
				    }
				}
				
				// These four keys are how readers of totalHash find the lists; the whole entry for
				// reportingName is replaced at once.
				totalRes.put("CPU Util",cpuUtilizeList);
				totalRes.put("fileSystem Stat",fileSystemStatList);
				totalRes.put("Network Throughput", networkInputList);
				totalRes.put("Disk IOPS",diskIopsList);
				totalHash.put(reportingName, totalRes);
			}
		} catch (Exception ex) {
			// Any parse or execution failure lands here, so the previous entry in totalHash stays
			// in place.
			System.out.println(entity + " Exception occured with IsiCluStatBase");
		ex.printStackTrace();
		}
	}

	/**
	 * Takes the first output line and returns the token after the word OneFs, matched in any case,
	 * so '... OneFS vX ...' gives 'vX'. Null output, or any exception such as an empty list or
	 * OneFs as the last token, gives 'v7'; a line without OneFs gives an empty string.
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
	 * Runs cmd on targetHost and returns its output lines, or null when no host is set. alos
	 * 'linux' selects SSH and 'rexec' selects rexec; any other value, or SSH with
	 * bUseJavaSshForRemoteAgent off, returns an empty list.
	 */
	private ArrayList getCmdOutput(String cmd) {
		ArrayList resultArray = new ArrayList();
		try {
				String conMethod = "";

		 	 	System.out.println("Reporting Name:"+reportingName+" "+entity+ " Sudo Mode :"+isSudo +" isHigSecure ==>"+isHigSecure+" Command for execution :"+ cmd);
					 if (targetHost == null || targetHost.equals("")) {
					  return null;
				} 
				
				 if (isSSH || isRexec){
					// A NONE os or user is only logged; the method still goes on to choose a
					// connection method.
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
		        		  // The Java SSH result holds output lines at index 0 and error lines at
		        		  // index 1; error lines are logged but the output is still returned.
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
			        		  
			        		  // A null result from the Java SSH call falls back to EgSSHUtil with
			        		  // the same host, port and credentials.
			        		  resultArray = EgSSHUtil.getExecResults(targetHost,sshPort,aluser,alpassword,cmd);
			        		  
			        		  if(resultArray !=null){
			        			  System.out.println(entity+" cmdOutputArrayList "+ resultArray);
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
	 * Cuts at the first percent sign, so '12%' gives '12'; text without one is returned as is, and
	 * null gives an empty string.
	 */
	private String removePercent(String str){
		String out_str = "";
		try{
			if (str!=null){
		    
				 if(str.indexOf("%") > -1)
		             out_str =str.substring(0,str.indexOf("%"));
		         else
		             out_str = str;
		        
		     
			
		  }
		}catch (Exception ex) {
			   logToErrorFile("Exception :", "IsiNodeBase Exception occured in removePercent() for", targetHost);
		}
		return out_str;
	}
	

}
