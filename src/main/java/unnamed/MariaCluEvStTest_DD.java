/*
 * Builds detailed diagnosis for three event measures. Each method reads a hashtable of prepared
 * text lines from the MariaCluEvStTest instance passed in and looks up the list stored under the
 * filter key. It adds every line through the inherited addLine, then calls uploadResults. The
 * methods differ only in which hashtable they read and in the last argument they pass to
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MariaCluEvStTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this class;
	 * each call overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * getClass returns the runtime class, so a subclass instance reports its own name in log and
	 * console messages.
	 */
	String className = this.getClass().getName();
	
	public MariaCluEvStTest_DD(String configFile){
		super( configFile);
	}


	/**
	 * egTest must be a MariaCluEvStTest; if it is not, or is null, the exception is caught and
	 * printed, and the upload below still runs.
	 */
	public void RunningEvents_dd(String verityName,String verityField, String verityValue,String token1, String token2 , String token4, String verityFilterField,String verityFilterValue,String testName,String runningEventType,EgTest egTest){
		
		String template = " >> [ " + token1	+ " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvStTest)egTest).runningEventDDHash;
			String key = "";
			// Only a leading plus sign is stripped, so "+db1" gives the key "db1"; any other value
			// leaves the key empty.
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			// Returning here skips the upload, so nothing is sent when no lines exist for the key.
			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".RunningEvents_dd():" + ex.toString());
			ex.printStackTrace();
		}
			// Reached after the line loop finishes, and also after the catch above has handled a
			// failed cast or lookup.
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,runningEventType);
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
	 * Same flow as RunningEvents_dd, reading nestedEventDDHash and passing nestedEventType to
	 * uploadResults.
	 */
	public void NestedEvents_dd(String verityName,String verityField, String verityValue,String token1, String token2 , String token4, String verityFilterField,String verityFilterValue,String testName,String nestedEventType,EgTest egTest){
		
		String template = " >> [ " + token1	+ " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvStTest)egTest).nestedEventDDHash;
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".NestedEvents_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,nestedEventType);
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
	 * Same flow again, reading waitedEventDDHash and passing waitEventType to uploadResults.
	 */
	public void WaitedEvents_dd(String verityName,String verityField, String verityValue,String token1, String token2 , String token4, String verityFilterField,String verityFilterValue,String testName,String waitEventType,EgTest egTest){
		
		String template = " >> [ " + token1	+ " ] : [ " + className + " ] : [ " + testName + " ] : >> [ " + verityName + "_dd ] ";
		try{
			Hashtable ddHashtable = ((MariaCluEvStTest)egTest).waitedEventDDHash;
			String key = "";
			if(verityFilterField.startsWith("+"))
				key += verityFilterField.substring(1,verityFilterField.length());
			ArrayList<String> ddArray = (ArrayList<String>)ddHashtable.get(key);	

			if(ddArray== null || ddArray.size() <1)
							return;
		
			for (int i = 0; i < ddArray.size(); i++) 
						      	addLine(ddArray.get(i));

		}catch(Exception ex){
			System.out.println(template+"Exception in "+ className + ".WaitedEvents_dd():" + ex.toString());
			ex.printStackTrace();
		}
			try{
				uploadStatus= uploadResults(verityName,verityField,token1,token2,token4,verityFilterField,verityFilterValue,testName,waitEventType);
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
