/*
 * Reads four scalar SNMP values, divides three of them by 1024 when positive, and reports the four
 * values as one unlabelled row. getMeasure performs each fetch and returns -5 on any failure, so a
 * bad read fills its slot with -5 and the row is still reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDPMemUsgTest extends EgSnmpGenericTest
{
   public IBMDPMemUsgTest(String [] args)
   {
   super(args);
   setMeasureCount(4);
   snmpPortNo = getValueForParam("snmpPort");
   snmpVersion = getValueForParam("snmpVersion");
   community = getValueForParam("snmpCommunity");
   isNewDynamicInfoTest = true;
   }

   public void computeMeasures (Hashtable inp)
   {
      double usedMem = -5;
      double unAvailMem= -5;
      double swapAvailMem = -5;
	  double swapUnAvailMem = -5;


      try
      {
	 usedMem = getMeasure(".1.3.6.1.4.1.14685.3.1.5.2");
	 unAvailMem = getMeasure(".1.3.6.1.4.1.14685.3.1.5.3");
     swapAvailMem = getMeasure(".1.3.6.1.4.1.14685.3.1.5.4");
	 swapUnAvailMem = getMeasure(".1.3.6.1.4.1.14685.3.1.5.1");
	 
	 // Only positive values are divided, so the -5 marker survives: 2048 becomes 2.0, while -5
	 // stays -5.
	 if (unAvailMem > 0) {
	     unAvailMem = unAvailMem / 1024;
	 }
	 
	 if (usedMem > 0) {
	     usedMem = usedMem / 1024;
	 }
	 if (swapAvailMem > 0) {
	     swapAvailMem = swapAvailMem / 1024;
	 }
	 
	 // The order sets each value's slot and must match the four counted in the constructor.
	 ArrayList measureList = new ArrayList();
         measureList.add(new Double(usedMem));
         measureList.add(new Double(unAvailMem));
		 measureList.add(new Double(swapAvailMem));
		 measureList.add(new Double(swapUnAvailMem));

        
         addNewMeasure(measureList);

      }
      catch (Exception ex)
      {
		logToErrorFile("Exception", "IBMDPMemUsgTest Exception occured in computeMeasures()", targetHost);
      }

   }

   /**
    * Parses only rhs[0] and ignores any further values. A false fetch result, an empty lhs, blank
    * text or a parse error all give -5, and only the parse error is logged.
    */
   private double getMeasure (String OID)
   {
      double val = -5;

      try
      {
		 boolean flg = runSnmpCmdForOid(OID);
     	 if (flg && lhs != null && lhs.length > 0)
         {
	   		String tmp = rhs[0];
      		if (tmp != null && tmp.trim().length() > 0)
      		{
	   			val = Double.parseDouble(tmp);
      		}
      		else
      		val = -5;
     	 }
		 else
		 val = -5;
      }
      catch (Exception e)
      {
	 		val = -5;
	     	logToErrorFile("Exception ", "IBMDPMemUsgTest Exception occured in getMeasure()", targetHost);
      }

      return val;
   }

   public static void main(String [] args) {
      IBMDPMemUsgTest mem = new IBMDPMemUsgTest(args);
      mem.computeMeasures(new Hashtable());
   }


}
