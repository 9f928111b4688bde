/*
 * Turns each '|'-separated row of the SPDocAndPages result into one measure list. When more than
 * six measures are configured, it also sorts the lines of the SPDocAndPagesDD result into added,
 * modified and dormant lists kept in hshmap, which SPDocAndPages_DD reads to upload detail
 * records. Growth is measured against the document count of the previous row, held in
 * preDocuments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects document and page measures from SharePoint, along with the DD lists
 * of added, modified and dormant records.
 */
public class SPDocAndPages extends SPContentBase {
	
	/**
	 * Document count of the last row processed; the field keeps it between computeMeasures calls.
	 * A value of 0 means there is no base, so growth is 0.
	 */
	double preDocuments=0;
	public HashMap hshmap; //DD Implementation
	Hashtable fileFormatStoredDD = null;
	
	public void freeTest(){
	    
	    fileFormatStoredDD = null;
	}
    
    public SPDocAndPages(String[] args) 
	{
		super(args);
		setMeasureCount( measureCount );
		this.isNewDynamicInfoTest = true; //DD Implementation
	}
	
	public void computeMeasures(Hashtable InstanceTables)  
    {	    
	    // A fresh map on each run, so the DD methods see only this run's lists. It stays empty
	    // when measureCount is six or less, or when the run ends early.
	    hshmap = new HashMap(); //DD Implementation
	    ArrayList recAddddd = new ArrayList();
	    ArrayList recModdd = new ArrayList();
	    ArrayList recDrmnt = new ArrayList();
	    ArrayList ddList=null;
	    double Percentage_Growth=0;
	    
	    if(meAgentless )
	    {
	        return;
	    }
	    	    
	    try
	    {
	   
	        //DD Implementation
		     ArrayList resultSet = getResult("SPDocAndPages");
		     if (measureCount>6){
		    	 ddList= getResult("SPDocAndPagesDD");	
		     }
		     if(resultSet == null || resultSet.size() == 0 ) {
		    	 logToErrorFile("ERROR", entity, "no output from powershell script- please check credentials and other inputs like domain");  		
			  return;
		     }
		     
	    	 int recCount = resultSet.size(); 
	    	 
	    	 for(int i=0;i< recCount ;i++) 
	    	 {   
	    		String line = (String)resultSet.get(i);
	    		
	    		
	    		if(line != null && !line.equals("")) 
		    	{
		    		StringTokenizer st =new StringTokenizer(line, "|");
		    		int nCount = st.countTokens();
		    		String temp[]= new String[nCount] ;
		    		for(int j=0; j< nCount; j++)
		    		{
		    			temp[j]=st.nextToken().trim();
		    			// StringTokenizer skips empty fields, but a field of spaces trims to empty
		    			// and is stored as -5.
		    			if(temp[j].equals("")||temp[j]== null||temp[j].trim().length()==0)
		    				temp[j]=String.valueOf(-5);
		    		}
		    		
		    	// Example: a previous count of 200 and a current count of 250 give
		    	// (250-200)/200*100 = 25. A drop, no change or a previous count of 0 gives 0.
		    	if(Double.parseDouble(temp[2]) - preDocuments > 0){
		    		if(preDocuments!=0){
		    		Percentage_Growth=((Double.parseDouble(temp[2]) - preDocuments)/preDocuments)*100;
		    		}else{
		    			Percentage_Growth=0;
		    		}
		    	}
		    	else
		    		Percentage_Growth=0;
		    	
		    		preDocuments=  Double.parseDouble(temp[2]);
		    		ArrayList measure=new ArrayList();
		    		// Measure order: column 2, -5, column 7, column 6, column 6 divided by column
		    		// 2, then growth. A row needs at least 8 fields, or 15 when more than six
		    		// measures are configured; a shorter row throws into the catch below, which
		    		// stops the remaining rows.
		    		measure.add(new Double(temp[2]));		    		
		    		measure.add(new Double(-5.0)); //filter: implement filter if required
		    		measure.add(new Double(temp[7]));
		    		measure.add(new Double(temp[6]));
		    		measure.add(new Double(Double.parseDouble(temp[6])/Double.parseDouble(temp[2])));
		    		measure.add(new Double(Percentage_Growth));
		    		
		    		if (measureCount > 6 ){
		    			measure.add(new Double(temp[14]));
		    			measure.add(new Double(temp[12]));
		    			measure.add(new Double(temp[13]));
		    		}
		    		addNewMeasure(measure);
		    	}
		    
		    }
	    	 if(measureCount>6)
	    	 {
	    		 if (ddList != null)
	    		 {
	    			 int size=ddList.size();
	    			 for(int i=0;i<size;i++)
	    			 {
	    			 	
	    			 	String elemDd=(String)ddList.get(i);
	    			 	if(elemDd!=null&&!elemDd.equals(""))
	    			 	{
	    			 		// Only lines starting with "SPDOCANDPAGES~" in any case count. The
	    			 		// rest after "REC ADDED~", "REC UPDATED~" or "IN_ACTIVE~" goes to the
	    			 		// matching list, e.g. "SPDocAndPages~Rec Added~a.docx" adds "a.docx"
	    			 		// to the added list.
	    			 		if(elemDd.trim().toUpperCase().startsWith("SPDOCANDPAGES~"))
	    	                  {
	    			 			elemDd=elemDd.substring(elemDd.trim().toUpperCase().indexOf("SPDOCANDPAGES~")+"SPDOCANDPAGES~".length()).trim();
	    			 			if(elemDd.trim().toUpperCase().startsWith("REC ADDED~"))
	    			 				recAddddd.add(elemDd.substring(elemDd.trim().toUpperCase().indexOf("REC ADDED~")+"REC ADDED~".length()).trim());
	    			 			else
	    			 				if(elemDd.trim().toUpperCase().startsWith("REC UPDATED~"))
		    			 				recModdd.add(elemDd.substring(elemDd.trim().toUpperCase().indexOf("REC UPDATED~")+"REC UPDATED~".length()).trim());
	    			 				else
	    			 					if(elemDd.trim().toUpperCase().startsWith("IN_ACTIVE~"))
	    			 						recDrmnt.add(elemDd.substring(elemDd.trim().toUpperCase().indexOf("IN_ACTIVE~")+"IN_ACTIVE~".length()).trim());
	    			 		
	    	                 }
	    			 	}
	    			 }
	    		 }
	    		 // These keys are the names the DD methods look up.
	    		 hshmap.put("added",recAddddd);
	    		 hshmap.put("modified",recModdd);
	    		 hshmap.put("dormant",recDrmnt); //DD Implementation
	    	 }
		     
	    }
	    catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("ERROR", entity, "Error Occured in SPDocAndPages");
        }
}
	
}
