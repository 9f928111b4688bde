/*
 * Reports connection measures from a Qpid broker, turning eight counters per connection into
 * per-interval values. debugComputeMeasures refreshes data with setData and splits the result of
 * getConnectionData into a performanceMetrics table and a DDMetrics table, which it keeps in
 * ddConnectionHT. It passes the performance table, with the previous snapshot, to
 * getDiffMeasureHT, and each resulting entry goes to addNewMeasure unless the run is standalone.
 * When there is no performance table, a default list from setDefaultValue(11) is reported instead.
 * getDiffMeasureHT stores each new table in previousConnectionHT, and freeTest replaces
 * ddConnectionHT.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidConnectTest extends QpidBase {

	//Hashtable to hold the dd results.
	public Hashtable ddConnectionHT  = new Hashtable() ;
	/**
	 * Holds the raw table from the previous call. It starts empty, so the first pass reports
	 * undifferenced values.
	 */
	private  Hashtable previousConnectionHT = new Hashtable();
	
	/**
	 * Free test. Resets the dd hastable.
	 */
	@Override
	public void freeTest() {
		this.ddConnectionHT  = new Hashtable() ;		
	}//end of freeTest()
	
	
	/**
	 * Constructor of the QpidConnectTest class.
	 */
	public QpidConnectTest(String args[]) {
		super(args);
		String methodName = methodNameTemplate("Constructor");
		printOut(methodName + "Entered into Constructor");
	}// end of constructor

	/**
	 * computeMeasures().
	 */
	@Override
	public void computeMeasures(Hashtable arg0) {
		// There is no try here, so an exception from debugComputeMeasures reaches the caller.
		debugComputeMeasures(this.params, false);
	}// end of computeMeasure()

	public void debugComputeMeasures(Hashtable arg0, boolean isStandAlone) {
		String methodName = methodNameTemplate("debugComputeMeasures");

		ArrayList currentConnectionAL = new ArrayList();
		Hashtable connectionHashtable = new Hashtable();
		Hashtable connectionInfoHT = new Hashtable() ;
		Hashtable diffMeasureHT = new Hashtable() ;
			
		
	
		try {
			setData();	
			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace(methodName
					+ " Exception occured in setData()", e);
		} 	
		
		connectionInfoHT = getConnectionData();
		printOut(methodName	+ "connectionHashtable :" + connectionInfoHT);
		
		connectionHashtable =(Hashtable)connectionInfoHT.get("performanceMetrics");
        // This is null when the result has no DDMetrics entry, since Hashtable.get returns null
        // for a missing key.
        this.ddConnectionHT = (Hashtable)connectionInfoHT.get("DDMetrics");
        
        
        if (!this.isHashtableNull(connectionHashtable)) {
        	diffMeasureHT = getDiffMeasureHT(connectionHashtable,previousConnectionHT);
        
        	if(!this.isHashtableNull(diffMeasureHT)) {
        		Enumeration brokerNames =  diffMeasureHT.keys();
        		if( brokerNames != null && brokerNames.hasMoreElements()) {
        			String  objName = "";
        			while(brokerNames != null && brokerNames.hasMoreElements()) {
        				objName = (String) brokerNames.nextElement();
        				currentConnectionAL = (ArrayList) diffMeasureHT.get(objName); 			
           			
           				if (!isStandAlone) {
           					addNewMeasure(objName,currentConnectionAL);
        				}
         			printOut (methodName + " info" +" :" + objName + " : MeasureArrayList :" + currentConnectionAL);
        			}
        		}
        	}
        	else {
        		printOut(methodName
        			+ "Measures from the Diff is null,QpidConnection test");
        	}
        }// end of if
		else {
			// The default list goes through the addNewMeasure overload that takes no object name;
			// standalone mode still builds the list but only prints it.
			ArrayList defaultAL = setDefaultValue(11);   	  
			if( !isStandAlone) {
				addNewMeasure(defaultAL);
			}

			printOut(methodName
					+ "No Data for QpidConnection test, Assinging default values ,Measure list :" 
					+defaultAL);   	  
		}

      
	}
	
	
	public Hashtable getDiffMeasureHT(Hashtable currentHashtable,
			Hashtable previousHashtable) {

		String methodName = methodNameTemplate("getDiffMeasureHT");
		Hashtable diffMeasureHT = new Hashtable();
		ArrayList value = new ArrayList();
		ArrayList diffMeasureAL = new ArrayList();

			
		if ( !this.isHashtableNull(currentHashtable)){
		
			 // On the first call, or when no snapshot is kept, the current table is returned as is
			 // and remembered for the next call.
			 if(this.isHashtableNull(previousHashtable) ) {
				printOut(methodName + "currentHT       :" + currentHashtable);
				printOut(methodName + "previousHT      :" + previousHashtable);
				printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
				
				previousConnectionHT = currentHashtable;
				return currentHashtable;
			}
			else {
			 	String currentKey = "";
				Enumeration enum1 = currentHashtable.keys();
				
				while (enum1.hasMoreElements()) {
					currentKey = (String) enum1.nextElement();
					ArrayList currentArrayList = (ArrayList) currentHashtable.get(currentKey);
					// A connection missing from the previous snapshot is left out of this result
					// and is differenced on the next call if it is still present.
					ArrayList previousArrayList = (ArrayList) previousHashtable.get(currentKey);
					
					double errorVal = - 5;
			
					if (!this.isArrayListNull(currentArrayList) && !this.isArrayListNull(previousArrayList)) {
						diffMeasureAL = new ArrayList();
						int size = currentArrayList.size();
						
						for( int i =0 ; i < size ; i++) {
							double currentVal = 0d;
							double previousVal = 0d;
							// Positions 1, 2, 3, 5, 6, 7, 9 and 10 go through diffMeasures, while
							// 0, 4, 8 and any position past 10 pass through. For example, a list
							// of 11 values yields 11 values, 8 of them differenced.
							if(i ==1 || i ==2 || i ==3 || i ==5 || i ==6 || i ==7 || i ==9 || i ==10) {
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
				
			// The field is updated before the logs, but previousHashtable still refers to the old
			// table, so the "previousHT" line prints the earlier snapshot.
			previousConnectionHT = currentHashtable;
			printOut(methodName + "previousHT      :" + previousHashtable);
			printOut(methodName + "currentHT       :" + currentHashtable);
			printOut(methodName + "diffMeasureHT   :" + diffMeasureHT);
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
				// Only the first -password value is replaced by its decryption, cut before any
				// ~EG~ marker.
				String decrypted = EgCrypt.decrypt(args[i + 1]);
				if (decrypted.indexOf("~EG~") != -1)
					decrypted = decrypted.substring(0, decrypted.indexOf("~EG~"));
				args[i + 1] = decrypted;
				break;
			}
		}
		QpidConnectTest objBrokerTest = new QpidConnectTest(args);
		Hashtable table = new Hashtable();
		objBrokerTest.debugComputeMeasures(table,true);
	}
}//End of class
