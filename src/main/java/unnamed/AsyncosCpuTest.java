/*
 * Reports one value read over SNMP from a single OID, using the port, version and community taken
 * from the test parameters; each computeMeasures call queries the OID and reports the parsed
 * number as its only measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsyncosCpuTest extends EgSnmpGenericTest
{
	public AsyncosCpuTest(String argList[])
       	{
               	super(argList);
	       	snmpPortNo = super.getValueForParam("snmpPort");
               	snmpVersion = super.getValueForParam("snmpVersion");
               	community = super.getValueForParam("snmpCommunity");
              	// One measure per call, matching the single value added in computeMeasures.
              	setMeasureCount(1);
               	isNewDynamicInfoTest = true;
       	}

       	public void computeMeasures(Hashtable htArgList)
       	{
		
               	double measure = getMeasure(".1.3.6.1.4.1.15497.1.1.1.2.0");
               	ArrayList measureList = new ArrayList();
	       	measureList.add(new Double(measure));
               	addNewMeasure(measureList);
       	}


       	/**
       	 * Parses every value the SNMP query returned and keeps the last one; a failed query or an
       	 * unparseable last value yields 0.0.
       	 */
       	public double getMeasure(String snmpOid)
       	{
               	double measure = 0.0;
               	String snmpErrorLog = "";
               	String snmpOutput = "";
               	boolean status = runSnmpCmdForOid(snmpOid);
               	if (status)
               	{
                       for (int i = 0; i < rhs.length; i++)
                       {
                               snmpOutput = rhs[i];
                               try
                               {
                                       measure = Double.parseDouble(snmpOutput);
                               }
                               catch (Exception Ex)
                               {
                                       measure = 0.0;
                               }
                       }
               	}
               	return measure;
       	}

       	/**
       	 * Runs a single poll with an empty argument table.
       	 */
       	public static void main(String[] args)
       	{
               	AsyncosCpuTest obj = new AsyncosCpuTest(args);
               	Hashtable ht = new Hashtable();
               	obj.computeMeasures(ht);

       	}	
}
