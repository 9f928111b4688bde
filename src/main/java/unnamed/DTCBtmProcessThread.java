/*
 * Runs a worker thread that keeps pulling raw text records from DTCBtmRepository, one batch per
 * producer name, turns them into measure and request-profile objects, and inserts the results back
 * into the repository. Producers are registered by name with addChildThread. removeChildThread
 * moves a name to a dead list, whose leftover data is processed once more and then released
 * through clearDataForDeadThread. For each record, validateData keeps only the marked blocks.
 * processData then splits out the REQUEST.START/END and MEASURES.START/END sections, and
 * getProfilerDetails and getMeasureDetails map token positions to fields. The thread starts itself
 * in its constructor and ends once both name lists are empty, or once the terminate flag is set
 * and both lists have drained.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DTCBtmProcessThread extends Thread{

private String currentThreadName;
/**
 * Set through setTerminateFlag. run stops only when this is true and a final dead-data pass leaves
 * both name lists empty.
 */
private boolean terminateThread;
/**
 * Suffix of the current debug output file. It grows by one each time that file passes the size
 * limit in logToOutputFile and is never reset, so later calls keep writing to the newest file.
 */
private int fileCount;
/**
 * Set false while a pass processes data and true after each pass and on exit, so it reports an
 * idle moment, not only a finished thread.
 */
public boolean done;

/**
 * Names of live producers whose data run polls. A Vector lets other threads add and remove names
 * while run iterates over a clone.
 */
private Vector childThdList;
/**
 * Names taken out of the live list whose remaining repository data still has to be processed and
 * released.
 */
private Vector deadChildThdList;
private com.eg.EgDateInfo dateInfo;

private java.io.PrintWriter logWriter;

private final static int errorFileSizeLimit = 5000000;
private final static int logFileSizeLimit = 100000000;
private String fileDir = EgInstallInfo.getInstallDir()+ "/agent/logs/dotnetcorethread/";
private String errorLogFilePath = fileDir+"error_log";

public DTCBtmProcessThread(String threadName)
{
currentThreadName="";
terminateThread=false;
fileCount=1;
done = false;
childThdList = new Vector();
deadChildThdList = new Vector();
dateInfo = new com.eg.EgDateInfo();

setName(threadName);
currentThreadName=getName();
if(DTCBtmTransTest.isThreadDebug)
System.out.println("[DTCBtmProcessThread] currenThreadname --->"+currentThreadName);
// The thread runs as soon as it is constructed. If run finds both lists empty it ends at once, so
// a name added only after the constructor returns can arrive too late.
start();
}

public void addChildThread(String childThdName)
{
childThdList.add(childThdName);
if(DTCBtmTransTest.isThreadDebug)
System.out.println("[DTCBtmProcessThread] addChildThread childThd");
}

public void setTerminateFlag(boolean terminateFlag)
{
terminateThread = terminateFlag;
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("[DTCBtmProcessThread] terminateThread changed to "+terminateThread,currentThreadName);
}

/**
 * Adds the name to the dead list even when it was not in the live list, so the repository is still
 * asked to release that name's data.
 */
public void removeChildThread(String childThdName)
{
if(childThdList != null)
{
childThdList.remove(childThdName);
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("removeChildThread() childThdList="+childThdList,currentThreadName);
}
if(deadChildThdList==null)
deadChildThdList = new Vector();
deadChildThdList.add(childThdName);
}

