package unnamed;

import java.util.Hashtable;

/*
 * This class is for SapWasComponentTest demand discovery tests.
 *
 */
public class SapWasComponentTest_DD  extends EgTest_DD
{
	/**
	 * Holds the test instance passed to Status_dd, whose ddHash holds the discovery results.
	 */
	private SapWasComponentTest obj = null;
	boolean uploadStatus = false;
	/**
	 * @param nodeData String
	 */
	public SapWasComponentTest_DD(String nodeData)
	{
	 super(nodeData);
	}
	/**
	 * This method is for Status demand discovery
	 * @param tool String
	 * @param toolVersion String
	 * @param managerHost String
	 * @param managerPort String
	 * @param userName String
	 * @param dateTime String
	 * @param data String
	 * @param param String
	 * @param compNode String
	 * @param techNode String
	 * @param objNode EgTest
	 */
	public void Status_dd(String tool, String toolVersion, String managerHost, String managerPort, String userName, String dateTime,
			String data, String param, String compNode, String techNode, EgTest objNode)
	
	{
		try{
			obj = (SapWasComponentTest) objNode;            
			Hashtable resultsHashTable = null;

			String pinName = "";
			// A leading '+' marks the pin name. Without it the lookup uses the empty key.
			if ( data.startsWith("+") )
				pinName = data.substring( 1, data.length() );

			resultsHashTable = obj.ddHash;
			// With no results the method returns before any upload is attempted.
			if (resultsHashTable.size() == 0 ) return;
			
			if (resultsHashTable.size() != 0 ) {

				String result = (String) resultsHashTable.get(pinName);

				// result is null when the pin name has no entry in ddHash.
				addLine(result);
			}
			 
		}catch(Exception e){
			logToErrorFile( "Exception SapWasComponentTest_DD:" , e.toString() );
		}
		
		// The upload still runs if the lookup above threw, because that exception is only logged.
		try{
			// managerHost is not passed to uploadResults.
			uploadStatus = uploadResults( tool, toolVersion, managerPort, userName, dateTime, data, param, compNode, techNode);
			System.out.println("Upload status :: " + uploadStatus);
			if(uploadStatus) 
			{
			
			}
		}catch(Exception e) {
		logToErrorFile( "Error", "Exception while uploading" );
		return;
		}
		
	}
}
