/*
 * Reports broker values from a Qpid broker unchanged, one measure row per key of the table that
 * getBrokerData returns. debugComputeMeasures first refreshes data with setData, then passes each
 * key's ArrayList to addNewMeasure, except in standalone mode, where the lists are only printed.
 * main decrypts a -password argument in place, then runs one standalone pass.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidBrokerTest_cf extends QpidConfigBase {

	/**
	 * Constructor of the QpidBrokerTest_cf class.
	 */
	public QpidBrokerTest_cf(String args[]) {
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
			// The params field from the base class is passed on; the argument table is not used
			// here or in debugComputeMeasures.
			debugComputeMeasures(this.params, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end of computeMeasure()

	public void debugComputeMeasures(Hashtable arg0, boolean isStandAlone) {
		String methodName = methodNameTemplate("debugComputeMeasures");

		ArrayList brokerMeasureAL = new ArrayList();
		Hashtable brokerHashtable = new Hashtable();

	
		try {
			// A failing setData is only logged, and getBrokerData is still called.
			setData();
			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace(methodName
					+ " Exception occured in setData()", e);
		} 	
		
		brokerHashtable = getBrokerData();
		
		
		if (!this.isHashtableNull(brokerHashtable)) {
        	Enumeration objNames =  brokerHashtable.keys();
        	if( objNames != null && objNames.hasMoreElements()) {
        		String objName = "";
        		while(objNames != null && objNames.hasMoreElements()) {
        			objName = (String) objNames.nextElement();
        			brokerMeasureAL = (ArrayList) brokerHashtable.get(objName);    			
        			
        			
        			if (!isStandAlone) {
						addNewMeasure(objName,brokerMeasureAL);
					}
        			
					printOut (methodName + " info" +" :" + objName + " : MeasureArrayList :" + brokerMeasureAL);	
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
				// The value after -password is replaced by its decryption, cut before ~EG~, so
				// "abc~EG~xyz" becomes "abc"; only the first occurrence is handled.
				String decrypted = EgCrypt.decrypt(args[i + 1]);
				if (decrypted.indexOf("~EG~") != -1)
					decrypted = decrypted.substring(0, decrypted.indexOf("~EG~"));
				args[i + 1] = decrypted;
				break;
			}
		}
		QpidBrokerTest_cf objBrokerTest = new QpidBrokerTest_cf(args);
		Hashtable table = new Hashtable();
		objBrokerTest.debugComputeMeasures(table,true);
	}
}//End of class
