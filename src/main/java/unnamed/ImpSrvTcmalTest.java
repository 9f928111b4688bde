/*
 * Reads five tcmalloc byte counters from each configured daemon URL's /jsonmetrics?json endpoint
 * and publishes them in megabytes per host:port. debugComputeMeasures fetches the text with
 * getConnection and passes it with jsonKeyList to getJSONString. Each counter is then parsed,
 * converted and rounded in key order. An empty reply publishes five -5.0 values for that host, and
 * when no URLs are configured five -5.0 values are published without an info key. computeMeasures
 * publishes, while main runs the same path with publishing off.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvTcmalTest extends ImpalaBase { 

  String host = "";
  String ssl = "";
  String portno = "";
  /**
   * The list order fixes the order of the five published values.
   */
  static ArrayList jsonKeyList = new ArrayList();

  static {
    jsonKeyList.add("tcmalloc.total-bytes-reserved");
    jsonKeyList.add("tcmalloc.physical-bytes-reserved");
    jsonKeyList.add("tcmalloc.pageheap-unmapped-bytes");
    jsonKeyList.add("tcmalloc.bytes-in-use");
    jsonKeyList.add("tcmalloc.pageheap-free-bytes");
  }

  ArrayList oldMeasList = new ArrayList();
	
  // Constructor
  public ImpSrvTcmalTest(String[] props) {
    super(props);		
    setMeasureCount(measureCount);
  }

  public void computeMeasures(Hashtable hshTargetMap) {
    debugComputeMeasures(hshTargetMap, true);
  }

  public void debugComputeMeasures(Hashtable hshTargetMap, boolean doPublish) {
    try {
      ArrayList measures = new ArrayList();

      double conCnt = 0;
      String strInfo = "";
      if (impdURLs != null && impdURLs.size() != 0) {
        for (int j = 0; impdURLs.size() > j; j++) {
          measures = new ArrayList();
          String url = (String) impdURLs.get(j);
          String jsonStr = getConnection(url + "/jsonmetrics?json");
          String jsonStr1 = "";
          String jsonStr2 = "";

          String strIP = "";

          if(url.contains("http://"))
          {
            String host = url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
            String portno = url.substring(url.indexOf(":", 8) + 1);
            strIP =host+":"+portno;
          }
          else if(url.contains("https://"))
          {
            String host = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));
            String portno = url.substring(url.indexOf(":", 8) + 1);
            strIP =host+":"+portno;
          }
          printOut("get json list " + jsonStr);
          if(jsonStr != null && jsonStr.length() != 0)
          {

            String jsonData = "";

            if (jsonStr != null && jsonStr.length() > 0)
            {

              jsonData = jsonStr;

              if(jsonData != null && jsonData.length() > 100)
              {
                // Every NaN text becomes 0 so values parse, but only for payloads over 100
                // characters.
                jsonData = jsonData.replaceAll("NaN", "0");
              }

              Hashtable hshList = getJSONString(jsonData, jsonKeyList);
              printOut(	"hshList:"+hshList);

              double jsonval = 0.00;

              for(int key = 0; key < jsonKeyList.size(); key++)
              {
                // Reset per key so a missing counter yields 0 instead of the previous counter's
                // value.
                jsonval = 0.00;
                String strKey = (String) jsonKeyList.get(key);
                if(hshList != null && hshList.size() > 0 && hshList.containsKey(strKey))
                {
                  String value = (String) hshList.get(strKey);
                  jsonval = Double.valueOf(value);
                }
                // Bytes become MB by dividing by 1048576 and rounding to two places, e.g.
                // 268435456 bytes gives 256.0; round's result is turned back into a number by the
                // Double constructor, and negative values are published as -5.
                if(jsonval >= 0) {
                  // Bytes to MB
                  String memVal = round(jsonval/(1024*1024), 2);
                  measures.add(new Double(memVal));
                } else {
                  measures.add(new Double(-5));
                }

              }
              if(doPublish) {				
                // Publishes the five values under strIP even when it is empty.
                addNewMeasure(strIP, measures);
              }
              printOut("ImpSrvTcmalTest connection ,strInfo:"+strIP+" ,Measure list:"+measures);

            }               
          }
          else
          {
            // One -5.0 per key, so a failed host still carries five values.
            measures.add(-5.0);
            measures.add(-5.0);
            measures.add(-5.0);
            measures.add(-5.0);
            measures.add(-5.0);
            printOut("Connection failed/ImpSrvTcmalTest down");
            if(doPublish) {							
              addNewMeasure(strIP, measures);
            }

          }        }
      }
      else{
        // With no URLs, five -5.0 values are published without an info key.
        measures.add(-5.0);
        measures.add(-5.0);
        measures.add(-5.0);
        measures.add(-5.0);
        measures.add(-5.0);
        printOut("Impala daemon url didn't configured");

        if(doPublish) {										
          addNewMeasure(measures);
        }
      }

    } catch (Exception e) {
      printOut("Got Exception in " + reportingName + " " + e.toString());
    }
  }

  public static void main(String args[])
  {
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("-password")) {
        // The argument after -password is replaced in place by EgCrypt.decrypt before the
        // constructor reads the arguments.
        args[i+1] = EgCrypt.decrypt(args[i+1]);
        break;
      }
    }
    ImpSrvTcmalTest sbt = new ImpSrvTcmalTest(args);
    // Runs once with an empty target map and publishing off, so values are only printed.
    sbt.debugComputeMeasures(new Hashtable(), false);
  }
}