public void run()
{
	
try
{
Vector childThdListTemp;
Vector dataVector;

do
{
	
// With no live producers, pending dead data is handled first. The thread exits only if that leaves
// the dead list empty; otherwise the loop keeps retrying it.
if(childThdList == null || childThdList.size() == 0)
{
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("childThdList="+childThdList+" ; deadChildThdList ="+deadChildThdList,currentThreadName);
checkDeadThreadData();
if(deadChildThdList == null || deadChildThdList.size() == 0)
{
logToErrorFile("INFO",currentThreadName, "terminating thread...");
done=true;
return;
}
}

// A terminate request takes effect only after a final dead-data pass leaves both lists empty.
// While either list still holds names, the empty branch lets the normal pass run again.
if(terminateThread)
{
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("terminateThread: "+terminateThread+" ; childThdList: "+childThdList+" ; deadChildThdList: "+deadChildThdList,currentThreadName);
checkDeadThreadData();
if((childThdList!=null&&childThdList.size()!=0) || (deadChildThdList!=null&&deadChildThdList.size()!=0))
{

}
else
{
done=true;
break;
}
}
// Iterating over a clone lets addChildThread and removeChildThread change the shared list during
// the pass without disturbing this loop.
childThdListTemp = (Vector)childThdList.clone();
// When only dead names are pending, the thread waits a second before checking again.
if(childThdListTemp == null || childThdListTemp.size() == 0)
{
Thread.sleep(1000);
continue;
}
done=false;
String childThdName = null;
for(int i=0,listSize = childThdListTemp.size(); i < listSize; i++)
{
childThdName = (String)childThdListTemp.get(i);

if(childThdName==null || childThdName.trim().length()==0)
continue;

dataVector = DTCBtmRepository.getInstance().getRawData(childThdName);
if(dataVector != null && dataVector.size() != 0)
{
processData(dataVector);
// Raw data is cleared only after processData has handled it, and the processed vector itself is
// passed back to clearRawData.
DTCBtmRepository.getInstance().clearRawData(childThdName,dataVector);
}
else
{
// Each producer with nothing pending adds a one-second wait, so a pass over five idle producers
// takes about five seconds.
Thread.sleep(1000);	
}
}
if(deadChildThdList!=null && deadChildThdList.size() > 0)
checkDeadThreadData();
done=true;
}while(true);
}
catch(Exception e)
{
e.printStackTrace();
}
}

/**
 * A name leaves the dead list only when clearDataForDeadThread returns true; otherwise it is
 * retried on the next call. Names with no pending data are still passed to clearDataForDeadThread
 * with the null or empty vector, followed by a 50 ms pause.
 */
private void checkDeadThreadData()
{
try
{
String childThdName = null;
Vector dataVector=null;
Vector removeThds = new Vector();
// Works on a clone and removes finished names with one removeAll at the end, so names added by
// removeChildThread during the pass are kept.
Vector deadThdListTemp = (Vector)deadChildThdList.clone();
if(deadThdListTemp == null || deadThdListTemp.size() == 0)
return;
for(int i=0,listSize = deadThdListTemp.size(); i < listSize; i++)
{
childThdName = (String)deadThdListTemp.get(i);
if(childThdName == null)
continue;

dataVector = DTCBtmRepository.getInstance().getRawData(childThdName);
if(dataVector != null && dataVector.size() != 0)
{
processData(dataVector);

if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("[DTCBtmProcessThread] DTCBtmRepository.clearDataForDeadThread(-,-) calling childThdName: "+childThdName+", dataVector: "+dataVector,currentThreadName);
if(DTCBtmRepository.getInstance().clearDataForDeadThread(childThdName,dataVector))
{removeThds.add(childThdName);
}
}
else
{					
if(DTCBtmRepository.getInstance().clearDataForDeadThread(childThdName,dataVector))
{
removeThds.add(childThdName);
}
Thread.sleep(50);
}
}
if(removeThds.size() > 0 )
deadChildThdList.removeAll(removeThds);
}
catch(Exception e)
{
e.printStackTrace();
}
}

