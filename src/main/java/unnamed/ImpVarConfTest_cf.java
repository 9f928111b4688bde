/*
 * Reads each configured Impala daemon's /varz JSON page and reports every entry getJSONString
 * returns for the "flags" key list as configuration data under a host:port#key label. The
 * constructor marks the test as a configuration-info test. Daemons are fetched and reported in
 * turn, and no state is kept between calls.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpVarConfTest_cf extends ImpalaBase{
	
	String host  ="";
	String ssl="";
	String portno="";
	static ArrayList jsonKeyList=new ArrayList();
	static
	{	
		jsonKeyList.add("flags");
	}
	ArrayList oldMeasList=new ArrayList();
	
	public ImpVarConfTest_cf(String[] args) {
		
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
			double dblMeas=0;		
			String rs="";
			String ssl="";
			String host  ="";
			String portno="";
			String strInfo="";	
			
			
			// The catch sits outside this loop, so an exception on one daemon, such as a value
			// that is not an ArrayList, skips every remaining daemon.
			for(int urlCounter=0;urlCounter<impdURLs.size();urlCounter++)
			{
				
				String impdURL=(String)impdURLs.get(urlCounter);	
				rs = getConnection(impdURL + "/varz?json"); 
				ssl="";
				host="";				
				portno="";
				if(impdURL.contains("http://")) 
				{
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
								
			// A null or empty response reports four "-" placeholders with no host:port label.
			if (rs == null || rs.length() == 0) 
			{										
				outArray = new ArrayList();
				outArray.add("-");				
				outArray.add("-");
				outArray.add("-");
				outArray.add("-");
				
				printOut("Connection failed/ImpVarConfTest_cf down");
					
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
						
						// Iterates every key in the parsed table rather than jsonKeyList, so the
						// number of reported rows follows what getJSONString returns. Each value
						// must be an ArrayList.
						for(Enumeration enums = hshList.keys();enums.hasMoreElements();)
						{
							String strKey = (String)enums.nextElement();
							double dblCPU=0.0;
							ArrayList tempData = new ArrayList();
							tempData = (ArrayList)hshList.get(strKey);
							String strData="";
						
							if (debug) {
								addNewMeasure(strInfo+"#"+strKey,tempData);
							}	
						printOut("ImpVarConfTest_cf Info:"+strInfo+"#"+strKey+",Measure list:"+tempData);	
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
		  	
		  // Decrypts the value after -password in place before the constructor reads args, then
		  // runs one poll with debug false so results are only logged.
		  for(int i=0;i<args.length;i++) {
				if(args[i].equalsIgnoreCase("-password")) {
					
					args[i+1]=EgCrypt.decrypt(args[i+1]);
					break;
					}	
				}
		  	ImpVarConfTest_cf monitor = new ImpVarConfTest_cf(args);
		    Hashtable t=new Hashtable();
		    monitor.debugComputeMeasures(t,false);					    
	  }
}
