package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail-row builder for job status tests: rows come ready-made from hashtables on the parent
 * MsSqlJobStatusTest, keyed by the variable string.
 */
public class MsSqlJobStatusTest_DD extends EgTest_DD {

	String className = this.getClass().getName();

	public MsSqlJobStatusTest_DD(String name) {
		super(name);		
	}
	
	public boolean uploadStatus = false;
	
	/**
	 * Nothing is uploaded when the hashtable or the matching list is missing or empty; a
	 * subcategory that is null or empty throws before any check.
	 */
	public void Number_of_run_times_dd(String profile, String siteid, String sitename, String catid, String category,
											String stestid, String subcategory, String hostname, String graphIDs, 
											String options, EgTest parentTest) 
	{
		Hashtable evn = ((MsSqlJobStatusTest)parentTest).ddRunTimeHash;
		// the leading character of the variable string is dropped before the lookup
		String variableStr = subcategory.substring(1);

		if ((evn != null) && (evn.size() != 0))
		{
			ArrayList al = (ArrayList)evn.get(variableStr);
			if(al != null && al.size() != 0)
			{
				for (int ii=0;ii< al.size(); ii++)
				{
					// Stored lines are added unchanged; they must already be in the uploaded
					// column format.
					addLine((String)al.get(ii));
				}
			}else { return; }
			try {
				uploadStatus = uploadResults(profile, siteid, catid, category, stestid, subcategory, hostname, graphIDs, options);
				if (!uploadStatus){
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}			
		
		}else { return; }
	}
			
	
	/*********************************************************************************************************
	 * Method			:	Is_RunDur_ExcedPrev_dd
	 * Function			:	Adds the rows stored in the parent test's ddExecJobHash for the given variable string
	 * 						and uploads them for the table in the graph properties
	***********************************************************************************************************/
	public void Is_RunDur_ExcedPrev_dd(String profile, String siteid,
			String sitename, String catid, String category, String stestid,
			String subcategory, String hostname, String graphIDs,
			String options, EgTest parentTest) 
	{
		Hashtable execJobHash = null;
		String variableString = "";
		try
		{
			
			execJobHash = ((MsSqlJobStatusTest)parentTest).ddExecJobHash;
			/*subcategory carries the variable string, prefixed with "+", used to draw the table in the graph properties*/
			if(subcategory.startsWith("+")){
				variableString = subcategory.substring(1, subcategory.length());
			}
			// A null ddExecJobHash throws here; the catch only logs it, and the upload below still
			// runs with whatever rows were added.
			ArrayList lst2 = (ArrayList)execJobHash.get(variableString);
			if (lst2 == null || lst2.size() < 1){
				return;
			}
			for (int ii = 0;ii < lst2.size(); ii++){
				String line = (String)lst2.get(ii);
				addLine(line);
			}
			
		} catch (Exception e){
			System.out.println("Exception in "+className+".Growth_Tables_dd():"+e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(profile, siteid, catid, category, stestid, subcategory, hostname, graphIDs, options);
			if (!uploadStatus){
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading "+className);			
			return;
		}
	}
}
