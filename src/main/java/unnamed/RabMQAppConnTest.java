/*
 * Reports per-connection RabbitMQ traffic, grouped by node, vhost and client platform.
 * debugComputeMeasures fetches the connections JSON, falling back to cluster nodes read from a
 * file. getAppConnectionData then turns the response into nested tables: group key, then
 * connection name, then a list of counters and strings. Each run compares the counters with the
 * table saved by the previous run in prevMeasureHash. It publishes per-group averages and
 * connection counts, and keeps a sorted, size-limited detailed-diagnosis table in
 * rabbitMQApplicationHashDD. Because values are increments, the first successful run only stores a
 * baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RabMQAppConnTest extends RabbitMQBase
{
	//Fixed measurecount
	private static final int MEASURE_COUNT=4;
	/*Hashtable to keep last Test execution time measures*/
	private Hashtable prevMeasureHash= new Hashtable();
	/**This hashtable saves the last 
	 * fetched and incremented values of Top N DD Data  */
	public Hashtable rabbitMQApplicationHashDD = new Hashtable();

	
	/**
	 * Constructor to initialize the egInput
	 * 
	 * @param inputData (String Array)
	 * 
	 */
	
public RabMQAppConnTest(String inputData[])
{
	          super(inputData);

		//set the measure count
		setMeasureCount(MEASURE_COUNT);
		
		ddLimits=(String)this.getValueForParam("num_DD_Messages");

		printOut("num_DD_Messages from user input :"+ddLimits);
		// A missing, blank, "none", "null" or non-numeric value all fall back to 10 detail rows;
		// "25" gives 25.
		if(ddLimits!=null && ddLimits.trim().length()!=0 && !ddLimits.equalsIgnoreCase("none") && !ddLimits.equalsIgnoreCase("null")){
			try{
			ddLimit		=	Integer.parseInt(ddLimits);
		    }
			catch(Exception e){
			ddLimit = 10;
			}
		}
		else{
			ddLimit = 10;
		}
		printOut("num_DD_Messages converted value: "+ddLimit);
}

/**
 * Resets the DD data of this test.
 */
@Override
public void freeTest() {
	// Only the detail table is reset; prevMeasureHash is kept, so increments continue across the
	// reset.
	rabbitMQApplicationHashDD = new Hashtable();
}


/**
 * It calls debugCompute Measures for normal publish
 */
@Override
public void computeMeasures(Hashtable paramList)
{	
	boolean dontAddMeasure=false;
	// Normal runs publish the per-group measures; main passes true instead to skip publishing
	// while still updating the baseline and detail data.
	debugComputeMeasures(paramList,dontAddMeasure);
}


/**
 * Computes the measures; with dontAddMeasure set, the per application measures are not published
 */
