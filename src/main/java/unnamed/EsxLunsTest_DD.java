/*
 * Turns per-datastore data held by an EsxLunsTest into detailed-diagnosis lines and uploads them,
 * with one public method per measure. Each method forms the datastore key by dropping the first
 * character of moName and checks a show-flag for that measure. It then fills the inherited line
 * buffer through addLine and passes the caller's report parameters to uploadResults. The six
 * performance methods rank name/value pairs through getTopTenValues, while the path, VM and
 * LUN-state methods add stored entries without ranking. Any Exception is printed and logged inside
 * the method rather than thrown to the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
    This class uploads DD for EsxLunsTest
*/
public class EsxLunsTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the most recent uploadResults call from any method below; a method that
	 * returns early because its show-flag is off leaves the previous value in place.
	 */
	boolean uploadStatus = false;
	
	public EsxLunsTest_DD(String id){
		
		super(id);
	}
	
  //DD for EsxLunsTest
  public void Reads_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

	try{
		
			// The cast throws ClassCastException for any other test type, which lands in the catch
			// below, so nothing is uploaded.
			EsxLunsTest eTest = (EsxLunsTest)test;
			
			// Drops the first character of moName to form the key used in both the flag table and
			// the data table; an empty moName throws here and a one-character name gives an empty
			// key.
			String dsName = moName.substring(1);
			
			Hashtable subTabEntry = eTest.diskReadReqDt;

			String second = "-";
			String third = "0";
			
			// The flag key is the datastore key plus a measure suffix (Reads here; Writes, Issued,
			// DataWrites, DataReads and BusResets in the sibling methods). A missing entry counts
			// as false, and then the method returns without calling uploadResults.
			Boolean ddBool = (Boolean)eTest.ht_ShowDDForPerformance.get(dsName+":Reads");
			boolean showDD=false;
			if(ddBool != null)
					showDD = ddBool.booleanValue();
			if(!showDD){
					return;
			}		

			// If the datastore has no entry, or its list is empty or holds no positive values, no
			// lines are added but uploadResults still runs.
			if(subTabEntry != null && subTabEntry.containsKey(dsName)){
					ArrayList arr = (ArrayList)subTabEntry.get(dsName);
					
					if(arr != null && arr.size()>0){										
							// Each element of arr must itself be a two-element list of a String
							// name and a Double value; the returned list holds at most ten lines,
							// highest value first.
							ArrayList topTenList = getTopTenValues(arr);
							
							if(topTenList != null){ 
									for(int i=0;i<topTenList.size(); i++){
											String tmp = (String)topTenList.get(i);									
											addLine(tmp); 
									}
							}	
					}
			} 
				
			// Uploads whatever addLine buffered, with the caller's parameters passed unchanged;
			// moName and test are not passed on.
			uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
			
			if(uploadStatus){
					return; 
			}
	}catch(Exception e){
			
			// Failures from the cast, the substring, the table casts or the upload all end here;
			// the log message names the class, not the measure.
			e.printStackTrace();
			
			logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
	}
}

	
  //DD for EsxLunsTest
  public void Writes_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){
 	
		try{
			
				EsxLunsTest eTest = (EsxLunsTest)test;
				
				String dsName = moName.substring(1);
				
				// Same flow as Reads_dd, but over the write-request table and the Writes flag.
				Hashtable subTabEntry = eTest.diskWriteReqDt;
	
				String second = "-";
				String third = "0";
				
				Boolean ddBool = (Boolean)eTest.ht_ShowDDForPerformance.get(dsName+":Writes");
				boolean showDD=false;
				if(ddBool != null)
						showDD = ddBool.booleanValue();
				if(!showDD){
						return;
				}		
	
				if(subTabEntry != null && subTabEntry.containsKey(dsName)){
						ArrayList arr = (ArrayList)subTabEntry.get(dsName);
						
						if(arr != null && arr.size()>0){										
								ArrayList topTenList = getTopTenValues(arr);
								
								if(topTenList != null){ 
										for(int i=0;i<topTenList.size(); i++){
												String tmp = (String)topTenList.get(i);									
												addLine(tmp); 
										}
								}	
						}
				} 
					
				uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
				
				if(uploadStatus){
						return; 
				}
		}catch(Exception e){
				
				e.printStackTrace();
				
				logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
		}
  }
  
  //DD for EsxLunsTest
  public void Issued_commands_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

		try{  

				EsxLunsTest eTest = (EsxLunsTest)test;
				
				String dsName = moName.substring(1);
				
				// Same flow as Reads_dd, over the issued-command table and the Issued flag.
				Hashtable subTabEntry = eTest.cmdIssuedDt;
	
				String second = "-";
				String third = "0";							
				
				Boolean ddBool = (Boolean)eTest.ht_ShowDDForPerformance.get(dsName+":Issued");
				boolean showDD=false;
				if(ddBool != null)
						showDD = ddBool.booleanValue();
				if(!showDD){
						return;
				}			
	
				if(subTabEntry != null && subTabEntry.containsKey(dsName)){
						ArrayList arr = (ArrayList)subTabEntry.get(dsName);
						
						if(arr != null && arr.size()>0){										
								ArrayList topTenList = getTopTenValues(arr);
								
								if(topTenList != null){ 
										for(int i=0;i<topTenList.size(); i++){
												String tmp = (String)topTenList.get(i);									
												addLine(tmp); 
										}
								}	
						}
				} 
					
				uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
				
				if(uploadStatus){
						return; 
				}
		}catch(Exception e){
				
				e.printStackTrace();
				
				logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
		}  
  }
  
  //DD for EsxLunsTest
  public void Data_writes_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

		try{
				
				EsxLunsTest eTest = (EsxLunsTest)test;
				
				String dsName = moName.substring(1);
				
				// Same flow as Reads_dd, over the write-rate table and the DataWrites flag.
				Hashtable subTabEntry = eTest.diskWriteRateDt;
	
				String second = "-";
				String third = "0";
								
				Boolean ddBool = (Boolean)eTest.ht_ShowDDForPerformance.get(dsName+":DataWrites");
				boolean showDD=false;
				if(ddBool != null)
						showDD = ddBool.booleanValue();
				if(!showDD){
						return;
				}		
				
				if(subTabEntry != null && subTabEntry.containsKey(dsName)){
						ArrayList arr = (ArrayList)subTabEntry.get(dsName);
						
						if(arr != null && arr.size()>0){										
								ArrayList topTenList = getTopTenValues(arr);
								
								if(topTenList != null){ 
										for(int i=0;i<topTenList.size(); i++){
												String tmp = (String)topTenList.get(i);									
												addLine(tmp); 
										}
								}	
						}
				} 
					
				uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
				
				if(uploadStatus){
						return; 
				}
		}catch(Exception e){
				
				e.printStackTrace();
				
				logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
		}   
  }
	
  //DD for EsxLunsTest
  public void Data_reads_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

		try{
				
				EsxLunsTest eTest = (EsxLunsTest)test;
				
				String dsName = moName.substring(1);
				
				// Same flow as Reads_dd, over the read-rate table and the DataReads flag.
				Hashtable subTabEntry = eTest.diskReadRateDt;
	
				String second = "-";
				String third = "0"; 
								
				Boolean ddBool = (Boolean)eTest.ht_ShowDDForPerformance.get(dsName+":DataReads");
				boolean showDD=false;
				if(ddBool != null)
						showDD = ddBool.booleanValue();
				if(!showDD){
						return;
				}
		 
				if(subTabEntry != null && subTabEntry.containsKey(dsName)){
						ArrayList arr = (ArrayList)subTabEntry.get(dsName);
						
						if(arr != null && arr.size()>0){										
								ArrayList topTenList = getTopTenValues(arr);
								
								if(topTenList != null){ 
										for(int i=0;i<topTenList.size(); i++){
												String tmp = (String)topTenList.get(i);									
												addLine(tmp); 
										}
								}	
						}
				} 
					
				uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
				
				if(uploadStatus){
						return; 
				}
		}catch(Exception e){
				
				e.printStackTrace();
				
				logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
		}  
  }
  
  //DD for EsxLunsTest
  public void Bus_resets_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

	try{
			
			EsxLunsTest eTest = (EsxLunsTest)test;
			
			String dsName = moName.substring(1);
			
			// Same flow as Reads_dd, over the bus-reset table and the BusResets flag.
			Hashtable subTabEntry = eTest.diskBusResetsDt;

			String second = "-";
			String third = "0";
							
			Boolean ddBool = (Boolean)eTest.ht_ShowDDForPerformance.get(dsName+":BusResets");
			boolean showDD=false;
			if(ddBool != null)
					showDD = ddBool.booleanValue();
			if(!showDD){
					return;
			}	

			if(subTabEntry != null && subTabEntry.containsKey(dsName)){
					ArrayList arr = (ArrayList)subTabEntry.get(dsName);
					
					if(arr != null && arr.size()>0){										
							ArrayList topTenList = getTopTenValues(arr);
							
							if(topTenList != null){ 
									for(int i=0;i<topTenList.size(); i++){
											String tmp = (String)topTenList.get(i);									
											addLine(tmp); 
									}
							}	
					}
			} 
				
			uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
			
			if(uploadStatus){
					return; 
			}
			
	}catch(Exception e){
			
			e.printStackTrace();
			
			logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
	} 
  }  

  //DD for EsxLunsTest
  public void Total_paths_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

	try{	
			
			EsxLunsTest esxLunsTest = (EsxLunsTest)test;

			// Unlike the performance methods, one test-wide flag gates this measure rather than a
			// per-datastore key, and the list entries are not ranked.
			if(! esxLunsTest.showDDForMPath )
						return;
						
			String dsName = moName.substring(1);
			
			String second = "-";
			
			Hashtable subTableHt = esxLunsTest.multiPathDt;
			
			if(subTableHt != null && subTableHt.containsKey(dsName)){
			
					Object obj = subTableHt.get(dsName);
					
					// A null value skips the lines but the upload below still runs.
					if( obj != null ){
					
							ArrayList objList = (ArrayList)obj;

							int size = objList.size();
							
							for(int i=0;i<size;i++){
							
									String objTemp = (String)objList.get(i);
									
									// Each stored value X is sent as X, then fieldSep, then a
									// dash, so every line gains one extra field.
									addLine(objTemp+fieldSep+second); 
							}
					}
			} 
				
			uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
			
			if(uploadStatus){
					return; 
			}

	}catch(Exception e){
			
			e.printStackTrace();
			
			logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
	} 
  }  

  //DD for EsxLunsTest
  public void No_of_Vms_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){
	
	try{
			
			EsxLunsTest esxLunsTest = (EsxLunsTest)test;

			String dsName = moName.substring(1);
			
			String second = "-";

			Hashtable subTabEntry = esxLunsTest.ht_vmData;	
	
			// Gated by the test-wide isToRunDD flag, which Lun_state_dd also checks; when it is
			// false nothing is uploaded.
			if( ! esxLunsTest.isToRunDD)
					return;
					
			
			if(subTabEntry != null && subTabEntry.containsKey(dsName)){
					ArrayList arr = (ArrayList)subTabEntry.get(dsName);
					
					if(arr != null){									
						
							int size = arr.size();	
							
							for(int i=0;i<size;i++){							
							
									String str = (String)arr.get(i);
									
									// Same dash suffix as Total_paths_dd; every entry is sent,
									// with no ranking or filtering of values.
									addLine(str+fieldSep+second); 
							}
					}
			} 
	
			uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
			
			if(uploadStatus){
					return; 
			}	
	}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
	} 
  }  

  //DD for EsxLunsTest
  public void Lun_state_dd(String mgrName,String agentName,String reportName,String dataName,String moName,String si,String mi, String cms, String dstr, String ddType, EgTest test){

	try{
			
			EsxLunsTest esxLunsTest = (EsxLunsTest)test;
			
			String dsName = moName.substring(1);
							
			if(!esxLunsTest.isToRunDD)
					return;	
			
			Hashtable subTabEntry = esxLunsTest.lunStusDt;
			
			if(subTabEntry != null && subTabEntry.containsKey(dsName)){
					// The LUN-state entry is a single String rather than a list, so exactly one
					// line is added; a value of any other type throws ClassCastException into the
					// catch.
					String arrTmp = (String)subTabEntry.get(dsName);

					addLine(arrTmp); 
			}
			
			uploadStatus = uploadResults(mgrName,agentName,reportName,dataName,si,mi,cms,dstr,ddType);	
			
			if(uploadStatus){
					return; 
			}

	}catch(Exception e){
			
			e.printStackTrace();
			
			logToErrorFile("Error","Exception while uploading For "+"EsxLunsTest_DD");
	}  
  }  

  /**
	 * This method returns top ten values from a given list
	 * @param unPrcsdArrLst
	 * @return TopTenList
	 */
