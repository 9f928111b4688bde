/*
 * Turns the detail rows gathered by collectMetrics into 13 numeric measures per row, plus a
 * service table that OSHvOsTest_DD reads. computeMeasures clears ddHash, refreshes the inherited
 * osdetailHash, then walks the rows filed under reportingName, using each row of at least 11
 * strings. Each row is keyed by its element 0. Values at positions 4 to 6 and 8 to 10 form three
 * A/B pairs. Each pair is reported as both values, their difference, and B as a percentage of A.
 * Missing or unparsable numbers become -5, and a pair with a -5 side gets -5 for its difference
 * and its percentage.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSHvOsTest extends OpenStackMgrTestBase{
	
	/**
	 * Public so OSHvOsTest_DD can read it after computeMeasures; maps a row's element 0 to a
	 * two-item list of its comma-separated service names and service statuses.
	 */
	public Hashtable ddHash =  new Hashtable();
	public OSHvOsTest(String[] mgrParams) {
		super(mgrParams);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}
	
	public void freeTest() {
		
		ddHash =  new Hashtable();
	}
	
	public void computeMeasures(Hashtable mgrTestHashtable) {
		try {
			// Replaced before collecting, so an early return below leaves no rows from the
			// previous run.
			ddHash =  new Hashtable();
			collectMetrics();
			Hashtable osdetails=(Hashtable)osdetailHash.get(reportingName);
			if(osdetails ==null || osdetails.size() == 0 )
				return;
			Enumeration  keys = osdetails.keys();
			while(keys.hasMoreElements())
			{
				String  key=(String)keys.nextElement();
				if (key!= null && key.trim().length() != 0)
				{
				ArrayList osdetailList=(ArrayList)osdetails.get(key);
				if(osdetailList ==null || osdetailList.size()<11 )
					continue;
				String uuid=(String)osdetailList.get(0);
				String supportedServiceName=(String)osdetailList.get(1);
				String servicestatus=(String)osdetailList.get(2);
				String rawTotalA=(String)osdetailList.get(4);
				String rawFreeMemoryA=(String)osdetailList.get(5);
				String rawLocalFreeDiskA=(String)osdetailList.get(6);
				String rawTotalB=(String)osdetailList.get(8);
				String rawFreeMemoryB=(String)osdetailList.get(9);
				String rawLocalFreeDiskB=(String)osdetailList.get(10);
				ArrayList osdetailList1=new ArrayList();
				osdetailList1.add(supportedServiceName);
				osdetailList1.add(servicestatus);
				// A repeated element 0 overwrites the earlier row's entry here, though both rows
				// still reach addNewMeasure.
				ddHash.put(uuid, osdetailList1);
				
				// Counts the comma-separated names, so "a,b,c" gives 3; an empty string still
				// gives 1, and a null name throws and ends the whole loop through the catch below.
				double SupportedServicesCount=supportedServiceName.split(",").length;
				double rawTotalA1=-5;
				rawTotalA1=getDoubleValue(rawTotalA);
				double rawTotalB1=-5;
				rawTotalB1=getDoubleValue(rawTotalB);
				double raValue1=-5;
				if (rawTotalA1>= 0 && rawTotalB1>= 0){
				raValue1=rawTotalA1-rawTotalB1;
				}
				// B as a percentage of A, so A 200 and B 50 give 25.0; results at or below zero
				// skip the rounding step.
				double raValue2 = getpercentageCompute( rawTotalA1, rawTotalB1);
				if(raValue2>0)
				{
				raValue2 =  EgLangInfo.getDoubleValue(round(raValue2,2));
				}
				double rawFreeMemoryA1=-5;
				rawFreeMemoryA1=getDoubleValue(rawFreeMemoryA);
				if(rawFreeMemoryA1>0)
				{
				// Only positive values are divided by 1024, so 0 and -5 pass through unchanged;
				// the difference and percentage below use the scaled values, so 2048 and 1024
				// become 2.0 and 1.0.
				rawFreeMemoryA1=EgLangInfo.getDoubleValue(round(rawFreeMemoryA1/1024,2));
				}
				double rawFreeMemoryB1=-5;
				rawFreeMemoryB1=getDoubleValue(rawFreeMemoryB);
				if(rawFreeMemoryB1>0)
				{
				rawFreeMemoryB1=EgLangInfo.getDoubleValue(round(rawFreeMemoryB1/1024,2));
				}
				double raValue3=-5;
				if (rawFreeMemoryA1>= 0 && rawFreeMemoryB1>= 0){
				raValue3=rawFreeMemoryA1-rawFreeMemoryB1;
				}
				double raValue4=getpercentageCompute( rawFreeMemoryA1, rawFreeMemoryB1);
				if(raValue4>0)
				{
					raValue4 =  EgLangInfo.getDoubleValue(round(raValue4,2));
				}
				double rawLocalFreeDiskA1=-5;
				rawLocalFreeDiskA1=getDoubleValue(rawLocalFreeDiskA);
				double rawLocalFreeDiskB1=-5;
				rawLocalFreeDiskB1=getDoubleValue(rawLocalFreeDiskB);
				double raValue5=-5;
				if (rawLocalFreeDiskA1>= 0 && rawLocalFreeDiskB1>= 0){
					raValue5=rawLocalFreeDiskA1-rawLocalFreeDiskB1;
				}
				double raValue6=getpercentageCompute( rawLocalFreeDiskA1, rawLocalFreeDiskB1);
				if(raValue6>0)
				{
				raValue6 =  EgLangInfo.getDoubleValue(round(raValue6,2));
				}
				ArrayList osdetailList2=new  ArrayList();
				osdetailList2.add(new Double(SupportedServicesCount));
				osdetailList2.add(new Double(rawTotalA1));
				osdetailList2.add(new Double(rawTotalB1));
				osdetailList2.add(new Double(raValue1));
				osdetailList2.add(new Double(raValue2));
				osdetailList2.add(new Double(rawFreeMemoryA1));
				osdetailList2.add(new Double(rawFreeMemoryB1));
				osdetailList2.add(new Double(raValue3));
				osdetailList2.add(new Double(raValue4));
				osdetailList2.add(new Double(rawLocalFreeDiskA1));
				osdetailList2.add(new Double(rawLocalFreeDiskB1));
				osdetailList2.add(new Double(raValue5));
				osdetailList2.add(new Double(raValue6));
				// The list order fixes the position of each of the 13 values reported under
				// element 0.
				addNewMeasure(uuid,osdetailList2);
				
			}
		}
		}
		catch( Exception ex) {
			System.out.println(
					"[OSHvHypervisorTest] Exception occured while calling the computeMeasures method "+ex);
			logToErrorFile("ERROR","OSHvHypervisorTest",EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
			
	}
	/**
	 * Returns dAllocatedVal / dResultVal * 100 capped at 100, or -5 when either input is negative;
	 * a zero dResultVal gives infinity, which the cap turns into 100, or NaN when both inputs are
	 * zero.
	 */
	private static double getpercentageCompute(double dResultVal, double dAllocatedVal) {
		double result  = -5;
		if( dResultVal >= 0 && dAllocatedVal >= 0)
			result = ((dAllocatedVal  / dResultVal) * 100);
		if (result>=100)
			result=100;
		return result;
	}
	/**
	 * Parses the trimmed string through EgLangInfo and returns -5 for null, blank or any parse
	 * exception.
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
