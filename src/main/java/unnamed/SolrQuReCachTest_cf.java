/*
 * Reads query result cache data, keeps six settings for each entry and reports them as measures.
 * debugComputeMeasures runs setData, fetches the data with getQueryResultCacheData, reshapes it
 * with collectMeasures into one list per key and, outside screen-only mode, registers each list
 * through addNewMeasure. computeMeasures is the normal entry point. main first swaps an encrypted
 * -password value for its decrypted form and then runs a print-only pass.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrQuReCachTest_cf extends SolrConfigBase {

	public SolrQuReCachTest_cf ( String cmdArgs[] ) {
		super ( cmdArgs );
      String methodTag = methodNameTemplate("Constructor") ;
      printOut( methodTag + "Entered into Constructor" );
	}
	
	/**
	 * Delegates with the inherited params field rather than the argument; exceptions are printed
	 * and not rethrown.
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
	 * Lists are always printed; they are passed to addNewMeasure only when
	 * output_summary_to_screen is false.
	 */
	public void debugComputeMeasures ( Hashtable params , boolean output_summary_to_screen ) {
      String methodTag = methodNameTemplate("debugComputeMeasures") ;
      ArrayList MeasureAL = new ArrayList();
      Hashtable queryResultCacheHT = null;
      Hashtable MeasureHT = new Hashtable();
		try {

			setData();
		  
		} catch (Exception e) {
         e.printStackTrace();
			printOutStackTrace(methodTag + " Exception occured in setData()",e);
		}	
		// Runs even if setData threw above, since that failure is only logged.
		queryResultCacheHT = getQueryResultCacheData() ;
  		printOut(methodTag + "documentCacheHT :" + queryResultCacheHT) ;		
		MeasureHT = collectMeasures(queryResultCacheHT);
		if (isHashtableNull(MeasureHT)== false) {
			// Enumeration order of a Hashtable is unspecified, so keys are reported in arbitrary
			// order.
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
	 * Returns one six-string list per key of queryCacheHT, in the order evictionsRamUsage,
	 * evictionsIdleTime, maxSize, maxIdleTime, warmupTime, maxRamMB; an input rejected by
	 * isHashtableNull gives an empty table.
	 */
	public Hashtable collectMeasures( Hashtable queryCacheHT ) {
		methodNameTemplate("collectMeasures") ;
		ArrayList MeasureAL = new ArrayList();
		Hashtable MeasureHT = new Hashtable();
		Hashtable queryCacheDataHT = new Hashtable();
		// ********** Values which you have to measure **********
		String evictionsRamUsage = ""; 
		String evictionsIdleTime = "";
		String maxSize = "";
		String maxIdleTime = "";
		String warmupTime = "";
		String maxRamMB = "";
		// ******************************************************
		if (isHashtableNull(queryCacheHT)== false) {
			Enumeration queryCacheEnum = queryCacheHT.keys();
			if (queryCacheEnum != null ) {
				if (queryCacheEnum.hasMoreElements()) {
					while (queryCacheEnum != null && queryCacheEnum.hasMoreElements()){
						// Recreated per key since MeasureHT holds the list by reference; reusing
						// it would merge all keys into one list.
						MeasureAL = new ArrayList();
						String nextKey = (String)queryCacheEnum.nextElement();
						queryCacheDataHT = (Hashtable)queryCacheHT.get(nextKey);
						// FOR EVERY ENUM ELE -> GET CORRESPONDING HASHMAP -> GET VALUE FOR THE DESIRED KEY
						evictionsRamUsage = (String)queryCacheDataHT.get("evictionsRamUsage");
						evictionsIdleTime = (String)queryCacheDataHT.get("evictionsIdleTime");
						maxSize = (String)queryCacheDataHT.get("maxSize");
						maxIdleTime = (String)queryCacheDataHT.get("maxIdleTime");
						warmupTime = (String)queryCacheDataHT.get("warmupTime");
						maxRamMB = (String)queryCacheDataHT.get("maxRamMB");
						

						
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
		// Stops at the first -password flag, case-insensitive, and replaces the next argument with
		// the decrypted text up to the first "~EG~", e.g. "pw~EG~tail" becomes "pw".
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
		SolrQuReCachTest_cf test = new SolrQuReCachTest_cf ( argv );
		// Passing true keeps addNewMeasure from being called, so this only prints.
		test.debugComputeMeasures ( new Hashtable(), true ) ;
	}
}
