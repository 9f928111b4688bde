/*
 * Runs a PowerShell device-statistics script for an Exchange Online tenant on each measurement. It
 * parses the tagged output into six numeric totals, which it reports through addNewMeasure, and
 * six lists of detail rows. computeMeasures first resolves the tenant's initial domain through
 * O365Util and caches it in O365_domain, so later runs skip that lookup. It then calls
 * getMailBoxBasedCSV before it starts the script. Detail rows are kept in ddmap under fixed list
 * keys until freeTest swaps in an empty table.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *This  class is to get the device statistics With reference to the Mailbox.
 * 
 */

public class EXODevicConTest extends EXOBaseTest
 {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util=O365Util.getInstance();
	String O365_domain="";
	String tenantName="none";
	double previoussize=0.0;
	boolean flag=true;
	/**
	 * Converts measurePeriod from milliseconds to minutes once, at construction; for example
	 * 300000 ms gives 5, which is passed to the script.
	 */
	long testfrequency=measurePeriod/(1000*60);
	String rptTopNDD="";
	/**
	 * Holds the latest run's detail rows: each list key maps to an ArrayList of strings.
	 */
	Hashtable ddmap = new Hashtable();
	
	public EXODevicConTest(String[] args) 
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true; 
		O365_domain="";
		rptTopNDD=getValueForParam("Report_Top_N_DD");
		// A missing or blank parameter falls back to a top-N of 10.
		if(rptTopNDD == null || rptTopNDD.trim().isEmpty())
			rptTopNDD="10";
		tenantName=getValueForParam("Tenant_Name");
		// A missing, blank or "none" (any case) tenant name becomes "none"; any other value is
		// kept trimmed.
		if((tenantName!=null)&&(tenantName.trim().length() >0)&&(!tenantName.trim().equalsIgnoreCase("none")))
		{
			tenantName=tenantName.trim();
		}else{
			tenantName="none";
		}
		
	}
	
	/**
	 * Runs the device statistics script and collects its counts and detailed lists.
	 * 
	 * @param measurements
	 * 		  not used
	 */
	
	@Override
	public void computeMeasures(Hashtable measurements) 
	{
		try
		{
		// The domain lookup repeats on each run until it returns a non-empty value; an empty
		// result ends this run with no measure, and the next run tries again.
		if((O365_domain==null)||(O365_domain.equals("")))
		{
			
			O365_domain=util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr, proxyPass,proxyHst,proxyPrt,tenantName);
			if(O365_domain.length() == 0)
			{
				logToErrorFile("ERROR",entity,"EXODevicConTest - Please check the o365 credentials");
				return;
			}
		}
		getMailBoxBasedCSV();	
		// The script takes its arguments by position: reporting name, user, top-N, frequency in
		// minutes, then the literal "powershell".
		String psScrptExc=EgInstallInfo.getInstallDir()+"\\lib\\EXODeviceCon.ps1 "+reportingName+" "+xchngUserName+" "+rptTopNDD+" "+testfrequency+" powershell";
		
		if(EgMainAgent.isPSSignedScriptEnabled)
			psScrptExc=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXODeviceCon.ps1 "+reportingName+" "+xchngUserName+" "+rptTopNDD+" "+testfrequency+" powershell";	
		
		String psCommand="powershell.exe \""+psScrptExc;	
		//call script
		ArrayList result = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
		if (result != null)
		{
			// The result is read as [output lines, error lines]; if it is null or has any other
			// size, nothing is parsed and no measure is added.
			if(result.size() == 2)
			{
				//error messages
				ArrayList errLines = (ArrayList) result.get(1);
				if(errLines!=null && errLines.size() >0)
				{								
					// Script errors are only printed, and any output lines are still parsed.
					System.err.println("[EXODevicConTest]: Error occured in powershell script" + errLines );							
				}				
				
				//output messages
				ArrayList outLines = (ArrayList) result.get(0);
				if(outLines!=null && outLines.size() !=0) //any valid output
				{					
					Iterator itr = outLines.iterator();
					ArrayList vRowList = new ArrayList();
					ArrayList vRowList1 = new ArrayList();
					ArrayList vRowList2 = new ArrayList();
					ArrayList vRowList3 = new ArrayList();
					ArrayList vRowList4 = new ArrayList();
					ArrayList vRowList5 = new ArrayList();
					String hk2="";
					String mb1="useragentslist";
					String mb2="devicetypeslist";
					String mb4="operatingsystemslist";
					String mb5="clientslist";
					String mb6="useragentscount";
					String mb7="devicetypescount";
					String mb8="deviceOSlangcount";
					String mb9="operatingsystemscount";
					String mb10="clientscount";
					String mb11="#useragents";
					String mb12="#devicetypes";
					String mb13="#deviceOss";
					String mb14="#clienttypes";
					String mb16="#devicelanges";
					String mb17="Sychdevicescount";
					String mb18="#UserlastSync";
					String mb19="deviceOSlanguageslist";
					String mb20="Syncdeviceslist";
					double totalusrAgnt =0.0;
					double totaldevTyps =0.0;
					double totaloSys =0.0;
					double totalCllient =0.0;
					double totalDevOslang =0.0;
					double totalUsrSync =0.0;
					
					// Each line is tested against every prefix in turn, so a line that matches
					// none of them is ignored.
					while(itr.hasNext())
					{
						String line = (String) itr.next();
						if(line.startsWith("ReadFile:"))
						{
							line=line.substring("ReadFile:".length());
							ArrayList rptcsvFls=util.mytokens(line,",");
							int stmpper=0;
							if((rptcsvFls!=null)&&(rptcsvFls.size() > 0))
							{
								for(int ii=0;ii < rptcsvFls.size();ii++)
								{
									 // The measure period is passed in seconds; a positive age is
									 // logged as the number of measurement periods the report file
									 // is behind.
									 stmpper= util.HowOldIsLatestFile(rptcsvFls.get(ii).toString(),(int)measurePeriod/1000);
									if(stmpper > 0)
									{
										logToErrorFile("INFO",entity,"[" + reportingName + "]Reading data from "+line+" and the data is "+stmpper+" measurement old");										
									}							
								}
							}

						}
						
						
						// Count lines are the prefix, one separator character, then the number;
						// the substring skips both, and a number that is never sent leaves its
						// total at 0.0.
						if(line.startsWith(mb6))
						{
							
							line = line.substring(mb6.length()+1);
							totalusrAgnt=util.toDouble(line.trim());
						}
						
						if(line.startsWith(mb7))
						{
							
							line = line.substring(mb7.length()+1);
							totaldevTyps=util.toDouble(line.trim());
						}
						
						if(line.startsWith(mb9))
						{
							
							line = line.substring(mb9.length()+1);
							totaloSys=util.toDouble(line.trim());
						}
						if(line.startsWith(mb10))
						{
							
							line = line.substring(mb10.length()+1);
							totalCllient=util.toDouble(line.trim());
						}
						if(line.startsWith(mb8))
						{
							
							line = line.substring(mb8.length()+1);
							totalDevOslang=util.toDouble(line.trim());
						}
						if(line.startsWith(mb17))
						{
							
							line = line.substring(mb17.length()+1);
							// Unlike the other counts, this value is converted without trimming.
							totalUsrSync=util.toDouble(line);
						}
						hk2="";
						// Row lines add the text after the prefix and one separator character to
						// the matching list, keeping the script's order.
						if(line.startsWith(mb11))
						{
							line = line.substring(mb11.length()+1);
							hk2=line.trim();
							vRowList.add(hk2.trim());
						}
						if(line.startsWith(mb12))
						{
							line = line.substring(mb12.length()+1);
							hk2=line.trim();
							vRowList1.add(hk2.trim());
						}
						if(line.startsWith(mb13))
						{
							line = line.substring(mb13.length()+1);
							hk2=line.trim();
							vRowList2.add(hk2.trim());
						}
						if(line.startsWith(mb14))
						{
							line = line.substring(mb14.length()+1);
							hk2=line.trim();
							vRowList3.add(hk2.trim());
						}
						if(line.startsWith(mb16))
						{
							line = line.substring(mb16.length()+1);
							hk2=line.trim();
							vRowList4.add(hk2.trim());
						}
						if(line.startsWith(mb18))
						{
							line = line.substring(mb18.length()+1);
							hk2=line.trim();
							vRowList5.add(hk2.trim());
						}
					}
					// All six lists are stored, even when empty, and replace the previous run's
					// entries under the same keys.
					ddmap.put(mb1,vRowList);
					ddmap.put(mb2,vRowList1);
					ddmap.put(mb4,vRowList2);
					ddmap.put(mb5 ,vRowList3);
					ddmap.put(mb19, vRowList4);
					ddmap.put(mb20, vRowList5);
					ArrayList measures = new ArrayList();
					// The order of this list fixes the position of each total: user agents, device
					// types, operating systems, clients, OS languages, synced users.
					measures.add(new Double(totalusrAgnt));
					measures.add(new Double(totaldevTyps));
					measures.add(new Double(totaloSys));
					measures.add(new Double(totalCllient));
					measures.add(new Double(totalDevOslang));
					measures.add(new Double(totalUsrSync));
					addNewMeasure(measures);
				}
				else
				{
				    System.out.println("[EXODevicConTest]: No Devic Statistics  details found");
				}
			}
		}
		
			}
		catch (Exception e){
		// Any exception ends the run without a measure, and ddmap keeps whatever it held before.
		e.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured in EXODevicConTest ");
		}
		
	}

	@Override
	public void freeTest()
	{
		// Swaps in a new empty table, so the previous run's detail lists are dropped.
		ddmap = new Hashtable();
		
	}
}
