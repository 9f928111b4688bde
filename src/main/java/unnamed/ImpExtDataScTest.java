/*
 * Polls each configured Impala daemon's /jsonmetrics?json page and reports the external data
 * source class-cache hit and miss counts. Each daemon gets one two-value measure set under
 * "host:port". The flow matches ImpCurrQueryTest: the URL is parsed into host and port,
 * getJSONString pulls the listed keys, and a -5 pair is reported when the fetch returns nothing or
 * no URL is configured.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpExtDataScTest  extends ImpalaBase
{
	 String host="",ssl="",portno="";	
	 /**
	  * Measure order follows this list, hits first and then misses.
	  */
	 static ArrayList jsonKeyList = new ArrayList();
	 static{
		 
		 jsonKeyList.add("external-data-source.class-cache.hits");
		 jsonKeyList.add("external-data-source.class-cache.misses");
		
		 
	 }
	 ArrayList oldMeasList=new ArrayList(); 
    
	public ImpExtDataScTest(String argumentArray[])
	    {
	    super(argumentArray); 
	    setMeasureCount(measureCount);
	    }
	
		public void computeMeasures(Hashtable h)
		{
			debugComputeMeasures(h, true);
		}
	 
	    public void debugComputeMeasures(Hashtable h, boolean callAddNewMeasure)
	    {
			try
			{
				
				ArrayList measList = new ArrayList();
				double max=0.0;
				String str="";
				
				if (impdURLs != null && impdURLs.size()!=0 )	
				{
					for(int imd=0;impdURLs.size()>imd;imd++)
					{
						
						ArrayList measureList = new ArrayList();
						String strUrl=(String)impdURLs.get(imd);
						String json = getConnection(strUrl+"/jsonmetrics?json");
						String strip = "";
						String strport = "";
						String strInfo = "";
						if(strUrl.contains("http://")){
							strip= strUrl.substring(strUrl.indexOf("http://")+7,strUrl.indexOf(":",8));
							strport= strUrl.substring(strUrl.indexOf(":",8)+1);
							strInfo=strip+":"+strport;
						}
						else if(strUrl.contains("https://")){
							strip= strUrl.substring(strUrl.indexOf("https://")+8,strUrl.indexOf(":",8));
							strport= strUrl.substring(strUrl.indexOf(":",8)+1);
							strInfo=strip+":"+strport;
						}
						
						printOut("get json list "+json);
				
						if(json==null || json.length()==0){
							measureList.add(-5.0000);
							measureList.add(-5.0000);
							printOut("Connection failed/ImpExtDataScTest down");
							if(callAddNewMeasure)addNewMeasure(strInfo,measureList);
						}
						else if(json!=null && json.length() >0){
								
							if(json!=null	&&  json.length()>100)
							{
								json=json.replaceAll("NaN","0");
								
								
							}
							// getting measures from json
							Hashtable hshList = getJSONString(json,jsonKeyList);
							printOut("hshList:"+hshList);								
							
								for(int ind=0;ind<jsonKeyList.size();ind++)
								{
									double val =0.0;									
									String key = (String)jsonKeyList.get(ind);
									// A key missing from the parsed result leaves val at 0.0, so
									// it is reported as 0 rather than -5.
									if(hshList!=null && hshList.size()>0 && hshList.containsKey(key))
									{
										val = Double.valueOf((String)hshList.get(key));
									}
									// Non-negative values are rounded to two decimals through
									// round, which returns text that is parsed back into a number.
									// A negative value is reported as -5.
									if(val>=0){
										val = Double.parseDouble(round(val,2));
									measureList.add(new Double(val));
									}
									else measureList.add(-5.0000);

								}
								// Reported once per daemon after both keys are handled, so the
								// list holds exactly two values here.
								if(callAddNewMeasure)addNewMeasure(strInfo,measureList);	
								printOut("ImpExtDataScTest connection ,strInfo:"+strInfo+" ,Measure list:"+measureList);
							
						}
					}
					
				}
				else
				{
						ArrayList measureList = new ArrayList();						
						
						// No daemon URL is configured, so a -5 pair is reported without a
						// descriptor.
						measureList.add(-5.0000);					
						measureList.add(-5.0000);
					printOut("Impala daemon url didn't configured");
					if(callAddNewMeasure)addNewMeasure(measureList);
				}
			}
			catch(Exception e)
				{
				// The catch is outside the URL loop, so an exception such as a non-numeric value
				// skips every daemon after it.
				printOut("Got Exception in " + reportingName + " " + e.toString());
				}
		}
		
	    /**
	     * Standalone run: decrypts the value after -password, then computes with reporting turned
	     * off, so results are only printed.
	     */
	    public static void main(String[] args) 
	    {
		String[] lookFor = { "-password" };
		for(int i = 0; i < args.length; i++)
		    if(args[i].equalsIgnoreCase(lookFor[0])) 
			{
			args[i+1] = EgCrypt.decrypt(args[i+1]);
			break; 
			}
	
		ImpExtDataScTest ds = new ImpExtDataScTest(args);
		ds.debugComputeMeasures(new Hashtable(),false);
	    }
	
}
