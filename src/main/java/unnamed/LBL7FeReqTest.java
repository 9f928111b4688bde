/*
 * Polls a name column and four value columns over SNMP, joins them by row key, and reports four
 * values per name. The first three values are reported as read; the fourth is reported as growth
 * against a stored value. prevList is one list shared by all rows and replaced after each row. The
 * fourth value is therefore compared with the row processed just before it, within this poll or
 * from the end of the previous one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7FeReqTest extends EgSnmpGenericTest {
    /**
     * Raw four-value list of the last row processed. It is empty only before the first row ever
     * handled.
     */
    ArrayList prevList=new ArrayList();
    
    public LBL7FeReqTest(String args[])
    {
        super(args);
        // Four matches the length of every list given to addNewMeasure.
        setMeasureCount(4);
        isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable oid)
    {           
        try {
            // The keys of this name column drive the loop, and every value column is looked up by
            // the same key.
            Hashtable feName = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.2");
            Hashtable perfData17 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.17");
            Hashtable perfData18 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.18");
            Hashtable perfData19 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.19");
            Hashtable perfData21 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.21");
            
            Enumeration enu=feName.keys();
            System.out.println(entity+":: enumeration"+enu);
            while (enu.hasMoreElements())
            {
                String tmp= (String) enu.nextElement();
                // An empty name makes charAt(0) below throw, and the catch ends the pass.
                String pName=(String) feName.get(tmp);
                String pVal17=(String) perfData17.get(tmp);
                String pVal18=(String) perfData18.get(tmp);
                String pVal19=(String) perfData19.get(tmp);
                String pVal21=(String) perfData21.get(tmp);
                
                //Clean up
                if (pName.charAt(0)==':')
                    pName=pName.substring(1);
                
                System.out.println(pName);
                
                // Missing or unparsable column text becomes -5.
                double val17=getDoubleValue(pVal17);
                double val18=getDoubleValue(pVal18);
                double val19=getDoubleValue(pVal19);
                double val21=getDoubleValue(pVal21);
                
                ArrayList tmpListMX=new ArrayList();
                tmpListMX.add(new Double(val17));
                tmpListMX.add(new Double(val18));
                tmpListMX.add(new Double(val19));
                tmpListMX.add(new Double(val21));
                
                if (tmpListMX!=null && tmpListMX.size()>0)
                {
                    
                    double val_mx1 = 0;
                    double val_mx2 = 0;
                    double val_mx3 = 0;
                    double val_mx4 = 0;
                    
                    val_mx1 = ((Double) tmpListMX.get(0)).doubleValue();
                    val_mx2 = ((Double) tmpListMX.get(1)).doubleValue();
                    val_mx3 = ((Double) tmpListMX.get(2)).doubleValue();
                    
                    if (prevList==null || prevList.size()<=0)
                    {                   
                        ArrayList tmpList=new ArrayList();
                        for (int i=0; i< 4; i++)
                        {
                            // Only the first row ever processed takes this branch, and it reports
                            // -5 for all four slots, including the three that are otherwise
                            // reported as read.
                            tmpList.add(new Double(-5d));
                        }
                        
                        addNewMeasure(pName,tmpList);
                    }
                    else {
                    	
                        double prevMx1 = 0;
                        val_mx4 = ((Double) tmpListMX.get(3)).doubleValue();
                        // Only position 3 is differenced; positions 0 to 2 pass through unchanged.
                        prevMx1 = ((Double) prevList.get(3)).doubleValue();
                        // For example, a stored 200 and a current 260 give 60. A smaller current
                        // value, or a -5 on either side, gives -5.
                        double diffMx1 =getDiffVal(val_mx4,prevMx1,false);
                        
                        ArrayList tmpListMX2=new ArrayList();
                        tmpListMX2.add(new Double(val_mx1));
                        tmpListMX2.add(new Double(val_mx2));
                        tmpListMX2.add(new Double(val_mx3));
                        
                        tmpListMX2.add(new Double(diffMx1));
                        
                        addNewMeasure(pName,tmpListMX2);
                    }
                    // This row's raw values become the baseline for the next row processed.
                    prevList= (ArrayList)tmpListMX.clone();
                }
                
                
            }

            
        }
	    catch (Exception e)
        {
            // Any exception stops the remaining rows. Measures added before the failure remain.
            logToErrorFile("Error:", entity+ "," + "error occur in computeMeasures" ,e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Runs one SNMP request and pairs the inherited lhs and rhs arrays by position into a
     * name-to-text table, skipping dotted left-hand entries. The result is empty on failure and is
     * never null.
     */
    public Hashtable getMeasure(String oid)
    {
        boolean res=runSnmpCmdForOid(oid);
        String pName="";
        String pVal="";
        Hashtable ht=new Hashtable();
        try
        {
            if (res)
            {
                for (int n=0;n<lhs.length;n++)
                {
                    if (!lhs[n].startsWith("."))
                    {
                        pName=lhs[n];
                        pVal=rhs[n];
                        ht.put(pName,pVal);
                    }
                    
                }
            }
        }
        
        catch (Exception e)
        {
            logToErrorFile("Error:",entity+","+ "error occur in getMeasure" ,e.toString());
            e.printStackTrace();
        }
        
        return ht;
        
    }
    
    /**
     * Returns -5 for null, blank or unparsable text, and logs the unparsable case.
     */
    private double getDoubleValue(String strVal)
    {
        double currVal=-5d;
        try {
            if (strVal !=null && strVal.trim().length()>0)
                currVal=Double.parseDouble(strVal);
        }
        
        catch (Exception ex) {
            currVal=-5d;
            logToErrorFile("Exception",entity+" "+"Exception occured in Double value conversion for targetHost :",targetHost);
        }
        return currVal;
    }
    /**
     * Returns current minus previous, optionally divided by 1024, or -5 when either input is
     * negative or the result is negative.
     */
    public double getDiffVal(double currVal,double prevVal, boolean convert_Kb)
    {
        double diffVal=-5d;
        if ((currVal>=0) && (prevVal>=0))
        {
            diffVal = (currVal - prevVal);
            if (convert_Kb) diffVal=diffVal/1024;
            if (diffVal<0) diffVal=-5d;
        }
        
        return diffVal;
        
    }
    
} // end class.
