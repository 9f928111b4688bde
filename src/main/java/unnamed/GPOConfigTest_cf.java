package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class executes Powershell Script and get the data to show in config info for this object. 
 * 
 */
public class GPOConfigTest_cf extends GenericTest {

    /**
     * Built once in the constructor and reused for every run, so the script path and its arguments
     * are fixed when the object is created.
     */
    private StringBuffer pwrShlScrptCommand = null;
    
    /**
     * Both flags are static and shared by every instance. main sets them only after the
     * constructor has run, so the constructor's own debug lines never print when the class is
     * started from main.
     */
    static boolean isDebug = false;
    static boolean isDebug_methodEntryExit = false;
    
    static final String CONST_EXCEPTION = "EXCEPTION";
    static final String CONST_DEBUG     = "DEBUG";
    
    /** This class name **/
    static final String className 			= "GPOConfigTest_cf";
    
    /** Name of the Powershell Script file which collects the GPOs. */
    static final String pwrShlScrptFileName = "gpoconfig.ps1";
    
    /** The eG install directory */
    static final String egInstallDir = EgInstallInfo.getInstallDir();
    
    /** 
     * the Directory where all the generated files of 
     * GPO's after execution of powershell script are available
     */
    static final String allGPOsPath = egInstallDir + "/agent/logs/AllGPOs/";
    
    /** delimiter for writing multiple values to one data line */
    private static final String delimiter = "~#~";
    
    /** header expected as the first line of the script output */
    private static final String CONST_TEST_HDR = "GPO";

    /** marker expected in the script output once the script is done */
    private static final String CONST_TEST_END = "EG_SCRIPT_DONE";
    
    /**
     * Constructor
     */
    public GPOConfigTest_cf(String[] paramlist) {
	
	    // GenericTest must be set up first because the calls below go through it.
	    super(paramlist);
	    
	    if(isDebug_methodEntryExit) {
	    	logForDebug(CONST_DEBUG, className, "GPOConfigTest_cf", "Entered", null);
	    }
	            
	    if (isDebug) {
	    	logForDebug(CONST_DEBUG, className, "GPOConfigTest_cf", "args: " + paramlist, null);
	    }
	   
	    setMeasureCount(measureCount);
	    // Marks this test as one that reports configuration info rather than numeric measures.
	    setConfigInfoTestFlag(true);	    
	    pwrShlScrptCommand = new StringBuffer();
	    
	    // If the Signed Script is Enabled
	    if( EgMainAgent.isPSSignedScriptEnabled ) {
	 	   // The script receives the header, the end marker, the delimiter and the quoted output
	 	   // directory in that order. The header and end marker are the values computeMeasures
	 	   // later checks in the output, so changing either constant here also changes what counts
	 	   // as a valid run.
	 	   pwrShlScrptCommand.append(egInstallDir + "/bin/PSSignedScripts/lib/" + pwrShlScrptFileName + " " + CONST_TEST_HDR + " " + CONST_TEST_END +" " + delimiter + " '" + allGPOsPath + "'");
	 	} else {
	 		// This call uses the same arguments as the signed branch. Only the script location
	 		// differs.
	 		pwrShlScrptCommand.append(egInstallDir + "/lib/" + pwrShlScrptFileName + " " + CONST_TEST_HDR + " " + CONST_TEST_END +" " + delimiter + " '" + allGPOsPath + "'");
	 	}
           
        if(isDebug) {
        	logForDebug(CONST_DEBUG, className, "GPOConfigTest_cf", "pwrShlScrptCommand : " + pwrShlScrptCommand, null);
        }
	    
        if(isDebug_methodEntryExit) {
		    logForDebug(CONST_DEBUG, className, "GPOConfigTest_cf", "Exiting", null);
		}
	    
    }

