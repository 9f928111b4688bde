/*
 * Reads a saprouter trace file named by the Saprouter_Trace_File_Path parameter and reports the
 * settings found in it as configuration measures. Setup and loading follow the router-table test:
 * the constructor resolves the path, the OS name and a shared separator, and computeMeasures loads
 * every non-blank trimmed line. Each line is then checked against five text markers: trace level,
 * release, version, command-line arguments and router table filename. Each match calls
 * addNewMeasure. Any exception while parsing ends the pass and is logged.
 */
package unnamed;

import com.eg.EgTesterInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class   SapRoutConfTest_cf extends GenericTest
{
	private String sapRouterFilename="";
	protected final String eGTimeFormat="MM/dd/yyyy HH:mm:ss";
	private String sys_OS="";
	private EgUtilities util;
	/**
	 * Shared by all instances and filled lazily from the agent's EgTesterInfo in the constructor.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	SimpleDateFormat eGFormat=new SimpleDateFormat(eGTimeFormat);
	public Hashtable   ddHash            = new Hashtable();
	boolean  sapcontrolMode=false;
	SimpleDateFormat smpDataFmt=new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
	ArrayList arrServPortList = new ArrayList();
	Hashtable hshListDD =new Hashtable();


	public SapRoutConfTest_cf(String nativeArgs[])
	{
	    super(nativeArgs);
	    setConfigInfoTestFlag(true);
        util = EgUtilities.createInstance();
        sapRouterFilename = getValueForParam("Saprouter_Trace_File_Path");
        sys_OS=System.getProperty("os.name").toUpperCase();
        
        // Double-checked under sync0 so concurrent constructors fetch the separator once; the
        // inner test repeats because another thread may have set it while this one waited for the
        // lock.
        if ( (fieldSep.length() == 0) )
        {
            synchronized(sync0)
            {
                if ( (fieldSep.length() == 0) )
                {
    	             EgTesterInfo eti = new EgTesterInfo("agent");
    	             fieldSep     = eti.getDDSeparator1();
                }
            }
        }
        setMeasureCount(measureCount);

       
    }


	public  void printOut(String msg)
	{

	    System.out.println(" >> " + reportingName +"."+entity + ": [ "+mySDF.format(new Date()) +" ] : >> "+msg);

	}
	

	public void computeMeasures(Hashtable dataTable)
	{  
		try
		{
			printOut(" SapRoutConfTest_cf: computeMeasures method ");
			Hashtable instNumToIpList=null;
           
            String sapRouterTableFilename="";
			if ( arrServPortList.size() ==0 ) {
				 
		// A null, "NULL", "none" or blank parameter leaves sapRouterTableFilename empty, so
		// opening it below fails into the catch and no measure is added.
		if ( ( sapRouterFilename != null) && 
                !(sapRouterFilename.equalsIgnoreCase("NULL")) && 
                !(sapRouterFilename.equalsIgnoreCase("none")) && 
                (sapRouterFilename.trim().length()>0)) {
            
            if ( sys_OS.trim().startsWith("WIN") ){
				
        		sapRouterFilename.replace('/','\\');
				if ( !sapRouterFilename.endsWith("\\")) sapRouterFilename=sapRouterFilename+"\\";
				sapRouterTableFilename=sapRouterFilename;
        	}
        	else 
				{
				
				sapRouterFilename.replace('\\','/');
				if ( !sapRouterFilename.endsWith("/")) sapRouterFilename=sapRouterFilename+"/";
				sapRouterTableFilename = sapRouterFilename;

				}
			}
            
        // Keeps only non-blank lines, each trimmed; a read failure is logged and leaves listFile
        // holding whatever was read before it.
        ArrayList listFile = new ArrayList();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sapRouterTableFilename)));
            String peek;
           								
            while ((peek = br.readLine()) != null) {
				peek=peek.trim();
				if (peek.length()>0){
					listFile.add(peek);
				}
			}
        } catch (Exception e) {
            printOut("SapRoutConfTest_cf error in filereader: " + e.toString());
            logToErrorFile("Error :","SapRoutConfTest_cf error in filereader", e.toString());
        }
       
        
        printOut("dev_rout log :  "+ listFile);
        ArrayList	dataList = listFile;



	    if ( ( dataList != null) && (dataList.size() > 0 ) )	{
		
		
				String name = "";
				String value = "";
				
				String runtimbPanram1 		= "";
				String runtimbPanram2 		= "";
				
				// markers searched for in the saprouter trace lines
				String ifsemitom="reading routtab: '";
				String longStr="trc level: ";
				String pample="command line arg ";
				String patern="release: \"";
				String logyVer=""; 
				String linkRexp="SAP Network Interface Router, Version ";
				 
				// The markers are tested independently, so one line can yield several measures,
				// and a marker found on several lines calls addNewMeasure again each time.
				for (int i = 0; i < dataList.size(); i++) {
				String dataRows = ((String) dataList.get(i)).trim(); 
				 
					// For "trc level: 2, ..." the text between the marker and the next comma gives
					// "2". With no comma after the marker, indexOf returns -1, substring throws,
					// and the outer catch ends the whole pass.
					if(dataRows.indexOf(longStr)>=0 ){
						int startIndex=dataRows.indexOf(longStr)+longStr.length();
						String stepInfo=dataRows.substring(startIndex, dataRows.indexOf(",", startIndex));
						ArrayList measureValueList = new ArrayList();
						measureValueList.add(stepInfo);
						printOut("info : Trace level , measureList " + measureValueList);
						addNewMeasure("Trace level", measureValueList);	
							
					}
			// For a line holding release: "753", the value is the text up to the closing quote,
			// here 753.
			if (dataRows.indexOf(patern)>=0 ) {
			int startIndex=dataRows.indexOf(patern)+(patern).length();	
			
			String versionId=dataRows.substring(startIndex,dataRows.indexOf("\"",startIndex));
			ArrayList measureValueList = new ArrayList();
			measureValueList.add(versionId);
				printOut("info : Release , measureList: " + measureValueList);
				addNewMeasure("Release", measureValueList);
			}

		
		
		// Everything after the marker, up to the end of the trimmed line, is taken as the version.
		if (dataRows.indexOf(linkRexp)>=0){
			logyVer=dataRows.substring(dataRows.indexOf(linkRexp)+linkRexp.length());
			ArrayList measureValueList = new ArrayList();
			measureValueList.add(logyVer);
				printOut("info : Version , measureList: " + measureValueList);
				addNewMeasure("Version", measureValueList);
		}

		
		// "command line arg <n>:<value>" lines, tabs removed first
		if (dataRows.indexOf(pample)>=0 ){
			// For "command line arg 0:\t-r", removing the tabs gives "command line arg 0:-r". The
			// name part before the first colon is "command line arg 0", the value is "-r", and the
			// measure becomes "Command line arg 0". The value is split at the first colon only, so
			// a value of "C:\x" stays whole.
			dataRows=dataRows.replaceAll("\t","");
			int cEnd=dataRows.indexOf(":");
			String nameCL=dataRows.substring(0,cEnd);
			String ValueCL=dataRows.substring(cEnd+1);
				
				// The marker's offset in dataRows is reused on nameCL, which works because nameCL
				// is a prefix of dataRows; the marker must therefore come before the first colon.
				nameCL = "Command line arg "+nameCL.substring(dataRows.indexOf(pample)+(pample).length()); 
				ArrayList measureValueList = new ArrayList();
				measureValueList.add(ValueCL);
				printOut("info : "+nameCL+" , measureList: " + measureValueList);
				addNewMeasure(nameCL, measureValueList);
	}  
				
		if(dataRows.indexOf(ifsemitom)>=0 ){
		int startIndex=dataRows.indexOf(ifsemitom)+ifsemitom.length();	
			
		// The filename is the text between the marker's opening quote and the next single quote.
		String ifroutnewname=dataRows.substring(startIndex,dataRows.indexOf("'",startIndex));
		ArrayList measureValueList = new ArrayList();
		measureValueList.add(ifroutnewname);
			printOut("info : Router table filename , measureList: " + measureValueList);
			addNewMeasure("Router table filename", measureValueList);
			}

		
}

		
		
	        }
		
		}
	}catch(Exception e)
		{
	        // Reached by any parsing exception, which stops the loop over the remaining lines.
	        printOut("SapRoutConfTest_cf error in computeMeasure: "+ e.toString());
			logToErrorFile("Error :","SapRoutConfTest_cf error occured in computeMeasure ", e.toString());


		}
	}




	/**
	 * Passes the command-line args to the constructor and runs one computeMeasures pass with an
	 * empty table.
	 */
	public static void main(String[] args)
	{
		(new SapRoutConfTest_cf(args)).computeMeasures(new Hashtable());
	}




}
