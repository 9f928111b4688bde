/*
 * Reads nine buffer-pool metrics from each configured Impala daemon's /jsonmetrics?json page and
 * reports them as one row per host:port, after unit conversion and rounding to two decimals. No
 * readings are kept between calls; each value is the current reading. A key missing from the
 * response counts as 0, a negative value as -5, and an unreachable server or an empty URL list
 * yields nine -5 values.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvBufPoolTest extends ImpalaBase{

 String host = "";
 String ssl = "";
 String portno ="";

 /**
  * Position in this list decides the unit conversion below and the column of each value in the
  * reported row.
  */
 static ArrayList jsonKeyList = new ArrayList();
 static {
  jsonKeyList.add("buffer-pool.system-allocated"); 
  jsonKeyList.add("buffer-pool.reserved");
  jsonKeyList.add("buffer-pool.limit");  
  jsonKeyList.add("buffer-pool.free-buffers");
  jsonKeyList.add("buffer-pool.free-buffer-bytes");
  jsonKeyList.add("buffer-pool.clean-pages");

  jsonKeyList.add("buffer-pool.clean-page-bytes");
  jsonKeyList.add("buffer-pool.clean-pages-limit");
  jsonKeyList.add("buffer-pool.unused-reservation-bytes");
 }
 ArrayList oldMeasList = new ArrayList();

 public ImpSrvBufPoolTest(String [] args) {
  super(args);
  setMeasureCount(measureCount);
 }

 /**
  * This is the standard entry point called by the infrastructure to get the measures 
  */
 public void computeMeasures(Hashtable measures) {
  debugComputeMeasures(measures,true);
 }

 /**
  * Collects the buffer pool measures of all configured Impala daemons.
  * 
  * @param measures Not used
  * @param report   Whether the measures are added; otherwise they are only printed
  * 
  */ 
 public void debugComputeMeasures(Hashtable measures,boolean report) {
  try {
	  ArrayList newOldList = new ArrayList();
	  ArrayList measureList = new ArrayList();//every list include measure values for each server
	  double newVal=0;
	  if (impdURLs != null && impdURLs.size() != 0) {
		  for (int i = 0; impdURLs.size() > i ; i++)//Checks the metrics of all servers
		  {
			  String url = ((String) impdURLs.get(i));
			  String connection = getConnection(url+"/jsonmetrics?json");

			  String hostName = "",portNo = "",strInfo = "";
			  if(url.contains("http://")){
				  hostName= url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
				  portNo= url.substring(url.indexOf(":", 8) + 1);  
				  strInfo = hostName+":" + portNo;
			  }
			  else{
				  if(url.contains("https://")){
					  hostName = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));
					  portNo = url.substring(url.indexOf(":", 8) + 1);
					  strInfo = hostName+":" + portNo;
				  }

			  }
			  printOut("get json list "+connection);
			  measureList = new ArrayList();
			  if(connection != null && connection.length() != 0) 
			  {
				  if(connection != null || connection.length() > 0)
				  {
					  String strList = connection;
					  double newVal1 = 0;

					  if(strList != null && strList.length() > 100)
						  strList = strList.replaceAll("NaN", "0");

					  Hashtable hshList = getJSONString(strList,jsonKeyList);
					  printOut("hshList:"+hshList);

					  for(int l=0;l< jsonKeyList.size();l++) 
					  {
						  // 1048576 bytes per MB, and times 1024 bytes per GB: a limit of
						  // 4294967296 at index 2 becomes 4.0, 5242880 reserved bytes at index 1
						  // become 5.0, and the counts at index 3 and 5 pass unchanged.
						  double dividVal = 1048576;
						  double newVal2=0;
						  String key = (String) jsonKeyList.get(l);

						  if(hshList != null && hshList.size() > 0 && hshList.containsKey(key))
							  newVal2 =  new Double((String)hshList.get(key)).doubleValue();
						  // byte values in MB, the limit in GB
						  if(l == 0 || l== 1 ||l== 4 ||l== 6 ||l== 7 ||l== 8)
							  newVal1=newVal2/dividVal;
						  else if (l== 2)
							  newVal1=newVal2/(dividVal*1024);
						  else
							  newVal1=newVal2;

						  // A negative result is reported as -5 instead of being rounded.
						  if(newVal1 >= 0) 
						  {
							  measureList.add(new Double(round(newVal1,2)));
						  }
						  else
							  measureList.add(new Double(-5));
					  }

					  if(report)
						  addNewMeasure(strInfo,measureList);//add measures 
					  printOut("ImpSrvBufPoolTest connection ,strInfo:" + strInfo+" ,Measure list:"+ measureList);
				  }	
			  }
			  else
			  {
				  // Nine -5 values, one per key, so a down server's row keeps the same width.
				  measureList.add(new Double(-5));//returns -5 if ImpSrvBufPoolTest server is down
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  printOut("Connection failed/ImpSrvBufPoolTest down");
				  if(report)
					  addNewMeasure(strInfo,measureList);
			  }
		  }
	  }
	  else
	  {
		  // With no daemon URL the nine -5 values go out through the overload without a host:port
		  // name.
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  measureList.add(-5.00);
		  printOut("Impala daemon url didn't configured");
		  if(report)
			  addNewMeasure(measureList);
	  }

  } catch (Exception e) {
   printOut("Got Exception in " + reportingName + " " + e.toString());
  }
 }

 /**
  * A single pass is enough, since every value is a plain reading with nothing to compare against.
  */
 public static void main(String[] args) {
  // decrypt the password argument
  for (int i=0; i<args.length; i++) {
   if (args[i].equalsIgnoreCase("-password")) {
    args[i+1] = EgCrypt.decrypt(args[i+1]);
    break;
   }
  }
  ImpSrvBufPoolTest ImpSrvBufPoolTest = new ImpSrvBufPoolTest(args);
  Hashtable measures = new Hashtable();
  ImpSrvBufPoolTest.debugComputeMeasures(measures,false);
 }
}
