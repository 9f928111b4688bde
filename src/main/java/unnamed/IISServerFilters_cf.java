/*
 * Gathers IIS server filter settings as configuration info by running a VBScript through cscript
 * and reading its standard output. executeVBScript returns the stdout lines and throws on any
 * error-stream output. computeMeasures requires the output to be framed by start and end tags. It
 * splits each inner line on "^~^", using the first field as the descriptor and the rest as values.
 * Exceptions set configError, and main drives one pass with debug logging enabled from its
 * arguments.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class IISServerFilters_cf extends GenericTest {
	
	/**
	 * The script is looked up in the install directory's lib folder.
	 */
	private static final String CONST_VBS_FILENAME = "IISServerFilters_cf.vbs";
	private EgUtilities egu ;
	private static final String currntClassName = "IISServerFilters_cf";
	/**
	 * These flags stay false unless main sets them.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	/**
	 * Field separator, matched literally.
	 */
	private final String CONSTSPRTR = "^~^";
	private final String CONSTHYPEN = "-";
	/**
	 * Output is used only when its first and last lines match these tags, ignoring case.
	 */
	private final String CONSTENDTAG = "<=ScriptEnded=>";
	private final String CONSTSTRTTAG = "<=ScriptStarted=>";
	public IISServerFilters_cf(String[] aList) {
		super(aList);
		
		egu = EgUtilities.createInstance();
		setMeasureCount (measureCount);
		setConfigInfoTestFlag( true	);
	}	//end of constructor
	
	/**
	 * Index 0 of the exec result is read as stdout lines and index 1 as stderr lines. Any stderr
	 * line throws. The result is null when nothing or fewer than two streams come back.
	 */
	private ArrayList executeVBScript(String vbsFileName) throws Exception {
		
		final String methodName = "executeVBScript";
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"Entered", null);
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"vbsFileName: " + vbsFileName, null);
		
		ArrayList outStreamData = null;
		ArrayList scripOutputData = egu.getExecOutputLines( vbsFileName );
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"scripOutputData: " + scripOutputData, null);
		
		if (scripOutputData != null  &&  scripOutputData.size() > 1)  {
				ArrayList errorStrm= (ArrayList) scripOutputData.get(1);
				if (errorStrm.size() != 0)  {
					if(isDebug)
						logForDebug(CONST_DEBUG, currntClassName,methodName,"errorStrm: " + errorStrm, null);
				
					throw new Exception( "Error Stream: " + errorStrm);
				}
				 outStreamData= (ArrayList) scripOutputData.get(0);
				 
				if(isDebug)
					logForDebug(CONST_DEBUG, currntClassName,methodName,"outStreamData: " + outStreamData, null);
		 }
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"outStreamData: " + outStreamData, null);
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"Exited", null);
		
		return outStreamData;
	
	}//end of executeVBScript
	
	public void computeMeasures(Hashtable paramlist) {
	    
		final String methodName  = "computeMeasures";
		// This empty list is replaced by the script result, which may be null.
		ArrayList outStreamData = new ArrayList ( );
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"Entered", null);
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"paramlist: " + paramlist, null);
		
				try 
				{			
					// //Nologo keeps the cscript banner out of stdout so the start tag can be the
					// first line.
					outStreamData = executeVBScript("cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/" + CONST_VBS_FILENAME + " //Nologo");
				
					if(isDebug)
						logForDebug(CONST_DEBUG, currntClassName,methodName,"outStreamData: " + outStreamData, null);
				
					// No output means no measures and no config error.
					if (outStreamData == null || outStreamData.size() <= 0)    return;
					
					// A lone line cannot match both tags, and output without the end tag is
					// rejected entirely.
					if ( !(outStreamData.get(0).toString().equalsIgnoreCase(CONSTSTRTTAG)   && outStreamData.get(outStreamData.size()-1).toString().equalsIgnoreCase(CONSTENDTAG) ) )  {	
						return;
					}
					
					ArrayList toknzdData = null;
					
					int listSize = outStreamData.size();
					String crntLine = null;
					String crntDescriptor = null;
					ArrayList measurelist = null;
										
					// Only the lines between the two tag lines are parsed.
					for(int i = 1; i < listSize-1; i++)  //Starts with 1 after the CONSTSTRTTAG text
					{
						crntLine = (String)outStreamData.get(i);
						toknzdData = getToknzdData(crntLine, CONSTSPRTR);
						
						// Blank lines produce empty token lists and are skipped.
						if(toknzdData != null && toknzdData.size() > 0)
						{
		
		 					measurelist = new ArrayList();
							crntDescriptor = (String)toknzdData.get(0);
														
								
							// Every field after the descriptor is a value, with blanks shown as
							// "-". For example, "FilterA^~^^~^x" gives descriptor "FilterA" and
							// values ["-","x"].
							for(int j = 1;j<toknzdData.size();j++)
							{
								String crntData = (String)toknzdData.get(j);
								
								if(crntData == null || "".equalsIgnoreCase(crntData.trim()) )
								{
									crntData = CONSTHYPEN;
								}						
								
								// Values past measureCount are ignored.
								if(measurelist.size() < measureCount)
									measurelist.add(crntData);
								else
									break;
							}
							
							if(isDebug)
								logForDebug(CONST_DEBUG, currntClassName,methodName,"crntDescriptor: " + crntDescriptor + " , " + 
										"measurelist: " + measurelist, null);
							
							
							addNewMeasure(crntDescriptor, measurelist);
							
						}														
						
					}									
			}  
			catch(Exception e)
			{
				// Any exception marks the run as a config error and logs only its message.
				configError = true;
				logToErrorFile("Error", (String)(currntClassName), 	"Marked this run as config error. " + e.getMessage());

				if(isDebug)
					logForDebug(CONST_EXCEPTION, currntClassName,methodName,e.getMessage(), e);
			}
			
			if(isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, currntClassName,methodName,"Exited", null);
	 }//end of computemeasures
	

	/**
	 * Splits on the literal separator and trims each token, so adjacent separators give empty
	 * tokens. A null or blank line returns an empty list.
	 */
	public ArrayList getToknzdData(String crntLine, String separater)
	{
		final String methodName  = "getToknzdData";
		ArrayList toknzdData = new ArrayList();
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"Entered", null);
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"crntLine: " + crntLine + " , " + "separater: " + separater, null);
		
		try
		{
			if(crntLine == null ||  crntLine.trim().length() == 0)  return toknzdData;
			
			int crrntIndx = 0;
			String token = null;		
			int lastIndx = crntLine.indexOf( separater );
			
			while( lastIndx >= 0 )
			{
					token = crntLine.substring(crrntIndx, lastIndx).trim();
					toknzdData.add( token );
					crrntIndx = lastIndx + separater.length();
					lastIndx = crntLine.indexOf( separater, crrntIndx );
			}
			
			token = crntLine.substring(crrntIndx).trim();
			toknzdData.add( token ); //Adding last token				
			
		}
		catch(Exception e)
		{
			if(isDebug)
				logForDebug(CONST_EXCEPTION, currntClassName,methodName,e.getMessage(), e);
		}
		
		if(isDebug)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"toknzdData: " + toknzdData, null);
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, currntClassName,methodName,"Exited", null);
		
		return toknzdData;
		
	}//end of getToknzdData

	/**
	 * With a Throwable, its message is printed instead of strMessage and its stack trace goes to
	 * stderr. Timestamps use a 12-hour clock without AM/PM.
	 */
	private  static void logForDebug(String logType, String className, String methodName, String strMessage, Throwable e)
	{
		SimpleDateFormat sdf = null;
		try
		{
			sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String dateTime= sdf.format(new Date() );
			
			if(e == null)
				System.out.println( dateTime + " : " + logType  + " : " + className + ": "+methodName + " : " + strMessage);
			else
			{
				System.out.println( dateTime + " : " + logType  + " : " + className + ": "+methodName + " : " + e.getMessage());
				e.printStackTrace(System.err);
			}
				
		}
		catch(Exception ex)
		{ex.printStackTrace(System.err);}
	}
	
	/**
	 * Unset flag arguments read as false through Boolean.valueOf. One computeMeasures pass then
	 * runs with an empty parameter table.
	 */
	public static void main(String[] args) 
	{
		System.out.println("Invoke the main method as below.");
		System.out.println("\tjava IISServerFilters_cf \"-reportingName\" \"<reportingName>\" \"-isDebug\" \"true\" \"-isDebug_methodEntryExit\" \"true\"");
		
		IISServerFilters_cf cls = new IISServerFilters_cf(args);
		cls.reportingName = cls.getValueForParam("reportingName");
		isDebug = Boolean.valueOf(cls.getValueForParam("isDebug")).booleanValue();
		isDebug_methodEntryExit = Boolean.valueOf(cls.getValueForParam("isDebug_methodEntryExit")).booleanValue();
		Hashtable table = new Hashtable();
		cls.computeMeasures(table);
	}	
	
}//end of class
