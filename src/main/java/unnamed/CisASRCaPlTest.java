/*
 * Reports six numeric measures for each entry of a pool table read over SNMP. The first column
 * decides how many instances there are, and its value is parsed as the first number rather than
 * used as a name. The next three columns supply the second to fourth values. The last two values
 * are the first minus the second, and the second as a percentage of the first. Instances are named
 * "Cache Pool 1", "Cache Pool 2" and so on, following Hashtable enumeration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisASRCaPlTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	public CisASRCaPlTest(String[] fileNameInfo) {
		super(fileNameInfo);
		setMeasureCount(6);
		isNewDynamicInfoTest = false;
	}

	public void computeMeasures(Hashtable previousInstanceList)
	{
		try
		{
			//Getting data from snmp in hastables
			Hashtable indexTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.3.1.1");
			Hashtable blocksInUseTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.3.1.3");
			Hashtable highBlocksInUseTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.3.1.4");
			Hashtable allocFailTbl = getMeasures(".1.3.6.1.4.1.9.9.221.1.1.3.1.5");

			//Printing error message if the index table is null or has no entries
			if( ((indexTbl == null) || (indexTbl.size() == 0)) && isFirst) {
				logToErrorFile("Info :", entity + " No ports are configured for " , targetHost);
				isFirst=false;
			}

			boolean flgContinue1, flgContinue2, flgContinue3, flgContinue4;
			Double dblValue1, dblValue2, dblValue3, dblValue4, dblValue5, dblValue6;

			//Collect all parameters from hashtable & store in a list with keys
			Enumeration indexEnum = indexTbl.keys();
			// Restarts at 1 on each poll, so a generated name depends on the position in
			// enumeration order, not on a key.
			int i = 1;
			while (indexEnum.hasMoreElements()) {
			  String tblKey = (String)indexEnum.nextElement();
			  String bufferplNameVal = (String)indexTbl.get(tblKey);
			  String bInUse = (String)blocksInUseTbl.get(tblKey);
			  String hbInUse = (String)highBlocksInUseTbl.get(tblKey);
			  String aFail = (String)allocFailTbl.get(tblKey);

			  flgContinue3 = false;
			  // Every value starts at the -5 sentinel; the percentage starts at 0 but is always
			  // reassigned below.
			  dblValue1 = new Double(-5);
			  dblValue2 = new Double(-5);
			  dblValue3 = new Double(-5);
			  dblValue4 = new Double(-5);
			  dblValue5 = new Double(-5);
			  dblValue6 = new Double(0);

			  flgContinue1 = (bufferplNameVal != null) && (bufferplNameVal.trim().length() > 0);
			  if (flgContinue1)
			  {
				// Text in the index table that is not numeric gives -5.
				dblValue1 = getDoubleValue(bufferplNameVal);
			  }

			  flgContinue2 = (bInUse != null) && (bInUse.trim().length() > 0);
			  if (flgContinue2)
			  {
				dblValue2 = getDoubleValue(bInUse);
			  }
			  flgContinue3 = (hbInUse != null) && (hbInUse.trim().length() > 0);
			  if (flgContinue3)
			  {
				dblValue3 = getDoubleValue(hbInUse);
			  }
			  flgContinue4 = (aFail != null) && (aFail.trim().length() > 0);
			  if (flgContinue4)
			  {
				dblValue4 = getDoubleValue(aFail);
			  }

			  // Example: a first value of 100 and a second of 40 give 60 and 40 / 100 * 100 =
			  // 40.0.
			  dblValue5 = dblValue1 - dblValue2;
			  dblValue6 = (dblValue2 / dblValue1) * 100;

			  ArrayList paramList = new ArrayList();
			  paramList.add( new Double(dblValue1));
			  paramList.add( new Double(dblValue2));
			  paramList.add( new Double(dblValue3));
			  paramList.add( new Double(dblValue4));
			  paramList.add( new Double(dblValue5));
			  paramList.add( new Double(dblValue6));

			  System.out.println(entity +" MeasureList : " + paramList);
			  addNewMeasure("Cache Pool " + i, paramList);
			  i++;

			}
		}
		catch(Exception e)
		{
			// A failure prints the stack trace and skips the keys not yet processed.
			e.printStackTrace();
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
