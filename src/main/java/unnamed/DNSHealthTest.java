/*
 * Runs dcdiag's DNS test against a server, either locally as a shell command or remotely through
 * XCmdGeneric using the NetBIOS name. It turns the output into seven status measures plus per-test
 * detail text. The constructor normalises the credentials and reads the use_dnsbasic flag.
 * computeMeasures builds the command, collects lines under each TEST header into ddHash, and maps
 * the summary row's seven result columns through getStateInfo. Each ddHash list is then joined
 * into one <br/>-separated string, and tests that passed are removed. ddHash lives across passes
 * until freeTest replaces it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DNSHealthTest extends GenericTest {

	private String hostname = "";
    private String domain = "";
    private String username = "";
    private String password = "";
    private String cmd = "";
    private String osName = "";
    private boolean dnsBasic = false;


    public static void main(String args[]) {        
	    (new DNSHealthTest(args)).computeMeasures(new Hashtable());
    }    

    public DNSHealthTest(String args[]) {
        super(args);
        // Seven measures, matching State1 through State7 in computeMeasures.
        setMeasureCount(7);
        isNewDynamicInfoTest = true;
        username = getValueForParam("user");
        password = getValueForParam("password");
        domain = getValueForParam("domain");
        // Read from the environment of the process running this test; the agentless branch ignores
        // it and resolves the remote name instead.
        hostname = System.getenv("COMPUTERNAME");     
        
        
        // Only Yes or True, in any case, turn on /dnsbasic; any other value, or no value, leaves
        // it off.
        String useDnsBasic = getValueForParam("use_dnsbasic");
        if(useDnsBasic != null && useDnsBasic.trim().length()>0){
        	useDnsBasic = useDnsBasic.trim();
            if(useDnsBasic.equalsIgnoreCase("Yes") || useDnsBasic.equalsIgnoreCase("True")){
            	dnsBasic = true;
            }else{
            	dnsBasic = false;
            }
        }
        
        
        // NULL, none or empty all become "", and an empty username makes computeMeasures build the
        // command without /u and /p.
        if(username == null || username.length() == 0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")){
            username = "";
        }
      
	      if(password == null || password.length() == 0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
	          password = "";
	      }
      
          if(domain == null || domain.length() == 0 || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
            domain = "";
        }
          
        if(hostname == null || hostname.length() == 0 || hostname.equalsIgnoreCase("NULL") || hostname.equalsIgnoreCase("none")){
        	hostname = "";
        }
              
       
    }
    
    // Hides the dcdiag password before the command is logged
    private String maskPassword(String command) {
        // With no password there is nothing to hide. Otherwise only the exact text " /p:" followed
        // by the password is replaced, which matches how computeMeasures builds the command.
        if (command == null || password == null || password.length() == 0) {
            return command;
        }
        return command.replace(" /p:" + password, " /p:****");
    }
    
    /**
     * Runs the command locally and expects a two-element result of output lines and error lines.
     * Output is returned even when error lines exist; they are only logged. Any other result
     * shape, or an exception, yields null.
     */
    private ArrayList runCommandForAgentBase(String cmd)  {
    	ArrayList cmdOutput = null;
    	try {
    		ArrayList lstToReturn = EgUtilities.createInstance().getExecOutputLines(cmd);
	    	if (lstToReturn!= null && lstToReturn.size()==2) {
	    		cmdOutput = (ArrayList)lstToReturn.get(0);
	    		ArrayList errorInCommand=(ArrayList)lstToReturn.get(1); 
	    		if (errorInCommand!= null && errorInCommand.size()> 0) {
	            	String errMsg = errorInCommand.toString();
	            	System.out.println("Error Message [DNSHealthTest] "+reportingName+ " Could not Run "+maskPassword(cmd)+" Command :"+errMsg);	                
	            }
	    	}
    	}catch(Exception e) {
    		return null;
    	}
    	return cmdOutput;
    }
    
   
    
    /**
     * Maps a test name to its collected output lines during parsing, then to one joined string per
     * test after computeMeasures rewrites it.
     */
    public Hashtable ddHash = new Hashtable();
	public void computeMeasures(Hashtable hash) {   
		
		 // Each state stays -5 if no qualifying summary row is parsed.
		 int State1 = -5;
		 int State2 = -5;
		 int State3 = -5;
		 int State4 = -5;
		 int State5 = -5;
		 int State6 = -5;
		 int State7 = -5;
		
		 ArrayList dcdiagOutput = new ArrayList();       
        
         if(!meAgentless){        	
        	if(username.trim().length() > 0){
        		// The password is embedded in the command text, which is why every log line passes
        		// the command through maskPassword.
        		cmd = "dcdiag /s:"+ hostname +" /u:"+ domain +"\\"+username +" /p:"+password +" /test:dns /v";
        		if(dnsBasic){
        			cmd = "dcdiag /s:"+ hostname +" /u:"+ domain +"\\"+username +" /p:"+password +" /test:dns /dnsbasic /v";
        		}
        	}else{
        		cmd = "dcdiag /s:"+ hostname +" /test:dns /v";
            	if(dnsBasic){
        			cmd = "dcdiag /s:"+ hostname +" /test:dns /dnsbasic /v";
        		}
        	}
        	
            dcdiagOutput = runCommandForAgentBase(cmd);
           

            
         }else if(isPerfmon){
     		checkNbt();
			if(nbtName == null || nbtName.length() == 0){
				System.out.println("[DNSHealthTest] Failed to get NbtName for : " + targetHost);
				stopTest();//since we don't have the NetBios name So no need to continue
				return;
			}
	          
	        String comName = "";
	        // Asks the remote host for its name, and falls back to the upper-cased NetBIOS name
	        // when none comes back.
	        ArrayList compName = runCommandForAgentLess("set COMPUTERNAME");
	        if ( compName!= null && compName.size()>0){
	           comName = getComputerName(compName);    	
	        }
	
	        if(comName == null || comName.length() ==0){
	           comName = nbtName.toUpperCase().trim();
	        } 
	
	        if(username.trim().length() > 0){
        		cmd = "dcdiag /s:"+ comName +" /u:"+ domain +"\\"+username +" /p:"+password +" /test:dns /v";
        		if(dnsBasic){
        			cmd = "dcdiag /s:"+ comName +" /u:"+ domain +"\\"+username +" /p:"+password +" /test:dns /dnsbasic /v";
        		}
        	}else{
        		cmd = "dcdiag /s:"+ comName +" /test:dns /v";
            	if(dnsBasic){
        			cmd = "dcdiag /s:"+ comName +" /test:dns /dnsbasic /v";
        		}
        	}

	        dcdiagOutput = runCommandForAgentLess(cmd);	           
	              
          }else if(isSSH || isRexec){
        	  // SSH and rexec targets end the pass without reporting any measures.
        	  return;
          }  
        
                
        // With no output, no measures are added for this pass.
        if(dcdiagOutput == null || dcdiagOutput.size() == 0){
        	return;
        }
        
        
        String testName = "";
        boolean isSummary = false;
        int len = dcdiagOutput.size();
        
        for(int i = 0; i< len; i++){
        	String request = (String) dcdiagOutput.get(i);	     	
  			if (request == null || request.length() == 0 || request.trim().equals("")) continue;
  			request = request.trim(); 
  			
  			// Header lines switch the current test and are not stored themselves. The DNS summary
  			// header clears the current test so that the summary table is not filed under the last
  			// test.
  			if(request.startsWith("TEST: Authentication")){
  				testName = "Authentication";
  				continue;
  			}else if(request.startsWith("TEST: Basic")){
  				testName = "Basic";
  				continue;
  			}else if(request.startsWith("TEST: Forwarders/Root hints")){
  				testName = "Forwarders/Root hints";
  				continue;
  			}else if(request.startsWith("TEST: Delegations")){
  				testName = "Delegations";
  				continue;
  			}else if(request.startsWith("TEST: Dynamic update")){
  				testName = "Dynamic update";
  				continue;
  			}else if(request.startsWith("TEST: Records registration")){
  				testName = "Records registration";
  				continue;
  			}else if(request.startsWith("Summary of test results for DNS")){
  				testName = "";
  				continue;
  			}else{ 				
  				if(testName != null && testName.length()>0){
  					// Lines are appended under the current test, so a test's detail keeps the
  					// order in which dcdiag printed it.
  					ArrayList lList = (ArrayList)ddHash.get(testName);
  					if(lList == null || lList.size() == 0){
  				    	lList = new ArrayList();
  				    }
  					lList.add(request);
  					ddHash.put(testName, lList);
  				}  				
  			}
  			
  			// Once the results table header has been seen, isSummary stays true for every later
  			// line.
  			if(request.indexOf("Summary of DNS test results:") != -1){
  				isSummary = true;
  			}
  			
  			// Skips table headers, separators and marker lines so that only result rows reach the
  			// tokenizer.
  			if(isSummary && request != null && request.length() != 0 && !request.startsWith("EgDone") && !request.startsWith("Summary") && !request.startsWith("Auth") && !request.startsWith("____") && !request.startsWith("....") && !request.startsWith("Test") && !request.startsWith("Domain")){
  				StringTokenizer strToken = new StringTokenizer(request, " ");
  				int sLen = strToken.countTokens();
  				
  				// A row needs at least eight space-separated tokens. The first is skipped and the
  				// next seven map to states; for example, "dc1 PASS PASS FAIL PASS WARN PASS n/a"
  				// gives 1, 1, 0, 1, 2, 1, -5. A later qualifying row overwrites the earlier
  				// values.
  				if(sLen >= 8){
  					strToken.nextToken();
  					String a1 = strToken.nextToken();
  					State1 = getStateInfo(a1);
  					
  					String a2 = strToken.nextToken();
  					State2 = getStateInfo(a2);
  					
  					String a3 = strToken.nextToken();
  					State3 = getStateInfo(a3);
  					
  					String a4 = strToken.nextToken();
  					State4 = getStateInfo(a4);
  					
  					String a5 = strToken.nextToken();
  					State5 = getStateInfo(a5);
  					
  					String a6 = strToken.nextToken();
  					State6 = getStateInfo(a6);
  					
  					String a7 = strToken.nextToken();
  					State7 = getStateInfo(a7);  					
  				}
  			}
        }

        ArrayList alist = new ArrayList();
		alist.add(new Double(State1));
		alist.add(new Double(State2));
		alist.add(new Double(State3));
		alist.add(new Double(State4));
		alist.add(new Double(State5));
		alist.add(new Double(State6));
		alist.add(new Double(State7));

		addNewMeasure(alist);
		
		
		//this logic is for dynamic data from output of command
		if(ddHash != null && ddHash.size() > 0){			
			// Only values of existing keys are replaced, so the key set does not change while it
			// is enumerated. Keys whose list is empty keep that list.
			Enumeration e = ddHash.keys();
			String key = "";
			while(e.hasMoreElements()){
				key = (String)e.nextElement();
				if(key == null || key.length() == 0){
					continue;
				}
				key = key.trim();
				
				ArrayList lList = (ArrayList)ddHash.get(key);
				if(lList == null || lList.size() == 0){
			    	continue;
			    }
				
				StringBuffer tempBuf = new StringBuffer();
				int jLen = lList.size();
				for(int j = 0; j < jLen; j++){
					String tmpStr = (String)lList.get(j);
					if(tmpStr == null || tmpStr.length() == 0){
						continue;
					}
					// Each line is trimmed and followed by <br/>, giving one displayable block per
					// test.
					tempBuf.append(tmpStr.trim() + "<br/>");					
				}
				String tempStr = tempBuf.toString();
				ddHash.put(key, tempStr);				
			}			
		}
		
		// Detail is kept only for tests that did not pass. The seventh state has no matching
		// header, so it removes nothing.
		if(State1 == 1){
			ddHash.remove("Authentication");
		}
		if(State2 == 1){
			ddHash.remove("Basic");
		}
		if(State3 == 1){
			ddHash.remove("Forwarders/Root hints");
		}
		if(State4 == 1){
			ddHash.remove("Delegations");
		}
		if(State5 == 1){
			ddHash.remove("Dynamic update");
		}
		if(State6 == 1){
			ddHash.remove("Records registration");
		}
		

		
	}
	
	/**
	 * The comparison is case-insensitive: PASS maps to 1, FAIL to 0 and WARN to 2, while N/A, any
	 * other text, null or empty map to -5.
	 */
	private int getStateInfo(String state) {
		int stateInt = -5;
		if(state != null && state.length()>0){ 
			state = state.trim();
			if(state.equalsIgnoreCase("PASS")){
				stateInt = 1;
			}else if(state.equalsIgnoreCase("FAIL")){
				stateInt = 0;   
			}else if(state.equalsIgnoreCase("WARN")){
				stateInt = 2;   
			}else if(state.equalsIgnoreCase("N/A")){
				stateInt = -5;
			}
		}
		return stateInt;
	}
	
	/**
	 * Runs the command on the remote host named by nbtName. A null or empty command returns null,
	 * and a result that is not exactly two lists is returned as is. Any error lines make the
	 * result null and are logged with the password masked.
	 */
	private ArrayList runCommandForAgentLess(String data){   	     
		ArrayList finalList = null;
	    try{
	        if(data == null || data.length() == 0 ) {
	            return finalList;
	        }
	        
	        ArrayList lResult = null;
	
	        XCmdGeneric xcg = new XCmdGeneric(nbtName);
	        lResult  = xcg.executeRemoteCommand(data);
	              
	        if ((lResult == null) || (lResult.size() != 2)){
	             return lResult;
	        }
	        
	        ArrayList<String> action = (ArrayList<String>)lResult.get(0); //command output
	        ArrayList<String> ermsg = (ArrayList<String>)lResult.get(1); //command error message
	       
	        if (ermsg!= null && ermsg.size() > 0){
	            finalList = null;
	            String msg = ermsg.toString();
	            System.out.println("Error Message [DNSHealthTest] "+reportingName+ " Could not Run "+maskPassword(data)+" Command :"+msg);	                
	        }
	            
	        else{
	            finalList = action;
	        }
	    }catch (Exception ee){    
	    	ee.printStackTrace();
	        return finalList;
	    }
	    
	    return finalList;
	    
	}		
	
	
	/**
	 * Returns the text after the first '=' on the last line containing COMPUTERNAME that has one;
	 * for example, "COMPUTERNAME=DC01" gives "DC01". It returns "" when no line matches and null
	 * for an empty list.
	 */
	private String getComputerName(ArrayList list) {
    	if(list == null || list.size() == 0){
    		return null;
    	}
    	String computerName = "";    	
    	for(int i =0; i < list.size(); i++){
    		String str = (String)list.get(i);
    		
    		// Checking if there is any null line.
    		if(str == null || str.length() == 0){
    	    	continue;
    	    }
    	    
    		str = str.trim();
    		if(str.indexOf("COMPUTERNAME") != -1){
    			StringTokenizer strToken = new StringTokenizer(str, "=");
      			if(strToken.countTokens() >= 2) {
        			strToken.nextToken();
        			computerName = strToken.nextToken();
    				if(computerName == null || computerName.length() == 0){
    					continue;
    				}
        			computerName = computerName.trim();
    			}

    		}

    	}
    	return computerName;
    
    }
    
    public void freeTest() {
        // Discards all per-test detail, so the next pass starts collecting into an empty table.
        ddHash = new Hashtable();
    }

}
