/*
 * Uploads the detail lines that SqlAzuSesActTest stored for one key. The key is the query string
 * without its leading "+"; each non-empty stored line is added, and then uploadResults runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuSesActTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

	private SqlAzuSesActTest obj = null;
	

	    /**
	     * Constructor
	     *
	     * @param inst
	     *            String
	     */

    public SqlAzuSesActTest_DD(String inst) {

        super(inst);
		
    }

    /**
     * Sets datadisplay value.
     */

    public void No_of_Process_dd(String category,  String
                                      unusedString1,
                                      String unusedString2,  String title,
                                      String DDName,
                                      String sourceString, String
                                      query, String sourceString1, String
                                      displayString1,
                                      String displayString2,
                                      EgTest test) {

		try {

            obj = (SqlAzuSesActTest)test;
			// Reads the table that the latest debugComputeMeasures run filled; with an empty or
			// null table no lines are added.
			Hashtable h = obj.azureSessActDDHash;
			int size = 0;
			if (h != null)
				size = h.size();
			if (h != null && size > 0) {

			
				// A query such as "+db1:app" becomes the key "db1:app"; a query without "+" is
				// used as it is.
				String keyStr = new String(query);
            	if (query.startsWith("+"))
					keyStr = query.substring(1, query.length());
             
				ArrayList allLines = (ArrayList)h.get(keyStr);
				int lineSize = 0;
					 
				if (allLines != null)
					lineSize = allLines.size();
				for (int j = 0; j < lineSize; j++) {
					  String line = (String)allLines.get(j);
					  if (line != null && line.length() > 0){
					   addLine(line);
					   
			}
		}
		
	}
        } catch (Exception e) {
			
			logToErrorFile("Error","MsSqlSessionStTest_DD "+e.toString());e.printStackTrace();
		}  
		
        // In its own try block, so the upload still runs after a lookup failure or when no lines
        // were added.
        try{
		
		   uploadStatus = uploadResults(category, unusedString1, title,
                                     DDName, sourceString, query, sourceString1,
                                          displayString1, displayString2);
		
	}catch (Exception e) {
            
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
	}			
	}
}
