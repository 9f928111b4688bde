/*
 * Polls six SNMP columns that share a row index and reports five numbers per row under the row's
 * label. The first is reported as read, and the other four as increases since the previous poll.
 * computeMeasures fetches columns via getMeasure, parses cells with getDoubleValue, and calls
 * getDiffVal against raw lists saved per label in prevLists. A label seen for the first time
 * reports -5 in all five fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7BeSrvrTest extends EgSnmpGenericTest
{
    ArrayList prevList= new ArrayList();
    // previous values, kept per label
    Hashtable prevLists= new Hashtable();
   
    public LBL7BeSrvrTest(String[] args)
    {
	super(args);
	// Five matches the size of both lists sent to addNewMeasure.
	setMeasureCount(5);
	isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable  table)
    {	
	try
	    {
		Hashtable  nomHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.2");	
		Hashtable  ActChnFanHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.33");	
		Hashtable  bendHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.35");
		Hashtable  frunduHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.36");
		Hashtable  ronnbckHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.40");
		Hashtable  ronnfrbHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.41");
		
		
		// The label column drives the loop; an index missing from another column yields null there
		// and then -5.
		Enumeration enum1=nomHash.keys();
		
		String nomLabel="";		
		String chIptActFan="";
		String chiptbckd="";
		String chiptfrntd="";
		String chiptronbck="";
		String chiptronfr="";

		double chiptActFan=-5;
		double chiptbkendrqd=-5;
		double chiptfrntrq=-5;
		double chipbckd=-5;
		double chipfrntd=-5;
		ArrayList Values=new ArrayList();
		System.out.println(entity+":: enumeration"+enum1);
		while(enum1.hasMoreElements())
		    {
			
			String uuidId=(String)enum1.nextElement();

			nomLabel=(String)nomHash.get(uuidId);
			chIptActFan=(String)ActChnFanHash.get(uuidId);
			chiptbckd=(String)bendHash.get(uuidId);
			chiptfrntd=(String)frunduHash.get(uuidId);
			chiptronbck=(String)ronnbckHash.get(uuidId);
			chiptronfr=(String)ronnfrbHash.get(uuidId);


			// With the leading colon removed, the label names the measure and keys prevLists.
			if(nomLabel.charAt(0)==':')
			    nomLabel=nomLabel.substring(1);
			System.out.println(nomLabel);
			// Columns map to list positions in this order: .33 to 0, .35 to 1, .36 to 2, .40 to 3
			// and .41 to 4, regardless of the local variable names.
			chiptActFan=getDoubleValue(chIptActFan);
			chipbckd=getDoubleValue(chiptbckd);
			chipfrntd=getDoubleValue(chiptfrntd);
			chiptbkendrqd=getDoubleValue(chiptronbck);
			chiptfrntrq=getDoubleValue(chiptronfr);

			
			Values = new ArrayList();
			Values.add(new Double(chiptActFan));
			Values.add(new Double(chipbckd));
			Values.add(new Double(chipfrntd));
			Values.add(new Double(chiptbkendrqd));
			Values.add(new Double(chiptfrntrq));

			if(Values!=null && Values.size()>0)
			{
				double val1=((Double)Values.get(0)).doubleValue();
				double val2=0.0;
				double val3=0.0;
				double val4=0.0;
				double val5=0.0;

				// Lookup is by label, so history follows the label rather than the row index.
				prevList = (ArrayList) prevLists.get(nomLabel);
				if(prevList!=null && prevList.size()>0)
				{
					//labels at index 1 to 4 show difference values
					double curVal2=((Double)Values.get(1)).doubleValue();
					double curVal3=((Double)Values.get(2)).doubleValue();
					double curVal4=((Double)Values.get(3)).doubleValue();
					double curVal5=((Double)Values.get(4)).doubleValue();

					double preVal2=((Double)prevList.get(1)).doubleValue();
					double preVal3=((Double)prevList.get(2)).doubleValue();
					double preVal4=((Double)prevList.get(3)).doubleValue();
					double preVal5=((Double)prevList.get(4)).doubleValue();

					//populating the second to fifth labels with difference values
					val2=getDiffVal(curVal2,preVal2,false);
					val3=getDiffVal(curVal3,preVal3,false);
					val4=getDiffVal(curVal4,preVal4,false);
					// Example: previous 500 and current 540 give 40; a counter that drops to 10
					// gives -5, and so does a -5 reading on either side.
					val5=getDiffVal(curVal5,preVal5,false);

					ArrayList newValuesOfDiff = new ArrayList();
					// Position 0 is never differenced and goes out raw.
					newValuesOfDiff.add(new Double(val1));
					newValuesOfDiff.add(new Double(val2));
					newValuesOfDiff.add(new Double(val3));
					newValuesOfDiff.add(new Double(val4));
					newValuesOfDiff.add(new Double(val5));
					addNewMeasure(nomLabel,newValuesOfDiff);
				}
				else
				{
					ArrayList list=new ArrayList();
					for(int i=0;i<5;i++)
						list.add(new Double(-5));
					// No saved list yet, so all five fields, including the raw first one, are -5
					// this poll.
					addNewMeasure(nomLabel,list);
				}
				// The raw list is cloned and saved, so next poll's deltas use real readings rather
				// than this poll's deltas.
				prevList = (ArrayList) Values.clone();
				prevLists.put(nomLabel, prevList);
			}			
		    }		
	    }
	catch(Exception e)
	    {
		// An exception ends the loop; earlier rows keep their measures and saved lists.
		logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
		e.printStackTrace();
	    }
    }
    
    /**
     * Builds a map from each lhs entry to the rhs entry at the same position, skipping lhs entries
     * that start with a dot; an unsuccessful query returns it empty.
     */
    public Hashtable getMeasure(String str)
    {
	boolean success = runSnmpCmdForOid(str);
	
	String key    = "";
	String value  = "";
	Hashtable h = new Hashtable();
	try
	    {
		if (success ) 
		    {
		
			for(int i=0; i<lhs.length; i++) 
			    {
				if (!lhs[i].startsWith(".")) 
			    	   h.put(lhs[i],rhs[i]);
			    }	
		    } 
	    }
	catch(Exception e)
	    {
		logToErrorFile("Error:",entity+",error occur in getMeasure",e.toString());
		e.printStackTrace();
	    }
	return h;          
    }

    /**
     * Returns -5 for null, blank or unparsable text; the unparsable case is logged with the target
     * host.
     */
    private double getDoubleValue(String valStr)
    {
	double val =-5;		
	
	try
	    {   
		if(valStr !=null && valStr.trim().length()>0)
		    val = Double.parseDouble(valStr); //may throw no number exception                      
	    }                       
	catch(Exception e)
	    {
		val =-5;
		logToErrorFile("Exception",entity+" Exception occured in Double value conversion for targetHost :",targetHost);
	    }
	return val;
    } 

    
    /**
     * Returns currentVal minus prevVal, divided by 1024 if requested, or -5 when either input is
     * negative or the difference is; e.g. 3072 minus 1024 with conversion gives 2.0.
     */
    public  double getDiffVal(double currentVal,double prevVal,boolean toConvertToKB)
    { 
   	double val =-5;		
	if(currentVal>=0 && prevVal>=0)
		{
	   	val = (currentVal - prevVal); 
				
	   		if(toConvertToKB)
				val = val/1024;

			if(val<0)
		    		val = -5;
		}
	return val;
    }


   
  
}