private void processData(Vector dataVector)
{
	
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("[DTCBtmProcessThread] processData dataVector : "+dataVector,currentThreadName);

try
{
String data = null;
// Each record produces one measure map and one profiler map, inserted together at the end. An
// exception ends work on the remaining records of this vector, yet run still clears the whole
// vector afterwards.
done = false;
int size = dataVector.size();
String siteName= "";
String node = "";
String compositeSiteName = "";
String profilerDatedummy="";
String dateStr = "";
String unusedStr1="";
String unusedStr2="";
String unusedStr3="";		
int profilerSize = 0;
int millsDiff2=0;
int bTStart=0;
String delimiter = ";=;";
for(int i=0;i<size;i++)
{
data = (String)dataVector.get(i);

if(data==null || data.trim().length() == 0)
continue;

// strip the "<date>#@#" prefix
int idx = data.indexOf("#@#");

if(idx > -1)
{
// The text before the first #@# is kept in dateStr, which is only logged. The +3 skips the
// three-character separator.
dateStr = data.substring(0, idx);
data = data.substring(idx+3);
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile(" dateStr="+dateStr,currentThreadName);
}

// Only complete blocks from a start marker through [BLOCKEND];=; survive. A record with none
// becomes empty and is skipped below.
String dataTemp = validateData(data).trim();

if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("[DTCBtmProcessThread] processData going to process dataToProcess : "+dataTemp, currentThreadName);

if(dataTemp == null || dataTemp.trim().length()==0)
{
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("[DTCBtmProcessThread] dataToProcess is null",currentThreadName);
continue;
}
// This token list is only tested for being non-empty; the parsing below works on dataTemp
// directly.
ArrayList dataList =DTCBtmTransTest.myTokenizer(dataTemp, delimiter);
if(dataList != null && dataList.size() !=0)
{
String siteName1=null;
String node1=null;
Hashtable measureHash = new Hashtable(); // For measures
Hashtable profilerHash = new Hashtable(); // For profiler
String delimitter = ";=;";

// profiler blocks: site -> node -> request type -> list of DTCProfilerData
while(dataTemp.indexOf("REQUEST.START")>=0)
{
// REQUEST.END is searched from the beginning of the string, not from startIdx. 13 and 11 are the
// lengths of the two markers. Without an end marker, dataTemp becomes the text after the start
// marker, so the loop moves to the next REQUEST.START or stops.
int startIdx = dataTemp.indexOf("REQUEST.START");
int endIdx = dataTemp.indexOf("REQUEST.END");
String profilerDate2="";
DTCProfilerData profilerData = null;
if(endIdx != -1)
{
profilerDate2 = dataTemp.substring(startIdx+13, endIdx).trim();

if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] processThread (-)" +currentThreadName+" profilerLine --->"+profilerDate2);

if(profilerDate2!=null && profilerDate2.trim().length() > 0)
{
ArrayList profilerList = DTCBtmTransTest.myTokenizer(profilerDate2, delimitter);
// At least 25 tokens are required. Inserting an empty token at index 4 shifts every later field by
// one, so node1 is the original token 10 and getProfilerDetails reads the shifted positions.
if(profilerList!=null && profilerList.size() >= 25)
{
siteName1= (String)profilerList.get(3);
profilerList.add(4, "");
node1= (String)profilerList.get(11);	
profilerData = getProfilerDetails(profilerList);						
}
}
dataTemp = dataTemp.substring(endIdx+11);
}
else
{
profilerDate2 = dataTemp.substring(startIdx+13);
dataTemp = profilerDate2;		
}

// Only blocks that produced profilerData are filed. Nested maps are created on first use and put
// back at each level, so new levels stay attached to the site key.
if(siteName1 != null && node1 != null)
{
if(profilerData != null)
{
Hashtable secondLevelHash = (Hashtable)profilerHash.get(siteName1);
if(secondLevelHash == null)
secondLevelHash = new Hashtable();

Hashtable thirdLevelHash = (Hashtable)secondLevelHash.get(node1);
if(thirdLevelHash == null)
thirdLevelHash = new Hashtable();

String profilerrequesttype = profilerData.getRequestType();

ArrayList al = (ArrayList) thirdLevelHash.get(profilerrequesttype);
if(al == null)
al = new ArrayList();
al.add(profilerData);
thirdLevelHash.put(profilerrequesttype, al);

secondLevelHash.put(node1, thirdLevelHash);
profilerHash.put(siteName1, secondLevelHash);
}

}


}
// for getting details of raw measures
bTStart = dataTemp.indexOf("MEASURES.START");
// Only the first MEASURES.START/END pair left after the request blocks is read; 14 is the start
// marker's length.
if(bTStart >=0 && dataTemp.indexOf("MEASURES.END") >=0)
{
String data1 = dataTemp.substring(dataTemp.indexOf("MEASURES.START") + 14, dataTemp.indexOf("MEASURES.END")).trim(); 
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] processData (-) "+currentThreadName+" measureLine :"+data1);

if(data1.startsWith(";=;"))
data1 = data1.substring(3).trim();

// The site key is the text before the first ;=;. If data1 has none, substring throws and the outer
// catch abandons the rest of the vector.
String siteName2 = data1.substring(0, data1.indexOf(";=;"));	
Hashtable measureHash2 = new Hashtable();

// Splitting on MEASURES;=; yields one record per site. Each record needs at least nine tokens and
// a non-empty first token, which becomes its key. A later record with the same key replaces an
// earlier one.
ArrayList measuresTokenList =DTCBtmTransTest.myTokenizer(data1, "MEASURES;=;");
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] processData (-) "+currentThreadName+" measuresTokenList : "+measuresTokenList);
ArrayList measureList = null;
String measuresVO = null;
DTCMeasuresData measuresData = null;
String measureSiteName = null;
for(int j=0,size1 = measuresTokenList.size(); j < size1; j++)
{
measuresVO = (String)measuresTokenList.get(j);
if(measuresVO==null || measuresVO.trim().length() == 0)
continue;
measureList = DTCBtmTransTest.myTokenizer(measuresVO.trim(), delimitter);
if(measureList != null && measureList.size() >= 9)
{
measureSiteName = (String)measureList.get(0);
if(measureSiteName != null && measureSiteName.trim().length() != 0)
{
measureSiteName = measureSiteName.trim();
measuresData = getMeasureDetails(measureList);
if(measuresData!=null)
{
measureHash2.put(measureSiteName, measuresData);
}
}
}
}
measureHash.put(siteName2, measureHash2);
}
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] processData (-) "+currentThreadName+" measureHash:"+measureHash);
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] processData (-) "+currentThreadName+" profilerHash:"+profilerHash);	
// One insert per record, always with the PUT mode.
DTCBtmRepository.getInstance().insert(measureHash,profilerHash,"PUT");
}
}
}
catch(Exception e)
{
e.printStackTrace();
}
}

