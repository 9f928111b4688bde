/*
 * Tails a ZooKeeper log file between runs. Each computeMeasures call measures the file size and
 * growth, reads the lines added since the stored offset and counts INFO, WARN and ERROR entries.
 * WARN and ERROR lines are also kept as field-separated detail strings in public lists, which
 * ZkpLogsTest_DD uploads and freeTest empties. When no new lines arrive, defaultMeasure reports
 * zero counts with the current size and growth, in the same order of error count, warning count,
 * info count, size in MB and growth rate.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 *  Purpose : Gives the ZooKeeper LogFile contents details.
 * 
 */
public class ZkpLogsTest extends GenericTest {

	/**
	 * Holds the lines the reader returned in the current call; addMeasure walks this list.
	 */
	ArrayList al_logFileLines = new ArrayList();
	private boolean isFirstTime = true;
	/**
	 * Byte offset where the next read starts; after each read it moves forward to the reader's
	 * newFileSize.
	 */
	private long oldFileSize = 0;
	/**
	 * Holds the file length at the previous call and is used only for the growth rate.
	 */
	private long prevFileSize = 0;
	private double file_sizeMB=0;
	private double growth_Rate=0;
	private String logFilePath = "";
	private String UTFString="";
	private boolean isUTF16 =false;
	
