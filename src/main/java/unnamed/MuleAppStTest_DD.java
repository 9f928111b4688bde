/*
 * Writes the detail lines that MuleAppStTest stored for one application and then uploads them.
 * AppStatus_dd fixes the lookup suffix "_DD" and delegates to generic_dd. generic_dd derives the
 * key "envName#app_DD" from the split key and reads that entry from the test object's hshListDD.
 * It adds each item as one line through addLine and then calls uploadResults. If no entry exists,
 * nothing is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MuleAppStTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the most recent uploadResults call; here it is only logged.
	 */
	boolean uploadStatus = false;
	Hashtable ddHashtable = null;
	/**
	 * Taken from the runtime class, so log lines name the concrete class.
	 */
	String className = getClass().getName();
	
	
	/**
	 * Constructor
	 * @param oInputParams
	 */
	public MuleAppStTest_DD(String oInputParams ){
	  super(oInputParams);
	  System.out.println("Called : "+className);
		
	}
	
	private void generic_dd(String oAgentType, String oCollectionName, String oAgentConstant,
		   String oServerID, String oEGStartTime, String oEGEndTime, String oSplitBy, String oServer, String oAgentClassName, String oObjectName,EgTest obj,String ddfields){
		
		try{			
			// A non-MuleAppStTest object makes this cast throw; the catch below logs it and the
			// upload step still runs.
			MuleAppStTest test = (MuleAppStTest) obj;
			ArrayList ddlist = new ArrayList();
			long charsize = 0l;
			String strInfo = "";
			
			// The split key "+Prod#orders" becomes "Prod#orders", which matches the key
			// MuleAppStTest builds, "Prod#orders_DD". A split key without a leading "+", or one
			// ending in "*", leaves strInfo empty, so the lookup key is just "_DD".
			if(oSplitBy.startsWith("+") && !oSplitBy.endsWith("*") ){
				strInfo = oSplitBy.substring(1,oSplitBy.length());
			}
		
			System.out.println("doDD : "+oSplitBy+" : trying to get the DD for key : "+strInfo);		
			if(test != null){
			  ddlist = (ArrayList)test.hshListDD.get(strInfo+ddfields);
			}
			// Returning here skips the upload step as well.
			if(ddlist == null || ddlist.size() < 1) return;
			String formatted= null;
			String strddinfo = null;
			// MuleAppStTest stores a one-element list, so normally a single line without a
			// trailing comma is written. With longer lists, every line except the last gets a
			// comma.
			for (int j=0;j < ddlist.size();j++){
				strddinfo= String.valueOf(ddlist.get(j));
				StringBuffer ddData = new StringBuffer();
				// Blank or whitespace-only entries are written as "-".
				if(strddinfo == null ||strddinfo.equals("") ||  strddinfo.trim().length() == 0) strddinfo = "-";
			   
				//write the data one by one with the delimiter
			   
				if(j == ddlist.size()-1){
			      ddData.append(strddinfo);
				}else{
					ddData.append(strddinfo).append(",");
				}
			    System.out.println(className + " strInfo: " + strInfo +" fieldname: "+ ddfields+" DD character size:"+charsize+"  " + ddData.toString());
                addLine(ddData.toString());
			}
		}catch(Exception e){
			System.out.println("Exception in "+className+ddfields+":"+e.toString());
            e.printStackTrace();
		}
		
		// The upload also runs when the loop above threw, so lines added before the failure are
		// still sent.
		try{
		 uploadStatus = uploadResults(oAgentType,oCollectionName,oServerID,oEGStartTime,oEGEndTime,oSplitBy,oServer,oAgentClassName,oObjectName);
		 System.out.println(className+" uploadStatus: "+uploadStatus);
		 if(uploadStatus == true){
		 }
		}catch(Exception e){
		 logToErrorFile("Error","Exception while uploading "+className);
		 e.printStackTrace();
		}	
		
	}
	
	public void AppStatus_dd(String oAgentType, String oCollectionName, String oAgentConstant, String oServerID, String oEGStartTime,
			   String oEGEndTime, String oSplitBy, String oServer, String oAgentClassName, String oObjectName,EgTest obj) {
		
				String ddfields = "_DD";
				generic_dd(oAgentType,oCollectionName,oAgentConstant,oServerID,oEGStartTime,oEGEndTime,oSplitBy,oServer,oAgentClassName,oObjectName,obj,ddfields);
	}
}
