/*
 * Builds a per-connection TCP segment table for a TcpTrafficTest run and uploads it.
 * Segments_recvd_dd reads semicolon-separated rows from the test object's segmentsReceivedDD and
 * scales their counts by 1024. It attaches a per-second receive rate, found by a
 * process/address/port key that getDDValues builds from tcpRowDetailList, and adds process and
 * image names from pidImageNameHash. Rows joined with fieldSep are ordered by that rate through
 * sort, at most ten are passed to addLine, and then uploadResults is called. myTokenizer and
 * getDoubleVal supply lenient splitting and number parsing throughout.
 */
package unnamed;

import com.eg.EgInstallInfo;
import java.util.ArrayList;
import java.util.Hashtable;

public class TcpTrafficTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the last uploadResults call and keeps its previous value if the upload
     * throws.
     */
    public boolean uploadStatus = false;

	public TcpTrafficTest_DD (String testName)
	{
        super(testName);
	}

    public void Segments_recvd_dd(String appID,String templateInstanceID,String plmModuleID,
        String testCaseID,String testRunID,String mineID,
		String plmBuildID,String plmTestCaseID,String accessCodes,String extraInfo,EgTest testObject) 
    {   
		
		// Left empty when tcpRowDetailList is null or empty, so every connection's rate then stays
		// 0.
		Hashtable ddValsHash = new Hashtable();
        ArrayList dispList = new ArrayList();
 		TcpTrafficTest tcpTestObj = (TcpTrafficTest)testObject;
		try
        {
            ArrayList segments = tcpTestObj.segmentsReceivedDD;
			
			// With no segment rows the method returns before addLine or uploadResults, so nothing
			// is displayed or uploaded.
			if(segments == null || segments.size() == 0)
			{
				return;
			}
			
            ArrayList tcpRowDetailList = tcpTestObj.tcpRowDetailList;
			if (tcpRowDetailList != null && tcpRowDetailList.size() > 0)
			{
				ddValsHash = getDDValues(tcpRowDetailList);
			}
			        
			int size = segments.size();
            for(int i=0; i<size ; i++)
            {
                String driverData = (String)segments.get(i);
                if(driverData == null || driverData.trim().length() == 0) continue;
                driverData    = driverData.trim();
                ArrayList info = myTokenizer(driverData,";");
                // A usable row has at least eight fields: pid, local IP, local port, remote IP,
                // remote port, received, sent and total; shorter rows are skipped.
                if(info==null || info.size() < 8) continue;
                String processID        = (String)info.get(0);
                String localIP          = (String)info.get(1);
                String localPort        = (String)info.get(2);
                String remoteIP         = (String)info.get(3);
                String remotePort       = (String)info.get(4);
                // Counts are divided by 1024, so 2048 becomes 2.0; zero, negative or unparsable
                // values are not divided, and the last two parse to 0.
                double segRecv          = getDoubleVal((String)info.get(5));
				if(segRecv > 0)
				{
					segRecv = segRecv/1024;
				}
                double segSend          = getDoubleVal((String)info.get(6));
				if(segSend > 0)
				{
					segSend = segSend/1024;
				}
                double segTotal         = getDoubleVal((String)info.get(7));
				if(segTotal > 0)
				{
					segTotal = segTotal/1024;
				}
                double  procSegRecvdPSec   = 0;
                String  processName     = "";
                String  imageName     = "";
				
				String psid = processID+":"+localIP+":"+localPort+":"+remoteIP+":"+remotePort;
				if(ddValsHash.containsKey(psid))
				{
					procSegRecvdPSec = ((Double)ddValsHash.get(psid)).doubleValue();
					// Rates above 50000 are reported as 0.
					if(procSegRecvdPSec > 50000)
					{
						procSegRecvdPSec = 0;
					}
				}

				// The entry must hold at least two items, process name first and image name
				// second; otherwise both names stay blank.
				ArrayList pidList = (ArrayList)tcpTestObj.pidImageNameHash.get(processID);
                if(pidList != null && pidList.size() >= 2)
                {
                    processName = (String)pidList.get(0);
                    imageName = (String)pidList.get(1);
                }
                  
                // Field order matters because sort reads the tenth field (index 9), the per-second
                // rate, from this string.
                String result = 
					processName+fieldSep+
					processID+fieldSep+
					localIP+fieldSep+
					localPort+fieldSep+
					remoteIP+fieldSep+
					remotePort+fieldSep+
					segRecv+fieldSep+
					segSend+fieldSep+
					segTotal+fieldSep+
					procSegRecvdPSec+fieldSep+
					imageName;
                dispList.add(result);
            }            		
		}
        catch (Exception e)
        {
            // An exception stops the remaining rows, but rows already in dispList are still
            // displayed and uploaded below.
            System.out.println("[TcpTrafficTest_DD] "+
			"Exception occured while calling the Segments_recvd_dd(-) :"+e);
            logToErrorFile("ERROR","TcpTrafficTest_DD",
				EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();	
        }


        String display[] = new String[dispList.size()];		
        for (int i =0; i< display.length; i++)
        {
            display[i] = (String)dispList.get(i);
        }

        display = sort(display);

        int rrlen = display.length;

        if (display != null && rrlen > 0)
        {
            for (int i = 0; i < rrlen; i++)
            {
                addLine(display[i]);
                // Breaking after index 9 limits the display to the ten highest-rate rows.
                if(i>=9)
                {//do not add beyond row 10
                    break;
                }
            }
        }

        try
        {
            uploadStatus = uploadResults (appID,
                            templateInstanceID,
                            testCaseID,
                            testRunID,
                            mineID,
                            plmBuildID,
                            plmTestCaseID,
                            accessCodes,
                            extraInfo);
            if(uploadStatus)
            {
                //do any post processing
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","TcpTrafficTest_DD","Exception while uploading"); 
        }
    }
		

    // Orders rows by the tenth field (segments received per second), highest first
    private String[] sort(String[] array)
    {
        // Sorting a copy leaves the caller's array in its original order.
        String[] retArray = new String[array.length];
        for(int i=0; i<retArray.length ; i++)
            retArray[i] = array[i];        	

        String temp1 = "";
        double temp2 = 0;
        double temp3 = 0;
        // For each row i, every earlier row j is compared and the two are swapped when i's rate is
        // larger, moving high rates forward; rates [1,5,3] become [5,1,3] at i=1, then [5,3,1] at
        // i=2. Both rows are re-split on every comparison, so the cost grows quadratically with
        // the row count.
        for (int i=0; i < retArray.length; i++) 
        {
			for (int j=0; j < i; j++) 
			{
				double value1 = 0;
				double value2 = 0;

                String data3 = retArray[i];
                String data4 = retArray[j];				

				ArrayList info3 = myTokenizer(data3,fieldSep);
				if(info3!=null && info3.size() >= 9)
				{
                    value1 = getDoubleVal((String)info3.get(9));				
				}

				ArrayList info4 = myTokenizer(data4,fieldSep);
				if(info4!=null && info4.size() >= 9)
				{
                    value2 = getDoubleVal((String)info4.get(9));				
				}

				if (value1 > value2) 
				{
					temp1 = retArray[i];
					retArray[i] = retArray[j];
					retArray[j] = temp1;
				}
			}
		}
		return retArray;
	}
	

	/**
	 * Splits on the whole delimiter string, keeps empty fields between adjacent delimiters and
	 * trims each field, so "a; ;b" gives ["a","","b"]; null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String data,String delim)
	{
		if(data == null || data.length() == 0)
		{
			return new ArrayList();
		}
	
		ArrayList dataList = new ArrayList();
		String temp = null;	
		int start = 0;
		int end = data.indexOf(delim);
		while(end >= 0)
		{
			temp = data.substring(start,end); 
			dataList.add(temp.trim());
	 		start = end + (delim.length());
			end = data.indexOf(delim,start);
		}
		temp = data.substring(start);
		dataList.add(temp.trim());
		return dataList;
	}


	/**
	 * Null, blank or unparsable text yields 0 instead of an exception.
	 */
	private double getDoubleVal(String value)
	{                                                             
    	double val = 0;
		try
   		{
   			if(value == null || value.trim().length() == 0)
			{
				return val;
			}
			val	= Double.parseDouble(value.trim());
 		}
   		catch(Exception e)
   		{
			val = 0;
   		}                                              	
		return val ;
	}


	/**
	 * Reads rows of the form "pid;local;remote;rate", where local and remote are split at their
	 * first colon into address and port. This produces the same key as Segments_recvd_dd. When a
	 * side has no colon, or starts with one, both of its parts stay empty. A later row with the
	 * same key overwrites an earlier one.
	 */
	private Hashtable getDDValues (ArrayList list)
	{
		Hashtable ddHash = new Hashtable();
        if(list== null || list.size() == 0)	return ddHash;
		try
		{	
	        int size = list.size();
			for(int i=0; i<size; i++)
			{
				String data = (String)list.get(i);
	            if(data == null || data.trim().length() == 0) continue;
	            data    = data.trim();
	            ArrayList info = myTokenizer(data,";");
	            if(info==null || info.size() < 4) continue;
	            String ID = (String)info.get(0);
				if(ID == null || ID.trim().length() == 0)
				{
					continue;	
				}
				ID = ID.trim();	
	            String loc           = (String)info.get(1);
	            String rem         = (String)info.get(2);
				double  val   = getDoubleVal((String)info.get(3));

				String loca1 = "", loca2 = "";
				String rem1 = "", rem2 = "";

				int ind = loc.indexOf(":");
				if(ind > 0)
				{
					loca1 = loc.substring(0,ind);
					loca2 = loc.substring(ind+1);
				}
				ind = rem.indexOf(":");
				if(ind > 0)
				{
					rem1 = rem.substring(0,ind);
					rem2 = rem.substring(ind+1);
				}

				String psid = ID+":"+loca1+":"+loca2+":"+rem1+":"+rem2;
				ddHash.put(psid,new Double(val));
			}
		}
        catch (Exception e)
        {
            // An exception ends the loop, and the entries collected so far are still returned.
            System.out.println("[TcpTrafficTest_DD] "+
			"Exception occured while calling the getDDValues(-) "+e);
            logToErrorFile("ERROR","TcpTrafficTest_DD",
				EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();	
        }
		return ddHash;
	}	
}
