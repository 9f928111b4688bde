/*
 * Reads document-cache settings and reports them as one measure list per cache name.
 * debugComputeMeasures runs setData, takes a table mapping cache name to settings from
 * getDocumentCacheData, turns it into lists with collectMeasures, and passes each list to
 * addNewMeasure unless debug is set. main decrypts the password argument and then runs one debug
 * pass. No state is kept between runs, so every call reports only what that fetch returned.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*This is a config test which extends the SolrConfigBase class. For each document cache it collects
*evictionsRamUsage, evictionsIdleTime, maxSize, maxIdleTime, warmupTime and maxRamMB as measures.
*/
public class SolrDocuCachTest_cf extends SolrConfigBase{

	public SolrDocuCachTest_cf(String[] args){
		super(args);
		String methodName = methodNameTemplate("Constructor");
		printOut(methodName + "Entered into Constructor");
	}

	/**
	 * The params argument is ignored and this.params is passed on instead. Exceptions are printed,
	 * not propagated.
	 */
	public void computeMeasures(Hashtable params){
		try{
			debugComputeMeasures(this.params,false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void debugComputeMeasures(Hashtable params,boolean debug){
		String methodName 					= methodNameTemplate("debugComputeMeasures");
		ArrayList testParams 				= new ArrayList();
		Hashtable measureHT 				= new Hashtable();

		Hashtable documentCacheHT 			= new Hashtable();
		Hashtable measureData				= new Hashtable();
		
		try{
			// A setData failure is logged and the run still goes on to fetch cache data.
			setData();
		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()",e);
		}
		documentCacheHT = getDocumentCacheData();
		printOut(methodName+ "documentCacheHT :" + documentCacheHT);
		measureHT = collectMeasures(documentCacheHT);
		
		// An empty or null result, such as when no caches are found, logs one line and reports
		// nothing.
		if(!isHashtableNull(measureHT)){
			Enumeration newEnum = measureHT.keys();
			if(newEnum != null){
				if(newEnum.hasMoreElements()){
					while(newEnum != null && newEnum.hasMoreElements()){
						String key 				= "";
						key 					= (String)newEnum.nextElement();
						ArrayList measureList 	= (ArrayList)measureHT.get(key);
						// With debug true, as from main, lists are only printed.
						if(!debug){
							addNewMeasure(key,measureList);
						}
						printOut(methodName + " info :" + key + " : MeasureArrayList :" + measureList);
					}
				}
			}
		}else{
			printOut(methodName + " Measures for the Document Cache test is null or not available" );
		}
	}


	/**
	*Takes documentCacheValueHT as a parameter and returns a HT of the collected values per cache name.
	*/
	public Hashtable collectMeasures(Hashtable documentCacheValueHT){
		String methodName 								= methodNameTemplate("collectMeasures");
		ArrayList measureList							= new ArrayList();
		Hashtable measureHT								= new Hashtable();
		Hashtable newHT									= new Hashtable();
		String evictionsRamUsage						= "";
		String evictionsIdleTime						= "";
		String maxSize									= "";
		String maxIdleTime								= "";
		String warmupTime								= "";
		String maxRamMB									= "";
		
		// Each inner table is read by six fixed keys. Hashtable.get returns null for a missing
		// key, and that null is stored as it is, so every list has exactly six entries and each
		// position fixes the measure: 0 evictionsRamUsage, 1 evictionsIdleTime, 2 maxSize, 3
		// maxIdleTime, 4 warmupTime, 5 maxRamMB.
		if(!isHashtableNull(documentCacheValueHT)){
			Enumeration newEnum 						= documentCacheValueHT.keys();
			if(newEnum != null){
				if(newEnum.hasMoreElements()){
					while(newEnum != null && newEnum.hasMoreElements()){
						measureList							= new ArrayList();
						String cacheName 					= (String)newEnum.nextElement();
						newHT 								= (Hashtable)documentCacheValueHT.get(cacheName);	
						evictionsRamUsage					= (String)newHT.get("evictionsRamUsage");
						evictionsIdleTime					= (String)newHT.get("evictionsIdleTime");
						maxSize								= (String)newHT.get("maxSize");
						maxIdleTime							= (String)newHT.get("maxIdleTime");
						warmupTime							= (String)newHT.get("warmupTime");
						maxRamMB							= (String)newHT.get("maxRamMB");
						// Values are kept as the raw strings from the inner table, with no
						// conversion.
						measureList.add(evictionsRamUsage);
						measureList.add(evictionsIdleTime);
						measureList.add(maxSize);
						measureList.add(maxIdleTime);
						measureList.add(warmupTime);
						measureList.add(maxRamMB);
						measureHT.put(cacheName,measureList);
					}
				}
			}
		}
		return measureHT;	
	}

	/**	
	*Decrypts the -password argument and runs the test once in debug mode.
	*/
	public static void main (String[] args){
		// Finds the first "-password" flag and replaces the following argument in place with its
		// decrypted form, before the constructor reads args.
		for(int i=0; i<args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				String new_passwd = EgCrypt.decrypt(args[i+1]);
				// Only the text before a "~EG~" marker is kept as the password.
				if(new_passwd.indexOf("~EG~") != -1){
					new_passwd = new_passwd.substring(0,new_passwd.indexOf("~EG~"));
				}
				args[i+1] = new_passwd;
				break;
			}
		}

		// Because debug is true, addNewMeasure is skipped and the run only logs. The empty
		// Hashtable passed here is not read.
		new SolrDocuCachTest_cf(args).debugComputeMeasures(new Hashtable(),true);
	}

	
}
