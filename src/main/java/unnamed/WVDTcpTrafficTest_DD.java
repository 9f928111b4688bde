/*
 * Builds a table of TCP segment traffic for one test run and uploads it. Segments_recvd_dd reads
 * semicolon-separated rows from the test object's segmentsReceivedDD list and scales three rate
 * columns. It joins each row to a bandwidth from a map that getDDValues keys on five fields of
 * tcpRowDetailList, and adds labels from pidImageNameHash. The rows are sorted largest bandwidth
 * first, at most ten go to addLine, and then uploadResults runs. The eObj argument must be a
 * WVDTcpTrafficTest, because the cast sits outside the try block and a wrong type throws to the
 * caller.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class WVDTcpTrafficTest_DD extends EgTest_DD
{

	/**
	 * Set from the last uploadResults call; if that call throws, the previous value is kept.
	 */
	public boolean uploadStatus = false;
	//Constructor
	public WVDTcpTrafficTest_DD(String tempStr)
	{
		super(tempStr);

	}

	/*
	* This method is to get & process segments received detail data
	*/
	public void Segments_recvd_dd(String circuitEntity,
									   String circuitName,
									   String siteType,
									   String circuitType,
									   String test,
									   String host,
									   String sourceHost,
									   String tpDestPort,
									   String objectName,
									   String measureName,
									   EgTest eObj)
	{
		Hashtable hash = new Hashtable();
		ArrayList aList = new ArrayList();

		//get component  specific variable for this instance
        WVDTcpTrafficTest cObj = (WVDTcpTrafficTest)eObj;

		try
		{
			// SegmentsReceivedDD
			ArrayList recvdList = cObj.segmentsReceivedDD;
			// A missing or empty list returns here, so nothing is added or uploaded for this run.
			if(recvdList == null || recvdList.size()==0)
				return;

			ArrayList rowDetailList = cObj.tcpRowDetailList;
			// Without row details the map stays empty, and every row gets a bandwidth of 0.
			if(rowDetailList != null && rowDetailList.size() >  0)
				hash = getDDValues(rowDetailList);

			int listSize  = recvdList.size();
			for(int i=0; i < listSize; i++)
			{
				String temp = (String)recvdList.get(i);
				if(temp == null || temp.trim().length() == 0)
					continue;

				ArrayList detailList = myTokenizer(temp.trim(), ";");
				// Rows with fewer than eight fields are skipped; fields after the eighth are
				// ignored.
				if(detailList == null || detailList.size() < 8)
					continue;

				String col1 = (String)detailList.get(0);
				String col2 = (String)detailList.get(1);
				String col3 = (String)detailList.get(2);
				String col4 = (String)detailList.get(3);
				String col5 = (String)detailList.get(4);
				String col6 = (String)detailList.get(5);
				double dCol6 = getDoubleVal(col6);
				// Only positive values are divided, so 2048 becomes 2.0, while zero, negatives and
				// unparsable text (read as 0) stay as they are.
				if(dCol6 > 0) //convert to kb/s
					dCol6 = dCol6/1024;
				String col7 = (String)detailList.get(6);
				double dCol7 = getDoubleVal(col7);
				if(dCol7 > 0) //convert to kb/s
					dCol7 = dCol7/1024;
				String col8 = (String)detailList.get(7);
				double dCol8 = getDoubleVal(col8);
				if(dCol8 > 0) //convert to kb/s
					dCol8 = dCol8/1024;

				// get the bandwidth
				double bandW = 0.0;
				String humLabel = "";
				String descr = "";
				// This must match the key built in getDDValues, so the first five columns must
				// line up with object name, source host, source port, destination host and
				// destination port.
				String key = col1+":"+col2+":"+col3+":"+col4+":"+col5;
				if(hash.containsKey(key))
				{
					Double dObj = (Double)hash.get(key);
					bandW = dObj.doubleValue();
					// a bandwidth above 50000 is treated as invalid and reset to zero
					if(bandW > 50000)
						bandW = 0.0;
				}

				// get the image name for pid
				ArrayList pidList = (ArrayList)cObj.pidImageNameHash.get(col1);
				// The label and description stay empty unless the pid entry holds at least two
				// items.
				if(pidList != null && pidList.size() >= 2)
				{
					humLabel = (String)pidList.get(0);
					descr = (String)pidList.get(1);
				}

				// prepare the line
				String line = humLabel + fieldSep + col1 + fieldSep + col2 + fieldSep + col3 + fieldSep + col4 + fieldSep + col5
							  + fieldSep + dCol6 + fieldSep + dCol7 + fieldSep + dCol8 + fieldSep + bandW + fieldSep + descr;
				// Field order: label, five key columns, three rates, bandwidth (index 9, which
				// sort reads), description.
				aList.add(line);
			}

		}
		catch(Exception e)
		{
			// An exception stops parsing, but rows already collected are still sorted and uploaded
			// below.
			System.out.println("[WVDTcpTrafficTest_DD] Exception occured while calling the Segments_recvd_dd(-) :" +e);
			logToErrorFile("ERROR","WVDTcpTrafficTest_DD",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

		// sort the line in descending order and get the top 10 values
		String[] lineArr = new String[aList.size()];
		for(int i=0; i < lineArr.length; i++)
			lineArr[i] = (String)aList.get(i);

		// Orders rows by bandwidth, largest first, so the cap below keeps the ten highest.
		lineArr = sort(lineArr);
		int lineArrSize = lineArr.length;

		if(lineArr != null && lineArrSize > 0)
		{
			for(int i=0; i < lineArrSize; i++)
			{
				addLine(lineArr[i]); // add each line

				// Index 9 is the tenth line, so at most ten lines are added.
				if(i >=9)
					break;
			}
		}

		// upload results to the server
		try{
            // Runs even when no lines were added.
            uploadStatus = uploadResults(circuitEntity, circuitName, circuitType, test,  host, sourceHost, tpDestPort, objectName, measureName);
            if(uploadStatus)
            {
			}

	}
	catch(Exception e){e.printStackTrace();
            logToErrorFile("Error","WVDTcpTrafficTest_DD","Exception while uploading");}
	}

	// sort the array in descending order
	private String[] sort(String[] dataArr)
	{
		// Works on a copy, so the caller's array keeps its order.
		String[] sortedArr = new String[dataArr.length];
		int sortedArrLength = sortedArr.length;
		for(int i=0; i < sortedArrLength; i++)
			sortedArr[i] = dataArr[i];

		String tempStr = "";
		double dStr1 = 0.0;
		double dStr2 = 0.0;
		int sortedArrLength1 = sortedArr.length;
		for(int i=0; i < sortedArrLength1; i++)
		{
			// Before step i, entries 0..i-1 are already ordered largest first. Comparing the new
			// entry with each of them in turn and swapping moves it into place, so [1,3,2] becomes
			// [3,1,2] and then [3,2,1].
			for(int j=0; j < i; j++)
			{
				dStr1 = 0;
				dStr2 = 0;
				String str1 = sortedArr[i];
				String str2 = sortedArr[j];

				ArrayList aList1 = myTokenizer(str1, fieldSep);
				if(aList1 != null && aList1.size() >= 9)
					dStr1 = getDoubleVal((String)aList1.get(9));
				ArrayList aList2 = myTokenizer(str2, fieldSep);
				if(aList2 != null && aList2.size() >= 9)
					dStr2 = getDoubleVal((String)aList2.get(9));

				// Ties do not swap, so equal bandwidths keep their earlier order.
				if(dStr1 > dStr2)
				{
					tempStr = sortedArr[i];
					sortedArr[i] = sortedArr[j];
					sortedArr[j] = tempStr;
				}
			}

		}
		return sortedArr;
    }

	// This will consider empty fields as well while tokenizing
	private ArrayList myTokenizer(String inputStr, String tokenStr)
	{
		// Null or empty input gives an empty list rather than one empty token.
		if(inputStr == null || inputStr.length() == 0)
			return new ArrayList();

        ArrayList tokenList = new ArrayList();
        int start = 0;
        int end = 0;
        String token = null;

        // With separator ";", "a;;b" gives ["a", "", "b"]. Text with no separator gives one
        // trimmed token.
        end = inputStr.indexOf(tokenStr);
        while (end >= 0)
        {
            token = inputStr.substring(start, end);
            tokenList.add(token.trim());
            start = end + tokenStr.length();
            end = inputStr.indexOf(tokenStr, start);
        }
        tokenList.add(inputStr.substring(start).trim());

        return tokenList;
    }

	/* This returns the corresponding double value of the given string */
    private double getDoubleVal(String doubleStr)
    {
        double k;
        try
        {
            // Null, blank or unparsable text all give 0, so callers cannot tell them from a real
            // zero.
            if (doubleStr == null || doubleStr.trim().length() == 0)
                return 0;
            k = (Double.parseDouble(doubleStr.trim()));
        }
        catch (Exception ex)
        {
            k = 0;
        }
        return k;
    }

	private Hashtable getDDValues(ArrayList rowDetailList)
	{
		Hashtable ddHash = new Hashtable();
		if(rowDetailList == null || rowDetailList.size() == 0)
			return ddHash;

		try
		{
			int rowSize = rowDetailList.size();
			for(int i=0; i < rowSize; i++)
			{
				String temp = (String)rowDetailList.get(i);
				if(temp ==null || temp.trim().length() == 0)
					continue;

				ArrayList detailList = myTokenizer(temp.trim(), ";");
				// Needs object name, source address, destination address and bandwidth; fields
				// after the fourth are ignored.
				if(detailList == null || detailList.size() < 4)
					continue;

				String objectName = (String)detailList.get(0);
				if(objectName == null || objectName.trim().length() == 0)
					continue;

				objectName = objectName.trim();
				String srcAddr = (String)detailList.get(1);
				String destAddr = (String)detailList.get(2);
				double bandWidth = getDoubleVal((String)detailList.get(3));

				String srcHostName = "", srcPort = "", destHostName = "", destPort = "";
				// Splits at the first colon. An address with no colon, or one that starts with a
				// colon, leaves both host and port empty.
				int index = srcAddr.indexOf(":");
				if(index > 0)
				{
					srcHostName = srcAddr.substring(0, index);
					srcPort = srcAddr.substring(index+1);
				}

				index = destAddr.indexOf(":");
				if(index > 0)
				{
					destHostName = destAddr.substring(0, index);
					destPort = destAddr.substring(index+1);
				}

				String key = objectName + ":" + srcHostName + ":" + srcPort + ":" + destHostName + ":" +destPort;
				// A later row with the same key replaces the earlier bandwidth.
				ddHash.put(key, new Double(bandWidth));

			}
		}
		catch(Exception e)
		{
			System.out.println("[WVDTcpTrafficTest_DD] Exception occured while calling the getDDValues(-) " +e);
			logToErrorFile("ERROR","WVDTcpTrafficTest_DD",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

		return ddHash;
	}

}
