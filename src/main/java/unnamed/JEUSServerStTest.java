/*
 * Polls a JEUS server's state as JSON, turns each server row into two numeric measures and one
 * detail line, and reports them through the base class. debugComputeMeasures fetches the text with
 * serverState and hands it to getServerStateData, which flattens the jeusadmin-result table into a
 * map from row key to a list of string values. It then maps each row's status and restart flag to
 * numeric codes. When no rows come back, one reachability check through isOpen stands in for the
 * status. The detail table JeusServerStateHashDD is filled during each pass and replaced by
 * freeTest.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JEUSServerStTest extends JEUSBase
{
	/**
	 * Maps server name to a one-element list holding that server's joined detail line; a later
	 * pass for the same name overwrites the entry.
	 */
	public Hashtable JeusServerStateHashDD=new Hashtable(); 
	/**
	 * Each server's measure list carries two values: the status code first, then the restart code.
	 */
	private static final int JEUS_SERVER_STATUS_MEASURE_COUNT=2;

	/**
	 * Separator for detail-line fields, shared by all instances and filled once by the first
	 * constructor that finds it empty.
	 */
	protected static String fieldSep = new String();
	protected static String sync = new String("x");
	public JEUSServerStTest(String[] agentParameters)
	{
		super(agentParameters);
	    // Double-checked lazy setup: the unlocked test skips the lock once the separator is set,
	    // and the test inside the lock keeps two concurrent constructors from both fetching it.
	    if(fieldSep.length()==0)
	    {
		    synchronized(sync)
		    {
		        if(fieldSep.length()==0)
		    	    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		    }
	    }	
	}
	public void freeTest()
	{
		  JeusServerStateHashDD = new Hashtable();
		 
	}
	/**
	 * Runs the full pass with results reported, unlike the dry run used by main.
	 */
	public void computeMeasures( Hashtable newConfiguration)
	{    
		debugComputeMeasures(newConfiguration,false);
		
	}
	
	//for testing pupose i have created dryrun boolean variable
	public void debugComputeMeasures( Hashtable newConfiguration,boolean dryRun)
	{
		String serverName=null;
		String serverStatus=null;
		String nodeName=null;
		String pID=null;
		String cluster=null;
		String startStopTime=null;
		String  needToRestart=null;
		String listenPort=null;
		String runingEngines=null;
		
		double serverStatCode=0.0;
		double needToRestartCode=0.0;
		try
		{   
			//real JEUS server call 
			String serverStateJSONString=serverState();
			printOut("[debugComputeMeasures] :JSONString  :"+serverStateJSONString);			
			// Row key to values in column order; empty when the text is null, empty or not in the
			// expected shape.
			Hashtable serverStDataHash=getServerStateData(serverStateJSONString);
			ArrayList measureList;
			if(serverStDataHash!=null&&!serverStDataHash.isEmpty()&&serverStDataHash.size()>0)
			{
				Enumeration serverStDataHashKey=serverStDataHash.keys();
				while(serverStDataHashKey!=null&&serverStDataHashKey.hasMoreElements())
				{
					// Values are read by position 0 to 8 below, so every row needs at least nine
					// columns; a shorter row throws, the outer catch ends the loop, and rows
					// already handled keep what they reported.
					measureList=(ArrayList)serverStDataHash.get((String)serverStDataHashKey.nextElement());
					ArrayList ddmeasureList=new ArrayList();
					//this values will come from function
					serverName=(String)measureList.get(0);
					serverStatus=(String)measureList.get(1);
					nodeName=(String)measureList.get(2);
					pID=(String)measureList.get(3);
					cluster=(String)measureList.get(4);
					startStopTime=(String)measureList.get(5);
					needToRestart=(String)measureList.get(6);
					listenPort=(String)measureList.get(7);
					runingEngines=(String)measureList.get(8);
                    String instanceName= serverName;
					printOut("[debugComputeMeasures] :serverName "+serverName);
					printOut("[debugComputeMeasures] :serverStatus "+serverStatus);
					printOut("[debugComputeMeasures] :nodeName "+nodeName);
					printOut("[debugComputeMeasures] :pID "+pID);
					printOut("[debugComputeMeasures] :cluster "+cluster);
					printOut("[debugComputeMeasures] :startstopTime "+startStopTime);					
		            printOut("[debugComputeMeasures] :needToRestart "+needToRestartCode);
		            printOut("[debugComputeMeasures] :listenPort "+listenPort);
		            printOut("[debugComputeMeasures] :runningEngines "+runingEngines);
					// CASE sensitive may be CHECK it latter 
					if(serverStatus.indexOf("(")>-1)
					{
						//check the string is having dynamic data 
						serverStatus=serverStatus.substring(0,serverStatus.indexOf("("));
					}
					
					// The status was cut at its first parenthesis above, so "RUNNING(x)" compares
					// as "RUNNING", ignoring case; running gives 0 and stopped gives 1.
					if(serverStatus.equalsIgnoreCase("RUNNING"))
					{
						serverStatCode=0.0;
						
					}
					else if(serverStatus.equalsIgnoreCase("STOPPED"))
					{
						serverStatCode=1.0;
					}
					else 
					{
						// if STARTING/DYNAMIC/New code InService/Shutdown/Standby/FAILURE string come from JEUS server	
						printOut("[debugComputeMeasures] :Info "+ serverName +  " Servr status is unknown ,checking with TCPHelperThread  ");
						// Any other status is settled by isOpen: reachable counts as running (0),
						// unreachable as down (1).
						boolean serverReachable =isOpen();
						if(serverReachable)
						{
							printOut("[debugComputeMeasures] :Info "+ serverName +  " Servr status is unknown ,checked with TCPHelperThread ,may be server not reachable due to network issue ,but server ip port is reachable   ");
							serverStatCode=0.0;
						}	
						else
						{
							printOut("[debugComputeMeasures] :Info "+ serverName +  " Servr status is unknown, checked with TCPHelperThread  ,server ip port is not reachable   ");
							serverStatCode=1.0;
						}
					}
					// Restart flag: "false" gives 0, "true" gives 1 and any other text gives -1,
					// all ignoring case.
					if(needToRestart.equalsIgnoreCase("false"))
					{
						needToRestartCode=0.0;
					}
					else if(needToRestart.equalsIgnoreCase("true"))
					{
						needToRestartCode=1.0;
					}
					else 
					{
						needToRestartCode=-1.0;
						
					}
					
					
					//build dd
					ddmeasureList.add(pID+fieldSep+nodeName+fieldSep+cluster+fieldSep+startStopTime+fieldSep+listenPort+fieldSep+runingEngines);
		            // The detail line joins pID, node, cluster, start/stop time, listen port and
		            // running engines with fieldSep, keyed by the server name.
		            JeusServerStateHashDD.put(instanceName,ddmeasureList);
					
					// The variable is reused for the output list, so the row's strings are no
					// longer referenced from it.
					measureList=new ArrayList();					
					
					measureList.add(new Double(serverStatCode));
					
					measureList.add(new Double(needToRestartCode));
				
					
					
					printOut("[debugComputeMeasures] :Info "+ serverName+ " measureList "+ measureList);
			        printOut("[debugComputeMeasures] :Info "+ serverName+ " ddmeasureList "+ ddmeasureList);
			        // A dry run only logs both lists; the detail table is still filled.
			        if(dryRun!=true){ 
					  addNewMeasure(instanceName,measureList);
			        }
				}
				
				
			}
			else 
			{
				printOut("[debugComputeMeasures] :Info "+ serverName +  " serverStDataHash is null or empty ,may be server not reachable due to network issue or server shutdown command ,checking with TCPHelperThread  ");
				// With no rows, one list is reported without a server name, holding the
				// reachability code from isOpen and -5.0 in the restart slot.
				measureList=new ArrayList();
				boolean serverReachable1 =isOpen();
				if(serverReachable1)
				{
					printOut("[debugComputeMeasures] :Info "+ serverName +  " serverStDataHash is null or empty , checked with TCPHelperThread ,may be server not reachable due to network issue ,but server ip port is reachable   ");
					serverStatCode=0.0;
				}	
				else
				{
					printOut("[debugComputeMeasures] :WARNING "+ serverName +  " serverStDataHash is null or empty , checked with TCPHelperThread and server ip port is not reachable   ");
					serverStatCode=1.0;
				}
				measureList.add(new Double(serverStatCode));
				measureList.add(new Double(-5.0));
				if(dryRun!=true)
		        { 
				  addNewMeasure(measureList);
		        }
			}
		}
		catch(Exception e)
		{
			  // Any failure in the pass is logged and swallowed, so the caller never receives an
			  // exception.
			  logMessage= "[debugComputeMeasures] :Error occured";
			  printOutStackTrace(logMessage, e);
			  logMessage="";
		      e.printStackTrace();
		}
		
	
	
	}
	 /**
	  * Parses the server-state JSON, expecting jeusadmin-result.data[0] to hold column-names and
	  * rows, each row with a row-key and a values array, and returns row key to the values as
	  * strings. Null, empty or unparsable text gives an empty table; a shape error returns the
	  * rows collected so far. A repeated row key keeps the later row.
	  */
	 @SuppressWarnings("unchecked")
	  private Hashtable  getServerStateData (String  serverStateJSONString)
	{
		 
		 String nodeName1="[getServerStateData] :";
		 Hashtable resultTable=new Hashtable();
		 JSONObject resultsObj = new JSONObject();
		 
		 if(serverStateJSONString!=null&&serverStateJSONString.length()>0)
		 {
				JSONParser parser = new JSONParser();
				
		        JSONObject totalresultobj = null;
		        
				// Column names are collected only for logging; values are read by position, not by
				// name.
				ArrayList<String> columnNames=new ArrayList<String>();
				JSONArray rows;
				try
				{
					totalresultobj=(JSONObject)parser.parse(serverStateJSONString);
					printOut(nodeName1+" totalresultobj  "+totalresultobj);
				}
				catch( ParseException     e)
				{
					  logMessage=  nodeName1+"Error in JSON text parse to Object ";
					  printOutStackTrace(logMessage, e);
				      logMessage="";
					  e.printStackTrace();
					  
					  return resultTable;
										
				}
				JSONObject dataArray_jeusadmin_resultobj1=null;
				  
				JSONArray dataArray_jeusadmin_resultobj2=null;
				JSONObject dataArray_jeusadmin_resultobj3=null;
				JSONArray dataArray_jeusadmin_resultobj4=null;

				try
				{
					//Get jeusadmin-result array
				    //Get data 
					
					
					dataArray_jeusadmin_resultobj1=(JSONObject)totalresultobj.get("jeusadmin-result");
					dataArray_jeusadmin_resultobj2=(JSONArray)dataArray_jeusadmin_resultobj1.get("data");
					dataArray_jeusadmin_resultobj3=(JSONObject)dataArray_jeusadmin_resultobj2.get(0);
					//Column-name
					JSONArray columnNamesTemp=(JSONArray)dataArray_jeusadmin_resultobj3.get("column-names");
					for(int j=0;j<columnNamesTemp.size();j++)
					{
						    columnNames.add((columnNamesTemp.get(j)).toString());
					}
					rows=(JSONArray)dataArray_jeusadmin_resultobj3.get("rows");		
					Object rowd1=null;
					for(int i=0;i<rows.size();i++)
					{
						rowd1=null;
						dataArray_jeusadmin_resultobj4=null;
						
						ArrayList<String> valuesArray=new ArrayList<String>();
						JSONObject rowData = (JSONObject)rows.get(i);
						String rowkey=(String)rowData.get("row-key");
						dataArray_jeusadmin_resultobj4=(JSONArray)rowData.get("values");
						// Each value passes through toString, so a JSON false arrives as the text
						// "false" that the restart check compares against.
						for(int i1=0;i1<dataArray_jeusadmin_resultobj4.size();i1++)
						{
							 valuesArray.add((dataArray_jeusadmin_resultobj4.get(i1)).toString());
						}
						resultTable.put(rowkey,valuesArray);
					}
				}
				catch(Exception e)
				{
					logMessage=  nodeName1+"Error in JSON object ";
					  printOutStackTrace(logMessage, e);
				      logMessage="";
					  e.printStackTrace();
					   return resultTable;
				}
				printOut(nodeName1+"columnNames "+columnNames);
				printOut(nodeName1+"rows "+rows);
				printOut(nodeName1+"currMeasureHT "+resultTable);
	}
		 
		 return resultTable;
}	 
	public static void main(String[] agentParameters)
	{
		// Runs one dry pass with an empty configuration, printing what would be reported.
		JEUSServerStTest test = new JEUSServerStTest(agentParameters);
		Hashtable newConfiguration = new Hashtable();
		test.debugComputeMeasures(newConfiguration,true);
	}



}
