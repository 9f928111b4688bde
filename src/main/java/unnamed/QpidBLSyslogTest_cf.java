/*
 * Collects syslog-logger measures from a Qpid broker and reports them unchanged, one measure row
 * per logger name. debugComputeMeasures first refreshes data with setData. It then fetches a table
 * from getBrokerLoggerSyslogData, keyed by logger name with an ArrayList of values for each, and
 * passes every entry to addNewMeasure unless it is running standalone. main decrypts a -password
 * argument in place, then runs one standalone pass, so results only go to printOut.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class QpidBLSyslogTest_cf extends QpidConfigBase {

	/**
	 * Constructor of the QpidBLSyslogTest_cf class.
	 */
	public QpidBLSyslogTest_cf(String args[]) {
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
			// The Hashtable argument is ignored and this.params is passed on, though
			// debugComputeMeasures does not read its own table argument either.
			debugComputeMeasures(this.params, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end of computeMeasure()

	public void debugComputeMeasures(Hashtable arg0, boolean isStandAlone) {
		String methodName = methodNameTemplate("debugComputeMeasures");

		ArrayList brokerLoggerSyslogMeasureAL = new ArrayList();
		Hashtable brokerLoggerSyslogHT = new Hashtable();

	
		try {
			// A failing setData is logged but not fatal, and the fetch below still runs.
			setData();
			} catch (Exception e) {
				e.printStackTrace();
				printOutStackTrace(methodName
					+ " Exception occured in setData()", e);
		} 	
		
		brokerLoggerSyslogHT = getBrokerLoggerSyslogData();
		
		printOut (methodName + "brokerLoggerHashtable :" + brokerLoggerSyslogHT );
       
        if (!this.isHashtableNull(brokerLoggerSyslogHT)) {
        	Enumeration loggerNames = brokerLoggerSyslogHT.keys();
        	if( loggerNames != null && loggerNames.hasMoreElements()) {
        		String loggerName = "";
        		while(loggerNames != null && loggerNames.hasMoreElements()) {
        			loggerName = (String) loggerNames.nextElement();
        			brokerLoggerSyslogMeasureAL = (ArrayList) brokerLoggerSyslogHT.get(loggerName); 
        			
        			// Standalone runs skip reporting, so main only prints the lists.
        			if (!isStandAlone) {
							addNewMeasure(loggerName,brokerLoggerSyslogMeasureAL);
					}
        			
        			printOut (methodName + " info" +" :" + loggerName + " : MeasureArrayList :" + brokerLoggerSyslogMeasureAL);
        		}
        	}
        }
		else {
			printOut(methodName
				+ " Measures for the QpidBrokerLoggerSyslog test is null or not available");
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
				// Only the first -password is handled: the value after it is replaced by its
				// decryption, cut before any ~EG~ marker, so "abc~EG~xyz" becomes "abc".
				String decrypted = EgCrypt.decrypt(args[i + 1]);
				if (decrypted.indexOf("~EG~") != -1)
					decrypted = decrypted.substring(0, decrypted.indexOf("~EG~"));
				args[i + 1] = decrypted;
				break;
			}
		}
		QpidBLSyslogTest_cf objSyslogTest = new QpidBLSyslogTest_cf(args);
		Hashtable table = new Hashtable();
		objSyslogTest.debugComputeMeasures(table,true);
	}
}//End of class