    /**
     * This method is used to compute the measures for this test & it is called from EgTest class. 
     * @param paramlist List of parameters
     */
    @Override
    public void computeMeasures(Hashtable paramlist) {

        if(isDebug_methodEntryExit) {
		    logForDebug(CONST_DEBUG, className, "computeMeasures", "Entered", null);
		}
        
        if (isDebug) {
        	logForDebug(CONST_DEBUG, className, "computeMeasures", "paramlist: " + paramlist, null);
        }
        
        try {
        	
        	/** Config info is collected only when not agentless */
			if ( !meAgentless ) {
				
				/** Execute the powershell script & add  the output to an ArrayList */
	    		ArrayList outStreamData = executePSScript();
	             
	            if (isDebug) {
	            	logForDebug(CONST_DEBUG, className, "computeMeasures", "outStreamData: " + outStreamData, null);
	            }
	            
	            // A missing or empty output is not treated as an error. The run ends quietly,
	            // without setting configError.
	            if( outStreamData == null || outStreamData.size() == 0 ) {
	            	return;
	            }
	            
	            /** Checking for valid status of the Powershell script execution output */
	    		boolean isValidStatus = CONST_TEST_HDR.equalsIgnoreCase(((String)outStreamData.get(0)).trim()) && outStreamData.contains(CONST_TEST_END);
	    		// The first line, trimmed and compared without regard to case, must equal the
	    		// header. contains() compares whole list elements, so the end marker must appear
	    		// as a line of its own, and a line that only includes it does not count.
	    		if( isValidStatus ) {
	    			
	    			FileInputStream gpoFileFIS = null;
					BufferedReader gpoFileBR = null;
					
					// Read the GPO HTML files from dir and read the measurements
					File dirList = new File(allGPOsPath);
			    	// Every entry in the directory is treated as a GPO report, and each one
			    	// becomes its own measure named after its file. listFiles returns null when
			    	// the path is not a readable directory, and in that case nothing is reported.
			    	File[] gpoFiles = dirList.listFiles();
			    	
		    		if(gpoFiles != null ) {
		    			
			    		for(int incr = 0; incr < gpoFiles.length; incr++) {
							
			    			if (isDebug) {
			    				logForDebug(CONST_DEBUG, className, "computeMeasures", "gpoFiles[incr].getName() : " + gpoFiles[incr].getName(), null);
							}
							
			    			try {
								
			    				gpoFileFIS = new FileInputStream(gpoFiles[incr]);
								// With the Java "Unicode" charset, the reader decodes UTF-16 and
								// uses the byte-order mark to choose the byte order.
								gpoFileBR = new BufferedReader(new InputStreamReader(gpoFileFIS, "Unicode"));
					
								// The whole file is folded into one string. Each source line ends
								// with an encoded CR LF so the line breaks survive as text inside
								// a single measure value.
								String tempLine = "";
								StringBuffer finalDataSB = new StringBuffer();
								boolean isHtmlfound = false;
								boolean isDateTmfound = false;
								
								/**
								 * Read each line of the GPO HTML file and
								 * append it to the final StringBuffer
								 * followed by an encoded carriage return and line feed
								 */
								while( (tempLine = gpoFileBR.readLine()) != null) {
									
								    // Only the first html tag that carries attributes is replaced
								    // with a bare tag. Any later tag is copied as it is.
								    if ( !isHtmlfound && tempLine.trim().toLowerCase().startsWith("<html ") ) {
								    	
								        finalDataSB.append("<html>&#13;&#10;");
								        isHtmlfound = true;
								        
								    } else if ( !isDateTmfound && tempLine.indexOf("Data collected on:") > -1 ) {
								        
								        // Only the first "Data collected on:" line is replaced, so
								        // the stored text does not include the collection
								        // timestamp.
								        finalDataSB.append( "<td></td>&#13;&#10;" ); // Empty TD in place of the Data collected on record.
								        isDateTmfound = true;
								        
								    } else if ( tempLine.indexOf("\t") > -1 ) {
								   
						                // Tabs are removed only from lines that hit no earlier
						                // branch. The html and timestamp lines are replaced whole.
						                finalDataSB.append(tempLine.replace("\t", "") + "&#13;&#10;");
						                
								    } else {
								       
								    	finalDataSB.append( tempLine + "&#13;&#10;" );
								    	
								    }
									
								}
								
								String totalStr = finalDataSB.toString();
			
								/** Sanity check - If file is empty return */
								if( totalStr == null || totalStr.length() == 0 ) {
									
									if (isDebug) {
										logForDebug(CONST_DEBUG, className, "computeMeasures", "totalStr is : " + totalStr, null);
									}
									// An empty file ends the entire method, so any files after it
									// in the listing are not read in this run.
									return;
									
								}
								
								ArrayList measureList = new ArrayList();
								
								// Each measure carries exactly one value, which is the full
								// processed HTML.
								measureList.add(totalStr);
								
								addNewMeasure(gpoFiles[incr].getName(), measureList);
							
								if (isDebug) {
									logForDebug(CONST_DEBUG, className, "computeMeasures", "fileNameDescriptor : " + gpoFiles[incr].getName(), null);
									logForDebug(CONST_DEBUG, className, "computeMeasures", "measureList : " + measureList, null);
								}
			    			
			    			} catch(IOException ioe) {
			    				
			    				// A read failure is recorded against this file and the loop moves
			    				// on to the next file.
			    				configError = true;
			    				ioe.printStackTrace();
			    				String stackTrace = EgInstallInfo.getStackTraceAsString(ioe);
					    		String msg = "Exception occured while reading GPOConfig file : " + stackTrace;
					    		logToErrorFile("Error", entity, msg);
					    		
			    			} catch(Exception e) {
		    				
			    				configError = true;
			    				e.printStackTrace();
			    				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
					    		logToErrorFile("Error", entity, stackTrace);
					    		
			    			} finally {
			    				
			    				/** Close the streams */
			    				if (gpoFileBR != null) {
			    					gpoFileBR.close();
			    				}
			    				if (gpoFileFIS != null) {
			    					gpoFileFIS.close();
			    				}
		    					
			    			}
							
						}
			    		
					}
	    		} else {
	    			// An output without the header or end marker is treated as a failure. It is
	    			// caught below and sets configError.
	    			throw new Exception();
	    		}

			}
			
		} catch (Exception ex) {
			
			// Every failure that reaches this point, including a script that wrote error lines, is
			// logged and marks the config as failed. No exception leaves the method.
			configError = true;
			ex.printStackTrace();
    		String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
    		logToErrorFile("Error", entity, stackTrace);
    		
		}
        
        if( isDebug_methodEntryExit ) {
		    logForDebug(CONST_DEBUG, className, "computeMeasures", "Exited", null);
		}
        
    }
    
