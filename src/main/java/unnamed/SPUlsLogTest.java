/*
 * Runs a log-details PowerShell script for the last measure period and turns its ~-separated
 * entries into per-key counts by severity level, one key per component:eventID pair.
 * computeMeasures first decides whether to run at all; on its first pass it checks whether this
 * host appears in the central-admin script output. It then calls invokeScript and hands the
 * returned lines to processOutput. invokeScript tries the domain run-as wrapper, falls back to
 * plain powershell.exe, and remembers the chosen command in cmd. processOutput rebuilds the
 * per-level maps on every call and returns one row of eight counts per key, which computeMeasures
 * reports.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgCrypt;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SPUlsLogTest extends GenericTest {
     /**
      * Reassigned by each myTokens call; it carries no state from one call to the next.
      */
     StringTokenizer st;
     /**
      * INFONAME collects every component:eventID key seen with a recognized level; each *_DD map
      * below goes from such a key to its formatted messages at that level, and totalMessages_DD
      * holds all of them combined.
      */
     HashSet INFONAME=new HashSet();
     HashMap medium_DD=new HashMap();
     HashMap high_DD=new HashMap();
     HashMap monitorable_DD=new HashMap();
     HashMap warning_DD=new HashMap();
     HashMap error_DD=new HashMap();
     HashMap critical_DD=new HashMap();
     HashMap unexpected_DD=new HashMap();
     HashMap totalMessages_DD=new HashMap();
     
     
     EgUtilities egUtil = EgUtilities.createInstance();
     String runAs = "", domain_user="", domain_password="",domain_name="";
     /**
      * isRunCA records that the central-admin check has run, so isCentralAdmin is computed once
      * per test instance and then reused.
      */
     private boolean isRunCA = false, isCentralAdmin = false;
     /**
      * fetch_farm_measure holds the raw fetch_farm_measures input; cmd keeps the last command
      * invokeScript settled on and starts as null.
      */
     String fetch_farm_measure = null, cmd = null;
 
     /**
      * Each domain input is kept only when non-blank; a blank one is logged and left as an empty
      * string, yet runAs is still built from it.
      */
     public SPUlsLogTest(String [] arr) {
        super(arr);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        String temp = null;
        temp = getValueForParam("domain_user");
        if(temp != null && temp.trim().length() > 0)
        	domain_user = temp;
        else
        	logToErrorFile("ERROR", entity,"Domain user input is empty");
        temp = getValueForParam("domain_password");
        if(temp != null && temp.trim().length() > 0)
        	domain_password = temp;
        else
        	logToErrorFile("ERROR", entity,"Domain password input is empty");
        temp = getValueForParam("domain_name");
        if(temp != null && temp.trim().length() > 0)
        	domain_name = temp;
        else
        	logToErrorFile("ERROR", entity,"Domain name input is empty");
        fetch_farm_measure = getValueForParam("fetch_farm_measures");
       
        // The password is encrypted once here; callers append only the quoted -file argument.
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domain_user+" "+EgCrypt.oldencrypt(domain_password)+" "+domain_name+" powershell";
        
     }
   
     /**
      * Sets isCentralAdmin when the script output, joined into one string by Arrays.toString,
      * contains this machine's COMPUTERNAME ignoring case; for example, host SP01 matches a line
      * mentioning sp01. Error lines are logged but do not stop the check, and a missing or wrongly
      * sized result leaves the flag false.
      */
     private void checkCentralAdmin(){
    		String psCmdLwc = EgInstallInfo.getInstallDir()+"/lib/CheckIfCentralAdmin.ps1"; 
    		
    		if(EgMainAgent.isPSSignedScriptEnabled){
    			//When script is signed using certificate, the PS1 name will be same. There will be change in path only. 
    	        //so we are not changing script name but we are changing the script path variable.
    			psCmdLwc = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
    	    }
    		
    		// This check always runs under the domain credentials and has no plain powershell.exe
    		// fallback.
    		String cmd = runAs +" "+ "\"-file "+ psCmdLwc+"\"";
    		
    		ArrayList consolidated = egUtil.getExecOutputLinesFromeGRunas(cmd);
    		
    		if(consolidated != null && consolidated.size() == 2){
    			ArrayList errLst1 = (ArrayList)consolidated.get(1);
    			if(errLst1 != null && errLst1.size() > 0){
    				logToErrorFile("Error: while checking is Central Admin",entity, errLst1.toString());
    			}
            
    			ArrayList lst = (ArrayList)consolidated.get(0);
    			Object obToCheck[] = lst.toArray();
    			String computerName = System.getenv("COMPUTERNAME");
    		
    			if(Arrays.toString(obToCheck).toLowerCase().contains(computerName.toLowerCase())){
            	
    				isCentralAdmin = true;
    	
    			}
    		}
    	}
     
     /**
      * Splits input on any character of token and trims each piece; StringTokenizer drops empty
      * pieces between adjacent delimiters, so a~~b gives two tokens, and whitespace-only pieces
      * become -. Returns null when input or token is null or empty.
      */
     public  String[] myTokens(String input,String token){
    	 	String[] tokensArr = null;
    		
    	 	if(input != null && input.length() > 0 && token != null && token.length() > 0){
    	 		st= new StringTokenizer(input, token);
    			int tokenCount = st.countTokens();
    			tokensArr = new String[tokenCount];
    			
    			int i =0;
    			while(i < tokenCount){
    				tokensArr[i] = st.nextToken().trim();
    				if( (tokensArr[i].equals("")) || (tokensArr[i] == null) || (tokensArr[i].trim().length() == 0) )
    						tokensArr[i] = "-";
    				i++;
    			}
    	 	}
    			return tokensArr;
    	}
     
     /**
      * Returns the script's output lines, or null when both attempts fail; any error line from an
      * attempt makes that attempt count as failed, even if output lines were also produced.
      */
     public ArrayList invokeScript(){
    	 	String UlsLogDet_Command = null, Appl_Lwc = null;
    		int PeriodBack = 0;
    		
    		Appl_Lwc = EgInstallInfo.getInstallDir()+"/lib/SPGetULSLogDetails.ps1";
        	// measurePeriod is in milliseconds and is turned into whole minutes for the script, so
        	// 300000 gives 5 and, by integer division, 90000 gives 1.
        	PeriodBack = (int) this.measurePeriod/1000;

            UlsLogDet_Command = Appl_Lwc+" "+Integer.toString((PeriodBack/60));
            
            if(EgMainAgent.isPSSignedScriptEnabled){
            	UlsLogDet_Command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SPGetULSLogDetails.ps1"+" "+Integer.toString((PeriodBack/60));
            }
			
		// The credential attempt runs while cmd is unset or still holds the run-as command; once
		// cmd holds the plain powershell.exe command, this block is skipped on every later call.
		if(cmd == null || cmd.trim().length() == 0 || cmd.trim().contains("eGRunAS.exe")) {	
				   cmd = runAs +" "+ "\"-file "+ UlsLogDet_Command+"\"";
					
				   // Success returns at once and leaves cmd holding the run-as command, so the
				   // next call tries credentials again.
				   ArrayList consolidated = egUtil.getExecOutputLinesFromeGRunas(cmd);
			 	
					if(consolidated != null && consolidated.size() == 2){
						ArrayList errLst = (ArrayList)consolidated.get(1);
						if(errLst == null || errLst.size() == 0){
							ArrayList lst = (ArrayList)consolidated.get(0);
							return lst;
						}else{
							logToErrorFile("Error: Getting error while invoke SPGetULSLogDetails script with credentials",entity, errLst.toString());
						}
					}
		} 
		
		// Fall back to running without credentials; later calls then skip the credential attempt
		cmd = "powershell.exe \""+UlsLogDet_Command;
 	
		ArrayList consolidated1 = egUtil.getExecOutputLinesFromeGRunas(cmd);
			 	
				if(consolidated1 != null && consolidated1.size() == 2){
					ArrayList errLst1 = (ArrayList)consolidated1.get(1);
					if(errLst1 == null || errLst1.size() == 0){
						ArrayList lst = (ArrayList)consolidated1.get(0);
						return lst;
					} else {
						logToErrorFile("Error: Getting error while invoke SPGetULSLogDetails script without credentials",entity, errLst1.toString());
					}
				}
							
			return null;
 }
        
     /**
      * Resets all per-level maps before parsing, so the result reflects only the lines passed in;
      * the maps are fields shared with freeTest.
      */
     public Hashtable processOutput(ArrayList lst){
    	    //initializing DD's
    	    INFONAME=new HashSet();
    	    
    	    medium_DD=new HashMap();
    	    high_DD=new HashMap();
    	    monitorable_DD=new HashMap();
    	    warning_DD=new HashMap();
    	    error_DD=new HashMap();
    	    critical_DD=new HashMap();
    	    unexpected_DD=new HashMap();
    	    totalMessages_DD=new HashMap();
    	    String nameOfInfo=null;
    	      
    	    if (lst != null && lst.size()>0)
    		{
    		  for (int i = 0; ( (lst != null) &&  (lst.size() > i)); i++)
    		  {
    			if( (lst.get(i).toString() != null) && (lst.get(i).toString().trim().length() > 0))
    			{
    				String tokens[]=null;
    				// imessage_str keeps this default only when neither token layout matches, and
    				// in that case level stays null and the line is dropped below.
    				String component=null,eventID=null,level=null,time=null,product=null,category=null,processID=null,imessage_str="~!~~!~~!~~!~";
    				boolean Flag_medium=false,Flag_high=false,Flag_monitorable=false,
    				Flag_warning=false,Flag_error=false,Flag_critical=false,Flag_Unexpected=false;
    				String message_without_performance=null;
    				try
    				{
    				tokens = myTokens(lst.get(i).toString().trim(),"~");
    				// Eight tokens means component, event ID, level, time, product, category,
    				// message and process ID; level is lowercased for the comparisons below.
    				if (tokens.length == 8)
    				{
    					     component = tokens[0].trim();
    					     eventID = tokens[1].trim();
    					     level = tokens[2].toLowerCase().trim();
    	 					 time = tokens[3].trim();
    	 					 product=tokens[4].trim();
    	 					 category = tokens[5].trim();
    	 					 // Messages longer than 2000 characters keep only their first 1999
    	 					 // characters.
    	 					 if (tokens[6].trim().length() > 2000)
    	 					 {
    	 						 message_without_performance= tokens[6].trim().substring(0, 1999);
    	 					 }
    	 					 else
    	 						 message_without_performance = tokens[6].trim();
    	 					 processID= tokens[7].trim();
    	 					 // Stored message format is
    	 					 // time~!~processID~!~product~!~category~!~message, in the same order
    	 					 // for both layouts.
    	 					 imessage_str=time+"~!~"+processID+"~!~"+product+"~!~"+category+"~!~"+message_without_performance;
    				}
    				else if (tokens.length == 7)
    				{
    					     // no product column in this format
    					     component = tokens[0].trim();
    					     eventID = tokens[1].trim();
    					     level = tokens[2].toLowerCase().trim();
    	 					 time = tokens[3].trim();
    	 					 // The seven-token layout stores - as product, so the stored message
    	 					 // still has five fields.
    	 					 product="-";
    	 					 category = tokens[4].trim();
    	 					 if (tokens[5].trim().length() > 2000)
    	 					 {
    	 						 message_without_performance= tokens[5].trim().substring(0, 1999);
    	 					 }
    	 					 else
    	 						 message_without_performance = tokens[5].trim();
    	 					 processID= tokens[6].trim();
    	 					 imessage_str=time+"~!~"+processID+"~!~"+product+"~!~"+category+"~!~"+message_without_performance;
    					     
    				}
    			
    				} catch(Exception e) {
    					// A failure is logged, and the loop still goes on with any fields set so
    					// far and then with the next line.
    					e.printStackTrace();
    					logToErrorFile("ERROR", entity, "Error Occured in SPUrlLogTest");
    					
    				}
    	            // Only the seven listed levels count; any other value leaves every flag false,
    	            // and the line adds nothing, not even its key.
    	            if(level != null && level.length() >0)
    	              {
    	                if (level.equalsIgnoreCase("medium"))      {         	Flag_medium=true; }
    	                else if (level.equalsIgnoreCase("high"))   {         	Flag_high=true; }
    	                else if (level.equalsIgnoreCase("monitorable"))    {     Flag_monitorable=true; }
    	                else if (level.equalsIgnoreCase("warning"))        {     Flag_warning=true; }
    	                else if (level.equalsIgnoreCase("error"))          {     Flag_error=true; }
    	                else if (level.equalsIgnoreCase("critical"))       {     Flag_critical=true; }
    	                else if (level.equalsIgnoreCase("unexpected"))     {     Flag_Unexpected=true; }
    	                
    	                if (Flag_medium) 
    	                {
    	                	
      	                  // The key joins component and event ID with a colon, so component Timer
      	                  // and event ID ab12 give Timer:ab12; one key can collect messages under
      	                  // several levels.
      	                  nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)medium_DD.get(nameOfInfo);
    	                  // A key's list is created with its first message and appended to
    	                  // afterwards.
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  medium_DD.put(nameOfInfo, messageList);
    	                  }
    	                }
    	                else if (Flag_high)
    	                {
   	                      nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)high_DD.get(nameOfInfo);
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  high_DD.put(nameOfInfo, messageList);
    	                  }
    		               
    	                }
    	                else if (Flag_monitorable)
    	                {
   	                      nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)monitorable_DD.get(nameOfInfo);
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  monitorable_DD.put(nameOfInfo, messageList);
    	                  }
    	                }
    	                else if (Flag_warning)
    	                {
   	                      nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)warning_DD.get(nameOfInfo);
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  warning_DD.put(nameOfInfo, messageList);
    	                  }
    	                }
    	                else if (Flag_error)
    	                {
   	                      nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)error_DD.get(nameOfInfo);
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  error_DD.put(nameOfInfo, messageList);
    	                  }
    	                }
    	                else if (Flag_critical)
    	                {
   	                      nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)critical_DD.get(nameOfInfo);
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  critical_DD.put(nameOfInfo, messageList);
    	                  }
    	                }
    	                else if (Flag_Unexpected)
    	                {
   	                      nameOfInfo=component+":"+eventID;
    		              INFONAME.add(nameOfInfo);
    	                  ArrayList messageList=(ArrayList)unexpected_DD.get(nameOfInfo);
    	                  if (messageList != null && messageList.size() > 0)
    	                	  messageList.add(imessage_str);
    	                  else
    	                  {
    	                	  messageList = new ArrayList();
    	                	  messageList.add(imessage_str);
    	                	  unexpected_DD.put(nameOfInfo, messageList);
    	                  }
    	                }
    	              }
    	        }  
    	      }
    	    }
    	      
    	    // Builds one row per key from the per-level lists; keys come from a HashSet, so their
    	    // order in the result is not fixed.
    	    Hashtable result=new Hashtable();
    	    Iterator itr=INFONAME.iterator();
    	    String infoName=null;
    	    while (itr.hasNext())
    	    {
    	    	// Counts start at zero, so a level with no messages for this key reports 0.
    	    	double mediumCount=0,highCount=0,monitorableCount=0,warningCount=0,errorCount=0,criticalCount=0,unexpectedCount=0,totalMessagesCount=0;
    	    	infoName=itr.next().toString();
    	    	//****************Medium****************
    	    	ArrayList messageList_Medium=(ArrayList)medium_DD.get(infoName);
    	    	ArrayList messageList_High=(ArrayList)high_DD.get(infoName);
    	    	ArrayList messageList_Monitorable=(ArrayList)monitorable_DD.get(infoName);
    	    	ArrayList messageList_Warning=(ArrayList)warning_DD.get(infoName);
    	    	ArrayList messageList_Error=(ArrayList)error_DD.get(infoName);
    	    	ArrayList messageList_Critical=(ArrayList)critical_DD.get(infoName);
    	    	ArrayList messageList_Unexpected=(ArrayList)unexpected_DD.get(infoName);
    	    	
    	    	ArrayList Total=new ArrayList();
    	    	if (messageList_Medium !=null && messageList_Medium.size() > 0)
                {
    	    		mediumCount=messageList_Medium.size();
    	    		Total.addAll(messageList_Medium);
    	    	}
    	    	//****************High****************
    	    	if (messageList_High !=null && messageList_High.size() > 0)
    	    	{
    	    		highCount=messageList_High.size();
    	    		Total.addAll(messageList_High);
    	    	}
    	    	//****************Monitorable****************
    	    	if (messageList_Monitorable !=null && messageList_Monitorable.size() > 0)
    	    	{
    	    		monitorableCount=messageList_Monitorable.size();
    	    		Total.addAll(messageList_Monitorable);
    	    	}
    	    	//****************Warning****************
    	    	if (messageList_Warning !=null && messageList_Warning.size() > 0)
    	    	{
    	    		warningCount=messageList_Warning.size();
    	    		Total.addAll(messageList_Warning);
    	    	}
    	    	//****************Error****************
    	    	if (messageList_Error !=null && messageList_Error.size() > 0)
    	    	{
    	    		errorCount=messageList_Error.size();
    	    		Total.addAll(messageList_Error);
    	    	}
    	    	//****************Critical****************
    	    	if (messageList_Critical !=null && messageList_Critical.size() > 0)
    	    	{
    	    		criticalCount=messageList_Critical.size();
    	    		Total.addAll(messageList_Critical);
    	    	}
    	    	//****************Unexpected****************
    	    	if (messageList_Unexpected !=null && messageList_Unexpected.size() > 0)
    	    	{
    	    		unexpectedCount=messageList_Unexpected.size();
    	    		Total.addAll(messageList_Unexpected);
    	    	}
    	    	// Total concatenates the level lists in the same order as the counts, so its size
    	    	// equals the sum of the seven level counts.
    	    	totalMessages_DD.put(infoName, Total);
    	    	//****************Total****************
    	    	if (Total !=null && Total.size() >0)
    	    		totalMessagesCount=(double)Total.size();
    	    	
    	    	// Row order is medium, high, monitorable, warning, error, critical, unexpected,
    	    	// total; two warning and one error message for a key give 0,0,0,2,1,0,0,3.
    	    	ArrayList al=new ArrayList();
    	    	al.add(new Double(mediumCount));
    	    	al.add(new Double(highCount));
    	    	al.add(new Double(monitorableCount));
    	    	al.add(new Double(warningCount));
    	    	al.add(new Double(errorCount));
    	    	al.add(new Double(criticalCount));
    	    	al.add(new Double(unexpectedCount));
    	    	al.add(new Double(totalMessagesCount));
    	    	result.put(infoName, al);
    	    }
    	    
    	  
    	   return result;
     }
     
     /**
      * Runs only when not agentless and when farm measures are wanted: false always skips,
      * ifCentralAdmin runs only on a host found by checkCentralAdmin, and any other value runs
      * everywhere.
      */
     @Override
     public void computeMeasures(Hashtable testsSkipped){
    	 	if(meAgentless == true) { 
    			return;
    		} 
    	 	
    		if(fetch_farm_measure.equalsIgnoreCase("false")){
    			return;
    		}
    		
    		// The central-admin check runs on the first pass only, and its result is reused for
    		// the life of this object.
    		if(isRunCA == false) {
    			checkCentralAdmin();
    			isRunCA = true;
    		} 
    		
    		if(isCentralAdmin == false && fetch_farm_measure.equalsIgnoreCase("ifCentralAdmin")){
    			return;
    		} 
    		
    	  try
    	     {
    	   
    	   ArrayList lst=invokeScript();
    	   
    	   if (lst != null && lst.size() > 0)
    	   {
           // Each key becomes its own descriptor row through addNewMeasure(name, row).
           Hashtable ht=processOutput(lst);
           Object obToCheck[] = null;
            if (ht != null && ht.size() >0)
            {
            	obToCheck=ht.keySet().toArray();
            	String name=null;
            	for (Object tk : obToCheck)
            	{
            		name = (String)tk;
            		addNewMeasure(name,(ArrayList)ht.get(name));
            	}
            }
           
    	  
       }
     }//end of try
    catch(Exception e)
     {
       e.printStackTrace();
       logToErrorFile("ERROR", entity, "Error Occured in SPUrlLogTest");
       return;
     }
   }//end of computeMeasures
     
     /**
      * Replaces the per-level maps and the key set with empty ones, so no data from earlier runs
      * is kept once the test is freed.
      */
     @Override
     public void freeTest(){
    	    INFONAME=new HashSet();
    	    medium_DD=new HashMap();
    	    high_DD=new HashMap();
    	    monitorable_DD=new HashMap();
    	    warning_DD=new HashMap();
    	    error_DD=new HashMap();
    	    critical_DD=new HashMap();
    	    unexpected_DD=new HashMap();
    	    totalMessages_DD=new HashMap();
    }//end of freeTest
}//end of class
