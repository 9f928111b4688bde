/*
 * Measures reachability of one host, or of a list of named targets, by running an external ping
 * utility and parsing its output for loss percentage and minimum and average delay. For each
 * target it writes avg delay, min delay, loss and availability into the result set under an index
 * built from the site name. The constructor turns command-line flags into packet size, count,
 * interval, per-packet timeout and targets, and derives the overall timeout. executeTest sets
 * realIndex before each per-target call, because that call writes its results under realIndex.
 * killProcess uses the command lines recorded in procList to find and kill ping processes, but
 * only on Windows.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class NetworkTest extends EgTest {
 int size = 1000;
 int numPac = 10;
 int packetInterval = 50;
 /**
  * Held in milliseconds; the -timeout flag is given in seconds and multiplied by 1000.
  */
 int timeOut = 1000;
 int availability;
 double minDelay,avgDelay,lossPct;

 /**
  * Column positions of the four values within each result-set row.
  */
 private static int avgDelayIndex = 0;
 private static int minDelayIndex = 1;
 private static int lossPctIndex = 2;
 private static int availabilityIndex = 3;
 private String index;
 private String realIndex;
 /**
  * Command lines built for the -targets list, kept so that killProcess can look up the matching
  * processes; this list stays empty when only -host is given.
  */
 private ArrayList procList = new ArrayList();
 private boolean isWindowsOS = false;
 private EgUtilities egutil = null;
 
 /**
  * Parsed from -max_hops and -max_wait_time; "none" or an absent flag leaves -1.
  */
 public int maxHops = -1;
 public int maxWaitTime = -1;
 
 /**
  * Parallel arrays with reporting names at names[i] and addresses at targets[i]; when empty, only
  * targetHost is tested.
  */
 String [] targets = new String[0];
 String [] names = new String[0];

public  NetworkTest( String args[] ){
  
  super(args);
  numOutputFields = 4;
  String targetsStr = "";
  if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
  	isWindowsOS = true;
  }
  
  // The first two arguments must be -host and its value; otherwise the constructor returns with
  // defaults and an empty targets list.
  if( args.length<2  || !args[0].equalsIgnoreCase( "-host" )){
    System.err.println( "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>" );
    return;
  }
  
  targetHost = new String( args[ 1 ] );
  index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator);
  egutil = EgUtilities.createInstance();
  // Flags after the host may come in any order, each followed by its value; a flag with no value
  // prints usage and stops parsing, leaving later flags unread.
  for( int i=2; i<args.length; i++ ) {
    if( args[i].equalsIgnoreCase( "-packetSize" )) {
      i++;
      if( i>=args.length ) {
        System.err.println( "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac>" );
        return;
      }
      size = Integer.parseInt( args[ i ] );
    } else if( args[i].equalsIgnoreCase( "-packetCount" )) {
      i++;
      if( i>=args.length ) {
        System.err.println( "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac>" );
        return;
      }
      numPac = Integer.parseInt( args[ i ] );
    } else if( args[i].equalsIgnoreCase( "-timeout" )) {
      i++;
      if( i>=args.length ) {
        System.err.println( "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>" );
        return;
      }
      timeOut = Integer.parseInt( args[ i ] ) * 1000 ;
    } else if( args[i].equalsIgnoreCase( "-packetInterval" )) {
      i++;
      if( i>=args.length ) {
        System.err.println( "Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>" );
        return;
      }
      packetInterval = Integer.parseInt( args[ i ] );
    } else if (args[i].equalsIgnoreCase("-targets")) {
		i++;
		if (i >= args.length) {
			System.err.println("Usage: NetworkTest -host <host> -packetSize <size> -packetCount <numPac> -timeout <timeout>" );
			return;
		}
		targetsStr = args[i];
	} else if (args[i].equalsIgnoreCase("-max_hops")) {
		i++;
		if (i < args.length) {
			if(args[i] != null && !args[i].equalsIgnoreCase("none")) {
				maxHops = Integer.parseInt(args[i]);
			}	
			else {
				maxHops = -1;
			}	
		}
	} else if (args[i].equalsIgnoreCase("-max_wait_time")) {
		i++;
		if (i < args.length) {
			if(args[i] != null && !args[i].equalsIgnoreCase("none")) {
				maxWaitTime = Integer.parseInt(args[i]);
			}	
			else {
				maxWaitTime = -1;
			}	
		}
	 }

  }
  // The overall timeout allows the full wait for every packet: the default 1000 ms times 10
  // packets gives 10000 ms.
  if( timeOut>0 && numPac> 0 ){
    timeout = timeOut*numPac; 
    defaultTimeout =  timeout; 
  }

  String cmdHeader = EgInstallInfo.getBinDir()+"nfping ";
  String cmdTrailer = " -t "+packetInterval+ " -s "+size+" -n "+numPac+" -w "+timeOut+" -i";

  if (targetsStr != null && targetsStr.length() > 0 && !targetsStr.equalsIgnoreCase("none")) {
  	StringTokenizer st = new StringTokenizer(targetsStr, "|");
  	targets = new String[st.countTokens()];
  	names = new String[targets.length];
  	for (int i = 0; i < targets.length; i++) {
  		String tok = st.nextToken().trim();
  		int ix = tok.indexOf(':');
  		if (ix < 0) {
  			targets[i] = tok;
  			names[i] = tok;
  		}
  		else {
  			names[i] = tok.substring(0, ix);
  			targets[i] = tok.substring(ix + 1);
  		}
  		procList.add(cmdHeader + targets[i] + cmdTrailer);
  	}
  }
}
/**
 * Takes the first whitespace-separated word, makes it non-negative and divides it by 1000; for
 * example "4 ms Maximum" gives 0.004. An empty or unparsable word gives -5.
 */
