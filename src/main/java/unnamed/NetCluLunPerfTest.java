/*
 * Collects per-LUN performance counters and SCSI error counts from a clustered storage system
 * through ONTAP API calls, and reports seven measures per LUN as changes between two consecutive
 * runs. computeMeasures pages through lun-stats-get-iter for error counts, lists the lun
 * performance instances, drops excluded ones, and fetches their counters in batches through
 * getOutput, which fills the shared currPerfHT. The first run only stores snapshots in prevPerfHT
 * and prevLunError. A later run pairs current and previous lists by key, turns them into rates and
 * latencies with calcPerfMeas, hands them to addNewMeasure, and then replaces the snapshots. The
 * remaining helpers format console output, write to the error log and append to a size-rotated
 * debug file.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluLunPerfTest extends NAUSDCluBase {
	/**
	 * Only prevLunError gets an initial table, so prevPerfHT stays null until the first completed
	 * run; computeMeasures uses that null to recognise the baseline run.
	 */
	private Hashtable prevPerfHT, prevLunError = new Hashtable();
	/**
	 * Holds the trimmed patterns from exclude_lun; instance names that match any of them are
	 * skipped before counters are queried.
	 */
	ArrayList excludeList = new ArrayList();
	/**
	 * Rebuilt at the start of each computeMeasures call and filled by getOutput, keyed by
	 * performance instance name, each value being a getPerfList layout.
	 */
	Hashtable currPerfHT = new Hashtable();

	/**
	 * Number of instances sent in one perf-object-get-instances request; records_per_call
	 * overrides it.
	 */
	private int maxRecords = 10;
	
	String strNetAppCluLogSizeLimitInMB = null;

	/**
	 * Declares seven measures, which matches the seven slots that computeMeasures fills for each
	 * LUN.
	 */
	public NetCluLunPerfTest(String args[]) {
		super(args);
		setMeasureCount(7);
		isNewDynamicInfoTest = true;
		String _exclude_lun = getValueForParam("exclude_lun");
		String _recordsPerCall = getValueForParam("records_per_call");
		excludeList = new ArrayList();
		// exclude_lun is a comma-separated list, and "none" in any letter case disables exclusion;
		// for example " a , b " yields the patterns "a" and "b".
		if (_exclude_lun != null && !_exclude_lun.equalsIgnoreCase("none")) {
			StringTokenizer strTokenizer = new StringTokenizer(_exclude_lun,
					",");
			int tokens = strTokenizer.countTokens();
			for (int _i = 0; _i < tokens; _i++) {
				String _exclude = (String) strTokenizer.nextToken().trim();
				excludeList.add(_exclude);
				printOut("Arraylist values for [excludeList] :" + excludeList);
			}
		}
		// A value that is not a number falls back to 10. With 0 or a negative value, the batch
		// check in computeMeasures never sees counter equal to maxRecords, so all instances go out
		// in one request.
		if (_recordsPerCall != null && !_recordsPerCall.equalsIgnoreCase("none")) {
			try {
				maxRecords = Integer.parseInt(_recordsPerCall);
				printOut("No of Records  :" + _recordsPerCall );
			}catch (NumberFormatException n) {
				
				maxRecords = 10;
			}
		}
	}

	public void computeMeasures(Hashtable htab) {

		NaServer server = null;
		// Cleared on every run so that instances no longer returned do not carry stale lists into
		// the delta step.
		currPerfHT = new Hashtable();
		
		// Maps the LUN path to a one-element list that holds its scsi-errors count as a Double.
		Hashtable currErrHT = new Hashtable();
		
		String methodName = methodNameTemplate("computeMeasures");
				
		//Connection is null or not.
		try
		{
			// On a null connection the method returns before any API call; if an exception is
			// thrown, it is only logged and printed.
			server = getConnection();
			if (server == null)
			{	
				closeConnection(server);
				logToErrorFile("Error :", "NetCluLunPerfTest ",	"Connection is null");
				printOut("Error", "NetCluLunPerfTest Connection is null ");
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :", "NetCluLunPerfTest error occured while connecting "	,e.toString());
			printOut("Error", "NetCluLunPerfTest error occured while connecting "+ e.toString());	
			e.printStackTrace();			
		}
		
		try {
			//lunName || errors list
			// get error for lun instance
			String[] counterNames = { "avg_latency", "avg_read_latency",
					"avg_write_latency", "other_ops", "read_ops", "write_ops",
					"total_ops" };
			String nextTagValue = null;
			NaElement element = new NaElement("lun-stats-get-iter");
			NaElement outElem;
			// An empty tag marks the first page, which is sent without a tag child; the loop then
			// follows next-tag until the reply has none.
			nextTagValue = "";
			while (nextTagValue != null) {
				element = new NaElement("lun-stats-get-iter");
				// The page size is fixed at 10 here, independent of maxRecords, which only sizes
				// the counter batches.
				element.addNewChild("max-records", "10");				
				if (!nextTagValue.equals("")) {
					element.addNewChild("tag", nextTagValue);
				}
				printOut(methodName + "Calling execONTAPI to collect outElem ... ");
				
				outElem = execONTAPI(server, element);
				if (outElem == null) {					
					closeConnection(server);
					printOut(methodName +"DEBUG :  output is null,so test return ");
					return;
				}
				// Read before the empty-list checks, so a page with no attributes still advances
				// to the next tag, or ends the loop when next-tag is absent.
				nextTagValue = outElem.getChildContent("next-tag");
				int noOfRecords = outElem.getChildIntValue("num-records", 0);		
				// Zero records ends paging, but the performance queries below still run.
				if (noOfRecords <= 0) {					
				printOut(methodName +"DEBUG: noOfRecords is zero and loop break ");
					break;
				}
				List disks = null;
				try {
					NaElement attributes_list = outElem.getChildByName("attributes-list");
					disks = attributes_list.getChildren();
					printOut(methodName +"attributes-list from outElem for children List     :" + disks);
				} catch (Exception e) {
					printOutStackTrace(methodName +"Exception while iterate attributes-list from outElem,",e);
				}
				if (disks == null || disks.isEmpty() || disks.size() == 0) {
											
					printOut(methodName + "WARNING:  children List  is null ,so continuing ");
					
					continue;
				}
				Iterator iterator = disks.iterator();
				NaElement child = null;
				
				while (iterator.hasNext()) {
					child = (NaElement) iterator.next();
					if (child == null) {
						printOut(methodName + "WARNING: child is null  ,so continuing ");
						continue;
					}
					// A duplicate path on a later page replaces the earlier entry.
					String lunName = child.getChildContent("path");
					String strErrors = child.getChildContent("scsi-errors");
					double error = stringtoDouble(strErrors);
					ArrayList tempList = new ArrayList();
					tempList.add(new Double(error));
					currErrHT.put(lunName, tempList);					
				}
				printOut(methodName + "HashTable curHash[lunName,tempList] values " + currErrHT);
			}
			
			
			// Lists every instance of the lun performance object; these names become the keys of
			// currPerfHT.
			NaElement instList = new NaElement(
					"perf-object-instance-list-info-iter");
			instList.addChildElem(new NaElement("objectname", "lun"));
			NaElement getOutInst = execONTAPI(server, instList);
			if (getOutInst == null)
			{
				closeConnection(server);				
				return;
			}
			List disks = null;

			try 
			{
				NaElement attributes_list = getOutInst
						.getChildByName("attributes-list");
				disks = attributes_list.getChildren();
				printOut(methodName + "attributes-list from getOutInst for dren List     :"
								+ disks);
			} 
			catch (Exception e) 
			{
				printOutStackTrace(methodName
								+ "Exception while iterate attributes-list from getOutInst for dren ,"			,e);
			}
			// With no instances the run returns without closing the connection and without
			// touching the stored snapshots.
			if (disks == null || disks.isEmpty() || disks.size() == 0) {
				
				printOut(methodName +"WARNING:  dren List  is null and  attributes-list is empty ,so test returning  ");
				return;
			} else 
			{
				Iterator iterator = disks.iterator();
				NaElement element1;
				ArrayList instList1 = new ArrayList();
				String instanceName = null;
				while (iterator.hasNext()) 
				{
					element1 = (NaElement) iterator.next();
					instanceName = element1.getChildContent("name");
					// A name is dropped as soon as isMatch returns true for one pattern; the
					// remaining patterns are not checked.
					boolean exclude = false;
					if (excludeList != null && excludeList.size() > 0) 
					{
						for (int j = 0; j < excludeList.size(); j++) 
						{
							exclude = isMatch(instanceName, (String) excludeList.get(j));
							if (exclude) break;
						}
					}
					if (!exclude) 
						instList1.add(instanceName);
					instanceName = null;
				}
				printOut(methodName + "ArrayList instList values     :" + instList1);
				// counter counts the current batch and totCounter counts all instances, so a
				// partial batch is still sent at the end; 25 names with maxRecords 10 give
				// requests of 10, 10 and 5.
				int counter = 0;
				int totinstance = instList1.size();
				int totCounter = 0;
				ArrayList instances = new ArrayList();
				if (totinstance > 0) 
				{
					// query the performance counters in batches of maxRecords instances
					for (int x = 0; x < totinstance; x++) 
					{
						totCounter++;
						counter++;
						instances.add(instList1.get(x));
						if (counter == maxRecords || totCounter == totinstance) 
						{
							getOutput(server, instances, counterNames);
							counter = 0;
							instances = new ArrayList();							
						}
					}
				}
				else
				{
					closeConnection(server);
					return;
				}
			}
			
			if(currPerfHT == null)
			{	
				closeConnection(server);			
				return;
			}
			// On the baseline run no deltas can be formed, so both tables are copied and nothing
			// is reported.
			if (prevPerfHT == null) 
			{
				prevPerfHT = (Hashtable) currPerfHT.clone();
				prevLunError = (Hashtable) currErrHT.clone();			
				closeConnection(server);				
				return;
			}
			// Only instances seen in this run are reported; previous entries are looked up by the
			// same key and may be absent.
			Enumeration keys = currPerfHT.keys();			
			String key = null;
			ArrayList currPerf = null, prevPerf = null;
			ArrayList measList = null;
			ArrayList currErr = null, prevErr = null;
			ArrayList errList = null;						
			Hashtable hTemList = new Hashtable();
		
			printOut(methodName + " LUN performance measures : ");
			
			while (keys.hasMoreElements()) 
			{
				key = (String) keys.nextElement();			
				currPerf = (ArrayList) currPerfHT.get(key);
				prevPerf = (ArrayList) prevPerfHT.get(key);
				currErr= (ArrayList) currErrHT.get(key);
				prevErr= (ArrayList) prevLunError.get(key);							
				// Returns six values in the order other, read and write ops rates followed by
				// average, read and write latency.
				measList = calcPerfMeas(key, currPerf, prevPerf);
				printOut(methodName + " ArrayList measList values for the LUN :" + key+" ,Measure ArrayList "+measList);
				// Only the first element of the result is used, as the error measure in slot 6.
				errList= getDiffList(currErr,prevErr); 
			
				// Every slot starts at -5.0, so any slot that is not overwritten below is reported
				// as -5.0.
				ArrayList measrList = new ArrayList();
				measrList.add(new Double(-5.0));
				measrList.add(new Double(-5.0));
				measrList.add(new Double(-5.0));
				measrList.add(new Double(-5.0));
				measrList.add(new Double(-5.0));
				measrList.add(new Double(-5.0));
				measrList.add(new Double(-5.0));
	
				// A null difference leaves slot 6 at its -5.0 default; otherwise slot 6 takes the
				// first element of errList.
				if (errList == null)
				{
					ArrayList t = new ArrayList();
					measrList.set(6, new Double(-5.0));
					
				} 
				else 
				{
					measrList.set(6, errList.get(0));
					
				}
				// Copies the calcPerfMeas values into slots 0 to 5, keeping slot 6 for the SCSI
				// errors.
				for (int z = 0; z < measList.size(); z++)
				{
					measrList.set(z, measList.get(z));
				}
				addNewMeasure(key, measrList);
				printOut(methodName + "Key :" + key + ", Measure list :" + measrList);
			
			}
	
			// Snapshots are replaced only after all keys are reported, so the next run measures
			// from this run.
			prevPerfHT = (Hashtable) currPerfHT.clone();
			prevLunError = (Hashtable) currErrHT.clone();
		}
		catch (Exception e) 
		{
			logToErrorFile("Error :", "NetCluLunPerfTest error occured in computeMeasure", e.toString());
			printOut("Error", "NetCluLunPerfTest error occured in computeMeasure:"+ e.toString());
			e.printStackTrace();
		}
		closeConnection(server);
	}

	/**
	 * Builds one perf-object-get-instances request for a batch of instance names and all counters,
	 * then stores one getPerfList layout per returned instance in currPerfHT.
	 */
	private void getOutput(NaServer server, ArrayList instList,
			String[] counterNames) {
		Hashtable htable = new Hashtable();
		ArrayList list = new ArrayList();
		String methodName = methodNameTemplate("getOutput");
		try 
		{
			
			int ikLen = instList.size();
			String[] instances = new String[ikLen];
		
			for (int k = 0; k < ikLen; k++)
			{			
				instances[k] = (String) instList.get(k);
			}			
			int instLen = instances.length;
			printOut(methodName + " instance length :" + instLen + " Instance(s)  :"+ instances);			
			printOut(methodName + " counter length :" + counterNames.length + " counter(s)  :"+ counterNames);			
			// The request carries the object name lun, one instance child per name and one counter
			// child per counter name.
			NaElement instElem = new NaElement("perf-object-get-instances");
			instElem.addChildElem(new NaElement("objectname", "lun"));
			NaElement instancesElem = new NaElement("instances");
			NaElement countersElem = new NaElement("counters");
			int len = instances.length;
			int lenCounter = counterNames.length;
			
			for (int i = 0; i < len; i++) 
			{
				instancesElem.addNewChild("instance", instances[i]);
			}
			for (int j = 0; j < lenCounter; j++) 
			{
				countersElem.addNewChild("counter", counterNames[j]);
			}
			instElem.addChildElem(instancesElem);
			instElem.addChildElem(countersElem);
			NaElement outInst;
			String timeStamp = null;
			printOut(methodName +"calling  execONTAPI to collect outElem ");
			outInst = execONTAPI(server, instElem);
			printOut(methodName + " outElem " + outInst);
			if (outInst == null) 
			{				
				printOut(methodName + " after call  execONTAP .. outElem is null");
				return;
			}
			// The reply timestamp is shared by every instance in the batch and becomes element 0
			// of each list.
			timeStamp = outInst.getChildContent("timestamp");
			String attributesList = "instances";
			List disks = null;
			try 
			{				
				NaElement attributes_list = outInst
				.getChildByName(attributesList);
				disks = attributes_list.getChildren();
				printOut(methodName + "iterate instances from outElem for children list "+ disks);
			} 
			catch (Exception e) 
			{
				printOutStackTrace(methodName +"Exception while iterate instances from outElem," ,e);
			}
			if (disks == null || disks.isEmpty() || disks.size() == 0) 
			{
				printOut(methodName + "WARNING:  children List  is null ,so continuing ");				
				return;
			}
			long counterValLong = 0;
			String instanceName, subInstanceName;
			String counterName;
			NaElement child = null;
			List counters;
			Iterator iterator = disks.iterator();
			// htable is created once per call and reused across the instances in the reply; each
			// counter name found overwrites the previous value.
			while (iterator.hasNext()) 
			{
				list = new ArrayList();
				child = (NaElement) iterator.next();
				if (child == null) 
				{
					printOut(methodName +"WARNING:  child  is null ,so continuing ");				
					continue;
				}
				instanceName = child.getChildContent("name");
				subInstanceName = child.getChildContent("uuid");
				// Each instance carries its own counters element, whose children hold a name and a
				// long value, defaulting to 0 when absent.
				NaElement counter = child.getChildByName("counters");
				counters = counter.getChildren();
				Iterator iter = counters.iterator();
				NaElement tempElem = null;
				while (iter.hasNext()) 
				{
					tempElem = (NaElement) iter.next();
					counterName = tempElem.getChildContent("name");
					counterValLong = tempElem.getChildLongValue("value", 0L);
					printOut(methodName +"counterName :" + counterName + ", counterValue :"+ counterValLong);
					htable.put(counterName, new Double(counterValLong));
				}
				String skipCounterName = null;
				// A null skip name keeps every counter, so each list has the timestamp followed by
				// all seven counters.
				list = getPerfList(htable, counterNames, timeStamp,skipCounterName);				
				currPerfHT.put(instanceName, list);
				printOut(methodName + "HAshTable currPerfHT values  :" + currPerfHT);
			}
		} 
		catch (Exception e) 
		{
			logToErrorFile("Error :", "NetCluLunPerfTest error occured in getoutput:", e.toString());
			printOut("Error", "NetCluLunPerfTest error occured in getoutput:"+ e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Positions in the difference list follow the getPerfList layout: 0 timestamp, 1 avg_latency,
	 * 2 avg_read_latency, 3 avg_write_latency, 4 other_ops, 5 read_ops, 6 write_ops, 7 total_ops.
	 */
	private ArrayList calcPerfMeas(String key, ArrayList current, ArrayList previous) 
	{
		String methodName = methodNameTemplate("calcPerfMeas");
		ArrayList list = new ArrayList();
		ArrayList diffList = getDiffList(current, previous);
		// 'timeStamp- 0" "avg_latency- 1" "avg_read_latency- 2"
		// "avg_write_latency- 3" "other_ops- 4" "read_ops- 5"
		// "write_ops- 6";
		double timeStamp = 0, avgLatency = 0, avgReadLatency = 0, avgWriteLatency = 0, otherOps = 0, readOps = 0, writeOps = 0;
		Double avgLatDbl = null, avgReadLatDbl = null, avgWriteLatDbl = null, otherOpsDbl = null, readOpsDbl = null, writeOpsDbl = null;
		// Takes position 7, which in the getPerfList layout is total_ops, so the average latency
		// below is divided by the total_ops change.
		timeStamp = ((Double) (diffList.get(7))).doubleValue();
		// For example, an avg_latency change of 50000 over a total_ops change of 100 gives 500,
		// which divided by 1000 gives 0.5.
		avgLatDbl = divide(divide(diffList.get(1), new Double(timeStamp)),
				new Double(1000.000));
		// Read latency is divided by the read_ops change and write latency by the write_ops
		// change, each then scaled by 1000.
		avgReadLatDbl = divide(divide(diffList.get(2), diffList.get(5)),
				new Double(1000));
		avgWriteLatDbl = divide(divide(diffList.get(3), diffList.get(6)),
				new Double(1000.000));
		// The three op rates divide each op change by the timestamp change; for example, 600 read
		// ops over 60 gives 10.
		otherOpsDbl = divide(diffList.get(4), diffList.get(0));
		readOpsDbl = divide(diffList.get(5), diffList.get(0));
		writeOpsDbl = divide(diffList.get(6), diffList.get(0));
		list.add(otherOpsDbl);
		list.add(readOpsDbl);
		list.add(writeOpsDbl);
		list.add(avgLatDbl);
		list.add(avgReadLatDbl);
		list.add(avgWriteLatDbl);
		printOut(methodName + "-----------------------------------------------------------------------------------");		
		printOut(methodName + "LUN Name \t\t\t:" + key + ", Diff time in seconds  :"+ diffList.get(0));
		printOut(methodName + "avg_latency \t\t\t\t:"+ diffList.get(1) + ",  avgLatDbl\t\t:" + avgLatDbl);
		printOut(methodName + "avg_read_latency  \t\t\t\t:"+ diffList.get(2) + ",  avgReadLatDbl\t\t:"+ avgReadLatDbl);
		printOut(methodName + "avg_write_latency\t\t\t\t:" + diffList.get(3) + ",  avgWriteLatDbl\t\t:" + avgWriteLatDbl);
		printOut(methodName + "other_ops\t\t\t:" + diffList.get(4) + ",  otherOps\t\t:"+ otherOpsDbl);
		printOut(methodName + "read_ops\t\t\t:" + diffList.get(5) + ",  readOps\t\t:"+ readOpsDbl);
		printOut(methodName + "write_ops\t\t\t:" + diffList.get(6) + ",  writeOps\t\t:"+ writeOpsDbl);
		printOut(methodName + "total_ops\t\t\t\t:" + diffList.get(7)+ ",\ttotalOps\t:"+ (((Double)diffList.get(4)).doubleValue()+((Double)diffList.get(5)).doubleValue()+((Double)diffList.get(6)).doubleValue()));
		printOut(methodName + "-----------------------------------------------------------------------------------");
		printOut(methodName + "LUN Name \t\t\t:" + key + "  ArrayList outputList Values :"+ list);
		return list;
	}

	private ArrayList getPerfList(Hashtable currHt, String[] counterNames,
			 String timeStamp, String subInstName) 
	{
		Hashtable preDytHt = new Hashtable();
		int len = counterNames.length;
		String counter;
		Double cvalD = null;
		String subStr1 = "";
		ArrayList list = new ArrayList();
   		// The timestamp string is parsed into element 0, so a non-numeric or null timestamp throws
   		// a NumberFormatException to the caller.
   		list.add(new Double(timeStamp));
		for (int i = 0; i < len; i++) 
		{
			counter = counterNames[i];			
			// A counter whose name equals subInstName, ignoring case, is left out, which shifts
			// the later positions down by one.
			if (subInstName == null || !subInstName.equalsIgnoreCase(counter)) {
			
				cvalD = (Double) currHt.get(counter);
				// Counters missing from the reply are filled with NADbl so that the positions stay
				// fixed.
				if (cvalD == null) 
				{
					cvalD = NADbl;
				}					
				list.add(cvalD);
			}
		}
		return list;
	}
	
	/**
	 * Runs two collections two seconds apart, because the first only stores the baseline and the
	 * second reports the deltas.
	 */
	public static void main(String[] args) {
		NetCluLunPerfTest test = new NetCluLunPerfTest(args);
		test.computeMeasures(new Hashtable());
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
		}
		test.computeMeasures(new Hashtable());
	}
	/**
	 * Passed as the size limit to debugLogToFile, which compares it with the file length in bytes,
	 * so 5E06 means rotation at 5,000,000 bytes.
	 */
	protected double NetAppCluLogSizeLimitInMB = 5E06;
    protected static final String NETAPP_CLUSTER_DEBUG_LOG_LOCATION = new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/logs/NetAppClusterLog").toString();
    private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static final SimpleDateFormat MY_SDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Synchronized on the class so that concurrent callers do not interleave rotation and appends
	 * on the shared file.
	 */
	public static synchronized void debugLogToFile(String msg, double logSizeLimitInMB) {
		
		try {
			PrintWriter fw = null;
			String fileName = NETAPP_CLUSTER_DEBUG_LOG_LOCATION;
			File f = new File(fileName);

	           // When the file reaches the limit, any old ".1" copy is deleted and the current
	           // file is renamed to it, so at most one backup is kept.
	           if (f.exists() && f.length() >= logSizeLimitInMB) {
	    		    	String newName = (new StringBuffer()).append(fileName).append(".1").toString();
				File newFile = new File(newName);
				if (newFile.exists())
					newFile.delete();

		   		EgInstallInfo.fileRename(fileName, newName);
			}

			// If the file cannot be opened for append, the message is dropped and the method
			// returns quietly.
			try {
				fw = new PrintWriter(new FileWriter(fileName, true));
			} catch (Exception e) {
				if (fw != null)
					fw.close();
				
				fw = null;
				return;
			}

			fw.println( msg );
			fw.close();
		} catch (Exception e1) {			
			// Any other failure is logged by a recursive call that carries the exception text as
			// the message.
			debugLogToFile((new StringBuffer()).append("[debugLogToFile] : Exception is : ").append(e1.toString()).toString(), logSizeLimitInMB);
		}
	}
	/**
	 * Produces a prefix such as "[getOutput] :" for log lines.
	 */
	protected String methodNameTemplate(String methodName) {
		return (new StringBuffer()).append("[").append(methodName).append("] :").toString();
	}
	
	public void printOut(String printStmt) {
		printOut(printStmt, true);
	}
	/**
	 * Lines are printed only when condition is true; each carries the current time in MM/dd/yyyy
	 * HH:mm:ss form, reportingName and entity.
	 */
	public void printOut(String printStmt, boolean condition) {
		if (condition == true)
			System.out.println(" >> [ " + MY_SDF.format(new Date()) + " ] : [ " + reportingName + " ] : [ " + entity + " ] : >> " + printStmt);
	}
	public void putErrorMessageToLogfile(String msg) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, msg);
	}

	public void putInfoMessageToLogfile(String msg) {
		logToErrorFile("INFO :", reportingName + " : "+ entity, msg);
	}

	public void putWarningMessageToLogfile(String msg) {
		logToErrorFile("WARNING :", reportingName + " : "+ entity, msg);
	}

	/**
	 * Writes the full stack trace as a single error-log entry, prefixed with "[StackTrace] :" and
	 * the caller's text.
	 */
	public void printOutStackTrace(String msgPrefix, Exception e1) {
		String prefix = (new StringBuffer()).append("[StackTrace] :").append(msgPrefix).append(" :").toString();
		StringWriter sw = null;
		String errorString = null;
		try {
			sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e1.printStackTrace(pw);
			errorString = sw.toString();
			pw.close();
		} catch (Exception e2) {
			// If rendering the trace fails, only the exception's toString text is logged.
			errorString = e1.toString();
		}
		putErrorMessageToLogfile((new StringBuffer()).append(prefix).append(errorString).toString());
	}
}
