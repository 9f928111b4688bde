/*
 * Polls a name column and seven value columns over SNMP, joins them by the row key they share, and
 * for each named row reports how much each value grew since the previous poll. computeMeasures
 * calls getMeasure once per column. It turns each text value into a double through getDoubleValue,
 * where missing or unparsable text becomes -5, and builds a seven-value list per cleaned name. The
 * first poll that finds rows reports seven -5 values per name; later polls pass current and stored
 * values through getDiffVal. prevHash carries the raw lists from one call to the next, so
 * differences appear only when computeMeasures runs repeatedly on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7BeStatsTest extends EgSnmpGenericTest {
    ArrayList prevList=new ArrayList();
    /**
     * Raw seven-value lists from the last poll that found any rows, keyed by cleaned name. It
     * stays empty until that first poll, and an empty table is what makes the first poll report -5
     * placeholders.
     */
    Hashtable prevHash=new Hashtable();
    
    public LBL7BeStatsTest(String args[])
    {
        super(args);
        // Seven matches the length of every list passed to addNewMeasure below.
        setMeasureCount(7);
        isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable oid)
    {           
        try {
            // The keys of this name column drive the loop below, so a row key found only in a
            // value column is never read.
            Hashtable beName = getMeasure(".1.3.6.1.4.1.54849.1.2.5.1.2");
            Hashtable perfData42=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.42");
            Hashtable perfData43=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.43");
            Hashtable perfData44=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.44");
            Hashtable perfData45=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.45");
            Hashtable perfData46=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.46");
            Hashtable perfData47=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.47");
            Hashtable perfData48=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.48");
            
            // Holds this poll's raw values keyed by cleaned name. If two rows clean to the same
            // name, only the one enumerated last is kept.
            Hashtable currentMeasures=new Hashtable();
            
            Enumeration enu=beName.keys();
            while (enu.hasMoreElements())
            {
                String tmp= (String) enu.nextElement();
                System.out.println("key "+tmp);
                // An empty name makes charAt(0) below throw, and the catch at the end then stops
                // the whole pass.
                String pName=(String) beName.get(tmp);
                System.out.println("pName "+pName);
                // A row key missing from a value column yields null here, which getDoubleValue
                // turns into -5.
                String pVal42=(String) perfData42.get(tmp);
                String pVal43=(String) perfData43.get(tmp);
                String pVal44=(String) perfData44.get(tmp);
                String pVal45=(String) perfData45.get(tmp);
                String pVal46=(String) perfData46.get(tmp);
                String pVal47=(String) perfData47.get(tmp);
                String pVal48=(String) perfData48.get(tmp);
                
                //Clean up
                if (pName.charAt(0)==':')
                    pName=pName.substring(1);
                
                System.out.println(pName);
                
                double val42=getDoubleValue(pVal42);
                double val43=getDoubleValue(pVal43);
                double val44=getDoubleValue(pVal44);
                double val45=getDoubleValue(pVal45);
                double val46=getDoubleValue(pVal46);
                double val47=getDoubleValue(pVal47);
                double val48=getDoubleValue(pVal48);
                
                // The order here fixes positions 0 to 6, which the difference step later reads
                // back from both current and stored lists.
                ArrayList tmpListMX=new ArrayList();
                tmpListMX.add(new Double(val42));
                tmpListMX.add(new Double(val43));
                tmpListMX.add(new Double(val44));
                tmpListMX.add(new Double(val45));
                tmpListMX.add(new Double(val46));
                tmpListMX.add(new Double(val47));
                tmpListMX.add(new Double(val48));
                currentMeasures.put(pName,tmpListMX);
                
            }

            if (currentMeasures!=null && currentMeasures.size()>0)
            {
                enu=currentMeasures.keys();
                while (enu.hasMoreElements())
                {
                    String tmp=(String) enu.nextElement();
                    ArrayList tmpList2=(ArrayList) currentMeasures.get(tmp);
                    // prevHash is empty only before the first poll that found rows, so that poll
                    // reports seven -5 values per name instead of differences.
                    if (prevHash==null || prevHash.size()<=0)
                    {
                        ArrayList tmpList=new ArrayList();
                        for (int i=0;i<7;i++)
                        {
                            tmpList.add(new Double(-5d));
                        }
                        addNewMeasure(tmp,tmpList);
                    }
                    else {
                        // Entries without a previous sample are skipped
                        if (prevHash.containsKey(tmp)) {
                            double val_mx1 = 0;
                            double val_mx2 = 0;
                            double val_mx3 = 0;
                            double val_mx4 = 0;
                            double val_mx5 = 0;
                            double val_mx6 = 0;
                            double val_mx7 = 0;
                            
                            val_mx1 = ((Double) tmpList2.get(0)).doubleValue();
                            val_mx2 = ((Double) tmpList2.get(1)).doubleValue();
                            val_mx3 = ((Double) tmpList2.get(2)).doubleValue();
                            val_mx4 = ((Double) tmpList2.get(3)).doubleValue();
                            val_mx5 = ((Double) tmpList2.get(4)).doubleValue();
                            val_mx6 = ((Double) tmpList2.get(5)).doubleValue();
                            val_mx7 = ((Double) tmpList2.get(6)).doubleValue();
                            
                            // Names seen for the first time on a later poll are skipped by the
                            // containsKey test above, so they get no measures until the next poll.
                            ArrayList tmpListX = (ArrayList) prevHash.get(tmp);
                            //Compute difference between current values and previous values.
                            double prevMx1 = ((Double) tmpListX.get(0)).doubleValue();
                            double prevMx2 = ((Double) tmpListX.get(1)).doubleValue();
                            double prevMx3 = ((Double) tmpListX.get(2)).doubleValue();
                            double prevMx4 = ((Double) tmpListX.get(3)).doubleValue();
                            double prevMx5 = ((Double) tmpListX.get(4)).doubleValue();
                            double prevMx6 = ((Double) tmpListX.get(5)).doubleValue();
                            double prevMx7 = ((Double) tmpListX.get(6)).doubleValue();
                            
                            // For example, a current value of 1500 against a stored 1200 gives
                            // 300. A value that fell, such as 900 after 1200, gives -5, as does a
                            // -5 on either side.
                            double diffMx1 = getDiffVal(val_mx1, prevMx1, false);
                            double diffMx2 = getDiffVal(val_mx2, prevMx2, false);
                            double diffMx3 = getDiffVal(val_mx3, prevMx3, false);
                            double diffMx4 = getDiffVal(val_mx4, prevMx4, false);
                            double diffMx5 = getDiffVal(val_mx5, prevMx5, false);
                            double diffMx6 = getDiffVal(val_mx6, prevMx6, false);
                            double diffMx7 = getDiffVal(val_mx7, prevMx7, false);
                            
                            ArrayList tmpListMX=new ArrayList();
                            tmpListMX.add(new Double(diffMx1));
                            tmpListMX.add(new Double(diffMx2));
                            tmpListMX.add(new Double(diffMx3));
                            tmpListMX.add(new Double(diffMx4));
                            tmpListMX.add(new Double(diffMx5));
                            tmpListMX.add(new Double(diffMx6));
                            tmpListMX.add(new Double(diffMx7));
                            addNewMeasure(tmp,tmpListMX);

                        } 
                    }
                }
                
                // The baseline is replaced only when this poll found rows, so an empty poll keeps
                // the older baseline. The clone copies the table but shares its lists, which
                // nothing changes afterwards.
                prevHash= (Hashtable)currentMeasures.clone();
            }

        }

        catch (Exception e)
        {
            // Any exception ends the pass here. Measures already added for earlier names remain,
            // and prevHash keeps its previous contents.
            logToErrorFile("Error:",entity+","+ "error occur in computeMeasures" ,e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Runs one SNMP request for the given column, then pairs the inherited lhs and rhs arrays by
     * position into a table from each left-hand entry to its right-hand text. Entries whose left
     * side starts with a dot are left out. On a failed request the table is empty, and on an
     * exception it holds what was collected so far; the result is never null.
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
     * targetHost. Text such as " 42 " gives 42.0, because parseDouble ignores surrounding
     * whitespace.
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
     * Returns current minus previous, divided by 1024 when convert_Kb is set. It returns -5 when
     * either input is negative or when the result is negative. Every caller in this class passes
     * false.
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
