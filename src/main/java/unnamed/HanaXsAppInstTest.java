/*
 * Polls HANA XS applications through the xs command-line client and turns each application's
 * instance states into a six-value measure list, keyed by space, application type and application
 * name. For every space in arrSpaceList it runs `xs apps` to list the applications, then filters
 * them by the include and exclude lists and by buildpack type. It then runs `xs app <name>` for
 * each remaining application and counts its RUNNING, STARTING, CRASHED and STOPPED instances.
 * Crashed instances are also collected as detail rows in hshListDD, which are kept or dropped
 * according to blnSkipDD and the crash counts that hshPrevCrashedInstList remembers between runs.
 * Where a login, listing or detail call yields nothing, fixed lists of -5 are reported instead, or
 * -5 followed by zeros for included applications.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Extends HanaXsBase; the inherited settings used below (xs_path, cliEndPoint, cliuser,
 * clipassword, organization_name, cliExecType, host, sshPortNo, osuser, ospassword, entity) and
 * arrSpaceList drive every command this class builds.
 */
public class HanaXsAppInstTest extends  HanaXsBase {

	
	/**
	 * Raw values of the monitoring_*_apps parameters, kept for logging; only the booleans derived
	 * from them are consulted when filtering.
	 */
	private String strAppTypeJava = "";
	private String strAppTypeNodejs = "";
	private String strAppTypePython = "";
	private String strAppTypePHP = "";
	private String strAppTypeRuby = "";
	private String strAppTypeOthers = "";
	
	/**
	 * Per-type switches: an application whose buildpack maps to a switched-off type is skipped
	 * unless its name is in includedAppList.
	 */
	private boolean blnAppTypeJava = false;
	private boolean blnAppTypeNodejs = false;
	private boolean blnAppTypePython = false;
	private boolean blnAppTypePHP = false;
	private boolean blnAppTypeRuby = false;
	private boolean blnAppTypeOthers = false;
	
	protected final String eGTimeFormat = "MM/dd/yyyy HH:mm:ss";
	
	/**
	 * Names from Include_Applications. Being listed here does not narrow the `xs apps` listing. It
	 * does override the type switches and the exclude list, and it causes placeholder measures
	 * under the Unknown type when no data is found for the name.
	 */
	ArrayList includedAppList = new ArrayList();
	/**
	 * Names from Exclude_Applications; a name in both lists is still monitored, because the
	 * include check is made first.
	 */
	ArrayList excludedAppList = new ArrayList();
	
	
	private String sys_OS = "";
	private long timeOut = 60;


	private EgUtilities util;
	private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
    
    
    
    public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    
    SimpleDateFormat eGFormat = new SimpleDateFormat(eGTimeFormat);
    
    public Hashtable ddHash = new Hashtable();
    
    boolean sapcontrolMode=false;
    
    /**
     * When true, crashed-instance detail rows are discarded for applications whose crash count did
     * not change to a new nonzero value. The constructor clears it so the first pass keeps every
     * detail, and each completed pass sets it back to true.
     */
    boolean blnSkipDD=true;
	
	SimpleDateFormat smpDataFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
    
	
	
	ArrayList arrServPortList = new ArrayList();
	
	
	/**
	 * Crashed-instance detail rows per key space#type#name_DD, each row holding instance ID,
	 * process type, since, CPU, memory and failure reason; rebuilt at the start of every pass.
	 */
	Hashtable hshListDD = new Hashtable();
	
	/**
	 * Crashed-instance count per space#type#name from the latest pass that produced counts,
	 * compared with the current count to decide whether detail rows are kept.
	 */
	Hashtable hshPrevCrashedInstList = new Hashtable();
	
