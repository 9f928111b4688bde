/*
 * Builds drill-down output for one gesture measure. no_of_hits_dd looks up the gesture's rows in
 * the ddGestureHT map of the MRUMGestureTest passed in and uses getFiltedDDList to cut them to the
 * topDDCount slowest. It joins twenty-seven columns of each row, covering device, battery, network
 * and touch details, with fieldSep into a line for addLine, then calls uploadResults. The test
 * object must have filled its map before this runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MRUMGestureTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private MRUMGestureTest obj = null;
    /**
     * This field is static, so every instance shares it and each constructor call replaces it; it
     * only tags entries in the error log.
     */
    static public String entity = "";

    public MRUMGestureTest_DD(String entityName)
    {
        super(entityName);
        entity = entityName;
    }
    public void no_of_hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        
        try
        {
          // Any other test type makes this cast throw; the catch below logs it, and the upload
          // step still runs.
          obj = (MRUMGestureTest)test; 
          HashMap ddHashtable = obj.ddGestureHT;
          String visibleCount =  obj.topDDCount;
           if((ddHashtable == null) || (ddHashtable.size() == 0))
            {
            return;
            }
            String temp = "";
            // The map is keyed by the gesture name without the leading "+" that info carries, so
            // info "+Swipe" looks up "Swipe".
            if (info.startsWith("+"))
                temp = info.substring(1, info.length());
            if(ddHashtable != null && ddHashtable.size() > 0)
            {
                ArrayList ddJSONList = (ArrayList)ddHashtable.get(temp);
                if(ddJSONList != null)
                {
                    // keep only the top entries by execution time
                    ddJSONList = getFiltedDDList(ddJSONList,visibleCount);
                    for(int i = 0; i < ddJSONList.size(); i++)
                    {
                        ArrayList ddList = (ArrayList)ddJSONList.get(i);
                        // Rows with fewer than 24 entries are skipped instead of read.
                        if((ddList == null) || (ddList.size() < 24) )
                            continue;

                        String userExperience = (String)ddList.get(0);
                        String sessionDuration = (String)ddList.get(16);
                        String userName = (String)ddList.get(17);
                        String instanceAttributes = (String)ddList.get(18);

                        String deviceName = (String)ddList.get(4);
                        String os_name = (String)ddList.get(5);
                        String os_version = (String)ddList.get(6);

                        String country = (String)ddList.get(7);
                        String exec_time = (String)ddList.get(8);

                        String battery_status = (String)ddList.get(9);
                        String battery_charging_type = (String)ddList.get(10);
                        String battery_level = (String)ddList.get(11);

                        String network_status = (String)ddList.get(12);
                        String network_type = (String)ddList.get(13);
                        String carrier_name = (String)ddList.get(14);

                        String instrumentation_type = (String)ddList.get(15);

                        // Indexes 26 to 36 hold the touch event details: coordinates, down time,
                        // orientation, view identity and type, action, event and view rectangle.
                        String touchCoordinates = (String)ddList.get(26);
                        String downTime = (String)ddList.get(27);
                        String orientation = (String)ddList.get(28);
                        String viewId = (String)ddList.get(29);
                        String viewName = (String)ddList.get(30);
                        String viewEntryName = (String)ddList.get(31);
                        String eventTime = (String)ddList.get(32);
                        String action = (String)ddList.get(33);
                        String viewTypeName = (String)ddList.get(34);
                        String event = (String)ddList.get(35);
                        String viewRectangle = (String)ddList.get(36);

                        
                        // Session duration and instance attributes (indexes 16 and 18) go last in
                        // the line, after the touch fields, so the output order differs from the
                        // index order.
                        String tmpStr = userExperience+fieldSep+userName+fieldSep+deviceName+fieldSep+os_name+fieldSep+os_version+fieldSep+country+fieldSep+exec_time+fieldSep+battery_status+fieldSep+battery_charging_type+fieldSep+battery_level+fieldSep+network_status+fieldSep+network_type+fieldSep+carrier_name+fieldSep+instrumentation_type+
                            fieldSep+touchCoordinates+fieldSep+downTime+fieldSep+orientation+fieldSep+viewId+fieldSep+viewName+fieldSep+viewEntryName+fieldSep+eventTime+fieldSep+action+fieldSep+viewTypeName+fieldSep+event+fieldSep+viewRectangle+fieldSep+sessionDuration+fieldSep+instanceAttributes;
                        addLine(tmpStr);
                    }

                }
            }

        }
        catch(Exception exce)
        {
            logToErrorFile("Error",entity,exce.toString());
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
            logToErrorFile("Error",entity,"Exception while uploading");
        }
    }

   /**
    * Returns at most visibleCount rows, ordered by the execution time at index 8, highest first.
    * For example, times 5, 25, 15 with visibleCount "2" give the rows for 25 and 15. When the list
    * is no longer than the limit, or when the limit or any time fails to parse, the original list
    * comes back in its original order.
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
                // larger, which leaves the array in descending order. For example, 2, 1, 3 becomes
                // 3, 1, 2 and then 3, 2, 1.
                for (int j = 0; j < i; j++) {
                    ArrayList tmpi = ddArray[i];
                    ArrayList tmpj = ddArray[j];
                    // Times are rounded to whole numbers before comparing, so 7.4 and 7.1 count as
                    // equal and are not swapped.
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
