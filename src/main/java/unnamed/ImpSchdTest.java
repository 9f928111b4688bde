/*
 * Reads four scheduler metrics from each configured Impala daemon's /jsonmetrics?json page and
 * reports them as one row per host:port. The initialized flag and the backend count are reported
 * as read; the two assignment totals are reported as the change since the previous call, through
 * setDiffValue. Raw readings are kept in hshOldMeasList, keyed by host:port, and the map is
 * swapped once after all servers are checked. While that map is empty a call only seeds it and
 * reports four -5 values; unreachable servers and a missing URL list also give four -5 values.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImpSchdTest extends ImpalaBase{

 String host = "";
 String ssl = "";
 String portno ="";

 /**
  * Order matters: index 0 and 1 are reported as snapshots, index 2 and 3 as differences, and the
  * loop index is also passed to setDiffValue.
  */
 static ArrayList jsonKeyList = new ArrayList();
 static {
  jsonKeyList.add("simple-scheduler.initialized");
  jsonKeyList.add("simple-scheduler.num-backends");
  jsonKeyList.add("simple-scheduler.assignments.total");
  jsonKeyList.add("simple-scheduler.local-assignments.total");

 }
 /**
  * Keyed by host:port; seeded with the four raw readings in key-list order, later replaced by
  * compareValue's result.
  */
 Hashtable hshOldMeasList = new Hashtable();//save old values for statistic calculation

 public ImpSchdTest(String [] args) {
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
  * Collects the scheduler measures of all configured Impala daemons.
  * 
  * @param measures Not used
  * @param report   Whether the measures are added; otherwise they are only printed
  * 
  */ 
 public void debugComputeMeasures(Hashtable measures,boolean report) {
  try {
	  ArrayList measureList = new ArrayList();//every list include measure values for each server
	  Hashtable newOldMeasList = new Hashtable();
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
			  ArrayList newOldList = new ArrayList();
			  measureList = new ArrayList();
			  // Raw readings for this server, saved for the next call; measureList holds what is
			  // reported.
			  ArrayList newValList = new ArrayList();
			  if(connection != null && connection.length() != 0) 
			  {
				  if(connection != null || connection.length() > 0)
				  {
					  String strList = connection;

					  //longer responses get their NaN values replaced by 0
					  if(strList != null && strList.length() > 100)
						  strList = strList.replaceAll("NaN", "0");

					  Hashtable hshList = getJSONString(strList,jsonKeyList);

					  printOut("hshList:"+hshList);
					  for(int l=0;l< jsonKeyList.size();l++)
					  {
						  double newVal1=0;
						  String key = (String) jsonKeyList.get(l);

						  // A key missing from the response leaves the reading at 0, which then
						  // counts as a valid value.
						  if(hshList != null && hshList.size() > 0 && hshList.containsKey(key))
							  newVal1 =  new Double((String)hshList.get(key)).doubleValue();//snapshot value

						  // The first call is recognised by the whole map being empty, not by this
						  // server lacking an entry.
						  if(newVal1 >= 0 && hshOldMeasList != null && hshOldMeasList.size() == 0) //first run
						  {
							  if(l== 0 || l== 1)
							  {
								  measureList.add(new Double(newVal1));
								  newValList.add(new Double(newVal1));
							  }
							  else
							  {
								  measureList.add(new Double(newVal1));
								  newValList.add(new Double(newVal1));
							  }

						  }
						  else if(newVal1 >= 0 && hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo)!=null)
						  {
							  ArrayList oldVal = (ArrayList)hshOldMeasList.get(strInfo);
							  newValList.add(new Double(newVal1));
							  if(l== 0 || l== 1)//keep value snapshot
								  measureList.add(new Double(newVal1));
							  else
							  {
								  // The stored list and the loop index both go to setDiffValue; a
								  // negative difference is reported as -5.
								  double diffVal = setDiffValue(oldVal,newVal1,l); //get value difference
								  if(diffVal >= 0)
									  measureList.add(new Double(diffVal));
								  else
									  measureList.add(new Double(-5));
							  }
						  }
						  else//no usable value
							  measureList.add(new Double(-5));
					  }//for end

					  if(hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo)!=null)//known from the previous run
					  {
						  ArrayList oldVal = (ArrayList)hshOldMeasList.get(strInfo);
						  newOldMeasList.put(strInfo, compareValue(oldVal,newValList));//save values for each measure
					  }

					  // While no readings are stored, the values just read are withheld and four
					  // -5 values reported, because two of the measures need an earlier reading.
					  if(hshOldMeasList != null && hshOldMeasList.size() == 0) //first run
					  {
						  measureList = new ArrayList();
						  measureList.add(-5.00);
						  measureList.add(-5.00);
						  measureList.add(-5.00);
						  measureList.add(-5.00);
					  }
					  if(report)
						  addNewMeasure(strInfo,measureList);//add measures 
					  printOut("ImpSchdTest connection,strInfo:" + strInfo+" ,Measure list:"+ measureList);
					  
					  // Seeding happens after reporting, from the raw readings gathered in the
					  // loop above.
					  if(hshOldMeasList != null && hshOldMeasList.size() == 0)
					  {						
						  newOldMeasList.put(strInfo, newValList);
					  }					 
				  }	
			  }
			  else
			  {
				  // Four -5 values keep a down server's row as wide as a normal one.
				  measureList.add(new Double(-5));//returns -5 if ImpSchdTest server is down
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  measureList.add(new Double(-5));
				  printOut("Connection failed/ImpSchdTest down");
				  if(report)
					  addNewMeasure(strInfo,measureList);
			  }
		  }
		  // Swapped once after all servers, so every server in this call was compared with the
		  // readings from the previous call.
		  hshOldMeasList = newOldMeasList;
		  printOut("hshOldMeasList:"+hshOldMeasList);
	  }
	  else
	  {
		  // Without URLs, four -5 values go out through the addNewMeasure overload that takes no
		  // row name.
		  ArrayList newValList = new ArrayList();
		  newValList.add(-5.00);
		  newValList.add(-5.00);
		  newValList.add(-5.00);
		  newValList.add(-5.00);
		  printOut("Impala daemon url didn't configured");
		  if(report)
			  addNewMeasure(newValList);
	  }

  } catch (Exception e) {
   printOut("Got Exception in " + reportingName + " " + e.toString());
  }
 }

 /**
  * Four passes without reporting: the first seeds the stored readings and prints -5 rows, and the
  * later ones print the assignment differences.
  */
 public static void main(String[] args) {
  // decrypt the password argument
  for (int i=0; i<args.length; i++) {
   if (args[i].equalsIgnoreCase("-password")) {
    args[i+1] = EgCrypt.decrypt(args[i+1]);
    break;
   }
  }
  ImpSchdTest ImpSchdTest = new ImpSchdTest(args);
  Hashtable measures = new Hashtable();
  ImpSchdTest.debugComputeMeasures(measures,false);
  ImpSchdTest.debugComputeMeasures(measures,false);
  ImpSchdTest.debugComputeMeasures(measures,false);
  ImpSchdTest.debugComputeMeasures(measures,false);
 }
}