private DTCMeasuresData getMeasureDetails(ArrayList dataList)
{
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] getMeasuresDetails (-) "+currentThreadName+", measuresList --->"+dataList);	
DTCMeasuresData md = new DTCMeasuresData();
try
{
// Positions 1 to 18 are read as doubles through getDoubleValue, so a blank or non-numeric value
// becomes 0. A list shorter than 19 raises an index error, which is logged, and the object is
// returned with only the fields set before the failure.
md.setSlowRequestCount(getDoubleValue((String)dataList.get(1)));
md.setSlowRequestTime(getDoubleValue((String)dataList.get(2)));
md.setStalledRequestCount(getDoubleValue((String)dataList.get(3)));
md.setStalledRequestTime(getDoubleValue((String)dataList.get(4)));
md.setErrorRequestCount(getDoubleValue((String)dataList.get(5)));
md.setErrorRequestTime(getDoubleValue((String)dataList.get(6)));

md.setHealthyRequestCount(getDoubleValue((String)dataList.get(7)));
md.setHealthyRequestTime(getDoubleValue((String)dataList.get(8)));
md.setTotalSQLcount(getDoubleValue((String)dataList.get(9)));
md.setsqlStatementTime(getDoubleValue((String)dataList.get(10)));
md.setEntryPointSlowRequestCount(getDoubleValue((String)dataList.get(11)));
md.setEntryPointSlowRequestTime(getDoubleValue((String)dataList.get(12)));
md.setEntryPointStalledRequestCount(getDoubleValue((String)dataList.get(13)));

md.setEntryPointStalledRequestTime(getDoubleValue((String)dataList.get(14)));
md.setEntryPointErrorRequestCount(getDoubleValue((String)dataList.get(15)));
md.setEntryPointErrorRequestTime (getDoubleValue((String)dataList.get(16)));

md.setEntryPointHealthyRequestCount(getDoubleValue((String)dataList.get(17)));
md.setEntryPointHealthyRequestTime(getDoubleValue((String)dataList.get(18)));

}
catch(java.lang.NumberFormatException nfe) 
{
String msg = EgInstallInfo.getStackTraceAsString(nfe);
logToErrorFile("Error","DTCBtmProcessThread : Exception occured; closing thread: "+currentThreadName,msg);
}
catch(Exception e)
{
String msg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error","DTCBtmProcessThread : Exception occured; closing thread: "+currentThreadName,msg);
}
return md;
}

