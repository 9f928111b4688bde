/*
 * Turns one bgRFC monitor overview fetch into per-destination measure rows plus a SUMMARY row, all
 * reported through addMeasures. The constructor picks a JCo 2 or JCo 3 helper from the Jco_version
 * parameter, and computeMeasures asks that helper for the rows. Error counters are reported as
 * deltas against the previous call, using errMeasList, which lives as long as the object. For rows
 * with errors, the queue name and reformatted start and finish times are gathered into two tables
 * that are rebuilt on every call. If no rows come back, or anything throws, a placeholder SUMMARY
 * row is reported instead.
 */
package unnamed;

import com.eg.EgCrypt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class BgrfcMonitorOVTest extends GenericTest {

	//Time to store a hashtable to store dd queue name, update on delta logic
	protected Hashtable ddQueueNameListTbl = new Hashtable();
	
	//Time to store a hashtable to store dd Measurement & it's corresponding timestamp
	protected Hashtable ddMeasList =  new Hashtable();
	
	/**
	 * Holds the last accepted error counts as strings under the keys description+"TrfcError" and
	 * description+"QrfcError". It is never cleared, so it carries the baseline for the deltas from
	 * one call to the next.
	 */
	protected Hashtable errMeasList =  new Hashtable();
			
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	BgrfcMonJco2Test jco2Support=null;
	BgrfcMonJco3Test jco3Support=null;
	
	private ArrayList measureArrayList = new ArrayList();
	public ArrayList errMsgList = new ArrayList();
    String jcoVersion=null;
	public BgrfcMonitorOVTest(String[] args)
	{
		super(args);
		jcoVersion = getValueForParam("Jco_version");
		// A missing version or one starting with "2" selects JCo 2, and one starting with "3"
		// selects JCo 3. Any other value leaves both helpers null, so computeMeasures gets no list
		// and falls to the placeholder SUMMARY.
		if (jcoVersion ==null || jcoVersion.startsWith("2"))
		{
			this.jco2Support =new BgrfcMonJco2Test(args); 
		}else if (jcoVersion.startsWith("3"))
		{
			this.jco3Support =new BgrfcMonJco3Test(args); 
		}
	}


	
	/**
	 * The parameter is not read; all input comes from the selected JCo helper.
	 */
	public void computeMeasures(Hashtable x) {
		
		try{
			ddQueueNameListTbl = new Hashtable();
			ddMeasList =  new Hashtable();
			ArrayList list = null;
			
			if (jcoVersion ==null || jcoVersion.startsWith("2"))
			{
				list =this.jco2Support.getBGRFCMonitorOverview();
			}else if (jcoVersion.startsWith("3"))
			{
				list =jco3Support.getBGRFCMonitorOverview(); 
			}
			
			if(list != null && list.size()>0){
				
				ArrayList sumList=null;
				for(int i=0; list!=null && i<list.size();i++){
					
					ArrayList tempList =  new ArrayList();
					// Each row must hold at least 23 values whose string forms parse as numbers
					// where they are turned into Doubles. A short or non-numeric row throws, and
					// the catch at the end reports the placeholder SUMMARY.
					ArrayList rowList =  (ArrayList)list.get(i);
					
					String descName =rowList.get(0).toString();
					String current = rowList.get(1).toString();
					String complete =rowList.get(2).toString();
					String noExecuted =rowList.get(3).toString();
					
					String executingOrError =rowList.get(4).toString();
					String waiting =rowList.get(5).toString();
					String confirmed =rowList.get(6).toString();
					String err =rowList.get(7).toString();
					String booked =rowList.get(8).toString();
					String cancelled =rowList.get(9).toString();
					
					String retry =rowList.get(10).toString();
					String manuallyConfirmed =rowList.get(11).toString();					
					String errberr =rowList.get(12).toString();
										
					String waitingq =rowList.get(13).toString();					
					String mode =rowList.get(14).toString();
					String send =rowList.get(15).toString();
					
					String recive=rowList.get(16).toString();
					String generated=rowList.get(17).toString();
					String numOfErrors=rowList.get(18).toString();
					String leastCritErr=rowList.get(19).toString();
					String startTStamp=rowList.get(20).toString();
					String finishTStamp=rowList.get(21).toString();
					String queuename=rowList.get(22).toString();

					
					// tempList gets 19 values in a fixed order: 0-5 current through confirmed, 6
					// tRFC error delta, 7-10 booked through manually confirmed, 11 qRFC error
					// delta, 12 waiting queues, 13 mode, 14 send, 15 receive, 16 generated, 17
					// number of errors, 18 least critical error.
					tempList.add(new Double(current));
					tempList.add(new Double(complete));
					tempList.add(new Double(noExecuted));
					tempList.add(new Double(executingOrError));
					
					tempList.add(new Double(waiting));
					tempList.add(new Double(confirmed));
					
					//overview delta logic handling..
					Double trfcErr=new Double(0) ;
					Double qrfcErr=new Double(0);
					
					
					// The first sighting of a description only stores a baseline, so both deltas
					// stay 0. Later calls report current minus stored. For example, stored "5" and
					// current 8 give 3, and "8.0" becomes the new baseline. A drop is reported as
					// 0 and logged, and the old baseline is kept. An unchanged count leaves the
					// baseline as it is.
					if(errMeasList.size()==0){
					
						errMeasList.put(descName+"TrfcError", err);
						errMeasList.put(descName+"QrfcError", errberr);
					
					}else if(errMeasList.size()>0){
											
						if(errMeasList.get(descName+"TrfcError")!=null){								
							
							double errValue=Double.valueOf((String)errMeasList.get(descName+"TrfcError"));
							double errCurrValue=Double.valueOf(err);
							
							trfcErr=new Double(errCurrValue-errValue);
							
							if(trfcErr<0){
								
								errMeasList.put(descName+"TrfcError", String.valueOf(errValue));
								
								trfcErr=new Double(0);
								logToErrorFile("ERROR", entity+" : "+reportingName,"negative value for Trfc error in BGRFC_MONITOR_OVERVIEW ");
								

							}else if(trfcErr>0){
												   
								errMeasList.put(descName+"TrfcError", String.valueOf(errCurrValue));
							}
							
																
							}else if(errMeasList.get(descName+"TrfcError")==null){
								
								errMeasList.put(descName+"TrfcError", String.valueOf(err));
							}
						
						if(errMeasList.get(descName+"QrfcError")!=null){
							
							double errValue=Double.valueOf((String)errMeasList.get(descName+"QrfcError"));
							double errCurrValue=Double.valueOf(errberr);
							
							qrfcErr=new Double(errCurrValue-errValue);
							
							if(qrfcErr<0){
								
								errMeasList.put(descName+"QrfcError", String.valueOf(errValue));
								
								qrfcErr=new Double(0);
								logToErrorFile("ERROR", entity+" : "+reportingName,"negative value for Qrfc error in BGRFC_MONITOR_OVERVIEW ");
								

							}else if(qrfcErr>0){
												   
								errMeasList.put(descName+"QrfcError", String.valueOf(errCurrValue));
							}
								
															
						}else if(errMeasList.get(descName+"QrfcError")==null){
							
							errMeasList.put(descName+"QrfcError", String.valueOf(errberr));
						}												
						
					}
					
					
					
					tempList.add(trfcErr);
					tempList.add(new Double(booked));
					tempList.add(new Double(cancelled));
					tempList.add(new Double(retry));
					tempList.add(new Double(manuallyConfirmed));
					tempList.add(qrfcErr);
					tempList.add(new Double(waitingq));
					tempList.add(new Double(mode));
					tempList.add(new Double(send));
					tempList.add(new Double(recive));
					tempList.add(new Double(generated));
					tempList.add(new Double(numOfErrors));
					tempList.add(new Double(leastCritErr));
					// The first row seeds the running totals. Each later row is added to them
					// element by element into a new list, so SUMMARY holds the column sums over
					// all rows.
					if(i==0)
						sumList=tempList;
				
					else if(i>0){			
						ArrayList sumTempList=new ArrayList();
						for(int k=0; tempList!=null && k<tempList.size(); k++){	
						
							Double value1=(Double)sumList.get(k);
							Double value2=(Double)tempList.get(k);
							sumTempList.add(new Double(value1.doubleValue()+value2.doubleValue()));
							
						}// end of for loop(k)
				        sumList = sumTempList;
					}
					

					
					printOut("BgrfcMonitorOVTest descName : "+descName+" ,value: "+tempList);
					addMeasures(descName, tempList);
					
					
					// After the last row, the summed generated count (index 16) and least critical
					// error (index 18) are replaced with -5 before SUMMARY is reported.
					if(list!=null && (list.size()-1)==i){
						
						sumList.set(16,new Double(-5));
						sumList.set(18, new Double(-5));						
						
						addMeasures("SUMMARY", sumList);
						printOut("BgrfcMonitorOVTest descName : SUMMARY,value: "+sumList);	
					}
					
					//tbl for ztstat from Qrfc della logic
					double numOfErrors1 = Double.valueOf(numOfErrors);
					if(numOfErrors1>0){
						
						String oldest_date_timestamp =startTStamp;
						String latest_date_timestamp =finishTStamp;
						
						
						// Raw stamps longer than 13 characters are rewritten from character
						// positions: 1-2 year, 3-4 month, 5-6 day, 7-8 hour, 9-10 minute and 11-12
						// second. The result has the form dd/MM/20yy hh:mm:ss. Shorter stamps are
						// kept as they are.
						if(oldest_date_timestamp.length()>13){
							
							String oldest_date = oldest_date_timestamp.substring(5,7)+"/"
							+oldest_date_timestamp.substring(3,5)+"/"+"20"+oldest_date_timestamp.substring(1,3);
							
							String hour = oldest_date_timestamp.substring(7,9);
							String minute =oldest_date_timestamp.substring(9,11);
							String sec =oldest_date_timestamp.substring(11,13);							
							oldest_date_timestamp =oldest_date +" "+hour+":"+minute+":"+sec;
						}						
						
						if(latest_date_timestamp.length()>13){
							String latest_date = latest_date_timestamp.substring(5,7)+"/"
							+latest_date_timestamp.substring(3,5)+"/"+"20"+latest_date_timestamp.substring(1,3);
							
							String hour = latest_date_timestamp.substring(7,9);
							String minute =latest_date_timestamp.substring(9,11);
							String sec =latest_date_timestamp.substring(11,13);
							latest_date_timestamp =latest_date +" "+hour+":"+minute+":"+sec;
						}
						
						// The empty-table branch and the tempQueue==null branch do the same thing:
						// record the first error row for a description. A repeat description with
						// a different queue name (ignoring case) replaces the entry, and one with
						// the same queue name keeps the first entry.
						if(ddQueueNameListTbl.size()==0){
							
							ddQueueNameListTbl.put(descName, queuename);
							ArrayList daattimeList = new ArrayList();
							daattimeList.add(oldest_date_timestamp);
							daattimeList.add(latest_date_timestamp);
							daattimeList.add(queuename);
							
							ddMeasList.put(descName, daattimeList);
							
						}else if(ddQueueNameListTbl.size()>0){
							
							String tempQueue = (String)ddQueueNameListTbl.get(descName);
							if(tempQueue!=null && !tempQueue.equalsIgnoreCase(queuename)){
				                // reseting
								
								ddQueueNameListTbl.put(descName, queuename);
								ArrayList daattimeList = new ArrayList();
								daattimeList.add(oldest_date_timestamp);
								daattimeList.add(latest_date_timestamp);
								daattimeList.add(queuename);
								
								ddMeasList.put(descName, daattimeList);
							}else if(tempQueue==null){
								
								ddQueueNameListTbl.put(descName, queuename);
								ArrayList daattimeList = new ArrayList();
								daattimeList.add(oldest_date_timestamp);
								daattimeList.add(latest_date_timestamp);
								daattimeList.add(queuename);
								
								ddMeasList.put(descName, daattimeList);
								
							}
							
							
							
						}// end of else if

						
					}// end of if(numOfErrors1>0)
						
															
			}// end of for loop
			
			printOut("BgrfcMonitorOVTest ddMeasList : "+ddMeasList);
			printOut("BgrfcMonitorOVTest ddQueueNameListTbl : "+ddQueueNameListTbl);
			
			}else if(list==null || list.size()==0){
				
				//adding dummy data
				ArrayList dummyMesrsList = new ArrayList();
				// The placeholder has the same 19 positions as a real row: 0 in the first and -5
				// in all the rest.
				for(int k=0; k<19; k++){
					if(k==0)
						dummyMesrsList.add(new Double(0));
					else
						dummyMesrsList.add(new Double(-5));	
				}// end of for loop
				printOut("measureslist is null, so adding dummy measure,List: "+dummyMesrsList);	
				addMeasures("SUMMARY",dummyMesrsList);
			}
			
		}catch(Exception e){		
			
			printOut("Exception in BgrfcMonitorOVTest computeMeasure method "
						+e.getMessage());
			logToErrorFile("ERROR", entity+" : "+reportingName,"Exception in BgrfcMonitorOVTest"+"computeMeasure method "
					+e.getMessage());
			
			//adding dummy data
			ArrayList dummyMesrsList = new ArrayList();
			for(int k=0; k<19; k++){
				if(k==0)
					dummyMesrsList.add(new Double(0));
				else
					dummyMesrsList.add(new Double(-5));	
			}// end of for loop
			printOut("Exception in BgrfcMonitorOVTest computeMeasure method, so adding dummy measure,List: "+dummyMesrsList);	
			addMeasures("SUMMARY",dummyMesrsList);
				
			
			
		}		
		
		
	} // End computeMeasures method
	
	public void printOut(String aString) {
		System.out.println(" >> " + reportingName+"."+""+ " LogMatchHelper " + ": [ "
				+ mySDF.format(new Date()) + " ] : >> " + aString);
	}// end of printOut(-)
	
	
	/**
	 * The argument after "-password" is decrypted in place before the args reach the constructor.
	 * The matching helper's main then runs before a single computeMeasures pass.
	 */
	public static void main(String[] args) {
		
		for (int i=0; i<args.length; i++) {
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		BgrfcMonitorOVTest bgrfcMonitorOVTest = new BgrfcMonitorOVTest(args);
		
		if (bgrfcMonitorOVTest.jcoVersion ==null || bgrfcMonitorOVTest.jcoVersion.startsWith("2"))
		{
			bgrfcMonitorOVTest.jco2Support.main(args);
		}else if (bgrfcMonitorOVTest.jcoVersion.startsWith("3"))
		{
			bgrfcMonitorOVTest.jco3Support.main(args);
		}
		
		bgrfcMonitorOVTest.computeMeasures(new Hashtable());
		
		
		
	}// end of main()
	
	

}
