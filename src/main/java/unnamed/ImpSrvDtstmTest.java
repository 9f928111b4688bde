/*
 * Polls each configured Impala daemon's /jsonmetrics?json endpoint and reports two counters per
 * daemon: senders blocked on receiver creation, and senders that timed out waiting for one.
 * debugComputeMeasures walks impdURLs, fetches each response through getConnection and pulls the
 * jsonKeyList keys out with getJSONString. When append is true, it hands one two-value list per
 * host:port to addNewMeasure. computeMeasures runs it with reporting on, while main runs one pass
 * with reporting off, so results only reach printOut.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvDtstmTest extends ImpalaBase {
	String host = "" ;
	String ssl  = "" ;
	String portno = "" ;

	/**
	 * Metric keys read from each response; their order fixes the order of values in every reported
	 * list.
	 */
	static ArrayList jsonKeyList = new ArrayList() ;

	ArrayList oldMeasList = new ArrayList() ;
	static {
		jsonKeyList.add("senders-blocked-on-recvr-creation") ;
		jsonKeyList.add("total-senders-timedout-waiting-for-recvr-creation") ;
	}
	public ImpSrvDtstmTest(String[] args) {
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
			String impalaVersion = "" ;	
			if(impdURLs!=null && impdURLs.size()!=0){
				for(int i=0 ; impdURLs.size() >i ; i++){
					// each daemon reports its own set of measures
					measureList = new ArrayList<Double>( 2 );
					String strImpaladUrl = (String)impdURLs.get(i);
					String strInfo = getConnection(strImpaladUrl+"/jsonmetrics?json");
					String regexUsed = "" ;
					String matcherUsed = "";
					String hostPort  ="";
					if(strImpaladUrl.contains("http://")){
						String host = strImpaladUrl.substring(strImpaladUrl.indexOf("http://")+7,strImpaladUrl.indexOf(":",8));
						String ssl = strImpaladUrl.substring(strImpaladUrl.indexOf(":",8)+1);
						hostPort = host + ":" +ssl;
					}else if(strImpaladUrl.contains("https://")){
						String host = strImpaladUrl.substring(strImpaladUrl.indexOf("https://")+8,strImpaladUrl.indexOf(":",8));
						String ssl = strImpaladUrl.substring(strImpaladUrl.indexOf(":",8)+1);
						hostPort = host + ":" +ssl;
					}
					printOut("get json list " + strInfo);
					if(strInfo !=null && strInfo.length()!=0){
						if(strInfo != null || strInfo.length() > 0){
							String strToReplace = strInfo ;
							if(null != strToReplace && strToReplace.length()>100){
								// Literal NaN text becomes 0 so the values parse as numbers;
								// responses of 100 characters or fewer are left unchanged.
								strToReplace = strToReplace.replaceAll("NaN", "0") ;
							}
							Hashtable hsh = getJSONString(strToReplace,jsonKeyList);
							printOut("hshList:"+hsh);

							for(int a=0 ; a<jsonKeyList.size() ;a++ ){
								double dbl = 0;
								String key = (String)jsonKeyList.get(a) ;
								// A key missing from the response leaves dbl at 0, so it is
								// reported as 0 rather than -5.
								if(hsh!=null && hsh.size()>0 && hsh.containsKey(key)){
									dbl = Double.valueOf((String)hsh.get(key)).doubleValue() ;
								}
								// Negative readings are replaced by -5, the same value reported
								// when the daemon cannot be reached.
								if(dbl>=0 ){
									measureList.add(new Double(round(dbl, 2)));
								}else{
									measureList.add(new Double(-5));
								}
							}

							if(append){
								addNewMeasure(hostPort,measureList);	

							}

							printOut("ImpSrvDtstmTest connection ,strInfo:"+hostPort +" ,Measure list:" +measureList);

						} 
					}else{
						// One -5 per key in jsonKeyList keeps the list the same length as a
						// successful poll.
						measureList.add(Double.valueOf("-5"));
						measureList.add(Double.valueOf("-5"));
						printOut("Connection failed/ImpSrvDtstmTest down");
						if(append)
							addNewMeasure(hostPort,measureList);
					}

			
				}
			
			}else{
				measureList.add(Double.valueOf("-5"));
				measureList.add(Double.valueOf("-5"));
				printOut("Impala daemon url didn't configured");
				// With no URLs there is no host to key by, so the list is added without a
				// hostPort.
				if(append)
					addNewMeasure(measureList);
			}
		}catch(Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}

	}
	public static void main( String args[]) {
		for ( int i=0; i< args.length; i++ ) {
			// Replaces the argument after -password with its EgCrypt.decrypt result before the
			// constructor reads args; only the first occurrence is handled.
			if ( args[i].equalsIgnoreCase("-password") ) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}	
		ImpSrvDtstmTest obj = new ImpSrvDtstmTest( args );
		Hashtable metricsTable = new Hashtable( );
		obj.debugComputeMeasures( metricsTable ,false);

	}

}
