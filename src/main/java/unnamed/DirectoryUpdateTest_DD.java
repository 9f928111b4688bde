/*
 * Builds the detail rows behind the file-count measure: for one counter it reads the "path|date"
 * list that DirectoryUpdateTest stored in ddHash and uploads one line per aged file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DirectoryUpdateTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;
	private DirectoryUpdateTest testObj = null;

    public DirectoryUpdateTest_DD(String testName) {
        super(testName);
    }

    public void Num_Of_Files_dd
    (String domainName,
     String sysName,
     String ttype,
     String categoryName,
     String testAlias,
     String instanceName,
     String counterValues,
     String _clientType,
     String _seedSpecs,
     String _extraInfo,
     EgTest egTestObj){
		
		try
		{
			testObj = (DirectoryUpdateTest) egTestObj;
			// counterValues without its first character is the display-name key used in ddHash.
			String categName = counterValues.substring(1, counterValues.length()); 
			Hashtable ddHash =  testObj.ddHash;
			// Nothing is uploaded when the last run stored no lists or no aged files for this key.
			if((ddHash == null) || (ddHash.size() == 0))
			{
				return;
			}
			ArrayList fileList = (ArrayList)ddHash.get(categName);
			if((fileList == null) || (fileList.size() == 0))
			{
				return;
			}
	
			String item = null;
			int listSize = fileList.size();
			String fileName = null;
			String lastModTime = null;
	
			for(int i=0; i<listSize; i++){
	
				item = (String)fileList.get(i);
	
				// Splits at the first '|' into file path and change date, joined with the
				// inherited field separator.
				int barPos = item.indexOf("|");
				if(barPos >= 0)
				{
					fileName = item.substring(0, barPos);
					lastModTime = item.substring(barPos+1);
					addLine(fileName+fieldSep+lastModTime);
				}
			}
	
			uploadStatus =
				uploadResults(domainName, sysName, categoryName, testAlias,
							  instanceName, counterValues, _clientType, _seedSpecs, _extraInfo);
			if(!uploadStatus)
			{
				return;
			}
		}
		catch(Exception ex)
		{
			// Failures are logged and the method returns without uploading.
			logToErrorFile("DirectoryUpdateTest_DD.Num_Of_Files_dd()", ex.toString());
			return;
		}
	}
}
