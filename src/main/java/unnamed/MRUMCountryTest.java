/*
 * For each key from getCountryInfo except platform and instrumentationType, reports one measure:
 * the size of the HashSet stored under that key.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MRUMCountryTest extends EgMobileRUMBase {
	
	/**
	 * One value per key, matching the single entry added to measuresList.
	 */
	private int measureCount = 1;
	
	DecimalFormat formatter = new DecimalFormat("#.##"); 

	public MRUMCountryTest(String[] args)  {
		super(args);
		setMeasureCount(measureCount);		
	}

	/**
	 * Nothing is kept between runs, so there is nothing to reset.
	 */
	@Override
	public void freeTest()
	{  
		
	}//freeTest ends
	
	@Override
	public void computeMeasures(Hashtable paramList)
	 {
		
		// A failure in computeValues is only printed; the info maps read below are used as they
		// stand.
		try{
			computeValues();
		} catch (Exception e){
			e.printStackTrace();
		}

		ArrayList measuresList = new ArrayList();
		
		Map countryInfo = getCountryInfo();
        
        if (countryInfo != null){
        	
        	
        	Set<String> keys = countryInfo.keySet();
			
			for(String key : keys)
			{
				if(key!=null && (key.equals("platform") || key.equals("instrumentationType"))) {
					continue;
				}
				
				System.out.println(key+"-->countryInfo.get(key) ::"+countryInfo.get(key));
				HashSet countrySet=(HashSet) countryInfo.get(key);
				int views = countrySet.size();
			
				measuresList = new ArrayList();
				measuresList.add(new Double((double)views));
			
				addNewMeasure(key,measuresList);
			
			}
			
        }
		
		
	 }//computeMeasures ends
	
	public static void main(String[] args){
		System.out.println("Hello World!");
		
	
}

}
