/*
 * Reads a saprouter table file named by the Saprouter_Table_File_Path parameter and reports its
 * commented sections as configuration measures. The constructor resolves the path, the OS name and
 * a shared field separator. computeMeasures then adjusts the path for the OS, loads every
 * non-blank trimmed line and walks the lines so that each run of "# " header lines, plus the lines
 * after it, becomes one measure passed to addNewMeasure. Read failures and parse failures are
 * logged through printOut and logToErrorFile rather than thrown.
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

public class   SapRoutConfFileTest_cf extends GenericTest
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


	public SapRoutConfFileTest_cf(String nativeArgs[])
	{
	    super(nativeArgs);
	    setConfigInfoTestFlag(true);
        util = EgUtilities.createInstance();
        sapRouterFilename = getValueForParam("Saprouter_Table_File_Path");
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


	/**
	 * Prefixes each console message with reportingName.entity and the current time in the dd/MM/yy
	 * hh:mm:ss a pattern.
	 */
	public  void printOut(String msg)
	{

	    System.out.println(" >> " + reportingName +"."+entity + ": [ "+mySDF.format(new Date()) +" ] : >> "+msg);

	}
	

	public void computeMeasures(Hashtable dataTable)
	{  
		try
		{
			printOut(" SapRoutConfFileTest_cf: computeMeasures method ");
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
            printOut("SapRoutConfFileTest_cf error in filereader: " + e.toString());
            logToErrorFile("Error :","SapRoutConfFileTest_cf error in filereader", e.toString());
        }
       
        
        printOut("sap rout configure file :  "+ listFile);
        ArrayList	dataList = listFile;
        

				
	    if ( ( dataList != null) && (dataList.size() > 0 ) )	
        {
		
				// "# " lines name a measure (consecutive ones are joined with "#"),
				// the following lines up to the next "# " line form its value
				String name = "";
				String value = "";
				String infoPrifix="# ";
				
				for (int i = 0; i < dataList.size(); i++) {
					String dataRows = (String) dataList.get(i); 
					dataRows=dataRows.trim();
					
					if ( dataRows != null && !dataRows.trim().equals("") ) {
						
						// The pending value is flushed before a header is handled, so a header
						// after value lines starts a new measure, while a header right after
						// another header is joined to it.
						if ( dataRows.startsWith(infoPrifix) ) {
							if ( value!=null && !value.equals("") ) {
								ArrayList measureValueList = new ArrayList();
								measureValueList.add(value);
								printOut("info : " + name + ", measureList " + measureValueList);
								addNewMeasure(name, measureValueList);
								
								name = "";
								value = "";
							}
							String infoName=dataRows.substring(dataRows.indexOf(infoPrifix)+(infoPrifix.length()));
							if ( name != null && !name.equals("") ) {
								name=name+"#"+infoName;
							}
							else name=infoName;
						}
						else if ( !dataRows.startsWith(infoPrifix) && !name.equals("") ) {
							
							if ( value != null && !value.equals("") ) {
									value=value+"; "+dataRows;
								}
							else value=dataRows;
						}

					}
					
				}

				// The last section has no header after it, so it is emitted here.
				if ( value!=null && !value.equals("") ) {
					ArrayList measureValueList = new ArrayList();
					measureValueList.add(value);
					printOut("info : " + name + ", measureList " + measureValueList);
					addNewMeasure(name, measureValueList);
				}
	
			}
	
		}
		
		
		
	}catch(Exception e)
		{
	        printOut("SapRoutConfFileTest_cf error in computeMeasure: "+ e.toString());
			logToErrorFile("Error :","SapRoutConfFileTest_cf error occured in computeMeasure ", e.toString());


		}
	}




	/**
	 * Passes the command-line args to the constructor and runs one computeMeasures pass with an
	 * empty table.
	 */
	public static void main(String[] args)
	{
		(new SapRoutConfFileTest_cf(args)).computeMeasures(new Hashtable());
	}




}
