/*
 * Drilldown handlers for IGELCludGtwyTest. Each method casts the passed EgTest to
 * IGELCludGtwyTest, adds every non-blank, trimmed entry of one of its lists through addLine, then
 * calls uploadResults with its string arguments except str2. The lists hold the results of the
 * test's latest computeMeasures run. A null or empty list returns from inside the first try, so
 * nothing is uploaded for it, while a cast or list failure is printed and the upload is still
 * attempted.
 */
package unnamed;

import java.util.ArrayList;

public class IGELCludGtwyTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private IGELCludGtwyTest obj = null;
	
	public IGELCludGtwyTest_DD(String testName)
	{	
		super(testName);
	}
	
	
	/**
	 * Lists the devices in newUserList, which spans runs, and does nothing unless
	 * Show_connected_devices_dd was yes or true.
	 */
	public void Num_devc_connected_dd(String st,String str1,String str2,String str3,String str4,String str5,String str6,String str7,String str8,String str9,EgTest obj1)
	{
		try
		{
		    this.obj = (IGELCludGtwyTest)obj1;
		    
		    // Returning here also skips the upload, since the upload follows later in the same
		    // method.
		    if(!obj.totalConnDevDD)
		    	return;
		    
		    ArrayList newUserList = obj.newUserList;
		    
		    if(newUserList == null || newUserList.size() == 0)
		    	return;
		    
		    int len = newUserList.size();
		    for(int i = 0; i < len; i++)
		    {
		    	String tmpdd = (String)newUserList.get(i);
		    	if(tmpdd == null || tmpdd.trim().length() == 0)
		    		continue;
		    	
		    	addLine(tmpdd.trim());
		    }  
		   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    try
		{ 
			uploadStatus = uploadResults(st,str1,str3,str4,str5,str6,str7,str8,str9);
			
			if(!uploadStatus){}
	    } 
		catch(Exception e)
		{
			e.printStackTrace();
			  // An upload exception is printed and logged, and the method still returns normally.
			  logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Lists the entries of disconnectList for the current run.
	 */
	public void Num_devc_disconnected_dd(String st,String str1,String str2,String str3,String str4,String str5,String str6,String str7,String str8,String str9,EgTest obj1)
	{
		try
		{
		    this.obj = (IGELCludGtwyTest)obj1;
		    ArrayList disconnectListDD = obj.disconnectList;
		    
		    if(disconnectListDD == null || disconnectListDD.size() == 0)
		    	return;
		    
		    int len = disconnectListDD.size();
		    for(int i = 0; i < len; i++)
		    {
		    	String tmpdd = (String)disconnectListDD.get(i);
		    	if(tmpdd == null || tmpdd.trim().length() == 0)
		    		continue;
		    	
		    	addLine(tmpdd.trim());
		    }  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    try
		{ 
			uploadStatus = uploadResults(st,str1,str3,str4,str5,str6,str7,str8,str9);
			
			if(!uploadStatus){}
	    } 
		catch(Exception e)
		{
			e.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Lists the distinct users seen logging out in the latest run.
	 */
	public void Num_devc_logng_out_dd(String st,String str1,String str2,String str3,String str4,String str5,String str6,String str7,String str8,String str9,EgTest obj1)
	{
		try
		{
		    this.obj = (IGELCludGtwyTest)obj1;
		    ArrayList logoutListDD = obj.logoutList;
		    
		    if(logoutListDD == null || logoutListDD.size() == 0)
		    	return;
		    
		    int len = logoutListDD.size();
		    for(int i = 0; i < len; i++)
		    {
		    	String tmpdd = (String)logoutListDD.get(i);
		    	if(tmpdd == null || tmpdd.trim().length() == 0)
		    		continue;
		    	
		    	addLine(tmpdd.trim());
		    }  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    try
		{ 
			uploadStatus = uploadResults(st,str1,str3,str4,str5,str6,str7,str8,str9);
			
			if(!uploadStatus){}
	    } 
		catch(Exception e)
		{
			e.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Lists the whole ERROR lines collected in the latest run, one drilldown line each.
	 */
	public void Num_eror_mesages_dd(String st,String str1,String str2,String str3,String str4,String str5,String str6,String str7,String str8,String str9,EgTest obj1)
	{
		try
		{
		    this.obj = (IGELCludGtwyTest)obj1;
		    ArrayList errorListDD = obj.errorList;
		    
		    if(errorListDD == null || errorListDD.size() == 0)
		    	return;
		    
		    int len = errorListDD.size();
		    for(int i = 0; i < len; i++)
		    {
		    	String tmpdd = (String)errorListDD.get(i);
		    	if(tmpdd == null || tmpdd.trim().length() == 0)
		    		continue;
		    	
		    	addLine(tmpdd.trim());
		    }  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    try
		{ 
			uploadStatus = uploadResults(st,str1,str3,str4,str5,str6,str7,str8,str9);
			
			if(!uploadStatus){}
	    } 
		catch(Exception e)
		{
			e.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	 * Lists the distinct devices rejected for exceeding the connection limit in the latest run.
	 */
	public void Num_devc_conection_rejcted_dd(String st,String str1,String str2,String str3,String str4,String str5,String str6,String str7,String str8,String str9,EgTest obj1)
	{
		try
		{
		    this.obj = (IGELCludGtwyTest)obj1;
		    ArrayList rejectListDD = obj.rejectList;
		    
		    if(rejectListDD == null || rejectListDD.size() == 0)
		    	return;
		    
		    int len = rejectListDD.size();
		    for(int i = 0; i < len; i++)
		    {
		    	String tmpdd = (String)rejectListDD.get(i);
		    	if(tmpdd == null || tmpdd.trim().length() == 0)
		    		continue;
		    	
		    	addLine(tmpdd.trim());
		    }  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    try
		{ 
			uploadStatus = uploadResults(st,str1,str3,str4,str5,str6,str7,str8,str9);
			
			if(!uploadStatus){}
	    } 
		catch(Exception e)
		{
			e.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		}
	}
}
