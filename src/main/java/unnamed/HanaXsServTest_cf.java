/*
 * Reports each application service bound in every configured space of a HANA XS organization. For
 * each space, executeLoginCommand is checked first. An xs login, xs services and xs logout chain
 * then runs locally or over ssh, as cliExecType selects. Output rows after the dashed line are
 * split into columns, and each row becomes one four-value measure keyed by space#firstColumn.
 * Failed logins and empty output report "-" values instead.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaXsServTest_cf extends HanaXsBase{
	private String strDataColMode ="";
	private String servicePort="";
	protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
	private  String sys_OS="";
	private long timeOut = 60;
	private EgUtilities util;
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    SimpleDateFormat eGFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public Hashtable ddHash = new Hashtable();
    boolean sapcontrolMode=false;
    SimpleDateFormat smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
    ArrayList arrServPortList = new ArrayList();
    Hashtable hshListDD = new Hashtable();
	/**
	 * Sets the config-info test flag before any measure is computed; measureCount is inherited
	 * from the base class.
	 */
	public HanaXsServTest_cf (String args[]) 
	{
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measureCount);
	}
	/**
	 * The incoming table is not read; every run recomputes from fresh command output.
	 */
	public void computeMeasures(Hashtable htIn)
	{
		debugComputeMeasures(true);
	}
	
	/**
	 * With isMeasure false, results are only printed. The try wraps the whole loop over
	 * arrSpaceList, so an exception in one space also stops the remaining spaces and is only
	 * logged.
	 */
	public void debugComputeMeasures(boolean isMeasure)
	{
		try
		{
			printOut(" HanaXsServTest_cf: computeMeasures method started");
			String strHanaXSCmd	=	null;
			String strHanaReplyURL	=	"";
			for(int n=0;n<arrSpaceList.size();n++){
				String strSpaceName = (String)arrSpaceList.get(n);
				boolean loggedIn = false;		
				boolean blnLogin = executeLoginCommand(strSpaceName);
				if(blnLogin){
					loggedIn = true;
				}else{
					// A failed login still yields one measure under the bare space name with all
					// four values "-", and no xs command runs for that space.
					ArrayList k= new ArrayList();
					k.add("-");
					k.add("-");
					k.add("-");
					k.add("-");
					printOut("HanaXsServTest_cf Hana xs Login failed measureList "+k);
					if(isMeasure)addNewMeasure(strSpaceName,k);;
				}
				// execute xs services loop
				if(loggedIn){
					// quoteArg single-quotes every argument so values with spaces or quotes reach
					// xs intact; the three xs commands share one shell line joined by semicolons.
					strHanaXSCmd = xs_path+"xs login -a "+quoteArg(cliEndPoint)+" -u "+quoteArg(cliuser)+" -p "+quoteArg(clipassword)+" -o "+quoteArg(organization_name)+" -s "+quoteArg(strSpaceName)+" --skip-ssl-validation;"+xs_path+"xs services;"+xs_path+"xs logout";
					// the password is masked before the command is logged
					String strLogCmd = strHanaXSCmd;
					if(clipassword!=null && clipassword.length()>0) strLogCmd = strHanaXSCmd.replace(quoteArg(clipassword),"******");
					printOut("strHanaXSCmd: "+strLogCmd);
					ArrayList aList = null;
					// A cliExecType other than local or remote leaves aList null, which leads to
					// the dummy measure below.
					if(cliExecType!=null && cliExecType.length()>0 && cliExecType.equalsIgnoreCase("local")){
						aList = getLocalExec(strHanaXSCmd);
					}else if(cliExecType!=null && cliExecType.length()>0 && cliExecType.equalsIgnoreCase("remote")){
						aList =	cmdExecToHanaXSCli("ssh",host,sshPortNo,osuser,ospassword,strHanaXSCmd);
					}
					printOut("HanaXsServTest_cf aList: "+aList);
					if(aList!=null && aList.size()>0){
						double instances 				= 0.00;
						String strDDMark			= "";
						String instanceState			= "";
						String serviceName			= "";
						String space					= ""; 
						String servicePlan				= "";
						String description				= "";
						String bounduntoApp			= "";
						for(int l=0;l<aList.size();l++){
							String strInfo					= (String)aList.get(l);
							strInfo = strInfo.trim();
							// Once a line with the dashed separator is seen, strDDMark stays
							// start, and every later line is parsed as a row; short lines such as
							// the logout message fall below four columns and are dropped.
							if(strInfo.contains("---------------------------------------------------")){
								if(strInfo.contains("---------------------------------------------------")) strDDMark = "start";//dashes
								else if((strInfo.length()==0 || strInfo.contains("Logging out...")) && strDDMark.equals("start")) {
									strDDMark = "end";
									break;
								}
							}else if(strDDMark.equals("start")){
								 ArrayList colsInOneRow = new ArrayList();
			                    	String col = "";
			                    	String spaceStr = "";
			                    	// columns are separated by at least two spaces
			                    	for(int j=0;strInfo.length()>j;j++){
			                    		String strChar = String.valueOf(strInfo.charAt(j));
			                    		if(strChar.equals(" ")){
			                    			if(!col.equals("") && spaceStr.equals(" ")) {
			                    				colsInOneRow.add(col);
			                    				spaceStr = "";
			                    				col = "";
			                    			}else if(!col.equals("")){
			                    				spaceStr = " ";
			                    			}
			                    		}else{
			                    			spaceStr = "";
			                    			col = col+strChar;
			                    			if(!col.equals("") && (strInfo.length()-1)==j) {
			                    				colsInOneRow.add(col);
			                    				col = "";
			                    			}
			                    		}
			                    	}
			                    	if(colsInOneRow.size()>=4){
			                    		double enabled = -1;
			                    		double running = -1;
			                    		double disabled = -1;
			                    		double warning = 0;
			                    		String alerts = "";
			                    		String appsName="-";
			                    		String aplanName="-";
			                    		String ddapps="-";
			                    		String serviceInstName="-";
			                    		double dUnbind1 = 0.0;
			                    		double dBind1 = 0.0;
			                    		double dAvail = 0.0;
			                    		double allTot = 0.0;
			                    		// Column 0 names the instance and columns 1 and 2 give
			                    		// plan and service. With exactly five columns, column 3
			                    		// goes to ddapps and column 4 to the instance name;
			                    		// otherwise column 3 is the instance name and later
			                    		// columns are ignored.
			                    		for(int k=0;k<colsInOneRow.size();k++){
			                    			String tempStr = (String)colsInOneRow.get(k);
			                    			if(tempStr!= null && !tempStr.equals("")){
			                    				if(k==0){
			                    					appsName = tempStr;
			                    				}else if(k==1){
			                    					aplanName = tempStr;
			                    				}else if(k==2){
			                    					serviceName = tempStr;
			                    				}else if(k==3){
			                    					if(colsInOneRow.size()==5){
			                    						ddapps = tempStr;
			                    					}else{
			                    						serviceInstName = tempStr;
			                    					}
			                    				}else if(serviceInstName.equals("-")){
			                    					serviceInstName = tempStr;
			                    				}
			                    			}
			                    		}
			                    		
			                    		// Reported order is plan, service, instance name, ddapps,
			                    		// with "-" for whatever the row lacked.
			                    		ArrayList measureList = new ArrayList();
			                    		measureList.add(aplanName);
			                    		measureList.add(serviceName);
			                    		measureList.add(serviceInstName);
			                    		measureList.add(ddapps);
			                    		printOut("HanaXsServTest_cf info: "+strSpaceName+"#"+appsName+", measureList: "+measureList);
			                    		if(isMeasure)addNewMeasure(strSpaceName+"#"+appsName,measureList);
			                    	}
								}
							}
					}if(aList==null || aList.size()==0){
						ArrayList measureList = new ArrayList();
						measureList.add("-");
						measureList.add("-");
						measureList.add("-");
						measureList.add("-");
						printOut("HanaXsServTest_cf info: none ,command line error, so send dummy measureList "+measureList);
						if(isMeasure)addNewMeasure(measureList);;
					}
					printOut("hshListDD aList: "+hshListDD);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error :",entity,"HanaXsServTest_cf error occured in computeMeasure "+e.toString());
		}
	}
	/**
	 * Quotes for a POSIX shell: each embedded quote becomes '\'' (close, escaped quote, reopen),
	 * so it's becomes 'it'\''s'; a null value becomes the text null.
	 */
	private static String quoteArg(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	 /**
	  * Runs one pass with isMeasure false, so results are printed but not reported.
	  */
	 public static void main(String[] args) {
		 HanaXsServTest_cf test = new HanaXsServTest_cf(args);
		test.debugComputeMeasures(false);
	}
}
