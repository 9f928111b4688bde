/*
 * Builds the per-process memory detail rows that go with an OS memory test and uploads them.
 * Physical_mem_utilze_dd takes raw process data cached on the OSMemoryTest instance, picks a
 * parser for agentless Unix output or for pre-parsed agent data, and adds each row with addLine.
 * Used_phy_mem_dd groups usage by process name, sorts by total memory and adds up to ten rows.
 * Automation_Status_dd passes cached cleanup tokens through. Each public method is meant to be
 * called after the test has filled its cached fields, and calls uploadResults at the end unless it
 * returned early.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSMemoryTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any of the detail methods.
	 */
	boolean uploadStatus = false;

	public OSMemoryTest_DD(String args) {
		super(args);
	}


	/**
	 * Returns without uploading when the chosen source list is empty or null, or when the HP-UX
	 * RAM size is not positive. An exception while building rows is only printed, and upload still
	 * runs with whatever lines were added before it.
	 */
	public void Physical_mem_utilze_dd(String argStr,
			String className, String entityName, String entityID,
			String flag, String testID, String intMsToadd,
			String strgID, String multiPlierStr, String  group, EgTest test){
		ArrayList arrList = null;
		ArrayList MemoryInfo = null;

		try {
			OSMemoryTest osmt = (OSMemoryTest) test;
			// Agentless monitoring that does not use perfmon reads text command output, whose
			// layout depends on the remote OS. Any other case uses the structured list in
			// osMemList_dd.
			if (osmt.meAgentless && !osmt.isPerfmon) {
				if (osmt.alos.equalsIgnoreCase("linux") || osmt.alos.equalsIgnoreCase("aix")
						|| osmt.alos.equalsIgnoreCase("solaris") || osmt.alos.equalsIgnoreCase("sunos")) {
					MemoryInfo = osmt.otherOSddOutput;
					if (MemoryInfo == null || MemoryInfo.size() == 0)
						return;
					arrList = getTopTenMemOnLinux(MemoryInfo);
				}
				else if(osmt.alos.equalsIgnoreCase("hpux")) {
					MemoryInfo = osmt.otherOSddOutput;
					if (MemoryInfo == null || MemoryInfo.size() == 0)
						return;
					int ramSize = osmt.hpuxRamSize;
					if(ramSize <= 0)
						return;
					// The page size is turned into KB here so the HP-UX parser can work in KB. A
					// non-positive value is passed on unchanged.
					int pageSize = osmt.hpuxPageSize;
					if(pageSize >  0)
						pageSize = pageSize / 1024;
					arrList = getTopTenMemOnHpux(MemoryInfo, ramSize, pageSize);
				}
				else
					return;
			}
			else {
				MemoryInfo = osmt.osMemList_dd;
				if (MemoryInfo == null || MemoryInfo.size() == 0)
					return;
				arrList = topTenMemProcesses(MemoryInfo);
				
			}

			// Drops lines left from an earlier call so that only this call's rows are uploaded.
			clear();
			String emptyStr = "";
			if(arrList != null){
				int listSz = arrList.size();
				if(listSz > 0){
					for(int i =0;i < listSz; i++){
						String str = (String) arrList.get(i);
						addLine(str);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		//upload results
		try {
			// A true status returns at once. A false one also ends the method, since nothing
			// follows.
			this.uploadStatus = uploadResults(argStr,  className, entityID, flag, testID, intMsToadd, strgID, multiPlierStr,group );
			if(uploadStatus == true) {
				return;
			}
		}catch (Exception e) {
			logToErrorFile("Error" ,"Exception while uploading");
		}

	}

	/**
	 * Builds detail lines for at most the first ten HP-UX process entries;
	 * the memory percentage is derived from the RSS pages, page size and RAM size.
	 */

	private ArrayList getTopTenMemOnHpux(ArrayList outputList, int ramSize, int pageSize) {
		ArrayList finalList = new ArrayList();
		try {			
			if(outputList == null || outputList.size()==0)
				return finalList;
			String token = "";
			ArrayList tempList = new ArrayList();
			int sz = outputList.size();
			
			// Only the first ten rows of output are looked at. They are not sorted here, so the
			// order of the command output decides which processes appear.
			if(sz > 10) 
				sz = 10;
			
			for(int i=0;i < sz; i++) { 
				token = (String)  outputList.get(i);
				if(token != null)
					token = token.trim();
				int idx = token.indexOf(" ");
				if(idx >= 0) {
					String pid = token.substring(0, idx);
					String str = token.substring(idx);
					if(str == null)
						continue;
					str = str.trim();
					idx = str.indexOf(" ");
					if(idx >= 0) {
						String rssVal = str.substring(0, idx);
						str = str.substring(idx);
						if(str == null)
							continue;
						str = str.trim();
						idx = str.indexOf(" ");
						String command = "";
						if(idx >= 0) {
							command = str.substring(0, idx).trim();
							String userName = str.substring(idx + 1).trim();
							try {
								long val = Long.parseLong(rssVal);
								// The product is a long, so the division by 1024 truncates. For
								// example, 2048 RSS pages × 4 KB = 8192 KB, /1024 = 8; with a
								// ramSize of 1024 that gives 0.78125 %. A process under 1024 KB
								// comes out as 0 and is skipped below.
								double value = ((val * pageSize )/1024);
								value =  (value/(double)ramSize) * 100;
								if(value == 0)
									continue;								
								// Row columns are pid, percentage to 4 places, user, command, then
								// the fixed placeholders "-", "-5", "-5", "-".
								token =  pid + fieldSep +round(value,4)+ fieldSep + userName 
								+ fieldSep + command + fieldSep + "-" + fieldSep + "-5"
								+ fieldSep +  "-5" + fieldSep + "-";
							} catch (NumberFormatException e) {
								logToErrorFile("Error", "OSMemoryTest_DD", EgInstallInfo.getStackTraceAsString(e));
								continue;
							}
							finalList.add(token);
						}
					}					
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error", "OSMemoryTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		return finalList;
	}
	
	/**
	 * Returns null on empty input, otherwise up to ten rows from the highest percentage down. Rows
	 * with a percentage of zero or less are left out, but they still count toward the ten.
	 */
	private ArrayList topTenMemProcesses(ArrayList memList) {
		if(memList == null || memList.size() == 0)
			return null;
		double option = 0;
		ArrayList tmpList = new ArrayList();
		int sz = memList.size();
		double []procIntVal1 = new double[sz];
		String []procStringVal1 = new String[sz];
		String []userStringVal1 = new String[sz];
		String []cmdListForLinux = new String[sz];		
		long []pidArray1 = new long[sz];
		String token = "";
		String command = "";
		String username = "";
		long pid = 0;
		for(int i =0 ; i < sz; i++) {
			// Each element must be a list of [Long pid, String, Double percentage, String user,
			// String command]; any other layout throws a ClassCastException to the caller.
			ArrayList tmpList1 = (ArrayList) memList.get(i);
			pidArray1[i] = (Long) tmpList1.get(0);
			procStringVal1[i] = (String) tmpList1.get(1);
			procIntVal1[i] = (Double) tmpList1.get(2);
			userStringVal1[i] = (String) tmpList1.get(3);
			cmdListForLinux[i] = (String) tmpList1.get(4);		
		}

		// Swapping whenever a later value is larger leaves the arrays in descending order of
		// percentage, with the four parallel arrays kept aligned. For example, [1,3,2] becomes
		// [3,1,2] and then [3,2,1].
		for (int i=0; i<sz; i++) {
			for(int j=0; j<i; j++) {
				if(procIntVal1[i]>procIntVal1[j]) {
					double temp=procIntVal1[i];
					procIntVal1[i]=procIntVal1[j];
					procIntVal1[j]=temp;
					token=procStringVal1[i];
					procStringVal1[i]=procStringVal1[j];
					procStringVal1[j]=token;
					pid=pidArray1[i];
					pidArray1[i]=pidArray1[j];
					pidArray1[j]=pid;
					token = userStringVal1[i];
					userStringVal1[i] = userStringVal1[j];
					userStringVal1[j] = token;
					token = cmdListForLinux[i];
					cmdListForLinux[i] = cmdListForLinux[j];
					cmdListForLinux[j] = token;
				}
			}
		}
		token = "";
		for(int i =0; i < procIntVal1.length && i < 10; i++) {
			if(procIntVal1[i] <= 0)
				continue;
			token = pidArray1[i] + fieldSep + round(procIntVal1[i],2) + fieldSep + procStringVal1[i] 
			       + fieldSep + userStringVal1[i] + fieldSep + cmdListForLinux[i] + fieldSep + "-5"
			       + fieldSep + "-5" + fieldSep + "-"; 
			tmpList.add(token);
		}
		return tmpList;
	}

	/**
	 * Parses whitespace-separated rows of pid, memory percentage, a memory value and the command,
	 * which is the rest of the line. Null or empty input is returned as given. Every row that
	 * qualifies is kept, with no limit of ten, and an exception stops parsing and returns the rows
	 * built so far.
	 */
	private ArrayList getTopTenMemOnLinux(ArrayList top10ListOfMem) {
		ArrayList finalList = new ArrayList();
		try {
			if(top10ListOfMem == null) {
				return  top10ListOfMem ;
			}	int len = top10ListOfMem.size();

			if(len <= 0) {
				System.out.println("Problem while executing the command ");
				return top10ListOfMem;
			}
			String token = "";
			String command = "";
			String pid = "";

			for(int i =0; i < len; i++ ) {
				token = (String) top10ListOfMem.get(i);
				token = token.trim();
				int idx = token.indexOf(" ");				
				if(idx >= 0) {
					pid = token.substring(0, idx);
					// Skips header rows, meaning any first token that contains "PID".
					if(pid.startsWith("PID") || pid.indexOf("PID") >= 0 
							|| pid.equalsIgnoreCase("PID"))
						continue;
					token = token.substring(idx);
					if(token == null)
						continue;
					token = token.trim();
					idx = token.indexOf(" ");
					if(idx >= 0) {
						String memory = token.substring(0, idx);
						// Only the exact text "0.0" is treated as zero, so a value such as "0" or
						// "0.00" is still kept.
						if(memory.equals("0.0"))
							continue;
						
						token = token.substring(idx);
						if(token == null)
							continue;
						
						token = token.trim();
						idx = token.indexOf(" ");
						if(idx >= 0) {
							String memVal = token.substring(0, idx).trim();
							command = token.substring(idx + 1).trim();							
							// The column order here differs from the other parsers: pid,
							// percentage, command, memory value, then placeholders.
							finalList.add(pid + fieldSep + memory + fieldSep + command + fieldSep + memVal 
									+ fieldSep + "-" + fieldSep + "-5" + fieldSep +  "-5" + fieldSep + "-");
						}
					}					
				}
			}				
		}
		catch(Exception e) {

		}
		return finalList;
	}




	

	/**
	 * Rows come from osmt.totUsedMemForProcessHash, which maps a process name to its list of
	 * entries. The list is summarized per name, sorted by total memory in descending order, and
	 * the first ten are added. This method does not call clear() before adding.
	 */
	public void Used_phy_mem_dd(String argStr,
			String className, String entityName, String entityID,
			String flag, String testID, String intMsToadd,
			String strgID, String multiPlierStr, String group, EgTest test){
		try {
			OSMemoryTest osmt = (OSMemoryTest) test;
			double totPhyMemKB = osmt.totalMemory;
			Hashtable procNameMemHash = osmt.totUsedMemForProcessHash;
			if (procNameMemHash == null || procNameMemHash.size() == 0)
				return;
			ArrayList procMemList = getProcessTotUsedMemoryList(procNameMemHash, totPhyMemKB);

			if (procMemList == null || procMemList.size() == 0) {
				return;
			}
			String emptyStr = "";
			int len = procMemList.size();
			for (int i = 0; i < len; i++) {
				// Each summary string holds name, entry count, total, percentage and user, joined
				// by "~*~". Strings with fewer than five fields are skipped.
				ArrayList procMemDetail = myTokenizer((String) procMemList.get(i), "~*~");
				if (procMemDetail == null || procMemDetail.size() < 5)
					continue;

				String procName = (String) procMemDetail.get(0);
				// The second field holds the number of entries for that process name, and that
				// count is what is written into the pid column.
				int pid = Integer.parseInt((String) procMemDetail.get(1));
				double memUsedMB = Double.parseDouble((String) procMemDetail.get(2));
				double memPerc = Double.parseDouble((String) procMemDetail.get(3));
				String userName = (String) procMemDetail.get(4);

				addLine("-5" + fieldSep + round(memPerc, 2) + fieldSep
						+ userName + fieldSep + "-" + fieldSep + procName + fieldSep + pid + fieldSep + memUsedMB + fieldSep + "-");
				// Skipped summaries still use up an index, so at most ten rows are added and
				// possibly fewer.
				if (i >= 9)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//upload results
		try {
			this.uploadStatus = uploadResults(argStr,  className, entityID, flag, testID, intMsToadd, strgID, multiPlierStr , group );
			if(uploadStatus == true) {
				return;
			}
		}catch (Exception e) {
			logToErrorFile("Error" ,"Exception while uploading");
		}

	}

	/**
	 * Splits on the whole delimiter string, not on single characters, and keeps empty fields. For
	 * example, "a~*~~*~b" gives ["a", "", "b"]. Null or empty input gives an empty list, and any
	 * other input gives at least one element.
	 */
	private ArrayList myTokenizer(String token, String delim) {

		if(token == null || token.length() == 0)
			return new ArrayList();
		ArrayList list = new ArrayList();
		int idx = -1;
		idx = token.indexOf(delim);
		int prevIdx=0;
		String str = null;
		while(idx >= 0) {
			str = token.substring(prevIdx,idx);  
			list.add(str);
			prevIdx = idx + delim.length();
			idx = token.indexOf(delim,prevIdx);
		}
		str = token.substring(prevIdx);  
		list.add(str);
		return list;
	}

	/**
	 * Enumerates the Hashtable in no fixed order, so the result is sorted afterwards. An exception
	 * is printed, and the list built up to that point is returned unsorted.
	 */
	private ArrayList getProcessTotUsedMemoryList(Hashtable procNameMemHash, double totPhyMemKB) {
		ArrayList returnList = new ArrayList();

		try {
			Enumeration enu = procNameMemHash.keys();
			while (enu.hasMoreElements()) {
				String procName = (String) enu.nextElement();
				ArrayList procList = (ArrayList) procNameMemHash.get(procName);
				if (procList == null || procList.size() == 0)
					continue;
				double totPhyMemUsedInMB = 0;
				double memUtilzPerc = 0;
				String processName = "";
				String userName = "";
				ArrayList userNameList = new ArrayList();
				
				int procSize = procList.size();
				for (int i = 0; i < procSize; i++) {
					ArrayList procMemInfo = (ArrayList) procList.get(i);
					if (procMemInfo == null || procMemInfo.size() < 3)
						continue;
					processName = (String) procMemInfo.get(0);
					double resSize = ((Double) procMemInfo.get(1)).doubleValue();
					String uName = (String) procMemInfo.get(2);
					
					// Only entries with a non-negative size are added to the total and give a user
					// name. Every entry, even one that was skipped, is counted in procSize.
					if(resSize >= 0)
					{
						totPhyMemUsedInMB = totPhyMemUsedInMB + resSize;
						userNameList.add(uName);
					}
				}
				// When totPhyMemKB is not positive, the percentage stays 0. Otherwise 512 out of
				// 2048 gives 25 %, and any result above 100 is capped at 100.
				if(totPhyMemKB > 0)
					memUtilzPerc = (totPhyMemUsedInMB / totPhyMemKB) * 100; // get the percentage.
				if (memUtilzPerc > 100)
					memUtilzPerc = 100;
				// The user reported is the one from the first entry that was counted. A blank user
				// or process name becomes "-".
				if(userNameList != null && userNameList.size() > 0) 
					userName = (String) userNameList.get(0);
				
				if(userName== null || userName.trim().length() == 0)
					userName = "-";
				else
					userName = userName.trim();
				if(processName == null || processName.trim().length() == 0)
					processName = "-";
				else
					processName = processName.trim();
				
				String tokenStr = processName
				+ "~*~" + procSize + "~*~" + totPhyMemUsedInMB + "~*~" + memUtilzPerc + "~*~"
				+ userName ;
				returnList.add(tokenStr);
			}
			if (returnList != null && returnList.size() > 0)
				returnList = sort(returnList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnList;
	}


	/**
	 * Returns a new list sorted in descending order by the third "~*~" field, the total memory. A
	 * string that fails to parse is printed and left unswapped in that comparison. Its place is
	 * then only partly ordered, and fewer than three fields throws an exception.
	 */
	public ArrayList sort(ArrayList tmpList) {
		String []tmpStrArray = new String[tmpList.size()];
		for(int i =0; i < tmpStrArray.length; i++) {
			tmpStrArray[i] = (String) tmpList.get(i);
		}
		String []array = new String[tmpStrArray.length];
		for(int i =0; i < array.length; i++ ) {
			array[i] = tmpStrArray[i];
		}
		ArrayList arrList = null;
		String token = "";
		String name1="";
		String name2="";
		double val1 = 0;
		double val2 = 0;
		String cnt ="";
		for (int i=0; i<array.length; i++) {
			for(int j=0; j<i; j++) {
				token = array[i];
				arrList = myTokenizer(token,"~*~");
				name1 = (String) arrList.get (0);
				cnt = (String) arrList.get(1);
				token = (String) arrList.get(2);
				try{
					val1 = Double. parseDouble (token);
				}
				catch (Exception e) {
					System.out.println("OSMemoryTest exception "+e.toString()+" "+array[i]);
					continue;
				}
				token = array[j];
				arrList = myTokenizer(token,"~*~");
				name2 = (String) arrList.get (0);
				cnt = (String) arrList.get(1);
				token = (String) arrList.get(2);
				try{
					val2 = Double. parseDouble (token);
				}
				catch (Exception e) {
					System.out.println("OSMemoryTest exception "+e.toString()+" "+array[j]);
					continue;
				}
				// Swapping when the later value is larger gives descending order, the same scheme
				// as topTenMemProcesses.
				if (val1>val2) {
					token = "";
					token = array[i];
					array[i] = array[j];
					array[j] = token;
				}
			}
		}
		ArrayList newList = new ArrayList();
		for(int i =0; i < array.length; i++) {
			newList.add((String)array[i]);
		}	 
		return newList;
	}

	/**
	 * Puts seven "-5" placeholder columns in front of each cached cleanup token. Upload always
	 * runs, even when the list is empty, and uses a different set of arguments than the other
	 * detail methods.
	 */
	public void Automation_Status_dd(String arg,String cls,String host,String fn, String rmi,String flag,String test,String time,String cId,String title, EgTest test1){
		String emptyStr = "";
		try {
			OSMemoryTest obj = (OSMemoryTest)test1;
			ArrayList list = obj.automationCleanup_dd;
			if(list != null && list.size() > 0){
				for(int j = 0;j < list.size(); j++){
					String token = (String) list.get(j);
					addLine("-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+"-5"+fieldSep+
							token);        					
				}
			}

			try {
				this.uploadStatus = uploadResults(arg,cls,fn,rmi,flag,test,time,cId, title);
			}catch (Exception e) {				
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