public void debugComputeMeasures(Hashtable paramList,boolean dontAddMeasure)
{
	String methodName="[debugComputeMeasures] : ";
	String responseString =getJSONDataFromURL("connections", rabbitMQHost, rabbitMQPort);
	printOut(methodName+"responseString "+responseString	);
	
	// The cluster fallback is tried only when the configured host gave an empty or null response
	// and isCluster is set.
	if((responseString==null || responseString.trim().length()==0) && isCluster) 
	{
	     readClusterNodesFromFile();
	     printOut( methodName + "Connection not established using " + rabbitMQHost+ ":"+ rabbitMQPort );
	     printOut("RabbitMQ list of node read from log files "+rabMQNodeList);
		 for(int i=0; i<rabMQNodeList.size(); i++)
		 {
			String hostPortString = (String)rabMQNodeList.get(i);
			// For an entry such as "rabbit@node1#15672" the host is "node1" (between the last '@'
			// and last '#') and the port is "15672".
			String currRabbitMQHost = hostPortString.substring(hostPortString.lastIndexOf("@") + 1, hostPortString.lastIndexOf("#"));
			String currRabbitMQPort = hostPortString.substring(hostPortString.lastIndexOf("#") + 1, hostPortString.length());
			printOut(methodName + "Trying connection for cluster using "+ currRabbitMQHost + ":"+ currRabbitMQPort);
			responseString = getJSONDataFromURL("overview", currRabbitMQHost,currRabbitMQPort);
			// The first node that answers replaces rabbitMQHost and rabbitMQPort, so later runs
			// query it directly.
			if(responseString != null)
			{
				rabbitMQHost = currRabbitMQHost;
				rabbitMQPort = currRabbitMQPort;
				break;
			}
			printOut(methodName+"Connection not established using "	+ currRabbitMQHost+ ":"+ currRabbitMQPort);
		}
	}
	
	// With no response, nothing is published and prevMeasureHash keeps the older baseline.
	if(responseString==null || responseString.trim().length()==0)
	{
		logMessage=methodName+"Response for method is null or empty ,Could not proceed further ,So test returning";
		printOut(logMessage,debug);
		putWarningMessageToLogfile(logMessage);
		logMessage = "";
	}else
	{
		Hashtable measureDataHash= getAppConnectionData(responseString);

		printOut(methodName+" Measure hashtable before adding measures "+measureDataHash);
		printOut(methodName+" PrevHashtable measures "+prevMeasureHash);

		try{
			// An empty parse result publishes measureCount values of -5 with no group label and
			// leaves the baseline unchanged.
			if(measureDataHash==null||measureDataHash.isEmpty()||measureDataHash.size()==0){

				ArrayList measureList= new ArrayList();
				for(int i=0; i<measureCount; i++)
					measureList.add( new Double(-5));
				this.addNewMeasure(measureList);

				logMessage = methodName+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			else
			{
				/**~~~~~~~~~~~~~~Need to process/calculate requried measures *~~~~~~~~~~~~~~~~~~~~~*/
				Object theKey=null;
				double sumOfAvgRecv				 =	0	;
				double sumOfReductionPerSec		 =	0	;
				double sumOfAvgSend				 =	0	;
				String state					 =  null   ;
				String connDetails				 =  null   ;
				String clientPlatform			 =  null   ;
				String userName					 =  null   ;
				String protocol					 =  null   ;
				String connectedAt				 =  null   ;
				String authMechanism			 =  null   ;
				String timeout					 =  null	;					
				String frameMax					 =  null 	;						
				String channelMax				 =  null   ;					
												
				

				ArrayList dataToBeAddedToDDList = null;
				Hashtable perAppwiseConnation = new Hashtable();
				int numOfConn =0 ;
				/*Loop for V1*/
				Enumeration routeKeys = measureDataHash.keys();
				while(routeKeys!=null && routeKeys.hasMoreElements())
				{
					
					theKey=routeKeys.nextElement();
					String	localeData=(String)theKey;
					printOut("Info "+localeData);
					/*Loop for V2*/
					Hashtable localeAppWiseconnation = (Hashtable) measureDataHash.get(localeData);

					sumOfAvgRecv 			=0;
					sumOfReductionPerSec 	=0;
					sumOfAvgSend			=0;
					Object connDataKey = null;
					numOfConn =0 ;

					Enumeration connData = localeAppWiseconnation.keys();
					
					
					while(connData!=null && connData.hasMoreElements()){
						connDataKey = (String)connData.nextElement();

						ArrayList measuresList = (ArrayList)localeAppWiseconnation.get(connDataKey);
						// Positions 0 to 2 hold the cumulative counters and 3 to 12 the connection
						// strings, as built by getAppConnectionData.
						double incRecvOcct = (Double)measuresList.get(0);
						double reductionPerSec = (Double)measuresList.get(1);
						double incSendOct = (Double)measuresList.get(2);
						 state = (String)measuresList.get(3);
						 connDetails = (String)measuresList.get(4);
						 clientPlatform =(String)measuresList.get(5);
						 userName	=(String)measuresList.get(6);
						 protocol	=(String)measuresList.get(7);
						 connectedAt	=(String)measuresList.get(8);
						 authMechanism  =(String)measuresList.get(9);
						 timeout			=(String)measuresList.get(10);
						 frameMax			=(String)measuresList.get(11);						
						 channelMax		=(String)measuresList.get(12);
						
						
						 // An empty baseline means this is the first run; otherwise only
						 // connections present in both runs under the same group contribute.
						 if(prevMeasureHash!=null && prevMeasureHash.size() >0){

						if(prevMeasureHash.containsKey(localeData))
						{
							Hashtable localePrevAppWiseconnation = (Hashtable) prevMeasureHash.get(localeData);
														
							// A connection that is new since the last run is skipped and not
							// counted in numOfConn.
							if(localePrevAppWiseconnation.containsKey(connDataKey)){
								ArrayList prevMeasuresList = (ArrayList) localePrevAppWiseconnation.get(connDataKey);
								double prevRecvOct = (Double)prevMeasuresList.get(0);
								double prevReductionOct = (Double)prevMeasuresList.get(1);
								double prevSendOct =  (Double)prevMeasuresList.get(2);
								double incReductionPerSec=0;
								double incReceiveOct=0;
								
								// A counter that went down, as after a reconnect, contributes 0;
								// previous 1000 and current 1600 gives 600.
								if(incRecvOcct >= prevRecvOct)
									incReceiveOct = incRecvOcct-prevRecvOct;
								if(incSendOct >= prevSendOct)
									incSendOct = incSendOct -prevSendOct ;
								else
									incSendOct = 0;
								if(reductionPerSec >= prevReductionOct)
									incReductionPerSec = (reductionPerSec-prevReductionOct)  ;
								printOut("Average values "+sumOfAvgRecv+" "+sumOfReductionPerSec+" "+sumOfAvgSend);
								printOut("Diff values "+incReceiveOct+" "+incReductionPerSec+" "+incSendOct);

								// The sums use the raw increments; only the copies written to the
								// detail rows are rounded.
								sumOfAvgRecv += incReceiveOct;
								sumOfReductionPerSec += incReductionPerSec;
								sumOfAvgSend += incSendOct;

								incReceiveOct = removeExpAndRound(incReceiveOct);
								incReductionPerSec = removeExpAndRound(incReductionPerSec);
								incSendOct = removeExpAndRound(incSendOct);

								/**keys for per application per conn DD and there metrics
								 * */

								
								dataToBeAddedToDDList = new ArrayList();
									dataToBeAddedToDDList.add(state);
									dataToBeAddedToDDList.add(connDetails);
									dataToBeAddedToDDList.add(""+incReceiveOct);
									dataToBeAddedToDDList.add(""+incReductionPerSec);
									dataToBeAddedToDDList.add(""+incSendOct);
									dataToBeAddedToDDList.add(clientPlatform);
									dataToBeAddedToDDList.add(userName);
									dataToBeAddedToDDList.add(protocol);
									dataToBeAddedToDDList.add(connectedAt);
									dataToBeAddedToDDList.add(authMechanism);
									dataToBeAddedToDDList.add(timeout);
									dataToBeAddedToDDList.add(frameMax);
									dataToBeAddedToDDList.add(channelMax);
															
									  // Detail rows for a group are collected into one list, keyed
									  // by group, for sorting once all groups are done.
									  if(perAppwiseConnation.containsKey(localeData)){
										  ArrayList locdd= (ArrayList) perAppwiseConnation.get(localeData);
										  locdd.add(dataToBeAddedToDDList);
									  }else{
										  ArrayList locdd= new ArrayList();
										  locdd.add(dataToBeAddedToDDList);
										  perAppwiseConnation.put(localeData, locdd);
									  }
									  
									  numOfConn++;
									   
							}
						
						}

						}else{
							// first execution: no previous values to compute increments from
							ArrayList preData= new ArrayList();
							preData.add(new Double(-5));
							preData.add(new Double(-5));
							preData.add(new Double(-5));
							this.addNewMeasure(preData);
							// The current table becomes the baseline, and returning here leaves
							// every remaining connection and group until the next run.
							prevMeasureHash =measureDataHash;
							return;
						}
						
				}/* Loop V2 ended*/

					/**~~~~~~~~~~Calculateting Measures according to user inputs for Application leve Measures
					 * */
					
					if(numOfConn>0 && timeSinceLastTest > 0)
					{
						sumOfAvgRecv = sumOfAvgRecv/(timeSinceLastTest*numOfConn);
						sumOfReductionPerSec = sumOfReductionPerSec/(timeSinceLastTest*numOfConn);
						sumOfAvgSend = sumOfAvgSend/(timeSinceLastTest*numOfConn);
					}

					sumOfAvgRecv = removeExpAndRound(sumOfAvgRecv);
					sumOfReductionPerSec = removeExpAndRound(sumOfReductionPerSec);
					sumOfAvgSend = removeExpAndRound(sumOfAvgSend);

					ArrayList tempList  =  new ArrayList() ;

					tempList.add(new Double(sumOfAvgRecv));
					tempList.add(new Double(sumOfReductionPerSec));
					tempList.add(new Double(sumOfAvgSend));
					// The fourth measure is the number of connections that had a baseline, not all
					// connections in the group.
					tempList.add(new Double(numOfConn));
					printOut("Info "+localeData+" measureList "+tempList);
					if(!dontAddMeasure)
						this.addNewMeasure(localeData,tempList);
								
			}/* Loop ended V1 for per Application*/
				printOut("Before sort "+perAppwiseConnation);
				// The sorted detail table is replaced only when this run produced rows, so an
				// empty run keeps the previous one.
				if(perAppwiseConnation != null && perAppwiseConnation.size() >0){
					rabbitMQApplicationHashDD = getAppClinSortedDDHT(perAppwiseConnation,ddLimit);
					printOut("Sorted list "+rabbitMQApplicationHashDD);
				}

			/*
			 * Keep the current values for the next execution
			 * */
			prevMeasureHash = measureDataHash;
			}

		}catch(Exception e)
		{
			logMessage =methodName+"[Error in computeMeasures]";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}	
	}
}

/**
 * Parses the connections JSON response into connection data grouped by node, vhost and client platform
 * */
public Hashtable getAppConnectionData(String responseString)
{
	// Returns null for null, blank, "none" or "null" input, which debugComputeMeasures treats as
	// an empty result.
	if(responseString==null || responseString.trim().length()==0||responseString.equalsIgnoreCase("none") ||  responseString.equalsIgnoreCase("null"))
		return null;
		
	JSONArray resultList = null;
	Hashtable hashData = new Hashtable();

	String methodName="[getAppConnectionData] : ";

	double  incRecvOct 	 = 0 ;
	double  reductionPerSec 	 = 0 ;
	double  incSendOct 	= 0 ;
		String state 	= 	null;
		String connDetails = 	null;
		String clientPlatform	= 	null; 
		String userName	= 	null; 
		String protocol 	= 	null;
		String connectedAt 	= 	null;
		String authMechanism 	= 	null;
		String timeout 	= 	null;
		String frameMax 	= 	null;
		String channelMax 	= 	null;
		String vallocKey		=	null;
		String nodeName	= 	null;
	try{
		JSONParser parser = new JSONParser();
		// The response must be a JSON array of connection objects; a parse or cast failure is
		// caught below and the rows collected so far are returned.
		resultList = (JSONArray)parser.parse(responseString);
		for (int queueindex=0;queueindex < resultList.size() ;queueindex++)
		{

			JSONObject finalQueueData = (JSONObject) resultList.get(queueindex);
			JSONObject 	clientProperties = getJSONObject(finalQueueData,"client_properties");
			// Connections without a client_properties object are left out of the result entirely.
			if(clientProperties!=null)
			{
				clientPlatform	= 	getValueFromJSONObject(clientProperties,"platform");
				connDetails		=	getValueFromJSONObject(finalQueueData,"name");
				getValueFromJSONObject(finalQueueData,"vhost");
			 state 			= 	getValueFromJSONObject(finalQueueData,"state");
			 userName		= 	getValueFromJSONObject(finalQueueData,"user");
			 protocol 		= 	getValueFromJSONObject(finalQueueData,"protocol");
			 getValueFromJSONObject(finalQueueData,"connected_at");
			 authMechanism 	= 	getValueFromJSONObject(finalQueueData,"auth_mechanism");
			 timeout 		= 	getValueFromJSONObject(finalQueueData,"timeout");
			 frameMax 		= 	getValueFromJSONObject(finalQueueData,"frame_max");
			 channelMax 	= 	getValueFromJSONObject(finalQueueData,"channel_max");
			 nodeName	    = 	getValueFromJSONObject(finalQueueData,"node");
			 String vhotName	=	getValueFromJSONObject(finalQueueData,"vhost");
			 reductionPerSec  = stringToDouble(getValueFromJSONObject(finalQueueData,"reductions"));
 			 incRecvOct 	= stringToDouble(getValueFromJSONObject(finalQueueData,"recv_oct"));

 			 incSendOct 	= stringToDouble(getValueFromJSONObject(finalQueueData,"send_oct"));
 			
				// The list holds the reductions, recv_oct and send_oct counters in that order,
				// then ten strings.
				ArrayList connData = new ArrayList();
				connData.add(new Double(reductionPerSec));
				connData.add(new Double(incRecvOct));
				connData.add(new Double(incSendOct));
				connData.add(state);
				connData.add(connDetails);
				connData.add(clientPlatform);
				connData.add(userName);
				connData.add(protocol);
				connData.add(connectedAt);
				connData.add(authMechanism);
				connData.add(timeout);
				connData.add(frameMax);
				connData.add(channelMax);
				// Node, vhost and platform joined by fielSepar form the group key, so connections
				// differing in any of them land in separate groups.
				vallocKey = nodeName+fielSepar+vhotName+fielSepar+clientPlatform ;
					if(hashData.containsKey(vallocKey))
					{
						
						Hashtable measureLocData = (Hashtable)hashData.get(vallocKey);
						// A second connection with the same name under the same group replaces the
						// first one.
						measureLocData.put(connDetails, connData);
						
					}
					else
					{
						Hashtable measureLocData = new Hashtable();
						measureLocData.put(connDetails, connData);
						hashData.put(vallocKey, measureLocData);
					}
			
			}
		}
	}catch(Exception e)
	{
		logMessage =methodName+"Exception happened while  parsing the outputs :";
		printOutStackTrace(logMessage, e);
    	logMessage = "";
    	e.printStackTrace();
	}
	printOut(methodName+"  Output Hashtable :"+hashData);
	return hashData;
}


/**
 * Runs two collections ten seconds apart without publishing: the first stores the baseline, and
 * the second computes increments against it.
 */
public static void main(String s[]){
	
	RabMQAppConnTest te = new RabMQAppConnTest(s);
	Hashtable paramList = new Hashtable();
	
	for (int i=0;i<2;i++){
		try{
	// Exceptions, including an interrupted sleep, are ignored so the loop keeps going.
	te.debugComputeMeasures(paramList,true);
	Thread.sleep(10000);
		}catch(Exception e)
		{}
	}
	
}



}
