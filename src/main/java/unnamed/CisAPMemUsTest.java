/*
 * Polls four SNMP columns, one walk each, keyed by the same index strings, and reports three
 * numeric measures for each entry of the first column. The first column's value is used as the
 * instance name. getMeasures turns each walk into a Hashtable of trimmed key to trimmed value.
 * computeMeasures joins the tables on that key and converts each text value through
 * getDoubleValue, which falls back to -5, then hands one list per instance to addNewMeasure.
 * isFirst limits the empty-index notice to one log entry per object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisAPMemUsTest extends EgSnmpGenericTest
{
	/**
	 * Cleared after the first empty index result, so the "No ports" notice is logged at most once
	 * for the life of this object.
	 */
	boolean isFirst=true;

	public CisAPMemUsTest(String[] fileNameInfo) {
	   super(fileNameInfo);
	   // Three values, matching the three Doubles added to each instance's list in
	   // computeMeasures.
	   setMeasureCount(3);
	   isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable previousInstanceList)
	{
		try{

			//Getting data from snmp in hastables
			Hashtable MemPoolIndexTbl = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.1.1.5");
			Hashtable MemPoolNameTbl = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.9.1.2");
			Hashtable MemPoolUsdTbl = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.1.1.55");
			Hashtable MemPoolFreeTbl = getMeasures(".1.3.6.1.4.1.9.9.513.1.1.1.1.56");

			//Printing error message if the index table is null or has no entries
			if( ((MemPoolIndexTbl == null) || (MemPoolIndexTbl.size() == 0)) && isFirst) {
				logToErrorFile("Info :", entity + " No ports are configured for " , targetHost);
				isFirst=false;
			}

			Hashtable newDataTbl = new Hashtable();

			boolean flgContinue1, flgContinue2, flgContinue3;
			Double dblValue1, dblValue2, dblValue3;

			//Collect all parameters from hashtable & store in a list with keys
			Enumeration indexEnum = MemPoolIndexTbl.keys();
			while (indexEnum.hasMoreElements()) {
				String tblKey = (String)indexEnum.nextElement();
				String memPoolName = (String)MemPoolIndexTbl.get(tblKey);
				String memPoolNameVal = (String)MemPoolNameTbl.get(tblKey);
				String memPoolUsdVal = (String)MemPoolUsdTbl.get(tblKey);
				String memPoolFreeVal = (String)MemPoolFreeTbl.get(tblKey);

				flgContinue3 = false;
				// -5 is the sentinel for a missing or unparsable value, the same one
				// getDoubleValue returns.
				dblValue1 = new Double(-5);
				// The second table's value is parsed as a number, so text that is not numeric
				// yields -5 and an error-file entry.
				flgContinue1 = (memPoolNameVal != null) && (memPoolNameVal.trim().length() > 0);
				if (flgContinue1)
				{
					dblValue1 = getDoubleValue(memPoolNameVal);
				}

				flgContinue2 = (memPoolUsdVal != null) && (memPoolUsdVal.trim().length() > 0);
				if (flgContinue2)
				{
					dblValue2 = getDoubleValue(memPoolUsdVal);
				}
				else
					dblValue2 = new Double(-5);

				flgContinue3 = (memPoolFreeVal != null) && (memPoolFreeVal.trim().length() > 0);
				if (flgContinue3)
				{
					dblValue3 = getDoubleValue(memPoolFreeVal);
				}
				else
					dblValue3 = new Double(-5);

				ArrayList paramList = new ArrayList();
				paramList.add(new Double(dblValue1));
				paramList.add(new Double(dblValue2));
				paramList.add(new Double(dblValue3));
				// The instance name is the index table's value, not its key.
				addNewMeasure(memPoolName, paramList);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception", entity + " Exception occured in compute measure :" , targetHost);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed value, or -5 when the text is null, blank or not a number;
	 * Double.parseDouble ignores surrounding whitespace, so " 12 " gives 12.0.
	 */
	private double getDoubleValue(String param) {
		double dblValue;
		dblValue = -5;
		try {
			boolean flgContinue1 = (param != null) && (param.trim().length() > 0);
			if (flgContinue1) {
				dblValue = Double.parseDouble(param);
			}
		}
		catch (Exception e){
			dblValue = -5;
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
	   // When the walk reports failure, the empty table is returned. On success, lhs[i] and rhs[i]
	   // are paired by position and entries with a null or blank value are dropped, so callers see
	   // them as absent.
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
