/*
 * Drains raw text batches that WinBtmRepository holds for each registered child name, parses each
 * batch into per-request profiler records and per-site measure records, and stores both groupings
 * back with insert(..., "PUT"). Names enter the live list through addChildThread and move to the
 * dead list through removeChildThread. run polls every live name, then drains dead names through
 * checkDeadThreadData. It returns once both lists are empty, whether or not the terminate flag is
 * set. The done field is cleared while a pass or batch is being parsed and set when a pass ends or
 * the thread returns.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class WinBtmProcessThread extends Thread { 
    
	/**
	 * Copied from the Thread name in the constructor; used as the debug log file prefix and in
	 * every log message.
	 */
	private String currentThreadName = ""; 
	/**
	 * Read once per loop iteration in run; when true, run returns as soon as dead names have been
	 * drained and both lists are empty.
	 */
	private boolean terminateThread = false;
	/**
	 * Suffix of the current debug log file, starting at name_1.txt; logToOutputFile increments it
	 * each time the current file grows past 100,000,000 bytes.
	 */
	private int fileCount = 1;
	/**
	 * Public so other code can poll it; false while a pass or processData is running, true after a
	 * pass finishes and when run returns normally.
	 */
	public boolean done = false;
	/**
	 * Names whose repository data run polls each pass; a name added twice is polled twice per
	 * pass.
	 */
	private Vector childThdList = new Vector();
	/**
	 * Removed names whose remaining repository data must still be parsed; a name stays here until
	 * clearDataForDeadThread returns true for it.
	 */
	private Vector deadChildThdList = new Vector();
	private com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	private PrintWriter logWriter = null;
	private static final int errorFileSizeLimit = 5000000; // 5 mb
	private static final int logFileSizeLimit = 100000000; // 100 mb
	private String fileDir = EgInstallInfo.getInstallDir() + "/agent/logs/"+"winCorethread/";
    private String errorLogFilePath = fileDir+"error_log";
    
    /**
     * Starts the thread before returning, so run may see an empty live list and return on its
     * first iteration unless a child is added first.
     */
    public WinBtmProcessThread(String threadName) {
    	this.setName(threadName);        
        currentThreadName = this.getName();
        if (WinBtmTransTest.isThreadDebug) {
        	System.out.println("[WinBtmProcessThread] currenThreadname --->" + currentThreadName);
        }  
        start();
    }
    
    public void addChildThread(String childThd) {
    	childThdList.add(childThd);
    	if (WinBtmTransTest.isThreadDebug) {
        	System.out.println("[WinBtmProcessThread] addChildThread childThd");
        }   	
    }
    
    public void setTerminateFlag(boolean val) {
    	terminateThread = val;
    	if (WinBtmTransTest.isThreadDebug) {
    		logToOutputFile("[WinBtmProcessThread] terminateThread changed to " + val, currentThreadName);
    	}    	
    }
    
    /**
     * Vector.remove drops only the first matching entry; the name is added to the dead list even
     * if it was never live, so checkDeadThreadData will still drain it.
     */
    public void removeChildThread(String childThd) {
    	if (childThdList != null) {
    		childThdList.remove(childThd);
    		if (WinBtmTransTest.isThreadDebug) {
    			logToOutputFile("removeChildThread() childThdList=" + childThdList , currentThreadName);
    		}    		
    	}
    	if (deadChildThdList == null) {
    		deadChildThdList = new Vector();
    	}
    	deadChildThdList.add(childThd);
    }
    
	/**
	 * Each iteration exits when no live or dead names remain, then parses a snapshot of the live
	 * names, then drains dead names.
	 */
	public void run() {		
		try {			
			while (true) {
				// The empty-list exit does not depend on terminateThread; draining dead names
				// first keeps their last data from being lost.
				if (childThdList == null || childThdList.size() == 0)	{
					if (WinBtmTransTest.isThreadDebug) {
						logToOutputFile("childThdList=" + childThdList + " ; deadChildThdList =" + deadChildThdList , currentThreadName);
					}					
					checkDeadThreadData();
					if (deadChildThdList == null || deadChildThdList.size() == 0) {
						logToErrorFile("INFO", currentThreadName, "terminating thread...");						
						done = true;
						return;
					}
				}
				if (terminateThread) {
					if (WinBtmTransTest.isThreadDebug) {
						logToOutputFile("terminateThread: " + terminateThread + " ; childThdList: " + childThdList + " ; deadChildThdList: " + deadChildThdList ,currentThreadName);
					}
					
					checkDeadThreadData();
					if ((childThdList == null || childThdList.size() == 0) &&
						(deadChildThdList == null || deadChildThdList.size() == 0)) {
						done = true;
						return;					
					}				
				}

				// A snapshot keeps the loop's indices stable while other threads add or remove
				// names during the pass.
				Vector childToProcess = (Vector)childThdList.clone();
				
				if (childToProcess != null && childToProcess.size() != 0) {
					done = false;	
					for (int j = 0, sz = childToProcess.size(); j < sz; j++) {
						String childThdName = (String)childToProcess.get(j);
						if(childThdName != null && childThdName.trim().length() != 0) {
							Vector dataVector = WinBtmRepository.getInstance().getRawData(childThdName);
							if (dataVector != null && dataVector.size() != 0) {
								processData(dataVector);
								// Receives the same vector that was parsed; processData catches
								// its own exceptions, so this runs even when parsing stopped
								// partway.
								WinBtmRepository.getInstance().clearRawData(childThdName, dataVector);							
							} else {								
								// One second per idle name, so a pass over three idle names takes
								// about three seconds.
								Thread.sleep(1000);
							}
						}
					}
					if (deadChildThdList != null && deadChildThdList.size() > 0) {
						checkDeadThreadData();
					}
					done = true;
				} else {
					Thread.sleep(1000);
				}
			}
		} catch (Exception e) {
			// Any exception, including an interrupt during sleep, ends run without changing done.
			e.printStackTrace();
		}
	}
	
	/**
	 * For each dead name, parses its remaining data and asks the repository to clear it. Only
	 * names for which clearDataForDeadThread returns true leave the dead list; the rest are
	 * retried on the next call.
	 */
	private void checkDeadThreadData() {
  		try {
  			Vector removedThdList = new Vector();
  			Vector deadThdListToProcess = (Vector)deadChildThdList.clone();
  			if (deadThdListToProcess == null || deadThdListToProcess.size() == 0) {
  				return;
  			}
  			for (int k = 0, size = deadThdListToProcess.size(); k < size; k++) {
				String childThdName = (String)deadThdListToProcess.get(k);
				if (childThdName != null) {
					Vector dataVector = WinBtmRepository.getInstance().getRawData(childThdName);
					if (dataVector != null && dataVector.size() != 0) {
						processData(dataVector);
						if (WinBtmTransTest.isThreadDebug) {
							logToOutputFile("[WinBtmProcessThread] WinBtmRepository.clearDataForDeadThread(-,-) calling childThdName: "+childThdName+", dataVector: "+dataVector, currentThreadName);
						}
						if (WinBtmRepository.getInstance().clearDataForDeadThread(childThdName, dataVector)) {
							removedThdList.add(childThdName);
						}
					} else {
						// Called even when no data is left, with a null or empty vector, so the
						// repository can release the name.
						if (WinBtmRepository.getInstance().clearDataForDeadThread(childThdName, dataVector)) {
							removedThdList.add(childThdName);
						}
						Thread.sleep(50);
					}
				}
			}
  			if (removedThdList.size() > 0) {
  				// Removal happens after the loop, on the real list, so names added meanwhile are
  				// kept.
  				deadChildThdList.removeAll(removedThdList);
  			}
  		} catch (Exception e) {
			e.printStackTrace();
		}		
  	}
	
	/**
	 * Parses one batch element at a time and calls insert once per non-empty element, even when
	 * both maps stay empty. An exception stops the remaining elements of this vector.
	 */
	private void processData(Vector dataVector) {
		if (WinBtmTransTest.isThreadDebug) {
			logToOutputFile("[WinBtmProcessThread] processData dataVector : " + dataVector, currentThreadName);
		}
		try {			
			done = false;
			String allmeasuresalutell = "";
			String allmeasuresalutell1 = "";
			String allmeasuresalutell2 = "";
			String field4 = "";
			String field5 = "";
			String field6 = "";
			String field7 = "";
			int allMeasuresCount = 0;
			int allMeasuresCount1 = 0;
			int allMeasuresCount2 = 0;
			int allMeasuresCount3 = 0;
			String splitter = ";=;";
			String dateString = "";
			
			for (int i = 0, size = dataVector.size(); i < size; i++) {
				String dataToProcess = (String)dataVector.get(i);
				if (dataToProcess != null && dataToProcess.trim().length() != 0) {
					// An optional prefix before "#@#" is split off and only logged; the three
					// marker characters are skipped.
					int firstind = dataToProcess.indexOf("#@#");
					if (firstind > -1) {						
						dateString = dataToProcess.substring( 0, firstind);
						dataToProcess = dataToProcess.substring(firstind + 3);
						if (WinBtmTransTest.isThreadDebug) {
							logToOutputFile(" dateStr="+dateString, currentThreadName);
						}
					}
					// Keeps only the blocks that start with a request or measures marker; what is
					// left may be empty.
					dataToProcess = validateData(dataToProcess);
					dataToProcess = dataToProcess.trim();
					if (WinBtmTransTest.isThreadDebug) {					
						logToOutputFile("[WinBtmProcessThread] processData going to process dataToProcess : " + dataToProcess, currentThreadName);
					}
					if (dataToProcess != null && dataToProcess.trim().length() != 0) {
						ArrayList dataList = WinBtmTransTest.myTokenizer(dataToProcess, splitter);
						if (dataList == null || dataList.size()==0) {
							continue;
						}
						String siteUrl = null;
						String groupedUrl = null;
						Hashtable finalMeasuresMap = new Hashtable();
						Hashtable finalProfilerMap = new Hashtable();
						// Consumes REQUEST.START...REQUEST.END pairs from the front; 13 and 11 are
						// the marker lengths. A start with no end is skipped, and the next start
						// is searched.
						while (dataToProcess.indexOf("REQUEST.START") >= 0) {
							WinProfilerData domain = null;
							int startInd = dataToProcess.indexOf("REQUEST.START");
							int endInd = dataToProcess.indexOf("REQUEST.END");
							if (endInd == -1) {
								dataToProcess = dataToProcess.substring(startInd + 13);
							} else {
								String profilerDataStr = dataToProcess.substring(startInd + 13, endInd);
								profilerDataStr=profilerDataStr.trim();
								if(WinBtmTransTest.debugFlag >= 1){
									System.out.println("[WinBtmProcessThread] processThread (-)" + currentThreadName + " profilerLine --->"+profilerDataStr);
								}
								if (profilerDataStr != null && profilerDataStr.trim().length() > 0) {
									ArrayList dataListForProfiler = WinBtmTransTest.myTokenizer(profilerDataStr, ";=;");
									// Records with fewer than 25 tokens leave domain null, so
									// nothing from that pair is stored.
									if (dataListForProfiler!= null && dataListForProfiler.size() >= 25) {
										siteUrl = (String)dataListForProfiler.get(3);
										// An empty token is inserted at index 4, shifting every
										// later token up by one; original token 10 becomes index
										// 11 here and in getProfilerDetails.
										dataListForProfiler.add(4, new String());
										groupedUrl = (String)dataListForProfiler.get(11);
										domain = getProfilerDetails(dataListForProfiler);										
									}
									profilerDataStr = null;
								}
								dataToProcess = dataToProcess.substring(endInd + 11);
							}
							// siteUrl and groupedUrl keep values from earlier pairs, but domain is
							// reset each time, so only a record parsed in this iteration is
							// stored.
							if (siteUrl != null && groupedUrl != null && domain != null) {
								// Builds siteUrl -> groupedUrl -> request type -> list of records,
								// creating each missing level and putting it back.
								Hashtable profilerMap = (Hashtable)finalProfilerMap.get(siteUrl);
								if (profilerMap == null) {
									profilerMap = new Hashtable();
								}
								Hashtable requestTypeMap = (Hashtable)profilerMap.get(groupedUrl);
								if (requestTypeMap == null) {
									requestTypeMap = new Hashtable();
								}								
								String requestType = domain.getRequestType();								
								ArrayList profilerDataList = (ArrayList)requestTypeMap.get(requestType);
								if (profilerDataList == null) {
									profilerDataList = new ArrayList();
								} 
								profilerDataList.add(domain);
								requestTypeMap.put(requestType, profilerDataList);
								profilerMap.put(groupedUrl, requestTypeMap);
								finalProfilerMap.put(siteUrl, profilerMap);
							}
							domain = null;
						}
						
						// Only the first MEASURES block of each element is read; 14 is the length
						// of "MEASURES.START".
						if (dataToProcess.indexOf("MEASURES.START") >= 0 && dataToProcess.indexOf("MEASURES.END") >= 0) {
							int measuresStartInd = dataToProcess.indexOf("MEASURES.START");
							int measuresEndInd = dataToProcess.indexOf("MEASURES.END");								
							String measuresDataStr = dataToProcess.substring(measuresStartInd + 14, measuresEndInd);
							measuresDataStr = measuresDataStr.trim();
							if(WinBtmTransTest.debugFlag >= 1){
								System.out.println("[WinBtmProcessThread] processData (-) " + currentThreadName + " measureLine :" + measuresDataStr);
							}
							if (measuresDataStr.startsWith(";=;")) {
								measuresDataStr = measuresDataStr.substring(3);
							}
							measuresDataStr = measuresDataStr.trim();
							// The site name is the text before the first separator; if none is
							// present, indexOf gives -1 and substring throws, ending this call.
							String siteUrlName = measuresDataStr.substring(0, measuresDataStr.indexOf(";=;"));
							Hashtable <String,WinMeasuresData> measuresHash = new Hashtable<String,WinMeasuresData>();
							// Records are split on "MEASURES;=;", then each record on ";=;" with
							// token 0 as its key; a later record with the same key replaces the
							// earlier one.
							ArrayList<String> measuresDataList = WinBtmTransTest.myTokenizer(measuresDataStr, "MEASURES"+splitter);
							if(WinBtmTransTest.debugFlag >= 1){
								System.out.println("[WinBtmProcessThread] processData (-) " + currentThreadName + " measuresTokenList : " + measuresDataList);
							}
							for (int j = 0, jSize = measuresDataList.size(); j < jSize; j++) {
								String temp = (String)measuresDataList.get(j);
								if (temp != null && temp.trim().length() != 0) {
									ArrayList measuresList = WinBtmTransTest.myTokenizer(temp.trim(), ";=;");	
									// Nine tokens pass this check, but getMeasureDetails reads up
									// to index 18; with fewer, the fields before the missing index
									// are set, the error is logged, and the partial object is
									// still stored.
									if (measuresList != null && measuresList.size() >= 9) {
										String measuresKeyTemp =(String)measuresList.get(0);
										if (measuresKeyTemp != null && measuresKeyTemp.trim().length() != 0) {
											String measuresKey = measuresKeyTemp.trim();
											WinMeasuresData measuresData = getMeasureDetails(measuresList);
											if (measuresData != null) {												
												measuresHash.put(measuresKey, measuresData);
											}
										}
									}
								}
							}
							finalMeasuresMap.put(siteUrlName, measuresHash);
						}
						if(WinBtmTransTest.debugFlag >= 1){
							System.out.println("[WinBtmProcessThread] processData (-) " + currentThreadName + " measureHash:"+finalMeasuresMap);
							System.out.println("[WinBtmProcessThread] processData (-) " + currentThreadName + " profilerHash:"+finalProfilerMap);
						}
						WinBtmRepository.getInstance().insert(finalMeasuresMap, finalProfilerMap, "PUT");
					} else {
						if (WinBtmTransTest.isThreadDebug) {
							logToOutputFile("[WinBtmProcessThread] dataToProcess is null", currentThreadName);
						}
					}
				}	
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Maps tokens 1 to 18 in count/time pairs to the setters in order; unparseable values become
	 * 0.0 through getDoubleValue.
	 */
	private WinMeasuresData getMeasureDetails(ArrayList measuresList) {
		if(WinBtmTransTest.debugFlag >= 1){
			System.out.println("[WinBtmProcessThread] getMeasuresDetails (-) " + currentThreadName + ", measuresList --->"+measuresList);
		}	
		WinMeasuresData measuresOne = new WinMeasuresData();
		try {					
			measuresOne.setSlowRequestCount(getDoubleValue((String)measuresList.get(1)));
			measuresOne.setSlowRequestTime(getDoubleValue((String)measuresList.get(2)));

			measuresOne.setStalledRequestCount(getDoubleValue((String)measuresList.get(3)));
			measuresOne.setStalledRequestTime(getDoubleValue((String)measuresList.get(4)));
			
			measuresOne.setErrorRequestCount(getDoubleValue((String)measuresList.get(5)));
			measuresOne.setErrorRequestTime(getDoubleValue((String)measuresList.get(6)));
			
			measuresOne.setHealthyRequestCount(getDoubleValue((String)measuresList.get(7)));
			measuresOne.setHealthyRequestTime(getDoubleValue((String)measuresList.get(8)));
			
			measuresOne.setTotalSQLcount(getDoubleValue((String)measuresList.get(9)));
			measuresOne.setsqlStatementTime(getDoubleValue((String)measuresList.get(10)));
			
			measuresOne.setEntryPointSlowRequestCount(getDoubleValue((String)measuresList.get(11)));
			measuresOne.setEntryPointSlowRequestTime(getDoubleValue((String)measuresList.get(12)));

			measuresOne.setEntryPointStalledRequestCount(getDoubleValue((String)measuresList.get(13)));
			measuresOne.setEntryPointStalledRequestTime(getDoubleValue((String)measuresList.get(14)));
			
			measuresOne.setEntryPointErrorRequestCount(getDoubleValue((String)measuresList.get(15)));
			measuresOne.setEntryPointErrorRequestTime(getDoubleValue((String)measuresList.get(16)));
			
			measuresOne.setEntryPointHealthyRequestCount(getDoubleValue((String)measuresList.get(17)));
			measuresOne.setEntryPointHealthyRequestTime(getDoubleValue((String)measuresList.get(18)));
		} catch(NumberFormatException ne){
			String exceptionStr = EgInstallInfo.getStackTraceAsString(ne);
			logToErrorFile("Error", "WinBtmProcessThread : Exception occured; closing thread: " + currentThreadName, exceptionStr);
		} catch (Exception e) {
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "WinBtmProcessThread : Exception occured; closing thread: " + currentThreadName, exceptionStr);
		}
		return measuresOne;
	}
	
	/**
	 * Indices refer to the list after the empty token was inserted at 4, so the list needs 28
	 * entries for every field read up to index 27. With 25 to 27 original tokens, the read fails
	 * partway, the error is logged and the partly filled record is still returned. Index 3 is the
	 * same token processData uses as the site key.
	 */
	private WinProfilerData getProfilerDetails(ArrayList dataListForProfiler) {
		if(WinBtmTransTest.debugFlag >= 1){
			System.out.println("[WinBtmProcessThread] getProfilerDetails(-) " + currentThreadName + ", profilerList --->"+dataListForProfiler);
		}
		WinProfilerData domain = new WinProfilerData();
		try {				
				domain.setRequestId((String)dataListForProfiler.get(1));
				domain.setHostIp((String)dataListForProfiler.get(2));
				domain.setHostDetail((String)dataListForProfiler.get(2));
				domain.setPortNo((String)dataListForProfiler.get(3));
				domain.setSiteUrl((String)dataListForProfiler.get(5));
				domain.setTimeElapsed((String)dataListForProfiler.get(6));
				domain.setRequestType((String)dataListForProfiler.get(7));
				domain.setCurrentNode((String)dataListForProfiler.get(8));
				domain.setSiteName((String)dataListForProfiler.get(9));
				domain.setTimeStamp((String)dataListForProfiler.get(10));
				domain.setGroupedUrl((String)dataListForProfiler.get(11));
				domain.setDevType((String)dataListForProfiler.get(12));
				domain.setTimeZone((String)dataListForProfiler.get(13));
				domain.setSessionId((String)dataListForProfiler.get(14));	
				domain.setsThreadIdentifier((String)dataListForProfiler.get(15));
				domain.setUrlRefferer((String)dataListForProfiler.get(16));
				domain.setPreProcessorTime((String)dataListForProfiler.get(17));
				domain.setResponseCode((String)dataListForProfiler.get(18));
				domain.setUrlRequestType((String)dataListForProfiler.get(19));
				domain.setThreadGuid((String)dataListForProfiler.get(20));
				domain.setHeader((String)dataListForProfiler.get(21));
				domain.setCookies((String)dataListForProfiler.get(22));
				domain.setBusinessContext((String)dataListForProfiler.get(23));
				domain.setUserName((String)dataListForProfiler.get(24));
				domain.setExceptionName((String)dataListForProfiler.get(25));
				domain.setUserAgent((String)dataListForProfiler.get(26));						
				domain.setRequestTimeUTC((String)dataListForProfiler.get(27));
				String callGraph = "";
				String dbInfo = "";
				// The call graph is read only when at least 31 entries exist, and the database
				// details only when at least 34 exist; otherwise both are empty strings.
				if (dataListForProfiler.size() >= 31) {
					callGraph = (String)dataListForProfiler.get(29);
					if(WinBtmTransTest.debugFlag >= 1) {
						System.out.println("[WinBtmProcessThread] getProfilerDetails(-) " + currentThreadName + " callGraph: "+callGraph);
					}
				}
				domain.setCallGraph(callGraph);
				if (dataListForProfiler.size() >= 34) {
					dbInfo = (String)dataListForProfiler.get(32);
					if(WinBtmTransTest.debugFlag >= 1) {
						System.out.println("[WinBtmProcessThread] getProfilerDetails(-) " + currentThreadName + " dbInfo: "+dbInfo);
					}					
				}	
				domain.externalDetails(dbInfo);		
		}catch(Exception e){
			String exceptionStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "WinBtmProcessThread : Exception occured while getProfilerDetails(al) method Exceuting"+currentThreadName, exceptionStr);
		} 
		return domain;
	}
	
	 
	/**
	 * Null, empty or unparseable text gives 0.0; for example "12.5" gives 12.5 and "abc" gives
	 * 0.0.
	 */
	public static double getDoubleValue(String temp) {
		double d = 0.0;
		if (temp != null && temp.length() != 0) {
			try {
				d = Double.parseDouble(temp);
			} catch(Exception e) {
				d = 0.0;
			}
		} 
		return d;		
	}
	
	/**
	 * Walks the text block by block, each ending in "[BLOCKEND];=;" (13 characters). A block is
	 * kept from its first marker through its end; a block without a marker before its end is
	 * dropped. Text after the last block end is always dropped. Example:
	 * "junk;=;REQUEST.START;=;x[BLOCKEND];=;tail" keeps ";=;REQUEST.START;=;x[BLOCKEND];=;".
	 */
	private String validateData(String dataToProcess) {
		String validDataStr = "";
		try {
			String blockEnd = "[BLOCKEND];=;";
			while (dataToProcess != null && dataToProcess.length() > 0) {
				int nextBlockInd = dataToProcess.indexOf(blockEnd);
				// Searches cover the whole remaining text, so a marker found only in a later block
				// makes the current block be dropped.
				int reqInd = dataToProcess.indexOf(";=;REQUEST.START;=;");
				int measureInd = dataToProcess.indexOf("MEASURES.START");				
				// MEASURES.START is used only when no request marker remains anywhere in the text.
				if (reqInd == -1) {
					reqInd = measureInd;
				}
				if (nextBlockInd == -1) {
					break;
				}
				nextBlockInd = dataToProcess.indexOf(blockEnd) + blockEnd.length();
				if (reqInd != -1 && reqInd < nextBlockInd) {
					if (reqInd > -1 && nextBlockInd > -1 && reqInd < nextBlockInd) {
						validDataStr = validDataStr + dataToProcess.substring(reqInd, nextBlockInd);
						dataToProcess = dataToProcess.substring(nextBlockInd);
					}
				} else {
					String tempStr = dataToProcess.substring(0, nextBlockInd);
					if (WinBtmTransTest.isThreadDebug) {
						logToOutputFile("REMOVE DATA >> SIZE >> " + tempStr.length() + " >>" + tempStr, currentThreadName);	
					}
					dataToProcess = dataToProcess.substring(nextBlockInd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return validDataStr;		
	}
	
	/**
	 * Writes nothing unless thread debugging is on. It opens, appends one timestamped line and
	 * closes the file on each call.
	 */
	private void logToOutputFile(String strData, String threadName){ // Current thread debug logger
		if(strData == null || threadName == null || !WinBtmTransTest.isThreadDebug) {
			return ;
		}		
		PrintWriter outPW = null;
		int fileSize = 100000000; //Max size of a log file
		String dirPath = EgInstallInfo.getInstallDir() + "/agent/logs/"+"WinCoreThread/" ;
		File fileDir = new File(dirPath);
		if (!fileDir.exists()) {
			// mkdir creates only the last directory, so the parent logs directory must already
			// exist.
			fileDir.mkdir();
		}		
		try {
			String fileName = dirPath + threadName + "_" +fileCount+".txt";
			File file = new File(fileName);
			if (!file.exists()){
				file.createNewFile();
			}			
			long fileLength = file.length();
			// Size is checked once per call, so a file can pass the limit by one line before the
			// next call moves to a new file.
			if (fileLength > fileSize) {
				fileCount++;
				fileName = dirPath + threadName + "_" + fileCount+".txt";
				File temp = new File(fileName);
				temp.createNewFile();				
			}
			outPW = new PrintWriter(new FileWriter(fileName, true));
		}catch (Exception e) {
			System.err.println("Cannot open log file ");
			e.printStackTrace();
			return;
		}
		outPW.println(getTime() + " " + strData);
		outPW.flush();
		try{
			if(outPW != null){
				outPW.close();
				outPW = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one line to the agent error file; a null message writes nothing. A file that cannot
	 * be opened is reported on standard error and the line is dropped.
	 */
	private void logToErrorFile(String debugLevel, String location, String errorMsg){
		EgConfigInfo egConfigInfo = new EgConfigInfo("agent");
		com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
		if(errorMsg == null){
			return ;
		}
		PrintWriter outPW = null;
		try{
			outPW = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));
		}catch(Exception e){
			System.err.println("Cannot open log file ");
			e.printStackTrace();
			return;
		}
		outPW.println(getTime() + " "+debugLevel + " " + location + ": " + errorMsg);
		try{
			if(outPW != null){
				outPW.close();
				outPW = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Formats the current time as day/month and then time with milliseconds, without a year;
	 * returns null if formatting fails.
	 */
	private String getTime(){
		String dateString = null;
		SimpleDateFormat formatter = null;
		try{
			formatter = new SimpleDateFormat("dd/MM HH:mm:ss.SSS");
			dateString = formatter.format(Calendar.getInstance().getTime());
		}catch(Exception e){
			dateString = null;
		}
		return dateString;
	}
}
