/*
 * Writes the detail lines gathered by a KafkaConsLagTest run for one info key, then uploads the
 * results. lag_dd takes the test object and looks up its ddConsumerLagHT entry. It adds each
 * non-empty string with addLine and calls uploadResults whether or not any lines were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KafkaConsLagTest_DD extends EgTest_DD
{
	 boolean uploadStatus = false;
	 String className = this.getClass().getName();
	 KafkaConsLagTest obj = null;
	
	public KafkaConsLagTest_DD(String testName)
	{
		super(testName);
	}
	public void lag_dd(String testName,String runID,String buildNumber,String instanceName,String environment,String instanceType,String infoKey,String startTime,String timeStamps,String mode,EgTest obkj)
	{
		
		String fs = " >> [ "+instanceName+" ] : [ "+className+" ] : [ "+timeStamps+" ] : >> [ "+testName+"_dd ] ";
		try
        {
			// The object passed in must be a KafkaConsLagTest, and any other type throws here and
			// is only logged.
			obj=(KafkaConsLagTest)obkj;
			Object obj1=null;
			Hashtable ddConsumerLagHT=obj.ddConsumerLagHT;
			
			if(ddConsumerLagHT!=null&&!ddConsumerLagHT.isEmpty()&&ddConsumerLagHT.size()>0)
			{
				// The leading + of infoKey is dropped to match the key that debugComputeMeasures
				// stored.
				String info="";
				if(infoKey.startsWith("+"))
					info=infoKey.substring(1,infoKey.length());
				
				ArrayList ddValue=(ArrayList)ddConsumerLagHT.get(info);
				if(ddValue!=null&&!ddValue.isEmpty()&&ddValue.size()>0)
				{
					int size=ddValue.size();
					for(int i=0;i<size;i++)
					{
						String ddStr=(String)ddValue.get(i);
						if(ddStr!=null&&ddStr.length()>0)
							addLine(ddStr);
					}
				}
				else
				{
					System.out.println(fs+":DD ArrayList empty or null for the info :"+info);
				}
			}
			else
			{
				System.out.println(fs+":DD Hashtable  empty or null ");
			}
		}
		catch(Exception e)
		{
			System.out.println(fs+":Exception :"+e.toString());
			e.printStackTrace();
		}
		// The upload runs in its own try after the lookup, so it happens even when the lookup
		// failed, and its own failure is written to the error file.
		try
		{
			uploadStatus = uploadResults(testName,runID,instanceName,environment,instanceType,infoKey,startTime,timeStamps,mode);
			if(uploadStatus)
			{
				
			}
        } 
        catch(Exception e)
        {
			logToErrorFile("Error",fs+":Exception while uploading ");
		}
				
	}
	
	
 }
