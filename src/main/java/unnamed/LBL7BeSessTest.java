/*
 * Polls four SNMP columns that share a row index and reports three numbers per row under the row's
 * label. The first and third are reported as read, and the second as its increase since the
 * previous poll. computeMeasures uses getMeasure and getDoubleValue, then calls getDiffVal against
 * raw values kept per label in prevLists. A label's first poll reports -5 for all three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7BeSessTest extends EgSnmpGenericTest
{
    ArrayList prevList= new ArrayList();
    // previous values, kept per label
    Hashtable prevLists= new Hashtable();
   
    public LBL7BeSessTest(String[] args)
    {
	super(args);
	// Three matches the size of both lists handed to addNewMeasure.
	setMeasureCount(3);
	isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable  table)
    {	
	try
	    {
		Hashtable  nomHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.2");	
		Hashtable  ActChnFanHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.16");	
		// Column .19 feeds index 1 of each row and column .20 feeds index 2, whatever the local
		// variable names suggest.
		Hashtable  currentNumHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.19");	
		Hashtable  cumNoHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.20");	
		
		Enumeration enum1=nomHash.keys();
		
		String nomLabel="";		
		String chIptActFan="";
		String chcumno="";
		String chiptrqd="";
		double chiptActFan=-5;
		double chiptrq=-5;
		double chiptcum=-5;
		
		ArrayList Values=new ArrayList();
		System.out.println(entity+":: enumeration"+enum1);
		// Each pass handles one row index taken from the label column; other columns lacking that
		// index give -5.
		while(enum1.hasMoreElements())
		    {	
			String uuidId=(String)enum1.nextElement();
			nomLabel=(String)nomHash.get(uuidId);
			chIptActFan=(String)ActChnFanHash.get(uuidId);
			chcumno=(String)currentNumHash.get(uuidId);
			chiptrqd=(String)cumNoHash.get(uuidId);
			// The colon-free label is both the measure name and the prevLists key.
			if(nomLabel.charAt(0)==':')
			    nomLabel=nomLabel.substring(1);
			System.out.println(nomLabel);
			chiptActFan=getDoubleValue(chIptActFan);
			chiptcum=getDoubleValue(chcumno);
			chiptrq=getDoubleValue(chiptrqd);
			
			Values = new ArrayList();
			Values.add(new Double(chiptActFan));
			Values.add(new Double(chiptcum));
			Values.add(new Double(chiptrq));

			if(Values!=null && Values.size()>0)
			{
				double val1=((Double)Values.get(0)).doubleValue();
				double val2=0.0;
				// The third field is passed through raw, so only index 1 needs the previous list.
				double val3=((Double)Values.get(2)).doubleValue();

				prevList = (ArrayList) prevLists.get(nomLabel);
				if(prevList!=null && prevList.size()>0)
				{
					//only the second label (index 1) shows a difference value
					double curVal2=((Double)Values.get(1)).doubleValue();
					double preVal2=((Double)prevList.get(1)).doubleValue();

					//populating the second label with its difference value
					val2=getDiffVal(curVal2,preVal2,false);
					ArrayList newValuesOfDiff = new ArrayList();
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
					// First poll for this label: every field, raw ones included, is reported as
					// -5.
					addNewMeasure(nomLabel,list);
				}
				// Raw readings are stored, not the reported delta, so the next difference uses
				// real values.
				prevList = (ArrayList) Values.clone();
				prevLists.put(nomLabel, prevList);
			}			
		    }		
	    }
	catch(Exception e)
	    {
		// An exception ends the loop; rows already handled keep their measures and history.
		logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
		e.printStackTrace();
	    }
    }
    
    /**
     * Pairs lhs and rhs entries by position into a map, leaving out entries that begin with a dot;
     * returns an empty map if the query fails.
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
     * Gives -5 for null, blank or unparsable text; only a parse failure is logged.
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
     * Subtracts prevVal from currentVal, optionally dividing by 1024; a negative input or result
     * gives -5.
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
