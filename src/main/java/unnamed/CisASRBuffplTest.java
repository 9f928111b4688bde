/*
 * Collects seven SNMP columns keyed by a shared index and reports eight measures for each entry of
 * the first column, whose value names the instance. Six measures come straight from the walks, the
 * first scaled from bytes to megabytes. The other two are derived: the second value minus the
 * third, and that difference as a percentage of the second. Each raw text goes through
 * getDoubleValue, which falls back to -5. getMeasures builds each table from one walk, and every
 * list is printed to standard output before addNewMeasure records it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRBuffplTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	/**
	 * 1024 * 1024 = 1048576, the divisor that turns a byte count into megabytes: 5242880 becomes
	 * 5.0.
	 */
	private double  BYTES_TO_MB = 1024*1024;

	public CisASRBuffplTest(String[] fileNameInfo) {
		super(fileNameInfo);
		// Eight values, in the order they are added to paramList below.
		setMeasureCount(8);
		isNewDynamicInfoTest = false;
	}

	public void computeMeasures(Hashtable previousInstanceList)
	{
		try
		{
			//Getting data from snmp in hastables
			Hashtable indexTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.3");
			Hashtable publicBuffAllocTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.5");
			Hashtable publicBuffMissTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.10");
			Hashtable publicBuffHitTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.11");
			Hashtable publicBuffFailTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.12");
			Hashtable publicBuffTrimTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.13");
			Hashtable rxbuffAllocFailTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.2.1.22");

			//Printing error message if the index table is null or has no entries
			if( ((indexTbl == null) || (indexTbl.size() == 0)) && isFirst)
			{
					logToErrorFile("Info :", entity + " No ports are configured for " , targetHost);
					isFirst=false;
			}

			boolean flgContinue1, flgContinue2, flgContinue3, flgContinue4;
			Double dblValue1, dblValue2, dblValue3, dblValue4, dblValue5, dblValue6, dblValue7, dblValue8;

			//Collect all parameters from hashtable & store in a list with keys
			Enumeration indexEnum = indexTbl.keys();
			while (indexEnum.hasMoreElements()) {
			  String tblKey = (String)indexEnum.nextElement();
			  String bufferplNameVal = (String)indexTbl.get(tblKey);
			  String pubBuffAlloc = (String)publicBuffAllocTbl.get(tblKey);
			  String pubBuffMiss = (String)publicBuffMissTbl.get(tblKey);
			  String pubBuffHit = (String)publicBuffHitTbl.get(tblKey);
			  String pubBuffFail = (String)publicBuffFailTbl.get(tblKey);
			  String pubBuffTrim = (String)publicBuffTrimTbl.get(tblKey);
			  String rxBuffAllocFail = (String)rxbuffAllocFailTbl.get(tblKey);

			  flgContinue3 = false;
			  // Every measure starts at the -5 sentinel except the percentage, which is always
			  // reassigned further down.
			  dblValue1 = new Double(-5);
			  dblValue2 = new Double(-5);
			  dblValue3 = new Double(-5);
			  dblValue4 = new Double(-5);
			  dblValue5 = new Double(-5);
			  dblValue6 = new Double(-5);
			  dblValue7 = new Double(-5);
			  dblValue8 = new Double(0);

			  flgContinue1 = (pubBuffAlloc != null) && (pubBuffAlloc.trim().length() > 0);
			  if (flgContinue1)
			  {
				// A missing allocation value stays -5 unscaled; a present one is divided, so
				// 2097152 gives 2.0.
				dblValue1 = getDoubleValue(pubBuffAlloc)/BYTES_TO_MB;
			  }

			  flgContinue2 = (pubBuffMiss != null) && (pubBuffMiss.trim().length() > 0);
			  if (flgContinue2)
			  {
				dblValue2 = getDoubleValue(pubBuffMiss);
			  }
			  flgContinue3 = (pubBuffHit != null) && (pubBuffHit.trim().length() > 0);
			  if (flgContinue3)
			  {
				dblValue3 = getDoubleValue(pubBuffHit);
			  }
			  flgContinue4 = (pubBuffFail != null) && (pubBuffFail.trim().length() > 0);
			  if (flgContinue4)
			  {
				dblValue4 = getDoubleValue(pubBuffFail);
			  }
			   // flgContinue4 is reused for the last three checks; each assignment replaces the
			   // previous result before its if reads it.
			   flgContinue4 = (pubBuffTrim != null) && (pubBuffTrim.trim().length() > 0);
			  if (flgContinue4)
			  {
				dblValue5 = getDoubleValue(pubBuffTrim);
			  }
			  flgContinue4 = (rxBuffAllocFail != null) && (rxBuffAllocFail.trim().length() > 0);
			  if (flgContinue4)
			  {
				dblValue6 = getDoubleValue(rxBuffAllocFail);
			  }

			  // Example: a second value of 200 and a third of 150 give a difference of 50 and a
			  // percentage of 50 / 200 * 100 = 25.0.
			  dblValue7 = dblValue2 - dblValue3;
			  dblValue8 = (dblValue7 / dblValue2) * 100;

			  ArrayList paramList = new ArrayList();
			  paramList.add( new Double(dblValue1));
			  paramList.add( new Double(dblValue2));
			  paramList.add( new Double(dblValue3));
			  paramList.add( new Double(dblValue4));
			  paramList.add( new Double(dblValue5));
			  paramList.add( new Double(dblValue6));
			  paramList.add( new Double(dblValue7));
			  paramList.add( new Double(dblValue8));

			  // Printed to standard output for every instance, separately from the error file.
			  System.out.println(entity +" MeasureList : " + paramList);
			  addNewMeasure(bufferplNameVal, paramList);
			}
		}
		catch(Exception e)
		{
			// A failure is only printed to standard output, and the keys not yet processed are
			// skipped.
			System.out.println( entity + ": " + e);
		}
	}

	/**
	 * Returns -5 for null, blank or non-numeric text; only the non-numeric case writes to the
	 * error file.
	 */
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
	   // Same table building as elsewhere: nothing is added when the walk fails, lhs and rhs
	   // entries are paired by position, and blank values are dropped.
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
