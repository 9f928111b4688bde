/*
 * Tails a log file between polls and turns newly appended ERROR, FATAL and WARN entries into
 * numeric measures and formatted detail lines. The constructor reads the file path and the
 * encoding choice, and fetches the shared field separator once per JVM. Each computeMeasures call
 * updates the size and growth figures, reads the bytes added since the remembered offset through
 * LogFileReader, and passes them to addMeasure or defaultMeasure. addMeasure parses each entry
 * header, joins continuation lines and appends the results to the per-severity lists, which only
 * freeTest empties. oldFileSize carries the read offset from one call to the next.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class CassLogTest extends GenericTest {

	/**
	 * Lines read in the latest poll; addMeasure walks this by index and may jump its index past
	 * continuation lines.
	 */
	ArrayList al_logFileLines = new ArrayList();

	private boolean isFirstTime = true;
	/**
	 * Byte offset up to which the file has already been read, refreshed from
	 * LogFileReader.newFileSize after every read.
	 */
	private long oldFileSize = 0;
	/**
	 * Size seen at the previous poll, used only to derive growth_Rate.
	 */
	private long prevFileSize = 0;
	private double file_sizeMB = 0;
	private double growth_Rate = 0;
	private String logFilePath = "";
	private String UTFString = "";
	private boolean isUTF16 = false;

	/**
	 * Static, so one separator value is shared by all instances and fetched only while it is still
	 * empty.
	 */
	private static String fieldSep = new String("");

	/**
	 * new String gives a distinct object, so this lock is not shared with other uses of the
	 * interned literal.
	 */
	private static String sync0 = new String("x");

	private int cassWarnMsgCount = 0;
	private int cassErrMsgCount = 0;
	private int cassFatalMsgCount = 0;
	private int cassDebugMsgCount = 0;

	public ArrayList cassWarnMsgList = new ArrayList();
	public ArrayList cassErrMsgList  = new ArrayList();
	public ArrayList cassFatalMsgList = new ArrayList();

	public CassLogTest(String args[]){
		super(args);
		setMeasureCount(measureCount);

		System.out.println(entity + " Inside const");

		logFilePath = getValueForParam("filepath");
		UTFString = getValueForParam("isUTF16");

		// Only "yes" or "true", in any case, selects UTF-16; a missing or other value falls back
		// to UTF-8.
		if (UTFString != null && (UTFString.equalsIgnoreCase("yes") || UTFString.equalsIgnoreCase("true"))) {
			UTFString = "UTF-16";
			isUTF16 = true;
		} else {
			UTFString = "UTF-8";
			isUTF16 = false;
		}


		System.out.println(entity + " Inside const");



		//getting field separator
		if (fieldSep.length() == 0) {
			// The second length check inside the lock stops two constructors that both passed the
			// first check from each fetching the separator.
			synchronized(sync0){
				if (fieldSep.length() == 0) {
				    EgTesterInfo tinfo = new EgTesterInfo("agent");
					fieldSep = tinfo.getDDSeparator1();
				}
			}
		}




		isNewDynamicInfoTest = true;
	}



	public void computeMeasures(Hashtable ht_EntityProperities){

		long newSize = 0;
		file_sizeMB = 0;

		try {
			//checking file path input
			if (logFilePath == null || logFilePath.equalsIgnoreCase("NULL") || logFilePath.equalsIgnoreCase("none")) {
				logToErrorFile("Error : ", "[" + this.getClass().getName() + "]  ",
						" Log file path not specified ");
			}



			File logFile = new File(logFilePath);

			if (! logFile.exists() ) {
				logToErrorFile("Error : ", "[" + this.getClass().getName() + "]  ",
						logFilePath + " - File Not Found ");
				return;
			}

			// Bytes to megabytes by dividing by 1048576; for example 3,145,728 bytes gives 3.0.
			long size = logFile.length();

			//file size in mb
			file_sizeMB = (double) size/1048576 ;


			if (!firstTime) {

				//fetch new file size
				newSize = size;

				//find size between last and current size
				long sizeDiff = newSize - prevFileSize;


				if (sizeDiff > 0) {

					// Growth is megabytes per unit of timeSinceLastTest; for example 2,097,152 new
					// bytes over 60 gives 2 / 60, about 0.033. A file that shrank or did not
					// change reports 0.
					growth_Rate =  sizeDiff / 1048576.0 / timeSinceLastTest ;
				} else {
					growth_Rate = 0;
				}
			}
			prevFileSize = size;



			logFile.lastModified();
			long currentSize = logFile.length();

			// On the first poll the offset starts at the current end of the file, so text already
			// present is never counted; only lines written afterwards are.
			if (firstTime) {
				//remember the current file size as the starting read position
				oldFileSize = currentSize;
				firstTime = false;
			}

			//again if file size is not changed
			if (currentSize <= oldFileSize) {
				defaultMeasure();
			}


			//read new added lines from log file
			LogFileReader logFileReader = new LogFileReader(logFilePath, oldFileSize, UTFString);
			al_logFileLines = logFileReader.readAllLines();
			// The reader reports where it stopped, which becomes the start offset of the next
			// poll.
			oldFileSize = logFileReader.newFileSize;

			if (al_logFileLines == null) {
				return;
			}

			if (al_logFileLines.size() > 0) {
				//finally add the measure
				addMeasure();
			} else {
			    defaultMeasure();
			}


		} catch (Exception e) {
			e.printStackTrace();


			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading " +
					"targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo,
					e.toString());
		}
	}




		/**
		 * Counts restart from zero on every call, while the message lists keep growing until
		 * freeTest replaces them.
		 */
		private void addMeasure() {


			//resetting warning and error msg
			cassWarnMsgCount = 0;
			cassErrMsgCount = 0;
			cassFatalMsgCount = 0;
			cassDebugMsgCount = 0;

			String msgType = "";
			String severity = "";

			for (int i = 0; i < al_logFileLines.size(); i++) {

				//getting the msg at line no
				String line = (String) al_logFileLines.get(i);


                System.out.println(entity + " line:" + line);

				// Only lines that start with one of these three severity words open an entry;
				// INFO, DEBUG and unprefixed lines are skipped here.
				if (line == null || line.length() == 0 || (! (line.startsWith("ERROR") || line.startsWith("FATAL") || line.startsWith("WARN")))) {
					continue;
				}

				//getting msg date and time from the line
				int index = -1;



				// The header is the text before the first comma, so a shape like "WARN [Main]
				// yyyy-MM-dd HH:mm:ss,rest" splits into a header and a body "rest".
				if (line.indexOf(",") > -1) {
					index = line.indexOf(",");


					String NeedStr = line.substring(0, index);

					System.out.println("NeedStr::" + NeedStr);

					String msgDateTime  = "";
					String dateFmt = "";

					int lsqrcls = -1; //left square bracket index
					int rsqrcls = -1; //Right square bracket index

					if (NeedStr.indexOf("[") > -1) {
						lsqrcls = NeedStr.indexOf("[");
					}
					if (NeedStr.indexOf("]") > -1) {
						rsqrcls=  NeedStr.indexOf("]");
					}


					// Severity is the text up to the character before "[", the type keeps its
					// brackets, and the rest is the timestamp; for "WARN [Main] ..." the "[" is at
					// index 5, so substring(0, 4) gives "WARN" and the type is "[Main]".
					if (lsqrcls > 0 || rsqrcls > 0) {

						severity = NeedStr.substring(0, (lsqrcls - 1)).trim();
						msgType = NeedStr.substring(lsqrcls, (rsqrcls + 1)).trim();
						msgDateTime = NeedStr.substring((rsqrcls + 1), NeedStr.length()).trim();

						System.out.println("severity::" + severity);
						System.out.println("type::" + msgType);
						System.out.println("dateTime::" + msgDateTime);

						//splitting the msg get msg body
						String fullMsg = line.substring(index + 1, line.length());

						//converting msg date in the required format
						dateFmt = getDateFormat(msgDateTime);

						//check for log mag and assigning defaul if nothing is recd
						if (fullMsg == null || fullMsg.length() == 0) {
							fullMsg = "-";
						}


						//get the msg if the current recd msg contain the multiple line error msg
						StringBuffer sb = new StringBuffer(fullMsg);
						boolean singleline = true;
						// Following lines that do not start with a level word are appended to the
						// body with no separator; scanning stops at the next header line.
						for (int j = i + 1; j < al_logFileLines.size(); j++) {
							String str = (String) al_logFileLines.get(j);

							if (str.startsWith("ERROR") || str.startsWith("FATAL") || str.startsWith("WARN")
									|| str.startsWith("INFO") || str.startsWith("DEBUG") || str.startsWith("TRACE")) {

								if (! singleline) {
									// Setting i to j - 1 lets the outer loop's increment resume at
									// the header found at j, so appended lines are not visited
									// again.
									i = j -1;
								}
								break;
							} else {
								sb.append(str);
								singleline = false;

							}
						}


						fullMsg = sb.toString();
						System.out.println("fullMsg::" + fullMsg);


						// Detail line is date, type and body joined by the shared separator.
						String ddLine = dateFmt + fieldSep + msgType + fieldSep + fullMsg;

						System.out.println(entity + " ddLine:" + ddLine);
						// adding msg to respective message list
						if (severity.equalsIgnoreCase("ERROR")) {
							cassErrMsgCount++;
							cassErrMsgList.add(ddLine);
						}

						else if (severity.equalsIgnoreCase("FATAL")) {
							cassFatalMsgCount++;
							cassFatalMsgList.add(ddLine);
						}
						else if (severity.equalsIgnoreCase("WARN")) {
							cassWarnMsgCount++;
							cassWarnMsgList.add(ddLine);
						}


					}



				}

			}




			//finally add measure to DD
			ArrayList list = new ArrayList();
			// Measure order is errors, fatals, warnings, size in MB and growth rate;
			// defaultMeasure relies on the same positions 3 and 4.
			list.add(new Double(cassErrMsgCount));
			list.add(new Double(cassFatalMsgCount));
			list.add(new Double(cassWarnMsgCount));
			list.add(new Double(file_sizeMB));
			list.add(new Double(growth_Rate));

			System.out.println(entity + " measureList:" + list );

			// adding measure
			addNewMeasure(list);
		}


		/**
		 * Emits measureCount values, all zero except index 3 (file size) and index 4 (growth
		 * rate).
		 */
		private void defaultMeasure() {
			ArrayList measureList = new ArrayList();
			System.out.println("Inside defaultMeasure()");
			for(int i=0;i < measureCount ;i++ )
			{
			    if(i == 3)
			    {
			        measureList.add(new Double(file_sizeMB));
			    }
			    else if(i == 4)
			    {
			        measureList.add(new Double(growth_Rate));
			    }
			    else
			        measureList.add(new Double(0));
			}
			addNewMeasure(measureList);
		}


		private String getDateFormat(String msgDateTime) {


			String inputDate = msgDateTime;
			String newDate = "";
			try {
				// Reformats "yyyy-MM-dd HH:mm:ss" into "MM/dd/yyyy HH:mm:ss"; if parsing throws,
				// the empty string is returned as the date.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = (Date) formatter.parse(inputDate);
				SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		        newDate = sdFormat.format(date);

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(this.getClass().getName() + ".getDateFormat() method : " + e.toString() );
			}

			return newDate.trim();
		}


		/**
		 * Fresh lists are assigned rather than cleared in place.
		 */
		public void freeTest() {
			//clearing msg list

			cassWarnMsgList = new ArrayList();
			cassErrMsgList  = new ArrayList();
			cassFatalMsgList  = new ArrayList();
		}


		/**
		 * Runs five polls 30 seconds apart; an exception ends the loop without any output.
		 */
		public static void main(String arg[]) {
		    CassLogTest obj = new CassLogTest(arg);
		    try {
					for (int i = 0; i < 5 ; i++) {
				        obj.computeMeasures(new Hashtable());
						Thread.sleep(30 * 1000);
					}
				} catch (Exception e) {
				}

		}
}
