/*
 * Reports whole-device memory in gigabytes as five values: used, total, free, total minus free,
 * and free percent. getMeasure reads each value as a single scalar, keeping the last returned row.
 * When the first total OID comes back blank, a second pair of total and free OIDs is read instead.
 * Blank results become -5, a leading "Gauge: " label is stripped, and only positive values are
 * scaled, so the -5 marker survives.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CisNexusProcMemTest extends EgSnmpGenericTest
{
    boolean isFirst = true;
	public CisNexusProcMemTest(String[] config)
	{
		super(config);
		setMeasureCount(5);
		// The SNMP port, version and community are taken from this test's own parameters.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable htdummy)
	{
		try
		{
			String usedMemory = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.1");
			String totalMemory = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.7");
			String FreeMemory = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.9");

			// fall back to the alternative OIDs when the first total is missing
			if ((totalMemory==null)|(totalMemory.trim().length()==0))
			{
				totalMemory = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.2");
				FreeMemory = getMeasure(".1.3.6.1.4.1.9.9.195.1.1.1.3");
			}
			if ((usedMemory==null)|(usedMemory.trim().length()==0))
			{
				usedMemory = "-5";
			}
			if ((totalMemory==null)|(totalMemory.trim().length()==0))
			{
				totalMemory = "-5";
			}
			if ((FreeMemory==null)|(FreeMemory.trim().length()==0))
			{
				FreeMemory="-5";
			}
			String str_used = findString(usedMemory);
			String str_total = findString(totalMemory);
			String str_free = findString(FreeMemory);
			double used = -5;
			double total = -5;
			double free = -5;

			used = getDoubleValue(str_used);
			total = getDoubleValue(str_total);
			free = getDoubleValue(str_free);

			if((used>0)) {
			    // 1024*1024*1024 is 1,073,741,824, so 2,147,483,648 bytes becomes 2.0.
			    used = used/(1024*1024*1024);
			}
			if((total>0)) {
			    total = total/(1024*1024*1024);
			}
			if((free>0)) {
			    free = free/(1024*1024*1024);
			}

			double used_pct = -5;
			double free_pct = -5;

			// Example: total 8 and free 2 give a fourth value of 6 and a fifth of 25. If either is
			// missing, both stay -5.
			if( ((total>0) & (free>=0))){
				used_pct = total-free;
			}

			if( ((total>0) & (free>=0))){
				free_pct = (free/total)*100;
			}


			// A free value above total makes the difference negative, which is reported as -5, and
			// caps the percent at 100.
			if(used_pct<0) used_pct = -5;
			if(free_pct>100) free_pct = 100;



			ArrayList alvalues = new ArrayList();

			alvalues.add(new Double(used));
			alvalues.add(new Double(total));
			alvalues.add(new Double(free));
			alvalues.add(new Double(used_pct));
			alvalues.add(new Double(free_pct));

			addNewMeasure(alvalues);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String findString (String ch_val) {
		String result =null;
		try {
			// Example: "Gauge: 2048" gives "2048"; text without the label is passed on as it is.
			if(ch_val.trim().indexOf("Gauge:")>=0) result = ch_val.substring(ch_val.indexOf("Gauge: ")+7);
			else result=ch_val;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private double getDoubleValue(String tmp) {
		double result = -5;
		try
		{
			result = Double.parseDouble(tmp);
		}catch (Exception e) {
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}

		return result;
	}

	public String getMeasure(String oid)
	{
		boolean runSnmpCmd = runSnmpCmdForOid(oid);
		String lhss="", rhss="";
		if(runSnmpCmd)
		{
			for (int i=0;i<lhs.length;i++)
			{
				if (lhs[i].startsWith("."))
					continue;
				lhss = lhs[i];
				rhss = rhs[i];
			}
		}
		return rhss;
	}
}