private DTCProfilerData getProfilerDetails(ArrayList dataList)
{
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] getProfilerDetails(-) "+currentThreadName+", profilerList --->"+dataList);
DTCProfilerData pd = new DTCProfilerData();
try
{
String currentNodeName = (String)dataList.get(8);
// The type at position 7 must be an integer string, or the exception leaves every field unset.
// Node names containing .A. or .B. raise the type by 3, so type 2 becomes 5 and those requests
// group under a separate key in processData.
int currentRequestType = Integer.parseInt((String)dataList.get(7));
if(currentNodeName.indexOf(".A.")>-1 || currentNodeName.indexOf(".B.")>-1)
currentRequestType =currentRequestType+3;
pd.setRequestId((String)dataList.get(1));
pd.setHostIp((String)dataList.get(2));
pd.setHostDetail((String)dataList.get(2));
pd.setPortNo((String)dataList.get(3));
pd.setSiteUrl((String)dataList.get(5));
pd.setTimeElapsed((String)dataList.get(6));
pd.setRequestType(currentRequestType+"");
pd.setCurrentNode(currentNodeName);  //Node For profiler
pd.setSiteName((String)dataList.get(9)); //SiteName For profiler
pd.setTimeStamp((String)dataList.get(10));
pd.setGroupedUrl((String)dataList.get(11));
pd.setDevType((String)dataList.get(12));
pd.setTimeZone((String)dataList.get(13));
pd.setSessionId((String)dataList.get(14));
pd.setsThreadIdentifier((String)dataList.get(15));
pd.setUrlRefferer((String)dataList.get(16));
pd.setPreProcessorTime((String)dataList.get(17));
pd.setResponseCode((String)dataList.get(18));
pd.setUrlRequestType((String)dataList.get(19));
pd.setThreadGuid((String)dataList.get(20));
pd.setHeader((String)dataList.get(21));
pd.setCookies((String)dataList.get(22));
pd.setBusinessContext((String)dataList.get(23));
pd.setUserName((String)dataList.get(24));
pd.setExceptionName((String)dataList.get(25));
pd.setUserAgent((String)dataList.get(26));
pd.setRequestTimeUTC((String)dataList.get(27));

String callgraphDetailsTraceFinal= "";
String strExternalDetailsTrace="";
// The call graph at position 29 needs at least 31 tokens, and the external details at position 32
// need at least 34. Otherwise each is set to an empty string.
if(dataList.size()>=31)
{
callgraphDetailsTraceFinal=(String)dataList.get(29);
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] getProfilerDetails(-) "+currentThreadName+" callGraph: "+ callgraphDetailsTraceFinal);
}
pd.setCallGraph(callgraphDetailsTraceFinal);
if(dataList.size()>=34)
{
strExternalDetailsTrace= (String)dataList.get(32);
if(DTCBtmTransTest.debugFlag >= 1)
System.out.println("[DTCBtmProcessThread] getProfilerDetails(-) "+currentThreadName+" dbInfo: "+ strExternalDetailsTrace);
}
pd.externalDetails(strExternalDetailsTrace);

}
catch(Exception e)
{
String msg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error","DTCBtmProcessThread : Exception occured while getProfilerDetails(al) method Exceuting"+currentThreadName,msg);
}

return  pd;
}

/**
 * Trace: "12.5" gives 12.5, while null, "" and "abc" all give 0.
 */
public static double getDoubleValue(String data)
{
double d =0;
if(data == null || data.length() == 0)
return d;
try
{
d=Double.parseDouble(data);
}
catch(Exception e){d = 0;}
return d;
}

