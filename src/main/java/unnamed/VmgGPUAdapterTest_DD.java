/*
 * Turns per-process GPU samples held by a VmgGPUAdapterTest into detail-dialog lines and uploads
 * them. Each public method strips a leading plus from the dialog name, looks that key up in one of
 * the test's tables, builds rows of time, value and two process strings, and hands them to
 * setAddLine. setAddLine sorts the rows, drops values that are not above zero and emits at most
 * ten lines joined by fieldSep. The first three methods read different columns of the same
 * six-element samples in gpuDDHashtable; the other five read one value per time key from a nested
 * table. Uploading runs in a separate try, so a failure while building rows still reaches
 * uploadResults, but an early return when no data exists skips the upload.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*
* This class is intended to process the data collected by VmgGPUAdapterTest
* and store the results in details dynamic dialogs.
*
*/



public class VmgGPUAdapterTest_DD extends EgTest_DD {

    /**
     * Shared by every dialog method and overwritten with the result of each uploadResults call, so
     * it only reflects the most recent upload.
     */
    boolean uploadStatus = false;

    /**
     * Passes the test name straight to the base class; no other state is set up here.
     */
    public VmgGPUAdapterTest_DD(String testName)
    {
        super(testName);
    }

 
    /**
     * Builds the dialog from the dedicated-usage figure at index 1 of each sample in
     * gpuDDHashtable. A sample needs at least six entries: time at 0, the three usage figures at 1
     * to 3, process name at 4 and pid at 5. Null or shorter samples are skipped. Output rows are
     * laid out as time, value, pid, name, the order setAddLine reads.
     */
    public void Dedicated_usage_dd(String agent, String message, String dialogTitle,
                                   String dateString, String fileName, String componentType, String ddName,
                                   String entity, String timeZone, String headerDate, EgTest test) {
        
        // Stays null if the lookup throws before assignment, in which case setAddLine is never
        // reached and only the upload runs.
        ArrayList list = null;
        try   
        {
            String ddKey = ddName;
            // Only the stripped form is a table key, e.g. "+GPU0" looks up "GPU0", while
            // uploadResults below still receives the original ddName with its plus.
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            // The cast requires the caller to pass a VmgGPUAdapterTest; any other type throws
            // ClassCastException, which the catch prints before the upload still runs.
            Hashtable hash = ((VmgGPUAdapterTest) test).gpuDDHashtable;
            // This return leaves the whole method, not just the try, so no upload happens when the
            // test gathered nothing.
            if (hash == null || hash.size() ==0)
                return;
  
            ArrayList listOfLists = (ArrayList) hash.get(ddKey);
            if (listOfLists == null || listOfLists.size() == 0)
                return;
  
            list = new ArrayList();
            int size = listOfLists.size();
            for(int i = 0; i < size; i++)
            {
                ArrayList innerList = (ArrayList) listOfLists.get(i);
                if (innerList != null && innerList.size() >=6)
                {
                    // The casts need exactly Long, Double and String at these positions; a
                    // mismatch throws and abandons every remaining sample, because the catch sits
                    // outside the loop.
                    long time = ((Long) innerList.get(0)).longValue();
                    double dedicatedUsage = ((Double) innerList.get(1)).doubleValue();   
                    String processName = (String) innerList.get(4);
                    String processPid = (String) innerList.get(5);
		    

                    // Negative dedicated usage is dropped here; zero passes this check but is
                    // dropped later, since setAddLine keeps only values above zero.
                    if (dedicatedUsage < 0)
                    {
                       continue;
                    }

                    ArrayList dataLine = new ArrayList();
                    dataLine.add(new Long(time));
                    dataLine.add(new Double(dedicatedUsage));
                    dataLine.add(processPid);
                    dataLine.add(processName); 
                    list.add(dataLine);
                }
            }
        
            // Sorting, filtering and the ten-line limit all happen in setAddLine; an empty list is
            // ignored there.
            setAddLine(list);
  
        }
        catch(Exception e)
        {
            // A failure while building rows is only printed, not logged to the error file, and
            // control falls through to the upload regardless.
            e.printStackTrace();
        }

        try
        {
            // dialogTitle is not passed on; the upload is keyed by the unstripped ddName.
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Upload failures are both printed and written to the error file.
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }



    /**
     * Same flow as Dedicated_usage_dd, but takes the shared-usage figure at index 2 and has no
     * separate negative check; setAddLine's above-zero rule drops negatives and zero alike.
     */
    public void Sys_shared_usage_dd(String agent, String message, String dialogTitle,
                                    String dateString, String fileName, String componentType, String ddName,
                                    String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList list = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            Hashtable hash = ((VmgGPUAdapterTest) test).gpuDDHashtable;
            if (hash == null || hash.size() ==0)
                return;
  
            ArrayList listOfLists = (ArrayList) hash.get(ddKey);
            if (listOfLists == null || listOfLists.size() == 0)
                return;
  
            list = new ArrayList();
            int size = listOfLists.size();
            for(int i = 0; i < size; i++)
            {
                ArrayList innerList = (ArrayList) listOfLists.get(i);
                if (innerList != null && innerList.size() >=6)
                {
                    long time = ((Long) innerList.get(0)).longValue();
                    double sharedUsage = ((Double) innerList.get(2)).doubleValue();
                    String processName = (String) innerList.get(4);
                    String processPid = (String) innerList.get(5);

                    ArrayList dataLine = new ArrayList();
                    dataLine.add(new Long(time));
                    dataLine.add(new Double(sharedUsage));
                    dataLine.add(processPid);
                    dataLine.add(processName); 
                    list.add(dataLine);
                }
            }
        
            setAddLine(list);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }

    /**
     * Same flow again, using the committed-memory figure at index 3 of each six-element sample;
     * negative and zero values are removed only by setAddLine.
     */
    public void Total_commited_mem_dd(String agent, String message, String dialogTitle,
                                      String dateString, String fileName, String componentType, String ddName,
                                      String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList list = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            Hashtable hash = ((VmgGPUAdapterTest) test).gpuDDHashtable;
            if (hash == null || hash.size() ==0)
                return;
  
            ArrayList listOfLists = (ArrayList) hash.get(ddKey);
            if (listOfLists == null || listOfLists.size() == 0)
                return;
  
            list = new ArrayList();
            int size = listOfLists.size();
            for(int i = 0; i < size; i++)
            {
                ArrayList innerList = (ArrayList) listOfLists.get(i);
                if (innerList != null && innerList.size() >=6)
                {
                    long time = ((Long) innerList.get(0)).longValue();
                    double commitedMem = ((Double) innerList.get(3)).doubleValue();   
                    String processName = (String) innerList.get(4);
                    String processPid = (String) innerList.get(5);

                    ArrayList dataLine = new ArrayList();
                    dataLine.add(new Long(time));
                    dataLine.add(new Double(commitedMem));
                    dataLine.add(processPid);
                    dataLine.add(processName); 
                    list.add(dataLine);
                }
            }
        
            setAddLine(list);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }

    /**
     * Reads d3DDHash as a two-level table: the stripped dialog name selects an inner table whose
     * keys are time strings and whose values are lists of value, process id and process name.
     * Lists with fewer than three entries are skipped. An empty or missing inner table returns
     * before any upload.
     */
    public void D3_dd(String agent, String message, String dialogTitle,
                                      String dateString, String fileName, String componentType, String ddName,
                                      String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList dataList = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            // The outer table gets no null check; if it is null the get below throws, the catch
            // prints it, and the upload still runs with no lines added.
            Hashtable gpuEngineHash = (Hashtable) ((VmgGPUAdapterTest) test).d3DDHash;
  
            Hashtable engineTypeHash = (Hashtable) gpuEngineHash.get(ddKey);
            if (engineTypeHash == null || engineTypeHash.size() == 0)
               return;
  
            dataList = new ArrayList();
            // Hashtable keys come back in no defined order, so row order here carries no meaning
            // until setAddLine sorts.
            Enumeration iter = engineTypeHash.keys();
            while (iter.hasMoreElements())
            {
               String time = (String) iter.nextElement();
               ArrayList list = (ArrayList) engineTypeHash.get(time);
               if (list != null && list.size() >= 3)
               {
                   double value = ((Double) list.get(0)).doubleValue();
                   String processId = (String) list.get(1);
                   String processName =  (String) list.get(2);

                   ArrayList innerList = new ArrayList();
                   // The time key is parsed from its string form; a non-numeric key throws
                   // NumberFormatException, which ends the loop through the catch before
                   // setAddLine runs.
                   innerList.add(new Long(time));
                   innerList.add(new Double(value));
                   // The name is stored before the id here; setAddLine writes index 2 then index 3
                   // as they stand, so in these lines the process name precedes the id.
                   innerList.add(processName);
                   innerList.add(processId);
                   dataList.add(innerList);
               }
            }
            setAddLine(dataList);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }


    /**
     * Identical to D3_dd except that it reads videoEncodeDDHash.
     */
    public void Video_encode_dd(String agent, String message, String dialogTitle,
                                      String dateString, String fileName, String componentType, String ddName,
                                      String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList dataList = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            Hashtable videoEncodeHash = (Hashtable) ((VmgGPUAdapterTest) test).videoEncodeDDHash;
  
            Hashtable videoEncodeHash1 = (Hashtable) videoEncodeHash.get(ddKey);
            if (videoEncodeHash1 == null || videoEncodeHash1.size() == 0)
               return;
  
            dataList = new ArrayList();
            Enumeration iter = videoEncodeHash1.keys();
            while (iter.hasMoreElements())
            {
               String time = (String) iter.nextElement();
               ArrayList list = (ArrayList) videoEncodeHash1.get(time);
               if (list != null && list.size() >= 3)
               {
                   double value = ((Double) list.get(0)).doubleValue();
                   String processId = (String) list.get(1);
                   String processName =  (String) list.get(2);

                   ArrayList innerList = new ArrayList();
                   innerList.add(new Long(time));
                   innerList.add(new Double(value));
                   innerList.add(processName);
                   innerList.add(processId);
                   dataList.add(innerList);
               }
            }
            setAddLine(dataList);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }


    /**
     * Identical to D3_dd except that it reads videoDecodeDDHash.
     */
    public void Video_decode_dd(String agent, String message, String dialogTitle,
                                      String dateString, String fileName, String componentType, String ddName,
                                      String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList dataList = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            Hashtable videoDecodeHash = (Hashtable) ((VmgGPUAdapterTest) test).videoDecodeDDHash;
  
            Hashtable videoDecodeHash1 = (Hashtable) videoDecodeHash.get(ddKey);
            if (videoDecodeHash1 == null || videoDecodeHash1.size() == 0)
               return;
  
            dataList = new ArrayList();
            Enumeration iter = videoDecodeHash1.keys();
            while (iter.hasMoreElements())
            {
               String time = (String) iter.nextElement();
               ArrayList list = (ArrayList) videoDecodeHash1.get(time);
               if (list != null && list.size() >= 3)
               {
                   double value = ((Double) list.get(0)).doubleValue();
                   String processId = (String) list.get(1);
                   String processName =  (String) list.get(2);

                   ArrayList innerList = new ArrayList();
                   innerList.add(new Long(time));
                   innerList.add(new Double(value));
                   innerList.add(processName);
                   innerList.add(processId);
                   dataList.add(innerList);
               }
            }
            setAddLine(dataList);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }

    /**
     * Identical to D3_dd except that it reads copyDDHash.
     */
    public void Copy_dd(String agent, String message, String dialogTitle,
                                      String dateString, String fileName, String componentType, String ddName,
                                      String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList dataList = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            Hashtable copyHash = (Hashtable) ((VmgGPUAdapterTest) test).copyDDHash;
  
            Hashtable copyHash1 = (Hashtable) copyHash.get(ddKey);
            if (copyHash1 == null || copyHash1.size() == 0)
               return;
  
            dataList = new ArrayList();
            Enumeration iter = copyHash1.keys();
            while (iter.hasMoreElements())
            {
               String time = (String) iter.nextElement();
               ArrayList list = (ArrayList) copyHash1.get(time);
               if (list != null && list.size() >= 3)
               {
                   double value = ((Double) list.get(0)).doubleValue();
                   String processId = (String) list.get(1);
                   String processName =  (String) list.get(2);

                   ArrayList innerList = new ArrayList();
                   innerList.add(new Long(time));
                   innerList.add(new Double(value));
                   innerList.add(processName);
                   innerList.add(processId);
                   dataList.add(innerList);
               }
            }
            setAddLine(dataList);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }

    /**
     * Identical to D3_dd except that it reads vidproDDHash.
     */
    public void Video_processing_dd(String agent, String message, String dialogTitle,
                                      String dateString, String fileName, String componentType, String ddName,
                                      String entity, String timeZone, String headerDate, EgTest test) {
        
        ArrayList dataList = null;
        try   
        {
            String ddKey = ddName;
            if (ddKey.startsWith("+"))
            {
                ddKey = ddKey.substring(1);
            }
            
            Hashtable videoProcessHash = (Hashtable) ((VmgGPUAdapterTest) test).vidproDDHash;
  
            Hashtable videoProcessHash1 = (Hashtable) videoProcessHash.get(ddKey);
            if (videoProcessHash1 == null || videoProcessHash1.size() == 0)
               return;
  
            dataList = new ArrayList();
            Enumeration iter = videoProcessHash1.keys();
            while (iter.hasMoreElements())
            {
               String time = (String) iter.nextElement();
               ArrayList list = (ArrayList) videoProcessHash1.get(time);
               if (list != null && list.size() >= 3)
               {
                   double value = ((Double) list.get(0)).doubleValue();
                   String processId = (String) list.get(1);
                   String processName =  (String) list.get(2);

                   ArrayList innerList = new ArrayList();
                   innerList.add(new Long(time));
                   innerList.add(new Double(value));
                   innerList.add(processName);
                   innerList.add(processId);
                   dataList.add(innerList);
               }
            }
            setAddLine(dataList);
  
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            uploadStatus = uploadResults(agent, message, dateString, fileName, componentType,
                                         ddName, entity, timeZone, headerDate);

            if (uploadStatus) {
            }
            else {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "VmgGPUAdapterTest_DD", "Exception while uploading");
        }
    }

    /**
     * Emits one line per row whose value is above zero, taking rows in sorted order. Rows that are
     * null or have fewer than four entries are skipped. A null or empty input, or a null sort
     * result, emits nothing.
     */
    private void setAddLine(ArrayList list) {
      if (list == null || list.size() == 0)
          return;
      
      // The sorter is given the rows and a row width of four and is asked for a descending Double
      // ordering keyed by position 2; the loop below walks the list it returns, not the input.
      EgSorter sorter = new EgSorter(list, 4);
      ArrayList newList = (ArrayList) sorter.sort(2, "Double", "desc");
	
      if (newList == null)
	 return;

      int size = newList.size();
      for (int i = 0; i < size; i++)
      {
          ArrayList list2 = (ArrayList) newList.get(i);
          if (list2 == null || list2.size() < 4)
              continue;
            
          long time = ((Long) list2.get(0)).longValue();
          double value = ((Double) list2.get(1)).doubleValue();
          // Zero and negative values are skipped, and since continue bypasses the break check
          // below, skipped rows never trigger the stop.
          if (value <= 0)
          {
              continue;
          }
          String processPid = (String) list2.get(2);
          String processName = (String) list2.get(3);

          // Example: time 1000, value 12.5, pid "44" and name "app" give 1000, 12.5, 44 and app
          // joined by fieldSep.
          String line = time + fieldSep + value + fieldSep + processPid + fieldSep + processName;
          addLine(line);
          // The check follows addLine, so the loop adds every accepted row among indices 0 to 8
          // and then the first accepted row at index 9 or later, at most ten lines; e.g. with rows
          // 3 and 9 skipped, rows 0–2, 4–8 and 10 give nine lines.
          if (i >= 9)
             break;
      }

      return;
    }
}
