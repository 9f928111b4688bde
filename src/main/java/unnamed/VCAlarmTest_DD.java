/*
 * Writes the alarm lines collected by VCAlarmTest as detail rows, with one method per measure.
 * Each method takes the VCAlarmTest passed in, sorts its list newest first with
 * getSortedBasedEvtDate, adds each line with addLine and then calls uploadResults. The four
 * methods for all alarms return without uploading when the test's matching flag is off; the recent
 * and combined-recent methods call uploadResults whatever the flags. Exceptions, including a test
 * that is not a VCAlarmTest, are printed and logged, and uploadStatus then keeps its earlier
 * value.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class VCAlarmTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance.
	 */
	boolean uploadStatus = false;
    public VCAlarmTest_DD(String testName) 
    {
		super(testName);
	}
    
    /**
     * Works on a clone of the recent info list; getSortedBasedEvtDate builds new arrays in any
     * case, so the test's list is not reordered.
     */
    public void Recent_OK_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			ArrayList ht_recent_okAlarm  = ((VCAlarmTest)test).ht_recent_okAlarm;
           	
   			ArrayList dataForRecentOK = (ArrayList)ht_recent_okAlarm.clone();
   			if(dataForRecentOK != null && dataForRecentOK.size() > 0)
   			{
   				// The returned list can hold null where an entry lacked the #@# markers, hence the
   				// null check before addLine.
   				ArrayList as = getSortedBasedEvtDate(dataForRecentOK);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading success_tasks For VCAlarmTest_DD");
   		}
   	}
    
    
    public void Recent_Unknown_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			// Unlike Unknown_alarm_dd, no flag is checked here, so recent unknown alarms are
   			// uploaded even when show_DD_unknown_alarms is off.
   			ArrayList unknownAl = ((VCAlarmTest)test).ht_recent_unknownAlarm;
   			
   			if(unknownAl != null && unknownAl.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(unknownAl);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    
    public void Recent_Warn_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			// No flag is checked, so recent warnings are uploaded even when show_DD_warn_alarms is
   			// false or no.
   			ArrayList recWarnAlarm = ((VCAlarmTest)test).ht_recent_warmAlarm;
   			
   			if(recWarnAlarm != null && recWarnAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(recWarnAlarm);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    public void Recent_Critical_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			ArrayList  ht_recent_criticalAlarm = ((VCAlarmTest)test).ht_recent_criticalAlarm;
   			
   			if(ht_recent_criticalAlarm != null && ht_recent_criticalAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(ht_recent_criticalAlarm);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    
    public void OK_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			VCAlarmTest eGTest = (VCAlarmTest)test;
   			// Info lines are uploaded only when show_DD_info_alarms was true or yes; otherwise
   			// nothing is uploaded for this measure.
   			if(!eGTest.isDDForInfo)
   				return;
   			
   			ArrayList ht_okAlarm = eGTest.ht_okAlarm;
   			if(ht_okAlarm != null && ht_okAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(ht_okAlarm);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading success_tasks For VCAlarmTest_DD");
   		}
   	}
    
    
    public void Unknown_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			VCAlarmTest eGTest = (VCAlarmTest)test;
   			// Unknown lines are uploaded only when show_DD_unknown_alarms was true or yes.
   			if(!eGTest.isDDForUnknown)
   				return;
   			
   			ArrayList  ht_unknownAlarm = eGTest.ht_unknownAlarm;
   			
   			if(ht_unknownAlarm != null && ht_unknownAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(ht_unknownAlarm);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    
    public void Warn_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			
   			VCAlarmTest eGTest = (VCAlarmTest)test;
   			// Warning lines are on by default and are skipped only when show_DD_warn_alarms was
   			// false or no.
   			if(!eGTest.isDDForWarn)
   				return;
   			
   			ArrayList ht_warmAlarm = eGTest.ht_warmAlarm;
   			// Prints the raw list to standard output on every call, before the empty check.
   			System.out.println(testName + " VCAlarmTest_DD warnAlarm vv : "+ht_warmAlarm);
   			if(ht_warmAlarm != null && ht_warmAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(ht_warmAlarm);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    
    public void Critical_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			
   			VCAlarmTest eGTest = (VCAlarmTest)test;
   			// Critical lines are on by default and are skipped only when show_DD_critical_alarms
   			// was false or no.
   			if(!eGTest.isDDForCritical)
   				return;   			
   			
   			ArrayList ht_criticalAlarm = eGTest.ht_criticalAlarm;
   			
   			if(ht_criticalAlarm != null && ht_criticalAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(ht_criticalAlarm);
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    
    public void Recent_alarm_dd(String id, String result, String dataType, String testName, String unit, String thres, String resName, String resSrc, String category1, String category2, EgTest test)
   	{
   		try
   		{
   			
   			// The combined recent list holds recent alarms of any status, not only the four
   			// bucketed ones.
   			ArrayList ht_recentAlarm = ((VCAlarmTest)test).ht_recentAlarm;
   			
   			if(ht_recentAlarm != null && ht_recentAlarm.size() > 0)
   			{
   				ArrayList as = getSortedBasedEvtDate(ht_recentAlarm);
   				
   				for (int v = 0; v < as.size(); v++)
    	        {
    	        	String key = (String)as.get(v);	        	
    	        	if(key != null)
    	           		addLine(key.toString());
    	        }
   			}
   			uploadStatus = uploadResults(id, result, testName, unit, thres, resName, resSrc, category1, category2);
   		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   			logToErrorFile("Error", "Exception while uploading For VCAlarmTest_DD");
   		}
   	}
    
    
    /**
     * Returns the lines with each #@# replaced by ~!~, ordered newest trigger time first, or null
     * for a null or empty list.
     */
    public ArrayList getSortedBasedEvtDate(ArrayList value)
	{
		if(value == null || value.size() == 0)
			return null;
		
		String[] data  =  new String[value.size()];
		String[] datetoSort  =  new String[value.size()];
		
		for(int i = 0; i < value.size(); i ++)
		{
			String str = (String)value.get(i);
			// Lines without #@# after their first character leave null in both arrays. Their dates
			// cannot be parsed, so no swap ever moves those slots.
			if(str != null && str.indexOf("#@#") > 0)
			{
				// The sort key is the text between the first and the last #@#, which in the line
				// layout built by VCAlarmTest is the trigger time.
				String datetosortStr = str.substring(str.indexOf("#@#")+3, str.lastIndexOf("#@#"));
				data[i] = str.replace("#@#", "~!~");
				datetoSort[i] = datetosortStr;
			}
		}
		// Sort by date, newest first
		int n = value.size();
		int j;
		// The pattern follows the Date.toString layout that VCAlarmTest used when it built the
		// lines.
		SimpleDateFormat dateFmt = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");
		// Each element i is compared with every earlier slot and is swapped whenever it is newer,
		// which keeps the prefix newest first. Example with times 1, 3, 2: at i=1 the order
		// becomes 3, 1, 2; at i=2 the element passes 3, then swaps with 1, giving 3, 2, 1.
		for(int i=0; i<n; i++)	{
			for(j=0; j<i; j++)	{

				try
				{
					// Both dates are parsed again on every comparison; a null or unparsable date
					// throws into the empty catch and leaves that pair unswapped.
					Date vFirst = dateFmt.parse(datetoSort[i]);
					Date vSecond = dateFmt.parse(datetoSort[j]);

					if(vFirst.after(vSecond)) {
						String temp = datetoSort[i]; datetoSort[i] = datetoSort[j]; datetoSort[j] = temp;
						String temp1 = data[i]; data[i] = data[j]; data[j] = temp1;	
					}
				}catch (Exception e) { }				
			}
		}
		
		// Null slots are kept, so the result always has as many entries as the input.
		ArrayList resultset = new ArrayList(Arrays.asList(data));
		
		return resultset;
	}
}
