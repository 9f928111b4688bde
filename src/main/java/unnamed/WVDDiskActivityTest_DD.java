/*
 * Turns per-process disk I/O totals into ranked, separator-joined rows and uploads them.
 * Percent_busy_dd reads read/write byte and request figures per PID from the test's dd_results.
 * When its conditions hold, it first runs an external trace program through
 * executeReadWriteCommand, whose log is parsed into per-PID, per-file read and write totals that
 * setWriteReadInfo stores in the test's traceHash. Each row gets five "#~#"-joined per-file
 * strings from totalByteValueOrderByDesc, rows are ordered by their third field through sort, and
 * at most ten are added before uploading. The test object held in tt is the shared state between
 * these steps.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WVDDiskActivityTest_DD extends EgTest_DD{

	
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the argument at the start of each Percent_busy_dd call; setWriteReadInfo reads and
	 * fills tt.traceHash, so it relies on this assignment having happened first.
	 */
	WVDDiskActivityTest tt = null;
	
	public WVDDiskActivityTest_DD(String dbClass) {
		super(dbClass);
	}

	public void Percent_busy_dd(String time_num, String cur_time, String site_id, String rec_log, String res_num,
			String ascii_id, String cat_id, String time_id, String report_time_id,
			String connName, EgTest tt_old) {
		
		ArrayList<String> rowToPrint = new ArrayList<>();
    
		tt = (WVDDiskActivityTest)tt_old;
    
		// A trace runs only when at least half a measure period has passed since the last one
		// (compared in the units of currentTimeMillis), the agent is not agentless, tracing is
		// enabled and the disk-busy flag is set; e.g. a period of 300000 allows one trace per
		// 150000.
		if (((System.currentTimeMillis()-tt.traceLastRunTime) >= 0.5*tt.measurePeriod)
		    	&& (!tt.meAgentless) && tt.activityTrace && tt.isDiskBusyHigh) {
		    	// The table is replaced before each trace so files from an earlier run do not mix
		    	// in; when no trace runs, the previous table is reused as it stands.
		    	tt.traceHash = new Hashtable<>();
		    	executeReadWriteCommand(tt.readSizeInKb,tt.writeSizeInKb,tt.diskResponseTimeSecs,tt.eventCaptureTimeSecs);
		    	// Stamped after the command returns, so the next interval is counted from the end
		    	// of this trace.
		    	tt.traceLastRunTime = System.currentTimeMillis();
		}
    
		// Maps a PID string to a list read below as [process name, read bytes, read requests,
		// write bytes, write requests].
		Hashtable iometers = tt.dd_results;
		ArrayList aList = null;
		
		// Nothing is added or uploaded when there are no results.
		if (iometers == null || iometers.size() == 0) {
			return;
		}
		
		int iometerCnt = iometers.size();
		String pct_prcr = "";
		
		Enumeration keys = iometers.keys();
		
		try {
			while (keys.hasMoreElements()) {
			    
				// A non-numeric key or a list element of the wrong type throws here or below, and
				// the outer catch then drops every row built so far and skips the upload.
				String k = (String)keys.nextElement();
				
				aList = (ArrayList)iometers.get(k);
			    
				int pid = Integer.parseInt(k);
				String pName = (String)aList.get(0);
				double rBytes = ((Double)aList.get(1)).doubleValue();
				double rReq = ((Double)aList.get(2)).doubleValue();
				double wBytes = ((Double)aList.get(3)).doubleValue();
				double wReq = ((Double)aList.get(4)).doubleValue();
				
				// Processes with no positive read or write figure are left out of the report.
				if (rBytes <= 0 && wBytes <= 0 && rReq <= 0 && wReq <= 0) continue;
			    
				if (pid < 0) continue;
			    
				// "-5.0" is kept as the column value when the figure is negative; a row can still
				// reach this point with one negative figure, since the skip above needs all four
				// to be non-positive.
				String reads_k = "-5.0";
				if (rBytes >= 0) {
					reads_k = round(rBytes/1024.0, 2);
				}
				
				String readSvcs_msec = "-5.0";
				if (rReq >= 0) {
					// Request figures are rounded as they are, without the division by 1024 used
					// for byte columns.
					readSvcs_msec = round(rReq, 2);
				}
				String writes_k = "-5.0";
				if (wBytes >= 0) {
					writes_k = round(wBytes/1024.0, 2);
				}
				
				String writeSvcs_msec = "-5.0";
				if (wReq >= 0) {
					writeSvcs_msec = round(wReq, 2);
				}
				
				// Total KB, the third field of the row, is the value sort ranks rows by; e.g. 1024
				// read bytes and 1024 write bytes give "2.00".
				String rwbytes_k = "-5.0";
				if (rBytes + wBytes >= 0) {
					rwbytes_k = round((rBytes + wBytes)/1024.0, 2);
				}
				
				String pDesc = getProcessDescription(pName);
				
				String writeUtil = "-";
				String writeBlockSize = "-";
				String writeRates = "-";
				String readUtil = "-";
				String readBlockSize = "-";
				
				String sPid = String.valueOf(pid);
				
				// Per-file columns come from the trace only for PIDs it captured; otherwise they
				// stay "-".
				if (tt.traceHash.containsKey(sPid)) {
					ArrayList infoList = (ArrayList)tt.traceHash.get(sPid);
					if (infoList != null && infoList.size() >= 5) {
						
						// A non-null result always has five joined strings, in the order file
						// names, read KB, write KB, total KB, average response time.
						ArrayList newList = totalByteValueOrderByDesc(infoList);
						if (newList != null && newList.size() == 5) {
							writeUtil = (String)newList.get(0);
							writeBlockSize = (String)newList.get(1);
							writeRates = (String)newList.get(2);
							readUtil = (String)newList.get(3);
							readBlockSize = (String)newList.get(4);
						}
						
					}
					
				}
				
				// Names and descriptions are cut only when a positive length limit is configured.
				if (EgMainAgent.trimProcessToSize > 0) {
					if (pName.length() > EgMainAgent.trimProcessToSize) {
						pName = pName.substring(0, EgMainAgent.trimProcessToSize);
					}
					if (pDesc.length() > EgMainAgent.trimProcessToSize) {
					   
						pDesc = pDesc.substring(0, EgMainAgent.trimProcessToSize);
					}
					
				}
				
				// Sixteen fields joined by fieldSep; fields eight to ten are fixed placeholders,
				// and the five trailing fields take the per-file strings in the order they come
				// back.
				rowToPrint.add(pid
						+ fieldSep + pName
						+ fieldSep + rwbytes_k 
						+ fieldSep + reads_k
						+ fieldSep + readSvcs_msec 
						+ fieldSep + writes_k
						+ fieldSep + writeSvcs_msec 
						+ fieldSep + "-"
						+ fieldSep + "-5"
						+ fieldSep + "-5"
						+ fieldSep + pDesc
						+ fieldSep + writeUtil
						+ fieldSep + writeBlockSize
						+ fieldSep + writeRates
						+ fieldSep + readUtil
						+ fieldSep + readBlockSize);
			    
			}
			
		}	catch (Exception e) {
			
			logToErrorFile("Error", "Exception double conversion");
			return;
			
		}
		
		// The list is copied into an array because sort works on arrays.
		String toLinesArray[] = new String[rowToPrint.size()];
		
		for (int i = 0 ; i < toLinesArray.length ; i ++) {
			toLinesArray [i] = rowToPrint.get(i);
		}
		
		String sList[] = sort(toLinesArray);
		if (sList != null && sList.length > 0) {
			int len  = sList.length;
		    
			for (int i = 0 ; i< len ; i++) {
				addLine(sList[i]);
				// The break after index 9 keeps at most the ten highest-ranked rows.
				if (i >= 9) break;
		    }
		}
			
		try {
			// Upload failures are logged and end the call; success simply returns.
			uploadStatus = uploadResults(time_num, cur_time, rec_log, res_num, ascii_id, cat_id, time_id, report_time_id, connName);
			if (uploadStatus) {
			    return;
			}
		} catch (Exception e) {
			
			logToErrorFile("Error", "Exception while uploading");
			return;
			
		}
  }
  
  /**
   * Rounds half away from zero to i decimals and returns the text. With i of zero or less, 2.5
   * gives "3" and -2.5 gives "-3". For 3.14159 with i = 2, adding 0.005 gives 3.14659, the integer
   * part is "3", and (1.14659 × 100) truncated to 114 gives "14" after dropping the leading 1, so
   * the result is "3.14". The sign is written first and the value made positive, so -1.234 gives
   * "-1.23". When the value plus the half-step lands on a whole number, as 0.995 does with i = 2,
   * no decimal part is written and the result is "1".
   */
  @Override
  public String round(double dVal, int i) {
    if (i <= 0) {
      return "" + (int)(dVal + (dVal>0?0.5:-0.5));
    }
    
    String res = "";
    
    if (dVal < 0) {
      res = res +  "-";
      dVal = -dVal;
    }
    
    double tiny = 0.5*Math.pow(10, -i);
    dVal += tiny;
    int intPart = (int)dVal;
    if (dVal >= 1) res = res + intPart;
    else res = res + "0";
    
    dVal -= intPart;
    
    if (dVal > 0.0) {
      int sig = (int)((dVal+1)*Math.pow(10, i));
      String sSig = "" + sig;
      res = res + "." + sSig.substring(1);
    }
    
    return res;
    
  }
  
  /**
   * Returns a sorted copy, so the caller's array is left unchanged. Each element i is compared
   * against every earlier j and swapped when its third field is greater. This exchange pattern
   * leaves the array ordered by third field in descending order. A pair is skipped, and left in
   * place, when either field fails to parse as a number.
   */
  public String[] sort(String inList[]) {
	  
	  int len = inList.length;
	  String newList [] = new String[len];
	  
	  for (int i = 0 ; i < newList.length ; i ++) {
		  newList [i] = inList [i];
	  }
	  
	  String temp = null;
	  String line1 = "";
	  String line2 = "";
	  double val1 = 0.0;
	  double val2 = 0.0;
	  String strVal1 = "";
	  
	  for (int i = 0 ; i < newList.length ; i ++) {
		  
		  for (int j = 0 ; j < i ; j ++) {
			  
			  // Read again for every j because swaps change what sits at position i.
			  line1 = newList [i];
			  line2 = newList [j];
			  
			  ArrayList factors1 = myTokenizer(line1, fieldSep);
			  
			  temp = (String)factors1.get(0);
			  temp = (String)factors1.get(1);
	          
			  strVal1 = (String)factors1.get(2);
			  
			  try {
				  val1 = Double.parseDouble(strVal1);	  
			  } catch (Exception e) {
				  System.out.println("WVDDiskActivityTest exception " + e.toString() + " " + line1);
				  continue;
			  }
			  
			  ArrayList factors2 = myTokenizer(line2, fieldSep);
			  temp = (String)factors2.get(0);
			  temp = (String)factors2.get(1);
			  strVal1 = (String)factors2.get(2);
			  
			  try {
				  val2 = Double.parseDouble(strVal1);
			  } catch (Exception e) {
				  System.out.println("WVDDiskActivityTest exception " + e.toString() + " " + line2);
				  continue;
			  }
			  
			  if (val1 > val2) {
				  temp = newList [i];
				  newList [i] = newList [j];
				  newList [j] = temp;
			  }
			  
		  }
		  
	  }
	  
	  return newList;
 }

