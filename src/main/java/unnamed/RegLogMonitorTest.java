/*
 * Gathers log-monitoring measures for a set of configured log sources on each run of
 * debugComputeMeasures. A run loads the format definitions through getLogParser, expands wildcard
 * sources by listing their directory and matching names with isMatch, and sorts the found files by
 * how long ago they were modified. Each queued path is then read with getLogReader. When
 * scheduling is on, its per-measure matched-line counts, its per-file summary and an overall
 * summary are handed to addNewMeasure, while detail rows per measure are kept in
 * hshDDRegLogMonitorList for RegLogMonitorTest_DD to read. computeMeasures runs with scheduling
 * and debug output on; main loops forever with scheduling off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RegLogMonitorTest extends LogParserHelper
{

	String host = "", portno = "";
	/**
	 * Detail rows per measure, keyed "logName#measureName", each value being the ArrayList the log
	 * reader returned for that measure; rebuilt from empty at the start of every run and read by
	 * RegLogMonitorTest_DD.
	 */
	Hashtable hshDDRegLogMonitorList = new Hashtable();
	/**
	 * Static so the static main loop can use it as its sleep time between runs; each constructor
	 * call sets it from measurePeriod.
	 */
	static long lgMeasPerSec = 0;
	public RegLogMonitorTest( String[] args )
	{
		super(args);
		this.setMeasureCount( this.measureCount );
		//sleep interval used by main() between two measure runs
		lgMeasPerSec = this.measurePeriod;
	}


	/**
	 * Scheduled path: publishes the measures and also prints debug tracing.
	 */
	@Override
	public void computeMeasures( Hashtable hshDataMeasures )
	{
		debugComputeMeasures(hshDataMeasures, true, true);
	}
	/**
	 * blnPopulateScheduler decides whether results reach addNewMeasure; blnDebugMode gates every
	 * printOut trace and also the adding of per-file summary values into the overall totals. Any
	 * exception ends the run and is written through logToErrorFile instead of propagating to the
	 * caller.
	 */
	public void debugComputeMeasures( Hashtable hshDataMeasures, boolean blnPopulateScheduler, boolean blnDebugMode )
	{
		long lgCompMeasuresStartTime = System.currentTimeMillis();
		try
		{
			// Drops the rows of the previous run, so only files read in this run can be drilled
			// into.
			hshDDRegLogMonitorList = new Hashtable();
			checkMeasurePeriod(hshLogParserList);
			Hashtable hshLogFormatList = null;
			// With no last-modified time of the format file cached in hshLogParserList, zero is
			// passed so the whole format file is loaded; otherwise the cached time is passed. If
			// hshLogParserList is null, hshLogFormatList stays null, getLogReader is never called,
			// and each file that reaches that step gets the all-zero summary.
			if(hshLogParserList != null && hshLogParserList.get( strFormatFile + "#lastmodifieddate" )==null){
				//send format file last modified date zero (0) to get the all format file key and filter and its field list
				hshLogFormatList = getLogParser(strFormatFile, 0, blnDebugMode);
				if (blnDebugMode) printOut("hshLogFormatList:" + hshLogFormatList);
			}else if(hshLogParserList != null && hshLogParserList.get( strFormatFile + "#lastmodifieddate" )!=null){
				long lgFileLastModifiedDate = ((Long)hshLogParserList.get( strFormatFile + "#lastmodifieddate" )).longValue();
				hshLogFormatList = getLogParser(strFormatFile, lgFileLastModifiedDate, blnDebugMode);
				if (blnDebugMode) printOut("hshLogFormatList:" + hshLogFormatList);
			}
			if (blnDebugMode) printOut("arrLogSourcesList:" + arrLogSourcesList);
			int intWildCard = 0;
			File fl = null;
			String strFileName = null;
			boolean blnDirecrtory = false;
			// One day in milliseconds: 24*60*60*1000 = 86,400,000.
			long lglgOneDayMilisec = 24*60*60*1000;
			// arrNewPath holds the paths to read, arrModifiedPath the files changed within the
			// last measure period, arrOneDayOldFilePath the files last changed over a day ago
			// (skipped later), and arrAllMatchedFiles each file that produced a per-measure value.
			ArrayList arrNewPath = new ArrayList();
			ArrayList arrModifiedPath = new ArrayList();
			ArrayList arrOneDayOldFilePath = new ArrayList();
			ArrayList arrAllMatchedFiles = new ArrayList();
			for(int intFileNameCount=0;intFileNameCount < arrLogSourcesList.size() ; intFileNameCount++ )
			{
				String strLogSource = (String)arrLogSourcesList.get(intFileNameCount);
				//if log name is not wildcard then after getting the latest modified log file ,add that log to eg agent server
				if(strLogSource != null && !strLogSource.contains( "*" )){
					arrNewPath = new ArrayList();
					arrNewPath.add( strLogSource );
					continue;
				}else if(strLogSource == null || strLogSource.length() == 0 ){
					//if log file does't contain any character then don't send any value to egagent server
					//e.g.log file is - , don't send any value to egagent server
					if (blnDebugMode) printOut( "log files :" + strLogSource +", skip this log file" );
					continue;
				}
				intWildCard = 0;
				blnDirecrtory = false;
				int intSlashIndex = 0;
				String strOriginalLogName = strLogSource;
				// The last separator splits the directory from the file name pattern; e.g. on
				// LINUX, /var/log/app*.log gives index 8, so strFileName becomes app*.log.
				if (strOSName.startsWith("WINDOWS") && strLogSource.lastIndexOf("\\") > 0) {
					//On windows,getting the file name from full path
					intSlashIndex = strLogSource.lastIndexOf("\\");
				}else if(strOSName.equalsIgnoreCase("LINUX") || strOSName.equalsIgnoreCase("SUNOS") ||
						strOSName.equalsIgnoreCase("HP-UX") || strOSName.equalsIgnoreCase("AIX") ||
						strOSName.equalsIgnoreCase("OSF1") && strLogSource.lastIndexOf("/") > 0) {
					//On unix,getting the file name from full path
					intSlashIndex = strLogSource.lastIndexOf("/");
				}
				strFileName = strLogSource;
				if(intSlashIndex >= 0){
					strFileName = strFileName.substring(intSlashIndex +1);
				}
				if(strFileName == null || strFileName.equals( "" )){
					if (blnDebugMode) printOut( "log name is null :" + strLogSource +",so skip this log file" );
					continue;
				}else{
					// The directory part is cut at the last occurrence of the name pattern, e.g.
					// /var/log/app*.log becomes /var/log/, and intWildCard makes the listing below
					// keep only names that isMatch accepts for the pattern.
					if(strFileName.indexOf( "*" )>=0){
						//strip the file name pattern to get the directory path of the log source
						int intIndexAt = strLogSource.lastIndexOf(strFileName);
						if(intIndexAt < 0){
							//if the file name pattern is not found then add that log without process
							arrNewPath = new ArrayList();
							arrNewPath.add( strLogSource );
						}
						strLogSource = strLogSource.substring(0, intIndexAt );
						//if log name contain *then set the WildCard variable to 1 for checing the given pattern later
						intWildCard = 1;
					}
					String strFilePattern = strFileName;
					boolean blnFirstTime = true;
					boolean blnIsAggregate = false;
					long lgLastModifiedDate = 0;
					long lgPositionCount = 0;
					String strPatternMatchedFileName = null;
					//retrieve log source file
					fl = new File( strLogSource );
					// Only a directory is listed; a source whose path is not a directory adds
					// nothing to the lists in this loop.
					if(fl.isDirectory()){
						blnDirecrtory = true;
					}
					if( blnDirecrtory == true)//this is called in both WINDOWS and Solaris when the file is directory
					{
						String[] fileNames = null;
						fileNames = fl.list();
						// A file counts as recently modified if lastModified is after now minus
						// measurePeriod, and as stale if it is before now minus one day. Example
						// with measurePeriod 300000 and now 1,000,000,000: recent means after
						// 999,700,000, stale means before 913,600,000.
						long lgMeasPeriodInMillies = System.currentTimeMillis() - this.measurePeriod;
						long lgOneDayInMillies = System.currentTimeMillis() - lglgOneDayMilisec ;
						for(int i=0; i< fileNames.length; i++)
						{
							if (intWildCard == 1){
								//if log file path contains wildcard(*) charactes,check for matching previous log path else skip the current log file without process
								 if(!isMatch(fileNames[i],strFileName))
									continue;
							}
							// The full path is rebuilt with the platform separator, adding one
							// only when the directory path does not already end with it.
							if (strOSName.startsWith("WINDOWS")) {
								if( !strLogSource.endsWith("\\")){
									strPatternMatchedFileName = strLogSource + "\\" + fileNames[i];
								} else {
									strPatternMatchedFileName = strLogSource + fileNames[i];
								}
							}else if(strOSName.equalsIgnoreCase("LINUX") || strOSName.equalsIgnoreCase("SUNOS") ||
									strOSName.equalsIgnoreCase("HP-UX") || strOSName.equalsIgnoreCase("AIX") ||
									strOSName.equalsIgnoreCase("OSF1")) {
								if( !strLogSource.endsWith("/")){
									strPatternMatchedFileName = strLogSource + "/" + fileNames[i];
								} else {
									strPatternMatchedFileName = strLogSource + fileNames[i];
								}
							}
							//check if the matched file object is a derectory file, that must avoid.
							File fileObj = new File( strPatternMatchedFileName );
							if(fileObj.isDirectory()){
								continue;
							}
							String strMatchedName = fileObj.getName();
							// Names containing '.bak' after the first character, such as
							// app.log.bak, are skipped; a name that starts with '.bak' passes,
							// because its index is then 0.
							if(strMatchedName != null && strMatchedName.length() > 0 && strMatchedName.indexOf( ".bak" )>0){
								//if that log file is backup log then don's send matching log file to egagent server
								continue;
							}
							//do not add duplicate log source path from log source path list
							if(arrNewPath != null && arrNewPath.size() != 0){
								if(!arrNewPath.contains(strPatternMatchedFileName)){
									arrNewPath.add( strPatternMatchedFileName );
								}
							}else{
								arrNewPath.add( strPatternMatchedFileName );
							}
							long lgLastModifeidDate = fileObj.lastModified();
							if( lgLastModifeidDate > lgMeasPeriodInMillies ){
								if(arrModifiedPath != null && arrModifiedPath.size() != 0){
									if(!arrModifiedPath.contains(strPatternMatchedFileName)){
										arrModifiedPath.add( strPatternMatchedFileName );
									}
								}else{
									arrModifiedPath.add( strPatternMatchedFileName );
								}
							}
							if(lgOneDayInMillies > lgLastModifeidDate){
								if(arrOneDayOldFilePath != null && arrOneDayOldFilePath.size() != 0){
									if(!arrOneDayOldFilePath.contains(strPatternMatchedFileName)){
										arrOneDayOldFilePath.add( strPatternMatchedFileName );
									}
								}else{
									arrOneDayOldFilePath.add( strPatternMatchedFileName );
								}
							}
						}
					}
				}
			}

			if (blnDebugMode) printOut("arrOneDayOldFilePath:" + arrOneDayOldFilePath);
			if (blnDebugMode) printOut("arrNewPath:" +arrNewPath);
			if (blnDebugMode) printOut("arrModifiedPath:" + arrModifiedPath);
			ArrayList arrMeasuresList=new ArrayList();
			// Overall totals summed across the files read; the per-minute values are derived from
			// them after the loop.
			double dblTotalMatchedLines=0,dblTotalDuplicateLines=0,dblTotalDiscardedLines=0,dblTotalLines=0;
			double dblMatchedLinesPerMin=0,dblDuplicateLinesPerMin=0,dblTotalLinesPerMin=0;
			// Second pass: each queued path is read and published, in queue order.
			for(int intArrCount=0;arrNewPath.size() > intArrCount;intArrCount++){
				String strLogFileName = (String)arrNewPath.get(intArrCount);
				String strLogName = "";
				if(strLogFileName == null || strLogFileName.length() == 0){
					continue;
				}
				if(blnDebugMode)
					printOut("logFileName:" + strLogFileName);

			    // The display name is the last path segment; a path that ends with the separator
			    // leaves it empty, and the path is then skipped.
			    if (strOSName.startsWith("WINDOWS")) {
			    	if( strLogFileName != null && strLogFileName.length() > 0 && !strLogFileName.endsWith("\\")){
			    		strLogName = strLogFileName.substring( strLogFileName.lastIndexOf("\\")+1 );
			    	}

				} else if(strOSName.equalsIgnoreCase("LINUX") || strOSName.equalsIgnoreCase("SUNOS") ||
				    strOSName.equalsIgnoreCase("HP-UX") || strOSName.equalsIgnoreCase("AIX") ||
				    strOSName.equalsIgnoreCase("OSF1")) {
			    	if( strLogFileName != null && strLogFileName.length() > 0 &&  !strLogFileName.endsWith("/") ){
			    		strLogName = strLogFileName.substring( strLogFileName.lastIndexOf("/")+1 );
			    	}
				}
			    if(strLogName == null || strLogName.length() == 0){
					continue;
				}
			    if(blnDebugMode){
					printOut("strLogName:" + strLogName);
				}
			    // Files last modified over a day ago are not read at all and publish nothing, not
			    // even a zero summary.
			    if(arrOneDayOldFilePath != null && arrOneDayOldFilePath.size() > 0 && arrOneDayOldFilePath.contains(strLogFileName)){
			    	if(blnDebugMode)
			    		printOut("RegLogMonitorTest ,Descriptor:" + strLogName+" ,Log file is older than one day, so we skip that descriptor ");
			    	continue;
			    }

			    // getLogReader is called only once format definitions were loaded in this run;
			    // otherwise the file falls to the all-zero branch below.
			    Hashtable hshLogReader = null;
				if(hshLogFormatList != null){
					//send format file last modified date zero to get the log reder for reading the measure values of give log file
					hshLogReader = getLogReader(strLogFileName, 0, blnDebugMode);
				}
				if (blnDebugMode) printOut("hshLogReader:" + hshLogReader);
				// Reader results are keyed by the file path plus a suffix: SummaryMeasure is a
				// list of Doubles, NonSummaryMeasure maps a measure name to a Double of matched
				// lines, and NonSummMeasDDList maps a measure name to its detail rows.
				if(hshLogReader != null && hshLogReader.size() > 0){
					//if log file read by log reader classes then we send measure values to egagent server

						ArrayList arrSummaryList = (ArrayList)hshLogReader.get( strLogFileName + "SummaryMeasure");
						Hashtable hshNonSummaryList = (Hashtable)hshLogReader.get( strLogFileName + "NonSummaryMeasure");
						//measure list based on descriptor
						Hashtable hshNonSummDDList = (Hashtable)hshLogReader.get( strLogFileName + "NonSummMeasDDList");
						Enumeration enumKey = null;
						if(hshNonSummaryList != null && hshNonSummaryList.size()>0){
							enumKey = hshNonSummaryList.keys();
						}
						while(enumKey != null && enumKey.hasMoreElements()){
							String strMeasureName = (String) enumKey.nextElement();
							ArrayList arrValueList = null;
							// Only the matched-lines slot carries a value; each of the other six
							// slots gets -5, giving a seven-element list in the same slot order as
							// the summary lists.
							double dblMatchedLines = ((Double)hshNonSummaryList.get( strMeasureName )).doubleValue();
							double dblDiscardedLine = -5;
							double dblDuplicateLine = -5;
							double dblLineRead = -5;
							double dblReadLinePerMin = -5;
							double dblDiscardedLinePerMin = -5;
							double dblDuplicateLinePerMin = -5;
							arrMeasuresList=new ArrayList();
							arrMeasuresList.add( new Double(dblMatchedLines) );
							arrMeasuresList.add( new Double(dblDiscardedLine) );
							arrMeasuresList.add( new Double(dblDuplicateLine) );
							arrMeasuresList.add( new Double(dblLineRead) );
							arrMeasuresList.add( new Double(dblReadLinePerMin) );
							arrMeasuresList.add( new Double(dblDiscardedLinePerMin) );
							arrMeasuresList.add( new Double(dblDuplicateLinePerMin) );
							arrAllMatchedFiles.add( strLogFileName );

							if(blnPopulateScheduler){
								// Published under "logName#measureName"; e.g. app.log with measure
								// Errors becomes app.log#Errors, the same key the DD class looks
								// up.
								addNewMeasure( strLogName +"#"+ strMeasureName, arrMeasuresList );
							}
							if(blnDebugMode) printOut("RegLogMonitorTest ,strInfo:" + strLogName +"#"+ strMeasureName  +" ,Measure list:" +arrMeasuresList);
							if(blnDebugMode)printOut("RegLogMonitorTest,strInfo:"+strLogName+"#"+strMeasureName+" ,Matched Lines:" + dblMatchedLines);
							// Detail rows are stored only for measures that have an entry in
							// NonSummMeasDDList; a later file with the same display name and
							// measure replaces the earlier rows.
							if(hshNonSummDDList != null && hshNonSummDDList.size() > 0){
								if(hshNonSummDDList.get( strMeasureName ) != null){
									arrValueList = (ArrayList)hshNonSummDDList.get( strMeasureName );
									hshDDRegLogMonitorList.put(strLogName+"#"+strMeasureName,arrValueList);
									if(blnDebugMode) printOut("RegLogMonitorTest ,strInfo:" + strLogName +"#"+ strMeasureName  +" ,Measure DD list:" +arrValueList);
								}
							}
						}

						if(arrSummaryList != null && arrSummaryList.size() > 0){
							// Position 0 is matched, 1 discarded, 2 duplicate and 3 total lines;
							// with debug mode on, non-negative values at these four positions are
							// added into the overall totals, while positions 4 to 6 are only
							// printed.
							for(int iCount =0;iCount < arrSummaryList.size();iCount++ ){
								double dblMatchedSummaryList = ((Double)arrSummaryList.get(iCount)).doubleValue();
								if(blnDebugMode && iCount==0) {
									if(dblMatchedSummaryList >= 0) dblTotalMatchedLines += dblMatchedSummaryList;
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Matched Lines:" + dblMatchedSummaryList);
								}
								if(blnDebugMode && iCount==1) {
									if(dblMatchedSummaryList >= 0) dblTotalDiscardedLines += dblMatchedSummaryList;
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Discard Lines:" + dblMatchedSummaryList);
								}
								if(blnDebugMode && iCount==2) {
									if(dblMatchedSummaryList >= 0) dblTotalDuplicateLines += dblMatchedSummaryList;
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Duplicate Lines:" + dblMatchedSummaryList);
								}

								if(blnDebugMode && iCount==3) {
									if(dblMatchedSummaryList >= 0) dblTotalLines += dblMatchedSummaryList;
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Lines:" + dblMatchedSummaryList);
								}
								if(blnDebugMode && iCount==4) {
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Matched Lines Per Minutes:" + dblMatchedSummaryList);
								}
								if(blnDebugMode && iCount==5) {
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Duplicate Lines Per Minutes:" + dblMatchedSummaryList);
								}
								if(blnDebugMode && iCount==6) {
									printOut("RegLogMonitorTest,strInfo:"+strLogName+"#Log Summary ,Total Lines Per Minutes:" + dblMatchedSummaryList);
								}
							}
							if(blnPopulateScheduler){
								// The reader's summary list is published as it is under
								// "logName#Log Summary".
								addNewMeasure( strLogName +"#Log Summary", arrSummaryList );
							}
							if(blnDebugMode) printOut("RegLogMonitorTest ,strInfo:" + strLogName  +"#Log Summary ,Measure list:" +arrSummaryList);
						}
						// The consumed per-file entries are removed from the reader table after
						// publishing, including FinalPrintfList and DupKeyValList, which are not
						// read here.
						hshLogReader.remove( strLogFileName + "SummaryMeasure" );
						hshLogReader.remove( strLogFileName + "FinalPrintfList" );
						hshLogReader.remove( strLogFileName + "DupKeyValList" );
						hshLogReader.remove( strLogFileName + "NonSummaryMeasure" );
						hshLogReader.remove( strLogFileName + "NonSummMeasDDList" );

				}else{
					//if log file does't in given format then we send zero for all  measure values to egagent server
					arrMeasuresList=new ArrayList();
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					if(blnPopulateScheduler){
						addNewMeasure( strLogName +"#Log Summary", arrMeasuresList );
					}
					if(blnDebugMode) printOut("RegLogMonitorTest,* strInfo:"+strLogName+"#Log Summary ,Total Lines:0");
					if(blnDebugMode) printOut("RegLogMonitorTest ,send zero to total lines for summary info, strInfo:" + strLogName  +"#Log Summary ,Measure list:" +arrMeasuresList);
				}

			}
			// dblTotalLines starts at 0 and only non-negative values are added to it, so this test
			// always holds and exactly one of the two lists below is built.
			if( dblTotalLines >= 0){
				if( dblTotalLines == 0){
					arrMeasuresList=new ArrayList();
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(dblTotalLines) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
					arrMeasuresList.add( new Double(0) );
				}else
				if( dblTotalLines > 0){
					arrMeasuresList=new ArrayList();
					arrMeasuresList.add( new Double(dblTotalMatchedLines) );
					arrMeasuresList.add( new Double(dblTotalDiscardedLines) );
					arrMeasuresList.add( new Double(dblTotalDuplicateLines) );
					arrMeasuresList.add( new Double(dblTotalLines) );
					// Each rate divides its total by dblRate and is passed to round with 2; e.g.
					// 600 total lines with dblRate 5 gives 120.0. The list order is matched,
					// discarded, duplicate and total lines, then matched, duplicate and total per
					// minute.
					dblMatchedLinesPerMin =  dblTotalMatchedLines/dblRate;
					dblDuplicateLinesPerMin = dblTotalDuplicateLines/dblRate;
					dblTotalLinesPerMin = dblTotalLines/dblRate;
					arrMeasuresList.add( new Double(round(dblMatchedLinesPerMin, 2)) );
					arrMeasuresList.add( new Double(round(dblDuplicateLinesPerMin, 2)) );
					arrMeasuresList.add( new Double(round(dblTotalLinesPerMin, 2)) );
				}

				if(blnDebugMode && dblTotalLines == 0)printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Total Lines:" + dblTotalLines);
				else if(blnDebugMode && dblTotalLines > 0){
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Matched Lines:" + dblTotalMatchedLines);
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Discard Lines:" + dblTotalDiscardedLines);
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Duplicate Lines:" + dblTotalDuplicateLines);
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Total Lines:" + dblTotalLines);
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Matched Lines per minute:" + dblMatchedLinesPerMin);
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Duplicate Lines per minute:" + dblDuplicateLinesPerMin);
					printOut("RegLogMonitorTest,strInfo:"+"Overall Summary ,Total Lines per minute:" + dblTotalLinesPerMin);
				}
				if(blnPopulateScheduler){
					// Overall Summary is published on every run that gets this far, even when no
					// file was read.
					addNewMeasure( "Overall Summary", arrMeasuresList );
				}
				if(blnDebugMode && dblTotalLines == 0) printOut("RegLogMonitorTest ,send zero to total lines for overall summary info, strInfo:" + "Overall Summary"  +" ,Measure list:" +arrMeasuresList);
				else if(blnDebugMode && dblTotalLines > 0) printOut("RegLogMonitorTest ,total lines for overall summary info, strInfo:" + "Overall Summary"  +" ,Measure list:" +arrMeasuresList);
			}

			// Drops the MaxTimeTaken entry kept under this reportingName and portNo.
			if(hshLogParserList != null && hshLogParserList.containsKey( reportingName+"_"+portNo+"_"+"MaxTimeTaken" )){
				hshLogParserList.remove( reportingName+"_"+portNo+"_"+"MaxTimeTaken" );
			}
			// Reset only when the run finishes without an exception.
			blnRestartAgent = false;
			if(blnDebugMode)printOut("debugComputeMeasures method took "+(System.currentTimeMillis() - lgCompMeasuresStartTime )+"ms.");
		}catch( Exception e )
		{
                    if(blnDebugMode){
				printOut( "ComputeMeasure method, Got Exception in " + reportingName + " " + printStackLine(e));
				printOut("debugComputeMeasures method took "+(System.currentTimeMillis() - lgCompMeasuresStartTime )+"ms.");
			}

			// Failures are always written to the error file under
			// reportingName_portNo_RegLogMonitorTest, whether or not debug mode is on.
			logToErrorFile("ERROR", reportingName+"_"+portNo+"_RegLogMonitorTest" ,"ComputeMeasure Expection :"+ printStackLine(e));
		}
	}

	/**
	 * Standalone runner: decrypts the value after the first -password argument in place with
	 * EgCrypt.decrypt before args reach the constructor, then computes measures forever with
	 * scheduling off and debug output on, sleeping lgMeasPerSec milliseconds between runs.
	 */
	public static void main( String[] args )
	{
		for( int i = 0; i < args.length; i++ )
		{
			if( args[i].equalsIgnoreCase( "-password" ) )
			{
				args[i+1] = EgCrypt.decrypt( args[i+1] );
				break;
			}
		}

		RegLogMonitorTest regLog = new RegLogMonitorTest( args );
		while( true )
		{
			Hashtable hshDataMeasures = new Hashtable();
			regLog.debugComputeMeasures( hshDataMeasures, false, true );
			try{
				// An interrupted sleep is ignored and the loop goes on.
				Thread.sleep(lgMeasPerSec);
			}catch(Exception e){}
		}
	}
}
