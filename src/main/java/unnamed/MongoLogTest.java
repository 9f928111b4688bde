/*
 * Tails a log file between runs and reports how many error, fatal and warning lines were appended,
 * together with the file's size and growth. computeMeasures resolves the path, either from the
 * filepath parameter or from the "path" value the base class collects. It then measures the file
 * and has LogFileReader read only the bytes past oldFileSize, the offset kept from the previous
 * run. addMeasure parses each new line, counts and records messages by severity letter, and emits
 * one measure row. defaultMeasure emits a row with zero counts. The separator fieldSep is shared
 * by all instances.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MongoLogTest extends MongoDbBaseTest {
	/**
	 * Lines read in the latest run; replaced on every run by the list LogFileReader returns.
	 */
	ArrayList al_logFileLines=new ArrayList();
	private boolean isFirstTime=true;
	/**
	 * Byte offset where the next read starts. On the first run it is set to the current length, so
	 * existing content is skipped. After that it advances to the reader's newFileSize.
	 */
	private long oldFileSize = 0;
	/**
	 * File length seen on the previous run, used only for the growth rate.
	 */
	private long prevFileSize = 0;
	private double file_sizeMB = 0;
	
	private double growth_Rate = 0;
	private String logFilePath="";
	private String UTFString = "";
	private boolean isUTF16 = false;
	  
	/**
	 * Static, so every instance shares one separator. It is filled lazily from EgTesterInfo the
	 * first time an instance is built.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	private int mongoWarnMsgCount=0;
	private int mongoErrMsgCount=0;
	private int mongoFatalMsgCount=0;
	private int mongoDebugMsgCount=0;
	/**
	 * Public so other code can read the extracted message rows; this class only appends to them.
	 */
	public ArrayList mongoWarnMsgList = new ArrayList();
	public ArrayList mongoErrMsgList = new ArrayList();
	public ArrayList mongoFatalMsgList = new ArrayList();
	  
	public MongoLogTest(String[] arg) {
		super(arg);
		setMeasureCount(measureCount);
		System.out.println(entity+" Inside const");
		logFilePath = getValueForParam("filepath");			
		// A value of yes or true, in any case, selects UTF-16 for LogFileReader. Anything else,
		// including null, selects UTF-8.
		UTFString = getValueForParam("isUTF16");
		
		if (UTFString!=null && (UTFString.equalsIgnoreCase("yes") || UTFString.equalsIgnoreCase("true"))){
			UTFString = "UTF-16";
			isUTF16 = true;
		} else {
			UTFString = "UTF-8";
			isUTF16 = false;
		}
		System.out.println(entity+" Inside const");
		// Checked again inside the lock so that concurrent constructors fetch the separator only
		// once.
		if (fieldSep.length() == 0) {
			synchronized(sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo ti = new EgTesterInfo("agent");
					fieldSep = ti.getDDSeparator1();
				}
			}
		}
		
		isNewDynamicInfoTest = true;
	}
	
	  @Override
	  public void computeMeasures(Hashtable prevPatchTable) {
		    Object localObject1 = null;
		    Object localObject2 = null;
		    long l1 = 0L;
		    long l2 = 0L;
		    file_sizeMB = 0;
		    
		    try
		    {
		      // When no usable path parameter is given, the path is taken from the collected data
		      // and stored in logFilePath, so later runs skip this lookup.
		      if ((logFilePath == null) || (logFilePath.equalsIgnoreCase("NULL"))|| (logFilePath.equalsIgnoreCase("none"))) {
		        collectMetrics();
		        Hashtable localHashtable = getData();
		        if ((localHashtable == null) || (localHashtable.size() == 0)) {
		          return;
		        }
		        logFilePath = ((String)localHashtable.get("path"));
		        if ((logFilePath == null) || (logFilePath.length() == 0)) {
		          logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", " Failed to find LogFilePath ");
		          return;
		        }
		        System.out.println("LogFIlePAth::" + logFilePath);
		      }
			  localObject1 = new File(logFilePath);
			  if (!((File)localObject1).exists()){
				  logToErrorFile("Error : ", "[" + getClass().getName() + "]  ", logFilePath + " - File Not Found ");
				  return;
			  }
			  
			  // Sizes are reported in MB; 3145728 bytes gives 3.0.
			  long fcurrentSize = ((File)localObject1).length();
			  file_sizeMB = fcurrentSize / 1048576.0;
			  // Growth is MB added per unit of timeSinceLastTest. For example, going from 2097152
			  // to 3145728 bytes adds 1.0 MB; if timeSinceLastTest is 5, the rate is 0.2. A file
			  // that stayed the same size or shrank gives a rate of 0.
			  if (!firstTime) {
				  long fsizediff = fcurrentSize - prevFileSize;
				  double fsizeDiff = 0;
				  if (fsizediff > 0) {
					  fsizeDiff = fsizediff/ 1048576.0;
					  growth_Rate = fsizeDiff / timeSinceLastTest;
				  } else {
					  growth_Rate = 0;
				  }  
			  }
			  prevFileSize = fcurrentSize;

			  l1 = ((File)localObject1).lastModified();
			  l2 = ((File)localObject1).length();
			  
			  // On the first run the read offset is the current length, so only lines written
			  // after this run are ever counted.
			  if (firstTime) {
				  oldFileSize = l2;
				  firstTime = false;
			  }
			  // A file that has not grown past the saved offset gets a row of zero counts carrying
			  // the current size and growth.
			  if (l2<=oldFileSize){
				  defaultMeasure();
			  }
			  
			  long sizeDiff = l2 - oldFileSize;

	    		// Reads from the saved offset in the chosen encoding, and the offset then moves to
	    		// the reader's newFileSize.
	    		LogFileReader r = new LogFileReader(logFilePath, oldFileSize, UTFString);

		      	  al_logFileLines = r.readAllLines();
		      	  oldFileSize = r.newFileSize;
			  
	      		  if (al_logFileLines == null) {
	      			  return;
	      		  }
	      		  if (al_logFileLines.size()>0){
	      			  addMeasure();
	      		  } else {
	      			  defaultMeasure();
	      		  }
	      		  
	      	  } catch (Exception localException1) {
	    		  localException1.printStackTrace();
	      	  }
		    }


	private void addMeasure(){
		mongoWarnMsgCount = 0; 
		  mongoErrMsgCount = 0; 
		  mongoFatalMsgCount = 0;
		  mongoDebugMsgCount = 0;

			for (int i=0; i<al_logFileLines.size(); ++i) {
				String line = (String) al_logFileLines.get(i);
				System.out.println(entity+" line:"+line);
				if ((line != null) && (line.length() != 0)) {
					
					int openSquareBracPos = 0;
					int closeSquareBracPos = 0;
					
					String dateVal = "";
					String strVal_ =  "";
					String strVal = "";
					String tokenVal = "";
					String remDesc = "";
				
					
					// Only lines with a '[' and a ']' after the first character are parsed; other
					// lines are ignored.
					if ((line.indexOf("[") > 0) && (line.indexOf("]") > 0)){
						openSquareBracPos = line.indexOf("[");
						closeSquareBracPos = line.indexOf("]");
						// the part before '[' holds the timestamp, the severity letter and one more token
						tokenVal = line.substring(0,openSquareBracPos).trim();
						StringTokenizer st = new StringTokenizer(tokenVal);   
						// The text before '[' must split into exactly three whitespace tokens:
						// timestamp, severity letter, and a third token. Any other count skips the
						// line.
						if (st.countTokens() == 3){
							dateVal = st.nextToken();
							strVal = st.nextToken();
							strVal_ = st.nextToken();
							dateVal = getDateFormat(dateVal);
							// The bracketed part keeps its brackets; everything after ']' becomes
							// the description, or "-" if nothing follows.
							remDesc = line.substring(openSquareBracPos,closeSquareBracPos+1);
							String desc = line.substring(closeSquareBracPos+1,line.length());
							if (desc == null || desc.length() == 0){
								desc = "-";
							}
							// For a line "TS E NET [conn1] failed", the entry is the reformatted
							// TS, then NET, [conn1] and " failed", joined by fieldSep. It goes to
							// the error list because the letter is E.
							String extractedMsg = dateVal + fieldSep + strVal_ + fieldSep + remDesc + fieldSep + desc;
							if (strVal.equalsIgnoreCase("E")){
								mongoErrMsgCount += 1;
								mongoErrMsgList.add(extractedMsg); 
							} else if (strVal.equalsIgnoreCase("F")){
								mongoFatalMsgCount += 1;
								mongoFatalMsgList.add(extractedMsg); 
							} else if (strVal.equalsIgnoreCase("W")){
								mongoWarnMsgCount += 1;
								mongoWarnMsgList.add(extractedMsg); 
							} 
						}
					}
				}				
			}
		  
		    // Row order is errors, fatals, warnings, size in MB and growth rate; defaultMeasure
		    // relies on the same positions.
		    ArrayList al = new ArrayList();
		   
		    al.add(new Double(mongoErrMsgCount));
		    al.add(new Double(mongoFatalMsgCount));
		    al.add(new Double(mongoWarnMsgCount));
		    al.add(new Double(file_sizeMB));
		    al.add(new Double(growth_Rate));
		  	
	        addNewMeasure(al);
	}
	
	/**
	 * Builds measureCount values, all 0.0 except index 3, the current size, and index 4, the
	 * growth rate, matching the positions in addMeasure.
	 */
	private void defaultMeasure(){
		ArrayList al = new ArrayList();
		System.out.println("Inside defaultMeasure()");
		for (int i=0;i<measureCount;i++) {
			if (i==3) {
				al.add(new Double(file_sizeMB));
			} else if (i==4) {
				al.add(new Double(growth_Rate));
			} else {
				al.add(new Double(0.0));
			}
		} 
		addNewMeasure(al);
	}

 	/**
 	 * Parses a timestamp with milliseconds and a numeric zone offset such as +0530, and rewrites
 	 * it as MM/dd/yyyy HH:mm:ss in the JVM's default time zone. If parsing fails, the stack trace
 	 * is printed and an empty string is returned.
 	 */
 	public String getDateFormat(String logDate){
	    String  formattedDate = "";
	    String input=logDate;
	    try{
	    	Date date=new Date();
	    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSZ"); 
	    	date = formatter.parse(input);
	    	SimpleDateFormat date_formatter =new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	    	formattedDate = date_formatter.format(date);
	    	    } 
	    catch(Exception e) 
	    { 
	    	e.printStackTrace();
	    	System.out.println(getClass().getName() + ".getDateFormat() method : " + e.toString());
	    }
	    
	    return formattedDate.trim();
	}
  	public static void main(String[] arg) {
  		new MongoLogTest(arg).computeMeasures(new Hashtable());
  	}
}
