/*
 * Reports two measures per device key from getDeviceInfo: the app view count and the average
 * launch time. Non-empty "DD" row lists are kept in ddDeviceHT under the same key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MRUMDeviceTest extends EgMobileRUMBase {
	
	private int measureCount = 2;
	public  HashMap ddDeviceHT = new HashMap();
	
	public MRUMDeviceTest(String[] args)  {
		super(args);
		setMeasureCount(measureCount);		
	}

	@Override
	public void computeMeasures(Hashtable paramList)
	 {
		
		try{
			computeValues();
		} catch (Exception e){
			e.printStackTrace();
		}
		ArrayList measuresList = new ArrayList();
		
		ArrayList aList = new ArrayList();
		Map deviceInfo = getDeviceInfo();
		Double AppViews = 0.0;
		Double launTime = 0.0;
		
        if (deviceInfo != null){
        	Set<String> keys = deviceInfo.keySet();
			
			for(String key : keys)
			{
				if(key!=null && (key.equals("platform") || key.equals("instrumentationType"))) {
					continue;
				}
				
				System.out.println(key+"-->deviceInfo.get(key) ::"+deviceInfo.get(key));
				
				Map ht = (Map) deviceInfo.get(key);
			    aList = (ArrayList) ht.get("DD");
			    
			    // Missing or empty DD lists are not put into ddDeviceHT.
			    if(aList!=null && aList.size()>0){
					ddDeviceHT.put(key,aList);
				}
				Integer AppView = (Integer) ht.get("AppViews");
				// A missing launchTime or AppViews counts as 0.
				launTime= ((ht.get("launchTime") == null) ? 0 : (Double) ht.get("launchTime"));
				AppViews = new Double( AppView == null ? 0 : AppView.intValue());

				// Total launch time divided by views; for example, 900.0 over 3 views gives 300.0.
				Double AvglaunTime = launTime/AppViews;
			
				measuresList = new ArrayList();
				
				// The order matches the measureCount of 2: views first, then average launch time.
				measuresList.add(AppViews);
				measuresList.add(AvglaunTime);
			
				addNewMeasure(key,measuresList);
			}
			
        }
		
		
	 }
	
	public static void main(String[] args){
		System.out.println("Hello World!");
		
	
	}

}