// keeps only the blocks that start with a request or measures marker before their [BLOCKEND]
private String validateData(String data)
{
// Collects the kept blocks, each including its trailing [BLOCKEND];=; marker.
String checkData = "";
try
{
String blockEnd = "[BLOCKEND];=;";
int startIdx=-1;
int endIdx=-1;
while(data != null && data.length() > 0)
{
// A ;=;REQUEST.START;=; marker anywhere in the remaining text is preferred. MEASURES.START is used
// only when no request marker is left.
startIdx = data.indexOf(";=;REQUEST.START;=;");
endIdx = data.indexOf(blockEnd);

if(startIdx ==-1)
startIdx=data.indexOf("MEASURES.START");
else
startIdx=data.indexOf(";=;REQUEST.START;=;");

// Text after the last [BLOCKEND];=; is dropped, because no complete block follows it.
if(endIdx == -1)
{
break;
}

endIdx = data.indexOf(blockEnd)+ blockEnd.length();

// Trace: "ab;=;REQUEST.START;=;x[BLOCKEND];=;cd" keeps ";=;REQUEST.START;=;x[BLOCKEND];=;". "ab"
// is dropped because the substring begins at startIdx, and "cd" is dropped because no block end
// follows it.
if(startIdx != -1 && startIdx < endIdx )
{
if(startIdx > -1 && endIdx > -1 && startIdx < endIdx)
{
checkData += data.substring(startIdx, endIdx);
data = data.substring(endIdx);
}
}
else
{
// When the start marker lies past this block end or is missing, everything up to and including
// [BLOCKEND];=; is discarded and the search continues after it.
String tempData = data.substring(0, endIdx);
if(DTCBtmTransTest.isThreadDebug)
logToOutputFile("REMOVE DATA >> SIZE >> "+tempData.length()+" >>"+tempData, currentThreadName);
data = data.substring(endIdx);
}
}
}	
catch(Exception e) {e.printStackTrace();}	

return checkData;
}

private void logToOutputFile(String inputData,String inputThreadName)
{
// Writes only in thread-debug mode. The file is opened for append and closed on every call, and
// mkdir creates only the last directory, so its parent must already exist.
if(inputData==null || inputThreadName==null)
return;
if(!DTCBtmTransTest.isThreadDebug)
return;
final int fileSizeLimit = 100000000;
String outputFileName = EgInstallInfo.getInstallDir()+ "/agent/logs/dtcCoreThread/";
File outputFileDir = new File(outputFileName);
if(!outputFileDir.exists())
outputFileDir.mkdir();
java.io.PrintWriter logWriterTemp = null;
try
{	
outputFileName += inputThreadName+"_"+fileCount+".txt";

File tempFile = new File(outputFileName);
if(!tempFile.exists())
tempFile.createNewFile();
// Once the current file exceeds 100,000,000 bytes, fileCount advances and writing moves to a new
// file with the next suffix.
if(tempFile.length() > fileSizeLimit)
{
fileCount++;
outputFileName = outputFileDir + "/"+inputThreadName+"_"+fileCount+".txt";
tempFile = new File(outputFileName);
tempFile.createNewFile();
}
logWriterTemp =new java.io.PrintWriter(new java.io.FileWriter(outputFileName, true));

}
catch (Exception e)
{
System.err.println("Cannot open log file ");
e.printStackTrace();
return;
}
logWriterTemp.println(getTime()+" "+inputData);
logWriterTemp.flush();
try
{
if (logWriterTemp != null)
{
logWriterTemp.close();
logWriterTemp = null;
}
}
catch (Exception e)
{
e.printStackTrace();
}
}

private void logToErrorFile(String level,String funName, String logMsg)
{
// initialises the agent configuration that holds the error file path
new EgConfigInfo("agent");
com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
if(logMsg == null)
return;
java.io.PrintWriter logWriterTemp = null;
try
{
logWriterTemp =new java.io.PrintWriter(new java.io.FileWriter(EgConfigInfo.egAgentErrorFile, true));
}
catch (Exception e)
{
System.err.println("Cannot open log file ");
e.printStackTrace();
return;
}

logWriterTemp.println(getTime()+" "+level+" "+funName+": "+ logMsg);
try
{
if (logWriterTemp != null)
{
logWriterTemp.close();
logWriterTemp = null;
}
}
catch (Exception e)
{
e.printStackTrace();
}
}

private String getTime()
{
java.text.SimpleDateFormat sdf;
java.util.Calendar timeNow;
String strTime=null;
try
{
sdf = null;
timeNow = null;

// A new formatter on each call means no formatter instance is shared between threads. If
// formatting fails, null is returned and appears as "null" in the log line.
sdf = new java.text.SimpleDateFormat("dd/MM HH:mm:ss.SSS");

timeNow = java.util.Calendar.getInstance();

strTime = sdf.format(timeNow.getTime());

}
catch (Exception e)
{
strTime = null;
}

return(strTime);
}
}
