/*
 * Polls a storage array over WBEM and turns the block statistics reported for each of its
 * component systems into twelve measures per system. The first call to debugComputeMeasures builds
 * the namespace, credentials and client and resolves the array instance. Later calls reuse those
 * and open a new client each time, which is closed after the walk completes. From the array it
 * walks to its component systems with systemArrayList1, and from each of those to its statistical
 * data with systemArrayList2. Counters from each poll are kept in prevHashtable by element name,
 * so rates always come from the difference between two consecutive polls of the same element.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/*** 
 * Collects system-level status and performance statistics of a storage array via WBEM.
 ***/

public class TPDSysStUsingWBEMTest extends TPDStorageBaseUsingWBEM{
	/**
	 * Two status values plus ten performance values; the first-sighting branch pads with this
	 * count minus two defaults, so every reported row has this length.
	 */
	private static final int GENERIC_SYSTEM_STATUS_MEASURE_COUNT = 12;
	/**
	 * Shared by all instances and filled lazily by the constructor under syncLock.
	 */
	private static String fieldSep =new String("");
	private static String syncLock = new String("x");
	/**
	 * Each list has seven positional slots, labelled in the first static block, and
	 * processPathNode receives the whole list.
	 */
	private static ArrayList systemArrayList1 = new ArrayList();
	private static ArrayList systemArrayList2 = new ArrayList();
	/**
	 * Previous poll's snapshot, keyed by element name: index 0 is the statistic time in
	 * milliseconds and indices 1 to 8 are the counters in perfKeyArrayList order. It is replaced
	 * wholesale each poll, so an element missing from one poll is treated as new when it
	 * reappears.
	 */
	private Hashtable prevHashtable = new Hashtable();
	/**
	 * Resolved only on the first call and reused afterwards; if none was found it stays null and
	 * every call returns null, because the first-call block is never repeated.
	 */
	private CIMInstance arrayInstance = null;	
    private boolean isFirstTime = true;
    private CIMClient client = null;
    private UserPrincipal principal = null;
    private PasswordCredential credential = null;
    private CIMNameSpace ns = null;
	   
	   static {	
		    systemArrayList1.add("CIM_ComponentCS");/*SystemClass*/
		    systemArrayList1.add("CIM_ComputerSystem");/*Component*/
		    systemArrayList1.add("GroupComponent");/*OUTBOUND*/
		    systemArrayList1.add("PartComponent");/*INBOUND*/
		    systemArrayList1.add(Boolean.FALSE);/*FirstLevel_Expansion*/
		    systemArrayList1.add(Boolean.FALSE);/*Path_pruning*/
		    systemArrayList1.add(null);/*ResultClass*/;		   
	  
	  }
	  static {	
	    // Same seven-slot layout as systemArrayList1, here pairing CIM_ElementStatisticalData with
	    // CIM_BlockStorageStatisticalData through the ManagedElement and Stats roles.
	    systemArrayList2.add("CIM_ElementStatisticalData");
	    systemArrayList2.add("CIM_BlockStorageStatisticalData");
	    systemArrayList2.add("ManagedElement");
	    systemArrayList2.add("Stats");
	    systemArrayList2.add(Boolean.FALSE);
	    systemArrayList2.add(Boolean.FALSE);/*Path_pruning*/
	    systemArrayList2.add(null);/*ResultClass*/;
	  }
	

    /**
     * Order matters: results of getPropertyValueArrayList are read by position 0 to 7, so
     * reordering or inserting a name shifts every derived rate and snapshot slot.
     */
    ArrayList perfKeyArrayList = new ArrayList();
	
	
	public TPDSysStUsingWBEMTest(String[] args) {
        super(args);
        setMeasureCount(GENERIC_SYSTEM_STATUS_MEASURE_COUNT);
		
		// Double-checked lazy load; the second check inside the lock stops two constructors that
		// race past the first check from both loading the separator.
		if(fieldSep.length()==0) {
			synchronized(syncLock) {
				if(fieldSep.length()==0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();					
				}
			}
		}   
		perfKeyArrayList.add("KBytesTransferred");
		perfKeyArrayList.add("TotalIOs");
		perfKeyArrayList.add("ReadIOs");
		perfKeyArrayList.add("WriteIOs");
		perfKeyArrayList.add("ReadHitIOs");
		perfKeyArrayList.add("WriteHitIOs");
		perfKeyArrayList.add("KBytesRead");
		perfKeyArrayList.add("KBytesWritten");
    } 	

