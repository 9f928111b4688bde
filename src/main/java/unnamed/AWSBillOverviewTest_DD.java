/*
 * Produces the detail lines behind each billing overview measure from the tables that
 * AWSBillOverviewTest filled in its latest computeMeasures run. Each *_dd method casts the test
 * object and takes the dimension from servicePackAlias without its first character. It looks that
 * dimension up in one detail table and turns the table into "name~!~amount" lines, highest first,
 * with getTopBillingServices. It adds each line with addLine and then calls uploadResults.
 * Total_instance_dd first relabels instance cost keys with the instance name and type through
 * getMatchInsCost.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSBillOverviewTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call, shared by all the detail methods.
	 */
	boolean uploadStatus = false;
	
	public AWSBillOverviewTest_DD(String str){
		super(str);
	}
	/**
	 * Lines come from the SERVICE table for the dimension; when the dimension is absent, no lines
	 * are added but the upload still runs.
	 */
	public void Total_service_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_DDervice = obj.ht_DDService;
			// The alias loses its first character, e.g. "_prod" becomes "prod"; an empty or null
			// alias throws here and the method goes straight to the upload.
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_DDervice != null && ht_DDervice.containsKey(dimension)){
				Hashtable ht_service = (Hashtable) (ht_DDervice.get(dimension));
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			// The upload runs even when building the lines failed, so the measure is still
			// reported; upload failures are written to the error file.
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	/**
	 * Same flow as Total_service_dd, reading the REGION table.
	 */
	public void Total_region_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_DDRegion = obj.ht_DDRegion;
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_DDRegion != null && ht_DDRegion.containsKey(dimension)){
				Hashtable ht_service = (Hashtable) (ht_DDRegion.get(dimension));
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	/**
	 * Same flow as Total_service_dd, reading the INSTANCE_TYPE table.
	 */
	public void Total_instype_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_DDInstanceType = obj.ht_DDInstanceType;
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_DDInstanceType != null && ht_DDInstanceType.containsKey(dimension)){
				Hashtable ht_service = (Hashtable) (ht_DDInstanceType.get(dimension));
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	/**
	 * Same flow as Total_service_dd, reading the TAG table.
	 */
	public void Total_tag_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_DDTag = obj.ht_DDTag;
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_DDTag != null && ht_DDTag.containsKey(dimension)){
				Hashtable ht_service = (Hashtable) (ht_DDTag.get(dimension));
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	
	/**
	 * Same flow as Total_service_dd, reading the matched tag pairs, so each line label has the
	 * form key~!~value~!~resource ids.
	 */
	public void Total_resources_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_DDTagResource = obj.ht_DDTagResource;
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_DDTagResource != null && ht_DDTagResource.containsKey(dimension)){
				Hashtable ht_service = (Hashtable) (ht_DDTagResource.get(dimension));
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	 
	/**
	 * Same flow as Total_service_dd, but each instance id in the Instance_Cost table is first
	 * relabeled from the instance state table for the same dimension, which may be absent.
	 */
	public void Total_instance_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_DDInsCost = obj.ht_DDInsCost;
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_DDInsCost != null && ht_DDInsCost.containsKey(dimension)){
				Hashtable ht_insCost = (Hashtable) ht_DDInsCost.get(dimension);
				Hashtable ht_insStName = (Hashtable) obj.ht_DDInsState.get(dimension);
				Hashtable ht_service = getMatchInsCost(ht_insCost,ht_insStName);
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	/**
	 * Same flow as Total_service_dd, reading the Instance_Usage table.
	 */
	public void Total_insresource_dd(String siteid,String name,String moname,String monid,String groupname,String poller,String servicePackAlias,String measureName,String measureValue,String component,EgTest egTestObj){
		Object ob = null;
		try{
			AWSBillOverviewTest obj = (AWSBillOverviewTest) egTestObj;
			Hashtable ht_insUsage = obj.ht_DDInsUsage;
			String dimension = servicePackAlias.substring(1).trim();
			if(ht_insUsage != null && ht_insUsage.containsKey(dimension)){
				Hashtable ht_service = (Hashtable) (ht_insUsage.get(dimension));
				ArrayList al_topService = getTopBillingServices(ht_service);
				if(al_topService != null && al_topService.size() > 0){
					for(int i=0;i<al_topService.size();i++){
						String finalDd = (String) (al_topService.get(i));
						addLine(finalDd);	
					}
				}
			 }
		}catch(Exception ex){
			ex.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(siteid, name, monid, groupname, poller, servicePackAlias, measureName, measureValue, component);
			if(uploadStatus){
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading AWSBillingOverview");
		}
	}
	
	/**
	 * Turns a name → Double table into "name~!~amount" strings, highest first, with amounts
	 * rounded to two decimals. Returns null for null or empty input.
	 */
	private ArrayList getTopBillingServices(Hashtable tempht){
		if(tempht == null || tempht.size() == 0) return null;
		ArrayList al = new ArrayList();
		int len = tempht.size();
		double str[] = new double[len];
		String servicename[] = new String[len];
		Enumeration e = tempht.keys();
		Double d=null;
		int count=0;
		double dd = 0;
		while(e.hasMoreElements()){
			String tempval = (String) e.nextElement();
			d = (Double) tempht.get(tempval);
			// A null value counts as 0; a negative value leaves its slot at 0 with a null name,
			// and the positive-amount check below drops both.
			dd = 0;
			if(d != null){
				dd = (Double) d;
			}
			if(dd >= 0.0){
				str[count] = dd;
				servicename[count] = tempval;
			}
			count++;
		}
		//sorting array str[] with servicename[]
		for(int i=0;i<len;i++){
			// Each element is swapped past every earlier smaller one, giving descending order,
			// e.g. 1,3,2 becomes 3,1,2 at i=1 and 3,2,1 at i=2; names move with their values.
			for(int j=0;j<i;j++){
				if(str[i]>str[j]){
					double t   = str[i];
					str[i] = str[j];
					str[j] = t;
					String s = servicename[i];
					servicename[i] = servicename[j];
					servicename[j] = s;
				}
			}
		}
		String finalDd = "";
		//creating array list with service name and value
		for(int i=0;i<str.length;i++){
			double ddData = str[i];
			// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, e.g. 3.456 gives 3.46; amounts that
			// round to 0.00 or below are not listed.
			double dddata = new BigDecimal(ddData).setScale(2,4).doubleValue();
			if(dddata <= 0.0) continue;
			String name = servicename[i];
			finalDd = name+"~!~"+dddata;
			al.add(finalDd);
		}
		return al;
	}
	private Hashtable getMatchInsCost(Hashtable ht_insCost,Hashtable ht_insStName){
		// Returns null only when both tables are null or empty; with costs but no state table,
		// every key becomes "-~!~id~!~-".
		if((ht_insCost == null || ht_insCost.size() == 0) && (ht_insStName == null || ht_insStName.size() == 0)) return null;
		Hashtable ht = new Hashtable();
		if(ht_insCost != null && ht_insCost.size() > 0){
			Enumeration e = ht_insCost.keys();
			while(e.hasMoreElements()){
				try{
					String key = (String) e.nextElement();
					if(key == null || key.length() == 0) continue;
					String instName = "-";
					String t_key = "-";
					if(ht_insStName != null && ht_insStName.containsKey(key)){
						ArrayList al = (ArrayList) ht_insStName.get(key);
						// The state entry must hold at least a name and a type, e.g. ["web",
						// "t3.micro"] for id "i-1" gives "web~!~i-1~!~t3.micro".
						if(al != null && al.size() >= 2){
							instName = (String) al.get(0);
							t_key = (String) al.get(1);
						}
					}
					String insKey = instName+"~!~"+key+"~!~"+t_key;
					Double insCost = (Double) ht_insCost.get(key);
					ht.put(insKey,insCost);
				}catch(Exception ex){}
			}
		}
		return ht;
	}
}