    /**
     * Executes the PowerShell script Argument as per the CONST_TEST_HDR & CONST_TEST_END values  
     * @return PowerShell execution ouput as an ArrayList. 
     * @throws Exception if an error occurs.
     */
    private ArrayList executePSScript () throws Exception {

    	String methodName = "executePSScript";
    	
    	if(isDebug_methodEntryExit) {
		    logForDebug(CONST_DEBUG, className, methodName, "Entered", null);
		}
    	
    	if (isDebug) {
    		logForDebug(CONST_DEBUG, className, methodName, "pwrShlScrptCommand: " + pwrShlScrptCommand, null);
        }
    	
    	ArrayList outStreamData = null;
    	
        // The result is a list of lists: index 0 holds the standard output lines and index 1 holds
        // the error lines.
        ArrayList pssOutputLst = EgUtilities.createInstance().getExecOutputLinesForPSCommand(pwrShlScrptCommand.toString());
        
        if (isDebug) {
        	logForDebug(CONST_DEBUG, className, methodName, "pssOutputLst: " + pssOutputLst, null);
        }
        
        if( pssOutputLst != null && pssOutputLst.size() > 1 ) {
            
        	// Get the error lines, if any.
            ArrayList errLines = (ArrayList) pssOutputLst.get(1);
            
            // Any error line at all counts as a failed run, even when standard output was also
            // produced. All error lines are joined with no separator.
            if ( errLines != null && errLines.size() > 0 ) {
                
            	StringBuffer errLineBuffer = new StringBuffer();
                
                for (int x = 0; x < errLines.size(); x++) {
                	errLineBuffer.append( (String)errLines.get(x) );
                }

                logToErrorFile("ERROR", className, "Could not execute powershell command. Please ensure that Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
                logToErrorFile("ERROR", className, errLineBuffer.toString());
                
                throw new Exception(errLineBuffer.toString());
                
            }
            
        }
        
        // If the command produced no result list, null is returned, and the caller treats null as
        // empty output.
        if (pssOutputLst != null && pssOutputLst.size() > 0) {
        	
            // The first element holds the output lines
        	
            outStreamData = (ArrayList)pssOutputLst.get(0);
        }
    		
		if (isDebug) {
			logForDebug(CONST_DEBUG, className, methodName, "outStreamData: " + outStreamData, null);
		}
		
		if(isDebug_methodEntryExit) {
		    logForDebug(CONST_DEBUG, className, methodName, "Exited", null);
		}

		return outStreamData;

    }

    /**
     * 
     * @param type type of logging
     * @param className name of the class to be logged.
     * @param methodName name of the method to be logged.
     * @param message message to be logged.
     * @param t throwable 
     */
    private static void logForDebug(String type, String className, String methodName, String message, Throwable t) {

        try {
        	
			// A new formatter is built on every call, so no SimpleDateFormat instance is shared
			// between threads.
			SimpleDateFormat sdf =  new SimpleDateFormat( "MMM dd, yyyy hh:mm:ss.SSS" );
			String dateStr = sdf.format(new Date());

			if(t == null) {
				System.out.println(dateStr + " : " + type + " : " + className + ": " + methodName + " : " + message);
			} else {
        	
				// When a throwable is passed, its message replaces the given message, and the
				// stack trace goes to standard error.
				System.out.println(dateStr + " : " + type + " : " + className + ": " + methodName + " : " + t.getMessage());
				t.printStackTrace(System.err);
				
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
    }
    
    /**
     * Main method.
     * @param argv array of arguments 
     */
    public static void main(String argv[]) {

        // Create an instance of GPOConfigTest_cf.
        GPOConfigTest_cf  cf = new GPOConfigTest_cf(argv);
        
        if (argv != null && argv.length >= 2) {

        	// Any value other than "true", compared without regard to case, gives false.
        	isDebug = Boolean.valueOf(argv[0]).booleanValue();
            isDebug_methodEntryExit = Boolean.valueOf(argv[1]).booleanValue();
        }
        
        // Compute the measures.
        cf.computeMeasures(new Hashtable());
    }
    
}
