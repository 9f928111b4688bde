/*
 * Turns the detail lines a WVDAppEvtLogTest holds per filter key into uploads, with one method per
 * severity: Information, Warning, Error, Critical and Verbose. Each method cuts the filter key out
 * of the info name and reads the matching Vector from that test's hash for its severity. It then
 * rewrites the ~*~ field separator to fieldSep, queues the lines with addLine and sends them in
 * one uploadResults call. The methods do not call each other and share only uploadStatus.
 */
package unnamed;

import java.util.Vector;

public class WVDAppEvtLogTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the most recent uploadResults call made by any of the five methods; it is
   * false until one of them uploads.
   */
  boolean uploadStatus = false;

  public WVDAppEvtLogTest_DD(String tName)
  {
    super(tName);
  }
  /**
   * evtLogtest must be a WVDAppEvtLogTest, or the cast throws ClassCastException. Nothing is
   * uploaded when info has no colon or the key has no stored lines.
   */
  public void Information_count_dd(String entity,String attribute,String monitor_class,String monitor_type,String reportingName,String nickName,String info,String measureList,String collectedOn,String subComponent,EgTest evtLogtest)
  {
     WVDAppEvtLogTest objevtLogtest = (WVDAppEvtLogTest)evtLogtest;

	// the filter key is the part after the host name
	String key = info;
	// A leading plus is dropped before the key is cut. For example, +host1:AppErrors becomes
	// host1:AppErrors and then AppErrors.
	if(key.startsWith("+"))
	{
		key = key.substring(1);
	}
	// Splitting at the first colon matches the host:key nickname built in
	// WVDAppEvtLogTest.computeMeasures.
	int sepindex = key.indexOf(":");
	if (sepindex < 0)
		return;
	key = key.substring(sepindex+1);

         // Lines for this filter come from ddInformationHash. A missing or empty Vector ends the
         // call with no upload.
         Vector dataComputed = (Vector)objevtLogtest.ddInformationHash.get(key);
         if(dataComputed == null || dataComputed.size() == 0) 
         {
            return;
         }
         int measureCount = dataComputed.size();
         // measureCount here counts stored lines, not the measures of the test.
         for(int i = 0; i < measureCount; i++)
         {
            String resultLine = (String)dataComputed.get(i);
              // Stored lines separate fields with ~*~ and are converted only when fieldSep
              // differs. For example, a~*~b~*~c becomes a|b|c when fieldSep is |.
              if (!fieldSep.equals("~*~"))
              {
                String outSep = "~*~";
                resultLine = findAndReplace(resultLine, outSep, fieldSep);
              } 
            // Every line is queued before the single upload below, so one upload carries all lines
            // for this key.
            addLine(resultLine);
         }

         // The upload uses the caller's names and info unchanged; only the queued lines depend on
         // the key.
         uploadStatus = uploadResults(entity,attribute,monitor_type,reportingName,nickName,info,measureList,collectedOn, subComponent);
         if (!uploadStatus==true)
         {
            return;
         }

      return ;
  }

  /**
   * Works like Information_count_dd, but reads its lines from ddWarningHash.
   */
  public void Warning_count_dd(String entity,String attribute,String monitor_class,String monitor_type,String reportingName,String nickName,String info,String measureList,String collectedOn,String subComponent,EgTest evtLogtest)
  { 
     WVDAppEvtLogTest objevtLogtest = (WVDAppEvtLogTest)evtLogtest;

	String key = info;
	if(key.startsWith("+"))
	{
		key = key.substring(1);
	}
	int sepindex = key.indexOf(":");
	if (sepindex < 0)
		return;
	key = key.substring(sepindex+1);

         // Warning lines stored under the key after the first colon; an empty or missing Vector
         // means no upload.
         Vector dataComputed = (Vector)objevtLogtest.ddWarningHash.get(key);
         if(dataComputed == null || dataComputed.size() == 0) 
         {
            return;
         }
        
	int measureCount = dataComputed.size();
	for(int i = 0; i < measureCount; i++)
	{
		String resultLine = (String)dataComputed.get(i);
		  // The separator is converted as in Information_count_dd, line by line.
		  if (!fieldSep.equals("~*~"))
		  {
			String outSep = "~*~";
			resultLine = findAndReplace(resultLine, outSep, fieldSep);
		  } 
		addLine(resultLine);
	}

         uploadStatus = uploadResults(entity,attribute,monitor_type,reportingName,nickName,info,measureList,collectedOn, subComponent);
         if (!uploadStatus==true)
         {
            return;
         }

      return;
   }
   /**
    * Uses the same key parsing, separator conversion and upload as the other methods, with lines
    * from ddErrorHash.
    */
   public void Error_count_dd(String entity,String attribute,String monitor_class,String monitor_type,String reportingName,String nickName,String info,String measureList,String collectedOn,String subComponent,EgTest evtLogtest)
   { 
      WVDAppEvtLogTest objevtLogtest = (WVDAppEvtLogTest)evtLogtest;

	String key = info;
	if(key.startsWith("+"))
	{
		key = key.substring(1);
	}
	int sepindex = key.indexOf(":");
	if (sepindex < 0)
		return;
	key = key.substring(sepindex+1);

         // Error lines for the filter key; none means the method returns before uploading.
         Vector dataComputed = (Vector)objevtLogtest.ddErrorHash.get(key);
         if(dataComputed == null || dataComputed.size() == 0) 
         {
            return;
         }
            int measureCount = dataComputed.size();
    	    for(int i = 0; i < measureCount; i++)
	    {
		String resultLine = (String)dataComputed.get(i);
		  if (!fieldSep.equals("~*~"))
		  {
			String outSep = "~*~";
			resultLine = findAndReplace(resultLine, outSep, fieldSep);
		  } 
		addLine(resultLine);
	   }

         uploadStatus = uploadResults( entity,attribute,monitor_type,reportingName,nickName,info ,measureList,collectedOn, subComponent);
         if (!uploadStatus==true)
         {
            return;
         }

      return;
   }
   /**
    * Critical variant: its lines come from ddCriticalHash under the key after the first colon.
    */
   public void Critical_count_dd(String entity,String attribute,String monitor_class,String monitor_type,String reportingName,String nickName,String info,String measureList,String collectedOn,String subComponent,EgTest evtLogtest)
   {  
      WVDAppEvtLogTest objevtLogtest = (WVDAppEvtLogTest)evtLogtest;

	String key = info;
	if(key.startsWith("+"))
	{
		key = key.substring(1);
	}
	int sepindex = key.indexOf(":");
	if (sepindex < 0)
		return;
	key = key.substring(sepindex+1);

         // An empty or missing Vector returns early, so uploadStatus keeps its previous value.
         Vector dataComputed = (Vector)objevtLogtest.ddCriticalHash.get(key);
         if(dataComputed == null || dataComputed.size() == 0) 
         {
            return;
         }
        
    	int measureCount = dataComputed.size();
    	for(int i = 0; i < measureCount; i++)
    	{
    		String resultLine = (String)dataComputed.get(i);
    		  if (!fieldSep.equals("~*~"))
    		  {
    			String outSep = "~*~";
    			resultLine = findAndReplace(resultLine, outSep, fieldSep);
    		  } 
    		addLine(resultLine);
    	}
         
         uploadStatus = uploadResults(entity,attribute,monitor_type,reportingName,nickName,info,measureList,collectedOn, subComponent);
         if (!uploadStatus==true)
         {
            return;
         }

      return;
   }
   /**
    * Verbose variant, reading ddVerboseHash. Like the others, it does nothing when info has no
    * colon.
    */
   public void Verbose_count_dd(String entity,String attribute,String monitor_class,String monitor_type,String reportingName,String nickName,String info,String measureList,String collectedOn,String subComponent,EgTest evtLogtest)
   {  
      WVDAppEvtLogTest objevtLogtest = (WVDAppEvtLogTest)evtLogtest;

	String key = info;
	if(key.startsWith("+"))
	{
		key = key.substring(1);
	}
	int sepindex = key.indexOf(":");
	if (sepindex < 0)
		return;
	key = key.substring(sepindex+1);

         Vector dataComputed = (Vector)objevtLogtest.ddVerboseHash.get(key);
         if(dataComputed == null || dataComputed.size() == 0) 
         {
            return;
         }
         int measureCount = dataComputed.size();
	for(int i = 0; i < measureCount; i++)
	{
		String resultLine = (String)dataComputed.get(i);
		  if (!fieldSep.equals("~*~"))
		  {
			String outSep = "~*~";
			resultLine = findAndReplace(resultLine, outSep, fieldSep);
		  } 
		addLine(resultLine);
	
	}
         
         // The upload result replaces uploadStatus, as in each of the other methods.
         uploadStatus = uploadResults(entity,attribute,monitor_type,reportingName,nickName,info,measureList,collectedOn, subComponent);
        if (!uploadStatus==true)
         {
            return;
         }

      return;
   }
 }
