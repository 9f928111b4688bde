/*
 * Reports four counts per tenant and keeps nine descriptive fields for OSHvTenantTest_DD.
 * computeMeasures clears ddHash, calls collectMetrics, then reads the tenant rows filed under
 * reportingName in tenantsHash. Rows with fewer than 13 strings are skipped. Each kept row is
 * keyed by its name (position 1) in both ddHash and addNewMeasure, and counts that are blank or
 * unparsable become -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSHvTenantTest extends OpenStackMgrTestBase{

	/**
	 * Public so OSHvTenantTest_DD can read it; maps a tenant name to the nine strings added below.
	 */
	public Hashtable ddHash =  new Hashtable();
	
	public OSHvTenantTest(String[] mgrParams) {
		super(mgrParams);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}
	
	public void freeTest() {
		
		ddHash =  new Hashtable();
	}
	
	public void computeMeasures(Hashtable mgrTestHashtable) {
		
		try {
			ddHash =  new Hashtable();
			collectMetrics();
			
			Hashtable tenantDetail=(Hashtable)tenantsHash.get(reportingName);
			if(tenantDetail ==null || tenantDetail.size() == 0 )
				return;
			Enumeration  keys = tenantDetail.keys();
			while(keys.hasMoreElements()) {
				String  key=(String)keys.nextElement();
				if (key!= null && key.trim().length() != 0)
				{
				ArrayList tenantList=(ArrayList)tenantDetail.get(key);
				if(tenantList ==null || tenantList.size()<13 )
					continue;
				String rawtenantId=(String)tenantList.get(0);
				String rawname=(String)tenantList.get(1);
				String rawdomainName=(String)tenantList.get(2);
				String rawdomainId=(String)tenantList.get(3);
				String rawenabled=(String)tenantList.get(4);
				String rawcreated_at=(String)tenantList.get(5);
				String rawlatestupdatedDate=(String)tenantList.get(6);
				String rawtenantOwner=(String)tenantList.get(7);
				String rawparentName=(String)tenantList.get(8);
				String rawroleCount=(String)tenantList.get(9);
				String rawuserCount=(String)tenantList.get(10);
				String rawTotalvcpu=(String)tenantList.get(11);
				String rawvmCount=(String)tenantList.get(12);
				
				// OSHvTenantTest_DD reads this list by position and treats position 6 as seconds,
				// so changing this order changes its output: id, domain name, created, parent,
				// owner, domain id, last updated, enabled, name.
				ArrayList tenantList1=new ArrayList();
				tenantList1.add(rawtenantId);
				tenantList1.add(rawdomainName);
				tenantList1.add(rawcreated_at);
				tenantList1.add(rawparentName);
				tenantList1.add(rawtenantOwner);
				tenantList1.add(rawdomainId);
				tenantList1.add(rawlatestupdatedDate);
				tenantList1.add(rawenabled);
				tenantList1.add(rawname);
				// A repeated tenant name overwrites the earlier entry here.
				ddHash.put(rawname, tenantList1);
				
				double raValue1=-5;
				raValue1=getDoubleValue(rawroleCount);
				double raValue2=-5;
				raValue2=getDoubleValue(rawuserCount);
				double raValue3=-5;
				raValue3=getDoubleValue(rawTotalvcpu);
				double raValue4=-5;
				raValue4=getDoubleValue(rawvmCount);
				// Measures are sent in the order role count, vCPU total, user count, VM count,
				// which is not the order they were parsed in.
				ArrayList tenantList2=new  ArrayList();
				tenantList2.add(new Double(raValue1));
				tenantList2.add(new Double(raValue3));
				tenantList2.add(new Double(raValue2));
				tenantList2.add(new Double(raValue4));
				addNewMeasure(rawname,tenantList2);
				
			}
			}
			
			}
			catch( Exception ex) {
				System.out.println(
						"[OSHvTenantTest] Exception occured while calling the computeMeasures method "+ex);
				logToErrorFile("ERROR","OSHvTenantTest",EgInstallInfo.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
		
	}
	
	/**
	 * Returns -5 for null, blank or unparsable strings, as in the other tests.
	 */
	private static double getDoubleValue(String resValue) {
		double result  = -5;
		try {
			if( resValue == null || resValue.trim().length() == 0)
				return result;
			resValue = resValue.trim();
			result = EgLangInfo.getDoubleValue(resValue);
		} catch(Exception ex) {
			
				result = -5;
		}
		return result;
	}
}
