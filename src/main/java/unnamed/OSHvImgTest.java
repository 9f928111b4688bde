/*
 * Reads per-image rows of strings that collectMetrics stores in imagesHash under reportingName.
 * Each row of at least 20 values gives five Double measures, passed to addNewMeasure under the
 * row's first value. Eight of the row's strings are kept in ddHash for OSHvImgTest_DD. Values that
 * are missing or unparseable become -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OSHvImgTest extends OpenStackMgrTestBase {

	/**
	 * Maps the image id to eight strings that OSHvImgTest_DD reads by position; it is rebuilt on
	 * every run and cleared by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public OSHvImgTest(String[] args) {
		
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void freeTest(){		
		ddHash = new Hashtable();
	}
		
	public void computeMeasures(Hashtable dataDef) {
	
		try {
			 
		    ddHash = new Hashtable();
			collectMetrics();
			Hashtable htVM_Metrics = (Hashtable)imagesHash.get(reportingName);
			
			if(htVM_Metrics == null || htVM_Metrics.size() == 0)	{
	
				return;
				
			}
				
			Enumeration keys_enum = htVM_Metrics.keys();
				
			while(keys_enum.hasMoreElements()){
	
				String key = (String)keys_enum.nextElement();
				
				if(key == null || key.trim().length() == 0)	{
					continue;
				}
				
				ArrayList values= (ArrayList)htVM_Metrics.get(key);
				
				// Rows shorter than 20 are skipped, because later fields are read up to index 19.
				if(values == null || values.size() < 20)	continue;
				
				String id = (String)values.get(0);
				String status = (String)values.get(4);
								
				// ACTIVE maps to 100, SAVING to 50, DELETED to 10, ERROR to 0, and UNKNOWN or any
				// other value to -5. A null status throws, and the outer catch then ends the loop
				// for the remaining images.
				double image_status = -5;
				
				if( status.equalsIgnoreCase("ACTIVE"))
				{
					image_status = 100;
				}
				else if( status.equalsIgnoreCase("SAVING"))
				{
					image_status = 50;
				}
				else if( status.equalsIgnoreCase("DELETED"))
				{
					image_status = 10;
				}
				else if( status.equalsIgnoreCase("ERROR"))
				{
					image_status = 0;
				}
				else if( status.equalsIgnoreCase("UNKNOWN"))
				{
					image_status = -5;
				}
				
				String min_disk = (String)values.get(5);
				String owner = (String)values.get(6);
				String min_ram = (String)values.get(7);
				String created_at = (String)values.get(8);
				String size = (String)values.get(9);
				String updated_at = (String)values.get(11);
				String protected_st = (String)values.get(12);
				String checksum = (String)values.get(13);
				String image_arch = (String)values.get(16);
				String rhel_ver = (String)values.get(17);
				String progress_per = (String)values.get(19);
			
				ArrayList finalvalue= new ArrayList();
					
				// The drilldown reads this list purely by index, so adding or reordering elements
				// changes what it shows.
				finalvalue.add(id);
				finalvalue.add(image_arch);
				finalvalue.add(updated_at);
				finalvalue.add(min_disk);
				finalvalue.add(owner);
				finalvalue.add(min_ram);
				finalvalue.add(created_at);
				finalvalue.add(rhel_ver);
				
				ddHash.put(id, finalvalue);
				
				double image_protected = getDoubleValue(protected_st);
				double image_checksum = getDoubleValue(checksum);
				double image_progress_per = getDoubleValue(progress_per);
				
				// Progress is capped at 100. A progress of exactly 25 replaces the status code
				// with 25, overriding the mapping above.
				if(image_progress_per >= 100){
					image_progress_per = 100;
				}
			
				if(image_progress_per == 25){
					image_status = 25;
				}
				
				double image_size = getDoubleValue(size);
				// Divided by 1024 twice and rounded to two places; for example, 10485760 gives
				// 10.0.
				if(image_size > 0){
					image_size = EgLangInfo.getDoubleValue(round(image_size / 1024 / 1024 , 2));
				}
								
				ArrayList FinalMetrics= new ArrayList();
					
				FinalMetrics.add(new Double((double)image_status));
				FinalMetrics.add(new Double((double)image_protected));
				FinalMetrics.add(new Double((double)image_checksum));
				FinalMetrics.add(new Double((double)image_progress_per));
				FinalMetrics.add(new Double((double)image_size));
						
				addNewMeasure(id,FinalMetrics);	
		}
				
	} catch (Exception e) {

		System.out.println("[OSHvImgTest] Exception occured while calling the computeMeasures method "+e);
		this.logToErrorFile("ERROR", "OSHvImgTest", EgInstallInfo.getStackTraceAsString(e));
		e.printStackTrace();

	}


}
	
/**
 * Returns -5 for null or blank input, and also when parsing throws.
 */
private static double getDoubleValue(String strValue){
	
	try{
	
		if(strValue == null || strValue.trim().length() == 0)	return  -5;
		
		return EgLangInfo.getDoubleValue(strValue.trim());
	
	}catch(Exception ee){}
	
	return  -5;
}



}
