/*
 * Runs a DLP-details PowerShell script on each measurement and reports three Exchange DLP counts
 * as measures. It collects detection rows into dlpDet_dd and comma-joined sender and receiver text
 * into UniqSndRec. The "LastDate:" value from one run is kept in prevRepDlp and passed to the
 * script on the next run; it starts as "none". freetest clears both lists at the start of
 * computeMeasures, so they hold only the current run's data. Each detection row has its 11th field
 * rewritten through the Exo_UserType section of eg_tests.ini, via processedlines and indexvalue.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 *This test is to get Exchange Online DLP detection statistics. 
 * 
 */

public class EXODlpTest extends EXOBaseTest
 {
	Hashtable UserType_ht=new Hashtable();
	ArrayList dlpDet_dd=new ArrayList();
	ArrayList UniqSndRec=new ArrayList();
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util=O365Util.getInstance();
	String O365_domain="";
	String tenantName="none";
	/**
	 * Carries the script's last reported date between runs; it is never reset, so it lasts for the
	 * life of the test object.
	 */
	String prevRepDlp="none";
	
	public EXODlpTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD=true; 
		O365_domain="";
		tenantName=getValueForParam("Tenant_Name");
		if((tenantName!=null)&&(tenantName.trim().length() >0)&&(!tenantName.trim().equalsIgnoreCase("none")))
		{
			tenantName=tenantName.trim();
		}else{
			tenantName="none";
		}
	}
	
	/**
	 * Runs the DLP details script and collects its counts and detection details.
	 * 
	 * @param measurements
	 * 		  not used
	 */
	
	@Override
	public void computeMeasures(Hashtable measurements) 
	{
		// Clearing first means lists are empty, not stale, if this run fails or finds no output.
		freetest();
		try
		{
			if((O365_domain==null)||(O365_domain.equals("")))
			{			
				O365_domain=util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr, proxyPass,proxyHst,proxyPrt,tenantName);
				if(O365_domain.length() == 0)
				{
					logToErrorFile("ERROR",entity,"EXODlpTest - Please check the o365 credentials");
					return;
				}
			}
			getUnifiedBasedCSV();
			// The script gets the reporting name and the previous run's last date as its two
			// arguments.
			String psScrptExc=EgInstallInfo.getInstallDir()+"\\lib\\EXODlpDetails.ps1\""+"  "+reportingName+"  "+prevRepDlp;
			if(EgMainAgent.isPSSignedScriptEnabled)
				psScrptExc=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXODlpDetails.ps1\""+"  "+reportingName+"  "+prevRepDlp;
			
			String psCommand="powershell.exe \""+psScrptExc;	
			ArrayList result = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
			if (result != null)
			{
				// The result is read as [output lines, error lines]; any other shape skips parsing
				// and adds no measure.
				if(result.size() == 2)
				{
					//error messages
					ArrayList errLines = (ArrayList) result.get(1);
					if(errLines!=null && errLines.size() >0)
					{								
						System.err.println("[EXODlpTest]: Error occured in powershell script " + errLines );													
					}				
					
					//output messages
					ArrayList outLines = (ArrayList) result.get(0);
					if(outLines!=null && outLines.size() !=0) //any valid output
					{
						String line="";
					ArrayList measures = new ArrayList();
					
					String sends="";
					String recvs="";
					for (int l=0; l < outLines.size() ;l++)
					{
						line = (String) outLines.get(l);
						if(line.startsWith("ReadFile:"))
						{
							line=line.substring("ReadFile:".length());
							ArrayList rptcsvFls=util.mytokens(line,",");
							int stmpper = 0;
							if((rptcsvFls!=null)&&(rptcsvFls.size() > 0))
							{
								for(int ii=0;ii < rptcsvFls.size();ii++)
								{
									 stmpper= util.HowOldIsLatestFile(rptcsvFls.get(ii).toString(),(int)measurePeriod/1000);
									if(stmpper > 0)
									{
										logToErrorFile("INFO",entity,"[" + reportingName + "]Reading data from "+line+" and the data is "+stmpper+" measurement old");										
									}							
								}
							}

						}
						
						
						// Expects three "~"-separated numbers after the prefix, read in turn as
						// total, unique and mail counts; for example "5~3~2" gives 5.0, 3.0 and
						// 2.0.
						if(line.startsWith("ComplianceDLPExchangecnt"))
						{
							double TotalcntExch = 0;
							double UniqcntExch =0;
							double MailCntExch =0;
							line = line.substring("ComplianceDLPExchangecnt".length()).trim();
							StringTokenizer st = new StringTokenizer(line,"~");
							while(st.hasMoreTokens())
							{
								TotalcntExch =util.toDouble(st.nextToken());
								UniqcntExch =util.toDouble(st.nextToken());
								MailCntExch =util.toDouble(st.nextToken());			
							}
							// Counts are added only when this line appears, so the measure list
							// can be empty.
							measures.add(new Double(TotalcntExch));
							measures.add(new Double(UniqcntExch));
							measures.add(new Double(MailCntExch));
						}
						
						if(line.startsWith("LastDate:"))
						{
							// Saved and sent as the script argument on the next run.
							prevRepDlp=line.substring("LastDate:".length());
						}
						
						if(line.startsWith("DlpDetect"))
						{
							line = line.substring("DlpDetect".length()).trim();
							line=processedlines(line);
							dlpDet_dd.add(line);
						}
						if(line.startsWith("Send"))
						{
							line = line.substring("Send".length()).trim();
							// Each value is appended with a leading ", ", so after "a" and then
							// "b" the text is ", a, b".
							sends+=", "+line;
						}
						if(line.startsWith("Recv"))
						{
							String recv = line.substring("Recv".length()).trim();
							recvs +=", "+recv;
						}
					}	
					if(sends.length() >0 && sends !=null)
					{
						// Dropping the first character leaves " a, b" in that example; the text is
						// then capped at 1999 characters.
						line=sends.substring(1);
						if(line.length() > 1999)
							line = line.substring(0,1999);						
						// Senders are stored at index 0 and receivers at index 1.
						UniqSndRec.add(0,line);
					}
					if(recvs.length() >0 && recvs !=null)
					{
						line=recvs.substring(1);
						if(line.length() > 1999)
							line = line.substring(0,1999);
						UniqSndRec.add(1,line);
					}
					
					addNewMeasure(measures);

				}
				else
				{
				    System.out.println("[EXODlpTest]: No DLP information found");
				}
			}
		}
		}
		catch (Exception e){
		e.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured in EXODlpTest ");
		}
		
	}
	
	// Rebuilds a "~!~" separated detection line, mapping the 11th field through the Exo_UserType section
	private String processedlines(String line)
	{
		// Splits on "~!~" and counts fields from 1, trims each field, and rejoins them with the
		// same delimiter; the last field gets no trailing delimiter. For example, "a ~!~ b"
		// becomes "a~!~b", and null or empty input returns "".
		String ampo="";
		if(line == null || line.length()==0)
			return ampo;
		String sfKey="";
		int i=0,prev=0;
		int cunt=0;
		String delimeter="~!~";
		i=line.indexOf(delimeter);
		while(i>=0)
		{
		    sfKey=line.substring(prev,i).trim();
		    cunt=cunt+1;
		    if(cunt==11)
		    {
		    	String ss=indexvalue(sfKey);
		    	ampo+=ss+delimeter;
		    }
		    else
		    {
		    	ampo+=sfKey+delimeter;
		    }
		    prev=i+delimeter.length();
		    i=line.indexOf(delimeter,prev);		    
		}
		sfKey=line.substring(prev).trim();
		ampo+=sfKey;
		return ampo;
	}
	
	private String indexvalue(String ss)
	{
		String val=null;
		// The ini file is opened on every call, so a row reads it once for its 11th field.
		String ini = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
		IniFile iFile = new IniFile(ini);
		val = iFile.getValue("Exo_UserType",ss);
		// With no mapping, or an empty one, the field value is returned unchanged.
		if(val != null && val.length() > 0)
		{
			ss=val;
		}
		return ss;
	}
	
	void freetest()
	{
		dlpDet_dd=new ArrayList();
		UniqSndRec=new ArrayList();
	}

}