/**
 * Splits on the separator as a literal string and keeps empty fields, including a trailing one:
 * "a|b||c" with "|" gives [a, b, "", c], and "a|" gives [a, ""]. A null or empty line gives an
 * empty list.
 */
private ArrayList myTokenizer(String line, String token) {
	
	if (line == null || line.length() == 0) {
		return new ArrayList<>();
	}
	
	ArrayList newList = new ArrayList<>();
	
	int start = 0;
	String sub = null;
	
	start = line.indexOf(token);
	
	int tmpStart = 0;
	while (start >= 0) {
		sub = line.substring(tmpStart, start);
		newList.add(sub);
		tmpStart = start + token.length();
		start = line.indexOf(token, tmpStart);
	}
	
	newList.add(line.substring(tmpStart));
	
	return newList;
}

/**
 * Looks up a description for the executable in a command line, falling back to the whole input.
 * The executable is cut before ".exe " first, then ".exe", then the first space. It is lowercased
 * and stripped after the last "/" or "\\", so "C:\\Dir\\App.exe -x" is looked up as "app", without
 * the extension. A cut at index 0 or no cut at all returns the input unchanged, and a null or
 * blank input gives "".
 */
private String getProcessDescription(String pathWithOption) {
	
	String pathDesc = "";
	String path = "";
	if (pathWithOption == null || pathWithOption.trim().length() == 0)
		return pathDesc;
	
	try {
		int idx = pathWithOption.indexOf(".exe ");
		 if (idx == -1)
		      idx = pathWithOption.indexOf(".exe");
		 if (idx == -1)
		      idx = pathWithOption.indexOf(" ");
		 if (idx > 0) {
			 path = pathWithOption.substring(0, idx);
			 if (path != null && path.trim().length() > 0) {
				 path = path.toLowerCase();
				 idx = path.lastIndexOf("/");
				 int idx2 = path.lastIndexOf("\\");
				 String actualPath = path;
				 // Whichever separator appears last decides where the directory part ends; with
				 // neither present both indexes are -1 and the whole path is kept.
				 if (idx > idx2) {
					 actualPath = path.substring(idx + 1);
				 } else {
					 actualPath = path.substring(idx2 + 1);
				 }
				 String desc = (String) EgMainAgent.processNameDescHash.get(actualPath);
				 if (desc != null && desc.trim().length() > 0) {
					 pathDesc = desc;
				 } else {
					 pathDesc = pathWithOption;
				 }
			 }
		 }else {
			 pathDesc = pathWithOption;
		 }
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	
	return pathDesc;
}

/**
 * Runs the external trace program and parses its log into per-PID, per-file totals, which are then
 * handed to setWriteReadInfo. Read and write sizes arrive in KB and are multiplied by 1024 for the
 * command line. Lines starting "File name is", "Read events are" and "Write events are" set the
 * current file and mode. Each "<Event" line in read or write mode adds its transfer size, service
 * time and one hit to [bytes, time, hits] for that PID and file.
 */
public void executeReadWriteCommand(double readSize, double writeSize, double resTime, double captureTime) {
	
	try {
		
		String logFile = EgInstallInfo.getInstallDir()+"/agent/logs"+"/" + "DiskActivityTracelog.txt";
		double kbVal = 1024.0;
		readSize *= kbVal;
		writeSize *= kbVal;
		EgUtilities utils = EgUtilities.createInstance();
		
		File f = new File(logFile);
		if (f.exists()) f.delete();
		
		String cmd = EgInstallInfo.getInstallDir()+"/lib/DiskActivityTrace.exe -EventCapturingTimeInSec "+captureTime+" -LogFilePath "+logFile+" -ReadTransferSizeInByte "+readSize+" -WriteTransferSizeInByte "+writeSize+" -DiskServiceTimeInSec "+resTime;
		try {
			utils.getExecOutputLines(cmd);
		} catch (Exception e1) {
			
			logToErrorFile("Error", "Exception while script executing");
			return;
		}
		
		if (!f.exists()) return;
		
	    Hashtable writeHash = new Hashtable(); //<PID, Hashtable<filename, ArrayList>>
	    Hashtable readHash = new Hashtable(); //<PID, Hashtable<filename, ArrayList>>
	  
	    boolean isRead = false;
	    boolean isWrite = false;
	    String cName = "";
	    String line = "";
	    line = "";
	    String fileName = "";
	    
	    BufferedReader b = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
	    
	    while ((line=b.readLine()) != null) {
	    	
	    	if (line == null || line.trim().length() == 0)continue;
	    	
	    	line = line.trim();
	    	
	    	if (line.startsWith("File name is")) {
	    		// Thirteen characters skip the twelve-character prefix plus one separator.
	    		fileName = line.substring(13);
	    		if (fileName == null || fileName.trim().length() == 0) continue;
	    		fileName = fileName.trim();
	    		// A new file header clears both modes, so events are ignored until a read or write
	    		// section header follows.
	    		isRead = false;
	    		isWrite = false;
	    	} else if (line.startsWith("Read events are")) {
	    		isRead = true;
	    		isWrite = false;
	    	}  else if (line.startsWith("Write events are")) {
	    		isRead = false;
	    		isWrite = true;
	    	}
	      
	    	if ((!isRead && !isWrite)) continue; 
	    		if (line.startsWith("<Event")) {
	    			cName = "";
	    			String transferSize = "";
	    			String serviceTime = "";
	        
	    			double tSize = 0.0;
	    			double serTime = 0.0;
	    			int hits = 1;
	        
	    			cName = "";
	    			
	    			int idx1 = line.indexOf("PID=");
	    			int idx2 = line.indexOf("PName=");
	    			
	    			if (idx1 == -1 || idx2 == -1 || idx2 < idx1) 
	    				continue;
	    			
	    			// The PID runs from after "PID=" to one character before "PName="; quotes are
	    			// then removed, so PID="1234" yields 1234.
	    			cName = line.substring(idx1 + 4, idx2 - 1);
	    			
	    			cName = cName.trim();
	    			cName = findAndReplace(cName, "\"", "");
	    			if (cName == null || cName.trim().length() == 0) continue;
	    			
	    			idx1 = line.indexOf("TransferSize=");
	    			idx2 = line.indexOf("ByteOffset=");
	    			
	    			// Three characters past the thirteen-character key are skipped and two before
	    			// "ByteOffset=" dropped, and the rest is parsed as base 16.
	    			if (idx1 != -1 && idx2 != -1 && idx2 > idx1)  transferSize = line.substring(idx1 + 16, idx2 -2);
	      		
	    			// transfer size is logged in hex
	    			if (transferSize != null && transferSize.trim().length() > 0)
	    				tSize = Integer.parseInt(findAndReplace(transferSize, "\"", ""),16);
	    			
	    			idx1 = line.indexOf("DiskServiceTimeMSec=");
	    			idx2 = line.indexOf("/>");
	    			
	    			// The service time sits between two characters past the twenty-character key
	    			// and two characters before "/>".
	    			if (idx1 != -1 && idx2 != -1 && idx1 < idx2) 
	    				serviceTime = line.substring(idx1 + 22, idx2 - 2);
	      		
	    			if (serviceTime != null && serviceTime.trim().length() > 0) 
	    				serTime = Double.parseDouble(serviceTime);
	      		
	    			if (tSize < 0) tSize = 0;
	    			if (serTime < 0) serTime = 0;
	        
	    			if (isRead) {
	    				Hashtable rHash = (Hashtable)readHash.get(cName);
	    				if (rHash == null || rHash.size() == 0) rHash = new Hashtable(); 
	    				ArrayList reads = (ArrayList)rHash.get(fileName);
	    				// Totals build up per file: read events of 4096 and 8192 bytes taking 1.5
	    				// and 0.5 give [12288.0, 2.0, 2].
	    				if (reads != null && reads.size() >= 3) {
	    					tSize += ((Double)reads.get(0)).doubleValue();
	    					serTime += ((Double)reads.get(1)).doubleValue();
	    					hits += ((Integer)reads.get(2)).intValue();
	    				} 
	    				reads = new ArrayList();
	    				reads.add(new Double(tSize));
	    				reads.add(new Double(serTime));
	    				reads.add(new Integer(hits));
	    				rHash.put(fileName, reads);
	    				readHash.put(cName, rHash);
	    			} else if (isWrite) {
	    				Hashtable rHash = (Hashtable)writeHash.get(cName);
	    				if (rHash == null || rHash.size() == 0) rHash = new Hashtable(); 
	    				ArrayList reads = (ArrayList)rHash.get(fileName);
	    				if (reads != null && reads.size() >= 3) {
	    					tSize += ((Double)reads.get(0)).doubleValue();
	    					serTime += ((Double)reads.get(1)).doubleValue();
	    					hits += ((Integer)reads.get(2)).intValue();
	    				}
	    				reads = new ArrayList();
	    				reads.add(new Double(tSize));
	    				reads.add(new Double(serTime));
	    				reads.add(new Integer(hits));
	    				rHash.put(fileName, reads);
	    				writeHash.put(cName, rHash);
	    			}
	    		}
	    } //End of File
	    b.close();
	    
	    // The write pass runs first and pulls in read totals for the same file; the read pass then
	    // adds only files that have no write entry, appending to the lists the first pass created.
	    setWriteReadInfo(writeHash,readHash,true);
	    setWriteReadInfo(readHash,writeHash,false);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * For each PID it builds five parallel lists (file, read KB, write KB, total KB, average response
 * time) and stores them in tt.traceHash under the PID. It starts from any lists already stored
 * there, so the second pass extends the first.
 */
private void setWriteReadInfo(Hashtable diSkHash,Hashtable newDiskHash, boolean isWrite) {
	if (diSkHash == null || diSkHash.size() == 0) return;
	
	Enumeration pid = diSkHash.keys();
	String pidName = null;
	double readBlockSize = 0;
	int readCnt = 0;
	double readTime = 0;
	double writeBlockSize = 0;
	double writeTime = 0;
	double avgResponseTime = 0;
	
	while(pid.hasMoreElements()) {
	  pidName = (String)pid.nextElement();
	  if (pidName == null) continue;
	  Hashtable temp = (Hashtable)diSkHash.get(pidName);
	  if (temp == null || temp.size() == 0) continue;
	  
        ArrayList readFiles = new ArrayList();
	    ArrayList readBlockSizeList = new ArrayList();
	    ArrayList writeBlockSizeList = new ArrayList();
	    ArrayList blockSizeList = new ArrayList();
	    ArrayList averageResponseTime = new ArrayList();
	    
	    ArrayList fromTraceHash = (ArrayList)tt.traceHash.get(pidName);
	    
	    if (fromTraceHash != null && fromTraceHash.size() >= 5) {
	    	
	    	readFiles = (ArrayList)fromTraceHash.get(0);
	    	readBlockSizeList = (ArrayList)fromTraceHash.get(1);
	    	writeBlockSizeList = (ArrayList)fromTraceHash.get(2);
	    	blockSizeList = (ArrayList)fromTraceHash.get(3);
	    	averageResponseTime = (ArrayList)fromTraceHash.get(4);
	    }
        
        Enumeration fileName = temp.keys();
      
        while(fileName.hasMoreElements()) {
          readBlockSize = 0;
          readTime = 0;
          writeBlockSize = 0;
          writeTime = 0;
          readCnt = 0;
          
          String f = (String)fileName.nextElement();
          
          if (f == null) continue;
          
          ArrayList vals = (ArrayList)temp.get(f);
            
          // In the write pass readCnt holds the write hit count, and that count later divides the
          // combined read and write time.
          if (vals != null && vals.size() >= 2) {
            if (isWrite) {
                writeBlockSize = ((Double)vals.get(0)).doubleValue();
                writeTime = ((Double)vals.get(1)).doubleValue();
                readCnt = ((Integer)vals.get(2)).intValue();
            } else{
                readBlockSize = ((Double)vals.get(0)).doubleValue();
                readTime = ((Double)vals.get(1)).doubleValue();
                readCnt = ((Integer)vals.get(2)).intValue(); 
                
            }
          }
          if (isWrite) 
          {
        	  // Read bytes and time for the same file are copied from the other table into this
        	  // entry.
        	  if (newDiskHash.containsKey(pidName))
              {
        		  Hashtable mHash = (Hashtable)newDiskHash.get(pidName);
        		  if (mHash != null && mHash.size() > 0) 
              	{
        			  ArrayList filteredList = (ArrayList)mHash.get(f);
        			  if (filteredList != null && filteredList.size() >= 2) 
        	        {
        				  readBlockSize = ((Double)filteredList.get(0)).doubleValue();
        				  readTime = ((Double)filteredList.get(1)).doubleValue();
        	        }
        	    }
            }
	      } else 
	      {
	    	  // files already merged during the write pass are skipped
	    	  Hashtable filteredHash = (Hashtable)newDiskHash.get(pidName);
	    	  if (filteredHash != null && filteredHash.size() > 0)
        	  {
	    		  if (filteredHash.containsKey(f)) continue;
        	  }
          }
          double avgReadRes = 0;
          double avgWriteRes = 0;
          double blockSizeLocal = 0;
          if (writeBlockSize > 0)
          {
        	  // Bytes become KB; zero stays zero.
        	  writeBlockSize = writeBlockSize/1024.0;
          }
          if (readBlockSize > 0) {
        	  
        	  readBlockSize = readBlockSize/1024.0;
          }
          
          blockSizeLocal = readBlockSize + writeBlockSize;
          
          // Combined time is divided by 1000 and then by the hit count: read 10 and write 30 over
          // 4 hits give 0.04 / 4 = 0.01.
          avgResponseTime = (readTime + writeTime)/1000.0;
          
          if (readCnt > 0) {
        	  avgResponseTime = avgResponseTime/(double)readCnt;
          }
          
          // One add per list per file keeps the five lists the same length and aligned by index.
          readFiles.add(new String(f));
          readBlockSizeList.add(new Double(readBlockSize));
          writeBlockSizeList.add(new Double(writeBlockSize));
          blockSizeList.add(new Double(blockSizeLocal));
          averageResponseTime.add(new Double(avgResponseTime));
        
	    }
        // This list order is the order totalByteValueOrderByDesc reads back.
        ArrayList traceHash = new ArrayList();
        traceHash.add(readFiles);
        traceHash.add(readBlockSizeList);
        traceHash.add(writeBlockSizeList);
        traceHash.add(blockSizeList);
        traceHash.add(averageResponseTime);
        tt.traceHash.put(pidName, traceHash);
	 }
 }

  /**
   * Orders the five parallel lists by total KB in descending order and joins each one with "#~#".
   * An empty or missing list gives null, so the caller keeps its "-" placeholders. Entries with a
   * total of zero or less are dropped. If every entry is dropped, all five strings are empty.
   */
  public ArrayList totalByteValueOrderByDesc(ArrayList params) {
	
	if (params == null || params.size() < 5) {
		return null;
	}
	
	 ArrayList newInfo = new ArrayList();
	  
	  String readFiles[] = null;
	  Double readBlockSizes[] = null;
	  Double writeBlockSize[] = null;
	  Double blockSizes[] = null;
	  Double avgBlockSize[] = null;
	  
	  ArrayList first = (ArrayList)params.get(0);
	  ArrayList second = (ArrayList)params.get(1);
	  ArrayList third = (ArrayList)params.get(2);
	  ArrayList fourth = (ArrayList)params.get(3);
	  ArrayList fifth = (ArrayList)params.get(4);	
	  
	  if (first == null || first.size() == 0) return null;
	  if (second == null || second.size() == 0) return null;
	  if (third == null || third.size() == 0) return null;
	  if (fourth == null || fourth.size() == 0) return null;
	  if (fifth == null || fifth.size() == 0) return null;
	  
	  
	  readFiles = (String [])first.toArray(new String[first.size()]);
	  readBlockSizes = (Double [])second.toArray(new Double[second.size()]);
	  writeBlockSize = (Double [])third.toArray(new Double[third.size()]);
	  blockSizes = (Double [])fourth.toArray(new Double[fourth.size()]);
	  avgBlockSize = (Double [])fifth.toArray(new Double[fifth.size()]);
	  
	  String temp_name = "";
	  double temp1_average = 0;
	  double temp2_average = 0;
	  double temp3_average = 0;
	  double temp4_average = 0;
	  
	  int len = blockSizes.length;
	  for (int i = 0 ; i  < len ; i++) {
		  for (int j= 0 ; j < i ; j++) {
			  // When a swap is made, all five arrays are swapped together so the entries stay
			  // aligned by file.
			  if (blockSizes[i] > blockSizes[j]) {
				  temp_name = "";
				  temp1_average = 0;
				  temp2_average = 0;
				  temp3_average = 0;
				  temp4_average = 0;				  
				  temp_name = readFiles[i];
				  readFiles[i] = readFiles[j];
				  readFiles[j] = temp_name;
				  
				  temp1_average = readBlockSizes[i].doubleValue();
				  readBlockSizes[i] = readBlockSizes[j];
				  readBlockSizes[j] = new Double(temp1_average);
				  
				  temp2_average = writeBlockSize[i].doubleValue();
				  writeBlockSize[i] = writeBlockSize[j];
				  writeBlockSize[j] = new Double(temp2_average);
				  
				  temp3_average = blockSizes[i].doubleValue();
				  blockSizes[i] = blockSizes[j];
				  blockSizes[j] = new Double(temp3_average);
				  
				  temp4_average = avgBlockSize[i].doubleValue();
				  avgBlockSize[i] = avgBlockSize[j];
				  avgBlockSize[j] = new Double(temp4_average);
			  }
		  }
	  }
	  
	  String strFile = "";
	  String strReadList = "";
	  String strWriteList = "";
	  String strBlockSizeList = "";
	  String strAverageList = "";
	  
	  len = blockSizes.length;
	  for(int i = 0 ; i < len ; i ++) {
		  if (blockSizes[i] <= 0) continue;
		  
		  temp_name = readFiles[i];
		  temp1_average = readBlockSizes[i].doubleValue();
		  temp2_average = writeBlockSize[i].doubleValue();
		  temp3_average = blockSizes[i].doubleValue();
		  // The response time is rounded to four places, while sizes use String.valueOf, so 4 KB
		  // appears as "4.0".
		  String strAverageResTime = round(avgBlockSize[i].doubleValue(), 4);
		  
		  String strWriteSize = String.valueOf(temp2_average);
		  String strReadSize = String.valueOf(temp1_average);
		  String strBlockSize = String.valueOf(temp3_average);
		  
		  // For example, files a and b with totals 8.0 and 2.0 give "a#~#b", with the largest
		  // first.
		  if (strFile.length() == 0) strFile = temp_name;
		  else strFile += "#~#" + temp_name;
		  
		  if (strReadList.length() == 0) strReadList = strReadSize;
		  else strReadList += "#~#" + strReadSize;
		  
		  if (strWriteList.length() == 0) strWriteList = strWriteSize;
		  else strWriteList += "#~#" + strWriteSize;
		  
		  if (strBlockSizeList.length() == 0) strBlockSizeList = strBlockSize;
		  else strBlockSizeList += "#~#" + strBlockSize;
		  
		  if (strAverageList.length() == 0) strAverageList = strAverageResTime;
		  else strAverageList += "#~#" + strAverageResTime;
	  }
	  
	  newInfo.add(strFile);
	  newInfo.add(strReadList);
	  newInfo.add(strWriteList);
	  newInfo.add(strBlockSizeList);
	  newInfo.add(strAverageList);
	  
	  return newInfo;
  }
}