	/**
	 * Computes the status and performance measures of each storage system element.
	 */
	public Hashtable debugComputeMeasures(Hashtable ht){	
		Hashtable htSubInputMeasures = null;	
		 Hashtable htCurValue =  new Hashtable();	
		   ArrayList altmp1=null;
		   ArrayList alInfo = null;
		   ArrayList arlList = null;
		   double time1 = -5;
		   double CurrKBT  = -5;
		   double diffKBT = -5; 
		   double dataTransmitted = -5;
		   double syskbTransmitted  = -5;
		   
		   double CurrTotalIOs  = -5;
		   double diffTotalIOs  = -5;
		   double iops  = -5;
		   
		   double CurrReadIOs = -5;
		   double diffReadIOs = -5;
		   double reads = -5;
		   
		   double CurrWriteIOs = -5;
		   double diffWriteIOs = -5;
		   double writes = -5;
		   
		   double CurrReadHitIOs = -5;
		   double diffReadHitIOs = -5;
		   
		   double CurrWriteHitIOs = -5;
		   double diffWriteHitIOs = -5;
		   
		   double CurrKBytesRead = -5;
		   double diffKBytesRead = -5;
		   double dataReads = -5;
		   
		   double CurrKBytesWritten = -5;
		   double diffKBytesWritten = -5;
		   double dataWrite = -5;
		   
		   double diffTime = -5;
		   double currentTime = -5;
		   double avgReadSize = -5;
		   double avgWriteSize = -5;
		   double diffKBytesReadinMB = -5;
		   double diffKBytesWrittenInMB = -5;
		   double rHitPercentage = -5;
		   double wHitPercentage = -5;      
		   int opStatus = 0;
		   int detailedStatus = 0;
		   CIMInstance statistic1 = null;   
		   	        
		// Returns null before any WBEM work when no storage name is configured.
		if(storageUniqueName == null || storageUniqueName.trim().length() == 0) {
			printOut("Storage name does not match,please re-enter ");
			return null;
	    }
	    if(isFirstTime) {	  
//			creating namespace object 
			String connURL =  protocol+"://"+targetHost+":"+port+"/"+namespace;
		    ns = new CIMNameSpace(connURL);
		    ns.setNameSpace(namespace);
		    printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() +" || Scheme - " + ns.getScheme() +" || NameSpace - " + ns.getNameSpace());
		    // creating principal
		    principal = new UserPrincipal(userName);
		
		    // creating password credential
		    credential = new PasswordCredential(password);
		
		    // creating client object
		    try {
		    	client = new CIMClient(ns, principal, credential);		    	
			} catch(CIMException cie) {					
				cie.printStackTrace();
		    }catch (Exception e) {					
				e.printStackTrace();
		    }
			printOut("Calling setArrayInstanceName ");
	    	setArrayInstanceName(client,namespace, isEmbedded, storageUniqueName);
	    	// If GENERAL holds several entries, the loop keeps whichever instance the enumeration
	    	// yields last.
	    	Hashtable htgetInst = getData("GENERAL");	
			if(htgetInst!=null && !htgetInst.isEmpty() && htgetInst.size()>0){
				Enumeration eKeys = htgetInst.keys();
				if(eKeys!=null){
					while(eKeys.hasMoreElements()){
						String key = (String)eKeys.nextElement();
						arrayInstance=(CIMInstance)htgetInst.get(key);                   
					}
				}
			}
			isFirstTime = false;
		} else {
			   // The client is closed at the end of each poll, so later calls open a new one from
			   // the saved namespace, principal and credential.
			   try {	    	
				client = new CIMClient(ns, principal, credential);
		    } catch(CIMException cie) {					
				cie.printStackTrace();
			}catch (Exception e) {					
				e.printStackTrace();
			}
	    }
	    
