/*
 * Collects system details by logging in to the first configured space, running the xs CLI's
 * system-info command, and turning each recognized output line into a one-value measure keyed by a
 * label. computeMeasures runs this with measures recorded. main runs the same path with measure
 * set to false, so parsed values are only printed. The login check, command execution (local, or
 * over ssh, chosen by cliExecType) and measure storage come from the inherited base class. Each
 * output line is tested against a fixed, ordered chain of labels, and the first label it contains
 * decides how it is reported. A failed login or empty output adds a "-" placeholder instead of
 * parsed values.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

	/**
	 * Reads inherited configuration fields such as arrSpaceList, xs_path, cliEndPoint, cliuser,
	 * clipassword, organization_name, cliExecType, host, sshPortNo, osuser and ospassword, none of
	 * which are declared in this class.
	 */
	public class HanaXsSysInfoTest_cf extends HanaXsBase {
	
		private String strDataColMode = "";
		private String servicePort = "";
		/**
		 * Instance field initializers run in declaration order, so this pattern is already set
		 * when eGFormat below is built from it.
		 */
		protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
		
		private String sys_OS = "";
		private long timeOut = 60L;
	
		private EgUtilities util;
	 
		private static String fieldSep = new String("");
		private static String sync0 = new String("x");
		private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
		public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
		SimpleDateFormat eGFormat = new SimpleDateFormat (eGTimeFormat);
	
		public Hashtable ddHash = new Hashtable();
		
		
		boolean sapcontrolMode = false;
		SimpleDateFormat smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
		ArrayList arrServPortList = new ArrayList();
		/**
		 * Replaced with a new empty table at the start of each debugComputeMeasures run, so
		 * nothing carries over from an earlier run; within this class it is only printed.
		 */
		Hashtable hshListDD = new Hashtable() ;
		
		/**
		 * The base constructor receives the raw arguments first, and measureCount is read from the
		 * base only after that call has finished.
		 */
		public HanaXsSysInfoTest_cf(String[] args) {
			super(args);
			this.setMeasureCount(measureCount);
		}
	 
		@Override
		public void computeMeasures(Hashtable paramHashtable) {
			debugComputeMeasures(true);
	    
		}
	    
	    /**
	     * measure decides whether parsed values reach addNewMeasure; with false they are still
	     * parsed and printed. Any exception thrown inside is caught and logged, so a failing run
	     * keeps only the measures added before the failure.
	     */
	    public void debugComputeMeasures(boolean measure) {
	        
	        try {
	        	hshListDD = new Hashtable() ;
	        	printOut(" HanaXsSysInfoTest_cf: computeMeasures method started");
	        	ArrayList aList = null;
	        	String strResult = "";
	        	int index = 0;
	        	// only the first space of the list is queried
	        	if (index < arrSpaceList.size()) {       		
	        		String tenantInfo = (String) arrSpaceList.get(index);
	        		boolean doLoginCmd = false;
	        		// This separate login check only gates the collection; the chained command
	        		// built below performs its own login again.
	        		doLoginCmd = executeLoginCommand( tenantInfo);
		     
			     if (doLoginCmd) {//login successful       			        			 
			    	 // Login, system-info and logout run as one shell sequence joined by
			    	 // semicolons, so the system-info output sits between the login and logout
			    	 // messages in the returned lines.
			    	 String cmdText = xs_path + "xs login -a " + cliEndPoint + " -u " + cliuser + " -p " + clipassword + " -o " + organization_name + " -s " + tenantInfo + ";" + xs_path + "xs system-info;" + xs_path + "xs logout" ;
			         // Masks the password only where it appears between the exact " -p " and the
			         // following space, which matches how cmdText was built above.
			         printOut("strHanaXSCmd: " + cmdText.replace(" -p " + clipassword + " ", " -p **** ")) ;
			         
			         aList = null;
			         // A null cliExecType, or any value other than local or remote (compared
			         // ignoring case), leaves aList null and leads to the placeholder branch
			         // below.
			         if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("local")){
							aList = getLocalExec(cmdText);
						} else if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")) {
							aList = cmdExecToHanaXSCli("ssh", host, sshPortNo, osuser, ospassword, cmdText);
						}
		
			         printOut("HanaXsSysInfoTest_cf aList: " + aList) ;
			                
			         double heap_Used = 0;
			         String version ="";
			         String buildno ="";
			         String cpucore ="";
			         String createdat ="";
			         String portrange ="";
			      	double systemNumber = 0;
			         double hostPort = -1;
			         double totalcpu = 0.0;
			         double cpuTime=0;
			         double cpuTimeWaiting=0;
			         double responseTime =0;
			         double responseTimeWaiting=0;
			         double processedReq =0;
			         double busyTime =0;
			         double busyTimeMax =0;
			         double idleTime =0;
			         double heapmemoryalloc=0;
			         double heapmemoryuse=0;
			         double poolmemoryalloc=0;
			         double physicalmemuse =0;
			     	String compactServ = "";
			     	String endpointCtrl = "";
			     	String authorizeEnd = "";
			     	String dbtypes = "";
			     	// set once the first plain "version" line has been reported
			     	String status = "";
			        int serviceNr = 0;
			         ArrayList srvTyp = new ArrayList();
			         ArrayList measureList ;
						
		//==================== PROCESS ===========================================================================================        
			         	if(aList != null && aList.size() > 0 ){
			         		for (int j = 0; j < aList.size() ; j++) {
			         			String word = (String) aList.get(j) ;
			         			word = word.trim();	         		
				     			
								    	// Spaces are stripped before the label is cut off. For
								    	// example, "index   3" becomes "index3", startIndex is 0,
								    	// keyIndex is 5, and info is "3". Anything after the
								    	// label, such as a colon, stays in the value.
								    	if(word.contains("index")){
									   		String prefix = "index";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								    		String info = word.substring((startIndex + keyIndex), endIndex);
										     	
								    		// Each measure is a fresh one-element list keyed by
								    		// the label text.
								    		measureList = new ArrayList();
								    		
								    		measureList.add(info);
								    	    
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix +", measureList: " + measureList);
								    		
											if(measure){
												this.addNewMeasure(prefix, measureList);
											}	
											
								    	}else	if(word.contains("host")){
											   		String prefix = "host";
										    		int keyIndex = prefix.length();
										    		word = word.replaceAll(" ", "");
										    		int startIndex = word.indexOf(prefix);
										    		int endIndex = word.length();
										      		String info = word.substring((startIndex + keyIndex), endIndex);
										      			
										      		measureList = new ArrayList();
											    	measureList.add(info);
											    		
										    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);										    			
											    	if(measure){
														this.addNewMeasure(prefix, measureList);
													}													
								    	}
								    	
								    	else	if(word.contains("created at")){
									   		String prefix = "created at";
								    		int keyIndex = prefix.length();
								    		// Only double spaces are removed here, so the single
								    		// space inside "created at" survives and indexOf still
								    		// finds the label. "created at  X" becomes "created
								    		// atX" and yields "X", while a run of three spaces
								    		// leaves one behind, giving " X".
								    		word = word.replaceAll("  ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}		
								    	
								    	else	if(word.contains("port range")){
									   		String prefix = "port range";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("os.arch")){
									   		String prefix = "os.arch";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("os.name")){
									   		String prefix = "os.name";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}	
								    	
								    	else	if(word.contains("java.vendor")){
									   		String prefix = "java.vendor";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("java.version")){
									   		String prefix = "java.version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("os version")){
									   		String prefix = "os version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}	
								    	
								    	else	if(word.contains("sun.arch.data.model")){
									   		String prefix = "sun.arch.data.model";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("version") && status.equals("")){
									   		String prefix = "version";
									   		status = "end of version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	else	if(word.contains("support")){
									   		String prefix = "support";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("build")){
									   		String prefix = "build";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}	
								    	
								    	else	if(word.contains("api version")){
									   		String prefix = "api version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("software version")){
									   		String prefix = "software version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("core version")){
									   		String prefix = "core version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}	
								    	
								    	else	if(word.contains("content version")){
									   		String prefix = "content version";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("controller endpoint")){
									   		String prefix = "controller endpoint";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("authorization endpoint")){
									   		String prefix = "authorization endpoint";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("database type")){
									   		String prefix = "database type";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("database info")){
									   		String prefix = "database info";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}
								    	
								    	else	if(word.contains("runtime database")){
									   		String prefix = "runtime database";
								    		int keyIndex = prefix.length();
								    		word = word.replaceAll(" ", "");
								    		int startIndex = word.indexOf(prefix);
								    		int endIndex = word.length();
								     		String info = word.substring((startIndex + keyIndex), endIndex);
								     			
								     		measureList = new ArrayList();
								    		measureList.add(info);
								    		
								    		printOut("HanaXsSysInfoTest_cf info:" +prefix + ", measureList: " + measureList);
								    			
											if(measure){
													this.addNewMeasure(prefix, measureList);
							    			}												    		
							    		}						    					    		
					}			
			         	}else if(aList == null || aList.size() ==0){
			         		measureList = new ArrayList();
							measureList.add("-");
			              
			               printOut("HanaXsSysInfoTest_cf info:" + tenantInfo+ ",command line error, so send dummy measureList " + measureList);        
						    	   this.addNewMeasure(measureList);
			         	}
	
			         		    printOut("hshListDD aList: " + hshListDD) ;
	
			     } else {
			    	 // On login failure, one "-" value is recorded under the space name rather
			    	 // than under a label.
			    	 ArrayList measureList = new ArrayList();
			    	 measureList.add("-");
			    	 printOut("HanaXsSysInfoTest_cf Hana xs Login failed measureList " + measureList);
			    	 if(measure){
			    		 this.addNewMeasure(tenantInfo, measureList);
			    	 }
			     }
			   }
	     
	        }  catch (Exception e) {
		    	// Prints the stack trace and writes an error line tagged with the inherited
		    	// entity; the method then returns normally without rethrowing.
		    	e.printStackTrace();
		        logToErrorFile("Error :", super.entity, "HanaXsSysInfoTest_cf error occured in computeMeasure " + e.toString());
			}
			
	          
	  } 
	 	
		
	    /**
	     * Standalone run with measure set to false: the same login, command and parsing path
	     * executes and prints its results, but parsed values are not recorded.
	     */
	    public static void main(String args[]) {
	    	new HanaXsSysInfoTest_cf(args).debugComputeMeasures(false);
	    }
	    
}
