/*
 * Reports read and write ticket usage for each group/ticket descriptor from the
 * "concurrentTransactions" list of the serverStatus entries. computeMeasures reads the server
 * version and storage engine while isFirstTime holds. It stops with an info message when the
 * version is below 3.2. Otherwise it turns each six-value list into eight measures: available,
 * used and remaining tickets plus a utilisation percentage, for writes first and then reads. Every
 * value comes from the current sample alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class MongoCluTicketTest extends MongoCluBase{

    /**
     * Stays true until a full pass ends, so every early return makes the next run read the version
     * again.
     */
    private boolean isFirstTime=true;
    private String engineType="";
    /**
     * The default of 1.0 is below 3.2, so an empty version string means no measures.
     */
    private double versionNumber=1.0;
    private ArrayList prevTicketList=new ArrayList();
    private Hashtable prevValueHT_WRAP=new Hashtable();
    private Hashtable prevValueHT= new Hashtable();

    public MongoCluTicketTest(String[] argList){
        super(argList);
        // Eight measures, matching the list built in computeMeasures.
        setMeasureCount(8);
        isNewDynamicInfoTest=true;
    }

    /**
     * Runs one cycle; the Hashtable argument is not read.
     */
    public static void main(String[] args){
        new MongoCluTicketTest(args).computeMeasures(new Hashtable());
    }


    /**
     * Any exception during a run, such as a version with no dot or a failed cast, is caught and
     * printed.
     */
    @Override
    public void computeMeasures(Hashtable measuredValues){
        String method= methodNameTemplate("computeMeasures");
        try{
            
            collectMetrics();
            Hashtable metricHash =  getData();
            printOut(method+"After call getData() method ::: metricHash.size : "+metricHash.size()+" metricHash : "+metricHash);   
            Hashtable statusHT=(Hashtable)metricHash.get("serverStatus");
	        if (statusHT == null || statusHT.size() == 0)
	        	return ;
	        
	            Set set1 = statusHT.keySet();
	            Iterator groupListIt = set1.iterator();
	            while(groupListIt.hasNext() ){
		            String groupName = (String)groupListIt.next();
		            Hashtable tickStats=(Hashtable)statusHT.get(groupName);
		            Set set = tickStats.keySet();
		            Iterator ticketNamesIt = set.iterator();
		            while(ticketNamesIt.hasNext() ){		
			            String ticketName = (String)ticketNamesIt.next();
			            Hashtable ticketValues=(Hashtable)tickStats.get(ticketName);
			
			            if( !prevValueHT_WRAP.isEmpty() && prevValueHT_WRAP.containsKey(ticketName) ){
			                prevValueHT =(Hashtable)prevValueHT_WRAP.get(ticketName);
			                prevTicketList=(ArrayList)prevValueHT.get("prevTicketList");	
			            }
			
				        if(isFirstTime){
					        // Both keys are required while isFirstTime holds; if either is
					        // missing, the run stops.
					        if( !ticketValues.containsKey("version") || !ticketValues.containsKey("storageEngine")){
						            isFirstTime=true;return ;
					        }	
					        String version=(String)ticketValues.get("version");		
					        this.engineType =(String)ticketValues.get("storageEngine");	
					        if(version != null && version.length() > 0){
					            // "4.0.3" keeps "4.0" and parses to 4.0.
					            int ind = version.lastIndexOf(".");
					            version=version.substring(0, ind);
					            try{
					                this.versionNumber=Double.parseDouble(version);
					            }catch(Exception e1){
					                isFirstTime=true;
					             	return ;
					            }
					        }
				        }
       
							// Checked on every run without throttling, so a server below 3.2 logs
							// this message on each run and reports nothing.
							if(this.versionNumber < 3.2){	
								logToErrorFile("INFO :", entity+" support from Mongo Database version 3.2 onwards ", "targetHost:"+targetHost+" reportingName :"+reportingName);
								return ;
							}else {
								ArrayList ticketList=(ArrayList)ticketValues.get("concurrentTransactions");	
								// Only a list of exactly six entries is used: used, remaining and
								// available counts for reads at indices 0 to 2, then the same for
								// writes at 3 to 5. Lists of any other size are skipped without a
								// message.
								if(ticketList != null && ticketList.size() == 6){									
									 double remainWriteTickets=0.0,remainReadTickets=0.0,availWriteTickets=0.0,availReadTickets=0.0;
									 double usedReadTickets=0.0,usedWriteTickets=0.0,readTicketUtilizationRate=0.0,writeTicketUtilizationRate=0.0;
								     usedReadTickets=getDoubleValue(String.valueOf(ticketList.get(0))); 
								     remainReadTickets=getDoubleValue(String.valueOf(ticketList.get(1))); 
									 availReadTickets=getDoubleValue(String.valueOf(ticketList.get(2))); 
									 usedWriteTickets=getDoubleValue(String.valueOf(ticketList.get(3))); 
									 remainWriteTickets=getDoubleValue(String.valueOf(ticketList.get(4)));
									 availWriteTickets=getDoubleValue(String.valueOf(ticketList.get(5)));
									 // Utilisation is used divided by available, times 100; for
									 // example, 16 used of 128 gives 12.5. With 0 available, or a
									 // -5.0 parse fallback, it stays 0.0.
									 if(availWriteTickets > 0)
									 	 writeTicketUtilizationRate=(usedWriteTickets/ availWriteTickets)*100;
									 if(availReadTickets > 0)
										 readTicketUtilizationRate=(usedReadTickets/ availReadTickets)*100;
									ArrayList measuredValuesList = new ArrayList();
							        measuredValuesList.add(new Double(availWriteTickets));
							        measuredValuesList.add(new Double(usedWriteTickets));
							        measuredValuesList.add(new Double(remainWriteTickets));
							        measuredValuesList.add(new Double(writeTicketUtilizationRate));
							        measuredValuesList.add(new Double(availReadTickets));
							        measuredValuesList.add(new Double(usedReadTickets));
							        measuredValuesList.add(new Double(remainReadTickets));
							        measuredValuesList.add(new Double(readTicketUtilizationRate));
							        
						 	        printOut(method+" Descriptor :: "+groupName+"/"+ticketName+"/"+dbName+" , measureList :: "+measuredValuesList);
						 	        // The descriptor is group/ticket; dbName appears only in the
						 	        // printed line.
						 	        addNewMeasure(groupName+"/"+ticketName,measuredValuesList);							
								 }//end if ticketList!=null and size ==6
							}//end else                                  
        	  }//end ticketNamesIt        	
            }//end groupListIt         
	        // Set only after all entries are handled without an early return.
	        this.isFirstTime=false;    
        } catch (Exception ex) {
            printOutStackTrace(method+" MongoCluTicketTest Exception while getting ticket measures. ", ex);
        }
    }


    /**
     * Returns -5.0 and prints the trace when the text does not parse.
     */
    private double getDoubleValue(String valueStr){
        String method=methodNameTemplate("getDoubleValue");
        double doubleValue = -5.0;
        try {
            doubleValue = Double.parseDouble(valueStr);
        } catch (Exception ex) {
            printOutStackTrace(method+" MongoCluTicketTest Exception while get double value. ", ex);
        }
        return doubleValue;
    }

    /**
     * Present minus previous, or -5.0 when the previous value is negative or the present value is
     * lower.
     */
    private double getDiff(double presentValue,double prevValue){
        double returnValue=-5.0;
        if( prevValue >= 0 && presentValue >= prevValue ){
          returnValue=presentValue-prevValue;
          if( returnValue < 0 )
            returnValue= -5.0;
        }    
        return returnValue;
    }//end
}//end
