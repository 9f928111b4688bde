/*
 * Polls Impala daemons' JSON metrics for seventeen counters per daemon and reports them per
 * host:port, covering I/O manager, file-handle cache, hash table, hedged reads and scan ranges.
 * debugComputeMeasures keeps hshOldMeasList between calls, mapping each host:port to what it
 * stored last time. Each call builds a fresh map and swaps it in after the loop over impdURLs. The
 * first call only records a baseline and reports -5 in every slot. Later calls report current
 * values, with the scan-range count passed through setDiffValue against the stored list.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvIOMgrTest extends ImpalaBase {
	String host = "" ;
	String ssl  = "" ;
	String portno = "" ;
	/**
	 * Per host:port list kept from the previous call; an empty map means no baseline exists, which
	 * sends every host down the first-run path.
	 */
	Hashtable hshOldMeasList = new Hashtable() ;
	/**
	 * Seventeen metric keys; a key's index is its value's slot in every list, and the code tests
	 * indices 0-3, 7, 8, 13 (byte counters) and 16 (scan ranges) directly.
	 */
	static ArrayList jsonKeyList = new ArrayList() ;
	
	static {
		jsonKeyList.add("impala-server.io-mgr.bytes-read") ;
		jsonKeyList.add("impala-server.io-mgr.bytes-written") ;
		jsonKeyList.add("impala-server.io-mgr.cached-bytes-read") ;
		jsonKeyList.add("impala-server.io-mgr.local-bytes-read") ;
		jsonKeyList.add("impala-server.io-mgr.num-buffers") ;
		jsonKeyList.add("impala-server.io-mgr.num-open-files") ;
		jsonKeyList.add("impala-server.io-mgr.num-unused-buffers") ;
		jsonKeyList.add("impala-server.io-mgr.short-circuit-bytes-read") ;
		jsonKeyList.add("impala-server.io-mgr.total-bytes") ;
		jsonKeyList.add("impala-server.io.mgr.cached-file-handles-hit-count") ;
		jsonKeyList.add("impala-server.io.mgr.cached-file-handles-miss-count") ;
		jsonKeyList.add("impala-server.io.mgr.num-cached-file-handles") ;
		jsonKeyList.add("impala-server.num-files-open-for-insert") ;
		
			
		jsonKeyList.add("impala-server.hash-table.total-bytes") ;

		jsonKeyList.add("impala-server.hedged-read-ops") ;
		jsonKeyList.add("impala-server.hedged-read-ops-win") ;
		jsonKeyList.add("impala-server.scan-ranges.total") ;
	}
	public ImpSrvIOMgrTest(String[] args) {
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

			// Filled during this call and assigned to hshOldMeasList only after all daemons are
			// polled, so every daemon in one pass compares against the same previous map.
			Hashtable newhshOldMeasList = new Hashtable();
			
			double val = 0 ;String hostPort = "" ;
			String impalaVersion = "" ;
			if(impdURLs!=null && impdURLs.size()!=0){
				for(int i=0 ; impdURLs.size() >i ; i++){
					String strImpaladUrl = (String)impdURLs.get(i);
					String strInfo = getConnection(strImpaladUrl+"/jsonmetrics?json");
					String regexUsed = "" ;
					String matcherUsed = "";
					hostPort = "";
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
					ArrayList measureList1 = new ArrayList();
					ArrayList newMeasureList = new ArrayList() ;
					if(strInfo !=null && strInfo.length()!=0){
						if(strInfo != null || strInfo.length() > 0){
							String strToReplace = strInfo ;
							if(null != strToReplace && strToReplace.length()>100){
								// NaN text becomes 0 before key extraction; responses of 100
								// characters or fewer are left as they are.
								strToReplace = strToReplace.replaceAll("NaN", "0") ;
							}
							Hashtable hsh = getJSONString(strToReplace,jsonKeyList);
							printOut("hshList:"+hsh);

							for(int a=0 ; a<jsonKeyList.size() ; a++ ){
									
									double dbl = 0;
									String key = (String)jsonKeyList.get(a) ;
									
									if(hsh!=null && hsh.size()>0 && hsh.containsKey(key)){
											dbl = Double.valueOf((String)hsh.get(key)).doubleValue() ;	

										// Indices 0, 1, 2, 3, 7, 8 and 13 are byte counters, so
										// 2097152 bytes becomes 2048 KB here; a key absent from
										// the response keeps dbl at 0 and skips this.
										if(a==0 || a==1 || a==2 || a==3 || a==7 || a==8 || a==13){
											dbl=dbl/1024; 	// this is converting in bytes to kilobytes
										}
									}
								
								// Three cases follow: no baseline at all, a baseline that holds
								// this host, or anything else (a negative reading, or a host
								// missing from a non-empty baseline), which reports -5.
								if(dbl>=0 && hshOldMeasList!=null && hshOldMeasList.size()==0 ){
									if(a==0 || a==1 || a==2 || a==3 || a==7 || a==8 || a==13){
										double val1 = dbl /1024;									
										measureList1.add(new Double(round(val1, 2)));
										newMeasureList.add(new Double(round(val1, 2)));
									}else{
										measureList1.add(new Double(dbl));
										newMeasureList.add(new Double(dbl));
									}								
								}else if(dbl>=0 && hshOldMeasList!=null && hshOldMeasList.size()>0 && hshOldMeasList.get(hostPort)!=null ){
									ArrayList rawValList = (ArrayList)hshOldMeasList.get(hostPort);
									if(a==0 || a==1 || a==2 || a==3 || a==7 || a==8 || a==13){
										newMeasureList.add(new Double(round(dbl, 2)));
									}else{
										newMeasureList.add(new Double(dbl));
									}
									
									// Index 16 is impala-server.scan-ranges.total; its reported
									// value is setDiffValue's result against the stored list, and
									// a negative result is reported as -5.
									if(a==16){
										double diffVal=setDiffValue(rawValList,dbl,a) ;
										if(diffVal >=0){
											measureList1.add(new Double(diffVal));
										}else{
											measureList1.add(new Double(-5));
										}
									}else{
									if(a==0 || a==1 || a==2 || a==3 || a==7 || a==8 || a==13){
										measureList1.add(new Double(round(dbl, 2)));
									}else{
										measureList1.add(new Double(dbl));
									}
									}
								}else{
									measureList1.add(new Double(-5));
									
								}
							}
							

							// What is stored for next time is compareValue's result from the old
							// and new lists, not newMeasureList itself.
							if(hshOldMeasList!=null && hshOldMeasList.size()>0 && hshOldMeasList.get(hostPort)!=null ){
								
								newhshOldMeasList.put(hostPort,compareValue((ArrayList)hshOldMeasList.get(hostPort),newMeasureList));

							}
							
							// On the first call the values just computed are discarded and
							// seventeen -5 entries are reported, one per key, since no earlier
							// reading exists.
							if(hshOldMeasList!=null && hshOldMeasList.size()==0 ){
								
								measureList1 = new ArrayList();
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
								measureList1.add(Double.valueOf("-5"));
							}
							
							if(append){
								addNewMeasure(hostPort,measureList1);	

							}

							printOut("ImpSrvIOMgrTest connection,strInfo:"+ hostPort +" ,Measure list:"+ measureList1);
							// Only the first call stores newMeasureList directly; a host missing
							// from a non-empty baseline gets no entry here or in the compareValue
							// step, so it keeps reporting -5 until the map is empty again.
							if(hshOldMeasList!=null && hshOldMeasList.size()==0 ){
								newhshOldMeasList.put(hostPort,newMeasureList);
							}
						} 
					}else{
						// Failed connection: seventeen -5 values are reported, and nothing is
						// stored for this host in the new map.
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));
						measureList1.add(Double.valueOf("-5"));

						printOut("Connection failed/ImpSrvIOMgrTest down");
						if(append)
							addNewMeasure(hostPort,measureList1);
					}

			
				}
				// Swapping in the new map drops hosts that failed or were skipped this pass; if
				// none were stored, the next call starts a new baseline.
				hshOldMeasList = newhshOldMeasList ;
				printOut("hshOldMeasList:"+hshOldMeasList);
			}else{
				// No URLs configured: seventeen -5 values are reported without a host key, and
				// hshOldMeasList is left as it was.
				ArrayList measureList1 = new ArrayList();
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				measureList1.add(Double.valueOf("-5"));
				printOut("Impala daemon url didn't configured");
				if(append)
					addNewMeasure(measureList1);
			}
		}catch(Exception e) {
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
		ImpSrvIOMgrTest obj = new ImpSrvIOMgrTest( args );
		Hashtable metricsTable = new Hashtable( );
		// Four unreported passes: the first sets the baseline, and the rest go through the
		// comparison path, with results visible only through printOut.
		obj.debugComputeMeasures( metricsTable ,false);
		obj.debugComputeMeasures( metricsTable ,false);
		obj.debugComputeMeasures( metricsTable ,false);
		obj.debugComputeMeasures( metricsTable ,false);

	}
}
