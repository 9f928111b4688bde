/*
 * Polls five SNMP tables keyed by row index, one giving a port number and four giving counters,
 * and reports per-port rates derived from how much each counter changed since the previous poll.
 * computeMeasures fetches every table through getMeasure, joins the rows by index into a list of
 * four doubles per port number, and compares that snapshot with prevHash, the snapshot kept from
 * the previous successful call. getDoubleValue turns text into doubles with -5 as the fallback,
 * and getDiffValue yields a counter's growth, or -5 when the growth cannot be computed. The first
 * call that finds ports reports only placeholders, so real rates start on the following call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADFrmNwStTest extends EgSnmpGenericTest {
    
    /**
     * Set to false once the first empty port-table fetch has been logged, so later failures on
     * this instance are not logged again; nothing sets it back.
     */
    boolean isFirst = true;
    /**
     * Maps port number to the four-value list saved by the last call that found ports. While it is
     * empty there is no earlier sample, and computeMeasures reports placeholders instead of rates.
     */
    Hashtable prevHash = new Hashtable (); 
    /**
     * 8 × 1024 × 1024 = 8,388,608. Only the out and forward differences are divided by it; the
     * loss and in differences are not.
     */
    private double BITS_TO_MB = 8.0 * 1024.0 * 1024.0 ;
    

    /**
     * Declares four values per measure row and sets the inherited isNewDynamicInfoTest flag before
     * any poll runs.
     */
    public RadADFrmNwStTest(String[] arg) {
        super(arg);
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }

    
    /**
     * Runs one poll in three stages: fetch all tables, build the current per-port snapshot, then
     * report against prevHash and save the snapshot. All five fetches happen before the port table
     * is checked, so an unreachable host still costs five SNMP calls.
     */
    public void computeMeasures(Hashtable hash) {   
        try {
            
            //Define Args
            String oidPhyPortNum = ".1.3.6.1.4.1.89.35.1.40.29.10.1.2";
            String oidBytesAtmLossPktAtmPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.10.1.10";
            String oidBytesInAtmPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.10.1.12";
            String oidBytesOutAtmPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.10.1.14";
            String oidBytesFwdBackAtmPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.10.1.16";
            
                       
            //Call GetMeasure Methods getMeasure()            
            Hashtable hashPhyPortNum = getMeasure(oidPhyPortNum);
            Hashtable hashBytesAtmLossPktAtmPhyPort = getMeasure(oidBytesAtmLossPktAtmPhyPort);
            Hashtable hashBytesInAtmPhyPort     = getMeasure(oidBytesInAtmPhyPort);
            Hashtable hashBytesOutAtmPhyPort    = getMeasure(oidBytesOutAtmPhyPort);
            Hashtable hashBytesFwdAtmPhyPort    = getMeasure(oidBytesFwdBackAtmPhyPort);
            
            // An empty port table ends the poll before prevHash is replaced, so the next
            // successful poll diffs against the last good snapshot, however old it is.
            if(hashPhyPortNum == null || hashPhyPortNum.size() == 0) {
            	if (isFirst) {
            		logToErrorFile("Error :",entity+" internet error occured in getMeasure for targetHost:", targetHost);
            		isFirst = false;
            	}
            	return;
            }
            

            
            String key,key1,key2,key3,key4,key5;            
            ArrayList currentAL;
            Hashtable currHash = new Hashtable ();
            
            // Each index in the port table drives one row. A counter missing from another table at
            // that index is treated as absent and does not drop the row.
            Enumeration enumObject = hashPhyPortNum.keys();
            
            while (enumObject.hasMoreElements()) {
                key = (String) enumObject.nextElement();     // index passed                
                // key1 is the port number reported at this index and becomes the row's name. If
                // two indexes report the same number, only the one enumerated last survives in
                // currHash.
                key1 = (String) hashPhyPortNum.get(key);  
                key2 = (String) hashBytesAtmLossPktAtmPhyPort.get(key);
                key3 = (String) hashBytesInAtmPhyPort.get(key);
                key4 = (String) hashBytesOutAtmPhyPort.get(key);
                key5 = (String) hashBytesFwdAtmPhyPort.get(key);
                
               // Absent or blank counters become "-5". getDoubleValue parses this to -5.0,
               // getDiffValue turns it into -5, and that becomes a reported 0.0 below.
               if(key2 == null || key2.trim().length() == 0)
                    key2 = "-5";    
                if(key3 == null || key3.trim().length() == 0)
                    key3 = "-5";    
                if(key4 == null || key4.trim().length() == 0)
                    key4 = "-5";   
                if(key5 == null || key5.trim().length() == 0)
                    key5 = "-5";
   
                // The list order is fixed and is read back by position later: slot 0 loss, 1 in, 2
                // out, 3 forward.
                currentAL = new ArrayList();
                
                double tempBytesAtmLossPktAtmPhyPort = getDoubleValue(key2);
                currentAL.add(new Double(tempBytesAtmLossPktAtmPhyPort));
                
                double tempBytesInAtmPhyPort = getDoubleValue(key3);
                currentAL.add(new Double(tempBytesInAtmPhyPort));  
                
                double tempBytesOutAtmPhyPort = getDoubleValue(key4);
                currentAL.add(new Double(tempBytesOutAtmPhyPort));
 
                double tempBytesFwdDownAtmPhyPort = getDoubleValue(key5);
                currentAL.add(new Double(tempBytesFwdDownAtmPhyPort));
                
            System.out.println(entity+" Curr Measure List" +currentAL);
                
               // Stored under the port number rather than the row index, so the next call matches
               // the same port even if its index changes.
               currHash.put(key1, currentAL); 

            }
            
            if(currHash != null && currHash.size() > 0){
                enumObject = currHash.keys();
                
                String tmpKey;
                ArrayList prevAL;

                while (enumObject.hasMoreElements()) {
                    
                    tmpKey = (String) enumObject.nextElement();     // index passed                
                    currentAL = (ArrayList) currHash.get(tmpKey);  
                     
                    // With no earlier snapshot (this is the first call, or every earlier call
                    // stopped before saving), each port is reported with a list of -5
                    // placeholders, as many as the loop bound, because there is nothing to diff
                    // against.
                    if(prevHash == null || prevHash.size() <= 0){
                        
                        ArrayList measureList = new ArrayList();
                        
                        for (int i = 0; i < 6; i++) {
                            measureList.add(new Double("-5"));
                        }
                        addNewMeasure(tmpKey, measureList);
                    } else {
                        // A port that was absent from the last snapshot gets no measure this time.
                        // It is still saved below, so it is reported from the next call on.
                        if(!prevHash.containsKey(tmpKey)){
                            continue;
                        }
                        
                        prevAL = (ArrayList) prevHash.get(tmpKey);
                        
                        double currBytesAtmLossPktAtmPhyPort = ((Double) currentAL.get(0)).doubleValue() ;
                        double currBytesInAtmPhyPort = ((Double) currentAL.get(1)).doubleValue() ;
                        double currBytesOutAtmPhyPort = ((Double) currentAL.get(2)).doubleValue() ;
                        double currBytesFwdAtmPhyPort = ((Double) currentAL.get(3)).doubleValue() ;

                        double prevBytesAtmLossPktAtmPhyPort = ((Double) prevAL.get(0)).doubleValue();
                        double prevBytesInAtmPhyPort = ((Double) prevAL.get(1)).doubleValue();
                        double prevBytesOutAtmPhyPort = ((Double) prevAL.get(2)).doubleValue();
                        double prevBytesFwdAtmPhyPort = ((Double) prevAL.get(3)).doubleValue();

                        
                        // For example, an in-counter of 1500 now and 1000 before gives 500, while
                        // 900 now and 1000 before (a counter that went down) gives -5.
                        double differencetempBytesAtmLossPktAtmPhyPort = getDiffValue(currBytesAtmLossPktAtmPhyPort,prevBytesAtmLossPktAtmPhyPort) ;   
                        double differencetempBytesInAtmPhyPort = getDiffValue(currBytesInAtmPhyPort,prevBytesInAtmPhyPort) ;
                        double differencetempBytesOutAtmPhyPort = getDiffValue(currBytesOutAtmPhyPort,prevBytesOutAtmPhyPort) ;
                        double differencetempBytesFwdAtmPhyPort = getDiffValue(currBytesFwdAtmPhyPort,prevBytesFwdAtmPhyPort) ;
                    
                        // A negative difference, which can only be the -5 marker, is reported as
                        // 0.0. With a positive timeSinceLastTest the growth becomes a rate: 500
                        // over 10 gives 50.0. With zero or less, the raw growth is kept.
                        if (differencetempBytesAtmLossPktAtmPhyPort >= 0) {
                            if (timeSinceLastTest > 0) {
                                differencetempBytesAtmLossPktAtmPhyPort /= timeSinceLastTest;
                            }
                        }  else {
                            differencetempBytesAtmLossPktAtmPhyPort =0.0;
                        }
                        
                        if (differencetempBytesInAtmPhyPort >= 0) {
                            if (timeSinceLastTest > 0) {
                                differencetempBytesInAtmPhyPort /= timeSinceLastTest;
                            }
                        }  else {
                            differencetempBytesInAtmPhyPort =0.0;
                        }
                        
                        // Out and forward growth is divided by BITS_TO_MB before the time
                        // division: 16,777,216 / 8,388,608 = 2.0, and over a timeSinceLastTest of
                        // 4 this gives 0.5.
                        if (differencetempBytesOutAtmPhyPort >= 0) {
                            differencetempBytesOutAtmPhyPort /= BITS_TO_MB;
                            
                            if (timeSinceLastTest > 0) {
                                differencetempBytesOutAtmPhyPort /= timeSinceLastTest;
                            }
                        }  else {
                            differencetempBytesOutAtmPhyPort =0.0;
                        }
                        
                        if (differencetempBytesFwdAtmPhyPort >= 0) {
                            differencetempBytesFwdAtmPhyPort /= BITS_TO_MB;
                            
                            if (timeSinceLastTest > 0) {
                                differencetempBytesFwdAtmPhyPort /= timeSinceLastTest;
                            }
                        }  else {
                            differencetempBytesFwdAtmPhyPort = 0.0;
                        }
                        
                        // The reported list uses the same slot order as the snapshot lists.
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(differencetempBytesAtmLossPktAtmPhyPort));
                        measureList.add(new Double(differencetempBytesInAtmPhyPort));
                        measureList.add(new Double(differencetempBytesOutAtmPhyPort));
                        measureList.add(new Double(differencetempBytesFwdAtmPhyPort));
                        
                        
                        System.out.println(entity + " MeasureList : " + measureList);

                        // Hashtable enumeration order is unspecified, so ports are reported in no
                        // fixed order.
                        addNewMeasure(tmpKey, measureList);
                    }

                }
            }
            
            
            //replace the value from the currHash to prevHash.
            prevHash = (Hashtable) currHash.clone();
           
                 
        } catch (Exception exp) {
            // An exception anywhere above skips the snapshot copy at the end, so prevHash keeps
            // its older content.
            exp.printStackTrace();
        }
    }

    
    /**
     * Runs one SNMP request for the OID. When the request reports success, it copies the inherited
     * parallel lhs and rhs arrays into a table keyed by lhs, skipping entries whose lhs begins
     * with ".". The result is never null: on failure it is empty, and if an exception occurs it
     * holds the rows copied before it.
     */
    public Hashtable getMeasure(String snmpText) {
        
        
        boolean flag = runSnmpCmdForOid(snmpText);
        
        String left = "";
        String right = "";
        Hashtable hash  = new Hashtable ();
        
        try {

            if (flag) {

                for (int i = 0; i < lhs.length; i++) {
                    if((lhs[i].startsWith("."))){
                        continue;
                    }
                    hash.put(lhs[i],rhs[i]);
                }
            }

        } catch (Exception exp) {                                                                         
            logToErrorFile("Error :",entity+" error occured in getMeasure", exp.toString());
            exp.printStackTrace();
        }
        return hash;
    
    }
    

    /**
     * Parses text as a double and returns -5.0, after printing the exception, when the text is not
     * a number. For example, "1200" gives 1200.0 and "n/a" gives -5.0.
     */
    private double getDoubleValue(java.lang.String lhs) {
        double dbResult = -5.0;
        try{   
             
            dbResult = java.lang.Double.parseDouble(lhs);                
        }catch(Exception ex) {
            
            System.out.println(entity + ":"+ "Exception in getDoubleValueMethod:" + ex);
            ex.printStackTrace();
        }
        return dbResult;
    }
    

    /**
     * Returns currVal − prevVal only when prevVal is non-negative and the counter did not go down;
     * otherwise it returns -5. Because -5 is also the placeholder for missing data, a missing
     * previous value (prevVal < 0) or a missing current value (-5 < prevVal) always yields -5.
     */
    private double getDiffValue(double currVal, double prevVal) {

        double diffResult = -5;
        try {

            if (prevVal >= 0 && currVal >= prevVal) {
                diffResult = currVal - prevVal;
            } else {
                diffResult = -5;
            }
        } catch (Exception ex) {
            diffResult = -5;
            ex.printStackTrace();
        }

        return diffResult;
    }
    
     

}