	private int zkpWarnMsgCount=0;
	private int zkpErrMsgCount=0;
	private int zkpInfoMsgCount=0;
	/**
	 * Shared by all instances and loaded once from the agent settings under lock. The inner
	 * recheck stops two constructors from loading it twice.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	
	/**
	 * Detail strings pile up across calls until freeTest replaces the lists, while the counts
	 * restart in every addMeasure.
	 */
	public ArrayList zkpWarnMsgList=new ArrayList();
	public ArrayList zkpErrMsgList=new ArrayList();
	
	
	public ZkpLogsTest(String l[]){
		super(l);
		setMeasureCount(measureCount);
		logFilePath = getValueForParam("filepath");
		
		UTFString = getValueForParam("isUTF16");
		// Only "yes" or "true", in any case, selects UTF-16; anything else, including a missing
		// value, falls back to UTF-8.
		if(UTFString != null && (UTFString.equalsIgnoreCase("yes")   || UTFString.equalsIgnoreCase("true")))
		{	
			UTFString = "UTF-16"; 
			isUTF16 =true; 
		}
		else
		{
			UTFString = "UTF-8";             
			isUTF16 =false; 
		}
		
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep = testerInfo.getDDSeparator1();
				}
			}  
	    }   
		
	}

	@Override
	public void computeMeasures(Hashtable reps)
	{
		long totalFileSize = 0 ;
		file_sizeMB=0;
	
		String method_name = "[computeMeasures] : ";
		try{
			if(logFilePath == null || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")){
				logToErrorFile("Error : ", "["+getClass().getName()+"]  "," Failed to find LogFilePath ");
			return;
			}
			
			File f = new File(logFilePath);    					  		
			if(!f.exists()){ 
				logToErrorFile("Error : ", "["+getClass ().getName()+"]  ",logFilePath+" - File Not Found ");
			return;
			}
	    	
	    	totalFileSize = f.length();
	    	// Converts bytes to MB: 2097152 bytes gives 2.0.
	    	file_sizeMB = totalFileSize/1048576.00;
	    	
	    	/* growth rate of the file size since the last run */
	    	if(!firstTime){
	    		// Gives growth in MB per timeSinceLastTest: going from 10 MB to 12 MB with
	    		// timeSinceLastTest 60 yields 2/60 = 0.033. A shrunk or unchanged file gives 0,
	    		// and on the first call this is skipped, so growth_Rate keeps its earlier value.
	    		long growth = totalFileSize-prevFileSize;
	    		if(growth > 0){
	    			growth_Rate = (growth/1048576.00)/timeSinceLastTest;
	    		}else{
	    			growth_Rate =0;
	    		}
	    	}
	    	prevFileSize = totalFileSize;
	    	
	    	long lastModifiedTime = f.lastModified();
	    	long currentFileSize = f.length();
	    	
	    	// On the first call the offset starts at the current end of file, so earlier content
	    	// is never counted. The check below then reports default measures for that call.
	    	if(firstTime){  //first run: remember the current size
	    		oldFileSize = currentFileSize;
    			firstTime = false;
	    	}
	    	// A file no larger than the offset (first call, unchanged or truncated) triggers
	    	// default measures here, before the read.
	    	if(currentFileSize <= oldFileSize){  //log is cycled or rolled over ?
		    	defaultMeasure();
			}
			
			long diff = currentFileSize - oldFileSize ;
			
			LogFileReader reader = new LogFileReader(logFilePath,oldFileSize,UTFString);	
			al_logFileLines = reader.readAllLines();
			oldFileSize = reader.newFileSize;
			
	    	System.out.println(entity+" al_logFileLines:"+al_logFileLines);
	    	
	    	// If the reader returns null, the call ends with no further measure.
	    	if(al_logFileLines == null){
				return;
			}
	    	
	    	if(al_logFileLines.size() >0){
	    		addMeasure();
	    	}else{ 
	    		defaultMeasure(); //nothing to report in this cycle
	    	}
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
	
	
	private void addMeasure(){
		
		zkpWarnMsgCount = 0;
		zkpErrMsgCount = 0;
		zkpInfoMsgCount = 0;
		String method_name = "[addMeasure] : ";
		
		try{
			for(int i=0; i<al_logFileLines.size(); i++){
				String line =(String)al_logFileLines.get(i);
				System.out.println(entity+" line:"+line);
				
				if(line ==null || line.length()==0){
					continue;
				}
				
				int index1 = -1;
				String messageDate ="";
				String message ="";
				String msgHeader ="";
				
				// Unlike WARN and ERROR below, the INFO check accepts the marker at any position,
				// while those need it after position 0. A line holding several markers is counted
				// once per marker.
				if (line.indexOf("- INFO")>-1) {
					index1 = line.indexOf("- INFO");
					
					msgHeader = line.substring(0,index1);
					// 6 and 7 are the lengths of "- INFO"/"- WARN" and "- ERROR", so the message
					// starts right after the marker.
					message = line.substring(index1+6,line.length());
					
					messageDate = "";
					// The date text is the header up to the first "[". Without "[" it is empty,
					// getDateFormat returns "" and getValue later shows "-".
					if (msgHeader.indexOf("[")>-1) {
						messageDate = msgHeader.substring(0, msgHeader.indexOf("["));						
					}
					
					messageDate = getDateFormat(messageDate);
					zkpInfoMsgCount ++;
				}
				
				if (line.indexOf("- WARN")>-1) {
					index1 = line.indexOf("- WARN");
					if (index1 > 0) {
						msgHeader = line.substring(0,index1);
						message = line.substring(index1+6,line.length());
						
						messageDate = "";
						if (msgHeader.indexOf("[")>-1) {
							messageDate = msgHeader.substring(0, msgHeader.indexOf("["));						
						}
						
						messageDate = getDateFormat(messageDate);
						// Warning detail fields are date, "-", message, whereas the error detail
						// below puts "-" first and the date second.
						message = getValue(messageDate) + fieldSep + "-"  + fieldSep + getValue(message);
						zkpWarnMsgList.add(message);
						zkpWarnMsgCount ++;
					}
				}
				
				if (line.indexOf("- ERROR")>-1) {
					index1 = line.indexOf("- ERROR");
					if (index1 > 0) {
						msgHeader = line.substring(0,index1);
						message = line.substring(index1+7,line.length());
						
						messageDate = "";
						if (msgHeader.indexOf("[")>-1) {
							messageDate = msgHeader.substring(0, msgHeader.indexOf("["));						
						}
						
						messageDate = getDateFormat(messageDate);
						
						message = "-" + fieldSep + getValue(messageDate) + fieldSep + getValue(message);
						zkpErrMsgList.add(message);
						zkpErrMsgCount ++;
					}
				}
			  				
			}
			
			System.out.println(entity+" zkpErrMsgList:"+zkpErrMsgList);
			System.out.println(entity+" zkpWarnMsgList:"+zkpWarnMsgList);
			ArrayList measureList = new ArrayList();
			
			// defaultMeasure relies on this order, with the size at index 3 and the growth at
			// index 4.
			measureList.add(new Double(zkpErrMsgCount));
			measureList.add(new Double(zkpWarnMsgCount));
			measureList.add(new Double(zkpInfoMsgCount));
			measureList.add(new Double(file_sizeMB));
			measureList.add(new Double(growth_Rate));
			System.out.println(entity+" measureList:"+measureList);
			addNewMeasure(measureList);
			
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR",  entity + " compute Measure() targetHost :" + targetHost + " reportingName :" + reportingName+" Port :" + portNo, e.toString());
			
		}
		
		
	}
	
	private void defaultMeasure()
	{
		ArrayList a_list = new ArrayList();
	    System.out.println("Inside defaultMeasure()");
		
		// Builds measureCount values, so size and growth appear only when measureCount is at least
		// 5.
		for(int i=0;i<measureCount;i++){
		
		if(i==3){
				a_list.add(new Double(file_sizeMB));
			}else if(i==4){
				a_list.add(new Double(growth_Rate));
			}else {	
				a_list.add(new Double(0.0));
			}
       }
									
		addNewMeasure(a_list);	
		
	} 
		
	
	@Override
	public void freeTest()
	{
		zkpWarnMsgList = new ArrayList();
		zkpErrMsgList = new ArrayList();
	}
	
	
	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss,SSS" timestamp as "dd/MM/yyyy HH:mm:ss"; any parse failure
	 * is printed and yields an empty string.
	 */
	private String getDateFormat(String date){
		
		String sDate = date;
		String resultString = "";
		
		try {
			 Date  receivedDate  = new Date();
		      SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS" );
		      receivedDate = srcFormat.parse(sDate);
		      
		      srcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		      resultString = srcFormat.format(receivedDate);
			
		}
		catch (Exception exc) {
			exc.printStackTrace();
			System.out.println(getClass().getName() + ".getDateFormat() method : " + exc.toString());
		}
		return resultString.trim();
	}
	
	/**
	 * Trims the text and turns null or blank into "-", so detail fields are never empty.
	 */
	private String getValue(String s) {
    	String val = "";
    	if(s!=null && s.trim().length()!=0){
    		val = s.trim();
    	} else {
    		val = "-";
    	}
    	return val;
	}
	
	public static void main(String list[]){
		ZkpLogsTest obj = new ZkpLogsTest(list);
		obj.computeMeasures(new Hashtable());
	}
	
}
