/*
 * Builds detailed diagnosis for six statement and temporary-table measures, all following one
 * flow. Each method fetches a hashtable from the MariaCluEvtSTest instance passed in and looks up
 * the list of lines stored under the filter key. It adds each line to the output through the
 * inherited addLine, then calls uploadResults. The key is the filter field without its leading
 * plus sign, and a missing or empty list ends the method before any upload. Lookup exceptions are
 * printed and the upload is still attempted. Upload exceptions go to the error file, and the last
 * String parameter goes to uploadResults unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluEvtSTest_DD extends EgTest_DD{
	
	/**
	 * Result of the latest uploadResults call from any method in this class; each call overwrites
	 * it.
	 */
	boolean uploadStatus = false;
	/**
	 * getClass gives the runtime class, so log lines name the actual subclass if one is used.
	 */
	String className = this.getClass().getName();
	
	/**
	 * Passes the configuration file path straight to the EgTest_DD constructor.
	 */
	public MariaCluEvtSTest_DD(String configFile){
		super( configFile);
	}

	/**
	 * Builds diagnosis from runningEventsDDHash; orderBy is forwarded to uploadResults as its last
	 * argument.
	 */
	public void RunningStatements_dd(String verityName,String verityField, String verityValue,String token1, String token2 , String token4, String verityFilterField,String verityFilterValue,String testName,String orderBy,EgTest egTest){
		
		String template = " >> [ " + token1	+ " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			// The cast requires egTest to be a MariaCluEvtSTest; a ClassCastException is caught
			// below, and the upload still runs afterwards.
			Hashtable ddHashtable = ((MariaCluEvtSTest)egTest).runningEventsDDHash;
			
			String key = "";
			// With verityFilterField "+node1" the key becomes "node1"; without a leading plus sign
			// the key remains the empty string.
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			// A null or empty list returns before uploadResults, so no diagnosis is sent for this
			// key.
			if(ddArray== null || ddArray.size() <1)
							return;
		
			// Lines keep their stored order; addLine is called once per entry, duplicates
			// included.
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".RunningStatements_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				// Reached after the loop completes, or after the catch above has handled a failed
				// cast or lookup.
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,orderBy);
				if(uploadStatus)
				{
					return;
				}
			}catch(Exception Ex){
				logToErrorFile("Error", "Exception while uploading "+ className);
				Ex.printStackTrace();
			}
	}




	/**
	 * Same flow, reading waitedDDHash, with whereCondition as the final uploadResults argument.
	 */
	public void WaitedStatements_dd(String verityName,String verityField, String verityValue,String token1, String token2 , String token4, String verityFilterField,String verityFilterValue,String testName,String whereCondition,EgTest egTest){
		
		String template = " >> [ " + token1	+ " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvtSTest)egTest).waitedDDHash;
			
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".WaitedStatements_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,whereCondition);
				if(uploadStatus)
				{
					return;
				}
			}catch(Exception Ex){
				logToErrorFile("Error", "Exception while uploading "+ className);
				Ex.printStackTrace();
			}
	}

	
	/**
	 * Same flow, reading lockWaitsDDHash; limit is forwarded to uploadResults.
	 */
	public void LockWaitStatements_dd(String verityName,String verityField, String verityValue,String token1, String token2 , String token4, String verityFilterField,String verityFilterValue,String testName,String limit,EgTest egTest){
		
		String template = " >> [ " + token1	+ " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvtSTest)egTest).lockWaitsDDHash;
			
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".LockWaitStatements_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,limit);
				if(uploadStatus)
				{
					return;
				}
			}catch(Exception Ex){
				logToErrorFile("Error", "Exception while uploading "+ className);
				Ex.printStackTrace();
			}
	}
	/**
	 * Same flow, reading errorsDDHash, but it also echoes the whole hashtable and every line to
	 * standard output for tracing.
	 */
	public void ErrorStatements_dd(String verityName,String verityField,String verityValue,String token1,String token2,String token4,String verityFilterField,String verityFilterValue,String testName, String limit,EgTest egTest){
		
		String template = " >> [ " + token1 + " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvtSTest)egTest).errorsDDHash;
			// Prints the full hashtable before the lookup, so console output shows every key
			// available for matching.
			System.out.println(" (MariaCluEvtSTest) ddHashtable ::" + ddHashtable);
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++){ 
						     	// Each line is printed before it is added, so the console mirrors
						     	// exactly what addLine receives.
						     	System.out.println(" (MariaCluEvtSTest) ddLine ::" + ddArray.get(i));
						     	addLine(ddArray.get(i));
			}
	
		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".ErrorStatements_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,limit);
				if(uploadStatus)
				{
					return;
				}
			}catch(Exception Ex){
				logToErrorFile("Error", "Exception while uploading "+ className);
				Ex.printStackTrace();
			}
	}

/**
 * Same flow, reading tempDiskTabDDHash; the message prefix is also printed once, before the
 * lookup.
 */
public void CreatedTempDiskTables_dd(String verityName,String verityField,String verityValue,String token1,String token2,String token4,String verityFilterField,String verityFilterValue,String testName, String orderBy,EgTest egTest){
		
		String template = " >> [ " + token1 + " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		System.out.println(" template ::" + template);
		try{
			Hashtable ddHashtable = ((MariaCluEvtSTest)egTest).tempDiskTabDDHash;
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".CreatedTempDiskTables_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,orderBy);
				if(uploadStatus)
				{
					return;
				}
			}catch(Exception Ex){
				logToErrorFile("Error", "Exception while uploading "+ className);
				Ex.printStackTrace();
			}
	}
	
	/**
	 * Same flow, reading tempTabDDHash, with orderBy forwarded to uploadResults.
	 */
	public void CreatedTempTables_dd(String verityName,String verityField,String verityValue,String token1,String token2,String token4,String verityFilterField,String verityFilterValue,String testName, String orderBy,EgTest egTest){
		
		String template = " >> [ " + token1 + " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvtSTest)egTest).tempTabDDHash;
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".CreatedTempTables_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				// The upload runs even when the lookup above threw, because that exception was
				// caught and not rethrown.
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,orderBy);
				if(uploadStatus)
				{
					return;
				}
			}catch(Exception Ex){
				logToErrorFile("Error", "Exception while uploading "+ className);
				Ex.printStackTrace();
			}
	}

	
	

	

}
