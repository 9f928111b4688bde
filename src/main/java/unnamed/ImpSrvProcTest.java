/*
 * Reports process uptime in minutes for every configured Impala daemon, statestore daemon and
 * catalog daemon. debugComputeMeasures runs three loops of the same shape over impdURLs,
 * stateStoredURLs and catalogdURLs. Each loop fetches /jsonmetrics?json, reads process-start-time,
 * parses it with sdf and subtracts it from the current clock. Each daemon gets a one-value list
 * reported under host:port plus a "#" label naming its kind, and -5 is reported when the daemon
 * returns nothing or lacks the key. computeMeasures reports through addNewMeasure, and main runs
 * one unreported pass.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ImpSrvProcTest extends ImpalaBase {
	String host = "" ;
	String ssl  = "" ;
	String portno = "" ;

	/**
	 * A single key, used for all three daemon kinds since each is read for the same start-time
	 * metric.
	 */
	static ArrayList jsonKeyList = new ArrayList() ;
	static {
		jsonKeyList.add("process-start-time") ;
	}
	ArrayList oldMeasList = new ArrayList() ;
	/**
	 * Start times must match this pattern; a value that does not makes parse throw, which ends the
	 * whole call in the catch at the bottom, so later daemons go unreported.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
	public ImpSrvProcTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}
	@Override
	public	void computeMeasures(Hashtable metricsTable) {
		debugComputeMeasures(metricsTable, true) ;
	}
	public	void debugComputeMeasures(Hashtable metricsTable, boolean append) {
		try {
			ArrayList hshList=new ArrayList( );
			ArrayList<Double> measureList = new ArrayList<Double>( 2 );
			double val = 0 ;
			double uptime = 0 ;
			double statestoreUptime = 0 ;
			double catalogUptime = 0 ;
			String impalaVersion = "" ;	
			// If any of the three lists is empty, a single unkeyed -5 is reported, but the loops
			// below still poll whichever lists have entries.
			if(impdURLs.size()==0 || stateStoredURLs.size()==0 || catalogdURLs.size()==0){
				measureList.add(Double.valueOf("-5"));
				printOut("Impala daemon, statestore daemon and catatlog daemon url didn't configured");
				if(append)
					addNewMeasure(measureList);
				}
			
			for(int i=0 ; impdURLs.size() >i ; i++){
					String strImpaladUrl = (String)impdURLs.get(i);
					String strInfo = getConnection(strImpaladUrl+"/jsonmetrics?json");
					String regexUsed = "" ;
					String matcherUsed = "";
					String hostPort  ="";
					// 1-based daemon number used in the label when several Impala daemons exist,
					// e.g. the second becomes "h1:25000#Impala Daemon_2"; a lone daemon gets no
					// suffix.
					int m = i +1; 
					if(strImpaladUrl.contains("http://")){
						String host = strImpaladUrl.substring(strImpaladUrl.indexOf("http://")+7,strImpaladUrl.indexOf(":",8));
						String ssl = strImpaladUrl.substring(strImpaladUrl.indexOf(":",8)+1);
						if(impdURLs.size()>1){
						hostPort = host + ":" +ssl+"#Impala Daemon_"+m ;
						}else{
							hostPort = host + ":" +ssl+"#Impala Daemon";
						}
					}else if(strImpaladUrl.contains("https://")){
						String host = strImpaladUrl.substring(strImpaladUrl.indexOf("https://")+8,strImpaladUrl.indexOf(":",8));
						String ssl = strImpaladUrl.substring(strImpaladUrl.indexOf(":",8)+1);
						if(impdURLs.size()>1){
							hostPort = host + ":" +ssl+"#Impala Daemon_"+m;
						}else{
							hostPort = host + ":" +ssl+"#Impala Daemon";
						}
					}
					printOut("get json list " + strInfo);
				
					ArrayList list2 = new ArrayList();
					if(strInfo !=null && strInfo.length()!=0){
						if(strInfo != null || strInfo.length() > 0){
							String strToReplace = strInfo ;
							String processStartTime = "" ;
							if(null != strToReplace && strToReplace.length()>100){
								// NaN text becomes 0 before key extraction; responses of 100
								// characters or fewer are left as they are.
								strToReplace = strToReplace.replaceAll("NaN", "0") ;
							}
							Hashtable hsh = getJSONString(strToReplace,jsonKeyList);
							printOut("hshList:"+hsh);

							for(int a=0 ; a<jsonKeyList.size() ;a++ ){
								double dbl = 0;
								String key = (String)jsonKeyList.get(a) ;
								if(hsh!=null && hsh.size()>0 && hsh.containsKey(key)){
									Date d = null ;
									String dddd = (String)hsh.get(key) ;
									// Uptime in minutes: a start 90 minutes ago gives t - ddxxx =
									// 5400000 ms, and 5400000 / 60000.0 = 90.0.
									long ddxxx = sdf.parse(dddd).getTime() ;
									long t = System.currentTimeMillis();
									uptime = (t - ddxxx ) / 60000.0;
									printOut(" uptime dblImpalaProcess: "+uptime);
								}
								else{
									// A response without the start-time key reports -5 for this
									// daemon.
									uptime = -5;
								}
								
								
							}
							// jsonKeyList holds one key, so uptime is that key's result, reported
							// as a one-element list for this daemon.
							list2.add(new Double(uptime));
							if(append)
								addNewMeasure(hostPort,list2);	
							printOut("ImpSrvProcTest connection ,strInfo:"+hostPort +" ,Measure list:" +list2);

						} 
					}else{
						// Empty or failed response: one -5 under this daemon's host:port label.
						uptime = -5;
						list2.add(Double.valueOf("-5"));
						printOut("Connection failed/ImpSrvProcTest down");
						if(append)
							addNewMeasure(hostPort,list2);
					}

			
				}
			// Statestore daemons follow the same steps, but their label has no index, so several
			// statestore URLs differ only by host:port before "#Statestore Daemon".
			for(int i=0 ; stateStoredURLs.size() >i ; i++){
				String strStateStoredUrl = (String)stateStoredURLs.get(i);
				
				String strInfo = getConnection(strStateStoredUrl+"/jsonmetrics?json");
				String regexUsed = "" ;
				String matcherUsed = "";
				String hostPort  ="";
					if(strStateStoredUrl.contains("http://")){
						String host = strStateStoredUrl.substring(strStateStoredUrl.indexOf("http://")+7,strStateStoredUrl.indexOf(":",8));
						String ssl = strStateStoredUrl.substring(strStateStoredUrl.indexOf(":",8)+1);
						hostPort = host + ":" +ssl+"#Statestore Daemon";
					}else if(strStateStoredUrl.contains("https://")){
						String host = strStateStoredUrl.substring(strStateStoredUrl.indexOf("https://")+8,strStateStoredUrl.indexOf(":",8));
						String ssl = strStateStoredUrl.substring(strStateStoredUrl.indexOf(":",8)+1);
						hostPort = host + ":" +ssl+"#Statestore Daemon";
					}
				printOut("get json list " + strInfo);
				
				ArrayList list2 = new ArrayList();
				if(strInfo !=null && strInfo.length()!=0){
					if(strInfo != null || strInfo.length() > 0){
						String strToReplace = strInfo ;
						String processStartTime = "" ;
						if(null != strToReplace && strToReplace.length()>100){
							strToReplace = strToReplace.replaceAll("NaN", "0") ;
						}
						Hashtable hsh = getJSONString(strToReplace,jsonKeyList);
						printOut("hshList:"+hsh);

						for(int a=0 ; a<jsonKeyList.size() ;a++ ){
							double dbl = 0;
							String key = (String)jsonKeyList.get(a) ;
							if(hsh!=null && hsh.size()>0 && hsh.containsKey(key)){
								Date d = null ;
								String dddd = (String)hsh.get(key) ;
								long ddxxx = sdf.parse(dddd).getTime() ;
								long t = System.currentTimeMillis();
								// Same minute calculation as for Impala daemons, measured against
								// the clock at this moment.
								statestoreUptime = (t - ddxxx ) / 60000.0;
								printOut(" uptime dblStatestoreProcess: "+statestoreUptime);
							}
							else{
								statestoreUptime = -5;
							}
							
							
						}
						list2.add(new Double(statestoreUptime));
						if(append)
							addNewMeasure(hostPort,list2);	
						printOut("ImpSrvProcTest connection ,strInfo:"+hostPort +" ,Measure list:" +list2);

					} 
				}else{
					// Unreachable statestore: one -5 under its host:port label.
					statestoreUptime = -5;
					list2.add(Double.valueOf("-5"));
					printOut("dblStatestoreProcess Connection failed/ImpSrvProcTest down");
					if(append)
						addNewMeasure(hostPort,list2);
				}

		
			}
			// Catalog daemons, labelled "#Catalog Daemon", follow the same steps and fallbacks as
			// statestore daemons.
			for(int i=0 ; catalogdURLs.size() >i ; i++){
				String strCatalogdUrl = (String)catalogdURLs.get(i);
				
				String strInfo = getConnection(strCatalogdUrl+"/jsonmetrics?json");
				String regexUsed = "" ;
				String matcherUsed = "";
				String hostPort  ="";
					if(strCatalogdUrl.contains("http://")){
						String host = strCatalogdUrl.substring(strCatalogdUrl.indexOf("http://")+7,strCatalogdUrl.indexOf(":",8));
						String ssl = strCatalogdUrl.substring(strCatalogdUrl.indexOf(":",8)+1);
						hostPort = host + ":" +ssl+"#Catalog Daemon";
					}else if(strCatalogdUrl.contains("https://")){
						String host = strCatalogdUrl.substring(strCatalogdUrl.indexOf("https://")+8,strCatalogdUrl.indexOf(":",8));
						String ssl = strCatalogdUrl.substring(strCatalogdUrl.indexOf(":",8)+1);
						hostPort = host + ":" +ssl+"#Catalog Daemon";
					}
				printOut("get json list " + strInfo);
				
				ArrayList list2 = new ArrayList();
				if(strInfo !=null && strInfo.length()!=0){
					if(strInfo != null || strInfo.length() > 0){
						String strToReplace = strInfo ;
						String processStartTime = "" ;
						if(null != strToReplace && strToReplace.length()>100){
							strToReplace = strToReplace.replaceAll("NaN", "0") ;
						}
						Hashtable hsh = getJSONString(strToReplace,jsonKeyList);
						printOut("hshList:"+hsh);

						for(int a=0 ; a<jsonKeyList.size() ;a++ ){
							double dbl = 0;
							String key = (String)jsonKeyList.get(a) ;
							if(hsh!=null && hsh.size()>0 && hsh.containsKey(key)){
								Date d = null ;
								String dddd = (String)hsh.get(key) ;
								long ddxxx = sdf.parse(dddd).getTime() ;
								long t = System.currentTimeMillis();
								// Same minute calculation; a start-time string that does not match
								// sdf ends the call here as well.
								catalogUptime = (t - ddxxx ) / 60000.0;
								printOut(" uptime dblCatalogProcess: "+catalogUptime);
							}
							else{
								catalogUptime = -5;
							}
							
							
						}
						list2.add(new Double(catalogUptime));
						if(append)
							addNewMeasure(hostPort,list2);	
						printOut("ImpSrvProcTest connection ,strInfo:"+hostPort +" ,Measure list:" +list2);

					} 
				}else{
					// Unreachable catalog daemon: one -5 under its host:port label.
					catalogUptime = -5;
					list2.add(Double.valueOf("-5"));
					printOut("dblCatalogProcess Connection failed/ImpSrvProcTest down");
					if(append)
						addNewMeasure(hostPort,list2);
				}

		
			}
		}catch(Exception e) {
			// Any exception, including a failed date parse or a null URL list, skips every
			// remaining daemon; only this log line is written.
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}
	
	public static void main( String args[]) {
		for ( int i=0; i< args.length; i++ ) {
			if ( args[i].equalsIgnoreCase("-password") ) {
				// Replaces the argument after -password with its EgCrypt.decrypt result before
				// construction; only the first occurrence is handled.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}	
		ImpSrvProcTest obj = new ImpSrvProcTest( args );
		Hashtable metricsTable = new Hashtable( );
		obj.debugComputeMeasures( metricsTable ,false);

	}
}
