/*
 * Reads per-segment filter data, keeps six settings for each entry and reports them as measures.
 * debugComputeMeasures calls setData, then getPerSegFilterData, and turns the result into
 * key-to-list form with collectMeasures. Unless it runs in screen-only mode, it then passes each
 * list to addNewMeasure. computeMeasures drives normal runs. main decrypts a -password argument,
 * builds the test and runs it in screen-only mode, which prints the lists but registers nothing.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrPeSeFiltTest_cf extends SolrConfigBase {

	public SolrPeSeFiltTest_cf ( String cmdArgs[] ) {
		super ( cmdArgs );
      String methodTag = methodNameTemplate("Constructor") ;
      printOut( methodTag + "Entered into Constructor" );
	}
	
	/**
	 * The params argument is not read; the inherited params field is passed on instead, and any
	 * exception is printed and swallowed so the caller carries on.
	 */
	@Override
	public void computeMeasures ( Hashtable params ) {
		try {
			debugComputeMeasures ( this.params , false );
		} catch ( Exception e ) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * The params argument is unused here; output_summary_to_screen true means lists are printed
	 * only and addNewMeasure is never called.
	 */
	public void debugComputeMeasures ( Hashtable params , boolean output_summary_to_screen ) {
      String methodTag = methodNameTemplate("debugComputeMeasures") ;
      ArrayList MeasureAL = new ArrayList();
      Hashtable perSegFilterHT = null;
      Hashtable MeasureHT = new Hashtable();
		try {

			setData();
		  
		} catch (Exception e) {
         e.printStackTrace();
			printOutStackTrace(methodTag + " Exception occured in setData()",e);
		}	
		// A failed setData is only logged, so this still runs and works on whatever
		// getPerSegFilterData returns after the failure.
		perSegFilterHT = getPerSegFilterData() ;
  		printOut(methodTag + "documentCacheHT :" + perSegFilterHT) ;		
		MeasureHT = collectMeasures(perSegFilterHT);
		if (isHashtableNull(MeasureHT)== false) {
			// Hashtable key order is unspecified, so measures for different keys are registered in
			// no fixed order.
			Enumeration measureEnum = MeasureHT.keys();
			if (measureEnum != null) {
				if (measureEnum.hasMoreElements()) {
					while (measureEnum != null && measureEnum.hasMoreElements()){
						String nextKey = (String)measureEnum.nextElement();
						MeasureAL = (ArrayList)MeasureHT.get(nextKey);
					if  (!output_summary_to_screen) {
							this.addNewMeasure(nextKey, MeasureAL);
						}
						printOut(methodTag + " info :" + nextKey + " : MeasureArrayList :" + MeasureAL ) ;
					}
				}
			}
		} else {
			printOut(methodTag + " Measures for the Document Cache test is null or not available") ;
		}
	}	


	/**
	 * Maps every key of filterCacheHT to a list of six strings in fixed positions:
	 * evictionsRamUsage, evictionsIdleTime, maxSize, maxIdleTime, warmupTime, maxRamMB. An input
	 * that isHashtableNull rejects yields an empty table.
	 */
	public Hashtable collectMeasures(Hashtable filterCacheHT ) {
		methodNameTemplate("collectMeasures") ;
		ArrayList<String> MeasureAL = new ArrayList<String>();
		Hashtable MeasureHT = new Hashtable();
		Hashtable filterDataHT = new Hashtable();
		// ********** Values which you have to measure **********
		String evictionsRamUsage = ""; 
		String evictionsIdleTime = "";
		String maxSize = "";
		String maxIdleTime = "";
		String warmupTime = "";
		String maxRamMB = "";
		// ******************************************************
		if (isHashtableNull(filterCacheHT)== false) {
			Enumeration filterCacheEnum = filterCacheHT.keys();
			if (filterCacheEnum != null ) {
				if (filterCacheEnum.hasMoreElements()) {
					while (filterCacheEnum != null && filterCacheEnum.hasMoreElements()){
						// A new list per key is required because MeasureHT keeps a reference to
						// each list; one shared list would leave every key pointing at the same
						// values.
						MeasureAL = new ArrayList<String>();
						String nextKey = (String)filterCacheEnum.nextElement();
						filterDataHT = (Hashtable)filterCacheHT.get(nextKey);
						// FOR EVERY ENUM ELE -> GET CORRESPONDING HASHMAP -> GET VALUE FOR THE DESIRED KEY
						evictionsRamUsage = (String)filterDataHT.get("evictionsRamUsage");
						evictionsIdleTime = (String)filterDataHT.get("evictionsIdleTime");
						maxSize = (String)filterDataHT.get("maxSize");
						maxIdleTime = (String)filterDataHT.get("maxIdleTime");
						warmupTime = (String)filterDataHT.get("warmupTime");
						maxRamMB = (String)filterDataHT.get("maxRamMB");
						
						MeasureAL.add(evictionsRamUsage) ;
						MeasureAL.add(evictionsIdleTime) ;
						MeasureAL.add(maxSize) ;
						MeasureAL.add(maxIdleTime) ;
						MeasureAL.add(warmupTime) ;
						MeasureAL.add(maxRamMB) ;
						MeasureHT.put(nextKey, MeasureAL) ;
					}
				}
			}
		}
		return MeasureHT;
	}
	
	public static void main(String[] argv) {
		// check if -password is their in argv; if yes decrypt password and convert it to clear text before constructor call
		int idx = 0 ;
		// Only the first -password flag is handled: the following argument is replaced by its
		// decrypted text cut before the first "~EG~", e.g. a decrypted "abc~EG~x" becomes "abc",
		// before the constructor sees argv.
		while (idx < argv.length){
			if (argv[idx].equalsIgnoreCase("-password")) {
				String password = EgCrypt.decrypt(argv[idx +1]);
				if (password.indexOf ("~EG~") != -1) {
					password = password.substring(0, password.indexOf("~EG~"));
				}
			    argv[idx +1] = password; 
				break;
			}
			idx++;
		}
		SolrPeSeFiltTest_cf test = new SolrPeSeFiltTest_cf ( argv );
		// The true flag makes this a print-only run that registers no measures.
		test.debugComputeMeasures ( new Hashtable(), true ) ;
	}
}