	public HanaXsAppInstTest(String[] args) 
	{

		super(args);
		// Each value is compared with equalsIgnoreCase directly below, so a parameter that came
		// back null would throw a NullPointerException inside the constructor.
		strAppTypeJava = getValueForParam("monitoring_java_apps");
		strAppTypeNodejs=getValueForParam("monitoring_nodejs_apps");
		strAppTypePython=getValueForParam("monitoring_python_apps");
		strAppTypePHP=getValueForParam("monitoring_php_apps");
		strAppTypeRuby=getValueForParam("monitoring_ruby_apps");
		strAppTypeOthers=getValueForParam("monitoring_others_apps");
		
		printOut(" HanaXsAppInstTest: strAppTypeJava="+strAppTypeJava);
		printOut(" HanaXsAppInstTest: strAppTypeNodejs="+strAppTypeNodejs);
		printOut(" HanaXsAppInstTest: strAppTypePython="+strAppTypePython);
		printOut(" HanaXsAppInstTest: strAppTypePHP="+strAppTypePHP);
		printOut(" HanaXsAppInstTest: strAppTypeRuby="+strAppTypeRuby);
		printOut(" HanaXsAppInstTest: strAppTypeOthers="+strAppTypeOthers);
		
		// Only "true" or "yes", in any letter case, switch a type on; any other value, such as
		// "no" or "1", leaves it off.
		if (strAppTypeJava.equalsIgnoreCase("true")||strAppTypeJava.equalsIgnoreCase("yes"))
			blnAppTypeJava = true;
		if (strAppTypeNodejs.equalsIgnoreCase("true")||strAppTypeNodejs.equalsIgnoreCase("yes"))
			blnAppTypeNodejs = true;
		if (strAppTypePython.equalsIgnoreCase("true")||strAppTypePython.equalsIgnoreCase("yes"))
			blnAppTypePython = true;
		if (strAppTypePHP.equalsIgnoreCase("true")||strAppTypePHP.equalsIgnoreCase("yes"))
			blnAppTypePHP = true;
		if (strAppTypeRuby.equalsIgnoreCase("true")||strAppTypeRuby.equalsIgnoreCase("yes"))
			blnAppTypeRuby = true;
		if (strAppTypeOthers.equalsIgnoreCase("true")||strAppTypeOthers.equalsIgnoreCase("yes"))
			blnAppTypeOthers = true;	
		
		printOut(" HanaXsAppInstTest: blnAppTypeJava="+blnAppTypeJava);
		printOut(" HanaXsAppInstTest: blnAppTypeNodejs="+blnAppTypeNodejs);
		printOut(" HanaXsAppInstTest: blnAppTypePython="+blnAppTypePython);
		printOut(" HanaXsAppInstTest: blnAppTypePHP="+blnAppTypePHP);
		printOut(" HanaXsAppInstTest: blnAppTypeRuby="+blnAppTypeRuby);
		printOut(" HanaXsAppInstTest: blnAppTypeOthers="+blnAppTypeOthers);
		
		String includeAppStr = this.getValueForParam("Include_Applications");
		// A null value or "none" in any case leaves the list empty; otherwise the value is split
		// on commas and each token trimmed, so "app1, app2" yields [app1, app2].
		if ((includeAppStr != null) &&(!includeAppStr.equalsIgnoreCase("none")) ) {
			StringTokenizer breaker = new StringTokenizer(includeAppStr,",");
			String token = null;
			while(breaker.hasMoreTokens()) 
			{
				String includeAppName = (breaker.nextToken()).trim();
				includedAppList.add(includeAppName);
			}
			printOut("included Applications list is "+includedAppList.toString());
		}		
		String excludeAppStr = this.getValueForParam("Exclude_Applications");
		// Parsed exactly like the include list.
		if ((excludeAppStr != null) &&(!excludeAppStr.equalsIgnoreCase("none")) ) {
			StringTokenizer breaker = new StringTokenizer(excludeAppStr,",");
			String token = null;
			while(breaker.hasMoreTokens()) 
			{
				String excludeAppName = (breaker.nextToken()).trim();
				excludedAppList.add(excludeAppName);
			}
			printOut("excluded Applications list is "+excludedAppList.toString());
		}		
		
		
		// Cleared so that the first debugComputeMeasures call after construction keeps every
		// crashed-instance detail row.
		blnSkipDD=false;
		printOut(" HanaXsAppInstTest: blnSkipDD="+blnSkipDD);
		
		
		// Starts with no remembered crash counts, so no application can clear blnSkipDD by
		// comparison on the first pass.
		hshPrevCrashedInstList = new Hashtable();
		setMeasureCount(measureCount);
	}
	@Override
	public void computeMeasures(Hashtable params){
		debugComputeMeasures(true);
	}
	
