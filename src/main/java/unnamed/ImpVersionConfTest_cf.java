/*
 * Fetches each configured Impala daemon's root JSON page and reports its version and os_info
 * values as configuration data. Each key becomes one single-value row labelled host:port#key, such
 * as node1:25000#version. A key that is absent or has empty text reports "-". The constructor
 * marks the test as a configuration-info test, and no state is carried between calls.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpVersionConfTest_cf extends ImpalaBase{
	
	String host  ="";
	String ssl="";
	String portno="";
	static ArrayList jsonKeyList=new ArrayList();
	static
	{	
		jsonKeyList.add("version");
		jsonKeyList.add("os_info");
	}
	
	ArrayList oldMeasList=new ArrayList();
	
	public ImpVersionConfTest_cf(String[] args) {
		
		super(args);
		setMeasureCount(measureCount);	
		setConfigInfoTestFlag(true);
		
	}
		
	@Override
	public void computeMeasures(Hashtable args) {debugComputeMeasures(args, true);}
	
	public void debugComputeMeasures(Hashtable args,boolean debug)
	{
		try
		{	
				
			ArrayList outArray = new ArrayList();		
			double dblMeas=0.0;		
			String rs="";
			String ssl="";
			String host  ="";
			String portno="";
			String strInfo="";	
			
			for(int urlCounter=0;urlCounter<impdURLs.size();urlCounter++)
			{				
				String impdURL=(String)impdURLs.get(urlCounter);	
				rs = getConnection(impdURL + "/?json"); 
				ssl="";
				host="";
				
				portno="";
				if(impdURL.contains("http://")) 
				{
					// host lies between the scheme and the colon searched from index 8; portno is
					// everything after that colon.
					host = impdURL.substring(impdURL.indexOf("http://")+7, impdURL.indexOf(":",8));
					portno = impdURL.substring(impdURL.indexOf(":", 8)+1);
					strInfo=host+":"+portno;
				}
				else if(impdURL.contains("https://"))
				{
					host = impdURL.substring(impdURL.indexOf("https://")+8, impdURL.indexOf(":",8));
					portno =impdURL.substring(impdURL.indexOf(":", 8)+1);
					strInfo=host+":"+portno;
				}
			printOut("get json list "+rs);
								
			// An unreachable daemon yields one "-" row without a host:port label.
			if (rs == null || rs.length() == 0) 
			{										
				outArray = new ArrayList();
				outArray.add("-");								
				printOut("Connection failed/ImpVersionConfTest_cf down");	
					
				if (debug) {
					addNewMeasure(outArray);
				}		
			}
			else if (rs != null || rs.length() > 0) 
			{	
					// replace NaN values
						String jsons = rs;
						if(jsons != null && jsons.length() > 100) {
							jsons = jsons.replaceAll("NaN","0");
						}
						
						
						Hashtable hshList = getJSONString(jsons, jsonKeyList);
						printOut("hshList:"+hshList);	
						
						// Rows follow jsonKeyList order, so version is reported before os_info.
						for(int x=0;x<jsonKeyList.size();x++)
						{
						String strKey = (String)jsonKeyList.get(x);
							double dblCPU=0.0;
							outArray=new ArrayList();
							
							String tempData="";
							
							if(hshList !=null && hshList.size() >0 && hshList.containsKey(strKey))
							{
								// The cast assumes string values; any other type throws into the
								// catch and skips the remaining daemons.
								String strTemp =(String)hshList.get(strKey);
								tempData=strTemp;
							}
							if(tempData !=null && tempData.length()>0)
							outArray.add(tempData);
							else
								outArray.add("-");
								
							if (debug) 
							{
								addNewMeasure(strInfo+"#"+strKey,outArray);
							}	
						printOut("ImpVersionConfTest_cf Info:"+strInfo+"#"+strKey+",Measure list:"+outArray);	
					}	
				}
			}
		}
				
			
			catch (Exception e) {
				printOut("Got Exception in "+ reportingName + " "
						+ e.toString());
			}
		}

	  public static void main( String[] args ) 
	  {
		  
		  for(int i=0;i<args.length;i++) {
				if(args[i].equalsIgnoreCase("-password")) {
					
					args[i+1]=EgCrypt.decrypt(args[i+1]);
					break;
					}	
				}
		  // Runs one poll with debug false after decrypting the -password value, so results are
		  // only logged.
		  ImpVersionConfTest_cf monitor = new ImpVersionConfTest_cf(args);
		    Hashtable t=new Hashtable();
		    monitor.debugComputeMeasures(t,false);		    
	  }
}
