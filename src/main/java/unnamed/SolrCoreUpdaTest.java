/*
 * Gathers per-handler update metrics from a Solr core and reports them as measures, keeping the
 * last cycle's values between runs. debugComputeMeasures drives each cycle: setData loads data,
 * getUpdateData supplies a nested table, and collectMeasures flattens it into lists keyed
 * "handlerType/handlerName" while filling ddUpdateHT with one diagnosis line per key.
 * getDiffMeasureHT then compares those lists against previousMeasureHT before each list goes to
 * addNewMeasure. SolrCoreUpdaTest_DD reads ddUpdateHT later, so collection must run before that
 * reader, and the table keeps growing until freeTest replaces it.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SolrCoreUpdaTest extends SolrBase{

	/**
	 * Measure lists from the last cycle, keyed like the collectMeasures output. It stays empty
	 * until the first getDiffMeasureHT call that has data, and that emptiness is how that method
	 * detects a first run.
	 */
	public Hashtable previousMeasureHT = new Hashtable();
	/**
	 * Diagnosis lines per "handlerType/handlerName" key, each an ArrayList holding one
	 * fieldSep-joined string. It has package visibility because SolrCoreUpdaTest_DD reads it
	 * directly.
	 */
	Hashtable ddUpdateHT = new Hashtable();

	public SolrCoreUpdaTest(String[] args){
		super(args);
		String methodName = methodNameTemplate("Constructor");
		printOut(methodName + "Entered into Constructor");
	}
	
	/**
	 * The params argument is not read: this.params is passed on instead, and debugComputeMeasures
	 * does not read its own params argument either. Any exception is printed rather than
	 * propagated.
	 */
	public void computeMeasures(Hashtable params){
		try{
			debugComputeMeasures(this.params,false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * collectMeasures only adds or overwrites keys, so entries for handlers that have disappeared
	 * stay in ddUpdateHT until this swaps in an empty table.
	 */
	public void freeTest(){
		ddUpdateHT = new Hashtable();
	}
	
	public void debugComputeMeasures(Hashtable params,boolean debug){
		String methodName 					= methodNameTemplate("debugComputeMeasures");
		ArrayList testParams 				= new ArrayList();
		Hashtable measureHT 				= new Hashtable();
		Hashtable updateHT 	= new Hashtable();
		Hashtable updateMeasureHT 			= new Hashtable();
		Hashtable currentMeasureHT 			= new Hashtable();
		try{
			// A failure here is logged but does not stop the cycle, which goes on with whatever
			// getUpdateData then returns.
			setData();
		}catch(Exception e){
			e.printStackTrace();
			printOutStackTrace(methodName + " Exception occured in setData()",e);
		}
		updateHT = getUpdateData();
		printOut(methodName+ "updateHT :" + updateHT);
		// Each stage is guarded by isHashtableNull, so an empty result at any step ends the cycle
		// with one log line and no measures reported.
		if(!isHashtableNull(updateHT)){
			updateMeasureHT = collectMeasures(updateHT);
			printOut(methodName+ "updateMeasureHT :" + updateMeasureHT);
			if(!isHashtableNull( updateMeasureHT)){
				// The field is passed as the previous table, and getDiffMeasureHT replaces that
				// field with updateMeasureHT as a side effect, so the next cycle compares against
				// this one.
				currentMeasureHT = getDiffMeasureHT(updateMeasureHT,previousMeasureHT);
				if(!isHashtableNull(currentMeasureHT)){
					Enumeration newEnum = currentMeasureHT.keys();
					if(newEnum != null){
						if(newEnum.hasMoreElements()){
							while(newEnum != null && newEnum.hasMoreElements()){
								String key = (String)newEnum.nextElement();
								ArrayList measureList = (ArrayList)currentMeasureHT.get(key);
								// With debug true, as when run from main, measures are only
								// printed and never reported.
								if(!debug){
									addNewMeasure(key,measureList);
								}
								printOut(methodName + " info :" + key + " : MeasureArrayList :" + measureList);
							}
						}
					}
				}else{
					printOut(methodName + " Measures from the Diff is null, Solr Update test " );
				}
			}else{
				printOut(methodName + " Measures for the Solr Update test is null or not available" );
			}
		}else{
			printOut(methodName + "Measures for the Solr Update test is null, so returning " );
		}	
	}



	/**
	*updateHT maps handler type -> handler name -> metric key/value. Returns the measures keyed by "handlerType/handlerName"
	*and fills ddUpdateHT with the detailed diagnosis line for each key.
	*/
	public Hashtable collectMeasures(Hashtable updateHT ){
		String methodName 				= methodNameTemplate("collectMeasures");
		ArrayList measureList			= new ArrayList();
		Hashtable measureHT				= new Hashtable();
		Hashtable updateMeasureHT		= new Hashtable();

		String clientErrors 	= "";
		String distrib_reqTimes = "";
		String distrib_total 	= "";
		String errors 			= "";
		String handlerStart 	= "";
		String local_reqTimes 	= "";
		String local_total 		= "";
		String reqTimes 		= "";
		String requests 		= "";
		String serverErrors 	= "";
		String timeouts 		= "";
		String totalTime 		= "";
		
		double DD_errors		= -5.0;
		double DD_clientErrors	= -5.0;
		double DD_serverErrors	= -5.0;
		double DD_requests		= -5.0;
		double DD_timeouts		= -5.0;
		double DD_totalTime		= -5.0;
		double DD_distrib_reqTimes		= -5.0;
	
		double DD_distrib_total	= -5.0;
		double DD_handlerStart	= -5.0;

		double DD_local_reqTimes	= -5.0;

		double DD_local_total	= -5.0;
		double DD_reqTimes		= -5.0;
		
		ArrayList DDUpdateList	= new ArrayList();
		if(!isHashtableNull(updateHT)){
			Enumeration handlerEnum = updateHT.keys();
			if(handlerEnum != null){
				if(handlerEnum.hasMoreElements()){
					while(handlerEnum != null && handlerEnum.hasMoreElements()){
						String handlerType 			= (String)handlerEnum.nextElement();
						Hashtable handlerHT			= (Hashtable)updateHT.get(handlerType);
						Enumeration insideEnum		= handlerHT.keys();
						if(insideEnum != null){
							if(insideEnum.hasMoreElements()){
								while (insideEnum != null && insideEnum.hasMoreElements()){
									String handlerData 			= "";
									DDUpdateList				= new ArrayList();
									measureList					= new ArrayList();
									String handlerName			= (String)insideEnum.nextElement();
									Hashtable metricHT			= (Hashtable)handlerHT.get(handlerName);
									Enumeration metricEnum		= metricHT.keys();
									if(metricEnum != null){
										if(metricEnum.hasMoreElements()){
											while (metricEnum != null && metricEnum.hasMoreElements()){
												String key = (String)metricEnum.nextElement();
												// The tests run in this order so that longer
												// suffixes win. A key ending in
												// ".distrib.requestTimes" or ".local.requestTimes"
												// would also match ".requestTimes", and
												// ".local.totalTime" would match ".totalTime". Keys
												// matching none of the suffixes are ignored.
												if(key.endsWith(".errors")){
													errors = (String)metricHT.get(key);
			 									}else if(key.endsWith(".clientErrors")){
													clientErrors = (String)metricHT.get(key);
												}else if(key.endsWith(".serverErrors")){
													serverErrors = (String)metricHT.get(key);
												}else if(key.endsWith(".distrib.requestTimes")){
													distrib_reqTimes = (String)metricHT.get(key);
												}else if((key.endsWith("distrib.totalTime"))){
													distrib_total = (String)metricHT.get(key);
												}else if(key.endsWith(".local.requestTimes")){
													local_reqTimes = (String)metricHT.get(key);
												}else if(key.endsWith(".local.totalTime")){
													local_total = (String)metricHT.get(key);
												}else if(key.endsWith(".requestTimes")){
													reqTimes = (String)metricHT.get(key);	
												}else if(key.endsWith(".requests")){
													requests = (String)metricHT.get(key);
												}else if(key.endsWith(".timeouts")){
													timeouts = (String)metricHT.get(key);
												}else if(key.endsWith(".handlerStart")){
													handlerStart = (String)metricHT.get(key);	
												}else if(key.endsWith(".totalTime")){
													totalTime = (String)metricHT.get(key);
												}
											}
										}
									}
									
									DD_errors 			= convertToDouble(errors);
									DD_clientErrors		= convertToDouble(clientErrors);
									DD_serverErrors 	= convertToDouble(serverErrors);
									DD_distrib_reqTimes = convertToDouble(distrib_reqTimes);
									DD_distrib_total 	= convertToDouble(distrib_total);
									DD_local_reqTimes 	= convertToDouble(local_reqTimes);
									DD_local_total 		= convertToDouble(local_total);
									DD_reqTimes 		= convertToDouble(reqTimes);
									DD_requests 		= convertToDouble(requests);
									DD_timeouts 		= convertToDouble(timeouts);
									DD_totalTime 		= convertToDouble(totalTime);
									DD_handlerStart 	= convertToDouble(handlerStart);
									// Before the handlerStart value enters the measure list, it is
									// replaced by whatever getHandlerStartTimeDifferenceInSeconds
									// derives from it.
									DD_handlerStart		= getHandlerStartTimeDifferenceInSeconds(DD_handlerStart);
								
									// The position in the list defines the measure: 0 errors, 1
									// clientErrors, 2 serverErrors, 3 requests, 4 timeouts, 5
									// handlerStart. The timing values go only into the diagnosis
									// line below.
									measureList.add(new Double(DD_errors));
									measureList.add(new Double(DD_clientErrors));
									measureList.add(new Double(DD_serverErrors));
									measureList.add(new Double(DD_requests));
									measureList.add(new Double(DD_timeouts));
									measureList.add(new Double(DD_handlerStart));
									// For example, handler type "UPDATE" with handler name
									// "/update" gives the key "UPDATE//update".
									String measureKey = handlerType + "/" + handlerName;
									if(deep_debug){
										printOut(methodName + measureKey +" : errors              :" +  DD_errors);
										printOut(methodName + measureKey +" : clientErrors        :" +  DD_clientErrors);
										printOut(methodName + measureKey +" : serverErrors        :" +  DD_serverErrors);
										printOut(methodName + measureKey +" : requests            :" +  DD_requests);
										printOut(methodName + measureKey +" : timeouts            :" +  DD_timeouts);
										printOut(methodName + measureKey +" : totalTime           :" +  DD_totalTime);
										printOut(methodName + measureKey +" : DD_distrib_requestTimes:" + distrib_reqTimes);
										printOut(methodName + measureKey +" : DD_distrib_totalTime   :" + distrib_total );
										printOut(methodName + measureKey +" : DD_handlerStart        :" + handlerStart);
										printOut(methodName + measureKey +" : DD_local_requestTimes  :" + local_reqTimes);
										printOut(methodName + measureKey +" : DD_local_totalTime     :" + local_total);
										printOut(methodName + measureKey +" : DD_requestTimes        :" + reqTimes);
									}
									updateMeasureHT.put(measureKey,measureList);
									// The diagnosis line joins six timing strings with fieldSep in
									// a fixed order: distrib requestTimes, distrib totalTime,
									// local requestTimes, local totalTime, requestTimes,
									// totalTime. It uses the raw strings, not the converted
									// doubles.
									DDUpdateList.add(distrib_reqTimes + fieldSep + distrib_total + fieldSep + local_reqTimes + fieldSep + local_total + fieldSep + reqTimes + fieldSep + totalTime);
									ddUpdateHT.put(measureKey,DDUpdateList);
									printOut(methodName + "DDUpdateHT :" + ddUpdateHT);
								}
							}
						}
					}
				}
			}
		}	
		return updateMeasureHT;	
	}

	
	/**
	*On the first call the current measures are stored and returned unchanged; afterwards the measures are diffed against the previous ones.
	*/
	public Hashtable getDiffMeasureHT(Hashtable updateMeasureHT,  Hashtable previousMeasureHT){
		String methodName 					= methodNameTemplate("getDiffMeasureHT");
		Hashtable diffHT					= new Hashtable();
		
		ArrayList currentList				= new ArrayList();
		ArrayList previousList				= new ArrayList();
		// When there are no current measures, nothing is stored, previousMeasureHT is left
		// untouched and an empty table is returned.
		if(!isHashtableNull(updateMeasureHT)){
			if(isHashtableNull(previousMeasureHT)){
				printOut(methodName+ "First Time      " );
				printOut(methodName+ "currentHT       :"+ updateMeasureHT );
				printOut(methodName+ "previousHT      :"+ previousMeasureHT );
				printOut(methodName+ "diffMeasureHT   :"+ diffHT );
				// The same table object is stored rather than a copy, and the first cycle's values
				// are reported unchanged.
				this.previousMeasureHT = updateMeasureHT;
				return updateMeasureHT;
			} else{				
				Enumeration newEnum = updateMeasureHT.keys();
				while(newEnum != null && newEnum.hasMoreElements()){
					String key = (String)newEnum.nextElement();
					currentList = (ArrayList)updateMeasureHT.get(key);
					previousList = (ArrayList)previousMeasureHT.get(key);
					double newMeasure = -5.0;
					// Only keys present in both cycles produce output. A handler seen for the
					// first time is left out of diffHT this cycle, but it becomes part of the
					// stored previous table.
					if(!isArrayListNull(currentList) && !isArrayListNull(previousList)){
						ArrayList temp = new ArrayList();
						int len = currentList.size();
						for(int i = 0 ; i < len ; i++){
							// Positions 7 to 10 go through diffMeasures against the previous
							// cycle's value, and every other position is copied as it is.
							if( i == 7 || i == 8 || i == 9 || i == 10){
								newMeasure = diffMeasures((Double)currentList.get(i),(Double)previousList.get(i));
								temp.add(new Double(newMeasure));
							}else{
								newMeasure = (Double)currentList.get(i);
								temp.add(new Double(newMeasure));
							}
						}					
						diffHT.put(key,temp);
					}	
				}
				printOut(methodName+ "previousHT      :"+ previousMeasureHT );
				printOut(methodName+ "currentHT       :"+ updateMeasureHT );
				printOut(methodName+ "diffMeasureHT   :"+ diffHT );
				// The field is updated after the loop, so the next call compares against this
				// cycle's lists.
				this.previousMeasureHT = updateMeasureHT;
			}
		}
		return diffHT;
	}


	/**	
	*Decrypts the -password argument and runs the test once in debug mode.
	*/
	public static void main (String[] args){
		// Finds the first "-password" flag and replaces the following argument in place with its
		// decrypted form, before the constructor sees args.
		for(int i=0; i<args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				String new_passwd = EgCrypt.decrypt(args[i+1]);
				// If the decrypted text contains the "~EG~" marker, only the part before it is
				// kept.
				if(new_passwd.indexOf("~EG~") != -1){
					new_passwd = new_passwd.substring(0,new_passwd.indexOf("~EG~"));
				}
				args[i+1] = new_passwd;
				break;
			}
		}

		// Because debug is true, addNewMeasure is skipped and this run only logs. The empty
		// Hashtable passed here is never read.
		new SolrCoreUpdaTest(args).debugComputeMeasures(new Hashtable(),true);
	}

}
