/*
 * Reads four SNMP columns keyed by a shared index and reports three numeric measures for each
 * entry of the first column, whose value names the instance. Only the second, third and fourth
 * columns supply values, and the third is scaled from bytes to megabytes. The list order is the
 * second column, then the scaled third, then the fourth. getDoubleValue supplies -5 for missing or
 * unparsable text, and getMeasures builds each table from one walk.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//Class definition
public class CisASRFFStatTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	/**
	 * 1024 * 1024 = 1048576, so 3145728 bytes becomes 3.0.
	 */
	private double  BYTES_TO_MB = 1024*1024;

   public CisASRFFStatTest(String[] fileNameInfo)
   {
      super(fileNameInfo);
      // Three values per instance, in paramList order.
      setMeasureCount(3);
		isNewDynamicInfoTest = false;
   }

   public void computeMeasures(Hashtable previousInstanceList)
   {
      try
      {
		//Getting data from snmp in hastables
		Hashtable indexTbl = getMeasures(".1.3.6.1.4.1.9.9.10.1.1.4.2.1.1.5");
		Hashtable outBytPktTbl = getMeasures(".1.3.6.1.4.1.9.9.10.1.1.4.2.1.1.4");
		Hashtable memAllocTbl = getMeasures(".1.3.6.1.4.1.9.9.10.1.1.4.2.1.1.2");
		Hashtable memFreeTbl = getMeasures(".1.3.6.1.4.1.9.9.10.1.1.4.2.1.1.6");

		//Printing error message if the index table is null or has no entries
		if( ((indexTbl == null) || (indexTbl.size() == 0)) && isFirst) {
			logToErrorFile("Info :", entity + " No ports are configured for " , targetHost);
			isFirst=false;
		}

		boolean flgContinue1, flgContinue2, flgContinue3;
		Double dblValue1, dblValue2, dblValue3;

		//Collect all parameters from hashtable & store in a list with keys
		Enumeration indexEnum = indexTbl.keys();
		while (indexEnum.hasMoreElements()) {
		  String tblKey = (String)indexEnum.nextElement();
		  String flowFlagVal = (String)indexTbl.get(tblKey);
		  String outBytPkt = (String)outBytPktTbl.get(tblKey);
		  String memAlloc = (String)memAllocTbl.get(tblKey);
		  String memFree = (String)memFreeTbl.get(tblKey);

		  flgContinue3 = false;
		  // All three start at the -5 sentinel and are replaced only when the matching text is
		  // present.
		  dblValue1 = new Double(-5);
		  dblValue2 = new Double(-5);
		  dblValue3 = new Double(-5);

		  flgContinue1 = (memAlloc != null) && (memAlloc.trim().length() > 0);
		  if (flgContinue1)
		  {
			// A missing value stays -5 unscaled; only a present value is divided.
			dblValue1 = getDoubleValue(memAlloc)/BYTES_TO_MB;
		  }

		  flgContinue2 = (outBytPkt != null) && (outBytPkt.trim().length() > 0);
		  if (flgContinue2)
		  {
			dblValue2 = getDoubleValue(outBytPkt);
		  }
		  flgContinue3 = (memFree != null) && (memFree.trim().length() > 0);
		  if (flgContinue3)
		  {
			dblValue3 = getDoubleValue(memFree);
		  }

		  ArrayList paramList = new ArrayList();
		  // This order differs from the order of computation: the outBytPktTbl value goes first,
		  // then the scaled memAllocTbl value, then memFreeTbl.
		  paramList.add( new Double(dblValue2));
		  paramList.add( new Double(dblValue1));
		  paramList.add( new Double(dblValue3));

		  System.out.println(entity +" MeasureList : " + paramList);
		  // The index table's value, not its key, names the instance.
		  addNewMeasure(flowFlagVal, paramList);
		}
	}
	catch( Exception e ) {
		e.printStackTrace();
	}
   }

   private double getDoubleValue(String param) {
		double dblValue;
		double badValue = -5;

		dblValue = badValue;
		try {
			boolean flgContinue1 = (param != null) && (param.trim().length() > 0);
			if (flgContinue1) {
				dblValue = Double.parseDouble(param);
			}
		}
		catch (Exception e){
			dblValue = badValue;
			logToErrorFile("Exception", entity + " Exception occured in Double value conversion for targetHost :", targetHost);
		}
		return dblValue;
   }


   //Method for getting data from snmp in arrays & convert them to hashtable
   private Hashtable getMeasures(String oid)
   {
       Hashtable tblResult=new Hashtable();
       String terseOutput="";
       boolean flgContinue = false;
       String keyLHS="";
       String valRHS="";
       // Returns an empty table when the walk fails; otherwise lhs and rhs entries are paired by
       // position and blank values are skipped.
       flgContinue=runSnmpCmdForOid(oid);
       try
       {
           if (flgContinue)
           {
               for(int i=0; i<lhs.length; i++)
               {
                   keyLHS=lhs[i].trim();
                   valRHS=rhs[i];
                   if (valRHS != null && valRHS.trim().length() >0)
                   {
                        tblResult.put(keyLHS, rhs[i].trim());
                   }
               }
           }
       }
       catch(Exception e){
           logToErrorFile("Exception ", entity + " Exception occured in getMeasures for " , targetHost);
       }
       return tblResult;
   }//End of getMeasres method
}
