/*
 * Writes the long-running-query detail lines of one database into a data dump and uploads it. The
 * test object passed in must be a SqlAzuLgRunQryTest, whose azureLongRunDDHash is looked up with
 * ddKey minus any leading "+"; each non-empty line is added in stored order, then uploadResults
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Data dump class for SqlAzuLgRunQryTest
 */
public class SqlAzuLgRunQryTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    private SqlAzuLgRunQryTest obj = null;

    // constructor
    public SqlAzuLgRunQryTest_DD(String url) {
	super(url);
    }

    public void Avg_elapsed_time_dd(String ddName, String ddType,
	    String ddUnit,
	    String ddDesc, String ddOwner,
	    String ddFormat,
	    String ddKey,
	    String ddExtra1,
	    String ddExtra2,
	    String ddExtra3,
	    EgTest passedObj) {
	try {
	    obj = (SqlAzuLgRunQryTest) passedObj;
	    Hashtable measureHash1 = obj.azureLongRunDDHash;
	    int measureCount1 = 0;
	    if (measureHash1 != null) {
		measureCount1 = measureHash1.size();
	    }

	    if (measureHash1 != null && measureCount1 > 0) {
		String cutValue1 = new String(ddKey);
		// A key such as "+sales" is stripped to "sales" to match the table key.
		if (ddKey.startsWith("+")) {
		    cutValue1 = ddKey.substring(1, ddKey.length());
		}
		ArrayList dataList = (ArrayList) measureHash1.get(cutValue1);
		int listCount = 0;
		if (dataList != null) {
		    listCount = dataList.size();
		}

		for (int i = 0; i < listCount; i++) {
		    String qryStr = (String) dataList.get(i);
		    if (qryStr == null || qryStr.length() == 0) {
			continue;
		    } else {
			addLine(qryStr);
		    }
		}

	    }

	} catch (Exception e) {
	    logToErrorFile("Error", "SqlAzuLgRunQryTest_DD " + e.toString());
	    e.printStackTrace();
	}
	// The upload is attempted even when no lines were added or the first block failed.
	try {

	    uploadStatus = uploadResults(ddName, ddType, ddDesc, ddOwner,
		    ddFormat, ddKey, ddExtra1, ddExtra2, ddExtra3);

	    if (uploadStatus == true)
		;
	    else
		;
	} catch (Exception e) {
	    e.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
	}
    }
}
