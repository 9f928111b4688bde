/*
 * Copies stored diagnosis lines for one recipient from a monitoring test's shared table into this
 * object, then uploads the results. fSpeed_dd casts the given test to MLXFanStatTest and looks up
 * that test's ddHash by the emailId with its leading plus sign removed. It passes each stored
 * string to addLine, then calls uploadResults with the connection details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MLXFanStatTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private MLXFanStatTest obj = null;
	public MLXFanStatTest_DD(String name) {
		super(name);
	}

	public void fSpeed_dd(String targetHost,
			String databaseName,
			String tableName ,
			String location,
			String username,
			String password,
			String emailId ,
			String reportingName,
			String measureNames,
			String measureType,
			EgTest test)
	{

		try	
		{
			
			obj = (MLXFanStatTest)test ;
			
			Hashtable ddHash = obj.ddHash ;

			String ddKey = "" ;

			// Only an emailId starting with '+' yields a lookup key, e.g. '+42' gives '42'.
			if(emailId.startsWith("+"))
			{
				ddKey = emailId.substring(1,emailId.length());
			}

			if(ddHash != null && ddHash.size() >0)
			{
				ArrayList list = (ArrayList)ddHash.get(ddKey);

				if(list != null && list.size() > 0)
				{
					for(int i=0 ; i < list.size() ; i++)
					{
						String ddLine = (String)list.get(i);

						this.addLine(ddLine);

						System.out.println("MLXFanStatTest_ex_DD" +" "+"ddhash:"+" "+"ddLine:"+" "+ddLine);

					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error" ," MLXFanStatTest_ex_DD "+e.toString());
			e.printStackTrace();
		}

		// The upload runs even if the copy step threw, because the two steps have separate try
		// blocks.
		try {
			uploadStatus = uploadResults(targetHost,
										 databaseName,
			                             location,
										 username,
										 password,
										 emailId,
										 reportingName,
			                             measureNames,
			                             measureType) ;
			if(uploadStatus){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "MLXFanStatTest_ex_DD Exception while uploading");
		}

	}

}
