/*
 * Polls a name column and seven value columns over SNMP, joins them by row key, and reports the
 * seven values for each name as read, with no comparison to earlier polls. getMeasure fetches each
 * column as a table of text keyed by row, and getDoubleValue turns each entry into a double, using
 * -5 for missing or bad text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7FeResTest extends EgSnmpGenericTest {
    ArrayList prevList=new ArrayList();
    
    public LBL7FeResTest(String args[])
    {
        super(args);
        // Seven matches the length of the list passed to addNewMeasure.
        setMeasureCount(7);
        isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable oid)
    {           
        try {
            // The keys of this name column drive the loop; value columns are looked up by the same
            // key.
            Hashtable feName = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.2");
            Hashtable perfData22 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.22");
            Hashtable perfData23 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.23");
            Hashtable perfData24 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.24");
            Hashtable perfData25 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.25");
            Hashtable perfData26 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.26");
            Hashtable perfData27 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.27");
            Hashtable perfData28 = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.28");
            
            Enumeration enu=feName.keys();
            System.out.println(entity+":: enumeration"+enu);
            while (enu.hasMoreElements())
            {
                String tmp= (String) enu.nextElement();
                // An empty name makes charAt(0) below throw, and the catch ends the pass.
                String pName=(String) feName.get(tmp);
                String pVal22=(String) perfData22.get(tmp);
                String pVal23=(String) perfData23.get(tmp);
                String pVal24=(String) perfData24.get(tmp);
                String pVal25=(String) perfData25.get(tmp);
                String pVal26=(String) perfData26.get(tmp);
                String pVal27=(String) perfData27.get(tmp);
                String pVal28=(String) perfData28.get(tmp);
                
                //Clean up
                if (pName.charAt(0)==':')
                    pName=pName.substring(1);
                
                System.out.println(pName);
                
                // A row absent from a value column gives null, which becomes -5.
                double val22=getDoubleValue(pVal22);
                double val23=getDoubleValue(pVal23);
                double val24=getDoubleValue(pVal24);
                double val25=getDoubleValue(pVal25);
                double val26=getDoubleValue(pVal26);
                double val27=getDoubleValue(pVal27);
                double val28=getDoubleValue(pVal28);
                
                // This list is reported directly. Its order fixes the seven positions, and each
                // row is reported on its own without depending on any other row.
                ArrayList tmpListMX=new ArrayList();
                tmpListMX.add(new Double(val22));
                tmpListMX.add(new Double(val23));
                tmpListMX.add(new Double(val24));
                tmpListMX.add(new Double(val25));
                tmpListMX.add(new Double(val26));
                tmpListMX.add(new Double(val27));
                tmpListMX.add(new Double(val28));
                addNewMeasure(pName,tmpListMX);

                
                
                
            }

        }
        
        catch (Exception e)
        {
            // Any exception stops the remaining rows. Rows already reported stay.
            logToErrorFile("Error:",entity+","+ "error occur in computeMeasures" ,e.toString());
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
     * Returns -5 for null, blank or unparsable text, and logs only the unparsable case against
     * targetHost.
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
     * Returns current minus previous, divided by 1024 when convert_Kb is set, or -5 when either
     * input is negative or the result is negative.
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
