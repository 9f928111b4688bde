/*
 * Writes detail rows for the access point test. Each of the three methods casts the measure object
 * to CisWLCAccPtsTest and reads the tables and lists its computeMeasures left behind, so it must
 * run after that method. Each method turns rows into fieldSep-joined lines with addLine and then
 * hands them to uploadResults along with the given file and job arguments. totConn_dd writes every
 * stored row, newConn_dd only rows for MACs in newConnList, and disConn_dd a short row for each
 * MAC in disConnList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisWLCAccPtsTest_DD extends EgTest_DD {
	/**
	 * Result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;
	private CisWLCAccPtsTest obj = null;
	
	public CisWLCAccPtsTest_DD(String opDir) {
		super(opDir);		
	}

	public void totConn_dd(	
			String sDate,                  		 
			String outFile, 
			String	        	tableName,               
			String	        	bktFName,               
			String        		DIR,            		 
			String        		CUR,            		 
			String        		ID,             		 
			String        		JOBGROUPID,             
			String        		MAID,           		 
			String            	WRITEMETHOD,    		 
			EgTest	     		measure        		
			){                                          
		
		try{
			// A measure of another type throws ClassCastException here, which is caught and logged
			// below; the upload still runs.
			obj = (CisWLCAccPtsTest)measure;
			Hashtable ddHashtable = obj.ddHashtable;
			Enumeration enm1 = ddHashtable.keys();
			while(enm1.hasMoreElements()){
				String Key = (String)enm1.nextElement();
				StringBuffer sb = new StringBuffer();;
				ArrayList valueList = ((ArrayList)ddHashtable.get(Key));
				if(valueList != null && valueList.size() > 0){
					// Each field is followed by fieldSep, and the trailing one is cut off below.
					// Example: fields a, b, c become a, sep, b, sep, c.
					for(int j=0;j<valueList.size();j++){
						sb.append(((String)valueList.get(j))+fieldSep);
					}
					String line = sb.toString();
					addLine(line.substring(0,line.lastIndexOf(fieldSep)));
				}				
			}
			
		}catch(Exception ex){
			logToErrorFile("Error", " CisWLCAccPtsTest_DD Total Connection"+ex.toString());
			ex.printStackTrace();
		}
		// !!! DON'T CHANGE ANYTHING BELOW !!! 
        try {
            // Called whether or not any line was added above.
            uploadStatus = uploadResults(
            		sDate,               
            		outFile,             
            		bktFName,            
            		DIR,                 
            		CUR,                 
            		ID,                  
            		JOBGROUPID,          
            		MAID,                
            		WRITEMETHOD);
            if (!uploadStatus)
            	try {
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	}
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "CisWLCAccPtsTest_DD Exception while uploading");
        }
	}
	
	public void newConn_dd(	
			String sDate,                  		 
			String outFile, 
			String	        	tableName,               
			String	        	bktFName,               
			String        		DIR,            		 
			String        		CUR,            		 
			String        		ID,             		 
			String        		JOBGROUPID,             
			String        		MAID,           		 
			String            	WRITEMETHOD,    		 
			EgTest	     		measure        		
			){                                          
		
		try{
			obj = (CisWLCAccPtsTest)measure;
			Hashtable ddHashtable = obj.ddHashtable;
			ArrayList newConnList = obj.newConnList;
			// newConnList is null before the first computeMeasures, so this call throws, is
			// logged, and only the upload runs. An empty list adds no lines.
			if(newConnList.size()>0&&newConnList != null){
				Enumeration enm1 = ddHashtable.keys();
				while(enm1.hasMoreElements()){
					String Key = (String)enm1.nextElement();
					StringBuffer sb = new StringBuffer();
					// Rows come from ddHashtable, keyed by MAC, filtered down to this run's new
					// MACs.
					if (newConnList.contains(Key)){
						ArrayList valueList = ((ArrayList)ddHashtable.get(Key));
						if(valueList != null && valueList.size() > 0){
							for(int j=0;j<valueList.size();j++){
								sb.append(((String)valueList.get(j))+fieldSep);
							}
							String line = sb.toString();
							addLine(line.substring(0,line.lastIndexOf(fieldSep)));
						}
					}				
				}
			}
			
		}catch(Exception ex){
			logToErrorFile("Error", " CisWLCAccPtsTest_DD New Connection"+ex.toString());
			ex.printStackTrace();
		}
			
		// !!! DON'T CHANGE ANYTHING BELOW !!! 
        try {
            uploadStatus = uploadResults(
            		sDate,               
            		outFile,             
            		bktFName,            
            		DIR,                 
            		CUR,                 
            		ID,                  
            		JOBGROUPID,          
            		MAID,                
            		WRITEMETHOD);
            if (!uploadStatus)
            	try {
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	}
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "CisWLCAccPtsTest_DD Exception while uploading");
        }
	}
	
	public void disConn_dd(	
			String sDate,                  		 
			String outFile, 
			String	        	tableName,               
			String	        	bktFName,               
			String        		DIR,            		 
			String        		CUR,            		 
			String        		ID,             		 
			String        		JOBGROUPID,             
			String        		MAID,           		 
			String            	WRITEMETHOD,    		 
			EgTest	     		measure        		
			){                                          
		
		try{
			obj = (CisWLCAccPtsTest)measure;
			// computeMeasures sets prevHashtable to a copy of ddHashtable at the end of each run,
			// and ddHashtable keeps the rows of MACs no longer seen, so vanished MACs still have
			// rows here.
			Hashtable prevHashtable = obj.prevHashtable;
			ArrayList disConnList = obj.disConnList;
			if (disConnList.size()>0 && disConnList != null){
				Enumeration enm = prevHashtable.keys();
				while (enm.hasMoreElements()){
					String Key = (String)enm.nextElement();
					String line="";
					if (disConnList.contains(Key)){
						ArrayList valueList = ((ArrayList)prevHashtable.get(Key));
						if(valueList != null && valueList.size() > 0){
							// Only the MAC and the last reboot time, which are positions 0 and 2
							// of the row.
							line = (String)valueList.get(0)+fieldSep+(String)valueList.get(2);
							addLine(line);
						}
					}
				}
			}	
		}catch(Exception ex){
			logToErrorFile("Error", " CisWLCAccPtsTest_DD Disconnected connection"+ex.toString());
			ex.printStackTrace();
		}
		
		// !!! DON'T CHANGE ANYTHING BELOW !!! 
        try {
            // Called even when no vanished MAC produced a line.
            uploadStatus = uploadResults(
            		sDate,               
            		outFile,             
            		bktFName,            
            		DIR,                 
            		CUR,                 
            		ID,                  
            		JOBGROUPID,          
            		MAID,                
            		WRITEMETHOD);
            if (!uploadStatus)
            	try {
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	}
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "CisWLCAccPtsTest_DD Exception while uploading");
        }
	}
}
