/*
 * Polls a CIM server through the SBLIM client for Fibre Channel port statistics and port status,
 * and returns one row of measures per port. Each call of debugComputeMeasures reads the
 * TPD_PortStatisticalData instances and turns the change in their counters since the previous call
 * into a data rate and an I/O rate. It then reads TPD_FCPort instances for health and operational
 * state and joins the two sets on the port name. prevHashtable carries each port's last raw sample
 * from one call to the next, so a port's first call reports -5 for both rates. main repeats the
 * call every five minutes.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.sblim.wbem.cim.CIMException;
import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMNameSpace;
import org.sblim.wbem.cim.CIMObjectPath;
import org.sblim.wbem.client.CIMClient;
import org.sblim.wbem.client.PasswordCredential;
import org.sblim.wbem.client.UserPrincipal;

/**
 * For Port
 */

public class TPDPortUsingSBLIMTest extends TPDStorageBaseUsingSBLIM {

	/**
	 * Equals the number of values in each returned row: three status indices plus the data rate
	 * and the I/O rate.
	 */
	private static final int MEASURE_COUNT = 5;
	private static final String STATISTIC_TIME = "StatisticTime";
	private static final String TOTAL_IOS = "TotalIOs";
	private static final String K_BYTES_TRANSFERRED = "KBytesTransferred";

	private static final String STATISTICAL_DATA_CIM_CLASS_NAME = "TPD_PortStatisticalData";
	private static final String CIM_CLASS = "TPD_FCPort";

 
	/**
	 * Static, so it is shared by every instance and filled at most once, in the constructor, under
	 * the lock on sync0.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	// This is the delim we need to look for to separate out one port from another
    String delim = "Statistical Data";
    // This is the val to replace the delim
    String replace = "";
	
	/**
	 * Keyed by statistics ElementName. Each value holds the last sample as StatisticTime in
	 * milliseconds, KBytesTransferred and TotalIOs, in that order. It is read and then replaced on
	 * each call to compute deltas.
	 */
	private Hashtable prevHashtable = new Hashtable();

	// SBLIM client object.
	private CIMClient client = null;
	// Prncipal object.
	private UserPrincipal principal = null;
	private PasswordCredential credential = null;
	private CIMNameSpace ns = null;
	/**
	 * The order matters: getPropertyValueArrayList returns values in this order, so index 0 is
	 * kilobytes transferred and index 1 is total I/Os.
	 */
	ArrayList perfKeyArrayList = new ArrayList();

