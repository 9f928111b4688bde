/*
 * Reads four performance counters of the WAS_W3WP object for each instance, either locally through
 * EgJNIUtil or from a remote host through perfmon, and reports one set of values per key. Each
 * cycle, computeMeasures first asks IISHelper for the websites, minus excluded ones, and their
 * application pool names, then keeps only instances whose key appears in that list. Instances that
 * map to the same key are merged: three counters are summed and the latency is averaged and
 * scaled. The EgJNIUtil object is kept between cycles, and it is stopped and dropped when a cycle
 * finds no instances or data, or when stopTest runs.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WASW3WPTest extends GenericTest
{
	EgJNIUtil egPerfUtil = null;

	private static final String obj="WAS_W3WP";
	/**
	 * This order fixes the column order of each data row and the order of the reported values.
	 */
	private static final String counters[]={
		"Active Listener Channels",
		"Active Protocol Handlers",
		"Health Ping Reply Latency",
		"Total Requests Served"
	};
	
    private static final int numMeasures = 4;
    
	String version = null;
	
	private boolean isWebsiteConfigured	=	false;

	private ArrayList appPoolNameList		=	new ArrayList();
	private String website					=	"";
	private String excludedWebsites			=	"";

	private ArrayList websiteList = new ArrayList();
	
	public WASW3WPTest(String args[])
	{
		super(args);
		setMeasureCount(numMeasures);

		isNewDynamicInfoTest	=	true;
		
		String websiteNameStr 			= 	getValueForParam("website_name");
		
		// A blank, missing or none setting means all; both branches set isWebsiteConfigured to
		// true, so computeMeasures filters by pool names on every cycle.
		if(websiteNameStr != null && websiteNameStr.length()!=0 && !websiteNameStr.equalsIgnoreCase("none"))
		{
			isWebsiteConfigured     =       true;
			website					=		websiteNameStr.toLowerCase();
		}
		else
		{
			isWebsiteConfigured     =       true;
			website					=		"all";
		}

		String excludeWebsitesStr	=	getValueForParam("exclude_websites");
		
		if(excludeWebsitesStr != null && excludeWebsitesStr.length() != 0 && !excludeWebsitesStr.equalsIgnoreCase("none"))
		{
			excludedWebsites	=	excludeWebsitesStr.trim();
		}
		else
		{
			excludedWebsites	=	"none";
		}
	}

	public void computeMeasures(Hashtable h)
	{
		double data[][] 	= (double[][]) null;
		String instances[] 	= null;

		if(isWebsiteConfigured)
		{
			IISHelper iishelper	=	new IISHelper(reportingName);

			websiteList			=	iishelper.getWebsiteList(website, excludedWebsites);
			appPoolNameList		=	iishelper.getAppPoolNameList(websiteList);

			if(appPoolNameList == null)
				appPoolNameList = new ArrayList();
		}
		
		// Local collection reads the counters on this host.
		if(!meAgentless)
		{
			if(egPerfUtil == null)egPerfUtil = new EgJNIUtil();
			instances = EgJNIUtil.discoverInstances(obj);	// get all instances
			if(instances == null || instances.length ==0)
			{
				if(egPerfUtil != null)egPerfUtil.stop();
				egPerfUtil = null;
				return;
			}
			data = egPerfUtil.getCounterValue(obj,instances,counters);
		}
		else if (isPerfmon)
		{
			// Remote collection needs nbtName from checkNbt; without it an error message is set
			// and the cycle ends.
			checkNbt();
			if( nbtName == null)
			{
				errorMsg = "can not get remote box host name";
				this.setErrorMessage(errorMsg);
				if(egPerfUtil != null)egPerfUtil.stop();
				egPerfUtil = null;
				return;
			}
			if(egPerfUtil == null ){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj,nbtName);
			if(instances == null || instances.length <=0 )
			{
				if(egPerfUtil != null)egPerfUtil.stop();
				egPerfUtil = null;
				return;
			}
			data = egPerfUtil.getCounterValue(obj,instances,counters,nbtName,"perfmon");
		}
		// This also ends the cycle when neither branch ran, because data is still null then.
		if(data == null || data.length == 0)
		{
			if(egPerfUtil != null)egPerfUtil.stop();
			egPerfUtil = null;
			return;
		}
		Hashtable measureList = new Hashtable();
		for(int i=0; i< instances.length;i++)
		{
			// _Total is skipped; data rows follow the order of instances, so row i belongs to
			// instances[i].
			if(instances[i].equals("_Total"))continue;
			ArrayList dlist = new ArrayList();
			for(int k=0;k< counters.length; k++)
			{
				dlist.add(new Double(data[i][k]));
			}
			String key = instances[i];
			// The key is the instance name after its first underscore, e.g. a_b_c gives b_c; a
			// name with no underscore is used whole.
			int ptr = key.indexOf("_");
			if(ptr > -1){
				key = key.substring(ptr+1);
			}
			if(isWebsiteConfigured)
			{
				// The lowercased key must appear in the pool name list from IISHelper.
				if(appPoolNameList.indexOf(key.toLowerCase()) == -1) continue;
			}
			ArrayList l = (ArrayList)measureList.get(key);
			if(l == null)
			{
				l = new ArrayList();
			}
			l.add(dlist);
			measureList.put(key,l);
		}
		double activeChannel 		=	-5, activeProtocol 	=	-5, 
		healthPingReplyLatency 		= 	-5, 
		totalRequestsServed		=	-5;
		

		// if we have data ...
		if(measureList != null && measureList.size() > 0) {
			Enumeration keys = measureList.keys();
			while(keys.hasMoreElements()) {	// add all the measured entries sub total ....
				String key = (String) keys.nextElement();
				if( key == null || key.length() == 0) continue;
				ArrayList cl = (ArrayList)measureList.get(key);
				if(cl == null || cl.size()== 0)continue;
				double chanActive =0 , protoActive =0, healPingReplyLate=0,totalReqServed=0; 
				int size = cl.size();
				for(int ii = 0; ii < size; ii++) {
					ArrayList al = (ArrayList)cl.get(ii);
					if(al == null || al.size() < 4) continue;
					chanActive = chanActive + getDoubleValue((Double) al.get(0));
					protoActive	= protoActive + getDoubleValue((Double)al.get(1));
					healPingReplyLate = healPingReplyLate + getDoubleValue((Double)al.get(2));
					totalReqServed = totalReqServed + getDoubleValue((Double)al.get(3));
				}
				// Latency is summed, scaled by 0.000001 and divided by the number of rows for the
				// key, e.g. rows of 2000000 and 4000000 give 3.
				if(healPingReplyLate > 0) {
					healPingReplyLate = ((double)healPingReplyLate*0.000001)/((double)size);
				}
				ArrayList values	=	new ArrayList();

				values.add(new Double(chanActive));
				values.add(new Double(protoActive));
				values.add(new Double(healPingReplyLate));
				values.add(new Double(totalReqServed));

				
				addNewMeasure(key,values);
			}
		}
	}
		/**
		 * Null and -5 both count as 0 in the sums.
		 */
		private double getDoubleValue(Double dummy) {
		double value = 0;
		if(dummy == null) return value;
		
		value = dummy.doubleValue();
		if(value == -5) {
			value = 0;
		}
		return value;
	}
	public void stopTest()
	{
		if(egPerfUtil != null)egPerfUtil.stop();
		egPerfUtil = null;
	}

    public static void main(String[] args)
	{
		WASW3WPTest am = new WASW3WPTest(args);
		am.computeMeasures(new Hashtable());
	}
}
