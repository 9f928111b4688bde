/*
 * Tracks user layering requests in a service log under the ProgramData folder and reports, per
 * user, the average request duration and the number of layers, plus a summary row counting INFO,
 * WARN and ERROR lines. Each computeMeasures call reads only the bytes added since the previous
 * call and passes the new lines to setAppLayersInformation, which records request start and end
 * times and layer details in shared hashtables. getAppLayerDurationForUser then turns finished
 * requests into seconds and removes them. Requests that never end stay pending until
 * cleanLongTimeWaitingUsers drops them after two hours. The first call only records the file
 * offset.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAAppLayerTest extends GenericTest {

	/**
	 * Set until the first computeMeasures call, which only records the log size and time so that
	 * later calls read just the lines written after it.
	 */
	private boolean isFirstTime = true;
	/**
	 * Last-modified time and byte length of the log at the previous call; the length is the offset
	 * the next read starts from.
	 */
	private long prevTime = 0;
	private long prevLength = 0;
	/**
	 * Encoding name handed to LogFileReader for every read.
	 */
	private String encode = "none";
	private String programDataPath = "";
	private boolean showInfoDDFlag = false;
	private boolean isReportByDomainName = true;
	private boolean appLayerAvailability = false;
	
	private long lastCleanUpTime = 0;
	/**
	 * Two hours, used both as the interval between cleanups and as the age after which a pending
	 * request is dropped.
	 */
	private long cleanUpTimeLimit = 2 * EgConfigInfo.msecPerHour;
	
	/**
	 * Maps a lowercased user to a table of request id to a table holding "StartingTime" and, once
	 * the end line is seen, "EndingTime"; entries survive across calls until a request is measured
	 * or expires.
	 */
	private Hashtable userLayerDurationHash = new Hashtable();
	/**
	 * Maps a user to a table of layer id to a list of revision, name and file, filled from
	 * "Layering Results" blocks and removed once reported.
	 */
	private Hashtable userLayersListHash = new Hashtable();
	/**
	 * Maps a request id to the wall-clock millis when its start line was parsed;
	 * cleanLongTimeWaitingUsers ages requests by this value.
	 */
	private Hashtable requestIdHash = new Hashtable();
	/**
	 * Per-call detail: display name to that user's layer table; rebuilt at the start of each
	 * computeMeasures call.
	 */
	public Hashtable userLayers_DD = new Hashtable();
	
	/**
	 * Per-call lists of raw log lines by severity; their sizes become the summary measures.
	 */
	public ArrayList infoLines_DD = new ArrayList();
	public ArrayList warnLines_DD = new ArrayList();
	public ArrayList errorLines_DD = new ArrayList();
	
	/**
	 * Parses the date and time tokens of a log line joined by a space, for example "2020-01-01
	 * 10:00:05,250".
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
	
	// For client names (and uname in DNU case)
	private boolean isReportByClientName = false;
	
	
	public CtxXcXAAppLayerTest( String[] params) {			
		super(params);
	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		// Each flag is on only for a value of "yes" or "true" in any case; a missing parameter
		// turns it off.
		String tempSetting1 = getValueForParam("Report_by_domain_name");
		if ((tempSetting1 != null) && (tempSetting1.equalsIgnoreCase("yes") || tempSetting1.equalsIgnoreCase("true"))) {
			isReportByDomainName = true;
		} else {
			isReportByDomainName = false;
		}
		
		tempSetting1 = getValueForParam("dd_for_information");
		if ((tempSetting1 != null) && (tempSetting1.equalsIgnoreCase("yes") || tempSetting1.equalsIgnoreCase("true"))) {
			showInfoDDFlag = true;
		} else {
			showInfoDDFlag = false;
		}
		
		tempSetting1 = getValueForParam("Report_by_client_name");
		if ((tempSetting1 != null) && (tempSetting1.equalsIgnoreCase("yes") || tempSetting1.equalsIgnoreCase("true"))) {
			isReportByClientName = true;
		} else {
			isReportByClientName = false;
		}
			
		// Starts the two-hour cleanup clock at construction, so the first cleanup can run no
		// earlier than two hours later.
		lastCleanUpTime = System.currentTimeMillis();

	}

	public void freeTest(){
		userLayers_DD = new Hashtable();
		
		infoLines_DD = new ArrayList();
		warnLines_DD = new ArrayList();
		errorLines_DD = new ArrayList();
		return;
	}
	
	public void computeMeasures( Hashtable measureEntries) {
			
			// Detail tables are reset on every call so a call that returns early reports nothing
			// stale.
			userLayers_DD = new Hashtable();
			infoLines_DD = new ArrayList();
			warnLines_DD = new ArrayList();
			errorLines_DD = new ArrayList();
		
			if (meAgentless )	return;

			try{
				
				//checking windows service is available
				appLayerAvailability = checkAppLayerServiceAvailability();
				if(appLayerAvailability == false) {
					System.out.println("[CtxXcXAAppLayerTest] AppLayering service is not available. So return!" );
					return;
				}	
				
				// The environment variable is read once; a missing value makes every later call
				// return here as well.
				if(isFirstTime) {
					programDataPath = System.getenv("ProgramData");
				}
				
				if(programDataPath == null || programDataPath.trim().length() == 0) {
					System.out.println("[CtxXcXAAppLayerTest] programDataPath is not available. So return!" );
					return;
				}
				
				String logFolderPath = programDataPath + "/unidesk/logs";
				
				File ifile = new File(logFolderPath);
				if(ifile == null || ifile.exists() == false || ifile.isDirectory() == false) {
					System.out.println("[CtxXcXAAppLayerTest] unidesk log folder is not available. So return! " + logFolderPath);
					return;
				}
				
				String logFile = logFolderPath + "/ulayersvc.log";
				ifile = new File(logFile);
				// When the log is missing, pending requests and offsets are reset so a new log is
				// read from the start.
				if(ifile == null || ifile.exists() == false || ifile.isFile() == false) {
					userLayerDurationHash = new Hashtable();
					prevTime = 0;
					prevLength = 0;
					System.out.println("[CtxXcXAAppLayerTest] ulayersvc log file is not available. So return! " + logFile );
					return;
				}
				
				ArrayList resultTrackedList = new ArrayList();			
				
				long currentTime = ifile.lastModified();
				long currentLength = ifile.length();
				if(isFirstTime == false) {
					// New lines are read only when the file both grew and has a later timestamp;
					// if it shrank, the offsets below are reset to the new size without reading
					// it.
					if(currentLength > prevLength && currentTime > prevTime) {
						resultTrackedList = readFromLogFile(logFile, prevLength);
					}
				}				
				// Offsets are updated even on the first call and even when nothing was read.
				prevTime = currentTime;
				prevLength = currentLength;
				
				//skip first time computation
				if(isFirstTime == true) {
					isFirstTime = false;
					return;
				} 
			
		
				// readFromLogFile returns null if the read fails, so the null check is needed.
				if (resultTrackedList !=  null && resultTrackedList.size() > 0) {
					setAppLayersInformation(resultTrackedList);
				} 
				
				// Collect the data from userLayerDurationHash
				System.out.println("[CtxXcXAAppLayerTest] userLayerDurationHash: " + userLayerDurationHash);
				// -5.0 fills every measure slot that a row does not report.
				double appLayerDuration = -5.0;
				double layersCount = -5.0;
				double infoLinesCount = -5.0;
				double warnLinesCount = -5.0;
				double errorLinesCount = -5.0;
				
				if(userLayerDurationHash.size() > 0) {
					
					Hashtable userToClientDisplayHash = new Hashtable();
					// Client-name display is used only when both domain and client reporting are
					// on.
					if (isReportByDomainName && isReportByClientName) {
						userToClientDisplayHash = setClientNameWithUserName();
						if (userToClientDisplayHash == null) {
							userToClientDisplayHash = new Hashtable();
						}
					}					
					
					Enumeration enuser = userLayerDurationHash.keys();
					for(; enuser.hasMoreElements();) {
						
						String user = (String) enuser.nextElement();
						String duserdomain = user;
						// Without domain reporting, "dom\bob" is shown as "bob"; the hashtables
						// stay keyed by the full name.
						if(isReportByDomainName == false && duserdomain.lastIndexOf("\\") > -1) {
							duserdomain = duserdomain.substring(duserdomain.lastIndexOf("\\") + 1).trim();
						}	
						
						// Show client names (and uname for DNU)
						if (isReportByDomainName && isReportByClientName) {								    
						    String newName = (String) userToClientDisplayHash.get(user);
						    if (newName != null && newName.trim().length() > 0) {
						    	duserdomain = newName;
						    }
						}
						
						// Returns a negative value when the user has no finished request, so users
						// still waiting produce no row.
						appLayerDuration = getAppLayerDurationForUser(user);				
						if(appLayerDuration >= 0) {
							
							layersCount = 0.0;
							Hashtable userLayers = (Hashtable) userLayersListHash.get(user);
							if(userLayers != null && userLayers.size() > 0) {
								layersCount = userLayers.size();
								userLayers_DD.put(duserdomain, userLayers);
								// Layers are reported once; a later block for the same user starts
								// a fresh table.
								userLayersListHash.remove(user);
							}
							
							// Per-user row: duration in seconds, layer count, then three unused
							// slots; the summary row below fills the other three.
							ArrayList arlist = new ArrayList();
							arlist.add(new Double(appLayerDuration));
							arlist.add(new Double(layersCount));							
							arlist.add(new Double(-5.0));
							arlist.add(new Double(-5.0));
							arlist.add(new Double(-5.0));
							addNewMeasure( duserdomain, arlist);
						} 
						
					}
				} 
				
				// Counts are taken before the info lines may be cleared, so the info count is
				// reported even when its detail is hidden.
				infoLinesCount = infoLines_DD.size();
				warnLinesCount = warnLines_DD.size();
				errorLinesCount = errorLines_DD.size();
				
				if(showInfoDDFlag == false) {
					infoLines_DD = new ArrayList();
				}
				     
				ArrayList arlist = new ArrayList();
				arlist.add(new Double(-5.0));
				arlist.add(new Double(-5.0));
				arlist.add(new Double(infoLinesCount));
				arlist.add(new Double(warnLinesCount));
				arlist.add(new Double(errorLinesCount));
				addNewMeasure( "Summary", arlist);
				
				//clean long time waiting records
				if(System.currentTimeMillis() - lastCleanUpTime >= cleanUpTimeLimit ) {
					// Cleanup runs at most once per two hours and only when requests are pending.
					if(userLayerDurationHash.size() > 0) {
						cleanLongTimeWaitingUsers();
					} 
					lastCleanUpTime = System.currentTimeMillis();
				}

		  } catch(Exception ex) {
			    System.out.println("[CtxXcXAAppLayerTest] Exception occured while computeMeasure calling time: " + ex);
				String desc = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("ERROR", entity, desc);							
		  }
			
		  return;
	}
	
	/**
	 * Walks new log lines in order, sorting RequestService INFO lines into request starts and
	 * ends, reading "Layering Results" blocks into per-user layer tables, and adding other lines
	 * to the INFO, WARN or ERROR list.
	 */
	private void setAppLayersInformation(ArrayList listLines) {
		
		try {
			
			String aline = "";
			ArrayList tokens = null;
			int mysize = listLines.size();
			
			for(int i = 0; i < mysize; i ++) {
					
					aline = (String) listLines.get(i);
					if(aline == null || aline.trim().length() == 0) continue;
					
					aline = aline.trim();
					// indexOf > 0 means a keyword at the very start of the line is not matched.
					if(aline.indexOf("INFO") > 0 && aline.indexOf("RequestService:") > 0) {
						
						// Every RequestService INFO line is counted as info, whether or not it is
						// a start or end line.
						infoLines_DD.add(aline);
						
						// Start request
						if(aline.indexOf("Starting request") > 0 && aline.indexOf("on behalf of") > 0 ) {	
							
							// Check 1, verifying next line
							if(mysize >= (i+1)) {
								// A start line is kept only when the next line holds "Received
								// logon event".
								String temp_aline = (String) listLines.get(i+1);
								if(temp_aline == null || temp_aline.indexOf("Received logon event") == -1)	{
									continue;
								}
							}
							
							int checkIndex = aline.indexOf("on behalf of");
							// 12 is the length of "on behalf of"; the rest of the line,
							// lowercased, is the user key.
							String user = aline.substring(checkIndex + 12).trim().toLowerCase();
							if(user.length() == 0) continue;
							
							String requestStartingTime = aline.substring(0, checkIndex).trim();
							if(requestStartingTime.length() == 0) continue;							
							
							// The text before the user must give at least eight space-separated
							// tokens: token 0 is the date, token 1 the time, and the last token
							// the request id.
							tokens = myTokenizer(requestStartingTime, " ");
							if(tokens == null || tokens.size() < 8) continue;
							
							String mystartdate = ((String)tokens.get(0)).trim();
							String mystarttime = ((String)tokens.get(1)).trim();
								
							Hashtable requestDetailsHash = (Hashtable) userLayerDurationHash.get(user);
							if(requestDetailsHash == null) requestDetailsHash = new Hashtable();
							
							Hashtable currentDetailHash = new Hashtable();
							currentDetailHash.put("StartingTime", mystartdate + " " + mystarttime);
							
							String requestIdTemp = (String) tokens.get(tokens.size() - 1);
							requestIdTemp = requestIdTemp.trim();
							// A non-numeric id skips the line before anything is stored.
							if(isNumberOrNot(requestIdTemp) == false) continue;
							
							// A repeated id for the same user replaces the earlier start time.
							requestDetailsHash.put(requestIdTemp, currentDetailHash);							
							requestIdHash.put(requestIdTemp, new Long(System.currentTimeMillis()));								
							
							userLayerDurationHash.put(user, requestDetailsHash);
							
						// Ending request
						} else if(aline.indexOf("Ending request") > 0 && aline.indexOf("started on behalf of") > 0) {							
							
							int checkIndex = aline.indexOf("started on behalf of");
							// 20 is the length of "started on behalf of".
							String user = aline.substring(checkIndex + 20).trim().toLowerCase();
							if(user.length() == 0) continue;
							
							String requestEndingTime = aline.substring(0, checkIndex).trim();
							
							tokens = myTokenizer(requestEndingTime, " ");
							if(tokens == null || tokens.size() < 8) continue;
							
							String myenddate = ((String)tokens.get(0)).trim();
							String myendtime = ((String)tokens.get(1)).trim();
							   
							String requestIdTemp = (String) tokens.get(tokens.size() - 1);
							requestIdTemp = requestIdTemp.trim();
							
							// If requestId is not a valid number
							if(isNumberOrNot(requestIdTemp) == false) continue;
							
							Hashtable requestDetailsHash = (Hashtable) userLayerDurationHash.get(user);
							// An end line is ignored unless a start for the same user and id was
							// recorded earlier.
							if(requestDetailsHash == null) continue;
							
							Hashtable endingDetailHash = (Hashtable) requestDetailsHash.get(requestIdTemp);			
							if(endingDetailHash == null || endingDetailHash.size() == 0) continue;
							
							endingDetailHash.put("EndingTime", myenddate + " " + myendtime);
								
							requestDetailsHash.put(requestIdTemp, endingDetailHash);
							userLayerDurationHash.put(user, requestDetailsHash);				
						} 
					} else if(aline.indexOf("Layering Results") > 0 && aline.indexOf("-----------") > 0 ){
						
						// DD for App Layer Info
						String tempstr = "";
						String userName = null;
						// This loop advances the outer index, so lines in the block are consumed
						// here and never fall into the severity branch below.
						while((i+1) < mysize) {
							
							tempstr = (String) listLines.get(i+1);
							i ++;				
							
							if(tempstr == null || tempstr.trim().length() == 0) continue;							
							
							tempstr = tempstr.trim();
							if(tempstr.indexOf("User:") != -1 && tempstr.indexOf("Machine:") > 0) {									
								tokens = myTokenizer(tempstr, " ");
								if(tokens == null || tokens.size() < 6) {
									continue;
								}	
								
								// The second token of a "User: ... Machine:" line is taken as the
								// user; with at least six tokens required. A user with no pending
								// request ends the block early.
								userName = ((String) tokens.get(1)).trim().toLowerCase();
								if(userLayerDurationHash.containsKey(userName) == false) break;
								
							} else if(tempstr.indexOf("Id:") > 0 && tempstr.indexOf("Revision:") > 0 
									&& tempstr.indexOf("Name:") > 0 && tempstr.indexOf("File:") > 0) {
								
								// Layer lines before any user line are skipped.
								if(userName != null) {									
										int idIndex = tempstr.indexOf("Id:");
										int revIndex = tempstr.indexOf("Revision:");
										int nameIndex = tempstr.indexOf("Name:");
										int fileIndex = tempstr.indexOf("File:");
										
										try {
											
											String id = "";
											// Offsets skip the labels: "Id:" is 3 characters,
											// "Revision:" 9, "Name:" and "File:" 5 each.
											if(revIndex > idIndex) {
												id = (tempstr.substring(idIndex + 3, revIndex)).trim();
											}
											
											if(id.trim().length() == 0) continue;
											
											Hashtable userLayers = (Hashtable) userLayersListHash.get(userName);
											if(userLayers == null) userLayers = new Hashtable();
											
											// The first line for a layer id wins; later duplicates
											// are ignored.
											if(userLayers.containsKey(id)) continue;
											
											String rev = tempstr.substring(revIndex + 9, nameIndex).trim();
											// Revision and name are cut at the first comma, so
											// "Revision: 3, x" gives "3".
											if(rev.indexOf(",") != -1) rev = rev.substring(0, rev.indexOf(",")).trim();
											
											String name = tempstr.substring(nameIndex + 5,fileIndex).trim();;
											if(name.indexOf(",") != -1) name = name.substring(0, name.indexOf(",")).trim();
											
											String file = tempstr.substring(fileIndex + 5).trim();
											
											ArrayList layerlist = new ArrayList();
											layerlist.add(rev);
											layerlist.add(name);
											layerlist.add(file);
											
											userLayers.put(id, layerlist);
											userLayersListHash.put(userName, userLayers);
											
										} catch (Exception ex) {}
														
								}
										
							} else if(tempstr.indexOf("---------------------------------------") != -1) {
								// A dashed line closes the block.
								break;
							} 
						} // inner while
						
					} else {
						
						// INFO is tested first, so a line containing both INFO and ERROR counts as
						// info.
						if(aline.indexOf("INFO") != -1) {
							infoLines_DD.add(aline);
						} else if(aline.indexOf("WARN") != -1) {
							warnLines_DD.add(aline);
						} else if(aline.indexOf("ERROR") != -1) {
							errorLines_DD.add(aline);
						}
						
					}
				
			}
			
		} catch(Exception ex) {
			System.out.println("[CtxXcXAAppLayerTest] output data parsing time got some exception, " + ex);
		}
		
		return;
	}
	
	/**
	 * Averages finished requests for one user and removes them from the pending tables. Example:
	 * requests of 12 s and 8 s give 20000 ms over 2 requests, 10000 ms, returned as 10.0. Requests
	 * without an end time stay pending.
	 */
	private double getAppLayerDurationForUser(String user) {
		double appLayerDuration = -5.0;
		try {
			
			Hashtable requestDetailsHash = (Hashtable) userLayerDurationHash.get(user);		
					
			if(requestDetailsHash == null || requestDetailsHash.size() == 0) {			
					userLayerDurationHash.remove(user);
					return appLayerDuration;
			} 
			
			long duration = 0;
			int nsize = 0;
			Enumeration enrequest = requestDetailsHash.keys();
			for(; enrequest.hasMoreElements();) {
				
				String requestId = (String) enrequest.nextElement();
				Hashtable endingDetailHash = (Hashtable) requestDetailsHash.get(requestId);				 			
				// A request with only a start time has one entry and is skipped here, left for a
				// later call.
				if(endingDetailHash == null || endingDetailHash.size() < 2) continue;		
				
				String startDate = (String) endingDetailHash.get("StartingTime");
				String endDate = (String) endingDetailHash.get("EndingTime");		
				
				if((startDate == null || startDate.length() == 0) && (endDate == null || endDate.length() == 0)) {
						requestDetailsHash.remove(requestId);
						requestIdHash.remove(requestId);
						continue;
				}		
								
				// A request whose end is not after its start still counts in the average but adds
				// zero time.
				nsize ++;				
				long startTime = getTimeInMilliSec(startDate);
				long endTime = getTimeInMilliSec(endDate);
				
				if(startTime < endTime) {
					duration = duration + (endTime - startTime);
				}		
				
				requestDetailsHash.remove(requestId);
				requestIdHash.remove(requestId);
	
			}
			
			appLayerDuration =  (duration / nsize);
			appLayerDuration = appLayerDuration / 1000.0;
			if(appLayerDuration < 0) appLayerDuration = -5.0;
		
			// The user entry is kept only while unfinished requests remain.
			if(requestDetailsHash.size() == 0) {
				userLayerDurationHash.remove(user);
			} else {
				userLayerDurationHash.put(user, requestDetailsHash);
			}		
	
		} catch(Exception ex){}

		return appLayerDuration;
	}
	
	/**
	 * Returns 0 when the text does not match the format, so a bad start or end adds no duration.
	 */
	private long getTimeInMilliSec(String startTime) {
		
		long millisec = 0;
		try {
			
			Date date = sdf.parse(startTime);
			millisec = date.getTime();
			
		} catch(Exception ex) {
			
			System.out.println("[CtxXcXAAppLayerTest] got some Exception when converting String to date, Given Time: " 
							+ ", " + startTime);
		}
		
		return millisec;
	}
	
	/**
	 * Reads lines from the given byte offset to the end of the file; returns null when the read
	 * throws.
	 */
	private ArrayList readFromLogFile( String logFile, long prevLength) {
		
		ArrayList resultTracked = null;
				
		try {			
			LogFileReader logFileReader = new LogFileReader(logFile, prevLength, encode);
			resultTracked = logFileReader.readAllLines();
						
		} catch( Exception ex){			
			ex.printStackTrace();
		} 
		
		return resultTracked;
	}	
	
	/**
	 * Splits on each occurrence of the pattern and trims each piece; consecutive separators give
	 * empty tokens, so "a  b" split on " " gives "a", "", "b". Empty input gives an empty list.
	 */
	public static ArrayList myTokenizer(String indata, String pattern) {
		
		if(indata == null || indata.length() == 0) return new ArrayList();
		
		ArrayList outdata = new ArrayList();
		int index = -1;
		int pos = 0;
		
		String temp = null;
		index = indata.indexOf(pattern);
		while(index >= 0) {
			
			temp = (indata.substring(pos, index)).trim();
			outdata.add(temp);
			pos = index + pattern.length();
			index = indata.indexOf(pattern, pos);
		}
		
		temp = indata.substring(pos).trim();
		outdata.add(temp);		
		return outdata;
	}

	/**
	 * Gets service states with a six-minute argument and reports whether the service named
	 * "UniService" is listed as running; no states means false.
	 */
	private boolean checkAppLayerServiceAvailability() {
		
		boolean uniLayerServiceStatus = false;
		String uniLayerService = "UniService";	
		
		EgServiceStates service = new EgServiceStates();
		service.execute(6 * EgConfigInfo.msecPerMin);
		Hashtable hashOfService = service.getServiceStates();
		if(hashOfService == null || hashOfService.size() == 0) return uniLayerServiceStatus;
		
		uniLayerServiceStatus = isWindowsServiceRunning(uniLayerService, hashOfService);
		return uniLayerServiceStatus;
	}
	
	
	/**
	 * True only for text that Integer.parseInt accepts, so ids beyond the int range are rejected.
	 */
	private boolean isNumberOrNot(String requestId) {
		
		try {
			
			Integer.parseInt(requestId);
			return true;
			
		} catch (Exception ex) {
				
			return false;
		}
		
	}
	
	/**
	 * Drops pending requests whose start was recorded more than two hours ago and removes users
	 * left with none; a request with no recorded time counts from 0 and is dropped.
	 */
	private void cleanLongTimeWaitingUsers() {
		
		Enumeration users = userLayerDurationHash.keys();
		for(; users.hasMoreElements();) {
			
			String username = (String) users.nextElement();			
			Hashtable requestDetailsHash = (Hashtable) userLayerDurationHash.get(username);				
			
			if(requestDetailsHash == null || requestDetailsHash.size() == 0) {			
				userLayerDurationHash.remove(username);
			} 
			
			Enumeration enrequest = requestDetailsHash.keys();			
			while(enrequest.hasMoreElements()) {
				
				String requestId = (String) enrequest.nextElement();	
				long timeInMilli = 0;
				if(requestIdHash.containsKey(requestId)) {
					timeInMilli = ((Long)requestIdHash.get(requestId)).longValue();
				}
								
				if(System.currentTimeMillis() - timeInMilli > cleanUpTimeLimit) {
					requestDetailsHash.remove(requestId);
					requestIdHash.remove(requestId);
				}
			}	
			
			if(requestDetailsHash.size() == 0) {			
				userLayerDurationHash.remove(username);
			} else {
				userLayerDurationHash.put(username, requestDetailsHash);
			}
		}	
	}
	
	
	// Client names (and uname in DNU case)
	private Hashtable setClientNameWithUserName() {
		    
		    // Builds a map from the third column of each output line to the name to display, from
		    // a helper program run only when the agent is not agentless.
		    Hashtable retHash = new Hashtable();

			ArrayList stdOut = new ArrayList();
			if (meAgentless == false) {
				String csys = EgInstallInfo.getInstallDir() + 
						"/lib/TSClientUserNames.exe localhost";
				
				EgCtxClient ctxclient = new EgCtxClient(csys);
				stdOut = ctxclient.getLines();
			}			

			if (stdOut == null || stdOut.size() == 0) {
				return retHash;
			}
			
			int msize = stdOut.size();
			for (int i = 0; i < msize; i ++) {
				
				String splittedLine = (String) stdOut.get(i);
				
			    if(splittedLine == null || splittedLine.trim().length() == 0) continue;

			    // Lowercasing the whole line makes the "ica-" prefix check case-insensitive.
			    splittedLine = splittedLine.trim().toLowerCase();
			    
			    StringTokenizer strTokens = new StringTokenizer(splittedLine, ";");
			    int tokenCount = strTokens.countTokens();
			    // Lines are split on ";" and need at least three fields.
			    if(tokenCount >= 3 == false) continue;
			    
			    String userName = strTokens.nextToken();
			    String sessionType = strTokens.nextToken();
                String machineName = strTokens.nextToken();
			    
			    if(userName == null || userName.trim().length() == 0) continue;

			    // Only take into consideration of ICA- sessions and
			    // exclude the rows with '-' as the session type or the third column
			    if(!sessionType.toLowerCase().startsWith("ica-") ||
                            sessionType.equals("-") || machineName.equals("-")) continue;

			    if(isReportByDomainName == false) {
			    	int pos = machineName.indexOf("\\");
			    	if(pos > 0) machineName = machineName.substring(pos+1);  
			    }				
				
				// Without client reporting the value equals the key, so the display name is
				// unchanged.
				String tempClient = machineName;

			    // If the following flag is not present, simply report User Name
			    if(isReportByDomainName && isReportByClientName) {
			    		    	
			    	String ctxClientName = "";
			    	
					if(tokenCount >= 4){
						ctxClientName = strTokens.nextToken();
					}
					
					if(ctxClientName == null || ctxClientName.trim().length() == 0 ||
							ctxClientName.trim().equals("-")) continue;

				    
				    // Take care of Machine name and user name
				    tempClient = machineName;					    
				    int pos = tempClient.indexOf("\\");
				    if(pos >= 0){
				    	tempClient = tempClient.substring(pos+1);
				    }
				    tempClient = tempClient + "\\" + ctxClientName;
			    }

			    retHash.put(machineName, tempClient);
			}
			return retHash;
	}
	
	
	public static void main(String[] args) {
				
  	    // Runs one computeMeasures call with command-line parameters; as a first call it only
  	    // records the log offset and reports nothing.
  	    CtxXcXAAppLayerTest test1 = new CtxXcXAAppLayerTest(args);

	    Hashtable table = new Hashtable();
	    test1.computeMeasures( table);
	}
	
}
