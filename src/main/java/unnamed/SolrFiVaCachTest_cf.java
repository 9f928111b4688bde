/*
 * Reads field-value-cache settings and reports them as one measure list per cache name.
 * debugComputeMeasures runs setData, gets a table mapping cache name to settings from
 * getFieldValueCacheData, turns it into lists with collectMeasures, and passes each list to
 * addNewMeasure unless debug is set. main decrypts the password argument and runs one debug pass.
 * Nothing is kept between runs.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrFiVaCachTest_cf extends SolrConfigBase{

	public SolrFiVaCachTest_cf(String[] args){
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
		String methodName 		= methodNameTemplate("debugComputeMeasures");
		ArrayList testParams 	= new ArrayList();
		Hashtable measureHT 	= new Hashtable();

		Hashtable valueHT 		= new Hashtable();
		Hashtable measureData	= new Hashtable();
		
		try{
			// A setData failure is logged and does not stop the run.
			setData();
		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()",e);
		}
		valueHT = getFieldValueCacheData();
		printOut(methodName+ "fieldValueCacheHT :" + valueHT);
		measureHT = collectMeasures(valueHT);
		
		// An empty or null result logs a single line and reports no measures.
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



	public Hashtable collectMeasures(Hashtable valueHT){
		String methodName 							= methodNameTemplate("collectMeasures");
		ArrayList measureList						= new ArrayList();
		Hashtable measureHT							= new Hashtable();
		Hashtable newHT								= new Hashtable();
		String idleEvictions						= "";
		String hitratio								= "";
		String cleanupThread						= "";
		String warmupTime							= "";
		String maxRamMB								= "";
		
		// Each inner table is read by five fixed keys. A missing key gives null, which is stored
		// unchanged, so every list has exactly five entries: 0 idleEvictions, 1 hitratio, 2
		// cleanupThread, 3 warmupTime, 4 maxRamMB.
		if(!isHashtableNull(valueHT)){
			Enumeration newEnum = valueHT.keys();
			if(newEnum != null){
				if(newEnum.hasMoreElements()){
					while(newEnum != null && newEnum.hasMoreElements()){
						measureList						= new ArrayList();
						String cacheName 				= (String)newEnum.nextElement();
						newHT 							= (Hashtable)valueHT.get(cacheName);
						idleEvictions					= (String)newHT.get("idleEvictions");
						hitratio						= (String)newHT.get("hitratio");
						cleanupThread					= (String)newHT.get("cleanupThread");
						warmupTime						= (String)newHT.get("warmupTime");
						maxRamMB						= (String)newHT.get("maxRamMB");
						
						// The raw strings go into the list as they are; nothing is parsed into
						// numbers.
						measureList.add(idleEvictions);
						measureList.add(hitratio);
						measureList.add(cleanupThread);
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
		// Replaces the argument after the first "-password" flag with its decrypted form before
		// the constructor reads args.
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
		new SolrFiVaCachTest_cf(args).debugComputeMeasures(new Hashtable(),true);
	}

}
