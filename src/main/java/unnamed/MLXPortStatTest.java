/*
 * Polls three SNMP columns of one device table each cycle and reports two values per row, both as
 * the change since the previous poll. computeMeasures reads each column through getMeasure, which
 * runs the SNMP command and maps the inherited lhs and rhs arrays by row key. getDoubleValue
 * parses cells, and getDiffValue forms non-negative deltas or -5. prevHash carries raw readings
 * between calls, so the first reporting cycle gives -5 for both values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MLXPortStatTest extends EgSnmpGenericTest{

    /**
     * Limits the missing-data error log to the first empty poll.
     */
    boolean isFirst = true;
    /**
     * Last cycle's two raw readings per row key.
     */
    public Hashtable prevHash = new Hashtable();

	public MLXPortStatTest(String[] testDescriptor) {
		super(testDescriptor);
		// Two matches the two entries in each list passed to addNewMeasure.
		this.setMeasureCount(2);
        isNewDynamicInfoTest = true;
	}

    @Override
    public void computeMeasures(Hashtable htPortTable) {
        try {

            Hashtable index = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.5.1.1");
            Hashtable name = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.5.1.2");
            Hashtable power = this.getMeasure(
                ".1.3.6.1.4.1.33049.15.1.5.1.3");

            // Only the index column is required; a row missing from the other two columns reads as
            // null and becomes -5.
            if((index == null)||(index.size() == 0))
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

            Enumeration enum1 = index.keys();

            while(enum1.hasMoreElements())
            {
                String key = (String)enum1.nextElement();
                indexValue = (String)index.get(key);
                nameValue = (String)name.get(key);
                powerValue = (String)power.get(key);

                // The row key is the index value alone, e.g. 'Interface 4'; rows with the same
                // index value overwrite each other.
                interfaceKey = "Interface" +" "+indexValue;

                // The second and third columns are both parsed as numbers, and non-numeric text
                // gives -5.
                double powerDoubleValue = this.getDoubleValue(nameValue);
                double powerDoubleValue1 = this.getDoubleValue(powerValue);


                ArrayList list = new ArrayList();

                list.add(new Double(powerDoubleValue));
                list.add(new Double(powerDoubleValue1));

                totalHash.put(interfaceKey , list);
            }

            if((totalHash != null) && (totalHash.size() > 0))
            {
                Enumeration enum2  = totalHash.keys() ;

                while(enum2.hasMoreElements())
                {
                    String key = (String)enum2.nextElement();

                    if((prevHash != null) && (prevHash.size() > 0))
                    {
                        // A row unseen last cycle is skipped now and compared next cycle.
                        if(!prevHash.containsKey(key))
                        {
                            continue;
                        }

                        ArrayList measList = (ArrayList)totalHash.get(key);
                        
                        double powerDoubleValue = ((Double)measList.get(0)).doubleValue();

                        double powerDoubleValue1 = ((Double)measList.get(1)).doubleValue();

                        ArrayList oldList = (ArrayList)prevHash.get(key);
                        
                        double oldPowerDoubleValue = ((Double)oldList.get(0)).doubleValue();
                        
                        double oldPowerDoubleValue1 = ((Double)oldList.get(1)).doubleValue();

                        double rolledupPowerValue = this.getDiffValue(powerDoubleValue ,oldPowerDoubleValue);

                        // E.g. 500 now and 450 before gives 50, while a drop, or -5 in either
                        // sample, gives -5.
                        double rolledupPowerValue1 = this.getDiffValue(powerDoubleValue1 ,oldPowerDoubleValue1);
                        
                        ArrayList temp = new ArrayList();

                        temp.add( new Double(rolledupPowerValue));
                        temp.add( new Double(rolledupPowerValue1));

                        System.out.println(this.entity+" Info:" +key +" Measures::"+temp);

                        this.addNewMeasure(key , temp);

                    }else
                    {
                        // no previous sample yet, so the rolled-up values are unavailable
                        ArrayList temp = new ArrayList();
                        
                        temp.add( new Double(-5));
                        temp.add( new Double(-5));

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
     * Parses a cell, e.g. '7' gives 7.0, while null or bad text gives -5.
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
