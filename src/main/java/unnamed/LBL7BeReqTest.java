/*
 * Polls four SNMP columns that share a row index and reports three numbers per row under the row's
 * label: the first as read, the second and third as increases since the previous poll.
 * computeMeasures fetches each column through getMeasure and parses cells with getDoubleValue. It
 * then calls getDiffVal against the raw values saved per label in prevLists on the previous call,
 * so a label's first poll reports -5 in every field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7BeReqTest extends EgSnmpGenericTest
{
    /**
     * Holds whichever saved list was last looked up or stored; its initial empty list is replaced
     * on the first row handled.
     */
    ArrayList prevList= new ArrayList();
    // previous values, kept per label
    Hashtable prevLists= new Hashtable();
   
    public LBL7BeReqTest(String[] args)
    {
	super(args);
	// Three matches the size of the list passed to addNewMeasure in both branches below.
	setMeasureCount(3);
	isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable  table)
    {	
	try
	    {
		Hashtable  nomHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.2");	
		Hashtable  ActChnFanHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.22");	
		Hashtable  BackEndHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.23");
		Hashtable  FrontEndHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.24");
		
		
		// The label column drives the loop; a row index absent from another column gives null
		// there, which getDoubleValue turns into -5.
		Enumeration enum1=nomHash.keys();
		
		String nomLabel="";		
		String chIptActFan="";
		String chiptbkendrq="";
		String chiptfrntrqd="";
		double chiptActFan=-5;
		double chiptbkendrqd=-5;
		double chiptfrntrq=-5;
		ArrayList Values=new ArrayList();
		System.out.println(entity+":: enumeration"+enum1);
		while(enum1.hasMoreElements())
		    {
			
			String uuidId=(String)enum1.nextElement();

			nomLabel=(String)nomHash.get(uuidId);
			chIptActFan=(String)ActChnFanHash.get(uuidId);
			chiptbkendrq=(String)BackEndHash.get(uuidId);
			chiptfrntrqd=(String)FrontEndHash.get(uuidId);

			// A leading colon is dropped before the label becomes both the measure name and the
			// prevLists key.
			if(nomLabel.charAt(0)==':')
			    nomLabel=nomLabel.substring(1);
			System.out.println(nomLabel);
			chiptActFan=getDoubleValue(chIptActFan);
			chiptbkendrqd=getDoubleValue(chiptbkendrq);
			chiptfrntrq=getDoubleValue(chiptfrntrqd);
			
			Values = new ArrayList();
			Values.add(new Double(chiptActFan));
			Values.add(new Double(chiptbkendrqd));
			Values.add(new Double(chiptfrntrq));

			if(Values!=null && Values.size()>0)
			{
				double val1=((Double)Values.get(0)).doubleValue();
				double val2=0.0;
				double val3=0.0;

				// History is looked up by label, not by row index.
				prevList = (ArrayList) prevLists.get(nomLabel);
				if(prevList!=null && prevList.size()>0)
				{
					//second and third labels (index 1 and 2) show difference values
					double curVal2=((Double)Values.get(1)).doubleValue();
					double curVal3=((Double)Values.get(2)).doubleValue();

					double preVal2=((Double)prevList.get(1)).doubleValue();
					double preVal3=((Double)prevList.get(2)).doubleValue();

					//populating the second and third labels with difference values
					val2=getDiffVal(curVal2,preVal2,false);
					// Example: previous 100 and current 150 give 50; a drop to 80 gives -5.
					val3=getDiffVal(curVal3,preVal3,false);
					ArrayList newValuesOfDiff = new ArrayList();
					// The first field is never differenced and goes out as read.
					newValuesOfDiff.add(new Double(val1));
					newValuesOfDiff.add(new Double(val2));
					newValuesOfDiff.add(new Double(val3));
					addNewMeasure(nomLabel,newValuesOfDiff);
				}	
				else
				{
					ArrayList list=new ArrayList();
					for(int i=0;i<3;i++)
						list.add(new Double(-5));
					// No history for this label yet, so even the raw first field is reported as
					// -5.
					addNewMeasure(nomLabel,list);
				}
				// Raw readings, not deltas, are saved, so the next poll differences against real
				// values.
				prevList = (ArrayList) Values.clone();
				prevLists.put(nomLabel, prevList);
			}			
		    }		
	    }
	catch(Exception e)
	    {
		// An exception ends the loop; rows already handled keep their measures and saved history.
		logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
		e.printStackTrace();
	    }
    }
    
    /**
     * Runs the query for one column and maps each lhs entry to the rhs entry at the same position,
     * skipping entries that start with a dot; a failed query leaves the map empty.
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
     * Returns -5 for null, blank or unparsable text, and logs only the unparsable case.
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
     * Returns currentVal minus prevVal, divided by 1024 when asked, or -5 when either input or the
     * result is negative; e.g. 2048 and 0 with conversion give 2.0.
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
