/*
 * Polls each configured Impala daemon's /rpcz?json page and reports, for every parsed entry whose
 * key starts with statestore-subscriber, how much its value changed since the previous call. Each
 * URL is split into host and port, and each matching entry becomes its own row named
 * host:port#key. Readings are kept in hshOldMeasList between calls, so the first sighting of a row
 * only stores its value and reports -5, while later calls report the result of setDiffValue. A
 * server that cannot be reached, or has no matching entries, gets a single -5 under host:port.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImpRpcStStoreSrvTest extends ImpalaBase{

 String host = "";
 String ssl = "";
 String portno ="";

 static ArrayList jsonKeyList = new ArrayList();
 static {
  jsonKeyList.add("servers");
 }
 /**
  * Keyed by the host:port#key row name; each value is the list that setDiffValue and compareValue
  * receive as the earlier reading.
  */
 Hashtable hshOldMeasList = new Hashtable();//save old values for statistic calculation

 public ImpRpcStStoreSrvTest(String [] args) {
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
  * Collects the statestore subscriber measures of all configured Impala daemons.
  * 
  * @param measures Not used
  * @param report   Whether the measures are added; otherwise they are only printed
  * 
  */ 
 public void debugComputeMeasures(Hashtable measures,boolean report) {
  // Any exception, such as a response value that new Double cannot parse, jumps to the catch below
  // and ends the call, so servers after the failing one are not checked.
  try {
	  ArrayList measureList = new ArrayList();//every list include measure values for each server
	  // Readings gathered during this call; they become hshOldMeasList once a server's response
	  // has been handled.
	  Hashtable newOldMeasList = new Hashtable();
	  double newVal=0;
	  if (impdURLs != null && impdURLs.size() != 0) {
		  for (int i = 0; impdURLs.size() > i ; i++)//Checks rpcz values for all servers
		  {
			  String url = ((String) impdURLs.get(i));
			  String connection = getConnection(url+"/rpcz?json");
			  
			  String hostName = "",portNo = "",strInfo = "";
			  if(url.contains("http://")){
				  hostName= url.substring(url.indexOf("http://") + 7, url.indexOf(":", 8));
				  portNo= url.substring(url.indexOf(":", 8) + 1);  
				  strInfo = hostName+":" + portNo;
			  }
			  else{
				  if(url.contains("https://")){
					  // Same split for the eight-character https prefix; a URL with neither scheme
					  // leaves strInfo empty.
					  hostName = url.substring(url.indexOf("https://") + 8, url.indexOf(":", 8));
					  portNo = url.substring(url.indexOf(":", 8) + 1);
					  strInfo = hostName+":" + portNo;
				  }

			  }

			  printOut("get json list "+connection);
			  ArrayList newOldList = new ArrayList();
			  measureList = new ArrayList();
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
					  int isStStore = 0;
					  for(Enumeration en = hshList.keys() ; en.hasMoreElements();)
					  {
						  double newVal1=0;
						  ArrayList newValList = new ArrayList();
						  String key = (String) en.nextElement();
						  String returnValue = "";
						  // Only statestore subscriber entries are measured; other keys of the
						  // parsed response are skipped.
						  if(!key.startsWith("statestore-subscriber"))
							  continue;						  
						  
						  isStStore=1;
						  // One row per subscriber key, so node1:25000 plus # plus the key names
						  // the row.
						  strInfo = hostName +":"+ portNo+"#"+key;
						  if(hshList != null && hshList.size() > 0 )
							  newVal1 = new Double((String)hshList.get(key)).doubleValue();//snapshot value
						  // No stored reading for this row yet: the raw value is queued here but
						  // replaced by -5 further down, since a difference needs two readings.
						  if(newVal1 >= 0 && hshOldMeasList != null && (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo)==null))//first run
						  {
							  newValList.add(new Double(newVal1));
						  }
						  else if(newVal1 >= 0 && hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo)!=null)
						  {
							  // A negative difference is reported as -5, as is a negative reading
							  // in the branch below.
							  double diffVal = setDiffValue((ArrayList)hshOldMeasList.get(strInfo),newVal1,0); //get value difference
							  if(diffVal >= 0)
								  newValList.add(new Double(diffVal));
							  else
								  newValList.add(new Double(-5));
						  }
						  else
							  newValList.add(new Double(-5));

						  // Rows seen before store compareValue's result from the old list and a
						  // one-element list holding the new reading.
						  if(hshOldMeasList != null && hshOldMeasList.size() > 0 && hshOldMeasList.get(strInfo)!=null)//known from the previous run
						  {
							  ArrayList oldVal = (ArrayList)hshOldMeasList.get(strInfo);
							  ArrayList newVal2 = new ArrayList();
							  newVal2.add(new Double(newVal1));
							  newOldMeasList.put(strInfo, compareValue(oldVal,newVal2));//save values  for each measure
						  }

						  // First sighting: store the reading, clamped to 0 when negative, and
						  // report -5 instead of the raw value.
						  if(hshOldMeasList != null && (hshOldMeasList.size() == 0 || hshOldMeasList.get(strInfo)==null)) //first run
						  {
							  ArrayList newVal2 = new ArrayList();

							  if(newVal1 >= 0)
								  newVal2.add(new Double(newVal1));
							  else
								  newVal2.add(new Double(0));
							  newOldMeasList.put(strInfo, newVal2);
							  newValList = new ArrayList();
							  newValList.add(new Double(-5));
						  }
						  if(report)
							  addNewMeasure(strInfo,newValList);//add measures
						  printOut("ImpRpcStStoreSrvTest connection,strInfo:" + strInfo+" ,Measure list:"+ newValList);
					  }
					  // A reachable response without any subscriber key still yields one -5 row,
					  // named host:port rather than host:port#key.
					  if(isStStore==0) 
					  { 
						  ArrayList newValList = new ArrayList();
						  newValList.add(new Double(-5));
						  printOut("ImpRpcStStoreSrvTest- There is no keys start with statestore-subscriber,strInfo:" + strInfo +" ,Measure list:"+ newValList);
						  if(report)
							  addNewMeasure(strInfo,newValList);
					  }
					  // Makes the readings collected so far in this call the ones that later
					  // lookups use.
					  hshOldMeasList = newOldMeasList;
					  printOut("hshOldMeasList:"+hshOldMeasList);					  
				  }	
			  }
			  else
			  {
				  measureList.add(new Double(-5));//returns -5 if ImpRpcStStoreSrvTest server is down
				  printOut("Connection failed/ImpRpcStStoreSrvTest down");
				  if(report)
					  addNewMeasure(strInfo,measureList);
			  }
		  }
	  }
	  else
	  {
		  // Without any daemon URL a single -5 is reported through the addNewMeasure overload that
		  // takes no row name.
		  ArrayList newValList = new ArrayList();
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
  * Four passes without reporting, so the printed output shows first-sighting -5 rows followed by
  * differences between successive readings.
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
  ImpRpcStStoreSrvTest ImpRpcStStoreSrvTest = new ImpRpcStStoreSrvTest(args);
  Hashtable measures = new Hashtable();
  ImpRpcStStoreSrvTest.debugComputeMeasures(measures,false);
  ImpRpcStStoreSrvTest.debugComputeMeasures(measures,false);
  ImpRpcStStoreSrvTest.debugComputeMeasures(measures,false);
  ImpRpcStStoreSrvTest.debugComputeMeasures(measures,false);
 }
}
