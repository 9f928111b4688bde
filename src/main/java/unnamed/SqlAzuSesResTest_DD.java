/*
 * Provides four drill-down handlers for a SqlAzuSesResTest. Each reads a different table
 * (ddMemHashtable, ddCpuHashtable, ddWaitTimeHashtable or ddIOWaitTimeHashtable), adds every line
 * stored under the requested key, and uploads them. The key is the query without its leading "+".
 * uploadResults runs only when at least one line is found, and any exception is printed and not
 * rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuSesResTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the last upload; it is only used to end the method early.
	 */
	boolean uploadStatus = false;
	int count = 0;
	private SqlAzuSesResTest obj = null;
	

	public SqlAzuSesResTest_DD(String inst) {
		
		super(inst);
	    System.out.println("SqlAzuSesResTest_DD started");
	}


	/**
	 * Handler for lines in ddMemHashtable.
	 */
	public void Avg_Mem_Usage_dd(String category, String series,
			String baseRadialId, String title, String statisticName,
			String label, String query, String textStartTime,
			String textEndTime, String DDname, EgTest test) {
		 
		try{
			obj = (SqlAzuSesResTest)test;
			Hashtable ddMemHashtable = obj.ddMemHashtable;
			
			String key ="";
			// Only a query beginning with "+" produces a lookup key, for example "+db1:app" gives
			// "db1:app".
			if(query.startsWith("+"))
				key = query.substring(1,query.length());
			
			ArrayList allLines = (ArrayList)ddMemHashtable.get(key);
			
			// With no stored lines, the method returns without calling uploadResults.
			if(allLines==null || allLines.size()<1)
				return;
			
			for(int i=0;i<allLines.size();i++){
				String line = (String)allLines.get(i);
				addLine(line);
			}
			
			// baseRadialId is not forwarded; the remaining arguments go to uploadResults in their
			// declared order.
			uploadStatus = uploadResults(category,series,title,statisticName,label,query,textStartTime,textEndTime,DDname);	
		    if(uploadStatus == false)
		    	return;
		}catch(Exception e){
			
			System.out.println("Exception in MsSqlSesResTest_DD.Avg_Mem_Usage_dd():"+e.toString());
			e.printStackTrace();
		}
	

	}

	
	/**
	 * Handler for ddCpuHashtable, with the same key rule and the same upload only when lines are
	 * present as Avg_Mem_Usage_dd.
	 */
	public void Avg_Cpu_Time_dd(String category, String series,
			String baseRadialId, String title, String statisticName,
			String label, String query, String textStartTime,
			String textEndTime, String DDname, EgTest test) {
		 
		try{
			
			obj = (SqlAzuSesResTest)test;
			Hashtable ddCpuHashtable = obj.ddCpuHashtable;
			
			String key ="";
			if(query.startsWith("+"))
				key = query.substring(1,query.length());
			
			ArrayList allLines = (ArrayList)ddCpuHashtable.get(key);
			
			if(allLines==null || allLines.size()<1)
				return;
			
			for(int i=0;i<allLines.size();i++){
				String line = (String)allLines.get(i);
				addLine(line);
			}
			uploadStatus = uploadResults(category,series,title,statisticName,label,query,textStartTime,textEndTime,DDname);	
		    if(uploadStatus == false)
		    	return;
		}catch(Exception e){
			System.out.println("Exception in MsSqlSesResTest_DD.Avg_cpu_time_dd():"+e.toString());
			e.printStackTrace();
		}

	}

	
	/**
	 * Handler for ddWaitTimeHashtable, following the same steps as the other handlers.
	 */
	public void Avg_Wait_Time_dd(String category, String series,
			String baseRadialId, String title, String statisticName,
			String label, String query, String textStartTime,
			String textEndTime, String DDname, EgTest test) {
		
		
		try{
			obj = (SqlAzuSesResTest)test;
			Hashtable ddWaitTimeHashtable = obj.ddWaitTimeHashtable;
			
			String key ="";
			if(query.startsWith("+"))
				key = query.substring(1,query.length());
			
			ArrayList allLines = (ArrayList)ddWaitTimeHashtable.get(key);
			
			if(allLines==null || allLines.size()<1)
				return;
			
			for(int i=0;i<allLines.size();i++){
				String line = (String)allLines.get(i);
				addLine(line);
			}
			
			uploadStatus = uploadResults(category,series,title,statisticName,label,query,textStartTime,textEndTime,DDname);	
		    if(uploadStatus == false)
		    	return;
		}catch(Exception e){
			System.out.println("Exception in MsSqlSesResTest_DD.Avg_wait_time_dd():"+e.toString());
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Handler for ddIOWaitTimeHashtable, following the same steps as the other handlers.
	 */
	public void Avg_io_time_dd(String category, String series,
			String baseRadialId, String title, String statisticName,
			String label, String query, String textStartTime,
			String textEndTime, String DDname, EgTest test) {
		
		
		try{
			obj = (SqlAzuSesResTest)test;
			Hashtable ddIOWaitTimeHashtable = obj.ddIOWaitTimeHashtable;
			
			String key ="";
			if(query.startsWith("+"))
				key = query.substring(1,query.length());
			
			ArrayList allLines = (ArrayList)ddIOWaitTimeHashtable.get(key);
			
			if(allLines==null || allLines.size()<1)
				return;
			
			for(int i=0;i<allLines.size();i++){
				String line = (String)allLines.get(i);
				addLine(line);
			}
			
			// Reached only when at least one line was added from the I/O table.
			uploadStatus = uploadResults(category,series,title,statisticName,label,query,textStartTime,textEndTime,DDname);	
		    if(uploadStatus == false)
		    	return;
		}catch(Exception e){
			System.out.println("Exception in MsSqlSesResTest_DD.Avg_wait_time_dd():"+e.toString());
			e.printStackTrace();
		}
	
	}
}
