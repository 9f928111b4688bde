/*
 * Polls nine SNMP columns that share a row index and reports eight numbers per row under the row's
 * label, all as read. computeMeasures fetches every column through getMeasure and walks the row
 * indexes of the label column. It parses each cell with getDoubleValue and passes the list to
 * addNewMeasure. Nothing is carried between calls, so each poll stands on its own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LBL7BeResTest extends EgSnmpGenericTest
{
    ArrayList prevList= new ArrayList();
   
    public LBL7BeResTest(String[] args)
    {
	super(args);
	// Eight matches the eight values added per row below.
	setMeasureCount(8);
	isDynamicInfoTest=true;
    }
    
    public void computeMeasures(Hashtable  table)
    {	
	try
	    {
		// Each getMeasure call runs its own query, so one poll issues nine queries in this order.
		Hashtable  nomHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.2");	
		Hashtable  fanHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.25");	
		Hashtable  cntHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.26");	
		Hashtable  memHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.27");	
		Hashtable  oncpuHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.28");	
		Hashtable  offcpuHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.29");	
		Hashtable  exhashHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.30");	
		Hashtable  sndHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.31");	
		Hashtable  rcvHash=getMeasure(".1.3.6.1.4.1.54849.1.2.6.1.32");	
		
		// Hashtable key order is unspecified, so rows reach addNewMeasure in no fixed order.
		Enumeration enum1=nomHash.keys();
		
		String nomLabel="";		
		String chshIptActFan="";
		String chshCntBeRes="";
		String chshMemreq="";
		String chshOnReq="";
		String chshOffReq="";
		String chshExhreq="";
		String chshSndReq="";
		String chshRcvReq="";

		double chiptActFan=-5;
		double chshCntBeRes1=-5;
		double chshMemreq1=-5;
		double chshOnReq1=-5;
		double chshOffReq1=-5;
		double chshExhreq1=-5;
		double chshSndReq1=-5;
		double chshRcvReq1=-5;
		
		
		ArrayList Values=new ArrayList();
		System.out.println(entity+":: enumeration"+enum1);
		while(enum1.hasMoreElements())
		    {
			
			String indexVar = (String)enum1.nextElement();

			nomLabel=(String)nomHash.get(indexVar);
			chshIptActFan=(String)fanHash.get(indexVar);
			chshCntBeRes=(String)cntHash.get(indexVar);
			chshMemreq=(String)memHash.get(indexVar);
			chshOnReq=(String)oncpuHash.get(indexVar);
			chshOffReq=(String)offcpuHash.get(indexVar);
			chshExhreq=(String)exhashHash.get(indexVar);
			chshSndReq=(String)sndHash.get(indexVar);
			chshRcvReq=(String)rcvHash.get(indexVar);

			// The colon is stripped so the measure is named by the bare label.
			if(nomLabel.charAt(0)==':')
			    nomLabel=nomLabel.substring(1);
			System.out.println(nomLabel);

			// Missing or unparsable cells become -5, so every list sent has exactly eight entries
			// in column order .25 to .32.
			chiptActFan=getDoubleValue(chshIptActFan);
			chshCntBeRes1 = getDoubleValue(chshCntBeRes);
			chshMemreq1 = getDoubleValue(chshMemreq);
			chshOnReq1 = getDoubleValue(chshOnReq);
			chshOffReq1 = getDoubleValue(chshOffReq);
			chshExhreq1 = getDoubleValue(chshExhreq);
			chshSndReq1 = getDoubleValue(chshSndReq);
			chshRcvReq1 = getDoubleValue(chshRcvReq);


			Values = new ArrayList();
			Values.add(new Double(chiptActFan));
			Values.add(new Double(chshCntBeRes1));
			Values.add(new Double(chshMemreq1));
			Values.add(new Double(chshOnReq1));
			Values.add(new Double(chshOffReq1));
			Values.add(new Double(chshExhreq1));
			Values.add(new Double(chshSndReq1));
			Values.add(new Double(chshRcvReq1));
			// Values are reported raw; no previous reading is consulted.
			addNewMeasure(nomLabel,Values);
						
		    }		
	    }
	catch(Exception e)
	    {
		// Any exception ends the loop; measures already added for earlier rows remain.
		logToErrorFile("Error:",entity+",error occur in computeMeasures",e.toString());
		e.printStackTrace();
	    }
    }
    
    /**
     * Keeps only pairs whose lhs entry does not begin with a dot, pairing lhs and rhs by position;
     * an unsuccessful query returns an empty map.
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
     * Null or whitespace-only text skips parsing and yields -5; text that fails to parse also
     * yields -5 and is logged with the target host.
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
     * Example: current 30 and previous 45 give -5, because a negative difference is replaced by
     * the sentinel; 45 and 30 give 15.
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
