/*
 * Builds the detailed-diagnosis lines for the CPU summary report. It lists up to ten processes
 * ranked by CPU use and uploads them. Cpu_util_dd reads the per-process rows held in System_dd by
 * the WVDSystemTest it is given, and passes them to topTenCpuProcesses. It then clears the line
 * buffer and adds each returned line before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class WVDSystemTest_DD extends EgTest_DD
{
  /**
   * Holds what the most recent completed uploadResults call returned; if that call throws, the
   * earlier value stays.
   */
  boolean uploadStatus = false;
  public WVDSystemTest_DD(String testName)
  {
    super(testName);
  }

  public void Cpu_util_dd(String format,String displayName,String testName,String testDate,String arrayName,
  String report_arrayName,String reportName, String displayName2,String pathPatterns,String excludePatterns, 
  EgTest testObj)
  {
    WVDSystemTest obj2 = (WVDSystemTest)testObj;

    // A report name passes only if ":Summary" appears after its first character: "host:Summary"
    // passes, but ":Summary" alone (found at index 0) returns at once.
    if(reportName.indexOf(":Summary") <=0) return;

    ArrayList System_dd = obj2.System_dd;
    if(System_dd == null || System_dd.size() == 0)
      return;

    ArrayList topPS = topTenCpuProcesses(System_dd,false,"localhost");
    // clear() runs before the null check, so even when no list is built the buffer is emptied and
    // holds nothing from an earlier run.
    clear();

    if(topPS == null) return;

    int size = topPS.size();
    if(topPS != null && size > 0)
    {
      for(int i=0; i<size; i++)
      {
        String thisLine = (String) topPS.get(i);
        addLine(thisLine);
      }
    }

    try
    {
      // Any exception from the upload is logged as an error and ends the method, and uploadStatus
      // keeps its earlier value.
      uploadStatus = uploadResults(format,displayName,testDate,arrayName,
      report_arrayName,reportName,displayName2,pathPatterns,excludePatterns);
      if(!uploadStatus)
        return;
    }
    catch(Exception e)
    {
      logToErrorFile("Error","Exception while uploading");
      return;
    }

  }


  /**
   * Each row of System_dd is an ArrayList with a Long pid at 0, a String command at 1, a Double
   * CPU figure at 2, a String cwd at 4 and a String owner at 5. The five columns are copied into
   * parallel arrays so that one sort keeps them aligned.
   */
  private ArrayList topTenCpuProcesses(ArrayList System_dd, boolean remote, String hostname)
  {
    if(System_dd == null || System_dd.size() == 0) return null;

    double pCpu = 0.0;
    ArrayList list = new ArrayList();
    ArrayList thisArrayList = null;

    int size = System_dd.size();
    double arr_cpu_util[] = new double[size];
    String arr_cmd[] = new String[size];
    
    String arr_cwd[] = new String[size];
    String arr_owner[] = new String[size];
    
    long arr_pid[] = new long[size];

    for(int i=0;i<size; i++)
    {
      thisArrayList = (ArrayList) System_dd.get(i);

      arr_pid[i] = ((Long)thisArrayList.get(0)).longValue();
      arr_cpu_util[i] = ((Double)thisArrayList.get(2)).doubleValue();
      arr_cmd[i] = (String) thisArrayList.get(1);
	  
      arr_cwd[i] = (String) thisArrayList.get(4);
      arr_owner[i] = (String) thisArrayList.get(5);
	  	    
    }

    // sort all columns by cpu utilization, highest first
    for(int i=0;i<size;i++)
    {
       for(int j=0;j<i;j++)
       {
         // Only a strictly greater value swaps, so processes with equal CPU keep their relative
         // order.
         if(arr_cpu_util[i] > arr_cpu_util[j])
         {
           double tmpcpu_util = arr_cpu_util[i];
           arr_cpu_util[i] = arr_cpu_util[j];
           arr_cpu_util[j] = tmpcpu_util;

           String tmpcmd = arr_cmd[i];
           arr_cmd[i] = arr_cmd[j];
           arr_cmd[j] = tmpcmd;

           long tmpcpuproc = arr_pid[i];
           arr_pid[i] = arr_pid[j];
           arr_pid[j] = tmpcpuproc;

           String tmpcwd = arr_cwd[i];
           arr_cwd[i] = arr_cwd[j];
           arr_cwd[j] = tmpcwd;				   
     
           String tmpowner = arr_owner[i];
           arr_owner[i] = arr_owner[j];
           arr_owner[j] = tmpowner;		   			   

        }//if
      }
    }


    String cpu_val = "";
    double dcpu_val = 0.0;
	
    int _count=0;
    int limit = 10;
    int Len = arr_cpu_util.length;
    // The first ten sorted positions are examined, and positions with zero or negative CPU still
    // count toward the ten. For example, CPU values [3.0, 0.0, 7.5] sort to [7.5, 3.0, 0.0], so
    // positions 0 and 1 are emitted and position 2 is skipped.
    while(_count < Len && _count < limit)
    {
        if(arr_cpu_util[_count]<=0.0)
        {
            _count++;
            continue;
        }
        // The local overload is used unless remote is set, in which case the hostname is passed as
        // well.
        if (remote == false)
           pCpu = EgMainAgent.reportCpu(arr_cpu_util[_count]);
        else
           pCpu = EgMainAgent.reportCpu(arr_cpu_util[_count],hostname);
        
		cpu_val = round(pCpu,2);
		if(cpu_val != null && cpu_val.length() != 0)
		{
			dcpu_val = Double.parseDouble(cpu_val);
			// A row is dropped if its value, after reportCpu and rounding to two places, does not
			// parse to more than zero.
			if(dcpu_val > 0.0)
			{
				// Each line joins pid, rounded CPU, command, cwd and owner in that order,
				// separated by fieldSep.
				list.add(new Long(arr_pid[_count]) 		+ fieldSep + 
						 new Double(dcpu_val) 	+ fieldSep + 
						 arr_cmd[_count] 	+ fieldSep + 
						 arr_cwd[_count] 	+ fieldSep + 
				     	 arr_owner[_count] );
			}
		}
		_count++;
    }

    return list;
  }

}
