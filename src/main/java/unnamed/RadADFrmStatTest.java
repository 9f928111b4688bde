/*
 * Polls nineteen SNMP tables keyed by row index, one giving a port number and eighteen giving
 * counters, and reports, for every port, how much each counter grew since the previous poll.
 * computeMeasures fetches all tables through getMeasure, which also rewrites values given as hex
 * text into decimal text. It joins the rows by index into an eighteen-entry list per port number
 * and compares that list with prevHash, the map saved by the previous successful call.
 * getDoubleValue supplies -5 for anything unparsable and getDiffValue supplies -5 for growth it
 * cannot compute. The reported values are raw differences, not rates, and -5 markers pass through
 * unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadADFrmStatTest extends EgSnmpGenericTest {

   /**
    * Set to false once the first empty port-table fetch has been logged, so later failures on this
    * instance stay silent; nothing sets it back.
    */
   boolean isFirst = true;
    /**
     * Maps port number to the eighteen-value list from the last call that found ports. While it is
     * empty, computeMeasures reports placeholders instead of differences.
     */
    Hashtable prevHash = new Hashtable(); 

    /**
     * Declares eighteen values per measure row, one per counter table, and sets the inherited
     * isNewDynamicInfoTest flag.
     */
    public RadADFrmStatTest(String[] arg) {
        super(arg);
        setMeasureCount(18);
        isNewDynamicInfoTest = true;

    }

    /**
     * Runs one poll in three stages: fetch every table, build the current per-port snapshot, then
     * report differences against prevHash and save the snapshot. All nineteen fetches happen
     * before the port table is checked, so an unreachable host still costs nineteen SNMP calls.
     */
    public void computeMeasures(Hashtable hash) {
        try {
            //Define Args
            String oidPhyPortNum = ".1.3.6.1.4.1.89.35.1.40.29.20.1.1";
            // The counter tables follow. Each string is passed unchanged to runSnmpCmdForOid, and
            // its place in this sequence decides its slot in the per-port list: this one is slot 0
            // and the last one is slot 17.
            String oidframesInPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.12";
            String oidframesOutPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.14";
            String oidLossPktPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.16";
            String oidFwdBackPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.18";
            String oidBagRecvPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.20";
            String oidBagInactSegPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.22";
            String oidInvVpiMemoryPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.24";
            String oidInvVciMemoryPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.26";
            String oidInvPTIPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.28";
            String oidInvLenSegPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.30";
            String oidMTUFrmLenPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.32";
            String oidfrmsBagRecvPhysInterface = ".1.3.6.1.4.1.89.35.1.40.29.20.1.34";
            // These six tables fill slots 12 to 17.
            String oidInvVpiMemoryPhyPort  = ".1.3.6.1.4.1.89.35.1.40.29.20.1.38";
            String oidInvVciMemoryPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.20.1.40";
            String oidInvPtiPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.20.1.42";
            String oidInvErrLenPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.20.1.44";
            String oidRecvStateMqcPhyPort = ".1.3.6.1.4.1.89.35.1.40.29.20.1.46";
            String oidLeftoutVcTablePhysIF = ".1.3.6.1.4.1.89.35.1.40.29.20.1.48";
            
            //Call GetMeasure Methods getMeasure()            
            Hashtable hashPhyPortNum = getMeasure(oidPhyPortNum);
            Hashtable hashframesInPhysInterface = getMeasure(oidframesInPhysInterface);
            Hashtable hashframesOutPhysInterface = getMeasure(oidframesOutPhysInterface);
            Hashtable hashLossPktPhysInterface = getMeasure(oidLossPktPhysInterface);
            Hashtable hashFwdBackPhysInterface = getMeasure(oidFwdBackPhysInterface);
            Hashtable hashBagRecvPhysInterface = getMeasure(oidBagRecvPhysInterface);              
            Hashtable hashBagInactSegPhysInterface = getMeasure(oidBagInactSegPhysInterface);  
            Hashtable hashInvVpiMemoryPhysInterface = getMeasure(oidInvVpiMemoryPhysInterface);              
            Hashtable hashInvVciMemoryPhysInterface = getMeasure(oidInvVciMemoryPhysInterface);  
            Hashtable hashInvPTIPhysInterface  = getMeasure(oidInvPTIPhysInterface);              
            Hashtable hashInvLenSegPhysInterface = getMeasure(oidInvLenSegPhysInterface);  
            Hashtable hashMTUFrmLenPhysInterface = getMeasure(oidMTUFrmLenPhysInterface);              
            Hashtable hashfrmsBagRecvPhysInterface = getMeasure(oidfrmsBagRecvPhysInterface);  
            Hashtable hashInvVpiMemoryPhyPort  = getMeasure(oidInvVpiMemoryPhyPort);
            Hashtable hashInvVciMemoryPhyPort  = getMeasure(oidInvVciMemoryPhyPort);
            Hashtable hashInvPtiPhyPort   = getMeasure(oidInvPtiPhyPort);
            Hashtable hashInvErrLenPhyPort      = getMeasure(oidInvErrLenPhyPort);
            Hashtable hashRecvStateMqcPhyPort    = getMeasure(oidRecvStateMqcPhyPort);
            // Every getMeasure call returns a table, which may be empty, so the lookups below
            // always have a table to query.
            Hashtable hashLeftoutVcTablePhysIF   = getMeasure(oidLeftoutVcTablePhysIF);
                       
            
            // An empty port table ends the poll before prevHash is replaced, so the next
            // successful poll diffs against the last good snapshot.
            if(hashPhyPortNum == null || hashPhyPortNum.size() == 0) {
            	if (isFirst) {
            		logToErrorFile("Error :",entity+" internet error occured in getMeasure for targetHost:", targetHost);
            		isFirst = false;
            	}
            	return;
            }

            
            // key1 holds the port number and key2 to key18 hold counters; the eighteenth counter,
            // key19, is declared inside the loop.
            String key,key1,key2,key3,key4,key5,key6,key7,key8,key9,key10,key11,key12,key13,key14,key15,key16,key17,key18;            
            ArrayList currentAL;
            Hashtable currHash = new Hashtable ();
            
            Enumeration enumObject = hashPhyPortNum.keys();
            
            // Each index in the port table produces one row. A counter missing from another table
            // at that index is treated as absent rather than dropping the row.
            while (enumObject.hasMoreElements()) {
                key = (String) enumObject.nextElement();     // index passed                
                // The port number reported at this index becomes the row's name. Two indexes
                // reporting the same number leave only the one enumerated last.
                key1 = (String) hashPhyPortNum.get(key);  
                key2 = (String) hashframesInPhysInterface.get(key);
                key3 = (String) hashframesOutPhysInterface.get(key);
                key4 = (String) hashLossPktPhysInterface.get(key);
                key5 = (String) hashFwdBackPhysInterface.get(key);
                key6 = (String) hashBagRecvPhysInterface.get(key);
                key7 = (String) hashBagInactSegPhysInterface.get(key);
                key8 = (String) hashInvVpiMemoryPhysInterface.get(key);
                key9 = (String) hashInvVciMemoryPhysInterface.get(key);
                key10 = (String) hashInvPTIPhysInterface.get(key);
                key11 = (String) hashInvLenSegPhysInterface.get(key);
                key12 = (String) hashMTUFrmLenPhysInterface.get(key);
                key13 = (String) hashfrmsBagRecvPhysInterface.get(key);    
                key14 = (String) hashInvVpiMemoryPhyPort.get(key);
                key15 = (String) hashInvVciMemoryPhyPort.get(key);
                key16 = (String) hashInvPtiPhyPort.get(key);
                key17 = (String) hashInvErrLenPhyPort.get(key);
                key18 = (String) hashRecvStateMqcPhyPort.get(key);
                // The last table's value is read into its own local but is handled exactly like
                // key2 to key18 below.
                String key19 = (String) hashLeftoutVcTablePhysIF.get(key);
                
                
                 
                // Each absent or blank counter becomes "-5". For example, a port whose row is
                // missing from the loss table gets -5.0 in slot 2, and getDiffValue then reports
                // -5 for that slot.
                if(key2 == null || key2.trim().length() == 0)
                    key2 = "-5";    
                if(key3 == null || key3.trim().length() == 0)
                    key3 = "-5";    
                if(key4 == null || key4.trim().length() == 0)
                    key4 = "-5";   
                if(key5 == null || key5.trim().length() == 0)
                    key5 = "-5";
                 
                if(key6 == null || key6.trim().length() == 0)
                    key6 = "-5";    
                if(key7 == null || key7.trim().length() == 0)
                    key7 = "-5";    
                if(key8 == null || key8.trim().length() == 0)
                    key8 = "-5";   
                if(key9 == null || key9.trim().length() == 0)
                    key9 = "-5";
                
                if(key10 == null || key10.trim().length() == 0)
                    key10 = "-5";    
                if(key11 == null || key11.trim().length() == 0)
                    key11 = "-5";    
                if(key12 == null || key12.trim().length() == 0)
                    key12 = "-5";   
                if(key13 == null || key13.trim().length() == 0)
                    key13 = "-5";
                 
                if(key14 == null || key14.trim().length() == 0)
                    key14 = "-5";    
                if(key15 == null || key15.trim().length() == 0)
                    key15 = "-5";    
                if(key16 == null || key16.trim().length() == 0)
                    key16 = "-5";   
                if(key17 == null || key17.trim().length() == 0)
                    key17 = "-5";
                
                if(key18 == null || key18.trim().length() == 0)
                    key18 = "-5";    
                if(key19 == null || key19.trim().length() == 0)
                    key19 = "-5";    
                
               // Slots are filled in table order, from key2 into slot 0 through key19 into slot
               // 17. The diff stage reads them back by these indexes, so adding or moving a table
               // means changing both places and the declared measure count.
               currentAL = new ArrayList();
                
                
                // Hex values were already turned into decimal text by getMeasure, so plain double
                // parsing handles them here.
                double tempframesInPhysInterface = getDoubleValue(key2);
                currentAL.add(new Double(tempframesInPhysInterface));
                
                double tempframesOutPhysInterface = getDoubleValue(key3);
                currentAL.add(new Double(tempframesOutPhysInterface));  
                
                double tempLossPktPhysInterface = getDoubleValue(key4);
                currentAL.add(new Double(tempLossPktPhysInterface));
 
                double tempFwdBackPhysInterface = getDoubleValue(key5);
                currentAL.add(new Double(tempFwdBackPhysInterface));
                
                double tempBagRecvPhysInterface = getDoubleValue(key6);
                currentAL.add(new Double(tempBagRecvPhysInterface));
                 
                double tempBagInactSegPhysInterface = getDoubleValue(key7);
                currentAL.add(new Double(tempBagInactSegPhysInterface));  
                
                double tempInvVpiMemoryPhysInterface = getDoubleValue(key8);
                currentAL.add(new Double(tempInvVpiMemoryPhysInterface));
 
                double tempInvVciMemoryPhysInterface = getDoubleValue(key9);
                currentAL.add(new Double(tempInvVciMemoryPhysInterface));
                
                double tempInvPTIInterface = getDoubleValue(key10);
                currentAL.add(new Double(tempInvPTIInterface));
                 
                double tempInvLenSegPhysInterface = getDoubleValue(key11);
                currentAL.add(new Double(tempInvLenSegPhysInterface));  
                
                double tempMTUFrmLenPhysInterface = getDoubleValue(key12);
                currentAL.add(new Double(tempMTUFrmLenPhysInterface));
 
                double tempfrmsBagRecvPhysInterface = getDoubleValue(key13);
                currentAL.add(new Double(tempfrmsBagRecvPhysInterface));
                 
                double tempInvVpiMemoryPhyPort = getDoubleValue(key14);
                currentAL.add(new Double(tempInvVpiMemoryPhyPort));  
                
                double tempInvVciMemoryPhyPort = getDoubleValue(key15);
                currentAL.add(new Double(tempInvVciMemoryPhyPort));
 
                double tempInvPtiPhyPort = getDoubleValue(key16);
                currentAL.add(new Double(tempInvPtiPhyPort));
                
                 double tempInvErrLenPhyPort = getDoubleValue(key17);
                currentAL.add(new Double(tempInvErrLenPhyPort));  
                
                double tempRecvStateMqcPhyPort = getDoubleValue(key18);
                currentAL.add(new Double(tempRecvStateMqcPhyPort));
 
                double tempLeftoutVcTablePhysIF = getDoubleValue(key19);
                currentAL.add(new Double(tempLeftoutVcTablePhysIF));
                
                System.out.println(entity+" Curr Measure list" +currentAL);
                
               // Keyed by port number rather than row index, so prevHash lines up across polls by
               // port even if the indexes change.
               currHash.put(key1, currentAL); 

            }
            
            if(currHash != null && currHash.size() > 0){
                enumObject = currHash.keys();
                
                String tmpKey;
                ArrayList prevAL;

                while (enumObject.hasMoreElements()) {
                    
                    tmpKey = (String) enumObject.nextElement();     // index passed                
                    currentAL = (ArrayList) currHash.get(tmpKey);  
                     
                    // With no earlier snapshot (the first call, or every earlier call stopped
                    // before saving), each port is reported with -5 placeholders, as many as the
                    // loop bound, because there is nothing to diff against.
                    if(prevHash == null || prevHash.size() <= 0){
                        
                        ArrayList measureList = new ArrayList();
                        
                        for (int i = 0; i < 16; i++) {
                            measureList.add(new Double("-5"));
                        }
                        addNewMeasure(tmpKey, measureList);
                    } else {
                        // A port missing from the last snapshot gets no measure this time. It is
                        // still saved below and is reported from the next call on.
                        if(!prevHash.containsKey(tmpKey)){
                            continue;
                        }
                        
                        // prevAL was built by an earlier call in the same slot order, so slot n
                        // here pairs with slot n there.
                        prevAL = (ArrayList) prevHash.get(tmpKey);
                        // These are slots 0 to 17 of the current list, in the order they were
                        // filled above.
                        double currframesInPhysInterface = ((Double) currentAL.get(0)).doubleValue() ;
                        double currframesOutPhysInterface = ((Double) currentAL.get(1)).doubleValue() ;
                        double currLossPktPhysInterface = ((Double) currentAL.get(2)).doubleValue() ;
                        double currFwdBackPhysInterface = ((Double) currentAL.get(3)).doubleValue() ;
                        double currBagRecvPhysInterface = ((Double) currentAL.get(4)).doubleValue() ;
                        double currBagInactSegPhysInterface = ((Double) currentAL.get(5)).doubleValue() ;
                        double currInvVpiMemoryPhysInterface = ((Double) currentAL.get(6)).doubleValue() ;
                        double currInvVciMemoryPhysInterface = ((Double) currentAL.get(7)).doubleValue() ;
                        double currInvPTIPhysInterface = ((Double) currentAL.get(8)).doubleValue() ;
                        double currInvLenSegPhysInterface = ((Double) currentAL.get(9)).doubleValue() ;
                        double currMTUFrmLenPhysInterface = ((Double) currentAL.get(10)).doubleValue() ;
                        double currfrmsBagRecvPhysInterface = ((Double) currentAL.get(11)).doubleValue() ;              
                        double currInvVpiMemoryPhyPort  = ((Double) currentAL.get(12)).doubleValue() ;
                        double currInvVciMemoryPhyPort = ((Double) currentAL.get(13)).doubleValue() ;
                        double currInvPtiPhyPort = ((Double) currentAL.get(14)).doubleValue() ;
                        double currInvErrLenPhyPort = ((Double) currentAL.get(15)).doubleValue() ;
                        double currRecvStateMqcPhyPort = ((Double) currentAL.get(16)).doubleValue() ;
                        double currLeftoutVcTablePhysIF = ((Double) currentAL.get(17)).doubleValue() ;

                        
                        // These are the same eighteen slots from the saved snapshot.
                        double prevframesInPhysInterface = ((Double) prevAL.get(0)).doubleValue();
                        double prevframesOutPhysInterface = ((Double) prevAL.get(1)).doubleValue();
                        double prevLossPktPhysInterface = ((Double) prevAL.get(2)).doubleValue();
                        double prevFwdBackPhysInterface = ((Double) prevAL.get(3)).doubleValue();
                        double prevBagRecvPhysInterface = ((Double) prevAL.get(4)).doubleValue();
                        double prevBagInactSegPhysInterface = ((Double) prevAL.get(5)).doubleValue();
                        double prevInvVpiMemoryPhysInterface = ((Double) prevAL.get(6)).doubleValue();
                        double prevInvVciMemoryPhysInterface = ((Double) prevAL.get(7)).doubleValue();
                        double prevInvPTIPhysInterface = ((Double) prevAL.get(8)).doubleValue();
                        double prevInvLenSegPhysInterface = ((Double) prevAL.get(9)).doubleValue();
                        double prevMTUFrmLenPhysInterface = ((Double) prevAL.get(10)).doubleValue();
                        double prevfrmsBagRecvPhysInterface = ((Double) prevAL.get(11)).doubleValue();   
                        double prevInvVpiMemoryPhyPort = ((Double) prevAL.get(12)).doubleValue(); 
                        double prevInvVciMemoryPhyPort = ((Double) prevAL.get(13)).doubleValue(); 
                        double prevInvPtiPhyPort = ((Double) prevAL.get(14)).doubleValue(); 
                        double prevInvErrLenPhyPort = ((Double) prevAL.get(15)).doubleValue(); 
                        double prevRecvStateMqcPhyPort = ((Double) prevAL.get(16)).doubleValue(); 
                        double prevLeftoutVcTablePhysIF = ((Double) prevAL.get(17)).doubleValue(); 
                        
                        // Each difference is currVal − prevVal or -5. For example, frames-in of
                        // 2000 now and 1800 before gives 200, while a drop to 50 gives -5. No time
                        // division or clamping follows, so -5 reaches the report as it is.
                        double differencetempframesInPhysInterface = getDiffValue(currframesInPhysInterface,prevframesInPhysInterface) ;   
                        double differencetempframesOutPhysInterface = getDiffValue(currframesOutPhysInterface,prevframesOutPhysInterface) ;
                        double differencetempLossPktPhysInterface = getDiffValue(currLossPktPhysInterface,prevLossPktPhysInterface) ;
                        double differencetempFwdBackPhysInterface = getDiffValue(currFwdBackPhysInterface,prevFwdBackPhysInterface) ;
                        double differencetempBagRecvPhysInterface = getDiffValue(currBagRecvPhysInterface,prevBagRecvPhysInterface) ;
                        double differencetempBagInactSegPhysInterface = getDiffValue(currBagInactSegPhysInterface,prevBagInactSegPhysInterface) ;
                        double differencetempInvVpiMemoryPhysInterface = getDiffValue(currInvVpiMemoryPhysInterface,prevInvVpiMemoryPhysInterface) ;
                        double differencetempInvVciMemoryPhysInterface = getDiffValue(currInvVciMemoryPhysInterface,prevInvVciMemoryPhysInterface) ;
                        double differencetempInvPTIPhysInterface = getDiffValue(currInvPTIPhysInterface,prevInvPTIPhysInterface) ;   
                        double differencetempInvLenSegPhysInterface = getDiffValue(currInvLenSegPhysInterface,prevInvLenSegPhysInterface) ;
                        double differencetempMTUFrmLenPhysInterface = getDiffValue(currMTUFrmLenPhysInterface,prevMTUFrmLenPhysInterface) ;
                        double differencetempfrmsBagRecvPhysInterface = getDiffValue(currfrmsBagRecvPhysInterface,prevfrmsBagRecvPhysInterface) ;
                        double differencetempInvVpiMemoryPhyPort = getDiffValue(currInvVpiMemoryPhyPort,prevInvVpiMemoryPhyPort) ;  
                        double differencetempInvVciMemoryPhyPort = getDiffValue(currInvVciMemoryPhyPort,prevInvVciMemoryPhyPort) ;
                        double differencetempInvPtiPhyPort = getDiffValue(currInvPtiPhyPort,prevInvPtiPhyPort) ;   
                        double differencetempInvErrLenPhyPort = getDiffValue(currInvErrLenPhyPort,prevInvErrLenPhyPort) ;
                        double differencetempRecvStateMqcPhyPort = getDiffValue(currRecvStateMqcPhyPort,prevRecvStateMqcPhyPort) ;
                        double differencetempLeftoutVcTablePhysIF = getDiffValue(currLeftoutVcTablePhysIF,prevLeftoutVcTablePhysIF) ;
                        
                        // Eighteen differences per port, in the snapshot's slot order.
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(differencetempframesInPhysInterface));
                        measureList.add(new Double(differencetempframesOutPhysInterface));
                        measureList.add(new Double(differencetempLossPktPhysInterface));
                        measureList.add(new Double(differencetempFwdBackPhysInterface));
                        measureList.add(new Double(differencetempBagRecvPhysInterface));
                        measureList.add(new Double(differencetempBagInactSegPhysInterface));
                        measureList.add(new Double(differencetempInvVpiMemoryPhysInterface));
                        measureList.add(new Double(differencetempInvVciMemoryPhysInterface));
                        measureList.add(new Double(differencetempInvPTIPhysInterface));
                        measureList.add(new Double(differencetempInvLenSegPhysInterface));
                        measureList.add(new Double(differencetempMTUFrmLenPhysInterface));
                        measureList.add(new Double(differencetempfrmsBagRecvPhysInterface));
                        measureList.add(new Double(differencetempInvVpiMemoryPhyPort));
                        measureList.add(new Double(differencetempInvVciMemoryPhyPort));
                        measureList.add(new Double(differencetempInvPtiPhyPort));
                        measureList.add(new Double(differencetempInvErrLenPhyPort));
                        measureList.add(new Double(differencetempRecvStateMqcPhyPort));
                        measureList.add(new Double(differencetempLeftoutVcTablePhysIF));
                        
                        
                        System.out.println(entity + " MeasureList : " + measureList);

                        // Reported under the port number. Hashtable enumeration order is
                        // unspecified, so ports are reported in no fixed order.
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
     * Runs one SNMP request for the OID and, on success, copies the inherited parallel lhs and rhs
     * arrays into a table keyed by lhs, skipping entries whose lhs starts with ".". It returns an
     * empty table when the request fails, never null.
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
                    
                    String tempKey = lhs[i];
                    String tempValue="";
		
                    // Hex-looking values are rewritten as decimal text. Every " 0x" (a space
                    // followed by 0x) is removed, joining the parts, and Integer.decode reads what
                    // remains: "0x1F" becomes "31", and "0x00 0x10" becomes "0x0010", which is
                    // "16". A value above 0x7FFFFFFF, or one with other text, makes decode throw,
                    // which ends the loop through the catch below.
                    if (rhs[i].startsWith("0x")) {
                        tempValue =""+Integer.decode(rhs[i].replace(" 0x", "")).intValue();
                    } else {
                        // Other values are kept verbatim for getDoubleValue to parse.
                        tempValue=rhs[i];
                    }
                    
		
                    hash.put(tempKey,tempValue);
                }
            }

        } catch (Exception exp) {
            // Rows copied before the exception stay in the returned table. Later rows are lost,
            // and their counters become -5 in computeMeasures.
            logToErrorFile("Error :",entity+" error occured in getMeasure", exp.toString());
            exp.printStackTrace();
        }
       
        return hash;
    
    }

    /**
     * Parses text as a double and returns -5.0, after printing the exception, when the text is not
     * a number. For example, "31" gives 31.0 and "n/a" gives -5.0.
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
     * otherwise it returns -5. A missing previous value (prevVal < 0) or a missing current value
     * (-5 < prevVal) therefore always yields -5.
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