private double getVal( String tmp ){
	StringTokenizer str = new StringTokenizer(tmp);
	double val = 0;
	if (str.countTokens() < 1) {
		return -5;
	}
	String valStr = str.nextToken();
	try {
		val = Double.parseDouble(valStr);
		if (val < 0) {
			val = Math.abs(val);
		}
	}
	catch (Exception exc) {
	   return -5;
	}
	return val/1000;
}

public boolean executeTest() {
	
	initTest();	
	
	// With no target list, results go under the bare site index; otherwise every target is run,
	// even after a failure, under the index plus its name, and false is returned if any one of
	// them failed.
	if (targets == null || targets.length == 0) {
		realIndex = index;
		boolean status = executeTest(targetHost);
		updateAllResultSets();
		return status;
	}
	else {
		boolean allOK = true;
		for (int i = 0; i < targets.length; i++) {
			realIndex = index + names[i];
				
			if (!executeTest(targets[i])) {
				allOK = false;
			}
		}	
		
		updateAllResultSets(true);
		
		return allOK;
	}		
}

private boolean executeTest(String target){
  // These fields are shared across targets, so they are reset to -1 before each run.
  minDelay = -1;
  avgDelay = -1;
  lossPct  = -1;

  // Targets containing any character other than letters, digits, '.', '-', '_' or ':' are not
  // built into a command line; every column is reported as -1 instead.
  if( !isHostName(target) ){
   errorMsg = new String("Execution of nfping failed for this target " + target);
   addValueToResultSet( realIndex, minDelayIndex,  -1.0); 
   addValueToResultSet( realIndex, avgDelayIndex,  -1.0);
   addValueToResultSet( realIndex, lossPctIndex,   -1.0);
   
   if( numOutputFields>availabilityIndex ) addValueToResultSet( realIndex, availabilityIndex,  -1.0);
   return false;
  }

  String cmd = "cmd.exe /c "+EgInstallInfo.getBinDir()+"nfping " + 
	           target + " -t "+ packetInterval + " -s "+ size + " -n " + 
	           numPac + " -w " + timeOut + " -i";
  
  System.out.println("cmd ="+cmd+" at "+ new Date());
  long start=System.currentTimeMillis();
  ArrayList output = EgUtilities.createInstance().getExecOutputLines(cmd);
  long end=System.currentTimeMillis();
  System.out.println("NetworkTest for targetHost: "+targetHost+" reportingName: "+reportingName+" target: "+target+
  " took "+( end-start)+" at "+ new Date());
  
  // The result's first element is taken as the list of output lines; fewer than two elements, or
  // an empty first list, counts as a failed run.
  if( output == null || output.size()<2 ){

   errorMsg = new String("Execution of nfping failed for this target " + target);
   addValueToResultSet( realIndex, minDelayIndex,  -1.0); 
   addValueToResultSet( realIndex, avgDelayIndex,  -1.0);
   addValueToResultSet( realIndex, lossPctIndex,   -1.0);
   
   if( numOutputFields>availabilityIndex ) addValueToResultSet( realIndex, availabilityIndex,  -1.0);
   return false;
  }

  ArrayList lst=(ArrayList)output.get( 0 );
  if( lst == null || lst.size()==0 ){
    
    errorMsg = new String("Execution of nfping failed for this target " + target);
    addValueToResultSet( realIndex, minDelayIndex,  -1.0); 
    addValueToResultSet( realIndex, avgDelayIndex,  -1.0);
    addValueToResultSet( realIndex, lossPctIndex,   -1.0);
    
    if( numOutputFields>availabilityIndex ) addValueToResultSet( realIndex, availabilityIndex,  -1.0);
    return false;
  }
  
  try {

   String tmp=null;

   // -5 marks a value that the output did not yield, which differs from -1 for a command that
   // failed to run.
   lossPct = -5;
   minDelay = -5;
   avgDelay = -5;
   
      for(int i=0;i<lst.size();i++){
           
        tmp=(String)lst.get( i);

        if( tmp==null ) continue;
        
        // The text before the first "%" is split at "(" and its second piece is parsed; for "Lost
        // = 0 (0% loss)" that piece is "0", giving 0.0.
        if( tmp.indexOf("% loss")>=0) {
	     	  StringTokenizer st = new StringTokenizer(tmp, "%");
	     	  String ltoken;
	     	  String lossPctToken;
  	     	if(st.countTokens()>=2) {
	     		ltoken = st.nextToken();
	     		// loss value follows the opening bracket
	     		if(ltoken.indexOf("(")>=0) {
	     			StringTokenizer tmpST = new StringTokenizer(ltoken, "(");
	     			if(tmpST.countTokens()>=2) {
	     				String tmpToken = tmpST.nextToken();
	     				lossPctToken = tmpST.nextToken();
	     				try {
	     					lossPct = Double.parseDouble(lossPctToken);
     					}catch( Exception ee){}
	     			}
     			}
     		}
        }
        else if((tmp.indexOf("Minimum =") >= 0) && (tmp.indexOf("Maximum =") >= 0)) {
	     	  StringTokenizer st = new StringTokenizer(tmp, "=");
  			  String minVal;
	     	  String avgVal;
  			  if(st.countTokens()>=4) {
	     		minVal = st.nextToken();
	     		minVal = st.nextToken();
  				minVal = minVal.trim();
	     		avgVal = st.nextToken();
	     		avgVal = st.nextToken();
  				avgVal = avgVal.trim();
	     		
	     		minDelay = getVal( minVal );
	     		avgDelay = getVal( avgVal );
  			  }
        }
    
      }// end of for loop
      
      // packet loss reported by the command should be 100% or below it
      if( lossPct > 100 ) {
      	errorMsg = "packet loss is greater than 100  "+lossPct;
      	logToErrorFile("ERROR", entity, errorMsg +" AL is "+output+" Command was - "+cmd+"for the target "+target);
      	lossPct = 100;
      }
     
      // Availability is 0 only at 100% loss; it is -5 when no loss line was parsed, and 100 for
      // any loss from 0 up to less than 100.
      if( lossPct==100 ) {
       availability =0;
      }else if( lossPct<0 )
      {	
       availability =-5; 
      }else{
       availability =100;
      }
      
      if( availability<=0) {
      	// log the raw output for debugging
      	logToErrorFile("INFO", entity, output.toString()+" for the targetHost "+targetHost);
      }
      addValueToResultSet( realIndex, minDelayIndex,  minDelay);
      addValueToResultSet( realIndex, avgDelayIndex,  avgDelay);
      addValueToResultSet( realIndex, lossPctIndex,   lossPct);
      if( numOutputFields>availabilityIndex )
      	addValueToResultSet( realIndex, availabilityIndex,   availability);
      return true;
  }
  catch( Exception e ){
   errorMsg = new String("Exception during nfping process for this target "+
                           target+" " + e.toString());
   logToErrorFile("Exception["+realIndex+"]", entity, errorMsg );
   logToErrorFile("OUTPUT["+realIndex+"]", entity, output.toString());
   String excep = "minDelay=>"+minDelay+" avgDelay =>"+ avgDelay +" lossPct =>"+ lossPct+"availability=>"+availability;
   logToErrorFile("ExceptionOutput["+realIndex+"]", entity, excep );
   
   // set default values if values are not positive
   if( minDelay <= 0 ){
    addValueToResultSet( realIndex, minDelayIndex,  -1.0); 
   }else{
   	addValueToResultSet( realIndex, minDelayIndex,  minDelay); 
   }  
   if( avgDelay <= 0 ){
    addValueToResultSet( realIndex, avgDelayIndex,  -1.0); 
   }else{
   	addValueToResultSet( realIndex, avgDelayIndex,  avgDelay); 
   }  
   if( lossPct <= 0 ){
    addValueToResultSet( realIndex, lossPctIndex,   -1.0);
    availability = -1;
   } else {
   	addValueToResultSet( realIndex, lossPctIndex,   lossPct);
   }
   if( numOutputFields>availabilityIndex ){
    addValueToResultSet( realIndex, availabilityIndex,  availability);
  }
  }
  return false;
}

/**
 * Null or empty input is rejected, and so is any character outside letters, digits, '.', '-', '_'
 * and ':'.
 */
private static boolean isHostName(String target) {
	if (target == null || target.length() == 0) {
		return false;
	}
	for (int i = 0; i < target.length(); i++) {
		char c = target.charAt(i);
		if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_' && c != ':') {
			return false;
		}
	}
	return true;
}

/**
 * Passes the recorded command lines to getPid and kills whatever ids it returns; on other systems,
 * or with no -targets list, nothing is killed.
 */
public  void killProcess(){
	if (!isWindowsOS) {
		 return;
	}
	if(procList == null || procList.size() == 0) {
		System.out.println("NetworkTest procList is not set");
		return;
	}
	ArrayList pid = egutil.getPid(procList);
	if(pid != null && pid.size() > 0 ) {
		System.out.println("Killing Network Test processes "+pid);
		egutil.killProcesses(pid);
	}	 
 }
}
