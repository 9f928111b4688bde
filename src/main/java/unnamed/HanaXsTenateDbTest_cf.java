/*
 * Lists tenant databases by logging in to the first configured space, running the xs CLI's
 * tenant-databases command, and turning each table row into a five-value measure keyed by the
 * row's first column. Output lines are skipped until a long dashed separator appears. Each later
 * line is split on spaces and kept only if it has at least six columns. The login check, command
 * execution and measure storage come from the inherited base class. A failed login or empty output
 * adds five "-" placeholders instead.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

	public class HanaXsTenateDbTest_cf extends HanaXsBase {
		
		private String strDataColMode = "";
		private String servicePort = "";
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
		Hashtable hshListDD = new Hashtable() ;
		
		public HanaXsTenateDbTest_cf(String[] args) {
			super(args);
			// Unlike the system-info test, this class marks itself as a configuration-info test in
			// the base class, before the measure count is set.
			this.setConfigInfoTestFlag(true);
			this.setMeasureCount(measureCount);
		}
	 
		@Override
		public void computeMeasures(Hashtable paramHashtable) {
			debugComputeMeasures(true);
	    
		}
	    
	    /**
	     * measure decides whether row values are recorded; with false they are only printed. Any
	     * exception is caught and logged, so rows added before a failure stay recorded.
	     */
	    public void debugComputeMeasures(boolean measure) {
	        
	        try {
	        	printOut(" HanaXsTenateDbTest_cf: computeMeasures method started");
	        	ArrayList aList = null;
	        	String strResult = "";
	        	int index = 0;
	        	// only the first space of the list is queried
	        	if (index < arrSpaceList.size()) {       		
	        		String tenantInfo = (String) arrSpaceList.get(index);
	        		boolean doLoginCmd = false;
	        		// Gates the collection only; the command below logs in again itself.
	        		doLoginCmd = executeLoginCommand( tenantInfo);
		     
			     if (doLoginCmd) {//login successful       			        			 
			    	 // Same login, command and logout chain as the system-info test, but running
			    	 // tenant-databases in the middle.
			    	 String cmdText = xs_path + "xs login -a " + cliEndPoint + " -u " + cliuser + " -p " + clipassword + " -o " + organization_name + " -s " + tenantInfo + ";" + xs_path + "xs tenant-databases;" + xs_path + "xs logout" ;
			         printOut("strHanaXSCmd: " + cmdText.replace(" -p " + clipassword + " ", " -p **** ")) ;
			         
			         aList = null;
			         // A null cliExecType, or one that is neither local nor remote, leaves aList
			         // null and produces the placeholder row.
			         if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("local")){
							aList = getLocalExec(cmdText);
						} else if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")) {
							aList = cmdExecToHanaXSCli("ssh", host, sshPortNo, osuser, ospassword, cmdText);
						}
		
			         printOut("HanaXsTenateDbTest_cf aList: " + aList) ;
			         
			         double dblSem = 0;
			         String vesaNumber = "";
			         String actionTimeout = "";
			         String port ="";
			         String cpuValue ="";
			         ArrayList srvTyp = new ArrayList();
			         ArrayList measureList;
						
		//==================== PROCESS ===========================================================================================        
			         	if(aList != null && aList.size() > 0 ){
			         		// status stays false until the separator has been seen, so lines
			         		// before it are never parsed as rows.
			         		boolean status = false;
			         		String endLine = "";
			         		for (int j = 0; j < aList.size() ; j++) {
			         			String word = (String) aList.get(j) ;
			         			word = word.trim();	         		
			     			 // the dashed separator line marks the start of the table rows
			     			 if(word.contains("---------------------------------------------------")){
			     				 if(word.contains("---------------------------------------------------")){
			     					 status = true;
			     				 }else	if((word.length() == 0 || word.contains("Logging out...")) && status == true) {
			     					 endLine = "end";
			     					 break;
			     				 } 
			     				 // The separator itself is never treated as a row.
			     				 continue;
			     			 } 
			     			 if(status != true){
			     				 continue;
			     			 }
			     			
			     			 	// split the row into space separated columns
			     			 	ArrayList arrayList = new ArrayList();
			     			 	
			     			 	String oneStr ="";
			     			 	
			     			 	// Splits on single space characters and collapses runs of them, so
			     			 	// "a  b c" gives [a, b, c]. The last token is added when the final
			     			 	// character is reached; tabs are not separators and stay inside
			     			 	// tokens.
			     			 	for (int i = 0; word.length() > i; i++){
			     			 		 String str = String.valueOf(word.charAt(i));
			     			 		 if(str.equals(" ")){
			     			 			 if(!oneStr.equals("")){
			     			 				 arrayList.add(oneStr);
			     			 				oneStr = "";
			     			 			 }
			     			 		 }else{
			     			 			oneStr = oneStr +str ;
			     			 			if(!oneStr.equals("")  && ((word.length() - 1) == i)){
			     			 				arrayList.add(oneStr);
			     			 				oneStr = "";
			     			 			} 
			     			 		 }
			     			 	}
			     			 		
			     			 	
			     				  // Lines with fewer than six columns are ignored, for example
			     				  // "Logging out..." (two tokens) or an empty line (none).
			     				  if(arrayList.size() >= 6){
			     					 String type = "";
			     					 String size = "";
			     					 double total = -1;
			     					 
			     					 String key = "";
			     					 String prefix = "";
			     					 String prScheme ="";
			     					 String DBName = "";
			     					 String exclusiveArea = "";
			     					 String usedsize = "";
			     					// Columns 0 to 4 fill key, prScheme, type, DBName and size in
			     					// that order. Every column from 5 on is joined with single
			     					// spaces into exclusiveArea, so "k s t d 10 a b" gives
			     					// exclusiveArea "a b".
			     					for (int i = 0;i < arrayList.size(); i++){
			     						String info = (String)arrayList.get(i);	
			     						if(info != null && !info.equals("")){
			     							if(i == 0){
			     								key = info;
			     							}else if(i == 1){
			     								prScheme = info;
			     							}else if(i == 2){
			     								type = info;
			     							}else if(i == 3){
			     								DBName = info;
			     							}else if(i == 4){
			     								size = info;
			     							}else if(exclusiveArea.equals("")){
			     								exclusiveArea = info;
			     							}else {			     								
			     								exclusiveArea = exclusiveArea + " "+ info;
			     							}
			     						}
			     					}
			     					
			     					// Values are added in the order type, prScheme, DBName, size,
			     					// exclusiveArea, which differs from the column order, where
			     					// prScheme comes before type.
			     					measureList = new ArrayList();
			     					measureList.add(type);
			     					measureList.add(prScheme);
			     					measureList.add(DBName);
			     					measureList.add(size);
			     					measureList.add(exclusiveArea); 
			     					
			     					printOut("HanaXsTenateDbTest_cf info: " + key + ", measureList: " + measureList);
			     						
			     					if(measure){
			     						// Each qualifying row makes its own addNewMeasure call
			     						// under its first-column key, even when two rows share a
			     						// key.
			     						this.addNewMeasure(key, measureList);
			     					   	 }
			     				}
			      	 }
						}			
				 	else if(aList == null || aList.size() ==0){
			         		// Five placeholders, matching the five values of a parsed row.
			         		measureList = new ArrayList();
							measureList.add("-");
							measureList.add("-");
							measureList.add("-");
							measureList.add("-");
							measureList.add("-");
			              
			               printOut("HanaXsTenateDbTest_cf info: none ,command line error, so send dummy measureList " + measureList);        
							if(measure){
								this.addNewMeasure(measureList);
			    			    }
			         	}
	
			         		    printOut("hshListDD aList: " + hshListDD) ;
	
			     } else {
			    	 // On login failure, five "-" values are recorded under the space name.
			    	 ArrayList measureList = new ArrayList();
			    	 measureList.add("-");
			    	 measureList.add("-");
			    	 measureList.add("-");
			    	 measureList.add("-");
			    	 measureList.add("-");
			    	 printOut("HanaXsTenateDbTest_cf Hana xs Login failed measureList " + measureList);
			    	 if(measure){
			    		 this.addNewMeasure(tenantInfo, measureList);
			    	 }
			     }
			   }
	     
	        }  catch (Exception e) {
		    	e.printStackTrace();
		        logToErrorFile("Error :", super.entity, "HanaXsTenateDbTest_cf error occured in computeMeasure " + e.toString());
			}
			
	          
	  } 
	 	
		
	    /**
	     * Standalone run with measure set to false: rows are parsed and printed but not recorded.
	     */
	    public static void main(String args[]) {
	    	new HanaXsTenateDbTest_cf(args).debugComputeMeasures(false);
	    }
	    
}