	/**
	 * Runs one polling pass over all spaces. When blnApplMeasure is false, as it is from main, the
	 * same commands and parsing run but the results only reach the printOut log.
	 */
	public void debugComputeMeasures(boolean blnApplMeasure) {
	
	

        try {
                    
            // Detail rows are per pass, so entries from a previous pass never carry into this one.
            hshListDD=new Hashtable();
            
            printOut(" HanaXsAppInstTest: computeMeasures method started"); 
            ArrayList aList = null;  
            String strHanaXSCmd = "";
            String strUniqueVal = "";
            
            // Each space is handled on its own, and arrAppLog is per space, while hshListDD and
            // hshPrevCrashedInstList span all spaces.
            for(int idx=0;idx<arrSpaceList.size();idx++){
            
            		String strSpace = (String)(arrSpaceList.get(idx));
            		
            		// Names of applications reported with real counts in this space; the
            		// included-list check at the end of this iteration consults it.
            		ArrayList arrAppLog = new ArrayList();
            		
            		
	            	// A false result takes the placeholder branch below and also skips the command
	            	// block, leaving only the included-list check for this space.
	            	boolean blnHanaLoginResult = executeLoginCommand(strSpace);
	    			
	            	if (blnHanaLoginResult){
	            	
	            			
	            	}else {
	            		
	            	      // included list loop start here 
            			if (includedAppList != null && includedAppList.size() > 0){
								for(int idy=0;idy<includedAppList.size();idy++){
										
										String strAppType =(String) includedAppList.get(idy);
										ArrayList measureList = new ArrayList();

										measureList.add(new Double(-5));//login failed
										measureList.add(new Double(0));
										measureList.add(new Double(0));
										measureList.add(new Double(0));
										measureList.add(new Double(0));
										measureList.add(new Double(0));
										
										
										printOut("HanaXsAppInstTest Hana xs info:"+strSpace+"#"+"Unknown"+"#"+strAppType+" , includedAppList measureList "+measureList);
										
										//addnew measure for login info
										if (blnApplMeasure){
											addNewMeasure(strSpace+"#"+"Unknown"+"#"+strAppType,measureList);
										}
									
            					
            					}
            			}else{
	            	
	            	
		          		ArrayList measureListLoginInfo = new ArrayList();
		          		
		          		// Six -5 values on the bare space key mark that nothing could be read for
		          		// the whole space.
		          		measureListLoginInfo.add(new Double(-5));
		          		measureListLoginInfo.add(new Double(-5));
		          		measureListLoginInfo.add(new Double(-5));
		          		measureListLoginInfo.add(new Double(-5));
		          		measureListLoginInfo.add(new Double(-5));
		          		measureListLoginInfo.add(new Double(-5));
		          		
		          		printOut("HanaXsAppInstTest Hana xs Login failed "+"measureList "+measureListLoginInfo);
		          		
		          		
		          		//Addnew Measure
		          		if (blnApplMeasure){
		          			addNewMeasure(strSpace,measureListLoginInfo);
		          		}
		          		
		          	}
            			
	            		
	            	}
	            	
	            	String strAllAppName = "All";
	            	if (blnHanaLoginResult) {
	            			
		            	// Login, listing and logout are chained with ';' so the shell still runs
		            	// logout when an earlier step fails, and all output lines come back in a
		            	// single list.
		            	strHanaXSCmd = xs_path + "xs login -a " + cliEndPoint + " -u " + cliuser + " -p " + clipassword + " -o " + organization_name + " -s " +
		    			 				strSpace + " --skip-ssl-validation;" + xs_path + "xs apps;" + xs_path + "xs logout";
		    			// the password is masked in the log output
		    			printOut( "strHanaXSCmd: " + strHanaXSCmd.replace(" -p " + clipassword + " ", " -p ***** "));
		    			aList = null;
		    			
		    			// Only "local" and "remote", in any case, run a command; any other
		    			// cliExecType leaves aList null, which falls to the empty-output branch.
		    			if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("local")){
		    			
		    				aList = getLocalExec(strHanaXSCmd);
		    			
		    			}else if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")){
								
		    				aList=cmdExecToHanaXSCli("ssh", host, sshPortNo, osuser, ospassword,strHanaXSCmd);
		    			}
		    			printOut("HanaXsAppInstTest aList: " + aList);
		    			
		    			
		    			
		    			if(aList != null && aList.size() > 0 ){
		    			
		    				double dblAppCount = 0;
		    				String strLine = "";
		    				String strBuildPack = "";	
		    				String strStart = "";
		    				String strEnd = "";
		    				
		    				String strSingleAppCmd = "";
		    				
		    				ArrayList resultLine = new ArrayList();
		    				
		    			    // The dashed separator row switches on application rows, and a later
		    			    // row containing "TIP:" ends the scan; a row containing "xs app" is
		    			    // never read as an application row.
		    			    for (int j = 0 ; j < aList.size(); j++){
		    			
		    			        String strRow = ((String) aList.get(j)).trim();
		    			        if ((strRow.contains("TIP:"))||(strRow.contains("xs app"))||(strRow.contains("---------------------------------------------------"))){
		    			        	
		    			        	if (strRow.contains("---------------------------------------------------")){
		    			        		strStart = "start";
		    			        		
		    			        	}else if (strStart.equals("start")&&((strRow.contains("TIP:"))||(strRow.contains("Logging out...")))){
		    			        		
		    			        		strEnd = "end";
		    			        		break;
		    			        		
		    			        	}
		    			        	
		    			        }else if (strStart.equals("start")){
		    			        
		    			        	// Splits the row on single space characters and drops empty
		    			        	// pieces, so "app1   STARTED  1/1" yields [app1, STARTED,
		    			        	// 1/1]; the last piece is added when k reaches the final
		    			        	// character, and tabs do not separate.
		    			        	ArrayList arrAllInfo = new ArrayList();
			    			        String strAppInfo ="";
		    			        	for(int k = 0;strRow.length()-1>=k ;k++){
		    			        	
				    			        String strCharInfo = strRow.charAt(k)+"";
			    	                    if(strCharInfo.equals(" ")){
			    	                    
			    	                    	if(!strAppInfo.equals("")){
			    	                    	
			    	                    		arrAllInfo.add(strAppInfo);
			    	                    		strAppInfo="";
			    	                    		
			    	                    	}
			    	                    	
			    	                    }else{
			    	                    
			    	                    	strAppInfo=strAppInfo+strCharInfo;
			    	                    	
			    	                    	if(!strAppInfo.equals("")&&strRow.length()-1 == k){
			    	                    	
			    	                    		arrAllInfo.add(strAppInfo);
			    	                    		strAppInfo="";
			    	                    		
			    	                    	}
			    	                    }
			    	                    
			    	            	}
		    			        	
		    			        	
		    			        	// Only the first token, the application name, is examined. An
		    			        	// included name is taken, an excluded one leaves strAppName
		    			        	// empty so the row is skipped, and any other name is taken
		    			        	// whether or not an include list exists.
		    			        	String strAppName ="";
		    			        	for(int m = 0;arrAllInfo.size()>m ;m++){
		    			        	
		    			        		String strAppData = (String)arrAllInfo.get(m);
		    			        		
		    			        		if((strAppData != null)&&!strAppData.equals("")){
		    			        		
		    			        			
		    			        			if(m == 0){
		    			        				
		    			        				if (includedAppList.size() > 0 && includedAppList.contains(strAppData)){
		    			        					printOut("Include Application name:"+strAppData);
		    			        					
		    			        					strAppName = strAppData;
				    			    				
		    			        				}else if (excludedAppList.size() > 0 && excludedAppList.contains(strAppData)){
		    			        					printOut("Excluded Application name: "+strAppData);
		    			        				}else{
		    			        					
		    			        					strAppName = strAppData;
		    			        					
		    			        				}
		    			        			
		    			        			}
		    			        		}
	    				            	
		    			        	}
		    			        	
		    			        	// Each selected application costs its own login, `xs app` and
		    			        	// logout round trip, and its name is single-quoted so that
		    			        	// shell characters in it stay literal.
		    			        	if(strAppName != null && strAppName.trim().length() > 0){
		    			        		
		    			        		strSingleAppCmd = xs_path + "xs login -a " + cliEndPoint + " -u " + cliuser + " -p " + clipassword + " -o " + organization_name + " -s " +
				    			 				strSpace + " --skip-ssl-validation;" + xs_path + "xs app " + shellQuote(strAppName) + ";" + xs_path + "xs logout";
		    			        	
		    			        	}else if(strAppName == null || strAppName.trim().length() == 0 ){
		    			        	
		    			        		continue;
		    			        	}
		    			        	
		    			        	
		    			        	printOut("strHanaXSCmd: " + strSingleAppCmd.replace(" -p " + clipassword + " ", " -p ***** "));
		    		    			ArrayList aListNew = null;
		    		    			
		    		    			// Uses the same local or remote dispatch as the listing;
		    		    			// aListNew stays null for any other cliExecType.
		    		    			if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("local")){
		    			    			
		    		    				aListNew = getLocalExec(strSingleAppCmd);
		    			    			
		    			    		}else if(cliExecType != null && cliExecType.length() > 0 && cliExecType.equalsIgnoreCase("remote")){
		    									
		    		    				aListNew=cmdExecToHanaXSCli("ssh", host, sshPortNo, osuser, ospassword,strSingleAppCmd);
		    			    		}
		    			    		printOut("HanaXsAppInstTest aListNew: " + aListNew);
		    						
		    			    		
		    			    		
		    			    		
		    			    		
		    			    		if(aListNew != null && aListNew.size() > 0 ){
		    			    			
		    					        // Per-application accumulators: the four status counters
		    					        // feed the measure list, and dblWeightInstUp carries the
		    					        // uptime percentage.
		    					        double dblOutMemory=0;
		    						    double dblOutPID=0;
		    							double dblOutRxData=0;
		    							double dblWeightInstUp=0;
		    							double dblRunningOut=0;
		    							double dblStartingOut=0;
		    							double dblStoppedOut=0;
		    							double dblCrashedOut=0;
		    							double dblInstances=0;
		    							String strStartStatus ="";
		    							String strStartDetail ="";
		    							String strSkipRec ="";
		    							String strEndDetail ="";
		    			    			String strAppType = "";
		    			    			
		    							ArrayList arrDDRow = new ArrayList();
		    			    		    for (int m = 0 ; m < aListNew.size(); m++){
		    			    		    	
		    			    			        String strRowNew = ((String) aListNew.get(m)).trim();
		    			    			        
		    			    			        printOut("HanaXsAppInstTest row:"+m+",Line:"+strRowNew);
		    			    			        
		    			    			        
		    			    			        
		    			    			        
		    			    			        // The text after "instances:", with its spaces
		    			    			        // removed, is parsed as a number; a non-numeric
		    			    			        // value throws and ends the whole pass through the
		    			    			        // outer catch.
		    			    			        if(strRowNew.trim().contains("instances:")){
		    			    			        
		    			    			        	String strWeightLine = strRowNew.substring(strRowNew.indexOf("instances:")+10);
		    			    			        	dblInstances=Double.parseDouble(strWeightLine.replaceAll(" ", ""));
		    			    			        }
		    			    			        
		    			    			        // For "weighted instance uptime: 99.5 %" the spaces
		    			    			        // and the percent sign are removed, and 99.5 becomes
		    			    			        // the first measure.
		    			    			        if(strRowNew.trim().contains("weighted instance uptime:")){
		    			    			        
		    			    			        	String strWeightLine = strRowNew.substring(strRowNew.indexOf("weighted instance uptime:")+25);
		    			    			        	dblWeightInstUp=Double.parseDouble(strWeightLine.replaceAll(" ", "").replaceAll("%", ""));
		    			    			        }
		    			    			        
		    			    			        // The type is the text from index 4 up to the next
		    			    			        // underscore of the space-free buildpack value, so
		    			    			        // xyz_java_buildpack gives java; a value with no
		    			    			        // underscore, or with one only at index 0, gives
		    			    			        // others.
		    			    			        if(strRowNew.trim().contains("buildpack:")){
		    			    			        	
		    			    			        	String strTempLine = strRowNew.substring(strRowNew.indexOf("buildpack:")+10).replaceAll(" ", "");
		    			    			        	
		    			    			        
		    			    			        	if(strTempLine.indexOf("_")>0){
		    			   					       
		    			    			        		strAppType = strTempLine.substring(4, strTempLine.indexOf("_",4));
		    			    			        	}else {
		    			    			        		strAppType ="others";
		    			    			        	}
		    			    			        	
		    			    			        	// Types are matched by substring in this order, so
		    			    			        	// any type containing "java" counts as java. When
		    			    			        	// that type's switch is off and the name is not
		    			    			        	// included, the detail scan stops here and the
		    			    			        	// counters keep whatever was counted before this
		    			    			        	// row.
		    			    			        	if (strAppType.contains("java")) {
		    			    			        		if (!blnAppTypeJava&&!includedAppList.contains(strAppName)) {
		    			    			        			printOut("HanaXsAppInstTest application type java:"+blnAppTypeJava+
		    			    			        					",so skipped java application :"+strAppName);
		    			    			        			break;
		    			    			        		}
		    			    			        	} else if (strAppType.contains("nodejs")) {
		    			    			        		if (!blnAppTypeNodejs&&!includedAppList.contains(strAppName)) {
		    			    			        			printOut("HanaXsAppInstTest application type nodejs:"+blnAppTypeNodejs+
		    			    			        					",so skipped nodejs application :"+strAppName);
		    			    			        			break; 
		    			    			        		}
		    			    			        	} else if (strAppType.contains("python")) {
		    			    			        		if (!blnAppTypePython&&!includedAppList.contains(strAppName)) {
		    			    			        			printOut("HanaXsAppInstTest application type python:"+blnAppTypePython+
		    			    			        					",so skipped python application :"+strAppName);
		    			    			        			break; 
		    			    			        		}
		    			    			        	} else if (strAppType.contains("php")) {
		    			    			        		if (!blnAppTypePHP&&!includedAppList.contains(strAppName)) {
		    			    			        			printOut("HanaXsAppInstTest application type php:"+blnAppTypePHP+
		    			    			        					",so skipped php application :"+strAppName);
		    			    			        			break; 
		    			    			        		}
		    			    			        	} else if (strAppType.contains("ruby")) { 
		    			    			        		if (!blnAppTypeRuby&&!includedAppList.contains(strAppName)) {
		    			    			        			printOut("HanaXsAppInstTest application type ruby:"+blnAppTypeRuby+
		    			    			        					",so skipped ruby application :"+strAppName);
		    			    			        			break; 
		    			    			        		}
		    			    			        	} else {
		    			    			        		if (!blnAppTypeOthers&&!includedAppList.contains(strAppName)) {
		    			    			        			printOut("HanaXsAppInstTest application type other:"+blnAppTypeOthers+
		    			    			        					",so skipped other application :"+strAppName);
		    			    			        			break; 
		    			    			        		}
		    			    			        	}
		    			    			        	
		    			    			        	
		    			    			        }
		    			    			        
		    			    			        
		    			    			        // The dashed row marks the start of the instance
		    			    			        // table; each later row is either a failure reason
		    			    			        // or an instance row.
		    			    			        if (strRowNew.contains("---------------------------------------------------")){
		    			    			        	
		    			    			        	if (strRowNew.contains("---------------------------------------------------")){
		    			    			        		strStartDetail = "start";
		    			    			        	}else if (strRowNew.contains("Logging out...")){
		    			    			        		strStartDetail = "logout";
		    			    			        	}else if(strStartDetail.equals("start")){
		    			    			        		
		    			    			        		break; 
		    			    			        	}
		    			    							
		    			    			        }else if(strStartDetail.equals("start")){
		    			    			        	
		    			    			        	ArrayList arrAppDetail = new ArrayList();
				    	    			        	String strAppDetail ="";
				    	    			        	String strAppDetailInfo ="";
				    	    			        	
				    	    			        	
		    			    			        	// A failure reason replaces the "-" error column of
		    			    			        	// the most recent crashed row stored for this
		    			    			        	// application, so it must follow that row; with no
		    			    			        	// stored row it is dropped.
		    			    			        	if(strRowNew.contains("Failure reason: ")){
		    			    			        				
				    	    			            	
		    			    			        		String strError = strRowNew.substring(strRowNew.indexOf("Failure reason: ")+16);
				    	    			            	
				    	    			            	ArrayList arrListData = new ArrayList();
				    	    			            	
				    	    			            	// attach the failure reason to the last crashed instance row
				    	    			            	if (hshListDD.get(strSpace+"#"+strAppType+"#"+strAppName+"_DD")!=null) {
					    	    			            		arrListData = (ArrayList)hshListDD.get(strSpace+"#"+strAppType+"#"+strAppName+"_DD");
					    	    			            		if ( arrListData.size()>0) {
					    	    			            			((ArrayList)arrListData.get(arrListData.size()-1)).set(5,strError);
				    	    			            				
				    	    			            			}
					    	    			            		
					    	    			            }
				    	    			            	
				    	    			            	
				    	    			            	
		    			    			        		
		    			    			        		
		    			    			        	}else{

			    			    			        	// Uses the same single-space split as the listing
			    			    			        	// rows.
			    			    			        	for(int k = 0;strRowNew.length()-1>=k ;k++){
		    	    			    			        
					    	    			            	String strCharInfo = strRowNew.charAt(k)+"";
					    	    		                    if(strCharInfo.equals(" ")){
					    	    		                    
					    	    		                    	if(!strAppDetail.equals("")){
					    	    		                    		
					    	    		                    		arrAppDetail.add(strAppDetail);
					    	    		                    		strAppDetail="";
					    	    		                    	}
					    	    		                    }else{
					    	    		                    
					    	    		                    	strAppDetail=strAppDetail+strCharInfo;
					    	    		                    	
					    	    		                    	if(!strAppDetail.equals("")&&strRowNew.length()-1 == k){
					    	    		                    		
					    	    		                    		arrAppDetail.add(strAppDetail);
					    	    		                    		strAppDetail="";
					    	    		                    		
					    	    		                    	}
					    	    		                    }
					    	    		            	}
				    	    			            	
				    	    			            	
				    	    			            	
				    	    			        		double dblProcessType=-1;
				    	    			        		double dblMem=-1;
				    	    			        		double dblCPU=-1;
				    	    			        		double dblAppStatus =0;
				    	    			        		
				    	    			        		String strProcessType="";
				    	    			        		String strMem="";
				    	    			        		String strCPU="";
				    	    			        		String strInstanceID="";
				    	    			        		String strSince="";
				    	    			        		String strDebugPort="";
				    	    			        		String strStatus="";
				    	    			        		
				    	    			            	
				    	    			            	// Columns by token position: 0 is the instance ID, 1
				    	    			            	// to 5 are joined with single spaces as the process
				    	    			            	// type, 6 is the state, 7 since, 8 CPU and 9 memory.
				    	    			            	// Tokens past 9 are ignored, and a row with fewer
				    	    			            	// than seven tokens adds to no counter.
				    	    			            	for(int n = 0;arrAppDetail.size()>n ;n++){
				    	    			        	
				    	    			        		String strDataDDInf = (String)arrAppDetail.get(n);
				    	    			        		
				    	    			        		if((strDataDDInf != null)&&!strDataDDInf.equals("")){
				    	    			        			
				    	    			        			if (n == 0){
				    	    			        				
				    	    			        				strInstanceID = strDataDDInf;
				    	    			        				
				    	    			        			}else if (n == 1||n == 2||n == 3 ||n == 4||n == 5){
				    	    			        				
				    	    			        				if (strProcessType.equalsIgnoreCase("")){
				    	    			        					strProcessType = strDataDDInf;	
				    	    			        				}else{
				    	    			        					strProcessType = strProcessType+" "+strDataDDInf;
				    	    			        				}
				    	    			        				
				    	    			        			}else if (n == 6){
				    	    			        				
				    	    			        				strStatus = strDataDDInf;
				    	    			        				
				    	    			        				// States are counted case-insensitively; any other
				    	    			        				// state value is stored but counted nowhere, so it
				    	    			        				// is left out of the total.
				    	    			        				if (strStatus.equalsIgnoreCase("STOPPED")){
				    	    			    					 
				    	    			    					 dblStoppedOut=dblStoppedOut+1;
				    	    			    				 }else if(strStatus.equalsIgnoreCase("RUNNING")){
				    	    			    					 
				    	    			    					 dblRunningOut=dblRunningOut+1;
				    	    			    				 }else if(strStatus.equalsIgnoreCase("STARTING")){
				    	    			    					 
				    	    			    					 dblStartingOut=dblStartingOut+1;
				    	    			    				 }else if(strStatus.equalsIgnoreCase("CRASHED")){
				    	    		
				    	    			    					 dblCrashedOut=dblCrashedOut+1;
				    	    			    				 }
				    	    			        				
				    	    			        			}else if (n == 7){
				    	    			        				
				    	    			        				strSince = strDataDDInf;
				    	    			        				
				    	    			        			}else if (n == 8){
				    	    			        				
				    	    			        				strCPU = strDataDDInf;
				    	    			        				
				    	    			        			}else if (n == 9){
				    	    			        				
				    	    			        				
				    	    			        				// A memory token of "<not" leaves strMem empty, and
				    	    			        				// it is later shown as "-".
				    	    			        				if(!strDataDDInf.equalsIgnoreCase("<not")){
				    	    			        					
				    	    			        					strMem = strDataDDInf;
				    	    			        					
				    	    			        				}
				    	    			        				
				    	    			        			}
				    	    			        		}
				    	    			           	}
				    	    			        	
				    	    			        	// Only CRASHED instances become detail rows; empty
				    	    			        	// columns are shown as "-", and the error column
				    	    			        	// waits for a later Failure reason row.
				    	    			        	if (strStatus.equalsIgnoreCase("CRASHED")){
				    	    			        		
				    	    			        		if ((strInstanceID ==null) || (strInstanceID.length() ==0)){
				    	    			        			strInstanceID="-";
				    	    			        		}
				    	    			        		
				    	    			        		if ((strProcessType ==null) || (strProcessType.length() ==0)){
				    	    			        			strProcessType="-";
				    	    			        		}
				    	    			        		
				    	    			        		if ((strSince ==null) || (strSince.length() ==0)){
				    	    			        			strSince="-";
				    	    			        		}
				    	    			        		if ((strCPU ==null) || (strCPU.length() ==0)){
				    	    			        			strCPU="-";
				    	    			        		}
				    	    			        		if ((strMem ==null) || (strMem.length() ==0)){
				    	    			        			strMem="-";
				    	    			        		}
				    	    			            	
				    	    			        		ArrayList arrListCur = new ArrayList();
				    	    			        		
				    	    			        		arrListCur.add(strInstanceID); //Instance ID
				    	    			        		arrListCur.add(strProcessType); //Process Type
				    	    			        		arrListCur.add(strSince); //Since
				    	    			        		arrListCur.add(strCPU); //CPU
				    	    			        		arrListCur.add(strMem); //Memory
					    	    			        	arrListCur.add("-"); //Error Description
					    	    			        		
				    	    			        		
				    	    			        		// Rows accumulate in one list per space#type#name_DD
				    	    			        		// key, in the order the instances appear.
				    	    			        		ArrayList arrRow = new ArrayList();
				    	    			        		String strKey =strSpace+"#"+strAppType+"#"+strAppName;
				    	    			        		
				    	    			        		if (hshListDD.get(strSpace+"#"+strAppType+"#"+strAppName+"_DD")!=null) {
				    	    			            		
				    	    			            		arrRow = (ArrayList)hshListDD.get(strSpace+"#"+strAppType+"#"+strAppName+"_DD");
				    	    			            		arrRow.add(arrListCur);
				    	    			            		hshListDD.put((strSpace+"#"+strAppType+"#"+strAppName+"_DD"),arrRow);
				    	    			            	}else {
				    	    			            		
				    	    			            		arrRow.add(arrListCur);
				    	    			            		hshListDD.put((strSpace+"#"+strAppType+"#"+strAppName+"_DD"),arrRow);
				    	    			            	}
				    	    			        	}
		    			    			        	}
		    			    			        }
		    			    			        
		    			    			    }
		    			    		    
		    			    		    
		    			    		    // The total is the sum of the four counted states; for
		    			    		    // example, 2 RUNNING plus 1 CRASHED gives 3.
		    			    		    dblOutRxData=dblStoppedOut+dblRunningOut+dblStartingOut+dblCrashedOut;
		    			    		    
		    			    		   
		    			    		    
		    			    		    
		    			    		    // A zero total, whether from no instance rows or from an
		    			    		    // early type skip, takes the placeholder branches below
		    			    		    // instead.
		    			    		    if(dblOutRxData > 0){
		    			    		    
		    			    		    	ArrayList arrOutListCur = new ArrayList();	
		    			    		    
		    					    	
		    			    		    	
										// Measure order: uptime percentage, total, running,
										// starting, crashed, stopped.
										arrOutListCur.add(new Double(dblWeightInstUp)); 
		    			    		    	arrOutListCur.add(new Double(dblOutRxData));
		    			    		    	arrOutListCur.add(new Double(dblRunningOut));
		    			    		    	arrOutListCur.add(new Double(dblStartingOut));
		    			    		    	arrOutListCur.add(new Double(dblCrashedOut));
		    			    		    	arrOutListCur.add(new Double(dblStoppedOut));
		    			    		    	
		    			    		    	String strComponentName = strSpace+"#"+strAppType+"#"+strAppName;
		    			    		    	
		    			    		    	// While blnSkipDD is true, a crash count that is
		    			    		    	// nonzero and differs from the count stored for this
		    			    		    	// key in an earlier pass clears it, for example 1
		    			    		    	// before and 2 now. The same count, zero, or no stored
		    			    		    	// value leaves it set, and once cleared it stays false
		    			    		    	// for later applications in this pass.
		    			    		    	double dblCurCrashedInst=dblCrashedOut;
		    			    		    	
		    			    		    	if (hshPrevCrashedInstList.get(strSpace+"#"+strAppType+"#"+strAppName)!=null) {
		    			    		    		
		    			    		    		double dblPrevCrashedInst=(Double)hshPrevCrashedInstList.get(strSpace+"#"+strAppType+"#"+strAppName);
				    	    			            
		    			    		    		if (blnSkipDD&&(dblCurCrashedInst>0&&dblCurCrashedInst!=dblPrevCrashedInst)) {
				    	    			            	
		    			    		    			blnSkipDD=false;
				    	    			            	
				    	    			            }
		    			    		    		
				    	    			            
				    	    			        }
		    			    		    	
		    			    		    	// The current count is stored even when it is zero, so
		    			    		    	// the next pass compares against it.
		    			    		    	hshPrevCrashedInstList.put((strSpace+"#"+strAppType+"#"+strAppName), dblCurCrashedInst);
		    			    		    	
		    			    		    	printOut("HanaXsAppInstTest blnSkipDD: "+blnSkipDD+",hshPrevCrashedInstList:"+hshPrevCrashedInstList+ ",dblCrashedInst:"+dblCurCrashedInst);
		    			    		    	
		    			    		    	// While blnSkipDD is still true, this application's
		    			    		    	// crashed rows are dropped, so an unchanged crash
		    			    		    	// state is not reported again on every pass.
		    			    		    	if (blnSkipDD&&hshListDD.get(strSpace+"#"+strAppType+"#"+strAppName+"_DD")!=null) {
		    			    		    		hshListDD.remove(strSpace+"#"+strAppType+"#"+strAppName+"_DD");
		    			    		    		printOut("HanaXsAppInstTest hshListDD skipped,blnSkipDD: "+blnSkipDD);
		    			    		    	}
		    			    		    	printOut("HanaXsAppInstTest info: "+strComponentName+", measureList: "+arrOutListCur);
		    			    		    	
		    			    		    	
		    			    		    	
		    			    		    	// Recorded so the end-of-space check does not also
		    			    		    	// report this name under Unknown.
		    			    		    	arrAppLog.add(strAppName);
		    			    		    	
		    			    		    	// Measures leave this method only through
		    			    		    	// addNewMeasure, and only when blnApplMeasure is true;
		    			    		    	// every report below follows the same rule.
		    			    		    	if (blnApplMeasure){
		    			    		    		addNewMeasure(strComponentName,arrOutListCur);
		    			    		    	}									      
		            				
		            				  }else if(includedAppList != null && includedAppList.size() > 0 && includedAppList.contains(strAppName)){												    		
		                					//addnew measure for report only included application
		            						  ArrayList measureListAllInfo = new ArrayList();
											  
											  // An included application with no counted instances
											  // is still reported under its parsed type, with -5
											  // followed by zeros, so it stays visible.
											  measureListAllInfo.add(new Double(-5));
											  measureListAllInfo.add(new Double(0));
											  measureListAllInfo.add(new Double(0));
											  measureListAllInfo.add(new Double(0));
											  measureListAllInfo.add(new Double(0));
											  measureListAllInfo.add(new Double(0));
										
											  
											  printOut("HanaXsAppInstTest Hana xs info:"+strSpace+"#"+strAllAppName+"#"+strAppName+" , includedAppList measureList "+measureListAllInfo);
											  
		            					  if (blnApplMeasure){
											  addNewMeasure((strSpace+"#"+strAppType+"#"+strAppName),measureListAllInfo);
		            					  }
											
		                				
		                			  }else{
		        						//Addnew Measure for Skiped list report -5
		        						ArrayList measureListSkipInfo = new ArrayList();
											
		        						// Any other application with no counted instances,
		        						// including one stopped by a type switch, gets six -5
		        						// values under space#type#name.
		        						measureListSkipInfo.add(new Double(-5));
		        						measureListSkipInfo.add(new Double(-5));
		        						measureListSkipInfo.add(new Double(-5));
		        						measureListSkipInfo.add(new Double(-5));
		        						measureListSkipInfo.add(new Double(-5));
		        						measureListSkipInfo.add(new Double(-5));
											
		        						printOut("HanaXsAppInstTest info space:"+strSpace+"#"+strAppType+"#"+strAppName+",skip application, so send dummy measureList "+measureListSkipInfo);
		        						if (blnApplMeasure){
		        							addNewMeasure((strSpace+"#"+strAppType+"#"+strAppName), measureListSkipInfo);
		        						}
											
		            				  }
		    			    		
		    	            		
		    					}else if(includedAppList != null && includedAppList.size() > 0 && includedAppList.contains(strAppName)){
		                			
		                			// An empty `xs app` result for an included application is
		                			// reported under the Unknown type, because no buildpack was
		                			// read.
		                			ArrayList measureListInfo = new ArrayList();
									
		                			measureListInfo.add(new Double(-5));
		                			measureListInfo.add(new Double(0));
		                			measureListInfo.add(new Double(0));
		                			measureListInfo.add(new Double(0));
		                			measureListInfo.add(new Double(0));
		                			measureListInfo.add(new Double(0));
		                			
		                			printOut("HanaXsAppInstTest Hana xs info:"+strSpace+"#"+"Unknown"+"#"+strAppName+" , includedAppList measureList "+measureListInfo);
		                			
		                			if (blnApplMeasure){
		                				addNewMeasure((strSpace+"#"+"Unknown"+"#"+strAppName),measureListInfo);
		                			}
		            				
		            							    				
		    					}else {
		    					

		    			    		// An empty `xs app` result for a non-included application gets
		    			    		// six -5 values under space#none#name.
		    			    		ArrayList measureListInfo = new ArrayList();
									
		    			    		measureListInfo.add(new Double(-5));
		    			    		measureListInfo.add(new Double(-5));
		    			    		measureListInfo.add(new Double(-5));
		    			    		measureListInfo.add(new Double(-5));
		    			    		measureListInfo.add(new Double(-5));
		    			    		measureListInfo.add(new Double(-5));
		    			    		
		    			    		
		    			    		printOut("HanaXsAppInstTest info space:"+strSpace+",return empty list, so send dummy measureList "+measureListInfo);
		    			
		    			    		if (blnApplMeasure){
		    			    			addNewMeasure((strSpace+"#none#"+strAppName),measureListInfo);
		    			    		}
		            				
		    	             }
		    	            
		    		    }
		    			
	                  }
	                  
	            	 }else if(includedAppList != null && includedAppList.size() > 0){
	            		
	            		// An empty or failed listing reports each included name under Unknown with
	            		// -5 followed by zeros; without an include list, the space key alone gets
	            		// six -5 values.
	            		for(int idy=0;idy<includedAppList.size();idy++){
	            			
	            			String strAppName =(String) includedAppList.get(idy);
	            			ArrayList measureListInfo = new ArrayList();
						
	            			measureListInfo.add(new Double(-5));
	            			measureListInfo.add(new Double(0));
	            			measureListInfo.add(new Double(0));
	            			measureListInfo.add(new Double(0));
	            			measureListInfo.add(new Double(0));
	            			measureListInfo.add(new Double(0));
	        			
	            			printOut("HanaXsAppInstTest Hana xs info:"+strSpace+"#"+"Unknown"+"#"+strAppName+" , includedAppList measureList "+measureListInfo);
	        			
	            			if (blnApplMeasure){
	            				addNewMeasure(strSpace+"#"+"Unknown"+"#"+strAppName,measureListInfo);
	            			}
	            		}
	    							
	            	 }else {
		    		
		                ArrayList arrListNoVal = new ArrayList();
		                
		                arrListNoVal.add(new Double(-5));
		                arrListNoVal.add(new Double(-5));
		                arrListNoVal.add(new Double(-5));
		                arrListNoVal.add(new Double(-5));
		                arrListNoVal.add(new Double(-5));
		                arrListNoVal.add(new Double(-5));
		                
						
		    			printOut("HanaXsAppInstTest info space:"+strSpace+",command line error, so send dummy measureList "+arrListNoVal);
		    			
		    			if (blnApplMeasure){
		    				addNewMeasure(strSpace,arrListNoVal);
		    			}
	    		
	            	}
	            
	            	
    	    		printOut("hshListDD aList: " + hshListDD);
	            	
            		
            	}
            	//included list final check start
            	if (includedAppList != null && includedAppList.size() > 0){
            		// Any included name not recorded in arrAppLog for this space, including after
            		// a failed login, is reported as space#Unknown#name with -5 followed by zeros.
            		for(int idz=0;idz<includedAppList.size();idz++){
            			
            			String strAppName =(String) includedAppList.get(idz);
            			boolean blnPreRec=false;
            			if (arrAppLog!=null&&arrAppLog.size()>0){
            				if (arrAppLog.contains(strAppName)) {
            					blnPreRec=true;
            				} 
            			}
            			ArrayList measureList = new ArrayList();

						measureList.add(new Double(-5));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						measureList.add(new Double(0));
						
						if (!blnPreRec) {
							printOut("HanaXsAppInstTest Hana xs info:"+strSpace+"#"+"Unknown"+"#"+strAppName+" , includedAppList measureList "+measureList);
	            			
	            			if (blnApplMeasure){
	            				addNewMeasure(strSpace+"#"+"Unknown"+"#"+strAppName,measureList);
	            			}
	            			
							
						}
						
            			
            			
            			
            		}
            		
            	}
	            
            	
            }
			
			// Reached only after every space has been processed; an exception skips this line and
			// leaves blnSkipDD unchanged for the next pass.
			blnSkipDD=true;
			

            }
        catch(Exception e){
        
        	// Any exception, including a number that fails to parse, ends the pass for all
        	// remaining spaces and is written both to the log and to the error file for entity.
        	e.printStackTrace();
            printOut("HanaXsAppInstTest error occured in computeMeasure "+e.toString());
            logToErrorFile("Error :", entity, "HanaXsAppInstTest error occured in computeMeasure "+e.toString());
        }
    }
	
	
	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'', so ab'c becomes
	 * 'ab'\''c' and the shell passes it as one literal word.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Runs one pass from the command line with blnApplMeasure false, so results appear only in the
	 * printOut log.
	 */
	public static void main(String[] args) {

		HanaXsAppInstTest objHana = new HanaXsAppInstTest(args);
		objHana.debugComputeMeasures(false);
	}

}
