/*
 * Reads the broker's ZooKeeper session metrics and reports them as six numeric measures.
 * computeMeasures runs debugComputeMeasures on the test parameters with reporting on, while main
 * runs it with reporting off. debugComputeMeasures fetches a table of attribute name to value from
 * getZookeeperMeasures and hands it to collectMBeanData. It passes the resulting list to
 * addNewMeasure only when isArrayListNull rejects it and debugCall is false. collectMBeanData
 * picks six known attributes out of the table, turns the session state into 100 or 0, and converts
 * each value to a double in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KafkaZookperTest extends KafkaBase {

     public KafkaZookperTest(String[] args) {
        super(args);
    }
     
    /**
     * Passing false makes debugComputeMeasures report the list through addNewMeasure instead of
     * only printing it.
     */
    @Override
	public void computeMeasures(Hashtable args) {
      // the zookeeper test takes its input from the test parameters, not from the passed table
       debugComputeMeasures(this.params, false);
	}
   
   /**
    * The args table is never read; the values always come from getZookeeperMeasures. With
    * debugCall true the list is only printed, so a run can inspect the values without reporting
    * them.
    */
   public void debugComputeMeasures(Hashtable args,boolean debugCall) {
	   String debugMethod = "debugComputeMeasures";
	   String debugMethodName = methodNameTemplate(debugMethod);
	   ArrayList measureArrayList = new ArrayList();
	   Hashtable zookeeperValueHT = new Hashtable();
	   zookeeperValueHT = this.getZookeeperMeasures();
	   printOut(debugMethodName+"zookeeperValueHT:"+zookeeperValueHT);
	   measureArrayList = collectMBeanData(zookeeperValueHT);
	   printOut(debugMethodName+"zookeeper measureArrayList:"+measureArrayList);
	   // collectMBeanData returns an empty list, not null, when its table is null or empty, and
	   // isArrayListNull decides whether that case skips reporting.
	   if(!(this.isArrayListNull(measureArrayList))){
		   
		   
		   if(!debugCall){
			   addNewMeasure(measureArrayList);   
			   
		   }
		   printOut(debugMethodName+" MeasureArrayList :"+measureArrayList);   
	   }else{
		   printOut(debugMethodName+" Measures for the zookeeper test is null or not available");
	   }
	   
   
   }
   
   
   /**
    * Returns either an empty list, when isHashtableNull rejects the table, or six doubles in the
    * order session state, disconnects, expires, read-only connects, sync connects, auth failures;
    * the add order fixes each value's position.
    */
   public ArrayList collectMBeanData(Hashtable zookeeperValueHT) {
	   String debugMethod = "collectMBeanData";
	   String debugMethodName = methodNameTemplate(debugMethod);
	   String zookeeperSessionState = "";
	   String zooKeeperDisconnects = "";
	   String zooKeeperExpires = "";
	   String zooKeeperReadOnlyConnects = "";
	   String zooKeeperSyncConnects = "";
	   String zooKeeperAuthFailures = "";
	   // These -5.0 starts are overwritten by convertToDouble whenever the table is usable, so
	   // they never reach the list.
	   double newZookeeperSessionState = -5.0;
	   double newZooKeeperDisconnects = -5.0;
	   double newZooKeeperExpires = -5.0;
	   double newZooKeeperReadOnlyConnects = -5.0;
	   double newZooKeeperSyncConnects = -5.0;
	   double newZooKeeperAuthFailures = -5.0;
	   ArrayList measureList = new ArrayList();
	   if(!(this.isHashtableNull(zookeeperValueHT))){
		Enumeration keys = zookeeperValueHT.keys();
		 String attributeName = "";
		 String attributeValue = "";
		if (keys!= null && keys.hasMoreElements()) {
			 while (keys!= null && keys.hasMoreElements()) {
					// Keys are matched in their string form and without regard to case, so two
					// keys differing only in case fill the same slot and whichever Hashtable
					// enumerates last wins.
					attributeName = ""+keys.nextElement();
					// A value that is not a String makes this cast throw ClassCastException.
					attributeValue = (String)zookeeperValueHT.get(attributeName);
					printOut(debugMethodName+"AttributeName : " + attributeName + "\n and value " + attributeValue);
					// Names other than these six are skipped, and any of the six that is missing
					// keeps its empty string, which is still passed to convertToDouble below.
					if(attributeName.equalsIgnoreCase("kafka.server:type=SessionExpireListener,name=SessionState")){
						 zookeeperSessionState = attributeValue;
					}else if(attributeName.equalsIgnoreCase("kafka.server:type=SessionExpireListener,name=ZooKeeperDisconnectsPerSec")){
						 zooKeeperDisconnects = attributeValue;
					}else if(attributeName.equalsIgnoreCase("kafka.server:type=SessionExpireListener,name=ZooKeeperExpiresPerSec")){
						 zooKeeperExpires = attributeValue;
					}else if(attributeName.equalsIgnoreCase("kafka.server:type=SessionExpireListener,name=ZooKeeperReadOnlyConnectsPerSec")){
						 zooKeeperReadOnlyConnects = attributeValue;
					}else if(attributeName.equalsIgnoreCase("kafka.server:type=SessionExpireListener,name=ZooKeeperSyncConnectsPerSec")){
						 zooKeeperSyncConnects = attributeValue;
					}else if(attributeName.equalsIgnoreCase("kafka.server:type=SessionExpireListener,name=ZooKeeperAuthFailuresPerSec")){
						 zooKeeperAuthFailures = attributeValue;
					}else{
				      //discard other
				    }
					
				}//end of while
		}//end of if keys
		if(deep_debug)	{
			
			printOut(debugMethodName+"ZookeeperSessionState    :"+zookeeperSessionState);
			printOut(debugMethodName+"ZooKeeperDisconnects     :"+zooKeeperDisconnects);
			printOut(debugMethodName+"ZooKeeperExpires         :"+zooKeeperExpires);
			printOut(debugMethodName+"ZooKeeperReadOnlyConnects:"+zooKeeperReadOnlyConnects);
			printOut(debugMethodName+"ZooKeeperSyncConnects    :"+zooKeeperSyncConnects);
			printOut(debugMethodName+"ZooKeeperAuthFailures    :"+zooKeeperAuthFailures);
			}//end of deep_debug
		// Any state other than CONNECTED, in any letter case, counts as down: "connected" gives
		// "100", while "DISCONNECTED" or a missing state (empty string) gives "0".
		if(zookeeperSessionState.equalsIgnoreCase("CONNECTED")){
			 zookeeperSessionState ="100";
		}else{
			 zookeeperSessionState = "0";
		}
		// Every raw value goes through convertToDouble, including the rewritten session state, so
		// "100" becomes 100.0.
		newZookeeperSessionState = convertToDouble(zookeeperSessionState);
		newZooKeeperDisconnects = convertToDouble(zooKeeperDisconnects);
		newZooKeeperExpires = convertToDouble(zooKeeperExpires);
		newZooKeeperReadOnlyConnects = convertToDouble(zooKeeperReadOnlyConnects);
		newZooKeeperSyncConnects = convertToDouble(zooKeeperSyncConnects);
		newZooKeeperAuthFailures = convertToDouble(zooKeeperAuthFailures);
		
		measureList.add(new Double(newZookeeperSessionState));
		measureList.add(new Double(newZooKeeperDisconnects));
		measureList.add(new Double(newZooKeeperExpires));
		measureList.add(new Double(newZooKeeperReadOnlyConnects));
		measureList.add(new Double(newZooKeeperSyncConnects));
		measureList.add(new Double(newZooKeeperAuthFailures));
		
		 
	   }else{
		 printOut(debugMethodName+" Mbean data is null or not available ,So returning Null ");  
	   }
	   printOut(debugMethodName+"Collected Mbean data :"+measureList);
	   return measureList;
	   
   }
   
   /**
    * Runs the test once from the command line; debugComputeMeasures ignores the empty table, and
    * debugCall true keeps the measures from being reported.
    */
   public static void main(String[] args){
  	 KafkaZookperTest test = new KafkaZookperTest(args);
  	 Hashtable hashtable= new Hashtable();
  	 test.debugComputeMeasures(hashtable,true);
   	
   }
}
