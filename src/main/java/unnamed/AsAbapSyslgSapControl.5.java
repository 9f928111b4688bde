package unnamed;
import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public  class AsAbapSyslgSapControl extends SapControlBase {

    protected Hashtable jCo3MeasureHashtable = new Hashtable();    //Measure Hashtable

	public Hashtable asAbapSyslogWarningDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogTransactionsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogDumpsDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogASProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogDBCriticalDDHashtable = new Hashtable();
	public Hashtable asAbapSyslogErrorsDDHashtable = new Hashtable();

	private static ArrayList measureNameArrayList;


    void printMeasures(Hashtable measureHashtable) {
        printOut("Measures are : ");
        ArrayList measureList = null;
        String descr = null;
        Double n = null;
        StringBuffer buf = null;
        String jMeasureName = null;
        for (Enumeration e = measureHashtable.keys();e.hasMoreElements();) {
            descr = (String)e.nextElement();
            measureList = ((ArrayList)measureHashtable.get(descr));
            buf = new StringBuffer();
            printOut("Measures for info " + descr);
            // Each value list is read by position against measureNameArrayList, so both lists must
            // keep the same order and length.
            for (int iii = 0; iii < measureNameArrayList.size(); iii++) {
                jMeasureName = (String)(measureNameArrayList.get(iii));
                n = ((Double)(measureList.get(iii)));
                buf.append(jMeasureName).append(" = ").append(n).append(", ");
            }
            printOut(buf.toString());
        }
    }

	   /**
	    * The descr key must already hold a value list in measureHashtable. When skipAllval is
	    * false, an "All" list is needed as well.
	    */
	   void addToMeasureHash(String descr, int measure, Hashtable ddTbl, String ddLine, Hashtable measureHashtable, boolean skipAllval) {

        printOut("DEBUG : Adding to measure hash for descr "+descr+", measure "+measure+", ddTbl = "+ddTbl+", ddLine = "+ddLine+", measureHashtable = "+measureHashtable);
		ArrayList measureArrayList = null;
		double oldN;

		// increase counter for the individual warning
		// and "All"
		measureArrayList = (ArrayList)measureHashtable.get(descr);

        // Error checking 
        if ( measureArrayList == null || measureArrayList.size() != measureNameArrayList.size() ) {
            printOut("Error : measList found to be null or of unexpected size for descr "+descr+", MEAS "+measure+", ddLine "+ddLine+", measureHashtable "+measureHashtable);
        }

		// Counts are positional, and the index measure selects the slot matching the same index in
		// measureNameArrayList. A Double cannot change, so the slot is replaced with a new value
		// one higher.
		oldN = ((Double)(measureArrayList.get(measure))).doubleValue();
		measureArrayList.set(measure, new Double(oldN + 1));
		
		// add dd line (syslog line)
		ArrayList DDList = (ArrayList)ddTbl.get(descr);
		// Detail lists are created the first time a descr is seen. Lines are appended in call
		// order, and repeated lines are kept.
		if (DDList == null) {
			DDList = new ArrayList();
			ddTbl.put(descr, DDList);
		}
		DDList.add(ddLine);
		

		// When skipAllval is true, the event is counted only under its own descr and not in the
		// "All" row. The raw line is still recorded in ddTbl.
		if (!skipAllval) {
			measureArrayList = (ArrayList)measureHashtable.get("All");

            // Error checking 
            if ( measureArrayList == null || measureArrayList.size() != measureNameArrayList.size() ) {
                printOut("Error : measList found to be null or of unexpected size for descr All, MEAS "+measure+", measureHashtable "+measureHashtable);
            } 

			oldN = ((Double)(measureArrayList.get(measure))).doubleValue();
			measureArrayList.set(measure, new Double(oldN + 1));
			
		}
		
	}

	/**
	 * This replaces every detail table with an empty one so the next run starts with no lines. The
	 * measure table is rebuilt separately in computeMeasures.
	 */
	@Override
	public void freeTest() {

		// reset all hashtables
		asAbapSyslogTransactionsDDHashtable = new Hashtable();
		asAbapSyslogWarningDDHashtable = new Hashtable();
		asAbapSyslogDumpsDDHashtable = new Hashtable();
		asAbapSyslogASProblemDDHashtable = new Hashtable();
		asAbapSyslogMemoryProblemDDHashtable = new Hashtable();
		asAbapSyslogDBCriticalDDHashtable = new Hashtable();
		asAbapSyslogErrorsDDHashtable = new Hashtable();

       }
    
    /**
     * Override computeMeasures() method 
     * @param params
     */
    @Override
    public void computeMeasures(Hashtable params) {
        
        /**
         * 1. initialize Measuer Hashtable
         * 2. collect Data using collectDataFromSyslog()
         * 3. Create new Measures using addNewMeasure("All", arrayList);
         */
    	 jCo3MeasureHashtable = new Hashtable();
         Hashtable measListHashtMp = null;

         measListHashtMp = collectDataFromSyslog();
         if (measListHashtMp != null && measListHashtMp.size() > 0 && !measListHashtMp.isEmpty()){
                 Iterator iterator = (Iterator) measListHashtMp.keys();
                 String key = null;
                 ArrayList measure_List_Values = new ArrayList();
                 while (iterator.hasNext()) {
                         key = (String)iterator.next();
                         measure_List_Values = new ArrayList();
                         measure_List_Values = (ArrayList)measListHashtMp.get(key);
						 printOut(" DEBUG  : Key   :"+key+ " ,  ArrayList   :"+ measure_List_Values);

						 // The list is stored as returned by the collector. A later duplicate key
						 // would replace an earlier one.
						 jCo3MeasureHashtable.put(key, measure_List_Values);
						 
						 
                 }
         } else {
                 // The zero-filled "All" row is added only when collection returns null. An empty
                 // table adds no measures at all.
                 if (measListHashtMp == null) {
                	 
                	      // One zero for each measure name, so the "All" row lines up with
                	      // measureNameArrayList.
                	      ArrayList defaultList = new ArrayList();
                	      for (int i=0;i< measureNameArrayList.size(); i++) {
                	            defaultList.add(new Double(0));
                	      }
                	       addNewMeasure("All", defaultList);
                 }
         }
    }
        

    /**
     * return Hashtable
     */
    protected Hashtable getMeasureHashtable() {
        return jCo3MeasureHashtable;
    }
    
    
    
    /**
     * Main method Start here
     * @param args
     */
    public static void main(String args[]) {

        String paramVal = null;
        int iLength = args.length;
        for (int iCount = 0; iCount < iLength; iCount++) {
            // Only the first -password flag is handled. A flag with no following value is ignored.
            // The decrypted value overwrites the argument before the constructor reads args.
            if (args[iCount].equalsIgnoreCase("-password") && iCount + 1 < iLength) {
                paramVal = (String)args[iCount+1];
                paramVal = EgCrypt.decrypt(paramVal);
                args[iCount+1] = paramVal;
                break;
            }
        }
        
        AsAbapSyslgSapControl asAbapSyslgSapControlInstance = new AsAbapSyslgSapControl(args);
        asAbapSyslgSapControlInstance.printOut("Calling collectDataFromSyslog  :"+ asAbapSyslgSapControlInstance.collectDataFromSyslog());
    }

}
