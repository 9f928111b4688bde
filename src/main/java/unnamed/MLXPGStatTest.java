/*
 * Polls five SNMP columns of one device table each cycle, joins them by row key, and reports three
 * values per row, two as the change since the previous poll and one as read. computeMeasures gets
 * each column through getMeasure, which runs the SNMP command and maps the inherited lhs and rhs
 * arrays. The reserved value is divided by byteToMB before it is stored. prevHash carries raw
 * readings between calls, so the first reporting cycle gives -5 for both deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXPGStatTest extends EgSnmpGenericTest{

    /**
     * Limits the missing-data error log to the first empty poll.
     */
    boolean isFirst = true ;
    /**
     * Bytes per megabyte, 1024 times 1024.
     */
    public double byteToMB = 1048576.00d ;
    /**
     * Last cycle's readings per row key, with reserved already in megabytes.
     */
    public Hashtable prevHash = new Hashtable();

	public MLXPGStatTest(String[] testDescriptor) {
		super(testDescriptor);
        this.setMeasureCount(3);
        isNewDynamicInfoTest = true;
	}

    @Override
    public void computeMeasures(Hashtable htTable) {
        try {

            Hashtable pgID = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.3.1.1");
            Hashtable uniqNum = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.3.1.2");
            Hashtable freeList = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.3.1.3");
            Hashtable reserved = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.3.1.4") ;
            Hashtable ctrlBlock = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.3.1.5") ;
            
            
            // Only pgID and uniqNum are required; a row missing from freeList, reserved or
            // ctrlBlock reads as null and becomes -5.
            if((pgID == null)||(pgID.size() == 0)||
                   (uniqNum == null) ||(uniqNum.size() ==0) )
                   {
                       if(isFirst)
                       {
                           logToErrorFile("Error :" , this.entity +" descriptor is null for targetHost:" , this.targetHost);
                           
                           isFirst = false;
                       }
                       
                    return ;
                   }
         
                   Hashtable totalHash  = new Hashtable() ; 

            String indexValue = new String();
			String interfaceKey = new String();
            String nameValue = new String();
            String powerValue = new String();
            String maxPowerValue = new String();
            String junkValue = new String();

            Enumeration enum1 = pgID.keys();

            while(enum1.hasMoreElements())
            {
                String key = (String)enum1.nextElement();
                indexValue = (String)pgID.get(key);
                nameValue = (String)uniqNum.get(key);
                powerValue = (String)freeList.get(key);
                maxPowerValue = (String)reserved.get(key);
                junkValue = (String)ctrlBlock.get(key);
                
                
                // Row key, e.g. pgID 2 and uniqNum 7 give 'Interface 2-7'; equal pairs overwrite
                // each other.
                interfaceKey = "Interface" +" "+indexValue+"-"+nameValue;

                double powerDoubleValue = this.getDoubleValue(powerValue);
                double maxPowerDoubleValue = this.getDoubleValue(maxPowerValue);
                double junkDoubleValue = this.getDoubleValue(junkValue);
                

                ArrayList list = new ArrayList();

                list.add(new Double(powerDoubleValue));
                // E.g. 2097152 gives 2.0, while a -5 parse failure becomes about -0.0000048, which
                // is still negative, so its later delta is -5.
                list.add(new Double(maxPowerDoubleValue/byteToMB));
                list.add(new Double(junkDoubleValue));
                

                totalHash.put(interfaceKey , list);
            }

            if((totalHash != null) && (totalHash.size() > 0))
            {
                Enumeration enum2  = totalHash.keys() ;

                while(enum2.hasMoreElements())
                {
                    String key = (String)enum2.nextElement();

                    ArrayList measList = (ArrayList)totalHash.get(key);

                    // Position 2 (ctrlBlock) is reported as read in both branches.
                    double junkDoubleValue = ((Double)measList.get(2)).doubleValue();

                    if((prevHash != null) && (prevHash.size() > 0))
                    {
                        // A row unseen last cycle is skipped now and compared next cycle.
                        if(!prevHash.containsKey(key))
                        {
                            continue;
                        }

                        double powerDoubleValue = ((Double)measList.get(0)).doubleValue();

                        double maxPowerDoubleValue = ((Double)measList.get(1)).doubleValue();

                        ArrayList oldList = (ArrayList)prevHash.get(key);
                        
                        double oldPowerDoubleValue = ((Double)oldList.get(0)).doubleValue();
                        
                        double oldmaxPowerDoubleValue = ((Double)oldList.get(1)).doubleValue();

                        double rolledupPowerValue = this.getDiffValue(powerDoubleValue ,oldPowerDoubleValue);

                        // Delta in megabytes, e.g. 3.0 now and 2.5 before gives 0.5, while a drop
                        // gives -5.
                        double rolledupMaxPowerValue = this.getDiffValue(maxPowerDoubleValue ,oldmaxPowerDoubleValue);
                        
                        ArrayList temp = new ArrayList();

                        temp.add( new Double(rolledupPowerValue));
                        temp.add( new Double(rolledupMaxPowerValue));
                        temp.add( new Double(junkDoubleValue));

                        System.out.println(this.entity+" Info:" +key +" Measures::"+temp);

                        this.addNewMeasure(key , temp);

                    }else
                    {
                        // no previous sample yet, so the rolled-up values are unavailable
                        ArrayList temp = new ArrayList();
                        
                        // Only the ctrlBlock value is real on the first cycle.
                        temp.add( new Double(-5));
                        temp.add( new Double(-5));
                        temp.add( new Double(junkDoubleValue));
                        
                        System.out.println(this.entity+" Info:" +key +" Measures::"+temp);

                        this.addNewMeasure(key , temp);
                    }
                }
                // Saves raw readings so the next cycle diffs sample against sample; the early
                // returns leave the old snapshot.
                this.prevHash = (Hashtable)totalHash.clone();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    } 
  	
    /**
     * Runs the SNMP command for one OID and pairs lhs with rhs by index, skipping keys that begin
     * with a dot; a failed command yields an empty map.
     */
    public Hashtable getMeasure(String oid)
	{
		boolean flag = this.runSnmpCmdForOid(oid);

		Hashtable htResult = new Hashtable();

		String key = "";

		String value = "";

		try{

			if(flag){

				for(int i=0;i<lhs.length;i++)
				{

					key = lhs[i];

					if(key.startsWith("."))
					{
						continue;
					}
					value = rhs[i];

					htResult.put(key, value);
				}
			}


		}catch(Exception e)
		{
			logToErrorFile("Error :" ,this.entity +" error occured in getMeasure" , e.toString());

			e.printStackTrace();
		}
		return htResult ;

	}

    /**
     * Parses a cell, e.g. '40' gives 40.0, while null or bad text gives -5.
     */
    private double getDoubleValue(String res)
	{

		double finalValue =-5;

		try{

			finalValue = Double.parseDouble(res);

		}catch(Exception e)
		{
			System.out.println(this.entity+" Exception in getDoubleValueMethod:"+e);

			e.printStackTrace();
		}
		return finalValue;

	}

	/**
	 * Gives new minus old only when both are non-negative and the result is not negative;
	 * otherwise it gives -5.
	 */
	public double getDiffValue(double newValue,double oldValue)
    {
        double theResult = -5;
        
        if (newValue >=0 && oldValue >=0 ) 
        {
            theResult = newValue - oldValue;
            if(theResult<0)
                theResult = -5;
        }
        return theResult;
    }

}