	/**
	 * Builds the namespace URL and the credentials once; the connection itself is opened on each
	 * poll.
	 */
	public TPDPortUsingSBLIMTest(String[] args) {
		super(args);
		
		setMeasureCount(MEASURE_COUNT);
		String methodName = methodNameTemplate("Constructor");
		namespace = "/root/tpd";
		String serverURLStr = protocol + "://" + targetHost + ":" + port + "/" + namespace;
		ns = new CIMNameSpace(serverURLStr);
		// Sets the namespace explicitly, so it does not depend on how the URL path above is
		// parsed.
		ns.setNameSpace(namespace);
		printOut(methodName + "Host - " + ns.getHost() + "  || Port - " + ns.getPort() + " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
		principal = new UserPrincipal(userName);
		credential = new PasswordCredential(password);
		
		// Double-checked lazy initialisation: the unlocked check skips the lock once the separator
		// is set, and the second check inside the lock stops two constructors from both loading
		// it.
		if (fieldSep.length()==0) {
			synchronized (sync0) {
				if (fieldSep.length()==0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
						
				}
			}
		}
		
		perfKeyArrayList.add(K_BYTES_TRANSFERRED);
		perfKeyArrayList.add(TOTAL_IOS);
		
	}

	/**
	 * Returns a table keyed by port id; each value lists health, operational status, detailed
	 * operational status, data transmitted and IOPS. The argument is not read. Any exception is
	 * logged and leads to a partial or empty table rather than being thrown.
	 */
	public Hashtable debugComputeMeasures(Hashtable scheduleAttributesList) {

		String methodName = methodNameTemplate("debugComputeMeasures");
		// key :Storage port name
		// Value : List
		// health status, operational status, detailed operational status, data transmitted, IOPS
		Hashtable portStatusHashtable = new Hashtable();
		
		// key :Storage port statistics element name
		// Value : List
		// first element : Statistic time millisecond, second element :KBytesTransferred, third element TotalIOs
		Hashtable perfMeasureHashtable = new Hashtable();
		
        int operationalStatus = 0;
        int detailedOperationalStatus = 0;
        
		// A fresh client is opened on each call and closed near the end of the outer try.
		try {
			client = new CIMClient(ns, new UserPrincipal(userName), new PasswordCredential(password.toCharArray()),
					"CIM_XML", localSessionProperties);
			
		} // End of try.
		
		
		catch (CIMException cimEx) {
			cimEx.printStackTrace();
		} // End of catch....
		try {
			Hashtable perfInfo = new Hashtable();

			
			Enumeration enu1 = client.enumerateInstances(new CIMObjectPath(STATISTICAL_DATA_CIM_CLASS_NAME), true, false);
			while (enu1 != null && enu1.hasMoreElements()) {
				
				  CIMInstance instance = (CIMInstance) enu1.nextElement();
				  printOut(methodName + "statistic1  :" + instance);
				  // record with timestamp, Total I/O, KB Transferred
				if (instance != null) {
					
					 ArrayList currInfoArrayList = new ArrayList();
					 // This will be of form Port ... - Statistical Data
	                 String strElementName = getPropertyValue(instance, "ElementName");
	                 printOut(methodName + "InstanceID: " + strElementName);
	                
	                 // A port already in the baseline gets rates from the difference between this
	                 // sample and the stored one. An unseen port only records a baseline.
	                 if (prevHashtable.containsKey(strElementName)) {
	                	 ArrayList prevHTVArrayList = (ArrayList) prevHashtable.get(strElementName);
	                	 System.out.println("Previous Hashtable  :" + prevHashtable);
	                	 System.out.println("Previous ArrayList  :" + prevHTVArrayList);
	                	 double prevMilis  = ((Double) prevHTVArrayList.get(0)).doubleValue();
	                	 // Get statistical time in mills 
	                	 String strCurrentTime = getPropertyValue(instance, STATISTIC_TIME);
	                	 double currStartMilis  = timeStampToMillsecond(strCurrentTime, format);
	                	 // The interval comes from the device's StatisticTime values, not from the
	                	 // caller's sleep, so rates stay correct if polls drift.
	                	 double diffMilis  = currStartMilis - prevMilis; 
	                	 printOut(methodName + "Current statistic time stamp   :" + strCurrentTime);
	                     ArrayList currValArrayList  = getPropertyValueArrayList(instance, perfKeyArrayList, true);
	                	 double prevKBTransfDataValues  = ((Double) prevHTVArrayList.get(1)).doubleValue();
	                	 double currKBTransfDataValues  = ((Double) currValArrayList.get(0)).doubleValue();
	                	 double diffKBTransfDataVal  =  currKBTransfDataValues  - prevKBTransfDataValues;
	                	 double prevIOs  = ((Double) prevHTVArrayList.get(2)).doubleValue();
	                	 double currIOs  = ((Double) currValArrayList.get(1)).doubleValue();
	                	 double diffIOs    =currIOs  - prevIOs;
	                	 // this the calculated value
	                	  double dataTransmitted = -5;
	                	  double iops = -5;
	                      
	                      // The rates stay at -5 unless time moved forward, which avoids dividing
	                      // by zero or a negative interval when the same sample is read twice.
	                      if (diffMilis > 0) {
	                    	 
	                    	  if ( diffKBTransfDataVal > 0) {
	                    		 diffKBTransfDataVal = diffKBTransfDataVal/1024.0;
	                    		 
	                    	  }
	                    	    
	                    	  // The kilobyte difference divided by 1024 is megabytes, and the
	                    	  // interval divided by 1000 is seconds. For example, 30720 KB more
	                    	  // over 300000 ms gives 30 MB over 300 s, which is 0.1. Likewise 6000
	                    	  // more I/Os give an iops of 20.0.
	                    	  dataTransmitted = roundDouble(diffKBTransfDataVal/(diffMilis/1000.0), 2);
	                    	 
	                    	  iops =   roundDouble(diffIOs/(diffMilis/1000.0), 2);;
	                    	    
	                      }
	                      currInfoArrayList.add(new Double(dataTransmitted));
	                      currInfoArrayList.add(new Double(iops));
	                      
	                     
	                	 printOut(methodName + "diffStatisticTimeInMills=" + diffMilis );
	                	 printOut(methodName + "diffKBytesTransferred=" + diffKBTransfDataVal + " dataTransmitted=" + dataTransmitted); 
	                	 printOut(methodName + "diffTotalIOs=" + diffIOs + " iops=" + iops);
	                 
	                	 // The raw current values, not the rates, become the next baseline, so
	                	 // each call measures only its own interval.
	                	 ArrayList tempArrayList = new ArrayList();
	                	 tempArrayList.add(new Double(currStartMilis));
	                	 tempArrayList.add(new Double(currKBTransfDataValues));
	                	 tempArrayList.add(new Double(currIOs));
	                	 
	                	 printOut(methodName + " if  Loop : tempArrayList=" + tempArrayList + " elementName=" +  strElementName);
	                
	                	 // Entries with a blank ElementName are dropped here, so they never get a
	                	 // baseline or a result row.
	                	 if ( strElementName != null && strElementName.trim().length() > 0 ) {
	                		 perfMeasureHashtable.put(strElementName, tempArrayList); 
	                		 perfInfo.put(strElementName, currInfoArrayList);
	                	 }
	                 }
	                 else {
	                	  
	                	 ArrayList tempArrayList = new ArrayList();
	                	 // First sighting: the StatisticTime, KBytesTransferred and TotalIOs of
	                	 // the raw sample are stored in the same three-slot layout that the branch
	                	 // above reads.
	                	 tempArrayList.add(new Double(timeStampToMillsecond(getPropertyValue(instance, STATISTIC_TIME), format)));
	                	 printOut(methodName + "Statistic time  :" + new Double(timeStampToMillsecond(getPropertyValue(instance, STATISTIC_TIME), format)));
	                	 ArrayList tempArrylistKeys = getPropertyValueArrayList(instance, perfKeyArrayList, true);
	                	 // This is index 1
	                	
	                	 tempArrayList.add(tempArrylistKeys.get(0));
	                	 // This is index 2
	                	 tempArrayList.add(tempArrylistKeys.get(1));
	                	 
	                	// For Data on fly
		                 ArrayList tempInfoArrayList = new ArrayList();
		              	 // Two placeholders stand in for the data rate and the IOPS until a second
		              	 // sample exists.
		              	 for ( int i = 0 ; i< 2; i++ ) {
		              		 tempInfoArrayList.add(DEFAULT_MINUS_FIVE);
		              	 }
	                	
	                	 
	                	 if ( strElementName != null && strElementName.trim().length() > 0 ) {
	                		 perfMeasureHashtable.put(strElementName, tempArrayList); 
	                		 perfInfo.put(strElementName, tempInfoArrayList); 
	                	 }
	                }
	             
				}
				else {
					 perfMeasureHashtable = null;
				}
	           
			
			}
			// For next run, for time window processing
			if ( perfMeasureHashtable != null && !perfMeasureHashtable.isEmpty() && perfMeasureHashtable.size() > 0 ) {
				// The baseline is swapped only when this poll produced samples, so an empty poll
				// keeps the earlier baseline for the next call.
				prevHashtable = perfMeasureHashtable;	
			}
			// Performance measures keyed by port id
			Hashtable portPerfHashtable = new Hashtable();
			// Rekeys the rate table from statistics element names to short port ids, so it can be
			// matched with the FC port ElementName below.
			Enumeration perfInfoKeys = perfInfo.keys();
			if (perfInfoKeys != null && perfInfoKeys.hasMoreElements()) {
				printOut(methodName + "Measure datas for port :");
			}
			else {
				printOut(methodName + "Could not collect port information");
			}
			while (perfInfoKeys != null && perfInfoKeys.hasMoreElements()) {
				String key1 = (String) perfInfoKeys.nextElement();
				ArrayList perfMeasureArrayList = (ArrayList) perfInfo.get(key1);
				printOut(methodName + "Key  perfMeasureHashtable   :" + key1);
				String portKey = key1;
				printOut(methodName + "Key1  substring procesing   :" + portKey);
				// Reduce "Port <id> ... Statistical Data" to the port id
				if (portKey.startsWith("Port") && portKey.indexOf("Statistical Data") > 0) {
					String portSuffix = portKey.substring(5);
					printOut(methodName + "1 st substring Key1   :" + portSuffix);
					// The name is cut to at most six characters after "Port ". For example, "Port
					// 0:1:1 Statistical Data" becomes "0:1:1 Statistical Data" and then "0:1:1".
					// Names that do not match the pattern are kept whole.
					portKey = portSuffix.trim().substring(0, 6).trim();
					printOut(methodName + "2nd st substring Key1   :" + portKey);
				}
				printOut(methodName + "Value perfMeasureHashtable :" + perfMeasureArrayList);
				portPerfHashtable.put(portKey, perfMeasureArrayList);
			}
			printOut(methodName + "Final Perf hashtable    :" + portPerfHashtable);
			// This hashtable is for port status measures
		    perfMeasureHashtable = new Hashtable();
		   
		    try {
			    // The second pass reuses perfMeasureHashtable, now empty, to hold three status
			    // values per FC port.
			    Enumeration enu = client.enumerateInstances(new CIMObjectPath(CIM_CLASS), true, false);
			    printOut(methodName + "Going to collect information about the CIMClass :" + CIM_CLASS);
			    while (enu != null && enu.hasMoreElements()) {
			    	  ArrayList measuresArrayList = new ArrayList();
					  CIMInstance instance = (CIMInstance) enu.nextElement();
					  printOut(methodName + "Statistic2  :" + instance);
			         
			          String portElementName = getPropertyValue(instance, "ElementName");
				      printOut(methodName + "Element Name: " + portElementName);
				      if (portElementName == null  || portElementName.trim().length()==0) {
				    	  printOut(methodName + "Element Name  is null ");
				      }
				      if (portElementName != null  && portElementName.trim().length() > 0) {
				    	  // Trimmed so it can match the trimmed port ids built from the statistics
				    	  // names.
				    	  portElementName = portElementName.trim(); 
				      }
					  try {
										  
							 Vector operationalStatusVector= getVectorValue(instance, "OperationalStatus");
							 // Reset for each port, so that a failed parse of either entry, or a
							 // missing second entry, shows -5 rather than the previous port's
							 // value.
							 operationalStatus = -5;
							 detailedOperationalStatus = -5;
							
							 // The first element of OperationalStatus is taken as the operational
							 // status, and the second, when present, as the detailed status.
							 operationalStatus =  Integer.parseInt(operationalStatusVector.get(0).toString());
							 if (operationalStatusVector.size() > 1) {
								 detailedOperationalStatus =  Integer.parseInt(operationalStatusVector.get(1).toString());
							 }
							
				      }
					  catch (Exception ex) {
							 printOutStackTrace("Exception while processing  operational status", ex);
					  }
					  double healthState = getPropertyValue(instance, "HealthState", true);
					  printOut(methodName + "Port Element Name  :" + portElementName );
					  printOut(methodName + "Port HealthState   :" + healthState);
					  printOut(methodName + "Port Operational Status :" + operationalStatus);
					  printOut(methodName + "Port Operational detailed  Status :" + detailedOperationalStatus);
										 
		              // The following will put the values in the arraylist
					 
		              double healthStatus = getHealthStatusIndex((int) healthState);
		              // The raw codes are replaced by the index values of the base class. This
		              // happens after the raw codes were logged above.
		              operationalStatus = getOperationalStatusIndex (operationalStatus);
		              detailedOperationalStatus = getDetailedOperationalStatusIndex ( detailedOperationalStatus);
		              	
		              measuresArrayList.add(new Double(healthStatus));
		              measuresArrayList.add(new Double(operationalStatus));
		              measuresArrayList.add(new Double(detailedOperationalStatus));
		              
		              perfMeasureHashtable.put(portElementName, measuresArrayList);
			   }
			   printOut("***************************************************************************************");
			   printOut(methodName + " Port status info :" + perfMeasureHashtable);
			   // Rows are built only for ports that have rate data. An FC port without statistics
			   // gets no row, while a statistics port without a matching FC port gets -5 status
			   // values.
			   if (portPerfHashtable != null && !portPerfHashtable.isEmpty() && portPerfHashtable.size() > 0 ) {
				   Enumeration perfMeaskeys = portPerfHashtable.keys();
				   if (perfMeaskeys != null && perfMeaskeys.hasMoreElements() ) {
					   
					   while (perfMeaskeys != null && perfMeaskeys.hasMoreElements()) {
						     String key2 = (String) perfMeaskeys.nextElement();
							 ArrayList value2ArrayList = (ArrayList) portPerfHashtable.get(key2);
							 ArrayList al1 = new ArrayList();
							 printOut(methodName + " key2  :" + key2 + " Performance arraylist " + value2ArrayList);
							 ArrayList diskstatusInfo = null;
					         if (perfMeasureHashtable.containsKey(key2)) {
					        	 diskstatusInfo =  (ArrayList) perfMeasureHashtable.get(key2);
					        	 printOut(methodName + " key2  :" + key2 + " Status arraylist " + diskstatusInfo);
					         } 
					         else {
					        	 diskstatusInfo = new ArrayList();
					        	 for ( int i = 0 ; i< 3; i++ ) {
					        		 diskstatusInfo.add(DEFAULT_MINUS_FIVE);
					        	 }
					        	 printOut(methodName + " key2 " + key2 + "  not found Al2 adding defaults ");
					         }
					         if (  diskstatusInfo != null && !diskstatusInfo.isEmpty() && diskstatusInfo.size() > 0 ) {
					        	
					        	 // Status values come first, then the data rate and IOPS, giving
					        	 // the five-value row described for portStatusHashtable.
					        	 al1.addAll(diskstatusInfo);
					        	 al1.addAll(value2ArrayList);
					         }
					         else {
					        	 for ( int i = 0 ; i< 3; i++ ) {
					        		 al1.add(DEFAULT_MINUS_FIVE);
					        	 }
					        	al1.addAll(value2ArrayList); 
					        	 
					        	 printOut(methodName + " Al2 null or empty adding defaults "  );
					        	 
					         
					         }
					         printOut(methodName + " key2  :" + key2 + " All  arraylist " + al1);
					         portStatusHashtable.put(key2, al1);
						  }
					   
					 }  
				    else {
					   printOut(methodName + "HT value is null or empty " );
				   }
			
			 }
			      
		   }
		   catch (Exception cimEx) {
			   printOutStackTrace("Exception occured while iterate the CIMClass  :" + CIM_CLASS, cimEx);
		   }
		   
			// Closes the per-call connection. It is reached only when nothing in the outer try
			// threw first.
			client.close();	
		}
		catch (Exception cimEx1) {
			printOutStackTrace("Exception", cimEx1);
		}	
		// On the first call for a port, its row carries -5 for both rates.
		return portStatusHashtable;
}

	public static void main(String[] args) {
		System.out
				.println("Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");
		TPDPortUsingSBLIMTest pmStrg = new TPDPortUsingSBLIMTest(args);
		// Polls forever every 300000 ms and ignores failures, so each call after the first can
		// report rates against the previous call's baseline.
		while (true) {
			try {
				pmStrg.debugComputeMeasures(new Hashtable());
				Thread.sleep(5 * 60 * 1000);
			} catch (Exception ex) {
			}
		}

	}
	
}
