/*
 * Reads the catalog.ready metric from each configured Impala daemon's /jsonmetrics?json page and
 * reports it, rounded to two decimals, under the daemon's host:port. No readings are kept between
 * calls. A missing key counts as 0, while a negative reading, a failed connection or an empty URL
 * list each give -5.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSrvCtlgTest extends ImpalaBase{

 String host = "";
 String ssl = "";
 String portno ="";

 /**
  * A single key, so every reported row holds one value.
  */
 static ArrayList jsonKeyList = new ArrayList();
 static {
  jsonKeyList.add("catalog.ready");
 }
 ArrayList oldMeasList = new ArrayList();

 public ImpSrvCtlgTest(String [] args) {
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
  * Collects the catalog measures of all configured Impala daemons.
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
					  // A URL with neither scheme leaves strInfo empty, so its row is reported
					  // without a name.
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

					  if(strList != null && strList.length() > 100)
						  strList = strList.replaceAll("NaN", "0");

					  Hashtable hshList = getJSONString(strList,jsonKeyList);
					  printOut("hshList:"+hshList);

					  for(int l=0;l< jsonKeyList.size();l++) 
					  {
						  double newVal2 = 0; 
						  String key = (String) jsonKeyList.get(l);

						  // A response without catalog.ready leaves the value at 0, which looks
						  // the same as a reported 0.
						  if(hshList != null && hshList.size() > 0 && hshList.containsKey(key))
							  newVal2 =  new Double((String)hshList.get(key)).doubleValue();

						  // Only negative readings are mapped to -5; any other value is passed on
						  // rounded.
						  if(newVal2 >= 0) 
						  {
							  measureList.add(new Double(round(newVal2,2)));
						  }
						  else
							  measureList.add(new Double(-5));
					  }

					  if(report)
						  addNewMeasure(strInfo,measureList);//add measures 
					  printOut("ImpSrvCtlgTest connection ,strInfo:" + strInfo+" ,Measure list:"+ measureList);
				  }	
			  }
			  else
			  {
				  measureList.add(new Double(-5));//returns -5 if ImpSrvCtlgTest server is down
				  printOut("Connection failed/ImpSrvCtlgTest down");
				  if(report)
					  addNewMeasure(strInfo,measureList);
			  }
		  }
	  }
	  else
	  {
		  // No URLs: one -5 through the addNewMeasure overload that takes no row name.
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
  * One pass without reporting, printing the row for each daemon.
  */
 public static void main(String[] args) {
  // decrypt the password argument
  for (int i=0; i<args.length; i++) {
   // The value after -password is decrypted in place before the constructor reads the arguments.
   if (args[i].equalsIgnoreCase("-password")) {
    args[i+1] = EgCrypt.decrypt(args[i+1]);
    break;
   }
  }
  ImpSrvCtlgTest ImpSrvCtlgTest = new ImpSrvCtlgTest(args);
  Hashtable measures = new Hashtable();
  ImpSrvCtlgTest.debugComputeMeasures(measures,false);
 }
}
