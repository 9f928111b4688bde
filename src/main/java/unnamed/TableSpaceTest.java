/*
 * Reports two values per tablespace of a SAP system, built from the system-wide "Database" data
 * lines. The one-argument getOutput keeps the lines of the form name|attribute|value whose name
 * contains PSAP or SYSTEM. computeMeasures then puts each value in slot 1 when the attribute
 * starts with Used or used, and in slot 0 otherwise. It passes each tablespace's pair to
 * addNewMeasure.
 */
package unnamed;

import com.eg.EgCrypt;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TableSpaceTest extends EgSapGenericTest {
	String sapVer = null;

	public TableSpaceTest (String[] args){
		super(args);
		setMeasureCount(2);
		isDynamicInfoTest =true;
	}  	

	@Override
	public void computeMeasures(Hashtable ineedlessht){
		Hashtable htMeasList = new Hashtable();
			setDataForSystem(true); 
			ArrayList  altemp = getOutput("Database");
			printOut("output "+ altemp);
			String insName = "temp";
			if(altemp!=null){
				int iSize = altemp.size();
				for(int i=0;i<iSize;i++){
					String str = (String)altemp.get(i);				
					if(str!=null){
						// Both slots start at -5, so a tablespace seen with only one kind of
						// attribute reports -5 for the other. Example: PSAPSR3|Size|500 and
						// PSAPSR3|Used|120 give [500.0, 120.0]; a later line of the same kind
						// overwrites the earlier value.
						ArrayList arlist = new ArrayList();
						arlist.add(new Double(-5));
						arlist.add(new Double(-5));
						StringTokenizer stringtokenizer= new StringTokenizer(str,"|");
						// Lines without exactly three pipe-separated tokens are skipped.
						if(stringtokenizer.countTokens()==3){
							insName = stringtokenizer.nextToken();
							if(insName!=null){
								String sapAttrbName=stringtokenizer.nextToken();
								Double sapattrVal=new Double(getDValue(stringtokenizer.nextToken()));	                                
								if(sapAttrbName.startsWith("Used") ||sapAttrbName.startsWith("used")    ){
									if(htMeasList.get(insName)!=null){
										ArrayList al = (ArrayList)htMeasList.get(insName);
										al.set(1,sapattrVal);
										htMeasList.put(insName,al);
									}else{
										if(htMeasList.get(insName)==null){
											arlist.set(1,sapattrVal);
											htMeasList.put(insName,arlist);
										}
									}
								}else{
									if(htMeasList.get(insName)!=null){
										ArrayList al = (ArrayList)htMeasList.get(insName);
										al.set(0,sapattrVal);
										htMeasList.put(insName,al);
									}else{
										if(htMeasList.get(insName)==null){
											arlist.set(0,sapattrVal);
											htMeasList.put(insName,arlist);
										}
									}
								}
							}                   	    
						}
					}
				}
			}
		printOut("htMeasList : "+htMeasList);
		// Hashtable enumeration order is unspecified, so measures are added in no particular
		// tablespace order.
		for(Enumeration e = htMeasList.keys();e.hasMoreElements();){
			insName = (String)e.nextElement();
			ArrayList altmp = (ArrayList)htMeasList.get(insName);
			printOut("info "+insName + " altemp " + altmp);	

			if(insName!=null){
				addNewMeasure(insName,altmp);
			}
		}				
	} 
	
	/**
	 * Returns null when no system-wide data exists for the key, otherwise a list that may be
	 * empty.
	 */
	private ArrayList getOutput(String key){
		ArrayList currentList = null;
		ArrayList arList = null;
		currentList = getSystemWideData(key);
		arList = new ArrayList();
		if(currentList!=null){
			for(int i=0;i< currentList.size();i++){
				String str = (String)currentList.get(i);   
				if(str!=null){
					StringTokenizer st = new StringTokenizer(str,"|");
					if(st.countTokens()== 3){				
						String pName = st.nextToken(); 
						if(pName!=null){
							// Case-insensitive substring match on the first token only.
							if(pName.toUpperCase().indexOf("PSAP")>=0 || pName.toUpperCase().indexOf("SYSTEM")>=0){				
								arList.add(str);					   		
							}
						}
					}												
				}
			}				
		}else{
			printOut("ArrayList is null");
			return null;
		}		
		return arList;
	}


	/**
	 * Keeps lines whose first token equals sid ignoring case; every other three-token line is
	 * printed, and a missing data list gives null.
	 */
	private ArrayList getOutput(String sid, String key){
		ArrayList currentList = null;
		ArrayList arList = null;
		currentList = getData(key); 
		arList = new ArrayList();
		if(currentList!=null){
			for(int i=0;i< currentList.size();i++){
				String str = (String)currentList.get(i);
				if(str!=null){
					StringTokenizer st = new StringTokenizer(str,"|");
					if(st.countTokens()== 3){				
						String pName = st.nextToken(); 
						if(pName!=null){
							if(!pName.equalsIgnoreCase(sid)){				   
								System.out.println("test name does not match"+pName +"\ts:"+sid);

							}else{
								arList.add(str);
							}												
						}
					}												
				}
			}				
		}else{
			System.out.println("ArrayList is null");
			return null;
		}		
		return arList;
	}
	/**
	 * Returns -5.0 for a null or unparsable value, the same marker the measure lists start with.
	 */
	private double getDValue(String key){
		double val = -5.0;
		try{
			if(key!=null){
				val = Double.parseDouble(key);
			}
		}catch(Exception e){
			val = -5.0;
		}
		return val;
	}


	
	public static void main(String[] args){
		for(int i = 0; i<args.length; i++){
			// Replaces the value after -password with its decrypted form in place, before the
			// constructor reads the arguments; only the first occurrence is handled.
			if(args[i].equalsIgnoreCase("-password")) {
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
		    }
		}
		TableSpaceTest e = new TableSpaceTest(args);
		Hashtable ht = new Hashtable();
		e.computeMeasures(ht);
	}
}
