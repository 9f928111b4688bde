/*
 * Collects the System counters, two Cache counters and % Interrupt Time for the _Total processor
 * instance, and reports them as one measure row keyed by hostname. Each counter group has its own
 * EgJNIUtil, created on first use. When a group returns null, that group is stopped and dropped,
 * -5 is reported for its counters, and the next call creates it again. computeMeasures also calls
 * getDDInfo, which groups process IDs by process name and leaves in ddHash the names that have
 * many running copies, for WVDWinSystemTest_DD to read.
 */
package unnamed;

import com.eg.EgAppPid;
import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class collects system, cache and processor interrupt counters
 */

public class WVDWinSystemTest extends GenericTest
{
	/*
	System
	Processes
	Threads
	% Registry Quota In Use
	Context Switches/sec
	System Calls/sec
*/
	private static final String S	= "System";
	/**
	 * The order of these counters fixes the order of the first five values in the row.
	 */
	private static final String C[]	= {	"Processes", "Threads", "% Registry Quota In Use", "Context Switches/sec", "System Calls/sec"};

	private static final String	S2	= "Cache" ;
	private static final String C2[]	= { "Pin Read Hits %", "Pin Reads/sec" };

	private static final String S3	= "Processor Information";
	private static final String I3[]	= { "_Total" };
	private static final String C3[]	= { "% Interrupt Time" };

