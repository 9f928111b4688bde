/*
 * Reports broker performance measures from a Qpid broker, turning some cumulative counters into
 * per-interval values and keeping detailed-diagnosis rows for a companion reader. Each
 * debugComputeMeasures call refreshes data with setData and splits the result of getBrokerData
 * into a performanceMetrics table and a DDMetrics table, which it stores in ddBrokerHashtable. For
 * each broker key, selected positions of the current list are passed through diffMeasures against
 * the list kept from the previous call in previousBrokerAL, and the result goes to addNewMeasure.
 * The first call has no previous list and reports raw values; freeTest swaps in a fresh
 * ddBrokerHashtable.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidBrokerTest extends QpidBase {

	//Hashtable to hold the dd results.
	
	public Hashtable ddBrokerHashtable  = new Hashtable() ;
	/**
	 * This is a single list, not one per key, and it is carried across calls: it holds the last
	 * current list handled and is emptied when a key has no values.
	 */
	private ArrayList previousBrokerAL = new ArrayList() ;
	
	/**
	 * Free test. Resets the dd hastable.
	 */
	@Override
	public void freeTest() {
		this.ddBrokerHashtable  = new Hashtable() ;		
	}//end of freeTest()
	
	
	/**
	 * Constructor of the QpidBrokerTest class.
	 */
	public QpidBrokerTest(String args[]) {
		super(args);
		String methodName = methodNameTemplate("Constructor");
		printOut(methodName + "Entered into Constructor");

	}// end of constructor

	/**
	 * computeMeasures().
	 */
	@Override
	public void computeMeasures(Hashtable arg0) {
		try {
			debugComputeMeasures(this.params, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end of computeMeasure()

	
	public void debugComputeMeasures(Hashtable arg0, boolean isStandAlone) {
		String methodName = methodNameTemplate("debugComputeMeasures");

		ArrayList currentBrokerAL = new ArrayList();
		Hashtable brokerHashtable = new Hashtable();
		Hashtable brokerInfoHT = new Hashtable() ;
		ArrayList DDBrokerAL = new ArrayList();
		
	
		try {
			setData();
			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace(methodName
					+ " Exception occured in setData()", e);
		} 	
		
		brokerInfoHT = getBrokerData();
		brokerHashtable =(Hashtable)brokerInfoHT.get("performanceMetrics");        
        // This is null when getBrokerData's result has no DDMetrics entry, since Hashtable.get
        // returns null for a missing key; QpidBrokerTest_DD checks for null before reading.
        this.ddBrokerHashtable = (Hashtable)brokerInfoHT.get("DDMetrics");       

        if (!this.isHashtableNull(brokerHashtable)) {
        	
        	 Enumeration brokerNames =  brokerHashtable.keys();
        	 
        	 if(brokerNames != null && brokerNames.hasMoreElements()) {
        		 String  objName = "";
        		 while(brokerNames != null && brokerNames.hasMoreElements()) {
        			 
        			 objName = (String) brokerNames.nextElement();
        			 currentBrokerAL = (ArrayList) brokerHashtable.get(objName);
        			 ArrayList measureAL =  currentBrokerAL;
        		     if(measureAL ==null || measureAL.size() == 0) {
        		       previousBrokerAL = new ArrayList() ;
        		       // Returning here ends the whole call, so later keys are not reported, and
        		       // the next call starts with no previous list and reports raw values.
        		       return;
        		     }
        			       			
        			double errorVal = - 5;    			
        		
        			// Cumulative measures are reported as the difference to the previous snapshot
        			if (currentBrokerAL != null && currentBrokerAL.size() > 0 && previousBrokerAL != null && previousBrokerAL.size() > 0  ){
        				DDBrokerAL = new ArrayList();
        				int size = currentBrokerAL.size();
        				
        				for( int i =0 ; i < size ; i++) {
        					double currentBrokerVal = 0d;
        					double previousBrokerVal = 0d;
        					// Only positions 1, 2, 5, 6, 12, 13 and 14 go through diffMeasures.
        					// For example, current[5] is combined with previous[5], while
        					// current[0] passes through as is. The previous list must have an
        					// entry at every differenced position below the current size.
        					if(i ==1 || i==2 || i==5 || i ==6 || i ==12 || i == 13 || i ==14 ) {
        						previousBrokerVal = (Double) previousBrokerAL.get(i);
       					
        						currentBrokerVal = (Double) currentBrokerAL.get(i);        					
        						currentBrokerVal =  diffMeasures(currentBrokerVal,previousBrokerVal);
        					} else {
        					   currentBrokerVal = (Double) currentBrokerAL.get(i);
				
        					}        					
        					DDBrokerAL.add(new Double(currentBrokerVal)); 				
        				}
        				measureAL = DDBrokerAL;
        			}
        			
        			printOut(methodName + "previousBrokerAL :" + previousBrokerAL);
        			printOut(methodName + "currentBrokerAL :" + currentBrokerAL);
        			// This is set after the diff, so the next key or call compares against this
        			// raw snapshot rather than the differenced list.
        			previousBrokerAL = currentBrokerAL;
        			
        				
        			if (!isStandAlone) {
   						addNewMeasure(objName,measureAL);
        			}
        			printOut (methodName + " info" +" :" + objName + " : MeasureArrayList :" + measureAL);
        		 }// end while
        	 }
        	
        }
		else {
			printOut(methodName
				+ " Measures for the QpidBroker test is null or not available");
		}

      
	}

	
	
	/**
	 * Standalone entry point.
	 * @param args
	 */
	public static void main(String[] args) {
		// Decrypt the password passed
		for(int i = 0; i < args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				String decrypted = EgCrypt.decrypt(args[i + 1]);
				if (decrypted.indexOf("~EG~") != -1)
					decrypted = decrypted.substring(0, decrypted.indexOf("~EG~"));
				args[i + 1] = decrypted;
				break;
			}
		}
		QpidBrokerTest objBrokerTest = new QpidBrokerTest(args);
		Hashtable table = new Hashtable();
		objBrokerTest.debugComputeMeasures(table,true);
	}
}//End of class
