/*
 * Turns the per-service billing data held by an AzrBillBySrvcTest object into sorted result rows
 * and uploads them. Each public detail method starts from the testObj it is passed. It looks up
 * the entry for the service named by testName, minus a leading '+', and builds rows with values
 * rounded to two decimals. It orders the rows by their numeric field, highest first, through
 * mySorter2, adds each with addLine, and then calls uploadResults. The sorters and myTokenizer
 * split rows on the literal "~!~" marker, while the rows they output are joined with fieldSep.
 */
package unnamed;

import com.eg.EgDbInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AzrBillBySrvcTest_DD extends EgTest_DD {

	 /**
	  * Holds the result of the latest uploadResults call from either detail method; if that call
	  * throws, the earlier value is kept.
	  */
	 boolean uploadStatus = false;
	/**
	 * Reassigned from testObj on every detail call; its hashes, isDebugOn flag and limited_VMs cap
	 * decide what rows are produced.
	 */
	AzrBillBySrvcTest azureObj = null;


	public AzrBillBySrvcTest_DD(String timeFilter)
	{
		super(timeFilter);
	
	}	
	/**
	 * Builds one row per meter of the service from categoryDDHash, where each service maps to a
	 * Hashtable of meter name to Double cost, and then uploads the rows.
	 */
	public void  Estimated_charges_dd(String logManager, String resourceName, String nsName, String contextID, String dataReferenceTime, String currentQuarterTime, String testName, String vmName, String vmGroup, String password, EgTest testObj) 
	{

	  try{

		   azureObj = (AzrBillBySrvcTest)testObj; 
		   Hashtable categoryDDHash = azureObj.categoryDDHash;
		   // This return leaves the whole method, so no uploadResults call is made when the test
		   // object holds no category data.
		   if (categoryDDHash == null || categoryDDHash.size() == 0){
			if(((AzrBillBySrvcTest)azureObj).isDebugOn)
				System.out.println("["+"AzrBillBySrvcTest_DD"+"] details is null so return!");
		    return;
		   }
			
		 String serviceName=testName;
		 if(serviceName.startsWith("+"))
			serviceName = serviceName.substring(1); //To strip-off '+' added to the name.

		   
		      ArrayList  temp = new ArrayList();
		      Hashtable details = (Hashtable) categoryDDHash.get(serviceName);
		      if (details == null || details.size() == 0) return;
			double finalcost = 0.0;   
			String value = "";
			String tempMeter = "";
			for(Enumeration en1 = details.keys(); en1.hasMoreElements();)
			{
		        tempMeter = (String)en1.nextElement();
		       
			   // For example, a stored cost of 12.3456 becomes 12.35 before it is joined to the
			   // meter name.
			   finalcost = roundValue(((Double)(details.get(tempMeter))).doubleValue(),2);
		  
			  value = tempMeter + "~!~" + finalcost;

			  if(((AzrBillBySrvcTest)azureObj).isDebugOn)
				 System.out.println("["+"AzrBillBySrvcTest_DD"+"]  line -->" + value);
			 temp.add(value);
			}

		      if (temp!= null && temp.size() >0) {

	          	// mySorter2 returns null for an empty list, so the null check below also guards
	          	// that case.
	          	ArrayList temp2 = mySorter2(temp);
			if (temp2 == null || temp2.size() == 0) return;
			int listSize = temp2.size();
			if ("Virtual Machines".equals(serviceName.trim())) {
	          		int VMCount = azureObj.limited_VMs;
				// A limited_VMs of 0 means no cap; with 12 sorted rows and a cap of 5, only the 5
				// highest-cost rows are added.
				if (VMCount != 0 && listSize > VMCount) {
					listSize = VMCount;
				}
			}
			for(int i=0; i < listSize; i++){	
				String line = (String) temp2.get(i);
				if(((AzrBillBySrvcTest)azureObj).isDebugOn)
				System.out.println("["+"AzrBillBySrvcTest_DD"+"] Resource Group temp2==>" + line);
				addLine(line);
			}
		      }

	
		}
	 catch (Exception ex) { 
	  		// Failures while building rows are only printed, and the upload below still runs with
	  		// any rows already added by addLine.
	  		ex.printStackTrace();
	  }

	 	 try {
		 uploadStatus = uploadResults(logManager, resourceName, contextID, dataReferenceTime, currentQuarterTime, testName, vmName, vmGroup, password);
	 	}
		 //log the upload failure.
		 catch (Exception ex)
		 {
			logToErrorFile("Error", "Exception while uploading");
		 }
	}
	/**
	 * Builds one row per exceeded resource of the service from exceededResourceHash, where each
	 * service maps to an ArrayList of "name~!~percentage" strings, and then uploads the rows.
	 */
	public void  Is_resource_exceeded_dd(String logManager, String resourceName, String nsName, String contextID, String dataReferenceTime, String currentQuarterTime, String testName, String vmName, String vmGroup, String password, EgTest testObj) 
	{

	  try{

		   azureObj = (AzrBillBySrvcTest)testObj; 
		   Hashtable exceededResourceHash = azureObj.exceededResourceHash;
		   // As in the charges method, returning here also skips the upload.
		   if (exceededResourceHash == null || exceededResourceHash.size() == 0){
			if(((AzrBillBySrvcTest)azureObj).isDebugOn)
				System.out.println("["+"AzrBillBySrvcTest_DD"+"] details is null so return!");
		    return;
		   }
			
		 String serviceName=testName;
		 if(serviceName.startsWith("+"))
			serviceName = serviceName.substring(1); //To strip-off '+' added to the name.

		   
		      ArrayList  resourceList = (ArrayList) exceededResourceHash.get(serviceName);
		      System.out.println("["+"AzrBillBySrvcTest_DD"+"] resourceList  -->" + resourceList);
		      ArrayList  rsrceList = new ArrayList();
		      if (resourceList == null || resourceList.size() == 0) return;
			int listSize = resourceList.size();
			for(int i=0; i < listSize; i++){	
				String line = (String) resourceList.get(i);
			  	System.out.println("["+"AzrBillBySrvcTest_DD"+"] line  -->" + line);
				// Blank entries and entries without at least two "~!~" fields are skipped rather
				// than failing the run.
				if (line == null || line.trim().length() == 0) continue;
				line = line.trim();
		 		ArrayList temp = myTokenizer(line,"~!~");
		 		if (temp == null || temp.size() < 2) continue;
				String name = (String)temp.get(0);
				// A non-numeric second field throws NumberFormatException, which ends the loop
				// through the outer catch; rows already added by addLine are still uploaded.
				double perc = roundValue(Double.parseDouble(temp.get(1).toString().trim()),2);
				String value = name + fieldSep + perc;
			        if(((AzrBillBySrvcTest)azureObj).isDebugOn)
			 		System.out.println("["+"AzrBillBySrvcTest_DD"+"] Resources temp -->" + value);
				rsrceList.add(value);	
			}
			System.out.println("["+"AzrBillBySrvcTest_DD"+"] resrceList  -->" + rsrceList);
		      if (rsrceList!= null && rsrceList.size() >0) {

	          	ArrayList rsrceList2 = mySorter2(rsrceList);
			if (rsrceList2 == null || rsrceList2.size() == 0) return;
			int listSize2 = rsrceList2.size();
			for(int i=0; i < listSize2; i++){	
				String line = (String) rsrceList2.get(i);
				if(((AzrBillBySrvcTest)azureObj).isDebugOn)
				System.out.println("["+"AzrBillBySrvcTest_DD"+"] Resources temp2==>" + line);
				addLine(line);
			}
		      }

	
		}
	 catch (Exception ex) { 
	  		ex.printStackTrace();
	  }

	 	 try {
		 uploadStatus = uploadResults(logManager, resourceName, contextID, dataReferenceTime, currentQuarterTime, testName, vmName, vmGroup, password);
	 	}
		 //log the upload failure.
		 catch (Exception ex)
		 {
			logToErrorFile("Error", "Exception while uploading");
		 }
	}
	/**
	 * Rounds n half away from zero to r decimal places by assembling the digits as a string, which
	 * is then passed through EgDbInfo.formatValue and parsed back to a double.
	 */
	private double roundValue(double n, int r){
		if(r <= 0) {  //n is the number to do rounding.
			    String tempDouble="";
			    // With r of 0 or less, n is rounded to a whole number by an int cast after adding
			    // or subtracting 0.5, so 2.5 gives 3 and -2.5 gives -3.
			    tempDouble = tempDouble + (int)(n + (n > 0 ?  0.5 : -0.5));
			    return new Double(tempDouble).doubleValue();
		}
		String rdnd = "";          // result to return after rounding.

		if(n < 0.0){          // if the number is negative.
			 rdnd = rdnd + "-";  // append a - symbol and
			 // The sign is kept in the string, so the steps below only ever work on a non-negative
			 // value.
			 n = 0 - n;  // get the positive value of n.
		}

		double p5 = 0.5;
		double r5 = Math.pow (10.0, (double)-r);
		double p5r5 = p5  * r5;
		// Adding half a unit of the last kept place means the truncations below round rather than
		// cut, as 3.14159 with r=2 becomes 3.14659.
		n = n + p5r5;         // add 0.5*10^(-r) to the number .

		if(n > 1){
			    long temp = (long)n; //get the integer part alone.
			    rdnd = rdnd + temp; //append the integer part.
			    n = n - (double)temp; //subtract the integer part from the original.
		} else{
			   rdnd = rdnd + "0"; //no integer part.
		}

		if(n > 0.0){          //if there is fractional part alone , do the next code.
		    // Adding 1 before scaling keeps leading zeros in the fraction: 0.051 with r=2 gives
		    // (long)(105.1)=105, whose digits after the first give "05".
		    long valr = (long)((n + 1) * Math.pow (10.0, (double)r));
		    String sr = "" + valr ;
		    rdnd = rdnd + "." + sr.substring(1);
		}


		String formatedValue;
		formatedValue = EgDbInfo.formatValue(rdnd);
		// The formatted string is used only when formatValue returns something non-blank;
		// otherwise the raw digit string is parsed.
		if ( formatedValue == null || formatedValue.trim().length() == 0)
		formatedValue = rdnd;

		return new Double(formatedValue).doubleValue();
	} //end of roundValue
	/**
	 * Same as mySorter2 but for rows of seven "~!~" fields, where the seventh field is the numeric
	 * sort key and the first six are carried along.
	 */
	private ArrayList mySorter1(ArrayList finalList1){

	  if (finalList1 == null || finalList1.size() == 0) return null;

	  double temp = 0;
	  ArrayList finalList2 = new ArrayList();
	  int size1 = finalList1.size();
	  double number[] = new double[size1];
	  String a1[] = new String[size1];
	  String a2[] = new String[size1];
	  String a3[] = new String[size1];
	  String a4[] = new String[size1];
	  String a5[] = new String[size1];
	  String a6[] = new String[size1];

	  String st="";
	  String st_1="";
	  String st_2="";
	  String st_3="";
	  String st_4="";
	  String st_5="";
	  String st_6="";

	  for (int i = 0; i < size1; i++)
	  {
		String str = (String)finalList1.get(i);
		ArrayList tempList = myTokenizer(str,"~!~");
		if (tempList == null || tempList.size() < 7) continue;
		a1[i] = (String)tempList.get(0);
		number[i] = Double.parseDouble((String)tempList.get(6));
		a2[i] = (String) tempList.get(1);
		a3[i] = (String) tempList.get(2);
		a4[i] = (String) tempList.get(3);
		a5[i] = (String) tempList.get(4);
		a6[i] = (String) tempList.get(5);
	  }//end of for loop
	  // double array created and 
	  // another string array of rg created

	  // sort in descending order of the value
	  for (int i = 0; i < size1; i++)
	  {
		// For each i, every earlier slot j holding a smaller value is swapped with it, which
		// inserts number[i] into the already sorted prefix; this keeps indices 0..i in descending
		// order after each pass.
		for (int j = 0; j < i; j++)         
		{
			if (number[i] > number[j])          
			{
			    temp = number[i];                 
			    number[i] = number[j];
			    number[j] = temp;
				
			    st_1=a2[i];
			    a2[i] = a2[j];
			    a2[j] = st_1;

			    st=a1[i];
			    a1[i] = a1[j];
			    a1[j] = st;

			    st_2=a3[i];
			    a3[i] = a3[j];
			    a3[j] = st_2;

			    st_3=a4[i];
			    a4[i] = a4[j];
			    a4[j] = st_3;

			    st_4=a5[i];
			    a5[i] = a5[j];
			    a5[j] = st_4;

			    st_5=a6[i];
			    a6[i] = a6[j];
			    a6[j] = st_5;

			 }
		 }
	  }

	  st="";
	  for (int i = 0; i < number.length; i++)
	  {
		// Rows whose value is negative are left out of the result.
		if (number[i] < 0.0)
			continue;
		st = a1[i] + fieldSep + a2[i]+ fieldSep + a3[i]+ fieldSep + a4[i]+ fieldSep + a5[i]+ fieldSep + a6[i]+ fieldSep+number[i];
		finalList2.add(st);
	  }
		
	  return finalList2;
	} //end of method mySorter1.
	/**
	 * Parses rows of at least three "~!~" fields, sorts them by the third field as a number,
	 * highest first, and rejoins them with fieldSep. For example, "a~!~x~!~3" and "b~!~y~!~7.5"
	 * come back as b,y,7.5 followed by a,x,3.0, because the number is printed as a double.
	 */
	private ArrayList mySorter2(ArrayList finalList1){

	  if (finalList1 == null || finalList1.size() == 0) return null;

	  double temp = 0;
	  ArrayList finalList2 = new ArrayList();
	  int size1 = finalList1.size();
	  double number[] = new double[size1];
	  String a1[] = new String[size1];
	  String a2[] = new String[size1];

	  String st_1="";

	  String st="";

	  for (int i = 0; i < size1; i++)
	  {
		String str = (String)finalList1.get(i);
		ArrayList tempList = myTokenizer(str,"~!~");
		if (tempList == null || tempList.size() < 3) continue;
		a1[i] = (String)tempList.get(0);
		a2[i] = (String) tempList.get(1);
		number[i] = Double.parseDouble((String)tempList.get(2));
	  }//end of for loop
	  // double array created and 
	  // another string array of rg created

	  // sort in descending order of the value
	  for (int i = 0; i < size1; i++)
	  {
		for (int j = 0; j < i; j++)         
		{
			// Each swap of a value also swaps both of its text fields, so every row stays together
			// while the values move.
			if (number[i] > number[j])          
			{
			    temp = number[i];                 
			    number[i] = number[j];
			    number[j] = temp;
				
			    st_1=a1[i];
			    a1[i] = a1[j];
			    a1[j] = st_1;

			    st=a2[i];
			    a2[i] = a2[j];
			    a2[j] = st;

			 }
		 }
	  }

	  st="";
	  for (int i = 0; i < number.length; i++)
	  {
		if (number[i] < 0.0)
			continue;
		st = a1[i] + fieldSep + a2[i]+ fieldSep+number[i];
		finalList2.add(st);
	  }
		
	  return finalList2;
	} //end of method mySorter2.
	/**
	 * Same as mySorter2 but for rows of six "~!~" fields with the sixth field as the numeric key;
	 * the first five are carried along.
	 */
	private ArrayList mySorter(ArrayList finalList1){

	  if (finalList1 == null || finalList1.size() == 0) return null;

	  double temp = 0;
	  ArrayList finalList2 = new ArrayList();
	  int size1 = finalList1.size();
	  double number[] = new double[size1];
	  String a2[] = new String[size1];
	  String a1[] = new String[size1];
	  String a3[] = new String[size1];
	  String a4[] = new String[size1];
	  String a5[] = new String[size1];

	  String st="";
	  String st_1="";
	  String st_2="";
	  String st_3="";
	  String st_4="";

	 
	  for (int i = 0; i < size1; i++)
	  {
		String str = (String)finalList1.get(i);
		ArrayList tempList = myTokenizer(str,"~!~");
		if (tempList == null || tempList.size() < 6) continue;
		a1[i] = (String)tempList.get(0);
		number[i] = Double.parseDouble((String)tempList.get(5));
		a2[i] = (String) tempList.get(1);
		a3[i] = (String) tempList.get(2);
		a4[i] = (String) tempList.get(3);
		a5[i] = (String) tempList.get(4);
	  }//end of for loop
	  // double array created and 
	  // another string array of rg created

	  // sort in descending order of the value
	  for (int i = 0; i < size1; i++)
	  {
		for (int j = 0; j < i; j++)         
		{
			if (number[i] > number[j])          
			{
			    temp = number[i];                 
			    number[i] = number[j];
			    number[j] = temp;
				
			    st_1=a2[i];
			    a2[i] = a2[j];
			    a2[j] = st_1;

			    st=a1[i];
			    a1[i] = a1[j];
			    a1[j] = st;

			    st_2=a3[i];
			    a3[i] = a3[j];
			    a3[j] = st_2;

			    st_3=a4[i];
			    a4[i] = a4[j];
			    a4[j] = st_3;

			    st_4=a5[i];
			    a5[i] = a5[j];
			    a5[j] = st_4;     

			 }
		 }
	  }

	  st="";
	  for (int i = 0; i < number.length; i++)
	  {
		if (number[i] < 0.0)
			continue;
		// Unlike mySorter2, this output passes the value through round(..., 2) instead of printing
		// the raw double.
		st = a1[i] + fieldSep + a2[i]+ fieldSep + a3[i]+ fieldSep + a4[i]+ fieldSep + a5[i] + fieldSep + round(number[i],2);
		finalList2.add(st);
	  }
		
	  return finalList2;
	} //end of method mySorter.

	/**
	 * Splits str on every literal occurrence of tok and trims each piece, keeping empty pieces; "a
	 * ~!~ b~!~" gives ["a", "b", ""], and a null or empty str gives an empty list.
	 */
	public ArrayList myTokenizer( String str, String tok){

	    if (str== null || str.length() == 0) return new ArrayList();
	    ArrayList list = new ArrayList();
	    String strSub = null;
	    int fromIndex = 0;
	   try{
	    int index = str.indexOf(tok);
	    while (index >= 0)
	    {
		strSub = str.substring(fromIndex, index);
		list.add(strSub.trim());
		// The next search starts just past the separator, so neighbouring separators produce an
		// empty piece rather than being merged.
		fromIndex = index + tok.length();
		index = str.indexOf(tok, fromIndex);
	    }
	    strSub = str.substring(fromIndex);
	    list.add(strSub.trim());
	    }catch(Exception e){e.printStackTrace();}

		return list;
	}   
}