	private EgJNIUtil egPerfUtil = null;
	private EgJNIUtil egPerfUtil2 = null;
	private EgJNIUtil egPerfUtil3 = null;
	/**
	 * Maps hostname to a table of lowercased process name -> list of that name's PIDs; freeTest
	 * replaces it wholesale.
	 */
	public Hashtable ddHash = new Hashtable();
	private ArrayList excludeProcsList = new ArrayList();
	/**
	 * A process name is kept only if it has more PIDs than this; the default of 5 means six or
	 * more copies.
	 */
	private int minRunningProcs = 5;
	private String hostname = "";
	public WVDWinSystemTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// An unparsable Process_limits value keeps the default of 5.
		String value = getValueForParam("Process_limits");
		if(value != null && value.length() > 0){
			try{
				minRunningProcs = Integer.parseInt(value);
			}catch(Exception ex){}
		}	
		value = getValueForParam("Exclude_process");
		// Comma-separated wildcard patterns, lowercased to match the lowercased process names;
		// "none" leaves the list empty.
		if(value != null && value.length() > 0 && !(value.trim().equalsIgnoreCase("none"))){
			excludeProcsList = new ArrayList();
			StringTokenizer st = new StringTokenizer(value, ",");
			int count = st.countTokens();
			if(count > 0){
				for(int i = 0; i < count; i++){
					String tmpStr = st.nextToken().trim().toLowerCase();
					excludeProcsList.add(tmpStr);
				}
			} 
		}
	}
	public void freeTest()
	{ 
		ddHash = new Hashtable();
	} 
	
	public void computeMeasures(Hashtable dbProps)
	{
		if (meAgentless)
			return;
		// hostname must be set before getDDInfo runs, because getDDInfo stores its result under
		// it.
		hostname = EgInstallInfo.getHostNameFromCommand();
		double m[] = null;
		double m2[] = null;
		double m3[][] = null;
		if(egPerfUtil == null){
			egPerfUtil = new EgJNIUtil();
		} 
		if(egPerfUtil2 == null){
			egPerfUtil2 = new EgJNIUtil();
		} 
		if(egPerfUtil3 == null){
			egPerfUtil3 = new EgJNIUtil();
		} 
		
		m = egPerfUtil.getCounterValue(S, C);
		
		m2 = egPerfUtil2.getCounterValue(S2, C2);
		
		m3 = egPerfUtil3.getCounterValue(S3, I3, C3);
		getDDInfo();
		ArrayList resultSet = new ArrayList();
		if (m == null) {
			stopTest1();
			for(int i = 0; i < C.length; i++){
				resultSet.add(new Double(-5));
			}	
		}else{
			for(int i = 0; i < m.length; i++){
				resultSet.add(new Double(m[i]));
			}	
		}
		if (m2 == null) {
			stopTest2(); 
			for(int i = 0; i < C2.length; i++){
				resultSet.add(new Double(-5));
			}	
		}else{
			for(int i = 0; i < m2.length; i++){
				resultSet.add(new Double(m2[i]));
			}		
		}
		if (m3 == null) {
			stopTest3();
			// The processor value is added only while the row is shorter than measureCount, so the
			// row never grows past it.
			if(resultSet.size() < measureCount) { 
				for(int i = 0; i < C3.length; i++){
					resultSet.add(new Double(-5));
				}
			}	 
		}else{
			if(resultSet.size() < measureCount) { 
				for(int i = 0; i < m3.length; i++){
					resultSet.add(new Double(m3[0][i]));
				}
			}	
		}
		
		addNewMeasure(hostname, resultSet);
	}
	private void stopTest1() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		} 
	}
	private void stopTest2() {
		if(egPerfUtil2 != null){
			egPerfUtil2.stop();
			egPerfUtil2 = null;
		} 
	}
	private void stopTest3() {
		if(egPerfUtil3 != null){
			egPerfUtil3.stop();
			egPerfUtil3 = null;
		} 
	}
	public void stopTest() {
		stopTest1();
		stopTest2();
		stopTest3();
	}
	
	private void getDDInfo(){
		EgAppPid egAppPid = new EgAppPid();
		// Returns PID -> process name; when that table is empty, ddHash keeps whatever it already
		// held.
		Hashtable procIdsTable = egAppPid.execute("localhost");

		if(procIdsTable == null || procIdsTable.size() == 0){
			return;
		}else{
			Hashtable retHash = new Hashtable();
			Enumeration en = procIdsTable.keys();
			while(en.hasMoreElements()){
				String pid = (String)en.nextElement();
				String procName = (String)procIdsTable.get(pid);
				if(procName == null || procName.length() == 0)
					continue;
				procName = procName.toLowerCase().trim();
				if(!retHash.containsKey(procName)){
					ArrayList pids = new ArrayList();
					pids.add(pid);
					retHash.put(procName, pids);
				}else{
					ArrayList pids = (ArrayList)retHash.get(procName);
					if(pids != null){
						pids.add(pid);
						retHash.put(procName, pids);
					}
				}
			}
			if(retHash == null || retHash.size() == 0)
				return;
			else{
				Enumeration keyEnum = retHash.keys();
				while(keyEnum.hasMoreElements()){
					String procName = (String)keyEnum.nextElement();
					ArrayList pidList = (ArrayList)retHash.get(procName);
					// With the default of 5, for example, a name with five PIDs is removed and a
					// name with six is kept.
					if(pidList == null || pidList.size() <= minRunningProcs){
						retHash.remove(procName);
						continue;
					}
				}
			}
			int count = 0;
			if(excludeProcsList != null){
				count = excludeProcsList.size();
			}
			if(count > 0){
				for(int i = 0; i < count; i++){
					String tmpStr = (String)excludeProcsList.get(i);
					Enumeration enumTmp = retHash.keys();
					while(enumTmp.hasMoreElements()){
						String procName = (String)enumTmp.nextElement();
						ArrayList pidList = (ArrayList)retHash.get(procName);
						if(procName == null || procName.length() == 0)
							continue;
						// Removes any name that matches an exclude pattern.
						if(patternMatch(procName, tmpStr)){
							retHash.remove(procName);
							continue;
						}
					}
				}
			}
			ddHash.put(hostname, retHash);
		}
	}
	/**
	 * "*" matches everything, and a pattern without '*' needs case-insensitive equality. Otherwise
	 * the text must start with the first token unless the pattern begins with '*', must end with
	 * the last token unless the pattern ends with '*', and must contain the tokens in order,
	 * matched case-sensitively.
	 */
	private boolean patternMatch( String str, String pattern)
	{ 
		if (pattern.equals("*") )
		{ 
			return true;
		}
		if (pattern.indexOf("*") < 0)
		{
			// no regular expression, we just need to compare the two strings
			return (  str.equalsIgnoreCase(pattern));
		}
		StringTokenizer	tokenizer;
		boolean			bWildCardBefore	= false;
		boolean			bWildCardAfter	= false;
		boolean			ret	= false;
		int				offset	= 0;
		if (pattern.startsWith("*"))
		{
			bWildCardBefore = true;
		}
		if (pattern.endsWith("*"))
		{
			bWildCardAfter = true;
		}

		tokenizer = new StringTokenizer(pattern,"*");
		int iNumberOfTokens = tokenizer.countTokens();
		String currentWord = new String(str);
		String[] patternTokens = new String[iNumberOfTokens];

		// copy all tokens into String[]
		if (iNumberOfTokens <= 0)
		{
			// A pattern made only of stars, such as "**", has no tokens and matches nothing.
			return false;
		}
		else
		{
			for (int idx=0; idx < iNumberOfTokens; idx++)
			{
				patternTokens[idx] = tokenizer.nextToken();
			}
		}

		if (bWildCardBefore == false)
		{
			// example :  "4NR*   string 4NR1324
			// 4NR* shouldn't match the "4NR" present in the middle of the string!
			if (!currentWord.startsWith(patternTokens[0]))
			{
				return false;
			}
		}

                if (bWildCardAfter == false)
                {
                        // example :  "*.vbs  string fired.vbs.ppt
                        // *.vbs shouldn't match the ".vbs" present in the middle of the string!
                        if (!currentWord.endsWith(patternTokens[iNumberOfTokens-1]))
                        {
                                return false;
                        }
                }


		// removing file extensions before pattern matching

		String    strTmp="" ;
		// Each token is searched for after the previous match, and a token ending in one of the
		// listed extensions is searched for without that extension. For example, "svc*.exe"
		// against "svchost.exe": the prefix and suffix checks pass, "svc" is found at 0, then
		// ".exe" is searched as "" and found, so it matches.
		for (int  idx = 0; idx < iNumberOfTokens; idx++)
		{ 
			int lastIndex = patternTokens[idx].lastIndexOf(".");
			if( lastIndex >= 0 )
			{
				if( patternTokens[idx].endsWith(".exe") || patternTokens[idx].endsWith(".scr") || patternTokens[idx].endsWith(".com")
				|| patternTokens[idx].endsWith(".bat") || patternTokens[idx].endsWith(".pl") || patternTokens[idx].endsWith(".vbs")
				|| patternTokens[idx].endsWith(".wsf") || patternTokens[idx].endsWith(".wav") || patternTokens[idx].endsWith(".prn") )
				{
					strTmp = patternTokens[idx].substring(0,lastIndex);
				}
				else
				{
					strTmp = patternTokens[idx];
				}
			}
			else
			{
				strTmp = patternTokens[idx];
			}
			int index = currentWord.indexOf( strTmp );
			if ( index == -1 )
			{
				   return false;
			}
			else
			{
				ret = true;
				index += strTmp.length();
				String str1 = new String( currentWord.substring( index ) );
				currentWord = str1;
			}
		}
		return ret;
	}


};