public ArrayList getTopTenValues(ArrayList unPrcsdArrLst){
		
		String str = "",key="";
		double val = 0.0,val1 = -5;
		
		ArrayList retVal = new ArrayList();
		
		
		String[] key1 = null;
		double[] val2 = null;
		
		// Parallel arrays are sized to the input; a null input list throws NullPointerException
		// here, which reaches the calling method's catch.
		int arrSize = unPrcsdArrLst.size();
		key1 = new String[arrSize];
		val2 = new double[arrSize];
		
		
		//converting argument list into two arrays
		for(int i=0;i<arrSize;i++){
				
				ArrayList unPrcsdArrLstTemp = (ArrayList)unPrcsdArrLst.get(i);					
				// Entries that are null or not exactly two elements leave a null name and 0.0 in
				// their slot, so the positive-value filter below drops them. A second element that
				// is not a Double throws ClassCastException.
				if(unPrcsdArrLstTemp != null && unPrcsdArrLstTemp.size() == 2){
						str = (String)unPrcsdArrLstTemp.get(0);
						val = ((Double)unPrcsdArrLstTemp.get(1)).doubleValue();
						key1[i] = str;
						val2[i] = val;
				}
		}
		
		//Sorting two arrays
		for (int x=0; x<arrSize; x++) {
				// Sorts both arrays together into descending value order by insertion, swapping
				// the element at x forward past each smaller earlier value. For values 3, 5, 1 the
				// pass at x=1 gives 5, 3, 1 and the pass at x=2 swaps nothing. The work grows with
				// the square of the list size.
				for (int y=0; y<x; y++) {
						if (val2[x] > val2[y]) {
								String tempKey = key1[x];
								key1[x] = key1[y];
								key1[y] = tempKey;
								double temp = val2[x];
								val2[x] = val2[y];
								val2[y] = temp;
						}
				}
		}
		
		key = "";
		
		for (int k=0; k<arrSize; k++) {
				
				val = val2[k];
				// Because the values are sorted descending, the first non-positive value marks the
				// end of usable entries; zero and negative values never produce a line.
				if(val <= 0.0)
					continue;
				
				// Caps output at ten lines, positions 0 to 9 after sorting.
				if(k >= 10)
							break;
							
				str = key1[k];				
				// The value becomes its Double text, so 12.5 is sent as 12.5 and 3 as 3.0.
				key = val+"";
				String tmpStr = EgTest.getValidValue(str,128);
				String tmpKey = EgTest.getValidValue(key,256);
				
				// Each line is the name passed through getValidValue with 128 and then
				// getValidIndex, then fieldSep, then the value text passed through getValidValue
				// with 256.
				retVal.add(EgTest.getValidIndex(tmpStr)+fieldSep+tmpKey);
		}
		// Empty when no entry has a positive value.
		return retVal;
	}  
}
