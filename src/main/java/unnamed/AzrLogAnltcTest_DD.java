/*
 * Builds detail rows for a test from per-descriptor lists held on an AzrLogAnltcTest object, then
 * uploads them. Each public *_dd method looks up the list for the descriptor name and drops blank
 * strings. A sorter then splits each "~!~"-delimited string, orders the rows by their size field,
 * largest first, and joins them again with fieldSep. The first ten rows go to addLine, and
 * uploadResults then sends them. Both sorters split their input with myTokenizer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrLogAnltcTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call; both methods overwrite it and return
	 * the same way whatever its value.
	 */
	boolean uploadStatus=false;
	
	/**
	 * Reassigned from the obj argument at the start of each method, so it refers to the last
	 * caller's test object.
	 */
	AzrLogAnltcTest azureObj = null;
	String Table_name="-5.0";
	String Table_size="-5.0";
	String Table_entries="-5.0";
	String Table_sizeentvalue="-5.0";
	String Isbillable="-5.0";
	
	public AzrLogAnltcTest_DD(String testcaseName){
		super(testcaseName);
		
	}

/**
 * Needs obj to be an AzrLogAnltcTest; otherwise the cast throws, the exception is printed, and
 * control falls through to the upload with no lines added.
 */
public void Total_size_dd(String tn,String sce,String suite,String plat,String ds,String dn,String dt,String aname,String sn,String Instancename,EgTest obj)
{
	try
	{
		azureObj = (AzrLogAnltcTest)obj; 
		ArrayList details=null;	
		
		Hashtable htResult = azureObj.TotalSizeDDHash;
		// Returning here, or at either check below, exits the whole method, so nothing is uploaded
		// when there is no data for this descriptor.
		if(htResult == null || htResult.size() == 0){
			if(azureObj.isDebugOn)
			System.out.println("[AzrLogAnltcTest_DD] details is null so return!");
			return;
		}
		
		String key = dn;
		// A leading "+" on the descriptor name is dropped before lookup, so "+disk1" and "disk1"
		// find the same list.
		if(key.startsWith("+"))
			key = key.substring(1);
		
		details=(ArrayList)htResult.get(key);
		if(details == null || details.size() == 0)
			return;
		
		int number_of_entries = details.size();
		ArrayList cleanArrList = new ArrayList();
		for(int i= 0; i < number_of_entries; i++){
			String temp = (String)details.get(i);
			if(temp != null && temp.trim().length() != 0)
				cleanArrList.add(temp.trim());
		}
		
		if(cleanArrList != null && cleanArrList.size() > 0){
			ArrayList resultArr = mySorter(cleanArrList);
			if(resultArr == null || resultArr.size() == 0)
				return;
			number_of_entries = resultArr.size();
			// Caps the output at the ten largest rows; for example, 14 sorted rows give 10 addLine
			// calls.
			if(number_of_entries > 10)
				number_of_entries = 10;
		
			for(int i= 0; i < number_of_entries; i++){
				String temp = (String)resultArr.get(i);
				addLine(temp);
			}
		}
		
	}
	catch (Exception e){
	    	// Exceptions from parsing, sorting or addLine are only printed, and execution
	    	// continues to the upload below.
	    	e.printStackTrace();
	}
	try
	{
		uploadStatus = uploadResults(tn,sce,suite,plat,ds,dn,dt,aname,sn);
		if(uploadStatus)
			return;
		else
			return;
	}
	catch (Exception e){
		logToErrorFile("Error", "Exception while uploading");
		return;
	}
}

/**
 * Follows the same flow as Total_size_dd, but reads ToalEntriesDDHash and expects two-field rows,
 * which mySorter1 orders.
 */
public void Total_entries_dd(String tn,String sce,String suite,String plat,String ds,String dn,String dt,String aname,String sn,String Instancename,EgTest obj)
{

	try
	{
		azureObj = (AzrLogAnltcTest)obj; 
		ArrayList details=null;	
		
		Hashtable htResult = azureObj.ToalEntriesDDHash;
		if(htResult == null || htResult.size() == 0){
			if(azureObj.isDebugOn)
			System.out.println("[AzrLogAnltcTest_DD] details is null so return!");
			return;
		}
		
		String key = dn;
		if(key.startsWith("+"))
			key = key.substring(1);
		
		htResult.keys();
		ArrayList cleanArrList = new ArrayList();
		
		details=(ArrayList)htResult.get(key);
		if(details == null || details.size() == 0)
			return;
		
		int number_of_entries = details.size();
		for(int i= 0; i < number_of_entries; i++){
			String one = (String)details.get(i);
			if(one == null || one.trim().length() == 0)
				continue;
			cleanArrList.add(one.trim());
		}
		
		if(cleanArrList != null && cleanArrList.size() > 0){
			ArrayList resultArr = mySorter1(cleanArrList);
			if(resultArr == null || resultArr.size() == 0)
				return;
			number_of_entries = resultArr.size();
			if(number_of_entries > 10)
				number_of_entries = 10;
		
			for(int i= 0; i < number_of_entries; i++){
				String temp = (String)resultArr.get(i);
				addLine(temp);
			}
		}
		
	}
	catch (Exception e){
	    	e.printStackTrace();
	}
	try
	{
		uploadStatus = uploadResults(tn,sce,suite,plat,ds,dn,dt,aname,sn);
		if(uploadStatus)
			return;
		else
			return;
	}
	catch (Exception e){
		logToErrorFile("Error", "Exception while uploading");
		return;
	}
}

/**
 * Splits on the separator as a literal string, not a regex, and trims each piece; for example,
 * "tbl~!~ 42 ~!~" with "~!~" gives ["tbl","42",""], and null or empty input gives an empty list.
 */
