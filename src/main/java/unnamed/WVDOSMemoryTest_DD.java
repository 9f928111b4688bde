/*
 * Builds drill-down rows for a memory test from data held on the WVDOSMemoryTest passed in, and
 * uploads them through the inherited uploadResults. Physical_mem_utilze_dd looks up per-process
 * rows by measurement time, orders them by memory and keeps at most ten positive ones.
 * Used_phy_mem_dd totals each process's segment sizes, turns the totals into percentages of total
 * memory, sorts them and emits up to ten lines. Automation_Status_dd emits the cleanup message
 * recorded for that time. Rows are staged with addLine, with fields joined by fieldSep and some
 * columns filled with constant -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WVDOSMemoryTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call made by any of the drill-down methods.
	 */
	boolean uploadStatus = false;

	public WVDOSMemoryTest_DD(String className){
		super(className);
	}

	public void Physical_mem_utilze_dd(String strProfileIn, String strGroupId, String strTestName,
			String strParamName, String strSessionID, String strDate, String strTime, String strUid, String strDrillDownName, String strElementIdIn,
			EgTest test) {
		try{			
			// A missing or empty table returns before uploadResults, so nothing is uploaded for
			// this call.
			Hashtable ddHash = ((WVDOSMemoryTest)test).ddHash;
			if(ddHash == null || ddHash.size() == 0)
				return;
			// The key drops the first character of strTime unconditionally, whereas
			// Automation_Status_dd strips it only when it is '+'.
			ArrayList ddArray = (ArrayList)ddHash.get(strTime.substring(1));

			if(ddArray == null || ddArray.size() == 0)
				return;				
			
			ArrayList ddTopTenMemProcess = topTenMemProcesses(ddArray);			
			
			clear();
			String strElementId = "";
			if(ddTopTenMemProcess != null){
				int sz = ddTopTenMemProcess.size();
				if (sz > 0) {
					for(int i = 0; i < sz; i++){
						// Each line is a process string from topTenMemProcesses followed by three
						// constant -5 columns.
						strElementId = (String)ddTopTenMemProcess.get(i) + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5";
						addLine(strElementId);
					}
				}			
			}
		}catch( Exception e){
			e.printStackTrace();
		}
		// The upload runs even when building the rows threw; in that case the exception is only
		// printed.
		try{
			uploadStatus = uploadResults(strProfileIn, strGroupId, strParamName, strSessionID, 
					strDate, strTime, strUid, strDrillDownName, strElementIdIn);

			if(uploadStatus)
				return;			
		}catch(Exception exc){
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	//Method definition for each call from dd file, to extract top 10 memory consuming processes.
	private ArrayList topTenMemProcesses(ArrayList prodtailsArrayList){
		// Each input row must be PID (Long), name, memory (Double), user and command, in that
		// order; any other types throw ClassCastException up to the caller's catch.
		if(prodtailsArrayList == null || prodtailsArrayList.size()==0)
			return null;		
		double temp = 0.0;		

		ArrayList processDetails = new ArrayList();
		ArrayList processDetailsEle;
		
		//Temp arrays 
		int oldSize = prodtailsArrayList.size();
		double procMemUsagearr[] = new double[oldSize];
		String procArrName[] = new String[oldSize];
		String procUserName[] = new String[oldSize];
		long processPID[] = new long[oldSize];
		String processCmd[] = new String[oldSize];
		String tempParent="";
		String tempUser="";
		String tempCommand="";
		long tempProcessPID = 0;		
		String tempProName = "";
		
		// values from the ArrayList of each row
		for (int k = 0; k < oldSize; k ++){
			processDetailsEle = (ArrayList)prodtailsArrayList.get(k);
			processPID[k] 			= (Long)processDetailsEle.get(0);
			procArrName[k] 			= (String)processDetailsEle.get(1);
			procMemUsagearr[k] 		= (Double)processDetailsEle.get(2);
			procUserName[k]			= (String)processDetailsEle.get(3);
			processCmd[k] 			= (String)processDetailsEle.get(4);
		}

		/* sort by memory usage in descending order, keeping the other arrays aligned */
		for(int j = 0; j < procMemUsagearr.length; j++){
			// Exchange sort: each new element j is swapped with every smaller earlier element,
			// which leaves positions 0..j in descending order. For example, [5,3,1,4] at j=3 swaps
			// with 3 and then with 1, giving [5,4,3,1]. All five arrays are swapped together, so
			// each index still describes one process.
			for (int k = 0; k < j; k ++) {
				if (procMemUsagearr[j] > procMemUsagearr[k]){
					temp = procMemUsagearr[j];
					procMemUsagearr[j] = procMemUsagearr[k];
					procMemUsagearr[k] = temp;
					
					// swapping process names also
					tempProName = procArrName[j];
					procArrName[j] = procArrName[k];
					procArrName[k] = tempProName;
					
					//Swapping process PID
					tempProcessPID = processPID[j];
					processPID[j] = processPID[k];
					processPID[k] = tempProcessPID;
					
					// swapping Parent processes also
					tempParent= procUserName[j];
					procUserName[j]= procUserName[k];
					procUserName[k]= tempParent;
					
					//Swapping proccess Command
					tempCommand = processCmd[j];
					processCmd[j] = processCmd[k];
					processCmd[k] = tempCommand;
				}
			}
		}
		
		// Only the first ten sorted positions are examined, and rows with zero or negative memory
		// are skipped, so fewer than ten lines can come back.
		int maxDDRow = 10;		
		for (int k = 0; k < procMemUsagearr.length; k++){						
			if(k < maxDDRow){
				if(procMemUsagearr[k] <=0)
					continue;

				processDetails.add((processPID[k])+
						fieldSep+round(procMemUsagearr[k],2)+fieldSep+procArrName[k]+
						fieldSep+procUserName[k]+fieldSep+processCmd[k]);
			}			
		}
		return processDetails;
	}//end of topTenMemProcesses(ArrayList)

	/**
	 * Each line starts with totalMemorySegments, which stays -5. It continues with
	 * round(percentage, 2), the first counted segment detail, '-', the parent process, the segment
	 * count, the total used space and another '-'.
	 */
	public void Used_phy_mem_dd(String strProfileIn, String strGroupId, String strTestName,
			String strParamName, String strSessionID, String strDate, String strTime, String strUid, String strDrillDownName, String strElementIdIn,
			EgTest test) {
		try{
			WVDOSMemoryTest osMemTest = (WVDOSMemoryTest)test;
			double totMem = osMemTest.totalMemory;
			Hashtable totUsedMemForProcessHash = osMemTest.totUsedMemForProcessHash;
			if(totUsedMemForProcessHash == null || totUsedMemForProcessHash.size() == 0)
				return;

			/*
			 * ArrayList containing details of each process.
			 * This ArrayList will have details in the sorted order(sorted in terms of memory consumed).
			 * Each Element of this arrayList is a string containing details of each processs separated by ~*~ :- 
			 * parentProcess~*~totalTotNumberOfMemorySegments~*~totUsedSpcOfProcess~*~totUsedSpcOfProcessInPercnt~*~lastUsrOfProcess
			 */
			ArrayList processTotUsedMemoryList = getProcessTotUsedMemoryList(totUsedMemForProcessHash,totMem);
			
			if(processTotUsedMemoryList == null || processTotUsedMemoryList.size() == 0)
				return;
			
			String elementId = "";
			String parentProcess = "";
			int totalMemorySegments = -5;
			int totalTotNumberOfMemorySegments = -5;
			double totUsedSpcOfProcessInPercnt = -5;
			double totUsedSpcOfProcess = -5;
			String lastUsrOfProcess = "";
			int top_number = 10;
			int size = processTotUsedMemoryList.size();
			for(int i=0; i < size; i++){
				ArrayList checkArrList = myTokenizer((String)processTotUsedMemoryList.get(i),"~*~");

				// Entries with fewer than five tokens produce no line.
				if(checkArrList == null || checkArrList.size() < 5){
				}else{
					parentProcess = (String)checkArrList.get(0);
					totalTotNumberOfMemorySegments = Integer.parseInt((String)checkArrList.get(1));
					totUsedSpcOfProcess = Double.parseDouble((String)checkArrList.get(2));
					totUsedSpcOfProcessInPercnt = Double.parseDouble((String)checkArrList.get(3));
					lastUsrOfProcess = (String)checkArrList.get(4);

					elementId = totalMemorySegments + fieldSep + round(totUsedSpcOfProcessInPercnt,2) + fieldSep + 
					lastUsrOfProcess + fieldSep + "-" + fieldSep + parentProcess + fieldSep + totalTotNumberOfMemorySegments
					+ fieldSep + totUsedSpcOfProcess + fieldSep + "-";
					addLine(elementId);
					
					// The cut-off uses the list index rather than the number of lines added, so
					// only the first ten entries are considered, and skipped entries count toward
					// the ten.
					if(i >= (top_number - 1))
						break;
				}
			}			
		}catch( Exception e){ 
			e.printStackTrace();
		}

		try{
			uploadStatus = uploadResults(strProfileIn, strGroupId, strParamName, strSessionID, 
					strDate, strTime, strUid, strDrillDownName, strElementIdIn);

			if(uploadStatus)
				return;			
		}catch(Exception exc){
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	/**
	 * Splits on the literal substring sub and keeps empty tokens: 'a~*~~*~b' gives ['a', '', 'b'],
	 * and a string without sub gives a one-element list. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String str, String sub){
		if(str == null || str.length() == 0)
			return new ArrayList();
		
		ArrayList alString = new ArrayList();
		
		String tempStr = null;
		int startIndex = 0;
		int endIndex = str.indexOf(sub);
		while(endIndex >= 0){
			tempStr = str.substring(startIndex, endIndex);
			alString.add(tempStr);
			startIndex = endIndex + sub.length();
			endIndex = str.indexOf(sub,startIndex);
		}
		
		tempStr = str.substring(startIndex);
		alString.add(tempStr);

		return alString;
	}
	
	/*
	 * This method is to get an ArrayList contaning details of processes sorted as per memory consumption.
	 * This method incoprates the code for sorting processes as per memory consumption.
	 * Each Element of ArrayList is a String separated by ~*~ , like parentProcess~*~totalTotNumberOfMemorySegments~*~totUsedSpcOfProcess~*~totUsedSpcOfProcessInPercnt~*~lastUsrOfProcess
	 */
	private ArrayList getProcessTotUsedMemoryList(Hashtable totUsedMemForProcessHash, double totMem) {
		// Collapses each process's segment list into one '~*~'-joined string and returns the
		// strings sorted by total used space, largest first. If an exception occurs, the list
		// built up to that point is returned.
		ArrayList processTotUsedMemoryList = new ArrayList();
		try{
			String keyToTotUsedMemForProcessHash = "";
			Enumeration hashKeys = totUsedMemForProcessHash.keys();
			ArrayList memSegDetails = null;

			String parentProcess = "";
			int totalTotNumberOfMemorySegments = 0;
			double totUsedSpcOfProcess = 0;
			double totUsedSpcOfProcessInPercnt = 0;
			String memSegDetail = "";
			ArrayList processesCorrspondingToMemSeg = new ArrayList();
			String lastUsrOfProcess = "";
			
			
			//Below while loop constructs processTotUsedMemoryList for all the processes.
			//processTotUsedMemoryList will have details of each process in a string in the following way:- 
			//parentProcess~*~totalTotNumberOfMemorySegments~*~totUsedSpcOfProcess~*~totUsedSpcOfProcessInPercnt~*~lastUsrOfProcess
			while(hashKeys.hasMoreElements()){//iterating over all the processes.
				keyToTotUsedMemForProcessHash = (String)hashKeys.nextElement();
				memSegDetails = (ArrayList)totUsedMemForProcessHash.get(keyToTotUsedMemForProcessHash);
				if (memSegDetails == null || memSegDetails.size() == 0)
					continue;
				
				parentProcess = "";
				totalTotNumberOfMemorySegments = 0;
				totUsedSpcOfProcess = 0;
				totUsedSpcOfProcessInPercnt = 0;
				memSegDetail = "";
				processesCorrspondingToMemSeg = new ArrayList();
				lastUsrOfProcess = "";				
				
				int memSegDetailsSize = memSegDetails.size();
				for(int i = 0; i < memSegDetailsSize; i++){//iterating over all the memorySegments from each process.
					ArrayList eachMemSegmentDetails = (ArrayList)memSegDetails.get(i);
					if(eachMemSegmentDetails == null || eachMemSegmentDetails.size() < 3)
						continue;
					// parentProcess is read before the negative check, so it ends as the first
					// field of the last segment with at least three fields, even if that segment
					// is negative.
					parentProcess = (String)eachMemSegmentDetails.get(0);
					double usedSpcOfTheMemSegment = (Double)eachMemSegmentDetails.get(1);
					memSegDetail = (String)eachMemSegmentDetails.get(2);
					if(usedSpcOfTheMemSegment < 0)//Ignoring the segments with negative amount of used space
						continue;
					totUsedSpcOfProcess = totUsedSpcOfProcess + usedSpcOfTheMemSegment;	//Adding the used space of each memory segment of a particular process.
					processesCorrspondingToMemSeg.add(memSegDetail);
				}
				// The count includes skipped and negative segments, while the total adds only
				// non-negative ones. For example, sizes 200, 300 and -1 with totMem 1000 give
				// count 3, total 500 and 50.0 percent.
				totalTotNumberOfMemorySegments = memSegDetailsSize;
				
				if(totMem > 0)
					totUsedSpcOfProcessInPercnt = (totUsedSpcOfProcess/totMem)*100;
				//Cap the percentage at 100
				if(totUsedSpcOfProcessInPercnt > 100)
					totUsedSpcOfProcessInPercnt = 100;
				
				// The detail of the first counted segment is reported, and blank values become
				// '-'.
				lastUsrOfProcess = (processesCorrspondingToMemSeg == null || processesCorrspondingToMemSeg.size() <= 0 ?  "" : (String)processesCorrspondingToMemSeg.get(0));
				lastUsrOfProcess = (lastUsrOfProcess == null || lastUsrOfProcess.trim().length()==0 ? "-" : (lastUsrOfProcess.trim()));
				parentProcess = (parentProcess == null || parentProcess.trim().length()==0 ? "-" : (parentProcess.trim()));
				processTotUsedMemoryList.add(parentProcess + "~*~" + totalTotNumberOfMemorySegments + "~*~" +  totUsedSpcOfProcess + "~*~" + totUsedSpcOfProcessInPercnt+ "~*~" + lastUsrOfProcess);
			}//end of outermost while loop
			if(processTotUsedMemoryList != null && processTotUsedMemoryList.size() > 0)
				processTotUsedMemoryList = sort(processTotUsedMemoryList);
		}catch(Exception e){
			e.printStackTrace();
		}
		return processTotUsedMemoryList;
	}//end of getProcessTotUsedMemoryList method
	
	/**
	 * Orders the strings by their third '~*~' token, the total used space, largest first, using
	 * the same exchange sort as topTenMemProcesses. Tokens 0 and 1 are read and then overwritten.
	 * A pair in which either third token fails to parse is skipped without a swap. Works on a
	 * copied array and returns a new list.
	 */
	public ArrayList sort(ArrayList arr){
		String before[] = new String[arr.size()];
		for(int i = 0; i < before.length; i++)
			before[i] = (String)arr.get(i);
		String temp[] = new String[before.length];
		for(int i = 0; i < temp.length; i++)
			temp[i] = before[i];
		
		String tempStr1 = null;
		double dimension1 = 0.0, dimension2 = 0.0;
		String dimen1Str = null, dimen2Str = null,str1=null;
		
		for(int i = 0; i < temp.length; i++){
			for(int j = 0; j < i; j++){				
				tempStr1 = temp[i];				
				str1 = temp[j];
				
				ArrayList tmp = myTokenizer(tempStr1,"~*~");
				dimen1Str = (String)tmp.get(0);
				dimen1Str = (String)tmp.get(1);
				dimen1Str = (String)tmp.get(2);
				try{
					dimension1 = Double.parseDouble(dimen1Str);
				}catch(Exception e){
					System.out.println("WVDOSSMemoryTest exception "+e.toString()+" "+tempStr1);
					continue;
				}
				ArrayList tmp1 = myTokenizer(str1,"~*~");				
				dimen2Str = (String)tmp1.get(0);
				dimen2Str = (String)tmp1.get(1);
				dimen2Str = (String)tmp1.get(2);
				try{
					dimension2 = Double.parseDouble(dimen2Str);
				}catch(Exception e){
					System.out.println("WVDOSSMemoryTest exception "+e.toString()+" "+str1);
					continue;
				}				
				if(dimension1 > dimension2){
					tempStr1 = temp[i];
					temp[i] = temp[j];
					temp[j] = tempStr1;
				}
			}
		}
		ArrayList after =new ArrayList();
		for(int i=0; i<temp.length; i++)
			after.add(temp[i]);
		
		return after;
	}
	
	
	/**
	 * Looks up the message stored for strTime with any leading '+' removed and adds one line of
	 * seven -5 columns followed by that message. uploadResults is called even when no line was
	 * added, and its exceptions are printed rather than passed on.
	 */
	public void Automation_Status_dd(String strProfileIn,String strGroupId,String strTestName,String strParamName,String strSessionID,String strDate,String strTime,String strUid,String strDrillDownName,String strElementIdIn,EgTest test){
		
		try{
			Hashtable autmCleanupDdHash = ((WVDOSMemoryTest)test).automationCleanup_dd;			
			if(autmCleanupDdHash != null && autmCleanupDdHash.size() > 0){
				String strDateTime = strTime;
				if(strDateTime.startsWith("+"))
					strDateTime = strDateTime.substring(1);				
				String autmErrMessage = (String)autmCleanupDdHash.get(strDateTime);
				if(autmErrMessage != null && autmErrMessage.length() > 0){
					addLine("-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + "-5" + fieldSep + autmErrMessage);
				}
			}
			
			try{
				uploadStatus = uploadResults(strProfileIn, strGroupId, strParamName, strSessionID, 
						strDate, strTime, strUid, strDrillDownName, strElementIdIn);				
			}catch(Exception exc){
				exc.printStackTrace();				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}//end of class
