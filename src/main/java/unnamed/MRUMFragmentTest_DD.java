/*
 * Builds drill-down output for one fragment measure. no_of_hits_dd looks up the fragment's rows in
 * the ddFragHT map of the MRUMFragmentTest passed in and uses getFiltedDDList to cut them to the
 * topDDCount slowest. It joins nineteen columns of each row with fieldSep into a line for addLine
 * and then calls uploadResults. The test object's constructor and computeMeasures must have set
 * the limit and filled the map before this runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMFragmentTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private MRUMFragmentTest obj = null;

    public MRUMFragmentTest_DD(String entity)
    {
        super(entity);
    }
    public void no_of_hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        
        try
        {
          // Any other test type makes this cast throw; the catch below logs it, and the upload
          // step still runs.
          obj = (MRUMFragmentTest)test; 
          HashMap ddHashtable = obj.ddFragHT;
          String visibleCount =  obj.topDDCount;
           if((ddHashtable == null) || (ddHashtable.size() == 0))
            {
            return;
            }
            String temp = "";
            // The map is keyed by the fragment name without the leading "+" that info carries.
            if (info.startsWith("+"))
                temp = info.substring(1, info.length());
            if(ddHashtable != null && ddHashtable.size() > 0)
            {
                ArrayList ddActivityList = (ArrayList)ddHashtable.get(temp);
                if(ddActivityList != null)
                {
                    // keep only the top entries by execution time
                    ddActivityList = getFiltedDDList(ddActivityList,visibleCount);
                    for(int i = 0; i < ddActivityList.size(); i++)
                    {
                        ArrayList ddList = (ArrayList)ddActivityList.get(i);
                        if((ddList == null) || (ddList == null) || (ddList.size() < 16))
                            continue;
                        String User_Experience = (String)ddList.get(0);
                        String packageID = (String)ddList.get(2);
                        String Version_Code = (String)ddList.get(3);
                        String device_name = (String)ddList.get(4);
                        String os_name = (String)ddList.get(5);
                        String os_version = (String)ddList.get(6);
                        String Country = (String)ddList.get(7);
                        String exec_time = (String)ddList.get(8);
                        String battery_status = (String)ddList.get(9);
                        String battery_charging_type = (String)ddList.get(10);
                        String battery_level = (String)ddList.get(11);

                        String network_status = (String)ddList.get(12);
                        String network_type = (String)ddList.get(13);
                        String carrier_name = (String)ddList.get(14);

                        String instrumentation_type = (String)ddList.get(15);
                        String sessionDuration = (String)ddList.get(16);
                        String userName = (String)ddList.get(17);
                        String attributes = (String)ddList.get(18);

                        String Activity_Status = (String)ddList.get(25);           

                        // Output order is not index order: user name and activity status (indexes
                        // 17 and 25) come right after user experience, and session duration and
                        // attributes come last.
                        String tmpStr = User_Experience+fieldSep+userName+fieldSep+Activity_Status+fieldSep+packageID+fieldSep+Version_Code+fieldSep+device_name+fieldSep+os_name+
                            fieldSep+os_version+fieldSep+Country+fieldSep+exec_time+fieldSep+battery_status+fieldSep+battery_charging_type+fieldSep+battery_level
                            +fieldSep+network_status+fieldSep+network_type+fieldSep+carrier_name+fieldSep+instrumentation_type+fieldSep+
                            sessionDuration+fieldSep+attributes;
                        addLine(tmpStr);
                    }

                }
            }

        }
        catch(Exception exce)
        {
            logToErrorFile("Error",exce.toString());
            exce.printStackTrace(); 
        }		
        try
        {
            // This upload runs even when building the rows failed above, so it sends whatever
            // lines were added before the failure.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus){
                return;
            }
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }

   /**
    * Returns at most visibleCount rows, ordered by the execution time at index 8, highest first.
    * For example, times 10, 50, 30, 20, 40 with visibleCount "3" give the rows for 50, 40 and 30.
    * When the list is no longer than the limit, or when the limit or any time fails to parse, the
    * original list comes back in its original order.
    */
   private ArrayList getFiltedDDList(ArrayList ddList,String visibleCount)
   {
       ArrayList filteredDDList= new ArrayList();
       try
       {
          int topCount = Integer.parseInt(visibleCount); 
          int size = ddList.size();
          ArrayList [] ddArray = new ArrayList[size];
          for (int i = 0; i < size; i++)
                    {
                        ddArray[i] = (ArrayList)ddList.get(i);
                    }
            // order by execution time, highest first
            for (int i = 0; i < size; i++) {
                // Each row is compared with every row before it and swapped in when its time is
                // larger, which leaves the array in descending order. For example, 1, 3, 2 becomes
                // 3, 1, 2 and then 3, 2, 1.
                for (int j = 0; j < i; j++) {
                    ArrayList tmpi = ddArray[i];
                    ArrayList tmpj = ddArray[j];
                    // Times are rounded to whole numbers before comparing, so 10.4 and 10.2 count
                    // as equal and are not swapped.
                    long thei = Math.round(Double.parseDouble( (String)tmpi.get(8)));
                    long thej = Math.round(Double.parseDouble( (String)tmpj.get(8)));
                    if (thei > thej) {
                        ArrayList temp = ddArray[i];
                        ddArray[i] = ddArray[j];
                        ddArray[j] = temp;
                    }
                }
            }    
            if(size > topCount)
            {
              for(int i=0;i<topCount;i++)
              {
                filteredDDList.add(ddArray[i]);
              }
              return filteredDDList;
            }
            else
                return ddList;
        }
        catch(Throwable t)
        {
             t.printStackTrace();
             return ddList;
        }
                
   }
     
    
}