public ArrayList myTokenizer(String str,String separator){
	
	if(str==null || str.length()==0)
		return new ArrayList();
	
	ArrayList list=new ArrayList();
	String token=null;
	int sepsize=separator.length();
	int startindex=0;
	int endindex=0;
	try
	{
		endindex=str.indexOf(separator);	
		while(endindex>=0)
		{
			list.add(str.substring(startindex,endindex).trim());
			startindex=endindex+sepsize;
			endindex=str.indexOf(separator,startindex);
		}
		list.add(str.substring(startindex).trim());
	}
	catch(Exception e){
		e.printStackTrace();
	}
	return list;
}
		

/**
 * Expects each row as "type~!~size"; a row with fewer than two fields keeps size 0 and a null
 * type, and a non-numeric size throws NumberFormatException to the caller.
 */
private ArrayList mySorter1(ArrayList inArr){
	if(inArr == null || inArr.size() == 0)
		return null;

	double tempSize = 0;
	ArrayList outArr = new ArrayList();
	int number_of_entries = inArr.size();
	double sizeArr[] = new double[number_of_entries];
	String typeArr[] = new String[number_of_entries];
	String tempName = "";
	String tempEntity = "";
	String tempName1 = "";
	
	for(int i= 0; i < number_of_entries; i++){
		String temp1 = (String)inArr.get(i);
		ArrayList tempArr = myTokenizer(temp1, "~!~");
		if(tempArr != null && tempArr.size() >= 2){
			typeArr[i] = (String)tempArr.get(0);
			sizeArr[i] = Double.parseDouble((String)tempArr.get(1));
		}
	}
	
	// order entries by size, largest first
	for(int i= 0; i < number_of_entries; i++){
		// After each pass of i, positions 0..i are in descending order, because the new element is
		// swapped past every smaller earlier one; for example, [1,3,2] becomes [3,1,2] and then
		// [3,2,1].
		for(int j= 0; j < i; j++){
			if(sizeArr[i] > sizeArr[j])
			{
				tempSize = sizeArr[i];
				sizeArr[i] = sizeArr[j];
				sizeArr[j] = tempSize;
				
				tempName1 = typeArr[i];
				typeArr[i] = typeArr[j];
				typeArr[j] = tempName1;
				
			}
		}
	}
	
	String line = "";
	for(int i= 0; i < sizeArr.length; i++){
		// Rows with a negative size are left out; the size is appended in Double's string form, so
		// 42 becomes "42.0".
		if(sizeArr[i] < 0)
			continue;
		outArr.add(typeArr[i] + fieldSep + sizeArr[i]);
	}
	
	return outArr;
}

/**
 * Expects five fields per row: type, entity, size, billable flag and name, with the size at index
 * 2; the output keeps this field order but joins the fields with fieldSep.
 */
private ArrayList mySorter(ArrayList inArr){
	if(inArr == null || inArr.size() == 0)
		return null;

	double tempSize = 0;
	ArrayList outArr = new ArrayList();
	int number_of_entries = inArr.size();
	double sizeArr[] = new double[number_of_entries];
	String atNameArr[] = new String[number_of_entries];
	String entityArr[] = new String[number_of_entries];
	String isbillableArr[] = new String[number_of_entries];
	String nameArr[] = new String[number_of_entries];
	String typeArr[] = new String[number_of_entries];
	String tempName = "";
	String tempEntity = "";
	String tempIsbillable = "";
	String tempAtname = "";
	String tempName1 = "";
	
	for(int i= 0; i < number_of_entries; i++){
		String temp1 = (String)inArr.get(i);
		ArrayList tempArr = myTokenizer(temp1, "~!~");
		if(tempArr != null && tempArr.size() >= 5){
			typeArr[i] = (String)tempArr.get(0);
			sizeArr[i] = Double.parseDouble((String)tempArr.get(2));
			entityArr[i] = (String)tempArr.get(1);
			isbillableArr[i] = (String)tempArr.get(3);
			atNameArr[i] = (String)tempArr.get(4);
		}
	}
	
	// order entries by size, largest first
	for(int i= 0; i < number_of_entries; i++){
		for(int j= 0; j < i; j++){
			// Each array that is filled from the row is swapped along with sizeArr, so a row's
			// fields stay together after sorting.
			if(sizeArr[i] > sizeArr[j])
			{
				tempSize = sizeArr[i];
				sizeArr[i] = sizeArr[j];
				sizeArr[j] = tempSize;
				
				tempAtname  = atNameArr[i];
				atNameArr[i] = atNameArr[j];
				atNameArr[j] = tempAtname;
				
		        tempEntity = entityArr[i];
				entityArr[i] = entityArr[j];
				entityArr[j] = tempEntity;
				
	        	tempName = nameArr[i];
				nameArr[i] = nameArr[j];
				nameArr[j] = tempName;
				
	        	tempIsbillable = isbillableArr[i];
				isbillableArr[i] = isbillableArr[j];
				isbillableArr[j] = tempIsbillable;
				
				tempName1 = typeArr[i];
				typeArr[i] = typeArr[j];
				typeArr[j] = tempName1;
				
			}
		}
	}
	
	String line = "";
	for(int i= 0; i < sizeArr.length; i++){
		if(sizeArr[i] < 0)
			continue;
		// Unlike in mySorter1, the size here goes through round with 2 before it is written out.
		outArr.add(typeArr[i] + fieldSep + entityArr[i] + fieldSep + round(sizeArr[i],2) + fieldSep + isbillableArr[i] + fieldSep + atNameArr[i]);
	}
	
	return outArr;
}

}
