/*
 * Measures per-process handle counts, read locally or through perfmon on a remote host, and
 * publishes two values: the "_Total" row's handle count and how many processes reached the
 * configured limit. The constructor reads the limit, the ignore and exclude name lists, and the
 * sub-handle switch from test parameters. Each computeMeasures call rebuilds OsHandleList from the
 * process rows and collects every non-total row for topTenHandleProcesses, which replaces
 * OsHanldetopTenlist. For processes over the limit that are neither ignored nor excluded,
 * getsubHandleProcesses runs handle.exe to summarise the top handle types. The remote handle.exe
 * path reuses xcmdG and the checkCt counter across calls.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OsHandleTest extends GenericTest {
    /**
     * Processes at or over the limit, rebuilt on every computeMeasures call; each entry has six
     * "~*~" fields: name, handle count, pid, handle name, sub-handle summary or "-", and
     * description.
     */
    public ArrayList OsHandleList;
    /**
     * Handle count at or above which a process enters OsHandleList; stays 1000 unless
     * Handle_growth_limit parses as an integer.
     */
    int Process_threshold = 1000;
    /**
     * Replaced by topTenHandleProcesses only after a measurement is published; becomes null when
     * no non-total rows were collected.
     */
    public ArrayList OsHanldetopTenlist;
    /**
     * Created on the first remote sub-handle lookup and then reused; set back to null when the
     * NetBIOS name is missing.
     */
    private XCmdGeneric xcmdG = null;
    /**
     * Counts remote lookups; handle.exe presence is checked only when this is 0, and it wraps at
     * maxCheckCt, so the check runs once every 24 lookups.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 24; 
    /**
     * Lowercased names from Ignore_processes_in_dd; a matching process over the limit is still
     * listed, but with "-" in place of a sub-handle summary and without running handle.exe.
     */
    private ArrayList ignoreProcessList = new ArrayList();
    /**
     * Lowercased names from Exclude_processes_in_dd; a matching process over the limit is left out
     * of OsHandleList.
     */
    private ArrayList excludeProcessList = new ArrayList();
    private boolean sub_handles_dd = true;

    public OsHandleTest(String[] argv) {
        super(argv);
        // Two measures, in the order they are added to result: total handle count, then the number
        // of processes over the limit.
        setMeasureCount(2);
        String hyper = getValueForParam("Hyperv");
        if (hyper!=null && 
			(hyper.equalsIgnoreCase("yes")||hyper.equalsIgnoreCase("true"))) {
            needAgentlessDD = true;
        }
        
        OsHandleList = new ArrayList();
        OsHanldetopTenlist = new ArrayList();

        String thres = getValueForParam("Handle_growth_limit");
        if(thres != null) {
            thres = thres.trim();
            try {
                // A non-integer value prints a message and leaves the default of 1000.
                Process_threshold = Integer.parseInt(thres);
            }catch(Exception e) {
                System.out.println("Exception in Handle_growth_limit");
            }
        }
        
        String ignoreProcess = getValueForParam("Ignore_processes_in_dd");
        if(ignoreProcess != null){
        	// Tokens are trimmed and lowercased, and "none" is dropped, so " Svchost , none,java"
        	// gives ["svchost", "java"] and a value of just "none" leaves the list empty.
        	ignoreProcessList = new ArrayList();
        	StringTokenizer stringtokens = new StringTokenizer(ignoreProcess, ",");
        	while(stringtokens.hasMoreTokens()) {
        		String temp = stringtokens.nextToken();
        		temp = temp.trim();
                temp = temp.toLowerCase();
        		if((temp != null) && !(temp.equalsIgnoreCase("none"))){
        			ignoreProcessList.add(temp);
        		}
        	}        	
        }
        
        String excludeProcess = getValueForParam("Exclude_processes_in_dd");
        if(excludeProcess != null){
        	excludeProcessList = new ArrayList();
        	StringTokenizer stringtokens = new StringTokenizer(excludeProcess, ",");
        	while(stringtokens.hasMoreTokens()) {
        		String temp = stringtokens.nextToken();
        		temp = temp.trim();
                temp = temp.toLowerCase();
        		if((temp != null) && !(temp.equalsIgnoreCase("none"))){
        			excludeProcessList.add(temp);
        		}
        	}        	
        }
        
        // Any value other than true or yes turns sub-handle lookups off; a missing parameter keeps
        // them on.
        String showSubHandles = getValueForParam("Show_sub_handles_in_dd");
        if(showSubHandles != null){
        	if(showSubHandles.equalsIgnoreCase("true") || showSubHandles.equalsIgnoreCase("yes")){
        		sub_handles_dd = true;
        	}else{
        		sub_handles_dd = false;
        	}
        }else{
        	sub_handles_dd = true;
        }
        isDynamicInfoTest = true;
    }
    /**
     * Empties both result lists in place without releasing them.
     */
    public void freeTest() {
        if (OsHandleList != null) {
            OsHandleList.clear();
        }
        if(OsHanldetopTenlist != null) {
            OsHanldetopTenlist.clear();
        }
    }
        /**
         * Parses each process row, builds the over-limit list and the top-ten input, then
         * publishes the total and over-limit count only when the "_Total" row gave a positive
         * count.
         */
        public void computeMeasures(Hashtable env) {
        ArrayList result = new ArrayList();
        ArrayList pServlistOutput = new ArrayList();
        ArrayList perfdetailsList = new ArrayList();
        double tmpd = 0.0;
        double tmpd1 = 0.0;
        String host ="";
        CpuUtil pcu = null;
        Hashtable pidsHash = new Hashtable();
        OsHandleList = new ArrayList();
        // Agentless without perfmon sets neither branch, so pServlistOutput stays empty and the
        // method returns at the size check.
        if (!meAgentless) {
            host = "localhost";
            String agtOS = System.getProperty("os.name");
            pcu = new CpuUtil(true);
            pcu.setOS(agtOS);
            pServlistOutput = pcu.execute(false);
        } else if(isPerfmon){
            // Remote collection needs the NetBIOS name; without it the test reports an error and
            // stops.
            checkNbt();
            if (nbtName == null) {
                errorMsg="Failed to get the NETBios name for  "+targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return ;
             }	    
            host =nbtName;
            pcu = new CpuUtil(host, true);
            pcu.setOS(alos);
            pServlistOutput = pcu.execute(true);
        }
        CpuUtil cpu = pcu;

        Hashtable pids = CpuUtil.getPidMap(host);
    
        if (pServlistOutput == null){
            return ;
        }
        int nlines = pServlistOutput.size();
        if (nlines == 0) {
            return;
        }

        for (int i = 0; i < nlines; i++) {
            String ptyp = (String) pServlistOutput.get(i);
            StringTokenizer st = new StringTokenizer(ptyp,"|");
            int pti = st.countTokens();
            // Rows with fewer than 18 "|" fields are skipped. Field 0 is the name, 3 the pid, 4
            // the handle count and 16 the handle name; in "svc|a|b|432|1500|..." pid is 432 and
            // the count 1500.
            if (pti >= 18) {
                int pi =  1;
                String servName = st.nextToken();
                String prDescription = servName;
                String servName1  = servName;
                String pid ="";
                String handleNum = "";
                String handleName="";
                while (pi < pti) {
                    String temp = st.nextToken();
                    if (pi == 3){
                        //process id
                        pid = temp;
                        String pid1 = "";
                        if(pids != null){
                            pid1= (String)pids.get(pid);
                        }
                        if ((pid1 != null) && (pid1.length() > 0)) {
                            // Only servName takes the mapped name; servName1 keeps the row's name,
                            // and the "_Total" test and description lookup use servName1.
                            servName = pid1;
                        }
                    }else if(pi == 16){
                        handleName = temp.trim();
                    }else if(pi == 4){
                        //Handle count info
                        handleNum = temp.trim();
                    }
                    pi++;
                }                
                
                // Shared prefix of both output lists; the name in it is cut to trimProcessToSize
                // characters when that setting is positive.
                String keyinfo = servName+"~*~"+handleNum+"~*~"+pid+"~*~"+handleName;
                if (EgMainAgent.trimProcessToSize > 0 && (servName.length() > EgMainAgent.trimProcessToSize)) {
                    String trimmedName = servName.substring(0, EgMainAgent.trimProcessToSize);
                    keyinfo = trimmedName+"~*~"+handleNum+"~*~"+pid+"~*~"+handleName;
                }
                boolean totalCPU=false;
                // Stays -5 when the count does not parse, so such a row never reaches a
                // non-negative limit.
                double handlecount = -5.0;
                if(servName1.equalsIgnoreCase("_Total")){
                   totalCPU = true;   
                }
                try {
                    handlecount = Double.parseDouble(handleNum);
                } catch(Exception e) {
                }
                if ((handlecount >= Process_threshold)&&(!totalCPU)) {
                    String finalinfo = "";
                    boolean ignoreFlag = false;
                    boolean isExcludeFlag = false;
                    int sz = ignoreProcessList.size();
                    for(int j=0; j<sz; j++) {
                            String ignoreProcess = (String)ignoreProcessList.get(j);
                            ignoreFlag = isMatch(servName, ignoreProcess);
                            if(ignoreFlag) {break;}
                    }
                    String ignoredInfo = keyinfo + "~*~";
                    sz = excludeProcessList.size();
                    for(int j=0; j<sz; j++) {
                            String excludeProcess = (String)excludeProcessList.get(j);
                            isExcludeFlag = isMatch(servName, excludeProcess);
                            if(isExcludeFlag) {break;}
                    }
                    // The continue also skips the perfdetailsList entry below, so an excluded
                    // process over the limit is missing from the top-ten input too.
                    if(isExcludeFlag){
                            continue;
                    }else {
                            if(ignoreFlag) {
                                    finalinfo = ignoredInfo+"-";
                            }else{
                                    //Collect the top sub-handle types of this process.
                                    String subHandleProcesses = null;
                                    if(sub_handles_dd){
                                    	subHandleProcesses = getsubHandleProcesses(pid);
                                    }
                                    if(subHandleProcesses == null || subHandleProcesses.trim().length() == 0){
                                    	subHandleProcesses = "-";
                                    }
                                    finalinfo= keyinfo + "~*~"+subHandleProcesses;
                            }
                            // Description is looked up by the lowercased row name, falling back to
                            // the name itself, and is trimmed like the name.
                            String nameDes = (String)EgMainAgent.processNameDescHash.get(servName1.toLowerCase());
                            if(nameDes == null || nameDes.trim().length()==0){
                                    nameDes = servName1;
                            }
                            if (EgMainAgent.trimProcessToSize > 0 && (nameDes.length() > EgMainAgent.trimProcessToSize)) {
                                    nameDes = nameDes.substring(0, EgMainAgent.trimProcessToSize);
                            }
                            finalinfo = finalinfo + "~*~" + nameDes;
                            OsHandleList.add(finalinfo);
                    }
                }
                // Every non-total row, including those under the limit, goes to the top-ten input
                // with "-" as the sub-handle field.
                if (!totalCPU) {
                    String nameDes = (String)EgMainAgent.processNameDescHash.get(servName1.toLowerCase());
                    if(nameDes == null || nameDes.trim().length()==0){
                            nameDes = servName1;
                    }
                    if (EgMainAgent.trimProcessToSize > 0 && (nameDes.length() > EgMainAgent.trimProcessToSize)) {
                            nameDes = nameDes.substring(0, EgMainAgent.trimProcessToSize);
                    }
                    perfdetailsList.add(keyinfo+"~*~"+"-"+"~*~"+nameDes);
                }else { 
                    try {
                        // The "_Total" row's count becomes the first measure; an unparsable value
                        // gives -5.
                        tmpd1 =  Double.parseDouble(handleNum);
                    }catch(NumberFormatException et1){
                        tmpd1 = -5.0;
                    }
                }
            }
        }
        // With no "_Total" row tmpd1 stays 0, so nothing is published and OsHanldetopTenlist keeps
        // its previous contents.
        if (tmpd1 <= 0) {
                        return;
        } 
        double tmpSize = (double)OsHandleList.size();
        result.add(new Double(tmpd1));
        result.add(new Double(tmpSize));
        OsHanldetopTenlist = topTenHandleProcesses(perfdetailsList);
        addNewMeasure(result);
    }
    
    
    /**
     * Runs handle.exe for one pid and returns up to ten "type:count" pairs, highest count first,
     * or null when no output could be read.
     */
    private String getsubHandleProcesses(String pid){
  	  String cmd = EgInstallInfo.getInstallDir() + "/bin/handle.exe "+"/accepteula -s -p "+pid;
  	  ArrayList subHandlesInfo = null;
  	  String tmpInfo="";
  	  try {
     	 if (!meAgentless) {
     		 util = EgUtilities.createInstance();
     		 // Local run with a 60-second limit.
     		 subHandlesInfo =  util.getExecOutputLines(cmd, 60L, "handle.exe");
     	 }else if(isPerfmon){
     		 if (nbtName == null) {
     			 errorMsg="Failed to get the NETBios name for  "+targetHost;
     			 setErrorMessage(errorMsg);
     			 xcmdG = null;
     			 return null;
     		 }
     		 if (xcmdG == null) {
     			 xcmdG  = new XCmdGeneric(targetHost);
     		 }
     		  try {
     			 String exePath = EgInstallInfo.getInstallDir() + "/bin/handle.exe";
     			 // Copies handle.exe to the remote host only when the periodic check finds it
     			 // absent; a failure here is printed and the command is still attempted.
     			 if( checkCt==0 && !(xcmdG.checkForExeOnRemote("handle.exe"))) {
     				 xcmdG.copyExeToRemote(exePath,true);
     			 }
     			 checkCt = checkCt + 1;
     			 if( checkCt >= maxCheckCt) {
     				 checkCt = 0;
     			 }
     		 } catch (Exception io) {
     			 io.printStackTrace();
     		 }
     		 subHandlesInfo = xcmdG.executeRemoteCommand("handle.exe /accepteula -s -p " + pid);
     	 }
     	 // At least two elements are required; the first holds the output lines parsed below.
     	 if ((subHandlesInfo == null) || (subHandlesInfo != null && subHandlesInfo.size()<2)) {
     		 return null;
     	 }
        
     	 ArrayList arrList = (ArrayList)subHandlesInfo.get(0);
        
     	 if (arrList == null || arrList.size() ==0) {
     		 return null;
        }
 		int arrSize = arrList.size();
 		int[] arrNum = new int[arrSize];
 		String[] arrName = new String[arrSize];
 		String validation = "-";
 		for(int i=0; i<arrSize; i++){
			String strLine = (String)arrList.get(i);
			if(strLine != null && strLine.trim().length() != 0){
				// Each line is expected as "Type: count", so "File: 120" gives name "File" and
				// 120; an unparsable count becomes 0, and a line without a colon leaves a null
				// name with 0.
				if(!strLine.startsWith("Total handles")){
					strLine = strLine.trim();
					StringTokenizer stringtokens = new StringTokenizer(strLine, ":");
					if(stringtokens.countTokens() >=2){
						arrName[i] = stringtokens.nextToken();
						arrName[i] = arrName[i].trim();
						validation = stringtokens.nextToken();
						validation = validation.trim();
						try{
							arrNum[i] = Integer.parseInt(validation);
						}catch(NumberFormatException e){
							arrNum[i]=0;
						}
					}
				}
			}
		}
		//Sorting as per the number
		for(int i=0; i<arrNum.length; i++){
			// Each outer pass brings positions 0..i into descending order, swapping names in step:
			// 1,3,2 becomes 3,1,2 and then 3,2,1.
			for(int j=0; j<i; j++){
				if(arrNum[i] > arrNum[j]){
					int temp = arrNum[i];
					arrNum[i] = arrNum[j]; 
					arrNum[j] = temp;
					
					//Name Swaping...
					String temp1 = arrName[i];
					arrName[i] = arrName[j]; 
					arrName[j] = temp1;
				}
			}
		}
        
        //Logic to get only first ten handles subhandles
		for(int i=0; i<arrNum.length; i++){
			// The first ten entries are joined with commas, such as "File:120,Event:80".
			if(i < 10){
				String tempHandles = arrName[i]+":"+arrNum[i];
				if(tmpInfo.equalsIgnoreCase("")){
					tmpInfo = tempHandles;
				}else{
					tmpInfo = tmpInfo + ","+tempHandles;
				}
			}
		}
  	  }catch (Exception e) {
			// An exception is printed and whatever was built so far is returned, possibly empty;
			// the caller turns an empty result into "-".
			e.printStackTrace();
    	}
  	  return tmpInfo;
    }

    /**
     * Sorts the collected rows by handle count, highest first, and returns at most ten reformatted
     * entries, or null for null or empty input.
     */
    private ArrayList topTenHandleProcesses( ArrayList handles) {
        if (handles == null || handles.size() == 0) {
            return null;
        }
        double tmpd = 0.0;
        ArrayList result = new ArrayList();
        int ii =  handles.size();
        double[] handleNum = new double[ii];
        String[] perfLine = new String[ii];
        String[] pidInfo = new String[ii];
        String[] servName = new String[ii];
        String[] handleNum1 = new String[ii];
        String tmps = "";
        for (int i = 0; i < ii; i++) {
            tmps = (String)handles.get(i);
            // Expects six "~*~" fields; index 1 is the count and index 5 the description, which
            // handleNum1 carries.
            ArrayList tokens = testInfo.egTokenizer(tmps, "~*~");
            servName[i] = (String)tokens.get(0);
            String tmps1 = (String)tokens.get(1);
            pidInfo[i] = (String)tokens.get(2);
            perfLine[i] = (String)tokens.get(3);
            handleNum1[i] = (String)tokens.get(5);
            try {
                tmpd = Double.parseDouble(tmps1);
            } catch(NumberFormatException e) {
                tmpd = 0.0;
            }
            handleNum[i] = tmpd;
        }

        // Same descending exchange sort as in getsubHandleProcesses, keeping the five arrays
        // aligned by swapping them together.
        for (int i=0;i<ii;i++) {
            for (int j=0;j<i;j++) {
                if (handleNum[i] > handleNum[j]) {
                    tmpd = handleNum[i];
                    handleNum[i] = handleNum[j];
                    handleNum[j] = tmpd;

                    String caption =  perfLine[i];
                    perfLine[i] = perfLine[j];
                    perfLine[j] = caption;

                    caption = pidInfo[i];
                    pidInfo[i] = pidInfo[j];
                    pidInfo[j] = caption;

                    caption = servName[i];
                    servName[i] =  servName[j];
                    servName[j] = caption;
                    
                    caption = handleNum1[i];
                    handleNum1[i] = handleNum1[j];
                    handleNum1[j] = caption;
                }
            }
        }
        String allInfo = "";
        for(int i=0;i<handleNum.length;i++) {
            if(i<10) {
                double cupTime = handleNum[i];
                // Zero or unparsable counts are skipped but still use one of the ten positions, so
                // fewer than ten entries can come back.
                if (cupTime <=0) {
                    continue;
                }

                // Rebuilt as name, count rounded to 2 places, pid, handle name, "-", description.
                String topTenInfo = servName[i]+"~*~"+round(handleNum[i],2)+"~*~"+pidInfo[i]+"~*~"+perfLine[i]+"~*~"+"-"+"~*~"+ handleNum1[i];
                result.add(topTenInfo);
            }
        }
        return result;
       }

    /**
     * Builds the test from command-line arguments and runs one measurement with an empty
     * environment.
     */
    public static void main(String a[]) {
        OsHandleTest tInfo = new OsHandleTest(a);
        Hashtable gg = new Hashtable();
        tInfo.computeMeasures(gg);
    }
}
