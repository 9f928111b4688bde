/*
 * Polls a name column and five value columns over SNMP and joins them by their shared row key. For
 * each name it reports five values: the first three as read, and the last two as growth against
 * stored values. getMeasure fetches each column, getDoubleValue turns text into doubles with -5
 * for missing or bad text, and getDiffVal forms the two differences. prevList is a single list
 * shared by all rows and overwritten after each one. As a result, a row's differences are taken
 * against the row processed just before it, whether that row came earlier in this poll or last in
 * the previous poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7BeStatusTest extends EgSnmpGenericTest {
    /**
     * Raw five-value list of the most recently processed row. It is empty only before the first
     * row ever handled, which is therefore the only row that takes the placeholder branch.
     */
    ArrayList prevList=new ArrayList();
    
    public LBL7BeStatusTest(String args[])
    {
        super(args);
        // Five matches the length of every list passed to addNewMeasure.
        setMeasureCount(5);
        isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable oid)
    {           
        try {
            // The keys of this name column drive the loop, so value rows with no matching name are
            // never read.
            Hashtable beName = getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.2");
            Hashtable perfData3 =getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.3");
            Hashtable perfData5 = getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.5");
            Hashtable perfData13 =getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.13");
            Hashtable perfData14 =getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.14");
            Hashtable perfData15 =getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.15");
            
            Enumeration enu=beName.keys();
            System.out.println(entity+":: enumeration"+enu);
            while (enu.hasMoreElements())
            {
                String tmp= (String) enu.nextElement();
                // An empty name makes charAt(0) below throw, and the catch at the end then ends
                // the pass.
                String pName=(String) beName.get(tmp);
                String pVal3=(String) perfData3.get(tmp);
                String pVal5=(String) perfData5.get(tmp);
                String pVal13=(String) perfData13.get(tmp);
                String pVal14=(String) perfData14.get(tmp);
                String pVal15=(String) perfData15.get(tmp);
                
                //Clean up
                if (pName.charAt(0)==':')
                    pName=pName.substring(1);
                
                System.out.println(pName);
                
                // A row key absent from a value column gives null, which becomes -5 here.
                double val3=getDoubleValue(pVal3);
                double val5=getDoubleValue(pVal5);
                double val13=getDoubleValue(pVal13);
                double val14=getDoubleValue(pVal14);
                double val15=getDoubleValue(pVal15);
                
                
                ArrayList tmpListMX=new ArrayList();
                tmpListMX.add(new Double(val3));
                tmpListMX.add(new Double(val5));
                tmpListMX.add(new Double(val13));
                tmpListMX.add(new Double(val14));
                tmpListMX.add(new Double(val15));
                
                // The list always holds five entries at this point, so this block always runs.
                if (tmpListMX!=null && tmpListMX.size()>0)
                {
                    
                    double val_mx1 = 0;
                    double val_mx2 = 0;
                    double val_mx3 = 0;
                    double val_mx4 = 0;
                    double val_mx5 = 0;
                    
                    val_mx1 = ((Double) tmpListMX.get(0)).doubleValue();
                    val_mx2 = ((Double) tmpListMX.get(1)).doubleValue();
                    val_mx3 = ((Double) tmpListMX.get(2)).doubleValue();
                    
                    if (prevList==null || prevList.size()<=0)
                    {                   
                        ArrayList tmpList=new ArrayList();
                        tmpList.add(new Double(val_mx1));
                        tmpList.add(new Double(val_mx2));
                        tmpList.add(new Double(val_mx3));
                        // There is nothing to subtract from yet, so the two difference slots get
                        // -5 while the first three slots carry the current readings.
                        tmpList.add(new Double(-5d));
                        tmpList.add(new Double(-5d));
                        addNewMeasure(pName,tmpList);
                    }
                    else {
                        double prevMx1 = 0;
                        double prevMx2 = 0;
                        
                        
                        val_mx4 = ((Double) tmpListMX.get(3)).doubleValue();
                        val_mx5 = ((Double) tmpListMX.get(4)).doubleValue();
                        
                        //Compute difference between current values and previous values.
                        
                        prevMx1 = ((Double) prevList.get(3)).doubleValue();
                        prevMx2 = ((Double) prevList.get(4)).doubleValue();
                        
                        
                        // For example, a stored 40 and a current 55 give 15. A drop, or a -5 on
                        // either side, gives -5.
                        double diffMx1 =getDiffVal(val_mx4,prevMx1,false);
                        double diffMx2 =getDiffVal(val_mx5,prevMx2,false);
                        
                        
                        ArrayList tmpListMX2=new ArrayList();
                        tmpListMX2.add(new Double(val_mx1));
                        tmpListMX2.add(new Double(val_mx2));
                        tmpListMX2.add(new Double(val_mx3));
                        tmpListMX2.add(new Double(diffMx1));
                        tmpListMX2.add(new Double(diffMx2));
                        addNewMeasure(pName,tmpListMX2);
                    }
                    // Copied after reporting, so the next row, in this poll or the next, compares
                    // positions 3 and 4 with this row's raw values.
                    prevList= (ArrayList)tmpListMX.clone();
                }
                
                
                
            }


            
        }
        
        catch (Exception e)
        {
            // Any exception stops the remaining rows. Measures already added stay, and prevList
            // keeps the last row copied.
            logToErrorFile("Error:",entity+","+ "error occur in computeMeasures" ,e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Runs one SNMP request and pairs the inherited lhs and rhs arrays by position into a
     * name-to-text table, skipping entries whose left side starts with a dot. The table is empty
     * on failure and is never null.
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
     * Returns -5 for null, blank or unparsable text, and logs only the unparsable case.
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
     * Returns the non-negative difference, divided by 1024 when requested, or -5 when either input
     * or the result is negative.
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
