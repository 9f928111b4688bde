/*
 * Gathers log-pattern lines for one descriptor from a PVSLogTest's h_patternsAL, escapes selected
 * characters, adds each non-blank line through addLine, then uploads them with a single
 * uploadResults call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSLogTest_DD extends EgTest_DD
{
	/**
	 * Last uploadResults outcome; an exception leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	
	public PVSLogTest_DD(String dest)
	{
		super(dest);
	}
		
	/**
	 * Returns without uploading when the table is empty, lacks the descriptor or maps it to null.
	 */
	public void Num_messages_dd(String test_name, String machine, String machine_display,String domain, String counter_display,String counter_type, String descripter,  String unit,String category,String threshouldValue,EgTest topclass)
	{
		// topclass must be a PVSLogTest or the cast throws.
		PVSLogTest tmp = (PVSLogTest) topclass;
		
		Hashtable hTable = tmp.h_patternsAL;
		if (hTable == null || hTable.size() == 0)
			return;
		
		if (!tmp.h_patternsAL.containsKey(descripter))
		    return;

		ArrayList countersAL = (ArrayList) tmp.h_patternsAL.get(descripter);
		if (countersAL == null)
		    return;
				
		int counters_size = countersAL.size();

		for (int i = 0; i < counters_size; i++)
		{
			ArrayList items = (ArrayList) countersAL.get(i);
			// Null inner lists are skipped; elements must be strings.
			if (items == null)
				continue;
				
			int items_size = items.size();
				
			for (int j = 0; j < items_size; j++)
			{
				String tmp_str = (String)items.get(j);
				tmp_str = tmp_str.trim();
				if(tmp_str.length() > 0){
					//HTML encoding for replcing xml tag symbol '<'
					if(tmp_str.indexOf("</") >= 0){
						// Each "</" becomes the character references for "<" and "/".
						tmp_str = findAndReplace(tmp_str, "</","&#60;&#47;");
					}
					/*IF string has { } replace with HTML character references*/
					if(tmp_str.startsWith("{") && tmp_str.endsWith("}")){
						// Example: "{a}" becomes "&#123;a}" and then "&#123;a&#125;".
						tmp_str = "&#123;"+tmp_str.substring(1);
						tmp_str = tmp_str.substring(0, tmp_str.length()-1)+"&#125;";
					}
					addLine(tmp_str);	
				}
				
			}
		}
		try
		{
			this.uploadStatus = uploadResults(test_name, machine, domain, counter_display, counter_type, descripter, unit, category, threshouldValue);
			if (this.uploadStatus)
			{	
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			logToErrorFile("Error", "Exception while uploading");
		}	
		

	}

}
