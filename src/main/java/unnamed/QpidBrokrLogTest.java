/*
 * Reports broker-logger measures from a Qpid broker, turning two counters per logger into
 * per-interval values. debugComputeMeasures refreshes data with setData, reads a per-logger table
 * from getBrokerLoggerData, and passes it to getDiffMeasureHT together with the snapshot from the
 * previous call. That method stores the current table in previousBrokerLoggerHT for the next call.
 * It returns the raw table on the first call and a table of differenced lists afterwards, and
 * those entries go to addNewMeasure unless the run is standalone.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidBrokrLogTest extends QpidBase {

	/**
	 * Holds the snapshot from the previous call and is assigned only in getDiffMeasureHT. It
	 * starts empty, so the first pass reports raw values.
	 */
	public Hashtable previousBrokerLoggerHT = new Hashtable();
	
	/**
	 * Constructor of the QpidBrokrLogTest class.
	 */
	public QpidBrokrLogTest(String args[]) {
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

		ArrayList brokerLoggerMeasureAL = new ArrayList();
		Hashtable brokerLoggerHashtable = new Hashtable();
		Hashtable diffMeasureHT = new Hashtable();

	
		try {
			setData();
			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace(methodName
					+ " Exception occured in setData()", e);
		} 	
		
		brokerLoggerHashtable = getBrokerLoggerData();
		
		printOut (methodName + "brokerLoggerHashtable :" + brokerLoggerHashtable );
        
        // When there is no current data, getDiffMeasureHT is not called and the stored snapshot
        // stays as it was.
        if (!this.isHashtableNull(brokerLoggerHashtable)) {
        	
        	diffMeasureHT = this.getDiffMeasureHT(brokerLoggerHashtable,
					previousBrokerLoggerHT);
        	
        	if(!this.isHashtableNull(diffMeasureHT)) {
        		Enumeration loggerNames = diffMeasureHT.keys();
        		if( loggerNames != null && loggerNames.hasMoreElements()) {
        			String loggerName = "";
        			while(loggerNames != null && loggerNames.hasMoreElements()) {
        				loggerName = (String) loggerNames.nextElement();
        				brokerLoggerMeasureAL = (ArrayList) diffMeasureHT.get(loggerName); 
        			
        				if (!isStandAlone) {
								addNewMeasure(loggerName,brokerLoggerMeasureAL);
					}
        			
        				printOut (methodName + " info" +" :" + loggerName + " : MeasureArrayList :" + brokerLoggerMeasureAL);
        			}
        		}
        	}
        	else {
        		printOut(methodName
    					+ " Measures from the Diff is null, QpidBrokerLogger test");
        	}
        
		
        }
        else {
			printOut(methodName
				+ " Measures for the QpidBrokerLogger test is null or not available");
		}

      
	}

	public Hashtable getDiffMeasureHT(Hashtable currentHashtable,
			Hashtable previousHashtable) {

		String methodName = methodNameTemplate("getDiffMeasureHT");
		Hashtable diffMeasureHT = new Hashtable();
		ArrayList value = new ArrayList();
		ArrayList diffMeasureAL = new ArrayList();

		if(!this.isHashtableNull(currentHashtable)) {
			// With no previous snapshot, the current table is returned unchanged and remembered,
			// so the first interval reports the raw counter values.
			if (this.isHashtableNull(previousHashtable) ) {
				
				printOut(methodName + "currentHT       :" + currentHashtable);
				printOut(methodName + "previousHT      :" + previousHashtable);
				printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
				
				previousBrokerLoggerHT = currentHashtable;
				return currentHashtable;
			}
			else {
				String currentKey = "";
				
				Enumeration enum1 = currentHashtable.keys();
				
				while (enum1.hasMoreElements()) {
					currentKey = (String) enum1.nextElement();
					ArrayList currentArrayList = (ArrayList) currentHashtable.get(currentKey);
					// If isArrayListNull rejects either list, such as for a logger absent from the
					// previous snapshot, that key is left out of this result and is differenced on
					// the next call if still present.
					ArrayList previousArrayList = (ArrayList) previousHashtable.get(currentKey);
					
					double errorVal = - 5;
			
					if (!this.isArrayListNull(currentArrayList) && !this.isArrayListNull(previousArrayList)) {
						diffMeasureAL = new ArrayList();
						int size = currentArrayList.size();
						
						for( int i =0 ; i < size ; i++) {
							double currentVal = 0d;
							double previousVal = 0d;
							// Only positions 1 and 2 are differenced, so a current list [a, b, c,
							// d] becomes [a, diffMeasures(b, prev[1]), diffMeasures(c, prev[2]),
							// d].
							if(i ==1 || i ==2 ) {
								previousVal = (Double) previousArrayList.get(i);
								currentVal = (Double) currentArrayList.get(i);
								currentVal =  diffMeasures(currentVal,previousVal);
							} else {
								currentVal = (Double) currentArrayList.get(i);
							}
							diffMeasureAL.add(new Double(currentVal));
						}
				
						diffMeasureHT.put(currentKey, diffMeasureAL);
					
					}
				}
			printOut(methodName + "previousHT      :" + previousHashtable);
			printOut(methodName + "currentHT       :" + currentHashtable);
			printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
			// The snapshot is stored after the loop, so every key is compared with the same
			// earlier snapshot, and the raw table is kept, not the differenced one.
			this.previousBrokerLoggerHT = currentHashtable;
			}
		}
		// The result is empty when the current table was rejected or when no key had lists in both
		// snapshots.
		return diffMeasureHT;
	} // end of getDiffMeasure method

	
	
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
		QpidBrokrLogTest objBLTest = new QpidBrokrLogTest(args);
		Hashtable table = new Hashtable();
		objBLTest.debugComputeMeasures(table,true);
	}
}//End of class