		try{	   
			
			if( arrayInstance != null ){
				printOut("Storage System Unique name  : "+replaceAll(arrayInstance.getProperty("Name").getValue().toString(),"\"","") );				
				CIMObjectPath insPath = arrayInstance.getObjectPath();
				if(debug){printOut("CIM Objectpath :"+insPath);}//return Enumeration of CIMInstance
				// First hop: from the array to its component systems; each of these is then
				// followed to its statistical data.
				Enumeration arry =processPathNode(client,insPath,systemArrayList1);
				htSubInputMeasures = new Hashtable();
				while((arry != null) &&(arry.hasMoreElements())){
					CIMInstance statistic= (CIMInstance)arry.nextElement();
					if(deepDebug){printOut("statistic1  :"+statistic);}
					String elementName = null;
					if(statistic != null){
						Enumeration systemList = processPathNode(client,statistic.getObjectPath(),systemArrayList2);					
						while((systemList != null) &&(systemList.hasMoreElements())){
							alInfo = new ArrayList();
							statistic1 =(CIMInstance)systemList.nextElement();	
							if(deepDebug){printOut("statistic2  :"+statistic1);}
							try{
								 Vector vectBolStatus = getVectorValue(statistic1,"OperationalStatus");
								 // Reset to -5 before parsing, so a missing or unparsable
								 // OperationalStatus reports -5 rather than the previous element's
								 // value; the second vector entry, when present, is the detailed
								 // status.
								 opStatus=-5;
								 detailedStatus = -5;
								 opStatus = Integer.parseInt(vectBolStatus.get(0).toString());
								 if(vectBolStatus!=null && vectBolStatus.size()>1) {
									 detailedStatus =  Integer.parseInt(vectBolStatus.get(1).toString());
								 }															
							} catch (Exception e) {
								printOut("Exception while processing  operational status");
								logToErrorFile("[ERROR]",reportingName, entity + "  Exception while processing  operational status");								
							}
//							System element name
							elementName = getPropertyValue(statistic1,"ElementName");
							if(elementName == null || elementName.trim().length() ==0) {
								printOut("Element Name  is null ");								
							}
							if(debug) {
								printOut("Element Name: "+elementName);
								printOut("System Operational Status :"+opStatus);	
								printOut("System detailed status :"+detailedStatus);	
							}
							// Raw codes, including -5, pass through the inherited mappers before
							// being stored as the first two measures.
							opStatus = getOperationalStatusIndex(opStatus);
							detailedStatus  = getDetailedOperationalStatusIndex(detailedStatus);	
							
							alInfo.add(new Double(opStatus));
							alInfo.add(new Double(detailedStatus));
							
							// Seen in the previous poll: rates are derived from the difference
							// against the stored snapshot.
							if(prevHashtable.containsKey(elementName)){
								altmp1 = (ArrayList)prevHashtable.get(elementName);	
								time1 = (Double)altmp1.get(0);
								String statisticTime = getPropertyValue(statistic1,"StatisticTime");
								currentTime = timeStampToMillsecond(statisticTime,format);
								// Elapsed time in milliseconds between the two statistic
								// timestamps; every rate below divides by diffTime/1000 to give a
								// per-second value.
								diffTime = currentTime - time1;
								printOut("Current statistic time stamp   :"+statisticTime + "  for the element  ===> "+elementName);
								
								arlList = getPropertyValueArrayList(statistic1,perfKeyArrayList,true);
								CurrKBT =  (Double)altmp1.get(1);
								syskbTransmitted = (Double)arlList.get(0);
								diffKBT = syskbTransmitted - CurrKBT;
								CurrTotalIOs = (Double)altmp1.get(2);
								diffTotalIOs = (Double)arlList.get(1) - CurrTotalIOs ;
								CurrReadIOs = (Double)altmp1.get(3);																
								diffReadIOs =(Double)arlList.get(2) - CurrReadIOs;
								CurrWriteIOs = (Double)altmp1.get(4);															 
								diffWriteIOs = (Double)arlList.get(3) -CurrWriteIOs;
								CurrReadHitIOs = (Double)altmp1.get(5);							
								diffReadHitIOs = (Double)arlList.get(4) - CurrReadHitIOs;
								CurrWriteHitIOs = (Double)altmp1.get(6);									 
								diffWriteHitIOs = (Double)arlList.get(5)-CurrWriteHitIOs;
								CurrKBytesRead =(Double)altmp1.get(7);															 
								diffKBytesRead = (Double)arlList.get(6) -CurrKBytesRead;
								CurrKBytesWritten = (Double)altmp1.get(8);	
								diffKBytesWritten = (Double)arlList.get(7)-CurrKBytesWritten;

								// per-element defaults
								dataTransmitted = -5;
								iops = -5;
								reads = -5;
								writes = -5;
								dataReads = -5;
								dataWrite = -5;
								avgReadSize = -5;
								avgWriteSize = -5;
								rHitPercentage = -5;
								wHitPercentage = -5;
								diffKBytesReadinMB = 0;
								diffKBytesWrittenInMB = 0;

								// A non-positive elapsed time, for example an unchanged
								// StatisticTime, leaves all six rates at -5.
								if(diffTime > 0)
								{    
									// KB become MB only when positive; a negative difference stays
									// in KB. Example: 20480 KB over 10000 ms gives 20 MB / 10 s =
									// 2.0.
									if (diffKBT > 0){
										diffKBT = diffKBT/1024;							
									}
									
									dataTransmitted = roundDouble(diffKBT/(diffTime/1000),2);								
									// Example: 5000 IOs over 10000 ms gives 500.0 per second.
									iops =roundDouble(diffTotalIOs/(diffTime/1000),2);												
									reads = roundDouble(diffReadIOs/(diffTime/1000),2);										
									writes = roundDouble(diffWriteIOs/(diffTime/1000),2);		
									
									// A non-positive read difference leaves diffKBytesReadinMB at
									// 0, so dataReads reports 0.0 rather than a negative rate.
									if (diffKBytesRead >0){
										diffKBytesReadinMB = diffKBytesRead/1024;
									}	
									
									dataReads =roundDouble(diffKBytesReadinMB/(diffTime/1000),2);									
		
									if (diffKBytesWritten > 0){
										diffKBytesWrittenInMB = diffKBytesWritten/1024;
									}	
									
									dataWrite =roundDouble(diffKBytesWrittenInMB/(diffTime/1000),2);									
								
								}
								// Measures 3 to 8 in order: transfer MB/s, IOs/s, reads/s,
								// writes/s, read MB/s and written MB/s.
								alInfo.add(new Double(dataTransmitted));									
								alInfo.add(new Double(iops));																
								alInfo.add(new Double(reads));
								alInfo.add(new Double(writes));
								alInfo.add(new Double(dataReads));
								alInfo.add(new Double(dataWrite));	
				
								// Average size and hit ratio need only the IO difference, not
								// elapsed time, so they are computed even when diffTime is not
								// positive; the MB conversion is repeated because the rate block
								// may have been skipped. Example: 2048 KB over 1000 reads gives 2
								// MB / 1000 = 0.002, and 900 read hits give 90.0 percent.
								if(diffReadIOs > 0){
									if (diffKBytesRead >0){
										diffKBytesReadinMB = diffKBytesRead/1024;
									}	
									avgReadSize =roundDouble(diffKBytesReadinMB/ diffReadIOs ,4);
									if(debug){printOut("diffKBytesReadinMB  :"+diffKBytesReadinMB);
										printOut("diffReadIOs :"+diffReadIOs);
										printOut("avgReadSize :"+avgReadSize);}
									rHitPercentage = roundDouble(diffReadHitIOs /diffReadIOs *100 ,2);
								}
								
								if(diffWriteIOs > 0){
									if (diffKBytesWritten >0){
										diffKBytesWrittenInMB = diffKBytesWritten/1024;
									}	
									avgWriteSize = roundDouble(diffKBytesWrittenInMB/diffWriteIOs ,4);
									wHitPercentage = roundDouble(diffWriteHitIOs/diffWriteIOs * 100 ,2);
								}	
								
								// Measures 9 to 12: average read size, average write size, read
								// hit percent and write hit percent.
								alInfo.add(new Double(avgReadSize));
								alInfo.add(new Double(avgWriteSize));														
								alInfo.add(new Double(rHitPercentage));										
								alInfo.add(new Double(wHitPercentage));														
										
								if(deepDebug){						
								printOut("diffStatisticTimeInMills="+diffTime);
								printOut("diffKBytesTransferred="+diffKBT + " dataTransmitted="+dataTransmitted);
								printOut("diffTotalIOs="+diffTotalIOs + " iops="+iops);
								printOut("diffReadIOs="+diffReadIOs + "  reads"+reads);
								printOut("diffWriteIOs="+diffWriteIOs +"  writes="+writes);
								printOut("diffKBytesRead="+diffKBytesRead + "  dataReads="+dataReads);
								printOut("diffKBytesWritten="+diffKBytesWritten +"  dataWritten="+dataWrite);									
								printOut("avgReadSize="+avgReadSize);
								printOut("avgWriteSize="+avgWriteSize);
								printOut("diffReadHitIOs="+diffReadHitIOs + "  readHits="+rHitPercentage);
								printOut("diffWriteHitIOs="+diffWriteHitIOs +"  writeHits="+wHitPercentage);	}

								// The new snapshot holds this poll's raw counters, not the
								// differences, so the next poll subtracts against them.
								altmp1 = new ArrayList();
								altmp1.add(new Double(currentTime));
								altmp1.add(new Double(syskbTransmitted));
								altmp1.add(new Double((Double)arlList.get(1)));
								altmp1.add(new Double((Double)arlList.get(2)));	
								altmp1.add(new Double((Double)arlList.get(3)));
								altmp1.add(new Double((Double)arlList.get(4)));									
								altmp1.add(new Double((Double)arlList.get(5)));								
								altmp1.add(new Double((Double)arlList.get(6)));								
								altmp1.add(new Double((Double)arlList.get(7)));		
								
								// Elements without a name are neither reported nor remembered, so
								// they count as new on every poll.
								if(elementName != null && elementName.trim().length()>0)
								{
									htCurValue.put(elementName,altmp1);
									htSubInputMeasures.put(elementName,alInfo);
								}
							}else{
								// First sighting: only the snapshot is stored; the row carries
								// real status values and -5 for every rate.
								altmp1 = new ArrayList();
								String statisticTime = getPropertyValue(statistic1,"StatisticTime");
								currentTime = timeStampToMillsecond(statisticTime,format);
								altmp1.add(new Double(currentTime));
								printOut("Statistic time  :"+currentTime + " First time for the element  ===> "+elementName);
								arlList = getPropertyValueArrayList(statistic1,perfKeyArrayList,true);
								altmp1.add(arlList.get(0));
								altmp1.add(arlList.get(1));
								altmp1.add(arlList.get(2));
								altmp1.add(arlList.get(3));
								altmp1.add(arlList.get(4));
								altmp1.add(arlList.get(5));
								altmp1.add(arlList.get(6));
								altmp1.add(arlList.get(7));
								for(int k=0; k < GENERIC_SYSTEM_STATUS_MEASURE_COUNT - 2; k++) {												
									alInfo.add(DEFAULT_MINUS_FIVE);
								}																		
								if(elementName!=null && elementName.trim().length()>0){
									htCurValue.put(elementName,altmp1);							
									htSubInputMeasures.put(elementName,alInfo);	}

							}							
						}
					}else{
						 htCurValue = null;
					}
				}
				// Swapped only after the whole walk; an exception skips both this and
				// client.close(), leaving the earlier snapshot in place.
				prevHashtable = htCurValue;
				client.close();	
				
			   }																							
			}catch(Exception e){
				printOut("Exception : "+e);
				logToErrorFile("[ERROR]",reportingName, entity + "  Exception : "+e);
				e.printStackTrace();	
			}			
		// Null when no array instance exists or an exception hit before the table was created;
		// otherwise it holds the rows built so far.
		return htSubInputMeasures;		
	}

	/**
	 * Polls every 300000 ms (five minutes) forever; exceptions are swallowed so one failed poll
	 * does not end the loop.
	 */
	public static void main(String [] args){
		TPDSysStUsingWBEMTest test = new TPDSysStUsingWBEMTest(args);
		for(;;){
			try{
				test.computeMeasures(new Hashtable());
				Thread.sleep(300000);
			}catch(Exception e){
				
			}
		}		
	}
}
