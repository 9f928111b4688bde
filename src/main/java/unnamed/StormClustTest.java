package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is the implementation of the StormCluster test which collects the data of the cluster
 * @see StormBase
 */
public class StormClustTest extends StormBase {
  /**
   * Replaced on every run by the DD_METRICS table from the cluster data. It is only refreshed when
   * that data is present.
   */
  public Hashtable ddClusterHashtable = new Hashtable();
  // Empty on startup and then set to the current list in compute measures
  private ArrayList previousClusterAL = new ArrayList();

  /**
   * The StormClusterTest class constructor constructs a StormClusterTest object
   *
   * @param args test parameters
   */
  public StormClustTest(String[] args) {
    super(args);
    String methodNameTemplate = methodNameTemplate("Constructor");
    printOut(methodNameTemplate+"Entered into Constructor");
  }

  /**
   * This method clears the cluster hashtable
   */
    @Override
    public void freeTest()
    {
        ddClusterHashtable = new Hashtable();
    }

  /**
   * Calls appropriate function to compute & add measure values
   *
   * @param measureData Hashtable of measures and its values
   */
  @Override
  public void computeMeasures(Hashtable measureData) {
    // Uses the stored params rather than the measureData passed in, and any failure is only
    // printed. A failed run reports no measures.
    try{
      debugComputeMeasures(params, false);
    } catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Function which can be initiated by main method to
   * Facilitates Standalone Debugging
   *
   * @param measureData    Hashtable of measures and its values
   * @param invokedByMain  A boolean variable which is true if invoked by main
   */
  public void debugComputeMeasures(Hashtable measureData, boolean invokedByMain){
          String methodNameTemplate = methodNameTemplate("debugComputeMeasures");
          ArrayList currentClusterAL = new ArrayList();
          Hashtable discovery_info = new Hashtable();
          Hashtable perf_metrics = new Hashtable();
          ArrayList identified_nodes = new ArrayList();
	  try{
		  setData();
	  } catch (Exception e) {
		  e.printStackTrace();
		  printOutStackTrace(methodNameTemplate + " Exception occured in setData()", e);
	  }
	  // getClusterData is expected to hold a PERFORMANCE_METRICS and a DD_METRICS table, which are
	  // read below.
	  Hashtable cluster_data = getClusterData();
	  // Free the details of the previous test.
    freeTest();
    // If the cluster data is empty, perf_metrics stays empty and the else branch reports that
    // nothing is available.
    if(!isHashtableNull(cluster_data)){
       perf_metrics = (Hashtable)cluster_data.get("PERFORMANCE_METRICS");
       ddClusterHashtable = (Hashtable)cluster_data.get("DD_METRICS");
    }
    if(!isHashtableNull(perf_metrics)){
      for(Enumeration value = perf_metrics.keys(); (value!=null)&&(value.hasMoreElements());){
          currentClusterAL = (ArrayList)perf_metrics.get((String)value.nextElement());
          // An empty list for any key ends the whole run. Later keys are not processed, and the
          // previous list is cleared.
          if(currentClusterAL == null || currentClusterAL.size()==0){
              // No data was returned, so reset the previous list
             previousClusterAL = new ArrayList();
              return;
          }
          printOut(methodNameTemplate+"previousClusterAL :"+previousClusterAL);
          printOut(methodNameTemplate+"currentClusterAL :"+currentClusterAL);
            previousClusterAL = currentClusterAL;
            //Add the new data to the Measure.
            if (!invokedByMain) addNewMeasure(currentClusterAL);
          printOut(methodNameTemplate + " : MeasureArrayList :" + currentClusterAL);
      }
    }
    else{
         printOut(methodNameTemplate+ " Measures for the StormCluster test is null or not available");
    } 
  }

  public static void main(String args[]){
    int len = args.length;
	for (int i = 0; i < len; i++) {
		if (args[i].equalsIgnoreCase("-password")) {
			// The value after -password is decrypted and anything from the "~EG~" marker onward is
			// removed before the test uses it. A trailing -password with no value throws here.
			String password = EgCrypt.decrypt(args[i + 1]);
			if (password.indexOf("~EG~") != -1) {
				password = password.substring(0, password.indexOf("~EG~"));
			}
			args[i + 1] = password;
			break;
		}
	}
    StormClustTest testObj = new StormClustTest(args);
    testObj.debugComputeMeasures(new Hashtable(), true);
  }
}
