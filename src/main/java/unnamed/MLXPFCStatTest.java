/*
 * Polls six SNMP columns of one device table each cycle, joins them row by row, and reports four
 * values per row, two of them as the change since the previous poll. computeMeasures calls
 * getMeasure once per column OID, and getMeasure runs the SNMP command and turns the inherited lhs
 * and rhs arrays into a row-key map. getDoubleValue parses each cell, giving -5 for bad text, and
 * getDiffValue turns two samples into a non-negative delta or -5. prevHash carries the raw
 * readings from one call to the next, so the first reporting cycle gives -5 for the deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXPFCStatTest extends EgSnmpGenericTest{

    /**
     * Limits the missing-data error log to the first empty poll of this object.
     */
    boolean isFirst = true;
    /**
     * Raw readings of the last cycle that produced rows, keyed like totalHash; it stays empty
     * until then.
     */
    public Hashtable prevHash = new Hashtable();

	public MLXPFCStatTest(String[] testDescriptor) {
		super(testDescriptor);
        // Four matches the four entries in each list passed to addNewMeasure.
        this.setMeasureCount(4);
        isNewDynamicInfoTest = true;
	}

    @Override
    public void computeMeasures(Hashtable htPortTable) {
        try {

            Hashtable index = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.2.1.1");
            Hashtable name = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.2.1.2");
            Hashtable power = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.2.1.3");
            Hashtable maxPower = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.2.1.4") ;
            Hashtable junk = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.2.1.5") ;
            Hashtable totalUsage = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.2.1.6") ;
                
            // Only the index and name columns are required; a row missing from the other columns
            // reads as null, which getDoubleValue turns into -5.
            if((index == null)||(index.size() == 0)||
                   (name == null) ||(name.size() ==0) )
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
            String totalUsageValue = new String();

            Enumeration enum1 = index.keys();

            while(enum1.hasMoreElements())
            {
                String key = (String)enum1.nextElement();
                indexValue = (String)index.get(key);
                nameValue = (String)name.get(key);
                powerValue = (String)power.get(key);
                maxPowerValue = (String)maxPower.get(key);
                junkValue = (String)junk.get(key);
                totalUsageValue = (String)totalUsage.get(key);
                
                // Row key, e.g. index 3 and name A give 'Interface 3-A'; rows with the same index
                // and name overwrite each other.
                interfaceKey = "Interface" +" "+indexValue+"-"+nameValue;

                double powerDoubleValue = this.getDoubleValue(powerValue);
                double maxPowerDoubleValue = this.getDoubleValue(maxPowerValue);
                double junkDoubleValue = this.getDoubleValue(junkValue);
                double totalUsageDoubleValue = this.getDoubleValue(totalUsageValue);

                // Positions are fixed as 0 power, 1 maxPower, 2 junk, 3 totalUsage, and later code
                // reads them by index.
                ArrayList list = new ArrayList();

                list.add(new Double(powerDoubleValue));
                list.add(new Double(maxPowerDoubleValue));
                list.add(new Double(junkDoubleValue));
                list.add(new Double(totalUsageDoubleValue));
                
                totalHash.put(interfaceKey , list);
            }

            if((totalHash != null) && (totalHash.size() > 0))
            {
                Enumeration enum2  = totalHash.keys() ;

                while(enum2.hasMoreElements())
                {
                    String key = (String)enum2.nextElement();

                    ArrayList measList = (ArrayList)totalHash.get(key);
                    
                    double maxPowerDoubleValue = ((Double)measList.get(1)).doubleValue();

                    double totalUsageDoubleValue = ((Double)measList.get(3)).doubleValue();

                    if((prevHash != null) && (prevHash.size() > 0))
                    {
                        // A row unseen last cycle gets no measure now, but it is stored in
                        // prevHash for the next cycle.
                        if(!prevHash.containsKey(key))
                        {
                            continue;
                        }

                        double powerDoubleValue = ((Double)measList.get(0)).doubleValue();

                        double junkDoubleValue = ((Double)measList.get(2)).doubleValue();

                        ArrayList oldList = (ArrayList)prevHash.get(key);
                        
                        double oldPowerDoubleValue = ((Double)oldList.get(0)).doubleValue();
                        
                        double oldjunkDoubleValue = ((Double)oldList.get(2)).doubleValue();

                        // E.g. power 150 now and 120 before gives 30, while 100 now and 120 before
                        // gives -5.
                        double rolledupPowerValue = this.getDiffValue(powerDoubleValue ,oldPowerDoubleValue);

                        double rolledupJunkValue = this.getDiffValue(junkDoubleValue ,oldjunkDoubleValue);
                        
                        ArrayList temp = new ArrayList();

                        temp.add( new Double(rolledupPowerValue));
                        temp.add( new Double(maxPowerDoubleValue));
                        temp.add( new Double(rolledupJunkValue));
                        temp.add( new Double(totalUsageDoubleValue));

                        System.out.println(this.entity+" Info:" +key +" Measures::"+temp);

                        this.addNewMeasure(key , temp);

                    }else
                    {
                        // no previous sample yet, so the rolled-up values are unavailable
                        ArrayList temp = new ArrayList();
                        
                        temp.add( new Double(-5));
                        // Positions 1 and 3 need no history, so they are reported even on the
                        // first cycle.
                        temp.add( new Double(maxPowerDoubleValue));
                        temp.add( new Double(-5));
                        temp.add( new Double(totalUsageDoubleValue));
                        
                        System.out.println(this.entity+" Info:" +key +" Measures::"+temp);
                        
                        this.addNewMeasure(key , temp);
                    }
                }
                // Saves raw readings, not deltas, so the next cycle subtracts sample from sample;
                // the early returns above leave the old snapshot in place.
                this.prevHash = (Hashtable)totalHash.clone();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    } 
  	
    /**
     * Runs the SNMP command for one OID and pairs each lhs entry with the rhs entry at the same
     * index, skipping entries whose key begins with a dot. A failed command gives an empty map,
     * which computeMeasures treats as no data when it is the index or name column.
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
     * Parses one cell, e.g. '12.5' gives 12.5, while null or unparsable text gives -5.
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
	 * Gives new minus old only when both are non-negative and the result is not negative,
	 * otherwise -5, so a -5 input marker carries through.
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
